/*
 * Two-way mapping between month numbers 1–12 and uppercase three-letter English abbreviations. An
 * out-of-range number gives "", and unknown text gives 0.
 */
package com.dratefen.b2c.tool;

public class EnMonth {
	public static String conversion(int month) {
		String m = "";
		if(month == 1) {
			m = "JAN";
		} else if(month == 2) {
			m = "FEB";
		} else if(month == 3) {
			m = "MAR";
		} else if(month == 4) {
			m = "APR";
		} else if(month == 5) {
			m = "MAY";
		} else if(month == 6) {
			m = "JUN";
		} else if(month == 7) {
			m = "JUL";
		} else if(month == 8) {
			m = "AUG";
		} else if(month == 9) {
			m = "SEP";
		} else if(month == 10) {
			m = "OCT";
		} else if(month == 11) {
			m = "NOV";
		} else if(month == 12) {
			m = "DEC";
		}
		return m;
	}
	/**
	 * The comparison is case-sensitive, so "Jan" gives 0, and a null argument throws.
	 */
	public static int conversion(String month) {
		int m = 0;
		if(month.equals("JAN")) {
			m = 1;
		} else if(month.equals("FEB")) {
			m = 2;
		} else if(month.equals("MAR")) {
			m = 3;
		} else if(month.equals("APR")) {
			m = 4;
		} else if(month.equals("MAY")) {
			m = 5;
		} else if(month.equals("JUN")) {
			m = 6;
		} else if(month.equals("JUL")) {
			m = 7;
		} else if(month.equals("AUG")) {
			m = 8;
		} else if(month.equals("SEP")) {
			m = 9;
		} else if(month.equals("OCT")) {
			m = 10;
		} else if(month.equals("NOV")) {
			m = 11;
		} else if(month.equals("DEC")) {
			m = 12;
		}
		return m;
	}
}

/*
 * Static converters between ISO "yyyy-MM-dd", six-digit "ddMMyy" and "ddMMMyy" date text, plus
 * lookups for contact-type and coupon status codes. The shared static formatters are used only
 * inside methods synchronized on the class.
 */
package com.dratefen.b2c.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ApiConvertor {
	// A SimpleDateFormat is not thread-safe, so the methods that use these are synchronized.
	private static SimpleDateFormat sdf1 = new SimpleDateFormat ("yyyy-MM-dd");
	private static SimpleDateFormat sdf2 = new SimpleDateFormat ("ddMMyy");
    /**
     * Locale.US makes the MMM fields parse and print English month abbreviations.
     */
    private static SimpleDateFormat sdf3 = new SimpleDateFormat ("ddMMMyy", Locale.US);
    private static SimpleDateFormat sdf4 = new SimpleDateFormat ("ddMMMyyyy", Locale.US);

	public static void main(String args[]) {
		try {
			System.out.println(ddMMMtoAmadeusDatStr("30DEC"));
			System.out.println(toAmadeusDateStr(2016,10,10));
			System.out.println(toJavaDateString("101016"));
			System.out.println(toJavaDate("101016"));
			System.out.println(toAmadeusDate("2016-01-10"));
			System.out.println(toBirthDate("2016-01-10"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Pure substring work with no validation, so the input needs at least 10 characters.
	 * "2016-01-10" gives "10012016".
	 */
	public static String toBirthDate(String date){
		return date.substring(8, 10)+date.substring(5, 7)+date.substring(0, 4);
	}
	/**
	 * Same slicing but with a two-digit year: "2016-01-10" gives "100116".
	 */
	public static String toAmadeusDate(String date)throws Exception{
		return date.substring(8, 10)+date.substring(5, 7)+date.substring(2, 4);
	}
	/**
	 * 
	 * @param ddMMM = "01JAN"
	 * @return 
	 * @throws Exception
	 */
	public static synchronized String ddMMMtoAmadeusDatStr(String ddMMM)throws Exception{	

        int year = Calendar.getInstance().get(Calendar.YEAR); 

		int day = Integer.parseInt(ddMMM.substring(0,2));
		int month = EnMonth.conversion(ddMMM.substring(2,5));
	    // Calendar months are zero-based, hence month-1.
	    Calendar anotherCalendar = new GregorianCalendar(year,month-1,day);

	    Calendar nowdate = Calendar.getInstance();
	    // Today is rebuilt at midnight so a date equal to today compares as equal and is not moved
	    // to next year.
	    nowdate = new GregorianCalendar( nowdate.get(Calendar.YEAR),nowdate.get(Calendar.MONTH),nowdate.get(Calendar.DATE));
	    int comparison = nowdate.compareTo(anotherCalendar);
	    // For example, if today is 15 MAR, "10JAN" is moved to next year while "15MAR" stays in
	    // this year.
	    if(comparison > 0) { //過去日期 無效
	        year ++;
	    }
	    // "30DEC" with year 2016 becomes "30DEC2016", which sdf4 parses and sdf2 prints as
	    // "301216".
	    return sdf2.format(sdf4.parse(ddMMM+year));
	
	}
	/**
	 * 
	 * @param year = 2016, month = 10, date = 10
	 * @return String ("101016")
	 */
	public static String toAmadeusDateStr(int year, int month, int date){
		// Adding 100 and dropping the first digit zero-pads: 5 becomes "105" and then "05".
		// substring(2) keeps the last two digits of a four-digit year.
		return String.valueOf(date+100).substring(1)+String.valueOf(month+100).substring(1)+String.valueOf(year).substring(2);
	}
	/**
	 * 
	 * @param amadeusDateStr("291116")
	 * @return String ("2016-11-29");
	 * @throws Exception
	 */
	public static synchronized String toJavaDateString(String amadeusDateStr) throws Exception{
		return sdf1.format(sdf2.parse(amadeusDateStr));
	}
	/**
	 * 
	 * @param amadeusDateStr("29NOV16")
	 * @return String ("2016-11-29");
	 * @throws Exception
	 */
	public static synchronized String toJavaDateStringFromDDMMMYY(String amadeusDateStr) throws Exception{
		return sdf1.format(sdf3.parse(amadeusDateStr));
	}
	/**
	 * 
	 * @param amadeusDateStr("291116")
	 * @return Date
	 * @throws Exception
	 */
	public static synchronized Date toJavaDate(String amadeusDateStr) throws Exception{
		return sdf2.parse(amadeusDateStr);
	}
	/**
	 * Amadeus電話代碼轉為國際代碼
	 * @param amadeusCode = Code
	 * @return String =  
	 */
	public static String toApiContactTypeCode(String amadeusCode){
		// Any code not listed gives an empty string.
		if(amadeusCode.equals("P02")){
			return "E-Mail";
		}else if(amadeusCode.equals("7")){
			return "Cell";
		}else if(amadeusCode.equals("6")){
			return "T"; //辦公室
		}else if(amadeusCode.equals("4")){
			return "Home"; //住家
		}else{
			return "";
		}
	}
	/**
	 * Maps a coupon status code to its API status; unknown codes are returned unchanged.
	 * @param code = Code
	 * @return String =  
	 */
	public static String toCouponStatus(String code){
		// Both "I" and "AL" map to AVBL.
		if(code.equals("I")){
			return "AVBL";
		}else if(code.equals("CK")){
			return "CKIN";
		}else if(code.equals("RF")){
			return "RFND";
		}else if(code.equals("B")){
			return "USED";
		}else if(code.equals("V")){
			return "VOID";
		}else if(code.equals("S")){
			return "RVKD";
		}else if(code.equals("708")){
			return "FIMD";
		}else if(code.equals("E")){
			return "EXCH";
		}else if(code.equals("AL")){
			return "AVBL";
		}else{
			return code;
		}
	}

}

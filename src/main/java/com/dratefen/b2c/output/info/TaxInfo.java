/*
 * Holds one tax line: an item string, an isxt flag, a currency and an amount. Nothing is
 * initialized, so the strings start null, isxt starts false and taxamount starts at 0.0. The
 * getter for isxt is named isIsxt, which gives the bean property isxt.
 */
package com.dratefen.b2c.output.info;

public class TaxInfo {
	private String taxitem;
	private boolean isxt;
	private String taxcurrency;
	private double taxamount;
	
	public String getTaxitem() {
		return taxitem;
	}
	public void setTaxitem(String taxitem) {
		this.taxitem = taxitem;
	}
	public boolean isIsxt() {
		return isxt;
	}
	public void setIsxt(boolean isxt) {
		this.isxt = isxt;
	}
	public String getTaxcurrency() {
		return taxcurrency;
	}
	public void setTaxcurrency(String taxcurrency) {
		this.taxcurrency = taxcurrency;
	}
	public double getTaxamount() {
		return taxamount;
	}
	public void setTaxamount(double taxamount) {
		this.taxamount = taxamount;
	}
	
}

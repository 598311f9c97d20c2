/*
 * Describes one tax line (currency, amount, tax item code and an XT flag), with empty strings and
 * zero as defaults.
 */
package com.dratefen.b2c.input;

public class TaxInput {
	private String taxCurrency = "";
	/**
	 * Stored as a double, so amounts are binary floating-point values rather than exact decimals.
	 */
	private double taxAmount = 0;
	private String taxItem = "";
	private boolean isXT = false;
	public boolean isXT() {
		return isXT;
	}
	public void setXT(boolean isXT) {
		this.isXT = isXT;
	}
	public String getTaxCurrency() {
		return taxCurrency;
	}
	public void setTaxCurrency(String taxCurrency) {
		this.taxCurrency = taxCurrency;
	}
	public double getTaxAmount() {
		return taxAmount;
	}
	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}
	public String getTaxItem() {
		return taxItem;
	}
	public void setTaxItem(String taxItem) {
		this.taxItem = taxItem;
	}
}

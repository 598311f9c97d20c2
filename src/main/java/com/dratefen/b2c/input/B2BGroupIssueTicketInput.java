/*
 * Mutable holder of pricing data for issuing tickets to a group of passengers who share one
 * passenger type: fare and sell price as doubles, currency, fare basis, fare calculation text, and
 * the list of passenger numbers these values apply to.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;

public class B2BGroupIssueTicketInput {
	private int passengerType = 0;
	/**
	 * Unlike every other field this one starts null, so a caller that reads it before setPsgNoList
	 * runs must check for null.
	 */
	private ArrayList<String> psgNoList;
	private String fareCalculation = "";
	private String enbox = "";
	private String payCurrency = "";
	/**
	 * The amounts are doubles, so arithmetic on fares can carry binary rounding error.
	 */
	private double fare =0.0;
	private String fareBasis ="";
	private String packageLimitAlow = "";
	private double sellPrice =0.0;

	
	public int getPassengerType() {
		return passengerType;
	}
	public void setPassengerType(int passengerType) {
		this.passengerType = passengerType;
	}
	public ArrayList<String> getPsgNoList() {
		return psgNoList;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getPsgNoList.
	 */
	public void setPsgNoList(ArrayList<String> psgNoList) {
		this.psgNoList = psgNoList;
	}
	public String getFareCalculation() {
		return fareCalculation;
	}
	public void setFareCalculation(String fareCalculation) {
		this.fareCalculation = fareCalculation;
	}
	public String getEnbox() {
		return enbox;
	}
	public void setEnbox(String enbox) {
		this.enbox = enbox;
	}
	public String getPayCurrency() {
		return payCurrency;
	}
	public void setPayCurrency(String payCurrency) {
		this.payCurrency = payCurrency;
	}
	public double getFare() {
		return fare;
	}
	public void setFare(double fare) {
		this.fare = fare;
	}
	public String getFareBasis() {
		return fareBasis;
	}
	public void setFareBasis(String fareBasis) {
		this.fareBasis = fareBasis;
	}
	public String getPackageLimitAlow() {
		return packageLimitAlow;
	}
	public void setPackageLimitAlow(String packageLimitAlow) {
		this.packageLimitAlow = packageLimitAlow;
	}
	public double getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}
	
}

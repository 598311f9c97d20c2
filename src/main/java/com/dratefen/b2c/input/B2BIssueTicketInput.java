/*
 * Mutable holder for issuing a ticket to one passenger, identified by passengerNo and
 * passengerType, with a birthday, before and after ticket values for the outbound and return legs,
 * and the same fare fields as the group input. Every field starts as an empty string or zero, so a
 * getter returns an empty string or zero, not null, until its setter is called.
 */
package com.dratefen.b2c.input;

public class B2BIssueTicketInput {
    
    /**
     * Zero is the default, and neither the setter nor the getter checks the range, so a caller
     * must set a real passenger number.
     */
    private int passengerNo = 0;
    
    private int passengerType = 0;
    
    private String birthday = "";
    
    private String tktbefore = "";
    
    private String tktafter = "";
    
    /**
     * The return-trip pair mirrors tktbefore and tktafter and stays empty unless set; nothing here
     * links it to the outbound pair.
     */
    private String returnTripTktbefore = "";
    
    private String returnTripTktafter = "";
    
    private String fareCalculation = "";
    
    private String enbox = "";
    
    //幣別
    private String payCurrency = "";
    
    /**
     * fare and sellPrice are separate doubles, and neither is derived from the other here.
     */
    private double fare =0.0;
    
    private String fareBasis ="";
    
    private String packageLimitAlow = "";
    
    private double sellPrice =0.0;

    public int getPassengerNo() {
        return passengerNo;
    }

    public void setPassengerNo(int passengerNo) {
        this.passengerNo = passengerNo;
    }

	public int getPassengerType() {
		return passengerType;
	}

	public void setPassengerType(int passengerType) {
		this.passengerType = passengerType;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * The birthday is stored as given, and no date format is checked.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTktbefore() {
		return tktbefore;
	}

	public void setTktbefore(String tktbefore) {
		this.tktbefore = tktbefore;
	}

	public String getTktafter() {
		return tktafter;
	}

	public void setTktafter(String tktafter) {
		this.tktafter = tktafter;
	}

	public String getReturnTripTktbefore() {
		return returnTripTktbefore;
	}

	public void setReturnTripTktbefore(String returnTripTktbefore) {
		this.returnTripTktbefore = returnTripTktbefore;
	}

	public String getReturnTripTktafter() {
		return returnTripTktafter;
	}

	public void setReturnTripTktafter(String returnTripTktafter) {
		this.returnTripTktafter = returnTripTktafter;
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

/*
 * Holds the inputs for a tax calculation across an unflown gap: outbound and return city pairs, a
 * passenger type, the fare basis, the currency and a fare segment number. Unlike most input
 * classes here, the String fields start as null, so callers that read them before setting them get
 * null rather than an empty string.
 */
package com.dratefen.b2c.input;

public class TaxArnkInput {
	private String departureCity;
	private String arrivalCity;
	private String rtnDepartureCity;
	private String rtnArrivalCity;
	 /**
	  * Defaults to 1; the other int field, fareSegNo, starts at 0.
	  */
	 private int passengerTyp = 1;
	 private String farebasis;
	 private String currency;
	 private int fareSegNo;
	 
	public int getFareSegNo() {
		return fareSegNo;
	}
	public void setFareSegNo(int fareSegNo) {
		this.fareSegNo = fareSegNo;
	}
	public String getDepartureCity() {
		return departureCity;
	}
	public void setDepartureCity(String departureCity) {
		this.departureCity = departureCity;
	}
	public String getArrivalCity() {
		return arrivalCity;
	}
	public void setArrivalCity(String arrivalCity) {
		this.arrivalCity = arrivalCity;
	}
	public String getRtnDepartureCity() {
		return rtnDepartureCity;
	}
	public void setRtnDepartureCity(String rtnDepartureCity) {
		this.rtnDepartureCity = rtnDepartureCity;
	}
	public String getRtnArrivalCity() {
		return rtnArrivalCity;
	}
	public void setRtnArrivalCity(String rtnArrivalCity) {
		this.rtnArrivalCity = rtnArrivalCity;
	}
	public int getPassengerTyp() {
		return passengerTyp;
	}
	public void setPassengerTyp(int passengerTyp) {
		this.passengerTyp = passengerTyp;
	}
	public String getFarebasis() {
		return farebasis;
	}
	public void setFarebasis(String farebasis) {
		this.farebasis = farebasis;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
}

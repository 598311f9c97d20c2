/*
 * Holds one flight leg from an availability reply: airline, flight number, cities, departure and
 * arrival dates each split into year, month and day with a time string, aircraft type, stop count,
 * an e-ticket flag, a minute count and a list of cabin entries. Every member is a plain field read
 * and written directly, with no checks or derived values.
 */
package com.dratefen.b2c.output.info;

import java.util.ArrayList;

/**
 * One leg of an availability reply. Strings start as "", numbers at 0, and the cabin list empty.
 */
public class FlightInfo {
	private String airlineCode = "";
	private String flightNumber = "";
	private String departureCity = "";
	private String arrivalCity = "";
	/**
	 * Each date is three ints rather than one date value, so the six parts for departure and
	 * arrival are set one by one and nothing keeps them consistent with each other.
	 */
	private int departureYear = 0;
	private int departureMonth = 0;
	private int departureDay = 0;
	/**
	 * Time is text in whatever form the reply gave it; no parsing or format check happens here.
	 */
	private String departureTime = "";
	private int arrivalYear = 0;
	private int arrivalMonth = 0;
	private int arrivalDay = 0;
	private String arrivalTime = "";
	private String airplaneType = "";
	/**
	 * A count of stops, 0 until set, so a nonstop leg and an unfilled one look the same.
	 */
	private int stopAmount = 0;
	/**
	 * False until set; a leg whose reply never sets it reads as not e-ticket capable.
	 */
	private boolean canEticket = false;
	/**
	 * Held as a whole number of minutes; no unit conversion is done in this class.
	 */
	private int flyMinute = 0;
	/**
	 * Starts as an empty list so callers can iterate without a null check; getCabinInfo returns
	 * this same list, so adding to it changes this object, and setCabinInfo stores the list it is
	 * given in place of it, which may be null.
	 */
	private ArrayList<CabinInfo> cabinInfo = new ArrayList<CabinInfo>();

	public String getAirlineCode() {
		return airlineCode;
	}
	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}
	public String getFlightNumber() {
		return flightNumber;
	}
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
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
	public int getDepartureYear() {
		return departureYear;
	}
	public void setDepartureYear(int departureYear) {
		this.departureYear = departureYear;
	}
	public int getDepartureMonth() {
		return departureMonth;
	}
	public void setDepartureMonth(int departureMonth) {
		this.departureMonth = departureMonth;
	}
	public int getDepartureDay() {
		return departureDay;
	}
	public void setDepartureDay(int departureDay) {
		this.departureDay = departureDay;
	}
	public String getDepartureTime() {
		return departureTime;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public int getArrivalYear() {
		return arrivalYear;
	}
	public void setArrivalYear(int arrivalYear) {
		this.arrivalYear = arrivalYear;
	}
	public int getArrivalMonth() {
		return arrivalMonth;
	}
	public void setArrivalMonth(int arrivalMonth) {
		this.arrivalMonth = arrivalMonth;
	}
	public int getArrivalDay() {
		return arrivalDay;
	}
	public void setArrivalDay(int arrivalDay) {
		this.arrivalDay = arrivalDay;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public String getAirplaneType() {
		return airplaneType;
	}
	public void setAirplaneType(String airplaneType) {
		this.airplaneType = airplaneType;
	}
	public int getStopAmount() {
		return stopAmount;
	}
	public void setStopAmount(int stopAmount) {
		this.stopAmount = stopAmount;
	}
	public boolean isCanEticket() {
		return canEticket;
	}
	public void setCanEticket(boolean canEticket) {
		this.canEticket = canEticket;
	}
	public int getFlyMinute() {
		return flyMinute;
	}
	public void setFlyMinute(int flyMinute) {
		this.flyMinute = flyMinute;
	}
	public ArrayList<CabinInfo> getCabinInfo() {
		return cabinInfo;
	}
	public void setCabinInfo(ArrayList<CabinInfo> cabinInfo) {
		this.cabinInfo = cabinInfo;
	}
}

/*
 * Describes one segment to book: cities, airline, cabin, flight number, a departure date split
 * into year, month and day, and a booking status, all passed through as given with no checks.
 */
package com.dratefen.b2c.input;

/**
 * One segment to book. Strings start as "" and the date parts at 0.
 */
public class SegmentInput {
	private String departureCity = "";
	private String arrivalCity = "";
	private String airlineCode = "";
	private String cabin = "";
	private String flightNumber = "";
	/**
	 * The date is kept as three separate ints rather than a date object, so nothing here checks
	 * that month and day form a real day; an input that never has them set carries 0 for all
	 * three.
	 */
	private int departureYear = 0;
	private int departureMonth = 0;
	private int departureDay = 0;
	/**
	 * Free text with no allowed values enforced here; stays "" unless a caller sets it.
	 */
	private String bookStatus = "";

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
	public String getAirlineCode() {
		return airlineCode;
	}
	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}
	public String getCabin() {
		return cabin;
	}
	public void setCabin(String cabin) {
		this.cabin = cabin;
	}
	public String getFlightNumber() {
		return flightNumber;
	}
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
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
	public String getBookStatus() {
		return bookStatus;
	}
	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}
}

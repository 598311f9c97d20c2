/*
 * Holds one air segment of a displayed PNR: segment number, departure and arrival dates split into
 * year, month and day with time strings, cities, airline, flight, cabin, booking class, an
 * e-ticket flag, a person count and a segment status. Members are plain accessors; cabin and the
 * e-ticket flag can be set here but have no getter.
 */
package com.dratefen.b2c.output.info;

/**
 * One air segment of a PNR. Strings start as "" and numbers at 0.
 */
public class ItineraryInfo {
	/**
	 * Position of the segment in the PNR; tests build strings such as "2:1262 d/m/y HK;" from this
	 * number, the flight number, the date parts and the status.
	 */
	private int segmentNo = 0;
	/**
	 * Date parts are separate ints, 0 until set; callers format them themselves, in day/month/year
	 * order in the tests.
	 */
	private int departureYear = 0;
	private int departureMonth = 0;
	private int departureDay = 0;
	private String departureTime = "";
	private int arrivalYear = 0;
	private int arrivalMonth = 0;
	private int arrivalDay = 0;
	private String arrivalTime = "";
	private String departureCity = "";
	private String arrivalCity = "";
	private String airlineCode = "";
	private String flightNumber = "";
	/**
	 * Write-only here: there is a setter but no getter, so its value can only be read through
	 * reflection or a subclass.
	 */
	private String cabin = "";
	/**
	 * Booking class letter of the segment, kept as text apart from the cabin.
	 */
	private String rbd = "";
	/**
	 * Write-only like cabin; false until set.
	 */
	private boolean canEticket = false;
	/**
	 * Number of people on the segment, 0 until set.
	 */
	private int personAmount = 0;
	/**
	 * Status text as the reply gives it; the tests expect "HK" for confirmed segments after
	 * booking, rebooking and partial cancel.
	 */
	private String segmentStatus = "";

	public int getSegmentNo() {
		return segmentNo;
	}
	public void setSegmentNo(int segmentNo) {
		this.segmentNo = segmentNo;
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
	public String getFlightNumber() {
		return flightNumber;
	}
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}
	public void setCabin(String cabin) {
		this.cabin = cabin;
	}
	public String getRbd() {
		return rbd;
	}
	public void setRbd(String rbd) {
		this.rbd = rbd;
	}
	public void setCanEticket(boolean canEticket) {
		this.canEticket = canEticket;
	}
	public int getPersonAmount() {
		return personAmount;
	}
	public void setPersonAmount(int personAmount) {
		this.personAmount = personAmount;
	}
	public String getSegmentStatus() {
		return segmentStatus;
	}
	public void setSegmentStatus(String segmentStatus) {
		this.segmentStatus = segmentStatus;
	}
}

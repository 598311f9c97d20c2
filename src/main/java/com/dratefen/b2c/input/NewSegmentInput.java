/*
 * Describes one replacement segment keyed by chgSegNo: carrier, flight, cities, a departure date
 * split into year, month and day numbers, class, passenger count, booking status, times and an
 * isArnk flag. The class is also its own Comparator, so any instance, even an empty one, can sort
 * a list of these by chgSegNo from highest to lowest, for example Collections.sort(list, new
 * NewSegmentInput()).
 */
package com.dratefen.b2c.input;

import java.util.Comparator;

public class NewSegmentInput implements Comparator<NewSegmentInput>{
	private int chgSegNo = 0;
	private String isChgOPEN = "";
	private String newAirlineCode = "";
	private String newFlightNumber = "";
	private String newDepartureCity = "";
	private String newArrivalCity = "";
	/**
	 * The date parts default to 0 and are never checked, so a month of 13 or a day of 0 is stored
	 * as given.
	 */
	private int newDepartureYear = 0;
	private int newDepartureMonth = 0;
	private int newDepartureDay = 0;
	private String newRbd = "";
	private int passengerAmount = 0;
	private String bookStatus = "";
	
	private boolean isArnk = false;

	/**
	 * Unlike the other fields, these two have no initializer and read as null until set.
	 */
	private String departureTime;
	private String arrivalTime;

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public boolean isArnk() {
		return isArnk;
	}
	public void setArnk(boolean isArnk) {
		this.isArnk = isArnk;
	}
	public int getChgSegNo() {
		return chgSegNo;
	}
	public void setChgSegNo(int chgSegNo) {
		this.chgSegNo = chgSegNo;
	}
	public String getIsChgOPEN() {
		return isChgOPEN;
	}
	public void setIsChgOPEN(String isChgOPEN) {
		this.isChgOPEN = isChgOPEN;
	}
	public String getNewAirlineCode() {
		return newAirlineCode;
	}
	public void setNewAirlineCode(String newAirlineCode) {
		this.newAirlineCode = newAirlineCode;
	}
	public String getNewFlightNumber() {
		return newFlightNumber;
	}
	public void setNewFlightNumber(String newFlightNumber) {
		this.newFlightNumber = newFlightNumber;
	}
	public String getNewDepartureCity() {
		return newDepartureCity;
	}
	public void setNewDepartureCity(String newDepartureCity) {
		this.newDepartureCity = newDepartureCity;
	}
	public String getNewArrivalCity() {
		return newArrivalCity;
	}
	public void setNewArrivalCity(String newArrivalCity) {
		this.newArrivalCity = newArrivalCity;
	}
	public int getNewDepartureYear() {
		return newDepartureYear;
	}
	public void setNewDepartureYear(int newDepartureYear) {
		this.newDepartureYear = newDepartureYear;
	}
	public int getNewDepartureMonth() {
		return newDepartureMonth;
	}
	public void setNewDepartureMonth(int newDepartureMonth) {
		this.newDepartureMonth = newDepartureMonth;
	}
	public int getNewDepartureDay() {
		return newDepartureDay;
	}
	public void setNewDepartureDay(int newDepartureDay) {
		this.newDepartureDay = newDepartureDay;
	}
	public String getNewRbd() {
		return newRbd;
	}
	public void setNewRbd(String newRbd) {
		this.newRbd = newRbd;
	}
	public int getPassengerAmount() {
		return passengerAmount;
	}
	public void setPassengerAmount(int passengerAmount) {
		this.passengerAmount = passengerAmount;
	}
	public String getBookStatus() {
		return bookStatus;
	}
	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}
	// 按航段序号降序排列
	@Override
	public int compare(NewSegmentInput o1, NewSegmentInput o2) {
		// compare reads only its two arguments, never this instance's fields, and uses explicit
		// comparisons rather than subtraction, so large or negative numbers cannot overflow. For
		// chgSegNo values 2 and 5 it returns 1, which puts segment 5 first. Equal numbers return
		// 0, and a stable sort such as Collections.sort keeps their existing order.
		if (o1.getChgSegNo()<o2.getChgSegNo()) {
			return 1;
		} else if (o1.getChgSegNo()>o2.getChgSegNo()) {
			return -1;
		} else {
			return 0;
		}
	}
}

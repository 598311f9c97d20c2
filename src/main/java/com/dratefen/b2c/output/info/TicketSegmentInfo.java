/*
 * Holds one coupon of a ticket: segment number, flight, cities, departure date as both split ints
 * and a date string, booking class, statuses, fare basis, allowance, validity texts and two flags.
 * Many fields have a setter but no getter, so toString is the only member that shows all of them
 * at once.
 */
package com.dratefen.b2c.output.info;

/**
 * One coupon of a ticket. Strings start as "", numbers at 0 and flags false.
 */
public class TicketSegmentInfo {
	/**
	 * Coupon position on the ticket, 0 until set.
	 */
	private int segmentNo = 0;
	private String airlineCode = "";
	private String flightNumber = "";
	private String departureCity = "";
	private String arrivalCity = "";
	private int departureYear = 0;
	private int departureMonth = 0;
	private int departureDay = 0;
	private String departureTime = "";
	/**
	 * Kept alongside the year, month and day ints; nothing here keeps the two forms in step.
	 */
	private String departureDate = "";
	private String rbd = "";
	private String segmentStatus = "";
	private String farebasis = "";
	/**
	 * Text as given; there is a setter but no getter for it.
	 */
	private String packageLimitAlow = "";
	/**
	 * A second status, separate from segmentStatus; of the two, only this one has a getter.
	 */
	private String tktSegmentStatus = "";
	/**
	 * These two texts are write-only here and appear only in toString.
	 */
	private String nvb = "";
	private String nva = "";
	/**
	 * Both flags start false and are set independently; nothing stops a coupon from having both
	 * true.
	 */
	private boolean arnk = false;
	private boolean open = false;

	public int getSegmentNo() {
		return segmentNo;
	}
	public void setSegmentNo(int segmentNo) {
		this.segmentNo = segmentNo;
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
	public void setDepartureYear(int departureYear) {
		this.departureYear = departureYear;
	}
	public void setDepartureMonth(int departureMonth) {
		this.departureMonth = departureMonth;
	}
	public void setDepartureDay(int departureDay) {
		this.departureDay = departureDay;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}
	public void setRbd(String rbd) {
		this.rbd = rbd;
	}
	public void setSegmentStatus(String segmentStatus) {
		this.segmentStatus = segmentStatus;
	}
	public void setFarebasis(String farebasis) {
		this.farebasis = farebasis;
	}
	public void setPackageLimitAlow(String packageLimitAlow) {
		this.packageLimitAlow = packageLimitAlow;
	}
	public String getTktSegmentStatus() {
		return tktSegmentStatus;
	}
	public void setTktSegmentStatus(String tktSegmentStatus) {
		this.tktSegmentStatus = tktSegmentStatus;
	}
	public void setNvb(String nvb) {
		this.nvb = nvb;
	}
	public void setNva(String nva) {
		this.nva = nva;
	}
	public boolean isArnk() {
		return arnk;
	}
	public void setArnk(boolean arnk) {
		this.arnk = arnk;
	}
	public boolean isOpen() {
		return open;
	}
	public void setOpen(boolean open) {
		this.open = open;
	}

	@Override
	public String toString() {
		// Builds one line naming every field in declaration order; a new object prints
		// "TicketSegmentInfo [segmentNo=0, airlineCode=, flightNumber=, ..." with empty strings
		// showing as nothing after the equals sign and the flags as false.
		return "TicketSegmentInfo [segmentNo=" + segmentNo + ", airlineCode=" + airlineCode
				+ ", flightNumber=" + flightNumber + ", departureCity=" + departureCity
				+ ", arrivalCity=" + arrivalCity + ", departureYear=" + departureYear
				+ ", departureMonth=" + departureMonth + ", departureDay=" + departureDay
				+ ", departureTime=" + departureTime + ", departureDate=" + departureDate
				+ ", rbd=" + rbd + ", segmentStatus=" + segmentStatus + ", farebasis=" + farebasis
				+ ", packageLimitAlow=" + packageLimitAlow + ", tktSegmentStatus=" + tktSegmentStatus
				+ ", nvb=" + nvb + ", nva=" + nva + ", arnk=" + arnk + ", open=" + open + "]";
	}
}

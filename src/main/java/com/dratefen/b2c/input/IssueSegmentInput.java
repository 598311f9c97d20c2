/*
 * Holds one segment's cities, booking class, segment number and before/after ticket values, and is
 * used as the item type of IssueTicketInput's segment list. Its fields have no initializers, so
 * the strings stay null and segmentNo stays 0 until they are set.
 */
package com.dratefen.b2c.input;

public class IssueSegmentInput {
	private String departureCity;
	private String arrivalCity;
	private String rbd;
	/**
	 * The setter stores segmentNo as given, with no check for range or uniqueness.
	 */
	private int segmentNo;
	private String tktBefore;
	private String tktAfter;
	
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
	public String getRbd() {
		return rbd;
	}
	public void setRbd(String rbd) {
		this.rbd = rbd;
	}
	public int getSegmentNo() {
		return segmentNo;
	}
	public void setSegmentNo(int segmentNo) {
		this.segmentNo = segmentNo;
	}
	public String getTktBefore() {
		return tktBefore;
	}
	public void setTktBefore(String tktBefore) {
		this.tktBefore = tktBefore;
	}
	public String getTktAfter() {
		return tktAfter;
	}
	public void setTktAfter(String tktAfter) {
		this.tktAfter = tktAfter;
	}

}

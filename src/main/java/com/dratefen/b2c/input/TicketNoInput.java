/*
 * Links a ticket number and a ticket type to one passenger and to the flight segments that ticket
 * covers, with passenger and segment numbers following the PNR builder's order.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;
import java.util.List;

public class TicketNoInput {
	private int passengerNo = 0;            // 旅客标识号(按PNR Builder中队列顺序编排)
	private String ticketNo = "";           // 票号
	private int ticketType = 0;             // 票类(ET  or EMD)
	/**
	 * Starts as an empty ArrayList. The getter returns this same list, so callers can add segment
	 * numbers to it in place, while the setter replaces it with whatever reference it is given.
	 */
	private List<Integer> segNoList = new ArrayList<Integer>();          // 航段标识号(按PNR BUILDER中的序号编排)
	
	public int getPassengerNo() {
		return passengerNo;
	}
	public void setPassengerNo(int passengerNo) {
		this.passengerNo = passengerNo;
	}
	public String getTicketNo() {
		return ticketNo;
	}
	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
	public int getTicketType() {
		return ticketType;
	}
	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}
	public List<Integer> getSegNoList() {
		return segNoList;
	}
	public void setSegNoList(List<Integer> segNoList) {
		this.segNoList = segNoList;
	}
	
}

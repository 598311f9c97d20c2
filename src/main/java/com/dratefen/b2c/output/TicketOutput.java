/*
 * Holds the result of one ticket request as a plain mutable bean: each setter stores its argument
 * unchanged and each getter returns the stored field, with no validation or derived values. Every
 * String field starts as "", so a caller that never sets one reads an empty string rather than
 * null. paymentType starts at 2, and the segment list starts empty. toString dumps all of the
 * state for logging.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.TicketSegmentInfo;

import java.util.ArrayList;

public class TicketOutput {

	private String hostContent = "";
	private String ticketNo = "";
	private String ticketCheckNo = "";
	private String conjTicketNo = "";
	private String pnr = "";
	private String passengerName = "";
	private String passengerChtName = "";
	private String passengerCardNo="";
	private String tourcode = "";

	/**
	 * Created empty for each instance, so a fresh TicketOutput reports zero segments instead of
	 * null.
	 */
	private ArrayList<TicketSegmentInfo> ticketSegmentInfoList = new ArrayList<TicketSegmentInfo>();
	
	private String memberCardNo = "";
	private String ticketDate = "";
	private String ticketMachine = "";
	private String lastAcctCode = "";
	/**
	 * Plain int with no range check, so any value set here is kept and printed by toString as
	 * given.
	 */
	private int paymentType = 2;//0|1|2 异地时  现金|银联|信用卡，同城默认2
	private String enbox="";//异地设为1

	public String getEnbox() {
		return enbox;
	}

	public void setEnbox(String enbox) {
		this.enbox = enbox;
	}
	
	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	
	public String getMemberCardNo() {
		return memberCardNo;
	}

	public void setMemberCardNo(String memberCardNo) {
		this.memberCardNo = memberCardNo;
	}

	public String getTicketDate() {
		return ticketDate;
	}

	public void setTicketDate(String ticketDate) {
		this.ticketDate = ticketDate;
	}

	public String getTicketMachine() {
		return ticketMachine;
	}

	public void setTicketMachine(String ticketMachine) {
		this.ticketMachine = ticketMachine;
	}

	public String getLastAcctCode() {
		return lastAcctCode;
	}

	public void setLastAcctCode(String lastAcctCode) {
		this.lastAcctCode = lastAcctCode;
	}

	public String getHostContent() {
		return hostContent;
	}

	public void setHostContent(String hostContent) {
		this.hostContent = hostContent;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getTicketCheckNo() {
		return ticketCheckNo;
	}

	public void setTicketCheckNo(String ticketCheckNo) {
		this.ticketCheckNo = ticketCheckNo;
	}

	public String getConjTicketNo() {
		return conjTicketNo;
	}

	public void setConjTicketNo(String conjTicketNo) {
		this.conjTicketNo = conjTicketNo;
	}

	public String getPnr() {
		return pnr;
	}

	public void setPnr(String pnr) {
		this.pnr = pnr;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public String getPassengerCardNo() {
		return passengerCardNo;
	}

	public void setPassengerCardNo(String passengerCardNo) {
		this.passengerCardNo = passengerCardNo;
	}
	public String getTourcode() {
		return tourcode;
	}
	public void setTourcode(String tourcode) {
		this.tourcode = tourcode;
	}
	/**
	 * Returns the live list, not a copy, so segments added through this getter change this object
	 * directly.
	 */
	public ArrayList<TicketSegmentInfo> getTicketSegmentInfoList() {
		return ticketSegmentInfoList;
	}
	
	/**
	 * Replaces the list reference outright; after passing null, getTicketSegmentInfoList returns
	 * null and toString prints "null" for the list.
	 */
	public void setTicketSegmentInfoList(
			ArrayList<TicketSegmentInfo> ticketSegmentInfoList) {
		this.ticketSegmentInfoList = ticketSegmentInfoList;
	}

	public String getPassengerChtName() {
		return passengerChtName;
	}

	public void setPassengerChtName(String passengerChtName) {
		this.passengerChtName = passengerChtName;
	}

	/**
	 * Prints all sixteen fields in one string. CRLF breaks put the segment list on its own line
	 * and start the memberCardNo part on the next one. The list is rendered by ArrayList.toString,
	 * so each TicketSegmentInfo appears through its own toString inside square brackets.
	 */
	@Override
	public String toString() {
		return "TicketOutput [hostContent=" + hostContent + ", ticketNo="
				+ ticketNo + ", ticketCheckNo=" + ticketCheckNo + ", conjTicketNo=" + conjTicketNo
				+ ", pnr=" + pnr + ", passengerName=" + passengerName
				+ ", passengerChtName=" + passengerChtName + ", passengerCardNo=" + passengerCardNo +", tourcode=" + tourcode
				+ ", \r\n ticketSegmentInfoList=" + ticketSegmentInfoList
				+ ",\r\n memberCardNo=" + memberCardNo + ", ticketDate="
				+ ticketDate + ", ticketMachine=" + ticketMachine
				+ ", lastAcctCode=" + lastAcctCode 
				+ ", paymentType=" + paymentType + ", enbox="+enbox+"]";

	}

}

/*
 * Reports one issued ticket: the passenger and infant numbers and names, the ticket and issue
 * numbers, the ticket machine, the amounts charged, and the last host command and response.
 * Strings start as "". paymentType, passengerNo and infantNo have no initializer and so start at
 * 0, unlike TicketOutput, where paymentType starts at 2.
 */
package com.dratefen.b2c.output.info;

public class IssueTicketInfo {
	private String passengerName = "";
	private String passengerChtName = "";
	private String ticketNo = "";
	private String lastHostCmd="";
	private String lastHostResponse="";
	private String payCurrency="";
	/**
	 * Held as doubles, with the currency kept separately in payCurrency; nothing here converts,
	 * rounds or adds sellPrice and taxAmount.
	 */
	private double sellPrice=0;
	private double taxAmount=0;
	private String tktmachine="";
	private String issueNo = "";
	private int paymentType;
	private int passengerNo;
	private int infantNo;
	
	public int getInfantNo() {
		return infantNo;
	}
	public void setInfantNo(int infantNo) {
		this.infantNo = infantNo;
	}
	public int getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}
	public int getPassengerNo() {
		return passengerNo;
	}
	public void setPassengerNo(int passengerNo) {
		this.passengerNo = passengerNo;
	}
	public String getIssueNo() {
		return issueNo;
	}
	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}
	public String getTktmachine() {
		return tktmachine;
	}
	public void setTktmachine(String tktmachine) {
		this.tktmachine = tktmachine;
	}
	public String getPayCurrency() {
		return payCurrency;
	}
	public void setPayCurrency(String payCurrency) {
		this.payCurrency = payCurrency;
	}
	public double getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}
	public double getTaxAmount() {
		return taxAmount;
	}
	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}
	public String getPassengerName() {
		return passengerName;
	}
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	public String getTicketNo() {
		return ticketNo;
	}
	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
	public String getLastHostCmd() {
		return lastHostCmd;
	}
	public void setLastHostCmd(String lastHostCmd) {
		this.lastHostCmd = lastHostCmd;
	}
	public String getLastHostResponse() {
		return lastHostResponse;
	}
	public void setLastHostResponse(String lastHostResponse) {
		this.lastHostResponse = lastHostResponse;
	}
	
	public String getPassengerChtName() {
		return passengerChtName;
	}
	public void setPassengerChtName(String passengerChtName) {
		this.passengerChtName = passengerChtName;
	}
	/**
	 * Lists every field except passengerChtName, so log lines from this method never show that
	 * name. The doubles print through Java's default formatting, for example 1200.0 for a whole
	 * amount.
	 */
	@Override
	public String toString() {
		return "IssueTicketInfo [passengerName=" + passengerName
				+ ", ticketNo=" + ticketNo + ", lastHostCmd=" + lastHostCmd
				+ ", lastHostResponse=" + lastHostResponse + ", payCurrency="
				+ payCurrency + ", sellPrice=" + sellPrice + ", taxAmount="
				+ taxAmount + ", tktmachine=" + tktmachine
				+ ", issueNo=" + issueNo + ", paymentType="
				+ paymentType + ", passengerNo=" + passengerNo + ", infantNo="
				+ infantNo + "]";
	}

}

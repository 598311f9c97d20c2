/*
 * Gathers one passenger's number, names, type, SSR entries, tickets and three qualifier strings.
 * Both lists start empty and are returned by reference, so callers can append SSRPaxInfo and
 * ETicketInfo items directly; the setters replace the whole list. passengerType starts at 1, so a
 * passenger never given a type stays in the first category.
 */
package com.dratefen.b2c.output.info;

import java.util.ArrayList;

public class PassengerInfo {
	
	private int passengerNo=0;
	private String passengerName="";
	private String passengerChtName="";
	/**
	 * No range check; values outside the three noted ones are stored as given.
	 */
	private int passengerType=1;//归类于1成人 2儿童 3婴儿 Bunks等其他暂不考虑
	private ArrayList<SSRPaxInfo> ssrPaxInfoList=new ArrayList<SSRPaxInfo>();//乘客的SSR信息
	private ArrayList<ETicketInfo> ticketInfoList=new ArrayList<ETicketInfo>();//乘客的票号信息
	/**
	 * These three fields begin with two capitals, so JavaBeans introspection keeps property names
	 * such as FPqualifierOTNumber unchanged instead of lowercasing the first letter. The setter
	 * parameters differ in case, which is why the setters assign without this.
	 */
	private String FPqualifierOTNumber="";//FP+FT或FE
	private String FEqualifierOTNumber="";//FP+FT或FE
	private String FTqualifierOTNumber="";//FP+FT或FE
	
	public String getFTqualifierOTNumber() {
		return FTqualifierOTNumber;
	}
	public void setFTqualifierOTNumber(String fTqualifierOTNumber) {
		FTqualifierOTNumber = fTqualifierOTNumber;
	}
	public String getFEqualifierOTNumber() {
		return FEqualifierOTNumber;
	}
	public void setFEqualifierOTNumber(String fEqualifierOTNumber) {
		FEqualifierOTNumber = fEqualifierOTNumber;
	}
	public String getFPqualifierOTNumber() {
		return FPqualifierOTNumber;
	}
	public void setFPqualifierOTNumber(String fPqualifierOTNumber) {
		FPqualifierOTNumber = fPqualifierOTNumber;
	}
	public ArrayList<SSRPaxInfo> getSsrPaxInfoList() {
		return ssrPaxInfoList;
	}
	public void setSsrPaxInfoList(ArrayList<SSRPaxInfo> ssrPaxInfoList) {
		this.ssrPaxInfoList = ssrPaxInfoList;
	}
	public int getPassengerNo() {
		return passengerNo;
	}
	
	public void setPassengerNo(int passengerNo) {
		this.passengerNo = passengerNo;
	}
	
	public String getPassengerName() {
		return passengerName;
	}
	
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	
	public String getPassengerChtName() {
		return passengerChtName;
	}
	public void setPassengerChtName(String passengerChtName) {
		this.passengerChtName = passengerChtName;
	}
	public int getPassengerType() {
		return passengerType;
	}
	public void setPassengerType(int passengerType) {
		this.passengerType = passengerType;
	}
	
	public ArrayList<ETicketInfo> getTicketInfoList() {
		return ticketInfoList;
	}
	
	public void setTicketInfoList(ArrayList<ETicketInfo> ticketInfoList) {
		this.ticketInfoList = ticketInfoList;
	}
	
	
}

/*
 * Links an infant to the adult it travels with through adultNo and adultName, and keeps the
 * infant's tickets in ticketInfoList. infantName, infantChtName, birthday and adultName start null
 * rather than "", while the ints start at 0.
 */
package com.dratefen.b2c.output.info;

import java.util.ArrayList;

public class InfantInfo {
	
	private String infantName;
	private String infantChtName;
	private String birthday;//婴儿生日
	private String adultName;
	private int adultNo=0;
	private int infantNo=0;
	/**
	 * A plain counter; nothing here keeps it in step with ticketInfoList or any other list.
	 */
	private int ssrcount=0;
	/**
	 * Created empty and returned by reference, so tickets can be appended through
	 * getTicketInfoList without calling the setter.
	 */
	private ArrayList<ETicketInfo> ticketInfoList = new ArrayList<ETicketInfo>();
	
	public String getInfantChtName() {
		return infantChtName;
	}
	public void setInfantChtName(String infantChtName) {
		this.infantChtName = infantChtName;
	}
	public int getAdultNo() {
		return adultNo;
	}
	public void setAdultNo(int adultNo) {
		this.adultNo = adultNo;
	}
	public int getSsrcount() {
		return ssrcount;
	}
	public void setSsrcount(int ssrcount) {
		this.ssrcount = ssrcount;
	}
	public int getInfantNo() {
		return infantNo;
	}
	public void setInfantNo(int infantNo) {
		this.infantNo = infantNo;
	}
	public String getInfantName() {
		return infantName;
	}
	public void setInfantName(String infantName) {
		this.infantName = infantName;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAdultName() {
		return adultName;
	}
	public void setAdultName(String adultName) {
		this.adultName = adultName;
	}
	
	public ArrayList<ETicketInfo> getTicketInfoList() {
		return ticketInfoList;
	}
	public void setTicketInfoList(ArrayList<ETicketInfo> ticketInfoList) {
		this.ticketInfoList = ticketInfoList;
	}
	
	
}

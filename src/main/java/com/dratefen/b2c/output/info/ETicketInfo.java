/*
 * Describes one ticket number tied to a passenger number and, where set, an infant number, along
 * with a serial number and a qualifier string. It also serves as its own Comparator.
 */
package com.dratefen.b2c.output.info;

import java.util.Comparator;

public class ETicketInfo implements Comparator<ETicketInfo> {
	
	private int serialNo=0;
	private String ticketNo="";//票号
	private int passnegerNo=0;//乘客号
	private String ticketType="";//票类型
	private int infantNo=0;//婴儿号 从1起始
	private String qualifierOTNumber="";//FP+FT或FE

	
	public String getQualifierOTNumber() {
		return qualifierOTNumber;
	}
	public void setQualifierOTNumber(String qualifierOTNumber) {
		this.qualifierOTNumber = qualifierOTNumber;
	}
	public int getInfantNo() {
		return infantNo;
	}
	public void setInfantNo(int infantNo) {
		this.infantNo = infantNo;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public String getTicketNo() {
		return ticketNo;
	}
	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
	public int getPassnegerNo() {
		return passnegerNo;
	}
	public void setPassnegerNo(int passnegerNo) {
		this.passnegerNo = passnegerNo;
	}
	
	/**
	 * Orders by serialNo descending and ignores this instance, so any ETicketInfo, even a blank
	 * one, can be passed as the comparator. For serial numbers 1 and 3 it returns 1, so 3 sorts
	 * first. Using < and > instead of subtraction avoids int overflow at extreme values, and equal
	 * serials give 0, leaving their order to the sort.
	 */
	@Override
	public int compare(ETicketInfo o1, ETicketInfo o2) {
		if(o1.getSerialNo() < o2.getSerialNo()){
			return 1;
		}else if(o1.getSerialNo() > o2.getSerialNo()){
			return -1;
		}else{
			return 0;
		}
	}

}

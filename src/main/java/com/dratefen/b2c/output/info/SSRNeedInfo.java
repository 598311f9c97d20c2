/*
 * Describes one special request: its type and kind, the passenger and segment it applies to,
 * free-form segment data, an ssrCode, a remark and a status. specialType starts as "SSR" while
 * specialKind starts at 0. The two are set separately, and nothing here keeps them consistent.
 */
package com.dratefen.b2c.output.info;

public class SSRNeedInfo {

	private int serialNo=0;
	private String specialType="SSR";// SR/SRFQTV/SRFQTS/RC/
	private int specialKind=0;// SR：1 SRFQTV：2 SRFQTS：3
	private int passengerNo=0;
	/**
	 * 0 means unset. segmentNo and segmentData are separate fields, so both may be filled and
	 * setting one never clears the other.
	 */
	private int segmentNo=0;//针对SSR
	private String segmentData="";//针对SR SRFQTV SRFQTS
	private String ssrCode="";//针对SSR
	private String ssrRemark="";
	private String specialStatus="";
	
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public String getSpecialType() {
		return specialType;
	}
	public void setSpecialType(String specialType) {
		this.specialType = specialType;
	}
	public int getSpecialKind() {
		return specialKind;
	}
	public void setSpecialKind(int specialKind) {
		this.specialKind = specialKind;
	}
	public int getPassengerNo() {
		return passengerNo;
	}
	public void setPassengerNo(int passengerNo) {
		this.passengerNo = passengerNo;
	}
	public int getSegmentNo() {
		return segmentNo;
	}
	public void setSegmentNo(int segmentNo) {
		this.segmentNo = segmentNo;
	}
	public String getSegmentData() {
		return segmentData;
	}
	public void setSegmentData(String segmentData) {
		this.segmentData = segmentData;
	}
	public String getSsrCode() {
		return ssrCode;
	}
	public void setSsrCode(String ssrCode) {
		this.ssrCode = ssrCode;
	}
	public String getSsrRemark() {
		return ssrRemark;
	}
	public void setSsrRemark(String ssrRemark) {
		this.ssrRemark = ssrRemark;
	}
	public String getSpecialStatus() {
		return specialStatus;
	}
	public void setSpecialStatus(String specialStatus) {
		this.specialStatus = specialStatus;
	}
	
}

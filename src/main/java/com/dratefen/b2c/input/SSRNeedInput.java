/*
 * Holds one SSR entry: a serial number, a passenger number, a SegmentInput, a code and a remark
 * string. segmentInput starts as a new SegmentInput, so it is non-null until replaced. Any
 * instance can also be passed as the Comparator to sort such entries.
 */
package com.dratefen.b2c.input;

import java.util.Comparator;

public class SSRNeedInput implements Comparator<SSRNeedInput>{
	private int serialNo = 0;
	private int passengerNo = 0;
	private SegmentInput segmentInput = new SegmentInput();
	private String ssrCode = "";
	private String ssrRemark = "";
	public SegmentInput getSegmentInput() {
		return segmentInput;
	}
	public void setSegmentInput(SegmentInput segmentInput) {
		this.segmentInput = segmentInput;
	}
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public int getPassengerNo() {
		return passengerNo;
	}
	public void setPassengerNo(int passengerNo) {
		this.passengerNo = passengerNo;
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
	// 先按序号降序，序号相同时按乘客编号降序
	@Override
	public int compare(SSRNeedInput o1 , SSRNeedInput o2) {
		// For example, serial numbers 3 and 3 with passengers 1 and 2 return 1, so passenger 2
		// sorts first. 0 is returned only when both the serial number and the passenger number
		// match.
		if(o1.getSerialNo()<o2.getSerialNo()){
			return 1;
		}else if(o1.getSerialNo()>o2.getSerialNo()){
			return -1;
		}else if(o1.getSerialNo()==o2.getSerialNo()&&(o1.getPassengerNo()<o2.getPassengerNo())){
			return 1;
		}else if(o1.getSerialNo()==o2.getSerialNo()&&(o1.getPassengerNo()>o2.getPassengerNo())){
			return -1;
		}else{
			return 0;
		}
	}
}

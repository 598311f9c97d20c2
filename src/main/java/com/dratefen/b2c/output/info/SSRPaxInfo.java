/*
 * Holds one special-service entry for a passenger: its serial number, type, kind, passenger number
 * and any identity or membership details it carries. These include birthday, id, passport, card
 * numbers, employee number, fare basis, nationality and gender. Every String starts as "", so an
 * unset detail reads as empty rather than null, and the ints start at 0. Any subset may be filled,
 * and no field is derived from another.
 */
package com.dratefen.b2c.output.info;

public class SSRPaxInfo{
	
	private int serialNo=0;
	private String specialType="";// SSR/SRFQTV/SRFQTS/SRVIP/SRCTCE/SRCTCM/SRCTCP/RC
	/**
	 * Starting at 0 places an unset entry in the OTHER group noted here. specialType starts as ""
	 * and is neither derived from this number nor checked against it.
	 */
	private int specialKind=0;//特殊服务 SSR：1 SRFQTV：2 SRFQTS：3 SRVIP：4 OTHER：0 SRCTCE/SRCTCM/SRCTCP/RC：9
	private int passengerNo=0;
	private String specialStatus="";
	private String birthday="";
	/**
	 * id, passport and psptCardNo are three unrelated fields, so code looking for a document
	 * number must check each one it expects.
	 */
	private String id="";
	private String passport="";
	/**
	 * memberCardNo and memberCardType are set independently, so either can be "" while the other
	 * holds a value.
	 */
	private String memberCardNo="";
	private String employeeNo="";
	private String farebasis="";
	private String permitCardNo="";
	private String nationalityCode="";
	private String gender="";
	private String psptCardNo="";
	private String memberCardType="";
	
	public String getMemberCardType() {
		return memberCardType;
	}
	public void setMemberCardType(String memberCardType) {
		this.memberCardType = memberCardType;
	}
	public String getPermitCardNo() {
		return permitCardNo;
	}
	public void setPermitCardNo(String permitCardNo) {
		this.permitCardNo = permitCardNo;
	}
	public String getNationalityCode() {
		return nationalityCode;
	}
	public void setNationalityCode(String nationalityCode) {
		this.nationalityCode = nationalityCode;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getPsptCardNo() {
		return psptCardNo;
	}
	public void setPsptCardNo(String psptCardNo) {
		this.psptCardNo = psptCardNo;
	}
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
	
	public String getSpecialStatus() {
		return specialStatus;
	}
	
	public void setSpecialStatus(String specialStatus) {
		this.specialStatus = specialStatus;
	}
	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getMemberCardNo() {
		return memberCardNo;
	}

	public void setMemberCardNo(String memberCardNo) {
		this.memberCardNo = memberCardNo;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public String getFarebasis() {
		return farebasis;
	}

	public void setFarebasis(String farebasis) {
		this.farebasis = farebasis;
	}

}

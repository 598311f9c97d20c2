/*
 * Carries one passenger's details for a special service request as plain fields with getters and
 * setters: identity documents, frequent-flyer data, gender, nationality, assistance flags, name,
 * headcount, requested time slot and companion information. The class is also its own Comparator,
 * so an instance can be passed to a sort to order passengers by serialNo and then passengerNo,
 * both descending. String fields start as empty strings rather than null, and numeric fields start
 * at 0 except nationalKind.
 */
package com.dratefen.b2c.input;

import java.util.Comparator;

public class SSRPaxInput implements Comparator<SSRPaxInput>{
	/**
	 * Primary sort key in compare; higher values sort first.
	 */
	private int serialNo = 0;                    // 业务需要 排序
	private int specialKind = 0;                 // 特殊旅客
	/**
	 * Secondary sort key in compare, consulted only when two passengers have the same serialNo.
	 */
	private int passengerNo = 0;                 // 旅客队列标识号（按PNR Builder中 队列序号编排）
	private String birthday = "";                // 出生日期
	private String id = "";                      // 身份证号码
	private String passport = "";                // 护照号码
	private String memberCardNo = "";            // 常旅客号码
	private String employeeNo = "";              // 员工号
	private String farebasis = "";               // 运价基础
	private String permitCardNo = "";            // 通行证号
	private String gender = "";                  // 性别
	private String nationalityCode = "";         // 国籍代码
	/**
	 * Defaults to 1, unlike the other numeric fields, which start at 0.
	 */
	private int nationalKind = 1;                // 护照类型
	private String memberCardType = "";          // 常旅客卡类型
	private boolean isDisability = false;        // 伤残标识
	private boolean isAccompany = false;         // 陪伴人员标识符 儿童占位 婴儿同行时提交占位
	private boolean isWCHC = false;              // 申请轮椅助理车标识
	private String passengerName = "";           // 旅客姓名
	private int passengerNbr = 0;                // 旅客人头数
	private String times = "";                   // 申请时段
	private String mtps = "";                    // 儿童、残疾人的成人陪护人员信息串
	
	public boolean isWCHC() {
		return isWCHC;
	}
	public void setWCHC(boolean isWCHC) {
		this.isWCHC = isWCHC;
	}
	public boolean isDisability() {
		return isDisability;
	}
	public void setDisability(boolean isDisability) {
		this.isDisability = isDisability;
	}
	public boolean isAccompany() {
		return isAccompany;
	}
	public void setAccompany(boolean isAccompany) {
		this.isAccompany = isAccompany;
	}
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
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getNationalityCode() {
		return nationalityCode;
	}
	public void setNationalityCode(String nationalityCode) {
		this.nationalityCode = nationalityCode;
	}
	public int getNationalKind() {
		return nationalKind;
	}
	public void setNationalKind(int nationalKind) {
		this.nationalKind = nationalKind;
	}
	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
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
	public String getPassengerName() {
		return passengerName;
	}
	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}
	public int getPassengerNbr() {
		return passengerNbr;
	}
	public void setPassengerNbr(int passengerNbr) {
		this.passengerNbr = passengerNbr;
	}
	public String getMtps() {
		return mtps;
	}
	public void setMtps(String mtps) {
		this.mtps = mtps;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	
	/**
	 * Ignores the instance it is called on and orders o1 against o2 purely by their own fields. It
	 * returns 1 when o1 should come after o2, so an ascending sort yields descending keys. For
	 * example, serialNo 3 against serialNo 5 returns 1, and the sorted list puts the passenger
	 * with 5 first.
	 */
	@Override
	public int compare(SSRPaxInput o1, SSRPaxInput o2) {
		if (o1.getSerialNo() < o2.getSerialNo()) {
			return 1;			
		} else if (o1.getSerialNo() > o2.getSerialNo()){
			return -1;
		} else if (o1.getSerialNo() == o2.getSerialNo() && o1.getPassengerNo() < o2.getPassengerNo()) {
			return 1;
		} else if (o1.getSerialNo() == o2.getSerialNo() && o1.getPassengerNo() > o2.getPassengerNo()) {
			return -1;
		}
		// Passengers with equal serialNo and passengerNo compare as equal, so a stable sort keeps
		// their original relative order.
		return 0;
	}
}

/*
 * Carries the inputs for issuing one passenger's ticket: name, fare and tax figures, payment and
 * credit-card details, permit and identity numbers, and a list of per-segment entries.
 * IssuePriceInput keeps one route in its own fields, but here the route data sits in
 * issueSegmentInputList, where each IssueSegmentInput has its own cities, class and ticket values.
 * There is no logic. Getters and setters touch the fields directly, and both lists are shared by
 * reference with whoever reads or sets them.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;

public class IssueTicketInput {
	private String lastName = "";													// 姓
	private String firstName = "";													// 名
	private String airlineCode = "";												// 承运人（默认客户指定的主航空公司）
	private int passengerNo = 0;													// 乘客编号
	private String birthday = "";													//出生日期
	private String fareCalculation = "";											// 票面运价计算
	private String enbox = "";														// 税费计算标示
	private String payCurrency = "";												// 货币类型
	/**
	 * Held as double with a 0.00 default, so an unset fare cannot be told from a real zero amount.
	 */
	private double fare = 0.00;															// 票面运价（金额）
	private String fareBasis = "";													// 运价基础
	private String idno = "";														// 附营业费用标示
	private int payment = 0;														// 付款类型
	private String agentcode = "";													// 代理人
	private String creditcardType = "";												// 信用卡类型
	private String creditcardNo = "";												// 信用卡号
	private String creditcardDate = "";												// 信用卡有效日期
	private String creditcardBackNo = "";											// 信用卡背后号码
	private String packageLimitAlow = "";											//行李订座要求
	/**
	 * sellPrice is stored separately from fare; nothing here derives one from the other or from
	 * the tax list.
	 */
	private double sellPrice = 0.00;													//销售价格
	
	/**
	 * Starts as an empty list, so taxes can be added through getTaxInputList() without first
	 * setting a list.
	 */
	private ArrayList<TaxInput> taxInputList = new ArrayList<TaxInput>();			// 税费信息集
	
	/**
	 * Defaults to true, as in IssuePriceInput; a caller must set false explicitly for a passenger
	 * without the permit.
	 */
	private boolean isOffshore = true;											// 是否有离岛证，true=有，false=没有
	private String offshoreId = "";												// 离岛证编号
	
	
	private String tourcode = "";													// 特种票价价格
	private String issueNo = "";													// 预订号
	private String chineseId = "";	// 身份证号

	
	private String approveCode = "";  	//审批号
	
	/**
	 * Starts empty. The class neither orders the entries nor checks that their segment numbers are
	 * distinct, so any order a caller needs must come from whoever fills the list.
	 */
	private ArrayList<IssueSegmentInput> issueSegmentInputList = new ArrayList<IssueSegmentInput>();
	
	/**
	 * Defaults to false; under JavaBeans naming it appears as the property "infant" through
	 * isInfant() and setInfant().
	 */
	private boolean isInfant = false;

private String  	memberCardNo = "";

	
	public boolean isInfant() {
		return isInfant;
	}
	public void setInfant(boolean isInfant) {
		this.isInfant = isInfant;
	}
public String getMemberCardNo() {
		return memberCardNo;
	}
	public void setMemberCardNo(String memberCardNo) {
		this.memberCardNo = memberCardNo;
	}
	/**
	 * Returns the live list, so changes made through the result affect this object.
	 */
	public ArrayList<IssueSegmentInput> getIssueSegmentInputList() {
		return issueSegmentInputList;
	}
	/**
	 * Keeps the passed reference without copying it; a null argument makes later
	 * getIssueSegmentInputList() calls return null.
	 */
	public void setIssueSegmentInputList(
			ArrayList<IssueSegmentInput> issueSegmentInputList) {
		this.issueSegmentInputList = issueSegmentInputList;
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
	public String getFareCalculation() {
		return fareCalculation;
	}
	public void setFareCalculation(String fareCalculation) {
		this.fareCalculation = fareCalculation;
	}
	public String getEnbox() {
		return enbox;
	}
	public void setEnbox(String enbox) {
		this.enbox = enbox;
	}
	public String getPayCurrency() {
		return payCurrency;
	}
	public void setPayCurrency(String payCurrency) {
		this.payCurrency = payCurrency;
	}
	public double getFare() {
		return fare;
	}
	public void setFare(double fare) {
		this.fare = fare;
	}
	public String getFareBasis() {
		return fareBasis;
	}
	public void setFareBasis(String fareBasis) {
		this.fareBasis = fareBasis;
	}
	public String getIdno() {
		return idno;
	}
	public void setIdno(String idno) {
		this.idno = idno;
	}
	public int getPayment() {
		return payment;
	}
	public void setPayment(int payment) {
		this.payment = payment;
	}
	public String getAgentcode() {
		return agentcode;
	}
	public void setAgentcode(String agentcode) {
		this.agentcode = agentcode;
	}
	public String getCreditcardType() {
		return creditcardType;
	}
	public void setCreditcardType(String creditcardType) {
		this.creditcardType = creditcardType;
	}
	public String getCreditcardNo() {
		return creditcardNo;
	}
	public void setCreditcardNo(String creditcardNo) {
		this.creditcardNo = creditcardNo;
	}
	public String getCreditcardDate() {
		return creditcardDate;
	}
	public void setCreditcardDate(String creditcardDate) {
		this.creditcardDate = creditcardDate;
	}
	public String getCreditcardBackNo() {
		return creditcardBackNo;
	}
	public void setCreditcardBackNo(String creditcardBackNo) {
		this.creditcardBackNo = creditcardBackNo;
	}
	public String getPackageLimitAlow() {
		return packageLimitAlow;
	}
	public void setPackageLimitAlow(String packageLimitAlow) {
		this.packageLimitAlow = packageLimitAlow;
	}
	public double getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}
	/**
	 * Shares the tax list the same way as the segment list: callers get and set the underlying
	 * list, not a copy.
	 */
	public ArrayList<TaxInput> getTaxInputList() {
		return taxInputList;
	}
	public void setTaxInputList(ArrayList<TaxInput> taxInputList) {
		this.taxInputList = taxInputList;
	}

	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getAirlineCode() {
		return airlineCode;
	}
	public void setAirlineCode(String airlineCode) {
		this.airlineCode = airlineCode;
	}

	public boolean isOffshore() {
		return isOffshore;
	}
	public void setOffshore(boolean isOffshore) {
		this.isOffshore = isOffshore;
	}
	public String getOffshoreId() {
		return offshoreId;
	}
	public void setOffshoreId(String offshoreId) {
		this.offshoreId = offshoreId;
	}
	public String getTourcode() {
		return tourcode;
	}
	public void setTourcode(String tourcode) {
		this.tourcode = tourcode;
	}
	public String getIssueNo() {
		return issueNo;
	}
	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public String getChineseId() {
		return chineseId;
	}
	public void setChineseId(String chineseId) {
		this.chineseId = chineseId;
	}
	public String getApproveCode() {
		return approveCode;
	}
	public void setApproveCode(String approveCode) {
		this.approveCode = approveCode;
	}
	

}

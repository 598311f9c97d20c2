/*
 * Carries the inputs for pricing one passenger's ticket: the passenger, fare and tax figures,
 * payment and credit-card details, and a single route with an optional middle city and return-trip
 * ticket fields. It is a plain mutable holder with no logic. Every field has a non-null default,
 * so a caller that never sets a value reads an empty string, zero, "XX" or true rather than null.
 * Getters and setters read and write the fields directly, so whoever fills the object decides
 * which fields matter for a given request.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;

public class IssuePriceInput {
	private int passengerNo = 0;													// 乘客编号
	private String birthday = "";													//出生日期
	/**
	 * The four outbound and return ticket fields start as "XX" rather than empty, unlike the other
	 * string fields, so a value never set differs from one set to "".
	 */
	private String tktbefore = "XX";
	private String tktafter = "XX";
	private String returnTripTktbefore = "XX";
	private String returnTripTktafter = "XX";
	private String fareCalculation = "";											// 票面运价计算
	private String enbox = "";														// 税费计算标示
	private String payCurrency = "";												// 货币类型
	/**
	 * Amounts are held as double, so sums of fare, sell price and tax values can carry binary
	 * rounding; 0.00 is both the default and a possible real amount, so it cannot by itself show
	 * whether a fare was set.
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
	private double sellPrice = 0.00;													//销售价格
	/**
	 * The list starts empty, not null, so a caller can add taxes through getTaxInputList() without
	 * calling the setter first.
	 */
	private ArrayList<TaxInput> taxInputList = new ArrayList<TaxInput>();			// 税费信息集
	private String lastName = "";													// 姓
	private String firstName = "";													// 名
	private String airlineCode = "";												// 承运人（默认客户指定的主航空公司）
	private String rbd = "";														// 舱位等级（打折代码）
	private String departureCity = "";												// 出发城市三字码
	private String arrivalCity = "";												// 到达城市三字码
	private String midCity = "";													// 中间城市三字码
	/**
	 * The setter accepts any int without checking it against the two described values.
	 */
	private int trip = 0;														// 0=往返，1=单程
	
	/**
	 * Because the default is true, an object on which setOffshore(false) is never called reports
	 * that the permit is held.
	 */
	private boolean isOffshore = true;											// 是否有离岛证，true=有，false=没有
	private String offshoreId = "";												// 离岛证编号
	private String tourcode = "";													// 特种票价价格
	private String issueNo = "";													// 预订号
	/**
	 * Like trip, this is an unchecked int; the setter stores whatever is passed, including values
	 * outside 0 to 2.
	 */
	private int tktSegment = 0;		//0=不区分，1=出发，2=回程
	private String chineseId = "";
	private String approveCode = "";
	private String memberCardNo = "";
	
	
	
	
	public String getMemberCardNo() {
		return memberCardNo;
	}
	public void setMemberCardNo(String memberCardNo) {
		this.memberCardNo = memberCardNo;
	}
	public String getApproveCode() {
		return approveCode;
	}
	public void setApproveCode(String approveCode) {
		this.approveCode = approveCode;
	}
	public String getChineseId() {
		return chineseId;
	}
	public void setChineseId(String chineseId) {
		this.chineseId = chineseId;
	}
	public int getTktSegment() {
		return tktSegment;
	}
	public void setTktSegment(int tktSegment) {
		this.tktSegment = tktSegment;
	}
	public String getReturnTripTktbefore() {
		return returnTripTktbefore;
	}
	public void setReturnTripTktbefore(String returnTripTktbefore) {
		this.returnTripTktbefore = returnTripTktbefore;
	}
	public String getReturnTripTktafter() {
		return returnTripTktafter;
	}
	public void setReturnTripTktafter(String returnTripTktafter) {
		this.returnTripTktafter = returnTripTktafter;
	}
	public String getPackageLimitAlow() {
		return packageLimitAlow;
	}
	public void setPackageLimitAlow(String packageLimitAlow) {
		this.packageLimitAlow = packageLimitAlow;
	}
	/**
	 * Under JavaBeans naming, the boolean field isOffshore is exposed as the property "offshore"
	 * through isOffshore() and setOffshore().
	 */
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
	public String getTktbefore() {
		return tktbefore;
	}
	public double getSellPrice() {
		return sellPrice;
	}
	public String getDepartureCity() {
		return departureCity;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCreditcardDate(String creditcardDate) {
		this.creditcardDate = creditcardDate;
	}
	public void setMidCity(String midCity) {
		this.midCity = midCity;
	}
	/**
	 * Returns the held list itself, so adding or removing items through the result changes this
	 * object's tax data.
	 */
	public ArrayList<TaxInput> getTaxInputList() {
		return taxInputList;
	}
	/**
	 * Stores the given reference without copying; passing null replaces the default empty list,
	 * after which getTaxInputList() returns null.
	 */
	public void setTaxInputList(ArrayList<TaxInput> taxInputList) {
		this.taxInputList = taxInputList;
	}
	public String getPayCurrency() {
		return payCurrency;
	}
	public void setPayCurrency(String payCurrency) {
		this.payCurrency = payCurrency;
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
	public String getRbd() {
		return rbd;
	}
	public void setRbd(String rbd) {
		this.rbd = rbd;
	}
	public String getMidCity() {
		return midCity;
	}
	public void setDepartureCity(String departureCity) {
		this.departureCity = departureCity;
	}
	public String getArrivalCity() {
		return arrivalCity;
	}
	public void setArrivalCity(String arrivalCity) {
		this.arrivalCity = arrivalCity;
	}
	
	
	public int getTrip() {
		return trip;
	}
	public void setTrip(int trip) {
		this.trip = trip;
	}
	public String getCreditcardBackNo() {
		return creditcardBackNo;
	}
	public void setCreditcardBackNo(String creditcardBackNo) {
		this.creditcardBackNo = creditcardBackNo;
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
	public void setTktbefore(String tktbefore) {
		this.tktbefore = tktbefore;
	}
	public String getTktafter() {
		return tktafter;
	}
	public void setTktafter(String tktafter) {
		this.tktafter = tktafter;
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
	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}
}

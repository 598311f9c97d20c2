/*
 * Holds one passenger's booking details: name, birthday, identity and permit numbers, membership,
 * fare basis, gender, nationality and several yes/no flags, plus an optional attached InfantInput.
 * It is a plain mutable holder. Fields declared between methods behave the same as those at the
 * top, and each gets its initial value when the object is created.
 */
package com.dratefen.b2c.input;

public class PassengerInput{
	private String lastName = "";														//姓
	private String firstName = "";														//名
	private String birthday = "";														//出生年月日
	private String id = "";																//身份证号
	private String passport = "";														//护照
	private String memberCardNo = "";													//会员卡号
	private String times = "";												
	private String mtps = "";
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

	private String employeeNo = "";														//工号
	/**
	 * passengerType and nationalKind both default to 1, not 0, so a passenger whose type is never
	 * set still reads 1; the setters accept any int.
	 */
	private int passengerType = 1;														//乘客类型
	private String farebasis = "";														//运价基础元素
	private String permitCardNo = "";													//台胞证号
	private String gender = "";															//性别
	private String nationalityCode = "";												//证件国籍
	private int nationalKind = 1;														//乘客国籍类型
	private boolean addPspt = false;													//是否接收附注
	private String memberCardType = "";													//会员卡类型
	private boolean isDisability = false;												//是否残障旅客
	private boolean isAccompany = false;												//是否无成人陪伴儿童 
	/**
	 * As with isDisability and isAccompany, the setter drops the is prefix, so bean tools see
	 * properties named disability, accompany and WCHC.
	 */
	private boolean isWCHC = false;	
	/**
	 * haveInfant and infantInput are set separately, and infantInput has no initializer. Nothing
	 * here keeps the two in step, so haveInfant can be true while getInfantInput() still returns
	 * null, or the reverse.
	 */
	private boolean haveInfant = false;	
	private InfantInput infantInput;
	
	public boolean isWCHC() {
		return isWCHC;
	}
	public void setWCHC(boolean isWCHC) {
		this.isWCHC = isWCHC;
	}
	public boolean isHaveInfant() {
		return haveInfant;
	}
	public void setHaveInfant(boolean haveInfant) {
		this.haveInfant = haveInfant;
	}
	public InfantInput getInfantInput() {
		return infantInput;
	}
	public void setInfantInput(InfantInput infantInput) {
		this.infantInput = infantInput;
	}
	/**
	 * Defaults to 0. IssuePriceInput, IssueTicketInput and SSRNeedInput each carry a passengerNo
	 * of the same name, but nothing in these classes links the values.
	 */
	private int passengerNo = 0;														//乘客编号
		
	public int getPassengerNo() {
		return passengerNo;
	}
	public void setPassengerNo(int passengerNo) {
		this.passengerNo = passengerNo;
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
	public boolean isAddPspt() {
		return addPspt;
	}
	public void setAddPspt(boolean addPspt) {
		this.addPspt = addPspt;
	}
	public String getFarebasis() {
		return farebasis;
	}
	public void setFarebasis(String farebasis) {
		this.farebasis = farebasis;
	}
	public int getPassengerType() {
		return passengerType;
	}
	public void setPassengerType(int passengerType) {
		this.passengerType = passengerType;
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
}

/*
 * Holds the details of one infant linked to a passenger by number: birthday, first and last name,
 * id and passport, all as plain text with no format checks.
 */
package com.dratefen.b2c.input;

/**
 * The infant carried by one passenger. Strings start as "" and the passenger number at 0.
 */
public class InfantInput {
	/**
	 * Number of the carrying passenger; the class offers a setter for it but no getter.
	 */
	private int noPassenger = 0;
	private String birthday = "";
	private String iFirstName = "";
	private String iLastName = "";
	private String id = "";
	private String passport = "";

	public void setNoPassenger(int noPassenger) {
		this.noPassenger = noPassenger;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getiFirstName() {
		return iFirstName;
	}
	public void setiFirstName(String iFirstName) {
		this.iFirstName = iFirstName;
	}
	public String getiLastName() {
		return iLastName;
	}
	public void setiLastName(String iLastName) {
		this.iLastName = iLastName;
	}
	public String getId() {
		return id;
	}
	public String getPassport() {
		return passport;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
}

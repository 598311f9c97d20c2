/*
 * Holds one contact line of a PNR: its serial number, type, content and person, with no checks on
 * any value.
 */
package com.dratefen.b2c.output.info;

/**
 * One contact element of a PNR. Strings start as "" and the serial number at 0.
 */
public class ContactInfo {
	/**
	 * Order number of the contact within its PNR; stays 0 until set, so an unset contact cannot be
	 * told apart from one numbered 0.
	 */
	private int serialNo = 0;
	private String contactType = "";
	private String contactContent = "";
	private String contactPerson = "";

	public int getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(int serialNo) {
		this.serialNo = serialNo;
	}
	public String getContactType() {
		return contactType;
	}
	public void setContactType(String contactType) {
		this.contactType = contactType;
	}
	public String getContactContent() {
		return contactContent;
	}
	public void setContactContent(String contactContent) {
		this.contactContent = contactContent;
	}
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
}

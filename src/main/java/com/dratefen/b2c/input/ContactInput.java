/*
 * Mutable contact entry holding a serial number, type, content and person. Its setter translates
 * an incoming contact-type keyword into a stored code, and the class also acts as a Comparator
 * that sorts entries by serialNo in descending order.
 */
package com.dratefen.b2c.input;

import java.util.Comparator;

public class ContactInput implements Comparator<ContactInput> {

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

    /**
     * Maps EMAIL, CEL, B, H, T and F to fixed codes, and maps any other value, including an empty
     * string, to the same code as CEL. As a result getContactType returns the code, not the
     * keyword passed in. A null argument throws NullPointerException at equals.
     */
    public void setContactType(String contactType) {
        if (contactType.equals("EMAIL"))
            this.contactType = "P02";
        else if (contactType.equals("CEL"))
            this.contactType = "7";
        else if (contactType.equals("B"))
            this.contactType = "3";
        else if (contactType.equals("H"))
            this.contactType = "4";
        else if (contactType.equals("T"))
            this.contactType = "6";
        else if (contactType.equals("F"))
            this.contactType = "P01"; // FAX
        else 
            this.contactType = "7"; // default is CEL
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

    /**
     * The order is reversed: serial numbers 3 and 5 compare as 1, so a sort puts 5 first. The
     * instance the method is called on is not used.
     */
    @Override
    public int compare(ContactInput o1, ContactInput o2) {
        if (o1.getSerialNo() < o2.getSerialNo())
            return 1;

        if (o1.getSerialNo() > o2.getSerialNo())
            return -1;

        return 0;
    }

}

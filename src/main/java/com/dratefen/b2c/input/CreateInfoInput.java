/*
 * Mutable booking-creation data: a receiver, several phone numbers with matching contact names, a
 * fax, an email, a ticketing time-limit date and time, and free-text remarks. selfCheck validates
 * the required fields and their formats and returns a list of error texts that is empty when
 * everything passes, so its result reflects only values set before it runs.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;

public class CreateInfoInput {

    private String receiver = "";

    private String officePhone = "";

    private String homePhone = "";

    private String mobilPhone = "";

    private String agentPhone = "";

    private String fax = "";

    private String email = "";

    private String officeContact = "";

    private String homeContact = "";

    private String mobilContact = "";

    private String agentContact = "";

    private String tktLimitDate = ""; //出票期限日

    private String tktLimitTime = ""; //出票期限時間

    /**
     * Starts empty, and selfCheck does not examine the remarks.
     */
    private ArrayList<String> remarkList = new ArrayList<String>();

    /**
     * Collects every problem instead of stopping at the first, adding messages in check order. A
     * null passed to any of the checked setters makes this method throw NullPointerException at
     * equals or length.
     */
    public ArrayList<String> selfCheck() {
        ArrayList<String> otherMessageList = new ArrayList<String>();

        String msg = "";
        // All three required fields must be non-empty before the phone check runs. If any is
        // empty, only the required-fields message is added here, and the format checks below still
        // run.
        if (!receiver.equals("") && !tktLimitDate.equals("") && !tktLimitTime.equals("")) {
            // Email does not count toward this check, so when email is the only contact value set,
            // the phone message is added.
            if (officePhone.equals("") && homePhone.equals("") && mobilPhone.equals("") && agentPhone.equals("") && fax.equals("")) {
                msg = "各項電話資料必須至少填一種!!!";
                otherMessageList.add(msg);
            }
        } else {
            msg = "receiver,tktLimitDate,tktLimitTime為必填";
            otherMessageList.add(msg);
        }

        // Accepts one or two digits followed by three capital letters, for example 5JAN or 15JAN,
        // while 123JAN fails the pattern. An empty value fails the length test, so a missing date
        // produces both this message and the required-fields message.
        if (tktLimitDate.length() < 4 || tktLimitDate.length() > 5 || !tktLimitDate.matches("\\d{1,2}[A-Z]{3}")) {
            msg = "tktLimitDate 格式錯誤!!";
            otherMessageList.add(msg);
        }
        // Requires exactly four digits, so 0930 passes and 930, with length 3, is rejected.
        if (tktLimitTime.length() != 4 || !tktLimitTime.matches("\\d{4}")) {
            msg = "tktLimitTime 格式錯誤!!";
            otherMessageList.add(msg);
        }

        return otherMessageList;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getMobilPhone() {
        return mobilPhone;
    }

    public void setMobilPhone(String mobilPhone) {
        this.mobilPhone = mobilPhone;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOfficeContact() {
        return officeContact;
    }

    public void setOfficeContact(String officeContact) {
        this.officeContact = officeContact;
    }

    public String getHomeContact() {
        return homeContact;
    }

    public void setHomeContact(String homeContact) {
        this.homeContact = homeContact;
    }

    public String getMobilContact() {
        return mobilContact;
    }

    public void setMobilContact(String mobilContact) {
        this.mobilContact = mobilContact;
    }

    public String getAgentContact() {
        return agentContact;
    }

    public void setAgentContact(String agentContact) {
        this.agentContact = agentContact;
    }

    public String getTktLimitDate() {
        return tktLimitDate;
    }

    public void setTktLimitDate(String tktLimitDate) {
        this.tktLimitDate = tktLimitDate;
    }

    public String getTktLimitTime() {
        return tktLimitTime;
    }

    public void setTktLimitTime(String tktLimitTime) {
        this.tktLimitTime = tktLimitTime;
    }

    public ArrayList<String> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(ArrayList<String> remarkList) {
        this.remarkList = remarkList;
    }

}

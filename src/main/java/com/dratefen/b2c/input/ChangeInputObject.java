/*
 * Mutable request to change an existing booking identified by pnr: the receiver, a replacement
 * ticketing time limit, and lists of new segments, contacts, passenger SSRs, needed SSRs and
 * remarks. Each list starts empty rather than null, so a caller can add items through its getter
 * without first setting a list, while each setter replaces the list reference outright.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;

public class ChangeInputObject {

    private String pnr = "";

    private String receiver = "";

    /**
     * The getter returns this same list, so adding to the returned list changes the request
     * directly.
     */
    private ArrayList<NewSegmentInput> newSegmentInputList = new ArrayList<NewSegmentInput>();

    /**
     * The new limit date and time are kept as text, and nothing here checks their format, unlike
     * CreateInfoInput.selfCheck for its own limit fields.
     */
    private String newTktLimitDate = "";

    private String newTktLimitTime = "";

    /**
     * ContactInput implements a Comparator that orders by serialNo with the highest first, but
     * this list is not sorted here.
     */
    private ArrayList<ContactInput> contactInputList = new ArrayList<ContactInput>();

    private ArrayList<SSRPaxInput> ssrPaxInputList = new ArrayList<SSRPaxInput>();

    private ArrayList<SSRNeedInput> ssrNeedInputList = new ArrayList<SSRNeedInput>();

    private ArrayList<RemarkInput> remarkInputList = new ArrayList<RemarkInput>();

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public ArrayList<NewSegmentInput> getNewSegmentInputList() {
        return newSegmentInputList;
    }

    /**
     * A null argument is stored as is, after which the getter returns null instead of an empty
     * list.
     */
    public void setNewSegmentInputList(ArrayList<NewSegmentInput> newSegmentInputList) {
        this.newSegmentInputList = newSegmentInputList;
    }

    public String getNewTktLimitDate() {
        return newTktLimitDate;
    }

    public void setNewTktLimitDate(String newTktLimitDate) {
        this.newTktLimitDate = newTktLimitDate;
    }

    public String getNewTktLimitTime() {
        return newTktLimitTime;
    }

    public void setNewTktLimitTime(String newTktLimitTime) {
        this.newTktLimitTime = newTktLimitTime;
    }

    public ArrayList<ContactInput> getContactInputList() {
        return contactInputList;
    }

    public void setContactInputList(ArrayList<ContactInput> contactInputList) {
        this.contactInputList = contactInputList;
    }

    public ArrayList<SSRPaxInput> getSsrPaxInputList() {
        return ssrPaxInputList;
    }

    public void setSsrPaxInputList(ArrayList<SSRPaxInput> ssrPaxInputList) {
        this.ssrPaxInputList = ssrPaxInputList;
    }

    public ArrayList<SSRNeedInput> getSsrNeedInputList() {
        return ssrNeedInputList;
    }

    public void setSsrNeedInputList(ArrayList<SSRNeedInput> ssrNeedInputList) {
        this.ssrNeedInputList = ssrNeedInputList;
    }

    public ArrayList<RemarkInput> getRemarkInputList() {
        return remarkInputList;
    }

    public void setRemarkInputList(ArrayList<RemarkInput> remarkInputList) {
        this.remarkInputList = remarkInputList;
    }

}

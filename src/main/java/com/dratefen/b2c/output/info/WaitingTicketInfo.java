/*
 * Holds a passenger's ticket details as mutable fields: itinerary text, a list of
 * TicketSegmentInfo entries, two passenger name fields and an e-ticket number, with only getters
 * and setters.
 */
package com.dratefen.b2c.output.info;

import java.util.ArrayList;

public class WaitingTicketInfo {
    public String getItineraryStr() {
        return itineraryStr;
    }

    public void setItineraryStr(String itineraryStr) {
        this.itineraryStr = itineraryStr;
    }

    public ArrayList<TicketSegmentInfo> getTktSegmentInfoList() {
        // Returns the stored list itself, so adding segments through it changes this object.
        return tktSegmentInfoList;
    }

    public void setTktSegmentInfoList(ArrayList<TicketSegmentInfo> tktSegmentInfoList) {
        this.tktSegmentInfoList = tktSegmentInfoList;
    }

    /**
     * Defaults are empty strings and an empty list, so unset fields read blank, not null; setters
     * store null if passed null.
     */
    private String itineraryStr = "";
    private ArrayList<TicketSegmentInfo> tktSegmentInfoList = new ArrayList<>();

    public String getPassengerName() {
        return passengerName;
    }
    public String getPassengerChtName() { return passengerChtName; }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPassengerChtName(String passengerChtName) {
        this.passengerChtName = passengerChtName;
    }

    private String passengerName = "";
    private String passengerChtName = "";

    public String geteTicketNo() {
        return eTicketNo;
    }

    public void seteTicketNo(String eTicketNo) {
        this.eTicketNo = eTicketNo;
    }

    private String eTicketNo = "";
}

/*
 * Holds a PNR parsed from a host response: the raw host text, then lists of passengers, segments,
 * contacts, remarks, paper tickets, SSR needs and infants, plus booking flags and OT numbers.
 * Every string and list field is given an empty starting value, so a new instance has no null
 * lists. Setters store whatever reference they are given, including null. toString walks the
 * passenger, infant, itinerary, remark and contact lists in that order, nesting each passenger's
 * SSR and ticket entries. It leaves out hostContent, paper tickets, SSR needs, hasTST,
 * qualifierOTNumber and groupCount.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.ContactInfo;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.InfantInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PaperTicketInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.output.info.RemarkInfo;
import com.dratefen.b2c.output.info.SSRNeedInfo;
import com.dratefen.b2c.output.info.SSRPaxInfo;

import java.util.ArrayList;

public class PNROutput {

	private String hostContent = "";//Host response message
	
	private String pnr = "";
	private String tktLimitTime = "";
	private String tktLimitDate = "";
	private String ownerAirline = "";//airline code with 2 Letter
	/**
	 * Getters return these live lists, so callers filling the PNR add to them directly instead of
	 * building new ones.
	 */
	private ArrayList<PassengerInfo> passengerInfoList = new ArrayList<PassengerInfo>();
	private ArrayList<ItineraryInfo> itineraryInfoList = new ArrayList<ItineraryInfo>();
	private ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
	private ArrayList<RemarkInfo> remarkInfoList = new ArrayList<RemarkInfo>();
	private ArrayList<PaperTicketInfo> paperTicketInfoList = new ArrayList<PaperTicketInfo>();
	private ArrayList<SSRNeedInfo> ssrNeedInfoList = new ArrayList<SSRNeedInfo>();
	private ArrayList<InfantInfo> infantInfoList = new ArrayList<InfantInfo>();
	private boolean hasInfant = false;
	private String bookTime="";
	private String bookDate="";
	/**
	 * Has no initializer, so it starts false like the other flags.
	 */
	private boolean isTicket;
	private boolean hasTST = false;
	private String qualifierOTNumber = "";
	/**
	 * Its name starts with an upper-case letter, which is why the setter can assign it without
	 * "this.". The parameter differs only in the case of its first letter.
	 */
	private ArrayList<String> TKOKOTNumberList = new ArrayList<>();
	private String groupFEqualifierOTNumber = "";
	private String groupFTqualifierOTNumber = "";
	public String getGroupFTqualifierOTNumber() {
		return groupFTqualifierOTNumber;
	}
	public void setGroupFTqualifierOTNumber(String groupFTqualifierOTNumber) {
		this.groupFTqualifierOTNumber = groupFTqualifierOTNumber;
	}
	public ArrayList<String> getTKOKOTNumberList() {
		return TKOKOTNumberList;
	}
	public void setTKOKOTNumberList(ArrayList<String> tKOKOTNumberList) {
		TKOKOTNumberList = tKOKOTNumberList;
	}
	public String getGroupFEqualifierOTNumber() {
		return groupFEqualifierOTNumber;
	}
	public void setGroupFEqualifierOTNumber(String groupFEqualifierOTNumber) {
		this.groupFEqualifierOTNumber = groupFEqualifierOTNumber;
	}
	private String officeid = "";
	private boolean isGroup = false;
	public boolean isGroup() {
		return isGroup;
	}
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	private boolean hasCBBG = false;
	private String approveCode = "";
	/**
	 * Defaults to 0 when never set, and toString does not print it.
	 */
	private int groupCount;
	public int getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}
	
	public String getApproveCode() {
		return approveCode;
	}
	public void setApproveCode(String approveCode) {
		this.approveCode = approveCode;
	}
	public boolean isHasCBBG() {
		return hasCBBG;
	}
	public void setHasCBBG(boolean hasCBBG) {
		this.hasCBBG = hasCBBG;
	}

	public String getOfficeid() {
		return officeid;
	}
	public void setOfficeid(String officeid) {
		this.officeid = officeid;
	}
	public String getQualifierOTNumber() {
		return qualifierOTNumber;
	}
	public void setQualifierOTNumber(String qualifierOTNumber) {
		this.qualifierOTNumber = qualifierOTNumber;
	}
	public boolean isHasTST() {
		return hasTST;
	}
	public void setHasTST(boolean hasTST) {
		this.hasTST = hasTST;
	}

	public ArrayList<InfantInfo> getInfantInfoList() {
		return infantInfoList;
	}
	public void setInfantInfoList(ArrayList<InfantInfo> infantInfoList) {
		this.infantInfoList = infantInfoList;
	}
	public boolean isTicket() {
		return isTicket;
	}
	public void setTicket(boolean isTicket) {
		this.isTicket = isTicket;
	}
	public String getBookTime() {
		return bookTime;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public String getBookDate() {
		return bookDate;
	}
	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}
	public ArrayList<PaperTicketInfo> getPaperTicketInfoList() {
		return paperTicketInfoList;
	}
	public void setPaperTicketInfoList(ArrayList<PaperTicketInfo> paperTicketInfoList) {
		this.paperTicketInfoList = paperTicketInfoList;
	}
	public boolean isHasInfant() {
		return hasInfant;
	}
	public void setHasInfant(boolean hasInfant) {
		this.hasInfant = hasInfant;
	}
	public ArrayList<SSRNeedInfo> getSsrNeedInfoList() {
		return ssrNeedInfoList;
	}
	public void setSsrNeedInfoList(ArrayList<SSRNeedInfo> ssrNeedInfoList) {
		this.ssrNeedInfoList = ssrNeedInfoList;
	}
	public String getHostContent() {
		return hostContent;
	}
	public void setHostContent(String hostContent) {
		this.hostContent = hostContent;
	}
	public String getPnr() {
		return pnr;
	}
	public void setPnr(String pnr) {
		this.pnr = pnr;
	}
	public String getTktLimitTime() {
		return tktLimitTime;
	}
	public void setTktLimitTime(String tktLimitTime) {
		this.tktLimitTime = tktLimitTime;
	}
	public String getTktLimitDate() {
		return tktLimitDate;
	}
	public void setTktLimitDate(String tktLimitDate) {
		this.tktLimitDate = tktLimitDate;
	}
	public String getOwnerAirline() {
		return ownerAirline;
	}
	public void setOwnerAirline(String ownerAirline) {
		this.ownerAirline = ownerAirline;
	}
	public ArrayList<PassengerInfo> getPassengerInfoList() {
		return passengerInfoList;
	}
	public void setPassengerInfoList(ArrayList<PassengerInfo> passengerInfoList) {
		this.passengerInfoList = passengerInfoList;
	}
	public ArrayList<ItineraryInfo> getItineraryInfoList() {
		return itineraryInfoList;
	}
	public void setItineraryInfoList(ArrayList<ItineraryInfo> itineraryInfoList) {
		this.itineraryInfoList = itineraryInfoList;
	}
	public ArrayList<ContactInfo> getContactInfoList() {
		return contactInfoList;
	}
	public void setContactInfoList(ArrayList<ContactInfo> contactInfoList) {
		this.contactInfoList = contactInfoList;
	}
	public ArrayList<RemarkInfo> getRemarkInfoList() {
		return remarkInfoList;
	}
	public void setRemarkInfoList(ArrayList<RemarkInfo> remarkInfoList) {
		this.remarkInfoList = remarkInfoList;
	}
	
	@Override
	public String toString() {
		// Builds the report in a fixed order: header fields, then passengers, infants, itinerary,
		// remarks and contacts. A section banner is printed even when its list is empty.
		StringBuffer sb = new StringBuffer();
		sb.append("PNR:").append(pnr).append("\n");
		sb.append("OfficeID:").append(officeid).append("\n");
		sb.append("BookDate:").append(bookDate).append("\n");
		sb.append("BookTime:").append(bookTime).append("\n");
		sb.append("tktLimitDate:").append(tktLimitDate).append("\n");
		sb.append("tktLimitTime:").append(tktLimitTime).append("\n");
		// These four values share one line, separated by "/". With defaults the line reads
		// "hasInfant:false/hasCBBG:false/isTicket:false/ownerAirline:".
		sb.append("hasInfant:").append(hasInfant).append("/");
		sb.append("hasCBBG:").append(hasCBBG).append("/");
		sb.append("isTicket:").append(isTicket).append("/");
		sb.append("ownerAirline:").append(ownerAirline).append("\n");
		sb.append("ApproveCode:").append(approveCode).append("\n");
		// Numbers are joined with a trailing comma and no line break. For example, ["1","2"] gives
		// "TKOKNumber:1,2,isGroup:false", and an empty list gives "TKOKNumber:isGroup:false".
		sb.append("TKOKNumber:");
		// Throws NullPointerException if setTKOKOTNumberList was given null, as do the later loops
		// over lists set to null.
		for(String num : TKOKOTNumberList) {
			sb.append(num).append(",");
		}//for
		sb.append("isGroup:").append(isGroup).append("\n");
		sb.append("GroupENOTNumber:").append(groupFEqualifierOTNumber).append("\n");
		sb.append("GroupTourCodeOTNumber:").append(groupFTqualifierOTNumber).append("\n");
		sb.append("==============Passenger===========================================\n");
		for(PassengerInfo psg : getPassengerInfoList()) {
			sb.append("PassengerNo:").append(psg.getPassengerNo()).append("/");
			sb.append("PassengerName:").append(psg.getPassengerName()).append("/");
			sb.append("PassengerChtName:").append(psg.getPassengerChtName()).append("/");
			sb.append("PassengerType:").append(psg.getPassengerType()).append("/");
			sb.append("FP Number:").append(psg.getFPqualifierOTNumber()).append("/");
			sb.append("FE Number:").append(psg.getFEqualifierOTNumber()).append("/");
			sb.append("FT Number:").append(psg.getFTqualifierOTNumber()).append("\n");
			// Each SSR entry gets its own line ending in " / \n", printed right under its
			// passenger's summary line.
			for(SSRPaxInfo ssr : psg.getSsrPaxInfoList()) {
				sb.append("SerialNo:").append(ssr.getSerialNo()).append(" / ");
				sb.append("SpecialType:").append(ssr.getSpecialType()).append(" / ");
				sb.append("SpecialKind:").append(ssr.getSpecialKind()).append(" / ");
				sb.append("SpecialStatus:").append(ssr.getSpecialStatus()).append(" / ");
				sb.append("ID:").append(ssr.getId()).append(" / ");
				sb.append("Birthday:").append(ssr.getBirthday()).append(" / \n");
			}//for SSR
			// The "TKT Info:" header appears for every passenger, even one with no tickets.
			sb.append("TKT Info:\n");
			for(ETicketInfo tkt : psg.getTicketInfoList()) {
				sb.append("SerialNo:").append(tkt.getSerialNo()).append(" / ");
				sb.append("TicketNo:").append(tkt.getTicketNo()).append(" / ");
				sb.append("PassnegerNo:").append(tkt.getPassnegerNo()).append(" / ");
				sb.append("OTNo:").append(tkt.getQualifierOTNumber()).append(" / ");
				sb.append("TicketType:").append(tkt.getTicketType()).append(" / \n");
			}//for TKT
		}//for
		sb.append("==============Infant Passenger===========================================\n");
		// Infants are listed separately from adults. Each one is linked back by its adult number
		// rather than being nested under the adult's block.
		for(InfantInfo psg : getInfantInfoList()) {
			sb.append("Adult No:").append(psg.getAdultNo()).append("/");
			sb.append("PassengerName:").append(psg.getInfantName()).append("/");
			sb.append("PassengerChtName:").append(psg.getInfantChtName()).append("/");
			sb.append("Infant No:").append(psg.getInfantNo()).append("/");
			sb.append("Infant Birthday:").append(psg.getBirthday()).append("/");
			sb.append("\n");
			sb.append("Infant TKT Info:\n");
			for(ETicketInfo tkt : psg.getTicketInfoList()) {
				sb.append("SerialNo:").append(tkt.getSerialNo()).append(" / ");
				sb.append("TicketNo:").append(tkt.getTicketNo()).append(" / ");
				sb.append("PassnegerNo:").append(tkt.getPassnegerNo()).append(" / ");
				sb.append("OTNo:").append(tkt.getQualifierOTNumber()).append(" / ");
				sb.append("TicketType:").append(tkt.getTicketType()).append(" / \n");
			}//for Infant TKT
		}//for		
		// Adds a blank line so the itinerary banner is separated from the last infant ticket line.
		sb.append("\n");
		sb.append("==============Itinerary===========================================\n");
		for(ItineraryInfo itin : getItineraryInfoList()) {
			sb.append("SegNo:").append(itin.getSegmentNo()).append(" / ");
			sb.append("DepCity:").append(itin.getDepartureCity()).append(" / ");
			sb.append("ArrCity:").append(itin.getArrivalCity()).append(" / ");
			// Year, month, day and time are joined exactly as the getters return them, with no
			// padding or checks, so any form stored in ItineraryInfo shows up verbatim.
			sb.append("DepDateTime:").append(itin.getDepartureYear()+"-"+itin.getDepartureMonth()+"-"+itin.getDepartureDay()+" "+itin.getDepartureTime()).append(" / ");
			sb.append("ArrDateTime:").append(itin.getArrivalYear()+"-"+itin.getArrivalMonth()+"-"+itin.getArrivalDay()+" "+itin.getArrivalTime()).append(" / ");
			// Airline code and flight number are joined with no separator, so code "AB" with
			// number "123" prints "AB123".
			sb.append("FlightNo:").append(itin.getAirlineCode()+itin.getFlightNumber()).append(" / ");
			sb.append("RBD:").append(itin.getRbd()).append(" / ");
			sb.append("Status:").append(itin.getSegmentStatus()).append(" / ");
			sb.append("PersonAmount:").append(itin.getPersonAmount()).append(" / ");
			sb.append("\n");
		}//for
		sb.append("==============Remark===========================================\n");
		for(RemarkInfo rm : getRemarkInfoList()) {
			sb.append("SerialNo:").append(rm.getSerialNo()).append(" / ");
			sb.append("RemarkContent:").append(rm.getRemarkContent()).append("\n");
		}//for
		sb.append("==============Contact===========================================\n");
		for(ContactInfo cont : getContactInfoList()) {
			sb.append("SerialNo:").append(cont.getSerialNo()).append(" / ");
			sb.append("ContactType:").append(cont.getContactType()).append(" / ");
			sb.append("ContactPerson:").append(cont.getContactPerson()).append(" / ");
			// Each contact line ends in " \n ", so every following contact line starts with a
			// space.
			sb.append("ContactContent:").append(cont.getContactContent()).append(" \n ");
		}//for
		
		return sb.toString();
	}

	
}

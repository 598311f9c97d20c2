/*
 * Converts a PNR reply document into a PNROutput in a single pass of parseToPNROutput. The locator
 * and office id are copied first, and everything else is read only when the first reservation
 * carries a date. Air segments are built first, then passengers and their infants, which are
 * sorted by passenger number. Only after that are the data elements scanned, because ticket,
 * payment, FE/FT, SSR and OSI elements attach to passengers and infants already in the output by
 * matching PT reference numbers. Some later elements overwrite or enrich earlier results, such as
 * OPC and TK XL sharing the ticket-limit fields and CEL remarks updating Cell contacts.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ContactInfo;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.InfantInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.output.info.RemarkInfo;
import com.dratefen.b2c.output.info.SSRPaxInfo;
import com.dratefen.b2c.value.ConstantValue;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.ReferencingDetailsType111975C;
import com.dalrotia.xml.pnracc_14_1_1a.TravellerNameDetailsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

public class AnalysisPNR {
	private ArrayList<ItineraryInfo> itineraryInfoList = new ArrayList<ItineraryInfo>();
	private ArrayList<PassengerInfo> passengerInfoList = new ArrayList<PassengerInfo>();
	private ArrayList<InfantInfo> infantInfoList = new ArrayList<InfantInfo>();

	/**
	 * Each call builds a fresh PNROutput from the reply. Integer.parseInt and the substring calls
	 * throw on short or non-numeric text, and nothing here catches those exceptions, so malformed
	 * replies surface to the caller.
	 */
	public PNROutput parseToPNROutput(PNRReplyDocument reply) throws Exception{
		PNROutput out = new PNROutput();
		// Only the first PNR header and its first reservation are read; that reservation's control
		// number becomes the locator.
		out.setPnr(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo()
				.getReservationArray(0).getControlNumber());
		out.setOfficeid(reply.getPNRReply().getSecurityInformation()
				.getResponsibilityInformation().getOfficeId());
		// When the first reservation has no date, the method returns with only the locator and
		// office id set, and all itinerary, passenger and element parsing is skipped.
		if(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo()
				.getReservationArray(0).getDate() != null){
			// The booking time is the raw toString of the reservation time value and is not
			// reformatted like the other times.
			out.setBookDate(ApiConvertor.toJavaDateString(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo()
					.getReservationArray(0).getDate()));
			out.setBookTime(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo()
					.getReservationArray(0).getTime().toString());
			// The owner airline is a fixed code and is not read from the reply.
			out.setOwnerAirline("AE");
			// tst判断
			if(reply.getPNRReply().getTstDataArray() != null
					&& reply.getPNRReply().getTstDataArray().length > 0){
				out.setHasTST(true);
			}
			// 行程信息
			if(reply.getPNRReply().getOriginDestinationDetailsArray().length != 0){
				for(int i = 0; i < reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray().length; i++){
					if(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
							.getElementManagementItinerary().getSegmentName().equals("AIR")){
						ItineraryInfo itin = new ItineraryInfo();
						itin.setSegmentNo(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getElementManagementItinerary().getReference().getNumber().intValue());
						// DepDate is read as DDMMYY: characters 0-2 give the day, 2-4 the month,
						// and 4-6 a two-digit year that is added to 2000. For example, "150324"
						// gives day 15, month 3 and year 2024.
						itin.setDepartureYear(2000 + Integer.parseInt(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getDepDate().substring(4, 6)));
						itin.setDepartureMonth(Integer.parseInt(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getDepDate().substring(2, 4)));
						itin.setDepartureDay(Integer.parseInt(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getDepDate().substring(0, 2)));
						String deptime = reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getDepTime();
						// A four-digit time such as "0930" becomes "09:30"; the text needs at
						// least two characters.
						itin.setDepartureTime(deptime.substring(0, 2) + ":" + deptime.substring(2));
						// ArrDate uses the same DDMMYY layout and the same 2000 offset as the
						// departure date.
						itin.setArrivalYear(2000 + Integer.parseInt(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getArrDate().substring(4, 6)));
						itin.setArrivalMonth(Integer.parseInt(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getArrDate().substring(2, 4)));
						itin.setArrivalDay(Integer.parseInt(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getArrDate().substring(0, 2)));
						String arrtime = reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProduct().getArrTime();
						itin.setArrivalTime(arrtime.substring(0, 2) + ":" + arrtime.substring(2));
						itin.setDepartureCity(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getBoardpointDetail().getCityCode());
						itin.setArrivalCity(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getOffpointDetail().getCityCode());
						itin.setAirlineCode(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getCompanyDetail().getIdentification());
						itin.setFlightNumber(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProductDetails().getIdentification());
						// Cabin and RBD are both taken from the class of service, so they always
						// hold the same value.
						itin.setCabin(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProductDetails().getClassOfService());
						itin.setRbd(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getProductDetails().getClassOfService());
						// canEticket is true only when the type detail is exactly "ET".
						itin.setCanEticket(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getTravelProduct().getTypeDetail().getDetail().equals("ET"));
						itin.setPersonAmount(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getRelatedProduct().getQuantity().intValue());
						itin.setSegmentStatus(reply.getPNRReply().getOriginDestinationDetailsArray(0).getItineraryInfoArray(i)
								.getRelatedProduct().getStatusArray(0));
						out.getItineraryInfoList().add(itin);
					}
				}
			}
			// 乘客信息
			for(int i = 0; i < reply.getPNRReply().getTravellerInfoArray().length; i++){
				if(reply.getPNRReply().getTravellerInfoArray(i).getElementManagementPassenger().getSegmentName().equals("NG"))
				{
						out.setGroup(true);
					// The group count is the quantity on the first passenger data entry of the
					// "NG" element.
					if(reply.getPNRReply().getTravellerInfoArray(i).getPassengerDataArray() != null){
						int groupcount = reply.getPNRReply().getTravellerInfoArray(i).getPassengerDataArray()[0].getTravellerInformation().getTraveller().getQuantity().intValue();
						out.setGroupCount(groupcount);
					}
				}
				if(reply.getPNRReply().getTravellerInfoArray(i).getElementManagementPassenger().getSegmentName().equals("NM"))
				{
					// This reference number becomes the passenger number that later PT references
					// are matched against.
					int psgno = reply.getPNRReply().getTravellerInfoArray(i).getElementManagementPassenger().getReference().getNumber().intValue();
					PNRReplyDocument.PNRReply.TravellerInfo.EnhancedPassengerData[] psgdataArry= reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray();
					PassengerInfo psg = new PassengerInfo();
					psg.setPassengerNo(psgno);
					// CBBG判断
					String idcode = reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray(0)
							.getEnhancedTravellerInformation().getTravellerNameInfo().getTravellerIdentificationCode();
					if((idcode != null) && idcode.indexOf("CBBG") != -1){
						out.setHasCBBG(true);
					}
					TravellerNameDetailsType[] nameArry = reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray(0)
							.getEnhancedTravellerInformation().getOtherPaxNamesDetailsArray();
					// Each name detail is joined as SURNAME/GIVEN. Text made only of ASCII
					// letters, slashes and spaces goes to passengerName, and anything else, such
					// as Chinese characters, goes to passengerChtName. When there are several
					// details, the last one of each kind wins; for example, "ZHANG/SAN" becomes
					// passengerName.
					for(int j = 0; j < nameArry.length; j++)
					{
						TravellerNameDetailsType namedetail = nameArry[j];
						String name = namedetail.getSurname() + "/" + namedetail.getGivenName();
						if(Pattern.matches("^([a-zA-Z/ ]+)$",name)){
							psg.setPassengerName(name);
						}
						else {
							psg.setPassengerChtName(name);	
						}
					}
					String type = reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray(0)
							.getEnhancedTravellerInformation().getTravellerNameInfo().getType();
					// Every passenger starts as ADULT; OS elements parsed later may change the
					// type to child, senior, disability or accompany.
					psg.setPassengerType(ConstantValue.ADULT);
					out.getPassengerInfoList().add(psg);
					// 婴儿父子关系
					if(psgdataArry.length > 1){
						InfantInfo infpsg = new InfantInfo();
						nameArry = reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray(1)
								.getEnhancedTravellerInformation().getOtherPaxNamesDetailsArray();
						for(int j = 0; j < nameArry.length; j++)
						{
							TravellerNameDetailsType namedetail = nameArry[j];
							String name = namedetail.getSurname() + "/" + namedetail.getGivenName();
							if(Pattern.matches("^([a-zA-Z/ ]+)$",name)){
								infpsg.setInfantName(name);
							}
							else {
								infpsg.setInfantChtName(name);	
							}
						}
						type = reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray(1)
								.getEnhancedTravellerInformation().getTravellerNameInfo().getType();
						if((type != null) && (type.equals("INF"))){
							// The infant takes the adult's passenger number as both adultNo and
							// infantNo, so FA and FHE infant tickets later find it through the
							// adult's PT number.
							infpsg.setAdultNo(psgno);
							infpsg.setAdultName("");
							infpsg.setInfantNo(psgno);
							// The birth date is read as DDMMYYYY and rewritten as YYYY-MM-DD. For
							// example, "05062023" becomes "2023-06-05".
							String birthday = reply.getPNRReply().getTravellerInfoArray(i).getEnhancedPassengerDataArray(1)
									.getDateOfBirthInEnhancedPaxData().getDateAndTimeDetails().getDate();
							infpsg.setBirthday(birthday.substring(4, 8) + "-" + birthday.substring(2, 4)
									+ "-" + birthday.substring(0, 2));
							out.setHasInfant(true);
							out.getInfantInfoList().add(infpsg);
						}
					}
				}
			}
			//排序，乘客按照编号大小顺序排序
			ArrayList<PassengerInfo> psginfolist = out.getPassengerInfoList();
			Collections.sort(psginfolist, new Comparator(){
				public int compare(Object o1, Object o2) {
				PassengerInfo i1 = (PassengerInfo)o1;
			    PassengerInfo i2 = (PassengerInfo)o2;
			    return i1.getPassengerNo()-i2.getPassengerNo();
			  }});
			// 其他信息
			for(int i = 0; i < reply.getPNRReply().getDataElementsMaster().getDataElementsIndivArray().length; i++){
				PNRReplyDocument.PNRReply.DataElementsMaster.DataElementsIndiv elem = reply.getPNRReply().getDataElementsMaster().getDataElementsIndivArray(i);
				// Tickect Limit
				if(elem.getElementManagementData().getSegmentName().equals("TK")){
					if(elem.getTicketElement().getTicket().getIndicator().equals("OK")){
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							out.getTKOKOTNumberList().add(elem.getElementManagementData().getReference().getNumber().toString());
						}
					}
					else if(elem.getTicketElement().getTicket().getIndicator().equals("XL")){
						out.setTktLimitDate(ApiConvertor.toJavaDateString(elem.getTicketElement().getTicket().getDate()));
						String tkttime = elem.getTicketElement().getTicket().getTime();
						if(tkttime != null){
							out.setTktLimitTime(tkttime.substring(0, 2) + ":" + tkttime.substring(2));
						}
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							out.setQualifierOTNumber(elem.getElementManagementData().getReference().getNumber().toString());
						}
					}
				}
				// Tickect Limit（OPC展示）
				if(elem.getElementManagementData().getSegmentName().equals("OPC")){
					out.setTktLimitDate(ApiConvertor.toJavaDateString(elem.getOptionElement().getOptionElementInfo().getDate()));
					String tkttime = elem.getOptionElement().getOptionElementInfo().getTime();
					if(tkttime != null){
						out.setTktLimitTime(tkttime.substring(0, 2) + ":" + tkttime.substring(2));
					}
					String qualifier = elem.getElementManagementData().getReference().getQualifier();
					if((qualifier != null) && (qualifier.equals("OT"))){
						out.setQualifierOTNumber(elem.getElementManagementData().getReference().getNumber().toString());
					}
				}
				// 成人/婴儿票号
				if(elem.getElementManagementData().getSegmentName().equals("FA")){
					// The ticket number is the free text before the first "/", with the "INF " or
					// "PAX " prefix and every hyphen removed. For example, "PAX
					// 781-1234567890/ETCA" gives "7811234567890".
					String tktStr = elem.getOtherDataFreetextArray(0).getLongFreetext();
					// 婴儿票号
					if(tktStr.startsWith("INF")){
						ETicketInfo tktInfInfo = new ETicketInfo();
						tktStr = tktStr.split("/")[0].replaceAll("INF ", "").replaceAll("-", "");
						tktInfInfo.setTicketNo(tktStr);
						tktInfInfo.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
						// The passenger number comes from the first PT reference. If there is
						// none, the ticket keeps ETicketInfo's default passenger number.
						for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
							if ("PT".equals(qualifier.getQualifier())) {
								tktInfInfo.setPassnegerNo(Integer.parseInt(qualifier.getNumber()));
								break;
							} 
						}
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							tktInfInfo.setQualifierOTNumber(elem.getElementManagementData().getReference().getNumber().toString());
						}
						
						// An infant ticket goes to every infant whose adultNo equals the PT
						// number, which is the number of the owning adult set during traveller
						// parsing.
						for(InfantInfo infInfo : out.getInfantInfoList())
						{
							if(infInfo.getAdultNo() == tktInfInfo.getPassnegerNo()) {
								infInfo.getTicketInfoList().add(tktInfInfo);
							}
						}
						
						// 婴儿票号排序
						for(InfantInfo infInfo : out.getInfantInfoList())
						{
							Collections.sort(infInfo.getTicketInfoList(), new Comparator<ETicketInfo>() {

								public int compare(ETicketInfo o1, ETicketInfo o2) {
									return o1.getTicketNo().compareTo(o2.getTicketNo());
								}
							});
						}
					}else{//成人票号
						ETicketInfo tktInfo = new ETicketInfo();
					
						tktStr = tktStr.split("/")[0].replaceAll("PAX ", "").replaceAll("-", "");
						tktInfo.setTicketNo(tktStr);
						tktInfo.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
						//Fa_Number
						for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
							if ("PT".equals(qualifier.getQualifier())) {
								tktInfo.setPassnegerNo(Integer.parseInt(qualifier.getNumber()));
								break;
							} 
						}
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							tktInfo.setQualifierOTNumber(elem.getElementManagementData().getReference().getNumber().toString());
						}
						
						// An adult ticket is added to each passenger whose number equals the PT
						// number, and each passenger's list is then re-sorted by ticket string.
						for(PassengerInfo psg : out.getPassengerInfoList())
						{
							if(psg.getPassengerNo() == tktInfo.getPassnegerNo()) {
								psg.getTicketInfoList().add(tktInfo);
							}
						}
						// 成人票号排序
						for(PassengerInfo psg : out.getPassengerInfoList())
						{
							Collections.sort(psg.getTicketInfoList(), new Comparator<ETicketInfo>() {

								public int compare(ETicketInfo o1, ETicketInfo o2) {
									return o1.getTicketNo().compareTo(o2.getTicketNo());
								}
							});
						}
					}
					// Any FA element, adult or infant, marks the PNR as ticketed.
					out.setTicket(true);
				}
				// FHE成人/婴儿票号
				if(elem.getElementManagementData().getSegmentName().equals("FHE")){
					// FHE follows the FA rules, but its ticket lists are not re-sorted here, so
					// FHE tickets stay in arrival order after any earlier sort.
					String tktStr = elem.getOtherDataFreetextArray(0).getLongFreetext();
					if(tktStr.startsWith("INF")){
						ETicketInfo tktInfInfo = new ETicketInfo();
						if(tktStr.indexOf("/") == -1){
							tktStr = tktStr.replaceAll("INF ", "").replaceAll("-", "");
						}else{
							tktStr = tktStr.split("/")[0].replaceAll("INF ", "").replaceAll("-", "");
						}
						tktInfInfo.setTicketNo(tktStr);
						tktInfInfo.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
						for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
							if ("PT".equals(qualifier.getQualifier())) {
								tktInfInfo.setPassnegerNo(Integer.parseInt(qualifier.getNumber()));
								break;
							} 
						}
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							tktInfInfo.setQualifierOTNumber(elem.getElementManagementData().getReference().getNumber().toString());
						}

						for(InfantInfo infInfo : out.getInfantInfoList())
						{
							if(infInfo.getAdultNo() == tktInfInfo.getPassnegerNo()) {
								infInfo.getTicketInfoList().add(tktInfInfo);
							}
						}
					}else{//成人票号
						ETicketInfo tktInfo = new ETicketInfo();
				
						if(tktStr.indexOf("/") == -1){
							tktStr = tktStr.replaceAll("PAX ", "").replaceAll("-", "");
						}else{
							tktStr = tktStr.split("/")[0].replaceAll("PAX ", "").replaceAll("-", "");
						}
						tktInfo.setTicketNo(tktStr);
						tktInfo.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
						for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
							if ("PT".equals(qualifier.getQualifier())) {
								tktInfo.setPassnegerNo(Integer.parseInt(qualifier.getNumber()));
								break;
							} 
						}
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							tktInfo.setQualifierOTNumber(elem.getElementManagementData().getReference().getNumber().toString());
						}
						
						for(PassengerInfo psg : out.getPassengerInfoList())
						{
							if(psg.getPassengerNo() == tktInfo.getPassnegerNo()) {
								psg.getTicketInfoList().add(tktInfo);
							}
						}
					}
					out.setTicket(true);
				}
				// FP
				if(elem.getElementManagementData().getSegmentName().equals("FP")){
					// ptNum stays 0 when there is no reference element or no PT qualifier, so only
					// a passenger numbered 0 would receive this value.
					int ptNum = 0;
					if(elem.getReferenceForDataElement() != null){
						for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
							if ("PT".equals(qualifier.getQualifier())) {
								ptNum = Integer.parseInt(qualifier.getNumber());
								break;
							} 
						}
					}
					// otNum is empty when the qualifier is not OT, and that empty value still
					// overwrites the matching passenger's FP number.
					String otNum = "";
					String qualifier = elem.getElementManagementData().getReference().getQualifier();
					if((qualifier != null) && (qualifier.equals("OT"))){
						otNum = elem.getElementManagementData().getReference().getNumber().toString();
					}
					for(PassengerInfo psg : out.getPassengerInfoList())
					{
						if(psg.getPassengerNo() == ptNum) {
							psg.setFPqualifierOTNumber(otNum);
						}
					}
				}
				// FE
				if(elem.getElementManagementData().getSegmentName().equals("FE")){
					// For group bookings, the FE OT number is stored once at PNR level and
					// passenger references are ignored. This relies on the "NG" traveller having
					// set the group flag earlier.
					if(out.isGroup()) {//如果是团队则找团队下FE的对象
						String otNum = "";
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							otNum = elem.getElementManagementData().getReference().getNumber().toString();
							out.setGroupFEqualifierOTNumber(otNum);
						}
					}else {
						int ptNum = 0;
						// In the non-group case, an FE element without a reference element is
						// skipped entirely, whereas FP still runs its passenger loop with ptNum 0.
						if(elem.getReferenceForDataElement() != null){
							for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
								if ("PT".equals(qualifier.getQualifier())) {
									ptNum = Integer.parseInt(qualifier.getNumber());
									break;
								} 
							}
							String otNum = "";
							String qualifier = elem.getElementManagementData().getReference().getQualifier();
							if((qualifier != null) && (qualifier.equals("OT"))){
								otNum = elem.getElementManagementData().getReference().getNumber().toString();
							}
							for(PassengerInfo psg : out.getPassengerInfoList())
							{
								if(psg.getPassengerNo() == ptNum) {
									psg.setFEqualifierOTNumber(otNum);
								}
							}
						}
					}
				}
				// FT
				if(elem.getElementManagementData().getSegmentName().equals("FT")){
					// FT follows exactly the same group and per-passenger rules as FE, but writes
					// the FT fields.
					if(out.isGroup()) {//如果是团队则找团队下FT的对象
						String otNum = "";
						String qualifier = elem.getElementManagementData().getReference().getQualifier();
						if((qualifier != null) && (qualifier.equals("OT"))){
							otNum = elem.getElementManagementData().getReference().getNumber().toString();
							out.setGroupFTqualifierOTNumber(otNum);
						}
					}else {
						int ptNum = 0;
						if(elem.getReferenceForDataElement() != null){
							for (ReferencingDetailsType111975C qualifier : elem.getReferenceForDataElement().getReferenceArray()) {
								if ("PT".equals(qualifier.getQualifier())) {
									ptNum = Integer.parseInt(qualifier.getNumber());
									break;
								} 
							}
							String otNum = "";
							String qualifier = elem.getElementManagementData().getReference().getQualifier();
							if((qualifier != null) && (qualifier.equals("OT"))){
								otNum = elem.getElementManagementData().getReference().getNumber().toString();
							}
							for(PassengerInfo psg : out.getPassengerInfoList())
							{
								if(psg.getPassengerNo() == ptNum) {
									psg.setFTqualifierOTNumber(otNum);
								}
							}
						}
					}
				}
				// Contact
				if(elem.getElementManagementData().getSegmentName().equals("AP")){
					ContactInfo cont = new ContactInfo();
					// The contact type is mapped through ApiConvertor. For Cell, T and Home types,
					// the free text is split on spaces: the first token is the number, and the
					// remaining tokens are joined with a trailing space as the contact person. For
					// example, "12345 A B" gives content "12345" and person "A B ".
					cont.setContactType(ApiConvertor.toApiContactTypeCode(elem.getOtherDataFreetextArray(0).getFreetextDetail().getType()));
					if((cont.getContactType().equals("Cell") || cont.getContactType().equals("T") || cont.getContactType().equals("Home") ) )
					{
						String[] phone = (elem.getOtherDataFreetextArray(0).getLongFreetext()).split(" ");
						cont.setContactContent(phone[0]);
						cont.setContactPerson("");
						if(phone.length > 1)
						{
							StringBuffer sb = new StringBuffer("");
							for(int j = 1; j < phone.length; j++)
							{
								sb.append(phone[j]).append(" ");
							}
							cont.setContactPerson(sb.toString());
						}
					}else {
						cont.setContactContent(elem.getOtherDataFreetextArray(0).getLongFreetext());
					}
					// Other contact types keep the whole free text as their content and never set
					// a contact person here.
					cont.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
					out.getContactInfoList().add(cont);
				}
				// SSR FOID（NITW）
				if(elem.getElementManagementData().getSegmentName().equals("SSR"))
				{
					for(PassengerInfo psg : out.getPassengerInfoList())
					{
						int psgNo = 0;
						if(elem.getReferenceForDataElement() != null){
							psgNo = Integer.parseInt(elem.getReferenceForDataElement().getReferenceArray(0).getNumber());
							String qualifier = elem.getReferenceForDataElement().getReferenceArray(0).getQualifier();
							if(qualifier.equals("PT") && (psgNo == psg.getPassengerNo()) && 
									elem.getServiceRequest().getSsr().getType().equals("FOID"))
							{
								SSRPaxInfo ssr = new SSRPaxInfo();
								ssr.setSpecialType("SSR");
								ssr.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
								ssr.setSpecialStatus(elem.getServiceRequest().getSsr().getStatus());
								String ssrtext = elem.getServiceRequest().getSsr().getFreeTextArray(0);
								// Only text starting with "NITW" sets the id, taken as the text
								// after those four characters, and kind 3. Other FOID text is
								// still added, but with neither field set.
								if(ssrtext.startsWith("NITW"))
								{
									ssr.setId(ssrtext.substring(4));
									ssr.setSpecialKind(3);
								}
								psg.getSsrPaxInfoList().add(ssr);
								break;
							}
						}
					}
				}
				// 补充说明OSI（CHD,AGD,SB,AT）
				if(elem.getElementManagementData().getSegmentName().equals("OS"))
				{
					for(PassengerInfo psg : out.getPassengerInfoList())
					{
						int psgNo = 0;
						String qualifier = "";
						if(elem.getReferenceForDataElement() != null){
							psgNo = Integer.parseInt(elem.getReferenceForDataElement().getReferenceArray(0).getNumber());
							qualifier = elem.getReferenceForDataElement().getReferenceArray(0).getQualifier();
						}
						if(qualifier.equals("PT") && (psgNo == psg.getPassengerNo()))
						{
							
							String ssrtext = elem.getOtherDataFreetextArray(0).getLongFreetext();
							SSRPaxInfo ssr = new SSRPaxInfo();
							ssr.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
							ssr.setSpecialType("OSI");
							// The prefixes are tested in the order CHD, AGD, SB, AT. The first
							// match sets the passenger type and records the OSI entry, and
							// continue moves on to the next passenger. Text with none of these
							// prefixes adds nothing.
							if(ssrtext.startsWith("CHD"))
							{
								ssr.setSpecialKind(2);
								psg.setPassengerType(ConstantValue.CHILD);
								// The birthday is everything after the first "DOB ". For example,
								// "CHD DOB 01JAN20" gives "01JAN20". If "DOB " is absent, indexOf
								// returns -1, so the text from the fourth character on is kept.
								ssr.setBirthday(ssrtext.substring(ssrtext.indexOf("DOB ") + 4));
								psg.getSsrPaxInfoList().add(ssr);
								continue;
							}
							if(ssrtext.startsWith("AGD"))
							{
								ssr.setSpecialKind(1);
								psg.setPassengerType(ConstantValue.SENIOR);
								ssr.setBirthday(ssrtext.substring(ssrtext.indexOf("DOB ") + 4));
								psg.getSsrPaxInfoList().add(ssr);
								continue;
							}
							if(ssrtext.startsWith("SB"))
							{
								psg.setPassengerType(ConstantValue.DISABILITY);
								// The id is the text after the first "ID/"; when that marker is
								// missing, the text from the third character onward is kept.
								ssr.setId(ssrtext.substring(ssrtext.indexOf("ID/") + 3));
								psg.getSsrPaxInfoList().add(ssr);
								continue;
							}
							if(ssrtext.startsWith("AT"))
							{
								psg.setPassengerType(ConstantValue.ACCOMPANY);
								ssr.setId(ssrtext.substring(ssrtext.indexOf("ID/") + 3));
								psg.getSsrPaxInfoList().add(ssr);
								continue;
							}
						}
					}
				}
				// Remark
				if(elem.getElementManagementData().getSegmentName().equals("RM")){
					RemarkInfo rm = new RemarkInfo();
					rm.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
					String remarkTxt = elem.getExtendedRemark().getStructuredRemark().getFreetext();
					rm.setRemarkContent(remarkTxt);
					out.getRemarkInfoList().add(rm);
					// A remark starting with "CEL*" sets the contact person of every Cell contact
					// parsed so far to the text from its first space onward, leading space
					// included. Only AP elements earlier in the array are affected.
					if(remarkTxt.startsWith("CEL*"))
					{
						// 将CEL备注的联系人写入已解析的Cell联系方式
						ArrayList<ContactInfo> contlist = out.getContactInfoList();
						for(int j = 0; j < contlist.size(); j++)
						{
							ContactInfo info = contlist.get(j);
							if(info.getContactType().equals("Cell") && (remarkTxt.indexOf(" ") != -1))
							{
								info.setContactPerson(remarkTxt.substring(remarkTxt.indexOf(" ")));
							}
						}
					}
				}
				// RX Remark
				if(elem.getElementManagementData().getSegmentName().equals("RX")){
					// RX remarks go into the same remark list as RM remarks, in element order.
					RemarkInfo rm = new RemarkInfo();
					rm.setSerialNo(elem.getElementManagementData().getLineNumber().intValue());
					String remarkTxt = elem.getMiscellaneousRemarks().getRemarks().getFreetext();
					rm.setRemarkContent(remarkTxt);
					out.getRemarkInfoList().add(rm);
				}
				// FP中取批文
				if(elem.getElementManagementData().getSegmentName().equals("FP")){
					// The approve code is the last "/"-separated field of the FP free text. When
					// it starts with "A" or "N", that letter is dropped and the rest is stored;
					// for example, "CASH/A12345" gives "12345". A later FP element overwrites an
					// earlier one.
					String[] fptext = elem.getOtherDataFreetextArray(0).getLongFreetext().split("/");
					if(fptext != null)
					{
						String approvecode = fptext[fptext.length-1];
						if(approvecode.startsWith("A") || approvecode.startsWith("N"))
						{
							approvecode = approvecode.substring(1);
							out.setApproveCode(approvecode);
						}
					}
				}
			}
		}
		// The same PNROutput is returned whether or not the reservation date was present.
		return out;
	}
}

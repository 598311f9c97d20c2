/*
 * Queries a reservation host for flight availability on one date and city pair and turns the
 * replies into FlightAvOutput objects. Each query makes two air_MultiAvailability calls through
 * the inherited proxyClient: a full request built from the input, then a bare follow-up request
 * whose reply is parsed into the same output list. getFlightAvOW keeps only flights marked D, each
 * as its own single-leg FlightInfos, while getFlightAvXMN groups legs into connections by their
 * product indicators. The list overloads run one query per input in order. Per-call values are
 * copied into instance fields first, because the request builder reads the year and month from
 * them.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.FlightAvInput;
import com.dratefen.b2c.output.FlightAvOutput;
import com.dratefen.b2c.output.info.CabinInfo;
import com.dratefen.b2c.output.info.FlightInfo;
import com.dratefen.b2c.output.info.FlightInfos;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.satrqt_13_2_1a.AirMultiAvailabilityDocument;
import com.dalrotia.xml.satrqt_13_2_1a.AirlineOptionType;
import com.dalrotia.xml.satrqt_13_2_1a.AvailabilityOptionsType;
import com.dalrotia.xml.satrqt_13_2_1a.AvailabilityProductionInfoType;
import com.dalrotia.xml.satrsp_13_2_1a.AirMultiAvailabilityReplyDocument;

import java.util.ArrayList;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Every query goes through proxyClient from CommonCmd, so a connection must be handed over (as
 * main does with setConnObj) before any call; the fields below are overwritten by each query, so
 * one instance must not serve overlapping calls.
 */
public class FlightAvCmd extends CommonCmd {
	/**
	 * Copied from the input at the start of each query and read by
	 * buildAirMultiAvailabilityRequest; until a query sets them they stay 0.
	 */
	private Integer departureMonth = 0;
	private Integer departureYear = 0;
	private String classOfSeriveFormInput = "";
	private int minPerson = 0;
	/**
	 * Sample one-way query: opens a host connection with an office, user and password, gives it to
	 * the command, runs getFlightAvOW and prints the result.
	 */
	public static void main(String[] args) throws Exception {
		FlightAvInput f = new FlightAvInput();
		f.setDepartureYear(2016);
		f.setDepartureMonth(10);
		f.setDepartureDay(30);
		f.setDepartureCity("TSA");
		f.setArrivalCity("KNH");
		f.setAirlineCode("AE");
		
		ALCSConnect conn = new ALCSConnect();
		conn.connect("<OFFICE_ID>", "<USER_ID>", "<PASSWORD>");
		FlightAvCmd fCmd = new FlightAvCmd();
		fCmd.setConnObj(conn);
		FlightAvOutput out = fCmd.getFlightAvOW(f);
		System.out.println(out.toString());
	}

	/**
	 * Returns the flights for one date and city pair, with the follow-up reply merged into the
	 * first. Any failure, a parse error included, becomes an AirlineException with code 0000 and
	 * the cause's message, so callers never receive partial output.
	 */
	public FlightAvOutput getFlightAvOW(FlightAvInput flightAvInput) throws AirlineException {
		departureMonth = flightAvInput.getDepartureMonth();
		departureYear = flightAvInput.getDepartureYear();
		classOfSeriveFormInput = flightAvInput.getRbd();
		minPerson = flightAvInput.getMinPerson();
		AirMultiAvailabilityReplyDocument reply = null;
		AirMultiAvailabilityDocument doc = null;
		
        try {
            // first query the availability, then fetch the remaining flights with the MD request
            doc = buildAirMultiAvailabilityRequest(flightAvInput);
            // The first call passes status 1 and the follow-up 3, and both reuse the same session,
            // link and hosted user, which is the only tie the bare follow-up request has to this
            // query.
            proxyClient.setTransactionStatus(1, 0);
            reply = proxyClient.getAWSStub().air_MultiAvailability(doc,proxyClient.getmSession().getSession() , proxyClient.getmLink().getLink() ,proxyClient.getmSecurity().getHostedUser());
            // The sent envelope and the received header are read from the stub's last operation
            // context, so these log lines must come right after the call they describe.
            ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢 reply:"+"\n"+responseHeader.toString()+"\n"+reply);
			// Starts a fresh output; the follow-up parse below appends to this object's list
			// instead of replacing it.
			FlightAvOutput flightAvOutput = parseToFlightAvOutput(reply, flightAvInput);
            
            doc = buildAirMultiAvailabilityRequestMD();
            proxyClient.setTransactionStatus(3, 0);
            reply = proxyClient.getAWSStub().air_MultiAvailability(doc,proxyClient.getmSession().getSession() , proxyClient.getmLink().getLink() ,proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢MD request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢MD reply:"+"\n"+responseHeader.toString()+"\n"+reply);
            // Only the first city pair's warnings are checked; if the follow-up reply carries any
            // error or warning, the first-phase output is returned unchanged. Example: first reply
            // keeps flights A and B, a clean follow-up keeps C, and the result lists A, B, C.
            if (reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0).getCityPairErrorOrWarningArray().length == 0) {
            	flightAvOutput = parseToFlightAvOutputMD(flightAvOutput, flightAvOutput.getFlightInfosList(), reply, flightAvInput);    
            }
			return flightAvOutput;
		} catch (Exception ex) {
			// Logs the last sent envelope; if even that throws, the request document built last is
			// logged instead, which is the follow-up document when the failure came after it was
			// built.
			try {
				ApiLogUtil.DoLog("FlightAvCmd",proxyClient.getRandomID()+"航班查詢 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx) {
				ApiLogUtil.DoLog("FlightAvCmd","API Exception且寫Envelope異常:"+doc);
			}
			throw new AirlineException("0000", ex.getMessage(), null, null, null);
		}
	}
	
	
	
	/**
	 * Same two-call flow as getFlightAvOW, but parses with the XMN variants, which group legs into
	 * connections and keep every booking class regardless of the input rbd.
	 */
	public FlightAvOutput getFlightAvXMN(FlightAvInput flightAvInput) throws AirlineException {
		departureMonth = flightAvInput.getDepartureMonth();
		departureYear = flightAvInput.getDepartureYear();
		classOfSeriveFormInput = flightAvInput.getRbd();
		minPerson = flightAvInput.getMinPerson();
		AirMultiAvailabilityReplyDocument reply = null;
		AirMultiAvailabilityDocument doc = null;
		
        try {
            // first query the availability, then fetch the remaining flights with the MD request
            doc = buildAirMultiAvailabilityRequest(flightAvInput);
            proxyClient.setTransactionStatus(1, 0);
            reply = proxyClient.getAWSStub().air_MultiAvailability(doc,proxyClient.getmSession().getSession() , proxyClient.getmLink().getLink() ,proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢 reply:"+"\n"+responseHeader.toString()+"\n"+reply);
			FlightAvOutput flightAvOutput = parseToFlightAvOutputXMN(reply, flightAvInput);
            
            doc = buildAirMultiAvailabilityRequestMD();
            proxyClient.setTransactionStatus(3, 0);
            reply = proxyClient.getAWSStub().air_MultiAvailability(doc,proxyClient.getmSession().getSession() , proxyClient.getmLink().getLink() ,proxyClient.getmSecurity().getHostedUser());
            ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢MD request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("FlightAvCmd", proxyClient.getRandomID()+"航班查詢MD reply:"+"\n"+responseHeader.toString()+"\n"+reply);
            // Connections are tracked per parse call, so a follow-up reply that opens with a C or
            // E leg, without its own S leg, has no open connection to join and throws, ending in
            // AirlineException.
            if (reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0).getCityPairErrorOrWarningArray().length == 0) {
            	flightAvOutput = parseToFlightAvOutputXMNMD(flightAvOutput, flightAvOutput.getFlightInfosList(), reply, flightAvInput);    
            }
			return flightAvOutput;
		} catch (Exception ex) {
			try {
				ApiLogUtil.DoLog("FlightAvCmd",proxyClient.getRandomID()+"航班查詢 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx) {
				ApiLogUtil.DoLog("FlightAvCmd","API Exception且寫Envelope異常:"+doc);
			}
			throw new AirlineException("0000", ex.getMessage(), null, null, null);
		}
	}

	/**
	 * Builds the full request: date, both cities and airline from the input, plus the fixed action
	 * code 48 and request type TD. Year and month come from the fields, not from the input, so the
	 * caller must set them first.
	 */
	public AirMultiAvailabilityDocument buildAirMultiAvailabilityRequest(FlightAvInput flightAvInput) {
		AirMultiAvailabilityDocument doc = AirMultiAvailabilityDocument.Factory.newInstance();
		AirMultiAvailabilityDocument.AirMultiAvailability request = doc.addNewAirMultiAvailability();
		AirMultiAvailabilityDocument.AirMultiAvailability.RequestSection section = request.addNewRequestSection();
		AvailabilityProductionInfoType availprodinfotype = section.addNewAvailabilityProductInfo();
		request.addNewMessageActionDetails().addNewFunctionDetails().setActionCode("48");
		// Example: year 2016, month 10, day 30 gives the date 301016 (DDMMYY), and month 9 would
		// give 09; with the default year 0, substring(2) throws StringIndexOutOfBoundsException.
		String dYear = departureYear.toString().substring(2);
		String dMonth = (departureMonth < 10) ? "0" + departureMonth : departureMonth.toString();
		Integer departureDay = flightAvInput.getDepartureDay();
		String dDay = (departureDay < 10) ? "0" + departureDay : departureDay.toString();
		availprodinfotype.addNewAvailabilityDetails().setDepartureDate(dDay + dMonth + dYear);	
		availprodinfotype.addNewDepartureLocationInfo().setCityAirport(flightAvInput.getDepartureCity());
		availprodinfotype.addNewArrivalLocationInfo().setCityAirport(flightAvInput.getArrivalCity());
		AirlineOptionType airlineOptionType = section.addNewAirlineOrFlightOption();
		airlineOptionType.addNewFlightIdentification().setAirlineCode(flightAvInput.getAirlineCode());
		AvailabilityOptionsType availoptiontype = section.addNewAvailabilityOptions();
		availoptiontype.addNewProductTypeDetails().setTypeOfRequest("TD");
		return doc;
	}
	
	/**
	 * The follow-up request holds only action code 55, with no route, date or airline; in this
	 * class it is sent only after the full request on the same session.
	 */
	public AirMultiAvailabilityDocument buildAirMultiAvailabilityRequestMD() {
		AirMultiAvailabilityDocument doc = AirMultiAvailabilityDocument.Factory.newInstance();
		AirMultiAvailabilityDocument.AirMultiAvailability request = doc.addNewAirMultiAvailability();
		request.addNewMessageActionDetails().addNewFunctionDetails().setActionCode("55");
		return doc;
	}
	
	/**
	 * Seeds an output with empty host content and query times, then fills it through the same
	 * routine used for the follow-up reply, so both phases filter and convert flights the same
	 * way.
	 */
	private FlightAvOutput parseToFlightAvOutput(AirMultiAvailabilityReplyDocument reply,FlightAvInput flightAvInput) {
		FlightAvOutput outObj = new FlightAvOutput();
		outObj.setHostContent("");
		outObj.setQueryBeginTime("");
		outObj.setQueryEndTime("");
		ArrayList<FlightInfos> flightInfosList = new ArrayList<FlightInfos>();
		return parseToFlightAvOutputMD(outObj,flightInfosList,reply,flightAvInput);
	}
	
	/**
	 * Reads only the first city pair of the reply. Each kept flight becomes its own FlightInfos
	 * holding one FlightInfo and is appended to flightInfosList, which may already hold
	 * first-phase results.
	 */
	private FlightAvOutput parseToFlightAvOutputMD(FlightAvOutput outObj,ArrayList<FlightInfos> flightInfosList,AirMultiAvailabilityReplyDocument reply,FlightAvInput flightAvInput) {
		if (reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0).getFlightInfoArray().length != 0 ) {
			for (int i = 0; i < reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0).getFlightInfoArray().length; i++) {
				FlightInfo fInfo = new FlightInfo();
				boolean isSkip = true;
				for (String productIndicator: reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
						.getFlightInfoArray(i).getBasicFlightInfo().getProductTypeDetail()
						.getProductIndicatorsArray()) {
					if ("D".equals(productIndicator)) {
						isSkip = false;
					}
					if ("ET".equals(productIndicator)) {
						fInfo.setCanEticket(true);
					}
				}
				// Flights without the D indicator are dropped before any other field is read, so
				// their details are never parsed; ET alone only marks a flight as e-ticket capable
				// and does not keep it.
				if (!isSkip) {
					//有設定 flightNumber 判斷名單
					if (flightAvInput.getLimitFlightNoList() != null && flightAvInput.getLimitFlightNoList().size() > 0) {
						boolean match = false;
						for (String flnum : flightAvInput.getLimitFlightNoList()) {
							if (reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
									.getFlightInfoArray(i).getBasicFlightInfo().getFlightIdentification()
									.getNumber().equals(flnum)) {
								match = true;	
								break;
							}
						}
						if (!match) {
							continue;
						}
					}
					
					
					String departureDate = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getDepartureDate();
					if (departureDate != null) {
						// Host dates are DDMMYY: 301016 gives day 30, month 10 and year
						// 2000+16=2016; a null date leaves these fields unset.
						fInfo.setDepartureDay(Integer.parseInt(departureDate.substring(0, 2)));
						fInfo.setDepartureMonth(Integer.parseInt(departureDate.substring(2, 4)));
						fInfo.setDepartureYear(2000 + Integer.parseInt(departureDate.substring(4)));
					}
					String departureTime = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getDepartureTime();
					if (departureTime != null) {
						// HHMM becomes HH:MM, for example 0930 becomes 09:30; a null time is
						// stored as null.
						departureTime = departureTime.substring(0, 2) + ":"	+ departureTime.substring(2);
					}
					fInfo.setDepartureTime(departureTime);
					
					String arrivalDate = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getArrivalDate();
					if (arrivalDate != null) {
						fInfo.setArrivalDay(Integer.parseInt(arrivalDate.substring(0, 2)));
						fInfo.setArrivalMonth(Integer.parseInt(arrivalDate.substring(2, 4)));
						fInfo.setArrivalYear(2000 + Integer.parseInt(arrivalDate.substring(4)));
					}
					String arrivalTime = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getArrivalTime();
					if (arrivalTime != null) {
						arrivalTime = arrivalTime.substring(0, 2) + ":" + arrivalTime.substring(2);
					}
					fInfo.setArrivalTime(arrivalTime);
					fInfo.setDepartureCity(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getDepartureLocation().getCityAirport());
					fInfo.setArrivalCity(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getArrivalLocation().getCityAirport());
					fInfo.setAirlineCode(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getMarketingCompany().getIdentifier());
					fInfo.setFlightNumber(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getFlightIdentification().getNumber());
					ArrayList<CabinInfo> cabinInfoList = new ArrayList<CabinInfo>();
					for (int x = 0; x < reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getInfoOnClassesArray().length; x++) {
						String rbd = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getInfoOnClassesArray(x).getProductClassDetail().getServiceClass();
						boolean isok = false;
						// An empty input rbd keeps every class; otherwise only the class whose
						// code equals it, so a flight can end up with an empty cabin list and
						// still be returned.
						if (flightAvInput.getRbd().length() != 0) {
							if(rbd.equals(flightAvInput.getRbd())) {
								isok = true;
							}else{
								isok = false;
							}
						}else {
							isok = true;
						}	
						if (isok){
							CabinInfo cabinInfo = new CabinInfo();
							cabinInfo.setRbd(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
									.getFlightInfoArray(i).getInfoOnClassesArray(x).getProductClassDetail()
									.getServiceClass());
							
							String seatAmount = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
														.getFlightInfoArray(i).getInfoOnClassesArray(x).getProductClassDetail()
														.getAvailabilityStatus();
							// A null or blank availability status is reported as 0 seats.
							if (seatAmount == null || seatAmount.trim().length()==0) {
								seatAmount = "0";
							}
							cabinInfo.setSeatAmount(seatAmount);
							cabinInfoList.add(cabinInfo);
						}
					}
					fInfo.setCabinInfo(cabinInfoList);
					fInfo.setAirplaneType(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getAdditionalFlightInfo().getFlightDetails().getTypeOfAircraft());
					fInfo.setStopAmount(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getAdditionalFlightInfo().getFlightDetails().getNumberOfStops().intValue());
					
					String legDuration = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getAdditionalFlightInfo().getFlightDetails().getLegDuration();
					// A null duration leaves flyMinute unset; a value of 0145 gives 105 minutes.
					if (legDuration != null) {
						// 01 45   1*60..45
						int flyMinute = Integer.parseInt(legDuration.substring(0, 2))*60+Integer.parseInt(legDuration.substring(2));
						fInfo.setFlyMinute(flyMinute);
					}
					
					ArrayList<FlightInfo> fList = new ArrayList<FlightInfo>();
					fList.add(fInfo);
					FlightInfos fInfos = new FlightInfos();
					fInfos.setFlightInfoList(fList);
					flightInfosList.add(fInfos);
					// The list is assigned on each kept flight; when the reply has flights but
					// none is kept, this method never assigns it, so the output keeps whatever
					// list it already had.
					outObj.setFlightInfosList(flightInfosList);
				}
			}
			return outObj;
		}
		// With no flights in the first city pair, the list passed in, possibly empty, becomes the
		// output's list.
		outObj.setFlightInfosList(flightInfosList);
		return outObj;
	}
	
	
	/**
	 * Same seeding as parseToFlightAvOutput, but feeding the connection-grouping parser.
	 */
	private FlightAvOutput parseToFlightAvOutputXMN(AirMultiAvailabilityReplyDocument reply,FlightAvInput flightAvInput) {
		FlightAvOutput outObj = new FlightAvOutput();
		outObj.setHostContent("");
		outObj.setQueryBeginTime("");
		outObj.setQueryEndTime("");
		ArrayList<FlightInfos> flightInfosList = new ArrayList<FlightInfos>();
		return parseToFlightAvOutputXMNMD(outObj,flightInfosList,reply,flightAvInput);
	}
	
	/**
	 * Groups legs into connections by product indicator: a leg marked S opens a new FlightInfos
	 * and each later C or E leg joins the most recent one; legs with none of S, C or E are
	 * ignored. A leg joins its connection before its details are filled in, and since the list
	 * holds the same FlightInfo object, the later setters still show up in the output.
	 */
	private FlightAvOutput parseToFlightAvOutputXMNMD(FlightAvOutput outObj,ArrayList<FlightInfos> flightInfosList,AirMultiAvailabilityReplyDocument reply,FlightAvInput flightAvInput) {
		if (reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0).getFlightInfoArray().length != 0 ) {
			// The open connection starts null on every call, so a C or E leg before any S throws
			// NullPointerException.
			FlightInfos infos = null;
			for (int i = 0; i < reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0).getFlightInfoArray().length; i++) {
				FlightInfo fInfo = new FlightInfo();
				boolean isSkip = true;
				String ind = "";
				for (String productIndicator: reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
						.getFlightInfoArray(i).getBasicFlightInfo().getProductTypeDetail()
						.getProductIndicatorsArray()) {
					String arr = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getArrivalLocation().getCityAirport();
					// S starts a new connection, C and E append legs to it
					if ("S".equals(productIndicator)){
							isSkip = false;
							ind = "S";
							infos = new FlightInfos();
							ArrayList<FlightInfo> infolist = new ArrayList<FlightInfo>();
							infolist.add(fInfo);
							infos.setFlightInfoList(infolist);
							flightInfosList.add(infos);
					}
					if ("C".equals(productIndicator)) {
							isSkip = false;
							ind = "C";
							infos.getFlightInfoList().add(fInfo);
					}
					if ("E".equals(productIndicator)) {
							isSkip = false;
							ind = "E";
							infos.getFlightInfoList().add(fInfo);
					}
					if ("ET".equals(productIndicator)) {
						fInfo.setCanEticket(true);
					}
				}
				if (!isSkip) {
					//有設定 flightNumber 判斷名單
					if (flightAvInput.getLimitFlightNoList() != null && flightAvInput.getLimitFlightNoList().size() > 0) {
						boolean match = false;
						for (String flnum : flightAvInput.getLimitFlightNoList()) {
							if (reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
									.getFlightInfoArray(i).getBasicFlightInfo().getFlightIdentification()
									.getNumber().equals(flnum)) {
								match = true;	
								break;
							}
						}
						// A leg outside the list drops its whole connection, which already holds it.
						if (!match) {
							// After removal infos still points to the dropped connection, so its
							// later C or E legs join it and vanish too. Example: S leg 101 outside
							// the list, then C leg 202 inside it, yields no connection at all.
							flightInfosList.remove(infos);
							continue;
						}
					}
					
					
					String departureDate = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getDepartureDate();
					if (departureDate != null) {
						fInfo.setDepartureDay(Integer.parseInt(departureDate.substring(0, 2)));
						fInfo.setDepartureMonth(Integer.parseInt(departureDate.substring(2, 4)));
						fInfo.setDepartureYear(2000 + Integer.parseInt(departureDate.substring(4)));
					}
					String departureTime = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getDepartureTime();
					if (departureTime != null) {
						departureTime = departureTime.substring(0, 2) + ":"	+ departureTime.substring(2);
					}
					fInfo.setDepartureTime(departureTime);
					
					String arrivalDate = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getArrivalDate();
					if (arrivalDate != null) {
						fInfo.setArrivalDay(Integer.parseInt(arrivalDate.substring(0, 2)));
						fInfo.setArrivalMonth(Integer.parseInt(arrivalDate.substring(2, 4)));
						fInfo.setArrivalYear(2000 + Integer.parseInt(arrivalDate.substring(4)));
					}
					String arrivalTime = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getFlightDetails().getArrivalTime();
					if (arrivalTime != null) {
						arrivalTime = arrivalTime.substring(0, 2) + ":" + arrivalTime.substring(2);
					}
					fInfo.setArrivalTime(arrivalTime);
					fInfo.setDepartureCity(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getDepartureLocation().getCityAirport());
					fInfo.setArrivalCity(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getArrivalLocation().getCityAirport());
					fInfo.setAirlineCode(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getMarketingCompany().getIdentifier());
					fInfo.setFlightNumber(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
							.getFlightInfoArray(i).getBasicFlightInfo().getFlightIdentification().getNumber());
					ArrayList<CabinInfo> cabinInfoList = new ArrayList<CabinInfo>();
					// Unlike the direct-flight parser, every booking class is kept; the input rbd
					// is not applied here.
					for (int x = 0; x < reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getInfoOnClassesArray().length; x++) {
						CabinInfo cabinInfo = new CabinInfo();
						cabinInfo.setRbd(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getInfoOnClassesArray(x).getProductClassDetail().getServiceClass());
							
						String seatAmount = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
													.getFlightInfoArray(i).getInfoOnClassesArray(x).getProductClassDetail()
														.getAvailabilityStatus();
						if (seatAmount == null || seatAmount.trim().length()==0) {
							seatAmount = "0";
						}
						cabinInfo.setSeatAmount(seatAmount);
						cabinInfoList.add(cabinInfo);
					}
					fInfo.setCabinInfo(cabinInfoList);
					fInfo.setAirplaneType(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getAdditionalFlightInfo().getFlightDetails().getTypeOfAircraft());
					fInfo.setStopAmount(reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getAdditionalFlightInfo().getFlightDetails().getNumberOfStops().intValue());
					
					String legDuration = reply.getAirMultiAvailabilityReply().getSingleCityPairInfoArray(0)
								.getFlightInfoArray(i).getAdditionalFlightInfo().getFlightDetails().getLegDuration();
					if (legDuration != null) {
						// 01 45   1*60..45
						int flyMinute = Integer.parseInt(legDuration.substring(0, 2))*60+Integer.parseInt(legDuration.substring(2));
						fInfo.setFlyMinute(flyMinute);
					}
				}
			}
			// The list is always assigned here, even when every connection was removed.
			outObj.setFlightInfosList(flightInfosList);
			return outObj;
		}
		outObj.setFlightInfosList(flightInfosList);
		return outObj;
	}
	

	//去回
	public ArrayList<FlightAvOutput> getFlightAvRT(ArrayList<FlightAvInput> flightAvInputList) throws AirlineException, Exception {
		// Runs one getFlightAvOW per input in list order, for example outbound then return, and
		// returns the outputs in the same order. The calls run one after another because each
		// overwrites the shared date fields; the first failure throws and discards outputs already
		// gathered.
		FlightAvOutput flightAvOutput = null;
		ArrayList<FlightAvOutput> flightAvOutputList = new ArrayList<FlightAvOutput>();
		for (int f=0;f<flightAvInputList.size();f++) {
			FlightAvInput input = flightAvInputList.get(f);
			flightAvOutput = getFlightAvOW(input);
			flightAvOutputList.add(flightAvOutput);
		}
		return flightAvOutputList;
	}
	
	
	//單點往返
	public ArrayList<FlightAvOutput> getFlightAvXMN(ArrayList<FlightAvInput> flightAvInputList) throws AirlineException, Exception {
		// Same as getFlightAvRT, but runs getFlightAvXMN for each input, so every output holds
		// grouped connections.
		FlightAvOutput flightAvOutput = null;
		ArrayList<FlightAvOutput> flightAvOutputList = new ArrayList<FlightAvOutput>();
		for (int f=0;f<flightAvInputList.size();f++) {
			FlightAvInput input = flightAvInputList.get(f);
			flightAvOutput = getFlightAvXMN(input);
			flightAvOutputList.add(flightAvOutput);
		}
		return flightAvOutputList;
	}
	
}

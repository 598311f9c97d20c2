/*
 * Finds reservations and returns them as a PNROutput or as a list of record locators. Two channels
 * are used: the SOAP stub held by proxyClient for structured retrieve and passenger-list requests,
 * and the inherited sendCommand for text commands whose paged replies NextPageTool.getTotal joins
 * into one string. The flight-based lookups first locate a record locator in a passenger list and
 * then hand it to displayPNR for the full record. The text-command methods disconnect in a finally
 * block, while the SOAP methods leave the connection open.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.tool.AnalysisPNR;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dratefen.b2c.tool.NextPageTool;
import com.dalrotia.xml.palprq_14_1_1a.ElementManagementSegmentType;
import com.dalrotia.xml.palprq_14_1_1a.FlightDetailsQueryType;
import com.dalrotia.xml.palprq_14_1_1a.PNRListPassengersByFlightDocument;
import com.dalrotia.xml.palprq_14_1_1a.StructuredDateTimeInformationType;
import com.dalrotia.xml.palprq_14_1_1a.StructuredDateTimeType;
import com.dalrotia.xml.palprr_14_1_1a.PNRListPassengersByFlightReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axiom.soap.SOAPHeader;

public class DisplayPNRCmd extends CommonCmd{
	private final String method= "Book";
	private ArrayList<ItineraryInfo> itineraryInfoList =  new ArrayList<ItineraryInfo>();
	private ArrayList<PassengerInfo> passengerInfoList =  new ArrayList<PassengerInfo>();
	
	/**
	 * Retrieves one record by its locator and parses the reply with AnalysisPNR. Both envelopes
	 * are read from the stub's last operation context, so the logging must follow the pNR_Retrieve
	 * call. Any failure, parsing included, becomes code 1101 carrying whatever request and reply
	 * objects were built so far.
	 */
	public PNROutput displayPNR(String pnr) throws AirlineException{
		PNRRetrieveDocument doc = null;	  
		PNRReplyDocument reply = null;
		try {
			proxyClient.setTransactionStatus(0,0);
			doc = PNRRetrieveDocument.Factory.newInstance();
			PNRRetrieveDocument.PNRRetrieve.RetrievalFacts retrievalfacts = doc.addNewPNRRetrieve().addNewRetrievalFacts(); 
			retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
			retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation().setControlNumber(pnr);
			  
			reply = proxyClient.getAWSStub().pNR_Retrieve(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("DisplayPNRCmd",  proxyClient.getRandomID() + " " + pnr+":查詢訂位代號request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("DisplayPNRCmd", proxyClient.getRandomID() + " " + pnr+":查詢訂位代號reply:" + "\n" + responseHeader.toString()  + "\n" + reply);								  
			return new AnalysisPNR().parseToPNROutput(reply);
		} catch (Exception e) {	
			// The request envelope is logged again on failure; if even that fails, the raw request
			// document is logged instead, so the original error still ends as 1101.
			try {
				ApiLogUtil.DoLog("DisplayPNRCmd", proxyClient.getRandomID() + " " + "查詢訂位代號request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("DisplayPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}	
			throw new AirlineException("1101", "查詢PNR錯誤。",(doc != null ? doc.toString() : ""),(reply != null ? reply.toString() : ""),null);		  		  
		} 				  
	}
	
/**
 * 以航班日期、航段、班號及旅客姓名找出PNR後查詢訂位內容
 * @return 找不到符合旅客時為null
 * @throws AirlineException
 */
 public PNROutput retirvePnrByFlightInfo(String dYear, String dMonth, String dDay, String boardPoint, String offPoint, String flightno, String lname, String fname) throws AirlineException {		

		PNROutput output = null;
		PNRListPassengersByFlightDocument doc = null;
		PNRListPassengersByFlightReplyDocument reply = null;
		String pnr = "";
		try {
			
			proxyClient.setTransactionStatus(1,0);
			doc = PNRListPassengersByFlightDocument.Factory.newInstance();
			PNRListPassengersByFlightDocument.PNRListPassengersByFlight.FlightDateQuery flightdatequery = doc.addNewPNRListPassengersByFlight().addNewFlightDateQuery();
			FlightDetailsQueryType flightDetailsQueryType = flightdatequery.addNewFlightIdentification();
			flightDetailsQueryType.addNewCarrierDetails().setMarketingCarrier("AE");
			// A flight number that is not all digits makes BigInteger throw here, which ends as
			// code 1101.
			flightDetailsQueryType.addNewFlightDetails().setFlightNumber(new BigInteger(flightno));
			flightDetailsQueryType.setBoardPoint(boardPoint);
			flightDetailsQueryType.setOffPoint(offPoint);
						
			StructuredDateTimeInformationType infotype = flightdatequery.addNewDateIdentification();
			infotype.setBusinessSemantic("FDD");
			StructuredDateTimeType datetimetype = infotype.addNewDateTime();
			datetimetype.setYear(dYear);
			datetimetype.setMonth(dMonth);
			datetimetype.setDay(dDay);
			
			PNRListPassengersByFlightDocument.PNRListPassengersByFlight.FlightDateQuery.OutputSelectionOption outputoption = flightdatequery.addNewOutputSelectionOption();
			outputoption.addNewOutputType().addNewSelectionDetails().setOption("IMG");									
			ElementManagementSegmentType segmenttype = outputoption.addNewElementType();
			segmenttype.setSegmentName("HDR");
			
			flightdatequery.addNewSearchCriteria().addNewPrimarySearchCriterion().addNewSelectionDetails().setOption("NAM");
			flightdatequery.getSearchCriteriaArray(0).addNewNegativeMode().addNewBooleanExpression().setCodeOperator("NOP");
			flightdatequery.getSearchCriteriaArray(0).addNewAssociationMode().addNewBooleanExpression().setCodeOperator("OR");
			flightdatequery.getSearchCriteriaArray(0).addNewSecondarySearchCriteria().addNewTriggerMarker();
			// Only the surname goes into the request; the given name is compared against each
			// returned traveller below.
			flightdatequery.getSearchCriteriaArray(0).getSecondarySearchCriteriaArray(0).addNewExtendedPassengerName().addNewOtherPaxNamesDetails().setSurname(lname);
			
			reply = proxyClient.getAWSStub().pNR_ListPassengersByFlight(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(),proxyClient.getmSecurity().getHostedUser());			
			ApiLogUtil.DoLog("DisplayPNRCmd", proxyClient.getRandomID() + " " + pnr +":使用日期班號找出PNR request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("DisplayPNRCmd", proxyClient.getRandomID() + " " + pnr +":使用日期班號找出PNR reply:" + "\n" + responseHeader.toString() + "\n" + reply  );
			
			// The first PNR that holds the passenger is taken.
			search:
			for(int i=0; i<reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).getPnrViewsArray().length; i++) {					
				for (int j=0; j< reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).getPnrViewsArray(i).getPnrView().getTravellerInfoArray().length; j++) {
					// Only the first aggregated output is read, and for each traveller only its
					// first passenger-data and name entries. The match needs exact, case-sensitive
					// equality on both names, e.g. lname "LEE" with fname "ANN" matches only a
					// traveller with surname "LEE" and given name "ANN".
					String surname = reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).getPnrViewsArray(i).getPnrView().getTravellerInfoArray(j).getEnhancedPassengerDataArray(0).getEnhancedTravellerInformation().getOtherPaxNamesDetailsArray(0).getSurname();
					String givenName = reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).getPnrViewsArray(i).getPnrView().getTravellerInfoArray(j).getEnhancedPassengerDataArray(0).getEnhancedTravellerInformation().getOtherPaxNamesDetailsArray(0).getGivenName();
					if(surname.equals(lname) && givenName.equals(fname)) {
						pnr = reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).getPnrViewsArray(i).getPnrView().getAmadeusId().getReservation().getControlNumber();
						System.out.println(pnr + "  " + surname + "  " + givenName );		
						break search;
					}
				}					
			}	

			//二段查詢
			if (pnr.length()!=0){			
				output = displayPNR(pnr);
			}

		} catch (Exception ex) {
			try {
				ApiLogUtil.DoLog("DisplayPNRCmd", proxyClient.getRandomID() + " " + "使用日期班號找出PNR request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("DisplayPNRCmd", "API Exception且寫Envelope異常:" + doc);
			}	
			throw new AirlineException("1101", "查詢PNR錯誤。",(doc != null ? doc.toString() : ""),(reply != null ? reply.toString() : ""),null);		  
		}	
		return output;
	}
	

 
 /**
  * Searches up to three flight lists for a passenger name and displays the record of each matching
  * line. Each later list command is sent only when the full reply of the previous one lacks "1"
  * followed by the query name, and the last reply fetched is the one parsed.
  */
 public PNROutput queryWaitingTicketByFlightInfo(String deptdate,String flightno,String departureCity,String lastName,String firstName) throws AirlineException {
	    PNROutput output = null;
		String comman = null;
    	String ret = null;	
    	String queryName = "";

    	// The slash is left out only when neither name is letters-only: "LEE" and "ANN" give
    	// "LEE/ANN", "李" and "安" give "李安", while "LEE" and "安" still give "LEE/安".
    	if(!lastName.matches("[A-Za-z]+")&&(!firstName.matches("[A-Za-z]+"))){
    		queryName = lastName + firstName;  //非英文姓名不加/
    	}else{
    		queryName = lastName + "/" + firstName;
    	}

	    NextPageTool nextPageTool = new NextPageTool(); 
	    nextPageTool.setConnObj(proxyClient);

		try
		{				
			//LP
			comman = "LP"+flightno+'/'+deptdate+departureCity+"-D";
			System.out.println(comman); 
			ret = sendCommand(comman);	
			ret = nextPageTool.getTotal(ret);			
			System.out.println(" ret "+ret);	
			
			if (!(ret.indexOf("1"+queryName)!=-1))
			{	

				//LW
				comman = "LW"+flightno+'/'+deptdate+departureCity+"-D";
				System.out.println("再查一次:"+comman);  
				
				ret = sendCommand(comman);
				ret = nextPageTool.getTotal(ret);
	
				if (!(ret.indexOf("1"+queryName)!=-1))	
				{

					//LK
					comman = "LK"+flightno+'/'+deptdate+departureCity+"-D";
					System.out.println("再查一次2:"+comman);  				
					ret = sendCommand(comman);
					ret = nextPageTool.getTotal(ret);
					if (!(ret.indexOf("1"+queryName)!=-1))
					{
					}
				}
			}	
			
			String[] data = ret.split("\n");
			
			for(int i=0;i<data.length;i++){
				
				System.out.println(i+" 抓到 " +data[i]);
				// Group 1 is the token right after the first single digit and group 2 the last
				// token; for a line " 1LEE/ANN 1 Y K XX ABC123" they are "LEE/ANN" and "ABC123".
				String reg = "\\s+\\d{1}(\\S+)\\s+\\d{1}\\s\\w\\s\\w\\s+\\S+\\s+(\\S+)"; 
				Pattern pattern = Pattern.compile(reg);
			    Matcher matcher = pattern.matcher(data[i]);		
			  	
			    while (matcher.find()) {    		  
			    	System.out.println("NAME:    "+matcher.group(1));
			    	System.out.println("PNR:     "+matcher.group(2));
			    	System.out.println("queryName "+queryName);
			    	
			    	// Every line whose name equals the query triggers displayPNR, so with several
			    	// matches output holds the record of the last one; with none the method
			    	// returns null.
			    	if (matcher.group(1).equals(queryName)){
			    		System.out.println("有進來這裡?? ");
			    		output = displayPNR(matcher.group(2));
			    	}	    	
		     	}
				
		    }		
			
		}		  
		catch(Exception e)
		{			 
			throw new AirlineException("1101", "查詢PNR錯誤。",comman,ret,null);
		}	
		finally
		{
			try {
				disconnect();
			} catch (Exception e) {
				// Thrown from finally, this replaces any 1101 error from the try block.
				throw new AirlineException("1201", "Socket Exception", comman, ret, null);
			}
		}
		return output;
	}
	
    
 /**
  * Lists the record locators on a flight. A name-list command is sent, each entry whose code is
  * exactly six capital letters is opened by its item number, and the six characters after
  * "OWNER-AE " are collected from each opened entry. Duplicates are kept in the order found.
  */
 public List<String> queryPnrByFlightInfo(String deptdate,String flightno) throws AirlineException {

    	String comman = null;
    	String ret = null;	
    	Pattern pnrPattern = Pattern.compile("OWNER-AE (\\w{6})");
    	String status = "has";
    	List<String> pnrlist = new ArrayList<String>();

	    NextPageTool nextPageTool = new NextPageTool(); 
	    nextPageTool.setConnObj(proxyClient);
    	
		try
		{
			comman = '*'+flightno+'/'+deptdate+'-'+ "PSGRA";
			System.out.println(comman); 
			ret = sendCommand(comman);
			ret = nextPageTool.getTotal(ret);
			// Both the empty-list and the invalid-format cases are thrown here and rewrapped below
			// as code 1101 with the command and reply.
			if (ret.indexOf("NO NAMES")!=-1){
				status = "no";
				throw new Exception( "查無資料。");					
			}
			System.out.println(ret);
			//INVALID FORMAT
			if (ret.indexOf("INVALID")!=-1){
				throw new Exception("輸入格式或參數錯誤。");						
			}
					
			String[] data = ret.split("\n");
			String tempNo = "";
			for(int i=0;i<data.length;i++){
				// For " 12  1LEE/ANN  ABCDEF" group 1 is "12" and group 2 "ABCDEF", so "*12" is
				// sent; a seven-letter code such as "ABCDEFG" matches but is skipped by the length
				// check.
				String reg = "(\\d{1,2})\\s+1[\\S]+\\s+([A-Z]{6,7})";
				Pattern pattern = Pattern.compile(reg);
			    Matcher matcher = pattern.matcher(data[i]);
			
			    while (matcher.find()) {
			    	System.out.println("********:    "+matcher.group());
			    	if (matcher.group(2).length()==6){
						tempNo = matcher.group(1);
						comman = '*'+tempNo;
						System.out.println(comman); 
						ret = sendCommand(comman);
						ret = nextPageTool.getTotal(ret);
						Matcher pnrMatcher = pnrPattern.matcher(ret);
				    	while (pnrMatcher.find()) {    	
					    	pnrlist.add(pnrMatcher.group(1));
				     	}
						// Clearing ret after each opened entry means the scan after the loop finds
						// locators only when no entry was opened, and in that case it reads the
						// list reply itself.
						ret = "";
			    	}
		     	}
			}
			
			Matcher matcher = pnrPattern.matcher(ret);
	    	while (matcher.find()) {    	
		    	pnrlist.add(matcher.group(1));
	     	}
			
		}		  
		catch(Exception e)
		{			 
			throw new AirlineException("1101", "查詢PNR錯誤。",comman,ret,null);
		}	
		finally
		{
			try {
				disconnect();
			} catch (Exception e) {
				throw new AirlineException("1201", "Socket Exception", null, null, null);
			}
		}
		return pnrlist;
	}    
      
    
	/**
	 * Connects, attaches the connection to a new command, displays one locator and prints the
	 * result; failures are printed, not rethrown.
	 */
	public static void main(String[] args) {

		
		try {
			ALCSConnect conn = new ALCSConnect();
			conn.connect("OFFICE_ID","USER_ID","PASSWORD");

			DisplayPNRCmd cmd = new DisplayPNRCmd();
			cmd.setConnObj(conn);				
			PNROutput out = cmd.displayPNR("ABC123");
			System.out.println(out.toString());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
}

/*
 * Looks up electronic tickets on a remote ticketing service and turns the SOAP replies into output
 * objects. Each public lookup builds a TicketProcessEDoc request keyed by ticket number, by an
 * ID-based reservation reference or by a credit card. It then sets the transaction status on
 * proxyClient, calls ticket_ProcessEDoc with that client's session, link and hosted-user values,
 * and logs the outgoing envelope and the reply. A ticket-number lookup maps the first document
 * group to a TicketOutput. The ID and card lookups return a WaitingTicketInfo for each returned
 * document whose passenger name matches the caller's. Every failure is reported as an
 * AirlineException with code 1601.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.output.info.WaitingTicketInfo;
import com.dratefen.b2c.tool.ApiConvertor;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.tatreq_12_2_1a.TicketProcessEDocDocument;
import com.dalrotia.xml.tatres_12_2_1a.TicketProcessEDocReplyDocument;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Command object that shares the proxyClient connection defined outside this class; every lookup
 * here reads proxyClient, so a connection must be in place before any public method runs.
 */
public class DisplayETPIRCmd extends CommonCmd 
{

    String comman = "";
    
    /**
     * Demonstration entry point: it connects, attaches the connection with setConnObj, runs a
     * ticket-number lookup with the default transaction status and prints the resulting
     * TicketOutput.
     */
    public static void main(String[] args) throws Exception 
    {
        ALCSConnect conn = new ALCSConnect();
        conn.connect("OFFICE_ID", "USER_ID", "PASSWORD");
        DisplayETPIRCmd cmd = new DisplayETPIRCmd();
        cmd.setConnObj(conn);
        String ticketNo="8032321891690";
        System.out.print(cmd.getETPIR(ticketNo));
    } 

    /**
     * Convenience overload that runs the ticket-number lookup with transaction status code 0 and
     * flow-link action 0.
     */
    public TicketOutput getETPIR(String ticketNo) 
            throws AirlineException 
    {
        return getETPIR(ticketNo, 0, 0);
    }
    
    /**
     * Looks up one ticket by its number and returns the parsed TicketOutput. The two int arguments
     * are passed unchanged to proxyClient.setTransactionStatus before the call. Any exception
     * raised inside, including the one thrown for an error reply, reaches the catch block and
     * leaves as an AirlineException with code 1601.
     */
    public TicketOutput getETPIR(String ticketNo, int tsStatusCode,
            int tsFlowLinkAction) throws AirlineException
    {
        TicketProcessEDocReplyDocument reply = null;
        TicketProcessEDocDocument doc = null;
        try {
            // The request carries only two elements: message function 131 and the ticket number as
            // the document number.
            doc = TicketProcessEDocDocument.Factory.newInstance();
            TicketProcessEDocDocument.TicketProcessEDoc request = doc.addNewTicketProcessEDoc();
            
            // 1.MsgActionDetails: 必要
            request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("131");
            // 2.Document: 必要
            request.addNewInfoGroup().addNewDocInfo().addNewDocumentDetails().setNumber(ticketNo);
            
            // The transaction status has to be set on the shared client before the stub call,
            // because the call reads the session, link and security values from that same client.
            proxyClient.setTransactionStatus(tsStatusCode, tsFlowLinkAction);
                        
            //呼叫wsdl對外之method
            reply = proxyClient.getAWSStub().ticket_ProcessEDoc(doc, 
                    proxyClient.getmSession().getSession(), 
                    proxyClient.getmLink().getLink(),
                    proxyClient.getmSecurity().getHostedUser());

            // The request is logged after the call because the sent envelope is read from the
            // stub's last operation context ("Out" message). Before the call that context would
            // not hold this request.
            ApiLogUtil.DoLog("DisplayETPIRCmd",
                    proxyClient.getRandomID() + " " + 
                    ticketNo + ":查詢機票request:" + "\n" 
                    + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope()); 

            // The response header comes from the "In" message context of the same last operation
            // and is logged together with the reply body.
            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();

            ApiLogUtil.DoLog("DisplayETPIRCmd",
                    proxyClient.getRandomID() + " " + 
                    ticketNo + ":查詢機票reply:" + "\n" 
                    + responseHeader.toString()+"\n"+reply);
            
            // A reply that contains an Error element is treated as a failed lookup, even though
            // the SOAP call itself succeeded.
            if (reply.getTicketProcessEDocReply().getError()!= null){
                    throw new AirlineException("1601","查詢機票失敗。",(doc!= null?doc.toString():""),(reply!= null?reply.toString():""),null);
            }
          //parsing reply xml To TicketOutput
            return getTicketOutput(reply);
        
         }catch(Exception e){
            e.printStackTrace();
            // Logging the outgoing envelope can fail itself, for example when the call never
            // produced an operation context. This nested try then logs the request document
            // instead, so the AirlineException below is still thrown.
            try{
                ApiLogUtil.DoLog("DisplayETPIRCmd",
                        proxyClient.getRandomID() + " " + 
                        "查詢機票request:" + "\n" 
                        + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            }
            catch(Exception eexx){
            	ApiLogUtil.DoLog("DisplayETPIRCmd","API Exception且寫Envelope異常:" + doc);
            }
            // Both the request and the reply text go into the exception. Either becomes an empty
            // string when it was never created, for instance when the stub call failed before a
            // reply existed.
            throw new AirlineException("1601","查詢機票錯誤。",(doc!= null?doc.toString():""),(reply!= null?reply.toString():""),null);
         }
    }
     
    /**
     * Reads only DocGroup 0 and its DocDetailsGroup 0, so data from any further groups in the
     * reply is ignored. Any missing required element surfaces as an exception, which the caller
     * wraps as an AirlineException.
     */
    private TicketOutput getTicketOutput(TicketProcessEDocReplyDocument reply) throws Exception {
            TicketOutput out = new TicketOutput();
            //電子機票號碼
            out.setTicketNo(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getDocInfo().getDocumentDetails().getNumber());
            //上聯票號
            out.setConjTicketNo("");
            //PNR
            out.setPnr(reply.getTicketProcessEDocReply().getDocGroupArray(0).getReferenceInfo().getReservationArray(0).getControlNumber());
            //旅客姓名
            out.setPassengerName(reply.getTicketProcessEDocReply().getDocGroupArray(0).getPaxInfo().getPaxDetails().getSurname()
                        + "/" + reply.getTicketProcessEDocReply().getDocGroupArray(0).getPaxInfo().getOtherPaxDetailsArray(0).getGivenName()); 
            //旅客中文姓名
            if(reply.getTicketProcessEDocReply().getDocGroupArray(0).getEnhancedPaxInfo() != null) {
            		// The Chinese name is built as surname/given name from the first entry of the
            		// enhanced passenger names.
            		out.setPassengerChtName(reply.getTicketProcessEDocReply().getDocGroupArray(0).getEnhancedPaxInfo().getOtherPaxNamesDetailsArray(0).getSurname()
                        + "/" + reply.getTicketProcessEDocReply().getDocGroupArray(0).getEnhancedPaxInfo().getOtherPaxNamesDetailsArray(0).getGivenName());
            } else {
            		// When the enhanced passenger info is absent, the Chinese name falls back to
            		// the Latin surname/given name pair built just above.
            		out.setPassengerChtName(out.getPassengerName());
            }
        		
            //旅客Card號碼
            String passengerCardNo = null;
            // A card number is set only when a customer reference exists and its first entry has
            // qualifier NI. Otherwise passengerCardNo stays null.
            if (reply.getTicketProcessEDocReply().getDocGroupArray(0).getCustomerReference()!= null){
	            if ("NI".equals(reply.getTicketProcessEDocReply().getDocGroupArray(0).getCustomerReference().getCustomerReferencesArray(0).getReferenceQualifier())){
	                    String referenceNumber= reply.getTicketProcessEDocReply().getDocGroupArray(0).getCustomerReference().getCustomerReferencesArray(0).getReferenceNumber(); 
	                    if (referenceNumber!=null && referenceNumber.trim().length()>0){
	                            // The first two characters of the reference number are dropped.
	                            // For example, a ten-character reference yields its last eight
	                            // characters.
	                            passengerCardNo=referenceNumber.substring(2);
	                    }
	            }
            }
            out.setPassengerCardNo(passengerCardNo);
            //TourCode
            if (reply.getTicketProcessEDocReply().getDocGroupArray(0).getTourInfo() != null) {
            		String tourcode = reply.getTicketProcessEDocReply().getDocGroupArray(0).getTourInfo().getTourInformationDetails().getTourCode();
            		out.setTourcode(tourcode);
            }
            //出票日期
            String tDepartureDate = reply.getTicketProcessEDocReply().getDocGroupArray(0).getProductInfo().getProductDateTimeDetails().getDepartureDate(); //DDMMYY
            // ticketDate stays null when the product departure date is missing or blank.
            String ticketDate = null;
            if(tDepartureDate != null && tDepartureDate.trim().length() > 0)
            {
            		// The value is split as DDMMYY: characters 0–1 are the day, 2–3 the month, and
            		// 4 onward the two-digit year.
            		String year = tDepartureDate.substring(4);
            		String month = tDepartureDate.substring(2, 4);
            		String day = tDepartureDate.substring(0, 2);
            		DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
            		// Adding 2000 to the two-digit year produces a four-digit year, so the string
            		// is valid for the yyyy/MM/dd parser.
            		Date date = df.parse((2000 + Integer.parseInt(year)) + "/" + month + "/" + day);
            		// %tb with Locale.US gives the English short month name. After toUpperCase,
            		// month 03 becomes MAR, and the result reads day + MAR + two-digit year.
            		String engMonth = String.format(Locale.US, "%tb", date);
            		ticketDate = day + engMonth.toUpperCase() + year;
            }
            out.setTicketDate(ticketDate);
            
            //機票航段資訊
            ArrayList<TicketSegmentInfo> ticketSegmentInfoList =new ArrayList<TicketSegmentInfo>();
            // One TicketSegmentInfo is built per coupon group of the first document. For each
            // coupon, flight details come from its first leg.
            for (int i=0;i<reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray().length;i++)
            {
                    TicketSegmentInfo ticketSegmentInfo=new TicketSegmentInfo();
                    
                    //segmentNo航段序號
                    ticketSegmentInfo.setSegmentNo(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getItemNumber().intValue());
                    
                    //AirlineCode
                    ticketSegmentInfo.setAirlineCode(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getCompanyDetails().getMarketingCompany());
                    
                    //FlightNumber 
                    ticketSegmentInfo.setFlightNumber(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getFlightIdentification().getFlightNumber()); 
                    
                    //DepartureCity
                    ticketSegmentInfo.setDepartureCity(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getBoardPointDetails().getTrueLocationId()); 
                    
                    //ArrivalCity
                    ticketSegmentInfo.setArrivalCity(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getOffpointDetails().getTrueLocationId());
                    
                    //departureDate
                    String departureDate =reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getFlightDate().getDepartureDate(); //DDMMYY
                    // The flight date is read as DDMMYY and stored as numbers, with 2000 added to
                    // the year. Unlike the ticket date above, it is not checked for null or blank
                    // first.
                    String year=departureDate.substring(4);
                    String month=departureDate.substring(2,4);
                    String day=departureDate.substring(0,2);
                    ticketSegmentInfo.setDepartureYear(2000+Integer.parseInt(year)); 
                    ticketSegmentInfo.setDepartureMonth(Integer.parseInt(month));
                    ticketSegmentInfo.setDepartureDay(Integer.parseInt(day));
                    
                    //departureTime
                    String departureTime = reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getFlightDate().getDepartureTime();
                    // departureTime is split after two characters, so 1430 becomes 14:30.
                    String hh = departureTime.substring(0,2);
                    String mm = departureTime.substring(2);
                    ticketSegmentInfo.setDepartureTime(hh+":"+mm);
                    
                    //rbd
                    ticketSegmentInfo.setRbd(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getLegArray(0).getFlightIdentification().getBookingClass());
                    
                    //segmentStatus
                    ticketSegmentInfo.setSegmentStatus(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getBookingStatus().getStatusCodeArray(0));
                    
                    //FareBasis
                    ticketSegmentInfo.setFarebasis(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getPricingInfo().getFareBasisDetails().getRateTariffClass());
                    
                  	//baggageAllowance	
                    BigInteger freeAllowance =reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getBaggageInfo().getBaggageDetailsArray(0).getFreeAllowance();
                    String unitQualifier=reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getBaggageInfo().getBaggageDetailsArray(0).getUnitQualifier();
                    String packageLimitAlow= null;
                   	// The allowance text is the number followed directly by the unit qualifier,
                   	// for example 20 and then the qualifier text. When no free allowance is given,
                   	// the value stays null.
                   	if(freeAllowance != null)  {
                   		packageLimitAlow=freeAllowance.toString()+unitQualifier;
                    }                   
                    ticketSegmentInfo.setPackageLimitAlow(packageLimitAlow);
                    
                  	//CouponStatus
                    ticketSegmentInfo.setTktSegmentStatus(ApiConvertor.toCouponStatus(reply.getTicketProcessEDocReply().getDocGroupArray(0).getDocDetailsGroupArray(0).getCouponGroupArray(i).getCouponInfo().getCouponDetailsArray(0).getCpnStatus()));                    
                    
                    //Nvb,Nva
                    
                  	ticketSegmentInfo.setNvb("");
                    ticketSegmentInfo.setNva("");
                     
                    //arnk
                    ticketSegmentInfo.setArnk(false);
                    
                    // Segments are added in coupon-group order, which is the order used in the
                    // returned list.
                    ticketSegmentInfoList.add(ticketSegmentInfo);                    
            } 
            
          //TicketWith EnBox
            String enbox="";  
            // Collects the free text of every text-info entry with information type 10 into enbox.
            // Entries are joined in order with no separator, and enbox stays empty when nothing
            // matches.
            for (int i=0;i<reply.getTicketProcessEDocReply().getDocGroupArray(0).getTextInfoArray().length;i++)
            {
                    if (reply.getTicketProcessEDocReply().getDocGroupArray(0).getTextInfoArray(i).getFreeTextQualification().getInformationType().equals("10")){
                            int textArryLength=reply.getTicketProcessEDocReply().getDocGroupArray(0).getTextInfoArray(i).getFreeTextArray().length;
                            for (int j=0;j<textArryLength;j++){
                                enbox += reply.getTicketProcessEDocReply().getDocGroupArray(0).getTextInfoArray(i).getFreeTextArray(j);                    
                            }
                    } 
            }            
            // enbox and the segment list are set last, after all coupons and text entries have
            // been read.
            out.setEnbox(enbox);
            out.setTicketSegmentInfoList(ticketSegmentInfoList);
            return out;
    }

    /**
     * Finds tickets through a reservation reference built from the ID number, then keeps only
     * those whose passenger name matches lastName/firstName. The result is empty when nothing
     * matches.
     */
    public ArrayList<WaitingTicketInfo> getETPIRFromId(String idno,String lastName,String firstName ) 
            throws AirlineException
    {
        TicketProcessEDocReplyDocument reply = null;
        TicketProcessEDocDocument doc = null;
        ArrayList<WaitingTicketInfo> waitingTicketInfoList =new ArrayList<WaitingTicketInfo>(); 
        try {
            doc = TicketProcessEDocDocument.Factory.newInstance();
            TicketProcessEDocDocument.TicketProcessEDoc request = doc.addNewTicketProcessEDoc();
            
            // 1.MsgActionDetails: 必要
            request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("131");
            // 2.Reference: 必要 
            request.addNewReferenceInfo().addNewReservation().setCompanyId("AE");
            // The control number is the fixed prefix NITW followed by the ID number as given, so
            // idno X becomes NITWX.
            request.getReferenceInfo().getReservationArray(0).setControlNumber("NITW"+idno);           
            request.getReferenceInfo().getReservationArray(0).setControlType("A");
            
            // This lookup always uses transaction status 0 and flow-link action 0.
            proxyClient.setTransactionStatus(0, 0);
            
            //呼叫wsdl對外之method
            reply = proxyClient.getAWSStub().ticket_ProcessEDoc(doc, 
                    proxyClient.getmSession().getSession(), 
                    proxyClient.getmLink().getLink(),
                    proxyClient.getmSecurity().getHostedUser());

            ApiLogUtil.DoLog("DisplayETPIRCmd",
                    proxyClient.getRandomID() + " " + 
                    idno + ":查詢機票request:" + "\n" 
                    + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope()); 

            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();

            ApiLogUtil.DoLog("DisplayETPIRCmd",
                    proxyClient.getRandomID() + " " + 
                    idno + ":查詢機票reply:" + "\n" 
                    + responseHeader.toString()+"\n"+reply);
            
            // An error element in the reply is thrown here, then caught below and rethrown with
            // code 1601.
            if (reply.getTicketProcessEDocReply().getError()!= null){
                throw new AirlineException("1601","查詢機票失敗。",(doc!= null?doc.toString():""),(reply!= null?reply.toString():""),null);
            }
            
            //parsing reply xml 是否有符合姓名
            waitingTicketInfoList=parseTicketProcessDoc (reply,lastName,firstName);
            
            return waitingTicketInfoList;
        
        }catch(Exception e){
            e.printStackTrace();
            try{
                ApiLogUtil.DoLog("DisplayETPIRCmd",
                        proxyClient.getRandomID() + " " + 
                        "查詢機票request:" + "\n" 
                        + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            }
            catch(Exception eexx){
            	ApiLogUtil.DoLog("DisplayETPIRCmd","API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1601","查詢機票錯誤。",(doc!= null?doc.toString():""),(reply!= null?reply.toString():""),null);
        }
    }

    /**
     * Walks the first numberOfUnits document groups and builds a WaitingTicketInfo for each group
     * whose passenger name matches. Only the ticket number, itinerary and a reduced set of segment
     * fields are filled.
     */
    private ArrayList<WaitingTicketInfo> parseTicketProcessDoc(TicketProcessEDocReplyDocument reply,String lastName,String firstName) {
            ArrayList<WaitingTicketInfo> waitTicketInfoList=new ArrayList<WaitingTicketInfo>(); 
            int unit=0;     
            // When the reply has no NumberOfUnits element, unit stays 0, so the loop does not run
            // and an empty list is returned.
            if (reply.getTicketProcessEDocReply().getNumberOfUnits()!= null){
                    unit=reply.getTicketProcessEDocReply().getNumberOfUnits().getQuantityDetailsArray(0).getNumberOfUnit().intValue();
            }
            
            for (int i=0;i<unit;i++){
                    String itineraryStr = "";
                    WaitingTicketInfo tktInfo=new WaitingTicketInfo();
                    tktInfo.setPassengerName(reply.getTicketProcessEDocReply().getDocGroupArray(i).getPaxInfo().getPaxDetails().getSurname()
                        + "/" + reply.getTicketProcessEDocReply().getDocGroupArray(i).getPaxInfo().getOtherPaxDetailsArray(0).getGivenName());
                    if(reply.getTicketProcessEDocReply().getDocGroupArray(i).getEnhancedPaxInfo() != null) {
                    		tktInfo.setPassengerChtName(reply.getTicketProcessEDocReply().getDocGroupArray(i).getEnhancedPaxInfo().getOtherPaxNamesDetailsArray(0).getSurname()
                                    + "/" + reply.getTicketProcessEDocReply().getDocGroupArray(i).getEnhancedPaxInfo().getOtherPaxNamesDetailsArray(0).getGivenName());
                    } else {
                    		tktInfo.setPassengerChtName(tktInfo.getPassengerName());
                    }
                    
                    // The input name is matched exactly (case-sensitive) against both the
                    // Chinese-name field and the Latin-name field, in the surname/given-name form.
                    String inputPsgName = lastName + "/" +firstName ;
                    if(inputPsgName.equals(tktInfo.getPassengerChtName()) || inputPsgName.equals(tktInfo.getPassengerName()) ) {
                            //電子機票號碼
                            tktInfo.seteTicketNo(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getDocInfo().getDocumentDetails().getNumber());                  
                            
                            //機票航段資訊
                            ArrayList<TicketSegmentInfo> ticketSegmentInfoList =new ArrayList<TicketSegmentInfo>();                    
                            for (int k=0;k<reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray().length;k++) {
                                    TicketSegmentInfo ticketSegmentInfo=new TicketSegmentInfo();
                                    
                                    //segmentNo航段序號
                                    ticketSegmentInfo.setSegmentNo(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getItemNumber().intValue());
                                    
                                    //AirlineCode
                                    ticketSegmentInfo.setAirlineCode(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getCompanyDetails().getMarketingCompany());
                                    
                                    //FlightNumber 
                                    ticketSegmentInfo.setFlightNumber(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getFlightIdentification().getFlightNumber()); 
                                    
                                    //DepartureCity
                                    ticketSegmentInfo.setDepartureCity(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getBoardPointDetails().getTrueLocationId()); 
                                    
                                    //ArrivalCity
                                    ticketSegmentInfo.setArrivalCity(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getOffpointDetails().getTrueLocationId());
                                    
                                    //departureDate
                                    String departureDate =reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getFlightDate().getDepartureDate(); //DDMMYY
                                    String year=departureDate.substring(4);
                                    String month=departureDate.substring(2,4);
                                    String day=departureDate.substring(0,2);
                                    ticketSegmentInfo.setDepartureYear(2000+Integer.parseInt(year)); 
                                    ticketSegmentInfo.setDepartureMonth(Integer.parseInt(month));
                                    ticketSegmentInfo.setDepartureDay(Integer.parseInt(day));
                                    
                                    //departureTime
                                    String departureTime = reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getFlightDate().getDepartureTime();
                                    String hh = departureTime.substring(0,2);
                                    String mm = departureTime.substring(2);
                                    ticketSegmentInfo.setDepartureTime(hh+":"+mm);
                                    
                                    //rbd
                                    ticketSegmentInfo.setRbd(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getLegArray(0).getFlightIdentification().getBookingClass());
                                     
                                    //CouponStatus
                                    ticketSegmentInfo.setTktSegmentStatus(ApiConvertor.toCouponStatus(reply.getTicketProcessEDocReply().getDocGroupArray(i).getDocDetailsGroupArray(0).getCouponGroupArray(k).getCouponInfo().getCouponDetailsArray(0).getCpnStatus()));
                                    
                                    ticketSegmentInfoList.add(ticketSegmentInfo);    
                                    // Only the first coupon sets itineraryStr, as departure city
                                    // and arrival city joined with no separator. A later coupon
                                    // does not change it.
                                    if (k==0){
                                       itineraryStr=ticketSegmentInfo.getDepartureCity()+ticketSegmentInfo.getArrivalCity();
                                    }
                            }
                            tktInfo.setItineraryStr(itineraryStr);
                            tktInfo.setTktSegmentInfoList(ticketSegmentInfoList);    
                            // Only matching passengers are added. A non-matching document is
                            // logged in the else branch and skipped.
                            waitTicketInfoList.add(tktInfo);    
                    } else {
                    		ApiLogUtil.DoLog("DisplayETPIRCmd","parseTicketProcessDoc 比對旅客姓名不符, 傳入為:"+lastName+ "/" + firstName);
                    }        
            } 
            
            return waitTicketInfoList;
    }
   
    
    /**
     * Finds tickets paid with the given credit card, then filters them by passenger name through
     * the same parser as the ID lookup. Every logged or exception text passes through maskCardNo,
     * so the full card number is replaced before it is written out.
     */
    public ArrayList<WaitingTicketInfo> getETPIRFromCardNo(String cardNo,String lastName,String firstName )  
            throws AirlineException
     {
         TicketProcessEDocReplyDocument reply = null;
         TicketProcessEDocDocument doc = null;
         ArrayList<WaitingTicketInfo> waitingTicketInfoList =new ArrayList<WaitingTicketInfo>(); 
        try {
            doc = TicketProcessEDocDocument.Factory.newInstance();
            TicketProcessEDocDocument.TicketProcessEDoc request = doc.addNewTicketProcessEDoc();
            
            // 1.MsgActionDetails: 必要
            request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("131");
            // 2.FormOfPayment: 必要 
            request.addNewFop().addNewFormOfPayment().setType("CC");           
            // The form of payment is type CC with indicator 3, and its vendor code comes from the
            // first digit of the card number.
            request.getFop().getFormOfPaymentArray(0).setIndicator("3");
            // getVenderCode runs inside the try block, so a card number whose first character is
            // not a digit ends as an AirlineException.
            request.getFop().getFormOfPaymentArray(0).setVendorCode(getVenderCode(cardNo));
            request.getFop().getFormOfPaymentArray(0).setCreditCardNumber(cardNo);
            
            proxyClient.setTransactionStatus(0, 0);
            
            //呼叫wsdl對外之method
            reply = proxyClient.getAWSStub().ticket_ProcessEDoc(doc, 
                    proxyClient.getmSession().getSession(), 
                    proxyClient.getmLink().getLink(),
                    proxyClient.getmSecurity().getHostedUser());

            // Both the card-number prefix and the envelope text are masked before logging.
            ApiLogUtil.DoLog("DisplayETPIRCmd",
                    proxyClient.getRandomID() + " " + 
                    maskCardNo(cardNo, cardNo) + ":查詢機票request:" + "\n" 
                    + maskCardNo(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope(), cardNo)); 

            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();

            ApiLogUtil.DoLog("DisplayETPIRCmd",
                    proxyClient.getRandomID() + " " + 
                    maskCardNo(cardNo, cardNo) + ":查詢機票reply:" + "\n" 
                    + maskCardNo(responseHeader.toString()+"\n"+reply, cardNo));
            
            if (reply.getTicketProcessEDocReply().getError()!= null){
                // Request and reply text are masked before they are stored in the exception.
                throw new AirlineException("1601","查詢機票失敗。",(doc!= null?maskCardNo(doc, cardNo):""),(reply!= null?maskCardNo(reply, cardNo):""),null);
            }
            
            //parsing reply xml 是否有符合姓名
            waitingTicketInfoList=parseTicketProcessDoc (reply,lastName,firstName);
            
            return waitingTicketInfoList;
       
       }catch(Exception e){
           // Unlike the other two lookups, this catch block does not print the stack trace, so
           // unmasked request data cannot reach standard error.
           try{
               ApiLogUtil.DoLog("DisplayETPIRCmd",
                       proxyClient.getRandomID() + " " + 
                       "查詢機票request:" + "\n" 
                       + maskCardNo(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope(), cardNo));
           }
           catch(Exception eexx){
        	   // When doc is still null, String.valueOf inside maskCardNo makes this log "null".
        	   ApiLogUtil.DoLog("DisplayETPIRCmd","API Exception且寫Envelope異常:"  + maskCardNo(doc, cardNo));
           }
            throw new AirlineException("1601","查詢機票錯誤。",(doc!= null?maskCardNo(doc, cardNo):""),(reply!= null?maskCardNo(reply, cardNo):""),null);
       }
   }

   // 依卡號首碼取得發卡機構代碼
   private String getVenderCode(String cardNo) {
           // Parses only the first character of the card number. A non-digit throws
           // NumberFormatException, and an empty string throws StringIndexOutOfBoundsException.
           int firstDigit=Integer.parseInt(cardNo.substring(0,1)) ;
           String venderCode="";
           // First digit 3 maps to JC, 4 to VI and 5 to CA. Every other digit, 0–2 and 6–9, falls
           // through to AX.
           switch (firstDigit) {
               case 3:
                       venderCode="JC";
                       break;
           case 4:
                   venderCode="VI";
                   break; 
           case 5:
                   venderCode="CA";
                   break; 
           default:
                   venderCode="AX";
                   break; 
           }
           return venderCode;
   }  

   // 將文字中的卡號遮蔽, 僅保留末四碼
   private String maskCardNo(Object text, String cardNo) {
           // String.valueOf lets any object be masked through its toString, and a null text
           // becomes "null". Without a card number, the text is returned unchanged.
           String s = String.valueOf(text);
           if (cardNo == null || cardNo.length() == 0) {
                   return s;
           }
           StringBuilder masked = new StringBuilder();
           // The last four digits are kept only when the card number is longer than four
           // characters. A card of four or fewer characters is fully starred, so 1234 becomes
           // ****.
           int keep = cardNo.length() > 4 ? 4 : 0;
           for (int i = 0; i < cardNo.length() - keep; i++) {
                   masked.append('*');
           }
           masked.append(cardNo.substring(cardNo.length() - keep));
           // Replaces every occurrence of the full number, so 1234567890123456 becomes
           // ************3456 wherever it appears. Numbers split or formatted differently in the
           // text are not matched.
           return s.replace(cardNo, masked.toString());
   }
}

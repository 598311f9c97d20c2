package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BGroupIssueTicketInput;
import com.dratefen.b2c.output.IssueTicketOutput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.IssueTicketInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.tool.AnalysisPNR;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;
import com.dalrotia.xml.tmatcq_13_1_1a.CodedAttributeType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferenceInfoType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.tmatcq_13_1_1a.TicketCreateManualTSTDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;

import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Ticket-issuing commands that go through the inherited proxyClient. Each remote call logs its
 * request and reply with the random ID and PNR, and failures are raised as AirlineException code
 * 1302.
 */
public class IssueTicketCmd extends CommonCmd {
    
    /**
     * B2B出票
     * 開票
     * @param pnr
     * @throws AirlineException
     */
    private boolean doIssueTicketB2B(String pnr) throws AirlineException{
        // These stay null until assigned, which the exception arguments check for.
        DocIssuanceIssueTicketDocument doc = null;
        DocIssuanceIssueTicketReplyDocument reply = null;
        boolean isok = false;
        try{
            doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
            doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("ET");
            doc.getDocIssuanceIssueTicket().addNewOtherCompoundOptions().addNewAttributeDetails().setAttributeType("ETC");
            doc.getDocIssuanceIssueTicket().getOtherCompoundOptionsArray(0).getAttributeDetails().setAttributeDescription("AE");

            // Write operations here set (2, 0) before the stub call, while the PNR query sets (1,
            // 1).
            proxyClient.setTransactionStatus(2, 0);
            reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
            
            // Both log lines read the stub's last operation context. They must stay directly after
            // the stub call, before any other call replaces that context.
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "開票request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "開票reply:" + "\n" + responseHeader.toString()+ "\n" + reply);
           
            // Only status "O" counts as success. A reply without a processing status raises an
            // exception that the catch converts to a 1302 error.
            if( !"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode()) ){
                ignore(pnr);
                throw new AirlineException("1302",
                		pnr+":開票失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
            }
        }catch(Exception e){
            ignore(pnr);
            // This logging has its own try because the operation context may not exist if the call
            // failed before sending. The fallback logs the request document instead.
            try{
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "開票 request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            }catch(Exception eexx){
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302",
            		pnr+":開票錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
        }
        // This is reached only when no exception was thrown, so the method returns true or throws
        // and never returns false.
        isok = true;
        return isok;
    }

    /**
     * The output is built from a fresh PNR display taken after issuing. Divide, void, approval and
     * error fields are reset to empty or false, and isNeedCancelPnr is only copied through.
     */
    private IssueTicketOutput getIssueTicketOutputDataB2B(String pnr,boolean isNeedCancelPnr) throws AirlineException{
        IssueTicketOutput out = new IssueTicketOutput();
        DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
        pnrCmd.setConnObj(proxyClient);
        PNROutput pnrOut = pnrCmd.displayPNR(pnr);  //先查回PNR
        out.setPnrOutput(pnrOut);
        
        out.setNewPnr("");
        out.setDividePnrOutput(null);
        out.setHasDivide(false);
        out.setTktLimitTime("");
        out.setTktLimitDate("");
        
        out.setNeedVoidTkt(false);
        out.setVoidTktAllSucess(false);
        out.setNeedCancelIfTktFail(isNeedCancelPnr);
        out.setCancelPnrSucess(false);
        out.setNeedGetApprove(false);
        out.setGetApproveAllSuccess(false);
        out.setErrCode("");
        out.setErrDesc("");
        
        ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<>();
        // One entry is produced per ticket per passenger. Passengers without tickets add nothing,
        // so the list can be empty.
        for(PassengerInfo passengerInfo : pnrOut.getPassengerInfoList()){
            for(ETicketInfo ticketInfo : passengerInfo.getTicketInfoList()){
                IssueTicketInfo issueTicketInfo = new IssueTicketInfo();
                issueTicketInfo.setPassengerName(passengerInfo.getPassengerName());
                issueTicketInfo.setPassengerNo(passengerInfo.getPassengerNo());
                issueTicketInfo.setTicketNo(ticketInfo.getTicketNo());
 
                issueTicketInfoList.add(issueTicketInfo);
            }
        }
        out.setIssueTicketInfoList(issueTicketInfoList);
        System.out.println(out.toString());
        return out;
    }
    

    /**B2B團體出票
     * @param pnr
     * @param trip
     * @param departureCity
     * @param arrivalCity
     * @param agentcode
     * @param receiveFrom
     * @param agentname
     * @param groupIssueList
     * @return
     * @throws AirlineException
     */
    public IssueTicketOutput issueTicketB2BGroup(String pnr, int trip, String departureCity, String arrivalCity
                                               , String agentcode, String receiveFrom, String agentname
                                               , ArrayList<B2BGroupIssueTicketInput> groupIssueList )
                                                    throws AirlineException {
        /**
         * Step 1. 查詢PNR
         * */
        PNROutput out = queryPNRB2BGroup(pnr);
        
        /**
         * Step 2. 建立空白TST票檔
         * */
        createManualTSTB2BGroup(out.getItineraryInfoList()
        				   , groupIssueList   //取出 segment sequence number 及 TST sequence number  for update & createFOP
        				   , trip, departureCity, arrivalCity   //for update  amount
        				   , agentcode             //for createFOP
        				   , pnr);  

        /**
         * Step 3. 加入多重元素
         * */
        addMultiElementsB2BGroup(groupIssueList.get(0), receiveFrom, agentname, pnr);     //只需呼叫一次
         
        /**
         * Step 4. 開票
         * */
        doIssueTicketB2BGroupNew(pnr, out);

        /**
         * Step 5. 取出開票後的PNR
         * */
        ignore(pnr);
        
        // Exceptions from steps 1 to 4 propagate out, so this is reached only after step 4 returns
        // normally.
        return getIssueTicketOutputDataB2BGroup(pnr);   //出票已發生,一定回傳
    }


    /**
     * B2B團體出票
     * 查詢PNR
     * @param pnr
     * @return PNROutput
     * @throws AirlineException
     */
    private PNROutput queryPNRB2BGroup(String pnr) throws AirlineException {
        PNRRetrieveDocument doc = null;
        PNRReplyDocument reply = null;
        try {
            doc = PNRRetrieveDocument.Factory.newInstance();

            PNRRetrieveDocument.PNRRetrieve.RetrievalFacts retrievalfacts = doc.addNewPNRRetrieve().addNewRetrievalFacts();
            retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
            retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation().setControlNumber(pnr);

            proxyClient.setTransactionStatus(1, 1);
            reply = proxyClient.getAWSStub().pNR_Retrieve(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
            
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "查詢團體訂位代號request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
            ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "查詢團體訂位代號reply:" + "\n" + responseHeader.toString()+ "\n" + reply);

            // Parsing is inside the try, so a parse failure is also reported as a 查詢團體PNR錯誤 error.
            return new AnalysisPNR().parseToPNROutput(reply);
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "查詢團體訂位代號 request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302",
            		pnr+":查詢團體PNR錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
        }
    }

    /**
     * B2B團體出票
     * 建立空白TST票檔, 並更新TST及建立付款方式
     * @param itinList
     * @param groupIssueList
     * @param trip 1:單程, 2:來回
     * @param departureCity
     * @param arrivalCity
     * @param agentcode
     * @param pnr
     * @throws AirlineException
     */
    private void createManualTSTB2BGroup(ArrayList<ItineraryInfo> itinList
    							  , ArrayList<B2BGroupIssueTicketInput> groupIssueList
    							  , int trip, String departureCity, String arrivalCity 
    							  , String agentcode
    							  , String pnr) throws AirlineException {

        // These are declared outside the loop, so the 1302 error raised by the catch carries the
        // request and reply of the group being processed when it failed. Groups handled before
        // that point have already had their TSTs created, updated and paid.
        TicketCreateManualTSTDocument doc = null;
        TicketCreateManualTSTReplyDocument reply = null;
        try {
        	//每組旅客各建立一個TST
        	for(B2BGroupIssueTicketInput groupIssueInput : groupIssueList){
            	// Each group produces one TST request that references all of its passenger
            	// numbers.
            	ArrayList<String> psgNoList = groupIssueInput.getPsgNoList();

                doc = TicketCreateManualTSTDocument.Factory.newInstance();
                TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
                CodedAttributeType tstoption = request.addNewTstoption();
                tstoption.addNewAttributeDetails().setAttributeType("COM");

                ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
                ReferencingDetailsType segRefDetails = referenceNumber.addNewReferenceDetails();
                segRefDetails.setType("S");
                // Only the first itinerary segment is referenced unless trip is 2, which adds the
                // second. Any other trip value is handled as one-way. For example, with trip 2,
                // segments 1 and 2, and passengers "1" and "3", the request carries S1, S2, P1 and
                // P3. An empty itinerary list, or one entry with trip 2, fails with a 1302 error
                // through the catch.
                segRefDetails.setValue(""+itinList.get(0).getSegmentNo());    //segment reference
                if(trip==2){    //有回程代號  TST可同時存去回兩程
	                segRefDetails = referenceNumber.addNewReferenceDetails();
	                segRefDetails.setType("S");
	                segRefDetails.setValue(""+itinList.get(1).getSegmentNo()); //segment reference
                }
                // An empty passenger list sends a request containing only segment references.
                for(String psgno : psgNoList){	//有幾個人加入
                	ReferencingDetailsType psgRefDetails = referenceNumber.addNewReferenceDetails();
                	psgRefDetails.setType("P");       //P=Passenger record info
                	psgRefDetails.setValue(psgno);
                }
                
                proxyClient.setTransactionStatus(2, 0);
                reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "建立空白TST票檔request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "建立空白TST票檔reply:" + "\n" + responseHeader.toString()+ "\n" + reply);

                if (reply.getTicketCreateManualTSTReply().getApplicationError() != null) {
                    throw new AirlineException("1302",
                    		pnr+":建立空白TST票檔失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
                }
                
                //每個TST: 更新TST, 再建立付款方式
                TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList = reply.getTicketCreateManualTSTReply().getTstListArray();
                // Every TST in the reply is updated before its form of payment is created. All
                // TSTs in this reply share the same group input. A failure in either helper also
                // surfaces as the 建立空白TST票檔錯誤 error.
                for (int i = 0; i < tstList.length; i++) {
                    TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList[i];
                    // This reply reference identifies the TST for both the update and the
                    // form-of-payment calls.
                    BigInteger tstSeqNum = list.getTstReference().getUniqueReference();   //回傳第幾個TST
                    
                    updateTSTB2BGroup(groupIssueInput, tstSeqNum, trip, departureCity, arrivalCity, pnr);

                    createFormOfPaymentB2BGroup(tstSeqNum,agentcode, pnr);
                }
                
            } //end of each group
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +" "+pnr + "建立空白TST票檔 request:" + "\n" +  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302",
            		pnr+":建立空白TST票檔錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"",  null);
        }
    }
    
    
}

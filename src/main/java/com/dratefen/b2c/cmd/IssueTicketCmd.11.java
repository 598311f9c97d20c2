package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.TicketNoInput;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.tacreq_12_1_1a.CouponInformationDetailsTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.FreeTextQualificationTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.InteractiveFreeTextTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.TicketProcessEDocAirportControlDocument;
import com.dalrotia.xml.tacres_12_1_1a.TicketProcessEDocAirportControlReplyDocument;
import com.dalrotia.xml.tfhxcq_13_1_1a.ReferencingDetailsTypeI125408C;
import com.dalrotia.xml.tfhxcq_13_1_1a.TicketAddDocNumberDocument;
import com.dalrotia.xml.tfhxcr_13_1_1a.TicketAddDocNumberReplyDocument;
import com.dalrotia.xml.trcanq_11_1_1a.TicketCancelDocumentDocument1;
import com.dalrotia.xml.trcanr_11_1_1a.TicketCancelDocumentReplyDocument;

import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Wraps ticket-related calls through proxyClient from CommonCmd. Each method builds a request
 * document, sets the transaction status, calls the stub with session, link and hosted user, then
 * logs the request and reply envelopes.
 */
public class IssueTicketCmd extends CommonCmd {

	/**
	 * Sends one add-document-number request per ticket, in list order. The first failure stops the
	 * loop, and tickets already sent stay added. An empty list makes no call.
	 */
	private void doTicketAddDocNumber(ArrayList<TicketNoInput> ticketNoList, String pnr) throws AirlineException {
		TicketAddDocNumberDocument doc = null;
		TicketAddDocNumberReplyDocument reply = null;
		try {
			for (TicketNoInput input : ticketNoList) {
				doc = TicketAddDocNumberDocument.Factory.newInstance();
				TicketAddDocNumberDocument.TicketAddDocNumber request = doc.addNewTicketAddDocNumber();
				// header block
				request.addNewFhTypeAndOptions().addNewStatusDetails().setIndicator("M");
				// body block
				for(Integer segNo : input.getSegNoList()){
					ReferencingDetailsTypeI125408C refDetails = request.addNewSegmentOrElementAssociation().addNewReferenceDetails();
					refDetails.setType("S");
					refDetails.setValue(segNo.toString());
				}
				request.addNewPassengerAssociation().addNewPassengerReference().setValue(String.valueOf(input.getPassengerNo()));
				// Every ticket is associated with pax type "A"; no other type is sent from this
				// method.
				request.addNewInfantOrAdultAssociation().addNewPaxDetails().setType("A");
				// The ticket number is split by position. The first three characters go out as the
				// carrier code and the rest as the document number, so "1234567890123" sends "123"
				// and "4567890123". A value shorter than three characters throws here and surfaces
				// as error 1308.
				request.addNewFhDocumentCarrier().addNewCompanyIdentification().setMarketingCompany(input.getTicketNo().substring(0, 3));
				request.addNewFhDocumentNumbers().addNewDocumentDetails().setNumber(input.getTicketNo().substring(3));
				
				// Each stub call here is preceded by setTransactionStatus with its own arguments.
				// Keep the pair directly before the call.
				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_AddDocNumber(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				// The outgoing envelope is read from the last operation context, so this log must
				// follow the call. Placed earlier, it would show the previous request.
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u5165\u7968\u865frequest:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u5165\u7968\u865freply:" + "\n" + responseHeader.toString() + "\n" + reply);
				if (reply.getTicketAddDocNumberReply().getErrorWarningGroup() != null) {
					throw new AirlineException("1308" ,pnr+":\u5165\u7968\u865f\u5931\u6557\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
				}
			}
		} catch (Exception e) {
			// Reading the last envelope can fail as well, so the inner catch falls back to logging
			// the built document.
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+pnr+"\u5165\u7968\u865f request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308", pnr+":\u5165\u7968\u865f\u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}

	/**
	 * Adds a single RF element whose free text is the receiver. The reply is only logged, so only
	 * exceptions from the call or the logging lead to error 1308.
	 */
	private void doPnrAddMultiElements(String receiver, String pnr) throws AirlineException {
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRReplyDocument reply = null;
		try {
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			request.addNewPnrActions().addNewOptionCode().setStringValue("10");
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster master = request.addNewDataElementsMaster();
			
			master.addNewMarker1();
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ediv =  master.addNewDataElementsIndiv();
			ediv.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType fData = ediv.addNewFreetextData();
			FreeTextQualificationType fDetl = fData.addNewFreetextDetail();
			fDetl.setSubjectQualifier("3");
			fDetl.setType("P22");
			fData.setLongFreetext(receiver);
			
			proxyClient.setTransactionStatus(3,0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u7c3d\u6536request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"\u7c3d\u6536reply:" + "\n" + responseHeader.toString() + "\n" + reply);
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+pnr+"\u7c3d\u6536 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",pnr+":\u7c3d\u6536\u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}
	
	/**
	 * VOID ET
	 */
	public boolean voidET(String tktno, String oid) throws AirlineException {
		TicketCancelDocumentDocument1 doc = null;
		TicketCancelDocumentReplyDocument reply = null;
		boolean isok = false;
		try {
			doc = TicketCancelDocumentDocument1.Factory.newInstance();
			doc.addNewTicketCancelDocument().addNewDocumentNumberDetails().addNewDocumentDetails().setNumber(tktno);
			doc.getTicketCancelDocument().addNewStockProviderDetails().addNewOfficeSettingsDetails().setStockProviderCode("AE");
			doc.getTicketCancelDocument().addNewTargetOfficeDetails().addNewOriginatorDetails().setInHouseIdentification2(oid);
			
			proxyClient.setTransactionStatus(0,0);
			reply = proxyClient.getAWSStub().ticket_CancelDocument(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+","+oid+":VOID ET request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+","+oid+":VOID ET reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Success needs the first transaction result to carry response type "X" together with
			// status code "O". Any other pair returns false instead of throwing.
			if(reply.getTicketCancelDocumentReply().getTransactionResultsArray() != null){
				String responseType = reply.getTicketCancelDocumentReply().getTransactionResultsArray(0).getResponseDetails().getResponseType();
				String statusCode = reply.getTicketCancelDocumentReply().getTransactionResultsArray(0).getResponseDetails().getStatusCode();
				if(responseType.equals("X")&& statusCode.equals("O")){
					isok = true;
				}
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ tktno +","+oid+":VOID ET request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",tktno+":VOID ET \u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
		return isok;
	}
	
	/**
	 * Get Airport Control
	 */
	public void getAirportControl(String tktno) throws AirlineException{
		TicketProcessEDocAirportControlDocument doc = null;
		TicketProcessEDocAirportControlReplyDocument reply = null;
		boolean isok = false;
		try {
			doc = TicketProcessEDocAirportControlDocument.Factory.newInstance();
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl request = doc.addNewTicketProcessEDocAirportControl();
			//MsgActionDetails
			request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("751");
			//NumberOfUnits
			request.addNewNumberOfUnits().addNewQuantityDetails().setNumberOfUnit(new BigInteger("1"));
			request.getNumberOfUnits().getQuantityDetails().setUnitQualifier("TD");
			//DocGroup
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl.DocGroup docgroup = request.addNewDocGroup();
			docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
			//CouponInfo
			CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup().addNewCouponInfo().addNewCouponDetails();
			type.setCpnNumber("1");
			type.setCpnStatus("AL");
			
			proxyClient.setTransactionStatus(0,0);
			reply = proxyClient.getAWSStub().ticket_ProcessEDocAirportControl(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus reply:" + "\n" + responseHeader.toString() + "\n" + reply);
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ tktno +":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",tktno+":changeTktStatus \u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}
	
	/**
	 * Change Ticket Status
	 */
	public boolean changeTktStatus(String tktno, String status, String comment, ArrayList<String> couponNumber) throws AirlineException{
		TicketProcessEDocAirportControlDocument doc = null;
		TicketProcessEDocAirportControlReplyDocument reply = null;
		try {
			//先執行get airport再下cup status
			if (status.equals("S")) {
				doc = TicketProcessEDocAirportControlDocument.Factory.newInstance();
				TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl request = doc.addNewTicketProcessEDocAirportControl();
				//MsgActionDetails
				request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("751");
				//NumberOfUnits
				request.addNewNumberOfUnits().addNewQuantityDetails().setNumberOfUnit(new BigInteger("1"));
				request.getNumberOfUnits().getQuantityDetails().setUnitQualifier("TD");
				//DocGroup
				TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl.DocGroup docgroup = request.addNewDocGroup();
				docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
				//CouponInfo
				for(String num : couponNumber){
					CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup().addNewCouponInfo().addNewCouponDetails();
					type.setCpnNumber(num);
					type.setCpnStatus("AL");
				}
				
				proxyClient.setTransactionStatus(0,0);
				reply = proxyClient.getAWSStub().ticket_ProcessEDocAirportControl(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":Get Airport Control request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":Get Airport Control reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			}
			
			//change coup status
			doc = TicketProcessEDocAirportControlDocument.Factory.newInstance();
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl request = doc.addNewTicketProcessEDocAirportControl();
			//MsgActionDetails
			request.addNewMsgActionDetails().addNewMessageFunctionDetails().setMessageFunction("FCS");
			request.getMsgActionDetails().getMessageFunctionDetails().addNewAdditionalMessageFunction().setStringValue("ATO");
			//DocGroup
			TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl.DocGroup docgroup = request.addNewDocGroup();
			docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
			//CouponInfo
			for(String num : couponNumber){
				CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup().addNewCouponInfo().addNewCouponDetails();
				type.setCpnNumber(num);
				type.setCpnStatus(status);
			}
			//TextInfo
			InteractiveFreeTextTypeI textinfo = request.addNewTextInfo();
			textinfo.addNewFreeText().setStringValue(comment);
			
			FreeTextQualificationTypeI typei = textinfo.addNewFreeTextQualification();
			typei.setTextSubjectQualifier("4");
			typei.setInformationType("23");
			
			proxyClient.setTransactionStatus(0,0);
			reply = proxyClient.getAWSStub().ticket_ProcessEDocAirportControl(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+tktno+":changeTktStatus reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Only response type "3" counts as success and any other value returns false. A
			// missing MsgActionDetails or response type throws and becomes error 1308.
			if(reply.getTicketProcessEDocAirportControlReply().getMsgActionDetails().getResponseType().equals("3")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ tktno +":changeTktStatus request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception\u4e14\u5bebEnvelope\u7570\u5e38:" + doc);
			}
			throw new AirlineException("1308",tktno+":changeTktStatus \u932f\u8aa4\u3002", ((doc != null) ? doc.toString() : ""), ((reply != null) ? reply.toString() : ""), null);
		}
	}
}

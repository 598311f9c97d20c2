/*
 * Runs a ticket refund against a SOAP web service through four operations: InitRefund,
 * UpdateRefund, ProcessRefund and IgnoreRefund. refundTkt calls them in that order. The InitRefund
 * reply feeds UpdateRefund, which copies the refundable-document data into a new request, puts a
 * computed used-fare amount under the RFU entry and adds a cancellation-penalty commission. Each
 * step builds an XMLBeans request, sends it with the session, link and hosted user held by the
 * inherited proxyClient, and logs the exchange. On an AirlineException from any step, IgnoreRefund
 * is sent and refundTkt returns an empty string; on success it returns the SAC reference value
 * from the ProcessRefund reply.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.trfidq_09_2_ia.DocRefundIgnoreRefundDocument;
import com.dalrotia.xml.trfidr_09_2_ia.DocRefundIgnoreRefundReplyDocument;
import com.dalrotia.xml.trfpcq_13_1_1a.DocRefundProcessRefundDocument;
import com.dalrotia.xml.trfpcr_13_1_1a.DocRefundProcessRefundReplyDocument;
import com.dalrotia.xml.trfsrq_13_1_1a.DocRefundInitRefundDocument;
import com.dalrotia.xml.trfsrr_13_1_1a.DocRefundInitRefundReplyDocument;
import com.dalrotia.xml.trfsrr_13_1_1a.FOPRepresentationType;
import com.dalrotia.xml.trfsrr_13_1_1a.InteractiveFreeTextType;
import com.dalrotia.xml.trfsrr_13_1_1a.MonetaryInformationDetailsType;
import com.dalrotia.xml.trfsrr_13_1_1a.ProductLocationDetailsTypeI;
import com.dalrotia.xml.trfsrr_13_1_1a.ReferencingDetailsTypeI;
import com.dalrotia.xml.trfsrr_13_1_1a.StructuredDateTimeInformationType;
import com.dalrotia.xml.trfuuq_13_1_1a.DocRefundUpdateRefundDocument;
import com.dalrotia.xml.trfuuq_13_1_1a.ReferenceInfoType;
import com.dalrotia.xml.trfuur_13_1_1a.DocRefundUpdateRefundReplyDocument;

import java.math.BigDecimal;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Relies on the proxyClient field and setConnObj inherited from CommonCmd; every service call here
 * goes through that client, so it must be connected and set first.
 */
public class RefundCmd extends CommonCmd {
	
	/**
	 * Manual entry point that connects, wires the connection into a new command and prints the
	 * result of one refund.
	 */
	public static void main(String[] args) throws Exception {
	
		ALCSConnect alcsconnobj = new ALCSConnect();
   	 // The connection is opened before setConnObj, so the command's proxyClient is usable by the
   	 // time refundTkt sends its first request.
   	 alcsconnobj.connect("OFFICE_ID", "USER_ID", "PASSWORD", "ORGANIZATION", "WSAP_ID");
   	 
   	 RefundCmd restobj = new RefundCmd();
   	 restobj.setConnObj(alcsconnobj);
   	 
	// With fare 1081 and chargeFee 114, UpdateRefund writes InitRefund's amount minus 1081 as the
	// RFU amount and 114 as the penalty; an empty string printed here means a step failed.
	System.out.println("refundvalue:"+restobj.refundTkt("8032320490482",1081,114));
	
	}
	
	
	
	/**
	 * Returns the SAC reference value on success, or "" when InitRefund yields null or any step
	 * throws AirlineException, so callers must treat "" as a failed refund.
	 */
	public String refundTkt(String tktno, int fare,int chargeFee) throws AirlineException{
		
		String refundValue="";
		try {
			// InitRefund -> UpdateRefund -> ProcessRefund
		
		DocRefundInitRefundReplyDocument initrefundObj=doInitRefund(tktno,fare);
		
		// doInitRefund either throws or returns the stub's reply, so this guard only skips the
		// other steps when the stub itself returns null.
		if(initrefundObj!=null){
			// The init reply must be passed in because the update request is built almost entirely
			// from its refundable-document section.
			doUpdateRefund(initrefundObj, tktno,fare,chargeFee);
			refundValue=doProcessRefund(tktno);
		}
			
		} catch (AirlineException e) {			
			// doIgnoreRefund catches its own exceptions, so it cannot throw from here; the
			// AirlineException is not rethrown, and the caller only sees the empty result.
			doIgnoreRefund(tktno);	
			
		}
		
		
		return refundValue;
	}
	
	
	/**
	 * Opens the refund for one ticket number and returns the raw reply, which doUpdateRefund reads
	 * field by field.
	 */
	private DocRefundInitRefundReplyDocument doInitRefund(String tktno, int fare) throws AirlineException
    	{
    		
    		 DocRefundInitRefundDocument tmpdoc=null;
    		 DocRefundInitRefundReplyDocument returnobj=null;
    	        try{   	   
    	        	 tmpdoc = DocRefundInitRefundDocument.Factory.newInstance();
    	        	 		        	 
    	        	 tmpdoc.addNewDocRefundInitRefund().addNewTicketNumberGroup().addNewDocumentNumberDetails().addNewDocumentDetails().setNumber(tktno);
    	        	
    	        	                     
    	        	 // A fare of 0 adds an action status indicator "NUL" to the request; any other
    	        	 // fare leaves the action details out entirely.
    	        	 if (fare==0){
    	        		 tmpdoc.getDocRefundInitRefund().addNewActionDetails().addNewStatusDetails().setIndicator("NUL"); 
    	        	 }
      	       
    	          	// Each step sets its own transaction status on proxyClient right before its
    	          	// call: 1 here, 2 for UpdateRefund and 3 for ProcessRefund and IgnoreRefund.
    	          	proxyClient.setTransactionStatus(1 , 0);
    	        	returnobj = proxyClient.getAWSStub().docRefund_InitRefund(tmpdoc, 
	    	                proxyClient.getmSession().getSession(), 
	    	                proxyClient.getmLink().getLink(), 
	    	                proxyClient.getmSecurity().getHostedUser());
		    	        

		    		 // Logging reads the last operation context, so it must run straight after the
		    		 // call; the outgoing "Out" envelope is logged whole, while for the "In" side
		    		 // only the header is taken, and the reply object is appended.
		    		 ApiLogUtil.DoLog("RefundCmd", proxyClient.getRandomID()+" "+tktno+":InitRefund request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
		    		 SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
		    		 ApiLogUtil.DoLog("RefundCmd",  proxyClient.getRandomID()+" "+tktno+":InitRefund reply:"+"\n"+responseHeader.toString()+"\n"+returnobj);
		    				 		    	  
    		
    	 } catch (Exception e) {    		  
   		  // Any exception, from building, sending or logging, lands here: IgnoreRefund is sent,
   		  // then an AirlineException carries the request and reply text, using "" for whichever is
   		  // still null.
   		  e.printStackTrace();
   		doIgnoreRefund(tktno);		  
   		  throw new AirlineException("1501", "doInitRefund錯誤。",(tmpdoc!=null) ? tmpdoc.toString() : "",(returnobj!=null)? returnobj.toString():"",null);
   	  }
   	        
        return returnobj;
      
    }
	
	/**
	 * Abandons the current refund. It swallows every exception, so it is safe to call from catch
	 * blocks without masking the original error.
	 */
	private void doIgnoreRefund(String tktno){
		DocRefundIgnoreRefundDocument tmpdoc=null;
		 DocRefundIgnoreRefundReplyDocument returnobj=null;
	        try{   	   
	        	 tmpdoc = DocRefundIgnoreRefundDocument.Factory.newInstance();
	        	 
	        	// The request holds only the "IG" action; no ticket number is sent, and tktno is
	        	// used only in the log lines.
	        	tmpdoc.addNewDocRefundIgnoreRefund().addNewIgnoreInformation().setActionRequest("IG");
	         

	        	proxyClient.setTransactionStatus(3 , 0);
	        	returnobj = proxyClient.getAWSStub().docRefund_IgnoreRefund(tmpdoc, 
	    	                proxyClient.getmSession().getSession(), 
	    	                proxyClient.getmLink().getLink(), 
	    	                proxyClient.getmSecurity().getHostedUser());
		    		
		    	 ApiLogUtil.DoLog("RefundCmd", proxyClient.getRandomID()+" "+tktno+":IgnoreRefund request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
		    	 SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
		    	 ApiLogUtil.DoLog("RefundCmd",  proxyClient.getRandomID()+" "+tktno+":IgnoreRefund reply:"+"\n"+responseHeader.toString()+"\n"+returnobj);
  	        
	        } 
	     catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Finalizes the refund and extracts the SAC reference from the reply.
	 */
	private String doProcessRefund(String tktno) throws AirlineException
	{
		
		 DocRefundProcessRefundDocument tmpdoc = null;
		 DocRefundProcessRefundReplyDocument returnobj=null;
	        try{   

	        	 tmpdoc = DocRefundProcessRefundDocument.Factory.newInstance();
	        	 
	        	 // Only the "IRN" status indicator is sent; the ticket and amounts are the ones
	        	 // set up by the earlier InitRefund and UpdateRefund calls on the same session.
	        	 tmpdoc.addNewDocRefundProcessRefund().addNewActionDetails().addNewStatusDetails().setIndicator("IRN");                    
  	         

	        	proxyClient.setTransactionStatus(3 , 0);
  	        	returnobj = proxyClient.getAWSStub().docRefund_ProcessRefund(tmpdoc, 
  	                proxyClient.getmSession().getSession(), 
  	                proxyClient.getmLink().getLink(), 
  	               proxyClient.getmSecurity().getHostedUser());
  		    		
  		    		 ApiLogUtil.DoLog("RefundCmd", proxyClient.getRandomID()+" "+tktno+":ProcessRefund request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
  		    		 SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
  		    		 ApiLogUtil.DoLog("RefundCmd",   proxyClient.getRandomID()+" "+tktno+":ProcessRefund reply:"+"\n"+responseHeader.toString()+"\n"+returnobj);
  		    				 
  		    	 
  		    		
  		    		 // The reference type must equal "SAC" for a result; any other type throws,
  		    		 // and if an element on this path is absent, the null getter result fails here
  		    		 // and is caught below.
  		    		 if (returnobj.getDocRefundProcessRefundReply().getSacNumber().getReferenceDetails().getType().equals("SAC")){
  		    			 return returnobj.getDocRefundProcessRefundReply().getSacNumber().getReferenceDetails().getValue();
  		    		 }
  		    		 else
  		    		
  		    		throw new AirlineException("1501", "doProcessRefund錯誤。", (tmpdoc!=null) ? tmpdoc.toString() : "",(returnobj!=null)? returnobj.toString():"",null);
	        		}
	        	
	        	 catch (Exception e) {
	    		  e.printStackTrace();
	    		  // Also catches the AirlineException thrown just above and replaces it with an
	    		  // identical one, so the reply text is kept either way.
	    		  throw new AirlineException("1501", "doProcessRefund錯誤。", (tmpdoc!=null) ? tmpdoc.toString() : "",(returnobj!=null)? returnobj.toString():"",null);

                 
	        	 }
	        
    	 
	}
	
	/**
	 * Builds the update request by copying fields from the InitRefund reply, overriding the
	 * used-fare and commission fields from fare and chargeFee, then sends it.
	 */
	private void doUpdateRefund(DocRefundInitRefundReplyDocument initRefundReply,String tktno,int fare, int chargeFee) throws AirlineException
	{	
		DocRefundUpdateRefundDocument tmpdoc=null;
		DocRefundUpdateRefundReplyDocument returnobj=null;
		// Read before the try block, so every copy step below uses this one refundable-document
		// node.
		DocRefundInitRefundReplyDocument.DocRefundInitRefundReply.RefundableDocument refunddoc=initRefundReply.getDocRefundInitRefundReply().getRefundableDocument();
	        try{    
	        	
	        tmpdoc = DocRefundUpdateRefundDocument.Factory.newInstance();
	        DocRefundUpdateRefundDocument.DocRefundUpdateRefund request=tmpdoc.addNewDocRefundUpdateRefund();
	        request.addNewUserIdentification().addNewOriginIdentification().setOriginatorId(refunddoc.getUserIdentification().getOriginIdentification().getOriginatorId());        	
	        request.getUserIdentification().setOriginator(refunddoc.getUserIdentification().getOriginator());
	        
	        // index follows the element just appended, because addNew appends at the end and the
	        // request array starts empty, so getXArray(index) returns that new element.
	        int index=0;
	        for(StructuredDateTimeInformationType datetimeInfo : refunddoc.getDateTimeInformationArray()){
	        	request.addNewDateTimeInformation().setBusinessSemantic(datetimeInfo.getBusinessSemantic());
	        	// Only year, month and day are copied from each date entry, together with its
	        	// business semantic.
	        	request.getDateTimeInformationArray(index).addNewDateTime().setYear(datetimeInfo.getDateTime().getYear());
	        	request.getDateTimeInformationArray(index).getDateTime().setMonth(datetimeInfo.getDateTime().getMonth());
	        	request.getDateTimeInformationArray(index).getDateTime().setDay(datetimeInfo.getDateTime().getDay());
	        	index++;
	        }
            index=0;
            ReferenceInfoType infotype=request.addNewReferenceInformation();
            // All reference details go into a single reference-information block, keeping their
            // type and value pairs in order.
            for(ReferencingDetailsTypeI type : refunddoc.getReferenceInformation().getReferenceDetailsArray()){
            	
            	infotype.addNewReferenceDetails().setType(type.getType());
            	infotype.getReferenceDetailsArray(index).setValue(type.getValue());
            	index++;
            }
            
	        // Only the first ticket is copied; if the reply has no tickets, getTicketArray(0)
	        // throws and the catch turns it into AirlineException.
	        request.addNewTicket().addNewTicketInformation().addNewDocumentDetails().setNumber(refunddoc.getTicketArray(0).getTicketInformation().getDocumentDetails().getNumber());
	        index=0;
	        for (DocRefundInitRefundReplyDocument.DocRefundInitRefundReply.RefundableDocument.Ticket.TicketGroup tktgroup : refunddoc.getTicketArray(0).getTicketGroupArray()){
             // Each coupon's number and status are copied into a new ticket group under that first
             // ticket.
             request.getTicketArray(0).addNewTicketGroup().addNewCouponInformationDetails().addNewCouponDetails().setCpnNumber(tktgroup.getCouponInformationDetails().getCouponDetails().getCpnNumber());
             request.getTicketArray(0).getTicketGroupArray(index).getCouponInformationDetails().getCouponDetails().setCpnStatus(tktgroup.getCouponInformationDetails().getCouponDetails().getCpnStatus());
             index++;
	        }
	        
	        request.addNewMonetaryInformation().addNewMonetaryDetails().setTypeQualifier(refunddoc.getMonetaryInformation().getMonetaryDetails().getTypeQualifier());
	        // The main amount is copied unchanged; only the RFU entry below is recomputed.
	        request.getMonetaryInformation().getMonetaryDetails().setAmount(refunddoc.getMonetaryInformation().getMonetaryDetails().getAmount());
	        
	        // intValue drops any fraction, so an amount of 1500.75 becomes 1500, and with fare
	        // 1081 usedfare is 1500 - 1081 = 419, which goes into the RFU amount.
	        int amount=refunddoc.getMonetaryInformation().getMonetaryDetails().getAmount().intValue();
	        int usedfare=amount-fare;
	        
	        
	        request.getMonetaryInformation().getMonetaryDetails().setCurrency(refunddoc.getMonetaryInformation().getMonetaryDetails().getCurrency());
	        index=0;
	        for (MonetaryInformationDetailsType infodetailtype : refunddoc.getMonetaryInformation().getOtherMonetaryDetailsArray()){
	        	request.getMonetaryInformation().addNewOtherMonetaryDetails().setTypeQualifier(infodetailtype.getTypeQualifier());
	        	// Only RFU entries get usedfare; every other qualifier keeps the amount from the
	        	// init reply, and the currency is copied for all of them.
	        	if(infodetailtype.getTypeQualifier().equals("RFU")){
	        		request.getMonetaryInformation().getOtherMonetaryDetailsArray(index).setAmount(new BigDecimal (usedfare+""));
	        	}else{
	        		request.getMonetaryInformation().getOtherMonetaryDetailsArray(index).setAmount(infodetailtype.getAmount());
	        	}
	        	
	        	request.getMonetaryInformation().getOtherMonetaryDetailsArray(index).setCurrency(infodetailtype.getCurrency());
        	index++;
	        }
	        
	        
	        request.addNewPricingDetails().addNewPriceTicketDetails().setIndicators(refunddoc.getPricingDetails().getPriceTicketDetails().getIndicators());
	        // The commission is built from fixed values: type NEW with amount 0, plus one CP entry
	        // whose amount is chargeFee, so 114 becomes BigDecimal 114.
	        request.addNewCommission().addNewCommissionDetails().setType("NEW");
	        request.getCommission().getCommissionDetails().setAmount(new BigDecimal("0"));
	        request.getCommission().addNewOtherComDetails().setType("CP");    
	        request.getCommission().getOtherComDetailsArray(0).setAmount(new BigDecimal(chargeFee+""));
	        request.getCommission().getOtherComDetailsArray(0).setFreeText("Cancellation penalty");
	        // The tax block is also fixed, not copied: category 701, rate "0", country code TWD
	        // and type XT.
	        request.addNewTaxDetailsInformation().setTaxCategory("701");
	        
	        request.getTaxDetailsInformationArray(0).addNewTaxDetails().setRate("0");
	        request.getTaxDetailsInformationArray(0).getTaxDetailsArray(0).setCountryCode("TWD");
	        request.getTaxDetailsInformationArray(0).getTaxDetailsArray(0).setType("XT");
	        
	        
	        request.addNewTourInformation().addNewTourInformationDetails().setTourCode(refunddoc.getTourInformation().getTourInformationDetails().getTourCode());
	        index=0;
	        // only the first form of payment group is copied
	        for (int i=0; i<1;i++){
	        	// This length check guards getFopGroupArray(0); with no payment groups, the
	        	// request is sent without any.
	        	if(refunddoc.getFopGroupArray().length!=0){
	        		FOPRepresentationType fopgroup=refunddoc.getFopGroupArray(i);
	        			request.addNewFopGroup().addNewFormOfPaymentInformation().addNewFormOfPayment().setType(fopgroup.getFormOfPaymentInformation().getFormOfPayment().getType());
	        			request.getFopGroupArray(index).getFormOfPaymentInformation().getFormOfPayment().setAmount(fopgroup.getFormOfPaymentInformation().getFormOfPayment().getAmount());
	        			int index2=0;
	        			// index2 indexes the free texts just appended to this payment group, the
	        			// same way index does for the outer arrays.
	        			for(InteractiveFreeTextType freeTextType :fopgroup.getInteractiveFreeTextArray()){
	        				request.getFopGroupArray(index).addNewInteractiveFreeText().addNewFreeTextQualification().setTextSubjectQualifier(freeTextType.getFreeTextQualification().getTextSubjectQualifier());        		
	        				request.getFopGroupArray(index).getInteractiveFreeTextArray(index2).getFreeTextQualification().setInformationType(freeTextType.getFreeTextQualification().getInformationType());        				
	        				request.getFopGroupArray(index).getInteractiveFreeTextArray(index2).setFreeText(freeTextType.getFreeText());        				        			
	        				index2++;
	        			}
	        			index++;
	        		
	        	}
	        } 
	        
	        // The refunded route is always added, then filled with each routing station in the
	        // order the init reply lists them.
	        request.addNewRefundedRoute();
	        
	        for (ProductLocationDetailsTypeI type : refunddoc.getRefundedRoute().getRoutingDetailsArray()){
	        	
	        		request.getRefundedRoute().addNewRoutingDetails().setStation(type.getStation());	        	
	        }
	        

    		// UpdateRefund uses transaction status 2, between InitRefund's 1 and ProcessRefund's
    		// 3.
    		proxyClient.setTransactionStatus(2 , 0);
  	        	returnobj = proxyClient.getAWSStub().docRefund_UpdateRefund(tmpdoc, 
  	                proxyClient.getmSession().getSession(), 
  	                proxyClient.getmLink().getLink(), 
  	                proxyClient.getmSecurity().getHostedUser());
  		    		
  		    		 ApiLogUtil.DoLog("RefundCmd", proxyClient.getRandomID()+" "+tktno+":UpdateRefund request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
  		    		 SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
  		    		 ApiLogUtil.DoLog("RefundCmd",  proxyClient.getRandomID()+" "+tktno+":UpdateRefund reply:"+"\n"+responseHeader.toString()+"\n"+returnobj);
  		    		
  		    		
  		    	 
  		    		
  		    		 // A reply without an application error group counts as success, and the
  		    		 // method returns without a value.
  		    		 if (returnobj.getDocRefundUpdateRefundReply().getApplicationErrorGroup()==null){
  		    			 return;
  		    		 }
  		    		
  		    		 // An error group fails the update, whether or not it has free text to print.
  		    		 // The exception thrown here is caught by the catch below and replaced, so
  		    		 // callers see the "doUpdateRefund" message, not "doProcessRefund".
  		    		 if (returnobj.getDocRefundUpdateRefundReply().getApplicationErrorGroup()!=null && returnobj.getDocRefundUpdateRefundReply().getApplicationErrorGroup().getErrorText().getFreeText().length()>0){
  		    			 // The error text is only printed to standard output; the log lines above
  		    			 // already hold the full reply.
  		    			 System.out.println(tktno+"退票錯誤:"+returnobj.getDocRefundUpdateRefundReply().getApplicationErrorGroup().getErrorText().getFreeText());
  		    		 }
  		    		 throw new AirlineException("1501", "doProcessRefund錯誤。", (tmpdoc!=null) ? tmpdoc.toString() : "",(returnobj!=null)? returnobj.toString():"",null);
  		    		
	        		}
	        	
	        	 catch (Exception e) {
	        		
	    		  e.printStackTrace();
	    		  // Replaces any exception, including the one thrown for an error group, with an
	    		  // AirlineException carrying the request and reply text.
	    		  throw new AirlineException("1501", "doUpdateRefund錯誤。", (tmpdoc!=null) ? tmpdoc.toString() : "",(returnobj!=null)? returnobj.toString():"",null);

                 
	        	 }    	
        	 
	}
	

	
}

package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.FareElementsType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeFormatTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.TourCodeType;
import com.dalrotia.xml.tfopcq_11_1_1a.AuthorizationApprovalDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.CreditCardInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.CreditCardStatusGroupType;
import com.dalrotia.xml.tfopcq_11_1_1a.DetailedPaymentDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextDetailsType;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.MeanOfPaymentDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.PaymentGroupType;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI122463C;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferenceInfoType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferencingDetailsType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Builds the form-of-payment and PNR add-elements requests, sends them through proxyClient, and
 * turns every failure inside either step into an AirlineException with code 1302.
 */
public class IssueTicketCmd extends CommonCmd{
	
	/**
	 * Loaded once when the class initialises, so a missing bundle fails the class load rather than
	 * a single call.
	 */
	private static final ResourceBundle resource = ResourceBundle.getBundle("awsinfo"); 
	/**
	 * Only ever set to true, when payment is 2, and never cleared in this class, so a reused
	 * instance keeps it true.
	 */
	private boolean isPCC ; 
	
	
	/**
	 * BigInteger that keeps its original text, so toString() preserves leading zeros.
	 */
	class MyBigInte extends BigInteger{ 
		private static final long serialVersionUID = 1L;
		private String aaa ="";
		public MyBigInte(String args) {
			super(args); 
			// Example: new MyBigInte("0925") compares as 925 but prints "0925". Null or non-digit
			// text makes the constructor throw before aaa is set.
			aaa=args;
		}
		@Override
		public String toString(){
			return aaa;
		}
	} 
	
	/**
	 * Hides the card number and security code of the first input in text written to the log.
	 */
	private static String maskCardData(String text, ArrayList<IssueTicketInput> issueTicketInputList) {
		// Null text, a null or empty list, or a null first entry returns the text unchanged. Only
		// the first input's card data is hidden.
		if (text == null || issueTicketInputList == null || issueTicketInputList.isEmpty() || issueTicketInputList.get(0) == null) {
			return text;
		}
		IssueTicketInput input = issueTicketInputList.get(0);
		Object cardNo = input.getCreditcardNo();
		if (cardNo != null && cardNo.toString().length() != 0) {
			// Every occurrence is replaced, not only the card field. The card number goes first,
			// so a security code that appears inside it is already hidden. A short code also hides
			// matching digits elsewhere: code "123" turns "TWD1234" into "TWD***4".
			text = text.replace(cardNo.toString(), "****");
		}
		Object securityId = input.getCreditcardBackNo();
		if (securityId != null && securityId.toString().length() != 0) {
			text = text.replace(securityId.toString(), "***");
		}
		return text;
	}
	
	/**
	 * Payment 2 sends one card form of payment for the whole PNR, built from the first input only.
	 * Payments 1 and 3 send one group per input, tied to its passenger and first segment.
	 */
	private void createFormOfPayment(ArrayList<IssueTicketInput> issueTicketInputList, String pnr) throws AirlineException {
		// Read before the try, so a missing PaymentStatus key escapes as MissingResourceException
		// rather than AirlineException.
		String paymentstatus = resource.getString("PaymentStatus"); 
		FOPCreateFormOfPaymentDocument doc = null; 
		FOPCreateFormOfPaymentReplyDocument reply = null;

		try {
			IssueTicketInput issueTicketInput;
			 
 
			issueTicketInput= issueTicketInputList.get(0);
			doc = FOPCreateFormOfPaymentDocument.Factory.newInstance();
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();

			String fopCode = ""; 
			// 1 and 3 map to CASH and 2 to CC. Any other value adds no transaction context and no
			// group, and the empty request is still sent.
			int payment = issueTicketInput.getPayment();  
			
         	if(payment == 2){
				fopCode = "CC";  
				isPCC = true ; 
			}      
        	if(payment == 1 || payment == 3){
				fopCode = "CASH";
			}
        	
        	
        	if(payment ==  2){

        			String transcode =  "DEF";     
        			// Only the NCCC status switches the code to FP and adds the approval block
        			// further down. Every other status sends DEF without approval data.
        			if(paymentstatus.equals("NCCC")){
        				transcode =  "FP";   
	 	
        			} 
        			request.addNewTransactionContext().addNewTransactionDetails().setCode(transcode);

    				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
    				fopGroup.addNewFopReference();
    				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
    				mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
    				mopDescription.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails().setFopCode(fopCode);
    				PaymentGroupType paymentModule = mopDescription.addNewPaymentModule();
    				paymentModule.addNewGroupUsage().addNewAttributeDetails().setAttributeType("FP");
        				MeanOfPaymentDataType mopInformation = paymentModule.addNewMopInformation();
        				mopInformation.addNewFopInformation().addNewFormOfPayment().setType(fopCode);
        				mopInformation.addNewDummy();
        					CreditCardInformationType ccInfo = mopInformation.addNewCreditCardData().addNewCreditCardDetails().addNewCcInfo();
        					ccInfo.setVendorCode(issueTicketInput.getCreditcardType());
        					ccInfo.setCardNumber(issueTicketInput.getCreditcardNo());  
        					// Wrapped so the expiry date's text keeps a leading zero that a plain
        					// BigInteger would drop.
        					MyBigInte mm = new MyBigInte(issueTicketInput.getCreditcardDate());
        					ccInfo.setExpiryDate(mm);
        					ccInfo.setSecurityId(issueTicketInput.getCreditcardBackNo());
        				paymentModule.addNewDummy();

        				if(paymentstatus.equals("NCCC")){
     						DetailedPaymentDataType detailDataType = paymentModule.addNewMopDetailedData();  
     						detailDataType.addNewFopInformation().addNewFormOfPayment().setType("CC");
     						detailDataType.addNewDummy();
     						CreditCardStatusGroupType creditCardstatType = detailDataType.addNewCreditCardDetailedData();
     						
     						creditCardstatType.addNewAuthorisationSupplementaryData();
     						AuthorizationApprovalDataType authorizationDataType = creditCardstatType.addNewApprovalDetails().addNewApprovalCodeData();   
     						String approvalcode = issueTicketInput.getApproveCode();   
     						// Pads in steps of four spaces, so the result can be longer than six.
     						// "1234" becomes eight characters and "12345" nine. A null approval
     						// code throws here and ends up as the 1302 error.
     						while (approvalcode.length() < 6 ) {
     							approvalcode = "    "+approvalcode ; 
							}
     						authorizationDataType.setApprovalCode(approvalcode);    
     						authorizationDataType.setSourceOfApproval("M");  
     					}     

        			

				} 
			    
			     
				// Each passenger gets cash as sequence 1 and a NONREF entry as sequence 2 within
				// the same group.
				if(payment == 3){       
					request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");       
					
					for (int i = 0; i < issueTicketInputList.size(); i++) {  
						IssueTicketInput tktinput = issueTicketInputList.get(i);
						FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
						fopGroup.addNewFopReference();
						FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
						mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
						mopDescription.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails().setFopCode(fopCode);
						ReferencingDetailsTypeI passengerReference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();    
						passengerReference.setType("PAX");
						passengerReference.setValue(new BigInteger(String.valueOf(tktinput.getPassengerNo())));
	
						// Only the first segment of each input is referenced. An empty segment
						// list throws, which the catch turns into the 1302 error.
						int segno = ((IssueSegmentInput) tktinput.getIssueSegmentInputList().get(0)).getSegmentNo();
						ReferencingDetailsTypeI122463C pnrReference = fopGroup.addNewPnrElementAssociation().addNewReferenceDetails();
						pnrReference.setType("SEG");
						pnrReference.setValue(new BigInteger(String.valueOf(segno)));
	
						PaymentGroupType paymentModule = mopDescription.addNewPaymentModule();
						paymentModule.addNewGroupUsage().addNewAttributeDetails().setAttributeType("FP");
							MeanOfPaymentDataType mopInformation = paymentModule.addNewMopInformation();
							mopInformation.addNewFopInformation().addNewFormOfPayment().setType("CA");
							mopInformation.addNewDummy();  
							
							paymentModule.addNewDummy(); 
							
							// Added to the same fopGroup, so both descriptions share one passenger
							// and segment association.
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription2 = fopGroup.addNewMopDescription();
						mopDescription2.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("2");

						FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription2.addNewMopDetails();
						mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("NONREF"); 
						FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
						FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails(); 
						freeTextDetails.setTextSubjectQualifier("ZZZ");
						freeTextDetails.setSource("M");
						freeTextDetails.setEncoding("ZZZ");
						// The approval code comes from the first input for every passenger, and
						// the price is truncated, not rounded. Approval "AB12" and price 12345.9
						// give "NONREF-CCLIN-OAB12/TWD12345".
						oldFopFreeflow.setFreeText("NONREF-CCLIN-O" + issueTicketInput.getApproveCode() + "/TWD" +(new Double (tktinput.getSellPrice()).intValue()+""));

					}
				}   
				
				 // Each passenger gets a single CASH description whose free text carries the
				 // truncated price. 999.99 gives "CASH/TWD999".
				 if(payment ==  1 ){   
					request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");

						for (int i = 0; i < issueTicketInputList.size(); i++) {  
							IssueTicketInput tktinput = issueTicketInputList.get(i);
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
							fopGroup.addNewFopReference();
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
							mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
							ReferencingDetailsTypeI passengerReference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();    
							passengerReference.setType("PAX");
							passengerReference.setValue(new BigInteger(String.valueOf(tktinput.getPassengerNo())));
		
							int segno = ((IssueSegmentInput) tktinput.getIssueSegmentInputList().get(0)).getSegmentNo();
							ReferencingDetailsTypeI122463C pnrReference = fopGroup.addNewPnrElementAssociation().addNewReferenceDetails();
							pnrReference.setType("SEG");
							pnrReference.setValue(new BigInteger(String.valueOf(segno)));
		
							FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription.addNewMopDetails(); 
							mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("CASH"); 
							FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
							FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails(); 
							freeTextDetails.setTextSubjectQualifier("ZZZ");
							freeTextDetails.setSource("M");
							freeTextDetails.setEncoding("ZZZ");
							oldFopFreeflow.setFreeText("CASH/TWD"+(new Double (tktinput.getSellPrice()).intValue()+""));

						}
				} 
				 
				// Set before the call, so the stage is already recorded when the call throws.
				proxyClient.setTransactionStatus(2, 0);
				   
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式request:"+ maskCardData(doc.toString(), issueTicketInputList));
			    reply = proxyClient.getAWSStub().fOP_CreateFormOfPayment(doc, proxyClient.getmSession().getSession(),
			    		proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			    
			    ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式reply:"+ "\n" + reply.toString());

				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient()
						.getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();  
				 
			    
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式header && reply:"+ "\n" + responseHeader.toString() + "\n" + reply);
			   	
				// This throw is caught by the catch below and replaced with the 錯誤 message, so
				// callers only ever see that one.
				if(reply.getFOPCreateFormOfPaymentReply().getTransmissionError() != null){
					throw new AirlineException("1302",pnr+":建立付款方式失敗。",
							doc == null? "" : maskCardData(doc.toString(), issueTicketInputList),
							reply == null? "" : reply.toString(),
							null);
				}
		} catch (Exception e) {
			
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+" FOP Exception:"+e.getMessage()+e.toString());

		
			// Reads the last outgoing envelope. If no operation ran, this throws and the built
			// document is logged instead. Both paths are masked.
			try{
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立付款方式 request:"+ "\n" + maskCardData(String.valueOf(proxyClient.getAWSStub()._getServiceClient()
						.getLastOperationContext().getMessageContext("Out").getEnvelope()), issueTicketInputList));
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+maskCardData(String.valueOf(doc), issueTicketInputList));
			}
			throw new AirlineException("1302",pnr+":建立付款方式錯誤。",
					doc == null? "" : maskCardData(doc.toString(), issueTicketInputList),
					reply == null? "" : reply.toString(),
					null);

		}
	}       
 
	/**
	 * 建立TOURCODE 建立EN欄位 收據
	 *
	 * @param issueTicketInputList 該幾筆票需要出
	 */
	private void addMultiElements(ArrayList<IssueTicketInput> issueTicketInputList, String receiveFrom ,String pnr) throws AirlineException {
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;

		try {
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			BigInteger []  optionCodeArray={new BigInteger("10")};
			request.addNewPnrActions().setOptionCodeArray(optionCodeArray);
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
			
			dataElementsMaster.addNewMarker1();

			// Each input adds an FE element and an FT element, both referenced to its passenger
			// (PT) and first segment (ST).
			for (IssueTicketInput issueTicketInput : issueTicketInputList) {  
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFE = dataElementsMaster.addNewDataElementsIndiv();
				dataElementsIndivFE.addNewElementManagementData().setSegmentName("FE");  
				FareElementsType fareElement = dataElementsIndivFE.addNewFareElement();
				fareElement.setGeneralIndicator("E");  
				fareElement.setPassengerType("PAX");  
				String birthday ="";
				// A null or empty birthday adds nothing. Otherwise " DOB" plus the birthday is
				// appended after the enbox text.
				if(issueTicketInput.getBirthday() !=null && issueTicketInput.getBirthday().length()!=0){
					birthday =   " DOB"+ issueTicketInput.getBirthday() ;
				}
				fareElement.setFreetextLong(issueTicketInput.getEnbox()+birthday);    
				
				// When the fare basis contains "AF", the FE text is replaced by one ending in
				// "*AF" + idno + "*". A null fare basis throws and becomes the 1302 error.
				if(issueTicketInput.getFareBasis().indexOf("AF")!=-1){
					String fetext = issueTicketInput.getEnbox()+ birthday+ "*AF"+issueTicketInput.getIdno()+"*"; 
					fareElement.setFreetextLong(fetext);
				}
				 
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFE = dataElementsIndivFE.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEPT = referenceForDataElementFE.addNewReference();
				referenceFEPT.setQualifier("PT");
				referenceFEPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEST=referenceForDataElementFE.addNewReference();
				referenceFEST.setQualifier("ST");
				referenceFEST.setNumber(String.valueOf(((IssueSegmentInput) issueTicketInput.getIssueSegmentInputList().get(0)).getSegmentNo()));
				
				
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFT = dataElementsMaster.addNewDataElementsIndiv();
				dataElementsIndivFT.addNewElementManagementData().setSegmentName("FT");
				TourCodeType tourCode = dataElementsIndivFT.addNewTourCode();
				tourCode.setPassengerType("PAX");
				FreeFormatTourCodeType freeFormatTour = tourCode.addNewFreeFormatTour();
				freeFormatTour.setIndicator("FF");
				freeFormatTour.setFreetext(issueTicketInput.getTourcode());   
				
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFT = dataElementsIndivFT.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTPT = referenceForDataElementFT.addNewReference();
				referenceFTPT.setQualifier("PT");
				referenceFTPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTST=referenceForDataElementFT.addNewReference();
				referenceFTST.setQualifier("ST");
				referenceFTST.setNumber(String.valueOf(((IssueSegmentInput) issueTicketInput.getIssueSegmentInputList().get(0)).getSegmentNo()));
			}
			
			// A single RF element is added after all inputs, carrying receiveFrom once for the
			// whole request.
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivRF = dataElementsMaster.addNewDataElementsIndiv();
			
			dataElementsIndivRF.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextData = dataElementsIndivRF.addNewFreetextData();      
			
			FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
			freetextDetail.setSubjectQualifier("3");
			freetextDetail.setType("P22");
			freetextData.setLongFreetext(receiveFrom);
			 
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(),
					proxyClient.getmSecurity().getHostedUser());  

			// The request is logged after the call from the stub's last outgoing envelope, so it
			// appears only once a call has been made.
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立EN欄位,Tourcode及簽收request:"+ "\n"+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient()
					.getLastOperationContext().getMessageContext("In").getEnvelope().getHeader(); 
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立EN欄位,Tourcode及簽收reply:"+ "\n"+ responseHeader.toString() + "\n" + reply);
			
			// Only the first header and first reservation are checked. A reply without them throws
			// an index error, which the catch also reports as 1302.
			if(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null){
				throw new AirlineException("1302",pnr+":建立EN欄位,Tourcode及簽收失敗。",
						doc == null? "" : doc.toString(),
						reply == null? "" : reply.toString(),
						null);
			}
		} catch (Exception e) {
			
			try{
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID()+" "+pnr+"建立EN欄位,Tourcode及簽收 request:"+ "\n" +  proxyClient.getAWSStub()._getServiceClient()
						.getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				// Reached when no outgoing envelope can be read. The built document is logged as
				// is.
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:"+doc);
			}
			throw new AirlineException("1302",pnr+":建立EN欄位,Tourcode及簽收錯誤。",
					doc == null? "" : doc.toString(),
					reply == null? "" : reply.toString(),
					null);

		}
	}   
	 
}

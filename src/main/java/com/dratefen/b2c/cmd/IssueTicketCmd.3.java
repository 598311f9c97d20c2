package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.tmatcq_13_1_1a.CodedAttributeType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferenceInfoType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.tmatcq_13_1_1a.TicketCreateManualTSTDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;
import com.dalrotia.xml.ttstuq_13_1_1a.AdditionalFareQualifierDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.BaggageDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.CodedAttributeInformationType;
import com.dalrotia.xml.ttstuq_13_1_1a.ItemReferencesAndVersionsType;
import com.dalrotia.xml.ttstuq_13_1_1a.MonetaryInformationDetailsTypeI216834C;
import com.dalrotia.xml.ttstuq_13_1_1a.MonetaryInformationTypeI150994S;
import com.dalrotia.xml.ttstuq_13_1_1a.TicketUpdateTSTDocument;
import com.dalrotia.xml.ttstur_13_1_1a.TicketUpdateTSTReplyDocument;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.axiom.soap.SOAPHeader;

public class IssueTicketCmd extends CommonCmd{

	/**
	 * Updates each TST in the reply whose first passenger reference qualifier is "PI", one
	 * TST_Update call per TST. The i-th such TST is paired with the i-th entry of
	 * issueTicketInputList, so that list must have at least as many entries, in the same order.
	 */
	private void updateInfantTST(TicketCreateManualTSTReplyDocument tstReply, 
			List<IssueTicketInput> issueTicketInputList) throws AirlineException {
		// doc and reply live outside the loop so the catch block can log them. After a failed
		// call, reply still holds the previous iteration's reply, or null on the first pass.
		TicketUpdateTSTDocument doc = null;
		TicketUpdateTSTReplyDocument reply = null;
		
		try{

			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] reptstList = tstReply.getTicketCreateManualTSTReply().getTstListArray();
			List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tstList = getPITst(reptstList);
			for(int i=0;i<tstList.size();i++){
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList.get(i);
				doc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST request=doc.addNewTicketUpdateTST();
				request.addNewActionInformation().setActionRequestCode("FUP");
		
				//step2 FareReference
				ItemReferencesAndVersionsType fareReference=request.addNewFareReference();
				fareReference.setReferenceType("TST");			
				fareReference.setUniqueReference(list.getTstReference().getUniqueReference());
				// Copies the unique reference and sequence number from the create reply, so the
				// update targets the TST that was just created.
				fareReference.addNewIDDescription().setIDSequenceNumber(list.getTstReference().getIDDescription().getIDSequenceNumber());
		
				//step3 FareDataInformation
				MonetaryInformationTypeI150994S  fareDataInformation=request.addNewFareDataInformation();		
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation=fareDataInformation.addNewFareDataMainInformation();
				new DecimalFormat("0");
				// The same "0" amount goes into all four fare entries and into the generated fare
				// calculation text.
				String fareAmount="0";
				String fareCurrency=issueTicketInputList.get(i).getPayCurrency();
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(fareAmount);
				fareDataMainInformation.setFareCurrency(fareCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationB=fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationB.setFareDataQualifier("B");
				fareDataSupInformationB.setFareAmount(fareAmount);
				fareDataSupInformationB.setFareCurrency(fareCurrency);		
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationF=fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationF.setFareDataQualifier("F");
				fareDataSupInformationF.setFareAmount(fareAmount);
				fareDataSupInformationF.setFareCurrency(fareCurrency);

				MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT=fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationTFT.setFareDataQualifier("TFT");
				fareDataSupInformationTFT.setFareAmount(fareAmount);
				fareDataSupInformationTFT.setFareCurrency(fareCurrency);
			
				//step4 OriginDestination
				String[] cityCodeArray={issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getDepartureCity(),
										issueTicketInputList.get(i).getIssueSegmentInputList().get(0).getArrivalCity()};
				// Only the first segment's departure and arrival cities are used. The input's
				// segment list must not be empty.
				request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
	
				//step5 SegmentInformation
				TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation=request.addNewSegmentInformation();
				
					//step6 ConnexInformation
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
				
				//step6  fareQualifier
				String farebasis="Y/IN";
				AdditionalFareQualifierDetailsTypeI  faretype=segmentInformation.addNewFareQualifier().addNewFareBasisDetails();
				// With "Y/IN", the primary code is "Y" and the fare basis code is "/IN".
				faretype.setPrimaryCode(farebasis.substring(0, 1));
				faretype.setFareBasisCode(farebasis.substring(1));	
			
				String packageLimitAlow = issueTicketInputList.get(i).getPackageLimitAlow();
				if (packageLimitAlow != null){
					packageLimitAlow = "10K";
					if (packageLimitAlow.trim().length() > 0){
						BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
						// The last character is the unit and the rest must be digits. For example,
						// "10K" gives weight 10 and unit "K". A non-numeric prefix throws
						// NumberFormatException, which the catch turns into error 1302.
						BigInteger bagWeight = new BigInteger(packageLimitAlow.substring(0, packageLimitAlow.length() - 1));
						String measureUnit = packageLimitAlow.substring(packageLimitAlow.length() - 1);
						bagAllowanceDetails.setBaggageWeight(bagWeight);
						bagAllowanceDetails.setBaggageType("W");
						bagAllowanceDetails.setMeasureUnit(measureUnit);
					}
				}
			
				//step7 SequenceInformation
				segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger("1"));
				CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
				attributeDetails.setAttributeType("FCA");
				// A non-empty supplied fare calculation is sent as is. Otherwise one is built from
				// the first segment's cities.
				if ((issueTicketInputList.get(i).getFareCalculation() != null) && (issueTicketInputList.get(i).getFareCalculation().length() != 0)){
					String farecal = issueTicketInputList.get(i).getFareCalculation();
					attributeDetails.setAttributeDescription(farecal);
				} else{
					int payment = issueTicketInputList.get(i).getPayment();
					// With cities "AAA" and "BBB", this gives "AAA AE BBB0.00TWD0.00END". The
					// currency text is always TWD, whatever fareCurrency holds.
					String farecal = cityCodeArray[0]+" AE "+cityCodeArray[1]+fareAmount+".00TWD"+fareAmount+".00END";
					// Only payment type 3 appends "*" followed by the approve code.
					if (payment == 3){
						farecal += ("*"+issueTicketInputList.get(i).getApproveCode());
					}
					attributeDetails.setAttributeDescription(farecal);
				}

				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_UpdateTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());					
				
				// This must run after the call, because it reads the stub's last operation
				// context.
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader=proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"reply:"+"\n"+responseHeader.toString()+"\n"+reply);					
					
				// This exception is caught below and replaced with the "錯誤" message. Callers
				// always receive code 1302 from this method.
				if(reply.getTicketUpdateTSTReply().getErrorGroup() != null){
					throw new AirlineException("1302","更新TST票檔失敗。",doc != null ? doc.toString() :"" , reply != null ? reply.toString():"",null);
				}
			}
		}catch(Exception e){			
			// If reading the last envelope throws, the fallback logs the built request document
			// instead.
			try{ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+"更新TST票檔 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());}
			 catch (Exception eexx) {ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:"+doc);}
			throw new AirlineException("1302","更新TST票檔錯誤。",doc != null ? doc.toString() : "",reply != null ? reply.toString():"",null);				
		}
	
			
	}

	/**
	 * Creates one manual TST per input, then updates it before moving to the next input. Any
	 * failure stops the loop, and TSTs created on earlier passes are not removed here.
	 */
	private void createManualTSTXMN(ArrayList<IssueTicketInput> issueTicketInputList, String pnr) throws AirlineException{			
		TicketCreateManualTSTDocument doc = null;
		TicketCreateManualTSTReplyDocument reply = null;

		try{
			for (int i = 0; i < issueTicketInputList.size(); i++){	
				doc = TicketCreateManualTSTDocument.Factory.newInstance();
				TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
				CodedAttributeType tstoption = request.addNewTstoption();
				tstoption.addNewAttributeDetails().setAttributeType("COM");
				ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
				ReferencingDetailsType referenceDetails = null;
				//segment list
				ArrayList<IssueSegmentInput> seginputList = issueTicketInputList.get(i).getIssueSegmentInputList();
				// Adds one "S" reference per segment in list order, followed by a single "P"
				// reference for the passenger.
				for (int j = 0; j < seginputList.size(); j++){
					IssueSegmentInput seginput = seginputList.get(j);
					referenceDetails = referenceNumber.addNewReferenceDetails();
					referenceDetails.setType("S");
					int segNo=seginput.getSegmentNo();
					referenceDetails.setValue(String.valueOf(segNo));
				}
				//passenger reference
				referenceDetails = referenceNumber.addNewReferenceDetails();
				referenceDetails.setType("P");
				int psgNo = issueTicketInputList.get(i).getPassengerNo();
				referenceDetails.setValue(String.valueOf(psgNo));
				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());					

				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());					
				SOAPHeader responseHeader=proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();					
			 	ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+" "+"更新TST票檔"+"reply:"+"\n"+responseHeader.toString()+ "\n" +reply);						
										
				// An application error in the reply aborts all remaining inputs. Like every other
				// exception here, it is rethrown as 1302 with the PNR in the message.
				if(reply.getTicketCreateManualTSTReply().getApplicationError() != null){
					throw new AirlineException("1302","建立空白TST票檔失敗。",doc != null ? doc.toString() :"" , reply != null ? reply.toString():"",null);					
				}			
				this.updateTSTXMN(reply, issueTicketInputList.get(i), pnr);
			}//of travellerinput loop
		}catch(Exception exception){			
			try{ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID()+"更新TST票檔 request:"+"\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());}
			 catch (Exception eexx) {ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:"+doc);}
			throw new AirlineException("1302",pnr+":建立空白TST票檔錯誤。",doc != null ? doc.toString() : "",reply != null ? reply.toString():"",null);				
		}
	}	
	/**
	*
	* 移除PI tst
	* @return <TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>
	*/
	private List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> removePITst(TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList){
		List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tmpList = new ArrayList<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>();
		for(int i=0;i<tstList.length;i++){
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tl = tstList[i];
			// Only the first reference detail is checked. An empty reference array or a null
			// qualifier throws here.
			String refQ = tl.getPaxReference().getRefDetailsArray(0).getRefQualifier();
			if(!refQ.equals("PI")){				
				tmpList.add(tl);
			}
		}
		return tmpList;
	}
	/**
	*
	* 只取PI tst
	* @return <TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>
	*/
	private List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> getPITst(TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList){
		List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tmpList = new ArrayList<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList>();
		for(int i=0;i<tstList.length;i++){
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tl = tstList[i];
			// This uses the same first-reference test as removePITst, but keeps the matches
			// instead of dropping them. Array order is preserved, and that order is what
			// updateInfantTST relies on for pairing.
			String refQ = tl.getPaxReference().getRefDetailsArray(0).getRefQualifier();
			if(refQ.equals("PI")){				
				tmpList.add(tl);
			}
		}
		return tmpList;
	}
	
}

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.axiom.soap.SOAPHeader;

public class IssueTicketCmd extends CommonCmd {
	
	/**
	 * 建立空白TST票檔
	 * @throws com.dratefen.b2c.exception.AirlineException
	 */
	private void createManualTST(
            ArrayList<IssueTicketInput> issueTicketInputList, String pnr) throws AirlineException {
        TicketCreateManualTSTDocument doc = null;
        TicketCreateManualTSTReplyDocument reply = null;
        try {
            // Sorts the caller's list in place by passenger number, so entries for the same
            // passenger end up next to each other and TSTs are created in passenger order.
            Collections.sort(issueTicketInputList, new Comparator(){
                @Override
                public int compare(Object o1, Object o2) {
                    IssueTicketInput i1 = (IssueTicketInput) o1;
                    IssueTicketInput i2 = (IssueTicketInput) o2;
                    return i1.getPassengerNo() - i2.getPassengerNo();
                }
            });

            int segNum = 1; 
            if (issueTicketInputList.size() > 1) {
                int passengerNo = issueTicketInputList.get(0).getPassengerNo();
                int nextPassengerNo = issueTicketInputList.get(1).getPassengerNo();
                if (passengerNo == nextPassengerNo) {
                    segNum = 2;
                }
            }
            for (int i=0 ; i<issueTicketInputList.size(); i++) {
                doc = TicketCreateManualTSTDocument.Factory.newInstance();            
                TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
                /* tstoption */
                CodedAttributeType tstoption = request.addNewTstoption();
                tstoption.addNewAttributeDetails().setAttributeType("COM");

                /* referenceNumber */
                ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
                ReferencingDetailsType referenceDetails = referenceNumber.addNewReferenceDetails();
                // Type S carries the segment number and type P the passenger number, so each
                // manual TST is created for one segment and one passenger.
                referenceDetails.setType("S");
                // Only the first segment of each entry is referenced. An entry with an empty
                // segment list fails here and surfaces as error 1302.
                int segNo = ((IssueSegmentInput) issueTicketInputList.get(i).getIssueSegmentInputList().get(0)).getSegmentNo();
                referenceDetails.setValue(String.valueOf(segNo));
                
                referenceDetails = referenceNumber.addNewReferenceDetails();
                referenceDetails.setType("P");
                int psgNo = issueTicketInputList.get(i).getPassengerNo();
                referenceDetails.setValue(String.valueOf(psgNo));
                
                proxyClient.setTransactionStatus(2, 0);
                reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, 
                        proxyClient.getmSession().getSession(), 
                        proxyClient.getmLink().getLink(), 
                        proxyClient.getmSecurity().getHostedUser());
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ pnr + ":建立空白TST票檔request:\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
                // The reply header is read from the last operation's inbound message, so it must
                // be read right after the call it belongs to.
                SOAPHeader  responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ pnr + ":建立空白TST票檔reply:\n" + responseHeader.toString() +"\n"+reply);  

                // An application error in the reply aborts the whole loop. The exception thrown
                // here is caught below and replaced by the generic 1302 error.
                if (reply.getTicketCreateManualTSTReply().getApplicationError() != null) {
                    throw new AirlineException("1302", "建立空白TST票檔失敗。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
                }
                        
                // 把payment一筆一筆做完整的CreateTST 與UpdateTST。
                List<IssueTicketInput> issueTicketSeg = new ArrayList<IssueTicketInput>();
                // A single-entry list keeps updateTST's index pairing between returned TSTs and
                // input entries aligned to this one payment.
                issueTicketSeg.add(issueTicketInputList.get(i));
                
                updateTST(reply, issueTicketSeg);
                // Runs after updateTST on the same reply and the same single entry.
                updateInfantTST(reply, issueTicketSeg);
            }
        } catch (Exception e) {
            // The last operation context may be missing when the call failed before sending, so
            // envelope logging gets its own try and falls back to logging the request document.
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " "+ pnr + ":建立空白TST票檔 request:\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            // Every failure in the loop, including the application-error exception thrown above,
            // is rewrapped as error 1302 with the PNR prefixed. Entries already processed keep
            // their TSTs.
            throw new AirlineException("1302", pnr + ":建立空白TST票檔錯誤。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
        }

    }
	
	/**
	 * 更新TST票檔
	 * @throws com.dratefen.b2c.exception.AirlineException
	 */
	private void updateTST(TicketCreateManualTSTReplyDocument tstReply, List<IssueTicketInput> issueTicketInputList) throws AirlineException {
        TicketUpdateTSTDocument doc = null;
        TicketUpdateTSTReplyDocument reply = null;
        try {
            // 略過infants
            TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] reptstList = tstReply.getTicketCreateManualTSTReply().getTstListArray();
            // Each returned TST is paired by index with issueTicketInputList.get(i).
            // createManualTST passes one entry, so a reply left with more than one TST after
            // removePITst reads past that list and is rethrown as error 1302.
            List<TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList> tstList = removePITst(reptstList);
            
            for (int i=0 ; i<tstList.size() ; i++) {
                TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList.get(i);
                doc = TicketUpdateTSTDocument.Factory.newInstance();
                TicketUpdateTSTDocument.TicketUpdateTST request = doc.addNewTicketUpdateTST();
                // actionCode
                request.addNewActionInformation().setActionRequestCode("FUP");
                // fareReference
                ItemReferencesAndVersionsType fareReference = request.addNewFareReference();
                fareReference.setReferenceType("TST");
				// uniquereference
                fareReference.setUniqueReference(list.getTstReference().getUniqueReference());
                // idSequencenumber
                fareReference.addNewIDDescription().setIDSequenceNumber(list.getTstReference().getIDDescription().getIDSequenceNumber());

                // Mapping Fare
                MonetaryInformationTypeI150994S fareDataInformation = request.addNewFareDataInformation();
                // 票面金額保留至整數位
                MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
                // Pattern "0" rounds to a whole number using DecimalFormat's default half-even
                // mode, e.g. 1234.5 gives "1234" and 1235.5 gives "1236". The same string is used
                // in every fare element and in the generated fare calculation.
                DecimalFormat df = new DecimalFormat("0");  
                String fareAmount = df.format(issueTicketInputList.get(i).getFare());
                String fareCurrency = issueTicketInputList.get(i).getPayCurrency();
                fareDataMainInformation.setFareDataQualifier("F");
                fareDataMainInformation.setFareAmount(fareAmount);
                fareDataMainInformation.setFareCurrency(fareCurrency);
                
                // The main fare and the B, F and TFT supplementary elements all carry the same
                // amount and currency.
                MonetaryInformationDetailsTypeI216834C fareDataSupInformationB = fareDataInformation.addNewFareDataSupInformation();
                fareDataSupInformationB.setFareDataQualifier("B");
                fareDataSupInformationB.setFareAmount(fareAmount);
                fareDataSupInformationB.setFareCurrency(fareCurrency);
                
                MonetaryInformationDetailsTypeI216834C fareDataSupInformationF = fareDataInformation.addNewFareDataSupInformation();
                fareDataSupInformationF.setFareDataQualifier("F");
                fareDataSupInformationF.setFareAmount(fareAmount);
                fareDataSupInformationF.setFareCurrency(fareCurrency);
                
                MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT = fareDataInformation.addNewFareDataSupInformation();
                fareDataSupInformationTFT.setFareDataQualifier("TFT");
                fareDataSupInformationTFT.setFareAmount(fareAmount);
                fareDataSupInformationTFT.setFareCurrency(fareCurrency);
                
                // Mapping OriginDestination
                String cityCodeArray[] = {((IssueSegmentInput) issueTicketInputList.get(i).getIssueSegmentInputList().get(0)).getDepartureCity(), ((IssueSegmentInput) issueTicketInputList.get(i).getIssueSegmentInputList().get(0)).getArrivalCity()};
                request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
                
                // Mapping segmentInformation
                TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = request.addNewSegmentInformation();     
                segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
                
                // Farebasis 超過6碼時，首碼作為 primary code，其餘作為 fare basis code
                if (issueTicketInputList.get(i).getFareBasis().length() > 6) {
                    String farebasis = issueTicketInputList.get(i).getFareBasis();

                    AdditionalFareQualifierDetailsTypeI faretype = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();
                    faretype.setPrimaryCode(farebasis.substring(0, 1));
                    faretype.setFareBasisCode(farebasis.substring(1));
                    
                } else {
                    segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(issueTicketInputList.get(i).getFareBasis());
                }

                // 行李公斤數
                String packageLimitAlow = issueTicketInputList.get(i).getPackageLimitAlow();
                if(packageLimitAlow != null ) {
                	
                	// 重量固定寫為 10K
                	packageLimitAlow = "10K";
                	if(packageLimitAlow.trim().length() > 0) {
	                	BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();  
	                	// "10K" gives weight 10, and the last character "K" becomes the measure
	                	// unit.
	                	BigInteger bagWeight = new BigInteger(packageLimitAlow.substring(0, packageLimitAlow.length() -1)); // bagWeight 30K 變成 30
	                	String measureUnit = packageLimitAlow.substring(packageLimitAlow.length()-1);
	                	bagAllowanceDetails.setBaggageWeight(bagWeight);
						bagAllowanceDetails.setBaggageType("W");
	                	bagAllowanceDetails.setMeasureUnit(measureUnit);
                	}
                }

                // Each TST update describes exactly one segment, so the sequence number is always
                // 1.
                segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger("1"));
     
                // Mapping otherPricingInfo
                CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
                attributeDetails.setAttributeType("FCA");
                // A null or empty fare calculation falls back to the generated text below.
                if (issueTicketInputList.get(i).getFareCalculation() != null && issueTicketInputList.get(i).getFareCalculation().length() != 0) {
                    String farecal = issueTicketInputList.get(i).getFareCalculation();
                    attributeDetails.setAttributeDescription(farecal);
                } else {
                    int payment = issueTicketInputList.get(i).getPayment();
                    // Fallback fare calculation, e.g. TPE to KHH with fare 1500 gives "TPE AE
                    // KHH1500.00TWD1500.00END". The currency text is the literal TWD, not the pay
                    // currency.
                    String farecal = cityCodeArray[0] + " AE " + cityCodeArray[1] + fareAmount + ".00TWD" + fareAmount + ".00END";
                    // Only payment type 3 appends "*" followed by the approval code.
                    if ( payment == 3 ) {
                        farecal = farecal + "*" + issueTicketInputList.get(i).getApproveCode();
                    }
                    attributeDetails.setAttributeDescription(farecal);                
                }
                proxyClient.setTransactionStatus(2, 0);
				reply = proxyClient.getAWSStub().ticket_UpdateTST(doc,
						proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(),
						proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + "更新TST票檔request:\n"+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + "更新TST票檔reply:\n" + responseHeader.toString() + "\n" + reply);
                
                // A reply carrying an error group stops the loop. TSTs updated earlier in the loop
                // stay updated.
                if (reply.getTicketUpdateTSTReply().getErrorGroup() != null) {
                    throw new AirlineException("1302", "更新TST票檔失敗。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
                }               
            }
            
        } catch (Exception e) {
            try {
                ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() +"更新TST票檔 request:\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
            } catch (Exception eexx) {
                ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
            }
            throw new AirlineException("1302", "更新TST票檔錯誤。", doc!=null ? doc.toString() : "", reply!=null ? reply.toString() : "", null);
        }
    }

}

package com.dratefen.b2c.cmd;

import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BIssueTicketInput;
import com.dratefen.b2c.output.info.ItineraryInfo;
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

import org.apache.axiom.soap.SOAPHeader;

/**
 * Builds manual TSTs in the host system, one per passenger, and then fills each one with fare,
 * segment and fare-calculation data. Each call is logged with its request envelope and its reply.
 */
public class IssueTicketCmd extends CommonCmd {
	/**
	 * 為每位旅客建立空白TST票檔, 並以 updateTSTB2BXMN 更新
	 * @throws AirlineException 
	 */
	private void createManualTSTB2BXMN(ArrayList<ItineraryInfo> ITINList, ArrayList<B2BIssueTicketInput> ISSTicketList, int trip, String depCityCode, String destCityCode, String orderID) throws AirlineException {
		TicketCreateManualTSTDocument xmldoc = null;
		TicketCreateManualTSTReplyDocument xmlreplydoc = null;
		try {
			// Each pass creates one passenger's TST and then updates it. If any passenger fails,
			// the loop stops, and the TSTs already made for earlier passengers stay in place.
			// xmldoc is replaced on every pass, so an error carries the last request only.
			for (B2BIssueTicketInput tmp_ITN : ISSTicketList) {
				xmldoc = TicketCreateManualTSTDocument.Factory.newInstance();
				TicketCreateManualTSTDocument.TicketCreateManualTST reqType = xmldoc.addNewTicketCreateManualTST();
	
				CodedAttributeType codedAttributeOption = reqType.addNewTstoption();	
				codedAttributeOption.addNewAttributeDetails().setAttributeType("COM");
				
				// ITINList entries 0 and 1 are always read, and entries 2 and 3 only when trip is
				// 2. A shorter list throws, and the caller sees that as error 1302. The passenger
				// reference P is added after all the segment references.
				ReferenceInfoType referenceNumber = reqType.addNewReferenceNumber();
				ReferencingDetailsType segDetailsType = referenceNumber.addNewReferenceDetails();
				segDetailsType.setType("S");
				segDetailsType.setValue(ITINList.get(0).getSegmentNo()+"");
				
				segDetailsType = referenceNumber.addNewReferenceDetails();
				segDetailsType.setType("S");
				segDetailsType.setValue(ITINList.get(1).getSegmentNo()+"");
				
				if(trip == 2) {
					segDetailsType = referenceNumber.addNewReferenceDetails();
					segDetailsType.setType("S");
					segDetailsType.setValue(ITINList.get(2).getSegmentNo()+"");
					
					segDetailsType = referenceNumber.addNewReferenceDetails();
					segDetailsType.setType("S");
					segDetailsType.setValue(ITINList.get(3).getSegmentNo()+"");
				}		
				ReferencingDetailsType refDetailsType=referenceNumber.addNewReferenceDetails();
				refDetailsType.setType("P");
				refDetailsType.setValue(String.valueOf(tmp_ITN.getPassengerNo()));
	
				this.proxyClient.setTransactionStatus(2, 0);
				xmlreplydoc = this.proxyClient.getAWSStub().ticket_CreateManualTST(xmldoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
	
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"建立空白TST票檔"
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader ret = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"建立空白TST票檔"
						+"reply:"+"\n"
						+ret.toString()
						+"\n"
						+xmlreplydoc);
				// This exception is caught by the handler below, so the caller always receives the
				// 建立空白TST票檔錯誤 message instead.
				if (xmlreplydoc.getTicketCreateManualTSTReply().getApplicationError() != null) {
					throw new AirlineException("1302", orderID+":"+"建立空白TST票檔失敗。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc!=null?xmlreplydoc.toString():""),null);
				}
				// This update sends trip * 2 segments, which matches the 2 or 4 segment references
				// added above.
				updateTSTB2BXMN(xmlreplydoc,tmp_ITN,trip,depCityCode,destCityCode, orderID);
			}
		} catch (Exception e) {
			// Logging reads the last operation context. If no call has completed, this can throw,
			// so the fallback logs the request document instead.
			try{
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"建立空白TST票檔 "
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),"API Exception且寫Envelope異常:"+xmldoc);
			}
			throw new AirlineException("1302", orderID+":"+"建立空白TST票檔錯誤。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc!=null?xmlreplydoc.toString():""),null);
		}
	}

	/**
	 * 更新空白TST票檔
	 * @param xmlreplydoc 建立空白票檔所回傳的資料
	 * @throws AirlineException 
	 */
	private void updateTSTB2B(TicketCreateManualTSTReplyDocument xmlreplydoc, B2BIssueTicketInput ISSTicket, int trip, String depCityCode, String destCityCode, String orderID) throws AirlineException {
		TicketUpdateTSTDocument xmldoc = null;
		TicketUpdateTSTReplyDocument xmlreplydoc2 = null;
		try {					
			// Sends one update per TST in the reply. An empty list sends nothing and raises no
			// error.
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstListArray = xmlreplydoc.getTicketCreateManualTSTReply().getTstListArray();
			for(int i = 0; i < tstListArray.length; i++) {
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tstList = tstListArray[i];
			
				xmldoc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST reqType = xmldoc.addNewTicketUpdateTST();
				
				reqType.addNewActionInformation().setActionRequestCode("FUP");
				
				ItemReferencesAndVersionsType fareRef = reqType.addNewFareReference();
				fareRef.setReferenceType("TST");			
				fareRef.setUniqueReference(tstList.getTstReference().getUniqueReference());
				
				fareRef.addNewIDDescription().setIDSequenceNumber(tstList.getTstReference().getIDDescription().getIDSequenceNumber());
				
				MonetaryInformationTypeI150994S fareDataInformation = reqType.addNewFareDataInformation();
				
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
				// Pattern "0" rounds to a whole number using half-even rounding. For example,
				// 1234.5 becomes "1234" and 1235.5 becomes "1236".
				DecimalFormat decimalFormat = new DecimalFormat("0");
				String ISSTicketAmount = decimalFormat.format(ISSTicket.getFare());
				String ISSTicketSellPrice = decimalFormat.format(ISSTicket.getSellPrice());
				String ISSTicketCurrency = ISSTicket.getPayCurrency();
				
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(ISSTicketAmount );
				fareDataMainInformation.setFareCurrency(ISSTicketCurrency);
				
				
				// The main entry carries the fare. The B, F and TFT supplementary entries all
				// carry the sell price.
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo1 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo1.setFareDataQualifier("B");
				fareDataSupInfo1.setFareAmount(ISSTicketSellPrice);
				fareDataSupInfo1.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo2 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo2.setFareDataQualifier("F");
				fareDataSupInfo2.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo2.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo3 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo3.setFareDataQualifier("TFT");
				fareDataSupInfo3.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo3.setFareCurrency(ISSTicketCurrency);
				
				//Origin/Destination City
				String[] _CityCodeArray    = new String[] {depCityCode, destCityCode};
				// Only departure and destination are sent here, even when trip is 2.
				reqType.addNewOriginDestination().setCityCodeArray(_CityCodeArray);
	
				// One segment per trip, with sequence numbers starting at 1.
				for(int s = 1; s <= trip; s++) {
					//Segment Information
					TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = reqType.addNewSegmentInformation();
						
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
						
					// Longer than 6 characters: the first character becomes the primary code and
					// the next six become the fare basis. Characters after the seventh are
					// dropped. For example, "YABCDEFGH" becomes "Y" + "ABCDEF". A null fare basis
					// throws and ends as 1302.
					if(ISSTicket.getFareBasis().length()>6){
						String farebasis=ISSTicket.getFareBasis();
						
						AdditionalFareQualifierDetailsTypeI fareDetails = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();				
							fareDetails.setPrimaryCode(farebasis.substring(0,1));
							fareDetails.setFareBasisCode(farebasis.substring(1,7));
					}else{
						segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(ISSTicket.getFareBasis());
					}
						
					BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
						// Every segment gets the same allowance of 10, type W, unit K, whatever
						// the passenger input says.
						bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
						bagAllowanceDetails.setBaggageType("W");
						bagAllowanceDetails.setMeasureUnit("K");
					
					segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger(String.valueOf(s)));
				}
					
				//OtherPricingInfo
				CodedAttributeInformationType attDetails = reqType.addNewOtherPricingInfo().addNewAttributeDetails();
					attDetails.setAttributeType("FCA");
					//如果有指定FC 且有值
					if(ISSTicket.getFareCalculation()!=null && ISSTicket.getFareCalculation().trim().length()!=0){
						attDetails.setAttributeDescription(ISSTicket.getFareCalculation());
					}else{
						if(trip == 1) {
							// With sell price 3000, this gives "DEP AE
							// DST3000.00TWD3000.00END*B2B". TWD is written here regardless of the
							// pay currency.
							attDetails.setAttributeDescription(_CityCodeArray[0]+" AE "+ _CityCodeArray[1] + ISSTicketSellPrice + ".00TWD" +ISSTicketSellPrice + ".00END*B2B");
						} else {
							// Each half uses integer division. With 3001 the halves are 1500 each,
							// while the total stays 3001. A price outside the int range throws
							// NumberFormatException, which ends as 1302.
							attDetails.setAttributeDescription(_CityCodeArray[0]+" AE "+ _CityCodeArray[1] + Integer.valueOf(ISSTicketSellPrice)/2 + ".00AE "+_CityCodeArray[0] +Integer.valueOf(ISSTicketSellPrice)/2+ ".00TWD" +ISSTicketSellPrice + ".00END*B2B");
						}
					}
				
				this.proxyClient.setTransactionStatus(2, 0);
				xmlreplydoc2 = this.proxyClient.getAWSStub().ticket_UpdateTST(xmldoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
				
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader ret2 = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();				
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"reply:"+"\n"
						+ret2.toString()
						+"\n"
						+xmlreplydoc2);
				// Caught by the handler below and rethrown as 更新TST票檔錯誤, and that message omits
				// orderID.
				if (xmlreplydoc2.getTicketUpdateTSTReply().getErrorGroup() != null) {
					throw new AirlineException("1302", orderID+":"+"更新TST票檔失敗。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
				}
			}
		} catch (Exception e) {
			try{
				// Same fallback as at creation: if reading the envelope throws, the request
				// document is logged instead.
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔 "
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),"API Exception且寫Envelope異常:"+xmldoc);
			}
			throw new AirlineException("1302", "更新TST票檔錯誤。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
		}
	}
	/**
	 * 更新空白TST票檔(經 KNH 轉機, 每趟兩段)
	 * @param xmlreplydoc 建立空白票檔所回傳的資料
	 * @throws AirlineException 
	 */
	private void updateTSTB2BXMN(TicketCreateManualTSTReplyDocument xmlreplydoc, B2BIssueTicketInput ISSTicket, int trip, String depCityCode, String destCityCode, String orderID) throws AirlineException {
		TicketUpdateTSTDocument xmldoc = null;
		TicketUpdateTSTReplyDocument xmlreplydoc2 = null;
		try {				
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstListArray = xmlreplydoc.getTicketCreateManualTSTReply().getTstListArray();
			for(int i = 0; i < tstListArray.length; i++) {
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList tstList = tstListArray[i];

				xmldoc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST reqType = xmldoc.addNewTicketUpdateTST();
				
				reqType.addNewActionInformation().setActionRequestCode("FUP");
				
				ItemReferencesAndVersionsType fareRef = reqType.addNewFareReference();
				fareRef.setReferenceType("TST");			
				fareRef.setUniqueReference(tstList.getTstReference().getUniqueReference());
				
				fareRef.addNewIDDescription().setIDSequenceNumber(tstList.getTstReference().getIDDescription().getIDSequenceNumber());
				
				MonetaryInformationTypeI150994S fareDataInformation = reqType.addNewFareDataInformation();
				
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
				DecimalFormat decimalFormat = new DecimalFormat("0");
				String ISSTicketAmount = decimalFormat.format(ISSTicket.getFare());
				String ISSTicketSellPrice = decimalFormat.format(ISSTicket.getSellPrice());
				String ISSTicketCurrency = ISSTicket.getPayCurrency();
				
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(ISSTicketAmount+"");
				fareDataMainInformation.setFareCurrency(ISSTicketCurrency);
				
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo1 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo1.setFareDataQualifier("B");
				fareDataSupInfo1.setFareAmount(ISSTicketSellPrice);
				fareDataSupInfo1.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo2 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo2.setFareDataQualifier("F");
				fareDataSupInfo2.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo2.setFareCurrency(ISSTicketCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInfo3 = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInfo3.setFareDataQualifier("TFT");
				fareDataSupInfo3.setFareAmount(ISSTicketSellPrice );
				fareDataSupInfo3.setFareCurrency(ISSTicketCurrency);
				
				//Origin/Destination City
				String[] _CityCodeArray    = new String[] {depCityCode, destCityCode};
				reqType.addNewOriginDestination().setCityCodeArray(_CityCodeArray);
	
				// Two segments per trip, so trip 2 gives sequence numbers 1 to 4 with connection
				// types O, X, O, X.
				for(int s = 1; s <= trip * 2; s++) {
					//Segment Information
					TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = reqType.addNewSegmentInformation();
					
					// 第二及第四段類別為 "X", 其餘為 "O"
					String conntype = "O";
					if(s == 2 || s == 4)
						conntype = "X";
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType(conntype);
						
					// Longer than 3 characters: the first three become the primary code and the
					// rest become the fare basis. For example, "ABCDE" becomes "ABC" + "DE". A
					// null fare basis throws and ends as 1302.
					if(ISSTicket.getFareBasis().length()>3){
						String farebasis=ISSTicket.getFareBasis();
						
						AdditionalFareQualifierDetailsTypeI fareDetails = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();				
							fareDetails.setPrimaryCode(farebasis.substring(0,3));
							fareDetails.setFareBasisCode(farebasis.substring(3));
					}else{
						segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(ISSTicket.getFareBasis());
					}
						
					BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
						bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
						bagAllowanceDetails.setBaggageType("W");
						bagAllowanceDetails.setMeasureUnit("K");
					
					segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger(String.valueOf(s)));
				}
					
				//OtherPricingInfo
				CodedAttributeInformationType attDetails = reqType.addNewOtherPricingInfo().addNewAttributeDetails();
					attDetails.setAttributeType("FCA");
					//如果有指定FC 且有值
					if(ISSTicket.getFareCalculation()!=null && ISSTicket.getFareCalculation().trim().length()!=0){
						attDetails.setAttributeDescription(ISSTicket.getFareCalculation());
					}else{
						if(trip == 1) { 
							// With sell price 3000, this gives "DEPAE X/KNH AE
							// DST3000.00TWD3000.00END*B2B". There is no space between the
							// departure code and AE here.
							attDetails.setAttributeDescription(_CityCodeArray[0]+"AE X/KNH AE "+ _CityCodeArray[1] + ISSTicketSellPrice + ".00TWD" + ISSTicketSellPrice + ".00END*B2B");
						} else {
							// Halves use integer division. For example, 3001 gives
							// "...DST1500.00AE X/KNH AE DEP1500.00TWD3001.00END*B2B".
							attDetails.setAttributeDescription(_CityCodeArray[0]+"AE X/KNH AE "+ _CityCodeArray[1] + Integer.valueOf(ISSTicketSellPrice)/2 + ".00AE X/KNH AE "+_CityCodeArray[0] + Integer.valueOf(ISSTicketSellPrice)/2 + ".00TWD" + ISSTicketSellPrice + ".00END*B2B");
						}
					}
				
				this.proxyClient.setTransactionStatus(2, 0);
				xmlreplydoc2 = this.proxyClient.getAWSStub().ticket_UpdateTST(xmldoc, this.proxyClient.getmSession().getSession(), this.proxyClient.getmLink().getLink(), this.proxyClient.getmSecurity().getHostedUser());
				
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader ret2 = this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔"
						+"reply:"+"\n"
						+ret2.toString()
						+"\n"
						+xmlreplydoc2);
				// Caught by the handler below and rethrown as 更新TST票檔錯誤, without orderID.
				if (xmlreplydoc2.getTicketUpdateTSTReply().getErrorGroup() != null) {
					throw new AirlineException("1302", orderID+":"+"更新TST票檔失敗。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
				}
			}
		} catch (Exception e) {
			try{
				// If reading the envelope throws, the request document is logged instead.
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),this.proxyClient.getRandomID()+" "+orderID+"更新TST票檔 "
						+"request:"+"\n"
						+this.proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog(IssueTicketCmd.class.getSimpleName(),"API Exception且寫Envelope異常:"+xmldoc);
			}
			throw new AirlineException("1302", "更新TST票檔錯誤。",(xmldoc!=null?xmldoc.toString():""),(xmlreplydoc2!=null?xmlreplydoc2.toString():""),null);
		}
	}
}

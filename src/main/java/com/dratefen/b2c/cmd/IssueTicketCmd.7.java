package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BIssueTicketInput;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.FareElementsType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.NetRemitTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.TourCodeType;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextDetailsType;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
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
 * Builds and sends ticketing requests through the inherited proxyClient. Each method logs the
 * request and reply and turns any failure into AirlineException code 1302.
 */
public class IssueTicketCmd extends CommonCmd {

	/**
	 * 沒有自動出票tst的電子票證，需用updateTST更新票券資訊 
	 * 
	 * @param tstReply
	 * @param issTicketInput
	 * @param pnr
	 * @throws AirlineException
	 */
	private void updateTSTXMN(TicketCreateManualTSTReplyDocument tstReply, IssueTicketInput issTicketInput, String pnr) throws AirlineException{
		TicketUpdateTSTDocument doc = null;
		TicketUpdateTSTReplyDocument reply = null;
		try {
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tstList = tstReply.getTicketCreateManualTSTReply().getTstListArray();
			// Sends one FUP update per TST in the reply, and every update carries the same fare
			// and segment data. The first failing TST stops the loop, but updates already sent for
			// earlier TSTs stay in place.
			for(int i=0;i<tstList.length;i++)
			{
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tstList[i];
				//Build request
				doc = TicketUpdateTSTDocument.Factory.newInstance();
				TicketUpdateTSTDocument.TicketUpdateTST request = doc.addNewTicketUpdateTST();
				request.addNewActionInformation().setActionRequestCode("FUP");
				//-->FS  　自動定價
				//-->FSQ　憑編碼定價
				//-->FSD　攜帶日期及費率定價	
				//-->FUP　更新TST
				ItemReferencesAndVersionsType fareReference = request.addNewFareReference();
				fareReference.setReferenceType("TST");
				fareReference.setUniqueReference(list.getTstReference().getUniqueReference());
				fareReference.addNewIDDescription().setIDSequenceNumber(list.getTstReference().getIDDescription().getIDSequenceNumber());
				//--票價
				MonetaryInformationTypeI150994S fareDataInformation = request.addNewFareDataInformation();
				MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation.addNewFareDataMainInformation();
				// Formats with no decimals and no grouping, so 1234.6 becomes "1235". The same
				// whole-number strings are reused in the FCA text below.
				DecimalFormat df = new DecimalFormat("0");
				String fareAmount = df.format(issTicketInput.getFare());
				String sellPrice = df.format(issTicketInput.getSellPrice());
				String fareCurrency = issTicketInput.getPayCurrency();
				fareDataMainInformation.setFareDataQualifier("F");
				fareDataMainInformation.setFareAmount(fareAmount);
				fareDataMainInformation.setFareCurrency(fareCurrency);
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationB = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationB.setFareDataQualifier("B");
				fareDataSupInformationB.setFareAmount(sellPrice);
				fareDataSupInformationB.setFareCurrency(fareCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationF = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationF.setFareDataQualifier("F");
				fareDataSupInformationF.setFareAmount(sellPrice);
				fareDataSupInformationF.setFareCurrency(fareCurrency);
				
				MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT = fareDataInformation.addNewFareDataSupInformation();
				fareDataSupInformationTFT.setFareDataQualifier("TFT");
				fareDataSupInformationTFT.setFareAmount(sellPrice);
				fareDataSupInformationTFT.setFareCurrency(fareCurrency);
				//-- 起飛及目的地
				ArrayList<IssueSegmentInput> seglist = issTicketInput.getIssueSegmentInputList();
				String depcity = seglist.get(0).getDepartureCity();
				// The arrival city comes from the second segment, so the input needs at least two
				// segments or get(1) throws. With four segments, only the first two decide the
				// origin and destination.
				String arrcity = seglist.get(1).getArrivalCity();
				String[] cityCodeArray = new String[]{depcity , arrcity};
				request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
				for(int s=1;s<=seglist.size();s++)
				{
					//可行區間資訊
					TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = request.addNewSegmentInformation();
					String conntype = "O";
					// Segments 2 and 4 are marked X and the others O. The numbering counts from 1,
					// so segments 1 and 3 each start a leg of the journey.
					if(s == 2 || s == 4) 
					{
						conntype = "X";
					}
					segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType(conntype);
					
					// 不检查fareBasis参数是否满足要求4-6位直接写入
					
					//解析farebasis
					if(issTicketInput.getFareBasis().length() > 6) 
					{	
						String farebasis = issTicketInput.getFareBasis();
						AdditionalFareQualifierDetailsTypeI faretype = segmentInformation.addNewFareQualifier().addNewFareBasisDetails();
						faretype.setPrimaryCode(farebasis.substring(0, 3));
						faretype.setFareBasisCode(farebasis.substring(3));
						
					} else {
						segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(issTicketInput.getFareBasis());
					}
					//回傳免費使用行李
					BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
					// Every segment gets the same fixed 10 kg allowance, whatever the input says.
					bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
					bagAllowanceDetails.setBaggageType("W");
					bagAllowanceDetails.setMeasureUnit("K");
					//segment sequence
					segmentInformation.addNewSequenceInformation().addNewSequenceSection().setSequenceNumber(new BigInteger(String.valueOf(s)));
				}
				//return fca policy
				CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
				attributeDetails.setAttributeType("FCA");
				// A non-blank fare calculation is sent as given. Otherwise an FCA line is built
				// from the cities and sellPrice.
				if(issTicketInput.getFareCalculation() != null && issTicketInput.getFareCalculation().trim().length() != 0)
				{
					attributeDetails.setAttributeDescription(issTicketInput.getFareCalculation());
				} else {
					if(seglist.size() == 2)
					{
						// One-way form. For example, "AAA", "BBB" and "3000" give "AAAAE X/KNH AE
						// BBB3000.00TWD3000.00END". The currency text is always TWD here, whatever
						// fareCurrency holds.
						attributeDetails.setAttributeDescription(cityCodeArray[0]+"AE X/KNH AE "+cityCodeArray[1]+ sellPrice + ".00" + "TWD"+ sellPrice + ".00" +"END");
					} else {
						// Any segment count other than 2 is written as a round trip back to the
						// origin, with sellPrice split by integer division. For example, "AAA",
						// "BBB" and "3001" give "AAAAE X/KNH AE BBB1500.00AE X/KNH AE
						// AAA1500.00TWD3001.00END", so the halves can sum to one less than the
						// total. Integer.valueOf needs sellPrice to fit in an int.
						attributeDetails.setAttributeDescription(cityCodeArray[0]+"AE X/KNH AE "+cityCodeArray[1]+ Integer.valueOf(sellPrice).intValue()/2+".00AE X/KNH AE "+cityCodeArray[0] + Integer.valueOf(sellPrice).intValue()/2+".00TWD"+ sellPrice+".00END");
					}					
				}
				//set transaction State
				proxyClient.setTransactionStatus(2, 0);
				reply = proxyClient.getAWSStub().ticket_UpdateTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				// This reads the last operation context, so it has to run after the stub call it
				// describes.
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "更新TST票檔"+"request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "更新TST票檔"+"reply:\n"+responseHeader.toString()+"\n"+reply);
				//error code
				if(reply.getTicketUpdateTSTReply().getErrorGroup() != null)
				{
					// This exception is thrown inside the try, so the catch below also receives it
					// and rethrows it with the generic message. Callers therefore never see this
					// pnr-prefixed text.
					throw new AirlineException("1302", pnr+":更新TST票檔失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
				}
			}
		} catch (Exception e) {
			String exceptionLog = "";
			try {
				exceptionLog = proxyClient.getRandomID() + " " + pnr +"更新TST票檔 request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope();
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			} catch (Exception eexx) {
				exceptionLog = "API Exception且寫Envelope異常:"+doc;
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			}
			throw new AirlineException("1302", "更新TST票檔錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}

	}

	/**
	 * 建立付款方式 (現金)
	 * 
	 * @param b2bIssueTicketInputList
	 * @param agentcode
	 * @param pnr
	 * @throws AirlineException 
	 */
	private void createFormOfPaymentB2B(ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String agentcode, String pnr) throws AirlineException  {
		FOPCreateFormOfPaymentDocument doc = null;
		FOPCreateFormOfPaymentReplyDocument reply = null;
		try {
			//Build request
			doc = FOPCreateFormOfPaymentDocument.Factory.newInstance();
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
			request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");
			// Adds one FOP group per passenger, each with two payment methods: CASH as sequence 1
			// and MS as sequence 2. An empty list still sends a request with no groups.
			for (B2BIssueTicketInput issueTicketInput : b2bIssueTicketInputList) {
				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
				fopGroup.addNewFopReference();
				//passengerAssociation
				ReferencingDetailsTypeI passengerReference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();
				passengerReference.setType("PAX");
				passengerReference.setValue(new BigInteger(String.valueOf(issueTicketInput.getPassengerNo())));
				//mopDescription
					//fopSequenceNumber
				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription = fopGroup.addNewMopDescription();
				mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
				FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription.addNewMopDetails();
				mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("CASH");
				
				mopDescription = fopGroup.addNewMopDescription();
				mopDescription.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("2");
				mopDetails = mopDescription.addNewMopDetails();
				mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("MS");
				FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
				FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails();
				freeTextDetails.setTextSubjectQualifier("ZZZ");
				freeTextDetails.setSource("M");
				freeTextDetails.setEncoding("ZZZ");
				// For example, agentcode "X1" gives "MS-X1/TWD0".
				oldFopFreeflow.setFreeText("MS-"+agentcode+"/TWD0");
			}

			//set transaction State
			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().fOP_CreateFormOfPayment(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立付款方式"+"request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立付款方式"+"reply:\n"+responseHeader.toString()+"\n"+reply);
			//error code
			if(reply.getFOPCreateFormOfPaymentReply().getTransmissionError() != null)
			{
				throw new AirlineException("1302", pnr+":建立付款方式失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			String exceptionLog = "";
			try {
				exceptionLog = proxyClient.getRandomID() + " " + pnr +"建立付款方式 request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope();
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			} catch (Exception eexx) {
				exceptionLog = "API Exception且寫Envelope異常:"+doc;
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			}
			throw new AirlineException("1302", pnr+":建立付款方式錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}
	/**
	 * 建立EN 欄位, Tourcode 及簽收
	 * 
	 * @param b2bIssueTicketInputList
	 * @param receiveFrom
	 * @param agentname
	 * @param pnr
	 * @throws AirlineException 
	 */
	private void addMultiElementsB2B(ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String receiveFrom, String agentname, String pnr) throws AirlineException {
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			//Build request
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			BigInteger[] optionCodeArray = new BigInteger[]{new BigInteger("10")};
			request.addNewPnrActions().setOptionCodeArray(optionCodeArray);
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
			//EN壓Marker
			dataElementsMaster.addNewMarker1();
			//EN欄位
			for (B2BIssueTicketInput issueTicketInput : b2bIssueTicketInputList) {
				//EN
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv divFE = dataElementsMaster.addNewDataElementsIndiv();
				divFE.addNewElementManagementData().setSegmentName("FE");
				FareElementsType fareElement = divFE.addNewFareElement();
				fareElement.setGeneralIndicator("E");
				fareElement.setPassengerType("PAX");
				fareElement.setFreetextLong(issueTicketInput.getEnbox());
				//EN綁定乘客
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refDataFE = divFE.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType feRef = refDataFE.addNewReference();
				feRef.setQualifier("PT");
				feRef.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				
				//-- Tourcode
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv divFT = dataElementsMaster.addNewDataElementsIndiv();
				divFT.addNewElementManagementData().setSegmentName("FT");
				TourCodeType tourCode = divFT.addNewTourCode();
				tourCode.setPassengerType("PAX");
				NetRemitTourCodeType netRemit = tourCode.addNewNetRemit();
				netRemit.setIndicator("C");
				// The tour code text is cut to at most 14 characters. A null agentname throws and
				// is reported as the generic 1302 error.
				netRemit.setFreetext(agentname.length()>14?agentname.substring(0, 14):agentname);
				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFT = divFT.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType refFT = referenceForDataElementFT.addNewReference();
				refFT.setQualifier("PT");
				refFT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
			}
			//-- 簽收
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivRF = dataElementsMaster.addNewDataElementsIndiv();
			dataElementsIndivRF.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextData = dataElementsIndivRF.addNewFreetextData();
			FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
			freetextDetail.setSubjectQualifier("3");
			freetextDetail.setType("P22");
			freetextData.setLongFreetext(receiveFrom);
			//set transaction State
			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收"+"request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收"+"reply:\n"+responseHeader.toString()+"\n"+reply);
			//error code
			if( reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null)
			{
				throw new AirlineException("1302", pnr+":建立EN欄位,Tourcode及簽收失敗。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			String exceptionLog = "";
			try {
				exceptionLog = proxyClient.getRandomID() + " " + pnr +"建立EN欄位,Tourcode及簽收 request:\n"+proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope();
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			} catch (Exception eexx) {
				exceptionLog = "API Exception且寫Envelope異常:"+doc;
				ApiLogUtil.DoLog("IssueTicketCmd", exceptionLog);
			}
			throw new AirlineException("1302", pnr+":建立EN欄位,Tourcode及簽收錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}
}

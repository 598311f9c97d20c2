package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BGroupIssueTicketInput;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextDetailsType;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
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

import org.apache.axiom.soap.SOAPHeader;

// Builds and sends the group ticketing requests (TST update, form of payment and received-from
// element), then logs each request and reply. It uses the inherited proxyClient member from
// CommonCmd, which supplies the transaction status, the service stub, the session, the link,
// the security data and the random ID.
public class IssueTicketCmd extends CommonCmd {

	/**
	 * Builds a TST update for one group PNR, sends it and logs both envelopes. Any failure,
	 * including an error group in the reply, reaches the caller as AirlineException "1302". The
	 * tstSeqNum value identifies the TST to update. The trip value sets how many segments are sent
	 * and how the default fare calculation is built.
	 */
	private void updateTSTB2BGroup(B2BGroupIssueTicketInput b2bIssueTicketInput, BigInteger tstSeqNum, int trip,
			String departureCity, String arrivalCity, String pnr) throws AirlineException {
		TicketUpdateTSTDocument doc = null;
		TicketUpdateTSTReplyDocument reply = null;
		try {
			doc = TicketUpdateTSTDocument.Factory.newInstance();
			TicketUpdateTSTDocument.TicketUpdateTST request = doc.addNewTicketUpdateTST();
			request.addNewActionInformation().setActionRequestCode("FUP");

			ItemReferencesAndVersionsType fareReference = request.addNewFareReference();
			fareReference.setReferenceType("TST");
			// The same tstSeqNum is used as both the unique reference and the ID sequence number.
			fareReference.setUniqueReference(tstSeqNum);
			fareReference.addNewIDDescription().setIDSequenceNumber(tstSeqNum);
			MonetaryInformationTypeI150994S fareDataInformation = request.addNewFareDataInformation();
			MonetaryInformationDetailsTypeI216834C fareDataMainInformation = fareDataInformation
					.addNewFareDataMainInformation();
			// Pattern "0" formats amounts with no decimals and no grouping, rounding half-even.
			// For example, 1234.5 becomes "1234" and 1235.5 becomes "1236". The lack of grouping
			// is what lets sellPrice be parsed back with Integer.valueOf below.
			DecimalFormat df = new DecimalFormat("0");

			String fareAmount = df.format(b2bIssueTicketInput.getFare());
			String sellPrice = df.format(b2bIssueTicketInput.getSellPrice());

			String fareCurrency = b2bIssueTicketInput.getPayCurrency();
			// The main entry carries the fare. The three supplementary entries below all carry the
			// sell price. All four use the pay currency.
			fareDataMainInformation.setFareDataQualifier("F");
			fareDataMainInformation.setFareAmount(fareAmount);
			fareDataMainInformation.setFareCurrency(fareCurrency);

			MonetaryInformationDetailsTypeI216834C fareDataSupInformationB = fareDataInformation
					.addNewFareDataSupInformation();
			fareDataSupInformationB.setFareDataQualifier("B");
			fareDataSupInformationB.setFareAmount(sellPrice);
			fareDataSupInformationB.setFareCurrency(fareCurrency);

			MonetaryInformationDetailsTypeI216834C fareDataSupInformationF = fareDataInformation
					.addNewFareDataSupInformation();
			fareDataSupInformationF.setFareDataQualifier("F");
			fareDataSupInformationF.setFareAmount(sellPrice);
			fareDataSupInformationF.setFareCurrency(fareCurrency);

			MonetaryInformationDetailsTypeI216834C fareDataSupInformationTFT = fareDataInformation
					.addNewFareDataSupInformation();
			fareDataSupInformationTFT.setFareDataQualifier("TFT");
			fareDataSupInformationTFT.setFareAmount(sellPrice);
			fareDataSupInformationTFT.setFareCurrency(fareCurrency);

			String[] cityCodeArray = new String[] { departureCity, arrivalCity };
			request.addNewOriginDestination().setCityCodeArray(cityCodeArray);
			String fareBasis = b2bIssueTicketInput.getFareBasis();
			// Adds one segment per trip, with sequence numbers 1 to trip. If trip is zero or
			// negative, no segments are added.
			for (int s = 1; s <= trip; s++) {
				TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation segmentInformation = request
						.addNewSegmentInformation();
				segmentInformation.addNewConnexInformation().addNewConnecDetails().setConnexType("O");
				// A fare basis longer than 6 characters is split: the first 3 go into the primary
				// code and the rest into the fare basis code. For example, "ABCDEFG" gives "ABC"
				// and "DEFG". A null fare basis throws here and ends up as "1302".
				if (fareBasis.length() > 6) {
					AdditionalFareQualifierDetailsTypeI faretype = segmentInformation.addNewFareQualifier()
							.addNewFareBasisDetails();
					faretype.setPrimaryCode(fareBasis.substring(0, 3));
					faretype.setFareBasisCode(fareBasis.substring(3));
				} else {
					segmentInformation.addNewFareQualifier().addNewFareBasisDetails().setFareBasisCode(fareBasis);
				}

				BaggageDetailsTypeI bagAllowanceDetails = segmentInformation.addNewBagAllowanceInformation()
						.addNewBagAllowanceDetails();
				// Every segment gets the same 10 kg weight allowance.
				bagAllowanceDetails.setBaggageWeight(new BigInteger("10"));
				bagAllowanceDetails.setBaggageType("W");
				bagAllowanceDetails.setMeasureUnit("K");
				segmentInformation.addNewSequenceInformation().addNewSequenceSection()
						.setSequenceNumber(new BigInteger(String.valueOf(s)));
			}

			CodedAttributeInformationType attributeDetails = request.addNewOtherPricingInfo().addNewAttributeDetails();
			attributeDetails.setAttributeType("FCA");
			// A non-blank fare calculation from the input is used as given. Only when it is null
			// or blank is one built from the cities and sell price.
			if (b2bIssueTicketInput.getFareCalculation() != null
					&& b2bIssueTicketInput.getFareCalculation().trim().length() != 0) {
				attributeDetails.setAttributeDescription(b2bIssueTicketInput.getFareCalculation());
			} else {
				if (trip == 1) {
					// For sellPrice "3000", departure TPE and arrival HKG, this gives "TPE AE
					// HKG3000.00TWD3000.00END*B2B".
					attributeDetails.setAttributeDescription(new StringBuilder(String.valueOf(cityCodeArray[0]))
							.append(" AE ").append(cityCodeArray[1]).append(sellPrice).append(".00TWD")
							.append(sellPrice).append(".00END*B2B").toString());
				} else {

					// Any trip value other than 1 takes this two-leg form, with half the sell
					// price on each leg. Integer division drops the remainder, so "3001" gives
					// 1500 per leg. Integer.valueOf throws for values outside the int range, which
					// ends up as "1302".
					attributeDetails
							.setAttributeDescription(new StringBuilder(String.valueOf(cityCodeArray[0])).append(" AE ")
									.append(cityCodeArray[1]).append(Integer.valueOf(sellPrice).intValue() / 2)
									.append(".00AE ").append(cityCodeArray[0])
									.append(Integer.valueOf(sellPrice).intValue() / 2).append(".00TWD").append(sellPrice)
									.append(".00END*B2B").toString());
				}
			}

			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().ticket_UpdateTST(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			// The log reads the stub's last operation context, so it must run right after the call
			// and before any other call on the same stub.
			ApiLogUtil.DoLog("IssueTicketCmd",
					new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
							.append("更新團體TST票檔request:").append("\n")
							.append(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out").getEnvelope())
							.toString());

			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
							.append("更新團體TST票檔reply:").append("\n").append(responseHeader.toString()).append("\n")
							.append(reply).toString());

			// Failure is detected only by the presence of an error group. A null reply throws here
			// and is handled by the catch.
			if (reply.getTicketUpdateTSTReply().getErrorGroup() != null) {

				// This exception is caught by the catch below too, so callers receive the "錯誤"
				// message rather than this one.
				throw new AirlineException("1302", new StringBuilder(String.valueOf(pnr)).append(":更新團體TST票檔失敗。").toString(),
						doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			// Logging the envelope can itself throw, for example when the call failed before any
			// message context existed. In that case only the built document is logged.
			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
								.append("更新團體TST票檔 request:").append("\n")
								.append(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out").getEnvelope())
								.toString());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", new StringBuilder("API Exception且寫Envelope異常:").append(doc).toString());
			}

			// The doc and reply values may still be null, depending on where the failure happened,
			// hence the null guards.
			throw new AirlineException("1302", new StringBuilder(String.valueOf(pnr)).append(":更新團體TST票檔錯誤。").toString(),
					doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}

	/**
	 * Adds two forms of payment to the TST given by tstSeqNum, sends them and logs both envelopes.
	 * Any failure reaches the caller as AirlineException "1302".
	 */
	private void createFormOfPaymentB2BGroup(BigInteger tstSeqNum, String agentcode, String pnr)
			throws AirlineException {
		FOPCreateFormOfPaymentDocument doc = null;
		FOPCreateFormOfPaymentReplyDocument reply = null;
		try {
			doc = FOPCreateFormOfPaymentDocument.Factory.newInstance();
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
			request.addNewTransactionContext().addNewTransactionDetails().setCode("FP");

			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup fopGroup = request.addNewFopGroup();
			fopGroup.addNewFopReference();
			// The payment is associated with the TST by its sequence number, not with a passenger.
			ReferencingDetailsTypeI psgreference = fopGroup.addNewPassengerAssociation().addNewPassengerReference();
			psgreference.setType("TST");
			psgreference.setValue(tstSeqNum);
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription1 = fopGroup
					.addNewMopDescription();
			// Sequence 1 is CASH. Sequence 2 below is MS, carrying free text.
			mopDescription1.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("1");
			mopDescription1.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails().setFopCode("CASH");

			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription mopDescription2 = fopGroup
					.addNewMopDescription();
			mopDescription2.addNewFopSequenceNumber().addNewSequenceDetails().setNumber("2");
			FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails mopDetails = mopDescription2
					.addNewMopDetails();
			mopDetails.addNewFopPNRDetails().addNewFopDetails().setFopCode("MS");
			FreeTextInformationType oldFopFreeflow = mopDetails.addNewOldFopFreeflow();
			FreeTextDetailsType freeTextDetails = oldFopFreeflow.addNewFreeTextDetails();
			freeTextDetails.setTextSubjectQualifier("ZZZ");
			freeTextDetails.setSource("M");
			freeTextDetails.setEncoding("ZZZ");

			// For agentcode "A123", this gives "MS-A123/TWD0".
			oldFopFreeflow.setFreeText(new StringBuilder("MS-").append(agentcode).append("/TWD0").toString());

			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().fOP_CreateFormOfPayment(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",
					new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
							.append("建立團體付款方式request:").append("\n")
							.append(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out").getEnvelope())
							.toString());

			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
							.append("建立團體付款方式reply:").append("\n").append(responseHeader.toString()).append("\n")
							.append(reply).toString());

			// Only a transmission error in the reply counts as failure here.
			if (reply.getFOPCreateFormOfPaymentReply().getTransmissionError() != null) {

				throw new AirlineException("1302", new StringBuilder(String.valueOf(pnr)).append(":建立團體付款方式失敗。").toString(),
						doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
								.append("建立團體付款方式 request:").append("\n")
								.append(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out").getEnvelope())
								.toString());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", new StringBuilder("API Exception且寫Envelope異常:").append(doc).toString());
			}

			throw new AirlineException("1302", new StringBuilder(String.valueOf(pnr)).append(":建立團體付款方式錯誤。").toString(),
					doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}

	/**
	 * Adds the receive-from element to the current PNR, sends it and logs both envelopes. Any
	 * failure reaches the caller as AirlineException "1302".
	 */
	private void receiveFrom(String pnr, String receiveFrom) throws AirlineException {
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			request.addNewPnrActions().addNewOptionCode().setStringValue("10");

			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request
					.addNewDataElementsMaster();
			dataMaster.addNewMarker1();
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster
					.addNewDataElementsIndiv();
			receivefromdiv.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
			// The receiveFrom text is sent as given. No blank or null check is made here.
			freetextdata3.setLongFreetext(receiveFrom);
			FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
			refftextdetail3.setSubjectQualifier("3");
			refftextdetail3.setType("P22");

			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",
					new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
							.append("建立團體簽收request:").append("\n")
							.append(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out").getEnvelope())
							.toString());

			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
							.append("建立團體簽收reply:").append("\n").append(responseHeader.toString()).append("\n")
							.append(reply).toString());

			// Success is judged by a control number on the first reservation of the first PNR
			// header. A reply missing those elements throws here, and the catch turns that into
			// "1302".
			if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0)
					.getControlNumber() == null) {

				throw new AirlineException("1302", new StringBuilder(String.valueOf(pnr)).append(":建立團體簽收失敗。").toString(),
						doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {

			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						new StringBuilder(String.valueOf(proxyClient.getRandomID())).append(" ").append(pnr)
								.append("建立團體簽收 request:").append("\n")
								.append(proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out").getEnvelope())
								.toString());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", new StringBuilder("API Exception且寫Envelope異常:").append(doc).toString());
			}

			throw new AirlineException("1302", new StringBuilder(String.valueOf(pnr)).append(":建立團體簽收錯誤。").toString(),
					doc != null ? doc.toString() : "", reply != null ? reply.toString() : "", null);
		}
	}

}

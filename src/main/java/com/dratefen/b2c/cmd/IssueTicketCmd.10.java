package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BGroupIssueTicketInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.input.TicketNoInput;
import com.dratefen.b2c.output.IssueTicketOutput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.IssueTicketInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ElementManagementSegmentType;
import com.dalrotia.xml.pnradd_14_1_1a.FareElementsType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeFormatTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.TourCodeType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;
import java.util.ArrayList;

import org.apache.axiom.soap.SOAPHeader;

/**
 * Ticketing commands that share proxyClient's session, link and hosted user. Every failure is
 * reported as AirlineException code 1302.
 */
public class IssueTicketCmd extends CommonCmd {

	/***
	 * 團體開票補enbox欄位(FE)、tourcode欄位(FT)及RECEIVED FROM簽收
	 * 
	 * @param b2bIssueTicketInput
	 * @param receiveFrom
	 * @param agentname
	 * @param pnr
	 * @throws AirlineException
	 */
	private void addMultiElementsB2BGroup(B2BGroupIssueTicketInput b2bIssueTicketInput, String receiveFrom,
			String agentname, String pnr) throws AirlineException {
		// doc and reply stay outside the try so the catch can put whichever exists into the
		// exception, or "" when one is null.
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			doc = PNRAddMultiElementsDocument.Factory.newInstance();
			PNRAddMultiElementsDocument.PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
			request.addNewPnrActions().addNewOptionCode().setStringValue("10");

			// The elements below are added in order: FE with reference 1, FT with reference 2,
			// then RF.
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataMaster = request.addNewDataElementsMaster();

			dataMaster.addNewMarker1();

			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType enmanagedata = endiv.addNewElementManagementData();
			com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType refData = enmanagedata.addNewReference();
			refData.setQualifier("OT");
			refData.setNumber("1");
			enmanagedata.setSegmentName("FE");
			FareElementsType fareelement = endiv.addNewFareElement();
			fareelement.setGeneralIndicator("E");
			fareelement.setPassengerType("PAX");
			fareelement.setFreetextLong(b2bIssueTicketInput.getEnbox());

			endiv = dataMaster.addNewDataElementsIndiv();
			enmanagedata = endiv.addNewElementManagementData();
			refData = enmanagedata.addNewReference();

			refData.setQualifier("OT");
			refData.setNumber("2");

			enmanagedata.setSegmentName("FT");

			TourCodeType tourcode = endiv.addNewTourCode();
			tourcode.setPassengerType("PAX");
			FreeFormatTourCodeType freeTour = tourcode.addNewFreeFormatTour();
			freeTour.setIndicator("FF");
			// tourcode最多取前14個字元
			freeTour.setFreetext((agentname.length() > 14) ? agentname.substring(0, 14) : agentname);
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
			receivefromdiv.addNewElementManagementData().setSegmentName("RF");
			LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
			freetextdata3.setLongFreetext(receiveFrom);
			FreeTextQualificationType refftextdetail3 = freetextdata3.addNewFreetextDetail();
			refftextdetail3.setSubjectQualifier("3");
			refftextdetail3.setType("P22");

			proxyClient.setTransactionStatus(3, 0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立團體EN欄位,Tourcode及簽收request:"
					+ "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
							.getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope()
					.getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立團體EN欄位,Tourcode及簽收reply:"
					+ "\n" + responseHeader.toString() + "\n" + reply);
			/***
			 * 檢查PNR產生結果
			 */
			if (reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0)
					.getControlNumber() == null) {
				// An empty header or reservation array throws before this point. That also goes to
				// the catch.
				throw new AirlineException("1302", pnr + ":建立團體EN欄位,Tourcode及簽收失敗。", doc != null ? doc.toString() : "",
						reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			// Any exception lands here, including the 1302 thrown just above, so callers always
			// get the "錯誤" message. Logging the outgoing envelope can fail when there is no last
			// operation context, so that case logs doc instead.
			try {
				ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + pnr + "建立團體EN欄位,Tourcode及簽收 request:"
						+ "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
								.getMessageContext("Out")
								.getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":建立團體EN欄位,Tourcode及簽收錯誤。", doc != null ? doc.toString() : "",
					reply != null ? reply.toString() : "", null);
		}
	}

	/***
	 * 團體開票
	 * 
	 * @param pnr
	 * @throws AirlineException
	 */
	private void doIssueTicketB2BGroup(String pnr) throws AirlineException {
		DocIssuanceIssueTicketDocument doc = null;
		DocIssuanceIssueTicketReplyDocument reply = null;
		try {
			doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
			// This issues without a passenger selection, unlike doIssueTicketB2BGroupNew.
			doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails()
					.setIndicator("ET");

			doc.getDocIssuanceIssueTicket().addNewOtherCompoundOptions().addNewAttributeDetails()
					.setAttributeType("ETC");
			// Index 0 is the entry created on the line above, so these two calls must stay in this
			// order.
			doc.getDocIssuanceIssueTicket().getOtherCompoundOptionsArray(0).getAttributeDetails()
					.setAttributeDescription("AE");

			proxyClient.setTransactionStatus(2, 0);
			reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "團體開票request:" + "\n"
							+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
									.getMessageContext("Out")
									.getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope()
					.getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",
					proxyClient.getRandomID() + " " + pnr + "團體開票reply:" + "\n" + responseHeader.toString() + "\n"
							+ reply);
			/***
			 * 檢查開票結果
			 */
			if (!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
				// ignore(pnr) runs again in the catch, so every failure path reaches it at least
				// once.
				ignore(pnr);
				throw new AirlineException("1302", pnr + ":團體開票失敗。", doc != null ? doc.toString() : "",
						reply != null ? reply.toString() : "", null);
			}
		} catch (Exception e) {
			ignore(pnr);
			try {
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "團體開票 request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out")
										.getEnvelope());
			} catch (Exception eexx) {
				ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
			}

			throw new AirlineException("1302", pnr + ":團體開票錯誤。", doc != null ? doc.toString() : "",
					reply != null ? reply.toString() : "", null);
		}
	}

	/***
	 * 團體開票,每次最多20位旅客分批開票,失敗時重試一次
	 * 
	 * @param pnr
	 * @param pnrOutPut
	 * @throws AirlineException
	 */
	private void doIssueTicketB2BGroupNew(String pnr, PNROutput pnrOutPut) throws AirlineException {
		DocIssuanceIssueTicketDocument doc = null;
		DocIssuanceIssueTicketReplyDocument reply = null;
		// times is the ceiling of psgcount / 20. For 45 passengers that gives 2 + 1 = 3 batches:
		// 0–19, 20–39 and 40–44. With no passengers nothing is sent and nothing is thrown.
		int psgcount = pnrOutPut.getPassengerInfoList().size();
		int times = psgcount / 20;
		if (psgcount % 20 != 0) {
			times = times + 1;
		}
		for (int i = 0; i < times; i++) {
			try {
				// The PNR is re-read before each batch and again before the retry.
				queryPNRB2BGroup(pnr);
				doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
				doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails()
						.setIndicator("ET");

				// index restarts for each new doc because getPaxSelectionArray(index) must point
				// at the entry that addNewPaxSelection just created.
				int index = 0;
				for (int j = i * 20; j < (i * 20 + 20); j++) {
					// Only the last batch can be partial. This check stops it reading past the
					// passenger list.
					if (j < psgcount) {
						PassengerInfo psginfo = pnrOutPut.getPassengerInfoList().get(j);
						int psgno = psginfo.getPassengerNo();
						doc.getDocIssuanceIssueTicket().addNewPaxSelection().addNewPassengerReference().setType("PT");
						doc.getDocIssuanceIssueTicket().getPaxSelectionArray(index).getPassengerReference()
								.setValue(psgno + "");
						index++;
					}
				}
				proxyClient.setTransactionStatus(2, 0);
				reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
						proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "團體開票request:" + "\n"
								+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
										.getMessageContext("Out")
										.getEnvelope());
				SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
						.getMessageContext("In").getEnvelope()
						.getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",
						proxyClient.getRandomID() + " " + pnr + "團體開票reply:" + "\n" + responseHeader.toString() + "\n"
								+ reply);
				/***
				 * 檢查開票結果
				 */
				if (!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
					// The retry happens only once per batch. If the error text is exactly "NEED
					// RECEIVED FROM", receiveFrom is added first. A reply with a missing error
					// group or free text throws here and goes to the catch.
					if (reply.getDocIssuanceIssueTicketReply().getErrorGroup().getErrorWarningDescription()
							.getFreeText().equals("NEED RECEIVED FROM")) {
						receiveFrom(pnr, "B2B");
					}
					queryPNRB2BGroup(pnr);
					// The retry builds a fresh request for the same 20-passenger window rather
					// than resending the old doc.
					doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
					doc.addNewDocIssuanceIssueTicket().addNewOptionGroup().addNewSwitches().addNewStatusDetails()
							.setIndicator("ET");

					index = 0;
					for (int j = i * 20; j < (i * 20 + 20); j++) {
						if (j < psgcount) {
							PassengerInfo psginfo = pnrOutPut.getPassengerInfoList().get(j);
							int psgno = psginfo.getPassengerNo();
							doc.getDocIssuanceIssueTicket().addNewPaxSelection().addNewPassengerReference()
									.setType("PT");
							doc.getDocIssuanceIssueTicket().getPaxSelectionArray(index).getPassengerReference()
									.setValue(psgno + "");
							index++;
						}
					}
					proxyClient.setTransactionStatus(2, 0);
					reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
							proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
					ApiLogUtil.DoLog("IssueTicketCmd",
							proxyClient.getRandomID() + " " + pnr + "團體開票失敗重新開票request:" + "\n"
									+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
											.getMessageContext("Out")
											.getEnvelope());
					responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
							.getMessageContext("In").getEnvelope()
							.getHeader();
					ApiLogUtil.DoLog("IssueTicketCmd",
							proxyClient.getRandomID() + " " + pnr + "團體開票失敗重新開票reply:" + "\n"
									+ responseHeader.toString() + "\n" + reply);
					if (!"O"
							.equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode())) {
						ignore(pnr);
						// This is thrown inside the try, so the catch below replaces it with the
						// "錯誤" message.
						throw new AirlineException("1302", pnr + ":團體開票失敗。", doc != null ? doc.toString() : "",
								reply != null ? reply.toString() : "", null);
					}
				}
			} catch (Exception e) {
				// The loop stops at the first failing batch. Batches already issued stay issued.
				ignore(pnr);
				try {
					ApiLogUtil.DoLog("IssueTicketCmd",
							proxyClient.getRandomID() + " " + pnr + "團體開票 request:" + "\n"
									+ proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
											.getMessageContext(
													"Out")
											.getEnvelope());
				} catch (Exception eexx) {
					ApiLogUtil.DoLog("IssueTicketCmd", "API Exception且寫Envelope異常:" + doc);
				}
				throw new AirlineException("1302", pnr + ":團體開票錯誤。", doc != null ? doc.toString() : "",
						reply != null ? reply.toString() : "", null);
			}
		}
	}

	/***
	 * 取得開票回傳輸出物件
	 * 
	 * @param pnr
	 * @return
	 * @throws AirlineException
	 */
	private IssueTicketOutput getIssueTicketOutputDataB2BGroup(String pnr) throws AirlineException {
		// Divide, void, cancel and approval fields are set to empty or false. Only the PNR and the
		// ticket list carry data.
		IssueTicketOutput out = new IssueTicketOutput();
		DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
		pnrCmd.setConnObj(proxyClient);
		PNROutput pnrOut = pnrCmd.displayPNR(pnr);
		out.setPnrOutput(pnrOut);
		out.setNewPnr("");
		out.setDividePnrOutput(null);
		out.setHasDivide(false);
		out.setTktLimitTime("");
		out.setTktLimitDate("");
		out.setNeedVoidTkt(false);
		out.setVoidTktAllSucess(false);
		out.setNeedCancelIfTktFail(false);
		out.setCancelPnrSucess(false);
		out.setNeedGetApprove(false);
		out.setGetApproveAllSuccess(false);
		out.setErrCode("");
		out.setErrDesc("");
		ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<>();

		for (PassengerInfo passengerInfo : pnrOut.getPassengerInfoList()) {
			// This adds one entry per ticket, so a passenger with several tickets appears several
			// times and a passenger with none does not appear.
			for (ETicketInfo ticketInfo : passengerInfo.getTicketInfoList()) {
				IssueTicketInfo issueTicketInfo = new IssueTicketInfo();
				issueTicketInfo.setPassengerName(passengerInfo.getPassengerName());
				issueTicketInfo.setPassengerChtName(passengerInfo.getPassengerChtName());
				issueTicketInfo.setPassengerNo(passengerInfo.getPassengerNo());
				issueTicketInfo.setTicketNo(ticketInfo.getTicketNo());
				issueTicketInfoList.add(issueTicketInfo);
			}
		}
		out.setIssueTicketInfoList(issueTicketInfoList);

		return out;
	}

	public IssueTicketOutput issueTicketDomestic(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String tktmachine, String alcsAcct, String receiveFrom, boolean isNeedCancelPnr) throws Exception {
		// The two trailing flags default to false. Only issueTicketDomesticOneWayOpen passes true
		// for the last one.
		return issueTicketDomestic(issueTicketInputList, pnr, tktmachine, alcsAcct, receiveFrom, isNeedCancelPnr, false,
				false);

	}

	public IssueTicketOutput issueTicketDomestic(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String tktmachine, String alcsAcct, String receiveFrom, boolean isNeedCancelPnr, boolean hasInfant)
			throws Exception {
		return issueTicketDomestic(issueTicketInputList, pnr, tktmachine, alcsAcct, receiveFrom, isNeedCancelPnr,
				hasInfant, false);

	}

	public IssueTicketOutput issueTicketDomesticOneWayOpen(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String tktmachine, String alcsAcct, String receiveFrom, boolean isNeedCancelPnr) throws Exception {
		return issueTicketDomestic(issueTicketInputList, pnr, tktmachine, alcsAcct, receiveFrom, isNeedCancelPnr, false,
				true);

	}

	public IssueTicketOutput issueTicketXMN(ArrayList<IssueTicketInput> issueTicketInputList, String pnr,
			String receiveFrom, boolean isNeedCancelPnr) throws AirlineException {
		queryPNR(pnr);
		createManualTSTXMN(issueTicketInputList, pnr);
		createFormOfPayment(issueTicketInputList, pnr);
		addMultiElementsXMN(issueTicketInputList, receiveFrom, pnr);

		// The PNR is read again after the TST, payment and element steps, so isTicket reflects
		// those changes.
		PNROutput pnrOutput = queryPNR(pnr);

		boolean isok = true;
		// issueTicket runs only when the PNR is not already ticketed. ignore(pnr) runs either way.
		if (!pnrOutput.isTicket()) {
			issueTicket(pnr);
		}
		ignore(pnr);

		IssueTicketOutput out = null;
		if (isok) {
			out = getIssueTicketOutputData(pnr, isNeedCancelPnr);

			// 尚未開票時重新取得輸出資料,最多再取三次
			int index = 0;
			// The first fetch passes isNeedCancelPnr, and the later fetches pass false. After the
			// third extra fetch the output is returned even if isTicket is still false.
			while (!out.getPnrOutput().isTicket()) {
				out = getIssueTicketOutputData(pnr, false);
				if (index == 2) {
					return out;
				}
				index++;
			}
		}

		return out;
	}

	/****
	 * 
	 * @param pnr
	 * @param receiver
	 * @param ticketNoList
	 * @return
	 * @throws AirlineException
	 */
	public PNROutput inputTicket(String pnr, String receiver, ArrayList<TicketNoInput> ticketNoList)
			throws AirlineException {

		// The PNR is queried before the document numbers and the receiver elements are added, and
		// it is displayed afresh afterwards so the result includes them.
		queryPNR(pnr);

		doTicketAddDocNumber(ticketNoList, pnr);
		doPnrAddMultiElements(receiver, pnr);

		DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
		pnrCmd.setConnObj(proxyClient);
		return pnrCmd.displayPNR(pnr);
	}
}

package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BIssueTicketInput;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.output.IssueTicketOutput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.IssueTicketInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.FareElementsType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeFormatTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.TourCodeType;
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

public class IssueTicketCmd extends CommonCmd {

	/**
	 * When true, the issue request carries an extra PCC option group.
	 */
	private boolean isPCC;

	private void addMultiElementsXMN(ArrayList<IssueTicketInput> issueTicketInputList,String receiveFrom,String pnr) throws AirlineException {
		PNRAddMultiElementsDocument doc = null;
		PNRReplyDocument reply = null;
		try {
			//宣告 PNRAddMultiElements 物件
			PNRAddMultiElementsDocument.PNRAddMultiElements request;
			doc = PNRAddMultiElementsDocument.Factory.newInstance();

			//補上添加物件
			request = doc.addNewPNRAddMultiElements();

			//設定動作 pnrActions.optionCode = "10"
			BigInteger[] optionCodeArray= {
					 new BigInteger("10")
				};
			request.addNewPnrActions().setOptionCodeArray(optionCodeArray);

			//開始設定 dataElementsMaster
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster dataElementsMaster = request.addNewDataElementsMaster();
			dataElementsMaster.addNewMarker1();
			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=FE 欄位  Start=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
			for(IssueTicketInput issueTicketInput : issueTicketInputList){
				PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivFE = dataElementsMaster.addNewDataElementsIndiv();
				dataElementsIndivFE.addNewElementManagementData().setSegmentName("FE");
				FareElementsType fareElement = dataElementsIndivFE.addNewFareElement();
				fareElement.setGeneralIndicator("E");//若要輸入EN欄位 //必填
				fareElement.setPassengerType("PAX");

				String birthday = "";
				fareElement.setFreetextLong(issueTicketInput.getEnbox() + birthday);
				//會員
				if(issueTicketInput.getFareBasis().indexOf("AF") != -1){
					fareElement.setFreetextLong(issueTicketInput.getEnbox() + birthday + "*AF" + issueTicketInput.getIdno() + "*");
				}

				com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType referenceForDataElementFE = dataElementsIndivFE.addNewReferenceForDataElement();
				com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEPT = referenceForDataElementFE.addNewReference();
				referenceFEPT.setQualifier("PT");
				// Each FE is tied to one passenger (PT) and to every segment in that passenger's
				// list (ST). An empty segment list leaves only the passenger reference.
				referenceFEPT.setNumber(String.valueOf(issueTicketInput.getPassengerNo()));
				//關聯各航段
				for(int j=0; j<issueTicketInput.getIssueSegmentInputList().size(); j++){

					com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFEST = referenceForDataElementFE.addNewReference();
					referenceFEST.setQualifier("ST");
					referenceFEST.setNumber(String.valueOf(((IssueSegmentInput) issueTicketInput.getIssueSegmentInputList().get(j)).getSegmentNo()));
				}

				//Tourcode

				if(issueTicketInput.getTourcode().length() != 0){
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

					//關聯各航段
					for(int j=0; j<issueTicketInput.getIssueSegmentInputList().size(); j++){

						com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType referenceFTST = referenceForDataElementFT.addNewReference();
						referenceFTST.setQualifier("ST");
						referenceFTST.setNumber(String.valueOf(((IssueSegmentInput) issueTicketInput.getIssueSegmentInputList().get(j)).getSegmentNo()));
					}
				}
			}
			
			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=FE 欄位  End=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=



			
			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=RF 欄位 Start=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
			PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv dataElementsIndivRF = dataElementsMaster.addNewDataElementsIndiv();
			dataElementsIndivRF.addNewElementManagementData().setSegmentName("RF");

			// 設定 receive from
			LongFreeTextType freetextData = dataElementsIndivRF.addNewFreetextData();
			FreeTextQualificationType freetextDetail = freetextData.addNewFreetextDetail();
			freetextDetail.setSubjectQualifier("3");
			freetextDetail.setType("P22");
			freetextData.setLongFreetext(receiveFrom);

			proxyClient.setTransactionStatus(3,0);
			reply = proxyClient.getAWSStub().pNR_AddMultiElements(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		
			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader =  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Success is judged only by a control number on the first reservation of the first
			// header. A reply with no header throws an index exception, and the catch below
			// rethrows it as code 1302. The catch also replaces this "失敗" exception with the "錯誤"
			// one, so callers only ever see the second message.
			if(reply.getPNRReply().getPnrHeaderArray(0).getReservationInfo().getReservationArray(0).getControlNumber() == null)
				throw new AirlineException("1302",pnr + ":建立EN欄位,Tourcode及簽收失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);

			//=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=RF 欄位 End=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
			
		} catch (Exception e) {
			// Logging has its own try because the stub's last operation context may be missing if
			// the call failed before sending. In that case the request document is logged instead.
			try{
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立EN欄位,Tourcode及簽收 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:" + doc);
			}
			throw new AirlineException("1302",pnr + ":建立EN欄位,Tourcode及簽收錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		}
	}

	/**
	 * 開票
	 * @param pnr
	 * @return 是否成功
	 * @throws AirlineException
	 */
	private boolean issueTicket(String pnr) throws AirlineException {
		DocIssuanceIssueTicketDocument doc = null;
		DocIssuanceIssueTicketReplyDocument reply = null;
		boolean isok = false;

		try {
			doc = DocIssuanceIssueTicketDocument.Factory.newInstance();
			DocIssuanceIssueTicketDocument.DocIssuanceIssueTicket ticket = doc.addNewDocIssuanceIssueTicket();
			ticket.addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("ET");
			if(isPCC){
				// PCC goes into a second option group, not into the ET group.
				ticket.addNewOptionGroup().addNewSwitches().addNewStatusDetails().setIndicator("PCC");
			}
			proxyClient.setTransactionStatus(2,0);
			reply = proxyClient.getAWSStub().docIssuance_IssueTicket(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());

			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "開票request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader =  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "開票reply:" + "\n" + responseHeader.toString()+"\n"+reply);
			// Only status code "O" counts as success. Any other code throws here, and the catch
			// below turns it into the 1302 "開票錯誤" error after calling ignore. So this method
			// returns true or throws, and never returns false.
			if(!"O".equals(reply.getDocIssuanceIssueTicketReply().getProcessingStatus().getStatusCode()))
				throw new AirlineException("1302",pnr + ":開票失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		} catch (Exception e) {
			//若開票失敗, 先執行 ignore
			ignore(pnr);
			try{
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "開票 Exception");
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:" + doc);
			}
			throw new AirlineException("1302",pnr + ":開票錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		}

		isok = true;
		return isok;
	}


	/**
	 * 產生回傳物件
	 * @param pnr
	 * @param isNeedCancelPnr
	 * @return 回傳物件
	 * @throws AirlineException
	 */
	private IssueTicketOutput getIssueTicketOutputData(String pnr,boolean isNeedCancelPnr) throws AirlineException{
		// One IssueTicketInfo is built per ticket per passenger, so passengers without tickets add
		// nothing. The other fields get fixed defaults; only needCancelIfTktFail comes from the
		// caller.
		IssueTicketOutput out = new IssueTicketOutput();
			DisplayPNRCmd pnrCmd = new DisplayPNRCmd();
			pnrCmd.setConnObj(proxyClient);
			PNROutput pnrOut = pnrCmd.displayPNR(pnr);
			out.setPnrOutput(pnrOut); //主要回傳物件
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
			out.setGetApproveAllSuccess(true);
			out.setErrCode("");
			out.setErrDesc("");
			ArrayList<IssueTicketInfo> issueTicketInfoList = new ArrayList<IssueTicketInfo>();
			for(PassengerInfo passengerInfo : pnrOut.getPassengerInfoList()){
				for(ETicketInfo ticketInfo : passengerInfo.getTicketInfoList()){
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

//==============================================B2B Issue Ticket==============================================
	public IssueTicketOutput issueTicketB2B(String pnr, int trip, String departureCity, String arrivalCity, ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String agentcode, String agentname, String havtax, String rbd, String receiveFrom, ArrayList<IssueSegmentInput> issueSegmentInputList) throws AirlineException, InterruptedException {
		PNROutput pnrOutput = queryPNR(pnr);
		createManualTSTB2B(pnrOutput.getItineraryInfoList(), b2bIssueTicketInputList, trip, departureCity, arrivalCity, pnr);
		createFormOfPaymentB2B(b2bIssueTicketInputList, agentcode, pnr);
		addMultiElementsB2B(b2bIssueTicketInputList, receiveFrom, agentname, pnr);
		// The pause comes between the three writes above and the re-read that decides whether
		// issuance is still needed.
		Thread.sleep(1000L);
		pnrOutput = queryPNR(pnr);
		boolean isok = true;
		// If the re-read PNR already shows a ticket, issuance is skipped and isok stays true, so
		// the output is still built from the PNR.
		if(!pnrOutput.isTicket()){
			isok = doIssueTicketB2B(pnr);
		}
		// ignore runs on every path that gets here: after a fresh issuance, and also when the PNR
		// already showed a ticket and issuance was skipped.
		ignore(pnr);
		IssueTicketOutput out = null;
		if(isok){
			out = getIssueTicketOutputDataB2B(pnr, false);
			int index = 0;
			// 尚未出票時重新查詢，最多再查三次
			while(!out.getPnrOutput().isTicket()){
				out = getIssueTicketOutputDataB2B(pnr, false);
				if(index == 2)
					return out;
				index++;
			}
		}
		return out;
	}

	/**
	 * This differs from issueTicketB2B only in creating the manual TSTs through
	 * createManualTSTB2BXMN.
	 */
	public IssueTicketOutput issueTicketB2BXMN(String pnr, int trip, String departureCity, String arrivalCity, ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, String agentcode, String agentname, String havtax, String rbd, String receiveFrom, ArrayList<IssueSegmentInput> issueSegmentInputList) throws AirlineException, InterruptedException {
		PNROutput pnrOutput = queryPNR(pnr);
		createManualTSTB2BXMN(pnrOutput.getItineraryInfoList(), b2bIssueTicketInputList, trip, departureCity, arrivalCity, pnr);
		createFormOfPaymentB2B(b2bIssueTicketInputList, agentcode, pnr);
		addMultiElementsB2B(b2bIssueTicketInputList, receiveFrom, agentname, pnr);
		Thread.sleep(1000L);
		pnrOutput = queryPNR(pnr);
		boolean isok = true;
		if(!pnrOutput.isTicket()){
			isok = doIssueTicketB2B(pnr);
		}
		ignore(pnr);
		IssueTicketOutput out = null;
		if(isok){
			out = getIssueTicketOutputDataB2B(pnr, false);
			int index = 0;
			// 尚未出票時重新查詢，最多再查三次
			while(!out.getPnrOutput().isTicket()){
				out = getIssueTicketOutputDataB2B(pnr, false);
				if(index == 2)
					return out;
				index++;
			}
		}
		return out;
	}

	/**
	 * B2B 建立 Manual TST
	 * @param itinList
	 * @param b2bIssueTicketInputList
	 * @param trip
	 * @param departureCity
	 * @param arrivalCity
	 * @param pnr
	 * @throws AirlineException
	 */
	private void createManualTSTB2B(ArrayList<ItineraryInfo> itinList,ArrayList<B2BIssueTicketInput> b2bIssueTicketInputList, int trip,String departureCity,String arrivalCity,String pnr) throws AirlineException {
		TicketCreateManualTSTDocument doc = null;
		TicketCreateManualTSTReplyDocument reply = null;
		try {
			for(B2BIssueTicketInput issTicketInput : b2bIssueTicketInputList){
				// A new request is built for each passenger, so doc and reply in the catch
				// describe the passenger that failed.
				doc = TicketCreateManualTSTDocument.Factory.newInstance();
				TicketCreateManualTSTDocument.TicketCreateManualTST request = doc.addNewTicketCreateManualTST();
				CodedAttributeType tstoption = request.addNewTstoption();
				tstoption.addNewAttributeDetails().setAttributeType("COM");

				// 看有幾段產生幾段 (第一段)
				ReferenceInfoType referenceNumber = request.addNewReferenceNumber();
				ReferencingDetailsType segRefDetails = referenceNumber.addNewReferenceDetails();
				segRefDetails.setType("S");
				// The first itinerary entry is always referenced. A second one is added only when
				// trip is 2, and any other trip value gives one segment. An empty list, or trip 2
				// with a single entry, throws and ends as 1302.
				segRefDetails.setValue(itinList.get(0).getSegmentNo() + "");
				// 看有幾段產生幾段 (第二段)
				if(trip==2)
				{
					segRefDetails = referenceNumber.addNewReferenceDetails();
					segRefDetails.setType("S");
					segRefDetails.setValue(itinList.get(1).getSegmentNo() + "");
				}
				// 乘客
				ReferencingDetailsType psgRefDetails = referenceNumber.addNewReferenceDetails();
				psgRefDetails.setType("P");
				psgRefDetails.setValue(String.valueOf(issTicketInput.getPassengerNo()));
				proxyClient.setTransactionStatus(2,0);
				reply = proxyClient.getAWSStub().ticket_CreateManualTST(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
				
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立空白TST票檔request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
				SOAPHeader responseHeader =  proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立空白TST票檔reply:" + "\n" + responseHeader.toString() + "\n" + reply );
				// Any application error in the reply is treated as failure, even if a TST
				// reference is also present.
				if(reply.getTicketCreateManualTSTReply().getApplicationError() != null)
					throw new AirlineException("1302",pnr + ":建立空白TST票檔失敗。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);

				// Each passenger's TST is updated before the next passenger's is created. A
				// failure stops the loop, and TSTs already made for earlier passengers are left in
				// place here.
				updateTSTB2B(reply,issTicketInput,trip,departureCity,arrivalCity,pnr);
			}
		} catch (Exception e) {
			try{
				ApiLogUtil.DoLog("IssueTicketCmd",proxyClient.getRandomID() + " " + pnr + "建立空白TST票檔 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			}catch(Exception eexx){
				ApiLogUtil.DoLog("IssueTicketCmd","API Exception且寫Envelope異常:" + doc);
			}
			throw new AirlineException("1302",pnr + ":建立空白TST票檔錯誤。", doc!=null?doc.toString():"", reply!=null?reply.toString():"", null);
		} 
	}
	
}

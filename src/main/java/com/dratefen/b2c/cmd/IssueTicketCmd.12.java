package com.dratefen.b2c.cmd;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.CodeShareInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.tool.AnalysisETPIR;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dratefen.b2c.tool.NextPageTool;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.ttstdq_04_1_1a.TicketDeleteTSTDocument;
import com.dalrotia.xml.ttstdr_04_1_1a.TicketDeleteTSTReplyDocument;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.axiom.soap.SOAPHeader;

public class IssueTicketCmd extends CommonCmd {
	AnalysisETPIR analysisETPIR = new AnalysisETPIR();
	private List<CodeShareInput> codeShareInputLsit;

	/**
	 * Only refundType 1 (sends *TE@RVKD) and 2 (sends *TE@RFND) change the ticket; any other value
	 * skips that step and still returns "OK". lastName and firstName are not read here.
	 */
	public String refund(String lastName, String firstName, String ticketNo , int refundType) throws AirlineException {
		try {
			disconnect();
		} catch (Exception e1) {
			throw new AirlineException("1201", "Socket Exception", null, null, null);
		}
		this.setMethod("Book");
		setConnObj(proxyClient);
		ArrayList<String> error = new ArrayList<String>();
		String comman = "";
		String ret = "";
		NextPageTool nextPageTool = new NextPageTool();
		nextPageTool.setConnObj(proxyClient);

		// Any exception in this block, including the AirlineExceptions thrown inside it, is
		// rethrown as code 2001 carrying the current command, reply and error list.
		try {
			// *TE/
			comman = "*TE/" + ticketNo;
			ret = sendCommand(comman);
			// getTotal gathers every page of the display, so the line count and segment parsing
			// below see the whole ticket.
			ret = nextPageTool.getTotal(ret);
			System.out.println(comman);

			String temp[] = ret.split("\\n");
			// A ticket display shorter than 5 lines is treated as a failed lookup.
			if (temp.length < 5) {
				throw new AirlineException("2001", "退票錯誤。", comman, ret, null);
			}

			TicketOutput ticketOutput = analysisETPIR.getTicketOutput(ret);
			ArrayList<TicketSegmentInfo> ticketSegmentInfoList = ticketOutput.getTicketSegmentInfoList();
			TicketSegmentInfo ticketSegmentInfo = null;

			// 無航段可退
			boolean hasRefundSeg = false;
			for (int i = 0; i < ticketSegmentInfoList.size(); i++) {
				ticketSegmentInfo = ticketSegmentInfoList.get(i);
				String tktSegmentStatus = ticketSegmentInfo.getTktSegmentStatus();
				boolean isArnk = ticketSegmentInfo.isArnk();
				boolean isOpen = ticketSegmentInfo.isOpen();
				if (isArnk == false && isOpen == false && tktSegmentStatus.equals("AVBL")) {
					// 有航段可退
					hasRefundSeg = true;
				}
			}

			if (hasRefundSeg == false) {
				error.add(ticketNo + "無可退票航段");
				throw new AirlineException("2001", "退票錯誤。", comman, ret, error);
			}

			//退票Cmd
			if (refundType == 1) {
				// *TE@RVKD
				comman = "*TE@RVKD";
				ret = sendCommand(comman);
				ret = nextPageTool.getTotal(ret);
				System.out.println(comman);
				// OK - ELECTRONIC
				if (ret.indexOf("OK - ELECTRONIC") == -1 && ret.indexOf("SINE IN") == -1) {
					throw new AirlineException("2001", "退票錯誤。", comman, ret, null);
				}
			} else if (refundType == 2) {
				comman = "*TE@RFND";
				ret = sendCommand(comman);
				ret = nextPageTool.getTotal(ret);
				System.out.println(comman);

				if (ret.indexOf("OK - ELECTRONIC") == -1 && ret.indexOf("SINE IN") == -1) {

					throw new AirlineException("2001", "退票錯誤。", comman, ret, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AirlineException("2001", "退票錯誤。", comman, ret, error);
		} finally {
			try {
				// An exception thrown here replaces any exception already propagating from the try
				// block.
				disconnect();
			} catch (Exception e) {
				throw new AirlineException("1201", "Socket Exception", comman, ret, null);
			}
		}

		return "OK";

	}

	/**
	 * AVBL工具
	 * 
	 * @param alcsAcct
	 * @param ticketOutputList
	 * @return
	 * @throws AirlineException
	 */
	private String ToAvblUtil(String alcsAcct, ArrayList<TicketOutput> ticketOutputList) throws AirlineException {
		ArrayList<String> error = new ArrayList<String>();
		String comman = "";
		String ret = "";
		NextPageTool nextPageTool = new NextPageTool();
		nextPageTool.setConnObj(proxyClient);

		try {
			// BSO
			comman = "BSO";
			ret = sendCommand(comman);
			System.out.println("指令: " + comman);

			if (ret.indexOf("SINE OUT") == -1 && ret.indexOf("SINE IN") == -1) {
				throw new AirlineException("1307", "AVBL錯誤。", comman, ret, null);
			}

			// BSIA<帳號>/SU
			comman = "BSIA" + alcsAcct + "/SU";
			ret = sendCommand(comman);
			System.out.println("指令: " + comman);

			if (ret.indexOf("SINE COMPLETE") == -1) {
				throw new AirlineException("1307", "AVBL錯誤。", comman, ret, null);
			}

			// 判斷可否AVBL
			boolean flag = true;

			for (int i = 0; i < ticketOutputList.size(); i++) {
				TicketOutput ticketOutput = ticketOutputList.get(i);
				
				String ticketNo = ticketOutput.getTicketNo();
				ArrayList<TicketSegmentInfo> ticketSegmentInfoList = ticketOutput.getTicketSegmentInfoList();
				TicketSegmentInfo ticketSegmentInfo = null;

				for (int j = 0; j < ticketSegmentInfoList.size(); j++) {
					ticketSegmentInfo = ticketSegmentInfoList.get(j);
					String tktSegmentStatus = ticketSegmentInfo.getTktSegmentStatus();
					boolean isArnk = ticketSegmentInfo.isArnk();
					boolean isOpen = ticketSegmentInfo.isOpen();
					if (isArnk == false && isOpen == false) {
						if (!tktSegmentStatus.equals("AVBL") && !tktSegmentStatus.equals("RVKD")
								&& !tktSegmentStatus.matches("C/[A-Z0-9]{2}")) {
							flag = false;
						}
					}
				}

				// flag is never reset, so the loop stops at the first failing ticket, and only
				// that ticket number is added to error.
				if (flag == false) {
					error.add(ticketNo + "無可AVBL航段");
					break;
				}

			}

			// 執行AVBL
			if (flag == true) {
				for (int i = 0; i < ticketOutputList.size(); i++) {
					TicketOutput ticketOutput = ticketOutputList.get(i);
					String ticketNo = ticketOutput.getTicketNo();

					// *TE/<票號>
					comman = "*TE/" + ticketNo;
					ret = sendCommand(comman);
					ret = nextPageTool.getTotal(ret);

					String temp[] = ret.split("\\n");
					if (temp.length < 5) {
						throw new AirlineException("2001", "AVBL錯誤。", comman, ret, null);
					}

					// 可退航段
					ArrayList<TicketSegmentInfo> ticketSegmentInfoList = ticketOutput.getTicketSegmentInfoList();
					TicketSegmentInfo ticketSegmentInfo = null;
					for (int j = 0; j < ticketSegmentInfoList.size(); j++) {
						ticketSegmentInfo = ticketSegmentInfoList.get(j);

						String tktSegmentStatus = ticketSegmentInfo.getTktSegmentStatus();
						boolean isArnk = ticketSegmentInfo.isArnk();

						// Open segments are not skipped here. Only RVKD segments are sent
						// *TE@<segmentNo>/AVBL, for example *TE@5/AVBL for segment 5.
						if (isArnk == false) {
							if (tktSegmentStatus.equals("RVKD")) {
								// *TE@5/AVBL
								comman = "*TE@" + ticketSegmentInfo.getSegmentNo() + "/AVBL";
								ret = sendCommand(comman);
								ret = nextPageTool.getTotal(ret);
							}
						}
					}

					// AVBL後重新查詢
					comman = "*TE/" + ticketNo;
					ret = sendCommand(comman);
					ret = nextPageTool.getTotal(ret);
					
					ticketOutput = analysisETPIR.getTicketOutput(ret);

				}
			} else {
				throw new AirlineException("2001", "AVBL錯誤。", comman, ret, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AirlineException("2001", "AVBL錯誤。", comman, ret, null);
		} finally {
			try {
				disconnect();
			} catch (Exception e) {
				throw new AirlineException("1201", "Socket Exception", comman, ret, null);
			}
		}

		return "OK";

	}

	// BigInteger whose toString returns the original text
	class MyBigInte extends BigInteger {
		private static final long serialVersionUID = 1L;
		private String aaa = "";

		public MyBigInte(String x) {
			super(x);
			aaa = x;
		}

		public String toString() {
			return aaa;

		}
	}
	
	/**
	 *  比對PNR及TICKET
	 */
	private boolean comparePnrWithTkt(PNROutput pnrOutput, TicketOutput ticketOutput) {
		boolean theSame = true;

		if (!pnrOutput.getPnr().equals(ticketOutput.getPnr())) {
			theSame = false;
			System.out.println("PNR不相同");
		}
		// Segments are matched by position, so the i-th itinerary entry is compared with the i-th
		// ticket segment. The loop stops at the first city mismatch.
		if (pnrOutput.getItineraryInfoList().size() == ticketOutput.getTicketSegmentInfoList().size()) {

			for (int i = 0; i < pnrOutput.getItineraryInfoList().size(); i++) {
				TicketSegmentInfo ticketSegmentInfo = ticketOutput.getTicketSegmentInfoList().get(i);
				ItineraryInfo itineraryInfo = pnrOutput.getItineraryInfoList().get(i);
				if (!ticketSegmentInfo.getDepartureCity().equals(itineraryInfo.getDepartureCity())) {
					theSame = false;
					System.out.println(
							"航段行程不一至" + ticketSegmentInfo.getDepartureCity() + "    " + itineraryInfo.getDepartureCity());
					break;
				}
				if (!ticketSegmentInfo.getArrivalCity().equals(itineraryInfo.getArrivalCity())) {
					theSame = false;
					System.out.println(
							"航段行程不一至" + ticketSegmentInfo.getArrivalCity() + "   " + itineraryInfo.getArrivalCity());
					break;
				}
			}
		} else {
			theSame = false;
			System.out.println("航段數不相同");
		}

		if (!pnrOutput.getPnr().equals(ticketOutput.getPnr())) {
			theSame = false;

		}
		return theSame;
	}
	
	/**
	 * The ticket is passed to CodeSahreCmd only when codeShareInputLsit is non-null and non-empty.
	 * Otherwise it is returned unchanged.
	 */
	private TicketOutput  retrieveUAC(TicketOutput ticketOutput) throws AirlineException  {
		if (codeShareInputLsit!=null&&codeShareInputLsit.size()>0){
			CodeSahreCmd  codeSahreCmd= new  CodeSahreCmd(codeShareInputLsit);	
			ticketOutput = codeSahreCmd.retrieveUAC(ticketOutput);
		}
		return  ticketOutput;

	}
	/**
	 * 依照序號刪除TST
	 * @param pnr
	 * @param receiver
	 * @param psgindex
	 * @throws Exception
	 */
	public void  deleteTSTByPassengerNumber(String pnr,String receiver,int [] psgindex) throws Exception{

		// The PNR is retrieved first so that the TST delete and the RF element below act on it.
		queryPNR(pnr);
		
		TicketDeleteTSTDocument doc= TicketDeleteTSTDocument.Factory.newInstance();
	    TicketDeleteTSTDocument.TicketDeleteTST request = doc.addNewTicketDeleteTST();
	    // SEL deletes only the TSTs for the passengers listed below. deleteAllTST uses ALL
	    // instead.
	    request.addNewDeleteMode().addNewAttributeDetails().setAttributeType("SEL");
	    request.addNewPsaList();
	    request.getPsaListArray(0).addNewItemReference().setReferenceType("TST");
	    request.getPsaListArray(0).addNewPaxReference();
	    // Each pass appends one RefDetails entry, so index i1 addresses the entry just added. Each
	    // number is sent with qualifier P. If psgindex is empty, the pax reference is sent with no
	    // entries.
	    for ( int i1=0;i1<psgindex.length;i1++){
	    	request.getPsaListArray(0).getPaxReference().addNewRefDetails();
	    	request.getPsaListArray(0).getPaxReference().getRefDetailsArray(i1).setRefQualifier("P");
	    	request.getPsaListArray(0).getPaxReference().getRefDetailsArray(i1).setRefNumber(new  BigInteger(psgindex[i1]+""));
		}
	    
			proxyClient.setTransactionStatus(2,0);
			TicketDeleteTSTReplyDocument reply = proxyClient.getAWSStub().ticket_DeleteTST(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			// The request is read from the "Out" message context and the reply header from "In" of
			// the last operation.
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST reply:") + "\n" +  responseHeader.toString()+"\n"+
			reply);

		PNRAddMultiElementsDocument  doc2 = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements  request2 =doc2.addNewPNRAddMultiElements();
		
		// The second call adds an RF element whose free text is receiver, using option code 10.
		request2.addNewPnrActions().addNewOptionCode().setStringValue("10");
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster master = request2.addNewDataElementsMaster();
		master.addNewMarker1();
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ediv =  master.addNewDataElementsIndiv();
		ediv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType fData = ediv.addNewFreetextData();
		FreeTextQualificationType fDetl = fData.addNewFreetextDetail();
		fDetl.setSubjectQualifier("3");
		fDetl.setType("P22");
		fData.setLongFreetext(receiver);
		
		
		proxyClient.setTransactionStatus(3,0);
        PNRReplyDocument reply2 = proxyClient.getAWSStub().pNR_AddMultiElements(doc2, proxyClient.getmSession().getSession(),
                proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":簽收TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("Out").getEnvelope());
		responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":簽收TST reply:") + "\n" +  responseHeader.toString()+"\n"+
		reply2);
	}
	/**
	 * 全部TST刪除
	 * @param pnr
	 * @param receiver
	 * @throws Exception
	 */
	public  void  deleteAllTST(String pnr,String receiver) throws Exception{


		// The PNR is retrieved first so that the TST delete and the RF element below act on it.
		queryPNR(pnr);
		
		TicketDeleteTSTDocument doc= TicketDeleteTSTDocument.Factory.newInstance();
	    TicketDeleteTSTDocument.TicketDeleteTST request = doc.addNewTicketDeleteTST();
	    // ALL deletes every TST on the PNR, so no passenger list is built.
	    request.addNewDeleteMode().addNewAttributeDetails().setAttributeType("ALL");

			proxyClient.setTransactionStatus(2,0);
			TicketDeleteTSTReplyDocument reply = proxyClient.getAWSStub().ticket_DeleteTST(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
					.getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST reply:") + "\n" +  responseHeader.toString()+"\n"+
			reply);

		PNRAddMultiElementsDocument  doc2 = PNRAddMultiElementsDocument.Factory.newInstance();
		PNRAddMultiElementsDocument.PNRAddMultiElements  request2 =doc2.addNewPNRAddMultiElements();
		
		request2.addNewPnrActions().addNewOptionCode().setStringValue("10");
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster master = request2.addNewDataElementsMaster();
		master.addNewMarker1();
		PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv ediv =  master.addNewDataElementsIndiv();
		ediv.addNewElementManagementData().setSegmentName("RF");
		LongFreeTextType fData = ediv.addNewFreetextData();
		FreeTextQualificationType fDetl = fData.addNewFreetextDetail();
		fDetl.setSubjectQualifier("3");
		fDetl.setType("P22");
		fData.setLongFreetext(receiver);
		
		
		proxyClient.setTransactionStatus(3,0);
        PNRReplyDocument reply2 = proxyClient.getAWSStub().pNR_AddMultiElements(doc2, proxyClient.getmSession().getSession(),
                proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST request:") + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("Out").getEnvelope());
		responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext()
				.getMessageContext("In").getEnvelope().getHeader();
		ApiLogUtil.DoLog("IssueTicketCmd", proxyClient.getRandomID() + " " + (pnr + ":刪除TST reply:") + "\n" +  responseHeader.toString()+"\n"+
		reply2);
	}
}

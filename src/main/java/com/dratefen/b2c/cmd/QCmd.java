/*
 * Places a PNR on a queue and reads the PNRs held on a queue, through two SOAP calls on the
 * inherited proxyClient. Each call carries its session, link and hosted-user headers. Each method
 * builds an XMLBeans request and sends it, then logs the sent envelope and the received header and
 * body. Any exception becomes AirlineException code 1501. main shows the order of calls: connect,
 * then setConnObj, then a command.
 */
package com.dratefen.b2c.cmd;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.tool.ApiLogUtil;
import com.dalrotia.xml.quereq_09_1_ia.QueueModeProcessQueueDocument;
import com.dalrotia.xml.queres_09_1_ia.QueueModeProcessQueueReplyDocument;
import com.dalrotia.xml.quqpcq_03_1_1a.QueuePlacePNRDocument;
import com.dalrotia.xml.quqpcr_03_1_1a.QueuePlacePNRReplyDocument;

import java.math.BigInteger;
import java.util.ArrayList;

import org.apache.axiom.soap.SOAPHeader;

public class QCmd extends CommonCmd {
	/**
	 * Runs one queue placement with fixed literal arguments, so it needs a reachable service and
	 * working credentials.
	 */
	public static void main(String[] args) throws Exception {
		ALCSConnect connObj = new ALCSConnect();
		connObj.connect("OFFICE_ID", "USER_ID", "PASSWORD");
		QCmd qCmd = new QCmd();
		qCmd.setConnObj(connObj);
		// Queue "50" is parsed into the number 50, and item "0" is sent as the text it is.
		qCmd.qService("WC9K4A", "TPEAE05IN", "50", "0");
	}

	/**
	 * 放Q信箱
	 * 
	 * @param pnr
	 *            編碼
	 * @param oid
	 *            目標
	 * @param qNumber
	 *            q信箱號碼
	 * @param itemNumber
	 *            信箱內順序
	 */
	public boolean qService(String pnr, String oid, String qNumber, String itemNumber) throws AirlineException {

		// The request and reply are declared outside the try so that the catch can put whatever
		// was built or received into the exception.
		QueuePlacePNRDocument doc = null;
		QueuePlacePNRReplyDocument reply = null;
		// The result stays true unless the reply carries an error element.
		boolean isok = true;
		try {
			doc = QueuePlacePNRDocument.Factory.newInstance();
			QueuePlacePNRDocument.QueuePlacePNR request = doc.addNewQueuePlacePNR();
			request.addNewPlacementOption().addNewSelectionDetails().setOption("QEQ");

			QueuePlacePNRDocument.QueuePlacePNR.TargetDetails targetdetail = request.addNewTargetDetails();
			targetdetail.addNewTargetOffice().addNewSourceType().setSourceQualifier1("4");
			targetdetail.getTargetOffice().addNewOriginatorDetails().setInHouseIdentification1(oid);
			// A null or non-numeric qNumber makes BigInteger throw, and the catch turns that into
			// error 1501 with the partly built request.
			targetdetail.addNewQueueNumber().addNewQueueDetails().setNumber(new BigInteger(qNumber));
			targetdetail.addNewCategoryDetails().addNewSubQueueInfoDetails().setIdentificationType("C");
			// itemNumber is passed through without any check.
			targetdetail.getCategoryDetails().getSubQueueInfoDetails().setItemNumber(itemNumber);
			targetdetail.addNewPlacementDate().setTimeMode(new BigInteger("1"));

			request.addNewRecordLocator().addNewReservation().setControlNumber(pnr);

			proxyClient.setTransactionStatus(0, 0);
			reply = proxyClient.getAWSStub().queue_PlacePNR(doc, proxyClient.getmSession().getSession(),
					proxyClient.getmLink().getLink(), proxyClient.getmSecurity().getHostedUser());
			// The logged request is read from the client's last operation context, so this must
			// run after the stub call and before any other call on the same client.
			ApiLogUtil.DoLog("QCmd",
					proxyClient.getRandomID() + " " + pnr + ":放Q信箱 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("QCmd", proxyClient.getRandomID() + " " + pnr + ":放Q信箱 reply:" + "\n"
					+ responseHeader.toString() + "\n" + reply);

			// A service-side error returns false instead of throwing. If the reply itself is null,
			// the NullPointerException is caught and rethrown as 1501.
			if (reply.getQueuePlacePNRReply().getErrorReturn() != null) {
				isok = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure maps to this one code, including transport, parse and logging
			// failures, with empty strings for any request or reply not yet built.
			throw new AirlineException("1501", "放Q信箱錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString()
					: "", null);
		}
		return isok;
	}

	/**
	 * 讀Q信箱
	 * 
	 * @param oid
	 *            目標
	 * @param qNumber
	 *            q信箱號碼
	 * @param itemNumber
	 *            信箱內順序
	 */
	public ArrayList<String> readQBox(String oid, String qNumber, String itemNumber) throws AirlineException {

		QueueModeProcessQueueDocument doc = null;
		QueueModeProcessQueueReplyDocument reply = null;
		ArrayList<String> pnrlist = new ArrayList<String>();
		try {
			doc = QueueModeProcessQueueDocument.Factory.newInstance();
			QueueModeProcessQueueDocument.QueueModeProcessQueue request = doc.addNewQueueModeProcessQueue();
			request.addNewMessageActionDetails().addNewMessageFunctionDetails().setMessageFunction("211");
			request.addNewQueueInfoDetails().addNewSelectionInfoDetails().addNewSelectionDetails().setOption("QP");
			request.getQueueInfoDetails().addNewQueueGroup().addNewQueueInfo().addNewQueueDetails().setNumber(new BigInteger(qNumber));
			// Two SubQueueInfo entries are added to queue group 0. The first gets type "C" and the
			// item number through index 0, and the second gets type "1". Swapping these steps
			// would put the item number on the wrong entry.
			request.getQueueInfoDetails().getQueueGroupArray(0).addNewSubQueueInfo().addNewSubQueueInfoDetails().setIdentificationType("C");
			request.getQueueInfoDetails().getQueueGroupArray(0).getSubQueueInfoArray(0).getSubQueueInfoDetails().setItemNumber(itemNumber);
			request.getQueueInfoDetails().getQueueGroupArray(0).addNewSubQueueInfo().addNewSubQueueInfoDetails().setIdentificationType("1");

			proxyClient.setTransactionStatus(0, 0);
			reply = proxyClient.getAWSStub().queueMode_ProcessQueue(doc, proxyClient.getmSession().getSession(), proxyClient.getmLink().getLink(),
					proxyClient.getmSecurity().getHostedUser());
			ApiLogUtil.DoLog("QCmd", proxyClient.getRandomID() + " Read Q信箱 request:" + "\n" + proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("Out").getEnvelope());
			SOAPHeader responseHeader = proxyClient.getAWSStub()._getServiceClient().getLastOperationContext().getMessageContext("In").getEnvelope().getHeader();
			ApiLogUtil.DoLog("QCmd", proxyClient.getRandomID() + " Read Q信箱 reply:" + "\n" + responseHeader.toString() + "\n" + reply);
			// Each record locator adds its control number in reply order, and duplicates are kept.
			for (QueueModeProcessQueueReplyDocument.QueueModeProcessQueueReply.RecordLocator locator : reply.getQueueModeProcessQueueReply().getRecordLocatorArray()) {
				pnrlist.add(locator.getReservation().getControlNumber());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Uses the same code 1501 as the placement method, so only the message text tells the
			// two failures apart.
			throw new AirlineException("1501", "Read Q信箱錯誤。", doc != null ? doc.toString() : "", reply != null ? reply.toString()
					: "", null);
		}
		// The queued PNRs in queue order; empty when the queue is.
		return pnrlist;
	}
}

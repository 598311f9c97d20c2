/*
 * Wraps a generated SOAP stub so callers can run each remote operation with one method call. The
 * constructor engages addressing, builds four header handlers on one shared ServiceClient and
 * registers an out-flow module. Every operation then runs the same steps: apply
 * transactionStatusCode to the session handler, apply linkStatusCode to the link handler, refresh
 * addressing, build the request body with MessageFactory or MessageFactory2, and send it with the
 * session, link and hosted-user headers. The handlers keep their state between calls, so
 * successive operations on one instance act as one sequence whose status codes must fit the calls
 * before them. Most operations print the reply and return it.
 */
package com.dalrotia.java.handlers;

import com.dalrotia.java.CustomAmadeusWebServicesStub;
import com.dalrotia.java.MessageFactory;
import com.dalrotia.java.MessageFactory2;
import com.dalrotia.xml.AmadeusWebServicesStub;
import com.dalrotia.xml.arbkur_03_2_1a.AirRebookAirSegmentReplyDocument;
import com.dalrotia.xml.palprr_14_1_1a.PNRListPassengersByFlightReplyDocument;
import com.dalrotia.xml.paoarr_11_1_1a.PNRRetrieveByOARlocReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.quqpcr_03_1_1a.QueuePlacePNRReplyDocument;
import com.dalrotia.xml.satrsp_13_2_1a.AirMultiAvailabilityReplyDocument;
import com.dalrotia.xml.tacres_12_1_1a.TicketProcessEDocAirportControlReplyDocument;
import com.dalrotia.xml.tatres_12_2_1a.TicketProcessEDocReplyDocument;
import com.dalrotia.xml.tfhxcr_13_1_1a.TicketAddDocNumberReplyDocument;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;
import com.dalrotia.xml.ttstur_13_1_1a.TicketUpdateTSTReplyDocument;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.description.AxisModule;
import org.apache.axis2.description.Flow;
import org.apache.axis2.description.HandlerDescription;
import org.apache.axis2.description.PhaseRule;

// To present a simple Java interface for our users we wrap the WSDL generated stub
// and delegate the service operation
public class ServiceHandler {
	/**
	 * Every operation sends through this stub. It is created in the constructor as the custom
	 * subclass, so its ServiceClient is the one the handlers and the custom module are attached
	 * to.
	 */
	private AmadeusWebServicesStub mProxy = null;
	
	// The handler used to deal with session lifecycle
	private SessionHandler mSession;
	// The handler used to deal with transaction flow link
	private TransactionFlowLinkHandler mLink;
	// The handler used to deal with Security(authentication or authorization) related WSS headers
	private SecurityHandler mSecurity;	
	// The handler used to deal with Ws-Addressing elements, such as ReplyTo
	private AddressingHandler mAddressing;	

	
	/**
	 * Any failure while building the stub, engaging the module or registering the custom module
	 * propagates as an exception, so no half-built handler is returned. WSAP is handed to the
	 * addressing handler and can be replaced later with setWSAP.
	 */
	public ServiceHandler(String WSAP) throws Exception {
		// Use our own custom stub, not the original one generated from WSDL
		mProxy = new CustomAmadeusWebServicesStub();
		
		// The client is fetched once, and the same client goes to each handler and to the custom
		// module, so everything they configure applies to this stub's calls.
		ServiceClient client = mProxy._getServiceClient();
		// Engage the built-in module named "addressing"
		client.engageModule("addressing");		
		
		// The security handler is built first because the session handler below takes it as a
		// constructor argument.
		mSecurity = new SecurityHandler(client);
		mSession  = new SessionHandler(client, mSecurity);
		mLink     = new TransactionFlowLinkHandler(client);
		// The addressing handler keeps WSAP. getWSAP and setWSAP read and replace it through this
		// handler.
		mAddressing = new AddressingHandler(client, WSAP);
		
		// Register our custom module to the service client we are going to use
		RegisterCustomModule(client);
	}
	
	// The Queue PlacePNR operation is sent with the AMA_SecurityHostedUser header
	public QueuePlacePNRReplyDocument Queue_PlacePNR(int transactionStatusCode, int linkStatusCode, String pnr) throws Exception {
		// The local holds the stub's reply so it can be printed before it is returned.
		QueuePlacePNRReplyDocument reply;

		// This runs before the send line calls getSession(), so the session value placed on the
		// request is read only after the status code has been applied. Every operation in this
		// class keeps this order.
		mSession.handleSessionStatus(transactionStatusCode);

		// Link handling comes after session handling and before the send, so getLink() on the send
		// line returns the value for this code.
		mLink.handleLinkAction(linkStatusCode);
		
		// update() is called before every send in this class, so addressing elements are refreshed
		// for each message rather than set once in the constructor.
		mAddressing.update();
		
		// The argument order is the request body, then the session, link and hosted-user headers.
		// Every other operation passes the headers in this same order.
		reply = mProxy.queue_PlacePNR(MessageFactory.bulidQueuePlacePnr(pnr), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * Same four steps as above. The body is built from the PNR string by MessageFactory.
	 */
	public PNRRetrieveByOARlocReplyDocument PNR_RetrieveByOARloc(int transactionStatusCode, int linkStatusCode, String pnr) throws Exception {
		PNRRetrieveByOARlocReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_RetrieveByOARloc(MessageFactory.bulidPnrRetrieveByOARloc(pnr), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}

	
	/**
	 * The ticket number goes unchanged into the request builder. The status codes are applied
	 * before the request is built and sent.
	 */
	public TicketProcessEDocAirportControlReplyDocument Ticket_ProcessEDocAirportControl(int transactionStatusCode, int linkStatusCode, String tktno) throws Exception {
		TicketProcessEDocAirportControlReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_ProcessEDocAirportControl(MessageFactory.bulidTicketProcessEDocAirportControl(tktno), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	public TicketAddDocNumberReplyDocument Ticket_AddDocument(int transactionStatusCode, int linkStatusCode, String tktno) throws Exception {
		// The reply starts as null so it is definitely assigned for the compiler. The loop below
		// always runs twice, so it is set by the time of the return.
		TicketAddDocNumberReplyDocument reply = null;

		// Session and link codes are applied once here, before the loop. Both sends in the loop
		// therefore carry the same session and link values.
		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		// i takes the values 2 and 3. psgindex becomes "2" and then "3", and each value sends its
		// own AddDocNumber request for the same ticket number.
		for(int i = 2; i < 4; i++)
		{
			String psgindex = i + "";
			// Each pass overwrites the reply. The method returns only the reply for passenger
			// index "3", and both replies are printed.
			reply = mProxy.ticket_AddDocNumber(MessageFactory.buildTicketAddDocument(tktno, psgindex), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		System.out.println(reply);
		}		
		
		return reply;
	}
	
	
	/**
	 * This overload takes a TST number, two segment numbers and two cities. The overload at the
	 * other Ticket_UpdateTSTForB2BGroup takes a TST number and a trip. Java picks one by argument
	 * types.
	 */
	public TicketUpdateTSTReplyDocument Ticket_UpdateTSTForB2BGroup(int transactionStatusCode, int linkStatusCode, int tstnum, String firstSegNum, String secSegNum, String depCity, String arrCity) throws Exception {
		TicketUpdateTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_UpdateTST(MessageFactory.buildUpdateTstRequestForB2BGroup(tstnum,firstSegNum, secSegNum, depCity, arrCity), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * This overload takes no passenger numbers. The overload with an int[] uses a different
	 * MessageFactory builder.
	 */
	public PNRReplyDocument PNR_AddMultiElementsPnrENnTourcodeForB2BGroup(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestPnrENnTourcodeForB2BGroup(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * This overload passes segment numbers as strings. The overload taking an int trip uses
	 * another builder for the same CreateManualTST operation.
	 */
	public TicketCreateManualTSTReplyDocument Ticket_CreateManualGroupTST(int transactionStatusCode, int linkStatusCode, String firstSegNum, String secSegNum,String paxNum) throws Exception{
		TicketCreateManualTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_CreateManualTST(MessageFactory.buildTicketCreateManualGroupTstRequest(firstSegNum,secSegNum,  paxNum), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;		
	}
	
	
	/**
	 * Same UpdateTST operation as the string-segment overload. Only the body builder and its
	 * inputs (tstnum, trip) differ.
	 */
	public TicketUpdateTSTReplyDocument Ticket_UpdateTSTForB2BGroup(int transactionStatusCode, int linkStatusCode, int tstnum, int trip) throws Exception {
		TicketUpdateTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_UpdateTST(MessageFactory.buildUpdateTstRequestForB2BGroup(tstnum,trip), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	
	/**
	 * This is one of three methods sending through pNR_Cancel. They differ only in the request
	 * builder: segment cancel, group passenger-name cancel, or the plain cancel request.
	 */
	public PNRReplyDocument Pnr_CancelSegment(int transactionStatusCode, int linkStatusCode) throws Exception {
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_Cancel(MessageFactory.buildPnrCancelSegmentRequest(), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	/**
	 * Unlike the other operations, the PNR string comes before the two status codes here. Callers
	 * must pass arguments in this order.
	 */
	public PNRReplyDocument Pnr_CancelGroupPsgName(String pnr,int transactionStatusCode, int linkStatusCode) throws Exception {
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_Cancel(MessageFactory.buildPnrCancelGroupPsgNameRequest(pnr), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The passenger-number array goes unchanged to the cash form-of-payment builder. An empty or
	 * null array is handled only by that builder.
	 */
	public FOPCreateFormOfPaymentReplyDocument FOP_CreateFormOfPaymentForCash(int transactionStatusCode, int linkStatusCode, int[] paxnumArry) throws Exception {
		FOPCreateFormOfPaymentReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.fOP_CreateFormOfPayment(MessageFactory.buildFOPFormOfPaymentForCashRequest(paxnumArry), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The group cash variant takes a TST number instead of passenger numbers. It uses the same
	 * fOP_CreateFormOfPayment call.
	 */
	public FOPCreateFormOfPaymentReplyDocument FOP_CreateFormOfPaymentForGroupCash(int transactionStatusCode, int linkStatusCode, int tstnum) throws Exception {
		FOPCreateFormOfPaymentReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.fOP_CreateFormOfPayment(MessageFactory.buildFOPFormOfPaymentForGroupCashRequest(tstnum), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The trip overload of Ticket_CreateManualGroupTST. paxNum is still passed as a string.
	 */
	public TicketCreateManualTSTReplyDocument Ticket_CreateManualGroupTST(int transactionStatusCode, int linkStatusCode, int trip, String paxNum) throws Exception{
		TicketCreateManualTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_CreateManualTST(MessageFactory.buildTicketCreateManualGroupTstRequest(trip,  paxNum), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;		
	}
	
	
	/**
	 * Modification is sent as an AddMultiElements request. Only the body from
	 * buildPnrModifyRequest separates it from the other AddMultiElements methods.
	 */
	public PNRReplyDocument PNR_Modify(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrModifyRequest(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	
	/**
	 * This is the only operation whose body comes from MessageFactory2 instead of MessageFactory.
	 */
	public AirRebookAirSegmentReplyDocument Air_RebookSegment(int transactionStatusCode, int linkStatusCode) throws Exception{
		AirRebookAirSegmentReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.air_RebookAirSegment(MessageFactory2.buildAirRebookSegmentRequest(), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	
	
	/**
	 * This variant builds the ProcessEDoc body from a ticket number. The ByID variant below sends
	 * the same operation with a body built from an id.
	 */
	public TicketProcessEDocReplyDocument Ticket_ProcessEDoc(int transactionStatusCode, int linkStatusCode,String tktno) throws Exception{
		TicketProcessEDocReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_ProcessEDoc(MessageFactory.buildTicketProcessEDocRequest(tktno), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * Same operation and reply type as Ticket_ProcessEDoc. The only difference is the request
	 * builder.
	 */
	public TicketProcessEDocReplyDocument Ticket_ProcessEDocByID(int transactionStatusCode, int linkStatusCode,String id) throws Exception{
		TicketProcessEDocReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_ProcessEDoc(MessageFactory.buildTicketProcessEDocRequestByID(id), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}

	
	/**
	 * This is the plain cancel. Its body comes from buildPnrCancelRequest with no arguments.
	 */
	public PNRReplyDocument Pnr_Cancel(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_Cancel(MessageFactory.buildPnrCancelRequest(), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	
	/**
	 * Besides the usual steps, this operation also writes the reply text to a file before printing
	 * it.
	 */
	public PNRListPassengersByFlightReplyDocument Pnr_ListPassengerByFlight(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRListPassengersByFlightReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_ListPassengersByFlight(MessageFactory.buildPnrListPsgByFlightRequest(), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		// The reply is written to a file before it is printed. A write that fails (no such folder)
		// is printed, and the reply is still printed and returned.
		try {
			writeToFile(reply.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println(reply);
		
		// A flight with no bookings, or an error reply, lists no PNR to read.
		if (reply.getPNRListPassengersByFlightReply().sizeOfAggregatedOutputArray() > 0
				&& reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).sizeOfPnrViewsArray() > 0) {
			reply.getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).getPnrViewsArray(0).getPnrView().getAmadeusId().getReservation().getControlNumber();
		}
		return reply;
	}
	
	
	/**
	 * FileWriter opened with a path string truncates any existing file, so the file only ever
	 * holds the latest reply. IOException is thrown to the caller, which prints it and carries on.
	 */
	private void writeToFile(String string) throws IOException {
		FileWriter fw = new FileWriter("e://test.txt");
		fw.write(string);
		// Flush comes before close so buffered characters reach the file. close() would also
		// flush, so the order only matters if something is added between them.
		fw.flush();
		fw.close();
		
	}


	/**
	 * This method and the next ten operations below all send through pNR_AddMultiElements. Only
	 * the MessageFactory builder that fills the body changes: group name, tour code, booking,
	 * flight, EOT, RF, start and so on.
	 */
	public PNRReplyDocument PNR_AddMultiElementsAddGroupName(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestAddGroupName(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	public PNRReplyDocument PNR_AddMultiElementsPnrENnTourcode(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestPnrENnTourcode(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * This overload passes a passenger-number array to its builder. The overload without the array
	 * uses a builder that takes no arguments.
	 */
	public PNRReplyDocument PNR_AddMultiElementsPnrENnTourcodeForB2BGroup(int transactionStatusCode, int linkStatusCode, int[] paxnumArry) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestPnrENnTourcodeForB2BGroup(paxnumArry), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * Same as the group variant, but with the non-group B2B builder. The passenger numbers are
	 * passed through unchanged.
	 */
	public PNRReplyDocument PNR_AddMultiElementsPnrENnTourcodeForB2B(int transactionStatusCode, int linkStatusCode, int[] paxnumArry) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestPnrENnTourcodeForB2B(paxnumArry), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	

	
	/**
	 * Unlike most operations here, the reply is returned without being printed.
	 */
	public AirMultiAvailabilityReplyDocument Air_MultiAvailability(int transactionStatusCode, int linkStatusCode) throws Exception{
		AirMultiAvailabilityReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.air_MultiAvailability(MessageFactory.buildAirMultiAvailabilityRequest(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
	
		return reply;
	}

	
	/**
	 * The group-booking body is built with no arguments, so any data in it comes from
	 * MessageFactory itself.
	 */
	public PNRReplyDocument PNR_AddMultiElementsGroupBooking(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestGroupBooking(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	public PNRReplyDocument PNR_AddMultiElementsFlight(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestFlight(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}

	/**
	 * This sends AddMultiElements with the body from buildPnrMultiElementsRequestAddOtherEOT. Only
	 * the builder separates it from PNR_AddMultiElementsEOT below.
	 */
	public PNRReplyDocument PNR_AddMultiElementsAddOtherEOT(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestAddOtherEOT(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	/**
	 * actioncode is the only caller-supplied part of the RF request. It goes straight to the
	 * builder.
	 */
	public PNRReplyDocument PNR_AddMultiElementsRF(int transactionStatusCode, int linkStatusCode, String actioncode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestRF(actioncode), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	

	/**
	 * The body comes from buildPnrMultiElementsRequestStart. Any ordering between this and the
	 * other AddMultiElements calls comes only from the status codes the caller passes.
	 */
	public PNRReplyDocument PNR_AddMultiElementsStart(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestStart(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The body comes from buildPnrMultiElementsRequestEOT, with no caller inputs.
	 */
	public PNRReplyDocument PNR_AddMultiElementsEOT(int transactionStatusCode, int linkStatusCode) throws Exception{
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_AddMultiElements(MessageFactory.buildPnrMultiElementsRequestEOT(), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The segment and passenger numbers are ints here. The group variants take some of these
	 * values as strings.
	 */
	public TicketCreateManualTSTReplyDocument Ticket_CreateManualTST(int transactionStatusCode, int linkStatusCode, int segnum, int psgnum) throws Exception{
		TicketCreateManualTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_CreateManualTST(MessageFactory.buildTicketCreateManualTstRequest(segnum, psgnum), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The B2B variant takes a trip instead of a segment number, with its own builder.
	 */
	public TicketCreateManualTSTReplyDocument Ticket_CreateManualTSTForB2B(int transactionStatusCode, int linkStatusCode, int trip, int psgnum) throws Exception{
		TicketCreateManualTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_CreateManualTST(MessageFactory.buildTicketCreateManualTstRequestForB2B(trip, psgnum), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * Only the trip is supplied. Any passenger selection comes from the builder.
	 */
	public TicketCreateManualTSTReplyDocument Ticket_CreateManualTSTOnlyOneTkt(int transactionStatusCode, int linkStatusCode, int trip) throws Exception{
		TicketCreateManualTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_CreateManualTST(MessageFactory.buildTicketCreateManualTstRequestOnlyOneTkt(trip), 
				mSession.getSession(), 
				mLink.getLink(), 
				mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}


	/**
	 * This is the plain TST update. The B2B and RT variants below send the same operation with
	 * different builders for the same tstnum.
	 */
	public TicketUpdateTSTReplyDocument Ticket_UpdateTST(int transactionStatusCode, int linkStatusCode, int tstnum) throws Exception {
		TicketUpdateTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_UpdateTST(MessageFactory.buildUpdateTstRequest(tstnum), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * Same inputs as Ticket_UpdateTST. Only the body builder changes.
	 */
	public TicketUpdateTSTReplyDocument Ticket_UpdateTSTForB2B(int transactionStatusCode, int linkStatusCode, int tstnum) throws Exception {
		TicketUpdateTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_UpdateTST(MessageFactory.buildUpdateTstRequestForB2B(tstnum), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * Same inputs again, with the buildUpdateTstRequestRT body.
	 */
	public TicketUpdateTSTReplyDocument Ticket_UpdateTSTRT(int transactionStatusCode, int linkStatusCode, int tstnum) throws Exception {
		TicketUpdateTSTReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.ticket_UpdateTST(MessageFactory.buildUpdateTstRequestRT(tstnum), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}

	/**
	 * The form of payment is built with no caller inputs. The cash variants above take passenger
	 * or TST numbers.
	 */
	public FOPCreateFormOfPaymentReplyDocument FOP_CreateFormOfPayment(int transactionStatusCode, int linkStatusCode) throws Exception {
		FOPCreateFormOfPaymentReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.fOP_CreateFormOfPayment(MessageFactory.buildFOPFormOfPaymentRequest(), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The record locator goes straight to buildPnrRetrieveRequest.
	 */
	public PNRReplyDocument Pnr_Retrieve(int transactionStatusCode, int linkStatusCode, String pnrRecord) throws Exception {
		PNRReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.pNR_Retrieve(MessageFactory.buildPnrRetrieveRequest(pnrRecord), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	// The Issue Ticket operation is sent with the AMA_SecurityHostedUser header
	public DocIssuanceIssueTicketReplyDocument DocIssuance_IssueTicket(int transactionStatusCode, int linkStatusCode) throws Exception {
		// Same pattern as Queue_PlacePNR, with a body that takes no caller inputs.
		DocIssuanceIssueTicketReplyDocument reply;

		mSession.handleSessionStatus(transactionStatusCode);

		mLink.handleLinkAction(linkStatusCode);
		
		mAddressing.update();
		
		reply = mProxy.docIssuance_IssueTicket(MessageFactory.buildIssueTicketRequest(), mSession.getSession(), mLink.getLink(), mSecurity.getHostedUser());
		
		System.out.println(reply);
		
		return reply;
	}
	
	/**
	 * The new value is kept by the addressing handler. Every operation here calls update() on that
	 * handler before sending.
	 */
	public void setWSAP(String WSAP) {
		mAddressing.setWSAP(WSAP);
	}
	
	/**
	 * Returns the value the addressing handler currently holds. That is the constructor argument
	 * until setWSAP replaces it.
	 */
	public String getWSAP() {
		return mAddressing.getWSAP();
	}
	
	/**
	 * Builds a module with one outgoing handler and adds it to the AxisConfiguration reached
	 * through the client. An AxisFault from addModule propagates out of the constructor.
	 */
	private void RegisterCustomModule(ServiceClient client) throws AxisFault {
		AxisModule module = new AxisModule("ama-custom-module");
		Flow outFlow = new Flow();
		
		// The out flow handlers - "OutFlowCustomHandler"
		HandlerDescription handlerDesc = new HandlerDescription("OutFlowCustomHandler");
		// The description records a class name, and setHandler below also attaches a ready
		// CustomHandler instance.
		handlerDesc.setClassName("com.dalrotia.java.handlers.CustomModule");
		// The phase rule places the handler in OperationOutPhase, the outgoing operation phase, so
		// it is meant to act on request messages.
		handlerDesc.setRules(new PhaseRule("OperationOutPhase"));
		handlerDesc.setHandler(new CustomHandler());
		// Only an out flow is built, so no in flow is set on this module.
		outFlow.addHandler(handlerDesc);
		
		// Attach the out flow to the custom module
		module.setOutFlow(outFlow);
		
		// Register the custom module to the AxisConfiguration
		client.getAxisConfiguration().addModule(module);
	}
}

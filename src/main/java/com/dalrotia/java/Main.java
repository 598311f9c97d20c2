/*
 * Drives airline reservation work from the command line. Each static method runs one fixed flow
 * against a PNR or a ticket number: creating and updating TSTs, adding payment, EN and tour code
 * elements, issuing, voiding or displaying tickets, queueing, or building a new booking. There are
 * two access styles. b2c command objects are handed an ALCSConnect after connect has run.
 * ServiceHandler calls are chained on one instance, usually starting with Pnr_Retrieve. Methods
 * share no state: each builds a fresh connection or handler, and main chooses which flow runs.
 */
package com.dalrotia.java;

import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.cmd.ChangePNRCmd;
import com.dratefen.b2c.cmd.DisplayPNRCmd;
import com.dratefen.b2c.cmd.IssueTicketCmd;
import com.dratefen.b2c.cmd.QCmd;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ItineraryInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.value.ConstantValue;
import com.dalrotia.java.handlers.ServiceHandler;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.ReservationControlInformationDetailsType191415C;
import com.dalrotia.xml.pnracc_14_1_1a.TravellerNameDetailsType;
import com.dalrotia.xml.satrsp_13_2_1a.AirMultiAvailabilityReplyDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;

import java.util.ArrayList;
import java.util.List;


/**
 * Holds only static flows and a class logger, so no state carries over from one flow to the next.
 */
public class Main {

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(Main.class);

	/**
	 * Runs the full TST-to-issuance flow for one fixed PNR, and any exception from the flow
	 * propagates out of main.
	 */
	public static void main(String[] args) throws Exception {
		String pnr = "JN9PZY";	
		
		IssueTicketAllStep(pnr);

	}
	/**
	 * Removes the TSTs of the passengers listed in psgindex, with receiver passed through
	 * unchanged.
	 */
	private static void deleteTSTByPsgNum(String pnr,String receiver,int[] psgindex) throws Exception{

		IssueTicketCmd cmd = new IssueTicketCmd(); 
        ALCSConnect proxyClient = new ALCSConnect();
        // Each helper in this style connects a new ALCSConnect first and only then hands it to the
        // command, so the command gets an already opened connection.
        proxyClient.connect("TPEAE0620", "PCC_USER_PLACEHOLDER", "PCC_PASSWORD_PLACEHOLDER","AE","1ASIWRIOAEU"); 
        cmd.setConnObj(proxyClient);
        cmd.deleteTSTByPassengerNumber(pnr,receiver,psgindex);
	}
	
	private static void pushPNR(String pnr) throws Exception{

		ChangePNRCmd chgCmd = new ChangePNRCmd(); 
        ALCSConnect proxyClient = new ALCSConnect();
        proxyClient.connect("TPEAE0620", "PCC_USER_PLACEHOLDER", "PCC_PASSWORD_PLACEHOLDER","AE","1ASIWRIOAEU"); 
        chgCmd.setConnObj(proxyClient);
		// Pushes the PNR using two fixed string arguments after the PNR code.
		chgCmd.pushPNR(pnr,"TSAAG2100","B2B");
	} 	
	
	private static void voidTKT(String tktno) throws Exception{

        IssueTicketCmd issuetktCmd = new IssueTicketCmd(); 
        ALCSConnect proxyClient = new ALCSConnect();
        
        // Signs in with the second credential set, the one SendQ also uses, and passes the same
        // leading string on to voidET.
        proxyClient.connect("TSAAG2100", "AGT_USER_PLACEHOLDER", "AGT_PASSWORD_PLACEHOLDER","AE-AIDL","1ASIWRIOAEU"); 
        issuetktCmd.setConnObj(proxyClient);
        issuetktCmd.voidET(tktno,"TSAAG2100");
	} 	
	
	private static void testTKOK(String pnr,String receiver) throws Exception{

		ChangePNRCmd cPnr = new ChangePNRCmd(); 
        ALCSConnect proxyClient = new ALCSConnect();
        // Uses the three-argument connect overload, leaving out the two trailing strings the other
        // helpers pass.
        proxyClient.connect("TPEAE0620", "PCC_USER_PLACEHOLDER", "PCC_PASSWORD_PLACEHOLDER");
        
        cPnr.setConnObj(proxyClient);
        cPnr.cancelAndAddTKOK(pnr,receiver);
	}
	
	/**
	 * Hands the PNR, oid, queue number and item number to qService as strings, unchanged.
	 */
	public static void SendQ(String pnr,String oid,String qNumber,String itemNumber) throws Exception{
		QCmd qcmd = new QCmd(); 
        ALCSConnect proxyClient = new ALCSConnect();
        proxyClient.connect("TSAAG2100", "AGT_USER_PLACEHOLDER", "AGT_PASSWORD_PLACEHOLDER","AE-AIDL","1ASIWADLAEU"); 
		qcmd.setConnObj(proxyClient);
		qcmd.qService(pnr,oid,qNumber,itemNumber);
	}
	
	public static void Get1APnr(String pnr) throws Exception{
		// The handler is built from one identifier string. Most flows pass this same value, while
		// ModifyPNR, RetrivePNR and IssueTicketAllStepForB2B pass other values.
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		
		// Retrieves by the PNR with both leading integers set to 0, the same pair the display-only
		// retrieves use.
		serviceHandler.PNR_RetrieveByOARloc(0, 0, pnr);
		
	}
	
	public static void ChangeTktStatus(String tktno) throws Exception{

		IssueTicketCmd chgCmd = new IssueTicketCmd(); 
        ALCSConnect proxyClient = new ALCSConnect();
       proxyClient.connect("TPEAE0620", "PCC_USER_PLACEHOLDER", "PCC_PASSWORD_PLACEHOLDER", "AE","1ASIWRIOAEU"); 
        chgCmd.setConnObj(proxyClient);
	} 
	
	/**
	 * Prints passengers and segments from DisplayPNRCmd's parsed output. Unlike the other flows,
	 * it catches every exception and only prints the stack trace, so callers never see a failure.
	 */
	private static void RetrivePNRByAPI(String pnr){
        DisplayPNRCmd cmd = new DisplayPNRCmd(); 

        try {
            ALCSConnect proxyClient = new ALCSConnect();
            proxyClient.connect("TPEAE0620", "PCC_USER_PLACEHOLDER", "PCC_PASSWORD_PLACEHOLDER", "AE","1ASIWRIOAEU"); 
            cmd.setConnObj(proxyClient);
           
            PNROutput out = cmd.displayPNR(pnr);
            
            List<PassengerInfo> passengerInfoList = out.getPassengerInfoList();
            // Each passenger takes one line: print writes the number and Chinese name, then the
            // switch ends the line with a type label, or with an empty println for any other type.
            for (PassengerInfo passengerInfo: passengerInfoList){
            	System.out.print(passengerInfo.getPassengerNo()+" "+passengerInfo.getPassengerChtName());
            	// These case labels compile only if the ConstantValue members are constants
            	// matching the type returned by getPassengerType().
            	switch(passengerInfo.getPassengerType()){
	            	case ConstantValue.SENIOR:
	            		System.out.println(" (老人)");
	            		break;
	            	case ConstantValue.CHILD:
	            		System.out.println(" (小孩)");
	            		break;
	            	case ConstantValue.ACCOMPANY:
	            		System.out.println(" (愛陪)");
	            		break;
	            	case ConstantValue.DISABILITY:
	            		System.out.println(" (愛心)");
	            		break;
	           		default:
	           			System.out.println("");
	            	}            	
            } 
			List<ItineraryInfo> itinList = out.getItineraryInfoList();
			for (ItineraryInfo itinInfo : itinList) {
				// Prints one line per segment, for example "SegNum:1 KHH/HUN".
				System.out.println("SegNum:"+itinInfo.getSegmentNo()+" "+itinInfo.getDepartureCity()+"/"+itinInfo.getArrivalCity());
			}            

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Group ticketing flow. It retrieves the PNR, creates group TSTs over fixed segment values,
	 * and gives each returned TST an update with segment and city values plus a group cash
	 * payment. It then adds EN and tour code elements once and issues.
	 */
	public static void IssueTicketAllStepForB2BGroup(String pnr) throws Exception{
		
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		
		// Segment values are passed as strings; secSegNum "0" goes unchanged to both the create
		// call and every update call.
		String firstSegNum="2";
		String secSegNum="0";
		String depCity="KHH";
		String arrCity="HUN";
		
		List<String> tmpList = new ArrayList<String>();
		// One entry holding twelve comma-separated numbers, 15 through 26, so the outer loop runs
		// once and all twelve go out in a single create request.
		tmpList.add("15,16,17,18,19,20,21,22,23,24,25,26");
		
		for (int i=0;i<tmpList.size();i++){
			TicketCreateManualTSTReplyDocument tstreply = serviceHandler.Ticket_CreateManualGroupTST(2, 0,firstSegNum,secSegNum,tmpList.get(i));
			TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tktlist = tstreply.getTicketCreateManualTSTReply().getTstListArray();
			// Each TST listed in the reply gets its own update and payment call; for example, a
			// reply listing two TSTs leads to two updates and two payment calls.
			for (int j=0;j<tktlist.length;j++){
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tktlist[j];
				// The reply's reference is narrowed with intValue() into the TST number sent back
				// to the handler.
				int tstnum = list.getTstReference().getUniqueReference().intValue();
				serviceHandler.Ticket_UpdateTSTForB2BGroup(2, 0, tstnum,firstSegNum,secSegNum,depCity,arrCity);
				serviceHandler.FOP_CreateFormOfPaymentForGroupCash(2, 0, tstnum);
			}
		}
		
		// Runs once after every TST has been updated, and issuance follows as the last step.
		serviceHandler.PNR_AddMultiElementsPnrENnTourcodeForB2BGroup(2, 0);

		serviceHandler.DocIssuance_IssueTicket(3, 0);
}
	
	/**
	 * Attaches an existing ticket number to the retrieved PNR, then closes with the RF call
	 * carrying "10".
	 */
	public static void InputTicket(String pnr,String tktno) throws Exception{

		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		serviceHandler.Ticket_AddDocument(2, 0,tktno);
		serviceHandler.PNR_AddMultiElementsRF(3, 0, "10");
	}	
	
	public static void CancelSegment(String pnr) throws Exception{

		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		serviceHandler.Pnr_CancelSegment(3, 0);
	}		
	
	public static void DeleteGroupName(String pnr) throws Exception{

		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		// No retrieve comes first; the PNR code goes straight into the cancel call.
		serviceHandler.Pnr_CancelGroupPsgName(pnr,0,0);
	}		

	/**
	 * Runs the retrieve, then the RF call with "0" rather than the "10" other flows use, then
	 * issuance.
	 */
	public static void UpdateGroupTST(String pnr) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		int psgcount=1;
		serviceHandler.PNR_AddMultiElementsRF(2, 0, "0");
		serviceHandler.DocIssuance_IssueTicket(3, 0);
	}	
	
	public static void ModifyPNR(String pnr) throws Exception{
		// Uses the identifier string SendQ connects with, and passes 3, 1 to PNR_Modify.
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWADLAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		serviceHandler.PNR_Modify(3, 1);
	}	
	
	public static void AirRebookSegment(String pnr)throws Exception{
			ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
			serviceHandler.Pnr_Retrieve(1, 1, pnr);
			// Rebooking sits between the retrieve and the RF "10" call on the same handler, so the
			// RF call follows the change.
			serviceHandler.Air_RebookSegment(2, 0);
			serviceHandler.PNR_AddMultiElementsRF(3, 0, "10");
	}
	
	public static void DisplayETKT(String tktno) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		// Looks up the electronic ticket by number; DisplayETKTByID makes the same lookup with an
		// id instead.
		serviceHandler.Ticket_ProcessEDoc(0, 0, tktno);
	}

	public static void DisplayETKTByID(String id) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Ticket_ProcessEDocByID(0, 0, id);
	}
	
	public static void CancelPNR(String pnr) throws Exception{

		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		serviceHandler.Pnr_Cancel(3, 0);
	}
	
	public static void PnrListPassengerByFlight() throws Exception{
		ServiceHandler serviceHandler = new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_ListPassengerByFlight(0, 0);
	}
	
	public static void Avdisplay() throws Exception{
		ServiceHandler serviceHandler = new ServiceHandler("1ASIWRIOAEU");
		AirMultiAvailabilityReplyDocument  reply = serviceHandler.Air_MultiAvailability(0, 0);
		// Prints the whole reply document through its toString.
		System.out.println(reply);
	}
	
	/**
	 * Variant for one passenger. Trip 1 and passenger 2 give a single create call, and every
	 * returned TST is updated. The payment and EN/tour code calls then receive the same passenger
	 * array before issuance.
	 */
	public static void IssueTicketAllStepForB2B(String pnr) throws Exception{
		
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAE");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		
		int trip=1;
		int[] psgnumArry={2};
		
		for (int j=0;j<psgnumArry.length;j++){
	    	int psgnum = psgnumArry[j];
			
				
				TicketCreateManualTSTReplyDocument tstreply = serviceHandler.Ticket_CreateManualTSTForB2B(2, 0,trip,psgnum);
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tktlist = tstreply.getTicketCreateManualTSTReply().getTstListArray();
				for (int i=0;i<tktlist.length;i++){
					TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tktlist[i];
					int tstnum = list.getTstReference().getUniqueReference().intValue();
					serviceHandler.Ticket_UpdateTSTForB2B(2, 0, tstnum);
				}	
		}
		
		// These payment and tour code calls take the passenger array, while their counterparts in
		// IssueTicketAllStep take no passenger list.
		serviceHandler.FOP_CreateFormOfPaymentForCash(2, 0, psgnumArry);
		serviceHandler.PNR_AddMultiElementsPnrENnTourcodeForB2B(2, 0, psgnumArry);
		serviceHandler.DocIssuance_IssueTicket(3, 0);
	}	
	
	/**
	 * Creates TSTs for every passenger and segment pair, then issues. With passengers {2,3} and
	 * segments {1,2}, create runs four times, in the order (seg 1, pax 2), (seg 2, pax 2), (seg 1,
	 * pax 3), (seg 2, pax 3). Every TST from those replies is updated.
	 */
	public static void IssueTicketAllStep(String pnr) throws Exception{
		
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		
		int[] segnumArry={1,2};
		int[] psgnumArry={2,3};
		
		for (int j=0;j<psgnumArry.length;j++){
	    	int psgnum = psgnumArry[j];
			
			for (int k=0;k<segnumArry.length;k++){
			int segnum = segnumArry[k];
				
				TicketCreateManualTSTReplyDocument tstreply = serviceHandler.Ticket_CreateManualTST(2, 0,segnum,psgnum);
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tktlist = tstreply.getTicketCreateManualTSTReply().getTstListArray();
				for (int i=0;i<tktlist.length;i++){
					TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tktlist[i];
					int tstnum = list.getTstReference().getUniqueReference().intValue();
					serviceHandler.Ticket_UpdateTST(2, 0, tstnum);
					// Only TSTs created for segment 2 get the extra Ticket_UpdateTSTRT call after
					// the normal update.
					if (segnum==2){
						serviceHandler.Ticket_UpdateTSTRT(2, 0, tstnum);
					}
				}	
			}
		}
		
		// Payment, EN/tour code and issuance each run once for the whole PNR, after all four
		// create rounds are done.
		serviceHandler.FOP_CreateFormOfPayment(2, 0);
		serviceHandler.PNR_AddMultiElementsPnrENnTourcode(2, 0);
		serviceHandler.DocIssuance_IssueTicket(3, 0);
	}
	
	public static void AddGroupName(String pnr) throws Exception{

		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		serviceHandler.PNR_AddMultiElementsAddGroupName(3,0);
	}
	/**
	 * Adds EN and tour code elements for the given passengers with 2, 1, and makes no RF or
	 * issuance call afterwards.
	 */
	public static void PNRCreateENnTourcodeForB2B(String pnr,int trip,int[] paxnumArry) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		
		serviceHandler.PNR_AddMultiElementsPnrENnTourcodeForB2B(2, 1,paxnumArry);
	}
	
	/**
	 * Adds the same elements for the whole PNR, then closes with RF "10".
	 */
	public static void PNRCreateENnTourcode(String pnr) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		
		serviceHandler.PNR_AddMultiElementsPnrENnTourcode(2, 1);
		serviceHandler.PNR_AddMultiElementsRF(3, 0, "10");
	}
	/**
	 * Creates a group booking in one call and prints the control number read from the reply.
	 */
	public static void GroupBooking() throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		PNRReplyDocument reply = serviceHandler.PNR_AddMultiElementsGroupBooking(1, 1);
		PNRReplyDocument.PNRReply.PnrHeader[] headerArry=reply.getPNRReply().getPnrHeaderArray();
		// Only the first header is read, so a reply with no headers throws
		// ArrayIndexOutOfBoundsException here.
		ReservationControlInformationDetailsType191415C[] reservationArry= headerArry[0].getReservationInfo().getReservationArray();
		String pnrRecord="";
		// The loop keeps the last control number: with two reservation entries the second one
		// wins, and with none the output is "PNR:" alone.
		for(int i=0;i<reservationArry.length;i++){
			ReservationControlInformationDetailsType191415C reservation=reservationArry[i];
			pnrRecord=reservation.getControlNumber();
		}
		System.out.println("PNR:"+pnrRecord);
	}
	
	/**
	 * Books in two calls and reads the control number from the second call's reply, in the same
	 * way as GroupBooking.
	 */
	public static void FITBooking() throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");	
		serviceHandler.PNR_AddMultiElementsFlight(1, 1);
		PNRReplyDocument reply =serviceHandler.PNR_AddMultiElementsAddOtherEOT(3, 0);	
		PNRReplyDocument.PNRReply.PnrHeader[] headerArry=reply.getPNRReply().getPnrHeaderArray();
		ReservationControlInformationDetailsType191415C[] reservationArry= headerArry[0].getReservationInfo().getReservationArray();
		String pnrRecord="";
		for(int i=0;i<reservationArry.length;i++){
			ReservationControlInformationDetailsType191415C reservation=reservationArry[i];
			pnrRecord=reservation.getControlNumber();
		}
		System.out.println("PNR:"+pnrRecord);
	}	
	
	/**
	 * Runs the same four create and update rounds as IssueTicketAllStep and adds payment, but
	 * closes with RF "10" instead of issuing.
	 */
	public static void CreateTST(String pnr) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		
		int[] segnumArry={1,2};
		int[] psgnumArry={2,3};
		
		for (int j=0;j<psgnumArry.length;j++){
	    	int psgnum = psgnumArry[j];
			
			for (int k=0;k<segnumArry.length;k++){
			int segnum = segnumArry[k];
				
				TicketCreateManualTSTReplyDocument tstreply = serviceHandler.Ticket_CreateManualTST(2, 0,segnum,psgnum);
				TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList[] tktlist = tstreply.getTicketCreateManualTSTReply().getTstListArray();
				for (int i=0;i<tktlist.length;i++){
					TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = tktlist[i];
					int tstnum = list.getTstReference().getUniqueReference().intValue();
					serviceHandler.Ticket_UpdateTST(2, 0, tstnum);
					if (segnum==2){
						serviceHandler.Ticket_UpdateTSTRT(2, 0, tstnum);
					}
				}	
			}

		}
		serviceHandler.FOP_CreateFormOfPayment(2, 0);
		serviceHandler.PNR_AddMultiElementsRF(3, 0, "10");
	}	

	public static void IssueTicket(String pnr) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
		serviceHandler.Pnr_Retrieve(1, 1, pnr);
		serviceHandler.DocIssuance_IssueTicket(2, 0);		
		// Retrieves again with 0, 0 after issuance, on the same handler that issued.
		serviceHandler.Pnr_Retrieve(0, 0, pnr);
	}
	
	/**
	 * Prints passengers and air segments read straight from the reply document, rather than from
	 * the parsed PNROutput that RetrivePNRByAPI uses.
	 */
	public static void RetrivePNR(String pnr) throws Exception{
		ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAE");
		PNRReplyDocument pnrReplyDoc=serviceHandler.Pnr_Retrieve(0, 0, pnr);
		
		PNRReplyDocument.PNRReply.TravellerInfo[] travellerArray=pnrReplyDoc.getPNRReply().getTravellerInfoArray();
		for (PNRReplyDocument.PNRReply.TravellerInfo info : travellerArray){
			
	        // Travellers without a reference are skipped, and of the rest only those with
	        // qualifier PT print a line.
	        if (info.getElementManagementPassenger().getReference() != null) {
				String quilifer = info.getElementManagementPassenger().getReference().getQualifier();
				String number = "";
				if (quilifer != null && quilifer.equals("PT")) {					
			        number = String.valueOf(info.getElementManagementPassenger().getReference().getNumber());
			        // Only the first enhanced data entry and its first other-names detail are
			        // read, so any further name entries are ignored.
			        PNRReplyDocument.PNRReply.TravellerInfo.EnhancedPassengerData enhancePd=info.getEnhancedPassengerDataArray(0);
			        TravellerNameDetailsType travellerDType=enhancePd.getEnhancedTravellerInformation().getOtherPaxNamesDetailsArray(0);
			        String	surname=travellerDType.getSurname();
			        String	givenname=travellerDType.getGivenName();			        
			        System.out.println(number+" "+surname+"/"+givenname);	  			        	        
				}
	        }			
		
		}
		
		PNRReplyDocument.PNRReply.OriginDestinationDetails[] originDestArray=pnrReplyDoc.getPNRReply().getOriginDestinationDetailsArray();
		for(PNRReplyDocument.PNRReply.OriginDestinationDetails originDest : originDestArray){
			PNRReplyDocument.PNRReply.OriginDestinationDetails.ItineraryInfo[] itinInfoArray = originDest.getItineraryInfoArray();
			for(PNRReplyDocument.PNRReply.OriginDestinationDetails.ItineraryInfo itinInfo : itinInfoArray){
				String segName=itinInfo.getElementManagementItinerary().getSegmentName();
				// Only segments named AIR print; segments with any other name are passed over.
				if(segName.equals("AIR")){
					String segNum = String.valueOf(itinInfo.getElementManagementItinerary().getReference().getNumber());
					String depCity = itinInfo.getTravelProduct().getBoardpointDetail().getCityCode();
					String arrCity = itinInfo.getTravelProduct().getOffpointDetail().getCityCode();
					System.out.println("SegNum:"+segNum+" Dep:"+depCity+" Arr:"+arrCity);
				}
			}
		}	
	}			
		
	/**
	 * Retrieves a fixed PNR twice, first with 1, 1 and then with 0, 0.
	 */
	public static void RunExample2() throws Exception {
		
        ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
  	  	String pnrRecord="5RTMMN";
		serviceHandler.Pnr_Retrieve(1, 1, pnrRecord);
		serviceHandler.Pnr_Retrieve(0, 0, pnrRecord);	
	}
	/**
	 * Builds a booking on one handler: it creates a TST for segment 1 and passenger 2, updates TST
	 * 1 and adds payment. It then reads the new control number from the closing reply, retrieves
	 * that PNR, issues and retrieves again.
	 */
	public static void RunExample() throws Exception{
        ServiceHandler serviceHandler= new ServiceHandler("1ASIWRIOAEU");
        
		serviceHandler.PNR_AddMultiElementsStart(1, 1);
		serviceHandler.Ticket_CreateManualTST(2, 0,1,2);					 
		serviceHandler.Ticket_UpdateTST(2, 0,1);
		serviceHandler.FOP_CreateFormOfPayment(2, 0);
		
		PNRReplyDocument reply =serviceHandler.PNR_AddMultiElementsEOT(2, 0);
		PNRReplyDocument.PNRReply.PnrHeader[] headerArry=reply.getPNRReply().getPnrHeaderArray();
		ReservationControlInformationDetailsType191415C[] reservationArry= headerArry[0].getReservationInfo().getReservationArray();
		String pnrRecord="";
		for(int i=0;i<reservationArry.length;i++){
			ReservationControlInformationDetailsType191415C reservation=reservationArry[i];
			pnrRecord=reservation.getControlNumber();
		}
		// Uses the last control number taken from the reply, as GroupBooking does.
		serviceHandler.Pnr_Retrieve(1, 1, pnrRecord);		
		serviceHandler.DocIssuance_IssueTicket(2, 0);		
		serviceHandler.Pnr_Retrieve(0, 0, pnrRecord);	
	}
}

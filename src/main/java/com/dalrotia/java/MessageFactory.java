/*
 * Builds request documents for a reservation service, one static method per message kind, each
 * named in its javadoc by a message code such as QUQPCQ, PNRADD or TTSTUQ. Every method follows
 * the same path: the type's Factory creates an empty document, one root request element is added,
 * and chains of addNew calls fill nested elements with fixed codes plus the few values taken from
 * parameters. The finished document is printed to standard output and returned. The class has no
 * fields, so calls share no state, need no particular order and each starts from a fresh document
 * that then belongs to the caller. Passenger, segment and TST numbers are copied into references
 * as given and never checked here.
 */
package com.dalrotia.java;

import com.dalrotia.xml.palprq_14_1_1a.FlightDetailsQueryType;
import com.dalrotia.xml.palprq_14_1_1a.PNRListPassengersByFlightDocument;
import com.dalrotia.xml.palprq_14_1_1a.PNRListPassengersByFlightDocument.PNRListPassengersByFlight.FlightDateQuery;
import com.dalrotia.xml.palprq_14_1_1a.PNRListPassengersByFlightDocument.PNRListPassengersByFlight.FlightDateQuery.OutputSelectionOption;
import com.dalrotia.xml.palprq_14_1_1a.StructuredDateTimeInformationType;
import com.dalrotia.xml.palprq_14_1_1a.StructuredDateTimeType;
import com.dalrotia.xml.paoarq_11_1_1a.PNRRetrieveByOARlocDocument;
import com.dalrotia.xml.paoarq_11_1_1a.PNRRetrieveByOARlocDocument.PNRRetrieveByOARloc;
import com.dalrotia.xml.paoarq_11_1_1a.ReservationControlInformationDetailsType;
import com.dalrotia.xml.pnradd_14_1_1a.ElementManagementSegmentType;
import com.dalrotia.xml.pnradd_14_1_1a.EnhancedTravellerInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.FareElementsType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeFormatTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.FreeTextQualificationType;
import com.dalrotia.xml.pnradd_14_1_1a.LongFreeTextType;
import com.dalrotia.xml.pnradd_14_1_1a.MiscellaneousRemarkType210664C;
import com.dalrotia.xml.pnradd_14_1_1a.NetRemitTourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.DataElementsMaster.DataElementsIndiv;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails.ItineraryInfo;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.OriginDestinationDetails.ItineraryInfo.AirAuxItinerary;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.EnhancedPassengerData;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument.PNRAddMultiElements.TravellerInfo.PassengerData;
import com.dalrotia.xml.pnradd_14_1_1a.ProductIdentificationDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.RelatedProductInformationTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.SpecialRequirementsDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.SpecialRequirementsTypeDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.TicketInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.TourCodeType;
import com.dalrotia.xml.pnradd_14_1_1a.TravelProductInformationType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerDetailsTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerInformationTypeI;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerNameDetailsType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerNameInfoType;
import com.dalrotia.xml.pnradd_14_1_1a.TravellerSurnameInformationTypeI;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument.PNRRetrieve.RetrievalFacts;
import com.dalrotia.xml.pnrxcl_14_1_1a.CancelPNRElementType;
import com.dalrotia.xml.pnrxcl_14_1_1a.ElementIdentificationType;
import com.dalrotia.xml.pnrxcl_14_1_1a.PNRCancelDocument;
import com.dalrotia.xml.pnrxcl_14_1_1a.PNRCancelDocument.PNRCancel;
import com.dalrotia.xml.quqpcq_03_1_1a.QueuePlacePNRDocument;
import com.dalrotia.xml.quqpcq_03_1_1a.QueuePlacePNRDocument.QueuePlacePNR;
import com.dalrotia.xml.satrqt_13_2_1a.AirMultiAvailabilityDocument;
import com.dalrotia.xml.satrqt_13_2_1a.AirMultiAvailabilityDocument.AirMultiAvailability;
import com.dalrotia.xml.satrqt_13_2_1a.AirMultiAvailabilityDocument.AirMultiAvailability.RequestSection;
import com.dalrotia.xml.satrqt_13_2_1a.AvailabilityOptionsType;
import com.dalrotia.xml.satrqt_13_2_1a.AvailabilityProductionInfoType;
import com.dalrotia.xml.tacreq_12_1_1a.CouponInformationDetailsTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.FreeTextQualificationTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.InteractiveFreeTextTypeI;
import com.dalrotia.xml.tacreq_12_1_1a.TicketProcessEDocAirportControlDocument;
import com.dalrotia.xml.tacreq_12_1_1a.TicketProcessEDocAirportControlDocument.TicketProcessEDocAirportControl;
import com.dalrotia.xml.tatreq_12_2_1a.ConsumerReferenceIdentification;
import com.dalrotia.xml.tatreq_12_2_1a.TicketProcessEDocDocument;
import com.dalrotia.xml.tatreq_12_2_1a.TicketProcessEDocDocument.TicketProcessEDoc;
import com.dalrotia.xml.tatreq_12_2_1a.TravelProductInformation;
import com.dalrotia.xml.tfhxcq_13_1_1a.ReferenceInformationTypeI;
import com.dalrotia.xml.tfhxcq_13_1_1a.ReferencingDetailsTypeI125408C;
import com.dalrotia.xml.tfhxcq_13_1_1a.TicketAddDocNumberDocument;
import com.dalrotia.xml.tfhxcq_13_1_1a.TicketAddDocNumberDocument.TicketAddDocNumber;
import com.dalrotia.xml.tfopcq_11_1_1a.CreditCardInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription;
import com.dalrotia.xml.tfopcq_11_1_1a.FOPCreateFormOfPaymentDocument.FOPCreateFormOfPayment.FopGroup.MopDescription.MopDetails;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextDetailsType;
import com.dalrotia.xml.tfopcq_11_1_1a.FreeTextInformationType;
import com.dalrotia.xml.tfopcq_11_1_1a.MeanOfPaymentDataType;
import com.dalrotia.xml.tfopcq_11_1_1a.PaymentGroupType;
import com.dalrotia.xml.tfopcq_11_1_1a.ReferencingDetailsTypeI;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferenceInfoType;
import com.dalrotia.xml.tmatcq_13_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.tmatcq_13_1_1a.TicketCreateManualTSTDocument;
import com.dalrotia.xml.tmatcq_13_1_1a.TicketCreateManualTSTDocument.TicketCreateManualTST;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument;
import com.dalrotia.xml.ttktiq_09_1_1a.DocIssuanceIssueTicketDocument.DocIssuanceIssueTicket;
import com.dalrotia.xml.ttstuq_13_1_1a.AdditionalFareQualifierDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.BaggageDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.CodedAttributeInformationType;
import com.dalrotia.xml.ttstuq_13_1_1a.CodedAttributeType;
import com.dalrotia.xml.ttstuq_13_1_1a.ItemReferencesAndVersionsType;
import com.dalrotia.xml.ttstuq_13_1_1a.MonetaryInformationDetailsTypeI216834C;
import com.dalrotia.xml.ttstuq_13_1_1a.MonetaryInformationTypeI150994S;
import com.dalrotia.xml.ttstuq_13_1_1a.OriginAndDestinationDetailsTypeI;
import com.dalrotia.xml.ttstuq_13_1_1a.TicketUpdateTSTDocument;
import com.dalrotia.xml.ttstuq_13_1_1a.TicketUpdateTSTDocument.TicketUpdateTST;
import com.dalrotia.xml.ttstuq_13_1_1a.TicketUpdateTSTDocument.TicketUpdateTST.SegmentInformation;
import com.dalrotia.xml.vlssoq_04_1_1a.SecuritySignOutDocument;

import java.math.BigInteger;

/**
 * PNR message factory (implementation)
 */
public class MessageFactory {

	/**
	 * Build a message to queue a PNR directly into a queue (QUQPCQ)<br>
	 * Three steps:<br>
	 * 1- Define the type of action<br>
	 * 2- Define the target of the queue placement<br>
	 * 3- Specify which PNR to place in the queue<br>
	 * 
	 * @return QUQPCQ request
	 */
	public static QueuePlacePNRDocument bulidQueuePlacePnr(String pnr) {
		// Every builder starts this way. The Factory yields an empty document, and the addNew call
		// on it creates the single root element that all later steps hang under. Each addNew call
		// anywhere below appends a new child element, so a chain such as
		// addNewPlacementOption().addNewSelectionDetails() creates one new element at each level.
		QueuePlacePNRDocument doc = QueuePlacePNRDocument.Factory
				.newInstance();
		// The root request is the only handle kept. Nested elements are reached by chaining from
		// it, and a local variable is kept only where a second field must be set on the same
		// element.
		QueuePlacePNR request = doc.addNewQueuePlacePNR();

		// 1 define the type of action
		request.addNewPlacementOption().addNewSelectionDetails()
				.setOption("QEQ");

		// 2
		QueuePlacePNR.TargetDetails targetdetail = request
				.addNewTargetDetails();
		// Target office and originator are filled in two statements. The first creates the
		// TargetOffice element with addNew. The second reaches that same element through
		// getTargetOffice, because a second addNewTargetOffice would add another office instead of
		// completing this one.
		targetdetail.addNewTargetOffice().addNewSourceType()
				.setSourceQualifier1("4");
		// The office identifier, queue number and category below are literals. Whatever PNR is
		// passed, the placement always names the same office, queue and category, and only the
		// record locator at step 3 varies.
		targetdetail.getTargetOffice().addNewOriginatorDetails()
				.setInHouseIdentification1("TPEAE021G");
		// Numeric elements of the binding take BigInteger. The value is built from a decimal
		// string, so changing the queue means editing this literal.
		targetdetail.addNewQueueNumber().addNewQueueDetails()
				.setNumber(new BigInteger("5"));
		// Category details use the same create-then-get pattern. The identification type is set on
		// the newly created sub-queue element, and the next statement reaches that element again
		// by getters to set the item number, so both fields end up on one SubQueueInfoDetails
		// element.
		targetdetail.addNewCategoryDetails().addNewSubQueueInfoDetails()
				.setIdentificationType("C");
		targetdetail.getCategoryDetails().getSubQueueInfoDetails()
				.setItemNumber("2");

		// 3
		request.addNewRecordLocator().addNewReservation().setControlNumber(pnr);

		// The document's string form is its XML text, so each call writes the whole request to
		// standard output before handing the same object back.
		System.out.println(doc);
		return doc;
	}

	/**
	 * Request to retrieve a PNR using its master (OAR) recordlocator<br>
	 * 
	 * @param pnr = PNR recordlocator (Master)
	 * @return PNRRetrieveByOARloc request
	 */
	public static PNRRetrieveByOARlocDocument bulidPnrRetrieveByOARloc(
			String pnr) {
		PNRRetrieveByOARlocDocument doc = PNRRetrieveByOARlocDocument.Factory
				.newInstance();
		// Only the reservation element under ReservationInfo is filled, so the request carries a
		// company code and a control number and no other retrieval options.
		PNRRetrieveByOARloc request = doc.addNewPNRRetrieveByOARloc();
		// set the master recordlocator to be retrieved
		ReservationControlInformationDetailsType type = request
				.addNewReservationInfo().addNewReservation();
		// The company identifier is a fixed two-letter literal, so every request built here
		// addresses locators under that code. Only the control number comes from the caller.
		type.setCompanyId("CI");
		// The pnr string is copied as given, without trimming or a format check, so a locator with
		// stray spaces is sent with them.
		type.setControlNumber(pnr);

		System.out.println(doc);
		return doc;
	}

	/**
	 * Attach airport control to an e-ticket (TACREQ)<br>
	 * 1- Define the type of action, in this case ATO (Attach airport control)<br>
	 * 2- Specify the ticket number and the coupon status<br>
	 * 
	 * @return TACREQ message
	 */
	public static TicketProcessEDocAirportControlDocument bulidTicketProcessEDocAirportControl(
			String tktno) {
		// The message has three parts built in order: the action in MsgActionDetails, the ticket
		// and coupon in one DocGroup, and a free-text block at request level.
		TicketProcessEDocAirportControlDocument doc = TicketProcessEDocAirportControlDocument.Factory
				.newInstance();
		TicketProcessEDocAirportControl request = doc
				.addNewTicketProcessEDocAirportControl();

		// 1 define the ATO (Attach airport control)
		request.addNewMsgActionDetails().addNewMessageFunctionDetails()
				.setBusinessFunction("FCS");
		// The ATO value is attached as an additional function to the same MessageFunctionDetails
		// created on the line above. It is reached by getters so that the business function and
		// the additional function share one element instead of two.
		request.getMsgActionDetails().getMessageFunctionDetails()
				.addNewAdditionalMessageFunction().setStringValue("ATO");

		// 2 Specify the ticket number and the coupon status
		TicketProcessEDocAirportControl.DocGroup docgroup = request
				.addNewDocGroup();
		// The caller's ticket number goes unchanged into the document details of a single
		// DocGroup, so one message covers exactly one ticket.
		docgroup.addNewDocInfo().addNewDocumentDetails().setNumber(tktno);
		// Only one coupon group with one coupon is added. The status in this message therefore
		// applies to coupon 1 alone, and changing another coupon would need the number here to
		// change or more coupon groups to be added.
		CouponInformationDetailsTypeI type = docgroup.addNewCouponGroup()
				.addNewCouponInfo().addNewCouponDetails();
		type.setCpnNumber("1"); // the first coupon
		// The coupon status is a literal and not a parameter. Every message from this builder asks
		// for the same status.
		type.setCpnStatus("S");

		// The free-text block sits beside the DocGroup at request level, not inside it. Its text
		// is a literal made of two single-quote characters, and its two qualifiers are fixed digit
		// strings stored as text.
		InteractiveFreeTextTypeI textinfo = request.addNewTextInfo();
		textinfo.addNewFreeText().setStringValue("''");
		FreeTextQualificationTypeI typei = textinfo
				.addNewFreeTextQualification();
		typei.setTextSubjectQualifier("4");
		typei.setInformationType("23");

		System.out.println(doc);
		return doc;

	}

	/**
	 * Add ticket document number (TFHXCQ)<br>
	 * 
	 * @param tktno
	 * @param psgindex
	 * @return TFHXCQ message
	 */
	public static TicketAddDocNumberDocument buildTicketAddDocument(
			String tktno, String psgindex) {
		// The segment references below are fixed values. The ticket number and psgindex come from
		// the caller.
		TicketAddDocNumberDocument doc = TicketAddDocNumberDocument.Factory
				.newInstance();
		// The two segment associations carry the values 7 and 8. The message always associates
		// those two segment numbers with whichever passenger index and ticket the caller passes.
		TicketAddDocNumber request = doc.addNewTicketAddDocNumber();
		// The status indicator on FhTypeAndOptions is the only option this message sets, and it is
		// a fixed single letter.
		request.addNewFhTypeAndOptions().addNewStatusDetails()
				.setIndicator("M");

		// Two separate SegmentOrElementAssociation elements are appended, one per segment, each
		// holding one reference of type S. The second addNewSegmentOrElementAssociation adds a
		// sibling and does not replace the first, so both references reach the document.
		ReferenceInformationTypeI refinfo = request
				.addNewSegmentOrElementAssociation();
		ReferencingDetailsTypeI125408C refdeatil = refinfo
				.addNewReferenceDetails();
		refdeatil.setType("S");
		refdeatil.setValue("7");
		ReferenceInformationTypeI refinfo2 = request
				.addNewSegmentOrElementAssociation();
		ReferencingDetailsTypeI125408C refdeatil2 = refinfo2
				.addNewReferenceDetails();
		refdeatil2.setType("S");
		refdeatil2.setValue("8");

		// psgindex is written as the passenger reference value with no conversion. The caller must
		// pass it already in the text form the receiver expects, for example the digits of a
		// passenger number.
		request.addNewPassengerAssociation().addNewPassengerReference()
				.setValue(psgindex);
		// The pax detail type is a fixed single-letter code. No parameter changes it, so every
		// passenger referenced through this builder is described with the same type.
		request.addNewInfantOrAdultAssociation().addNewPaxDetails()
				.setType("A");
		// The ticket number is split by position: the first three characters become the marketing
		// company and the rest becomes the document number. For a 13-character ticket
		// 1234567890123 the company part is 123 and the number part is 4567890123. A tktno shorter
		// than three characters makes substring throw StringIndexOutOfBoundsException, so nothing
		// is printed or returned.
		request.addNewFhDocumentCarrier().addNewCompanyIdentification()
				.setMarketingCompany(tktno.substring(0, 3));
		// For a tktno of exactly three characters, substring(3) returns an empty string, so the
		// document number is empty rather than an error being raised.
		request.addNewFhDocumentNumbers().addNewDocumentDetails()
				.setNumber(tktno.substring(3));

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create a manual TST for the given segments and the comma-separated
	 * passenger numbers (TMATCQ)<br>
	 * 
	 * @param firstSegNum
	 * @param secSegNum "0" when there is no second segment
	 * @param paxNum
	 */
	public static TicketCreateManualTSTDocument buildTicketCreateManualGroupTstRequest(
			String firstSegNum, String secSegNum, String paxNum) {
		TicketCreateManualTSTDocument doc = TicketCreateManualTSTDocument.Factory
				.newInstance();
		// All references in this TST request live in a single ReferenceNumber element, filled
		// below in a fixed order: the first segment, an optional second segment, then one entry
		// per passenger.
		TicketCreateManualTST request = doc.addNewTicketCreateManualTST();

		// Every manual-TST builder in this class sets this same attribute type. Only the reference
		// list differs between them.
		request.addNewTstoption().addNewAttributeDetails()
				.setAttributeType("COM");

		// 參考號列表：區段（S）和旅客（P）。
		ReferenceInfoType referenceinfotype = request.addNewReferenceNumber();
		// Each later addNewReferenceDetails on referenceinfotype appends another entry to the same
		// list. That is why the variable referencedetail can be reassigned freely without losing
		// the earlier entries.
		ReferencingDetailsType referencedetail = referenceinfotype
				.addNewReferenceDetails();
		// S - 指定的編號是區段編號。
		referencedetail.setType("S");
		// firstSegNum is written unchecked, so an empty string produces an S entry with an empty
		// value.
		referencedetail.setValue(firstSegNum);

		// The literal string 0 is the sentinel for no second segment. Any other value, including
		// an empty string, adds a second S entry. Passing null for secSegNum throws
		// NullPointerException from equals before any passenger is added.
		if (!secSegNum.equals("0")) {
			referencedetail = referenceinfotype.addNewReferenceDetails();
			referencedetail.setType("S");
			referencedetail.setValue(secSegNum);
		}

		// paxNum is split on commas with no trimming. The input 2,3 gives entries 2 and 3, while
		// 2, 3 gives 2 and a value with a leading space. String.split drops trailing empty fields,
		// so 2,3, still yields two entries, and a null paxNum throws NullPointerException.
		String[] paxNum_spli = paxNum.split(",");

		// 指定乘客編號集合。
		for (int i = 0; i < paxNum_spli.length; i++) {
			// Each passenger number becomes its own P entry after the segment entries. For
			// firstSegNum 1, secSegNum 2 and paxNum 2,3, the list ends as S1, S2, P2, P3. For
			// secSegNum 0 it is S1, P2, P3.
			referencedetail = referenceinfotype.addNewReferenceDetails();
			referencedetail.setType("P");
			referencedetail.setValue(paxNum_spli[i]);
		}

		System.out.println(doc);
		return doc;
	}

	/**
	 * Update the TST pricing information (TTSTUQ)
	 * 
	 * @param number TST number
	 * @param secSegNum "0" when there is no second segment
	 */
	public static TicketUpdateTSTDocument buildUpdateTstRequestForB2BGroup(
			int number, String firstSegNum, String secSegNum, String depCity,
			String arrCity) {

		TicketUpdateTSTDocument doc = TicketUpdateTSTDocument.Factory
				.newInstance();
		// The update request is assembled in schema-like order: action, fare reference, origin and
		// destination, fare amounts, fare calculation text, and then one SegmentInformation per
		// segment.
		TicketUpdateTST request = doc.addNewTicketUpdateTST();

		// Every TST update builder in this class uses this same action request code. Only
		// references, amounts and segments vary.
		request.addNewActionInformation().setActionRequestCode("FUP");

		// 識別價格區段。
		ItemReferencesAndVersionsType farereference = request
				.addNewFareReference();
		// The TST number appears twice, as the unique reference and as the sequence number of the
		// ID description. number + "" turns the int into decimal text for BigInteger, so any int,
		// including a negative one, parses without error.
		farereference.setReferenceType("TST");
		farereference.setUniqueReference(new BigInteger(number + ""));
		farereference.addNewIDDescription().setIDSequenceNumber(
				new BigInteger(number + ""));

		// 起點和目的地城市代碼資訊。
		OriginAndDestinationDetailsTypeI oridest = request
				.addNewOriginDestination();
		// Departure and arrival cities are placed in a two-item array in that order.
		// setCityCodeArray sets the whole repeated list at once, so there is exactly one entry per
		// city.
		String[] citycodeArry = new String[] { depCity, arrCity };
		oridest.setCityCodeArray(citycodeArry);

		// 價格區段中提供票證價格。
		MonetaryInformationTypeI150994S faredatainfo = request
				.addNewFareDataInformation();

		// 詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatamaininfo = faredatainfo
				.addNewFareDataMainInformation();
		// Main and supplementary fare entries all use the same amount and currency. The amount is
		// a literal, so it does not change with the cities or the number of segments chosen below.
		faredatamaininfo.setFareDataQualifier("F");
		faredatamaininfo.setFareAmount("2468");
		faredatamaininfo.setFareCurrency("TWD");

		// 其他詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatasupinfo1 = faredatainfo
				.addNewFareDataSupInformation();
		// Three supplementary entries follow, each appended by its own
		// addNewFareDataSupInformation call. Their order in the document is B, F, TFT, as written.
		faredatasupinfo1.setFareDataQualifier("B");
		faredatasupinfo1.setFareAmount("2468");
		faredatasupinfo1.setFareCurrency("TWD");

		MonetaryInformationDetailsTypeI216834C faredatasupinfo2 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo2.setFareDataQualifier("F");
		faredatasupinfo2.setFareAmount("2468");
		faredatasupinfo2.setFareCurrency("TWD");

		MonetaryInformationDetailsTypeI216834C faredatasupinfo3 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo3.setFareDataQualifier("TFT");
		faredatasupinfo3.setFareAmount("2468");
		faredatasupinfo3.setFareCurrency("TWD");

		// 編碼屬性資訊。
		CodedAttributeType otherpriceinfo = request.addNewOtherPricingInfo();
		CodedAttributeInformationType attributedetails = otherpriceinfo
				.addNewAttributeDetails();
		// FCA - 票價計算
		attributedetails.setAttributeType("FCA");
		// The fare calculation text depends on secSegNum. With secSegNum 0, depCity TSA and
		// arrCity KNH it reads TSA AE KNH2468.00TWD2468.00END*B2B. Otherwise the total is split
		// into two parts of 1234.00 and depCity is named again after the second AE: TSA AE
		// KNH1234.00AE TSA1234.00TWD2468.00END*B2B. The two parts add up to the 2468.00 total:
		// 1234 + 1234 = 2468.
		if (secSegNum.equals("0")) {
			attributedetails.setAttributeDescription(depCity + " AE " + arrCity
					+ "2468.00TWD2468.00END*B2B");
		} else {
			attributedetails.setAttributeDescription(depCity + " AE " + arrCity
					+ "1234.00AE " + depCity + "1234.00TWD2468.00END*B2B");
		}

		// The first SegmentInformation is always added with sequence number 1. The block below
		// adds a second one numbered 2 under the same condition that chose the two-part fare text,
		// so the number of segments matches the text.
		SegmentInformation seginfo = request.addNewSegmentInformation();

		seginfo.addNewConnexInformation().addNewConnecDetails()
				.setConnexType("O");

		// 額外的票證價格資訊。
		AdditionalFareQualifierDetailsTypeI farebasisdetails = seginfo
				.addNewFareQualifier().addNewFareBasisDetails();
		// Primary code and fare basis code are literals and are repeated unchanged in the second
		// segment.
		farebasisdetails.setPrimaryCode("Y");
		farebasisdetails.setFareBasisCode("/GV10/");

		// 行李額資訊。
		BaggageDetailsTypeI bagallowdetails = seginfo
				.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
		// The baggage allowance is a fixed weight with type and unit codes. The same values are
		// used again for the second segment.
		bagallowdetails.setBaggageWeight(new BigInteger("10"));
		bagallowdetails.setBaggageType("W");
		bagallowdetails.setMeasureUnit("K");

		// 序號資訊。
		seginfo.addNewSequenceInformation().addNewSequenceSection()
				.setSequenceNumber(new BigInteger("1"));

		// 如果有輸入第二段
		if (!secSegNum.equals("0")) {

			// The second segment repeats the first segment's connection, fare basis and baggage
			// fields exactly and differs only in the sequence number 2 set at the end.
			SegmentInformation seginfo2 = request.addNewSegmentInformation();

			seginfo2.addNewConnexInformation().addNewConnecDetails()
					.setConnexType("O");

			// 額外的票證價格資訊。
			AdditionalFareQualifierDetailsTypeI farebasisdetails2 = seginfo2
					.addNewFareQualifier().addNewFareBasisDetails();
			farebasisdetails2.setPrimaryCode("Y");
			farebasisdetails2.setFareBasisCode("/GV10/");

			// 行李額資訊。
			BaggageDetailsTypeI bagallowdetails2 = seginfo2
					.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
			bagallowdetails2.setBaggageWeight(new BigInteger("10"));
			bagallowdetails2.setBaggageType("W");
			bagallowdetails2.setMeasureUnit("K");

			// 序號資訊。
			seginfo2.addNewSequenceInformation().addNewSequenceSection()
					.setSequenceNumber(new BigInteger("2"));

		}
		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements: FE endorsement, FT tour code and RF elements
	 * (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestPnrENnTourcodeForB2BGroup() {
		// The request contains three data elements built in order, FE, then FT, then RF, all
		// appended to one DataElementsMaster.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// This overload writes option code 11 as text. Its int-array namesake writes 0, and
		// buildPnrMultiElementsRequestAddGroupName sets the code through addOptionCode with a
		// BigInteger instead.
		request.addNewPnrActions().addNewOptionCode().setStringValue("11");
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		// Every builder in this class that creates a DataElementsMaster adds an empty Marker1
		// right after it, before the first DataElementsIndiv.
		dataMaster.addNewMarker1();

		// endiv, enmanagedata and enreference are reused for the FT element further down. Each
		// addNew call appended a new element, so reassigning the variables does not remove the FE
		// element built here.
		DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
		// 訂位要素管理資料。
		ElementManagementSegmentType enmanagedata = endiv
				.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType enreference = enmanagedata
				.addNewReference();
		// The OT references number the new elements within this message: 1 for this FE element and
		// 2 for the FT element below.
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		FareElementsType fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");

		// The endorsement is a fixed long free text. This overload attaches no
		// ReferenceForDataElement to it, while the int-array overload names passengers and
		// segments explicitly.
		fareelement.setFreetextLong("NON/ENDORSEABLE REFOUNDABLE");

		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		// The FT element gets OT number 2, so the two elements of this message carry distinct OT
		// numbers.
		enmanagedata.setSegmentName("FT");

		enreference = enmanagedata.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("2");

		// 旅遊代碼
		TourCodeType tourcode = endiv.addNewTourCode();
		// The tour code is of the free-format kind, with a fixed indicator and text. The B2B
		// int-array builder uses a net remit tour code instead.
		tourcode.setPassengerType("PAX");
		FreeFormatTourCodeType freeTour = tourcode.addNewFreeFormatTour();
		freeTour.setIndicator("FF");
		freeTour.setFreetext("HOT TRAVEL");

		// The RF element closes the list. Its subject qualifier and type codes are the same in
		// every RF element of this class, and only the free text differs between builders.
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("B2B"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Update the TST pricing information (TTSTUQ)
	 * 
	 * @param number TST number
	 * @param trip 2 for a second segment
	 */
	public static TicketUpdateTSTDocument buildUpdateTstRequestForB2BGroup(
			int number, int trip) {
		// This overload takes the number of trips instead of segment numbers and cities. It
		// produces the same structure as the five-argument overload, with the cities and the fare
		// text fixed.
		TicketUpdateTSTDocument doc = TicketUpdateTSTDocument.Factory
				.newInstance();
		TicketUpdateTST request = doc.addNewTicketUpdateTST();

		request.addNewActionInformation().setActionRequestCode("FUP");

		// 識別價格區段。
		ItemReferencesAndVersionsType farereference = request
				.addNewFareReference();
		farereference.setReferenceType("TST");
		// As in the other update builders, the TST number is used for both the unique reference
		// and the ID sequence number.
		farereference.setUniqueReference(new BigInteger(number + ""));
		farereference.addNewIDDescription().setIDSequenceNumber(
				new BigInteger(number + ""));

		// 起點和目的地城市代碼資訊。
		OriginAndDestinationDetailsTypeI oridest = request
				.addNewOriginDestination();
		// The cities are literals here, so this form always describes the same city pair whatever
		// trip is.
		String[] citycodeArry = new String[] { "TSA", "KNH" };
		oridest.setCityCodeArray(citycodeArry);

		// 價格區段中提供票證價格。
		MonetaryInformationTypeI150994S faredatainfo = request
				.addNewFareDataInformation();

		// 詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatamaininfo = faredatainfo
				.addNewFareDataMainInformation();
		// All four fare entries carry the same amount and currency, identical to the five-argument
		// overload.
		faredatamaininfo.setFareDataQualifier("F");
		faredatamaininfo.setFareAmount("2468");
		faredatamaininfo.setFareCurrency("TWD");

		// 其他詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatasupinfo1 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo1.setFareDataQualifier("B");
		faredatasupinfo1.setFareAmount("2468");
		faredatasupinfo1.setFareCurrency("TWD");

		MonetaryInformationDetailsTypeI216834C faredatasupinfo2 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo2.setFareDataQualifier("F");
		faredatasupinfo2.setFareAmount("2468");
		faredatasupinfo2.setFareCurrency("TWD");

		MonetaryInformationDetailsTypeI216834C faredatasupinfo3 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo3.setFareDataQualifier("TFT");
		faredatasupinfo3.setFareAmount("2468");
		faredatasupinfo3.setFareCurrency("TWD");

		// 編碼屬性資訊。
		CodedAttributeType otherpriceinfo = request.addNewOtherPricingInfo();
		CodedAttributeInformationType attributedetails = otherpriceinfo
				.addNewAttributeDetails();
		// FCA - 票價計算
		attributedetails.setAttributeType("FCA");
		// The fare calculation text is a constant with two parts of 1234.00. It is written the
		// same for every trip value, and only the segment count below depends on trip.
		attributedetails
				.setAttributeDescription("TSA AE KNH1234.00AE TSA1234.00TWD2468.00END*B2B");

		// The first SegmentInformation, numbered 1, is always added. Its fields match those of the
		// five-argument overload.
		SegmentInformation seginfo = request.addNewSegmentInformation();

		seginfo.addNewConnexInformation().addNewConnecDetails()
				.setConnexType("O");

		// 額外的票證價格資訊。
		AdditionalFareQualifierDetailsTypeI farebasisdetails = seginfo
				.addNewFareQualifier().addNewFareBasisDetails();
		farebasisdetails.setPrimaryCode("Y");
		farebasisdetails.setFareBasisCode("/GV10/");

		// 行李額資訊。
		BaggageDetailsTypeI bagallowdetails = seginfo
				.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
		bagallowdetails.setBaggageWeight(new BigInteger("10"));
		bagallowdetails.setBaggageType("W");
		bagallowdetails.setMeasureUnit("K");

		// 序號資訊。
		seginfo.addNewSequenceInformation().addNewSequenceSection()
				.setSequenceNumber(new BigInteger("1"));

		// 如果有輸入第二段
		if (trip == 2) {

			// Only a trip equal to 2 adds the second segment. Any other value, such as 0, 1 or 3,
			// leaves the single segment numbered 1.
			SegmentInformation seginfo2 = request.addNewSegmentInformation();

			seginfo2.addNewConnexInformation().addNewConnecDetails()
					.setConnexType("O");

			// 額外的票證價格資訊。
			AdditionalFareQualifierDetailsTypeI farebasisdetails2 = seginfo2
					.addNewFareQualifier().addNewFareBasisDetails();
			farebasisdetails2.setPrimaryCode("Y");
			farebasisdetails2.setFareBasisCode("/GV10/");

			// 行李額資訊。
			BaggageDetailsTypeI bagallowdetails2 = seginfo2
					.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
			bagallowdetails2.setBaggageWeight(new BigInteger("10"));
			bagallowdetails2.setBaggageType("W");
			bagallowdetails2.setMeasureUnit("K");

			// 序號資訊。
			seginfo2.addNewSequenceInformation().addNewSequenceSection()
					.setSequenceNumber(new BigInteger("2"));

		}
		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements with an FHM element (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrInputTicketRequest() {

		// The request holds one data element whose only content is the segment name FHM. It
		// carries no free text, references or ticket data.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is written as the text 10, the same value as the other builders that
		// close with an end action.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		// receivefromdiv is only a local name here. The element carries no RF content.
		receivefromdiv.addNewElementManagementData().setSegmentName("FHM");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Cancel segment ST 1 (PNRXCL)
	 * 
	 * @return PNRCancelDocument
	 */

	public static PNRCancelDocument buildPnrCancelSegmentRequest() {
		// Cancel requests share one shape: an option code, then a CancelElements group that holds
		// an entry type and zero or more element identifiers.
		PNRCancelDocument doc = PNRCancelDocument.Factory.newInstance();
		PNRCancel request = doc.addNewPNRCancel();
		// The option code is the same text used by the other cancel builders.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");

		// Only one CancelElements group is added, and the single element below is its only target.
		CancelPNRElementType type = request.addNewCancelElements();
		// E - 取消由項目編號識別的單一項目。
		type.setEntryType("E");
		// Identifier and number are literals, so this builder always names element ST 1. No
		// ReservationInfo is added, so the message itself names no PNR.
		ElementIdentificationType idtype = type.addNewElement();
		idtype.setIdentifier("ST"); // 区段
		// The number is a BigInteger built from the string 1, as the binding expects for this
		// element.
		idtype.setNumber(new BigInteger("1")); // 编号

		System.out.println(doc);
		return doc;
	}

	/**
	 * Cancel group name action(PNRXCL)
	 * 
	 * @param pnr
	 */
	public static PNRCancelDocument buildPnrCancelGroupPsgNameRequest(String pnr) {
		// This cancel request names the PNR, uses entry type G and lists two fixed PT elements.
		PNRCancelDocument doc = PNRCancelDocument.Factory.newInstance();
		PNRCancel request = doc.addNewPNRCancel();
		// Unlike the segment cancel builder, this one identifies the PNR through ReservationInfo,
		// using the caller's locator as the control number.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");
		// 訂位代碼，以存取現有的 PNR。
		request.addNewReservationInfo().addNewReservation()
				.setControlNumber(pnr);

		// One CancelElements group receives both PT identifiers, in the order 18 then 19.
		CancelPNRElementType type = request.addNewCancelElements();
		// G - 群組
		type.setEntryType("G");
		// Each addNewElement call appends another identifier to the same group. Both numbers are
		// literals, so the caller cannot choose which elements are cancelled.
		ElementIdentificationType idtype = type.addNewElement();
		idtype.setIdentifier("PT");
		idtype.setNumber(new BigInteger("18"));

		idtype = type.addNewElement();
		idtype.setIdentifier("PT");
		idtype.setNumber(new BigInteger("19"));

		System.out.println(doc);
		return doc;
	}

	/**
	 * 現金付款，依 TST (TFOPCQ)
	 * 
	 * @param tstnum
	 */
	public static FOPCreateFormOfPaymentDocument buildFOPFormOfPaymentForGroupCashRequest(
			int tstnum) {
		// This payment builder covers a whole TST in one group, with two methods of payment in
		// sequence.
		FOPCreateFormOfPaymentDocument doc = FOPCreateFormOfPaymentDocument.Factory
				.newInstance();
		FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
		// The transaction code FP is shared by all three payment builders in this class.
		request.addNewTransactionContext().addNewTransactionDetails()
				.setCode("FP");

		// A single FopGroup is added, and the passenger reference below uses type TST with the
		// caller's number rather than a passenger number.
		FopGroup fopgroup = request.addNewFopGroup();
		// The FopReference element is added empty, with no fields set.
		fopgroup.addNewFopReference();
		// psgRef - 付款施加的 TST
		ReferencingDetailsTypeI psgreference = fopgroup
				.addNewPassengerAssociation().addNewPassengerReference();
		psgreference.setType("TST");
		// tstnum is converted to decimal text and then to BigInteger, so a tstnum of 3 gives a
		// reference value of 3.
		psgreference.setValue(new BigInteger(tstnum + ""));

		// Two MopDescription entries go into the same group. Sequence 1 carries code CASH, and
		// sequence 2 carries code MS. Each one is a separate element appended in that order, and
		// each gets its own MopDetails.
		MopDescription mopdesc = fopgroup.addNewMopDescription();
		mopdesc.addNewFopSequenceNumber().addNewSequenceDetails()
				.setNumber("1");
		MopDetails mopdetails = mopdesc.addNewMopDetails();
		mopdetails.addNewFopPNRDetails().addNewFopDetails()
				.setFopCode("CASH");

		// for group cash payment
		mopdesc = fopgroup.addNewMopDescription();
		mopdesc.addNewFopSequenceNumber().addNewSequenceDetails()
				.setNumber("2");
		MopDetails mopdetails2 = mopdesc.addNewMopDetails();
		// mopdetails2 is kept in a variable because the MS entry also needs the free-flow element
		// below. The CASH entry has no such element.
		mopdetails2.addNewFopPNRDetails().addNewFopDetails().setFopCode("MS");

		// The MS entry carries its text in an OldFopFreeflow element with fixed qualifier, source
		// and encoding codes and a fixed free text. No part of it depends on tstnum.
		FreeTextInformationType freetextinfotype2 = mopdetails2
				.addNewOldFopFreeflow();
		FreeTextDetailsType freetextdetiltype2 = freetextinfotype2
				.addNewFreeTextDetails();
		freetextdetiltype2.setTextSubjectQualifier("ZZZ");
		freetextdetiltype2.setSource("M");
		freetextdetiltype2.setEncoding("ZZZ");
		freetextinfotype2.setFreeText("MS-B34100894/TWD0");

		System.out.println(doc);
		return doc;
	}

	/**
	 * 現金付款，每位乘客一組 (TFOPCQ)
	 * 
	 * @param paxnumArry
	 */
	public static FOPCreateFormOfPaymentDocument buildFOPFormOfPaymentForCashRequest(
			int [] paxnumArry) {
		// This variant builds one payment group per passenger instead of one group per TST.
		FOPCreateFormOfPaymentDocument doc = FOPCreateFormOfPaymentDocument.Factory
				.newInstance();
		FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
		// The same transaction code as the TST-based builder is set once for the whole request,
		// outside the loop.
		request.addNewTransactionContext().addNewTransactionDetails()
				.setCode("FP");

		// One FopGroup is built per array entry. For paxnumArry {1, 2} the document holds two
		// groups that reference passengers 1 and 2, each with the same CASH and MS pair. An empty
		// array leaves only the transaction context, and a null array throws NullPointerException
		// at length.
		for(int i =0 ; i< paxnumArry.length;i++){
			int paxnum =paxnumArry[i];
			FopGroup fopgroup = request.addNewFopGroup();
			fopgroup.addNewFopReference();
			// psgRef - 付款施加的乘客
			ReferencingDetailsTypeI psgreference = fopgroup
					.addNewPassengerAssociation().addNewPassengerReference();
			// The reference type is PAX here, where the group builder uses TST, and the value is
			// the passenger number from the array.
			psgreference.setType("PAX");
			psgreference.setValue(new BigInteger(paxnum + ""));

			MopDescription mopdesc = fopgroup.addNewMopDescription();
			// The sequence numbers 1 and 2 are literals inside the loop, so they restart in every
			// group rather than counting across passengers.
			mopdesc.addNewFopSequenceNumber().addNewSequenceDetails()
					.setNumber("1");
			MopDetails mopdetails = mopdesc.addNewMopDetails();
			mopdetails.addNewFopPNRDetails().addNewFopDetails()
					.setFopCode("CASH");

			mopdesc = fopgroup.addNewMopDescription();
			mopdesc.addNewFopSequenceNumber().addNewSequenceDetails()
					.setNumber("2");
			MopDetails mopdetails2 = mopdesc.addNewMopDetails();
			mopdetails2.addNewFopPNRDetails().addNewFopDetails().setFopCode("MS");

			// The MS free-flow element is rebuilt with identical values for every passenger.
			FreeTextInformationType freetextinfotype2 = mopdetails2
					.addNewOldFopFreeflow();
			FreeTextDetailsType freetextdetiltype2 = freetextinfotype2
					.addNewFreeTextDetails();
			freetextdetiltype2.setTextSubjectQualifier("ZZZ");
			freetextdetiltype2.setSource("M");
			freetextdetiltype2.setEncoding("ZZZ");
			freetextinfotype2.setFreeText("MS-B34100894/TWD0");
		}

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create a manual TST for segment 1 (and 2 when trip is 2) and the
	 * comma-separated passenger numbers (TMATCQ)
	 */
	public static TicketCreateManualTSTDocument buildTicketCreateManualGroupTstRequest(
			int trip, String paxNum) {
		TicketCreateManualTSTDocument doc = TicketCreateManualTSTDocument.Factory
				.newInstance();
		// This is the int-and-string overload of the manual group TST. It fixes the segment
		// numbers to 1 and 2 and keeps the comma-separated passenger list.
		TicketCreateManualTST request = doc.addNewTicketCreateManualTST();

		request.addNewTstoption().addNewAttributeDetails()
				.setAttributeType("COM");

		// 參考號列表：區段（S）和旅客（P）。
		ReferenceInfoType referenceinfotype = request.addNewReferenceNumber();
		ReferencingDetailsType referencedetail = referenceinfotype
				.addNewReferenceDetails();
		// Segment 1 is always referenced. Segment 2 is added only when trip equals 2, so a trip of
		// 1, 0 or 3 gives one S entry.
		referencedetail.setType("S");
		referencedetail.setValue("1");

		if (trip == 2) {
			referencedetail = referenceinfotype.addNewReferenceDetails();
			referencedetail.setType("S");
			referencedetail.setValue("2");
		}

		// Passenger numbers follow the same split rules as the string overload: no trimming, and
		// trailing empty fields are dropped. With trip 2 and paxNum 4,5 the list is S1, S2, P4,
		// P5.
		String[] paxNum_spli = paxNum.split(",");

		// 指定乘客編號集合。
		for (int i = 0; i < paxNum_spli.length; i++) {
			referencedetail = referenceinfotype.addNewReferenceDetails();
			referencedetail.setType("P");
			referencedetail.setValue(paxNum_spli[i]);
		}

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrModifyRequest() {
		// The request adds two data elements to an existing booking: an SSR for one fixed
		// passenger, then an RF.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the same text used by the other end-action builders.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// The SSR data element is linked to its passenger only through the ReferenceForDataElement
		// built next.
		DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refdata = ssrfoiddiv
				.addNewReferenceForDataElement();
		// PT - 指定的編號是旅客編號。
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType ssrreference = refdata
				.addNewReference();
		// The reference names passenger 2 only, and the number is fixed in code.
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("2");
		// The service request fields are all literals: type, company, status, quantity and free
		// text. Every message from this builder adds the same SSR content to the same passenger.
		SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv
				.addNewServiceRequest();
		SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
		ssr.setType("FOID"); // 特殊服務
		ssr.setCompanyId("AE"); // 航空公司代碼
		ssr.setStatus("HK"); // 行動/狀態代碼
		ssr.setQuantity(new BigInteger("1")); // 數量
		ssr.addNewFreetext().setStringValue("NIA123456789 TWN"); // 免費文字(ID
																	// Number)

		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		// The RF free text differs from the group builders, but the qualifier and type codes are
		// the shared ones.
		freetextdata3.setLongFreetext("AGT"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Request e-ticket information by ticket number (TATREQ)
	 */
	public static TicketProcessEDocDocument buildTicketProcessEDocRequest(
			String tktno) {
		// A ticket lookup request with one message function and one ticket number.
		TicketProcessEDocDocument doc = TicketProcessEDocDocument.Factory
				.newInstance();
		TicketProcessEDoc request = doc.addNewTicketProcessEDoc();

		request.addNewMsgActionDetails().addNewMessageFunctionDetails()
				.setMessageFunction("131"); // Ticket info request
		// The caller's ticket number is the only lookup key. It goes into DocInfo inside an
		// InfoGroup, and no coupon or passenger data is added.
		request.addNewInfoGroup().addNewDocInfo().addNewDocumentDetails()
				.setNumber(tktno);

		System.out.println(doc);
		return doc;
	}

	/**
	 * Request e-ticket information by ID (TATREQ)
	 */
	public static TicketProcessEDocDocument buildTicketProcessEDocRequestByID(
			String id) {
		// Same message as buildTicketProcessEDocRequest, but the lookup uses a leg and a customer
		// reference instead of a ticket number.
		TicketProcessEDocDocument doc = TicketProcessEDocDocument.Factory
				.newInstance();
		TicketProcessEDoc request = doc.addNewTicketProcessEDoc();

		request.addNewMsgActionDetails().addNewMessageFunctionDetails()
				.setMessageFunction("131"); // Ticket info request, 信息请求

		TravelProductInformation tPinfo = request.addNewLeg();// 起点和目的地，包括日期。
		// Departure date, board point and off point are literals, so every request looks at the
		// same leg. Only the identity number changes between calls.
		tPinfo.addNewFlightDate().setDepartureDate("200316");// 出发日期
		tPinfo.addNewBoardPointDetails().setTrueLocationId("TSA");// 起点
		tPinfo.addNewOffpointDetails().setTrueLocationId("KNH");// 目的地

		ConsumerReferenceIdentification consumerRefidenti = request
				.addNewCustomerReference().addNewCustomerReferences();
		consumerRefidenti.setReferenceQualifier("NI");// 身份证号码
		// The reference number is the text TW joined to id with no separator. An id of 123 becomes
		// TW123, and an id that already starts with TW would be doubled.
		consumerRefidenti.setReferenceNumber("TW" + id);// 证件号码

		System.out.println(doc);
		return doc;
	}

	/**
	 * Cancel the PNR elements with entry type I (PNRXCL)
	 */
	public static PNRCancelDocument buildPnrCancelRequest() {
		// This is the third cancel builder. It sets only the option code and an entry type.
		PNRCancelDocument doc = PNRCancelDocument.Factory.newInstance();
		PNRCancel request = doc.addNewPNRCancel();
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");
		CancelPNRElementType type = request.addNewCancelElements();
		// No Element identifiers are added under CancelElements and no PNR is named. This differs
		// from the segment and group-name cancel builders, which each list at least one element.
		type.setEntryType("I");

		System.out.println(doc);
		return doc;
	}

	/**
	 * List passenger information by flight(PALPRQ)
	 */
	public static PNRListPassengersByFlightDocument buildPnrListPsgByFlightRequest() {
		// The query names one flight on one date and asks for a selected output.
		PNRListPassengersByFlightDocument doc = PNRListPassengersByFlightDocument.Factory
				.newInstance();
		PNRListPassengersByFlightDocument.PNRListPassengersByFlight request = doc
				.addNewPNRListPassengersByFlight();
		// One FlightDateQuery holds the flight identity, the date and the output selection, all
		// built below.
		FlightDateQuery flightdatequery = request.addNewFlightDateQuery();

		// Carrier, flight number, board point and off point are all literals, so the query always
		// targets the same flight.
		FlightDetailsQueryType flightdetailquerytype = flightdatequery
				.addNewFlightIdentification();

		// 市場航空公司。
		flightdetailquerytype.addNewCarrierDetails().setMarketingCarrier("AE");
		// 航班號碼
		flightdetailquerytype.addNewFlightDetails().setFlightNumber(
				new BigInteger("1261"));
		// 出發地。
		flightdetailquerytype.setBoardPoint("TSA");
		// 目的地。
		flightdetailquerytype.setOffPoint("KNH");

		// The flight date is given as separate year, month and day strings. Month and day are
		// written without leading zeros, and the values are text rather than numbers.
		StructuredDateTimeInformationType infotype = flightdatequery
				.addNewDateIdentification();
		// FDD - 航班日期
		infotype.setBusinessSemantic("FDD");
		StructuredDateTimeType datetimetype = infotype.addNewDateTime();
		datetimetype.setYear("2016");
		datetimetype.setMonth("8");
		datetimetype.setDay("19");

		// The output option holds one selection option and a list of element types. Each
		// addNewElementType call appends another ElementType, so HDR comes before SSR.
		OutputSelectionOption outputoption = flightdatequery
				.addNewOutputSelectionOption();
		outputoption.addNewOutputType().addNewSelectionDetails()
				.setOption("IMG");
		com.dalrotia.xml.palprq_14_1_1a.ElementManagementSegmentType segmenttype = outputoption
				.addNewElementType();
		// HDR（標題項目）
		segmenttype.setSegmentName("HDR");

		// segmenttype is reassigned to the second element type. The HDR element added before it
		// remains in the list.
		segmenttype = outputoption.addNewElementType();
		segmenttype.setSegmentName("SSR");

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements: add the passenger names of a group with OSI
	 * elements (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestAddGroupName() {
		// Builds a name-list message for twenty travellers. Each traveller is numbered by a
		// running counter, and from the eleventh traveller on each one gets an OS data element
		// tied to it by the same number.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is set here through addOptionCode with a BigInteger, while the other
		// PNRADD builders create an OptionCode element and set its text.
		request.addNewPnrActions().addOptionCode(new BigInteger("10"));
		DataElementsMaster dataElementsMaster = request
				.addNewDataElementsMaster();
		// The marker is added before any data element, as in the other builders that use a
		// DataElementsMaster.
		dataElementsMaster.addNewMarker1();

		// paxCount numbers the NM elements and links each OS element to its traveller. The first
		// ten travellers use paxCount++ directly in their reference, take the numbers 1 to 10 and
		// leave paxCount at 11.
		int paxCount = 1;

		// add passenger
		TravellerInfo travellerinfo = request.addNewTravellerInfo();

		// Each traveller is a TravellerInfo with an NM element carrying a PR reference, plus an
		// enhanced name whose quantity is 1. The blocks below repeat this layout for every
		// traveller and differ only in the given name and the number.
		ElementManagementSegmentType elementMpsg = travellerinfo
				.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType reference = elementMpsg
				.addNewReference();
		// The post-increment writes the current value before adding one. This first traveller gets
		// 1 and paxCount becomes 2.
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		EnhancedPassengerData enhancedpsgdata = travellerinfo
				.addNewEnhancedPassengerData();

		EnhancedTravellerInformationType enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		TravellerNameInfoType travellernameinfo = enhancedtravelinfotype
				.addNewTravellerNameInfo();
		// A quantity of 1 per name entry means each TravellerInfo describes exactly one person.
		travellernameinfo.setQuantity(new BigInteger("1"));

		TravellerNameDetailsType namedetailtype = enhancedtravelinfotype
				.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離一");

		// travellerinfo and the other locals are reassigned for the next traveller. The previous
		// TravellerInfo stays in the request because addNewTravellerInfo appended it. This
		// traveller gets 2.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離二");

		// Traveller 3. The same pattern continues through traveller 10, and each block advances
		// paxCount by one.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離三");

		// Traveller 4. The variables are reused again, and the earlier entries are unaffected.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離四");

		// Traveller 5. Its reference is taken from paxCount, which is 5 at this point.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離五");

		// Traveller 6.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離六");

		// Traveller 7.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離七");

		// Traveller 8.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離八");

		// Traveller 9.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離九");

		// Traveller 10. The post-increment leaves paxCount at 11 for the next block.
		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount++ + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("離十");

		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		// From here the scheme changes. The NM reference reads paxCount without incrementing, so
		// this traveller gets 11. The OS element below then uses paxCount++, which points it at
		// the same 11 and only afterwards moves the counter to 12.
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("童一");

		/*
		 * CHD START: each passenger below gets an OS element referencing it
		 */
		DataElementsIndiv osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		// The OS element is a data element under dataElementsMaster, not part of the
		// TravellerInfo. It is linked to its traveller only through the PR reference set at the
		// end of this block.
		ElementManagementSegmentType elemandata = osiDiv
				.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		LongFreeTextType freetextdata = osiDiv.addNewFreetextData();
		// The free text is a fixed string. The subject qualifier, status, company and type codes
		// below are repeated unchanged in every OS element of this method.
		freetextdata.setLongFreetext("CHD DOB 2005/12/30");
		FreeTextQualificationType refftextdetail = freetextdata
				.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType osiRef = osiDiv
				.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		// String.valueOf(paxCount++) writes the number the traveller above just received, then
		// advances the counter. NM and OS references stay equal only while each traveller block
		// sets its NM reference before its OS reference in this order.
		osiRef.setNumber(String.valueOf(paxCount++));

		// second
		travellerinfo = request.addNewTravellerInfo();
		// TravellerInfo entries go to the request and OS entries go to the master. Although the
		// code interleaves them, all NM elements are siblings under the request and all OS
		// elements are siblings under the master. This traveller and its OS both use 12.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("童二");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("CHD DOB 2005/11/30");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// third
		travellerinfo = request.addNewTravellerInfo();
		// Third traveller of this part, number 13, with an OS element that references 13.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("童三");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("CHD DOB 2005/10/30");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// fourth
		travellerinfo = request.addNewTravellerInfo();
		// Fourth traveller of this part, number 14, with an OS element that references 14.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("童四");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("CHD DOB 2005/09/30");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		/*
		 * CHD END
		 */

		/*
		 * AGD START
		 */
		// fifth
		travellerinfo = request.addNewTravellerInfo();
		// The next six travellers use the same NM plus OS pairing with different fixed free texts.
		// This one is number 15.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("老一");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("AGD DOB 1945/02/30");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// sixth
		travellerinfo = request.addNewTravellerInfo();
		// Number 16, with an OS element that references 16.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("老二");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("AGD DOB 1945/01/30");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// seventh
		travellerinfo = request.addNewTravellerInfo();
		// Number 17. From this traveller on, the OS free text changes to another fixed form, still
		// one element per traveller.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("心一");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("SB ID/A123456789");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// eighth
		travellerinfo = request.addNewTravellerInfo();
		// Number 18, with an OS element that references 18.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("心二");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("SB ID/A100000002");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// ninth
		travellerinfo = request.addNewTravellerInfo();
		// Number 19, with an OS element that references 19.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("陪一");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("AT ID/A200000003");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		// tenth
		travellerinfo = request.addNewTravellerInfo();
		// Number 20 is the last traveller. After its OS element paxCount is 21, and nothing reads
		// it again.
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber(paxCount + "");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("員");
		namedetailtype.setGivenName("陪二");

		osiDiv = dataElementsMaster.addNewDataElementsIndiv();
		elemandata = osiDiv.addNewElementManagementData();
		elemandata.setSegmentName("OS"); // 區段標記。
		freetextdata = osiDiv.addNewFreetextData();
		freetextdata.setLongFreetext("AT ID/A200000004");
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setStatus("A");
		refftextdetail.setCompanyId("AE");
		refftextdetail.setType("28"); // 代碼\識別碼
		osiRef = osiDiv.addNewReferenceForDataElement().addNewReference();
		osiRef.setQualifier("PR");
		osiRef.setNumber(String.valueOf(paxCount++));

		/*
		 * AGD END
		 */

		DataElementsIndiv receivefromdiv = dataElementsMaster
				.addNewDataElementsIndiv();
		// The RF element is appended last to the same master, so it follows all ten OS elements.
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("agent"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements: FE endorsements and FT tour codes for fixed
	 * passenger and segment references (PNRADD)
	 * 
	 * @param paxnumArry not used
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestPnrENnTourcodeForB2BGroup(
			int paxnumArry[]){
		// This overload attaches FE and FT elements to fixed passenger and segment pairs through
		// ReferenceForDataElement, with no values taken from the array argument.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the text 0, while the no-argument overload of the same name writes
		// 11.
		request.addNewPnrActions().addNewOptionCode().setStringValue("0");
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// 訂位要素管理資料。
		DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
		// Every FE element in this method gets OT number 1. The FT elements further down carry no
		// OT reference at all.
		ElementManagementSegmentType enmanagedata = endiv
				.addNewElementManagementData();
		// 區段標記。
		enmanagedata.setSegmentName("FE");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType enreference = enmanagedata
				.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		// ReferenceForDataElement lists what the element applies to. PT entries name passengers
		// and ST entries name segments, all appended to one refdata in the order written. This
		// first FE covers passengers 1 to 4 on segments 1 and 2.
		com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refdata = endiv
				.addNewReferenceForDataElement();
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("PT");// PT - 指定的編號是旅客編號。
		ssrreference.setNumber("1");

		ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("2");

		ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");

		ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("4");

		ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");
		ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		// The fare element gets a fixed indicator, passenger type and endorsement text, and these
		// apply to every reference listed above.
		FareElementsType fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");

		fareelement.setFreetextLong("INVALID ON EMBARGO DATE VLD 1YR FM DATE OF ISU");

		// The second FE applies only to passenger 3 on segment 1 and carries its own endorsement
		// text.
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		enreference = enmanagedata.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		// The new refdata belongs to the new endiv. The references added to the first FE are not
		// shared with this one.
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");

		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");

		fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");
		fareelement.setFreetextLong("VALID 1YR FM DATE OF ISU CHILDREN");

		// 訂位要素管理資料。
		endiv = dataMaster.addNewDataElementsIndiv();
		// The third FE applies to passenger 3 on segment 2. A tour code is also attached to this
		// same data element, so it carries both a fare element and a tour code.
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		enreference = enmanagedata.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");

		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");
		fareelement.setFreetextLong("NONENABLED CHILDREN");

		// 旅遊代碼
		TourCodeType tourcode = endiv.addNewTourCode();
		// The tour code here is free-format, and its text matches the FT entries below that
		// reference segment 1.
		tourcode.setPassengerType("PAX");
		FreeFormatTourCodeType freeformatedtour = tourcode
				.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L02#DN0110259L");

		// 訂位要素管理資料。
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		// The three FT elements each get one PT and one ST reference. The pairs are passenger 3 on
		// segment 1, passenger 2 on segment 2 and passenger 3 on segment 2.
		enmanagedata.setSegmentName("FT");
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");

		tourcode = endiv.addNewTourCode();
		tourcode.setPassengerType("PAX");
		freeformatedtour = tourcode.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		// The tour code texts differ by segment: the segment 1 entry uses one text and both
		// segment 2 entries share another.
		freeformatedtour.setFreetext("L02#DN0110259L");

		// 訂位要素管理資料。
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FT");
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("2");

		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		tourcode = endiv.addNewTourCode();
		tourcode.setPassengerType("PAX");
		freeformatedtour = tourcode.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L12#DN0110259L");

		// 訂位要素管理資料。
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FT");
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");

		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		tourcode = endiv.addNewTourCode();
		tourcode.setPassengerType("PAX");
		freeformatedtour = tourcode.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L12#DN0110259L");

		// The RF element closes the list, here with the free text B2C.
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("B2C"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements: an FE endorsement and an FT net remit tour code for
	 * each passenger (PNRADD)
	 * 
	 * @param paxnumArry passenger numbers
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestPnrENnTourcodeForB2B(
			int paxnumArry[]) {
		// Builds one FE and one FT element per passenger in the array, each referencing only that
		// passenger, and ends with one RF element.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the text 0, the same value as the other builders that add elements
		// without ending.
		request.addNewPnrActions().addNewOptionCode().setStringValue("0");
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// 訂位要素管理資料。
		for (int i = 0; i < paxnumArry.length; i++) {

			// Each passenger gets two data elements in a row, FE then FT, both referencing it by
			// PT. For {2, 3} the order is FE 2, FT 2, FE 3, FT 3, then RF. An empty array leaves
			// only the RF element, and a null array throws NullPointerException at length.
			DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
			ElementManagementSegmentType enmanagedata = endiv
					.addNewElementManagementData();
			// 區段標記。
			enmanagedata.setSegmentName("FE");

			com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refdata = endiv
					.addNewReferenceForDataElement();
			com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType ssrreference = refdata
					.addNewReference();
			ssrreference.setQualifier("PT");// PT - 指定的編號是旅客編號。
			// The int passenger number becomes text by concatenation with an empty string, so 2
			// becomes the string 2.
			ssrreference.setNumber(paxnumArry[i] + "");

			FareElementsType fareelement = endiv.addNewFareElement();
			fareelement.setGeneralIndicator("E");
			fareelement.setPassengerType("PAX");

			// The endorsement text is the same for every passenger.
			fareelement.setFreetextLong("INVALID ON EMBARGO DATE VLD 1YR FM DATE OF ISU");

			// No OT and no ST references are set in this loop, so these elements name passengers
			// only and no segments.
			endiv = dataMaster.addNewDataElementsIndiv();
			enmanagedata = endiv.addNewElementManagementData();

			enmanagedata.setSegmentName("FT");

			refdata = endiv.addNewReferenceForDataElement();
			ssrreference = refdata.addNewReference();
			ssrreference.setQualifier("PT");
			ssrreference.setNumber(paxnumArry[i] + "");

			TourCodeType tourcode = endiv.addNewTourCode();
			tourcode.setPassengerType("PAX");
			// The tour code is a net remit entry with a fixed indicator and text, not the
			// free-format kind used by the other tour code builders.
			NetRemitTourCodeType netremittourcode = tourcode.addNewNetRemit();
			netremittourcode.setIndicator("C");
			netremittourcode.setFreetext("TEST TRAVEL");

		}

		// RF is added after the loop, so it appears exactly once whatever the array length.
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("B2B"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements: FE endorsements and FT tour codes (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestPnrENnTourcode() {
		// Builds four FE elements and three FT elements for fixed passenger and segment pairs,
		// then an RF element.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the text 0.
		request.addNewPnrActions().addNewOptionCode().setStringValue("0");
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// 訂位要素管理資料。
		DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
		ElementManagementSegmentType enmanagedata = endiv
				.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType enreference = enmanagedata
				.addNewReference();
		// Each FE in this method gets OT number 1, as in the int-array group overload.
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		// The four FE elements cover the pairs passenger 2 on segment 1, passenger 2 on segment 2,
		// passenger 3 on segment 1 and passenger 3 on segment 2. Each pair has its own fixed
		// endorsement text.
		com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refdata = endiv
				.addNewReferenceForDataElement();
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("2");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");

		FareElementsType fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");
		fareelement.setFreetextLong("INVALID ON EMBARGO DATE VLD 1YR FM DATE OF ISU");

		// The second FE, for passenger 2 on segment 2, reuses the local variables. The first FE
		// stays in the master.
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		enreference = enmanagedata.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("2");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");
		fareelement.setFreetextLong("INVLD ON EMBARGO DATE.TKT VLD BFR 2015/12/31");

		// The third FE, for passenger 3 on segment 1.
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		enreference = enmanagedata.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");

		fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");
		fareelement.setFreetextLong("VALID 1YR FM DATE OF ISU CHILDREN");

		// The fourth FE, for passenger 3 on segment 2, also receives the tour code below.
		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FE");
		enreference = enmanagedata.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");
		fareelement.setFreetextLong("NONENABLED CHILDREN");

		// 旅遊代碼
		TourCodeType tourcode = endiv.addNewTourCode();
		// The tour code is added to the fourth FE element, so that data element carries both a
		// fare element and a free-format tour code.
		tourcode.setPassengerType("PAX");
		FreeFormatTourCodeType freeformatedtour = tourcode
				.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L02#DN0110259L");

		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		// Three FT elements follow, for passenger 3 on segment 1, passenger 2 on segment 2 and
		// passenger 3 on segment 2. This is the same FT list as in the int-array overload of
		// buildPnrMultiElementsRequestPnrENnTourcodeForB2BGroup.
		enmanagedata.setSegmentName("FT");
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");

		tourcode = endiv.addNewTourCode();
		tourcode.setPassengerType("PAX");
		freeformatedtour = tourcode.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L02#DN0110259L");

		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FT");
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("2");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		tourcode = endiv.addNewTourCode();
		tourcode.setPassengerType("PAX");
		freeformatedtour = tourcode.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L12#DN0110259L");

		endiv = dataMaster.addNewDataElementsIndiv();
		enmanagedata = endiv.addNewElementManagementData();
		enmanagedata.setSegmentName("FT");
		refdata = endiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PT");
		ssrreference.setNumber("3");
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");

		tourcode = endiv.addNewTourCode();
		tourcode.setPassengerType("PAX");
		freeformatedtour = tourcode.addNewFreeFormatTour();
		freeformatedtour.setIndicator("FF");
		freeformatedtour.setFreetext("L12#DN0110259L");

		// The closing RF element uses the free text B2C.
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("B2C"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Group booking: itinerary, group name, contacts, SSR GRPF and remarks
	 * (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestGroupBooking() {
		// Builds a group booking in one message: two segments, one group name, contact, RF and TK
		// elements, SSR entries per segment, and two remarks.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the text 10.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");

		// OriginDestinationDetails holds the overall origin and destination plus one ItineraryInfo
		// per segment. Two ItineraryInfo entries are added, numbered 1 and 2 by their SR
		// references.
		OriginDestinationDetails orgdestdetails = request
				.addNewOriginDestinationDetails();
		// origindest - 行程的起點和終點城市/機場。
		com.dalrotia.xml.pnradd_14_1_1a.OriginAndDestinationDetailsTypeI origindest = orgdestdetails
				.addNewOriginDestination();
		origindest.setOrigin("TSA");
		origindest.setDestination("MZG");

		ItineraryInfo itininfo = orgdestdetails.addNewItineraryInfo();
		ElementManagementSegmentType elemanitin = itininfo
				.addNewElementManagementItinerary();
		// 區段標記。
		elemanitin.setSegmentName("AIR");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType segreference = elemanitin
				.addNewReference();
		// The SR reference gives the segment its number within this message, and the SSR entries
		// further down refer to segments by these same numbers through ST.
		segreference.setQualifier("SR");

		segreference.setNumber("1");

		// airauxitin - 航空行程。
		AirAuxItinerary airauxitin = itininfo.addNewAirAuxItinerary();
		TravelProductInformationType travelproduct = airauxitin
				.addNewTravelProduct();
		travelproduct.addNewProduct().setDepDate("201215"); // depDate -
															// 出發日期。
		travelproduct.addNewBoardpointDetail().setCityCode("TSA");
		travelproduct.addNewOffpointDetail().setCityCode("MZG");
		// Company, flight identification and class of service are set on the travel product. Both
		// segments use the same class letter and company.
		travelproduct.addNewCompany().setIdentification("AE");
		ProductIdentificationDetailsTypeI proddetails = travelproduct
				.addNewProductDetails();
		proddetails.setIdentification("365");
		proddetails.setClassOfService("G");

		// The business function is a fixed code and is repeated for the second segment.
		airauxitin.addNewMessageAction().addNewBusiness().setFunction("1");

		// The related product carries the seat quantity and the SG status. The quantity 20 matches
		// the quantity on the NG element below, but the two are separate literals, so changing one
		// does not change the other.
		RelatedProductInformationTypeI relatedproduct = airauxitin
				.addNewRelatedProduct();
		// 指定乘客人數。
		relatedproduct.setQuantity(new BigInteger("20"));
		// SG - 群組訂位。
		relatedproduct.setStatus("SG");

		// The selection option is a fixed code, and the second segment uses the same one.
		airauxitin.addNewSelectionDetailsAir().addNewSelection().setOption("P10");

		// The second ItineraryInfo swaps board and off points, uses the next flight identification
		// and has SR number 2. Its other fields repeat the first segment.
		itininfo = orgdestdetails.addNewItineraryInfo();
		elemanitin = itininfo.addNewElementManagementItinerary();
		elemanitin.setSegmentName("AIR");
		segreference = elemanitin.addNewReference();
		segreference.setQualifier("SR");
		segreference.setNumber("2");

		airauxitin = itininfo.addNewAirAuxItinerary();
		travelproduct = airauxitin.addNewTravelProduct();
		travelproduct.addNewProduct().setDepDate("251215"); // depDate -
															// 出發日期。
		travelproduct.addNewBoardpointDetail().setCityCode("MZG");
		travelproduct.addNewOffpointDetail().setCityCode("TSA");
		travelproduct.addNewCompany().setIdentification("AE");
		proddetails = travelproduct.addNewProductDetails();
		proddetails.setIdentification("366");
		proddetails.setClassOfService("G");

		airauxitin.addNewMessageAction().addNewBusiness().setFunction("1");

		relatedproduct = airauxitin.addNewRelatedProduct();
		relatedproduct.setQuantity(new BigInteger("20"));
		relatedproduct.setStatus("SG");

		airauxitin.addNewSelectionDetailsAir().addNewSelection().setOption("P10");

		// add group name
		TravellerInfo travellerinfo = request.addNewTravellerInfo();

		ElementManagementSegmentType elementMpsg = travellerinfo
				.addNewElementManagementPassenger();
		// The group name uses segment name NG and the plain PassengerData structure, not the
		// enhanced name structure used for individual names in
		// buildPnrMultiElementsRequestAddGroupName.
		elementMpsg.setSegmentName("NG");

		PassengerData psgdata = travellerinfo.addNewPassengerData();
		TravellerInformationTypeI travellerinfomation = psgdata
				.addNewTravellerInformation();
		TravellerSurnameInformationTypeI traveller = travellerinfomation
				.addNewTraveller();
		traveller.setSurname("TEST GROUP");
		// Qualifier G and quantity 20 mark the surname as a group name covering twenty seats.
		traveller.setQualifier("G");
		traveller.setQuantity(new BigInteger("20"));

		// The data elements are appended in this order: two phone entries, an email entry, RF, a
		// TK element, two SSR entries and two remarks.
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// phone number
		DataElementsIndiv phonediv = dataMaster.addNewDataElementsIndiv();
		ElementManagementSegmentType elemandata = phonediv
				.addNewElementManagementData();
		elemandata.setSegmentName("AP"); // 區段標記。
		LongFreeTextType freetextdata = phonediv.addNewFreetextData();
		freetextdata.setLongFreetext("0900000001 USER"); // 文字項目
		FreeTextQualificationType refftextdetail = freetextdata
				.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		// The free-text type code sets the kind of contact. This phone uses 7, the next phone uses
		// 6, and the email uses P02.
		refftextdetail.setType("7");

		phonediv = dataMaster.addNewDataElementsIndiv();
		elemandata = phonediv.addNewElementManagementData();
		elemandata.setSegmentName("AP"); // 區段標記。
		freetextdata = phonediv.addNewFreetextData();
		freetextdata.setLongFreetext("20000000 AGT"); // 文字項目
		refftextdetail = freetextdata.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setType("6");

		// email
		DataElementsIndiv emaildiv = dataMaster.addNewDataElementsIndiv();
		emaildiv.addNewElementManagementData().setSegmentName("AP"); // AP:
																		// 聯絡元素
		LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
		freetextdata2.setLongFreetext("agent@mail.example"); // 文字項目
		FreeTextQualificationType refftextdetail2 = freetextdata2
				.addNewFreetextDetail();
		refftextdetail2.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail2.setType("P02");

		// received from
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("AGT"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		// The TK element sets only its indicator and no date or time.
		// buildPnrMultiElementsRequestAddOtherEOT sets a TL indicator together with both.
		DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK"); // TK:
																	// 票証元素
		tkokdiv.addNewTicketElement().addNewTicket().setIndicator("OK");

		// 特殊服務文字。
		DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		// One SSR is added per segment, referenced by ST 1 and ST 2. Both have the same type,
		// company and text, and neither sets a status or quantity.
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refdata = ssrfoiddiv
				.addNewReferenceForDataElement();
		// ST - 指定的編號是區段編號。
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("1");
		SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv
				.addNewServiceRequest();
		SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
		// GRPF - 團體費率。
		ssr.setType("GRPF");
		ssr.setCompanyId("AE");
		ssr.addNewFreetext().setStringValue("GROUP FARE"); // freetext

		// The second SSR mirrors the first but points at segment 2.
		ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		refdata = ssrfoiddiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("ST");
		ssrreference.setNumber("2");
		servicerequest = ssrfoiddiv.addNewServiceRequest();
		ssr = servicerequest.addNewSsr();
		ssr.setType("GRPF");
		ssr.setCompanyId("AE");
		ssr.addNewFreetext().setStringValue("GROUP FARE"); // freetext

		DataElementsIndiv remarkdiv = dataMaster.addNewDataElementsIndiv();
		// Two RM elements are appended, each with a structured remark of type RM and a fixed free
		// text.
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		MiscellaneousRemarkType210664C extremark = remarkdiv
				.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM"); // type
		extremark.setFreetext("nn psgr nms b4 2015/09/15");

		remarkdiv = dataMaster.addNewDataElementsIndiv();
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		extremark = remarkdiv.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM"); // type
		extremark.setFreetext("nn tkt nms b4 2015/09/20");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Add itinerary (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestFlight() {
		// Builds an itinerary-only message with two segments.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// With no DataElementsMaster, no marker, contacts or RF element are sent. The message
		// carries only the option code and the itinerary.
		request.addNewPnrActions().addNewOptionCode().setStringValue("0");

		OriginDestinationDetails orgdestdetails = request
				.addNewOriginDestinationDetails();
		// origindest - 行程的起點和終點城市/機場。
		com.dalrotia.xml.pnradd_14_1_1a.OriginAndDestinationDetailsTypeI origindest = orgdestdetails
				.addNewOriginDestination();
		origindest.setOrigin("TSA");
		origindest.setDestination("KNH");

		ItineraryInfo itininfo = orgdestdetails.addNewItineraryInfo();
		ElementManagementSegmentType elemanitin = itininfo
				.addNewElementManagementItinerary();
		// 區段標記。
		elemanitin.setSegmentName("AIR");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType segreference = elemanitin
				.addNewReference();
		segreference.setQualifier("SR");

		segreference.setNumber("1");

		// airauxitin - 航空行程。
		AirAuxItinerary airauxitin = itininfo.addNewAirAuxItinerary();
		TravelProductInformationType travelproduct = airauxitin
				.addNewTravelProduct();
		travelproduct.addNewProduct().setDepDate("201115"); // depDate -
															// 出发日期。
		travelproduct.addNewBoardpointDetail().setCityCode("TSA");
		travelproduct.addNewOffpointDetail().setCityCode("KNH");
		travelproduct.addNewCompany().setIdentification("AE");
		ProductIdentificationDetailsTypeI proddetails = travelproduct
				.addNewProductDetails();
		// Flight identification, class and the quantity of 2 below are literals. The second
		// segment reverses the cities and uses the next flight identification.
		proddetails.setIdentification("1261");
		proddetails.setClassOfService("Y");

		airauxitin.addNewMessageAction().addNewBusiness().setFunction("1");

		RelatedProductInformationTypeI relatedproduct = airauxitin
				.addNewRelatedProduct();
		// 指定乘客人数。
		relatedproduct.setQuantity(new BigInteger("2"));
		// The status is NN here, where the group booking uses SG.
		relatedproduct.setStatus("NN");

		airauxitin.addNewSelectionDetailsAir().addNewSelection().setOption("P10");

		// The second segment is numbered 2 through its SR reference, with the same company and
		// class as the first.
		itininfo = orgdestdetails.addNewItineraryInfo();
		elemanitin = itininfo.addNewElementManagementItinerary();
		elemanitin.setSegmentName("AIR");
		segreference = elemanitin.addNewReference();
		segreference.setQualifier("SR");
		segreference.setNumber("2");

		airauxitin = itininfo.addNewAirAuxItinerary();
		travelproduct = airauxitin.addNewTravelProduct();
		travelproduct.addNewProduct().setDepDate("251115"); // depDate -
															// 出发日期。
		travelproduct.addNewBoardpointDetail().setCityCode("KNH");
		travelproduct.addNewOffpointDetail().setCityCode("TSA");
		travelproduct.addNewCompany().setIdentification("AE");
		proddetails = travelproduct.addNewProductDetails();
		proddetails.setIdentification("1262");
		proddetails.setClassOfService("Y");

		airauxitin.addNewMessageAction().addNewBusiness().setFunction("1");

		relatedproduct = airauxitin.addNewRelatedProduct();
		relatedproduct.setQuantity(new BigInteger("2"));
		relatedproduct.setStatus("NN");

		airauxitin.addNewSelectionDetailsAir().addNewSelection().setOption("P10");

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements: passengers, contacts, TK, SSR and remark elements
	 * (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestAddOtherEOT() {
		// Builds two named passengers followed by contact, RF, TK, four SSR and one remark
		// elements.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the text 10.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");

		// add passenger
		TravellerInfo travellerinfo = request.addNewTravellerInfo();

		ElementManagementSegmentType elementMpsg = travellerinfo
				.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType reference = elementMpsg
				.addNewReference();
		// Passenger references are the literals 1 and 2, not counted. The SSR entries below refer
		// back to them with the same PR qualifier and numbers, so changing a number here means
		// changing the matching SSR reference too.
		reference.setNumber("1");
		reference.setQualifier("PR");

		EnhancedPassengerData enhancedpsgdata = travellerinfo
				.addNewEnhancedPassengerData();

		EnhancedTravellerInformationType enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		TravellerNameInfoType travellernameinfo = enhancedtravelinfotype
				.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));
		// Both passengers get traveller type ADT and quantity 1, so each TravellerInfo describes
		// one person.
		travellernameinfo.setType("ADT");

		TravellerNameDetailsType namedetailtype = enhancedtravelinfotype
				.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("王");
		namedetailtype.setGivenName("測試");

		travellerinfo = request.addNewTravellerInfo();
		elementMpsg = travellerinfo.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		reference = elementMpsg.addNewReference();
		reference.setNumber("2");
		reference.setQualifier("PR");

		enhancedpsgdata = travellerinfo.addNewEnhancedPassengerData();
		enhancedtravelinfotype = enhancedpsgdata
				.addNewEnhancedTravellerInformation();
		travellernameinfo = enhancedtravelinfotype.addNewTravellerNameInfo();
		travellernameinfo.setQuantity(new BigInteger("1"));
		travellernameinfo.setType("ADT");

		namedetailtype = enhancedtravelinfotype.addNewOtherPaxNamesDetails();
		namedetailtype.setSurname("王");
		namedetailtype.setGivenName("兒童");

		// The master and its marker are added after the travellers. Phone, email, RF, TK, four SSR
		// entries and one remark then follow in that order.
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// phone number
		DataElementsIndiv phonediv = dataMaster.addNewDataElementsIndiv();
		ElementManagementSegmentType elemandata = phonediv
				.addNewElementManagementData();
		elemandata.setSegmentName("AP"); // 區段標記。
		LongFreeTextType freetextdata = phonediv.addNewFreetextData();
		freetextdata.setLongFreetext("0999999999"); // 文字項目
		FreeTextQualificationType refftextdetail = freetextdata
				.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		// The phone entry uses type 7 and the email entry below uses P02, the same codes as in the
		// group booking.
		refftextdetail.setType("7");

		// email
		DataElementsIndiv emaildiv = dataMaster.addNewDataElementsIndiv();
		emaildiv.addNewElementManagementData().setSegmentName("AP"); // AP:
																		// 聯絡元素
		LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
		freetextdata2.setLongFreetext("agent@mail.example"); // 文字項目
		FreeTextQualificationType refftextdetail2 = freetextdata2
				.addNewFreetextDetail();
		refftextdetail2.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail2.setType("P02");

		// received from
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("agent"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		// 開票時限
		DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		// This TK element uses indicator TL together with a date and a time string. The other TK
		// elements in this class use indicator OK with neither.
		tkokdiv.addNewElementManagementData().setSegmentName("TK"); // TK:
																	// 票証元素
		TicketInformationType ticket = tkokdiv.addNewTicketElement()
				.addNewTicket();
		ticket.setIndicator("TL");
		ticket.setDate("201015");
		ticket.setTime("1200");

		// 特殊服務文字。
		DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		// Four SSR entries alternate between passengers 1 and 2. The first two have type FOID with
		// status and quantity, and the last two have type OTHS with free text only.
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		com.dalrotia.xml.pnradd_14_1_1a.ReferenceInfoType refdata = ssrfoiddiv
				.addNewReferenceForDataElement();
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType ssrreference = refdata
				.addNewReference();
		ssrreference.setQualifier("PR");
		ssrreference.setNumber("1");
		SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv
				.addNewServiceRequest();
		SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
		ssr.setType("FOID");
		ssr.setCompanyId("AE");
		ssr.setStatus("HK"); // actionCode
		ssr.setQuantity(new BigInteger("1")); // numberOfUnits
		ssr.addNewFreetext().setStringValue("NIA123456789 TWN"); // freetext

		// The second FOID entry references passenger 2 and carries its own fixed free text.
		ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		refdata = ssrfoiddiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PR");
		ssrreference.setNumber("2");
		servicerequest = ssrfoiddiv.addNewServiceRequest();
		ssr = servicerequest.addNewSsr();
		ssr.setType("FOID");
		ssr.setCompanyId("AE");
		ssr.setStatus("HK");
		ssr.setQuantity(new BigInteger("1"));
		ssr.addNewFreetext().setStringValue("PP46123467825 OTH"); // freetext

		// The OTHS entries set no status or quantity, only type, company and free text.
		ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		refdata = ssrfoiddiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PR");
		ssrreference.setNumber("1");
		servicerequest = ssrfoiddiv.addNewServiceRequest();
		ssr = servicerequest.addNewSsr();
		ssr.setType("OTHS");
		ssr.setCompanyId("AE");
		ssr.addNewFreetext().setStringValue("AGD DOB 1945-06-06"); // freetext

		ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");
		refdata = ssrfoiddiv.addNewReferenceForDataElement();
		ssrreference = refdata.addNewReference();
		ssrreference.setQualifier("PR");
		ssrreference.setNumber("2");
		servicerequest = ssrfoiddiv.addNewServiceRequest();
		ssr = servicerequest.addNewSsr();
		ssr.setType("OTHS");
		ssr.setCompanyId("AE");
		ssr.addNewFreetext().setStringValue("CHD DOB 2006-04-04"); // freetext

		DataElementsIndiv remarkdiv = dataMaster.addNewDataElementsIndiv();
		// A single remark of type RM with the free text B2C closes the data elements.
		remarkdiv.addNewElementManagementData().setSegmentName("RM");
		MiscellaneousRemarkType210664C extremark = remarkdiv
				.addNewExtendedRemark().addNewStructuredRemark();
		extremark.setType("RM"); // type
		extremark.setFreetext("B2C");

		System.out.println(doc);
		return doc;
	}

	/**
	 * pnrAddMultiElements with the given option code and an RF element
	 * (PNRADD)
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestRF(
			String actioncode) {
		// Builds a message that holds only an RF element under the option code given by the
		// caller.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// actioncode is copied unchanged as the OptionCode text. It is the only value the caller
		// controls, so the caller picks the option while the RF content stays fixed.
		request.addNewPnrActions().addNewOptionCode()
				.setStringValue(actioncode);
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// receive by
		DataElementsIndiv receivefromdiv = dataMaster
				.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
		// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		// The RF free text B2C is the same one used by the B2B-group and tour-code builders.
		freetextdata3.setLongFreetext("B2C"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create a PNR
	 * 
	 * @return PNRAddMultiElementsDocument
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestStart() {

		// Builds one passenger, one segment and a set of data elements in a single message.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// The option code is the text 0.
		request.addNewPnrActions().addNewOptionCode().setStringValue("0");

		// add passenger
		TravellerInfo travellerinfo = request.addNewTravellerInfo();

		ElementManagementSegmentType elementMpsg = travellerinfo
				.addNewElementManagementPassenger();
		elementMpsg.setSegmentName("NM");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType reference = elementMpsg
				.addNewReference();
		reference.setNumber("1");
		reference.setQualifier("PR");

		// The name uses plain PassengerData, with the surname on Traveller and the first name on
		// Passenger. It does not use the enhanced name structure of the group builders.
		PassengerData psgdata = travellerinfo.addNewPassengerData();
		TravellerInformationTypeI travellerinfomation = psgdata
				.addNewTravellerInformation();
		TravellerSurnameInformationTypeI traveller = travellerinfomation
				.addNewTraveller();
		traveller.setSurname("SAMPLE");
		TravellerDetailsTypeI passenger = travellerinfomation.addNewPassenger();
		passenger.setFirstName("TESTER");

		OriginDestinationDetails orgdestdetails = request
				.addNewOriginDestinationDetails();
		// origindest - 行程的起點和終點城市/機場。
		com.dalrotia.xml.pnradd_14_1_1a.OriginAndDestinationDetailsTypeI origindest = orgdestdetails
				.addNewOriginDestination();
		// The overall origin and destination repeat the board and off points of the single segment
		// below.
		origindest.setOrigin("TSA");
		origindest.setDestination("KNH");

		ItineraryInfo itininfo = orgdestdetails.addNewItineraryInfo();
		ElementManagementSegmentType elemanitin = itininfo
				.addNewElementManagementItinerary();
		// 區段標記。
		elemanitin.setSegmentName("AIR");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType segreference = elemanitin
				.addNewReference();
		segreference.setQualifier("SR");

		segreference.setNumber("1");

		// airauxitin - 航空行程。
		AirAuxItinerary airauxitin = itininfo.addNewAirAuxItinerary();
		TravelProductInformationType travelproduct = airauxitin
				.addNewTravelProduct();
		travelproduct.addNewProduct().setDepDate("200815"); // depDate -
															// 出发日期。
		travelproduct.addNewBoardpointDetail().setCityCode("TSA");
		travelproduct.addNewOffpointDetail().setCityCode("KNH");
		travelproduct.addNewCompany().setIdentification("AE");
		ProductIdentificationDetailsTypeI proddetails = travelproduct
				.addNewProductDetails();
		proddetails.setIdentification("1261");
		proddetails.setClassOfService("Y");

		airauxitin.addNewMessageAction().addNewBusiness().setFunction("1");

		// Unlike the other itinerary builders here, the related product gets only a status and no
		// quantity.
		RelatedProductInformationTypeI relatedproduct = airauxitin
				.addNewRelatedProduct();
		relatedproduct.setStatus("NN");

		airauxitin.addNewSelectionDetailsAir().addNewSelection().setOption("P10");

		// The master and marker come after the itinerary. The phone, email, RF, TK, SSR and FE
		// elements are then appended in that order.
		DataElementsMaster dataMaster = request.addNewDataElementsMaster();
		dataMaster.addNewMarker1();

		// phone number
		DataElementsIndiv phonediv = dataMaster.addNewDataElementsIndiv();
		ElementManagementSegmentType elemandata = phonediv
				.addNewElementManagementData();
		elemandata.setSegmentName("AP"); // 區段標記。

		// This phone element gets an OT reference with number 1, while the email and RF elements
		// below get none.
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType reference2 = elemandata
				.addNewReference();
		reference2.setQualifier("OT");
		reference2.setNumber("1");

		LongFreeTextType freetextdata = phonediv.addNewFreetextData();
		freetextdata.setLongFreetext("0999999999"); // 文字項目
		FreeTextQualificationType refftextdetail = freetextdata
				.addNewFreetextDetail();
		refftextdetail.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail.setType("7");

		// email
		DataElementsIndiv emaildiv = dataMaster.addNewDataElementsIndiv();
		emaildiv.addNewElementManagementData().setSegmentName("AP"); // AP:
																		// 聯絡元素
		LongFreeTextType freetextdata2 = emaildiv.addNewFreetextData();
		freetextdata2.setLongFreetext("agent@mail.example"); // 文字項目
		FreeTextQualificationType refftextdetail2 = freetextdata2
				.addNewFreetextDetail();
		refftextdetail2.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail2.setType("P02");

		// received from
		DataElementsIndiv receivefromdiv = dataMaster.addNewDataElementsIndiv();
		receivefromdiv.addNewElementManagementData().setSegmentName("RF"); // RF:
																			// 收件者
		LongFreeTextType freetextdata3 = receivefromdiv.addNewFreetextData();
		freetextdata3.setLongFreetext("agent"); // 文字項目
		FreeTextQualificationType refftextdetail3 = freetextdata3
				.addNewFreetextDetail();
		refftextdetail3.setSubjectQualifier("3"); // 項目主體的資格。
		refftextdetail3.setType("P22");

		DataElementsIndiv tkokdiv = dataMaster.addNewDataElementsIndiv();
		tkokdiv.addNewElementManagementData().setSegmentName("TK"); // TK:
																	// 票証元素
		tkokdiv.addNewTicketElement().addNewTicket().setIndicator("OK");

		// 特殊服務文字。
		DataElementsIndiv ssrfoiddiv = dataMaster.addNewDataElementsIndiv();
		// This SSR has no ReferenceForDataElement, so the message ties it to no particular
		// passenger or segment.
		ssrfoiddiv.addNewElementManagementData().setSegmentName("SSR");

		SpecialRequirementsDetailsTypeI servicerequest = ssrfoiddiv
				.addNewServiceRequest();
		SpecialRequirementsTypeDetailsTypeI ssr = servicerequest.addNewSsr();
		ssr.setType("FOID");
		ssr.setCompanyId("AE");
		ssr.setStatus("HK"); // actionCode
		ssr.addNewFreetext().setStringValue("NIA123456789TWN"); // freetext

		// The FE element closes the list and reuses OT number 1, the same number set on the phone
		// element above.
		DataElementsIndiv endiv = dataMaster.addNewDataElementsIndiv();
		ElementManagementSegmentType enmanagedata = endiv
				.addNewElementManagementData();
		// 區段標記。
		enmanagedata.setSegmentName("FE");
		com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType enreference = enmanagedata
				.addNewReference();
		enreference.setQualifier("OT");
		enreference.setNumber("1");

		FareElementsType fareelement = endiv.addNewFareElement();
		fareelement.setGeneralIndicator("E");
		fareelement.setPassengerType("PAX");

		fareelement.setFreetextLong("INVALID ON EMBARGO DATE VLD 1YR FM DATE OF ISU");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create an end of transaction PNR Message
	 */
	public static PNRAddMultiElementsDocument buildPnrMultiElementsRequestEOT() {
		// Builds a message that carries only an option code.
		PNRAddMultiElementsDocument doc = PNRAddMultiElementsDocument.Factory
				.newInstance();
		PNRAddMultiElements request = doc.addNewPNRAddMultiElements();
		// No travellers, itinerary or data elements are added, so the message consists of the
		// pnrActions element alone.
		request.addNewPnrActions().addNewOptionCode().setStringValue("10");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create a manual TST for one segment and one passenger (TMATCQ)
	 */
	public static TicketCreateManualTSTDocument buildTicketCreateManualTstRequest(
			int segnum, int psgnum) {
		// Builds a manual TST with exactly one segment and one passenger reference.
		TicketCreateManualTSTDocument doc = TicketCreateManualTSTDocument.Factory
				.newInstance();
		TicketCreateManualTST request = doc.addNewTicketCreateManualTST();

		request.addNewTstoption().addNewAttributeDetails()
				.setAttributeType("COM");

		// 參考號列表：區段（S）和旅客（P）。
		ReferenceInfoType referenceinfotype = request.addNewReferenceNumber();
		ReferencingDetailsType referencedetail = referenceinfotype
				.addNewReferenceDetails();
		referencedetail.setType("S");

		// segnum and psgnum become text by concatenation. Segnum 1 and psgnum 2 give the list S1,
		// P2, and no other entries are added.
		referencedetail.setValue(segnum + "");

		referencedetail = referenceinfotype.addNewReferenceDetails();
		referencedetail.setType("P");
		referencedetail.setValue(psgnum + "");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create a manual TST for segment 1 (and 2 when trip is 2) and one
	 * passenger (TMATCQ)
	 */
	public static TicketCreateManualTSTDocument buildTicketCreateManualTstRequestForB2B(
			int trip, int psgnum) {
		// Builds a manual TST for one passenger, with one or two fixed segment numbers chosen by
		// trip.
		TicketCreateManualTSTDocument doc = TicketCreateManualTSTDocument.Factory
				.newInstance();
		TicketCreateManualTST request = doc.addNewTicketCreateManualTST();

		request.addNewTstoption().addNewAttributeDetails()
				.setAttributeType("COM");

		// 參考號列表：區段（S）和旅客（P）。
		ReferenceInfoType referenceinfotype = request.addNewReferenceNumber();
		ReferencingDetailsType referencedetail = referenceinfotype
				.addNewReferenceDetails();
		referencedetail.setType("S");
		referencedetail.setValue("1");

		// This uses the same trip rule as the other trip overloads: only 2 adds segment 2. With
		// trip 2 and psgnum 4 the list is S1, S2, P4, and with trip 1 it is S1, P4.
		if (trip == 2) {
			referencedetail = referenceinfotype.addNewReferenceDetails();
			referencedetail.setType("S");
			referencedetail.setValue("2");
		}

		// The single passenger entry always follows the segment entries.
		referencedetail = referenceinfotype.addNewReferenceDetails();
		referencedetail.setType("P");
		referencedetail.setValue(psgnum + "");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Create a manual TST for segment 1 (and 2 when trip is 2) and passengers
	 * 2 and 3 (TMATCQ)
	 */
	public static TicketCreateManualTSTDocument buildTicketCreateManualTstRequestOnlyOneTkt(
			int trip) {
		// Builds a manual TST whose passenger entries are fixed, with the segment count chosen by
		// trip.
		TicketCreateManualTSTDocument doc = TicketCreateManualTSTDocument.Factory
				.newInstance();
		TicketCreateManualTST request = doc.addNewTicketCreateManualTST();

		request.addNewTstoption().addNewAttributeDetails()
				.setAttributeType("COM");

		// 參考號列表：區段（S）和旅客（P）。
		ReferenceInfoType referenceinfotype = request.addNewReferenceNumber();
		ReferencingDetailsType referencedetail = referenceinfotype
				.addNewReferenceDetails();
		referencedetail.setType("S");
		referencedetail.setValue("1");

		// trip decides only the segment count. The passengers are always 2 and 3, so trip 1 gives
		// S1, P2, P3 and trip 2 gives S1, S2, P2, P3.
		if (trip == 2) {
			referencedetail = referenceinfotype.addNewReferenceDetails();
			referencedetail.setType("S");
			referencedetail.setValue("2");

		}

		// 指定乘客編號。
		referencedetail = referenceinfotype.addNewReferenceDetails();
		referencedetail.setType("P");
		referencedetail.setValue("2");
		referencedetail = referenceinfotype.addNewReferenceDetails();
		referencedetail.setType("P");
		referencedetail.setValue("3");

		System.out.println(doc);
		return doc;
	}

	/**
	 * 更新TST 資料 (TTSTUQ)
	 * 
	 * @param number TST number
	 */
	public static TicketUpdateTSTDocument buildUpdateTstRequest(int number) {
		// Builds a single-segment TST update. It follows the same structure as the group update
		// builders but uses a different amount, fare basis and fare calculation text.
		TicketUpdateTSTDocument doc = TicketUpdateTSTDocument.Factory
				.newInstance();
		TicketUpdateTST request = doc.addNewTicketUpdateTST();

		request.addNewActionInformation().setActionRequestCode("FUP");

		// 識別價格區段。
		ItemReferencesAndVersionsType farereference = request
				.addNewFareReference();
		// The TST number fills both the unique reference and the ID sequence number, as in the
		// other update builders.
		farereference.setReferenceType("TST");
		farereference.setUniqueReference(new BigInteger(number + ""));
		farereference.addNewIDDescription().setIDSequenceNumber(
				new BigInteger(number + ""));

		// 起點和目的地城市代碼資訊。
		OriginAndDestinationDetailsTypeI oridest = request
				.addNewOriginDestination();
		String[] citycodeArry = new String[] { "TSA", "KNH" };
		oridest.setCityCodeArray(citycodeArry);

		// 價格區段中提供票證價格。
		MonetaryInformationTypeI150994S faredatainfo = request
				.addNewFareDataInformation();
		// 詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatamaininfo = faredatainfo
				.addNewFareDataMainInformation();
		faredatamaininfo.setFareDataQualifier("F");
		// All four fare entries carry 1200, and only one SegmentInformation, numbered 1, is added.
		faredatamaininfo.setFareAmount("1200");
		faredatamaininfo.setFareCurrency("TWD");
		// 其他詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatasupinfo1 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo1.setFareDataQualifier("B");
		faredatasupinfo1.setFareAmount("1200");
		faredatasupinfo1.setFareCurrency("TWD");
		MonetaryInformationDetailsTypeI216834C faredatasupinfo2 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo2.setFareDataQualifier("F");
		faredatasupinfo2.setFareAmount("1200");
		faredatasupinfo2.setFareCurrency("TWD");
		MonetaryInformationDetailsTypeI216834C faredatasupinfo3 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo3.setFareDataQualifier("TFT");
		faredatasupinfo3.setFareAmount("1200");
		faredatasupinfo3.setFareCurrency("TWD");

		// 編碼屬性資訊。
		CodedAttributeType otherpriceinfo = request.addNewOtherPricingInfo();
		CodedAttributeInformationType attributedetails = otherpriceinfo
				.addNewAttributeDetails();
		// FCA - 票價計算
		attributedetails.setAttributeType("FCA");
		// The fare calculation text is a fixed literal and carries no B2B suffix, unlike the other
		// update builders.
		attributedetails.setAttributeDescription("TPE AE KNH1200.00TWD1200.00END");

		SegmentInformation seginfo = request.addNewSegmentInformation();
		seginfo.addNewConnexInformation().addNewConnecDetails()
				.setConnexType("O");

		// 額外的票證價格資訊。
		AdditionalFareQualifierDetailsTypeI farebasisdetails = seginfo
				.addNewFareQualifier().addNewFareBasisDetails();
		farebasisdetails.setPrimaryCode("Y");
		// This fare basis code differs from the ones in the B2B update builders, which use a
		// slash-delimited code or only Y.
		farebasisdetails.setFareBasisCode("AF34CD");

		// 行李額資訊。
		BaggageDetailsTypeI bagallowdetails = seginfo
				.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
		bagallowdetails.setBaggageWeight(new BigInteger("10"));
		bagallowdetails.setBaggageType("W");
		bagallowdetails.setMeasureUnit("K");

		// 序號資訊。
		seginfo.addNewSequenceInformation().addNewSequenceSection()
				.setSequenceNumber(new BigInteger("1"));

		System.out.println(doc);
		return doc;
	}

	/**
	 * Update the TST pricing information for two segments (TTSTUQ)
	 * 
	 * @param number TST number
	 */
	public static TicketUpdateTSTDocument buildUpdateTstRequestForB2B(int number) {
		// Builds a two-segment TST update with no trip parameter, so both segments are always
		// present.
		TicketUpdateTSTDocument doc = TicketUpdateTSTDocument.Factory
				.newInstance();
		TicketUpdateTST request = doc.addNewTicketUpdateTST();

		request.addNewActionInformation().setActionRequestCode("FUP");

		// 識別價格區段。
		ItemReferencesAndVersionsType farereference = request
				.addNewFareReference();
		farereference.setReferenceType("TST");
		farereference.setUniqueReference(new BigInteger(number + ""));
		farereference.addNewIDDescription().setIDSequenceNumber(
				new BigInteger(number + ""));

		// 起點和目的地城市代碼資訊。
		OriginAndDestinationDetailsTypeI oridest = request
				.addNewOriginDestination();
		String[] citycodeArry = new String[] { "TSA", "KNH" };
		oridest.setCityCodeArray(citycodeArry);

		// 價格區段中提供票證價格。
		MonetaryInformationTypeI150994S faredatainfo = request
				.addNewFareDataInformation();
		// 詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatamaininfo = faredatainfo
				.addNewFareDataMainInformation();
		faredatamaininfo.setFareDataQualifier("F");
		// Every fare entry carries 4324. The fare calculation text splits that into two parts of
		// 2162.00, one per SegmentInformation below: 2162 + 2162 = 4324.
		faredatamaininfo.setFareAmount("4324");
		faredatamaininfo.setFareCurrency("TWD");
		// 其他詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatasupinfo1 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo1.setFareDataQualifier("B");
		faredatasupinfo1.setFareAmount("4324");
		faredatasupinfo1.setFareCurrency("TWD");
		MonetaryInformationDetailsTypeI216834C faredatasupinfo2 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo2.setFareDataQualifier("F");
		faredatasupinfo2.setFareAmount("4324");
		faredatasupinfo2.setFareCurrency("TWD");
		MonetaryInformationDetailsTypeI216834C faredatasupinfo3 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo3.setFareDataQualifier("TFT");
		faredatasupinfo3.setFareAmount("4324");
		faredatasupinfo3.setFareCurrency("TWD");

		// 編碼屬性資訊。
		CodedAttributeType otherpriceinfo = request.addNewOtherPricingInfo();
		CodedAttributeInformationType attributedetails = otherpriceinfo
				.addNewAttributeDetails();
		// FCA - 票價計算
		attributedetails.setAttributeType("FCA");
		attributedetails
				.setAttributeDescription("TSA AE KNH2162.00AE TSA2162.00TWD4324.00END*B2B");

		SegmentInformation seginfo = request.addNewSegmentInformation();
		seginfo.addNewConnexInformation().addNewConnecDetails()
				.setConnexType("O");

		// 額外的票證價格資訊。
		AdditionalFareQualifierDetailsTypeI farebasisdetails = seginfo
				.addNewFareQualifier().addNewFareBasisDetails();
		// Only the fare basis code is set on this segment, with no primary code, whereas the group
		// update builders set both.
		farebasisdetails.setFareBasisCode("Y");

		// 行李額資訊。
		BaggageDetailsTypeI bagallowdetails = seginfo
				.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
		bagallowdetails.setBaggageWeight(new BigInteger("10"));
		bagallowdetails.setBaggageType("W");
		bagallowdetails.setMeasureUnit("K");

		// 序號資訊。
		seginfo.addNewSequenceInformation().addNewSequenceSection()
				.setSequenceNumber(new BigInteger("1"));

		// The second segment is always added here and numbered 2. Its fields repeat the first
		// segment.
		SegmentInformation seginfo2 = request.addNewSegmentInformation();
		seginfo2.addNewConnexInformation().addNewConnecDetails()
				.setConnexType("O");

		// 額外的票證價格資訊。
		AdditionalFareQualifierDetailsTypeI farebasisdetails2 = seginfo2
				.addNewFareQualifier().addNewFareBasisDetails();
		farebasisdetails2.setFareBasisCode("Y");

		// 行李額資訊。
		BaggageDetailsTypeI bagallowdetails2 = seginfo2
				.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
		bagallowdetails2.setBaggageWeight(new BigInteger("10"));
		bagallowdetails2.setBaggageType("W");
		bagallowdetails2.setMeasureUnit("K");

		// 序號資訊。
		seginfo2.addNewSequenceInformation().addNewSequenceSection()
				.setSequenceNumber(new BigInteger("2"));
		System.out.println(doc);
		return doc;
	}

	/**
	 * Update the TST pricing information (TTSTUQ)
	 * 
	 * @param number TST number
	 */
	public static TicketUpdateTSTDocument buildUpdateTstRequestRT(int number) {

		// Builds a single-segment TST update that has no OtherPricingInfo element.
		TicketUpdateTSTDocument doc = TicketUpdateTSTDocument.Factory
				.newInstance();
		TicketUpdateTST request = doc.addNewTicketUpdateTST();

		request.addNewActionInformation().setActionRequestCode("FUP");

		// 識別價格區段。
		ItemReferencesAndVersionsType farereference = request
				.addNewFareReference();
		// The TST number fills both references, as in the other update builders.
		farereference.setReferenceType("TST");// TST
		farereference.setUniqueReference(new BigInteger(number + ""));
		farereference.addNewIDDescription().setIDSequenceNumber(
				new BigInteger(number + ""));

		// 起點和目的地城市代碼資訊。
		OriginAndDestinationDetailsTypeI oridest = request
				.addNewOriginDestination();
		String[] citycodeArry = new String[] { "TSA", "KNH" };
		oridest.setCityCodeArray(citycodeArry);

		// 價格區段中提供票證價格。
		MonetaryInformationTypeI150994S faredatainfo = request
				.addNewFareDataInformation();
		// 詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatamaininfo = faredatainfo
				.addNewFareDataMainInformation();
		faredatamaininfo.setFareDataQualifier("F");
		faredatamaininfo.setFareAmount("2400"); // 2400
		faredatamaininfo.setFareCurrency("TWD");

		// 其他詳細票證價格資訊。
		MonetaryInformationDetailsTypeI216834C faredatasupinfo1 = faredatainfo
				.addNewFareDataSupInformation();
		// The supplementary entries B, F and TFT repeat the main amount of 2400.
		faredatasupinfo1.setFareDataQualifier("B");
		faredatasupinfo1.setFareAmount("2400");
		faredatasupinfo1.setFareCurrency("TWD");

		MonetaryInformationDetailsTypeI216834C faredatasupinfo2 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo2.setFareDataQualifier("F");
		faredatasupinfo2.setFareAmount("2400");
		faredatasupinfo2.setFareCurrency("TWD");

		MonetaryInformationDetailsTypeI216834C faredatasupinfo3 = faredatainfo
				.addNewFareDataSupInformation();
		faredatasupinfo3.setFareDataQualifier("TFT");
		faredatasupinfo3.setFareAmount("2400");
		faredatasupinfo3.setFareCurrency("TWD");

		// This builder adds no OtherPricingInfo, so the update carries no fare calculation text.
		// One segment follows.
		SegmentInformation seginfo = request.addNewSegmentInformation();
		seginfo.addNewConnexInformation().addNewConnecDetails()
				.setConnexType("O");
		// 額外的票證價格資訊。
		AdditionalFareQualifierDetailsTypeI farebasisdetails = seginfo
				.addNewFareQualifier().addNewFareBasisDetails();
		farebasisdetails.setFareBasisCode("Y");

		// 行李額資訊。
		BaggageDetailsTypeI bagallowdetails = seginfo
				.addNewBagAllowanceInformation().addNewBagAllowanceDetails();
		// The baggage weight is 20 here, against 10 in the other update builders.
		bagallowdetails.setBaggageWeight(new BigInteger("20"));
		bagallowdetails.setBaggageType("W");
		bagallowdetails.setMeasureUnit("K");

		// 序號資訊。
		seginfo.addNewSequenceInformation().addNewSequenceSection()
				.setSequenceNumber(new BigInteger("1"));

		System.out.println(doc);
		return doc;
	}

	/**
	 * create a credit card form of payment (TFOPCQ)
	 */
	public static FOPCreateFormOfPaymentDocument buildFOPFormOfPaymentRequest() {
		// Builds a card payment with one payment group and one method of payment.
		FOPCreateFormOfPaymentDocument doc = FOPCreateFormOfPaymentDocument.Factory
				.newInstance();
		FOPCreateFormOfPayment request = doc.addNewFOPCreateFormOfPayment();
		request.addNewTransactionContext().addNewTransactionDetails()
				.setCode("FP");

		// One FopGroup is added with an empty FopReference and no passenger association, so the
		// message names no passenger or TST.
		FopGroup fopgroup = request.addNewFopGroup();
		fopgroup.addNewFopReference();

		MopDescription mopdesc = fopgroup.addNewMopDescription();
		mopdesc.addNewFopSequenceNumber().addNewSequenceDetails()
				.setNumber("1");

		// The same card code appears twice, as the FOP code in MopDetails and as the form of
		// payment type inside the payment module below.
		mopdesc.addNewMopDetails().addNewFopPNRDetails().addNewFopDetails()
				.setFopCode("CC");

		// The payment module sits inside the same MopDescription as the FOP code and carries the
		// group usage, card details and two empty Dummy elements.
		PaymentGroupType paymentgrouptype = mopdesc.addNewPaymentModule();
		paymentgrouptype.addNewGroupUsage().addNewAttributeDetails()
				.setAttributeType("FP");

		MeanOfPaymentDataType paymenttype = paymentgrouptype
				.addNewMopInformation();
		paymenttype.addNewFopInformation().addNewFormOfPayment().setType("CC");
		// addNewDummy inserts an empty Dummy element. One is added in the payment data here and
		// another at the end of the payment group.
		paymenttype.addNewDummy();

		// Vendor, number and expiry are literals. The expiry is stored as a BigInteger parsed from
		// four digits, so a value written with a leading zero would lose that zero.
		CreditCardInformationType creditcarddata = paymenttype
				.addNewCreditCardData().addNewCreditCardDetails()
				.addNewCcInfo();
		creditcarddata.setVendorCode("VI"); // vendorCode
		creditcarddata.setCardNumber("3560500000000013"); // cardNumber
		creditcarddata.setExpiryDate(new BigInteger("1218")); // expiryDate

		paymentgrouptype.addNewDummy();

		System.out.println(doc);
		return doc;
	}

	/**
	 * Retrieve a PNR
	 * 
	 * @param pnrRecord
	 */

	public static PNRRetrieveDocument buildPnrRetrieveRequest(String pnrRecord) {
		// Builds a retrieve request with a fixed retrieve type and the caller's locator.
		PNRRetrieveDocument doc = PNRRetrieveDocument.Factory.newInstance();
		RetrievalFacts retrievalfacts = doc.addNewPNRRetrieve()
				.addNewRetrievalFacts();

		// The retrieve type is fixed at 2, and the locator goes into the reservation under
		// ReservationOrProfileIdentifier. Nothing else narrows the retrieval.
		retrievalfacts.addNewRetrieve().setType(new BigInteger("2"));
		retrievalfacts.addNewReservationOrProfileIdentifier().addNewReservation().setControlNumber(pnrRecord);

		System.out.println(doc);
		return doc;
	}

	/**
	 * Issue an electronic ticket (TTKTIQ)
	 */
	public static DocIssuanceIssueTicketDocument buildIssueTicketRequest() {
		DocIssuanceIssueTicketDocument doc = DocIssuanceIssueTicketDocument.Factory
				.newInstance();
		// Only the status indicator switch is set. The message names no PNR, TST or passenger.
		DocIssuanceIssueTicket request = doc.addNewDocIssuanceIssueTicket();
		// ET - 開立電子機票。
		request.addNewOptionGroup().addNewSwitches().addNewStatusDetails()
				.setIndicator("ET");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Search a flight from KNH to TSA (SATRQT)
	 */
	public static AirMultiAvailabilityDocument buildAirMultiAvailabilityRequest() {
		AirMultiAvailabilityDocument doc = AirMultiAvailabilityDocument.Factory
				.newInstance();
		AirMultiAvailability request = doc.addNewAirMultiAvailability();
		// One RequestSection holds the date, the departure and arrival locations and the request
		// type. All of them are literals, so every call builds the same search.
		RequestSection section = request.addNewRequestSection();

		// 用來指定日期相關資訊。
		AvailabilityProductionInfoType availprodinfotype = section
				.addNewAvailabilityProductInfo();
		availprodinfotype.addNewAvailabilityDetails()
				.setDepartureDate("180417");
		// Departure and arrival are given as city or airport codes. Reversing the search means
		// swapping these two literals.
		availprodinfotype.addNewDepartureLocationInfo().setCityAirport("KNH");
		availprodinfotype.addNewArrivalLocationInfo().setCityAirport("TSA");

		AvailabilityOptionsType availoptiontype = section
				.addNewAvailabilityOptions();
		availoptiontype.addNewProductTypeDetails().setTypeOfRequest("TD");

		// The action code is set on MessageActionDetails at request level, outside RequestSection.
		request.addNewMessageActionDetails().addNewFunctionDetails()
				.setActionCode("44");

		System.out.println(doc);
		return doc;
	}

	/**
	 * Sign out of the session (VLSSOQ)
	 */
	public static SecuritySignOutDocument buildSignOutRequest() {
		SecuritySignOutDocument doc = SecuritySignOutDocument.Factory
				.newInstance();
		// Only the empty root element is added. Unlike every other builder in this class, this one
		// does not print the document before returning it.
		doc.addNewSecuritySignOut();
		return doc;
	}

}

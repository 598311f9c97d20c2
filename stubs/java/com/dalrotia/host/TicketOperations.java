/*
 * Stand-in host's operations (see ReservationHost): the ticketing operations (TSTs, form of
 * payment, issuance and revalidation, ticket numbers entered by hand, e-ticket display, coupon
 * status, void and refund), each reply computed from the request and the Store.
 */
package com.dalrotia.host;

import com.dalrotia.xml.tacres_12_1_1a.TicketProcessEDocAirportControlReplyDocument;
import com.dalrotia.xml.tatres_12_2_1a.TicketProcessEDocReplyDocument;
import com.dalrotia.xml.tfhxcr_13_1_1a.TicketAddDocNumberReplyDocument;
import com.dalrotia.xml.tfopcr_11_1_1a.FOPCreateFormOfPaymentReplyDocument;
import com.dalrotia.xml.tmatcr_13_1_1a.TicketCreateManualTSTReplyDocument;
import com.dalrotia.xml.trcanr_11_1_1a.TicketCancelDocumentReplyDocument;
import com.dalrotia.xml.trfidr_09_2_ia.DocRefundIgnoreRefundReplyDocument;
import com.dalrotia.xml.trfpcr_13_1_1a.DocRefundProcessRefundReplyDocument;
import com.dalrotia.xml.trfsrr_13_1_1a.DocRefundInitRefundReplyDocument;
import com.dalrotia.xml.trfsrr_13_1_1a.MonetaryInformationDetailsType;
import com.dalrotia.xml.trfsrr_13_1_1a.StructuredDateTimeInformationType;
import com.dalrotia.xml.trfuur_13_1_1a.DocRefundUpdateRefundReplyDocument;
import com.dalrotia.xml.ttktir_09_1_1a.DocIssuanceIssueTicketReplyDocument;
import com.dalrotia.xml.ttstdr_04_1_1a.TicketDeleteTSTReplyDocument;
import com.dalrotia.xml.ttstur_13_1_1a.TicketUpdateTSTReplyDocument;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registers handlers by operation name on the host, and each handler reads its request by element
 * local name (through all, first and text) and then changes the session's PNR or the Store: TSTs,
 * FP elements, tickets with coupons and FA elements, coupon statuses, voids and refunds. A refund
 * takes calls in order, sharing the ticket number in session state: InitRefund stores it,
 * UpdateRefund sets refundAmount, and ProcessRefund removes it and sets the open coupons to RF.
 * Issuance commits the PNR only when it succeeds. Failures come back as an error part of the reply
 * or as a thrown exception.
 */
class TicketOperations {

    /** Session state key of the refund being worked on (the ticket number). */
    private static final String REFUND = "refund";

    static void register(ReservationHost host) {
        final Store store = host.store;
        host.register("Ticket_CreateManualTST", (request, session) -> createTst(request, session));
        host.register("Ticket_UpdateTST", (request, session) -> updateTst(request, session));
        host.register("Ticket_DeleteTST", (request, session) -> deleteTst(request, session));
        host.register("FOP_CreateFormOfPayment", (request, session) -> formOfPayment(request, session));
        host.register("DocIssuance_IssueTicket", (request, session) -> issue(store, request, session));
        host.register("Ticket_AddDocNumber", (request, session) -> addDocNumber(request, session));
        host.register("Ticket_ProcessEDoc", (request, session) -> display(store, request));
        host.register("Ticket_ProcessEDocAirportControl", (request, session) -> airportControl(store, request));
        host.register("Ticket_CancelDocument", (request, session) -> cancel(store, request));
        host.register("DocRefund_InitRefund", (request, session) -> initRefund(store, request, session));
        host.register("DocRefund_UpdateRefund", (request, session) -> updateRefund(store, request, session));
        host.register("DocRefund_ProcessRefund", (request, session) -> processRefund(store, request, session));
        host.register("DocRefund_IgnoreRefund", (request, session) -> {
            session.state.remove(REFUND);
            DocRefundIgnoreRefundReplyDocument reply = DocRefundIgnoreRefundReplyDocument.Factory.newInstance();
            reply.addNewDocRefundIgnoreRefundReply();
            return reply;
        });
    }

    // ---- TSTs ----

    /** One TST for the selected passengers and segments (PA), and one for their infants (PI). */
    private static XmlObject createTst(XmlObject request, ReservationHost.Session session) {
        TicketCreateManualTSTReplyDocument reply = TicketCreateManualTSTReplyDocument.Factory.newInstance();
        TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply body = reply.addNewTicketCreateManualTSTReply();
        Store.Pnr pnr = session.pnr;
        List<Integer> passengers = new ArrayList<Integer>();
        List<Integer> segments = new ArrayList<Integer>();
        boolean known = pnr != null;
        for (Element detail : all(request, "referenceDetails")) {
            int number = number(text(detail, "value"));
            if ("P".equals(text(detail, "type"))) {
                passengers.add(number);
                known &= pnr != null && traveller(pnr, number) != null;
            } else if ("S".equals(text(detail, "type"))) {
                segments.add(number);
                known &= pnr != null && segment(pnr, number) != null;
            }
        }
        if (!known || passengers.isEmpty() || segments.isEmpty()) {
            body.addNewApplicationError();
            return reply;
        }
        List<Integer> infants = new ArrayList<Integer>();
        for (Integer passenger : passengers) {
            if (traveller(pnr, passenger).infantSurname != null) {
                infants.add(passenger);
            }
        }
        addTst(pnr, body, passengers, segments, "PA");
        if (!infants.isEmpty()) {
            addTst(pnr, body, infants, segments, "PI");
        }
        return reply;
    }

    private static void addTst(Store.Pnr pnr, TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply body,
            List<Integer> passengers, List<Integer> segments, String paxType) {
        Store.Tst tst = new Store.Tst();
        for (Store.Tst other : pnr.tsts) {
            tst.reference = Math.max(tst.reference, other.reference);
        }
        tst.reference++;
        tst.passengerReferences.addAll(passengers);
        tst.segmentReferences.addAll(segments);
        tst.values.put("paxType", paxType);
        pnr.tsts.add(tst);
        TicketCreateManualTSTReplyDocument.TicketCreateManualTSTReply.TstList list = body.addNewTstList();
        list.addNewTstReference().setUniqueReference(BigInteger.valueOf(tst.reference));
        list.getTstReference().addNewIDDescription().setIDSequenceNumber(BigInteger.valueOf(tst.reference));
        list.addNewPaxReference().addNewRefDetails().setRefQualifier(paxType);
    }

    /** Keeps the fare, currency, fare basis, baggage and fare calculation sent for a TST. */
    private static XmlObject updateTst(XmlObject request, ReservationHost.Session session) {
        TicketUpdateTSTReplyDocument reply = TicketUpdateTSTReplyDocument.Factory.newInstance();
        TicketUpdateTSTReplyDocument.TicketUpdateTSTReply body = reply.addNewTicketUpdateTSTReply();
        Store.Tst tst = session.pnr == null ? null : tst(session.pnr, number(text(request, "uniqueReference")));
        Element main = first(request, "fareDataMainInformation");
        if (tst == null || main == null) {
            body.addNewErrorGroup();
            return reply;
        }
        tst.values.put("fare", text(main, "fareAmount"));
        tst.values.put("currency", text(main, "fareCurrency"));
        for (Element sup : all(request, "fareDataSupInformation")) {
            if ("TFT".equals(text(sup, "fareDataQualifier"))) {
                tst.values.put("fare", text(sup, "fareAmount"));
            }
        }
        put(tst, "fareBasis", text(request, "fareBasisCode"));
        put(tst, "baggage", text(request, "baggageWeight"));
        put(tst, "baggageUnit", text(request, "measureUnit"));
        for (Element attribute : all(request, "attributeDetails")) {
            if ("FCA".equals(text(attribute, "attributeType"))) {
                tst.values.put("fareCalculation", text(attribute, "attributeDescription"));
            }
        }
        return reply;
    }

    /** ALL deletes every TST; SEL takes the listed passengers out of their TSTs. */
    private static XmlObject deleteTst(XmlObject request, ReservationHost.Session session) throws Exception {
        Store.Pnr pnr = session.pnr;
        if (pnr == null) {
            throw new Exception("NO PNR IN SESSION");
        }
        if ("ALL".equals(text(request, "attributeType"))) {
            pnr.tsts.clear();
        } else {
            for (Element detail : all(request, "refDetails")) {
                Integer passenger = number(text(detail, "refNumber"));
                for (Store.Tst tst : new ArrayList<Store.Tst>(pnr.tsts)) {
                    tst.passengerReferences.remove(passenger);
                    if (tst.passengerReferences.isEmpty()) {
                        pnr.tsts.remove(tst);
                    }
                }
            }
        }
        TicketDeleteTSTReplyDocument reply = TicketDeleteTSTReplyDocument.Factory.newInstance();
        reply.addNewTicketDeleteTSTReply();
        return reply;
    }

    // ---- form of payment ----

    /**
     * One FP element per FOP group, for the passenger (PAX), the passengers of a TST (TST) or
     * the whole PNR (no association); it replaces an FP element of the same passengers.
     */
    private static XmlObject formOfPayment(XmlObject request, ReservationHost.Session session) {
        FOPCreateFormOfPaymentReplyDocument reply = FOPCreateFormOfPaymentReplyDocument.Factory.newInstance();
        FOPCreateFormOfPaymentReplyDocument.FOPCreateFormOfPaymentReply body = reply.addNewFOPCreateFormOfPaymentReply();
        Store.Pnr pnr = session.pnr;
        List<Element> groups = all(request, "fopGroup");
        if (pnr == null || groups.isEmpty()) {
            body.addNewTransmissionError();
            return reply;
        }
        List<Store.Element> elements = new ArrayList<Store.Element>();
        for (Element group : groups) {
            Store.Element fp = new Store.Element();
            fp.type = "FP";
            Element passenger = first(group, "passengerReference");
            if (passenger != null) {
                int value = number(text(passenger, "value"));
                if ("TST".equals(text(passenger, "type")) && tst(pnr, value) != null) {
                    fp.passengerReferences.addAll(tst(pnr, value).passengerReferences);
                } else if ("PAX".equals(text(passenger, "type")) && traveller(pnr, value) != null) {
                    fp.passengerReferences.add(value);
                } else {
                    body.addNewTransmissionError();
                    return reply;
                }
            }
            StringBuilder text = new StringBuilder();
            for (Element mop : all(group, "mopDescription")) {
                String free = text(mop, "freeText");
                String card = text(mop, "cardNumber");
                String mean;
                if (card != null) {
                    mean = "CC" + text(mop, "vendorCode") + card + "/" + text(mop, "expiryDate");
                    if (text(mop, "approvalCode") != null) {
                        mean += "/N" + text(mop, "approvalCode").trim();
                    }
                } else if (free != null) {
                    mean = free;
                } else {
                    mean = text(mop, "fopCode");
                }
                text.append(text.length() == 0 ? "" : "+").append(mean);
            }
            fp.text = text.toString();
            elements.add(fp);
        }
        for (Store.Element fp : elements) {
            for (Store.Element old : new ArrayList<Store.Element>(pnr.elements)) {
                if ("FP".equals(old.type) && old.passengerReferences.equals(fp.passengerReferences)) {
                    pnr.elements.remove(old);
                }
            }
            fp.reference = pnr.nextReference();
            pnr.elements.add(fp);
        }
        return reply;
    }

    // ---- issuance ----

    private static XmlObject issue(Store store, XmlObject request, ReservationHost.Session session) {
        DocIssuanceIssueTicketReplyDocument reply = DocIssuanceIssueTicketReplyDocument.Factory.newInstance();
        DocIssuanceIssueTicketReplyDocument.DocIssuanceIssueTicketReply body = reply.addNewDocIssuanceIssueTicketReply();
        Store.Pnr pnr = session.pnr;
        String error;
        if (pnr == null) {
            error = "NO PNR IN SESSION";
        } else if (texts(request, "indicator").contains("ETR")) {
            error = revalidate(store, pnr, request);
        } else {
            error = issueTickets(store, pnr, request);
        }
        if (error == null) {
            body.addNewProcessingStatus().setStatusCode("O");
            PnrOperations.commit(store, session);
        } else {
            body.addNewProcessingStatus().setStatusCode("X");
            body.addNewErrorGroup().addNewErrorWarningDescription().setFreeText(error);
        }
        return reply;
    }

    /** Issues a ticket per selected passenger (and infant) from the TSTs; null when done. */
    private static String issueTickets(Store store, Store.Pnr pnr, XmlObject request) {
        List<Integer> selected = new ArrayList<Integer>();
        for (Element reference : all(request, "passengerReference")) {
            selected.add(number(text(reference, "value")));
        }
        List<Store.Tst> issued = new ArrayList<Store.Tst>();
        for (Store.Tst tst : pnr.tsts) {
            if (tst.values.get("fare") == null) {
                return "TST " + tst.reference + " NOT PRICED";
            }
            for (Integer passenger : tst.passengerReferences) {
                if (selected.isEmpty() || selected.contains(passenger)) {
                    issued.add(tst);
                    break;
                }
            }
        }
        if (issued.isEmpty()) {
            return "NO TST";
        }
        for (Store.Tst tst : issued) {
            for (Integer passenger : tst.passengerReferences) {
                if ((selected.isEmpty() || selected.contains(passenger)) && formOfPayment(pnr, passenger) == null) {
                    return "NEED FORM OF PAYMENT";
                }
            }
        }
        for (Store.Traveller traveller : pnr.travellers) {
            for (String paxType : new String[] { "PA", "PI" }) {
                if (!selected.isEmpty() && !selected.contains(traveller.reference)) {
                    continue;
                }
                List<Integer> segments = new ArrayList<Integer>();
                BigDecimal fare = BigDecimal.ZERO;
                Store.Tst last = null;
                for (Store.Tst tst : issued) {
                    if (paxType.equals(tst.values.get("paxType")) && tst.passengerReferences.contains(traveller.reference)) {
                        segments.addAll(tst.segmentReferences);
                        fare = fare.add(new BigDecimal(tst.values.get("fare")));
                        last = tst;
                    }
                }
                if (last != null) {
                    ticket(store, pnr, traveller, paxType.equals("PI"), segments, fare, last);
                }
            }
        }
        for (Store.Tst tst : issued) {
            tst.passengerReferences.removeIf(passenger -> selected.isEmpty() || selected.contains(passenger));
            if (tst.passengerReferences.isEmpty()) {
                pnr.tsts.remove(tst);
            }
        }
        return null;
    }

    /** Makes the ticket, its coupons in itinerary order, and its FA element. */
    private static void ticket(Store store, Store.Pnr pnr, Store.Traveller traveller, boolean infant,
            List<Integer> segments, BigDecimal fare, Store.Tst tst) {
        Store.Ticket ticket = new Store.Ticket();
        long number = 8030000000000L;
        for (String other : store.tickets.keySet()) {
            if (other.startsWith("803")) {
                number = Math.max(number, Long.parseLong(other));
            }
        }
        ticket.number = String.valueOf(number + 1);
        ticket.pnr = pnr.locator;
        ticket.surname = infant ? traveller.infantSurname : traveller.surname;
        ticket.givenName = infant ? traveller.infantGivenName : traveller.givenName;
        ticket.issueDate = new SimpleDateFormat("ddMMyy").format(new Date());
        for (Store.Segment segment : pnr.segments) {
            if (segments.contains(segment.reference)) {
                Store.Coupon coupon = new Store.Coupon();
                coupon.number = ticket.coupons.size() + 1;
                coupon.segment = segment;
                coupon.status = "I";
                ticket.coupons.add(coupon);
            }
        }
        String currency = tst.values.get("currency") == null ? "TWD" : tst.values.get("currency");
        ticket.values.put("fare", fare.toPlainString());
        ticket.values.put("currency", currency);
        put(ticket, "fareBasis", tst.values.get("fareBasis"));
        put(ticket, "baggage", tst.values.get("baggage"));
        put(ticket, "baggageUnit", tst.values.get("baggageUnit"));
        Store.Element fp = formOfPayment(pnr, traveller.reference);
        ticket.values.put("fop", fp.text);
        if (fp.text.startsWith("CC")) {
            ticket.values.put("card", fp.text.substring(4).split("/")[0]);
        }
        for (Store.Element element : pnr.elements) {
            boolean mine = element.passengerReferences.isEmpty() || element.passengerReferences.contains(traveller.reference);
            if (mine && "FE".equals(element.type)) {
                ticket.values.put("endorsement", element.text);
            } else if (mine && "FT".equals(element.type)) {
                ticket.values.put("tourCode", element.text);
            } else if (mine && !infant && "FOID".equals(element.subType) && element.text.startsWith("NITW")) {
                ticket.values.put("customerId", element.text.substring(2));
            }
        }
        store.tickets.put(ticket.number, ticket);
        Store.Element fa = new Store.Element();
        fa.reference = pnr.nextReference();
        fa.type = "FA";
        fa.text = (infant ? "INF " : "PAX ") + ticket.number.substring(0, 3) + "-" + ticket.number.substring(3)
                + "/ETAE/" + currency + fare.toPlainString() + "/"
                + new SimpleDateFormat("ddMMMyy", Locale.US).format(new Date()).toUpperCase() + "/" + pnr.office + "/00000000";
        fa.passengerReferences.add(traveller.reference);
        fa.segmentReferences.addAll(segments);
        pnr.elements.add(fa);
    }

    /** The FP element that pays for this passenger, or null. */
    private static Store.Element formOfPayment(Store.Pnr pnr, int passenger) {
        Store.Element found = null;
        for (Store.Element element : pnr.elements) {
            if ("FP".equals(element.type)
                    && (element.passengerReferences.contains(passenger) || element.passengerReferences.isEmpty() && found == null)) {
                found = element;
            }
        }
        return found;
    }

    /**
     * Revalidation: the coupon (C) of the ticket of the FA or FHE element at line L moves to the
     * segment ST. Returns null when done.
     */
    private static String revalidate(Store store, Store.Pnr pnr, XmlObject request) {
        String segmentNumber = null;
        String line = null;
        String couponNumber = null;
        for (Element detail : all(request, "referenceDetails")) {
            String type = text(detail, "type");
            if ("ST".equals(type)) {
                segmentNumber = text(detail, "value");
            } else if ("L".equals(type)) {
                line = text(detail, "value");
            } else if ("C".equals(type)) {
                couponNumber = text(detail, "value");
            }
        }
        Store.Segment segment = segment(pnr, number(segmentNumber));
        Store.Element fa = PnrOperations.elementAtLine(pnr, number(line));
        if (segment == null || fa == null || !"FA".equals(fa.type) && !"FHE".equals(fa.type)) {
            return "INVALID SELECTION";
        }
        Store.Ticket ticket = store.tickets.get(fa.text.substring(4, 18).replace("-", ""));
        for (Store.Coupon coupon : ticket == null ? new ArrayList<Store.Coupon>() : ticket.coupons) {
            if (String.valueOf(coupon.number).equals(couponNumber) && "I".equals(coupon.status)) {
                fa.segmentReferences.remove(Integer.valueOf(coupon.segment.reference));
                if (!fa.segmentReferences.contains(segment.reference)) {
                    fa.segmentReferences.add(segment.reference);
                }
                coupon.segment = segment;
                return null;
            }
        }
        return "COUPON NOT OPEN";
    }

    // ---- ticket numbers entered by hand ----

    /** Records a ticket number in the PNR as an FHE element of the passenger and segments. */
    private static XmlObject addDocNumber(XmlObject request, ReservationHost.Session session) {
        TicketAddDocNumberReplyDocument reply = TicketAddDocNumberReplyDocument.Factory.newInstance();
        TicketAddDocNumberReplyDocument.TicketAddDocNumberReply body = reply.addNewTicketAddDocNumberReply();
        Store.Pnr pnr = session.pnr;
        Element passenger = first(request, "passengerReference");
        String carrier = text(request, "marketingCompany");
        String number = text(first(request, "fhDocumentNumbers"), "number");
        boolean known = pnr != null && passenger != null && traveller(pnr, number(text(passenger, "value"))) != null
                && carrier != null && carrier.length() == 3 && number != null && number.length() == 10;
        List<Integer> segments = new ArrayList<Integer>();
        for (Element detail : all(request, "referenceDetails")) {
            segments.add(number(text(detail, "value")));
            known &= pnr != null && segment(pnr, number(text(detail, "value"))) != null;
        }
        if (!known) {
            body.addNewErrorWarningGroup();
            return reply;
        }
        Store.Element fh = new Store.Element();
        fh.reference = pnr.nextReference();
        fh.type = "FHE";
        fh.text = "PAX " + carrier + "-" + number;
        List<String> coupons = texts(request, "cpnNumber");
        if (!coupons.isEmpty()) {
            fh.text += "/C" + String.join("", coupons);
        }
        fh.passengerReferences.add(number(text(passenger, "value")));
        fh.segmentReferences.addAll(segments);
        pnr.elements.add(fh);
        body.addNewFhTattoo().setLineNumber(BigInteger.valueOf(PnrOperations.lineOf(pnr, fh)));
        return reply;
    }

    // ---- e-ticket display ----

    /** Finds tickets by number, by customer id (NITW...) or by credit card number. */
    private static XmlObject display(Store store, XmlObject request) {
        TicketProcessEDocReplyDocument reply = TicketProcessEDocReplyDocument.Factory.newInstance();
        TicketProcessEDocReplyDocument.TicketProcessEDocReply body = reply.addNewTicketProcessEDocReply();
        String number = text(first(request, "infoGroup"), "number");
        String id = text(first(request, "referenceInfo"), "controlNumber");
        Element customer = first(request, "customerReferences");
        if (customer != null) {
            id = text(customer, "referenceQualifier") + text(customer, "referenceNumber");
        }
        String card = text(request, "creditCardNumber");
        List<Store.Ticket> found = new ArrayList<Store.Ticket>();
        for (Store.Ticket ticket : store.tickets.values()) {
            if (ticket.number.equals(number) || id != null && id.equals("NI" + ticket.values.get("customerId"))
                    || card != null && card.equals(ticket.values.get("card"))) {
                found.add(ticket);
            }
        }
        if (found.isEmpty()) {
            body.addNewError();
            return reply;
        }
        body.addNewNumberOfUnits().addNewQuantityDetails().setNumberOfUnit(BigInteger.valueOf(found.size()));
        for (Store.Ticket ticket : found) {
            TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup group = body.addNewDocGroup();
            group.addNewPaxInfo().addNewPaxDetails().setSurname(ticket.surname);
            group.getPaxInfo().addNewOtherPaxDetails().setGivenName(ticket.givenName);
            group.addNewReferenceInfo().addNewReservation().setControlNumber(ticket.pnr);
            if (ticket.values.get("customerId") != null) {
                TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.CustomerReference.CustomerReferences reference
                        = group.addNewCustomerReference().addNewCustomerReferences();
                reference.setReferenceQualifier("NI");
                reference.setReferenceNumber(ticket.values.get("customerId"));
            }
            if (ticket.values.get("tourCode") != null) {
                group.addNewTourInfo().addNewTourInformationDetails().setTourCode(ticket.values.get("tourCode"));
            }
            group.addNewProductInfo().addNewProductDateTimeDetails().setDepartureDate(ticket.issueDate);
            TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.DocDetailsGroup details = group.addNewDocDetailsGroup();
            details.addNewDocInfo().addNewDocumentDetails().setNumber(ticket.number);
            for (Store.Coupon coupon : ticket.coupons) {
                TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.DocDetailsGroup.CouponGroup couponGroup
                        = details.addNewCouponGroup();
                couponGroup.addNewCouponInfo().addNewCouponDetails().setCpnStatus(coupon.status);
                TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.DocDetailsGroup.CouponGroup.Leg leg
                        = couponGroup.addNewLeg();
                Store.Segment segment = coupon.segment;
                leg.setItemNumber(BigInteger.valueOf(coupon.number));
                leg.addNewCompanyDetails().setMarketingCompany(segment.airline);
                leg.addNewFlightIdentification().setFlightNumber(segment.flightNumber);
                leg.getFlightIdentification().setBookingClass(segment.bookingClass);
                leg.addNewBoardPointDetails().setTrueLocationId(segment.from);
                leg.addNewOffpointDetails().setTrueLocationId(segment.to);
                leg.addNewFlightDate().setDepartureDate(segment.departureDate);
                leg.getFlightDate().setDepartureTime(segment.departureTime);
                couponGroup.addNewBookingStatus().addStatusCode("HK".equals(segment.status) ? "OK" : segment.status);
                TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.DocDetailsGroup.CouponGroup.PricingInfo.FareBasisDetails fareBasis
                        = couponGroup.addNewPricingInfo().addNewFareBasisDetails();
                if (ticket.values.get("fareBasis") != null) {
                    fareBasis.setRateTariffClass(ticket.values.get("fareBasis"));
                }
                TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.DocDetailsGroup.CouponGroup.BaggageInfo.BaggageDetails baggage
                        = couponGroup.addNewBaggageInfo().addNewBaggageDetails();
                if (ticket.values.get("baggage") != null) {
                    baggage.setFreeAllowance(new BigInteger(ticket.values.get("baggage")));
                    baggage.setUnitQualifier(ticket.values.get("baggageUnit"));
                }
            }
            if (ticket.values.get("endorsement") != null) {
                TicketProcessEDocReplyDocument.TicketProcessEDocReply.DocGroup.TextInfo text = group.addNewTextInfo();
                text.addNewFreeTextQualification().setInformationType("10");
                text.addFreeText(ticket.values.get("endorsement"));
            }
        }
        return reply;
    }

    // ---- coupon status ----

    /**
     * 751 takes the listed coupons under airport control (AL); FCS/ATO sets the listed coupons
     * to the status sent, where a suspension (S) needs the coupon under airport control first.
     */
    private static XmlObject airportControl(Store store, XmlObject request) {
        TicketProcessEDocAirportControlReplyDocument reply = TicketProcessEDocAirportControlReplyDocument.Factory.newInstance();
        Store.Ticket ticket = store.tickets.get(text(request, "number"));
        List<String> functions = texts(request, "messageFunction");
        functions.addAll(texts(request, "businessFunction"));
        boolean control = functions.contains("751");
        boolean done = ticket != null && (control || functions.contains("FCS") && texts(request, "additionalMessageFunction").contains("ATO"));
        List<Store.Coupon> coupons = new ArrayList<Store.Coupon>();
        List<String> statuses = new ArrayList<String>();
        for (Element details : all(request, "couponDetails")) {
            Store.Coupon coupon = null;
            for (Store.Coupon candidate : ticket == null ? new ArrayList<Store.Coupon>() : ticket.coupons) {
                if (String.valueOf(candidate.number).equals(text(details, "cpnNumber"))) {
                    coupon = candidate;
                }
            }
            String status = control ? "AL" : text(details, "cpnStatus");
            done &= coupon != null && status != null && !"V".equals(coupon.status) && !"RF".equals(coupon.status)
                    && (!"S".equals(status) || "AL".equals(coupon.status));
            coupons.add(coupon);
            statuses.add(status);
        }
        if (done) {
            for (int i = 0; i < coupons.size(); i++) {
                coupons.get(i).status = statuses.get(i);
            }
        }
        reply.addNewTicketProcessEDocAirportControlReply().addNewMsgActionDetails().setResponseType(done && !coupons.isEmpty() ? "3" : "7");
        return reply;
    }

    // ---- void ----

    /** Voids a ticket whose coupons are all open. */
    private static XmlObject cancel(Store store, XmlObject request) {
        TicketCancelDocumentReplyDocument reply = TicketCancelDocumentReplyDocument.Factory.newInstance();
        Store.Ticket ticket = store.tickets.get(text(first(request, "documentNumberDetails"), "number"));
        boolean open = ticket != null && !ticket.coupons.isEmpty();
        for (Store.Coupon coupon : ticket == null ? new ArrayList<Store.Coupon>() : ticket.coupons) {
            open &= "I".equals(coupon.status);
        }
        if (open) {
            for (Store.Coupon coupon : ticket.coupons) {
                coupon.status = "V";
            }
        }
        TicketCancelDocumentReplyDocument.TicketCancelDocumentReply.TransactionResults.ResponseDetails details
                = reply.addNewTicketCancelDocumentReply().addNewTransactionResults().addNewResponseDetails();
        details.setResponseType("X");
        details.setStatusCode(open ? "O" : "E");
        return reply;
    }

    // ---- refund ----

    /** Opens the refund of a ticket with open coupons: its refundable document. */
    private static XmlObject initRefund(Store store, XmlObject request, ReservationHost.Session session) throws Exception {
        Store.Ticket ticket = store.tickets.get(text(request, "number"));
        List<Store.Coupon> open = new ArrayList<Store.Coupon>();
        for (Store.Coupon coupon : ticket == null ? new ArrayList<Store.Coupon>() : ticket.coupons) {
            if ("I".equals(coupon.status)) {
                open.add(coupon);
            }
        }
        if (open.isEmpty()) {
            throw new Exception("NO REFUNDABLE COUPON: " + text(request, "number"));
        }
        session.state.put(REFUND, ticket.number);
        BigDecimal fare = new BigDecimal(ticket.values.get("fare"));
        String currency = ticket.values.get("currency");
        boolean nul = texts(request, "indicator").contains("NUL");
        Store.Pnr pnr = store.pnrs.get(ticket.pnr);
        DocRefundInitRefundReplyDocument reply = DocRefundInitRefundReplyDocument.Factory.newInstance();
        DocRefundInitRefundReplyDocument.DocRefundInitRefundReply.RefundableDocument document
                = reply.addNewDocRefundInitRefundReply().addNewRefundableDocument();
        document.addNewUserIdentification().addNewOriginIdentification().setOriginatorId(pnr == null ? "" : pnr.office);
        document.getUserIdentification().setOriginator("0001AA");
        StructuredDateTimeInformationType issued = document.addNewDateTimeInformation();
        issued.setBusinessSemantic("ORI");
        issued.addNewDateTime().setDay(ticket.issueDate.substring(0, 2));
        issued.getDateTime().setMonth(ticket.issueDate.substring(2, 4));
        issued.getDateTime().setYear("20" + ticket.issueDate.substring(4));
        document.addNewReferenceInformation().addNewReferenceDetails().setType("TKT");
        document.getReferenceInformation().getReferenceDetailsArray(0).setValue(ticket.number);
        DocRefundInitRefundReplyDocument.DocRefundInitRefundReply.RefundableDocument.Ticket refunded = document.addNewTicket();
        refunded.addNewTicketInformation().addNewDocumentDetails().setNumber(ticket.number);
        for (Store.Coupon coupon : open) {
            DocRefundInitRefundReplyDocument.DocRefundInitRefundReply.RefundableDocument.Ticket.TicketGroup.CouponInformationDetails.CouponDetails details
                    = refunded.addNewTicketGroup().addNewCouponInformationDetails().addNewCouponDetails();
            details.setCpnNumber(String.valueOf(coupon.number));
            details.setCpnStatus("RF");
        }
        MonetaryInformationDetailsType total = document.addNewMonetaryInformation().addNewMonetaryDetails();
        total.setTypeQualifier("B");
        total.setAmount(fare);
        total.setCurrency(currency);
        MonetaryInformationDetailsType used = document.getMonetaryInformation().addNewOtherMonetaryDetails();
        used.setTypeQualifier("RFU");
        used.setAmount(nul ? fare : BigDecimal.ZERO);
        used.setCurrency(currency);
        document.addNewPricingDetails().addNewPriceTicketDetails().setIndicators("D");
        document.addNewTourInformation().addNewTourInformationDetails().setTourCode(
                ticket.values.get("tourCode") == null ? "" : ticket.values.get("tourCode"));
        com.dalrotia.xml.trfsrr_13_1_1a.FOPRepresentationType.FormOfPaymentInformation.FormOfPayment payment
                = document.addNewFopGroup().addNewFormOfPaymentInformation().addNewFormOfPayment();
        payment.setType(String.valueOf(ticket.values.get("fop")).startsWith("CC") ? "CC" : "CA");
        payment.setAmount(fare);
        document.addNewRefundedRoute().addNewRoutingDetails().setStation(open.get(0).segment.from);
        for (Store.Coupon coupon : open) {
            document.getRefundedRoute().addNewRoutingDetails().setStation(coupon.segment.to);
        }
        return reply;
    }

    /** Takes the fare used (RFU) and the cancellation penalty (CP) of the refund being worked. */
    private static XmlObject updateRefund(Store store, XmlObject request, ReservationHost.Session session) {
        DocRefundUpdateRefundReplyDocument reply = DocRefundUpdateRefundReplyDocument.Factory.newInstance();
        DocRefundUpdateRefundReplyDocument.DocRefundUpdateRefundReply body = reply.addNewDocRefundUpdateRefundReply();
        Store.Ticket ticket = store.tickets.get(session.state.get(REFUND));
        String error = null;
        if (ticket == null || !ticket.number.equals(text(first(request, "ticket"), "number"))) {
            error = "NO REFUND IN PROGRESS";
        } else {
            BigDecimal fare = new BigDecimal(ticket.values.get("fare"));
            BigDecimal used = BigDecimal.ZERO;
            BigDecimal penalty = BigDecimal.ZERO;
            for (Element other : all(request, "otherMonetaryDetails")) {
                if ("RFU".equals(text(other, "typeQualifier"))) {
                    used = new BigDecimal(text(other, "amount"));
                }
            }
            for (Element other : all(request, "otherComDetails")) {
                if ("CP".equals(text(other, "type"))) {
                    penalty = new BigDecimal(text(other, "amount"));
                }
            }
            BigDecimal refund = fare.subtract(used).subtract(penalty);
            if (used.signum() < 0 || penalty.signum() < 0 || refund.signum() < 0) {
                error = "INVALID REFUND AMOUNT";
            } else {
                ticket.values.put("refundAmount", refund.toPlainString());
            }
        }
        if (error != null) {
            body.addNewApplicationErrorGroup().addNewErrorText().setFreeText(error);
        }
        return reply;
    }

    /** Refunds the open coupons of the ticket being worked and gives the refund reference. */
    private static XmlObject processRefund(Store store, XmlObject request, ReservationHost.Session session) throws Exception {
        Store.Ticket ticket = store.tickets.get(session.state.remove(REFUND));
        if (ticket == null || ticket.values.get("refundAmount") == null) {
            throw new Exception("NO REFUND IN PROGRESS");
        }
        for (Store.Coupon coupon : ticket.coupons) {
            if ("I".equals(coupon.status)) {
                coupon.status = "RF";
            }
        }
        int refunds = 0;
        for (Store.Ticket other : store.tickets.values()) {
            refunds += other.values.get("refund") == null ? 0 : 1;
        }
        ticket.values.put("refund", String.format(Locale.ROOT, "%s%06d", ticket.number.substring(0, 3), refunds + 1));
        DocRefundProcessRefundReplyDocument reply = DocRefundProcessRefundReplyDocument.Factory.newInstance();
        DocRefundProcessRefundReplyDocument.DocRefundProcessRefundReply.SacNumber.ReferenceDetails details
                = reply.addNewDocRefundProcessRefundReply().addNewSacNumber().addNewReferenceDetails();
        details.setType("SAC");
        details.setValue(ticket.values.get("refund"));
        return reply;
    }

    // ---- store look-ups ----

    private static Store.Traveller traveller(Store.Pnr pnr, int reference) {
        for (Store.Traveller traveller : pnr.travellers) {
            if (traveller.reference == reference) {
                return traveller;
            }
        }
        return null;
    }

    private static Store.Segment segment(Store.Pnr pnr, int reference) {
        for (Store.Segment segment : pnr.segments) {
            if (segment.reference == reference) {
                return segment;
            }
        }
        return null;
    }

    private static Store.Tst tst(Store.Pnr pnr, int reference) {
        for (Store.Tst tst : pnr.tsts) {
            if (tst.reference == reference) {
                return tst;
            }
        }
        return null;
    }

    private static void put(Store.Tst tst, String key, String value) {
        if (value != null) {
            tst.values.put(key, value);
        }
    }

    private static void put(Store.Ticket ticket, String key, String value) {
        if (value != null) {
            ticket.values.put(key, value);
        }
    }

    // ---- reading requests by element local name ----

    private static List<Element> all(Object within, String name) {
        List<Element> found = new ArrayList<Element>();
        Node node = within instanceof XmlObject ? ((XmlObject) within).getDomNode() : (Node) within;
        if (node == null) {
            return found;
        }
        NodeList list = node instanceof Element ? ((Element) node).getElementsByTagNameNS("*", name)
                : ((org.w3c.dom.Document) node).getElementsByTagNameNS("*", name);
        for (int i = 0; i < list.getLength(); i++) {
            found.add((Element) list.item(i));
        }
        return found;
    }

    private static Element first(Object within, String name) {
        List<Element> found = all(within, name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Object within, String name) {
        Element element = first(within, name);
        return element == null ? null : textOf(element);
    }

    private static List<String> texts(Object within, String name) {
        List<String> found = new ArrayList<String>();
        for (Element element : all(within, name)) {
            found.add(textOf(element));
        }
        return found;
    }

    /** The element's text (the XMLBeans DOM has no getTextContent). */
    private static String textOf(Element element) {
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString().trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}

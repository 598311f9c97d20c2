/*
 * Stand-in host's operations (see ReservationHost): the PNR, availability and queue operations of
 * the reservation host, computed from the request and the Store.
 */
package com.dalrotia.host;

import com.dalrotia.xml.arbkuq_03_2_1a.AirRebookAirSegmentDocument;
import com.dalrotia.xml.arbkur_03_2_1a.AirRebookAirSegmentReplyDocument;
import com.dalrotia.xml.cltres_04_1_ia.PNRIgnoreReplyDocument;
import com.dalrotia.xml.palprq_14_1_1a.PNRListPassengersByFlightDocument;
import com.dalrotia.xml.palprr_14_1_1a.PNRListPassengersByFlightReplyDocument;
import com.dalrotia.xml.paoarq_11_1_1a.PNRRetrieveByOARlocDocument;
import com.dalrotia.xml.paoarr_11_1_1a.PNRRetrieveByOARlocReplyDocument;
import com.dalrotia.xml.pnracc_14_1_1a.PNRReplyDocument;
import com.dalrotia.xml.pnradd_14_1_1a.PNRAddMultiElementsDocument;
import com.dalrotia.xml.pnradd_14_1_1a.ReferencingDetailsType;
import com.dalrotia.xml.pnrret_14_1_1a.PNRRetrieveDocument;
import com.dalrotia.xml.pnrxcl_14_1_1a.CancelPNRElementType;
import com.dalrotia.xml.pnrxcl_14_1_1a.ElementIdentificationType;
import com.dalrotia.xml.pnrxcl_14_1_1a.PNRCancelDocument;
import com.dalrotia.xml.pownuq_04_1_1a.PNRTransferOwnershipDocument;
import com.dalrotia.xml.pownur_04_1_1a.PNRTransferOwnershipReplyDocument;
import com.dalrotia.xml.queres_09_1_ia.QueueModeProcessQueueReplyDocument;
import com.dalrotia.xml.quereq_09_1_ia.QueueModeProcessQueueDocument;
import com.dalrotia.xml.quqpcq_03_1_1a.QueuePlacePNRDocument;
import com.dalrotia.xml.quqpcr_03_1_1a.QueuePlacePNRReplyDocument;
import com.dalrotia.xml.satrqt_13_2_1a.AirMultiAvailabilityDocument;
import com.dalrotia.xml.satrsp_13_2_1a.AirMultiAvailabilityReplyDocument;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

class PnrOperations {

    /** Flight options per availability page. */
    static final int PAGE = 3;

    static void register(ReservationHost host) {
        Store store = host.store;
        host.register("PNR_AddMultiElements", (request, session) ->
                addMultiElements(store, (PNRAddMultiElementsDocument) request, session));
        host.register("PNR_Retrieve", (request, session) -> {
            Store.Pnr pnr = store.pnrs.get(((PNRRetrieveDocument) request).getPNRRetrieve().getRetrievalFacts()
                    .getReservationOrProfileIdentifier().getReservation().getControlNumber());
            if (pnr == null) {
                return error("NO MATCH FOR RECORD LOCATOR");
            }
            return reply(work(session, pnr));
        });
        host.register("PNR_RetrieveByOARloc", (request, session) -> {
            String locator = ((PNRRetrieveByOARlocDocument) request).getPNRRetrieveByOARloc().getReservationInfo()
                    .getReservation().getControlNumber();
            work(session, found(store, locator));
            PNRRetrieveByOARlocReplyDocument reply = PNRRetrieveByOARlocReplyDocument.Factory.newInstance();
            reply.addNewPNRRetrieveByOARlocReply().addNewReservationInfo().addNewReservation()
                    .setControlNumber(session.pnr.locator);
            return reply;
        });
        host.register("PNR_Cancel", (request, session) -> cancel(store, (PNRCancelDocument) request, session));
        host.register("PNR_Ignore", (request, session) -> {
            if (session.pnr != null) {
                for (Store.Segment segment : session.pnr.segments) {
                    release(store, segment);
                }
            }
            if (session.restore != null) {
                session.restore.run();
                for (Store.Segment segment : session.pnr.segments) {
                    release(store, segment, -segment.quantity);
                }
            }
            session.pnr = null;
            session.restore = null;
            PNRIgnoreReplyDocument reply = PNRIgnoreReplyDocument.Factory.newInstance();
            reply.addNewPNRIgnoreReply();
            return reply;
        });
        host.register("PNR_TransferOwnership", (request, session) -> {
            var transfer = ((PNRTransferOwnershipDocument) request).getPNRTransferOwnership();
            PNRTransferOwnershipReplyDocument reply = PNRTransferOwnershipReplyDocument.Factory.newInstance();
            var answer = reply.addNewPNRTransferOwnershipReply();
            Store.Pnr pnr = store.pnrs.get(transfer.getRecordLocator().getReservation().getControlNumber());
            if (pnr == null) {
                answer.addNewGeneralError().addNewErrorFreeText().setFreeText("NO MATCH FOR RECORD LOCATOR");
            } else {
                work(session, pnr).office = transfer.getOfficeIdentification().getOfficeDetail().getOriginatorDetails()
                        .getInHouseIdentification1();
            }
            return reply;
        });
        host.register("PNR_ListPassengersByFlight", (request, session) ->
                listByFlight(store, (PNRListPassengersByFlightDocument) request));
        host.register("Queue_PlacePNR", (request, session) -> {
            var place = ((QueuePlacePNRDocument) request).getQueuePlacePNR();
            QueuePlacePNRReplyDocument reply = QueuePlacePNRReplyDocument.Factory.newInstance();
            var answer = reply.addNewQueuePlacePNRReply();
            String locator = place.getRecordLocator().getReservation().getControlNumber();
            if (!store.pnrs.containsKey(locator)) {
                answer.addNewErrorReturn();
            } else {
                var target = place.getTargetDetails();
                store.queues.computeIfAbsent(queueKey(target.getTargetOffice().getOriginatorDetails()
                        .getInHouseIdentification1(), target.getQueueNumber().getQueueDetails().getNumber(),
                        target.getCategoryDetails().getSubQueueInfoDetails().getItemNumber()),
                        k -> new ArrayList<String>()).add(locator);
            }
            return reply;
        });
        host.register("QueueMode_ProcessQueue", (request, session) -> {
            var queue = ((QueueModeProcessQueueDocument) request).getQueueModeProcessQueue();
            var info = queue.getQueueInfoDetails();
            List<String> locators = store.queues.getOrDefault(queueKey(session.office,
                    info.getQueueGroupArray(0).getQueueInfo().getQueueDetails().getNumber(),
                    info.getQueueGroupArray(0).getSubQueueInfoArray(0).getSubQueueInfoDetails().getItemNumber()),
                    new ArrayList<String>());
            if (!locators.isEmpty()) {
                work(session, store.pnrs.get(locators.get(0)));
            }
            QueueModeProcessQueueReplyDocument reply = QueueModeProcessQueueReplyDocument.Factory.newInstance();
            var answer = reply.addNewQueueModeProcessQueueReply();
            for (String locator : locators) {
                answer.addNewRecordLocator().addNewReservation().setControlNumber(locator);
            }
            return reply;
        });
        host.register("Air_MultiAvailability", (request, session) ->
                availability(store, (AirMultiAvailabilityDocument) request, session));
        host.register("Air_RebookAirSegment", (request, session) ->
                rebook(store, (AirRebookAirSegmentDocument) request, session));
    }

    /** Office, queue number and category item as one key ("TPEAE05IN/Q50C0"). */
    static String queueKey(String office, BigInteger queue, String item) {
        return office + "/Q" + queue + "C" + item;
    }

    static Store.Pnr found(Store store, String locator) throws Exception {
        Store.Pnr pnr = store.pnrs.get(locator);
        if (pnr == null) {
            throw new Exception("NO MATCH FOR RECORD LOCATOR " + locator);
        }
        return pnr;
    }

    /** Makes a filed PNR the session's one; a PNR that the session already works on keeps its changes. */
    static Store.Pnr work(ReservationHost.Session session, Store.Pnr pnr) {
        if (session.pnr != pnr) {
            session.pnr = pnr;
            session.restore = Store.restorer(pnr);
        }
        return pnr;
    }

    /** Files the session's PNR (an end of transaction, also done by another operation, e.g. issuance). */
    static void commit(Store store, ReservationHost.Session session) {
        store.file(session.pnr);
        session.restore = Store.restorer(session.pnr);
    }

    /** The display line of a data element: the group and name lines and the segments come first. */
    static int lineOf(Store.Pnr pnr, Store.Element element) {
        return (pnr.groupName == null ? 0 : 1) + pnr.travellers.size() + pnr.segments.size()
                + pnr.elements.indexOf(element) + 1;
    }

    /** The data element on this display line, or null. */
    static Store.Element elementAtLine(Store.Pnr pnr, int line) {
        for (Store.Element element : pnr.elements) {
            if (lineOf(pnr, element) == line) {
                return element;
            }
        }
        return null;
    }

    /** Files the session's PNR when the option codes end the transaction (10, 11). */
    static void endTransaction(Store store, ReservationHost.Session session, BigInteger[] options) {
        for (BigInteger option : options) {
            if (option.intValue() == 10 || option.intValue() == 11) {
                commit(store, session);
            }
        }
    }

    // ---------------------------------------------------------------- PNR_AddMultiElements

    static PNRReplyDocument addMultiElements(Store store, PNRAddMultiElementsDocument request,
            ReservationHost.Session session) throws Exception {
        var add = request.getPNRAddMultiElements();
        if (session.pnr == null) {
            session.pnr = new Store.Pnr();
            session.pnr.office = defaultOffice();
        }
        Store.Pnr pnr = session.pnr;
        if (add.getOriginDestinationDetails() != null) {
            for (var itinerary : add.getOriginDestinationDetails().getItineraryInfoArray()) {
                var aux = itinerary.getAirAuxItinerary();
                var product = aux.getTravelProduct();
                Store.Segment segment = sell(store, product.getCompany().getIdentification(),
                        product.getProductDetails().getIdentification(), product.getProductDetails().getClassOfService(),
                        product.getProduct().getDepDate(), product.getBoardpointDetail().getCityCode(),
                        product.getOffpointDetail().getCityCode(), aux.getRelatedProduct().getStatus(),
                        aux.getRelatedProduct().getQuantity() == null ? add.sizeOfTravellerInfoArray()
                                : aux.getRelatedProduct().getQuantity().intValue());
                segment.reference = nextSegment(pnr);
                pnr.segments.add(segment);
            }
        }
        for (var info : add.getTravellerInfoArray()) {
            String name = info.getElementManagementPassenger().getSegmentName();
            var traveller = info.getPassengerData() == null ? null
                    : info.getPassengerData().getTravellerInformation().getTraveller();
            if ("NG".equals(name)) {
                pnr.groupName = traveller.getSurname();
                pnr.groupSize = traveller.getQuantity().intValue();
                continue;
            }
            Store.Traveller t = new Store.Traveller();
            for (var data : info.getEnhancedPassengerDataArray()) {
                var enhanced = data.getEnhancedTravellerInformation();
                var names = enhanced.getOtherPaxNamesDetails();
                String type = enhanced.getTravellerNameInfo() == null ? null : enhanced.getTravellerNameInfo().getType();
                if ("INF".equals(type)) {
                    t.infantSurname = names.getSurname();
                    t.infantGivenName = names.getGivenName();
                    if (data.getDateOfBirthInEnhancedPaxData() != null) {
                        t.infantBirthDate = data.getDateOfBirthInEnhancedPaxData().getDateAndTimeDetails().getDate();
                    }
                } else {
                    t.surname = names.getSurname();
                    t.givenName = names.getGivenName();
                    t.type = type;
                }
            }
            if (t.surname == null && traveller != null) {
                t.surname = traveller.getSurname();
                var passenger = info.getPassengerData().getTravellerInformation().getPassenger();
                t.givenName = passenger == null ? null : passenger.getFirstName();
            }
            t.reference = nextTraveller(pnr);
            pnr.travellers.add(t);
        }
        if (add.getDataElementsMaster() != null) {
            for (var indiv : add.getDataElementsMaster().getDataElementsIndivArray()) {
                Store.Element e = new Store.Element();
                e.type = indiv.getElementManagementData().getSegmentName();
                if (indiv.getFreetextData() != null) {
                    e.text = indiv.getFreetextData().getLongFreetext();
                    var detail = indiv.getFreetextData().getFreetextDetail();
                    if (detail != null) {
                        e.subType = detail.getType();
                        e.status = detail.getStatus();
                        e.companyId = detail.getCompanyId();
                    }
                }
                if (indiv.getServiceRequest() != null) {
                    var ssr = indiv.getServiceRequest().getSsr();
                    e.subType = ssr.getType();
                    e.status = ssr.getStatus();
                    e.companyId = ssr.getCompanyId();
                    e.text = String.join(" ", ssr.getFreetextArray());
                }
                if (indiv.getTicketElement() != null) {
                    var ticket = indiv.getTicketElement().getTicket();
                    e.subType = ticket.getIndicator();
                    e.date = ticket.getDate();
                    e.time = ticket.getTime();
                }
                if (indiv.getFareElement() != null) {
                    e.subType = indiv.getFareElement().getGeneralIndicator();
                    e.text = indiv.getFareElement().getFreetextLong();
                }
                if (indiv.getTourCode() != null) {
                    var tour = indiv.getTourCode();
                    e.subType = tour.getPassengerType();
                    e.text = tour.getFreeFormatTour() != null ? tour.getFreeFormatTour().getFreetext()
                            : tour.getNetRemit() != null ? tour.getNetRemit().getFreetext() : null;
                }
                if (indiv.getTicketingCarrier() != null) {
                    e.subType = indiv.getTicketingCarrier().getPassengerType();
                    e.text = indiv.getTicketingCarrier().getCarrier().getAirlineCode();
                }
                if (indiv.getExtendedRemark() != null) {
                    e.subType = indiv.getExtendedRemark().getStructuredRemark().getType();
                    e.text = indiv.getExtendedRemark().getStructuredRemark().getFreetext();
                }
                if (indiv.getReferenceForDataElement() != null) {
                    for (ReferencingDetailsType ref : indiv.getReferenceForDataElement().getReferenceArray()) {
                        reference(pnr, ref, e);
                    }
                }
                if ("RF".equals(e.type)) {
                    pnr.receivedFrom = e.text;
                    continue;
                }
                if ("TK".equals(e.type)) {
                    pnr.elements.removeIf(old -> "TK".equals(old.type));
                }
                e.reference = pnr.nextReference();
                pnr.elements.add(e);
            }
        }
        endTransaction(store, session, add.getPnrActions().getOptionCodeArray());
        return reply(pnr);
    }

    /**
     * Travellers (PT) and segments (ST) are numbered apart from the data elements (OT); segments
     * from 1 and travellers from 2, as the project's fixed inputs read them (JN9PZY's passengers 2
     * and 3, RunExample's one passenger 2).
     */
    static int nextTraveller(Store.Pnr pnr) {
        int last = 1;
        for (Store.Traveller t : pnr.travellers) {
            last = Math.max(last, t.reference);
        }
        return last + 1;
    }

    static int nextSegment(Store.Pnr pnr) {
        int last = 0;
        for (Store.Segment s : pnr.segments) {
            last = Math.max(last, s.reference);
        }
        return last + 1;
    }

    /** Resolves a request reference: PR/SR the n-th passenger/segment of the PNR, PT/ST their reference numbers. */
    static void reference(Store.Pnr pnr, ReferencingDetailsType ref, Store.Element e) {
        int n = Integer.parseInt(ref.getNumber().trim());
        switch (ref.getQualifier()) {
        case "PR":
            e.passengerReferences.add(n <= pnr.travellers.size() ? pnr.travellers.get(n - 1).reference : n);
            break;
        case "PT":
            e.passengerReferences.add(n);
            break;
        case "SR":
            e.segmentReferences.add(n <= pnr.segments.size() ? pnr.segments.get(n - 1).reference : n);
            break;
        default:
            e.segmentReferences.add(n);
        }
    }

    static String defaultOffice() {
        ResourceBundle awsinfo = ResourceBundle.getBundle("awsinfo");
        return awsinfo.getString(awsinfo.getString("TYPE") + "OID");
    }

    /** Sells seats on a scheduled flight: HK when the class has the seats, else UC (HL for a waitlist request). */
    static Store.Segment sell(Store store, String airline, String number, String bookingClass, String date,
            String from, String to, String status, int quantity) throws Exception {
        Store.Flight flight = store.flight(airline, number, date, from, to);
        if (flight == null) {
            throw new Exception("FLIGHT NOT OPERATING: " + airline + number + " " + date + " " + from + to);
        }
        Store.Segment segment = new Store.Segment();
        segment.airline = airline;
        segment.flightNumber = flight.flightNumber;
        segment.bookingClass = bookingClass;
        segment.departureDate = date;
        segment.departureTime = flight.departureTime;
        // The arrival date is always set to the departure date in this stub, whereas a real
        // reservation host gives the next day's date for a flight that lands after midnight.
        segment.arrivalDate = date;
        segment.arrivalTime = flight.arrivalTime;
        segment.from = from;
        segment.to = to;
        segment.quantity = quantity;
        Integer seats = flight.seats.get(bookingClass);
        if (seats != null && seats >= quantity) {
            flight.seats.put(bookingClass, seats - quantity);
            segment.status = "HK";
        } else {
            segment.status = "LL".equals(status) || "HL".equals(status) ? "HL" : "UC";
        }
        return segment;
    }

    /** Gives back the seats of a confirmed segment. */
    static void release(Store store, Store.Segment segment) {
        release(store, segment, segment.quantity);
    }

    /** Gives back this many seats of a confirmed segment; a negative count takes them again. */
    static void release(Store store, Store.Segment segment, int seats) {
        Store.Flight flight = store.flight(segment.airline, segment.flightNumber, segment.departureDate,
                segment.from, segment.to);
        if (flight != null && "HK".equals(segment.status) && flight.seats.containsKey(segment.bookingClass)) {
            flight.seats.put(segment.bookingClass, flight.seats.get(segment.bookingClass) + seats);
        }
    }

    // ---------------------------------------------------------------- PNR_Cancel

    static PNRReplyDocument cancel(Store store, PNRCancelDocument request, ReservationHost.Session session)
            throws Exception {
        var cancel = request.getPNRCancel();
        if (cancel.getReservationInfo() != null) {
            work(session, found(store, cancel.getReservationInfo().getReservation().getControlNumber()));
        }
        Store.Pnr pnr = session.pnr;
        if (pnr == null) {
            return error("NO PNR IN CONTEXT");
        }
        for (CancelPNRElementType elements : cancel.getCancelElementsArray()) {
            if ("I".equals(elements.getEntryType())) {
                for (Store.Segment segment : pnr.segments) {
                    release(store, segment);
                }
                pnr.segments.clear();
            }
            for (ElementIdentificationType id : elements.getElementArray()) {
                int n = id.getNumber().intValue();
                boolean gone;
                if ("ST".equals(id.getIdentifier())) {
                    gone = false;
                    for (Iterator<Store.Segment> i = pnr.segments.iterator(); i.hasNext();) {
                        Store.Segment segment = i.next();
                        if (segment.reference == n) {
                            release(store, segment);
                            i.remove();
                            gone = true;
                        }
                    }
                } else if ("PT".equals(id.getIdentifier())) {
                    gone = pnr.travellers.removeIf(t -> t.reference == n);
                    pnr.elements.removeIf(e -> e.passengerReferences.size() == 1 && e.passengerReferences.contains(n));
                } else {
                    gone = pnr.elements.removeIf(e -> e.reference == n);
                }
                if (!gone) {
                    return error("ELEMENT NOT FOUND " + id.getIdentifier() + " " + n);
                }
            }
        }
        endTransaction(store, session, cancel.getPnrActions().getOptionCodeArray());
        return reply(pnr);
    }

    // ---------------------------------------------------------------- PNR_Reply

    static PNRReplyDocument error(String text) {
        PNRReplyDocument doc = PNRReplyDocument.Factory.newInstance();
        doc.addNewPNRReply().addNewGeneralErrorInfo().addNewMessageErrorText().addText(text);
        return doc;
    }

    /** The PNR as PNR_Reply, in the shape AnalysisPNR and Main read it. */
    static PNRReplyDocument reply(Store.Pnr pnr) {
        PNRReplyDocument doc = PNRReplyDocument.Factory.newInstance();
        var r = doc.addNewPNRReply();
        if (pnr.locator != null) {
            var reservation = r.addNewPnrHeader().addNewReservationInfo().addNewReservation();
            reservation.setControlNumber(pnr.locator);
            reservation.setDate(pnr.creationDate);
            reservation.setTime(pnr.creationTime);
        }
        r.addNewSecurityInformation().addNewResponsibilityInformation().setOfficeId(pnr.office);
        for (int i = 0; i < pnr.tsts.size(); i++) {
            r.addNewTstData();
        }
        if (pnr.groupName != null) {
            var group = r.addNewTravellerInfo();
            group.addNewElementManagementPassenger().setSegmentName("NG");
            var traveller = group.addNewPassengerData().addNewTravellerInformation().addNewTraveller();
            traveller.setQuantity(BigInteger.valueOf(pnr.groupSize));
            group.addNewEnhancedPassengerData().addNewEnhancedTravellerInformation().addNewOtherPaxNamesDetails()
                    .setSurname(pnr.groupName);
        }
        for (Store.Traveller t : pnr.travellers) {
            var info = r.addNewTravellerInfo();
            var management = info.addNewElementManagementPassenger();
            management.setSegmentName("NM");
            management.addNewReference().setQualifier("PT");
            management.getReference().setNumber(BigInteger.valueOf(t.reference));
            var adult = info.addNewEnhancedPassengerData().addNewEnhancedTravellerInformation();
            adult.addNewTravellerNameInfo().setType(t.type == null ? "ADT" : t.type);
            var names = adult.addNewOtherPaxNamesDetails();
            names.setSurname(t.surname);
            names.setGivenName(t.givenName);
            if (t.infantSurname != null) {
                var infant = info.addNewEnhancedPassengerData();
                var infantInfo = infant.addNewEnhancedTravellerInformation();
                infantInfo.addNewTravellerNameInfo().setType("INF");
                var infantNames = infantInfo.addNewOtherPaxNamesDetails();
                infantNames.setSurname(t.infantSurname);
                infantNames.setGivenName(t.infantGivenName);
                if (t.infantBirthDate != null) {
                    infant.addNewDateOfBirthInEnhancedPaxData().addNewDateAndTimeDetails().setDate(t.infantBirthDate);
                }
            }
        }
        if (!pnr.segments.isEmpty()) {
            var od = r.addNewOriginDestinationDetails();
            for (Store.Segment s : pnr.segments) {
                var itinerary = od.addNewItineraryInfo();
                var management = itinerary.addNewElementManagementItinerary();
                management.setSegmentName("AIR");
                management.addNewReference().setNumber(BigInteger.valueOf(s.reference));
                var product = itinerary.addNewTravelProduct();
                var times = product.addNewProduct();
                times.setDepDate(s.departureDate);
                times.setDepTime(s.departureTime);
                times.setArrDate(s.arrivalDate);
                times.setArrTime(s.arrivalTime);
                product.addNewBoardpointDetail().setCityCode(s.from);
                product.addNewOffpointDetail().setCityCode(s.to);
                product.addNewCompanyDetail().setIdentification(s.airline);
                product.addNewProductDetails().setIdentification(s.flightNumber);
                product.getProductDetails().setClassOfService(s.bookingClass);
                product.addNewTypeDetail().setDetail("ET");
                var related = itinerary.addNewRelatedProduct();
                related.setQuantity(BigInteger.valueOf(s.quantity));
                related.addStatus(s.status);
                }
        }
        var master = r.addNewDataElementsMaster();
        for (Store.Element e : pnr.elements) {
            var indiv = master.addNewDataElementsIndiv();
            var management = indiv.addNewElementManagementData();
            management.setSegmentName(e.type);
            management.setLineNumber(BigInteger.valueOf(lineOf(pnr, e)));
            management.addNewReference().setQualifier("OT");
            management.getReference().setNumber(BigInteger.valueOf(e.reference));
            switch (e.type) {
            case "TK":
                var ticket = indiv.addNewTicketElement().addNewTicket();
                ticket.setIndicator(e.subType);
                ticket.setDate(e.date);
                ticket.setTime(e.time);
                break;
            case "SSR":
                var ssr = indiv.addNewServiceRequest().addNewSsr();
                ssr.setType(e.subType);
                ssr.setStatus(e.status);
                ssr.addFreeText(e.text);
                break;
            case "RM":
                indiv.addNewExtendedRemark().addNewStructuredRemark().setFreetext(e.text);
                break;
            case "RX":
                indiv.addNewMiscellaneousRemarks().addNewRemarks().setFreetext(e.text);
                break;
            default:
                var text = indiv.addNewOtherDataFreetext();
                text.addNewFreetextDetail().setType(e.subType);
                text.setLongFreetext(e.text);
            }
            if (!e.passengerReferences.isEmpty() || !e.segmentReferences.isEmpty()) {
                var refs = indiv.addNewReferenceForDataElement();
                for (int n : e.passengerReferences) {
                    var ref = refs.addNewReference();
                    ref.setQualifier("PT");
                    ref.setNumber(String.valueOf(n));
                }
                for (int n : e.segmentReferences) {
                    var ref = refs.addNewReference();
                    ref.setQualifier("ST");
                    ref.setNumber(String.valueOf(n));
                }
            }
        }
        return doc;
    }

    // ---------------------------------------------------------------- PNR_ListPassengersByFlight

    static PNRListPassengersByFlightReplyDocument listByFlight(Store store, PNRListPassengersByFlightDocument request) {
        var query = request.getPNRListPassengersByFlight().getFlightDateQuery();
        var flight = query.getFlightIdentification();
        var date = query.getDateIdentification().getDateTime();
        String ddMMyy = String.format("%02d%02d%02d", Integer.parseInt(date.getDay()), Integer.parseInt(date.getMonth()),
                Integer.parseInt(date.getYear()) % 100);
        String surname = null;
        for (var criteria : query.getSearchCriteriaArray()) {
            for (var secondary : criteria.getSecondarySearchCriteriaArray()) {
                if (secondary.getExtendedPassengerName() != null) {
                    surname = secondary.getExtendedPassengerName().getOtherPaxNamesDetails().getSurname();
                }
            }
        }
        PNRListPassengersByFlightReplyDocument doc = PNRListPassengersByFlightReplyDocument.Factory.newInstance();
        var output = doc.addNewPNRListPassengersByFlightReply().addNewAggregatedOutput();
        for (Store.Pnr pnr : store.pnrs.values()) {
            boolean onFlight = false;
            for (Store.Segment s : pnr.segments) {
                onFlight |= s.airline.equals(flight.getCarrierDetails().getMarketingCarrier())
                        && new BigInteger(s.flightNumber).equals(flight.getFlightDetails().getFlightNumber())
                        && s.departureDate.equals(ddMMyy) && s.from.equals(flight.getBoardPoint())
                        && s.to.equals(flight.getOffPoint());
            }
            boolean named = surname == null;
            for (Store.Traveller t : pnr.travellers) {
                named = named || surname.equals(t.surname);
            }
            if (!onFlight || !named) {
                continue;
            }
            var view = output.addNewPnrViews().addNewPnrView();
            view.addNewAmadeusId().addNewReservation().setControlNumber(pnr.locator);
            for (Store.Traveller t : pnr.travellers) {
                var names = view.addNewTravellerInfo().addNewEnhancedPassengerData().addNewEnhancedTravellerInformation()
                        .addNewOtherPaxNamesDetails();
                names.setSurname(t.surname);
                names.setGivenName(t.givenName);
            }
        }
        return doc;
    }

    // ---------------------------------------------------------------- Air_MultiAvailability

    /** One flight option: a direct flight or the legs of a connection. */
    static List<List<Store.Flight>> options(Store store, String date, String from, String to, String airline) {
        List<List<Store.Flight>> direct = new ArrayList<List<Store.Flight>>();
        List<List<Store.Flight>> connections = new ArrayList<List<Store.Flight>>();
        for (Store.Flight first : store.schedule) {
            if (!first.date.equals(date) || !first.from.equals(from) || (airline != null && !first.airline.equals(airline))) {
                continue;
            }
            if (first.to.equals(to)) {
                direct.add(List.of(first));
                continue;
            }
            for (Store.Flight second : store.schedule) {
                if (second.date.equals(date) && second.from.equals(first.to) && second.to.equals(to)
                        && (airline == null || second.airline.equals(airline))
                        && second.departureTime.compareTo(first.arrivalTime) > 0) {
                    connections.add(List.of(first, second));
                }
            }
        }
        direct.sort((a, b) -> a.get(0).departureTime.compareTo(b.get(0).departureTime));
        connections.sort((a, b) -> a.get(0).departureTime.compareTo(b.get(0).departureTime));
        direct.addAll(connections);
        return direct;
    }

    @SuppressWarnings("unchecked")
    static AirMultiAvailabilityReplyDocument availability(Store store, AirMultiAvailabilityDocument request,
            ReservationHost.Session session) {
        var ask = request.getAirMultiAvailability();
        List<List<Store.Flight>> options;
        if ("55".equals(ask.getMessageActionDetails().getFunctionDetails().getActionCode())) {
            options = (List<List<Store.Flight>>) session.state.getOrDefault("availability", new ArrayList<>());
        } else {
            var product = ask.getRequestSection().getAvailabilityProductInfo();
            var option = ask.getRequestSection().getAirlineOrFlightOption();
            options = options(store, product.getAvailabilityDetails().getDepartureDate(),
                    product.getDepartureLocationInfo().getCityAirport(), product.getArrivalLocationInfo().getCityAirport(),
                    option == null ? null : option.getFlightIdentification().getAirlineCode());
        }
        AirMultiAvailabilityReplyDocument doc = AirMultiAvailabilityReplyDocument.Factory.newInstance();
        var pair = doc.addNewAirMultiAvailabilityReply().addNewSingleCityPairInfo();
        if (options.isEmpty()) {
            pair.addNewCityPairErrorOrWarning();
        }
        for (List<Store.Flight> legs : options.subList(0, Math.min(PAGE, options.size()))) {
            for (int i = 0; i < legs.size(); i++) {
                Store.Flight f = legs.get(i);
                var info = pair.addNewFlightInfo();
                var basic = info.addNewBasicFlightInfo();
                var details = basic.addNewFlightDetails();
                details.setDepartureDate(f.date);
                details.setDepartureTime(f.departureTime);
                // As in sell, the stub reports the arrival on the departure date whatever the
                // times are, unlike a real host, which reports the actual arrival date of an
                // overnight flight.
                details.setArrivalDate(f.date);
                details.setArrivalTime(f.arrivalTime);
                basic.addNewDepartureLocation().setCityAirport(f.from);
                basic.addNewArrivalLocation().setCityAirport(f.to);
                basic.addNewMarketingCompany().setIdentifier(f.airline);
                basic.addNewFlightIdentification().setNumber(f.flightNumber);
                var indicators = basic.addNewProductTypeDetail();
                indicators.addProductIndicators(legs.size() == 1 ? "D" : i == 0 ? "S" : i == legs.size() - 1 ? "E" : "C");
                indicators.addProductIndicators("ET");
                var additional = info.addNewAdditionalFlightInfo().addNewFlightDetails();
                additional.setTypeOfAircraft(f.aircraft);
                // The number of stops is fixed at zero in this stub, whereas a real host reports
                // the intermediate stops that a flight makes.
                additional.setNumberOfStops(BigInteger.ZERO);
                int minutes = minutes(f.arrivalTime) - minutes(f.departureTime);
                additional.setLegDuration(String.format("%02d%02d", minutes / 60, minutes % 60));
                for (String bookingClass : f.seats.keySet()) {
                    var classes = info.addNewInfoOnClasses().addNewProductClassDetail();
                    classes.setServiceClass(bookingClass);
                    classes.setAvailabilityStatus(String.valueOf(f.seats.get(bookingClass)));
                }
            }
        }
        session.state.put("availability", new ArrayList<List<Store.Flight>>(
                options.subList(Math.min(PAGE, options.size()), options.size())));
        return doc;
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
    }

    // ---------------------------------------------------------------- Air_RebookAirSegment

    static AirRebookAirSegmentReplyDocument rebook(Store store, AirRebookAirSegmentDocument request,
            ReservationHost.Session session) throws Exception {
        AirRebookAirSegmentReplyDocument doc = AirRebookAirSegmentReplyDocument.Factory.newInstance();
        var reply = doc.addNewAirRebookAirSegmentReply();
        Store.Pnr pnr = session.pnr;
        for (var od : request.getAirRebookAirSegment().getOriginDestinationDetailsArray()) {
            int oldIndex = -1;
            var replyOd = reply.addNewOriginDestinationDetails();
            for (var itinerary : od.getItineraryInfoArray()) {
                var flight = itinerary.getFlightDetails();
                String from = flight.getBoardPointDetails().getTrueLocationId();
                String to = flight.getOffpointDetails().getTrueLocationId();
                String number = flight.getFlightIdentification().getFlightNumber();
                String date = flight.getFlightDate().getDepartureDate();
                String status = itinerary.getRelatedFlightInfo().getStatusCodeArray(0);
                Store.Segment segment = null;
                if ("OX".equals(status)) {
                    for (Store.Segment s : pnr == null ? new ArrayList<Store.Segment>() : pnr.segments) {
                        if (s.airline.equals(flight.getCompanyDetails().getMarketingCompany())
                                && Integer.parseInt(s.flightNumber) == Integer.parseInt(number)
                                && s.departureDate.equals(date) && s.from.equals(from) && s.to.equals(to)) {
                            segment = s;
                        }
                    }
                    if (segment == null) {
                        reply.addNewMessageErrorInfo();
                        return doc;
                    }
                    release(store, segment);
                    oldIndex = pnr.segments.indexOf(segment);
                    pnr.segments.remove(segment);
                    segment.status = "HX";
                } else {
                    segment = sell(store, flight.getCompanyDetails().getMarketingCompany(), number,
                            flight.getFlightIdentification().getBookingClass(), date, from, to, status,
                            itinerary.getRelatedFlightInfo().getQuantity().intValue());
                    segment.reference = nextSegment(pnr);
                    pnr.segments.add(oldIndex < 0 ? pnr.segments.size() : oldIndex, segment);
                }
                var answer = replyOd.addNewItineraryInfo();
                var details = answer.addNewFlightDetails();
                details.addNewBoardPointDetails().setTrueLocationId(from);
                details.addNewOffpointDetails().setTrueLocationId(to);
                details.setItemNumber(BigInteger.valueOf(segment.reference));
                answer.addNewRelatedFlightInfo().addStatusCode(segment.status);
            }
        }
        return doc;
    }
}

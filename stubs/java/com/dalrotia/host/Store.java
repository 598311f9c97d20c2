/*
 * Stand-in host's store (see ReservationHost): everything the stand-in reservation host keeps in
 * memory, loaded from the seed file stubs/host-seed.txt.
 */
package com.dalrotia.host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A passenger name record. */
    public static class Pnr {
        public String locator;
        public String office;
        /**
         * Last reference number given to a data element (OT) of this PNR; travellers (PT) and
         * segments (ST) are numbered apart (PnrOperations).
         */
        public int lastReference;
        public String groupName;
        public int groupSize;
        /** ddMMyy and HHmm of the first filing; null until the PNR is filed. */
        public String creationDate;
        public String creationTime;
        /** The last RF (received from) text. */
        public String receivedFrom;
        public final List<Traveller> travellers = new ArrayList<Traveller>();
        public final List<Segment> segments = new ArrayList<Segment>();
        public final List<Element> elements = new ArrayList<Element>();
        public final List<Tst> tsts = new ArrayList<Tst>();

        public int nextReference() {
            return ++lastReference;
        }
    }

    public static class Traveller {
        public int reference;
        public String surname;
        public String givenName;
        public String type;
        public String infantSurname;
        public String infantGivenName;
        public String infantBirthDate;
    }

    public static class Segment {
        public int reference;
        public String airline;
        public String flightNumber;
        public String bookingClass;
        /** ddMMyy */
        public String departureDate;
        public String departureTime;
        public String arrivalDate;
        public String arrivalTime;
        public String from;
        public String to;
        public String status;
        public int quantity;
    }

    /** A data element (AP, TK, RF, SSR, OS, RM, RX, FP, FE, FV, FA, ...). */
    public static class Element {
        public int reference;
        public String type;
        public String subType;
        public String text;
        /** Status and company of an SSR/OS, date (ddMMyy) and time (HHmm) of a TK. */
        public String status;
        public String companyId;
        public String date;
        public String time;
        public final List<Integer> passengerReferences = new ArrayList<Integer>();
        public final List<Integer> segmentReferences = new ArrayList<Integer>();
    }

    /** A transitional stored ticket. */
    public static class Tst {
        public int reference;
        public final List<Integer> passengerReferences = new ArrayList<Integer>();
        public final List<Integer> segmentReferences = new ArrayList<Integer>();
        public final Map<String, String> values = new LinkedHashMap<String, String>();
    }

    public static class Ticket {
        public String number;
        public String pnr;
        public String surname;
        public String givenName;
        public String issueDate;
        public final List<Coupon> coupons = new ArrayList<Coupon>();
        public final Map<String, String> values = new LinkedHashMap<String, String>();
    }

    public static class Coupon {
        public int number;
        public Segment segment;
        public String status;
    }

    /** A scheduled flight with the seats left per booking class. */
    public static class Flight {
        public String airline;
        public String flightNumber;
        public String from;
        public String to;
        public String departureTime;
        public String arrivalTime;
        /** ddMMyy: one Flight per flight and date. */
        public String date;
        public String aircraft;
        public final Map<String, Integer> seats = new LinkedHashMap<String, Integer>();
    }

    public static class Member {
        public String card;
        public String level;
        public String name;
        public String email;
    }

    public final Map<String, Pnr> pnrs = new LinkedHashMap<String, Pnr>();
    public final Map<String, Ticket> tickets = new LinkedHashMap<String, Ticket>();
    public final Map<String, List<String>> queues = new HashMap<String, List<String>>();
    public final List<Flight> schedule = new ArrayList<Flight>();
    public final Map<String, Member> members = new LinkedHashMap<String, Member>();

    /** The seed file, relative to the working directory (the project root). */
    public static final String SEED = "stubs/host-seed.txt";

    /**
     * The store loaded from the seed file. One record per line, fields separated by '|', an empty
     * field is null; '#' starts a comment line. Record kinds (the first field):
     * FLIGHT|airline|number|from|to|depTime|arrTime|aircraft|date,date,...|class=seats,...
     * PNR|locator|office|creationDate|creationTime|groupName|groupSize
     * PAX|locator|reference|surname|givenName|type|infantSurname|infantGivenName|infantBirthDate
     * SEG|locator|reference|airline|number|class|depDate|depTime|arrDate|arrTime|from|to|status|quantity
     * ELEM|locator|reference|type|subType|text|references (PT2;ST1)|status|companyId|date|time
     * TST|locator|reference|references (PT2;ST1)|key=value;key=value
     * TICKET|number|locator|surname|givenName|issueDate|key=value;key=value
     * COUPON|ticket|number|segment reference in the ticket's PNR|status
     * QUEUE|queue key|locator,locator
     * MEMBER|card|level|name|email
     * A new record kind gets its own case in load().
     */
    public static Store seeded() throws Exception {
        Store store = new Store();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(SEED),
                java.nio.charset.StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                store.load(line.split("\\|", -1));
            }
        }
        return store;
    }

    private static String field(String[] f, int i) {
        return i < f.length && f[i].length() > 0 ? f[i] : null;
    }

    private static void references(String text, List<Integer> passengers, List<Integer> segments) {
        if (text != null) {
            for (String ref : text.split(";")) {
                (ref.startsWith("PT") ? passengers : segments).add(Integer.valueOf(ref.substring(2)));
            }
        }
    }

    private static void values(String text, Map<String, String> values) {
        if (text != null) {
            for (String pair : text.split(";")) {
                values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
    }

    private void load(String[] f) {
        Pnr pnr = pnrs.get(f[1]);
        switch (f[0]) {
        case "FLIGHT":
            for (String date : f[8].split(",")) {
                Flight flight = new Flight();
                flight.airline = f[1];
                flight.flightNumber = f[2];
                flight.from = f[3];
                flight.to = f[4];
                flight.departureTime = f[5];
                flight.arrivalTime = f[6];
                flight.aircraft = field(f, 7);
                flight.date = date;
                for (String seats : f[9].split(",")) {
                    flight.seats.put(seats.substring(0, seats.indexOf('=')),
                            Integer.valueOf(seats.substring(seats.indexOf('=') + 1)));
                }
                schedule.add(flight);
            }
            break;
        case "PNR":
            pnr = new Pnr();
            pnr.locator = f[1];
            pnr.office = field(f, 2);
            pnr.creationDate = field(f, 3);
            pnr.creationTime = field(f, 4);
            pnr.groupName = field(f, 5);
            pnr.groupSize = field(f, 6) == null ? 0 : Integer.parseInt(f[6]);
            pnrs.put(pnr.locator, pnr);
            break;
        case "PAX":
            Traveller traveller = new Traveller();
            traveller.reference = Integer.parseInt(f[2]);
            traveller.surname = field(f, 3);
            traveller.givenName = field(f, 4);
            traveller.type = field(f, 5);
            traveller.infantSurname = field(f, 6);
            traveller.infantGivenName = field(f, 7);
            traveller.infantBirthDate = field(f, 8);
            pnr.travellers.add(traveller);
            break;
        case "SEG":
            Segment segment = new Segment();
            segment.reference = Integer.parseInt(f[2]);
            segment.airline = f[3];
            segment.flightNumber = f[4];
            segment.bookingClass = f[5];
            segment.departureDate = f[6];
            segment.departureTime = f[7];
            segment.arrivalDate = f[8];
            segment.arrivalTime = f[9];
            segment.from = f[10];
            segment.to = f[11];
            segment.status = f[12];
            segment.quantity = Integer.parseInt(f[13]);
            pnr.segments.add(segment);
            break;
        case "ELEM":
            Element element = new Element();
            element.reference = Integer.parseInt(f[2]);
            element.type = f[3];
            element.subType = field(f, 4);
            element.text = field(f, 5);
            references(field(f, 6), element.passengerReferences, element.segmentReferences);
            element.status = field(f, 7);
            element.companyId = field(f, 8);
            element.date = field(f, 9);
            element.time = field(f, 10);
            pnr.elements.add(element);
            pnr.lastReference = Math.max(pnr.lastReference, element.reference);
            break;
        case "TST":
            Tst tst = new Tst();
            tst.reference = Integer.parseInt(f[2]);
            references(field(f, 3), tst.passengerReferences, tst.segmentReferences);
            values(field(f, 4), tst.values);
            pnr.tsts.add(tst);
            break;
        case "TICKET":
            Ticket ticket = new Ticket();
            ticket.number = f[1];
            ticket.pnr = field(f, 2);
            ticket.surname = field(f, 3);
            ticket.givenName = field(f, 4);
            ticket.issueDate = field(f, 5);
            values(field(f, 6), ticket.values);
            tickets.put(ticket.number, ticket);
            break;
        case "COUPON":
            Coupon coupon = new Coupon();
            coupon.number = Integer.parseInt(f[2]);
            for (Segment s : pnrs.get(tickets.get(f[1]).pnr).segments) {
                if (s.reference == Integer.parseInt(f[3])) {
                    coupon.segment = s;
                }
            }
            coupon.status = f[4];
            tickets.get(f[1]).coupons.add(coupon);
            break;
        case "QUEUE":
            queues.put(f[1], new ArrayList<String>(java.util.Arrays.asList(f[2].split(","))));
            break;
        case "MEMBER":
            Member member = new Member();
            member.card = f[1];
            member.level = field(f, 2);
            member.name = field(f, 3);
            member.email = field(f, 4);
            members.put(member.card, member);
            break;
        default:
            throw new IllegalArgumentException("Unknown seed record: " + f[0]);
        }
    }

    /** The scheduled flight of this airline, number and date (ddMMyy) between the two cities, or null. */
    public Flight flight(String airline, String number, String date, String from, String to) {
        for (Flight flight : schedule) {
            if (flight.airline.equals(airline) && Integer.parseInt(flight.flightNumber) == Integer.parseInt(number)
                    && flight.date.equals(date) && flight.from.equals(from) && flight.to.equals(to)) {
                return flight;
            }
        }
        return null;
    }

    /**
     * Keeps the values of the fields of a record (a PNR) and of every record its lists hold
     * (travellers, segments, data elements, TSTs); running the result puts them back into the same
     * objects, so that what refers to them (a ticket's coupons) still does.
     */
    public static Runnable restorer(Object record) {
        Map<Object, Map<Field, Object>> kept = new IdentityHashMap<Object, Map<Field, Object>>();
        keep(record, kept);
        return () -> kept.forEach((object, values) -> values.forEach((field, value) -> put(object, field, value)));
    }

    private static void keep(Object record, Map<Object, Map<Field, Object>> kept) {
        Map<Field, Object> values = new HashMap<Field, Object>();
        for (Field field : record.getClass().getFields()) {
            Object value = get(record, field);
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    if (item.getClass().getEnclosingClass() == Store.class) {
                        keep(item, kept);
                    }
                }
                value = new ArrayList<Object>((List<?>) value);
            } else if (value instanceof Map) {
                value = new LinkedHashMap<Object, Object>((Map<?, ?>) value);
            }
            values.put(field, value);
        }
        kept.put(record, values);
    }

    private static Object get(Object record, Field field) {
        try {
            return field.get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void put(Object record, Field field, Object value) {
        Object now = get(record, field);
        if (now instanceof List) {
            ((List<Object>) now).clear();
            ((List<Object>) now).addAll((List<?>) value);
        } else if (now instanceof Map) {
            ((Map<Object, Object>) now).clear();
            ((Map<Object, Object>) now).putAll((Map<?, ?>) value);
        } else {
            try {
                field.set(record, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Files the PNR: gives it a new six-character record locator and creation time when it has none. */
    public synchronized void file(Pnr pnr) {
        if (pnr.locator == null) {
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            java.util.Random random = new java.util.Random();
            do {
                StringBuilder locator = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    locator.append(chars.charAt(random.nextInt(chars.length())));
                }
                pnr.locator = locator.toString();
            } while (pnrs.containsKey(pnr.locator));
            java.util.Date now = new java.util.Date();
            pnr.creationDate = new java.text.SimpleDateFormat("ddMMyy").format(now);
            pnr.creationTime = new java.text.SimpleDateFormat("HHmm").format(now);
        }
        pnrs.put(pnr.locator, pnr);
    }
}

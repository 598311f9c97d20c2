/*
 * Stand-in host's operations (see ReservationHost): stands in for the host's terminal. Answers the
 * terminal entries the project sends, as Command_Cryptic over SOAP and over the terminal socket
 * (TerminalServer), from the Store, in the text layout that the project's regexes read. A display
 * longer than PAGE lines comes in pages of PAGE lines, each but the last followed by a line ")";
 * MD gives the next page. An entry it does not know (and MD with no next page) gets "INVALID FORMAT".
 * A terminal keeps its state (last ticket displayed, last PSGRA list, pending entry, sign-in,
 * printer, the PNR of a sell) in a ReservationHost.Session: the SOAP session of a call in a series,
 * one host-wide terminal for the calls on their own, one per socket connection.
 */
package com.dalrotia.host;

import com.dalrotia.xml.hsfreq_07_3_1a.CommandCrypticDocument;
import com.dalrotia.xml.hsfres_07_3_1a.CommandCrypticReplyDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TerminalOperations {

    static final String INVALID = "INVALID FORMAT";
    /** Seconds within which an entry that asks for confirmation must be entered again. */
    static final long REENTER = 30;
    /** Lines of one page of a display. */
    static final int PAGE = 20;

    private static final String FLIGHT = "([A-Z][A-Z0-9]|[0-9][A-Z])?(\\d{1,4})";
    private static final String DATE = "(\\d{1,2}[A-Z]{3}(?:\\d{2})?)";
    private static final Pattern RT = Pattern.compile("RT\\s*([A-Z0-9]{6})");
    private static final Pattern PNR = Pattern.compile("\\*([A-Z0-9]{6})");
    private static final Pattern LIST = Pattern.compile("L([PWK])" + FLIGHT + "/" + DATE + "([A-Z]{3})-D");
    private static final Pattern PSGRA = Pattern.compile("\\*" + FLIGHT + "/" + DATE + "-PSGRA");
    private static final Pattern ITEM = Pattern.compile("\\*(\\d{1,2})");
    private static final Pattern TICKET = Pattern.compile("\\*TE/(\\d{13})");
    private static final Pattern TAKE_BACK = Pattern.compile("\\*TE/AC/(\\d{13})/C(\\d{1,2})");
    private static final Pattern HAND_BACK = Pattern.compile("\\*TE@(\\d{1,2})/VOPC/CS\\|([A-Z0-9]{2})");
    private static final Pattern CHANGE = Pattern.compile("\\*TE@(RVKD|RFND)");
    private static final Pattern MEMBER = Pattern.compile("R\\*(\\S+)");
    private static final Pattern SELL = Pattern.compile(
            "0([A-Z0-9]{2})(\\d{1,4})([A-Z])(\\d{1,2}[A-Z]{3})([A-Z]{3})([A-Z]{3})([A-Z]{2})(\\d{1,2})");
    private static final Pattern LDGE = Pattern.compile("LDGE" + FLIGHT + "\\*M" + DATE + "([A-Z]{3})-D");
    private static final Pattern SIGN_IN = Pattern.compile("BSIA([A-Z0-9]+)/([A-Z]{2})");
    private static final Pattern OFFICE = Pattern.compile("W\\*([A-Z0-9]+)");
    private static final Pattern PRINTER = Pattern.compile("FTA([A-Z]{3}\\d{2})");

    private final Store store;

    TerminalOperations(Store store) {
        this.store = store;
    }

    static void register(ReservationHost host) {
        TerminalOperations terminal = new TerminalOperations(host.store);
        ReservationHost.Session own = new ReservationHost.Session();
        host.register("Command_Cryptic", (request, session) -> {
            String entry = ((CommandCrypticDocument) request).getCommandCryptic().getLongTextString().getTextStringDetails();
            CommandCrypticReplyDocument reply = CommandCrypticReplyDocument.Factory.newInstance();
            reply.addNewCommandCrypticReply().addNewLongTextString().setTextStringDetails(
                    terminal.answer(entry, session.id == null ? own : session));
            return reply;
        });
    }

    /**
     * The reply text to one entry on the terminal whose state the session holds: the first page of
     * its display, or with MD the next page of the last display.
     */
    String answer(String entry, ReservationHost.Session terminal) throws Exception {
        String text = entry.trim().toUpperCase(Locale.ROOT);
        String more = (String) terminal.state.remove("more");
        if (text.equals("MD")) {
            return more == null ? INVALID : page(more, terminal);
        }
        return page(whole(text, terminal), terminal);
    }

    /** The first PAGE lines of a display and a line ")" when more are left, which the terminal keeps for MD. */
    private static String page(String display, ReservationHost.Session terminal) {
        String[] lines = display.split("\n", PAGE + 1);
        if (lines.length <= PAGE) {
            return display;
        }
        terminal.state.put("more", lines[PAGE]);
        return String.join("\n", Arrays.asList(lines).subList(0, PAGE)) + "\n)";
    }

    /** The whole display that answers one entry. */
    private String whole(String text, ReservationHost.Session terminal) throws Exception {
        Matcher m;
        if ((m = RT.matcher(text)).matches() || (m = PNR.matcher(text)).matches()) {
            Store.Pnr pnr = store.pnrs.get(m.group(1));
            return pnr == null ? "NO MATCH FOR RECORD LOCATOR" : display(pnr);
        }
        if ((m = LIST.matcher(text)).matches()) {
            return list(m.group(1), m.group(2), m.group(3), m.group(4), m.group(5));
        }
        if ((m = PSGRA.matcher(text)).matches()) {
            return psgra(m.group(1), m.group(2), m.group(3), terminal);
        }
        if ((m = ITEM.matcher(text)).matches()) {
            @SuppressWarnings("unchecked")
            List<Store.Pnr> items = (List<Store.Pnr>) terminal.state.get("psgra");
            int n = Integer.parseInt(m.group(1));
            return items == null || n < 1 || n > items.size() ? "NO ITEM " + n : display(items.get(n - 1));
        }
        if ((m = TICKET.matcher(text)).matches()) {
            Store.Ticket ticket = store.tickets.get(m.group(1));
            if (ticket == null) {
                return "TICKET NUMBER NOT FOUND";
            }
            terminal.state.put("ticket", ticket.number);
            return ticket(ticket);
        }
        if ((m = TAKE_BACK.matcher(text)).matches()) {
            Store.Coupon coupon = coupon(store.tickets.get(m.group(1)), Integer.parseInt(m.group(2)));
            if (coupon == null || !coupon.status.startsWith("C/")) {
                return "COUPON NOT UNDER OTHER CARRIER CONTROL";
            }
            coupon.status = "I";
            return "CONTROL OF COUPON " + coupon.number + " RETRIEVED SUCCESSFULLY";
        }
        if ((m = HAND_BACK.matcher(text)).matches()) {
            Store.Coupon coupon = coupon(store.tickets.get((String) terminal.state.get("ticket")), Integer.parseInt(m.group(1)));
            if (coupon == null || !"I".equals(coupon.status)) {
                return "COUPON NOT AVAILABLE";
            }
            if (!confirmed(text, terminal)) {
                return "Reenter within 30 seconds to confirm";
            }
            coupon.status = "C/" + m.group(2);
            return "OK - ELECTRONIC TICKET STATUS CHANGED";
        }
        if ((m = CHANGE.matcher(text)).matches()) {
            Store.Ticket ticket = store.tickets.get((String) terminal.state.get("ticket"));
            boolean changed = false;
            for (Store.Coupon coupon : ticket == null ? new ArrayList<Store.Coupon>() : ticket.coupons) {
                if ("I".equals(coupon.status)) {
                    coupon.status = m.group(1).equals("RVKD") ? "S" : "RF";
                    changed = true;
                }
            }
            return changed ? "OK - ELECTRONIC TICKET STATUS CHANGED" : "NO OPEN COUPON";
        }
        if ((m = MEMBER.matcher(text)).matches()) {
            Store.Member member = store.members.get(m.group(1));
            if (member == null) {
                return "NO MEMBER FOUND";
            }
            return "CARD NO  : " + member.card + "\nMBRSHIP : " + member.level + "\nPNR  NAME: " + member.name
                    + "\nEMAIL    :" + member.email;
        }
        if ((m = SELL.matcher(text)).matches()) {
            return sell(m, terminal);
        }
        if (text.equals("I")) {
            if (terminal.pnr != null && terminal.pnr.locator == null) {
                for (Store.Segment segment : terminal.pnr.segments) {
                    PnrOperations.release(store, segment);
                }
            }
            terminal.pnr = null;
            return "IGNORED";
        }
        if ((m = LDGE.matcher(text)).matches()) {
            return ldge(m.group(1), m.group(2), m.group(3), m.group(4));
        }
        if (text.equals("BSA")) {
            String agent = (String) terminal.state.get("agent");
            return "AREA A  " + (agent == null ? "NOT SINED" : agent + " SINED");
        }
        if (text.equals("BSO")) {
            return terminal.state.remove("agent") == null ? "PLEASE SINE IN" : "SINE OUT";
        }
        if ((m = SIGN_IN.matcher(text)).matches()) {
            terminal.state.put("agent", m.group(1) + "/" + m.group(2));
            return "SINE COMPLETE  AGENT " + m.group(1) + "  DUTY " + m.group(2);
        }
        if ((m = OFFICE.matcher(text)).matches()) {
            terminal.state.put("office", m.group(1));
            return "WORK OFFICE " + m.group(1);
        }
        if ((m = PRINTER.matcher(text)).matches()) {
            terminal.state.put("printer", m.group(1));
            return printer(m.group(1));
        }
        if (text.equals("FBN*")) {
            StringBuilder out = new StringBuilder("E-TICKETS");
            int n = 0;
            for (Store.Ticket ticket : store.tickets.values()) {
                out.append(String.format("\n%3d %s %s %s", ++n, ticket.number, name(ticket.surname, ticket.givenName),
                        ticket.pnr));
            }
            return out.toString();
        }
        return INVALID;
    }

    /** True when the same entry was made within the last REENTER seconds; else this entry waits. */
    private static boolean confirmed(String text, ReservationHost.Session terminal) {
        Object[] pending = (Object[]) terminal.state.remove("pending");
        long now = System.currentTimeMillis();
        if (pending != null && pending[0].equals(text) && now - (Long) pending[1] <= REENTER * 1000) {
            return true;
        }
        terminal.state.put("pending", new Object[] {text, now});
        return false;
    }

    // ---------------------------------------------------------------- PNR display

    /** The PNR display: owner and record locator, names, segments, then the data elements. */
    private static String display(Store.Pnr pnr) {
        StringBuilder out = new StringBuilder("RP/" + pnr.office + "/  OWNER-" + owner(pnr) + " " + pnr.locator);
        int line = 0;
        if (pnr.groupName != null) {
            out.append(String.format("\n%3d.%d%s", ++line, pnr.groupSize, pnr.groupName));
        }
        for (Store.Traveller traveller : pnr.travellers) {
            out.append(String.format("\n%3d.%s", ++line, name(traveller.surname, traveller.givenName)));
            if (traveller.infantSurname != null) {
                out.append("(INF" + name(traveller.infantSurname, traveller.infantGivenName) + ")");
            }
        }
        for (Store.Segment s : pnr.segments) {
            out.append(String.format("\n%3d  %s%4s %s %s %s%s %s%d  %s %s", ++line, s.airline, s.flightNumber,
                    s.bookingClass, ddMMM(s.departureDate), s.from, s.to, s.status, s.quantity, s.departureTime,
                    s.arrivalTime));
        }
        for (Store.Element e : pnr.elements) {
            out.append(String.format("\n%3d %s", ++line, e.type));
            for (String part : new String[] {e.subType, e.status, e.text, e.date, e.time}) {
                if (part != null && !part.equals(e.type)) {
                    out.append(' ').append(part);
                }
            }
            for (int p : e.passengerReferences) {
                out.append("/P").append(p);
            }
            for (int s : e.segmentReferences) {
                out.append("/S").append(s);
            }
        }
        return out.toString();
    }

    /** The airline of the owning office (TPEAE0620 gives AE). */
    private static String owner(Store.Pnr pnr) {
        return pnr.office != null && pnr.office.length() >= 5 ? pnr.office.substring(3, 5) : "AE";
    }

    /** SURNAME/GIVEN, or the two parts joined when neither is Latin (as the code writes Chinese names). */
    static String name(String surname, String givenName) {
        String given = givenName == null ? "" : givenName;
        if (!surname.matches("[A-Za-z]+") && !given.matches("[A-Za-z]+")) {
            return surname + given;
        }
        return surname + "/" + given;
    }

    // ---------------------------------------------------------------- flight lists

    /** The booked segments of this flight and date (and board point when given), with their PNRs. */
    private List<Object[]> booked(String airline, String number, String date, String from) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Store.Pnr pnr : store.pnrs.values()) {
            for (Store.Segment s : pnr.segments) {
                if ((airline == null || airline.equals(s.airline)) && s.flightNumber != null && s.flightNumber.matches("\\d+")
                        && Integer.parseInt(number) == Integer.parseInt(s.flightNumber)
                        && onDate(date, s.departureDate) && (from == null || from.equals(s.from))) {
                    found.add(new Object[] {pnr, s});
                }
            }
        }
        return found;
    }

    /** LP lists the confirmed passengers, LW the waitlisted, LK the rest. */
    private String list(String kind, String airline, String number, String date, String from) {
        StringBuilder out = new StringBuilder("L" + kind + " " + (airline == null ? "" : airline) + number + " " + date
                + " " + from);
        int n = 0;
        for (Object[] booking : booked(airline, number, date, from)) {
            Store.Pnr pnr = (Store.Pnr) booking[0];
            Store.Segment s = (Store.Segment) booking[1];
            boolean confirmed = s.status.matches("HK|KK|KL|RR|TK");
            boolean waitlisted = s.status.matches("HL|HN|LL");
            if (kind.equals("P") ? confirmed : kind.equals("W") ? waitlisted : !confirmed && !waitlisted) {
                for (Store.Traveller traveller : pnr.travellers) {
                    n++;
                    out.append("\n  1").append(name(traveller.surname, traveller.givenName)).append("   1 ")
                            .append(cabin(s.bookingClass)).append(' ').append(s.bookingClass).append(' ')
                            .append(s.status).append(s.quantity).append(' ').append(pnr.locator);
                }
            }
        }
        return n == 0 ? out.append("\nNO NAMES").toString() : out.toString();
    }

    /** The cabin of a booking class. */
    private static String cabin(String bookingClass) {
        return "FAP".contains(bookingClass) ? "F" : "CJDIZ".contains(bookingClass) ? "C" : "Y";
    }

    /** The passengers of the flight, numbered, each with the city pair; the terminal keeps the list for *n. */
    private String psgra(String airline, String number, String date, ReservationHost.Session terminal) {
        StringBuilder out = new StringBuilder("PSGRA " + (airline == null ? "" : airline) + number + " " + date);
        List<Store.Pnr> items = new ArrayList<Store.Pnr>();
        for (Object[] booking : booked(airline, number, date, null)) {
            Store.Pnr pnr = (Store.Pnr) booking[0];
            Store.Segment s = (Store.Segment) booking[1];
            for (Store.Traveller traveller : pnr.travellers) {
                items.add(pnr);
                out.append(String.format("\n%2d  1%s  %s%s", items.size(), name(traveller.surname, traveller.givenName),
                        s.from, s.to));
            }
        }
        terminal.state.put("psgra", items);
        return items.isEmpty() ? out.append("\nNO NAMES").toString() : out.toString();
    }

    /** The passengers of the flight from the city, each with its record locator after CICOS. */
    private String ldge(String airline, String number, String date, String from) {
        StringBuilder out = new StringBuilder("LDGE " + (airline == null ? "" : airline) + number + " " + date + " " + from);
        int n = 0;
        for (Object[] booking : booked(airline, number, date, from)) {
            Store.Pnr pnr = (Store.Pnr) booking[0];
            Store.Segment s = (Store.Segment) booking[1];
            for (Store.Traveller traveller : pnr.travellers) {
                out.append(String.format("\n%3d %-24s %s %s%d CICOS  %s", ++n,
                        name(traveller.surname, traveller.givenName), s.bookingClass, s.status, s.quantity, pnr.locator));
            }
        }
        return n == 0 ? out.append("\nNO NAMES").toString() : out.toString();
    }

    /** The printer assigned, then the booked passengers still without a ticket, by record locator. */
    private String printer(String printer) {
        StringBuilder out = new StringBuilder("TICKET PRINTER " + printer + " ASSIGNED");
        for (Store.Pnr pnr : store.pnrs.values()) {
            boolean ticketed = false;
            for (Store.Element e : pnr.elements) {
                ticketed |= e.type.equals("FA") || e.type.equals("FHE");
            }
            if (!ticketed && !pnr.segments.isEmpty()) {
                for (Store.Traveller traveller : pnr.travellers) {
                    out.append("\n  ").append(pnr.locator).append("  ").append(name(traveller.surname, traveller.givenName));
                }
            }
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- sell

    /** Sells on the terminal's PNR as the SOAP sell does; the segment line shows its times only when confirmed. */
    private String sell(Matcher m, ReservationHost.Session terminal) throws Exception {
        String airline = m.group(1);
        String number = m.group(2);
        String date = null;
        for (Store.Flight flight : store.schedule) {
            if (date == null && flight.airline.equals(airline) && Integer.parseInt(flight.flightNumber) == Integer.parseInt(number)
                    && flight.from.equals(m.group(5)) && flight.to.equals(m.group(6)) && onDate(m.group(4), flight.date)) {
                date = flight.date;
            }
        }
        if (date == null) {
            return "FLIGHT NOT OPERATING";
        }
        Store.Segment s = PnrOperations.sell(store, airline, number, m.group(3), date, m.group(5), m.group(6),
                m.group(7), Integer.parseInt(m.group(8)));
        if (terminal.pnr == null) {
            terminal.pnr = new Store.Pnr();
            terminal.pnr.office = PnrOperations.defaultOffice();
        }
        s.reference = PnrOperations.nextSegment(terminal.pnr);
        terminal.pnr.segments.add(s);
        String line = String.format("%3d  %s%4s %s %s %s%s %s%d", terminal.pnr.segments.size(), s.airline,
                s.flightNumber, s.bookingClass, ddMMM(s.departureDate), s.from, s.to, s.status, s.quantity);
        return "HK".equals(s.status) ? line + "  " + s.departureTime + " " + s.arrivalTime : line;
    }

    // ---------------------------------------------------------------- e-tickets

    private static Store.Coupon coupon(Store.Ticket ticket, int number) {
        for (Store.Coupon coupon : ticket == null ? new ArrayList<Store.Coupon>() : ticket.coupons) {
            if (coupon.number == number) {
                return coupon;
            }
        }
        return null;
    }

    /** The e-ticket display (head, coupons, NVB/NVA, FOP, END box, issuing office). */
    private String ticket(Store.Ticket t) {
        Store.Pnr pnr = t.pnr == null ? null : store.pnrs.get(t.pnr);
        String office = pnr == null || pnr.office == null ? PnrOperations.defaultOffice() : pnr.office;
        String number = t.number;
        StringBuilder out = new StringBuilder(String.format(" NAME: %-30s TKT: %s %s %s %d", name(t.surname, t.givenName),
                number.substring(0, 3), number.substring(3, 7), number.substring(7), Long.parseLong(number) % 7));
        if (t.values.get("customerId") != null) {
            out.append("  PPT: ").append(t.values.get("customerId").substring(2));
        }
        out.append("\n REF: ").append(t.pnr == null ? "" : t.pnr);
        if (t.values.get("fqtv") != null) {
            out.append("  FQTV NO: ").append(t.values.get("fqtv"));
        }
        if (t.values.get("tourCode") != null) {
            out.append("\n TOUR CODE: ").append(t.values.get("tourCode"));
        }
        out.append("\n ISI:SITI  C/N  CR FLT  C DATE    BRD OFF TIME ST FARE BASIS    BGA  STAT");
        String baggage = t.values.get("baggage") == null ? "20K"
                : t.values.get("baggage") + (t.values.get("baggageUnit") == null ? "K" : t.values.get("baggageUnit").substring(0, 1));
        StringBuilder valid = new StringBuilder("\n          NVB       NVA");
        for (Store.Coupon c : t.coupons) {
            Store.Segment s = c.segment;
            String date = ddMMM(s.departureDate) + s.departureDate.substring(4);
            out.append(String.format("\n%d.   %s%4s %s %s %s %s %s OK %-15s %-3s  %s", c.number, s.airline, s.flightNumber,
                    s.bookingClass, date, s.from, s.to, s.departureTime,
                    t.values.get("fareBasis") == null ? s.bookingClass : t.values.get("fareBasis"), baggage, status(c.status)));
            valid.append(String.format("\n        %d/%s %s", c.number, date,
                    date.substring(0, 5) + String.format("%02d", Integer.parseInt(date.substring(5)) + 1)));
        }
        out.append(valid);
        String fop = t.values.get("fop") == null ? "CASH" : t.values.get("fop");
        out.append("\n FOP: ").append(fop.replaceAll("\\d{12}(\\d{4})", "XXXXXXXXXXXX$1"));
        out.append("\n END: ").append(t.values.get("endorsement") == null ? "" : t.values.get("endorsement"))
                .append("/").append(office).append("/00000000/").append(ddMMM(t.issueDate)).append(t.issueDate.substring(4))
                .append("/").append(t.values.get("fare") == null ? "" : t.values.get("currency") + t.values.get("fare"))
                .append("/").append(owner(pnr == null ? new Store.Pnr() : pnr));
        out.append("\n").append(office.substring(0, 3)).append("-TW    / ").append(office.substring(0, 3))
                .append(office.substring(office.length() - 2)).append(owner(pnr == null ? new Store.Pnr() : pnr));
        return out.toString();
    }

    /** The display status of a coupon status code (as ApiConvertor reads them). */
    private static String status(String code) {
        switch (code) {
        case "I":
        case "AL":
            return "AVBL";
        case "CK":
            return "CKIN";
        case "RF":
            return "RFND";
        case "B":
            return "USED";
        case "V":
            return "VOID";
        case "S":
            return "RVKD";
        case "E":
            return "EXCH";
        default:
            return code;
        }
    }

    // ---------------------------------------------------------------- dates

    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** ddMMyy to ddMMM. */
    static String ddMMM(String ddMMyy) {
        return ddMMyy.substring(0, 2) + MONTHS[Integer.parseInt(ddMMyy.substring(2, 4)) - 1];
    }

    /** Whether a terminal date (dMMM, ddMMM or ddMMMyy) names this ddMMyy date. */
    static boolean onDate(String entered, String ddMMyy) {
        String day = entered.replaceAll("[A-Z].*", "");
        String rest = entered.substring(day.length());
        return Integer.parseInt(day) == Integer.parseInt(ddMMyy.substring(0, 2))
                && rest.startsWith(MONTHS[Integer.parseInt(ddMMyy.substring(2, 4)) - 1])
                && (rest.length() == 3 || rest.substring(3).equals(ddMMyy.substring(4)));
    }
}

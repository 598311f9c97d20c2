/*
 * Books PNRs through BookPNRCmdTest's helpers, runs one of Main's ticketing methods on each, and
 * checks the outcome by displaying the PNR again and, for fares and coupons, by reading the host's
 * ticket store directly. passengers and segment build inputs, book keeps only the record locator,
 * and tickets and ticketOf reduce a displayed PNR to ticket counts or one ticket number. Several
 * Main methods work on fixed segment and passenger numbers, so each test books a PNR shaped to
 * match them.
 */
package com.dalrotia.java;

import static com.dalrotia.java.MainTest.display;
import static com.dalrotia.java.MainTest.printed;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.createInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dalrotia.host.Store;
import com.dratefen.b2c.cmd.BookPNRCmd;
import com.dratefen.b2c.cmd.BookPNRCmdTest;
import com.dratefen.b2c.cmd.ChangePNRCmd;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.SegmentInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.PassengerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** Main's ticketing methods against the stand-in host, on PNRs booked here. */
public class MainTicketingTest {

    @BeforeClass
    public static void startHost() throws Exception {
        // Started before any booking, as every helper here talks to it.
        ReservationHost.start();
    }

    static ArrayList<PassengerInput> passengers(String surname, int count) {
        ArrayList<PassengerInput> psgs = new ArrayList<PassengerInput>();
        for (int i = 1; i <= count; i++) {
            PassengerInput psg = new PassengerInput();
            psg.setLastName(surname);
            // First names run PAX, PBX, PCX and so on, so each passenger in a PNR has a distinct
            // name; 26 passengers end at PZX.
            psg.setFirstName("P" + (char) ('A' + i - 1) + "X");
            // Passenger numbers here start at 1; the host then files them as 2 and up, which is
            // why tickets shows "2:1 3:1" for two names.
            psg.setPassengerNo(i);
            psgs.add(psg);
        }
        return psgs;
    }

    static SegmentInput segment(String flight, String cabin, String from, String to, String ddMMyy) {
        // The string is read as ddMMyy with 2000 added to the year digits, so "99" gives 2099,
        // never 1999; substring(4) takes the rest of the string, so extra characters end up in the
        // year.
        return BookPNRCmdTest.segment(flight, cabin, from, to, 2000 + Integer.parseInt(ddMMyy.substring(4)),
                Integer.parseInt(ddMMyy.substring(2, 4)), Integer.parseInt(ddMMyy.substring(0, 2)));
    }

    /** Books count passengers (PT 2..count+1) on the segments (ST 1..n); the record locator. */
    static String book(String surname, int count, SegmentInput... segs) throws Exception {
        return BookPNRCmdTest.book(passengers(surname, count), segs).getPnr();
    }

    /** "passenger:ticket count" for every passenger of the PNR, e.g. "2:0 3:1". */
    static String tickets(PNROutput out) {
        String text = "";
        for (PassengerInfo psg : out.getPassengerInfoList()) {
            text += (text.isEmpty() ? "" : " ") + psg.getPassengerNo() + ":" + psg.getTicketInfoList().size();
        }
        return text;
    }

    static String ticketOf(PNROutput out, int passengerNo) {
        for (PassengerInfo psg : out.getPassengerInfoList()) {
            if (psg.getPassengerNo() == passengerNo) {
                // The first ticket of the matching passenger; a passenger with no ticket makes
                // get(0) throw rather than return null, while an unknown passenger number returns
                // null.
                return psg.getTicketInfoList().get(0).getTicketNo();
            }
        }
        return null;
    }

    @Test
    public void issueTicketAllStepThenDisplayETKT() throws Exception {
        String pnr = book("ALLSTEP", 2, segment("1261", "Y", "TSA", "KNH", "021216"),
                segment("1262", "Y", "KNH", "TSA", "021216"));
        String shown = printed(() -> Main.IssueTicketAllStep(pnr));
        // Whitespace is stripped before matching so the check does not depend on how the reply XML
        // is indented.
        assertTrue(shown.replaceAll("\\s", "").contains("<ttk:statusCode>O</ttk:statusCode>"));
        PNROutput out = display(pnr);
        assertEquals("2:1 3:1", tickets(out));

        // Passenger 3 is the second booked name; its ticket number is then looked up on its own.
        String ticket = ticketOf(out, 3);
        String etkt = printed(() -> Main.DisplayETKT(ticket)).replaceAll("\\s", "");
        // Fare 1200 for segment 1, 1200 then 2400 (the RT update) for segment 2.
        assertTrue(etkt, etkt.contains("<tat:number>" + ticket + "</tat:number>") && etkt.contains(pnr)
                && etkt.contains("<tat:surname>ALLSTEP</tat:surname>") && etkt.contains("<tat:flightNumber>1262<"));
        assertEquals("3600", ReservationHost.start().store.tickets.get(ticket).values.get("fare"));
    }

    @Test
    public void createTstThenIssueTicket() throws Exception {
        String pnr = book("TSTONLY", 2, segment("1261", "Y", "TSA", "KNH", "021216"),
                segment("1262", "Y", "KNH", "TSA", "021216"));
        // A TST is created with no ticket yet; IssueTicket then uses it up, so hasTST turns false
        // once both names hold a ticket.
        Main.CreateTST(pnr);
        PNROutput out = display(pnr);
        assertTrue(out.isHasTST());
        assertFalse(out.isTicket());
        Main.IssueTicket(pnr);
        out = display(pnr);
        assertFalse(out.isHasTST());
        assertEquals("2:1 3:1", tickets(out));
    }

    @Test
    public void issueTicketAllStepForB2B() throws Exception {
        String pnr = book("BTOB", 1, segment("1261", "Y", "TSA", "KNH", "021216"));
        Main.IssueTicketAllStepForB2B(pnr);
        PNROutput out = display(pnr);
        assertEquals("2:1", tickets(out));
        // The stored fare is compared as text exactly as the host saved it for this ticket.
        assertEquals("4324", ReservationHost.start().store.tickets.get(ticketOf(out, 2)).values.get("fare"));
    }

    @Test
    public void issueTicketAllStepForB2BGroup() throws Exception {
        // Its fixed input: passengers 15 to 26 on segment 2.
        ArrayList<SegmentInput> segs = new ArrayList<SegmentInput>();
        segs.add(segment("365", "G", "TSA", "MZG", "301016"));
        segs.add(segment("366", "G", "MZG", "TSA", "011216"));
        // The group is booked with 26 seats first, and all 26 names are added in one call before
        // ticketing.
        String pnr = connected(new BookPNRCmd()).bookGroup(26, "GROUP TOUR", segs, createInfo()).getPnr();
        connected(new ChangePNRCmd()).inputPassengerName(pnr, "B2B", passengers("GROUP", 26), 26);

        Main.IssueTicketAllStepForB2BGroup(pnr);
        PNROutput out = display(pnr);
        // A set of ticket numbers, so a number reused across passengers would count once and fail
        // the total of 12, which is 26 - 15 + 1.
        Set<String> issued = new HashSet<String>();
        for (PassengerInfo psg : out.getPassengerInfoList()) {
            assertEquals(psg.getPassengerNo() >= 15 && psg.getPassengerNo() <= 26 ? 1 : 0, psg.getTicketInfoList().size());
            for (ETicketInfo ticket : psg.getTicketInfoList()) {
                issued.add(ticket.getTicketNo());
                Store.Ticket held = ReservationHost.start().store.tickets.get(ticket.getTicketNo());
                // Each issued ticket's first coupon must be on the return flight, showing only
                // segment 2 was ticketed.
                assertEquals("366 MZG-TSA", held.coupons.get(0).segment.flightNumber + " "
                        + held.coupons.get(0).segment.from + "-" + held.coupons.get(0).segment.to);
            }
        }
        assertEquals(12, issued.size());
    }

    @Test
    public void inputTicket() throws Exception {
        // Its fixed input: segments 7 and 8, passengers 2 and 3.
        String[] dates = { "200815", "211015", "201115", "190816", "301016", "011216", "021216", "140218" };
        // Eight segments on the same flight and cabin on different dates, so the PNR has segments
        // 7 and 8 for the fixed input to use.
        SegmentInput[] segs = new SegmentInput[dates.length];
        for (int i = 0; i < dates.length; i++) {
            segs[i] = segment("1261", "Y", "TSA", "KNH", dates[i]);
        }
        String pnr = book("MANUAL", 2, segs);
        Main.InputTicket(pnr, "8031234567890");
        assertEquals("2:1 3:1", tickets(display(pnr)));
        // The ticket number given by hand comes back as passenger 3's first ticket.
        assertEquals("8031234567890", ticketOf(display(pnr), 3));
    }

    @Test
    public void runExampleIssuesTheTicketOfThePnrItFiles() throws Exception {
        // Keys are captured before and after RunExample, and the difference is the PNR it filed;
        // this assumes nothing else files a PNR at the same time.
        Set<String> before = new HashSet<String>(ReservationHost.start().store.pnrs.keySet());
        String shown = printed(Main::RunExample).replaceAll("\\s", "");
        Set<String> filed = new HashSet<String>(ReservationHost.start().store.pnrs.keySet());
        filed.removeAll(before);
        assertEquals(1, filed.size());
        PNROutput out = display(filed.iterator().next());
        // Its one name is passenger 2, for whom it creates the TST.
        assertEquals("2:1", tickets(out));
        assertTrue(shown.contains("<ttk:statusCode>O</ttk:statusCode>"));
    }
}

/*
 * Each test books and tickets one passenger through ticketed, then reads that passenger's single
 * ticket through ChangePNRCmd.getAllTicketOutput. A test may then run one terminal operation,
 * handing the coupon to a codeshare airline and back or refunding it. The ticket is read again
 * from a new display, and the coupon status is checked.
 */
package com.dratefen.b2c.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.input.CodeShareInput;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** E-ticket terminal entries against the stand-in host: display, codeshare control, refund. */
public class ETicketTerminalTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    /** Books the passenger on AE1261 TSA-KNH 1 Dec 2016, issues the ticket in cash; the PNR read back. */
    static PNROutput ticketed(String last, String first) throws Exception {
        PNROutput booked = BookPNRCmdTest.book(BookPNRCmdTest.passengers(last + "/" + first),
                BookPNRCmdTest.segment("1261", "Y", "TSA", "KNH", 2016, 12, 1));
        IssueTicketInput input = new IssueTicketInput();
        input.setAirlineCode("AE");
        // Fare and sell price are both 1200, paid in TWD with payment type 1 and endorsement
        // NONEND.
        input.setFare(1200);
        input.setSellPrice(1200);
        input.setFareBasis("YOW");
        input.setPayCurrency("TWD");
        input.setPayment(1);
        input.setEnbox("NONEND");
        input.setLastName(last);
        input.setFirstName(first);
        // Passenger and segment numbers are taken from the booked PNR, so the ticket lines up with
        // its entries.
        input.setPassengerNo(booked.getPassengerInfoList().get(0).getPassengerNo());
        IssueSegmentInput seg = new IssueSegmentInput();
        seg.setSegmentNo(booked.getItineraryInfoList().get(0).getSegmentNo());
        seg.setDepartureCity("TSA");
        seg.setArrivalCity("KNH");
        seg.setRbd("Y");
        seg.setTktBefore("XX");
        // The allTicketOutputReadsTheIssuedTicket test reads these back as nvb 01DEC16 and nva
        // 01DEC17.
        seg.setTktAfter("01DEC");
        input.setIssueSegmentInputList(new ArrayList<IssueSegmentInput>(Arrays.asList(seg)));
        // Empty strings, the receiver TEST and three false flags fill the remaining arguments.
        BookPNRCmdTest.connected(new IssueTicketCmd()).issueTicketDomestic(
                new ArrayList<IssueTicketInput>(Arrays.asList(input)), booked.getPnr(), "", "", "TEST", false, false, false);
        // Read back fresh, so the passenger's ticket info list holds the issued number.
        return BookPNRCmdTest.connected(new DisplayPNRCmd()).displayPNR(booked.getPnr());
    }

    static TicketOutput ticket(PNROutput pnr) throws Exception {
        // Exactly one ticket is required, so callers must pass a PNR with one ticketed passenger.
        ArrayList<TicketOutput> tickets = BookPNRCmdTest.connected(new ChangePNRCmd()).getAllTicketOutput(pnr);
        assertEquals(1, tickets.size());
        return tickets.get(0);
    }

    @Test
    public void allTicketOutputReadsTheIssuedTicket() throws Exception {
        PNROutput pnr = ticketed("YEH", "CHUN");
        TicketOutput t = ticket(pnr);
        assertEquals(pnr.getPnr() + " YEH/CHUN " + pnr.getPassengerInfoList().get(0).getTicketInfoList().get(0).getTicketNo(),
                t.getPnr() + " " + t.getPassengerName() + " " + t.getTicketNo());
        TicketSegmentInfo s = t.getTicketSegmentInfoList().get(0);
        // Compared through substrings of toString, so the field names and their order there must
        // stay as written.
        assertTrue(s.toString(), s.toString().contains("segmentNo=1, airlineCode=AE, flightNumber=1261, departureCity=TSA,"
                + " arrivalCity=KNH, departureYear=2016, departureMonth=12, departureDay=1, departureTime=08:00,"));
        assertTrue(s.toString(), s.toString().contains("rbd=Y, segmentStatus=OK, farebasis=YOW,"));
        assertTrue(s.toString(), s.toString().contains("tktSegmentStatus=AVBL, nvb=01DEC16, nva=01DEC17,"));
    }

    @Test
    public void codeshareHandBackAndTakeBack() throws Exception {
        TicketOutput t = ticket(ticketed("SU", "PING"));
        CodeShareInput cs = new CodeShareInput();
        cs.setFlightNumber("1261");
        cs.setCodeShareAirline("ZH");
        List<CodeShareInput> codeShares = Arrays.asList(cs);
        // CodeSahreCmd is built from the codeshare list and gets no connection from connected().
        new CodeSahreCmd(codeShares).returnUAC(new ArrayList<String>(Arrays.asList(t.getTicketNo())));
        TicketOutput handed = ticket(BookPNRCmdTest.connected(new DisplayPNRCmd()).displayPNR(t.getPnr()));
        // Once handed back to ZH the coupon shows C/ZH; retrieveUAC turns it back to AVBL.
        assertEquals("C/ZH", handed.getTicketSegmentInfoList().get(0).getTktSegmentStatus());
        TicketOutput back = new CodeSahreCmd(codeShares).retrieveUAC(handed);
        assertEquals("AVBL", back.getTicketSegmentInfoList().get(0).getTktSegmentStatus());
    }

    @Test
    public void refundByTerminal() throws Exception {
        TicketOutput t = ticket(ticketed("PAN", "LEI"));
        // Refunds by name, ticket number and 2, returns "OK", and afterwards the coupon shows
        // RFND.
        assertEquals("OK", BookPNRCmdTest.connected(new IssueTicketCmd()).refund("PAN", "LEI", t.getTicketNo(), 2));
        TicketOutput after = ticket(BookPNRCmdTest.connected(new DisplayPNRCmd()).displayPNR(t.getPnr()));
        assertEquals("RFND", after.getTicketSegmentInfoList().get(0).getTktSegmentStatus());
    }
}

/*
 * Drives the e-ticket commands end to end. Each test books a new PNR through BookPNRCmdTest's
 * helpers, acts on it with IssueTicketCmd, RefundCmd or ChangePNRCmd, and reads the outcome back
 * through DisplayPNRCmd and DisplayETPIRCmd. bookAndIssue chains passengers, book, input and
 * issueTicketDomestic. ticket and coupons shrink the outputs to strings, so one assertEquals can
 * check number, route and coupon status together. All tests share the one host started before the
 * class, so each books fresh PNRs instead of reusing one, and two of them also read the host's
 * store directly to check what the commands left there.
 */
package com.dratefen.b2c.cmd;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static com.dratefen.b2c.cmd.ChangePNRCmdTest.toTsaKnh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrotia.host.ReservationHost;
import com.dalrotia.java.handlers.ServiceHandler;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.B2BGroupIssueTicketInput;
import com.dratefen.b2c.input.B2BIssueTicketInput;
import com.dratefen.b2c.input.IssueSegmentInput;
import com.dratefen.b2c.input.IssueTicketInput;
import com.dratefen.b2c.input.NewSegmentInput;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.TicketNoInput;
import com.dratefen.b2c.output.IssueTicketOutput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.ETicketInfo;
import com.dratefen.b2c.output.info.PassengerInfo;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.output.info.WaitingTicketInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issuing, reading, voiding, changing and refunding e-tickets against the stand-in host. */
public class TicketingTest {

    /**
     * Runs once before any test; every connected(...) command and the raw ServiceHandler calls
     * below talk to this host. Later tests call start() again to reach its store and expect the
     * PNRs booked earlier to be there.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    /** One B2C issue input: the passenger on segment 1 (TSA-KNH), paid cash (1) or by card (2). */
    static IssueTicketInput input(int passengerNo, int payment, double fare) {
        // passengerNo is the host's traveller number, not the position in the list: bookAndIssue
        // passes i + 1, so the first passenger is 2. The sell price equals the fare, and the card
        // fields are filled whatever the payment, which the card-number search in
        // displayByNumberIdAndCard relies on.
        IssueTicketInput in = new IssueTicketInput();
        in.setPassengerNo(passengerNo);
        in.setPayment(payment);
        in.setFare(fare);
        in.setSellPrice(fare);
        in.setPayCurrency("TWD");
        in.setFareBasis("Y");
        in.setEnbox("NONEND");
        in.setCreditcardType("VI");
        in.setCreditcardNo("4000111122223333");
        in.setCreditcardDate("1230");
        in.setCreditcardBackNo("123");
        in.setApproveCode("654321");
        // The one issue segment is segment 1 TSA-KNH, so a PNR booked with a return leg gets only
        // its outbound coupon from these inputs.
        IssueSegmentInput seg = new IssueSegmentInput();
        seg.setSegmentNo(1);
        seg.setDepartureCity("TSA");
        seg.setArrivalCity("KNH");
        seg.setRbd("Y");
        in.getIssueSegmentInputList().add(seg);
        return in;
    }

    /** Books the passengers (id A12345678n for the n-th) on AE1261 TSA-KNH on the date and issues them. */
    static IssueTicketOutput bookAndIssue(int payment, String date, String... names) throws Exception {
        ArrayList<PassengerInput> psgs = passengers(names);
        for (PassengerInput psg : psgs) {
            // getPassengerNo counts from 1 here, so the first name gets id A123456781 and the
            // second A123456782, the ids displayByNumberIdAndCard later expects.
            psg.setId("A12345678" + psg.getPassengerNo());
        }
        // date is ddMMyy: "140218" splits into day 14, month 02 and year 2000 + 18 = 2018 for
        // flight 1261 TSA-KNH.
        String pnr = book(psgs, segment("1261", "Y", "TSA", "KNH", 2000 + Integer.parseInt(date.substring(4)),
                Integer.parseInt(date.substring(2, 4)), Integer.parseInt(date.substring(0, 2)))).getPnr();
        ArrayList<IssueTicketInput> inputs = new ArrayList<IssueTicketInput>();
        // The i-th name (counting from 1) is issued as host traveller i + 1 with fare 1000 + i, so
        // a single passenger pays 1001, the amount refundOnce refunds.
        for (int i = 1; i <= names.length; i++) {
            inputs.add(input(i + 1, payment, 1000 + i));
        }
        return connected(new IssueTicketCmd()).issueTicketDomestic(inputs, pnr, "", "", "TEST", false);
    }

    /**
     * passenger is the 1-based position in the display, not the host number; the method takes that
     * passenger's first ticket and throws if the passenger has none.
     */
    static String ticket(PNROutput out, int passenger) {
        return out.getPassengerInfoList().get(passenger - 1).getTicketInfoList().get(0).getTicketNo();
    }

    /**
     * Builds one "no:flight FROMTO status;" entry per coupon, e.g. "1:1261 TSAKNH AVBL;"; a ticket
     * with no coupons gives the empty string.
     */
    static String coupons(TicketOutput ticket) {
        String text = "";
        for (TicketSegmentInfo seg : ticket.getTicketSegmentInfoList()) {
            text += seg.getSegmentNo() + ":" + seg.getFlightNumber() + " " + seg.getDepartureCity() + seg.getArrivalCity()
                    + " " + seg.getTktSegmentStatus() + ";";
        }
        return text;
    }

    /**
     * Each call opens a fresh connected DisplayETPIRCmd, so it can be used between other commands
     * without reusing their command objects.
     */
    static TicketOutput etpir(String ticketNo) throws Exception {
        return connected(new DisplayETPIRCmd()).getETPIR(ticketNo);
    }

    @Test
    public void issueDomesticThenDisplayPnrAndTicket() throws Exception {
        IssueTicketOutput out = bookAndIssue(1, "140218", "KUO/AN", "KUO/BO");
        PNROutput pnr = connected(new DisplayPNRCmd()).displayPNR(out.getPnrOutput().getPnr());
        assertTrue(pnr.isTicket());
        String first = ticket(pnr, 1);
        String second = ticket(pnr, 2);
        // Ticket numbers must be 803 followed by ten digits and differ per passenger, and the
        // issue reply must list them in passenger order.
        assertTrue(first, first.matches("803\\d{10}") && !first.equals(second));
        assertEquals(first, out.getIssueTicketInfoList().get(0).getTicketNo());

        TicketOutput shown = etpir(second);
        // Name, PNR and the NONEND endorsement set in input() are joined into one string, so a
        // mismatch shows all three.
        assertEquals("KUO/BO " + pnr.getPnr() + " NONEND", shown.getPassengerName() + " " + shown.getPnr() + " " + shown.getEnbox());
        assertEquals("1:1261 TSAKNH AVBL;", coupons(shown));
    }

    @Test
    public void issueB2B() throws Exception {
        // Round trip: 1261 out on 14 Feb and 1262 back on 18 Feb 2018.
        String pnr = book(passengers("TSAI/YI", "TSAI/ER"), segment("1261", "Y", "TSA", "KNH", 2018, 2, 14),
                segment("1262", "Y", "KNH", "TSA", 2018, 2, 18)).getPnr();
        ArrayList<B2BIssueTicketInput> list = new ArrayList<B2BIssueTicketInput>();
        for (int passenger = 1; passenger <= 2; passenger++) {
            B2BIssueTicketInput in = new B2BIssueTicketInput();
            // The host numbers travellers from 2, so passengers 1 and 2 are sent as 2 and 3.
            in.setPassengerNo(passenger + 1);
            in.setPassengerType(1);
            in.setPayCurrency("TWD");
            in.setFare(1500);
            in.setSellPrice(1480);
            in.setFareBasis("Y");
            in.setPackageLimitAlow("10K");
            list.add(in);
        }
        IssueTicketOutput out = connected(new IssueTicketCmd()).issueTicketB2B(pnr, 2, "TSA", "KNH", list, "B34100894",
                "DEMO AGENCY", "N", "Y", "B2B", new ArrayList<IssueSegmentInput>());
        assertEquals(2, out.getIssueTicketInfoList().size());
        // One ticket per passenger, and each ticket carries both legs as coupons 1 and 2.
        assertEquals("1:1261 TSAKNH AVBL;2:1262 KNHTSA AVBL;", coupons(etpir(ticket(out.getPnrOutput(), 2))));
    }

    @Test
    public void issueB2BGroup() throws Exception {
        ArrayList<PassengerInput> psgs = passengers("LAI/A", "LAI/B", "LAI/C");
        // The group of three is booked unnamed first, then the three names are added, then all
        // three are issued in one group input that lists their host numbers 2, 3 and 4 as strings.
        String pnr = connected(new BookPNRCmd()).bookGroup(3, "LAI TOUR", new ArrayList<>(Arrays.asList(
                segment("365", "G", "TSA", "MZG", 2016, 12, 1))), BookPNRCmdTest.createInfo()).getPnr();
        connected(new ChangePNRCmd()).inputPassengerName(pnr, "B2B", psgs, 3);
        B2BGroupIssueTicketInput in = new B2BGroupIssueTicketInput();
        in.setPsgNoList(new ArrayList<String>(Arrays.asList("2", "3", "4")));
        in.setPayCurrency("TWD");
        in.setFare(2000);
        in.setSellPrice(1800);
        in.setFareBasis("GV10");
        in.setPackageLimitAlow("10K");
        IssueTicketOutput out = connected(new IssueTicketCmd()).issueTicketB2BGroup(pnr, 1, "TSA", "MZG", "B34100894",
                "B2B", "LAI TOUR", new ArrayList<B2BGroupIssueTicketInput>(Arrays.asList(in)));
        assertEquals(3, out.getIssueTicketInfoList().size());
        // The third issued ticket holds the single group segment, 365 TSA-MZG.
        assertEquals("1:365 TSAMZG AVBL;", coupons(etpir(out.getIssueTicketInfoList().get(2).getTicketNo())));
    }

    @Test
    public void inputTicketRecordsTheNumbers() throws Exception {
        String pnr = book(passengers("HO/JIA"), segment("1261", "Y", "TSA", "KNH", 2018, 2, 14)).getPnr();
        TicketNoInput in = new TicketNoInput();
        // Host traveller 2 is the only booked passenger; the display below reads it back as
        // passenger 1.
        in.setPassengerNo(2);
        in.setTicketNo("8039876543210");
        in.setSegNoList(new ArrayList<Integer>(Arrays.asList(1)));
        PNROutput out = connected(new IssueTicketCmd()).inputTicket(pnr, "TEST", new ArrayList<TicketNoInput>(Arrays.asList(in)));
        // inputTicket records a number given by the caller instead of issuing one, and returns the
        // updated PNR holding it.
        assertEquals("8039876543210", ticket(out, 1));
    }

    @Test
    public void voidOnlyOnce() throws Exception {
        String tkt = ticket(bookAndIssue(1, "140218", "PAN/YU").getPnrOutput(), 1);
        IssueTicketCmd cmd = connected(new IssueTicketCmd());
        // The first void succeeds and turns the coupon to VOID; a second void of the same ticket
        // reports false instead of throwing.
        assertTrue(cmd.voidET(tkt, "TSAAG2100"));
        assertEquals("1:1261 TSAKNH VOID;", coupons(etpir(tkt)));
        assertFalse(cmd.voidET(tkt, "TSAAG2100"));
    }

    @Test
    public void changeCouponStatus() throws Exception {
        String tkt = ticket(bookAndIssue(1, "140218", "SU/QI").getPnrOutput(), 1);
        IssueTicketCmd cmd = connected(new IssueTicketCmd());
        ArrayList<String> coupon = new ArrayList<String>(Arrays.asList("1"));
        // Status S on coupon "1" shows the coupon as RVKD.
        assertTrue(cmd.changeTktStatus(tkt, "S", "SUSPENDED", coupon));
        assertEquals("1:1261 TSAKNH RVKD;", coupons(etpir(tkt)));
        // A suspension needs the coupon under airport control, which only the 751 step before it gives.
        assertFalse(cmd.changeTktStatus(tkt, "I", "BACK", new ArrayList<String>(Arrays.asList("2"))));
        assertTrue(cmd.changeTktStatus(tkt, "I", "BACK", coupon));
        assertEquals("1:1261 TSAKNH AVBL;", coupons(etpir(tkt)));
    }

    @Test
    public void deleteTstsByPassengerAndAll() throws Exception {
        String pnr = book(passengers("YU/A", "YU/B"), segment("1261", "Y", "TSA", "KNH", 2018, 2, 14)).getPnr();
        // The TSTs are built with raw host calls, one for traveller 2 and one for traveller 3, so
        // the command under check only has to delete.
        com.dalrotia.java.handlers.ServiceHandler handler = new com.dalrotia.java.handlers.ServiceHandler("1ASIWRIOAEU");
        handler.Pnr_Retrieve(1, 1, pnr);
        handler.Ticket_CreateManualTST(2, 0, 1, 2);
        handler.Ticket_CreateManualTST(2, 0, 1, 3);
        handler.PNR_AddMultiElementsRF(3, 0, "10");
        IssueTicketCmd cmd = connected(new IssueTicketCmd());
        cmd.deleteTSTByPassengerNumber(pnr, "TEST", new int[] { 2 });
        DisplayPNRCmd display = connected(new DisplayPNRCmd());
        assertTrue(display.displayPNR(pnr).isHasTST());
        // The store is read directly to prove that the right TST went: one is left, and it refers
        // only to traveller 3.
        assertEquals(1, ReservationHost.start().store.pnrs.get(pnr).tsts.size());
        assertEquals(Arrays.asList(3), ReservationHost.start().store.pnrs.get(pnr).tsts.get(0).passengerReferences);
        cmd.deleteAllTST(pnr, "TEST");
        // deleteAllTST removes the rest, so the display no longer flags a TST.
        assertFalse(display.displayPNR(pnr).isHasTST());
    }

    @Test
    public void displayByNumberIdAndCard() throws Exception {
        // Payment 2 issues by card, which the card-number search below needs.
        PNROutput pnr = bookAndIssue(2, "140218", "WEI/ZHI", "WEI/YUN").getPnrOutput();
        DisplayETPIRCmd cmd = connected(new DisplayETPIRCmd());
        // The passenger card number on the ticket is the id bookAndIssue gave the first passenger.
        assertEquals("A123456781", cmd.getETPIR(ticket(pnr, 1)).getPassengerCardNo());

        // The search by id and name finds exactly the second passenger's ticket.
        ArrayList<WaitingTicketInfo> byId = cmd.getETPIRFromId("A123456782", "WEI", "YUN");
        assertEquals(1, byId.size());
        assertEquals(ticket(pnr, 2), byId.get(0).geteTicketNo());

        // Every input() in this class uses the same card, so the search may also find tickets of
        // other tests. It is only required to return at least one ticket, all with the asked name,
        // including this test's first ticket.
        ArrayList<WaitingTicketInfo> byCard = cmd.getETPIRFromCardNo("4000111122223333", "WEI", "ZHI");
        assertTrue(byCard.size() >= 1);
        for (WaitingTicketInfo found : byCard) {
            assertEquals("WEI/ZHI", found.getPassengerName());
        }
        assertTrue(byCard.toString(), byCard.stream().anyMatch(t -> t.geteTicketNo().equals(ticket(pnr, 1))));
        try {
            // An unknown ticket number fails with error code 1601.
            cmd.getETPIR("8030000000000");
            fail("displayed an unknown ticket");
        } catch (AirlineException e) {
            assertEquals("1601", e.getErrorCode());
        }
        try {
            // A card with no tickets fails, and the last host command kept in the error may show
            // the card only as twelve asterisks and its last four digits.
            cmd.getETPIRFromCardNo("4000999988887777", "WEI", "ZHI");
            fail("found tickets of an unused card");
        } catch (AirlineException e) {
            assertTrue(e.getLastHostCmd(), e.getLastHostCmd().contains("************7777")
                    && !e.getLastHostCmd().contains("4000999988887777"));
        }
    }

    @Test
    public void refundOnce() throws Exception {
        String tkt = ticket(bookAndIssue(1, "140218", "FANG/LI").getPnrOutput(), 1);
        RefundCmd cmd = connected(new RefundCmd());
        // 1001 is the fare input() gave the only passenger; the refund reference starts with 803
        // like a ticket number, and the coupon turns RFND.
        String reference = cmd.refundTkt(tkt, 1001, 100);
        assertTrue(reference, reference.startsWith("803"));
        assertEquals("1:1261 TSAKNH RFND;", coupons(etpir(tkt)));
        // Refunding the same ticket again, even through a new command, returns an empty reference
        // rather than throwing.
        assertEquals("", connected(new RefundCmd()).refundTkt(tkt, 1001, 100));
    }

    @Test
    public void changeItineraryOfTicketedPnr() throws Exception {
        PNROutput pnr = bookAndIssue(1, "140218", "CHU/AN").getPnrOutput();
        // Changing the flight of a ticketed PNR keeps the ticket number, and that ticket's coupon
        // then shows flight 1263.
        PNROutput out = connected(new ChangePNRCmd()).changeItinerary(pnr.getPnr(), "TEST",
                new ArrayList<NewSegmentInput>(Arrays.asList(toTsaKnh("1263", "Y", 30, 10, 1))));
        assertEquals("1263", out.getItineraryInfoList().get(0).getFlightNumber());
        // pnr is the display taken before the change, so this reads the original ticket number.
        assertEquals("1:1263 TSAKNH AVBL;", coupons(etpir(ticket(pnr, 1))));
    }

    @Test
    public void changeItineraryOfPassengersHoldingTwoTickets() throws Exception {
        ArrayList<PassengerInput> psgs = passengers("TWO/AN", "TWO/BO");
        psgs.get(0).setId("A123456781");
        psgs.get(1).setId("A123456782");
        // Both legs fly on 2 Dec 2016; the domestic issue below covers only segment 1, so each
        // passenger first gets a ticket for the outbound leg.
        String pnr = book(psgs, segment("1261", "Y", "TSA", "KNH", 2016, 12, 2),
                segment("1262", "Y", "KNH", "TSA", 2016, 12, 2)).getPnr();
        connected(new IssueTicketCmd()).issueTicketDomestic(new ArrayList<IssueTicketInput>(
                Arrays.asList(input(2, 1, 1001), input(3, 1, 1002))), pnr, "", "", "TEST", false);
        // A second ticket each for the return segment.
        ServiceHandler handler = new ServiceHandler("1ASIWRIOAEU");
        handler.Pnr_Retrieve(1, 1, pnr);
        for (int psg = 2; psg <= 3; psg++) {
            // For each traveller, a manual TST is created and the reference from its reply is
            // passed to Ticket_UpdateTST; the single DocIssuance_IssueTicket after the loop then
            // gives each passenger a second ticket.
            handler.Ticket_UpdateTST(2, 0, handler.Ticket_CreateManualTST(2, 0, 2, psg).getTicketCreateManualTSTReply()
                    .getTstListArray(0).getTstReference().getUniqueReference().intValue());
        }
        handler.DocIssuance_IssueTicket(3, 0);
        PNROutput before = connected(new DisplayPNRCmd()).displayPNR(pnr);
        // The second passenger now holds two tickets.
        assertEquals(2, before.getPassengerInfoList().get(1).getTicketInfoList().size());
        // The new TSA-KNH segment is flight 1263.
        connected(new ChangePNRCmd()).changeItinerary(pnr, "TEST", new ArrayList<NewSegmentInput>(
                Arrays.asList(toTsaKnh("1263", "Y", 2, 12, 2))));
        ArrayList<String> shown = new ArrayList<String>();
        // The tickets are read from the display taken before the change, so each keeps its number.
        // Both outbound tickets must show 1263 and both return tickets still 1262, each as its own
        // coupon 1.
        for (PassengerInfo psg : before.getPassengerInfoList()) {
            for (ETicketInfo held : psg.getTicketInfoList()) {
                shown.add(coupons(etpir(held.getTicketNo())));
            }
        }
        // Sorting removes the dependence on passenger and ticket order, which the assertion does
        // not fix.
        shown.sort(null);
        assertEquals("[1:1262 KNHTSA AVBL;, 1:1262 KNHTSA AVBL;, 1:1263 TSAKNH AVBL;, 1:1263 TSAKNH AVBL;]", shown.toString());
    }
}

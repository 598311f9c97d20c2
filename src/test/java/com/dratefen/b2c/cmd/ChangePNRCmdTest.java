/*
 * Each test books a fresh PNR with BookPNRCmdTest's helpers, changes it with a ChangePNRCmd on its
 * own connection, and then checks the change. Some checks use the PNROutput the command returns,
 * some use a new DisplayPNRCmd display, and some read the host Store directly. Checks through a
 * new display or the store show the host's state, independent of what the changing command
 * returned. The failed-rebook test also compares seat counts in the store, so the PNR and the
 * seats are shown to be left as they were.
 */
package com.dratefen.b2c.cmd;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.createInfo;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrotia.host.ReservationHost;
import com.dalrotia.host.Store;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.ChangeInputObject;
import com.dratefen.b2c.input.ContactInput;
import com.dratefen.b2c.input.NewSegmentInput;
import com.dratefen.b2c.input.RemarkInput;
import com.dratefen.b2c.input.SegmentInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.PassengerInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Changes to booked PNRs through ChangePNRCmd, each read back. */
public class ChangePNRCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    /** Segment 1 changed to AE flight TSA-KNH in the class on the day and month of 2016, for the passengers. */
    static NewSegmentInput toTsaKnh(String flight, String rbd, int day, int month, int passengers) {
        // Year is fixed at 2016. Both callers pass one passenger, matching their one-passenger
        // PNRs.
        NewSegmentInput seg = new NewSegmentInput();
        seg.setChgSegNo(1);
        seg.setNewAirlineCode("AE");
        seg.setNewFlightNumber(flight);
        seg.setNewRbd(rbd);
        seg.setNewDepartureCity("TSA");
        seg.setNewArrivalCity("KNH");
        seg.setNewDepartureYear(2016);
        seg.setNewDepartureMonth(month);
        seg.setNewDepartureDay(day);
        seg.setPassengerAmount(passengers);
        seg.setBookStatus("NN");
        return seg;
    }

    @Test
    public void changeItineraryWithoutTicketing() throws Exception {
        PNROutput booked = book(passengers("YANG/JIE"), segment("1261", "Y", "TSA", "KNH", 2016, 12, 2));
        ChangeInputObject change = new ChangeInputObject();
        change.setPnr(booked.getPnr());
        change.setReceiver("TEST");
        // Same day, but a different flight and class B, replacing the original Y on AE1261.
        change.getNewSegmentInputList().add(toTsaKnh("1263", "B", 2, 12, 1));
        ContactInput contact = new ContactInput();
        contact.setContactType("T");
        // Number and person are sent in one string. On read-back they come apart into content
        // 0227001234 and person OFFICE, which the assert checks as T|0227001234|OFFICE.
        contact.setContactContent("0227001234 OFFICE");
        change.getContactInputList().add(contact);
        RemarkInput remark = new RemarkInput();
        remark.setRemarkContent("CHANGED BY TEST");
        change.getRemarkInputList().add(remark);

        PNROutput out = connected(new ChangePNRCmd()).changeItineraryWithoutTicketing(change);
        // One segment remains, so the new segment replaced the old one rather than being added.
        assertEquals(1, out.getItineraryInfoList().size());
        assertEquals("1263B HK", out.getItineraryInfoList().get(0).getFlightNumber() + out.getItineraryInfoList().get(0).getRbd()
                + " " + out.getItineraryInfoList().get(0).getSegmentStatus());
        String contacts = "";
        for (com.dratefen.b2c.output.info.ContactInfo c : out.getContactInfoList()) {
            // The person is trimmed so any padding does not change the compare.
            contacts += c.getContactType() + "|" + c.getContactContent() + "|" + c.getContactPerson().trim() + ";";
        }
        assertTrue(contacts, contacts.contains("T|0227001234|OFFICE;"));
        assertEquals("CHANGED BY TEST", out.getRemarkInfoList().get(out.getRemarkInfoList().size() - 1).getRemarkContent());
    }

    @Test
    public void failedRebookLeavesThePnrAndSeats() throws Exception {
        PNROutput booked = book(passengers("CHEN/YU"), segment("1261", "B", "TSA", "KNH", 2016, 12, 3));
        Store store = ReservationHost.start().store;
        // Read after booking, so the count already excludes this PNR's own seat.
        int seats = store.flight("AE", "1261", "031216", "TSA", "KNH").seats.get("B");
        ChangeInputObject change = new ChangeInputObject();
        change.setPnr(booked.getPnr());
        // AE1265 in Y on 3 Dec has no seats, so the rebook must fail with error code 1504.
        change.getNewSegmentInputList().add(toTsaKnh("1265", "Y", 3, 12, 1));
        try {
            connected(new ChangePNRCmd()).changeItineraryWithoutTicketing(change);
            fail("rebooked to a full flight");
        } catch (AirlineException e) {
            assertEquals("1504", e.getErrorCode());
        }
        // A new DisplayPNRCmd reads the PNR as the host now holds it.
        PNROutput out = connected(new DisplayPNRCmd()).displayPNR(booked.getPnr());
        assertEquals(1, out.getItineraryInfoList().size());
        assertEquals("1261B HK", out.getItineraryInfoList().get(0).getFlightNumber() + out.getItineraryInfoList().get(0).getRbd()
                + " " + out.getItineraryInfoList().get(0).getSegmentStatus());
        // An equal B count shows the original seat was not released, and 0 on AE1265 shows no seat
        // was taken there.
        assertEquals(seats, (int) store.flight("AE", "1261", "031216", "TSA", "KNH").seats.get("B"));
        assertEquals(0, (int) store.flight("AE", "1265", "031216", "TSA", "KNH").seats.get("Y"));
    }

    @Test
    public void ticketingTimeLimitTkOkAndDeleteOt() throws Exception {
        String pnr = book(passengers("HO/PING"), segment("1262", "Y", "KNH", "TSA", 2016, 12, 2)).getPnr();
        ChangePNRCmd cmd = connected(new ChangePNRCmd());
        // The date goes in as yyyy-MM-dd and the time as hhmm; they come back as "2016-11-25" and
        // "15:00".
        assertTrue(cmd.changeTicketDate(pnr, "2016-11-25", "1500", "TEST"));
        PNROutput out = connected(new DisplayPNRCmd()).displayPNR(pnr);
        assertEquals("2016-11-25 15:00", out.getTktLimitDate() + " " + out.getTktLimitTime());

        // After cancelAndAddTKOK the time-limit date comes back empty, and exactly one TKOK/OT
        // number is listed.
        cmd.cancelAndAddTKOK(pnr, "TEST");
        out = connected(new DisplayPNRCmd()).displayPNR(pnr);
        assertEquals("", out.getTktLimitDate());
        assertEquals(1, out.getTKOKOTNumberList().size());

        // The OT numbers read from the display are passed back for deletion, after which the
        // display lists none.
        cmd.deleteOTNum(pnr, "TEST", out.getTKOKOTNumberList());
        assertEquals(0, connected(new DisplayPNRCmd()).displayPNR(pnr).getTKOKOTNumberList().size());
    }

    @Test
    public void cancelSegmentThenPnr() throws Exception {
        PNROutput booked = book(passengers("SU/QI"), segment("1261", "C", "TSA", "KNH", 2016, 12, 2),
                segment("1262", "C", "KNH", "TSA", 2016, 12, 2));
        ChangePNRCmd cmd = connected(new ChangePNRCmd());
        // The cancel goes by the segment number from the booked output. The segment left is the
        // KNH-TSA return.
        PNROutput out = cmd.cancelSegment(booked.getPnr(), "TEST",
                new ArrayList<Integer>(Arrays.asList(booked.getItineraryInfoList().get(0).getSegmentNo())));
        assertEquals(1, out.getItineraryInfoList().size());
        assertEquals("KNH", out.getItineraryInfoList().get(0).getDepartureCity());

        // The cancelled PNR keeps its locator and has no segments.
        out = cmd.cancelPNR(booked.getPnr(), "TEST");
        assertEquals(booked.getPnr(), out.getPnr());
        assertEquals(0, out.getItineraryInfoList().size());
    }

    @Test
    public void addAndDeleteGroupNames() throws Exception {
        // A three-seat group in class G, booked without names.
        PNROutput group = connected(new BookPNRCmd()).bookGroup(3, "FAMILY TOUR",
                new ArrayList<SegmentInput>(Arrays.asList(segment("365", "G", "TSA", "MZG", 2016, 12, 1))), createInfo());
        ChangePNRCmd cmd = connected(new ChangePNRCmd());
        // Three names fill the three seats; the last argument is 0.
        PNROutput out = cmd.inputPassengerName(group.getPnr(), "TEST", passengers("FANG/A", "FANG/B", "FANG/C"), 0);
        assertEquals(3, out.getPassengerInfoList().size());

        // The number of the second listed passenger is sent as a string. The rest keep their
        // order, so A then C.
        out = cmd.deletePassengerName(group.getPnr(), "TEST",
                new String[] { String.valueOf(out.getPassengerInfoList().get(1).getPassengerNo()) });
        String names = "";
        for (PassengerInfo psg : out.getPassengerInfoList()) {
            names += psg.getPassengerName() + " ";
        }
        assertEquals("FANG/A FANG/C ", names);
    }

    @Test
    public void pushPNR() throws Exception {
        String pnr = book(passengers("LU/XIN"), segment("1263", "Y", "TSA", "KNH", 2016, 12, 1)).getPnr();
        // pushPNR returns true, and the display then shows the new office id.
        assertTrue(connected(new ChangePNRCmd()).pushPNR(pnr, "TSAAG2100", "TEST"));
        assertEquals("TSAAG2100", connected(new DisplayPNRCmd()).displayPNR(pnr).getOfficeid());
    }

    @Test
    public void addFV() throws Exception {
        String pnr = book(passengers("MA/LIN"), segment("1261", "B", "TSA", "KNH", 2016, 12, 1)).getPnr();
        // Nothing from addFV is checked directly. Instead, the store's elements for the PNR are
        // scanned, and exactly one FV element with text AE must exist.
        connected(new ChangePNRCmd()).addFV(pnr);
        int fv = 0;
        for (Store.Element element : ReservationHost.start().store.pnrs.get(pnr).elements) {
            fv += "FV".equals(element.type) && "AE".equals(element.text) ? 1 : 0;
        }
        assertEquals(1, fv);
    }
}

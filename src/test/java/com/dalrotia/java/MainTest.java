/*
 * Runs Main's static command methods end to end against a host started once for the class,
 * checking each result by fetching the PNR again or by capturing what Main prints. printed swaps
 * standard output for a buffer around a job, locator pulls the record locator out of that text,
 * and display with itinerary turn a fetched PNR into a short string the assertions compare.
 * Booking helpers come from BookPNRCmdTest, and the one test that empties the host's PNR map puts
 * its entries back afterwards.
 */
package com.dalrotia.java;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dalrotia.host.Store;
import com.dalrotia.java.handlers.ServiceHandler;
import com.dratefen.b2c.cmd.DisplayPNRCmd;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ContactInfo;
import com.dratefen.b2c.output.info.ItineraryInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Main's static methods against the stand-in host, each read back with DisplayPNRCmd or from what Main prints. */
public class MainTest {

    /**
     * Like Runnable but allowed to throw checked exceptions, so method references such as
     * Main::FITBooking and lambdas calling throwing methods fit.
     */
    interface Job {
        void run() throws Exception;
    }

    @BeforeClass
    public static void startHost() throws Exception {
        // Started before any test, since every test sends commands to it.
        ReservationHost.start();
    }

    /** What the job prints on standard output. */
    static String printed(Job job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Autoflush is on and UTF-8 is used both to write and to decode, so non-ASCII passenger
        // names in the output come back intact.
        System.setOut(new PrintStream(text, true, "UTF-8"));
        try {
            job.run();
        } finally {
            // Restored in finally so a failing job does not leave later tests printing into a dead
            // buffer.
            System.setOut(out);
        }
        return text.toString("UTF-8");
    }

    static String locator(String printed) {
        // Takes everything after the last "PNR:" and trims it, so "Booked PNR: ABC123\n" gives
        // "ABC123"; if the marker is missing, lastIndexOf gives -1 and the result is the text from
        // index 3 onward.
        return printed.substring(printed.lastIndexOf("PNR:") + 4).trim();
    }

    static PNROutput display(String pnr) throws Exception {
        // A new DisplayPNRCmd is made and connected for each fetch, so every check reads the
        // host's current state.
        return connected(new DisplayPNRCmd()).displayPNR(pnr);
    }

    static String itinerary(PNROutput out) {
        String text = "";
        for (ItineraryInfo seg : out.getItineraryInfoList()) {
            // One "no:flight d/m/y status;" piece per segment in list order, and an empty string
            // when the PNR has no segments, which is how a cancelled PNR is detected.
            text += seg.getSegmentNo() + ":" + seg.getFlightNumber() + " " + seg.getDepartureDay() + "/"
                    + seg.getDepartureMonth() + "/" + seg.getDepartureYear() + " " + seg.getSegmentStatus() + ";";
        }
        return text;
    }

    @Test
    public void fitBookingThenRetrieveModifyCancel() throws Exception {
        String pnr = locator(printed(Main::FITBooking));
        // A record locator is expected to be exactly six characters; anything else means locator
        // picked up the wrong text.
        assertEquals(6, pnr.length());
        String shown = printed(() -> Main.RetrivePNR(pnr));
        assertTrue(shown, shown.endsWith(String.join(System.lineSeparator(), "2 王/測試", "3 王/兒童",
                "SegNum:1 Dep:TSA Arr:KNH", "SegNum:2 Dep:KNH Arr:TSA", "")));

        String found = printed(() -> Main.Get1APnr(pnr));
        assertTrue(found, found.contains(">" + pnr + "<"));

        // Counts passenger one's SSRs first, so the check below only needs ModifyPNR to add
        // exactly one, whatever the booking already held.
        int foids = display(pnr).getPassengerInfoList().get(0).getSsrPaxInfoList().size();
        Main.ModifyPNR(pnr);
        assertEquals(foids + 1, display(pnr).getPassengerInfoList().get(0).getSsrPaxInfoList().size());

        // Cancelling takes away segment 1 and leaves segment 2 with its number unchanged; the
        // whole PNR is then cancelled, after which display still works but lists no segments.
        Main.CancelSegment(pnr);
        assertEquals("2:1262 25/11/2015 HK;", itinerary(display(pnr)));
        Main.CancelPNR(pnr);
        assertEquals("", itinerary(display(pnr)));
    }

    @Test
    public void groupBookingAddAndDeleteNames() throws Exception {
        String pnr = locator(printed(Main::GroupBooking));
        PNROutput out = display(pnr);
        // The group booking is checked for its flag, its seat count of 20 and its first contact,
        // whose person is trimmed because the reply pads it.
        assertTrue(out.isGroup());
        assertEquals(20, out.getGroupCount());
        ContactInfo mobile = out.getContactInfoList().get(0);
        assertEquals("Cell|0900000001|USER", mobile.getContactType() + "|" + mobile.getContactContent() + "|"
                + mobile.getContactPerson().trim());

        Main.AddGroupName(pnr);
        assertEquals(20, display(pnr).getPassengerInfoList().size());
        // Two names are deleted and the remaining ones are not renumbered, so the 18th entry
        // carries passenger number 21.
        Main.DeleteGroupName(pnr);
        out = display(pnr);
        assertEquals(18, out.getPassengerInfoList().size());
        assertEquals(21, out.getPassengerInfoList().get(17).getPassengerNo());
    }

    @Test
    public void airRebookSegment() throws Exception {
        // MessageFactory2's rebook: AE1261 Y TSA-KNH 21 Oct 2015 for two to AE1263 on 22 Oct 2015.
        String pnr = book(passengers("REBOOK/ONE", "REBOOK/TWO"), segment("1261", "Y", "TSA", "KNH", 2015, 10, 21))
                .getPnr();

        Main.AirRebookSegment(pnr);
        assertEquals("1:1263 22/10/2015 HK;", itinerary(display(pnr)));
    }

    @Test
    public void pnrListPassengerByFlight() throws Exception {
        // With no folder e: to write to, and no booking on the flight, the reply still comes back.
        new File("e://test.txt").delete();
        new File("e:").delete();
        // A copy of the PNR map is taken before clearing it and put back in finally, so later
        // tests still see the seeded bookings even if the assertion fails.
        Map<String, Store.Pnr> filed = new LinkedHashMap<String, Store.Pnr>(ReservationHost.start().store.pnrs);
        ReservationHost.start().store.pnrs.clear();
        try {
            // With the map empty, the first aggregated output of the list-by-flight reply must
            // hold zero PNR views.
            assertEquals(0, new ServiceHandler("1ASIWRIOAEU").Pnr_ListPassengerByFlight(0, 0)
                    .getPNRListPassengersByFlightReply().getAggregatedOutputArray(0).sizeOfPnrViewsArray());
        } finally {
            ReservationHost.start().store.pnrs.putAll(filed);
        }

        // The fixed query is AE1261 TSA-KNH on 19 Aug 2016, which the seeded JN9PZY and YMS3PX are on.
        new File("e:").mkdirs();
        Main.PnrListPassengerByFlight();
        String written = new String(Files.readAllBytes(new File("e://test.txt").toPath()), StandardCharsets.UTF_8);
        // ABC123 is filed but not on the queried flight, so its absence shows the list is filtered
        // by flight.
        assertTrue(written, written.contains("JN9PZY") && written.contains("YMS3PX") && !written.contains("ABC123"));
    }

    @Test
    public void sendQ() throws Exception {
        String pnr = locator(printed(Main::FITBooking));
        // The queue key joins office, queue and category as "office/Q52C1", which is how the
        // host's queue map is keyed here.
        Main.SendQ(pnr, "TPEAE05IN", "52", "1");
        assertTrue(ReservationHost.start().store.queues.get("TPEAE05IN/Q52C1").contains(pnr));
    }

    @Test
    public void avdisplay() throws Exception {
        // The fixed query is KNH-TSA on 18 Apr 2017.
        String shown = printed(Main::Avdisplay);
        assertTrue(shown, shown.contains(">1262<") && shown.contains(">1264<") && !shown.contains(">1261<"));
        // Besides listing the right flights, the reply must carry no city-pair error or warning
        // element.
        assertFalse(shown.contains("cityPairErrorOrWarning"));
    }
}

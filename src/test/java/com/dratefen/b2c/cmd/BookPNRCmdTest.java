/*
 * Holds the fixtures the other command tests import, plus the booking tests themselves. connected
 * gives each command a new ALCSConnect signed in as office TPEAE0620. segment, passengers and
 * createInfo build the inputs, and book chains them into bookDomestic. The success tests check the
 * PNR that is read back. The failure tests compare the host Store's seat counts or PNR count
 * before and after, because all tests share one store, so counts are read at run time rather than
 * assumed.
 */
package com.dratefen.b2c.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrotia.host.ReservationHost;
import com.dalrotia.host.Store;
import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.SegmentInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ItineraryInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Booking against the stand-in host: individual (one step and two steps), no seat left, group. */
public class BookPNRCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    /**
     * Each call opens its own connection, so commands never share a session. The signed-in office
     * shows up again as the PNR's office id in DisplayPNRCmdTest. The command is returned with the
     * type it was passed as, so calls can chain on it.
     */
    public static <T extends CommonCmd> T connected(T cmd) throws Exception {
        ALCSConnect conn = new ALCSConnect();
        conn.connect("TPEAE0620", "USER", "PASSWORD");
        cmd.setConnObj(conn);
        return cmd;
    }

    /**
     * Airline is always AE and status NN. The date is kept as year, month and day, while the host
     * store keys the same date as ddMMyy, so 2 Dec 2016 is "021216".
     */
    public static SegmentInput segment(String flight, String cabin, String from, String to, int year, int month, int day) {
        SegmentInput seg = new SegmentInput();
        seg.setAirlineCode("AE");
        seg.setFlightNumber(flight);
        seg.setCabin(cabin);
        seg.setDepartureCity(from);
        seg.setArrivalCity(to);
        seg.setDepartureYear(year);
        seg.setDepartureMonth(month);
        seg.setDepartureDay(day);
        seg.setBookStatus("NN");
        return seg;
    }

    /**
     * Names must be LAST/FIRST: the split takes parts 0 and 1, so a name without a slash throws
     * ArrayIndexOutOfBoundsException. Passenger numbers start at 1, in the order given.
     */
    public static ArrayList<PassengerInput> passengers(String... names) {
        ArrayList<PassengerInput> list = new ArrayList<PassengerInput>();
        for (String name : names) {
            PassengerInput psg = new PassengerInput();
            psg.setLastName(name.split("/")[0]);
            psg.setFirstName(name.split("/")[1]);
            psg.setPassengerNo(list.size() + 1);
            list.add(psg);
        }
        return list;
    }

    /**
     * Callers add to the list returned by getRemarkList to put extra remarks on top of these
     * fields.
     */
    public static CreateInfoInput createInfo() {
        CreateInfoInput crt = new CreateInfoInput();
        crt.setMobilPhone("0911222333");
        crt.setMobilContact("WANG");
        crt.setEmail("wang@mail.example");
        crt.setTktLimitDate("20FEB");
        crt.setTktLimitTime("1600");
        crt.setReceiver("TEST");
        return crt;
    }

    /** Books the passengers on the segments with bookDomestic; the PNR read back. */
    public static PNROutput book(ArrayList<PassengerInput> psgs, SegmentInput... segs) throws Exception {
        // The segment array is copied into a mutable ArrayList. Every booking here passes null and
        // "B2C" as the last two arguments.
        return connected(new BookPNRCmd()).bookDomestic(psgs, new ArrayList<SegmentInput>(Arrays.asList(segs)),
                createInfo(), null, "B2C");
    }

    @Test
    public void bookDomestic() throws Exception {
        PNROutput out = book(passengers("CHANG/WEI", "CHANG/LI"),
                segment("1261", "Y", "TSA", "KNH", 2016, 12, 1), segment("1262", "Y", "KNH", "TSA", 2016, 12, 2));
        // The record locator comes back with six characters.
        assertEquals(6, out.getPnr().length());
        assertEquals(2, out.getPassengerInfoList().size());
        // Passengers come back in the order given, still in LAST/FIRST spelling.
        assertEquals("CHANG/LI", out.getPassengerInfoList().get(1).getPassengerName());
        ItineraryInfo back = out.getItineraryInfoList().get(1);
        // Day and month come back without leading zeros (2/12/2016). HK is the confirmed status,
        // and 2 is the number of passengers on the segment.
        assertEquals("1262 KNH-TSA 2/12/2016 HK 2", back.getFlightNumber() + " " + back.getDepartureCity() + "-"
                + back.getArrivalCity() + " " + back.getDepartureDay() + "/" + back.getDepartureMonth() + "/"
                + back.getDepartureYear() + " " + back.getSegmentStatus() + " " + back.getPersonAmount());
    }

    @Test
    public void reserveThenBook() throws Exception {
        // Two steps on one command object: reserveSegment holds seats for one passenger, then
        // bookFromReserve names that passenger on the same segs list.
        BookPNRCmd cmd = connected(new BookPNRCmd());
        ArrayList<SegmentInput> segs = new ArrayList<SegmentInput>(
                Arrays.asList(segment("1263", "C", "TSA", "KNH", 2016, 12, 2)));
        cmd.reserveSegment(segs, 1);
        CreateInfoInput crt = createInfo();
        crt.getRemarkList().add("WINDOW SEAT");
        PNROutput out = cmd.bookFromReserve(passengers("HSU/MEI"), segs, crt, null, "B2C");
        assertEquals("HSU/MEI", out.getPassengerInfoList().get(0).getPassengerName());
        assertEquals("1263C", out.getItineraryInfoList().get(0).getFlightNumber() + out.getItineraryInfoList().get(0).getRbd());
        // The remark added after createInfo is the last one read back.
        assertEquals("WINDOW SEAT", out.getRemarkInfoList().get(out.getRemarkInfoList().size() - 1).getRemarkContent());
    }

    @Test
    public void birthdayWithSlashesSellsNoSeat() throws Exception {
        Store store = ReservationHost.start().store;
        // Y seats on AE1263 for 2 Dec, read before the attempt.
        int seats = store.flight("AE", "1263", "021216", "TSA", "KNH").seats.get("Y");
        ArrayList<PassengerInput> psgs = passengers("PENG/LI");
        // The slashed birthday must fail with error code "0000". The Y count afterwards must equal
        // the count before, so no seat stays sold.
        psgs.get(0).setBirthday("1990/05/20");
        try {
            book(psgs, segment("1263", "Y", "TSA", "KNH", 2016, 12, 2));
            fail("booked with a birthday the request cannot read");
        } catch (AirlineException e) {
            assertEquals("0000", e.getErrorCode());
        }
        assertEquals(seats, (int) store.flight("AE", "1263", "021216", "TSA", "KNH").seats.get("Y"));
    }

    @Test
    public void noSeatLeftIgnoresTheBooking() throws Exception {
        // PNR count taken before the attempt. The first segment alone could be sold; the second,
        // AE1265, is the one expected to fail.
        int filed = ReservationHost.start().store.pnrs.size();
        try {
            book(passengers("LEE/AN"), segment("1261", "Y", "TSA", "KNH", 2016, 12, 1),
                    segment("1265", "Y", "TSA", "KNH", 2016, 12, 1));
            fail("booked a flight with no seat left");
        } catch (AirlineException e) {
            // The error description is compared exactly as the command builds it.
            assertEquals("訂位失敗:航段狀態不是HK", e.getErrorDesc());
        }
        // An unchanged count shows the failed booking filed no PNR, even though its first segment
        // was bookable.
        assertEquals(filed, ReservationHost.start().store.pnrs.size());
    }

    @Test
    public void bookGroup() throws Exception {
        ArrayList<SegmentInput> segs = new ArrayList<SegmentInput>(Arrays.asList(
                segment("365", "G", "TSA", "MZG", 2016, 12, 1), segment("366", "G", "MZG", "TSA", 2016, 12, 1)));
        // A group is booked by head count and group name, with no passenger names, in class G.
        PNROutput out = connected(new BookPNRCmd()).bookGroup(12, "SUNSHINE TOUR", segs, createInfo());
        assertTrue(out.isGroup());
        assertEquals(12, out.getGroupCount());
        assertEquals("HK", out.getItineraryInfoList().get(1).getSegmentStatus());
        // Each segment carries the group count of 12 as its number of persons.
        assertEquals(12, out.getItineraryInfoList().get(1).getPersonAmount());
    }
}

/*
 * Sends terminal entries through the command classes: a free-text display, flight-list lookups, a
 * class seat check and a member inquiry. Each is checked against bookings just made or against a
 * member put straight into the host store. The seat check is also compared with the store before
 * and after, to show it holds no seats.
 */
package com.dratefen.b2c.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dalrotia.host.Store;
import com.dratefen.b2c.input.SegmentInput;
import com.dratefen.b2c.output.MemberOutput;
import com.dratefen.b2c.output.PNROutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Terminal entries (Command_Cryptic) against the stand-in host: displays, flight lists, seat check, members. */
public class TerminalCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void sendCommandReturnsRtDisplay() throws Exception {
        String pnr = BookPNRCmdTest.book(BookPNRCmdTest.passengers("KUO/MING"),
                BookPNRCmdTest.segment("1262", "Y", "KNH", "TSA", 2016, 12, 2)).getPnr();
        // The entry is sent in lower case; both numeric arguments are 0.
        String display = BookPNRCmdTest.connected(new CommandCmd()).sendCommand("rt " + pnr, 0, 0);
        // A segment line reads airline and flight, class, ddMMM date, city pair, status and count.
        assertTrue(display, display.contains(pnr) && display.contains("KUO/MING") && display.contains("AE1262 Y 02DEC KNHTSA HK1"));
    }

    @Test
    public void flightListsFindTheBookedPassenger() throws Exception {
        String pnr = BookPNRCmdTest.book(BookPNRCmdTest.passengers("TSAI/HUI"),
                BookPNRCmdTest.segment("1264", "Y", "KNH", "TSA", 2016, 12, 2)).getPnr();
        // The date goes in as ddMMM and the flight with its airline prefix.
        PNROutput found = BookPNRCmdTest.connected(new DisplayPNRCmd())
                .queryWaitingTicketByFlightInfo("02DEC", "AE1264", "KNH", "TSAI", "HUI");
        assertEquals(pnr, found.getPnr());
        List<String> listed = BookPNRCmdTest.connected(new DisplayPNRCmd()).queryPnrByFlightInfo("02DEC", "AE1264");
        assertTrue(listed.toString(), listed.contains(pnr));

        // 21 waitlisted on the full AE1265: the last two are on the second page of the LW list.
        ArrayList<String> names = new ArrayList<String>();
        // 'A' through 'U' gives 21 names, all in one PNR.
        for (char given = 'A'; given <= 'U'; given++) {
            names.add("HOU/" + given);
        }
        SegmentInput waitlist = BookPNRCmdTest.segment("1265", "Y", "TSA", "KNH", 2016, 12, 1);
        // LL asks for a waitlist, and this booking goes through bookDomesticWaitlist.
        waitlist.setBookStatus("LL");
        pnr = BookPNRCmdTest.connected(new BookPNRCmd()).bookDomesticWaitlist(BookPNRCmdTest.passengers(names.toArray(new String[0])),
                new ArrayList<SegmentInput>(Arrays.asList(waitlist)), BookPNRCmdTest.createInfo(), null, "B2C").getPnr();
        // HOU/U, the 21st name, must still be found, although it sits on the list's second page.
        found = BookPNRCmdTest.connected(new DisplayPNRCmd()).queryWaitingTicketByFlightInfo("01DEC", "AE1265", "TSA", "HOU", "U");
        assertEquals(pnr, found.getPnr());
    }

    @Test
    public void checkRbdTellsSeatsAndGivesThemBack() throws Exception {
        Store store = ReservationHost.start().store;
        int seats = store.flight("AE", "1263", "021216", "TSA", "KNH").seats.get("C");
        ArrayList<SegmentInput> segs = new ArrayList<SegmentInput>(Arrays.asList(
                BookPNRCmdTest.segment("1263", "C", "TSA", "KNH", 2016, 12, 2),
                BookPNRCmdTest.segment("1265", "Y", "TSA", "KNH", 2016, 12, 1)));
        // For two passengers, C on AE1263 has room and Y on AE1265 does not.
        assertEquals(Arrays.asList(true, false), BookPNRCmdTest.connected(new BookPNRCmd()).checkRbd(segs, 2));
        // An equal C count shows the check did not keep the seats.
        assertEquals(seats, (int) store.flight("AE", "1263", "021216", "TSA", "KNH").seats.get("C"));
    }

    @Test
    public void memberDisplay() throws Exception {
        // The member is put directly into the host store rather than created through a command.
        Store.Member member = new Store.Member();
        member.card = "AE7654321";
        member.level = "PLATINUM";
        member.name = "HO/KAILUN";
        member.email = "kailun@mail.example";
        ReservationHost.start().store.members.put(member.card, member);
        // The card number is padded with spaces; the level PLATINUM comes back as card type PLAT.
        MemberOutput out = BookPNRCmdTest.connected(new DisplayMemberCmd()).inquiryMember(" AE7654321 ");
        assertEquals("PLAT", out.getCardType());
        assertEquals("HO/KAILUN", out.getEnglishName());
        assertEquals("kailun@mail.example", out.getEmail());
    }
}

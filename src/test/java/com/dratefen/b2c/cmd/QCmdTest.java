/*
 * Places booked PNRs on queues through QCmd and reads them back. Placement is checked in the host
 * store's queue map. Reading uses one connection signed in as the queue office.
 */
package com.dratefen.b2c.cmd;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.ALCSConnect.ALCSConnect;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Placing a PNR on a queue, an unknown PNR refused; reading the queue of the signed-in office. */
public class QCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void qService() throws Exception {
        String pnr = book(passengers("PAN/YI"), segment("1262", "B", "KNH", "TSA", 2016, 12, 1)).getPnr();
        assertTrue(connected(new QCmd()).qService(pnr, "TPEAE05IN", "51", "2"));
        // The store keys a queue as office, "/Q", queue number, "C", category, here
        // TPEAE05IN/Q51C2.
        assertTrue(ReservationHost.start().store.queues.get("TPEAE05IN/Q51C2").contains(pnr));
        // An unknown locator gives false.
        assertFalse(connected(new QCmd()).qService("ZZZZZZ", "TPEAE05IN", "51", "2"));
    }

    @Test
    public void readQBox() throws Exception {
        String first = book(passengers("LIN/YI"), segment("1262", "B", "KNH", "TSA", 2016, 12, 1)).getPnr();
        String second = book(passengers("LIN/ER"), segment("1262", "B", "KNH", "TSA", 2016, 12, 1)).getPnr();
        QCmd cmd = new QCmd();
        // Signed in as TPEAE05IN, not connected()'s office, and the one connection serves all four
        // calls.
        ALCSConnect conn = new ALCSConnect();
        conn.connect("TPEAE05IN", "USER", "PASSWORD");
        cmd.setConnObj(conn);
        cmd.qService(first, "TPEAE05IN", "53", "1");
        cmd.qService(second, "TPEAE05IN", "53", "1");
        // PNRs come back in the order placed, and another category of the same queue reads empty.
        assertEquals(Arrays.asList(first, second), cmd.readQBox("TPEAE05IN", "53", "1"));
        assertEquals(Arrays.asList(), cmd.readQBox("TPEAE05IN", "53", "2"));
    }
}

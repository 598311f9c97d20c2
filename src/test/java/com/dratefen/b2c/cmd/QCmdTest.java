package com.dratefen.b2c.cmd;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;

import org.junit.BeforeClass;
import org.junit.Test;

/** Placing a PNR on a queue; an unknown PNR is refused. */
public class QCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void qService() throws Exception {
        String pnr = book(passengers("PAN/YI"), segment("1262", "B", "KNH", "TSA", 2016, 12, 1)).getPnr();
        assertTrue(connected(new QCmd()).qService(pnr, "TPEAE05IN", "51", "2"));
        assertTrue(ReservationHost.start().store.queues.get("TPEAE05IN/Q51C2").contains(pnr));
        assertFalse(connected(new QCmd()).qService("ZZZZZZ", "TPEAE05IN", "51", "2"));
    }
}

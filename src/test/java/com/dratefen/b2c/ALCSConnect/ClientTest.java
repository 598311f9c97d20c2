package com.dratefen.b2c.ALCSConnect;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;

import org.junit.BeforeClass;
import org.junit.Test;

/** Client's EBCDIC frames against the stand-in host's terminal socket, as TestCRN sends them. */
public class ClientTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void signInAndPrinterThroughEbcdicFrames() throws Exception {
        String pnr = book(passengers("陳/大文"), segment("367", "Y", "MZG", "KNH", 2016, 12, 1)).getPnr();

        Client client = new Client("localhost", "ALCS1", 49999, "GEINTM21");
        client.connect();
        assertEquals("AREA A  NOT SINED", client.send("BSA"));
        assertTrue(client.send("BSIA1234AG/SU").contains("SINE COMPLETE  AGENT 1234AG"));
        String printer = client.send("FTAQBM96");
        assertTrue(printer, printer.startsWith("TICKET PRINTER QBM96 ASSIGNED"));
        while (!printer.contains(pnr) && printer.endsWith(")")) {
            printer = client.send("MD");
        }
        assertTrue(printer, printer.contains(pnr + "  陳大文"));
        client.disconnect();
    }
}

/*
 * Drives the terminal Client directly over its socket, after first booking a PNR through the
 * command layer, and checks the decoded text of each reply. One test signs in, assigns a printer
 * and pages with MD until the booked PNR shows. Another sends a display long enough to need
 * several reads. A third checks the byte conversion on its own. ReservationHost is started once
 * before the tests, because both the bookings and the Client's connection need it running.
 */
package com.dratefen.b2c.ALCSConnect;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.cmd.BookPNRCmd;
import com.dratefen.b2c.cmd.BookPNRCmdTest;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.SegmentInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** Client's EBCDIC frames against the stand-in host's terminal socket, as TestCRN sends them. */
public class ClientTest {

    /**
     * Runs once for the class, before any test, so the host can take both the Client's connection
     * and the bookings.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void signInAndPrinterThroughEbcdicFrames() throws Exception {
        String pnr = book(passengers("陳/大文"), segment("367", "Y", "MZG", "KNH", 2016, 12, 1)).getPnr();

        // The Client points at localhost on port 49999; each test passes a different last
        // argument.
        Client client = new Client("localhost", "ALCS1", 49999, "GEINTM21");
        client.connect();
        // Before sign-in, the area display is compared exactly as the host spells it.
        assertEquals("AREA A  NOT SINED", client.send("BSA"));
        assertTrue(client.send("BSIA1234AG/SU").contains("SINE COMPLETE  AGENT 1234AG"));
        String printer = client.send("FTAQBM96");
        assertTrue(printer, printer.startsWith("TICKET PRINTER QBM96 ASSIGNED"));
        // The printer reply comes in pages. While the text so far ends with ")" and does not yet
        // hold the PNR, MD fetches the next page. The loop stops once the PNR appears or a page
        // ends otherwise.
        while (!printer.contains(pnr) && printer.endsWith(")")) {
            printer = client.send("MD");
        }
        // In the printer line, the passenger name follows the locator after two spaces and has no
        // slash.
        assertTrue(printer, printer.contains(pnr + "  陳大文"));
        client.disconnect();
    }

    @Test
    public void displayLongerThanOneReadComesWhole() throws Exception {
        // Nine remarks of some 200 characters with braces and a tilde: a display of more than 2048 bytes.
        CreateInfoInput crt = BookPNRCmdTest.createInfo();
        // Each remark is "REMARK i {SEAT} ~" followed by 19 copies of a 10-character block, so the
        // blocks alone are 190 characters per remark and 1710 over nine remarks.
        for (int i = 1; i <= 9; i++) {
            crt.getRemarkList().add("REMARK " + i + " {SEAT} ~" + String.join("", Collections.nCopies(19, " 123456789")));
        }
        String pnr = connected(new BookPNRCmd()).bookDomestic(passengers("LIN/CHANG"), new ArrayList<SegmentInput>(
                Arrays.asList(segment("1264", "Y", "KNH", "TSA", 2016, 12, 4))), crt, null, "B2C").getPnr();

        Client client = new Client("localhost", "ALCS1", 49999, "GEINTM22");
        client.connect();
        String display = client.send("RT" + pnr);
        client.disconnect();
        // A length over 2048, the ninth remark and the exact closing text together show the reply
        // was joined across reads and not cut at the first.
        assertTrue(display, display != null && display.length() > 2048 && display.contains("REMARK 9 ")
                && display.endsWith("/ZH/P2"));
    }

    @Test
    public void ebcdicBytesFromFAtoFFBecomeNul() throws Exception {
        // 0xC1 comes back as "A", while 0xFA and 0xFF each come back as NUL, so the result keeps
        // one character per byte.
        assertEquals("A\0\0", CodeConvert.EBCDICToString(new byte[] {(byte) 0xC1, (byte) 0xFA, (byte) 0xFF}));
    }
}

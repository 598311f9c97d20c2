package com.dratefen.b2c.ALCSConnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.cmd.BookPNRCmd;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.SegmentInput;

import java.util.ArrayList;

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
        PassengerInput psg = new PassengerInput();
        psg.setLastName("陳");
        psg.setFirstName("大文");
        psg.setPassengerNo(1);
        ArrayList<PassengerInput> psgs = new ArrayList<PassengerInput>();
        psgs.add(psg);
        SegmentInput seg = new SegmentInput();
        seg.setAirlineCode("AE");
        seg.setFlightNumber("367");
        seg.setCabin("Y");
        seg.setDepartureCity("MZG");
        seg.setArrivalCity("KNH");
        seg.setDepartureYear(2016);
        seg.setDepartureMonth(12);
        seg.setDepartureDay(1);
        seg.setBookStatus("NN");
        ArrayList<SegmentInput> segs = new ArrayList<SegmentInput>();
        segs.add(seg);
        CreateInfoInput crt = new CreateInfoInput();
        crt.setMobilPhone("0911222333");
        crt.setTktLimitDate("20NOV");
        crt.setTktLimitTime("1600");
        crt.setReceiver("TEST");
        ALCSConnect conn = new ALCSConnect();
        conn.connect("TPEAE0620", "USER", "PASSWORD");
        BookPNRCmd book = new BookPNRCmd();
        book.setConnObj(conn);
        String pnr = book.bookDomestic(psgs, segs, crt, null, "B2C").getPnr();

        Client client = new Client("localhost", "ALCS1", 49999, "GEINTM21");
        client.connect();
        assertEquals("AREA A  NOT SINED", client.send("BSA"));
        assertTrue(client.send("BSIA1234AG/SU").contains("SINE COMPLETE  AGENT 1234AG"));
        String printer = client.send("FTAQBM96");
        assertTrue(printer, printer.startsWith("TICKET PRINTER QBM96 ASSIGNED") && printer.contains(pnr + "  陳大文"));
        client.disconnect();
    }
}

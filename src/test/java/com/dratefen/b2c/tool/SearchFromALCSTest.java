package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.ALCSConnect.ALCSConnect;
import com.dratefen.b2c.cmd.BookPNRCmd;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.PassengerInput;
import com.dratefen.b2c.input.SegmentInput;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The batch tools against the stand-in host's terminal (they write their files in the working directory). */
public class SearchFromALCSTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void searchWritesTheFlightsPnrsAndReadTktMergesFiles() throws Exception {
        PassengerInput psg = new PassengerInput();
        psg.setLastName("FANG");
        psg.setFirstName("YI");
        psg.setPassengerNo(1);
        SegmentInput seg = new SegmentInput();
        seg.setAirlineCode("AE");
        seg.setFlightNumber("1263");
        seg.setCabin("Y");
        seg.setDepartureCity("TSA");
        seg.setArrivalCity("KNH");
        seg.setDepartureYear(2016);
        seg.setDepartureMonth(12);
        seg.setDepartureDay(1);
        seg.setBookStatus("NN");
        CreateInfoInput crt = new CreateInfoInput();
        crt.setMobilPhone("0911222333");
        crt.setTktLimitDate("20NOV");
        crt.setTktLimitTime("1600");
        crt.setReceiver("TEST");
        ALCSConnect conn = new ALCSConnect();
        conn.connect("TPEAE0620", "USER", "PASSWORD");
        BookPNRCmd book = new BookPNRCmd();
        book.setConnObj(conn);
        String pnr = book.bookDomestic(new ArrayList<PassengerInput>(Arrays.asList(psg)),
                new ArrayList<SegmentInput>(Arrays.asList(seg)), crt, null, "B2C").getPnr();

        File flight = new File("AE1263.txt");
        File dir = Files.createTempDirectory("pnr").toFile();
        File total = new File("total.txt");
        try {
            new SearchPNRFromALCS().search(Arrays.asList("01DEC"), "TSA", "AE1263");
            HashSet<String> listed = new HashSet<String>(Files.readAllLines(flight.toPath()));
            assertTrue(listed.toString(), listed.contains(pnr));
            Files.copy(flight.toPath(), new File(dir, "AE1263.txt").toPath());
            Files.write(new File(dir, "other.txt").toPath(), Arrays.asList(" ABC123 ", pnr));
            new SearchPNRFromALCS().readTkt(dir.getPath());
            listed.add("ABC123");
            assertEquals(listed, new HashSet<String>(Files.readAllLines(total.toPath())));
        } finally {
            flight.delete();
            total.delete();
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void searchTktWritesTheListedTickets() throws Exception {
        File list = new File("QBMtktList.txt");
        try {
            new SearchTicketFromALCS().searchTkt();
            assertEquals(new ArrayList<String>(ReservationHost.start().store.tickets.keySet()), Files.readAllLines(list.toPath()));
        } finally {
            list.delete();
        }
    }
}

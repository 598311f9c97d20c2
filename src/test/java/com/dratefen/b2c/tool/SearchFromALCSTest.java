/*
 * Runs the batch search tools against the host started before the class and reads the files they
 * write in the working directory. search lists a flight's PNRs into AE1263.txt, readTkt merges
 * every file of a folder into total.txt, and searchTkt writes the host's ticket numbers to
 * QBMtktList.txt. Each test deletes those files in finally so a rerun starts clean. The first two
 * tests book the same flight on different days (1 and 3 Dec), so their lists do not mix.
 */
package com.dratefen.b2c.tool;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.book;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrotia.host.ReservationHost;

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
        // Booked on 1 Dec 2016, the day the search below asks for as "01DEC".
        String pnr = book(passengers("FANG/YI"), segment("1263", "Y", "TSA", "KNH", 2016, 12, 1)).getPnr();

        File flight = new File("AE1263.txt");
        File dir = Files.createTempDirectory("pnr").toFile();
        File total = new File("total.txt");
        try {
            new SearchPNRFromALCS().search(Arrays.asList("01DEC"), "TSA", "AE1263");
            HashSet<String> listed = new HashSet<String>(Files.readAllLines(flight.toPath()));
            assertTrue(listed.toString(), listed.contains(pnr));
            Files.copy(flight.toPath(), new File(dir, "AE1263.txt").toPath());
            // The second file adds a padded new locator and repeats the booked one.
            Files.write(new File(dir, "other.txt").toPath(), Arrays.asList(" ABC123 ", pnr));
            new SearchPNRFromALCS().readTkt(dir.getPath());
            listed.add("ABC123");
            // Comparing as sets checks that the padded locator arrives trimmed and that all files
            // are merged, but not the order or repeated lines.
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
    public void searchJoinsTheListsPages() throws Exception {
        HashSet<String> booked = new HashSet<String>();
        // 41 passengers and the head line make three pages of 20 lines.
        for (int i = 0; i < 41; i++) {
            // Each booking is a separate one-passenger PNR on 3 Dec.
            booked.add(book(passengers("PAGE/MING"), segment("1263", "Y", "TSA", "KNH", 2016, 12, 3)).getPnr());
        }
        File flight = new File("AE1263.txt");
        try {
            new SearchPNRFromALCS().search(Arrays.asList("03DEC"), "TSA", "AE1263");
            // The file must hold exactly the PNRs booked here, so all three pages are joined and
            // the 1 Dec booking stays out.
            assertEquals(booked, new HashSet<String>(Files.readAllLines(flight.toPath())));
        } finally {
            flight.delete();
        }
    }

    @Test
    public void searchTktWritesTheListedTickets() throws Exception {
        File list = new File("QBMtktList.txt");
        try {
            new SearchTicketFromALCS().searchTkt();
            // The lines must come in the order of the store's ticket key set, not just hold the
            // same numbers.
            assertEquals(new ArrayList<String>(ReservationHost.start().store.tickets.keySet()), Files.readAllLines(list.toPath()));
        } finally {
            list.delete();
        }
    }
}

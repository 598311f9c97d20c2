/*
 * Books PNRs and reads them back with DisplayPNRCmd, either by locator or by flight and passenger
 * name. The read-back output is compared field by field with what was booked: office, passengers,
 * segment times and contacts. An unmatched name must give null.
 */
package com.dratefen.b2c.cmd;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.createInfo;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.passengers;
import static com.dratefen.b2c.cmd.BookPNRCmdTest.segment;
import static org.junit.Assert.assertEquals;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.input.CreateInfoInput;
import com.dratefen.b2c.input.SegmentInput;
import com.dratefen.b2c.output.PNROutput;
import com.dratefen.b2c.output.info.ContactInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading a PNR back: by record locator, and by flight and passenger name. */
public class DisplayPNRCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    @Test
    public void displayPNR() throws Exception {
        CreateInfoInput crt = createInfo();
        // The home phone is given as the number, a space, then the person, and comes back split
        // into content and person.
        crt.setHomePhone("0227771234 CHANG");
        PNROutput booked = connected(new BookPNRCmd()).bookDomestic(passengers("KUO/TING", "KUO/HAN"),
                new ArrayList<SegmentInput>(Arrays.asList(segment("1264", "B", "KNH", "TSA", 2016, 12, 2))), crt, null, "B2C");

        PNROutput out = connected(new DisplayPNRCmd()).displayPNR(booked.getPnr());
        assertEquals(booked.getPnr(), out.getPnr());
        // The office id is the one connected() signs in with.
        assertEquals("TPEAE0620", out.getOfficeid());
        assertEquals("KUO/TING KUO/HAN", out.getPassengerInfoList().get(0).getPassengerName() + " "
                + out.getPassengerInfoList().get(1).getPassengerName());
        // Times come from the host schedule for AE1264, and 2 is the number of persons on the
        // segment.
        assertEquals("1264 B 15:00-16:00 2", out.getItineraryInfoList().get(0).getFlightNumber() + " "
                + out.getItineraryInfoList().get(0).getRbd() + " " + out.getItineraryInfoList().get(0).getDepartureTime()
                + "-" + out.getItineraryInfoList().get(0).getArrivalTime() + " "
                + out.getItineraryInfoList().get(0).getPersonAmount());
        StringBuilder contacts = new StringBuilder();
        for (ContactInfo contact : out.getContactInfoList()) {
            contacts.append(contact.getContactType()).append('|').append(contact.getContactContent()).append('|')
                    .append(contact.getContactPerson().trim()).append(';');
        }
        // The mobile number keeps its person from the CEL remark; the home number is split from its person.
        assertEquals("Cell|0911222333|WANG;Home|0227771234|CHANG;E-Mail|wang@mail.example|;", 
                contacts.substring(0, contacts.indexOf("E-Mail") + "E-Mail|wang@mail.example|;".length()));
    }

    @Test
    public void retirvePnrByFlightInfo() throws Exception {
        PNROutput booked = BookPNRCmdTest.book(passengers("TSAI/YU"), segment("1263", "Y", "TSA", "KNH", 2016, 12, 2));
        // All values go in as strings: year, month, day, origin, destination, flight, last name,
        // first name.
        PNROutput out = connected(new DisplayPNRCmd()).retirvePnrByFlightInfo("2016", "12", "2", "TSA", "KNH", "1263", "TSAI", "YU");
        assertEquals(booked.getPnr(), out.getPnr());
        // An unmatched first name gives null, not an exception.
        assertEquals(null, connected(new DisplayPNRCmd()).retirvePnrByFlightInfo("2016", "12", "2", "TSA", "KNH", "1263", "TSAI", "NOONE"));
    }
}

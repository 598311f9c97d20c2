/*
 * Asks FlightAvCmd for one-way, round-trip and connecting availability, and renders each answer as
 * a string of legs, times and classes with seats. Expected seat counts are read from the host
 * store when each test runs, because other tests sell seats on the same flights. Only counts that
 * no booking changes are written out as numbers.
 */
package com.dratefen.b2c.cmd;

import static com.dratefen.b2c.cmd.BookPNRCmdTest.connected;
import static org.junit.Assert.assertEquals;

import com.dalrotia.host.ReservationHost;
import com.dratefen.b2c.input.FlightAvInput;
import com.dratefen.b2c.output.FlightAvOutput;
import com.dratefen.b2c.output.info.CabinInfo;
import com.dratefen.b2c.output.info.FlightInfo;
import com.dratefen.b2c.output.info.FlightInfos;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Availability from the seeded schedule. On 3 Dec 2016 TSA-KNH has three direct flights and one
 * connection over MZG: the host's first page holds the three direct flights, the next page (MD)
 * the connection.
 */
public class FlightAvCmdTest {

    @BeforeClass
    public static void startHost() throws Exception {
        ReservationHost.start();
    }

    static FlightAvInput input(String from, String to, int day, String rbd) {
        // Year 2016 and month 12 are fixed, with airline AE; connection queries pass an empty
        // class.
        FlightAvInput in = new FlightAvInput();
        in.setDepartureYear(2016);
        in.setDepartureMonth(12);
        in.setDepartureDay(day);
        in.setDepartureCity(from);
        in.setArrivalCity(to);
        in.setAirlineCode("AE");
        in.setRbd(rbd);
        return in;
    }

    /** Seats left in the class on the flight of 3 or 4 Dec 2016, as the host's store holds them now. */
    static int seats(String number, String from, String to, String rbd) throws Exception {
        // Flights leaving KNH are read for 4 Dec and all others for 3 Dec, as ddMMyy keys,
        // matching the legs these tests query.
        String date = from.equals("KNH") ? "041216" : "031216";
        return ReservationHost.start().store.flight("AE", number, date, from, to).seats.get(rbd);
    }

    /** Each option as its legs' flight numbers and classes with seats, e.g. "1261 Y50 C8". */
    static String options(FlightAvOutput out) {
        // The format is flight, departure-arrival times, then class and seats for each class. Legs
        // are joined by " + " and each option ends with ";", e.g. "1261 08:00-09:00 Y12;".
        StringBuilder text = new StringBuilder();
        for (FlightInfos options : out.getFlightInfosList()) {
            for (FlightInfo leg : options.getFlightInfoList()) {
                text.append(leg.getFlightNumber()).append(' ').append(leg.getDepartureTime()).append('-')
                        .append(leg.getArrivalTime());
                for (CabinInfo cabin : leg.getCabinInfo()) {
                    text.append(' ').append(cabin.getRbd()).append(cabin.getSeatAmount());
                }
                // indexOf finds the leg's position; every leg but the last is followed by " + ".
                text.append(options.getFlightInfoList().indexOf(leg) < options.getFlightInfoList().size() - 1 ? " + " : "");
            }
            text.append(';');
        }
        return text.toString();
    }

    @Test
    public void oneWay() throws Exception {
        FlightAvOutput out = connected(new FlightAvCmd()).getFlightAvOW(input("TSA", "KNH", 3, "Y"));
        // AE1265 has no Y seats, written as Y0.
        assertEquals("1261 08:00-09:00 Y" + seats("1261", "TSA", "KNH", "Y") + ";1263 13:00-14:00 Y"
                + seats("1263", "TSA", "KNH", "Y") + ";1265 17:00-18:00 Y0;", options(out));
    }

    @Test
    public void roundTrip() throws Exception {
        ArrayList<FlightAvOutput> out = connected(new FlightAvCmd()).getFlightAvRT(new ArrayList<FlightAvInput>(
                Arrays.asList(input("TSA", "KNH", 3, "C"), input("KNH", "TSA", 4, "C"))));
        assertEquals(2, out.size());
        assertEquals("1261 08:00-09:00 C" + seats("1261", "TSA", "KNH", "C") + ";1263 13:00-14:00 C"
                + seats("1263", "TSA", "KNH", "C") + ";1265 17:00-18:00 C2;", options(out.get(0)));
        assertEquals("1262 10:00-11:00 C" + seats("1262", "KNH", "TSA", "C") + ";1264 15:00-16:00 C"
                + seats("1264", "KNH", "TSA", "C") + ";", options(out.get(1)));
    }

    @Test
    public void connections() throws Exception {
        ArrayList<FlightAvOutput> out = connected(new FlightAvCmd()).getFlightAvXMN(
                new ArrayList<FlightAvInput>(Arrays.asList(input("TSA", "KNH", 3, ""))));
        // With an empty class, a connecting leg lists every class it has seats in.
        assertEquals("365 07:30-08:20 G" + seats("365", "TSA", "MZG", "G") + " Y" + seats("365", "TSA", "MZG", "Y")
                + " + 367 10:00-10:50 Y" + seats("367", "MZG", "KNH", "Y") + ";", options(out.get(0)));

        // Limited to flight 365, the connection over 367 is left out whole.
        FlightAvInput limited = input("TSA", "KNH", 3, "");
        limited.setLimitFlightNoList(new ArrayList<String>(Arrays.asList("365")));
        out = connected(new FlightAvCmd()).getFlightAvXMN(new ArrayList<FlightAvInput>(Arrays.asList(limited)));
        // An empty string means no options at all.
        assertEquals("", options(out.get(0)));
    }
}

/*
 * Checks that LimitAvTime.limitTime keeps only flights whose HH:mm departure lies between two HHmm
 * bounds. flights wraps the given times as legs of one FlightInfos, and kept joins the departure
 * times that survive in that first list.
 */
package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;

import com.dratefen.b2c.output.info.FlightInfo;
import com.dratefen.b2c.output.info.FlightInfos;

import java.util.ArrayList;

import org.junit.Test;

public class LimitAvTimeTest {

	private static ArrayList<FlightInfos> flights(String... times) {
		ArrayList<FlightInfo> legs = new ArrayList<FlightInfo>();
		for (String t : times) {
			FlightInfo f = new FlightInfo();
			f.setDepartureTime(t);
			legs.add(f);
		}
		FlightInfos infos = new FlightInfos();
		infos.setFlightInfoList(legs);
		ArrayList<FlightInfos> list = new ArrayList<FlightInfos>();
		list.add(infos);
		return list;
	}

	/**
	 * Reads only the first FlightInfos and joins its departure times with single spaces.
	 */
	private static String kept(ArrayList<FlightInfos> list) {
		String s = "";
		for (FlightInfo f : list.get(0).getFlightInfoList()) {
			s += f.getDepartureTime() + " ";
		}
		return s.trim();
	}

	@Test
	public void keepsDeparturesInsideWindow() {
		LimitAvTime limit = new LimitAvTime();
		// 07:30 falls before 0800 and 18:45 after 1800, so only 12:00 is left.
		assertEquals("12:00", kept(limit.limitTime(flights("07:30", "12:00", "18:45"), "0800", "1800")));
		// Bounds are inclusive, and an empty bound leaves that side open.
		assertEquals("08:00 12:00 18:00", kept(limit.limitTime(flights("07:59", "08:00", "12:00", "18:00", "18:01"), "0800", "1800")));
		assertEquals("12:00 18:45", kept(limit.limitTime(flights("07:30", "12:00", "18:45"), "1200", "")));
		assertEquals("07:30 12:00", kept(limit.limitTime(flights("07:30", "12:00", "18:45"), "", "1200")));
		// With both bounds empty, every flight is kept.
		assertEquals("07:30 12:00 18:45", kept(limit.limitTime(flights("07:30", "12:00", "18:45"), "", "")));
	}
}

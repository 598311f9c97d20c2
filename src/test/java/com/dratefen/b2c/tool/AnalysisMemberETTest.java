/*
 * Checks that AnalysisMemberET.getMemberET turns a member's ticket list into one TicketOutput per
 * numbered head line, with the conjunction range read after the ticket number and the coupon lines
 * below the head line as segments.
 */
package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;

import java.util.ArrayList;

import org.junit.Test;

public class AnalysisMemberETTest {

	@Test
	public void readsMemberTicketList() {
		String list = ""
				+ "1.WANG/XIAOMING  803 2309 400230 1-2 AE123456****\n"
				+ "   AVBL  AE  767  Y  02APR13  RMQ KNH  Y/AT50\n"
				+ "   ARNK\n"
				+ "   AVBL  AE  OPEN  Y  KNH TSA  Y/AT50\n"
				+ "2.LI/SI  803 2309 400231\n"
				+ "   USED  AE  768  M  08APR13  KNH RMQ  M/AT50\n";
		ArrayList<TicketOutput> outs = new AnalysisMemberET().getMemberET(list);
		assertEquals(2, outs.size());
		TicketOutput first = outs.get(0);
		assertEquals("WANG/XIAOMING", first.getPassengerName());
		assertEquals("8032309400230", first.getTicketNo());
		// The conjunction range keeps its leading space.
		assertEquals(" 1-2", first.getConjTicketNo());
		// The head line adds an entry of its own, then one per line.
		ArrayList<TicketSegmentInfo> segs = first.getTicketSegmentInfoList();
		// Four entries: the one from the head line plus three coupon lines, so index 1 is the
		// first coupon.
		assertEquals(4, segs.size());
		TicketSegmentInfo s = segs.get(1);
		assertEquals("AVBL", s.getTktSegmentStatus());
		assertEquals("767", s.getFlightNumber());
		assertEquals("RMQ", s.getDepartureCity());
		assertEquals("KNH", s.getArrivalCity());
		// Here the airline code is "AE" alone, and segmentStatus stays empty because these lines
		// have no OK column.
		assertTrue(s.toString(), s.toString().contains("airlineCode=AE,"));
		assertTrue(s.toString(), s.toString().contains("departureYear=2013, departureMonth=4, departureDay=2,"));
		assertTrue(s.toString(), s.toString().contains("rbd=Y, segmentStatus=, farebasis=Y/AT50,"));
		assertTrue(segs.get(2).isArnk());
		assertTrue(segs.get(3).isOpen());
		assertEquals("", segs.get(3).getFlightNumber());
		assertEquals("TSA", segs.get(3).getArrivalCity());

		TicketOutput second = outs.get(1);
		assertEquals("8032309400231", second.getTicketNo());
		// The second ticket's only coupon is at index 1, since index 0 is its head-line entry.
		assertEquals("USED", second.getTicketSegmentInfoList().get(1).getTktSegmentStatus());
	}
}

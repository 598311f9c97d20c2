/*
 * Checks that AnalysisETPIR turns host ticket text into output objects. getTicketOutput reads a
 * full ticket display: header fields, coupon lines, validity rows and the FOP and END lines. A
 * text without a ticket display must raise error 1402. getTktInfoList reads a list of several
 * tickets and keeps only those of the asked passenger name.
 */
package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratefen.b2c.exception.AirlineException;
import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;
import com.dratefen.b2c.output.info.WaitingTicketInfo;

import java.util.ArrayList;

import org.junit.Test;

public class AnalysisETPIRTest {

	/**
	 * Coupon 1 is a normal flight, coupon 2 has status C/ZH and a blank validity row, coupon 3 is
	 * ARNK, and coupon 4 is OPEN with no date. The "n/NVB NVA" rows give each coupon's validity by
	 * its number.
	 */
	private static final String DISPLAY = ""
			+ " NAME: WANG/XIAOMING                  TKT: 803 2309 400230 4  PPT: A123456789\n"
			+ " REF: KAUDTU  FQTV NO: AE 12345678\n"
			+ " TOUR CODE: IT123\n"
			+ " ISI:SITI  C/N  CR FLT  C DATE    BRD OFF TIME ST FARE BASIS    BGA  STAT\n"
			+ "1.   AE 767 Y 02APR13 RMQ KNH 0930 OK Y/AT50          10K  AVBL\n"
			+ "2.   AE 768 Y 08APR13 KNH RMQ 1235 OK Y/AT50          10K  C/ZH\n"
			+ "3.   ARNK\n"
			+ "4.   AE OPEN Y         KNH TSA 0000 NS Y/AT50        20K  AVBL\n"
			+ "          NVB       NVA\n"
			+ "        1/02APR13 02APR14\n"
			+ "        2/        \n"
			+ " FOP: CASH\n"
			+ " END: A100000001/C10000000112345678/02MAR13/MANDARIN A/L   /GC\n"
			+ "TAICHUNG-TW    / RMQ93AE";

	@Test
	public void readsTicketDisplay() throws Exception {
		TicketOutput out = new AnalysisETPIR().getTicketOutput(DISPLAY);
		assertEquals("WANG/XIAOMING", out.getPassengerName());
		// The spaced number "803 2309 400230" is read without spaces, and the trailing "4" is kept
		// apart as the check digit.
		assertEquals("8032309400230", out.getTicketNo());
		assertEquals("4", out.getTicketCheckNo());
		assertEquals("KAUDTU", out.getPnr());
		assertEquals("A123456789", out.getPassengerCardNo());
		assertEquals("12345678", out.getMemberCardNo());
		assertEquals("IT123", out.getTourcode());
		// From the END line, the date is the third slash field and the last account code is the
		// final field; the ticket machine is "RMQ93" from the last line's "RMQ93AE".
		assertEquals("02MAR13", out.getTicketDate());
		assertEquals("GC", out.getLastAcctCode());
		assertEquals("RMQ93", out.getTicketMachine());
		// FOP CASH gives payment type 1.
		assertEquals(1, out.getPaymentType());

		ArrayList<TicketSegmentInfo> segs = out.getTicketSegmentInfoList();
		assertEquals(4, segs.size());
		TicketSegmentInfo s1 = segs.get(0);
		assertEquals(1, s1.getSegmentNo());
		assertEquals("767", s1.getFlightNumber());
		assertEquals("RMQ", s1.getDepartureCity());
		assertEquals("KNH", s1.getArrivalCity());
		assertEquals("AVBL", s1.getTktSegmentStatus());
		// 02APR13 is read as year 2013, month 4, day 2, and 0930 as 09:30; the departureDate text
		// stays empty for a ticket display.
		assertTrue(s1.toString(), s1.toString().contains("departureYear=2013, departureMonth=4, departureDay=2,"
				+ " departureTime=09:30, departureDate=, rbd=Y, segmentStatus=OK, farebasis=Y/AT50,"
				+ " packageLimitAlow=10K, tktSegmentStatus=AVBL, nvb=02APR13, nva=02APR14, arnk=false, open=false"));
		assertEquals("C/ZH", segs.get(1).getTktSegmentStatus());
		// Coupon 2's empty validity row gives an nvb of seven spaces and an empty nva, so the test
		// pins the raw slice, not a trimmed value.
		assertTrue(segs.get(1).toString().contains("nvb=       , nva=,"));
		assertTrue(segs.get(2).isArnk());
		assertEquals(3, segs.get(2).getSegmentNo());
		assertTrue(segs.get(3).isOpen());
		// The OPEN coupon has no flight number but keeps its arrival city.
		assertEquals("", segs.get(3).getFlightNumber());
		assertEquals("TSA", segs.get(3).getArrivalCity());
	}

	@Test
	public void textWithoutTicketHeadIsRejected() {
		try {
			new AnalysisETPIR().getTicketOutput("TICKET NUMBER NOT FOUND\n");
			fail();
		} catch (AirlineException e) {
			assertEquals("1402", e.getErrorCode());
		}
	}

	@Test
	public void readsWaitingTicketsOfOnePassenger() {
		String list = ""
				+ "1.WANG/XIAOMING      803 2309 400230\n"
				+ "   AVBL  AE 0767  Y  02APR13  RMQ  KNH\n"
				+ "   RFND  AE 0768  Y  08APR13  KNH  RMQ\n"
				+ "2.LI/SI              803 2309 400231\n"
				+ "   AVBL  AE 0767  Y  02APR13  RMQ  KNH\n"
				+ "3.王小明              803 2309 400232\n"
				+ "   AVBL  AE OPEN  Y  RMQ  KNH\n";
		// Of the three listed tickets, only the first matches WANG/XIAOMING, and it keeps both
		// coupon lines under its head line.
		ArrayList<WaitingTicketInfo> found = new AnalysisETPIR().getTktInfoList(list, "WANG", "XIAOMING");
		assertEquals(1, found.size());
		WaitingTicketInfo w = found.get(0);
		assertEquals("WANG/XIAOMING", w.getPassengerName());
		assertEquals("8032309400230", w.geteTicketNo());
		ArrayList<TicketSegmentInfo> segs = w.getTktSegmentInfoList();
		assertEquals(2, segs.size());
		assertEquals("AVBL", segs.get(0).getTktSegmentStatus());
		// In this list, airline and flight number are kept together without the space ("AE0767"),
		// and the date stays as text.
		assertTrue(segs.get(0).toString().contains("airlineCode=AE0767,"));
		assertTrue(segs.get(0).toString().contains("departureDate=02APR13,"));
		assertEquals("KNH", segs.get(1).getDepartureCity());
		assertEquals("RFND", segs.get(1).getTktSegmentStatus());

		// A name that is not Latin is matched unsplit; an OPEN itinerary marks its segments open.
		found = new AnalysisETPIR().getTktInfoList(list, "王", "小明");
		assertEquals(1, found.size());
		// The match is the third ticket, whose name line is not in Latin letters.
		assertEquals("8032309400232", found.get(0).geteTicketNo());
		TicketSegmentInfo open = found.get(0).getTktSegmentInfoList().get(0);
		assertTrue(open.isOpen());
		assertEquals("RMQ", open.getDepartureCity());
		assertEquals("KNH", open.getArrivalCity());
	}
}

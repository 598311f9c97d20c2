/*
 * Splits a raw ticket listing into one text block per passenger and turns each block into a
 * TicketOutput with its segment list. getMemberET drives the flow: getMemberRes cuts the blocks,
 * gatHead reads the passenger and ticket-number header, and getTicketSegmentInfo parses every line
 * of the block as a segment. The methods share no state, so each call works only on the text it is
 * given.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.output.TicketOutput;
import com.dratefen.b2c.output.info.TicketSegmentInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalysisMemberET {
	public ArrayList<TicketOutput> getMemberET(String totalInfo) {
		ArrayList<TicketOutput> ticketOutputList = new ArrayList<TicketOutput>();
		TicketOutput ticketOutput = null;
		ArrayList<String> memberItems = getMemberRes(totalInfo);
		for (int i = 0; i < memberItems.size(); i++) {
			ticketOutput = new TicketOutput();
			String memberItem = memberItems.get(i);
			// The TicketOutput created above is replaced by the one gatHead builds, which is null
			// when the block has no matching header.
			ticketOutput = gatHead(memberItem);
			ArrayList<TicketSegmentInfo> ticketSegmentInfoList = getTicketSegmentInfo(memberItem);			
			ticketOutput.setTicketSegmentInfoList(ticketSegmentInfoList);
			ticketOutputList.add(ticketOutput);
		}
		System.out.println("共" + ticketOutputList.size() + "筆資料");
		return ticketOutputList;
	}
	public TicketOutput gatHead(String content) {
		TicketOutput ticketOutput = null;
//      1.Name   ticketNo  conTicketNo
		String reg = "[0-9]{1,2}\\.([\\S]+)\\s+(\\d{3}\\s\\d{4}\\s\\d{6})(\\s\\d{1,3}-\\d{1,3}){0,1}(\\s+[A-Z]{2}\\d{6}[\\*]{4}){0,1}";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(content);
		// Only the last header match in the block is kept.
		while (matcher.find()) {
			ticketOutput = new TicketOutput();
			ticketOutput.setPassengerName(matcher.group(1));
			ticketOutput.setTicketNo(matcher.group(2).replaceAll(" ", ""));
			if(matcher.group(3) != null) {
				ticketOutput.setConjTicketNo(matcher.group(3));
			}
		}
		return ticketOutput;
	}
	
	public ArrayList<TicketSegmentInfo> getTicketSegmentInfo(String content) {
		ArrayList<TicketSegmentInfo> ticketSegmentInfoList = new ArrayList<TicketSegmentInfo>();
		TicketSegmentInfo ticketSegmentInfo = null;
		// One TicketSegmentInfo is added for every line, header included, so lines that do not
		// match stay as empty entries in the list.
		String[] line = content.split("\n");
		for (int i = 0; i < line.length; i++) {
			ticketSegmentInfo = new TicketSegmentInfo();
			// ARNK lines are only flagged and are not parsed.
			if(line[i].indexOf("ARNK") == -1) {
				// The groups are status (4–7 capitals or slashes), a two-character carrier, the
				// flight digits or OPEN, a one-letter class, then an optional dd, MMM and yy, two
				// three-letter cities split by one space, and the fare basis token.
				String reg = "([A-Z/]{4,7})\\s+([A-Z0-9]{2})\\s+([0-9OPEN]+)\\s+([A-Z]{1})\\s+(\\d{0,2})([A-Z]{0,3})(\\d{0,2})\\s+([A-Z]{3})\\s([A-Z]{3})\\s+([\\S]+)";
				Pattern pattern = Pattern.compile(reg);
				Matcher matcher = pattern.matcher(line[i]);
				while (matcher.find()) {
					String tktSegmentStatus = matcher.group(1);
					String airlineCode = matcher.group(2);
					String flightNumber = matcher.group(3);
					String rbd = matcher.group(4);
					String departureDay = matcher.group(5);
					String departureMonth = matcher.group(6);
					String departureYear = matcher.group(7);
					String departureCity = matcher.group(8);
					String arrivalCity = matcher.group(9);
					String farebasis = matcher.group(10);
					
					ticketSegmentInfo.setTktSegmentStatus(tktSegmentStatus);				
					ticketSegmentInfo.setAirlineCode(airlineCode);
					// An OPEN segment sets the flag and leaves the flight number unset.
					if(flightNumber.equals("OPEN")) {
						ticketSegmentInfo.setOpen(true);
					} else {
						ticketSegmentInfo.setFlightNumber(flightNumber);
					}
					ticketSegmentInfo.setRbd(rbd);
					// Any date part that is missing becomes 0. A two-digit year such as "17"
					// becomes 2017, and a month text EnMonth does not know becomes 0.
					if(departureDay.length() > 0) {
						ticketSegmentInfo.setDepartureDay(Integer.parseInt(departureDay.trim()));
					} else {
						ticketSegmentInfo.setDepartureDay(0);
					}
					if(departureMonth.length() > 0) {
						ticketSegmentInfo.setDepartureMonth(EnMonth.conversion(departureMonth.trim()));
					} else {
						ticketSegmentInfo.setDepartureMonth(0);
					}
					if(departureYear.length() > 0) {
						ticketSegmentInfo.setDepartureYear(2000 + Integer.parseInt(departureYear.trim()));
					} else {
						ticketSegmentInfo.setDepartureYear(0);
					}
					ticketSegmentInfo.setDepartureCity(departureCity);
					ticketSegmentInfo.setArrivalCity(arrivalCity);
					ticketSegmentInfo.setFarebasis(farebasis);
				}
			} else {
				ticketSegmentInfo.setArnk(true);
			}
			ticketSegmentInfoList.add(ticketSegmentInfo);
		}
		return ticketSegmentInfoList;
	}
	
	public ArrayList<String> getMemberRes(String totalInfo) {
		ArrayList<String> memberItem = new ArrayList<String>();
		//每筆開頭
		String reg = "[0-9]{1,2}\\.[\\S]+\\s+\\d{3}\\s\\d{4}\\s\\d{6}([A-Z0-9 *-]*\n(\\s+[A-Z]{4}\\s+[A-Z0-9]{2}[\\S ]+)+)+\n";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(totalInfo);
		while (matcher.find()) {
			memberItem.add(matcher.group());
		}
		return memberItem;
	}
}

/*
 * Keeps only the flights whose departure falls inside an inclusive time window given as "HHmm"
 * bounds, where an empty bound is not applied. Flights are removed in place from each FlightInfos
 * list, and the same outer list is returned. An exception is printed, and the list is returned
 * with whatever removals already happened.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.output.info.FlightInfo;
import com.dratefen.b2c.output.info.FlightInfos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LimitAvTime {
	public ArrayList<FlightInfos> limitTime(ArrayList<FlightInfos> flightInfosList, String timeLimitBegin, String timeLimitEnd) {
		try {
			Date limitBD = null, limitED = null;
			// "HH:mm" parses onto a fixed base date, so getTime compares only the time of day.
			// Departure times must already be in "HH:mm" form.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			if(!timeLimitBegin.equals("")) {
				// "0830" becomes "08:30".
				timeLimitBegin = timeLimitBegin.substring(0, 2) + ":" + timeLimitBegin.substring(2, 4);
				limitBD = sdf.parse(timeLimitBegin);
			}
			if(!timeLimitEnd.equals("")) {
				timeLimitEnd = timeLimitEnd.substring(0, 2) + ":" + timeLimitEnd.substring(2, 4);
				limitED = sdf.parse(timeLimitEnd);
			}
			// With no bounds at all, the list is returned untouched.
			if(limitBD != null || limitED != null) {
				for(int i = 0 ; i < flightInfosList.size() ; i++) {
					FlightInfos flightInfos = flightInfosList.get(i);
					ArrayList<FlightInfo> flightInfoList = flightInfos.getFlightInfoList();
					// iterate backwards so removals do not skip the following flight
					for(int j = flightInfoList.size() - 1 ; j >= 0 ; j--) {
						FlightInfo flightInfo = flightInfoList.get(j);
						String depTime = flightInfo.getDepartureTime();
						Date depD = sdf.parse(depTime);
						if(limitBD != null && limitED != null) {
							// Bounds are inclusive: a departure at 08:30 with begin "0830" is
							// kept.
							if(depD.getTime() < limitBD.getTime() || depD.getTime() > limitED.getTime()) {
								flightInfoList.remove(j);
							}
						} else if(limitBD != null && limitED == null) {
							if(depD.getTime() < limitBD.getTime()) {
								flightInfoList.remove(j);
							}
						} else if(limitBD == null && limitED != null) {
							if(depD.getTime() > limitED.getTime()) {
								flightInfoList.remove(j);
							}
						}
					}
					flightInfos.setFlightInfoList(flightInfoList);
					flightInfosList.set(i, flightInfos);
				}
				return flightInfosList;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return flightInfosList;
	}
}

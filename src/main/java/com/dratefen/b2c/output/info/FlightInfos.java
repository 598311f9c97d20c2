/*
 * Wraps a single list of FlightInfo. The list is null until setFlightInfoList is called, and the
 * getter returns that same reference.
 */
package com.dratefen.b2c.output.info;

import java.util.ArrayList;

public class FlightInfos {
	
	private ArrayList<FlightInfo> flightInfoList;

	//获得航段信息列表
	public ArrayList<FlightInfo> getFlightInfoList() {
		return flightInfoList;
	}
	//设置航段列表
	public void setFlightInfoList(ArrayList<FlightInfo> flightInfoList) {
		this.flightInfoList = flightInfoList;
	}

}

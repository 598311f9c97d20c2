/*
 * Carries a schedule query result: the raw host response text and a list of ScheduleInfo entries.
 * Both start empty rather than null, and the getter returns the live list.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.ScheduleInfo;

import java.util.ArrayList;

public class ScheduleOutput {
	
	private String hostContent = "";//Host response message
	private ArrayList<ScheduleInfo> scheduleInfoList = new ArrayList<>();
	
	public String getHostContent() {
		return hostContent;
	}
	public void setHostContent(String hostContent) {
		this.hostContent = hostContent;
	}
	public ArrayList<ScheduleInfo> getScheduleInfoList() {
		return scheduleInfoList;
	}
	public void setScheduleInfoList(ArrayList<ScheduleInfo> scheduleInfoList) {
		this.scheduleInfoList = scheduleInfoList;
	}
	
	

}

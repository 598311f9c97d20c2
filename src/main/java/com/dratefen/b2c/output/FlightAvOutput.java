/*
 * Holds the result of a flight availability query: the raw host response, the query start and end
 * times, and a list of flight groups, where each group holds the flights of one connecting
 * itinerary and each flight holds its cabin classes. toString renders the flight groups as
 * readable text for logging or inspection.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.CabinInfo;
import com.dratefen.b2c.output.info.FlightInfo;
import com.dratefen.b2c.output.info.FlightInfos;

import java.util.ArrayList;

public class FlightAvOutput {
	private String hostContent;                      // 主机返回报文
	/**
	 * Null until set, and toString iterates it without a null check.
	 */
	private ArrayList<FlightInfos> flightInfosList;  // 0～N个航段组合航班信息（换乘时）
	private String queryBeginTime;
	private String queryEndTime;
	
	public String getHostContent() {
		return hostContent;
	}
	public void setHostContent(String hostContent) {
		this.hostContent = hostContent;
	}
	public ArrayList<FlightInfos> getFlightInfosList() {
		return flightInfosList;
	}
	public void setFlightInfosList(ArrayList<FlightInfos> flightInfosList) {
		this.flightInfosList = flightInfosList;
	}
	public String getQueryBeginTime() {
		return queryBeginTime;
	}
	public void setQueryBeginTime(String queryBeginTime) {
		this.queryBeginTime = queryBeginTime;
	}
	public String getQueryEndTime() {
		return queryEndTime;
	}
	public void setQueryEndTime(String queryEndTime) {
		this.queryEndTime = queryEndTime;
	}
	
	/**
	 * Walks three levels in order: each FlightInfos group, each FlightInfo in it, then each
	 * CabinInfo of that flight, writing one "Label:value" line per field. The FlightInfo Start and
	 * End markers wrap a whole group, so a two-leg connection prints both flights between one pair
	 * of markers. An empty flightInfosList produces an empty string, and a null flightInfosList,
	 * flight list or cabin list throws NullPointerException. The host content and the query times
	 * are not included in the output.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(FlightInfos fInfos : getFlightInfosList()){
			ArrayList<FlightInfo> fInfo = fInfos.getFlightInfoList();
			sb.append("==========FlightInfo Start=========").append("\n");
			for(FlightInfo f : fInfo){
				sb.append("AirlineCode:").append(f.getAirlineCode()).append("\n");
				sb.append("FlightNumber:").append(f.getFlightNumber()).append("\n");
				sb.append("DepartureCity:").append(f.getDepartureCity()).append("\n");
				sb.append("ArrivalCity:").append(f.getArrivalCity()).append("\n");
				sb.append("DepartureYear:").append(f.getDepartureYear()).append("\n");
				sb.append("DepartureMonth:").append(f.getDepartureMonth()).append("\n");
				sb.append("DepartureDay:").append(f.getDepartureDay()).append("\n");
				sb.append("DepartureTime:").append(f.getDepartureTime()).append("\n");
				sb.append("ArrivalYear:").append(f.getArrivalYear()).append("\n");
				sb.append("ArrivalMonth:").append(f.getArrivalMonth()).append("\n");
				sb.append("ArrivalDay:").append(f.getArrivalDay()).append("\n");
				sb.append("ArrivalTime:").append(f.getArrivalTime()).append("\n");
				sb.append("AirplaneType:").append(f.getAirplaneType()).append("\n");
				sb.append("StopAmount:").append(f.getStopAmount()).append("\n");
				sb.append("isCanEticket:").append(f.isCanEticket()).append("\n");
				sb.append("FlyMinute:").append(f.getFlyMinute()).append("\n");
				// Each cabin contributes only its booking class (Rbd) and its seat count.
				ArrayList<CabinInfo> cabinInfo = f.getCabinInfo();
				sb.append("====CabinInfo Start====").append("\n");
				for(CabinInfo c : cabinInfo){
					sb.append("Rbd:").append(c.getRbd()).append("\n");
					sb.append("SeatAmount:").append(c.getSeatAmount()).append("\n");
				}
				sb.append("====CabinInfo End====").append("\n");
			}
			sb.append("==========FlightInfo End=========").append("\n");
		}
		return sb.toString();
	}
}

/*
 * Records the final state of a ticketing run: the ticket machine, the printer, a status string and
 * the last host command with its response. All five start as "" and are stored without checks.
 */
package com.dratefen.b2c.output.info;

public class FinalReportInfo {
	private String tktmachine="";
	private String printer="";
	/**
	 * Nothing here restricts status to the noted values; any string set is kept as is, so readers
	 * must compare the text themselves.
	 */
	private String status="";//成功或者失败SUCCESS/FAILURE
	private String lastHostCmd="";
	private String lastHostResponse="";
	
	public String getTktmachine() {
		return tktmachine;
	}
	public void setTktmachine(String tktmachine) {
		this.tktmachine = tktmachine;
	}
	public String getPrinter() {
		return printer;
	}
	public void setPrinter(String printer) {
		this.printer = printer;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLastHostCmd() {
		return lastHostCmd;
	}
	public void setLastHostCmd(String lastHostCmd) {
		this.lastHostCmd = lastHostCmd;
	}
	public String getLastHostResponse() {
		return lastHostResponse;
	}
	public void setLastHostResponse(String lastHostResponse) {
		this.lastHostResponse = lastHostResponse;
	}
	
}

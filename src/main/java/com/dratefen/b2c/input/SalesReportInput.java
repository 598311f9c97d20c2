/*
 * Holds the ticketing machine number and the issuer used to request a sales report, both empty
 * strings by default.
 */
package com.dratefen.b2c.input;

public class SalesReportInput {
	private String tktmachine = "";      // 票机号
	private String printer = "";         // 出票者
	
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
	
}

/*
 * Pairs the rbd string with a seat amount; both start as "" and the amount is kept as text, never
 * parsed to a number.
 */
package com.dratefen.b2c.output.info;

public class CabinInfo {
	private String rbd = "";
	private String seatAmount = "";
	
	public String getRbd() {
		return rbd;
	}
	public void setRbd(String rbd) {
		this.rbd = rbd;
	}
	public String getSeatAmount() {
		return seatAmount;
	}
	public void setSeatAmount(String seatAmount) {
		this.seatAmount = seatAmount;
	}
	
}

package com.dratefen.b2c.input;

/**
 * The Class CodeShareInput.
 */
public class CodeShareInput {

	/** The flight number. */
	private String flightNumber;
	
	/** The code share airline. */
	private String codeShareAirline;
	
	/**
	 * Gets the flight number.
	 *
	 * @return the flight number
	 */
	public String getFlightNumber() {
		// Both fields default to null, unlike most inputs in this package, which default to an
		// empty string.
		return flightNumber;
	}
	
	/**
	 * Sets the flight number.
	 *
	 * @param flightNumber the new flight number
	 */
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}
	
	/**
	 * Gets the code share airline.
	 *
	 * @return the code share airline
	 */
	public String getCodeShareAirline() {
		return codeShareAirline;
	}
	
	/**
	 * Sets the code share airline.
	 *
	 * @param codeShareAirline the new code share airline
	 */
	public void setCodeShareAirline(String codeShareAirline) {
		this.codeShareAirline = codeShareAirline;
	}
	
}

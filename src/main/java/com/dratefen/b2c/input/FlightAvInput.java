/*
 * Mutable search criteria for flight availability: a city pair, a departure date held as separate
 * year, month and day, a time-of-day code, an airline defaulting to AE, a booking class, a minimum
 * seat count, optional flight-number and time-window limits, and code-share filtering. selfCheck
 * validates the core fields and returns a list of error texts that is empty when they pass. It
 * does not check the time window or the code-share fields.
 */
package com.dratefen.b2c.input;

import java.util.ArrayList;
import java.util.List;

public class FlightAvInput {

    private String departureCity = "";

    private String arrivalCity = "";

    private int departureYear = 0;

    private int departureMonth = 0;

    private int departureDay = 0;

    private String departureTime = "";

    /**
     * Because of this default, selfCheck's airline test passes when the caller never sets the
     * airline.
     */
    private String airlineCode = "AE";

    /**
     * rbd and departureTime both start empty, and selfCheck rejects empty values, so both must be
     * set for a clean check.
     */
    private String rbd = "";
    private int minPerson = 0;

    /**
     * When checked, each entry must be 3 or 4 digits; an empty list adds no messages.
     */
    private ArrayList<String> limitFlightNoList = new ArrayList<String>();
    private String timeLimitBegin="";
    private String timeLimitEnd="";
    /**
     * Starts true, so filtering is on unless it is turned off.
     */
    private boolean filterCodeShare = true;//是否要過濾代碼分享的航班
	/**
	 * Declared as List rather than ArrayList like the other list field, so the setter accepts any
	 * List implementation.
	 */
	private List<String> codeShareList = new ArrayList<String>();

	
	/**
	 * Gets the code share list.
	 *
	 * @return the code share list
	 */
	public List<String> getCodeShareList() {
		return codeShareList;
	}

	/**
	 * Sets the code share list.
	 *
	 * @param codeShareList the new code share list
	 */
	public void setCodeShareList(List<String> codeShareList) {
		this.codeShareList = codeShareList;
	}

	/**
	 * Checks if is filter code share.
	 *
	 * @return true, if is filter code share
	 */
	public boolean isFilterCodeShare() {
		return filterCodeShare;
	}

	/**
	 * Sets the filter code share.
	 *
	 * @param filterCodeShare the new filter code share
	 */
	public void setFilterCodeShare(boolean filterCodeShare) {
		this.filterCodeShare = filterCodeShare;
	}

	/**
	 * Gets the time limit begin.
	 *
	 * @return the time limit begin
	 */
	public String getTimeLimitBegin() {
		return timeLimitBegin;
	}

	/**
	 * Sets the time limit begin.
	 *
	 * @param timeLimitBegin the new time limit begin
	 */
	public void setTimeLimitBegin(String timeLimitBegin) {
		this.timeLimitBegin = timeLimitBegin;
	}

	/**
	 * Gets the time limit end.
	 *
	 * @return the time limit end
	 */
	public String getTimeLimitEnd() {
		return timeLimitEnd;
	}

	/**
	 * Sets the time limit end.
	 *
	 * @param timeLimitEnd the new time limit end
	 */
	public void setTimeLimitEnd(String timeLimitEnd) {
		this.timeLimitEnd = timeLimitEnd;
	}

	/**
	 * Self check.
	 *
	 * @return the array list
	 */
	public ArrayList<String> selfCheck() {
        ArrayList<String> otherMessageList = new ArrayList<String>();

        String msg = "";
        // Zero stands for an unset date part, so any zero part adds this message. The per-field
        // format checks below still run, so one missing value can produce two messages.
        if (departureCity.equals("") || arrivalCity.equals("") || departureYear == 0 || departureMonth == 0
                || departureDay == 0) {
            msg = "departureCity,arrivalCity,arrivalCity,departureYear,departureMonth,departureDay 為必填";
            otherMessageList.add(msg);
        }

        if (!departureCity.matches("[A-Z]{3}")) {
            msg = "departureCity 格式錯誤!!";
            otherMessageList.add(msg);
        }

        if (!arrivalCity.matches("[A-Z]{3}")) {
            msg = "arrivalCity 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Checks only the digit count, not a calendar range: any four-digit value passes, while
        // the unset 0 has one digit and fails.
        if (!Integer.toString(departureYear).matches("\\d{4}")) {
            msg = "departureYear 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Only the digit count is checked: 13 and 45 pass, and so does 0 because it is one digit,
        // though 0 is already caught by the required-fields check. A negative value fails because
        // of the minus sign. The day check below works the same way.
        if (!Integer.toString(departureMonth).matches("\\d{1,2}")) {
            msg = "departureMonth 格式錯誤!!";
            otherMessageList.add(msg);
        }

        if (!Integer.toString(departureDay).matches("\\d{1,2}")) {
            msg = "departureDay 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Accepts only the single letters M, N or E, so an empty value fails.
        if (!departureTime.equals("M") && !departureTime.equals("N") && !departureTime.equals("E")) {
            msg = "departureTime 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Requires exactly two characters, each a digit or capital letter, for example AE or 9A.
        if (!airlineCode.matches("[0-9A-Z]{2}")) {
            msg = "airlineCode 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Requires exactly one capital letter.
        if (!rbd.matches("[A-Z]{1}")) {
            msg = "rbd 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Requires a single digit, so 0 to 9 pass, including the default 0, and 10 fails.
        if (!Integer.toString(minPerson).matches("\\d{1}")) {
            msg = "minPerson 格式錯誤!!";
            otherMessageList.add(msg);
        }

        // Adds one message per bad entry, so two bad numbers give two identical messages. A null
        // entry throws NullPointerException at matches.
        for (int i = 0; i < limitFlightNoList.size(); i++) {
            String flightNumber = limitFlightNoList.get(i);
            if (!flightNumber.matches("\\d{3,4}")) {
                msg = "flightNumber 格式錯誤!!";
                otherMessageList.add(msg);
            }
        }

        return otherMessageList;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public int getDepartureYear() {
        return departureYear;
    }

    public void setDepartureYear(int departureYear) {
        this.departureYear = departureYear;
    }

    public int getDepartureMonth() {
        return departureMonth;
    }

    public void setDepartureMonth(int departureMonth) {
        this.departureMonth = departureMonth;
    }

    public int getDepartureDay() {
        return departureDay;
    }

    public void setDepartureDay(int departureDay) {
        this.departureDay = departureDay;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public String getRbd() {
        return rbd;
    }

    public void setRbd(String rbd) {
        this.rbd = rbd;
    }

    public int getMinPerson() {
        return minPerson;
    }

    public void setMinPerson(int minPerson) {
        this.minPerson = minPerson;
    }

    public ArrayList<String> getLimitFlightNoList() {
        return limitFlightNoList;
    }

    /**
     * A null list makes selfCheck throw NullPointerException at size().
     */
    public void setLimitFlightNoList(ArrayList<String> limitFlightNoList) {
        this.limitFlightNoList = limitFlightNoList;
    }

}

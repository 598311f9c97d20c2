/*
 * Holds a tax and fare query result: a TaxInfo list, fare calculation text, currency, total fare
 * amount, route and fare basis, plus the last command and response. It is a plain holder, and only
 * taxInfos gets an empty starting value. The other strings start null, the amount starts at 0.0
 * and mankind starts at 0.
 */
package com.dratefen.b2c.output;

import com.dratefen.b2c.output.info.TaxInfo;

import java.util.ArrayList;
import java.util.List;

public class TaxQueryOutput {

	/**
	 * These accessors come before the fields they read. Java allows this, and lastCmd and lastResp
	 * return null until set.
	 */
	public String getLastCmd() {
		return lastCmd;
	}
	public void setLastCmd(String lastCmd) {
		this.lastCmd = lastCmd;
	}
	public String getLastResp() {
		return lastResp;
	}
	public void setLastResp(String lastResp) {
		this.lastResp = lastResp;
	}
	/**
	 * The getter returns this list itself, so callers can append TaxInfo entries without calling
	 * setTaxInfos.
	 */
	private List<TaxInfo> taxInfos = new ArrayList<>();
	private String farecaculation;
	private String farecurrency;
	/**
	 * Defaults to 0.0, so a zero total cannot tell an unset amount apart from a real zero fare.
	 */
	private double fareamount;//票面价格总计
	
	private String departurecity;
	private String arrivalcity;
	private String trip;
	private String farebasis;
	
	/**
	 * Defaults to 0 when never set.
	 */
	private int mankind;
	
	private String lastCmd;
	private String lastResp;
	
	public List<TaxInfo> getTaxInfos() {
		return taxInfos;
	}
	public String getFarecaculation() {
		return farecaculation;
	}
	public void setFarecaculation(String farecaculation) {
		this.farecaculation = farecaculation;
	}
	public String getFarecurrency() {
		return farecurrency;
	}
	public void setFarecurrency(String farecurrency) {
		this.farecurrency = farecurrency;
	}
	public double getFareamount() {
		return fareamount;
	}
	public void setFareamount(double fareamount) {
		this.fareamount = fareamount;
	}
	public String getDeparturecity() {
		return departurecity;
	}
	public void setDeparturecity(String departurecity) {
		this.departurecity = departurecity;
	}
	public String getArrivalcity() {
		return arrivalcity;
	}
	public void setArrivalcity(String arrivalcity) {
		this.arrivalcity = arrivalcity;
	}
	public String getTrip() {
		return trip;
	}
	public void setTrip(String trip) {
		this.trip = trip;
	}
	public void setTaxInfos(List<TaxInfo> taxInfos) {
		this.taxInfos = taxInfos;
	}
	public String getFarebasis() {
		return farebasis;
	}
	public void setFarebasis(String farebasis) {
		this.farebasis = farebasis;
	}
	public int getMankind() {
		return mankind;
	}
	public void setMankind(int mankind) {
		this.mankind = mankind;
	}
}

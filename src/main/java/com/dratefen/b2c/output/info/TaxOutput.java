/*
 * Carries fare and tax results as mutable fields: a TaxInfo list, fare currency, original fare
 * amount and fare calculation text, with only getters and setters.
 */
package com.dratefen.b2c.output.info;

import java.util.ArrayList;

public class TaxOutput {
    public ArrayList<TaxInfo> getTaxInfoList() {
        return taxInfoList;
    }

    public void setTaxInfoList(ArrayList<TaxInfo> taxInfoList) {
        this.taxInfoList = taxInfoList;
    }

    /**
     * Starts empty rather than null; the getter hands out this same list, so caller edits change
     * this object.
     */
    private ArrayList<TaxInfo> taxInfoList = new ArrayList<>();

    public String getFareCurrency() {
        return fareCurrency;
    }

    public void setFareCurrency(String fareCurrency) {
        this.fareCurrency = fareCurrency;
    }

    public double getFareOriginalAmount() {
        return fareOriginalAmount;
    }

    public void setFareOriginalAmount(double fareOriginalAmount) {
        this.fareOriginalAmount = fareOriginalAmount;
    }

    public String getFareCalculation() {
        return fareCalculation;
    }

    public void setFareCalculation(String fareCalculation) {
        this.fareCalculation = fareCalculation;
    }

    /**
     * Unlike the list, these stay null or 0.0 until set.
     */
    private String fareCurrency ;
    private double fareOriginalAmount;
    private String fareCalculation;
}

/*
 * Holds ten String values for one row. They are set in the constructor and read through getters,
 * and only maximalNbuLohn and eintrittsschwelleBv can change later, through Lombok-generated
 * setters. Values are stored as given, with no parsing or checks, so null or empty strings pass
 * through unchanged.
 */
package com.calbetra.leonardo.gui.dialogs;

import lombok.Setter;

public class AnbDataRow {
    private String jahr;
    private String ahv;
    private String iv;
    private String eo;
    private String alv;
    private String koordinationsabzug;
    private String maximalKoordinierterLohn;
    private String minimalKoordinierterLohn;
    /**
     * Lombok generates setMaximalNbuLohn here and setEintrittsschwelleBv below; every other field
     * has no setter.
     */
    @Setter
    private String maximalNbuLohn;
    @Setter
    private String eintrittsschwelleBv;

    /**
     * Arguments are assigned in the listed order. Since all ten are Strings, swapping two of them
     * compiles and silently mixes up the values.
     */
    public AnbDataRow(String jahr, String ahv, String iv, String eo, String alv,
                      String koordinationsabzug, String maximalKoordinierterLohn,
                      String minimalKoordinierterLohn,
                      String maximalNbuLohn, String eintrittsschwelleBv) {
        this.jahr = jahr;
        this.ahv = ahv;
        this.iv = iv;
        this.eo = eo;
        this.alv = alv;
        this.koordinationsabzug = koordinationsabzug;
        this.maximalKoordinierterLohn = maximalKoordinierterLohn;
        this.minimalKoordinierterLohn = minimalKoordinierterLohn;
        this.maximalNbuLohn = maximalNbuLohn;
        this.eintrittsschwelleBv = eintrittsschwelleBv;
    }

    public String getJahr() {
        return jahr;
    }

    public String getAhv() {
        return ahv;
    }

    public String getIv() {
        return iv;
    }

    public String getEo() {
        return eo;
    }

    public String getAlv() {
        return alv;
    }

    public String getKoordinationsabzug() {
        return koordinationsabzug;
    }

    @Override
    public String toString() {
        // Joins each value with its field name for debugging. eintrittsschwelleBv is not included,
        // and null values print as null.
        return "anbDataRow : " +
            "jahr " + jahr +
            "ahv " + ahv +
            " iv " + iv +
            " eo " + eo +
            " alv " + alv +
            " koordinationsabzug " + koordinationsabzug +
            " maximalKoordinierterLohn " + maximalKoordinierterLohn +
            " minimalKoordinierterLohn " + minimalKoordinierterLohn +
            " maximalNbuLohn " + maximalNbuLohn;
    }

    public String getMaximalKoordinierterLohn() {
        return maximalKoordinierterLohn;
    }

    public String getMinimalKoordinierterLohn() {
        return minimalKoordinierterLohn;
    }

    public String getMaximalNbuLohn() {
        return maximalNbuLohn;
    }

    public String getEintrittsschwelleBv() {
        return eintrittsschwelleBv;
    }
}

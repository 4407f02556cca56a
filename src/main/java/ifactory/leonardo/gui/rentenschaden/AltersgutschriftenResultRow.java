/*
 * Holds one row of a year-by-year result table for retirement credits. A row carries the year as
 * text, the age, and the income together with eintrittsschwelle, kooAbzug, min and max income and
 * massgEinkommen. It also carries the contribution rate, the credit and the interest. It is a
 * plain mutable bean with a no-argument constructor. Every value is a boxed type, so a null field
 * means the value is absent for that row. Nothing checks that the stored numbers agree with one
 * another.
 */
package ifactory.leonardo.gui.rentenschaden;

public class AltersgutschriftenResultRow {
    private String jahr;
    private Integer alter;
    private Float  einkommen;
    private Float eintrittsschwelle;
    private Float kooAbzug;
    private Float minEinkommen;
    private Float maxEinkommen;
    private Float massgEinkommen;
    private Float beitragssatz;
    private Float altersgutschrift;
    private Float zins;
    
    public  AltersgutschriftenResultRow() {
    }
    
    /**
     * The year is held as a String, so the row label is not limited to a number.
     */
    public String getJahr() {
        return jahr;
    }
    public void setJahr(String jahr) {
        this.jahr = jahr;
    }
    public Integer getAlter() {
        return alter;
    }
    public void setAlter(Integer alter) {
        this.alter = alter;
    }
    public Float getEinkommen() {
        return einkommen;
    }
    /**
     * The parameter name differs, but it writes the same einkommen field that getEinkommen
     * returns.
     */
    public void setEinkommen(Float jahresEinkommen) {
        this.einkommen = jahresEinkommen;
    }
    public Float getEintrittsschwelle() {
        return eintrittsschwelle;
    }
    public void setEintrittsschwelle(Float eintrittsschwelle) {
        this.eintrittsschwelle = eintrittsschwelle;
    }
    public Float getKooAbzug() {
        return kooAbzug;
    }
    public void setKooAbzug(Float abzug) {
        this.kooAbzug = abzug;
    }
    public Float getMinEinkommen() {
        return minEinkommen;
    }
    public void setMinEinkommen(Float minEinkommen) {
        this.minEinkommen = minEinkommen;
    }
    public Float getMaxEinkommen() {
        return maxEinkommen;
    }
    public void setMaxEinkommen(Float maxEinkommen) {
        this.maxEinkommen = maxEinkommen;
    }
    public Float getMassgEinkommen() {
        return massgEinkommen;
    }
    public void setMassgEinkommen(Float massgEinkommen) {
        this.massgEinkommen = massgEinkommen;
    }
    public Float getBeitragssatz() {
        return beitragssatz;
    }
    public void setBeitragssatz(Float beitragssatz) {
        this.beitragssatz = beitragssatz;
    }
    public Float getAltersgutschrift() {
        return altersgutschrift;
    }
    public void setAltersgutschrift(Float altersgutschrift) {
        this.altersgutschrift = altersgutschrift;
    }
    public Float getZins() {
        return zins;
    }
    public void setZins(Float zins) {
        this.zins = zins;
    }
    
    
}

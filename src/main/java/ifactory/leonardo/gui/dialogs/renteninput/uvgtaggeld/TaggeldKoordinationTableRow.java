/*
 * Holds the ten values of one coordination-table row: three Float figures, a from and a to Date,
 * and five Integer amounts, all nullable and set through plain setters. isEmpty tells whether the
 * row carries any value at all. clone produces a copy whose dates can be changed without touching
 * the source row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import java.util.Date;

public class TaggeldKoordinationTableRow implements Cloneable {
    private Float auf;
    private Date from;
    private Date to;
    private Float uv;
    private Float iv;
    private Integer validProJahr;
    private Integer invalidProJahr;
    private Integer famzProJahr;
    private Integer mehrkosten;
    private Integer einbussen;

    public Float getAuf() {
        return auf;
    }

    public void setAuf(Float auf) {
        this.auf = auf;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public Float getUv() {
        return uv;
    }

    public void setUv(Float uv) {
        this.uv = uv;
    }

    public Float getIv() {
        return iv;
    }

    public void setIv(Float iv) {
        this.iv = iv;
    }

    public Integer getValidProJahr() {
        return validProJahr;
    }

    public void setValidProJahr(Integer validProJahr) {
        this.validProJahr = validProJahr;
    }

    public Integer getInvalidProJahr() {
        return invalidProJahr;
    }

    public void setInvalidProJahr(Integer invalidProJahr) {
        this.invalidProJahr = invalidProJahr;
    }

    public Integer getFamzProJahr() {
        return famzProJahr;
    }

    public void setFamzProJahr(Integer famzProJahr) {
        this.famzProJahr = famzProJahr;
    }

    public Integer getMehrkosten() {
        return mehrkosten;
    }

    public void setMehrkosten(Integer mehrkosten) {
        this.mehrkosten = mehrkosten;
    }

    public Integer getEinbussen() {
        return einbussen;
    }

    public void setEinbussen(Integer einbussen) {
        this.einbussen = einbussen;
    }

    /**
     * True only when all ten fields are null; a stored zero counts as a value, so a row with uv
     * set to 0f is not empty.
     */
    public boolean isEmpty() {
        return (auf == null && from == null && to == null && uv == null && iv == null
                && validProJahr == null && invalidProJahr == null && famzProJahr == null && mehrkosten == null
                && einbussen == null);
    }

    /**
     * Builds the copy through the constructor and setters instead of super.clone, so nothing in
     * this body throws the declared CloneNotSupportedException.
     */
    @SuppressWarnings("java:S1161")
    @Override
    protected Object clone() throws CloneNotSupportedException {
        TaggeldKoordinationTableRow clone = new TaggeldKoordinationTableRow();
        // Float and Integer are immutable, so sharing their references between the two rows is
        // enough.
        clone.setAuf(this.auf);
        // Date is mutable, so each date is copied; a null date stays null instead of failing on
        // clone.
        clone.setFrom(this.from == null ? null : (Date) this.from.clone());
        clone.setTo(this.to == null ? null : (Date) this.to.clone());
        clone.setUv(this.uv);
        clone.setIv(this.iv);
        clone.setValidProJahr(this.validProJahr);
        clone.setInvalidProJahr(this.invalidProJahr);
        clone.setFamzProJahr(this.famzProJahr);
        clone.setMehrkosten(this.mehrkosten);
        clone.setEinbussen(this.einbussen);

        return clone;
    }
}

/*
 * Mutable holder for one table row: a from date, a to date, an integer amount and a comment. Each
 * field can be set and left null on its own, and isEmpty reports whether none of them has been
 * set.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import java.util.Date;

/**
 * One row of the Einbussen or Mehrkosten table: period, amount and comment. Every field may be
 * null; the row counts as empty only when all of them are null.
 */
public class EinbussenAndMehrkostenRow {
    private Date von;
    private Date bis;
    private Integer betrag;
    private String comment;

    public Date getVon() {
        return von;
    }

    public void setVon(Date von) {
        this.von = von;
    }

    public Date getBis() {
        return bis;
    }

    public void setBis(Date bis) {
        this.bis = bis;
    }

    public Integer getBetrag() {
        return betrag;
    }

    public void setBetrag(Integer betrag) {
        this.betrag = betrag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * A comment that is an empty string rather than null makes the row non-empty. The dates are
     * not checked against each other, so bis may lie before von.
     */
    public boolean isEmpty() {
        return von == null && bis == null && betrag == null && comment == null;
    }
}

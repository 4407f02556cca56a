/*
 * Holds one lump-sum settlement: a start date, an amount, a percentage claim and a death flag, and
 * renders it as a single tree label.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.SuvaFormatter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import java.util.Calendar;

public class KapitalabfindungDO {

    private Calendar abDatum;
    private Double betrag;
    private Double prozentanspruch;
    private boolean isTodesfall;
    

    public KapitalabfindungDO(Calendar abDatum, Double betrag, Double prozentanspruch, boolean isTodesfall) {
        this.abDatum = abDatum;
        this.betrag = betrag;
        this.prozentanspruch = prozentanspruch;
        this.isTodesfall = isTodesfall;
    } 

    /**
     * Builds the label "date: amount", then adds the percentage claim unless the settlement is for
     * a death.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(SuvaFormatter.dateForTree(this.abDatum.getTime()));
        sb.append(": ").append(SuvaFormatter.waehrung(this.betrag.doubleValue()));
        if (!this.isTodesfall) {
            sb.append(", ").append(SuvaMessages.getString("tree.renten.prozentanspruch")).append(": ");
            // The stored value is divided by 100 before formatting, so prozent receives a
            // fraction; for example, 25.0 becomes 0.25.
            sb.append(SuvaFormatter.prozent(this.prozentanspruch.doubleValue() / 100));
        }

        return SuvaFormatter.stringForTree(sb.toString());
    }
}

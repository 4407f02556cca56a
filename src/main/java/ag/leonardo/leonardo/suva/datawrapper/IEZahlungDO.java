/*
 * Holds one payment with its start date, amount and percentage entitlement, and renders it as a
 * single tree label in toString. The death-case flag decides whether the percentage part is added.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.SuvaFormatter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import java.util.Calendar;

public class IEZahlungDO
{
	private Calendar abDatum;
	private Double betrag;
	private Double prozentanspruch;
	private boolean isTodesfall;

	public IEZahlungDO(Calendar abDatum, Double betrag,
			Double prozentanspruch, boolean isTodesfall)
	{
		this.abDatum = abDatum;
		this.betrag = betrag;
		this.prozentanspruch = prozentanspruch;
		this.isTodesfall = isTodesfall;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(SuvaFormatter.dateForTree(abDatum.getTime()));
		sb.append(": ").append(SuvaFormatter.waehrung(betrag.doubleValue())); //$NON-NLS-1$
		// The percentage is left out in a death case. Otherwise it is passed as a fraction, so a
		// prozentanspruch of 80.0 becomes 0.8 for SuvaFormatter.prozent.
		if (!isTodesfall) {
			sb.append(", ").append(SuvaMessages.getString("tree.renten.prozentanspruch")).append(": "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			sb.append(SuvaFormatter
					.prozent(prozentanspruch.doubleValue() / 100));
		}
		return SuvaFormatter.stringForTree(sb.toString());
	}
}

/*
 * Holds the input for the death AHV calculation based on a relevant income, as plain mutable
 * fields that callers fill through the setters and the calculation reads back through the
 * interface getters. No setter validates or copies its argument, so passed lists and calendars
 * stay shared with the caller, and a later change to one of them shows up here too. Unset object
 * fields stay null.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputMassgebendesEinkommenPeriode;
import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import java.util.Calendar;
import java.util.List;

public class DeathAhvRenteInputMassgebendesEinkommenImpl implements DeathAhvRenteInputMassgebendesEinkommen {

	private Calendar rechnungstag;

	private Calendar unfalltag;

	private List<Person> beteiligtePersonen;

	private IvRenteInputDynamisierung dynamisierung;

	private List<DeathAhvRenteInputMassgebendesEinkommenPeriode> massgebendesEinkommenPerioden;

	private List<Calendar> weiterePerioden;

	private RechnungsgrundlagenType rechnungsgrundlagen;

	/**
	 * Written by setLastLeistungenDatum and read by getLeistungenLastDate, which name the same
	 * field differently.
	 */
	private Calendar lastLeistungenDatum;

	/**
	 * Primitive, so it reads false until setIsFullOrphan sets it, unlike the nullable object
	 * fields.
	 */
	private boolean isFullOrphan;

	public Calendar getRechnungstag() {
		return this.rechnungstag;
	}

	public void setRechnungstag(Calendar rechnungstag) {
		this.rechnungstag = rechnungstag;
	}

	public Calendar getUnfalltag() {
		return this.unfalltag;
	}

	public void setUnfalltag(Calendar calendar) {
		this.unfalltag = calendar;
	}

	public List<Person> getBeteiligtePersonen() {
		return this.beteiligtePersonen;
	}

	public void setBeteiligtePersonen(List<Person> beteiligtePersonen) {
		this.beteiligtePersonen = beteiligtePersonen;
	}

	public IvRenteInputDynamisierung getDynamisierung() {
		return this.dynamisierung;
	}

	public void setDynamisierung(IvRenteInputDynamisierung dynamisierung) {
		this.dynamisierung = dynamisierung;
	}

	public List<DeathAhvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden() {
		return this.massgebendesEinkommenPerioden;
	}

	public void setMassgebendesEinkommenPerioden(List<DeathAhvRenteInputMassgebendesEinkommenPeriode> massgebendesEinkommenPerioden) {
		this.massgebendesEinkommenPerioden = massgebendesEinkommenPerioden;
	}

	public void setWeiterePerioden(List<Calendar> weiterePerioden) {
		this.weiterePerioden = weiterePerioden;
	}
	
	/**
	 * Returns the list given to setWeiterePerioden, or null before it is set; unlike the other
	 * getters here, this accessor has no get prefix.
	 */
	public List<Calendar> weiterePerioden() {
		return weiterePerioden;
	}

	public RechnungsgrundlagenType getRechnungsgrundlagen() {
		return this.rechnungsgrundlagen;
	}

	public void setRechnungsgrundlagen(RechnungsgrundlagenType rechnungsgrundlagen) {
		this.rechnungsgrundlagen = rechnungsgrundlagen;
	}
	
	public void setLastLeistungenDatum(Calendar cal) {
		lastLeistungenDatum = cal;
	}

	public Calendar getLeistungenLastDate() {
		return lastLeistungenDatum;
	}

	public boolean isFullOrphan() {
		return isFullOrphan;
	}
	
	public void setIsFullOrphan(boolean fullOrphan) {
		this.isFullOrphan = fullOrphan;
	}
}

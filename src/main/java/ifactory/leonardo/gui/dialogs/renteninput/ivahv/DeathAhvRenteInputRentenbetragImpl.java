/*
 * Holds the input for the death AHV calculation driven by a pension amount rather than an income.
 * It carries the same dates, persons, indexing, calculation basis and orphan flag as the income
 * variant, plus a single amount and a list of amount periods. Callers fill it through the setters
 * and the calculation reads it through the interface getters. Nothing is validated or copied, so
 * passed lists and calendars stay shared with the caller, and unset fields remain null.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputRentenbetrag;
import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputRentenbetragPeriode;
import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import java.util.Calendar;
import java.util.List;

public class DeathAhvRenteInputRentenbetragImpl implements DeathAhvRenteInputRentenbetrag {

	private Calendar rechnungstag;

	private Calendar unfalltag;

	private List<Person> beteiligtePersonen;

	private IvRenteInputDynamisierung dynamisierung;

	/**
	 * Boxed, so a missing amount reads as null rather than zero.
	 */
	private Integer rentenbetrag;

	private List<DeathAhvRenteInputRentenbetragPeriode> rentenbetragInputPerioden;

	private List<Calendar> weiterePerioden;

	private RechnungsgrundlagenType rechnungsgrundlagen;

	/**
	 * Set through setLastLeistungenDatum and read through getLeistungenLastDate, which name the
	 * same field differently.
	 */
	private Calendar lastLeistungenDatum;

	/**
	 * Primitive, so it defaults to false until setIsFullOrphan is called.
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

	public Integer getRentenbetrag() {
		return this.rentenbetrag;
	}

	public void setRentenbetrag(Integer rentenbetrag) {
		this.rentenbetrag = rentenbetrag;
	}

	public List<DeathAhvRenteInputRentenbetragPeriode> getRentenbetragInputPerioden() {
		return this.rentenbetragInputPerioden;
	}

	public void setRentenbetragInputPerioden(List<DeathAhvRenteInputRentenbetragPeriode> rentenbetragInputPerioden) {
		this.rentenbetragInputPerioden = rentenbetragInputPerioden;
	}

	/**
	 * Returns the very list passed to setWeiterePerioden, so a caller's edits to it change this
	 * object's periods too.
	 */
	public List<Calendar> getWeiterePerioden() {
		return this.weiterePerioden;
	}

	public void setWeiterePerioden(List<Calendar> weiterePerioden) {
		this.weiterePerioden = weiterePerioden;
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

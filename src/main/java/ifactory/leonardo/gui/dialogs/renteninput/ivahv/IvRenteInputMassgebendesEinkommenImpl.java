/*
 * Mutable bean implementing IvRenteInputMassgebendesEinkommen. A caller fills in Rechnungstag,
 * Unfalltag, the persons, the Dynamisierung, the income periods, the further periods and the
 * Rechnungsgrundlagen through setters, and the getters return the same references. Every field
 * starts as null and stays null until its setter runs. Nothing is validated or copied, so any list
 * passed in stays shared with the caller, and later changes to it show through the getters.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommenPeriode;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import java.util.Calendar;
import java.util.List;

public class IvRenteInputMassgebendesEinkommenImpl implements IvRenteInputMassgebendesEinkommen {

    private Calendar rechnungstag;
    private Calendar unfalltag;
    private List<Person> beteiligtePersonen;
    private IvRenteInputDynamisierung dynamisierung;
    /**
     * Holds IvRenteInputMassgebendesEinkommenPeriode entries, such as
     * IvRenteInputMassgebendesEinkommenPeriodeImpl instances, in whatever order the caller's list
     * has.
     */
    private List<IvRenteInputMassgebendesEinkommenPeriode> massgebendesEinkommenPerioden;
    private List<Calendar> weiterePerioden;
    private RechnungsgrundlagenType rechnungsgrundlagen;

    public Calendar getRechnungstag() {
        return rechnungstag;
    }

    public void setRechnungstag(Calendar rechnungstag){
        this.rechnungstag = rechnungstag;
    }
    public Calendar getUnfalltag() {
        return unfalltag;
    }

    public void setUnfalltag(Calendar unfalltag){
        this.unfalltag = unfalltag;
    }
    public List<Person> getBeteiligtePersonen() {
        return beteiligtePersonen;
    }

    public void setBeteiligtePersonen(List<Person> beteiligtePersonen){
        this.beteiligtePersonen = beteiligtePersonen;
    }
    public IvRenteInputDynamisierung getDynamisierung() {
        return dynamisierung;
    }

    public void setDynamisierung(IvRenteInputDynamisierung dynamisierung){
        this.dynamisierung = dynamisierung;
    }
    public List<IvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden() {
        return this.massgebendesEinkommenPerioden;
    }

    public void setMassgebendesEinkommenPerioden(List<IvRenteInputMassgebendesEinkommenPeriode> massgebendesEinkommenPerioden){
        this.massgebendesEinkommenPerioden = massgebendesEinkommenPerioden;
    }

    public void setWeiterePerioden(List<Calendar> weiterePerioden) {

        this.weiterePerioden = weiterePerioden;
    }

    /**
     * This getter has no get prefix, unlike the matching getWeiterePerioden in
     * IvRenteInputRentenbetragImpl, so callers must use this exact name.
     */
    public List<Calendar> weiterePerioden() {
        return this.weiterePerioden;
    }

    public RechnungsgrundlagenType getRechnungsgrundlagen() {

        return this.rechnungsgrundlagen;
    }

    public void setRechnungsgrundlagen(RechnungsgrundlagenType rechnungsgrundlagen) {

        this.rechnungsgrundlagen = rechnungsgrundlagen;
    }

}

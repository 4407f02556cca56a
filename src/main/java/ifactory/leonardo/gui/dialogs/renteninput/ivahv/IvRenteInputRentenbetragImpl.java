/*
 * Mutable bean implementing IvRenteInputRentenbetrag. A caller fills in Rechnungstag, Unfalltag,
 * the persons, the Dynamisierung, a single rentenbetrag, the Rentenbetrag periods, the further
 * periods and the Rechnungsgrundlagen through setters, and the getters return the same references
 * unchanged. Every field is null until set, nothing is validated, and lists are stored as given,
 * so the caller and this object share them.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetrag;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetragPeriode;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import java.util.Calendar;
import java.util.List;

public class IvRenteInputRentenbetragImpl implements IvRenteInputRentenbetrag {

    private Calendar rechnungstag;
    private Calendar unfalltag;
    private List<Person> beteiligtePersonen;
    private IvRenteInputDynamisierung dynamisierung;
    /**
     * One amount for the whole input: the IvRenteInputRentenbetragPeriodeImpl entries carry only
     * von, ivGrad, anteilErwerb and stufenlos, and no amount of their own. A null result means the
     * amount was never set.
     */
    private Integer rentenbetrag;
    private List<IvRenteInputRentenbetragPeriode> rentenbetragInputPerioden;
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

    public Integer getRentenbetrag() {
        return rentenbetrag;
    }

    public void setRentenbetrag(Integer rentenbetrag){
        this.rentenbetrag = rentenbetrag;
    }

    public List<IvRenteInputRentenbetragPeriode> getRentenbetragInputPerioden() {

        return this.rentenbetragInputPerioden;
    }

    public void setRentenbetragInputPerioden(List<IvRenteInputRentenbetragPeriode> rentenbetragInputPerioden){
        this.rentenbetragInputPerioden = rentenbetragInputPerioden;
    }

    /**
     * Named with a get prefix, unlike the weiterePerioden() accessor of
     * IvRenteInputMassgebendesEinkommenImpl.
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

}

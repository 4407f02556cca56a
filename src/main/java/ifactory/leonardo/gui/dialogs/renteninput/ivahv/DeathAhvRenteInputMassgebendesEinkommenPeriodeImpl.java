/*
 * Describes one income period of the death AHV calculation, starting at a given date with a share
 * of earnings. The start date and share are fixed by the constructor, while income, income year
 * and scale are filled in afterwards and stay null until their setters run.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputMassgebendesEinkommenPeriode;

import java.util.Calendar;

public class DeathAhvRenteInputMassgebendesEinkommenPeriodeImpl implements DeathAhvRenteInputMassgebendesEinkommenPeriode {
    private Calendar von;

    private Integer anteilErwerb;

    private Integer einkommen;

    private Integer einkommenJahr;

    private Integer skala;

    /**
     * Stores both arguments as given, so a later change to the passed Calendar also changes von.
     */
    public DeathAhvRenteInputMassgebendesEinkommenPeriodeImpl(Calendar von, Integer anteilErwerb) {
        this.von = von;
        this.anteilErwerb = anteilErwerb;
    }

    public Calendar getVon() {
        return this.von;
    }

    public Integer getAnteilErwerb() {
        return this.anteilErwerb;
    }

    public Integer getEinkommen() {
        return this.einkommen;
    }

    public void setEinkommen(Integer einkommen) {
        this.einkommen = einkommen;
    }

    public Integer getEinkommenJahr() {
        return this.einkommenJahr;
    }

    public void setEinkommenJahr(Integer einkommenJahr) {
        this.einkommenJahr = einkommenJahr;
    }

    public Integer getSkala() {
    	return this.skala;
    }
    public void setSkala(Integer skala) {
    	this.skala = skala;
    }
}

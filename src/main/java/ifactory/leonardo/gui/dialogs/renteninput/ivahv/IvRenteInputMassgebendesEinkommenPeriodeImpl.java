/*
 * Mutable bean for one IvRenteInputMassgebendesEinkommenPeriode: a start date von plus ivGrad,
 * anteilErwerb, einkommen, einkommenJahr, skala and stufenlos, each set through its own setter.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommenPeriode;

import java.util.Calendar;

public class IvRenteInputMassgebendesEinkommenPeriodeImpl implements IvRenteInputMassgebendesEinkommenPeriode {

    /**
     * Every field is a boxed type that starts as null, so a getter returns null for any value
     * never set, and a caller that unboxes, for example, ivGrad or stufenlos must check for null
     * first. Compared with IvRenteInputRentenbetragPeriodeImpl, this class adds einkommen,
     * einkommenJahr and skala and is filled through setters instead of a constructor.
     */
    private Calendar von;
    private Integer ivGrad;
    private Integer anteilErwerb;
    private Integer einkommen;
    private Integer einkommenJahr;
    private Integer skala;
    private Boolean stufenlos;

    public Calendar getVon() {
        return this.von;
    }

    public void setVon(Calendar von){
        this.von = von;
    }
    public Integer getIvGrad() {
        return this.ivGrad;
    }

    public void setIvGrad(Integer ivGrad) {
        this.ivGrad = ivGrad;

    }
    public Integer getAnteilErwerb() {
        return this.anteilErwerb;
    }

    public void setAnteilErwerb(Integer anteilErwerb){
        this.anteilErwerb = anteilErwerb;
    }
    public Integer getEinkommen() {
        return this.einkommen;
    }

    public void setEinkommen(Integer einkommen){
        this.einkommen = einkommen;
    }
    public Integer getEinkommenJahr() {
        return this.einkommenJahr;
    }

    public void setEinkommenJahr(Integer einkommenJahr){
        this.einkommenJahr = einkommenJahr;
    }
    public Integer getSkala() {
        return this.skala;
    }
    public void setSkala(Integer skala){
        this.skala = skala;
    }
    public Boolean getStufenlos() {
        return this.stufenlos;
    }

    public void setStufenlos(Boolean stufenlos) {
        this.stufenlos = stufenlos;
    }

}

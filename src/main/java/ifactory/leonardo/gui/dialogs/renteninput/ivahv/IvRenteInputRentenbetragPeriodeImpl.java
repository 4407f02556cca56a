/*
 * Immutable value for one IvRenteInputRentenbetragPeriode: the start date, ivGrad, anteilErwerb
 * and stufenlos come in through the constructor and are readable only through getters.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetragPeriode;

import java.util.Calendar;

public class IvRenteInputRentenbetragPeriodeImpl implements IvRenteInputRentenbetragPeriode {

    private Calendar von;
    private Integer ivGrad;
    private Integer anteilErwerb;
    private Boolean stufenlos;

    /**
     * Any argument may be null; it is stored as given and returned unchanged by its getter.
     */
    public IvRenteInputRentenbetragPeriodeImpl(Calendar von, Integer ivGrad, Integer anteilErwerb, Boolean stufenlos) {
        this.von = von;
        this.ivGrad = ivGrad;
        this.anteilErwerb = anteilErwerb;
        this.stufenlos = stufenlos;
    }

    public Calendar getVon() {
        return this.von;
    }

    public Integer getIvGrad() {
        return this.ivGrad;
    }
    public Integer getAnteilErwerb() {
        return this.anteilErwerb;
    }

    public Boolean getStufenlos() {
        return this.stufenlos;
    }


}

/*
 * Pairs a period start date with a share of earnings for the pension-amount input; both are fixed
 * at construction with no setters, and the Integer share may be null.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.DeathAhvRenteInputRentenbetragPeriode;

import java.util.Calendar;

public class DeathAhvRenteInputRentenbetragPeriodeImpl implements DeathAhvRenteInputRentenbetragPeriode {
    private Calendar von;

    private Integer anteilErwerb;

    public DeathAhvRenteInputRentenbetragPeriodeImpl(Calendar von, Integer anteilErwerb) {
        this.von = von;
        this.anteilErwerb = anteilErwerb;
    }

    public Calendar getVon() {
        return this.von;
    }

    public Integer getAnteilErwerb() {
        return this.anteilErwerb;
    }

}

/*
 * Holds a fixed set of Dynamisierung settings given to the constructor: the flag, the first and
 * last year, the periodicity and the percent. There are no setters, so the values never change
 * after construction.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;

public class IvRenteInputDynamisierungImpl implements IvRenteInputDynamisierung {

    private boolean isDynamisiert;
    private Integer firstDynamisierungYear;
    private Integer lastDynamisierungYear;
    private Periodicity dynamisierungPeriodicity;
    private double dynamisierungPercent;

    /**
     * The argument order differs from the field order: the last year is the fifth argument, after
     * the periodicity and the percent.
     */
    public IvRenteInputDynamisierungImpl(boolean isDynamisiert, Integer firstDynamisierungYear, Periodicity dynamisierungPeriodicity,
                                         double dynamisierungPercent, Integer lastDynamisierungYear) {
        this.isDynamisiert = isDynamisiert;
        this.firstDynamisierungYear = firstDynamisierungYear;
        this.dynamisierungPeriodicity = dynamisierungPeriodicity;
        this.dynamisierungPercent = dynamisierungPercent;
        this.lastDynamisierungYear = lastDynamisierungYear;
    }

    public boolean isDynamisiert() {
        return this.isDynamisiert;
    }
    public Integer getFirstDynamisierungYear() {
        return this.firstDynamisierungYear;
    }

    public Integer getLastDynamisierungYear() {
        return this.lastDynamisierungYear;
    }

    public Periodicity getDynamisierungPeriodicity() {
        return this.dynamisierungPeriodicity;
    }
    /**
     * The percent is kept as a primitive double and boxed here, so this getter never returns null,
     * unlike the two year getters.
     */
    public Double getDynamisierungPercent() {
        return this.dynamisierungPercent;
    }

}

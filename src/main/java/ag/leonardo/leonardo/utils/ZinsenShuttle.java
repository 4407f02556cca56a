/*
 * Mutable carrier for eight Double amounts passed between callers, with a getter and a setter per
 * field and no logic of its own.
 */
package ag.leonardo.leonardo.utils;

/**
 * No constructor is declared, so the default no-argument constructor creates an instance with
 * every field unset.
 */
public class ZinsenShuttle {
    /**
     * Boxed Double fields start as null, not 0.0. Unboxing an unset value into a double, or doing
     * arithmetic on the getter's result, throws NullPointerException. Every setter also accepts
     * null, which makes the field unset again.
     */
    private Double schadenszinsAbRtBetrag;
    private Double regresszinsAbRtBetrag;
    private Double newDirektSchadenTotal;
    private Double newRegressTotal;
    private Double newFinalTotal;
    private Double newDirectPlus;
    private Double newQuotedRegress;
    private Double newTotalPlus;

    public Double getSchadenszinsAbRtBetrag() {
        return schadenszinsAbRtBetrag;
    }

    public void setSchadenszinsAbRtBetrag(Double schadenszinsAbRtBetrag) {
        this.schadenszinsAbRtBetrag = schadenszinsAbRtBetrag;
    }

    public Double getRegresszinsAbRtBetrag() {
        return regresszinsAbRtBetrag;
    }

    public void setRegresszinsAbRtBetrag(Double regresszinsAbRtBetrag) {
        this.regresszinsAbRtBetrag = regresszinsAbRtBetrag;
    }

    public Double getNewDirektSchadenTotal() {
        return newDirektSchadenTotal;
    }

    public void setNewDirektSchadenTotal(Double newDirektSchadenTotal) {
        this.newDirektSchadenTotal = newDirektSchadenTotal;
    }

    public Double getNewRegressTotal() {
        return newRegressTotal;
    }

    public void setNewRegressTotal(Double newRegressTotal) {
        this.newRegressTotal = newRegressTotal;
    }

    public Double getNewFinalTotal() {
        return newFinalTotal;
    }

    public void setNewFinalTotal(Double newFinalTotal) {
        this.newFinalTotal = newFinalTotal;
    }

    public Double getNewDirectPlus() {
        return newDirectPlus;
    }

    public void setNewDirectPlus(Double newDirectPlus) {
        this.newDirectPlus = newDirectPlus;
    }

    public Double getNewQuotedRegress() {
        return newQuotedRegress;
    }

    public void setNewQuotedRegress(Double newQuotedRegress) {
        this.newQuotedRegress = newQuotedRegress;
    }

    public Double getNewTotalPlus() {
        return newTotalPlus;
    }

    public void setNewTotalPlus(Double newTotalPlus) {
        this.newTotalPlus = newTotalPlus;
    }
}

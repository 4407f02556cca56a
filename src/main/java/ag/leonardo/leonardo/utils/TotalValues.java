/*
 * Mutable holder for eight Number totals, each with a getter and a setter. It computes nothing,
 * and every field stays null until its setter is called, so callers must check for null before
 * calling methods such as doubleValue.
 */
package ag.leonardo.leonardo.utils;

public class TotalValues {
    /**
     * Typed as Number, so a caller may store an Integer, a Double or any other subtype and must
     * convert on read. The subtype returned is whatever the setter was last given.
     */
    private Number totalDs;
    private Number totalRegress;
    private Number totalUeberschussDs;
    private Number totalUeberschussRegress;
    private Number totalVl;
    private Number totalDsDiff;
    private Number totalRegressDiff;
    private Number partOfUeberschussForDs;

    /**
     * Leaves all totals null; values are filled in afterwards through the setters.
     */
    public TotalValues() {
    }

    public Number getTotalDs() {
        return totalDs;
    }

    public void setTotalDs(Number totalDs) {
        this.totalDs = totalDs;
    }

    public Number getTotalRegress() {
        return totalRegress;
    }

    public void setTotalRegress(Number totalRegress) {
        this.totalRegress = totalRegress;
    }

    public Number getTotalUeberschussDs() {
        return totalUeberschussDs;
    }

    public void setTotalUeberschussDs(Number totalUeberschussDs) {
        this.totalUeberschussDs = totalUeberschussDs;
    }

    public Number getTotalUeberschussRegress() {
        return totalUeberschussRegress;
    }

    public void setTotalUeberschussRegress(Number totalUeberschussRegress) {
        this.totalUeberschussRegress = totalUeberschussRegress;
    }

    public Number getTotalVl() {
        return totalVl;
    }

    public void setTotalVl(Number totalVl) {
        this.totalVl = totalVl;
    }

    public Number getTotalDsDiff() {
        return totalDsDiff;
    }

    public void setTotalDsDiff(Number totalDsDiff) {
        this.totalDsDiff = totalDsDiff;
    }

    public Number getTotalRegressDiff() {
        return totalRegressDiff;
    }

    public void setTotalRegressDiff(Number totalRegressDiff) {
        this.totalRegressDiff = totalRegressDiff;
    }

    public Number getPartOfUeberschussForDs() {
        return partOfUeberschussForDs;
    }

    public void setPartOfUeberschussForDs(Number partOfUeberschussForDs) {
        this.partOfUeberschussForDs = partOfUeberschussForDs;
    }
}

package ag.leonardo.leonardo.bfssake;

import ifactory.tgm.MarkerInfo;

import java.util.Comparator;
import java.util.Date;

/**
 * Comparator, der MarkerInfo-Objekte vergleicht. Sie werden nach ihrem Datum
 * verglichen.
 * 
 * 
 */
public class MarkersInfoComparator implements Comparator<MarkerInfo> {

    /**
     * Konstruktor
     */
    public MarkersInfoComparator() {
        super();
    }

    /**
     * @param info1
     *            MarkerInfo
     * @param info2
     *            MarkerInfo
     * @return int
     */
    @Override
    public int compare(MarkerInfo info1, MarkerInfo info2) {
        // Sorts ascending by date; a null MarkerInfo or date throws a NullPointerException.
        return compare(info1.getDate(), info2.getDate());
    }

    /**
     * Vergleich 2er Date-Objekte
     * 
     * @param aDate
     *            Date
     * @param anotherDate
     *            Date
     * @return int
     */
    private int compare(Date aDate, Date anotherDate) {
        long thisTime = aDate.getTime();
        long anotherTime = anotherDate.getTime();
        // Compares without subtracting, so long values far apart cannot overflow the int result.
        return (thisTime == anotherTime ? 0 : (thisTime < anotherTime ? -1 : 1));
    }

}

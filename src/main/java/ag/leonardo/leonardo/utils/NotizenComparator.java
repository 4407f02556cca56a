/*
 * Orders named note objects by a fixed position table. Each object's name is looked up in a static
 * list, and the two indexes are compared, so sorting a collection of notes puts them in the order
 * the table lists them. The table and the list view over it are static and shared by every
 * instance. The comparator keeps no other state, so one instance can be reused for any number of
 * sorts.
 */
package ag.leonardo.leonardo.utils;

import ifactory.leonardo.model.NamedObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Typed over Object, yet compare casts both arguments to NamedObject, so an argument of any other
 * type throws ClassCastException.
 */
public class NotizenComparator implements Comparator<Object> {
    /**
     * Sort-order table where a name's index is its rank. Each plain name is directly followed by
     * the same name with an Rtf prefix, so a note and its Rtf twin get adjacent ranks, e.g.
     * NoticeZinsenDialog and RtfNoticeZinsenDialog. Lookup uses equals, so names must match
     * exactly, case included. Moving or inserting an entry shifts the rank of every entry after
     * it.
     */
    private static String[] positionen = new String[]{
            "NoticeGrunddatenDialog",
            "RtfNoticeGrunddatenDialog",
            "NoticeGrunddatenDialogD",
            "RtfNoticeGrunddatenDialogD",
            "NoticeVersichererDialog",
            "RtfNoticeVersichererDialog",
            "NoticeHaftpflichtigeDialog",
            "RtfNoticeHaftpflichtigeDialog",
            "NoticeArbeitgeberDialog",
            "RtfNoticeArbeitgeberDialog",
            "NoticeDamagePositionsIncome",
            "RtfNoticeDamagePositionsIncome",
            "NoticeGeldleistung",
            "RtfNoticeGeldleistung",
            "NoticeErwerbsausfallWizard",
            "RtfNoticeErwerbsausfallWizard",
            "NoticeAusErwerbWizard",
            "RtfNoticeAusErwerbWizard",
            "NoticeBfsSakeWizard",
            "RtfNoticeBfsSakeWizard",
            "NoticeHouseholdDialog",
            "RtfNoticeHouseholdDialog",
            "NoticeHousholdDeathDialog",
            "RtfNoticeHousholdDeathDialog",
            "NoticeBetreuungsDialog",
            "RtfNoticeBetreuungsDialog",
            "NoticeKostenDialog",
            "RtfNoticeKostenDialog",
            "NoticeSchadenspositionenDialog",
            "RtfNoticeSchadenspositionenDialog",
            "NoticeWeitereSPDeathDialog",
            "RtfNoticeWeitereSPDeathDialog",
            "NoticeGenugtuungDialog",
            "RtfNoticeGenugtuungDialog",
            "NoticeSachschadenDialog",
            "RtfNoticeSachschadenDialog",
            "NoticeAnwaltskosten",
            "RtfNoticeAnwaltskosten",
            "NoticeregressivDialog",
            "RtfNoticeregressivDialog",
            "NoticeIvInputRechnerDialog",
            "RtfNoticeIvInputRechnerDialog",
            "NoticeIvHelplessDialog",
            "RtfNoticeIvHelplessDialog",
            "NoticeregressuvgDialog",
            "RtfNoticeregressuvgDialog",
            "NoticeUvgTaggeldInputRechnerDialog",
            "RtfNoticeUvgTaggeldInputRechnerDialog",
            "NoticeUvgIvInputRechnerDialog",
            "RtfNoticeUvgIvInputRechnerDialog",
            "NoticeUvgHelplessDialog",
            "RtfNoticeUvgHelplessDialog",
            "NoticeregressbvDialog",
            "RtfNoticeregressbvDialog",
            "NoticeBvInputRechnerDialog",
            "RtfNoticeBvInputRechnerDialog",
            "NoticeregressuvzDialog",
            "RtfNoticeregressuvzDialog",
            "NoticeUvgzTaggeldInputRechnerDialog",
            "RtfNoticeUvgzTaggeldInputRechnerDialog",
            "NoticeregresskvDialog",
            "RtfNoticeregresskvDialog",
            "NoticeregressmvDialog",
            "RtfNoticeregressmvDialog",
            "NoticeregressotherDialog",
            "RtfNoticeregressotherDialog",
            "NoticeHaftpflichtDialog",
            "RtfNoticeHaftpflichtDialog",
            "NoticeHaftpflichtversichererDialog",
            "RtfNoticeHaftpflichtversichererDialog",
            "NoticeAkontozahlungenDialog",
            "RtfNoticeAkontozahlungenDialog",
            "NoticeKapitalisierungDialog",
            "RtfNoticeKapitalisierungDialog",
            "NoticeKapitalisierungTodDialog",
            "RtfNoticeKapitalisierungTodDialog",
            "NoticeZinsenDialog",
            "RtfNoticeZinsenDialog",
            "NoticeReportDeathIncome",
            "RtfNoticeReportDeathIncome",
            "NoticeReportDeathPension",
            "RtfNoticeReportDeathPension",
            "NoticeReportDeathConcrete",
            "RtfNoticeReportDeathConcrete",
            "NoticeReportDeathHousehold",
            "RtfNoticeReportDeathHousehold",
            "NoticeReportDeathWSP",
            "RtfNoticeReportDeathWSP",
            "NoticeReportTotalDamageOverview",
            "RtfNoticeReportTotalDamageOverview",
            "NoticeReportVersorgtePersonen",
            "RtfNoticeReportVersorgtePersonen",
            "NoticeReportTsPositions",
            "RtfNoticeReportTsPositions",
            "NoticeReportEntireIncome",
            "RtfNoticeReportEntireIncome",
            "NoticeReportPastIncome",
            "RtfNoticeReportPastIncome",
            "NoticeReportFutureIncome",
            "RtfNoticeReportFutureIncome",
            "NoticeReportRentenschaden",
            "RtfNoticeReportRentenschaden",
            "NoticeReportEntireHousehold",
            "RtfNoticeReportEntireHousehold",
            "NoticeReportPastHousehold",
            "RtfNoticeReportPastHousehold",
            "NoticeReportFutureHousehold",
            "RtfNoticeReportFutureHousehold",
            "NoticeReportEntireBetr",
            "RtfNoticeReportEntireBetr",
            "NoticeReportPastBetr",
            "RtfNoticeReportPastBetr",
            "NoticeReportFutureBetr",
            "RtfNoticeReportFutureBetr",
            "NoticeReportEntireCosts",
            "RtfNoticeReportEntireCosts",
            "NoticeReportPastCosts",
            "RtfNoticeReportPastCosts",
            "NoticeReportFutureCosts",
            "RtfNoticeReportFutureCosts",
            "NoticeReportPastWSP",
            "RtfNoticeReportPastWSP",
            "NoticeReportFutureWSP",
            "RtfNoticeReportFutureWSP",
            "NoticeReportSachschaden",
            "RtfNoticeReportSachschaden",
            "NoticeReportInsurancesOverview",
            "RtfNoticeReportInsurancesOverview",
            "NoticeReportInsurancesRegress",
            "RtfNoticeReportInsurancesRegress",
            "NoticeReportSchadenzinsen",
            "RtfNoticeReportSchadenzinsen",
            "NoticeReportRegresszinsen",
            "RtfNoticeReportRegresszinsen",
            "est_notes",
            "Rtfest_notes",
            "NoticeRentenloesungDialog",
            "RtfNoticeRentenloesungDialog"
    };

    /**
     * Fixed-size list view backed by the array and built once when the class loads, so compare can
     * use indexOf. indexOf is a linear scan, so each comparison walks the table up to twice.
     */
    private static List<String> posList = Arrays.asList(positionen);

    /**
     * Both arguments must be non-null, since getName is called on each.
     */
    public int compare(Object o1, Object o2) {
        // A name absent from the table, a null name included, yields -1. Unlisted notes therefore
        // rank before every listed one, and two unlisted notes compare as equal.
        int position1 = posList.indexOf(((NamedObject) o1).getName());
        int position2 = posList.indexOf(((NamedObject) o2).getName());

        // Both indexes lie between -1 and the table size, so the subtraction cannot overflow.
        // Example: NoticeVersichererDialog (4) against RtfNoticeGrunddatenDialog (1) gives 3, a
        // positive result, so the Versicherer note sorts after it. An unlisted note (-1) against
        // NoticeGrunddatenDialog (0) gives -1, so the unlisted note sorts first.
        return position1 - position2;
    }

}

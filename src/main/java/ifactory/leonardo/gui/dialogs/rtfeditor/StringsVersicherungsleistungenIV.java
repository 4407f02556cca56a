/*
 * Supplies the RTF editor with a fixed, ordered catalogue of insurance-benefit placeholders. The
 * constructor builds six groups, each with a bold HTML title and a list of "@table:…@" or
 * "@field:…@" tokens. The titles come from TitlesMessages keys. getList hands back that one
 * prebuilt list, and getComment always returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.TitlesMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsVersicherungsleistungenIV implements RtfStrings {
    
    /**
     * Closing half of the bold HTML wrapper put around every group title; it must mirror
     * HTML_BOLD_START.
     */
    private static final String HTML_BOLD_END = "</b></html>";

    /**
     * Opening half of the title wrapper, so a title text T is stored as "<html><b>T</b></html>".
     */
    private static final String HTML_BOLD_START = "<html><b>";
    
    // Leistungen
    
    private static final String TABLE_INSURANCES = "@table:insurances@";
    
    // Erwerbsausfall
    
    private static final String TABLE_ERWERBSAUSFALL_FUTURE_VERSICHERUNGSLEISTUNGEN = "@table:futureincomeinsurances@";
    private static final String TABLE_PAST_VERSICHERUNGSLEISTUNGEN = "@table:pastincomeinsurances@";
    private static final String FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:incomeregress.pastvalue@";
    private static final String FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:incomeregress.futurevalue@";
    /**
     * Overall income total, with no past/future split; it is listed last in the income group.
     */
    private static final String FIELD_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:incomepensioninsurance@";
    
    // Haushaltschaden
    
    private static final String TABLE_HAUSHALTSCHADEN_FUTURE_VERSICHERUNGSLEISTUNGEN = "@table:futurehouseholdinsurances@";
    private static final String TABLE_HAUSHALTSCHADEN_PAST_VERSICHERUNGSLEISTUNGEN = "@table:pasthouseholdinsurances@";
    private static final String FIELD_HAUSHALTSCHADEN_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:householdregress.pastvalue@";
    private static final String FIELD_HAUSHALTSCHADEN_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:householdregress.futurevalue@";

    // Betreuugsschaden
    private static final String TABLE_BETREUUNGSSCHADEN_PAST_VERSICHERUNGSLEISTUNGEN = "@table:pastcareinsurances@";
    private static final String TABLE_BETREUUNGSSCHADEN_FUTURE_VERSICHERUNGSLEISTUNGEN = "@table:futurecareinsurances@";
    private static final String FIELD_BETREUUNGSSCHADEN_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:careregress.pastvalue@";
    private static final String FIELD_BETREUUNGSSCHADEN_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:careregress.futurevalue@";
    
    // Kosten
    private static final String FIELD_KOSTEN_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:costregress.pastvalue@";
    private static final String FIELD_KOSTEN_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:costregress.futurevalue@";
    
    // Genugtuung
    private static final String FIELD_GENUGTUUNG_INSURANCE = "@field:compensationinsurance@";
    
    
    /**
     * Built once by the constructor and returned as the same mutable ArrayList by getList, so a
     * change made by one caller is seen by every later caller.
     */
    private List<StringsGroup> list;

    public StringsVersicherungsleistungenIV() {
        initialize();
    }
    
    private void initialize() {
        list = new ArrayList<StringsGroup>();
        // Each title is resolved by message key and then wrapped; the key
        // "reports.insurances.leistungen" yields the heading of this first group.
        String title = HTML_BOLD_START + TitlesMessages.getString("reports.insurances.leistungen") + HTML_BOLD_END;
        // Arrays.asList gives a fixed-size list backed by the array, so tokens in a group can be
        // replaced but not added or removed.
        StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                TABLE_INSURANCES
        }));
        list.add(stringsGroup);
        // The variables title and stringsGroup are reused for each group, which is why every group
        // is added to the list before the next assignment.
        title = HTML_BOLD_START + TitlesMessages.getString("input.damages.income") + HTML_BOLD_END;
        // The order within a group is the order shown to the user: past table, future table, past
        // total, future total, then the overall total.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                TABLE_PAST_VERSICHERUNGSLEISTUNGEN,
                TABLE_ERWERBSAUSFALL_FUTURE_VERSICHERUNGSLEISTUNGEN,
                FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN
        }));
        list.add(stringsGroup);
        title = HTML_BOLD_START + TitlesMessages.getString("input.damages.house") + HTML_BOLD_END;
        // Household damage has no overall-total field, so this group stops after the two period
        // totals.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                TABLE_HAUSHALTSCHADEN_PAST_VERSICHERUNGSLEISTUNGEN,
                TABLE_HAUSHALTSCHADEN_FUTURE_VERSICHERUNGSLEISTUNGEN,
                FIELD_HAUSHALTSCHADEN_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_HAUSHALTSCHADEN_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN

        }));
        list.add(stringsGroup);
        title = HTML_BOLD_START + TitlesMessages.getString("input.damages.betreuung") + HTML_BOLD_END;
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                TABLE_BETREUUNGSSCHADEN_PAST_VERSICHERUNGSLEISTUNGEN,
                TABLE_BETREUUNGSSCHADEN_FUTURE_VERSICHERUNGSLEISTUNGEN,
                FIELD_BETREUUNGSSCHADEN_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_BETREUUNGSSCHADEN_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN
        }));
        list.add(stringsGroup);
        title = HTML_BOLD_START + TitlesMessages.getString("input.damages.expenses") + HTML_BOLD_END;
        // Expenses offer only the two period totals and no tables.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                FIELD_KOSTEN_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_KOSTEN_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN
        }));
        list.add(stringsGroup);
        title = HTML_BOLD_START + TitlesMessages.getString("reports.genugtuung") + HTML_BOLD_END;
        // Compensation has a single field and no past/future split.
        stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
                FIELD_GENUGTUUNG_INSURANCE
        }));
        list.add(stringsGroup);
    }

    @Override
    public List<StringsGroup> getList() {
        return list;
    }

    @Override
    public String getComment() {
        // Null means there is no explanatory text for this catalogue, so callers must handle a
        // null comment.
        return null;
    }

}

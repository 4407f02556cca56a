/*
 * Builds, once per instance, the catalogue of report tokens for the death total-damage results. It
 * holds six StringsGroup entries, each pairing a localized heading with an ordered list of strings
 * of the form @kind:name@, where kind is field or table. The constructor fills the list through
 * initialize, and getList hands out that same list. getComment returns null, so no explanatory
 * text goes with this catalogue. Headings come from LeonardoMessages, except the two
 * person-related groups, which use MaskNames.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseGesamtschadenDeath implements RtfStrings {

    // Haftung
    private static final String TABLE_LIABILITY = "@table:liability@";
    private static final String FIELD_DAMAGE = "@field:damage@";

    // Bisheriger Schaden
    private static final String FIELD_DIRECT_PASTVALUE = "@field:direct.pastvalue@";
    private static final String FIELD_RECOURSE_PASTVALUE = "@field:recourse.pastvalue@";
    private static final String FIELD_COMPENSATION_PASTVALUE = "@field:compensation.pastvalue@";

    // Zukünftiger Schaden
    private static final String FIELD_DIRECT_FUTUREVALUE = "@field:direct.futurevalue@";
    private static final String FIELD_RECOURSE_FUTUREVALUE = "@field:recourse.futurevalue@";
    private static final String FIELD_COMPENSATION_FUTUREVALUE = "@field:compensation.futurevalue@";

    // Gesamtschaden 
    private static final String TABLE_DIRECT_DAMAGE = "@table:directDamage@";
    private static final String TABLE_REGRESS = "@table:regress@";
    private static final String FIELD_DIRECT = "@field:direct@";
    private static final String FIELD_SATISFACTION = "@field:satisfaction@";
    private static final String FIELD_COMP_LAWYER = "@field:comp_lawyer@";
    private static final String FIELD_DIRECT_DUEINT = "@field:direct.dueint@";

    private static final String FIELD_ACCOUNT_HARMED = "@field:account_harmed@";
    private static final String FIELD_DIRECT_PLUS_MINUS_ACCOUNT = "@field:direct_plus_minus_account@";

    private static final String FIELD_RECOURSE = "@field:recourse@";
    private static final String FIELD_ACCOUNT_RECOURSE = "@field:account_recourse@";
    private static final String FIELD_RECOURSE_MINUS_ACCOUNT = "@field:recourse_minus_account@";

    private static final String FIELD_COMP_PLUS_MINUS_ACCOUNT = "@field:comp_plus_minus_account@";
    private static final String TABLE_TOTAL_DIRECT_DAMAGE_AND_REGRESS = "@table:totalDirectDamageAndRegress@";

    // Gesamtschaden auf Personen 
    private static final String TABLE_DAMAGE_OF_PERSON = "@table:damage_of_person@";

    // auf Personen anzurechnende Leistungen 
    private static final String TABLE_DAMAGE_BY_PERSON = "@table:damage_by_person@";

    // Total der auf Personen anzurechnenden Leistungen 
    private static final String TABLE_TOTAL_DAMAGE = "@table:totalDamage@";

    /**
     * Groups in display order. The field is assigned once by initialize and returned as is by
     * getList, so it is not null once construction has finished.
     */
    private List<StringsGroup> list;

    public StringsErgebnisseGesamtschadenDeath() {
        // Filling the list here means each heading is looked up once, when the object is built,
        // not on each call to getList.
        initialize();
    }

	private void initialize() {
        // A fresh ArrayList is created here, so running initialize again would replace the groups
        // rather than append to them.
        list = new ArrayList<StringsGroup>();
        // Arrays.asList wraps the array in a fixed-size list backed by it. The trailing comma in
        // the initializer adds no element, so this group holds exactly two tokens.
        StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("reporttab.uebersicht"), Arrays.asList(new String[] {
                TABLE_LIABILITY, FIELD_DAMAGE, }));
        list.add(stringsGroup);

        stringsGroup = new StringsGroup(LeonardoMessages.getString("schaetzung.bisheriger_schaden"), Arrays.asList(new String[] {
                FIELD_DIRECT_PASTVALUE,
                FIELD_RECOURSE_PASTVALUE,
                FIELD_COMPENSATION_PASTVALUE, }));
        list.add(stringsGroup);
        
        stringsGroup = new StringsGroup(LeonardoMessages.getString("border.futuredamage"), Arrays.asList(new String[] {
                FIELD_DIRECT_FUTUREVALUE,
                FIELD_RECOURSE_FUTUREVALUE,
                FIELD_COMPENSATION_FUTUREVALUE, }));
        list.add(stringsGroup);

        // The largest group, with thirteen tokens: two tables, then the direct, recourse and
        // compensation amounts with their account lines, and finally the combined total table.
        stringsGroup = new StringsGroup(LeonardoMessages.getString("border.totaldamage"), Arrays.asList(new String[] {
                TABLE_DIRECT_DAMAGE, TABLE_REGRESS,
                FIELD_DIRECT, FIELD_SATISFACTION, FIELD_COMP_LAWYER, FIELD_DIRECT_DUEINT, 
                FIELD_ACCOUNT_HARMED, FIELD_DIRECT_PLUS_MINUS_ACCOUNT, 
                FIELD_RECOURSE, FIELD_ACCOUNT_RECOURSE, FIELD_RECOURSE_MINUS_ACCOUNT, 
                FIELD_COMP_PLUS_MINUS_ACCOUNT, 
                TABLE_TOTAL_DIRECT_DAMAGE_AND_REGRESS }));
        list.add(stringsGroup);

        // This group and the next take their headings from MaskNames rather than LeonardoMessages.
        // Here TABLE_DAMAGE_OF_PERSON is listed before TABLE_DAMAGE_BY_PERSON.
        stringsGroup = new StringsGroup(MaskNames.getString("reports.totaldamage.persons"), Arrays.asList(new String[] {
                TABLE_DAMAGE_OF_PERSON,
                TABLE_DAMAGE_BY_PERSON, }));
        list.add(stringsGroup);

        stringsGroup = new StringsGroup(MaskNames.getString("reports.totaldamage.positions"), Arrays.asList(new String[] {
                TABLE_TOTAL_DAMAGE, }));
        list.add(stringsGroup);
    }

	@Override
	public List<StringsGroup> getList() {
        // Returns the live list, not a copy, so a caller that edits it changes what every later
        // call sees.
        return list;
    }

	@Override
	public String getComment() {
        // null means this catalogue carries no comment text, unlike
        // StringsErgebnisseHaushaltschadenIV, which returns a localized one.
        return null;
    }
}

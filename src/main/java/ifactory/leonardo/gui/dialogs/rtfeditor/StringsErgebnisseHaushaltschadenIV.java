/*
 * Lists the tokens for the household-damage results in two StringsGroup entries. The first covers
 * the period up to the billing date and the second the settlement from then on. Each group mixes
 * @field:...@ values, @table:...@ tokens and one @chart:...@ token, in that order. The constructor
 * fills the list once through initialize, and getList returns that list. Unlike the Gesamtschaden
 * and Kosten catalogues, getComment returns localized text.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseHaushaltschadenIV implements RtfStrings {

    // Schaden bis Rechnungstag
    private static final String FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:householddamage.pastvalue@";
    private static final String FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:householdregress.pastvalue@";
    private static final String FIELD_PAST_UNGEDECKTER_SCHADEN = "@field:householddirect.pastvalue@";
    private static final String FIELD_PAST_SCHADENERSATZ = "@field:quotedhouseholddamage.pastvalue@";
    private static final String FIELD_PAST_DIREKTSCHADEN = "@field:quotedhouseholddirect.pastvalue@";
    private static final String FIELD_PAST_REGRESS = "@field:quotedhouseholdregress.pastvalue@";
   
    /**
     * Only the past period has the concrete and abstract detail tables. As a result, the past
     * group carries seven non-field tokens and the future group five.
     */
    private static final String TABLE_PAST_CONCRETE = "@table:pasthouseholddetailconcrete@";
    private static final String TABLE_PAST_ABSTRAKTE_BEWERTUNG = "@table:pasthouseholddetailabstract@";
    private static final String TABLE_PAST_HAUSHALTSCHADEN = "@table:pasthouseholddetail@";
    private static final String TABLE_PAST_VERSICHERUNGSLEISTUNGEN = "@table:pasthouseholdinsurances@";
    private static final String TABLE_PAST_DIREKTSCHADEN = "@table:pasthouseholddirect@";
    private static final String TABLE_PAST_REGRESS = "@table:pasthouseholdregress@";
    private static final String CHART_PAST_HAUSHALTSCHADEN = "@chart:pasthouseholddamage@";
    
    // Schaden ab Rechnungstag
    private static final String FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:householddamage.futurevalue@";
    private static final String FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:householdregress.futurevalue@";
    private static final String FIELD_FUTURE_UNGEDECKTER_SCHADEN = "@field:householddirect.futurevalue@";
    private static final String FIELD_FUTURE_SCHADENERSATZ = "@field:quotedhouseholddamage.futurevalue@";
    private static final String FIELD_FUTURE_DIREKTSCHADEN = "@field:quotedhouseholddirect.futurevalue@";
    private static final String FIELD_FUTURE_REGRESS = "@field:quotedhouseholdregress.futurevalue@";
    
    private static final String TABLE_FUTURE_HAUSHALTSCHADEN = "@table:futurehouseholddetail@";
    private static final String TABLE_FUTURE_VERSICHERUNGSLEISTUNGEN = "@table:futurehouseholdinsurances@";
    private static final String TABLE_FUTURE_DIREKTSCHADEN = "@table:futurehouseholddirect@";
    private static final String TABLE_FUTURE_REGRESS = "@table:futurehouseholdregress@";
    private static final String CHART_FUTURE_HAUSHALTSCHADEN = "@chart:futurehouseholddamage@";
    
    // Katalog von Strings
    private List<StringsGroup> list;

    public StringsErgebnisseHaushaltschadenIV() {
        initialize();
    }

	private void initialize() {
        list = new ArrayList<StringsGroup>();
        
        // Heading key rtf.schaden.bis.rechnungstag. The 13 entries are the six fields, then six
        // tables, then the chart.
        StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"), Arrays.asList(new String[] {
                FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN,
                FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_PAST_UNGEDECKTER_SCHADEN,
                FIELD_PAST_SCHADENERSATZ,
                FIELD_PAST_DIREKTSCHADEN,
                FIELD_PAST_REGRESS,
                TABLE_PAST_CONCRETE,
                TABLE_PAST_ABSTRAKTE_BEWERTUNG,
                TABLE_PAST_HAUSHALTSCHADEN,
                TABLE_PAST_VERSICHERUNGSLEISTUNGEN,
                TABLE_PAST_DIREKTSCHADEN,
                TABLE_PAST_REGRESS,
                CHART_PAST_HAUSHALTSCHADEN, }));
        list.add(stringsGroup);

        // Heading key border.schadenabrechnung. The 11 entries follow the same order of fields,
        // tables and chart, but with only four tables.
        stringsGroup = new StringsGroup(LeonardoMessages.getString("border.schadenabrechnung"), Arrays.asList(new String[] {
                FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN,
                FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_FUTURE_UNGEDECKTER_SCHADEN,
                FIELD_FUTURE_SCHADENERSATZ,
                FIELD_FUTURE_DIREKTSCHADEN,
                FIELD_FUTURE_REGRESS,
                TABLE_FUTURE_HAUSHALTSCHADEN,
                TABLE_FUTURE_VERSICHERUNGSLEISTUNGEN, 
                TABLE_FUTURE_DIREKTSCHADEN,
                TABLE_FUTURE_REGRESS,
                CHART_FUTURE_HAUSHALTSCHADEN, }));
        list.add(stringsGroup);
        
    }

	@Override
	public List<StringsGroup> getList() {
        // Returns the live list, not a copy.
        return list;
    }

	@Override
	public String getComment() {
        // The text is looked up again on every call, unlike the headings, which are resolved once
        // at construction.
        return LeonardoMessages.getString("StringsErgebnisseHaushaltschadenIV.comment");
    }
}

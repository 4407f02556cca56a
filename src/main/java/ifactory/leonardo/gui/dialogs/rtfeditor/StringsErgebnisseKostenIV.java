/*
 * Lists the tokens for the cost results in two StringsGroup entries, one for the period up to the
 * billing date and one for the period after it. Each group is built from @field:...@ values
 * followed by two @table:...@ tokens. Besides six summary fields, each group carries regress
 * totals split by benefit kind. The past group has four of these and the future group three. The
 * constructor fills the list once, getList returns it, and getComment returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseKostenIV implements RtfStrings {

    // Schaden bis Rechnungstag
    private static final String FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:costdamage.pastvalue@";
    private static final String FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:costregress.pastvalue@";
    private static final String FIELD_PAST_UNGEDECKTER_SCHADEN = "@field:costdirect.pastvalue@";
    private static final String FIELD_PAST_SCHADENERSATZ = "@field:quotedcostdamage.pastvalue@";
    private static final String FIELD_PAST_DIREKTSCHADEN = "@field:quotedcostdirect.pastvalue@";
    private static final String FIELD_PAST_REGRESS = "@field:quotedcostregress.pastvalue@";
   
    // Grunddaten: Verteilung der Regresszahlungen nach Versicherungsgattungen
    private static final String FIELD_PAST_TOTAL_TAGGELD = "@field:costregressdaycash.pastvalue@";
    private static final String FIELD_PAST_TOTAL_RENTE = "@field:costregresspension.pastvalue@";
    private static final String FIELD_PAST_TOTAL_KOSTENERSTATTUNG = "@field:costregresscost.pastvalue@";
    private static final String FIELD_PAST_TOTAL_KAPITALLEISTUNG = "@field:costregresscapital.pastvalue@";
    
    private static final String TABLE_PAST_KOSTEN = "@table:pastcostsdetail@";
    private static final String TABLE_PAST_REGRESS = "@table:pastcostsregress@";
    
    // Schaden ab Rechnungstag
    private static final String FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:costdamage.futurevalue@";
    private static final String FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:costregress.futurevalue@";
    private static final String FIELD_FUTURE_UNGEDECKTER_SCHADEN = "@field:costdirect.futurevalue@";
    private static final String FIELD_FUTURE_SCHADENERSATZ = "@field:quotedcostdamage.futurevalue@";
    private static final String FIELD_FUTURE_DIREKTSCHADEN = "@field:quotedcostdirect.futurevalue@";
    private static final String FIELD_FUTURE_REGRESS = "@field:quotedcostregress.futurevalue@";
    
    // Grunddaten: Verteilung der Regresszahlungen nach Versicherungsgattungen
    private static final String FIELD_FUTURE_TOTAL_RENTE = "@field:costregresspension.futurevalue@";
    private static final String FIELD_FUTURE_TOTAL_KOSTENERSTATTUNG = "@field:costregresscost.futurevalue@";
    private static final String FIELD_FUTURE_TOTAL_KAPITALLEISTUNG = "@field:costregresscapital.futurevalue@";
    
    private static final String TABLE_FUTURE_KOSTEN = "@table:futurecostsdetail@";
    private static final String TABLE_FUTURE_REGRESS = "@table:futurecostsregress@";
    
    // Katalog von Strings
    private List<StringsGroup> list;

    public StringsErgebnisseKostenIV() {
        initialize();
    }

	private void initialize() {
        list = new ArrayList<StringsGroup>();
        
        // 13 entries: six summary fields, four breakdown fields and two tables. The blank lines
        // only separate these blocks visually.
        StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"), Arrays.asList(new String[] {
                FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN,
                FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_PAST_UNGEDECKTER_SCHADEN,
                FIELD_PAST_SCHADENERSATZ,
                FIELD_PAST_DIREKTSCHADEN,
                FIELD_PAST_REGRESS,

                FIELD_PAST_TOTAL_TAGGELD,
                FIELD_PAST_TOTAL_RENTE,
                FIELD_PAST_TOTAL_KOSTENERSTATTUNG,
                FIELD_PAST_TOTAL_KAPITALLEISTUNG,
                
                TABLE_PAST_KOSTEN,
                TABLE_PAST_REGRESS,}));
        list.add(stringsGroup);

        // 11 entries: six summary fields, three breakdown fields and two tables, in the same block
        // order as the past group.
        stringsGroup = new StringsGroup(LeonardoMessages.getString("border.schadenabrechnung"), Arrays.asList(new String[] {
                FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN,
                FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
                FIELD_FUTURE_UNGEDECKTER_SCHADEN,
                FIELD_FUTURE_SCHADENERSATZ,
                FIELD_FUTURE_DIREKTSCHADEN,
                FIELD_FUTURE_REGRESS,
                
                FIELD_FUTURE_TOTAL_RENTE,
                FIELD_FUTURE_TOTAL_KOSTENERSTATTUNG,
                FIELD_FUTURE_TOTAL_KAPITALLEISTUNG,
                
                TABLE_FUTURE_KOSTEN, 
                TABLE_FUTURE_REGRESS, }));
        list.add(stringsGroup);
        
    }

	@Override
	public List<StringsGroup> getList() {
        // Returns the live list, not a copy, so changes made by a caller persist.
        return list;
    }

	@Override
	public String getComment() {
        // null means this catalogue carries no comment text.
        return null;
    }
}

/*
 * Builds the catalogue of @field:...@ tokens for the total-damage results: seven StringsGroup
 * entries, each a LeonardoMessages heading with an ordered token list. The overview group and the
 * past, future, direct-damage, recourse and total groups list three tokens each, and the
 * total-damage group lists four. No table or chart tokens appear here, only fields. The
 * constructor fills the list once through initialize, getList returns that list, and getComment
 * returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseGesamtschadenIV implements RtfStrings {

    // Zusammenzug des Gesamtschadens
    private static final String FIELD_GESAMTSCHADEN = "@field:damage@";
    private static final String FIELD_RECHNUNGSTAG = "@field:billingdate@";
    private static final String FIELD_TEILUNGSREGEL = "@field:divide.method@";

    private static final String FIELD_PAST_DIREKTSCHADEN = "@field:quoteddirectdamage.pastvalue@";
    private static final String FIELD_PAST_REGRESS = "@field:quotedregress.pastvalue@";
    private static final String FIELD_PAST_TOTAL = "@field:quoteddamage.pastvalue@";
    
    private static final String FIELD_FUTURE_DIREKTSCHADEN = "@field:quoteddirectdamage.futurevalue@";
    private static final String FIELD_FUTURE_REGRESS = "@field:quotedregress.futurevalue@";
    private static final String FIELD_FUTURE_TOTAL = "@field:quoteddamage.futurevalue@";
    
    /**
     * Direct damage appears as past, future and combined tokens. The combined token
     * quoteddirectdamage drops the .pastvalue or .futurevalue suffix.
     */
    private static final String FIELD_DIREKTSCHADEN_PAST_AND_FUTURE = "@field:quoteddirectdamage@";    
    private static final String FIELD_SCHADENZINSEN = "@field:directzins@";
    private static final String FIELD_GENUGTUUNG = "@field:compensation@";
    private static final String FIELD_ANWALTSKOSTEN = "@field:quotedlawyertotal@";
    
    private static final String FIELD_DIRECT_PLUS = "@field:directplus@";
    private static final String FIELD_AKONTOZAHLUNGEN = "@field:accountharmed@";
    private static final String FIELD_DIREKTSCHADEN_VERBLEIBENDER_BETRAG = "@field:directplusminusakonto@";

    private static final String FIELD_TOTAL_REGRESS = "@field:quotedregress@";
    private static final String FIELD_AKONTOZAHLUNGEN_REGRESS = "@field:accountregress@";
    private static final String FIELD_REGRESS_VERBLEIBENDER_BETRAG = "@field:regressminusakonto@";
    
    private static final String FIELD_TOTAL = "@field:totalplus@";
    private static final String FIELD_TOTAL_AKONTOZAHLUNGEN = "@field:accountpayments@";
    private static final String FIELD_TOTAL_VERBLEIBENDER_BETRAG = "@field:totalplusminusaccount@";

    /**
     * Set once in initialize and kept in insertion order. The inner lists come from Arrays.asList,
     * so their size cannot change.
     */
    private List<StringsGroup> list;

    public StringsErgebnisseGesamtschadenIV() {
        initialize();
    }

	/**
	 * Group order is overview, past, future and total damage, followed by the direct-damage,
	 * recourse and grand-total settlements. Each settlement lists an amount, an account token and
	 * a remaining-amount token, in that order.
	 */
	private void initialize() {
        list = new ArrayList<StringsGroup>();
        StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("reporttab.uebersicht"), Arrays.asList(new String[] {
                FIELD_GESAMTSCHADEN, 
                FIELD_RECHNUNGSTAG, 
                FIELD_TEILUNGSREGEL, }));
        list.add(stringsGroup);

        stringsGroup = new StringsGroup(LeonardoMessages.getString("schaetzung.bisheriger_schaden"), Arrays.asList(new String[] {
                FIELD_PAST_DIREKTSCHADEN,
                FIELD_PAST_REGRESS,
                FIELD_PAST_TOTAL, }));
        list.add(stringsGroup);
        
        stringsGroup = new StringsGroup(LeonardoMessages.getString("border.futuredamage"), Arrays.asList(new String[] {
                FIELD_FUTURE_DIREKTSCHADEN,
                FIELD_FUTURE_REGRESS,
                FIELD_FUTURE_TOTAL, }));
        list.add(stringsGroup);

        // Puts the combined past-and-future direct damage token first, followed by the interest,
        // compensation and lawyer-total tokens.
        stringsGroup = new StringsGroup(LeonardoMessages.getString("border.totaldamage"), Arrays.asList(new String[] {
                FIELD_DIREKTSCHADEN_PAST_AND_FUTURE,
                FIELD_SCHADENZINSEN,
                FIELD_GENUGTUUNG,
                FIELD_ANWALTSKOSTEN, }));
        list.add(stringsGroup);
        
        // In this group and the next two, the trailing comma after the third token adds no
        // element, so each list holds exactly three tokens.
        stringsGroup = new StringsGroup(LeonardoMessages.getString("schaetzung.direktschaden"), Arrays.asList(new String[] {
                FIELD_DIRECT_PLUS,    
                FIELD_AKONTOZAHLUNGEN,    
                FIELD_DIREKTSCHADEN_VERBLEIBENDER_BETRAG,            
        }));
        list.add(stringsGroup);

        stringsGroup = new StringsGroup(LeonardoMessages.getString("schaetzung.regress"), Arrays.asList(new String[] {
                FIELD_TOTAL_REGRESS,    
                FIELD_AKONTOZAHLUNGEN_REGRESS,    
                FIELD_REGRESS_VERBLEIBENDER_BETRAG,              
        }));
        list.add(stringsGroup);
        
        stringsGroup = new StringsGroup(LeonardoMessages.getString("schaetzung.total"), Arrays.asList(new String[] {
                FIELD_TOTAL,    
                FIELD_TOTAL_AKONTOZAHLUNGEN,    
                FIELD_TOTAL_VERBLEIBENDER_BETRAG,             
        }));
        list.add(stringsGroup);
    }

	@Override
	public List<StringsGroup> getList() {
        // Returns the live list, not a copy, so any change a caller makes persists for later
        // callers.
        return list;
    }

	@Override
	public String getComment() {
        // null means this catalogue carries no comment text.
        return null;
    }
}

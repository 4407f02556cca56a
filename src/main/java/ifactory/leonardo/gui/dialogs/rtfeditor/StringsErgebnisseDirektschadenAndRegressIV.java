/*
 * Gathers result tags into seven groups, starting with an overview group of six tables and
 * followed by one group each for Erwerbsausfall, Rentenschaden, Haushaltschaden,
 * Betreuungsschaden, Kosten and Weiterer Schaden, in that order. Each title is a localized string
 * placed between the two bold HTML constants. Many tag literals repeat ones declared on their own
 * in the per-category classes: the Erwerbsausfall and Rentenschaden tags match
 * StringsErgebnisseErwerbsausfallIV, and the care tags match StringsErgebnisseBetreuungsschadenIV.
 * The constructor builds the list, getList returns it, and getComment returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calculation tags for RTF editor
 * 
 * 
 */
public class StringsErgebnisseDirektschadenAndRegressIV implements RtfStrings {
	/**
	 * Every title in initialize is built as HTML_BOLD_START + text + HTML_BOLD_END, so changing
	 * one constant without the other leaves the opening and closing tags unmatched.
	 */
	private static final String HTML_BOLD_END = "</b></html>"; //$NON-NLS-1$
	private static final String HTML_BOLD_START = "<html><b>"; //$NON-NLS-1$

	/* BERECHNUNG */
	
	private static final String TABLE_SCHADENERSATZ = "@table:schadenErsatz@"; //$NON-NLS-1$
	private static final String TABLE_VERBLEIBENDER_BETRAG = "@table:VerbleibenderBetrag@"; //$NON-NLS-1$
	/**
	 * This literal and TABLE_REGRESS below repeat those of StringsErgebnisseDeath but are declared
	 * separately, so editing the text in one class leaves the other unchanged.
	 */
	private static final String TABLE_DIRECT_DAMAGE = "@table:directDamage@"; //$NON-NLS-1$
	private static final String TABLE_PAST_DAMAGE = "@table:pastTotalDamages@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_DAMAGE = "@table:futureTotalDamages@"; //$NON-NLS-1$
	private static final String TABLE_REGRESS = "@table:regress@"; //$NON-NLS-1$

	/* ERWERBSAUSFALL */
	
	private static final String TABLE_ERWERBSAUSFALL_PAST_DIREKTSCHADEN = "@table:pastincomedirect@"; //$NON-NLS-1$
	/**
	 * These direct tables and the two quoted regress fields below are also declared in
	 * StringsErgebnisseErwerbsausfallIV with the same text.
	 */
	private static final String TABLE_ERWERBSAUSFALL_FUTURE_DIREKTSCHADEN = "@table:futureincomedirect@"; //$NON-NLS-1$

	private static final String FIELD_ERWERBSAUSFALL_PAST_REGRESS = "@field:quotedincomeregress.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_ERWERBSAUSFALL_FUTURE_REGRESS = "@field:quotedincomeregress.futurevalue@"; //$NON-NLS-1$

	
	/* RENTENSCHADEN */
	
	private static final String FIELD_PAST_RENTENSCHADEN_DIRECT = "@field:pastRentenschadenDirect@"; //$NON-NLS-1$
	/**
	 * Unlike the suffixed tags, these fields put past or future at the front of the name: compare
	 * pastRentenschadenDirect with quotedincomeregress.pastvalue.
	 */
	private static final String FIELD_FUTURE_RENTENSCHADEN_DIRECT = "@field:futureRentenschadenDirect@"; //$NON-NLS-1$
	private static final String FIELD_PAST_RENTENSCHADEN_REGRESS = "@field:pastRentenschadenRegress@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_RENTENSCHADEN_REGRESS = "@field:futureRentenschadenRegress@"; //$NON-NLS-1$

	
	/* HAUSHALTSCHADEN */

	private static final String TABLE_HAUSHALTSCHADEN_PAST_DIREKTSCHADEN = "@table:pasthouseholddirect@"; //$NON-NLS-1$
	private static final String TABLE_HAUSHALTSCHADEN_FUTURE_DIREKTSCHADEN = "@table:futurehouseholddirect@"; //$NON-NLS-1$

	private static final String FIELD_HAUSHALTSCHADEN_PAST_REGRESS = "@field:quotedhouseholdregress.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_HAUSHALTSCHADEN_FUTURE_REGRESS = "@field:quotedhouseholdregress.futurevalue@"; //$NON-NLS-1$

	
	/* BETREUUNGSSCHADEN */
	
	private static final String TABLE_BETREUUNGSSCHADEN_PAST_DIREKTSCHADEN = "@table:pastcaredirect@"; //$NON-NLS-1$
	/**
	 * The care direct tables and quoted care regress fields repeat the literals of
	 * StringsErgebnisseBetreuungsschadenIV.
	 */
	private static final String TABLE_BETREUUNGSSCHADEN_FUTURE_DIREKTSCHADEN = "@table:futurecaredirect@"; //$NON-NLS-1$

	private static final String FIELD_BETREUUNGSSCHADEN_PAST_REGRESS = "@field:quotedcareregress.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_BETREUUNGSSCHADEN_FUTURE_REGRESS = "@field:quotedcareregress.futurevalue@"; //$NON-NLS-1$

	
	/* KOSTEN */
	
	private static final String FIELD_KOSTEN_PAST_REGRESS = "@field:quotedcostregress.pastvalue@"; //$NON-NLS-1$
	/**
	 * The Kosten group offers only these two quoted regress fields and has no direct-damage table.
	 */
	private static final String FIELD_KOSTEN_FUTURE_REGRESS = "@field:quotedcostregress.futurevalue@"; //$NON-NLS-1$

	
	/* WEITERER SCHADEN */
	
	private static final String TABLE_PAST_WEITERER_SCHADEN = "@table:pastfurtherdamage@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_WEITERER_SCHADEN = "@table:futurefurtherdamage@"; //$NON-NLS-1$

	
	/**
	 * List of calculation groups and their strings
	 */
	private List<StringsGroup> list;
	
	/**
	 * Creates all RTF strings of calculation 
	 */
	public StringsErgebnisseDirektschadenAndRegressIV() {
		initialize();
	}

	/**
	 * Initializes the groups and their structure
	 */
	private void initialize() {
		// A new list is created here, and the seven add calls that follow fix the group order.
		list = new ArrayList<StringsGroup>();

		/* berechung */
		String title = HTML_BOLD_START + LeonardoMessages.getString("schaetzung.schadenersatz") + " - " + LeonardoMessages.getString("reporttab.uebersicht") + HTML_BOLD_END; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// This overview group is added first, so its six tables come before any category group in
		// the list.
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				TABLE_SCHADENERSATZ,
				TABLE_VERBLEIBENDER_BETRAG,
				TABLE_DIRECT_DAMAGE,
				TABLE_PAST_DAMAGE,
				TABLE_FUTURE_DAMAGE,
				TABLE_REGRESS,
        }));
		list.add(stringsGroup);
		
		/* erwerbsausfall */
		title = HTML_BOLD_START + LeonardoMessages.getString("RTFsTagsPanel.ergebnisseErwerbsausfall") + HTML_BOLD_END; //$NON-NLS-1$
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				TABLE_ERWERBSAUSFALL_PAST_DIREKTSCHADEN,
				TABLE_ERWERBSAUSFALL_FUTURE_DIREKTSCHADEN,
				FIELD_ERWERBSAUSFALL_PAST_REGRESS,
				FIELD_ERWERBSAUSFALL_FUTURE_REGRESS,
        }));
		list.add(stringsGroup);
		
		/* rentenschaden */
		title = HTML_BOLD_START + LeonardoMessages.getString("RTFsTagsPanel.ergebnisseRentenschaden") + HTML_BOLD_END; //$NON-NLS-1$
		// Here the direct pair comes before the regress pair, each past first.
		// StringsErgebnisseErwerbsausfallIV lists the same four tags with the future tag first.
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				FIELD_PAST_RENTENSCHADEN_DIRECT,
				FIELD_FUTURE_RENTENSCHADEN_DIRECT,
				FIELD_PAST_RENTENSCHADEN_REGRESS,
				FIELD_FUTURE_RENTENSCHADEN_REGRESS,
        }));
		list.add(stringsGroup);
		
		/* haushaltschaden */
		title = HTML_BOLD_START + LeonardoMessages.getString("RTFsTagsPanel.ergebnisseHaushaltschaden") + HTML_BOLD_END; //$NON-NLS-1$
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				TABLE_HAUSHALTSCHADEN_PAST_DIREKTSCHADEN,
				TABLE_HAUSHALTSCHADEN_FUTURE_DIREKTSCHADEN,
				FIELD_HAUSHALTSCHADEN_PAST_REGRESS,
				FIELD_HAUSHALTSCHADEN_FUTURE_REGRESS,
        }));
		list.add(stringsGroup);
		
		/* betreungsschaden */
		title = HTML_BOLD_START + LeonardoMessages.getString("RTFsTagsPanel.ergebnisseBetreuungsschaden") + HTML_BOLD_END; //$NON-NLS-1$
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				TABLE_BETREUUNGSSCHADEN_PAST_DIREKTSCHADEN,
				TABLE_BETREUUNGSSCHADEN_FUTURE_DIREKTSCHADEN,
				FIELD_BETREUUNGSSCHADEN_PAST_REGRESS,
				FIELD_BETREUUNGSSCHADEN_FUTURE_REGRESS,
        }));
		list.add(stringsGroup);
		
		/* kosten */
		title = HTML_BOLD_START + LeonardoMessages.getString("RTFsTagsPanel.ergebnisseKosten") + HTML_BOLD_END; //$NON-NLS-1$
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				FIELD_KOSTEN_PAST_REGRESS,
				FIELD_KOSTEN_FUTURE_REGRESS,
        }));
		list.add(stringsGroup);
		
		/* Weiterer Schaden */
		title = HTML_BOLD_START + LeonardoMessages.getString("RTFsTagsPanel.ergebnisseWeitererSchaden") + HTML_BOLD_END; //$NON-NLS-1$
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				TABLE_PAST_WEITERER_SCHADEN,
				TABLE_FUTURE_WEITERER_SCHADEN,
        }));
		// The Weiterer Schaden group is added last, so it is the final element of the list that
		// getList returns.
		list.add(stringsGroup);
	}

	@Override
	public List<StringsGroup> getList() {
		return list;
	}

	@Override
	public String getComment() {
		return null;
	}

}

/*
 * Builds three groups of tags: a past group titled by rtf.schaden.bis.rechnungstag, a future group
 * titled by border.schadenabrechnung, and a group titled by rentenschaden. The past and future
 * groups mirror each other entry by entry, with six fields, four tables and one chart each, and
 * past or .pastvalue in each tag becomes future or .futurevalue. Titles are used exactly as looked
 * up, without the bold HTML wrapping that StringsErgebnisseDirektschadenAndRegressIV adds. The
 * constructor builds the list once, getList returns it, and getComment returns null.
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
public class StringsErgebnisseErwerbsausfallIV implements RtfStrings {

	
	/* Direkte Schäden */
	
	private static final String TABLE_PAST_DIREKTSCHADEN = "@table:pastincomedirect@"; //$NON-NLS-1$
	/**
	 * Although the direct tables are declared first, both time groups list them after the detail
	 * and insurance tables.
	 */
	private static final String TABLE_FUTURE_DIREKTSCHADEN = "@table:futureincomedirect@"; //$NON-NLS-1$

	/* Betrag (zur quotenbildung) */

	private static final String FIELD_PAST_REGRESS = "@field:quotedincomeregress.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_REGRESS = "@field:quotedincomeregress.futurevalue@"; //$NON-NLS-1$

	/* Haftpflichtrechtlicher Schaden (bis Rechnungstag) */
	
	private static final String FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:incomedamage.pastvalue@"; //$NON-NLS-1$
	/**
	 * Constant names do not match the tag text one to one: this TOTAL_ANRECHENBARE constant holds
	 * incomeregress, while the UNGEDECKTER constant below holds incomedirect.
	 */
	private static final String FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:incomeregress.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_UNGEDECKTER_SCHADEN = "@field:incomedirect.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_SCHADENERSATZ = "@field:quotedincomedamage.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_DIREKTSCHADEN = "@field:quotedincomedirect.pastvalue@"; //$NON-NLS-1$

	/* Schadenberechnung (bis Rechnungstag) */
	
	private static final String TABLE_PAST_EINKOMMEN = "@table:pastincomedetail@"; //$NON-NLS-1$
	private static final String TABLE_PAST_VERSICHERUNGSLEISTUNGEN = "@table:pastincomeinsurances@"; //$NON-NLS-1$
	private static final String TABLE_PAST_REGRESS = "@table:pastincomeregress@"; //$NON-NLS-1$

	private static final String CHART_PAST_ERWERBSAUSFALL = "@chart:pastincomedamage@"; //$NON-NLS-1$

	/* Haftpflichtrechtlicher Schaden (ab Rechnungstag) */
	
	private static final String FIELD_FUTURE_INCOME_DAMAGE = "@field:incomedamage.futurevalue@"; //$NON-NLS-1$
	/**
	 * The future twin of FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN is FIELD_FUTURE_INCOME_DAMAGE
	 * just above; both hold incomedamage and differ only in the suffix.
	 */
	private static final String FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:incomeregress.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_UNGEDECKTER_SCHADEN = "@field:incomedirect.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_SCHADENERSATZ = "@field:quotedincomedamage.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_DIREKTSCHADEN = "@field:quotedincomedirect.futurevalue@"; //$NON-NLS-1$

	
	/* Schadenberechnung (ab Rechnungstag) */
	
	private static final String TABLE_FUTURE_EINKOMMEN = "@table:futureincomedetail@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_VERSICHERUNGSLEISTUNGEN = "@table:futureincomeinsurances@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_REGRESS = "@table:futureincomeregress@"; //$NON-NLS-1$

	private static final String CHART_FUTURE_ERWERBSAUSFALL = "@chart:futureincomedamage@"; //$NON-NLS-1$

	/* Rentenschaden */
	private static final String FIELD_METHOD = "@field:incomepensiondamage.method@"; //$NON-NLS-1$
	/**
	 * The rentenschaden tags have no .pastvalue or .futurevalue suffix; past and future appear
	 * inside the name or not at all, as in incomepensiondamage and pastRentenschaden.
	 */
	private static final String FIELD_TAFEL = "@field:incomepensiondamage.table@"; //$NON-NLS-1$
	private static final String FIELD_FAKTOR = "@field:incomepensiondamage.factor@"; //$NON-NLS-1$
	private static final String FIELD_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:incomepensiondamage@"; //$NON-NLS-1$
	private static final String FIELD_UNGEDECKTER_SCHADEN = "@field:incomepensiondirect@"; //$NON-NLS-1$

	/**
	 * This is the only table in the rentenschaden group and sits sixth of its thirteen entries,
	 * between the fields.
	 */
	private static final String TABLE_INCOME_PENSION_REGRESS = "@table:incomepensionregress@"; //$NON-NLS-1$

	private static final String FIELD_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:incomepensioninsurance@"; //$NON-NLS-1$
	/**
	 * StringsErgebnisseDirektschadenAndRegressIV declares these four literals too and lists them
	 * past first; here each future tag comes before its past twin.
	 */
	private static final String FIELD_FUTURE_RENTENSCHADEN_DIRECT = "@field:futureRentenschadenDirect@"; //$NON-NLS-1$
	private static final String FIELD_PAST_RENTENSCHADEN_DIRECT = "@field:pastRentenschadenDirect@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_RENTENSCHADEN_REGRESS = "@field:futureRentenschadenRegress@"; //$NON-NLS-1$
	private static final String FIELD_PAST_RENTENSCHADEN_REGRESS = "@field:pastRentenschadenRegress@"; //$NON-NLS-1$

	/**
	 * The plain totals follow the direct and regress pairs in the group, again with future before
	 * past.
	 */
	private static final String FIELD_FUTURE_RENTENSCHADEN = "@field:futureRentenschaden@"; //$NON-NLS-1$
	private static final String FIELD_PAST_RENTENSCHADEN = "@field:pastRentenschaden@"; //$NON-NLS-1$

	
	/**
	 * List of calculation groups and their strings
	 */
	private List<StringsGroup> list;
	
	/**
	 * Creates all RTF strings of calculation 
	 */
	public StringsErgebnisseErwerbsausfallIV() {
		initialize();
	}

	/**
	 * Initializes the groups and their structure
	 */
	private void initialize() {
		// Runs once from the constructor; the three add calls fix the group order as past, future,
		// rentenschaden.
		list = new ArrayList<StringsGroup>();

		/* vergangenheit */
		StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"), Arrays.asList(new String[] { //$NON-NLS-1$
				FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN,
				FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
				FIELD_PAST_UNGEDECKTER_SCHADEN,
				FIELD_PAST_SCHADENERSATZ,
				FIELD_PAST_DIREKTSCHADEN,
				FIELD_PAST_REGRESS,
				TABLE_PAST_EINKOMMEN,
				TABLE_PAST_VERSICHERUNGSLEISTUNGEN,
				TABLE_PAST_DIREKTSCHADEN,
				TABLE_PAST_REGRESS,
                CHART_PAST_ERWERBSAUSFALL, }));
		list.add(stringsGroup);

		/* zukunft */
		stringsGroup = new StringsGroup(LeonardoMessages.getString("border.schadenabrechnung"), Arrays.asList(new String[] { //$NON-NLS-1$
				FIELD_FUTURE_INCOME_DAMAGE,
				FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
				FIELD_FUTURE_UNGEDECKTER_SCHADEN,
				FIELD_FUTURE_SCHADENERSATZ,
				FIELD_FUTURE_DIREKTSCHADEN,
				FIELD_FUTURE_REGRESS,
				TABLE_FUTURE_EINKOMMEN,
				TABLE_FUTURE_VERSICHERUNGSLEISTUNGEN,
				TABLE_FUTURE_DIREKTSCHADEN,
				TABLE_FUTURE_REGRESS,
				CHART_FUTURE_ERWERBSAUSFALL, }));
		list.add(stringsGroup);

		/* rentenschaden */
		stringsGroup = new StringsGroup(LeonardoMessages.getString("rentenschaden"), Arrays.asList(new String[] { //$NON-NLS-1$
				FIELD_METHOD,
				FIELD_TAFEL,
				FIELD_FAKTOR,
				FIELD_HAFTPFLICHTRECHTLICHER_SCHADEN,
				FIELD_UNGEDECKTER_SCHADEN,
				TABLE_INCOME_PENSION_REGRESS,
				FIELD_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
				FIELD_FUTURE_RENTENSCHADEN_DIRECT,
				FIELD_PAST_RENTENSCHADEN_DIRECT,
				FIELD_FUTURE_RENTENSCHADEN_REGRESS,
				FIELD_PAST_RENTENSCHADEN_REGRESS,
				FIELD_FUTURE_RENTENSCHADEN,
				FIELD_PAST_RENTENSCHADEN, }));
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

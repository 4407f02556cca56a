/*
 * Builds two tag groups for the RTF editor: one titled by the key rtf.schaden.bis.rechnungstag
 * that holds the past-value tags, and one titled by border.schadenabrechnung that holds the
 * future-value tags. Each group mixes @field@ and @table@ tags and ends with a single @chart@ tag.
 * The constructor fills the list before any caller can reach it, and getList returns that same
 * list. Unlike StringsErgebnisseDeath, StringsErgebnisseErwerbsausfallIV and the other similar
 * classes beside it, getComment supplies localized text rather than null.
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
public class StringsErgebnisseBetreuungsschadenIV implements RtfStrings {

	/**
	 * Each past tag ends in .pastvalue and has a future twin below ending in .futurevalue. The
	 * constant names do not always echo the tag text: the TOTAL_ANRECHENBARE constant holds
	 * careregress and the UNGEDECKTER constant holds caredirect, so go by the literal.
	 */
	private static final String FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:caredamage.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:careregress.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_UNGEDECKTER_SCHADEN = "@field:caredirect.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_SCHADENERSATZ = "@field:quotedcaredamage.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_DIREKTSCHADEN = "@field:quotedcaredirect.pastvalue@"; //$NON-NLS-1$
	private static final String FIELD_PAST_REGRESS = "@field:quotedcareregress.pastvalue@"; //$NON-NLS-1$

	/**
	 * The concrete and abstract detail tables exist only on the past side, which is why the past
	 * group holds 13 entries and the future group 11.
	 */
	private static final String TABLE_PAST_CONCRETE = "@table:pastcaredetailconcrete@"; //$NON-NLS-1$
	private static final String TABLE_PAST_ABSTRAKTE_BEWERTUNG = "@table:pastcaredetailabstract@"; //$NON-NLS-1$
	private static final String TABLE_PAST_BETREUUNGSSCHADEN = "@table:pastcaredetail@"; //$NON-NLS-1$
	private static final String TABLE_PAST_VERSICHERUNGSLEISTUNGEN = "@table:pastcareinsurances@"; //$NON-NLS-1$
	private static final String TABLE_PAST_DIREKTSCHADEN = "@table:pastcaredirect@"; //$NON-NLS-1$
	private static final String TABLE_PAST_REGRESS = "@table:pastcareregress@"; //$NON-NLS-1$

	private static final String CHART_PAST_BETREUUNGSSCHADEN = "@chart:pastcaredamage@"; //$NON-NLS-1$
	
	
	private static final String FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN = "@field:caredamage.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN = "@field:careregress.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_UNGEDECKTER_SCHADEN = "@field:caredirect.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_SCHADENERSATZ = "@field:quotedcaredamage.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_DIREKTSCHADEN = "@field:quotedcaredirect.futurevalue@"; //$NON-NLS-1$
	private static final String FIELD_FUTURE_REGRESS = "@field:quotedcareregress.futurevalue@"; //$NON-NLS-1$

	private static final String TABLE_FUTURE_BETREUUNGSSCHADEN = "@table:futurecaredetail@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_VERSICHERUNGSLEISTUNGEN = "@table:futurecareinsurances@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_DIREKTSCHADEN = "@table:futurecaredirect@"; //$NON-NLS-1$
	private static final String TABLE_FUTURE_REGRESS = "@table:futurecareregress@"; //$NON-NLS-1$

	private static final String CHART_FUTURE_BETREUUNGSSCHADEN = "@chart:futurecaredamage@"; //$NON-NLS-1$

	/**
	 * List of calculation groups and their strings
	 */
	private List<StringsGroup> list;
	
	/**
	 * Creates all RTF strings of calculation 
	 */
	public StringsErgebnisseBetreuungsschadenIV() {
		initialize();
	}

	/**
	 * Initializes the groups and their structure
	 */
	private void initialize() {
		// A fresh ArrayList is assigned here; since initialize runs only from the constructor,
		// each instance builds its groups exactly once.
		list = new ArrayList<StringsGroup>();

		/* vergangenheit */
		StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"), Arrays.asList(new String[] { //$NON-NLS-1$
				FIELD_PAST_HAFTPFLICHTRECHTLICHER_SCHADEN,
				FIELD_PAST_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
				FIELD_PAST_UNGEDECKTER_SCHADEN,
				FIELD_PAST_SCHADENERSATZ,
				FIELD_PAST_DIREKTSCHADEN,
				FIELD_PAST_REGRESS,
				TABLE_PAST_CONCRETE,
				TABLE_PAST_ABSTRAKTE_BEWERTUNG,
				TABLE_PAST_BETREUUNGSSCHADEN,
				TABLE_PAST_VERSICHERUNGSLEISTUNGEN,
				TABLE_PAST_DIREKTSCHADEN, 
				TABLE_PAST_REGRESS, 
				CHART_PAST_BETREUUNGSSCHADEN, }));
		list.add(stringsGroup);

		/* zukunft */
		stringsGroup = new StringsGroup(LeonardoMessages.getString("border.schadenabrechnung"), Arrays.asList(new String[] { //$NON-NLS-1$ 
				FIELD_FUTURE_HAFTPFLICHTRECHTLICHER_SCHADEN,
				FIELD_FUTURE_TOTAL_ANRECHENBARE_VERSICHERUNGSLEISTUNGEN,
				FIELD_FUTURE_UNGEDECKTER_SCHADEN,
				FIELD_FUTURE_SCHADENERSATZ,
				FIELD_FUTURE_DIREKTSCHADEN,
				FIELD_FUTURE_REGRESS,
				TABLE_FUTURE_BETREUUNGSSCHADEN,
				TABLE_FUTURE_VERSICHERUNGSLEISTUNGEN,
				TABLE_FUTURE_DIREKTSCHADEN, 
				TABLE_FUTURE_REGRESS, 
				CHART_FUTURE_BETREUUNGSSCHADEN, }));
		// The past group was added first, so it is at index 0 and this future group at index 1.
		list.add(stringsGroup);

	}

	@Override
	public List<StringsGroup> getList() {
		return list;
	}

	@Override
	public String getComment() {
		// The text is looked up through LeonardoMessages on every call, not cached, so each call
		// returns whatever that lookup yields at that moment.
		return LeonardoMessages.getString("StringsErgebnisseBetreuungsschadenIV.comment"); //$NON-NLS-1$ 
	}

}

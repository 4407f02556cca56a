/*
 * Builds two tag groups for the liability part of this variant. The first, headed by
 * input.liability from TitlesMessages, lists the liability table, six per-category liability quota
 * fields, the Teilungsregel table, the liability reason and the regressituation field. The second,
 * headed by input.akonto from MaskNames, holds the account-payments table. initialize runs from
 * the constructor, getList returns that list and getComment returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsHaftungIV implements RtfStrings {

	private static final String TABLE_HAFTUNGSQUOTE = "@table:liability@";
	private static final String TABLE_TEILUNGSREGEL = "@table:Teilungsregel@";
	private static final String FIELD_HAFTUNGSGRUND = "@field:liabilityreason@";
	private static final String FIELD_REGRESSITUATION = "@field:regressituation@";
	private static final String TABLE_AKONTOZAHLUNGEN = "@table:accountpayments@";
	private static final String FIELD_HAFTUNGSQUOTE_ERWERBSAUSFALL = "@field:incomedamage.liability@";
	private static final String FIELD_HAFTUNGSQUOTE_HAUSHALTSCHADEN = "@field:householddamage.liability@";
	private static final String FIELD_HAFTUNGSQUOTE_BETREUUNGSCHADEN = "@field:caredamage.liability@";
	private static final String FIELD_HAFTUNGSQUOTE_KOSTEN = "@field:costdamage.liability@";
	private static final String FIELD_HAFTUNGSQUOTE_GENUGTUUNG = "@field:compensation.liability@";
	private static final String FIELD_HAFTUNGSQUOTE_ANWALTSKOSTEN = "@field:lawyertotal.liability@";
	private List<StringsGroup>list;
	
	public StringsHaftungIV(){
		initialize();
	}
	
	private void initialize() {
		list = new ArrayList<StringsGroup>();
		// This heading key is looked up in TitlesMessages, while the account-payments heading
		// below uses MaskNames.
		String title = "<html><b>"+TitlesMessages.getString("input.liability")+"</b></html>";
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_HAFTUNGSQUOTE,
				FIELD_HAFTUNGSQUOTE_ERWERBSAUSFALL,
				FIELD_HAFTUNGSQUOTE_HAUSHALTSCHADEN,
				FIELD_HAFTUNGSQUOTE_BETREUUNGSCHADEN,
				FIELD_HAFTUNGSQUOTE_KOSTEN,
				FIELD_HAFTUNGSQUOTE_GENUGTUUNG,
				FIELD_HAFTUNGSQUOTE_ANWALTSKOSTEN,
				TABLE_TEILUNGSREGEL,
				FIELD_HAFTUNGSGRUND,
				FIELD_REGRESSITUATION
		));
		list.add(stringsGroup);
		title = "<html><b>"+MaskNames.getString("input.akonto")+"</b></html>";
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_AKONTOZAHLUNGEN
		));
		list.add(stringsGroup);
	}

	public List<StringsGroup> getList() {
		return list;
	}
	
	public String getComment(){
		return null;
	}

}

/*
 * Builds two tag groups for the liability part of a death case. The first is headed by the
 * input.liability mask name and holds the liability table, the income- and household-damage quota
 * fields, the divide method and the reason field. The second, headed by input.akonto, holds the
 * account-payments table. The constructor fills the list, getList returns it and getComment
 * returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsHaftungDeath implements RtfStrings {

	private static final String TABLE_LIABILITY = "@table:liability@";
	private static final String FIELD_DIVIDE_METHOD = "@field:divide.method@";
	private static final String FIELD_LIABILITY_REASON = "@field:liability_reason@";
	private static final String TABLE_ACCOUNTPAYMENTS = "@table:accountpayments@";
	private static final String FIELD_HAFTUNGSQUOTE_ERWERBSAUSFALL = "@field:incomedamage.liability@";
	private static final String FIELD_HAFTUNGSQUOTE_HAUSHALTSCHADEN = "@field:householddamage.liability@";
	private List<StringsGroup>list;
	
	public StringsHaftungDeath(){
		initialize();
	}
	
	private void initialize() {
		list = new ArrayList<StringsGroup>();
		// The heading is wrapped inline in the same <html><b>...</b></html> markup.
		String title = "<html><b>"+MaskNames.getString("input.liability")+"</b></html>";
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_LIABILITY,
				FIELD_HAFTUNGSQUOTE_ERWERBSAUSFALL,
				FIELD_HAFTUNGSQUOTE_HAUSHALTSCHADEN,
				FIELD_DIVIDE_METHOD,
				FIELD_LIABILITY_REASON
		));
		list.add(stringsGroup);
		title = "<html><b>"+MaskNames.getString("input.akonto")+"</b></html>";
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_ACCOUNTPAYMENTS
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

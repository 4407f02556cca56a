/*
 * Builds two tag groups for the capitalisation part of this variant. The billing-day group holds
 * the interest-rate and capitalisation tables. The interest group holds the damage-interest table
 * and the fields for direct interests, account interests and interests due. The constructor fills
 * the list once; getList returns it and getComment returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsKapitalisierungIV implements RtfStrings {
	
	private static final String TABLE_ZINSFUSS = "@table:interestRate@";
	private static final String TABLE_CAPITALIZATION = "@table:capitalization@";
	private static final String TABLE_SCHADENZINSEN = "@table:schadenzinsen@";
	private static final String FIELD_TOTAL_ZINSEN = "@field:directinterests@";
	private static final String FIELD_TOTAL_ZINS_AKONTOZAHLUNGEN = "@field:accountinterests@";
	private static final String FIELD_GESCHULDETER_ZINS = "@field:interestsdue@";
	private List<StringsGroup>list;
	
	public StringsKapitalisierungIV(){
		initialize();
	}
	
	private void initialize() {
		list = new ArrayList<StringsGroup>();
		String title = "<html><b>"+MaskNames.getString("input.capitalisation.billingday")+"</b></html>";
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_ZINSFUSS,
				TABLE_CAPITALIZATION
		));
		list.add(stringsGroup);
		// Both headings come from MaskNames and are wrapped inline in HTML bold markup.
		title = "<html><b>"+MaskNames.getString("input.capitalisation.zinsen")+"</b></html>";
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_SCHADENZINSEN,
				FIELD_TOTAL_ZINSEN,
				FIELD_TOTAL_ZINS_AKONTOZAHLUNGEN,
				FIELD_GESCHULDETER_ZINS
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

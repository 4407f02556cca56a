/*
 * Provides one interest group with three field placeholders in a fixed order: direct interest,
 * interest on account payments and interest due. The list is built in the constructor and returned
 * unchanged by getList.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseZinsenIV implements RtfStrings {
	
	private static final String FIELD_TOTAL_ZINSEN = "@field:directinterests@";
	private static final String FIELD_TOTAL_ZINS_AKONTOZAHLUNGEN = "@field:accountinterests@";
	private static final String FIELD_GESCHULDETER_ZINS = "@field:interestsdue@";
	
	private List<StringsGroup> list;

	/**
	 * Konstruktor
	 */
	public StringsErgebnisseZinsenIV() {
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		list = new ArrayList<>();
		// Zinsen
		StringsGroup stringsGroup = new StringsGroup(MaskNames.getString("input.interest"),
				Arrays.asList(FIELD_TOTAL_ZINSEN,
						FIELD_TOTAL_ZINS_AKONTOZAHLUNGEN,
						FIELD_GESCHULDETER_ZINS));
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

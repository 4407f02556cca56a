/*
 * Provides one untitled group holding the single further-damage table placeholder for death cases,
 * built in the constructor and returned unchanged by getList.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseWeitererSchadenDeath implements RtfStrings {
	
	private static final String TABLE_WEITERER_SCHADEN = "@table:weitereschaden@";
	
	private List<StringsGroup> list;

	/**
	 * Konstruktor
	 */
	public StringsErgebnisseWeitererSchadenDeath() {
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		list = new ArrayList<>();
		// The group title is an empty string rather than a localized label, because this set has
		// only the one group.
		StringsGroup stringsGroup = new StringsGroup("", Arrays.asList(TABLE_WEITERER_SCHADEN));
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

/*
 * Provides two single-entry groups of further-damage table placeholders, the past table first and
 * the future table second. Both titles are looked up through LeonardoMessages, not MaskNames. The
 * list is built once in the constructor and returned as the same object by getList.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseWeitererSchadenIV implements RtfStrings {
	
	private static final String TABLE_PAST_WEITERER_SCHADEN = "@table:pastfurtherdamage@";
	private static final String TABLE_FUTURE_WEITERER_SCHADEN = "@table:futurefurtherdamage@";
	
	private List<StringsGroup> list;

	/**
	 * Konstruktor
	 */
	public StringsErgebnisseWeitererSchadenIV() {
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		list = new ArrayList<>();
		// Materiell, bis Rechnungstag
		StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("rtf.schaden.bis.rechnungstag"),
				Arrays.asList(TABLE_PAST_WEITERER_SCHADEN));
		list.add(stringsGroup);
		// Materiell ab Rechnungstag
		stringsGroup = new StringsGroup(LeonardoMessages.getString("border.schadenabrechnung"),
				Arrays.asList(TABLE_FUTURE_WEITERER_SCHADEN));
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

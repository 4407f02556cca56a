package ifactory.leonardo.gui.dialogs.rtfeditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calculation tags for RTF editor
 * 
 * 
 */
public class StringsErgebnisseAusHaushaltfuehrungDeath implements RtfStrings {

	private static final String TABLE_AUS_HAUSHALT = "@table:ausHaushalt@"; //$NON-NLS-1$
	
	/**
	 * List of calculation groups and their strings
	 */
	private List<StringsGroup> list;
	
	/**
	 * Creates all RTF strings of calculation 
	 */
	public StringsErgebnisseAusHaushaltfuehrungDeath() {
		initialize();
	}

	/**
	 * Initializes the groups and their structure
	 */
	private void initialize() {
		list = new ArrayList<StringsGroup>();

		// The only group has an empty title and does no message lookup.
		StringsGroup stringsGroup = new StringsGroup("", Arrays.asList(new String[] {
				TABLE_AUS_HAUSHALT,
        }));
		list.add(stringsGroup);
	}

	@Override
	public List<StringsGroup> getList() {
		return list;
	}

	/**
	 * This class supplies no comment text, so callers must handle null.
	 */
	@Override
	public String getComment() {
		return null;
	}

}

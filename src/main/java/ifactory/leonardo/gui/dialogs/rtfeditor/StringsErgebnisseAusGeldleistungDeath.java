/*
 * Supplies three tag groups, each holding a single @table:...@ tag, with titles looked up through
 * MaskNames. The constructor builds the list once, getList hands back that same list on every
 * call, and getComment returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calculation tags for RTF editor
 * 
 * 
 */
public class StringsErgebnisseAusGeldleistungDeath implements RtfStrings {

	private static final String TABLE_AUS_ERWERB = "@table:ausErwerb@"; //$NON-NLS-1$
	private static final String TABLE_AUS_RENTEN = "@table:ausRenten@"; //$NON-NLS-1$
	private static final String TABLE_KONKRETE_BETRAG = "@table:konkreteBetrag@"; //$NON-NLS-1$
    
	/**
	 * List of calculation groups and their strings
	 */
	private List<StringsGroup> list;
	
	/**
	 * Creates all RTF strings of calculation 
	 */
	public StringsErgebnisseAusGeldleistungDeath() {
		initialize();
	}

	/**
	 * Initializes the groups and their structure
	 */
	private void initialize() {
		list = new ArrayList<StringsGroup>();

		/* berechnung */
		StringsGroup stringsGroup = new StringsGroup(MaskNames.getString("input.damages.moneysupply.auserwerb"), Arrays.asList(new String[] {
				TABLE_AUS_ERWERB,
        }));
		// Groups are appended in the order built here, so the income table group sits at index 0,
		// then the pension and the concrete amount groups.
		list.add(stringsGroup);
		
		stringsGroup = new StringsGroup(MaskNames.getString("input.damages.moneysupply.ausrenten"), Arrays.asList(new String[] {
				TABLE_AUS_RENTEN,
        }));
		list.add(stringsGroup);
		
		stringsGroup = new StringsGroup(MaskNames.getString("input.damages.moneysupply.konkreterbetrag"), Arrays.asList(new String[] {
				TABLE_KONKRETE_BETRAG,
        }));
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

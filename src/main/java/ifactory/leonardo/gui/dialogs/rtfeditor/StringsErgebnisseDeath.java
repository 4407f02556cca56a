/*
 * Offers two groups of @table@ tags whose titles are localized text wrapped in bold HTML markup.
 * The first holds four tables under schaetzung.regresstab, the second two under
 * RTFSTagsPanel.anspruecheDerVersorgtenPerson. The constructor builds the list once, getList
 * returns it, and getComment returns null.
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
public class StringsErgebnisseDeath implements RtfStrings {

	private static final String TABLE_DIRECT_DAMAGE = "@table:directDamage@"; //$NON-NLS-1$
	private static final String TABLE_REGRESS = "@table:regress@"; //$NON-NLS-1$
	/**
	 * This tag is listed in both groups, so it shows up under each title.
	 */
	private static final String TABLE_DAMAGE_OF_PERSON = "@table:damage_of_person@"; //$NON-NLS-1$
    private static final String TABLE_DAMAGE_BY_PERSON = "@table:damage_by_person@"; //$NON-NLS-1$
	private static final String TABLE_TOTAL_DIRECT_DAMAGE_AND_REGRESS = "@table:totalDirectDamageAndRegress@"; //$NON-NLS-1$
    
	/**
	 * List of calculation groups and their strings
	 */
	private List<StringsGroup> list;
	
	/**
	 * Creates all RTF strings of calculation 
	 */
	public StringsErgebnisseDeath() {
		initialize();
	}

	/**
	 * Initializes the groups and their structure
	 */
	private void initialize() {
		list = new ArrayList<StringsGroup>();

		/* berechnung */
		String title = "<html><b>" + LeonardoMessages.getString("schaetzung.regresstab") + "</b></html>"; //$NON-NLS-1$ //$NON-NLS-2$
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
				TABLE_DIRECT_DAMAGE,
				TABLE_REGRESS,
				TABLE_TOTAL_DIRECT_DAMAGE_AND_REGRESS,
				TABLE_DAMAGE_OF_PERSON,
        }));
		list.add(stringsGroup);
		
		title = "<html><b>" + LeonardoMessages.getString("RTFSTagsPanel.anspruecheDerVersorgtenPerson") + "</b></html>";
		stringsGroup = new StringsGroup(title, Arrays.asList(new String[] {
			TABLE_DAMAGE_OF_PERSON,
			TABLE_DAMAGE_BY_PERSON,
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

/*
 * Builds a five-row, two-column RTF table of damage figures for one person. Each row pairs a
 * localized label in column 0 with a figure read from manager objects under the person's name and
 * formatted by IFStringUtils.formatLong. Rows 1 to 3 each add a wvwabzug object's value to the
 * matching quoted genugtuung value through MathUtils.addFloat. hasData recomputes these figures
 * unformatted and reports whether any is nonzero; DamageOfPersonsModel uses it to decide whether
 * to include the table. The table is read-only and has no total row.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class DamageOfPersonModel extends PersonsListModel {
	/**
	 * Used for the bezeichnung title, the "partner" check and the row 1 and hasData lookups.
	 */
	private NamedPerson person;
	/**
	 * Captured once from the person; it is the key for every getPersonalValue lookup.
	 */
	private String name;
	/**
	 * Holds only index 2, the regress row, and is returned as is by getSpecialRows.
	 */
	private ArrayList<Integer> specialRows;
	
	private static final int RTF_DIRECT_DAMAGE_INDEX = 2;
	
	@SuppressWarnings("unused")
	private static final int ATTR_NAME_COL_INDEX = 0;
	
	public DamageOfPersonModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, NamedPerson person) {
		super(columnModel, manager, null, null, null, null, false);
		name = person.getName();
		this.person = person;
		specialRows = new ArrayList<Integer>();
		specialRows.add(RTF_DIRECT_DAMAGE_INDEX);
	}

	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		return 5;
	}
	
	public void doQuery() {
	}

	/**
	 * Rows outside 0 to 4 give null.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		switch (rowIndex) {
			case 0: return getRow0Value(columnIndex);
			case 1: return getRow1Value(columnIndex);
			case 2: return getRow2Value(columnIndex);
			case 3: return getRow3Value(columnIndex);
			case 4: return getRow4Value(columnIndex);
		}
		return null;
	}
	
	private Object getRow4Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rtf.nichAnrechenbareLeistungen");
		}
		// Every column other than 0 reaches this line, so columns 1 and up all repeat the same
		// figure. This row reads the person's "damagenone" entry on the "regress" object.
		return IFStringUtils.formatLong(fManager.findObject("regress").getPersonalValue(name, "damagenone"));
	}

	private Object getRow3Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rtf.totalDirectDamageAndRegress");
		}
		// Adds the person's value on "wvwabzugtotal" to the value on the quoted total name for
		// "genugtuung". For example, 1000 and 250 give 1250 before formatting.
		return IFStringUtils.formatLong(MathUtils.addFloat(fManager.findObject("wvwabzugtotal").getPersonalValue(name), 
														fManager.findObject(Queries.getQuotedTotalName("genugtuung")).getPersonalValue(name))); //$NON-NLS-1$
	}

	private Object getRow2Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("border.regress");
		}
		// Same sum as row 3 but on the regress variants; hasData checks this figure third.
		return IFStringUtils.formatLong(MathUtils.addFloat(fManager.findObject("wvwabzugregress").getPersonalValue(name), 
														fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getPersonalValue(name))); //$NON-NLS-1$
	}

	private Object getRow1Value(int columnIndex) {
		if (columnIndex == 0) {
			return PrintMessages.getString("damage.direktschaden2");
		}
		return IFStringUtils.formatLong(MathUtils.addFloat(fManager.findObject("wvwabzugdirect").getPersonalValue(person.getName()), 
														fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalValue(name))); //$NON-NLS-1$
	}

	private Object getRow0Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden");
		}
		return IFStringUtils.formatLong(fManager.findObject("damage").getPersonalValue(name));
	}
	
	public String getTableTitle() {
		String title = (String)person.getAttribute("bezeichnung");
		// Only the person named "partner" can get the appended note; anyone else gets the
		// bezeichnung attribute unchanged.
		if (!"partner".equals(person.getName())) {
			return title;
		}
        Number wvwFix = (Number)(fManager.findObject("wvwabzugtotal").getAttribute("abzug"));
        // A missing or zero "abzug" attribute on "wvwabzugtotal" leaves the title plain. For
        // example, abzug 0.0 returns the title alone, while 500 appends the rtf.wvw.comment text.
        if (wvwFix == null || wvwFix.floatValue() == 0) {
        	return title;
        }
        return title + LeonardoMessages.getString("rtf.wvw.comment");
	}
	
	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasRTFTotalRow() {
		return false;
	}
	
	public List<Integer> getSpecialRows() {
		return specialRows;
	}
	
	public boolean hasData() {
		// wir machen das etwas rudimentär
		// wir untersuchen nur ein paar trigger-spalten. wenn in diesen !=0 ist, dann geben wir true aus
		Number x = fManager.findObject("damage").getPersonalValue(name);
		if (x != null && x.floatValue() != 0) {
			return true;
		}
		x = MathUtils.addFloat(fManager.findObject("wvwabzugdirect").getPersonalValue(person.getName()), 
				fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalValue(name));
		if (x != null && x.floatValue() != 0) {
			return true;
		}
		x = MathUtils.addFloat(fManager.findObject("wvwabzugregress").getPersonalValue(name), 
				fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getPersonalValue(name));
		if (x != null && x.floatValue() != 0) {
			return true;
		}
		x = MathUtils.addFloat(fManager.findObject("wvwabzugtotal").getPersonalValue(name), 
				fManager.findObject(Queries.getQuotedTotalName("genugtuung")).getPersonalValue(name));
		if (x != null && x.floatValue() != 0) {
			return true;
		}
		x = fManager.findObject("regress").getPersonalValue(name, "damagenone");
		if (x != null && x.floatValue() != 0) {
			return true;
		}
		return false;
	}
}

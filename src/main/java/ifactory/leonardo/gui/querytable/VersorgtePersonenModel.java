/*
 * List models for the persons who receive support, adding derived columns to the attributes read
 * by the base persons-list model. doQuery loads the supported persons from the manager and, when
 * considerHarmed is set, puts the object named "harmed" first as row 0. getValue sends age and
 * pension-start columns to helper methods that compute them from the birthdate and a reference
 * date. Those are the billing day, the accident date, the death date or the settable reference
 * date. Each helper returns null for a row index out of range, for a non-person row and when the
 * reference date lies before the birthdate.
 */
package ifactory.leonardo.gui.querytable;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description Model to populate the list in supplied persons table
 * 
 */
public class VersorgtePersonenModel extends PersonsListModel {

	/**
	 * Read only by doQuery, so setConsiderHarmed takes effect on the next reload.
	 */
	private boolean considerHarmed;
	/**
	 * Reference date for the "alterAmStichtag" column; any value that is not a Calendar leaves
	 * that column empty.
	 */
	private Object stichtag;

	public VersorgtePersonenModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String nameRoot,
			List<String> attrNames, List<Object> attrValues, boolean autoAdd) {
		// No query string is passed, because doQuery loads rows directly through
		// queryVersorgtePersonen.
		super(columnModel, manager, null, nameRoot, attrNames, attrValues, autoAdd);
	}

	

	/*
	 * updates the table contents
	 */
	public void doQuery() {

		if (!fRows.isEmpty()) {
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}

		List<NamedPerson> persons;

		persons = fManager.queryVersorgtePersonen();
		
		// A new list is built each time, so the harmed row is never added twice across reloads.
		fRows = new ArrayList<NamedObject>();
		if (considerHarmed) {
			NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
			fRows.add(harmed);
		}
		fRows.addAll(persons);
		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	/*
	 * Returns the value for the cell at columnIndex and rowIndex.
	 * 
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		String lAttrName = getAttributeName(columnIndex);
		// The derived columns are checked first; any other attribute, and the label of a
		// non-harmed row, falls through to the base model.
		if (lAttrName.equals("alterAmRt"))
			return getAlterAmRtAttributeValue(rowIndex);
		else if (lAttrName.equals("alterAmUt"))
			return getAlterAmUtAttributeValue(rowIndex);
		else if (lAttrName.equals("alterAmTt"))
			return getAlterAmTtAttributeValue(rowIndex);
		else if (lAttrName.equals("ahvAnspruchAb"))
			return getAhvAnspruchAbAttributeValue(rowIndex);
		else if (lAttrName.equals("alterAmStichtag"))
			return getAlterAmStichtagAttributeValue(rowIndex);
		
		else if(lAttrName.equals("bezeichnung")){
			NamedPerson person = (NamedPerson) fRows.get(rowIndex);
			// The harmed person's label is replaced only when the manager's case kind is 1; in
			// every other case the base value is shown.
			if ("harmed".equals(person.getName())) {
				if(person.getManager().getCaseKind() == 1)
					return getVersorgerName(person);
			}
		}
		return super.getValue(rowIndex, columnIndex);
	}

	private Object getVersorgerName(NamedPerson person) {
		String lastName = (String)person.getAttribute("lastname");
		if(lastName == null)
			lastName="";
		String firstName = (String)person.getAttribute("firstname");
		if(firstName == null)
			firstName="";
		String personName = "";
		// Sex 0 selects the "bfs.versorger" label and any other value selects "bfs.versorgerin". A
		// missing name part becomes an empty string, so a person with only a last name shows the
		// label, two spaces and the last name.
		if (person.getSex() == 0)
			personName = InputMessages.getString("bfs.versorger") + " " + firstName + " " + lastName;
		else
			personName = InputMessages.getString("bfs.versorgerin") + " " + firstName + " " + lastName;
		return personName;
	}

	/**
	 * calculates the alter am RT
	 */
	private Object getAlterAmRtAttributeValue(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			if (lObject instanceof NamedPerson) {
				NamedPerson person = (NamedPerson) lObject;
				Calendar gt = person.getBirthdate();
				// Age is measured up to the billing day returned by the manager.
				Calendar rt = fManager.getBillingday(true);
				return DateUtils.getAlterAmRtAsString(gt, rt);
			}
		}

		return null;

	}

	/**
	 * calculates the alter am UT
	 */
	private Object getAlterAmUtAttributeValue(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			if (lObject instanceof NamedPerson) {
				NamedPerson person = (NamedPerson) lObject;
				Calendar gt = person.getBirthdate();
				Calendar ut = fManager.findDate("accidentdate");
				// if an age can not be given anyway, do not try to give a too
				// big number but rather do not give one at all
				if (ut.before(gt))
					return null;
				// The accident-date age uses the same formatting helper as the billing-day age,
				// only with a different end date.
				return DateUtils.getAlterAmRtAsString(gt, ut);
			}
		}

		return null;

	}

	/**
	 * calculates the alter am TT
	 */
	private Object getAlterAmTtAttributeValue(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			if (lObject instanceof NamedPerson) {
				NamedPerson person = (NamedPerson) lObject;
				Calendar gt = person.getBirthdate();
				Calendar tt = fManager.findDate("deathdate");
				if (tt.before(gt))
					return null;
				return DateUtils.getAlterAmRtAsString(gt, tt);
			}
		}

		return null;

	}
	

	/**
	 * Age at the reference date set through setStichtag; null when no Calendar has been set or the
	 * person was born after that date.
	 */
	private Object getAlterAmStichtagAttributeValue(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			if (lObject instanceof NamedPerson) {
				NamedPerson person = (NamedPerson) lObject;
				Calendar gt = person.getBirthdate();
				if (stichtag instanceof Calendar) {
					Calendar stichtagCal = (Calendar) stichtag;
					if (stichtagCal.before(gt))
						return null;
					return DateUtils.getAlterAmRtAsString(gt, stichtagCal);
				}
			}
		}

		return null;

	}

	/**
	 * returns the date this person enters the ahv
	 */
	private Object getAhvAnspruchAbAttributeValue(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			if (lObject instanceof NamedPerson) {
				NamedPerson person = (NamedPerson) lObject;
				// Rows whose relative name starts with "child" get no pension start date.
				if(person.getRelativeName().startsWith("child"))
					return null;
				else
					return person.getAHVCalendar();
			}
		}
		return null;
	}

	/**
	 * Defines if harmed person row is to be added to the table data.
	 * 
	 * @param b
	 */
	public void setConsiderHarmed(boolean b) {
		considerHarmed = b;
	}
	
	public void setStichtag(Object stichtag) {
		this.stichtag = stichtag;
		// The rows are reloaded right away so that listeners redraw the table with ages for the
		// new reference date.
		doQuery();
	}
	

}

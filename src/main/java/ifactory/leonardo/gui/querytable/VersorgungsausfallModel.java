/*
 * Table model for the persons whose support stops within one timeline period. doQuery loads the
 * supported persons and keeps only those whose support overlaps the period. The two support-loss
 * quota columns are stored on the period under the column's attribute name followed by the
 * person's name. All other columns come from the supported-persons model.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VersorgungsausfallModel extends VersorgtePersonenModel {
	
	/**
	 * Period that supplies the supply kind, date range and timeline for filtering, and stores the
	 * quota values. When it is null, no filtering happens and the quota cells stay empty.
	 */
	private TimelinePeriod fPeriod;

	public VersorgungsausfallModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,TimelinePeriod period) {
		// No attribute filters are passed, and autoAdd is false, so the rows come only from
		// doQuery.
		super(columnModel, manager, null, null, null, false);
		fPeriod = period;
	}
	
	
	public Object getValue(int rowIndex,int columnIndex){
		if(rowIndex < 0 || rowIndex >= fRows.size())
			return null;
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName == null) {
			return null;
		}
		if(lAttrName.equals("hva-quoteversorgausfalltotalproz") || lAttrName.equals("hva-quoteversorgausfalltotal")){
			NamedPerson lPerson = (NamedPerson)fRows.get(rowIndex);
			if(fPeriod == null)
				return null;
			// For example, the column "hva-quoteversorgausfalltotal" and a person named "p1" read
			// the period attribute "hva-quoteversorgausfalltotalp1", so each person keeps a
			// separate quota per period.
			lAttrName = lAttrName + lPerson.getName();
			return fPeriod.getAttribute(lAttrName);
		}else
			return super.getValue(rowIndex, columnIndex);
	}

	@Override
	public void setValue(int rowIndex, int columnIndex, Object value) {
		if(rowIndex < 0 || rowIndex >= fRows.size())
			return;
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName == null) {
			return;
		}
		if(lAttrName.equals("hva-quoteversorgausfalltotalproz") || lAttrName.equals("hva-quoteversorgausfalltotal")){
			NamedPerson lPerson = (NamedPerson)fRows.get(rowIndex);
			if(fPeriod == null)
				return;
			lAttrName = lAttrName + lPerson.getName();
			fPeriod.setAttribute(lAttrName, value);
			// Only this one cell is reported as changed, because the value lives on the period and
			// no row object fires an event.
			fireRowChanged(new IFTableModelEvent(this, rowIndex, rowIndex,columnIndex));
		}else
			super.setValue(rowIndex, columnIndex, value);
	}

	public Object getPerson(int i) {
		return fRows.get(i);
	}
	
	public List<NamedPerson> getPersons(){
		List<NamedPerson> persons = new ArrayList<NamedPerson>();
		// Every row is cast to NamedPerson, which holds because doQuery fills fRows only from
		// queryVersorgtePersonen.
		for (NamedObject namedObject : fRows) {
			persons.add((NamedPerson)namedObject);
		}
		return persons;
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
		
		// Unlike the parent model, the harmed person is never added here, whatever considerHarmed
		// is set to.
		fRows = new ArrayList<NamedObject>(persons);
		removeOutOfRangePersons();

		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}
	
	/**
	 * Remove the persons from  the model which are not supplied by the source or the receiver.
	 * Verify the static supply non include receiver endage and source endage in the supply period, also
	 * persons whose have been dead before the from date of the time period are taken out.
	 * 
	 */
	private void removeOutOfRangePersons(){
		// Without a period there is no range to check, so every supported person stays.
		if(fPeriod == null)
			return;
		Calendar fromDate = fPeriod.getFromDate();
		Calendar toDate = fPeriod.getToDate();
		
		int size = fRows.size();
		// The loop runs from the end so that removing index i never shifts an index still to be
		// visited.
		for (int i = size - 1; i >= 0; i--) {
			NamedPerson person = (NamedPerson) fRows.get(i);
			if(!person.isPersonVersorgt(fPeriod.getSupplyKind())){
				fRows.remove(i);
				continue;
			}
			Calendar birthday = person.getBirthdate();
			Calendar startDate = null;
			if(fPeriod.getTimeline() instanceof PersonalTimeline){
				PersonalTimeline personalTimeline = (PersonalTimeline)fPeriod.getTimeline();
				Calendar endDate = personalTimeline.getPersonEndDate(person);
				startDate = personalTimeline.getPersonStartDate(person);
				// On a personal timeline, a person whose start date lies after their end date has
				// an empty period of support and is dropped.
				if(startDate != null && startDate.after(endDate)){
					fRows.remove(i);
					continue;
				}
			}
			// The later of the birthdate and the personal start date is used; if it is not before
			// the period's end date, support begins too late.
			if(startDate != null && startDate.after(birthday))
				birthday = startDate;
			if(!birthday.before(toDate))
				fRows.remove(i);
			else{
				// The support end date keeps the birth day and month and takes the year in which
				// the person reaches the supply end age. Age 0 means support runs until death, so
				// the mortal age is used instead.
				Calendar cal = (Calendar)person.getBirthdate().clone();
				int age = person.getSupplyEndage(fPeriod.getSupplyKind());
				if(age == 0){//death from tod
					Integer mortalAge = person.getMortalAge();
					try {
						int year = person.getYearForAge(mortalAge);
						cal.set(Calendar.YEAR,year);
						Date date = cal.getTime();//supose it is death by the day wee need
						// A person whose support ends on or before the period's start date is
						// dropped; when the period has no start date, nobody is dropped at this
						// step.
						if(fromDate != null && !date.after(fromDate.getTime()))
							fRows.remove(i);
					} catch (DateNotSetError e) {
						// If a date is missing, the error is logged and the person stays in the
						// list.
						IFAlert.logError(e);
					}
				}else{
					try {
						int year = person.getYearForAge(age);
						cal.set(Calendar.YEAR,year);
						Date date = cal.getTime();
						if(fromDate != null && !date.after(fromDate.getTime()))
							fRows.remove(i);
					} catch (DateNotSetError e) {
						IFAlert.logError(e);
					}
				}
			}
		}
	}

}

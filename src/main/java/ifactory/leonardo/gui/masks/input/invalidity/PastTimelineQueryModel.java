package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.Timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/** This class is derived from TimelineQueryModel and computes the subset of rows
 *  which begin in the past
 * 
 *
 */
public class PastTimelineQueryModel extends TimelineQueryModel {

	private Calendar billingDate;

	/**
	 * @param columnModel		for display information
	 * @param manager			the manager for manipulating Timeline objects
	 * @param queryString 		the query String for computing the columns
	 * @param nameRoot			the root name for the DialogMessages entries
	 * @param attrNames			a List of Strings serves as attribute names for the query conditions
	 * @param attrValues		the attribute values for the query conditions
	 * @param congruence		the default Congruence for the query conditions
	 * @param autoAdd			whether freshly created Timeline objects can be added automatically
	 * 							to the query
	 */
	public PastTimelineQueryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String queryString,
				String nameRoot, List<String> attrNames, List<Object> attrValues, String congruence, boolean autoAdd){
		super(columnModel, manager, queryString, nameRoot, attrNames, attrValues, congruence, autoAdd);
	}

	/**
	 * Needs to be overriden in order to remove rows that reach into the future.
	 * To distinguish between the dates corresponding to queries and those having no
	 * from-date defined, one has to use reflection interface (=getAttribute()) to 
	 * extract the from-date attribute.
	 */
	@Override
	public void doQuery() {
		if (fQuery == null)
			return;
		
		/** first we remove all we have in the table so far and inform any listeners
		 * because we expect that nothing will be there very soon
		 */
		if (!fRows.isEmpty()) {
			Enumeration<NamedObject> i = Collections.enumeration(fRows);
			while (i.hasMoreElements()) {
				NamedObject lRow = i.nextElement();
				if (lRow instanceof Timeline) {
					Timeline timeline = (Timeline) lRow;
					timeline.removeTimelineChangeListener(this);
				}
			}
			// This is fired while fRows still holds the old list, so the range covers the old
			// rows. Listeners are detached first so that replaced timelines stop notifying this
			// model.
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
		fRows = fManager.queryObjects(fQuery);
		removeFutureRows();
		if (!fRows.isEmpty()) {
			// Sorting happens before the add event so that listeners see the final row order.
			Collections.sort(fRows, new TimelineAndDatedFloatComparator());
			Enumeration<NamedObject> i = Collections.enumeration(fRows);
			while (i.hasMoreElements()) {
				NamedObject lRow = i.nextElement();
				if (lRow instanceof Timeline) {
					Timeline timeline = (Timeline) lRow;
					timeline.addTimelineChangeListener(this);
				}
			}
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	/**
	 * Keeps only SporadicTimeline rows whose from-date is a Calendar strictly before the billing
	 * date, and drops every other row type. Rows that have a name but no from-date first get a
	 * default date and are all reported in one alert.
	 */
	private void removeFutureRows() {
		List<NamedObject> vec = new ArrayList<NamedObject>();
		List<Object> correctedPositions = new ArrayList<>();
		Enumeration<NamedObject> i = Collections.enumeration(fRows);
		while (i.hasMoreElements()) {
			NamedObject lRow = i.nextElement();
			if (lRow instanceof SporadicTimeline) {
				SporadicTimeline sporadicTimeline = (SporadicTimeline) lRow;
				Object from = sporadicTimeline.getAttribute("fromdate");
				String id = getBezeichnung(lRow);
				// A null name also passes this test. Only a name that is empty after trimming
				// leaves the from-date unset, and such a row is then dropped.
				if (from == null && !"".equals(id)) {
					/** fill in a default date for from */
					
					ensureBillingDateIsNotNull();
					// The default from-date is one day before the billing date, so the row passes
					// the before() test below. For example, a billing date of 1 March gives 28 or
					// 29 February.
					Calendar cal = Calendar.getInstance();
					cal.setTime(billingDate.getTime());
					cal.add(Calendar.DATE, -1);
					((SporadicTimeline) lRow).setFromDate(cal);
					from = ((SporadicTimeline) lRow).getAttribute("fromdate");					
					correctedPositions.add(lRow.getAttribute("bezeichnung"));
				}
				if (from instanceof Calendar) {
					Calendar calendar = (Calendar) from;
					ensureBillingDateIsNotNull();
					if (calendar.before(billingDate))
						vec.add(lRow);
				}
			}			
		}
		fRows = vec;
		if (!correctedPositions.isEmpty()) {
		    String param1 = DialogMessages.getString(fNameRoot + ".title"); 
		    String param2 = getParam2(correctedPositions);
		    LeoAlert.showKostenDatesSet(null, param1, param2, correctedPositions.size() == 1);					
		}
	}

	/**
	 * Each name is put on its own line with a newline in front, and a null name becomes a blank.
	 */
	private String getParam2(List<Object> correctedPositions) {
		StringBuilder sb = new StringBuilder();
		for (Object correctedPosition : correctedPositions) {
			sb.append('\n').append(correctedPosition == null ? ' ' : correctedPosition.toString());
		}
		return sb.toString();
	}

	private String getBezeichnung(NamedObject lRow) {
		String id = (String) ((SporadicTimeline) lRow).getAttribute("bezeichnung");
		if (id != null)
			id = id.trim();
		return id;
	}

	/**
	 * The billing date is looked up once and reused for the life of this model.
	 */
	private void ensureBillingDateIsNotNull() {
		if (billingDate == null) {
			NamedDate lBillingDate = (NamedDate) fManager.findObject("billingdate");
			billingDate = (Calendar) lBillingDate.getValue();
		}
	}

}

/*
 * Decides whether the Erwerbsausfall data of two cases differ by comparing several periodal
 * timelines and the pension method, stopping at the first difference. It also builds a fresh
 * comparison dialog for display. Timelines are compared either on one attribute per period or on
 * each period's from and to dates. In both cases periods are paired by index after a count check.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.gui.casemanager.CompareCasesErwerbsausfallDialog;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

public class MasksComparatorErwerbsausfall extends MasksComparator {
    
	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		if (casemanagerLeft == null || casemanagerRight == null) {
			return false;
		}
		// Each of these timelines is compared only on its start value, not on its period dates.
		String[] objNamesPeriodal = new String[] { "validincome", "invalidincome", "incomedamagepercent", "rawdamageincome", "familienzulagen",
				"hypothetischeRenten", "finanzierteRenten", "rsPerYear" };
		for (int i = 0; i < objNamesPeriodal.length; i++) {
			PeriodalTimeline timelineLeft = (PeriodalTimeline) casemanagerLeft.findObject(objNamesPeriodal[i]);
			PeriodalTimeline timelineRight = (PeriodalTimeline) casemanagerRight.findObject(objNamesPeriodal[i]);
			if (isDifferentPeriods(timelineLeft, timelineRight, "startvalue")) {
				return true;
			}		
		}
		NamedObject rentenMethodLeft = casemanagerLeft.findObject("rentenmethode");
		NamedObject rentenMethodRight = casemanagerRight.findObject("rentenmethode");
        // Only the value of the pension method object is compared, not its other attributes.
        if (!sameObjects(rentenMethodLeft.getValue(), rentenMethodRight.getValue())) {
			return true;
		}
		PeriodalTimeline timelineLeft = (PeriodalTimeline) casemanagerLeft.findObject("damageincome");
		PeriodalTimeline timelineRight = (PeriodalTimeline) casemanagerRight.findObject("damageincome");
		// The damage income timeline is compared on its period dates first, then on three values
		// per period. The date check alone cannot catch changed amounts.
		if (isDifferentPeriodsDates(timelineLeft, timelineRight)) {
			return true;
		}
		if (isDifferentPeriods(timelineLeft, timelineRight, "pastartvalue")) {
			return true;
		}
		if (isDifferentPeriods(timelineLeft, timelineRight, "pstartvalue")) {
			return true;
		}
		if (isDifferentPeriods(timelineLeft, timelineRight, "realtotalvalue")) {
			return true;
		}
		timelineLeft = (PeriodalTimeline) casemanagerLeft.findObject("rs_damageincome");
		timelineRight = (PeriodalTimeline) casemanagerRight.findObject("rs_damageincome");
		// For rs_damageincome only the period dates count, so differing amounts with equal dates
		// are not reported.
		return isDifferentPeriodsDates(timelineLeft, timelineRight);
	}
		
	/**
	 * Counts the periods first, then compares the named attribute of period i on both sides. For
	 * example, periods valued 100 and 200 against 100 and 250 differ at index 1. Differing dates
	 * with equal values give false.
	 */
	private boolean isDifferentPeriods(PeriodalTimeline timelineLeft, PeriodalTimeline timelineRight, String valueName) {		
		List<TimelinePeriod> periodsLeft = timelineLeft.getPeriods();
		List<TimelinePeriod> periodsRight = timelineRight.getPeriods();
		if (periodsLeft.size() != periodsRight.size()) {
			return true;
		}
		for (int i = 0; i < periodsLeft.size(); i++) {
			Object valueLeft = timelineLeft.getPeriod(i).getAttribute(valueName);
			Object valueRight = timelineRight.getPeriod(i).getAttribute(valueName);
			if (!sameObjects(valueLeft, valueRight)) {
				return true;
			}
		}		
		return false;
	}
  
    /**
     * Compares the from date and then the to date of each index-paired period, ignoring all period
     * values.
     */
    private boolean isDifferentPeriodsDates(PeriodalTimeline timelineLeft, PeriodalTimeline timelineRight) {
        List<TimelinePeriod> periodsLeft = timelineLeft.getPeriods();
        List<TimelinePeriod> periodsRight = timelineRight.getPeriods();
        if (periodsLeft.size() != periodsRight.size()) {
            return true;
        }
        for (int i = 0; i < periodsLeft.size(); i++) {
            Object valueLeft = timelineLeft.getPeriod(i).getFromDate();
            Object valueRight = timelineRight.getPeriod(i).getFromDate();
            if (!sameObjects(valueLeft, valueRight)) {
                return true;
            }
            valueLeft = timelineLeft.getPeriod(i).getToDate();
            valueRight = timelineRight.getPeriod(i).getToDate();
            if (!sameObjects(valueLeft, valueRight)) {
                return true;
            }
        }     
        return false;
    }

	/**
	 * A new dialog is built from the given frame on each call, and only its content pane is
	 * returned.
	 */
	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name, Frame dialog) {
		CompareCasesErwerbsausfallDialog panel = new CompareCasesErwerbsausfallDialog(dialog, casemanagerLeft, casemanagerRight);
		return panel.getContentPane();
	}
    
    public class MyDialog extends JDialog {
    }
}

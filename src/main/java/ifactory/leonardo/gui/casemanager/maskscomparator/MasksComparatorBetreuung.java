/*
 * Compares the Betreuung data of two cases in stages, returning at the first difference. It checks
 * the concrete Auslagen records first, then the start values of two periodal objects, then the
 * totals of a damage object. The mask view is a panel that is built lazily and then cached.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorBetreuung extends MasksComparator {

	private static final String BETREUUNG_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.BetreuungsPanel";

	private JPanel contentPane;

	/**
	 * There is no null check here, so both cases must be non-null.
	 */
	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		if (isBetreuungConcreteAuslagenDifferent(casemanagerLeft, casemanagerRight)) {
			return true;
		}

		String[] names = new String[] { "betransatz", "betrvalid" };
		for (int i = 0; i < names.length; i++) {
			// Both named objects are compared on the same start value attribute through the
			// inherited period check.
			if (isPeriodsDifferent(casemanagerLeft, casemanagerRight, names[i], "startvalue")) {
				return true;
			}
		}
		return isPeriodsDifferent(casemanagerLeft, casemanagerRight, "damagebetr", "realabstracttotal");
	}

	/**
	 * After a count check, records are paired by position in query order. Each pair is compared on
	 * date, value and the bezeichnung attribute.
	 */
	public boolean isBetreuungConcreteAuslagenDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		List<NamedObject> betreuungLeftVec = casemanagerLeft.queryObjects(Queries.getBetreuungConcreteQuery());
		List<NamedObject> betreuungRightVec = casemanagerRight.queryObjects(Queries.getBetreuungConcreteQuery());
		if (betreuungLeftVec.size() != betreuungRightVec.size()) {
			return true;
		}
		for (int i = 0; i < betreuungLeftVec.size(); i++) {
			// Every query result is cast to DatedFloat, so a record of any other type fails with
			// ClassCastException.
			DatedFloat betreuungLeft = (DatedFloat) betreuungLeftVec.get(i);
			DatedFloat betreuungRight = (DatedFloat) betreuungRightVec.get(i);
			if (!sameObjects(betreuungLeft.getDate(), betreuungRight.getDate())) {
				return true;
			}
			if (!sameObjects(betreuungLeft.getValue(), betreuungRight.getValue())) {
				return true;
			}
			if (!sameObjects(betreuungLeft.getAttribute("bezeichnung"), betreuungRight.getAttribute("bezeichnung"))) {
				return true;
			}
		}
		return false;
	}

	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name, Frame dialog) {
		if (contentPane == null) {
			contentPane = getContentPane(casemanagerLeft, casemanagerRight, BETREUUNG_CLASS_NAME);
		}
		return contentPane;
	}
}

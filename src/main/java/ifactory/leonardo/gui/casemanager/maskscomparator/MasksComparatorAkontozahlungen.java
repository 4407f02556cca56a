/*
 * Compares the Akonto records of two cases, found by the shared Akonto query, and shows them in a
 * panel that is built lazily and then cached.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorAkontozahlungen extends MasksComparator {

	private JPanel contentPane;

	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		// A missing case on either side reports no difference.
		if (casemanagerLeft == null || casemanagerRight == null) {
			return false;
		}
		List<NamedObject> akontozahlungLeftVec = casemanagerLeft.queryObjects(Queries.getAkontoQuery());
		List<NamedObject> akontozahlungRightVec = casemanagerRight.queryObjects(Queries.getAkontoQuery());
		// Differing record counts decide at once. Otherwise records are paired by position in
		// query order, so the same records in another order count as different.
		if (akontozahlungLeftVec.size() != akontozahlungRightVec.size()) {
			return true;
		}
		// Only these four attributes are compared, and the first mismatch ends the check. Any
		// other attribute of a record is ignored.
		String[] names = { "date", "value", "congruence", "zugunsten" };
		for (int i = 0; i < akontozahlungLeftVec.size(); i++) {
			NamedObject akontoLeft = akontozahlungLeftVec.get(i);
			NamedObject akontoRight = akontozahlungRightVec.get(i);
			for (int j = 0; j < names.length; j++) {
				if (!sameObjects(akontoLeft.getAttribute(names[j]), akontoRight.getAttribute(names[j]))) {
					return true;
				}
			}
		}
		return false;
	}

	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name, Frame dialog) {
		if (contentPane == null) {
			contentPane = getContentPane(casemanagerLeft, casemanagerRight, "ifactory.leonardo.gui.masks.input.Akontozahlungen");
		}
		return contentPane;
	}
}

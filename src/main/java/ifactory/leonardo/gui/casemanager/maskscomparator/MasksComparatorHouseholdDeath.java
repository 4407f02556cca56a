/*
 * Compares the death-case household input of two cases and supplies the household death panel. The
 * checks run in this order: the persons from queryVersorgtePersonen and their household fields,
 * then the concrete household expenses, then the houseansatz and rawdamagehousehold periods, then
 * the periods of the damagehouse timeline, and last one attribute per person on that timeline. Any
 * difference ends the check.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorHouseholdDeath extends MasksComparator {

	public static final String HOUSEHOLD_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel";
	private JPanel contentPane;

	@Override
	public boolean isDataDifferent(final ObjectSpaceManager left, final ObjectSpaceManager right) {
		if ((left != null) && (right != null)) {
			List<NamedPerson> leftPersons = left.queryVersorgtePersonen();
			List<NamedPerson> rightPersons = right.queryVersorgtePersonen();

			if (leftPersons.size() != rightPersons.size()) {
				return true;
			}

			String[] attrs = {
					"checkboxhh", "bezeichnung",
					"birthdate", "startDatehh", "endagehh"
			};

			for (int i = 0; i < leftPersons.size(); i++) {
				NamedObject leftObj = leftPersons.get(i);
				NamedObject rightObj = rightPersons.get(i);
				for (String attr : attrs) {
					Object leftAttr = leftObj.getAttribute(attr);
					Object rightAttr = rightObj.getAttribute(attr);
					// An unset checkboxhh counts as false, so a null on one side and false on the
					// other are not reported as different.
					if (attr.equals("checkboxhh")) {
						if (leftAttr == null) {
							leftAttr = false;
						}
						if (rightAttr == null) {
							rightAttr = false;
						}
					}

					if (!sameObjects(leftAttr, rightAttr)) {
						return true;
					}
				}
			}

			if (isHouseholdConcreteAuslagenDifferent(left, right)) {
				return true;
			}

			if (isPeriodsDifferent(left, right, "houseansatz", "startvalue")) {
				return true;
			}

			if (isPeriodsDifferent(left, right, "rawdamagehousehold", "realabstracttotal")) {
				return true;
			}

			// Both cases must hold a "damagehouse" object of type PeriodalTimeline for these casts
			// to succeed.
			PeriodalTimeline leftIncomeTimeline = (PeriodalTimeline) left.findObject("damagehouse");
			PeriodalTimeline rightIncomeTimeline = (PeriodalTimeline) right.findObject("damagehouse");

			String[] vaAttrs = {
					"fromdate", "todate", "rawstartvalue",
					"percentstartvalue", "yearstartvalue"
			};

			for (String attr : vaAttrs) {
				if (isPeriodsDifferent(leftIncomeTimeline, rightIncomeTimeline, attr, false)) {
					return true;
				}
			}

			// Person names come only from the left list; both lists are already known to be equal
			// in length. For example, a person whose getName() returns "p1" is compared under the
			// attribute "rawpersanrechp1".
			for (NamedPerson person : leftPersons) {
				if (isPeriodsDifferent(leftIncomeTimeline, rightIncomeTimeline, "rawpersanrech" + person.getName(), false)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public Container getMaskData(ObjectSpaceManager left, ObjectSpaceManager right, String maskName, Frame frame) {
		// The panel is built on the first call and reused for every later call.
		if (contentPane == null) {
			contentPane = getContentPane(left, right, HOUSEHOLD_DEATH_CLASS_NAME);
		}
		return contentPane;
	}
}

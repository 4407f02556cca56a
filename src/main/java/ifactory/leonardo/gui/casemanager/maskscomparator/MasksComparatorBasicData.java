/*
 * Decides whether the basic data of two cases differ, and builds the dialog that shows them. The
 * left case's kind picks one of two checks: kind 0 selects the first, any other kind the second.
 * Both checks walk the harmed person, then the supported persons in list order, then a series of
 * single values, stopping at the first mismatch. They differ in the flags passed to the inherited
 * person comparison, in the extra death date of the second check, and in the order of phone and
 * civil status.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.gui.casemanager.CompareCasesBasicDataDialog;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;
import java.util.Calendar;
import java.util.List;

public class MasksComparatorBasicData extends MasksComparator {

	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		if (casemanagerLeft != null && casemanagerRight != null) {
			// Only the left case's kind is read, so two cases of different kinds are compared by
			// the left case's rules. A null case on either side yields no difference.
			if (casemanagerLeft.getCaseKind() == 0) {
				return isIvBasicDataDifferent(casemanagerLeft, casemanagerRight);
			} else {
				return isDeBasicDataDifferent(casemanagerLeft, casemanagerRight);
			}
		}
		return false;
	}

	/**
	 * Returns true at the first differing field, checked in this order: the harmed person with
	 * both flags true, the supported persons, then billing day, accident date, AHV number,
	 * reference number, marital status, phone, and the lawyer's last name and address.
	 */
	private boolean isIvBasicDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		NamedPerson leftHarmed = (NamedPerson) casemanagerLeft.findObject("harmed");
		NamedPerson rightHarmed = (NamedPerson) casemanagerRight.findObject("harmed");
		if (isNamedPersonDifferent(leftHarmed, rightHarmed, true, true))
			return true;

		List<NamedPerson> leftVersorgtePersons = casemanagerLeft.queryVersorgtePersonen();
		List<NamedPerson> rightVersorgtePersons = casemanagerRight.queryVersorgtePersonen();
		// A differing count of supported persons is a difference by itself. Equal counts are then
		// compared pair by pair in list order, so a reordered list also counts as different.
		if (leftVersorgtePersons.size() != rightVersorgtePersons.size()) {
			return true;
		}
		for (int i = 0; i < leftVersorgtePersons.size(); i++) {
			NamedPerson leftPerson = leftVersorgtePersons.get(i);
			NamedPerson rightPerson = rightVersorgtePersons.get(i);
			// Supported persons pass false as the last flag, unlike the harmed person above, which
			// passes true.
			if (isNamedPersonDifferent(leftPerson, rightPerson, true, false))
				return true;
		}

		// rente ab time
		Calendar rtLeft = casemanagerLeft.getBillingday(false);
		// Both sides read the billing day with the same false argument, so the two values are
		// taken the same way.
		Calendar rtRight = casemanagerRight.getBillingday(false);
		if (!sameObjects(rtLeft, rtRight))
			return true;
		// unfallzeitpunkt
		Object utLeft = casemanagerLeft.getValue("accidentdate");
		Object utRight = casemanagerRight.getValue("accidentdate");
		if (!sameObjects(utLeft, utRight))
			return true;
		// AHV-Nummer
		Object ahvLeft = casemanagerLeft.getValue("ahvNummer");
		Object ahvRight = casemanagerRight.getValue("ahvNummer");
		if (!sameObjects(ahvLeft, ahvRight))
			return true;
		// Case-Number
		Object refLeft = casemanagerLeft.getValue("referencenumber");
		Object refRight = casemanagerRight.getValue("referencenumber");
		if (!sameObjects(refLeft, refRight))
			return true;
		// civil status
		Integer civilStatusLeft = casemanagerLeft.findInteger("harmed.marital");
		Integer civilStatusRight = casemanagerRight.findInteger("harmed.marital");
		if (!sameObjects(civilStatusLeft, civilStatusRight))
			return true;
		// Phone is compared after marital status here. The other check compares them in reverse
		// order, which does not change the result.
		String phoneLeft = casemanagerLeft.findString("harmed.phone");
		String phoneRight = casemanagerRight.findString("harmed.phone");
		if (!sameObjects(phoneLeft, phoneRight))
			return true;

		// lawyer name
		Object lawyerNameLeft = casemanagerLeft.getValue("lawyer.lastname");
		Object lawyerNameRight = casemanagerRight.getValue("lawyer.lastname");
		if (!sameObjects(lawyerNameLeft, lawyerNameRight))
			return true;
		// lawyer address
		Object lawyerAddressLeft = casemanagerLeft.getValue("lawyer.address");
		Object lawyerAddressRight = casemanagerRight.getValue("lawyer.address");
		if (!sameObjects(lawyerAddressLeft, lawyerAddressRight))
			return true;

		return false;
	}

	/**
	 * Follows the same walk as the check above, but both person comparisons pass false as the
	 * third flag, and the death date is compared as well.
	 */
	private boolean isDeBasicDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		NamedPerson leftHarmed = (NamedPerson) casemanagerLeft.findObject("harmed");
		NamedPerson rightHarmed = (NamedPerson) casemanagerRight.findObject("harmed");
		if (isNamedPersonDifferent(leftHarmed, rightHarmed, false, true))
			return true;

		List<NamedPerson> leftVersorgtePersons = casemanagerLeft.queryVersorgtePersonen();
		List<NamedPerson> rightVersorgtePersons = casemanagerRight.queryVersorgtePersonen();
		if (leftVersorgtePersons.size() != rightVersorgtePersons.size()) {
			return true;
		}
		for (int i = 0; i < leftVersorgtePersons.size(); i++) {
			NamedPerson leftPerson = leftVersorgtePersons.get(i);
			NamedPerson rightPerson = rightVersorgtePersons.get(i);
			if (isNamedPersonDifferent(leftPerson, rightPerson, false, false))
				return true;
		}

		// rente ab time
		Calendar rtLeft = casemanagerLeft.getBillingday(false);
		Calendar rtRight = casemanagerRight.getBillingday(false);
		if (!sameObjects(rtLeft, rtRight))
			return true;
		// unfallzeitpunkt
		Object utLeft = casemanagerLeft.getValue("accidentdate");
		Object utRight = casemanagerRight.getValue("accidentdate");
		if (!sameObjects(utLeft, utRight))
			return true;

		// deathdate
		Object deathDateLeft = casemanagerLeft.getValue("deathdate");
		// Only this check compares the death date; the kind 0 check never looks at it.
		Object deathDateRight = casemanagerRight.getValue("deathdate");
		if (!sameObjects(deathDateLeft, deathDateRight))
			return true;

		// AHV-Nummer
		Object ahvLeft = casemanagerLeft.getValue("ahvNummer");
		Object ahvRight = casemanagerRight.getValue("ahvNummer");
		if (!sameObjects(ahvLeft, ahvRight))
			return true;
		// Case-Number
		Object refLeft = casemanagerLeft.getValue("referencenumber");
		Object refRight = casemanagerRight.getValue("referencenumber");
		if (!sameObjects(refLeft, refRight))
			return true;

		// phone
		String phoneLeft = casemanagerLeft.findString("harmed.phone");
		String phoneRight = casemanagerRight.findString("harmed.phone");
		if (!sameObjects(phoneLeft, phoneRight))
			return true;

		// civil status
		Integer civilStatusLeft = casemanagerLeft.findInteger("harmed.marital");
		Integer civilStatusRight = casemanagerRight.findInteger("harmed.marital");
		if (!sameObjects(civilStatusLeft, civilStatusRight))
			return true;

		// lawyer name
		Object lawyerNameLeft = casemanagerLeft.getValue("lawyer.lastname");
		Object lawyerNameRight = casemanagerRight.getValue("lawyer.lastname");
		if (!sameObjects(lawyerNameLeft, lawyerNameRight))
			return true;
		// lawyer address
		Object lawyerAddressLeft = casemanagerLeft.getValue("lawyer.address");
		Object lawyerAddressRight = casemanagerRight.getValue("lawyer.address");
		if (!sameObjects(lawyerAddressLeft, lawyerAddressRight))
			return true;

		// Reaching here means every compared field matched. Attributes not listed above are never
		// compared.
		return false;
	}

	/**
	 * Unlike the cached panels of the other comparators in this package, a new dialog is built
	 * from the given frame on each call, and only its content pane is returned.
	 */
	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name,	Frame dialog) {
		CompareCasesBasicDataDialog panel = new CompareCasesBasicDataDialog(dialog, casemanagerLeft, casemanagerRight);
		return panel.getContentPane();
	}
}

/*
 * Compares the "regressiv" insurance data of two cases through the inherited death-insurance
 * check, and shows it in a death insurance panel. The panel is built on the first getMaskData call
 * and cached, so later calls return that same panel even when other cases are passed.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorAhv extends MasksComparator {

	private static final String INSURANCE_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel";

	private JPanel contentPane;

	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		if (casemanagerLeft == null || casemanagerRight == null) {
			return false;
		}
		return isDeathInsuranceDataDifferent("regressiv", casemanagerLeft, casemanagerRight);
	}

	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name, Frame dialog) {
		if (contentPane == null) {
			contentPane = getContentPane(casemanagerLeft, casemanagerRight, INSURANCE_DEATH_CLASS_NAME, "regressiv");
		}
		return contentPane;
	}
}

/*
 * Compares the "regressbv" insurance data of two cases and shows it in an insurance panel. The
 * left case's kind picks the invalidity check and panel for kind 0, and the death ones otherwise.
 * The panel is chosen and built once, on the first getMaskData call, and reused afterwards.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorBv extends MasksComparator {

	private static final String INSURANCE_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel";
	private static final String INSURANCE_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel";

	private JPanel contentPane;

	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		if (casemanagerLeft == null || casemanagerRight == null) {
			return false;
		}
		if (casemanagerLeft.getCaseKind() == 0) {
			return isInsuranceDataDifferent("regressbv", casemanagerLeft, casemanagerRight);
		} else {
			return isDeathInsuranceDataDifferent("regressbv", casemanagerLeft, casemanagerRight);
		}
	}

	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name, Frame dialog) {
		if (contentPane == null) {
			// Unlike isDataDifferent, this has no null check, so the left case must be non-null on
			// the first call.
			if (casemanagerLeft.getCaseKind() == 0) {
				contentPane = getContentPane(casemanagerLeft, casemanagerRight, INSURANCE_CLASS_NAME, "regressbv");
			} else {
				contentPane = getContentPane(casemanagerLeft, casemanagerRight, INSURANCE_DEATH_CLASS_NAME, "regressbv");
			}
		}
		return contentPane;
	}
}

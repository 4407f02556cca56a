/*
 * Compares insurance data and supplies the matching mask under the "regressmv" key for both
 * invalidity and death cases. The choice between the two variants rests only on the left manager's
 * case kind. Kind 0 selects the invalidity helper and INSURANCE_CLASS_NAME, and any other value
 * selects the death helper and INSURANCE_DEATH_CLASS_NAME. A null manager yields no difference,
 * and the panel is built once and then cached.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorMv extends MasksComparator {

    private static final String INSURANCE_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel";
    private static final String INSURANCE_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel";

    private JPanel contentPane;

    @Override
    public boolean isDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        if ((ospaceManagerLeft != null) && (ospaceManagerRight != null)) {
            // Only the left manager's case kind is read, so both sides are assumed to be the same
            // kind of case.
            if (ospaceManagerLeft.getCaseKind() == 0) {
                return isInsuranceDataDifferent("regressmv", ospaceManagerLeft, ospaceManagerRight);
            } else {
                return isDeathInsuranceDataDifferent("regressmv", ospaceManagerLeft, ospaceManagerRight);
            }
        }
        return false;
    }

    @Override
    public Container getMaskData(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight, String maskName, Frame frame) {
        // The variant is fixed on the first call; later calls return the cached panel even if the
        // case kind has changed.
        if (contentPane == null) {
            if (ospaceManagerLeft.getCaseKind() == 0) {
                contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight, INSURANCE_CLASS_NAME,
                        "regressmv");
            } else {
                contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight, INSURANCE_DEATH_CLASS_NAME,
                        "regressmv");
            }
        }
        return contentPane;
    }

}

/*
 * Compares insurance data and supplies the matching mask under the "regressuvg" key for both
 * invalidity and death cases. The choice rests only on the left manager's case kind. Kind 0
 * selects the invalidity helper and INSURANCE_CLASS_NAME, and any other value selects the death
 * helper and INSURANCE_DEATH_CLASS_NAME. A null manager yields no difference, and the panel is
 * built once and cached.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorUvg extends MasksComparator {

    private static final String INSURANCE_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel";
    private static final String INSURANCE_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel";
    private JPanel contentPane;

    @Override
    public boolean isDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        if ((ospaceManagerLeft != null) && (ospaceManagerRight != null)) {
            // Only the left manager's case kind is consulted, so a right-hand case of another kind
            // is still compared with the left's variant.
            if (ospaceManagerLeft.getCaseKind() == 0) {
                return isInsuranceDataDifferent("regressuvg", ospaceManagerLeft, ospaceManagerRight);
            } else {
                return isDeathInsuranceDataDifferent("regressuvg", ospaceManagerLeft,
                        ospaceManagerRight);
            }
        }
        return false;
    }

    @Override
    public Container getMaskData(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight, String maskName, Frame frame) {
        // The variant is chosen on the first call only; the cached panel is returned from then on.
        if (contentPane == null) {
            if (ospaceManagerLeft.getCaseKind() == 0) {
                contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight, INSURANCE_CLASS_NAME,
                        "regressuvg");
            } else {
                contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight, INSURANCE_DEATH_CLASS_NAME,
                        "regressuvg");
            }
        }
        return contentPane;
    }

}

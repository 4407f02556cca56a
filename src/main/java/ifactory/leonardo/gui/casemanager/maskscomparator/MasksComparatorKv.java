/*
 * Compares the regresskv insurance data of two case object spaces, choosing the invalidity or
 * death variant by the first space's case kind, and lazily builds the matching panel.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorKv extends MasksComparator {
    private static final String INSURANCE_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel";
    private static final String INSURANCE_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel";
    private JPanel contentPane;

    public boolean isDataDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {
        // Either space missing means no difference is reported, before the case kind is read.
        if ((osm1 == null) || (osm2 == null)) {
            return false;
        }

        // Case kind 0 selects the invalidity comparison; any other value selects the death
        // comparison.
        if (osm1.getCaseKind() == 0) {
            return isInsuranceDataDifferent("regresskv", osm1, osm2);
        } else {
            return isDeathInsuranceDataDifferent("regresskv", osm1, osm2);
        }
    }

    public Container getMaskData(ObjectSpaceManager osm1, ObjectSpaceManager osm2, String maskName, Frame targetFrame) {
        // The case kind is checked only on the first call; after that the cached panel is returned
        // whatever the arguments.
        if (contentPane == null) {
            if (osm1.getCaseKind() == 0) {
                contentPane = getContentPane(osm1, osm2, INSURANCE_CLASS_NAME, "regresskv");
            } else {
                contentPane = getContentPane(osm1, osm2, INSURANCE_DEATH_CLASS_NAME, "regresskv");
            }
        }

        return contentPane;
    }
}

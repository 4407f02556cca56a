/*
 * Checks whether two case object spaces differ in the insurance data keyed by regressiv, and
 * lazily builds one comparison panel from the invalidity insurance panel class for that same key.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorIvahv extends MasksComparator {
    private static final String INSURANCE_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel";
    private JPanel contentPane;

    public boolean isDataDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {
        // A missing object space is reported as no difference rather than raising an error.
        if ((osm1 == null) || (osm2 == null)) {
            return false;
        }

        boolean ivahvValuesDiffer = isInsuranceDataDifferent("regressiv", osm1, osm2);
        return ivahvValuesDiffer;
    }

    public Container getMaskData(ObjectSpaceManager osm1, ObjectSpaceManager osm2, String maskName, Frame targetFrame) {
        // Created once; later calls ignore their arguments and return the cached panel.
        if (contentPane == null) {
            contentPane = getContentPane(osm1, osm2, INSURANCE_CLASS_NAME, "regressiv");
        }

        return contentPane;
    }
}

/*
 * Decides whether two case object spaces differ in their household data for invalidity cases, and
 * supplies a comparison panel built once from the household panel class name through the inherited
 * getContentPane.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JPanel;

public class MasksComparatorHouseholdIv extends MasksComparator {
    private static final String HOUSEHOLD_IV_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.HouseholdPanel";
    private JPanel contentPane;

    public boolean isDataDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {
        // The concrete expense check runs first, and a difference there returns before any period
        // is compared.
        if (isHouseholdConcreteAuslagenDifferent(osm1, osm2)) {
            return true;
        }

        // Each attribute's periods are compared on startvalue; the first that differs returns
        // true, so false needs all three to match.
        String[] objAttribs = {"houseansatz", "housevalid", "damagehouse"};
        for (String objAttrib : objAttribs) {
            if (isPeriodsDifferent(osm1, osm2, objAttrib, "startvalue")) {
                return true;
            }
        }
        return false;
    }

    public Container getMaskData(ObjectSpaceManager osm1, ObjectSpaceManager osm2, String maskName, Frame targetFrame) {
        // Built on the first call and then kept, so later calls return the same panel even with
        // other object spaces.
        if (contentPane == null) {
            contentPane = getContentPane(osm1, osm2, HOUSEHOLD_IV_CLASS_NAME);
        }

        return contentPane;
    }
}

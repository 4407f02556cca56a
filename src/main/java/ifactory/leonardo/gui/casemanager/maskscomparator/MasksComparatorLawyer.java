/*
 * Compares lawyer costs of two case object spaces, first expense entries and then fee entries,
 * each fetched with a query from Queries, and lazily builds one comparison panel from the lawyer
 * cost class.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorLawyer extends MasksComparator {
    private static final String LAWYER_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.Anwaltskosten";
    private JPanel contentPane;

    public boolean isDataDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {
        // A null space returns no difference before any query runs.
        if ((osm1 == null) || (osm2 == null)) {
            return false;
        }
        // Both spaces are queried with the same query string, so the two lists are compared entry
        // against entry.
        List<NamedObject> oc1 = osm1.queryObjects(Queries.getAnwaltsKostenAuslagenQuery());
        List<NamedObject> oc2 = osm2.queryObjects(Queries.getAnwaltsKostenAuslagenQuery());

        String[] objAttribs = {"bezeichnung", "fromdate", "todate", "value"};
        boolean isDifferentAttrs = isNamedObjectVecsDifferent(oc1, oc2, objAttribs);
        // A difference in expenses returns at once, so fees are queried only when expenses match.
        if (isDifferentAttrs) {
            return true;
        }

        oc1 = osm1.queryObjects(Queries.getAnwaltsKostenHonorarQuery());
        oc2 = osm2.queryObjects(Queries.getAnwaltsKostenHonorarQuery());

        // Fee entries drop bezeichnung and add taetigkeit, zeitaufwand and ansatz/h to the period
        // and value attributes.
        String[] objAtribs2 = {"taetigkeit", "fromdate", "todate", "value", "zeitaufwand", "ansatz/h"};
        return isNamedObjectVecsDifferent(oc1, oc2, objAtribs2);
    }

    public Container getMaskData(ObjectSpaceManager osm1, ObjectSpaceManager osm2, String maskName, Frame targetFrame) {
        // Built once and then reused, whatever object spaces later calls pass in.
        if (contentPane == null) {
            contentPane = getContentPane(osm1, osm2, LAWYER_CLASS_NAME);
        }

        return contentPane;
    }
}

/*
 * Compares past and then future cost positions of two case object spaces, both stored as
 * damagekosten objects, and lazily builds one comparison panel from the cost positions class.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorKosten extends MasksComparator {
    private static final String KOSTEN_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.Kostenpositionen";
    private JPanel contentPane;

    public boolean isDataDifferent(ObjectSpaceManager osm1, ObjectSpaceManager osm2) {
        // Past costs are the damagekosten objects of kind kostposbisher, compared on six
        // attributes by the inherited isNamedObjectVecsDifferent.
        List<NamedObject> oc1 = osm1.queryObjects("name = damagekosten ; kind = kostposbisher");
        List<NamedObject> oc2 = osm2.queryObjects("name = damagekosten ; kind = kostposbisher");

        String[] objAttribs = {"bezeichnung", "value", "date", "fromdate", "todate", "referenz"};
        boolean isDifferentPastCosts = isNamedObjectVecsDifferent(oc1, oc2, objAttribs);
        // A difference in past costs returns at once, so future costs are queried only when past
        // costs match.
        if (isDifferentPastCosts) {
            return true;
        }

        oc1 = osm1.queryObjects("name = damagekosten ; kind = kostposzukunft");
        oc2 = osm2.queryObjects("name = damagekosten ; kind = kostposzukunft");

        // Future costs use their own attribute set, with startvalue, repeat-factor and aufschub in
        // place of value, date and fromdate.
        String[] objAtribs2 = {"bezeichnung", "startvalue", "todate", "repeat-factor", "aufschub"};
        return isNamedObjectVecsDifferent(oc1, oc2, objAtribs2);
    }

    public Container getMaskData(ObjectSpaceManager osm1, ObjectSpaceManager osm2, String maskName, Frame targetFrame) {
        // Built on the first call only; later calls return the same panel.
        if (contentPane == null) {
            contentPane = getContentPane(osm1, osm2, KOSTEN_CLASS_NAME);
        }

        return contentPane;
    }
}

/*
 * Compares the property-damage position objects of two cases and provides the matching input mask
 * for display. Each side is queried with the same query string, and both result lists go to the
 * inherited isNamedObjectVecsDifferent together with four attribute names. That helper decides
 * whether the cases differ. A null manager on either side gives false, and getMaskData builds the
 * panel once and caches it.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorSachschaden extends MasksComparator {

    private static final String SACHSCHADEN_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.Sachschaden";

    private JPanel contentPane;

    @Override
    public boolean isDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        if ((ospaceManagerLeft != null) && (ospaceManagerRight != null)) {
            // The query selects objects named damagesachschaden of kind sachschadenpos; the right
            // side uses an identical query so the two lists correspond.
            List<NamedObject> leftVec = ospaceManagerLeft
                    .queryObjects("name = damagesachschaden ; kind = sachschadenpos");
            List<NamedObject> rightVec = ospaceManagerRight
                    .queryObjects("name = damagesachschaden ; kind = sachschadenpos");
            String[] attrs = new String[] { "bezeichnung", "value", "date", "referenz" };
            return isNamedObjectVecsDifferent(leftVec, rightVec, attrs);
        }
        return false;
    }

    @Override
    public Container getMaskData(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight, String maskName, Frame frame) {
        // The panel is created lazily on first request and reused afterwards.
        if (contentPane == null) {
            contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight, SACHSCHADEN_CLASS_NAME);
        }
        return contentPane;
    }

}

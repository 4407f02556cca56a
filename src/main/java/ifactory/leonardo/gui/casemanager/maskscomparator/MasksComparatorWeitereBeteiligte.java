/*
 * Decides whether two cases differ in the other-participants data and supplies that mask for
 * display. isDataDifferent checks three groups in a fixed order: insurer, insured and employer. It
 * stops at the first group that differs. Each group helper queries its objects on both sides,
 * treats a size mismatch as a difference, and compares objects by list position, attribute by
 * attribute, through the inherited sameObjects. A null manager gives false, and the panel is built
 * once and cached.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorWeitereBeteiligte extends MasksComparator {

    private static final String WEITERE_BETEILIGTE_CLASS_NAME = "ifactory.leonardo.gui.masks.input.WeitereBeteiligte";
    private JPanel contentPane;

    @Override
    public boolean isDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        if ((ospaceManagerLeft != null) && (ospaceManagerRight != null)) {
            // The later groups are only queried when the earlier ones match, so the order affects
            // only how much work is done, not the result.
            boolean isVersichererDataDifferent = isVersichererDataDifferent(ospaceManagerLeft, ospaceManagerRight);
            if (isVersichererDataDifferent) {
                return true;
            }
            boolean isVersicherterDataDifferent = isVersicherterDataDifferent(ospaceManagerLeft, ospaceManagerRight);
            if (isVersicherterDataDifferent) {
                return true;
            }
            return isArbeitgeberDataDifferent(ospaceManagerLeft, ospaceManagerRight);
        }
        return false;
    }

    private boolean isVersichererDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        // versicherer
        List<NamedObject> leftVec = ospaceManagerLeft.queryObjects(Queries.getVersichererQuery());
        List<NamedObject> rightVec = ospaceManagerRight.queryObjects(Queries.getVersichererQuery());
        // Objects are paired by index, so the equal-size check must come first or rightVec.get(i)
        // could fail; reordered but otherwise equal lists count as different.
        if (leftVec.size() != rightVec.size()) {
            return true;
        }
        String[] attrs = new String[] { "versgesellschaft", "versbranche", "versadresse",
                "versref", "verszustaendig", "verstel", "versemail" };
        // The first differing attribute ends the whole comparison with true; two empty lists yield
        // false.
        for (int i=0; i < leftVec.size(); ++i) {
            NamedObject leftObj = leftVec.get(i);
            NamedObject rightObj = rightVec.get(i);
            for (String attr : attrs) {
                Object leftAttr = leftObj.getAttribute(attr);
                Object rightAttr = rightObj.getAttribute(attr);
                if (!sameObjects(leftAttr, rightAttr))
                    return true;
            }
        }
        return false;
    }

    private boolean isVersicherterDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        List<NamedObject> leftVec = ospaceManagerLeft.queryObjects(Queries.getVersicherterQuery());
        List<NamedObject> rightVec = ospaceManagerRight.queryObjects(Queries.getVersicherterQuery());
        // The same positional pairing is used here, so the size check again guards
        // rightVec.get(i).
        if (leftVec.size() != rightVec.size()) {
            return true;
        }
        String[] attrs = new String[] { "verstname", "verstadresse", "versttel", "verstemail",
                "versthaftpfl" };
        for (int i=0; i < leftVec.size(); ++i) {
            NamedObject leftObj = leftVec.get(i);
            NamedObject rightObj = rightVec.get(i);
            for (String attr : attrs) {
                Object leftAttr = leftObj.getAttribute(attr);
                Object rightAttr = rightObj.getAttribute(attr);
                if (!sameObjects(leftAttr, rightAttr))
                    return true;
            }
        }
        return false;
    }

    private boolean isArbeitgeberDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        // Employer objects follow the same rule: a size mismatch is a difference, and otherwise
        // objects are compared pairwise by index.
        List<NamedObject> leftArbeitgeber = ospaceManagerLeft.queryObjects(Queries
                .getArbeitgeberQuery());
        List<NamedObject> rightArbeitgeber = ospaceManagerRight.queryObjects(Queries.getArbeitgeberQuery());
        if (leftArbeitgeber.size() != rightArbeitgeber.size()) {
            return true;
        }
        // The attribute names are used exactly as they are stored in the object space.
        String[] attrs = new String[] { "arbeitgeberunternehmen", "arbeitgeberbranche",
                "arbeitgeberadresse", "arbeitgeberref", "arbeitgeberzustaendig", "arbeitgetbertel", "arbeitgetberemail" };
        for (int i=0; i < leftArbeitgeber.size(); ++i) {
            NamedObject leftObj = leftArbeitgeber.get(i);
            NamedObject rightObj = rightArbeitgeber.get(i);
            for (String attr : attrs) {
                Object leftAttr = leftObj.getAttribute(attr);
                Object rightAttr = rightObj.getAttribute(attr);
                if (!sameObjects(leftAttr, rightAttr))
                    return true;
            }
        }
        return false;
    }

    @Override
    public Container getMaskData(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight, String maskName, Frame frame) {
        // The panel is created on first request and reused afterwards.
        if (contentPane == null) {
            contentPane = getContentPane(ospaceManagerLeft, ospaceManagerRight,
                    WEITERE_BETEILIGTE_CLASS_NAME);
        }
        return contentPane;
    }

}

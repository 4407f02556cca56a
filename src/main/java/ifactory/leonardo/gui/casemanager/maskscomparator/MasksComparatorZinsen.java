/*
 * Decides whether two cases differ in their interest settings and shows them in a comparison
 * dialog. Two interest objects are checked in turn, "directzins" and "zins_regressiv". For each, a
 * differing on/off flag is a difference. When the flag is on, the matching end date is compared as
 * well. When the flag is off on both sides, the date is ignored. Unlike the panel-based
 * comparators, getMaskData creates a new dialog on every call and caches nothing.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.gui.casemanager.CompareCasesZinsenDialog;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

public class MasksComparatorZinsen extends MasksComparator {

    @Override
    public boolean isDataDifferent(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight) {
        if ((ospaceManagerLeft != null) && (ospaceManagerRight != null)) {
            NamedZins lDirectZinsLeft = (NamedZins) ospaceManagerLeft.findObject("directzins");
            boolean directZinsLeftSelected = lDirectZinsLeft.getVerzinsen();
            NamedZins lDirectZinsRight = (NamedZins) ospaceManagerRight.findObject("directzins");
            boolean directZinsRightSelected = lDirectZinsRight.getVerzinsen();
            // When the flags differ, the end dates are not looked at.
            if (directZinsLeftSelected != directZinsRightSelected) {
                return true;
            }
            // The date is checked only when both sides have interest switched on, since the flags
            // are equal at this point.
            if (directZinsLeftSelected) {
                NamedDate schadenZinsBisLeft = (NamedDate) ospaceManagerLeft.findObject("schadenszins-bis");
                Object valLeft = schadenZinsBisLeft.getValue();
                NamedDate schadenZinsBisRight = (NamedDate) ospaceManagerRight
                        .findObject("schadenszins-bis");
                Object valRight = schadenZinsBisRight.getValue();
                if (!sameObjects(valLeft, valRight)) {
                    return true;
                }
            }
            NamedZins lTestZinsLeft = (NamedZins) ospaceManagerLeft.findObject("zins_regressiv");
            boolean lTestZinsLeftSelected = lTestZinsLeft.getVerzinsen();
            NamedZins lTestZinsRight = (NamedZins) ospaceManagerRight.findObject("zins_regressiv");
            boolean lTestZinsRightSelected = lTestZinsRight.getVerzinsen();
            // The regressive interest follows the same rule: a flag mismatch is reported at once,
            // and otherwise the date counts only while interest is on.
            if (lTestZinsLeftSelected != lTestZinsRightSelected) {
                return true;
            }
            if (lTestZinsLeftSelected) {
                NamedDate schadenZinsBisLeft = (NamedDate) ospaceManagerLeft.findObject("regresszins-bis");
                Object valLeft = schadenZinsBisLeft.getValue();
                NamedDate schadenZinsBisRight = (NamedDate) ospaceManagerRight
                        .findObject("regresszins-bis");
                Object valRight = schadenZinsBisRight.getValue();
                if (!sameObjects(valLeft, valRight)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public Container getMaskData(ObjectSpaceManager ospaceManagerLeft,
            ObjectSpaceManager ospaceManagerRight, String maskName, Frame frame) {
        // The frame and both managers go into a new dialog, and only its content pane is returned,
        // so maskName is not used.
        CompareCasesZinsenDialog dialog = new CompareCasesZinsenDialog(frame, ospaceManagerLeft,
                ospaceManagerRight);
        return dialog.getContentPane();
    }

}

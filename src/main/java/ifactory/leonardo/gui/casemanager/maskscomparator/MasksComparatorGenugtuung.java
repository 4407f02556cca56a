/*
 * Compares the objects of the Genugtuung query in two cases, attribute by attribute. It also
 * supplies the panel for the Genugtuung input mask, which is built once per comparator.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorGenugtuung extends MasksComparator {

  private static final String GENUGTUUNG_CLASS_NAME =
      "ifactory.leonardo.gui.masks.input.Genugtuung";

  private JPanel contentPane;

  @Override
  public boolean isDataDifferent(final ObjectSpaceManager left,
                                 final ObjectSpaceManager right) {
    // A missing case on either side counts as no difference.
    if ((left != null) && (right != null)) {
      // Entries are paired by list position, so the lists must first be equal in length, and a
      // different order shows as a difference. Each pair is checked on the four attributes below
      // until one differs.
      List<NamedObject> leftVec = left.queryObjects(Queries.getGenugtuungQuery());
      List<NamedObject> rightVec = right.queryObjects(Queries.getGenugtuungQuery());
      if (leftVec.size() != rightVec.size()) {
        return true;
      }

      String[] attrs = { "persanrech", "rawvalue",
          "aufwertung",
          "value" };

      for (int i = 0; i < leftVec.size(); i++) {
        NamedObject leftObj = leftVec.get(i);
        NamedObject rightObj = rightVec.get(i);
        for (String attr : attrs) {
          if (!sameObjects(leftObj.getAttribute(attr),
                  rightObj.getAttribute(attr))) {
            return true;
          }
        }
      }
      return false;
    }
    return false;
  }

  @Override
  public Container getMaskData(final ObjectSpaceManager left, 
                                   final ObjectSpaceManager right,
                                   final String maskName,
                                   final Frame frame) {
    // Hands off to the private overload, which caches the panel; the mask name and frame are not
    // used.
    return getContentPane(left, right);
  }

  /**
   * Builds the panel from the Genugtuung mask class on the first call and returns that same panel
   * afterwards, whatever cases are passed.
   */
  private JPanel getContentPane(ObjectSpaceManager left,
      ObjectSpaceManager right) {
    if (contentPane == null) {
      contentPane = getContentPane(left, right, GENUGTUUNG_CLASS_NAME);
    }
    return contentPane;
  }
}

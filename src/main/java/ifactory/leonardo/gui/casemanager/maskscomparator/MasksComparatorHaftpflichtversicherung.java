/*
 * Compares the objects of the Versicherter query in two cases on nine attributes. It also supplies
 * the Haftpflichtversicherung input panel, which is built once and cached.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorHaftpflichtversicherung extends MasksComparator {

	private JPanel contentPane;

	@Override
  public boolean isDataDifferent(final ObjectSpaceManager left, final ObjectSpaceManager right) {
    // A missing case on either side gives false, not a difference.
    if ((left != null) && (right != null)) {
      List<NamedObject> leftVec = left.queryObjects(Queries.getVersicherterQuery());
      List<NamedObject> rightVec = right.queryObjects(Queries.getVersicherterQuery());
      if (leftVec.size() != rightVec.size()) {
        return true;
      }

      String[] attrs = {
          "behalt", "aus", "deckung",
          "direkt", "grob", "verstname",
          "versthaftpfl", "verstquote", "verstsumme"
      };

      // Objects are paired by list position and each pair is checked attribute by attribute; the
      // first mismatch returns true.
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
	public Container getMaskData(final ObjectSpaceManager left, final ObjectSpaceManager right, final String maskName, final Frame frame) {
		// The panel is created only on the first call; later calls return it whatever the
		// arguments.
		if (contentPane == null) {
			contentPane = getContentPane(left, right, "ifactory.leonardo.gui.masks.input.Haftpflichtversicherung");
		}
		return contentPane;
	}
}

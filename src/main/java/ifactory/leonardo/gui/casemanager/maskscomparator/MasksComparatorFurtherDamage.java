/*
 * Compares the further-damage input of two cases and builds the panel that shows them side by
 * side. The left case's kind chooses the check. Kind 0 compares the invalidity further-damage
 * objects. Any other kind compares the objects of the Uebrige Kosten query. Both checks pair
 * objects by list position and stop at the first difference. getMaskData picks the input panel
 * class by the same case kind and keeps the panel it builds.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.SporadicTimeline;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorFurtherDamage extends MasksComparator {

  private static final String FURTHER_DAMAGES_CLASS_NAME =
      "ifactory.leonardo.gui.masks.input.invalidity.WeitereSchadenspositionen";

  private static final String FURTHER_DAMAGES_DEATH_CLASS_NAME =
      "ifactory.leonardo.gui.masks.input.death.WeitereSPDeathPanel";

  /**
   * Null until the first getMaskData call, then reused for every later call.
   */
  private JPanel contentPane;

  @Override
  public boolean isDataDifferent(ObjectSpaceManager left, ObjectSpaceManager right) {
    // If either case is missing there is nothing to compare, so the result is false rather than a
    // difference.
    if ((left != null) && (right != null)) {
      // case kind 0: invalidity case, otherwise death case
      if (left.getCaseKind() == 0) {
        return isIvFurtherDamageDifferent(left, right);
      }
      return isDeFurtherDamageDifferent(left, right);
    }
    return false;
  }

  /**
   * Requires equal list lengths. Then, position by position, each pair must have the same runtime
   * class and the same "bezeichnung". After that, query sums compare their result lists and
   * periodal timelines compare their periods. Because pairs are formed by index, the same objects
   * in a different order count as a difference.
   */
  private boolean isIvFurtherDamageDifferent(ObjectSpaceManager left,
      ObjectSpaceManager right) {
    List<NamedObject> leftVec = left.queryFurtherDamagesAll();
    List<NamedObject> rightVec = right.queryFurtherDamagesAll();
    if (leftVec.size() != rightVec.size()) {
      return true;
    }

    for (int i = 0; i < leftVec.size(); i++) {
      NamedObject leftObj = leftVec.get(i);
      NamedObject rightObj = rightVec.get(i);
      // This class check is what makes the later casts of rightObj to QuerySum and
      // PeriodalTimeline hold.
      if (!leftObj.getClass().equals(rightObj.getClass())) {
        return true;
      }
      if (!sameObjects(leftObj.getAttribute("bezeichnung"),
              rightObj.getAttribute("bezeichnung"))) {
        return true;
      }
      if (leftObj instanceof QuerySum querySum) {
        // On each side the sum's query is run before its results are read.
        querySum.doQuery();
        List<NamedObject> leftResults = querySum.getResults();
        ((QuerySum) rightObj).doQuery();
        List<NamedObject> rightResults = ((QuerySum) rightObj).getResults();

        if (leftResults.size() != rightResults.size()) {
          return true;
        }

        for (int j = 0; j < leftResults.size(); j++) {
          NamedObject leftResultObj = leftResults.get(j);
          NamedObject rightResultObj = rightResults.get(j);
          if (!leftResultObj.getClass().equals(rightResultObj.getClass())) {
            return true;
          }

          String[] futureDamageAttrs = {
              "bezeichnung", "startvalue",
              "todate", "repeat-factor",
              "aufschub",
              "tafelwahl"
          };

          String[] pastDamageAttrs = {
              "bezeichnung", "value",
              "date", "fromdate",
              "todate", "spezifikation"
          };
          // The attribute set follows the left result's type: future-damage fields for a
          // SporadicTimeline, past-damage fields for a DatedFloat. The right result has the same
          // class, as checked above.
          String[] attrs = null;
          if (leftResultObj instanceof SporadicTimeline) {
            attrs = futureDamageAttrs;
          } else if (leftResultObj instanceof DatedFloat) {
            attrs = pastDamageAttrs;
          }

          for (String attr : attrs) {
            if (!sameObjects(leftResultObj.getAttribute(attr),
                    rightResultObj.getAttribute(attr))) {
              return true;
            }
          }
        }
      } else if (leftObj instanceof PeriodalTimeline periodalTimeline) {
        String[] attrs = {
            "fromdate", "todate", "startvalue",
            "valgrandaymonthyear", "realtotalvalue"
        };
        for (String attr : attrs) {
          // Each of the five attributes is compared across the periods of both timelines; the
          // first attribute that differs ends the check.
          if (isPeriodsDifferent(periodalTimeline, (PeriodalTimeline) rightObj,
                  attr, false)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private boolean isDeFurtherDamageDifferent(ObjectSpaceManager left,
      ObjectSpaceManager right) {
    List<NamedObject> leftVec = left.queryObjects(Queries.getUebrigeKostenQuery());
    List<NamedObject> rightVec = right.queryObjects(Queries.getUebrigeKostenQuery());
    if (leftVec.size() != rightVec.size()) {
      return true;
    }

    // Each pair of objects is compared on these four attributes, after the lists are known to be
    // equal in length.
    String[] attrs = { "bezeichnung", "value",
        "date", "persanrech" };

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

  @Override
  public Container getMaskData(ObjectSpaceManager left,
                               ObjectSpaceManager right,
                               String maskName,
                               Frame frame) {
    // The case kind is read only when the panel is first built. Later calls return that same
    // panel, even when other cases are passed.
    if (contentPane == null) {
      if (left.getCaseKind() == 0) {
        contentPane = getContentPane(left, right, FURTHER_DAMAGES_CLASS_NAME);
      } else {
        contentPane = getContentPane(left, right, FURTHER_DAMAGES_DEATH_CLASS_NAME);
      }
    }
    return contentPane;
  }
}

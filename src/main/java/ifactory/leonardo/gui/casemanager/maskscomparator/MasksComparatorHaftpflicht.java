/*
 * Compares the liability input of two cases in a fixed order. It checks the regress text, then the
 * grund text, then the method of the first quota, then the name and quota percentage of each
 * damage. Two helpers fetch the texts and return null when the object or its value is missing. The
 * comparison stops at the first difference, and getMaskData builds the Haftpflicht input panel
 * once and reuses it.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MasksComparatorHaftpflicht extends MasksComparator {

  private JPanel contentPane;

  @Override
  public boolean isDataDifferent(final ObjectSpaceManager left,
                                 final ObjectSpaceManager right) {
    if (left != null && right != null) {
      Object addTextLeft = getRegressText(left);
      Object addTextRight = getRegressText(right);
      if (!sameObjects(addTextLeft, addTextRight)) {
        return true;
      }
      addTextLeft = getGrundText(left);
      addTextRight = getGrundText(right);
      if (!sameObjects(addTextLeft, addTextRight)) {
        return true;
      }

      // Each side must have at least one quota, because getFirst throws NoSuchElementException on
      // an empty list. Only the first quota's method is compared.
      List<NamedObject> leftQuotas = left.queryQuotas();
      List<NamedObject> rightQuotas = right.queryQuotas();
      NamedQuota leftQuota = (NamedQuota) leftQuotas.getFirst();
      NamedQuota rightQuota = (NamedQuota) rightQuotas.getFirst();
      int leftQuotaMethod = leftQuota.getMethod();
      int rightQuotaMethod = rightQuota.getMethod();
      if (leftQuotaMethod != rightQuotaMethod) {
        return true;
      }

      // Damages are paired by position. Counts must match and each pair must share a name before
      // its quotas are looked up.
      List<NamedObject> leftDamages = left.queryAllDamagesPlusGenugAndLawyer();
      List<NamedObject> rightDamages = right.queryAllDamagesPlusGenugAndLawyer();
      if (leftDamages.size() != rightDamages.size()) {
        return true;
      }

      for (int i = 0; i < leftDamages.size(); i++) {
        NamedObject leftDamage = leftDamages.get(i);
        NamedObject rightDamage = rightDamages.get(i);
        if (!sameObjects(leftDamage.getName(), rightDamage.getName())) {
          return true;
        }

        // Each damage's quota object is found under the name that Queries.getQuotaName derives
        // from the damage name. Its "quota" attribute is then compared as a Number.
        NamedObject leftQuotaObj =
            left.findObject(Queries.getQuotaName(leftDamage.getName()));
        NamedObject rightQuotaObj =
            right.findObject(Queries.getQuotaName(rightDamage.getName()));

        Number leftPercent = (Number) leftQuotaObj.getAttribute("quota");
        Number rightPercent = (Number) rightQuotaObj.getAttribute("quota");
        if (!sameObjects(leftPercent, rightPercent)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Returns the value of the "grundtext" object. It returns null when the object is absent, when
   * its value is null, or when findObject throws ObjectNotDeclaredError, so all three cases
   * compare alike.
   */
  private Object getGrundText(final ObjectSpaceManager manager) {
    Object grundText = null;
    try {
      NamedObject obj = manager.findObject("grundtext");
      if (obj != null) {
        if (obj.getValue() != null) {
          grundText = obj.getValue();
        }
      }
    } catch (ObjectNotDeclaredError e) {
      // Hier kann nichts gemacht werden
    }
    return grundText;
  }

  /**
   * Same lookup as getGrundText, but for the "regresstext" object.
   */
  private Object getRegressText(final ObjectSpaceManager manager) {
    Object regressText = null;
    try {
      NamedObject obj = manager.findObject("regresstext");
      if (obj != null) {
        if (obj.getValue() != null) {
          regressText = obj.getValue();
        }
      }
    } catch (ObjectNotDeclaredError e) {
      // Hier kann nichts gemacht werden
    }
    return regressText;
  }

  @Override
  public Container getMaskData(final ObjectSpaceManager left,
                               final ObjectSpaceManager right,
                               final String maskName,
                               final Frame frame) {
    // The panel is built on the first call and returned unchanged afterwards.
    if (contentPane == null) {
      contentPane = getContentPane(left, right, "ifactory.leonardo.gui.masks.input.Haftpflicht");
    }
    return contentPane;
  }
}

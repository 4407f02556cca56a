/*
 * Keeps a result field equal to the product of four numeric entry fields, which are laid out as "a
 * x b x c x d". Any of the four fields firing its external action triggers a recomputation. Empty
 * fields are skipped rather than treated as zero. When the product changes, it is written into the
 * result field and the year income panel that contains that field is told to recompute.
 * setResultField must be called before the first edit, because the recomputation uses both the
 * result field and its parent.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ifactory.leonardo.gui.FloatField;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeathMultiplyFourPanel extends JPanel {
   private FloatField field1;
   private FloatField field2;
   private FloatField field3;
   private FloatField field4;
   /**
    * Supplied from outside through setResultField; this panel does not add it to its own layout.
    */
   private FloatField resultField;
   /**
    * Taken from the result field's parent, so the result field must already sit inside a
    * DeathBestimmenYearIncomePanel when it is handed over.
    */
   private DeathBestimmenYearIncomePanel bestimmenYearIncomePanel;

   public DeathMultiplyFourPanel() {
      initialize();
   }

   private void initialize() {
      setLayout(new FlowLayout(FlowLayout.LEFT));
      add(getField1());
      add(new JLabel(" x "));
      add(getField2());
      add(new JLabel(" x "));
      add(getField3());
      add(new JLabel(" x "));
      add(getField4());
   }

   private FloatField getField1() {
      if (field1 == null) {
         // Each of the four fields uses the same anonymous subclass, so the normal action handling
         // runs first and the product is recomputed afterwards.
         field1 = new FloatField(false) {
            @Override
            public void fireExternalActionPerformed() {
               super.fireExternalActionPerformed();
               updateResultField();
            }
         };
         field1.setColumns(7);
      }
      return field1;
   }

   /**
    * Multiplies only the non-null values, so 2, empty, 3, 4 gives 24, and a single filled value is
    * passed through unchanged; if all four are empty the product is null.
    */
   private void updateResultField() {
      Float num1 = field1.getValue();
      Float num2 = field2.getValue();
      Float num3 = field3.getValue();
      Float num4 = field4.getValue();
      Float res = null;
      if (num1 != null) { res = num1; }
      if (num2 != null) { res = getResWhenNumIsNotNull(num2, res); }
      if (num3 != null) { res = getResWhenNumIsNotNull(num3, res); }
      if (num4 != null) { res = getResWhenNumIsNotNull(num4, res); }
      Float currentResult = resultField.getValue();
      // The result field is cleared and the parent is notified only if it held a value, so
      // repeated empty edits do not trigger recalculation.
      if (res == null) {
         if (currentResult != null) {
            resultField.setValue((Float)null);
            bestimmenYearIncomePanel.updateYearResult();
         }
      }
      else if (!res.equals(currentResult)) {
         resultField.setValue(res);
         bestimmenYearIncomePanel.updateYearResult();
      }
   }

   /**
    * A null running result means no earlier factor was present, so the current number becomes the
    * first factor instead of being multiplied.
    */
   private Float getResWhenNumIsNotNull(Float num, Float res) {
      if (res != null) {
         res = Float.valueOf(res.floatValue() * num.floatValue());
      }
      else {
         res = num;
      }
      return res;
   }

   private FloatField getField2() {
      if (field2 == null) {
         field2 = new FloatField(false) {
            @Override
            public void fireExternalActionPerformed() {
               super.fireExternalActionPerformed();
               updateResultField();
            }
         };
         field2.setColumns(7);
      }
      return field2;
   }

   private FloatField getField3() {
      if (field3 == null) {
         field3 = new FloatField(false) {
            @Override
            public void fireExternalActionPerformed() {
               super.fireExternalActionPerformed();
               updateResultField();
            }
         };
         field3.setColumns(7);
      }
      return field3;
   }

   private FloatField getField4() {
      if (field4 == null) {
         field4 = new FloatField(false) {
            @Override
            public void fireExternalActionPerformed() {
               super.fireExternalActionPerformed();
               updateResultField();
            }
         };
         field4.setColumns(7);
      }
      return field4;
   }

   /**
    * Must be called before any field fires, otherwise updateResultField fails on the null result
    * field or parent panel.
    */
   public void setResultField(FloatField resultField) {
      this.resultField = resultField;
      bestimmenYearIncomePanel = (DeathBestimmenYearIncomePanel)resultField.getParent();
   }

   public void clearFields() {
      field1.setValue((Float)null);
      field2.setValue((Float)null);
      field3.setValue((Float)null);
      field4.setValue((Float)null);
   }

   /**
    * Appends the four values in field order; updateWithFormerValues reads them back from indices 0
    * to 3, so the list passed there must start with exactly these entries.
    */
   public void fillValues(List<Object> rowValues) {
      rowValues.add(field1.getValue());
      rowValues.add(field2.getValue());
      rowValues.add(field3.getValue());
      rowValues.add(field4.getValue());
   }

   public void updateWithFormerValues(List<Object> rowValues) {
      field1.setValue(rowValues.get(0));
      field2.setValue(rowValues.get(1));
      field3.setValue(rowValues.get(2));
      field4.setValue(rowValues.get(3));
   }
}

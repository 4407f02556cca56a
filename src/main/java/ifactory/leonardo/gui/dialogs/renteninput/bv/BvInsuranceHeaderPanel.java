/*
 * Header panel holding a single button that imports or removes values for the insurance kind named
 * by insurances[0]. The button toggles between READ_MODE and REMOVE_MODE, and its label follows
 * the mode. The mode flips only when the rechner call reports success, so a failed import keeps
 * the import label. setMode lets outside code restore the mode and label, for example when values
 * already exist.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

public class BvInsuranceHeaderPanel extends JPanel
{
   public static final int READ_MODE = 1;
   public static final int REMOVE_MODE = 2;
   private static final String BV_INSURANCE_HEADER_PANEL_IMPORT = "BvInsuranceHeaderPanel.import";

   private JButton insuranceButton;

   private BvInputRechnerDialog rechner;
   private String[] insurances;

   /**
    * Starts in READ_MODE, so the button first offers the import.
    */
   private Integer mode = Integer.valueOf(READ_MODE);

   public BvInsuranceHeaderPanel(BvInputRechnerDialog rechner, String[] insurances)
   {
      this.rechner = rechner;
      this.insurances = insurances;

      setOpaque(false);
      setLayout(new BorderLayout());

      insuranceButton =
         new JButton(LeonardoMessages.getString(BV_INSURANCE_HEADER_PANEL_IMPORT));
      insuranceButton.setMargin(new Insets(0, 0, 0, 0));
      // READ_MODE runs the import and any other mode runs the removal; the mode and label change
      // only when the call returns true.
      insuranceButton.addActionListener(e -> {
         if (mode.intValue() == READ_MODE) {
            boolean imported = importInsuranceValues();
            if (imported) {
               mode = Integer.valueOf(REMOVE_MODE);
               insuranceButton.setText(LeonardoMessages.getString("BvInsuranceHeaderPanel.remove"));
            }
         } else {
            boolean removed = removeInsuranceValues();
            if (removed) {
               mode = Integer.valueOf(READ_MODE);
               insuranceButton.setText(LeonardoMessages.getString(BV_INSURANCE_HEADER_PANEL_IMPORT));
            }
         }
      });

      JPanel buttonPanel = new JPanel(new BorderLayout());
      buttonPanel.setOpaque(false);
      buttonPanel.setBorder(null);
      buttonPanel.add(insuranceButton, BorderLayout.SOUTH);
      add(buttonPanel, BorderLayout.SOUTH);

      setBorder(null);
      setCursor(Cursor.getDefaultCursor());
   }

   private boolean importInsuranceValues()
   {
      // Only the first entry is looked at, so insurances must have at least one element.
      // Unrecognised kinds return false and the mode stays as it is.
      String insurance = insurances[0];
      if ("regressiv".equals(insurance)) {
         return rechner.importIvInsurances();
      } else if ("regressuvg".equals(insurance)) {
         return rechner.importUvgMvInsurances();
      } else if ("regresskv".equals(insurance)) {
         return rechner.importKvInsurances();
      } else if ("regressother".equals(insurance)) {
         return rechner.importWeitereInsurances();
      } else {
         return false; // no import implemented for other insurances
      }
   }

   private boolean removeInsuranceValues()
   {
      String insurance = insurances[0];
      if ("regressiv".equals(insurance)) {
         // Each recognised kind passes its own fixed code to removeInsurances, matching the kinds
         // handled in importInsuranceValues.
         return rechner.removeInsurances(7);
      } else if ("regressuvg".equals(insurance)) {
         return rechner.removeInsurances(8);
      } else if ("regresskv".equals(insurance)) {
         return rechner.removeInsurances(9);
      } else if ("regressother".equals(insurance)) {
         return rechner.removeInsurances(10);
      } else {
         return false; // no removal implemented for other insurances
      }
   }

   public Integer getMode()
   {
      return mode;
   }

   /**
    * mode must not be null because intValue is called. Only REMOVE_MODE shows the remove label;
    * any other value shows the import label.
    */
   public void setMode(Integer mode)
   {
      this.mode = mode;
      insuranceButton.setText(
         mode.intValue() == REMOVE_MODE ? LeonardoMessages
            .getString("BvInsuranceHeaderPanel.remove") : LeonardoMessages
            .getString(BV_INSURANCE_HEADER_PANEL_IMPORT));
   }

}

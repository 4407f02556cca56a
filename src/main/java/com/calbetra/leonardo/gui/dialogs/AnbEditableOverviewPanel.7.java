package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fields are created lazily by their getters on first use. Overridden paint methods recolour a
 * field whenever its text differs from the value computed from the other fields.
 */
@SuppressWarnings("serial")
/** 
* hanb_overview panel for the edited version.
* 
* Fields whose value differs from the calculated default value are
* painted in a different foreground color.
*/
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

   
   private KalkulatorANB20 kalkulatorAnb20;
   private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;
   
   private IFFloatField hanbOverviewBv;
   private IFIntegerField hanbOverviewBvbetr;
   private IFIntegerField hanbOverviewMassgebenderLohnBv;
   /**
    * The same relevant income goes into both the BV and the risk premium wage fields. Both amounts
    * are recomputed only after all fields are copied, because they read the threshold, deduction
    * and min/max values set above. updateOverviewBVBetr already calls updateTotals, so the totals
    * run more than once here.
    */
   private void updateBvFieldsFromDetailsDialog(AnbBvDetailsDialog bvDetailsDialog) {
      Number einkommen = bvDetailsDialog.getEinkommenValue();
      getHanbOverviewDetailsOvervieweneinkommen().setValue(einkommen);
      
      Number eintrittsschwelle = bvDetailsDialog.getEintrittsschwelleValue();
      getHanbOverviewEintrittsschwelle().setValue(eintrittsschwelle);
      
      Number koordinationsabzug = bvDetailsDialog.getKoordinationsabzugValue();
      getHanbOverviewKoordinationsabzug().setValue(koordinationsabzug);
      
      Number minVersichertesEinkommen = bvDetailsDialog.getMinVersichertesEinkommen();
      getHanbOverviewMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
      
      Number maxVersichertesEinkommen = bvDetailsDialog.getMaxVersichertesEinkommen();
      getHanbOverviewMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
      
      boolean unlimitedSelected = bvDetailsDialog.getUnlimitedCheckBoxSelected();
      getOverviewUnlimitedCheckBox().setSelected(unlimitedSelected);
      
      Number massgebendesEinkommen = bvDetailsDialog.getMassgebendesEinkommenValue();
      getHanbOverviewMassgebenderLohnBv().setValue(massgebendesEinkommen);
      getHanbOverviewMassgebenderLohnRisikopraemie().setValue(massgebendesEinkommen);
      
      // massgebendes einkommen changed --> bvbetr changed
      updateOverviewBVBetr();
      // and the risk premium amount changed as well
      updateOverviewRisikopraemieBetr();
      
      updateTotals();
   }
   private IFFloatField getHanbOverviewBv() {
      if (hanbOverviewBv == null) {
         hanbOverviewBv = getOverviewBvIFFloatField();
         hanbOverviewBv.setName("hanb_overviewBv");
         hanbOverviewBv.setMaximumValue(100.0);
         hanbOverviewBv.setMinimumValue(0.0);
         hanbOverviewBv.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBv.setMinimumFractionDigits(3);
         hanbOverviewBv.setMaximumFractionDigits(3);
         hanbOverviewBv.setColumns(8);
         hanbOverviewBv.setEditable(false);
         hanbOverviewBv.setBackground(LeoColors.RESULTFIELD_COLOR);
         // an empty entry is reset to the default BV percentage
         hanbOverviewBv.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Only an empty entry is replaced by the default; any other text is left as
               // entered.
               if (hanbOverviewBv.getText().trim().isEmpty()) {
                  Float bvDefaultValue = kalkulatorAnb20.getDefaultBVPercent();
                  hanbOverviewBv.setValue(bvDefaultValue);
                  
                  // Setting the value from code raises no input event, so one is sent here for the
                  // panel to react as it does to a user entry.
                  inputValueChanged(new InputValueEvent(hanbOverviewBv));
               }
            }
         });
         
     
      }
      return hanbOverviewBv;
   }

   private IFFloatField getOverviewBvIFFloatField() {
      IFFloatField result = new IFFloatField() {
      
         
         public void paint(Graphics g) {
             // The default depends on the radio button: the BVG default percent, or the age-based
             // rate under the regulations. The text is parsed with Float.valueOf. If it does not
             // parse, value stays null and the field paints as non-default.
             Float bvDefaultValue = getOverviewNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : getOverviewNachReglementBvPercent();
             Float value = null;
             try {
                value = Float.valueOf(getText());
             } catch (Exception e) { }
            
             if (bvDefaultValue != null && bvDefaultValue.equals(value)) {
                // The foreground is only set when it actually changes. setForeground schedules a
                // repaint, so setting it on every paint would keep requesting repaints.
                if (!getForeground().equals(Color.BLACK)) {
                   setForeground(Color.black);
                }
             } else {
                if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                   setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
             }
             super.paint(g);
         }
      }; 
      return result;
   }

   /**
    * Recomputes the relevant BV wage from the gross, then the BV amount, which in turn updates the
    * totals.
    */
   private void updateOverviewMassgebenderBvLohn() {
      Number val = getHanbOverviewBrutto().getValue();
      val = calculateOverviewBvLohn(val);
      getHanbOverviewMassgebenderLohnBv().setValue(val);
      updateOverviewBVBetr();
   }

   /**
    * Calculates the insured BV income from the given income, using the entry threshold,
    * the coordination deduction and the min/max insured income.
    */
   private Number calculateOverviewBvLohn(Number overviewEinkommen) {
      // Example: income 50000, threshold 20000, deduction 25000, min 3000, max 60000 gives 25000.
      // Income 26000 gives the minimum 3000, because 26000 < 25000 + 3000. Income 15000 gives 0. A
      // null income, threshold or minimum also gives 0, and a null maximum means no cap. All
      // values are compared as long, so fractions are dropped.
      Number overviewEintrittsschwelle = getHanbOverviewEintrittsschwelle().getValue();
      if (overviewEinkommen != null && overviewEintrittsschwelle != null
            && getHanbOverviewMinVersichertesEinkommen().getValue() != null) {
         if (overviewEinkommen.longValue() < overviewEintrittsschwelle.longValue()) {
            return 0;
         }
         Number overviewKoordinationsabzug = getHanbOverviewKoordinationsabzug().getValue();
         if (overviewEinkommen.longValue() < overviewKoordinationsabzug.longValue()
               + getHanbOverviewMinVersichertesEinkommen().getValue().longValue()) {
            return getHanbOverviewMinVersichertesEinkommen().getValue();
         }
         Number val = overviewEinkommen.longValue() - overviewKoordinationsabzug.longValue();
         Number overviewMaxVersichertesEinkommen = getHanbOverviewMaxVersichertesEinkommen().getValue();
         if (overviewMaxVersichertesEinkommen != null
               && val.longValue() > overviewMaxVersichertesEinkommen.longValue()) {
            val = overviewMaxVersichertesEinkommen;
         }
         return val;
      }
      return 0;
   }

   private IFIntegerField getHanbOverviewMassgebenderLohnBv() {
      if (hanbOverviewMassgebenderLohnBv == null) {
         hanbOverviewMassgebenderLohnBv = getMassgebenderLohnBvIFIntegerField();
         hanbOverviewMassgebenderLohnBv.setName("hanb_overviewMassgebenderLohnBv");
         hanbOverviewMassgebenderLohnBv.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewMassgebenderLohnBv.setColumns(8);
         hanbOverviewMassgebenderLohnBv.setEditable(false);
         hanbOverviewMassgebenderLohnBv.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return hanbOverviewMassgebenderLohnBv;
   }
   
   private IFIntegerField getMassgebenderLohnBvIFIntegerField() {
      IFIntegerField result = new IFIntegerField() {
 
         public void paint(Graphics g) {
            Number val = null;
            try {
               // The expected value is recomputed from the digits of the gross text. An unparsable
               // text leaves it null, and the field then paints as non-default. In a pensioner
               // period the expected value is always 0.
               val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
               val = calculateOverviewBvLohn(val);
            } catch (Exception e) { }
            Number lohnValue = null;
            try {
               lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
            } catch (Exception e) { }
        
   
            if (kalkulatorAnb20.isRentnerPeriod()) {
               val=0;
            }
   
            if (lohnValue == null || val==null || lohnValue.longValue() != val.longValue()) {
               if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                  setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
               }
            } else {
               ensureBlackForeground();
            }
            super.paint(g);
         }
         
         private void ensureBlackForeground() {
            if (!getForeground().equals(Color.BLACK)) {
               setForeground(Color.black);
            }
         }
      };
      return result;
   }
   
   /**
    * Must use the same rule as the paint of the relevant BV wage field, so that "red" here matches
    * the colour shown. True when the shown value differs from the computed one or either is
    * unknown.
    */
   private boolean isBvLohnRed() {
      Number val = null;
      try {
         val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
         val = calculateOverviewBvLohn(val);
      } catch (Exception e) { }
      Number lohnValue = null;
      try {
         lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnBv().getText()));
      } catch (Exception e) { }
  
      if (kalkulatorAnb20.isRentnerPeriod()) {
         val=0;
      }
  
      return lohnValue == null || val==null || lohnValue.longValue() != val.longValue();
   }
   
   /**
    * This sets the calculated value of bvbetr to hanbOverviewBVbetr.
    * If the lohn or percentage input fields were not correctly set
    * the value of hanbOverviewBVbetr is set to null.
    */
   private void updateOverviewBVBetr() {
      // A null wage or percentage raises the NullPointerException caught below, and the amount is
      // cleared. Example: 25000 * 7.0 / 100 = 1750.
      try {
         Number lohn = getHanbOverviewMassgebenderLohnBv().getValue();
         Number lBV = getHanbOverviewBv().getValue();
         getHanbOverviewBvbetr().setValue(lohn.floatValue() * lBV.floatValue() / 100f);
      } catch (NullPointerException npe) {
         getHanbOverviewBvbetr().setValue(null);
      }
      updateTotals();
   }
   
   private IFIntegerField getHanbOverviewBvbetr() {
      if (hanbOverviewBvbetr == null) {
         hanbOverviewBvbetr = new IFIntegerField() {
            /** Records the real value of the BV amount. */
            public void setValue(Object value) {
               // Stores the value exactly as passed, for example the unrounded Float from
               // updateOverviewBVBetr. A non-null value that is not a Number fails this cast.
               realOverviewBvBetr = (Number) value;
               super.setValue(value);
            }
         };
         hanbOverviewBvbetr.setName("hanb_overviewBvbetr");
         hanbOverviewBvbetr.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBvbetr.setColumns(8);
         hanbOverviewBvbetr.setEditable(false);
         hanbOverviewBvbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return hanbOverviewBvbetr;
   }
   
   /**
    * Updates the total amount, the total deductions and the total percentage,
    * then the result. Does nothing while no owner frame is set.
    */
   public void updateTotals() {
      // Without an owner frame nothing is recomputed, including the result.
      if (kalkulatorAnb20.getOwnerFrame() == null) {
         return;
      }
      updateOverviewTotal();
      updateOverviewTotalAbzuege();
      updateOverviewTotalPerc();
      kalkulatorAnb20.updateErgebnis();
   }
   
   /**
    * Does the same as {@link #updateTotals()} but always forces an update of the result.
    */
   public void updateTotalsUnconditionally() {
      // Runs even without an owner frame.
      updateOverviewTotal();
      updateOverviewTotalAbzuege();
      updateOverviewTotalPerc();
      kalkulatorAnb20.updateErgebnisUnconditionally();
   }
   
   /**
    * This is used by updateTotals(). It sums up the different overview amounts
    * into the total amount.
    */
   private void updateOverviewTotal() {
      // Null amounts are skipped. If every included amount is null, the total is null rather than
      // 0. Each amount is cut to int before adding, so fractions are dropped, not rounded.
      boolean isAllesNull = true;
      Number lAhvIvEoBetr = getHanbOverviewAhvIvEoBetr().getValue();
      Number lALVBetr = getHanbOverviewAlvBetr().getValue();
      // Hidden BV and risk premium fields never contribute to the total.
      Number lBVBetr = getHanbOverviewBvbetr().isVisible() ? getHanbOverviewBvbetr().getValue() : null;
      Number lRisikopraemieBetr = getHanbOverviewRisikopraemieBetr().isVisible() ? getHanbOverviewRisikopraemieBetr().getValue() : null;
      Number lNBUBetr = getHanbOverviewNbuBetr().getValue();
      Number lUvgfBetr = getHanbOverviewUvgfBetr().getValue();
      Number lKtgBetr = getHanbOverviewKtgBetr().getValue();
      Number andereBetr = getHanbOverviewAndereBetr().getValue();
      Number lTotal = 0;

      if (lAhvIvEoBetr != null) {
         lTotal = lTotal.intValue() + lAhvIvEoBetr.intValue();
         isAllesNull = false;
      }
      boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
      // alv not added if "independent" rb selected
      if (!getOverviewIndependentRadioButton().isSelected() && !rentnerPeriod && lALVBetr != null) {
         lTotal = lTotal.intValue() + lALVBetr.intValue();
         isAllesNull = false;
      }
      if (!rentnerPeriod && lBVBetr != null) {
         lTotal = lTotal.intValue() + lBVBetr.intValue();
         isAllesNull = false;
      }
      if (!rentnerPeriod && lRisikopraemieBetr != null) {   
         lTotal = lTotal.intValue() + lRisikopraemieBetr.intValue();
         isAllesNull = false;
      }      
      if ( lKtgBetr != null) {
         lTotal = lTotal.intValue() + lKtgBetr.intValue();
         isAllesNull = false;
      }
      if (!getOverviewIndependentRadioButton().isSelected() && lNBUBetr != null) {
         lTotal = lTotal.intValue() + lNBUBetr.intValue();
         isAllesNull = false;
      }
      if (getOverviewIndependentRadioButton().isSelected() && lUvgfBetr != null) {
         lTotal = lTotal.intValue() + lUvgfBetr.intValue();
         isAllesNull = false;
      }
      if (andereBetr != null) {
         lTotal = lTotal.intValue() + andereBetr.intValue();
         isAllesNull = false;

      }
      setValueInHanbOverviewTotalbetr(isAllesNull, lTotal);
   }
   
   /**
    * Sets the total amount, or null if all inputs were null.
    * 
    * @param isAllesNull      Indicates if all inputs are set to null or not.
    * @param lTotal           The summed total.
    */
   private void setValueInHanbOverviewTotalbetr(boolean isAllesNull, Number lTotal) {
      getHanbOverviewTotalbetr().setValue(isAllesNull ? null :  lTotal);
   }
   
   private IFFloatField hanbOverviewRisikopraemie;
   private IFFloatField getHanbOverviewRisikopraemie() {
      if (hanbOverviewRisikopraemie == null) {
         hanbOverviewRisikopraemie = new IFFloatField();
         hanbOverviewRisikopraemie.setName("hanb_overviewRisikopraemie");
         hanbOverviewRisikopraemie.setMaximumValue(100.0);
         hanbOverviewRisikopraemie.setMinimumValue(0.0);
         hanbOverviewRisikopraemie.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewRisikopraemie.setMinimumFractionDigits(3);
         hanbOverviewRisikopraemie.setMaximumFractionDigits(3);
         hanbOverviewRisikopraemie.setColumns(8);
     
      }
      return hanbOverviewRisikopraemie;
   }    
   private IFIntegerField hanbOverviewRisikopraemieBetr;
   private IFIntegerField getHanbOverviewRisikopraemieBetr() {
      if (hanbOverviewRisikopraemieBetr == null) {
         hanbOverviewRisikopraemieBetr = new IFIntegerField() {
            /** Records the real value of the Risikopraemie amount. */
            public void setValue(Object value) {
               realOverviewRisikopraemieBetr = (Number) value;
               super.setValue(value);
            }
         };
         hanbOverviewRisikopraemieBetr.setName("hanb_overviewRisikopraemieBetrr");
         hanbOverviewRisikopraemieBetr.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewRisikopraemieBetr.setColumns(8);
      }
      return hanbOverviewRisikopraemieBetr;
   }
   
   private IFIntegerField hanbOverviewTotalbetr;
   private IFIntegerField getHanbOverviewTotalbetr() {
      if (hanbOverviewTotalbetr == null) {
         hanbOverviewTotalbetr = new IFIntegerField();
         hanbOverviewTotalbetr.setName("hanb_overviewTotalbetr");
         hanbOverviewTotalbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
         hanbOverviewTotalbetr.setEditable(false);
         hanbOverviewTotalbetr.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewTotalbetr.setColumns(8);
      }
      return hanbOverviewTotalbetr;
   }
   
   /**
    * Sums the total amount and the Berufsauslagen.
    * Sets the result in TotalAbzuege.
    */
   private void updateOverviewTotalAbzuege() {
      // If one side is null, the other side is taken as it is. If both are null, the deductions
      // are null.
      Number total = getHanbOverviewTotalbetr().getValue();
      Number berufsauslagen = getHanbOverviewBerufsauslagen().getValue();
      
      if (berufsauslagen == null) {
         getHanbOverviewTotalAbzuege().setValue(total);
      }
      else if (total == null) {
         getHanbOverviewTotalAbzuege().setValue(berufsauslagen);
      }
      else {
         int totalAbzuege = total.intValue() + berufsauslagen.intValue();
         getHanbOverviewTotalAbzuege().setValue(totalAbzuege);
      }
   }
   
   private IFIntegerField hanbOverviewBerufsauslagen;
   
   private IFIntegerField getHanbOverviewBerufsauslagen() {
      if (hanbOverviewBerufsauslagen == null) {
         hanbOverviewBerufsauslagen = getOverviewBerufsauslagenIFIntegerField();
         hanbOverviewBerufsauslagen.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBerufsauslagen.setColumns(8);
      }
      return hanbOverviewBerufsauslagen;
   }
   
   private IFIntegerField getOverviewBerufsauslagenIFIntegerField() {
      IFIntegerField result = new IFIntegerField() {
         public void paint(Graphics g) {
      
            Long defaultValue = getOverviewCalculatedBerufsauslagenBetrag();
            Long value = null;
            try {
               value = Long.valueOf(KalkulatorANB20.extractDigits(getText()));
            } catch (Exception e) { }
           
            if (defaultValue != null && defaultValue.equals(value)) {
               if (!getForeground().equals(Color.BLACK)) {
                  setForeground(Color.black);
               }
            } else {
               if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                  setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
               }
            }
            super.paint(g);
         }

         /** Records the real value of Berufsauslagen. */
         public void setValue(Object value) {
            realOverviewBerufsauslagenBetr = (Number) value;
            super.setValue(value);
         }
      };
      return result;
   }
   
   private Long getOverviewCalculatedBerufsauslagenBetrag() {
      try {
         Number lBrutto = getHanbOverviewBrutto().getValue();
         Number lPercent = getHanbOverviewBerufsauslagenGrad().getValue();
         // Example: gross 80000 at 3.000 % gives 2400. Either input being null yields null, and
         // the Berufsauslagen field then paints as non-default.
         return Math.round(lBrutto.floatValue() * lPercent.floatValue() / 100d);
      }
      catch (NullPointerException e) {
         return null;
      }
   }
   
   private IFFloatField hanbOverviewBerufsauslagenGrad;
   
   private IFFloatField getHanbOverviewBerufsauslagenGrad() {
      if (hanbOverviewBerufsauslagenGrad == null) {
         hanbOverviewBerufsauslagenGrad = new IFFloatField();
         hanbOverviewBerufsauslagenGrad.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBerufsauslagenGrad.setColumns(8);
         hanbOverviewBerufsauslagenGrad.setMaximumValue(100.0);
         hanbOverviewBerufsauslagenGrad.setMinimumValue(0.0);
         hanbOverviewBerufsauslagenGrad.setMinimumFractionDigits(3);
         hanbOverviewBerufsauslagenGrad.setMaximumFractionDigits(3);           
      }
      return hanbOverviewBerufsauslagenGrad;
   }
   
   
   
   
   private IFIntegerField hanbOverviewTotalAbzuege;
   
   private IFIntegerField getHanbOverviewTotalAbzuege() {
      if (hanbOverviewTotalAbzuege == null) {
         hanbOverviewTotalAbzuege = new IFIntegerField();
         hanbOverviewTotalAbzuege.setName("hanb_overviewTotalproz");
         hanbOverviewTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
         hanbOverviewTotalAbzuege.setEditable(false);
         hanbOverviewTotalAbzuege.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewTotalAbzuege.setColumns(8);
      }
      return hanbOverviewTotalAbzuege;
   }
   
   private void updateOverviewTotalPerc() {

      try {
         double brutto = getHanbOverviewBrutto().getValue().doubleValue();
         double totalAbzuege = getHanbOverviewTotalAbzuege().getValue().doubleValue();

         // A gross of 0 or less gives 0 % instead of dividing by it. Otherwise, for example, 12000
         // deductions on 80000 gross give 15.0, clamped to 0..100. A null gross or deduction total
         // clears the percentage.
         if (brutto <= 0) {
            overviewRealProz = 0f;
            getHanbOverviewTotalproz().setValue(overviewRealProz);
         } else {
            overviewRealProz = (float)Math.min(100.0, totalAbzuege * 100 / brutto);
            overviewRealProz = Math.max(0f, overviewRealProz.floatValue());
            getHanbOverviewTotalproz().setValue(overviewRealProz);
         }
      }
      catch (NullPointerException npe) {
         overviewRealProz = null;
         getHanbOverviewTotalproz().setValue(null);
      }
   }
   
   private Number overviewRealProz;
   private IFFloatField hanbOverviewTotalproz;
   private IFFloatField getHanbOverviewTotalproz() {
      if (hanbOverviewTotalproz == null) {
         hanbOverviewTotalproz = new IFFloatField() {
            public void setValue(Object value) {
               // clamp percentage values to 0..100
               if (value instanceof Number) {
                  double val = ((Number) value).doubleValue();
                  if (val < 0.0)
                     value = Double.valueOf(0.0);
                  else if (val > 100.0) value = Double.valueOf(100.0);
               }
               super.setValue(value);
            }
         };
         hanbOverviewTotalproz.setName("hanb_overviewTotalproz");
         hanbOverviewTotalproz.setBackground(LeoColors.RESULTFIELD_COLOR);
         hanbOverviewTotalproz.setEditable(false);
         hanbOverviewTotalproz.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewTotalproz.setColumns(8);

      }
      return hanbOverviewTotalproz;
   }
   /**
    * Get the reglements value of this object
    *
    * @return  The reglements value
    */
   private Float getOverviewNachReglementBvPercent() {
      // Picks the age bracket rate from column 2 of the contribution table, rows 0 to 3. Returns
      // null when the period has no start date or no table model is set, and the BV field then
      // paints as non-default.
      NamedPerson lPerson = (NamedPerson)kalkulatorAnb20.getModel().getValueContainer("harmed");
      int lSex = (Integer) ((NamedInteger)lPerson.getField("sex")).getValue();
      
      Calendar birthCal = lPerson.getBirthdate();
      
      Calendar lDate = kalkulatorAnb20.getPeriod().getFromDate();
      if (lDate == null) {
         return null;
      }
      if (overviewBeitragssaetzeTableModel == null) {
         return null;
      }
      
      // roughly approximate
      int years = lDate.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
      if (years<25) {
         return Float.valueOf(0);
      } else if (years<35) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(0, 2);
      } else if (years<45) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(1, 2);
      } else if (years<55) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(2, 2);
      } else if (lSex == 0 && years<=65) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(3, 2);
      } else if (lSex == 1 && years<=64) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(3, 2);
      } else {
         return Float.valueOf(0);
      }
   }
   private JLabel overviewBvPercentLabel;

   private JLabel getOverviewBvPercentLabel() {
      if (overviewBvPercentLabel == null) {
         overviewBvPercentLabel = new JLabel("%");

      }
      return overviewBvPercentLabel;
   }
   
   /**
    * These hold the values as last passed to the setValue overrides of the matching fields, before
    * any display formatting.
    */
   private Number realOverviewBvBetr;
   private Number realOverviewRisikopraemieBetr;
   private Number realOverviewBerufsauslagenBetr;
   
}

package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel for the contributions on the valid income. For each contribution, a salary base, a
 * percentage and an amount are kept consistent. The amount is salary times percent / 100, and the
 * percentage is amount * 100 / salary.
 */
public class  AnbValidenEinkommen extends JPanel implements InputValueListener
{
   
   private KalkulatorANB20 kalkulatorAnb20;
   private AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel;
   
   private Number validMaxKoordinierterLohnNachReglementValue;
   
   private JLabel validTotalBetragLabel;
   
   private IFLine jValidLine;
   
   /**
    * True only while load() copies stored period values into the fields.
    */
   private boolean loading;
   
   /**
    * Berechnet den Prozentsatz "Andere" aus Betrag und massgebendem Lohn neu
    */
   private void updateValidAndere()
   {
      // A null amount makes floatValue throw, and that case is caught as an empty percentage. For
      // example, amount 500 on salary 10000 gives 5%.
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnAndere()
               .getValue();
         Number lAndereBetr = (Number) getHanbValidAndereBetr().getValue();
         // A salary of 0 or null gives no percentage instead of a division by zero.
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidAndere().setValue(
                  (lAndereBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidAndere().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidAndere().setValue(null);
      }
   }
   
   /**
    * Berechnet den KTG-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidKtgBetr()
   {
      // Null salary or percentage is caught and clears the amount. For example, 80000 at 5.3%
      // gives 4240. The result is computed in float precision.
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnKtg()
               .getValue();
         Number lKtg = (Number) getHanbValidKtg().getValue();
         getHanbValidKtgBetr().setValue(
               lBrutto.floatValue() * lKtg.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidKtgBetr().setValue(null);
      }
   }
   
   /**
    * Berechnet den NBU-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidNbuBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnNbu().getValue();
         Number lNBU = (Number) getHanbValidNbu().getValue();
         getHanbValidNbuBetr().setValue(
               lBrutto.floatValue() * lNBU.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidNbuBetr().setValue(null);
      }
   }
   
   /**
    * Berechnet den UVGF-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidUvgfBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnUvgf()
               .getValue();
         Number lUvgf = (Number) getHanbValidUvgf().getValue();
         getHanbValidUvgfBetr().setValue(
               lBrutto.floatValue() * lUvgf.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidUvgfBetr().setValue(null);
      }
   }
   
   /**
    * Berechnet den KTG-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidKtg()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnKtg().getValue();
         Number lKtgBetr = (Number) getHanbValidKtgBetr().getValue();
         // Zero or null salary clears the percentage. For example, amount 1200 on 60000 gives 2%.
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidKtg().setValue(
                  (lKtgBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidKtg().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidKtg().setValue(null);
      }
   }

   /**
    * Berechnet den ALV-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidALVBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnAlv().getValue();
         Number lALV = (Number) getHanbValidAlv().getValue();
         getHanbValidAlvBetr().setValue(
               lBrutto.floatValue() * lALV.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidAlvBetr().setValue(null);
      }
   }
   
   /**
    * Berechnet den NBU-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidNbu()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnNbu().getValue();
         Number lNBUBetr = (Number) getHanbValidNbuBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidNbu().setValue(
                  (lNBUBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidNbu().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidNbu().setValue(null);
      }
   }
   
   /**
    * Berechnet den UVGF-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidUvgf()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnUvgf().getValue();
         Number lUvgfBetr = (Number) getHanbValidUvgfBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidUvgf().setValue(
                  (lUvgfBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidUvgf().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidUvgf().setValue(null);
      }
   }
   
   private void updateValidAhvIvEo()
   {
      try
      {
         Number lohn = (Number) getHanbValidMassgebenderLohnAhvIvEo().getValue();
         Number lAhvIvEoBetr = (Number) getHanbValidAhvIvEoBetr().getValue();
         // Same rule as the other percentages. For example, amount 5300 on salary 100000 gives
         // 5.3%, and a salary of 0 or null clears it.
         if( (lohn != null) && (lohn.floatValue() != 0.0f) )
         {
            getHanbValidAhvIvEo().setValue(
                  (lAhvIvEoBetr.floatValue() * 100f) / lohn.floatValue());
         }
         else
         {
            getHanbValidAhvIvEo().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidAhvIvEo().setValue(null);
      }
   }
   
   /**
    * Berechnet den ALV-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidALV()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnAlv().getValue();
         Number lALVBetr = (Number) getHanbValidAlvBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidAlv().setValue(
                  (lALVBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidAlv().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidAlv().setValue(null);
      }
   }
   
   /**
    * Title des Valideneinkommens ändern für Selbständige
    */
   private JLabel getValidTotalBetragLabel()
   {
      // The caption is chosen once, when the label is first created, from the self-employed
      // selection at that moment. Later changes to the selection do not reach it through this
      // getter.
      if( validTotalBetragLabel == null )
      {
         validTotalBetragLabel = new JLabel();
         validTotalBetragLabel.setName("validTotalBetragLabel");
         validTotalBetragLabel.setText(getValidIndependentRadioButton().isSelected() ? InputMessages
               .getString("kalkulator.anb.selbstaendig.total.betrag")
               : InputMessages
                     .getString("kalkulator.anb20.total.betrag"));
         validTotalBetragLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      return validTotalBetragLabel;
   }
   
   private IFLine getValidJLine()
   {
      if( jValidLine == null )
      {
         jValidLine = new IFLine();
         jValidLine.setName("jValidLine");
      }
      return jValidLine;
   }
   
   public void load()
   {
      // Cast precondition: the timeline period must be a RentenschadenPeriod, otherwise the cast
      // below throws ClassCastException.
      loading = true;
      final TimelinePeriod mPeriod = this.kalkulatorAnb20.getPeriod();
      
      Float validBrutto = ((RentenschadenPeriod) mPeriod).getValidIncome();
      getHanbValidBrutto().setValue(validBrutto);
      
      getHanbValidMassgebenderLohnAhvIvEo().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnAhvIvEo"));
      getHanbValidMassgebenderLohnNbu().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnNbu"));
      getHanbValidMassgebenderLohnUvgf().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnUvgf"));
      getHanbValidMassgebenderLohnAlv().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnAlv"));
      getHanbValidMassgebenderLohnKtg().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnKtg"));
      getHanbValidMassgebenderLohnAndere().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnAndere"));
      
      getHanbValidBv().setValue(mPeriod.getAttribute("anb-validBv"));
      getHanbValidMassgebenderLohnBv().setValue(
            mPeriod.getAttribute("anb-validBvLohn"));
      getHanbValidBvBetr().setValue(
            mPeriod.getAttribute("anb-validBvBetr"));
      
      // A missing selection is treated as "nach BVG". Any value other than the two known
      // selections means "Keine".
      Integer validBvRadioButtonSelection = (Integer) mPeriod
            .getAttribute("anb-validBvRadioButtonSelection");
      if( validBvRadioButtonSelection == null || KalkulatorANB20.NACH_BVG_SELECTION
            .equals(validBvRadioButtonSelection) )
      {
         getValidNachBvgRadioButton().setSelected(true);
         getValidNachReglementRadioButton().setSelected(false);
         getValidKeineRadioButton().setSelected(false);
         
         validBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(
               true);
         fillValidTableModelNachBvg();
         
         getHanbValidMassgebenderLohnBv().setEditable(false);
         getHanbValidMassgebenderLohnBv().setBackground(
               LeoColors.RESULTFIELD_COLOR);
         getHanbValidBv().setEditable(false);
         getHanbValidBv().setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      else if( KalkulatorANB20.NACH_REGLEMENT_SELECTION
            .equals(validBvRadioButtonSelection) )
      {
         getHanbValidDetailsValideneinkommen().setValue(mPeriod.getAttribute("anb-validDetailsEinkommen"));
         getHanbValidEintrittsschwelle().setValue(mPeriod.getAttribute(
               "anb-validEintrittsschwelle"));
         getHanbValidKoordinationsabzug().setValue(mPeriod.getAttribute(
               "anb-validKoordinationsabzug"));
         getHanbValidMaxVersichertesEinkommen().setValue(mPeriod.getAttribute(
               "anb-validMaxVersichertesEinkommen"));
         
         getValidNachBvgRadioButton().setSelected(false);
         getValidNachReglementRadioButton().setSelected(true);
         getValidKeineRadioButton().setSelected(false);
         
         Object nv = mPeriod.getTimeline().getAttribute("anb-validNachReglementBeitragssaetze");
         fillValidTableModelNachReglement(nv);
         // Read back from the field right after it was set, so it reflects the stored maximum of
         // this period, which may be null.
         validMaxKoordinierterLohnNachReglementValue = (Number)getHanbValidMaxVersichertesEinkommen().getValue();
         getHanbValidMinVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-validMinVersichertesEinkommen"));      
         
         getValidUnlimitedCheckBox().setVisible(true);
         
         Boolean check = (Boolean)mPeriod.getAttribute("anb-validUnlimitedCheckBox");
         getValidUnlimitedCheckBox().setSelected(check);
         doValidUnlimitedCheckBoxAction();
         
         getHanbValidMassgebenderLohnBv().setEditable(true);
         getHanbValidMassgebenderLohnBv().setBackground(Color.WHITE);
         getHanbValidBv().setEditable(true);
         getHanbValidBv().setBackground(Color.WHITE);
         
      }
      else
      {
         getValidNachBvgRadioButton().setSelected(false);
         getValidNachReglementRadioButton().setSelected(false);
         getValidKeineRadioButton().setSelected(true);
      }
      
      // Percentages are loaded before amounts, and both come straight from the stored attributes
      // without recalculation.
      getHanbValidAhvIvEo().setValue(mPeriod.getAttribute("anb-validAhviveo"));
      getHanbValidAlv().setValue(mPeriod.getAttribute("anb-validAlv"));
      getHanbValidNbu().setValue(mPeriod.getAttribute("anb-validNbu"));
      getHanbValidUvgf().setValue(mPeriod.getAttribute("anb-validUvgf"));
      getHanbValidKtg().setValue(mPeriod.getAttribute("anb-validKtg"));
      getHanbValidAndere().setValue(mPeriod.getAttribute("anb-validAndere"));
      
      getHanbValidAhvIvEoBetr().setValue(mPeriod.getAttribute("anb-validAhviveoBetr"));
      getHanbValidAlvBetr().setValue(mPeriod.getAttribute("anb-validAlvBetr"));
      getHanbValidNbuBetr().setValue(mPeriod.getAttribute("anb-validNbuBetr"));
      getHanbValidUvgfBetr().setValue(mPeriod.getAttribute("anb-validUvgfBetr"));
      getHanbValidKtgBetr().setValue(mPeriod.getAttribute("anb-validKtgBetr"));
      getHanbValidAndereBetr().setValue(mPeriod.getAttribute("anb-validAndereBetr"));
      
      getHanbValidBerufsauslagenGrad().setValue(mPeriod.getAttribute("anb-validBerufsauslagenGrad"));
      getHanbValidBerufsauslagen().setValue(mPeriod.getAttribute("anb-validBerufsauslagen"));
      
      showHideValidIndependent(getValidEmployeeRadioButton().isSelected());
      
      // The BVG-derived values are applied only in "nach BVG" mode, after the
      // employee/self-employed visibility has been updated.
      if (getValidNachBvgRadioButton().isSelected())
      {
         AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
         doNachBvgAction(anbDataRow);
      }
      
      getHanbValidRisikopraemie().setValue(
            mPeriod.getAttribute("anb-validRisikopraemie"));
      getHanbValidMassgebenderLohnRisikopraemie().setValue(
            mPeriod.getAttribute("anb-validRisikopraemieLohn"));
      getHanbValidRisikopraemieBetr().setValue(
            mPeriod.getAttribute("anb-validRisikopraemieBetr"));
      
      updateTotals();

      // Missing propagate flags default to true.
      Boolean anbValidPropagate = (Boolean)mPeriod.getAttribute("anb-validPropagate");
      if (anbValidPropagate == null)
         anbValidPropagate = true;
      Boolean bvValidPropagate = (Boolean)mPeriod.getAttribute("bv-validPropagate");
      if (bvValidPropagate == null)
         bvValidPropagate = true;
      
      getNextPeriodsCheckBox().setSelected(anbValidPropagate);
      // The BV propagate checkbox is enabled only while next-period propagation is on. Its stored
      // value is applied only in that case.
      getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
      if (getNextPeriodsCheckBox().isSelected()) {
          getBvPeriodsCheckBox().setSelected(bvValidPropagate);
      }
      
      loading = false;
   }
   
   public void updateValidYearField(String txt)
   {
      getValidYearField().setText(txt);
   }
   
   /**
    * Each ensure step fills a field only when it is null, so repeated calls keep existing values.
    * The salary bases are filled first because the percentage defaults below compute their amounts
    * from them.
    */
   public void ensureDefaults() {
       AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
       boolean rentnerPeriod = this.kalkulatorAnb20.isRentnerPeriod();
       ensureValidAhvIvEoDefaults(rentnerPeriod);
       ensureValidAhvIvEoBetrDefaults();
           ensureValidAlvDefaults(rentnerPeriod);
           ensureValidAndereDefaults();
           ensureValidKtgDefaults();
           ensureValidNbuDefaults(anbDataRow);
           ensureValidUvgfDefaults(anbDataRow);
       ensureValidDetailsEinkommenDefaults();
       ensureValidEintrittsschwelleDefaults(anbDataRow);
           ensureValidKoordinationsabzugDefaults(anbDataRow);
           ensureValidMinVersichertesEinkommenDefaults(anbDataRow);
           ensureValidMaxVersichertesEinkommenDefaults(anbDataRow);
           ensureValidBvDefaults();
       ensureValidRisikopraemieDefaults();
       
       handleEmptyValidAhvIvEo();
       
       // The ALV percentage is defaulted only for employees outside retiree periods and only when
       // it is still empty. The amount is then derived from the ALV salary set earlier.
       if (!getValidIndependentRadioButton().isSelected() && !rentnerPeriod && getHanbValidAlv().getValue() == null) {
         getHanbValidAlv().setValue(getValidAlvValue(anbDataRow.getAlv(), true));
                 updateValidALVBetr();
         }
       // The BV percentage is defaulted only when both the percentage and the amount are empty.
       // With "Keine" selected it stays null, so the BV amount is cleared as well.
       if (!rentnerPeriod && getHanbValidBv().getValue() == null && getHanbValidBvBetr().getValue() == null) {
           Float navhBvgOrReglementVal = getValidNachBvgRadioButton().isSelected() ? this.kalkulatorAnb20.getDefaultBVPercent() : getValidNachReglementBvPercent();
           getHanbValidBv().setValue(getValidKeineRadioButton().isSelected() ? null : navhBvgOrReglementVal);
           updateValidBVBetr();
           updateTotals();
       }
       
       updateTotals();
   }

    /**
     * Only applies when both the percentage and the amount are null. If either one is set, it is
     * left as the user or the loaded period gave it.
     */
    private void handleEmptyValidAhvIvEo() {
        //empty means both are empty
        boolean emptyValidAhvIvEo = getHanbValidAhvIvEo().getValue() == null && getHanbValidAhvIvEoBetr().getValue() == null;
        if (emptyValidAhvIvEo) {
            Float validAhvIvEoVal = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());
            getHanbValidAhvIvEo().setValue(validAhvIvEoVal);
            updateValidAHVIvEoBetr();
        }
    }
    
    /**
     * Runs before handleEmptyValidAhvIvEo in ensureDefaults. For self-employed people without a
     * percentage it fills the amount with the minimum contribution, so the later empty check sees
     * a non-null amount and doesn't overwrite it with the default percentage.
     */
    private void ensureValidAhvIvEoBetrDefaults() {
    	if (getValidIndependentRadioButton().isSelected() && getHanbValidAhvIvEo().getValue() == null) {
    		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
    		String percentStr = getAhvPercent(selbstaendigDataRow);
            // The percentage string may be "Mindestbeitrag" followed directly by a number. That
            // number is parsed as the fixed amount, and a non-numeric remainder throws
            // NumberFormatException.
            if (percentStr.startsWith("Mindestbeitrag")) {
                Number val = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
                Number lohn = (Number) getHanbValidMassgebenderLohnAhvIvEo().getValue();
                // A salary of exactly 0 gives an amount of 0 instead of the minimum contribution.
                // A null salary still gets the minimum.
                getHanbValidAhvIvEoBetr().setValue(lohn != null && lohn.floatValue() == 0F ? Integer.valueOf(0) : val); 
                inputValueChanged(new InputValueEvent(getHanbValidAhvIvEoBetr()));
            }
    	}
    }

    private void ensureValidRisikopraemieDefaults() {
        if (getHanbValidMassgebenderLohnRisikopraemie().getValue() == null) {
            Number val = (Number)getHanbValidBrutto().getValue();
            val = calculateValidBvLohn(val);
            getHanbValidMassgebenderLohnRisikopraemie().setValue(val);
            updateValidRisikopraemieBetr();
        }
    }

    private void ensureValidBvDefaults() {
        if (getHanbValidMassgebenderLohnBv().getValue() == null) {
            Number val = (Number)getHanbValidBrutto().getValue();
            val = calculateValidBvLohn(val);
            getHanbValidMassgebenderLohnBv().setValue(val);
            updateValidBVBetr();
        }
    }

    private void ensureValidMaxVersichertesEinkommenDefaults(AnbDataRow anbDataRow) {
        // No default maximum is set while the unlimited checkbox is both visible and selected, so
        // an unlimited insured income stays empty.
        if (getHanbValidMaxVersichertesEinkommen().getValue() == null && !(getValidUnlimitedCheckBox().isVisible() && getValidUnlimitedCheckBox().isSelected())) {
            Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
            getHanbValidMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
        }
    }

    private void ensureValidMinVersichertesEinkommenDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMinVersichertesEinkommen().getValue() == null) {
            Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
            getHanbValidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
        }
    }

    private void ensureValidKoordinationsabzugDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidKoordinationsabzug().getValue() == null) {
            Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
            getHanbValidKoordinationsabzug().setValue(koordinationsabzug);
        }
    }

    private void ensureValidDetailsEinkommenDefaults() {
        if (getHanbValidDetailsValideneinkommen().getValue() == null) {
            Number detailsEinkommen = (Number) getHanbValidBrutto().getValue();
            getHanbValidDetailsValideneinkommen().setValue(detailsEinkommen);
        }
    }

    private void ensureValidEintrittsschwelleDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidEintrittsschwelle().getValue() == null) {
            Number eintrittsschwelleBv =  Long.valueOf(anbDataRow.getEintrittsschwelleBv());
            getHanbValidEintrittsschwelle().setValue(eintrittsschwelleBv);
        }
    }

    private void ensureValidUvgfDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMassgebenderLohnUvgf().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
            // The gross income is capped at the maximum NBU salary from the data row. With a cap
            // of 100000, a gross income of 120000 becomes 100000, and a null gross income stays
            // null.
            if (val != null && val.floatValue() > uvgMaximum.floatValue())
               val = uvgMaximum;
            getHanbValidMassgebenderLohnUvgf().setValue(val);
            updateValidUvgfBetr();
        }
    }

    private void ensureValidNbuDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMassgebenderLohnNbu().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            Number uvgMaximum =  Long.valueOf(anbDataRow.getMaximalNbuLohn());
            // Same cap as UVGF. For example, 120000 becomes 100000 when the maximum is 100000.
            if (val != null && val.floatValue() > uvgMaximum.floatValue())
               val = uvgMaximum;
            // Self-employed people get no NBU salary, so the NBU amount computed below becomes
            // null.
            if (getValidIndependentRadioButton().isSelected()) {
               val = null;
            }            
            getHanbValidMassgebenderLohnNbu().setValue(val);
            updateValidNbuBetr();
        }
    }

    private void ensureValidKtgDefaults() {
        if (getHanbValidMassgebenderLohnKtg().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            getHanbValidMassgebenderLohnKtg().setValue(val);
            updateValidKtgBetr();
        }
    }

    private void ensureValidAndereDefaults() {
        if (getHanbValidMassgebenderLohnAndere().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            getHanbValidMassgebenderLohnAndere().setValue(val);
            updateValidAndereBetr();
        }
    }

    private void ensureValidAlvDefaults(boolean rentnerPeriod) {
        if (getHanbValidMassgebenderLohnAlv().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            // In a retiree period the ALV salary is 0, so any ALV percentage yields an amount of
            // 0.
            if (rentnerPeriod) {
                val = 0;
            }
            getHanbValidMassgebenderLohnAlv().setValue(val);
            updateValidALVBetr();
        }
    }

    private void ensureValidAhvIvEoDefaults(boolean rentnerPeriod) {
        if (getHanbValidMassgebenderLohnAhvIvEo().getValue() == null) {
            // Retirees have a fixed 16800 deducted from the gross income. For example, 50000 gives
            // 33200, and 12000 would give -4800, which is clamped to 0. A null result also falls
            // back to 0.
            if (rentnerPeriod) {
                Number val = (Number) getHanbValidBrutto().getValue();
                // Freibetrag fuer Rentner abziehen
                val = MathUtils.subtractNumbers(val, 16800);
                if (val == null || val.floatValue() < 0f)
                    val = 0;
                getHanbValidMassgebenderLohnAhvIvEo().setValue(val);
            } else {
                getHanbValidMassgebenderLohnAhvIvEo().setValue((Number) getHanbValidBrutto().getValue());
            }
            updateValidAHVIvEoBetr();
        }
    }

    private void updateValidAHVIvEoBetr()
    {
       // Null salary or percentage clears the amount. For example, 100000 at 5.3% gives 5300.
       try
       {
          Number lBrutto = (Number) getHanbValidMassgebenderLohnAhvIvEo()
                .getValue();
          Number lAHVIvEo = (Number) getHanbValidAhvIvEo().getValue();
          getHanbValidAhvIvEoBetr().setValue(
                lBrutto.floatValue() * lAHVIvEo.floatValue() / 100f);
       }
       catch (NullPointerException npe)
       {
          getHanbValidAhvIvEoBetr().setValue(null);
       }
    }
}

package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Every widget lives in a field that stays null until its getter first runs, so the code reads
 * widgets through the getters; initialize builds the whole layout, which creates all of them
 * before updateFromPrefs or any listener runs.
 */
public class RentenschadenPauschal extends ObjectSpaceDialog implements
      ActionListener {

   private static final String RENTENSCHADEN_PAUSCHAL_HYPO_ALTERS = "rentenschaden.pauschal.hypoalters";


   /**
    * Message key used both for the valid income label and as the suffix after " % " in the two
    * Hypo percentage labels.
    */
   private static final String UVGIV_EINKOMMENSVERGLEICH_VALIDENEINKOMMEN = "uvgivEinkommensvergleich.valideneinkommen";


   /**
    * Attribute name under which doOkStuff stores the Rentenschaden percentage on the "validincome"
    * timeline.
    */
   private static final String RENP_SCHADEN_PROZENT = "renp-schaden-prozent";


   /*
    * Factor for rounding to two decimal places.
    */
   private static int mRoundingShift = 100;
   /**
    * Values of invalidityMode: 0 takes the default EUF from getLastIvGrad, 1 from
    * getAverageIvGrad; the mode is persisted by saveInvalidityMode and restored in
    * updateFromPrefs.
    */
   public static final int INVALIDITY_BEFORE_AHV_AGE_MODE=0;
   public static final int AVERAGE_INVALIDITY_MODE=1;

   /**
    * Averages the per-unit "fullunitvalue" attribute over every unit of every period of the
    * "incomedamagepercent" timeline, so a long period weighs more than a short one; e.g. units 40,
    * 40 and 60 give 140 / 3 = 46.666…, rounded to 46.67.
    */
   public static Float getAverageIvGrad(ObjectSpaceManager manager) {
      /*
       * Returns null if there are no period values.
       */
      PeriodalTimeline lallTimeline = (PeriodalTimeline) manager
            .findObject("incomedamagepercent");

      // The timeline is cast without a check, so the object registered under that name must be a
      // PeriodalTimeline.
      List<TimelinePeriod> periods = lallTimeline.getPeriods();
      Float average = 0f;

      int count = 0;

      for (TimelinePeriod period : periods) {
         long number = period.getNumberOfUnits();
         // Units are addressed by index from 0 up to getNumberOfUnits, one attribute read per
         // unit.
         for (int i = 0; i < number; i++) {
            Float ivgrad = (Float) period.getAttribute("fullunitvalue", i);
            // Null and NaN units are skipped entirely, so they lower neither the sum nor the count
            // and do not pull the average toward zero.
            if (ivgrad != null && !ivgrad.isNaN()) {
               average += ivgrad;
               count++;
            }
         }
      }
      // With no usable unit the count stays 0 and the method returns null instead of dividing 0 by
      // 0.
      Float retval = (count == 0) ? null : average / count;
      if (retval != null) {
         // Rounding to two decimals keeps the result comparable with the value shown in the EUF
         // field, which updateEufForegroundColor checks with equals.
         retval = (float)roundValue(retval);
      }
      return retval;
   }

   /**
    * Reads the last-year value of the "RS.EUF" object and rounds it to two decimals; returns null
    * when that object is not declared or has no last-year value.
    */
   public static Float getLastIvGrad(ObjectSpaceManager manager) {
       Float val = null;
       try {
           // findObject signals an absent name with ObjectNotDeclaredError, which the catch below
           // turns into a null result.
           NamedObject rsvalue = manager.findObject("RS.EUF");
           val = rsvalue.getLastYearValue();
           if (val != null) {
               val = (float)roundValue(val);
           }
       } catch (ObjectNotDeclaredError e) {
           // do nothing
       }
       return val;
   }
   
   
   /**
    * Rounds half up to two decimals by scaling with mRoundingShift; e.g. 33.3367 × 100 = 3333.67,
    * Math.round gives 3334, divided by 100 gives 33.34.
    */
   private static double roundValue(double value) {
      return ((double)Math.round(value * mRoundingShift)) / mRoundingShift;
   }	

   private javax.swing.JPanel ivjJDialogContentPane;

   private javax.swing.JPanel ivjRentenschadenPanelPauschal;

   private IntegerField ivjrenpBrutto;

   private javax.swing.JLabel ahvAlterLabel;

   private javax.swing.JPanel hypoPercentPanel;

   private javax.swing.JPanel hypoPercent1Panel;

   private javax.swing.JPanel finanzierungsgradPanel;

   private javax.swing.JPanel nichtFinanziertPanel;

   private javax.swing.JPanel vorNachBezugPercentPanel;

   private javax.swing.JPanel missingYearsPercentPanel;

   private javax.swing.JLabel hypoPercentLabel;

   private javax.swing.JLabel hypoPercent1Label;

   private javax.swing.JLabel finanzierungsgradLabel;

   private javax.swing.JLabel nichtFinanziertLabel;

   private javax.swing.JLabel validenEinkommenLabel;

   private javax.swing.JLabel alterAmUnfalltagLabel;
   
   private javax.swing.JLabel finanzierteRenteLabel;

   private IntegerField rentenschadenBetrag;

   private FloatField rentenschadenProzent;

   private IntegerField ivjrenpAhv;

   private IntegerField missingYears;

   private JLabel missingYearsLabel;
   
   private JLabel minusMissingYearsLabel;

   private JLabel hypo1Label;

   private JLabel vorNachBezugLabel;

   private JLabel hypo2Label;

   private IntegerField alterAmUt;

   private FloatField ivjrenpHypo;

   private FloatField vorNachBezugPercent;

   private FloatField missingYearsPercent;

   private FloatField ivjrenpHypo1;

   private IntegerField hypo1;

   private IntegerField vorNachBezug;

   private IntegerField missingYearsAbzug;

   private FloatField finanzierungsgrad;

   private javax.swing.JLabel eufLabel;

   private javax.swing.JLabel rentenschadenLabel;

   private FloatField ivjrenpEuf;

   private IFButton ivjCancelButton;

   private IFButton ivjOKButton;

   private IFButton saveButton;

   private IFButton formulaButton;

   private IntegerField ivjrenpHypoabsolut;

   private IntegerField finanzierteRente;

   private javax.swing.JPanel okAndCancelButtonsPanel;

   private javax.swing.JPanel cancelButtonPanel;

   private javax.swing.JPanel okButtonPanel;

   private javax.swing.JPanel saveButtonPanel;

   private DamagePositionsIncomePanel damagePositionIncomePanel;

   
   private JRadioButton invalidityBeforeAhvAgeRadioButton;
   private JRadioButton averageInvalidityRadioButton;
   /**
    * Current source of the default EUF; changed only by the two radio buttons and by the value
    * restored in updateFromPrefs.
    */
   private int invalidityMode=INVALIDITY_BEFORE_AHV_AGE_MODE;
   
   /**
    * Normal text colour captured from the EUF field when getRenpEuf creates it; the EUF and valid
    * income fields are reset to it whenever their value matches the derived default.
    */
   private java.awt.Color ivButtonsforegroundColor;

   /**
    * The person whose AHV age and age on the accident day drive every calculation; set in
    * updateFromPrefs, so calculation methods must not run before that call.
    */
   private NamedPerson harmed;

   /**
    * Signed difference between the chosen AHV age and the person's default AHV age, written only
    * by updateVorNachBezugPercent and read by updateHypoAbsolut to decide whether VorNachBezug is
    * added or subtracted.
    */
   private int deltaPensionierungsalter;

   /**
    * The panel is kept so OK and Save can refresh its state and icon; initialize only builds and
    * packs the widgets, and no values appear until updateFromPrefs runs.
    */
   public RentenschadenPauschal(Frame owner,
         DamagePositionsIncomePanel damagePositionIncomePanel) {
      super(owner);
      this.damagePositionIncomePanel = damagePositionIncomePanel;
      initialize();
   }

   /**
    * Dispatches on the source field; each branch reruns only the part of the calculation chain
    * downstream of that field, then enables Save so the change can be persisted.
    */
   @Override
   public void actionPerformed(ActionEvent ev) {
      if (ev.getSource() == getHypo1()) {
         // Re-setting the current value routes it through the overriding setValue in getHypo1,
         // which caps it at the valid income or, when empty, refills it from the percentage.
         getHypo1().setValue(getHypo1().getValue());
         // The percentage is recomputed from the edited amount rather than the amount from the
         // percentage, so updateHypo1Absolut is deliberately not called here, as it would
         // overwrite the user's amount.
         updateHypo1Percent();
         updateVorNachBezugPercent();
         updateMissingYearsPercent();
         updateHypoAbsolut();
         updateFullSchaden();
      } else if (ev.getSource() == getVorNachBezugPercent()) {
         doVorNachBezugPercentAction();
      } else if (ev.getSource() == getRenpAhv() || ev.getSource() == getMissingYears()) {
         if (ev.getSource() == getRenpAhv() && getRenpAhv().getValue() == null) {
            getRenpAhv().setValue(harmed.getAHVAge());
         } else if (ev.getSource() == getMissingYears() && getMissingYears().getValue() == null) {
            getMissingYears().setValue(0);
         }
         // Both inputs affect the VorNachBezug, deduction and final figures, so the full chain is
         // rerun.
         updateCalculatedFields();
         getSaveButton().setEnabled(true);
      } else if (ev.getSource() == getRenpBrutto()) {
         // An emptied valid income is first refilled from stored data, then every derived figure
         // is recomputed and the field's colour shows whether it still matches the stored value.
         updateBruttoValue();
         updateCalculatedFields();
         updateBruttoFieldForeground();
         // OK becomes available only once a Rentenschaden amount could be computed.
         getOKButton().setEnabled(hasData());
         getSaveButton().setEnabled(true);
      } else if (ev.getSource() == getRenpEuf() || ev.getSource() == getRenpHypo1()) {
         if (ev.getSource() == getRenpEuf()) {
            updateEufValue();
            updateEufForegroundColor();
			}
         updateCalculatedFields();
         getOKButton().setEnabled(hasData());
         getSaveButton().setEnabled(true);
      }

   }

   /**
    * An empty percent is prefilled with the absolute 5 %-per-year default. Whether the field turns
    * red compares against that absolute value.
    */
   private void doVorNachBezugPercentAction() {
      if (getVorNachBezugPercent().getValue() == null) {
         int delta = (getRenpAhv().getValue() - harmed.getAHVAge());
         float value = delta * 5f;
         getVorNachBezugPercent().setValue(Math.abs(value));
      }
      int delta = (getRenpAhv().getValue() - harmed.getAHVAge());
      float percent = delta * 5f;
      // The stored percent must equal the default exactly; with default AHV age 65 and chosen age
      // 67 the default is 10, so an entered 8 turns the field red, which stops
      // updateVorNachBezugPercent from overwriting it later.
      boolean isRed = !sameObjects(Math.abs(percent),getVorNachBezugPercent().getValue());
      getVorNachBezugPercent().setForeground(isRed ? Color.RED : Color.BLACK);
      // The dependent steps run in chain order because each reads the field the previous one
      // wrote: amount, missing-years values, Hypo II, final figures.
      updateVorNachBezug();
      updateMissingYearsPercent();
      updateHypoAbsolut();
      updateFullSchaden();
   }

   private void updateHypo1Percent() {
      Number lBrutto = (Number) getRenpBrutto().getValue();
      Number hypo1Val = getHypo1().getValue();
      if (lBrutto != null && hypo1Val != null) {
         // The amount is converted to float first, so the division keeps decimals instead of
         // truncating to an integer percentage.
         getRenpHypo1().setValue((hypo1Val.floatValue() / lBrutto.intValue())*100f);
      } else {
         getRenpHypo1().setValue((Float) null);
      }
   }

   /**
    * Only an empty EUF is refilled, from the source chosen by invalidityMode; a value typed by the
    * user is left as it is, and a refill that yields null leaves the field empty.
    */
   private void updateEufValue() {
      Float val = getRenpEuf().getValue();
      if (val == null) {
         if (invalidityMode == INVALIDITY_BEFORE_AHV_AGE_MODE) {
            val = getLastIvGrad(fManager);
         } else if (invalidityMode == AVERAGE_INVALIDITY_MODE) {
            val = getAverageIvGrad(fManager);
         }
         if (val != null) {
            getRenpEuf().setValue(val);
         }
      }
   }

   /**
    * When the valid income is empty it is refilled with the last-year value of the "validincome"
    * timeline, rounded to a whole number; a NaN result leaves the field empty.
    */
   private void updateBruttoValue() {
      Integer val = getRenpBrutto().getValue();
      if (val == null) {
         PeriodalTimeline lValid = (PeriodalTimeline) fManager
               .findObject("validincome");
         float lValue = MathUtils.toFloat(lValid.getLastYearValue());
         if (!Float.isNaN(lValue)) {
            getRenpBrutto().setValue(Math.round(lValue));
            getRenpBrutto().setForeground(ivButtonsforegroundColor);
         }
      }
   }

   /**
    * Turns the EUF red when it differs from the default for the current mode; an empty field or an
    * unknown mode keeps the normal colour. The comparison uses Float.equals, so 45.0 versus a
    * computed 45.00 matches, but 45.01 does not.
    */
   private void updateEufForegroundColor() {
      Float val = getRenpEuf().getValue();
      if (val==null || (invalidityMode != AVERAGE_INVALIDITY_MODE && invalidityMode != INVALIDITY_BEFORE_AHV_AGE_MODE)) {
         getRenpEuf().setForeground(ivButtonsforegroundColor);
      } else {
         if (invalidityMode == AVERAGE_INVALIDITY_MODE) {
            getRenpEuf().setForeground(val.equals(getAverageIvGrad(fManager)) ? ivButtonsforegroundColor : Color.red);
         } else {
            getRenpEuf().setForeground(val.equals(getLastIvGrad(fManager)) ? ivButtonsforegroundColor : Color.red);
         }
      }
   }

   /**
    * Compares after rounding both sides, so a stored 80000.4 and a shown 80000 keep the normal
    * colour while 80001 turns red; an empty field or a NaN stored value keeps the normal colour.
    */
   private void updateBruttoFieldForeground() {
      PeriodalTimeline lValid = (PeriodalTimeline) fManager
            .findObject("validincome");
      Integer value = getRenpBrutto().getValue();
      float lValue = MathUtils.toFloat(lValid.getLastYearValue());
      if (value != null && !Float.isNaN(lValue)) {
         if (Math.round(value) != Math.round(lValue)) {
            getRenpBrutto().setForeground(Color.red);
         } else {
            getRenpBrutto().setForeground(ivButtonsforegroundColor);
         }
      } else {
         getRenpBrutto().setForeground(ivButtonsforegroundColor);
      }
   }

   private IFButton getCancelButton() {
      if (ivjCancelButton == null) {
         ivjCancelButton = new IFButton();
         ivjCancelButton.setName("CancelButton");
         ivjCancelButton.setText(InputMessages
               .getString("rentenschaden.pauschal.button.abbrechen"));
         ivjCancelButton.setActionCommand("CANCEL");
      }
      return ivjCancelButton;
   }

   /**
    * Returns the Hypo II percentage as a fraction, e.g. 51 becomes 0.51, and 0 when the field is
    * empty.
    */
   public float getHypoPercent() {
      Number lValue = getRenpHypo().getValue();
      if (lValue != null) {
         return lValue.floatValue() / 100f;
      } else {
         return 0f;
      }
   }

   /**
    * Places the main panel across two columns on top and, below it, the formula button on the left
    * and the Save/OK/Cancel panel on the right.
    */
   private javax.swing.JPanel getJDialogContentPane() {
      if (ivjJDialogContentPane == null) {
         ivjJDialogContentPane = new javax.swing.JPanel();
         ivjJDialogContentPane.setName("JDialogContentPane");
         ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

         java.awt.GridBagConstraints constraintsRentenschadenPanelPauschal = new GridBagConstraints();
         constraintsRentenschadenPanelPauschal.gridx = 0;
         constraintsRentenschadenPanelPauschal.gridy = 0;
         constraintsRentenschadenPanelPauschal.gridwidth = 2;
         constraintsRentenschadenPanelPauschal.insets = new java.awt.Insets(8,
               12, 8, 12);
         ivjJDialogContentPane.add(getRentenschadenPanelPauschal(),
               constraintsRentenschadenPanelPauschal);

         java.awt.GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
         constraintsJPanel2.gridx = 1;
         constraintsJPanel2.gridy = 1;
         constraintsJPanel2.anchor = java.awt.GridBagConstraints.EAST;
         constraintsJPanel2.insets = new java.awt.Insets(0, 12, 12, 21);
         ivjJDialogContentPane.add(getOkAndCancelButtonsPanel(),
               constraintsJPanel2);

         java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
         constraints.gridx = 0;
         constraints.gridy = 1;
         constraints.anchor = java.awt.GridBagConstraints.WEST;
         constraints.insets = new java.awt.Insets(0, 24, 12, 12);
         ivjJDialogContentPane.add(getFormulaButton(), constraints);
      }
      return ivjJDialogContentPane;
   }

   private javax.swing.JLabel getEufLabel() {
      if (eufLabel == null) {
         eufLabel = new javax.swing.JLabel();
         eufLabel.setName("JLabel14");
         eufLabel.setText(InputMessages
               .getString("rentenschaden.pauschal.euf"));
      }
      return eufLabel;
   }

   private javax.swing.JLabel getRentenschadenLabel() {
      if (rentenschadenLabel == null) {
         rentenschadenLabel = new javax.swing.JLabel();
         rentenschadenLabel.setName("rentenschadenLabel");
         rentenschadenLabel.setText(InputMessages
               .getString("rentenschaden.pauschal.rentschaden"));
      }
      return rentenschadenLabel;
   }

   private javax.swing.JLabel getAhvAlterLabel() {
      if (ahvAlterLabel == null) {
         ahvAlterLabel = new javax.swing.JLabel();
         ahvAlterLabel.setName("ahvAlter");
         ahvAlterLabel.setText(InputMessages
               .getString("rentenschaden.pauschal.ahv"));
      }
      return ahvAlterLabel;
   }
      
   private javax.swing.JLabel getMissingYearsLabel() {
      if (missingYearsLabel == null) {
         missingYearsLabel = new javax.swing.JLabel();
         missingYearsLabel.setName("missingYearsLabel");
         missingYearsLabel.setText(InputMessages
               .getString("rentenschaden.pauschal.missingYears"));
      }
      return missingYearsLabel;
   }

   private javax.swing.JLabel getMinusMissingYearsLabel() {
      if (minusMissingYearsLabel == null) {
         minusMissingYearsLabel = new javax.swing.JLabel();
         minusMissingYearsLabel.setName("missingYearsLabel");
         minusMissingYearsLabel.setText(InputMessages
               .getString("rentenschaden.pauschal.missingYears.gap"));
      }
      return minusMissingYearsLabel;
   }
   
   private javax.swing.JLabel getHypo1Label() {
      if (hypo1Label == null) {
         hypo1Label = new javax.swing.JLabel();
         hypo1Label.setName("hypo1Label");
         hypo1Label.setText(InputMessages
               .getString(RENTENSCHADEN_PAUSCHAL_HYPO_ALTERS) + " I");
      }
      return hypo1Label;
   }
   
   private javax.swing.JLabel getVorNachBezugLabel() {
      if (vorNachBezugLabel == null) {
         vorNachBezugLabel = new javax.swing.JLabel();
         vorNachBezugLabel.setName("vorNachBezugLabel");
         vorNachBezugLabel.setText(InputMessages
               .getString("rentenschaden.vorbezugLabel"));
      }
      return vorNachBezugLabel;
   }

   private javax.swing.JLabel getHypo2Label() {
      if (hypo2Label == null) {
         hypo2Label = new javax.swing.JLabel();
         hypo2Label.setName("hypo2Label");
         hypo2Label.setText(InputMessages
               .getString(RENTENSCHADEN_PAUSCHAL_HYPO_ALTERS) + " II ");
      }
      return hypo2Label;
   }

   private IntegerField getHypo1() {
      if (hypo1 == null) {
         // The override enforces two rules on every set: a non-null amount larger than the valid
         // income is lowered to it (90000 with income 80000 becomes 80000), and a null amount is
         // replaced by brutto × percent when both are present.
         hypo1 = new IntegerField(false) {

        	@Override
        	public void setValue(Integer val) {
        	     Number lBrutto = (Number) getRenpBrutto().getValue();
        	     Number lPercent = getRenpHypo1().getValue();
        	     if (val==null && lBrutto!=null && lPercent!=null) {
        	    	     // E.g. brutto 80000 and percent 60 give 80000 × 0.6 = 48000; the Float
        	    	     // overload stores it and the stored value is read back so super.setValue
        	    	     // receives the converted integer.
        	    	     Float lAbsolut = (float) (lBrutto.floatValue() * (lPercent.doubleValue() / 100));
        	    	     getHypo1().setValue(lAbsolut);
        	    	     val = getHypo1().getValue();
        	     } else {
        		 if (val!=null && lBrutto!=null && val.intValue() > lBrutto.intValue()) {
        		     val = lBrutto.intValue();
        		 }
        	     }
        	     super.setValue(val);
        	}
      	};
         hypo1.setName("hypo1");
         hypo1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         hypo1.setColumns(8);
      }
      return hypo1;
   }

   private javax.swing.JLabel getValidenEinkommenLabel() {
      if (validenEinkommenLabel == null) {
         validenEinkommenLabel = new javax.swing.JLabel();
         validenEinkommenLabel.setName("validenEinkommen");
         validenEinkommenLabel
               .setText(LeonardoMessages
                     .getString(UVGIV_EINKOMMENSVERGLEICH_VALIDENEINKOMMEN));
      }
      return validenEinkommenLabel;
   }

   private javax.swing.JLabel getAlterAmUnfalltagLabel() {
      if (alterAmUnfalltagLabel == null) {
         alterAmUnfalltagLabel = new javax.swing.JLabel();
         alterAmUnfalltagLabel.setName("JLabel8");
         alterAmUnfalltagLabel.setText(InputMessages
               .getString("rentenschaden.pauschal.alter"));
      }
      return alterAmUnfalltagLabel;
   }

   /**
    * A three-column grid keeps Save, OK and Cancel in that order with equal widths.
    */
   private javax.swing.JPanel getOkAndCancelButtonsPanel() {
      if (okAndCancelButtonsPanel == null) {
         okAndCancelButtonsPanel = new javax.swing.JPanel();
         okAndCancelButtonsPanel.setName("buttonsPanel");
         okAndCancelButtonsPanel.setLayout(getJPanel2GridLayout());
         okAndCancelButtonsPanel.add(getSaveButtonPanel(),
               getSaveButtonPanel().getName());
         okAndCancelButtonsPanel.add(getOkButtonPanel(), getOkButtonPanel()
               .getName());
         okAndCancelButtonsPanel.add(getCancelButtonPanel(),
               getCancelButtonPanel().getName());
      }
      return okAndCancelButtonsPanel;
   }

   private java.awt.GridLayout getJPanel2GridLayout() {
      java.awt.GridLayout ivjJPanel2GridLayout = new java.awt.GridLayout();
      ivjJPanel2GridLayout.setHgap(2);
      ivjJPanel2GridLayout.setColumns(3);
      return ivjJPanel2GridLayout;
   }

   private javax.swing.JPanel getCancelButtonPanel() {
      if (cancelButtonPanel == null) {
         cancelButtonPanel = new javax.swing.JPanel();
         cancelButtonPanel.setName("cancelButtonPanel");
         cancelButtonPanel.setLayout(new java.awt.GridBagLayout());

         java.awt.GridBagConstraints constraintsCancelButton = new GridBagConstraints();
         constraintsCancelButton.gridx = 0;
         constraintsCancelButton.gridy = 0;
         constraintsCancelButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
         constraintsCancelButton.weightx = 1.0;
         cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);
      }
      return cancelButtonPanel;
   }

   private javax.swing.JPanel getOkButtonPanel() {
      if (okButtonPanel == null) {
         okButtonPanel = new javax.swing.JPanel();
         okButtonPanel.setName("okButtonPanel");
         okButtonPanel.setLayout(new java.awt.GridBagLayout());

         java.awt.GridBagConstraints constraintsOKButton = new GridBagConstraints();
         constraintsOKButton.gridx = 0;
         constraintsOKButton.gridy = 0;
         constraintsOKButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
         constraintsOKButton.weightx = 1.0;
         okButtonPanel.add(getOKButton(), constraintsOKButton);
      }
      return okButtonPanel;
   }

   private javax.swing.JPanel getSaveButtonPanel() {
      if (saveButtonPanel == null) {
         saveButtonPanel = new javax.swing.JPanel();
         saveButtonPanel.setName("saveButtonPanel");
         saveButtonPanel.setLayout(new java.awt.GridBagLayout());

         java.awt.GridBagConstraints constraintsOKButton = new GridBagConstraints();
         constraintsOKButton.gridx = 0;
         constraintsOKButton.gridy = 0;
         constraintsOKButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
         constraintsOKButton.weightx = 1.0;
         saveButtonPanel.add(getSaveButton(), constraintsOKButton);
      }
      return saveButtonPanel;
   }

   private IFButton getOKButton() {
      if (ivjOKButton == null) {
         ivjOKButton = new IFButton();
         ivjOKButton.setName("OKButton");
         ivjOKButton
               .setText(LeonardoMessages.getString("inputRechner.okButtonText"));
         // OK starts disabled and is enabled through hasData once the Rentenschaden amount has a
         // value.
         ivjOKButton.setEnabled(false);
         ivjOKButton.setActionCommand("OK");
      }
      return ivjOKButton;
   }

   private IFButton getSaveButton() {
      if (saveButton == null) {
         saveButton = new IFButton();
         saveButton.setName("saveButton");
         saveButton
               .setText(LeonardoMessages.getString("saveButtonText"));
         // Save starts disabled; edits enable it and saveAll disables it again, so it shows
         // whether there are unsaved inputs.
         saveButton.setEnabled(false);
         saveButton.setActionCommand("SAVE");
         // After persisting the inputs, removing the exported marker object tells the panel that
         // the exported results no longer match; when no marker exists the catch skips the icon
         // update too.
         saveButton.addActionListener(e -> {
        	 		saveAll();
             try {
                fManager.removeObject("rentenschadenPauschalExported");
                damagePositionIncomePanel.updateRentenschadenPauschalIcon();
             } catch (ObjectNotDeclaredError e1) {
                // nix
             }
         });
         
      }
      return saveButton;
   }

   private IntegerField getRenpAhv() {
      if (ivjrenpAhv == null) {
         // The override keeps the field from holding null by substituting the person's default AHV
         // age, and fires an action after every set so programmatic changes also reach registered
         // listeners.
         ivjrenpAhv = new IntegerField(false) {
        	@Override
        	public void setValue(Integer value) {
        	     if (value == null) {
        		 value = harmed.getAHVAge();
        	     }
        	     super.setValue(value);
        	     fireExternalActionPerformed();
        	}
         };
         // The chosen AHV age is limited to 63 through 70.
         ivjrenpAhv.setMinValue(63);
         ivjrenpAhv.setMaxValue(70);
         ivjrenpAhv.setName("renp_ahv");
         ivjrenpAhv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         ivjrenpAhv.setColumns(8);
      }
      return ivjrenpAhv;
   }
	
   private IntegerField getMissingYears() {
      if (missingYears == null) {
         missingYears = new IntegerField(false);
         // Missing years are limited to 0 through 40.
         missingYears.setMinValue(0);
         missingYears.setMaxValue(40);
         missingYears.setName("missingYears");
         missingYears.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         missingYears.setColumns(8);
      }
      return missingYears;
   }
   
   private IntegerField getAlterAmUtField() {
      if (alterAmUt == null) {
         alterAmUt = new IntegerField(false);
         alterAmUt.setName("renp_alter_am_rt");
         alterAmUt.setBackground(LeoColors.RESULTFIELD_COLOR);
         alterAmUt.setEditable(false);
         alterAmUt.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         alterAmUt.setColumns(8);
      }
      return alterAmUt;
   }

   private IntegerField getRenpBrutto() {
      if (ivjrenpBrutto == null) {
         ivjrenpBrutto = new IntegerField(false);
         ivjrenpBrutto.setName("renp_brutto");
         ivjrenpBrutto.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         ivjrenpBrutto.setColumns(8);
      }
      return ivjrenpBrutto;
   }

   private FloatField getRenpEuf() {
      if (ivjrenpEuf == null) {
         // Fires an action after every set, so the radio buttons and updateFromPrefs, which set
         // the EUF programmatically, also reach registered listeners.
         ivjrenpEuf = new FloatField(false) {
        	@Override
        	public void setValue(Float value) {
        	     super.setValue(value);
        	     fireExternalActionPerformed();
        	}
         };
         ivjrenpEuf.setName("renp_euf");
         ivjrenpEuf.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         ivjrenpEuf.setColumns(8);
         ivjrenpEuf.setMinValue(0f);
         ivjrenpEuf.setMaxValue(100f);
         // Value correction is turned off, as on the other percentage fields, and the field's
         // initial foreground is captured here as the normal colour shared by other fields.
         ivjrenpEuf.setDisableValueCorrection(true);
         ivButtonsforegroundColor = ivjrenpEuf.getForeground();
      }
      return ivjrenpEuf;
   }

   private IntegerField getVorNachBezug() {
      if (vorNachBezug == null) {
         vorNachBezug = new IntegerField(false);
         vorNachBezug.setName("vorNachBezug");
         vorNachBezug.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         vorNachBezug.setColumns(8);
         vorNachBezug.setEditable(false);
         vorNachBezug.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return vorNachBezug;
   }

   private IntegerField getMissingYearsAbzug() {
      if (missingYearsAbzug == null) {
         missingYearsAbzug = new IntegerField(false);
         missingYearsAbzug.setName("missingYearsAbzug ");
         missingYearsAbzug.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         missingYearsAbzug.setColumns(8);
         missingYearsAbzug.setEditable(false);
         missingYearsAbzug.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return missingYearsAbzug;
   }

   private FloatField getRenpHypo() {
      if (ivjrenpHypo == null) {
         ivjrenpHypo = new FloatField(false);
         ivjrenpHypo.setName("renp_hypo");
         ivjrenpHypo.setMinValue(0f);
         ivjrenpHypo.setMaxValue(100f);
         ivjrenpHypo.setDisableValueCorrection(true);
         ivjrenpHypo.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         // Hypo II percentage is a result only, computed by updateHypo2Percent.
         ivjrenpHypo.setEditable(false);
         ivjrenpHypo.setBackground(LeoColors.RESULTFIELD_COLOR);
         ivjrenpHypo.setColumns(5);
      }
      return ivjrenpHypo;
   }

   private FloatField getVorNachBezugPercent() {
      if (vorNachBezugPercent == null) {
         vorNachBezugPercent = new FloatField(false);
         vorNachBezugPercent.setName("vorNachBezugPercent");
         vorNachBezugPercent.setMinValue(0f);
         vorNachBezugPercent.setMaxValue(100f);
         vorNachBezugPercent.setDisableValueCorrection(true);
         vorNachBezugPercent.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         // Unlike the other percentage results this field is editable, so the user can override
         // the 5 %-per-year default; doVorNachBezugPercentAction marks such an override red.
         vorNachBezugPercent.setEditable(true);
         vorNachBezugPercent.setColumns(5);
      }
      return vorNachBezugPercent;
   }

   private FloatField getMissingYearsPercent() {
      if (missingYearsPercent == null) {
         missingYearsPercent = new FloatField(false);
         missingYearsPercent.setName("missingYearsPercent");
         // The lower bound of -100 is set with no upper bound, unlike the other percentage fields.
         missingYearsPercent.setMinValue(-100f);
         missingYearsPercent.setDisableValueCorrection(true);
         missingYearsPercent.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         missingYearsPercent.setEditable(false);
         missingYearsPercent.setBackground(LeoColors.RESULTFIELD_COLOR);
         missingYearsPercent.setColumns(5);
      }
      return missingYearsPercent;
   }

   private FloatField getRenpHypo1() {
      if (ivjrenpHypo1 == null) {
         ivjrenpHypo1 = new FloatField(false);
         ivjrenpHypo1.setName("renp_hypo1");
         ivjrenpHypo1.setMinValue(0f);
         ivjrenpHypo1.setMaxValue(100f);
         ivjrenpHypo1.setDisableValueCorrection(true);
         ivjrenpHypo1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         ivjrenpHypo1.setColumns(5);
      }
      return ivjrenpHypo1;
   }

   private FloatField getFinanzierungsgrad() {
      if (finanzierungsgrad == null) {
         finanzierungsgrad = new FloatField(false);
         finanzierungsgrad.setName("finanzierugnsgrad");
         finanzierungsgrad.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         finanzierungsgrad.setEditable(false);
         finanzierungsgrad.setBackground(LeoColors.RESULTFIELD_COLOR);
         finanzierungsgrad.setColumns(5);
      }
      return finanzierungsgrad;
   }

   private IntegerField getRenpHypoabsolut() {
      if (ivjrenpHypoabsolut == null) {
         ivjrenpHypoabsolut = new IntegerField(false);
         ivjrenpHypoabsolut.setName("renp_hypoabsolut");
         ivjrenpHypoabsolut.setBackground(LeoColors.RESULTFIELD_COLOR);
         ivjrenpHypoabsolut.setEditable(false);
         ivjrenpHypoabsolut.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         ivjrenpHypoabsolut.setColumns(8);
      }
      return ivjrenpHypoabsolut;
   }

   private IntegerField getFinanzierteRente() {
      if (finanzierteRente == null) {
         finanzierteRente = new IntegerField(false);
         finanzierteRente.setName("finanzierteRente");
         finanzierteRente.setBackground(LeoColors.RESULTFIELD_COLOR);
         finanzierteRente.setEditable(false);
         finanzierteRente.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         finanzierteRente.setColumns(8);
      }
      return finanzierteRente;
   }

   private IntegerField getRentenschadenBetragField() {
      if (rentenschadenBetrag == null) {
         rentenschadenBetrag = new IntegerField(false);
         rentenschadenBetrag.setName("renp_renb");
         rentenschadenBetrag.setBackground(LeoColors.RESULTFIELD_COLOR);
         rentenschadenBetrag.setEditable(false);
         rentenschadenBetrag.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         rentenschadenBetrag.setColumns(8);
      }
      return rentenschadenBetrag;
   }

   private FloatField getRenpRentenschadenProzent() {
      if (rentenschadenProzent == null) {
         rentenschadenProzent = new FloatField(false);
         rentenschadenProzent.setName("rentenschadenProzent");
         rentenschadenProzent
               .setHorizontalAlignment(javax.swing.JTextField.RIGHT);
         rentenschadenProzent.setColumns(5);
         rentenschadenProzent.setEditable(false);
         rentenschadenProzent.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return rentenschadenProzent;
   }

   private javax.swing.JPanel getRentenschadenPanelPauschal() {
      if (ivjRentenschadenPanelPauschal == null) {
         Border emptyBorder = BorderFactory
               .createEmptyBorder(10, 10, 10, 10);
         ivjRentenschadenPanelPauschal = new javax.swing.JPanel();
         ivjRentenschadenPanelPauschal.setName("RentenschadenPanelPauschal");
         ivjRentenschadenPanelPauschal.setBorder(emptyBorder);
         ivjRentenschadenPanelPauschal.setLayout(new GridBagLayout());
         // One constraints object is reused for every add; GridBagLayout copies it at add time, so
         // each row must reset gridwidth, fill, anchor and insets it changed earlier.
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.gridx = 0;
         constraints.gridy = 0;
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.anchor = GridBagConstraints.NORTH;
         constraints.weightx = 1.0;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getAlterAmUnfalltagLabel(),
               constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getAlterAmUtField(), constraints);
         constraints.gridx = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getValidenEinkommenLabel(),
               constraints);
         constraints.gridx = 3;
         constraints.insets = new Insets(0, 5, 7, 0);
         constraints.fill = GridBagConstraints.NONE;
         constraints.anchor = GridBagConstraints.WEST;
         ivjRentenschadenPanelPauschal.add(getRenpBrutto(), constraints);

         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.gridx = 0;
         constraints.gridy = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getAhvAlterLabel(),
               constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getRenpAhv(), constraints);
         constraints.gridx = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getEufLabel(), constraints);
         constraints.gridx = 3;
         constraints.insets = new Insets(0, 5, 7, 0);
         constraints.anchor = GridBagConstraints.WEST;
         constraints.fill = GridBagConstraints.NONE;
         ivjRentenschadenPanelPauschal.add(getRenpEuf(), constraints);
 
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.gridx = 0;
         constraints.gridy = 2;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getMissingYearsLabel(),
               constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getMissingYears(), constraints);

         constraints.gridx = 2;
         constraints.anchor = GridBagConstraints.WEST;
         constraints.insets = new Insets(0, 25, 7, 5);
         ivjRentenschadenPanelPauschal.add(getInvalidityBeforeAhvAgeRadioButton(),
               constraints);

         // Grouping the radio buttons makes selecting one deselect the other; the selection itself
         // is set by updateInvalidityGradButtons.
         ButtonGroup group = new ButtonGroup();
         group.add(getInvalidityBeforeAhvAgeRadioButton());
         group.add(getAverageInvalidityRadioButton());

         constraints.gridx = 3;
         constraints.insets = new Insets(0, 0, 7, 0);
         ivjRentenschadenPanelPauschal.add(getAverageInvalidityRadioButton(),
               constraints);	

        
         constraints.gridx = 0;
         constraints.gridy = 3;
         constraints.gridwidth = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getHypo1Label(), constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getHypo1(), constraints);
         constraints.gridx = 2;
         constraints.gridwidth = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getHypoPercent1Panel(), constraints);

         /*
          * ==== Separator ===========================
          */
         constraints.gridx = 0;
         // The separator spans all four columns between the input rows and the derived rows.
         constraints.gridy = 4;
         constraints.gridwidth = 4;
         constraints.insets = new Insets(10, 0, 15, 0);
         JSeparator separator = new JSeparator();
         separator.setPreferredSize(new Dimension(separator
               .getPreferredSize().width, 2));
         separator.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
               Color.LIGHT_GRAY));
         ivjRentenschadenPanelPauschal.add(separator, constraints);

         constraints.gridx = 0;
         constraints.gridy = 5;
         constraints.gridwidth = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getVorNachBezugLabel(), constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getVorNachBezug(), constraints);
         constraints.gridx = 2;
         constraints.gridwidth = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getVorNachBezugPercentPanel(), constraints);

         constraints.gridy = 6;
         constraints.gridx = 0;
         constraints.gridwidth = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getMinusMissingYearsLabel(), constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getMissingYearsAbzug(), constraints);
         constraints.gridx = 2;
         constraints.gridwidth = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getMissingYearsPercentPanel(), constraints);
         constraints.gridx = 0;
         constraints.gridy = 7;
         constraints.gridwidth = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getHypo2Label(), constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getRenpHypoabsolut(), constraints);
         constraints.gridx = 2;
         constraints.gridwidth = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getHypoPercentPanel(), constraints);

         constraints.gridx = 0;
         constraints.gridy = 8;
         constraints.gridwidth = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getFinanzierteRenteLabel(), constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getFinanzierteRente(), constraints);
         constraints.gridx = 2;
         constraints.gridwidth = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getFinanzierungsgradPanel(), constraints);
         constraints.gridx = 0;
         constraints.gridy = 9;
         constraints.gridwidth = 1;
         constraints.insets = new Insets(0, 1, 7, 0);
         ivjRentenschadenPanelPauschal.add(getRentenschadenLabel(),
               constraints);
         constraints.gridx = 1;
         constraints.insets = new Insets(0, 5, 7, 0);
         ivjRentenschadenPanelPauschal.add(getRentenschadenBetragField(),
               constraints);
         constraints.gridx = 2;
         constraints.gridwidth = 2;
         constraints.insets = new Insets(0, 30, 7, 0);
         ivjRentenschadenPanelPauschal.add(getNichtFinanziertPanel(), constraints);
      }
      return ivjRentenschadenPanelPauschal;
   }



   /**
    * Switching to the average mode replaces the EUF with the average IV grade, discarding a value
    * typed before, and recolours it; choosing the already active mode does nothing.
    */
   private JRadioButton getAverageInvalidityRadioButton() {
      if(averageInvalidityRadioButton == null){
         averageInvalidityRadioButton = new JRadioButton(LeonardoMessages.getString("RentenschadenPauschal.averageInvalidity"));
         averageInvalidityRadioButton.addActionListener(e -> {
            if (invalidityMode!=AVERAGE_INVALIDITY_MODE) {
				invalidityMode=AVERAGE_INVALIDITY_MODE;
            getRenpEuf().setValue(getAverageIvGrad(fManager));
				updateEufForegroundColor();
            getSaveButton().setEnabled(true);
			}
         });
      }
      return averageInvalidityRadioButton;
   }

   /**
    * Switching back to the default mode replaces the EUF with the last IV grade and recolours it;
    * repeating the current choice does nothing.
    */
   private JRadioButton getInvalidityBeforeAhvAgeRadioButton() {
      if(invalidityBeforeAhvAgeRadioButton == null){
         invalidityBeforeAhvAgeRadioButton = new JRadioButton(LeonardoMessages.getString("RentenschadenPauschal.invalidityBeforeAhvAge"));
         invalidityBeforeAhvAgeRadioButton.addActionListener(e -> {
            if (invalidityMode!=INVALIDITY_BEFORE_AHV_AGE_MODE) {
				invalidityMode=INVALIDITY_BEFORE_AHV_AGE_MODE;
            getRenpEuf().setValue(getLastIvGrad(fManager));
				updateEufForegroundColor();
            getSaveButton().setEnabled(true);
			}
         });
      }
      return invalidityBeforeAhvAgeRadioButton;
   }

   private JLabel getFinanzierteRenteLabel() {
      if(finanzierteRenteLabel == null){
         String str = LeonardoMessages.getString("rentenschaden.finanzierteRenten.pauschal");
         finanzierteRenteLabel = new JLabel(str);
      }
      return finanzierteRenteLabel;
   }
   
   
   private javax.swing.JPanel getHypoPercentPanel() {
      if (hypoPercentPanel == null) {
         hypoPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         hypoPercentPanel.add(getRenpHypo());
         hypoPercentPanel.add(getHypoPercentLabel());
      }
      return hypoPercentPanel;
   }

   private javax.swing.JPanel getHypoPercent1Panel() {
      if (hypoPercent1Panel == null) {
         hypoPercent1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         hypoPercent1Panel.add(getRenpHypo1());
         hypoPercent1Panel.add(getHypoPercent1Label());
      }
      return hypoPercent1Panel;
   }

   private javax.swing.JPanel getFinanzierungsgradPanel() {
      if (finanzierungsgradPanel == null) {
         finanzierungsgradPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         finanzierungsgradPanel.add(getFinanzierungsgrad());
         finanzierungsgradPanel.add(getFinanzierungsgradLabel());
      }
      return finanzierungsgradPanel;
   }

   private javax.swing.JPanel getNichtFinanziertPanel() {
      if (nichtFinanziertPanel == null) {
         nichtFinanziertPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         nichtFinanziertPanel.add(getRenpRentenschadenProzent());
         nichtFinanziertPanel.add(getNichtFinanziertLabel());
      }
      return nichtFinanziertPanel;
   }

   private javax.swing.JPanel getVorNachBezugPercentPanel() {
      if (vorNachBezugPercentPanel == null) {
         vorNachBezugPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         vorNachBezugPercentPanel.add(getVorNachBezugPercent());
         vorNachBezugPercentPanel.add(new JLabel(" % "));
      }
      return vorNachBezugPercentPanel;
   }

   private javax.swing.JPanel getMissingYearsPercentPanel() {
      if (missingYearsPercentPanel == null) {
         missingYearsPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
         missingYearsPercentPanel.add(getMissingYearsPercent());
         missingYearsPercentPanel.add(new JLabel(" % "));
      }
      return missingYearsPercentPanel;
   }

   private javax.swing.JLabel getHypoPercentLabel() {
      if (hypoPercentLabel == null) {
         hypoPercentLabel = new javax.swing.JLabel(" % "
               + LeonardoMessages
                     .getString(UVGIV_EINKOMMENSVERGLEICH_VALIDENEINKOMMEN));
      }
      return hypoPercentLabel;
   }

   private javax.swing.JLabel getHypoPercent1Label() {
      if (hypoPercent1Label == null) {
         hypoPercent1Label = new javax.swing.JLabel(" % "
               + LeonardoMessages
                     .getString(UVGIV_EINKOMMENSVERGLEICH_VALIDENEINKOMMEN));
      }
      return hypoPercent1Label;
   }

   private javax.swing.JLabel getFinanzierungsgradLabel() {
      if (finanzierungsgradLabel == null) {
         finanzierungsgradLabel = new javax.swing.JLabel(" % ");
      }
      return finanzierungsgradLabel;
   }

   private javax.swing.JLabel getNichtFinanziertLabel() {
      if (nichtFinanziertLabel == null) {
         nichtFinanziertLabel = new javax.swing.JLabel(" % ");
      }
      return nichtFinanziertLabel;
   }

   private IFButton getFormulaButton() {
      if (formulaButton == null) {
         formulaButton = new IFButton();
         formulaButton.setName("formulaButton");
         formulaButton.setText(InputMessages
               .getString("rentenschaden.pauschal.button.tabelle"));
         formulaButton.setActionCommand("FORMULA");
      }
      return formulaButton;
   }

   /**
    * Maps a percentage to a band index by its integer part: below 55 is 0, below 65 is 1, below 75
    * is 2, otherwise 3; e.g. 54.9 truncates to 54 and gives 0. Null gives 1.
    */
   public int indexFromPercent(Number percentage03) {
      if (percentage03 == null) {
         return 1;
      } else if (percentage03.intValue() < 55) {
         return 0;
      } else if (percentage03.intValue() < 65) {
         return 1;
      } else if (percentage03.intValue() < 75) {
         return 2;
      } else {
         return 3;
      }
   }

   /**
    * Document modality blocks only the owner's window hierarchy; the dialog has a fixed size
    * computed by pack and is centred on its owner frame.
    */
   private void initialize() {
      setName("Rentenschaden_pauschal");
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);
      setModal(true);
      setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      setTitle(InputMessages.getString("rentenschaden.pauschal.dialog.title"));

      setContentPane(getJDialogContentPane());
      pack();
      center(getOwnerFrame());
   }

   public void loadHypoPercent(Timeline timeline) {
      Number lHypoValue = (Number) timeline
            .getAttribute("hypo-altersleistungen2");
      if (lHypoValue == null) {
         lHypoValue = 60;
      }
      Number lHypoIndex = (Number) timeline
            .getAttribute("hypo-altersleistungen");
      if (lHypoIndex == null) {
         lHypoIndex = 1;
      }

      if (lHypoIndex.intValue() != indexFromPercent(lHypoValue)) {
         lHypoValue = percentageFromIndex02(lHypoIndex.intValue());
      }
      getRenpHypo1().setValue(lHypoValue);
   }

   /**
    * Inverse of indexFromPercent for the band midpoints 50, 60, 70 and 80; any other index gives
    * 60, so an unknown index round-trips to 1.
    */
   public Integer percentageFromIndex02(int index) {
      switch (index) {
         case 0:
            return 50;
         case 1:
            return 60;
         case 2:
            return 70;
         case 3:
            return 80;
         default:
            return 60;
      }
   }

   /**
    * OK and FORMULA are handled here; every other command, including CANCEL, goes to the
    * superclass.
    */
   @Override
   public void processCommand(String command, Object param) {
	  int result;
      if (command.equals("OK")) {
         // Only an explicit YES continues; closing the warning or choosing No leaves the dialog
         // open with nothing written.
         result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
         if (result != JOptionPane.YES_OPTION) {
            return;
         }
         doOkStuff();
         dispose();
      } else if (command.equals("FORMULA")) {
	      // Uses the same hide rule as handleUpperLinesVisibility, so the formula dialog omits the
	      // same lines the main dialog hides.
	      boolean isDefaultPensionsalter = harmed.getAHVAge().equals(getRenpAhv().getValue());
	      boolean hasMissingYears = getMissingYears().getValue() != null && getMissingYears().getValue()>0;
	      boolean hideLines = isDefaultPensionsalter && !hasMissingYears;

         IVFormelRSPauschal lFormel = new IVFormelRSPauschal(getOwnerFrame(), hideLines);
         lFormel.setVisible(true);
      } else
         super.processCommand(command, param);
   }

   /**
    * Commits the results; saveAll must run before the timelines are touched because it persists
    * the EUF after an empty value has been replaced by 0.
    */
   private void doOkStuff() {
      PeriodalTimeline lValid = (PeriodalTimeline) fManager
            .findObject("validincome");
      saveHypoPercent(lValid);
      lValid.setAttribute(RENP_SCHADEN_PROZENT, getRenpRentenschadenProzent()
            .getValue());
      // An empty EUF is stored as 0; because the field fires on setValue, this also runs
      // actionPerformed and recalculates before saving.
      if (getRenpEuf().getValue() == null) {
         getRenpEuf().setValue(0f);
      }
      saveAll();
      // The cap flag is set only if its object exists; a missing object is silently skipped.
      try {
         NamedBoolean capTempNew = (NamedBoolean) fManager
               .findObject("incomecap.captempnew");
         capTempNew.setValue(true);
      } catch (ObjectNotDeclaredError e) {

      }
      NamedDate namedDate = (NamedDate) fManager
            .findObject("incomecap.cal");
      int pensionierungAge = getRenpAhv().getValue();
      // A chosen age different from the default is stored as that age, otherwise the person's AHV
      // calendar value is stored; the comparison unboxes both sides to int.
      namedDate.setValue(pensionierungAge!=harmed.getAHVAge()? pensionierungAge : harmed.getAHVCalendar());
      if (damagePositionIncomePanel != null) {
         damagePositionIncomePanel.aboutToBeShown();
      }
      RentenschadenTimeline rSTimeline = (RentenschadenTimeline) fManager
            .findObject("rs_damageincome");
      // The existing first period is made to start at "EAI" before a new period covering "EAI" to
      // "MO" is created at index 0 and added.
      if (rSTimeline.getPeriodCount() > 0) {
         rSTimeline.getPeriod(0).setFromDate("EAI");
      }
      
      //Erzeuge Schaden Timeline
      TimelinePeriod lRSDamagePeriod = rSTimeline.createPeriod(0);
      lRSDamagePeriod.setFromDate("EAI");
      lRSDamagePeriod.setUserToDate("MO");
      rSTimeline.addPeriod(lRSDamagePeriod);
      
      // Every period of both sub-timelines gets the same start values, the financed pension and
      // the Hypo II amount.
      for (int i=0; i < rSTimeline.getPeriodCount(); i++) {	
          Integer finanzRente = finanzierteRente.getValue();
         rSTimeline.getFinanzierteRentenTimeline().getPeriod(i).setStartValue(finanzRente);
         rSTimeline.getHypothetischeRentenTimeline().getPeriod(i).setStartValue(getRenpHypoabsolut().getValue());
      }
      
  	  // Marking as exported is deferred to the event queue, so it runs after the current event has
  	  // finished.
  	  SwingUtilities.invokeLater(this::signAsExported);

	   // Value 1 records that the Rentenschaden was determined with this dialog.
	   NamedInteger rsMethod = (NamedInteger) fManager.findObject("RS.Bestimmung");
	   rsMethod.setValue(1);
	   
	   // fOK tells the superclass and callers that the dialog ended by committing data.
	   fOK = true;
   }

	/**
	 * Finds or creates the named EUF object and stores the current EUF, which may be null.
	 */
	private void saveInvalidity() throws ObjectDeclaredTwiceError {
		NamedFloat eufPauschalNamedFloat = null;
		try {
			eufPauschalNamedFloat = (NamedFloat) fManager.findObject("rentenschadenPauschalEuf");
		}
		catch (ObjectNotDeclaredError e) {
			eufPauschalNamedFloat = new NamedFloat("rentenschadenPauschalEuf", fManager);
			fManager.addObject(eufPauschalNamedFloat);
		}
		eufPauschalNamedFloat.setValue(getRenpEuf().getValue());	
	}
	
	/**
	 * Persists the mode so updateFromPrefs can restore the radio selection and the default EUF
	 * source.
	 */
	private void saveInvalidityMode() {
		NamedInteger pauschalInvalidityModeNamedInteger = null;
		try {
			pauschalInvalidityModeNamedInteger = (NamedInteger) fManager.findObject("RentenschadenPauschalInvalidityMode");
		}
		catch (ObjectNotDeclaredError e) {
			pauschalInvalidityModeNamedInteger = new NamedInteger("RentenschadenPauschalInvalidityMode", fManager);
			fManager.addObject(pauschalInvalidityModeNamedInteger);
		}
		pauschalInvalidityModeNamedInteger.setValue(invalidityMode);
	}
	
	/**
	 * The marker is the object's existence, not its value: creating it signals an export, and the
	 * Save button removes it to signal unexported changes.
	 */
	private void signAsExported() {
	   String name = "rentenschadenPauschalExported";
	   getNamedBoolean(name);
	   
	   damagePositionIncomePanel.updateRentenschadenPauschalIcon();
	}
	
	/**
	 * Stores whether the EUF differs from its default; updateFromPrefs keeps the saved EUF only
	 * when this flag is true and otherwise recomputes it.
	 */
	private void saveInvalidityColor() {
		String name = "RENTENSCHADEN_RED";
		NamedBoolean nb = getNamedBoolean(name);
		nb.setValue(getRenpEuf().getForeground().equals(Color.RED));	
	}
	
	/**
	 * Find-or-create: an undeclared name produces a new object registered in fManager, so repeated
	 * calls return the same object.
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean = null;
		try {
			namedBoolean = (NamedBoolean) fManager.findObject(name);
		}
		catch (ObjectNotDeclaredError e) {
			
		}
		if (namedBoolean == null) {
			namedBoolean = new NamedBoolean(name, fManager);
			fManager.addObject(namedBoolean);
		} 
		return namedBoolean;
	}
	

   /**
    * Writes both the band index and the exact percentage so loadHypoPercent can check them against
    * each other.
    */
   public void saveHypoPercent(Timeline timeline) {
      timeline.setAttribute("hypo-altersleistungen", indexFromPercent(getRenpHypo().getValue()));
      timeline.setAttribute("hypo-altersleistungen2", getRenpHypo().getValue());
   }

   /**
    * Loading order matters: the AHV age must be set before missing years, saved values override
    * defaults, the EUF needs the restored mode, and listeners are attached only after every value
    * and derived field is in place.
    */
   @Override
   public void updateFromPrefs() {
      super.updateFromPrefs();
      harmed = (NamedPerson) fManager.findObject("harmed");
      PeriodalTimeline lValid = (PeriodalTimeline) fManager
            .findObject("validincome");

      // The default AHV age is set first, and the missing-years default is derived from the AHV
      // field right after.
      getRenpAhv().setValue(harmed.getAHVAge());
      getMissingYears().setValue(getDefaultMissingYearsValue());
      getAlterAmUtField().setValue(harmed.getAgeOnAccident());
	   // A saved valid income wins; if none was saved, or its value is null, the "last-value"
	   // attribute of the valid-income timeline is used.
	   Integer valideneinkommen = null;
	   try {
	      NamedInteger valideneinkommenNamedInteger = (NamedInteger) fManager.findObject("RentenschadenPauschalLastValidEinkommen");
	      valideneinkommen = (Integer) valideneinkommenNamedInteger.getValue();
	      getRenpBrutto().setValue(valideneinkommen);
	   }
	   catch (ObjectNotDeclaredError e) {
		   
	   } 
	   
      if ( valideneinkommen == null) {
         getRenpBrutto().setValue(
        		 lValid.getAttribute("last-value"));
      }
	  // A saved AHV age replaces the default set above.
	  try {
		  NamedInteger pensionsalterNamedInteger = (NamedInteger) fManager.findObject("RentenschadenPauschalPensionsalter");
		  getRenpAhv().setValue(pensionsalterNamedInteger.getValue());
      } catch (ObjectNotDeclaredError e) {
		  
      }
	  
      boolean hypoPercentLoaded = false;
	  try {
		  NamedFloat hypoPercentNamedFloat = (NamedFloat) fManager.findObject("RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT");
		  Float hypoPercent = (Float) hypoPercentNamedFloat.getValue();
		  getRenpHypo1().setValue(hypoPercent);
		  hypoPercentLoaded = true;
      } catch (ObjectNotDeclaredError e) {
		  
      }
	  if (!hypoPercentLoaded) {
		  loadHypoPercent(lValid);
	  }
     
	  // The cast unboxes the stored value, so the saved mode object is expected to hold a value.
	  NamedInteger invalidityModeNamedInteger = null;
	  try {
		  invalidityModeNamedInteger = (NamedInteger) fManager.findObject("RentenschadenPauschalInvalidityMode");
        invalidityMode = (Integer) invalidityModeNamedInteger.getValue();
    } catch (ObjectNotDeclaredError e) {
        
    }
    
	  
	  // The saved EUF is kept only if RENTENSCHADEN_RED says it was a red override; a saved value
	  // equal to the default is dropped and recomputed, so it follows changed source data.
	  NamedFloat eufPauschalNamedFloat = null;
      Object val = null;
      try {
         eufPauschalNamedFloat = (NamedFloat) fManager.findObject("rentenschadenPauschalEuf");
         val = eufPauschalNamedFloat.getValue();
      } catch (ObjectNotDeclaredError e) {
         
      }
      
      try {
         NamedBoolean eufRed = (NamedBoolean) fManager.findObject("RENTENSCHADEN_RED");
         if (!eufRed.getBoolValue()) {
            val = null;
         }
      } catch (ObjectNotDeclaredError e) {
         
      }
      
      // Without a kept override the EUF comes from the source of the restored mode.
      if (val == null) {
      		val = invalidityMode == INVALIDITY_BEFORE_AHV_AGE_MODE ? getLastIvGrad(fManager) : getAverageIvGrad(fManager);
      }
   	  getRenpEuf().setValue(val);
      updateInvalidityGradButtons();
      updateEufForegroundColor();
   
      // A saved VorNachBezug percent is restored and recoloured against the 5 %-per-year default,
      // e.g. 10 for AHV age 67 against default 65, so a red override survives
      // updateCalculatedFields.
      try {
         NamedFloat vorNachBezugPercentNamedFloat = (NamedFloat) fManager.findObject("RentenschadenPauschalVorNachBezugPercent");
         getVorNachBezugPercent().setValue(vorNachBezugPercentNamedFloat.getValue());
         int delta = (getRenpAhv().getValue() - harmed.getAHVAge());
         float percent = delta * 5f;
         boolean isRed = !sameObjects(Math.abs(percent),getVorNachBezugPercent().getValue());
         getVorNachBezugPercent().setForeground(isRed ? Color.RED : Color.BLACK);
      } catch (ObjectNotDeclaredError e) {
         
      }
      // The saved missing years replace the default computed above.
      try {
          NamedInteger missingYearsNamedInteger = (NamedInteger) fManager.findObject("RentenschadenPauschalMissingYears");
          getMissingYears().setValue(missingYearsNamedInteger.getValue());
      } catch (ObjectNotDeclaredError e) {
          
      }
      // Derived fields are computed once with all restored inputs before colours, visibility and
      // listeners are set.
      updateCalculatedFields();
      
      updateBruttoFieldForeground();
      
      handleUpperLinesVisibility();

	  // The buttons report to the controller, which turns their action commands into
	  // processCommand calls.
	  getOKButton().addActionListener(fController);
      getCancelButton().addActionListener(fController);
      getFormulaButton().addActionListener(fController);

      getRenpEuf().addActionListener(this);
      getRenpHypo1().addActionListener(this);
      getHypo1().addActionListener(this);
      getRenpBrutto().addActionListener(this);
      getRenpAhv().addActionListener(this);
      getMissingYears().addActionListener(this);
      getVorNachBezugPercent().addActionListener(this);
      // OK is enabled only if the restored inputs already yield a Rentenschaden amount.
      getOKButton().setEnabled(hasData());
   }

   /**
    * Syncs the radio selection with invalidityMode; an unknown mode selects neither button.
    */
   private void updateInvalidityGradButtons() {
      if (invalidityMode == INVALIDITY_BEFORE_AHV_AGE_MODE) {
         getInvalidityBeforeAhvAgeRadioButton().setSelected(true);
      } else if (invalidityMode == AVERAGE_INVALIDITY_MODE){
         getAverageInvalidityRadioButton().setSelected(true);
      }
   }

   
   /**
    * Runs the whole chain in dependency order; each step reads fields written by the previous
    * ones, so reordering them would use stale values.
    */
   public void updateCalculatedFields() {
      updateHypo1Absolut();
      updateVorNachBezugPercent();
      updateMissingYearsPercent();
      updateHypoAbsolut();
      updateFullSchaden();
   }

   /**
    * The default is 5 % per year of difference, e.g. AHV age 63 against default 65 gives delta -2
    * and 10 %. A red field keeps the user's value and also leaves deltaPensionierungsalter
    * unchanged.
    */
   private void updateVorNachBezugPercent() {
      if (!getVorNachBezugPercent().getForeground().equals(Color.red)) {
         deltaPensionierungsalter = (getRenpAhv().getValue() - harmed.getAHVAge());
         float percent = deltaPensionierungsalter * 5f;
         getVorNachBezugPercent().setValue(Math.abs(percent));
      }
      updateVorNachBezug();
   }

   /**
    * The percentage per year is 100 / (default AHV age − 25); with 65 that is 2.5, so 3 missing
    * years give 7.5 %. Null or 0 years give 0.
    */
   private void updateMissingYearsPercent() {
      Integer missingYearsVal = getMissingYears().getValue();
      Integer referenzalter = harmed.getAHVAge();
      float percentPerYear = (1f/(referenzalter-25))*100f;
      if (missingYearsVal != null && missingYearsVal != 0) {
         getMissingYearsPercent().setValue(missingYearsVal*percentPerYear);
      } else {
         getMissingYearsPercent().setValue(0f);
      }
      updateMissingYearsAbzug();
   }

   /**
    * Deduction is Hypo I × percent / 100, e.g. 48000 × 7.5 / 100 = 3600; either value empty clears
    * it.
    */
   private void updateMissingYearsAbzug() {
      Float percent = getMissingYearsPercent().getValue();
      Integer hypo1Val = getHypo1().getValue();
      if (hypo1Val != null && percent != null) {
         getMissingYearsAbzug().setValue(hypo1Val*percent/100);
      } else {
         getMissingYearsAbzug().setValue((Integer) null);
      }
   }
   
   /**
    * Amount is Hypo I × percent / 100, e.g. 48000 × 10 / 100 = 4800, always non-negative;
    * updateHypoAbsolut applies the sign.
    */
   private void updateVorNachBezug() {
      Float percent = getVorNachBezugPercent().getValue();
      Integer hypo1Val = getHypo1().getValue();
      if (hypo1Val != null && percent != null) {
         getVorNachBezug().setValue(hypo1Val*percent/100);
      } else {
         getVorNachBezug().setValue((Integer) null);
      }
   }

   /**
    * Computes the final figures; without Hypo II, default AHV age, age on the accident day or EUF
    * all four results are cleared, which also makes hasData false.
    */
   public void updateFullSchaden() {
	      Number hypo1Val = (Number) getHypo1().getValue();
	      Number hypo2     = getHypoValue();

	      Number referenzalter = (Number) harmed.getAHVAge();
	      Number alterAmUtVal  = getAlterAmUtField().getValue();
	      Number ivGrad        = getRenpEuf().getValue();

	      if (hypo2==null || referenzalter==null || alterAmUtVal==null || ivGrad==null) {
		 getRentenschadenBetragField().setValue((Integer) null);
		 getFinanzierteRente().setValue((Integer) null);
		 getFinanzierungsgrad().setValue((Float) null);
		 getRenpRentenschadenProzent().setValue((Float) null);
	      } else {
		  // rentenschaden = hypo1 * (ahv - alter am UT) / (ahv - 25) * ivGrad / 100, alter am UT mindestens 25
		  if (alterAmUtVal.intValue()<25) {
			   alterAmUtVal = 25;
		  }
		  // E.g. Hypo I 48000, AHV age 65, age 45, EUF 50: 48000 × 20 is integer arithmetic giving
		  // 960000, divided by 40 gives 24000, times 0.5 gives 12000.
		  Number rentenschaden = hypo1Val.intValue() * ((referenzalter.intValue() - alterAmUtVal.intValue())) / (referenzalter.intValue() - 25f) * ivGrad.floatValue() / 100f;
		  // Financed pension subtracts the truncated Rentenschaden and the missing-years deduction
		  // from Hypo I: 48000 − 12000 − 3600 = 32400.
		  Number finanzierteRenten = hypo1Val.intValue() - rentenschaden.intValue() - (getMissingYearsAbzug().getValue() == null ? 0 : getMissingYearsAbzug().getValue());
		  finanzierteRenten = finanzierteRenten.intValue();
		  // The amount is Hypo II minus the financed pension, e.g. 39600 − 32400 = 7200 when Hypo
		  // II is 48000 − 4800 − 3600.
		  getRentenschadenBetragField().setValue(hypo2.intValue()
		     - finanzierteRenten.intValue());
                  getFinanzierteRente().setValue(finanzierteRenten);
		  // Financing grade is 32400 / 39600 × 100 ≈ 81.82, and the Rentenschaden percentage is
		  // its complement, ≈ 18.18.
		  getFinanzierungsgrad().setValue((finanzierteRenten.intValue() / hypo2.floatValue()) * 100f);
		  getRenpRentenschadenProzent().setValue(
		     100f - getFinanzierungsgrad().getValue());
	      }
         handleUpperLinesVisibility();
   }
   
   private void updateHypoAbsolut() {
      Integer hypo1Val = getHypo1().getValue();
      Integer vorNachBezugVal = getVorNachBezug().getValue();
      // A negative delta means an AHV age below the default, so the amount is subtracted: 48000 −
      // 4800 − 3600 = 39600; a zero or positive delta adds it.
      if (deltaPensionierungsalter<0) {
         getVorNachBezugLabel().setText(InputMessages.getString("rentenschaden.vorbezugLabel")); //$NON-NLS-1$
         if (vorNachBezugVal != null) {
            vorNachBezugVal = vorNachBezugVal * -1;
         }
      } else {
         getVorNachBezugLabel().setText(InputMessages.getString("rentenschaden.aufschubLabel")); //$NON-NLS-1$
      }
      Integer missingYearsAbzugVal = getMissingYearsAbzug().getValue();
      
      
      
      if (hypo1Val == null) {
         getRenpHypoabsolut().setValue((Float) null);
      } else {
         Number sum = MathUtils.addNumber(hypo1Val, vorNachBezugVal);
         sum = MathUtils.subtractNumbers(sum, missingYearsAbzugVal);
         // If the number helpers return null the Hypo II field shows 0 rather than staying empty.
         if (sum == null) sum = 0;
         getRenpHypoabsolut().setValue(sum);
      }
      updateHypo2Percent();
   }

   /**
    * Hypo II as a share of valid income, e.g. 39600 / 80000 × 100 = 49.5; either value empty
    * clears it.
    */
   private void updateHypo2Percent() {
      Number hypo2 = getHypoValue();
      Number lBrutto = (Number) getRenpBrutto().getValue();
      if (lBrutto != null && hypo2 != null) {
         Float val = hypo2.floatValue() / lBrutto.floatValue() * 100f;
         getRenpHypo().setValue(val);
      } else {
         getRenpHypo().setValue((Float) null);
      }
   }

   private void updateHypo1Absolut() {
      Number lBrutto = (Number) getRenpBrutto().getValue();
      Number lPercent = getRenpHypo1().getValue();
      if (lBrutto != null && lPercent != null) {
         Float lAbsolut = (float) (lBrutto.floatValue() * (lPercent.doubleValue() / 100));
         getHypo1().setValue(lAbsolut);
      } else {
         getHypo1().setValue((Float) null);
      }
   }

   /**
    * The Rentenschaden amount is non-null exactly when updateFullSchaden found all its inputs.
    */
   private boolean hasData() {
      return (getRentenschadenBetragField().getValue() != null);
   }
   
   /**
    * Save is disabled first, then each input is written to its own named object, creating objects
    * that do not exist yet.
    */
   private void saveAll() {
      getSaveButton().setEnabled(false);
      saveValideneinkommen();
      saveHypo1AltersleistungenPercent();
      saveInvalidity();
      saveInvalidityMode();
      saveInvalidityColor();
      savePensionsalter();
      saveVorNachBezugPercent();
      saveMissingYears();
   }
   

   /**
    * Stores the valid income so updateFromPrefs prefers it over the timeline's "last-value".
    */
   private void saveValideneinkommen() {
      NamedInteger valideneinkommen = getNamedInteger("RentenschadenPauschalLastValidEinkommen");
      valideneinkommen.setValue(getRenpBrutto().getValue());
   }
   
   private void savePensionsalter() {
      NamedInteger pensionsalter = getNamedInteger("RentenschadenPauschalPensionsalter");
      pensionsalter.setValue(getRenpAhv().getValue());
   }

   private void saveMissingYears() {
       NamedInteger missingYearsNamedInteger = getNamedInteger("RentenschadenPauschalMissingYears");
       missingYearsNamedInteger.setValue(getMissingYears().getValue());
    }
   
   private void saveVorNachBezugPercent() {
      NamedFloat vorNachBezugPercentNamedFloat = getNamedFloat("RentenschadenPauschalVorNachBezugPercent");
      vorNachBezugPercentNamedFloat.setValue(getVorNachBezugPercent().getValue());
   }
   

   private void saveHypo1AltersleistungenPercent() {
      NamedFloat hypoAltersleistungenPercent = getNamedFloat("RENTENSCHADEN_PAUSCHAL_HYPO_ALTERSLEISTUNGEN_PERCENT");
      hypoAltersleistungenPercent.setValue(getRenpHypo1().getValue());
   }
   

   /**
    * Same find-or-create pattern as getNamedBoolean, for integers.
    */
   private NamedInteger getNamedInteger(String name) {
      NamedInteger namedInteger = null;
      try {
          namedInteger = (NamedInteger) fManager.findObject(name);
      }
      catch (ObjectNotDeclaredError e) {
          
      }
      if (namedInteger == null) {
          namedInteger = new NamedInteger(name, fManager);
          fManager.addObject(namedInteger);
      } 
      return namedInteger;
  }

	
   /**
    * Same find-or-create pattern, for floats.
    */
   private NamedFloat getNamedFloat(String name) {
	   NamedFloat namedFloat = null;
	      try {
	          namedFloat = (NamedFloat) fManager.findObject(name);
	      }
	      catch (ObjectNotDeclaredError e) {
	          
	      }
	      if (namedFloat == null) {
	          namedFloat = new NamedFloat(name, fManager);
	          fManager.addObject(namedFloat);
	      } 
	      return namedFloat;
}
   
   
   /**
    * Exposes the financed pension as last computed by updateFullSchaden.
    */
   public Number getFinanzierteRenteValue() {
       return getFinanzierteRente().getValue();
   }
   
   
   /**
    * Returns the Hypo II amount, which updateFullSchaden and updateHypo2Percent also read through
    * this method.
    */
   public Number getHypoValue() {
       return getRenpHypoabsolut().getValue();
   }
   
   /**
    * Default missing years are the default AHV age minus the AHV field's last valid value, floored
    * at 0: default 65 with 63 gives 2, with 67 it gives 0; a missing last valid value gives 0.
    */
   private Integer getDefaultMissingYearsValue() {
       Integer defVal = harmed.getAHVAge();
       Integer currentValue = getRenpAhv().getLastValidValue();
           if (currentValue == null) {
               currentValue = defVal;
           }
           defVal = defVal - currentValue;
           if (defVal != null && defVal < 0) {
               defVal = 0;
           }
       return defVal;
   }
   
   /**
    * Null-safe equality; Float.equals compares exact values, so 10.0 and 10.000001 differ.
    */
   private boolean sameObjects(Object obj1, Object obj2) {
      if ( obj1 == null) {
         return obj2 ==null;
      }
      return obj1.equals(obj2);
   }
   
   /**
    * The VorNachBezug line shows only when the AHV age differs from the default, the deduction
    * line only for more than 0 missing years, and Hypo II only when either applies.
    */
   private void handleUpperLinesVisibility() {
	   
      boolean isDefaultPensionsalter = harmed.getAHVAge().equals(getRenpAhv().getValue());
      boolean hasMissingYears = getMissingYears().getValue() != null && getMissingYears().getValue()>0;
      boolean hideLines = isDefaultPensionsalter && !hasMissingYears;
      
      getVorNachBezugPercentPanel().setVisible(!isDefaultPensionsalter);
      getVorNachBezugLabel().setVisible(!isDefaultPensionsalter);
      getVorNachBezug().setVisible(!isDefaultPensionsalter);
      
      getMissingYearsPercentPanel().setVisible(hasMissingYears);
      getMissingYearsAbzug().setVisible(hasMissingYears);
      getMinusMissingYearsLabel().setVisible(hasMissingYears);
      
      getHypoPercentPanel().setVisible(!hideLines);
      getRenpHypoabsolut().setVisible(!hideLines);
      getHypo2Label().setVisible(!hideLines);
      getHypo1Label().setText(hideLines ? InputMessages.getString(RENTENSCHADEN_PAUSCHAL_HYPO_ALTERS) : 
    	  InputMessages.getString(RENTENSCHADEN_PAUSCHAL_HYPO_ALTERS) + " I");
      
      // The dialog is not resizable, so pack recomputes its size after rows appear or disappear.
      pack();
   }
}

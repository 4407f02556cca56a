/*
 * Edits one timeline period in a modal dialog: its start value, its end value, the end-to-start
 * factor, the average yearly percent, a curve form picked from three radio buttons, and two policy
 * checkboxes. The four numbers live in the Float fields fStartValue, fEndValue, fFactor and
 * fAveragePercent and are mirrored into the input widgets, and actionPerformed sends an edit of
 * any one field to a handler that recomputes the others from it. updateFromPrefs loads the period
 * and attaches the listeners, and disconnectFromModel detaches them. The OK command runs through
 * processCommand into updatePeriod, which writes the fields back, disposes the dialog and can then
 * carry the end value into the following period. Widgets are created lazily by their getters, and
 * the public constructor builds the layout only when it is given an owner frame, so many widget
 * accesses are guarded by fOwnerFrame.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Edits a single timeline period.
 */
public class EinkommenModellierung extends ObjectSpaceDialog implements java.awt.event.ActionListener {
  /**
   * Contains the input panels.
   */
  private JPanel ivjEckpukteEinkommenModPanel = null;
  /**
   * Root panel set as the content pane in initialize. It is also the single component handed to
   * the printer in printActivePage.
   */
  private JPanel ivjJDialogContentPane = null;
  private JPanel ivjVerlaufEinkommenModPanel = null;
  private JPanel modellierungPolicyPanel;
  private JCheckBox modellierungPolicyButton;

  /**
   * Created only inside getJPanel1, so it exists only once the layout has been built. It is read
   * on OK to decide whether the end value is pushed into the next period.
   */
  private JCheckBox propagateEndValuePolicyButton;

  private javax.swing.JLabel ivjJLabel4 = null;
  private javax.swing.JLabel ivjJLabel5 = null;
  private JPanel ivjEckpukteEinkommenVerhaeltnisModPanel = null;
  private javax.swing.JLabel ivjJLabel6 = null;
  private javax.swing.JLabel ivjJLabel7 = null;
  private javax.swing.JRadioButton ivjJRadioButton1 = null;
  private javax.swing.JRadioButton ivjJRadioButton2 = null;
  private javax.swing.JRadioButton ivjJRadioButtonExponential = null;
  
  private javax.swing.JLabel ivjJLabel8 = null;
  private javax.swing.JLabel ivjJLabel9 = null;
  private javax.swing.JLabel ivjJLabelExponential = null;
  private com.calbetra.swing.IFTextArea ivjJTextArea1 = null;
  private com.calbetra.swing.IFTextArea ivjJTextArea2 = null;
  private com.calbetra.swing.IFTextArea ivjJTextAreaExponential = null;

  /**
   * Allow reading and writing of the average percent.
   */
  private FloatField ivjAveragePercent = null;
  
  /**
   * Button cancelling the dialog without saving changes.
   */
  private IFButton ivjCancelButton = null;
  /**
   * Holds the three curve-form radio buttons. Its selected index is copied into fCurveForm and
   * stored on the period.
   */
  private RadioPanel ivjCurveForm = null;
  
  /**
   * Allow reading and writing of end value. 
   */
  private IntegerField ivjEndValue = null;
  
  /**
   * Allow reading and writing of factor.
   */
  private FloatField ivjFactor = null;
  /**
   * Its action command "OK" is the one processCommand handles itself. It reaches the controller
   * through the listener added in updateFromPrefs.
   */
  private IFButton ivjOKButton = null;
  /**
   * Allow reading and writing of start value.
   */
  private IntegerField ivjStartValue = null;

  /**
   * The selected period
   */
  private TimelinePeriod fPeriod;

  // Values for everything else we want to set.
  private Float	fStartValue;
  /**
   * Null means no end value is known; updatePeriod then derives one from the start value.
   */
  private Float	fEndValue;
  private Float	fFactor;
  private Float	fAveragePercent;
  /**
   * Selected index of the curve-form radio panel, as stored on the period through setCurveForm.
   */
  private int 	fCurveForm;
  private javax.swing.JPanel ivjJPanel1 = null;
  private JPanel buttonPanel;
  private PeriodDatesPanel periodDatesPanel;
  private javax.swing.JPanel ivjJPanel4 = null;
  
  /**
   * Supplies the "further options" popup with its print and tables items. It is created in
   * initialize before the content pane, because getFurtherOptionsButton configures its button
   * through it.
   */
  private transient WizardContextMenuCreator wizardContextMenuCreator;
  private JButton furtherOptionsButton;
/**
 * Creates the dialog without an owner.
 */
private EinkommenModellierung() {
  // This path runs initialize with fPeriod still null.
  super();
  initialize();
}
/**
 * Creates the dialog for the given period.
 */
public EinkommenModellierung(Frame ownerFrame, TimelinePeriod period) {
  // The period must be assigned before initialize, because initialize reads the period's manager
  // and the label getters call isRenteTimeline.
  super(ownerFrame);
  
  fPeriod = period; 
  // Without an owner frame no widgets, no layout and no context menu are created; the fOwnerFrame
  // checks further down skip widget work in that case.
  if (ownerFrame != null) {
    initialize();
    center(ownerFrame);
  }
}
/**
 * Only picks label and border texts for the start, end and end-value areas. A null period counts
 * as not matching.
 */
private boolean isRenteTimeline(){
	return fPeriod != null && fPeriod.getName().startsWith("rawdamagerente");
}
/**
 * Dispatches changes of the input fields.
 */
@Override
public void actionPerformed(java.awt.event.ActionEvent event) {
  // Sources are compared by identity against the lazily created widgets, which are the same
  // instances that updateFromPrefs registered this dialog on.
  Object lSource = event.getSource();
    
  if (lSource == getStartValue()) {
    startValueChanged();
  }
  else if (lSource == getEndValue()) {
    // true makes the handler take the new end value from the field instead of from fEndValue.
    endValueChanged(true); 
  }
  else if (lSource == getFactor()) {
    factorChanged(); 
  }
  else if (lSource == getAveragePercent()) {
    percentageChanged(); 
  }
  else if (lSource == getCurveForm()) {
    curveFormChanged(); 
  }
}
/**
 * Calculate the average percentage. 
 */
public Float calcAveragePercent(float startValue, float endValue) {
  // With invalid period dates no percent can be derived, so the field is left empty.
  if (!fPeriod.datesValid()) return null;
  
  // A zero start value would divide by zero in the ratio below, so the result is null instead.
  if (startValue == 0) return null;

  // Number of yearly growth steps: a period counted as 3 years has 2 steps between its first and
  // last value.
  int lYearCount = fPeriod.getYearCount() - 1;
  // With one year or fewer there is no step to grow over, so the rate is reported as 0 percent.
  if (lYearCount <= 0) return 0.0f;
  
  // Compound yearly rate as (end/start)^(1/steps) - 1, in percent. Example: start 1000, end 1210,
  // 2 steps gives a ratio of 1.21, its square root 1.1, so 10 percent. An end value of 0 gives log
  // -Infinity, exp 0, hence -100 percent.
  return (float) (Math.exp(Math.log(endValue/startValue)/lYearCount) - 1) * 100f;
}
/**
 * Calculate end value. 
 */
public Float calcEndValue(float startValue, float averagePercent) {

        // Returns null on invalid dates, the same guard as in calcAveragePercent.
        if (!fPeriod.datesValid()) return null;

        // Same step count as calcAveragePercent, so the two formulas invert each other.
        int lYearCount = fPeriod.getYearCount() - 1;
        // With no growth step the end value equals the start value.
        if (lYearCount <= 0) return startValue;

        // start * (1 + p/100)^steps, computed through exp and log. Example: 1000 at 10 percent
        // over 2 steps gives 1000 * 1.21 = 1210; 0 percent gives log(1) = 0 and so the start
        // value.
        return (float) (startValue * Math.exp(lYearCount * Math.log(1 + averagePercent/100f)));
}
/**
 * Stores the selected curve form.
 */
public void curveFormChanged() {
  // Only records the index; the period is not touched until updatePeriod.
  fCurveForm = getCurveForm().getSelectedIndex();
}
/**
 * Removes the listeners before disconnecting.
 */
@Override
public void disconnectFromModel() {
  // The listeners exist only when updateFromPrefs added them under the same owner-frame condition,
  // so this mirrors that registration.
  if (fOwnerFrame != null)
  {
    // Remove the input listeners.
    
    getStartValue().removeActionListener(this);
    getEndValue().removeActionListener(this);
    getFactor().removeActionListener(this);
    getAveragePercent().removeActionListener(this);
    getCurveForm().removeActionListener(this);

    // Detach the ok/cancel buttons from the controller.
  
    getCancelButton().removeActionListener(fController);
    // The buttons were wired to fController rather than to this dialog, so they are detached from
    // it.
    getOKButton().removeActionListener(fController);
  }
  
  // Listeners are removed before the superclass disconnect runs.
  super.disconnectFromModel();
}
/**
 * Something has changed and we want to do processing. 
 */
private void endValueChanged(boolean readFromField) {

	// false is used by updateFromPrefs, which has already put the stored values into fEndValue and
	// only needs the derived figures.
	if (readFromField) {
		// The field holds whole numbers; the value is widened to float for the calculations.
		Integer lEndValue = getEndValue().getValue();
		if (lEndValue == null)
		  fEndValue = null;
		else
		  fEndValue = (float)lEndValue.intValue();
		// Writes the float version back into the field.
		getEndValue().setValue(fEndValue);
	}

  // Factor and percent can only be derived when both ends are known; otherwise they keep their
  // previous values.
  if ((fStartValue != null) && (fEndValue != null))
  {
    // A zero start gives no meaningful ratio, so the factor is cleared instead of dividing by
    // zero.
    if (fStartValue.floatValue() == 0)
      fFactor = null;
    else
      fFactor = fEndValue.floatValue()/fStartValue.floatValue();
    
    // Only touched when widgets were built, so that updateFromPrefs can run this calculation
    // without a layout.
    if (fOwnerFrame != null)
      getFactor().setValue(fFactor);
    
    // Example: start 1000 and end 1500 give factor 1.5, and over 2 steps a percent of about 22.47.
    fAveragePercent = calcAveragePercent(fStartValue, fEndValue);
    
    if (fOwnerFrame != null)
      getAveragePercent().setValue(fAveragePercent);
  }
}
/**
 * Recalculates end value and average percent from the factor.
 */
public void factorChanged() {
  // The parsed factor is written back into the field.
  fFactor = getFactor().getValue();
  getFactor().setValue(fFactor);
  // Without a start value the factor cannot be applied, so end value and percent stay as they
  // were.
  if ((fFactor != null) && (fStartValue != null))
  {
    // Example: start 1000 with factor 1.5 gives end value 1500, which the integer end field then
    // shows.
    fEndValue = fStartValue * fFactor;
    getEndValue().setValue(fEndValue);
    fAveragePercent = calcAveragePercent(fStartValue, fEndValue);
    getAveragePercent().setValue(fAveragePercent);
  }
}
/**
 * Return the AveragePercent property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getAveragePercent() {
  // Same lazy pattern as the other getters: the widget is created and configured on first call,
  // and later calls return the same instance, which is what actionPerformed compares against.
  if (ivjAveragePercent == null) {
    ivjAveragePercent = new FloatField(false);
    ivjAveragePercent.setName("AveragePercent");
    ivjAveragePercent.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    ivjAveragePercent.setColumns(8); 
  }
  return ivjAveragePercent;
}
/**
 * Return the CancelButton property value.
 * @return com.calbetra.swing.IFButton
 */
private IFButton getCancelButton() {
  if (ivjCancelButton == null) {
    ivjCancelButton = new IFButton();
    ivjCancelButton.setName("CancelButton");
    ivjCancelButton.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Button.Abbrechen"));
    // processCommand handles only "OK" itself, so this command goes to the superclass handler.
    ivjCancelButton.setActionCommand("CANCEL");
  }
  return ivjCancelButton;
}
/**
 * Return the CurveForm property value. 
 */
private RadioPanel getCurveForm() {
  if (ivjCurveForm == null) {
    ivjCurveForm = new RadioPanel();
    ivjCurveForm.setName("CurveForm");
    // Each radio button and its icon label share one grid cell (column 1, rows 1 to 3). The
    // label's left inset of 17 moves the icon past the radio circle.
    ivjCurveForm.setLayout(new java.awt.GridBagLayout());
    {
      java.awt.GridBagConstraints constraintsJRadioButton1 = new java.awt.GridBagConstraints();
      constraintsJRadioButton1.gridx = 1; constraintsJRadioButton1.gridy = 1;
      constraintsJRadioButton1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsJRadioButton1.weighty = 1.0;
      // The radio texts are a single blank, so the curve shape is shown only by the icon label
      // placed on top of the button.
      ivjCurveForm.add(getJRadioButton1(), constraintsJRadioButton1);
    }
    {
      java.awt.GridBagConstraints constraintsJRadioButton2 = new java.awt.GridBagConstraints();
      constraintsJRadioButton2.gridx = 1; constraintsJRadioButton2.gridy = 2;
      constraintsJRadioButton2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsJRadioButton2.weighty = 1.0;
      ivjCurveForm.add(getJRadioButton2(), constraintsJRadioButton2);
    }
    {
      java.awt.GridBagConstraints constraintsJRadioButton3 = new java.awt.GridBagConstraints();
      constraintsJRadioButton3.gridx = 1; constraintsJRadioButton3.gridy = 3;
      constraintsJRadioButton3.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsJRadioButton3.weighty = 1.0;
      ivjCurveForm.add(getJRadioButtonExponential(), constraintsJRadioButton3);
    }
    {
      java.awt.GridBagConstraints constraintsJLabel8 = new java.awt.GridBagConstraints();
      constraintsJLabel8.gridx = 1; constraintsJLabel8.gridy = 1;
      constraintsJLabel8.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel8.insets = new java.awt.Insets(0, 17, 0, 0);
      // Icon label for row 1, same cell as the first radio button.
      ivjCurveForm.add(getJLabel8(), constraintsJLabel8);
    }
    {
      java.awt.GridBagConstraints constraintsJLabel9 = new java.awt.GridBagConstraints();
      constraintsJLabel9.gridx = 1; constraintsJLabel9.gridy = 2;
      constraintsJLabel9.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel9.insets = new java.awt.Insets(0, 17, 0, 0);
      ivjCurveForm.add(getJLabel9(), constraintsJLabel9);
    }
    {
      java.awt.GridBagConstraints constraintsJLabel10 = new java.awt.GridBagConstraints();
      constraintsJLabel10.gridx = 1; constraintsJLabel10.gridy = 3;
      constraintsJLabel10.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel10.insets = new java.awt.Insets(0, 17, 0, 0);
      ivjCurveForm.add(getJLabelExponential(), constraintsJLabel10);
    }
    
  }
  return ivjCurveForm;
}
/**
 * Return the EckpukteEinkommenModPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getEckpukteEinkommenModPanel() {
  if (ivjEckpukteEinkommenModPanel == null) {
    javax.swing.border.TitledBorder ivjLocalBorder1;
    ivjLocalBorder1 = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.eckdaten"));
    ivjEckpukteEinkommenModPanel = new JPanel();
    ivjEckpukteEinkommenModPanel.setName("EckpukteEinkommenModPanel");
    ivjEckpukteEinkommenModPanel.setBorder(ivjLocalBorder1);
    ivjEckpukteEinkommenModPanel.setLayout(new java.awt.GridBagLayout());
    {
      java.awt.GridBagConstraints constraintsEckpukteEinkommenVerhaeltnisModPanel = new java.awt.GridBagConstraints();
      // The ratio panel sits in column 1 and spans five rows, beside the start/end block in column
      // 0.
      constraintsEckpukteEinkommenVerhaeltnisModPanel.gridx = 1; constraintsEckpukteEinkommenVerhaeltnisModPanel.gridy = 0;
      constraintsEckpukteEinkommenVerhaeltnisModPanel.gridheight = 5;
      constraintsEckpukteEinkommenVerhaeltnisModPanel.fill = java.awt.GridBagConstraints.VERTICAL;
      constraintsEckpukteEinkommenVerhaeltnisModPanel.anchor = GridBagConstraints.EAST;
      constraintsEckpukteEinkommenVerhaeltnisModPanel.weightx = 1.0;
      constraintsEckpukteEinkommenVerhaeltnisModPanel.weighty = 1.0;
      constraintsEckpukteEinkommenVerhaeltnisModPanel.insets = new java.awt.Insets(0, 0, 4, 4);
      ivjEckpukteEinkommenModPanel.add(getEckpukteEinkommenVerhaeltnisModPanel(), constraintsEckpukteEinkommenVerhaeltnisModPanel);
    }
    {
      java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
      // The start/end block goes into row 4 of column 0, under the empty rows that the ratio panel
      // spans.
      constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 4;
      constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJPanel1.weightx = 1.0;
      constraintsJPanel1.weighty = 1.0;
      constraintsJPanel1.insets = new java.awt.Insets(0, 4, 4, 10);
      ivjEckpukteEinkommenModPanel.add(getJPanel1(), constraintsJPanel1);
    }
  }
  return ivjEckpukteEinkommenModPanel;
}
/**
 * Return the EckpukteEinkommenVerhaeltnisModPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getEckpukteEinkommenVerhaeltnisModPanel() {
  if (ivjEckpukteEinkommenVerhaeltnisModPanel == null) {
    javax.swing.border.TitledBorder ivjLocalBorder2;
    // Pension timelines, recognised by their name prefix, get a different border title.
    ivjLocalBorder2 = BorderFactory.createTitledBorder((isRenteTimeline()?LeonardoMessages.getString("border.endvalues"):LeonardoMessages.getString("border.endincome")));
    ivjEckpukteEinkommenVerhaeltnisModPanel = new JPanel();
    ivjEckpukteEinkommenVerhaeltnisModPanel.setName("EckpukteEinkommenVerhaeltnisModPanel");
    ivjEckpukteEinkommenVerhaeltnisModPanel.setBorder(ivjLocalBorder2);
    ivjEckpukteEinkommenVerhaeltnisModPanel.setLayout(new java.awt.GridBagLayout());
    {
      // Rows 1 to 4 hold, in order, the factor label, the factor field, the percent label and the
      // percent field.
      java.awt.GridBagConstraints constraintsJLabel6 = new java.awt.GridBagConstraints();
      constraintsJLabel6.gridx = 1; constraintsJLabel6.gridy = 1;
      constraintsJLabel6.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel6.insets = new java.awt.Insets(4, 8, 4, 8);
      ivjEckpukteEinkommenVerhaeltnisModPanel.add(getJLabel6(), constraintsJLabel6);
    }
    
    {
      java.awt.GridBagConstraints constraintsJLabel7 = new java.awt.GridBagConstraints();
      constraintsJLabel7.gridx = 1; constraintsJLabel7.gridy = 3;
      constraintsJLabel7.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel7.insets = new java.awt.Insets(4, 8, 4, 8);
      ivjEckpukteEinkommenVerhaeltnisModPanel.add(getJLabel7(), constraintsJLabel7);
    }
    {
      java.awt.GridBagConstraints constraintsFactor = new java.awt.GridBagConstraints();
      constraintsFactor.gridx = 1; constraintsFactor.gridy = 2;
      constraintsFactor.anchor = java.awt.GridBagConstraints.WEST;
      constraintsFactor.weightx = 1.0;
      // Left inset 23 indents the input fields under their labels, which have an inset of 8.
      constraintsFactor.insets = new java.awt.Insets(2, 23, 4, 8);
      ivjEckpukteEinkommenVerhaeltnisModPanel.add(getFactor(), constraintsFactor);
    }
    {
      java.awt.GridBagConstraints constraintsAveragePercent = new java.awt.GridBagConstraints();
      constraintsAveragePercent.gridx = 1; constraintsAveragePercent.gridy = 4;
      constraintsAveragePercent.anchor = java.awt.GridBagConstraints.WEST;
      constraintsAveragePercent.weightx = 1.0;
      constraintsAveragePercent.insets = new java.awt.Insets(2, 23, 4, 8);
      ivjEckpukteEinkommenVerhaeltnisModPanel.add(getAveragePercent(), constraintsAveragePercent);
    }
  }
  return ivjEckpukteEinkommenVerhaeltnisModPanel;
}
/**
 * Return the EndValue property value. 
 */
private IntegerField getEndValue() {
  if (ivjEndValue == null) {
    ivjEndValue = new IntegerField(false);
    ivjEndValue.setName("EndValue");
    ivjEndValue.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    ivjEndValue.setColumns(8); 
  }
  return ivjEndValue;
}
/**
 * Return the Factor property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getFactor() {
  if (ivjFactor == null) {
    ivjFactor = new FloatField(false);
    // The factor is edited with three decimals, for example 1.500.
    ivjFactor.setFractionDigits(3);
    ivjFactor.setName("Factor");
    ivjFactor.setToolTipText(InputMessages.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Faktor.Tooltip"));
    ivjFactor.setColumns(8); 
    ivjFactor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
  }
  return ivjFactor;
}
/**
 * Return the JDialogContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJDialogContentPane() {
  if (ivjJDialogContentPane == null) {
    ivjJDialogContentPane = new JPanel();
    ivjJDialogContentPane.setName("JDialogContentPane");
    ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout()); 
    
    {
      java.awt.GridBagConstraints constraintsPeriodDatesPanel = new java.awt.GridBagConstraints();
      constraintsPeriodDatesPanel.gridx = 0; 
      constraintsPeriodDatesPanel.gridy = 0;
      constraintsPeriodDatesPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
      // The negative top inset of -11 pulls the date row up toward the dialog edge.
      constraintsPeriodDatesPanel.insets = new Insets(-11, 12, 0, 12);
      ivjJDialogContentPane.add(getPeriodDatesPanel(), constraintsPeriodDatesPanel);
      // The same constraints object is reused with only the column and anchor changed, so the
      // options button shares row 0 and is aligned right.
      constraintsPeriodDatesPanel.gridx = 1;
      constraintsPeriodDatesPanel.anchor = GridBagConstraints.EAST;
      ivjJDialogContentPane.add(getFurtherOptionsButton(), constraintsPeriodDatesPanel);
    }
    
    
    {
      // Rows 1 to 4 below the dates: key figures, curve form, modelling policy and the OK/Cancel
      // buttons.
      java.awt.GridBagConstraints constraintsEckpukteEinkommenModPanel = new java.awt.GridBagConstraints();
      constraintsEckpukteEinkommenModPanel.gridx = 0; constraintsEckpukteEinkommenModPanel.gridy = 1;
      constraintsEckpukteEinkommenModPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsEckpukteEinkommenModPanel.insets = new java.awt.Insets(4, 12, 4, 12);
      ivjJDialogContentPane.add(getEckpukteEinkommenModPanel(), constraintsEckpukteEinkommenModPanel);
    }
    {
      java.awt.GridBagConstraints constraintsVerlaufEinkommenModPanel = new java.awt.GridBagConstraints();
      constraintsVerlaufEinkommenModPanel.gridx = 0; constraintsVerlaufEinkommenModPanel.gridy = 2;
      constraintsVerlaufEinkommenModPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsVerlaufEinkommenModPanel.anchor = GridBagConstraints.WEST;
      constraintsVerlaufEinkommenModPanel.insets = new java.awt.Insets(4, 12, 4, 12);
      ivjJDialogContentPane.add(getVerlaufEinkommenModPanel(), constraintsVerlaufEinkommenModPanel);
    }

    {
      java.awt.GridBagConstraints constraintsModPolicy = new java.awt.GridBagConstraints();
      constraintsModPolicy.gridx = 0; constraintsModPolicy.gridy = 3;
      constraintsModPolicy.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsModPolicy.anchor = GridBagConstraints.WEST;
      constraintsModPolicy.insets = new java.awt.Insets(4, 12, 4, 12);
      ivjJDialogContentPane.add(getModellierungPolicyPanel(), constraintsModPolicy);
    }

        
    {
      java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
      constraintsButtonPanel.gridx = 0; constraintsButtonPanel.gridy = 4;
      constraintsButtonPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsButtonPanel.anchor = GridBagConstraints.EAST;
      constraintsButtonPanel.insets = new java.awt.Insets(4, 12, 8, 12);
      ivjJDialogContentPane.add(getButtonPanel(), constraintsButtonPanel);
    }
    
  }
  return ivjJDialogContentPane;
}
/**
 * Return the JLabel4 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel4() {
  if (ivjJLabel4 == null) {
    ivjJLabel4 = new javax.swing.JLabel();
    ivjJLabel4.setName("JLabel4");
    // Pension timelines use their own start-label text.
    ivjJLabel4.setText(isRenteTimeline()?InputMessages.getString("Rente.Modelierung.Dialog.Eckdaten.Start"):InputMessages.getString("Einkommen.Modelierung.Dialog.Eckdaten.Start"));
  }
  return ivjJLabel4;
}
/**
 * Return the JLabel5 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel5() {
  if (ivjJLabel5 == null) {
    ivjJLabel5 = new javax.swing.JLabel();
    ivjJLabel5.setName("JLabel5");
    // Pension timelines use their own end-label text.
    ivjJLabel5.setText(isRenteTimeline()?InputMessages.getString("Rente.Modelierung.Dialog.Eckdaten.Ende"):InputMessages.getString("Einkommen.Modelierung.Dialog.Eckdaten.Ende"));
  }
  return ivjJLabel5;
}

/**
 * Return the JLabel6 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel6() {
  if (ivjJLabel6 == null) {
    ivjJLabel6 = new javax.swing.JLabel();
    ivjJLabel6.setName("JLabel6");
    ivjJLabel6.setToolTipText(InputMessages.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Faktor.Tooltip"));
    ivjJLabel6.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Faktor"));
  }
  return ivjJLabel6;
}
/**
 * Return the JLabel7 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel7() {
  if (ivjJLabel7 == null) {
    ivjJLabel7 = new javax.swing.JLabel();
    ivjJLabel7.setName("JLabel7");
    ivjJLabel7.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Prozent"));
  }
  return ivjJLabel7;
}
/**
 * Return the JLabel8 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel8() {
  if (ivjJLabel8 == null) {
    ivjJLabel8 = new javax.swing.JLabel();
    ivjJLabel8.setName("JLabel8");
    ivjJLabel8.setIcon(Images.LINEAR_ICON);
    // No text, so only the curve icon is shown.
    ivjJLabel8.setText("");
  }
  return ivjJLabel8;
}
/**
 * Return the JLabel9 property value. 
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel9() {
  if (ivjJLabel9 == null) {
    ivjJLabel9 = new javax.swing.JLabel();
    ivjJLabel9.setName("JLabel9");
    ivjJLabel9.setIcon(Images.LOGARITH_ICON);
    ivjJLabel9.setText("");
  }
  return ivjJLabel9;
}
/**
 * Return the JLabelExponential property value. 
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabelExponential() {
	  if (ivjJLabelExponential == null) {
		  ivjJLabelExponential = new javax.swing.JLabel();
		  ivjJLabelExponential.setName("JLabelExponential");
		  ivjJLabelExponential.setIcon(Images.EXPONENTIAL_ICON);
		  ivjJLabelExponential.setText("");
	  }
	  return ivjJLabelExponential;
}

/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
  if (ivjJPanel1 == null) {
    ivjJPanel1 = new javax.swing.JPanel();
    ivjJPanel1.setName("JPanel1");
    // Rows 0 to 5 are: an empty spacer panel, the start label, the start field, the end label, the
    // end field and the propagate checkbox.
    ivjJPanel1.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    ivjJPanel1.setLayout(new java.awt.GridBagLayout());
    {
      java.awt.GridBagConstraints constraintsJLabel4 = new java.awt.GridBagConstraints();
      constraintsJLabel4.gridx = 0; constraintsJLabel4.gridy = 1;
      constraintsJLabel4.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel4.insets = new java.awt.Insets(4, 0, 4, 0);
      ivjJPanel1.add(getJLabel4(), constraintsJLabel4);
    }
    {
      java.awt.GridBagConstraints constraintsStartValue = new java.awt.GridBagConstraints();
      constraintsStartValue.gridx = 0; constraintsStartValue.gridy = 2;
      constraintsStartValue.anchor = java.awt.GridBagConstraints.WEST;
      constraintsStartValue.weightx = 1.0;
      constraintsStartValue.insets = new java.awt.Insets(2, 0, 4, 0);
      ivjJPanel1.add(getStartValue(), constraintsStartValue);
    }
    {
      java.awt.GridBagConstraints constraintsJLabel5 = new java.awt.GridBagConstraints();
      constraintsJLabel5.gridx = 0; constraintsJLabel5.gridy = 3;
      constraintsJLabel5.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJLabel5.insets = new java.awt.Insets(4, 0, 4, 0);
      ivjJPanel1.add(getJLabel5(), constraintsJLabel5);
    }
    
    {
      java.awt.GridBagConstraints constraintsEndValue = new java.awt.GridBagConstraints();
      constraintsEndValue.gridx = 0; constraintsEndValue.gridy = 4;
      constraintsEndValue.anchor = java.awt.GridBagConstraints.WEST;
      constraintsEndValue.weightx = 1.0;
      constraintsEndValue.insets = new java.awt.Insets(2, 0, 4, 0);
      ivjJPanel1.add(getEndValue(), constraintsEndValue);
      // The end-field constraints are reused one row lower for the checkbox.
      constraintsEndValue.gridy = 5;
      // This is the only place the propagate checkbox is created, so updateFromPrefs and the OK
      // path depend on this panel having been built.
      propagateEndValuePolicyButton = new JCheckBox(InputMessages.getString("Einkommen.Modellierung.propagateEndValueButtonText"));
      ivjJPanel1.add(propagateEndValuePolicyButton, constraintsEndValue);
    }
    
    {
      java.awt.GridBagConstraints constraintsJPanel4 = new java.awt.GridBagConstraints();
      constraintsJPanel4.gridx = 0; constraintsJPanel4.gridy = 0;
      constraintsJPanel4.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJPanel4.weightx = 1.0;
      constraintsJPanel4.weighty = 1.0;
      // Spacer in row 0 that takes the free space and pushes the inputs toward the bottom.
      ivjJPanel1.add(getJPanel4(), constraintsJPanel4);
    }    
  }
  return ivjJPanel1;
}

private JPanel getButtonPanel() {
    if (buttonPanel == null) {
        // OK and Cancel sit on the east side; the whole panel is hidden while printing.
        buttonPanel = new JPanel(new BorderLayout());

        JPanel eastPanel = new JPanel(new FlowLayout());

        eastPanel.add(getOKButton());
        eastPanel.add(getCancelButton());

        buttonPanel.add(eastPanel, BorderLayout.EAST);
    }

    return buttonPanel;
}


private PeriodDatesPanel getPeriodDatesPanel() {
	if (periodDatesPanel == null) {
		periodDatesPanel = new PeriodDatesPanel();
	}
	return periodDatesPanel;
}

/**
 * Return the JPanel4 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel4() {
  if (ivjJPanel4 == null) {
    ivjJPanel4 = new javax.swing.JPanel();
    ivjJPanel4.setName("JPanel4");
    // A null layout with no children, used only as a filler.
    ivjJPanel4.setLayout(null);
  }
  return ivjJPanel4;
}
/**
 * Return the JRadioButton1 property value.
 * @return javax.swing.JRadioButton
 */
private javax.swing.JRadioButton getJRadioButton1() {
  if (ivjJRadioButton1 == null) {
    ivjJRadioButton1 = new javax.swing.JRadioButton();
    ivjJRadioButton1.setName("JRadioButton1");
    ivjJRadioButton1.setOpaque(false);
    // Text is a blank so that the icon label sharing the cell supplies the visual.
    ivjJRadioButton1.setText(" ");
  }
  return ivjJRadioButton1;
}
/**
 * Return the JRadioButtonExponential property value.
 * @return javax.swing.JRadioButton
 */
private javax.swing.JRadioButton getJRadioButtonExponential() {
  if (ivjJRadioButtonExponential == null) {
    ivjJRadioButtonExponential = new javax.swing.JRadioButton();
    ivjJRadioButtonExponential.setName("JRadioButtonExponential");
    ivjJRadioButtonExponential.setOpaque(false);
    ivjJRadioButtonExponential.setText(" ");
  }
  return ivjJRadioButtonExponential;
}
/**
 * Return the JRadioButton2 property value. 
 * @return javax.swing.JRadioButton
 */
private javax.swing.JRadioButton getJRadioButton2() {
  if (ivjJRadioButton2 == null) {
    ivjJRadioButton2 = new javax.swing.JRadioButton();
    ivjJRadioButton2.setName("JRadioButton2");
    ivjJRadioButton2.setOpaque(false);
    ivjJRadioButton2.setText(" ");
  }
  return ivjJRadioButton2;
}
/**
 * Return the JTextArea1 property value.
 * @return com.calbetra.swing.IFTextArea
 */
private com.calbetra.swing.IFTextArea getJTextArea1() {
  if (ivjJTextArea1 == null) {
    ivjJTextArea1 = new com.calbetra.swing.IFTextArea();
    ivjJTextArea1.setName("JTextArea1");
    ivjJTextArea1.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Verlauf.Radio.linear"));
    ivjJTextArea1.setBackground(java.awt.Color.white);
    ivjJTextArea1.setDisabledTextColor(java.awt.Color.black);
    ivjJTextArea1.setMinimumSize(new Dimension(100,34));
    // Editable but disabled, so the user cannot change the description text. The white background
    // and the black disabled text color keep it looking like normal text.
    ivjJTextArea1.setEditable(true);
    ivjJTextArea1.setEnabled(false);
  }
  return ivjJTextArea1;
}

private com.calbetra.swing.IFTextArea getJTextArea2() {
  if (ivjJTextArea2 == null) {
    ivjJTextArea2 = new com.calbetra.swing.IFTextArea();
    ivjJTextArea2.setName("JTextArea2");
    ivjJTextArea2.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Verlauf.Radio.logar"));
    ivjJTextArea2.setBackground(java.awt.Color.white);
    ivjJTextArea2.setDisabledTextColor(java.awt.Color.black);
    ivjJTextArea2.setMinimumSize(new Dimension(100,34));
    ivjJTextArea2.setEditable(true);
    ivjJTextArea2.setEnabled(false);
  }
  return ivjJTextArea2;
}


private com.calbetra.swing.IFTextArea getJTextAreaExponential() {
	  if (ivjJTextAreaExponential == null) {
		  ivjJTextAreaExponential = new com.calbetra.swing.IFTextArea();
		  ivjJTextAreaExponential.setName("JTextAreaExponential");
		  ivjJTextAreaExponential.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Verlauf.Radio.exp"));
		  ivjJTextAreaExponential.setBackground(java.awt.Color.white);
		  ivjJTextAreaExponential.setDisabledTextColor(java.awt.Color.black);
		  ivjJTextAreaExponential.setMinimumSize(new Dimension(100,34));
		  ivjJTextAreaExponential.setEditable(true);
		  ivjJTextAreaExponential.setEnabled(false);
	  }
	  return ivjJTextAreaExponential;
}

/**
 * Return the OKButton property value.
 * @return com.calbetra.swing.IFButton
 */
private IFButton getOKButton() {
  if (ivjOKButton == null) {
    ivjOKButton = new IFButton();
    ivjOKButton.setName("OKButton");
    ivjOKButton.setText(InputMessages.getString("Einkommen.Modelierung.Dialog.Button.ok"));
    ivjOKButton.setActionCommand("OK");
  }
  return ivjOKButton;
}
/**
 * Return the StartValue property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getStartValue() {
  if (ivjStartValue == null) {
    ivjStartValue = new IntegerField(false);
    ivjStartValue.setName("StartValue");
    ivjStartValue.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    ivjStartValue.setColumns(8); 
  }
  return ivjStartValue;
}
/**
 * Return the VerlaufEinkommenModPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getVerlaufEinkommenModPanel() {
  if (ivjVerlaufEinkommenModPanel == null) {
    javax.swing.border.TitledBorder ivjLocalBorder;
    ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("border.verlaufauswahl"));
    ivjVerlaufEinkommenModPanel = new JPanel();
    ivjVerlaufEinkommenModPanel.setName("VerlaufEinkommenModPanel");
    ivjVerlaufEinkommenModPanel.setBorder(ivjLocalBorder);
    ivjVerlaufEinkommenModPanel.setLayout(new java.awt.GridBagLayout());
    {
      // The radio panel spans the three rows, and each description text area sits in column 1 next
      // to its curve row.
      java.awt.GridBagConstraints constraintsCurveForm = new java.awt.GridBagConstraints();
      constraintsCurveForm.gridx = 0; constraintsCurveForm.gridy = 0;
      constraintsCurveForm.gridheight = 3;
      constraintsCurveForm.fill = java.awt.GridBagConstraints.VERTICAL;
      constraintsCurveForm.anchor = java.awt.GridBagConstraints.WEST;
      constraintsCurveForm.weighty = 1.0;
      constraintsCurveForm.insets = new java.awt.Insets(0, 8, 4, 8);
      ivjVerlaufEinkommenModPanel.add(getCurveForm(), constraintsCurveForm);
    }
    
    {
      java.awt.GridBagConstraints constraintsJTextArea1 = new java.awt.GridBagConstraints();
      constraintsJTextArea1.gridx = 1; constraintsJTextArea1.gridy = 0;
      constraintsJTextArea1.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJTextArea1.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextArea1.weightx = 1.0;
      constraintsJTextArea1.weighty = 1.0;
      constraintsJTextArea1.insets = new java.awt.Insets(0, 0, 4, 4);
      ivjVerlaufEinkommenModPanel.add(getJTextArea1(), constraintsJTextArea1);
    }
    
    {
      java.awt.GridBagConstraints constraintsJTextArea2 = new java.awt.GridBagConstraints();
      constraintsJTextArea2.gridx = 1; constraintsJTextArea2.gridy = 1;
      constraintsJTextArea2.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJTextArea2.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextArea2.weightx = 1.0;
      constraintsJTextArea2.weighty = 1.0;
      constraintsJTextArea2.insets = new java.awt.Insets(0, 0, 4, 4);
      ivjVerlaufEinkommenModPanel.add(getJTextArea2(), constraintsJTextArea2);
    }
    
    {
      java.awt.GridBagConstraints constraintsJTextArea3 = new java.awt.GridBagConstraints();
      constraintsJTextArea3.gridx = 1; constraintsJTextArea3.gridy = 2;
      constraintsJTextArea3.fill = java.awt.GridBagConstraints.BOTH;
      constraintsJTextArea3.anchor = java.awt.GridBagConstraints.WEST;
      constraintsJTextArea3.weightx = 1.0;
      constraintsJTextArea3.weighty = 1.0;
      constraintsJTextArea3.insets = new java.awt.Insets(0, 0, 4, 4);
      ivjVerlaufEinkommenModPanel.add(getJTextAreaExponential(), constraintsJTextArea3);
    }
    
  }
  return ivjVerlaufEinkommenModPanel;
}

  /**
   * Creates the modellierungPolicyPanel.
   */
  private JPanel getModellierungPolicyPanel()
	{
	  if (modellierungPolicyPanel == null)
    {
		  javax.swing.border.TitledBorder ivjLocalBorder;
		  // The panel and its checkbox are created together; this is the only place
		  // modellierungPolicyButton gets its value.
		  ivjLocalBorder = BorderFactory.createTitledBorder(InputMessages.getString( "Einkommen.Modellierung.border.modellierungpolicy" ) );
		  modellierungPolicyPanel = new JPanel();
		  modellierungPolicyPanel.setBorder(ivjLocalBorder);
		  modellierungPolicyPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		  // Read in updatePeriod and set in updateFromPrefs, both only when fOwnerFrame is
		  // non-null.
		  modellierungPolicyButton = new JCheckBox(InputMessages.getString("Einkommen.Modellierung.modellierungpolicyButtonText"));
		  modellierungPolicyPanel.add(modellierungPolicyButton);
	  }
	  return modellierungPolicyPanel;		
  }


/**
 * Builds the dialog and its context menu.
 */
private void initialize() {
  // Builds the dialog and its context menu.
  setName("EinkommenModellierung");
  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  setTitle(InputMessages.getString("Einkommen.Modelierung.Dialog.Title"));
  // pack() further down resizes to the preferred size, and updateFromPrefs later shrinks to the
  // minimum size.
  setSize(534, 415);
  setModal(true);
  // The later modality-type call decides the final modality over setModal(true).
  setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
  setResizable(false);
  
  // Must come before getJDialogContentPane, whose options button is configured through this
  // creator. It also requires fPeriod to be set.
  wizardContextMenuCreator = new WizardContextMenuCreator(fPeriod.getManager(), getRootPane());
  // The popup is requested once before its print and tables items are fetched and wired.
  wizardContextMenuCreator.getPopupMenu();
  wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());
  IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), "T21a");
                               
  // Building the content pane here creates every lazily made widget, including the two checkboxes
  // that later code uses without null checks.
  setContentPane(getJDialogContentPane());
  // Both key-figure panels share one context-help ID, and the curve panel has its own.
  javax.help.CSH.setHelpIDString(getEckpukteEinkommenModPanel(),"Inv_Eingaben_Schaden_EA_Modul_Eck");
  javax.help.CSH.setHelpIDString(getEckpukteEinkommenVerhaeltnisModPanel(),"Inv_Eingaben_Schaden_EA_Modul_Eck");
  javax.help.CSH.setHelpIDString(getVerlaufEinkommenModPanel(),"Inv_Eingaben_Schaden_EA_Modul_Eink");
  pack();
  
  center(getOwnerFrame());
}
/**
 * Recalculates end value and factor from the average percent.
 */
private void percentageChanged() {
  fAveragePercent = getAveragePercent().getValue();
  // An empty percent field is treated as 0 percent, which through calcEndValue makes the end value
  // equal to the start value and the factor 1.
  if (fAveragePercent == null) fAveragePercent = 0.0f;
  getAveragePercent().setValue(fAveragePercent);
  // The percent is never null at this point, so only a missing start value skips the
  // recalculation.
  if ((fAveragePercent != null) && (fStartValue != null))
  {
    // Example: start 1000 at 10 percent over 2 steps gives 1210, then factor 1.21.
    fEndValue = calcEndValue(fStartValue, fAveragePercent);
    getEndValue().setValue(fEndValue);
    // A null end value from invalid dates or a zero start leaves the factor empty.
    if (fEndValue != null && fStartValue.floatValue() != 0)
      fFactor = fEndValue/fStartValue;
    else
      fFactor = null;
    getFactor().setValue(fFactor);
  }
}
/**
 * Handles the OK command, delegates all others.
 */
@Override
public void processCommand(String command, Object param) {
  // The wait cursor is restored in finally, even when a command throws.
  try {
    CursorHelper.setWaitCursor(this);
    // Only "OK" is handled here, and it does not reach the superclass. Every other command, such
    // as "CANCEL", is delegated.
    if (command.equals("OK")) {
    	    doOkProcessCommand();
    } else {
      super.processCommand(command, param);
    }
  } finally {
    CursorHelper.setDefaultCursor(this);
  }
}

private void doOkProcessCommand()
{
	// Writes the dialog values into the period and disposes the dialog; the propagation below
	// still uses the fields and the checkbox afterwards.
	updatePeriod();
	
	// The checkbox is read directly, so the layout must have been built.
	if (propagateEndValuePolicyButton.isSelected())
	{
		TimelinePeriod nextPeriod = getNextPeriod();
		
		if (nextPeriod != null)
		{
			// The next period starts where this one ends, using the end value just stored, which
			// may be derived from the start value.
			nextPeriod.setStartValue(fPeriod.getEndValue());
			
			// A next period without a growth rate loses its end value.
			if ((nextPeriod.getAveragePercent()==null) || (nextPeriod.getAveragePercent().floatValue()==0))
			{
				nextPeriod.setEndValue(null);
			}
			
			// Without the modelling policy the next period also loses its percent, so both values
			// have to be derived again from its new start.
			if (!nextPeriod.getModellierungPolicy())
			{
				nextPeriod.setAveragePercent(null);
				nextPeriod.setEndValue(null);
			}
		}
	}
}

private TimelinePeriod getNextPeriod()
{
	PeriodalTimeline timeline = fPeriod.getTimeline();
	List<TimelinePeriod> periods = timeline.getPeriods();
	// indexOf matches by equals; a period that is not in the list gives -1.
	int index = periods.indexOf(fPeriod);
	
	// Either this period is not in the timeline or it is the last one, so there is no follower.
	if ((index==-1) || (index==(periods.size()-1)))
	{
		// either this period is not in the timeline or it is the last period.
		return null;
	}
	else
	{
		// we have period after this
		return periods.get(index+1);
	}
}

/**
 * Recalculates factor and average percent from the start value.
 */
private void startValueChanged() {
  
  // Uses the fields directly rather than their getters, so initialize must already have built
  // them.
  ivjFactor.setEnabled(true);
  ivjAveragePercent.setEnabled(true);
  
  Integer lStartValue = getStartValue().getValue();

  // An empty or zero start value makes ratios meaningless, so factor and percent are disabled and
  // cleared.
  if ((lStartValue == null) || (lStartValue.intValue() == 0))
  {
    ivjFactor.setEnabled(false);
    ivjAveragePercent.setEnabled(false);

    // Zero is stored rather than null, so updatePeriod sees a known zero start and stores a null
    // end value when no end value is set.
    fStartValue = 0f;
    fFactor = null;
    getFactor().setValue(fFactor);
    fAveragePercent = null;
    getAveragePercent().setValue(fAveragePercent);

    return;
  }
  
  // The integer input is widened to float and written back to the field.
  fStartValue = (float)lStartValue.intValue();
  getStartValue().setValue(fStartValue);
  // The start value is non-null here, so only a missing end value skips the update.
  if ((fStartValue != null) && (fEndValue != null))
  {
    // Example: end 1500 after a new start 1000 gives factor 1.5, and the percent is derived over
    // the period's steps.
    fFactor = fEndValue/fStartValue;
    getFactor().setValue(fFactor);
    fAveragePercent = calcAveragePercent(fStartValue, fEndValue);
    getAveragePercent().setValue(fAveragePercent);
  }
}
/**
 * Fills the dialog from the period.
 */
@Override
public void updateFromPrefs() {
  // Set up the listener.
  
  if (fOwnerFrame != null)
  {
    // Call once per connection: each call adds the listeners again, and disconnectFromModel
    // removes one registration each.
    getStartValue().addActionListener(this);
    getEndValue().addActionListener(this);
    getFactor().addActionListener(this);
    getAveragePercent().addActionListener(this);
    getCurveForm().addActionListener(this);
    
    getCancelButton().addActionListener(fController);
    getOKButton().addActionListener(fController);
  }
  
  // Loaded into the working fields first; the widgets are filled after the derived values are
  // settled.
  fStartValue = fPeriod.getStartValue();
  fEndValue = fPeriod.getEndValue();
  fCurveForm = fPeriod.getCurveForm();
  
  // A non-zero stored percent takes priority: the end value is derived from start and percent
  // instead of using the stored end value.
  if ((fPeriod.getAveragePercent() != null) && (fPeriod.getAveragePercent().floatValue() != 0))
  	updateFromPrefsWhenAveragePercentIsNotNull();
  else
  	fAveragePercent = null;
  
  if (fOwnerFrame != null)
  {
  	// The checkboxes exist only when the layout was built, which is what this guard relies on.
  	modellierungPolicyButton.setSelected(fPeriod.getModellierungPolicy());
  	propagateEndValuePolicyButton.setSelected(fPeriod.getPropagateEndValuePolicy());
  	
    getStartValue().setValue(fStartValue);
    getEndValue().setValue(fEndValue);
  }
  
  // Derives factor and percent from start and end without reading the end field. A percent cleared
  // above is thus recomputed when both ends are known.
  endValueChanged(false);
  
  if (fOwnerFrame != null)
  {
    // Curve form and dates are only pushed into the widgets, never read back from them here.
    getCurveForm().setSelectedIndex(fCurveForm);
  
    getPeriodDatesPanel().setFromDate(fPeriod.getFromDate());
    getPeriodDatesPanel().setToDate(fPeriod.getToDate());
    
    // Something is likely to have changed. Force a realign of labels to text boxes.
    validate();
    // Force a resize to the minimum size.
    setSize(getMinimumSize());
  }
  
  // Factor and percent can only be edited against a non-zero start value; this matches the rule in
  // startValueChanged.
  boolean enabled = (fStartValue != null) && (fStartValue.floatValue() != 0);
  if (ivjFactor != null)
    ivjFactor.setEnabled(enabled);
  if (ivjAveragePercent != null)
    ivjAveragePercent.setEnabled(enabled);
}

private void updateFromPrefsWhenAveragePercentIsNotNull()
{
	 // Example: start 1000 with a stored 10 percent over 2 steps gives an end value of 1210.
	 Float avPerc = fPeriod.getAveragePercent();
	 
	 if (avPerc!= null)
	 {
	    fAveragePercent = avPerc;
	       
	    // Without a start value no end value can be derived, so it is cleared.
	    if (fStartValue != null)
	    {
	       fEndValue = calcEndValue(fStartValue, avPerc);
	    }
	    else
	       fEndValue = null;
	 }
	 else
	 {
	    // Falls back to the stored end value.
	    fEndValue = fPeriod.getEndValue();
	 }
}

/**
 * Update the period from the user interface. 
 */
public void updatePeriod() {
  
  // A missing percent is stored as 0, which updateFromPrefs reads back as "no percent".
  fPeriod.setAveragePercent((fAveragePercent == null ? new Float(0) : fAveragePercent));
  
  // The curve form and start value are always copied; the policy flags only when the checkboxes
  // exist.
  fPeriod.setCurveForm(fCurveForm);
  
  if (fOwnerFrame != null)
  {
  	fPeriod.setModellierungPolicy(modellierungPolicyButton.isSelected());
  	fPeriod.setPropagateEndValuePolicy(propagateEndValuePolicyButton.isSelected());
  }
      
  fPeriod.setStartValue(fStartValue);
  // With no end value, the period gets the start value as its end (no growth), or null when the
  // start is zero or missing.
  if (fEndValue == null)
  {
    fPeriod.setEndValue(fStartValue != null && fStartValue.floatValue() != 0 ? fStartValue : null);
    // Reads back what was just stored, as the end value to compare against.
    Float endValue = fPeriod.getEndValue();
    // A flat period, where end equals start, has no growth rate, so the percent is cleared and
    // re-stored as 0 below.
    if (fStartValue!=null && fStartValue.equals(endValue))
      fAveragePercent = null;
  }
  else    
    fPeriod.setEndValue(fEndValue);
  
  // Store fAveragePercent again so that its reset in the "fStartValue.equals(endValue)"-case takes effect.
  fPeriod.setAveragePercent((fAveragePercent == null ? new Float(0): fAveragePercent));
  // The dialog closes here, so OK handling after this call only uses the fields and the model.
  dispose();
}

private JButton getFurtherOptionsButton() {
    if (furtherOptionsButton == null) {
        furtherOptionsButton = new JButton();
        // Opens the popup beneath the button.
        furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
        // Relies on wizardContextMenuCreator having been created earlier in initialize.
        wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
    }
    return furtherOptionsButton;
}

private void showWeitereOptionenContextMenu() {
    JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();

    // Shown 5 pixels below the button's preferred height, so the popup opens just under it.
    popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
}

@Override
public void dispose() {
    // The creator is null when initialize never ran, as on the constructor path without an owner
    // frame.
    super.dispose();

    // The context-menu helper is released after the dialog itself.
    if (wizardContextMenuCreator != null) {
        wizardContextMenuCreator.dispose();
    }
}

private void printActivePage()
{    
    ArrayList<Component> compsVec = new ArrayList<>();
    compsVec.add(getJDialogContentPane());
    
    ReportPrinter printer = null;
    String title = getTitle();
    // A temporary panel bound to the period's manager, used only to produce report header and
    // footer.
    ObjectSpacePanel osp = new ObjectSpacePanel();
    osp.setManager(fPeriod.getManager());
    // hide buttons, remove them from the print
    getButtonPanel().setVisible(false);
    // The button panel above and the options button here are hidden so they are not printed; the
    // finally block shows them again.
    getFurtherOptionsButton().setVisible(false);
    
    printer = ObjectSpacePanel.createReportPrinterJob(null);
    // The page counter starts at 1 for this single-page print.
    printer.setCurrentPage(1);
    PrintReport report = new PrintReport(printer);        
    try 
    {
        // Header and footer are built inside the try so that printer errors reach the alert below.
        PrinterObjectContainer header = osp.printHeader(report);
        PrinterObjectContainer footer = osp.printFooter(report);
 
        // Copies the list of components into the array that the print handler takes.
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) 
            compsToPrint[i] = compsVec.get(i);
                
        // The owner frame is cast to JFrame, so printing requires the dialog's owner to be a
        // JFrame.
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, (javax.swing.JFrame)fOwnerFrame);
        // Increase window width for printing
        ph.setWindowWidth(900) ;
        // Set vertical gap to 0
        ph.setVerticalGap(0);
        // Printing uses a layout width of 900 and no vertical gap between components.
        ph.print();
    }
    catch(ReportPrinterException e) 
    {
        // Print failures are reported to the user rather than propagated.
        LeoAlert.showErrorAlert(getRootPane(),
                                "printfailed",
                                e.getMessage(),
                                null);
    } 
    finally 
    {
        // The job is ended and the hidden buttons restored whether printing succeeded or failed.
        printer.endJob();
        getButtonPanel().setVisible(true);
        getFurtherOptionsButton().setVisible(true);
    }    
}
        
}

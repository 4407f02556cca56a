/*
 * Builds a non-interactive dialog that displays a calculation formula assembled from
 * message-bundle labels, with a close button panel below. The isStandard flag, set only by the
 * two-argument constructor, chooses between two layouts in getIFDialogContentPane: a single
 * formula row, or that row preceded by two full-width formula lines and extended with a closing
 * parenthesis and a gap text. The middle part of the formula row is a nested panel stacking one
 * expression, an IFLine and a second expression, laid out like a fraction. Components are created
 * lazily and cached, and initialize builds them all once from the constructor, so the flag must be
 * set before initialize runs.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFDefaultButtonPanel;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFLine;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class IVFormelRSPauschal extends IFDialog
{
	/**
	 * Chooses layout and label texts; false when the no-argument constructor is used. It is read
	 * only while components are first built, so changing it later has no visible effect.
	 */
	private boolean isStandard;
    private IFDefaultButtonPanel ivjCloseButton = null;
    private javax.swing.JPanel ivjIFDialogContentPane = null;
    private javax.swing.JLabel ivjJLabel = null;
    private javax.swing.JLabel ivjJLabel1 = null;
    private javax.swing.JLabel ivjJLabel2 = null;
    private javax.swing.JLabel ivjJLabel3 = null;
    private javax.swing.JLabel ivjJLabel4 = null;
    private javax.swing.JLabel ivjJLabel5 = null;
    private javax.swing.JLabel ivjJLabel6 = null;
    private javax.swing.JPanel ivjJPanel1 = null;
    private javax.swing.JPanel ivjJPanel11 = null;
    private javax.swing.JPanel ivjJPanel2 = null;
    private IFLine ivjIFLine1 = null;

/**
 * Leaves isStandard false, so this dialog always shows the non-standard layout and passes no owner
 * frame to the superclass.
 */
public IVFormelRSPauschal()
{
	super();
    initialize();
}

/**
 * Assigns the flag before initialize, because the content pane and the labels read it when first
 * built.
 */
public IVFormelRSPauschal( Frame pOwner, boolean isStandard)
{
	super( pOwner);
	this.isStandard = isStandard;
	initialize();
}

private IFDefaultButtonPanel getCloseButton() {
    if (ivjCloseButton == null) {
        ivjCloseButton = new IFDefaultButtonPanel();
        ivjCloseButton.setName("CloseButton");
    }
    return ivjCloseButton;
}

/**
 * Built once as a four-column grid: column 0 the formula start, column 1 the multiplication sign,
 * column 2 the stacked fraction panel, column 3 the help text, with the close button spanning all
 * four columns underneath.
 */
private javax.swing.JPanel getIFDialogContentPane() {
    if (ivjIFDialogContentPane == null) {
			ivjIFDialogContentPane = new JPanel();
			ivjIFDialogContentPane.setName("IFDialogContentPane");
			ivjIFDialogContentPane.setLayout(new GridBagLayout());
      // Standard layout: the formula occupies row 0 and the close button row 1.
      if (isStandard) {
      		
      		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
      		constraintsJLabel1.gridx = 0;
      		constraintsJLabel1.gridy = 0;
        		constraintsJLabel1.insets = new Insets(12, 12, 0, 0);
      		ivjIFDialogContentPane.add(getJLabel1(), constraintsJLabel1);

      		GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
      		constraintsJPanel2.gridx = 2;
      		constraintsJPanel2.gridy = 0;
        		constraintsJPanel2.insets = new Insets(12, 0, 0, 4);
      		ivjIFDialogContentPane.add(getJPanel2(), constraintsJPanel2);

      		

      		GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
      		constraintsJLabel6.gridx = 1;
      		constraintsJLabel6.gridy = 0;
      		constraintsJLabel6.insets = new Insets(12, 4, 0, 4);
      		ivjIFDialogContentPane.add(getJLabel6(), constraintsJLabel6);
      		
      		// The help label is local rather than cached, since this branch runs only once per
      		// pane.
      		JLabel hilfeAhvTeilrGradeuf = new JLabel("x " + InputMessages.getString( "rentenschaden.pauschal.hilfe.ahv.teilr.gradeuf"));
      		GridBagConstraints constraints = new GridBagConstraints();
      		constraints.gridx = 3;
      		constraints.gridy = 0;
      		constraints.insets = new Insets(12, 0, 0, 12);
      		ivjIFDialogContentPane.add(hilfeAhvTeilrGradeuf, constraints);

		
	          GridBagConstraints constraintsCloseButton = new GridBagConstraints();
	          constraintsCloseButton.gridx = 0; 
	          constraintsCloseButton.gridy = 1;
	          constraintsCloseButton.gridwidth = 4;
	          constraintsCloseButton.fill = GridBagConstraints.HORIZONTAL;
	          constraintsCloseButton.insets = new Insets(12, 12, 12, 12);
	          ivjIFDialogContentPane.add(getCloseButton(), constraintsCloseButton); 
      }
      else {
          // Non-standard layout: the formula row moves down to row 2 so that rows 0 and 1 can hold
          // the two extra formula lines; the close button goes to row 3.
          GridBagConstraints constraintsNotStandardJLabel1 = new GridBagConstraints();
          constraintsNotStandardJLabel1.gridx = 0;
          constraintsNotStandardJLabel1.gridy = 2;
            constraintsNotStandardJLabel1.insets = new Insets(12, 12, 0, 0);
          ivjIFDialogContentPane.add(getJLabel1(), constraintsNotStandardJLabel1);

          GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
          constraintsJPanel2.gridx = 2;
          constraintsJPanel2.gridy = 2;
            constraintsJPanel2.insets = new Insets(12, 0, 0, 4);
                ivjIFDialogContentPane.add(getJPanel2(), constraintsJPanel2);

          GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
          constraintsJLabel6.gridx = 1;
          constraintsJLabel6.gridy = 2;
          constraintsJLabel6.insets = new Insets(12, 4, 0, 4);
          ivjIFDialogContentPane.add(getJLabel6(), constraintsJLabel6);
          
          // Adds ") " to close the "(1 -" shown by JLabel6 in this layout, followed by the gap
          // text.
          JLabel hilfeAhvTeilrGradeuf = new JLabel("x " + InputMessages.getString( "rentenschaden.pauschal.hilfe.ahv.teilr.gradeuf") + ") " + InputMessages.getString("rentenschaden.pauschal.missingYears.gap"));
          GridBagConstraints constraints = new GridBagConstraints();
          constraints.gridx = 3;
          constraints.gridy = 2;
          constraints.insets = new Insets(12, 0, 0, 12);
          ivjIFDialogContentPane.add(hilfeAhvTeilrGradeuf, constraints);

            // Reusing constraintsNotStandardJLabel1 after JLabel1 has been added is harmless:
            // GridBagLayout stores a copy of the constraints at add time, so only later additions
            // see the new values. gridwidth 4 lets each of these lines span the whole row, and
            // WEST aligns it to the left.
            constraintsNotStandardJLabel1.gridx = 0;
            constraintsNotStandardJLabel1.gridy = 0;
            constraintsNotStandardJLabel1.gridwidth = 4;
            constraintsNotStandardJLabel1.anchor = GridBagConstraints.WEST;
            constraintsNotStandardJLabel1.insets = new Insets(12, 12, 0, 0);
          ivjIFDialogContentPane.add(getFormula2(), constraintsNotStandardJLabel1);
          
          constraintsNotStandardJLabel1.gridx = 0;
            constraintsNotStandardJLabel1.gridy = 1;
            constraintsNotStandardJLabel1.gridwidth = 4;
            constraintsNotStandardJLabel1.anchor = GridBagConstraints.WEST;
            constraintsNotStandardJLabel1.insets = new Insets(12, 12, 0, 0);
          ivjIFDialogContentPane.add(getHypo2Formula(), constraintsNotStandardJLabel1);
        
          GridBagConstraints constraintsCloseButton = new GridBagConstraints();
          constraintsCloseButton.gridx = 0; 
          constraintsCloseButton.gridy = 3;
          constraintsCloseButton.gridwidth = 4;
          constraintsCloseButton.fill = GridBagConstraints.HORIZONTAL;
          constraintsCloseButton.insets = new Insets(12, 12, 12, 12);
              ivjIFDialogContentPane.add(getCloseButton(), constraintsCloseButton); 
      }
  }
  return ivjIFDialogContentPane;
}
private IFLine getIFLine1() {
	if (ivjIFLine1 == null) {
		ivjIFLine1 = new IFLine();
		ivjIFLine1.setName("IFLine1");
	}
	return ivjIFLine1;
}
/**
 * Same text as getJLabel2 but a separate instance, because a Swing component can sit in only one
 * container at a time; this one goes into the upper expression, the other into the lower.
 */
private javax.swing.JLabel getJLabel()
{
	if(ivjJLabel == null)
	{
		ivjJLabel = new JLabel();
		ivjJLabel.setName("JLabel");
		ivjJLabel.setText(LeonardoMessages.getString("rs_pauschal.ahvalter"));
	}
	return ivjJLabel;
}
private JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new JLabel();
		ivjJLabel1.setName("JLabel1");
		// The message key depends on isStandard; the label is cached, so the flag at first call
		// decides its text.
		ivjJLabel1.setText(LeonardoMessages.getString(isStandard ? "rsFormulaStart" : "rsFormulaStartNotStandard"));
	}
	return ivjJLabel1;
}

private JLabel formula2;

/**
 * Used only by the non-standard layout, as the first full-width line.
 */
private JLabel getFormula2() {
    if (formula2 == null) {
        formula2 = new JLabel();
        formula2.setName("formula2");
        formula2.setText(LeonardoMessages.getString("rsSecondFormula"));
    }
    return formula2;
}

private JLabel hypo2Formula;

/**
 * Used only by the non-standard layout, as the second full-width line.
 */
private JLabel getHypo2Formula() {
    if (hypo2Formula == null) {
        hypo2Formula = new JLabel();
        hypo2Formula.setName("hypo2Formula");
        hypo2Formula.setText(LeonardoMessages.getString("rsHypo2Formula"));
    }
    return hypo2Formula;
}

private javax.swing.JLabel getJLabel2() {
    if (ivjJLabel2 == null) {
        ivjJLabel2 = new JLabel();
        ivjJLabel2.setName("JLabel2");
        ivjJLabel2.setText(LeonardoMessages.getString("rs_pauschal.ahvalter"));
    }
    return ivjJLabel2;
}
private javax.swing.JLabel getJLabel3() {
    if (ivjJLabel3 == null) {
        ivjJLabel3 = new JLabel();
        ivjJLabel3.setName("JLabel3");
        // Fixed suffix of the lower expression, shown right after the label from getJLabel2.
        ivjJLabel3.setText(" - 25");
    }
    return ivjJLabel3;
}
private javax.swing.JLabel getJLabel4() {
    if (ivjJLabel4 == null) {
        ivjJLabel4 = new JLabel();
        ivjJLabel4.setName("JLabel4");
        ivjJLabel4.setText(LeonardoMessages.getString("rs_pauschal.unfallalter"));
    }
    return ivjJLabel4;
}
private javax.swing.JLabel getJLabel5() {
    if (ivjJLabel5 == null) {
        ivjJLabel5 = new JLabel();
        ivjJLabel5.setName("JLabel5");
        ivjJLabel5.setText(" - ");
    }
    return ivjJLabel5;
}
/**
 * Return the JLabel6 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel6() {
	if (ivjJLabel6 == null) {
		ivjJLabel6 = new JLabel();
		ivjJLabel6.setName("JLabel6");
    		// The standard form shows a plain multiplication sign; the other form also opens the
    		// parenthesis closed by the help label.
    		ivjJLabel6.setText( isStandard ? "x" : "x (1 -");
	}
	return ivjJLabel6;
}
/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
    // Upper expression: three labels side by side in one row, read as the first label, a minus
    // sign, then the label from getJLabel4.
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(new GridBagLayout());

        GridBagConstraints constraintsJLabel = new GridBagConstraints();
        constraintsJLabel.gridx = 0; constraintsJLabel.gridy = 0;
            ivjJPanel1.add(getJLabel(), constraintsJLabel);

        GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
        constraintsJLabel5.gridx = 1; constraintsJLabel5.gridy = 0;
            ivjJPanel1.add(getJLabel5(), constraintsJLabel5);

        GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
        constraintsJLabel4.gridx = 2; constraintsJLabel4.gridy = 0;
        ivjJPanel1.add(getJLabel4(), constraintsJLabel4);
    }
    return ivjJPanel1;
}
private javax.swing.JPanel getJPanel11() {
    if (ivjJPanel11 == null) {
        ivjJPanel11 = new JPanel();
        ivjJPanel11.setName("JPanel11");
        ivjJPanel11.setLayout(new GridBagLayout());

        GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
        constraintsJLabel2.gridx = 0; constraintsJLabel2.gridy = 0;
            ivjJPanel11.add(getJLabel2(), constraintsJLabel2);

        GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
        constraintsJLabel3.gridx = 1; constraintsJLabel3.gridy = 0;
            ivjJPanel11.add(getJLabel3(), constraintsJLabel3);
    }
    return ivjJPanel11;
}
/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel2() {
    // Stacks three rows in one column: the upper expression in row 0, the IFLine in row 1
    // stretched across the column width, the lower expression in row 2. The 4-pixel side insets of
    // the two expressions keep them slightly narrower than the line.
    if (ivjJPanel2 == null) {
        ivjJPanel2 = new JPanel();
        ivjJPanel2.setName("JPanel2");
        ivjJPanel2.setLayout(new GridBagLayout());

        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 0;
        constraintsJPanel1.insets = new Insets(0, 4, 0, 4);
            ivjJPanel2.add(getJPanel1(), constraintsJPanel1);

        GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
        constraintsJPanel11.gridx = 0; constraintsJPanel11.gridy = 2;
        constraintsJPanel11.insets = new Insets(0, 4, 0, 4);
            ivjJPanel2.add(getJPanel11(), constraintsJPanel11);

        GridBagConstraints constraintsIFLine1 = new GridBagConstraints();
        constraintsIFLine1.gridx = 0; constraintsIFLine1.gridy = 1;
        constraintsIFLine1.fill = GridBagConstraints.HORIZONTAL;
        constraintsIFLine1.insets = new Insets(4, 0, 4, 0);
            ivjJPanel2.add(getIFLine1(), constraintsIFLine1);
  }
  return ivjJPanel2;
}
/**
 * initialize class.
 */
private void initialize() {
	// setSize is superseded by pack, which resizes the dialog to the preferred size of its
	// content; centring comes after pack so it uses the final size. DOCUMENT_MODAL blocks input to
	// the other windows of the owner's window hierarchy while the dialog is shown.
	setName( "FormelRSPauschal");
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	setResizable(false);
	setSize( 426, 240);
	setTitle(LeonardoMessages.getString("rs_pauschal.formeltitle"));
  setContentPane(getIFDialogContentPane());
	setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
  pack();
  center( this.getOwnerFrame());
}

}

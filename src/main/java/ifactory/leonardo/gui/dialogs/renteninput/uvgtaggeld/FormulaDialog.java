/*
 * Builds a non-resizable, document-modal dialog that lays out a formula from localized labels: a
 * start text, a multiplication sign, two rows of terms stacked with a line between them, and a
 * trailing factor, with a close button panel below. Both constructors call initialize, which
 * installs the content pane. That pane's getter pulls in every other component through the lazy
 * getters, and each getter creates its component once and caches it in a field. Once the
 * components are in place, the dialog is packed to their preferred size and centered against the
 * owner frame.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFDefaultButtonPanel;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFLine;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog, der die Formel für die pauschale Rentenschadenberechnung anzeigt.
 */
public class FormulaDialog extends IFDialog {
    /**
     * Each component field stays null until its getter first runs; after that the getter returns
     * the cached instance, so no component is created twice or added to two parents.
     */
    private IFDefaultButtonPanel ivjCloseButton;
    private JPanel ivjIFDialogContentPane;
    private IFLine ivjIFLine1;
    private JLabel ivjJLabel;
    private JLabel ivjJLabel1;
    private JLabel ivjJLabel2;
    private JLabel ivjJLabel3;
    private JLabel ivjJLabel4;
    private JLabel ivjJLabel5;
    private JLabel ivjJLabel6;
    private JPanel ivjJPanel1;
    private JPanel ivjJPanel11;
    private JPanel ivjJPanel2;

    /**
     * Constructor
     */
    public FormulaDialog() {
        // initialize runs only after super() has created the window, because it sets window
        // properties and centers the dialog.
        super();
        initialize();
    }

    /**
     * Constructor
     */
    public FormulaDialog(final Frame owner) {
        // The owner goes to the superclass before initialize, so it is already in place when
        // initialize centers the dialog against the owner frame.
        super(owner);
        initialize();
    }

    /**
     * Liefert das Ifdefaultbuttonpanel
     *
     * @return IFDefaultButtonPanel
     */
    private IFDefaultButtonPanel getCloseButton() {
        // Created lazily on the first call; the dialog sets nothing on it except its component
        // name.
        if (ivjCloseButton == null) {
            ivjCloseButton = new IFDefaultButtonPanel();
            ivjCloseButton.setName("CloseButton");
        }
        return ivjCloseButton;
    }

    /**
     * Liefert das Content-Pane des Dialogs
     *
     * @return JPanel
     */
    private JPanel getIFDialogContentPane() {
        if (ivjIFDialogContentPane == null) {
            ivjIFDialogContentPane = new JPanel();
            ivjIFDialogContentPane.setName("IFDialogContentPane");
            ivjIFDialogContentPane.setLayout(new GridBagLayout());
            // Row 0 holds the formula from left to right: start text in column 0, the "x" sign in
            // column 1, the stacked terms in column 2 and the trailing factor in column 3. The add
            // order differs from the column order, but gridx alone decides placement.
            GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
            constraintsJLabel1.gridx = 0;
            constraintsJLabel1.gridy = 0;
            // The 12-pixel top and left insets form the dialog's outer margin; the inner columns
            // are kept 4 pixels apart.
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

            // The trailing factor label is built inline and not kept in a field, which is fine
            // because the null check above makes this block run only once.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 3;
            constraints.gridy = 0;
            constraints.insets = new Insets(12, 0, 0, 12);
            ivjIFDialogContentPane
                    .add(new JLabel("x " + InputMessages.getString("rentenschaden.exakt.hilfe.ahv.teilr.gradeuf")),
                            constraints);

            // Row 1: the close button panel spans all four formula columns and is stretched
            // horizontally, with 12-pixel insets closing the margin on every side.
            GridBagConstraints constraintsCloseButton = new GridBagConstraints();
            constraintsCloseButton.gridx = 0;
            constraintsCloseButton.gridy = 1;
            constraintsCloseButton.gridwidth = 4;
            constraintsCloseButton.fill = GridBagConstraints.HORIZONTAL;
            constraintsCloseButton.insets = new Insets(12, 12, 12, 12);
            ivjIFDialogContentPane.add(getCloseButton(), constraintsCloseButton);

        }
        return ivjIFDialogContentPane;
    }

    /**
     * Liefert die Linie
     *
     * @return IFLine
     */
    private IFLine getIFLine1() {
        // Placed in the middle row of getJPanel2, between the two term rows.
        if (ivjIFLine1 == null) {
            ivjIFLine1 = new IFLine();
            ivjIFLine1.setName("IFLine1");
        }
        return ivjIFLine1;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel() {
        // First label of the upper term row. It shares its text key with getJLabel2 but is a
        // separate label, because a Swing component can sit in only one container.
        if (ivjJLabel == null) {
            ivjJLabel = new JLabel();
            ivjJLabel.setName("JLabel");
            ivjJLabel.setText(LeonardoMessages.getString("rs_pauschal.ahvalter"));
        }
        return ivjJLabel;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            ivjJLabel1 = new JLabel();
            ivjJLabel1.setName("JLabel1");
            ivjJLabel1.setText(LeonardoMessages.getString("rsFormulaStart"));
        }
        return ivjJLabel1;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel2() {
        if (ivjJLabel2 == null) {
            ivjJLabel2 = new JLabel();
            ivjJLabel2.setName("JLabel2");
            ivjJLabel2.setText(LeonardoMessages.getString("rs_pauschal.ahvalter"));
        }
        return ivjJLabel2;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel3() {
        // Fixed, non-localized text, so the lower term row reads as the text of getJLabel2
        // followed by minus 25.
        if (ivjJLabel3 == null) {
            ivjJLabel3 = new JLabel();
            ivjJLabel3.setName("JLabel3");
            ivjJLabel3.setText(" - 25");
        }
        return ivjJLabel3;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel4() {
        if (ivjJLabel4 == null) {
            ivjJLabel4 = new JLabel();
            ivjJLabel4.setName("JLabel4");
            ivjJLabel4.setText(LeonardoMessages.getString("rs_pauschal.unfallalter"));
        }
        return ivjJLabel4;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel5() {
        // The spaces around the minus are part of the text itself, since the labels in getJPanel1
        // are placed without insets.
        if (ivjJLabel5 == null) {
            ivjJLabel5 = new JLabel();
            ivjJLabel5.setName("JLabel5");
            ivjJLabel5.setText(" - ");
        }
        return ivjJLabel5;
    }

    /**
     * Liefert das Label
     *
     * @return JLabel
     */
    private JLabel getJLabel6() {
        // Multiplication sign between the start text and the stacked terms in the content pane.
        if (ivjJLabel6 == null) {
            ivjJLabel6 = new JLabel();
            ivjJLabel6.setName("JLabel6");
            ivjJLabel6.setText("x");
        }
        return ivjJLabel6;
    }

    /**
     * Liefert das Panel
     *
     * @return JPanel
     */
    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(new GridBagLayout());
            // Upper term row: getJLabel, the minus of getJLabel5 and getJLabel4, side by side in
            // columns 0 to 2 of a single grid row.
            GridBagConstraints constraintsJLabel = new GridBagConstraints();
            constraintsJLabel.gridx = 0;
            constraintsJLabel.gridy = 0;
            ivjJPanel1.add(getJLabel(), constraintsJLabel);
            GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
            constraintsJLabel5.gridx = 1;
            constraintsJLabel5.gridy = 0;
            ivjJPanel1.add(getJLabel5(), constraintsJLabel5);
            GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
            constraintsJLabel4.gridx = 2;
            constraintsJLabel4.gridy = 0;
            ivjJPanel1.add(getJLabel4(), constraintsJLabel4);
        }
        return ivjJPanel1;
    }

    /**
     * Liefert das Panel
     *
     * @return JPanel
     */
    private JPanel getJPanel11() {
        if (ivjJPanel11 == null) {
            ivjJPanel11 = new JPanel();
            ivjJPanel11.setName("JPanel11");
            ivjJPanel11.setLayout(new GridBagLayout());
            // Lower term row: getJLabel2 followed by the fixed " - 25" of getJLabel3.
            GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
            constraintsJLabel2.gridx = 0;
            constraintsJLabel2.gridy = 0;
            ivjJPanel11.add(getJLabel2(), constraintsJLabel2);
            GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
            constraintsJLabel3.gridx = 1;
            constraintsJLabel3.gridy = 0;
            ivjJPanel11.add(getJLabel3(), constraintsJLabel3);
        }
        return ivjJPanel11;
    }

    /**
     * Liefert das Panel
     *
     * @return JPanel
     */
    private JPanel getJPanel2() {
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(new GridBagLayout());
            // Stacks the parts vertically: the upper row at gridy 0, the line at gridy 1 and the
            // lower row at gridy 2. Here too the add order does not affect placement.
            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.insets = new Insets(0, 4, 0, 4);
            ivjJPanel2.add(getJPanel1(), constraintsJPanel1);
            GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
            constraintsJPanel11.gridx = 0;
            constraintsJPanel11.gridy = 2;
            constraintsJPanel11.insets = new Insets(0, 4, 0, 4);
            ivjJPanel2.add(getJPanel11(), constraintsJPanel11);
            GridBagConstraints constraintsIFLine1 = new GridBagConstraints();
            constraintsIFLine1.gridx = 0;
            constraintsIFLine1.gridy = 1;
            // Horizontal fill stretches the line to the width of the wider term row, with 4 pixels
            // above and below to keep it clear of the text.
            constraintsIFLine1.fill = GridBagConstraints.HORIZONTAL;
            constraintsIFLine1.insets = new Insets(4, 0, 4, 0);
            ivjJPanel2.add(getIFLine1(), constraintsIFLine1);
        }
        return ivjJPanel2;
    }

    /**
     * Initialisiert den Dialog.
     */
    private void initialize() {
        setName("FormelRSPauschal");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // pack below replaces this size with the preferred size of the laid-out content, so the
        // final window fits the formula rather than these fixed pixels.
        setSize(426, 240);
        setTitle(LeonardoMessages.getString("rs_pauschal.formeltitle"));
        // This first call to getIFDialogContentPane builds the whole component tree.
        setContentPane(getIFDialogContentPane());
        // While visible, a document-modal dialog blocks input to the other windows under the same
        // top-level owner, but not to unrelated windows.
        setModalityType(ModalityType.DOCUMENT_MODAL);
        pack();

        // Centering runs after pack, so it works from the packed size.
        center(getOwnerFrame());
    }

}

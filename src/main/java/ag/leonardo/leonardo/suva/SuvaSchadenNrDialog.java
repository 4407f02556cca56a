/*
 * Asks for a claim number and checks its format. When the format is valid, it fetches the accident
 * data from SuvaWebservice and opens a SuvaImportAuswahl for a new import of the given kind. OK,
 * Enter in the text field and the default button all reach actionPerformed, which runs
 * SchadenNrVerifier before fetching; Cancel only closes the dialog. On success this dialog is
 * disposed before the selection dialog is shown; on failure it stays open behind an error alert.
 * Widgets are built lazily by getters, wired in initialize(), and their listeners removed again in
 * disconnect().
 */
package ag.leonardo.leonardo.suva;

import ag.leonardo.leonardo.suva.exception.SuvaWebServiceException;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.SuvaMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFDialogModel;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFLabel;
import com.calbetra.util.IFAlert;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog zur Eingabe der Schadennummer fuer den Suva-Import
 */
public class SuvaSchadenNrDialog extends IFDialog {
    private static final Logger LOGGER = LogManager.getLogger(SuvaSchadenNrDialog.class);

    private JPanel mainPanel;
    private JPanel jDialogContentPane;
    private JButton okButton;
    private JButton cancelButton;
    private IFLabel schadenNrLabel;
    private JTextField schadenNrTextField;
    private JPanel buttonPanel;

    /**
     * file name der Suva-Datei
     */
    private String filename;

    /**
     * 2: invalid, 3: tod
     */
    private int kind;


    /**
     * Konstruktor
     *
     * @param owner
     * @param filename der Datei
     * @param model
     */
    public SuvaSchadenNrDialog(Frame owner, String filename, IFDialogModel model, int kind) {
        super(owner);
        // kind and filename are only stored here and passed on unchanged to SuvaImportAuswahl.
        this.kind = kind;
        this.filename = filename;
        setModel(model);
        initialize();
    }

    /**
     * Initialisierungsmethode fuer den Dialog
     */
    private void initialize() {

        setName("SuvaSchadenNr");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(SuvaMessages.getString("schadenrdialog.titel"));
        setSize(400, 143);
        setResizable(false);
        setContentPane(getJDialogContentPane());

        getOkButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        getRootPane().setDefaultButton(getOkButton());

        // Registering the dialog on the text field means Enter in the field runs the same
        // check-and-fetch path as OK.
        getSchadenNrTextField().addActionListener(this);
        getSchadenNrLabel().setLabelFor(getSchadenNrTextField());

        // pack() recomputes the size from the preferred sizes of the children, which replaces the
        // 400x143 set above.
        pack();
        // Zentrieren
        center(getOwnerFrame());
    }

    /**
     * Verarbeitet die Button-Aktionen OK bzw. Cancel
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ev) {

        // Every source other than Cancel, the OK button or the text field, goes through the format
        // check. The verifier is called directly here, so the check also applies on a click and
        // not only on a focus change.
        if (ev.getSource() == getCancelButton()) {
            this.dispose();
        } else if (getSchadenNrTextField().getInputVerifier().verify(getSchadenNrTextField())) {
            actionPerformedWhenSchadenNrFormatIsOk();
        } else {
            LeoAlert.showErrorAlert(getRootPane(), "suva.schadennummer.format", null, null);
        }
    }


    private void actionPerformedWhenSchadenNrFormatIsOk() {
        // The input is trimmed, just as in the verifier, so surrounding spaces neither fail the
        // check nor reach the web service.
        String schadenNummer = getSchadenNrTextField().getText().trim();
        // The supplier lambda defers building the message until debug logging is actually enabled.
        LOGGER.debug("input Schaden Nummer {}", () -> schadenNummer);

        IFDialog importAuswahl;
        try {
            // The wait cursor covers the web-service call and the construction of the next dialog,
            // and the finally block restores the default cursor on every path.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            UnfallDatenDto unfalldaten = SuvaWebservice.getUnfalldatenDto(schadenNummer);
            // Passing a null mask selects the constructor without a case, so SuvaImportAuswahl
            // creates a new document for this import.
            importAuswahl = new SuvaImportAuswahl(getOwnerFrame(),
                                                  schadenNummer,
                                                  getFilename(),
                                                  getModel(),
                                                  kind,
                                                  unfalldaten,
                                                  null);
            // The selection dialog is modal, so setVisible blocks until it closes; disposing first
            // ensures this input dialog is gone while the user makes the selection.
            dispose();
            importAuswahl.setVisible(true);
        } catch (SuvaWebServiceException e) {
            // The exception's message serves as the alert key with the claim number as its
            // argument, and the logged error is the underlying cause when there is one.
            LeoAlert.showErrorAlert(getRootPane(), e.getMessage(), schadenNummer, null);
            Throwable cause = e.getCause();
            IFAlert.logError(cause != null ? cause : e);
        } catch (Exception e) {
            // Any other failure, including one thrown while building SuvaImportAuswahl, is
            // reported as an internal error, and this dialog stays open.
            LeoAlert.verboseInternalError(null, e);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Deregistriert die ActionListener der Buttons und des Textfelds.
     */
    @Override
    public void disconnect() {
        getOkButton().removeActionListener(this);
        getCancelButton().removeActionListener(this);
        getSchadenNrTextField().removeActionListener(this);
        super.disconnect();
    }

    /**
     * Return the JDialogContentPane property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJDialogContentPane() {
        if (jDialogContentPane == null) {
            jDialogContentPane = new JPanel();
            jDialogContentPane.setName("JDialogContentPane");
            jDialogContentPane.setLayout(new BorderLayout());
            jDialogContentPane.add(getMainPanel(), BorderLayout.CENTER);
        }
        return jDialogContentPane;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setName("MainPanel");
            mainPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsSchadenNrLabel = new GridBagConstraints();
            constraintsSchadenNrLabel.gridx = 0;
            constraintsSchadenNrLabel.gridy = 0;
            constraintsSchadenNrLabel.anchor = GridBagConstraints.EAST;
            constraintsSchadenNrLabel.insets = new Insets(12, 12, 4, 4);
            mainPanel.add(getSchadenNrLabel(), constraintsSchadenNrLabel);


            GridBagConstraints constraintsSchadenNr = new GridBagConstraints();
            constraintsSchadenNr.gridx = 1;
            constraintsSchadenNr.gridy = 0;
            constraintsSchadenNr.fill = GridBagConstraints.HORIZONTAL;
            constraintsSchadenNr.insets = new Insets(12, 4, 4, 12);
            mainPanel.add(getSchadenNrTextField(), constraintsSchadenNr);

            GridBagConstraints constraintsButtonPanel = new GridBagConstraints();
            constraintsButtonPanel.gridx = 0;
            constraintsButtonPanel.gridy = 1;
            constraintsButtonPanel.gridwidth = 2;
            constraintsButtonPanel.anchor = GridBagConstraints.SOUTHEAST;
            constraintsButtonPanel.weightx = 1.0;
            constraintsButtonPanel.insets = new Insets(4, 12, 12, 12);
            mainPanel.add(getButtonPanel(), constraintsButtonPanel);
        }
        return mainPanel;
    }


    /**
     * Liefert das Label fuer die Schadennummer im Dialog
     *
     * @return label
     */
    private IFLabel getSchadenNrLabel() {
        if (schadenNrLabel == null) {
            schadenNrLabel = new IFLabel();
            schadenNrLabel.setName("casenamelabel");
            schadenNrLabel.setText(SuvaMessages.getString("schadenrdialog.label"));
            schadenNrLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return schadenNrLabel;
    }

    /**
     * Liefert das Textfeld fuer die Schadennummer
     *
     * @return text field
     */
    private JTextField getSchadenNrTextField() {
        if (schadenNrTextField == null) {
            schadenNrTextField = new JTextField(20);
            schadenNrTextField.setName("schadenNr");
            schadenNrTextField.setMargin(new Insets(2, 2, 2, 2));
            // actionPerformed fetches this verifier and calls it explicitly, so the format rules
            // live only in SchadenNrVerifier.
            schadenNrTextField.setInputVerifier(new SchadenNrVerifier());
        }
        return schadenNrTextField;
    }

    /**
     * Liefert das Panel mit dem "OK" und "Cancel" Buttons
     *
     * @return panel mit Buttons
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            buttonPanel.setName("JPanel1");
            buttonPanel.setLayout(getButtonPanelGridLayout());
            buttonPanel.add(getOkButton(), getOkButton().getName());
            buttonPanel.add(getCancelButton());
        }
        return buttonPanel;
    }

    private GridLayout getButtonPanelGridLayout() {
        GridLayout buttonPanelGridLayout = new GridLayout();
        buttonPanelGridLayout.setHgap(2);
        buttonPanelGridLayout.setColumns(2);
        return buttonPanelGridLayout;
    }

    /**
     * Liefert das OK Button Objekt
     *
     * @return button object
     */
    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setName("OKButton");
            okButton.setText(DialogMessages.getString("common.ok"));
            okButton.setActionCommand("OK");
        }
        return okButton;
    }

    /**
     * Liefert das Cancel Button Objekt
     *
     * @return button object
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setName("CancelButton");
            cancelButton.setText(DialogMessages.getString("common.cancel"));
            cancelButton.setActionCommand("CANCEL");
        }
        return cancelButton;
    }

    /**
     * @return Returns the filename.
     */
    private String getFilename() {
        return filename;
    }


    private class SchadenNrVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent input) {
            String schadenNr = ((JTextField) input).getText().trim();
            boolean isKorrektesFormat = true;
            // StringTokenizer returns no empty tokens, so consecutive, leading or trailing dots
            // act as one separator; "12..3456.21.7" also yields four tokens.
            StringTokenizer schadenNrTok = new StringTokenizer(schadenNr, ".");
            // Every part is checked even after an earlier one fails; the flag only ever changes
            // from true to false.
            if (schadenNrTok.countTokens() == 4) {
                String agenturNr = schadenNrTok.nextToken();
                if (!isNumber(agenturNr) || agenturNr.isEmpty() || agenturNr.length() > 2) {
                    isKorrektesFormat = false;
                }
                String laufNr = schadenNrTok.nextToken();
                if (!isNumber(laufNr) || laufNr.length() < 3 || laufNr.length() > 5) {
                    isKorrektesFormat = false;
                }
                String jahr = schadenNrTok.nextToken();
                if (!isNumber(jahr) || jahr.length() != 2) {
                    isKorrektesFormat = false;
                }
                String pruefZiffer = schadenNrTok.nextToken();
                if (!isNumber(pruefZiffer) || pruefZiffer.length() != 1) {
                    isKorrektesFormat = false;
                }
            } else {
                isKorrektesFormat = false;
            }

            return isKorrektesFormat;
        }

        /**
         * Integer.valueOf accepts an optional leading '+' or '-', so "-1" counts as a number, and
         * the sign counts toward the length limits.
         */
        private boolean isNumber(String toTest) {
            try {
                Integer.valueOf(toTest);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

}

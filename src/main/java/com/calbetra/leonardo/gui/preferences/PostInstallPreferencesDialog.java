/*
 * A modal dialog shows an explanation, a PreferencesPathPage and two buttons, OK and exit. OK
 * saves the path page and closes the dialog only when the page reports valid data; otherwise the
 * dialog stays open. The exit button ends the application at once. Closing the window first asks
 * for confirmation and then ends the application the same way. So the dialog is left only with
 * valid path data or by ending the program.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.util.FrameUtils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PostInstallPreferencesDialog extends JDialog {

    private JPanel ivjObjectSpaceDialogContentPane;
    private JPanel ivjPrefsPane;
    private PreferencesPathPage ivjPathPanel = null;

    private transient LeonardoApplication leonardoApplication;

    public PostInstallPreferencesDialog(JFrame owner, LeonardoApplication leoApp) {
        super(owner);
        leonardoApplication = leoApp;
        // Being modal, setVisible(true) blocks its caller until the dialog is disposed.
        setModal(true);
        initialize();
        
        // On a close request a warning asks for confirmation. OK exits the application, and any
        // other answer leaves the dialog open because closing itself does nothing.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                int result = LeoAlert.showWarning(PostInstallPreferencesDialog.this, "exitLeonardoWarning",
                        null, null);

                if (result == JOptionPane.OK_OPTION) {
                    handleCancel();
                }
            }
        });
    }

    private void initialize() {
        // Without this the default close operation would hide the dialog before the confirmation
        // could run.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle(LeonardoMessages.getString("title"));
        setContentPane(getObjectSpaceDialogContentPane());
        setSize(750, 240);
        FrameUtils.center(null, this);
    }
    
    private JPanel getObjectSpaceDialogContentPane() {
        if (ivjObjectSpaceDialogContentPane == null) {
            ivjObjectSpaceDialogContentPane = new JPanel();
            ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane"); //$NON-NLS-1$
            ivjObjectSpaceDialogContentPane.setLayout(new java.awt.GridBagLayout());
            // One constraints object is reused: the explanation label takes row 0 and the path
            // pane row 1. Both fill and carry weight, so they share extra space.
            GridBagConstraints constraintsPrefsPane = new GridBagConstraints();
            constraintsPrefsPane.gridx = 1;
            constraintsPrefsPane.gridy = 0;
            constraintsPrefsPane.fill = GridBagConstraints.BOTH;
            constraintsPrefsPane.weightx = 1.0;
            constraintsPrefsPane.weighty = 1.0;
            constraintsPrefsPane.anchor = GridBagConstraints.WEST;
            constraintsPrefsPane.insets = new Insets(12, 12, 0, 12);
            String explanationKey = "postInstallDialogExplanation";
            ivjObjectSpaceDialogContentPane.add(new JLabel(LeonardoMessages.getString(explanationKey)),
                constraintsPrefsPane);
            // Changing the constraints after the first add is fine because GridBagLayout copies
            // them when a component is added.
            constraintsPrefsPane.gridy = 1;
            ivjObjectSpaceDialogContentPane.add(getPrefsPane(), constraintsPrefsPane);

            GridBagConstraints constraintsButtonPanel = new GridBagConstraints();
            constraintsButtonPanel.gridx = 1;
            constraintsButtonPanel.gridy = 2;
            constraintsButtonPanel.fill = GridBagConstraints.BOTH;
            constraintsButtonPanel.insets = new Insets(12, 12, 12, 12);
            ivjObjectSpaceDialogContentPane.add(getButtonsPanel(), constraintsButtonPanel);
        }
        return ivjObjectSpaceDialogContentPane;
    }

    /**
     * This method initializes PrefsPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPrefsPane() {
        if (ivjPrefsPane == null) {
            ivjPrefsPane = new JPanel();
            ivjPrefsPane.setName("PrefsPane");
            ivjPrefsPane.setLayout(new GridBagLayout());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            // gridy is overwritten to 1 below; the path page is the only component, so it fills
            // the pane either way.
            constraints.gridy = 0;

            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.gridy = 1;

            ivjPrefsPane.add(getPathPanel(), constraints);
        }

        return ivjPrefsPane;
    }

    /**
     * This method initializes PathPanel
     * 
     * @return com.calbetra.leonardo.gui.preferences.PreferencesPathPage
     */
    private PreferencesPathPage getPathPanel() {
        if (ivjPathPanel == null) {
            // Created once and cached, so handleOk validates and saves the same instance the user
            // edited.
            ivjPathPanel = new PreferencesPathPage(leonardoApplication, true);
            ivjPathPanel.setName("PathPanel");
        }

        return ivjPathPanel;
    }
    
    private JPanel getButtonsPanel() {
        // Builds a new panel on every call; it is called only while building the content pane.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(LeonardoMessages.getString("exitApplication"));
        cancelButton.addActionListener(e -> handleCancel());

        JButton okButton = new JButton(LeonardoMessages.getString("postInstallPreferences.okButtonText"));
        okButton.addActionListener(e -> handleOk());

        // In the right-aligned flow layout OK is added first, so it appears to the left of exit.
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }
    
    private void handleCancel() {
        setVisible(false);
        dispose();
        // Ends the whole JVM with status 0, not just this dialog.
        System.exit(0);
    }
    
    private void handleOk() {
        
        // When the data is not OK, nothing is saved and the dialog stays open for correction.
        if (getPathPanel().isDataOk()) {
            getPathPanel().save();
            
            setVisible(false);
            dispose();
        }
    }
}

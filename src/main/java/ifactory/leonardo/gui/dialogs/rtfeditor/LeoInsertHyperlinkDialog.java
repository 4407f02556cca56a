/*
 * Runs a modal dialog that collects a hyperlink's visible text and its target URL. The constructor
 * builds the widgets once through initialize, and the lazy getters keep the two fields shared with
 * validation and with the result getters. OK runs validateInputs, then completeLinkWithHttp, then
 * sets okPressed and disposes the dialog. Cancel and the close box only dispose it. Because the
 * dialog is modal, showing it blocks the caller until it is hidden, after which getLinkTextValue
 * and getLinkUrlValue give trimmed text, or null unless OK got past validation.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LeoInsertHyperlinkDialog extends JDialog {

    /**
     * Preferred width of both text fields in character columns. It sizes the layout and does not
     * limit how much can be typed.
     */
    private final static int COLUMNS_NUM = 20;
	
    private static final Font VERDANA = new Font("Verdana", //$NON-NLS-1$
                                    Font.PLAIN, 11);
	
    /**
     * Kept so the dialog can be centred on the frame and error alerts can be parented to it.
     */
    private JFrame owner;

    private JLabel linkTextLabel;

    private JLabel linkUrlLabel;
		
    private JTextField linkText;

    private JTextField linkUrl;
    
    private JPanel contentPanel;
    
    /**
     * Becomes true only inside the OK handler after validation passes. While it is false, both
     * result getters return null.
     */
    private boolean okPressed;
	
    public LeoInsertHyperlinkDialog(JFrame frame) {
        super(frame);
        owner = frame;
        setModal(true);
        // DOCUMENT_MODAL replaces the APPLICATION_MODAL type that setModal(true) selects, so only
        // windows in the owner's document hierarchy are blocked. initialize repeats both calls.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        initialize();
    }
	
    private void initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(LeonardoMessages.getString("LeoInsertHyperlinkDialog.title")); //$NON-NLS-1$
        // The content pane has to be in place before pack, so that pack sizes the dialog to the
        // fields and buttons.
        setContentPane(getCenterPanel());
        setResizable(false);
        pack();
        // Centring comes after pack because it relies on the size that pack has just set.
        FrameUtils.center(owner, this);
    } 
	
    /**
     * Builds a new panel and a new set of buttons on every call. Only the form panel is cached, so
     * this is called once, from initialize.
     */
    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        panel.add(getContentPanel(), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }
	
    /**
     * Lays out a two-row grid with labels in column 0 and fields in column 1, plus horizontal glue
     * in column 2 of the first row. One constraints object is reused, so each step changes only
     * the values that differ. fill, for example, stays NONE throughout.
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$
            
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            // The bottom inset of 10 on row 0 spaces the text row from the URL row. Row 1 sets it
            // back to 0.
            constraints.insets = new Insets(0, 10, 10, 10);
            contentPanel.add(getLinkTextLabel(), constraints);
            
            constraints.gridx = 1;
            constraints.insets = new Insets(0, 5, 10, 10);
            constraints.anchor = GridBagConstraints.WEST;
            contentPanel.add(getLinkText(), constraints);
            
            constraints.gridx = 2;
            // The glue inherits the link field's insets and anchor because the reused constraints
            // still hold them.
            contentPanel.add(Box.createHorizontalGlue(), constraints);
            
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.insets = new Insets(0, 10, 0, 10);
            constraints.anchor = GridBagConstraints.WEST;
            contentPanel.add(getLinkUrlLabel(), constraints);
            
            constraints.gridx = 1;
            constraints.insets = new Insets(0, 5, 0, 10);
            constraints.anchor = GridBagConstraints.WEST;
            contentPanel.add(getLinkUrl(), constraints);
        }
        return contentPanel;
    }
	
    private JLabel getLinkTextLabel() {
        if (linkTextLabel == null) {
            linkTextLabel = new JLabel();
            linkTextLabel.setText(
                LeonardoMessages.getString("LeoInsertHyperlinkDialog.linkText")); //$NON-NLS-1$
            linkTextLabel.setFont(VERDANA);
        }
        return linkTextLabel;
    }
	
    private JLabel getLinkUrlLabel() {
        if ( linkUrlLabel == null ) {
            linkUrlLabel = new JLabel();
            linkUrlLabel.setText(LeonardoMessages.getString(
                    "LeoInsertHyperlinkDialog.urlLabel")); //$NON-NLS-1$
            linkUrlLabel.setFont(VERDANA);
        }
        return linkUrlLabel;
    }
	
    private JTextField getLinkText() {
        if ( linkText == null ) {
            linkText = new JTextField();
            linkText.setColumns(COLUMNS_NUM);
            linkText.setFont(VERDANA);
        }
        return linkText;
    }
	
    private JTextField getLinkUrl() {
        if ( linkUrl == null ) {
            linkUrl = new JTextField();
            linkUrl.setColumns(COLUMNS_NUM);
            linkUrl.setFont(VERDANA);
        }
        return linkUrl;
    }
	
    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
        JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
        JButton cancelButton = new JButton(
                DialogMessages.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
        // Cancel leaves okPressed false, so the caller reads null from both getters.
        cancelButton.addActionListener((ActionEvent event) -> {
            setVisible(false);
            dispose();
        });
        
        JButton okButton = new JButton(
                DialogMessages.getString("internalerror.okbutton")); //$NON-NLS-1$
        // The URL is normalised only after validation succeeds, and before okPressed is set. If
        // validation fails, an alert is shown and the dialog stays open with the user's input
        // untouched.
        okButton.addActionListener((ActionEvent event) -> {
            if (validateInputs()) {
                completeLinkWithHttp();
                okPressed = true;
                setVisible(false);
                dispose();
            }
        });
        eastPanel.add(okButton);
        eastPanel.add(cancelButton);
        panel.add(eastPanel, BorderLayout.EAST);
        return panel;
    }
    
    private void completeLinkWithHttp() {
        String urlValue = getLinkUrl().getText().trim();
        if (!urlValue.contains("//")) {
            urlValue = "http://" + urlValue;
            getLinkUrl().setText(urlValue);
        }
    }
    
    public String getLinkTextValue() {
        // A confirmed dialog returns the trimmed text, so "  Home " comes back as "Home".
        return okPressed ? getLinkText().getText().trim() : null;
    }
    
    public String getLinkUrlValue() {
        return okPressed ? getLinkUrl().getText().trim() : null;
    }
	
    /**
     * Input validation. Checks if both fields are filled and 
     * URL is correct.
     * 
     * @return true if all entered values are correct
     */
	
    private boolean validateInputs() {
        // Both values are trimmed first, so input made only of spaces counts as empty. Checks stop
        // at the first failure, which means only one alert appears per OK press; the failing field
        // is passed to the alert.
        String linkTxt = getLinkText().getText().trim();
        String urlValue = getLinkUrl().getText().trim();
        if ("".equals(linkTxt)) { //$NON-NLS-1$
            LeoAlert.showErrorAlert(owner, 
                            "mustInputHyperlinkText",  //$NON-NLS-1$
                            null, null, getLinkText());
            return false; 
        }
        
        if ("".equals(urlValue)) { //$NON-NLS-1$
            LeoAlert.showErrorAlert(owner, 
                            "mustInputUrl", //$NON-NLS-1$
                            null, null, getLinkUrl());
            return false; 
        }

        try {
            String val = urlValue;
            if (val.contains("//")) {
                new URL(val);
            } else {
                val = "http://" + val;
                new URL(val);
            }
        } catch (MalformedURLException e) {
            LeoAlert.showErrorAlert(owner, 
                            "wrongUrl",  //$NON-NLS-1$
                            null, null, getLinkUrl());
            return false; 
        }
        return true;
    }
}

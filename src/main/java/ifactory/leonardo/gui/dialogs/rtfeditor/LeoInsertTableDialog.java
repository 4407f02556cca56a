/*
 * Runs a modal dialog that asks for the row and column counts of a new table. It shares the
 * hyperlink dialog's structure: widgets are built lazily, assembled once by initialize, centred on
 * the owner, and closed by OK or Cancel. OK sets okPressed only when validateInputs finds a value
 * in both IntegerFields, which start at 3 rows and 2 columns and are given a minimum of 1.
 * getNumOfRowsValue and getNumOfColumnsValue report the fields' values only after OK. getRowsNum
 * and getColumnsNum parse the raw text whether or not OK was pressed.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.IntegerField;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LeoInsertTableDialog extends JDialog {

    /**
     * Preferred width of each number field in character columns, enough for small counts. It is
     * not a digit limit.
     */
    private final static int COLUMNS_NUM = 3;
	
    private static final Font VERDANA = new Font("Verdana", //$NON-NLS-1$
                                             Font.PLAIN, 11);
    
    /**
     * Used to centre the dialog and as the parent of the validation alerts.
     */
    private JFrame owner;
    
    private JLabel numOfRowsLabel;
    private JLabel numOfColumnsLabel;
		
    private IntegerField numOfRows;
    private IntegerField numOfColumns;
    
    private JPanel contentPanel;
    
    /**
     * Set only after validation succeeds in the OK handler. Cancel or the close box leave it
     * false, so the *Value getters return null.
     */
    private boolean okPressed;
	
    public LeoInsertTableDialog(JFrame frame) {
        super(frame);
        owner = frame;
        setModal(true);
        // DOCUMENT_MODAL overrides the application-wide modality that setModal(true) would select,
        // and initialize sets the same pair again.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        initialize();
    }
	
    private void initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(LeonardoMessages.getString("LeoInsertTableDialog.title")); //$NON-NLS-1$
        // The content pane must be installed before pack so the computed size includes the form
        // and buttons. Centring then uses that size.
        setContentPane(getCenterPanel());
        setResizable(false);
        pack();
        FrameUtils.center(owner, this);
    }
    
    /**
     * Creates new panels and buttons on every call, so it is meant for the single call from
     * initialize.
     */
    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        panel.add(getContentPanel(), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }
    
    /**
     * The grid matches the hyperlink dialog's: labels in column 0, fields in column 1, glue after
     * the first field. Here the titled border carries a localised heading, and both rows have a
     * bottom inset of 0.
     */
    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel(new GridBagLayout());
            contentPanel.setBorder(BorderFactory.createTitledBorder(
                    LeonardoMessages.getString("LeoInsertTableDialog.titledBorder"))); //$NON-NLS-1$
            
            // A single constraints object is reused for every cell. fill and anchor carry over
            // between adds, and only gridx, gridy and insets are reassigned where they change.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(0, 10, 0, 10);
            contentPanel.add(getNumberOfRowsLabel(), constraints);
            
            constraints.gridx = 1;
            constraints.insets = new Insets(0, 5, 0, 10);
            constraints.anchor = GridBagConstraints.WEST;
            contentPanel.add(getNumberOfRows(), constraints);
            
            constraints.gridx = 2;
            // The glue takes column 2 with the insets and anchor left over from the rows field.
            contentPanel.add(Box.createHorizontalGlue(), constraints);
            
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.insets = new Insets(0, 10, 0, 10);
            constraints.anchor = GridBagConstraints.WEST;
            contentPanel.add(getNumberOfColumnsLabel(), constraints);
            
            constraints.gridx = 1;
            constraints.insets = new Insets(0, 5, 0, 10);
            constraints.anchor = GridBagConstraints.WEST;
            contentPanel.add(getNumberOfColumns(), constraints);
        }
        return contentPanel;
    }
    
    private JLabel getNumberOfRowsLabel() {
        if ( numOfRowsLabel == null ) {
            numOfRowsLabel = new JLabel();
            numOfRowsLabel.setText(LeonardoMessages.getString(
                    "LeoInsertTableDialog.numOfRowsLabel")); //$NON-NLS-1$
            numOfRowsLabel.setFont(VERDANA);
        }
        return numOfRowsLabel;
    }
	
    private JLabel getNumberOfColumnsLabel() {
        if ( numOfColumnsLabel == null ) {
            numOfColumnsLabel = new JLabel();
            numOfColumnsLabel.setText(LeonardoMessages.getString(
                    "LeoInsertTableDialog.numOfColumnsLabel")); //$NON-NLS-1$
            numOfColumnsLabel.setFont(VERDANA);
        }
        return numOfColumnsLabel;
    }
	
    private IntegerField getNumberOfRows() {
        if ( numOfRows == null ) {
            numOfRows = new IntegerField();
            numOfRows.setColumns(COLUMNS_NUM);
            numOfRows.setFont(VERDANA);
            // The field is given a minimum of 1 and a starting value of 3, so a dialog opened and
            // confirmed unchanged starts from 3 rows.
            numOfRows.setMinValue(1);
            numOfRows.setValue(3);
        }
        return numOfRows;
    }
	
    private IntegerField getNumberOfColumns() {
        if ( numOfColumns == null ) {
            numOfColumns = new IntegerField();
            numOfColumns.setColumns(COLUMNS_NUM);
            numOfColumns.setFont(VERDANA);
            // Columns use the same minimum of 1 but start at 2.
            numOfColumns.setMinValue(1);
            numOfColumns.setValue(2);
        }
        return numOfColumns;
    }
	
    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		
        JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
        JButton cancelButton = new JButton(
                DialogMessages.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
        cancelButton.addActionListener((ActionEvent event) -> {
            setVisible(false);
            dispose();
        });
        
        JButton okButton = new JButton(
                DialogMessages.getString("internalerror.okbutton")); //$NON-NLS-1$
        
        // Unlike the hyperlink dialog, there is no normalisation step: validation and then the
        // flag. A failed check shows an alert and keeps the dialog open.
        okButton.addActionListener((ActionEvent event) -> {
            if (validateInputs()) {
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
    
    /**
     * Parses the trimmed text directly rather than calling getValue, and ignores okPressed. " 12 "
     * yields 12, while empty text, "1a" or a number outside the int range throw
     * NumberFormatException and yield null.
     */
    public Integer getRowsNum() {
        Integer retVal = null;
        try {
            String numOfRowsStr = getNumberOfRows().getText().trim();
            retVal = Integer.valueOf(numOfRowsStr);
        } catch (NumberFormatException e) {
            // null will be returned
        }
        return retVal;
    }
    
    /**
     * Same parsing as getRowsNum, applied to the columns field. "4" gives 4 and "" gives null.
     */
    public Integer getColumnsNum() {
        Integer retVal = null;
        try {
            String numOfColumnsStr = getNumberOfColumns().getText().trim();
            retVal = Integer.valueOf(numOfColumnsStr);
        } catch (NumberFormatException e) {
            // null will be returned
        }
        return retVal;
    }
    
    /**
     * Input validation. Checks if both fields have a value.
     * 
     * @return true if all entered values are correct
     */
	
    private boolean validateInputs() {
        // Only a null result is rejected. This method checks no range itself. Rows are checked
        // before columns, so at most one alert is shown per OK press.
        Integer numberOfRows = getNumberOfRows().getValue();
        Integer numberOfColumns = getNumberOfColumns().getValue();
        
        if (numberOfRows == null) {
            LeoAlert.showErrorAlert(owner, 
                            "mustInputNumOfRows",  //$NON-NLS-1$
                            null, null, getNumberOfRows());
            return false; 
        }
        if (numberOfColumns == null) {
            LeoAlert.showErrorAlert(owner, 
                            "mustInputNumOfColumns",  //$NON-NLS-1$
                            null, null, getNumberOfColumns());
            return false; 
        }
        
        return true;
    }

    public Integer getNumOfRowsValue() {
        // The dialog is disposed when this is read, but the lazily built field is still
        // referenced, so its last value is returned.
        return okPressed ? getNumberOfRows().getValue() : null;
    }
    
    public Integer getNumOfColumnsValue() {
        return okPressed ? getNumberOfColumns().getValue() : null;
    }
}

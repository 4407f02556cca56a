/*
 * Modal dialog that asks for one field name and either renames an existing DynamicFieldPanel or
 * creates a new one in a DynamicFieldsPanel. A null editedField selects create mode, which sets
 * the add title and, on OK, hands the name to the container; otherwise the dialog uses the edit
 * title, prefills the current name and renames that panel on OK. OK commits the trimmed name and
 * disposes the dialog, while Cancel or closing the window disposes it without changes.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.MobiliarMessages;

import ifactory.leonardo.model.LeoCommonConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to edit the name and text of a  
 * {@link DynamicFieldPanel} or to create new one.
 */
public class DynamicFieldDialog extends JDialog
{
	/**
	 * Preferred width, in columns, of the name field.
	 */
	private static final int COLUMNS_NUM = 60;
	
	private JLabel fieldNameLabel;
	private JTextField fieldName;
	
	/**
	 * Set in edit mode, null in create mode.
	 */
	private DynamicFieldPanel editedField;
	/**
	 * Used only in create mode; callers in edit mode pass null.
	 */
	private DynamicFieldsPanel dynamicFieldsContainer;
	
    /**
     * @param owner Parent frame
     * @param editedField DynamicFieldPanel to be edited or null if a new DynamicFieldPanel will 
     * be created
     * @param dynamicFieldsContainer Container for field to be created if editedField is null  
     */
    public DynamicFieldDialog (
    		Frame owner, 
    		DynamicFieldPanel editedField, 
    		DynamicFieldsPanel dynamicFieldsContainer) 
    {
        super (owner);        
        this.editedField = editedField;
        this.dynamicFieldsContainer = dynamicFieldsContainer;
        initialize();
    }
    
    private void initialize () {
    	setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
    	setModal (true);
    	// This overrides the modality that setModal(true) set, so the dialog blocks only windows
    	// of the same document rather than the whole application.
    	setModalityType (Dialog.ModalityType.DOCUMENT_MODAL);
    	if (editedField == null) {
    		setTitle (MobiliarMessages.getString("mobiliar.addField.title"));
    	} else {
    		setTitle (MobiliarMessages.getString("mobiliar.editField.title"));
    	}
        setContentPane (getCenterPanel());
        // In edit mode the field starts with the current name so the user edits rather than
        // retypes it.
        if (editedField != null) {
        	getFieldName().setText(editedField.getFieldName());
        }
        getFieldName().setFont(LeoCommonConstants.MOBILIAR_FIELD_NAME_FONT);
        // Packed after the content and text are set, so the window size fits the 60-column field.
        pack();
    }
    
    private JPanel getCenterPanel () {
        // Builds new panels on every call; initialize() calls it once.
        JPanel panel = new JPanel (new BorderLayout (5, 5));
        panel.setBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2));
        panel.add (getDataPanel(), BorderLayout.CENTER);
        panel.add (getButtonsPanel(), BorderLayout.SOUTH);        
        return panel;
    }

    private JLabel getFieldNameLabel() {
        if (fieldNameLabel == null) {
        	fieldNameLabel = new JLabel();
        	fieldNameLabel.setText(MobiliarMessages.getString("mobiliar.fieldName")); //$NON-NLS-1$
        }
        return fieldNameLabel;
    }
    
    private JTextField getFieldName () {
		if (fieldName == null) {
			fieldName = new JTextField();
			fieldName.setColumns(COLUMNS_NUM);
		}
		return fieldName;
	}
    
    private JPanel getDataPanel () {
    	JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.NONE;
    	c.weightx = 0;
    	
    	int row = 1;
        
        c.gridx = 0;
        c.gridy = row++;        
        panel.add(Box.createVerticalStrut(10), c);        
        
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = row++;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets (0, 0, 0, 0);
    	panel.add(getFieldNameLabel(), c);

    	c.gridwidth = 1;
        c.gridx = 1;
    	c.insets = new Insets (0, 5, 0, 25);
    	c.anchor = GridBagConstraints.WEST;
    	panel.add (getFieldName(), c);    	
    	
    	return panel;
    }
    
    private JPanel getButtonsPanel () {
        JPanel panel = new JPanel (new FlowLayout(FlowLayout.RIGHT));
        
        JButton cancelButton = 
        	new JButton (DialogMessages.getString ("filechooser.cancelButtonText")); //$NON-NLS-1$
        cancelButton.addActionListener(
        		e -> {
        			handleCancel();
        		});
        	
        JButton okButton = new JButton (DialogMessages.getString ("common.ok")); //$NON-NLS-1$
        okButton.addActionListener(
        		e -> {
        			handleOk();
        		});

        panel.add (okButton);
        panel.add (cancelButton);

        // Makes Enter in the name field trigger OK.
        getRootPane().setDefaultButton (okButton);

        return panel;
    }
    
    private void handleCancel () {
        setVisible (false);
        dispose();
    }
    
    /**
     * The name is trimmed but may be empty; the field panel then shows "???" as its title.
     */
    private void handleOk () {
    	if (editedField == null) {
        	// Create mode passes null text, which leaves the new panel's text area empty.
        	dynamicFieldsContainer.addDynamicField(fieldName.getText().trim(), null);
        } else {
        	editedField.setFieldName(fieldName.getText().trim());
        	// After a rename, focus returns to the renamed field's text so typing can continue.
        	editedField.getTextArea().requestFocus();
        }
    	setVisible (false);
        dispose();
    }
}

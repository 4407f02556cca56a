/*
 * Swing panel that shows and edits a fixed record of case data for the Mobiliar dialog and keeps
 * it in a NamedVector named "MobiliarAdministrativeBasicData" held by the owning DocumentWindow's
 * ObjectSpaceManager. The constructor builds the widgets through lazy getters in initialize() and
 * then calls load() to fill them. The stored value is a five-element list in fixed order:
 * responsible text, case date, initial-reserve flag, second date, notice text. load() and save()
 * must keep that order in step. The read-only reference number comes from the manager's
 * "referencenumber" value and is never written back, and with an owner that is not a
 * DocumentWindow both load() and save() do nothing.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.MobiliarMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This class represents the compartment
 * "Bearbeitungsbasisdaten" from the
 * Mobiliar dialog.
 */
public class AdministrativeBasicDataPanel extends JPanel
{
	/**
	 * Preferred width, in columns, of the two text fields and the notice area.
	 */
	private static final int COLUMNS_NUM = 50;
	/**
	 * Visible height, in rows, of the notice area.
	 */
	private static final int ROWS_NUM = 15;
	
	private JLabel schadenNumberLabel;
	private JTextField schadenNumber;
	private JLabel caseResponsibleLabel;
	private JTextField caseResponsible;
	private JLabel caseDateLabel;
	private DateField caseDate;
	
	private JLabel dateOfLabel;
	private JPanel dateOfPanel;
	private DateField secondDate;
	private JLabel noticesLabel;
	private JTextArea notice;
	private JRadioButton initialReserveRadioButton;
	private JRadioButton anpassungRadioButton;
	private JPanel radioPanel;

    // window that contains this panel, and documentWindow 
    // via that window's ObjectSpaceManager we can read
    // some data
    private Frame owner;
    
	/**
	 * initialize() must run before load(), because load() uses the radio button fields directly
	 * and only getDateOfRadioPanel(), reached from initialize(), creates them.
	 */
	public AdministrativeBasicDataPanel (Frame owner)
	{
		this.owner = owner;
		initialize();
		load();
	}
    
    private void initialize ()
    {
    	setLayout(new BorderLayout());
    	
    	JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.NONE;
    	c.weightx = 0;
    	
    	// Row 1 holds only a 10-pixel strut as top spacing, and each label/field pair then takes
    	// the next row, so the five pairs land on rows 2 to 6.
    	int row = 1;
        
        c.gridx = 0;
        c.gridy = row++;        
        panel.add(Box.createVerticalStrut(10), c);        
        
        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = row++;
        // Labels sit in column 0 anchored EAST so they align right against their fields in column
        // 1, which are anchored WEST with a 25-pixel right inset.
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets (0, 0, 0, 0);
    	panel.add(getSchadenNumberLabel(), c);

    	c.gridwidth = 1;
        c.gridx = 1;
    	c.insets = new Insets (0, 5, 0, 25);
    	c.anchor = GridBagConstraints.WEST;
    	panel.add (getSchadenNumber(), c);

    	c.gridx = 0;
        c.gridy = row++;
    	// Every pair after the first gets a 10-pixel top inset; the first pair needs none because
    	// the strut above already spaces it.
    	c.insets = new Insets (10, 0, 0, 0);
    	c.anchor = GridBagConstraints.EAST;
    	panel.add (getCaseResponsibleLabel(), c);
    	
		c.gridx = 1;
		c.insets = new Insets (10, 5, 0, 25);
    	c.anchor = GridBagConstraints.WEST;
    	panel.add (getCaseResponsible(), c);
    	
    	c.gridx = 0;
        c.gridy = row++;
    	c.insets = new Insets (10, 0, 0, 0);
    	c.anchor = GridBagConstraints.EAST;
    	panel.add (getCaseDateLabel(), c);
    	
		c.gridx = 1;
		c.insets = new Insets (10, 5, 0, 25);
    	c.anchor = GridBagConstraints.WEST;
    	panel.add (getCaseDate(), c);
    	
		c.gridx = 0;
        c.gridy = row++;
    	c.insets = new Insets (10, 0, 10, 0);
    	c.anchor = GridBagConstraints.EAST;
    	// This cell holds the label plus the stacked radio buttons rather than a plain label, and
    	// it gets 10 pixels of extra space below.
    	panel.add (getDateOfPanel(), c);

		c.gridx = 1;
		c.insets = new Insets (10, 5, 10, 25);
    	c.anchor = GridBagConstraints.WEST;
    	panel.add (getSecondDate(), c);

		c.gridx = 0;
        c.gridy = row++;
    	c.insets = new Insets (5, 0, 0, 0);
    	// NORTHEAST keeps the notice label level with the top of the tall scrolled text area
    	// instead of centred beside it.
    	c.anchor = GridBagConstraints.NORTHEAST;
    	panel.add (getNoticesLabel(), c);

		c.gridx = 1;
		c.insets = new Insets (5, 5, 0, 25);
		c.anchor = GridBagConstraints.WEST;
    	panel.add (new JScrollPane(getNotice()), c);
    	
    	// Placing the grid at NORTH keeps it at its preferred height at the top instead of
    	// stretching it over the whole panel.
    	add(panel, BorderLayout.NORTH);
    }

    
    private JLabel getSchadenNumberLabel() {
        if (schadenNumberLabel == null) {
        	schadenNumberLabel = new JLabel();
        	schadenNumberLabel.setText(MobiliarMessages.getString("mobiliar.schadenNumber")); //$NON-NLS-1$
        }
        return schadenNumberLabel;
    }	

    private JLabel getCaseResponsibleLabel() {
        if (caseResponsibleLabel == null) {
        	caseResponsibleLabel = new JLabel();
        	caseResponsibleLabel.setText(MobiliarMessages.getString("mobiliar.caseResponsible")); //$NON-NLS-1$
        }
        return caseResponsibleLabel;
    }

    private JTextField getSchadenNumber() {
        if (schadenNumber == null) {
        	schadenNumber = new JTextField();
        	schadenNumber.setColumns(COLUMNS_NUM);
        	// Read-only, with the disabled colour, because it only displays the reference number
        	// that load() reads and save() never stores.
        	schadenNumber.setEditable(false);
        	schadenNumber.setBackground(LeoColors.DISABLED_FIELD_COLOR);
        }
        return schadenNumber;
    }
    
    private JTextField getCaseResponsible() {
        if (caseResponsible == null) {
        	caseResponsible = new JTextField();
        	caseResponsible.setColumns(COLUMNS_NUM);
        }
        return caseResponsible;
    }   
    
    private JLabel getCaseDateLabel() {
        if (caseDateLabel == null) {
        	caseDateLabel = new JLabel();
        	caseDateLabel.setText(MobiliarMessages.getString("mobiliar.caseDate")); //$NON-NLS-1$
        }
        return caseDateLabel;
    }

	private DateField getCaseDate () {
		if (caseDate == null) {
			caseDate = new DateField();
			caseDate.setMayBeCleared(true);
			caseDate.setName("caseDate");
			caseDate.setColumns(9);
		}
		return caseDate;
	}

	private DateField getSecondDate () {
		if (secondDate == null) {
			secondDate = new DateField();
			secondDate.setMayBeCleared(true);
			secondDate.setName("secondDate");
			secondDate.setColumns(9);
		}
		return secondDate;
	}

	private JLabel getDateOfLabel () {
		if (dateOfLabel == null) {
			dateOfLabel = new JLabel();
			dateOfLabel.setText(MobiliarMessages.getString("mobiliar.dateOf")); //$NON-NLS-1$
		}
		return dateOfLabel;
	}

	private JRadioButton getInitialReserveRadioButton () {
		if (initialReserveRadioButton == null) {
			initialReserveRadioButton = new JRadioButton(MobiliarMessages.getString("mobiliar.initialreserve")); //$NON-NLS-1$			
		}
		return initialReserveRadioButton;
	}

	private JRadioButton getAnpassungRadioButton () {
		if (anpassungRadioButton == null) {
			anpassungRadioButton = new JRadioButton(MobiliarMessages.getString("mobiliar.rueckstellungsanpassung")); //$NON-NLS-1$			
		}
		return anpassungRadioButton;
	}

	/**
	 * Stacks the two choices vertically in one ButtonGroup so selecting one clears the other, and
	 * preselects initial reserve so a new record starts with a choice. load() may change that
	 * choice.
	 */
	private JPanel getDateOfRadioPanel () {
		if (radioPanel == null) {
			radioPanel = new JPanel();
			radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
			radioPanel.add(getInitialReserveRadioButton());
			radioPanel.add(getAnpassungRadioButton());
			
			ButtonGroup group = new ButtonGroup();
			// The fields can be used directly here because the getters just above have created
			// them.
			group.add(initialReserveRadioButton);
			group.add(anpassungRadioButton);
			
			initialReserveRadioButton.setSelected(true);
		}
		return radioPanel;
	}
	
	private JPanel getDateOfPanel () {
		if (dateOfPanel == null) {
			dateOfPanel = new JPanel();
			dateOfPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			dateOfPanel.add(getDateOfLabel());
			dateOfPanel.add(getDateOfRadioPanel());
		}
		return dateOfPanel;
	}
	
    private JLabel getNoticesLabel() {
        if (noticesLabel == null) {
        	noticesLabel = new JLabel();
        	noticesLabel.setText(MobiliarMessages.getString("mobiliar.notice")); //$NON-NLS-1$
        }
        return noticesLabel;
    }
	
	private JTextArea getNotice () {
		if (notice == null) {
			notice = new JTextArea();
			notice.setLineWrap(true);
			notice.setColumns(COLUMNS_NUM);
			notice.setRows(ROWS_NUM);
			notice.setMargin(GuiKonstanten.TEXT_INSETS);
		}
		return notice;
	}
	
	/**
	 * Read the data from leo objects and show the on the screen.
	 */
	private void load() {
		// Only a DocumentWindow owner supplies a manager; with any other owner every field keeps
		// its default.
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpaceManager manager = dw.getManager();
			String referenceNumber = (String) manager.getValue("referencenumber");
			getSchadenNumber().setText(referenceNumber);

			NamedVector mobiliarAdministrativeBasicData = null;
			try {
	            // findObject throws ObjectNotDeclaredError while the record is not declared, so a
	            // document that has never been saved leaves the reference is null and the fields
	            // empty.
	            mobiliarAdministrativeBasicData = (NamedVector) manager.findObject("MobiliarAdministrativeBasicData");
	        } catch (ObjectNotDeclaredError ondEx) {
	            // ignore it. object is declared on dialog's save button
	        }
			
			if (mobiliarAdministrativeBasicData != null) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) mobiliarAdministrativeBasicData.getValue();
				getCaseResponsible().setText((String) vec.get(0));
				getCaseDate().setDate(vec.get(1));
				Boolean isInitialReserve = (Boolean) vec.get(2);
				// Both buttons are set explicitly from the flag, e.g. false selects the adjustment
				// button and clears initial reserve.
				initialReserveRadioButton.setSelected(isInitialReserve);
				anpassungRadioButton.setSelected(!isInitialReserve);
				getSecondDate().setDate(vec.get(3));
				getNotice().setText((String) vec.get(4));
			}
		}
	}
	
	/**
	 * Save data to leo objects.
	 */
	public void save() {
		// Writes the current widget values over the stored record, creating the record the first
		// time.
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpaceManager manager = dw.getManager();

			NamedVector mobiliarAdministrativeBasicData;
			try {
	            mobiliarAdministrativeBasicData = (NamedVector) manager.findObject("MobiliarAdministrativeBasicData");
	        } catch (ObjectNotDeclaredError ondEx) {
	            // it's the first time we save this object
	        	mobiliarAdministrativeBasicData = new NamedVector("MobiliarAdministrativeBasicData", manager);
	            // Registering the new vector with the manager lets later findObject calls,
	            // including the next load(), find it.
	            manager.addObject(mobiliarAdministrativeBasicData);
	        }
			
			// A new list replaces the whole value on each save, e.g. ["name", caseDate, true,
			// secondDate, "note"].
			List<Object> values = new ArrayList<Object>();
			values.add(getCaseResponsible().getText());
			values.add(getCaseDate().getDate());
			// Autoboxed Boolean; true means initial reserve was chosen, false means adjustment.
			values.add(initialReserveRadioButton.isSelected());
			values.add(getSecondDate().getDate());
			values.add(getNotice().getText());
			
			mobiliarAdministrativeBasicData.setValue(values);
		}
	}
}

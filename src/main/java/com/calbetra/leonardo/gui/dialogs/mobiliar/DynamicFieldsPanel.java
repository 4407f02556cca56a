/*
 * Panel holding a variable, vertical list of DynamicFieldPanels under an add button, stored as a
 * NamedVector named "MobiliarDynamicFields" in the owning DocumentWindow's manager. The
 * constructor builds the layout and then loads any stored fields. The add button opens
 * DynamicFieldDialog in create mode, which calls addDynamicField, and each field panel deletes
 * itself by removing itself from fieldsPanel. save() walks fieldsPanel's children in display order
 * and stores one [name, text] pair per field.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import com.calbetra.leonardo.gui.messages.MobiliarMessages;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Contains dynamic number of "field panels" containing field name
 * and its text. An "add" button gives the possibility to add a field.
 */
public class DynamicFieldsPanel extends JPanel
{
	private JButton addButton;
	private Frame owner;
	
	// contains list of dynamic field panels
	private JPanel fieldsPanel;

	public DynamicFieldsPanel (Frame owner)
	{
		this.owner = owner;
		initialize();
	}
	
	private void initialize() {
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		fieldsPanel = new JPanel();
		fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(getAddButton());
		setLayout(new BorderLayout());
		
		add(buttonPanel, BorderLayout.NORTH);

		JPanel fieldsPanelWrapper = new JPanel(new BorderLayout());
		// The wrapper keeps the field list at its preferred height at the top instead of stretched
		// over the centre.
		fieldsPanelWrapper.add(fieldsPanel, BorderLayout.NORTH);
		add(fieldsPanelWrapper, BorderLayout.CENTER); 
		// load() runs last because it adds panels to fieldsPanel, created above.
		load();
	}

	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton(MobiliarMessages.getString("mobiliar.add"));
			addButton.addActionListener(
					e -> {
						// A null edited field selects create mode, and this panel receives the new
						// field.
						DynamicFieldDialog dlg = new DynamicFieldDialog(owner, null, this);
						FrameUtils.center(owner, dlg);
						dlg.setVisible(true);
					});
		}
		return addButton;
	}
	
	/**
	 * fieldsPanel is passed as the parent so the new field's delete button removes it from this
	 * list.
	 */
	public void addDynamicField (String name, String text) {
		DynamicFieldPanel dynamicField = new DynamicFieldPanel(owner, name, text, fieldsPanel);
		// Deferred with invokeLater so the focus request runs after the panel has been added and
		// laid out.
		SwingUtilities.invokeLater (
				() -> { dynamicField.getTextArea().requestFocusInWindow(); }
		);
		fieldsPanel.add(dynamicField);
		revalidate();
	}

	/**
	 * Read the data from leo objects and show the on the screen.
	 */
	private void load() {
		// With an owner that is not a DocumentWindow nothing is loaded and the list stays empty.
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpaceManager manager = dw.getManager();
			NamedVector mobiliarDynamicFields = null;
			try {
				// ObjectNotDeclaredError means nothing has been saved yet, leaving the list empty.
				mobiliarDynamicFields = (NamedVector) manager.findObject("MobiliarDynamicFields");
			} catch (ObjectNotDeclaredError ondEx) {
				// not yet stored: ignore
			}
			if (mobiliarDynamicFields != null) {
				@SuppressWarnings("unchecked")
				List<List<Object>> vec = (List<List<Object>>) mobiliarDynamicFields.getValue();
				for (List<Object> fieldInfo : vec) {
					String fieldName = (String) fieldInfo.get(0);
					String text = (String) fieldInfo.get(1);
					DynamicFieldPanel dynamicField = new DynamicFieldPanel(owner, fieldName, text, fieldsPanel);
					fieldsPanel.add(dynamicField);
				}
			}
		}
	}
	
	/**
	 * Save data to leo objects.
	 */
	public void save() {
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpaceManager manager = dw.getManager();

			NamedVector mobiliarDynamicFields;
			try {
				mobiliarDynamicFields = (NamedVector) manager.findObject("MobiliarDynamicFields");
			} catch (ObjectNotDeclaredError ondEx) {
				// first save
				mobiliarDynamicFields = new NamedVector("MobiliarDynamicFields", manager);
				manager.addObject(mobiliarDynamicFields);
			}

			// this is stored in the NamedVector: a list of List of
			// 2 elements: field name and field text
			List<Object> vec = new ArrayList<Object>();
			int n = fieldsPanel.getComponentCount();
			for (int i = 0; i < n; i++) {
				DynamicFieldPanel dynamicFieldPanel = 
					(DynamicFieldPanel) fieldsPanel.getComponent(i);
				String fieldName = dynamicFieldPanel.getFieldName(); 
				String fieldText = dynamicFieldPanel.getFieldText();
				List<Object> fieldInfo = new ArrayList<Object>();
				fieldInfo.add(fieldName);
				fieldInfo.add(fieldText);
				vec.add(fieldInfo);
			}
			mobiliarDynamicFields.setValue(vec);
		}
	}
}

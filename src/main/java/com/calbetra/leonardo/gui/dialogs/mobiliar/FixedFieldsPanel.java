/*
 * Stacks one FixedFieldPanel per entry of LeoIdConstants.MOBILIAR_FIELDS_NAMES and fills them from
 * the NamedVector "MobiliarFixedFields" held by the owner's ObjectSpaceManager. save writes the
 * texts back in component order. Both directions assume child index i matches list index i.
 * Loading and saving happen only when the owner is a DocumentWindow.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Panel consisting of fixed fields.
 */
public class FixedFieldsPanel extends JPanel {

	private Frame owner;

	public FixedFieldsPanel(Frame owner) {
		super();
		this.owner = owner;
		initialize();
	}

	private void initialize() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		String[] fields = LeoIdConstants.MOBILIAR_FIELDS_NAMES;
		for (String name : fields) {
			add(new FixedFieldPanel(name));
		}
		// Runs after all field panels are added, since load casts getComponent(i) to
		// FixedFieldPanel.
		load();
	}

	private void load() {
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpaceManager manager = dw.getManager();
			NamedVector mobiliarFixedFields = null;
			try {
				// An undeclared object leaves the variable null, so every field keeps empty text.
				mobiliarFixedFields = (NamedVector) manager
						.findObject("MobiliarFixedFields");
			} catch (ObjectNotDeclaredError e) {
			}
			if (mobiliarFixedFields != null) {
				List<Object> vec = (List<Object>) mobiliarFixedFields.getValue();
				// Copies only the shorter of the two lengths: 3 stored texts and 5 fields fill the
				// first 3 panels, and 7 stored texts with 5 fields ignore the last 2.
				int size = Math.min(vec.size(), LeoIdConstants.MOBILIAR_FIELDS_NAMES.length);
				for (int i = 0; i < size; i++) {
					String text = (String) vec.get(i);
					FixedFieldPanel fixedFieldPanel = (FixedFieldPanel) getComponent(i);
					fixedFieldPanel.setFieldText(text);
				}
			}
		}
	}

	public void save() {
		if (owner instanceof DocumentWindow) {
			NamedVector mobiliarFixedFields = null;
			DocumentWindow dw = (DocumentWindow) owner;
			ObjectSpaceManager manager = dw.getManager();
			try {
				mobiliarFixedFields = (NamedVector) manager.findObject("MobiliarFixedFields");
			} catch (ObjectNotDeclaredError e) {
				// When the object is not declared, a new NamedVector is created and registered
				// with the manager before its value is set below.
				mobiliarFixedFields = new NamedVector("MobiliarFixedFields", manager);
				manager.addObject(mobiliarFixedFields);
			}

			// A fresh list replaces the stored value, holding one text per child panel in display
			// order.
			List<Object> vec = new ArrayList<>();
			int n = getComponentCount();
			for (int i = 0; i < n; i++) {
				FixedFieldPanel fixedFieldPanel = (FixedFieldPanel) getComponent(i);
				String txt = fixedFieldPanel.getFieldText();
				vec.add(txt);
			}
			mobiliarFixedFields.setValue(vec);
		}
	}
	
	
}

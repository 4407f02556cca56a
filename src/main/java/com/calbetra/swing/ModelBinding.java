/*
 * Walks a component tree depth first to connect text fields and text areas to a dialog model. load
 * hands the model to every field and area and shows its value. save writes back the fields set to
 * UPDATE_ON_SAVE. commit parses the typed text of every editable, enabled field, so that invalid
 * input can be found before saving. All three descend into every Container they meet.
 */
package com.calbetra.swing;

import com.calbetra.model.IFDialogModel;

import java.awt.Component;
import java.awt.Container;

/**
 * Binds the input fields and text areas inside a container to a model: each gets the model, and
 * those with a model id show the model's value and write theirs back.
 */
final class ModelBinding {

	private ModelBinding() {
	}

	/**
	 * Hands the model to every field and shows the values of the fields with a model id.
	 */
	static void load(Container root, IFDialogModel model) {
		for (Component lComponent : root.getComponents()) {
			if (lComponent instanceof AbstractTextField lField) {
				lField.setModel(model);
				// The model is set before loading, because loading reads from it.
				lField.loadFromModel();
			} else if (lComponent instanceof IFTextArea lArea) {
				lArea.setModel(model);
				lArea.loadFromModel();
			}
			// The recursion runs for the field just handled as well, since every Swing component
			// is a Container; a plain field has no children to visit.
			if (lComponent instanceof Container lContainer) {
				load(lContainer, model);
			}
		}
	}

	/**
	 * Writes the values of the fields with a model id and the update mode UPDATE_ON_SAVE.
	 */
	static void save(Container root) {
		for (Component lComponent : root.getComponents()) {
			// Fields with any other update mode are skipped here.
			if (lComponent instanceof AbstractTextField lField && lField.getUpdateMode() == AbstractTextField.UPDATE_ON_SAVE) {
				lField.saveToModel();
			} else if (lComponent instanceof IFTextArea lArea && lArea.getUpdateMode() == AbstractTextField.UPDATE_ON_SAVE) {
				lArea.saveToModel();
			}
			if (lComponent instanceof Container lContainer) {
				save(lContainer);
			}
		}
	}

	/**
	 * Takes the typed text of every input field.
	 *
	 * @return false if a field holds text that is not valid
	 */
	static boolean commit(Container root) {
		boolean lValid = true;
		for (Component lComponent : root.getComponents()) {
			if (lComponent instanceof AbstractTextField lField && lField.isEditable() && lField.isEnabled()) {
				// The &= operator does not short-circuit, so every field is parsed even after one
				// has failed.
				lValid &= lField.parseFieldText();
			}
			if (lComponent instanceof Container lContainer) {
				lValid &= commit(lContainer);
			}
		}
		return lValid;
	}
}

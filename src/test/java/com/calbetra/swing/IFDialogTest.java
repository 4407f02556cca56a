/*
 * Tests IFDialog over a map-backed model. openDialog builds a dialog holding an integer field
 * bound to "amount" and an unbound date field, then sets the model, which holds 1000. Each test
 * then sends OK, CANCEL or another command through processCommand and checks what reached the map.
 * A headless environment skips the tests, because the dialog needs a display.
 */
package com.calbetra.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.calbetra.model.IFApplication;
import com.calbetra.model.IFDialogModel;
import com.calbetra.model.IFValueContainer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A dialog loads its bound fields from the model, and writes them and its auxiliary values back
 * only when it is closed with OK and its inputs are valid.
 */
class IFDialogTest {

	/** A model that keeps its values in a map. */
	static class MapModel implements IFDialogModel {
		/**
		 * Plays the model's storage; processCommand writes the command under "command", so a test
		 * can tell whether a command reached the model.
		 */
		final Map<String, Object> mValues = new HashMap<>();

		@Override
		public Object getValue(String id) {
			return mValues.get(id);
		}

		@Override
		public void setValue(String id, Object value) {
			mValues.put(id, value);
		}

		@Override
		public IFValueContainer getValueContainer(String id) {
			return null;
		}

		@Override
		public void processCommand(Component source, String command, Object param) {
			mValues.put("command", command);
		}

		@Override
		public IFApplication getApplication() {
			return null;
		}

		@Override
		public void setApplication(IFApplication application) {
		}
	}

	private final MapModel mModel = new MapModel();
	private IFDialog mDialog;
	private IFIntegerField mAmount;
	private IFDateField mDate;

	@BeforeEach
	void openDialog() {
		// The dialog and its fields need a display, so a headless run skips the tests instead of
		// failing them.
		assumeFalse(GraphicsEnvironment.isHeadless());
		mModel.setValue("amount", 1000);
		mDialog = new IFDialog();
		JPanel lContent = new JPanel();
		mAmount = new IFIntegerField();
		mAmount.setModelId("amount");
		mDate = new IFDateField();
		lContent.add(mAmount);
		lContent.add(mDate);
		mDialog.setContentPane(lContent);
		// Attaching the model is the last step; okSavesFieldsAndAuxiliaryValues expects the amount
		// field to show 1000 as 1'000 right after it.
		mDialog.setModel(mModel);
	}

	@Test
	void okSavesFieldsAndAuxiliaryValues() {
		assertEquals("1'000", mAmount.getText());
		mAmount.setText("2'500");
		mDialog.getAuxModel().setValue("note", "x");
		assertEquals(1000, mDialog.getAuxModel().getValue("amount"), "the aux model reads the model");
		mDialog.processCommand(mDialog, IFDialog.OK, null);
		assertTrue(mDialog.getOK());
		// The integer field hands back a Long, so the saved 2'500 arrives as 2500L, while the
		// untouched start value is still the Integer 1000.
		assertEquals(2500L, mModel.getValue("amount"));
		// The aux value "note" was only set on the aux model and reaches the model through OK.
		assertEquals("x", mModel.getValue("note"));
	}

	@Test
	void cancelAndInvalidInputSaveNothing() {
		try (AlertCloser lAlerts = new AlertCloser()) {
			// The impossible date makes the whole dialog invalid, so the valid amount 5 is not
			// written either; any alert this input raises is closed by the AlertCloser, so no
			// modal dialog blocks the test.
			mDate.setText("32.13.2020");
			mAmount.setText("5");
			mDialog.processCommand(mDialog, IFDialog.OK, null);
			assertFalse(mDialog.getOK());
			// Still the Integer 1000 from openDialog: the refused OK wrote nothing.
			assertEquals(1000, mModel.getValue("amount"));
			// CANCEL after the refused OK also writes nothing and is not passed to the model's
			// processCommand, so "command" stays null.
			mDialog.processCommand(mDialog, IFDialog.CANCEL, null);
			assertFalse(mDialog.getOK());
			assertEquals(1000, mModel.getValue("amount"));
			assertNull(mModel.getValue("command"));
			mDialog.processCommand(mDialog, "OPENSCEN", null);
			assertNull(mModel.getValue("command"), "without application other commands go nowhere");
		}
	}
}

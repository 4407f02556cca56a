/*
 * Starts the application with preferences in a temporary folder, creates a new case and waits for
 * its document window. It then opens the dialog through the window's command handler, not through
 * a toolbar button, and types a name into the first editable field of the administrative panel.
 * After OK, the name must be the first element of the named vector kept by the window's manager.
 * Opening the dialog again on the same window must show the name. The application is stopped after
 * each test.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedVector;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Mobiliar data of a case. The licence refuses the MOBILIAR feature, so its toolbar button is
 * missing: the test begins behind that gate with the button's command.
 */
class MobiliarDialogTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void theDataAreKeptInTheCaseAndShownAgain() throws Exception {
		// Preferences are placed in the per-test temporary folder before the application is
		// started.
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		// The predicate accepts the first DocumentWindow the helper finds.
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);

		MobiliarDialog lDialog = open(lWindow);
		LeoTestSupport.onEdt(() -> {
			responsible(lDialog).setText("Anna Beispiel"); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.click(lDialog, "OK"); //$NON-NLS-1$
		// The predicate ignores the window and turns true once the dialog stops showing, so this
		// call waits until OK has closed the dialog.
		LeoTestSupport.waitForWindow(DocumentWindow.class, w -> !lDialog.isShowing());

		LeoTestSupport.onEdt(() -> {
			// The stored value is read and the case saved in one task on the event thread, after
			// the dialog has closed.
			List<?> lData = (List<?>) ((NamedVector) lWindow.getManager().findObject("MobiliarAdministrativeBasicData")).getValue(); //$NON-NLS-1$
			assertEquals("Anna Beispiel", lData.get(0)); //$NON-NLS-1$
			lCase.save();
			return null;
		});
		// The second opening goes through the same command, and its field must show the value the
		// first dialog stored.
		MobiliarDialog lAgain = open(lWindow);
		assertEquals("Anna Beispiel", LeoTestSupport.onEdt(() -> responsible(lAgain).getText())); //$NON-NLS-1$
		LeoTestSupport.click(lAgain, "Abbrechen"); //$NON-NLS-1$
	}

	private static MobiliarDialog open(DocumentWindow pWindow) throws Exception {
		// The command is queued rather than waited for, so the test thread can go on to look for
		// the dialog even if processCommand does not return while the dialog is open.
		EventQueue.invokeLater(() -> pWindow.processCommand("MOBILIAR", null)); //$NON-NLS-1$
		return LeoTestSupport.waitForWindow(MobiliarDialog.class, d -> true);
	}

	/** The administrative data's first editable field: the person responsible for the case. */
	private static JTextField responsible(MobiliarDialog pDialog) {
		// Both lookups take the first match: the first administrative panel, then the first
		// editable text field inside it.
		AdministrativeBasicDataPanel lPanel = LeoTestSupport.find(pDialog, AdministrativeBasicDataPanel.class, p -> true);
		return LeoTestSupport.find(lPanel, JTextField.class, JTextField::isEditable);
	}
}

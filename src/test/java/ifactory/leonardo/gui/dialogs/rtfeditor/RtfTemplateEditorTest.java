/*
 * Creates a new RTF report template through the GUI and checks that it is stored among the user's
 * templates and then fills a report. A fresh application runs with its preferences pointed at a
 * temporary directory, so the template file and the report output both land there, and the
 * application is stopped after each test. The flow goes from the case's RTFEXPORT menu to the
 * chooser's second tab, the editor and the name dialog. The saved template is then picked again to
 * produce the report.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.find;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.explorer.RTFChooser;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.ReportCases;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RtfTemplateEditorTest {

	@TempDir
	Path mDir;

	/**
	 * Kept in a field so that the AfterEach method can stop the application that start returned.
	 */
	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void aNewTemplateIsSavedAmongTheUsersTemplatesAndFillsTheReport() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = ReportCases.invalidityCase(mApp, "Vorlage", 20000); //$NON-NLS-1$

		ReportCases.menu(lWindow, "RTFEXPORT"); //$NON-NLS-1$
		RTFChooser lChooser = waitForWindow(RTFChooser.class, c -> true);
		onEdt(() -> {
			// Tab index 1 of the chooser offers Neue Vorlage and is also the tab from which
			// chooseTemplate(1, ...) later picks the saved template.
			find(lChooser, JTabbedPane.class, t -> true).setSelectedIndex(1);
			return null;
		});
		click(lChooser, "Neue Vorlage"); //$NON-NLS-1$
		RTFeditorDialog lEditor = waitForWindow(RTFeditorDialog.class, e -> true);
		onEdt(() -> {
			// Only the editable text pane is filled, and its @field:...@ placeholders are what the
			// report later replaces.
			find(lEditor, JTextPane.class, JTextPane::isEditable).getDocument()
					.insertString(0, "Bericht für @field:harmed.lastname@: @field:damage@", null); //$NON-NLS-1$
			return null;
		});
		click(lEditor, "Speichern"); //$NON-NLS-1$
		LeoTemplateNameDialog lName = waitForWindow(LeoTemplateNameDialog.class, d -> true);
		onEdt(() -> {
			find(lName, JTextField.class, f -> true).setText("Kurzbericht"); //$NON-NLS-1$
			return null;
		});
		click(lName, "OK"); //$NON-NLS-1$

		// The template is saved under Vorlagen/IV in the temporary directory, and waitUntil polls
		// until the file exists before it is read.
		File lTemplate = mDir.resolve("Vorlagen").resolve("IV").resolve("Kurzbericht.rtf").toFile(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ReportCases.waitUntil(lTemplate::isFile);
		assertTrue(Files.readString(lTemplate.toPath(), StandardCharsets.ISO_8859_1).contains("@field:damage@")); //$NON-NLS-1$
		onEdt(() -> {
			// A WINDOW_CLOSING event closes the editor the same way the window's close button
			// would.
			lEditor.dispatchEvent(new WindowEvent(lEditor, WindowEvent.WINDOW_CLOSING));
			return null;
		});

		// the saved template is offered among the user's templates and fills the report
		File lOutput = mDir.resolve("Kurzbericht Muster.rtf").toFile(); //$NON-NLS-1$
		ReportCases.chooseTemplate(1, "Kurzbericht.rtf", lOutput); //$NON-NLS-1$
		ReportCases.wordProcessorOpened();
		ReportCases.waitUntil(() -> lOutput.length() > 0);
		String lReport = Files.readString(lOutput.toPath(), StandardCharsets.ISO_8859_1);
		// In the RTF, the ü of für appears as the escape \'fc, and the placeholders are replaced
		// by the last name Muster and ReportCases.TOTAL.
		assertTrue(lReport.startsWith("{\\rtf1") && lReport.contains("Bericht f\\'fcr Muster: " + ReportCases.TOTAL), lReport); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

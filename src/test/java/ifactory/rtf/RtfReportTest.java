/*
 * Fills RTF templates with a case's values and checks the written report for figures, leftover
 * tags and alerts. Some tests go through the program's menu and file choosers; others call the
 * export directly through export(), which picks the bridge for the case kind. That helper runs the
 * export on the event thread from a background thread and polls for option-pane alerts, answering
 * and recording each. Unknown fields and tables are alerted and left in place, while an unknown
 * chart stops the export. The last test runs every template shipped in the working directory
 * through both case kinds.
 */
package ifactory.rtf;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.inBackground;
import static ifactory.leonardo.LeoTestSupport.join;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.text;
import static ifactory.leonardo.LeoTestSupport.waitForDialog;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.ReportCases;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.DERTFBridge;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RTF report: a template from the program's template folder (the working directory's
 * Vorlagen and Modeles), its tags filled with the case's values by the case kind's bridge.
 */
class RtfReportTest {

	/**
	 * Serves as the preferences folder and also holds the templates and output files that the
	 * tests write.
	 */
	@TempDir
	Path mDir;

	private LeonardoApplication mApp;
	private DocumentWindow mWindow;

	@BeforeEach
	void start() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		// The invalidity case shared by the tests; export() hands it to the IV bridge.
		mWindow = ReportCases.invalidityCase(mApp, "Bericht", 20000); //$NON-NLS-1$
	}

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	/**
	 * Uses ISO-8859-1, the same charset the templates are written in, so each byte of the RTF is
	 * one char and escapes such as \'E4 can be matched as plain text.
	 */
	private static String read(File pFile) throws Exception {
		return Files.readString(pFile.toPath(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Exports the template text for the case as the program does (the case kind's bridge in an
	 * RTF export) and returns the RTF written; the alerts shown meanwhile are answered and
	 * collected.
	 */
	private String export(ObjectSpaceManager pManager, String pTemplate, List<String> pAlerts) throws Exception {
		// The template always goes to the same file in the temporary folder and is overwritten on
		// each call.
		File lTemplate = mDir.resolve("vorlage.rtf").toFile(); //$NON-NLS-1$
		Files.writeString(lTemplate.toPath(), pTemplate, StandardCharsets.ISO_8859_1);
		return export(pManager, lTemplate, pAlerts);
	}

	private String export(ObjectSpaceManager pManager, File pTemplate, List<String> pAlerts) throws Exception {
		File lOutput = mDir.resolve("bericht.rtf").toFile(); //$NON-NLS-1$
		// Case kind 0 gets the IV bridge and any other kind the DE bridge; both are built with the
		// same four false flags.
		RTFData lBridge = pManager.getCaseKind() == 0 ? new IVRTFBridge(pManager, false, false, false, false)
				: new DERTFBridge(pManager, false, false, false, false);
		// Running the export from a background thread leaves the test thread free to answer any
		// alert the export opens on the event thread.
		Thread lExport = inBackground(() -> onEdt(() -> {
			new RTFExport(lBridge, pManager).export(pTemplate.getPath(), lOutput.getPath());
			return null;
		}));
		// Every 50 ms, while the export is alive, each showing window that holds a JOptionPane is
		// recorded with its text and answered with value 0, the first option. Alerts are therefore
		// collected in the order they appear.
		while (lExport.isAlive()) {
			onEdt(() -> {
				for (Window lAlert : Window.getWindows()) {
					if (lAlert.isShowing() && !all(lAlert, JOptionPane.class).isEmpty()) {
						pAlerts.add(text(lAlert));
						all(lAlert, JOptionPane.class).get(0).setValue(Integer.valueOf(0));
					}
				}
				return null;
			});
			lExport.join(50);
		}
		join(lExport);
		// After the join the output file is complete and is read back as Latin-1 text.
		return read(lOutput);
	}

	@Test
	void theReportFromATemplateHoldsTheCasesFigures() throws Exception {
		File lOutput = mDir.resolve("Schadenberechnung Muster.rtf").toFile(); //$NON-NLS-1$
		ReportCases.menu(mWindow, "RTFEXPORT"); //$NON-NLS-1$
		// The template is picked and the output file given through the program's choosers; the
		// export then opens a word processor.
		ReportCases.chooseTemplate(0, "Schadenberechnung.rtf", lOutput); //$NON-NLS-1$
		ReportCases.wordProcessorOpened();
		// The file may still be empty when the word processor is reported, so the test waits until
		// it has content.
		ReportCases.waitUntil(() -> lOutput.length() > 0);

		String lReport = read(lOutput);
		assertTrue(lReport.startsWith("{\\rtf1"), lReport); //$NON-NLS-1$
		assertTrue(lReport.contains("Hans Muster") && lReport.contains("15.03.1980") //$NON-NLS-1$ //$NON-NLS-2$
				&& lReport.contains(ReportCases.PAST) && lReport.contains(ReportCases.FUTURE) && lReport.contains(ReportCases.TOTAL), lReport);
		// No @field tag may be left over, so every tag in the template was resolved.
		assertFalse(lReport.contains("@field"), lReport); //$NON-NLS-1$
	}

	@Test
	void tagsAreFilledFromTheCaseAndTheTotalsAddUp() throws Exception {
		List<String> lAlerts = new ArrayList<>();
		// Both tag spellings, "@field name@" and "@field:name@", are used, and both must be
		// replaced.
		String lReport = export(mWindow.getManager(), "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}" //$NON-NLS-1$
				+ "[@field harmed.lastname@|@field:harmed.birthdate@|@field harmed.sex@|@field incomedamage.liability@]" //$NON-NLS-1$
				+ "[@field quoteddirectdamage.pastvalue@+@field quoteddirectdamage.futurevalue@=@field quoteddirectdamage@]" //$NON-NLS-1$
				+ "[@field totalplus@|@field quotedregress@]}", lAlerts); //$NON-NLS-1$

		assertEquals(List.of(), lAlerts);
		// the header shows the harmed person, the footer the year of the calculation
		assertTrue(lReport.contains("Muster Hans") && lReport.matches("(?s).*Berechnung LEONARDO \\d{4}.*"), lReport); //$NON-NLS-1$ //$NON-NLS-2$
		// In order: the last name, the birth date as dd.MM.yyyy, the sex in Latin-1 with the
		// umlaut as an RTF hex escape, and the liability with two decimals.
		assertTrue(lReport.contains("[Muster|15.03.1980|m\\'E4nnlich|100.00]"), lReport); //$NON-NLS-1$
		assertTrue(lReport.contains("[" + ReportCases.PAST + "+" + ReportCases.FUTURE + "=" + ReportCases.TOTAL + "]"), lReport); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// without regress the total is the direct damage and the interest of 31'583 owed on it
		assertTrue(lReport.contains("[1'074'754|0]"), lReport); //$NON-NLS-1$
	}

	@Test
	void aCharacterBeyondLatin1IsWrittenAsThatOneCharacter() throws Exception {
		onEdt(() -> {
			// U+2019, the right single quotation mark, lies outside Latin-1, so the export cannot
			// write it as a single byte.
			mWindow.getManager().setValue("harmed.lastname", "D\u2019Amico"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		List<String> lAlerts = new ArrayList<>();
		String lReport = export(mWindow.getManager(), "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}[@field harmed.lastname@]}", lAlerts); //$NON-NLS-1$

		assertEquals(List.of(), lAlerts);
		// read as RTF, the apostrophe stays one character and no stray hex digits follow it
		RTFEditorKit lKit = new RTFEditorKit();
		Document lText = lKit.createDefaultDocument();
		// The report is parsed back with Swing's RTF reader, so the check sees the decoded
		// characters rather than the escape sequence.
		lKit.read(new StringReader(lReport), lText, 0);
		String lRead = lText.getText(0, lText.getLength());
		assertTrue(lRead.contains("[D\u2019Amico]"), lRead); //$NON-NLS-1$
	}

	@Test
	void anUnknownFieldOrTableIsAlertedAndMarkedInTheReport() throws Exception {
		List<String> lAlerts = new ArrayList<>();
		String lReport = export(mWindow.getManager(), "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}" //$NON-NLS-1$
				+ "@field harmed.lastname@ @field keinfeld@ @table keinetabelle@}", lAlerts); //$NON-NLS-1$

		// One alert per unknown tag, in template order: the field first, then the table. The
		// export goes on after each.
		assertEquals(2, lAlerts.size(), lAlerts.toString());
		assertTrue(lAlerts.get(0).contains("Fehlende Angabe") && lAlerts.get(0).contains("keinfeld"), lAlerts.get(0)); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(lAlerts.get(1).contains("keinetabelle"), lAlerts.get(1)); //$NON-NLS-1$
		// The known field is filled, and both unknown tags are left literally in the report.
		assertTrue(lReport.contains("Muster") && lReport.contains("@field keinfeld@") && lReport.contains("@table keinetabelle@"), lReport); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void anUnknownChartStopsTheReportWithAnAlertAndLeavesNoFile() throws Exception {
		// The template goes into Vorlagen/IV under the temporary folder, where the template
		// chooser is expected to find it.
		Path lTemplates = mDir.resolve("Vorlagen").resolve("IV"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.createDirectories(lTemplates);
		Files.writeString(lTemplates.resolve("Grafik.rtf"), "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}@chart keinegrafik@}", StandardCharsets.ISO_8859_1); //$NON-NLS-1$ //$NON-NLS-2$
		File lOutput = mDir.resolve("grafik.rtf").toFile(); //$NON-NLS-1$

		ReportCases.menu(mWindow, "RTFEXPORT"); //$NON-NLS-1$
		ReportCases.chooseTemplate(1, "Grafik.rtf", lOutput); //$NON-NLS-1$
		// An unknown chart, unlike an unknown field, stops the export with this alert.
		JDialog lAlert = waitForDialog("Unbekannter Platzhalter"); //$NON-NLS-1$
		assertTrue(text(lAlert).contains("keinegrafik"), text(lAlert)); //$NON-NLS-1$
		click(lAlert, "OK"); //$NON-NLS-1$
		// the program asks for the output file again; cancelled, it ends the export
		JDialog lSave = waitForWindow(JDialog.class, d -> !all(d, JFileChooser.class).isEmpty());
		// Nothing has been written yet when the program asks for the output file again.
		assertFalse(lOutput.exists());
		onEdt(() -> {
			all(lSave, JFileChooser.class).get(0).cancelSelection();
			return null;
		});
	}

	@Test
	void everyReportTemplateShippedFillsAllItsTags() throws Exception {
		// A death case is opened so that the DE templates are filled from a case of their own
		// kind.
		DocumentWindow lDeath = ReportCases.deathCase(mApp, "Todesfall"); //$NON-NLS-1$
		for (String lKind : new String[] { "IV", "DE" }) { //$NON-NLS-1$ //$NON-NLS-2$
			ObjectSpaceManager lManager = "IV".equals(lKind) ? mWindow.getManager() : lDeath.getManager(); //$NON-NLS-1$
			for (String lLanguage : new String[] { "Vorlagen", "Modeles" }) { //$NON-NLS-1$ //$NON-NLS-2$
				List<Path> lTemplates;
				// Template folders are resolved from the working directory: Vorlagen and Modeles,
				// each with an IV and a DE subfolder. Two templates are excluded by name.
				try (Stream<Path> lFiles = Files.list(Path.of(lLanguage, lKind))) {
					lTemplates = lFiles.filter(f -> !f.getFileName().toString().matches("Fallvergleich.rtf|Inv-Estimation.rtf")).toList(); //$NON-NLS-1$
				}
				assertFalse(lTemplates.isEmpty(), lLanguage + '/' + lKind);
				for (Path lTemplate : lTemplates) {
					List<String> lAlerts = new ArrayList<>();
					// Each template must export with no alert, must contain the case's name and
					// must keep no @field tag.
					String lReport = export(lManager, lTemplate.toFile(), lAlerts);
					assertEquals(List.of(), lAlerts, lTemplate.toString());
					assertTrue(lReport.contains("Muster") && !lReport.contains("@field"), lTemplate + lReport); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
}

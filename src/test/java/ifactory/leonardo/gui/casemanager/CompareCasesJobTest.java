/*
 * Builds two invalidity cases through ReportCases, one with an invalid income of 20000 and one
 * with 40000, and opens the program's compare-cases window on them. It then checks the
 * loss-of-earnings row on screen, in a print captured by PagesPrintService and in an RTF export. A
 * second test checks that swapping puts the right case on the left with the amounts exchanged and
 * the difference negated. The overview helper flattens the window's text and every table cell,
 * each cell followed by '|', so assertions can search for whole rows as one substring.
 */
package ifactory.leonardo.gui.casemanager;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.text;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.ReportCases;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.printing.PagesPrintService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompareCasesJobTest {

	/** The damage of the case with an invalid income of 40'000, and its difference to 20'000. */
	private static final String OTHER_TOTAL = "695'447"; //$NON-NLS-1$
	/**
	 * The right case minus the left one, as in the window's row: 695'447 − 1'043'171 = −347'724.
	 */
	private static final String DIFFERENCE = "-347'724"; //$NON-NLS-1$

	/**
	 * A fresh folder for each test; preferences points the program at it, and the RTF export is
	 * written there.
	 */
	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		// Runs after every test, also after a failed one, so the next test starts a new program.
		LeoTestSupport.stop(mApp);
	}

	@Test
	void twoCasesAreComparedOnScreenInPrintAndInRtf() throws Exception {
		// Installed before anything is printed, so the Drucken click reaches a service whose pages
		// and text the test can read back.
		PagesPrintService lPrinter = PagesPrintService.install();
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lLeft = ReportCases.invalidityCase(mApp, "Variante A", 20000); //$NON-NLS-1$
		DocumentWindow lRight = ReportCases.invalidityCase(mApp, "Variante B", 40000); //$NON-NLS-1$
		onEdt(() -> {
			mApp.openCompareCasesWindow(lLeft, lLeft.getDocument(), null, lRight.getDocument(), null);
			return null;
		});
		CompareCasesWindow lWindow = waitForWindow(CompareCasesWindow.class, w -> true);
		String lOverview = overview(lWindow);
		assertTrue(lOverview.contains("Variante A") && lOverview.contains("Variante B") //$NON-NLS-1$ //$NON-NLS-2$
				&& lOverview.contains("Erwerbsausfall|1043171|695447|-347724"), lOverview); //$NON-NLS-1$
		// the total with the interest owed: 1'043'171 and 31'583 interest
		assertTrue(lOverview.contains("Total|1074754.0|"), lOverview); //$NON-NLS-1$
		// the comparison's own persons masks leave the unsaved cases changed
		Thread.sleep(300);
		assertTrue(onEdt(() -> lLeft.getDocument().isChanged() && lRight.getDocument().isChanged()));

		click(lWindow, "Drucken"); //$NON-NLS-1$
		// The print dialog is recognised by the class name of the JDK's own print dialog; its
		// default button starts printing.
		JDialog lPrintDialog = waitForWindow(JDialog.class, d -> d.getClass().getName().equals("sun.print.ServiceDialog")); //$NON-NLS-1$
		onEdt(() -> {
			lPrintDialog.getRootPane().getDefaultButton().doClick();
			return null;
		});
		ReportCases.waitUntil(() -> lPrinter.pages() > 0);
		// An empty event-thread round trip lets events already queued by the print job run before
		// the printed text is read.
		onEdt(() -> null);
		String lPrinted = lPrinter.text();
		assertTrue(lPrinted.contains("Fallvergleich") && lPrinted.contains(ReportCases.TOTAL) //$NON-NLS-1$
				&& lPrinted.contains(OTHER_TOTAL) && lPrinted.contains(DIFFERENCE), lPrinted);

		// the comparison's template Vorlagen/IV/Fallvergleich.rtf
		File lOutput = mDir.resolve("Vergleich.rtf").toFile(); //$NON-NLS-1$
		click(lWindow, "RTF-Export"); //$NON-NLS-1$
		JDialog lSave = waitForWindow(JDialog.class, d -> !all(d, JFileChooser.class).isEmpty());
		onEdt(() -> {
			JFileChooser lFiles = all(lSave, JFileChooser.class).get(0);
			lFiles.setSelectedFile(lOutput);
			lFiles.approveSelection();
			return null;
		});
		ReportCases.waitUntil(() -> lOutput.length() > 0);
		// ISO-8859-1 maps every byte to a character, so the 8-bit RTF text reads without decoding
		// errors.
		String lReport = Files.readString(lOutput.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(lReport.contains("Fallvergleich") && lReport.contains(ReportCases.TOTAL) //$NON-NLS-1$
				&& lReport.contains(OTHER_TOTAL) && lReport.contains(DIFFERENCE) && !lReport.contains("@table"), lReport); //$NON-NLS-1$
		// both cases' calculation basis in the header
		assertTrue(lReport.contains("Rechnungsgrundlagen 2020\\par Rechnungsgrundlagen 2020"), lReport); //$NON-NLS-1$
	}

	@Test
	void swapShowsTheRightCaseLeftWithTheDifferences() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lLeft = ReportCases.invalidityCase(mApp, "Variante A", 20000); //$NON-NLS-1$
		DocumentWindow lRight = ReportCases.invalidityCase(mApp, "Variante B", 40000); //$NON-NLS-1$
		onEdt(() -> {
			mApp.openCompareCasesWindow(lLeft, lLeft.getDocument(), null, lRight.getDocument(), null);
			return null;
		});
		CompareCasesWindow lWindow = waitForWindow(CompareCasesWindow.class, w -> true);
		// Waiting for the computed row first keeps the swap click from acting on a window still
		// being filled.
		ReportCases.waitUntil(() -> overview(lWindow).contains("Erwerbsausfall|1043171|695447|-347724")); //$NON-NLS-1$
		// The swap button is found by its tooltip text.
		click(lWindow, DocWindowMessages.getString("tooltip.exchangesCases")); //$NON-NLS-1$
		// After the swap, B is named before A, the amounts change places and the difference turns
		// positive: 1'043'171 − 695'447 = 347'724; the income mask must also be marked as
		// differing.
		ReportCases.waitUntil(() -> overview(lWindow).contains("\nVariante B\nSuchen...\nVariante A\n") //$NON-NLS-1$
				&& overview(lWindow).contains("Erwerbsausfall|695447|1043171|347724") //$NON-NLS-1$
				&& lWindow.isMaskDifferent("input.damages.income")); //$NON-NLS-1$
	}

	/** The window's texts and the cells of its tables. */
	private static String overview(CompareCasesWindow pWindow) throws Exception {
		// Runs on the event thread: the window's text, then every table row by row, for example
		// "Erwerbsausfall|1043171|695447|-347724|".
		return onEdt(() -> {
			StringBuilder lText = new StringBuilder(text(pWindow));
			for (JTable lTable : all(pWindow, JTable.class)) {
				for (int lRow = 0; lRow < lTable.getRowCount(); lRow++) {
					for (int lColumn = 0; lColumn < lTable.getColumnCount(); lColumn++) {
						lText.append(lTable.getValueAt(lRow, lColumn)).append('|');
					}
				}
			}
			return lText.toString();
		});
	}
}

/*
 * Drives the running application through its case window to print reports, then checks what the
 * installed page-recording print service received. Each test shows or ticks report masks and
 * starts the print command. It then confirms the JDK print dialog and reads the page count and the
 * recorded text from mPrinter. Setup order matters: the print service is installed before the
 * application starts, and the invalidity case is opened last. Every print command is started from
 * a background thread, because it only returns once the modal print dialog has been closed.
 */
package ifactory.printing;

import static ifactory.leonardo.LeoTestSupport.inBackground;
import static ifactory.leonardo.LeoTestSupport.join;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.explorer.IVPrintChooser;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.ReportCases;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing a case's reports. The printer is this JVM's print service that renders the pages; the
 * print dialog offers it and is confirmed.
 */
class ReportPrintingTest {

	/**
	 * Temporary folder handed to the application as its preferences location; JUnit gives each
	 * test a fresh one.
	 */
	@TempDir
	Path mDir;

	private LeonardoApplication mApp;
	private DocumentWindow mWindow;
	/**
	 * Receives every printed page; its page count and collected text are what the tests assert on.
	 */
	private PagesPrintService mPrinter;

	@BeforeEach
	void start() throws Exception {
		// Installed first, before the application starts, so that the print dialog opened later
		// can offer it.
		mPrinter = PagesPrintService.install();
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		// The shared case window that every test in this class works on, unless the test opens a
		// death case of its own.
		mWindow = ReportCases.invalidityCase(mApp, "Druck", 20000); //$NON-NLS-1$
	}

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	/**
	 * Waits for the JDK's print dialog, matched by its internal class name, then presses its
	 * default button on the event thread; that accepts the offered service and lets printing go
	 * on.
	 */
	private static void confirmPrintDialog() throws Exception {
		JDialog lDialog = waitForWindow(JDialog.class, d -> d.getClass().getName().equals("sun.print.ServiceDialog")); //$NON-NLS-1$
		onEdt(() -> {
			lDialog.getRootPane().getDefaultButton().doClick();
			return null;
		});
	}

	@Test
	void printingTheCurrentPagePrintsTheShownReport() throws Exception {
		onEdt(() -> {
			mWindow.setCurrentMask("reports.totaldamage.total"); //$NON-NLS-1$
			return null;
		});
		// The command stays inside the modal print dialog until it closes, so it runs on a
		// background thread. The test thread confirms the dialog and joins that thread before
		// reading the printer.
		Thread lPrint = inBackground(() -> onEdt(() -> {
			mWindow.processCommand("PRINTONE", null); //$NON-NLS-1$
			return null;
		}));
		confirmPrintDialog();
		join(lPrint);

		// A mask printed alone must give exactly one page, carrying the case name, the page number
		// and the three amounts of the total damage.
		assertEquals(1, mPrinter.pages());
		String lText = mPrinter.text();
		assertTrue(lText.contains("Muster") && lText.contains("Seite 1") && lText.contains(ReportCases.TOTAL) //$NON-NLS-1$ //$NON-NLS-2$
				&& lText.contains(ReportCases.PAST) && lText.contains(ReportCases.FUTURE), lText);
	}

	@Test
	void printingPrintsTheChosenReportsOnePageAfterTheOther() throws Exception {
		ReportCases.menu(mWindow, "PRINT"); //$NON-NLS-1$
		IVPrintChooser lChooser = waitForWindow(IVPrintChooser.class, c -> true);
		JTree lTree = onEdt(() -> LeoTestSupport.find(lChooser, JTree.class, t -> true));
		// the total damage's overview and its damage positions
		for (String lMask : new String[] { "Übersicht", "Schadenspositionen" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// The tree row is found by its shown caption and pressed with a synthetic left-button
			// event, 5 pixels in from the row's left edge and at half its height. A caption that
			// is not found fails the test at once.
			onEdt(() -> {
				for (int i = 0; i < lTree.getRowCount(); i++) {
					if (lTree.getPathForRow(i).getLastPathComponent().toString().equals(lMask)) {
						Rectangle lRow = lTree.getRowBounds(i);
						lTree.dispatchEvent(new MouseEvent(lTree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
								InputEvent.BUTTON1_DOWN_MASK, lRow.x + 5, lRow.y + lRow.height / 2, 1, false, MouseEvent.BUTTON1));
						return null;
					}
				}
				throw new AssertionError("no mask " + lMask); //$NON-NLS-1$
			});
			// the tick is taken over on the next turns of the event queue
			onEdt(() -> null);
			onEdt(() -> null);
		}
		// OK starts printing the ticked masks and opens the print dialog, which is confirmed the
		// same way as for a single page.
		LeoTestSupport.click(lChooser, "OK"); //$NON-NLS-1$
		confirmPrintDialog();
		// Here the print runs from the chooser rather than from a joined thread, so the text is
		// read only once the chooser has gone away.
		ReportCases.waitUntil(() -> !lChooser.isShowing());

		String lText = mPrinter.text();
		// The positions page must follow the overview: its caption appears after the overview's
		// future amount, and a second page number is printed.
		assertTrue(lText.contains("Seite 2") && lText.contains("Schadenspositionen") //$NON-NLS-1$ //$NON-NLS-2$
				&& lText.indexOf("Schadenspositionen") > lText.indexOf(ReportCases.FUTURE), lText); //$NON-NLS-1$
		assertTrue(lText.contains("Gesamtschaden: " + ReportCases.TOTAL), lText); //$NON-NLS-1$
	}

	/** Shows the mask in the case window and prints it with File > Print page. */
	private String printPage(DocumentWindow pWindow, String pMask) throws Exception {
		// Same sequence as the single-page test: set the mask, run PRINTONE in the background,
		// confirm the dialog, join, then return the printer's text.
		onEdt(() -> {
			pWindow.setCurrentMask(pMask);
			return null;
		});
		Thread lPrint = inBackground(() -> onEdt(() -> {
			pWindow.processCommand("PRINTONE", null); //$NON-NLS-1$
			return null;
		}));
		confirmPrintDialog();
		join(lPrint);
		return mPrinter.text();
	}

	@Test
	void theCostsPrintTheDirectDamageAfterTheLiabilityQuota() throws Exception {
		onEdt(() -> {
			mWindow.setCurrentMask("input.damages.expenses"); //$NON-NLS-1$
			return null;
		});
		// The costs list is looked up by its component name in the expenses panel. Row 0 then gets
		// a description, an amount of 1000 and a date in dd.MM.yyyy form.
		Container lCosts = (Container) CaseWindows.find(onEdt(mWindow::getCurrentPanel), "KostenBisherList"); //$NON-NLS-1$
		CaseWindows.enterCell(lCosts, 0, 0, "Arztrechnung"); //$NON-NLS-1$
		CaseWindows.enterCell(lCosts, 0, 1, "1000"); //$NON-NLS-1$
		CaseWindows.enterCell(lCosts, 0, 2, "01.09.2020"); //$NON-NLS-1$
		onEdt(() -> {
			mWindow.setCurrentMask("input.liability.aspects"); //$NON-NLS-1$
			// The quota of 80 goes into the liability mask's quote field after the costs have been
			// entered.
			CaseWindows.enter((JTextField) CaseWindows.find(mWindow.getCurrentPanel(), "quoteField"), "80"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		String lText = printPage(mWindow, "reports.costs.past"); //$NON-NLS-1$
		// With a quota of 80, the 1000 of costs become a liability claim of 1000 × 80% = 800, and
		// the direct damage printed after it is the same 800. Each label and value sits on its own
		// recorded line.
		assertTrue(lText.contains("Haftpflichtanspruch\n800\nDirektschaden\n800\n"), lText); //$NON-NLS-1$
	}

	@Test
	void aDeathReportPrintsTheDayOfDeathAndTheBillingDay() throws Exception {
		DocumentWindow lDeath = ReportCases.deathCase(mApp, "Tod"); //$NON-NLS-1$
		onEdt(() -> {
			// GregorianCalendar months count from 0. So (2020, 5, 1) is 1 June 2020 and (2025, 0,
			// 1) is 1 January 2025, which must print as 01.06.2020 and 01.01.2025.
			lDeath.getManager().setValue("harmed.sex", 0); //$NON-NLS-1$
			lDeath.getManager().setValue("harmed.birthdate", new GregorianCalendar(1980, 2, 15)); //$NON-NLS-1$
			lDeath.getManager().setValue("accidentdate", new GregorianCalendar(2020, 5, 1)); //$NON-NLS-1$
			lDeath.getManager().setValue("deathdate", new GregorianCalendar(2020, 5, 1)); //$NON-NLS-1$
			lDeath.getManager().setValue("billingdate", new GregorianCalendar(2025, 0, 1)); //$NON-NLS-1$
			return null;
		});
		String lText = printPage(lDeath, "reports.totaldamage.positions"); //$NON-NLS-1$
		assertTrue(lText.contains("Todestag\n01.06.2020\nRechnungstag\n01.01.2025"), lText); //$NON-NLS-1$
	}

	@Test
	void aDeathReportPrintsTheYearsWithoutThousandsSeparators() throws Exception {
		DocumentWindow lDeath = ReportCases.deathCase(mApp, "Jahre"); //$NON-NLS-1$
		CaseWindows.enterBasicData(lDeath);
		onEdt(() -> {
			// Fills row 0 of the panel's first table with a name, a birth date and the value 1 in
			// its third column, and types the marital state.
			JTable lPartner = CaseWindows.findAll(lDeath.getCurrentPanel(), JTable.class).get(0);
			lPartner.setValueAt("Anna Muster", 0, 0); //$NON-NLS-1$
			lPartner.setValueAt(new GregorianCalendar(1972, 2, 3).getTime(), 0, 1);
			lPartner.setValueAt(1, 0, 2);
			CaseWindows.type(lDeath.getCurrentPanel(), "harmed_marital", "verheiratet"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		CaseWindows.settle();
		// the benefits tab of the loss of support from earnings
		CaseWindows.mask(lDeath, "reports.moneysupply.income"); //$NON-NLS-1$
		onEdt(() -> {
			((JTabbedPane) CaseWindows.find(lDeath.getCurrentPanel(), "DamageTabbedPane")).setSelectedIndex(2); //$NON-NLS-1$
			return null;
		});
		String lText = printPage(lDeath, "reports.moneysupply.income"); //$NON-NLS-1$
		// The year must stand on a line of its own and must never carry the thousands separator,
		// as in "2'015".
		assertTrue(lText.contains("\n2015\n") && !lText.contains("2'015"), lText); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void theAhvCostsOfADeathCasePrintTheAhvTitle() throws Exception {
		DocumentWindow lDeath = ReportCases.deathCase(mApp, "AHV"); //$NON-NLS-1$
		CaseWindows.enterBasicData(lDeath);
		String lText = printPage(lDeath, "input.insurances.ahv"); //$NON-NLS-1$
		// The AHV insurance mask of a death case must print under its AHV benefits title.
		assertTrue(lText.contains("Leistungsübersicht Leistungen AHV"), lText); //$NON-NLS-1$
	}
}

/*
 * Drives the result masks of a running application from end to end. Each test stores preferences
 * under the temporary directory, starts the application and builds a case through ReportCases. It
 * then switches masks of the case's DocumentWindow and reads the shown text, fields, tables or
 * chart data. Swing access goes through onEdt, whose lambda result is handed back to the test for
 * its assertions. The started application is kept in mApp so that stop can shut it down after each
 * test.
 */
package ifactory.leonardo.gui.masks.report;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.ReportCases;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.SchadenDialog;
import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Container;
import java.nio.file.Path;
import java.util.GregorianCalendar;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultReportsTest {

	/**
	 * JUnit injects a fresh temporary directory for each test, and preferences is pointed at it,
	 * so tests do not share stored settings.
	 */
	@TempDir
	Path mDir;

	/**
	 * Set by each test right after start; it stays null if a test fails before that, and stop
	 * receives it as it is.
	 */
	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		// Runs after each test, whether its assertions passed or failed.
		LeoTestSupport.stop(mApp);
	}

	@Test
	void theResultMasksShowTheCasesDamageAndItsChart() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = ReportCases.invalidityCase(mApp, "Bericht", 20000); //$NON-NLS-1$

		String lTotal = onEdt(() -> {
			// Selecting the mask and reading getCurrentPanel happen in one onEdt call, so the
			// panel read is the one just selected.
			lWindow.setCurrentMask("reports.totaldamage.total"); //$NON-NLS-1$
			return text(lWindow.getCurrentPanel());
		});
		// Passing lTotal as the message shows the whole panel text when one of the parts is
		// missing.
		assertTrue(lTotal.contains(ReportCases.TOTAL) && lTotal.contains(ReportCases.PAST) && lTotal.contains(ReportCases.FUTURE), lTotal);

		String lPositions = onEdt(() -> {
			lWindow.setCurrentMask("reports.totaldamage.positions"); //$NON-NLS-1$
			return text(lWindow.getCurrentPanel());
		});
		assertTrue(lPositions.contains("Erwerbsausfall") && lPositions.contains(ReportCases.TOTAL), lPositions); //$NON-NLS-1$

		// the interest owed is the damage interest, no payment on account lessening it
		String lOwed = onEdt(() -> {
			lWindow.setCurrentMask("reports.zinsen.direktschaden"); //$NON-NLS-1$
			// The field is found by its component name, not by its position, and find returns the
			// first match.
			return LeoTestSupport.find(lWindow.getCurrentPanel(), javax.swing.JTextField.class, f -> "GeschuldeterZins".equals(f.getName())).getText(); //$NON-NLS-1$
		});
		// The amount is compared as displayed, with an apostrophe as the thousands separator.
		assertEquals("31'583", lOwed); //$NON-NLS-1$

		// the past loss of earnings with its chart of the incomes over time
		int lPoints = onEdt(() -> {
			lWindow.setCurrentMask("reports.incomedamage.past"); //$NON-NLS-1$
			// Sums the items of every series in every XY chart on the panel; other plot types or
			// charts without a dataset add nothing, so a panel with no such chart yields 0 and
			// fails.
			int lCount = 0;
			for (ChartPanel lChart : all(lWindow.getCurrentPanel(), ChartPanel.class)) {
				if (lChart.getChart().getPlot() instanceof XYPlot lPlot && lPlot.getDataset() != null) {
					for (int lSeries = 0; lSeries < lPlot.getDataset().getSeriesCount(); lSeries++) {
						lCount += lPlot.getDataset().getItemCount(lSeries);
					}
				}
			}
			return lCount;
		});
		assertTrue(lPoints > 0, "no points in the chart"); //$NON-NLS-1$
	}

	@Test
	void theDeathInterestUnderMethodBIsConsideredWhereItsButtonSaysSo() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lDeath = ReportCases.deathCase(mApp, "Korrekturzins"); //$NON-NLS-1$
		// billing day on the day of death: method B, which shows the correction interest
		JRadioButton lConsider = onEdt(() -> {
			// GregorianCalendar months are zero based: 1980, 2, 15 is 15 March 1980 and 2020, 5, 1
			// is 1 June 2020, so the accident, death and billing dates all fall on the same day.
			lDeath.getManager().setValue("harmed.sex", 0); //$NON-NLS-1$
			lDeath.getManager().setValue("harmed.birthdate", new GregorianCalendar(1980, 2, 15)); //$NON-NLS-1$
			lDeath.getManager().setValue("accidentdate", new GregorianCalendar(2020, 5, 1)); //$NON-NLS-1$
			lDeath.getManager().setValue("deathdate", new GregorianCalendar(2020, 5, 1)); //$NON-NLS-1$
			lDeath.getManager().setValue("billingdate", new GregorianCalendar(2020, 5, 1)); //$NON-NLS-1$
			lDeath.setCurrentMask("reports.zinsen.direktschaden"); //$NON-NLS-1$
			// The button is matched by its label from ReportMessages, so the lookup follows the
			// current locale's text.
			return LeoTestSupport.find(lDeath.getCurrentPanel(), JRadioButton.class, b -> ReportMessages.getString("beruecksichtigen").equals(b.getText())); //$NON-NLS-1$
		});
		Object lConsidered = onEdt(() -> {
			// Clicking and reading the attribute in one onEdt call means the value read is the one
			// after the click was handled.
			lConsider.doClick();
			return lDeath.getManager().findObject("korrekturzins").getAttribute("korrekturzinsberueck"); //$NON-NLS-1$ //$NON-NLS-2$
		});
		assertEquals(Boolean.TRUE, lConsidered);

		// the choice is shown again when the case is opened anew
		CaseWindows.command(lDeath, "SAVE"); //$NON-NLS-1$
		// The path is read after saving, so the reopen loads the file just written.
		String lPath = onEdt(() -> lDeath.getDocument().getPathLEON());
		onEdt(() -> {
			// The document is marked unchanged after saving, then closed and reopened from the
			// same path in one EDT step.
			lDeath.getDocument().setChanged(false);
			lDeath.getDocument().close(lDeath);
			mApp.openSelectedCase(lPath);
			return null;
		});
		// The reopened window is told apart from the closed one by identity and must already hold
		// a document.
		DocumentWindow lReopened = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> w != lDeath && w.getDocument() != null);
		boolean lSelected = onEdt(() -> {
			lReopened.setCurrentMask("reports.zinsen.direktschaden"); //$NON-NLS-1$
			// Reading the selection from the fresh window checks that the choice came back from
			// the saved file.
			return LeoTestSupport.find(lReopened.getCurrentPanel(), JRadioButton.class, b -> ReportMessages.getString("beruecksichtigen").equals(b.getText())).isSelected(); //$NON-NLS-1$
		});
		assertTrue(lSelected);
	}

	@Test
	void theFurtherDamageReportNamesTheKindOfEachPosition() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = ReportCases.invalidityCase(mApp, "Weitere", 20000); //$NON-NLS-1$
		onEdt(() -> {
			lWindow.setCurrentMask("input.damages.further"); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.click(onEdt(lWindow::getCurrentPanel), "Hinzufügen"); //$NON-NLS-1$
		// Adding a further damage opens a SchadenDialog, and the first one found is accepted.
		SchadenDialog lName = LeoTestSupport.waitForWindow(SchadenDialog.class, d -> true);
		onEdt(() -> {
			LeoTestSupport.find(lName, JTextField.class, f -> true).setText("Mehrkosten Wohnung"); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.click(lName, "OK"); //$NON-NLS-1$
		// Waits until the dialog is gone, so the new row exists before its cells are entered.
		ReportCases.waitUntil(() -> !lName.isShowing());
		Container lPast = (Container) CaseWindows.find(onEdt(lWindow::getCurrentPanel), "SimplePastList"); //$NON-NLS-1$
		// Row 0 is the new position; column 1 takes the amount and column 2 the date in
		// day.month.year form.
		CaseWindows.enterCell(lPast, 0, 1, "2500"); //$NON-NLS-1$
		CaseWindows.enterCell(lPast, 0, 2, "01.03.2021"); //$NON-NLS-1$

		Object lKind = onEdt(() -> {
			lWindow.setCurrentMask("reports.furtherdamage.past"); //$NON-NLS-1$
			// The report table is chosen by its model type, and row 0, column 1 holds the kind of
			// the entered position.
			return LeoTestSupport.find(lWindow.getCurrentPanel(), JTable.class, t -> t.getModel() instanceof WSPAbstractTableModel).getValueAt(0, 1);
		});
		assertEquals("Feste Schadensposition", lKind); //$NON-NLS-1$
	}

	@Test
	void theCalculatedInterestStaysInTheRowsAsInTheFooter() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = ReportCases.invalidityCase(mApp, "Zinsen", 20000); //$NON-NLS-1$
		onEdt(() -> {
			lWindow.setCurrentMask("reports.zinsen.direktschaden"); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.click(onEdt(lWindow::getCurrentPanel), "CALCULATE"); //$NON-NLS-1$
		String lRows = onEdt(() -> text(LeoTestSupport.find(lWindow.getCurrentPanel(), TSZinsListPanel.class, p -> true)));
		// After CALCULATE, the rows of the interest list must show the same amount as the owed
		// interest field.
		assertTrue(lRows.contains("31'583"), lRows); //$NON-NLS-1$
	}
}

package ifactory.leonardo.gui.masks.report;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.ReportCases;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;

import java.nio.file.Path;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultReportsTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void theResultMasksShowTheCasesDamageAndItsChart() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = ReportCases.invalidityCase(mApp, "Bericht", 20000); //$NON-NLS-1$

		String lTotal = onEdt(() -> {
			lWindow.setCurrentMask("reports.totaldamage.total"); //$NON-NLS-1$
			return text(lWindow.getCurrentPanel());
		});
		assertTrue(lTotal.contains(ReportCases.TOTAL) && lTotal.contains(ReportCases.PAST) && lTotal.contains(ReportCases.FUTURE), lTotal);

		String lPositions = onEdt(() -> {
			lWindow.setCurrentMask("reports.totaldamage.positions"); //$NON-NLS-1$
			return text(lWindow.getCurrentPanel());
		});
		assertTrue(lPositions.contains("Erwerbsausfall") && lPositions.contains(ReportCases.TOTAL), lPositions); //$NON-NLS-1$

		// the interest owed is the damage interest, no payment on account lessening it
		String lOwed = onEdt(() -> {
			lWindow.setCurrentMask("reports.zinsen.direktschaden"); //$NON-NLS-1$
			return LeoTestSupport.find(lWindow.getCurrentPanel(), javax.swing.JTextField.class, f -> "GeschuldeterZins".equals(f.getName())).getText(); //$NON-NLS-1$
		});
		assertEquals("31'583", lOwed); //$NON-NLS-1$

		// the past loss of earnings with its chart of the incomes over time
		int lPoints = onEdt(() -> {
			lWindow.setCurrentMask("reports.incomedamage.past"); //$NON-NLS-1$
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
}

package ag.leonardo.leonardo.bfssake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.printing.PagesPrintService;

import java.awt.Window;

import java.nio.file.Path;
import java.util.Date;
import java.util.GregorianCalendar;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BFS/SAKE household helper of the household damage mask: its hours come from the SAKE
 * tables of the edition.
 */
class BfsSakeHilfsrechnerTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	/** Opens the helper of a woman's household damage with the 2024 tables, on its periods page. */
	private BfsSakeHilfsrechner openSake() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		LeoTestSupport.onEdt(() -> {
			lCase.setValue("harmed.birthdate", new GregorianCalendar(1970, 0, 1)); //$NON-NLS-1$
			lCase.setValue("harmed.sex", 1); //$NON-NLS-1$
			lCase.setValue("accidentdate", new GregorianCalendar(2015, 5, 1)); //$NON-NLS-1$
			lCase.setValue("billingdate", new GregorianCalendar(2024, 0, 1)); //$NON-NLS-1$
			lWindow.setCurrentMask("input.damages.house"); //$NON-NLS-1$
			return null;
		});
		// the mask is built on its first showing
		LeoTestSupport.waitForWindow(DocumentWindow.class,
				w -> LeoTestSupport.all(w, AbstractButton.class).stream().anyMatch(b -> "BFS/SAKE 2024".equals(b.getText()))); //$NON-NLS-1$
		LeoTestSupport.click(lWindow, "BFS/SAKE 2024"); //$NON-NLS-1$
		BfsSakeHilfsrechner lSake = LeoTestSupport.waitForWindow(BfsSakeHilfsrechner.class, d -> true);

		LeoTestSupport.click(lSake, "Weiter >"); //$NON-NLS-1$
		LeoTestSupport.onEdt(() -> LeoTestSupport.find(lSake, JTable.class, t -> t.getModel() instanceof PeriodsTableModel));
		return lSake;
	}

	@Test
	void aWomansHouseholdHoursComeFromTheTables() throws Exception {
		BfsSakeHilfsrechner lSake = openSake();
		JTable lPeriods = LeoTestSupport.onEdt(() -> LeoTestSupport.find(lSake, JTable.class, t -> t.getModel() instanceof PeriodsTableModel));
		LeoTestSupport.onEdt(() -> {
			// a woman of 45 to 64 in a one-person household: the 2024 table's hours by working time
			assertEquals("45-64", lPeriods.getValueAt(0, 3)); //$NON-NLS-1$
			assertEquals("23.10", String.valueOf(lPeriods.getValueAt(0, 4))); //$NON-NLS-1$
			assertEquals("18.90", String.valueOf(lPeriods.getValueAt(0, 8))); //$NON-NLS-1$
			return null;
		});

		LeoTestSupport.click(lSake, "Abbrechen"); //$NON-NLS-1$
	}

	/** A period split in two keeps its own hours cells in each row. */
	@Test
	void aSplitPeriodsRowsAreSelectedApart() throws Exception {
		BfsSakeHilfsrechner lSake = openSake();
		LeoTestSupport.onEdt(() -> {
			PeriodsTableModel lModel = (PeriodsTableModel) LeoTestSupport.find(lSake, JTable.class, t -> t.getModel() instanceof PeriodsTableModel).getModel();
			lModel.addPeriod(0, new GregorianCalendar(2020, 0, 1).getTime(), new GregorianCalendar(2020, 11, 31).getTime());
			lModel.toggleValueSelection(1, 4);
			assertTrue(((ValueInfo) lModel.getValueAt(1, 4)).isSelected());
			assertTrue(!((ValueInfo) lModel.getValueAt(0, 4)).isSelected());
			return null;
		});
	}

	/**
	 * OK in the occupation dialog asks before it overwrites the saved values; Yes to the first
	 * question and Cancel to the second aborts OK and keeps them all.
	 */
	@Test
	void cancellingTheSecondOverrideQuestionKeepsTheSavedInvalidity() throws Exception {
		BfsSakeHilfsrechner lSake = openSake();
		LeoTestSupport.onEdt(() -> {
			JTable lPeriods = LeoTestSupport.find(lSake, JTable.class, t -> t.getModel() instanceof PeriodsTableModel);
			((PeriodsTableModel) lPeriods.getModel()).selectColumn(4);
			return null;
		});
		LeoTestSupport.click(lSake, "Weiter >"); //$NON-NLS-1$
		LeoTestSupport.waitForWindow(BfsSakeHilfsrechner.class, w -> !LeoTestSupport.all(w, InvalidPercHeaderPanel.class).isEmpty());
		JButton lCalculator = LeoTestSupport.onEdt(() -> LeoTestSupport.find(LeoTestSupport.find(lSake, InvalidPercHeaderPanel.class, p -> true), JButton.class, b -> true));
		Date[] lPeriod = LeoTestSupport.onEdt(() -> new Date[] {(Date) lSake.getInvalidTableModel().getRealValueAt(0, 0), (Date) lSake.getInvalidTableModel().getRealValueAt(0, 1)});
		LeoTestSupport.onEdt(() -> {
			lSake.saveHouseholdHoursPaymentForPeriod(lPeriod[0], lPeriod[1], 99F);
			return null;
		});
		SwingUtilities.invokeLater(lCalculator::doClick);
		OccupationDialog lDialog = LeoTestSupport.waitForWindow(OccupationDialog.class, d -> true);
		String lOccupation = LeoTestSupport.onEdt(() -> {
			JTable lHousehold = LeoTestSupport.find(lDialog, JTable.class, t -> t.getModel() instanceof OccupationTableModel);
			String lName = (String) lHousehold.getValueAt(0, 0);
			lSake.saveInvalidityPercent(lPeriod[0], lPeriod[1], lName, 12.5F);
			return lName;
		});

		LeoTestSupport.click(lDialog, "OK"); //$NON-NLS-1$
		LeoTestSupport.click(LeoTestSupport.waitForDialog(InputMessages.getString("bfs.overrideInvalidityPercent.message")), "Ja"); //$NON-NLS-1$ //$NON-NLS-2$
		JDialog lSecond = LeoTestSupport.waitForDialog(InputMessages.getString("bfs.overrideHoursPayment.message")); //$NON-NLS-1$
		LeoTestSupport.click(lSecond, "Abbrechen"); //$NON-NLS-1$
		for (int i = 0; i < 100 && LeoTestSupport.onEdt(lSecond::isShowing); i++) {
			Thread.sleep(50);
		}
		assertTrue(LeoTestSupport.onEdt(lDialog::isShowing));
		assertEquals(12.5F, LeoTestSupport.onEdt(() -> lSake.getSavedInvalidityPercent(lPeriod[0], lPeriod[1], lOccupation)));
		assertEquals(99F, LeoTestSupport.onEdt(() -> lSake.getSavedHouseholdHoursPaymentForPeriod(lPeriod[0], lPeriod[1])));
	}

	/** Opens the helper's further options and returns the shown menu item of that text. */
	private static JMenuItem furtherOption(BfsSakeHilfsrechner pSake, String pText) throws Exception {
		LeoTestSupport.click(pSake, LeonardoMessages.getString("tooltip.furtherOptions")); //$NON-NLS-1$
		JMenuItem lItem = null;
		for (int i = 0; i < 100 && lItem == null; i++) {
			lItem = LeoTestSupport.onEdt(() -> {
				for (Window lWindow : Window.getWindows()) {
					for (JMenuItem lFound : LeoTestSupport.all(lWindow, JMenuItem.class)) {
						if (lFound.isShowing() && pText.equals(lFound.getText())) {
							return lFound;
						}
					}
				}
				return null;
			});
			Thread.sleep(50);
		}
		assertNotNull(lItem);
		return lItem;
	}

	@Test
	void theTablesItemOpensTheTablesAtTheEditionsTable() throws Exception {
		BfsSakeHilfsrechner lSake = openSake();
		JMenuItem lTables = furtherOption(lSake, DocWindowMessages.getString("help.tables")); //$NON-NLS-1$
		LeoTestSupport.onEdt(() -> {
			lTables.doClick();
			return null;
		});
		assertEquals("Sake2024Thh1f", LeoTestSupport.onEdt(() -> String.valueOf(mApp.getTablesHelpBroker().getCurrentID().id))); //$NON-NLS-1$
	}

	@Test
	void theHelperPrintsItsPeriodsPageWithTheCaseHeader() throws Exception {
		PagesPrintService lPrinter = PagesPrintService.install();
		BfsSakeHilfsrechner lSake = openSake();
		JMenuItem lPrintItem = furtherOption(lSake, DocWindowMessages.getString("filemenu.print")); //$NON-NLS-1$
		Thread lPrinting = LeoTestSupport.inBackground(() -> LeoTestSupport.onEdt(() -> {
			lPrintItem.doClick();
			return null;
		}));
		JDialog lDialog = LeoTestSupport.waitForWindow(JDialog.class, d -> d.getClass().getName().equals("sun.print.ServiceDialog")); //$NON-NLS-1$
		LeoTestSupport.onEdt(() -> {
			lDialog.getRootPane().getDefaultButton().doClick();
			return null;
		});
		LeoTestSupport.join(lPrinting);

		// the header (date, client and reference beside the logo), the footer and the title reach the page
		assertEquals(1, lPrinter.pages());
		String lText = lPrinter.text();
		assertTrue(lText.contains("Referenz:") && lText.contains("Seite 1") && lText.contains("BFS/SAKE 2024"), lText); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Every look-up the helper makes of an edition (household type, the harmed person's age band or
	 * the youngest child's, sex) finds its table, with a value per working-time column.
	 */
	@Test
	void everyEditionAnswersTheLookUpsOfItsHouseholdTypes() {
		String lEighty = InputMessages.getString("bfs.eightyAndMore"); //$NON-NLS-1$
		List<String> lAdults = List.of("15-29", "30-44", "45-64", "65-79", lEighty); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		List<String> lChildren = List.of("0-2", "3-6", "7-14", "15-17", "18-24"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		for (BfsTableHandler lHandler : List.of(new BfsTableHandler2016(), new BfsTableHandler2020(), new BfsTableHandler2024())) {
			for (int lSex = 0; lSex <= 1; lSex++) {
				for (String lAges : lAdults) {
					assertAnswers(lHandler, "1", lAges, lSex); //$NON-NLS-1$
					assertAnswers(lHandler, "2", lAges, lSex); //$NON-NLS-1$
				}
				for (String lAges : lChildren) {
					assertAnswers(lHandler, "3", lAges, lSex); //$NON-NLS-1$
					assertAnswers(lHandler, "4", lAges, lSex); //$NON-NLS-1$
					assertAnswers(lHandler, "5", lAges, lSex); //$NON-NLS-1$
				}
				for (String lType : List.of("3-5", "6", "6-A", "6-B")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					assertAnswers(lHandler, lType, null, lSex);
				}
			}
			// only a woman's household with three children or more is told apart
			assertAnswers(lHandler, "6-C", null, 1); //$NON-NLS-1$
		}
		// a woman alone with children: by the youngest child, in the 2024 bands and before
		for (String lAges : lChildren) {
			assertAnswers(new BfsTableHandler2024(), "6", lAges, 1); //$NON-NLS-1$
		}
		for (BfsTableHandler lHandler : List.of(new BfsTableHandler2013(), new BfsTableHandler2016(), new BfsTableHandler2020())) {
			for (String lAges : List.of("0-6", "7-14", "15-24")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				assertAnswers(lHandler, "6", lAges, 1); //$NON-NLS-1$
			}
		}
		// 2013 splits women's ages at 63/64 and children's at 15-24
		BfsTableHandler2013 l2013 = new BfsTableHandler2013();
		for (String lAges : List.of("15-29", "30-44", "45-63", "64-79", lEighty)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertAnswers(l2013, "1", lAges, 1); //$NON-NLS-1$
		}
		for (String lAges : List.of("0-2", "3-6", "7-14", "15-24")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertAnswers(l2013, "3", lAges, 0); //$NON-NLS-1$
		}
	}

	private static void assertAnswers(BfsTableHandler pHandler, String pType, String pAges, int pSex) {
		String lLookUp = pHandler.getClass().getSimpleName() + " " + pType + " " + pAges + " " + pSex; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<ValueInfo> lValues = pHandler.getValues(pType, pAges, pSex);
		assertNotNull(lValues, lLookUp);
		assertEquals(5, lValues.size(), lLookUp);
		assertNotNull(lValues.get(4).getValue(), lLookUp);
		assertTrue(!pHandler.getOccupations(pType, pAges, pSex, Boolean.TRUE, 4).isEmpty(), lLookUp);
	}
}

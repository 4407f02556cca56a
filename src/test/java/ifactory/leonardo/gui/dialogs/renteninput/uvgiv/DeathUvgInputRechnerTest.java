/*
 * Drives the UVG survivors' pension wizard of a death case through the running program, with the
 * case and wizard helpers of DeathAhvInputRechnerDialogTest. The wizard runs through three pages
 * in order: insured earnings and shares, complementary pension beside the AHV pensions, and
 * overview. The helpers type the yearly earnings into a dialog opened from the periods table's
 * button cell, and add children to the persons mask. One test takes the AHV pensions over first so
 * the complementary pension has something to meet. It then prints, takes over and reopens the
 * wizard; the other test checks the caps on earnings and shares.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialogTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.death.ChildrenTableModelD;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PagesPrintService;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The UVG survivors' pensions of a death case, from the UVG insurance mask's wizard button
 * through DeathUvgInputRechner, its determination of the insured earnings and its printout.
 */
class DeathUvgInputRechnerTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	private static float value(Object cell) {
		// The cast fails the test if the overview cell is not a RentenPair.
		return ((RentenPair) cell).getUserValue();
	}

	/** The year's earnings typed as the basic wage of the year panel. */
	private static void earnings(DeathBestimmenYearIncomePanel panel, String amount) {
		// Only the year panel's direct children are searched, and the first editable FloatField
		// takes the amount; nothing is typed if there is none.
		for (Component lChild : panel.getComponents()) {
			if (lChild instanceof FloatField lField && lField.isEditable()) {
				enter(lField, amount);
				return;
			}
		}
	}

	private static void child(DocumentWindow dw, int row, String name, Date birthdate) throws Exception {
		ObjectSpacePanel lPersons = mask(dw, "input.basic.persons");
		edt(() -> {
			JTable lChildren = findAll(lPersons, JTable.class).stream()
					.filter(t -> t.getModel() instanceof ChildrenTableModelD).findFirst().orElseThrow();
			// When the row equals the row count, an empty row is added first, so rows must be
			// filled in order.
			if (row == lChildren.getRowCount()) {
				// as the sex editor of the last row does
				find(lPersons, BasicDataPanelD.class).addEmptyRow(lChildren);
			}
			lChildren.setValueAt(name, row, 0);
			lChildren.setValueAt(birthdate, row, 1);
			// Column 2 is set to 0 for every child added.
			lChildren.setValueAt(0, row, 2);
		});
		settle();
	}

	private static void next(Container dialog) throws Exception {
		edt(() -> click(dialog, InputMessages.getString("sake.button.next")));
	}

	/** Determines the insured earnings through the dialog of the periods table's button cell. */
	private static void determineEarnings(DeathUvgInputRechner wizard, String earnings2014, String earnings2015) throws Exception {
		onDialog(DeathUvgBestimmenDialog.class, w -> { });
		edt(() -> {
			JTable lTable = findAll(wizard, JTable.class).stream().filter(t -> t.getModel() == wizard.getUvgPeriodsTableModel())
					.findFirst().orElseThrow();
			// Column 2 of the first period is the button cell whose editor holds the button that
			// opens the dialog.
			lTable.editCellAt(0, 2);
			JButton lButton = find((Container) lTable.getEditorComponent(), JButton.class);
			// The click is queued and not waited for, so a dialog that blocks while shown cannot
			// hold up the test thread, which polls for it below.
			SwingUtilities.invokeLater(lButton::doClick);
		});
		// The loop waits at most 50 times 100 ms, about five seconds.
		for (int i = 0; i < 50 && shown(DeathUvgBestimmenDialog.class) == null; i++) {
			Thread.sleep(100);
		}
		settle();
		DeathUvgBestimmenDialog lDialog = shown(DeathUvgBestimmenDialog.class);
		assertNotNull(lDialog);
		// The year panels come in order, the first for 2014 and the second for 2015, and each page
		// is left by its next button.
		List<DeathBestimmenYearIncomePanel> lYears = edt(() -> findAll(lDialog, DeathBestimmenYearIncomePanel.class));
		edt(() -> earnings(lYears.get(0), earnings2014));
		next(lDialog);
		edt(() -> earnings(lYears.get(1), earnings2015));
		next(lDialog);
		edt(() -> click(lDialog, LeonardoMessages.getString("inputRechner.okButtonText")));
		settle();
	}

	@Test
	void complementaryPensionBesideTheAhvSurvivorsPensionsIsSavedRestoredPrintedAndWrittenIntoTheMask() throws Exception {
		DocumentWindow lDw = deathCaseWithWidowAndChild();
		// The AHV survivors' pensions are taken over first, because the complementary pension
		// below is computed against them.
		DeathAhvInputRechnerDialog lAhv = enterDecisiveIncome(mask(lDw, "input.insurances.ahv"));
		edt(() -> click(lAhv, InputMessages.getString("sake.button.next")));
		takeOver(lAhv);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.uvg");
		DeathUvgInputRechner lWizard = openWizard(lMask, "Witwenrente", DeathUvgInputRechner.class);
		assertNotNull(lWizard);
		// earnings of the year before the accident on 1.6.2015: 214 days of 2014, 151 of 2015
		determineEarnings(lWizard, "73000", "87600");
		DeathUvgPeriodsTableModel lPeriods = lWizard.getUvgPeriodsTableModel();
		// 73000 * 214 / 365 = 42800 and 87600 * 151 / 365 = 36240, which sum to 79040.
		assertEquals(79040, lPeriods.getValueAt(0, 1));
		// widow 40 % and orphan 15 % of the insured earnings
		assertEquals(43472f, (Float) lPeriods.getValueAt(0, 3), 0.5f);
		next(lWizard);
		DeathComplementaryRenteTableModel lComplementary = lWizard.getComplementaryRenteTableModel();
		// with the AHV pensions of 29244 a year the 90 % limit of 71136 is passed: the UVG pays the
		// rest, the limit less the AHV pensions as they were when both first met
		assertEquals(29244f, (Float) lComplementary.getRealValueAt(0, 3));
		// 90 % of 79040 is 71136, and 71136 - 29244 = 41892.
		assertEquals(41892f, (Float) lComplementary.getRealValueAt(0, 6));
		// Row 5 still carries the AHV pensions of the first meeting, which keeps the complementary
		// pension fixed.
		assertEquals(29244f, (Float) lComplementary.getRealValueAt(5, 3));
		next(lWizard);
		DeathOverviewTableModel lOverview = lWizard.getEditableOverviewTableModel();
		// 41892 / 12 = 3491 a month, shared 40 : 15 between widow and orphan
		assertEquals(3491f, value(lOverview.getValueAt(0, 5)));
		// 3491 * 40 / 55 = 2538.9 for the widow and 3491 * 15 / 55 = 952.1 for the orphan.
		assertEquals(2538.9f, value(lOverview.getValueAt(0, 6)), 0.01f);
		assertEquals(952.1f, value(lOverview.getValueAt(0, 7)), 0.01f);

		// The installed service collects the printed pages and their text for the checks below.
		PagesPrintService lPrinter = PagesPrintService.install();
		// The print dialog is confirmed by its default button, so printing does not wait for a
		// user.
		onDialog(w -> w.getClass().getName().equals("sun.print.ServiceDialog"), w -> ((JDialog) w).getRootPane().getDefaultButton().doClick());
		// Printing is queued on the event thread, and the test thread polls up to about ten
		// seconds for pages.
		edt(() -> SwingUtilities.invokeLater(() -> new DeathUvgPrinting(lWizard).printPages()));
		for (int i = 0; i < 100 && lPrinter.pages() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(lPrinter.pages() > 0);
		assertTrue(lPrinter.text().contains(LeonardoMessages.getString("uvgiv.title")), lPrinter::text);

		takeOver(lWizard);
		assertEquals(List.of(), takeAlerts());
		List<TimelinePeriod> lWidow = edt(() -> lDw.getManager().findInsurancePensionDeath("regressuvg", "pension-witwe").getPeriods());
		// The widow's timeline starts on 1.7.2015, after the accident on 1.6.2015, with the
		// overview's monthly share.
		assertEquals(date(2015, 7, 1), lWidow.get(0).getFromDate().getTime());
		assertEquals(2538.9f, ((Number) lWidow.get(0).getAttribute("startvalue")).floatValue(), 0.01f);
		// The icon marks the mask's pension as taken over from the wizard.
		assertNotNull(edt(() -> ((JButton) find(lMask, "inputRechnerButton")).getIcon()));

		DeathUvgInputRechner lAgain = openWizard(lMask, "Witwenrente", DeathUvgInputRechner.class);
		assertEquals(79040, lAgain.getUvgPeriodsTableModel().getValueAt(0, 1));
		assertEquals(3491f, value(lAgain.getEditableOverviewTableModel().getValueAt(0, 5)));
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	@Test
	void insuredEarningsAndSurvivorsSharesAreCapped() throws Exception {
		DocumentWindow lDw = deathCaseWithWidowAndChild();
		// Two further children make three orphans beside the widow.
		child(lDw, 1, "Tim Muster", date(2012, 3, 3));
		child(lDw, 2, "Eva Muster", date(2014, 4, 4));
		DeathUvgInputRechner lWizard = openWizard(mask(lDw, "input.insurances.uvg"), "Witwenrente", DeathUvgInputRechner.class);
		// Alerts from building the case are cleared, so only the one about the cap is counted.
		takeAlerts();
		edt(() -> lWizard.getUvgPeriodsTableModel().setValueAt(200000, 0, 1));
		// the earnings are insured up to the maximum of the accident's year, 126000 in 2015
		List<String> lAlerts = takeAlerts();
		assertEquals(1, lAlerts.size());
		// The alert shows the maximum with apostrophes as thousands separators.
		assertTrue(lAlerts.getFirst().contains("126'000"), lAlerts::toString);
		assertEquals(126000, lWizard.getUvgPeriodsTableModel().getValueAt(0, 1));
		// widow 40 % and three orphans 15 % each would be 85 %: together they get 70 %
		assertEquals(88200f, (Float) lWizard.getUvgPeriodsTableModel().getValueAt(0, 3));
		// Two steps pass the complementary page, which has no AHV pensions to meet here, and reach
		// the overview.
		next(lWizard);
		next(lWizard);
		DeathOverviewTableModel lOverview = lWizard.getEditableOverviewTableModel();
		// without AHV pensions the UVG pays 88200 / 12 = 7350 a month, shared 40 : 15 : 15 : 15
		assertEquals(7350f, value(lOverview.getValueAt(0, 5)));
		// 7350 * 40 / 85 = 3458.82 for the widow and 7350 * 15 / 85 = 1297.06 for each orphan.
		assertEquals(3458.8f, value(lOverview.getValueAt(0, 6)), 0.01f);
		assertEquals(1297.05f, value(lOverview.getValueAt(0, 7)), 0.01f);
		edt(() -> lWizard.dispose());
		discard(lDw);
	}
}

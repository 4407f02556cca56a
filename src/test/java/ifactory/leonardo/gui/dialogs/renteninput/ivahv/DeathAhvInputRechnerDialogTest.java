/*
 * Drives the AHV survivors' wizard of a death case. A case with widow and daughter is built, the
 * wizard opened from the AHV insurance mask, and the deceased's decisive income of 60000 in 2015
 * entered into its periods table. The tests then check the computed pension, the survivors' shares
 * in the overview, the value saved in the case, the mask's timelines and a second wizard opened on
 * the same case. openWizard, enterDecisiveIncome and takeOver are public and keep the same order
 * as in the BV tests: select the pension, press the wizard button, enter, page on, take over. The
 * last test reaches the total damage window through the wizard's menu.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.dialogs.DETotalSchaden;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.death.ChildrenTableModelD;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The AHV survivors' pensions of a death case, from the insurance mask's wizard button
 * through DeathAhvInputRechnerDialog, computed from the deceased's decisive income.
 */
public class DeathAhvInputRechnerDialogTest {

	/**
	 * Runs once after all tests, which share one running program.
	 */
	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/**
	 * A death case of a married man (1.1.1970 to 1.6.2015, billing day 1.1.2024) with his widow,
	 * born 3.3.1972, and a daughter born 5.5.2010.
	 */
	public static DocumentWindow deathCaseWithWidowAndChild() throws Exception {
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			// The first table of the persons mask is the partner's; the children's table is found
			// by its model type instead.
			JTable lPartner = findAll(lPersons, JTable.class).get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
			lPartner.setValueAt(1, 0, 2);
			type(lPersons, "harmed_marital", "verheiratet");
		});
		settle();
		daughter(lPersons);
		return lDw;
	}

	private static void daughter(ObjectSpacePanel persons) throws Exception {
		edt(() -> {
			JTable lChildren = findAll(persons, JTable.class).stream()
					.filter(t -> t.getModel() instanceof ChildrenTableModelD).findFirst().orElseThrow();
			lChildren.setValueAt("Lea Muster", 0, 0);
			lChildren.setValueAt(new GregorianCalendar(2010, Calendar.MAY, 5).getTime(), 0, 1);
			lChildren.setValueAt(1, 0, 2);
		});
		settle();
	}

	/** Selects the pension on the insurance mask and clicks its wizard button; the wizard stays open for the test. */
	public static <T extends Window> T openWizard(ObjectSpacePanel mask, String pension, Class<T> type) throws Exception {
		// The pension toggle is found by its text, and orElseThrow fails the test if it is
		// missing; the wizard button's click is queued from inside edt, so neither thread waits on
		// it.
		edt(() -> findAll(mask, JToggleButton.class).stream().filter(b -> pension.equals(b.getText())).findFirst()
				.orElseThrow().doClick());
		settle();
		onDialog(type, w -> { });
		edt(() -> SwingUtilities.invokeLater(() -> ((AbstractButton) find(mask, "inputRechnerButton")).doClick()));
		// Polls up to 50 × 100 ms; the result can still be null, which callers such as
		// enterDecisiveIncome check.
		for (int i = 0; i < 50 && shown(type) == null; i++) {
			Thread.sleep(100);
		}
		settle();
		return shown(type);
	}

	/** Opens the widow's AHV wizard and enters the deceased's decisive income of 60000 in 2015. */
	public static DeathAhvInputRechnerDialog enterDecisiveIncome(ObjectSpacePanel ahvMask) throws Exception {
		DeathAhvInputRechnerDialog lWizard = openWizard(ahvMask, "Witwenrente", DeathAhvInputRechnerDialog.class);
		assertNotNull(lWizard);
		// The first radio button is clicked before any income is entered.
		edt(() -> findAll(lWizard, JRadioButton.class).get(0).doClick());
		RentenPeriodsDeathTableModel lPeriods = lWizard.getRentenPeriodsDeathTableModel();
		edt(() -> {
			JTable lTable = findAll(lWizard, JTable.class).stream().filter(t -> t.getModel() == lPeriods).findFirst().orElseThrow();
			// Column 2 takes the income and column 3 its year; setValueAt reaches the model
			// without going through an editor.
			lTable.setValueAt(60000, 0, 2);
			lTable.setValueAt(2015, 0, 3);
		});
		return lWizard;
	}

	/** Clicks OK on the wizard's last page and confirms; the wizard saves, writes into the mask and closes. */
	public static void takeOver(Window wizard) throws Exception {
		// The answer is set before the click; the OK text comes from the message bundle, and only
		// a button that is showing is clicked.
		answerAlert("common.ok");
		String lOk = LeonardoMessages.getString("inputRechner.okButtonText");
		edt(() -> SwingUtilities.invokeLater(() -> findAll(wizard, AbstractButton.class).stream()
				.filter(b -> lOk.equals(b.getText()) && b.isShowing()).findFirst().orElseThrow().doClick()));
		// A fixed 500 ms pause comes before settle; the assert builds its message, with the
		// pending alerts, only when it fails.
		Thread.sleep(500);
		settle();
		assertTrue(!edt(() -> wizard.isShowing()), () -> "wizard closed " + takeAlerts());
	}

	private static float user(DeathOverviewRentenPeriodsTableModel model, int row, int column) {
		// getUserValue is unboxed to float, so a cell without a user value throws
		// NullPointerException here.
		return ((RentenPair) model.getRealValueAt(row, column)).getUserValue();
	}

	private static Date date(int year, int month, int day) {
		// The month is counted from 1 and converted for Calendar, which counts from 0.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	@Test
	void survivorsPensionsFromTheDecisiveIncomeAreSavedRestoredAndWrittenIntoTheMask() throws Exception {
		DocumentWindow lDw = deathCaseWithWidowAndChild();
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ahv");
		DeathAhvInputRechnerDialog lWizard = enterDecisiveIncome(lMask);
		RentenPeriodsDeathTableModel lPeriods = lWizard.getRentenPeriodsDeathTableModel();
		// 60000 falls on the step 60630 of the 2015 scale (minimum pension 1175): 104/100 * 1175 +
		// 8/600 * 60630 = 2030.4, rounded up
		assertEquals(date(2015, 7, 1), lPeriods.getRealValueAt(0, 0));
		// Row 0 starts the month after the death, on 1.7.2015; column 5 is the monthly pension.
		assertEquals(2031, lPeriods.getRealValueAt(0, 5));
		edt(() -> click(lWizard, InputMessages.getString("sake.button.next")));
		DeathOverviewRentenPeriodsTableModel lOverview = lWizard.getEditableOverviewModel();
		// widow 80 %, orphan 40 % of the full pension; from 2025 of 2178 on the 2025 scale (1260)
		assertEquals(1625f, user(lOverview, 0, 3));
		assertEquals(812f, user(lOverview, 0, 4));
		assertEquals(date(2025, 1, 1), lOverview.getRealValueAt(4, 0));
		assertEquals(1742f, user(lOverview, 4, 3));
		assertEquals(871f, user(lOverview, 4, 4));
		// the orphan's pension ends at 20, the widow's the day before her death at the mortal age
		int lLast = lOverview.getRowCount() - 1;
		assertEquals(date(2030, 6, 1), lOverview.getRealValueAt(lLast, 0));
		// In the last row the orphan's column still holds a RentenPair, but without a user value.
		assertNull(((RentenPair) lOverview.getRealValueAt(lLast, 4)).getUserValue());
		assertEquals(lWizard.getPartnerTodDateMinusOne(), lOverview.getRealValueAt(lLast, 1));

		takeOver(lWizard);
		assertEquals(List.of(), takeAlerts());
		// The saved value is the periods table as a list of rows of its column values.
		assertEquals(List.of(List.of(date(2015, 7, 1), 2031, 100, 60000, 2015, 44)),
				edt(() -> lDw.getManager().findObject("deathAhvInputRechnerPeriodsTableModel").getValue()));
		List<TimelinePeriod> lWidow = edt(() -> lDw.getManager().findInsurancePensionDeath("regressiv", "pension-witwe").getPeriods());
		// the mask splits the period at the billing day; the last one is the widow's to her death
		assertEquals(lLast + 2, lWidow.size());
		assertEquals(1742f, ((Number) lWidow.getLast().getAttribute("startvalue")).floatValue());
		assertEquals(1625f, ((Number) lWidow.get(0).getAttribute("startvalue")).floatValue());
		assertEquals(date(2015, 7, 1), lWidow.get(0).getFromDate().getTime());
		PeriodalTimeline lOrphan = edt(() -> lDw.getManager().findInsurancePensionDeath("regressiv", "pension-waisenchild1"));
		assertEquals(812f, ((Number) lOrphan.getPeriods().get(0).getAttribute("startvalue")).floatValue());
		// The mask's texts show the amount with an apostrophe as group separator.
		assertTrue(edt(() -> texts(lMask)).contains("1'625"), () -> texts(lMask));
		// the wizard button shows that the periods come from the wizard
		assertNotNull(edt(() -> ((AbstractButton) find(lMask, "inputRechnerButton")).getIcon()));

		// a new wizard on the case shows the saved periods and their pensions
		DeathAhvInputRechnerDialog lAgain = openWizard(lMask, "Witwenrente", DeathAhvInputRechnerDialog.class);
		// The new wizard reads the saved periods from the case, so the income and the shares are
		// those taken over.
		assertEquals(60000, lAgain.getRentenPeriodsDeathTableModel().getRealValueAt(0, 2));
		assertEquals(1625f, user(lAgain.getEditableOverviewModel(), 0, 3));
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	@Test
	void fullOrphanGetsTwiceTheOrphansPension() throws Exception {
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		daughter(edt(() -> lDw.getCurrentPanel()));
		DeathAhvInputRechnerDialog lWizard = openWizard(mask(lDw, "input.insurances.ahv"), "Waisenrente Lea Muster",
				DeathAhvInputRechnerDialog.class);
		edt(() -> findAll(lWizard, JRadioButton.class).get(0).doClick());
		// chosen before any income is entered
		edt(() -> findAll(lWizard, JRadioButton.class).stream()
				.filter(b -> b.getText().equals(LeonardoMessages.getString("deathLeistungsdauer.vollwaisenrente"))).findFirst().orElseThrow().doClick());
		RentenPeriodsDeathTableModel lPeriods = lWizard.getRentenPeriodsDeathTableModel();
		edt(() -> {
			JTable lTable = findAll(lWizard, JTable.class).stream().filter(t -> t.getModel() == lPeriods).findFirst().orElseThrow();
			lTable.setValueAt(60000, 0, 2);
			lTable.setValueAt(2015, 0, 3);
		});
		edt(() -> click(lWizard, InputMessages.getString("sake.button.next")));
		// 80 % of the full pension of 2031
		assertEquals(1625f, user(lWizard.getEditableOverviewModel(), 0, 3));
		assertEquals(List.of(), takeAlerts());
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	@Test
	void totalDamageOfTheWizardsMenuShowsTheDeathCasesLossOfSupport() throws Exception {
		DocumentWindow lDw = deathCaseWithWidowAndChild();
		ObjectSpacePanel lMoney = mask(lDw, "input.damages.moneysupply");
		// 90000 goes into the first income list; in the first loss-of-support list column 3 gets
		// 40 and column 5 gets 100.
		enterCell((Container) edt(() -> ((Container) find(lMoney, "PanelListPanelEinkommenListe")).getComponent(0)), 0, 2, "90000");
		Container lLoss = (Container) edt(() -> ((Container) find(lMoney, "PanelListPanelVersorgungsausfallListe")).getComponent(0));
		enterCell(lLoss, 0, 3, "40");
		enterCell(lLoss, 0, 5, "100");
		DeathAhvInputRechnerDialog lWizard = openWizard(mask(lDw, "input.insurances.ahv"), "Witwenrente", DeathAhvInputRechnerDialog.class);
		// The further-options button opens a menu whose items may sit in another window, so all
		// windows are searched for the showing total-damage item; it is clicked later, and the
		// search stops at the first match.
		edt(() -> click(lWizard, LeonardoMessages.getString("tooltip.furtherOptions")));
		String lTotalItem = LeonardoMessages.getString("totalschaden.title");
		edt(() -> {
			for (Window lWindow : Window.getWindows()) {
				for (JMenuItem lItem : findAll(lWindow, JMenuItem.class)) {
					if (lTotalItem.equals(lItem.getText()) && lItem.isShowing()) {
						SwingUtilities.invokeLater(lItem::doClick);
						return;
					}
				}
			}
		});
		settle();
		DETotalSchaden lTotals = shown(DETotalSchaden.class);
		assertNotNull(lTotals, "the death case's total damage");
		// The TOT field must be positive and match the VG field within 1.0.
		double lTotal = number((JTextField) find(lTotals, "TOT"));
		assertTrue(lTotal > 0, "total " + lTotal);
		assertEquals(lTotal, number((JTextField) find(lTotals, "VG")), 1.0);
		edt(() -> lTotals.dispose());
		edt(() -> lWizard.dispose());
		discard(lDw);
	}
}

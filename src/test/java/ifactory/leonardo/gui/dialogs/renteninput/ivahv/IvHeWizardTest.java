/*
 * Drives the helplessness allowance wizard end to end through the running program, with the table
 * editing, lookup and take-over helpers of IvInputRechnerDialogTest. Each test builds its own
 * invalidity case, picks the helplessness allowance in the IV/AHV insurance mask and opens the
 * wizard by the mask's button. It then edits the periods table and reads the computed overview.
 * Some tests take the periods over into the case's timeline and then reopen the wizard to check
 * what a new instance restores. The program runs for the whole class and is stopped once after the
 * last test.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialogTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.core.api.he.IvHeGrad;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The IV helplessness allowance wizard as the insurance mask opens it: the allowance by
 * degree and home stay in percent of the maximum pension, indexed, written into the insurance
 * mask, saved in the case and shown again by a new wizard.
 */
class IvHeWizardTest {

	/**
	 * Runs once after every test of the class; each test discards its own case, so only the
	 * program itself is left to stop.
	 */
	@AfterAll
	static void stopProgram() throws Exception {
		// Stopping earlier would take the program away from any test still to run.
		CaseWindows.stop();
	}

	@Test
	void allowanceByDegreeAndHomeStayLandsInTheMaskAndIsShownAgain() throws Exception {
		// A fresh case per test keeps the saved periods of one test out of the next.
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		// The pension must be picked before openWizard, because the mask's button opens the wizard
		// of the pension it currently shows.
		edt(() -> click(lMask, "Hilflosenentschädigung"));
		settle();
		IvHeWizard lWizard = openWizard(lMask, IvHeWizard.class);
		// The table is found by its model's identity, so the edits below go to the periods table
		// and not to the overview.
		JTable lPeriods = table(lWizard, lWizard.getRentenPeriodsTableModel());
		// a medium degree at home from 1.6.2016, a severe one in a home from 2020
		edit(lPeriods, 0, 0, "01.06.2016");
		edit(lPeriods, 0, 1, LeonardoMessages.getString("ivHeGrad.mittel"));
		edit(lPeriods, 1, 0, "01.01.2020");
		edit(lPeriods, 1, 1, LeonardoMessages.getString("ivHeGrad.schwer"));
		// edit clicks a check box editor whatever the text, so the empty string only counts for a
		// text field; the reopened wizard below expects home stay ticked in this second row.
		edit(lPeriods, 1, 2, "");
		// two percent a year from 2024 on
		edt(() -> enter(find(lWizard, FloatField.class), "2"));
		edt(() -> click(lWizard, "Dynamisierung "));
		settle();

		// value looks up the overview row whose first or second column holds the date, and column
		// 3 is read here as the allowance.
		javax.swing.table.TableModel lOverview = lWizard.getOverviewModel();
		// half of the maximum pension 2350 of 2016; from 2019 on the scale of 2370
		assertEquals(1175f, value(lOverview, date(2016, 6, 1), 3));
		// 2370 / 2 = 1185, so the new scale replaces the 2016 amount from its first year.
		assertEquals(1185f, value(lOverview, date(2019, 1, 1), 3));
		// in a home a quarter of 80 %: 20 % of 2370
		assertEquals(474f, value(lOverview, date(2020, 1, 1), 3));
		// 20 % of 2520 from 2025, indexed only after the scale's last year 2026
		assertEquals(504f, value(lOverview, date(2026, 1, 1), 3));
		// 504 * 1.02 = 514.08, shown as 514; this is the first year with indexation.
		assertEquals(514f, value(lOverview, date(2027, 1, 1), 3));

		// "Weiter >" leaves the first page before takeOver confirms the overwrite question and
		// presses OK.
		edt(() -> click(lWizard, "Weiter >"));
		takeOver(lWizard);
		// The start values in the helpless timeline must match the overview figures of the same
		// dates.
		assertEquals(1175f, period(lDw, "regressivpension-helpless", date(2016, 6, 1)).getAttribute("startvalue"));
		assertEquals(474f, period(lDw, "regressivpension-helpless", date(2020, 1, 1)).getAttribute("startvalue"));
		assertEquals(514f, period(lDw, "regressivpension-helpless", date(2027, 1, 1)).getAttribute("startvalue"));
		// The periods table model saved under this id is what a newly opened wizard reads its rows
		// from.
		assertNotNull(edt(() -> lDw.getManager().findObject(LeoIdConstants.IV_HE_PERIODS_TABLE_MODEL)));

		IvHeWizard lAgain = openWizard(lMask, IvHeWizard.class);
		// A different instance proves the values below come from the saved model and not from the
		// old wizard.
		assertNotSame(lWizard, lAgain);
		IvHePeriodsTableModel lRows = lAgain.getRentenPeriodsTableModel();
		assertEquals(IvHeGrad.SCHWER, lRows.getValueAt(1, IvHePeriodsTableModel.HE_GRAD_INDEX));
		assertEquals(true, lRows.getValueAt(1, IvHePeriodsTableModel.HEIMAUFENTHALT_INDEX));
		assertEquals(514f, value(lAgain.getOverviewModel(), date(2027, 1, 1), 3));
		edt(lAgain::dispose);
		// No alert may have come up anywhere along the run.
		assertTrue(takeAlerts().isEmpty());
		discard(lDw);
	}

	@Test
	void clearedIndexationPercentCountsAsNone() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Hilflosenentschädigung"));
		settle();
		IvHeWizard lWizard = openWizard(lMask, IvHeWizard.class);
		JTable lPeriods = table(lWizard, lWizard.getRentenPeriodsTableModel());
		edit(lPeriods, 0, 0, "01.06.2016");
		edit(lPeriods, 0, 1, LeonardoMessages.getString("ivHeGrad.mittel"));
		FloatField lPercent = edt(() -> find(lWizard, FloatField.class));
		// Entering 2 and then clearing the field checks that an emptied field reads as no
		// indexation and does not keep the earlier 2.
		edt(() -> enter(lPercent, "2"));
		edt(() -> enter(lPercent, ""));
		edt(() -> click(lWizard, "Dynamisierung "));
		settle();
		// half of the maximum pension 2520 of 2025, not indexed
		assertEquals(1260f, value(lWizard.getOverviewModel(), date(2027, 1, 1), 3));
		edt(lWizard::dispose);
		discard(lDw);
	}

	@Test
	void minorsSupplementEndsAtEighteenAndAChangedBirthDateDropsTheAllowance() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		// Born 1.1.2010, the harmed person turns 18 on 1.1.2028, which ends the supplement checked
		// below.
		edt(() -> type(lPersons, "harmed_birthdate", "01.01.2010"));
		settle();
		// The basic data must be accepted before the insurance mask is used.
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Hilflosenentschädigung"));
		settle();
		IvHeWizard lWizard = openWizard(lMask, IvHeWizard.class);
		JTable lPeriods = table(lWizard, lWizard.getRentenPeriodsTableModel());
		// a severe degree at home with at least 8 hours of extra care a day
		edit(lPeriods, 0, 0, "01.06.2016");
		edit(lPeriods, 0, 1, LeonardoMessages.getString("ivHeGrad.schwer"));
		// Column 4 takes the intensive care supplement, and its value there is read from the
		// overview below.
		edit(lPeriods, 0, 4, LeonardoMessages.getString("ivHeIntensivepflegezuschlag.mind8stunden"));
		javax.swing.table.TableModel lOverview = lWizard.getOverviewModel();
		// 80 % and 60 % of the maximum pension 2350 of 2016, the supplement up to the age of 18
		assertEquals(1880f, value(lOverview, date(2016, 6, 1), 3));
		// 60 % of 2350 is 1410; in 2025 it is 60 % of 2520, that is 1512.
		assertEquals(1410f, value(lOverview, date(2016, 6, 1), 4));
		assertEquals(1512f, value(lOverview, date(2025, 1, 1), 4));
		// The row from 1.2.2028, after the 18th birthday, holds 0 and not a missing value.
		assertEquals(0f, value(lOverview, date(2028, 2, 1), 4));
		edt(() -> click(lWizard, "Weiter >"));
		takeOver(lWizard);
		// The taken-over start value is allowance plus supplement, 1880 + 1410 = 3290.
		assertEquals(3290f, period(lDw, "regressivpension-helpless", date(2016, 6, 1)).getAttribute("startvalue"));

		// another birth date: the saved allowance no longer fits the case
		ObjectSpacePanel lChanged = mask(lDw, "input.basic.persons");
		// A birth date one day later is enough to make the saved allowance no longer fit the case.
		edt(() -> type(lChanged, "harmed_birthdate", "02.01.2010"));
		settle();
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		ObjectSpacePanel lMaskAgain = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMaskAgain, "Hilflosenentschädigung"));
		settle();
		// The button's icon marks a pension taken over from the wizard; it is gone once the saved
		// periods are dropped.
		assertNull(edt(() -> ((javax.swing.JButton) find(lMaskAgain, "inputRechnerButton")).getIcon()), "no longer marked as taken over");
		IvHeWizard lAgain = openWizard(lMaskAgain, IvHeWizard.class);
		// The wizard starts over with a single empty row instead of the saved periods.
		assertNull(lAgain.getRentenPeriodsTableModel().getValueAt(0, IvHePeriodsTableModel.FROM_INDEX));
		assertEquals(1, lAgain.getRentenPeriodsTableModel().getRowCount());
		edt(lAgain::dispose);
		assertTrue(takeAlerts().isEmpty());
		discard(lDw);
	}
}

/*
 * Runs the death case's BV wizard through the helpers of the invalidity test, imported statically,
 * so the same order of calls holds: build the case, open the wizard from the insurance mask, type,
 * page three times, take over or dispose, then discard. The shares page, the coordination page and
 * the overview are read from their table models, and the widow's and orphans' timelines are
 * checked after taking over and again after a reopen.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialogTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.awt.Container;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The BV wizard of a death case, opened from the insurance mask: the survivors' pensions
 * from the widow's BVG pension, cut to the coordination limit and shared out, saved in the case,
 * shown again, and written into the mask as periods of the widow and the orphan.
 */
class DeathBvInputRechnerDialogTest {

	/**
	 * Runs once after all tests, which share one running program.
	 */
	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/**
	 * The man who died on 1.6.2015 leaves his wife, born 3.3.1972, and a daughter born 5.5.2010;
	 * he would have earned 30000 a year.
	 */
	static DocumentWindow deathCase() throws Exception {
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		// The persons mask is the current panel after the basic data; its first table is the
		// partner's and its second the children's, taken by their order.
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			JTable lPartner = findAll(lPersons, JTable.class).get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
			// Column 2 gets 1 for the partner and the first child; the second child of the
			// orphans' test gets 0.
			lPartner.setValueAt(1, 0, 2);
			type(lPersons, "harmed_marital", "verheiratet");
			JTable lChildren = findAll(lPersons, JTable.class).get(1);
			lChildren.setValueAt("Lea Muster", 0, 0);
			lChildren.setValueAt(new GregorianCalendar(2010, Calendar.MAY, 5).getTime(), 0, 1);
			lChildren.setValueAt(1, 0, 2);
		});
		settle();
		Container lIncome = (Container) find(mask(lDw, "input.damages.moneysupply"), "PanelListPanelEinkommenListe");
		// Each list of the income panel gets 30000 in row 0, column 2.
		for (Component lList : edt(() -> lIncome.getComponents())) {
			enterCell((Container) lList, 0, 2, "30000");
		}
		return lDw;
	}

	/** The overview of the amounts each person gets, the last page's table. */
	private static TableModel overview(DeathBvInputRechnerDialog wizard) throws Exception {
		// Takes the first overview model whose cell (0, 3) already holds a RentenPair, skipping
		// other models of that type that hold something else there.
		return edt(() -> findAll(wizard, JTable.class).stream().map(JTable::getModel)
				.filter(m -> m instanceof DeathBvOverviewTableModel && m.getValueAt(0, 3) instanceof RentenPair).findFirst().get());
	}

	private static int amount(TableModel model, int row, int column) throws Exception {
		// The user value is unboxed and rounded half up, so 1687.5 becomes 1688; a cell without a
		// user value throws here.
		return edt(() -> Math.round(((RentenPair) model.getValueAt(row, column)).getUserValue()));
	}

	@Test
	void survivorsShareTheCoordinatedPension() throws Exception {
		DocumentWindow lDw = deathCase();
		DeathBvInputRechnerDialog lWizard = open(lDw, "Witwenrente", DeathBvInputRechnerDialog.class);
		typeCell(lWizard, DeathBvRentenPeriodsTableModel.class, 0, 1, "24000");
		next(lWizard, 3);
		// the widow's 24000 a year is 60 % of a full pension of 40000; the orphan gets 20 % of it
		TableModel lBvg = model(lWizard, DeathBvLeistungenNachBvgTableModel.class);
		// Columns 5, 6 and 7 are monthly: the full pension, the widow's 24000 / 12 = 2000 and the
		// orphan's 40000 × 20 % / 12 ≈ 667.
		assertEquals(3333.35f, edt(() -> lBvg.getValueAt(0, 5)));
		assertEquals(2000f, edt(() -> lBvg.getValueAt(0, 6)));
		assertEquals(667f, edt(() -> lBvg.getValueAt(0, 7)));
		// 32000 a year is cut to 90 % of the 30000 he would have earned; once the orphan's
		// pension ends with her 20th year, the widow's 2150 a month stays under the limit
		DeathBvKoordinationTableModel lKoordination = (DeathBvKoordinationTableModel) model(lWizard, DeathBvKoordinationTableModel.class);
		// Column 3 is the limit, 30000 × 90 % = 27000, column 7 the total after the cut; row 5
		// lies after the orphan's pension has ended.
		assertEquals(27000, edt(() -> lKoordination.getValueAt(0, 3)));
		assertEquals(27000, edt(() -> lKoordination.getValueAt(0, 7)));
		assertEquals("bv.ungekuerzteRenteNachBvg", edt(() -> lKoordination.getValueAt(5, 8)));
		// 27000 / 12 = 2250 a month shared 0.6 : 0.2
		TableModel lOverview = overview(lWizard);
		// 2250 × 0.6 / 0.8 = 1687.5 and 2250 × 0.2 / 0.8 = 562.5, each rounded up.
		assertEquals(1688, amount(lOverview, 0, 3));
		assertEquals(563, amount(lOverview, 0, 4));
		takeOver(lWizard);
		// The widow's timeline keeps 1688 until the orphan's pension ends and 2150 from 6.2030 on;
		// the orphan's has two periods, split at the billing day.
		assertEquals("7.2015:1688 1.2024:1688 6.2030:2150 2.2035:2150 4.2037:2150", periods(lDw, "regressbvpension-witwe"));
		assertEquals("7.2015:563 1.2024:563", periods(lDw, "regressbvpension-waisenchild1"));
		assertEquals(List.of(), takeAlerts());

		DocumentWindow lReopened = reopen(lDw);
		DeathBvInputRechnerDialog lAgain = open(lReopened, "Witwenrente", DeathBvInputRechnerDialog.class);
		// Reopened, the entered 24000 is back at column 1 of the periods table and the overview
		// gives 1688 again.
		assertEquals(24000, edt(() -> model(lAgain, DeathBvRentenPeriodsTableModel.class).getValueAt(0, 1)));
		assertEquals(1688, amount(overview(lAgain), 0, 3));
		assertEquals(List.of(), takeAlerts());
		edt(() -> lAgain.dispose());
		discard(lReopened);
	}

	@Test
	void enteredPensionIsTakenAsTheShareOfItsKind() throws Exception {
		DocumentWindow lDw = deathCase();
		DeathBvInputRechnerDialog lWizard = open(lDw, "Witwenrente", DeathBvInputRechnerDialog.class);
		TableModel lBvg = model(lWizard, DeathBvLeistungenNachBvgTableModel.class);
		typeCell(lWizard, DeathBvRentenPeriodsTableModel.class, 0, 1, "12000");
		// taken as the full invalidity pension of the deceased, the widow gets 60 % and the orphan 20 %
		edt(() -> click(lWizard, "Nach Invalidenrente"));
		// 12000 / 12 = 1000 full, then 1000 × 60 % = 600 and 1000 × 20 % = 200 a month.
		assertEquals(List.of(1000f, 600f, 200f), edt(() -> List.of(lBvg.getValueAt(0, 5), lBvg.getValueAt(0, 6), lBvg.getValueAt(0, 7))));

		// by the regulation, the widow's 14000 is 70 % of the full pension of 20000, and the orphan
		// gets 20 % of it; uncut, each keeps her own pension
		edt(() -> click(lWizard, "Witwenrente"));
		// The first FloatField of the parameters panel holds the widow's share.
		FloatField lWidowShare = edt(() -> findAll(find(lWizard, DeathBvParametersPanel.class), FloatField.class).get(0));
		edt(() -> enter(lWidowShare, "70"));
		// 14000 at column 3 is read at 70 %: a full 20000, of which the orphan gets 4000.
		typeCell(lWizard, DeathBvRentenPeriodsTableModel.class, 0, 3, "14000");
		edt(() -> click(lWizard, "Keine Koordination"));
		next(lWizard, 3);
		DeathBvKoordinationTableModel lKoordination = (DeathBvKoordinationTableModel) model(lWizard, DeathBvKoordinationTableModel.class);
		// With no coordination column 7 is 14000 + 4000 = 18000; monthly, 1166.67 and 333.33 round
		// to 1167 and 333.
		assertEquals(18000, edt(() -> lKoordination.getValueAt(0, 7)));
		TableModel lOverview = overview(lWizard);
		assertEquals(List.of(1167, 333), List.of(amount(lOverview, 0, 3), amount(lOverview, 0, 4)));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	/** The AHV widow's pension of the insurance mask from 1.7.2015 for her life. */
	private static void ahvWidowsPension(DocumentWindow dw, float monthly) throws Exception {
		edt(() -> {
			// Built like the invalidity test's IV pension, without EUF%, and running to the user
			// end "MO".
			PeriodalTimeline lTimeline = dw.getManager().findOrAddInsurancePensionDeath("regressiv", "pension-witwe", "partner");
			lTimeline.removeAllPeriods();
			TimelinePeriod lPeriod = lTimeline.createPeriod(0);
			lPeriod.setValueGranularity(2);
			lPeriod.setPeriodGranularity(2);
			lPeriod.setFromDate(new GregorianCalendar(2015, Calendar.JULY, 1));
			lPeriod.setUserToDate("MO");
			lPeriod.setAttribute("startvalue", monthly);
			lPeriod.setAttribute("valgranmonthyear", Integer.valueOf(2));
			lTimeline.addPeriod(lPeriod);
			lPeriod.removeAllCongruences();
			lPeriod.setCongruence("damageincome", 100);
		});
		settle();
	}

	@Test
	void ahvWidowsPensionIsDeductedAndItsChangeIsFlagged() throws Exception {
		DocumentWindow lDw = deathCase();
		ahvWidowsPension(lDw, 1000);
		DeathBvInputRechnerDialog lWizard = open(lDw, "Witwenrente", DeathBvInputRechnerDialog.class);
		typeCell(lWizard, DeathBvRentenPeriodsTableModel.class, 0, 1, "24000");
		next(lWizard, 3);
		// the limit of 27000 less the AHV widow's pension of 12000 a year
		DeathBvKoordinationTableModel lKoordination = (DeathBvKoordinationTableModel) model(lWizard, DeathBvKoordinationTableModel.class);
		// Column 4 is the AHV pension, 1000 × 12; column 7 is 27000 − 12000 = 15000.
		assertEquals(12000, edt(() -> lKoordination.getValueAt(0, 4)));
		assertEquals(15000, edt(() -> lKoordination.getValueAt(0, 7)));
		takeOver(lWizard);
		assertEquals(List.of(), takeAlerts());

		// the case's task check builds the wizard without a window, and finds the AHV pension changed
		ahvWidowsPension(lDw, 1100);
		// The death case's task check is called directly and sets the same task name as the
		// invalidity case's check.
		edt(() -> lDw.getDocument().handleDeathBvAufgaben((Scenario) lDw.getManager()));
		NamedAufgabe lTask = edt(() -> (NamedAufgabe) lDw.getManager().findObject("aufgabeIvInBvNotAktualisiert"));
		assertFalse(edt(() -> lTask.isDone()));
		discard(lDw);
	}

	@Test
	void orphansWithoutWidowTakeTheEnteredPensionAsTheirShare() throws Exception {
		// No partner is entered; the second child, born 5.5.2012, gets 0 in column 2.
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			JTable lChildren = findAll(lPersons, JTable.class).get(1);
			lChildren.setValueAt("Lea Muster", 0, 0);
			lChildren.setValueAt(new GregorianCalendar(2010, Calendar.MAY, 5).getTime(), 0, 1);
			lChildren.setValueAt(1, 0, 2);
			lChildren.setValueAt("Tim Muster", 1, 0);
			lChildren.setValueAt(new GregorianCalendar(2012, Calendar.MAY, 5).getTime(), 1, 1);
			lChildren.setValueAt(0, 1, 2);
		});
		settle();
		// The wizard is opened for the first child's orphan pension, found by the button's text.
		DeathBvInputRechnerDialog lWizard = open(lDw, "Waisenrente Lea Muster", DeathBvInputRechnerDialog.class);
		typeCell(lWizard, DeathBvRentenPeriodsTableModel.class, 0, 1, "6000");
		edt(() -> click(lWizard, "Keine Koordination"));
		next(lWizard, 3);
		// an orphan's 6000 a year is 20 % of a full pension of 30000, 2500 a month; each orphan
		// gets 500 until the end of the month of her or his 20th birthday
		TableModel lBvg = model(lWizard, DeathBvLeistungenNachBvgTableModel.class);
		// 6000 / 20 % = 30000 a year, 2500 a month, and 2500 × 20 % = 500 for each orphan.
		assertEquals(List.of(2500f, 500f, 500f), edt(() -> List.of(lBvg.getValueAt(0, 5), lBvg.getValueAt(0, 6), lBvg.getValueAt(0, 7))));
		takeOver(lWizard);
		// Both orphans' timelines carry the same amounts; the second one has one more period, from
		// 6.2030.
		assertEquals("7.2015:500 1.2019:505 1.2023:521 1.2024:521 1.2025:538", periods(lDw, "regressbvpension-waisenchild1"));
		assertEquals("7.2015:500 1.2019:505 1.2023:521 1.2024:521 1.2025:538 6.2030:538", periods(lDw, "regressbvpension-waisenchild2"));
		assertEquals(List.of(), takeAlerts());
		discard(lDw);
	}
}

package ifactory.leonardo.gui.dialogs.renteninput.bv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Container;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The BV wizard of an invalidity case, opened from the insurance mask: the BVG pension by
 * the degree of invalidity, cut to the coordination limit, saved in the case, shown again, and
 * written into the mask as periods; then the rules it rests on. The helpers serve the death
 * case's wizard too.
 */
public class BvInputRechnerDialogTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/** A case whose harmed man earns 80000 a year without the accident, before and after the billing day. */
	public static DocumentWindow invalidityCase() throws Exception {
		return invalidityCase(80000);
	}

	/** The valid income is 80000 up to the billing day and the one given after it; half of it is earned. */
	private static DocumentWindow invalidityCase(int futureIncome) throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		Container lIncome = (Container) find(mask(lDw, "input.damages.income"), "IncomePeriodsListPanel");
		// the past periods up to the billing day, then the future ones
		int lValid = 80000;
		for (java.awt.Component lList : edt(() -> lIncome.getComponents())) {
			Container lPeriods = (Container) lList;
			enterCell(lPeriods, 0, 3, String.valueOf(lValid));
			enterCell(lPeriods, 0, 4, String.valueOf(lValid / 2));
			lValid = futureIncome;
		}
		return lDw;
	}

	/** Opens the wizard with the button of the insurance mask, for the benefit given. */
	public static <T extends JDialog> T open(DocumentWindow dw, String benefit, Class<T> wizard) throws Exception {
		Container lMask = mask(dw, "input.insurances.pension");
		edt(() -> click(lMask, benefit));
		settle();
		onDialog(wizard, w -> { });
		AbstractButton lButton = (AbstractButton) edt(() -> find(lMask, "inputRechnerButton"));
		SwingUtilities.invokeLater(lButton::doClick);
		T lWizard = null;
		for (int i = 0; i < 100 && lWizard == null; i++) {
			Thread.sleep(100);
			lWizard = shown(wizard);
		}
		assertNotNull(lWizard, "wizard shown");
		settle();
		return lWizard;
	}

	public static TableModel model(JDialog wizard, Class<? extends TableModel> type) throws Exception {
		return edt(() -> findAll(wizard, JTable.class).stream().filter(t -> type.isInstance(t.getModel())).findFirst().get().getModel());
	}

	/** Types into the cell through the table's editor, as a user does. */
	public static void typeCell(JDialog wizard, Class<? extends TableModel> type, int row, int column, String text) throws Exception {
		JTable lTable = edt(() -> findAll(wizard, JTable.class).stream().filter(t -> type.isInstance(t.getModel())).findFirst().get());
		SwingUtilities.invokeLater(() -> {
			lTable.editCellAt(row, column);
			((JTextComponent) lTable.getEditorComponent()).setText(text);
			lTable.getCellEditor().stopCellEditing();
		});
		settle();
	}

	public static void next(JDialog wizard, int pages) throws Exception {
		for (int i = 0; i < pages; i++) {
			edt(() -> click(wizard, "Weiter >"));
			settle();
		}
	}

	/** Takes the result over into the case, confirming that the saved data are overwritten. */
	public static void takeOver(JDialog wizard) throws Exception {
		answerAlert("common.ok");
		AbstractButton lOk = edt(() -> findAll(wizard, AbstractButton.class).stream().filter(b -> "Übernehmen".equals(b.getText())).reduce((a, b) -> b).get());
		SwingUtilities.invokeLater(lOk::doClick);
		for (int i = 0; i < 50 && edt(() -> wizard.isDisplayable()); i++) {
			Thread.sleep(100);
		}
		settle();
	}

	/** Saves the case, closes its window and opens the case file again. */
	public static DocumentWindow reopen(DocumentWindow dw) throws Exception {
		command(dw, "SAVE");
		String lName = dw.getDocument().getName();
		String lPath = dw.getDocument().getPathLEON();
		discard(dw);
		edt(() -> application().openSelectedCase(lPath));
		settle();
		return window(lName);
	}

	/** The periods of the mask's timeline, as "month.year:monthly amount". */
	public static String periods(DocumentWindow dw, String timeline) throws Exception {
		return edt(() -> {
			StringBuilder lText = new StringBuilder();
			for (TimelinePeriod lPeriod : ((PeriodalTimeline) dw.getManager().findObject(timeline)).getPeriods()) {
				Calendar lFrom = lPeriod.getFromDate();
				lText.append(lText.isEmpty() ? "" : " ").append(lFrom.get(Calendar.MONTH) + 1).append('.').append(lFrom.get(Calendar.YEAR))
						.append(':').append(Math.round((Float) lPeriod.getAttribute("startvalue")));
			}
			return lText.toString();
		});
	}

	@Test
	void halfPensionIsCutToTheCoordinationLimitAndTakenOver() throws Exception {
		DocumentWindow lDw = invalidityCase();
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 1, "50");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 4, "72000");
		TableModel lPeriods = model(lWizard, BvRentenPeriodsTableModel.class);
		// a half pension from 1.6.2016, a year after the accident: 72000 / 2 / 12 a month
		assertEquals(50.0, edt(() -> lPeriods.getValueAt(0, 3)));
		assertEquals(3000, edt(() -> lPeriods.getValueAt(0, 5)));
		next(lWizard, 3);
		BvKoordinationTableModel lRows = (BvKoordinationTableModel) model(lWizard, BvKoordinationTableModel.class);
		// 90 % of the valid income of 80000 less the 40000 still earned at 50 %: 32000 a year
		assertEquals(40000, edt(() -> lRows.getRealValueAt(0, 4)));
		assertEquals(32000, edt(() -> lRows.getRealValueAt(0, 6)));
		assertEquals(32000, edt(() -> lRows.getRealValueAt(0, 11)), "36000 cut to the limit");
		assertEquals("bv.gekuerzteRenteNachBvg", edt(() -> lRows.getRealValueAt(0, 12)));
		takeOver(lWizard);
		// 32000 / 12 a month up to the AHV age, split at the billing day; from 1.2.2035 the full
		// old-age pension of 6000 grown by 7.9 % to 6474, cut to 90 % of 80000 a year: 6000
		assertEquals("6.2016:2666 1.2024:2666", periods(lDw, "regressbvpension-iv"));
		assertEquals("2.2035:6000", periods(lDw, "regressbvpension-age"));
		assertEquals(List.of(), takeAlerts());

		DocumentWindow lReopened = reopen(lDw);
		BvInputRechnerDialog lAgain = open(lReopened, "Invalidenrente", BvInputRechnerDialog.class);
		TableModel lSaved = model(lAgain, BvRentenPeriodsTableModel.class);
		assertEquals(50, edt(() -> lSaved.getValueAt(0, 1)));
		assertEquals(72000, edt(() -> lSaved.getValueAt(0, 4)));
		assertEquals(32000, edt(() -> ((BvKoordinationTableModel) model(lAgain, BvKoordinationTableModel.class)).getRealValueAt(0, 11)));
		assertEquals(List.of(), takeAlerts());
		edt(() -> lAgain.dispose());
		discard(lReopened);
	}

	@Test
	void coordinationPageNamesThePensionKind() throws Exception {
		DocumentWindow lDw = invalidityCase();
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 1, "50");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 4, "72000");
		next(lWizard, 3);
		JTable lTable = edt(() -> findAll(lWizard, JTable.class).stream().filter(t -> t.getModel() instanceof BvKoordinationTableModel).findFirst().get());
		// the column Rentenart, the last one
		String lKind = edt(() -> ((JLabel) lTable.prepareRenderer(lTable.getCellRenderer(0, lTable.getColumnCount() - 1), 0, lTable.getColumnCount() - 1)).getText());
		assertEquals("Gekürzte Rente nach BVG", lKind);
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	@Test
	void periodMovedBeforeTheStartIsSortedAboveTheEmptyLastRow() throws Exception {
		DocumentWindow lDw = invalidityCase();
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 1, "50");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 1, 0, "01.01.2020");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 1, 1, "60");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 1, 0, "01.01.2016");
		TableModel lPeriods = model(lWizard, BvRentenPeriodsTableModel.class);
		// the rows by date, the empty row that takes a new period stays last
		assertEquals(List.of(date(2016, 1), date(2016, 6)), edt(() -> List.of(lPeriods.getValueAt(0, 0), lPeriods.getValueAt(1, 0))));
		assertEquals(null, edt(() -> lPeriods.getValueAt(2, 0)));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	/** The IV pension of the insurance mask at 50 % from 1.6.2016 on, as the IV wizard writes it. */
	private static void ivPension(DocumentWindow dw, float monthly) throws Exception {
		edt(() -> {
			PeriodalTimeline lTimeline = dw.getManager().findOrAddInsurancePension("regressiv", "pension-iv", "harmed");
			lTimeline.removeAllPeriods();
			TimelinePeriod lPeriod = lTimeline.createPeriod(0);
			lPeriod.setValueGranularity(2);
			lPeriod.setPeriodGranularity(2);
			lPeriod.setFromDate(new GregorianCalendar(2016, Calendar.JUNE, 1));
			lPeriod.setUserToDate("AHV");
			lPeriod.setAttribute("startvalue", monthly);
			lPeriod.setAttribute("valgranmonthyear", Integer.valueOf(2));
			lPeriod.setAttribute("EUF%", 50f);
			lTimeline.addPeriod(lPeriod);
			lPeriod.removeAllCongruences();
			lPeriod.setCongruence("damageincome", 100);
		});
		settle();
	}

	@Test
	void ivPensionIsDeductedAndItsChangeCallsForTheWizardAgain() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ivPension(lDw, 1000);
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		// the periods and the degree come from the IV pension (split at the billing day), then a
		// full pension from the AHV age
		TableModel lPeriods = model(lWizard, BvRentenPeriodsTableModel.class);
		assertEquals(50, edt(() -> lPeriods.getValueAt(1, 1)));
		assertEquals(100, edt(() -> lPeriods.getValueAt(2, 1)));
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 4, "72000");
		next(lWizard, 3);
		BvKoordinationTableModel lRows = (BvKoordinationTableModel) model(lWizard, BvKoordinationTableModel.class);
		// the limit of 32000 less the IV pension of 12000 a year
		assertEquals(12000, edt(() -> lRows.getRealValueAt(0, 7)));
		assertEquals(20000, edt(() -> lRows.getRealValueAt(0, 11)));
		takeOver(lWizard);
		assertEquals("6.2016:1666 1.2024:1666", periods(lDw, "regressbvpension-iv"));

		// the case's task check builds the wizard without a window, and finds the IV pension changed
		ivPension(lDw, 1200);
		edt(() -> lDw.getDocument().handleInvalidityBvAufgaben((Scenario) lDw.getManager()));
		NamedAufgabe lTask = edt(() -> (NamedAufgabe) lDw.getManager().findObject("aufgabeIvInBvNotAktualisiert"));
		assertFalse(edt(() -> lTask.isDone()));

		// opened again, the wizard tells so on its coordination page and reads the IV pension anew
		// with the IV column's button
		BvInputRechnerDialog lAgain = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		assertEquals(List.of("IV-Daten nicht aktualisiert: Die IV-Daten wurden nicht aktualisiert. Bitte überprüfen Sie die Angaben im IV-Rechner. "), takeAlerts());
		BvKoordinationTableModel lNew = (BvKoordinationTableModel) model(lAgain, BvKoordinationTableModel.class);
		assertEquals(12000, edt(() -> lNew.getRealValueAt(0, 7)));
		edt(() -> click(findAll(lAgain, BvInsuranceHeaderPanel.class).stream().min(java.util.Comparator.comparingInt(java.awt.Component::getX)).get(), "Übernehmen"));
		settle();
		assertEquals(14400, edt(() -> lNew.getRealValueAt(0, 7)));
		assertEquals(17600, edt(() -> lNew.getRealValueAt(0, 11)));
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	@Test
	void selectedCoordinationRowStaysSelectedWhenAnImportedPeriodSplitsAnEarlierRow() throws Exception {
		DocumentWindow lDw = invalidityCase();
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 1, "50");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 4, "72000");
		next(lWizard, 3);
		BvKoordinationTableModel lRows = (BvKoordinationTableModel) model(lWizard, BvKoordinationTableModel.class);
		JTable lTable = edt(() -> findAll(lWizard, JTable.class).stream().filter(t -> t.getModel() == lRows).findFirst().get());
		int lLast = edt(() -> lRows.getRowCount() - 1);
		Object lFrom = edt(() -> lRows.getRealValueAt(lLast, BvKoordinationTableModel.FROM_INDEX));
		edt(() -> lTable.setRowSelectionInterval(lLast, lLast));
		// an IV pension from 1.7.2018 splits the first row (1.6.2016 to 31.12.2019) in two
		ivPension(lDw, 1000);
		edt(() -> ((PeriodalTimeline) lDw.getManager().findObject("regressivpension-iv")).getPeriod(0).setFromDate(new GregorianCalendar(2018, Calendar.JULY, 1)));
		// the IV column's button reads the IV pension anew
		BvInsuranceHeaderPanel lIv = edt(() -> findAll(lWizard, BvInsuranceHeaderPanel.class).stream().min(java.util.Comparator.comparingInt(java.awt.Component::getX)).get());
		edt(() -> click(lIv, "Entfernen"));
		edt(() -> click(lIv, "Übernehmen"));
		settle();
		// one row more, and the period the user selected is still the selected one
		assertEquals(lLast + 2, edt(() -> lRows.getRowCount()));
		assertEquals(lFrom, edt(() -> lRows.getRealValueAt(lTable.getSelectedRow(), BvKoordinationTableModel.FROM_INDEX)));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	@Test
	void regulationScalesAndCoordinationModes() throws Exception {
		DocumentWindow lDw = invalidityCase();
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 1, "30");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 6, "24000");
		TableModel lPeriods = model(lWizard, BvRentenPeriodsTableModel.class);
		// a degree of 30 gives no pension on the BVG scale, 30 % of 24000 on the linear one from 25 %,
		// and a quarter pension on the staggered one from 25 %
		assertEquals(0, edt(() -> lPeriods.getValueAt(0, 7)));
		edt(() -> click(lWizard, "Nach IV-Grad"));
		assertEquals(600, edt(() -> lPeriods.getValueAt(0, 7)));
		edt(() -> click(lWizard, "Gestaffelt"));
		assertEquals(500, edt(() -> lPeriods.getValueAt(0, 7)));
		next(lWizard, 3);
		BvKoordinationTableModel lRows = (BvKoordinationTableModel) model(lWizard, BvKoordinationTableModel.class);
		// 90 % of 80000 less the 56000 still earned; then 90 % of the 24000 lost; then no limit
		assertEquals(16000, edt(() -> lRows.getRealValueAt(0, 6)));
		assertEquals(6000, edt(() -> lRows.getRealValueAt(0, 11)));
		assertEquals("bv.ungekuerzteRenteNachReglement", edt(() -> lRows.getRealValueAt(0, 12)));
		edt(() -> click(lWizard, "90 % des entgangenen Verdienstes"));
		settle();
		assertEquals(21600, edt(() -> lRows.getRealValueAt(0, 6)));
		edt(() -> click(lWizard, "Keine Koordination"));
		settle();
		assertEquals(Integer.MAX_VALUE, edt(() -> lRows.getRealValueAt(0, 6)));
		assertEquals(List.of(), takeAlerts());
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	private static java.util.Date date(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getTime();
	}

	@Test
	void pensionPartFollowsTheDegreeUnderTheRulesOfItsTime() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		// built without a window, as the case's task checks build it
		BvInputRechnerDialog lWizard = edt(() -> new BvInputRechnerDialog(null, lDw.getManager(), true, null));
		java.util.function.BiFunction<java.util.Date, Integer, Double> lPart2016 = (period, degree) -> lWizard.getRentePart(date(2016, 6), degree, period, false);
		// since 2005: quarter, half, three quarters and full pension from 40, 50, 60 and 70
		assertEquals(List.of(0.0, 0.25, 0.5, 0.75, 1.0),
				edt(() -> List.of(39, 40, 50, 60, 70).stream().map(d -> lPart2016.apply(date(2016, 6), d)).toList()));
		// before 2005: no three-quarter pension, a full one from two thirds
		assertEquals(List.of(0.5, 1.0), edt(() -> List.of(66, 67).stream().map(d -> lWizard.getRentePart(date(2003, 1), d, date(2003, 1), false)).toList()));
		// begun in 2005 or 2006, the old scale holds until 2007
		assertEquals(0.5, edt(() -> lWizard.getRentePart(date(2006, 1), 65, date(2006, 1), false)));
		assertEquals(0.75, edt(() -> lWizard.getRentePart(date(2006, 1), 65, date(2007, 1), false)));
		// stepless since 2022: 25 % at 40 plus 2.5 % a degree, the degree itself from 50, full from 70
		assertEquals(List.of(0.0, 0.375, 0.55, 0.69, 1.0),
				edt(() -> List.of(39, 45, 55, 69, 70).stream().map(d -> lWizard.getRentePart(date(2022, 1), d, date(2022, 1), true)).toList()));
		// from the AHV age on (1.2.2035) the whole pension, whatever the degree
		assertEquals(1.0, edt(() -> lPart2016.apply(date(2035, 2), 30)));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	@Test
	void changeOfTheCutPensionBelowTheMaterialityLimitIsNotPassedOn() throws Exception {
		DocumentWindow lDw = invalidityCase(84000);
		BvInputRechnerDialog lWizard = open(lDw, "Invalidenrente", BvInputRechnerDialog.class);
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 1, "50");
		typeCell(lWizard, BvRentenPeriodsTableModel.class, 0, 4, "72000");
		next(lWizard, 3);
		BvKoordinationTableModel lRows = (BvKoordinationTableModel) model(lWizard, BvKoordinationTableModel.class);
		// from 2024 the limit rises by 5 % to 33600, less than the 10 % that count: 32000 stays
		assertEquals(33600, edt(() -> lRows.getRealValueAt(3, 6)));
		assertEquals(32000, edt(() -> lRows.getRealValueAt(3, 11)));
		FloatField lLimit = edt(() -> findAll(find(lWizard, BvKoordinationParametersPanel.class), FloatField.class).stream()
				.filter(f -> "10.00".equals(f.getText())).findFirst().get());
		edt(() -> enter(lLimit, "0"));
		settle();
		assertEquals(33600, edt(() -> lRows.getRealValueAt(3, 11)));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}
}

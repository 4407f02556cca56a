/*
 * Drives the UVG invalidity pension wizard through its pages, and provides the window helpers the
 * helplessness test reuses. Each helper runs its Swing work through edt. Clicks that may open a
 * dialog are posted with invokeLater, after a handler for that dialog has been registered with
 * onDialog. The helper then polls until the window shows or a time limit ends. The tests fill the
 * periods table, read the computed columns and tables, save or take over, and then check the
 * case's objects, a reopened wizard and a case read back from its saved file.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The UVG invalidity pension wizard, opened from the UVG insurance mask of an invalidity
 * case: 80 % of the insured earnings times the degree of invalidity, completing the IV/AHV pensions
 * up to 90 % of the earnings and reduced from the AHV age after a late accident; saved in the case,
 * shown again by a new wizard and taken over into the mask as its periods.
 */
class UvgivInputRechnerTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/** An invalidity case of a man born and injured on the dates given, billing day 1.1.2024. */
	static DocumentWindow invalidityCase(String birthdate, String accident) throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = mask(lDw, "input.basic.persons");
		edt(() -> {
			type(lPersons, "harmed_birthdate", birthdate);
			type(lPersons, "accidentdate", accident);
		});
		// The changed dates must pass the case's basic data check, otherwise the test stops here.
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		settle();
		return lDw;
	}

	/** Opens the wizard of the benefit with the button of the UVG insurance mask. */
	static <T extends Window> T open(DocumentWindow dw, String benefit, Class<T> wizard) throws Exception {
		// Shows the UVG insurance mask, then clicks the benefit's page, whose own calculator
		// button is searched below.
		mask(dw, "input.insurances.uvg");
		edt(() -> click(dw, benefit));
		settle();
		AtomicReference<Window> lShown = new AtomicReference<>();
		// The handler is registered before the click, so the wizard is caught as soon as it shows.
		onDialog(wizard, lShown::set);
		// Every benefit page carries a button of this name, so only the one on the page now
		// showing counts.
		AbstractButton lButton = edt(() -> findAll(dw, AbstractButton.class).stream()
				.filter(b -> "inputRechnerButton".equals(b.getName()) && b.isShowing()).findFirst().orElse(null));
		assertNotNull(lButton, "wizard button");
		// The click is posted rather than run in edt, so a dialog it opens cannot block the test
		// thread.
		SwingUtilities.invokeLater(lButton::doClick);
		// Polls up to 100 times 100 ms, ten seconds, until the handler has recorded the wizard.
		for (int i = 0; i < 100 && lShown.get() == null; i++) {
			Thread.sleep(100);
		}
		settle();
		// The message is built only on failure and adds the pending alerts, which tell why the
		// program refused to open the wizard.
		assertNotNull(lShown.get(), () -> "wizard shown; alerts: " + takeAlerts());
		return wizard.cast(lShown.get());
	}

	static JTable table(Window wizard, Class<? extends TableModel> model) throws Exception {
		// Finds the first table whose model has the given class; orElseThrow fails the test when
		// the wizard has none.
		return edt(() -> findAll(wizard, JTable.class).stream().filter(t -> model.isInstance(t.getModel())).findFirst().orElseThrow());
	}

	/** Types into the cell through the editor of its column and commits it. */
	static void typeCell(JTable table, int row, int column, String text) throws Exception {
		edt(() -> {
			table.editCellAt(row, column);
			// Date and number editors may wrap their text field in a panel, so when the editor is
			// not a text component the field is searched inside it.
			JTextComponent lField = table.getEditorComponent() instanceof JTextComponent lText ? lText
					: find(table.getEditorComponent(), JTextComponent.class);
			lField.setText(text);
			// Stopping the edit commits the text to the model; the dependent columns the tests
			// read are only there after this.
			table.getCellEditor().stopCellEditing();
		});
		settle();
	}

	/** Clicks the button of the wizard (the last of that text) and answers its warning with OK. */
	static void confirm(Window wizard, String button) throws Exception {
		// Any window holding a JOptionPane is answered with OK. The handler is set first because
		// the click may show such a warning.
		onDialog(w -> find(w, JOptionPane.class) != null, w -> click(w, "OK"));
		AbstractButton lButton = edt(() -> findAll(wizard, AbstractButton.class).stream()
				.filter(b -> button.equals(b.getText())).reduce((a, b) -> b).orElseThrow());
		SwingUtilities.invokeLater(lButton::doClick);
		// Waits at most 50 times 100 ms for the registered dialog handlers to finish.
		for (int i = 0; i < 50 && !handlersDone(); i++) {
			Thread.sleep(100);
		}
		settle();
	}

	/** The periods of the insurance's pension as "from:monthly amount" each. */
	static String periods(ObjectSpaceManager manager, String pension) throws Exception {
		// Only year and month are kept, so a period from 1 June 2016 reads 2016-06.
		SimpleDateFormat lFormat = new SimpleDateFormat("yyyy-MM");
		return edt(() -> {
			// The pension is looked up on the insurance "regressuvg" for "harmed", where the
			// takeover puts its periods.
			PeriodalTimeline lTimeline = manager.findInsurancePension("regressuvg", pension, "harmed");
			StringBuilder lText = new StringBuilder();
			for (TimelinePeriod lPeriod : lTimeline.getPeriods()) {
				lText.append(lFormat.format(lPeriod.getFromDate().getTime())).append(':').append(lPeriod.getAttribute("startvalue")).append(' ');
			}
			// The trim drops the trailing space; a timeline without periods gives an empty string.
			return lText.toString().trim();
		});
	}

	static Object cell(TableModel model, int row, int column) throws Exception {
		return edt(() -> model.getValueAt(row, column));
	}

	/** Opens the dialog of the cell's button, which the program shows modal. */
	static <T extends Window> T openCell(JTable table, int row, int column, Class<T> dialog) throws Exception {
		AtomicReference<Window> lShown = new AtomicReference<>();
		onDialog(dialog, lShown::set);
		edt(() -> table.editCellAt(row, column));
		// Editing a button column makes its editor the button itself; clicking that opens the
		// modal dialog.
		AbstractButton lButton = edt(() -> (AbstractButton) table.getEditorComponent());
		SwingUtilities.invokeLater(lButton::doClick);
		// Waits up to five seconds for the dialog to be recorded.
		for (int i = 0; i < 50 && lShown.get() == null; i++) {
			Thread.sleep(100);
		}
		settle();
		assertNotNull(lShown.get(), dialog.getSimpleName() + " shown");
		return dialog.cast(lShown.get());
	}

	/** Enters the monthly base wage times 12 in the income of the year shown. */
	static void enterYearlyWage(Window dialog, String monthly) throws Exception {
		edt(() -> {
			// Each year has its own panel and only the one showing is filled: the first field
			// takes the monthly wage, the second the factor 12. Weiter then moves to the next
			// year.
			MultiplyFourPanel lWage = findAll(dialog, MultiplyFourPanel.class).stream().filter(p -> p.isShowing()).findFirst().orElseThrow();
			enter(findAll(lWage, FloatField.class).get(0), monthly);
			enter(findAll(lWage, FloatField.class).get(1), "12");
			click(dialog, "Weiter >");
		});
		settle();
	}

	@Test
	void pensionIsComputedSavedReopenedAndTakenOver() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgivInputRechner lWizard = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		JTable lPeriods = table(lWizard, UvgivPeriodsTableModel.class);
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.FROM_INDEX, "01.06.2016");
		// the degree from the incomes with and without the accident
		UvgivEinkommensvergleich lComparison = openCell(lPeriods, 0, UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX,
				UvgivEinkommensvergleich.class);
		edt(() -> {
			enter(findAll(lComparison, FloatField.class).get(0), "80000");
			// 80000 without and 40000 with the accident give (80000 - 40000) / 80000 = 50 %.
			enter(findAll(lComparison, FloatField.class).get(1), "40000");
			click(lComparison, "OK");
		});
		settle();
		// the insured earnings of the year before the accident, 1.6.2014 to 31.5.2015, over two
		// calendar years
		UvgivBestimmenDialog lEarnings = openCell(lPeriods, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_BESTIMMEN_INDEX,
				UvgivBestimmenDialog.class);
		// One page per calendar year, 2014 and then 2015. The same 5000 times 12 in both leaves
		// 60000 for the year before the accident.
		enterYearlyWage(lEarnings, "5000");
		enterYearlyWage(lEarnings, "5000");
		edt(() -> click(lEarnings, "Übernehmen"));
		settle();
		assertEquals(60000, cell(lPeriods.getModel(), 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX));
		assertEquals(50F, cell(lPeriods.getModel(), 0, UvgivPeriodsTableModel.IV_GRAD_INDEX));
		// 80 % of 60000 at 50 %
		assertEquals(24000F, cell(lPeriods.getModel(), 0, UvgivPeriodsTableModel.YEARLY_RENTE_INDEX));
		// 24000 / 12 = 2000 a month.
		assertEquals(2000F, cell(lPeriods.getModel(), 0, UvgivPeriodsTableModel.MONTHLY_RENTE_INDEX));
		confirm(lWizard, "Speichern");
		ObjectSpaceManager lManager = lDw.getManager();
		// Speichern stores the wizard's data among the case's objects, here the insured earnings.
		assertEquals(60000, edt(() -> lManager.findObject(LeoIdConstants.UVGIV_RENTENVERDIENST).getValue()));
		edt(() -> click(lWizard, "Abbrechen"));

		UvgivInputRechner lAgain = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		TableModel lRestored = table(lAgain, UvgivPeriodsTableModel.class).getModel();
		assertEquals(60000, cell(lRestored, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX));
		assertEquals(50F, cell(lRestored, 0, UvgivPeriodsTableModel.IV_GRAD_INDEX));
		// The degree column keeps the two incomes it was derived from, so the comparison can be
		// shown again.
		assertEquals(java.util.List.of(80000F, 40000F), cell(lRestored, 0, UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX));
		assertEquals(new GregorianCalendar(2016, 5, 1).getTime(), cell(lRestored, 0, UvgivPeriodsTableModel.FROM_INDEX));
		// Two pages forward reach the overview, whose checkbox switches on the user's own amounts.
		edt(() -> click(lAgain, "Weiter >"));
		edt(() -> click(lAgain, "Weiter >"));
		// the user's own monthly amount in the overview replaces the computed one
		edt(() -> click(lAgain, LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox")));
		typeCell(table(lAgain, OverviewTableModel.class), 0, OverviewTableModel.MONTHLY_RENTE_INDEX, "2100");
		confirm(lAgain, "Übernehmen");
		assertFalse(edt(() -> lAgain.isShowing()));
		// raised by the cost-of-living supplements of 2019, 2023 and 2025, split at the billing
		// day and the AHV age, and paid for life
		assertEquals("2016-06:2100.0 2019-01:2020.0 2023-01:2082.0 2024-01:2082.0 2025-01:2150.0 2035-02:2150.0",
				periods(lManager, "pension-iv"));
		assertTrue(edt(() -> lManager.findObject(LeoIdConstants.UVGIV_EXPORTED) != null));
		AbstractButton lButton = edt(() -> findAll(lDw, AbstractButton.class).stream()
				.filter(b -> "inputRechnerButton".equals(b.getName()) && b.isShowing()).findFirst().orElseThrow());
		assertEquals(Images.VI_ICON, edt(() -> lButton.getIcon()), "the mask shows the pension as the wizard's, up to date");
		UvgivInputRechner lThird = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		// The overview's RentenPair keeps the user's 2100 beside the computed value.
		assertEquals(2100F, ((RentenPair) cell(table(lThird, OverviewTableModel.class).getModel(), 0, OverviewTableModel.MONTHLY_RENTE_INDEX)).getUserValue());
		edt(() -> click(lThird, "Abbrechen"));

		// the saved case file gives the wizard the same basic data
		command(lDw, "SAVE");
		// The saved file is read into a second case. A wizard built on it, without owner or mask,
		// compares that case's basic data with the data it saved.
		LeonardoCase lRead = new LeonardoCase(application(), lDw.getDocument().getPathLEON());
		edt(() -> lRead.open(null, false));
		assertTrue(edt(() -> new UvgivInputRechner(null, lRead.getMainScenario(), false, null).sameBasicData()));
		// The periods table read from the file equals the one in the open case.
		assertEquals(edt(() -> lManager.findObject(LeoIdConstants.UVGIV_PERIODS_TABLE_MODEL).getValue()),
				edt(() -> lRead.getMainScenario().findObject(LeoIdConstants.UVGIV_PERIODS_TABLE_MODEL).getValue()));
		assertEquals(java.util.List.of(), takeAlerts());
		discard(lDw);
	}

	/** The yearly UVG pension paid in each period of the complementary table. */
	static String paid(Window wizard) throws Exception {
		TableModel lComplementary = table(wizard, ComplementaryRenteTableModel.class).getModel();
		StringBuilder lPaid = new StringBuilder();
		for (int i = 0; i < lComplementary.getRowCount(); i++) {
			// One yearly UVG amount per row of the complementary table, each followed by a space.
			lPaid.append(cell(lComplementary, i, ComplementaryRenteTableModel.ACTUAL_UV_RENTE_INDEX)).append(' ');
		}
		return lPaid.toString();
	}

	@Test
	void ivPensionsCapTheUvgPensionAtNinetyPercentAndSmallDegreesGiveNone() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpaceManager lManager = lDw.getManager();
		// IV pensions of 1000, then 3000 and then 5000 a month
		edt(() -> {
			PeriodalTimeline lIv = lManager.findOrAddInsurancePension("regressiv", "pension-iv", "harmed");
			// Each row is year, zero-based month and monthly IV amount. The last row only closes
			// the one before it, so three periods are made: from June 2016, January 2020 and
			// January 2022 up to February 2035.
			int[][] lRows = { { 2016, 5, 1000 }, { 2020, 0, 3000 }, { 2022, 0, 5000 }, { 2035, 1, 0 } };
			for (int i = 0; i < lRows.length - 1; i++) {
				TimelinePeriod lPeriod = lIv.createPeriod(0);
				lPeriod.setValueGranularity(2);
				lPeriod.setPeriodGranularity(2);
				lPeriod.setFromDate(new GregorianCalendar(lRows[i][0], lRows[i][1], 1));
				// Each period ends where the next row begins.
				lPeriod.setUserToDate(new GregorianCalendar(lRows[i + 1][0], lRows[i + 1][1], 1));
				lPeriod.setAttribute("startvalue", Float.valueOf(lRows[i][2]));
				lIv.addPeriod(lPeriod);
			}
		});
		UvgivInputRechner lWizard = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		JTable lPeriods = table(lWizard, UvgivPeriodsTableModel.class);
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.FROM_INDEX, "01.06.2016");
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.IV_GRAD_INDEX, "50");
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX, "60000");
		typeCell(lPeriods, 1, UvgivPeriodsTableModel.FROM_INDEX, "01.01.2024");
		// A second row from 2024 at 9 %.
		typeCell(lPeriods, 1, UvgivPeriodsTableModel.IV_GRAD_INDEX, "9");
		assertEquals(0F, cell(lPeriods.getModel(), 1, UvgivPeriodsTableModel.YEARLY_RENTE_INDEX), "below 10 % no pension");

		// 12000 + 24000 stay below 54000; 36000 + 24000 pass it, leaving 18000; 60000 leave nothing
		assertEquals("24000.0 18000.0 0.0 0.0 0.0 ", paid(lWizard));
		confirm(lWizard, "Speichern");
		edt(() -> lWizard.dispose());
		// reopened with the saved IV pensions, which the IV insurance still holds
		UvgivInputRechner lAgain = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		assertEquals("24000.0 18000.0 0.0 0.0 0.0 ", paid(lAgain));
		assertEquals(java.util.List.of(), takeAlerts());
		edt(() -> lAgain.dispose());
		// an IV pension changed since: the wizard keeps the saved ones, warns and leaves a task
		edt(() -> lManager.findInsurancePension("regressiv", "pension-iv", "harmed").getPeriod(0).setAttribute("startvalue", 1100F));
		UvgivInputRechner lChanged = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		assertEquals("24000.0 18000.0 0.0 0.0 0.0 ", paid(lChanged));
		assertTrue(takeAlerts().toString().contains("IV-Daten nicht aktualisiert"));
		assertNotNull(edt(() -> lManager.findObject("aufgabeIvNotAktualisiert")));
		edt(() -> lChanged.dispose());
		discard(lDw);
	}

	@Test
	void earningsAboveTheMaximumAreCappedAndAMissingDegreeKeepsTheFirstPage() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgivInputRechner lWizard = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		JTable lPeriods = table(lWizard, UvgivPeriodsTableModel.class);
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.FROM_INDEX, "01.06.2016");
		// 200000 lies above the 2015 maximum.
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX, "200000");
		// the highest insured earnings of the accident year 2015
		assertEquals(126000, cell(lPeriods.getModel(), 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX));
		// The alert names the maximum with Swiss digit grouping.
		assertTrue(takeAlerts().toString().contains("126'000"));
		edt(() -> click(lWizard, "Weiter >"));
		settle();
		assertTrue(takeAlerts().toString().contains("Fehlende Pflichtangaben"));
		// The title ends with page and page count; staying on page 1 of 3 shows the missing degree
		// blocked the page change.
		assertTrue(lWizard.getTitle().endsWith("1|3"));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	@Test
	void aPensionBeginningMoreThanFiveYearsAfterTheAccidentTakesTheEarningsRaisedByTheNominalWages() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgivInputRechner lWizard = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		JTable lPeriods = table(lWizard, UvgivPeriodsTableModel.class);
		// 2021 begins more than five years after the accident in 2015.
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.FROM_INDEX, "01.01.2021");
		UvgivBestimmenDialog lEarnings = openCell(lPeriods, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_BESTIMMEN_INDEX,
				UvgivBestimmenDialog.class);
		enterYearlyWage(lEarnings, "5000");
		enterYearlyWage(lEarnings, "5000");
		edt(() -> click(lEarnings, "Übernehmen"));
		settle();
		// the men's nominal wage index of 2021 over that of the accident year: 256.7 / 248.9
		assertEquals(61880, cell(lPeriods.getModel(), 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX));
		edt(() -> lWizard.dispose());
		discard(lDw);
	}

	@Test
	void aLateAccidentReducesThePensionFromTheAhvAge() throws Exception {
		// 55 at the accident in 2017: ten full years over 45
		DocumentWindow lDw = invalidityCase("01.01.1962", "01.06.2017");
		UvgivInputRechner lWizard = open(lDw, "Invalidenrente", UvgivInputRechner.class);
		JTable lPeriods = table(lWizard, UvgivPeriodsTableModel.class);
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.FROM_INDEX, "01.06.2018");
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.IV_GRAD_INDEX, "50");
		typeCell(lPeriods, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX, "60000");
		// The birth and accident dates make the wizard apply the reduction of accidents after the
		// age of 45.
		assertTrue(lWizard.isUvg2017Reduction());
		TableModel lOverview = table(lWizard, OverviewTableModel.class).getModel();
		Date lAhv = lWizard.getAhvDate();
		assertEquals(6, lOverview.getRowCount(), "split by the supplements, the billing day and the AHV age");
		for (int i = 0; i < lOverview.getRowCount(); i++) {
			Date lFrom = (Date) cell(lOverview, i, OverviewTableModel.FROM_INDEX);
			// The system value is the computed basic pension, without any amount of the user.
			float lBasic = ((RentenPair) cell(lOverview, i, OverviewTableModel.BASIC_RENTE_INDEX)).getSystemValue();
			// 2 points a year at 50 %: 20 % less from the AHV age on
			assertEquals(lFrom.before(lAhv) ? 2000F : 1600F, lBasic, 0.01F, "basic pension from " + lFrom);
		}
		edt(() -> lWizard.dispose());
		discard(lDw);
		// 1 point a year below 40 %, at most 40 %, and only a share for accidents before 2017
		assertEquals(10F, UvgivInputRechner.getUvg2017ReductionInPercent(30F, 10, 1F));
		// A degree of 50 % gives 2 points a year: 25 years make 50, capped at 40.
		assertEquals(40F, UvgivInputRechner.getUvg2017ReductionInPercent(50F, 25, 1F));
		// 10 years at 2 points make 20, of which the share 0.4 leaves 8.
		assertEquals(8F, UvgivInputRechner.getUvg2017ReductionInPercent(50F, 10, 0.4F), 0.001F);
	}
}

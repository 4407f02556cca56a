package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.awt.Window;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The IV pension wizard as the insurance mask of an invalidity case opens it: pensions
 * from the decisive income by the degree of invalidity, the child's pension, the indexation,
 * written into the insurance mask, saved in the case and shown again by a new wizard.
 */
class IvInputRechnerDialogTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/** Opens the wizard of the shown pension by the mask's button, as the user does. */
	static <T extends Window> T openWizard(ObjectSpacePanel mask, Class<T> type) throws Exception {
		onDialog(type, w -> { });
		SwingUtilities.invokeLater(() -> click(mask, "Rechner"));
		for (int i = 0; i < 100 && shown(type) == null; i++) {
			Thread.sleep(100);
		}
		settle();
		T lWizard = shown(type);
		assertNotNull(lWizard, () -> "wizard shown; " + takeAlerts());
		return lWizard;
	}

	/**
	 * Types into the cell's editor, picks the item of its combo box or ticks its check box, and
	 * ends the edit.
	 */
	static void edit(JTable table, int row, int column, String text) throws Exception {
		edt(() -> {
			assertTrue(table.editCellAt(row, column), "cell " + row + "/" + column);
			Component lEditor = table.getEditorComponent();
			if (lEditor instanceof JComboBox<?> lCombo) {
				lCombo.setSelectedItem(text);
			} else if (lEditor instanceof JCheckBox lBox) {
				lBox.doClick();
			} else {
				(lEditor instanceof JTextField lField ? lField : find(lEditor, JTextField.class)).setText(text);
			}
			if (table.getCellEditor() != null) {
				table.getCellEditor().stopCellEditing();
			}
		});
		settle();
	}

	static JTable table(Window wizard, TableModel model) throws Exception {
		return edt(() -> findAll(wizard, JTable.class).stream().filter(t -> t.getModel() == model).findFirst().orElseThrow());
	}

	/** Confirms the overwrite question and takes the periods over into the mask. */
	static void takeOver(Window wizard) throws Exception {
		onDialog(w -> find(w, JOptionPane.class) != null, w -> find(w, javax.swing.JButton.class).doClick());
		edt(() -> click(wizard, LeonardoMessages.getString("inputRechner.okButtonText")));
		settle();
		assertTrue(handlersDone() && !edt(wizard::isShowing), () -> "taken over; " + takeAlerts());
	}

	/** The value in the column of the overview row from the date (in its first or second column). */
	static Object value(TableModel model, Date from, int column) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (from.equals(model.getValueAt(i, 0)) || from.equals(model.getValueAt(i, 1))) {
				Object lValue = model.getValueAt(i, column);
				return lValue instanceof RentenPair lPair ? lPair.getUserValue() : lValue;
			}
		}
		throw new AssertionError("no row from " + from);
	}

	static TimelinePeriod period(DocumentWindow dw, String timeline, Date from) throws Exception {
		PeriodalTimeline lTimeline = (PeriodalTimeline) edt(() -> dw.getManager().findObject(timeline));
		for (TimelinePeriod lPeriod : lTimeline.getPeriods()) {
			if (from.equals(lPeriod.getFromDate().getTime())) {
				return lPeriod;
			}
		}
		throw new AssertionError("no period of " + timeline + " from " + from);
	}

	static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	@Test
	void pensionsFromTheDecisiveIncomeLandInTheMaskAndAreShownAgain() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			JTable lChildren = findAll(lPersons, JTable.class).get(1);
			lChildren.setValueAt("Lea Muster", 0, 0);
			lChildren.setValueAt(date(2010, 5, 5), 0, 1);
		});
		settle();
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Invalidenrente"));
		settle();
		IvInputRechnerDialog lWizard = openWizard(lMask, IvInputRechnerDialog.class);
		edt(() -> click(lWizard, "Nach massgebendem Einkommen"));
		settle();
		JTable lPeriods = table(lWizard, lWizard.getRentenPeriodsTableModel());
		// from 1.6.2016, a year after the accident: full pension on 60000 of 2016
		edit(lPeriods, 0, 1, "100");
		edit(lPeriods, 0, 4, "60000");
		edit(lPeriods, 0, 5, "2016");
		// from 2020 a half pension for a degree of 50
		edit(lPeriods, 1, 0, "01.01.2020");
		edit(lPeriods, 1, 1, "50");
		edit(lPeriods, 1, 4, "60000");
		edit(lPeriods, 1, 5, "2016");
		// two percent every second year from 2027 on
		edt(() -> enter(find(lWizard, ifactory.leonardo.gui.FloatField.class), "2"));
		edt(() -> click(lWizard, "Dynamisierung "));
		settle();

		TableModel lOverview = lWizard.getOverviewModel();
		// 60000 falls on the step 60630 of the 2016 scale (minimum pension 1175):
		// 1.04 * 1175 + 8 / 600 * 60630 = 2030.4, rounded up; the child's pension is 40 % of it
		assertEquals(2031f, value(lOverview, date(2016, 6, 1), 4));
		assertEquals(812f, value(lOverview, date(2016, 6, 1), 5));
		// the full pension of 2019 (2048 on the scale of 1185) halved
		assertEquals(2048f, value(lOverview, date(2019, 1, 1), 4));
		assertEquals(1024f, value(lOverview, date(2020, 1, 1), 4));
		// 1089 of 2025 raised by 2 % in 2027; the child's pension ends with May 2030
		assertEquals(1111f, value(lOverview, date(2027, 1, 1), 4));
		assertNull(value(lOverview, date(2030, 6, 1), 5));

		edt(() -> click(lWizard, "Weiter >"));
		takeOver(lWizard);
		TimelinePeriod lFirst = period(lDw, "regressivpension-iv", date(2016, 6, 1));
		assertEquals(2031f, lFirst.getAttribute("startvalue"));
		assertEquals(100.0, ((Number) lFirst.getAttribute("RENTETEIL%")).doubleValue());
		TimelinePeriod lHalf = period(lDw, "regressivpension-iv", date(2020, 1, 1));
		assertEquals(1024f, lHalf.getAttribute("startvalue"));
		assertEquals(50.0, ((Number) lHalf.getAttribute("RENTETEIL%")).doubleValue());
		assertEquals(812f, period(lDw, "regressivpension-child-child1", date(2016, 6, 1)).getAttribute("startvalue"));
		// the old-age pension from the AHV date 1.2.2035
		assertEquals(value(lOverview, date(2035, 2, 1), 4), period(lDw, "regressivpension-age", date(2035, 2, 1)).getAttribute("startvalue"));
		assertNotNull(edt(() -> lDw.getManager().findObject(LeoIdConstants.IV_INPUT_RECHNER_PERIODS_TABLE_MODEL)));

		IvInputRechnerDialog lAgain = openWizard(lMask, IvInputRechnerDialog.class);
		assertNotSame(lWizard, lAgain);
		assertEquals(1, lAgain.getWizardMode());
		assertEquals(50, lAgain.getRentenPeriodsTableModel().getRealValueAt(1, RentenPeriodsTableModel.IV_GRAD_INDEX));
		assertEquals(1111f, value(lAgain.getOverviewModel(), date(2027, 1, 1), 4));
		edt(lAgain::dispose);
		assertTrue(takeAlerts().isEmpty());
		discard(lDw);
	}

	@Test
	void amountAboveTheMaximumPensionOrARowWithoutDegreeIsRefused() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Invalidenrente"));
		settle();
		IvInputRechnerDialog lWizard = openWizard(lMask, IvInputRechnerDialog.class);
		RentenPeriodsTableModel lModel = lWizard.getRentenPeriodsTableModel();
		JTable lPeriods = table(lWizard, lModel);
		int lBetrag = lModel.mapRealColumnIndexToTableColumnIndex(RentenPeriodsTableModel.BETRAG_INDEX);
		// a degree of 60 from 1.6.2016: three quarters of at most 2350 a month
		edit(lPeriods, 0, 1, "60");
		answerAlert("common.no");
		edit(lPeriods, 0, lBetrag, "1800");
		assertTrue(handlersDone(), "asked whether to keep the amount");
		assertNull(lModel.getRealValueAt(0, RentenPeriodsTableModel.BETRAG_INDEX));
		edit(lPeriods, 0, lBetrag, "1500");
		// the full pension of 2000 follows the scale: three quarters of 2000 * 1185 / 1175 in 2019,
		// the whole of 2000 * 1260 / 1175 from the AHV date
		TableModel lOverview = lWizard.getOverviewModel();
		assertEquals(1500f, value(lOverview, date(2016, 6, 1), 4));
		assertEquals(1513f, value(lOverview, date(2019, 1, 1), 4));
		assertEquals(2145f, value(lOverview, date(2035, 2, 1), 4));

		// a further period without its degree keeps the wizard on the first page
		edit(lPeriods, 1, 0, "01.01.2020");
		// and has no pension part yet
		assertNull(lModel.getRenteTeil(date(2020, 1, 1)));
		edt(() -> click(lWizard, "Weiter >"));
		settle();
		java.util.List<String> lAlerts = takeAlerts();
		assertEquals(1, lAlerts.size(), lAlerts::toString);
		assertTrue(lAlerts.getFirst().contains("IV-Grad"), lAlerts::toString);
		assertTrue(edt(() -> findAll(lWizard, javax.swing.JButton.class).stream()
				.filter(b -> "Weiter >".equals(b.getText())).findFirst().orElseThrow().isEnabled()));
		edt(lWizard::dispose);
		discard(lDw);
	}

	@Test
	void recalculatingTheDegreesKeepsTheAmountEnteredInTheSimpleMode() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Invalidenrente"));
		settle();
		IvInputRechnerDialog lWizard = openWizard(lMask, IvInputRechnerDialog.class);
		RentenPeriodsTableModel lModel = lWizard.getRentenPeriodsTableModel();
		JTable lPeriods = table(lWizard, lModel);
		edit(lPeriods, 0, 1, "60");
		edit(lPeriods, 0, lModel.mapRealColumnIndexToTableColumnIndex(RentenPeriodsTableModel.BETRAG_INDEX), "1500");
		edt(lModel::updateData);
		settle();
		assertEquals(1500, lModel.getRealValueAt(0, RentenPeriodsTableModel.BETRAG_INDEX));
		assertEquals(1500f, value(lWizard.getOverviewModel(), date(2016, 6, 1), 4));
		edt(lWizard::dispose);
		discard(lDw);
	}

	@Test
	void stufenlosTickedInTheSimpleModeCarriesOnToTheFollowingRows() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Invalidenrente"));
		settle();
		IvInputRechnerDialog lWizard = openWizard(lMask, IvInputRechnerDialog.class);
		RentenPeriodsTableModel lModel = lWizard.getRentenPeriodsTableModel();
		JTable lPeriods = table(lWizard, lModel);
		edit(lPeriods, 0, 1, "60");
		edit(lPeriods, 1, 0, "01.01.2020");
		edit(lPeriods, 1, 1, "60");
		// a degree of 60 gives three quarters stepped and 60 % stepless
		assertEquals(75.0, lModel.getRealValueAt(1, RentenPeriodsTableModel.RENTETEIL_INDEX));
		edit(lPeriods, 0, lModel.mapRealColumnIndexToTableColumnIndex(RentenPeriodsTableModel.STUFENLOS_INDEX), null);
		assertEquals(true, lModel.getRealValueAt(1, RentenPeriodsTableModel.STUFENLOS_INDEX));
		assertEquals(60.0, lModel.getRealValueAt(1, RentenPeriodsTableModel.RENTETEIL_INDEX));
		edt(lWizard::dispose);
		discard(lDw);
	}

	@Test
	void womanOfTheTransitionCohortsGetsTheSupplementAlsoWhenTheWizardIsReopened() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			type(lPersons, "harmed_birthdate", "10.03.1963");
			((JComboBox<?>) find(lPersons, "harmed_sex")).setSelectedIndex(1);
		});
		settle();
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lMask, "Invalidenrente"));
		settle();
		IvInputRechnerDialog lWizard = openWizard(lMask, IvInputRechnerDialog.class);
		edt(() -> click(lWizard, "Nach massgebendem Einkommen"));
		settle();
		JTable lPeriods = table(lWizard, lWizard.getRentenPeriodsTableModel());
		edit(lPeriods, 0, 1, "100");
		edit(lPeriods, 0, 4, "40000");
		edit(lPeriods, 0, 5, "2016");
		// born 1963: 75 % of 160 francs for an income up to 36 minimum pensions
		assertEquals(120f, lWizard.getFrauenZuschlagFromFrauenZuschlagTable());
		// the reference age of 64 years and 9 months is reached in December 2027
		Date lAhv = date(2028, 1, 1);
		float lTotal = (Float) value(lWizard.getEditableOverviewModel(), lAhv, 6);
		edt(() -> click(lWizard, "Weiter >"));
		takeOver(lWizard);
		assertEquals(value(lWizard.getEditableOverviewModel(), lAhv, 4), period(lDw, "regressivpension-age", lAhv).getAttribute("startvalue"));

		// once taken over, the supplement is left out of the thirteenth pension, nothing more
		IvInputRechnerDialog lAgain = openWizard(lMask, IvInputRechnerDialog.class);
		assertEquals(120f, lAgain.getFrauenZuschlagFromFrauenZuschlagTable());
		float lAgainTotal = (Float) value(lAgain.getEditableOverviewModel(), lAhv, 6);
		assertTrue(lAgainTotal < lTotal && lAgainTotal > lTotal - 1000, lAgainTotal + " of " + lTotal);
		edt(lAgain::dispose);
		discard(lDw);
	}
}

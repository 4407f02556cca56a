package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.awt.Window;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The UVG daily allowance wizard (job 73), opened from the Taggeld page of the UVG insurance mask:
 * 80 % of a 365th of the insured yearly earnings, capped by the year's maximum, less the hospital
 * deduction, by the degree of incapacity over the periods.
 */
public class TaggeldInputRechnerTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	@Test
	void dailyAllowanceIsComputedSavedReopenedAndExportedToTheInsuranceMask() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.uvg");
		TaggeldInputRechner lR = open(lMask, TaggeldInputRechner.class);
		JTable lInsured = table(lR, VersicherterPeriodsTableModel.class);
		// 30 francs an hour for 42 hours a week, and 8.33 % holiday pay on 48 weeks
		onDialog(TaggeldBestimmenDialog.class, w -> {
			List<JTable> lTables = findAll(w, JTable.class);
			lTables.get(0).setValueAt(42f, 0, BestimmenArbeitszeitTableModel.HOURS_IN_WEEK_INDEX);
			lTables.get(1).setValueAt(30f, 0, TaggeldBestimmenTableModel.PER_HOUR_INDEX);
			lTables.get(1).setValueAt(8.33f, 4, TaggeldBestimmenTableModel.IN_PERCENT_INDEX);
			click(w, "OK");
		});
		edt(() -> {
			lInsured.editCellAt(0, VersicherterPeriodsTableModel.BESTIMMEN_INDEX);
			((AbstractButton) lInsured.getEditorComponent()).doClick();
		});
		settle();
		assertEquals(30 * 42 * 52 + 2.499 * 42 * 48, (Integer) edt(() -> lInsured.getValueAt(0, 2)), 1.0, "insured earnings");
		// 70558 / 365 * 80 %, rounded up to the Rappen
		assertEquals(154.65f, (Float) edt(() -> lInsured.getValueAt(0, 4)), 0.001f);

		JTable lHospital = table(lR, SpitalabzugPeriodsTableModel.class);
		edit(lHospital, 0, 1, "10.06.2015");
		edit(lHospital, 0, 2, "19.06.2015");
		// alone, without family: 20 % of the allowance, at most 20 francs
		assertEquals(20f, (Float) edt(() -> lHospital.getValueAt(0, SpitalabzugPeriodsTableModel.ANSATZ_INDEX)), 0.001f);
		clickShown(lR, "Weiter >");

		JTable lPeriods = table(lR, OverviewTaggeldPeriodsTableModel.class);
		edit(lPeriods, 0, 0, "100");
		edit(lPeriods, 0, 2, "31.08.2015");
		int lLast = edt(() -> lPeriods.getRowCount()) - 1;
		edit(lPeriods, lLast, 0, "50");
		edit(lPeriods, lLast, 2, "31.10.2015");
		clickShown(lR, "Weiter >");
		answerAlert("common.ok");
		clickShown(lR, "Übernehmen");
		assertEquals(List.of(), takeAlerts());
		assertTrue(handlersDone());

		// the periods in the insurance mask: the hospital stay splits the full allowance
		PeriodalTimeline lTimeline = edt(() -> (PeriodalTimeline) lDw.getManager().findObject(Queries.getTaggeldName("regressuvg")));
		double[][] lExpected = { { 6, 154.65 }, { 10, 134.65 }, { 73, 154.65 }, { 61, 77.325 } };
		assertEquals(lExpected.length, edt(() -> lTimeline.getPeriodCount()));
		for (int i = 0; i < lExpected.length; i++) {
			TimelinePeriod lPeriod = lTimeline.getPeriod(i);
			assertEquals((int) lExpected[i][0], lPeriod.getAttribute("dayscount"), "days of period " + i);
			assertEquals(lExpected[i][1], ((Number) lPeriod.getAttribute("startvalue")).doubleValue(), 0.001, "rate of period " + i);
		}
		assertEquals(date(4, 6, 2015), lTimeline.getPeriod(0).getFromDate().getTime());
		assertTrue(edt(() -> texts(lMask)).contains("134.65"), "the mask shows the reduced rate");
		assertNotNull(edt(() -> lDw.getManager().findObject("taggeldExported")));

		// a new wizard on the case shows what was saved, on the last page
		TaggeldInputRechner lAgain = open(lMask, TaggeldInputRechner.class);
		assertTrue(edt(() -> lAgain.getTitle()).endsWith("3|3"), lAgain.getTitle());
		JTable lInsuredAgain = table(lAgain, VersicherterPeriodsTableModel.class);
		assertEquals(70558, edt(() -> lInsuredAgain.getValueAt(0, 2)));
		assertNotNull(edt(() -> lInsuredAgain.getValueAt(0, 3)), "the determination is kept");
		assertEquals(date(19, 6, 2015), edt(() -> table(lAgain, SpitalabzugPeriodsTableModel.class).getValueAt(0, 2)));
		assertEquals(77.325f, (Float) edt(() -> table(lAgain, OverviewTaggeldPeriodsTableModel.class).getValueAt(3, 4)), 0.001f);
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	/** Opens the wizard as the mask's calculator button does and waits until it shows. */
	public static <T extends Window> T open(Component mask, Class<T> type) throws Exception {
		onDialog(type, w -> { });
		AbstractButton lButton = (AbstractButton) find(mask, "inputRechnerButton");
		SwingUtilities.invokeLater(lButton::doClick);
		T lWizard = null;
		for (int i = 0; i < 100 && lWizard == null; i++) {
			Thread.sleep(100);
			lWizard = shown(type);
		}
		assertNotNull(lWizard, type.getSimpleName());
		settle();
		return lWizard;
	}

	public static JTable table(Component root, Class<?> modelType) throws Exception {
		return edt(() -> findAll(root, JTable.class).stream().filter(t -> modelType.isInstance(t.getModel())).findFirst().get());
	}

	/** Types into the cell's editor and confirms it, as a user does. */
	public static void edit(JTable table, int row, int column, String text) throws Exception {
		edt(() -> {
			table.editCellAt(row, column);
			Component lEditor = table.getEditorComponent();
			JTextField lField = lEditor instanceof JTextField lText ? lText : find(lEditor, JTextField.class);
			lField.setText(text);
			table.getCellEditor().stopCellEditing();
		});
		settle();
	}

	/** Clicks the shown button with the text: pages hide buttons of the same name. */
	public static void clickShown(Component root, String text) throws Exception {
		edt(() -> findAll(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText()) && b.isShowing())
				.findFirst().get().doClick());
		settle();
	}

	public static Date date(int day, int month, int year) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}
}

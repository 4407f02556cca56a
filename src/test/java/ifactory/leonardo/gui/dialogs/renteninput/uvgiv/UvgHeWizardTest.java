/*
 * Drives the UVG helplessness allowance wizard from an invalidity case and checks its monthly
 * amounts, its takeover into the mask and its reopening. Both tests open the wizard through the
 * shared helpers of the invalidity pension test. They fill the periods table row by row, with a
 * from date and a degree, and then read either the exported pension periods or the wizard's
 * overview model.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivInputRechnerTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.core.api.he.UvgHeGrad;

import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.ObjectSpaceManager;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The UVG helplessness allowance wizard, opened from the UVG insurance mask of an
 * invalidity case: per month two, four or six times the highest insured daily earnings of the
 * year, taken over into the mask with the wizard's data saved in the case, and shown again by a
 * new wizard.
 */
class UvgHeWizardTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/** Picks the degree of the row in the editor of its column. */
	static void grade(JTable table, int row, UvgHeGrad grade) throws Exception {
		// Editing column 1 makes the table create its combo editor. The degree is chosen by its
		// ordinal, so the combo's items must follow the order of the enum.
		edt(() -> {
			table.editCellAt(row, 1);
			((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(grade.ordinal());
		});
		settle();
	}

	@Test
	void allowanceIsComputedTakenOverAndReopened() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgHeWizard lWizard = open(lDw, "Hilflosenentschädigung", UvgHeWizard.class);
		JTable lPeriods = table(lWizard, UvgHePeriodsTableModel.class);
		typeCell(lPeriods, 0, 0, "01.06.2016");
		grade(lPeriods, 0, UvgHeGrad.SCHWER);
		// After Weiter the confirm helper clicks Übernehmen and answers its warning with OK.
		edt(() -> click(lWizard, "Weiter >"));
		confirm(lWizard, "Übernehmen");
		// six times 148200 / 365 a month, up to the AHV age and for life
		ObjectSpaceManager lManager = lDw.getManager();
		// 148200 / 365 = 406.03 a day; six times that is 2436.16, stored as 2436.0. The amount is
		// split at 2024-01 and 2035-02 but stays the same.
		assertEquals("2016-06:2436.0 2024-01:2436.0 2035-02:2436.0", periods(lManager, "pension-helpless"));
		assertTrue(edt(() -> lManager.findObject(LeoIdConstants.UVG_HE_EXPORTED) != null));

		UvgHeWizard lAgain = open(lDw, "Hilflosenentschädigung", UvgHeWizard.class);
		TableModel lRestored = table(lAgain, UvgHePeriodsTableModel.class).getModel();
		assertEquals(UvgHeGrad.SCHWER, cell(lRestored, 0, 1));
		// Calendar months count from zero, so 5 is June, the month typed into the first cell.
		assertEquals(new java.util.GregorianCalendar(2016, 5, 1).getTime(), cell(lRestored, 0, 0));
		edt(() -> click(lAgain, "Abbrechen"));
		assertEquals(java.util.List.of(), takeAlerts());
		discard(lDw);
	}

	@Test
	void allowanceFollowsTheDegreeAndTheHighestEarningsOfTheYear() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgHeWizard lWizard = open(lDw, "Hilflosenentschädigung", UvgHeWizard.class);
		JTable lPeriods = table(lWizard, UvgHePeriodsTableModel.class);
		typeCell(lPeriods, 0, 0, "01.06.2015");
		typeCell(lPeriods, 1, 0, "01.01.2018");
		grade(lPeriods, 1, UvgHeGrad.MITTEL);
		typeCell(lPeriods, 2, 0, "01.01.2020");
		grade(lPeriods, 2, UvgHeGrad.KEINE);
		TableModel lOverview = lWizard.getEditableOverviewModel();
		StringBuilder lText = new StringBuilder();
		for (int i = 0; i < lOverview.getRowCount(); i++) {
			Object lAmount = cell(lOverview, i, 3);
			// The amount column holds either a RentenPair, of which the computed system value
			// counts here, or a plain value.
			lText.append(lAmount instanceof ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair lPair ? lPair.getSystemValue() : lAmount).append(' ');
		}
		// light: twice 126000 / 365, from 2016 twice 148200 / 365; medium four times; none ends it
		assertEquals("690.0 812.0 1624.0 ", lText.toString());
		edt(() -> lWizard.dispose());
		discard(lDw);
	}
}

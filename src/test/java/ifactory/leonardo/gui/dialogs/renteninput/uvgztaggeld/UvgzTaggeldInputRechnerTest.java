/*
 * Drives the UVGZ supplementary daily allowance wizard on a live case window. Each test builds a
 * case, enters the insured wage into the wizard's first table and sets rates. It then lets the
 * overview table derive the periods and daily amounts and checks the figures. The first test also
 * exports to the case model and reopens the wizard to see the saved input come back, and the last
 * feeds the wizard from an export of the plain UVG wizard. The program started for the cases keeps
 * running across the tests and is stopped once, after all of them.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldInputRechnerTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.OverviewTaggeldPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.VersicherterPeriodsTableModel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The UVG supplementary daily allowance wizard, opened from the Taggeld page of the UVGZ
 * insurance mask: the insured earnings split at the UVG maximum, each part paid at its own rate for
 * the first two days and from the third day on.
 */
class UvgzTaggeldInputRechnerTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	@Test
	void supplementaryAllowanceIsComputedSavedReopenedAndExportedToTheInsuranceMask() throws Exception {
		// Each test starts from its own new invalidity case with the basic data filled in, so in
		// every test the first period below starts on 2.6.2015.
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.uvgz");
		UvgzTaggeldInputRechner lR = open(lMask, UvgzTaggeldInputRechner.class);
		JTable lInsured = table(lR, UvgzVersicherterPeriodsTableModel.class);
		// 200000 lies above the maximum, so both parts of the wage are non-zero.
		edit(lInsured, 0, UvgzVersicherterPeriodsTableModel.BETRAG_INDEX, "200000");
		// the UVG maximum of 2015 and the wage above it
		assertEquals(126000, edt(() -> lInsured.getValueAt(0, UvgzVersicherterPeriodsTableModel.UVG_LOHN_INDEX)));
		assertEquals(74000, edt(() -> lInsured.getValueAt(0, UvgzVersicherterPeriodsTableModel.UEBERSCHUSS_LOHN_INDEX)));
		// up to the maximum: 80 % on the first two days, 10 % on top of the UVG from the third;
		// above it 80 % throughout
		List<FloatField> lRates = edt(() -> findAll(lR, FloatField.class));
		// Rates are addressed by their order among the wizard's FloatFields: 0 and 1 are the part
		// up to the maximum, 3 and 4 the part above it, and index 2 is left as it is. settle lets
		// the wizard recompute before the page changes.
		edt(() -> {
			enter(lRates.get(0), "80");
			enter(lRates.get(1), "10");
			enter(lRates.get(3), "80");
			enter(lRates.get(4), "80");
		});
		settle();
		clickShown(lR, "Weiter >");

		// On the second page, column 0 takes a percentage that scales every daily amount (50
		// halves it in the last test) and column 2 the end date. From these the wizard splits the
		// span into a first-two-days row and a from-the-third-day row.
		JTable lPeriods = table(lR, UvgzOverviewTaggeldPeriodsTableModel.class);
		edit(lPeriods, 0, 0, "100");
		edit(lPeriods, 0, 2, "31.08.2015");
		// 126000 / 365 * 80 % = 276.16 and 74000 / 365 * 80 % = 162.19, rounded up to the Rappen;
		// from the third day 126000 / 365 * 10 % = 34.52
		float[][] lExpected = { { 2, 276.17f, 162.20f }, { 89, 34.53f, 162.20f } };
		// Column 3 is the day count: 2 for 2.6. and 3.6., then 89 from 4.6. to 31.8.2015 (27 + 31
		// + 31).
		for (int i = 0; i < lExpected.length; i++) {
			int lRow = i;
			assertEquals((int) lExpected[i][0], edt(() -> lPeriods.getValueAt(lRow, 3)));
			// Columns 4 and 5 hold RentenPair values for the part up to the maximum and the part
			// above it, and the user value of each is compared.
			assertEquals(lExpected[i][1], ((RentenPair) edt(() -> lPeriods.getValueAt(lRow, 4))).getUserValue(), 0.001f);
			assertEquals(lExpected[i][2], ((RentenPair) edt(() -> lPeriods.getValueAt(lRow, 5))).getUserValue(), 0.001f);
		}
		// a rate set by hand counts for every day of its period
		edit(lPeriods, 1, 6, "200");
		// Column 7 is the period total for the hand-set rate: 200 × 89 = 17800.
		assertEquals(200f * 89, (Float) edt(() -> lPeriods.getValueAt(1, 7)), 0.01f);
		// The second hand-set rate is the one that gets saved, and the alert it brings is answered
		// with OK.
		edit(lPeriods, 1, 6, "196.73");
		answerAlert("common.ok");
		clickShown(lR, "Übernehmen");
		// Taking over must leave no alert behind.
		assertEquals(List.of(), takeAlerts());

		// The export is stored as a periodal timeline under the Taggeld name for regressuvz, with
		// one period per overview row.
		PeriodalTimeline lTimeline = edt(() -> (PeriodalTimeline) lDw.getManager().findObject(Queries.getTaggeldName("regressuvz")));
		assertEquals(2, edt(() -> lTimeline.getPeriodCount()));
		assertEquals(date(2, 6, 2015), lTimeline.getPeriod(0).getFromDate().getTime());
		// The first start value is the sum of both parts, 276.17 + 162.20 = 438.37. The second
		// keeps the hand-set 196.73, which equals 34.53 + 162.20, together with its 89 days.
		assertEquals(438.37, ((Number) lTimeline.getPeriod(0).getAttribute("startvalue")).doubleValue(), 0.001);
		assertEquals(date(4, 6, 2015), lTimeline.getPeriod(1).getFromDate().getTime());
		assertEquals(196.73, ((Number) lTimeline.getPeriod(1).getAttribute("startvalue")).doubleValue(), 0.001);
		assertEquals(89, lTimeline.getPeriod(1).getAttribute("dayscount"));
		assertTrue(edt(() -> texts(lMask)).contains("196.73"), "the mask shows the rate");
		// The export also leaves a uvgzTaggeldExported object in the case.
		assertNotNull(edt(() -> lDw.getManager().findObject("uvgzTaggeldExported")));

		// Reopening from the mask restores the wage in column 2, the third-day rate shown with two
		// decimals, the end date in row 1 and the hand-set rate in column 6.
		UvgzTaggeldInputRechner lAgain = open(lMask, UvgzTaggeldInputRechner.class);
		assertTrue(edt(() -> lAgain.getTitle()).endsWith("2|2"), lAgain.getTitle());
		assertEquals(200000, edt(() -> table(lAgain, UvgzVersicherterPeriodsTableModel.class).getValueAt(0, 2)));
		assertEquals("10.00", edt(() -> findAll(lAgain, FloatField.class).get(1).getText()));
		JTable lPeriodsAgain = table(lAgain, UvgzOverviewTaggeldPeriodsTableModel.class);
		assertEquals(date(31, 8, 2015), edt(() -> lPeriodsAgain.getValueAt(1, 2)));
		assertEquals(196.73f, ((RentenPair) edt(() -> lPeriodsAgain.getValueAt(1, 6))).getUserValue(), 0.001f);
		// The wizard and the case are disposed at the end of each test, because the program itself
		// runs on into the next test.
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	@Test
	void wageIsSplitAtTheMaximumOfTheAccidentOrRelapseYear() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgzTaggeldInputRechner lR = wizard(lDw);
		// The model is driven directly. Column 2 takes the wage, and addRow appends a later year
		// whose boolean argument marks the 2017 row as a relapse.
		UvgzVersicherterPeriodsTableModel lModel = lR.getVersicherterPeriodsModel();
		edt(() -> {
			lModel.setValueAt(100000, 0, 2);
			// more than a tenth more in 2016, still under the maximum of the accident year
			lModel.addRow("ab", date(1, 1, 2016), null, null, null, false, 0, .01f); //$NON-NLS-1$
			lModel.setValueAt(200000, 1, 2);
			// a relapse in 2017 takes the maximum of its own year
			lModel.addRow("ab", date(1, 1, 2017), null, null, null, true, 0, .01f); //$NON-NLS-1$
			lModel.setValueAt(200000, 2, 2);
		});
		// Each row splits its wage at a maximum. 100000 stays whole. The 2016 row uses the
		// accident year's 126000, so 200000 − 126000 = 74000. The relapse uses its own year's
		// 148200, so 200000 − 148200 = 51800.
		int[][] lExpected = { { 100000, 0 }, { 126000, 74000 }, { 148200, 51800 } };
		for (int i = 0; i < lExpected.length; i++) {
			int lRow = i;
			assertEquals(lExpected[i][0], edt(() -> lModel.getValueAt(lRow, UvgzVersicherterPeriodsTableModel.UVG_LOHN_INDEX)));
			assertEquals(lExpected[i][1], edt(() -> lModel.getValueAt(lRow, UvgzVersicherterPeriodsTableModel.UEBERSCHUSS_LOHN_INDEX)));
		}
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void rateFromTheThirdDayEndsAfterItsCalendarDays() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		UvgzTaggeldInputRechner lR = wizard(lDw);
		// 73000 / 365 gives exactly 200 a day, so 100 % is 200 and 20 % is 40.
		edt(() -> lR.getVersicherterPeriodsModel().setValueAt(73000, 0, 2));
		// 20 % from the third day, for 30 calendar days: 200 a day up to the maximum
		AbstractButton lCalendarDays = (AbstractButton) find(lR, "uvglThirdDayCalendarDays");
		// The IntegerField in the same parent as the calendar-days option takes the 30 days.
		edt(() -> {
			lCalendarDays.doClick();
			enter(find(lCalendarDays.getParent(), IntegerField.class), "30");
		});
		settle();
		JTable lPeriods = table(lR, UvgzOverviewTaggeldPeriodsTableModel.class);
		edit(lPeriods, 0, 0, "100");
		edit(lPeriods, 0, 2, "31.08.2015");
		// 100 % on the first two days, 20 % from 4.6. for 30 days, nothing from 4.7.
		Object[][] lExpected = { { date(2, 6, 2015), 200f }, { date(4, 6, 2015), 40f }, { date(4, 7, 2015), 0f } };
		// Column 1 is the start date. 4.7.2015 is 30 days after 4.6.2015, and from then on the
		// third-day rate is 0 while the period still runs to 31.8.
		for (int i = 0; i < lExpected.length; i++) {
			int lRow = i;
			assertEquals(lExpected[i][0], edt(() -> lPeriods.getValueAt(lRow, 1)));
			assertEquals((Float) lExpected[i][1], ((RentenPair) edt(() -> lPeriods.getValueAt(lRow, 4))).getUserValue(), 0.001f);
		}
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void takesTheEarningsAndPeriodsTheUvgWizardExported() throws Exception {
		// The plain UVG wizard runs first with a wage of 73000 and 50 % up to 31.08.2015, and its
		// export is taken over after its alert is confirmed.
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lUvg = mask(lDw, "input.insurances.uvg");
		Window lUvgWizard = open(lUvg, TaggeldInputRechner.class);
		edit(table(lUvgWizard, VersicherterPeriodsTableModel.class), 0, 2, "73000");
		clickShown(lUvgWizard, "Weiter >");
		JTable lUvgPeriods = table(lUvgWizard, OverviewTaggeldPeriodsTableModel.class);
		edit(lUvgPeriods, 0, 0, "50");
		edit(lUvgPeriods, 0, 2, "31.08.2015");
		clickShown(lUvgWizard, "Weiter >");
		answerAlert("common.ok");
		clickShown(lUvgWizard, "Übernehmen");

		// Opened afterwards, the UVGZ wizard takes the UVG wage as its UVG part and copies the UVG
		// periods with their 50 %.
		UvgzTaggeldInputRechner lR = open(mask(lDw, "input.insurances.uvgz"), UvgzTaggeldInputRechner.class);
		assertEquals(73000, edt(() -> lR.getVersicherterPeriodsModel().getValueAt(0, UvgzVersicherterPeriodsTableModel.UVG_LOHN_INDEX)));
		JTable lPeriods = table(lR, UvgzOverviewTaggeldPeriodsTableModel.class);
		// the first two days, which the UVG does not pay, come before the UVG's periods
		Object[][] lExpected = { { date(2, 6, 2015), date(3, 6, 2015) }, { date(4, 6, 2015), date(31, 8, 2015) } };
		for (int i = 0; i < lExpected.length; i++) {
			int lRow = i;
			assertEquals(50f, edt(() -> lPeriods.getValueAt(lRow, 0)));
			assertEquals(lExpected[i][0], edt(() -> lPeriods.getValueAt(lRow, 1)));
			assertEquals(lExpected[i][1], edt(() -> lPeriods.getValueAt(lRow, 2)));
		}
		// half of 100 % of 200 a day on the first two days
		assertEquals(100f, ((RentenPair) edt(() -> lPeriods.getValueAt(0, 4))).getUserValue(), 0.001f);
		edt(() -> lR.dispose());
		discard(lDw);
	}

	/** The wizard as the insurance mask builds it, not shown. */
	private static UvgzTaggeldInputRechner wizard(DocumentWindow dw) throws Exception {
		// Construction runs inside edt and is followed by settle, so that work queued while the
		// wizard is built has finished before the tests read its models.
		InsurancePanel lMask = (InsurancePanel) mask(dw, "input.insurances.uvgz");
		UvgzTaggeldInputRechner lR = edt(() -> new UvgzTaggeldInputRechner(dw, dw.getManager(), true, lMask));
		settle();
		return lR;
	}
}

/*
 * Drives the UVG daily allowance wizard through its pages and checks its rates, its deductions and
 * its coordination with an IV pension. The periods it exports end up in the case's Taggeld
 * timeline. The page with the insured earnings feeds the daily rate. The hospital deduction table
 * and the degree of incapacity in the overview split that rate into periods. With an IV pension, a
 * coordination page cuts the allowance by the overcompensation. Several tests build the wizard
 * directly and set model values without showing it. The public helpers open, find and edit as a
 * user does, by polling and committing editors.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.swing.JLinkLabel;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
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
 * The UVG daily allowance wizard, opened from the Taggeld page of the UVG insurance mask:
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
			// The first table holds the working time, the second the wage items; row 4 of the
			// second takes the holiday pay percentage.
			lTables.get(0).setValueAt(42f, 0, BestimmenArbeitszeitTableModel.HOURS_IN_WEEK_INDEX);
			lTables.get(1).setValueAt(30f, 0, TaggeldBestimmenTableModel.PER_HOUR_INDEX);
			lTables.get(1).setValueAt(8.33f, 4, TaggeldBestimmenTableModel.IN_PERCENT_INDEX);
			click(w, "OK");
		});
		edt(() -> {
			// Editing the determination column makes its editor a button, whose click opens the
			// dialog handled above.
			lInsured.editCellAt(0, VersicherterPeriodsTableModel.BESTIMMEN_INDEX);
			((AbstractButton) lInsured.getEditorComponent()).doClick();
		});
		settle();
		// 30 * 42 * 52 + 2.499 * 42 * 48 = 70557.98, rounded up
		assertEquals(70558, edt(() -> lInsured.getValueAt(0, 2)), "insured earnings");
		// 70558 / 365 * 80 %, rounded up to the Rappen
		assertEquals(154.65f, (Float) edt(() -> lInsured.getValueAt(0, 4)), 0.001f);

		JTable lHospital = table(lR, SpitalabzugPeriodsTableModel.class);
		// A stay of ten days, 10 to 19 June.
		edit(lHospital, 0, 1, "10.06.2015");
		edit(lHospital, 0, 2, "19.06.2015");
		// alone, without family: 20 % of the allowance, at most 20 francs
		assertEquals(20f, (Float) edt(() -> lHospital.getValueAt(0, SpitalabzugPeriodsTableModel.ANSATZ_INDEX)), 0.001f);
		clickShown(lR, "Weiter >");

		JTable lPeriods = table(lR, OverviewTaggeldPeriodsTableModel.class);
		// The first period runs at 100 % up to the end of August.
		edit(lPeriods, 0, 0, "100");
		edit(lPeriods, 0, 2, "31.08.2015");
		int lLast = edt(() -> lPeriods.getRowCount()) - 1;
		// The last row runs at 50 % up to the end of October.
		edit(lPeriods, lLast, 0, "50");
		edit(lPeriods, lLast, 2, "31.10.2015");
		clickShown(lR, "Weiter >");
		// Weiter raises a message that must be answered with OK before the takeover.
		answerAlert("common.ok");
		clickShown(lR, "Übernehmen");
		assertEquals(List.of(), takeAlerts());
		assertTrue(handlersDone());

		// the periods in the insurance mask: the hospital stay splits the full allowance
		PeriodalTimeline lTimeline = edt(() -> (PeriodalTimeline) lDw.getManager().findObject(Queries.getTaggeldName("regressuvg")));
		// 4 to 9 June, 6 days at the full rate; the 10 hospital days at 154.65 - 20 = 134.65; 20
		// June to 31 August, 73 days; September and October, 61 days at half of 154.65.
		double[][] lExpected = { { 6, 154.65 }, { 10, 134.65 }, { 73, 154.65 }, { 61, 77.325 } };
		assertEquals(lExpected.length, edt(() -> lTimeline.getPeriodCount()));
		for (int i = 0; i < lExpected.length; i++) {
			TimelinePeriod lPeriod = lTimeline.getPeriod(i);
			assertEquals((int) lExpected[i][0], lPeriod.getAttribute("dayscount"), "days of period " + i);
			assertEquals(lExpected[i][1], ((Number) lPeriod.getAttribute("startvalue")).doubleValue(), 0.001, "rate of period " + i);
		}
		// The first exported period starts on 4 June 2015.
		assertEquals(date(4, 6, 2015), lTimeline.getPeriod(0).getFromDate().getTime());
		assertTrue(edt(() -> texts(lMask)).contains("134.65"), "the mask shows the reduced rate");
		assertNotNull(edt(() -> lDw.getManager().findObject("taggeldExported")));

		// a new wizard on the case shows what was saved, on the last page
		TaggeldInputRechner lAgain = open(lMask, TaggeldInputRechner.class);
		// A wizard with saved data opens on its last page, 3 of 3.
		assertTrue(edt(() -> lAgain.getTitle()).endsWith("3|3"), lAgain.getTitle());
		JTable lInsuredAgain = table(lAgain, VersicherterPeriodsTableModel.class);
		assertEquals(70558, edt(() -> lInsuredAgain.getValueAt(0, 2)));
		assertNotNull(edt(() -> lInsuredAgain.getValueAt(0, 3)), "the determination is kept");
		assertEquals(date(19, 6, 2015), edt(() -> table(lAgain, SpitalabzugPeriodsTableModel.class).getValueAt(0, 2)));
		// Row 3 is the 50 % period: half of 154.65.
		assertEquals(77.325f, (Float) edt(() -> table(lAgain, OverviewTaggeldPeriodsTableModel.class).getValueAt(3, 4)), 0.001f);
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	@Test
	void dailyRateIsEightyPercentOfTheYearsCappedEarningsRoundedAsChosen() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		TaggeldInputRechner lR = wizard(lDw);
		VersicherterPeriodsTableModel lModel = lR.getVersicherterPeriodsModel();
		// 2015 caps the earnings at 126000: 126000 / 365 * 80 %
		edt(() -> lModel.setValueAt(150000, 0, 2));
		// 126000 / 365 * 0.8 = 276.164, rounded up to 276.17.
		assertEquals(276.17f, (Float) edt(() -> lModel.getValueAt(0, 4)), 0.001f);
		// a relapse in 2016 counts its own earnings, capped at the 148200 of its year
		edt(() -> {
			// A second row from 1 March 2016.
			lModel.addRow("ab", date(1, 3, 2016), null, null, null, true, 0, .01f); //$NON-NLS-1$
			lModel.setValueAt(200000, 1, 2);
		});
		// 148200 / 365 * 0.8 = 324.822, rounded up to 324.83.
		assertEquals(324.83f, (Float) edt(() -> lModel.getValueAt(1, 4)), 0.001f);
		// 73100 / 365 * 80 % = 160.219: up to the Rappen, half up or up to 5 Rappen
		edt(() -> lModel.setValueAt(73100, 0, 2));
		assertEquals(160.22f, (Float) edt(() -> lModel.getValueAt(0, 4)), 0.001f);
		// With a rounding unit of 0.05, 160.219 goes up to the next multiple, 160.25.
		edt(() -> lModel.setValueAt(0.05f, 0, VersicherterPeriodsTableModel.ROUND_UNIT_INDEX));
		assertEquals(160.25f, (Float) edt(() -> lModel.getValueAt(0, 4)), 0.001f);
		// The method is set by the ordinal of the RoundingMode; half up takes 160.219 to the
		// nearer multiple, 160.20.
		edt(() -> lModel.setValueAt(java.math.RoundingMode.HALF_UP.ordinal(), 0, VersicherterPeriodsTableModel.ROUND_METHOD_INDEX));
		assertEquals(160.20f, (Float) edt(() -> lModel.getValueAt(0, 4)), 0.001f);
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void laterEarningsCountOnceTheyExceedTheReferenceByMoreThanATenthAfterThreeMonths() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		TaggeldInputRechner lR = wizard(lDw);
		VersicherterPeriodsTableModel lModel = lR.getVersicherterPeriodsModel();
		edt(() -> {
			// 73000 from the start, 80000 from 1 October and 81000 from 1 November 2015.
			lModel.setValueAt(73000, 0, 2);
			lModel.addRow("ab", date(1, 10, 2015), null, null, null, false, 0, .01f); //$NON-NLS-1$
			lModel.setValueAt(80000, 1, 2);
			lModel.addRow("ab", date(1, 11, 2015), null, null, null, false, 0, .01f); //$NON-NLS-1$
			lModel.setValueAt(81000, 2, 2);
		});
		settle();
		// 73000 / 365 * 0.8 = 160. A tenth above 73000 is 80300, which 80000 does not reach, so
		// the rate stays.
		assertEquals(160f, edt(() -> lR.getTaggeldansatz(date(15, 10, 2015))), 0.001f, "80000 is not a tenth above 73000");
		// 81000 passes 80300 and counts from November: 177.53, rounded up to 177.54.
		assertEquals(177.54f, edt(() -> lR.getTaggeldansatz(date(15, 11, 2015))), 0.001f, "81000 / 365 * 80 %");
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void hospitalDeductionDependsOnTheFamilyObligations() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		TaggeldInputRechner lR = wizard(lDw);
		// 36500 a year: 80 francs a day
		edt(() -> lR.getVersicherterPeriodsModel().setValueAt(36500, 0, 2));
		JTable lHospital = table(lR, SpitalabzugPeriodsTableModel.class);
		edt(() -> {
			lHospital.setValueAt(date(10, 6, 2015), 0, 1);
			lHospital.setValueAt(date(19, 6, 2015), 0, 2);
		});
		int lAnsatz = SpitalabzugPeriodsTableModel.ANSATZ_INDEX;
		assertEquals(16f, (Float) edt(() -> lHospital.getValueAt(0, lAnsatz)), 0.001f, "alone: 20 %");
		assertEquals(160f, (Float) edt(() -> lHospital.getValueAt(0, SpitalabzugPeriodsTableModel.TOTAL_INDEX)), 0.001f, "for 10 days");
		edt(() -> lHospital.setValueAt(true, 0, SpitalabzugPeriodsTableModel.MARRIED_INDEX));
		assertEquals(8f, (Float) edt(() -> lHospital.getValueAt(0, lAnsatz)), 0.001f, "married: 10 %");
		edt(() -> lHospital.setValueAt(true, 0, SpitalabzugPeriodsTableModel.CHILDREN_INDEX));
		assertEquals(0f, (Float) edt(() -> lHospital.getValueAt(0, lAnsatz)), 0.001f, "with children: none");
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void aHospitalStayWithoutDeductionJoinsThePeriodsOverAllTheirDays() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		TaggeldInputRechner lR = wizard(lDw);
		// 36500 a year: 80 francs a day, in full from the 4th of June to the end of August
		edt(() -> lR.getVersicherterPeriodsModel().setValueAt(36500, 0, 2));
		JTable lPeriods = table(lR, OverviewTaggeldPeriodsTableModel.class);
		edt(() -> {
			lPeriods.getModel().setValueAt(100f, 0, OverviewTaggeldPeriodsTableModel.IV_GRAD_INDEX);
			lPeriods.getModel().setValueAt(date(31, 8, 2015), 0, OverviewTaggeldPeriodsTableModel.TO_INDEX);
		});
		JTable lHospital = table(lR, SpitalabzugPeriodsTableModel.class);
		edt(() -> {
			lHospital.setValueAt(date(10, 6, 2015), 0, 1);
			lHospital.setValueAt(date(19, 6, 2015), 0, 2);
		});
		settle();
		assertEquals(3, edt(() -> lPeriods.getModel().getRowCount()), "split by the hospital stay");
		// with children there is no deduction, so the periods are one again
		edt(() -> lHospital.setValueAt(true, 0, SpitalabzugPeriodsTableModel.CHILDREN_INDEX));
		settle();
		// With no deduction the three rows merge into one: 27 days of June, 31 of July and 31 of
		// August make 89, and 89 * 80 = 7120.
		assertEquals(1, edt(() -> lPeriods.getModel().getRowCount()));
		assertEquals(89, edt(() -> lPeriods.getModel().getValueAt(0, OverviewTaggeldPeriodsTableModel.DAYS_INDEX)));
		assertEquals(7120f, (Float) edt(() -> lPeriods.getModel().getValueAt(0, OverviewTaggeldPeriodsTableModel.TOTAL_INDEX)), 0.001f);
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void aPeriodWithoutDegreeIsRefusedAndNothingIsExported() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.uvg");
		TaggeldInputRechner lR = open(lMask, TaggeldInputRechner.class);
		// Earnings and an end date, but no degree of incapacity in the period.
		edit(table(lR, VersicherterPeriodsTableModel.class), 0, 2, "73000");
		clickShown(lR, "Weiter >");
		edit(table(lR, OverviewTaggeldPeriodsTableModel.class), 0, 2, "31.08.2015");
		clickShown(lR, "Übernehmen");
		List<String> lAlerts = takeAlerts();
		assertEquals(1, lAlerts.size(), lAlerts.toString());
		assertTrue(lAlerts.get(0).contains("Arbeitsunfähigkeit"), lAlerts.get(0));
		assertTrue(edt(() -> lR.isShowing()));
		// The refused takeover exports no period.
		assertEquals(0, edt(() -> ((PeriodalTimeline) lDw.getManager().findObject(Queries.getTaggeldName("regressuvg"))).getPeriodCount()));
		edt(() -> lR.dispose());
		discard(lDw);
	}

	@Test
	void noWizardWhileTheBillingDayIsWithinThreeDaysOfTheAccident() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		edt(() -> lDw.setCurrentMask("input.basic.persons"));
		settle();
		// The billing day is set to 4 June 2015, the day the first period starts in the tests
		// above.
		edt(() -> type(lDw.getCurrentPanel(), "billingdate", "04.06.2015"));
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		settle();
		// Drops the alerts raised by the data change, so only the refusal below is counted.
		takeAlerts();
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.uvg");
		// Clicked inside edt directly, since no wizard is expected to open and block.
		edt(() -> ((AbstractButton) find(lMask, "inputRechnerButton")).doClick());
		settle();
		List<String> lAlerts = takeAlerts();
		assertEquals(1, lAlerts.size(), lAlerts.toString());
		assertTrue(lAlerts.get(0).contains("mehr als drei Tage nach dem Unfalltag"), lAlerts.get(0));
		assertEquals(null, shown(TaggeldInputRechner.class));
		discard(lDw);
	}

	@Test
	void ivPensionAndUvAllowanceAreCutByTheOvercompensationOfTheWholePeriod() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		// an IV pension of 2000 a month from August 2015
		ObjectSpacePanel lIv = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lIv, "Invalidenrente"));
		settle();
		// The IV pension periods are edited in the component of this name.
		java.awt.Container lPensions = (java.awt.Container) find(lIv, "PeriodsListPanel");
		enterCell(lPensions, 0, 0, "01.08.2015");
		enterCell(lPensions, 0, 1, "31.12.2023");
		enterCell(lPensions, 0, 3, "2000");
		enterCell(lPensions, 0, 5, "100");
		enterCell(lPensions, 0, 6, "100");
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.uvg");
		TaggeldInputRechner lR = open(lMask, TaggeldInputRechner.class);
		edit(table(lR, VersicherterPeriodsTableModel.class), 0, 2, "73000");
		clickShown(lR, "Weiter >");
		JTable lPeriods = table(lR, OverviewTaggeldPeriodsTableModel.class);
		edit(lPeriods, 0, 0, "100");
		edit(lPeriods, 0, 2, "30.09.2015");
		clickShown(lR, "Weiter >");
		// With an IV pension the wizard gets a coordination page, 3 of 4; the message adds any
		// alerts that kept it away.
		assertTrue(edt(() -> lR.getTitle()).endsWith("3|4"), lR.getTitle() + takeAlerts());
		JTable lCoordination = table(lR, TaggeldKoordinationTableModel.class);
		// 4 June to 31 July is 58 days, 1 August to 30 September 61.
		assertEquals(2, edt(() -> lCoordination.getRowCount()), "split where the pension starts");
		for (int i = 0; i < 2; i++) {
			// Both rows get the same yearly incomes, so their damage differs only by their days
			// and costs.
			edit(lCoordination, i, TaggeldKoordinationTableModel.VALID_PRO_JAHR_INDEX, "60000");
			edit(lCoordination, i, TaggeldKoordinationTableModel.INVALID_PRO_JAHR_INDEX, "0");
		}
		// additional costs of 1000 in the pension's months, an income loss of 500 in the months before
		clickShown(lR, "Mehrkosten berücksichtigen");
		costs(lR, MehrkostenHeaderPanel.class, MehrkostenDialog.class, date(1, 8, 2015), date(30, 9, 2015), 1000);
		clickShown(lR, "Einbussen berücksichtigen");
		costs(lR, EinbussenHeaderPanel.class, EinbussenDialog.class, date(4, 6, 2015), date(31, 7, 2015), 500);
		TaggeldKoordinationTableModel lModel = (TaggeldKoordinationTableModel) lCoordination.getModel();
		// damage: 60000 / 365 for 58 and 61 days, the costs; benefits: 160 a day and 2 months of pension
		float lDamage = 60000f * 119 / 365 + 1000 + 500;
		float lBenefits = 160 * 119 + 4000;
		// Damage 19561.64 + 1500 = 21061.64, benefits 19040 + 4000 = 23040, so the whole period
		// has 1978.36 too much.
		assertEquals(lBenefits - lDamage, edt(() -> lModel.getColumnSum(TaggeldKoordinationTableModel.UEBERSCHUSS_INDEX)), 0.5f);
		// the row without overcompensation keeps its allowance, the other bears the whole cut
		assertEquals(160f * 58, (Float) edt(() -> lModel.getRealValueAt(0, TaggeldKoordinationTableModel.UV_KOORDINIERT_INDEX)), 0.5f);
		float lCut = 160f * 61 - (lBenefits - lDamage);
		// Row 1 alone exceeds its damage by 2733, yet only the 1978.36 of the whole period is cut:
		// 9760 - 1978.36 = 7781.64.
		assertEquals(lCut, (Float) edt(() -> lModel.getRealValueAt(1, TaggeldKoordinationTableModel.UV_KOORDINIERT_INDEX)), 0.5f);
		clickShown(lR, "Weiter >");
		answerAlert("common.ok");
		clickShown(lR, "Übernehmen");
		assertEquals(List.of(), takeAlerts());
		PeriodalTimeline lTimeline = edt(() -> (PeriodalTimeline) lDw.getManager().findObject(Queries.getTaggeldName("regressuvg")));
		assertEquals(160, ((Number) lTimeline.getPeriod(0).getAttribute("startvalue")).doubleValue(), 0.01);
		// 7781.64 / 61 = 127.57 a day.
		assertEquals(lCut / 61, ((Number) lTimeline.getPeriod(1).getAttribute("startvalue")).doubleValue(), 0.01, "coordinated rate");

		TaggeldInputRechner lAgain = open(lMask, TaggeldInputRechner.class);
		TaggeldKoordinationTableModel lAgainModel = (TaggeldKoordinationTableModel) table(lAgain, TaggeldKoordinationTableModel.class).getModel();
		// The reopened coordination still holds the costs of 1000 in row 1.
		assertEquals(1000, edt(() -> lAgainModel.getRealValueAt(1, TaggeldKoordinationTableModel.MEHRKOSTEN_INDEX)));
		assertEquals(lCut, (Float) edt(() -> lAgainModel.getRealValueAt(1, TaggeldKoordinationTableModel.UV_KOORDINIERT_INDEX)), 0.5f);
		edt(() -> lAgain.dispose());
		discard(lDw);
	}

	/** Enters one period of costs in the dialog that the column's header link opens. */
	private static void costs(TaggeldInputRechner r, Class<? extends Component> header, Class<? extends Window> dialog, Date from, Date to,
			int amount) throws Exception {
		// The handler fills the first row and takes the costs over. It is set before the link
		// click below opens the dialog.
		onDialog(dialog, w -> {
			JTable lTable = findAll(w, JTable.class).get(0);
			lTable.setValueAt(from, 0, 0);
			lTable.setValueAt(to, 0, 1);
			lTable.setValueAt(amount, 0, 2);
			findAll(w, AbstractButton.class).stream().filter(b -> "Übernehmen".equals(b.getText())).findFirst().get().doClick();
		});
		edt(() -> {
			JLinkLabel lLink = find(find(r, header), JLinkLabel.class);
			// The link is a label, so it is clicked with a dispatched MOUSE_CLICKED event, one
			// left click at (1, 1).
			lLink.dispatchEvent(new MouseEvent(lLink, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		settle();
	}

	/** The wizard as the insurance mask builds it, not shown. */
	private static TaggeldInputRechner wizard(DocumentWindow dw) throws Exception {
		InsurancePanel lMask = (InsurancePanel) mask(dw, "input.insurances.uvg");
		// Built directly with the case's manager and the mask but never made visible, so tests can
		// set its models without paging.
		TaggeldInputRechner lR = edt(() -> new TaggeldInputRechner(dw, dw.getManager(), true, lMask));
		settle();
		return lR;
	}

	/** Opens the wizard as the mask's calculator button does and waits until it shows. */
	public static <T extends Window> T open(Component mask, Class<T> type) throws Exception {
		// The handler does nothing; the wizard is found by polling shown below.
		onDialog(type, w -> { });
		AbstractButton lButton = (AbstractButton) find(mask, "inputRechnerButton");
		SwingUtilities.invokeLater(lButton::doClick);
		T lWizard = null;
		// Polls up to 100 times 100 ms, ten seconds.
		for (int i = 0; i < 100 && lWizard == null; i++) {
			Thread.sleep(100);
			lWizard = shown(type);
		}
		assertNotNull(lWizard, type.getSimpleName());
		settle();
		return lWizard;
	}

	public static JTable table(Component root, Class<?> modelType) throws Exception {
		// get fails with NoSuchElementException when no table has a model of that type.
		return edt(() -> findAll(root, JTable.class).stream().filter(t -> modelType.isInstance(t.getModel())).findFirst().get());
	}

	/** Types into the cell's editor and confirms it, as a user does. */
	public static void edit(JTable table, int row, int column, String text) throws Exception {
		edt(() -> {
			table.editCellAt(row, column);
			Component lEditor = table.getEditorComponent();
			// The editor is either the text field itself or a component holding one.
			JTextField lField = lEditor instanceof JTextField lText ? lText : find(lEditor, JTextField.class);
			lField.setText(text);
			table.getCellEditor().stopCellEditing();
		});
		settle();
	}

	/**
	 * Clicks the shown button with the text, the last one: pages hide buttons of the same name, and
	 * the dialog's own buttons come last.
	 */
	public static void clickShown(Component root, String text) throws Exception {
		// Only buttons showing count, and the last of them is clicked.
		edt(() -> findAll(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText()) && b.isShowing())
				.reduce((a, b) -> b).get().doClick());
		settle();
	}

	public static Date date(int day, int month, int year) {
		// Months are passed from 1 and turned into the calendar's zero-based months; date(4, 6,
		// 2015) is 4 June 2015.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}
}

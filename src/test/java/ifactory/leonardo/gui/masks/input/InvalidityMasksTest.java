/*
 * Drives the invalidity-case masks through the CaseWindows helpers. Each test opens a case, mostly
 * through invalidityCase, and enters values into mask fields, list cells, dialogs and wizards. It
 * then checks the named case objects, the derived cells and the alerts. Expected amounts assume an
 * accident on 1.6.2015 and a billing day of 1.1.2024, so a yearly loss counts 214/365 for 2015
 * plus eight full years. Dialogs opened by a click are answered by callbacks that onDialog
 * registers before the click, and handlersDone confirms afterwards that they ran.
 */
package ifactory.leonardo.gui.masks.input;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialogTest;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbFamilienzulagenPanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbKorrekturuebersichtPanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbPanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbPeriodsPanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbsausfallWizard;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancesCostsPanel;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.rentenschaden.RentenschadenPauschal;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Container;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The input masks of an invalidity case: what is entered on a mask
 * lands in the case, and the figures the mask and the case show follow from it.
 */
class InvalidityMasksTest {

	/**
	 * Runs once after all tests of the class, so the shared program is stopped only at the end.
	 */
	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/**
	 * This is the usual starting point: a new case with the basic data entered. Tests that need
	 * the persons tables read them from the current panel right after this call.
	 */
	private static DocumentWindow invalidityCase() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		return lDw;
	}

	@Test
	void personsMaskTakesThePartnerAndTheChildren() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			// Table 0 is the partner and table 1 the children. Each gets a name in column 0 and a
			// birth date in column 1 of row 0.
			java.util.List<JTable> lTables = findAll(lPersons, JTable.class);
			JTable lPartner = lTables.get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
			JTable lChildren = lTables.get(1);
			lChildren.setValueAt("Lea Muster", 0, 0);
			lChildren.setValueAt(new GregorianCalendar(2010, Calendar.MAY, 5).getTime(), 0, 1);
		});
		settle();
		// The entries must land in the case as partner and child1, and the basic data must then
		// pass basicDataOk.
		NamedPerson lPartner = (NamedPerson) edt(() -> lDw.getManager().findObject("partner"));
		assertEquals(1972, ((Calendar) lPartner.getAttribute("birthdate")).get(Calendar.YEAR));
		NamedPerson lChild = (NamedPerson) edt(() -> lDw.getManager().findObject("child1"));
		assertEquals("Lea Muster", lChild.getFullName());
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		discard(lDw);
	}

	@Test
	void lossOfEarningsIsTheValidLessTheInvalidIncomeOverThePeriod() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lIncome = mask(lDw, "input.damages.income");
		// Component 0 of the income periods list is the past list. Columns 3 and 4 of row 0 take
		// the valid and the invalid income.
		Container lPast = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(0));
		enterCell(lPast, 0, 3, "80000");
		enterCell(lPast, 0, 4, "20000");
		// (80000 - 20000) / 80000 gives 75 % invalidity and a yearly loss of 60000.
		assertEquals(75.0, number(field(cell(lPast, 0, 5))), 0.01, "invalidity in %");
		assertEquals(60000, number(field(cell(lPast, 0, 6))), 0.5, "loss per year");
		// 1.6.2015 to the billing day 1.1.2024, the first year from the accident on
		assertEquals(60000.0 * 214 / 365, number(field(cell(lPast, 1, 7))), 1.0, "loss in 2015");
		// Row 0 holds the period total: about 35178 for 2015 plus 480000 for 2016 to 2023. The
		// case's damageincome past value must match that total.
		double lPeriod = number(field(cell(lPast, 0, 7)));
		assertEquals(60000.0 * 214 / 365 + 8 * 60000, lPeriod, 10.0, "loss of the period");
		assertEquals(lPeriod, edt(() -> ((Number) lDw.getManager().findObject("damageincome").getAbstractPastValue()).doubleValue()), 1.0);
		discard(lDw);
	}

	@Test
	void yearLossTypedWithoutIncomesIsKept() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lIncome = mask(lDw, "input.damages.income");
		Container lPast = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(0));
		// no valid and invalid income, so the loss of 2016 is typed as it stands
		enterCell(lPast, 2, 7, "50000");
		// The expected value is a boxed Float, so the past value must come back as a Float of
		// 50000 to be equal.
		assertEquals(50000f, edt(() -> lDw.getManager().findObject("damageincome").getAbstractPastValue()), "loss of the period");
		discard(lDw);
	}

	@Test
	void lumpSumPensionDamageTakesNoAverageInvalidityWithoutIncome() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Float lEuf = edt(() -> {
			// The dialog is built without an owner and disposed in finally. The average-invalidity
			// radio button is found by its message text, and orElseThrow fails the test if no
			// button carries that text.
			RentenschadenPauschal lDialog = new RentenschadenPauschal(null, null);
			try {
				lDialog.setManager(lDw.getManager());
				String lAverage = LeonardoMessages.getString("RentenschadenPauschal.averageInvalidity");
				findAll(lDialog, JRadioButton.class).stream().filter(b -> lAverage.equals(b.getText())).findFirst().orElseThrow().doClick();
				return ((FloatField) find(lDialog, "renp_euf")).getValue();
			} finally {
				lDialog.dispose();
			}
		});
		// no income entered, so there is no invalidity to average and the field stays empty
		assertEquals(null, lEuf);
		discard(lDw);
	}

	@Test
	void costsOfThePastAddUp() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lCosts = mask(lDw, "input.damages.expenses");
		Container lList = (Container) find(lCosts, "KostenBisherList");
		// The two rows of 1200 and 800 must add up to 2000 in damagekosten.
		enterCell(lList, 0, 0, "Arztrechnung");
		enterCell(lList, 0, 1, "1200");
		enterCell(lList, 0, 2, "01.09.2015");
		enterCell(lList, 1, 0, "Therapie");
		enterCell(lList, 1, 1, "800");
		enterCell(lList, 1, 2, "01.10.2016");
		assertEquals(2000, value(lDw, "damagekosten"), 0.01);
		discard(lDw);
	}

	@Test
	void moralDamagesAreTheAmountAtTheAccidentRevalued() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.compensation");
		Container lList = (Container) find(lMask, "GenugtuungList");
		// Column 1 is the amount at the accident and column 2 its revaluation. Column 3 and
		// genugtuung both show their sum, 21500.
		enterCell(lList, 0, 1, "20000");
		enterCell(lList, 0, 2, "1500");
		assertEquals(21500, number(field(cell(lList, 0, 3))), 0.5, "amount at the accident and its revaluation");
		assertEquals(21500, value(lDw, "genugtuung"), 0.5);
		discard(lDw);
	}

	@Test
	void propertyDamageIsListed() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.sachschaden");
		Container lList = (Container) find(lMask, "SachschadenList");
		enterCell(lList, 0, 0, "Velo");
		enterCell(lList, 0, 1, "1500");
		enterCell(lList, 0, 2, "01.06.2015");
		assertEquals(2, edt(() -> lList.getComponentCount()), "the row and a new empty one");
		// Exactly one sachschadenpos under damagesachschaden must be stored, with the row's value
		// and label.
		java.util.List<ifactory.leonardo.model.NamedObject> lRows = edt(() -> lDw.getManager().queryObjects("name = damagesachschaden ; kind = sachschadenpos"));
		assertEquals(1, lRows.size());
		assertEquals(1500, ((Number) lRows.get(0).getAttribute("value")).doubleValue(), 0.01);
		assertEquals("Velo", lRows.get(0).getAttribute("bezeichnung"));
		discard(lDw);
	}

	@Test
	void lawyersFeeIsHoursTimesRate() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.lawyer");
		Container lList = (Container) find(lMask, "PanelListPanelHonorare");
		enterCell(lList, 0, 0, "Klage");
		// 10 hours in column 4 at a rate of 300 in column 5 give 3000 in the row, in TotalHonorar
		// and in lawyercosts.
		enterCell(lList, 0, 4, "10");
		enterCell(lList, 0, 5, "300");
		assertEquals(3000, number(field(cell(lList, 0, 3))), 0.01);
		assertEquals(3000, number((JTextField) find(lMask, "TotalHonorar")), 0.01);
		assertEquals(3000, value(lDw, "lawyercosts"), 0.01);
		discard(lDw);
	}

	@Test
	void paymentOnAccountIsDeductedFromTheTotal() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Container lGenugtuung = (Container) find(mask(lDw, "input.damages.compensation"), "GenugtuungList");
		enterCell(lGenugtuung, 0, 1, "20000");
		// The total is taken before any payment, after a 20000 compensation has given it something
		// to reduce.
		double lTotal = value(lDw, "totalplus");
		Container lList = (Container) find(mask(lDw, "input.liability.akonto"), "AkontoList");
		enterCell(lList, 0, 0, "01.01.2020");
		enterCell(lList, 0, 1, "5000");
		assertEquals(5000, value(lDw, "akonto"), 0.01);
		// the payment and the 5% interest on it from 1.1.2020 to the billing day 1.1.2024 that is no longer owed
		assertEquals(lTotal - 5000 - 1000, value(lDw, "totalplusminusakonto"), 1.0);
		discard(lDw);
	}

	@Test
	void lowerInterestRaisesTheCapitalisedFutureLoss() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lIncome = mask(lDw, "input.damages.income");
		// Component 1 is the future list, so a 60000 yearly loss is capitalised into the future
		// value of damageincome.
		Container lFuture = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(1));
		enterCell(lFuture, 0, 3, "80000");
		enterCell(lFuture, 0, 4, "20000");
		double lAt35 = edt(() -> ((Number) lDw.getManager().findObject("damageincome").getFutureValue()).doubleValue());
		// eleven years of 60000 until the AHV age, discounted
		assertTrue(lAt35 > 60000 * 8 && lAt35 < 60000 * 11, "future loss at 3.5 %: " + lAt35);
		ObjectSpacePanel lCap = mask(lDw, "input.capitalisation.billingday");
		// Lowering the interest to 1.00 must raise the capitalised value while keeping it under
		// the undiscounted 660000.
		edt(() -> enter((JTextField) find(lCap, "Zinsfuss"), "1.00"));
		settle();
		mask(lDw, "input.damages.income");
		double lAt1 = edt(() -> ((Number) lDw.getManager().findObject("damageincome").getFutureValue()).doubleValue());
		assertTrue(lAt1 > lAt35, lAt1 + " > " + lAt35);
		assertTrue(lAt1 < 60000 * 11, "at most the loss undiscounted: " + lAt1);
		discard(lDw);
	}

	@Test
	void furtherPartiesOfferTheirInsurersToTheLiableParties() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.basic.weitereBeteiligte");
		Container lInsurers = (Container) find(lMask, "PanelListPanelVersicherer");
		// Naming an insurer adds a new empty row, which makes two components.
		enterCell(lInsurers, 0, 0, "Helvetia");
		assertEquals(2, edt(() -> lInsurers.getComponentCount()));
		Container lLiable = (Container) find(lMask, "HaftpflichtigeList");
		enterCell(lLiable, 0, 0, "Fahrer AG");
		// Column 4 of the liable party's row is a combo box that must offer exactly the one
		// insurer entered above.
		javax.swing.JComboBox<?> lInsurer = (javax.swing.JComboBox<?>) cell(lLiable, 0, 4);
		assertEquals(1, edt(() -> lInsurer.getItemCount()));
		assertEquals("Helvetia", edt(() -> String.valueOf(lInsurer.getItemAt(0))));
		discard(lDw);
	}

	@Test
	void householdLossIsTheImpairedShareOfTheHoursAtTheRate() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.house");
		Container lPast = (Container) edt(() -> ((Container) find(lMask, "HouseholdPeriodsListPanel")).getComponent(0));
		// Columns 2, 3 and 4 take 20 hours a week, a 50 % impairment and a rate of 30.
		enterCell(lPast, 0, 2, "20");
		enterCell(lPast, 0, 3, "50");
		enterCell(lPast, 0, 4, "30");
		assertEquals(300, number(field(cell(lPast, 0, 5))), 0.01, "loss per week: half of 20 hours at 30 francs");
		// 52 weeks of 300 francs: 15600 a year, the first year from the accident on
		assertEquals(15600.0 * 214 / 365 + 8 * 15600, number(field(cell(lPast, 0, 6))), 10.0);
		discard(lDw);
	}

	@Test
	void careLossIsTheHoursAtTheRate() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.betreuung");
		Container lPast = (Container) edt(() -> ((Container) find(lMask, "BetreuungPeriodsListPanel")).getComponent(0));
		enterCell(lPast, 0, 2, "10");
		enterCell(lPast, 0, 3, "25");
		// 10 hours at 25 is 250 a week, or 13000 over 52 weeks, counted over the period like the
		// other yearly losses.
		assertEquals(13000.0 * 214 / 365 + 8 * 13000, number(field(cell(lPast, 0, 5))), 10.0);
		discard(lDw);
	}

	@Test
	void furtherDamageItemIsNamedAndFilled() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.further");
		// The callback is registered before the add click. It names the new damage in the dialog's
		// text field and confirms with OK.
		onDialog(ifactory.leonardo.gui.masks.input.invalidity.SchadenDialog.class, w -> {
			find(w, JTextField.class).setText("Mehrkosten Wohnung");
			click(w, com.calbetra.leonardo.gui.messages.DialogMessages.getString("common.ok"));
		});
		edt(() -> click(lMask, com.calbetra.leonardo.gui.messages.LeonardoMessages.getString("hinzufuegen")));
		settle();
		// If the naming dialog was not handled, the alerts taken show what appeared instead.
		assertTrue(handlersDone(), () -> "name asked; " + takeAlerts());
		java.util.List<ifactory.leonardo.model.NamedObject> lDamages = edt(() -> lDw.getManager().queryFurtherDamagesSimple());
		assertEquals(1, lDamages.size());
		// The new damage's name keys the query for its past positions.
		String lDamage = lDamages.get(0).getName();
		Container lPast = (Container) find(lMask, "SimplePastList");
		enterCell(lPast, 0, 0, "Umbau");
		enterCell(lPast, 0, 1, "2500");
		enterCell(lPast, 0, 2, "01.03.2016");
		java.util.List<ifactory.leonardo.model.NamedObject> lRows = edt(() -> lDw.getManager().queryObjects(ifactory.leonardo.model.Queries.getFurtherDamagePastQuery(lDamage)));
		assertEquals(1, lRows.size());
		assertEquals(2500, ((Number) lRows.get(0).getAttribute("value")).doubleValue(), 0.01);
		discard(lDw);
	}

	@Test
	void reducedCapitalBenefitOfTheInsuranceGoesToItsRegress() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ivahv");
		// The Kapitalleistungen button switches the mask to the capital benefits list.
		edt(() -> click(lMask, "Kapitalleistungen"));
		settle();
		Container lList = (Container) find(lMask, "CostsListPanel");
		enterCell(lList, 0, 0, "Abfindung");
		enterCell(lList, 0, 1, "10000");
		enterCell(lList, 0, 2, "10");
		enterCell(lList, 0, 4, "01.01.2018");
		// 10000 less 10 % gives 9000, which regressivtotalkapital must also hold.
		assertEquals(9000, number(field(cell(lList, 0, 3))), 0.01, "reduced amount");
		assertEquals(9000, value(lDw, "regressivtotalkapital"), 0.01);
		discard(lDw);
	}

	@Test
	void insuranceCostRepeatIsPrintedAsChosenInTheEditor() throws Exception {
		DocumentWindow lDw = invalidityCase();
		String lTenYearly = DialogMessages.getString("insurances.payment.annual10");
		String lPrinted = edt(() -> {
			// A separate panel is bound to the case, and the combo of its column 4 editor is set
			// to ten-yearly. Column 4 of the print table then formats that editor value, and the
			// result must be the same text.
			InsurancesCostsPanel lPanel = new InsurancesCostsPanel();
			lPanel.setManager(lDw.getManager());
			PanelListColumn lEdit = lPanel.getTableHeader().getColumnModel().getColumn(4);
			JComboBox<?> lCombo = (JComboBox<?>) lEdit.getCellRenderer(20);
			lCombo.setSelectedItem(lTenYearly);
			PanelListModel lPrint = (PanelListModel) InsurancesCostsPanel.printTable(lDw.getManager(), "iv", false).getData();
			return String.valueOf(lPrint.getColumnModel().getColumn(4).formatValue(lEdit.getCellValue(lCombo)));
		});
		assertEquals(lTenYearly, lPrinted);
		discard(lDw);
	}

	@Test
	void regressReportOpensWithAnIvCapitalBenefitAndPension() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		ObjectSpacePanel lPersons = mask(lDw, "input.basic.persons");
		// The basic data are typed by hand here, with an accident in 2019, a billing day in 2025
		// and the sex chosen by index, so that basicDataOk passes.
		edt(() -> {
			type(lPersons, "harmed_lastname", "Muster");
			type(lPersons, "harmed_birthdate", "20.08.1980");
			type(lPersons, "accidentdate", "01.03.2019");
			type(lPersons, "billingdate", "01.07.2025");
			((javax.swing.JComboBox<?>) find(lPersons, "harmed_sex")).setSelectedIndex(1);
		});
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		ObjectSpacePanel lIv = mask(lDw, "input.insurances.ivahv");
		edt(() -> click(lIv, "Kapitalleistungen"));
		settle();
		Container lCapital = (Container) find(lIv, "CostsListPanel");
		enterCell(lCapital, 0, 0, "Abfindung");
		enterCell(lCapital, 0, 1, "10000");
		enterCell(lCapital, 0, 4, "01.01.2020");
		edt(() -> click(lIv, "Invalidenrente"));
		settle();
		Container lPensions = (Container) find(lIv, "PeriodsListPanel");
		// A pension period runs from 1.3.2020 to 31.12.2030, with 2000 in column 3, next to the
		// capital benefit of 10000 from 1.1.2020.
		enterCell(lPensions, 0, 0, "01.03.2020");
		enterCell(lPensions, 0, 1, "31.12.2030");
		enterCell(lPensions, 0, 3, "2000");
		// Alerts raised by the 80 % liability quota are taken before the report is opened, so only
		// the report's own alerts are checked below.
		edt(() -> enter((JTextField) find(mask(lDw, "input.liability.aspects"), "quoteField"), "80"));
		settle();
		takeAlerts();
		// the report fills all its rows and the totals below them
		assertTrue(edt(() -> texts(mask(lDw, "reports.insurances.regress"))).contains("Total Regress"));
		assertEquals(java.util.List.of(), takeAlerts());
		discard(lDw);
	}

	@Test
	void liabilityQuotaReducesTheDamage() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Container lCosts = (Container) find(mask(lDw, "input.damages.expenses"), "KostenBisherList");
		enterCell(lCosts, 0, 0, "Arztrechnung");
		enterCell(lCosts, 0, 1, "1000");
		enterCell(lCosts, 0, 2, "01.09.2015");
		// Without a quota the whole 1000 counts, and an 80 % quota gives 800.
		assertEquals(1000, value(lDw, "quoteddamage"), 0.01);
		ObjectSpacePanel lLiability = mask(lDw, "input.liability.aspects");
		edt(() -> enter((JTextField) find(lLiability, "quoteField"), "80"));
		settle();
		assertEquals(800, value(lDw, "quoteddamage"), 0.01);
		discard(lDw);
	}

	@Test
	void damageInterestIsAddedWhenChosen() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Container lCosts = (Container) find(mask(lDw, "input.damages.expenses"), "KostenBisherList");
		enterCell(lCosts, 0, 0, "Arztrechnung");
		enterCell(lCosts, 0, 1, "1000");
		enterCell(lCosts, 0, 2, "01.01.2019");
		ObjectSpacePanel lInterest = mask(lDw, "input.capitalisation.zinsen");
		javax.swing.JCheckBox lDamageInterest = findAll(lInterest, javax.swing.JCheckBox.class).get(0);
		// doClick toggles the box, so it is clicked only when it is not yet ticked.
		if (!edt(() -> lDamageInterest.isSelected())) {
			edt(() -> lDamageInterest.doClick());
		}
		settle();
		// 5 % a year from 1.1.2019 to the billing day 1.1.2024
		assertEquals(250, value(lDw, "directzins"), 1.0);
		// delete-all unticks the box, and the interest goes with it
		answerAlert("common.ok");
		edt(() -> click(lInterest, com.calbetra.leonardo.gui.messages.LeonardoMessages.getString("deleteAllButton")));
		settle();
		assertEquals(null, edt(() -> lDw.getManager().findObject("directzins").getValue()));
		discard(lDw);
	}

	/**
	 * Shared setup for the calculator and wizard tests: the past list gets 80000 valid and 20000
	 * invalid income and is returned.
	 */
	private static Container pastIncomeOf80000And20000(DocumentWindow dw) throws Exception {
		ObjectSpacePanel lIncome = mask(dw, "input.damages.income");
		Container lPast = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(0));
		enterCell(lPast, 0, 3, "80000");
		enterCell(lPast, 0, 4, "20000");
		return lPast;
	}

	@Test
	void employeeContributionsCalculatorGivesTheNetLoss() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Container lPast = pastIncomeOf80000And20000(lDw);
		// One-element arrays carry values out of the dialog callbacks, because lambdas can only
		// use effectively final locals.
		double[] lPercent = new double[1];
		onDialog(com.calbetra.leonardo.gui.dialogs.KalkulatorANB20.class, w -> {
			try {
				// AHV/IV/EO of 2015: 5.15 % of 80000 and of 20000
				assertTrue(texts(w).contains("4'120") && texts(w).contains("1'030"), texts(w));
				// The percentage in the calculator's float field is kept for the checks below. A
				// checked exception from number is rethrown unchecked inside the callback.
				lPercent[0] = number(find(w, com.calbetra.swing.IFFloatField.class));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			click(w, com.calbetra.leonardo.gui.messages.LeonardoMessages.getString("inputRechner.okButtonText"));
		});
		// The button in row 0, column 9 opens the calculator that the callback above answers.
		edt(() -> find(cell(lPast, 0, 9), javax.swing.AbstractButton.class).doClick());
		settle();
		assertTrue(handlersDone(), () -> "calculator shown; " + takeAlerts());
		// The percentage taken over must lie between 10 and 20 and must appear in column 9.
		assertTrue(lPercent[0] > 10 && lPercent[0] < 20, "contributions in % " + lPercent[0]);
		assertEquals(lPercent[0], number(field(cell(lPast, 0, 9))), 0.01);
		// Row 2 is the full year 2016: 60000 less the contribution share, within 60.
		assertEquals(60000 * (1 - lPercent[0] / 100), number(field(cell(lPast, 2, 11))), 60.0, "net loss in 2016");
		discard(lDw);
	}

	@Test
	void employeeContributionsOverviewNamesTheNetIncome() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Container lPast = pastIncomeOf80000And20000(lDw);
		// taken over as a difference, the calculator opens again on its overview
		answerAlert("common.ok");
		onDialog(com.calbetra.leonardo.gui.dialogs.KalkulatorANB20.class, w -> {
			// In the first dialog, Bearbeiten is pressed and the visible difference-mode radio
			// button is picked before OK.
			click(w, "Bearbeiten");
			findAll(w, JRadioButton.class).stream().filter(b -> b.isShowing()
					&& LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode").equals(b.getText())).findFirst().orElseThrow().doClick();
			click(w, LeonardoMessages.getString("inputRechner.okButtonText"));
		});
		edt(() -> find(cell(lPast, 0, 9), javax.swing.AbstractButton.class).doClick());
		settle();
		String[] lOverview = new String[1];
		// A second callback, registered before the second click, copies the overview text and
		// closes the dialog.
		onDialog(com.calbetra.leonardo.gui.dialogs.KalkulatorANB20.class, w -> {
			lOverview[0] = texts(find(w, com.calbetra.leonardo.gui.dialogs.AnbOverviewPanel.class));
			w.dispose();
		});
		edt(() -> find(cell(lPast, 0, 9), javax.swing.AbstractButton.class).doClick());
		settle();
		assertTrue(handlersDone(), () -> "calculator shown; " + takeAlerts());
		assertTrue(lOverview[0].contains(LeonardoMessages.getString("netto")), lOverview[0]);
		discard(lDw);
	}

	@Test
	void nominalWageWizardSplitsThePeriodIntoGrowingYears() throws Exception {
		DocumentWindow lDw = invalidityCase();
		Container lPast = pastIncomeOf80000And20000(lDw);
		ObjectSpacePanel lIncome = edt(() -> lDw.getCurrentPanel());
		Container lList = (Container) find(lIncome, "IncomePeriodsListPanel");
		// The component count is taken before the wizard runs, to show that the split adds
		// periods.
		int lPeriods = edt(() -> lList.getComponentCount());
		onDialog(com.calbetra.leonardo.gui.dialogs.NominallohnWizard.class, w -> {
			// The growth box is ticked if it is not already, and the first radio button is picked
			// before OK.
			javax.swing.JCheckBox lGrowth = findAll(w, javax.swing.JCheckBox.class).get(0);
			if (!lGrowth.isSelected()) {
				lGrowth.doClick();
			}
			findAll(w, javax.swing.JRadioButton.class).get(0).doClick();
			click(w, com.calbetra.leonardo.gui.messages.InputMessages.getString("nominallohn.okbutton"));
		});
		// The button in row 0, column 2 opens the wizard.
		edt(() -> find(cell(lPast, 0, 2), javax.swing.AbstractButton.class).doClick());
		settle();
		assertTrue(handlersDone(), () -> "wizard shown; " + takeAlerts());
		assertTrue(edt(() -> lList.getComponentCount()) > lPeriods, "a period a year");
		Container lFirst = (Container) edt(() -> lList.getComponent(0));
		Container lSecond = (Container) edt(() -> lList.getComponent(1));
		// The first period keeps 80000, and the next one must have a higher valid income.
		assertEquals(80000, number(field(cell(lFirst, 0, 3))), 0.5);
		assertTrue(number(field(cell(lSecond, 0, 3))) > 80000, "the next year's valid income grows with the nominal wages");
		discard(lDw);
	}

	@Test
	void lossOfEarningsWizardHandsOverTheFamilyAllowancesOfTheFirstPeriod() throws Exception {
		DocumentWindow lDw = invalidityCase();
		JTable lChildren = edt(() -> findAll(lDw.getCurrentPanel(), JTable.class).get(1));
		edt(() -> lChildren.setValueAt("Lea Muster", 0, 0));
		edt(() -> lChildren.setValueAt(new GregorianCalendar(2010, Calendar.MAY, 5).getTime(), 0, 1));
		settle();
		ObjectSpacePanel lIncome = mask(lDw, "input.damages.income");
		onDialog(ErwerbsausfallWizard.class, w -> { });
		javax.swing.AbstractButton lButton = (javax.swing.AbstractButton) edt(() -> find(lIncome, "erwerbsausfallWizardButton"));
		// The click is queued with invokeLater instead of edt, so the test thread is free to poll
		// for the wizard, at most 100 times every 100 ms.
		javax.swing.SwingUtilities.invokeLater(lButton::doClick);
		for (int i = 0; i < 100 && shown(ErwerbsausfallWizard.class) == null; i++) {
			Thread.sleep(100);
		}
		settle();
		ErwerbsausfallWizard lWizard = shown(ErwerbsausfallWizard.class);
		Container lWizardPast = (Container) edt(() -> ((Container) find(lWizard, "IncomePeriodsListPanel")).getComponent(0));
		// The same incomes are entered in the wizard's own past list.
		enterCell(lWizardPast, 0, 3, "80000");
		enterCell(lWizardPast, 0, 4, "20000");
		BvInputRechnerDialogTest.next(lWizard, 2);
		// After two steps, the family allowances checkbox is ticked, and one more step reaches the
		// correction overview.
		edt(() -> find(find(lWizard, ErwerbFamilienzulagenPanel.class), javax.swing.JCheckBox.class).doClick());
		BvInputRechnerDialogTest.next(lWizard, 1);
		Container lOverview = (Container) edt(() -> ((Container) find(find(lWizard, ErwerbKorrekturuebersichtPanel.class), "IncomePeriodsListPanel")).getComponent(0));
		double lWizardFirst = number(field(cell(lOverview, 0, 10)));
		// 1.6. to 31.12.2015: the loss of 60000 a year and the allowance of 200 a month
		assertEquals((60000 + 2400) * 214 / 365.0, lWizardFirst, 1.0);
		// After takeOver, column 11 of the first past row in the income mask must show the
		// wizard's figure.
		BvInputRechnerDialogTest.takeOver(lWizard);
		Container lPast = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(0));
		assertEquals(lWizardFirst, number(field(cell(lPast, 0, 11))), 0.5, "first past period in the income mask");
		discard(lDw);
	}

	@Test
	void lossOfEarningsPeriodsPagePrints() throws Exception {
		DocumentWindow lDw = invalidityCase();
		edt(() -> {
			// The wizard is built without a parent and disposed in finally. Printing page index 0
			// must be reported as page 1.
			ErwerbsausfallWizard lWizard = new ErwerbsausfallWizard(null, lDw.getManager(), false, null);
			try {
				find(new ErwerbPanel(lWizard), ErwerbPeriodsPanel.class).printActivePage(0);
			} finally {
				lWizard.dispose();
			}
		});
		assertEquals(1, IVPrintChooser.getLastPrintedPageNumber());
		// a print dialog that a test printer brings up is closed unanswered
		takeAlerts();
		discard(lDw);
	}

	@Test
	void taskChecksPassACaseWithoutBillingDayAndACaseClosedAtOnce() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		// Only a birth date is typed, so the first notification runs on a case with no accident
		// date or billing day.
		edt(() -> type(lDw.getCurrentPanel(), "harmed_birthdate", "01.01.1970"));
		// what the persons mask runs shortly after it is shown
		edt(() -> lDw.getDocument().conditionallyNotifyRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), false));
		// a billing day, but no accident date yet
		edt(() -> type(lDw.getCurrentPanel(), "billingdate", "01.01.2024"));
		edt(() -> lDw.getDocument().conditionallyNotifyRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), false));
		edt(() -> lDw.getDocument().conditionallyNotifyUvgRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), false));
		discard(lDw);

		// lSake shows the household mask, whose BFS/SAKE 2024 button opens the helper. lIns is a
		// second case whose insurance mask is selected just before it is discarded.
		DocumentWindow lSake = invalidityCase();
		ObjectSpacePanel lHousehold = mask(lSake, "input.damages.house");
		// case windows closed while the chart of the insurance mask waits to be drawn, and while the SAKE helper is open
		DocumentWindow lIns = invalidityCase();
		// When the helper appears, its case is marked unchanged and closed through its document
		// while the helper is still open.
		onDialog(ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner.class, w -> {
			lSake.getDocument().setChanged(false);
			lSake.getDocument().close(lSake);
		});
		// This is a concurrent list, because the handler may be called from any thread. The
		// previous default handler is restored in finally.
		java.util.List<Throwable> lErrors = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler lBefore = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> lErrors.add(e));
		try {
			// This case is discarded as soon as it is created.
			edt(() -> discard(newInvalidityCase()));
			edt(() -> lIns.getDirectMaskAccess().setSelection("input.insurances.ivahv"));
			discard(lIns);
			edt(() -> click(lHousehold, "BFS/SAKE 2024"));
			// The sleep and settle let delayed drawing and helper work run after the windows are
			// gone. Any exception it throws on a thread without its own handler is collected and
			// fails the test.
			Thread.sleep(300);
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(lBefore);
		}
		assertEquals(java.util.List.of(), lErrors);
	}
}

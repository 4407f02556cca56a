package ifactory.leonardo.gui.masks.input;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Container;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The input masks of an invalidity case (jobs 49 to 59 and 63 to 68): what is entered on a mask
 * lands in the case, and the figures the mask and the case show follow from it.
 */
class InvalidityMasksTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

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
			java.util.List<JTable> lTables = findAll(lPersons, JTable.class);
			JTable lPartner = lTables.get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
			JTable lChildren = lTables.get(1);
			lChildren.setValueAt("Lea Muster", 0, 0);
			lChildren.setValueAt(new GregorianCalendar(2010, Calendar.MAY, 5).getTime(), 0, 1);
		});
		settle();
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
		Container lPast = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(0));
		enterCell(lPast, 0, 3, "80000");
		enterCell(lPast, 0, 4, "20000");
		assertEquals(75.0, number(field(cell(lPast, 0, 5))), 0.01, "invalidity in %");
		assertEquals(60000, number(field(cell(lPast, 0, 6))), 0.5, "loss per year");
		// 1.6.2015 to the billing day 1.1.2024, the first year from the accident on
		assertEquals(60000.0 * 214 / 365, number(field(cell(lPast, 1, 7))), 1.0, "loss in 2015");
		double lPeriod = number(field(cell(lPast, 0, 7)));
		assertEquals(60000.0 * 214 / 365 + 8 * 60000, lPeriod, 10.0, "loss of the period");
		assertEquals(lPeriod, edt(() -> ((Number) lDw.getManager().findObject("damageincome").getAbstractPastValue()).doubleValue()), 1.0);
		discard(lDw);
	}

	@Test
	void costsOfThePastAddUp() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lCosts = mask(lDw, "input.damages.expenses");
		Container lList = (Container) find(lCosts, "KostenBisherList");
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
		double lTotal = value(lDw, "totalplus");
		Container lList = (Container) find(mask(lDw, "input.liability.akonto"), "AkontoList");
		enterCell(lList, 0, 0, "01.01.2020");
		enterCell(lList, 0, 1, "5000");
		assertEquals(5000, value(lDw, "akonto"), 0.01);
		assertEquals(lTotal - 5000, value(lDw, "totalplusminusakonto"), 1.0);
		discard(lDw);
	}

	@Test
	void lowerInterestRaisesTheCapitalisedFutureLoss() throws Exception {
		DocumentWindow lDw = invalidityCase();
		ObjectSpacePanel lIncome = mask(lDw, "input.damages.income");
		Container lFuture = (Container) edt(() -> ((Container) find(lIncome, "IncomePeriodsListPanel")).getComponent(1));
		enterCell(lFuture, 0, 3, "80000");
		enterCell(lFuture, 0, 4, "20000");
		double lAt35 = edt(() -> ((Number) lDw.getManager().findObject("damageincome").getFutureValue()).doubleValue());
		// eleven years of 60000 until the AHV age, discounted
		assertTrue(lAt35 > 60000 * 8 && lAt35 < 60000 * 11, "future loss at 3.5 %: " + lAt35);
		ObjectSpacePanel lCap = mask(lDw, "input.capitalisation.billingday");
		edt(() -> enter((JTextField) find(lCap, "Zinsfuss"), "1.00"));
		settle();
		mask(lDw, "input.damages.income");
		double lAt1 = edt(() -> ((Number) lDw.getManager().findObject("damageincome").getFutureValue()).doubleValue());
		assertTrue(lAt1 > lAt35, lAt1 + " > " + lAt35);
		assertTrue(lAt1 < 60000 * 11, "at most the loss undiscounted: " + lAt1);
		discard(lDw);
	}
}

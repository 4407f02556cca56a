/*
 * Drives the death-case input masks of the running program through the static helpers of
 * CaseWindows. Each test opens a death case, types into mask fields and list cells, and then
 * checks the case's named objects, the figures in the mask cells and the alerts raised. Most tests
 * start from deathCaseWithWidow, which enters the basic data and a married partner. Each test ends
 * by discarding its case. Expected amounts assume the billing day 1.1.2024, so a yearly figure
 * counts 214/365 for the rest of 2015 after the death on 1.6.2015, plus eight full years for 2016
 * to 2023.
 */
package ifactory.leonardo.gui.masks.input;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.explorer.IVPrintChooser;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.death.AusErwerbWizard;
import ifactory.leonardo.gui.masks.input.death.ErwerbDeathPanel;
import ifactory.leonardo.gui.masks.input.death.ErwerbPeriodsDeathPanel;
import ifactory.leonardo.model.NamedObject;

import java.awt.Container;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The input masks of a death case: the widow as the supported
 * person, the loss of support from the earnings, the pensions and the household, further damage,
 * the survivors' benefits and the capitalisation.
 */
class DeathMasksTest {

	/**
	 * Runs once after all tests of the class, so the program they share is stopped only at the
	 * end.
	 */
	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/** A death case of a married man, 1.1.1970 to 1.6.2015, whose widow was born on 3.3.1972. */
	private static DocumentWindow deathCaseWithWidow() throws Exception {
		// Column 2 of the partner row is set to 1 here. partnerWithoutSexIsRefused leaves that
		// cell empty and is refused, so this value is what lets the partner pass. The marital
		// status is typed after the table, and settle runs before the case is returned.
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			JTable lPartner = findAll(lPersons, JTable.class).get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
			lPartner.setValueAt(1, 0, 2);
			type(lPersons, "harmed_marital", "verheiratet");
		});
		settle();
		return lDw;
	}

	/**
	 * Looks the named case object up again on each call, so the result reflects what the masks
	 * last wrote, and reads its past value as a double.
	 */
	private static double past(DocumentWindow dw, String name) throws Exception {
		return edt(() -> ((Number) dw.getManager().findObject(name).getAbstractPastValue()).doubleValue());
	}

	/**
	 * Unlike past, this reads the personal future total of the damageincome timeline, which the
	 * capitalisation test compares across interest rates.
	 */
	private static double futureOfSupport(DocumentWindow dw) throws Exception {
		return edt(() -> (double) ((ifactory.leonardo.model.PersonalTimeline) dw.getManager().findObject("damageincome")).getPersonalFutureTotalValue());
	}

	@Test
	void widowIsTheSupportedPerson() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lHousehold = mask(lDw, "input.damages.householdsupply");
		// Opening the household mask with a widow in place must raise no alert.
		assertTrue(takeAlerts().isEmpty());
		Container lSupported = (Container) find(lHousehold, "PanelListPanelPersonenListe");
		// Exactly one supported person is listed, and its texts name the widow.
		assertEquals(1, edt(() -> lSupported.getComponentCount()));
		assertTrue(texts(lSupported).contains("Anna Muster"), texts(lSupported));
		discard(lDw);
	}

	@Test
	void furtherPartiesOpenBeforeTheBillingDayIsEntered() throws Exception {
		DocumentWindow lDw = newDeathCase();
		// Only the birth date and the death date are typed: there is no billing day and no partner
		// when the mask is switched.
		edt(() -> {
			type(lDw.getCurrentPanel(), "harmed_birthdate", "01.01.1970");
			type(lDw.getCurrentPanel(), "deathdate", "01.06.2015");
		});
		mask(lDw, "input.basic.weitereBeteiligte");
		// No alert may stop the switch, and the further-parties mask must be the current one
		// afterwards.
		assertEquals(List.of(), takeAlerts());
		assertEquals("input.basic.weitereBeteiligte", edt(() -> lDw.getCurrentMask().getPath()));
		discard(lDw);
	}

	@Test
	void partnerWithoutSexIsRefused() throws Exception {
		DocumentWindow lDw = newDeathCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> {
			// The partner is the same as in deathCaseWithWidow, but column 2 stays empty.
			JTable lPartner = findAll(lPersons, JTable.class).get(0);
			lPartner.setValueAt("Anna Muster", 0, 0);
			lPartner.setValueAt(new GregorianCalendar(1972, Calendar.MARCH, 3).getTime(), 0, 1);
		});
		settle();
		mask(lDw, "input.damages.moneysupply");
		// Leaving for the money-supply mask must raise exactly one alert and keep the persons mask
		// current.
		List<String> lAlerts = takeAlerts();
		assertEquals(1, lAlerts.size(), lAlerts::toString);
		assertTrue(edt(() -> lDw.getCurrentMask().getPath()).equals("input.basic.persons"));
		discard(lDw);
	}

	@Test
	void lossOfSupportFromEarningsIsTheSupportQuotaOfTheIncome() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.moneysupply");
		// Component 0 of the income list holds the past periods, as the 214/365 check below shows.
		// Row 0, column 2 takes the yearly income.
		Container lIncome = (Container) edt(() -> ((Container) find(lMask, "PanelListPanelEinkommenListe")).getComponent(0));
		enterCell(lIncome, 0, 2, "90000");
		// 1.6.2015 to the billing day 1.1.2024
		assertEquals(90000.0 * 214 / 365 + 8 * 90000, past(lDw, "rawdamageincome"), 20.0);
		Container lLoss = (Container) edt(() -> ((Container) find(lMask, "PanelListPanelVersorgungsausfallListe")).getComponent(0));
		// Row 0, column 3 of the loss list is the support quota in percent, so 40 makes the loss
		// 40 % of the raw income figure.
		enterCell(lLoss, 0, 3, "40");
		assertEquals(0.4 * past(lDw, "rawdamageincome"), past(lDw, "damageincome"), 1.0);
		discard(lDw);
	}

	@Test
	void lossOfSupportFromPensionsIsTheSupportQuotaOfThePension() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.moneysupply");
		// Tab 1 of the money-supply tabs holds the pension lists. settle lets the tab switch
		// finish before the list is looked up.
		edt(() -> ((javax.swing.JTabbedPane) find(lMask, "GeldleistungTabber")).setSelectedIndex(1));
		settle();
		Container lPensions = (Container) edt(() -> ((Container) find(lMask, "RentenList")).getComponent(0));
		enterCell(lPensions, 0, 2, "30000");
		// 30000 * 214 / 365 is about 17589, plus 240000 for the eight full years.
		assertEquals(30000.0 * 214 / 365 + 8 * 30000, past(lDw, "rawdamagerente"), 10.0);
		Container lLoss = (Container) edt(() -> ((Container) find(lMask, "VersorgungsausfallList")).getComponent(0));
		enterCell(lLoss, 0, 3, "50");
		// A 50 % quota halves the raw pension damage.
		assertEquals(0.5 * past(lDw, "rawdamagerente"), past(lDw, "damagerente"), 1.0);
		discard(lDw);
	}

	@Test
	void householdSupportLostIsTheHoursAtTheRate() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.householdsupply");
		Container lPast = (Container) edt(() -> ((Container) find(lMask, "HouseholdPeriodsListPanel")).getComponent(0));
		enterCell(lPast, 0, 2, "20");
		enterCell(lPast, 0, 3, "30");
		// 52 weeks of 20 hours at 30 francs, 1.6.2015 to 1.1.2024
		assertEquals(31200.0 * 214 / 365 + 8 * 31200, number(field(cell(lPast, 0, 5))), 10.0);
		discard(lDw);
	}

	@Test
	void supportQuotaHeaderShowsItsTwoLinesWithoutMarkup() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.householdsupply");
		// Tab 2 of the household tabs holds the support-quota list whose header is checked.
		edt(() -> ((javax.swing.JTabbedPane) find(lMask, "HouseholdTabbedPane")).setSelectedIndex(2));
		settle();
		// the header is one HTML label, not cut into pieces that show its tags
		String lHeader = edt(() -> texts(find(lMask, "JScrollPaneVersorgungsausfall")));
		assertTrue(lHeader.contains(com.calbetra.leonardo.gui.messages.DialogMessages.getString("html.damage.quoteproz")), lHeader);
		discard(lDw);
	}

	@Test
	void furtherDamageGoesToTheWidow() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.further");
		Container lList = (Container) find(lMask, "FurtherPositionsList");
		enterCell(lList, 0, 0, "Bestattung");
		enterCell(lList, 0, 1, "8000");
		enterCell(lList, 0, 2, "10.06.2015");
		// The filled row plus a new empty row make two list components.
		assertEquals(2, edt(() -> lList.getComponentCount()));
		// Exactly one cost row must be stored in the case, and it carries the value 8000.
		List<NamedObject> lRows = edt(() -> lDw.getManager().queryObjects(ifactory.leonardo.model.Queries.getUebrigeKostenQuery()));
		assertEquals(1, lRows.size(), lRows::toString);
		assertEquals(8000, ((Number) lRows.get(0).getAttribute("value")).doubleValue(), 0.01);
		discard(lDw);
	}

	@Test
	void survivorsCostBenefitGoesToTheRegress() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.insurances.ahv");
		Container lList = (Container) find(lMask, "CostsListPanel");
		enterCell(lList, 0, 0, "Bestattungskosten");
		enterCell(lList, 0, 1, "01.07.2015");
		enterCell(lList, 0, 4, "2000");
		// The 2000 entered in column 4 is the amount that reaches regressivtotalkostenerst.
		assertEquals(2000, value(lDw, "regressivtotalkostenerst"), 0.01);
		discard(lDw);
	}

	@Test
	void higherInterestLowersTheCapitalisedLossOfSupport() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		ObjectSpacePanel lMask = mask(lDw, "input.damages.moneysupply");
		// Component 1 is the future list here, so this loss feeds the future total read by
		// futureOfSupport.
		Container lIncome = (Container) edt(() -> ((Container) find(lMask, "PanelListPanelEinkommenListe")).getComponent(1));
		enterCell(lIncome, 0, 2, "90000");
		Container lLoss = (Container) edt(() -> ((Container) find(lMask, "PanelListPanelVersorgungsausfallListe")).getComponent(1));
		enterCell(lLoss, 0, 3, "40");
		// the widow's share of the loss, capitalised on her life
		enterCell(lLoss, 0, 5, "100");
		// This first reading is taken at the interest rate the case starts with, and it must be
		// positive for the comparison below to mean anything.
		double lAt35 = futureOfSupport(lDw);
		assertTrue(lAt35 > 0, "future loss of support " + lAt35);
		ObjectSpacePanel lCap = mask(lDw, "input.capitalisation.billingday");
		// 5.00 is typed into the interest field of the billing-day mask. The money-supply mask is
		// shown again before the second reading.
		edt(() -> enter((JTextField) find(lCap, "Zinsfuss"), "5.00"));
		settle();
		mask(lDw, "input.damages.moneysupply");
		double lAt5 = futureOfSupport(lDw);
		assertTrue(lAt5 < lAt35, lAt5 + " < " + lAt35);
		discard(lDw);
	}

	@Test
	void lossOfEarningsPeriodsPagePrints() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		edt(() -> {
			// The wizard is built without a parent and disposed in finally, so it is released even
			// if printing throws.
			AusErwerbWizard lWizard = new AusErwerbWizard(null, lDw.getManager(), false, null);
			try {
				find(new ErwerbDeathPanel(lWizard, false), ErwerbPeriodsDeathPanel.class).printActivePage(0);
			} finally {
				lWizard.dispose();
			}
		});
		// Page index 0 is reported as page number 1.
		assertEquals(1, IVPrintChooser.getLastPrintedPageNumber());
		// a print dialog that a test printer brings up is closed unanswered
		takeAlerts();
		discard(lDw);
	}

	@Test
	void taskChecksPassACaseWithoutBillingDayOrSupportedPerson() throws Exception {
		DocumentWindow lDw = newDeathCase();
		// Only a birth date is typed, so the first notification runs on a case with no death date,
		// billing day or partner.
		edt(() -> type(lDw.getCurrentPanel(), "harmed_birthdate", "01.01.1970"));
		// what the persons mask runs shortly after it is shown
		edt(() -> lDw.getDocument().conditionallyNotifyRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), true));
		// a billing day, but no death date yet
		edt(() -> type(lDw.getCurrentPanel(), "billingdate", "01.01.2024"));
		edt(() -> lDw.getDocument().conditionallyNotifyRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), true));
		edt(() -> lDw.getDocument().conditionallyNotifyUvgRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), true));
		// no widow or child yet: the loss of support has no end
		enterBasicData(lDw);
		edt(() -> lDw.getDocument().conditionallyNotifyRenteChanged((ifactory.leonardo.model.Scenario) lDw.getManager(), true));

		// the case window closes while the chart of the loss of support waits to be drawn
		ObjectSpacePanel lMask = mask(lDw, "input.damages.moneysupply");
		JTextField lIncome = edt(() -> field(cell((Container) ((Container) find(lMask, "PanelListPanelEinkommenListe")).getComponent(1), 0, 2)));
		// This is a concurrent list, because the default handler may be called from any thread.
		List<Throwable> lErrors = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler lBefore = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler collects exceptions from threads that have no handler of their own.
		// The previous handler is restored in finally so later tests see it again.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> lErrors.add(e));
		try {
			// Typing the income starts work on the loss-of-support chart, and the case is
			// discarded right after. The sleep and settle give any delayed work time to run
			// against the closed window.
			edt(() -> enter(lIncome, "90000"));
			discard(lDw);
			Thread.sleep(500);
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(lBefore);
		}
		assertEquals(List.of(), lErrors);
	}

	@Test
	void theIncomeReportKeepsTheDirectRemarriageDeduction() throws Exception {
		DocumentWindow lDw = deathCaseWithWidow();
		edt(() -> {
			// With rentenmethode 1, a direct deduction of 10 and a total deduction of 20 are set.
			// Opening the income report must leave the direct deduction at 10.
			lDw.getManager().findObject("rentenmethode").setValue(1);
			lDw.getManager().findObject("wvwabzugdirect").setAttribute("abzug", 10f);
			lDw.getManager().findObject("wvwabzugtotal").setAttribute("abzug", 20f);
		});
		mask(lDw, "reports.moneysupply.income");
		assertEquals(10f, edt(() -> ((Number) lDw.getManager().findObject("wvwabzugdirect").getAttribute("abzug")).floatValue()));
		discard(lDw);
	}
}

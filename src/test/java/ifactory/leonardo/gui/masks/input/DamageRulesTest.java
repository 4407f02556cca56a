/*
 * Checks the damage rules through the input masks of invalidity cases. Values are typed into cells
 * and fields, settle lets the case recompute, and the results are read back from the case by name.
 * Two tests share one setup of partly refunded costs and differ only in the quota rule they
 * choose. The others check how long damage interest runs, and that dates in the wrong order or too
 * high an interest rate raise an alert and are refused or capped.
 */
package ifactory.leonardo.gui.masks.input;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.dialogs.Teilungsregelhilfe;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.CaseWindows;
import ifactory.leonardo.gui.dialogs.DocumentWindow;

import java.awt.Container;
import java.awt.Window;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the damage figures rest on, as the masks apply them: how the liability quota shares
 * a damage between the harmed person and the insurers' regress, up to when damage interest runs,
 * and the checks that refuse dates in the wrong order.
 */
class DamageRulesTest {

	@AfterAll
	static void stopProgram() throws Exception {
		CaseWindows.stop();
	}

	/** Costs of 10000, 6000 of them refunded by the health insurer, and a quota of 80 %. */
	private static DocumentWindow costsPartlyRefunded() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		// Costs go on the expenses mask and refunds on the health insurer's Kosten tab. The quota
		// is set last on the liability mask, which therefore stays the current panel.
		Container lCosts = (Container) find(mask(lDw, "input.damages.expenses"), "KostenBisherList");
		enterCell(lCosts, 0, 0, "Spital");
		enterCell(lCosts, 0, 1, "10000");
		enterCell(lCosts, 0, 2, "01.09.2015");
		ObjectSpacePanel lHealth = mask(lDw, "input.insurances.health");
		// The refund list sits on the Kosten tab, so the tab is clicked before the list is
		// searched.
		edt(() -> click(lHealth, "Kosten"));
		settle();
		Container lRefunds = (Container) find(lHealth, "KostenerstattungenBisherList");
		enterCell(lRefunds, 0, 0, "Spitalrechnung");
		enterCell(lRefunds, 0, 1, "6000");
		enterCell(lRefunds, 0, 2, "01.10.2015");
		ObjectSpacePanel lLiability = mask(lDw, "input.liability.aspects");
		edt(() -> enter((JTextField) find(lLiability, "quoteField"), "80"));
		settle();
		return lDw;
	}

	@Test
	void quotaPrivilegeLetsTheHarmedPersonBeCoveredFirst() throws Exception {
		// The helper left the liability mask current, so getCurrentPanel returns it.
		DocumentWindow lDw = costsPartlyRefunded();
		ObjectSpacePanel lLiability = edt(() -> lDw.getCurrentPanel());
		edt(() -> ((JRadioButton) find(lLiability, "VorrechtRadio")).doClick());
		settle();
		// the uncovered 4000 first, up to the 8000 the liable party owes; the rest is regress
		assertEquals(4000, value(lDw, "quoteddirectdamage"), 0.5);
		assertEquals(4000, value(lDw, "quotedregress"), 0.5);
		discard(lDw);
	}

	@Test
	void sharingRuleCutsBothSharesByTheQuota() throws Exception {
		DocumentWindow lDw = costsPartlyRefunded();
		ObjectSpacePanel lLiability = edt(() -> lDw.getCurrentPanel());
		edt(() -> ((JRadioButton) find(lLiability, "TeilungRadio")).doClick());
		settle();
		// The sharing rule cuts each part by the quota: 4000 uncovered becomes 3200 and 6000
		// refunded becomes 4800. That is 8000 in all, as under the privilege, but split
		// differently.
		assertEquals(0.8 * 4000, value(lDw, "quoteddirectdamage"), 0.5);
		assertEquals(0.8 * 6000, value(lDw, "quotedregress"), 0.5);
		discard(lDw);
	}

	@Test
	void damageInterestRunsUpToTheChosenDay() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		Container lCosts = (Container) find(mask(lDw, "input.damages.expenses"), "KostenBisherList");
		enterCell(lCosts, 0, 0, "Arztrechnung");
		enterCell(lCosts, 0, 1, "1000");
		enterCell(lCosts, 0, 2, "01.01.2019");
		ObjectSpacePanel lInterest = mask(lDw, "input.capitalisation.zinsen");
		javax.swing.JCheckBox lDamageInterest = findAll(lInterest, javax.swing.JCheckBox.class).get(0);
		// The first checkbox on the interest mask switches damage interest on. It is clicked only
		// when it is off, since a click toggles it.
		if (!edt(() -> lDamageInterest.isSelected())) {
			edt(() -> lDamageInterest.doClick());
		}
		// zins-bis sets the day up to which interest runs. 1000 × 5 % × 2 years gives the expected
		// 100.
		edt(() -> type(lInterest, "zins-bis", "01.01.2021"));
		settle();
		// 5 % a year for the two years from 1.1.2019 to 1.1.2021
		assertEquals(100, value(lDw, "directzins"), 1.0);
		discard(lDw);
	}

	@Test
	void accidentBeforeTheBirthIsRefused() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> type(lPersons, "harmed_birthdate", "01.01.1970"));
		settle();
		// Alerts from the birth date are cleared first, so only the alert from the accident date
		// is counted.
		takeAlerts();
		edt(() -> type(lPersons, "accidentdate", "01.01.1960"));
		settle();
		List<String> lAlerts = takeAlerts();
		assertEquals(1, lAlerts.size(), lAlerts::toString);
		assertNull(edt(() -> lDw.getManager().getValue("accidentdate")), "the date is not taken");
		discard(lDw);
	}

	@Test
	void billingDayBeforeTheAccidentIsRefused() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lPersons = edt(() -> lDw.getCurrentPanel());
		edt(() -> type(lPersons, "billingdate", "01.01.2010"));
		settle();
		assertFalse(takeAlerts().isEmpty(), "an alert");
		// The refused billing day is not stored: the billing day keeps its earlier year 2024, and
		// the basic data still count as complete.
		assertEquals(2024, edt(() -> ((Calendar) lDw.getManager().getValue("billingdate")).get(Calendar.YEAR)));
		assertTrue(edt(() -> lDw.basicDataOk(true)));
		discard(lDw);
	}

	@Test
	void interestAboveTheMaximumIsTakenAsTheMaximum() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lCap = mask(lDw, "input.capitalisation.billingday");
		edt(() -> type(lCap, "Zinsfuss", "150"));
		settle();
		assertFalse(takeAlerts().isEmpty(), "an alert");
		// 150 is above the allowed maximum, so it raises an alert and zinsfuss is stored as 99.
		assertEquals(99, value(lDw, "zinsfuss"), 0.001);
		discard(lDw);
	}

	@Test
	void examplesButtonOfTheLiabilityMaskShowsTheSharingRuleExamples() throws Exception {
		DocumentWindow lDw = newInvalidityCase();
		enterBasicData(lDw);
		ObjectSpacePanel lLiability = mask(lDw, "input.liability.aspects");
		AtomicReference<Window> lShown = new AtomicReference<>();
		// The handler records the examples dialog and disposes it as soon as it appears, so no
		// dialog stays open.
		onDialog(Teilungsregelhilfe.class, w -> {
			lShown.set(w);
			w.dispose();
		});
		edt(() -> click(lLiability, LeonardoMessages.getString("Haftpflicht.beispiele")));
		// The pending alerts go into the failure message to show why no examples dialog appeared.
		assertNotNull(lShown.get(), () -> "examples shown; " + takeAlerts());
		discard(lDw);
	}
}

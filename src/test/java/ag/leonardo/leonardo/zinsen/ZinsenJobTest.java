/*
 * Starts the program with its preferences in the temp folder and creates an invalidity case with
 * the data the interest mask needs. It switches to that mask, types a date into the zins-bis date
 * combo and checks that the same date is stored under all three interest end keys. Each step runs
 * in its own onEdt call, so events queued by one step are handled before the next one reads. stop
 * shuts the program down after the test.
 */
package ag.leonardo.leonardo.zinsen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The interest mask: the date interest runs to is taken over by the damage and the regress
 * interest.
 */
class ZinsenJobTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void theInterestDateIsTakenOverByDamageAndRegressInterest() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		LeoTestSupport.onEdt(() -> {
			// GregorianCalendar months start at 0, so 0 is January and 5 is June.
			lCase.setValue("harmed.birthdate", new GregorianCalendar(1970, 0, 1)); //$NON-NLS-1$
			lCase.setValue("harmed.sex", 0); //$NON-NLS-1$
			lCase.setValue("accidentdate", new GregorianCalendar(2015, 5, 1)); //$NON-NLS-1$
			lCase.setValue("billingdate", new GregorianCalendar(2024, 0, 1)); //$NON-NLS-1$
			// The mask is switched after the values are set, so it opens on complete data.
			lWindow.setCurrentMask("input.capitalisation.zinsen"); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.onEdt(() -> {
			// The date is typed into the combo's editor component, a JTextField; postActionEvent
			// fires its action the way Enter would, which commits the date.
			JTextField lZinsBis = (JTextField) LeoTestSupport.find(lWindow, DateCombo.class, c -> "zins-bis".equals(c.getName())) //$NON-NLS-1$
					.getEditor().getEditorComponent();
			lZinsBis.setText("30.06.2025"); //$NON-NLS-1$
			lZinsBis.postActionEvent();
			return null;
		});
		LeoTestSupport.onEdt(() -> {
			ObjectSpaceManager lManager = lWindow.getManager();
			for (String lMirror : new String[] { "zins-bis", "schadenszins-bis", "regresszins-bis" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Calendar lDate = (Calendar) lManager.getValue(lMirror);
				// The date is rebuilt as day.month.year with no leading zeros, adding 1 to the
				// zero-based month; the key is the failure message, so a mismatch names the key
				// that did not take the date over.
				assertEquals("30.6.2025", lDate.get(Calendar.DAY_OF_MONTH) + "." + (lDate.get(Calendar.MONTH) + 1) + "." //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ lDate.get(Calendar.YEAR), lMirror);
			}
			return null;
		});
	}
}

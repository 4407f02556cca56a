package ag.leonardo.leonardo.bfssake;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.nio.file.Path;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BFS/SAKE household helper of the household damage mask: its hours come from the SAKE
 * tables of the edition.
 */
class BfsSakeHilfsrechnerTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void aWomansHouseholdHoursComeFromTheTables() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		LeoTestSupport.onEdt(() -> {
			lCase.setValue("harmed.birthdate", new GregorianCalendar(1970, 0, 1)); //$NON-NLS-1$
			lCase.setValue("harmed.sex", 1); //$NON-NLS-1$
			lCase.setValue("accidentdate", new GregorianCalendar(2015, 5, 1)); //$NON-NLS-1$
			lCase.setValue("billingdate", new GregorianCalendar(2024, 0, 1)); //$NON-NLS-1$
			lWindow.setCurrentMask("input.damages.house"); //$NON-NLS-1$
			return null;
		});
		// the mask is built on its first showing
		LeoTestSupport.waitForWindow(DocumentWindow.class,
				w -> LeoTestSupport.all(w, AbstractButton.class).stream().anyMatch(b -> "BFS/SAKE 2024".equals(b.getText()))); //$NON-NLS-1$
		LeoTestSupport.click(lWindow, "BFS/SAKE 2024"); //$NON-NLS-1$
		BfsSakeHilfsrechner lSake = LeoTestSupport.waitForWindow(BfsSakeHilfsrechner.class, d -> true);

		LeoTestSupport.click(lSake, "Weiter >"); //$NON-NLS-1$
		JTable lPeriods = LeoTestSupport.onEdt(() -> LeoTestSupport.find(lSake, JTable.class, t -> t.getModel() instanceof PeriodsTableModel));
		LeoTestSupport.onEdt(() -> {
			// a woman of 45 to 64 in a one-person household: the 2024 table's hours by working time
			assertEquals("45-64", lPeriods.getValueAt(0, 3)); //$NON-NLS-1$
			assertEquals("23.10", String.valueOf(lPeriods.getValueAt(0, 4))); //$NON-NLS-1$
			assertEquals("18.90", String.valueOf(lPeriods.getValueAt(0, 8))); //$NON-NLS-1$
			return null;
		});

		LeoTestSupport.click(lSake, "Abbrechen"); //$NON-NLS-1$
	}
}

/*
 * Starts the program in this JVM after LeoTestSupport.preferences has prepared a preferences store
 * in the temporary folder. The tests then use its menus and buttons. They check the stored
 * preferences, the UIManager font sizes, the current topic of each help broker, and the dialogs
 * the licence messages produce. Each test keeps the started program in mApp so that the after-each
 * step can stop it, even when an assertion fails.
 */
package ifactory.leonardo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.casemanager.TableCaseManagerWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;

import java.awt.Desktop;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Language, font size, help, the online site, and about and support through the licence stand-in. */
class LeonardoApplicationMenuTest {

	@TempDir
	Path mDir;

	/**
	 * Set by each test through LeoTestSupport.start and stopped after it.
	 */
	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void choosingFrenchRebuildsTheStartScreenInFrench() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		Einstiegsbildschirm lGerman = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
		String lGermanLicence = LeonardoMessages.getString("licence.for");

		// "SPRACHE" opens the language choice, which is then awaited by the French option's label.
		LeoTestSupport.click(lGerman, "SPRACHE");
		JDialog lChoice = LeoTestSupport.waitForDialog(DialogMessages.getString("sprachwahl.sprache.fr"));
		LeoTestSupport.onEdt(() -> {
			// The radio button is found and clicked on the event thread, because Swing components
			// are touched there.
			LeoTestSupport.find(lChoice, JRadioButton.class, b -> b.getText().equals(DialogMessages.getString("sprachwahl.sprache.fr"))).doClick();
			return null;
		});
		LeoTestSupport.click(lChoice, "OK");

		// Only a start screen other than the German one counts, so the wait proves that a new
		// screen was built.
		Einstiegsbildschirm lFrench = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> w != lGerman);
		assertEquals("fr", lPrefs.getString("lang", null));
		assertEquals("fr", Locale.getDefault().getLanguage());
		String lFrenchLicence = LeonardoMessages.getString("licence.for");
		// assertNotSame compares references: the bundle must hand out a different string after the
		// switch to French.
		assertNotSame(lGermanLicence, lFrenchLicence);
		assertTrue(LeoTestSupport.text(lFrench).contains(lFrenchLicence + " Test AG"));
		// The old screen is no longer displayable, so it was disposed and not just hidden.
		assertFalse(lGerman.isDisplayable());
	}

	@Test
	void theBigFontGrowsTheFontsOnceAndTheNormalFontShrinksThemBack() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		// The label font size before any change is the baseline for both directions.
		int lNormal = UIManager.getFont("Label.font").getSize();

		LeoTestSupport.onEdt(() -> {
			mApp.setBigFont(true);
			// A second call with true must not grow the fonts again: the size ends at baseline +
			// 1, not + 2.
			mApp.setBigFont(true);
			return null;
		});
		assertEquals(lNormal + 1, UIManager.getFont("Label.font").getSize());
		assertTrue(lPrefs.getBoolean("bigfont", false));
		// The choice is also published as the "bigfont" system property.
		assertEquals("true", System.getProperty("bigfont"));

		LeoTestSupport.onEdt(() -> {
			mApp.setBigFont(false);
			return null;
		});
		// Switching back returns exactly to the baseline, and the stored flag becomes false.
		assertEquals(lNormal, UIManager.getFont("Label.font").getSize());
		assertFalse(lPrefs.getBoolean("bigfont", true));
	}

	@Test
	void eachHelpButtonOfTheStartScreenOpensItsHelpWindow() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		// All six help sets must load before their buttons can work.
		assertTrue(mApp.isGesamtHelpOK() && mApp.isUrteileHelpOK() && mApp.isGesetzeHelpOK()
				&& mApp.isAnleitungHelpOK() && mApp.isLiteraturHelpOK() && mApp.isTabellenHelpOK());
		Einstiegsbildschirm lStart = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
		// Help buttons are recognised by their CSH.DisplayHelpFromSource listener rather than by
		// text; the start screen has five.
		List<JButton> lHelpButtons = LeoTestSupport.onEdt(() -> LeoTestSupport.all(lStart, JButton.class).stream()
				.filter(b -> Arrays.stream(b.getActionListeners()).anyMatch(l -> l instanceof CSH.DisplayHelpFromSource))
				.toList());
		assertEquals(5, lHelpButtons.size());

		List<Window> lHelpWindows = new ArrayList<>();
		for (JButton lButton : lHelpButtons) {
			LeoTestSupport.onEdt(() -> {
				lButton.doClick();
				return null;
			});
			// Each click must bring a window not seen before that holds a JHelp, so five distinct
			// windows means each button has its own.
			lHelpWindows.add(LeoTestSupport.waitForWindow(Window.class,
					w -> !lHelpWindows.contains(w) && w != lStart && !LeoTestSupport.all(w, javax.help.JHelp.class).isEmpty()));
		}
		assertEquals(5, lHelpWindows.stream().distinct().count());
	}

	@Test
	void eachDocumentationItemOfTheCaseManagerOpensItsSetAtItsHomeAndTheManualAtTheWindowsTopic() throws Exception {
		// With this flag set, the start opens the case manager instead of the start screen.
		LeoTestSupport.preferences(mDir).setBoolean("dontshownovicepanel", true);
		mApp = LeoTestSupport.start();
		TableCaseManagerWindow lManager = LeoTestSupport.waitForWindow(TableCaseManagerWindow.class, w -> true);
		// Commands and brokers are paired by index, so the two arrays must stay in the same order.
		String[] lCommands = { "URTEILE", "GESETZE", "LITERTURHINWEISE", "TABLES", "ANLEITUNG" };
		HelpBroker[] lBrokers = { mApp.getSentencesHelpBroker(), mApp.getLawsHelpBroker(), mApp.getLiteratureHelpBroker(),
				mApp.getTablesHelpBroker(), mApp.getAnleitungHelpBroker() };
		for (int i = 0; i < lCommands.length; i++) {
			String lCommand = lCommands[i];
			HelpBroker lBroker = lBrokers[i];
			LeoTestSupport.onEdt(() -> {
				LeoTestSupport.find(lManager.getJMenuBar(), JMenuItem.class, m -> lCommand.equals(m.getActionCommand())).doClick();
				return null;
			});
			String lHome = lBroker.getHelpSet().getHomeID().id;
			// Four items show their help set's home ID; the manual instead opens at
			// "Fallverwaltung_Allgemeines", its topic for this window.
			assertEquals(lBroker == mApp.getAnleitungHelpBroker() ? "Fallverwaltung_Allgemeines" : lHome,
					lBroker.getCurrentID().id, lCommand);
		}
	}

	@Test
	void withoutABrowserTheOnlineSiteIsReportedAsNotReachable() throws Exception {
		// Skipped where the desktop can browse, since there the link would open a real browser
		// instead of the failure dialog.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = newCaseWindow();

		LeoTestSupport.click(lWindow, "ONLINE");
		LeoTestSupport.waitForDialog(AlertMessages.getString("browserLaunchFailed.title"));
	}

	@Test
	void aboutAndSupportShowTheLicenceStandInsAnswers() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		DocumentWindow lWindow = newCaseWindow();

		LeoTestSupport.click(lWindow, "ABOUT");
		// The dialogs are found by texts from the licence UI messages, so their content comes from
		// that side.
		JDialog lAbout = LeoTestSupport.waitForDialog(ag.leonardo.licensefacade.api.ui.LicenseUIMessages.getString("about.version"));
		LeoTestSupport.click(lAbout, "OK");

		LeoTestSupport.click(lWindow, "SUPPORT");
		JDialog lSupport = LeoTestSupport.waitForDialog(ag.leonardo.licensefacade.api.ui.LicenseUIMessages.getString("support.title"));
		assertTrue(LeoTestSupport.text(lSupport).contains(ag.leonardo.licensefacade.api.ui.LicenseUIMessages.getString("support.text")));
	}

	/** A new invalidity case in its window. */
	private DocumentWindow newCaseWindow() throws Exception {
		// The case is created on the event thread and its window is awaited outside it.
		LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Fall Menü"));
		return LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
	}

}

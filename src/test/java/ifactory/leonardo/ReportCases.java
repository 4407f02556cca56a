/*
 * Builds the cases that report tests run on by driving the running program, and offers the small
 * Swing steps those tests share. Every read or write of a component goes through onEdt, so it
 * happens on the event dispatch thread, while waitForWindow and waitUntil poll from the test
 * thread. invalidityCase creates the document, waits for its window, fills the basic data and then
 * the income mask, in that order, because the mask and its model live only in that window.
 * chooseTemplate follows the RTF chooser through the tab, the tree, OK and then the save dialog.
 */
package ifactory.leonardo;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.find;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;

import com.calbetra.leonardo.gui.explorer.RTFChooser;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * The cases the report tests run on, made through the program: a new case, its basic data and,
 * for invalidity, the two income phases of the loss of earnings mask. The invalidity case with an
 * invalid income of 20'000 gives a damage of 275'082 until the billing day and 768'089 after it,
 * 1'043'171 in all.
 */
public final class ReportCases {

	/**
	 * The expected amounts as the report prints them, with an apostrophe as thousands separator:
	 * PAST plus FUTURE gives TOTAL, 275'082 + 768'089 = 1'043'171. They hold only for the case
	 * invalidityCase builds with an invalid income of 20'000.
	 */
	public static final String PAST = "275'082"; //$NON-NLS-1$
	public static final String FUTURE = "768'089"; //$NON-NLS-1$
	public static final String TOTAL = "1'043'171"; //$NON-NLS-1$

	/**
	 * Holds only static helpers, so no instance is ever made.
	 */
	private ReportCases() {
	}

	/**
	 * A new invalidity case of Hans Muster (born 15.3.1980, accident 1.6.2020, billing day
	 * 1.1.2025) with a valid income of 80'000 and the invalid income given in both phases.
	 */
	public static DocumentWindow invalidityCase(LeonardoApplication pApp, String pName, int pInvalidIncome) throws Exception {
		// The document is made on the event dispatch thread, and its window is matched by identity
		// with the returned case, so another open case window cannot be taken for it.
		LeonardoCase lCase = onEdt(() -> pApp.newInvalidityDocument(pName));
		DocumentWindow lWindow = waitForWindow(DocumentWindow.class, w -> w.getDocument() == lCase);
		basicData(lWindow);
		onEdt(() -> {
			// The income mask must be current before the search, since find looks among the
			// window's components for the panel whose model is a PeriodsListModel.
			lWindow.setCurrentMask("input.damages.income"); //$NON-NLS-1$
			PanelListModel lPhases = find(lWindow, PanelListPanel.class, p -> p.getModel() instanceof PeriodsListModel).getModel();
			// Rows 0 and 1 are the two phases, and each gets the same pair: column 3 the 80'000
			// and column 4 the invalid income.
			for (int lRow = 0; lRow < 2; lRow++) {
				lPhases.setValue(lRow, 3, 80000);
				lPhases.setValue(lRow, 4, pInvalidIncome);
			}
			// The task returns null only because onEdt takes a value-returning task.
			return null;
		});
		return lWindow;
	}

	/** A new death case of Hans Muster, as it opens. */
	public static DocumentWindow deathCase(LeonardoApplication pApp, String pName) throws Exception {
		LeonardoCase lCase = onEdt(() -> pApp.newDeathDocument(pName));
		DocumentWindow lWindow = waitForWindow(DocumentWindow.class, w -> w.getDocument() == lCase);
		// Only the name is set here; the death case gets no dates or incomes.
		onEdt(() -> {
			lWindow.getManager().setValue("harmed.lastname", "Muster"); //$NON-NLS-1$ //$NON-NLS-2$
			lWindow.getManager().setValue("harmed.firstname", "Hans"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		return lWindow;
	}

	/**
	 * Sets the harmed person's name, sex, birth date, accident date and billing date through the
	 * window's object space manager, all in one task on the event dispatch thread.
	 */
	private static void basicData(DocumentWindow pWindow) throws Exception {
		onEdt(() -> {
			ObjectSpaceManager lManager = pWindow.getManager();
			lManager.setValue("harmed.lastname", "Muster"); //$NON-NLS-1$ //$NON-NLS-2$
			lManager.setValue("harmed.firstname", "Hans"); //$NON-NLS-1$ //$NON-NLS-2$
			lManager.setValue("harmed.sex", 0); //$NON-NLS-1$
			// GregorianCalendar counts months from 0, so 2 is the third month and 0 the first; a
			// one-based month here would shift each date by a month.
			lManager.setValue("harmed.birthdate", new GregorianCalendar(1980, 2, 15)); //$NON-NLS-1$
			lManager.setValue("accidentdate", new GregorianCalendar(2020, 5, 1)); //$NON-NLS-1$
			lManager.setValue("billingdate", new GregorianCalendar(2025, 0, 1)); //$NON-NLS-1$
			return null;
		});
	}

	/** A condition a test waits for. */
	public interface Check {
		boolean holds() throws Exception;
	}

	/** Waits until the condition holds, checking it on the event dispatch thread. */
	public static void waitUntil(Check pCheck) throws Exception {
		// The deadline is 30 seconds after the call, and the check runs before any sleep, so a
		// condition that already holds returns at once. With 50 ms between checks, that allows
		// about 600 checks before the assertion reports what is showing.
		long lEnd = System.currentTimeMillis() + 30_000;
		while (!onEdt(pCheck::holds)) {
			if (System.currentTimeMillis() > lEnd) {
				throw new AssertionError("waited in vain; showing: " + LeoTestSupport.showing()); //$NON-NLS-1$
			}
			Thread.sleep(50);
		}
	}

	/** Chooses the menu item with the action command from the window's menu bar; not waited for. */
	public static void menu(JFrame pWindow, String pCommand) throws Exception {
		// Menus are searched left to right, and the first item with the action command wins; if
		// none matches, an AssertionError is thrown inside the task.
		JMenuItem lItem = onEdt(() -> {
			for (int i = 0; i < pWindow.getJMenuBar().getMenuCount(); i++) {
				JMenuItem lFound = item(pWindow.getJMenuBar().getMenu(i), pCommand);
				if (lFound != null) {
					return lFound;
				}
			}
			throw new AssertionError("no menu item " + pCommand); //$NON-NLS-1$
		});
		// The click is queued with invokeLater instead of run inside onEdt, so a modal dialog it
		// opens cannot block the test thread; callers must wait for its effect themselves.
		SwingUtilities.invokeLater(lItem::doClick);
	}

	/**
	 * Depth-first search in which a submenu is searched before later items of the same menu; null
	 * means neither this menu nor any below it holds the command. JMenu is itself a JMenuItem, so
	 * the JMenu test must come first, or a submenu would be compared by its own action command and
	 * never searched.
	 */
	private static JMenuItem item(JMenu pMenu, String pCommand) {
		for (Component lComponent : pMenu.getMenuComponents()) {
			if (lComponent instanceof JMenu lSub) {
				JMenuItem lFound = item(lSub, pCommand);
				if (lFound != null) {
					return lFound;
				}
			} else if (lComponent instanceof JMenuItem lItem && pCommand.equals(lItem.getActionCommand())) {
				return lItem;
			}
		}
		return null;
	}

	/** Selects the row of the tree whose last node shows the text. */
	public static void select(JTree pTree, String pText) throws Exception {
		onEdt(() -> {
			// Only rows visible now count, since getRowCount and getPathForRow cover expanded rows
			// only; the first row whose last node's toString equals the text is selected.
			for (int i = 0; i < pTree.getRowCount(); i++) {
				if (pTree.getPathForRow(i).getLastPathComponent().toString().equals(pText)) {
					pTree.setSelectionRow(i);
					return null;
				}
			}
			throw new AssertionError("no row " + pText); //$NON-NLS-1$
		});
	}

	/**
	 * In the showing RTF export chooser, picks the template of the tab (0 the program's, 1 the
	 * user's) and the output file, as File > RTF export does after the chooser opened.
	 */
	public static void chooseTemplate(int pTab, String pTemplate, File pOutput) throws Exception {
		// Any showing RTFChooser is taken; only the first JTabbedPane found in it is switched.
		RTFChooser lChooser = waitForWindow(RTFChooser.class, c -> true);
		onEdt(() -> {
			find(lChooser, JTabbedPane.class, t -> true).setSelectedIndex(pTab);
			return null;
		});
		// The tree is picked by isShowing, so a tree that sits on the hidden tab is not chosen.
		select(onEdt(() -> find(lChooser, JTree.class, JTree::isShowing)), pTemplate);
		click(lChooser, "OK"); //$NON-NLS-1$
		// The save dialog is recognised as any dialog that holds a JFileChooser.
		JDialog lSave = waitForWindow(JDialog.class, d -> !all(d, JFileChooser.class).isEmpty());
		onEdt(() -> {
			JFileChooser lFiles = all(lSave, JFileChooser.class).get(0);
			lFiles.setSelectedFile(pOutput);
			// approveSelection acts as the chooser's approve button, so the report goes to
			// pOutput.
			lFiles.approveSelection();
			return null;
		});
	}

	/**
	 * The written report opens in the word processor; where this machine has no desktop to open
	 * it with, the program reports that as an internal error, which is closed here.
	 */
	public static void wordProcessorOpened() throws Exception {
		// Where a desktop is supported, nothing is waited for or closed; otherwise the test waits
		// for the dialog matched by "Desktop" and presses OK.
		if (!Desktop.isDesktopSupported()) {
			click(LeoTestSupport.waitForDialog("Desktop"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}

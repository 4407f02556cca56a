/*
 * Static helpers that drive the running program's Swing windows from the test thread. They make a
 * case through the new case dialog, fill, save and close it, pick menu items by action command or
 * by text, and answer option panes, input questions and file choosers. They also select tree
 * folders and case list rows and read the list back. Every read or change of a component goes
 * through onEdt. Menu clicks are posted with invokeLater, so a modal dialog they open does not
 * block the caller, which then answers it with answer, type or choose. waitUntil polls a Check on
 * the event thread every 50 ms for up to 30 seconds and, on timeout, reports the first lines of
 * each showing window.
 */
package ifactory.leonardo.gui.casemanager;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.find;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;

import com.calbetra.leonardo.gui.dialogs.DocumentKindDialog;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.SwingUtilities;

/**
 * Makes the cases of a test run through the program: the new case dialog, the harmed person's
 * sex on the persons mask, Save and Close.
 */
final class CaseRuns {

	/**
	 * No instances; only the static helpers are used.
	 */
	private CaseRuns() {
	}

	/**
	 * Opens the new case dialog from the window with its NEW command, names the case, picks the
	 * kind (0 invalidity, 1 death) and returns the case window that opens.
	 */
	static DocumentWindow newCase(Window pFrom, String pName, int pKind) throws Exception {
		// NEW is clicked first because the dialog only appears afterwards; the wait then accepts
		// the first DocumentKindDialog it finds.
		click(pFrom, "NEW"); //$NON-NLS-1$
		DocumentKindDialog lDialog = waitForWindow(DocumentKindDialog.class, d -> true);
		onEdt(() -> {
			// Both controls are found by component name in one event-thread call, so the name and
			// kind are set before OK is clicked; any pKind other than 0, for example 2, selects
			// NewDeathRadio.
			find(lDialog, JTextField.class, f -> "filename".equals(f.getName())).setText(pName); //$NON-NLS-1$
			find(lDialog, JRadioButton.class, b -> (pKind == 0 ? "NewInvalRadio" : "NewDeathRadio").equals(b.getName())).doClick(); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		click(lDialog, "OK"); //$NON-NLS-1$
		// The case window is recognised by a title that begins with the name typed into the
		// dialog.
		return waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith(pName));
	}

	/** Enters the harmed person's sex, saves the case and closes its window. */
	static File saveAndClose(LeonardoApplication pApp, DocumentWindow pWindow) throws Exception {
		onEdt(() -> {
			// The first entry of the harmed_sex combo box is selected before saving, so the
			// persons mask holds a sex when SAVE runs.
			find(pWindow, JComboBox.class, c -> "harmed_sex".equals(c.getName())).setSelectedIndex(0); //$NON-NLS-1$
			return null;
		});
		click(pWindow, "SAVE"); //$NON-NLS-1$
		// The path is read from the document only after SAVE, and the wait until it is a regular
		// file keeps the window open until the case is on disk.
		File lFile = new File(onEdt(() -> pWindow.getManager().getDocument().getPathLEON()));
		waitUntil(lFile::isFile);
		close(pWindow);
		return lFile;
	}

	/**
	 * Closes the case window with File > Close; asked whether the changes are to be saved (the
	 * program's deferred updates may change a case just opened), it saves them.
	 */
	static void close(JFrame pWindow) throws Exception {
		// menu posts the click, so the close and any question it raises run later on the event
		// thread while this thread polls.
		menu(pWindow, "CLOSE"); //$NON-NLS-1$
		waitUntil(() -> {
			for (Window lWindow : Window.getWindows()) {
				// Each poll answers every option pane in a showing dialog owned by this window
				// with its first option; the loop ends once the window no longer shows, whether or
				// not a question came.
				if (lWindow instanceof JDialog lDialog && lDialog.isShowing() && lDialog.getOwner() == pWindow) {
					for (JOptionPane lPane : all(lDialog, JOptionPane.class)) {
						lPane.setValue(lPane.getOptions()[0]);
					}
				}
			}
			return !pWindow.isShowing();
		});
	}

	/** Makes, saves and closes a case in the current folder of the window's tree. */
	static File makeCase(LeonardoApplication pApp, Window pFrom, String pName, int pKind) throws Exception {
		// Chains newCase and saveAndClose and returns the file the case was saved to.
		return saveAndClose(pApp, newCase(pFrom, pName, pKind));
	}

	/** Chooses the menu item with the action command from the window's menu bar. */
	static void menu(JFrame pWindow, String pCommand) throws Exception {
		// The search runs on the event thread; the found item is clicked with invokeLater so a
		// modal dialog opened by its action leaves this method free to return.
		JMenuItem lItem = onEdt(() -> {
			for (int i = 0; i < pWindow.getJMenuBar().getMenuCount(); i++) {
				// item searches each top-level menu depth-first, including its submenus.
				JMenuItem lFound = item(pWindow.getJMenuBar().getMenu(i), pCommand);
				if (lFound != null) {
					return lFound;
				}
			}
			throw new AssertionError("no menu item " + pCommand); //$NON-NLS-1$
		});
		SwingUtilities.invokeLater(lItem::doClick);
	}

	/** Chooses the menu item with the text from the window's menu bar. */
	static void menuItem(JFrame pWindow, String pText) throws Exception {
		// Unlike menu, this looks only at the direct entries of the top-level menus and matches
		// the visible text, not the action command.
		JMenuItem lItem = onEdt(() -> {
			for (int i = 0; i < pWindow.getJMenuBar().getMenuCount(); i++) {
				for (Component lComponent : pWindow.getJMenuBar().getMenu(i).getMenuComponents()) {
					if (lComponent instanceof JMenuItem lFound && pText.equals(lFound.getText())) {
						return lFound;
					}
				}
			}
			throw new AssertionError("no menu item " + pText); //$NON-NLS-1$
		});
		SwingUtilities.invokeLater(lItem::doClick);
	}

	/**
	 * Depth-first search returning the first item whose action command equals pCommand, or null.
	 * JMenu extends JMenuItem, so the JMenu test must come first; otherwise a submenu would be
	 * compared by its own action command instead of being searched.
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

	/**
	 * Waits for a message or question, answers it with the option at the index (0 the first
	 * button) and returns its message.
	 */
	static String answer(int pOption) throws Exception {
		// Any dialog that contains an option pane qualifies; only the first pane in it is
		// answered.
		JDialog lDialog = waitForWindow(JDialog.class, d -> !all(d, JOptionPane.class).isEmpty());
		return onEdt(() -> {
			JOptionPane lPane = all(lDialog, JOptionPane.class).get(0);
			Object[] lOptions = lPane.getOptions();
			// Panes with their own buttons get the option object at the index. Panes with standard
			// buttons have no options array, so the index itself is set as an Integer, matching
			// the JOptionPane constants: 0 is YES_OPTION or OK_OPTION, 1 is NO_OPTION.
			lPane.setValue(lOptions != null ? lOptions[pOption] : Integer.valueOf(pOption));
			// String.valueOf turns a null message into the text "null" rather than failing.
			return String.valueOf(lPane.getMessage());
		});
	}

	/** Waits for the input question, types the text and answers it with OK. */
	static void type(String pText) throws Exception {
		JDialog lDialog = waitForWindow(JDialog.class, d -> all(d, JOptionPane.class).stream().anyMatch(JOptionPane::getWantsInput));
		onEdt(() -> {
			JOptionPane lPane = all(lDialog, JOptionPane.class).get(0);
			// The input value is set before the value because setting the value is what ends the
			// pane's dialog.
			lPane.setInputValue(pText);
			lPane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
	}

	/** Selects the folder of the tree. */
	static void folder(JTree pTree, File pFolder) throws Exception {
		onEdt(() -> {
			// Rows are walked top to bottom. Each row that is not the folder is expanded, which
			// inserts its children right below it. Because getRowCount is read on every pass, the
			// loop reaches nested folders: the root at row 0 expands to the document folder at row
			// 1, whose sub-folders then start at row 2.
			for (int i = 0; i < pTree.getRowCount(); i++) {
				Object lNode = pTree.getPathForRow(i).getLastPathComponent();
				// The document folder node is a DefaultMutableTreeNode holding the folder as its
				// user object; the other nodes are the File objects themselves.
				if (pFolder.equals(lNode instanceof DefaultMutableTreeNode lRoot ? lRoot.getUserObject() : lNode)) {
					pTree.setSelectionRow(i);
					return null;
				}
				pTree.expandRow(i);
			}
			throw new AssertionError("no folder " + pFolder); //$NON-NLS-1$
		});
	}

	/** The showing file chooser takes the file and approves it. */
	static void choose(File pFile) throws Exception {
		JDialog lDialog = waitForWindow(JDialog.class, d -> !all(d, JFileChooser.class).isEmpty());
		onEdt(() -> {
			JFileChooser lChooser = all(lDialog, JFileChooser.class).get(0);
			// The file is selected and then approved, which closes the chooser as if its approve
			// button had been pressed.
			lChooser.setSelectedFile(pFile);
			lChooser.approveSelection();
			return null;
		});
	}

	/** Types the text into the named field of the dialog and clicks its OK button. */
	static void fill(JDialog pDialog, String pField, String pText) throws Exception {
		onEdt(() -> {
			find(pDialog, JTextField.class, f -> pField.equals(f.getName())).setText(pText);
			return null;
		});
		click(pDialog, "OK"); //$NON-NLS-1$
	}

	/** Selects the rows of the case manager's list whose name column holds one of the names. */
	static void select(TableCaseManagerWindow pManager, String... pNames) throws Exception {
		onEdt(() -> {
			TableCaseList lList = find(pManager, TableCaseList.class, t -> true);
			// The selection is cleared first, so only the named rows end up selected; rows are
			// added one interval at a time.
			lList.clearSelection();
			for (int i = 0; i < lList.getRowCount(); i++) {
				if (List.of(pNames).contains(lList.getModel().getValueAt(i, TableCaseListModel.NAME_INDEX))) {
					lList.addRowSelectionInterval(i, i);
				}
			}
			return null;
		});
	}

	/** Clicks the cell of the case's row in the model column as often as given. */
	static void clickCell(TableCaseManagerWindow pManager, String pName, int pColumn, int pClicks) throws Exception {
		onEdt(() -> {
			TableCaseList lList = find(pManager, TableCaseList.class, t -> true);
			for (int i = 0; i < lList.getRowCount(); i++) {
				if (pName.equals(lList.getModel().getValueAt(i, TableCaseListModel.NAME_INDEX))) {
					// The model column is converted to its view position so the click hits the
					// right cell even if columns were moved. The point is the cell's centre; for
					// example, x 100 and width 80 give 140.
					Rectangle lCell = lList.getCellRect(i, lList.convertColumnIndexToView(pColumn), false);
					// A single MOUSE_CLICKED event carries pClicks as its click count, so a
					// listener sees a double click when pClicks is 2; no press or release events
					// are sent.
					lList.dispatchEvent(new MouseEvent(lList, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
							lCell.x + lCell.width / 2, lCell.y + lCell.height / 2, pClicks, false, MouseEvent.BUTTON1));
					return null;
				}
			}
			throw new AssertionError("no case " + pName); //$NON-NLS-1$
		});
	}

	/** The name column of the case manager's list, row by row. */
	static List<String> names(TableCaseManagerWindow pManager) throws Exception {
		return onEdt(() -> {
			TableCaseList lList = find(pManager, TableCaseList.class, t -> true);
			List<String> lNames = new ArrayList<>();
			for (int i = 0; i < lList.getRowCount(); i++) {
				// String.valueOf turns empty cells into "null", so the list always has one entry
				// per row.
				lNames.add(String.valueOf(lList.getModel().getValueAt(i, TableCaseListModel.NAME_INDEX)));
			}
			return lNames;
		});
	}

	/** Runs a step that waits on a modal dialog on the event dispatch thread, without waiting for it. */
	static void inBackground(Check pStep) {
		// The step runs later on the event thread and its boolean is ignored. A checked exception
		// is wrapped into an unchecked one, which is raised on the event thread, not in the test.
		SwingUtilities.invokeLater(() -> {
			try {
				pStep.holds();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * A condition or step that may throw; waitUntil evaluates it on the event thread, inBackground
	 * runs it as a posted step.
	 */
	interface Check {
		boolean holds() throws Exception;
	}

	/**
	 * For failure messages: each showing window's first three text lines in brackets, in the order
	 * Window.getWindows returns them.
	 */
	static String showing() throws Exception {
		return onEdt(() -> {
			StringBuilder lText = new StringBuilder();
			for (Window lWindow : Window.getWindows()) {
				if (lWindow.isShowing()) {
					lText.append('[').append(LeoTestSupport.text(lWindow).lines().limit(3).toList()).append(']');
				}
			}
			return lText.toString();
		});
	}

	/**
	 * The deadline is checked only after a failed check, so the check always runs at least once
	 * and a late success still counts; between checks the thread sleeps 50 ms, outside the event
	 * thread.
	 */
	static void waitUntil(Check pCheck) throws Exception {
		long lEnd = System.currentTimeMillis() + 30_000;
		while (!onEdt(pCheck::holds)) {
			if (System.currentTimeMillis() > lEnd) {
				throw new AssertionError("waited in vain; showing: " + showing()); //$NON-NLS-1$
			}
			TimeUnit.MILLISECONDS.sleep(50);
		}
	}
}

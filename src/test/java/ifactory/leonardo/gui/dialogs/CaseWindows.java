/*
 * Starts one program per test class and drives its case windows as a user would, from the event
 * thread. Cases come from the NEWI and NEWD commands under unique names; commands are found as
 * menu items or toolbar buttons by their action command, and fields are found by component name or
 * type. A daemon thread polls the open dialogs: the first registered handler that matches a
 * showing dialog answers it on the event thread, and an unmatched modal dialog is recorded in the
 * alerts and disposed. The handler queue, the alerts and the application reference are static
 * state shared by every test of the class until stop clears them. The edt helpers run work on the
 * event thread and hand back its results and exceptions, and settle waits until queued events have
 * run.
 */
package ifactory.leonardo.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The program as the tests of a class drive it: started by {@link LeoTestSupport#start()} the way
 * main starts it once the licence check has passed, with the start screen open and its folders in
 * a temporary directory, and stopped after the class. Cases are created through the application's NEWI/NEWD commands, their windows are
 * driven through the menu items and fields a user works with, and modal dialogs are answered by
 * the handlers a test registers; any other modal dialog is recorded as an alert and closed, so
 * that no test hangs on it.
 */
public final class CaseWindows {

	/**
	 * Volatile so the watch thread sees the change when stop clears it; its loop runs only while
	 * this field still holds the program the thread was started for.
	 */
	private static volatile LeonardoApplication sApplication;
	/**
	 * Pending dialog answers in registration order; each is removed the moment it matches a
	 * dialog, so it answers exactly one.
	 */
	private static final ConcurrentLinkedQueue<Handler> HANDLERS = new ConcurrentLinkedQueue<>();
	/**
	 * Texts of modal dialogs that no handler answered, plus failures of handlers; takeAlerts
	 * drains it.
	 */
	private static final List<String> ALERTS = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Only touched by newCase; joined with System.nanoTime it makes case names unique within and
	 * across runs.
	 */
	private static int sCaseNumber;

	private record Handler(Predicate<Window> match, Consumer<Window> action) {
	}

	private CaseWindows() {
	}

	/**
	 * Synchronized so that concurrent first calls start only one program; the temporary
	 * preferences directory is set before the program starts, and the dialog watch starts right
	 * after.
	 */
	public static synchronized LeonardoApplication application() throws Exception {
		if (sApplication == null) {
			LeoTestSupport.preferences(Files.createTempDirectory(LeoTestSupport.HOME, "case-windows"));
			sApplication = LeoTestSupport.start();
			startDialogWatch(sApplication);
		}
		return sApplication;
	}

	/** Closes the program of the test class, its windows and the dialog watch. */
	public static synchronized void stop() throws Exception {
		// The field is cleared before the program stops so the watch thread ends its loop, and the
		// handlers are cleared so none answers a dialog of a later class.
		LeonardoApplication lApplication = sApplication;
		sApplication = null;
		HANDLERS.clear();
		LeoTestSupport.stop(lApplication);
		// Cleared last so alerts raised while the program shuts down do not reach the next test
		// class.
		ALERTS.clear();
	}

	public static Path documents() throws Exception {
		return Path.of(application().getDocumentPath());
	}

	/** A new invalidity case with its window, named uniquely in the documents folder. */
	public static DocumentWindow newInvalidityCase() throws Exception {
		return newCase("NEWI");
	}

	public static DocumentWindow newDeathCase() throws Exception {
		return newCase("NEWD");
	}

	private static DocumentWindow newCase(String command) throws Exception {
		LeonardoApplication lApplication = application();
		// E.g. the third case is named "Fall3" followed by the current nanosecond count.
		String lName = "Fall" + (++sCaseNumber) + System.nanoTime();
		edt(() -> lApplication.processCommand(null, command, lName));
		// Null if the command opened no window under that name.
		return window(lName);
	}

	/** The visible case window whose case file is named so. */
	public static DocumentWindow window(String caseName) throws Exception {
		return edt(() -> {
			for (Window lWindow : Window.getWindows()) {
				// Only displayable windows count, so windows already closed by earlier tests are
				// skipped even though Window.getWindows still lists them.
				if (lWindow instanceof DocumentWindow lDw && lWindow.isDisplayable()
						&& lDw.getDocument() != null && caseName.equals(lDw.getDocument().getName())) {
					return lDw;
				}
			}
			return null;
		});
	}

	/** Persons mask: the harmed person born 1.1.1970, male, accident (and death) 1.6.2015, billing day 1.1.2024. */
	public static void enterBasicData(DocumentWindow dw) throws Exception {
		// Settle before typing: the mask switch's queued events would otherwise run after the
		// entries.
		edt(() -> dw.setCurrentMask("input.basic.persons"));
		// a mask switch puts the case's changed state back once its events have run
		settle();
		edt(() -> {
			ObjectSpacePanel lPanel = dw.getCurrentPanel();
			type(lPanel, "harmed_lastname", "Muster");
			type(lPanel, "harmed_firstname", "Hans");
			type(lPanel, "harmed_birthdate", "01.01.1970");
			type(lPanel, "accidentdate", "01.06.2015");
			// Only the death case's mask has this field, so find returning null skips it.
			if (find(lPanel, "deathdate") != null) {
				type(lPanel, "deathdate", "01.06.2015");
			}
			type(lPanel, "billingdate", "01.01.2024");
			((JComboBox<?>) find(lPanel, "harmed_sex")).setSelectedIndex(0);
		});
		// basicDataOk must accept the entries; the next settle lets the events they caused run.
		assertTrue(edt(() -> dw.basicDataOk(true)), "basic data accepted");
		settle();
	}

	/** Clicks the menu item or tool bar button of the window that carries the command. */
	public static void command(DocumentWindow dw, String command) throws Exception {
		edt(() -> {
			// The menu bar is searched first, so a menu item wins over a toolbar button with the
			// same command.
			AbstractButton lButton = commandButton(dw.getJMenuBar(), command);
			if (lButton == null) {
				lButton = commandButton(dw.getDocumentWindowToolbar(), command);
			}
			assertNotNull(lButton, "menu item or button " + command);
			// opening the menu sets which of its items are enabled
			if (lButton.getParent() instanceof javax.swing.JPopupMenu lPopup) {
				for (javax.swing.event.PopupMenuListener lListener : lPopup.getPopupMenuListeners()) {
					// The listeners are called directly because the popup is never actually shown;
					// without this the item could still be disabled from an earlier state.
					lListener.popupMenuWillBecomeVisible(new javax.swing.event.PopupMenuEvent(lPopup));
				}
			}
			assertTrue(lButton.isEnabled(), command + " enabled");
			lButton.doClick();
		});
		settle();
	}

	private static AbstractButton commandButton(Component c, String command) {
		// A JMenu is never returned, even if its action command matches, so only leaf items and
		// buttons are clicked.
		if (c instanceof AbstractButton lButton && command.equals(lButton.getActionCommand()) && !(c instanceof JMenu)) {
			return lButton;
		}
		// A menu's items live in its popup rather than among its own components, so
		// getMenuComponents is needed to reach them; components that are not containers have no
		// children.
		Component[] lChildren = c instanceof JMenu lMenu ? lMenu.getMenuComponents()
				: c instanceof Container lContainer ? lContainer.getComponents() : new Component[0];
		for (Component lChild : lChildren) {
			AbstractButton lFound = commandButton(lChild, command);
			if (lFound != null) {
				return lFound;
			}
		}
		return null;
	}

	/** Lets the event queue run dry, timers and deferred updates included. */
	public static void settle() throws Exception {
		// Each round sleeps so timers can fire and then waits for an empty task on the event
		// thread, which returns only after everything queued before it has run; three rounds also
		// cover events those events queue.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			edt(() -> { });
		}
	}

	/**
	 * Answers the next dialog that matches: the action runs on the event thread once the dialog
	 * shows.
	 */
	public static void onDialog(Predicate<Window> match, Consumer<Window> action) {
		HANDLERS.add(new Handler(match, action));
	}

	/**
	 * Matches any window of the type or of a subtype.
	 */
	public static void onDialog(Class<? extends Window> type, Consumer<Window> action) {
		onDialog(type::isInstance, action);
	}

	/** Answers the next alert (option pane) by the button of the alert text key, e.g. common.yes. */
	public static void answerAlert(String buttonKey) {
		String lText = java.util.ResourceBundle.getBundle("bundles.alerts").getString(buttonKey);
		// Matches the next dialog containing a JOptionPane and clicks the button whose text the
		// alerts bundle gives for the key.
		onDialog(w -> find(w, JOptionPane.class) != null, w -> click(w, lText));
	}

	/** Texts of the modal dialogs no handler answered, since the last call. */
	public static List<String> takeAlerts() {
		// Copying and clearing under the list's own lock keeps an alert added in between from
		// being lost.
		synchronized (ALERTS) {
			List<String> lAlerts = new ArrayList<>(ALERTS);
			ALERTS.clear();
			return lAlerts;
		}
	}

	/**
	 * True once every registered handler has matched a dialog, which is how tests prove the
	 * expected dialog appeared.
	 */
	public static boolean handlersDone() {
		return HANDLERS.isEmpty();
	}

	/** Watches the dialogs while the given program runs; a later test class's program gets its own watch. */
	private static void startDialogWatch(LeonardoApplication application) {
		Thread lWatch = new Thread(() -> {
			// Dialogs already handled while still showing, so one dialog is never answered or
			// recorded twice.
			List<Window> lSeen = new ArrayList<>();
			while (sApplication == application) {
				try {
					Thread.sleep(50);
					for (Window lWindow : Window.getWindows()) {
						// Non-modal dialogs without a handler are neither recorded nor remembered,
						// so a handler registered later can still match them.
						if (!(lWindow instanceof Dialog lDialog) || !lDialog.isShowing() || lSeen.contains(lWindow)) {
							continue;
						}
						Handler lHandler = HANDLERS.stream().filter(h -> h.match().test(lWindow)).findFirst().orElse(null);
						if (lHandler != null) {
							HANDLERS.remove(lHandler);
							lSeen.add(lWindow);
							// answered once the dialog has finished showing
							javax.swing.Timer lAnswer = new javax.swing.Timer(150, e -> {
								try {
									lHandler.action().accept(lWindow);
								} catch (RuntimeException | AssertionError ex) {
									ALERTS.add("handler failed on " + lDialog.getTitle() + ": " + ex);
									lWindow.dispose();
								}
							});
							lAnswer.setRepeats(false);
							lAnswer.start();
						} else if (lDialog.isModal()) {
							lSeen.add(lWindow);
							ALERTS.add(lDialog.getTitle() + ": " + texts(lDialog));
							// Disposed on the event thread; disposing a modal dialog ends the call
							// that showed it.
							SwingUtilities.invokeLater(lDialog::dispose);
						}
					}
					// Dialogs no longer showing are forgotten, so the same dialog object shown
					// again is handled afresh.
					lSeen.removeIf(w -> !w.isShowing());
				} catch (InterruptedException e) {
					return;
				} catch (RuntimeException e) {
					// a window went away while it was looked at; the next round sees the rest
				}
			}
		}, "dialog-watch");
		// A daemon thread does not keep the JVM alive after the tests.
		lWatch.setDaemon(true);
		lWatch.start();
	}

	public static String texts(Component c) {
		StringBuilder lText = new StringBuilder();
		// A JOptionPane contributes only its message and its children are skipped, so its labels
		// and buttons are not added again.
		if (c instanceof JOptionPane lPane) {
			lText.append(lPane.getMessage()).append(' ');
		} else if (c instanceof JLabel lLabel && lLabel.getText() != null) {
			lText.append(lLabel.getText()).append(' ');
		} else if (c instanceof JTextComponent lText2) {
			lText.append(lText2.getText()).append(' ');
		}
		if (c instanceof Container lContainer && !(c instanceof JOptionPane)) {
			for (Component lChild : lContainer.getComponents()) {
				lText.append(texts(lChild));
			}
		}
		return lText.toString();
	}

	/**
	 * Depth-first search from c itself; returns the first component with the name, or null.
	 */
	public static Component find(Component c, String name) {
		if (name.equals(c.getName())) {
			return c;
		}
		if (c instanceof Container lContainer) {
			for (Component lChild : lContainer.getComponents()) {
				Component lFound = find(lChild, name);
				if (lFound != null) {
					return lFound;
				}
			}
		}
		return null;
	}

	public static <T> T find(Component c, Class<T> type) {
		List<T> lAll = findAll(c, type);
		// The first match in depth-first order, c itself included, or null if there is none.
		return lAll.isEmpty() ? null : lAll.get(0);
	}

	public static <T> List<T> findAll(Component c, Class<T> type) {
		List<T> lFound = new ArrayList<>();
		collect(c, type, lFound);
		return lFound;
	}

	private static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container lContainer) {
			for (Component lChild : lContainer.getComponents()) {
				collect(lChild, type, found);
			}
		}
	}

	/** Clicks the button with the text (or tool tip) in the component. */
	public static void click(Component root, String text) {
		// The first button in depth-first order whose text or tool tip equals the text is clicked;
		// with no such button the test fails and lists the texts it found.
		for (AbstractButton lButton : findAll(root, AbstractButton.class)) {
			if (text.equals(lButton.getText()) || text.equals(lButton.getToolTipText())) {
				lButton.doClick();
				return;
			}
		}
		fail("no button " + text + " in " + texts(root));
	}

	/** Types into the named field and confirms with enter, or picks the combo item so shown. */
	public static void type(Component root, String name, String text) {
		Component lField = find(root, name);
		assertNotNull(lField, "field " + name);
		// A combo box whose editor is a DateField takes the date as typed text confirmed with
		// enter instead of an item choice.
		if (lField instanceof JComboBox<?> lCombo && lCombo.getEditor().getEditorComponent() instanceof DateField lDate) {
			lDate.setText(text);
			lDate.postActionEvent();
		} else if (lField instanceof JComboBox<?> lCombo) {
			for (int i = 0; i < lCombo.getItemCount(); i++) {
				// Items are compared by their String.valueOf form, so the text must match exactly
				// what the item's toString gives.
				if (text.equals(String.valueOf(lCombo.getItemAt(i)))) {
					lCombo.setSelectedIndex(i);
					return;
				}
			}
			fail("no item " + text + " in " + name);
		} else if (lField instanceof JTextField lTextField) {
			enter(lTextField, text);
		} else {
			fail(name + " is no input field: " + lField);
		}
	}

	/** Types into the field and confirms with enter, as a user does. */
	public static void enter(JTextField field, String text) {
		// Focus is asked for first; postActionEvent then fires the field's action listeners as
		// pressing enter would.
		field.requestFocusInWindow();
		field.setText(text);
		field.postActionEvent();
	}

	/** The shown window of the type, e.g. a tool window the command opened. */
	public static <T extends Window> T shown(Class<T> type) throws Exception {
		// The first showing window of the type is returned, or null, so with two open the choice
		// follows Window.getWindows order.
		return edt(() -> {
			for (Window lWindow : Window.getWindows()) {
				if (type.isInstance(lWindow) && lWindow.isShowing()) {
					return type.cast(lWindow);
				}
			}
			return null;
		});
	}

	/** The cell of a panel list: the column's field in the row. */
	public static JComponent cell(Container list, int row, int column) {
		// A panel list holds one container per row, and each row holds one component per column at
		// that index.
		return (JComponent) ((Container) list.getComponent(row)).getComponent(column);
	}

	/** Types into the cell of a panel list (or the field of a cell with a button) and confirms it. */
	public static void enterCell(Container list, int row, int column, String text) throws Exception {
		edt(() -> enter(field(cell(list, row, column)), text));
		settle();
	}

	/** The text field of a cell: the cell itself, or the field beside its button. */
	public static JTextField field(Component cell) {
		// A cell with a button wraps its text field, so the first JTextField inside it is taken,
		// or null if there is none.
		return cell instanceof JTextField lField ? lField : find(cell, JTextField.class);
	}

	/** Shows the mask as a click in the mask tree does. */
	public static ObjectSpacePanel mask(DocumentWindow dw, String path) throws Exception {
		edt(() -> dw.getDirectMaskAccess().setSelection(path));
		settle();
		return edt(() -> dw.getCurrentPanel());
	}

	/** A number the case computes, by object name. */
	public static double value(DocumentWindow dw, String name) throws Exception {
		return edt(() -> ((Number) dw.getManager().findObject(name).getValue()).doubleValue());
	}

	/** The number a result field shows, without its thousands separators. */
	public static double number(JTextField field) throws Exception {
		// Everything but digits, dots, commas and minus signs is dropped and commas become dots,
		// e.g. 20'000 becomes 20000.
		String lText = edt(() -> field.getText()).replaceAll("[^0-9.,-]", "").replace(",", ".");
		return Double.parseDouble(lText);
	}

	/** Closes the case window without saving. */
	public static void discard(DocumentWindow dw) throws Exception {
		LeonardoCase lCase = dw.getDocument();
		// Marked unchanged before closing so the close is handed an unchanged case.
		edt(() -> lCase.setChanged(false));
		edt(() -> lCase.close(dw));
		settle();
	}

	public static void edt(ThrowingRunnable r) throws Exception {
		edt(() -> {
			r.run();
			return null;
		});
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		// Called on the event thread, the work runs directly, since invokeAndWait may not be
		// called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			return c.call();
		}
		AtomicReference<T> lResult = new AtomicReference<>();
		AtomicReference<Exception> lError = new AtomicReference<>();
		// A checked exception from the work is carried back and rethrown on the calling thread;
		// errors such as failed assertions come out of invokeAndWait wrapped in
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				lResult.set(c.call());
			} catch (Exception e) {
				lError.set(e);
			}
		});
		if (lError.get() != null) {
			throw lError.get();
		}
		return lResult.get();
	}

	/**
	 * Like Runnable but allowed to throw checked exceptions, for the void form of edt.
	 */
	public interface ThrowingRunnable {
		void run() throws Exception;
	}

	public static byte[] read(Path path) throws IOException {
		return Files.readAllBytes(path);
	}
}

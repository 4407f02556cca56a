/*
 * Loading the class creates HOME, which points user.home and the preferences file property at a
 * temporary folder before any settings are read. preferences() fills the settings of a set-up
 * installation, start() builds the application and its first window, and stop() tears them down
 * while the JVM keeps running. Window lookups, texts and clicks go through onEdt, and steps
 * blocked by a modal dialog run through inBackground and join, which hand failures across threads
 * through FAILURES. runJava and drive run a separate JVM whose main drives the program, with the
 * home passed on by a system property.
 */
package ifactory.leonardo;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.fail;

import com.calbetra.model.IFPreferencesModel;
import com.calbetra.preferences.PreferencesModel;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.extension.Extension;

/**
 * Builds the program for tests the way {@link LeonardoApplication#main} does once the licence
 * check has passed, and finds and drives its windows.
 *
 * <p>The licence stand-in refuses every check, so main never gets past it: {@link #start()} sets
 * the licensed state with the test's own call. The user's home, the preferences file and the
 * document, archive and template folders lie in temporary folders. Steps that wait on a modal
 * dialog run {@link #inBackground}, while the test finds the dialog and answers it.
 */
public final class LeoTestSupport {

	/** The language of the JVM, given back when a test's program stops. */
	private static final Locale LOCALE = Locale.getDefault();

	/** Names the home of a JVM that {@link #runJava} starts. */
	private static final String HOME_PROPERTY = "leo.test.home"; //$NON-NLS-1$

	/**
	 * The temporary home of the user; the settings' user preferences file lies in it, at
	 * {@link #preferencesFile}.
	 */
	public static final Path HOME = createHome();

	/**
	 * Thirty seconds, for join and waitForWindow; runJava has its own two-minute limit.
	 */
	private static final long TIMEOUT_MS = 30_000;

	/** What each step started in the background threw. */
	private static final Map<Thread, AtomicReference<Throwable>> FAILURES = new ConcurrentHashMap<>();

	private LeoTestSupport() {
	}

	/**
	 * Registered for every test (src/test/resources/META-INF/services): it moves the user's home
	 * and preferences file into {@link #HOME} before any test runs, so no test reads or writes
	 * the real ones, whichever touches the settings first.
	 */
	public static final class Home implements Extension {
		public Home() {
			// Reading HOME forces this class to load, which runs createHome and sets the
			// properties; the returned File isn't needed.
			HOME.toFile();
		}
	}

	private static Path createHome() {
		try {
			// A JVM started by runJava receives its home here, so it uses the folder it was given
			// instead of creating a new temporary one.
			String lGiven = System.getProperty(HOME_PROPERTY);
			Path lHome = lGiven != null ? Path.of(lGiven) : Files.createTempDirectory("leo-home"); //$NON-NLS-1$
			// Both properties must be set before anything reads the settings, which is why this
			// runs as the initializer of HOME.
			System.setProperty("user.home", lHome.toString());
			System.setProperty("leonardo.userPreferencesFile", preferencesFile(lHome).toString()); //$NON-NLS-1$
			return lHome;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The file of the settings' user preferences in a home. */
	public static Path preferencesFile(Path pHome) {
		return pHome.resolve(".leonardo").resolve("leonardo-preferences.properties"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Empties the preferences of the running version and fills in what a set-up installation has:
	 * document, archive and user template folders below pDir (created), a user name, German, the
	 * earlier version's preferences and the automatic updates answered.
	 */
	public static IFPreferencesModel preferences(Path pDir) {
		IFPreferencesModel lPrefs = PreferencesModel.createPrefsModel(LeoVersionConstants.LEONARDO_VERSION);
		// Every stored key is cleared first, so values left by an earlier test or start don't
		// carry over; only the keys below are set again.
		for (String lKey : lPrefs.stringPropertyNames()) {
			lPrefs.setValue(lKey, null);
		}
		// folder() creates each directory, so the paths exist before the application checks them.
		lPrefs.setString("documentpath", folder(pDir.resolve("Fälle"))); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setString("archivepath", folder(pDir.resolve("Archiv"))); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setString("userTemplatepath", folder(pDir.resolve("Vorlagen"))); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setString("ln", "Test AG"); //$NON-NLS-1$ //$NON-NLS-2$
		// "de" makes start() switch the default locale to de_CH.
		lPrefs.setString("lang", "de"); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setString("formerPreferencesHandled", "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setString("automaticUpdatesAllowed", "no"); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setBoolean("exampleFilesCopied", true); //$NON-NLS-1$
		return lPrefs;
	}

	private static String folder(Path pFolder) {
		try {
			return Files.createDirectories(pFolder).toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the program on the current preferences as main does after the licence check, up to
	 * the first window (the start screen, or the case manager), and returns the application.
	 */
	public static LeonardoApplication start() throws Exception {
		// The same order as main: the look and feel before any component is built, and init before
		// the preferences are read.
		LeonardoApplication.setLeoLAF();
		LeonardoApplication lApp = new LeonardoApplication();
		lApp.init();
		// The preferences are kept for the whole run; their application is the one started last.
		lApp.getPreferences().setApplication(lApp);
		// Without a language in the preferences, the JVM locale stays and no texts are reloaded.
		String lLang = lApp.getPreferences().getString("lang", null); //$NON-NLS-1$
		if (lLang != null) {
			Locale.setDefault(Locale.of(lLang, "CH")); //$NON-NLS-1$
			lApp.reloadProperties();
		}
		// The test's own call: the licence stand-in refuses every check.
		lApp.setHasLicense(true);
		// Temporary exchange files are removed, as at program start.
		lApp.getSedexVertigoExchange().cleanTempFiles();
		// Private methods that main calls, reached by reflection through invoke.
		invoke(lApp, "ensureDocumentsArchiveUserTemplatesPath"); //$NON-NLS-1$
		invoke(lApp, "ensureUsername"); //$NON-NLS-1$
		lApp.initializeHelp();
		// The first window is built on the event dispatch thread, and start waits until it exists.
		onEdt(() -> invoke(lApp, "createView")); //$NON-NLS-1$
		return lApp;
	}

	/**
	 * Closes the program's windows without quitting the JVM: the application stops listening to
	 * them (closing the last main window would quit), the open cases close, and every window is
	 * disposed. The JVM's language and the texts in it are given back.
	 */
	public static void stop(LeonardoApplication pApp) throws Exception {
		onEdt(() -> {
			// Only listeners that are the application itself are removed; other window listeners
			// stay.
			for (Window lWindow : Window.getWindows()) {
				for (java.awt.event.WindowListener lListener : lWindow.getWindowListeners()) {
					if (lListener instanceof LeonardoApplication) {
						lWindow.removeWindowListener(lListener);
					}
				}
			}
			if (pApp != null) {
				// Without a licence a changed case closes without the save prompt, which would
				// otherwise wait for a click.
				pApp.setHasLicense(false);
				pApp.closeEverything();
			}
			// A case window that its case already closed is disposed and isn't disposed again.
			for (Window lWindow : Window.getWindows()) {
				if (lWindow.isDisplayable()) {
					lWindow.dispose();
				}
			}
			// The locale saved when the class loaded is restored before the texts are reloaded, so
			// they come back in that language.
			Locale.setDefault(LOCALE);
			if (pApp != null) {
				pApp.reloadProperties();
			}
			// onEdt takes a Callable, hence the null result.
			return null;
		});
	}

	/** Calls a method of the application that main calls but nothing else may. */
	public static Object invoke(LeonardoApplication pApp, String pName) throws Exception {
		// getDeclaredMethod finds only a method without parameters declared on LeonardoApplication
		// itself, not an inherited one.
		Method lMethod = LeonardoApplication.class.getDeclaredMethod(pName);
		lMethod.setAccessible(true);
		try {
			return lMethod.invoke(pApp);
		} catch (InvocationTargetException e) {
			// An Exception cause is thrown unwrapped, so the test sees the application's own
			// exception; an Error cause stays wrapped in the InvocationTargetException.
			throw e.getCause() instanceof Exception lCause ? lCause : e;
		}
	}

	/** A step of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event dispatch thread and waits for it. */
	public static <T> T onEdt(Callable<T> pStep) throws Exception {
		// On the event dispatch thread the step runs directly, since invokeAndWait throws when
		// called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			return pStep.call();
		}
		AtomicReference<T> lResult = new AtomicReference<>();
		// Exceptions, runtime ones included, are carried out of the Runnable and thrown again on
		// the calling thread; an Error reaches the caller wrapped by invokeAndWait in an
		// InvocationTargetException.
		AtomicReference<Exception> lFailure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				lResult.set(pStep.call());
			} catch (Exception e) {
				lFailure.set(e);
			}
		});
		if (lFailure.get() != null) {
			throw lFailure.get();
		}
		return lResult.get();
	}

	/**
	 * Runs a step that waits on a modal dialog on a thread of its own; {@link #join} waits for it
	 * and passes on what it threw.
	 */
	public static Thread inBackground(Step pStep) {
		AtomicReference<Throwable> lFailure = new AtomicReference<>();
		Thread lThread = new Thread(() -> {
			try {
				pStep.run();
			} catch (Throwable e) {
				lFailure.set(e);
			}
		}, "test step"); //$NON-NLS-1$
		lThread.setUncaughtExceptionHandler((t, e) -> lFailure.set(e));
		lThread.start();
		// join looks the failure up here and removes the entry.
		FAILURES.put(lThread, lFailure);
		return lThread;
	}

	/** Waits for a step started {@link #inBackground} and fails with what it threw. */
	public static void join(Thread pStep) throws Exception {
		// A step still alive after 30 seconds fails the test with the texts of the showing
		// windows, which tells which dialog is left open.
		pStep.join(TIMEOUT_MS);
		if (pStep.isAlive()) {
			fail("step still running, showing: " + showing()); //$NON-NLS-1$
		}
		Throwable lFailure = FAILURES.remove(pStep).get();
		// Exceptions are rethrown as they are; an Error, such as a failed assertion, comes wrapped
		// in a new AssertionError.
		if (lFailure instanceof Exception e) {
			throw e;
		}
		if (lFailure != null) {
			throw new AssertionError(lFailure);
		}
	}

	/** The texts of the showing windows, for failure messages. */
	public static String showing() throws Exception {
		return onEdt(() -> {
			StringBuilder lText = new StringBuilder();
			for (Window lWindow : Window.getWindows()) {
				if (lWindow.isShowing()) {
					// Newlines become '|', so each window's texts stay on one line of the failure
					// message.
					lText.append('[').append(lWindow.getClass().getSimpleName()).append(": ").append(text(lWindow).replace('\n', '|')).append("] "); //$NON-NLS-1$
				}
			}
			return lText.toString();
		});
	}

	/** Waits until a showing window of the type passes the test, and returns it. */
	public static <T extends Window> T waitForWindow(Class<T> pType, Predicate<? super T> pTest) throws Exception {
		// Polls every 50 ms until 30 seconds pass; each look at the windows runs on the event
		// dispatch thread, but the sleep doesn't, so the dialog can keep painting and reacting
		// meanwhile.
		long lEnd = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < lEnd) {
			T lFound = onEdt(() -> {
				for (Window lWindow : Window.getWindows()) {
					if (pType.isInstance(lWindow) && lWindow.isShowing() && pTest.test(pType.cast(lWindow))) {
						return pType.cast(lWindow);
					}
				}
				return null;
			});
			if (lFound != null) {
				return lFound;
			}
			TimeUnit.MILLISECONDS.sleep(50);
		}
		// fail throws, so the null return is never reached.
		fail("no window " + pType.getSimpleName() + " showed; showing: " + showing()); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/** Waits for a showing dialog whose texts hold the text. */
	public static JDialog waitForDialog(String pText) throws Exception {
		return waitForWindow(JDialog.class, d -> text(d).contains(pText));
	}

	/**
	 * All texts the container shows: titles, labels, buttons, text fields and option pane
	 * messages, one a line.
	 */
	public static String text(Container pRoot) {
		StringBuilder lText = new StringBuilder();
		// Only JDialog and Frame titles are added.
		if (pRoot instanceof JDialog lDialog && lDialog.getTitle() != null) {
			lText.append(lDialog.getTitle()).append('\n');
		} else if (pRoot instanceof java.awt.Frame lFrame && lFrame.getTitle() != null) {
			lText.append(lFrame.getTitle()).append('\n');
		}
		for (Component lComponent : all(pRoot, Component.class)) {
			String lOne = null;
			if (lComponent instanceof JLabel lLabel) {
				lOne = lLabel.getText();
			} else if (lComponent instanceof AbstractButton lButton) {
				lOne = lButton.getText();
			} else if (lComponent instanceof JTextComponent lTextComponent) {
				lOne = lTextComponent.getText();
			} else if (lComponent instanceof JOptionPane lPane && lPane.getMessage() instanceof String lMessage) {
				lOne = lMessage;
			}
			// Null and empty texts are skipped, so no blank lines appear.
			if (lOne != null && !lOne.isEmpty()) {
				lText.append(lOne).append('\n');
			}
		}
		return lText.toString();
	}

	/**
	 * The components of the type below the root, the root included, in depth-first order; the
	 * items of a menu count as its children.
	 */
	public static <T extends Component> List<T> all(Container pRoot, Class<T> pType) {
		List<T> lFound = new ArrayList<>();
		if (pType.isInstance(pRoot)) {
			lFound.add(pType.cast(pRoot));
		}
		// A JMenu keeps its items in its popup menu rather than as its own children, so
		// getMenuComponents reaches them.
		Component[] lChildren = pRoot instanceof JMenu lMenu ? lMenu.getMenuComponents() : pRoot.getComponents();
		for (Component lChild : lChildren) {
			// A container recurses and adds itself when it matches; only components that aren't
			// containers are checked here directly.
			if (lChild instanceof Container lContainer) {
				lFound.addAll(all(lContainer, pType));
			} else if (pType.isInstance(lChild)) {
				lFound.add(pType.cast(lChild));
			}
		}
		return lFound;
	}

	/** The first component of the type below the root that passes the test; fails if none. */
	public static <T extends Component> T find(Container pRoot, Class<T> pType, Predicate<? super T> pTest) {
		for (T lComponent : all(pRoot, pType)) {
			if (pTest.test(lComponent)) {
				return lComponent;
			}
		}
		fail("no " + pType.getSimpleName() + " in " + pRoot.getClass().getSimpleName()); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/**
	 * Clicks the button with the text (or the tool tip, for buttons showing only an icon) on the
	 * event dispatch thread. A click that opens a modal dialog returns only when it closes, so the
	 * click is queued and not waited for.
	 */
	public static void click(Container pRoot, String pText) throws Exception {
		// The search runs on the event dispatch thread and is waited for; the first match in
		// depth-first order wins.
		AbstractButton lButton = onEdt(() -> find(pRoot, AbstractButton.class,
				b -> pText.equals(b.getText()) || pText.equals(b.getToolTipText()) || pText.equals(b.getActionCommand())));
		assertNotNull(lButton);
		SwingUtilities.invokeLater(lButton::doClick);
	}

	/**
	 * Starts a JVM on the test class path with the main class, in the working directory and with
	 * the home given (the preferences of {@link #preferencesFile}), and returns its output (standard output and error) once it ends; fails if it runs longer than
	 * the time allowed. Its exit code is in {@link Run#exitCode()}.
	 */
	public static Run runJava(Path pHome, Class<?> pMain, List<String> pJvmOptions, String... pArgs) throws Exception {
		List<String> lCommand = new ArrayList<>();
		// The same java executable and class path as this JVM, so the child runs the same code.
		lCommand.add(Path.of(System.getProperty("java.home"), "bin", "java").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		lCommand.add("-Duser.home=" + pHome); //$NON-NLS-1$
		// The child's createHome reads this property and uses pHome instead of creating a
		// temporary folder.
		lCommand.add("-D" + HOME_PROPERTY + '=' + pHome); //$NON-NLS-1$
		lCommand.addAll(pJvmOptions);
		lCommand.add("-cp"); //$NON-NLS-1$
		lCommand.add(System.getProperty("java.class.path")); //$NON-NLS-1$
		lCommand.add(pMain.getName());
		lCommand.addAll(List.of(pArgs));
		// Output goes to a file rather than a pipe, so a child that writes a lot can't stall on a
		// full buffer; standard error is merged into it.
		File lOutput = Files.createTempFile("leo-run", ".txt").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true).redirectOutput(lOutput).start();
		// After two minutes the process is killed, and the test fails with the output written so
		// far.
		if (!lProcess.waitFor(2, TimeUnit.MINUTES)) {
			lProcess.destroyForcibly();
			fail("still running: " + pMain.getSimpleName() + '\n' + Files.readString(lOutput.toPath(), StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
		// exitValue is read only once the process has ended.
		return new Run(lProcess.exitValue(), Files.readString(lOutput.toPath(), StandardCharsets.UTF_8));
	}

	/**
	 * Runs the steps of a JVM's main started by {@link #runJava}; what they throw is printed and
	 * ends the JVM with exit code 3, since the program's windows would keep it running.
	 */
	public static void drive(Step pSteps) {
		try {
			// Catching Throwable also covers failed assertions, so every failed step ends the JVM
			// with exit code 3.
			pSteps.run();
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(3);
		}
	}

	/** A finished JVM: its exit code and output. */
	public record Run(int exitCode, String output) {
	}
}

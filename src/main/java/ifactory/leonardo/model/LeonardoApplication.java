/*
 * Runs the desktop application from startup to exit. main configures logging, the editor license
 * key and the look and feel, keeps only one running instance, shows a splash, loads preferences,
 * checks the license, loads the help sets and queues the start window on the Swing event thread.
 * At run time the instance holds the case list (fDocuments, keyed by lowercased path), the open
 * frames, the hanging cases and the active view. It is the WindowListener of every frame it opens,
 * so activating, opening and closing a window keep that state current. Windows send menu actions
 * through processCommand to the open, create, delete, archive, import/export and mail helpers.
 * Quitting goes through closeEverything and quit: fQuitting is set first, and a case close may
 * reset it through abortQuit to cancel the shutdown.
 */
package ifactory.leonardo.model;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.core.api.CustomString;
import ag.leonardo.iffc.common.ConfigLoaders;
import ag.leonardo.iffc.gui.LicenseMessages;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.iffc.license.LicenseStatus;
import ag.leonardo.leonardo.config.ConfigReloadShortcut;
import ag.leonardo.leonardo.suva.SuvaDocumentKindDialog;
import ag.leonardo.leonardo.utils.LeonardoPreferences;
import ag.leonardo.licensefacade.api.NoFeatureException;
import ag.leonardo.licensefacade.api.model.HttpStatusCode;
import ag.leonardo.licensefacade.api.model.ServerErrorCode;
import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;
import ag.leonardo.licensefacade.api.ui.dialogs.MailServiceException;
import ag.leonardo.licensefacade.api.util.LicenseServiceMessages;
import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.update.client.UpdateClient;
import ag.leonardo.update.client.UpdateClientException;
import ag.leonardo.update.client.handler.PreExitHandler;
import ag.leonardo.update.client.ui.UpdatesMessages;

import com.calbetra.iffc.messages.CalculatorMessages;
import com.calbetra.iffc.messages.IffcCoreMessages;
import com.calbetra.iffc.messages.IffcInternalErrorDialogMessages;
import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.dialogs.DocumentKindDialog;
import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.dialogs.NoviceOpenDocumentDialog;
import com.calbetra.leonardo.gui.dialogs.SplashScreen;
import com.calbetra.leonardo.gui.explorer.LeoExplorerCreator;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MobiliarMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.RtfTagsDeathMessages;
import com.calbetra.leonardo.gui.messages.RtfTagsMessages;
import com.calbetra.leonardo.gui.messages.SuvaMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.gui.preferences.PostInstallPreferencesDialog;
import com.calbetra.leonardo.gui.preferences.PreferencesDialog;
import com.calbetra.leonardo.gui.preferences.SprachwahlDialog;
import com.calbetra.leonardo.gui.preferences.UsernamePreferencesDialog;
import com.calbetra.leonardo.model.NotesStorage;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.model.IFApplication;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.model.IFValueContainer;
import com.calbetra.preferences.PreferencesModel;
import com.calbetra.swing.AbstractTextField;
import com.calbetra.swing.IFFrame;
import com.calbetra.swing.table.IFTable;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.PathUtils;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.event.CaseEvent;
import ifactory.leonardo.event.CaseListener;
import ifactory.leonardo.exception.OpenSelectedCaseException;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.UICommons;
import ifactory.leonardo.gui.casemanager.ArchiveDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.casemanager.FilesTree;
import ifactory.leonardo.gui.casemanager.LeoCaseInfo;
import ifactory.leonardo.gui.casemanager.TableCaseManagerWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.gui.dialogs.MoveLeonardoCaseDialog;
import ifactory.leonardo.license.LicenseCheckSchedule;
import ifactory.leonardo.license.LicenseLossNotice;
import ifactory.leonardo.license.LicenseLossShutdown;
import ifactory.leonardo.license.LicenseValidityCheck;
import ifactory.leonardo.license.LicenseValidityMonitor;
import ifactory.leonardo.resy.RESYCaseRoute;
import ifactory.leonardo.resy.ResyCaseLookup;
import ifactory.leonardo.resy.ResyOnOpenCoordinator;
import ifactory.leonardo.services.ExampleCasesCopyService;
import ifactory.leonardo.services.MailService;
import ifactory.leonardo.single.instance.LeoInstanceHandler;
import ifactory.leonardo.vertigo.SedexVertigoExchange;
import ifactory.leonardo.vertigo.VertigoDialog;
import ifactory.leonardo.vertigo.VertigoRequestsDialog;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.util.FileChooserUtil;
import ifactory.util.FrameUtils;
import ifactory.util.LeoFileUtils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.desktop.OpenFilesHandler;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.SwingHelpUtilities;
import javax.help.WindowPresentation;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreePath;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

import tej.Tej;

/**
 * Implements IFApplication for commands and preferences, NotesStorage for the single global note
 * file, and WindowListener so that one instance receives the events of every frame it registers
 * with addWindowListener.
 */
public class LeonardoApplication implements IFApplication, NotesStorage, WindowListener {

    public static final String GLOBAL_NOTES_FILENAME = "Global_Notes.dat";
    public static final String ESTIMATION_RTF_FILENAME = "Inv-Estimation.rtf";
    public static final String FALLVERGLEICH_RTF_FILENAME = "Fallvergleich.rtf";
    public static final String ESTIMATION_DAMAGE_RTF_FILENAME = "Inv-Estimation-Damage.rtf";
    public static final String FIRST_APPLICATION_VERSION = "04.00.00";
    /**
     * Mode values passed to moveDocument: EXPORT_TAG moves a case file into the archive folder,
     * IMPORT_TAG brings a file chosen from the archive into the document folder.
     */
    public static final int EXPORT_TAG = 0;
    public static final int IMPORT_TAG = 1;

    public static final String RENTEN = "RENTEN";
    /**
     * Command strings that processCommand also matches: UPDATE_SOFTWARE runs an update check that
     * reports when nothing is found, and COPY_EXAMPLES_FILES reruns the example copy on demand.
     */
    public static final String UPDATE_SOFTWARE = "updateSoftware";
    public static final String TOGGLE_AUTOMATIC_UPDATES = "toggleAutomaticUpdates";
    public static final String COPY_EXAMPLES_FILES = "copyExampleFiles";

    /**
     * Defines the default number of last recently used files.
     */
    public static final int DEFAULT_MAX_HISTORY = 10;
    private static final String JAVA_IO_TMPDIR = "java.io.tmpdir";
    private static final String SLASH = "/";
    private static final String USER_HOME = "user.home";
    private static final String DOT_LEONARDO = ".leonardo";
    /**
     * Log4j template with two placeholders, filled by the path and message suppliers passed at
     * each call.
     */
    private static final String FAILED_TO_DELETE_STR = "failed to delete {} {}";
    private static final String OPEN_SELECTED_CASE_ERROR = "openselectedcaseerror";
    private static final String FAILED_TO_REMOVE_WRITE_PROTECTION = "failedToRemoveWriteProtection";
    private static final String HELP_URTEILE = "helpUrteile";
    private static final String HELP_ANLEITUNG = "helpAnleitung";
    private static final String HELP_GESETZE = "helpGesetze";
    private static final String HELP_LITERATUR = "helpLiteratur";
    private static final String HELP_TABELLEN = "helpTabellen";
    private static final String HELP_GLOBAL = "helpGlobal";
    /**
     * Lowest preferences version searched for settings of older installations; each search loop
     * runs from LEONARDO_VERSION - 1 down to this value inclusive, so with a constant of 25 it
     * would check 24, 23, 22, 21 and 20.
     */
    private static final int OLDEST_VERSION_TO_CONSIDER_FOR_MIGRATION = 20;
    private static final Logger LOGGER = LogManager.getLogger(LeonardoApplication.class);
    /**
     * Marker key: once it holds any non-empty value, loadFormerPreferences no longer offers the
     * migration.
     */
    private static final String FORMER_PREFERENCES_HANDLED = "formerPreferencesHandled";
    /**
     * UIManager keys whose fonts incFont and decFont shift by one point; a key the current look
     * and feel does not define is skipped by setUIManagerFont.
     */
    private static final String[] fontKeys = {
            "Label.font",
            "TitledBorder.font",
            "TextField.font",
            "TextArea.font",
            "ComboBox.font",
            "Button.font",
            "MenuItem.font",
            "MenuItem.acceleratorFont",
            "Menu.font",
            "Table.font",
            "TableColumn.font",
            "TableHeader.font",
            "RadioButton.font",
            "TabbedPane.font",
            "Panel.font",
            "OptionPane.font",
            "OptionPane.buttonFont",
            "OptionPane.messageFont",
            "CheckBox.font",
            "ToolTip.font",
            "ToggleButton.font",
            "PopupMenu.font",
            "PopupMenuItem.font",
            "List.font"
    };
    /**
     * Config file and property name read by configureTeEditControl; a missing key only logs a
     * warning and startup goes on.
     */
    private static final String TE_EDIT_CONTROL_CONFIG = "config/teEditControl.properties";
    private static final String TE_LICENSE_KEY_PROP = "key";

    private static File log4jConfigDir;

    static {
        // Chosen once when the class loads: the conf folder under the working directory if it
        // exists, otherwise the working directory itself. configureLogging then expects log4j2.xml
        // there; started in /opt/app with /opt/app/conf present, the file looked for is
        // /opt/app/conf/log4j2.xml.
        final String currentDir = System.getProperty("user.dir");
        log4jConfigDir = new File(currentDir + File.separator + "conf");
        if (!log4jConfigDir.exists()) {
            log4jConfigDir = new File(currentDir);
        }
    }

    /**
     * Open cases that left the case list when the document folder changed (see updateCaseList).
     * buildDocument takes a matching entry back through getHangingDocument so the open instance is
     * reused, and closeAllDocuments closes whatever is still here.
     */
    private final ArrayList<LeonardoCase> mHangingDocs = new ArrayList<>();
    /**
     * Set by initializeHelp once the matching help set has loaded; the saveHelp*Frame methods only
     * read a broker whose flag is true, so a help set that failed to load is never cast or
     * queried.
     */
    @Getter
    private boolean gesamtHelpOK;
    @Getter
    private boolean urteileHelpOK;
    @Getter
    private boolean gesetzeHelpOK;
    @Getter
    private boolean anleitungHelpOK;
    @Getter
    private boolean literaturHelpOK;
    @Getter
    private boolean tabellenHelpOK;
    /**
     * Set to true only when the startup license status is OK; a provisional status leaves it false
     * while the application keeps running.
     */
    @Setter
    private boolean hasLicense;
    /**
     * True while the background update task runs; createSoftwareUpdateClient then logs a failure
     * without showing a dialog.
     */
    private boolean automaticUpdatesInProcess;
    /**
     * Created once by the background update task and reused on later runs;
     * handleAutomaticSoftwareUpdates only continues when it is non-null.
     */
    private UpdateClient softwareUpdateClient;
    /**
     * Null until the first window opens; windowOpened uses that null as the marker for its
     * one-time startup work and then sets a handler that closes the preferences before an update
     * exits.
     */
    private PreExitHandler preExitHandler;
    /**
     * Known cases keyed by lowercased full path, so lookups ignore case; rebuilt by
     * buildDocumentList and refreshed by restoreOpenLeoCases.
     */
    private Map<String, LeonardoCase> fDocuments;
    /**
     * Frames that currently send their window events here; windowOpened adds them and windowClosed
     * or removeOpenWindow take them out.
     */
    private List<Frame> fOpenWindows;
    /**
     * Set when a quit or a batch close starts; a case close that the user cancels resets it
     * through abortQuit, and the callers read it afterwards to decide whether to go on.
     */
    private boolean fQuitting;
    private final SuppressedUnencryptedSaves fSuppressedUnencryptedSaves = new SuppressedUnencryptedSaves();
    private HelpBroker fGlobalHelpBroker;
    private HelpBroker fLawsHelpBroker;
    private HelpBroker fAnleitungHelpBroker;
    private HelpBroker fSentencesHelpBroker;
    private HelpBroker fLiteratureHelpBroker;
    private HelpBroker mTablesHelpBroker;
    /**
     * Created in init, so addCaseListener, fireCaseChanged and fireScenarioChanged only work once
     * init has run.
     */
    private EventListenerList fListeners;
    private TableCaseManagerWindow fTableCaseManager;
    private SplashScreen fSplash;
    /**
     * Last activated frame, used as the parent of alerts and dialogs; windowClosed clears it when
     * that frame goes away.
     */
    private Frame fActiveView;
    /**
     * Fixed calendar dates filled in by init; all other calendar fields are cleared there first.
     */
    @Getter
    private Calendar leonardo23Cal;
    @Getter
    private Calendar leonardo25Cal;
    @Getter
    private CompareCasesWindow compareCasesWindow;
    @Getter
    @Setter
    private NoteInput noteInput;
    @Setter
    @Getter
    private boolean recursiveFileMode;
    /**
     * Set only by quitAfterLicenseLoss; while true, abortQuit leaves fQuitting alone so the
     * shutdown cannot be cancelled.
     */
    @Getter
    private boolean unconditionalQuit;
    private LicenseLossShutdown licenseLossShutdown;
    private IFPreferencesModel mPreferences;
    private Einstiegsbildschirm mEinstiegsbildschirm;
    /**
     * When non-null it overrides the configured document folder in getDocumentPath(false);
     * updateCaseList sets it to the configured value.
     */
    @Setter
    private String currentDocumentPath;
    private NoviceOpenDocumentDialog noviceDialog;
    /**
     * Built in the field initializer, so its callbacks capture this instance; they are only
     * evaluated later, when the exchange checks whether the feature is enabled, needs a parent
     * frame, asks whether a legacy answer is suppressed for an AHV number, or opens its requests
     * dialog.
     */
    @Getter
    private final SedexVertigoExchange sedexVertigoExchange = new SedexVertigoExchange(
            VertigoUtils::isVertigoEnabled,
            this::getActiveFrame,
            this::suppressesLegacyVertigoAnswerForAhv,
            exchange -> new VertigoRequestsDialog((JFrame) getActiveFrame(), this, exchange));
    /**
     * True only while mailDocument saves a case for sending; updateHistory returns early then, so
     * the mail copy does not enter the recent-files list.
     */
    private boolean saveForEmail;
    @Getter
    private ExampleCasesCopyService exampleCasesCopyService;

    /**
     * Checks a filename for invalid characters
     *
     * @param name the filename
     * @return boolean
     */
    public static boolean checkFilename(String name) {
        // Rejects null, blank text, a name that is only a case extension, and any name containing
        // : ? * / \ < or >. Example: "Meier 2" passes, " .leo " fails after trimming, and "a<b"
        // fails.
        if (name == null) {
            return false;
        }

        if (isTrimmedStringEmpty(name)) {
            return false;
        }

        if (name.trim().equals(".leo") || name.trim().equals(".leon")) {
            return false;
        }

        if (name.indexOf(':') != -1) {
            return false;
        }

        if (name.indexOf('?') != -1) {
            return false;
        }

        if (name.indexOf('*') != -1) {
            return false;
        }

        if (name.indexOf('/') != -1) {
            return false;
        }


        if (name.indexOf('\\') != -1) {
            return false;
        }

        if (name.indexOf('<') != -1) {
            return false;
        }

        return name.indexOf('>') == -1;
    }

    /**
     * The main method
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        // Logging is configured before anything else, so every later startup step can log.
        configureLogging();

        // The editor license key is set before any window that could use the editor exists.
        configureTeEditControl();

        configureQfTestOptions();

        // Installed before the first window, so the shortcut is active in every window created
        // later.
        ConfigReloadShortcut.install();

        // The single-instance check runs before the look and feel and the splash; a second process
        // exits with status 0 without showing anything.
        LeonardoApplication lApplication = new LeonardoApplication();
        LeoProgrammArguments programArguments = new LeoProgrammArguments(args);

        performRmiCheck(lApplication, programArguments);

        try {

            setLeoLAF(); // updates the UIManager (i.e. related to Swing)

            // first Dialog
            lApplication.showSplash();
            // The splash must exist before init so the progress texts printed during startup have
            // somewhere to go; printSplash ignores calls when there is no splash.
            lApplication.printSplash(DialogMessages.getString("Initialisieren..."));
            lApplication.init();

            UICommons.suppressMacOsDialogIconOverlay();

            // A stored language becomes the default locale with country CH, and reloadProperties
            // rereads every message bundle so the texts shown from here on use it. Without a
            // stored value the JVM default locale stays.
            String lang = lApplication.getPreferences().getString("lang", null);
            if (lang != null) {
                Locale locale = Locale.of(lang, "CH");
                Locale.setDefault(locale);
                lApplication.reloadProperties();
            }

            try {
                // An OK status sets the license flag, a provisional one runs without it, a
                // cancelled one quits, and any other status shows its message and cause and then
                // quits.
                LicenseStatus licenseStatus = LeonardoLicenseFacade.start();
                if (licenseStatus.isOk()) {
                    lApplication.setHasLicense(true);
                } else if (licenseStatus.isProvisional()) {
                    lApplication.setHasLicense(false);
                } else if (licenseStatus.isCancelled()) {
                    // quit ends the JVM through System.exit when closeEverything succeeds; no case
                    // is open yet, so nothing can cancel it here.
                    lApplication.quit();
                } else {
                    showMessage(licenseStatus);
                    lApplication.quit();
                }
            } catch (NoFeatureException ex) {
                // A missing license feature is shown with the feature name and the license server
                // type, logged, and ends the application.
                LeoAlert.showErrorAlert(lApplication.getActiveFrame(),
                        "licenseManagerFeatureNotFound", ex.getFeatureName(), LeonardoLicenseFacade.determineLicenseServerType());
                IFAlert.logError(ex);
                lApplication.quit();
            }
            // Leftover exchange temp files are removed, and missing document, archive or template
            // paths and a missing user name are asked for before the help sets load and the first
            // window appears.
            lApplication.getSedexVertigoExchange().cleanTempFiles();
            lApplication.ensureDocumentsArchiveUserTemplatesPath();
            lApplication.ensureUsername();
            lApplication.initializeHelp();

            lApplication.printSplash(DialogMessages.getString("Initialisieren_von_Swing"));
            // Both tasks are queued on the Swing event thread; invokeLater runs them in order, so
            // the start window is created before the license warnings and before the command-line
            // cases queued further down.
            SwingUtilities.invokeLater(lApplication::createView);
            SwingUtilities.invokeLater(() -> LeonardoLicenseFacade.showStartupWarnings(lApplication.getActiveFrame()));
            // Starts the periodic license check; a lost license is handed to licenseLost, which
            // moves the shutdown dialog to the event thread.
            lApplication.startLicenseValidityMonitor();

            if (IFPlatformUtils.isMacPlatform()) {
                // specify handling for the OPENFILEHANDLER
                OpenFilesHandler handler = event -> {
                    // get the files to open
                    List<File> files = event.getFiles();
                    for (File f : files) {
                        try {
                            CursorHelper.setWaitCursor(lApplication.getActiveView());
                            lApplication.openSelectedCase(f.getAbsolutePath());
                        } catch (FileNotFoundException e1) {
                            LeoAlert.showFileNotFoundAlert(lApplication.getActiveView(), e1.getMessage());
                        } catch (InvalidClassException e1) {
                            LeoAlert.verboseInternalError(lApplication.getActiveView(), e1);
                        } catch (IOException e1) {
                            LeoAlert.ioAlert(lApplication.getActiveView(), e1);
                        } catch (Exception e1) {
                            IFAlert.logError(new OpenSelectedCaseException(e1));
                            LeoAlert.showErrorAlert(lApplication.getActiveView(), OPEN_SELECTED_CASE_ERROR, null);
                        } finally {
                            CursorHelper.setDefaultCursor(lApplication.getActiveView());
                        }
                    }
                };

                Desktop.getDesktop().setOpenFileHandler(handler);
            }
            // if there are any cases given as program args, open them.
            SwingUtilities.invokeLater(
                    () -> {
                        // Each path given on the command line is opened in turn.
                        // FileNotFoundException and InvalidClassException are both IOException
                        // subclasses, so they are caught before the general IOException to get
                        // their own alerts.
                        for (int i = 0; i < programArguments.getCasesToOpen().size(); i++) {
                            try {
                                CursorHelper.setWaitCursor(lApplication.getActiveView());
                                lApplication.openSelectedCase(programArguments.getCasesToOpen().get(i));
                            } catch (FileNotFoundException e1) {
                                LeoAlert.showFileNotFoundAlert(lApplication.getActiveView(), e1.getMessage());
                            } catch (InvalidClassException e1) {
                                LeoAlert.verboseInternalError(lApplication.getActiveView(), e1);
                            } catch (IOException e1) {
                                LeoAlert.ioAlert(lApplication.getActiveView(), e1);
                            } catch (Exception e1) {
                                IFAlert.logError(new OpenSelectedCaseException(e1));
                                LeoAlert.showErrorAlert(lApplication.getActiveView(), OPEN_SELECTED_CASE_ERROR, null);
                            } finally {
                                CursorHelper.setDefaultCursor(lApplication.getActiveView());
                            }
                        }
                        // A RESY context from the command line is routed by openResyCase after the
                        // plain case paths, together with the optional case file argument.
                        programArguments.resyContext().ifPresent(ctx -> {
                            try {
                                CursorHelper.setWaitCursor(lApplication.getActiveView());
                                lApplication.openResyCase(ctx, programArguments.leonFile());
                            } catch (IOException e1) {
                                LeoAlert.ioAlert(lApplication.getActiveView(), e1);
                            } catch (Exception e1) {
                                IFAlert.logError(new OpenSelectedCaseException(e1));
                                LeoAlert.showErrorAlert(lApplication.getActiveView(), OPEN_SELECTED_CASE_ERROR, null);
                            } finally {
                                CursorHelper.setDefaultCursor(lApplication.getActiveView());
                            }
                        });
                    }
            );
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError or any other throwable escaping startup shows an alert and ends
            // the process with status 1.
            LeoAlert.showErrorAlert(lApplication.getActiveView(), "memfull", null, null);
            System.exit(1);
        } catch (Throwable e) {
            LeoAlert.verboseInternalError(lApplication.getActiveView(), e);
            System.exit(1);
        }
    }

    private static void configureTeEditControl() {
        // Reads the key from the config file and passes it to Tej.TerSetLicenseKey; when the
        // property is absent only a warning is logged.
        ConfigLoader.createConfigInstance(new String[]{TE_EDIT_CONTROL_CONFIG})
                .findProperty(TE_LICENSE_KEY_PROP)
                .ifPresentOrElse(
                        Tej::TerSetLicenseKey,
                        () -> LOGGER.warn("Couldn't find TE Edit Control key"));
    }

    private static void configureQfTestOptions() {
        // Only when the system-wide config resolves leonardo.enableQfTestConfig to true; a missing
        // or non-boolean value counts as false.
        final boolean qfTestEnabled = ConfigLoader.empty()
                .resolve("leonardo.enableQfTestConfig")
                .asBoolean()
                .orElse(false);

        if (qfTestEnabled) {
            LOGGER.info("leonardo.enableQfTestConfig detected! Overriding leonardo.fallverwaltungsPfad");
            // The replacement folder must be configured when the flag is on; otherwise the
            // IllegalStateException escapes main before its try block and startup stops.
            final String fallverwaltungsPfad =
                    ConfigLoaders.LEONARDO_PROPS_AND_CONFIG
                    .resolve("leonardo.fallverwaltungsPfad")
                            .expandVariables()
                            .asString()
                            .orElseThrow(() -> new IllegalStateException("leonardo.fallverwaltungsPfad not found"));

            // The same folder is written to the document path and both saved tree roots, so the
            // case list and both dialogs start in it.
            ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.getConfiguration()
                    .set("documentpath", fallverwaltungsPfad);

            ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.getConfiguration()
                    .set("tableCaseManagerSavedRoot", fallverwaltungsPfad);

            ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.getConfiguration()
                    .set("tableNoviceSavedRoot", fallverwaltungsPfad);
        }
    }

    private static void performRmiCheck(LeonardoApplication lApplication, LeoProgrammArguments programArguments) {
        // tryAcquireInstance reports whether this process is the first one; any other outcome
        // leaves the process here with exit status 0.
        final boolean isPrimary = new LeoInstanceHandler().tryAcquireInstance(lApplication, programArguments);
        if (!isPrimary) {
            LOGGER.info(() -> "LEONARDO " + LeoVersionConstants.LEONARDO_VERSION + " instance already running, exiting...");
            System.exit(0);
        }
    }

    private static void showMessage(LicenseStatus info) {
        // Message layout: status message, cause and exit notice, each on its own line; the title
        // is the exit title followed by the version constant.
        StringBuilder message = new StringBuilder(info.getMessage());
        message.append('\n').append(info.getCause()).append('\n')
                .append(LeonardoMessages.getString("leonardoWillExit.message")).append('\n');

        String title = LeonardoMessages.getString("leonardoWillExit.title") + " " + LeoVersionConstants.LEONARDO_VERSION;

        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static void configureLogging() {
        // Points the shared Log4j context at log4j2.xml in the folder chosen by the static block,
        // then optionally overrides the root level from config.
        final Path configPath = log4jConfigDir.toPath().resolve("log4j2.xml");

        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        context.setConfigLocation(configPath.toUri());

        final Optional<String> logLevel = ConfigLoaders.LEONARDO_PROPS_AND_CONFIG
                .resolve("leonardo.log4j2.rootLevel")
                .asString();

        if (logLevel.isPresent()) {
            // Log4j's Level.toLevel(String) returns DEBUG for a name it does not know, so a
            // misspelled level falls back to DEBUG; updateLoggers applies the change to loggers
            // that already exist.
            context.getConfiguration().getRootLogger().setLevel(Level.toLevel(logLevel.get()));
            context.updateLoggers();
        }

        LOGGER.info(() -> "Log configuration completed");
    }

    /**
     * Sets the leo look and feel
     */
    public static void setLeoLAF() {
        // Installs the native look and feel first, then turns off Enter-triggered default actions
        // in tables and select-on-focus in text fields, and finally sets the localized UIManager
        // texts.
        IFPlatformUtils.setNativeLAF();
        IFTable.setFireDefaultOnEnter(false);
        AbstractTextField.setSelectOnFocus(false);
        setUIManagerProperties();
    }

    private static void setUIManagerProperties() {
        // Only macOS and Windows get the localized chooser texts; on other platforms the
        // look-and-feel defaults stay, and on macOS buttons and trees also get the platform's
        // normal font.
        if (IFPlatformUtils.isMacOS()) {
            UIManager.put("Button.font", IFPlatformUtils.getNormalFont());
            UIManager.put("Tree.font", IFPlatformUtils.getNormalFont());
            setUIManagerFileChooserProperties();
            setUIManagerColorChooserProperties();
        } else if (IFPlatformUtils.isWindows()) {
            setUIManagerFileChooserProperties();
            setUIManagerColorChooserProperties();
        }
    }

    private static void setUIManagerFileChooserProperties() {
        // Localized button and label texts for JFileChooser; reloadProperties calls
        // setUIManagerProperties again so they follow a language change.
        UIManager.put("FileChooser.saveButtonText", LeonardoMessages.getString("save"));
        UIManager.put("FileChooser.openButtonText", LeonardoMessages.getString("open"));
        UIManager.put("FileChooser.cancelButtonText", LeonardoMessages.getString("cancel"));
        UIManager.put("FileChooser.updateButtonText", LeonardoMessages.getString("update"));
        UIManager.put("FileChooser.helpButtonText", LeonardoMessages.getString("help"));
        UIManager.put("FileChooser.lookInLabelText", LeonardoMessages.getString("lookin"));
        UIManager.put("FileChooser.saveInLabelText", LeonardoMessages.getString("savein"));
        UIManager.put("FileChooser.fileNameLabelText", LeonardoMessages.getString("filename"));
        UIManager.put("FileChooser.filesOfTypeLabelText", LeonardoMessages.getString("filesoftype"));
        UIManager.put("FileChooser.upFolderToolTipText", LeonardoMessages.getString("upFolderToolTipText"));
        UIManager.put("FileChooser.newFolderButtonToolTipText",
                LeonardoMessages.getString("newFolderButtonToolTipText"));
    }

    private static void setUIManagerColorChooserProperties() {
        // Localized labels, mnemonics and component names for the color chooser tabs; these are
        // UIManager keys JColorChooser reads when a chooser is built.
        UIManager.put("ColorChooser.cancelText", LeonardoMessages.getString("cancel"));
        UIManager.put("ColorChooser.resetText", LeonardoMessages.getString("resetText"));
        UIManager.put("ColorChooser.previewText", LeonardoMessages.getString("previewText"));
        UIManager.put("ColorChooser.sampleText", LeonardoMessages.getString("sampleText"));
        // RGB
        UIManager.put("ColorChooser.rgbNameText", LeonardoMessages.getString("rgbNameText"));
        UIManager.put("ColorChooser.rgbMnemonic", LeonardoMessages.getString("rgbMnemonic"));
        // SWATCHES
        UIManager.put("ColorChooser.swatchesNameText", LeonardoMessages.getString("swatchesNameText"));
        UIManager.put("ColorChooser.swatchesMnemonic", LeonardoMessages.getString("swatchesMnemonic"));
        // HSV
        UIManager.put("ColorChooser.hsvNameText", LeonardoMessages.getString("hsvNameText"));
        UIManager.put("ColorChooser.hsvMnemonic", LeonardoMessages.getString("hsvMnemonic"));
        // HSL
        UIManager.put("ColorChooser.hslNameText", LeonardoMessages.getString("hslNameText"));
        UIManager.put("ColorChooser.hslMnemonic", LeonardoMessages.getString("hslMnemonic"));
        // CMYK
        UIManager.put("ColorChooser.cmykNameText", LeonardoMessages.getString("cmykNameText"));
        UIManager.put("ColorChooser.cmykMnemonic", LeonardoMessages.getString("cmykMnemonic"));

        UIManager.put("ColorChooser.swatchesRecentText", LeonardoMessages.getString("swatchesRecentText"));
        UIManager.put("ColorChooser.hsvSaturationText", LeonardoMessages.getString("hsvSaturationText"));
        UIManager.put("ColorChooser.hsvHueText", LeonardoMessages.getString("hsvHueText"));
        UIManager.put("ColorChooser.hsvValueText", LeonardoMessages.getString("hsvValueText"));
        UIManager.put("ColorChooser.hsvTransparencyText", LeonardoMessages.getString("hsvTransparencyText"));
        UIManager.put("ColorChooser.hslSaturationText", LeonardoMessages.getString("hslSaturationText"));
        UIManager.put("ColorChooser.hslHueText", LeonardoMessages.getString("hslHueText"));
        UIManager.put("ColorChooser.hslTransparencyText", LeonardoMessages.getString("hslTransparencyText"));
        UIManager.put("ColorChooser.rgbRedText", LeonardoMessages.getString("rgbRedText"));
        UIManager.put("ColorChooser.rgbGreenText", LeonardoMessages.getString("rgbGreenText"));
        UIManager.put("ColorChooser.rgbBlueText", LeonardoMessages.getString("rgbBlueText"));
        UIManager.put("ColorChooser.rgbAlphaText", LeonardoMessages.getString("rgbAlphaText"));
        UIManager.put("ColorChooser.cmykYellowText", LeonardoMessages.getString("cmykYellowText"));
        UIManager.put("ColorChooser.cmykCyanText", LeonardoMessages.getString("cmykCyanText"));
        UIManager.put("ColorChooser.cmykMagentaText", LeonardoMessages.getString("cmykMagentaText"));
        UIManager.put("ColorChooser.cmykBlackText", LeonardoMessages.getString("cmykBlackText"));
        UIManager.put("ColorChooser.cmykAlphaText", LeonardoMessages.getString("cmykAlphaText"));
        // HSL
        UIManager.put("ColorChooser.hslLightnessText", LeonardoMessages.getString("hslLightnessText"));
        // RGB
        UIManager.put("ColorChooser.rgbHexCodeText", LeonardoMessages.getString("rgbHexCodeText"));
    }

    /**
     * Tests the validity of a path
     *
     * @param view component
     * @param file File containing the path.
     */
    public static void validityTest(Component view, File file) {
        // Tries to create the folder first and alerts only if it still does not exist or is not a
        // directory, for example when the path names a regular file. Nothing is thrown, so callers
        // go on either way.
        file.mkdirs();
        if (!file.exists() || !file.isDirectory()) {
            LeoAlert.showErrorAlert(view, "invalidpath", file.getPath(), null);
        }
    }

    private static void listFilesRecursively(File dir, ArrayList<File> leoFiles) {
        // Adds the .leo and .leon files of this folder first, then walks each subfolder
        // depth-first. listFiles returns null when a folder cannot be read, and that level is then
        // skipped.
        File[] filesList = dir.listFiles(new IFFileFilter("LEO, LEON", new String[]{".leo", ".leon"}));
        if (filesList != null) {
            Collections.addAll(leoFiles, filesList);
        }
        final FilenameFilter filenameFilter = (directory, name) -> (new File(directory, name)).isDirectory();
        File[] c = dir.listFiles(filenameFilter);
        if (c == null) {
            return;
        }
        for (File file : c) {
            if (file.isDirectory()) {
                listFilesRecursively(file, leoFiles);
            }
        }
    }

    /**
     * True for the empty string and for text made only of whitespace as judged by
     * Character.isWhitespace.
     */
    private static boolean isTrimmedStringEmpty(String str) {
        for (int i = 0; i < str.length(); i++) {
            // returns true if character is not white space, else false
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Inits the leo application
     */
    public void init() {
        // Must run before any case or window work: the listener list, preferences, example copy,
        // font size and the document map and window list are all created here.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);

        fListeners = new EventListenerList();
        // Preferences are loaded before the example copy service and the font setup, which both
        // read them.
        loadPreferences();
        // No view is active yet, so null is passed; setActiveView forwards each later active frame
        // to the service.
        exampleCasesCopyService = new ExampleCasesCopyService(mPreferences, getActiveView());
        exampleCasesCopyService.performExampleCasesCopyingIfNeeded();

        // The larger fonts are applied once at startup when the preference is set; the system
        // property mirrors the setting in either case.
        if (mPreferences.getBoolean("bigfont", false)) incFont();
        System.setProperty("bigfont", mPreferences.getBoolean("bigfont", false) ? "true" : "false");
        // TreeMap keyed by lowercased path, so the map iterates in key order; getDocumentList
        // still sorts by the cases' own ordering.
        fDocuments = new TreeMap<>();
        fOpenWindows = new ArrayList<>();

        // Clears the folder under the system temp directory that cleanFormerInstallers looks
        // after.
        cleanFormerInstallers();

        // clear() resets every field, including time of day and milliseconds, before year, month
        // and day are set, so the calendar holds exactly that day at midnight; Calendar months
        // count from 0.
        leonardo23Cal = Calendar.getInstance();
        leonardo23Cal.clear();
        leonardo23Cal.set(Calendar.YEAR, 2023);
        leonardo23Cal.set(Calendar.MONTH, 7);
        leonardo23Cal.set(Calendar.DAY_OF_MONTH, 1);

        leonardo25Cal = Calendar.getInstance();
        leonardo25Cal.clear();
        leonardo25Cal.set(Calendar.YEAR, 2025);
        leonardo25Cal.set(Calendar.MONTH, 0); // numbering starts with 0, i.e. January is 0
        leonardo25Cal.set(Calendar.DAY_OF_MONTH, 1);
    }

    private void cleanFormerInstallers() {
        // Deletes each .exe file directly inside the PRODUCT_NAME folder of java.io.tmpdir, then
        // the folder itself. Files.delete fails on a folder that still has other entries; every
        // failure is only logged.
        File tempDir = new File(System.getProperty(JAVA_IO_TMPDIR));
        final File targetDir = new File(tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME);
        final File[] files = getFiles(targetDir);
        if (files != null) {
            for (final File file : files) {
                try {
                    Files.delete(java.nio.file.Paths.get(file.getAbsolutePath()));
                } catch (IOException e) {
                    LOGGER.warn(FAILED_TO_DELETE_STR, file::getAbsolutePath, e::getMessage);
                }
            }
        }
        try {
            if (targetDir.exists()) {
                Files.delete(java.nio.file.Paths.get(targetDir.getAbsolutePath()));
            }
        } catch (IOException e) {
            LOGGER.warn(FAILED_TO_DELETE_STR, targetDir::getAbsolutePath, e::getMessage);
        }
    }

    private File[] getFiles(final File targetDir) {
        // Only regular files whose name ends in .exe are returned; folders are excluded. A missing
        // folder yields null, which the caller checks.
        return targetDir.listFiles(file -> {
            if (file.isDirectory()) {
                return false;
            } else return file.getName().endsWith(".exe");
        });
    }

    /**
     * Reads the flag written by the Lombok setter; the method name follows the flag rather than
     * the getter naming convention.
     */
    public boolean hasLicense() {
        return hasLicense;
    }

    /**
     * Updates all open "table view" manager trees. Called by leo cases.
     *
     * @param lcase the leo case which is updated
     */
    public void updateManagerTrees(LeonardoCase lcase, String scenarioName) {
        // Forwards to the table case manager when it is open; the update*Visibility methods below
        // follow the same pattern, each passing the case, the scenario name and the explorer
        // creator on.
        if (fTableCaseManager != null) {
            fTableCaseManager.updateTree(lcase, scenarioName);
        }
    }

    public void updateCaseManagerNoticeButton(String notesText) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateManagerNoticeButton(notesText);
        }
    }

    public void updateEinstiegsbildschirmNoticeButton(String notesText) {
        if (mEinstiegsbildschirm != null) {
            mEinstiegsbildschirm.updateEinstiegsbildschirmNoticeButton(notesText);
        }
    }

    /**
     * Lets the table case manager react to a case that could not be read.
     */
    public void updateManagersPopups(LeonardoCase lcase) {
        if (fTableCaseManager != null) {
            fTableCaseManager.handleCorruptedCase(lcase);
        }
    }

    /**
     * Updates all open "table view" manager trees. Called by leo cases.
     *
     * @param leoCase   the leo case which is updated
     * @param dwCreator the DocumentWindow creator
     */
    public void updateManagersNoticeVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateNoticeVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersReportNodesVisibilityWithoutNotices(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateReportNodesVisibilityWithoutNotices(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvTotalDamageVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvTotalDamageVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    /**
     * Besides the manager, the compare-cases overview is refreshed, since interest settings can
     * change the values it shows; updateManagersDeathZinsenVisibility does the same.
     */
    public void updateManagersInvZinsenVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvZinsenVisibility(leoCase, scenarioName, dwCreator);
        }
        updateCompareCasesOverview();
    }

    public void updateManagersInvHouseholdVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvHouseholdVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvFurtherDamagesVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvFurtherDamagesVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersDeathTotalDamageVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateDeathTotalDamageVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersDeathInsurancesVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateDeathInsurancesVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersDeathZinsenVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateDeathZinsenVisibility(leoCase, scenarioName, dwCreator);
        }
        updateCompareCasesOverview();
    }

    public void updateManagersDeathFurtherDamagesVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateDeathFurtherDamagesVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersDeathHouseholdVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateDeathHouseholdVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersDeathMoneySupplyVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateDeathMoneySupplyVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvCostsVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvCostsVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvSachschadenVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvSachschadenVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvGenugtuungVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvGenugtuungVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvBetreuungVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvBetreuungVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvInsurancesVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvInsurancesVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public void updateManagersInvIncomeDamageVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateInvIncomeDamageVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    /**
     * Runs both the report-node update and the notice update, in that order, where
     * updateManagersReportNodesVisibilityWithoutNotices runs only the first.
     */
    public void updateManagersReportNodesVisibility(LeonardoCase leoCase, String scenarioName, LeoExplorerCreator dwCreator) {
        if (fTableCaseManager != null) {
            fTableCaseManager.updateReportNodesVisibilityWithoutNotices(leoCase, scenarioName, dwCreator);
            fTableCaseManager.updateNoticeVisibility(leoCase, scenarioName, dwCreator);
        }
    }

    public boolean isBigFont() {
        return mPreferences.getBoolean("bigfont", false);
    }

    public void setBigFont(boolean bigFont) {
        // Fonts only change when the stored preference differs, so calling setBigFont(true) twice
        // grows the fonts by one point once, not twice; the system property is updated on every
        // call.
        if (bigFont) {
            if (!mPreferences.getBoolean("bigfont", false)) {
                mPreferences.setBoolean("bigfont", true);
                incFont();
            }
        } else if (mPreferences.getBoolean("bigfont", false)) {
            mPreferences.setBoolean("bigfont", false);
            decFont();
        }
        System.setProperty("bigfont", Boolean.toString(bigFont));
    }

    private void setUIManagerFont(String key, int delta) {
        // Builds a new Font with the same name and style and the size shifted by delta; a key
        // without a font is left alone.
        Font font = UIManager.getFont(key);
        if (font != null) {
            UIManager.put(key, new Font(font.getName(), font.getStyle(), font.getSize() + delta));
        }
    }

    private void incFont() {
        for (String key : fontKeys) {
            setUIManagerFont(key, 1);
        }
    }

    private void decFont() {
        for (String key : fontKeys) {
            setUIManagerFont(key, -1);
        }
    }

    public boolean isDirectHelpOK() {
        return isAnleitungHelpOK();
    }

    /**
     * Called by the license-loss shutdown; the flag stops abortQuit from cancelling this quit.
     */
    void quitAfterLicenseLoss() {
        unconditionalQuit = true;
        quit();
    }

    /**
     * Resets the quitting flag unless the quit is unconditional.
     */
    public void abortQuit() {
        // Case closes that the user cancels call this so closeAllDocuments, closeEverything and
        // mustStay see fQuitting false and stop; after a license loss the quit goes on regardless.
        if (!unconditionalQuit) {
            fQuitting = false;
        }
    }

    /**
     * Fires a case event so that the table case manager redraws the case.
     *
     * @param leonardoCase the affected LeonardoCase
     * @param replace      whether it is really removed or just replaced
     */
    public void redrawTableCaseManager(LeonardoCase leonardoCase, boolean replace) {
        // Sends event id 5 when the case is replaced and 6 when it is removed; listeners decide
        // what each id means.
        fireCaseChanged(replace ? 5 : 6, leonardoCase);
    }

    /**
     * Adds a CaseListener
     */
    public void addCaseListener(CaseListener listener) {
        // Requires init to have created fListeners.
        fListeners.add(CaseListener.class, listener);
    }

    /**
     * Adds a document to the Leo application
     */
    public void addDocument(LeonardoCase document, boolean silent) {
        // The key is the lowercased path, so a second case with the same path in another letter
        // case replaces the first. A non-silent add sends event id 2 to the listeners.
        fDocuments.put(document.getPath().toLowerCase(), document);
        if (!silent)
            fireCaseChanged(2, document); // This has to do with the table
        // view
    }

    /**
     * Calls the archive dialog to import a case from a compressed file
     */
    public void archiveCaseOpen(Component c) {
        // The import only starts when the warning dialog returns 0; a successful archive import
        // rebuilds the case list through updateCaseList.
        ArchiveDialog archiveDialog = new ArchiveDialog(this);
        int result = LeoAlert.showWarning(c, "importarchive", null, null);
        if (result == 0) {
            if (archiveDialog.openArchiveDialog(c)) {
                updateCaseList();
            }
        }
    }

    /**
     * Calls the Archive dialog to create a compressed file of all cases in the
     * archive
     */
    public void archiveCaseSave(Component c) {
        final ArrayList<String> files = new ArrayList<>();
        // Uses the configured document folder and ignores currentDocumentPath, so the archive
        // covers the whole configured tree, subfolders included, not the folder being browsed.
        String lPath = getDocumentPath(true);
        File documentsRoot = new File(lPath);
        validityTest(fSplash, documentsRoot);
        //files from root
        final ArrayList<File> filesToBackup = new ArrayList<>();
        listFilesRecursively(documentsRoot, filesToBackup);
        for (File file : filesToBackup) {
            files.add(file.getAbsolutePath());
        }
        ArchiveDialog archiveDialog = new ArchiveDialog(this);
        archiveDialog.saveArchiveDialog(c, files, lPath);
    }

    /**
     * Builds a document from a filename and adds it to the list. Loading from disk.
     *
     * @param filename the filename
     */
    public LeonardoCase buildDocument(String filename, boolean silent) {
        // A hanging case with this file name in the current document folder is taken back, so an
        // open window keeps the same instance; otherwise a new case is created for documentPath +
        // separator + filename.
        LeonardoCase lDocument = getHangingDocument(filename);
        if (lDocument == null) {
            lDocument = new LeonardoCase(this, getDocumentPath() + File.separator + filename);
        }
        addDocument(lDocument, silent);
        return lDocument;
    }

    /**
     * Builds a document from a file and adds it to the list.
     *
     * @param file the filename
     */
    public LeonardoCase buildDocument(File file, boolean silent) {
        // Same as the String variant, but a new case is built from the file's absolute path, which
        // also works for files in subfolders found in recursive mode.
        LeonardoCase lDocument = getHangingDocument(file.getName());
        if (lDocument == null) {
            lDocument = new LeonardoCase(this, file.getAbsolutePath());
        }
        addDocument(lDocument, silent);
        return lDocument;
    }

    private void buildDocumentList(boolean silent) {
        // The progress text only appears while the splash still exists, during startup.
        if (fSplash != null) {
            printSplash(DialogMessages.getString("Aufbau_der_Fallliste..."));
        }
        // A fresh map replaces the old one, so cases no longer on disk drop out of the list.
        this.fDocuments = new TreeMap<>();
        String lPath = getDocumentPath();
        File lFile = new File(lPath);

        validityTest(fSplash, lFile);
        // Recursive mode collects case files from the whole subtree; otherwise only .leo and .leon
        // files directly in the folder are listed.
        if (recursiveFileMode) {
            ArrayList<File> leoFiles = new ArrayList<>();
            listFilesRecursively(lFile, leoFiles);
            for (File element : leoFiles) {
                buildDocument(element, silent);
            }
        } else {
            String[] lDocList = lFile.list(new IFFileFilter("LEO, LEON", new String[]{".leo", ".leon"}));
            if (lDocList != null) {
                for (String element : lDocList) {
                    buildDocument(element, silent);
                }
            }
        }
        // Headers are read off the event thread so large folders do not freeze the window.
        loadHeadersInBackgroundTask();
    }

    /*
     * Loads the headers of the listed cases in a background worker.
     */
    private void loadHeadersInBackgroundTask() {
        // The count is taken before the worker starts, and the worker reads headers from a sorted
        // snapshot taken in doInBackground rather than from the live map.
        final int size = fDocuments.size();
        SwingWorker<Void, Void> worker = new SwingWorker<>() {

            @Override
            protected Void doInBackground() throws Exception {
                List<LeonardoCase> lDocumentList = getDocumentList();
                for (int i = 0; i < size; i++) {
                    LeonardoCase leonardoCase = lDocumentList.get(i);
                    leonardoCase.ensureHeaderLoaded();
                }
                return null;
            }
        };
        worker.execute();
    }

    /**
     * Called when a case was closed.
     */
    public void caseClosed(LeonardoCase document) {
        // The case leaves the hanging list in every case. If its file no longer exists, for
        // example a new case closed without saving, it is dropped from the list; otherwise the
        // manager refreshes its row.
        this.getHangingDocs().remove(document);
        File lFile = new File(document.getPath());
        if (!lFile.exists()) {
            removeDocument(document);
        } else {
            if (fTableCaseManager != null) {
                fTableCaseManager.refreshCase(document);
            }
        }
    }

    /**
     * Returns false if file doesn't exist.
     *
     * @param name full pathname
     */
    public boolean caseExists(String name) {
        // Lowercases the name for the map lookup; findCase builds the list first if it is still
        // empty.
        return findCase(name.toLowerCase()) != null;
    }

    /**
     * Deletes the selected cases or the selected scenarios of the cases
     */
    @SuppressWarnings("ConstantConditions")
    private void clearCase(Component c, List<Object> param) {
        if (param != null) {
            // Deleting more than one element asks once for all of them; for example two whole
            // cases give a count of 2 and one confirmation, after which no further prompts appear.
            int count = countElements(param);
            if (count > 1) {
                int result = LeoAlert.showDeleteWarning(c, "deleteElements", Integer.toString(count), null);
                if (result != 0) {
                    return;
                }
            }
            // Per-item confirmation is only asked when exactly one element is selected, because a
            // larger selection was confirmed above.
            boolean shouldAsk = count == 1;
            for (Object obj : param) {
                LeoCaseInfo lci = (LeoCaseInfo) obj;
                String docname = lci.getCasePath();
                LeonardoCase lDocument = findCase(docname);
                if (!lci.isMainScenarioSelected()) {
                    // A closed case is read from disk with header and content before its scenarios
                    // are removed, so the removal and the save below work on the full content; an
                    // open case already holds it in memory.
                    if (!lDocument.isOpen()) {
                        // otherwise it would be loaded twice
                        try {
                            final LeonardoInputStream lStream = new LeonardoInputStream(lDocument.getUri());
                            lDocument.readHeader(lStream);
                            lDocument.readContent(lStream);
                            lStream.close();
                        } catch (IOException e) {
                            LeoAlert.ioAlert(null, e);
                            return;
                        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException |
                                 InvocationTargetException | NoSuchMethodException e) {
                            LOGGER.error(e);
                            return;
                        }
                    }
                    List<String> scenarioNames = lci.getSelectedScenarioNames();
                    for (String scenarioName : scenarioNames) {
                        Scenario s = lDocument.findScenario(scenarioName);
                        if (s != null) {
                            int result = 0;
                            if (shouldAsk) {
                                result = LeoAlert.showDeleteWarningCancelIsNo(c, "deletescenario", scenarioName, null);
                            }
                            // 0 means the user agreed, or no question was asked. A closed case is
                            // saved right away so the removal reaches the file.
                            if (result == 0) {
                                lDocument.removeScenario(c, s);
                                if (!lDocument.isOpen()) {
                                    try {
                                        lDocument.save();
                                    } catch (FileNotFoundException e) {
                                        LOGGER.error(e);
                                    } catch (IOException e) {
                                        LeoAlert.ioAlert(null, e);
                                    }
                                }
                            }
                        }
                    }
                } else if (lDocument.isOpen()) {
                    // A whole case cannot be deleted while a window shows it; the alert ends the
                    // whole delete run.
                    LeoAlert.showDocToDeleteIsStillOpenAlert(c, docname);
                    return;
                } else {
                    // The question key depends on whether the case still has scenarios, so the
                    // user is told when those go too.
                    int result = 0;
                    if (shouldAsk) {
                        result = LeoAlert.showDeleteWarningCancelIsNo(c, lDocument.createScenarioNamesCopy().isEmpty() ? "deletecase" : "deletecaseAndScenarios", docname, null);
                    }
                    if (result == 0) {
                        // caseClosed runs before the file is deleted; the case then leaves the
                        // list and listeners get event id 3 through removeDocument.
                        caseClosed(lDocument);
                        lDocument.deleteFile();
                        removeDocument(lDocument);
                    }
                }
            }
        }
    }

    /**
     * Counts the selected elements: the selected scenarios of a case, or the case itself
     * if no scenario is selected.
     *
     * @param param the selected cases
     * @return can be other and bigger than param size because of the scenarios !
     */
    private int countElements(List<Object> param) {
        // A case with selected scenarios adds one per scenario, otherwise it counts as one.
        // Example: case A with two selected scenarios plus whole case B gives 3.
        int count = 0;
        for (Object obj : param) {
            LeoCaseInfo lci = (LeoCaseInfo) obj;
            int selectedScenariosCount = lci.getSelectedScenarioNames().size();
            if (selectedScenariosCount > 0) {
                count = count + selectedScenariosCount;
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * A path identifies the case, this is why it is not an id but is path.
     *
     * @param path the case path
     * @return the case or null if the case is not open
     */
    public LeonardoCase getOpenCase(String path) {
        // Looks through document windows first, then the two sides of the compare window; the path
        // comparison ignores case and only cases marked open are returned.
        for (Object element : fOpenWindows) {
            if (element instanceof DocumentWindow dw) {
                LeonardoCase doc = dw.getDocument();
                if (doc != null && doc.isOpen() && doc.getPath().equalsIgnoreCase(path)) {
                    return doc;
                }
            }
        }
        if (compareCasesWindow != null) {
            LeonardoCase doc1 = compareCasesWindow.getLeftCase();
            if (doc1 != null && doc1.isOpen() && doc1.getPath().equalsIgnoreCase(path)) {
                return doc1;
            }
            LeonardoCase doc2 = compareCasesWindow.getRightCase();
            if (doc2 != null && doc2.isOpen() && doc2.getPath().equalsIgnoreCase(path)) {
                return doc2;
            }
        }
        return null;
    }

    /**
     * Closes all open documents
     */
    public void closeAllDocuments(boolean quitting) {
        // The compare window is closed first; if the user cancels one of its case closes,
        // fQuitting is false and nothing else is closed.
        if (compareCasesWindow != null) {
            handleCompareCasesWindowClosing();
            if (!isQuitting()) {
                return;
            }
        }
        // Starts from the sorted case list; iterateTheOpenWindows adds open cases that are not in
        // it, such as cases from another folder.
        List<LeonardoCase> lDocumentList = getDocumentList();
        iterateTheOpenWindows(lDocumentList);
        Enumeration<LeonardoCase> e = Collections.enumeration(lDocumentList);
        // During a quit the loop stops as soon as a close resets fQuitting; when quitting is false
        // every open case in the list is closed.
        while (e.hasMoreElements() && (fQuitting || !quitting)) {
            LeonardoCase lDocument = e.nextElement();
            if (lDocument.isOpen()) {
                lDocument.close(null);
            }
        }
        // close the hanging documents too
        lDocumentList = new ArrayList<>(getHangingDocs());
        // A copy of the hanging list is iterated, so the loop is not disturbed if closing a case
        // removes it from the hanging list as caseClosed does.
        Enumeration<LeonardoCase> i = Collections.enumeration(lDocumentList);
        while (i.hasMoreElements()) {
            i.nextElement().close(null);
        }
    }

    private void iterateTheOpenWindows(List<LeonardoCase> lDocumentList) {
        for (Object element : fOpenWindows) {
            if (element instanceof DocumentWindow dw) {
                LeonardoCase doc = dw.getDocument();
                if (doc != null && doc.isOpen()) {
                    String path = doc.getPath();
                    // Each open case window's bounds are stored under its path plus "-frame"
                    // before closing, so the window can be restored at the same place.
                    String key = path + "-frame";
                    FrameUtils.saveFrameInPreferences((Frame) element, getPreferences(), key, false);
                }
                if (doc != null && doc.isOpen() && !lDocumentList.contains(doc)) {
                    lDocumentList.add(doc);
                }
            }
        }
    }

    private JFrame createView() {
        IFPreferencesModel lPrefs = getPreferences();
        // The dontshownovicepanel preference chooses between the start screen and the table case
        // manager as first window.
        if (!lPrefs.getBoolean("dontshownovicepanel", false)) {
            return openEinstiegsbildschirm();
        } else {
            return openTableCaseManager();
        }
    }

    /**
     * Find a document
     *
     * @param path of the document
     * @return The leonardo case.
     */
    public LeonardoCase findCase(String path) {
        // An empty list is built lazily without notifying listeners, so lookups work even before
        // the first window asked for the list.
        if (fDocuments.isEmpty()) {
            refreshDocumentList(false);
        }
        LeonardoCase leonardoCase = fDocuments.get(path.toLowerCase());
        // A case missing from the list can still be one of the compare window's two cases; paths
        // are compared without regard to case.
        if (leonardoCase == null && compareCasesWindow != null) {
            final LeonardoCase leftCase = compareCasesWindow.getLeftCase();
            final LeonardoCase rightCase = compareCasesWindow.getRightCase();
            String leftCaseName = null;
            String rightCaseName = null;
            if (leftCase != null) {
                leftCaseName = leftCase.getPath();
            }
            if (rightCase != null) {
                rightCaseName = rightCase.getPath();
            }
            if (path.equalsIgnoreCase(leftCaseName)) {
                leonardoCase = leftCase;
            } else if (path.equalsIgnoreCase(rightCaseName)) {
                leonardoCase = rightCase;
            }
        }
        return leonardoCase;
    }

    /**
     * Sends a case event to all listeners
     */
    protected void fireCaseChanged(int id, Object what) {
        // EventListenerList stores class/listener pairs in one array, so the loop steps by two and
        // calls the most recently added listener first.
        CaseEvent lEvent = new CaseEvent(this, id, what);
        Object[] listeners = fListeners.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CaseListener.class) {
                ((CaseListener) listeners[i + 1]).caseChanged(lEvent);
            }
        }
    }

    @Override
    public Frame getActiveFrame() {
        return getActiveView();
    }

    /**
     * Get the active frame view
     */
    public Frame getActiveView() {
        return fActiveView;
    }

    /**
     * Sets the active frame view
     *
     * @param view The view to set.
     */
    public void setActiveView(Frame view) {
        fActiveView = view;
        // The example copy service gets every new active frame, so its dialogs are parented on the
        // current window; init must have created the service.
        exampleCasesCopyService.setActiveView(view);
    }

    /**
     * the UI answer's HelpBroker
     *
     * @return The anleitungHelpBroker property.
     */
    public HelpBroker getAnleitungHelpBroker() {
        return fAnleitungHelpBroker;
    }

    /**
     * Get the application
     *
     * @return IFApplication
     */
    @Override
    public IFApplication getApplication() {
        return this;
    }

    /**
     * Set the application
     *
     * @param application
     */
    public void setApplication(IFApplication application) {
        // Normally this should not be needed
        // but it is part of the IFApplication interface
    }

    /**
     * get the archive path
     *
     * @return archive path
     */
    public String getArchivePath() {
        // Uses the stored archive path or, if none, the localized default name; getMainPath
        // returns an empty string, so the default is that bare name. System variables are then
        // expanded.
        String archivePath = mPreferences.getString("archivepath", getMainPath() + LeonardoMessages.getString("archivepath"));
        archivePath = LeoStringUtilities.replaceSystemVariables(archivePath);
        return archivePath;
    }

    public String getNotExpandedArchivePath() {
        // Same value as getArchivePath but with system variables left unexpanded.
        return mPreferences.getString("archivepath", getMainPath() + LeonardoMessages.getString("archivepath"));
    }

    public String getArchivePathDefaultToFormerLeonardos() {
        return mPreferences.getString("archivepath", getFormerLeonardosArchivePath());
    }

    public int getCaseKind() {
        return -1;
    }

    /**
     * Method getDefault
     *
     * @return default zinsfuss as Float
     */
    public Float getDefaultZinsfuss() {
        // Falls back to 3.5 when no rate is stored; the stored double is narrowed to float.
        Double lZinsfuss = mPreferences.getDouble("defaultzinsfuss", 3.5);
        return lZinsfuss.floatValue();
    }

    /**
     * Returns the vector with the document list
     *
     * @return the document list
     */
    public List<LeonardoCase> getDocumentList() {
        // Returns a new list each time, sorted by the cases' natural ordering, which Arrays.sort
        // requires the cases to provide; callers may change it freely.
        ArrayList<LeonardoCase> lVector = new ArrayList<>();
        if (fDocuments != null) {
            Object[] lArray = fDocuments.values().toArray();
            Arrays.sort(lArray);
            for (Object element : lArray) {
                lVector.add((LeonardoCase) element);
            }
        }
        return lVector;
    }

    /**
     * Returns the document path.
     *
     * @return the document path.
     */
    public String getDocumentPath() {
        return getDocumentPath(false);
    }

    public String getDocumentPath(boolean ignoreCurrent) {
        // currentDocumentPath wins unless the caller asks for the configured folder; otherwise the
        // stored or default path is expanded.
        if (!ignoreCurrent && currentDocumentPath != null) {
            return currentDocumentPath;
        }
        String documentPath = mPreferences.getString(
                "documentpath", getMainPath() + LeonardoMessages.getString("documentpath"));
        documentPath = LeoStringUtilities.replaceSystemVariables(documentPath);
        return documentPath;
    }

    public String getNotExpandedDocumentPath(boolean ignoreCurrent) {
        if (!ignoreCurrent && currentDocumentPath != null) {
            return currentDocumentPath;
        }
        // Same choice as getDocumentPath but without expanding system variables.
        return mPreferences.getString("documentpath", getMainPath() + LeonardoMessages.getString("documentpath"));
    }

    public String getDocumentPathDefaultToFormerLeonardos() {
        return mPreferences.getString("documentpath", getFormerLeonardosPath());
    }

    public String getUserTemplatePathDefaultToFormerLeonardos() {
        return mPreferences.getString("userTemplatepath", getFormerLeonardosUserTemplatesPath());
    }

    public String getFormerLeonardosUserTemplatesPath() {
        // Returns the first non-null template path found in an older preferences file, newest
        // first; with none found, the default is built under user.home, .leonardo and the current
        // version.
        for (int i = LeoVersionConstants.LEONARDO_VERSION - 1; i >= OLDEST_VERSION_TO_CONSIDER_FOR_MIGRATION; i--) {
            IFPreferencesModel prefs = loadPreferencesIfExists(i);
            if (prefs != null) {
                String path = prefs.getString("userTemplatepath", null);
                if (path != null) {
                    return path;
                }
            }
        }

        // on failure:
        return System.getProperty(USER_HOME) + File.separator + DOT_LEONARDO + File.separator
                + LeoVersionConstants.LEONARDO_VERSION + File.separator + LeonardoMessages.getString("userTemplatepath");
    }

    public String getFormerLeonardosPath() {
        // Same search for the document path; without a result the default is placed in a subfolder
        // of the user's default directory as reported by a JFileChooser's FileSystemView.
        for (int i = LeoVersionConstants.LEONARDO_VERSION - 1; i >= OLDEST_VERSION_TO_CONSIDER_FOR_MIGRATION; i--) {
            IFPreferencesModel prefs = loadPreferencesIfExists(i);
            if (prefs != null) {
                String path = prefs.getString("documentpath", null);
                if (path != null) {
                    return path;
                }
            }
        }

        // on failure:
        JFileChooser fr = new JFileChooser();
        FileSystemView fw = fr.getFileSystemView();
        return fw.getDefaultDirectory().getAbsolutePath() + File.separatorChar + "LEONARDO"
                + File.separatorChar + LeonardoMessages.getString("documentpath");
    }

    public String getFormerLeonardosArchivePath() {
        // Same search for the archive path, with the same fallback location.
        for (int i = LeoVersionConstants.LEONARDO_VERSION - 1; i >= OLDEST_VERSION_TO_CONSIDER_FOR_MIGRATION; i--) {
            IFPreferencesModel prefs = loadPreferencesIfExists(i);
            if (prefs != null) {
                String path = prefs.getString("archivepath", null);
                if (path != null) {
                    return path;
                }
            }
        }

        // on failure:
        JFileChooser fr = new JFileChooser();
        FileSystemView fw = fr.getFileSystemView();
        return fw.getDefaultDirectory().getAbsolutePath() + File.separatorChar + "LEONARDO"
                + File.separatorChar + LeonardoMessages.getString("archivepath");
    }

    /**
     * Gets the help broker
     *
     * @return The globalHelpBroker property.
     */
    public HelpBroker getGlobalHelpBroker() {
        return fGlobalHelpBroker;
    }

    private List<LeonardoCase> getHangingDocs() {
        return mHangingDocs;
    }

    /**
     * @param filename filename of the LeonardoCase to search for
     * @return LeonardoCase or null no such hanging document element found
     */
    public LeonardoCase getHangingDocument(String filename) {
        // A match needs the same id as the file name and the same folder as the current document
        // path, compared without regard to case; the match is removed from the hanging list before
        // it is returned, so the caller takes it over.
        Enumeration<LeonardoCase> i = Collections.enumeration(getHangingDocs());
        while (i.hasMoreElements()) {
            LeonardoCase lCase = i.nextElement();
            if (lCase.getId().equalsIgnoreCase(filename)
                    && lCase.getPersonalPath().equalsIgnoreCase(getDocumentPath())) {
                getHangingDocs().remove(lCase);
                return lCase;
            }
        }
        return null;
    }

    /**
     * Gets the help broker
     *
     * @return The lawsHelpBroker property.
     */
    public HelpBroker getLawsHelpBroker() {
        return fLawsHelpBroker;
    }

    /**
     * Gets the help broker
     *
     * @return The literatureHelpBroker property.
     */
    public HelpBroker getLiteratureHelpBroker() {
        return fLiteratureHelpBroker;
    }

    /**
     * Method getMainPath
     *
     * @return String
     */
    public String getMainPath() {
        // Empty, so every default path built as getMainPath() + name is just the localized name.
        return "";
    }

    /**
     * Reads the global note
     *
     * @return The note value
     */
    @Override
    public String getNote(String id) {
        // The global note lives next to the cases in the current document folder; no file means no
        // note.
        File lNotesFile = new File(getDocumentPath() + SLASH + GLOBAL_NOTES_FILENAME);
        if (!lNotesFile.exists()) {
            return null;
        }
        try {
            final InputStreamReader lReader = new InputStreamReader(
                    Files.newInputStream(
                            Paths.get(lNotesFile.getAbsolutePath())), StandardCharsets.ISO_8859_1);
            try {
                // ISO-8859-1 maps each byte to one char, so the file length in bytes is also the
                // buffer size in chars.
                char[] lBuffer = new char[(int) lNotesFile.length()];
                int lLength = lReader.read(lBuffer, 0, (int) lNotesFile.length());
                if (lLength == 0) {
                    return null;
                }
                String lString = new String(lBuffer, 0, lLength);
                // setNote writes a null text as the four letters null, because PrintWriter.print
                // writes "null" for a null string; that value is turned back into null here.
                if ("null".equals(lString)) {
                    return null;
                }
                return lString;
            } finally {
                lReader.close();
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            IFAlert.logError(e);
            return null;
        }
    }

    /**
     * returns the enumeration with the open frames
     *
     * @return Enumeration
     */
    public Enumeration<Frame> getOpenFrames() {
        // Enumerates the live window list; the list must not change while the enumeration is in
        // use.
        return Collections.enumeration(this.fOpenWindows);
    }

    /**
     * Returns preferences.
     *
     * @return IFPreferencesModel
     */
    @Override
    public IFPreferencesModel getPreferences() {
        return mPreferences;
    }

    /**
     * Method getRTFOutputPath
     *
     * @return String
     */
    public String getRtfOutputPath() {
        // The standard RTF folder wins; only when it is empty after expansion is the last used
        // folder taken, which may itself be empty.
        String lPath = mPreferences.getString("rtfstandardpath", "");
        lPath = LeoStringUtilities.replaceSystemVariables(lPath);
        if (lPath.isEmpty()) {
            lPath = mPreferences.getString("lastrtfpath", "");
        }
        return lPath;
    }

    /**
     * Method getRTFOutputPath
     *
     * @return String
     */
    public String getRtfOutputPath(boolean standardOnly) {
        // With standardOnly set, the last used folder is never consulted, so an empty string means
        // no standard folder is configured.
        String lPath = mPreferences.getString("rtfstandardpath", "");
        lPath = LeoStringUtilities.replaceSystemVariables(lPath);
        if (!standardOnly && lPath.isEmpty()) {
            lPath = mPreferences.getString("lastrtfpath", "");
        }
        return lPath;
    }

    /**
     * Gets the help broker
     *
     * @return The sentencesHelpBroker property.
     */
    public HelpBroker getSentencesHelpBroker() {
        return fSentencesHelpBroker;
    }

    /**
     * @return the tables help broker
     */
    public HelpBroker getTablesHelpBroker() {
        return mTablesHelpBroker;
    }

    /**
     * get the path for the LEO templates
     *
     * @return path for the LEO templates
     */
    public String getTemplatePath() {
        // The template folder is stored per language, for example under templatepath_fr for
        // French, and falls back to the localized default name.
        String templatePath = mPreferences.getString("templatepath_" + Locale.getDefault().getLanguage(),
                getMainPath() + LeonardoMessages.getString("templatepath"));
        templatePath = LeoStringUtilities.replaceSystemVariables(templatePath);
        return templatePath;
    }

    public String getNotExpandedTemplatePath() {
        return mPreferences.getString("templatepath_" + Locale.getDefault().getLanguage(),
                getMainPath() + LeonardoMessages.getString("templatepath"));
    }

    /**
     * get the path for the LEO templates
     *
     * @return path for the LEO templates
     */
    public String getUserTemplatePath() {
        // The default lies under user.home, then .leonardo, then the version constant; system
        // variables in a stored value are expanded.
        String userTemplatePath = mPreferences.getString("userTemplatepath", System.getProperty(USER_HOME)
                + File.separator + DOT_LEONARDO
                + File.separator + LeoVersionConstants.LEONARDO_VERSION + File.separator + LeonardoMessages.getString("templatepath"));
        userTemplatePath = LeoStringUtilities.replaceSystemVariables(userTemplatePath);
        return userTemplatePath;
    }

    public String getNotExpandedUserTemplatePath() {
        return mPreferences.getString("userTemplatepath", System.getProperty(USER_HOME)
                + File.separator + DOT_LEONARDO
                + File.separator + LeoVersionConstants.LEONARDO_VERSION + File.separator + LeonardoMessages.getString("userTemplatepath"));
    }

    /**
     * Returns the value.
     *
     * @return null
     */
    @Override
    public Object getValue(String id) {
        return null;
    }

    /**
     * Returns the value.
     *
     * @return null
     */
    @Override
    public IFValueContainer getValueContainer(String id) {
        return null;
    }

    /**
     * Opens the about dialog.
     */
    public void processAbout(Frame parent) {
        LeonardoLicenseFacade.launchLicenseDataDialog(parent, LicenseDataMode.ABOUT_MODE);
    }

    /**
     * Opens the license data dialog in the given mode.
     */
    private void processLicenseData(Frame parent, LicenseDataMode mode) {
        LeonardoLicenseFacade.launchLicenseDataDialog(parent, mode);
    }

    /**
     * Initializes all the help sets. By definition, the basic help contains the
     * support.
     */
    public void initializeHelp() {
        // content viewer that handles external links
        SwingHelpUtilities.setContentViewerUI("ag.leonardo.leonardo.utils.ExternalLinkContentViewerUI");
        // Help windows take the screen size minus 160 pixels in width and 40 in height; a 1920 by
        // 1080 screen gives 1760 by 1040, unless a saved size replaces it.
        Dimension lHelpSize = Toolkit.getDefaultToolkit().getScreenSize();
        lHelpSize.height -= 40;
        lHelpSize.width -= 160;
        // Each help set loads in its own try block, so one missing set does not stop the others;
        // any failure sets helpOK false and leads to a single alert at the end.
        boolean helpOK = true;
        gesamtHelpOK = false;
        urteileHelpOK = false;
        gesetzeHelpOK = false;
        anleitungHelpOK = false;
        literaturHelpOK = false;
        tabellenHelpOK = false;
        HelpSet fGlobalHelpSet;
        HelpSet fSentencesHelpSet;
        HelpSet fLawsHelpSet;
        HelpSet fAnleitungHelpSet;
        HelpSet fLiteratureHelpSet;
        HelpSet mTablesHelpSet;
        URL hsURL = null;
        ClassLoader classLoader = this.getClass().getClassLoader();
        try {
            if (classLoader != null) {
                printSplash(DialogMessages.getString("Initialisieren_der_Gesamth"));
                hsURL = HelpSet.findHelpSet(classLoader, "Gesamt.hs");
                fGlobalHelpSet = new HelpSet(classLoader, hsURL);
                fGlobalHelpBroker = fGlobalHelpSet.createHelpBroker();
                fGlobalHelpBroker.setSize(lHelpSize);
                // A saved size replaces the screen-based one; the window presentation is kept
                // alive on close so it can be reopened and its bounds saved when quitting.
                restoreHelpGlobal();
                WindowPresentation wp = ((DefaultHelpBroker) fGlobalHelpBroker).getWindowPresentation();
                wp.setDestroyOnExit(false);
                gesamtHelpOK = true;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            helpOK = false;
        }
        try {
            if (classLoader != null) {
                printSplash(DialogMessages.getString("Initialisieren_der_Urteils"));
                hsURL = HelpSet.findHelpSet(classLoader, "Urteile.hs");
                fSentencesHelpSet = new HelpSet(classLoader, hsURL);
                fSentencesHelpBroker = fSentencesHelpSet.createHelpBroker();
                fSentencesHelpBroker.setSize(lHelpSize);
                restoreHelpUrteile();
                WindowPresentation wp = ((DefaultHelpBroker) fSentencesHelpBroker).getWindowPresentation();
                wp.setDestroyOnExit(false);
                urteileHelpOK = true;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            helpOK = false;
        }
        try {
            if (classLoader != null) {
                printSplash(DialogMessages.getString("Initialisieren_der_Gesetze"));

                hsURL = HelpSet.findHelpSet(classLoader, "Gesetze.hs");
                fLawsHelpSet = new HelpSet(classLoader, hsURL);
                fLawsHelpBroker = fLawsHelpSet.createHelpBroker();
                fLawsHelpBroker.setSize(lHelpSize);
                restoreHelpGesetze();
                WindowPresentation wp = ((DefaultHelpBroker) fLawsHelpBroker).getWindowPresentation();
                wp.setDestroyOnExit(false);
                gesetzeHelpOK = true;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            helpOK = false;
        }
        try {
            if (classLoader != null) {
                printSplash(DialogMessages.getString("Initialisieren_der_Bedienu"));
                hsURL = HelpSet.findHelpSet(classLoader, "Anleitung.hs");
                fAnleitungHelpSet = new HelpSet(classLoader, hsURL);
                fAnleitungHelpBroker = fAnleitungHelpSet.createHelpBroker();
                fAnleitungHelpBroker.setSize(lHelpSize);
                restoreHelpAnleitung();
                WindowPresentation wp = ((DefaultHelpBroker) fAnleitungHelpBroker).getWindowPresentation();
                wp.setDestroyOnExit(false);
                anleitungHelpOK = true;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            helpOK = false;
        }
        try {
            if (classLoader != null) {
                printSplash(DialogMessages.getString("Initialisieren_des_Literat"));
                hsURL = HelpSet.findHelpSet(classLoader, "Literatur.hs");
                fLiteratureHelpSet = new HelpSet(classLoader, hsURL);
                fLiteratureHelpBroker = fLiteratureHelpSet.createHelpBroker();
                fLiteratureHelpBroker.setSize(lHelpSize);
                restoreHelpLiteratur();
                WindowPresentation wp = ((DefaultHelpBroker) fLiteratureHelpBroker).getWindowPresentation();
                wp.setDestroyOnExit(false);
                literaturHelpOK = true;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            helpOK = false;
        }
        try {
            if (classLoader != null) {
                hsURL = HelpSet.findHelpSet(classLoader, "Tabellen.hs");
                mTablesHelpSet = new HelpSet(classLoader, hsURL);
                mTablesHelpBroker = mTablesHelpSet.createHelpBroker();
                mTablesHelpBroker.setSize(lHelpSize);
                restoreHelpTabellen();
                WindowPresentation wp = ((DefaultHelpBroker) mTablesHelpBroker).getWindowPresentation();
                wp.setDestroyOnExit(false);
                tabellenHelpOK = true;
            }
        } catch (Exception e) {
            LOGGER.error(e);
            helpOK = false;
        }

        // One alert covers all help sets that failed, parented on the splash while startup is
        // still running.
        if (!helpOK) {
            LeoAlert.showErrorAlert(fSplash, "helpnotfound", null, null);
        }
    }

    private void restoreHelpUrteile() {
        // Entries 2 and 3 of the saved list are parsed as width and height; a short list or
        // non-numeric text is caught and logged, and the default size stays. The other restoreHelp
        // methods follow the same rule.
        List<String> urteileFrameData = mPreferences.getStringList(HELP_URTEILE, null);
        if (urteileFrameData != null) {
            try {
                int width = Integer.parseInt(urteileFrameData.get(2));
                int height = Integer.parseInt(urteileFrameData.get(3));
                getSentencesHelpBroker().setSize(new Dimension(width, height));
            } catch (Exception e) {
                LOGGER.warn("failed to load Help Urteile Frame data", e);
            }
        }
    }

    private void restoreHelpLiteratur() {
        List<String> literaturFrameData = mPreferences.getStringList(HELP_LITERATUR, null);
        if (literaturFrameData != null) {
            try {
                int width = Integer.parseInt(literaturFrameData.get(2));
                int height = Integer.parseInt(literaturFrameData.get(3));
                getLiteratureHelpBroker().setSize(new Dimension(width, height));
            } catch (Exception e) {
                LOGGER.warn("failed to load Help Literatur Frame data", e);
            }
        }
    }

    private void restoreHelpTabellen() {
        List<String> tablesFrameData = mPreferences.getStringList(HELP_TABELLEN, null);
        if (tablesFrameData != null) {
            try {
                int width = Integer.parseInt(tablesFrameData.get(2));
                int height = Integer.parseInt(tablesFrameData.get(3));
                getTablesHelpBroker().setSize(new Dimension(width, height));
            } catch (Exception e) {
                LOGGER.warn("failed to load Help Tabellen Frame data", e);
            }
        }
    }

    private void restoreHelpGesetze() {
        List<String> gesetzeFrameData = mPreferences.getStringList(HELP_GESETZE, null);
        if (gesetzeFrameData != null) {
            try {
                int width = Integer.parseInt(gesetzeFrameData.get(2));
                int height = Integer.parseInt(gesetzeFrameData.get(3));
                getLawsHelpBroker().setSize(new Dimension(width, height));
            } catch (Exception e) {
                LOGGER.warn("failed to load Help Gesetze Frame data", e);
            }
        }
    }

    private void restoreHelpAnleitung() {
        List<String> anleitungFrameData = mPreferences.getStringList(HELP_ANLEITUNG, null);
        if (anleitungFrameData != null) {
            try {
                int width = Integer.parseInt(anleitungFrameData.get(2));
                int height = Integer.parseInt(anleitungFrameData.get(3));
                getAnleitungHelpBroker().setSize(new Dimension(width, height));
            } catch (Exception e) {
                LOGGER.warn("failed to load Help Anleitung Frame data", e);
            }
        }
    }

    private void restoreHelpGlobal() {
        List<String> globalFrameData = mPreferences.getStringList(HELP_GLOBAL, null);
        if (globalFrameData != null) {
            try {
                int width = Integer.parseInt(globalFrameData.get(2));
                int height = Integer.parseInt(globalFrameData.get(3));
                getGlobalHelpBroker().setSize(new Dimension(width, height));
            } catch (Exception e) {
                LOGGER.warn("failed to load Help Global Frame data", e);
            }
        }
    }

    /**
     * Returns whether the application is quitting
     *
     * @return State of quitting.
     */
    public boolean isQuitting() {
        return fQuitting;
    }

    private void loadPreferences() {
        // Replaces the preferences object; restartGUI closes the old one before calling this.
        mPreferences = LeonardoPreferences.getLeonardoInstance(this);
    }

    private IFPreferencesModel loadPreferencesIfExists(int leoVersion) {
        // Returns null when no preferences file exists for that version; otherwise the file is
        // loaded before being returned.
        IFPreferencesModel prefs = PreferencesModel.createPrefsModel(leoVersion);
        prefs.setApplication(this);
        if (!prefs.preferencesExists()) {
            return null;
        }
        prefs.load();
        return prefs;
    }

    private void startLicenseValidityMonitor() {
        // The monitor runs the validity check on a daemon scheduler with the configured schedule;
        // the shutdown helper asks the user to recheck, rechecks through the facade, and ends the
        // application through quitAfterLicenseLoss.
        LicenseValidityMonitor monitor =
                new LicenseValidityMonitor(
                        new LicenseValidityCheck(),
                        this::licenseLost,
                        LicenseValidityMonitor.daemonScheduler(),
                        LicenseCheckSchedule.from(ConfigLoaders.LEONARDO_PROPS_AND_CONFIG)
                );
        licenseLossShutdown = new LicenseLossShutdown(
                this::askToRecheckLicense,
                LeonardoLicenseFacade::checkLicenseValidity,
                monitor,
                this::quitAfterLicenseLoss);
        monitor.start();
    }

    private void licenseLost(LicenseStatus status) {
        // The monitor calls this from its scheduler thread, so the shutdown dialog is moved onto
        // the Swing event thread.
        SwingUtilities.invokeLater(() -> licenseLossShutdown.run(status));
    }

    private void ensureDocumentsArchiveUserTemplatesPath() {
        // The post-install dialog appears when any of the three paths is unset, unusable or, for
        // documents and user templates, cannot be created; a fresh icon-bearing frame is its owner
        // because no application window exists yet.
        if (!isDocPathOk() || !isArchivePathOk() || !isUserTemplatesPathOk()) {
            JFrame frame = new JFrame();
            UICommons.setDefaultIconImage(frame);
            PostInstallPreferencesDialog lPreferencesDialog = new PostInstallPreferencesDialog(frame, this);
            lPreferencesDialog.setVisible(true);
        }
    }

    private boolean isDocPathOk() {
        return isPathOk("documentpath", true);
    }

    private boolean isUserTemplatesPathOk() {
        return isPathOk("userTemplatepath", true);
    }

    private boolean isArchivePathOk() {
        return isPathOk("archivepath", false);
    }

    private boolean isPathOk(String key, boolean ensureExistence) {
        // A missing or empty value is not OK. The expanded path is created if absent; failing that
        // counts only when ensureExistence is set, so an archive folder that cannot be created is
        // still accepted.
        String path = getPreferences().getString(key, null);
        if (path != null && !path.isEmpty()) {
            path = LeoStringUtilities.replaceSystemVariables(path);
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                boolean created = pathFile.mkdirs();
                if (!created) {
                    if (ensureExistence) {
                        return false;
                    }
                }
            }
            try {
                // The path must also convert to a URI; an InvalidPathException shows a warning and
                // the path counts as not OK.
                PathUtils.toUri(path);
                return true;
            } catch (InvalidPathException e) {
                LeoAlert.showWarningOkOnly(null, "invalidpath", path, null);
            }
        }
        return false;
    }

    /**
     * Moves the Einstiegsbildschirm, the table case manager or the active view to front.
     */
    public void toFront() {
        // Brings forward the start screen first, else the table case manager, else the active
        // view, restoring each from iconified state.
        if (mEinstiegsbildschirm != null) {
            mEinstiegsbildschirm.setState(Frame.NORMAL);
            mEinstiegsbildschirm.toFront();
        } else if (fTableCaseManager != null) {
            fTableCaseManager.setState(Frame.NORMAL);
            fTableCaseManager.toFront();
        } else if (getActiveView() != null) {
            getActiveView().setState(Frame.NORMAL);
            getActiveView().toFront();
        }
    }

    public void openSelectedCase(String path) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException, InvocationTargetException, NoSuchMethodException {
        openSelectedCase(path, null);
    }

    public void openSelectedCase(String path, RESYContext resyContext) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException, InvocationTargetException, NoSuchMethodException {
        // This new case is only used for comparison and is opened only when no window already
        // shows the same case.
        LeonardoCase lDocument = new LeonardoCase(this, path);
        if (resyContext != null) {
            lDocument.setResyContext(resyContext);
            LOGGER.info(() -> "openSelectedCase: tagged new case (path=" + path + ", fallId=" + resyContext.fallId() + ")");
        }
        // no need to open it again, if it is already open
        for (Object element : fOpenWindows) {
            if (element instanceof DocumentWindow dw) {
                LeonardoCase doc = dw.getDocument();
                // Equality between cases is what decides whether the same case is already open; an
                // open case is reused and only re-tagged with the RESY context.
                if (doc != null && doc.isOpen() && doc.equals(lDocument)) {
                    if (resyContext != null) {
                        doc.setResyContext(resyContext);
                        // reuse the title update path and trigger any case-context dialog
                        dw.setTitle(dw.getTitle());
                        resyOnOpen(doc, dw, false);
                        LOGGER.info(() -> "openSelectedCase: case already open, re-tagged with RESY context (path=" + path + ", fallId=" + resyContext.fallId() + ")");
                    }
                    dw.setState(Frame.NORMAL);
                    dw.toFront();
                    return;
                }
            }
        }

        // A case shown in the compare window keeps its instance, so both windows work on the same
        // data; its header is then already loaded.
        boolean foundInCompareCasesWindow = false;
        if (compareCasesWindow != null) {
            LeonardoCase leftCase = compareCasesWindow.getLeftCase();
            LeonardoCase rightCase = compareCasesWindow.getRightCase();

            if (lDocument.equals(leftCase)) {
                lDocument = leftCase;
                foundInCompareCasesWindow = true;
            } else if (lDocument.equals(rightCase)) {
                lDocument = rightCase;
                foundInCompareCasesWindow = true;
            }
            // if we're in the compare case window and the case was found we store the RESY context !
            if (foundInCompareCasesWindow && resyContext != null) {
                lDocument.setResyContext(resyContext);
            }
        }
        if (!foundInCompareCasesWindow) {
            lDocument.loadHeader();
        }
        try {
            CursorHelper.setWaitCursor(getActiveView());
            // Opens the main scenario. A freshly loaded case is marked unchanged; a case shared
            // with the compare window keeps its state.
            JFrame lView = lDocument.open(null);
            if (lView != null) {
                if (!foundInCompareCasesWindow) {
                    lDocument.setChanged(false);
                }
                if (lView instanceof DocumentWindow dw) {
                    // New document windows start on the basic persons mask.
                    dw.setCurrentMask("input.basic.persons");
                }
                lView.addWindowListener(this);
                // The window is registered once, and only then is the local history updated for
                // the case.
                if (!fOpenWindows.contains(lView)) {
                    fOpenWindows.add(lView);
                    lDocument.updateLocalHistory(true);
                }
                // false tells the RESY coordinator this is an existing case, unlike the new-case
                // methods below.
                resyOnOpen(lDocument, lView, false);
            }
        } catch (FileNotFoundException e) {
            LeoAlert.showFileNotFoundAlert(getActiveView(), e.getMessage());
        } catch (InvalidClassException e) {
            LeoAlert.verboseInternalError(getActiveView(), e);
        } catch (IOException e) {
            LeoAlert.ioAlert(null, e);
        } catch (Exception e) {
            IFAlert.logError(new OpenSelectedCaseException(e));
            LeoAlert.showErrorAlert(getActiveView(), OPEN_SELECTED_CASE_ERROR, null);
        } finally {
            CursorHelper.setDefaultCursor(getActiveView());
        }
    }

    public void openResyCase(RESYContext resyContext, Optional<Path> leonFile)
            throws IllegalAccessException,
            InstantiationException,
            ClassNotFoundException,
            IOException,
            InvocationTargetException,
            NoSuchMethodException,
            CloneNotSupportedException {
        // RESYCaseRoute decides from the context and whether a case file was given: open that
        // file, create an invalidity or death case named after the context, or skip with a
        // warning.
        final RESYCaseRoute.Decision decision = RESYCaseRoute.decide(resyContext, leonFile);
        LOGGER.info(() -> "openResyCase: decision=" + decision
                + " fallId=" + resyContext.fallId()
                + " leonFile=" + leonFile.map(java.nio.file.Path::toString).orElse("<none>"));
        switch (decision) {
            case OPEN_FROM_FILE -> openSelectedCase(leonFile.orElseThrow().toString(), resyContext);
            case CREATE_NEW_INVALIDITY -> newInvalidityDocument(resyContext.fallbezeichnung(), resyContext);
            case CREATE_NEW_DEATH -> newDeathDocument(resyContext.fallbezeichnung(), resyContext);
            case SKIP_INCOMPATIBLE ->
                    LOGGER.warn(() -> "RESY launch with actionType " + resyContext.actionType() + " requires --leon-file - skipping (fallId=" + resyContext.fallId() + ")");
            default -> {
            }
        }
    }

    public boolean suppressesLegacyVertigoAnswerForAhv(String ahvNumber) {
        // Looks up the cases in the list by their ahvNummer object to decide whether the legacy
        // answer for that number is suppressed.
        return ResyCaseLookup.suppressesLegacyAnswerForAhv(
                getDocumentList(), ahvNumber, document -> document.findObject("ahvNummer"));
    }

    /**
     * Runs the on-open orchestration of the {@link ResyOnOpenCoordinator} and
     * opens a {@link VertigoDialog} when it asks for one.
     */
    private void resyOnOpen(LeonardoCase document, Frame owner, boolean newCase) {
        // The coordinator decides whether a VertigoDialog is needed and passes the XML to open it
        // with; the dialog receives the case and the new-case flag.
        new ResyOnOpenCoordinator().run(document, owner, newCase,
                xml -> new VertigoDialog(this, xml, document, newCase).open());
    }

    private boolean copy(File from, File to) {
        // Copying needs a readable source and a target that is absent or writable; otherwise false
        // is returned without touching anything.
        if (from.canRead() && (!to.exists() || to.canWrite())) {
            // The buffer is as large as the file. A zero-length file gives an empty buffer, read
            // returns 0, the loop ends at once, and an empty target is written with the result
            // true.
            final int size = Long.valueOf(from.length()).intValue();
            byte[] buffer = new byte[size];
            InputStream in = null;
            OutputStream out = null;
            try {
                in = Files.newInputStream(Paths.get(from.getAbsolutePath()));
                out = Files.newOutputStream(Paths.get(to.getAbsolutePath()));
                int length = -1;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                return false;
            } finally {
                LeoFileUtils.closeQuietly(in);
                LeoFileUtils.closeQuietly(out);
            }
            return true;
        }
        return false;
    }

    protected boolean moveFile(File from, File to) {
        // Copies the bytes to the target and leaves the source in place; writeProtectDocument
        // deletes the source itself afterwards.
        if (from.canRead()) {
            final int size = Long.valueOf(from.length()).intValue();
            byte[] buffer = new byte[size];
            try (InputStream in = Files
                    .newInputStream(Paths.get(from.getAbsolutePath()));
                 OutputStream out = Files.newOutputStream(Paths.get(to.getAbsolutePath()))) {
                int length = -1;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void moveDocument(Component source, List<Object> fileVect, int mode) {
        LeonardoCase lCase;
        if (mode == EXPORT_TAG) {
            if (fileVect == null) {
                return;
            }
            // The first element is the case path; a case that is open in a window is not exported.
            lCase = findCase((String) fileVect.getFirst());
            if (lCase.isOpen()) {
                LeoAlert.showErrorAlert(this.getActiveView(), "caseopen", lCase.getName(), null);
                return;
            }
            File lFromFile = new File(lCase.getPath());
            if (!lFromFile.exists()) {
                return;
            }

            // An empty archive path stops the export with an alert before any question is asked.
            String archivePath = getArchivePath();
            if (archivePath == null || archivePath.trim().isEmpty()) {
                LeoAlert.showArchiveNotFound(null, getArchivePath());
                return;
            }

            String lToFilePath = archivePath + File.separator + lCase.getNameAndSuffix();
            // Every dialog result here must be 0 to go on; any other answer cancels the export.
            int result = LeoAlert.showExportWarning(this.getActiveView(), "export", lCase.getName(), null);
            if (result != 0) {
                return;
            }
            File lToFile = new File(lToFilePath);
            // A missing archive folder is only created after the user agrees; a failed mkdirs ends
            // the export with an alert.
            if (!lToFile.getParentFile().exists()) {
                result = LeoAlert.showArchiveDoesNotExist(null, lToFile.getParentFile().getAbsolutePath());
                if (result != 0) {
                    return;
                }
                boolean created = lToFile.getParentFile().mkdirs();
                if (!created) {
                    LeoAlert.showArchiveCreationFailed(null, lToFile.getParentFile().getAbsolutePath());
                    return;
                }
            }
            if (lToFile.exists()) {
                // A replace answer of 1 keeps the existing archive file and stops.
                if (LeoAlert.showFileReplaceAlert(this.getActiveView(), lToFile) == 1)
                    return;
            }
            // renameTo can fail, for example across drives, so the bytes are copied and the source
            // deleted instead; a failed copy leaves the source untouched.
            if (!lFromFile.renameTo(lToFile)) {
                if (!copy(lFromFile, lToFile)) {
                    LeoAlert.showArchivingFailed(null, lFromFile.getName());
                    return;
                } else {
                    try {
                        Files.delete(java.nio.file.Paths.get(lFromFile.getAbsolutePath()));
                    } catch (IOException e) {
                        LOGGER.warn(FAILED_TO_DELETE_STR, lFromFile::getAbsolutePath, e::getMessage);
                    }
                }
            }
            // Only after the file has left the document folder is the case taken out of the list,
            // with event id 3 to the listeners.
            removeDocument(lCase);
            String message = LeoAlert.parseParamText(DocWindowMessages.getString("export.message"),
                    lCase.getName(), DocWindowMessages.getString("archivimportieren.message"), null, null);
            JOptionPane.showMessageDialog(this.getActiveView(), message,
                    DocWindowMessages.getString("exportDone.title"), JOptionPane.INFORMATION_MESSAGE);
        }
        // Import copies the chosen file into the current document folder and builds a case for it
        // with event id 2; the source is deleted only after a successful move or copy.
        if (mode == IMPORT_TAG) {
            File lFromFile = openImportDialog(source);
            if (lFromFile == null) {
                return;
            }
            String lToFilePath = getDocumentPath();
            lToFilePath = lToFilePath + File.separator + lFromFile.getName();
            File lToFile = new File(lToFilePath);
            if (lToFile.exists()) {
                if (LeoAlert.showFileReplaceAlert(this.getActiveView(), lToFile) == 1)
                    return;
            }
            if (!lFromFile.renameTo(lToFile)) {
                if (copy(lFromFile, lToFile)) {
                    try {
                        Files.delete(java.nio.file.Paths.get(lFromFile.getAbsolutePath()));
                    } catch (IOException e) {
                        LOGGER.warn(FAILED_TO_DELETE_STR, lFromFile::getAbsolutePath, e::getMessage);
                    }
                }
            }
            String name = lFromFile.getName();
            buildDocument(name, false);
        }
    }

    private void mailDocument(List<Object> wrapVect) {
        // Expected layout: [0] the file list, [1] the attachments to leave out, [2] and [3] two
        // Boolean options; in the file list, [0] is the case and [4] the base name of the mail
        // file.
        List<Object> fileVect = (List<Object>) wrapVect.get(0);
        List<NamedAttachment> attachmentsToRemove = (List<NamedAttachment>) wrapVect.get(1);
        Boolean isSendSimplificatorData = (Boolean) wrapVect.get(2);
        Boolean anonymous = (Boolean) wrapVect.get(3);
        LeonardoCase lCase = (LeonardoCase) fileVect.getFirst();
        // Saving for mail must not enter the recent-files history; the flag is cleared in finally
        // whatever the mail service does.
        saveForEmail = true;
        lCase.saveForEmail(fileVect, attachmentsToRemove, isSendSimplificatorData, anonymous);
        String fileName = fileVect.get(4) + ".leon";
        try {
            MailService.sendFile(fileName);
        } catch (MailServiceException e) {
            LeoAlert.showErrorAlert(getActiveView(), e.getMessage(), null, null);
        } finally {
            saveForEmail = false;
            // The .leon file written next to the working directory is removed when the JVM exits,
            // after the mail program has had a chance to read it.
            new File(fileName).deleteOnExit();
            Frame frame = getActiveView();
            if (frame != null) {
                frame.repaint();
            }
        }
    }

    private void showInExplorer(LeonardoCase lCase) {
        // On Windows an existing file is shown selected in the explorer. Otherwise the case's
        // folder is opened with the desktop handler.
        if (IFPlatformUtils.isWindows() && new File(lCase.getPath()).exists()) {
            try {
                ProcessBuilder pb = new ProcessBuilder("explorer","/select,",new File(lCase.getPath()).getAbsolutePath());
                pb.start();
            } catch (IOException e) {
                IFAlert.logError(e);
                LeoAlert.showErrorAlert(this.getActiveView(), "failedToShowInExplorer", e.toString());
            }
        } else {
            try {
                Desktop.getDesktop().open(new File(lCase.getPersonalPath()));
            } catch (Exception e) {
                IFAlert.logError(e);
                LeoAlert.showErrorAlert(this.getActiveView(), "failedToShowInExplorer", e.toString());
            }
        }
    }

    private void mailErrorLog() {
        // The support mode of the license dialog handles sending the log, the same as the SUPPORT
        // command.
        LeonardoLicenseFacade.launchLicenseDataDialog(getActiveView(), LicenseDataMode.SUPPORT_MODE);
    }

    public LeonardoCase newDeathDocument(String filename) throws CloneNotSupportedException, ObjectNotDeclaredError {
        return newDeathDocument(filename, null);
    }

    public LeonardoCase newDeathDocument(String filename, RESYContext resyContext)
            throws CloneNotSupportedException, ObjectNotDeclaredError {
        try {
            // The new case file is documentPath + separator + name + ".leon"; the RESY context is
            // set before the space is created, so its creation can see it.
            final LeonardoCase lDocument = new LeonardoCase(
                    this,getDocumentPath() + File.separator + filename + ".leon");
            if (resyContext != null) {
                lDocument.setResyContext(resyContext);
            }
            lDocument.createDeathSpace();
            lDocument.updateHeader(true);
            final ObjectSpaceFrame lView = lDocument.createView(null);
            lDocument.setOpenStatus(true);
            lView.addWindowListener(this);
            // The case joins the list with event id 2 before the RESY coordinator runs with
            // newCase set to true.
            addDocument(lDocument, false);
            resyOnOpen(lDocument, lView, true);
            return lDocument;
        } catch (ObjectDeclaredTwiceError | ObjectNotDeclaredError e) {
            IFAlert.logError(e);
            return null;
        }
    }

    /**
     * @param source the source component
     * @param param  the selected tree path or any other object
     */
    private void newDocument(Component source, Object param) throws ObjectNotDeclaredError {
        TreePath treePath = null;
        if (param instanceof TreePath tp) {
            treePath = tp;
        }
        DocumentKindDialog lDialog;
        // With the SUVA feature licensed, the subclass dialog is used; a TreePath passed in gives
        // the dialog the folder selected in the tree, and any other parameter leaves it null.
        if (LeonardoLicenseFacade.isEnabled(FeatureName.SUVA)) {
            lDialog = new SuvaDocumentKindDialog(this.getActiveView(), this, treePath);
        } else {
            lDialog = new DocumentKindDialog(this.getActiveView(), this, treePath);
        }
        lDialog.setModel(getPreferences());
        lDialog.center(source);
        lDialog.setVisible(true);
    }

    private void getSoftwareUpdate(boolean silentOnNoUpdates) {
        try {
            // No update server URL, or a failed client, means no check; silentOnNoUpdates decides
            // whether finding no update is reported, and preExitHandler closes the preferences
            // before an update ends the program.
            UpdateClient updateClient = createSoftwareUpdateClient();
            if (updateClient != null) {
                String applicationName = LeoVersionConstants.PRODUCT_NAME;
                updateClient.updateSoftware(null, LeoVersionConstants.PRODUCT_NAME, "25.4.2", applicationName, preExitHandler,
                        silentOnNoUpdates);
            }
        } catch (Exception e) {
            IFAlert.logError(e);
            String title = LeonardoMessages.getString("automaticUpdatesErrorTitle");
            String message = LeonardoMessages.getString("automaticUpdatesErrorMessage") + "\n"
                    + e.getMessage();
            JOptionPane.showMessageDialog(this.getActiveView(), message, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    public UpdateClient createSoftwareUpdateClient() {
        // Returns null when no update server URL is configured or the client cannot be created;
        // the error dialog is skipped while the background update task runs.
        UpdateClient updateClient = null;
        String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
        if (softwareUpdaterUrl != null) {
            try {
                updateClient = UpdateClient.getInstance(softwareUpdaterUrl);
            } catch (UpdateClientException e) {
                IFAlert.logError(e);
                if (!automaticUpdatesInProcess) {
                    String title = LeonardoMessages.getString("error");
                    JOptionPane.showMessageDialog(this.getActiveView(), e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        return updateClient;
    }

    /**
     * @param filename name of the new case
     * @return the new invalidity case or null if it could not be created
     */
    public LeonardoCase newInvalidityDocument(String filename) throws CloneNotSupportedException, ObjectNotDeclaredError {
        return newInvalidityDocument(filename, null);
    }

    public LeonardoCase newInvalidityDocument(String filename, RESYContext resyContext)
            throws CloneNotSupportedException, ObjectNotDeclaredError {
        try {
            // Same steps as newDeathDocument with an invalidity space; declaration errors show an
            // alert and yield null.
            final LeonardoCase lDocument = new LeonardoCase(
                    this,getDocumentPath() + File.separator + filename + ".leon");
            if (resyContext != null) {
                lDocument.setResyContext(resyContext);
            }
            lDocument.createInvaliditySpace();
            lDocument.updateHeader(true);
            final ObjectSpaceFrame lView = lDocument.createView(null);
            lDocument.setOpenStatus(true);
            lView.addWindowListener(this);
            addDocument(lDocument, false);
            resyOnOpen(lDocument, lView, true);
            return lDocument;
        } catch (ObjectDeclaredTwiceError | ObjectNotDeclaredError e) {
            LeoAlert.verboseInternalError(getActiveView(), e);
            return null;
        }
    }

    /**
     * Open Table Case Manager.
     *
     * @return TableCaseManagerWindow.
     */
    public ObjectSpaceFrame openTableCaseManager() {
        // Only one table case manager exists; a second request restores and raises the existing
        // one.
        if (fTableCaseManager != null) {
            fTableCaseManager.setState(Frame.NORMAL);
            fTableCaseManager.toFront();
        } else {
            fTableCaseManager = new TableCaseManagerWindow(this);
            fTableCaseManager.addWindowListener(this);
        }
        fTableCaseManager.setVisible(true);
        return fTableCaseManager;
    }

    /**
     * @param param  the case path, optionally followed by the scenario name and the mask;
     *               null opens the open document dialog
     * @param source the source component
     */
    @SuppressWarnings("unchecked")
    private void openDocument(List<Object> param, Component source) throws IllegalAccessException, InstantiationException, ClassNotFoundException, IOException, CloneNotSupportedException, ObjectNotDeclaredError, InvocationTargetException, NoSuchMethodException {
        // A null parameter shows the open dialog; its bounds, column layout, show-all mode and
        // both divider positions are saved as soon as setVisible returns, and the field is cleared
        // again.
        if (param == null) {
            JFrame frame = source instanceof JFrame jframe ? jframe : null;
            noviceDialog = new NoviceOpenDocumentDialog(frame, mPreferences.getBoolean("bigfont", false), this);
            noviceDialog.setModel(getPreferences());
            noviceDialog.setVisible(true);
            FrameUtils.saveDialogInPreferences(noviceDialog, getPreferences(), "noviceDialogData", false);
            noviceDialog.saveColumnWidths();
            noviceDialog.saveColumnModelIndices();
            noviceDialog.saveShowAllMode();
            getPreferences().setInteger("noviceDialogFilesTreeDividerLocation", noviceDialog.getFilesTreeDividerLocation());
            getPreferences().setInteger("noviceDialogFilesHistoryDividerLocation", noviceDialog.getHistoryDividerLocation());
            noviceDialog = null;
        } else {
            // Parameter layout: [0] the case path, [1] the scenario name, [3] a mask to show;
            // index 2 is not read here.
            int paramsize = param.size();
            LeonardoCase lCase = findCase((String) param.get(0));
            if (lCase != null) {
                JFrame lView;
                if (paramsize > 1) { // a scenario is given
                    boolean wasOpen = lCase.isOpen();
                    lView = lCase.open((String) param.get(1));
                    // A mask is only applied when four or more entries were passed and the window
                    // is a document window.
                    if (paramsize > 3 && lView instanceof DocumentWindow dw) {
                        dw.setCurrentMask((String) param.get(3));
                    }
                    // The window is registered once; the local history is only updated when the
                    // case was not open before.
                    if (lView != null && !fOpenWindows.contains(lView)) {
                        fOpenWindows.add(lView);
                        if (!wasOpen) {
                            lCase.updateLocalHistory(true);
                        }
                    }
                    // Marking the case unchanged is queued on the event thread, so it runs after
                    // the events queued while opening.
                    if (!wasOpen) {
                        SwingUtilities.invokeLater(() -> lCase.setChanged(false));
                    }
                } else { // the main scenario
                    // Without a scenario name the main scenario opens; its window is not added to
                    // fOpenWindows here, that happens when its windowOpened event arrives.
                    lView = lCase.open(null);
                }
                if (lView != null) {
                    lView.addWindowListener(this);
                }
            }
        }
    }

    public void patchObjectSpace() {
    }

    private void writeProtectDocument(List<Object> param) throws ObjectNotDeclaredError {
        LeonardoCase lCase = findCase((String) param.get(0));
        // Parameter [0] is the case path and [3] a Boolean, true to protect and false to
        // unprotect.
        boolean writeProtect = (Boolean) param.get(3);
        if (lCase != null) {
            boolean changed = false;
            File lFile = new File(lCase.getPath());
            // Protection only changes a file that exists and is writable; setReadOnly reporting
            // false shows a warning.
            if (writeProtect && lFile.exists() && LeoFileUtils.canWrite(lFile)) {
                changed = lFile.setReadOnly();
                if (!changed) {
                    LeoAlert.showWarningOkOnly(null, "failedToMakeFileWriteProtected", lFile.getAbsolutePath(), null);
                }
            } else if (!writeProtect && lFile.exists() && !LeoFileUtils.canWrite(lFile)) {
                // To remove protection the file is copied to path + "temp" (case.leon becomes
                // case.leontemp), the original deleted and the copy renamed back; the copy is a
                // newly created file, so it does not carry the read-only flag. Each failing step
                // shows the same warning.
                File toFile = new File(lCase.getPath() + "temp");
                boolean copied = moveFile(lFile, toFile);
                if (copied) {
                    boolean deleted = lFile.delete();
                    if (deleted) {
                        boolean renamed = toFile.renameTo(new File(lCase.getPath()));
                        if (renamed) {
                            changed = true;
                        } else {
                            LeoAlert.showWarningOkOnly(null, FAILED_TO_REMOVE_WRITE_PROTECTION, lFile.getAbsolutePath(), null);
                        }
                    } else {
                        LeoAlert.showWarningOkOnly(null, FAILED_TO_REMOVE_WRITE_PROTECTION, lFile.getAbsolutePath(), null);
                    }
                } else {
                    LeoAlert.showWarningOkOnly(null, FAILED_TO_REMOVE_WRITE_PROTECTION, lFile.getAbsolutePath(), null);
                }
            }
            // Open windows of a changed case get their title rebuilt from the harmed person, so
            // the protection state shows at once.
            if (changed && lCase.isOpen()) {
                NamedPerson harmed = (NamedPerson) lCase.findObject("harmed");
                for (Object element : fOpenWindows) {
                    if (element instanceof DocumentWindow dw) {
                        LeonardoCase doc = dw.getDocument();
                        if (lCase.equals(doc)) {
                            dw.updateTitle(harmed);
                        }
                    }
                }
            }
        }
    }

    private void moveDocument(ArrayList<Object> param) {
        LeonardoCase lCase = findCase((String) param.getFirst());
        MoveLeonardoCaseDialog dialog = new MoveLeonardoCaseDialog(this.getActiveFrame(), this, lCase);
        dialog.setVisible(true);
    }

    protected File openImportDialog(Component parentComponent) {
        // A missing archive folder is reported, but the chooser still opens, starting from that
        // path.
        File archiveFile = new File(getArchivePath());
        if (!archiveFile.exists()) {
            LeoAlert.showArchiveNotFound(null, getArchivePath());
        }
        FileChooserUtil.setFileChooserTexts();
        JFileChooser chooser = new JFileChooser(getArchivePath());
        chooser.setFileFilter(new IFFileFilter(DialogMessages.getString("Leonardo_fall_(*.leo*.leon)"), new String[]{".leo", ".leon"}));
        chooser.setDialogTitle(DialogMessages.getString("Import"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        final int option = chooser.showDialog(parentComponent, DialogMessages.getString("Importieren"));
        // Only an approved, non-null, existing file is returned; cancel or an invalid choice
        // yields null.
        if (option == JFileChooser.APPROVE_OPTION) {
            File exportFile = chooser.getSelectedFile();
            if (exportFile == null) {
                LeoAlert.showErrorAlert(parentComponent, "invalidfile", "", null);
                return null;
            }
            if (!exportFile.exists()) {
                LeoAlert.showErrorAlert(parentComponent, "invalidfile", exportFile.getName(), null);
                return null;
            }
            return exportFile;
        } else {
            return null;
        }
    }

    public JFrame openEinstiegsbildschirm() {
        // Only one start screen exists; a repeat call shows, restores and raises it.
        if (mEinstiegsbildschirm != null) {
            mEinstiegsbildschirm.setVisible(true);
            mEinstiegsbildschirm.setState(Frame.NORMAL);
            mEinstiegsbildschirm.toFront();
        } else {
            mEinstiegsbildschirm = new Einstiegsbildschirm(this);
            mEinstiegsbildschirm.addWindowListener(this);
            mEinstiegsbildschirm.setModel(getPreferences());
            // Centering first gives a position for the first run; a stored location then overrides
            // it.
            mEinstiegsbildschirm.center();
            FrameUtils.restoreFrameLocationFromPreferences(getPreferences(), "einstiegsbildschirmLocation", mEinstiegsbildschirm);
            mEinstiegsbildschirm.setVisible(true);
        }
        return mEinstiegsbildschirm;
    }

    /**
     * @return Einstiegsbildschirm.
     */
    public Einstiegsbildschirm getEinstiegsbildschirm() {
        return mEinstiegsbildschirm;
    }

    public void openPreferences() throws ObjectNotDeclaredError {
        PreferencesDialog lPreferencesDialog = new PreferencesDialog(this.getActiveView(), this);
        lPreferencesDialog.setModel(getPreferences());
        lPreferencesDialog.setVisible(true);
    }

    public void openSprachwahlDialog() {
        SprachwahlDialog sprachwahl = new SprachwahlDialog(this.getActiveView(), getPreferences());
        sprachwahl.setVisible(true);
    }

    public void printSplash(String message) {
        if (fSplash != null) {
            fSplash.writeSplash(message);
        }
    }

    /**
     * Process a command
     *
     * @param command
     */
    @Override
    public void processCommand(Component source, String command, Object param) {
        try {
            // Every command runs under the wait cursor; the casts below are unchecked, so a wrong
            // parameter type ends in the catch block and an internal-error alert.
            CursorHelper.setWaitCursor(getActiveView());
            switch (command) {
                case "NEW" -> newDocument(source, param);
                case "NEWI" -> newInvalidityDocument((String) param);
                case "NEWD" -> newDeathDocument((String) param);
                case "OPEN" -> processOpenCommand(source, param);
                case "WRITE_PROTECT" -> processWriteProtectCommand(param);
                case "VERSCHIEBEN" -> moveDocument((ArrayList<Object>) param);
                case "QUIT" -> quit();
                case "PREFS" -> openPreferences();
                case "TABLE_CASEMANAGER" -> openTableCaseManager();
                case "NOVICE" -> openEinstiegsbildschirm();
                case "CLEAR" -> clearCase(source, (ArrayList<Object>) param);
                case "ARCHIVE" -> archiveCaseSave(source);
                case "ARCHIVE_IMPORT" -> archiveCaseOpen(source);
                case "EXPORT" -> moveDocument(source, (ArrayList<Object>) param, EXPORT_TAG);
                case "IMPORT" -> moveDocument(source, (ArrayList<Object>) param, IMPORT_TAG);
                case "ABOUT" -> processAbout(this.getActiveView());
                case "LICENSE_DATA" -> processLicenseData(this.getActiveView(), LicenseDataMode.LICENSE_INFORMATION_MODE);
                case "LICENSE_MANAGEMENT" -> processLicenseData(this.getActiveView(), LicenseDataMode.LICENSE_MANAGEMENT_MODE);
                case "SUPPORT" -> processLicenseData(this.getActiveView(), LicenseDataMode.SUPPORT_MODE);
                case "EMAIL" -> mailDocument((ArrayList<Object>) param);
                case "SHOW_IN_EXPLORER" -> showInExplorer((LeonardoCase) param);
                case "SEND_ERROR_LOG" -> mailErrorLog();
                case UPDATE_SOFTWARE -> getSoftwareUpdate(false);
                case COPY_EXAMPLES_FILES -> exampleCasesCopyService.performExampleCasesCopying();
                // An unknown command is logged and nothing else happens.
                default -> LOGGER.error("Command not supported: {}", () -> command);
            }
        } catch (Exception e) {
            LeoAlert.verboseInternalErrorNoDump(getActiveView(), e);
        } finally {
            // The default cursor is restored on the active view and on both manager windows, since
            // the command may have changed which frame is active.
            CursorHelper.setDefaultCursor(this.getActiveView());
            if (mEinstiegsbildschirm != null) {
                CursorHelper.setDefaultCursor(mEinstiegsbildschirm);
            }
            if (fTableCaseManager != null) {
                CursorHelper.setDefaultCursor(fTableCaseManager);
            }
        }
    }

    private void processOpenCommand(Component source, Object param) {
        // Exception order matters: FileNotFoundException and InvalidClassException are IOException
        // subclasses and must come before it to get their own alerts.
        try {
            openDocument((List<Object>) param, source);
        } catch (FileNotFoundException e) {
            LeoAlert.showFileNotFoundAlert(getActiveView(), e.getMessage());
        } catch (InvalidClassException e) {
            LeoAlert.verboseInternalError(getActiveView(), e);
        } catch (IOException e) {
            LeoAlert.ioAlert(getActiveView(), e);
        } catch (Exception e) {
            IFAlert.logError(new OpenSelectedCaseException(e));
            LeoAlert.showErrorAlert(getActiveView(), OPEN_SELECTED_CASE_ERROR, null);
        }
    }

    private void processWriteProtectCommand(Object param) {
        try {
            writeProtectDocument((List<Object>) param);
        } catch (Exception e) {
            IFAlert.logError(new OpenSelectedCaseException(e));
            LeoAlert.showErrorAlert(getActiveView(), "writeprotectselectedcaseerror", null);
        }
    }

    public boolean closeEverything() {
        // Help window bounds are saved before anything is closed, while the help windows still
        // exist.
        saveHelpFrames();
        // The flag is set before the cases close; a close cancelled by the user resets it, and
        // then the main windows stay open and false is returned.
        fQuitting = true;
        closeAllDocuments(fQuitting);
        if (!fQuitting) {
            return false;
        }
        // Start screen and table case manager save their bounds, layout and column state before
        // being disposed and cleared.
        if (mEinstiegsbildschirm != null) {
            saveEinstiegsbildschirmLocation();
            mEinstiegsbildschirm.dispose();
            mEinstiegsbildschirm = null;
        }
        if (fTableCaseManager != null) {
            saveTableCaseManagerFrameData();
            saveTableCaseManagerSplitPanesData();
            saveTableCaseManagerColumnWidths();
            fTableCaseManager.dispose();
            fTableCaseManager = null;
        }
        return true;
    }

    private void saveHelpFrames() {
        saveHelpUrteileFrame();
        saveHelpLiteraturFrame();
        saveHelpAnleitungFrame();
        saveHelpGesetzeFrame();
        saveHelpTabellenFrame();
        saveHelpGlobalFrame();
    }

    private void saveHelpUrteileFrame() {
        if (isUrteileHelpOK()) {
            // The help presentation may be a frame or a dialog, and each kind is saved with its
            // own helper under the same key.
            Window helpWindow = ((DefaultHelpBroker) getSentencesHelpBroker()).getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                if (helpWindow instanceof Frame frame) {
                    FrameUtils.saveFrameInPreferences(frame, getPreferences(), HELP_URTEILE, false);
                } else if (helpWindow instanceof JDialog jdialog) {
                    FrameUtils.saveDialogInPreferences(jdialog, getPreferences(), HELP_URTEILE, false);
                }
            }
        }
    }

    private void saveHelpAnleitungFrame() {
        if (isAnleitungHelpOK()) {
            Window helpWindow = ((DefaultHelpBroker) getAnleitungHelpBroker()).getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                if (helpWindow instanceof Frame frame) {
                    FrameUtils.saveFrameInPreferences(frame, getPreferences(), HELP_ANLEITUNG, false);
                } else if (helpWindow instanceof JDialog jdialog) {
                    FrameUtils.saveDialogInPreferences(jdialog, getPreferences(), HELP_ANLEITUNG, false);
                }
            }
        }
    }

    private void saveHelpGesetzeFrame() {
        if (isGesetzeHelpOK()) {
            Window helpWindow = ((DefaultHelpBroker) getLawsHelpBroker()).getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                if (helpWindow instanceof Frame frame) {
                    FrameUtils.saveFrameInPreferences(frame, getPreferences(), HELP_GESETZE, false);
                } else if (helpWindow instanceof JDialog dialog) {
                    FrameUtils.saveDialogInPreferences(dialog, getPreferences(), HELP_GESETZE, false);
                }
            }
        }
    }

    private void saveHelpTabellenFrame() {
        if (isTabellenHelpOK()) {
            Window helpWindow = ((DefaultHelpBroker) getTablesHelpBroker()).getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                if (helpWindow instanceof Frame frame) {
                    FrameUtils.saveFrameInPreferences(frame, getPreferences(), HELP_TABELLEN, false);
                } else if (helpWindow instanceof JDialog dialog) {
                    FrameUtils.saveDialogInPreferences(dialog, getPreferences(), HELP_TABELLEN, false);
                }
            }
        }
    }

    private void saveHelpLiteraturFrame() {
        if (isLiteraturHelpOK()) {
            Window helpWindow = ((DefaultHelpBroker) getLiteratureHelpBroker()).getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                if (helpWindow instanceof Frame frame) {
                    FrameUtils.saveFrameInPreferences(frame, getPreferences(), HELP_LITERATUR, false);
                } else if (helpWindow instanceof JDialog jdialog) {
                    FrameUtils.saveDialogInPreferences(jdialog, getPreferences(), HELP_LITERATUR, false);
                }
            }
        }
    }

    private void saveHelpGlobalFrame() {
        if (isGesamtHelpOK()) {
            Window helpWindow = ((DefaultHelpBroker) getGlobalHelpBroker()).getWindowPresentation().getHelpWindow();
            if (helpWindow != null) {
                if (helpWindow instanceof Frame frame) {
                    FrameUtils.saveFrameInPreferences(frame, getPreferences(), HELP_GLOBAL, false);
                } else if (helpWindow instanceof JDialog jdialog) {
                    FrameUtils.saveDialogInPreferences(jdialog, getPreferences(), HELP_GLOBAL, false);
                }
            }
        }
    }

    /**
     * Closes everything, saves the preferences and exits the application.
     */
    public void quit() {
        // Stops when the user cancelled any close; otherwise the sequence always ends in
        // System.exit(0).
        if (!closeEverything()) {
            return;
        }
        // Before exiting, saves that were stored unencrypted are acknowledged through a summary
        // shown on the active view.
        suppressedUnencryptedSaves().acknowledgeBeforeExit(() -> LeoAlert.showUnencryptedSaveSummary(getActiveView()));
        savePreferences();
        // The language is stored before the preferences are closed, so it is part of what is kept.
        mPreferences.close();
        sedexVertigoExchange.cleanTempFiles();
        LeonardoLicenseFacade.stop();
        deleteLocalHistory();
        System.exit(0);
    }

    public SuppressedUnencryptedSaves suppressedUnencryptedSaves() {
        return fSuppressedUnencryptedSaves;
    }

    private void deleteLocalHistory() {
        File tempDir = new File(System.getProperty(JAVA_IO_TMPDIR));
        // Removes the local history folder under java.io.tmpdir and PRODUCT_NAME with all its
        // contents; a failure is logged and the exit goes on.
        final File targetDir = new File(tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "local history");
        if (targetDir.exists()) {
            try {
                FileUtils.deleteDirectory(targetDir);
            } catch (IOException e) {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Removes all entries in the document list
     */
    public void removeAllDocListEntries() {
        // Iterates over an array copy, so removing from the map inside the loop is allowed; each
        // removed case sends event id 3.
        final Object[] docArray = this.fDocuments.values().toArray();
        for (Object element : docArray) {
            LeonardoCase lDoc = (LeonardoCase) element;
            this.fDocuments.remove(lDoc.getPath().toLowerCase());
            this.fireCaseChanged(3, lDoc);
        }
    }

    /**
     * Remove a CaseListener
     */
    public void removeCaseListener(CaseListener listener) {
        fListeners.remove(CaseListener.class, listener);
    }

    /**
     * Removes a document from the document list
     *
     * @param document The document to remove.
     */
    public void removeDocument(LeonardoCase document) {
        LeonardoCase documentVar = document;
        // && binds tighter than ||: a case is removed when its folder equals the document folder,
        // or, in recursive mode, lies below it. With documents in C:\Cases, a case in C:\Cases\Sub
        // is only removed in recursive mode.
        if (isRecursiveFileMode() && documentVar.getPersonalPath().toLowerCase().startsWith(getDocumentPath().toLowerCase()) ||
                documentVar.getPersonalPath().equalsIgnoreCase(getDocumentPath())) {
            documentVar = fDocuments.remove(documentVar.getPath().toLowerCase());
            if (documentVar != null) {
                fireCaseChanged(3, documentVar); // This has to do with the table view
            }
        }
    }

    /**
     * Refreshes the document list
     */
    public void refreshDocumentList() {
        refreshDocumentList(true);
    }

    /**
     * Refreshes the document list
     */
    public void refreshDocumentList(boolean notify) {
        // The list is rebuilt silently; restoreOpenLeoCases then puts back the instances shown in
        // open windows, replacing the fresh ones under the same keys.
        fDocuments.clear();
        buildDocumentList(true);
        restoreOpenLeoCases();
        if (notify) {
            fireCaseChanged(4, null);
        }
    }

    public void fireRebuildForSearch() {
        fireCaseChanged(7, null);
    }

    private void restoreOpenLeoCases() {
        Iterator<Frame> iter = fOpenWindows.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element instanceof DocumentWindow dw) {
                LeonardoCase doc = dw.getDocument();
                // Uses the same folder rule as removeDocument, so open cases outside the current
                // folder, or below it outside recursive mode, stay out of the list.
                if (doc != null && (doc.getPersonalPath().equalsIgnoreCase(getDocumentPath().toLowerCase())
                        || (isRecursiveFileMode() && doc.getPersonalPath().toLowerCase().startsWith(getDocumentPath().toLowerCase())))) {
                    fDocuments.put(doc.getPath().toLowerCase(), doc);
                }
            }
        }
    }

    /**
     * Returns the document with the given name
     *
     * @param name Name of the document to get.
     */
    public LeonardoCase getDocument(String name) {
        // Plain lookup by lowercased path, without the lazy build and compare-window fallback of
        // findCase.
        return fDocuments.get(name.toLowerCase());
    }

    /**
     * Saves the current language in the preferences.
     */
    public void savePreferences() {
        // Only the language is written here; quit calls this before closing the preferences.
        mPreferences.setString("lang", Locale.getDefault().getLanguage());
    }

    /**
     * Writes the global note
     */
    @Override
    public void setNote(String id, String title, String rtfText, String plainText) {
        // Only the RTF text is stored, in ISO-8859-1 like getNote reads it; id, title and plain
        // text are not written. A write error is logged.
        File lNotesFile = new File(getDocumentPath() + SLASH + GLOBAL_NOTES_FILENAME);
        PrintWriter lWriter;
        try {
            lWriter = new PrintWriter(
                    new OutputStreamWriter(Files.newOutputStream(Paths.get(lNotesFile.getAbsolutePath())), StandardCharsets.ISO_8859_1));
            lWriter.print(rtfText);
            lWriter.flush();
            lWriter.close();
        } catch (IOException e) {
            LOGGER.error(e);
        }
    }

    @Override
    public void setValue(String id, Object value) {
        // do nothing
    }

    private void showSplash() {
        fSplash = new SplashScreen();
        fSplash.setVisible(true);
    }

    public void restartGUI() {
        // The requests dialog is closed and preferences, message bundles and help sets are
        // reloaded before a new first window is created.
        sedexVertigoExchange.closeRequestsDialog();
        mPreferences.close();
        loadPreferences();
        reloadProperties();
        initializeHelp();
        createView();
    }

    public void updateCaseList() {
        // Clearing the override first makes getDocumentPath return the configured folder, which
        // then becomes the new override.
        clearCurrentDocumentPath();
        currentDocumentPath = getDocumentPath();

        if (fTableCaseManager != null) {
            fTableCaseManager.rebuildFileTree();
        }

        // Cases from the previous list that are still open move to the hanging list, so
        // buildDocument can hand back the same instance if the new folder holds them.
        List<LeonardoCase> lOldDocs = getDocumentList();
        buildDocumentList(true);
        Enumeration<LeonardoCase> i = Collections.enumeration(lOldDocs);
        while (i.hasMoreElements()) {
            LeonardoCase lCase = i.nextElement();

            if (lCase.isOpen() && !getHangingDocs().contains(lCase)) {
                getHangingDocs().add(lCase);
            }
        }
        fireCaseChanged(4, null);
    }

    private void clearCurrentDocumentPath() {
        this.currentDocumentPath = null;
    }

    @Override
    public void windowActivated(WindowEvent ev) {
        // Every frame that reports here becomes the active view, which alerts and dialogs then use
        // as parent.
        setActiveView((Frame) ev.getSource());
    }

    @Override
    public void windowClosed(WindowEvent ev) {
        removeCaseListener(ev);
        // When the start screen closes, the table case manager's layout is saved too, and the
        // start screen's location.
        if (ev.getSource() == mEinstiegsbildschirm) {
            if (fTableCaseManager != null) {
                saveTableCaseManagerFrameData();
                saveTableCaseManagerSplitPanesData();
                saveTableCaseManagerColumnWidths();
            }
            saveEinstiegsbildschirmLocation();
            mEinstiegsbildschirm = null;
        }
        if (ev.getSource() == fTableCaseManager) {
            saveTableCaseManagerFrameData();
            saveTableCaseManagerSplitPanesData();
            saveTableCaseManagerColumnWidths();
            fTableCaseManager = null;
        }
        // The closed window is unregistered and stops reporting here; if it was the active view,
        // there is no active view until another window is activated.
        fOpenWindows.remove(ev.getSource());
        ((Window) ev.getSource()).removeWindowListener(this);
        if (ev.getSource() == fActiveView) {
            fActiveView = null;
        }
        if ((ev.getSource()) instanceof DocumentWindow dw) {
            handleDocumentWindowSource(dw);
        }
        if (ev.getSource() == compareCasesWindow) {
            if (compareCasesWindow != null) {
                saveCompareCasesWindowFrameData();
            }
            compareCasesWindow = null;
        }
        // With neither main window left, closing any window ends the application; closing a
        // document window while the manager stays open does not.
        if (fTableCaseManager == null && mEinstiegsbildschirm == null) {
            this.quit();
        }
    }

    private void handleDocumentWindowSource(DocumentWindow dw) {
        // The table case manager and every open document window are told that this document window
        // is gone.
        if (fTableCaseManager != null) {
            fTableCaseManager.documentWindowRemoved(dw);
        }
        for (Object obj : fOpenWindows) {
            if (obj instanceof DocumentWindow dw1) {
                dw1.documentWindowRemoved(dw);
            }
        }
    }

    private void saveTableCaseManagerColumnWidths() {
        if (fTableCaseManager != null) {
            fTableCaseManager.saveColumnWidths();
            fTableCaseManager.saveColumnModelIndices();
            fTableCaseManager.saveColumnSortingInfo();
            fTableCaseManager.saveShowAllMode();
            fTableCaseManager.saveExpandedNodes();
        }
    }

    private void saveTableCaseManagerSplitPanesData() {
        if (fTableCaseManager != null) {
            getPreferences().setInteger("caseManagerFilesTreeDividerLocation", fTableCaseManager.getFilesTreeDividerLocation());
            getPreferences().setInteger("caseManagerMasksDividerLocation", fTableCaseManager.getMasksDividerLocation());
            getPreferences().setInteger("caseManagerFilesHistoryDividerLocation", fTableCaseManager.getHistoryDividerLocation());
        }
    }

    private void saveTableCaseManagerFrameData() {
        if (fTableCaseManager != null) {
            // Saved under a fixed key in the preferences; the compare window and the start screen
            // use their own keys below.
            FrameUtils.saveFrameInPreferences(fTableCaseManager, getPreferences(), "-caseManagerFrame", false);
        }
    }

    private void saveCompareCasesWindowFrameData() {
        if (compareCasesWindow != null) {
            FrameUtils.saveFrameInPreferences(compareCasesWindow, getPreferences(), "-compareCasesWindowFrame", false);
        }
    }

    private void saveEinstiegsbildschirmLocation() {
        if (mEinstiegsbildschirm != null) {
            FrameUtils.saveFrameInPreferences(mEinstiegsbildschirm, getPreferences(), "einstiegsbildschirmLocation", true);
        }
    }

    private void removeCaseListener(WindowEvent ev) {
        // A closing case manager detaches itself from the case events.
        if (ev.getSource() instanceof TableCaseManagerWindow caseManagerWindow) {
            caseManagerWindow.removeCaseListenerFromApplication();
        }
    }

    public void fireScenarioChanged(CaseEvent e) {
        // Same class/listener pair walk as fireCaseChanged, calling scenarioChanged with the
        // caller's event.
        Object[] listeners = fListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CaseListener.class) {
                ((CaseListener) listeners[i + 1]).scenarioChanged(e);
            }
        }
    }

    @Override
    public void windowClosing(WindowEvent ev) {
        // Closing the only main window saves its layout and quits; when the other main window
        // still exists, the closing one is only disposed and windowClosed does the bookkeeping.
        if ((ev.getSource() == fTableCaseManager && mEinstiegsbildschirm == null)
                || (ev.getSource() == mEinstiegsbildschirm && fTableCaseManager == null)) {
            saveEinstiegsbildschirmLocation();
            saveTableCaseManagerFrameData();
            saveTableCaseManagerSplitPanesData();
            this.quit();
        } else if (ev.getSource() == mEinstiegsbildschirm) {
            mEinstiegsbildschirm.dispose();
        } else if (ev.getSource() == fTableCaseManager) {
            fTableCaseManager.dispose();
        } else if (ev.getSource() == compareCasesWindow) {
            handleCompareCasesWindowClosing();
        }
    }

    private void handleCompareCasesWindowClosing() {
        // The flag acts as a cancel marker: a case close cancelled by the user resets it through
        // abortQuit.
        fQuitting = true;
        final LeonardoCase caseLeft = compareCasesWindow.getLeftCase();
        final LeonardoCase caseRight = compareCasesWindow.getRightCase();
        compareCasesWindow.hideTabs();
        if (caseLeft != null) {
            caseLeft.close(null, true);
        }
        // The right case is only closed when the left close went through; if either is cancelled
        // the window is rebuilt instead of disposed.
        if (this.isQuitting() && caseRight != null) {
            caseRight.close(null, true);
        }
        if (this.isQuitting()) {
            compareCasesWindow.dispose();
        } else {
            compareCasesWindow.rebuild();
        }
    }

    /**
     * Closes a changed case and returns whether it has to stay open.
     *
     * @param leonardoCase leonardoCase
     */
    public boolean mustStay(LeonardoCase leonardoCase) {
        // Only a changed case is closed here; the result is true when the user cancelled that
        // close, meaning the case must stay open.
        if (leonardoCase != null && leonardoCase.isChanged()) {
            fQuitting = true;
            leonardoCase.close(null);
            return !isQuitting();
        }
        return false;
    }

    @Override
    public void windowDeactivated(WindowEvent ev) {
        // restore the default icon of the frames which are not Leonardo frames
        Frame[] lFrames = Frame.getFrames();
        for (Frame lFrame : lFrames) {
            // Only frames that are neither ObjectSpaceFrame nor IFFrame get their icon reset.
            if (!(lFrame instanceof ObjectSpaceFrame)) {
                if (!(lFrame instanceof IFFrame)) {
                    UICommons.setDefaultIconImage(lFrame);
                }
            }
        }
    }

    @Override
    public void windowDeiconified(WindowEvent ev) {
    }

    @Override
    public void windowIconified(WindowEvent ev) {
    }

    /**
     * Disposes the splash screen and registers the opened window.
     *
     * @param ev A WindowEvent object containing information about the window event.
     */
    @Override
    public void windowOpened(WindowEvent ev) {
        // The first window that opens replaces the splash.
        if (fSplash != null) {
            fSplash.dispose();
            fSplash = null;
        }

        // The table case manager and every already open document window are told about a new
        // document window.
        if (ev.getSource() instanceof DocumentWindow dw) {
            if (fTableCaseManager != null) {
                fTableCaseManager.documentWindowAdded(dw);
            }
            for (Object obj : fOpenWindows) {
                if (obj instanceof DocumentWindow dw1) {
                    dw1.documentWindowAdded(dw);
                }
            }
        }
        // Frames opened without going through the open methods are registered here too.
        if (!fOpenWindows.contains(ev.getSource())) {
            fOpenWindows.add((JFrame) ev.getSource());
        }

        //really automatic updates and former preferences handling only after the first main frame is displayed
        if (preExitHandler == null) {
            // Runs only for the first window: sets the handler that closes preferences before an
            // update exits, then asks about automatic updates, offers the older settings and
            // starts the exchange, so these dialogs appear over a visible window.
            preExitHandler = () -> mPreferences.close();
            handleAutomaticUpdates();
            loadFormerPreferences();
            sedexVertigoExchange.start();
        }
    }

    private void loadFormerPreferences() {
        // Runs once per preferences file, marked by the flag written at the end whatever the user
        // answered; only the previous version number is checked here.
        String formerPreferencesHandled = mPreferences.getString(FORMER_PREFERENCES_HANDLED, "");
        if ("".equalsIgnoreCase(formerPreferencesHandled)) {
            int formerVersion = LeoVersionConstants.LEONARDO_VERSION - 1;
            IFPreferencesModel formerPrefs = loadPreferencesIfExists(formerVersion);
            if (formerPrefs != null) {

                // Yes copies the older settings. No still offers, when the exchange feature is on,
                // to bring over pending exchange requests, which are lost otherwise.
                int res = LeoAlert.showQuestion(null, "loadFormerPreferences", Integer.toString(formerVersion), null);
                if (res == 0) {
                    loadFormerPreferences(formerPrefs);
                } else if (VertigoUtils.isVertigoEnabled()) {
                    loadFormerVertigoRequests(formerVersion, formerPrefs);
                }

            }
            mPreferences.setString(FORMER_PREFERENCES_HANDLED, "Yes");
        }
    }

    private void loadFormerVertigoRequests(int formerVersion, IFPreferencesModel formerPrefs) {
        // Asks only if the older preferences hold non-blank requests; agreeing copies all missing
        // older settings, not only the requests.
        final String vertigoRequests = formerPrefs.getString("vertigoRequests", null);
        if (vertigoRequests != null && !vertigoRequests.trim().isEmpty()) {
            int res = LeoAlert.showQuestion(null, "loseFormerVertigoRequests", Integer.toString(formerVersion), null);
            if (res == 0) {
                loadFormerPreferences(formerPrefs);
            }
        }
    }

    private void loadFormerPreferences(IFPreferencesModel formerPrefs) {
        // Copies only keys the current preferences lack, so current values always win; with
        // current {lang} and older {lang, ln}, only ln is copied.
        Set<String> formerKeys = formerPrefs.stringPropertyNames();
        Set<String> currentKeys = mPreferences.stringPropertyNames();
        for (String formerKey : formerKeys) {
            if (!currentKeys.contains(formerKey)) {
                Object val = formerPrefs.getValue(formerKey);
                mPreferences.setString(formerKey, (String) val);
            }
        }
    }

    private void handleAutomaticUpdates() {
        // Nothing happens without an update server URL or when the user declined before.
        String softwareUpdatesUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
        if (softwareUpdatesUrl == null) {
            return;
        }

        String automaticUpdatesAllowed = mPreferences.getString("automaticUpdatesAllowed", "");
        if ("no".equalsIgnoreCase(automaticUpdatesAllowed)) {
            return;
        }

        // The first time, the question is asked once; any answer other than 0, including closing
        // the dialog, is stored as no.
        if ("".equals(automaticUpdatesAllowed)) {
            int res = LeoAlert.showQuestion(null, "automaticUpdatesOnStart", "", null);
            if (res != 0) {
                res = 1;
            }
            mPreferences.setString("automaticUpdatesAllowed", res == 0 ? "Yes" : "no");
        }

        automaticUpdatesAllowed = mPreferences.getString("automaticUpdatesAllowed", "");
        if ("Yes".equals(automaticUpdatesAllowed)) {
            handleAutomaticUpdatesInTask();
        }
    }

    private void handleAutomaticUpdatesInTask() {
        // The client is created off the event thread; done() runs on the event thread, and the
        // flag is cleared in finally even if the update check fails.
        automaticUpdatesInProcess = true;
        SwingWorker<UpdateClient, Void> worker = new SwingWorker<>() {
            @Override
            public UpdateClient doInBackground() {
                final String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
                // The client is created only once and reused by later runs.
                if (softwareUpdateClient == null && softwareUpdaterUrl != null) {
                    try {
                        softwareUpdateClient = UpdateClient.getInstance(softwareUpdaterUrl);
                    } catch (Exception e) {
                        IFAlert.logError(e);
                    }
                }
                return softwareUpdateClient;
            }

            @Override
            public void done() {
                try {
                    handleAutomaticSoftwareUpdates();
                } finally {
                    automaticUpdatesInProcess = false;
                }
            }
        };
        worker.execute();
    }

    private void handleAutomaticSoftwareUpdates() {
        // Checks silently, and only when a client exists and the preference still says Yes.
        String automaticUpdatesAllowed = mPreferences.getString("automaticUpdatesAllowed", "");
        if (softwareUpdateClient != null && "Yes".equals(automaticUpdatesAllowed)) {
            getSoftwareUpdate(true);
        }
    }

    public void docWindowTitleChanged(String newTitle, DocumentWindow documentWindow) {
        // The manager and every document window get the new title of the given document window.
        if (fTableCaseManager != null) {
            fTableCaseManager.docWindowTitleChanged(newTitle, documentWindow);
        }

        for (Object obj : fOpenWindows) {
            if (obj instanceof DocumentWindow dw) {
                dw.docWindowTitleChanged(newTitle, documentWindow);
            }
        }
    }

    /**
     * Reloads all message bundles and the UIManager texts.
     */
    public void reloadProperties() {
        // All message bundles are reread for the current default locale; the symbolic date lists
        // and UIManager texts are rebuilt last because they are built from those bundles.
        AlertMessages.reload();
        CaseMgrMessages.reload();
        DialogMessages.reload();
        DocWindowMessages.reload();
        InputMessages.reload();
        LeonardoMessages.reload();
        LicenseMessages.reload();
        MaskNames.reload();
        MobiliarMessages.reload();
        PrintMessages.reload();
        ReportMessages.reload();
        SuvaMessages.reload();
        TitlesMessages.reload();
        TooltipsMessages.reload();
        RtfTagsMessages.reload();
        RtfTagsDeathMessages.reload();
        HttpStatusCode.reload();
        ServerErrorCode.reload();
        CalculatorMessages.reload();
        IffcCoreMessages.reload();
        IffcInternalErrorDialogMessages.reload();
        CustomString.reload();
        VertigoMessages.reload();
        LicenseUIMessages.reload();
        LicenseServiceMessages.reload();
        IFAlert.reload();
        UpdatesMessages.reload();
        DateField.buildSymbolicDateLists();
        setUIManagerProperties();
    }

    public void removeOpenWindow(LeonardoCase leoCase) {
        // Takes the case's first open view, or its active view when there is none, out of the
        // window list and notifies the other windows if it is a document window.
        Frame lView = leoCase.getFirstOpenView();
        if (lView == null) {
            lView = leoCase.getActiveView(); // the document window
        }
        fOpenWindows.remove(lView);

        if (lView instanceof DocumentWindow dw) {
            handleDocumentWindowSource(dw);
        }
    }

    public void updateToggleAutomaticUpdatesMenuItem() {
        // Only the document windows and case managers in the window list get their update menu
        // item refreshed.
        for (Object element : fOpenWindows) {
            if (element instanceof DocumentWindow dw) {
                dw.updateToggleAutomaticUpdatesMenuItem();
            } else if (element instanceof TableCaseManagerWindow tableCaseManagerWindow) {
                tableCaseManagerWindow.updateToggleAutomaticUpdatesMenuItem();
            }
        }
    }

    private void ensureUsername() {
        // An empty user name under key ln opens the user-name dialog on a fresh icon-bearing frame
        // before the first window appears.
        final String username = getPreferences().getString("ln", "");
        if (username == null || username.isEmpty()) {
            JFrame frame = new JFrame();
            UICommons.setDefaultIconImage(frame);
            UsernamePreferencesDialog lPreferencesDialog = new UsernamePreferencesDialog(frame, this);
            lPreferencesDialog.setVisible(true);
        }
    }

    public String getUsernameDefaultToFormerLeonardos() {
        return mPreferences.getString("ln", getFormerLeonardoUsername());
    }

    private String getFormerLeonardoUsername() {
        // Unlike the path searches, the newest older preferences file found decides even when it
        // has no user name, giving an empty string.
        for (int i = LeoVersionConstants.LEONARDO_VERSION - 1; i >= OLDEST_VERSION_TO_CONSIDER_FOR_MIGRATION; i--) {
            IFPreferencesModel prefs = loadPreferencesIfExists(i);
            if (prefs != null) {
                return prefs.getString("ln", "");
            }
        }

        // on failure:
        return "";
    }

    public boolean hasOpenNotice() {
        // True while a note editor is set through setNoteInput.
        return noteInput != null;
    }

    public void refreshCases() {
        if (fTableCaseManager != null) {
            fTableCaseManager.refreshCases();
        }
    }

    /**
     * Returns whether a document window of a case in the given folder is open.
     */
    public boolean folderHasOpenWindows(File folder) {
        // Compares each open case's folder with the given folder exactly, ignoring case; cases in
        // subfolders do not count.
        final String folderPath = folder.getAbsolutePath();
        for (Object element : fOpenWindows) {
            if (element instanceof DocumentWindow dw) {
                LeonardoCase doc = dw.getDocument();
                if (doc.getPersonalPath().equalsIgnoreCase(folderPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void refreshDocumentListInRecursiveMode() {
        // The case selected in the table case manager is remembered and selected again after the
        // refresh.
        LeonardoCase lcase = null;
        if (fTableCaseManager != null) {
            lcase = fTableCaseManager.getSelectedCase();
        }
        refreshDocumentList();
        if (lcase != null) {
            fTableCaseManager.setSelectedCase(lcase);
        }
    }

    /**
     * this method handles the look and feel of the message dialog that appears
     * when the licence expires. It uses an instance of {@link LicenseNotValidPanel}
     *
     * @param status the noticed license status - the license which expires
     * @return {@code true,false} a boolean corresponding with {@code clicked
     * again,clicked timeout} to recheck the license which expired
     */
    private boolean askToRecheckLicense(LicenseStatus status) {
        // Builds the notice from the status and the license type and shows it; the returned choice
        // tells the license-loss shutdown whether to recheck.
        LicenseLossNotice notice = LicenseLossNotice.of(status, LeonardoLicenseFacade.isStandard());
        return LeoAlert.showLicenseLostAlert(this.getActiveFrame(),
                new LicenseNotValidPanel(
                        notice.cause(),
                        notice.url(),
                        notice.advice(),
                        notice.emailAddress(),
                        notice.afterEmail(),
                        notice.lastLine()
                )
        );
    }

    /**
     * Reloads the persons of the document windows of the other managers.
     *
     * @param fManager the manager in which the person changed
     */
    public void notifyPersonChanged(ObjectSpaceManager fManager) {
        // Every document window with a different, non-null manager reloads its persons; the window
        // whose manager made the change is skipped.
        for (Object element : fOpenWindows) {
            if (element instanceof DocumentWindow dw &&
                    (dw.getManager() != null && !(fManager).equals(dw.getManager()))) {
                dw.reloadPersons();
            }
        }
    }

    public void updateHistory(String filePath) {
        // Paths saved for mail are kept out of the history.
        if (saveForEmail) {
            return;
        }
        String changedFilePath = getChangedFilePath(filePath);
        String maxHistorySizeStr = mPreferences.getString("HistorySize", null);
        // HistorySize is stored as text; without it the limit is 10.
        int maxHistorySize = maxHistorySizeStr == null ? LeonardoApplication.DEFAULT_MAX_HISTORY : Integer.parseInt(maxHistorySizeStr);

        String recentlyUsed = mPreferences.getString("recentlyUsed", "");
        // The history is one preference string with entries joined by |; the pipe is escaped
        // because split takes a regular expression.
        String[] lastFiles = recentlyUsed.split("\\|");
        String recentlyUsedStr = "";
        // a history size of 0 clears the history
        if (maxHistorySize > 0) {
            ArrayList<String> list = new ArrayList<>();
            // With an empty history the new path becomes the only entry; otherwise entries that
            // cannot become a URI are dropped before the path is moved to the front and the list
            // cut to the limit.
            if (recentlyUsed.isEmpty()) {
                if (filePath != null) {
                    list.add(filePath);
                }
            } else {
                lastFiles = removeBadHistoryFiles(lastFiles);
                Collections.addAll(list, lastFiles);
                conditionallyAddFilePathToList(filePath, changedFilePath, list);
                conditionallyRemoveElementsFromHistory(maxHistorySize, list);
            }
            // Worked example: history "A|B|C", limit 2, path B gives [A,B,C], then [A,C], then
            // [B,A,C], cut to [B,A], stored as "B|A".
            recentlyUsedStr = listToString(list);
        }
        // With a limit of 0 or less the stored history becomes empty.
        mPreferences.setString("recentlyUsed", recentlyUsedStr);
        conditionallyRefreshHistoryInCaseManager();

    }

    private void conditionallyAddFilePathToList(String filePath, String changedFilePath, ArrayList<String> list) {
        if (filePath != null) {
            // if nothing was removed, remove the entry with the platform separator
            boolean removed = list.remove(filePath);
            if (!removed && changedFilePath != null) {
                list.remove(changedFilePath);
            }
            // The path always ends up first, so the most recent case heads the list.
            list.addFirst(filePath);
        }
    }

    private String getChangedFilePath(String filePath) {
        String changedFilePath = null;
        if (filePath != null) {
            // Only the last forward slash is replaced: "dir/sub/case.leon" becomes "dir/sub" +
            // separator + "case.leon", so an entry stored with the platform separator is matched
            // too.
            int lastSlashIndex = filePath.lastIndexOf('/');
            if (lastSlashIndex != -1) {
                changedFilePath = filePath.substring(0, lastSlashIndex) + File.separator + filePath.substring(lastSlashIndex + 1);
            }
        }
        return changedFilePath;
    }

    private void conditionallyRefreshHistoryInCaseManager() {
        if (fTableCaseManager != null) {
            fTableCaseManager.refreshHistory();
        }
    }

    private void conditionallyRemoveElementsFromHistory(int maxHistorySize, ArrayList<String> list) {
        // Entries past the limit are removed from the end, where the oldest ones are.
        if (list.size() > maxHistorySize) {
            // prevent exceeding the maxHistorySize
            int delta = list.size() - maxHistorySize;
            for (int i = 0; i < delta; i++) {
                list.removeLast();
            }
        }
    }

    public void removeFromHistory(String filePath, JDialog noviceDialog) {
        // Removes the exact entry only; an empty history splits into one empty entry, which the
        // join turns back into an empty string.
        String recentlyUsed = mPreferences.getString("recentlyUsed", "");
        String[] lastFiles = recentlyUsed.split("\\|");
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, lastFiles);
        list.remove(filePath);
        String recentlyUsedStr = listToString(list);
        mPreferences.setString("recentlyUsed", recentlyUsedStr);
        conditionallyRefreshHistoryInCaseManager();
        if (noviceDialog instanceof NoviceOpenDocumentDialog noviceOpenDocumentDialog) {
            noviceOpenDocumentDialog.refreshHistory();
        }
    }

    public List<String> getHistory() {
        String recentlyUsed = mPreferences.getString("recentlyUsed", "");
        String[] lastFiles = recentlyUsed.split("\\|");
        ArrayList<String> list = new ArrayList<>();
        // An empty preference gives an empty list rather than one empty entry.
        if (!recentlyUsed.isEmpty()) {
            lastFiles = removeBadHistoryFiles(lastFiles);
            Collections.addAll(list, lastFiles);
        }
        return list;
    }

    private String[] removeBadHistoryFiles(String[] lastFiles) {
        // A first pass only looks for an entry that cannot become a URI or file name; when there
        // is none, the same array is returned without copying.
        boolean badFileFound = false;
        for (String str : lastFiles) {
            try {
                PathUtils.getFilename(PathUtils.toUri(str));
            } catch (Exception e) {
                badFileFound = true;
                break;
            }
        }
        if (!badFileFound) {
            return lastFiles;
        }
        ArrayList<String> files = new ArrayList<>();
        for (String str : lastFiles) {
            boolean fileOk = true;
            try {
                PathUtils.getFilename(PathUtils.toUri(str));
            } catch (Exception e) {
                fileOk = false;
            }
            if (fileOk) {
                files.add(str);
            }
        }
        return files.toArray(new String[0]);
    }

    private String listToString(ArrayList<String> list) {
        // Joins entries with |, the first without a leading separator: [a, b] gives "a|b".
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(sb.isEmpty() ? s : String.format("|%s", s));
        }
        return sb.toString();
    }

    /**
     * This is a notification method, actions (i.e. repainting) for the caseHistory has to be performed here.
     *
     * @param oldValue of MaxHistorySize
     * @param value    of MaxHistorySize
     */
    public void notifyMaxHistorySizeChanged(int oldValue, int value) {
        // Only changes to or from 0 affect the manager: 10 to 0 hides the history, 0 to 5 shows
        // it, 5 to 10 does nothing here.
        if (value != oldValue) {
            if (value == 0) {
                // hide the history
                if (fTableCaseManager != null) {
                    fTableCaseManager.showHideHistory(false);
                }
            } else if (oldValue == 0) {
                if (fTableCaseManager != null) {
                    // show the history again
                    fTableCaseManager.showHideHistory(true);
                }
            }
        }
    }

    /**
     * Marks the case in the table case manager.
     *
     * @param lc the LeonardoCase
     */
    public void markCase(LeonardoCase lc) {
        // Forwards to the table case manager when it is open.
        if (fTableCaseManager != null) {
            fTableCaseManager.markCase(lc);
        }
    }

    public void openCompareCasesWindow(Frame frame, LeonardoCase leonardoCase1, String case1ScenarioName,
                                       LeonardoCase leonardoCase2, String case2ScenarioName) {
        // Only one compare window exists; a later request raises it and passes it the new cases
        // and scenario names.
        if (compareCasesWindow == null) {
            compareCasesWindow = new CompareCasesWindow(frame, leonardoCase1, case1ScenarioName, leonardoCase2, case2ScenarioName);
            compareCasesWindow.addWindowListener(this);
        } else {
            compareCasesWindow.toFront();
            compareCasesWindow.handleCompareRequest(leonardoCase1, case1ScenarioName, leonardoCase2, case2ScenarioName);
        }
    }

    public boolean isMultipleCase(LeonardoCase leonardoCase) {
        // True when a case is both in the compare window and shown in a separate document window.
        if (compareCasesWindow != null) {
            if (leonardoCase.equals(compareCasesWindow.getLeftCase()) || leonardoCase.equals(compareCasesWindow.getRightCase())) {
                for (Object element : fOpenWindows) {
                    if (element instanceof DocumentWindow dw) {
                        LeonardoCase doc = dw.getDocument();
                        if (doc != null && doc.equals(leonardoCase)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isCompareCases(LeonardoCase document) {
        // True when the case equals the left or the right case of an open compare window.
        if (compareCasesWindow != null) {
            final LeonardoCase leftCase = compareCasesWindow.getLeftCase();
            final LeonardoCase rightCase = compareCasesWindow.getRightCase();
            if (leftCase != null && leftCase.equals(document)) {
                return true;
            }
            if (rightCase != null && rightCase.equals(document)) {
                return true;
            }
        }
        return false;
    }

    public void updateCompareCasesOverview() {
        if (compareCasesWindow != null) {
            compareCasesWindow.updateOverview();
        }
    }

    public String getCompareCasesRtfHeader() {
        if (compareCasesWindow != null) {
            return compareCasesWindow.getRtfHeader();
        }
        return null;
    }

    public String getCompareCasesRgText() {
        // Returns an empty string while the compare window is open, otherwise null.
        if (compareCasesWindow != null) {
            return "";
        }
        return null;
    }

    public void closeCompareCasesWindow() {
        // Disposes the compare window and clears the field; windowClosed may also save its bounds
        // when the close event arrives.
        if (compareCasesWindow != null) {
            compareCasesWindow.dispose();
            compareCasesWindow = null;
        }
    }

    public FilesTree getCaseManagerFilesTree() {
        // Null when no table case manager is open.
        if (fTableCaseManager != null) {
            return fTableCaseManager.getFilesTree();
        }
        return null;
    }
}

/*
 * Builds and runs the main window for one case: a toolbar and menu bar on top, and a split pane
 * with the mask tree on the left and the active mask panel on the right. updateFromPrefs registers
 * one deferred mask entry per dotted path in fMasks, choosing invalidity or death panels by case
 * kind. setCurrentMask swaps panels after validating the one being left. Buttons and menus send
 * command strings to processCommand, which dispatches to save, save-as, RTF export, print and
 * dialog helpers. Model change events and one-shot Swing timers refresh tree node visibility here
 * and, through LeonardoApplication, in the other windows of the same case, while cursorIsBusy
 * holds back non-forced refreshes and cursor changes during a mask switch.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.suva.SuvaImportAuswahl;
import ag.leonardo.leonardo.suva.SuvaWebservice;
import ag.leonardo.leonardo.suva.UnfallDatenDto;
import ag.leonardo.leonardo.suva.exception.SuvaWebServiceException;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import ag.leonardo.resy.dto.RESYContext;

import com.calbetra.calculator.SimpleCalculatorDialog;
import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.dialogs.DETotalSchaden;
import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.IVTotalSchaden;
import com.calbetra.leonardo.gui.dialogs.LeoLocalHistoryDialog;
import com.calbetra.leonardo.gui.dialogs.OpenScenarioDialog;
import com.calbetra.leonardo.gui.dialogs.RemoveScenarioDialog;
import com.calbetra.leonardo.gui.dialogs.SaveScenarioDialog;
import com.calbetra.leonardo.gui.dialogs.Schaetzung;
import com.calbetra.leonardo.gui.dialogs.mobiliar.MobiliarDialog;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.explorer.LeoExplorerMapEntry;
import com.calbetra.leonardo.gui.explorer.LeoMasksExplorer;
import com.calbetra.leonardo.gui.explorer.RTFChooser;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.MobiliarMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.DHS;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.event.AufgabenListener;
import ifactory.leonardo.event.CaseEvent;
import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.UICommons;
import ifactory.leonardo.gui.dialogs.rentenloesung.RentenLoesungDialog;
import ifactory.leonardo.gui.masks.input.Akontozahlungen;
import ifactory.leonardo.gui.masks.input.Genugtuung;
import ifactory.leonardo.gui.masks.input.Haftpflicht;
import ifactory.leonardo.gui.masks.input.Haftpflichtversicherung;
import ifactory.leonardo.gui.masks.input.WeitereBeteiligte;
import ifactory.leonardo.gui.masks.input.Zinsen;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.death.KapitalisierungTod;
import ifactory.leonardo.gui.masks.input.death.WeitereSPDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.AnnahmenDialog;
import ifactory.leonardo.gui.masks.input.invalidity.Anwaltskosten;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.gui.masks.input.invalidity.BetreuungsPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.gui.masks.input.invalidity.HouseholdPanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.invalidity.Kapitalisierung;
import ifactory.leonardo.gui.masks.input.invalidity.Kostenpositionen;
import ifactory.leonardo.gui.masks.input.invalidity.Sachschaden;
import ifactory.leonardo.gui.masks.input.invalidity.WeitereSchadenspositionen;
import ifactory.leonardo.gui.masks.report.ConcreteReportDeathPanel;
import ifactory.leonardo.gui.masks.report.EntireBetreuungDamagePanel;
import ifactory.leonardo.gui.masks.report.EntireCostsDamagePanel;
import ifactory.leonardo.gui.masks.report.EntireHouseholdDamagePanel;
import ifactory.leonardo.gui.masks.report.EntireIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.FutureBetreuungPanel;
import ifactory.leonardo.gui.masks.report.FutureCostsPanel;
import ifactory.leonardo.gui.masks.report.FutureHouseholdPanel;
import ifactory.leonardo.gui.masks.report.FutureIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.GenugtuungReportPanel;
import ifactory.leonardo.gui.masks.report.HouseholdReportDeathPanel;
import ifactory.leonardo.gui.masks.report.IncomeReportDeathPanel;
import ifactory.leonardo.gui.masks.report.NoticeTotalPanel;
import ifactory.leonardo.gui.masks.report.PastBetreuungPanel;
import ifactory.leonardo.gui.masks.report.PastCostsPanel;
import ifactory.leonardo.gui.masks.report.PastHouseholdPanel;
import ifactory.leonardo.gui.masks.report.PastIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.PensionReportDeathPanel;
import ifactory.leonardo.gui.masks.report.RentenschadenIncomeDamagePanel;
import ifactory.leonardo.gui.masks.report.SachschadenPanel;
import ifactory.leonardo.gui.masks.report.TSPositions;
import ifactory.leonardo.gui.masks.report.TSRegress;
import ifactory.leonardo.gui.masks.report.TSRegresszinsen;
import ifactory.leonardo.gui.masks.report.TSTotal;
import ifactory.leonardo.gui.masks.report.TSTotalDeath;
import ifactory.leonardo.gui.masks.report.TSVersorgtePersonen;
import ifactory.leonardo.gui.masks.report.TSZinsDeath;
import ifactory.leonardo.gui.masks.report.TSZinsen;
import ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht;
import ifactory.leonardo.gui.masks.report.WSPDeathPanel;
import ifactory.leonardo.gui.masks.report.WSPFuturePanel;
import ifactory.leonardo.gui.masks.report.WSPPastPanel;
import ifactory.leonardo.model.ChangedStateSnapshot;
import ifactory.leonardo.model.DERTFBridge;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.InvalidRtfTagError;
import ifactory.leonardo.model.LeoCommonConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RTFTagNotFoundError;
import ifactory.leonardo.resy.RESYWindowTitle;
import ifactory.leonardo.resy.ResyCaseUploader;
import ifactory.leonardo.resy.ResySaveGuard;
import ifactory.leonardo.resy.ResySavePlan;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.rtf.RTFExport;
import ifactory.util.FileChooserUtil;
import ifactory.util.FontUtils;
import ifactory.util.FrameUtils;
import ifactory.util.LeoFileUtils;
import ifactory.util.LeonFilter;
import ifactory.util.SaveAsUtils;
import ifactory.util.TreeIncrementAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** This is the main window for the actual data input
 */
@SuppressWarnings("serial")
public final class DocumentWindow extends ObjectSpaceFrame implements LeoColors, LeoIdConstants, ChangeListener, AufgabenListener
{
  /**
   * Public command string that processCommand accepts without any action, like
   * toggleAutomaticUpdates, so it never reaches the superclass handler.
   */
  public static final String TO_FRONT = "toFront";
  /**
   * Opening markup for tooltip values that span several lines: a table whose first cell starts
   * with six non-breaking spaces. The newlines in the value are then replaced with further table
   * markup, so each line is indented under its field label.
   */
  private static final String HTML_TABLE_STR =  "<table><tr><td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
  /**
   * Action-map keys bound in getDirectMaskAccess. The up and left arrows map to PREV_MASK and the
   * down and right arrows to NEXT_MASK, each moving the tree selection by one row.
   */
  private final static String NEXT_MASK = "nextMask";
  private final static String PREV_MASK = "prevMask";

  /**
   * Alert key that renderRtf shows when the template refers to an undeclared object or to an
   * invalid or unknown RTF tag.
   */
  private static final String RTF_TAG_NOT_FOUND = "rtftagnotfound";

  /**
   * Help id for the mask tree when no mask panel is active; updateHelpId and the deferred block of
   * setCurrentMask fall back to it.
   */
  private static final String AUFBAU_EXPLORER = "Aufbau_Explorer";
  /**
   * Delay in milliseconds for every one-shot node visibility timer. Each update call restarts its
   * timer, so a burst of calls spaced closer than 100 ms ends in a single refresh.
   */
  private static final int NODE_TIMER_DELAY = 100;

  /**
   * True until the first mask switch has settled. setCurrentMask clears it early when the case
   * already has more than one open view. While it is true, setCurrentMask positions the split
   * divider and passes false as the snapshot's third argument, unless the document is a
   * compare-cases document.
   */
  private boolean                            fFirstTime                 = true;
  /** The currently active mask
   */
  private transient LeoExplorerMapEntry      fCurrentMask;
  /**
   * Mask entries keyed by dotted path, for example input.basic.persons; the TreeMap keeps them
   * sorted, and a second registration under the same path replaces the first. disconnectFromModel
   * sets it to null, so basicDataOk, reloadPersons and getGeldLeistungPanel, which read it without
   * a null check, must run before that.
   */
  private transient Map<String,LeoExplorerMapEntry> fMasks                     = new TreeMap<>();
  /**
   * Nesting depth of setCurrentMask: incremented on entry and decremented in its finally block. A
   * value above 1 means a switch was requested while another was still running; that inner request
   * is sent back to the current selection.
   */
  private int                                fRecursion;
  private JTree                              tree;
  /**
   * Created only together with the mobiliar button. getAdministrativeData formats dates with it
   * and is reached only through updateMobiliarIcon, which first checks that the button exists.
   */
  private SimpleDateFormat                   sdf;
  /**
   * Becomes true once any mask other than the two basic ones (persons and weitereBeteiligte) has
   * been shown in this window; hasNonBasicData reports it while no saved file exists yet.
   */
  private boolean                            nonBasicMaskFlag;
  /**
   * The button's default border, captured before any change, and a one-pixel darker blue line
   * border; updateMobiliarIcon switches between them to show whether data is present.
   */
  private transient Border                   mobiliarNoDataBorder;
  private transient Border                   mobiliarHasDataBorder;
  /**
   * Created on first use by resyUploader() and then reused for both RTF uploads and case uploads.
   */
  private transient ResyCaseUploader         resyUploader;
  /**
   * Window size set in initialize just before the frame is switched to the maximized state.
   */
  private final static int                   DEFAULT_WIDTH  = 1189;
  private final static int                   DEFAULT_HEIGHT = 768;
  /**
   * Open dialogs, each non-null only while shown. The matching start method creates the dialog
   * once, and a windowClosed listener clears the field, so a second request while it is open does
   * nothing.
   */
  private ObjectSpaceDialog                  grunddaten;
  private LeoDialog                          totalschaden;
  private SimpleCalculatorDialog             calculator;
  private JPanel                             ivjDocumentContentPane       = null;
  private LeoMasksExplorer                   ivjDirectMaskAccess          = null;
  private JSplitPane                         ivjMaskAccessHider           = null;
  private DocumentWindowMenuBar              ivjDocumentWindowJMenuBar    = null;
  private JToolBar                           documentWindowToolbar        = null;
  private JButton                            ivjDirectHelpButton          = null;
  private JButton                            ivjPrintButton               = null;
  private JButton                            ivjRTFButton                 = null;
  private JButton                            ivjSaveButton                = null;
  private JButton                            ivjScenarioButton            = null;
  private JButton                            ivjLawsHelpButton            = null;
  private JButton                            ivjLiteratureButton          = null;
  private JButton                            ivjSentencesHelpButton       = null;
  private JButton                            ivjSubjectHelpButton         = null;
  private JButton                            ivjGlobalHelpButton          = null;
  private JButton                            ivjGrunddatenButton          = null;
  private JPanel                             ivjMasksPanel                = null;
  private JButton                            attachmentButton               = null;
  private JButton                            aufgabeButton                = null;
  private JButton                            citationButton               = null;
  private JButton                            leonardoOnlineButton         = null;
  private JButton                            ivjTablesButton              = null;
  private JButton                            ivjTotalsButton              = null;
  private JButton                            ivjCalculatorButton          = null;
  private JButton                            schaetzungButton             = null;
  /**
   * True from the start of setCurrentMask until its triple-queued block has run. While it is true,
   * setCursor ignores requests and every update...Visibility(false) call is dropped rather than
   * deferred; only calls passing always = true still run.
   */
  private boolean                            cursorIsBusy;
  private boolean                            updateRsValueDone;
  /**
   * One-shot debounce timers, one per group of tree nodes. Each is created on the first call of
   * its update...Visibility method and restarted on every later call.
   */
  private Timer                              invBetreuungNodeTimer;
  private Timer                              invHouseholdNodeTimer;
  private Timer                              invTotalDamageNodeTimer;
  private Timer                              invZinsenNodeTimer;
  private Timer                              reportNodesTimer;
  private Timer                              allReportNodesTimer;
  private Timer                              invIncomeDamageNodeTimer;
  private Timer                              invInsurancesNodeTimer;
  private Timer                              invCostsNodeTimer;
  private Timer                              invFurtherDamagesNodeTimer;
  private Timer                              deathTotalDamageNodeTimer;
  private Timer                              deathHouseholdNodeTimer;
  private Timer                              deathMoneySupplyNodeTimer;
  private Timer                              deathFurtherDamagesNodeTimer;
  private Timer                              deathZinsenNodeTimer;
  private JButton                            mobiliarButton;
  private JLabel                             uniBernButton;
  private JButton                            rentenButton;
  private Timer                              invSachschadenNodeTimer;
  private Timer                              invGenugtuungNodeTimer;
  /**
   * Set only while the dialog is open: getRentenDialog creates it only when null, and
   * rentenLoesungDialogClosed clears it.
   */
  private RentenLoesungDialog                rentenLoesungDialog;
  /**
   * Set by startSchaetzungDialog and also, from outside, through setSimplificator. While it is
   * non-null, a new request only brings the existing dialog to the front.
   */
  private Schaetzung                         simplificator;
  private CitationPanel                      citationPanel;
  /**
   * Created once and reused for every open request; dispose() disposes it together with the
   * window.
   */
  private AttachmentsDialog                  attachmentsDialog;
  /**
   * Created once and reused; its window-activated listener calls testAufgabenCompletion each time
   * the dialog gains focus.
   */
  private AufgabenDialog                     aufgabenDialog;
  private JButton                            vertigoButton;
  private JButton                            compareCasesButton;
  private JButton                            localHistoryButton;

  public DocumentWindow ()
  {
    super ();
    // Builds the whole component tree, including every toolbar button. The model is attached later
    // through setManager and updateFromPrefs.
    initialize ();
  }

  /**
   * Translates a dotted mask path segment by segment: each cumulative prefix is looked up in
   * MaskNames, and the results are joined with dots. For input.basic.persons the lookup keys are
   * input, input.basic and input.basic.persons, giving three translated parts.
   */
  public static String translateCurrentMask (String currentMask)
  {
    String [] parts = currentMask.split ("\\.");
    String lastPart = null;
    StringBuilder sb = new StringBuilder ();
    StringBuilder result = new StringBuilder ();
    for ( String part : parts )
    {
      sb.setLength (0);
      if ( lastPart != null )
      {
        sb.append (lastPart).append ('.').append (part);
      }
      else
      {
        sb.append (part);
      }
      // Keys are cumulative, so the same segment name can translate differently under different
      // parents.
      String translatedPart = MaskNames.getString (sb.toString ());
      lastPart = sb.toString ();

      // The separator goes only between translated parts, never before the first one.
      if (! result.isEmpty () )
      {
        result.append ('.');
      }
      result.append (translatedPart);
    }

    return result.toString ();
  }

  public LeonardoCase getDocument ()
  {
    // Null when no manager is set or the manager has no parent, so callers must cope with a window
    // that has no attached case.
    return fManager != null && fManager.getParent () != null ? fManager.getDocument () : null;
  }

  public void addDeferredMask (String pPath, Class<?> pClass, String pName, ObjectSpaceManager pManager)
  {
    // Registers a mask under its tree path without building it. The entry stores the panel class,
    // the optional name and the manager; panelLoaded() elsewhere shows that an entry may still
    // have no panel.
    fMasks.put (pPath, new LeoExplorerMapEntry (pPath, pClass, pName, pManager));
  }

  public void addDeferredMask (String pPath, Class<?> pClass, String pName, Color pColor,
                               ObjectSpaceManager pManager)
  {

    // Same as the four-argument form but also records a colour; updateFromPrefs passes the
    // inherited constants BASIC, DAMAGE, INSURANCE, LIABILITY, CAPITALISATION and REPORT here.
    fMasks.put (pPath, new LeoExplorerMapEntry (pPath, pClass, pName, pColor, pManager));
  }

  @Override
  public void disconnectFromModel ()
  {
    // Undoes the listener and panel wiring from updateFromPrefs, then lets the superclass
    // disconnect, and forgets the current mask last.
    try
    {
      if (fManager != null)
      {
        // The rentenmethode listener exists only for case kind 0, matching its registration in
        // updateFromPrefs.
        if (fManager.getCaseKind () == 0)
        {
          NamedObject rentenMethod = fManager.findObject ("rentenmethode");
          rentenMethod.removeChangeListener (this);
        }
        // damageincrente and harmed are registered for every case kind, so both are removed
        // unconditionally. If any findObject call throws ObjectNotDeclaredError, the removals
        // after it in this block are skipped.
        RSValue rsValue = (RSValue) fManager.findObject ("damageincrente");
        rsValue.removeChangeListener (this);
        NamedPerson lPerson = (NamedPerson) fManager.findObject ("harmed");
        lPerson.removeChangeListener (this);
      }
    }
    catch (ObjectNotDeclaredError e)
    {
      // Ignorieren
    }

    if (fController != null)
    {
      // Detaches fController from these five menu items of this window's menu bar.
      getDocumentWindowJMenuBar ().getInfoItem ().removeActionListener (fController);
      getDocumentWindowJMenuBar ().getLicenseDataItem ().removeActionListener (fController);
      getDocumentWindowJMenuBar ().getLicenseManagementItem ().removeActionListener (fController);
      getDocumentWindowJMenuBar ().getSupportItem ().removeActionListener (fController);
      getDocumentWindowJMenuBar ().getLeoLinkItem ().removeActionListener (fController);
    }

    if (fMasks != null)
    {
      for ( LeoExplorerMapEntry lEntry : fMasks.values () )
      {
        // Every loaded panel except the current one is disconnected here. Entries whose panel was
        // never loaded are skipped.
        if (lEntry != fCurrentMask && lEntry.panelLoaded ()) // Current Mask ist zusätzlich
        {
          ObjectSpacePanel lPanel = lEntry.getPanel ();
          conditionallyDisconnectLPanelFromModel (lPanel);
        }
      }
      // From here on fMasks is null. updateNotes checks for that, but other methods that read
      // fMasks expect it to be set.
      fMasks = null;
    }

    super.disconnectFromModel ();
    fCurrentMask = null;
  }

  private void conditionallyDisconnectLPanelFromModel (final ObjectSpacePanel lPanel)
  {
    // Null-tolerant wrapper used only during this teardown.
    if (lPanel != null)
    {
      lPanel.disconnectFromModel ();
    }
  }

  public void updateNotes ()
  {
    // Refreshes the notes button of each loaded panel that has a GenericNotice. It then forces the
    // notice-node visibility update, even while a mask switch is in progress.
    if (fMasks != null)
    {
      for ( LeoExplorerMapEntry lEntry : fMasks.values () )
      {
        if (lEntry.panelLoaded ())
        {
          ObjectSpacePanel lPanel = lEntry.getPanel ();
          if (lPanel != null)
          {
            GenericNotice genericNotice = lPanel.getGenericNotice ();
            if (genericNotice != null)
            {
              genericNotice.updateNotesButtonGui ();
            }
          }
        }
      }
    }
    updateNoticeVisibility (true);
  }

  /**
   * Keeps the wait cursor while the window is busy
   * @param c
   */
  @Override
  public void setCursor (Cursor c)
  {
    // Any cursor change, including a reset to the default cursor, is ignored while cursorIsBusy is
    // true. setCurrentMask clears the flag before it resets the cursor in its deferred block.
    if (cursorIsBusy == false)
    {
      super.setCursor (c);
    }
  }

  public void repaintMasksTree ()
  {
    tree.repaint ();
  }

  public void updateHelpId ()
  {
    // Points context help for the mask tree at the active panel's help id, or at AUFBAU_EXPLORER
    // when no panel is shown; the end of setCurrentMask does the same once a switch has settled.
    String helpId = AUFBAU_EXPLORER;
    ObjectSpacePanel currentPanel = getCurrentPanel ();
    if (null != currentPanel)
    {
      helpId = currentPanel.getHelpId ();
    }
    CSH.setHelpIDString (getMaskAccess (), helpId);
  }

  /**
   * One attempt of an RTF export. Its result ends (true) or repeats (false) the retry loop in
   * processCommandRtfExport. A null template ends the loop at once, and a case with a resyContext
   * is uploaded instead of written to a local file.
   */
  private boolean doRtfExport(final String template, final boolean showNotices, final boolean showBemerkungen, final boolean showMobiliarNotices, final boolean showToc) {
    if (template == null) {
      return true;
    }

    // A present Optional selects doResyRtfExport. Otherwise orElseGet runs doLocalRtfExport
    // lazily, only for an empty context.
    return fManager.getDocument().resyContext()
        .map(context -> doResyRtfExport(context, template, showNotices, showBemerkungen, showMobiliarNotices, showToc))
        .orElseGet(() -> doLocalRtfExport(template, showNotices, showBemerkungen, showMobiliarNotices, showToc));
  }

  private boolean doResyRtfExport(final RESYContext context, final String template, final boolean showNotices, final boolean showBemerkungen, final boolean showMobiliarNotices, final boolean showToc) {
    // Renders to a temporary file, reads its bytes, deletes the file and uploads the bytes. The
    // method always returns true, so a render or IO failure here is reported once and never shows
    // a chooser again.
    File tempRtf = null;
    final byte[] content;
    try {
      // The temporary file gets a generated name between the resy-rtf prefix and the .rtf suffix,
      // in the default temporary directory.
      tempRtf = File.createTempFile("resy-rtf", ".rtf");
      if (!renderRtf(template, tempRtf.getAbsolutePath(), showNotices, showBemerkungen, showMobiliarNotices, showToc))
        return true;

      content = Files.readAllBytes(tempRtf.toPath());
    } catch (final IOException e) {
      LeoAlert.ioAlert(this, e);
      return true;
    } finally {
      // Runs on success and failure alike, after the bytes have been read. A failure to delete is
      // only logged by deleteFile.
      if (tempRtf != null)
        deleteFile(tempRtf);
    }

    // Reached only after a successful render and read; the upload works from the in-memory copy.
    resyUploader().uploadRtf(context, content);
    return true;
  }

  private boolean renderRtf(final String template, final String outputPath, final boolean showNotices, final boolean showBemerkungen, final boolean showMobiliarNotices, final boolean showToc) {
    // Shows the wait cursor during the export and always restores the default cursor in finally.
    // Returns false after a specific alert: template errors use RTF_TAG_NOT_FOUND, a
    // FileNotFoundException uses rtferror with the output path, and other IO errors use the
    // generic IO alert.
    try {
      CursorHelper.setWaitCursor(this);
      getRTFExportObject(showNotices, showBemerkungen, showMobiliarNotices, showToc).export(template, outputPath);
      return true;
    } catch (final ObjectNotDeclaredError | InvalidRtfTagError | RTFTagNotFoundError e) {
      LeoAlert.showErrorAlert(this, RTF_TAG_NOT_FOUND, e.getMessage(), template);
      return false;
    } catch (final FileNotFoundException e) {
      IFAlert.stopAlert(AlertMessages.getBundle(), this, "rtferror", new String[] { outputPath });
      return false;
    } catch (final IOException e) {
      LeoAlert.ioAlert(this, e);
      return false;
    } finally {
      CursorHelper.setDefaultCursor(this);
    }
  }

  private ResyCaseUploader resyUploader() {
    // Lazily creates one uploader per window, bound to this window, and keeps it for later
    // uploads.
    if (resyUploader == null)
      resyUploader = new ResyCaseUploader(this);

    return resyUploader;
  }

  /**
   * Cancelling the chooser returns true and ends the retry loop. Two outcomes return false, so
   * the caller shows the chooser again: declining to replace an existing file or a failed render.
   * After a failed render, the written file is deleted; a file that cannot be opened is kept.
   */
  private boolean doLocalRtfExport(final String template, final boolean showNotices, final boolean showBemerkungen, final boolean showMobiliarNotices, final boolean showToc) {
    // The chooser texts are set before the chooser is created, so the new chooser picks them up.
    FileChooserUtil.setFileChooserTexts();
    final JFileChooser chooser = new JFileChooser();
    ObjectSpaceManager lDocManager = fManager;
    LeonardoApplication lApp = lDocManager.getLeonardoApplication();
    // The chooser starts in the application's RTF output directory.
    final String lPath = lApp.getRtfOutputPath(false);
    chooser.setCurrentDirectory(new File(lPath));
    chooser.setFileFilter(new IFFileFilter(LeonardoMessages.getString ("rtf.filtertitle"), new String[] { ".rtf" }));
    chooser.setDialogTitle(LeonardoMessages.getString ("rtfexportsaveas.dialogtitle"));
    final int option = chooser.showSaveDialog (this);
    // Anything other than APPROVE, such as cancel or closing the dialog, falls through to the
    // final return true and ends the retry loop.
    if (option == JFileChooser.APPROVE_OPTION)
    {
      setCursor (Cursor.getDefaultCursor ());
      File outputFile = chooser.getSelectedFile();
      if (outputFile != null)
      {
        final File lDirectory = chooser.getCurrentDirectory ();
        if (lDirectory != null)
        {
          // The directory the user ended in is stored under the lastrtfpath preference.
          fManager.getLeonardoApplication ().getPreferences ().setString ("lastrtfpath", lDirectory.getPath ());
        }

        // The name is normalized to an .rtf extension before the replace check, so the check looks
        // at the file that will really be written.
        String outputFileName = getOutputFileName(outputFile);
        outputFile = new File(outputFileName);
        if (outputFile.exists() == true && LeoAlert.showFileReplaceAlert (this, outputFile) == 1)
        {
          return false;
        }

        if (! renderRtf(template, outputFileName, showNotices, showBemerkungen, showMobiliarNotices, showToc))
        {
          deleteFile(outputFile);
          return false;
        }

        try
        {
          // A fresh File built from the absolute path is opened with the desktop's default
          // application for it.
          Desktop.getDesktop ().open(new File(outputFile.getAbsolutePath ()));
          return true;
        }
        catch (IOException e1)
        {
          LeoAlert.ioAlert (this, e1);
          return true;
        }
      }
    }

    return true;
  }

  private RTFExport getRTFExportObject (final boolean showNotices, final boolean showBemerkungen, final boolean showMobiliarNotices, final boolean showToc)
  {
    // Chooses the bridge by case kind: 0 uses IVRTFBridge and any other value DERTFBridge; the
    // four inclusion flags pass straight through to it.
    RTFExport exportObject;
    if (fManager.getCaseKind() == 0)
    {
      exportObject = new RTFExport(new IVRTFBridge(fManager, showNotices, showBemerkungen, showMobiliarNotices, showToc), fManager);
    } else
    {
      exportObject = new RTFExport(new DERTFBridge(fManager, showNotices, showBemerkungen, showMobiliarNotices, showToc), fManager);
    }
    return exportObject;
  }

  private String getOutputFileName (File outputFile)
  {
    // Forces an .rtf extension. A four-character extension such as report.txt becomes report.rtf
    // with a correction alert, and report.RTF is kept as it is. report and report.docx get .rtf
    // appended, giving report.rtf and report.docx.rtf.
    final String outputFileName;
    String lString=outputFile.getPath();
    int lIndex=lString.lastIndexOf ('.');
    if (lIndex!=-1 && lString.length ()-lIndex==4)
    {
      String lSuffix=lString.substring (lString.length ()-4,lString.length ());
      if (!lSuffix.equalsIgnoreCase (".rtf"))
      {
        lString=lString.substring (0,lIndex)+".rtf";
        LeoAlert.showErrorAlert (DocumentWindow.this,"fileextensioncorr",LeonardoMessages.getString ("rtf.title"),".rtf");
      }
    }
    else
    {
      lString=lString+".rtf";
    }
    outputFileName = lString;
    return outputFileName;
  }

  public LeonardoApplication getLeonardoApplication ()
  {
    // Null when no manager is attached.
    if (fManager != null)
    {
      return fManager.getLeonardoApplication ();
    }
    else
    {
      return null;
    }
  }

  @Override
  public void enableCommands ()
  {
    // RTF export is always enabled, and SAVE_AS only while this window shows the main scenario.
    // After that, the current panel enables its own commands.
    enableCommand ("RTFEXPORT", true);
    enableCommand ("SAVE_AS", fManager.getDocument ().getMainScenario () == fManager);

    if (fCurrentMask != null)
    {
      fCurrentMask.getPanel ().enableCommands ();
    }
  }

  public ObjectSpacePanel getCurrentPanel ()
  {
    return fCurrentMask == null ? null : fCurrentMask.getPanel ();
  }

  /**
   * return a JButton which shows the DirectHelp icon
   * @return ivjDirectHelpButton
   */
  private JButton getDirectHelpButton ()
  {
    if (ivjDirectHelpButton == null)
    {
      ivjDirectHelpButton = new JButton ();
      ivjDirectHelpButton.setName ("DirectHelpButton");
      ivjDirectHelpButton.setToolTipText (DocWindowMessages.getString ("tt.direkt"));
      ivjDirectHelpButton.setText ("");
      ivjDirectHelpButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjDirectHelpButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjDirectHelpButton.setIcon (Images.DIRECT_HELP_ICON);
      ivjDirectHelpButton.setMargin (new Insets (0, 0, 0, 0));
      // Besides any help listener added later, a click on this button returns keyboard focus to
      // the mask tree.
      ivjDirectHelpButton.addMouseListener (new MouseAdapter ()
      {
        @Override
        public void mouseClicked (MouseEvent e)
        {
          tree.requestFocus ();
        }
      });
    }
    return ivjDirectHelpButton;
  }

  /**
   * return current tree size on left side
   * @return Dimension
   */
  public Dimension getTreeSize ()
  {
    return getDirectMaskAccess ().getSize ();
  }

  /**
   * Update the Inv-Gesamtschaden-Icon.
   */
  public void updateInvTotalDamageVisibility (final boolean always)
  {
    // With always false, the call is dropped during a mask switch. Otherwise the shared one-shot
    // timer restarts: calls at 0, 40 and 80 ms give one refresh at about 180 ms, run on the Swing
    // event thread.
    if (always || cursorIsBusy == false)
    {
      if (invTotalDamageNodeTimer == null)
      {
        invTotalDamageNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvTotalDamageVisibility());
        invTotalDamageNodeTimer.setRepeats(false);
      }
      invTotalDamageNodeTimer.restart();
    }
  }

  private void doTheUpdateInvTotalDamageVisibility()
  {
    // Refreshes the total-damage node in this window's tree. It then asks the application to do
    // the same for the other managers of this case, and finally reloads any open totals dialog.
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      // A null scenario name stands for the main scenario; any other manager is identified by its
      // name.
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      // The application receives this window's explorer creator so it can rebuild the same node in
      // the other windows.
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator());
      updateTotalSchaden();
    }
  }

  public void updateTotalSchaden()
  {
    // Queued on the event thread. It reloads the open totals dialog, either IVTotalSchaden or
    // DETotalSchaden depending on which one startTotalsDialog created, and refreshes the
    // compare-cases overview.
    SwingUtilities.invokeLater(() -> {
      if (totalschaden != null) {
        final LeoDialog dialog = totalschaden;
        if (dialog instanceof IVTotalSchaden ivTotalschaden)
          ivTotalschaden.load();
        else if (dialog instanceof DETotalSchaden deTotalschaden)
          deTotalschaden.load();
      }
      if (getLeonardoApplication() != null)
      {
        getLeonardoApplication().updateCompareCasesOverview();
      }
    });
  }

  public void updateNoticeVisibility (final boolean always)
  {
    // Not debounced: it runs at once when always is true or no mask switch is busy. The case kind
    // chooses the invalidity or death variant of the notice nodes, and a full UI refresh of the
    // tree is queued behind the current event.
    if (always || cursorIsBusy == false)
    {
      boolean isInvalidity = fManager.getCaseKind () == 0;
      getDirectMaskAccess ().updateNoticeVisibility (isInvalidity);
      if (fManager != null)
      {
        LeonardoCase lcase = getDocument();
        String scenarioName = null;
        if (lcase != null && fManager != lcase.getMainScenario())
        {
          scenarioName = fManager.getName ();
        }
        fManager.getLeonardoApplication().updateManagersNoticeVisibility(
            lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
        SwingUtilities.invokeLater(() -> SwingUtilities.updateComponentTreeUI(tree));
      }
    }
  }

  /** Update visibility of the invalidity root ZINSEN entry */
  public void updateInvZinsenVisibility (final boolean always)
  {
    // Same debounce rule as updateInvTotalDamageVisibility, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (invZinsenNodeTimer == null)
      {
        invZinsenNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvZinsenVisibility());
        invZinsenNodeTimer.setRepeats(false);
      }
      invZinsenNodeTimer.restart();
    }
  }

  private void doTheUpdateInvZinsenVisibility ()
  {
    // updateZinsenVisibility(true) selects the invalidity interest node. Unlike most node updates,
    // this one does not reload the totals dialog.
    getDirectMaskAccess ().updateZinsenVisibility (true);
    if (fManager != null)
    {
      String scenarioName = null;
      LeonardoCase lcase = getDocument();
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvZinsenVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
    }
  }

  /** Update visibility of the report nodes, notices excluded */
  public void updateReportNodesVisibility (final boolean always)
  {
    // Covers every report node except the notices; updateAllReportNodesVisibility also includes
    // them. Each has its own timer, so both can be pending at once.
    if (always || cursorIsBusy == false)
    {
      if (reportNodesTimer == null)
      {
        reportNodesTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateReportNodesVisibility());
        reportNodesTimer.setRepeats(false);
      }
      reportNodesTimer.restart();
    }
  }

  public void updateAllReportNodesVisibility (final boolean always)
  {
    if (always || cursorIsBusy == false)
    {
      if (allReportNodesTimer == null)
      {
        allReportNodesTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateAllReportNodesVisibility());
        allReportNodesTimer.setRepeats(false);
      }
      allReportNodesTimer.restart();
    }
  }

  private void doTheUpdateReportNodesVisibility ()
  {
    // Refreshes report nodes without notices here and for the other managers, then reloads the
    // totals dialog.
    getDirectMaskAccess ().updateReportNodesVisibilityWithoutNotices ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersReportNodesVisibilityWithoutNotices(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }


  private void doTheUpdateAllReportNodesVisibility()
  {
    // Same as doTheUpdateReportNodesVisibility, but the notices node is included.
    getDirectMaskAccess ().updateReportNodesVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersReportNodesVisibility(lcase,scenarioName,
                                                                              getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }


  /** Update visibility of the invalidity root HOUSEHOLD entry */
  public void updateInvHouseholdVisibility (final boolean always)
  {
    // Same debounce rule as the other node updates, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (invHouseholdNodeTimer == null)
      {
        invHouseholdNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvHouseholdVisibility());
        invHouseholdNodeTimer.setRepeats(false);
      }
      invHouseholdNodeTimer.restart();
    }
  }

  private void doTheUpdateInvHouseholdVisibility ()
  {
    getDirectMaskAccess ().updateInvHouseholdVisibility ();
    // HOUSEHOLD is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvHouseholdVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // HOUSEHOLD is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /**
   * Update visibility of the invalidity root INCOMEDAMAGE entry
   * @param always boolean So oft nötig
   */
  public void updateInvIncomeDamageVisibility (final boolean always)
  {
    // Same debounce rule; the deferred run refreshes the income-damage node and the total-damage
    // node.
    if (always || cursorIsBusy == false)
    {
      if (invIncomeDamageNodeTimer == null)
      {
        invIncomeDamageNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvIncomeDamageVisibility());
        invIncomeDamageNodeTimer.setRepeats(false);
      }
      invIncomeDamageNodeTimer.restart();
    }
  }

  private void doTheUpdateInvIncomeDamageVisibility ()
  {
    // Same two-node pattern as the household update, applied to the income-damage node.
    getDirectMaskAccess ().updateInvIncomeDamageVisibility ();
    // INCOMEDAMAGE is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvIncomeDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // INCOMEDAMAGE is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /** Update visibility of the invalidity root INSURANCES entry */
  public void updateInvInsurancesVisibility (final boolean always)
  {
    // Same debounce rule, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (invInsurancesNodeTimer == null)
      {
        invInsurancesNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvInsurancesVisibility());
        invInsurancesNodeTimer.setRepeats(false);
      }
      invInsurancesNodeTimer.restart();
    }
  }

  /**
   * Public, unlike its sibling doThe... methods, so callers can also run it directly without the
   * timer; updateInsurancesVisibility(true) selects the invalidity insurance nodes.
   */
  public void doTheUpdateInvInsurancesVisibility ()
  {
    getDirectMaskAccess ().updateInsurancesVisibility (true);
    // INSURANCES is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvInsurancesVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // INSURANCES is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /** Update visibility of the invalidity root BETREUUNG entry */
  public void updateInvBetreuungVisibility (final boolean always)
  {
    // Same debounce rule; the deferred run refreshes the care node and the total-damage node.
    if (always || cursorIsBusy == false)
    {
      if (invBetreuungNodeTimer == null)
      {
        invBetreuungNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvBetreuungVisibility());
        invBetreuungNodeTimer.setRepeats(false);
      }
      invBetreuungNodeTimer.restart();
    }
  }

  private void doTheUpdateInvBetreuungVisibility ()
  {
    getDirectMaskAccess ().updateInvBetreuungVisibility ();
    // BETREUUNG is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvBetreuungVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // BETREUUNG is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }


  /** Update visibility of the invalidity root COSTS entry */
  public void updateInvCostsVisibility (final boolean always)
  {
    // Same debounce rule, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (invCostsNodeTimer == null)
      {
        invCostsNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvCostsVisibility());
        invCostsNodeTimer.setRepeats(false);
      }
      invCostsNodeTimer.restart();
    }
  }

  /** Update visibility of the invalidity root SACHSCHADEN entry */
  public void updateInvSachschadenVisibility (final boolean always)
  {
    // Same debounce rule; the deferred run touches only this node and does not reload the totals
    // dialog.
    if (always || cursorIsBusy == false)
    {
      if (invSachschadenNodeTimer == null)
      {
        invSachschadenNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvSachschadenVisibility());
        invSachschadenNodeTimer.setRepeats(false);
      }
      invSachschadenNodeTimer.restart();
    }
  }

  /** Update visibility of the invalidity root GENUGTUUNG entry */
  public void updateInvGenugtuungVisibility (final boolean always)
  {
    // Same debounce rule; the deferred run also refreshes the total-damage node.
    if (always || cursorIsBusy == false)
    {
      if (invGenugtuungNodeTimer == null)
      {
        invGenugtuungNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvGenugtuungVisibility());
        invGenugtuungNodeTimer.setRepeats(false);
      }
      invGenugtuungNodeTimer.restart();
    }
  }

  private void doTheUpdateInvCostsVisibility ()
  {
    // Same two-node pattern for the costs node: the node itself and then total damage, first
    // locally and then for the other managers.
    getDirectMaskAccess ().updateInvCostsVisibility ();
    // COSTS is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvCostsVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // COSTS is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  private void doTheUpdateInvSachschadenVisibility ()
  {
    // Only the property-damage node is refreshed; no total-damage refresh and no totals reload
    // follow.
    getDirectMaskAccess ().updateInvSachschadenVisibility ();

    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvSachschadenVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
    }
  }

  private void doTheUpdateInvGenugtuungVisibility ()
  {
    getDirectMaskAccess ().updateInvGenugtuungVisibility ();
    // GENUGTUUNG is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvGenugtuungVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // GENUGTUUNG is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /** Update visibility of the invalidity root FURTHERDAMAGES entry */
  public void updateInvFurtherDamagesVisibility (final boolean always)
  {
    // Same debounce rule, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (invFurtherDamagesNodeTimer == null)
      {
        invFurtherDamagesNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateInvFurtherDamagesVisibility());
        invFurtherDamagesNodeTimer.setRepeats(false);
      }
      invFurtherDamagesNodeTimer.restart();
    }
  }

  private void doTheUpdateInvFurtherDamagesVisibility ()
  {
    getDirectMaskAccess ().updateInvFurtherDamagesVisibility ();
    // FURTHERDAMAGES is also effecting the total damage entry
    getDirectMaskAccess ().updateInvTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersInvFurtherDamagesVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // FURTHERDAMAGES is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersInvTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }


  /** Update visibility of the death root gesamtschaden entry */
  public void updateDeathTotalDamageVisibility (final boolean always)
  {
    // Same debounce rule for the death case's total node.
    if (always || cursorIsBusy == false)
    {
      if (deathTotalDamageNodeTimer == null)
      {
        deathTotalDamageNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateDeathTotalDamageVisibility());
        deathTotalDamageNodeTimer.setRepeats(false);
      }
      deathTotalDamageNodeTimer.restart();
    }
  }

  private void doTheUpdateDeathTotalDamageVisibility ()
  {
    // Refreshes the death total node locally and for the other managers, then reloads the totals
    // dialog.
    getDirectMaskAccess ().updateDeathTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersDeathTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /** Update visibility of the death root HOUSEHOLD entry */
  public void updateDeathHouseholdVisibility (final boolean always)
  {
    // Same debounce rule, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (deathHouseholdNodeTimer == null)
      {
        deathHouseholdNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateDeathHouseholdVisibility());
        deathHouseholdNodeTimer.setRepeats(false);
      }
      deathHouseholdNodeTimer.restart();
    }
  }

  private void doTheUpdateDeathHouseholdVisibility ()
  {
    // Unlike the invalidity household update, this one does not refresh the total node as well.
    getDirectMaskAccess ().updateDeathHouseholdVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersDeathHouseholdVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /** Update visibility of the death root MONEYSUPPLY entry */
  public void updateDeathMoneySupplyVisibility (final boolean always)
  {
    // Same debounce rule, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (deathMoneySupplyNodeTimer == null)
      {
        deathMoneySupplyNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateDeathMoneySupplyVisibility());
        deathMoneySupplyNodeTimer.setRepeats(false);
      }
      deathMoneySupplyNodeTimer.restart();
    }
  }

  private void doTheUpdateDeathMoneySupplyVisibility ()
  {
    getDirectMaskAccess ().updateDeathMoneySupplyVisibility ();
    // MONEYSUPPLY is also effecting the total damage entry
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }

      fManager.getLeonardoApplication().updateManagersDeathMoneySupplyVisibility(
                                                                                  lcase,
                                                                                  scenarioName,
                                                                                  getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
      // Calls the death total refresh directly rather than through its timer, so the total node is
      // refreshed at once and the totals dialog reload is queued a second time.
      doTheUpdateDeathTotalDamageVisibility ();
    }
  }


  /** Update visibility of the death root VERSORGTEPERSONEN entry */
  public void updateDeathVersorgtePersons (final boolean always)
  {
    // Not debounced: it refreshes the supported-persons node and the totals dialog only in this
    // window and does not propagate to other managers.
    if (always || cursorIsBusy == false)
    {
      getDirectMaskAccess ().updateDeathVersorgtePersons ();
      updateTotalSchaden();
    }
  }

  /** Update visibility of the death root FURTHERDAMAGES entry */
  public void updateDeathFurtherDamagesVisibility (final boolean always)
  {
    if (always || cursorIsBusy == false)
    {
      if (deathFurtherDamagesNodeTimer == null)
      {
        deathFurtherDamagesNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateDeathFurtherDamagesVisibility());
        deathFurtherDamagesNodeTimer.setRepeats(false);
      }
      deathFurtherDamagesNodeTimer.restart();
    }
  }

  private void doTheUpdateDeathFurtherDamagesVisibility ()
  {
    getDirectMaskAccess ().updateDeathFurtherDamagesVisibility ();
    // FURTHERDAMAGES is also effecting the total damage entry
    getDirectMaskAccess ().updateDeathTotalDamageVisibility ();
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersDeathFurtherDamagesVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      // FURTHERDAMAGES is also effecting the total damage entry
      fManager.getLeonardoApplication().updateManagersDeathTotalDamageVisibility(
          lcase,scenarioName,getDirectMaskAccess ().getLeoExplorerCreator ());
      updateTotalSchaden();
    }
  }

  /** Update visibility of the death root INSURANCES entry */
  public void updateDeathInsurancesVisibility (final boolean always)
  {
    // Not debounced. updateInsurancesVisibility(false) selects the death insurance nodes, and the
    // death total node follows, both locally and for the other managers.
    if (always || cursorIsBusy == false)
    {
      getDirectMaskAccess ().updateInsurancesVisibility (false);
      // INSURANCES is also effecting the total damage entry
      getDirectMaskAccess ().updateDeathTotalDamageVisibility ();
      if (fManager != null)
      {
        LeonardoCase lcase = getDocument();
        String scenarioName = null;
        if (lcase != null && fManager != lcase.getMainScenario())
        {
          scenarioName = fManager.getName ();
        }
        fManager.getLeonardoApplication().updateManagersDeathInsurancesVisibility(lcase,scenarioName,
                                                                                    getDirectMaskAccess ().getLeoExplorerCreator ());
        // INSURANCES is also effecting the total damage entry
        fManager.getLeonardoApplication().updateManagersDeathTotalDamageVisibility(lcase,scenarioName,
                                                                                     getDirectMaskAccess ().getLeoExplorerCreator ());
        updateTotalSchaden();
      }
    }
  }

  public void updateDeathZinsenVisibility (final boolean always)
  {
    // Same debounce rule, with its own timer.
    if (always || cursorIsBusy == false)
    {
      if (deathZinsenNodeTimer == null)
      {
        deathZinsenNodeTimer = new Timer (NODE_TIMER_DELAY, e -> doTheUpdateDeathZinsenVisibility());
        deathZinsenNodeTimer.setRepeats(false);
      }
      deathZinsenNodeTimer.restart();
    }
  }

  private void doTheUpdateDeathZinsenVisibility ()
  {
    // updateZinsenVisibility(false) selects the death interest node; the totals dialog is not
    // reloaded.
    getDirectMaskAccess ().updateZinsenVisibility (false);
    if (fManager != null)
    {
      LeonardoCase lcase = getDocument();
      String scenarioName = null;
      if (lcase != null && fManager != lcase.getMainScenario())
      {
        scenarioName = fManager.getName ();
      }
      fManager.getLeonardoApplication().updateManagersDeathZinsenVisibility(lcase,scenarioName,
                                                                              getDirectMaskAccess ().getLeoExplorerCreator ());
    }
  }

  /**
   * Return the DirectMaskAccess property.
   *
   */
  public LeoMasksExplorer getDirectMaskAccess ()
  {
    if (ivjDirectMaskAccess == null)
    {
      // Built once. The explorer's tree is kept in the tree field, which the rest of the class
      // uses for focus, repaint and font changes.
      ivjDirectMaskAccess = new LeoMasksExplorer ();
      ivjDirectMaskAccess.setName ("DirectMaskAccess");
      tree = ivjDirectMaskAccess.getTreeObject ();

      // These WHEN_FOCUSED entries take precedence over the look-and-feel bindings for the same
      // keys, so left and right step through masks like up and down.
      tree.getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_UP, 0), PREV_MASK);
      tree.getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_LEFT, 0), PREV_MASK);
      tree.getActionMap ().put (PREV_MASK, new TreeIncrementAction (-1, tree));
      tree.getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_DOWN, 0), NEXT_MASK);
      tree.getInputMap ().put (KeyStroke.getKeyStroke (KeyEvent.VK_RIGHT, 0), NEXT_MASK);
      tree.getActionMap ().put (NEXT_MASK, new TreeIncrementAction (1, tree));

      // Queued so it runs after the current call, which on first use is the constructor. With big
      // font, the explorer switches fonts and rows become 17 pixels high; the tree then takes
      // focus. If no manager is set by then, only the focus request happens.
      SwingUtilities.invokeLater(() -> {
        if (getManager() != null)
        {
          if (getManager().getLeonardoApplication().isBigFont()) {
            ivjDirectMaskAccess.setBigFont(true);
            tree.setRowHeight(17);
          }
        }
        tree.requestFocus();
      });
    }
    return ivjDirectMaskAccess;
  }

  /** Erlaubt einen dynamischen Font-Wechsel */
  public void updateComponentsFont(boolean bigFont)
  {
    // Walks the whole frame first. The tree's own font and row height (17 for big, 16 for normal)
    // need the explicit calls below, and the divider moves because its position depends on the
    // font size.
    FontUtils.updateComponentTreeUI(this);
    // Update von Tree muss explizit gemacht werden
    ivjDirectMaskAccess.setBigFont(bigFont);
    tree.setRowHeight(bigFont ? 17 : 16);
    ObjectSpacePanel currentPanel = getCurrentPanel();
    if (currentPanel != null)
    {
      currentPanel.updateComponentsFont(bigFont);
    }
    int casetype = fManager.findInteger("casekind");
    setDividerLoc(casetype);

  }

  private void setDividerLoc(int caseType)
  {
    // Divider position by font and case kind. Big font gives 255 for case kind 0 and 274
    // otherwise; normal font gives 235 and 254.
    int loc;
    if (fManager.getLeonardoApplication().isBigFont())
    {
      loc = caseType == 0 ? 256 - 1 : 275 - 1;
    }
    else
    {
      loc = caseType == 0 ? 236 - 1 : 255 - 1;
    }
    getMaskAccessHider().setDividerLocation(loc);
  }

  /**
   * Return the DocumentContentPane property.
   *
   */
  private JPanel getDocumentContentPane ()
  {
    if (ivjDocumentContentPane == null)
    {
      // Creating the content pane creates the toolbar and with it every toolbar button; setManager
      // relies on those buttons already existing.
      ivjDocumentContentPane = new JPanel ();
      ivjDocumentContentPane.setName ("DocumentContentPane");
      ivjDocumentContentPane.setLayout (new BorderLayout ());
      ivjDocumentContentPane.add (getDocumentWindowToolbar (), "North");
      ivjDocumentContentPane.add (getMaskAccessHider (), "Center");
    }
    return ivjDocumentContentPane;
  }

  /** Return the DocumentWindowJMenuBar object */
  private DocumentWindowMenuBar getDocumentWindowJMenuBar ()
  {
    if (ivjDocumentWindowJMenuBar == null)
    {
      // Created once with a reference to this window. Window-list changes, title changes, help
      // items and extras-menu updates are all forwarded to it.
      ivjDocumentWindowJMenuBar = new DocumentWindowMenuBar (this);
    }
    return ivjDocumentWindowJMenuBar;
  }

  /** Handle additional dw being opned or closed*/
  public void documentWindowAdded (DocumentWindow dw)
  {
    getDocumentWindowJMenuBar ().documentWindowAdded (dw);
  }

  /** Handle additional dw being opned or closed*/
  public void documentWindowRemoved (DocumentWindow dw)
  {
    getDocumentWindowJMenuBar ().documentWindowRemoved (dw);
  }

  public JMenu getEditMenu()
  {
    // Exposes the menu bar's edit menu to other classes.
    return getDocumentWindowJMenuBar ().getEditMenu();
  }

  public JToolBar getDocumentWindowToolbar ()
  {
    if (documentWindowToolbar == null)
    {
      // The order here matters, because updateFromPrefs inserts the estimation button at index 12.
      // The count runs save 0, print 1, rtf 2, local history 3, separator 4, compare 5, separator
      // 6, basic data 7, totals 8, separator 9, renten 10, separator 11, so the new button lands
      // just before the global help button.
      documentWindowToolbar = new JToolBar ();
      documentWindowToolbar.setName ("Leo Toolbar");
      documentWindowToolbar.add (getSaveButton (), getSaveButton ().getName ());
      documentWindowToolbar.add (getPrintButton (), getPrintButton ().getName ());
      documentWindowToolbar.add (getRTFButton (), getRTFButton ().getName ());
      documentWindowToolbar.add (getLocalHistoryButton(), getLocalHistoryButton().getName());
      documentWindowToolbar.addSeparator ();
      documentWindowToolbar.add(getCompareCasesButton(), getCompareCasesButton().getName());
      documentWindowToolbar.addSeparator ();
      documentWindowToolbar.add (getGrunddatenButton (), getGrunddatenButton ().getName ());
      documentWindowToolbar.add (getTotalsButton (), getTotalsButton ().getName ());
      documentWindowToolbar.addSeparator ();
      documentWindowToolbar.add (getRentenButton (), getRentenButton ().getName ());
      documentWindowToolbar.addSeparator ();
      documentWindowToolbar.add (getGlobalHelpButton ());
      documentWindowToolbar.add (getSentencesHelpButton (), getSentencesHelpButton ().getName ());
      documentWindowToolbar.add (getLiteratureButton (), getLiteratureButton ().getName ());
      documentWindowToolbar.add (getLawsHelpButton (), getLawsHelpButton ().getName ());
      documentWindowToolbar.add (getTablesButton (), getTablesButton ().getName ());
      documentWindowToolbar.add (getSubjectHelpButton (), getSubjectHelpButton ().getName ());
      documentWindowToolbar.add (getDirectHelpButton (), getDirectHelpButton ().getName ());
      documentWindowToolbar.add (getLeonardoOnlineButton (), getLeonardoOnlineButton ().getName ());
      documentWindowToolbar.addSeparator ();
      documentWindowToolbar.add (getCalculatorButton (), getCalculatorButton ().getName ());
      documentWindowToolbar.add (getAttachmentButton (), getAttachmentButton ().getName ());
      documentWindowToolbar.add (getAufgabeButton (), getAufgabeButton ().getName ());
      // Added only when isVertigoEnabled() is true; processVertigoButton applies the same check
      // before attaching the listener.
      if(VertigoUtils.isVertigoEnabled()) {
        documentWindowToolbar.add(getVertigoButton(), getVertigoButton().getName());
      }
      documentWindowToolbar.add (getCitationButton (), getCitationButton ().getName ());
      // The citation panel sits right after its button; getCitationPanel builds the panel around
      // that button.
      documentWindowToolbar.add (getCitationPanel(), "citationPanel");

      // The horizontal glue pushes the licensed badges to the right end of the toolbar. With both
      // features enabled, the spare space is split between the two glues.
      if (LeonardoLicenseFacade.isEnabled (FeatureName.MOBILIAR))
      {
        documentWindowToolbar.add (Box.createHorizontalGlue());
        documentWindowToolbar.add (getMobiliarButton (), getMobiliarButton ().getName ());
      }

      if (LeonardoLicenseFacade.isEnabled (FeatureName.UNI_BERN))
      {
        documentWindowToolbar.add (Box.createHorizontalGlue());
        documentWindowToolbar.add (getUniBernButton(), getUniBernButton().getName());
      }
    }
    return documentWindowToolbar;
  }

  private JButton getVertigoButton() {
    // Sends VERTIGO through fController; processCommand then opens the requests dialog of the
    // application's exchange object.
    if(vertigoButton == null) {
      vertigoButton = new JButton();
      vertigoButton.setName("vertigoButton");
      vertigoButton.setToolTipText(LeonardoMessages.getString("toolbar.vertigo"));
      vertigoButton.setIcon(Images.VERTIGO_ICON);
      vertigoButton.setActionCommand("VERTIGO");
      vertigoButton.setText("");
      vertigoButton.setHorizontalTextPosition(SwingConstants.CENTER);
      vertigoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      vertigoButton.setMargin(new Insets(0, 0, 0, 0));
    }
    return vertigoButton;
  }

  private JButton getGlobalHelpButton ()
  {
    // Carries no action command. processGlobalHelpButton attaches a help listener only when the
    // global help set is available.
    if (ivjGlobalHelpButton == null)
    {
      ivjGlobalHelpButton = new JButton ();
      ivjGlobalHelpButton.setName ("GlobalHelpButton");
      ivjGlobalHelpButton.setToolTipText (DocWindowMessages.getString ("hilfe"));
      ivjGlobalHelpButton.setText ("");
      ivjGlobalHelpButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjGlobalHelpButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjGlobalHelpButton.setIcon (Images.GLOBAL_HELP_ICON);
      ivjGlobalHelpButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjGlobalHelpButton;
  }

  private JButton getGrunddatenButton ()
  {
    if (ivjGrunddatenButton == null)
    {
      // Sends OPENBASICS, which processCommand routes to startAnnahmenDialog.
      ivjGrunddatenButton = new JButton ();
      ivjGrunddatenButton.setName ("GrunddatenButton");
      ivjGrunddatenButton.setToolTipText (DocWindowMessages.getString ("tt.d"));
      ivjGrunddatenButton.setText ("");
      ivjGrunddatenButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjGrunddatenButton.setActionCommand ("OPENBASICS");
      ivjGrunddatenButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjGrunddatenButton.setIcon (Images.BASIC_DATA_ICON);
      ivjGrunddatenButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjGrunddatenButton;
  }

  private JButton getAttachmentButton ()
  {
      if (attachmentButton == null)
      {
        // Sends ATTACHMENTS, which opens startAttachmentsDialog; the button also has its own
        // context help id.
        attachmentButton = new JButton ();
        attachmentButton.setName ("AttachmentButton");
        attachmentButton.setToolTipText (LeonardoMessages.getString ("tooltip.attachment"));
        attachmentButton.setText ("");
        attachmentButton.setHorizontalTextPosition (SwingConstants.CENTER);
        attachmentButton.setActionCommand ("ATTACHMENTS");
        attachmentButton.setVerticalTextPosition (SwingConstants.BOTTOM);
        attachmentButton.setIcon (Images.ATTACHMENT_WHITE_ICON);
        attachmentButton.setMargin (new Insets (0, 0, 0, 0));
        CSH.setHelpIDString (attachmentButton, "Update14_05");
      }

      return attachmentButton;
  }

  private JButton getAufgabeButton ()
  {
      if (aufgabeButton == null)
      {
        // Sends AUFGABEN. updateAufgabenIcon later swaps its icon between green, yellow and red.
        aufgabeButton = new JButton ();
        aufgabeButton.setName ("AufgabeButton");
        aufgabeButton.setToolTipText (DialogMessages.getString ("aufgaben"));
        aufgabeButton.setText ("");
        aufgabeButton.setHorizontalTextPosition (SwingConstants.CENTER);
        aufgabeButton.setActionCommand ("AUFGABEN");
        aufgabeButton.setVerticalTextPosition (SwingConstants.BOTTOM);
        aufgabeButton.setIcon (Images.ORGANISATOR_GREEN_ICON);
        aufgabeButton.setMargin (new Insets (0, 0, 0, 0));
      }

      return aufgabeButton;
  }

  private JButton getCitationButton ()
  {
      if (citationButton == null)
      {
        // No action command or listener is set here; the button is handed to CitationPanel in
        // getCitationPanel.
        citationButton = new JButton ();
        citationButton.setName ("CitationButton");
        citationButton.setToolTipText (LeonardoMessages.getString ("citation"));
        citationButton.setText ("");
        citationButton.setHorizontalTextPosition (SwingConstants.CENTER);
        citationButton.setVerticalTextPosition (SwingConstants.BOTTOM);
        citationButton.setIcon (Images.CITATION_ICON);
        citationButton.setMargin (new Insets (0, 0, 0, 0));
        CSH.setHelpIDString (citationButton, "Update14_06");
      }

      return citationButton;
  }

  private JButton getCalculatorButton ()
  {
    if (ivjCalculatorButton == null)
    {
      // Sends CALCULATOR, which opens startCalculatorDialog.
      ivjCalculatorButton = new JButton ();
      ivjCalculatorButton.setName ("CalculatorButton");
      ivjCalculatorButton.setToolTipText (LeonardoMessages.getString ("tooltip.calculator"));
      ivjCalculatorButton.setText ("");
      ivjCalculatorButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjCalculatorButton.setActionCommand ("CALCULATOR");
      ivjCalculatorButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjCalculatorButton.setIcon (Images.CALCULATOR_ICON);
      ivjCalculatorButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjCalculatorButton;
  }

  private JButton getLeonardoOnlineButton ()
  {
    if (leonardoOnlineButton == null)
    {
      // Sends ONLINE; handleOnline then opens the address from LeonardoMessages in the browser.
      leonardoOnlineButton = new JButton ();
      leonardoOnlineButton.setName ("leonardoOnlineButton");
      leonardoOnlineButton.setToolTipText (LeonardoMessages.getString ("leonardoOnline"));
      leonardoOnlineButton.setText ("");
      leonardoOnlineButton.setHorizontalTextPosition (SwingConstants.CENTER);
      leonardoOnlineButton.setActionCommand ("ONLINE");
      leonardoOnlineButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      leonardoOnlineButton.setIcon (Images.ONLINE_ICON);
      leonardoOnlineButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return leonardoOnlineButton;
  }

  private JButton getRentenButton ()
  {
    if (rentenButton == null)
    {
      // Sends RENTEN. processRentenButton hides this button for every case kind other than 0.
      rentenButton = new JButton ();
      rentenButton.setName ("RentenButton");
      rentenButton.setToolTipText (DocWindowMessages.getString ("rentenloesung"));
      rentenButton.setText ("");
      rentenButton.setActionCommand ("RENTEN");
      rentenButton.setHorizontalTextPosition (SwingConstants.CENTER);
      rentenButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      rentenButton.setIcon (Images.RENTEN_LOESUNG_ICON);
      rentenButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return rentenButton;
  }

  private JButton getMobiliarButton ()
  {
    if (mobiliarButton == null)
    {
      // Also creates sdf and the two borders, so they exist exactly when the button does.
      mobiliarButton = new JButton ();
      mobiliarButton.setName ("mobiliarButton");
      mobiliarButton.setText ("");
      mobiliarButton.setHorizontalTextPosition (SwingConstants.CENTER);
      mobiliarButton.setActionCommand ("MOBILIAR");
      mobiliarButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      mobiliarButton.setIcon (Images.MOBILIAR_ICON);
      mobiliarButton.setMargin (new Insets (0, 0, 0, 0));
      // Day and month without leading zeros, and a four-digit year.
      sdf = new SimpleDateFormat("d.M.yyyy");
      // Standard Border eines JButtons merken
      mobiliarNoDataBorder = mobiliarButton.getBorder();
      // Eigene Border für Hinweis auf Mobiliar-Daten erstellen
      mobiliarHasDataBorder = BorderFactory.createLineBorder (Color.BLUE.darker(), 1);
    }
    return mobiliarButton;
  }



  /**
   * return a JLabel which shows the Uni Bern icon
   */
  private JLabel getUniBernButton()
  {
    if (uniBernButton == null)
    {
      // A plain label, not a button: it shows an icon and has no listener or command.
      uniBernButton = new JLabel ();
      uniBernButton.setName ("unibernButton");
      uniBernButton.setText ("");
      uniBernButton.setHorizontalTextPosition (SwingConstants.CENTER);
      uniBernButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      uniBernButton.setIcon (Images.UNI_BERN_ICON);
    }
    return uniBernButton;
  }

  public void updateMobiliarIcon (boolean hasData)
  {
    // Does nothing unless the feature is licensed and the button has been built. With data, the
    // tooltip lists the case data and the border is the blue one; without data, the tooltip is set
    // to null and the default border returns.
    if (LeonardoLicenseFacade.isEnabled (FeatureName.MOBILIAR) && mobiliarButton != null)
    {
      String tooltipText = null;

      if (hasData)
      {
        tooltipText = getMobiliarDataString();
      }

      mobiliarButton.setToolTipText (tooltipText);
      mobiliarButton.setBorder (hasData ? mobiliarHasDataBorder : mobiliarNoDataBorder);
    }
  }

  private String getMobiliarDataString()
  {
    // Joins the administrative, fixed and dynamic parts. A non-empty result is wrapped in html
    // tags so Swing renders the br and table markup, and an empty result is returned unchanged.
    String dataStr = getAdministrativeData() + getMobiliarFixedData() + getMobiliarDynamicData();

    if (! dataStr.equals(""))
    {
      dataStr = "<html>" + dataStr + " </html>";
    }

    return dataStr;
  }

  @SuppressWarnings("unchecked")
  private String getAdministrativeData()
  {
    // Reads the MobiliarAdministrativeBasicData vector by fixed position: 0 the responsible
    // person, 1 the case date, 2 an initial-reserve flag, 3 a second date, and 4 a note. Each
    // appears as a label line only when present.
    StringBuilder administrativeData = new StringBuilder ();
    NamedVector mobiliarAdministrativeBasicData = getMobiliarAdministrativeBasicDataNamedVector ();

    if (mobiliarAdministrativeBasicData != null)
    {
      // The list must hold at least five entries, typed String, Calendar, Boolean, Calendar and
      // String in that order, or the casts and get calls fail.
      var vec = (List<Object>) mobiliarAdministrativeBasicData.getValue();

      // Fallverantwortlicher
      String responsible = (String) vec.get(0);

      // Blank or whitespace-only names are left out; the shown value is trimmed.
      if (isNonEmptyString(responsible))
      {
        administrativeData.append(MobiliarMessages.getString("mobiliar.caseResponsible")).
          append(": ").append (responsible.trim ()).append ("<br>");
      }

      // Fallerfassungsdatum
      Calendar date = (Calendar) vec.get(1);

      if (date != null)
      {
        administrativeData.append (MobiliarMessages.getString("mobiliar.caseDate")).
          append (": ").append (sdf.format (date.getTime ())).append ("<br>");
      }

      // Rückstellungsdatum bzw. Initialreserve
      Boolean isInitialReserve = (Boolean) vec.get(2);
      Calendar secondDateCal = (Calendar) vec.get(3);

      if (secondDateCal != null)
      {
        // Boolean.TRUE.equals treats a null flag like false, so the label falls back to the
        // reserve-adjustment text.
        String fieldName = Boolean.TRUE.equals (isInitialReserve) ?
          MobiliarMessages.getString ("mobiliar.initialreserve") :
          MobiliarMessages.getString ("mobiliar.rueckstellungsanpassung");
        administrativeData.append (fieldName).
          append (": ").append (sdf.format (secondDateCal.getTime ())).append ("<br>");
      }

      // Notiz
      String notice = (String) vec.get(4);

      if (isNonEmptyString(notice))
      {
        // A note with line breaks is turned into table markup opened by HTML_TABLE_STR, and a br
        // is still appended after it.
        if (notice.indexOf ('\n') != -1)
        {
          notice = HTML_TABLE_STR + notice.replace ("\n",
                                                    "</td></tr>" +
                                                    "<td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                                                    "</td></tr></table>");
        }

        administrativeData.append(MobiliarMessages.getString("mobiliar.notice")).
          append (": ").append (notice).append ("<br>");
      }
    }

    return administrativeData.toString();
  }

  private NamedVector getMobiliarAdministrativeBasicDataNamedVector()
  {
    // Returns null when the case declares no such object, so getAdministrativeData leaves that
    // section out.
    NamedVector mobiliarAdministrativeBasicData = null;

    try
    {
      mobiliarAdministrativeBasicData = (NamedVector) fManager.findObject ("MobiliarAdministrativeBasicData");
    }
    catch (ObjectNotDeclaredError e)
    {
      // Nothing to be done.
    }

    return mobiliarAdministrativeBasicData;
  }

  @SuppressWarnings("unchecked")
  private String getMobiliarFixedData()
  {
    // Same lookup pattern for MobiliarFixedFields, whose value is a list of strings aligned by
    // index with MOBILIAR_FIELDS_NAMES.
    StringBuilder fixedData = new StringBuilder ();
    NamedVector mobiliarFixedFields = null;

    try
    {
      mobiliarFixedFields = (NamedVector) fManager.findObject ("MobiliarFixedFields");
    }
    catch (ObjectNotDeclaredError e)
    {
      // Nothing to be done.
    }

    if (mobiliarFixedFields != null)
    {
      List<String> vec = (List<String>) mobiliarFixedFields.getValue();

      if (vec != null)
      {
        fillTheFixedData(fixedData, vec);
      }
    }

    return fixedData.toString();
  }

  private void fillTheFixedData(StringBuilder fixedData, List<String> vec)
  {
    // Loops over the name array, not the list, so the list needs at least as many entries as there
    // are names. Blank values are skipped; a value with newlines becomes table markup and, as the
    // table ends the line, gets no br.
    int size = LeoIdConstants.MOBILIAR_FIELDS_NAMES.length;
    for (int i=0; i < size; i++)
    {
      String fieldValue = vec.get(i);
      if (isNonEmptyString(fieldValue))
      {
        boolean isTable = false;

        if (fieldValue.indexOf ('\n') != -1)
        {
          fieldValue = HTML_TABLE_STR + fieldValue.replace ("\n",
                                                            "</td></tr>" +
                                                            "<td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                                                            "</td></tr></table>");
          isTable = true;
        }

        fixedData.append (LeoIdConstants.MOBILIAR_FIELDS_NAMES[i]).
          append (": ").append (fieldValue).append (isTable ? "" : "<br>");
      }
    }
  }

  @SuppressWarnings("unchecked")
  private String getMobiliarDynamicData()
  {
    // MobiliarDynamicFields holds name/value pairs, each a list with the name first and the value
    // second, processed in list order.
    StringBuilder dynamicData = new StringBuilder ();
    NamedVector mobiliarDynamicFields = null;

    try
    {
      mobiliarDynamicFields = (NamedVector) fManager.findObject ("MobiliarDynamicFields");
    }
    catch (ObjectNotDeclaredError e)
    {
      // Nothing to be done.
    }

    if (mobiliarDynamicFields != null)
    {
      List<List<String>> vec = (List<List<String>>) mobiliarDynamicFields.getValue();

      if (vec != null)
      {
        int size = vec.size();
        for (int i=0; i < size; i++)
        {
          fillTheDynamicData(dynamicData, vec, i);
        }
      }
    }

    return dynamicData.toString();
  }

  private void fillTheDynamicData(StringBuilder dynamicData, List<List<String>> vec, int i)
  {
    // Name N with value V gives N: V<br>; a blank name with value V gives ???: V<br>; a name
    // without a value gives N: <br>; and both blank add nothing. Each pair needs at least two
    // entries.
    List<String> fieldData = vec.get (i);

    String fieldName  = fieldData.get (0);
    String fieldValue = fieldData.get (1);

    boolean hasName  = isNonEmptyString(fieldName);
    boolean hasValue = isNonEmptyString(fieldValue);

    if (hasValue)
    {
      boolean isTable = false;

      if (fieldValue.contains ("\n"))
      {
        // The closing tags are appended once after every newline has been replaced. So a\nb
        // becomes the opening table, a, a row break with an indented cell for b, and one closing
        // set.
        fieldValue = HTML_TABLE_STR + fieldValue.
          replace ("\n",
                   "</td></tr>" +
                   "<td>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;") +
          "</td></tr></table>";
        isTable = true;
      }

      dynamicData.append(hasName ? fieldName : "???").
        append(": ").append(fieldValue).append(isTable ? "" : "<br>");
    }
    else if (hasName)
    {
      dynamicData.append (fieldName).append (": <br>");
    }
  }

  private boolean isNonEmptyString(String str)
  {
    // Null and whitespace-only strings both count as empty.
    return str != null && ! str.trim().isEmpty();
  }

  private JButton getLawsHelpButton ()
  {
    // Like the literature, sentences, subject and tables buttons, this help button has no action
    // command. processHelpButtons attaches a DHS listener when its help set is available, and
    // setManager enables the button only in that case.
    if (ivjLawsHelpButton == null)
    {
      ivjLawsHelpButton = new JButton ();
      ivjLawsHelpButton.setName ("LawsHelpButton");
      ivjLawsHelpButton.setToolTipText (DocWindowMessages.getString ("gesetze.text"));
      ivjLawsHelpButton.setText ("");
      ivjLawsHelpButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjLawsHelpButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjLawsHelpButton.setIcon (Images.LAWS_ICON);
      ivjLawsHelpButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjLawsHelpButton;
  }

  private JButton getLiteratureButton ()
  {
    if (ivjLiteratureButton == null)
    {
      ivjLiteratureButton = new JButton ();
      ivjLiteratureButton.setName ("LiteratureButton");
      ivjLiteratureButton.setToolTipText (DocWindowMessages.getString ("literatur.text"));
      ivjLiteratureButton.setText ("");
      ivjLiteratureButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjLiteratureButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjLiteratureButton.setIcon (Images.LITERATUR_ICON);
      ivjLiteratureButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjLiteratureButton;
  }

  public LeoMasksExplorer getMaskAccess ()
  {
    // Alias for getDirectMaskAccess, used where the tree is registered for context help.
    return getDirectMaskAccess ();
  }

  private JSplitPane getMaskAccessHider ()
  {
    if (ivjMaskAccessHider == null)
    {
      // One-touch expandable split with the tree on the left and the mask container on the right;
      // setDividerLoc places its divider.
      ivjMaskAccessHider = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
      ivjMaskAccessHider.setName ("MaskAccessHider");
      ivjMaskAccessHider.setOneTouchExpandable (true);
      ivjMaskAccessHider.add (getDirectMaskAccess (), JSplitPane.LEFT);
      ivjMaskAccessHider.add (getMasksPanel (), JSplitPane.RIGHT);
    }
    return ivjMaskAccessHider;
  }

  /**
   * Return the MasksPanel property.
   *
   */
  private JPanel getMasksPanel ()
  {
    if (ivjMasksPanel == null)
    {
      // Holds one mask panel at a time, in the BorderLayout centre, swapped by setCurrentMask.
      ivjMasksPanel = new JPanel ();
      ivjMasksPanel.setName ("MasksPanel");
      ivjMasksPanel.setLayout (new BorderLayout ());
    }
    return ivjMasksPanel;
  }

  private JButton getPrintButton ()
  {
    if (ivjPrintButton == null)
    {
      // Each repaint re-enables or disables the button by license, so any enabled state set
      // elsewhere lasts only until the next paint. fManager must therefore be set before the first
      // paint.
      ivjPrintButton = new JButton ()
      {
        @Override
        public void paint (Graphics g)
        {
          super.paint (g);
          boolean hasLicense = fManager.getLeonardoApplication ().hasLicense();
          setEnabled (hasLicense);
        }
      };
      ivjPrintButton.setName ("PrintButton");
      ivjPrintButton.setToolTipText (DocWindowMessages.getString ("tooltip.drucken"));
      ivjPrintButton.setText ("");
      ivjPrintButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjPrintButton.setActionCommand ("PRINTONE");
      ivjPrintButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjPrintButton.setIcon (Images.PRINT_ICON);
      ivjPrintButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjPrintButton;
  }

  private JButton getRTFButton ()
  {
    if (ivjRTFButton == null)
    {
      // Same license-driven paint override as the print button.
      ivjRTFButton = new JButton ()
      {
        @Override
        public void paint (Graphics g)
        {
          super.paint (g);
          boolean hasLicense = fManager.getLeonardoApplication ().hasLicense();
          setEnabled (hasLicense);
        }
      };

      ivjRTFButton.setName ("RTFButton");
      ivjRTFButton.setToolTipText (DocWindowMessages.getString ("tt.rtf"));
      ivjRTFButton.setText ("");
      ivjRTFButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjRTFButton.setActionCommand ("RTFEXPORT");
      ivjRTFButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjRTFButton.setIcon (Images.RTF_ICON);
      ivjRTFButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjRTFButton;
  }

  private JButton getSaveButton ()
  {
    if (ivjSaveButton == null)
    {
      // Same license-driven paint override as the print button.
      ivjSaveButton = new JButton ()
      {
        @Override
        public void paint (Graphics g)
        {
          super.paint (g);
          boolean hasLicense = fManager.getLeonardoApplication ().hasLicense();
          setEnabled (hasLicense);
        }
      };
      ivjSaveButton.setName ("SaveButton");
      ivjSaveButton.setToolTipText (DocWindowMessages.getString ("tooltip.save"));
      ivjSaveButton.setText ("");
      ivjSaveButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjSaveButton.setActionCommand ("SAVE");
      ivjSaveButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjSaveButton.setIcon (Images.SAVE_ICON);
      ivjSaveButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjSaveButton;
  }

  private JButton getScenarioButton ()
  {
    if (ivjScenarioButton == null)
    {
      // Sends SAVESCEN, which opens SaveScenarioDialog; updateFromPrefs attaches fController to
      // it.
      ivjScenarioButton = new JButton ();
      ivjScenarioButton.setName ("ScenarioButton");
      ivjScenarioButton.setToolTipText (DocWindowMessages.getString ("tt.scenario"));
      ivjScenarioButton.setText ("");
      ivjScenarioButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjScenarioButton.setActionCommand ("SAVESCEN");
      ivjScenarioButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjScenarioButton.setIcon (Images.SCENARIO_ICON);
      ivjScenarioButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjScenarioButton;
  }

  private JButton getSentencesHelpButton ()
  {
    if (ivjSentencesHelpButton == null)
    {
      ivjSentencesHelpButton = new JButton ();
      ivjSentencesHelpButton.setName ("SentencesHelpButton");
      ivjSentencesHelpButton.setToolTipText (DocWindowMessages.getString ("urteile.text"));
      ivjSentencesHelpButton.setText ("");
      ivjSentencesHelpButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjSentencesHelpButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjSentencesHelpButton.setIcon (Images.URTEILE_ICON);
      ivjSentencesHelpButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjSentencesHelpButton;
  }

  private JButton getSubjectHelpButton ()
  {
    if (ivjSubjectHelpButton == null)
    {
      ivjSubjectHelpButton = new JButton ();
      ivjSubjectHelpButton.setName ("SubjectHelpButton");
      ivjSubjectHelpButton.setToolTipText (DocWindowMessages.getString ("anleitung.text"));
      ivjSubjectHelpButton.setText ("");
      ivjSubjectHelpButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjSubjectHelpButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjSubjectHelpButton.setIcon (Images.ANLEITUNG_ICON);
      ivjSubjectHelpButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjSubjectHelpButton;
  }

  private JButton getTablesButton ()
  {
    if (ivjTablesButton == null)
    {
      ivjTablesButton = new JButton ();
      ivjTablesButton.setName ("TablesButton");
      ivjTablesButton.setToolTipText (DocWindowMessages.getString ("tabellen.text"));
      ivjTablesButton.setText ("");
      ivjTablesButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjTablesButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjTablesButton.setIcon (Images.TABLES_ICON);
      ivjTablesButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjTablesButton;
  }

  private JButton getTotalsButton ()
  {
    if (ivjTotalsButton == null)
    {
      ivjTotalsButton = new JButton ();
      ivjTotalsButton.setName ("TotalsButton");
      ivjTotalsButton.setToolTipText (LeonardoMessages.getString ("totalschaden.title"));
      ivjTotalsButton.setText ("");
      ivjTotalsButton.setHorizontalTextPosition (SwingConstants.CENTER);
      ivjTotalsButton.setActionCommand ("TOTALS");
      ivjTotalsButton.setVerticalTextPosition (SwingConstants.BOTTOM);
      ivjTotalsButton.setIcon (Images.TOTAL_DAMAGE_ICON);
      ivjTotalsButton.setMargin (new Insets (0, 0, 0, 0));
    }
    return ivjTotalsButton;
  }

  private JButton getCompareCasesButton() {
    if (compareCasesButton == null) {
      // Does not use fController: its listener calls doCompareCases directly, the same method that
      // serves the COMPARE_CASES command.
      compareCasesButton = new JButton();
      compareCasesButton.setToolTipText(DocWindowMessages.getString("compareCases"));
      compareCasesButton.setIcon(Images.COMPARE_CASES_ICON);
      compareCasesButton.addActionListener(e -> doCompareCases());
      compareCasesButton.setMargin(new Insets(0, 0, 0, 0));
    }
    return compareCasesButton;
  }

  private JButton getLocalHistoryButton() {
    if(localHistoryButton == null) {
      // Wired directly to doLocalHistoryAction, which also serves the LOCAL_HISTORY command.
      localHistoryButton = new JButton();
      localHistoryButton.setToolTipText(LeonardoMessages.getString("localHistory.versionsverlauf"));
      localHistoryButton.setIcon(Images.VERSION_HISTORY_ICON);
      localHistoryButton.addActionListener(e -> doLocalHistoryAction());
      localHistoryButton.setMargin(new Insets(0, 0, 0, 0));
    }
    return localHistoryButton;
  }

  private void initialize ()
  {
    // Called only by the constructor. It sets up the frame, menu bar and content pane, then
    // registers context help ids for the tree, three menus and the toolbar.
    setName ("DocumentWindow");
    // The close button alone never hides or disposes the frame; closing is left to code that
    // handles the window event.
    setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
    setJMenuBar (getDocumentWindowJMenuBar ());
    UICommons.setDefaultIconImage(this);
    setSize (DEFAULT_WIDTH, DEFAULT_HEIGHT);
    // Maximized right after setSize, so the setSize values act as the size of the normal,
    // non-maximized state.
    setExtendedState (MAXIMIZED_BOTH);
    setContentPane (getDocumentContentPane ());

    CSH.setHelpIDString (getMaskAccess (), AUFBAU_EXPLORER);
    CSH.setHelpIDString (getDocumentWindowJMenuBar ().getFileMenu (), "Aufbau_Datei");
    CSH.setHelpIDString (getDocumentWindowJMenuBar ().getWindowMenu (), "Aufbau_Fenster");
    CSH.setHelpIDString (getDocumentWindowJMenuBar ().getHelpMenu (), "Aufbau_Hilfe");
    CSH.setHelpIDString (getDocumentWindowToolbar (), "Aufbau_Symbolleiste");
  }

  public int maxlevel (String pPath)
  {
    // Counts the dots in a path, which is the index of its deepest level: input.basic.persons
    // gives 2, reports.notes 1 and input 0. The search starts at index 1, so a leading dot is not
    // counted.
    int lDotPosition = 0;
    int lLevel = 0;

    while (true)
    {
      lDotPosition = pPath.indexOf ('.', lDotPosition + 1);
      if (lDotPosition == -1)
        break;
      else
        lLevel++;
    }

    return lLevel;
  }


  /** Perform SaveAs
   * @param saveOrig true: offer to save pending changes first
   * @param alwaysSaveAll
   */
  public boolean handleSaveAs(boolean saveOrig, boolean alwaysSaveAll, boolean doLeoWarning)
  {
    // The method returns aborted, which is true whenever nothing was written under a new name.
    boolean saveOrigVar = saveOrig;
    boolean aborted = true;

    try
    {
      // Ends with true when the user declines to give up the resy connection.
      if (! ResySaveGuard.confirmSaveAsBreaksResyConnection(this, fManager.getDocument()))
        return true;

      // 1 equals JOptionPane.NO_OPTION, so without a prompt the flow neither saves first nor
      // cancels.
      int lResult = 1;
      boolean lSaveAs = true;
      final File lOrigFile = new File(fManager.getDocument().getPath());
      File lFile = new File(fManager.getDocument().getPathLEON());

      // Ohne beschreibbare LEON-Datei wird vorher nicht gespeichert
      if ((lFile.exists() == false) || (LeoFileUtils.canWrite(lFile) == false) || fManager.getDocument().getFileSuffix().equals(".leo") == true)
      {
        // With saveOrigVar false the save-changes prompt is skipped, and lResult keeps 1.
        saveOrigVar = false;
      }

      if (saveOrigVar == true && fManager.getDocument().isChanged())
      {
        lResult = LeoAlert.showSaveChangesBeforeSaveAsAlert(this, fManager.getDocument().getName());
      }

      // On YES the current file is saved first, after the same sex and person checks as a normal
      // save; a failed check ends the method with true.
      if (lResult == JOptionPane.YES_OPTION)
      {
        if (!sexOk() || !isFurtherChildrenAndPersonsOk())
        {
          return true;
        } else
        {
          fManager.getDocument().save();
        }
      }

      // CANCEL returns the initial true.
      if (lResult == JOptionPane.CANCEL_OPTION)
      {
        return aborted;
      }

      // From here on, aborted reports the outcome of the save-as itself.
      aborted = false;

      // Save-as continues only as the single open view of the case. Answer 0 closes the other
      // views without further prompts; any other answer abandons the save-as with aborted true.
      if (fManager.getDocument().getOpenViewCount() > 1)
      {
        if (LeoAlert.showCloseOpenScenariosBeforeSaveAsAlert(this, fManager.getDocument().getName()) == 0)
        {
          // Alle anderen Szenarien schliessen, ohne nachzufragen
          fManager.getDocument().closeAllOtherViews(this);
        }
        else
        {
          // Beende die SaveAs-Operation wenn andere Szenarien offen bleiben.
          lSaveAs = false;
          aborted = true; // Nicht gespeichert
        }
      }

      if (lSaveAs)
      {
        if (sexOk() && isFurtherChildrenAndPersonsOk())
        {
          // Dokument speichern
          SaveAsDialog lDialog = new SaveAsDialog(this, alwaysSaveAll, doLeoWarning);
          LeonardoCase lcase = fManager.getDocument();
          lDialog.setManager(lcase);
          // With alwaysSaveAll the SaveAsDialog is never asked; otherwise SaveAsUtils decides
          // whether the user aborted it.
          aborted = alwaysSaveAll ? false : SaveAsUtils.isAbortedSaveAsDialog (lDialog, lcase);

          if (aborted == false)
          {
            FileChooserUtil.setFileChooserTexts();
            final JFileChooser fc = new JFileChooser()
            {
              /*
               * Auf EscKey bei JFileChooser muss das Abbrechen
               * des SaveAsDialogs verhindert werden
               */
              @Override
              public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
              {
                if (ks.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                  return false;
                }

                return super.processKeyBinding(ks, e, condition, pressed);
              }
            };

            fc.setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);
            String title = DocWindowMessages.getString("saveas.title");
            fc.setDialogTitle(title);
            fc.setAcceptAllFileFilterUsed(false);
            // The current LEON path is offered as the proposed file.
            fc.setSelectedFile(lFile);
            // Default-Directory
            LeonardoApplication leonardoApplication = getLeonardoApplication();
            // Write-protected cases start in the application's document directory, all others in
            // the case's personal path.
            if (fManager.getDocument().isWriteProtected() && leonardoApplication != null)
            {
              fc.setCurrentDirectory(new File(leonardoApplication.getDocumentPath()));
            }
            else
            {
              fc.setCurrentDirectory(new File(fManager.getDocument().getPersonalPath()));
            }
            // Filter für .LEON-Dateien setzen
            fc.setFileFilter(new LeonFilter());
            // Standard Dateiauswahl-Dialog anzeigen und Aktion verfolgen.
            final SaveAsFileChooserDialog dialog = new SaveAsFileChooserDialog(this, fc, lOrigFile);
            dialog.setTitle(title);
            dialog.handleButtons();
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            // The wrapping SaveAsFileChooserDialog reports the result rather than the chooser
            // itself; only APPROVE writes through lDialog.doTheSaveAs.
            int returnVal = dialog.getRetValue();

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
              final File file = fc.getSelectedFile();
              lDialog.doTheSaveAs(file);
            }
            else
            {
              aborted = true;
            }
          }
        }
        else
        {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      // Any exception is shown as an internal error, and the aborted value reached so far is
      // returned.
      LeoAlert.verboseInternalError(this, e);
    }

    return aborted;
  }

  public boolean hasMobiliarData ()
  {
    // False when no manager is attached.
    if (fManager != null)
    {
      return fManager.hasMobiliarData();
    }

    return false;
  }

  @Override
  public void processCommand (String aCommand, Object pPanel)
  {
    try
    {
      // Commands come from toolbar buttons, menus and fController. Unknown strings go to the
      // superclass, and an exception from any handler is shown as an internal error instead of
      // propagating.
      switch (aCommand)
      {
        case "ONLINE" -> handleOnline();
        case "SAVESCEN" -> processCommandSaveScenario();
        case "SAVE" -> processCommandSave(aCommand, pPanel);
        case "SAVE_AS" -> processCommandSaveAs();
        case "EMAIL" -> processCommandEmail();
        case "SHOW_IN_EXPLORER" -> processCommandShowInExplorer();
        case "REMOVESCEN" -> processCommandRemoveScenario();
        case "OPENSCEN" -> processCommandShowScenario();
        case "RTFEXPORT" -> processCommandRtfExport();
        case "PRINTONE" -> processCommandPrintOne();
        case "OPENBASICS" -> startAnnahmenDialog();
        case "TOTALS" -> startTotalsDialog();
        case "CALCULATOR" -> startCalculatorDialog();
        case "SCHAETZUNG" -> startSchaetzungDialog();
        case "PRINT" -> processCommandPrint();
        case "VERTIGO" -> fManager.getLeonardoApplication().getSedexVertigoExchange().showRequestsDialog();
        case "SUVAIMPORT" -> processCommandSuvaImport();
        // No-ops in this window, so they never reach the superclass handler.
        case TO_FRONT, "toggleAutomaticUpdates" -> {}
        case "MOBILIAR" -> getMobiliarDialog();
        case "RENTEN" -> processCommandRenten();
        case "SPRACHE" -> fManager.getLeonardoApplication().openSprachwahlDialog();
        case "ATTACHMENTS" -> startAttachmentsDialog();
        case "AUFGABEN" -> startAufgabenDialog();
        case "COMPARE_CASES" -> doCompareCases();
        case "LOCAL_HISTORY" -> doLocalHistoryAction();
        default -> super.processCommand (aCommand, pPanel);
      }
    }
    catch (Exception e)
    {
      LeoAlert.verboseInternalError (this, e);
    }
  }

  private void processCommandSaveScenario ()
  {
    SaveScenarioDialog lDialog = new SaveScenarioDialog (this);
    lDialog.setModel (fManager.getDocument ()); // Wichtig: Dokument wird gebraucht
    lDialog.setVisible (true);
  }

  private void processCommandRenten()
  {
    // The dialog opens only when basicDataOk(false) accepts the persons mask.
    if (basicDataOk (false) == true)
    {
      getRentenDialog();
    }
  }

  private void processCommandSuvaImport ()
  {
    // Fetches accident data for the case's referencenumber from SuvaWebservice, then shows
    // SuvaImportAuswahl bound to the current panel.
    LeonardoCase leoCase = fManager.getDocument();
    String schadenNummer = (String) leoCase.getValue("referencenumber");
    int kind = leoCase.getCaseKind();
    String filename = leoCase.getName();

    try
    {
      UnfallDatenDto unfalldaten = SuvaWebservice.getUnfalldatenDto(schadenNummer);

      // Case kind 1 maps to 3, and every other kind maps to 2.
      int suvaKind = kind == 1 ? 3 : 2;

      // fCurrentMask must be set, because its panel is passed to the dialog.
      IFDialog dialog = new SuvaImportAuswahl(this, schadenNummer, filename, fManager, suvaKind, leoCase, unfalldaten, fCurrentMask.getPanel ());
      dialog.setModel (fManager);
      dialog.setVisible (true);

      // After setVisible returns, aboutToBeShown runs again on the current panel.
      ObjectSpacePanel currentPanel = getCurrentPanel();
      if (currentPanel != null)
      {
        currentPanel.aboutToBeShown ();
      }
    }
    catch (SuvaWebServiceException e)
    {
      // Service errors show their message with the reference number and are logged; any other
      // exception gets the internal-error alert without a parent window.
      LeoAlert.showErrorAlert (this, e.getMessage (), schadenNummer, null);
      IFAlert.logError (e);
    }
    catch (Exception e)
    {
      LeoAlert.verboseInternalError( null, e);
    }
  }

  private void processCommandPrint ()
  {
    // The two interest and money-supply masks must validate before the print chooser opens; the
    // chooser type follows the casekind value.
    if (fCurrentMask.getPath ().equals ("input.capitalisation.zinsen") || fCurrentMask.getPath ().equals ("input.damages.moneysupply"))
    {
      if (!fCurrentMask.getPanel ().validateInputs ())
      {
        return;
      }
    }

    final int casetype = fManager.findInteger ("casekind");
    IFDialog lDialog;

    if (casetype == 0)
    {
      lDialog = new IVPrintChooser(this);
    }
    else
    {
      lDialog = new DEPrintChooser(this);
    }

    lDialog.setModel (fManager);
    lDialog.setVisible (true);
  }

  private void processCommandPrintOne ()
  {
    // For the capitalisation mask the inputs are validated, but the result is not checked, so
    // printing goes ahead either way.
    if (fCurrentMask.getPath ().equals (LeoCommonConstants.INPUT_KAPITALISIERUNG))
    {
      fCurrentMask.getPanel ().validateInputs ();
    }

    ObjectSpacePanel osp = fCurrentMask.getPanel ();
    if (osp != null)
    {
      // The timestamp and changed state are captured before printing and written back through
      // restoreTimestampAndChanged afterwards.
      TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
      osp.printActivePage ();
      //Restore
      LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }
  }

  private void processCommandRtfExport ()
  {
    // These three masks must validate before the chooser is offered.
    if (fCurrentMask.getPath ().equals ("input.capitalisation.zinsen") || fCurrentMask.getPath ().equals ("input.damages.moneysupply") || fCurrentMask.getPath ().equals (LeoCommonConstants.INPUT_KAPITALISIERUNG))
    {
      if (!fCurrentMask.getPanel ().validateInputs ())
      {
        return;
      }
    }

    boolean exportDone = false;
    RTFChooser lChooser = new RTFChooser(this);
    lChooser.setModel (fManager);
    lChooser.setVisible (true);

    // Continues only for a confirmed chooser with a non-null result.
    if (lChooser.getOK ())
    {
      final Object result = lChooser.getResult ();
      if (result != null)
      {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        // true ends the loop. false repeats doRtfExport, so doLocalRtfExport shows its chooser
        // again; a result that is a directory breaks out after an alert.
        while (!exportDone)
        {
          if (new File (result.toString ()).isDirectory ())
          {
            LeoAlert.showDirectoryAlert (this, result.toString ());
            break;
          }

          // The chooser result, forced to end in .rtf, is passed as the template together with the
          // four inclusion flags.
          exportDone = doRtfExport(IFStringUtils.forceEnding (result.toString (), ".rtf"), lChooser.areNoticesIncluded (), lChooser.areBemerkungenIncluded (), lChooser.areMobiliarNoticesIncluded (), lChooser.isTocIncluded ());
        }
        //Restore
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
      }
    }
  }

  private void processCommandShowScenario()
  {
    OpenScenarioDialog lDialog = new OpenScenarioDialog (this);
    lDialog.setModel (fManager.getDocument ());
    lDialog.setVisible (true);
  }

  private void processCommandRemoveScenario()
  {
    RemoveScenarioDialog lDialog = new RemoveScenarioDialog (this);
    lDialog.setModel (fManager.getDocument ()); // Wichtig: Dokument notwendig
    lDialog.setVisible (true);
  }

  private void processCommandShowInExplorer()
  {
    // Delegates to the application with the case as argument.
    LeonardoCase lcase = fManager.getDocument();
    LeonardoApplication leonardoApplication = fManager.getLeonardoApplication();
    leonardoApplication.processCommand(this, "SHOW_IN_EXPLORER", lcase);
  }

  private void processCommandEmail()
  {
    // E-mailing is handled entirely by SaveAsUtils for this case.
    LeonardoCase lcase = fManager.getDocument();
    SaveAsUtils.processEmailCommand(this, lcase, fManager.getLeonardoApplication());
  }

  private void processCommandSaveAs()
  {
    // Order: the sex check (only for a changed document), preSave, the person check, and
    // validation of the three special masks. Each failure returns before handleSaveAs, while
    // refreshCases runs whatever handleSaveAs returns.
    LeonardoCase lDocument = getDocument();
    if ((lDocument != null) && (lDocument.isChanged() == true))
    {
      if (sexOk() == false)
      {
        // Sex muss vor dem Speichern ins Model gelangen und ggf. eingegeben werden
        return;
      }
    }
    fCurrentMask.getPanel().preSave();
    if (!isFurtherChildrenAndPersonsOk())
    {
      // Und vor dem Speichern überprüfen, ob die Personen korrekt eingegeben worden sind
      return;
    }
    if (fCurrentMask.getPath ().equals ("input.capitalisation.zinsen") || fCurrentMask.getPath ().equals ("input.damages.moneysupply") || fCurrentMask.getPath ().equals (LeoCommonConstants.INPUT_KAPITALISIERUNG))
    {
      if (!fCurrentMask.getPanel ().validateInputs ())
      {
        return;
      }
    }
    handleSaveAs (true, false, false);

    LeonardoApplication leonardoApplication = fManager.getLeonardoApplication();
    leonardoApplication.refreshCases();
  }

  private void processCommandSave(String aCommand, Object pPanel)
  {
    // Same order as processCommandSaveAs, except that the sex check runs even for an unchanged
    // document.
    if (!sexOk())
    {
      // Sex muss vor dem Speichern ins Model gelangen und ggf. eingegeben werden
      return;
    }
    fCurrentMask.getPanel ().preSave();
    if (!isFurtherChildrenAndPersonsOk())
    {
      // Und vor dem Speichern überprüfen, ob die Personen korrekt eingegeben worden sind
      return;
    }
    if (fCurrentMask.getPath ().equals ("input.capitalisation.zinsen") || fCurrentMask.getPath ().equals ("input.damages.moneysupply") || fCurrentMask.getPath ().equals (LeoCommonConstants.INPUT_KAPITALISIERUNG))
    {
      // validateInputs(true) runs first, with the argument that basicDataOk passes as silent. On
      // failure the cannotsave alert appears and validateInputs(false) runs again on the same
      // panel.
      if (!fCurrentMask.getPanel ().validateInputs (true))
      {
        LeoAlert.showErrorAlert (getRootPane (), "cannotsave", null, null, null);
        fCurrentMask.getPanel ().validateInputs (false);
        return;
      }
    }

    // leonPath is read before the save; the upload afterwards uses this value.
    LeonardoCase document = fManager.getDocument();
    String leonPath = document.getPathLEON();
    boolean hasLeonFile = leonPath != null && ! leonPath.isBlank();

    // ResySavePlan picks the route from writability, the presence of a resy context and whether a
    // LEON path exists. SAVE_AS calls handleSaveAs(false, true, true): no pre-save prompt, and
    // SaveAsDialog is skipped.
    switch (ResySavePlan.determine(document.isWriteable(), document.resyContext().isPresent(), hasLeonFile)) {
      case SAVE_AS -> handleSaveAs(false, true, true);
      case SAVE_IN_PLACE -> super.processCommand(aCommand, pPanel);
      case SAVE_AND_UPLOAD -> {
        super.processCommand(aCommand, pPanel);
        // The upload follows the local save, and fManager::findObject lets the uploader look up
        // model objects by name.
        document.resyContext().ifPresent(
          context -> resyUploader().uploadCase(context, Paths.get(leonPath), fManager::findObject));
      }
      default -> {}
    }
  }

  private void doLocalHistoryAction() {
    // A new history dialog is built for each request.
    final var leoLocalHistoryDialog = new LeoLocalHistoryDialog(this, getDocument());
    leoLocalHistoryDialog.setVisible(true);
  }

  private void handleOnline()
  {
    try
    {
      // The address comes from LeonardoMessages. Any failure, such as an invalid URI or missing
      // desktop support, shows browserLaunchFailed.
      Desktop.getDesktop().browse (new URI (LeonardoMessages.getString("httpLeonardoOnline")));
    } catch (Exception e)
    {
      LeoAlert.showErrorAlert (getRootPane (), "browserLaunchFailed", e.getMessage(), null, null);
    }
  }

  private void getMobiliarDialog()
  {
    // A new dialog is built for each request; no reference is kept.
    MobiliarDialog mobiliarDialog = new MobiliarDialog(this);
    mobiliarDialog.setVisible(true);
  }

  private void getRentenDialog()
  {
    // Opens only when no dialog is open; rentenLoesungDialogClosed resets the field.
    if(rentenLoesungDialog == null)
    {
      rentenLoesungDialog = new RentenLoesungDialog(this, fManager);
      rentenLoesungDialog.setVisible (true);
    }
  }

  public void rentenLoesungDialogClosed()
  {
    rentenLoesungDialog = null;
  }


  /** Return true, if any non-basic data entered */
  public boolean hasNonBasicData ()
  {
    // True as soon as a file exists at the document path, or when a non-basic mask has been shown
    // in this window.
    File lFile = new File (fManager.getDocument ().getPath ());
    if (lFile.exists ())
      return true; // Sav-File existiert

    return nonBasicMaskFlag;
  }

  public boolean basicDataOk ()
  {
    // Validates the persons mask with validateInputs(true); fMasks must still be set.
    LeoExplorerMapEntry mask_entry = fMasks.get ("input.basic.persons");
    return mask_entry.getPanel ().validateInputs (true);
  }

  public boolean basicDataOk (boolean silent)
  {
    LeoExplorerMapEntry mask_entry = fMasks.get ("input.basic.persons");
    return mask_entry.getPanel ().validateInputs (silent);
  }

  private boolean isFurtherChildrenAndPersonsOk ()
  {
    //  Check all further childs
    String query = Queries.getFurtherChildrenQuery();
    // Checks every further child, then every further person. For invalidity, an entry is wrong
    // when any of name, birthdate or comment is set but name or birthdate is missing. For death,
    // sex counts too: a value other than 2 marks the entry as started, and 2 marks it as
    // incomplete.
    List<NamedObject> result = fManager.queryObjects (query);
    boolean wrong = false;
    boolean invalidity = fManager.getCaseKind () == 0;
    Enumeration<NamedObject> i = Collections.enumeration (result);
    while (i.hasMoreElements ())
    {
      NamedPerson person = (NamedPerson) i.nextElement ();
      String name = person.getFullName ();
      Calendar cal = (Calendar) person.getAttribute ("birthdate");
      Integer sex = (Integer) person.getAttribute ("sex");
      String comment = (String) person.getAttribute ("comment");
      boolean doBreak = false;
      if (invalidity)
      {
        // A child with only a comment is wrong, one with name and birthdate passes, and one with
        // nothing set is ignored.
        if ( (name != null || cal != null || comment != null)
              && (name == null || cal == null))
        {
          wrong = true;
          doBreak = true;
        }
      }
      else
      {
        // Name, birthdate and sex 1 passes; name and birthdate with sex 2 is wrong; everything
        // empty with sex 2 is ignored. sex must not be null here.
        if ( (name != null || cal != null || comment != null || !sex.equals (2))
              && (name == null || cal == null || sex.equals (2)))
        {
          wrong = true;
          doBreak = true;
        }
      }
      if (doBreak)
      {
        break;
      }
    }
    // A wrong child switches to the persons mask and returns that panel's mandatory-field check
    // directly, skipping the further persons. If the panel is neither type, the person check still
    // runs.
    if (wrong)
    {
      setCurrentMask ("input.basic.persons");
      ObjectSpacePanel panel = getCurrentPanel ();
      if (panel instanceof BasicDataPanel)
      {
        BasicDataPanel basicDataPanel = (BasicDataPanel)panel;
        return basicDataPanel.isMandatoryFieldsOk ();
      }
      else if  (panel instanceof BasicDataPanelD)
      {
        BasicDataPanelD basicDataPanelD = (BasicDataPanelD)panel;
        return basicDataPanelD.isMandatoryFieldsOk ();
      }
    }

    //  Check all further persons
    query = Queries.getFurtherPersonsQuery();
    // Same rules for further persons.
    result = fManager.queryObjects (query);
    wrong = false;
    Enumeration<NamedObject> i1 = Collections.enumeration (result);
    while (i1.hasMoreElements ())
    {
      NamedPerson person = (NamedPerson) i1.nextElement ();
      String name = person.getFullName ();
      Calendar cal = (Calendar) person.getAttribute ("birthdate");
      Integer sex = (Integer) person.getAttribute ("sex");
      String comment = (String) person.getAttribute ("comment");
      boolean doBreak = false;
      if (invalidity)
      {
        if ( (name != null || cal != null || comment != null)
              && (name == null || cal == null))
        {
          wrong = true;
          doBreak = true;
        }
      }
      else
      {
        if ( (name != null || cal != null || comment != null || !sex.equals (2))
              && (name == null || cal == null || sex.equals (2)))
        {
          wrong = true;
          doBreak = true;
        }
      }
      if (doBreak)
      {
        break;
      }
    }
    // For further persons the panel check runs, but its result is ignored, and false is returned.
    if (wrong)
    {
      setCurrentMask ("input.basic.persons");
      ObjectSpacePanel panel = getCurrentPanel ();
      if (panel instanceof BasicDataPanel)
      {
        BasicDataPanel basicDataPanel = (BasicDataPanel)panel;
        basicDataPanel.isMandatoryFieldsOk ();
      }
      else if  (panel instanceof BasicDataPanelD)
      {
        BasicDataPanelD basicDataPanelD = (BasicDataPanelD)panel;
        basicDataPanelD.isMandatoryFieldsOk ();
      }
    }

    return ! wrong;
  }

  public boolean sexOk ()
  {
    // Reads harmed.sex, which must not be null. A value of 2 switches to the persons mask, shows
    // an alert focused on that panel's sex field, and returns false.
    NamedObject harmedSex = fManager.findObject ("harmed.sex");
    Integer value = (Integer) harmedSex.getValue ();
    if (value.intValue () == 2)
    {
      setCurrentMask ("input.basic.persons");
      ObjectSpacePanel panel = getCurrentPanel ();
      Component focusableComp = null;
      if (panel instanceof BasicDataPanel)
      {
        BasicDataPanel basicDataPanel = (BasicDataPanel)panel;
        focusableComp = basicDataPanel.getHarmedSex ();
      }
      else if  (panel instanceof BasicDataPanelD)
      {
        BasicDataPanelD basicDataPanelD = (BasicDataPanelD)panel;
        focusableComp = basicDataPanelD.getHarmedSex ();
      }

      // The alert key depends on case kind: mustinputharmedsex for 0, mustinputdeadsex otherwise.
      LeoAlert.showErrorAlert (getRootPane (), fManager.getCaseKind () == 0 ? "mustinputharmedsex" : "mustinputdeadsex", null, null, focusableComp);
      return false;
    }

    return true;
  }

  public LeoExplorerMapEntry getCurrentMask ()
  {
    return fCurrentMask;
  }

  /**
   * Selects the actual mask to the specified one
   */
  @Override
  public void setCurrentMask (String maskPath)
  {
    // Without a manager nothing happens, not even the busy handling below.
    if (fManager == null)
    {
      return;
    }
    // A synthetic mouse-exit makes the shared ToolTipManager hide any tooltip still showing.
    ToolTipManager.sharedInstance ().mouseExited (new MouseEvent (this, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 0, false));

    if (fFirstTime)
    {
      // Bei mehreren offenen Ansichten das Flag zurücksetzen
      if ((((LeonardoCase)fManager.getParent ())).getOpenViewCount () > 1)
      {
        fFirstTime = false;
      }
    }

    // Captured before anything changes and restored in the deferred block at the end.
    ChangedStateSnapshot changedState = ChangedStateSnapshot.capture(
        fManager.getDocument(),
        fManager,
        ((! fFirstTime) || isCompareCasesDocument()) && fManager.getParent ().isChanged());

    boolean hasToValidate = false;

    try
    {
      CursorHelper.setWaitCursor(this);

      // From here until the deferred block, cursor changes and non-forced visibility updates are
      // held back.
      cursorIsBusy = true;

      // Every return inside the try passes through finally, so the counter and the busy handling
      // are reset on all paths.
      fRecursion++;

      // Parse path to match one entry
      int lLevel = maxlevel (maskPath);
      // The longest registered prefix wins: the level starts at maxlevel and drops until an entry
      // is found. For reports.notes, level 1 already yields the whole path; for
      // reports.totaldamage neither it nor reports is registered, so lMask stays null.
      LeoExplorerMapEntry lMask = null;
      do
      {
        lMask = fMasks.get (subpath (maskPath, lLevel));
        lLevel--;
      }
      while (lMask == null && lLevel >= 0);

      // Selecting the current mask again does nothing; finally still runs.
      if (lMask == fCurrentMask)
      {
        return;
      }

      if (lMask == null)
      {
        // Can not cycle
        getDirectMaskAccess ().setSelection (fCurrentMask);
        return;
      }

      // When leaving a mask, the checks run in order: the persons panel's date fields, then nested
      // calls and full validation, an open notice, and single inputs. Any failure puts the tree
      // selection back on the current mask and keeps it.
      if (fCurrentMask != null)
      {
        // Eingaben auf korrektes Format prüfen
        if (fCurrentMask.getPath ().equals ("input.basic.persons"))
        {
          JPanel panel = fCurrentMask.getPanel ();
          if (panel instanceof BasicDataPanel)
          {
            BasicDataPanel basicDataPanel = (BasicDataPanel)panel;
            boolean datesOk = basicDataPanel.validateDateFields ();
            if (! datesOk)
            {
              // Datumsfehler
              getDirectMaskAccess ().setSelection (fCurrentMask);
              return;
            }
          }
          else if  (panel instanceof BasicDataPanelD)
          {
            BasicDataPanelD basicDataPanelD = (BasicDataPanelD)panel;
            boolean datesOk = basicDataPanelD.validateDateFields ();
            if (! datesOk)
            {
              // Datumsfehler
              getDirectMaskAccess ().setSelection (fCurrentMask);
              return;
            }
          }
        }

        boolean validationIsNecessary = isValidationNecessary(maskPath);

        // A nested request with fRecursion above 1 is always rejected; full validation is skipped
        // only between the two basic masks, as isValidationNecessary decides.
        if (fRecursion > 1 || (validationIsNecessary && ! fCurrentMask.getPanel ().validateInputs ()))
        {
          getDirectMaskAccess ().setSelection (fCurrentMask);
          return;
        }

        if (! fCurrentMask.getPanel ().validateNoticeIsClosed (false))
        {
          getDirectMaskAccess ().setSelection (fCurrentMask);
          return;
        }

        if (! fCurrentMask.getPanel ().validateSingleInputs ())
        {
          getDirectMaskAccess ().setSelection (fCurrentMask);
          return;
        }

        // Leaving weitereBeteiligte for any mask other than persons validates the persons mask
        // with true first. If that fails, the target becomes the persons mask, and
        // validateInputs() runs on it after it is shown.
        if (fCurrentMask.getPath ().equals ("input.basic.weitereBeteiligte") && !maskPath.equals ("input.basic.persons"))
        {
          LeoExplorerMapEntry mask_entry = fMasks.get ("input.basic.persons");
          if (mask_entry.getPanel ().validateInputs (true))
          {
            ; // OK
          }
          else
          {
            lMask = mask_entry; // Nicht OK
            hasToValidate = true;
          }
        }
      }

      // The manager's automatic error list is cleared before the new panel is shown.
      fManager.resetErrorList (); // Clear automatic error list

      if (fCurrentMask != null)
      {
        // The old panel is told first, then removed, so the container never holds two panels.
        fCurrentMask.getPanel ().aboutToBeHidden ();
        CursorHelper.setWaitCursor(this);
        getMasksPanel ().remove (fCurrentMask.getPanel ());
      }

      fCurrentMask = lMask;

      // Order: the panel is added and selected, the citation path is updated (it reads
      // fCurrentMask), aboutToBeShown runs, then the container is laid out and repainted.
      getMasksPanel ().add (fCurrentMask.getPanel (), "Center");
      getDirectMaskAccess ().setSelection (fCurrentMask);

      // Update Kontextabhängiges Zitatfeld
      updateCitationPath("");

      fCurrentMask.getPanel ().aboutToBeShown ();
      getMasksPanel ().validate ();
      getMasksPanel ().repaint ();

      // The divider is positioned only during the first switch of this window.
      if (fFirstTime)
      {
        int casetype = fManager.findInteger ("casekind");
        setDividerLoc(casetype);
      }

      enableCommands ();

      // Nach Anpassen der Oberfläche validieren, falls nötig
      if (hasToValidate)
      {
        fCurrentMask.getPanel ().validateInputs ();
      }

      if (fCurrentMask.getPath ().equals ("input.basic.weitereBeteiligte") == false && fCurrentMask.getPath ().equals ("input.basic.persons") == false)
      {
        nonBasicMaskFlag = true;
      }
    }
    catch (Exception e)
    {
      LeoAlert.verboseInternalError(this, e);
    }
    finally
    {
      fRecursion--;

      if (fFirstTime && fManager.getCaseKind () == 0)
      {
        if (updateRsValueDone == false)
        {
          updateRsValueDone = true;
         }
      }

      // Reset busy state and help id only after all pending UI events have run

      SwingUtilities.invokeLater(
          () -> SwingUtilities.invokeLater(
              () -> SwingUtilities.invokeLater(
                  () ->
                  {
                    // Three nested invokeLater levels let events queued during the switch, and
                    // those they queue up to two levels further, run first. cursorIsBusy is
                    // cleared before the cursor reset, since setCursor ignores requests while it
                    // is set.
                    cursorIsBusy = false;
                    fFirstTime = false;

                    changedState.restore();

                    CursorHelper.setDefaultCursor(this);

                    String helpId = AUFBAU_EXPLORER;
                    ObjectSpacePanel currentPanel = getCurrentPanel ();
                    if (null != currentPanel)
                    {
                      helpId = currentPanel.getHelpId ();
                    }
                    CSH.setHelpIDString (getMaskAccess (), helpId);
                  })));
    }
  }

  private boolean isCompareCasesDocument() {
    // Asks the application whether this case is shown in compare-cases mode.
    return fManager.getLeonardoApplication().isCompareCases(fManager.getDocument());
  }

  public void updateCitationPath (String maskInternPath)
  {
    // The citation path is the translated mask path, followed by a dot and the mask-internal path
    // when that is not empty; fCurrentMask must be set.
    StringBuilder path = new StringBuilder (translateCurrentMask (fCurrentMask.getPath ()));
    if (!maskInternPath.isEmpty())
    {
      path.append('.').append(maskInternPath);
    }
    getCitationPanel ().setPath (path.toString ());
  }

  private CitationPanel getCitationPanel ()
  {
    // Built once around the citation button, and placed beside it in the toolbar.
    if (citationPanel == null)
    {
      citationPanel = new CitationPanel (getCitationButton ());
    }
    return citationPanel;
  }

  private boolean isValidationNecessary(String nextMask)
  {
    // Validation is skipped only when the next mask is basic (persons or weitereBeteiligte) and
    // the current one is basic or missing. Persons to weitereBeteiligte gives false; persons to
    // input.damages.income gives true.
    boolean retVal = true;

    // Zwischen den beiden Grunddaten-Masken ist keine Validierung nötig

    if (nextMask.equals("input.basic.weitereBeteiligte") || nextMask.equals("input.basic.persons"))
    {
      if (fCurrentMask == null)
      {
        retVal = false;
      }
      else
      {
        String currentMask = fCurrentMask.getPath();
        if (currentMask.equals("input.basic.weitereBeteiligte") || currentMask.equals("input.basic.persons"))
        {
          retVal = false;
        }
      }
    }

    return retVal;
  }

  public void startAnnahmenDialog ()
  {
    // Opens AnnahmenDialog only once. On close, saveStichtag runs before the field is cleared; a
    // second call while it is open does nothing.
    if (grunddaten == null)
    {
      grunddaten = new AnnahmenDialog (this);
      grunddaten.setManager (fManager);
      grunddaten.addWindowListener (new WindowAdapter()
      {
        @Override
        public void windowClosed(WindowEvent ev)
        {
          ((AnnahmenDialog)grunddaten).saveStichtag ();
          grunddaten = null;
        }
      });
      grunddaten.setVisible (true);
    }
  }

  /**
   * Restores window from preferences
   */
  private void restoreViewFromPreferences()
  {
    IFPreferencesModel prefs = fManager.getApplication ().getPreferences ();
    LeonardoCase lc = getDocument();
    if (lc != null)
    {
      String path = lc.getPath ();
      // The key is the case path plus -frame, so each case file keeps its own window bounds.
      String key = path + "-frame";
      FrameUtils.restoreFrameFromPreferences(prefs, key, this);
    }
  }

  public void startCalculatorDialog ()
  {
    // Same single-instance pattern: a second call while the calculator is open does nothing.
    if (calculator == null)
    {
      calculator = new SimpleCalculatorDialog (this);
      calculator.setModel (fManager);
      calculator.addWindowListener (new WindowAdapter()
      {
        @Override
        public void windowClosed(WindowEvent ev)
        {
          calculator = null;
        }
      });
      calculator.setVisible (true);
    }
  }


  @Override
  public void setTitle(String title)
  {
    // The title gets its prefix from RESYWindowTitle. The application is told about the new title
    // only when the old one was non-empty, so the first title set during setup is not broadcast.
    String displayTitle = RESYWindowTitle.prefix(title, getDocument());
    String oldTitle = getTitle();
    super.setTitle(displayTitle);
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(isNonEmptyString(oldTitle) && leonardoApplication != null)
    {
      leonardoApplication.docWindowTitleChanged(displayTitle, this);
    }
  }

  public void docWindowTitleChanged(String newTitle, DocumentWindow dw)
  {
    // The menu bar updates its window-list entry for dw.
    getDocumentWindowJMenuBar().docWindowTitleChanged(newTitle, dw);
  }

  private void startAttachmentsDialog() {
    // Created once and reused; open() is called on every request.
    if (attachmentsDialog == null) {
      attachmentsDialog = new AttachmentsDialog(this, fManager);
    }
    attachmentsDialog.open();
  }

  public void startAufgabenDialog ()
  {
    // Created once and reused; open() is called on every request.
    if (aufgabenDialog == null)
    {
      aufgabenDialog = new AufgabenDialog(this, fManager);
      aufgabenDialog.addWindowListener(new WindowAdapter(){

        @Override
        public void windowActivated(WindowEvent e) {
          aufgabenDialog.testAufgabenCompletion();
        }

      });
    }
    aufgabenDialog.open();
  }

  public void startTotalsDialog ()
  {
    // Case kind 0 gets IVTotalSchaden and any other DETotalSchaden; updateTotalSchaden reloads
    // whichever one is open.
    if (totalschaden == null)
    {
      final int lCasetype = fManager.findInteger ("casekind");
      if (lCasetype == 0)
      {
        totalschaden = new IVTotalSchaden (this);
      }
      else
      {
        totalschaden = new DETotalSchaden (this);
      }
      totalschaden.setModel (fManager);
      totalschaden.addWindowListener (new WindowAdapter()
      {
        @Override
        public void windowClosed(WindowEvent ev)
        {
          totalschaden = null;
        }
      });
      totalschaden.setVisible (true);
    }
  }

  public void startSchaetzungDialog()
  {

    // Requires both harmed.birthdate and accidentdate; otherwise the schaetzung.cannot alert is
    // shown and no dialog opens.
    if ((fManager.getValue ("harmed.birthdate") == null) || (fManager.getValue ("accidentdate") == null))
    {
      IFAlert.stopAlert (AlertMessages.getBundle(), this, "schaetzung.cannot", null);
    }
    else
    {
      if (simplificator != null)
      {
        simplificator.toFront();
      }
      else
      {
        simplificator = new Schaetzung(this, fManager);
        simplificator.setVisible(true);
      }
    }
  }

  @Override
  public void stateChanged(ChangeEvent ev)
  {
    // Handles the three sources registered in updateFromPrefs. For a NamedInteger, only
    // rentenmethode reloads totals; an RSValue triggers non-forced visibility updates by case
    // kind. Any other source is cast to NamedPerson, so no other type may be registered.
    if (ev.getSource () instanceof NamedInteger)
    {
      NamedInteger obj = (NamedInteger)ev.getSource ();
      if (obj.getName ().equals ("rentenmethode"))
      {
        // Update total damage
        updateTotalSchaden();
      }

      return;
    }
    else if (ev.getSource () instanceof RSValue)
    {
      if (fManager.getCaseKind () == 0)
      {
        // Update visibility of icons
        updateInvTotalDamageVisibility (false);
        updateInvIncomeDamageVisibility(false);
      }
      else
      {
        updateDeathTotalDamageVisibility (false);
      }

      return;
    }

    NamedPerson lPerson = (NamedPerson) ev.getSource ();
    // The title is updated for every person change; the RentenLoesungDialog rechecks only when the
    // person is harmed.
    updateTitle (lPerson);

    if(rentenLoesungDialog != null)
    {
      String personName = lPerson.getName ();
      if(personName.equals ("harmed"))
      {
        rentenLoesungDialog.testBasicData ();
      }
    }
  }

  public String subpath (String pPath, int pLevel)
  {
    // Returns the path up to its dot number pLevel + 1. For input.basic.persons, level 0 gives
    // input, level 1 gives input.basic, and level 2 gives the whole path, since no third dot
    // exists. setCurrentMask passes levels from 0 to maxlevel(pPath).
    int lDotPosition = -1;

    for (int i = 0; i < pLevel + 1; i++)
    {
      lDotPosition = pPath.indexOf ('.', lDotPosition + 1);
    }

    if (lDotPosition == -1)
      return pPath;
    else
      return pPath.substring (0, lDotPosition);
  }

  @Override
  public void updateFromPrefs()
  {
    // Wires the window after the superclass step. The explorer learns manager, case kind and
    // window before the masks are registered, persons is selected once all masks exist, and the
    // model change listeners come last.
    super.updateFromPrefs();
    fManager.addAufgabenListener(this);

    getSaveButton().addActionListener(fController);
    getPrintButton().addActionListener(fController);
    getRTFButton().addActionListener(fController);
    getScenarioButton().addActionListener(fController);
    getGrunddatenButton ().addActionListener(fController);
    getTotalsButton ().addActionListener(fController);
    getCalculatorButton ().addActionListener(fController);
    getAttachmentButton ().addActionListener(fController);
    getAufgabeButton ().addActionListener(fController);
    processVertigoButton();
    getSchaetzungButton().addActionListener(fController);
    getLeonardoOnlineButton ().addActionListener(fController);
    processRentenButton();
    processMobiliarButton ();
    processHelpButtons ();
    validateHelp();

    // The toolbar controller receives the toolbar built in initialize.
    fToolBarController.setToolBar(getDocumentWindowToolbar());

    // The explorer must know manager, case kind and window before the setSelection call below.
    getDirectMaskAccess ().setManager (fManager);
    getDirectMaskAccess ().setCaseKind (fManager.findInteger ("casekind"));
    getDirectMaskAccess ().setDocumentWindow(this);

    try
    {
      // The harmed person drives the title; when it is not declared, no listener is added and the
      // title stays unset here.
      NamedPerson lPerson = (NamedPerson) fManager.findObject ("harmed");
      lPerson.addChangeListener (this);
      updateTitle (lPerson);
    }
    catch (ObjectNotDeclaredError ind)
    { // Keine Activierung wenn nicht deklariert
      ;
    }

    if ((fManager.findInteger ("casekind") == 0))
    {
      JToolBar.Separator lSep = new JToolBar.Separator();
      lSep.setOrientation(SwingConstants.VERTICAL);
      // Inserted at index 12, just before the global help button, as counted in
      // getDocumentWindowToolbar.
      getDocumentWindowToolbar().add(getSchaetzungButton(), 12);

      // Invalidity mask set for case kind 0. weitereBeteiligte is bound to the parent manager, and
      // every other mask to this window's manager.
      addDeferredMask ("input.basic.persons", BasicDataPanel.class, null, BASIC, fManager);
      addDeferredMask ("input.basic.weitereBeteiligte", WeitereBeteiligte.class, null, BASIC,
          fManager.getParent ());

      addDeferredMask ("input.damages.income", DamagePositionsIncomePanel.class, null, DAMAGE,
          fManager);
      addDeferredMask ("input.damages.house", HouseholdPanel.class, null, DAMAGE, fManager);
      addDeferredMask ("input.damages.betreuung", BetreuungsPanel.class, null, DAMAGE, fManager);
      addDeferredMask ("input.damages.expenses", Kostenpositionen.class, null, DAMAGE, fManager);
      addDeferredMask ("input.damages.further", WeitereSchadenspositionen.class, null, DAMAGE,
          fManager);
      addDeferredMask ("input.damages.compensation", Genugtuung.class, null, DAMAGE, fManager);
      addDeferredMask ("input.damages.sachschaden", Sachschaden.class, null, DAMAGE, fManager);
      addDeferredMask ("input.damages.lawyer", Anwaltskosten.class, null, DAMAGE,
          fManager);

      // The name argument (regressiv, regressuvg and so on) is what tells the seven InsurancePanel
      // masks apart.
      addDeferredMask ("input.insurances.ivahv", InsurancePanel.class, "regressiv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.uvg", InsurancePanel.class, "regressuvg", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.uvgz", InsurancePanel.class, "regressuvz", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.military", InsurancePanel.class, "regressmv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.pension", InsurancePanel.class, "regressbv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.health", InsurancePanel.class, "regresskv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.further", InsurancePanel.class, "regressother", INSURANCE,
          fManager);

      addDeferredMask ("input.liability.aspects", Haftpflicht.class, null, LIABILITY, fManager);
      addDeferredMask ("input.liability.insurances", Haftpflichtversicherung.class, null, LIABILITY,
          fManager);
      addDeferredMask ("input.liability.akonto", Akontozahlungen.class, null, LIABILITY, fManager);

      addDeferredMask ("input.capitalisation.billingday", Kapitalisierung.class, null, CAPITALISATION,
          fManager);
      addDeferredMask ("input.capitalisation.zinsen", Zinsen.class, null, CAPITALISATION, fManager);

      addDeferredMask ("reports.totaldamage.total", TSTotal.class, null, REPORT, fManager);
      addDeferredMask ("reports.totaldamage.positions", TSPositions.class, null,
          REPORT, fManager);

      addDeferredMask ("reports.incomedamage.entire", EntireIncomeDamagePanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.incomedamage.past", PastIncomeDamagePanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.incomedamage.future", FutureIncomeDamagePanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.incomedamage.rentenschaden", RentenschadenIncomeDamagePanel.class, null,
          REPORT, fManager);

      addDeferredMask ("reports.householddamage.entire", EntireHouseholdDamagePanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.householddamage.past", PastHouseholdPanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.householddamage.future", FutureHouseholdPanel.class, null,
          REPORT, fManager);

      addDeferredMask ("reports.betreuungdamage.entire", EntireBetreuungDamagePanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.betreuungdamage.past", PastBetreuungPanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.betreuungdamage.future", FutureBetreuungPanel.class, null,
          REPORT, fManager);

      addDeferredMask ("reports.costs.entire", EntireCostsDamagePanel.class, null, REPORT, fManager);
      addDeferredMask ("reports.costs.past", PastCostsPanel.class, null, REPORT, fManager);
      addDeferredMask ("reports.costs.future", FutureCostsPanel.class, null, REPORT, fManager);

      addDeferredMask ("reports.furtherdamage.past", WSPPastPanel.class, null, REPORT,
          fManager);
      addDeferredMask ("reports.furtherdamage.future", WSPFuturePanel.class, null, REPORT,
          fManager);

      addDeferredMask ("reports.genugtuung.view", GenugtuungReportPanel.class, null, REPORT,
          fManager);

      addDeferredMask ("reports.sachschaden.view", SachschadenPanel.class, null, REPORT,
          fManager);

      addDeferredMask ("reports.insurances.leistungen", VLLeistungsUebersicht.class, null, REPORT,
          fManager);
      addDeferredMask ("reports.insurances.regress", TSRegress.class, null, REPORT, fManager);

      addDeferredMask ("reports.zinsen.direktschaden", TSZinsen.class, null, REPORT,
          fManager);
      addDeferredMask ("reports.zinsen.regress", TSRegresszinsen.class, null, REPORT,
          fManager);

      addDeferredMask ("reports.notes", NoticeTotalPanel.class, null, REPORT, fManager);
    }
    else
    {
      // Death mask set. It uses BasicDataPanelD and InsuranceDeathPanel, names its first insurance
      // path input.insurances.ahv, and adds report nodes such as reports.totaldamage.persons.
      addDeferredMask ("input.basic.persons", BasicDataPanelD.class, null, BASIC, fManager);
      addDeferredMask ("input.basic.weitereBeteiligte", WeitereBeteiligte.class, null, BASIC,
          fManager.getParent ());

      addDeferredMask ("input.damages.moneysupply", GeldleistungDeathPanel.class, null,
          DAMAGE, fManager);
      addDeferredMask ("input.damages.householdsupply", HouseholdDeathPanel.class, null,
          DAMAGE, fManager);
      addDeferredMask ("input.damages.further", WeitereSPDeathPanel.class, null, DAMAGE,
          fManager);
      addDeferredMask ("input.damages.compensation", Genugtuung.class, null, DAMAGE, fManager);
      addDeferredMask ("input.damages.lawyer", Anwaltskosten.class, null, DAMAGE,
          fManager);

      addDeferredMask ("input.insurances.ahv", InsuranceDeathPanel.class, "regressiv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.uvg", InsuranceDeathPanel.class, "regressuvg", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.uvgz", InsuranceDeathPanel.class, "regressuvz", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.military", InsuranceDeathPanel.class, "regressmv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.pension", InsuranceDeathPanel.class, "regressbv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.health", InsuranceDeathPanel.class, "regresskv", INSURANCE,
          fManager);
      addDeferredMask ("input.insurances.further", InsuranceDeathPanel.class, "regressother", INSURANCE,
          fManager);

      addDeferredMask ("input.liability.aspects", Haftpflicht.class, null, LIABILITY, fManager);
      addDeferredMask ("input.liability.insurances", Haftpflichtversicherung.class, null, LIABILITY,
          fManager);
      addDeferredMask ("input.liability.akonto", Akontozahlungen.class, null, LIABILITY, fManager);

      addDeferredMask ("input.capitalisation.billingday", KapitalisierungTod.class, null, CAPITALISATION,
          fManager);
      addDeferredMask ("input.capitalisation.zinsen", Zinsen.class, null, CAPITALISATION, fManager);

      addDeferredMask ("reports.totaldamage.total", TSTotalDeath.class, null, REPORT,
          fManager);

      addDeferredMask ("reports.totaldamage.persons", TSVersorgtePersonen.class, null,
          REPORT,
          fManager);
      addDeferredMask ("reports.totaldamage.positions", TSPositions.class, null,
          REPORT, fManager);

      addDeferredMask ("reports.moneysupply.income", IncomeReportDeathPanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.moneysupply.pension", PensionReportDeathPanel.class, null,
          REPORT, fManager);
      addDeferredMask ("reports.moneysupply.concrete",
                       ConcreteReportDeathPanel.class, null, REPORT, fManager);

      addDeferredMask ("reports.householdsupply", HouseholdReportDeathPanel.class, null,
          REPORT, fManager);

      addDeferredMask ("reports.furtherdamage", WSPDeathPanel.class, null, REPORT, fManager);

      addDeferredMask ("reports.insurances.leistungen", VLLeistungsUebersicht.class, null, REPORT,
          fManager);
      addDeferredMask ("reports.insurances.regress", TSRegress.class, null, REPORT, fManager);

      addDeferredMask ("reports.zinsen.direktschaden", TSZinsDeath.class, null, REPORT,
          fManager);
      addDeferredMask ("reports.zinsen.regress", TSRegresszinsen.class, null, REPORT,
          fManager);

      addDeferredMask ("reports.notes", NoticeTotalPanel.class, null, REPORT, fManager);
    }

    // Selects the persons mask in the tree once every mask is registered.
    getDirectMaskAccess ().setSelection ("input.basic.persons");

    // The File, Window and Extras menus are handed to fMenuController; the other menus only get
    // title mnemonics.
    fMenuController.addMenu (getDocumentWindowJMenuBar ().getFileMenu ());
    getDocumentWindowJMenuBar ().getLeoLinkItem ().addActionListener (fMenuController);
    fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getEditMenu ());
    fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getExtrasMenu ());
    fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getFontSizeMenu ());
    // The font items are handled only when the menu bar created them; both are activated together.
    if (getDocumentWindowJMenuBar ().getBigFontItem() != null)
    {
      fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getBigFontItem ());
      fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getNormalFontItem ());
    }
    fMenuController.addMenu (getDocumentWindowJMenuBar ().getWindowMenu ());
    fMenuController.addMenu (getDocumentWindowJMenuBar ().getExtrasMenu ());
    fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getDocumentationMenu ());

    fMenuController.activateTitleMnemonic (getDocumentWindowJMenuBar ().getHelpMenu ());
    getDocumentWindowJMenuBar ().getInfoItem ().addActionListener (fController);
    getDocumentWindowJMenuBar ().getLicenseDataItem ().addActionListener (fController);
    getDocumentWindowJMenuBar ().getLicenseManagementItem ().addActionListener (fController);
    getDocumentWindowJMenuBar ().getSupportItem ().addActionListener (fController);
    enableCommands ();

    // Registered after the masks exist; disconnectFromModel removes the same listeners.
    if (fManager.getCaseKind () == 0)
    {
      NamedObject rentenMethod = fManager.findObject ("rentenmethode");
      rentenMethod.addChangeListener (this);
    }

    RSValue rsValue = (RSValue) fManager.findObject ("damageincrente");
    rsValue.addChangeListener (this);

    // update Aufgaben icon
    updateAufgabenIcon();
  }

  private void validateHelp()
  {
    // Attaches help listeners to menu items for each available help set; the anleitung broker also
    // gets the help key on the root pane.
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null)
    {
      if(leonardoApplication.isDirectHelpOK())
      {
        getDocumentWindowJMenuBar ().getDirectHelpItem ().addActionListener (new CSH.DisplayHelpAfterTracking(fManager.getLeonardoApplication ().getAnleitungHelpBroker ()));
      }
      if(leonardoApplication.isUrteileHelpOK())
      {
        getDocumentWindowJMenuBar ().getSentencesItem ().addActionListener(new DHS(fManager.getLeonardoApplication ().getSentencesHelpBroker (), getDocumentWindowToolbar()));
      }
      if(leonardoApplication.isLiteraturHelpOK())
      {
        getDocumentWindowJMenuBar ().getLiteratureItem ().addActionListener(new DHS(fManager.getLeonardoApplication ().getLiteratureHelpBroker (), getDocumentWindowToolbar()));
      }
      if(leonardoApplication.isAnleitungHelpOK())
      {
        getDocumentWindowJMenuBar ().getSubjectHelpItem ().addActionListener(new DHS(fManager.getLeonardoApplication ().getAnleitungHelpBroker (), getDocumentWindowToolbar()));
        fManager.getLeonardoApplication ().getAnleitungHelpBroker ().enableHelpKey (getRootPane(), "main", null);
      }
      if(leonardoApplication.isGesetzeHelpOK())
      {
        getDocumentWindowJMenuBar ().getLawsItem ().addActionListener(new DHS(fManager.getLeonardoApplication ().getLawsHelpBroker (), getDocumentWindowToolbar()));
      }
      if(leonardoApplication.isTabellenHelpOK())
      {
        getDocumentWindowJMenuBar ().getTablesItem ().addActionListener(new DHS(fManager.getLeonardoApplication ().getTablesHelpBroker (), getDocumentWindowToolbar()));
      }
    }
  }

  private void processHelpButtons()
  {
    // Wires the help toolbar buttons, then sets help id main on the five help menu items.
    processDirectHelpButton();
    processGlobalHelpButton();
    processSentencesHelpButton();
    processLiteratureButton();
    processSubjectHelpButton();
    processLawsHelpButton();
    processTablesButton();

    IFHelp.setHelpIDString (getDocumentWindowJMenuBar ().getSentencesItem (), "main");
    IFHelp.setHelpIDString (getDocumentWindowJMenuBar ().getLiteratureItem (), "main");
    IFHelp.setHelpIDString (getDocumentWindowJMenuBar ().getSubjectHelpItem (), "main");
    IFHelp.setHelpIDString (getDocumentWindowJMenuBar ().getLawsItem (), "main");
    IFHelp.setHelpIDString (getDocumentWindowJMenuBar ().getTablesItem (), "main");
  }

  private void processTablesButton()
  {
    // Each process...Button helper for help attaches its listener only when the application exists
    // and reports that help set as available.
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isTabellenHelpOK())
    {
      getTablesButton ().addActionListener(new DHS(fManager.getLeonardoApplication ().getTablesHelpBroker (), getDocumentWindowToolbar()));
    }
  }

  private void processLawsHelpButton()
  {
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isGesetzeHelpOK())
    {
      getLawsHelpButton ().addActionListener(new DHS(fManager.getLeonardoApplication ().getLawsHelpBroker (), getDocumentWindowToolbar()));
    }
  }

  private void processSubjectHelpButton()
  {
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isAnleitungHelpOK())
    {
      getSubjectHelpButton ().addActionListener(new DHS(fManager.getLeonardoApplication ().getAnleitungHelpBroker (), getDocumentWindowToolbar()));
    }
  }

  private void processLiteratureButton()
  {
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isLiteraturHelpOK())
    {
      getLiteratureButton ().addActionListener(new DHS(fManager.getLeonardoApplication ().getLiteratureHelpBroker (), getDocumentWindowToolbar()));
    }
  }

  private void processSentencesHelpButton()
  {
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isUrteileHelpOK())
    {
      getSentencesHelpButton ().addActionListener(new DHS(fManager.getLeonardoApplication ().getSentencesHelpBroker (), getDocumentWindowToolbar()));
    }
  }

  private void processGlobalHelpButton()
  {
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isGesamtHelpOK())
    {
      getGlobalHelpButton ().addActionListener(new DHS(fManager.getLeonardoApplication ().getGlobalHelpBroker (), getDocumentWindowToolbar()));
    }
  }

  private void processDirectHelpButton()
  {
    LeonardoApplication leonardoApplication = getLeonardoApplication();
    if(leonardoApplication != null && leonardoApplication.isDirectHelpOK())
    {
      getDirectHelpButton ().addActionListener(new CSH.DisplayHelpAfterTracking(fManager.getLeonardoApplication ().getAnleitungHelpBroker ()));
    }
  }

  private void processVertigoButton() {
    // Same isVertigoEnabled() check as in getDocumentWindowToolbar, so the listener is added only
    // to a button that is in the toolbar.
    if (VertigoUtils.isVertigoEnabled()) {
      getVertigoButton().addActionListener(fController);
    }
  }

  private void processRentenButton()
  {
    // Case kind 0 gets the RENTEN listener; every other kind hides the button.
    if(fManager.getCaseKind () == 0)
    {
      getRentenButton ().addActionListener(fController);
    }
    else
    {
      getRentenButton ().setVisible(false);
    }
  }

  private void processMobiliarButton()
  {
    // Same license check as the toolbar, so only a shown button gets the listener.
    if (LeonardoLicenseFacade.isEnabled  (FeatureName.MOBILIAR))
    {
      getMobiliarButton().addActionListener(fController);
    }
  }

  public void updateTitle (NamedPerson person)
  {
    // Builds document - scenario (first last) - application title, then the write-protected text
    // if set, then - personal path. With document D, scenario S and names F and L it starts D - S
    // (F L). Without a parent only the scenario name, or nothing, is used, and a missing first
    // name drops it together with its space.
    String lFirstName = (String) person.getField ("firstname").getValue ();
    String lName = (String) person.getField ("lastname").getValue ();
    ObjectSpaceManager lParent = fManager.getParent ();

    String lDocName = null;
    if (lParent != null)
      lDocName = lParent.getName ();
    String lScenName = fManager.getName ();
    String lTitle;
    if (lDocName != null)
    {
      lTitle = lDocName;
      if (lScenName != null)
        lTitle = lTitle + " - " + lScenName;
    }
    else
    {
      lTitle = lScenName == null ? "" : lScenName;
    }
    setTitle (lTitle + " (" + (lFirstName != null ? lFirstName + " " : "") + (lName != null ? lName : "") + ")" + " - " + LeoVersionConstants.APPLICATION_TITLE + (fManager.getDocument ().isWriteProtected () ? " " + LeonardoMessages.getString ("writeProtected") : "") + " - " + fManager.getDocument ().getPersonalPath ());
  }

  private JButton getSchaetzungButton ()
  {
    // Not part of the toolbar built in initialize; updateFromPrefs inserts it for case kind 0.
    if (schaetzungButton == null)
    {
      schaetzungButton = new JButton ();
      schaetzungButton.setIcon (Images.SIMPLIFIKATOR_ICON);
      schaetzungButton.setHorizontalTextPosition (SwingConstants.CENTER);
      schaetzungButton.setMargin (new Insets (0, 0, 0, 0));
      schaetzungButton.setActionCommand ("SCHAETZUNG");
      schaetzungButton.setName ("SchaetzungButton");
      schaetzungButton.setToolTipText (LeonardoMessages.getString ("tooltip.schaetzung"));
    }
    return schaetzungButton;
  }

  /**
   * Gets the manager of DocumentWindow.
   */
  public ObjectSpaceManager getManager ()
  {
    // Same field as the superclass's fManager.
    return fManager;
  }

  /**
   * Sets the manager of DocumentWindow.
   */
  @Override
  public void setManager (ObjectSpaceManager pManager)
  {
    // The help button fields are used directly because initialize has already built them through
    // the toolbar. Each is enabled only when its help set is available.
    super.setManager (pManager);

    if (pManager != null)
    {
      LeonardoApplication leonardoApplication = getLeonardoApplication();
      ivjDirectHelpButton.setEnabled(leonardoApplication != null && leonardoApplication.isDirectHelpOK());
      ivjGlobalHelpButton.setEnabled(leonardoApplication != null && leonardoApplication.isGesamtHelpOK());
      ivjLawsHelpButton.setEnabled(leonardoApplication != null && leonardoApplication.isGesetzeHelpOK());
      ivjLiteratureButton.setEnabled(leonardoApplication != null && leonardoApplication.isLiteraturHelpOK());
      ivjSentencesHelpButton.setEnabled(leonardoApplication != null && leonardoApplication.isUrteileHelpOK());
      ivjSubjectHelpButton.setEnabled(leonardoApplication != null && leonardoApplication.isAnleitungHelpOK());
      ivjTablesButton.setEnabled(leonardoApplication != null && leonardoApplication.isTabellenHelpOK());

      ivjDocumentWindowJMenuBar.handleHelpMenuItems();
      ivjDocumentWindowJMenuBar.handleOpenWindows();

      // lawyercosts must exist; its kind attribute is set to damagepos whenever it differs.
      NamedObject lawyer = pManager.findObject ("lawyercosts");
      Object kindAttr = lawyer.getAttribute ("kind");
      if ("damagepos".equals(kindAttr)==false)
      {
        // Anwaltskosten immer als Schadensposition führen
        pManager.findObject ("lawyercosts").setAttribute ("kind", "damagepos");
      }

      // The border and tooltip are refreshed only when the button was built under license.
      if (mobiliarButton != null)
      {
        boolean hasData = hasMobiliarData ();
        updateMobiliarIcon (hasData);
      }
      getDocumentWindowJMenuBar ().updateMenusPrivileges();

      getDocumentWindowJMenuBar ().updateExtrasMenu(fManager);

      // Window bounds are restored last, once the case path is known.
      restoreViewFromPreferences();
    }
  }

  public void updateToggleAutomaticUpdatesMenuItem()
  {
    // Requires the menu bar built in initialize.
    ivjDocumentWindowJMenuBar.updateToggleAutomaticUpdatesMenuItem();
  }

  public void setSimplificator (Schaetzung pSchaetzung)
  {
    // The other writer of simplificator besides startSchaetzungDialog; a null value lets the next
    // request build a new dialog.
    simplificator = pSchaetzung;
  }

  @Override
  public void dispose()
  {
    // The attachments dialog is disposed before the frame.
    if (attachmentsDialog != null)
    {
      attachmentsDialog.dispose();
      attachmentsDialog = null;
    }

    super.dispose();
  }

  public void reloadPersons()
  {
    // The persons mask must be registered. Its panel reloads persons whichever type it is, the
    // frame revalidates, and a different current panel is shown again.
    LeoExplorerMapEntry mask = fMasks.get("input.basic.persons");

    ObjectSpacePanel panel = mask.getPanel();

    if (panel instanceof BasicDataPanelD)
    {
      BasicDataPanelD basicDataPanelD = (BasicDataPanelD)panel;
      basicDataPanelD.reloadPersons ();
    }
    else if (panel instanceof BasicDataPanel)
    {
      BasicDataPanel basicDataPanel = (BasicDataPanel)panel;
      basicDataPanel.reloadPersons ();
    }

    revalidate ();

    ObjectSpacePanel currentPanel = getCurrentPanel();
    if (currentPanel != null && !currentPanel.equals(panel))
    {
      currentPanel.aboutToBeShown ();
    }

  }

  private void doCompareCases() {
    String scenarioName = null;
    // A null scenario name stands for the main scenario.
    if (fManager != fManager.getDocument().getMainScenario()) {
      scenarioName = fManager.getName();
    }
    fManager.getLeonardoApplication()
        .openCompareCasesWindow(this, fManager.getDocument(), scenarioName, null, null);
  }

  public GeldleistungDeathPanel getGeldLeistungPanel()
  {
    // Only death cases register this path, so invalidity cases get null; the cast assumes the
    // registered panel type.
    LeoExplorerMapEntry mask = fMasks.get("input.damages.moneysupply");
    GeldleistungDeathPanel geldLeistungDeathPanel = null;

    if (mask != null)
    {
      geldLeistungDeathPanel = (GeldleistungDeathPanel)mask.getPanel();
    }

    return geldLeistungDeathPanel;
  }

  public void updateAufgabenIcon()
  {
    // Red when any task is expired, else yellow when any is not done, else green; expired takes
    // priority. aufgabeButton must already exist.
    if(AufgabenUtils.hasExpiredAufgaben(fManager))
    {
      aufgabeButton.setIcon (Images.ORGANISATOR_RED_ICON);
    }
    else if(AufgabenUtils.hasNotErledigtAufgaben(fManager))
    {
      aufgabeButton.setIcon (Images.ORGANISATOR_YELLOW_ICON);
    }
    else
    {
      aufgabeButton.setIcon (Images.ORGANISATOR_GREEN_ICON);
    }
  }

  /////////////////
  // INTERFACES
  /////////////////

  @Override
  public void aufgabeChanged(CaseEvent ev)
  {
    // Every task event from fManager, whose listener updateFromPrefs adds, recolours the button.
    updateAufgabenIcon();
  }

  public boolean hasLocalHistory() {
    // Only the main scenario window can have local history.
    if (getDocument() != null) {
      final var lc = getDocument();

      if (lc != null && fManager == lc.getMainScenario()) {
        // The folder is the temp directory / PRODUCT_NAME / local history / name plus hash of the
        // personal path. A case named C whose path hashes to 42 uses folder C 42.
        final var caseName = lc.getName() + " " + lc.getPersonalPath().hashCode();
        final var dir = new File(System.getProperty("java.io.tmpdir"));
        final var targetDir = new File(dir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "local history" + File.separator + caseName);
        if (targetDir.exists()) {
          // Counts only regular files ending in .leon; subfolders are ignored.
          final var leons = targetDir.listFiles(file -> {
            if(file.isDirectory()) {
              return false;
            }
            return file.getName().endsWith(".leon");
          });
          return leons.length > 0;
        }
      }
      return false;
    }
    return false;
  }

  private void deleteFile(File file) {
    try {
      // Errors are logged and never thrown.
      Files.delete(Paths.get(file.getAbsolutePath()));
    } catch (final IOException e) {
      IFAlert.logError(e);
    }
  }

}

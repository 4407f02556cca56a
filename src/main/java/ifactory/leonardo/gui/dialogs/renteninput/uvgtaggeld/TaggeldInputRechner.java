/*
 * Runs a four-page modal wizard that computes UVG daily allowances (Taggeld). Page one holds the
 * insured periods with their per-row rounding and the Spitalabzug rows; page two the Taggeld
 * overview and the imported IV pensions; page three the coordination table with its one-row total;
 * page four the summary, the distribution table and the chart. Stored values live as named objects
 * in the ObjectSpaceManager: updateFromPrefs reads them back once after construction, saveAllData
 * writes them, and OK also turns each summary row into a period of the regressuvg Taggeld
 * timeline. Many changes end in updateKoordinationTable, which rebuilds the coordination rows from
 * overview, income, pension, AHV, billing and death dates, then refreshes the IV and UV columns,
 * totals, summary and chart. The scratch calendars cal, cal1, cal2, cal3 and toCal are shared by
 * many methods, and the pages must be built in order because later tables reuse models and
 * renderers made for earlier ones.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.utils.TaggeldUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldTable;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.HiddenRentenBestimmenRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenBestimmenRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivOverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.ReportPrinter;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintHandler;
import ifactory.tgm.TaggeldChartHandler;
import ifactory.util.GroupableTableHeader;
import ifactory.util.ColumnGroup;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;
import ifactory.util.VisibilityUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.Point;
import java.math.RoundingMode;
import java.math.BigDecimal;
import java.awt.Insets;
import java.awt.print.PrinterJob;
import java.awt.print.PrinterException;
import java.awt.event.KeyEvent;
import java.awt.event.ActionEvent;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.BoxLayout;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.ListSelectionModel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import lombok.Setter;
import lombok.Getter;
import javax.swing.table.TableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.UIManager;

/**
 * Dialog for the UVG daily-allowance calculator. Holds the shared constants and fields, the
 * constructor, and the routines that push stored preference values back into the input pages
 * and checkboxes.
 */
@SuppressWarnings({ "serial", "nls" })
public final class TaggeldInputRechner extends JDialog implements NavigationListener {


	////////////////////////////////////////////////////////////////////////////////////
	//
	// public static final final fields
	//
	////////////////////////////////////////////////////////////////////////////////////

	// round
	public static final int ROUND_UP_INDEX = 0; // round up
	public static final int ROUND_INDEX = 1; // round
	public static final int ROUND_DOWN_INDEX = 2; // round down

    // interval
    public static final int ROUND_001_INDEX = 0; // rounding interval 0.01
    public static final int ROUND_005_INDEX = 1; // rounding interval 0.05
    public static final int ROUND_010_INDEX = 2; // rounding interval 0.10
    public static final int ROUND_1_INDEX = 3; // rounding interval 1.00

    // Evaluated once at class load; the Mac value is 60 pixels wider.
    //
    // /////////////////////////////////////////////////////////////////////////////////
    //
    // The dialog is 60 px wider on macOS.
    public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1180 : 1120;

    ////////////////////////////////////////////////////////////////////////////////////
	//
	// private static final final fields
	//
	////////////////////////////////////////////////////////////////////////////////////

	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning"; //$NON-NLS-1$

	private static final int SP_HEIGHT = 200;
	private static final int KOORDINATION_SP_HEIGHT = 300;
	private static final int IV_RENTEN_SP_HEIGHT = 130;
	private static final int SP_WIDTH = 800;
	private static final String UVG_PATH = "input.insurances.uvg";

	// Card names of the four pages; the card layout itself is addressed with the matching literals
	// "page1" to "page4", so a rename must change both.
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FOUR = "page4";

	// Values of the mode field. handleNext and handleBack step between them, and page 3 is skipped
	// in both directions whenever hasIvValues() is false.
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	private static final int PAGE4_MODE = 4;

	// Base size of the citation strip; getAdditionalWidth adds between 10 and 130 pixels to the
	// width depending on language and font size.
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 430;
	// Delay in milliseconds for the coalescing timers; the timers themselves are created with the
	// same value written as a literal 100.
	private static final int KOORDINATION_TABLE_TIMER_DELAY = 100;

	// Height of the formula header panel placed over the distribution table header, matching the
	// literal 39 used where that panel is positioned.
	private static final int HEADER_HEIGHT = 39;

	/**
	 * Consumed by one run of doTheUpdateTotalTable, which resets it.
	 *
	 * when set, the next total table update skips updating the koordinationTable
	 */
	private boolean updatingFromPrefs;

	////////////////////////////////////////////////////////////////////////////////////
	//
	// private static fields
	//
	////////////////////////////////////////////////////////////////////////////////////

    private static DateFormat fFormat;
	// Yearly maximum insured amounts, read once for all dialogs. getMaxBetragForYear reads index 0
	// and scans from the end, so it relies on the list being non-empty and sorted by ascending
	// year.
	private static List<UvgTaggeldDataRowType> uvgTaggeldGrundlagenList;

	static {
		// German medium date format with strict parsing, so an impossible day such as 31.02 is
		// rejected instead of being rolled into the next month.
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
        // Loaded in the static initializer, so a failure to read the table surfaces when the class
        // is first used rather than when a dialog opens.
        UvgTaggeldTable table = JaxbService.getUvgTaggeldTable();
        uvgTaggeldGrundlagenList = table.getUvgTaggeldDataRow();
	}
	
    ////////////////////////////////////////////////////////////////////////////////////
	//
	// private fields
	//
	////////////////////////////////////////////////////////////////////////////////////

	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private JButton deletePeriodsButton;

	private VersicherterPeriodsTableModel versicherterPeriodsTableModel;
	private VersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;
	private TaggeldDateEditor taggeldDateEditor;
	private TaggeldBestimmenEditor taggeldBestimmenEditor;
	private JTable versicherterPeriodsTable;
	// Accident date as a clone of the manager's calendar, so adding months or days to copies of it
	// never moves the stored accident date.
	@Getter
	private Calendar utCal;
	// limit date used when the reference row is the initial row
	//
	// ATTRIBUTES
	private Calendar utPlus3MonateCal;
	// Doubles as the lazy-init guard of getVersicherterPeriodsTable: the whole page-one table, its
	// model and its editors are built only while this is null.
	private JScrollPane versicherterPeriodsScrollPane;
	private ObjectSpaceManager manager;
	// Created together with the insured-periods table and reused by the summary and distribution
	// tables, so those tables must be built after page one.
	private RentenIntegerRenderer integerRenderer;
	private GenericNotice genericNotice;
	/**
	 * Shared scratch calendar; replaced by the billing day in createAllDatesVector.
	 *
	 * cal, cal1 and toCal are scratch calendars shared by several methods. No method may rely on
	 * their value from an earlier call.
	 */
	private Calendar cal;
	private Calendar cal1;
	// cal2 and cal3 are used by the Mehrkosten and Einbussen spreading; inside those loops they
	// are reassigned to the calendars returned by DateUtils.getOverlappingInterval, so they need
	// not stay the objects created in the constructor.
	private Calendar cal2;
	private Calendar cal3;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel utLabel;
	private DateField rtField;
	private DateField gtField;
	private DateField utField;
	private TaggeldOverviewPanel overviewPanel;
	// Dates at which the insured periods change the Taggeld rate; taken from the insured-periods
	// model and pushed into the overview model by updateTaggeldChangeVector.
	private List<Date> taggeldChangedVector;
	transient private TaggeldChartHandler taggeldChartHandler;
	private JPanel graphicPanel;
	// Billing date calendar as found in the manager; only its time is read, by saveBasicData, as
	// the second basic-data entry.
	private Calendar billingCal;
	private SpitalabzugPanel spitalabzugPanel;
	// Latest "to" date among overview rows that have both dates and a nonzero Taggeld rate;
	// recomputed by updateTaggeldEndDate on each save.
	private Date taggeldEndDate;
	/**
	 * The valuation partner. May be <code>null</code>.
	 */
	private NamedPerson partner;
	// Set by updatePersons when any recorded person other than harmed and partner has a non-empty
	// designation and a relative name starting with "child"; nothing in this class sets it back to
	// false.
	private boolean hasChildren;

	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JPanel pageFourPanel;

	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;

	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	private JPanel ivRentenPanel;
	private JPanel ivRentenButtonsPanel;
	private JCheckBox noIvRentenCheckboxButton;
	private JButton ivRentenWizardButton;
    private JPanel ivRentenTablePanel;
	private JPanel ivRentenOverviewPanel;
	private OverviewRentenPeriodsTableModel ivRentenOverviewModel;
	/**
	 * The harmed person.
	 */
	private NamedPerson harmed;
	// AHV date of the harmed person; coordination rows starting on or after it count as AHV
	// periods in isAhvPeriod, and ahvCal holds the same instant as a separate calendar.
	private Date ahvDate;
	private Calendar ahvCal;
	// Date at which the harmed person reaches the mortal age; both createAllDatesVector variants
	// recompute it before use.
	private Date todDate;
	// Billing day from the manager; the timeline variant of createAllDatesVector refreshes it
	// together with cal on each IV import.
	private Date billingDate;
	// Only cleared here, by loadIvRenten, when IV pensions are in use.
	private boolean changedRenteYears;
	private JPanel ivLeistungsdauerPanel;
	// Pension periods by key: "ivRente", "altersRente", "partnerRente" and each child's person
	// name. The import helpers fill it and importInsurances looks periods up by these keys;
	// entries are overwritten on each import, never removed.
	private HashMap<String, List<TimelinePeriod>> periodsHashMap = new HashMap<>();
	private JScrollPane ivRentenOverviewPeriodsScrollPane;
	private JLabel ivRentenTitleLabel;
	// Partner (only when it has a birthdate) followed by children with a designation, collected
	// once by queryPersons in the constructor; the child order here is the order of the child
	// pension values in each IV row.
	private List<NamedPerson> persons;
	private Calendar toCal;
	private JScrollPane koordinationScrollPane;
	private JScrollPane verteilungScrollPane;
	// Main coordination model. The real column indexes used with it in this class are 1 from, 2
	// to, 3 valid per year, 4 invalid per year, 5 family allowance per year, 6 entgangener
	// Verdienst, 7 Mehrkosten, 8 Einbussen, 9 limit, 10 IV, 11 UV, 13 surplus and 14 coordinated
	// UV; column 0 is the value called auf.
	private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
	private JTable koordinationTable;


	private UvgivOverviewRentenPeriodsTableModel uvgivRentenOverviewModel;
	// The dialog starts on the first page; navigateToTheBookmark counts its steps from here.
	//
	// Current page, 1 to 4, matching the card names "page1" to "page4". saveBookmark stores it so
	// the dialog can reopen at the same page.
	private int mode = PAGE1_MODE;
	private InsurancePanel insurancePanel;

	private TaggeldIntegerEditor taggeldIntegerEditor;
	private TaggeldFloatEditor taggeldFloatEditor;
	private TaggeldIntegerEditor mehrkostenIntegerEditor;
	private TaggeldDateEditor mehrkostenDateEditor;
	private TaggeldStringEditor mehrkostenStringEditor;
	@Setter
	private TaggeldIntegerEditor einbussenIntegerEditor;
	@Setter
	private TaggeldDateEditor einbussenDateEditor;
	@Setter
	private TaggeldStringEditor einbussenStringEditor;
	private TaggeldValidProJahrHeaderPanel validProJahrRenderer;
	private TaggeldInvalidProJahrHeaderPanel invalidProJahrRenderer;
	private MehrkostenHeaderPanel mehrkostenRenderer;
	private EinbussenHeaderPanel einbussenRenderer;
	private TooltipTable mehrkostenTable;
	@Setter
	private TooltipTable einbussenTable;
	// Rows entered in the Mehrkosten editor. Null means none were entered, and saveAllData then
	// deletes the stored object instead of writing an empty list.
	transient private List<EinbussenAndMehrkostenRow> mehrkostenRows;
	transient private List<EinbussenAndMehrkostenRow> einbussenRows;
    private JCheckBox familienZulagenCheckBox;
	private JCheckBox mehrkostenCheckBox;
	private JCheckBox einbussenCheckBox;
	private JScrollPane zusammenstellungScrollPane;
	private JPanel zusammenstellungPanel;
	private JCheckBox zusammenstellungCheckBox;
	private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;
	private TooltipTable zusammenstellungTable;
	private TaggeldFloatEditor zusammenstellungFloatEditor;
	// Set by updateFromPrefs when the stored IV rows differ from a fresh import; the constructor
	// then returns to page 2, enables the import button and shows a warning.
	private boolean ivDataChanged;
	private javax.swing.JScrollPane koordinationTotalScrollPane;
	private TaggeldKoordinationTableModel koordinationTotalTableModel;
	private TooltipTable koordinationTotalTable;
	private Component strut;
	// Non-repeating timer that coalesces height updates of the coordination table, so a burst of
	// calls causes one resize 100 ms after the last.
	private Timer koordinationTableTimer;
	// Non-repeating timer behind updateTotalTable; each call restarts it.
	private Timer updateKoordinationTableTimer;
	// Cached result of hasIvValues(); the IV checkbox and import handlers compare it with a fresh
	// call to see whether the summary needs its extra columns added or removed.
	private boolean hasIvValues;
	// Set by updateFromPrefs while it restores tables, so updateKoordinationTable calls triggered
	// by the filling do nothing until the one explicit rebuild.
	private boolean disableKoordinationTableUpdate;
	transient private UvgChartHandlerModel chartHandlerModel;
	private JCheckBox showIvCheckbox;
	private FormulaHeaderPanel formulaHeaderPanel;
	private TooltipTable verteilungTable;
	@Getter
	protected boolean isInUpdateFromPrefs;
	@Getter
	private boolean isPendingKoordinationTableUpdate;
	private MyBooleanEditor myBooleanEditor;
	private RoundMethodEditor roundMethodEditor;
	private RoundUnitEditor roundUnitEditor;
	transient private WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;

	public TaggeldInputRechner(
		   JFrame owner,
		   ObjectSpaceManager manager,
		   boolean hasGui,
		   InsurancePanel insurancePanel) {
		   super(owner);
		   this.owner = owner;
		   this.manager = manager;
		   this.insurancePanel = insurancePanel;

		   // The scratch calendars start cleared; every method that uses them sets their time
		   // before reading.
		   cal = Calendar.getInstance();
		   cal.clear();
		   cal1 = Calendar.getInstance();
		   cal1.clear();
		   cal2 = Calendar.getInstance();
		   cal2.clear();
		   cal3 = Calendar.getInstance();
		   cal3.clear();

		   // Kept as the manager's own calendar object and only read, never changed, in this
		   // class.
		   billingCal = manager.findDate("billingdate");

		   utCal = (Calendar) manager.findDate("accidentdate").clone();

		   toCal = Calendar.getInstance();
		   toCal.clear();
		   // queryPersons also assigns harmed, so it must run before updatePersons and before any
		   // use of harmed below.
		   persons = queryPersons();
		   // Runs after queryPersons and may set partner to null again when it lacks a birthdate;
		   // it also decides hasChildren.
		   updatePersons();
		   // cal briefly points at the AHV calendar; ahvDate keeps a Date snapshot and ahvCal is a
		   // separate calendar built from it, so later writes to cal cannot move either.
		   cal = harmed.getAHVCalendar();
		   ahvDate = cal.getTime();
		   ahvCal = Calendar.getInstance();
		   ahvCal.clear();
		   ahvCal.setTime(ahvDate);

		   // From here cal points at the billing-day calendar returned by the manager, and
		   // billingDate keeps a Date snapshot of it.
		   cal = manager.getBillingday(false);
		   billingDate = cal.getTime();

		   // The popup menu is requested once before the print and subject items are taken from
		   // the creator and wired up.
		   wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		   wizardContextMenuCreator.getPopupMenu();

		   // Print the active page once all editors could be stopped.
		   wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			   if (!stopEditors())
				   return;
			   printActivePage();
		   });

		   // Help topic of the subject menu item and of the dialog's help key.
		   IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update09_02");
		   manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update09_02", null);

		   // Without a GUI only the shared state above is prepared; pages, models and editors stay
		   // null, so methods that touch them cannot be used on such an instance.
		   if (hasGui) {
			   setModal(true);
			   setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			   // Created here so it exists before initialize builds page one, whose models may
			   // read the changed periods.
			   taggeldChangedVector = new ArrayList<>();
			   // Builds all four pages, the header and the button row, then packs and centres the
			   // dialog on the owner.
			   initialize();
			   // The save button starts disabled and is enabled again by edits or by resetData.
			   setModified(false);
			   // Stored data is restored on a later event-queue turn, after construction has
			   // finished, so listeners fired while filling the models find the dialog fully
			   // built.
			   SwingUtilities.invokeLater(() -> {
					   // Marks the restore phase for code that reads isInUpdateFromPrefs.
					   isInUpdateFromPrefs = true;
					   updateFromPrefs();
					   // Resetting is itself deferred, so events queued during the restore still
					   // see the flag set.
					   SwingUtilities.invokeLater(() -> isInUpdateFromPrefs = false);
					   // Cached only after the restore, because the restored coordination rows
					   // decide whether IV values exist.
					   hasIvValues = hasIvValues();
					   // The total table's columns depend on the checkboxes and IV presence set
					   // during the restore, so its structure is rebuilt and its column settings
					   // applied again.
					   koordinationTotalTableModel.fireTableStructureChanged();
					   configureKoordinationTotalTable();
					   updateKoordinationTotalTableWidth();
					   // Stored IV rows no longer match the imported pensions: the dialog goes
					   // back to page 1, steps to page 2 where the pensions are shown, enables the
					   // import button and warns.
					   if (ivDataChanged) {
						   goToFirstPage();
						   handleNext();
						   getIvRentenWizardButton().setEnabled(true);
						   LeoAlert.showWarningOkOnly(this, "ivDataNotAktualisiert", null, null);
					   }
					   updateCitation();
					   // Repacks once the restored contents give the dialog its real size, still
					   // capped by the screen height.
					   packConsideringScreenHeight();
				   }
			   );
		   }
	}

	// Only logs the error; no message is shown to the user.
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	// Null-tolerant equality: two nulls are equal, null and non-null are not, otherwise equals
	// decides. For example (null, null) gives true, (null, 5f) false and (2.5f, 2.5f) true.
	private static boolean sameObjects(Object obj1, Object obj2) {
		   if (obj1 == null) {
				   return (obj2 == null);
			   }
		   return obj1.equals(obj2);
	}

	// Created once with a width that depends on language and font size.
	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(SwingConstants.CENTER);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	// Extra citation width in pixels: French adds 70, or 130 with the big font; other languages
	// add 10, or 70 with the big font. For example French with the normal font gives 430 + 70 =
	// 500 pixels.
	private int getAdditionalWidth() {
		String lang = java.util.Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		if (french)
			return isBigFont() ? 130 : 70;
		return isBigFont() ? 70 : 10;
	}

	// The path is the translated UVG mask name, a dot and the current title; the title ends with
	// the page number, so this must run after updateTitle to show the current page.
	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(UVG_PATH));
		sb.append('.');
		sb.append(getTitle());
		citationPanel.setPath(sb.toString());
	}
	// Citation on the left and buttons on the right; the buttons cell takes all extra width and
	// anchors east, so the buttons stay at the right edge when the dialog grows.
	private JPanel getCitationAndButtonsPanel() {
		if (citationAndButtonsPanel == null) {
			citationAndButtonsPanel = new JPanel(new GridBagLayout());

			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
			panel.add(getCitationPanel(), BorderLayout.CENTER);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			citationAndButtonsPanel.add(panel, constraints);

			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.0;
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	// Restores stored tables only when the stored basic data (accident date, partner present,
	// children present) still match the case; otherwise the dialog keeps its fresh defaults. The
	// order matters: insured periods first so Taggeld rates exist, then overview and Spitalabzug,
	// then the checkboxes that reshape the coordination columns, then IV pensions and the
	// coordination table, and last the summary, chart and bookmark page.
	private void updateFromPrefs() {
		if (sameBasicData()) {
			// Loading counts as unmodified, so the save button stays disabled after restoring.
			setModified(false);
			updateNoIvRentenCheckboxSelection();
			NamedVector versicherterPeriodsVec = getVersicherterPeriodsNamedVector();
			if (versicherterPeriodsVec != null) {
				fillTheVersicherterPeriodsTableModel(versicherterPeriodsVec);
			}
			// Blocks the coordination rebuilds that filling the overview would trigger; one
			// explicit updateKoordinationTable runs below after the IV pensions are loaded.
			disableKoordinationTableUpdate = true;
			NamedVector overviewPeriodsVec = getOverviewPeriodsNamedVector();
			if (overviewPeriodsVec != null) {
				OverviewTaggeldPeriodsTableModel model = overviewPanel.getModel();
				fillTheOverviewTaggeldPeriodsTableModel(overviewPeriodsVec, model);
				// The overview totals are recomputed right after its rows are restored.
				overviewPanel.updateTotalTable();
			}
			NamedVector spitalabzugPeriodsVec = getSpitalabzugPeriodsNamedVector();
			if (spitalabzugPeriodsVec != null) {
				fillTheSpitalabzugPeriodsTableModel(spitalabzugPeriodsVec);
			}

			updateTheFamzCheckboxSelection();
			updateTheMehrkostenCheckboxSelection();
			updateTheEinbussenCheckboxSelection();
			// The stored IV rows are read before loadIvRenten replaces the overview model with a
			// fresh import, so both can be compared.
			NamedVector ivRentenRows = getIvRentenRowsNamedVector();
			loadIvRenten();
			disableKoordinationTableUpdate = false;
			// Builds the rows from the current data; restoreKoordinationTable below then replaces
			// them with the stored rows when any exist.
			updateKoordinationTable();
			if (ivRentenRows != null) {
				// The stored rows were written in GESAMT mode, so the fresh model is switched to
				// that mode before the column-by-column comparison.
				ivRentenOverviewModel.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);
				if (!getNoIvRentenCheckboxButton().isSelected()) {
					// The comparison only matters when IV pensions are in use; with the no-IV
					// checkbox set, changed pensions are ignored.
					if (ivRowsChangedSinceLastSave(ivRentenRows, ivRentenOverviewModel))
						ivDataChanged = true;
				}
				// The stored rows replace the imported ones, and the model ends in ERWERB mode
				// again.
				fillTheIvRentenOverviewModel(ivRentenRows);
			}
			restoreKoordinationTable();
			// Tells the next coalesced total-table update not to rebuild the coordination table,
			// which restoreKoordinationTable has just filled from storage.
			updatingFromPrefs = true;
			restoreMehrkostenRows();
			restoreEinbussenRows();
			updateTheZusammenstellungCheckboxSelection();
			hasIvValues = hasIvValues();
			taggeldZusammenstellungTableModel.fireTableStructureChanged();
			updateZusammenstellungTable();
			updateNavigationLabel();
			// Runs after updateZusammenstellungTable so the stored summary values, which may
			// contain user edits, overwrite the freshly computed ones.
			restoreZusammenstellungTable();
			updateTaggeldChangeVector();
			updateChart();
			// Page navigation comes last so every page transition sees fully restored data.
			navigateToTheBookmark();
		}
	}

	// Steps forward from the current page value minus one times; with no stored bookmark it aims
	// at page 4. Starting on page 1 with bookmark 3, handleNext runs twice. Without IV values page
	// 3 is skipped, so the last step may find the dialog already on page 4, where handleNext only
	// sets button states. getNamedInteger adds an empty bookmark object to the manager when none
	// exists.
	private void navigateToTheBookmark() {
		NamedInteger bookmark = getNamedInteger("taggeldInputRechnerBookmark");
		Integer value = (Integer) bookmark.getValue();
		if (value == null) {
			value = PAGE4_MODE;
		}
		for (int i=1;i<value;i++) {
			handleNext();
		}
	}

	// A missing stored object leaves the checkbox as it is.
	private void updateTheZusammenstellungCheckboxSelection() {
		NamedBoolean zusammenstellungNamedBoolean;
		try {
			zusammenstellungNamedBoolean = (NamedBoolean) manager.findObject("taggeldZusammenstellungCheckBox");
			   getZusammenstellungCheckBox().setSelected(zusammenstellungNamedBoolean.getBoolValue());
		   }
		   catch (ObjectNotDeclaredError e) {
			   // ignore
		   }
	}

	// Each stored row is a list in the saved column order and is handed to the model unchanged;
	// the model ends in ERWERB mode.
	private void fillTheIvRentenOverviewModel(NamedVector ivRentenRows) {
	    ivRentenOverviewModel.clear();
	    @SuppressWarnings("unchecked")
	    List<Object> value = (List<Object>) ivRentenRows.getValue();
	    for (int i=0;i<value.size();i++) {
	        @SuppressWarnings("unchecked")
	        List<Object> vec = (List<Object>) value.get(i);
	        ivRentenOverviewModel.addRow(vec);
	    }
	    ivRentenOverviewModel.setMode(OverviewRentenPeriodsTableModel.ERWERB_MODE);
	}

	// Returns null when nothing has been stored yet, which callers treat as no stored IV rows.
	private NamedVector getIvRentenRowsNamedVector() {
		NamedVector ivRentenRows = null;
	       try {
	           ivRentenRows = (NamedVector) manager.findObject("taggeldIvRows");
	       } catch (ObjectNotDeclaredError e) {
	           // ignore
	       }
		return ivRentenRows;
	}

	// Restoring this checkbox changes which columns the coordination model shows, so both
	// coordination tables receive a structure event and have their renderers, editors and widths
	// applied again.
	private void updateTheEinbussenCheckboxSelection() {
		NamedBoolean einbussen;
		try {
			einbussen = (NamedBoolean) manager.findObject("taggeldEinbussen");
			getEinbussenCheckBox().setSelected(einbussen.getBoolValue());
			// A structure event makes JTable recreate its columns, which loses per-column editors,
			// widths and header renderers; configureKoordinationTable puts them back.
			taggeldKoordinationTableModel.fireTableStructureChanged();
			configureKoordinationTable();
			koordinationTotalTableModel.fireTableStructureChanged();
			configureKoordinationTotalTable();
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}

	// Same restore pattern as the Einbussen checkbox: the checkbox state is set first, then both
	// coordination tables are restructured and reconfigured.
	private void updateTheMehrkostenCheckboxSelection() {
		NamedBoolean mehrkosten;
		try {
			mehrkosten = (NamedBoolean) manager.findObject("taggeldMehrkosten");
			getMehrkostenCheckBox().setSelected(mehrkosten.getBoolValue());
			taggeldKoordinationTableModel.fireTableStructureChanged();
			configureKoordinationTable();
			koordinationTotalTableModel.fireTableStructureChanged();
			configureKoordinationTotalTable();
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}

	// Same restore pattern for family allowances, which is selected by default when nothing is
	// stored.
	private void updateTheFamzCheckboxSelection() {
		NamedBoolean famz;
		try {
			famz = (NamedBoolean) manager.findObject("taggeldFamz");
		   getFamilienZulagenCheckBox().setSelected(famz.getBoolValue());
	       taggeldKoordinationTableModel.fireTableStructureChanged();
	       configureKoordinationTable();
	       koordinationTotalTableModel.fireTableStructureChanged();
	       configureKoordinationTotalTable();
	   } catch (ObjectNotDeclaredError e) {
	       // ignore
	   }
	}

	// Stored rows hold six values: name, from, to and three status flags. Model column 3 is not
	// stored and comes back as 0, and the last two addRow values start null; updateRow(i)
	// addresses the row by index, which matches because the model was cleared first.
	private void fillTheSpitalabzugPeriodsTableModel(NamedVector spitalabzugPeriodsVec) {
		SpitalabzugPeriodsTableModel model = spitalabzugPanel.getModel();
		model.clear();
		@SuppressWarnings("unchecked")
		List<Object> value = (List<Object>) spitalabzugPeriodsVec.getValue();
		for (int i=0;i<value.size();i++) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) value.get(i);
		        String spitalName = (String) row.get(0);
		        Date fromDate = (Date) row.get(1);
		        Date toDate = (Date) row.get(2);
		        Boolean aloneStatus = (Boolean) row.get(3);
		        Boolean marriedStatus = (Boolean) row.get(4);
		        Boolean childrenStatus = (Boolean) row.get(5);

			model.addRow(
			   spitalName,
			   fromDate,
			   toDate,
			   0,
			   aloneStatus,
			   marriedStatus,
				childrenStatus,
				null, null);
			model.updateRow(i);
		}
	}

	// Only IV degree, from and to are stored; the other three values start null and updateRow(i)
	// is called for each row by its index.
	private void fillTheOverviewTaggeldPeriodsTableModel(
		   NamedVector overviewPeriodsVec,
		   OverviewTaggeldPeriodsTableModel model) {
		model.clear();
		@SuppressWarnings("unchecked")
		List<Object> value = (List<Object>) overviewPeriodsVec.getValue();
		for (int i=0;i<value.size();i++) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) value.get(i);
		    Float ivGrad = (Float) row.get(0);
		    Date fromDate = (Date) row.get(1);
		    Date toDate = (Date) row.get(2);
			model.addRow(ivGrad, fromDate, toDate, null, null, null);
			model.updateRow(i);
		}
	}

	// Eight stored values per row, in the same order saveVersicherterPeriodsTableModel writes
	// them; the fourth is the Bestimmen list and the last two are the rounding method and unit.
	private void fillTheVersicherterPeriodsTableModel(NamedVector versicherterPeriodsVec) {
		versicherterPeriodsTableModel.clear();
		@SuppressWarnings("unchecked")
		List<Object> value = (List<Object>) versicherterPeriodsVec.getValue();
		for (Object o : value) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) o;
		    String prefix = (String) row.get(0);
		    Date fromDate = (Date) row.get(1);
		    Integer betrag = (Integer) row.get(2);
		    @SuppressWarnings("unchecked")
		    List<Object> bestimmen = (List<Object>) row.get(3);
		    Float taggeldanspruch = (Float) row.get(4);
		    Boolean rueckfall = (Boolean) row.get(5);
		    Integer roundMethod = (Integer) row.get(6);
		    Float roundUnit = (Float) row.get(7);

			versicherterPeriodsTableModel.addRow(
				prefix,
				fromDate,
				betrag,
				bestimmen,
				taggeldanspruch,
				rueckfall,
				roundMethod,
				roundUnit);
		}
	}

	// A missing stored object leaves the no-IV checkbox as it is.
	private void updateNoIvRentenCheckboxSelection() {
		NamedBoolean noIvRenten = null;
		try {
			noIvRenten = (NamedBoolean) manager.findObject("taggeldNoIvRenten");
		   noIvRentenCheckboxButton.setSelected(noIvRenten.getBoolValue());
	   } catch (ObjectNotDeclaredError e) {
	       // ignore
	   }
	}

	private NamedVector getSpitalabzugPeriodsNamedVector() {
		NamedVector spitalabzugPeriodsVec = null;
		try {
			spitalabzugPeriodsVec = (NamedVector) manager.findObject("taggeldSpitalabzugPeriodsTableModel");
		} catch (ObjectNotDeclaredError e1) {
			// ignore
		}
		return spitalabzugPeriodsVec;
	}

	private NamedVector getOverviewPeriodsNamedVector() {
		NamedVector overviewPeriodsVec = null;
		try {
			overviewPeriodsVec = (NamedVector) manager.findObject("taggeldOverviewPeriodsTableModel");
		} catch (ObjectNotDeclaredError e1) {
			// ignore
		}
		return overviewPeriodsVec;
	}


    // Returns null when no insured periods were stored.
    private NamedVector getVersicherterPeriodsNamedVector() {
        NamedVector versicherterPeriodsVec = null;
        try {
            versicherterPeriodsVec = (NamedVector) manager.findObject("taggeldVersicherterPeriodsTableModel");
        } catch (ObjectNotDeclaredError e) {

        }
        return versicherterPeriodsVec;
    }

    // Rebuilds the list from stored four-value rows (von, bis, betrag, comment). When nothing is
    // stored, findObject throws before the new list is assigned, so the field keeps its previous
    // value.
    private void restoreMehrkostenRows() {
        NamedVector mehrkosten = null;
        try {
            mehrkosten = (NamedVector) manager.findObject("taggeldMehrkostenRows");
            mehrkostenRows = new ArrayList<>();
            List<Object> value = (List<Object>) mehrkosten.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> vec = (List<Object>) value.get(i);
                EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
                row.setVon((Date) vec.get(0));
                row.setBis((Date) vec.get(1));
                row.setBetrag((Integer) vec.get(2));
                row.setComment((String) vec.get(3));
                mehrkostenRows.add(row);
            }
        } catch (ObjectNotDeclaredError e) {

        }
    }

    // Same as restoreMehrkostenRows, for the Einbussen rows.
    private void restoreEinbussenRows() {
        NamedVector einbussen = null;
        try {
            einbussen = (NamedVector) manager.findObject("taggeldEinbussenRows");
            einbussenRows = new ArrayList<>();
            List<Object> value = (List<Object>) einbussen.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> vec = (List<Object>) value.get(i);
                EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
                row.setVon((Date) vec.get(0));
                row.setBis((Date) vec.get(1));
                row.setBetrag((Integer) vec.get(2));
                row.setComment((String) vec.get(3));
                einbussenRows.add(row);
            }
        } catch (ObjectNotDeclaredError e) {

        }
    }

    // Stored rows follow the model's real column layout. Only columns 0 to 5, 7, 8, 10 and 11 are
    // read back, and addRow takes IV and UV before Mehrkosten and Einbussen, so the argument order
    // differs from the stored order.
    private void restoreKoordinationTable() {
        NamedVector koordinationVec = null;
        try {
            koordinationVec = (NamedVector) manager.findObject("taggeldKoordinationTableModel");
        } catch (ObjectNotDeclaredError e) {

        }
        if (koordinationVec != null) {
            taggeldKoordinationTableModel.clear();
            List<Object> value = (List<Object>) koordinationVec.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>) value.get(i);
                Float auf = (Float) row.get(0);
                Date von = (Date) row.get(1);
                Date bis = (Date) row.get(2);
                Integer validProJahr = (Integer) row.get(3);
                Integer invalidProJahr = (Integer) row.get(4);
                Integer famzProJahr = (Integer) row.get(5);
                Integer mehrkosten = (Integer) row.get(7);
                Integer einbussen = (Integer) row.get(8);
                Float iv = (Float) row.get(10);
                Float uv = (Float) row.get(11);
                taggeldKoordinationTableModel.addRow(auf, von, bis, validProJahr, invalidProJahr, famzProJahr, iv, uv, mehrkosten, einbussen);
            }
            // The total row is refreshed only when at least one row was restored.
            if (!value.isEmpty()) {
                koordinationTotalTableModel.fireTableStructureChanged();
                configureKoordinationTotalTable();
                updateKoordinationTotalTableWidth();
                updateKoordinationTotalTable();
            }
            taggeldZusammenstellungTableModel.fireTableStructureChanged();

            updateZusammenstellungTable();
            taggeldKoordinationTableModel.setRed(true);
            updateKoordinationTableHeight();
            // The width sync is deferred until after layout, when the vertical scrollbar of the
            // main table is known.
            SwingUtilities.invokeLater(this::updateKoordinationTotalTableWidth);
        }
    }

    // Restores the summary only when one is stored; an empty stored summary is recomputed and the
    // chart redrawn instead.
    private void restoreZusammenstellungTable() {
        NamedVector zusammenstellungVec = null;
        try {
            zusammenstellungVec = (NamedVector) manager.findObject("taggeldZusammenstellungTableModel");
        } catch (ObjectNotDeclaredError e) {

        }
        if (zusammenstellungVec != null) {
            NamedVector koordinationVec = null;
            try {
                koordinationVec = (NamedVector) manager.findObject("taggeldKoordinationTableModel");
            } catch (ObjectNotDeclaredError e) {

            }
            // A summary is stored but no coordination table: IV values are written with the no-IV
            // checkbox forced on, which clears column 10 in every row, and the user's checkbox
            // state is put back afterwards.
            if (koordinationVec == null) {
                boolean noIvSelected = noIvRentenCheckboxButton.isSelected();
                noIvRentenCheckboxButton.setSelected(true);
                importIvInsurancesToKoordinationtable();
                noIvRentenCheckboxButton.setSelected(noIvSelected);
            }
            taggeldZusammenstellungTableModel.clear();
            List<Object> value = (List<Object>) zusammenstellungVec.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>) value.get(i);
                Float ivGrad = (Float) row.get(0);
                Date von = (Date) row.get(1);
                Date bis = (Date) row.get(2);
                Integer days = (Integer) row.get(3);
                Float taggeldAnsatz = (Float) row.get(4);
                // Rows saved with seven values carry a coordinated rate at index 5, and shorter
                // rows get null there; the total always comes from the last position. For example
                // a six-value row gives a null coordinated rate and a total taken from index 5.
                Float koordTaggeld = row.size() < 7 ? null : (Float) row.get(5);
                Float total = (Float) row.get(row.size() - 1);
                taggeldZusammenstellungTableModel.addRow(ivGrad, von, bis, days, taggeldAnsatz, koordTaggeld, total);
            }
            if (value.isEmpty()) {
                updateZusammenstellungTable();
                updateChart();
            }
        }
    }

    // Re-reads the partner, dropping it when it has no birthdate, and decides hasChildren with the
    // same filter queryPersons uses for children.
    private void updatePersons() {
        try {
            partner = (NamedPerson) manager.findObject("partner");
            if (partner.getField("birthdate").getValue() == null) {
                partner = null;
            }
        } catch (ObjectNotDeclaredError e) {

        }

        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            if (!lObject.getName().equals("harmed")) {
                if (!lObject.getName().equals("partner")) {
                    if (lObject.getAttribute("bezeichnung") != null &&
                            !lObject.getAttribute("bezeichnung").equals("")) {
                        if (lObject.getRelativeName().startsWith("child")) {
                            hasChildren = true;
                        }
                    }
                }
            }
        }
    }

    public NamedPerson getPartner() {
        return partner;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    // Compares the stored accident date and partner and children presence with the current case.
    // Missing stored data counts as different, so a case that was never saved restores nothing.
    public boolean sameBasicData() {
        NamedVector basicDataVec = null;
        try {
            basicDataVec = (NamedVector) manager.findObject("taggeldInputRechnerBasicData");
            List<Object> value = (List<Object>) basicDataVec.getValue();
            int index = 0;
            Date savedUtDate = (Date) value.get(index++);
            // the second entry is stored but not compared
            value.get(index++);
            boolean savedHasPartner = (Boolean) value.get(index++);
            boolean savedHasChildren = (Boolean) value.get(index);
            // Exact Date equality, so the stored accident date must match to the millisecond.
            if (!utCal.getTime().equals(savedUtDate)) {
                return false;
            }
            if (hasPartner() != savedHasPartner) {
                return false;
            }
            return hasChildren == savedHasChildren;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    public boolean hasPartner() {
        return partner != null;
    }

    // Each page sits in its own scroll pane inside a card layout. Pages are built in order one to
    // four because page four's tables reuse the integer renderer from page one and the
    // coordination models from page three.
    private void initialize() {
        // The strut has the width of a vertical scrollbar; page three places it beside the total
        // table so its columns stay aligned when the main coordination table shows a scrollbar.
        Integer strutWidth = (Integer)UIManager.get( "ScrollBar.width" );
        strut = Box.createHorizontalStrut(strutWidth );
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        cardsPanel = new JPanel(new CardLayout());
        cardsPanel.add(new JScrollPane(getPageOnePanel()), "page1");
        cardsPanel.add(new JScrollPane(getPageTwoPanel()), "page2");
        cardsPanel.add(new JScrollPane(getPageThreePanel()), "page3");
        cardsPanel.add(new JScrollPane(getPageFourPanel()), "page4");

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getHeaderPanel(), BorderLayout.NORTH);
        panel.add(cardsPanel, BorderLayout.CENTER);
        panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
        // Title, citation and navigation label all read mode and hasIvValues, so they can run only
        // after the coordination model exists.
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        setContentPane(panel);
        packConsideringScreenHeight();
        FrameUtils.center(owner, this);
    }

    // Packs, then caps the height at the screen height minus 115 pixels; width stays as packed.
    // For example on a 900-pixel-high screen a packed height of 950 becomes 785.
    private void packConsideringScreenHeight() {
        pack();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = getSize();
        if (dim.height > screenDim.height - 115) {
            setSize(new Dimension(dim.width, screenDim.height - 115));
        }
    }

    // Needs both the summary and the coordination model, so it runs after page three has been
    // built; the chart area gets a preferred height of 220 pixels.
    private JPanel getGraphicPanel() {
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());

            showIvCheckbox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.grafik.checkbox"));
            showIvCheckbox.setSelected(true);
            // Hiding or showing the IV series only redraws the chart; no table changes.
            showIvCheckbox.addActionListener(e -> updateChart());
            JPanel checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            checkboxPanel.add(showIvCheckbox);

            graphicPanel.add(checkboxPanel, BorderLayout.NORTH);

            taggeldChartHandler = new TaggeldChartHandler();
            chartHandlerModel = new UvgChartHandlerModel(taggeldZusammenstellungTableModel, taggeldKoordinationTableModel);
            taggeldChartHandler.setTransparency(1f);
            graphicPanel.add(taggeldChartHandler.getChartPanel(), BorderLayout.CENTER);
            Dimension dim = graphicPanel.getPreferredSize();
            graphicPanel.setPreferredSize(new Dimension(dim.width, 220));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        }
        return graphicPanel;
    }

    // Creates new buttons on every call and reassigns okButton, backButton and nextButton; it is
    // called only from the lazy getCitationAndButtonsPanel.
    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());

        okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        // OK and Back start disabled because the dialog opens on page 1.
        okButton.setEnabled(false);

        backButton = new JButton(InputMessages.getString("sake.button.back"));
        backButton.addActionListener(e -> handleBack());
        backButton.setEnabled(false);

        nextButton = new JButton(InputMessages.getString("sake.button.next"));
        nextButton.addActionListener(e -> handleNext());

        JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
        resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
        resetDataButton.addActionListener(e -> resetData());

        panel.add(backButton);
        panel.add(nextButton);
        panel.add(getSaveButton());
        panel.add(okButton);
        panel.add(resetDataButton);
        panel.add(cancelButton);
        return panel;
    }

    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
            saveButton.addActionListener(e -> handleSave());
        }
        return saveButton;
    }

    // Saves without closing or exporting, after the user confirms. The taggeldExported marker is
    // removed so the insurance panel shows the data as not exported.
    private void handleSave() {
        if (!stopEditors()) {
            return;
        }
        int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        saveAllData();
        setModified(false);
        signAsUnexported();
    }

    // Only drives the save button; nothing else tracks the modified state.
    public void setModified(boolean modified) {
        getSaveButton().setEnabled(modified);
    }

    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    // The marker is an object's presence in the manager; removing it when absent throws and is
    // ignored.
    private void signAsUnexported() {
        try {
            manager.removeObject("taggeldExported");
            insurancePanel.updateTaggeldInputRechnerIcon();
        } catch (ObjectNotDeclaredError e) {

        }
    }

    // Order of steps: stop editors, check the overview's mandatory fields, confirm, save, export
    // and close. The timeline export queued by exportDataToGUI runs after the dialog is disposed
    // and uses only the models and the manager.
    private void handleOk() {
        if (!stopEditors()) {
            return;
        }

        if (!overviewPanel.isMandatoryFieldsOk()) {
            return;
        }

        int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }

        saveAllData();
        exportDataToGUI();
        setVisible(false);
        dispose();
    }

    // Checks editors, the insured-periods mandatory fields and the Spitalabzug rows before moving,
    // and returns false when any check fails, which stops the loops in navigateTo. Page 2 leads to
    // page 3 only with IV values, otherwise straight to page 4; on page 4 only the button states
    // are set and it returns true.
    private boolean handleNext() {
        if (!stopEditors()) {
            return false;
        }

        if (!isMandatoryFieldsOk()) {
            return false;
        }
        if (!spitalabzugPanel.isSpitalAbzugFieldsOk()) {
            return false;
        }

        CardLayout cl = (CardLayout) (cardsPanel.getLayout());
        // Defaults for every page after page 1: Next off, OK and Back on; the branches enable Next
        // again where a further page exists.
        nextButton.setEnabled(false);
        okButton.setEnabled(true);
        backButton.setEnabled(true);
        if (mode == PAGE1_MODE) {
            nextButton.setEnabled(true);
            mode = PAGE2_MODE;
            cl.show(cardsPanel, "page2");

            // On page 2, OK is allowed when IV pensions are switched off or when no regressiv IV
            // insurance with data exists.
            okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));

        } else if (mode == PAGE2_MODE) {
            if (hasIvValues()) {
                nextButton.setEnabled(true);
                mode = PAGE3_MODE;
                // No OK on page 3; the user has to reach the summary first.
                okButton.setEnabled(false);
                cl.show(cardsPanel, "page3");
            } else {

                nextButton.setEnabled(false);
                mode = PAGE4_MODE;

                updatePage4();

                cl.show(cardsPanel, "page4");
            }
        } else if (mode == PAGE3_MODE) {
            nextButton.setEnabled(false);
            mode = PAGE4_MODE;

            updatePage4();

            cl.show(cardsPanel, "page4");
        }
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        return true;
    }

    // The IV checkbox and the distribution table are visible only with IV values, and the checkbox
    // is forced on when they exist, so the chart starts with the IV series.
    private void updatePage4() {
        boolean hasIv = hasIvValues();
        showIvCheckbox.setSelected(hasIv);
        showIvCheckbox.setVisible(hasIv);
        if (verteilungScrollPane != null) {
            verteilungScrollPane.setVisible(hasIv);
        }
        updateChart();
    }

    // Writes every table and checkbox into named objects in the manager, creating missing ones.
    // Objects for absent data (no IV values, no Mehrkosten rows, no Einbussen rows, no IV
    // overview) are removed instead, so a later restore sees them as missing.
    private void saveAllData() {
        NamedVector basicDataVec = getNamedVector("taggeldInputRechnerBasicData");
        saveBasicData(basicDataVec);

        NamedVector versicherterPeriodsVec = getNamedVector("taggeldVersicherterPeriodsTableModel");
        saveVersicherterPeriodsTableModel(versicherterPeriodsVec);

        NamedVector spitalabzugPeriodsVec = getNamedVector("taggeldSpitalabzugPeriodsTableModel");
        saveSpitalabzugPeriodsTableModel(spitalabzugPeriodsVec);

        NamedVector taggeldOverviewPeriodsVec = getNamedVector("taggeldOverviewPeriodsTableModel");
        saveOverviewPeriodsTableModel(taggeldOverviewPeriodsVec);

        // Recomputes the end date and stores it, or removes the stored end date when no overview
        // row qualifies.
        updateTaggeldEndDate();

        NamedBoolean famz = getNamedBoolean("taggeldFamz");
        famz.setValue(getFamilienZulagenCheckBox().isSelected());
        NamedBoolean mehrkosten = getNamedBoolean("taggeldMehrkosten");
        mehrkosten.setValue(getMehrkostenCheckBox().isSelected());
        NamedBoolean einbussen = getNamedBoolean("taggeldEinbussen");
        einbussen.setValue(getEinbussenCheckBox().isSelected());

        NamedVector koordinationVec = getNamedVector("taggeldKoordinationTableModel");
        // Without IV values the stored coordination table is removed; getNamedVector may have
        // created the object only for it to be removed here.
        if (!hasIvValues()) {
            manager.removeObject(koordinationVec);
    	}
        else {
    	    saveKoordinationTableModel(koordinationVec, taggeldKoordinationTableModel);
        }

        if (mehrkostenRows == null) {
            try {
                manager.removeObject("taggeldMehrkostenRows");
            } catch (ObjectNotDeclaredError e) {

            }
        } else {
            NamedVector mehrkostenVec = getNamedVector("taggeldMehrkostenRows");
            saveMehrkostenEinbussenRows(mehrkostenVec, mehrkostenRows);
        }

        if (einbussenRows == null) {
            try {
                manager.removeObject("taggeldEinbussenRows");
            } catch (ObjectNotDeclaredError e) {

            }
        } else {
            NamedVector einbussenVec = getNamedVector("taggeldEinbussenRows");
            saveMehrkostenEinbussenRows(einbussenVec, einbussenRows);
        }

        // Stores the current page so the next opening can step to it.
        saveBookmark();

        NamedBoolean noIvRenten = getNamedBoolean("taggeldNoIvRenten");
        noIvRenten.setValue(noIvRentenCheckboxButton.isSelected());
        // The IV overview model is null only if loadIvRenten never ran.
        if (ivRentenOverviewModel != null) {
            NamedVector ivRentenRows = getNamedVector("taggeldIvRows");
            saveIvRentenRows(ivRentenRows);
        } else {
            try {
                manager.removeObject("taggeldIvRows");
            } catch (ObjectNotDeclaredError e) {

            }
        }

        NamedBoolean zusammenstellungCheckBoxNamedObject = getNamedBoolean("taggeldZusammenstellungCheckBox");
        zusammenstellungCheckBoxNamedObject.setValue(getZusammenstellungCheckBox().isSelected());

        NamedVector zusammenstellungVec = getNamedVector("taggeldZusammenstellungTableModel");
        saveZusammenstellungTableModel(zusammenstellungVec, taggeldZusammenstellungTableModel);
    }

    // Four values per row in the order restoreMehrkostenRows and restoreEinbussenRows read them
    // back.
    private void saveMehrkostenEinbussenRows(NamedVector namedVector, List<EinbussenAndMehrkostenRow> rows) {
        List<Object> value = new ArrayList<>();
        for (EinbussenAndMehrkostenRow einbussenAndMehrkostenRow : rows) {
            List<Object> vec = new ArrayList<>();
            vec.add(einbussenAndMehrkostenRow.getVon());
            vec.add(einbussenAndMehrkostenRow.getBis());
            vec.add(einbussenAndMehrkostenRow.getBetrag());
            vec.add(einbussenAndMehrkostenRow.getComment());
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    // Saves all real columns, shown or hidden, so the stored indexes match those read in
    // restoreKoordinationTable.
    private void saveKoordinationTableModel(NamedVector namedVector, TaggeldKoordinationTableModel model) {
        List<Object> value = new ArrayList<>();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            for (int j = 0; j < model.getRealColumnCount(); j++) {
                Object obj = model.getRealValueAt(i, j);
                vec.add(obj);
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    // Saves only the visible columns, so the row length depends on whether the IV columns were
    // shown; restoreZusammenstellungTable relies on that length.
    private void saveZusammenstellungTableModel(NamedVector namedVector, TaggeldZusammenstellungTableModel model) {
        List<Object> value = new ArrayList<>();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            for (int j = 0; j < model.getColumnCount(); j++) {
                Object obj = model.getValueAt(i, j);
                vec.add(obj);
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveBookmark() {
        NamedInteger bookmark = getNamedInteger("taggeldInputRechnerBookmark");
        bookmark.setValue(mode);
    }

    // Going back checks nothing except that open editors can stop. From page 4 it returns to page
    // 3 when IV values exist, otherwise to page 2; Next is always enabled afterwards.
    private void handleBack() {
        if (!stopEditors()) {
            return;
        }
        CardLayout cl = (CardLayout) (cardsPanel.getLayout());


        nextButton.setEnabled(true);
        okButton.setEnabled(false);

        if (mode == PAGE2_MODE) {
            mode = PAGE1_MODE;
            cl.show(cardsPanel, "page1");
            backButton.setEnabled(false);
        } else if (mode == PAGE3_MODE) {
            mode = PAGE2_MODE;
            okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
            cl.show(cardsPanel, "page2");
            backButton.setEnabled(true);
        } else if (mode == PAGE4_MODE) {
            if (hasIvValues()) {
                mode = PAGE3_MODE;
                cl.show(cardsPanel, "page3");
                backButton.setEnabled(true);
            } else {
                mode = PAGE2_MODE;
                okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
                cl.show(cardsPanel, "page2");
                backButton.setEnabled(true);
            }
        }
        updateTitle();
        updateCitation();
        updateNavigationLabel();
    }

    // A row with a date or an amount must have both; fully empty rows are skipped. The first
    // incomplete row gets a warning naming the missing field, and that cell is opened for editing.
    // For example a row with a date but no amount warns about the amount and opens column 2.
    private boolean isMandatoryFieldsOk() {
        int rowCount = versicherterPeriodsTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date fromDate = (Date)versicherterPeriodsTableModel.getValueAt(i, 1);
            Integer betrag = (Integer)versicherterPeriodsTableModel.getValueAt(i, 2);
            boolean rowHasData = (fromDate != null) || (betrag != null);
            if (rowHasData) {
                int columnIndex = -1;
                String fieldStr = null;
                if (fromDate == null) {
                    columnIndex = 1;
                    fieldStr = LeonardoMessages.getString("date.date.long");
                } else if (betrag == null) {
                    columnIndex = 2;
                    fieldStr = LeonardoMessages.getString("inputRechnerUvgTaggeld.groupname");
                }
                if (columnIndex != -1) {
                    LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", fieldStr, null);
                    handleFocus(i, columnIndex, versicherterPeriodsTable);
                    return false;
                }
            }
        }
        return true;
    }

    // Only called with column 1 or 2: the amount column gets the integer editor's focus, anything
    // else the date editor's.
    private void handleFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (column == 2) {
            requestFocusInIntegerEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    // Scans all overview rows for the latest "to" date among rows with both dates and a nonzero
    // rate. For example rows ending at the end of March with rate 120 and at the end of June with
    // rate 0 give the end of March.
    private void updateTaggeldEndDate() {
        OverviewTaggeldPeriodsTableModel overviewTableModel = overviewPanel.getModel();

        int rowCount = overviewTableModel.getRowCount();
        taggeldEndDate = null;
        for (int i = 0; i < rowCount; i++) {
            Date fromDate = (Date) overviewTableModel.getValueAt(i, 1);
            Date toDate = (Date) overviewTableModel.getValueAt(i, 2);
            Float taggeldAnsatz = (Float) overviewTableModel.getValueAt(i, 4);
            if ((fromDate == null) || (toDate == null)) {
                continue;
            }
            if ((taggeldAnsatz == null) || (taggeldAnsatz.floatValue() == 0)) {
                continue;
            }
            // taggeldEndDate is reset at the start of each call, so it holds the latest qualifying
            // "to" date across the current rows.
            if (taggeldEndDate != null) {
                if (taggeldEndDate.before(toDate)) {
                    taggeldEndDate = toDate;
                }
            } else {
                taggeldEndDate = toDate;
            }
        }
        
        // getNamedDate creates the object when missing, so with no qualifying row it is created
        // and then removed.
        NamedDate namedDate = getNamedDate("taggeldInputRechnerEndDate");
        if (taggeldEndDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(taggeldEndDate);
            namedDate.setValue(calendar);
        }
        else {
            manager.removeObject(namedDate);
        }
    }

    // Eight values per row; column 3 is the Bestimmen list, the last two are the rounding method
    // and unit read back by fillTheVersicherterPeriodsTableModel.
    private void saveVersicherterPeriodsTableModel(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList();
        int rowCount = versicherterPeriodsTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            java.util.List<Object> vec = new ArrayList();
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 0));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 1));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 2));
            java.util.List<Object> bestimmenModelsRows = (java.util.List) versicherterPeriodsTableModel.getValueAt(i, 3);
            vec.add(bestimmenModelsRows);
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 4));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 5));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 6));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 7));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    // Only columns 0 to 2 are stored; the derived columns are recomputed after loading.
    private void saveOverviewPeriodsTableModel(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList<Object>();
        OverviewTaggeldPeriodsTableModel overviewTableModel = overviewPanel.getModel();
        int rowCount = overviewTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            java.util.List<Object> vec = new ArrayList<Object>();
            vec.add(overviewTableModel.getValueAt(i, 0));
            vec.add(overviewTableModel.getValueAt(i, 1));
            vec.add(overviewTableModel.getValueAt(i, 2));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    // Column 3 is skipped, which is why fillTheSpitalabzugPeriodsTableModel restores it as 0.
    private void saveSpitalabzugPeriodsTableModel(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList<Object>();
        SpitalabzugPeriodsTableModel spitalabzugTableModel = spitalabzugPanel.getModel();
        int rowCount = spitalabzugTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            java.util.List<Object> vec = new ArrayList<Object>();
            vec.add(spitalabzugTableModel.getValueAt(i, 0));
            vec.add(spitalabzugTableModel.getValueAt(i, 1));
            vec.add(spitalabzugTableModel.getValueAt(i, 2));
            vec.add(spitalabzugTableModel.getValueAt(i, 4));
            vec.add(spitalabzugTableModel.getValueAt(i, 5));
            vec.add(spitalabzugTableModel.getValueAt(i, 6));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    // Four values in the order sameBasicData reads them: accident date, billing date, partner
    // present, children present.
    private void saveBasicData(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList<Object>();
        value.add(utCal.getTime());
        value.add(billingCal.getTime());
        value.add(Boolean.valueOf(hasPartner()));
        value.add(Boolean.valueOf(hasChildren()));
        namedVector.setValue(value);
    }

    // Replaces all periods of the regressuvg Taggeld timeline with one period per summary row that
    // has both dates, with global congruence off and damageincome at 100 on the timeline and on
    // each period. The start value is the coordinated rate (column 5) when IV values exist and
    // some summary row has one, otherwise the plain Taggeld rate (column 4).
    private void addTaggeldPeriods() {
        PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressuvg"));
        timeline.setAttribute("globalcongruence", Boolean.FALSE);
        timeline.removeAllCongruences();
        timeline.setCongruence("damageincome", Integer.valueOf(100));
        timeline.removeAllPeriods();
        // The same two calendars are set again for every row.
        Calendar start = DateUtils.createEmptyCalendarInstance();
        Calendar stop = DateUtils.createEmptyCalendarInstance();
        int rowCount = taggeldZusammenstellungTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date from = (Date) taggeldZusammenstellungTableModel.getValueAt(i, 1);
            Date to = (Date) taggeldZusammenstellungTableModel.getValueAt(i, 2);
            if (from == null || to == null) {
                continue;
            }
            start.setTime(from);
            stop.setTime(to);
            // The stored end is one day after the table's "to" date. For example, a row ending 31.03
            // becomes a user end date of 01.04.
            stop.add(Calendar.DAY_OF_YEAR, 1);
            TimelinePeriod tp = timeline.createPeriod(0);
            tp.setValueGranularity(Calendar.DAY_OF_YEAR);
            tp.setPeriodGranularity(Calendar.DAY_OF_YEAR);
            tp.setFromDate(start);
            tp.setUserToDate(stop);
            // Day count from summary column 3, degree from column 0.
            tp.setAttribute("dayscount", taggeldZusammenstellungTableModel.getValueAt(i, 3));
            tp.setAttribute("startvalue", hasIvValues() && hasKoordTaggeldInZusammenstellungTable() ? taggeldZusammenstellungTableModel.getRealValueAt(i, 5) : taggeldZusammenstellungTableModel.getRealValueAt(i, 4));
            tp.setAttribute("EUF%", taggeldZusammenstellungTableModel.getValueAt(i, 0));
            timeline.addPeriod(tp);

            Number anteilErwerb = Integer.valueOf(100);
            tp.removeAllCongruences();
            tp.setCongruence("damageincome", anteilErwerb);
        }
    }

    // Shows the wait cursor, then on a later event-queue turn writes the periods, sets the
    // exported marker, fires a realtotalvalue change for every period, refreshes the insurance
    // panel and restores the cursor.
    private void exportDataToGUI() {
        CursorHelper.setWaitCursor(owner);

        SwingUtilities.invokeLater(() -> {
            PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressuvg"));
            addTaggeldPeriods();
            signAsExported();
            java.util.List<TimelinePeriod> periods = timeline.getPeriods();
            for (TimelinePeriod period : periods) {
                period.firePeriodChanged("realtotalvalue");
            }
            insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
            insurancePanel.refreshGlobalCheckbox();
            insurancePanel.updateTaggeldInputRechnerIcon();
            CursorHelper.setDefaultCursor(owner);
        });
    }

    // The marker is the mere presence of the taggeldExported object; getNamedBoolean creates it
    // when missing and no value is set.
    private void signAsExported() {
        getNamedBoolean("taggeldExported");
    }

    // Finds the named boolean, or creates and registers an empty one, so callers never get null.
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {}
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    // Appends a blank row matching the table: insured periods get prefix "ab", rounding method 0
    // and unit 0.01; overview rows get zero degree and zero amounts; Spitalabzug delegates to its
    // model. Other tables are ignored.
    public void addEmptyRow(JTable editedTable) {
        if (editedTable == versicherterPeriodsTable) {
            versicherterPeriodsTableModel.addRow("ab", null, null, null, null, false, 0, 0.01f);
        } else if (editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel overviewTaggeldPeriodsTableModel) {
            overviewTaggeldPeriodsTableModel.addRow(0.0f, null, null, null, 0.0f, 0.0f);
        } else if (editedTable.getModel() instanceof SpitalabzugPeriodsTableModel spitalabzugPeriodsTableModel) {
            spitalabzugPeriodsTableModel.addEmptyRow();
        }
    }

    public void updateOverviewTableHeight(OverviewTaggeldPeriodsTableModel model) {
        if (overviewPanel != null && model == overviewPanel.getModel()) {
            overviewPanel.updateOverviewTableHeight();
        }
    }

    // Opens the cell editor, then moves focus into that editor's own component: column 5 the
    // checkbox, 6 the rounding method, 7 the rounding unit, list columns the Bestimmen editor,
    // Integer columns the amount editor, everything else the date editor.
    public void handleVersicherterPeriodsFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (column == 5) {
            myBooleanEditor.getComponent().requestFocus();
        } else if (column == 6) {
            roundMethodEditor.getComponent().requestFocus();
        } else if (column == 7) {
            roundUnitEditor.getComponent().requestFocus();
        } else if (List.class.isAssignableFrom(editedTable.getColumnClass(column))) {
            requestFocusInBestimmenEditor();
        } else if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInIntegerEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    // Integer columns focus the coordination integer editor, Float columns the float editor, other
    // columns the insured-periods date editor.
    private void handleKoordinationTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInKoordinationIntegerEditor();
        } else if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInKoordinationFloatEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    // Chooses the Mehrkosten editor by column class; an unknown class falls back to the
    // insured-periods date editor.
    private void handleMehrkostenTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInMehrkostenIntegerEditor();
        } else if (editedTable.getColumnClass(column).equals(Date.class)) {
            requestFocusInMehrkostenDateEditor();
        } else if (editedTable.getColumnClass(column).equals(String.class)) {
            requestFocusInMehrkostenStringEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    // Same dispatch as for Mehrkosten, using the Einbussen editors.
    private void handleEinbussenTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInEinbussenIntegerEditor();
        } else if (editedTable.getColumnClass(column).equals(Date.class)) {
            requestFocusInEinbussenDateEditor();
        } else if (editedTable.getColumnClass(column).equals(String.class)) {
            requestFocusInEinbussenStringEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    // Only Float columns are edited in the summary; landing on another column ends the float edit
    // instead.
    private void handleZusammenstellungTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInZusammenstellungFloatEditor();
        } else {
            zusammenstellungFloatEditor.stopCellEditing();
        }
    }

    // Binds Enter in the component's focused input map to stopping the given editor, replacing
    // what Enter did there before.
    public void configureEnterKey(JComponent comp, TableCellEditor editor) {
        Action doNothing = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editor.stopCellEditing();
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER,0),"doNothing");
        comp.getActionMap().put("doNothing",doNothing);
    }

    private void requestFocusInBestimmenEditor() {
        taggeldBestimmenEditor.getField().requestFocus();
    }

    private void requestFocusInIntegerEditor() {
        versicherterPeriodsIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInKoordinationIntegerEditor() {
        taggeldIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInMehrkostenIntegerEditor() {
        mehrkostenIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInEinbussenIntegerEditor() {
        einbussenIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInMehrkostenDateEditor() {
        mehrkostenDateEditor.getField().requestFocus();
    }

    private void requestFocusInEinbussenDateEditor() {
        einbussenDateEditor.getField().requestFocus();
    }

    private void requestFocusInZusammenstellungFloatEditor() {
        zusammenstellungFloatEditor.getField().requestFocus();
    }

    private void requestFocusInMehrkostenStringEditor() {
        mehrkostenStringEditor.getField().requestFocus();
    }

    private void requestFocusInEinbussenStringEditor() {
        einbussenStringEditor.getField().requestFocus();
    }

    private void requestFocusInKoordinationFloatEditor() {
        taggeldFloatEditor.getField().requestFocus();
    }

    public void requestFocusInDateEditor() {
        taggeldDateEditor.getField().requestFocus();
    }

    // Called before rows are deleted so no open editor writes its value into a removed row.
    private void cancelVersicherterPeriodsTableEditors() {
        taggeldDateEditor.cancelCellEditing();
        taggeldBestimmenEditor.cancelCellEditing();
        versicherterPeriodsIntegerEditor.cancelCellEditing();
    }

    // Deletes the selected insured period; the button is enabled only while a row is selected.
    // When row 0, the accident-date row, is deleted, a fresh "am" row with the accident date is
    // put back at the top. A blank row is appended when the last row is no longer empty, so there
    // is always a row to type into.
    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                int selectedRow = versicherterPeriodsTable.getSelectedRow();
                cancelVersicherterPeriodsTableEditors();
                versicherterPeriodsTableModel.deleteRow(selectedRow);
                if (selectedRow == 0) {
                    versicherterPeriodsTableModel.insertRow(0, "am", utCal.getTime(), null, null, false, 0, 0.01f);
                }
                if (!versicherterPeriodsTableModel.isRowEmpty(versicherterPeriodsTable.getRowCount() - 1)) {
                    addEmptyRow(versicherterPeriodsTable);
                }
            });
        }
        return deletePeriodsButton;
    }

    // Builds the Spitalabzug panel as well; both parts sit at NORTH so they keep their natural
    // height.
    private JPanel getPageOnePanel() {
        if (pageOnePanel == null) {
            pageOnePanel = new JPanel(new BorderLayout());

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            JPanel versicherterPeriodsPanel = new JPanel(new BorderLayout(5, 5));
            versicherterPeriodsPanel.setBorder(BorderFactory.createTitledBorder(""));
            
            JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            deleteButtonPanel.add(getDeletePeriodsButton());
            versicherterPeriodsPanel.add(deleteButtonPanel, BorderLayout.SOUTH);
            
            versicherterPeriodsPanel.add(getVersicherterPeriodsTable(), BorderLayout.CENTER);
            panel.add(versicherterPeriodsPanel);

            spitalabzugPanel = new SpitalabzugPanel(this);
            panel.add(spitalabzugPanel);

            pageOnePanel.add(panel, BorderLayout.NORTH);
        }
        return pageOnePanel;
    }

    private JPanel getPageFourPanel() {
        if (pageFourPanel == null) {
            pageFourPanel = new JPanel(new BorderLayout());
            pageFourPanel.add(getZusammenstellungPanel(), BorderLayout.NORTH);
            pageFourPanel.add(getGraphicPanel(), BorderLayout.CENTER);
        }
        return pageFourPanel;
    }

    private JPanel getZusammenstellungPanel() {
        if (zusammenstellungPanel == null) {
            zusammenstellungPanel = new JPanel(new BorderLayout());
            zusammenstellungPanel.add(getZusammenstellungCheckBox(), BorderLayout.NORTH);
            JPanel centerPanel = new JPanel(new BorderLayout(5, 0));
            centerPanel.add(getZusammenstellungTable(), BorderLayout.CENTER);
            centerPanel.add(getVerteilungTable(), BorderLayout.EAST);
            zusammenstellungPanel.add(centerPanel, BorderLayout.CENTER);
        }
        return zusammenstellungPanel;
    }

    // Toggling ends any summary edit and repaints all rows; isZusammenstellungTableEditable
    // reports this checkbox's state.
    private JCheckBox getZusammenstellungCheckBox() {
        if (zusammenstellungCheckBox == null) {
            zusammenstellungCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
            zusammenstellungCheckBox.addActionListener(e -> {
                zusammenstellungFloatEditor.stopCellEditing();
                taggeldZusammenstellungTableModel.fireTableDataChanged();
            });
        }
        return zusammenstellungCheckBox;
    }

    // The overview panel is created here with access to the dialog and the manager.
    private JPanel getPageTwoPanel() {
        if (pageTwoPanel == null) {
            pageTwoPanel = new JPanel(new BorderLayout());
            overviewPanel = new TaggeldOverviewPanel(this, manager);
            pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
            pageTwoPanel.add(getIvRentenPanel(), BorderLayout.CENTER);
        }
        return pageTwoPanel;
    }

  // The coordination table sits above the total table; the strut east of the total table stands in
  // for the main table's scrollbar.
  private JPanel getPageThreePanel() {
    if (pageThreePanel == null) {
      pageThreePanel = new JPanel(new BorderLayout());

      JPanel northPanel = new JPanel(new BorderLayout());
      JPanel checkBoxesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      checkBoxesPanel.add(getFamilienZulagenCheckBox());
      checkBoxesPanel.add(getMehrkostenCheckBox());
      checkBoxesPanel.add(getEinbussenCheckBox());
      northPanel.add(checkBoxesPanel, BorderLayout.NORTH);
      northPanel.add(getKoordinationTable(), BorderLayout.CENTER);

      JPanel southPanel = new JPanel(new BorderLayout());
      southPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
      southPanel.add(getKoordinationTotalTable(), BorderLayout.CENTER);
      southPanel.add(strut, BorderLayout.EAST);
      northPanel.add(southPanel, BorderLayout.SOUTH);

      pageThreePanel.add(northPanel, BorderLayout.NORTH);
    }
    return pageThreePanel;
  }

  // The handler undoes the toggle, stops the editors, then on the next event-queue turn toggles
  // again and applies the change, so editors are stopped while the checkbox still shows its old
  // state. The result of stopEditors is not checked.
  private JCheckBox getFamilienZulagenCheckBox() {
    if (familienZulagenCheckBox == null) {
      familienZulagenCheckBox = new JCheckBox(
          LeonardoMessages.getString("taggeldInputRechner.familienZulagenCheckBox"));
      familienZulagenCheckBox.setSelected(true);
      familienZulagenCheckBox.addActionListener(e -> {
        familienZulagenCheckBox.setSelected(!familienZulagenCheckBox.isSelected());
        stopEditors();
        SwingUtilities.invokeLater(() -> {
          familienZulagenCheckBox.setSelected(!familienZulagenCheckBox.isSelected());
          taggeldKoordinationTableModel.fireTableStructureChanged();
          configureKoordinationTable();
          koordinationTotalTableModel.fireTableStructureChanged();
          configureKoordinationTotalTable();
          reloadFamZ();
          updateZusammenstellungTable();
        });
      });
    }
    return familienZulagenCheckBox;
  }

  private JCheckBox getMehrkostenCheckBox() {
    if (mehrkostenCheckBox == null) {
      mehrkostenCheckBox = new JCheckBox(
          LeonardoMessages.getString("taggeldInputRechner.mehrkostenCheckBox"));
      mehrkostenCheckBox.setSelected(false);
      mehrkostenCheckBox.addActionListener(e -> {
        mehrkostenCheckBox.setSelected(!mehrkostenCheckBox.isSelected());
        stopEditors();
        SwingUtilities.invokeLater(() -> {
          mehrkostenCheckBox.setSelected(!mehrkostenCheckBox.isSelected());
          // Turning Mehrkosten off clears its column values before the column is hidden.
          if (!mehrkostenCheckBox.isSelected()) {
            taggeldKoordinationTableModel.nullifyMehrkosten();
          }
          taggeldKoordinationTableModel.fireTableStructureChanged();
          configureKoordinationTable();
          koordinationTotalTableModel.fireTableStructureChanged();
          configureKoordinationTotalTable();
          updateZusammenstellungTable();
        });
      });
    }
    return mehrkostenCheckBox;
  }

  private JCheckBox getEinbussenCheckBox() {
    if (einbussenCheckBox == null) {
      einbussenCheckBox = new JCheckBox(
          LeonardoMessages.getString("taggeldInputRechner.einbussenCheckBox"));
      einbussenCheckBox.setSelected(false);
      einbussenCheckBox.addActionListener(e -> {
        einbussenCheckBox.setSelected(!einbussenCheckBox.isSelected());
        stopEditors();
        SwingUtilities.invokeLater(() -> {
          einbussenCheckBox.setSelected(!einbussenCheckBox.isSelected());
          // Turning Einbussen off clears its column values before the column is hidden.
          if (!einbussenCheckBox.isSelected()) {
            taggeldKoordinationTableModel.nullifyEinbussen();
          }
          taggeldKoordinationTableModel.fireTableStructureChanged();
          configureKoordinationTable();
          koordinationTotalTableModel.fireTableStructureChanged();
          configureKoordinationTotalTable();
          updateZusammenstellungTable();
        });
      });
    }
    return einbussenCheckBox;
  }

  // With family allowances off, column 5 is cleared. Otherwise each row gets the fullunitvalue of
  // the family-allowance period containing its start, at index years-since-period-start; for
  // future (age-based) periods one is added when the row does not start on the period start and
  // the period starts before the birthday of that year. Example: period from 1 January of year Y,
  // birthday in June, row starting on the birthday in Y+2: index 2 + 1 = 3. Rows without a
  // containing period keep their value.
  private void reloadFamZ() {
    if (!familienZulagenCheckBox.isSelected()) {
      taggeldKoordinationTableModel.nullifyFamZ();
    } else {
      PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) manager.findObject("familienzulagen"); //$NON-NLS-1$

      List<TimelinePeriod> famzPeriods = familienzulagenTimeline.getPeriods();
      Calendar calObj = Calendar.getInstance();
      Calendar gt = harmed.getBirthdate();
      Calendar gtCal = Calendar.getInstance();
      Date von;
      for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
        von = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
        calObj.setTime(von);
        TimelinePeriod famzPeriod = getPeriodForDate(famzPeriods, calObj);
        int offset = 0;
        if (famzPeriod != null) {
          int year = calObj.get(Calendar.YEAR);
          if (famzPeriod.isFuturePeriod()) {
            gtCal.setTime(gt.getTime());
            gtCal.set(Calendar.YEAR, famzPeriod.getFromDate().get(Calendar.YEAR));
            if (!famzPeriod.getFromDate().getTime().equals(von)
                && famzPeriod.getFromDate().before(gtCal)) {
              offset = 1;
            }
          }

          int yearIndex = (year - famzPeriod.getFromDate().get(Calendar.YEAR)) + offset;
          Float famzEinkommen = (Float) famzPeriod.getAttribute("fullunitvalue", yearIndex); //$NON-NLS-1$

          // Rounded to the nearest integer; a missing attribute gives null.
          Integer famzProJahr = famzEinkommen == null ? null
              : Integer.valueOf(Math.round(famzEinkommen.floatValue()));
          taggeldKoordinationTableModel.setRealValueAt(famzProJahr, i, 5);
        }
      }
    }
  }

  // Clears and redraws the chart from the chart model, with the IV series only when IV values
  // exist and the checkbox is on. Billing and AHV markers appear only when their dates fall within
  // the overview's first and last date, both ends included.
  protected void updateChart() {
    taggeldChartHandler.clear();
    taggeldChartHandler.setChartMaxDate(null);

    chartHandlerModel.setWithIv(hasIvValues() && showIvCheckbox.isSelected());

    Date lastDate = overviewPanel.getLastDate();
    Date firstDate = overviewPanel.getFirstDate();

    // add markers to chart
    if (lastDate != null && firstDate != null && !billingDate.before(firstDate)
        && !billingDate.after(lastDate)) {
      cal.setTime(billingDate);
      taggeldChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short")); //$NON-NLS-1$
    }

    if (lastDate != null && firstDate != null && !ahvDate.before(firstDate)
        && !ahvDate.after(lastDate)) {
      cal.setTime(ahvDate);
      taggeldChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short")); //$NON-NLS-1$
    }

    // add series to chart
    taggeldChartHandler.addSeriesToChart(chartHandlerModel);
  }

  // ===========================
  // Editors
  // ===========================

  /**
   * Stoppt alle Editoren.
   *
   * @return False, wenn ein Editor nicht gestoppt werden konnte.
   */
  protected boolean stopEditors() {
    // Editors are stopped in a fixed order and the chain stops at the first one that refuses,
    // leaving all later editors open; the result is false then.
    boolean flag = taggeldDateEditor.stopCellEditing();
    if (flag) {
      flag = versicherterPeriodsIntegerEditor.stopCellEditing();
    }
    if (flag) {
      flag = taggeldBestimmenEditor.stopCellEditing();
    }
    if (flag) {
      flag = overviewPanel.stopEditors();
    }
    if (flag) {
      flag = spitalabzugPanel.stopEditors();
    }
    if (flag) {
      flag = taggeldIntegerEditor.stopCellEditing();
    }
    if (flag) {
      flag = taggeldFloatEditor.stopCellEditing();
    }
    if (flag && myBooleanEditor != null) {
      flag = myBooleanEditor.stopCellEditing();
    }
    if (flag && roundMethodEditor != null) {
      flag = roundMethodEditor.stopCellEditing();
    }
    if (flag && roundUnitEditor != null) {
      flag = roundUnitEditor.stopCellEditing();
    }

    return flag;
  }

  /**
   * @return GenericNotice
   */
  public GenericNotice getGenericNotice() {
    if (genericNotice == null) {
      genericNotice = new GenericNotice(false, true);
      genericNotice.setName("NoticeUvgTaggeldInputRechnerDialog"); //$NON-NLS-1$
      genericNotice.setModel(manager);
    }
    return genericNotice;
  }

  // =======================================
  // printen
  // =======================================
  /**
   * Printet das Activepage.
   */
  private void printActivePage() {
    // Prints three parts from one printer job: the page one and two tables with the title, the
    // coordination tables only when IV values exist, and the summary with the chart. The Bestimmen
    // column gets a hidden renderer for printing.
    PrinterJob printerJob = PrinterJob.getPrinterJob();

    if (printerJob.printDialog()) {

      BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
      // Printfenster-Parameter festlegen
      JFrame frame = owner;

      ArrayList<Component> compsVec = new ArrayList<Component>();
      // Selections are cleared so no highlighted rows appear on paper.
      versicherterPeriodsTable.clearSelection();

      HiddenRentenBestimmenRenderer hiddenBestimmenRenderer = new HiddenRentenBestimmenRenderer();
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setCellRenderer(hiddenBestimmenRenderer);

      spitalabzugPanel.getSpitalabzugJTable().clearSelection();
      overviewPanel.clearSelection();

      // printen
      compsVec.add(versicherterPeriodsScrollPane);
      compsVec.add(spitalabzugPanel.getSpitalabzugScrollpane());
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(overviewPanel.getOverviewTable());
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(new JLabel(" ")); //$NON-NLS-1$
      compsVec.add(overviewPanel.getTotalTableForPrint());

      // Fenster-Titel festlegen
      // print-window-Titel
      ReportPrinter printer = null;

      String title = LeonardoMessages.getString("uvgiv.complementaryRente.ivRenten"); //$NON-NLS-1$

      ObjectSpacePanel osp = new ObjectSpacePanel();
      osp.setManager(manager);
      // All parts share one report printer and the same header and footer.
      printer = ObjectSpacePanel.createReportPrinterJob(null);
      PrintReport report = new PrintReport(printer);

      PrintHandler ph1 = null;
      PrintHandler ph2 = null;
      PrintHandler ph3 = null;

      try {
        PrinterObjectContainer header = osp.printHeader(report);
        PrinterObjectContainer footer = osp.printFooter(report);

        Component[] compsToPrint = getCompsToPrint(compsVec);
        ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
        ph1.setWindowWidth(900);
        ph1.setVerticalGap(0);
        bfsReportPrinter.addPrintHandler(ph1);
        ph1.setPrinterJob(printerJob);

        // Only the first part carries the title.
        title = ""; //$NON-NLS-1$
        if (hasIvValues()) {

          compsVec.clear();
          compsVec.add(getKoordinationTable());
          compsVec.add(getKoordinationTotalTable());

          compsToPrint = getCompsToPrint(compsVec);
          ph2 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
          ph2.setWindowWidth(900);
          ph2.setVerticalGap(0);
          bfsReportPrinter.addPrintHandler(ph2);
          ph2.setPrinterJob(printerJob);
        }

        compsVec.clear();
        compsVec.add(getZusammenstellungTable());
        compsVec.add(taggeldChartHandler.getChartPanel());

        compsToPrint = getCompsToPrint(compsVec);
        ph3 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
        ph3.setWindowWidth(900);
        ph3.setVerticalGap(0);
        bfsReportPrinter.addPrintHandler(ph3);
        ph3.setPrinterJob(printerJob);

        printerJob.print();
      } catch (ReportPrinterException e) {
        LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null); //$NON-NLS-1$
      } catch (PrinterException pe) {
        handleException(pe);
      } finally {
        // Every handler that was created gets restoreFrame, even when printing failed.
        restoreFrameInThePrintHandlers(ph1, ph2, ph3);
      }
    }
  }

  // Copies the list into an array in the same order.
  private Component[] getCompsToPrint(ArrayList<Component> compsVec) {
    Component[] compsToPrint = new Component[compsVec.size()];
    for (int i = 0; i < compsVec.size(); i++) {
      compsToPrint[i] = compsVec.get(i);
    }
    return compsToPrint;
  }

  private void restoreFrameInThePrintHandlers(PrintHandler ph1, PrintHandler ph2, PrintHandler ph3) {
    if (ph1 != null)
      ph1.restoreFrame(false, false);
    if (ph2 != null)
      ph2.restoreFrame(true, false);
    if (ph3 != null)
      ph3.restoreFrame(true, false);
  }

  //////// Versicherte Periods Table

  private JScrollPane getVersicherterPeriodsTable() {
    // Builds the insured-periods table once: model with an initial "am" row at the accident date,
    // grouped header, renderers and editors per column, and the selection listener that enables
    // Delete.
    if (versicherterPeriodsScrollPane == null) {
      versicherterPeriodsTableModel = new VersicherterPeriodsTableModel(this);

      // Three months after the accident date; calculateTaggeldAnspruch uses it as the limit when
      // row 0 is the reference row.
      utPlus3MonateCal = (Calendar) utCal.clone();
      utPlus3MonateCal = get3MonateCal(utPlus3MonateCal.getTime());
      // at least a Empty Default Row

      versicherterPeriodsTableModel.addRow("am", utCal.getTime(), null, null, null, false, 0, .01f); //$NON-NLS-1$

      // Uses a groupable header; on Mac the header is 2 pixels lower, 18 instead of 20.
      versicherterPeriodsTable = new TooltipTable(versicherterPeriodsTableModel) {
        /*
         * (non-Javadoc)
         *
         * @see javax.swing.JTable#createDefaultTableHeader()
         */
        @Override
        protected JTableHeader createDefaultTableHeader() {
          GroupableTableHeader groupableTableHeader = new GroupableTableHeader(columnModel);
          int macOffset = IFPlatformUtils.isMacPlatform() ? -2 : 0;
          groupableTableHeader.setDefaultHeaderHeight(20 + macOffset);
          return groupableTableHeader;
        }
      };

      TableColumnModel cm = versicherterPeriodsTable.getColumnModel();
      // Columns 0 to 2 get one group heading, columns 6 and 7 the rounding heading.
      ColumnGroup group1 = new ColumnGroup(
          LeonardoMessages.getString("inputRechnerUvgTaggeld.groupname")); //$NON-NLS-1$
      for (int i = 0; i <= 2; i++) {
        group1.add(cm.getColumn(i));
      }
      ColumnGroup group2 = new ColumnGroup(LeonardoMessages.getString("runden")); //$NON-NLS-1$
      for (int i = 6; i <= 7; i++) {
        group2.add(cm.getColumn(i));
      }

      GroupableTableHeader header = (GroupableTableHeader) versicherterPeriodsTable
          .getTableHeader();
      header.getColumnModel().setColumnMargin(0);
      header.addColumnGroup(group1);
      header.addColumnGroup(group2);

      versicherterPeriodsScrollPane = new JScrollPane(versicherterPeriodsTable);
      versicherterPeriodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      versicherterPeriodsTable
          .setPreferredScrollableViewportSize(new Dimension(555, 200));
      versicherterPeriodsTable.setRowHeight(21);

      FloatRenderer floatRenderer = new FloatRenderer(true, true, true);
      integerRenderer = new RentenIntegerRenderer(null, true, true, true);

      versicherterPeriodsTable.setDefaultRenderer(Integer.class, integerRenderer);

      TaggeldPrefixRenderer prefixRenderer = new TaggeldPrefixRenderer();
      versicherterPeriodsTable.getColumnModel().getColumn(0)
          .setCellRenderer(prefixRenderer);

      versicherterPeriodsTable.setDefaultRenderer(Date.class, new DateRenderer(this, true, true, true));
      versicherterPeriodsIntegerEditor = new VersicherterPeriodsIntegerEditor(this, true, true);
      versicherterPeriodsTable.setDefaultEditor(Integer.class, versicherterPeriodsIntegerEditor);
      versicherterPeriodsTable.setDefaultRenderer(Float.class, floatRenderer);
      versicherterPeriodsTable.setDefaultRenderer(Boolean.class, new TaggeldSelectRenderer());
      myBooleanEditor = new MyBooleanEditor();
      versicherterPeriodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);

      RentenBestimmenRenderer bestimmenRenderer = new RentenBestimmenRenderer(true, false);
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setCellRenderer(bestimmenRenderer);

      taggeldBestimmenEditor = new TaggeldBestimmenEditor(owner, this, true);
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setCellEditor(taggeldBestimmenEditor);

      taggeldDateEditor = new TaggeldDateEditor(this, utCal, true);
      versicherterPeriodsTable.getColumnModel().getColumn(1)
          .setCellEditor(taggeldDateEditor);

      // round method renderer and editor
      versicherterPeriodsTable.getColumnModel().getColumn(6)
          .setCellRenderer(new RoundMethodRenderer());
      roundMethodEditor = new RoundMethodEditor();
      roundMethodEditor.setTaggeldInputRechner(this);
      versicherterPeriodsTable.getColumnModel().getColumn(6)
          .setCellEditor(roundMethodEditor);
      // round unit renderer and editor
      versicherterPeriodsTable.getColumnModel().getColumn(7)
          .setCellRenderer(new RoundUnitRenderer());
      roundUnitEditor = new RoundUnitEditor();
      roundUnitEditor.setTaggeldInputRechner(this);
      versicherterPeriodsTable.getColumnModel().getColumn(7)
          .setCellEditor(roundUnitEditor);

      versicherterPeriodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      versicherterPeriodsTable.getTableHeader().setReorderingAllowed(false);

      ListSelectionModel rowSM = versicherterPeriodsTable.getSelectionModel();
      // Ignores events while the selection is still adjusting; Delete is enabled exactly while a
      // row is selected.
      rowSM.addListSelectionListener(e -> {
        if (e.getValueIsAdjusting()) {
          return;
        }

        int row = versicherterPeriodsTable.getSelectedRow();
        deletePeriodsButton.setEnabled(row != -1);
      });

      versicherterPeriodsTable.getColumnModel().getColumn(0)
          .setPreferredWidth(35);
      versicherterPeriodsTable.getColumnModel().getColumn(1).setPreferredWidth(60);
      versicherterPeriodsTable.getColumnModel().getColumn(2).setPreferredWidth(80);
      versicherterPeriodsTable.getColumnModel().getColumn(3)
          .setPreferredWidth(90);
      versicherterPeriodsTable.getColumnModel().getColumn(4)
          .setPreferredWidth(155);
      versicherterPeriodsTable.getColumnModel().getColumn(5).setPreferredWidth(30);
      versicherterPeriodsTable.getColumnModel().getColumn(6)
          .setPreferredWidth(75);
      versicherterPeriodsTable.getColumnModel().getColumn(7)
          .setPreferredWidth(25);

    }

    return versicherterPeriodsScrollPane;
  }

  /**
   * Gibt ein Calendar-Obj zurück. Das um drei Monate vorversetzte Datum.
   *
   * @param date
   *          the date
   * @return Calendar
   */
  public Calendar get3MonateCal(Date date) {
    // Adds three calendar months; Calendar clamps to the month's end, so the 30th of November
    // gives the last day of February.
    Calendar retCal = Calendar.getInstance();
    retCal.setTime(date);
    retCal.add(Calendar.MONTH, 3);
    return retCal;
  }

  /**
   * @return ObjectSpaceManager
   */
  public ObjectSpaceManager getManager() {
    return manager;
  }

  /**
   * Gibt den VersicherterPeriodsTableModel zurück.
   *
   * @return VersicherterPeriodsTableModel
   */
  public VersicherterPeriodsTableModel getVersicherterPeriodsModel() {
    return versicherterPeriodsTableModel;
  }

	/** This method calculates the Taggeld Anspruch of the row with the specified index
	 */
	public float calculateTaggeldAnspruch(int row, Integer bestimmenWizardBetrag) {
		// Taggeld claim for an insured row: 80 % of a yearly amount divided by 365, with the
		// amount capped at the year's maximum and rounded to the row's unit. Rows without a date
		// give 0. Which amount applies is decided by the Rückfall flag, the reference row and a 10
		// % rise test.
		float anspruch = 0;
		Date date = (Date) versicherterPeriodsTableModel.getValueAt(row, 1);
		if (date != null) {
			// The reference row is where the current rate began; see getReferenceRowIndex.
			int referenceRow  = getReferenceRowIndex(row);
			Integer referenceBetrag = (Integer) versicherterPeriodsTableModel.getValueAt(referenceRow, 2);
			
			// The amount from the Bestimmen wizard replaces the stored one only when the row is
			// its own reference.
			if (referenceRow == row && bestimmenWizardBetrag != null)
				referenceBetrag = bestimmenWizardBetrag; // for the  "Bestimmen" routine
			Date referenceDate = (Date) versicherterPeriodsTableModel.getValueAt(referenceRow, 1);
			cal.setTime(referenceDate);
			int referenceYear = cal.get(Calendar.YEAR);
			Integer betrag = referenceBetrag;
			// The cap year is the reference row's year unless the row is a Rückfall, which uses
			// its own date.
			int year = referenceYear;
			
			// if the row is a Ruckfall then use the entered Betrag
			// to check the max Betrag
			if (versicherterPeriodsTableModel.isRueckfall(row)) {
				betrag = (Integer) versicherterPeriodsTableModel.getValueAt(row, 2);
				cal.setTime(date);
				year = cal.get(Calendar.YEAR);
			} 
			
			// else if the reference row is neither the initial row nor a Rückfall,
			// use the Betrag of this row if it exceeds the Betrag of the reference row by more than 10 %
			else if (referenceRow != 0 && !versicherterPeriodsTableModel.isRueckfall(referenceRow)) {
				// Example: reference 50000 and row 56000 exceeds 55000, so 56000 is used; a row of
				// exactly 55000 is not more than 10 % higher and keeps 50000.
				Integer currentBetrag = (Integer) versicherterPeriodsTableModel.getValueAt(row, 2);
				if (currentBetrag != null && referenceBetrag != null && 
							currentBetrag.floatValue() > 1.10 * referenceBetrag.floatValue())
					betrag = currentBetrag; 				
			}
			
			else {
				// finally check if the Date of the Period falls after the limit date to determine if it is a ReferenceRow 
				Calendar plus3MonateCal = null;

				if (referenceRow == 0)
					plus3MonateCal = utPlus3MonateCal;
				else plus3MonateCal = get3MonateCal(referenceDate);				
				
				
				// Only rows after the three-month limit may raise the amount; they need at least
				// 110 % of the reference, rounded. Example: reference 50000 gives 55000, so a row
				// of 55000 qualifies here.
				if (date.after(plus3MonateCal.getTime())) {
					// check if the Betrag of this row is at least 110 % of the reference row
					Integer currentBetrag = (Integer) versicherterPeriodsTableModel.getValueAt(row, 2);
					if (currentBetrag != null && referenceBetrag != null && 
							referenceBetrag.floatValue() != 0.0f && currentBetrag.floatValue() >= 
							Math.round(referenceBetrag.floatValue() * 1.10))
						betrag = currentBetrag; 
				}				
			}			
			
			// limit the Betrag to the maxBetrag of the year
			int maxBetrag = getMaxBetragForYear(year);
			
			// A missing amount counts as 0, giving a claim of 0.
			if (betrag == null)
				betrag  = 0;
			// With a year's maximum M, any amount of M or more becomes M.
			if (betrag.intValue() >= maxBetrag)
				betrag = maxBetrag;		
			
			// Example: 73000 / 365 = 200, times 0.80 gives 160.
			anspruch = (betrag.floatValue() / 365) * 0.80f ;
			
			// round the anspruch to appropriate number of Rappen	
			float amount = ((Float) versicherterPeriodsTableModel.getValueAt(row,7)).floatValue();
			// The claim is divided by the unit and built from its decimal string to avoid binary
			// noise. Example: 160.37 with unit 0.05 gives 3207.4 units; DOWN and HALF_UP give
			// 3207, that is 160.35, and UP gives 3208, that is 160.40.
			BigDecimal bg = new BigDecimal(Float.toString(anspruch/amount));
			int roundMethod = ((Integer) versicherterPeriodsTableModel.getValueAt(row,6)).intValue();
			RoundingMode roundingMode  = RoundingMode.DOWN ;
			// The stored method is compared with RoundingMode ordinals: 4 selects HALF_UP, 0
			// selects UP, and any other value keeps DOWN.
			if (roundMethod == RoundingMode.HALF_UP.ordinal())
				roundingMode = RoundingMode.HALF_UP;
			if (roundMethod == RoundingMode.UP.ordinal())
				roundingMode = RoundingMode.UP;
			
			bg = bg.setScale(0, roundingMode);
			anspruch  = bg.floatValue() * amount;		
		} 
		return anspruch;
	}

	// Writes the claim into column 4 of the row.
	public void updateTaggeldAnspruch(int row) {
		float anspruch = calculateTaggeldAnspruch(row, null);
		versicherterPeriodsTableModel.setValueAt(anspruch, row, 4);
	}

	private JLabel getBillingDateLabel() {
			if (billingDateLabel == null) {
				billingDateLabel = new JLabel();
				billingDateLabel.setText(ReportMessages.getString("rechnungstag"));	
			}
		 return billingDateLabel;
	}

	private JLabel getGtLabel() {
		if (gtLabel == null) {
			gtLabel = new JLabel();
			gtLabel.setText(LeonardoMessages.getString("birthdate"));	
		}
	 return gtLabel;
	}

	private JLabel getUtLabel() {
		if (utLabel == null) {
			utLabel = new JLabel();
			utLabel.setText(LeonardoMessages.getString("accidentdate"));	
		}
	 return utLabel;
	}

	// Row 0 holds the date fields on the left and the notice and further-options button on the
	// right; row 1 holds the navigation panel across both columns.
	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			JPanel westPanel = new JPanel(new FlowLayout());
			westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			westPanel.add(getGtLabel());
			westPanel.add(getGt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getUtLabel());
			westPanel.add(getUt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getBillingDateLabel());
			westPanel.add(getRtField());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);

			JPanel eastPanel = new JPanel(new FlowLayout());
			eastPanel.add(getGenericNotice());
			eastPanel.add(getFurtherOptionsButton());
			
			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);

			// add navigation panel to headerPanel
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 8, 2, 2);
			constraints.gridwidth = 2;
			headerPanel.add(getNavigationPanel(), constraints);
		}
		return headerPanel;
}

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	// Shows the popup 5 pixels below the button.
	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	// Read-only result field showing the billing date from the manager.
	private DateField getRtField(){
		if (rtField == null) {
			rtField = new DateField(true, false);
			rtField.setName(("Billingdate"));
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			rtField.setValue(manager.getValue("billingdate"));
		}
		return rtField;
	}

	private DateField getGt(){
		if (gtField == null) {
			gtField = new DateField(true, false);
			gtField.setName("gt");
			gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			gtField.setColumns(8);
			gtField.setEditable(false);
			gtField.setValue(manager.getValue("harmed.birthdate"));
		}
		return gtField;
	}

	private DateField getUt(){
		if (utField == null) {
			utField = new DateField(true, false);
			utField.setName("ut");
			utField.setBackground(LeoColors.RESULTFIELD_COLOR);
			utField.setColumns(8);
			utField.setEditable(false);
			utField.setValue(manager.getValue("accidentdate"));
		}
		return utField;
	}

	// Row 0 is its own reference, and when row 0 has no or a zero claim every row refers to row 0.
	// Otherwise the loop walks the dated rows before the given row and keeps the last one whose
	// claim differs from the claim before it. Example: claims 100, 100, 120, 120 in rows 0 to 3:
	// for row 3 the result is 2, for row 2 it is 0.
	public int getReferenceRowIndex(int row) {
		if (row == 0) return 0;
		Float anspruch = (Float) versicherterPeriodsTableModel.getValueAt(0, 4);
		if (anspruch != null && anspruch.floatValue() != 0.0f) {
			int rowIndex = 0 ;
			for (int i = 1; i < row; i++) {
				Date date = (Date) versicherterPeriodsTableModel.getValueAt(i, 1);
				if (date != null) {
					Float anspruchVal  = (Float) versicherterPeriodsTableModel.getValueAt(i, 4);
					if (!(anspruch).equals(anspruchVal)) {
						anspruch = anspruchVal;
						rowIndex = i;
					}
				}
			}
			return rowIndex;
		}
		return 0;
	}

	// Scans from the last entry backwards and returns the amount of the first entry whose year is
	// not after the given year; years before all entries get the first entry's amount.
	private int getMaxBetragForYear(int year) {
		//get the default Betrag of first year
		int firstMaxBetrag = uvgTaggeldGrundlagenList.get(0).getBetrag(); 
		int size = uvgTaggeldGrundlagenList.size();
		for (int i = size-1; i >= 0; i--) {
			if (year   >= uvgTaggeldGrundlagenList.get(i).getYear())
				return uvgTaggeldGrundlagenList.get(i).getBetrag();
		}
		return firstMaxBetrag;
	}

	// Scrolling and selection happen at once; editing and focus follow on a later event-queue
	// turn. Column 0 uses the overview's float editor and Date columns its date editor.
	public void handleOverviewTableFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		SwingUtilities.invokeLater(() -> {
			editedTable.editCellAt(row, column);
			if (column == 0) 
				overviewPanel.requestFocusInFloatEditor();	
			else if (editedTable.getColumnClass(column).equals(Date.class)) 
				overviewPanel.requestFocusInDateEditor();						
		});
	}

	public List<Date> getTaggeldChangedVector() { return taggeldChangedVector; }

	// Takes the change dates from the insured periods and adds them as period boundaries to the
	// overview model.
	public void updateTaggeldChangeVector() {
		taggeldChangedVector = versicherterPeriodsTableModel.getTaggeldChangedVector();
		overviewPanel.getModel().addTaggeldChangedPeriods(taggeldChangedVector);
	}

	public Float getTaggeldansatz(Date fromDate) {
		return versicherterPeriodsTableModel.getTaggeldAnsatz(fromDate);
	}

	// Both the Spitalabzug and overview models recompute their rates, for example after insured
	// periods change.
	public void updateAllTaggeldansatz() {
		spitalabzugPanel.getModel().updateAllTaggeldansatz();
		overviewPanel.getModel().updateAllTaggeldansatz();
	}

	// a non-repeating Timer coalesces calls that follow each other closely
	public void updateTotalTable() {
		if (updateKoordinationTableTimer == null) {
			updateKoordinationTableTimer = new Timer(100, e -> doTheUpdateTotalTable());
			updateKoordinationTableTimer.setRepeats(false);				
		}
		updateKoordinationTableTimer.restart();	
	}

	// The updatingFromPrefs flag is consumed by one run; all other runs rebuild the coordination
	// table after the overview totals.
	private void doTheUpdateTotalTable() {
		overviewPanel.updateTotalTable();
		if (updatingFromPrefs)
			updatingFromPrefs = false;
		else updateKoordinationTable();
	}

    // Methods used by the object modeling
    public NamedVector getNamedVector(String name) {
    	NamedVector namedVector = null; 
		try {
			namedVector = (NamedVector) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);				
		}
		return namedVector;
    }

    // Find-or-create for named integers, used for the page bookmark.
    private NamedInteger getNamedInteger(String name) {
    	NamedInteger namedInteger  = null; 
		try {
			namedInteger = (NamedInteger) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, manager);
			manager.addObject(namedInteger);				
		}
		return namedInteger;
    }

    // Find-or-create for named dates, used for the Taggeld end date.
    private NamedDate getNamedDate(String name) {
    	NamedDate namedDate  = null; 
		try {
			namedDate = (NamedDate) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		if (namedDate == null) {
			namedDate = new NamedDate(name, manager);
			manager.addObject(namedDate);				
		}
		return namedDate;
    }

	// Stops the three insured-period editors in order, stopping at the first refusal; the result
	// is not returned.
	public void stopVersicherterEditors() {
		boolean flag = taggeldDateEditor.stopCellEditing();
		if (flag)
			flag = versicherterPeriodsIntegerEditor.stopCellEditing();
		if (flag) 
			taggeldBestimmenEditor.stopCellEditing();
	}

	public boolean isOverviewTable(JTable table) {
		 return overviewPanel.getOverviewJTable() == table;
	}

	// handle the Tab
	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if(editor.stopCellEditing()) {
				int column = editedColumn + 1;
				if (column == editedTable.getColumnCount()) {
					column = 0;
					editedRow=increaseTheRow(editedRow, editedTable);					
				}	
				while (!editedTable.isCellEditable(editedRow, column)) {
					column++; 
					if (column == editedTable.getColumnCount()) {
						column = 0;
						editedRow=increaseTheRow(editedRow, editedTable);
					}
				}
				
				// and now for the row
				int row  = editedRow;	
				
				handleTheFocus(editor, editedTable, column, row);
		}
	}

	// Tables are recognised by identity; Bestimmen tables are recognised by their model type, and
	// their editor must be a TaggeldBestimmenFloatEditor.
	private void handleTheFocus(AbstractCellEditor editor, JTable editedTable, int column, int row) {
		if (editedTable == spitalabzugPanel.getSpitalabzugJTable())
			handleSpitalabzugPeriodsFocus(row, column, editedTable);
		else if (editedTable == overviewPanel.getOverviewJTable())	
			handleOverviewTableFocus(row, column, editedTable);
		else if (editedTable == versicherterPeriodsTable)
			handleVersicherterPeriodsFocus(row, column, editedTable);
		else if (editedTable.getModel() instanceof BestimmenArbeitszeitTableModel) {
			editedTable.getSelectionModel().setSelectionInterval(row, row);
			editedTable.editCellAt(row, column);
			((TaggeldBestimmenFloatEditor) editor).getField().requestFocus();
		}
		else if (editedTable == koordinationTable)	
			handleKoordinationTableFocus(row, column, editedTable);
		else if (editedTable == mehrkostenTable)	
			handleMehrkostenTableFocus(row, column, editedTable);
		else if (editedTable == einbussenTable)	
			handleEinbussenTableFocus(row, column, editedTable);
		else if (editedTable == zusammenstellungTable)	
			handleZusammenstellungTableFocus(row, column, editedTable);
	}

	// Wraps from the last row to row 0.
	private int increaseTheRow(int editedRow, JTable editedTable) {
		editedRow++;
		if (editedRow == editedTable.getRowCount())				
			editedRow = 0;
		return editedRow;
	}

	private void handleSpitalabzugPeriodsFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		if (editedTable.getColumnClass(column).equals(Boolean.class))	{
			spitalabzugPanel.requestFocusInBooleanEditor();						
		}
		else if (editedTable.getColumnClass(column).equals(String.class))	{
			spitalabzugPanel.requestFocusInStringEditor();
			
		}
		else  { spitalabzugPanel.requestFocusInDateEditor();}
	}

	// handle the backwards Tab
	public void handleBackwardsTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if(editor.stopCellEditing()) {
				// the previous column to be edited or if beginning of line goto end of line
				int column = getColumnForBackwardsTab(editedColumn, editedTable);
			
	
				// and now for the row
				int row  = editedRow;
				while (!editedTable.isCellEditable(editedRow, column)) 
				column = decreaseTheColumn(editedTable, column);
				if (column >= editedColumn)				
					row = decreaseTheRow(editedRow, editedTable);			

		if (editedTable == spitalabzugPanel.getSpitalabzugJTable())		
		handleSpitalabzugPeriodsFocus( row,  column,  editedTable);
		
			else if (editedTable == versicherterPeriodsTable) 
			handleVersicherterPeriodsFocus( row,  column,  editedTable);
		if (editedTable == overviewPanel.getOverviewJTable())	
				handleOverviewTableFocus(row, column, editedTable);
			else if (editedTable.getModel() instanceof BestimmenArbeitszeitTableModel) {
				editedTable.getSelectionModel().setSelectionInterval(row, row);
				editedTable.editCellAt(row, column);
				((TaggeldBestimmenFloatEditor) editor).getField().requestFocus();
			}
			else if (editedTable == koordinationTable)	
				handleKoordinationTableFocus(row, column, editedTable);
			else if (editedTable == mehrkostenTable)	
				handleMehrkostenTableFocus(row, column, editedTable);
			else if (editedTable == einbussenTable)	
				handleEinbussenTableFocus(row, column, editedTable);
			else if (editedTable == zusammenstellungTable)	
				handleZusammenstellungTableFocus(row, column, editedTable);
		}
	}

	// Wraps from row 0 to the last row.
	private int decreaseTheRow(int editedRow, JTable editedTable) {
		int row = editedRow - 1;
		if (row < 0)
			row = editedTable.getRowCount()-1;
		return row;
	}

	private int decreaseTheColumn(JTable editedTable, int column) {
		column--;				
		if (column < 0)
			column = editedTable.getColumnCount()-1;
		return column;
	}

	private int getColumnForBackwardsTab(int editedColumn, JTable editedTable) {
		int column = editedColumn - 1;				
		if (column < 0)
			column = editedTable.getColumnCount()-1;
		return column;
	}

	// Checks that the edited row's from and to dates lie strictly after every date of earlier rows
	// and strictly before every date of later rows; null dates on either side are ignored.
	// Example: if the previous row ends on the 10th, a new from date on the 10th fails and one on
	// the 11th passes.
	public boolean spitalabzugPeriodsAreInAscendingOrder(Date fromDate, Date toDate, int editedRow) {
		SpitalabzugPeriodsTableModel model = spitalabzugPanel.getModel();
		for (int i = 0; i < editedRow; i++) {
			Date from = (Date) model.getValueAt(i,1);
			Date to = (Date) model.getValueAt(i,2);
			if (fromDate != null) {
				if (from != null && !fromDate.after(from))
					return false;
				if (to != null &&!fromDate.after(to))
					return false;
			}
			if (toDate != null) {
				if (from != null &&!toDate.after(from))
					return false;
				if (to != null &&!toDate.after(to))
					return false;				
			}
		}
		for (int i = editedRow+1; i < model.getRowCount(); i++) {
			Date from = (Date) model.getValueAt(i,1);
			Date to = (Date) model.getValueAt(i,2);
			if (fromDate != null) {
				if (from != null &&!from.after(fromDate))
					return false;
				if (to != null &&!to.after(fromDate))
					return false;
			}
			if (toDate != null) {
				if (from != null &&!from.after(toDate))
					return false;
				if (to != null &&!to.after(toDate))
					return false;				
			}

		}		
		return true;
	}

	public void addSpitalabzugPeriods() {
		overviewPanel.getModel().addSpitalabzugPeriods(spitalabzugPanel.getModel());		
	}

	public boolean isRadioButtonColumnEnabled(int column) {
		return spitalabzugPanel.isRadioButtonColumnEnabled(column);		
	}

	// Stores the wizard result in the insured row: the total goes to column 2, and column 3 gets a
	// two-element list, first a list holding the single working-time row, then the list of
	// Bestimmen rows. A blank row is appended when the last row is filled.
	public void handleBestimmung(int editedRow, BestimmenArbeitszeitTableModel bestimmenArbeitszeitTableModel,
			TaggeldBestimmenTableModel taggeldBestimmenTableModel) {
		Integer total = taggeldBestimmenTableModel.getTotal();
		versicherterPeriodsTableModel.setValueAt(total, editedRow, 2);
		List<Object> vec = new ArrayList<Object>();
		List<Object> arbeitszeitVec = new ArrayList<Object>();
		arbeitszeitVec.add(bestimmenArbeitszeitTableModel.getRow(0));
		vec.add(arbeitszeitVec);
		List<Object> bestimmenRows = new ArrayList<Object>();
		for (int i = 0; i < taggeldBestimmenTableModel.getRowCount(); i++)
			bestimmenRows.add(taggeldBestimmenTableModel.getRow(i));
		vec.add(bestimmenRows);
		versicherterPeriodsTableModel.setValueAt(vec, editedRow, 3);

		if (!versicherterPeriodsTableModel.isRowEmpty(versicherterPeriodsTable.getRowCount() -1))
			addEmptyRow(versicherterPeriodsTable);
	}

	public List<Object> getBestimmenModels(int editedRow) {
		return (List<Object>) versicherterPeriodsTableModel.getValueAt(editedRow, 3);
	}

	public void joinRows() {
		overviewPanel.getModel().joinRows();		
	}

	public boolean isSpitalRow(int overviewPanelRowIndex) {
		Date fromDate = (Date) overviewPanel.getModel().getValueAt(overviewPanelRowIndex, 1);
		Date toDate = (Date) overviewPanel.getModel().getValueAt(overviewPanelRowIndex, 2);
		return spitalabzugPanel.isSpitalRow(fromDate, toDate);
	}

	public void handleSpitalPeriodsSplit(List<Date> taggeldChangePeriods) {
		spitalabzugPanel.getModel().handleSpitalPeriodsSplit(taggeldChangePeriods);
	}

	private void updateTitle() {
		this.setTitle(LeonardoMessages.getString("inputRechnerUvgTaggelder.title")+getPageNumberString());
	}

	private String getPageNumberString() {
		return getPageNumberString(this.mode);
	}

	// Without IV values page 3 is skipped, so pages count as three and page 4 shows as 3|3; page 3
	// itself always shows 3|4.
	private String getPageNumberString(int mode) {
		if(mode==PAGE1_MODE){
			return hasIvValues()?" - 1|4":" - 1|3"; 
		}else if(mode==PAGE2_MODE){
			return hasIvValues()?" - 2|4":" - 2|3";
		}
		else if(mode==PAGE3_MODE){
			return" - 3|4";
		}else if(mode==PAGE4_MODE){
			return hasIvValues()?" - 4|4":" - 3|3";
		}
		return "";
	}

	private JNavigationPanel getNavigationPanel() {
		if(navigationPanel==null){
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);	
		}
		return navigationPanel;
	}

	// Each page has its own navigation text, with a variant for the case without IV values; the
	// title is updated too.
	private void updateNavigationLabel() {
		switch (mode) {
		case PAGE1_MODE:
			getNavigationPanel().setNavigationString(
					hasIvValues() ? LeonardoMessages.getString("TaggeldInputRechner.navigationPageOneLabel") : LeonardoMessages
							.getString("TaggeldInputRechner.navigationPageOneLabelNoKoo"));
			updateTitle();
			break;
		case PAGE2_MODE:
			getNavigationPanel().setNavigationString(
					hasIvValues() ? LeonardoMessages.getString("TaggeldInputRechner.navigationPageTwoLabel") : LeonardoMessages
							.getString("TaggeldInputRechner.navigationPageTwoLabelNoKoo"));
			updateTitle();
			break;
		case PAGE3_MODE:
			getNavigationPanel().setNavigationString(
					LeonardoMessages.getString("TaggeldInputRechner.navigationPageThreeLabel"));
			updateTitle();
			break;
		case PAGE4_MODE:
			getNavigationPanel().setNavigationString(
					hasIvValues() ? LeonardoMessages.getString("TaggeldInputRechner.navigationPageFourLabel") : LeonardoMessages
							.getString("TaggeldInputRechner.navigationPageFourLabelNoKoo"));
			updateTitle();
			break;
		default:
			break;
		}
	}

	// After confirmation resets to defaults: one "am" insured row at the accident date, an empty
	// Spitalabzug row, one overview row starting three days after the accident, a zero total row,
	// IV pensions re-imported with the no-IV checkbox cleared, and both row lists dropped. Stored
	// objects stay unchanged until the next save, and the save button is enabled.
	public void resetData() {
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if(result!=JOptionPane.OK_OPTION){
			return;
		}
		stopEditors();
		versicherterPeriodsTableModel.clear();
		versicherterPeriodsTableModel.addRow("am", utCal.getTime(), null, null, null, false, 0, 0.01f);
		spitalabzugPanel.getModel().clear();
		spitalabzugPanel.getModel().addEmptyRow();
		// Cloned so adding days does not move the manager's accident date.
		Calendar utPlus3DaysCal = (Calendar) manager.findDate("accidentdate").clone();
		utPlus3DaysCal.add(Calendar.DAY_OF_YEAR, 3);
		overviewPanel.getModel().clear();
		overviewPanel.getModel().addRow(null, utPlus3DaysCal.getTime(), null, null, null, null);
		overviewPanel.getTotalModel().clear();
		overviewPanel.getTotalModel().addRow(0.0f, null, null, null, 0.0f, 0.0f);
		deselectNoIvRentenCheckBox();
		mehrkostenRows = null;
		einbussenRows = null;
		taggeldKoordinationTableModel.clear();
		taggeldZusammenstellungTableModel.clear();
		loadIvRenten();
		updateChart();
		goToFirstPage();
		setModified(true);
	}

	// Walks back page by page; from page 4 without IV values the first handleBack already reaches
	// page 2, the page 3 check is skipped, and the last check takes it to page 1.
	private void goToFirstPage() {
		if(mode==PAGE4_MODE){
			handleBack();
		}
		if(mode==PAGE3_MODE){
			handleBack();
		}
		if(mode==PAGE2_MODE){
			handleBack();
		}
	}

	// Jumps from the navigation panel: resets to page 1, then calls handleNext navigationIndex
	// times, stopping at the first failed check. Index 0 stays on page 1; index 2 reaches page 3
	// with IV values or page 4 without.
	@Override
	public void navigateTo(int navigationIndex) {
		mode = PAGE1_MODE;
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());
        cl.show(cardsPanel, "page" + 1);
        okButton.setEnabled(false);
        backButton.setEnabled(false);
        nextButton.setEnabled(true);
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        for (int i = 0; i < navigationIndex && handleNext(); i++);
	}

	private JPanel getIvRentenPanel() {
		if(ivRentenPanel==null){
			ivRentenPanel = new JPanel(new BorderLayout(5, 0));
			ivRentenPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("uvgTaggeld.ivRentenTitle")));
			ivRentenPanel.add(getIvRentenButtonsPanel(),BorderLayout.NORTH);
			ivRentenPanel.add(getIvRentenTablePanel(),BorderLayout.WEST);
			JScrollPane sp = new JScrollPane();
			sp.setBorder(null);
			sp.getViewport().add(getIvLeistungsdauerPanel());
			ivRentenPanel.add(sp,BorderLayout.SOUTH);
		}
		return ivRentenPanel;
	}

	private JPanel getIvRentenButtonsPanel() {
		if(ivRentenButtonsPanel==null){
			ivRentenButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ivRentenButtonsPanel.add(getNoIvRentenCheckboxButton());
			ivRentenButtonsPanel.add(Box.createHorizontalStrut(40));
			ivRentenButtonsPanel.add(getIvRentenWizardButton());
		}
		return ivRentenButtonsPanel;
	}

	// When user-edited values exist, the user must confirm or the click is undone. Then the OK
	// state on page 2 is updated, the coordination table rebuilt, the summary restructured if IV
	// presence changed, and the labels refreshed.
	private JCheckBox getNoIvRentenCheckboxButton() {
		if(noIvRentenCheckboxButton==null){
			noIvRentenCheckboxButton = new JCheckBox(LeonardoMessages.getString("uvgiv.noIvRentenButton"));
			noIvRentenCheckboxButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(isRed()){
						int result = LeoAlert.showWarning(TaggeldInputRechner.this, "userDataOverrideWarning", null, null);
						if(result!=JOptionPane.OK_OPTION){
							noIvRentenCheckboxButton.setSelected(! noIvRentenCheckboxButton.isSelected());
							return;
						}
					}
					if(mode==PAGE2_MODE){
						okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
					}
					updateKoordinationTable();
					// The cached flag still holds the state before the rebuild, so a difference
					// means the summary's columns changed.
					if(hasIvValues!=hasIvValues()){
						taggeldZusammenstellungTableModel.fireTableStructureChanged();
						updateZusammenstellungTable();
					}
					hasIvValues=hasIvValues();
					updateNavigationLabel();
					updateTitle();
					updateCitation();		
				}
			});
		}
		return noIvRentenCheckboxButton;
	}

	// Enabled only after the constructor found changed IV data; loadIvRenten disables it again.
	private JButton getIvRentenWizardButton() {
		if(ivRentenWizardButton==null){
			ivRentenWizardButton = new JButton(LeonardoMessages.getString("BvInsuranceHeaderPanel.import"));
			ivRentenWizardButton.setEnabled(false);
			ivRentenWizardButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadIvRenten();
					updateKoordinationTable();
					if(hasIvValues!=hasIvValues()){
						taggeldZusammenstellungTableModel.fireTableStructureChanged();
						updateZusammenstellungTable();
					}
					updateNavigationLabel();
					hasIvValues=hasIvValues();
				}
			});
		}
		return ivRentenWizardButton;
	}

	private JPanel getIvRentenTablePanel() {
		if(ivRentenTablePanel==null){
			ivRentenTablePanel = new JPanel(new BorderLayout());
			ivRentenOverviewPanel = new JPanel(new BorderLayout());
			ivRentenTablePanel.add(ivRentenOverviewPanel,BorderLayout.CENTER);
		}
		return ivRentenTablePanel;
	}

	// Re-imports IV pensions into a new overview model, wraps it in a UVG-IV view model and
	// rebuilds the IV table in a new scroll pane. updateKoordinationTable calls it, so every
	// coordination rebuild also re-imports the pensions.
	public void loadIvRenten() {
		getIvRentenWizardButton().setEnabled(false);
		importIvInsurances();
		ivRentenOverviewModel.setMode(OverviewRentenPeriodsTableModel.ERWERB_MODE);
		uvgivRentenOverviewModel= new UvgivOverviewRentenPeriodsTableModel(ivRentenOverviewModel);
		ivRentenOverviewPanel.removeAll();
		ivRentenOverviewPeriodsScrollPane=null;
		ivRentenOverviewPanel.add(getIvRentenTitleLabel(),BorderLayout.NORTH);
		ivRentenOverviewPanel.add(getIvRentenOverviewTable(),BorderLayout.CENTER);
		// Revalidates pages one to three, so it needs initialize to have built them.
		pageOnePanel.revalidate();
		pageTwoPanel.revalidate();
		pageThreePanel.revalidate();
		((JPanel) getContentPane()).revalidate();
		if(mode==PAGE2_MODE){
			okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
		}
		noIvRentenCheckboxButton.setEnabled(true);
		
		//Dialog nach oben schieben, wenn er unten über den Bildschirm hinausragt
		if(getLocation().y+getSize().height>Toolkit.getDefaultToolkit().getScreenSize().height){
			Point p = this.getLocation();
			this.setLocation(new Point(p.x,0));
		}
		if(!noIvRentenCheckboxButton.isSelected() && changedRenteYears){
			changedRenteYears = false;
		}
		
		// On macOS the dialog first shrinks by 100 pixels, then on a later event-queue turn gets
		// its old height and one extra pixel of width, and is moved to y 20 when it would reach
		// within 40 pixels of the screen bottom.
		if(IFPlatformUtils.isMacOS()){
			final Dimension dim1 = getSize();
			final Dimension dim2 = Toolkit.getDefaultToolkit().getScreenSize();
			setSize(new Dimension(dim1.width,dim1.height-100));
			SwingUtilities.invokeLater(()->{
		        	setSize(new Dimension(dim1.width+1,dim1.height));
					Point p = getLocation();
					if(p.y+dim1.height>dim2.height-40){
						setLocation(p.x, 20);
					}
			});	
		}
		updateNavigationLabel();
	}

	// Collects the IV and old-age pension periods, each child's pension periods and, when
	// applicable, the partner's, registering each under its key in periodsHashMap, then builds the
	// overview model. It returns true in every case.
	public boolean importIvInsurances() {
		boolean notYetAsked = true;
        ArrayList<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
        list.add(getIvPeriods());
        list.add(getIvAltersrentePeriods());
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                // Each child's pension timeline is fetched through findOrAddInsurancePension and
                // stored under the person's name.
                PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-child-" + person.getName(), person.getName());
                this.periodsHashMap.put(person.getName(), timeline.getPeriods());
                list.add(timeline.getPeriods());
            }
        }
        List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods();
        if(ivPartnerPeriods!=null){
        		list.add(ivPartnerPeriods);
        }
        importInsurances(list);
        return notYetAsked;
    }

    // Sorts all boundary dates and makes one row per consecutive pair, from each date to the day
    // before the next. Values come from the periods containing the row start and are read as
    // monthly amounts; the IV and old-age pensions are added into one value.
    private void importInsurances(List<List<TimelinePeriod>> timelines) {
        ArrayList<Date> allDates = createAllDatesVector(timelines);
        Collections.sort(allDates);
        // A new model replaces the previous one on every import.
        ivRentenOverviewModel = new OverviewRentenPeriodsTableModel(null,persons,false);
        ivRentenOverviewModel.setBillingDate(billingDate);
        int size = allDates.size();
        // n boundary dates give n - 1 rows; a single date gives none.
        for (int i = 0; i < size - 1; i++) {
        	Date from = allDates.get(i);
        	Float ivGrad = null;
        	Number anteilErwerb = 100;
            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DATE, -1);
            cal.setTime(from);
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            TimelinePeriod period=null;
            Number ivRente = null;
            List<TimelinePeriod> ivPeriods = this.periodsHashMap.get("ivRente");
            if(ivPeriods!=null){
            		period = getPeriodForDate(ivPeriods,cal);
	            if(period!=null){
	            		Integer value = readStartValue(period,"damageincome");
	            		ivRente = value;
	            		Object inval = period.getAttribute("EUF%");
	            		if(inval!=null){
	            			ivGrad = ((Number)inval).floatValue();
	            		}
	            		// From the AHV date on, the IV degree is set to 100 whatever the period
	            		// says.
	            		if(from!=null && !from.before(ahvDate)){
	            			ivGrad = 100f;
	            		}
	            }
            }
            ivPeriods = this.periodsHashMap.get("altersRente");
            if(ivPeriods!=null){
            	period = getPeriodForDate(ivPeriods,cal);
            	if(period!=null){
            		Integer value = readStartValue(period,"rs_damageincome");
            		// The old-age pension uses the rs_damageincome congruence and is combined with
            		// the IV pension through MathUtils.addNumber.
            		ivRente = MathUtils.addNumber(ivRente, value);
            	}
            }
            Number partnerRente = null;
            ivPeriods = this.periodsHashMap.get("partnerRente");
            if(ivPeriods!=null){
	            period = getPeriodForDate(ivPeriods,cal);
	            if(period!=null){
	            		Integer value = readStartValue(period,"damageincome");
	            		partnerRente=value;
	            }
            }
            ArrayList<Float> kinderRente = new ArrayList<Float>(); 
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("child")) {
                    ivPeriods = this.periodsHashMap.get(person.getName());
                    if(ivPeriods!=null){
                    		period = getPeriodForDate(ivPeriods,cal);
	                    if(period!=null){
	                    		// Child pensions use damageincome before the AHV date and
	                    		// rs_damageincome from it on.
	                    		Integer value = readStartValue(period,cal.getTime().before(ahvDate)?"damageincome":"rs_damageincome");
	                    		if(value!=null){
		                    		// A null keeps the position of a child without a value, so the
		                    		// list stays aligned with the children in persons.
		                    		kinderRente.add((float) value);
	                    		}else{
	                    			kinderRente.add(null);
	                    		}
	                    }else{
	                    	kinderRente.add(null);
	                    }
                    }                   
                }
            }

			ivRentenOverviewModel.addRow(	ivGrad,
					from,
					this.toCal.getTime(),
					months,
					ivRente==null?null:ivRente.floatValue(),
					partnerRente==null?null:partnerRente.floatValue(),
					kinderRente,
					anteilErwerb==null?null:anteilErwerb.intValue(),
					false);
            
        }
    }

    // Boundary dates for the coordination table: the overview's first date, the day after its last
    // date and, strictly between them, the death date, each IV overview row start, the AHV date
    // and the billing date. Returns an empty list when the overview lacks a first or last date.
    private ArrayList<Date> createAllDatesVector() {
        ArrayList<Date> vec = new ArrayList<Date>();
        Date lastDate = overviewPanel.getLastDate();
        Date firstDate = overviewPanel.getFirstDate();
        if (lastDate != null && firstDate != null) {
            vec.add(firstDate);
            cal1.setTime(lastDate);
            cal1.add(Calendar.DAY_OF_YEAR,1);
            lastDate = cal1.getTime();
            if (!vec.contains(lastDate)) {
                vec.add(lastDate);
            }
            
            Integer deathAge = harmed.getMortalAge();
            Calendar deathCal = harmed.getDateForAge(deathAge);
            this.todDate = deathCal.getTime();
            
            conditionallyAddTodDate(vec, lastDate, firstDate);
            
            if(ivRentenOverviewModel!=null){
	            for(int i=0;i<ivRentenOverviewModel.getRowCount();i++){
	            		Date date = (Date) ivRentenOverviewModel.getValueAt(i, 1);
	            		if(date!=null && !vec.contains(date) && date.before(lastDate) && date.after(firstDate)){
	            			vec.add(date);
	            		}
	            }
            }
            if(!vec.contains(ahvDate) && ahvDate.before(lastDate) && ahvDate.after(firstDate)){
            		vec.add(ahvDate);
            }
            if(!vec.contains(billingDate) && billingDate.before(lastDate) && billingDate.after(firstDate)){
        		vec.add(billingDate);
            }
            return vec;
        }
        return vec;
    }

    //Das todDate wird nur aufgenommen, wenn es zwischen firstDate und lastDate liegt
	private void conditionallyAddTodDate(ArrayList<Date> vec, Date lastDate,
			Date firstDate) {
		if(!vec.contains(todDate) && todDate.before(lastDate) && todDate.after(firstDate)){
		    vec.add(todDate);
		}
	}

	private JPanel getIvLeistungsdauerPanel() {
		if(ivLeistungsdauerPanel==null){
			ivLeistungsdauerPanel = new JPanel(new BorderLayout());
			ivLeistungsdauerPanel.setBorder(BorderFactory.createEmptyBorder(2,0,0,0));
		}
		return ivLeistungsdauerPanel;
	}

	// Stores the result under "ivRente" even when it is null.
	private List<TimelinePeriod> getIvPeriods(){
		List<TimelinePeriod> ivPeriods = getInsurancePeriods("regressiv","pension-iv");
        this.periodsHashMap.put("ivRente", ivPeriods);
        return ivPeriods;
	}

	// The object name is the insurance and pension type joined without a separator, for example
	// "regressiv" and "pension-iv" give "regressivpension-iv"; null when no such object is
	// declared.
	private List<TimelinePeriod> getInsurancePeriods(String insurance,String pensionType) {
		List<TimelinePeriod> periods=null;
		try {
            PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance+pensionType);
            periods = timeline.getPeriods();
        } catch (ObjectNotDeclaredError e) {}
		return periods;
	}

	private List<TimelinePeriod> getIvAltersrentePeriods() {
        List<TimelinePeriod> altersPeriods = getInsurancePeriods("regressiv","pension-age");
        this.periodsHashMap.put("altersRente", altersPeriods);
        return altersPeriods;
	}

	private JLabel getIvRentenTitleLabel() {
		if(ivRentenTitleLabel ==null){
			ivRentenTitleLabel  = new JLabel(LeonardoMessages.getString("uvgiv.ivRentenTitleLabel"));
		}
		return ivRentenTitleLabel;
	}

	// Built only while the scroll pane is null; loadIvRenten clears it first, so each import
	// builds a new table around the new model.
	private JScrollPane getIvRentenOverviewTable() {
        if (this.ivRentenOverviewPeriodsScrollPane == null) {
            JTable ivRentenOverviewTable = new TooltipTable(uvgivRentenOverviewModel);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            
            this.ivRentenOverviewPeriodsScrollPane = new JScrollPane(ivRentenOverviewTable);
            ivRentenOverviewTable.setPreferredScrollableViewportSize(new Dimension(800,130));
            ivRentenOverviewTable.setRowHeight(21);
            RentenIntegerRenderer ivIntegerRenderer = new RentenIntegerRenderer(null,true);
            ivRentenOverviewTable.setDefaultRenderer(Date.class, new DateRenderer(this,true));
            ivRentenOverviewTable.setDefaultRenderer(Integer.class,ivIntegerRenderer);
            ivRentenOverviewTable.setDefaultRenderer(Float.class,new FloatRenderer(true,true,true));
            ivRentenOverviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
            int colCount = ivRentenOverviewTable.getColumnCount();
            ivRentenOverviewTable.getColumnModel().getColumn(colCount-1).setPreferredWidth(110);
            ivRentenOverviewTable.setRowSelectionAllowed(false);
            ivRentenOverviewTable.setColumnSelectionAllowed(false);
            ivRentenOverviewTable.setCellSelectionEnabled(false);
            ivRentenOverviewTable.getTableHeader().setReorderingAllowed(false); // Spalten nicht verschiebbar
            for (int i = 0; i < colCount; i++) {
                ivRentenOverviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return this.ivRentenOverviewPeriodsScrollPane;
    }

	// Returns null unless the partner has a birthdate and the marital status is married or
	// registered partnership; otherwise stores the partner pension periods under "partnerRente".
	private List<TimelinePeriod> getIvPartnerPeriods() {
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
		NamedPerson partnerNamedPerson = (NamedPerson)manager.findObject("partner");
            if(partnerNamedPerson.getField("birthdate").getValue()==null ||
            		civilStatus==null || (civilStatus!=LeoAttrConstants.MARRIED && civilStatus!=LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)){
            		
            		return null;
            }
			PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv","pension-partner", "partner");
            this.periodsHashMap.put("partnerRente", timeline.getPeriods());
            return timeline.getPeriods();
		} catch (ObjectNotDeclaredError e) {
			return null;
		}
	}

  ///////////////////////////////////////////////////////////////////////////////////

  private List<NamedPerson> queryPersons() {
    List<NamedPerson> lPersons = new ArrayList<>();
    harmed = (NamedPerson) manager.findObject("harmed");
    try {
      partner = (NamedPerson) manager.findObject("partner");
      if (partner.getField("birthdate").getValue() != null) {
        lPersons.add(partner);
      } else {
        partner = null;
      }
    } catch (ObjectNotDeclaredError e) {
    }

  // alle erfassten Kinder mit Bezeichnung suchen
    List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            if (lObject.getName().equals("harmed") || lObject.getName().equals("partner")) {
                continue;
            }
            Object bez = lObject.getAttribute("bezeichnung");
            if (bez != null && !bez.equals("") && lObject.getRelativeName().startsWith("child")) {
                lPersons.add(lObject);
            }
        }
    return lPersons;
  }

  // Returns the first period whose from date is on or before the given date and whose to date is
  // after it, so the to date is exclusive; null when none matches.
  private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
    for (TimelinePeriod period : periods) {
      if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
        return period;
      }
    }
    return null;
  }

  // Converts the reduced start value to a monthly amount for one congruence: rounded, scaled to a
  // year (times 12 for Calendar.MONTH granularity, times 365 or 366 for Calendar.DAY_OF_YEAR, the
  // leap year taken from the period's start year), multiplied by that congruence's percent,
  // divided by 12 and rounded. Example: 1500 per month at 100 % gives 18000, then 1500. Null
  // without a start value or a matching congruence.
  private Integer readStartValue(TimelinePeriod period, String congruence) {
        // reduzierter Startwert als Jahresbetrag, anteilig zur Kongruenz, auf Monatsbetrag umgerechnet
    Integer value = null;
    Float val = (Float) period.getAttribute("reducedstartvalue");
    if (val != null) {
      value = Math.round(val);
      int granularity = period.getValueGranularity();
      if (granularity == 2) {
        value *= 12;
      } else if (granularity == 6) {
        boolean leapYear = ((GregorianCalendar) period.getFromDate()).isLeapYear(period.getFromDate().get(Calendar.YEAR));
        value *= leapYear ? 366 : 365;
      }
    }
    Float retVal = null;
    if (value != null) {
      for (int i = 0, count = period.getCongruenceCount(); i < count; i++) {
        String congruenceName = period.getCongruenceName(i);
        Number percent = period.getCongruence(i);
        if (percent != null && congruence.equals(congruenceName)) {
          retVal = value * percent.floatValue() / 100;
        }
      }

    }
    return retVal == null ? null : Math.round(retVal / 12);
  }

  // Boundary dates for the IV pension overview: the day after the overview's last date, the death
  // date when not after it, every period from and to date before that bound, and the AHV and
  // billing dates before it. There is no lower bound. Empty when the overview has no last date.
  private ArrayList<Date> createAllDatesVector(List<List<TimelinePeriod>> timelines) {
    ArrayList<Date> vec = new ArrayList<>();

    Date lastDate = overviewPanel.getLastDate();
    if (lastDate == null) {
      return vec;
    }
    cal1.setTime(lastDate);
    cal1.add(Calendar.DAY_OF_YEAR, 1);
    lastDate = cal1.getTime();

    vec.add(lastDate);

    Integer deathAge = harmed.getMortalAge();
    Calendar deathCal = harmed.getDateForAge(deathAge);
    todDate = deathCal.getTime();
    conditionallyAddTodDate(vec, lastDate);

    for (List<TimelinePeriod> timeline : timelines) {
      if (timeline == null) {
        continue;
      }
      for (TimelinePeriod period : timeline) {
        Calendar von = period.getFromDate();
        Date vonDate = von.getTime();
        if (vonDate != null && !vec.contains(vonDate) && vonDate.before(lastDate)) {
          vec.add(vonDate);
        }
        Calendar bis = period.getToDate();
        Date bisDate = bis.getTime();
        if (bisDate != null && !vec.contains(bisDate) && bisDate.before(lastDate)) {
          vec.add(bisDate);
        }
      }
    }
    conditionallyAddAhvDate(vec, lastDate);

    // Reassigns cal to the manager's billing-day calendar and refreshes billingDate.
    cal = manager.getBillingday(false);
    billingDate = cal.getTime();
    if (!vec.contains(billingDate) && billingDate.before(lastDate)) {
      vec.add(billingDate);
    }

    return vec;
  }

  private void conditionallyAddAhvDate(ArrayList<Date> vec, Date lastDate) {
    if (!vec.contains(ahvDate) && ahvDate.before(lastDate)) {
      vec.add(ahvDate);
    }
  }

  private void conditionallyAddTodDate(ArrayList<Date> vec, Date lastDate) {
    if (!vec.contains(todDate) && !todDate.after(lastDate)) {
      vec.add(todDate);
    }
  }

  // The width of column 5 is set only when IV values exist at build time; the last column always
  // gets 100 pixels.
  private JScrollPane getZusammenstellungTable() {
        // Zusammenstellungstabelle
    if (zusammenstellungScrollPane == null) {
      taggeldZusammenstellungTableModel = new TaggeldZusammenstellungTableModel(this);
      zusammenstellungTable = new TooltipTable(taggeldZusammenstellungTableModel);
      zusammenstellungScrollPane = new JScrollPane(zusammenstellungTable);
      zusammenstellungTable.setPreferredScrollableViewportSize(new Dimension(680, 210));
      zusammenstellungTable.setRowHeight(21);
      DateRenderer dateRenderer = new DateRenderer(this, true, false, true);
      dateRenderer.setConsiderSymbolicDates(false);
      zusammenstellungTable.setDefaultRenderer(Date.class, dateRenderer);
      zusammenstellungTable.setDefaultRenderer(Integer.class, integerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      floatRenderer.setTaggeldRechner(this);
      zusammenstellungTable.setDefaultRenderer(Float.class, floatRenderer);
      zusammenstellungTable.getTableHeader().setReorderingAllowed(false);
      zusammenstellungTable.getColumnModel().getColumn(0).setPreferredWidth(100);
      zusammenstellungTable.getColumnModel().getColumn(1).setPreferredWidth(100);
      zusammenstellungTable.getColumnModel().getColumn(2).setPreferredWidth(100);
      zusammenstellungTable.getColumnModel().getColumn(3).setPreferredWidth(70);
      zusammenstellungTable.getColumnModel().getColumn(4).setPreferredWidth(130);
      if (hasIvValues()) {
        zusammenstellungTable.getColumnModel().getColumn(5).setPreferredWidth(130);
      }
      zusammenstellungTable.getColumnModel().getColumn(zusammenstellungTable.getColumnCount() - 1).setPreferredWidth(100);
      zusammenstellungFloatEditor = new TaggeldFloatEditor(this, false);
      zusammenstellungTable.setDefaultEditor(Float.class, zusammenstellungFloatEditor);
      zusammenstellungTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    }
    return zusammenstellungScrollPane;
  }

  // A structure change makes JTable recreate its columns and lose their header renderers, so the
  // multi-line renderer is set again after each one.
  private void configureZusammenstellungTable() {
    MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
    for (int i = 0, colCount = zusammenstellungTable.getColumnCount(); i < colCount; i++) {
      zusammenstellungTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
    }
  }

  // Distribution table over the total coordination model and the summary model. A formula panel
  // covers the header cell of column 1, 39 pixels high, and is placed again whenever the columns
  // change.
  private JScrollPane getVerteilungTable() {
        // verteilungsTabelle
    if (verteilungScrollPane == null) {
      verteilungTable = new TooltipTable(new TaggeldVerteilungTableModel(koordinationTotalTableModel,
        taggeldZusammenstellungTableModel));
      verteilungTable.setRowHeight(21);
      DefaultTableCellRenderer stringRenderer = new DefaultTableCellRenderer() {
        // renders text cells as non-editable, with a small left inset
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column) {
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
          setBackground(LeoColors.NON_EDITABLE_COLOR);
          return this;
        }
      };
      verteilungTable.setDefaultRenderer(String.class, stringRenderer);
      verteilungTable.setDefaultRenderer(Integer.class, integerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      floatRenderer.setTaggeldRechner(this);
      verteilungTable.setDefaultRenderer(Float.class, floatRenderer);
      verteilungTable.getTableHeader().setReorderingAllowed(false);
      verteilungTable.getColumnModel().getColumn(0).setPreferredWidth(200);
      verteilungTable.getColumnModel().getColumn(1).setPreferredWidth(60);
      verteilungTable.setPreferredScrollableViewportSize(new Dimension(310, 210));

      JTableHeader header = verteilungTable.getTableHeader();
      if (formulaHeaderPanel != null) {
        header.remove(formulaHeaderPanel);
      } else {
        verteilungTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
          @Override
          public void columnAdded(TableColumnModelEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnRemoved(TableColumnModelEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnMoved(TableColumnModelEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnMarginChanged(ChangeEvent e) {
            verteilungTableChanged();
          }

          @Override
          public void columnSelectionChanged(ListSelectionEvent e) {
          }
        });
      }
      formulaHeaderPanel = new FormulaHeaderPanel(this);
      header.add(formulaHeaderPanel);
      Dimension dim = verteilungTable.getTableHeader().getPreferredSize();
      int additionalHeight = IFPlatformUtils.isMacPlatform() ? 14 : 0;
      // On Mac the header is 14 pixels taller.
      header.setPreferredSize(new Dimension(dim.width, dim.height + additionalHeight));
      Rectangle rect = header.getHeaderRect(1);
      rect.height = 39;
      formulaHeaderPanel.setBounds(rect);
      formulaHeaderPanel.requestFocus();

      verteilungScrollPane = new JScrollPane(verteilungTable);
    }
    return verteilungScrollPane;
  }

  // Builds the coordination table once. Any column add, remove, move or margin change places the
  // header panels again and syncs the total table's structure and widths.
  private JScrollPane getKoordinationTable() {
        // Koordinationstabelle
    if (koordinationScrollPane == null) {
      taggeldKoordinationTableModel = new TaggeldKoordinationTableModel(this);
      koordinationTable = new TooltipTable(taggeldKoordinationTableModel);
      koordinationScrollPane = new JScrollPane(koordinationTable);
      // Starts at 300 pixels high; doTheUpdateKoordinationTableHeight later fits it to the row
      // count.
      koordinationTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, 300));
      koordinationTable.setRowHeight(21);
      DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
      dateRenderer.setConsiderSymbolicDates(false);
      koordinationTable.setDefaultRenderer(Date.class, dateRenderer);
      RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
      koordinationTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      koordinationTable.setDefaultRenderer(Float.class, floatRenderer);
      taggeldIntegerEditor = new TaggeldIntegerEditor(this, false);
      koordinationTable.setDefaultEditor(Integer.class, taggeldIntegerEditor);
      taggeldFloatEditor = new TaggeldFloatEditor(this, false);
      koordinationTable.setDefaultEditor(Float.class, taggeldFloatEditor);
      koordinationTable.getColumnModel().getColumn(1).setCellEditor(versicherterPeriodsIntegerEditor);
      koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      koordinationTable.getTableHeader().setReorderingAllowed(false);
      int additionalHeight = IFPlatformUtils.isMacPlatform() ? 10 : 0;
      // On Mac the header gets 10 extra pixels.
      initKoordinationTable(20 + additionalHeight);
      koordinationTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
        @Override
        public void columnAdded(TableColumnModelEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
          koordinationTableChanged();
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
        }
      });
    }
    return koordinationScrollPane;
  }

  // One-row total table using the same model class with every cell read-only; its column widths
  // follow the main table through updateKoordinationTotalTableWidth.
  private JScrollPane getKoordinationTotalTable() {
    if (koordinationTotalScrollPane == null) {
      koordinationTotalTableModel = new TaggeldKoordinationTableModel(this) {
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return false;
        }
      };
      koordinationTotalTableModel.setIsTotalTable(true);
      koordinationTotalTable = new TooltipTable(koordinationTotalTableModel);
      // JTable installs its header through setColumnHeaderView of the enclosing scroll pane; the
      // empty override keeps the total table headerless.
      koordinationTotalScrollPane = new JScrollPane(koordinationTotalTable) {
        @Override
        public void setColumnHeaderView(Component view) {
        }
      }; // do not set a column header view
      koordinationTotalTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, 21));
      koordinationTotalTable.setRowHeight(21);
      DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
      dateRenderer.setConsiderSymbolicDates(false);
      koordinationTotalTable.setDefaultRenderer(Date.class, dateRenderer);
      RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
      koordinationTotalTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
      FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
      koordinationTotalTable.setDefaultRenderer(Float.class, floatRenderer);

      koordinationTotalTable.getTableHeader().setReorderingAllowed(false);

      koordinationTotalTable.setRowSelectionAllowed(false);
      koordinationTotalTable.setColumnSelectionAllowed(false);
      koordinationTotalTable.setCellSelectionEnabled(false);

      // Header der Gesamttabelle wird nicht angezeigt
      koordinationTotalTable.getTableHeader().setReorderingAllowed(false);
      TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
      koordinationTotalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);
      initKoordinationTotalTable();
      // The single total row starts empty; updateKoordinationTotalTable fills it.
      koordinationTotalTableModel.addRow(null, null, null, null, null, null, null, null, null, null);

    }
    return koordinationTotalScrollPane;
  }

  // After a structure change JTable recreates its columns and loses column-level editors, widths
  // and header renderers, so they are set again; the integer and float editor fields get new
  // instances.
  private void configureKoordinationTable() {
    koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    koordinationTable.getTableHeader().setReorderingAllowed(false);
    koordinationTable.getColumnModel().getColumn(1).setCellEditor(versicherterPeriodsIntegerEditor);

    DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
    dateRenderer.setConsiderSymbolicDates(false);
    RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
    taggeldIntegerEditor = new TaggeldIntegerEditor(this, false);
    taggeldFloatEditor = new TaggeldFloatEditor(this, false);
    FloatRenderer floatRenderer = new FloatRenderer(true, true, false);

    koordinationTable.setDefaultRenderer(Date.class, dateRenderer);
    koordinationTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
    koordinationTable.setDefaultRenderer(Float.class, floatRenderer);
    koordinationTable.setDefaultEditor(Integer.class, taggeldIntegerEditor);
    koordinationTable.setDefaultEditor(Float.class, taggeldFloatEditor);

    // Passing 0 keeps the header height that was enlarged when the table was built.
    initKoordinationTable(0);
  }

  private void configureKoordinationTotalTable() {
    koordinationTotalTable.getTableHeader().setReorderingAllowed(false);
    DateRenderer dateRenderer = new DateRenderer(this, true, true, true);
    dateRenderer.setConsiderSymbolicDates(false);
    koordinationTotalTable.setDefaultRenderer(Date.class, dateRenderer);
    RentenIntegerRenderer koordinationIntegerRenderer = new RentenIntegerRenderer(null, true, true, false);
    koordinationTotalTable.setDefaultRenderer(Integer.class, koordinationIntegerRenderer);
    FloatRenderer floatRenderer = new FloatRenderer(true, true, false);
    koordinationTotalTable.setDefaultRenderer(Float.class, floatRenderer);

    koordinationTotalTable.getTableHeader().setReorderingAllowed(false);

    koordinationTotalTable.setRowSelectionAllowed(false);
    koordinationTotalTable.setColumnSelectionAllowed(false);
    koordinationTotalTable.setCellSelectionEnabled(false);

    koordinationTotalTable.getTableHeader().setReorderingAllowed(false);
    TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
    koordinationTotalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);

    initKoordinationTotalTable();
  }

  // Delegates with the row's dates, yearly valid and invalid incomes, family allowance and whether
  // family allowances are switched on.
  public Float calculateEntgangenerVerdienst(int rowIndex) {
    Date from = (Date) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 1);
    Date to = (Date) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 2);
    Integer validProJahr = (Integer) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 3);
    Integer invalidProJahr = (Integer) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 4);
    Integer famzProJahr = (Integer) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 5);
    return TaggeldUtils.calculateEntgangenerVerdienst(from, to, validProJahr, invalidProJahr, famzProJahr, getFamilienZulagenCheckBox().isSelected());
  }

	// Real columns 6 and up are mapped to view indexes because a hidden Mehrkosten or Einbussen
	// column shifts them; columns 7 and 8 are sized only when shown, with 16 extra pixels in
	// French.
	private void initKoordinationTable(int additionalHeight) {
		koordinationTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		koordinationTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		koordinationTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		koordinationTable.getColumnModel().getColumn(3).setPreferredWidth(110);
		koordinationTable.getColumnModel().getColumn(4).setPreferredWidth(115);
		koordinationTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(6)).setPreferredWidth(100);
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		int langOffset = french ? 16 : 0;
		if (isMehrkostenSelected()) {
			koordinationTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(7)).setPreferredWidth(120 + langOffset);
		}
		if (isEinbussenSelected()) {
			koordinationTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(8)).setPreferredWidth(120 + langOffset);
		}
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(9)).setPreferredWidth(140);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(10)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(11)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(12)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 120);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(13)).setPreferredWidth(150);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(14)).setPreferredWidth(120);
		
		// Adds the extra height to the header's current preferred height.
		Dimension dim = koordinationTable.getTableHeader().getPreferredSize();
		koordinationTable.getTableHeader().setPreferredSize(new Dimension(dim.width, dim.height + additionalHeight)); 
		
		MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
		int colCount = koordinationTable.getColumnCount();
		for(int i = 0; i < colCount; i++) {
			koordinationTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);	
		}
	}

	// Uses the main model's column mapping, which follows the same checkboxes as the total model.
	private void initKoordinationTotalTable() {
		koordinationTotalTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		koordinationTotalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		koordinationTotalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		koordinationTotalTable.getColumnModel().getColumn(3).setPreferredWidth(110);
		koordinationTotalTable.getColumnModel().getColumn(4).setPreferredWidth(115);
		koordinationTotalTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(6)).setPreferredWidth(100);
		if (isMehrkostenSelected()) {
			koordinationTotalTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(7)).setPreferredWidth(120);
		}
		if (isEinbussenSelected()) {
			koordinationTotalTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(8)).setPreferredWidth(120);
		}
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(9)).setPreferredWidth(140);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(10)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(11)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(12)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 120);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(13)).setPreferredWidth(150);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(14)).setPreferredWidth(120);
	}

	// Places the four header panels again and rebuilds the total table's columns to match.
	private void koordinationTableChanged() {
		validProJahrChanged();
		invalidProJahrChanged();
		mehrkostenChanged();
		einbussenChanged();
		koordinationTotalTableModel.fireTableStructureChanged();
		configureKoordinationTotalTable();
		updateKoordinationTotalTableWidth();
	}

	// Shows the strut beside the total table only when the main table has a vertical scrollbar,
	// then copies each main column's preferred width to the same total column.
	private void updateKoordinationTotalTableWidth() {
		int visibleAmount = koordinationScrollPane.getVerticalScrollBar().getVisibleAmount();
		int maxy = koordinationScrollPane.getVerticalScrollBar().getMaximum();
		boolean hasSb = maxy > visibleAmount;
		strut.setVisible(hasSb);

		for(int i = 0; i < koordinationTable.getColumnCount(); i++) {
			int width = koordinationTable.getColumnModel().getColumn(i).getPreferredWidth();
			koordinationTotalTable.getColumnModel().getColumn(i).setPreferredWidth(width);
		}
	}

	// UV column 11 is the overview's Taggeld rate at the row start times the row's days, end date
	// included. Example: rate 120 over a 30-day row gives 3600. Rows without a rate get null. It
	// returns true in every case.
	public boolean importUvInsurances() {
		int rowCount = taggeldKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
       Date from = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
       Date to = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 2);
       OverviewTaggeldPeriodsTableModel model = overviewPanel.getModel();
       Float taggeldAnsatz = model.getTaggeldAnsatz(from);
       Float total = null;
       if (taggeldAnsatz != null) {
         cal.clear();
         cal.setTime(from);
         cal1.clear();
         cal1.setTime(to);
         // one day past the end date so the end date itself is counted
         cal1.add(Calendar.DAY_OF_YEAR, 1);
         int days = DateUtils.calculateNumberOfDays(cal, cal1);
         total = taggeldAnsatz * days;
       }
			 taggeldKoordinationTableModel.setRealValueAt(total, i, 11);
		}
    updateKoordinationTotalTable();
		return true;
	}

	// Valid per year is real column 3, used without mapping.
	private void validProJahrChanged() {
		validProJahrRenderer = positionHeaderPanel(validProJahrRenderer, 3);
	}

	private void invalidProJahrChanged() {
		invalidProJahrRenderer = positionHeaderPanel(invalidProJahrRenderer, 4);
	}

	private void mehrkostenChanged() {
		mehrkostenRenderer = positionHeaderPanel(mehrkostenRenderer, 7);
	}

	private void einbussenChanged() {
		einbussenRenderer = positionHeaderPanel(einbussenRenderer, 8);
	}

	// Same periods means the same row count and equal from dates in view column 1.
	private boolean isSamePeriods(TaggeldKoordinationTableModel model1, TaggeldKoordinationTableModel model2) {
		int rowCount1 = model1.getRowCount();
		int rowCount2 = model2.getRowCount();
		if (rowCount1 != rowCount2) {
			return false;
		}
		for (int i = 0; i < rowCount1; i++) {
			Object from1 = model1.getValueAt(i, 1);
			Object from2 = model2.getValueAt(i, 1);
			if (!sameObjects(from1, from2)) {
				return false;
			}
		}
		return true;
	}

	// Builds a fresh model the way updateKoordinationTable would and compares start dates. If the
	// summary has user-edited values or the periods differ, the user must confirm. The table is
	// rebuilt only when periods differ; then valid-income periods split the rows, yearly valid
	// amounts are written, IV and UV columns refreshed, and AHV rows copy the last non-AHV row.
	public void importValidPeriodsToKoordinationModel(PeriodalTimeline validTimeline) {
		if (validTimeline != null) {
			stopEditors();
			TaggeldKoordinationTableModel model = new TaggeldKoordinationTableModel(this);
			// Building the comparison model also re-imports the IV pensions through loadIvRenten.
			updateKoordinationTable(model);
			boolean isSamePeriods = isSamePeriods(model, taggeldKoordinationTableModel);
			if (isRedZusammenstellungTable() || !isSamePeriods(model, taggeldKoordinationTableModel)) {
				int result = LeoAlert.showWarning(
					this,
					"userDataOverrideWarning",
					null, null);
				if (result != JOptionPane.OK_OPTION)
					return;
			}
			if (!isSamePeriods) {
				updateKoordinationTable();
			}
			List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
			addPeriodsToKoordinationModel(validPeriods, true);
			updateValidProJahr(validPeriods);
			importIvInsurancesToKoordinationtable();
			importUvInsurances();
			Integer lastNonAhvIndex = null;
			// Finds the index of the last row starting before the AHV date; null when there is
			// none.
			for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
				if (isLastNonAhvRow(i)) {
					lastNonAhvIndex = i;
				}
			}
			conditionallyUpdateAllAhvRows(lastNonAhvIndex);
			updateChart();
			taggeldKoordinationTableModel.fireTableDataChanged();
		}
	}

	// Same flow as importValidPeriodsToKoordinationModel, writing the yearly invalid amounts into
	// column 4.
	public void importInvalidPeriodsToKoordinationModel(PeriodalTimeline invalidTimeline) {
		if (invalidTimeline != null) {
			stopEditors();
			TaggeldKoordinationTableModel model = new TaggeldKoordinationTableModel(this);
			updateKoordinationTable(model);
			boolean isSamePeriods = isSamePeriods(model, taggeldKoordinationTableModel);
			if (isRedZusammenstellungTable() || !isSamePeriods(model, taggeldKoordinationTableModel)) {
				int result = LeoAlert.showWarning(
					this,
					"userDataOverrideWarning",
					null, null);
				if (result != JOptionPane.OK_OPTION)
					return;
			}
			if (!isSamePeriods) {
				updateKoordinationTable();
			}
			List<TimelinePeriod> invalidPeriods = invalidTimeline.getPeriods();
			addPeriodsToKoordinationModel(invalidPeriods, true);
			updateInvalidProJahr(invalidPeriods);
			importIvInsurancesToKoordinationtable();
			importUvInsurances();
			Integer lastNonAhvIndex = null;
			for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
				if (isLastNonAhvRow(i)) {
					lastNonAhvIndex = i;
				}
			}
			conditionallyUpdateAllAhvRows(lastNonAhvIndex);
			updateChart();
			taggeldKoordinationTableModel.fireTableDataChanged();
		}
	}

	// Without a non-AHV row nothing is copied.
	private void conditionallyUpdateAllAhvRows(Integer lastNonAhvIndex) {
		if (lastNonAhvIndex != null) {
			updateAllAhvRows(lastNonAhvIndex.intValue());
		}
	}

	// Splits rows at each period's start and end; for modelled or overridden periods it also
	// splits at each birthday (future periods) or each 1 January (other periods) inside the
	// period.
	private void addPeriodsToKoordinationModel(List<TimelinePeriod> periods, boolean handleSubperiods) {
		for (Object element : periods) {
			TimelinePeriod period = (TimelinePeriod) element;
			Calendar von = period.getFromDate();
			Calendar bis = period.getToDate();
			int modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(von.getTime());
			if (modelPeriodToSplit != -1) 
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, von.getTime());
			modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(bis.getTime());
			if (modelPeriodToSplit != -1)
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, bis.getTime());
			
			if (handleSubperiods) { 
				if (isPeriodModelliert(period) || isPeriodRed(period)) {
					if (period.isFuturePeriod()) {
						addAgeDatesToKoordinationModel(period);
					} else {
						addCalendarDatesToKoordinationModel(period);
					}
				}
			}
		}
	}

	// Modelled means the period has a nonzero average percent.
	private boolean isPeriodModelliert(TimelinePeriod period) {
		return period.getAveragePercent() != null && period.getAveragePercent().floatValue() != 0;
	}

	private boolean isPeriodRed(TimelinePeriod period) {
		return period.hasOverrides();
	}

	// Starts at the birthday in the period's first year, or the next year's when that birthday is
	// before the start, and splits at each yearly birthday before the period end.
	private void addAgeDatesToKoordinationModel(TimelinePeriod period) {
		Calendar gt = harmed.getBirthdate();
		Calendar von = period.getFromDate();
		Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar calObj = Calendar.getInstance();
		calObj.clear();
		calObj.setTime(gt.getTime());
		calObj.set(Calendar.YEAR, fromYear);
		if (calObj.before(von)) {
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
		while (calObj.before(bis)) {
			Date date = calObj.getTime(); 
			int modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) 
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, date);
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
	}

	// Starts at 1 January of the period's start year, or the next year when that is before the
	// start, and splits at each 1 January before the period end.
	private void addCalendarDatesToKoordinationModel(TimelinePeriod period) {
		Calendar von = period.getFromDate();
		Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar calObj = Calendar.getInstance();
		calObj.clear();
		calObj.setTime(von.getTime());
		calObj.set(Calendar.YEAR, fromYear);
		calObj.set(Calendar.DATE, 1);
		calObj.set(Calendar.MONTH, Calendar.JANUARY);
		if (calObj.before(von)) {
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
		while (calObj.before(bis)) {
			Date date = calObj.getTime(); 
			int modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) 
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, date);
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
	}

	// Replaces the overlay panel on a header cell: the old one is removed, a new one added and
	// sized to the header rect less 3 pixels of height and 2 of width.
	private TaggeldValidProJahrHeaderPanel positionHeaderPanel(TaggeldValidProJahrHeaderPanel headerPanel, int columnIndex) {
		JTableHeader header = koordinationTable.getTableHeader();
		TaggeldValidProJahrHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null) 
			header.remove(headerPanelVar);

		headerPanelVar = new TaggeldValidProJahrHeaderPanel(this); 
		header.add(headerPanelVar);
		Rectangle rect = header.getHeaderRect(columnIndex);
		rect.height = height - 3;
		rect.width = rect.width - 2;
		headerPanelVar.setBounds(rect);
		return headerPanelVar;
	}

	// The real column is mapped to its view index. A new panel is always created but placed only
	// when Mehrkosten are shown.
	private MehrkostenHeaderPanel positionHeaderPanel(MehrkostenHeaderPanel headerPanel, int columnIndex) {
		JTableHeader header = koordinationTable.getTableHeader();
		columnIndex = taggeldKoordinationTableModel.mapRealColumnToView(columnIndex);
		MehrkostenHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null)
			header.remove(headerPanelVar);

		headerPanelVar = new MehrkostenHeaderPanel(this); 
		
		if (isMehrkostenSelected()) {
			header.add(headerPanelVar);
			Rectangle rect = header.getHeaderRect(columnIndex);
			rect.height = height - 3;
			rect.width = rect.width - 2;
			headerPanelVar.setBounds(rect);
		}
		return headerPanelVar;
	}

	// The panel is created and placed only when Einbussen are shown; otherwise the removed panel
	// is returned.
	private EinbussenHeaderPanel positionHeaderPanel(EinbussenHeaderPanel headerPanel, int columnIndex) {
		columnIndex = taggeldKoordinationTableModel.mapRealColumnToView(columnIndex);
		JTableHeader header = koordinationTable.getTableHeader();
		EinbussenHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null) 
			header.remove(headerPanelVar);

		if (isEinbussenSelected()) {
			headerPanelVar = new EinbussenHeaderPanel(this); 
			header.add(headerPanelVar);
			Rectangle rect = header.getHeaderRect(columnIndex);
			rect.height = height - 3;
			rect.width = rect.width - 2;
			headerPanelVar.setBounds(rect);
		}
		return headerPanelVar;
	}

	private TaggeldInvalidProJahrHeaderPanel positionHeaderPanel(TaggeldInvalidProJahrHeaderPanel headerPanel, int columnIndex) {
		JTableHeader header = koordinationTable.getTableHeader();
		TaggeldInvalidProJahrHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null) 
			header.remove(headerPanelVar);

		headerPanelVar = new TaggeldInvalidProJahrHeaderPanel(this); 
		header.add(headerPanelVar);
		Rectangle rect = header.getHeaderRect(columnIndex);
		rect.height = height - 3;
		rect.width = rect.width - 2;
		headerPanelVar.setBounds(rect);
		return headerPanelVar;
	}

	// kapea is the end of the valid-income timeline. If it is not after the AHV date, AHV rows
	// take the last period's value at its second-to-last unit; otherwise rows from kapea on take
	// the value at unit 0 of the period containing the AHV date. Other rows use the period value
	// at the birthday-adjusted year index, and the entgangener Verdienst is recomputed per row.
	private void updateValidProJahr(List<TimelinePeriod> validPeriods) {
		PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
		Calendar kapea = validTimeline.getToDate();
		boolean lateKapea = false;
		Float ahvValidProJahr = null;
		Float lateKapeaAhvValidProJahr = null;
		if (!kapea.after(ahvCal)) {
			ahvValidProJahr = getLastValidProJahrValue(validTimeline);
		} else {
			lateKapea = true;
			TimelinePeriod validPeriod = getPeriodForDate(validTimeline.getPeriods(), ahvCal);
			if (validPeriod != null) {
				lateKapeaAhvValidProJahr =  (Float) validPeriod.getAttribute("fullunitvalue", 0);
			}
		}
		Calendar gt = harmed.getBirthdate();
		Calendar gtCal = Calendar.getInstance();
		gtCal.clear();
		for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
			Date von = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
			cal.setTime(von);
			TimelinePeriod validPeriod = getPeriodForDate(validPeriods, cal);
			if (validPeriod != null) {
				int year = cal.get(Calendar.YEAR);
				int offset = 0;
				if (validPeriod.isFuturePeriod()) {
					gtCal.setTime(gt.getTime());
					gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR)); 
					if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal))
						offset = 1;
				}
				int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
				Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
				Integer validProJahr = getValidProJahr(kapea, lateKapea, ahvValidProJahr, lateKapeaAhvValidProJahr, von, validEinkommen);
				taggeldKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
				taggeldKoordinationTableModel.updateEntgangenerVerdienst(i);
			}
		}
	}

	// Same order of overrides as getInvalidProJahr, applied to valid income.
	private Integer getValidProJahr(Calendar kapea, boolean lateKapea, 
		Float ahvValidProJahr, Float lateKapeaAhvValidProJahr, Date von, 
		Float validEinkommen) {
			Integer validProJahr = validEinkommen == null ? null : Integer.valueOf(Math.round(validEinkommen));
			if (isAhvPeriod(von) && ahvValidProJahr != null) {
				validProJahr = Math.round(ahvValidProJahr);
			} else if (lateKapea && 
				von != null && !von.before(kapea.getTime())) {
					if (lateKapeaAhvValidProJahr != null)
						validProJahr = Math.round(lateKapeaAhvValidProJahr);
				}
			return validProJahr;
		}


    // Mirrors updateValidProJahr for the invalid-income timeline, writing column 4.
    private void updateInvalidProJahr(final List<TimelinePeriod> invalidPeriods) {
        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) this.manager.findObject("invalidincome");
        final Calendar kapea = invalidTimeline.getToDate();
        boolean lateKapea = false;
        Float ahvInvalidProJahr = null;
        Float lateKapeaAhvInvalidProJahr = null;
        if (!kapea.after(this.ahvCal)) {
            ahvInvalidProJahr = getLastValidProJahrValue(invalidTimeline);
        } else {
            lateKapea = true;
            final TimelinePeriod validPeriod = this.getPeriodForDate(invalidTimeline.getPeriods(), ahvCal);
            if (validPeriod != null) {
                lateKapeaAhvInvalidProJahr = (Float) validPeriod.getAttribute("fullunitvalue", 0);
            }
        }
        final Calendar gt = harmed.getBirthdate();
        final Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        for (int i = 0; i < this.taggeldKoordinationTableModel.getRowCount(); ++i) {
            final Date von = (Date) this.taggeldKoordinationTableModel.getRealValueAt(i, 1);
            cal.setTime(von);
            final TimelinePeriod invalidPeriod = getPeriodForDate(invalidPeriods, cal);
            int offset = 0;
            if (invalidPeriod != null) {
                final int year = cal.get(Calendar.YEAR);
                if (invalidPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, invalidPeriod.getFromDate().get(Calendar.YEAR));
                    if (!invalidPeriod.getFromDate().getTime().equals(von) && invalidPeriod.getFromDate().before(gtCal)) {
                        offset = 1; // Birthdate is after first day of year
                    }
                }
                final int yearIndex = year - invalidPeriod.getFromDate().get(Calendar.YEAR) + offset;

                final Float invalidEinkommen = (Float) invalidPeriod.getAttribute("fullunitvalue", yearIndex);
                final Integer invalidProJahr = getInvalidProJahr(kapea, lateKapea, ahvInvalidProJahr, lateKapeaAhvInvalidProJahr, von, invalidEinkommen);
                this.taggeldKoordinationTableModel.setRealValueAt(invalidProJahr, i, 4);
                this.taggeldKoordinationTableModel.updateEntgangenerVerdienst(i);
            }
        }
    }

    /**
     * Overrides are checked in order. First the AHV value for rows on or after ahvCal, then the
     * late-kapea value for rows on or after kapea. A null invalidEinkommen gives null unless an
     * override wins.
     */
    private Integer getInvalidProJahr(final Calendar kapea, final boolean lateKapea, final Float ahvInvalidProJahr, final Float lateKapeaAhvInvalidProJahr, final Date von, final Float invalidEinkommen) {
        Integer invalidProJahr = invalidEinkommen == null ? null : Integer.valueOf(Math.round(invalidEinkommen));
        if (isAhvPeriod(von) && ahvInvalidProJahr != null) {
            invalidProJahr = Math.round(ahvInvalidProJahr);
        } else if (lateKapea && von != null && !von.before(kapea.getTime()) && lateKapeaAhvInvalidProJahr != null) {
            invalidProJahr = Math.round(lateKapeaAhvInvalidProJahr);
        }
        return invalidProJahr;
    }

    // True only for the highest-index row whose start is before the AHV date or null.
    private boolean isLastNonAhvRow(final int rowIndex) {
        for (int i = this.taggeldKoordinationTableModel.getRowCount() - 1; i >= 0; --i) {
            final Date from = (Date) this.taggeldKoordinationTableModel.getRealValueAt(i, 1);
            if (!isAhvPeriod(from)) {
                return (i == rowIndex);
            }
        }
        return false;
    }

    // Copies that row's valid and invalid yearly amounts and its recomputed entgangener Verdienst
    // (column 6) into every later row.
    private void updateAllAhvRows(final int lastNonAhvRowIndex) {
        final Integer validProJahr = (Integer) this.taggeldKoordinationTableModel.getRealValueAt(lastNonAhvRowIndex, 3);
        final Integer invalidProJahr = (Integer) this.taggeldKoordinationTableModel.getRealValueAt(lastNonAhvRowIndex, 4);
        final Number entgangenerVerdienst = this.calculateEntgangenerVerdienst(lastNonAhvRowIndex);
        for (int i = lastNonAhvRowIndex + 1; i < this.taggeldKoordinationTableModel.getRowCount(); ++i) {
            this.taggeldKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
            this.taggeldKoordinationTableModel.setRealValueAt(invalidProJahr, i, 4);
            this.taggeldKoordinationTableModel.setRealValueAt((entgangenerVerdienst == null) ? null : Float.valueOf(entgangenerVerdienst.floatValue()), i, 6);
        }
    }

    // On or after the AHV date counts as AHV; a null date does not.
    private boolean isAhvPeriod(final Date date) {
        if (date != null) {
            final Calendar calObj = Calendar.getInstance();
            calObj.clear();
            calObj.setTime(date);
            return !calObj.before(this.ahvCal);
        }
        return false;
    }

    // Uses unit index number of units minus 2, floored at 0. For example 5 units give index 3 and
    // 1 unit gives index 0. The period list must not be empty.
    private Float getLastValidProJahrValue(final PeriodalTimeline validTimeline) {
        final List<TimelinePeriod> periods = validTimeline.getPeriods();
        final TimelinePeriod lastPeriod = periods.get(periods.size() - 1);
        final long subPeriodsNum = lastPeriod.getNumberOfUnits();
        long index = subPeriodsNum - 2L;
        if (index < 0L) {
            index = 0;
        }
        return (Float) lastPeriod.getAttribute("fullunitvalue", (int) index);
    }

    // Clears one real column in all rows and refreshes the totals; it returns true in every case.
    public boolean removeInsurances(final int columnIndex) {
        this.stopEditors();
        final int rowCount = this.taggeldKoordinationTableModel.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            this.taggeldKoordinationTableModel.setRealValueAt(null, i, columnIndex);
        }
        this.updateKoordinationTotalTable();
        return true;
    }

    // Rebuilds the summary from scratch, discarding user edits. Without IV values it copies
    // overview rows that have a to date, with no coordinated rate. With IV values each
    // coordination row gives its day count, Taggeld = UV (column 11) / days and coordinated rate =
    // coordinated UV (column 14) / days. Example: UV 3600 over 30 days gives 120 per day.
    private void updateZusammenstellungTable() {
        this.taggeldZusammenstellungTableModel.fireTableStructureChanged();
        this.configureZusammenstellungTable();
        this.taggeldZusammenstellungTableModel.clear();
        if (!this.hasIvValues()) {
            final OverviewTaggeldPeriodsTableModel overviewModel = this.overviewPanel.getModel();
            for (int row = 0; row < overviewModel.getRowCount(); ++row) {
                final Float ivGrad = (Float) overviewModel.getValueAt(row, 0);
                final Date fromDate = (Date) overviewModel.getValueAt(row, 1);
                final Date toDate = (Date) overviewModel.getValueAt(row, 2);
                if (toDate != null) {
                    final Integer days = (Integer) overviewModel.getValueAt(row, 3);
                    final Float taggeld = (Float) overviewModel.getValueAt(row, 4);
                    final Float uv = (Float) overviewModel.getValueAt(row, 5);
                    this.taggeldZusammenstellungTableModel.addRow(ivGrad, fromDate, toDate, days, taggeld, null, uv);
                }
            }
        } else {
            for (int row = 0; row < this.taggeldKoordinationTableModel.getRowCount(); ++row) {
                final Float ivGrad = (Float) this.taggeldKoordinationTableModel.getValueAt(row, 0);
                final Date fromDate = (Date) this.taggeldKoordinationTableModel.getValueAt(row, 1);
                final Date toDate = (Date) this.taggeldKoordinationTableModel.getValueAt(row, 2);
                this.cal.clear();
                this.cal.setTime(fromDate);
                this.cal1.clear();
                this.cal1.setTime(toDate);
                // Moving the end one day on makes the end day part of the count.
                this.cal1.add(Calendar.DAY_OF_YEAR, 1);
                final int days = DateUtils.calculateNumberOfDays(this.cal, this.cal1);
                final Float uv = (Float) this.taggeldKoordinationTableModel.getRealValueAt(row, 11);
                Float taggeld = 0.0f;
                if (uv != null) {
                    taggeld = uv / days;
                }
                final Float uvKoordiniert = (Float) this.taggeldKoordinationTableModel.getRealValueAt(row, 14);
                Float koordTaggeld = null;
                if (uvKoordiniert != null) {
                    koordTaggeld = uvKoordiniert / days;
                }
                this.taggeldZusammenstellungTableModel.addRow(ivGrad, fromDate, toDate, days, taggeld, koordTaggeld, uvKoordiniert);
            }
        }
    }

    // True only when IV values exist and some summary row has a coordinated rate.
    private boolean hasKoordTaggeldInZusammenstellungTable() {
        if (this.hasIvValues()) {
            for (int i = 0; i < this.taggeldZusammenstellungTableModel.getRowCount(); ++i) {
                final Object koordTaggeld = this.taggeldZusammenstellungTableModel.getRealValueAt(i, 5);
                if (koordTaggeld != null) {
                    return true;
                }
            }
        }
        return false;
    }

    //
    // KoordinationTable
    //
    public void updateKoordinationTable() {
        if (this.disableKoordinationTableUpdate) {
            return;
        }
        // Clears before the date check, so an overview without dates leaves an empty table.
        this.taggeldKoordinationTableModel.clear();
        final Date lastDate = this.overviewPanel.getLastDate();
        final Date firstDate = this.overviewPanel.getFirstDate();
        if (lastDate == null || firstDate == null) {
            return;
        }
        this.isPendingKoordinationTableUpdate = false;

        // Loads the pensions first so createAllDatesVector sees the new IV rows.
        this.loadIvRenten();

        final PeriodalTimeline validTimeline = (PeriodalTimeline) this.manager.findObject("validincome");
        final PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) this.manager.findObject("familienzulagen");
        final List<TimelinePeriod> famzPeriods = familienzulagenTimeline.getPeriods();
        final List<TimelinePeriod> validPeriods = validTimeline.getPeriods();

        final ArrayList<Date> allDates = this.createAllDatesVector();
        this.addPeriods(allDates, validPeriods);

        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) this.manager.findObject("invalidincome");
        final List<TimelinePeriod> invalidPeriods = invalidTimeline.getPeriods();
        this.addPeriods(allDates, invalidPeriods);
        this.addTheOverviewDates(allDates);
        Collections.sort(allDates);

        final Calendar calObj = Calendar.getInstance();
        calObj.clear();

        int size = allDates.size();
        final Calendar gt = harmed.getBirthdate();
        final Calendar gtCal = Calendar.getInstance();
        gtCal.clear();

        Integer lastNonAhvValidProJahr = null;
        Integer lastNonAhvInvalidProJahr = null;
        // A single boundary date gets a second one a day after the first date, so at least one row
        // results.
        if (size == 1) {
            calObj.setTime(firstDate);
            calObj.add(Calendar.DAY_OF_YEAR, 1);
            allDates.add(calObj.getTime());
            size = 2;
        }
        for (int i = 0; i < (size - 1); ++i) {
            final Date von = allDates.get(i);
            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            final Date bis = toCal.getTime();

            calObj.setTime(von);

            final TimelinePeriod validPeriod = this.getPeriodForDate(validPeriods, calObj);
            final TimelinePeriod famzPeriod = this.getPeriodForDate(famzPeriods, calObj);
            Integer famzProJahr = null;
            Integer validProJahr = null;
            int offset = 0;
            if (validPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);

                // Prepare the real YearIndex, taking into consideration the birthdate
                if (validPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR));
                    if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal)) {
                        offset = 1; // Birthdate is after first day of year
                    }
                }
                final int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
                final Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
                validProJahr = (validEinkommen == null) ? null : Integer.valueOf(Math.round(validEinkommen));

                // The family allowance is read only when a valid period exists, at the same year
                // index.
                final Float famzEinkommen = (famzPeriod == null) ? null : (Float) famzPeriod.getAttribute("fullunitvalue", yearIndex);
                famzProJahr = (famzEinkommen == null) ? null : Integer.valueOf(Math.round(famzEinkommen));
            }
            // AHV rows reuse the last non-AHV yearly value instead of their own period's value.
            if (!isAhvPeriod(von)) {
                lastNonAhvValidProJahr = validProJahr;
            } else {
                validProJahr = lastNonAhvValidProJahr;
            }
            offset = 0;
            final TimelinePeriod invalidPeriod = this.getPeriodForDate(invalidPeriods, calObj);
            Integer invalidProJahr = null;
            if (invalidPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);

                // Prepare the real YearIndex, taking into consideration the birthdate
                if (invalidPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, invalidPeriod.getFromDate().get(Calendar.YEAR));
                    if (!invalidPeriod.getFromDate().getTime().equals(von) && invalidPeriod.getFromDate().before(gtCal)) {
                        offset = 1; // Birthdate is after first day of year
                    }
                }
                final int yearIndex = year - invalidPeriod.getFromDate().get(Calendar.YEAR) + offset;

                final Float invalidEinkommen = (Float) invalidPeriod.getAttribute("fullunitvalue", yearIndex);
                invalidProJahr = (invalidEinkommen == null) ? null : Integer.valueOf(Math.round(invalidEinkommen));
            }

            if (!isAhvPeriod(von)) {
                lastNonAhvInvalidProJahr = invalidProJahr;
            } else {
                invalidProJahr = lastNonAhvInvalidProJahr;
            }
            // The auf value is looked up in the overview model by the row start.
            final Float auf = this.overviewPanel.getModel().getAuf(von);

            this.taggeldKoordinationTableModel.addRow(auf, von, bis, validProJahr, invalidProJahr, famzProJahr, null, null, null, null);
        }

        // IV and UV columns, chart, totals, height and labels are refreshed only after all rows
        // exist.
        this.importIvInsurancesToKoordinationtable();
        this.importUvInsurances();

        this.updateChart();
        this.updateKoordinationTotalTable();
        this.updateKoordinationTableHeight();
        this.updateNavigationLabel();
        SwingUtilities.invokeLater(this::updateKoordinationTotalTableWidth);
    }

    // Adds each overview row start within first date inclusive and last date exclusive.
    private void addTheOverviewDates(final ArrayList<Date> vec) {
        final OverviewTaggeldPeriodsTableModel model = this.overviewPanel.getModel();
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        for (int i = 0; i < model.getRowCount(); ++i) {
            final Date von = (Date) model.getValueAt(i, 1); //add only von-dates for the periods!
            if (von != null && !vec.contains(von) && !von.before(firstDate) && von.before(lastDate)) {
                vec.add(von);
            }
        }
    }

    // Builds the same rows into a separate model without IV, UV or display refreshes; used only to
    // compare with the live model. It still re-imports the pensions through loadIvRenten.
    private void updateKoordinationTable(final TaggeldKoordinationTableModel model) {
        model.clear();
        final Date lastDate = this.overviewPanel.getLastDate();
        final Date firstDate = this.overviewPanel.getFirstDate();
        if (lastDate == null || firstDate == null) {
            return;
        }
        this.loadIvRenten();
        final PeriodalTimeline validTimeline = (PeriodalTimeline) this.manager.findObject("validincome");
        final PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) this.manager.findObject("familienzulagen");
        final List<TimelinePeriod> famzPeriods = familienzulagenTimeline.getPeriods();
        final List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
        final ArrayList<Date> allDates = this.createAllDatesVector();
        this.addPeriods(allDates, validPeriods);
        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) this.manager.findObject("invalidincome");
        final List<TimelinePeriod> invalidPeriods = invalidTimeline.getPeriods();
        this.addPeriods(allDates, invalidPeriods);
        this.addTheOverviewDates(allDates);
        Collections.sort(allDates);
        final Calendar calObj = Calendar.getInstance();
        calObj.clear();
        int size = allDates.size();
        final Calendar gt = harmed.getBirthdate();
        final Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        Integer lastNonAhvValidProJahr = null;
        Integer lastNonAhvInvalidProJahr = null;
        if (size == 1) {
            calObj.setTime(firstDate);
            calObj.add(Calendar.DAY_OF_YEAR, 1);
            allDates.add(calObj.getTime());
            size = 2;
        }
        for (int i = 0; i < (size - 1); ++i) {
            final Date von = allDates.get(i);
            this.toCal.setTime(allDates.get(i + 1));
            this.toCal.add(Calendar.DAY_OF_MONTH, -1);
            final Date bis = this.toCal.getTime();
            calObj.setTime(von);
            final TimelinePeriod validPeriod = this.getPeriodForDate(validPeriods, calObj);
            final TimelinePeriod famzPeriod = this.getPeriodForDate(famzPeriods, calObj);
            Integer famzProJahr = null;
            Integer validProJahr = null;
            int offset = 0;
            if (validPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);
                if (validPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR));
                    if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal)) {
                        offset = 1;
                    }
                }
                final int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
                final Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
                validProJahr = (validEinkommen == null) ? null : Integer.valueOf(Math.round(validEinkommen));
                final Float famzEinkommen = (famzPeriod == null) ? null : (Float) famzPeriod.getAttribute("fullunitvalue", yearIndex);
                famzProJahr = (famzEinkommen == null) ? null : Integer.valueOf(Math.round(famzEinkommen));
            }
            if (!isAhvPeriod(von)) {
                lastNonAhvValidProJahr = validProJahr;
            } else {
                validProJahr = lastNonAhvValidProJahr;
            }
            offset = 0;
            final TimelinePeriod invalidPeriod = this.getPeriodForDate(invalidPeriods, calObj);
            Integer invalidProJahr = null;
            if (invalidPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);
                if (invalidPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, invalidPeriod.getFromDate().get(Calendar.YEAR));
                    if (!invalidPeriod.getFromDate().getTime().equals(von) && invalidPeriod.getFromDate().before(gtCal)) {
                        offset = 1;
                    }
                }
                final int yearIndex = year - invalidPeriod.getFromDate().get(Calendar.YEAR) + offset;
                final Float invalidEinkommen = (Float) invalidPeriod.getAttribute("fullunitvalue", yearIndex);
                invalidProJahr = (invalidEinkommen == null) ? null : Integer.valueOf(Math.round(invalidEinkommen));
            }
            if (!isAhvPeriod(von)) {
                lastNonAhvInvalidProJahr = invalidProJahr;
            } else {
                invalidProJahr = lastNonAhvInvalidProJahr;
            }
            final Float auf = this.overviewPanel.getModel().getAuf(von);
            model.addRow(auf, von, bis, validProJahr, invalidProJahr, famzProJahr, null, null, null, null);
        }
    }

    // From dates count from the first date inclusive, to dates only strictly inside the range.
    // getPeriodForDate treats the to date as exclusive, so it is the first day of the next row.
    private void addPeriods(final ArrayList<Date> vec, final List<TimelinePeriod> periods) {
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        if (firstDate == null || lastDate == null) {
            return;
        }
        for (final TimelinePeriod period : periods) {
            final Calendar von = period.getFromDate();
            final Calendar bis = period.getToDate();

            if (von != null && !vec.contains(von.getTime()) && !von.getTime().before(firstDate) && von.getTime().before(lastDate)) {
                vec.add(von.getTime());
            }
            if (bis != null && !vec.contains(bis.getTime()) && bis.getTime().after(firstDate) && bis.getTime().before(lastDate)) {
                vec.add(bis.getTime());
            }
            this.handlePeriodModelliertOrRed(vec, period);
        }
    }

    private void handlePeriodModelliertOrRed(final ArrayList<Date> vec, final TimelinePeriod period) {
        if (this.isPeriodModelliert(period) || this.isPeriodRed(period)) {
            if (period.isFuturePeriod()) {
                this.addAgeDates(vec, period);
            } else {
                this.addCalendarDates(vec, period);
            }
        }
    }

    // Adds each birthday within the period that lies strictly inside the overview range.
    private void addAgeDates(final ArrayList<Date> vec, final TimelinePeriod period) {
        final Calendar gt = harmed.getBirthdate();
        final Calendar von = period.getFromDate();
        final Calendar bis = period.getToDate();
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        if (firstDate == null || lastDate == null) {
            return;
        }
        int fromYear = von.get(Calendar.YEAR);
        final Calendar calObj = Calendar.getInstance();
        calObj.clear();
        calObj.setTime(gt.getTime());
        calObj.set(Calendar.YEAR, fromYear);
        if (calObj.before(von)) {
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the next year's birthday if birthday is before period start
        }
        while (calObj.before(bis)) {
            final Date date = calObj.getTime();
            if (!vec.contains(date) && date.after(firstDate) && date.before(lastDate)) {
                vec.add(date);
            }
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the next year's birthday
        }
    }

    // Adds each 1 January within the period that lies strictly inside the overview range.
    private void addCalendarDates(final ArrayList<Date> vec, final TimelinePeriod period) {
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        if (firstDate == null || lastDate == null) {
            return;
        }
        final Calendar von = period.getFromDate();
        final Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        final Calendar calObj = Calendar.getInstance();
        calObj.clear();
        calObj.setTime(von.getTime());
        calObj.set(Calendar.YEAR, fromYear);
        calObj.set(Calendar.DAY_OF_MONTH, 1);
        calObj.set(Calendar.MONTH, 0); // January
        if (calObj.before(von)) {
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the first of next year's January if January is before period start
        }
        while (calObj.before(bis)) {
            final Date date = calObj.getTime();
            if (!vec.contains(date) && date.after(firstDate) && date.before(lastDate)) {
                vec.add(date);
            }
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the first of next year's January
        }
    }

	// Column 10 is the yearly IV amount at the row start spread over the row with month
	// granularity, or null when IV pensions are switched off. The manager's timestamp and changed
	// state are saved before and put back afterwards, undoing any change to them made by these
	// updates.
	public void importIvInsurancesToKoordinationtable(){
		int rowCount = taggeldKoordinationTableModel.getRowCount();
		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
		for(int i = 0; i<rowCount; i++){
			Date from = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
			Date to = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 2);
			Float yearlyIvBetrag = ivRentenOverviewModel.getIvRenten(from);
			Float ivValue = TaggeldUtils.calculateYearValueMonthGranularity(from, to, yearlyIvBetrag);
			if(this.noIvRentenCheckboxButton.isSelected()){
				ivValue = null;
			}
			taggeldKoordinationTableModel.setRealValueAt(ivValue, i, 10);
		}
		updateKoordinationTotalTable();
		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
	}

	// The three-month limit after the accident date.
	public Calendar getLowerCal() {
		return utPlus3MonateCal;
	}

	public void setMehrkostenTable(TooltipTable mehrkostenTable) {
		this.mehrkostenTable = mehrkostenTable;
	}

	public void setMehrkostenIntegerEditor(TaggeldIntegerEditor mehrkostenIntegerEditor) {
		this.mehrkostenIntegerEditor = mehrkostenIntegerEditor;
	}

	public void setMehrkostenDateEditor(TaggeldDateEditor mehrkostenDateEditor) {
		this.mehrkostenDateEditor = mehrkostenDateEditor;
	}

	public void setMehrkostenStringEditor(TaggeldStringEditor mehrkostenStringEditor) {
		this.mehrkostenStringEditor = mehrkostenStringEditor;
	}

	public List<EinbussenAndMehrkostenRow> getMehrkostenRows() {
		return mehrkostenRows;
	}

	public void setMehrkostenRows(List<EinbussenAndMehrkostenRow> mehrkostenRows) {
		this.mehrkostenRows = mehrkostenRows;
	}

	public List<EinbussenAndMehrkostenRow> getEinbussenRows() {
		return einbussenRows;
	}

	public void setEinbussenRows(List<EinbussenAndMehrkostenRow> einbussenRows) {
		this.einbussenRows = einbussenRows;
	}

	// Spreads each Mehrkosten entry over the coordination rows by days. The entry is first cut to
	// the overview range with its amount scaled by the share of days inside. Each overlapping row
	// gets round(row days / entry days times amount), and rounding differences go to the last
	// share so the shares add up to the amount. Shares are added to existing column 7 values, so
	// several entries can land on one row.
	public void updateMehrkostenInKoordinationTable(MehrkostenTableModel mehrkostenTableModel) {
		//	CANCEL POSSIBLE ACTIVE CELLMODES
		stopEditors();
		
		if(this.isRedZusammenstellungTable()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if(result != JOptionPane.OK_OPTION) {	// canceled
				return;
			}
		}
		// Clears the column first, so the spreading starts from empty.
		taggeldKoordinationTableModel.nullifyMehrkosten();
		Calendar mehrkostenFromCal = Calendar.getInstance();
		Calendar mehrkostenToCal = Calendar.getInstance();
		Calendar firstDateCal = Calendar.getInstance();
		Calendar lastDateCal = Calendar.getInstance();
		Date lastDate = overviewPanel.getLastDate();
		Date firstDate = overviewPanel.getFirstDate();
		
		if(firstDate == null || lastDate == null) {
			return;
		}
		firstDateCal.setTime(firstDate);
		lastDateCal.setTime(lastDate);
		for(int i = 0; i<mehrkostenTableModel.getRowCount(); i++){ 
			Date mehrkostenFrom = (Date) mehrkostenTableModel.getValueAt(i, 0);
			Date mehrkostenTo = (Date) mehrkostenTableModel.getValueAt(i, 1);
			Integer betrag = (Integer) mehrkostenTableModel.getValueAt(i, 2);
			// An entry counts only with both dates, an end not before its start and a positive
			// amount.
			if(mehrkostenFrom!= null && mehrkostenTo!=null && !mehrkostenTo.before(mehrkostenFrom)	&& betrag!=null && betrag > 0){
				mehrkostenFromCal.setTime(mehrkostenFrom);
				mehrkostenToCal.setTime(mehrkostenTo);   
				//  increment Calendar to find total days
				cal2.setTime(mehrkostenToCal.getTime());
				cal2.add(Calendar.DAY_OF_YEAR, 1);
				// Inclusive day count: the end is moved one day on before counting.
				int mehrkostenDays = DateUtils.calculateNumberOfDays(mehrkostenFromCal, cal2);
				List<Calendar> firstOverlap = DateUtils.getOverlappingInterval(mehrkostenFromCal, mehrkostenToCal, firstDateCal, lastDateCal);
				//  the Mehrkostenentries must be in the lower bound
				if(firstOverlap.isEmpty()) 
					continue;
				Calendar date1Cal = firstOverlap.get(0);
				Calendar date2Cal = firstOverlap.get(1);
				//  increment Calendar to find total days
				date2Cal.add(Calendar.DAY_OF_YEAR, 1);
				//  calculate number of days
				int overlapDays = DateUtils.calculateNumberOfDays(date1Cal, date2Cal);
				// Example: an entry of 20 days with 10 inside the range keeps half its amount and
				// is cut to the range.
				if(overlapDays < mehrkostenDays){
					//  if there is an overlab between the mehrkostendates and the lower bounds
					//calculate the lower amount
					Double partialBetrag =  ((double)overlapDays/mehrkostenDays) * betrag;
					long roundedPartialBetrag = Math.round(partialBetrag);
					betrag = (int) roundedPartialBetrag;
					//correct the to/fromDate
					if(mehrkostenFrom.before(firstDate)){
						mehrkostenFrom = firstDate;
					}
					if(mehrkostenTo.after(lastDate)){
						mehrkostenTo = lastDate;
					}
					mehrkostenFromCal.setTime(mehrkostenFrom);
					mehrkostenToCal.setTime(mehrkostenTo);
					//increment to again
					cal2.setTime(mehrkostenToCal.getTime());
					cal2.add(Calendar.DAY_OF_YEAR, 1);
					mehrkostenDays = DateUtils.calculateNumberOfDays(mehrkostenFromCal, cal2);
				}
				ArrayList<Integer> kooIndices = new ArrayList<>();
				ArrayList<Number> betrags = new ArrayList<>();
				for(int row = 0; row<taggeldKoordinationTableModel.getRowCount(); row++){
					Date from = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
					Date to = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
					cal2.setTime(from);
					cal3.setTime(to);
					List<Calendar> rowOverlap = DateUtils.getOverlappingInterval(mehrkostenFromCal, mehrkostenToCal, cal2, cal3);
					if(!rowOverlap.isEmpty()){                                                             //if there is an overlap...
						// cal2 and cal3 now point at the overlap calendars; the end is moved one
						// day on for an inclusive count.
						cal2 = rowOverlap.get(0);
						cal3 = rowOverlap.get(1);
						cal3.add(Calendar.DAY_OF_YEAR, 1);
						//calculate the partial amount if it in the period
						int days = DateUtils.calculateNumberOfDays(cal2, cal3);
						Double partialBetrag =  ((double)days/mehrkostenDays) * betrag;
						long roundedPartialBetrag = Math.round(partialBetrag);
						// Shares that round to 0 are dropped.
						if(roundedPartialBetrag != 0){
							//save betrag and index
							kooIndices.add(row);
							betrags.add(roundedPartialBetrag);
						}
					}
				}
				//now reset the betrag to... equals the sum of the partial amount
				if(!betrags.isEmpty()){
					long betragSum = 0;
					for(int j=0; j<betrags.size(); j++){
						betragSum +=  betrags.get(j).longValue();
					}
					// Example: 1000 over three 10-day rows gives 333, 333 and 333; the sum 999 is
					// one short, so the last share becomes 334. When the sum is too high, the last
					// share large enough to absorb the excess is reduced.
					long delta = betragSum - betrag;
					if(delta < 0){
						//correct last cell to make sum equals betrag
						betrags.set(betrags.size() - 1,betrags.get(betrags.size() - 1).longValue() - delta);
					}
					else if(delta > 0){
						//correct last cell that ist not 0 to make sum equals betrag
						for(int k= betrags.size()-1; k>=0; k--){ 
							if(betrags.get(k).longValue() >= delta){
								betrags.set(k, betrags.get(k).longValue()-delta);
								break;
							}
						}
					}
					//go through each row and set the partial amount, so take into account already saved Mehrkosten
					for(int k = 0; k<kooIndices.size(); k++){
						int rowIndex = kooIndices.get(k);
						Integer kooBetrag = betrags.get(k).intValue();
						Number currentBetrag = (Number) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 7);
						Number sum = MathUtils.addNumber(currentBetrag, kooBetrag);
						taggeldKoordinationTableModel.setRealValueAt(sum == null? null : sum.intValue(), rowIndex, 7); 
					}
				}
			}
		}
		taggeldKoordinationTableModel.fireTableDataChanged();
		updateKoordinationTotalTable();
	}

	// Same spreading as updateMehrkostenInKoordinationTable, writing into column 8.
	public void updateEinbussenInKoordinationTable(EinbussenTableModel einbussenTableModel) {
		// CANCEL POSSIBLE ACTIVE CELLMODES
		stopEditors();

		if (this.isRedZusammenstellungTable()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) { // canceled
				return;
			}
		}
		taggeldKoordinationTableModel.nullifyEinbussen();
		Calendar einbussenFromCal = Calendar.getInstance();
		Calendar einbussenToCal = Calendar.getInstance();
		Calendar firstDateCal = Calendar.getInstance();
		Calendar lastDateCal = Calendar.getInstance();
		Date lastDate = overviewPanel.getLastDate();
		Date firstDate = overviewPanel.getFirstDate();

		if (firstDate == null || lastDate == null) {
			return;
		}
		firstDateCal.setTime(firstDate);
		lastDateCal.setTime(lastDate);
		for (int i = 0; i < einbussenTableModel.getRowCount(); i++) {
			Date einbussenFrom = (Date) einbussenTableModel.getValueAt(i, 0);
			Date einbussenTo = (Date) einbussenTableModel.getValueAt(i, 1);
			Integer betrag = (Integer) einbussenTableModel.getValueAt(i, 2);
			if (einbussenFrom != null && einbussenTo != null && !einbussenTo.before(einbussenFrom) && betrag != null && betrag > 0) {
				einbussenFromCal.setTime(einbussenFrom);
				einbussenToCal.setTime(einbussenTo);
				// increment Calendar to find total days
				cal2.setTime(einbussenToCal.getTime());
				cal2.add(Calendar.DAY_OF_YEAR, 1);
				int einbussenDays = DateUtils.calculateNumberOfDays(einbussenFromCal, cal2);
				List<Calendar> firstOverlap = DateUtils.getOverlappingInterval(einbussenFromCal, einbussenToCal, firstDateCal, lastDateCal);
				// the Einbussenentries must be in the lower bound
				if (firstOverlap.isEmpty())
					continue;
				Calendar date1Cal = firstOverlap.get(0);
				Calendar date2Cal = firstOverlap.get(1);
				// increment Calendar to find total days
				date2Cal.add(Calendar.DAY_OF_YEAR, 1);
				// calculate number of days
				int overlapDays = DateUtils.calculateNumberOfDays(date1Cal, date2Cal);
				if (overlapDays < einbussenDays) {
					// if there is an overlap between the Einbussen dates and the lower bounds
					// calculate the lower amount
					Double partialBetrag = ((double) overlapDays / einbussenDays) * betrag;
					long roundedPartialBetrag = Math.round(partialBetrag);
					betrag = (int) roundedPartialBetrag;
					// correct the to/fromDate
					if (einbussenFrom.before(firstDate)) {
						einbussenFrom = firstDate;
					}
					if (einbussenTo.after(lastDate)) {
						einbussenTo = lastDate;
					}
					einbussenFromCal.setTime(einbussenFrom);
					einbussenToCal.setTime(einbussenTo);
					// increment to again
					cal2.setTime(einbussenToCal.getTime());
					cal2.add(Calendar.DAY_OF_YEAR, 1);
					einbussenDays = DateUtils.calculateNumberOfDays(einbussenFromCal, cal2);
				}
				ArrayList<Integer> kooIndices = new ArrayList<>();
				ArrayList<Number> betrags = new ArrayList<>();
				for (int row = 0; row < taggeldKoordinationTableModel.getRowCount(); row++) {
					Date from = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
					Date to = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
					cal2.setTime(from);
					cal3.setTime(to);
					List<Calendar> rowOverlap = DateUtils.getOverlappingInterval(einbussenFromCal, einbussenToCal, cal2, cal3);
					if (!rowOverlap.isEmpty()) { // if there is an overlap...
						cal2 = rowOverlap.get(0);
						cal3 = rowOverlap.get(1);
						cal3.add(Calendar.DAY_OF_YEAR, 1);
						// calculate the partial amount if it in the period
						int days = DateUtils.calculateNumberOfDays(cal2, cal3);
						Double partialBetrag = ((double) days / einbussenDays) * betrag;
						long roundedPartialBetrag = Math.round(partialBetrag);
						if (roundedPartialBetrag != 0) {
							// save betrag and index
							kooIndices.add(row);
							betrags.add(roundedPartialBetrag);
						}
					}
				}
				// now reset the betrag to... equals the sum of the partial amount
				if (!betrags.isEmpty()) {
					long betragSum = 0;
					for (int j = 0; j < betrags.size(); j++) {
						betragSum += betrags.get(j).longValue();
					}
					long delta = betragSum - betrag;
					if (delta < 0) {
						// correct last cell to make sum equals betrag
						betrags.set(betrags.size() - 1, betrags.get(betrags.size() - 1).longValue() - delta);
					} else if (delta > 0) {
						// correct last cell that ist not 0 to make sum equals betrag
						for (int k = betrags.size() - 1; k >= 0; k--) {
							if (betrags.get(k).longValue() >= delta) {
								betrags.set(k, betrags.get(k).longValue() - delta);
								break;
							}
						}
					}
					// go through each row and set the partial amount, so take into account
					// already saved Einbussen
					for (int k = 0; k < kooIndices.size(); k++) {
						int rowIndex = kooIndices.get(k);
						Integer kooBetrag = betrags.get(k).intValue();
						Number currentBetrag = (Number) taggeldKoordinationTableModel.getRealValueAt(rowIndex, 8);
						Number sum = MathUtils.addNumber(currentBetrag, kooBetrag);
						taggeldKoordinationTableModel.setRealValueAt(sum == null ? null : sum.intValue(), rowIndex,
								8);
					}
				}
			}
		}
		taggeldKoordinationTableModel.fireTableDataChanged();
		updateKoordinationTotalTable();
	}

	public boolean isZusammenstellungTableEditable() {
		return getZusammenstellungCheckBox().isSelected();
	}

	// Only the last two summary columns can be red. With IV values column 5 is compared with
	// coordinated UV / days, both rounded to two decimals and null read as 0. Without IV values
	// column 4 is compared with the overview's Taggeld rate of the same row, both rounded to two
	// decimals.
	public boolean isRedZusammenstellungValue(JTable table, int row, int column) {	
		if(table == zusammenstellungTable) {
			if(column == (taggeldZusammenstellungTableModel.getColumnCount()-1) || column == (taggeldZusammenstellungTableModel.getColumnCount()-2)) {
				if(hasIvValues()) {
					Float currentKoordAnsatz = (Float) taggeldZusammenstellungTableModel.getValueAt(row, 5);
					if(currentKoordAnsatz != null) {
						currentKoordAnsatz = (Math.round(currentKoordAnsatz*100.0)/100.0f);
					}
					else {
						currentKoordAnsatz = 0f;
					}
					Float calculatedKoordAnsatz = this.calculateKoordTaggeld(row);
					calculatedKoordAnsatz = (Math.round(calculatedKoordAnsatz*100.0)/100.0f);
					return !sameObjects(currentKoordAnsatz, calculatedKoordAnsatz);
				}
				else {
					Float currentTaggeldAnsatz = (Float) taggeldZusammenstellungTableModel.getValueAt(row, 4);
					if(currentTaggeldAnsatz != null) {
						currentTaggeldAnsatz = (Math.round(currentTaggeldAnsatz*100.0)/100.0f);
					}
					Float overviewTaggeld = (Float) overviewPanel.getModel().getValueAt(row, 4);
					if(overviewTaggeld != null) {
						overviewTaggeld = (Math.round(overviewTaggeld*100.0)/100.0f);
					}
					return !sameObjects(currentTaggeldAnsatz, overviewTaggeld);
				}
			}
		}
		
		return false;
	}

	// Tests the last column of each row; the test does not depend on which of the two columns is
	// asked.
	public boolean isRedZusammenstellungTable() {
		for(int row=0; row<zusammenstellungTable.getRowCount(); row++) {
			if(this.isRedZusammenstellungValue(zusammenstellungTable, row, taggeldZusammenstellungTableModel.getColumnCount()-1)) {
				return true;
			}
		}
		return false;
	}

	public Object getOverviewTaggeldAnsatz(int row) {
		return overviewPanel.getModel().getValueAt(row, 4);
	}

	// Saves in GESAMT mode. j runs up to getColumnCount() and skips getColumnCount() - 2, so each
	// saved row has as many entries as the model has columns. RentenPair values are stored as a
	// list of the system and user values; the model returns to ERWERB mode afterwards.
	private void saveIvRentenRows(NamedVector ivRentenRows) {
		List<Object> value = new ArrayList<>();
		int rowCount = ivRentenOverviewModel.getRowCount();
		ivRentenOverviewModel.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);
		for (int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<>();
			for (int j = 0; j <= ivRentenOverviewModel.getColumnCount(); j++) {
				if(j == ivRentenOverviewModel.getColumnCount() - 2) { // this column is not saved
					continue;
				}
				Object obj = ivRentenOverviewModel.getValueAt(i, j);
				if(obj instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair)obj;
					List<Float> rentenPairVec = new ArrayList<>();
					rentenPairVec.add(rentenPair.getSystemValue());
					rentenPairVec.add(rentenPair.getUserValue());
					obj = rentenPairVec;
				}
				vec.add(obj);
			}
			value.add(vec);
		}
		ivRentenOverviewModel.setMode(OverviewRentenPeriodsTableModel.ERWERB_MODE);
		ivRentenRows.setValue(value);
	}

	public void deselectNoIvRentenCheckBox() {
		this.getNoIvRentenCheckboxButton().setSelected(false);
	}

	public boolean isFamzSelected() {
		return this.getFamilienZulagenCheckBox().isSelected();
	}

	public boolean isMehrkostenSelected() {
		return this.getMehrkostenCheckBox().isSelected();
	}

	public boolean isEinbussenSelected() {
		return this.getEinbussenCheckBox().isSelected();
	}

	public boolean hasIvValues() {
		return this.taggeldKoordinationTableModel.hasIvValues();
	}

	// Total coordinated UV divided by the overview's day count, end included. Example: 36500 over
	// 365 days gives 100. The overview's first and last date must be set.
	public Float getCalculatedTotalTaggeldAnsatz() {
		//calculate total amount of days
		Date lastDate = overviewPanel.getLastDate();
		Date firstDate = overviewPanel.getFirstDate();
		cal.setTime(firstDate);
		cal1.setTime(lastDate);//add 1 because ends inclusive
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		int days = DateUtils.calculateNumberOfDays(cal, cal1);
		Float total = this.getTotalKoordiniertesTaggeld();
		return total != null ? (Float)(total/days) : null;
	}

	// Column 14 of the single total row.
	public Float getTotalKoordiniertesTaggeld() {
		return (Float) this.koordinationTotalTableModel.getRealValueAt(0, 14);
	}

	// Compares the row count and every stored value with the current model; stored lists are
	// turned back into RentenPair. Stored position j maps to model column j before the skipped
	// column and to j + 1 from there on. An empty current model counts as unchanged.
	private boolean ivRowsChangedSinceLastSave(NamedVector ivRentenRows, TableModel ivRentenOverviewModel) {
		List<Object> value = (List<Object>) ivRentenRows.getValue();
		if(value == null || ivRentenOverviewModel == null || ivRentenOverviewModel.getRowCount() == 0) {
			return false;
		}
		int size = value.size();
		// rows added or removed
		if(size != ivRentenOverviewModel.getRowCount()) {
			return true;
		}
		for(int i=0; i<size; i++) {
			List<Object> rowVec = (List<Object>) value.get(i);
			for(int j=0; j<rowVec.size(); j++) {
				Object obj1 = rowVec.get(j);
				if(obj1 instanceof List) {
					Float systemValue = ((List<Float>)obj1).get(0);
					Float userValue = ((List<Float>)obj1).get(1);
					obj1 = new RentenPair(systemValue, userValue);
				}
				Object obj2 = ivRentenOverviewModel.getValueAt(i, j < ivRentenOverviewModel.getColumnCount() - 2 ? j : j+1);
				if(!sameObjects(obj1, obj2)) {
					return true;
				}
			}
		}
		return false;
	}

	// Fills the single total row with the first and last dates and the column sums, then rebuilds
	// the summary.
	public void updateKoordinationTotalTable() {
		Date firstDate = taggeldKoordinationTableModel.getFirstDate();
		Date lastDate = taggeldKoordinationTableModel.getLastDate();

		// update first row
		koordinationTotalTableModel.setRealValueAt(firstDate, 0, 1);
		koordinationTotalTableModel.setRealValueAt(lastDate, 0, 2);

		// calculate sum of entgangener Verdienst
		Float entgangenerVerdienstSum = taggeldKoordinationTableModel.getColumnSum(6);
		koordinationTotalTableModel.setRealValueAt(entgangenerVerdienstSum, 0, 6);

		// calculate sum of IV
		Float ivSum = taggeldKoordinationTableModel.getColumnSum(10);
		koordinationTotalTableModel.setRealValueAt(ivSum, 0, 10);

		// calculate sum of UV
		Float uvSum = taggeldKoordinationTableModel.getColumnSum(11);
		koordinationTotalTableModel.setRealValueAt(uvSum, 0, 11);

		// calculate sum of Automatische Mehrkosten
		Integer mehrkostenSum = taggeldKoordinationTableModel.getIntegerColumnSum(7);
		koordinationTotalTableModel.setRealValueAt(mehrkostenSum, 0, 7);

		// calculate sum of EINBUSSEN
		Integer einbussenSum = taggeldKoordinationTableModel.getIntegerColumnSum(8);
		koordinationTotalTableModel.setRealValueAt(einbussenSum, 0, 8);

		// calculate sum of KOO LIMITE
		Integer kooLimite = taggeldKoordinationTableModel.getIntegerColumnSum(9);
		koordinationTotalTableModel.setRealValueAt(kooLimite, 0, 9);

		// calculate sum of UEBERSCHUSS
		Integer ueberschuss = taggeldKoordinationTableModel.getIntegerColumnSum(13);
		koordinationTotalTableModel.setRealValueAt(ueberschuss, 0, 13);

		// calculate sum of UV KOO
		Integer uvKoo = taggeldKoordinationTableModel.getIntegerColumnSum(14);
		koordinationTotalTableModel.setRealValueAt(uvKoo, 0, 14);

		updateZusammenstellungTable();
	}

	public Float getKoordinationColumnSum(int columnIndex) {
		return taggeldKoordinationTableModel.getColumnSum(columnIndex);
	}

	public Integer getKoordinationIntegerColumnSum(int columnIndex) {
		return taggeldKoordinationTableModel.getIntegerColumnSum(columnIndex);
	}

	private void updateKoordinationTableHeight() {
		if (koordinationTableTimer == null) {
			koordinationTableTimer = new Timer(100, e -> doTheUpdateKoordinationTableHeight());
			koordinationTableTimer.setRepeats(false);
		}
		koordinationTableTimer.restart();
	}

	// Height is rows times 21 pixels, capped at 300. For example 8 rows give 168 and 20 rows give
	// 300.
	private void doTheUpdateKoordinationTableHeight() {
		int height = taggeldKoordinationTableModel.getRowCount() * 21;
		if (height > 300) {
			height = 300;
		}
		koordinationTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, height));
		getPageThreePanel().revalidate();

		taggeldKoordinationTableModel.fireTableDataChanged();
	}

	// Coordinated UV (column 14) over the row's days, end included; 0 when there is no coordinated
	// UV.
	public Float calculateKoordTaggeld(int row) {
		Date fromDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
		Date toDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
		cal.clear();
		cal.setTime(fromDate);
		cal1.clear();
		cal1.setTime(toDate);
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		int days = DateUtils.calculateNumberOfDays(cal, cal1);
		Float uvKoordiniert = (Float) taggeldKoordinationTableModel.getRealValueAt(row, 14);
		Float koordTaggeld = Float.valueOf(0);
		if (uvKoordiniert != null) {
			koordTaggeld = uvKoordiniert / days;
		}

		return koordTaggeld;
	}

	// Same as calculateKoordTaggeld, but null when there is no coordinated UV.
	public Float calculateKoordTaggeldNullPossible(int row) {
		Date fromDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 1);
		Date toDate = (Date) taggeldKoordinationTableModel.getValueAt(row, 2);
		cal.clear();
		cal.setTime(fromDate);
		cal1.clear();
		cal1.setTime(toDate);
		cal1.add(Calendar.DAY_OF_YEAR, 1);
		int days = DateUtils.calculateNumberOfDays(cal, cal1);
		Float uvKoordiniert = (Float) taggeldKoordinationTableModel.getRealValueAt(row, 14);
		Float koordTaggeld = null;
		if (uvKoordiniert != null) {
			koordTaggeld = uvKoordiniert / days;
		}
		return koordTaggeld;
	}

	// Places the formula panel again over the header rect of column 1, 39 pixels high.
	public void verteilungTableChanged() {
		JTableHeader header = verteilungTable.getTableHeader();

		if (formulaHeaderPanel != null) {
			header.remove(formulaHeaderPanel);
		} else {
			formulaHeaderPanel = new FormulaHeaderPanel(this);
		}

		header.add(formulaHeaderPanel);
		Rectangle rect = header.getHeaderRect(1);
		rect.height = 39;
		formulaHeaderPanel.setBounds(rect);
		formulaHeaderPanel.requestFocus();
	}

	public Frame getOwnerFrame() {
		return owner;
	}

	public void updateVerteilungTable() {
		verteilungTable.repaint();
	}

	// Red means the summary has edited values or the coordination table differs from a fresh
	// rebuild.
	public boolean isRed() {
		return isRedZusammenstellungTable() || isRedKoordinationTable();
	}

	// Builds a fresh model and compares it with the live one; this also re-imports the IV pensions
	// through loadIvRenten.
	private boolean isRedKoordinationTable() {
		if (! hasIvValues()) {
			// no rot bit if no ivValues
			return false;
		}

		TaggeldKoordinationTableModel model = new TaggeldKoordinationTableModel(this);
		updateKoordinationTable(model);


		return isSameKoordinationTableModels(model, taggeldKoordinationTableModel);
	}

	/**
	 * Sets whether a koordination table update is pending.
	 */
	public void setIsPendingKoordinationTableUpdate(final boolean value) {
		// Plain setter; updateKoordinationTable clears the flag again when it rebuilds.
		isPendingKoordinationTableUpdate = value;
	}

	// returns true if the two models differ in row count or in columns 1 to 8
	private boolean isSameKoordinationTableModels(TaggeldKoordinationTableModel model1, TaggeldKoordinationTableModel model2) {


		int rowCount1 = model1.getRowCount();
		int rowCount2 = model2.getRowCount();

		if (rowCount1 != rowCount2) {
			return true;
		}

		for (int row = 0; row < rowCount1; row++) {
			for (int col = 1; col < 9; col++) {
				Object obj1 = model1.getRealValueAt(row, col);
				Object obj2 = model2.getRealValueAt(row, col);
				if (!sameObjects(obj1, obj2)) {
					return true;
				}
			}
		}
		return false;
	}

	// Checkbox cell editor for the Boolean columns of the insured-periods table, with its own Tab
	// and Shift+Tab bindings.
	class MyBooleanEditor extends DefaultCellEditor {

		private final JCheckBox checkBox;
		private boolean tabKeyConfigured;
		private int editedRow;
		private int editedColumn;
		private JTable editedTable;

		public MyBooleanEditor() {
			super(new JCheckBox());
			setFocusable(false); // hack
			checkBox = (JCheckBox) getComponent();

			checkBox.setFocusable(true);
			checkBox.setFocusPainted(true);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);

			configureTabKey(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// Remembers the cell so the Tab actions can hand the right row, column and table to
			// handleTab and handleBackwardsTab.
			editedRow = row;
			editedColumn = column;
			editedTable = table;
			if (!tabKeyConfigured) {
				tabKeyConfigured = true;
			}
			checkBox.setSelected(Boolean.TRUE.equals(value));
			return checkBox; // cell wird im Modus "edit" mit C.o.B. gerendert
		}

		/**
		 * Tab and Shift+Tab are bound in the checkbox's focused input map to this dialog's tab
		 * handlers.
		 */
		private void configureTabKey(JComponent comp) {
			Action tabAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};

			Action tabBackwardAction = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					handleBackwardsTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
			comp.getActionMap().put("handleTab", tabAction);
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
			comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
		}
	}

	// Also disposes the context menu creator after the dialog itself.
	@Override
	public void dispose() {
		super.dispose();
		wizardContextMenuCreator.dispose();
	}
}

/*
 * Runs a wizard dialog, modal when built with a GUI, that derives monthly pension amounts from the
 * IV periods held in an ObjectSpaceManager, weighs them against other insurers' benefits and
 * writes the result back as timelines. Page one edits a periods table of start dates, IV degrees
 * and yearly amounts. updateLeistungenTables turns that table into split-date rows for the BVG and
 * Reglement benefit tables, then the coordination table, which caps each row's amount at the
 * coordination limit minus the other insurers' amounts, and then the overview tables and charts.
 * Many methods share the mutable calendars cal, toCal and fromCal and the startDate field that
 * createAllDatesVector sets, so a caller must read such a value before calling a method that
 * reuses it. Save and OK store every table as nested lists under fixed object names, and the
 * restore methods read them back only when sameBasicData confirms the saved basic data still
 * matches.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;
import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.utils.LeoUvg2017Utils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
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
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.BvStufenlosRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.ReportPrinter;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintHandler;
import ifactory.tgm.BvChartHandler;
import ifactory.tgm.BvStackedChartHandler;
import java.awt.Component;
import java.awt.Color;
import ifactory.util.TooltipTable;
import java.awt.CardLayout;
import java.awt.BorderLayout;
import ifactory.util.FrameUtils;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.ActionEvent;
import java.math.RoundingMode;
import java.math.BigDecimal;
import java.awt.print.PrinterJob;
import java.awt.print.PrinterException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.swing.Action;
import javax.swing.AbstractCellEditor;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.JTableHeader;
import javax.swing.event.ChangeEvent;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for the BV pension calculator.
 */
@SuppressWarnings("serial")
public final class BvInputRechnerDialog extends JDialog implements NavigationListener {

	private static final int SP_HEIGHT = 210;
	private static final int KOORDINATION_SP_HEIGHT = 375;

	/**
	 * Values held in mode and compared in handleNext, handleBack and updateNavigationLabel; the
	 * sequence is 1, 2, 3 and 5 with no mode 4, and the page-number suffix maps mode 5 to the
	 * fourth page.
	 */
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;

	/**
	 * Fixed size of the citation panel at the bottom left; getCitationPanel adds
	 * getAdditionalWidth to the width so longer French or big-font texts still fit.
	 */
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 470;

	public static final int PREF_WIDTH = 1050;
	/**
	 * Evaluated once at class load.
	 *
	 * The coordination table is made wider on macOS.
	 */
	public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1060 : 1000;

	private static final double SIXTY_SIX_AND_TWO_THIRDS = 66.66666666666667;

	private static final String GEKUERZTE_RENTE_NACH_BVG = "bv.gekuerzteRenteNachBvg";
	private static final String GEKUERZTE_RENTE_NACH_REGLEMENT = "bv.gekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACH_REGLEMENT = "bv.ungekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACH_BVG = "bv.ungekuerzteRenteNachBvg";

	public static final String BV_INPUT_RECHNER = "bvInputRechner";

	private static final String BV_INPUT_RECHNER_TITLE = "BvInputRechner.title";
	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";
	/**
	 * Shared by the BVG warning label on page one and by getWarningIcon, which lets the helper
	 * panels and renderers show the same icon.
	 */
	public final static Icon warningIcon = Images.ATTENTION_ICON;

	private static final String INPUT_RECHNER_BV_RENTE = "inputRechner.bvRente";

	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";

	/* references to panel creator, specific ObjectSpace and JFrame */
	private JFrame owner;
	/**
	 * Their enabled states encode the page: back is disabled only on page one, next only on the
	 * last page, and OK is enabled only on the last page, so the wizard can be confirmed only
	 * after every page has been passed.
	 */
	private JButton okButton, backButton, nextButton;
	/**
	 * Every lookup, creation and save in this dialog goes through this object space; the saved
	 * wizard state lives in it as named objects whose names begin with bvInputRechner or bvWizard.
	 */
	private ObjectSpaceManager manager;
	private JNavigationPanel navigationPanel;

	/* the delete BV rente periods button and its relative scroll pane */
	private JButton deletePeriodsButton;
	private JScrollPane periodsScrollPane;

	/* the scroll pane which holds the hkbvg table */
	private JScrollPane koordinationScrollPane;

	/** the dates of the dialog */
	private Calendar accidentDate, toCal, fromCal, systemOfferCal;
	/**
	 * stopEditors asks the date editor to stop only while this flag is true; the listener
	 * installed in getPeriodsTable resets it whenever date editing stops or is cancelled, and
	 * setDateEditorAlive sets it from outside.
	 */
	private boolean dateEditorAlive;

	/* first panel with the graphic chart and below the person panels table */
	private JPanel graphicPanel;
	// can be null
	private InsurancePanel insurancePanel;

	// Datum in ObjectSpace
	private Date billingDate;
	/**
	 * Kept as both a Calendar and a Date because addPersonPeriods compares calendars with equals
	 * while the table code compares dates.
	 */
	private Calendar billingCal;
	/**
	 * todDate is the date at the harmed person's mortal age and closes the last split row; the
	 * minus-one variants are the inclusive end dates that rows ending there show, since each row
	 * ends one day before the next start.
	 */
	private Date todDate, billingDateMinusOne, todDateMinusOne;
	/**
	 * Set by createAllDatesVector from the first periods-table row; addPeriods, addCalendarDates,
	 * addAgeDates, getZusatzRente, conditionallyAddDate and getStartCalendar all read it, so they
	 * give meaningful results only after a dates vector has been built.
	 */
	private Date startDate;
	/**
	 * cal2005, cal2007 and dateEnd2004 are the fixed dates at which getRentePart switches between
	 * the old and new rente-part rules and at which extra split rows are inserted for starts
	 * before those years.
	 */
	private Calendar cal2005;
	private Date date2005;
	private Calendar cal2007;
	private Date date2007;
	private Date dateEnd2004;
	/**
	 * Periods starting on or after this date default to the stufenlos flag; ensureMinimumPeriods,
	 * importIvPeriods and insertEmptyRow each compare against it.
	 */
	private Calendar cal2022;
	private GenericNotice genericNotice;
	private JPanel headerPanel;
	private JLabel billingDateLabel, gtLabel, utLabel, ivBeginLabel;
	private DateField rtField, gtField, utField, ivBeginDateField;

	/* the datas of the dialog */
	private JPanel cardsPanel, pageOnePanel, pageTwoPanel, pageThreePanel, pageFourPanel,
			pageFivePanel;
	/**
	 * Editor of the Boolean stufenlos column of the periods table; it stays null until
	 * getPeriodsTable runs, which is why stopEditors checks it for null.
	 */
	private MyBooleanEditor myBooleanEditor;
	/**
	 * Starts on the first page (PAGE1_MODE).
	 *
	 * Current page; starts on the first one. saveBookmark stores it.
	 *
	 * current page: 1, 2, 3 or 5
	 *
	 * The current wizard page. Page 1 is the start, and the shown code also uses 2, 3 and 5.
	 */
	private int mode = PAGE1_MODE;

	/* first page */
	private JTable periodsTable;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	/**
	 * Columns as this class reads them: 0 from date, 1 integer IV degree, 2 stufenlos flag, 3
	 * rente part in percent, 4 and 6 full yearly amounts after BVG and Reglement, 5 and 7 the
	 * matching monthly amounts.
	 */
	private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
	private BvRentenFloatRenderer floatRenderer;
	private BvRentenIntegerRenderer integerRenderer;
	/**
	 * Separate float-editor instances for the periods table and the coordination table, so
	 * stopEditors and cancelEditors must address both.
	 */
	private BvRentenFloatEditor periodsTableRentenFloatEditor;
	private BvRentenFloatEditor koordinationTableRentenFloatEditor;
	/**
	 * One Integer editor shared by the periods table and the coordination table;
	 * getKoordinationTable reuses the instance created in getPeriodsTable.
	 */
	private BvRentenBetragEditor bvRentenBetragEditor;
	/**
	 * Same editor class as the amount editor but limited to 100, installed only on column 1 of the
	 * periods table.
	 */
	private BvRentenBetragEditor bvIvGradEditor;
	/**
	 * Shared by column 0 of the periods table and column 1 of the coordination table, both of
	 * which hold from dates.
	 */
	private BvRentenDateEditor bvRentenDateEditor;
	private BvParametersPanel bvParametersPanel;

	/**
	 * ahvDate and ahvCal hold the same date; rows starting on or after it are treated as AHV rows
	 * with a 100 percent degree and full yearly amounts.
	 */
	private Date ahvDate;
	private Calendar ahvCal;
	/**
	 * End date of the damageincome timeline; periods starting before it use the damageincome
	 * congruence, later ones rs_damageincome, and isAhvOrKapeaPeriod starts from whichever of this
	 * and the AHV date comes first.
	 */
	private Calendar kapeaCal;
	private NamedPerson harmed;
	private List<NamedPerson> persons;
	/**
	 * Scratch calendar reused by many methods, among them getChildrenRente, handleIvRenteEdited
	 * and the table updates; any caller must read its value before invoking another method that
	 * sets it.
	 */
	private Calendar cal;
	private BvLeistungsdauerPanel bvLeistungsdauerPanel;

	private BvLeistungenNachBvgPanel bvLeistungenNachBvgPanel;

	private BvLeistungenNachReglementPanel bvLeistungenNachReglementPanel;
	private BvLeistungenOverviewPanel bvLeistungenOverviewPanel;
	private BvLeistungenOverviewPanel bvEditableLeistungenOverviewPanel;

	private BvKoordinationParametersPanel bvKoordinationParametersPanel;
	private BvKoordinationTableModel bvKoordinationTableModel;
	private JTable koordinationTable;
	private BvInsuranceHeaderPanel ivHeaderRenderer, uvgMvHeaderRenderer, kvHeaderRenderer,
			weitereLohnHeaderRenderer;
	private BvValidProJahrHeaderPanel validProJahrRenderer;

	private JLabel bvgWarningLabel;
	/**
	 * Transient, like the stacked handler below, so these chart handlers are left out if the
	 * dialog is ever serialized; both are created in getGraphicPanel.
	 */
	private transient BvChartHandler bvChartHandler;
	private transient BvStackedChartHandler stackedChartHandler;
	private JPanel headerEastPanel;
	private JButton saveButton;
	private Calendar deathCal;

	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;

	/**
	 * Strict German medium date format used for the dates shown in warnings and by getLowerCalStr.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
			Locale.GERMAN);
	static {
		// Non-lenient, so a formatter shared by all instances rejects out-of-range parts instead
		// of rolling them over.
		fFormat.setLenient(false);
	}

	/**
	 * Rows of the Teuerung table, one per reference year in ascending order; getTeuerung indexes
	 * rows by reference year minus firstRefYear and pairs by year minus firstTeuerungYear.
	 */
	private static List<TeuerungRowType> teuerungList;
	private static int firstTeuerungYear;
	private static int lastTeuerungYear;
	private static int firstRefYear;
	private static int lastRefYear;

	/**
	 * Saved with the dialog data and compared by sameBasicData; when the stored string differs,
	 * the full basic-data check fails and the tables are recalculated instead of trusted.
	 */
	private String teuerungLeoVersionStr = "24.1";

	// loads the BV Teuerungszulagen table and its year ranges
	static {
		// Runs once at class load; the year bounds come from the first and last row and from the
		// first row's pairs only, so every row is assumed to cover the same years.
		TeuerungszulagenTable teuerungTable = JaxbService.getBvTeuerungszulagenTable();
		teuerungList = teuerungTable.getTeuerungRow();

		firstRefYear = teuerungList.get(0).getRefYear();
		lastRefYear = teuerungList.get(teuerungList.size() - 1).getRefYear();
		firstTeuerungYear = teuerungList.get(0).getYearValuePair().get(0).getYear();
		int size = teuerungList.get(0).getYearValuePair().size();
		lastTeuerungYear = teuerungList.get(0).getYearValuePair().get(size - 1).getYear();
	}

	/**
	 * Mask key that updateCitation translates to build the citation path shown at the bottom of
	 * the dialog.
	 */
	private static final String BV_PATH = "input.insurances.pension";
	/**
	 * Dates at which children start or stop receiving benefits; getBvRenteReferenceRow starts a
	 * new reference row at each of them, and fillChildrenChangeDates clears and refills the list
	 * on every dates-vector build.
	 */
	private ArrayList<Date> childrenChangeDates = new ArrayList<Date>();
	/**
	 * While true, updateLeistungenTables only records a pending request;
	 * setPropagatingFullRente(false) then performs one update, so a burst of edits recalculates
	 * once.
	 */
	private boolean propagatingFullRente;

	private boolean pendingUpdateLeistungenTables;

	/**
	 * Together with wholeYearsUtTo45 and gtBeforeThreshold this decides isUvg2017Reduction, which
	 * getUnreducedValue needs before undoing the yearly reduction of UVG values.
	 */
	private boolean olderThan45AmUt;
	private int wholeYearsUtTo45;
	// IV birthdate is before 1961 (Frau) resp. 1960(Mann)
	private boolean gtBeforeThreshold;
	/**
	 * Only when this is true does calculateUvgUnreducedValue touch UVG values from periods
	 * starting at or after the AHV date.
	 */
	private boolean uvg2017Wizard;

	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FIVE = "page5";

	private static final int PAGE1_MODE = 1;
	private static final int PAGE5_MODE = 5;

	/**
	 * Factor from LeoUvg2017Utils applied to the capped reduction percentage in getUnreducedValue.
	 */
	private float reductionOfTheReduction;
	private JPanel chartsCardsPanel;

	private JRadioButton otherVlRadioButton;
	private JRadioButton renteReceiversRadioButton;
	private JPanel radioButtonsPanel;
	private JPanel graphicAndMarkersPanel;
	private JPersonsChart personsChart;
	/**
	 * User-chosen marker dates; each one becomes an extra split date in the coordination table and
	 * a marker in the persons chart; it exists only when the dialog has a GUI.
	 */
	private ArrayList<Date> additionalDates;
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	private BvAdditionalMarkersPanel additionalMarkersPanel;
	private JPanel personsChartAndMarkersPanel;

	private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
	private static final String CHART_OTHER_VL = "CHART_OTHER_VL";

	/** the constructor for BvInputRechnerDialog */
	public BvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
			InsurancePanel insurancePanel) {
		// Passes false, so updateFromPrefs later runs non-silently and may show warnings and
		// create tasks.
		this(owner, manager, hasGui, false, insurancePanel);
	}

	/** the constructor for BvInputRechnerDialog */
	public BvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
			boolean ignoreRentenChangeWarning, InsurancePanel insurancePanel) {
		super(owner);

		this.owner = owner;
		this.manager = manager;

		// Without a GUI insurancePanel stays null, which makes updateChart and the deferred
		// start-up work return early and skips the IV and UVG/MV comparison in updateFromPrefs.
		if (hasGui) {
			this.insurancePanel = insurancePanel;
		}

		// queryPersons already stores harmed as a side effect; the next line looks it up again.
		persons = queryPersons();
		harmed = (NamedPerson) manager.findObject("harmed");

		// initialize some datas
		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		// Each fixed date is built on a cleared calendar so no time of day remains; the split-date
		// lists later compare dates with equals and contains, which need identical millisecond
		// values.
		cal2005 = Calendar.getInstance();
		cal2005.clear();
		cal2005.set(Calendar.YEAR, 2005);
		cal2005.set(Calendar.MONTH, 0);
		cal2005.set(Calendar.DAY_OF_MONTH, 1);
		date2005 = cal2005.getTime();

		cal2007 = Calendar.getInstance();
		cal2007.clear();
		cal2007.set(Calendar.YEAR, 2007);
		cal2007.set(Calendar.MONTH, 0);
		cal2007.set(Calendar.DAY_OF_MONTH, 1);
		date2007 = cal2007.getTime();

		cal2022 = Calendar.getInstance();
		cal2022.clear();
		cal2022.set(Calendar.YEAR, 2022);
		cal2022.set(Calendar.MONTH, 0);
		cal2022.set(Calendar.DAY_OF_MONTH, 1);

		Calendar calEnd2004 = Calendar.getInstance();
		calEnd2004.clear();
		calEnd2004.set(Calendar.YEAR, 2004);
		calEnd2004.set(Calendar.MONTH, Calendar.DECEMBER);
		calEnd2004.set(Calendar.DAY_OF_MONTH, 31);
		dateEnd2004 = calEnd2004.getTime();

		// accidentdate in ObjectSpace
		accidentDate = (Calendar) manager.findDate("accidentdate").clone();

		// Fractional age at the accident date; strictly more than 45 is required, so an accident
		// on the 45th birthday does not count.
		double alterAmUt = DateUtils.calculateAlterAsDouble(harmed.getBirthdate(), accidentDate);
		olderThan45AmUt = (alterAmUt > 45);

		// Whole years between the 45th birthday and the accident as DateUtils.calculateAlter
		// counts them; isUvg2017Reduction requires this to be positive and getUnreducedValue
		// multiplies the yearly reduction rate by it.
		Calendar harmed45 = harmed.getDateForAge(45);
		wholeYearsUtTo45 = DateUtils.calculateAlter(harmed45, accidentDate);

		reductionOfTheReduction = LeoUvg2017Utils.calculatePercentageOfTheReduction(
				harmed.getSex(), harmed.getBirthdate(), accidentDate);

		// Birth-date threshold: sex 0 compares against 1 January 1960, every other value against 1
		// January 1961; a birth date before it disables the UVG reduction logic.
		Calendar thresholdCal = Calendar.getInstance();
		thresholdCal.clear();
		if (harmed.getSex() == 0) {
			thresholdCal.set(1960, Calendar.JANUARY, 1);
		} else {
			thresholdCal.set(1961, Calendar.JANUARY, 1);
		}
		gtBeforeThreshold = harmed.getBirthdate().before(thresholdCal);

		uvg2017Wizard = LeoUvg2017Utils.isUvg2017WizardVersion(manager);

		cal = getIvBeginDate();

		/*
		 * use the harmed person's modifiable death age
		 */
		Integer deathAge = harmed.getMortalAge();
		// Death calendar at the harmed person's configurable mortal age; todDate derived from it
		// ends every split-date list.
		deathCal = harmed.getDateForAge(deathAge);

		todDate = deathCal.getTime();
		Calendar deathMinusOneCal = (Calendar) deathCal.clone();
		deathMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		todDateMinusOne = deathMinusOneCal.getTime();

		// ahvDate is taken from the AHV calendar before the scratch field is cleared.
		cal = harmed.getAHVCalendar();
		ahvDate = cal.getTime();

		cal.clear();
		ahvCal = Calendar.getInstance();
		ahvCal.clear();

		// ahvCal is a fresh calendar set from ahvDate, used for before and equals comparisons
		// throughout.
		ahvCal.setTime(ahvDate);
		Timeline rsTimeline = (Timeline) manager.findObject("damageincome");
		// The damageincome timeline's end date becomes kapeaCal.
		kapeaCal = rsTimeline.getToDate();

		// getBillingday(false) supplies the billing date; the day before it is kept as well for
		// rows that end there.
		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();

		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		// Printing starts only when every open cell editor accepts its value, so printed tables
		// never show half-edited cells.
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			if (stopEditors()) {
				printPages();
			}
		});

		// Help topic for the context menu's subject item and the help key on the root pane.
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update15_01");
		manager.getLeonardoApplication().getAnleitungHelpBroker()
				.enableHelpKey(getRootPane(), "Update15_01", null);

		if (hasGui) {
			// Document-modal, so only windows of the same document are blocked while the dialog is
			// open.
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

			additionalDates = new ArrayList<>();

			// Builds all pages; the periods table and its import from the IV timeline happen here,
			// before updateFromPrefs can replace them with saved data.
			initialize();

			/*
			 * Do these things AFTER we got out of this constructor!
			 */
			SwingUtilities.invokeLater(() -> {
				if (insurancePanel == null) {
					return;
				}

				bvLeistungsdauerPanel.conditionallyDisableZusatzrente(getBvParametersPanel()
						.getZusatzrenteProzent());
				updateLeistungenTables(false);

				// Clears the modified flag that the recalculation just set, so an untouched dialog
				// starts with the save button disabled.
				setModified(false);
				updateFromPrefs(ignoreRentenChangeWarning);
				updateCitation();

				packConsideringScreenHeight();

				conditionallyValidPerYearWarning();

				conditionallyChangeLastFromDate();
			});

		}
	}

	/**
	 * Logs the throwable through IFAlert; used for printer failures.
	 */
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(
					CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	/**
	 * Extra citation width in pixels: French adds 120 with big font and 40 without, every other
	 * language 70 and 10.
	 */
	private int getAdditionalWidth() {
		String lang = Locale.getDefault().getLanguage();
		final boolean french = "fr".equals(lang);
		if (french) {
			return (isBigFont()) ? 120 : 40;
		} else {
			return (isBigFont()) ? 70 : 10;
		}
	}

	/**
	 * Builds the translated mask path, a dot and the dialog title; because the title carries the
	 * page suffix, the citation changes on every page switch.
	 */
	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(BV_PATH));
		sb.append('.');
		sb.append(getTitle());
		citationPanel.setPath(sb.toString());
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

	private JLabel getIvBeginLabel() {
		if (ivBeginLabel == null) {
			ivBeginLabel = new JLabel();
			ivBeginLabel.setText(LeonardoMessages.getString("BvInputRechner.ivBeginLabel"));
		}
		return ivBeginLabel;
	}

	// Header
	/** This method initializes headerPanel */
	private JPanel getHeaderPanel() {
		// Two-row grid: row 0 holds the read-only date fields on the west and the notice and
		// options button on the east, row 1 the navigation panel spanning both columns.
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
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getIvBeginLabel());
			westPanel.add(getIvBeginDateField());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);

			headerEastPanel = new JPanel(new FlowLayout());
			headerEastPanel.add(getGenericNotice());
			headerEastPanel.add(getFurtherOptionsButton());

			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(headerEastPanel, constraints);

			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 8, 2, 2);
			constraints.gridwidth = 2;
			headerPanel.add(getNavigationPanel(), constraints);
		}
		return headerPanel;
	}

	/**
	 * The options button opens the wizard context menu built by WizardContextMenuCreator.
	 */
	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.addActionListener(e -> {
				showWeitereOptionenContextMenu();
			});

			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	/**
	 * Shows the popup directly under the button, 5 pixels below its preferred height.
	 */
	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton()
				.getPreferredSize().height + 5);
	}

	// NavigationPanel

	private JNavigationPanel getNavigationPanel() {
		// This dialog registers itself as the listener, so clicks on the navigation panel arrive
		// in navigateTo.
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	/**
	 * Sets the navigation text for the current mode; an unexpected mode leaves the text unchanged.
	 */
	private void updateNavigationLabel() {
		switch (mode) {
			case PAGE1_MODE:
				getNavigationPanel().setNavigationString(
						LeonardoMessages.getString("BvInputRechner.navigationPageOneLabel"));
				break;
			case PAGE2_MODE:
				getNavigationPanel().setNavigationString(
						LeonardoMessages.getString("BvInputRechner.navigationPageTwoLabel"));
				break;
			case PAGE3_MODE:
				getNavigationPanel().setNavigationString(
						LeonardoMessages.getString("BvInputRechner.navigationPageThreeLabel"));
				break;
			case PAGE5_MODE:
				getNavigationPanel().setNavigationString(
						LeonardoMessages.getString("BvInputRechner.navigationPageFiveLabel"));
				break;
			default:
				break;
		}
	}

	private DateField getRtField() {
		if (rtField == null) {
			// Read-only display of the billing date from the object space, coloured as a result
			// field.
			rtField = new DateField(true, false);
			rtField.setName("Billingdate");
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			rtField.setValue(manager.getValue("billingdate"));
		}
		return rtField;
	}

	private DateField getIvBeginDateField() {
		if (ivBeginDateField == null) {
			ivBeginDateField = new DateField(true, false);
			ivBeginDateField.setName("Billingdate");
			ivBeginDateField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivBeginDateField.setColumns(8);
			ivBeginDateField.setEditable(false);
			// Shows the first IV period's start date, or nothing when getIvBeginDate returns null.
			ivBeginDateField.setValue(getIvBeginDate());
		}
		return ivBeginDateField;
	}


   private Calendar getIvBeginDate()
      {
      // Returns the from date of the first regressivpension-iv period, or null when that timeline
      // is missing or has no periods.
      try
         {
         PeriodalTimeline ivTimeline = (PeriodalTimeline) manager.findObject("regressivpension-iv");
         int periodCount = ivTimeline.getPeriodCount();

         if (periodCount <= 0)
            return null;

         TimelinePeriod firstIvPeriod = ivTimeline.getPeriod(0);
         return firstIvPeriod.getFromDate();
         }
      catch (ObjectNotDeclaredError e)
         {
         return null;
         }
      }

   private List<TimelinePeriod> getIvPeriods()
      {
      // Timeline names are built by concatenating insurance prefix and pension type, here
      // regressiv and pension-iv.
      return getInsurancePeriods("regressiv", "pension-iv");
      }

   private List<TimelinePeriod> getIvTaggeldPeriods()
      {
      // Unlike getInsurancePeriods this does not catch ObjectNotDeclaredError, so a missing
      // Taggeld timeline propagates to the caller.
      PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressiv"));
      return timeline.getPeriods();
      }

   private List<TimelinePeriod> getUvgPeriods()
      {
      return getInsurancePeriods("regressuvg", "pension-iv");
      }

   private List<TimelinePeriod> getWeiterePeriods()
      {
      return getInsurancePeriods("regressother", "pension-iv");
      }

   private List<TimelinePeriod> getMvPeriods()
      {
      return getInsurancePeriods("regressmv", "pension-iv");
      }

   private List<TimelinePeriod> getMvAltersrentePeriods()
      {
      return getInsurancePeriods("regressmv", "pension-age");
      }

   private List<TimelinePeriod> getInsurancePeriods(String insurance, String pensionType)
      {
      // Returns null when the timeline is not declared; importInsurances skips null lists and
      // getIvPeriods callers check for null.
      List<TimelinePeriod> periods = null;
      try
         {
         PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pensionType); //$NON-NLS-1$
         periods = timeline.getPeriods();
         }
      catch (ObjectNotDeclaredError e)
         {
         }

      return periods;
      }

   private List<TimelinePeriod> getIvAltersrentePeriods()
      {
      return getInsurancePeriods("regressiv", "pension-age");
      }

   private DateField getGt()
      {
      // Read-only birth date of the harmed person shown in the header.
      if (gtField == null)
         {
         gtField = new DateField(true, false);
         gtField.setName("gt");
         gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
         gtField.setColumns(8);
         gtField.setEditable(false);
         gtField.setValue(manager.getValue("harmed.birthdate"));
         }

      return gtField;
      }

   private DateField getUt()
      {
      // Read-only accident date shown in the header.
      if (utField == null)
         {
         utField = new DateField(true, false);
         utField.setName("ut");
         utField.setBackground(LeoColors.RESULTFIELD_COLOR);
         utField.setColumns(8);
         utField.setEditable(false);
         utField.setValue(manager.getValue("accidentdate"));
         }

      return utField;
      }

   private void conditionallyChangeLastFromDate()
      {
      // Only for saved data whose basic entries match apart from the change years, and whose
      // wizard version number is missing or below 23: if the last periods row still starts at the
      // saved AHV date while the current AHV date differs, that row is moved to the current AHV
      // date, for example from a saved 1 March to a current 1 April.
      if (sameBasicData(true))
         {
         NamedVector basicDataVec = (NamedVector) manager.findObject("bvInputRechnerBasicData");
         @SuppressWarnings("unchecked")
         List<Object> value = (List<Object>) basicDataVec.getValue();
         int index = 0;
         // The first two entries of the saved basic data are the accident date and the billing
         // date; the AHV date sits at index 2, as saveBasicData writes it.
         value.get(index++);
         value.get(index++);
         Date savedAhv = (Date) value.get(index);

         NamedString wizardVersion = null;
         int savedWizardVersionNum = 0;
         try
            {
            wizardVersion = (NamedString) manager.findObject("bvInputRechnerWizardVersion");
            // The version number is the first two characters of the saved string read as an
            // integer.
            savedWizardVersionNum = Integer.valueOf(wizardVersion.getValue().toString().substring(0, 2));
            }
         catch (ObjectNotDeclaredError e)
            {
            // not yet saved
            }

         if (wizardVersion == null || savedWizardVersionNum < 23)
            {
            // With an empty periods table rowCount - 1 is -1; the comparison below runs only with
            // at least one row.
            int rowCount = bvRentenPeriodsTableModel.getRowCount();
            Date lastFrom = (Date) bvRentenPeriodsTableModel.getValueAt(rowCount - 1, 0);
            if (savedAhv.equals(lastFrom) && !ahvDate.equals(savedAhv))
               {
               bvRentenPeriodsTableModel.setValueAt(ahvDate, rowCount - 1, 0);
               }
            }
         }
      }

   private void conditionallyValidPerYearWarning()
      {
      // Applies only to matching saved data whose KAPEA date lies before the AHV date and only
      // with a GUI.
      if (sameBasicData(true) && kapeaCal.before(ahvCal) && insurancePanel != null)
         {
         PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
         Float lastYearValue = validTimeline.getLastYearValue();
         Number currentKapeaVal = getBvKoordinationTableModel().getKapeaValidProYearValue();
         // Warns when the current coordination table has no valid-per-year value at the KAPEA date
         // although the validincome timeline has a last-year value, so saved tables that predate
         // that value are noticed.
         if (isMandatoryFieldsInPageOneOk(true) && currentKapeaVal == null && lastYearValue != null)
            {
            // Moves from page one through two Next steps to the coordination page, where the
            // missing value is shown.
            navigateTo(2);
            LeoAlert.showWarningOkOnly(this, "nullKapeaValidProYearValue", fFormat.format(kapeaCal.getTime()), null);
            }
         }
      }

   private void reloadValidProYear()
      {
      // Refills column 3 of the coordination table from the validincome timeline for every row
      // without touching other columns.
      PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
      List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
      Calendar calendar = Calendar.getInstance();
      Calendar gt = harmed.getBirthdate();
      Calendar gtCal = Calendar.getInstance();
      gtCal.clear();
      Integer lastNonAhvValidProJahr = null;
      for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++)
         {
         Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
         calendar.setTime(von);

         // The validincome period covering the row start, found with a half-open from and to
         // range.
         TimelinePeriod validPeriod = getPeriodForDate(validPeriods, calendar);

         Integer validProJahr = null;

         int offset = 0;

         if (validPeriod != null)
            {
            int year = calendar.get(Calendar.YEAR);

            offset = getOffset(gt, gtCal, von, validPeriod, offset);

            // Year index into the period's yearly values; a period starting in 2020 and a row
            // starting in 2023 with offset 0 give index 3.
            int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;

            Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
            // Rounded to a whole number; a missing yearly value yields null for the row.
            validProJahr = validEinkommen == null ? null : Math.round(validEinkommen.floatValue());
            }

         // Rows from the earlier of KAPEA and AHV date onward take the last value seen before that
         // point, so income stops changing once that point is reached.
         if (!isAhvOrKapeaPeriod(von)) // non-AHV period
            {
            // save last value for "valid pro Jahr"
            lastNonAhvValidProJahr = validProJahr;
            }
         else
            {
            validProJahr = lastNonAhvValidProJahr;
            }

         bvKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
         }
      }

   private int getOffset(Calendar gt, Calendar gtCal, Date von, TimelinePeriod validPeriod, int offset)
      {
      // Only future periods can be shifted; for them gtCal becomes the birthday in the period's
      // start year.
      if (validPeriod.isFuturePeriod())
         {
         //-- check if von date origins in previous year and if valid period has been shifted from previous year
         gtCal.setTime(gt.getTime());
         gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR));
         // When the period does not start exactly at the row date and starts before that birthday,
         // the yearly values are read one index later, so offset becomes 1.
         if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal))
            {
            offset = 1;
            }
         }
      return offset;
      }

   /**
    * @see java.awt.Dialog#getOwner()
    */
   @Override
   public Frame getOwner()
      {
      // Returns the JFrame passed to the constructor instead of the owner Swing computed.
      return owner;
      }

   /**
    * Instantiates the displayed GUI components and
    * initializes the dialog.<br>
    */
   private void initialize()
      {
      // Closing the window disposes the dialog without saving, like Cancel.
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

      updateTitle();

      cardsPanel = new JPanel(new CardLayout());
      // Pages one, two and five are wrapped in scroll panes; page three is added directly because
      // its coordination table already has its own scroll pane.
      cardsPanel.add(new JScrollPane(getPageOnePanel()), "page1");
      cardsPanel.add(new JScrollPane(getPageTwoPanel()), "page2");
      cardsPanel.add(getPageThreePanel(), "page3");
      // The page four panel is built so its non-editable overview panel exists for saving,
      // printing and recalculation, but it is not added as a card.
      getPageFourPanel();
      cardsPanel.add(new JScrollPane(getPageFivePanel()), "page5");

      JPanel panel = new JPanel(new BorderLayout());

      panel.add(getHeaderPanel(), BorderLayout.NORTH);
      panel.add(cardsPanel, BorderLayout.CENTER);
      panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

      updateNavigationLabel();

      setContentPane(panel);

      // Packing happens before the BVG warning visibility is set and before the dialog is centered
      // over the owner.
      packConsideringScreenHeight();
      updateBvgWarningLabelVisibility();
      FrameUtils.center(owner, this);
      }

   private void packConsideringScreenHeight()
      {
      // After packing, the height is capped at the screen height minus 120 pixels, so on a
      // 900-pixel screen the dialog is at most 780 pixels tall.
      pack();
      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dim = getSize();
      if (dim.height > screenDim.height - 120)
         {
         setSize(new Dimension(dim.width, screenDim.height - 120));
         }
      }

   private String getPageNumberString()
      {
      // Title suffix; mode 5 shows as page 4 of 4 because there is no mode 4.
      switch (mode)
         {
         case PAGE1_MODE:
            return " - 1|4"; //$NON-NLS-1$
         case PAGE2_MODE:
            return " - 2|4"; //$NON-NLS-1$
         case PAGE3_MODE:
            return " - 3|4"; //$NON-NLS-1$
         case PAGE5_MODE:
            return " - 4|4"; //$NON-NLS-1$
         default:
            return ""; //$NON-NLS-1$
         }
      }

   public boolean dateTooEarly(Calendar cal)
      {
      // False for null, so a missing date never counts as before the accident date.
      return cal != null && cal.before(accidentDate);
      }

   private JPanel getCitationAndButtonsPanel()
      {
      // The citation sits on the west and the buttons take the remaining width on the east.
      if (citationAndButtonsPanel == null)
         {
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
         constraints.weightx = 1d;
         citationAndButtonsPanel.add(getButtonsPanel(), constraints);
         }

      return citationAndButtonsPanel;
      }

   private JPanel getButtonsPanel()
      {
      // Not lazy: each call creates new buttons and overwrites the button fields, so it is meant
      // to be called once from getCitationAndButtonsPanel.
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
      cancelButton.addActionListener(e -> handleCancel());

      okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText")); //$NON-NLS-1$
      okButton.addActionListener(e -> handleOk());
      // OK and Back start disabled because the dialog opens on page one.
      okButton.setEnabled(false);

      backButton = new JButton(InputMessages.getString("sake.button.back")); //$NON-NLS-1$
      backButton.addActionListener(e -> handleBack());
      backButton.setEnabled(false);

      nextButton = new JButton(InputMessages.getString("sake.button.next")); //$NON-NLS-1$
      nextButton.addActionListener(e -> handleNext());

      JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData")); //$NON-NLS-1$
      resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip")); //$NON-NLS-1$
      resetDataButton.addActionListener(e -> resetData());

      panel.add(backButton);
      panel.add(nextButton);
      panel.add(getSaveButton());
      panel.add(okButton);
      panel.add(resetDataButton);
      panel.add(cancelButton);

      return panel;
      }

   private JButton getSaveButton()
      {
      if (saveButton == null)
         {
         saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
         saveButton.addActionListener(e -> handleSave());
         }
      return saveButton;
      }

   private void handleCancel()
      {
      // Closes without saving anything.
      setVisible(false);
      dispose();
      }

   protected boolean stopEditors()
      {
      // Stops each editor in turn and stops at the first one that rejects its value, leaving later
      // editors still editing; callers abort their action when this returns false.
      boolean flag = true;
      if (dateEditorAlive)
         {
         flag = bvRentenDateEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = periodsTableRentenFloatEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = bvIvGradEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = koordinationTableRentenFloatEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = bvRentenBetragEditor.stopCellEditing();
         }
      if (flag)
         {
         flag = bvEditableLeistungenOverviewPanel.stopCellEditing();
         }
      if (flag)
         {
         flag = bvIvGradEditor.stopCellEditing();
         }
      // myBooleanEditor exists only after getPeriodsTable, hence the null check.
      if (flag && myBooleanEditor != null)
         {
         flag = myBooleanEditor.stopCellEditing();
         }
      return flag;
      }

   public NamedVector getNamedVector(String name)
      {
      // Find-or-create: returns the existing object or registers a new empty one under the name,
      // so callers always get an object to write into.
      NamedVector namedVector = null;
      try
         {
         namedVector = (NamedVector) manager.findObject(name);
         }
      catch (ObjectNotDeclaredError e)
         {
         }

      if (namedVector == null)
         {
         namedVector = new NamedVector(name, manager);
         manager.addObject(namedVector);
         }

      return namedVector;
      }

   public NamedString getNamedString(String name)
      {
      // Same find-or-create pattern for string values.
      NamedString namedString = null;
      try
         {
         namedString = (NamedString) manager.findObject(name);
         }
      catch (ObjectNotDeclaredError e)
         {
         }

      if (namedString == null)
         {
         namedString = new NamedString(name, manager);
         manager.addObject(namedString);
         }

      return namedString;
      }

   private void handleOk()
      {
      // A rejected cell value aborts OK before the confirmation appears.
      if (!stopEditors())
         {
         return;
         }

      int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
      if (result != JOptionPane.OK_OPTION)
         {
         return;
         }

      // Saving happens before exportDataToGUI, which joins rows of the editable overview, so the
      // stored table keeps the unjoined rows.
      saveAllData();

      exportDataToGUI();
      setVisible(false);
      dispose();
      }

   private void saveAllData()
      {
      // Each section is stored under a fixed object name that the restore methods look up;
      // renaming one side without the other loses saved data silently.
      NamedVector basicDataVec = getNamedVector("bvInputRechnerBasicData");
      saveBasicData(basicDataVec);
      
      NamedString teuerungLeoVersion = getNamedString("bvInputRechnerTeuerungVersion");
      teuerungLeoVersion.setValue(teuerungLeoVersionStr);

      NamedVector personsBirthDates = getNamedVector("bvInputRechnerPersonsBirthDates");
      saveBirthDates(personsBirthDates);

      NamedVector rentenPeriodsVec = getNamedVector("bvInputRechnerPeriodsTableModel");
      saveRentenPeriodsTableModel(rentenPeriodsVec);

      bvParametersPanel.saveData();

      bvLeistungsdauerPanel.saveData();

      NamedVector leistungenNachBvgVec = getNamedVector("bvInputRechnerLeistungenNachBvgTableModel");
      saveAbstractTableModel(leistungenNachBvgVec, getLeistungenNachBvgPanel().getModel());

      NamedVector leistungenNachReglementVec = getNamedVector("bvInputRechnerLeistungenNachReglementTableModel");
      saveAbstractTableModel(leistungenNachReglementVec, getLeistungenNachReglementPanel().getModel());

      getBvKoordinationParametersPanel().saveData();

      NamedVector koordinationVec = getNamedVector("bvInputRechnerKoordinationTableModel");
      saveKoordinationTableModel(koordinationVec, bvKoordinationTableModel);

      NamedVector overviewTableVec = getNamedVector("bvInputRechnerOverviewTableModel");
      saveAbstractTableModel(overviewTableVec, getLeistungenOverviewPanel().getModel());

      NamedVector additionalMarkerVec = getNamedVector("bvWizardAdditionalMarkers");
      saveAdditionalMarkers(additionalMarkerVec);

      NamedVector editableOverviewTableVec = getNamedVector("bvInputRechnerEditableOverviewTableModel");
      saveAbstractTableModel(editableOverviewTableVec, getEditableLeistungenOverviewPanel().getModel());

      // The editing checkbox, the four coordination header modes, the version, the bookmark, the
      // stufenlos flag and the birth date are stored after the tables.
      NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("bvWizardEditCheckBox");
      editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());

      NamedInteger ivMode = getNamedInteger("bvInputRechnerIvMode");
      ivMode.setValue(ivHeaderRenderer.getMode());

      NamedInteger uvgMvMode = getNamedInteger("bvInputRechnerUvgMvMode");
      uvgMvMode.setValue(uvgMvHeaderRenderer.getMode());

      NamedInteger kvMode = getNamedInteger("bvInputRechnerKvMode");
      kvMode.setValue(kvHeaderRenderer.getMode());

      NamedInteger weitereLohnMode = getNamedInteger("bvInputRechnerWeitereLohnMode");
      weitereLohnMode.setValue(weitereLohnHeaderRenderer.getMode());

      saveWizardVersion();

      saveBookmark();

      saveStufenlos();

      NamedDate gtDate = getNamedDate("bvHarmedGt");
      gtDate.setValue(harmed.getBirthdate());
      }

   private void saveWizardVersion()
      {
      // sameBasicData and conditionallyChangeLastFromDate read the first two characters of this
      // string as the saved version number.
      NamedString wizardVersion = getNamedString("bvInputRechnerWizardVersion");
      wizardVersion.setValue("25.4.2");
      }

   private void saveBookmark()
      {
      // Stores the current mode; updateFromPrefs calls handleNext value - 1 times, so bookmark 3
      // means two steps and bookmark 5 means four, the last of which leaves page five unchanged.
      NamedInteger bookmark = getNamedInteger("bvInputRechnerBookmark");
      bookmark.setValue(mode);
      }

   private void saveRentenPeriodsTableModel(NamedVector namedVector)
      {
      // One list per row in the order from date, IV degree, columns 4 to 7 and finally the
      // stufenlos flag; the rente-part column 3 is not stored because calculateBvgBetrag
      // recomputes it.
      List<Object> value = new ArrayList<Object>();

      int rowCount = bvRentenPeriodsTableModel.getRowCount();

      for (int i = 0; i < rowCount; i++)
         {
         List<Object> vec = new ArrayList<Object>();

         // 0: from
         vec.add(bvRentenPeriodsTableModel.getValueAt(i,0));

         // 1: ivGrad
         Number ivGrad = (Number) bvRentenPeriodsTableModel.getValueAt(i, 1);
         // The degree is stored as a Float because restoreRentenPeriodsVec casts it to Float
         // before rounding it back to an integer.
         if (ivGrad != null)
            {
            ivGrad = ivGrad.floatValue();
            }
         vec.add(ivGrad);

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,4));

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,5));

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,6));

         vec.add(bvRentenPeriodsTableModel.getValueAt(i,7));

         // The stufenlos flag is written last, so rows saved without it still restore with the
         // flag defaulting to false.
         vec.add(bvRentenPeriodsTableModel.getValueAt(i,2));

         value.add(vec);
         }

      namedVector.setValue(value);
      }

   private void saveAbstractTableModel(NamedVector namedVector, AbstractTableModel model)
      {
      // Copies every cell row by row; a RentenPair becomes a two-element list of system value and
      // user value, which the restore methods turn back into a RentenPair.
      List<Object> value = new ArrayList<Object>();

      int rowCount = model.getRowCount();

      for (int i = 0; i < rowCount; i++)
         {
         List<Object> vec = new ArrayList<Object>();

         for (int j = 0; j < model.getColumnCount(); j++)
            {
            Object obj = model.getValueAt(i, j);

            if (obj instanceof RentenPair)
               {
               RentenPair rentenPair = (RentenPair) obj;
               List<Float> rentenPairVec = new ArrayList<>();
               rentenPairVec.add(rentenPair.getSystemValue());
               rentenPairVec.add(rentenPair.getUserValue());
               
               obj = rentenPairVec;
               }
            
            vec.add(obj);
            }

         value.add(vec);
         }

      namedVector.setValue(value);
      }

   private void saveKoordinationTableModel(NamedVector namedVector, BvKoordinationTableModel model)
      {
      // Uses the model's real columns rather than the visible ones, so columns hidden in the view
      // are saved too and the restore indexes stay fixed.
      List<Object> value = new ArrayList<Object>();

      int rowCount = model.getRowCount();
      for (int i = 0; i < rowCount; i++)
         {
         List<Object> vec = new ArrayList<Object>();

         for (int j = 0; j < model.getRealColumnCount(); j++)
            {
            Object obj = model.getRealValueAt(i, j);

            if (obj instanceof RentenPair)
               {
               RentenPair rentenPair = (RentenPair) obj;
               List<Float> rentenPairVec = new ArrayList<>();
               rentenPairVec.add(rentenPair.getSystemValue());
               rentenPairVec.add(rentenPair.getUserValue());
               
               obj = rentenPairVec;
               }
            
            vec.add(obj);
            }

         value.add(vec);
         }

      namedVector.setValue(value);
      }

    private void saveBirthDates(NamedVector nv) {
        List<Object> dates = new ArrayList<Object>();
        // Birth dates in persons order; sameBasicData compares them by position against the
        // current persons.
        for (NamedPerson p : persons) {
            Date bd = p.getBirthdate().getTime();
            dates.add(bd);
        }
        nv.setValue(dates);
    }

    private void saveBasicData(NamedVector nv) {
        // Layout: accident date, billing date, AHV date, sex, then one name per person;
        // sameBasicData expects exactly four plus the number of persons entries.
        List<Object> vec = new ArrayList<Object>();
        vec.add(accidentDate.getTime());
        vec.add(billingDate);
        vec.add(ahvDate);
        vec.add(harmed.getSex());
        for (NamedPerson p : persons) {
            vec.add(p.getName());
        }
        nv.setValue(vec);
    }

    private void handleSave() {
        // Saves without closing; afterwards the save button is disabled and the insurance panel
        // marks the regressbv data as not yet exported.
        if (!stopEditors()) {
            return;
        }
        int result =
                LeoAlert.showWarning(this, "dataSaveWarning", null, null);
        if (result != JOptionPane.OK_OPTION)
            return;

        saveAllData();
        setModified(false);
        insurancePanel.signAsUnexported("regressbv");
    }

    private boolean handleNext() {
        // Returns false when an editor rejects its value or page one is incomplete; navigateTo and
        // updateFromPrefs rely on this to stop stepping forward.
        if (!stopEditors()) {
            return false;
        }
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        if (mode == PAGE1_MODE) {
            // Leaving page one requires the mandatory fields, otherwise the focus is moved to the
            // first missing cell.
            if (!isMandatoryFieldsInPageOneOk(false))
                return false;
            mode = PAGE2_MODE;
            cl.show(cardsPanel, "page2");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
        } else if (mode == PAGE2_MODE) {

            mode = PAGE3_MODE;
            cl.show(cardsPanel, "page3");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
        } else if (mode == PAGE3_MODE) {

            // From page three the next card is page five; Next is disabled there and OK becomes
            // available.
            mode = PAGE5_MODE;
            cl.show(cardsPanel, "page5");
            nextButton.setEnabled(false);
            backButton.setEnabled(true);
            okButton.setEnabled(true);
        }
        updateNavigationLabel();
        updateTitle();
        updateCitation();
        return true;
    }

    private void updateTitle() {
        // Title text plus the page suffix derived from the current mode.
        setTitle(LeonardoMessages.getString("BvInputRechner.title") +
                getPageNumberString());
    }

    private void handleBack() {
        if (!stopEditors()) {
            return;
        }
        // Pages five and three step back one card; every other mode, including page two, returns
        // to page one.
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        if (mode == PAGE5_MODE) {
            mode = PAGE3_MODE;
            cl.show(cardsPanel, "page3");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
        } else if (mode == PAGE3_MODE) {
            mode = PAGE2_MODE;
            cl.show(cardsPanel, "page2");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
        } else {

            mode = PAGE1_MODE;
            cl.show(cardsPanel, "page1");
            nextButton.setEnabled(true);
            backButton.setEnabled(false);
            okButton.setEnabled(false);
        }
        updateNavigationLabel();
        updateTitle();
        updateCitation();

    }

    private JPanel getPageOnePanel() {
        if (pageOnePanel == null) {
            // Built in this order because the delete button must exist before the periods table's
            // selection listener can fire, and the periods table model must exist before the
            // parameter and duration panels read it.
            pageOnePanel = new JPanel(new BorderLayout());
            pageOnePanel.setBorder(EMPTY_BORDER);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            JPanel northPanel = new JPanel();
            northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
            northPanel.setBorder(BorderFactory.createTitledBorder(""));

            JPanel periodsPanel = new JPanel(new BorderLayout(5, 5));
            JPanel buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

            periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
            northPanel.add(periodsPanel);

            JPanel warningPanel = new JPanel(new BorderLayout());
            warningPanel.add(getBvgWarningLabel(), BorderLayout.WEST);
            warningPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));

            JPanel buttonAndWarningPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            buttonAndWarningPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 5, 0));

            buttonAndWarningPanel.add(buttonsPanel);
            buttonAndWarningPanel.add(Box.createHorizontalStrut(5));
            buttonAndWarningPanel.add(warningPanel);
            northPanel.add(buttonAndWarningPanel);

            northPanel.add(getBvParametersPanel());
            // Created directly rather than lazily; several calculations call into this panel, so
            // it must exist before any table update.
            bvLeistungsdauerPanel = new BvLeistungsdauerPanel(this, manager);
            northPanel.add(bvLeistungsdauerPanel);

            panel.add(northPanel);

            pageOnePanel.add(panel, BorderLayout.NORTH);
        }
        return pageOnePanel;
    }

    private Component getBvgWarningLabel() {
        if (bvgWarningLabel == null) {
            // Warning shown under the periods table; updateBvgWarningLabelVisibility controls it.
            bvgWarningLabel =
                    new JLabel(LeonardoMessages.getString("BvInputRechnerDialog.bvgWarningLabel"),
                            warningIcon, JLabel.LEFT);
        }
        return bvgWarningLabel;
    }

    public void updateBvgWarningLabelVisibility() {
        // Visible only while the periods model reports a Reglement entry without a BVG entry.
        boolean hasReBvgRentenpartWarning = bvRentenPeriodsTableModel.hasReglementWithoutBvg();
        getBvgWarningLabel().setVisible(hasReBvgRentenpartWarning);
    }

    private JScrollPane getPeriodsTable() {
        // Lazy; besides the table it creates the periods model, imports the IV periods and
        // installs all renderers and editors, so hasNachReglementRows calls it to guarantee the
        // model exists.
        if (periodsScrollPane == null) {
            // Table model
            bvRentenPeriodsTableModel = new BvRentenPeriodsTableModel(this);
            // Default start of the pension: one year after the accident, moved to the first of
            // that month, so an accident on 17 March 2021 gives 1 March 2022.
            systemOfferCal = (Calendar) accidentDate.clone();
            systemOfferCal.add(Calendar.YEAR, 1);
            systemOfferCal.set(Calendar.DATE, 1);

            // Check for IV periods
            List<TimelinePeriod> ivPeriods = getIvPeriods();
            // When IV periods exist they seed the table; otherwise ensureMinimumPeriods adds one
            // default row.
            if (ivPeriods != null && !ivPeriods.isEmpty()) {
                // Import IV periods
                importIvPeriods(ivPeriods);
            }

            ensureMinimumPeriods();

            // Periods table
            periodsTable = new JTable(bvRentenPeriodsTableModel);
            // Black grid lines are set on macOS only.
            if (IFPlatformUtils.isMacPlatform()) {
                periodsTable.setGridColor(Color.BLACK);
            }
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsScrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            periodsTable.setPreferredScrollableViewportSize(new Dimension(1050, 210));
            periodsTable.setRowHeight(21);

            // Renderers
            floatRenderer = new BvRentenFloatRenderer(this, true, true);
            FloatRenderer rentePartRenderer =
                    new FloatRenderer(true, false, true, Color.gray, 0);
            rentePartRenderer.setBvRechner(this);
            rentePartRenderer.setNumDigits(1);
            // The integer renderer is also reused by the coordination table, which is why
            // getPeriodsTable must run before getKoordinationTable.
            integerRenderer = new BvRentenIntegerRenderer(this, true, false, false);
            BvRentenIntegerRenderer bvIvGradRenderer =
                    new BvRentenIntegerRenderer(this, true, false, true);

            periodsTable.setDefaultRenderer(Date.class, new BvDateRenderer(this, true, true));
            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            periodsTable.setDefaultRenderer(Boolean.class, new BvStufenlosRenderer(this));
            periodsTable.getColumnModel().getColumn(1).setCellRenderer(bvIvGradRenderer);
            final MultiLineHeaderRenderer periodsTableMultilineHeaderRenderer =
                    getPeriodsTableMultilineHeaderRenderer();
            periodsTable.setDefaultRenderer(Float.class, rentePartRenderer);
            // Editors
            periodsTableRentenFloatEditor = new BvRentenFloatEditor(this, true);
            // The degree column accepts at most 100; this editor replaces the default Integer
            // editor for column 1 only.
            bvIvGradEditor = new BvRentenBetragEditor(this, true);
            bvIvGradEditor.setMaxValue(100);
            bvRentenBetragEditor = new BvRentenBetragEditor(this, false);
            periodsTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            myBooleanEditor = new MyBooleanEditor();
            periodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);
            periodsTable.getColumnModel().getColumn(1).setCellEditor(bvIvGradEditor);
            bvRentenDateEditor = new BvRentenDateEditor(this, accidentDate, true);
            // Clears dateEditorAlive whenever date editing ends either way, so stopEditors does
            // not stop an editor that is no longer active.
            bvRentenDateEditor.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    setDateEditorAlive(false);
                }

                @Override
                public void editingCanceled(ChangeEvent e) {
                    setDateEditorAlive(false);
                }
            });
            periodsTable.getColumnModel().getColumn(0).setCellEditor(bvRentenDateEditor);

            // Selection
            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Table header
            periodsTable.getTableHeader().setReorderingAllowed(false);

            // Set some preferred column widths
            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);

            periodsTable.getColumnModel().getColumn(4).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(70);
            periodsTable.getColumnModel().getColumn(5).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(6).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(7).setPreferredWidth(100);

            ListSelectionModel rowSM = periodsTable.getSelectionModel();
            addListSelectionListenerToListSelectionModel(rowSM);
            // Every header cell gets the multi-line renderer, which adds the tooltips for columns
            // 4 to 7.
            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                TableColumn col = periodsTable.getColumnModel().getColumn(i);
                col.setHeaderRenderer(periodsTableMultilineHeaderRenderer);
            }
        }
        return periodsScrollPane;
    }

    private void addListSelectionListenerToListSelectionModel(ListSelectionModel rowSM) {
        // Skips intermediate events while the selection is still changing.
        rowSM.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
                return;
            }

            int row = periodsTable.getSelectedRow();
            // The first row is deletable only when there are more than two rows and the second row
            // has a from date, so the table never loses its only dated start; with three rows and
            // a dated second row, deleting the first is allowed.
            if (row == 0) {
                Date nextFrom = null;
                if (periodsTable.getRowCount() > 2)
                    nextFrom = (Date) periodsTable.getValueAt(1, 0);
                deletePeriodsButton.setEnabled(nextFrom != null);
            } else {
                // Any other selected row can be deleted unless it is the last row or nothing is
                // selected.
                deletePeriodsButton.setEnabled(row != -1 &&
                        row != periodsTable.getRowCount() - 1);
            }
        });
    }

    private MultiLineHeaderRenderer getPeriodsTableMultilineHeaderRenderer() {
        return new MultiLineHeaderRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                // Reuses the multi-line component and only switches its tooltip by column; columns
                // without a tooltip get null so a previous tooltip does not remain.
                Component comp =
                        super
                                .getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                        column);

                if (column == 4) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.fullRenteNachBvgTooltip"));
                } else if (column == 5) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.betragBvgTooltip"));
                } else if (column == 6) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.fullRenteNachReglementTooltip"));
                } else if (column == 7) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.betragNachReglementTooltip"));
                } else {
                    ((JPanel) comp).setToolTipText(null);
                }
                return comp;
            }
        };
    }

    private void ensureMinimumPeriods() {
        // Acts only on an empty table: adds one row at the default start date, stufenlos when that
        // date is not before 2022 and the saved major version is above 20.
        if (bvRentenPeriodsTableModel.getRowCount() == 0) {
            int versionNum = manager.getSavedVersion().major();
            Boolean stufenlos = !systemOfferCal.before(cal2022) && versionNum > 20;
            bvRentenPeriodsTableModel.addRow(systemOfferCal.getTime(), null, null, null, null, null,
                    stufenlos);
            // A start before 2007 also gets a person row on 1 January 2007, the date at which the
            // rente-part rules change.
            if (isDateBeforeYear(systemOfferCal.getTime(), 2007)) {
                bvRentenPeriodsTableModel.addPersonRow(cal2007, null);
            }
        }
    }

    private JScrollPane getKoordinationTable() {
        // Lazy; reuses integerRenderer and bvRentenBetragEditor from getPeriodsTable and replaces
        // floatRenderer with a new instance for this table.
        if (koordinationScrollPane == null) {
            bvKoordinationTableModel = new BvKoordinationTableModel(this);
            koordinationTable = new TooltipTable(bvKoordinationTableModel);
            koordinationScrollPane = new JScrollPane(koordinationTable);
            koordinationTable.setPreferredScrollableViewportSize(new Dimension(
                    KOORDINATION_PREF_WIDTH, 375));
            koordinationTable.setRowHeight(21);

            koordinationTable.setDefaultRenderer(Date.class, new BvDateRenderer(this, true, true));
            koordinationTable.setDefaultRenderer(Integer.class, integerRenderer);
            floatRenderer = new BvRentenFloatRenderer(this, true, true);
            koordinationTable.setDefaultRenderer(Float.class, floatRenderer);
            koordinationTable.setDefaultRenderer(String.class, new BvRentenartStringRenderer(this));

            koordinationTableRentenFloatEditor = new BvRentenFloatEditor(this, true);
            koordinationTable.getColumnModel().getColumn(0).setCellEditor(
                    koordinationTableRentenFloatEditor);

            koordinationTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            // Same date editor as column 0 of the periods table.
            koordinationTable.getColumnModel().getColumn(1).setCellEditor(bvRentenDateEditor);

            koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            koordinationTable.getTableHeader().setReorderingAllowed(false);

            // Sets widths, header renderers and the column listener that repositions the header
            // panels.
            initKoordinationTable();
        }
        return koordinationScrollPane;
    }

    private void koordinationTableChanged() {
        // Called on every column add, move, removal or margin change, so the header panels follow
        // their columns.
        ivColumnChanged();
        uvgMvColumnChanged();
        kvColumnChanged();
        weitereLohnColumnChanged();
        validProJahrChanged();
    }

    private void ivColumnChanged() {
        final String[] ivInsurances = { "regressiv" };
        // The IV header panel sits over real column 7 and covers the regressiv insurance only.
        ivHeaderRenderer = positionHeaderPanel(ivHeaderRenderer, ivInsurances, 7);
    }

    private void validProJahrChanged() {
        // The valid-per-year header panel sits over column 3.
        validProJahrRenderer = positionHeaderPanel(validProJahrRenderer, 3);
    }

    private BvInsuranceHeaderPanel positionHeaderPanel(BvInsuranceHeaderPanel headerPanel,
            final String[] insurances, int columnIndex) {

        BvInsuranceHeaderPanel headerPanelVar = headerPanel;
        // Read the current mode before the old panel is removed, so the new panel keeps the choice
        // already made. A column without a panel starts in READ_MODE.
        int readMode = getInsuranceReadRemoveMode(columnIndex);
        // The preferred header height is read before the new panel is added so the panel can be
        // sized 3 pixels shorter than the header.
        JTableHeader header = koordinationTable.getTableHeader();
        int height = header.getPreferredSize().height;
        if (headerPanelVar != null) {
            header.remove(headerPanelVar);
        }

        headerPanelVar = new BvInsuranceHeaderPanel(this, insurances);
        headerPanelVar.setMode(readMode);

        header.add(headerPanelVar);

        // Real column indexes are mapped to view indexes first, since the model may hide columns;
        // the rectangle is shrunk so the header border stays visible.
        Rectangle rect = header.getHeaderRect(bvKoordinationTableModel.mapRealColumnToView(
                columnIndex));
        rect.height = height - 3;
        rect.width -= 2;

        headerPanelVar.setBounds(rect);
        return headerPanelVar;
    }

    /**
     * Only columns 7 to 10 have insurance header panels. Any other index, or a column whose panel
     * does not exist yet, yields READ_MODE.
     */
    private int getInsuranceReadRemoveMode(int columnIndex) {
        switch (columnIndex) {
            case 7 -> {
                return ivHeaderRenderer == null ? BvInsuranceHeaderPanel.READ_MODE : ivHeaderRenderer.getMode();
            }
            case 8 -> {
                return uvgMvHeaderRenderer == null ? BvInsuranceHeaderPanel.READ_MODE : uvgMvHeaderRenderer.getMode();
            }
            case 9 -> {
                return kvHeaderRenderer == null ? BvInsuranceHeaderPanel.READ_MODE : kvHeaderRenderer.getMode();
            }
            case 10 -> {
                return weitereLohnHeaderRenderer == null ? BvInsuranceHeaderPanel.READ_MODE : weitereLohnHeaderRenderer.getMode();
            }
            default -> {
                return BvInsuranceHeaderPanel.READ_MODE;
            }
        }
    }

    private BvValidProJahrHeaderPanel positionHeaderPanel(BvValidProJahrHeaderPanel headerPanel,
            int columnIndex) {

        // Unlike the insurance variant this keeps no mode; a new panel simply replaces the old one
        // over the header cell of columnIndex.
        JTableHeader header = koordinationTable.getTableHeader();
        BvValidProJahrHeaderPanel headerPanelVar = headerPanel;
        int height = header.getPreferredSize().height;
        if (headerPanelVar != null) {
            header.remove(headerPanelVar);
        }
        headerPanelVar = new BvValidProJahrHeaderPanel(this);
        header.add(headerPanelVar);
        Rectangle rect = header.getHeaderRect(columnIndex);
        rect.height = height - 3;
        rect.width -= 2;

        headerPanelVar.setBounds(rect);
        return headerPanelVar;
    }

    private void uvgMvColumnChanged() {
        final String[] insurances = { "regressuvg", "regressmv" };
        // One panel covers both UVG and MV over real column 8.
        uvgMvHeaderRenderer = positionHeaderPanel(uvgMvHeaderRenderer, insurances, 8);
    }

    private void kvColumnChanged() {
        final String[] insurances = { "regresskv" };
        // KV panel over real column 9.
        kvHeaderRenderer = positionHeaderPanel(kvHeaderRenderer, insurances, 9);
    }

    private void weitereLohnColumnChanged() {
        final String[] insurances = { "regressother" };
        // Other-insurances panel over real column 10.
        weitereLohnHeaderRenderer = positionHeaderPanel(weitereLohnHeaderRenderer, insurances,
                10);
    }

	private void importIvPeriods(List<TimelinePeriod> ivPeriods) {
		// Holds the degree of the latest period that starts before the KAPEA date; periods are
		// read in order, so it ends as the last one.
		Float lastBeforeKapeaIvGrad = null;
		// Each IV period becomes a row with its rounded earning-loss degree, after
		// conditionallyUpdateIvGrad has replaced it for AHV and KAPEA cases.
		for (TimelinePeriod ivPeriod : ivPeriods) {
			Calendar von = ivPeriod.getFromDate();
			// The saved major version and the 2022 check give the same stufenlos flag for every
			// row of one import.
			int versionNum = manager.getSavedVersion().major();
			Boolean stufenlos = !systemOfferCal.before(cal2022) && versionNum > 20;
			Float ivGrad = getErwerbsausfallInvalidityGrad(ivPeriod);
			if (von != null && von.before(kapeaCal)) {
				lastBeforeKapeaIvGrad = ivGrad;
			}
			ivGrad = conditionallyUpdateIvGrad(lastBeforeKapeaIvGrad, von, ivGrad);
			Integer ivGradInt = getIvGradInt(ivGrad);
			bvRentenPeriodsTableModel.addRow(von == null ? null : von.getTime(), ivGradInt, null, null, null, null,
					stufenlos);
		}
		Calendar lastFromCal = getLastFromCal();
		// If the last imported row starts before the AHV date, a row at the AHV date with degree
		// 100 and no stufenlos flag is appended, so the AHV switch always has its own row.
		if (lastFromCal != null && lastFromCal.before(ahvCal)) {
			bvRentenPeriodsTableModel.addRow(ahvDate, 100, null, null, null, null, false);
		}
		// Children and partner start and end dates become additional person rows after the IV
		// rows.
		importIvChildrenDates(ivPeriods);
		importIvPartnerDates(ivPeriods);
		if (bvRentenPeriodsTableModel.getRowCount() > 0) {
			Date rentenStart = (Date) bvRentenPeriodsTableModel.getValueAt(0, 0);
			// If the pension starts before 2007, the degree of the IV period covering 1 January
			// 2007 gets its own row on that date.
			if (isDateBeforeYear(rentenStart, 2007)) {
				TimelinePeriod period2007 = getPeriodForDate(ivPeriods, cal2007);
				if (period2007 != null) {
					Float ivGrad = getErwerbsausfallInvalidityGrad(period2007);
					Integer ivGradInt = getIvGradInt(ivGrad);
					bvRentenPeriodsTableModel.addPersonRow(cal2007, ivGradInt);
				}
			}
		}
	}

	private Calendar getLastFromCal() {
		// Returns the last row's from date as a cleared calendar, or null for an empty table.
		Calendar lastFromCal = null;
		if (bvRentenPeriodsTableModel.getRowCount() > 0) {
			Date lastFrom = (Date) bvRentenPeriodsTableModel.getValueAt(bvRentenPeriodsTableModel.getRowCount() - 1, 0);
			lastFromCal = Calendar.getInstance();
			lastFromCal.clear();
			lastFromCal.setTime(lastFrom);
		}
		return lastFromCal;
	}

	private Float conditionallyUpdateIvGrad(Float lastBeforeKapeaIvGrad, Calendar von, Float ivGrad) {
		// if period from date is on or after the AHV date, we shall use 100%
		if (von != null && !von.before(ahvCal)) {
			ivGrad = 100f;
		}
		// if period from date is on or after the KAPEA date and the KAPEA date is before the AHV date,
		// we shall use last IV Grad before KAPEA
		if (von != null && !von.before(kapeaCal) && kapeaCal != null && kapeaCal.before(ahvCal)) {
			ivGrad = lastBeforeKapeaIvGrad;
		}
		return ivGrad;
	}

	private Integer getIvGradInt(Float ivGrad) {
		Integer ivGradInt = null;
		if (ivGrad != null) {
			// Rounds through the decimal text of the Float, so 49.5 becomes 50 and 33.333332
			// becomes 33 with plain half-up rounding and no binary float artefacts.
			BigDecimal bg = new BigDecimal(ivGrad.toString());
			bg = bg.setScale(0, RoundingMode.HALF_UP);
			ivGradInt = bg.intValue();
		}
		return ivGradInt;
	}

	private void importIvChildrenDates(List<TimelinePeriod> ivPeriods) {
		for (NamedPerson person : persons) {
			// Each child timeline is fetched through findOrAddInsurancePension; its first and last
			// dates become person rows.
			if (person.getRelativeName().startsWith("child")) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv",
						"pension-child-" + person.getName(), person.getName());
				addRenteBeginAndRenteEndDates(timeline, ivPeriods);
			}
		}
	}

	private void importIvPartnerDates(List<TimelinePeriod> ivPeriods) {
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			NamedPerson partner = (NamedPerson) manager.findObject("partner");
			// Partner dates are imported only when the partner has a birth date and the civil
			// status is married or registered partnership; a missing partner object is ignored.
			if (partner.getField("birthdate").getValue() != null && civilStatus != null
					&& (civilStatus.intValue() == LeoAttrConstants.MARRIED || civilStatus.intValue() == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-partner", "partner");
				addRenteBeginAndRenteEndDates(timeline, ivPeriods);
			}
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}

	private void addRenteBeginAndRenteEndDates(PeriodalTimeline timeline, List<TimelinePeriod> ivPeriods) {
		// rente begin <- get begin date from bvg timeline and from ivPeriods find
		// EUF% period and get its grad
		int count = timeline.getPeriodCount();
		if (count > 0) {
			// Start row: the first period's from date with the earning-loss degree of the IV
			// period covering it, rounded half up; no covering period gives a null degree.
			Calendar renteBegin = timeline.getPeriod(0).getFromDate();
			TimelinePeriod ivPeriod = getPeriodForDate(ivPeriods, renteBegin);
			Float ivGrad = null;
			Integer ivGradInt = null;
			if (ivPeriod != null) {
				ivGrad = getErwerbsausfallInvalidityGrad(ivPeriod);
				if (ivGrad != null) {
					BigDecimal bg = new BigDecimal(ivGrad.toString());
					bg = bg.setScale(0, RoundingMode.HALF_UP);
					ivGradInt = bg.intValue();
				}
			}
			bvRentenPeriodsTableModel.addPersonRow(renteBegin, ivGradInt);

			// rente end <- get end date from bvg timeline and get EUF% from ivPeriods
			Calendar renteEnd = timeline.getPeriod(count - 1).getToDate();
			ivPeriod = getPeriodForDate(ivPeriods, renteEnd);
			ivGradInt = null;
			if (ivPeriod != null) {
				ivGrad = getErwerbsausfallInvalidityGrad(ivPeriod);
				if (ivGrad != null) {
					BigDecimal bg = new BigDecimal(ivGrad.toString());
					bg = bg.setScale(0, RoundingMode.HALF_UP);
					ivGradInt = bg.intValue();
				}
			}
			bvRentenPeriodsTableModel.addPersonRow(renteEnd, ivGradInt);
		}
	}

	private Float getErwerbsausfallInvalidityGrad(TimelinePeriod period) {
		// Takes EUF% directly only when the period has exactly one congruence and it is
		// damageincome.
		Object inval = period.getAttribute("EUF%");
		int congruenceCount = period.getCongruenceCount();
		if (inval != null && congruenceCount == 1) {
			String congruenceName = period.getCongruenceName(0);
			if ("damageincome".equals(congruenceName)) {
				return ((Number) inval).floatValue();
			}
		}
		// With two congruences, one of them damageincome, the degree comes from the IV wizard's
		// saved limitation instead; any other combination gives null.
		if (congruenceCount == 2) {
			String firstCongruenceName = period.getCongruenceName(0);
			String secondCongruenceName = period.getCongruenceName(1);
			if ("damageincome".equals(firstCongruenceName) || "damageincome".equals(secondCongruenceName)) {
				return getLimitation(period);
			}
		}
		return null;
	}

	private Float getLimitation(TimelinePeriod period) {
		NamedVector rentenPeriodsVec = null;
		try {
			// Reads the table that the IV wizard saved; when none exists the result is null.
			rentenPeriodsVec = (NamedVector) manager.findObject("ivInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
		Float limitation = null;
		if (rentenPeriodsVec != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);
				// Stored row layout: index 0 is the from date and index 4 a list of rows whose
				// first row holds the limitation at index 2.
				Date fromDate = (Date) row.get(0);
				@SuppressWarnings("unchecked")
				List<Object> bestimmenRows = (List<Object>) row.get(4);
				if (bestimmenRows != null) {
					@SuppressWarnings("unchecked")
					List<Object> bestimmenRow = (List<Object>) bestimmenRows.get(0);
					// Every saved row starting on or before the period start overwrites the
					// result, so the last matching row in stored order wins.
					if (period.getFromDate() != null && !period.getFromDate().getTime().before(fromDate)) {
						limitation = (Float) bestimmenRow.get(2);
					}
				}
			}
		}
		return limitation;
	}

	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> {
				// With user overrides present the user must confirm; declining leaves the table
				// untouched.
				if (isRed()) {
					int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
					if (result != JOptionPane.OK_OPTION)
						return;
				}
				clearRed();
				int selectedRow = periodsTable.getSelectedRow();
				// Open editors are cancelled before the row is removed so none of them writes its
				// value into a shifted row.
				cancelEditors();
				bvRentenPeriodsTableModel.deleteRow(selectedRow);
				// Keeps an empty row at the end so there is always a place to enter a further
				// period.
				if (!bvRentenPeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 1)) {
					insertEmptyRow(periodsTable);
				}
				// Every benefit table depends on the periods, so they are all rebuilt.
				updateLeistungenTables(false);
			});
		}
		return deletePeriodsButton;
	}

	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			pageTwoPanel.setBorder(EMPTY_BORDER);
			JPanel panel = new JPanel();
			// BVG benefits above, Reglement benefits below.
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(getLeistungenNachBvgPanel());
			panel.add(getLeistungenNachReglementPanel());
			pageTwoPanel.add(panel, BorderLayout.NORTH);
		}
		return pageTwoPanel;
	}

	private BvLeistungenNachReglementPanel getLeistungenNachReglementPanel() {
		if (bvLeistungenNachReglementPanel == null) {
			// Both benefit panels receive the persons list so they can add one column per child.
			bvLeistungenNachReglementPanel = new BvLeistungenNachReglementPanel(this, persons);
		}
		return bvLeistungenNachReglementPanel;
	}

	private BvLeistungenNachBvgPanel getLeistungenNachBvgPanel() {
		if (bvLeistungenNachBvgPanel == null) {
			bvLeistungenNachBvgPanel = new BvLeistungenNachBvgPanel(this, persons);
		}
		return bvLeistungenNachBvgPanel;
	}

	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout(0, 30));
			pageThreePanel.setBorder(EMPTY_BORDER);
			// Coordination parameters above the coordination table.
			pageThreePanel.add(getBvKoordinationParametersPanel(), BorderLayout.NORTH);
			pageThreePanel.add(getKoordinationTable(), BorderLayout.CENTER);
		}
		return pageThreePanel;
	}

	private BvKoordinationParametersPanel getBvKoordinationParametersPanel() {
		if (bvKoordinationParametersPanel == null) {
			bvKoordinationParametersPanel = new BvKoordinationParametersPanel(this);
		}
		return bvKoordinationParametersPanel;
	}

	private JPanel getPageFourPanel() {
		if (pageFourPanel == null) {
			pageFourPanel = new JPanel(new BorderLayout());
			pageFourPanel.setBorder(EMPTY_BORDER);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(getLeistungenOverviewPanel());
			pageFourPanel.add(panel, BorderLayout.CENTER);
		}
		return pageFourPanel;
	}

	private BvLeistungenOverviewPanel getLeistungenOverviewPanel() {
		if (bvLeistungenOverviewPanel == null) {
			// The last argument selects the non-editable variant; the editable one below uses
			// true.
			bvLeistungenOverviewPanel = new BvLeistungenOverviewPanel(this, persons, false);
		}
		return bvLeistungenOverviewPanel;
	}

	private BvLeistungenOverviewPanel getEditableLeistungenOverviewPanel() {
		if (bvEditableLeistungenOverviewPanel == null) {
			bvEditableLeistungenOverviewPanel = new BvLeistungenOverviewPanel(this, persons, true);
		}
		return bvEditableLeistungenOverviewPanel;
	}

	private JPanel getPageFivePanel() {
		if (pageFivePanel == null) {
			pageFivePanel = new JPanel(new BorderLayout());
			pageFivePanel.setBorder(EMPTY_BORDER);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			// Editable overview on top, then the chart or the persons chart with markers, switched
			// by doEditCheckBoxAction.
			panel.add(getEditableLeistungenOverviewPanel());
			panel.add(Box.createVerticalStrut(10));
			panel.add(getGraphicAndMarkersPanel());
			pageFivePanel.add(panel, BorderLayout.NORTH);
		}
		return pageFivePanel;
	}

	private JPanel getGraphicAndMarkersPanel() {
		if (graphicAndMarkersPanel == null) {
			// Two cards: GRAPHIC_PANEL shows the benefit charts, MARKERS_PANEL the persons chart
			// with the marker table.
			graphicAndMarkersPanel = new JPanel(new CardLayout());
			graphicAndMarkersPanel.add(getGraphicPanel(), "GRAPHIC_PANEL");
			personsChartAndMarkersPanel = new JPanel(new BorderLayout());
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
			personsChartAndMarkersPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);
			graphicAndMarkersPanel.add(personsChartAndMarkersPanel, "MARKERS_PANEL");
		}
		return graphicAndMarkersPanel;
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			// Notice component bound to the object space under a fixed name.
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeBvInputRechnerDialog");
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	private void printPages() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// Nothing is printed when the user cancels the print dialog.
		if (printerJob.printDialog()) {
			BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
			JFrame frame = owner;
			ArrayList<Component> compsVec = new ArrayList<>();
			// Clearing the selection keeps the selected-row highlight out of the printout.
			periodsTable.clearSelection();

			// The interactive header parts are hidden during printing and shown again in the
			// finally block.
			showHideComponentsInHeaderPanel(false);

			// page 1
			compsVec.add(headerPanel);
			compsVec.add(new JLabel(" "));
			compsVec.add(periodsScrollPane);
			compsVec.add(new JLabel(" "));
			compsVec.add(bvParametersPanel);
			compsVec.add(bvLeistungsdauerPanel);
			ReportPrinter printer = null;
			String title = LeonardoMessages.getString("BvInputRechner.title") + " - 1/4";
			ObjectSpacePanel osp = new ObjectSpacePanel();
			osp.setManager(manager);
			printer = ObjectSpacePanel.createReportPrinterJob(null);
			PrintReport report = new PrintReport(printer);
			// One handler per printed section in page order; they are declared here so the finally
			// block can restore the frames even when building fails halfway.
			PrintHandler ph1 = null, ph2 = null, ph2dot1 = null, ph3 = null, ph5 = null, ph5dot1 = null;
			try {
				PrinterObjectContainer header = osp.printHeader(report);
				PrinterObjectContainer footer = osp.printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				// Each handler prints its components at a window width of 900 without vertical
				// gaps, all into the same printer job.
				ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph1.setWindowWidth(900);
				ph1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph1);
				ph1.setPrinterJob(printerJob);

				// page 2
				compsVec.clear();
				JLabel titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachBvgPanel.title"));
				titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
				titleLabel.setSize(titleLabel.getPreferredSize());
				compsVec.add(titleLabel);

				compsVec.add(getLeistungenNachBvgPanel().getScrollPane());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 2/4";
				ph2 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph2.setWindowWidth(900);
				ph2.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph2);
				ph2.setPrinterJob(printerJob);

				compsVec.clear();
				titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachReglementPanel.title"));
				titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
				titleLabel.setSize(titleLabel.getPreferredSize());
				compsVec.add(titleLabel);
				compsVec.add(getLeistungenNachReglementPanel().getScrollPane());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 2/4";
				// Second section of page two, added with an empty title so it continues the
				// previous page.
				ph2dot1 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph2dot1.setWindowWidth(900);
				ph2dot1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph2dot1);
				ph2dot1.setPrinterJob(printerJob);

				// page 3
				compsVec.clear();
				compsVec.add(bvKoordinationParametersPanel);
				compsVec.add(new JLabel(" "));
				compsVec.add(getKoordinationTable());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 3/4";
				ph3 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph3.setWindowWidth(900);
				ph3.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph3);
				ph3.setPrinterJob(printerJob);

				// page 4
				compsVec.clear();
				titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenOverviewPanel.title"));
				titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
				titleLabel.setSize(titleLabel.getPreferredSize());
				compsVec.add(titleLabel);
				compsVec.add(getEditableLeistungenOverviewPanel().getScrollPane());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 4/4";
				ph5 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph5.setWindowWidth(900);
				ph5.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph5);
				ph5.setPrinterJob(printerJob);

				compsVec.clear();
				compsVec.add(getGraphicAndMarkersPanel());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 4/4";
				ph5dot1 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph5dot1.setWindowWidth(900);
				ph5dot1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph5dot1);
				ph5dot1.setPrinterJob(printerJob);

				// All handlers were registered on the BfsReportPrinter beforehand; this single
				// print call prints every section.
				printerJob.print();
			} catch (ReportPrinterException e) {
				// Report building failures are shown to the user, printer failures only logged.
				LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
			} catch (PrinterException pe) {
				handleException(pe);
			} finally {
				// restore the header panel to its initial state
				showHideComponentsInHeaderPanel(true);

				restoreFramesInPrintHandlers(ph1, ph2, ph2dot1, ph3, ph5, ph5dot1);
			}
		}
	}

	private Component[] getFilledCompsToPrintArray(ArrayList<Component> compsVec) {

		// Copies the list into an array of the same order and length.
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		return compsToPrint;
	}

	private void restoreFramesInPrintHandlers(PrintHandler ph1, PrintHandler ph2, PrintHandler ph2dot1,
			PrintHandler ph3, PrintHandler ph5, PrintHandler ph5dot1) {

		// Null checks cover handlers never created because an exception came first; the two
		// page-four handlers restore with true as first argument, the others with false.
		if (ph1 != null)
			ph1.restoreFrame(false, false);

		if (ph2 != null)
			ph2.restoreFrame(false, false);

		if (ph2dot1 != null)
			ph2dot1.restoreFrame(false, false);

		if (ph3 != null)

			ph3.restoreFrame(false, false);

		if (ph5 != null)
			ph5.restoreFrame(true, false);

		if (ph5dot1 != null)
			ph5dot1.restoreFrame(true, false);

	}

	private void showHideComponentsInHeaderPanel(boolean show) {

		// Hides or shows the options button, the notice and the navigation panel together.
		getFurtherOptionsButton().setVisible(show);
		getGenericNotice().setVisible(show);
		getNavigationPanel().setVisible(show);
		headerEastPanel.setVisible(show);

		// Resizes the header to its preferred size so the printed header shrinks to the visible
		// parts.
		headerPanel.setSize(headerPanel.getPreferredSize());
	}

	// restores the dialog's data from the object space if the basic data is unchanged
	public void updateFromPrefs() {

		// Non-silent variant: warnings may appear and tasks may be created.
		updateFromPrefs(false);

	}

	public void updateFromPrefs(boolean silent) {

		// Restores only when the saved accident date, sex, birth dates and persons still match;
		// otherwise the computed tables stay as they are.
		if (sameBasicData(true)) {

			// The order matters: markers first, then parameters and periods, durations and
			// editable overview settings, the two benefit tables, coordination parameters and
			// finally the coordination table that the IV and UVG/MV check below compares against.
			restoreAdditionalMarkers();

			bvParametersPanel.updateFromPrefs();

			restoreRentenPeriodsVec();

			bvLeistungsdauerPanel.updateFromPrefs();

			bvEditableLeistungenOverviewPanel.updateFromPrefs();

			restoreLeistungenNachBvgTable();

			restoreLeistungenNachReglementTable();

			getBvKoordinationParametersPanel().updateFromPrefs();

			restoreKoordinationTable();

			boolean ignoreBookmark = false;

			boolean forceIvRead = false;
			boolean forceUvMvRead = false;

			List<Boolean> ivUvgMvVec = null;

			if (insurancePanel != null) {
				// Compares the saved coordination values with a fresh import; returns two flags,
				// IV changed and UVG/MV changed.
				ivUvgMvVec = getIvUvgMvDataChanged();
			}

			if (isMandatoryFieldsInPageOneOk(true)) {

				if (insurancePanel != null) {

					if (ivUvgMvVec != null && (ivUvgMvVec.get(0).booleanValue() || ivUvgMvVec.get(1).booleanValue())) {

						// Two Next steps lead to the coordination page; the second runs only when
						// the first succeeded.
						boolean nextOk = handleNext();

						// next button again
						if (nextOk)
							nextOk = handleNext();

						// Changed columns are later forced into READ_MODE so the user sees the
						// freshly read values.
						if (Boolean.TRUE.equals(ivUvgMvVec.get(0)))
							forceIvRead = true;
						if (Boolean.TRUE.equals(ivUvgMvVec.get(1)))
							forceUvMvRead = true;

						// The saved page is not restored because the user is sent to the
						// coordination page.
						ignoreBookmark = true;

						if (!silent) {

							if (forceIvRead && forceUvMvRead) {

								// The warning appears only when the full basic data also matches
								// and the coordination page was reached.
								if (sameBasicData(false) && nextOk)
									LeoAlert.showWarningOkOnly(this, "ivUvMvDataNotAktualisiert", null, null);

								// create the task once; an existing one is reused
								try {
									// The task is created once; ObjectDeclaredTwiceError means it
									// already exists, and the lookup below then finds the existing
									// one.
									String prefix = CitationPanel
											.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
									String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");

									NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null,
											null, mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);

									manager.addObject(aufgabe);
								} catch (ObjectDeclaredTwiceError e) {
									// do nothing
								}

								// The expiration is set on every run, whether the task was just
								// created or already existed.
								NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
								aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());

							} else if (forceIvRead) {

								// Same handling as above with IV-only warning and task names.
								if (sameBasicData(false) && nextOk)
									LeoAlert.showWarningOkOnly(this, "ivDataNotAktualisiert", null, null);

								try {
									String prefix = CitationPanel
											.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
									String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");

									NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null,
											mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);

									manager.addObject(aufgabe);
								} catch (ObjectDeclaredTwiceError e) {
									// do nothing
								}

								NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeIvInBvNotAktualisiert");
								aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());

							} else {
								// Remaining case: only UVG/MV changed.
								if (sameBasicData(false) && nextOk)
									LeoAlert.showWarningOkOnly(this, "uvMvDataNotAktualisiert", null, null);

								try {
									String prefix = CitationPanel
											.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
									String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");

									NamedAufgabe aufgabe = new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null,
											null, mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);

									manager.addObject(aufgabe);
								} catch (ObjectDeclaredTwiceError e) {
									// do nothing
								}

								NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeUvgMvInBvNotAktualisiert");
								aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
							}
						}
					}
				}
			}

			// The overview tables are restored after the checks above, so their saved rows are
			// what the dialog shows.
			restoreLeistungenOverviewTable();
			restoreEditableLeistungenOverviewTable();

			// Restores the four coordination header modes; forced READ_MODE settings follow
			// afterwards.
			restoreInsurancesMode();

			// Charts are redrawn from the restored tables.
			updateChart();

			updatePersonsChart();

			// These run after restoreInsurancesMode so that READ_MODE overrides whatever mode was
			// stored for the IV or UVG/MV header.
			if (forceIvRead) {
				ivHeaderRenderer.setMode(BvInsuranceHeaderPanel.READ_MODE);
			}
			if (forceUvMvRead) {
				uvgMvHeaderRenderer.setMode(BvInsuranceHeaderPanel.READ_MODE);
			}

			// The full check also compares the AHV date and the Teuerung version; if either
			// differs the saved tables are recalculated, unless silent, in which case the restored
			// values stay.
			if (!sameBasicData(false)) {

				if (!silent) {

					if (insurancePanel != null)
						LeoAlert.showWarningOkOnly(this, "rentenChangeYearsWarning", null, null);

					updateLeistungenTables(false);
				}

			} else {

				// With fully matching data the dialog reopens on the saved page.
				NamedInteger bookmark = getNamedInteger("bvInputRechnerBookmark");
				Integer value = (Integer) bookmark.getValue();

				// step forward to the saved page
				if (isMandatoryFieldsInPageOneOk(true) && !ignoreBookmark && (value != null)
						&& !value.equals(Integer.valueOf(1))) {

					// For example bookmark 3 gives two Next steps, from page one to page three.
					for (int i = 1; i < value.intValue(); i++) {
						handleNext();
					}

				}
			}

		} else {
			// No usable saved data; only the coordination parameter panel adjusts its UVG label.
			getBvKoordinationParametersPanel().showHideUvg2017LabelOnNoPrefs();
		}

	}

	public void setModified(boolean modified) {
		// The save button's enabled state tracks unsaved changes.
		getSaveButton().setEnabled(modified);
	}

	private void restoreLeistungenNachBvgTable() {

		NamedVector leistungenNachBvgVec = null;

		try {
			leistungenNachBvgVec = (NamedVector) manager.findObject("bvInputRechnerLeistungenNachBvgTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenNachBvgVec != null) {

			// Clears the BVG table and rebuilds it from the saved rows.
			BvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenNachBvgVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				// Saved row layout: degree, from, to, months, base amount, Teuerung pair, monthly
				// amount, child amounts, and a final column that is not read.
				Integer months = (Integer) row.get(3);

				Float grundrente = (Float) row.get(4);

				@SuppressWarnings("unchecked")
				List<Float> tzVec = (List<Float>) row.get(5);
				RentenPair tz = new RentenPair(tzVec.get(0), tzVec.get(1));

				Float monthlyRente = (Float) row.get(6);

				List<Float> kinderrente = new ArrayList<>();
				// The number of child columns comes from the current model; sameBasicData
				// guarantees the persons, and so the column count, are unchanged.
				for (int index = 7; index < model.getColumnCount() - 1; index++) {
					kinderrente.add((Float) row.get(index));
				}

				List<Date> vonBisList = new ArrayList<>();
				vonBisList.add(von);
				vonBisList.add(bis);

				model.addRow(ivGrad, vonBisList, months, grundrente, tz, monthlyRente, kinderrente);
			}
		}

	}

	private void restoreKoordinationTable() {

		NamedVector koordinationVec = null;

		try {
			koordinationVec = (NamedVector) manager.findObject("bvInputRechnerKoordinationTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (koordinationVec != null) {

			// Rebuilds the table structure first so column widths and header panels match before
			// rows are added.
			rebuildKoordinationTable();

			bvKoordinationTableModel.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) koordinationVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);
				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer validProJahr = (Integer) row.get(3);
				Integer erzielbaresEinkommen = (Integer) row.get(4);
				Integer entgangenerVerdienst = (Integer) row.get(5);
				Integer koordinationLimit = (Integer) row.get(6);
				Integer iv = (Integer) row.get(7);
				Integer uvMv = (Integer) row.get(8);
				Integer kv = (Integer) row.get(9);
				Integer weitereLohn = (Integer) row.get(10);
				Integer bv = (Integer) row.get(11);
				// Thirteen real columns in the order the save method wrote them: degree, from, to,
				// valid per year, achievable income, lost earnings, coordination limit, IV,
				// UVG/MV, KV, other, BV and pension kind key.
				String rentenart = (String) row.get(12);

				BvKoordinationRow bvKoordinationRow = new BvKoordinationRow();
				bvKoordinationRow.setIvGrad(ivGrad);
				bvKoordinationRow.setVon(von);
				bvKoordinationRow.setBis(bis);
				bvKoordinationRow.setValidProJahr(validProJahr);
				bvKoordinationRow.setErzielbaresEinkommen(erzielbaresEinkommen);
				bvKoordinationRow.setEntgangenerVerdienst(entgangenerVerdienst);
				bvKoordinationRow.setKoordinationLimit(koordinationLimit);
				bvKoordinationRow.setIv(iv);
				bvKoordinationRow.setUvMv(uvMv);
				bvKoordinationRow.setKv(kv);
				bvKoordinationRow.setWeitereLohn(weitereLohn);
				bvKoordinationRow.setBv(bv);
				bvKoordinationRow.setRentenart(rentenart);

				bvKoordinationTableModel.addRow(bvKoordinationRow);

				// A KV value is cleared for rows starting on or after the AHV date, matching
				// importInsurances, which drops KV values from periods starting at or after that
				// date.
				if(isAhvPeriod(von)&&kv!=null) {
					// clear the KV column for AHV periods
					bvKoordinationTableModel.setRealValueAt(null, bvKoordinationTableModel.getRowCount() - 1, 9);
				}
			}

			// Sets the model's red flag, which isRed reports and which the delete action checks
			// before overwriting values.
			bvKoordinationTableModel.setRed(true);
		}

	}

	private void restoreLeistungenOverviewTable() {

		NamedVector leistungenOverviewVec = null;

		try {
			leistungenOverviewVec = (NamedVector) manager.findObject("bvInputRechnerOverviewTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenOverviewVec != null) {

			BvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
			// Plain Float rows; child columns run from index 6 up to the second-to-last model
			// column.
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenOverviewVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				Float ivRente = (Float) row.get(4);
				Float zusatzRente = (Float) row.get(5);

				ArrayList<Float> kinderrente = new ArrayList<>();
				for (int index = 6; index < model.getColumnCount() - 1; index++) {
					kinderrente.add((Float) row.get(index));
				}

				model.addRow(ivGrad, von, bis, months, ivRente, zusatzRente, kinderrente);
			}
		}

	}

	private void restoreEditableLeistungenOverviewTable() {

		NamedVector leistungenOverviewVec = null;

		try {
			leistungenOverviewVec = (NamedVector) manager.findObject("bvInputRechnerEditableOverviewTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenOverviewVec != null) {

			BvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
			// Editable rows store IV pension, additional pension, every child amount and the total
			// as system and user value pairs.
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenOverviewVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				@SuppressWarnings("unchecked")
				List<Float> ivRente = (List<Float>) row.get(4);
				RentenPair ivRenteRentenPair = new RentenPair(ivRente.get(0), ivRente.get(1));

				@SuppressWarnings("unchecked")
				List<Float> zusatzRente = (List<Float>) row.get(5);
				RentenPair zusatzRenteRentenPair = new RentenPair(zusatzRente.get(0), zusatzRente.get(1));

				List<RentenPair> kinderrente = new ArrayList<>();
				for (int index = 6; index < model.getColumnCount() - 1; index++) {

					@SuppressWarnings("unchecked")
					List<Float> childRente = (List<Float>) row.get(index);
					RentenPair childRenteRentenPair = new RentenPair(childRente.get(0), childRente.get(1));

					kinderrente.add(childRenteRentenPair);
				}

				@SuppressWarnings("unchecked")
				List<Float> totalRente = (List<Float>) row.get(model.getColumnCount() - 1);
				// The total pair sits in the model's last column.
				RentenPair totalRentenPair = new RentenPair(totalRente.get(0), totalRente.get(1));

				List<Date> vonBisList = new ArrayList<>();
				vonBisList.add(von);
				vonBisList.add(bis);

				model.addRow(ivGrad, vonBisList, months, ivRenteRentenPair, zusatzRenteRentenPair, kinderrente,
						totalRentenPair);

			}
		}

	}

	private void restoreInsurancesMode() {

		try {
			// Each mode is restored independently; a missing saved mode leaves that header's
			// current mode.
			NamedInteger ivMode = (NamedInteger) manager.findObject("bvInputRechnerIvMode");
			ivHeaderRenderer.setMode((Integer) ivMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		try {
			NamedInteger uvgMvMode = (NamedInteger) manager.findObject("bvInputRechnerUvgMvMode");
			uvgMvHeaderRenderer.setMode((Integer) uvgMvMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		try {
			NamedInteger kvMode = (NamedInteger) manager.findObject("bvInputRechnerKvMode");
			kvHeaderRenderer.setMode((Integer) kvMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		try {
			NamedInteger weitereLohnMode = (NamedInteger) manager.findObject("bvInputRechnerWeitereLohnMode");
			weitereLohnHeaderRenderer.setMode((Integer) weitereLohnMode.getValue());
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}
	}

	private void restoreLeistungenNachReglementTable() {

		NamedVector leistungenNachReglementVec = null;

		try {
			leistungenNachReglementVec = (NamedVector) manager
					.findObject("bvInputRechnerLeistungenNachReglementTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (leistungenNachReglementVec != null) {

			BvOverviewTableModel model = getLeistungenNachReglementPanel().getModel();
			// Same layout as the non-editable overview: degree, dates, months, amounts and child
			// columns.
			model.clear();

			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) leistungenNachReglementVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Float ivGrad = (Float) row.get(0);

				Date von = (Date) row.get(1);
				Date bis = (Date) row.get(2);
				Integer months = (Integer) row.get(3);

				Float ivRente = (Float) row.get(4);
				Float zusatzRente = (Float) row.get(5);

				List<Float> kinderrente = new ArrayList<>();
				for (int index = 6; index < model.getColumnCount() - 1; index++) {
					kinderrente.add((Float) row.get(index));
				}

				model.addRow(ivGrad, von, bis, months, ivRente, zusatzRente, kinderrente);
			}
		}

	}

	private void restoreRentenPeriodsVec() {

		NamedVector rentenPeriodsVec = null;

		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("bvInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}

		if (rentenPeriodsVec != null) {

			// Replaces the imported rows with the saved ones.
			bvRentenPeriodsTableModel.clear();
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) rentenPeriodsVec.getValue();

			for (int i = 0; i < value.size(); i++) {

				int index = 0;

				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);

				Date fromDate = (Date) row.get(index++);
				Float ivGrad = (Float) row.get(index++);

				// round the stored degree to a whole number
				Integer ivGradInt = null;
				// Saved degrees are Floats and are rounded half up to the integers the table
				// holds.
				if (ivGrad != null) {
					BigDecimal bg = new BigDecimal(ivGrad.toString());
					bg = bg.setScale(0, RoundingMode.HALF_UP);
					ivGradInt = bg.intValue();
				}

				Integer fullBvgBetrag = (Integer) row.get(index++);
				Integer bvgBetrag = (Integer) row.get(index++);
				Integer fullReglementBetrag = (Integer) row.get(index++);
				Integer reglementBetrag = (Integer) row.get(index++);

				// older rows have no stufenlos column
				Boolean stufenlos=false;
				// Rows saved without the seventh entry keep stufenlos false.
				if(index<row.size()) {
					stufenlos = (Boolean) row.get(index);
				}

				bvRentenPeriodsTableModel.addRow(fromDate, ivGradInt, fullBvgBetrag, bvgBetrag, fullReglementBetrag,
						reglementBetrag, stufenlos);

			}
		}

	}

	public String getLowerCalStr() {
		// The accident date in the German medium format.
		Date date = accidentDate.getTime();
		if (date != null) {
			return fFormat.format(date);
		}
		return null;
	}

	public Calendar getLowerCalendar() {
		return accidentDate;
	}

	public Date getBillingDate() {
		return billingDate;
	}

	public boolean sameBasicData() {
		// Full check, including AHV date and Teuerung version.
		return sameBasicData(false);
	}

    public boolean sameBasicData(boolean ignoreChangeYears) {
        NamedVector basicDataVec = null;
        // Any missing saved object lands in the catch below and makes the result false.
        try {
            basicDataVec = (NamedVector) manager.findObject("bvInputRechnerBasicData");
            List<Object> value = (List<Object>) basicDataVec.getValue();
            List<Object> birthDatesValue = null;

            NamedVector personsBirthDatesVec = getPersonsBirthDatesVec();

            int index = 0;

            Date savedStartDate = (Date) value.get(index++);
            // The accident date must match exactly.
            if (!accidentDate.getTime().equals(savedStartDate)) {
                return false;
            }
            // this saved entry is skipped, it is not compared
            value.get(index++);
            Date ahv = (Date) value.get(index++);
            int sex = harmed.getSex();
            // The saved sex must equal the current one.
            if (sex != ((Integer) value.get(index++)).intValue()) {
                return false;
            }

            NamedString wizardVersion = null;
            int savedWizardVersionNum = 0;
            try {
                wizardVersion = (NamedString) manager.findObject("bvInputRechnerWizardVersion");
                savedWizardVersionNum = Integer.valueOf(wizardVersion.getValue().toString().substring(0, 2));
            } catch (ObjectNotDeclaredError e) {
                // ok
            }

            // Without a saved birth date, one is derived from the saved AHV date by subtracting 65
            // years for sex 0 and 64 otherwise; a saved AHV date of 1 July 2040 with sex 0 gives 1
            // July 1975, which must equal the current birth date.
            if (wizardVersion == null || savedWizardVersionNum < 23) {
                Calendar savedGtCal = Calendar.getInstance();
                savedGtCal.clear();
                savedGtCal.setTime(ahv);
                savedGtCal.add(Calendar.YEAR, (sex == 0) ? -65 : -64);
                Calendar gt = harmed.getBirthdate();
                // Calendar.equals compares the time and the calendar settings, so both sides must
                // be built the same way.
                if (!gt.equals(savedGtCal)) {
                    return false;
                }
            } else {
                // Newer saves keep the birth date under bvHarmedGt; when it is missing no
                // birth-date check is made.
                try {
                    NamedDate gtDate = (NamedDate) manager.findObject("bvHarmedGt");
                    Calendar savedGtCal = (Calendar) gtDate.getValue();
                    Calendar gt = harmed.getBirthdate();

                    if (!gt.equals(savedGtCal)) {
                        return false;
                    }
                } catch (ObjectNotDeclaredError e) {
                    //ok
                }
            }

            // Four fixed entries plus one name per person; adding or removing a person makes the
            // saved data unusable.
            if (value.size() != 4 + persons.size()) {
                return false;
            }

            int birthDatesIndex = 0;

            if (personsBirthDatesVec != null) {
                birthDatesValue = (List<Object>) personsBirthDatesVec.getValue();
                // Saved birth dates are optional but, when present, must match in number and,
                // below, in position.
                if (birthDatesValue.size() != persons.size()) {
                    return false;
                }
            }

            for (NamedPerson person : persons) {
                String name = person.getName();
                if (!name.equals(value.get(index++))) {
                    return false;
                }

                Date birthDate = person.getBirthdate().getTime();

                if (birthDatesValue != null) {
                    if (!birthDate.equals(birthDatesValue.get(birthDatesIndex++))) {
                        return false;
                    }
                }
            }

            // Callers that pass true accept a changed AHV date or Teuerung version.
            if (ignoreChangeYears) {
                return true;
            }

            if (!ahvDate.equals(ahv)) {
                return false;
            }

            NamedString teuerungVersion = getTeuerungVersion();
            // Only a saved Teuerung version equal to the current one confirms the data; a missing
            // version fails.
            if (teuerungVersion != null && teuerungLeoVersionStr.equals(teuerungVersion.getValue())) {
                return true;
            }

            return false;
        } catch (ObjectNotDeclaredError e) {
            // no basic data saved
        }
        return false;
    }

    private NamedString getTeuerungVersion() {
        // Null when no Teuerung version was ever saved.
        NamedString teuerungVersion = null;
        try {
            teuerungVersion = (NamedString) manager.findObject("bvInputRechnerTeuerungVersion");

        } catch (ObjectNotDeclaredError e) {
        }
        return teuerungVersion;
    }

    private NamedVector getPersonsBirthDatesVec() {
        // Null when no birth dates were ever saved.
        NamedVector personsBirthDatesVec = null;
        try {
            personsBirthDatesVec = (NamedVector) manager.findObject("bvInputRechnerPersonsBirthDates");
        } catch (ObjectNotDeclaredError e) {
        }
        return personsBirthDatesVec;
    }

    public void handleButton(JButton button) {
        // Only the Next button is handled; other buttons are ignored.
        if (button == nextButton) {
            handleNext();
        }
    }

    public void configureEnterKey(JComponent comp, TableCellEditor editor, JTable table) {
        // Enter inside an editor behaves like Tab for AbstractCellEditor instances; other editors
        // just stop editing and clear the column anchor and lead.
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                 if (editor instanceof AbstractCellEditor) {
                    AbstractCellEditor abstractCellEditor = (AbstractCellEditor)editor;
                    handleTab(abstractCellEditor, periodsTable.getEditingRow(), periodsTable.getEditingColumn(), periodsTable);
                } else {
                    editor.stopCellEditing();
                    table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
                    table.getColumnModel().getSelectionModel().setLeadSelectionIndex(-1);
                }
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
        comp.getActionMap().put("doNothing", doNothing);
    }

    /**
     * A tab ends the margin editing and moves to the next column
     */

    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        // A rejected value keeps the cursor on the same cell.
        if (!editor.stopCellEditing()) {
            // Don't change col or row if validation fails
            return;
        }
        // Moves one column right and wraps to column 0 at the end, for example from column 7 of an
        // eight-column table to column 0.
        int column = editedColumn + 1;
        if (column == editedTable.getColumnCount()) {
            column = 0;
        }
        int row = editedRow;


        if (column < 0) {
            // Should never happen
            return;
        }

        // Wrapping to a lower column means the next row, wrapping to the first row after the last.
        if (column > editedColumn) {
            // Keep same row
        } else {
            // Go to next row; if the editedRow was last, go to first.
            row = getRowForHandleTab(editedRow, editedTable);
        }

        // Walks right and down until an editable cell is found, then starts editing it.
        for (;;) {
            if (editedTable.isCellEditable(row, column)) {
                handleFocus(row, column, editedTable);
                return;
            }
            column++;
            if (column == editedTable.getColumnCount()) {
                column = 0;
                row = getRowForHandleTab(row, editedTable);
            }
        }

    }

     private int getRowForHandleTab(int editedRow, JTable editedTable) {
        // Next row index, wrapping from the last row to 0.
        int row = editedRow + 1;
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    public void handleFocus(int row, int column, JTable editedTable) {
        // Scrolls to the cell, selects its row, starts editing and then focuses the editor field
        // that belongs to that table and column.
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        // Branch order matters: coordination columns 3 and 7 to 10 are checked before the generic
        // columns 4 to 7, which otherwise also use the amount editor.
        if (editedTable == bvEditableLeistungenOverviewPanel.getTable()) {
            bvEditableLeistungenOverviewPanel.requestFocusInEditor();
        } else if (editedTable == bvLeistungenNachBvgPanel.getTable() && column == 5) {
            bvLeistungenNachBvgPanel.requestFocusInRentenPairFloatEditor();
        } else if (editedTable == koordinationTable && (column == 3 || column == 7 || column == 8 || column == 9 || column == 10)) {
            requestFocusInBetragEditor();
        } else if (column == 4 || column == 5 || column == 6 || column == 7) {
            requestFocusInBetragEditor();
        } else if (editedTable == periodsTable && column == 1) {
            requestFocusInIvGradEditor();
        } else if (editedTable == periodsTable && column == 2) {
            myBooleanEditor.getComponent().requestFocus();
        } else if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInFloatEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    private void requestFocusInFloatEditor() {
        // Focuses the periods-table float editor's field.
        periodsTableRentenFloatEditor.getField().requestFocus();
    }

    public void insertEmptyRow(JTable editedTable) {
        if (editedTable == periodsTable) {
            // Requires startDate from a previous dates-vector build; the new row gets the
            // stufenlos flag when that start is not before 2022.
            Boolean stufenlos = !getStartCalendar().before(cal2022);
            List<Integer> reglementBetragsList = new ArrayList<Integer>();
            reglementBetragsList.add(null);
            reglementBetragsList.add(null);
            // Appends at the end with two empty Reglement amounts.
            bvRentenPeriodsTableModel.insertRow(editedTable.getRowCount(), null, null, null, null, reglementBetragsList, stufenlos);
        }
    }

    /**
     * A back tab ends the margin editing and moves to the previous column
     */
    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        // A rejected value keeps the cursor on the same cell.
        if (!editor.stopCellEditing()) {
            // Don't change col or row if validation fails
            return;
        }
        // Moves one column left and wraps to the last column from column 0.
        int column = editedColumn - 1;
        if (column < 0) {
            column = editedTable.getColumnCount() - 1;
        }
        int row = editedRow;

        if (column < 0) {
            // Table without columns
            return;
        }

        // Wrapping to a column at or right of the edited one means the previous row.
        if (column >= editedColumn) {
            row = getRowForBackwardTab(editedRow, editedTable);
        }

        for (;;) {
            if (editedTable.isCellEditable(row, column)) {
                handleFocus(row, column, editedTable);
                return;
            }
            column--;
            if (column < 0) {
                column = editedTable.getColumnCount() - 1;
                row = getRowForBackwardTab(editedRow, editedTable);
            }
        }
    }

    private int getRowForBackwardTab(int editedRow, JTable editedTable) {
        // Previous row index, wrapping from 0 to the last row.
        int row = editedRow - 1;
        if (row < 0) {
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    public void setDateEditorAlive(boolean b) {
        dateEditorAlive = b;
    }

    private void cancelEditors() {
        // Discards every pending edit instead of committing it.
        bvRentenDateEditor.cancelCellEditing();
        periodsTableRentenFloatEditor.cancelCellEditing();
        koordinationTableRentenFloatEditor.cancelCellEditing();
        bvRentenBetragEditor.cancelCellEditing();
        bvIvGradEditor.cancelCellEditing();
        myBooleanEditor.cancelCellEditing();
    }

    private void requestFocusInBetragEditor() {
         // Focuses the shared amount editor's field.
         bvRentenBetragEditor.getField().requestFocus();
    }

    private void requestFocusInIvGradEditor() {
         // Focuses the degree editor's field.
         bvIvGradEditor.getField().requestFocus();
    }

    private void requestFocusInDateEditor() {
        // Focuses the date editor's field.
        bvRentenDateEditor.getField().requestFocus();
    }

    public Date getAhvDate() {
        return ahvDate;
    }

     private List<NamedPerson> queryPersons() {
        // Collects the harmed person and every child whose bezeichnung is not empty, in query
        // order; the partner and other relatives are not listed.
        List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
        this.harmed = (NamedPerson) manager.findObject("harmed");

        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);

        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();

            if (lObject.getName().equals("harmed")) {
                lPersons.add(lObject);
            } else if (lObject.getName().equals("partner")) {
                // the partner is not listed
            } else if (lObject.getAttribute("bezeichnung") != null && !lObject.getAttribute("bezeichnung").equals("")) {
                if (lObject.getRelativeName().startsWith("child")) {
                    lPersons.add(lObject);
                }
            }

        }

        return lPersons;
    }

    public NamedPerson getHarmed() {
        return harmed;
    }

    public boolean isRed() {
        // Overrides on the last page never count, so actions there need no confirmation.
        if (mode == PAGE5_MODE) {
            return false;
        }

        // True when the editable overview, the coordination table or the BVG table holds user
        // overrides.
        return getEditableLeistungenOverviewPanel().getModel().isRed() || bvKoordinationTableModel.isRed() ||
                getLeistungenNachBvgPanel().getModel().isRed();
    }

    public void personVisibilityChanged() {
        // Showing or hiding a person changes the child columns, so every table is rebuilt.
        updateLeistungenTables(false);
    }

    public List<NamedPerson> getPersons() {
        return persons;
    }

    public boolean sameObjects(Object obj1, Object obj2) {
        // Null-safe equality: two nulls are equal, null and a value are not.
        if (obj1 == null) {
            return (obj2 == null);
        } else {
            return obj1.equals(obj2);
        }
    }

    public List<NamedPerson> getChildren(List<NamedPerson> persons) {
        // Keeps the order of the given list; a person counts as a child when its relative name
        // starts with child.
        List<NamedPerson> children = new ArrayList<NamedPerson>();
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                children.add(person);
            }
        }
        return children;
    }

    public boolean isPersonSelected(NamedPerson person) {
        return this.bvLeistungsdauerPanel.isPersonSelected(person);
    }

    public boolean isOverviewRtLine(JTable table, int row) {
        // True when the row starts on the billing date; tables unknown to getFromDateIndex give
        // false.
        Integer index = getFromDateIndex(table);
        if (index == null) {
            return false;
        }
        Date date = (Date) table.getValueAt(row, index);
        return billingDate.equals(date);
    }

    private Integer getFromDateIndex(JTable table) {
        // Column holding the from date: 1 in the benefit, overview and coordination tables, 0 in
        // the periods table, null for any other table.
        if (table == this.bvLeistungenOverviewPanel.getTable()) {
            return 1;
        } else if (table == this.bvEditableLeistungenOverviewPanel.getTable()) {
            return 1;
        } else if (table == this.bvLeistungenNachBvgPanel.getTable()) {
            return 1;
        } else if (table == this.bvLeistungenNachReglementPanel.getTable()) {
            return 1;
        } else if (table == koordinationTable) {
            return 1;
        } else if (table == periodsTable) {
            return 0;
        } else {
            return null;
        }
    }

    public void handleIvRenteEdited(RentenPair ivRentenPair, int row) {
        // Called when the user edits the IV pension in the editable overview; the additional and
        // child amounts of that row are recalculated from the user value.
        Float ivRente = ivRentenPair.getUserValue();

        Float zusatzRente = null;
        // A cleared value counts as 0.
        float betrag = (ivRente == null) ? 0.0f : ivRente.floatValue();

        Date from = (Date) bvEditableLeistungenOverviewPanel.getModel().getValueAt(row, 1);
        Date zusatzrenteEndDate = bvLeistungsdauerPanel.getZusatzrenteEndDate();

        // The additional pension is recalculated only when its end date is set and the row does
        // not start after it.
        if (zusatzrenteEndDate != null && !from.after(zusatzrenteEndDate)) {
            zusatzRente = getZusatzRente(from, betrag);
        }

        Float kinderrenteProzent = getBvParametersPanel().getKinderrenteProzent();
        // The child percentage is converted to a fraction and missing means 0; with 1000 and 20
        // percent each active child gets 200.
        if (kinderrenteProzent != null) {
            kinderrenteProzent = kinderrenteProzent / 100.0f;
        } else {
            kinderrenteProzent = 0.0f;
        }

        List<Float> childrenRente = new ArrayList<Float>();
        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                Date childEndDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);

                Date childStartDate = person.getBirthdate().getTime();
                // Children count from the first day of their birth month.
                cal.setTime(childStartDate);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                childStartDate = cal.getTime();

                // A child outside its start and end dates gets null in its column.
                if (childEndDate == null || from.after(childEndDate) || from.before(childStartDate)) {
                    childrenRente.add(null);
                } else {
                    float childBetrag = betrag * kinderrenteProzent;
                    childBetrag = Math.round(childBetrag);
                    childrenRente.add(childBetrag);
                }
                childIndex++;
            }
        }
        getEditableLeistungenOverviewPanel().getModel().updateRow(row, zusatzRente, childrenRente);

        updateChart();
    }

    private boolean isMandatoryFieldsInPageOneOk(boolean silent) {
        int rowCount = periodsTable.getRowCount();
        // At least one BVG or Reglement amount must be entered; otherwise the first row's column 4
        // receives focus.
        if (rowCount > 0 && !hasNachBvgRows() && !hasNachReglementRows()) {
            if(!silent) {
                LeoAlert.showWarningOkOnly(this,"PleaseFillBetraegeInBvgPeriodsTable",null, null);
            }
            // Focus moves to the problem cell even in silent mode, so a silent check may start
            // editing there.
            handleFocus(0, 4, periodsTable);
            return false;
        }

        for (int i = 0 ; i < rowCount ; i++) {
            Date fromDate = (Date) bvRentenPeriodsTableModel.getValueAt(i, 0);
            Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(i, 1);

            // Rows without from date and degree are treated as empty and are not checked.
            boolean rowHasData = fromDate != null || ivGrad != null;

            if (rowHasData) {

                int columnIndex = getColumnIndex(i, fromDate, ivGrad);
                if (columnIndex != -1) {
                    if (!silent) {
                        LeoAlert.showWarningOkOnly(this,"PleaseFillMissingMandatoryDataWithLineBreak", periodsTable.getColumnName(columnIndex).replace('\n', ' '), null);
                    }
                    handleFocus(i, columnIndex, periodsTable);
                    return false;
                }
            }
        }

        // The duration panel's own mandatory fields must also be complete.
        if (!bvLeistungsdauerPanel.isMandatoryFieldsOk()) {
            return false;
        }

        return true;
    }

    private int getColumnIndex(int i, Date fromDate, Integer ivGrad) {
        int columnIndex = -1;

        // A missing from date is reported before a missing degree, and only for editable cells.
        if (fromDate == null && periodsTable.isCellEditable(i, 0)) {
            columnIndex = 0;
        } else if (ivGrad == null && periodsTable.isCellEditable(i, 1)) {
            columnIndex = 1;
        }
        return columnIndex;
    }

    public Integer calculateBvgBetrag(int row) {
        // The pension start is always the first row's from date.
        Date rentenBegin = (Date) bvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullBvgBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 4);
        Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
        Date periodBegin = (Date) bvRentenPeriodsTableModel.getValueAt(row, 0);

        if (rentenBegin == null || fullBvgBetrag == null || ivGrad == null || periodBegin == null) {
            // Missing inputs clear the rente part shown in column 3 and return null.
            bvRentenPeriodsTableModel.updateRentePart(row, null);
            return null;
        }

        Boolean stufenlos = (Boolean) bvRentenPeriodsTableModel.getValueAt(row, 2);

        // The fraction of the full amount due for this row; it is also shown as a percentage in
        // column 3.
        double rentePart = getRentePart(rentenBegin, ivGrad, periodBegin, stufenlos);

        bvRentenPeriodsTableModel.updateRentePart(row, rentePart * 100.0);

        // Yearly full amount times fraction divided by 12, rounded: 24000 with a half part gives
        // 1000.
        double bvgBetrag = fullBvgBetrag.intValue() * rentePart / 12.0;

        return (int) Math.round(bvgBetrag);
    }

    public Integer calculateReglementBetrag(int row) {
        // The mode checks run in order: BVG rules first, then by degree, then staggered; none
        // selected gives null.
        boolean nachBvg = getBvParametersPanel().isNachBvg();
        boolean nachIvGrad = getBvParametersPanel().isNachIvGrad();
        boolean gestaffelt = getBvParametersPanel().isGestaffelt();

        if (nachBvg) {
            return calculateReglementBetragNachBvg(row);
        } else if (nachIvGrad) {
            return calculateReglementBetragNachIvGrad(row);
        } else if (gestaffelt) {
            return calculateReglementBetragGestaffelt(row);
        } else {
            return null;
        }
   }

    private Integer calculateReglementBetragGestaffelt(int row) {
        Integer fullReglementBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 6);
        Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
        Float ivGradForQuarterRente = getBvParametersPanel().getGestaffeltIvGradQuarterRenteValue();
        Float ivGradForHalfRente = getBvParametersPanel().getGestaffeltIvGradHalfRenteValue();
        Float ivGradForThreeQuartersRente = getBvParametersPanel().getGestaffeltIvGradThreeQuartersRenteValue();
        Float ivGradForGanzeRente = getBvParametersPanel().getGestaffeltIvGradGanzeRenteValue();

        // Any missing threshold or amount gives null.
        if (fullReglementBetrag == null ||
            ivGrad == null ||
            ivGradForQuarterRente == null ||
            ivGradForHalfRente == null ||
            ivGradForThreeQuartersRente == null ||
            ivGradForGanzeRente == null) {
            return null;
        }

        double rentePart = getRentePartUsingGestaffeltValues(ivGrad);

        // With a full amount of 12000 and a quarter part the result is 250.
        double reglementBetrag = fullReglementBetrag.intValue() * rentePart / 12.0;

        return (int) Math.round(reglementBetrag);
    }

    private Integer calculateReglementBetragNachBvg(int row) {
        // Same as the BVG calculation but based on the full Reglement amount in column 6.
        Date rentenBegin = (Date) bvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullReglementBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 6);
        Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
        Date periodBegin = (Date) bvRentenPeriodsTableModel.getValueAt(row, 0);

        if (rentenBegin == null || fullReglementBetrag == null || ivGrad == null || periodBegin == null) {
            return null;
        }

        Boolean stufenlos = (Boolean) bvRentenPeriodsTableModel.getValueAt(row, 2);

        double rentePart = getRentePart(rentenBegin, ivGrad, periodBegin, stufenlos);

        double reglementBetrag = fullReglementBetrag.intValue() * rentePart / 12.0;

        return (int) Math.round(reglementBetrag);
    }

  private Integer calculateReglementBetragNachIvGrad(int row)
  {
    Integer fullReglementBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 6);
    Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
    Float ivGradMindestrente = getBvParametersPanel().getIvGradMindestrenteValue();
    Float ivGradGanzeRente = getBvParametersPanel().getIvGradGanzeRenteValue();
    
    Double rentePart = null;
    Integer betrag = null;

    // All four inputs are required; otherwise the result stays null.
    if (fullReglementBetrag != null && ivGrad != null && ivGradMindestrente != null && ivGradGanzeRente != null) {
    	// Below the minimum degree nothing is due, at or above the full-pension degree everything,
    	// and in between the degree itself as a fraction: minimum 40, full 70, degree 55 and 12000
    	// give 550.
    	if (ivGrad < ivGradMindestrente) {
    		rentePart = Double.valueOf(0.0);
    	}
    	else if (ivGrad >= ivGradGanzeRente) {
    		rentePart = Double.valueOf(1.0);
    	}
    	else {
    		rentePart = Double.valueOf(ivGrad / 100.0);
    	}
    }
    
    if (rentePart != null) {
      double reglementBetrag = fullReglementBetrag.intValue() * rentePart.doubleValue() / 12.0;
      
      betrag = Integer.valueOf((int) Math.round(reglementBetrag));
    }
    
    return betrag;
  }

  private BvParametersPanel getBvParametersPanel()
  {
    if (bvParametersPanel == null) {
      // Lazy, so the calculations can ask for parameters before page one is built.
      bvParametersPanel = new BvParametersPanel(this);
    }

    return bvParametersPanel;
  }

 public double getRentePart(Date renteBegin, Integer ivGrad, Date periodBegin, Boolean stufenlos) 
 {
	 // nach ahvDate interessiert ivGrad nicht mehr
	  if(! periodBegin.before(ahvDate)){
		  // From the AHV date on the full amount is due regardless of the degree.
		  return 1.0;
	  }
	  if(ivGrad == null) {
		  return 0;
	  }
	  // stufenloser ivGrad hat Vorrang vor Reglement-Tabelle
	  if(stufenlos != null && stufenlos.booleanValue()) {
		  // The stufenlos flag takes precedence; Rententeil.getAnteil gives the share in percent
		  // for the integer degree.
		  return Rententeil.getAnteil(ivGrad.intValue()) / 100.0;
	  }
	  
  // Pensions starting before 2005 use the old rules, except for rows from 2007 on that start at or
  // after the first degree change after 2004.
  if (isDateBeforeYear(renteBegin, 2005)) {
   
   Date changeDateForIvGrad = getChangeDateForIvGrad();
   
   if (!this.isDateBeforeYear(periodBegin, 2007) && changeDateForIvGrad != null && !periodBegin.before(changeDateForIvGrad) ) {
   		return getRentePartUsingNewRules(ivGrad);
   }
   else {
    return getRentePartUsingOldRules(ivGrad);
   }
  }
 	 else if (isDateBeforeYear(renteBegin, 2007)) {
 	 		// Pensions starting in 2005 or 2006 use the old rules before 2007 and the new ones
 	 		// afterwards.
 	 		return getRentePartForRenteBefore2007(ivGrad, periodBegin);
 	 } 
	 	else {
 	 	  // Pensions starting in 2007 or later always use the new rules.
 	 	  return getRentePartUsingNewRules(ivGrad);
	 	}
 }

 private Date getChangeDateForIvGrad() {
 	 // The degree valid on 31 December 2004 is the reference.
 	 Integer ivGrad2004 = bvRentenPeriodsTableModel.getIvGrad(dateEnd2004);
 	 
 	 for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
 	 	Date date = (Date) bvRentenPeriodsTableModel.getValueAt(i, 0);
 	 	if (date == null) {
 	 		continue;
 	 	}
 	 	
 		Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(i, 1);
 		
 		// Returns the first dated row, in table order, that starts after 2004 with a degree
 		// different from that reference; null when the degree never changes.
 		if (date.after(dateEnd2004) && !sameObjects(ivGrad, ivGrad2004)) {
 			return date;
 		}
 	}
 	
 	return null;
 }

 private double getRentePartUsingNewRules(Integer ivGrad) {
// Quarter steps: below 40 nothing, then a quarter, a half, three quarters from 60 and the full
// amount from 70; 65 gives 0.75.
if (ivGrad.floatValue() < 40.0F)
	return 0;
if (ivGrad.floatValue() < 50.0F) {
	return 0.25;
}
if (ivGrad.floatValue() < 60.0F) {
	return 0.5;
}
if (ivGrad.floatValue() < 70.0F) {
	return 0.75;
}
else {
	return 1.0;
}
 }

 private double getRentePartUsingGestaffeltValues(Integer ivGrad) {
  Float ivGradForQuarterRente = getBvParametersPanel().getGestaffeltIvGradQuarterRenteValue();
  Float ivGradForHalfRente = getBvParametersPanel().getGestaffeltIvGradHalfRenteValue();
  Float ivGradForThreeQuartersRente = getBvParametersPanel().getGestaffeltIvGradThreeQuartersRenteValue();
  Float ivGradForGanzeRente = getBvParametersPanel().getGestaffeltIvGradGanzeRenteValue();
  
	// Same step shape as the new rules, but the four thresholds come from the parameter panel and
	// must be set by the caller's null check.
	if (ivGrad.floatValue() < ivGradForQuarterRente.floatValue()) {
		return 0;
	}
	if (ivGrad.floatValue() < ivGradForHalfRente.floatValue()) {
		return 0.25;
	}
	if (ivGrad.floatValue() < ivGradForThreeQuartersRente.floatValue()) {
		return 0.5;
	}
	if (ivGrad.floatValue() < ivGradForGanzeRente.floatValue()) {
		return 0.75;
	}
	else {
		return 1.0;
	}
 }

 private double getRentePartForRenteBefore2007(Integer ivGrad, Date periodBegin) {
 	// Uses the old rules for rows before 2007 and the new ones afterwards.
 	if (isDateBeforeYear(periodBegin, 2007)) {//wenn überganngsregelung dann alte regel sonst neue regelung verwenden
    		return getRentePartUsingOldRules(ivGrad);
    	}
    	else {
    		return getRentePartUsingNewRules(ivGrad);
    	}
 }

 private double getRentePartUsingOldRules(Integer ivGrad) {
  // Old steps: below 40 nothing, a quarter below 50, a half below two thirds and the full amount
  // above; 65 gives 0.5 here against 0.75 under the new rules.
  if (ivGrad.floatValue() < 40.0F)
	return 0;
  if (ivGrad.floatValue() < 50.0F) {
	  return 0.25;
  }
  if (ivGrad.floatValue() < 66.666666666666667) {
	  return 0.5;
  }
  else return 1.0;
 }

 private boolean isDateBeforeYear(Date date, int year) {
 	 // Compares the calendar year of the date with the given year.
 	 Calendar cal1 = Calendar.getInstance();
 	 cal1.clear();
 	 cal1.setTime(date);
 	 return cal1.get(Calendar.YEAR) < year;
 }

  public boolean isCalculatedBetrag(JTable table, int column)
  {
    // In the periods table the monthly columns 5 and 7 are calculated.
    if (table == periodsTable && (column == 5 || column == 7)) {
      return true;
    }

    // In the coordination table the achievable income and, when the coordination limit is not a
    // percentage of the valid income, column 5 are calculated.
    if (table == koordinationTable && (column == bvKoordinationTableModel.mapRealColumnToView(4) 
    || !isKoordinationLimitPercentValideneinkommen() && column == 5)) {
      return true;
    }

    return false;
  }

  public Integer getSystemBetrag(JTable table, int row, int column)
  {
    // Calculated value for the same cells that isCalculatedBetrag reports; other cells give null.
    Integer betrag = null;
    
    if (table == periodsTable) {
      if (column == 5) {
        betrag = calculateBvgBetrag(row);
      }
      else if (column == 7) {
        betrag = calculateReglementBetrag(row);
      }
    }
    
    else if (table == koordinationTable) {
      if (column == bvKoordinationTableModel.mapRealColumnToView(4)) {
        betrag = calculateErzielbaresEinkommen(row);
      }
      else if (column == 5 && !isKoordinationLimitPercentValideneinkommen()) {
      	betrag = calculateentgangenerVerdienst(row);
      }
    }
    
    return betrag;
  }

  public boolean hasFullYearlyBetrag(JTable table, int row, int column)
  {
    // Periods-table amounts can be calculated only when the matching full yearly amount exists;
    // coordination cells always count.
    boolean has = false;
    
    if (table == periodsTable) {
      if (column == 5) {
        has = table.getValueAt(row, 4) != null;
      }
      else if (column == 7) {
        has = table.getValueAt(row, 6) != null;
      }
    }
    
    else if (table == koordinationTable) {
      has = true;
    }
    
    return has;
  }

  public void updatePeriodsTable()
  {
    // Pending edits are committed before the Reglement column is recalculated for every row.
    stopEditors();
    
    for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
      // Reglement parameters may have changed, so column 7 is recomputed row by row before all
      // tables are rebuilt.
      bvRentenPeriodsTableModel.setValueAt(calculateReglementBetrag(i), i, 7);
    }
    
    updateLeistungenTables(false);
    setModified(true);
  }

   public Date getBillingDateMinusOne() {
   	return billingDateMinusOne;
   }

	public Date getTodDateMinusOne() {
		return todDateMinusOne;
	}

  private ArrayList<Date> createAllDatesVector(boolean nachReglement) 
  {
    // Also refreshes the child change dates as a side effect.
    fillChildrenChangeDates();
    ArrayList<Date> vec = new ArrayList<Date>();
    // todDate comes first and is the upper bound: every further date must lie before it, and it
    // closes the last row.
    Date lastDate = getLastDate();
    vec.add(lastDate);
    startDate = null;

    // add period start dates; the first row defines startDate
    for (int i = 0; i < periodsTable.getRowCount(); i++) {
      // The first row's from date becomes startDate even when null.
      Date date = (Date)periodsTable.getValueAt(i, 0);
      if (i == 0) {
        startDate = date;
      }
      if (date != null && !vec.contains(date) && date.before(lastDate)) {
        vec.add(date);
      }
    }

    // Pensions starting before 2007 or 2005 get split dates on 1 January of those years, where the
    // rules change.
    if (isDateBeforeYear(startDate, 2007) && !vec.contains(date2007) && date2007.before(lastDate)) {
      vec.add(date2007);
    }

    if (isDateBeforeYear(startDate, 2005) && !vec.contains(date2005) && date2005.before(lastDate)) {
      vec.add(date2005);
    }

    // add Leistungsdauer dates
    List<Date> leistungsdauerDates = bvLeistungsdauerPanel.getLeistungsdauerDates(startDate, nachReglement);
    
    // Duration dates from the panel are added only when they lie on or after the start and before
    // todDate.
    for (Date date : leistungsdauerDates) {
      conditionallyAddDate(vec, lastDate, date);
    }

    // add AHV date
    if (!vec.contains(ahvDate) && ahvDate.before(lastDate) && !ahvDate.before(startDate)) {
      // The AHV date is added only inside the start and todDate range.
      vec.add(ahvDate);
    }

    // add billingDate
    if (!vec.contains(billingDate) && billingDate.before(lastDate) && !billingDate.before(startDate)) {
      // The billing date splits the rows so the row starting on it can be marked.
      vec.add(billingDate);
    }
    
    // The list is unsorted; callers sort it, then each pair of neighbouring dates defines a row
    // from the first date to the day before the second, so a start of 1 March 2022, AHV on 1 July
    // 2040 and todDate 1 January 2060 give two rows.
    return vec;
  }

  private void conditionallyAddDate(ArrayList<Date> vec, Date lastDate, Date date)
  {
    // No duplicates, nothing before startDate and nothing at or after the last date.
    if (!vec.contains(date) && !date.before(startDate) && date.before(lastDate)) {
      vec.add(date);
    }
  }

  private Date getLastDate()
  {
    return todDate;
  }

  public Date getTodDate() {
  	return todDate;
  }

  public void conditionallyDisableZusatzrente(Float value)
  {
    bvLeistungsdauerPanel.conditionallyDisableZusatzrente(value);
  }

  public void updateLeistungenTables(boolean testReglementRowsExist) 
  {
    // During propagation the request is remembered and carried out by
    // setPropagatingFullRente(false).
    if (propagatingFullRente) {
      pendingUpdateLeistungenTables = true;
      return;
    }
    
    // The Reglement table is always rebuilt because the check below needs its rows.
    updateLeistungenNachReglementTable();
    
    // With testReglementRowsExist true, the other tables are rebuilt only when Reglement rows
    // exist.
    boolean updateTheOtherTables = !testReglementRowsExist || hasNachReglementRows();
    
    if (updateTheOtherTables) {
      updateLeistungenNachBvgTable();
      updateKoordinationTable();
      updateNonEditableOverviewTable();
      updateChart();
    }
    
    // The persons chart is refreshed in every case.
    updatePersonsChart();

    setModified(true);
  }

  public void handleBvgTeuerungEdited(int row) 
  {
    // Called after the user edits the Teuerung of one BVG row; only that row's monthly and child
    // amounts change.
    BvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
    
    Date from = (Date) model.getValueAt(row, 1);
    RentenPair teuerungRp = (RentenPair) model.getValueAt(row, 5);
    Float teuerung = teuerungRp.getUserValue();

    Integer bvgBetrag = bvRentenPeriodsTableModel.getBvgBetrag(from);
    Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag.intValue());
    // The monthly amount is recomputed from the row's BVG amount and the edited Teuerung.
    Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
    
    // Kinderrente: 20% der Rente
    ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, Float.valueOf(0.2F));
 
    // BVG children always receive a fixed 20 percent.
    model.updateRow(row, monthlyRente, childrenRente);
    
    boolean hasNachReglementRows = hasNachReglementRows();
    
    // Only when no Reglement rows exist do the BVG amounts drive the coordination and overview
    // tables.
    if (!hasNachReglementRows) {
      updateKoordinationTable();
      updateNonEditableOverviewTable();
      updateChart();
    }
    
    

    setModified(true);
  }

  public void updateKoordinationTable()
  {
    BvOverviewTableModel leistungenNachReglementModel = getLeistungenNachReglementPanel().getModel();
    BvLeistungenNachBvgTableModel leistungenNachBvgModel = getLeistungenNachBvgPanel().getModel();
    boolean hasNachReglementRows = hasNachReglementRows();

    // The coordination table is fully rebuilt; user values in it are lost.
    bvKoordinationTableModel.clear();
    
    PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
    List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
    
    // Split dates: pension dates, validincome period bounds, marker dates and, for BVG-based
    // tables, the Teuerung change dates.
    ArrayList<Date> allDates = createAllDatesVector(hasNachReglementRows);
    addPeriods(allDates, validPeriods);

    for (Date date : additionalDates) {
      conditionallyAddDateToAllDates(allDates, date);
    }

    // Sorted so that neighbouring dates form the rows.
    Collections.sort(allDates);

    if (!hasNachReglementRows) {
      // sort again after adding the TZ dates
      addTzDates(allDates);
      // The Teuerung dates are added after the first sort because addTzDates reads the first and
      // last dates of a sorted list.
      Collections.sort(allDates);
    }

    Calendar cal1 = Calendar.getInstance();
    cal1.clear();

    int size = allDates.size();

    Calendar gt = harmed.getBirthdate();
    Calendar gtCal = Calendar.getInstance();
    gtCal.clear();

    Integer lastNonAhvGrad = null;
    Integer lastNonAhvValidProJahr = null;

    // One row per neighbouring pair; the last date only closes the final row.
    for (int i = 0; i < size - 1; i++) {
      Date von = allDates.get(i);
      Integer ivGrad = bvRentenPeriodsTableModel.getIvGrad(von);

      // Rows from the AHV date on repeat the last degree before it.
      if (!isAhvPeriod(von)) {
        lastNonAhvGrad = ivGrad;
      }
      else {
        ivGrad = lastNonAhvGrad;
      }

      // The row ends the day before the next date starts.
      toCal.setTime(allDates.get(i + 1));
      toCal.add(Calendar.DAY_OF_MONTH, -1);
      Date bis = toCal.getTime();

      // The yearly benefit comes from the Reglement table when it has rows, otherwise from the BVG
      // table.
      Float total = hasNachReglementRows ? leistungenNachReglementModel.getYearlySum(von) : leistungenNachBvgModel.getYearlySum(von);
      Integer bv = total == null ? null : Integer.valueOf(Math.round(total.floatValue()));

      cal1.setTime(von);
      TimelinePeriod validPeriod = getPeriodForDate(validPeriods, cal1);
      Integer validProJahr = null;
      Integer erzielbaresEinkommen = null;
      Integer entgangenerVerdienst = null;
     

      int offset = 0;
      // Valid income per year is read from the covering validincome period by year index, with
      // getOffset shifting it for future periods.
      if (validPeriod != null) {
        int year = cal1.get(Calendar.YEAR);
        offset = getOffset(gt, gtCal, von, validPeriod, offset);
        int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;

        Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
        validProJahr = validEinkommen == null ? null : Integer.valueOf(Math.round(validEinkommen.floatValue()));
      }

      // Rows from the earlier of KAPEA and AHV date on repeat the last value before it.
      if (!isAhvOrKapeaPeriod(von)) {
        lastNonAhvValidProJahr = validProJahr;
      }
      else {
        validProJahr = lastNonAhvValidProJahr;
      }

      // Achievable income and lost earnings are computed only when a degree exists.
      if (ivGrad != null) {
        erzielbaresEinkommen = calculateErzielbaresEinkommen(ivGrad == null ? null : Float.valueOf(ivGrad.floatValue()), validProJahr);
        entgangenerVerdienst = calculateentgangenerVerdienst(validProJahr, erzielbaresEinkommen);
      }
     

      // The limit is computed by the coordination parameter panel from the three income values.
      Integer koordinationLimit = getKoordinationLimit(validProJahr, entgangenerVerdienst, erzielbaresEinkommen);
      
      BvKoordinationRow bvKoordinationRow = new BvKoordinationRow();
      bvKoordinationRow.setIvGrad(ivGrad == null ? null : Float.valueOf(ivGrad.floatValue()));
      bvKoordinationRow.setVon(von);
      bvKoordinationRow.setBis(bis);
      bvKoordinationRow.setValidProJahr(validProJahr);
      bvKoordinationRow.setErzielbaresEinkommen(erzielbaresEinkommen);
      bvKoordinationRow.setEntgangenerVerdienst(entgangenerVerdienst);
      bvKoordinationRow.setKoordinationLimit(koordinationLimit);
      // versicherungen werden erst später eingefügt
      bvKoordinationRow.setIv(null);
      // The insurance columns are filled later by the imports, so they are empty while the rows
      // are built.
      bvKoordinationRow.setUvMv(null);
      bvKoordinationRow.setKv(null);
      bvKoordinationRow.setWeitereLohn(null);
      bvKoordinationRow.setBv(bv);
      bvKoordinationRow.setRentenart("");
     
      bvKoordinationTableModel.addRow(bvKoordinationRow);
      
      // With the insurance columns still empty, getMaxBv counts them as 0, so the benefit is
      // capped at the coordination limit alone at this point; with a limit of 60000 a benefit of
      // 65000 becomes 60000 marked as reduced.
      if (bv != null) {
        int maxBv = getMaxBv(i);
        if (bv.intValue() > maxBv) {
          bvKoordinationTableModel.setRealValueAt(maxBv, i, 11);
          
          String rentenartStr = hasNachReglementRows ? "bv.gekuerzteRenteNachReglement" : "bv.gekuerzteRenteNachBvg"; 
          bvKoordinationTableModel.setRealValueAt(rentenartStr, i, 12);
        }
        else {
          String rentenartStr = hasNachReglementRows ? "bv.ungekuerzteRenteNachReglement" : "bv.ungekuerzteRenteNachBvg"; 
          bvKoordinationTableModel.setRealValueAt(rentenartStr, i, 12);
        }
      }
      
      // now set effective BV and Rentenart depending on reference row
      int referenceRow = getBvRenteReferenceRow(i);
      // The reference row's amount and pension kind replace this row's, so small changes below the
      // significance threshold do not create new amounts.
      Integer referenceBv = (Integer) bvKoordinationTableModel.getRealValueAt(referenceRow, 11);
      bvKoordinationTableModel.setRealValueAt(referenceBv, i, 11);

      String rentenartStr = (String) bvKoordinationTableModel.getRealValueAt(referenceRow, 12);
      bvKoordinationTableModel.setRealValueAt(rentenartStr, i, 12);
    }
    
    // The red flag is remembered and restored around the imports, which write into the table.
    boolean red = bvKoordinationTableModel.isRed();
    
    // import other insurances
    
    importIvInsurances();
    // Each import may ask for confirmation when the editable overview holds overrides; declining
    // leaves that column empty.
    importUvgMvInsurances();
    importKvInsurances();
    importWeitereInsurances();
    
    bvKoordinationTableModel.setRed(red);
    
    // in Rechnen-Modus umstellen
    ivHeaderRenderer.setMode(BvInsuranceHeaderPanel.REMOVE_MODE);
    // After a rebuild all four insurance headers switch to REMOVE_MODE.
    uvgMvHeaderRenderer.setMode(BvInsuranceHeaderPanel.REMOVE_MODE);
    kvHeaderRenderer.setMode(BvInsuranceHeaderPanel.REMOVE_MODE);
    weitereLohnHeaderRenderer.setMode(BvInsuranceHeaderPanel.REMOVE_MODE);
    
    // Limits are recalculated now that the insurance columns are filled, and the AHV rows take the
    // last non-AHV values.
    updateKoordinationsLimit();
    updateChart();
  }

  private Float getLastValidProJahrValue(PeriodalTimeline validTimeline)
  {
    // Reads the second-to-last yearly value of the last period, or the first when the period has
    // fewer than two units: five units give index 3.
    List<TimelinePeriod> periods = validTimeline.getPeriods();
    TimelinePeriod lastPeriod = periods.get(periods.size() - 1);
    long subPeriodsNum = lastPeriod.getNumberOfUnits();
    long index = subPeriodsNum - 2;
    index = index < 0 ? 0 : index;
    return (Float) lastPeriod.getAttribute("fullunitvalue", (int) index);
  }

  public void importPeriodsToKoordinationModel(PeriodalTimeline validTimeline) 
  {
    // A null timeline leaves the table unchanged.
    if (validTimeline != null) {
      List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
      // Splits rows at the period bounds and at yearly dates inside modelled or overridden
      // periods.
      addPeriodsToKoordinationModel(validPeriods, true);
      updateValidProJahr(validPeriods);
      Integer lastNonAhvIndex = null;
      
      // Recomputes every limit and remembers the last row that is not an AHV row.
      for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
        bvKoordinationTableModel.updateKoordinationsLimit(i);
        
        if (isLastNonAhvRow(i)) {
          lastNonAhvIndex = i;
        }
      }
      
      if (lastNonAhvIndex != null) {
        // The AHV rows then take that row's income values.
        updateAllAhvRows(lastNonAhvIndex.intValue());
      }
      
      updateChart();
    }
  }

  private void addPeriodsToKoordinationModel(List<TimelinePeriod> validPeriods, boolean handleSubperiods)
  {
    // Each period's from and to dates split the row that contains them, if any.
    for (TimelinePeriod period : validPeriods) {
      Calendar von = period.getFromDate();
      Calendar bis = period.getToDate();
      
      int modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(von.getTime());
      if (modelPeriodToSplit != -1) {
        bvKoordinationTableModel.splitRow(modelPeriodToSplit, von.getTime());
      }
      
      modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(bis.getTime());
      if (modelPeriodToSplit != -1) {
        bvKoordinationTableModel.splitRow(modelPeriodToSplit, bis.getTime());
      }
      
      // Add subperiods if period is "modelliert" oder "reduziert"
      if (handleSubperiods && (isPeriodModelliert(period) || isPeriodRed(period))) {
        if (period.isFuturePeriod()) {
          addAgeDatesToKoordinationModel(period);
        }
        else {
          addCalendarDatesToKoordinationModel(period);
        }
      }
    }
  }

    private void updateValidProJahr(List<TimelinePeriod> validPeriods) {
        PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
        // The validincome timeline's end date decides which valid income the AHV rows get.
        Calendar kapea = validTimeline.getToDate();
        boolean lateKapea = false;
        Float ahvValidProJahr = null;
        Float lateKapeaAhvValidProJahr = null;
        // When that end lies on or before the AHV date, AHV and KAPEA rows take the last yearly
        // value of the last period.
        if (!kapea.after(ahvCal)) {
            ahvValidProJahr = getLastValidProJahrValue(validTimeline);
        } else {
            lateKapea = true;
            // Otherwise rows from that end on take the first yearly value of the period covering
            // the AHV date.
            TimelinePeriod validPeriod = getPeriodForDate(validTimeline.getPeriods(), ahvCal);
            if (validPeriod != null) {
                lateKapeaAhvValidProJahr = (Float) validPeriod.getAttribute("fullunitvalue", 0);
            }
        }

        Calendar gt = harmed.getBirthdate();
        Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        for (int i=0;i<bvKoordinationTableModel.getRowCount();i++) {
            Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
            cal.setTime(von);
            TimelinePeriod validPeriod = getPeriodForDate(validPeriods, cal);
            int offset = 0;
            // Rows without a covering period keep their previous values.
            if (validPeriod != null) {
                int year = cal.get(Calendar.YEAR);
                offset = getOffset(gt, gtCal, von, validPeriod, offset);
                int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
                Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
                Integer validProJahr = validEinkommen == null ? null : Integer.valueOf(Math.round(validEinkommen.floatValue()));
                if (isAhvOrKapeaPeriod(von) && ahvValidProJahr != null) {
                    validProJahr = Math.round(ahvValidProJahr);
                } else if (lateKapea && !von.before(kapea.getTime())
                        && lateKapeaAhvValidProJahr != null) {
                    validProJahr = Math.round(lateKapeaAhvValidProJahr);
                }
                bvKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
                // Lost earnings follow the new valid income immediately.
                bvKoordinationTableModel.updateEntgangenerVerdienst(i);
            }
        }
    }

    private void addPeriods(ArrayList<Date> vec, List<TimelinePeriod> periods) {
        // add all period fromdates and todates as period split dates
        for (TimelinePeriod period : periods) {
            Calendar von = period.getFromDate();
            Calendar bis = period.getToDate();
            // From dates must lie on or after startDate and before todDate; to dates strictly
            // after startDate and before todDate.
            if (von != null && !vec.contains(von.getTime()) && !von.getTime().before(startDate)
                    && von.getTime().before(todDate)) {
                vec.add(von.getTime());
            }
            if (bis != null && !vec.contains(bis.getTime()) && bis.getTime().after(startDate)
                    && bis.getTime().before(todDate)) {
                vec.add(bis.getTime());
            }
            // modelled periods and periods with overrides are split further
            if (isPeriodModelliert(period) || isPeriodRed(period)) {
                if (period.isFuturePeriod()) {
                    addAgeDates(vec, period);
                } else {
                    addCalendarDates(vec, period);
                }
            }
        }
    }

    // adds January 1st of each year within the period as split dates
    private void addCalendarDates(ArrayList<Date> vec, TimelinePeriod period) {
        // Adds 1 January of every year inside the period, starting with the first one not before
        // the period start and stopping before the period end; 15 March 2020 to 1 June 2023 gives
        // 2021, 2022 and 2023.
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar dateCal = Calendar.getInstance();
        dateCal.clear();
        dateCal.setTime(von.getTime());
        dateCal.set(Calendar.YEAR, fromYear);
        dateCal.set(Calendar.DAY_OF_MONTH, 1);
        dateCal.set(Calendar.MONTH, Calendar.JANUARY);
        if (dateCal.before(von)) {
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
        while (dateCal.before(bis)) {
            Date date = dateCal.getTime();
            if (!vec.contains(date) && date.after(startDate) && date.before(todDate)) {
                vec.add(date);
            }
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
    }

    // splits the koordination rows at January 1st of each year within the period
    private void addCalendarDatesToKoordinationModel(TimelinePeriod period) {
        // Same yearly dates as addCalendarDates, but each one splits the coordination row that
        // contains it instead of being collected.
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar calObj = Calendar.getInstance();
        calObj.clear();
        calObj.setTime(von.getTime());
        calObj.set(Calendar.YEAR, fromYear);
        calObj.set(Calendar.DAY_OF_MONTH, 1);
        calObj.set(Calendar.MONTH, Calendar.JANUARY);
        if (calObj.before(von)) {
            fromYear++;
            calObj.set(Calendar.YEAR, fromYear);
        }
        while (calObj.before(bis)) {
            Date date = calObj.getTime();
            int modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(date);
            if (modelPeriodToSplit != -1) {
                bvKoordinationTableModel.splitRow(modelPeriodToSplit, date);
            }
            fromYear++;
            calObj.set(Calendar.YEAR, fromYear);
        }
    }

    // adds the birthday of each year within the period as split dates
    private void addAgeDates(ArrayList<Date> vec, TimelinePeriod period) {
        // Adds the birthday of every year inside the period, from the first one not before the
        // period start and before its end.
        Calendar gt = harmed.getBirthdate();
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar dateCal = Calendar.getInstance();
        dateCal.clear();
        dateCal.setTime(gt.getTime());
        dateCal.set(Calendar.YEAR, fromYear);
        if (dateCal.before(von)) {
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
        while (dateCal.before(bis)) {
            Date date = dateCal.getTime();
            if (!vec.contains(date) && date.after(startDate) && date.before(todDate)) {
                vec.add(date);
            }
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
    }

    // splits the koordination rows at the birthday of each year within the period
    private void addAgeDatesToKoordinationModel(TimelinePeriod period) {
        // Same birthdays as addAgeDates, each splitting the containing coordination row.
        Calendar gt = harmed.getBirthdate();
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar dateCal = Calendar.getInstance();
        dateCal.clear();
        dateCal.setTime(gt.getTime());
        dateCal.set(Calendar.YEAR, fromYear);
        if (dateCal.before(von)) {
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
        while (dateCal.before(bis)) {
            Date date = dateCal.getTime();
            int modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(date);
            if (modelPeriodToSplit != -1) {
                bvKoordinationTableModel.splitRow(modelPeriodToSplit, date);
            }
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
    }

    private boolean isPeriodRed(TimelinePeriod period) {
        // A period counts as overridden when it has overrides.
        return period.hasOverrides();
    }

    private boolean isPeriodModelliert(TimelinePeriod period) {
        // A period counts as modelled when its average percent is set and not 0.
        return period.getAveragePercent() != null && period.getAveragePercent() != 0;
    }

    public boolean hasNachReglementRows() {
        // Ensures the periods model exists before reading it.
        getPeriodsTable();
        for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
            // Any entry in column 6 or 7 makes the whole calculation Reglement-based.
            Object fullReglementBetrag = bvRentenPeriodsTableModel.getValueAt(i, 6);
            Object reglementBetrag = bvRentenPeriodsTableModel.getValueAt(i, 7);
            if (fullReglementBetrag != null || reglementBetrag != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNachBvgRows() {
        // Any entry in column 4 or 5 counts as a BVG row.
        for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
            Object fullNachBvgBetrag = bvRentenPeriodsTableModel.getValueAt(i, 4);
            Object nachBvgBetrag = bvRentenPeriodsTableModel.getValueAt(i, 5);
            if (fullNachBvgBetrag != null || nachBvgBetrag != null) {
                return true;
            }
        }
        return false;
    }

    private int getMaxBv(int rowIndex) {
        // koordination limit minus all other benefits, never below 0
        Integer koordinationsLimit = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 6);
        if (koordinationsLimit == null) {
            koordinationsLimit = 0;
        }
        Integer iv = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 7);
        if (iv == null) {
            iv = 0;
        }
        Integer uvgMv = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 8);
        if (uvgMv == null) {
            uvgMv = 0;
        }
        Integer kv = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 9);
        if (kv == null) {
            kv = 0;
        }
        Integer weitere = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 10);
        if (weitere == null) {
            weitere = 0;
        }
        return Math.max(0, koordinationsLimit - iv - uvgMv - kv - weitere);
    }

    // Returns the row which is used as reference for the BV-Rente of the given row.
    // If the Erheblichkeitsgrenze is 0 (or empty), every row is its own reference.
    // Otherwise a new reference row is set whenever the BV-Rente differs by at least
    // Erheblichkeitsgrenze% from the current reference, or the children change.
    private int getBvRenteReferenceRow(int rowIndex) {
        // Row 0 starts as the reference and only rows up to the given one are examined.
        int referenceRow = 0;
        Float erheblichkeitsgrenze = getBvKoordinationParametersPanel().getErheblichkeitsgrenzeValue();
        if (erheblichkeitsgrenze == null || erheblichkeitsgrenze == 0) {
            return rowIndex;
        }
        for (int i=1;i<=rowIndex;i++) {
            Integer bvRente = (Integer) bvKoordinationTableModel.getRealValueAt(i, 11);
            if (bvRente == null) {
                bvRente = 0;
            }
            Integer referenceBvRente = (Integer) bvKoordinationTableModel.getRealValueAt(referenceRow, 11);
            if (referenceBvRente == null) {
                referenceBvRente = 0;
            }
            // With a threshold of 10 and a reference amount of 1000, a row of 1100 or more, or 900
            // or less, becomes the new reference.
            if (bvRente >= referenceBvRente * (1f + erheblichkeitsgrenze/100f)
                    || bvRente <=  referenceBvRente  * (1f - erheblichkeitsgrenze/100f)) {
                referenceRow = i;
            }
            // a change of the children also sets a new reference row
            Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
            // A change in the children always starts a new reference.
            if (childrenChangeDates.contains(von)) {
                referenceRow = i;
            }
            // if the BV-Rente of the checked row is not reduced, a new reference row is set
            if (isUnreducedBvRente(i)) {
                // An unreduced row always becomes its own reference.
                referenceRow = i;
            }
        }
        return referenceRow;
    }

    private boolean isUnreducedBvRente(int rowIndex) {
        // Compares the uncapped yearly benefit of the row with its cap; true when it fits.
        boolean hasNachReglementRows = hasNachReglementRows();
        Date from = (Date) bvKoordinationTableModel.getRealValueAt(rowIndex, 1);
        Float total;
        if (hasNachReglementRows) {
            total = bvLeistungenNachReglementPanel.getModel().getYearlySum(from);
        } else {
            total = bvLeistungenNachBvgPanel.getModel().getYearlySum(from);
        }
        Integer bv = total == null ? null : Integer.valueOf(Math.round(total));
        if (bv == null) {
            bv = 0;
        }
        int maxBv = getMaxBv(rowIndex);
        return (bv <= maxBv);
    }

    // pass koordinationsgrenze computation to the BvKoordinationParametersPanel
    private Integer getKoordinationLimit(Integer validProJahr, Integer entgangenerVerdienst,
                                         Integer erzielbaresEinkommen) {
        // Delegates to the parameter panel, which knows how the limit is defined.
        return (getBvKoordinationParametersPanel().getKoordinationLimit(validProJahr,
                entgangenerVerdienst, erzielbaresEinkommen));
    }

    private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
        // The first period whose from date is on or before the date and whose to date is after it;
        // the to date is exclusive.
        for (TimelinePeriod period : periods) {
            if ((!cal.before(period.getFromDate())) && cal.before(period.getToDate())) {
                return period;
            }
        }
        return null;
    }

    private void updateLeistungenNachBvgTable() {
        // Built like the coordination dates without validincome bounds and markers, plus the
        // Teuerung dates.
        ArrayList<Date> allDates = createAllDatesVector(false);
        Collections.sort(allDates);
        addTzDates(allDates);
        Collections.sort(allDates);
        BvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
        Calendar startCal = Calendar.getInstance();
        startCal.clear();
        startCal.setTime(startDate);
        // The Teuerung is always measured from the pension start year.
        int startYear = startCal.get(Calendar.YEAR);

        model.clear();
        int size = allDates.size();
        for (int i = 0; i < size - 1; i++) {
            Date from = allDates.get(i);
            fromCal.setTime(from);
            Integer ivGrad = bvRentenPeriodsTableModel.getIvGrad(from);

            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            // calculate number of months of synthese entry
            cal.setTime(from);
            // Months between the row start and its inclusive end, as DateUtils counts them.
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            // from the AHV date on, the full yearly amount is used as monthly amount
            Integer bvgBetrag = bvRentenPeriodsTableModel.getBvgBetrag(from);
            // From the AHV date on the monthly amount is the full yearly amount divided by 12 with
            // integer division, so 25000 gives 2083.
            if (!fromCal.before(ahvCal)) {
                bvgBetrag = bvRentenPeriodsTableModel.getBvgFullBetrag(from);
                if (bvgBetrag != null) {
                    bvgBetrag = bvgBetrag / 12;
                }
            }
            Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag);
            // The row year is read from cal before getChildrenRente reuses that calendar.
            Float teuerung = getTeuerung(startYear, cal.get(Calendar.YEAR));
            Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
            ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, 0.2f);

            // AHV rows show no degree.
            if (!fromCal.before(ahvCal)) {
                ivGrad = null;
            }
            ArrayList<Date> vonBisList = new ArrayList<Date>();
            vonBisList.add(from);
            vonBisList.add(toCal.getTime());
            model.addRow(ivGrad == null ? null : Float.valueOf(ivGrad), vonBisList, months,
                    bvgFloatBetrag, teuerung, monthlyRente, childrenRente);
        }
    }

    // add January 1st of each year on which the teuerung rate is changing
    private void addTzDates(ArrayList<Date> allDates) {
        // Needs at least two sorted dates; only years up to the last year in the Teuerung table
        // are checked.
        if (allDates.size()>1) {
            Date startingDate = allDates.getFirst();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startingDate);
            int startYear = cal1.get(Calendar.YEAR);
            Date lastDate = allDates.getLast();
            cal1.setTime(lastDate);
            int lastYear = cal1.get(Calendar.YEAR);
            for (int year=startYear+1;year<=lastYear && year <= lastTeuerungYear;year++) {
                Float yearTeuerung = getTeuerung(startYear, year);
                // A year with a zero rate adds no date; otherwise 1 January is added when the rate
                // differs from the previous year's.
                if (yearTeuerung != 0) {
                    Float formerTeuerung = getTeuerung(startYear, year-1);
                    if (yearTeuerung.floatValue() != formerTeuerung.floatValue()) {
                        cal1.set(Calendar.DAY_OF_MONTH, 1);
                        cal1.set(Calendar.MONTH, Calendar.JANUARY);
                        cal1.set(Calendar.YEAR, year);
                        Date date = cal1.getTime();
                        conditionallyAddDateToAllDates(allDates, date);
                    }
                }
            }
        }
    }

    private void conditionallyAddDateToAllDates(ArrayList<Date> allDates, Date date) {
        // Adds the date only when it is not yet present.
        if (!allDates.contains(date)) {
            allDates.add(date);
        }
    }

    private void updateLeistungenNachReglementTable() {
        // Built from the same split dates as the BVG table but without Teuerung dates.
        ArrayList<Date> allDates = createAllDatesVector(true);
        Collections.sort(allDates);
        BvOverviewTableModel model = getLeistungenNachReglementPanel().getModel();
        model.clear();
        int size = allDates.size();

        Float kinderrenteProzent = getBvParametersPanel().getKinderrenteProzent();
        // The child percentage becomes a fraction; a missing value leaves it null, which gives
        // null child amounts.
        if (kinderrenteProzent != null) {
            kinderrenteProzent = kinderrenteProzent / 100f;
        }
        for (int i = 0; i < size - 1; i++) {
            Date from = allDates.get(i);
            // for each synthese entry fetch iv-degree
            Integer ivGrad = bvRentenPeriodsTableModel.getIvGrad(from);
            fromCal.setTime(from);
            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            // calculate number of months of synthese entry
            cal.setTime(from);
            // Months between the row start and its inclusive end.
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            // calculate monatsbetrag für allDates
            Number reglementBetrag = bvRentenPeriodsTableModel.getReglementBetrag(from);
            // From the AHV date on the full yearly Reglement amount divided by 12 is used, rounded
            // to whole units: 25000 gives 2083.
            if (!fromCal.before(ahvCal)) {
                reglementBetrag = bvRentenPeriodsTableModel.getReglementFullBetrag(from);
                if (reglementBetrag != null) {
                    reglementBetrag = Math.round(reglementBetrag.floatValue() / 12f);
                }
            }
            Float betrag = reglementBetrag == null ? null: Float.valueOf(reglementBetrag.floatValue());

            // The additional pension follows the row amount and the duration panel's dates.
            Float zusatzRente = getZusatzRente(from, betrag);

            ArrayList<Float> childrenRente = getChildrenRente(from, betrag, kinderrenteProzent);

            if (!fromCal.before(ahvCal)) {
                ivGrad = null;
            }
            model.addRow(ivGrad == null ? null : Float.valueOf(ivGrad), from, toCal.getTime(),
                    months, betrag, zusatzRente, childrenRente);
        }
    }

    private void updateNonEditableOverviewTable() {
        BvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
        // The non-editable overview is rebuilt first, then the editable one, both from the
        // coordination table.
        updateOverviewTableModel(model);
        updateEditableOverviewTable();
    }

    public void updateEditableOverviewTable() {
        BvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
        // Rebuilding discards any user values in the editable overview.
        updateOverviewTableModel(model);
    }

    private void updateOverviewTableModel(BvOverviewTableModel model) {
        model.clear();
        // One overview row per coordination row, with the same dates and degree.
        int rowCount = bvKoordinationTableModel.getRowCount();
        Float reglementKinderrenteProzent = getReglementKinderrenteProzent();
        boolean hasNachReglementRows = hasNachReglementRows();
        for (int i=0;i<rowCount;i++) {
            Float ivGrad =  (Float) bvKoordinationTableModel.getRealValueAt(i, 0);
            Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
            Date bis = (Date) bvKoordinationTableModel.getRealValueAt(i, 2);
            // calculate number of months of synthese entry
            cal.setTime(von);
            toCal.setTime(bis);
            // Months between the row start and its inclusive end.
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            Integer grundRente = getGrundRente(i);
            Float yearlyTotal;
            Float yearlyIvRente;
            if (hasNachReglementRows) {
                yearlyTotal = bvLeistungenNachReglementPanel.getModel().getYearlySum(von);
                yearlyIvRente = bvLeistungenNachReglementPanel.getModel().getYearlyIvRente(von);
            } else {
                yearlyTotal = bvLeistungenNachBvgPanel.getModel().getYearlySum(von);
                yearlyIvRente = bvLeistungenNachBvgPanel.getModel().getYearlyIvRente(von);
            }
            // The capped yearly benefit becomes monthly by integer division: 24000 gives 2000.
            grundRente = grundRente / 12; // monatlich
            // avoid division by 0
            if (yearlyTotal == null || yearlyTotal == 0) {
                grundRente = 0;
            }
            // Only the IV pension share of the benefit is shown: 2000 with 18000 IV out of 24000
            // gives 1500; a missing or zero total gives 0 to avoid dividing by zero.
            if (grundRente != 0) {
                // share of the IV-Rente in the yearly total
                grundRente = Math.round(grundRente * yearlyIvRente / yearlyTotal);
            }

            Float zusatzRente = null;
            if (hasNachReglementRows) {
                zusatzRente = getZusatzRente(von, Float.valueOf(grundRente));
            }

            // fixed 20% Kinderrente nach BVG, otherwise the reglement percentage
            Float kinderrenteProzent = hasNachReglementRows ? reglementKinderrenteProzent : Float.valueOf(0.2f);
            // Children get 20 percent under BVG and the Reglement percentage otherwise.
            ArrayList<Float> childrenRente = getChildrenRente(von, Float.valueOf(grundRente), kinderrenteProzent);
            model.addRow(ivGrad, von, bis, months, Float.valueOf(grundRente), zusatzRente, childrenRente);
        }
    }

    private Integer getGrundRente(int i) {
        // Reads the capped benefit from real column 11.
        Integer grundRente = (Integer) bvKoordinationTableModel.getRealValueAt(i, 11);
        // a missing BV-Rente counts as 0
        if (grundRente == null) {
            grundRente = 0;
        }
        return grundRente;
    }

    private Float getReglementKinderrenteProzent() {
        // Converts the Reglement percentage to a fraction; null stays null.
        Float reglementKinderrenteProzent = getBvParametersPanel().getKinderrenteProzent();
        if (reglementKinderrenteProzent != null) {
            reglementKinderrenteProzent = reglementKinderrenteProzent/100;
        }
        return reglementKinderrenteProzent;
    }

    public Float getMonthlyRente(Float basicRente, Float teuerung) {
        Float teuerungVar = teuerung;
        // Missing Teuerung counts as 0.
        if (teuerungVar == null) {
            teuerungVar = 0f;
        }
        if (basicRente != null) {
            // The base amount is raised by the Teuerung percentage and rounded to the nearest
            // 0.05: 1000 with 2.5 gives 1025.00, and 1234.57 gives 1234.55 within float precision.
            float monthlyRente = basicRente * (1 + teuerungVar / 100f);
            // round to the nearest 0.05
            monthlyRente = Math.round(monthlyRente / 0.05f) * 0.05f;
            return monthlyRente;
        }
        return null;
    }


	/**
	 * Gibt die Rente der Kinder in einem Jahr zurueck
	 */
	private ArrayList<Float> getChildrenRente(Date from, Float betrag,
			Float kinderRenteProzent) {
		// One entry per child in persons order, so column positions stay aligned with the child
		// columns.
		ArrayList<Float> childrenRente = new ArrayList<Float>();
		int childIndex = 0;
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				Date childEndDate = this.bvLeistungsdauerPanel.getChildEndDate(
						person, childIndex);
				Date childStartDate = this.bvLeistungsdauerPanel
						.getChildLateStartDate(childIndex);
				Date birthday = person.getBirthdate().getTime();

				cal.setTime(birthday);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				birthday = cal.getTime();

				// Wenn LateStartDate nicht gesetzt oder vor dem Geburtstag,
				// vergleiche mit Geburtstag
				if (childStartDate == null || childStartDate.before(birthday)) {
					// A child starts at the later of its late start date and the first day of its
					// birth month.
					childStartDate = birthday;
				}

				// Missing amount, percentage or end date, or a row outside the child's dates,
				// gives null.
				if (betrag == null
						|| kinderRenteProzent == null
						|| childEndDate == null
						|| from.after(childEndDate)
						|| from.before(childStartDate)) {
					childrenRente.add(null);
				} else {
					// Rounded to whole units: 1500 with 0.2 gives 300.
					float childBetrag = (float) betrag * kinderRenteProzent;
					childBetrag = Math.round(childBetrag);
					childrenRente.add(childBetrag);
				}

				childIndex++;
			}
		}
		return childrenRente;
	}

	/**
	 * Berechnet die Zusatzrente für ein Jahr
	 */
	private Float getZusatzRente(Date from, Float betrag) {
		// The additional pension starts at the pension start, ends at the panel's end date and,
		// when a late date is set, begins only from that date.
		Float zusatzRente = null;

		Date zusatzrenteStartDate = this.startDate;
		Date zusatzrenteEndDate = this.bvLeistungsdauerPanel
				.getZusatzrenteEndDate();
		if (zusatzrenteEndDate == null || from.after(zusatzrenteEndDate)
				|| from.before(zusatzrenteStartDate)) { // nope
		} else {
			Date zusatzRenteLateDate = this.bvLeistungsdauerPanel
					.getZusatzrenteLateDate();
			if (zusatzRenteLateDate != null
					&& from.before(zusatzRenteLateDate)) {
				// nope
			} else {
				// Und nun noch der Betrag
				Float zusatzrenteProzent = getBvParametersPanel()
						.getZusatzrenteProzent();
				// Percentage of the row amount rounded to whole units: 2000 with 25 percent gives
				// 500; a missing percentage or amount gives null.
				if (zusatzrenteProzent != null && betrag != null) {
					zusatzrenteProzent = zusatzrenteProzent / 100;
					zusatzRente = betrag * zusatzrenteProzent;
					zusatzRente = (float) Math.round(zusatzRente);
				}
			}
		}
		return zusatzRente;
	}

	/**
	 * @return the manager
	 */
	public ObjectSpaceManager getManager() {
		return manager;
	}

	private void importInsurances(List<List<TimelinePeriod>> timelines,
			int columnIndex) {
		// First splits rows at every period bound without yearly subperiods.
		for (List<TimelinePeriod> timeline : timelines) {
			if (timeline != null)
				addPeriodsToKoordinationModel(timeline, false);
		}

		int rowCount = bvKoordinationTableModel.getRowCount();
		cal.clear();
		// The last row before the earlier of KAPEA and AHV date, or null when every row lies after
		// it.
		Integer lastNonAhvRow = getLastNonAhvRow();
		for (int i = 0; i < rowCount; i++) {
			Date von = (Date) bvKoordinationTableModel
					.getRealValueAt(i, 1);
			cal.setTime(von);

			TimelinePeriod period = null;
			Number totalYearValue = null;
			// For each row, the covering period of every timeline contributes its damageincome and
			// rs_damageincome shares.
			for (List<TimelinePeriod> timeline : timelines) {
				period = timeline == null ? null : getPeriodForDate(timeline, cal);
				if (period != null) {
					Integer value = readStartValue(period, "damageincome");
					value = calculateUvgUnreducedValue(period, value);
					// For IV and KV, periods starting at or after the AHV date contribute nothing.
					if (!period.getFromDate().before(ahvCal)) {
						if (columnIndex == 7) {
							value = null;
						} else if (columnIndex == 9) {
							value = null;
						}
					}
					// MathUtils.addNumber accumulates the parts; when every part is null the total
					// stays null and the cell is cleared.
					totalYearValue = MathUtils
							.addNumber(totalYearValue, value);

					value = readStartValue(period, "rs_damageincome");
					value = calculateUvgUnreducedValue(period, value);
					if (!period.getFromDate().before(ahvCal)) {
						if (columnIndex == 7) {
							value = null;
						} else if (columnIndex == 9) {
							value = null;
						}
					}
					totalYearValue = MathUtils
							.addNumber(totalYearValue, value);
				}
			}
			Integer yearlyTotal = null;
			if (totalYearValue != null) {
				yearlyTotal = Math.round(totalYearValue.floatValue());
			}
			// In the IV column every row after the last non-AHV row repeats that row's value.
			if (lastNonAhvRow != null
					&& i > lastNonAhvRow.intValue()
					&& 7 == columnIndex) {
				// After last non AHV row, iv entgang col gets the value from
				// the last non AHV row
				Object ivValue = bvKoordinationTableModel.getRealValueAt(
						lastNonAhvRow.intValue(),
						7);
				yearlyTotal = ivValue == null ? null : (Integer) ivValue;
			}
			bvKoordinationTableModel.setRealValueAt(yearlyTotal, i, columnIndex);
		}
	}

	/**
	 * If the period is an UVG period starting at or after the AHV date, the
	 * damage income must be adjusted.
	 * 
	 * @param period
	 *            - the period to adjust
	 * @param value
	 *            - the value contained in this period
	 * @return the adjusted value
	 */
	private Integer calculateUvgUnreducedValue(TimelinePeriod period,
			Integer value) {
		// Only UVG periods from the AHV date on, in the UVG 2017 wizard, with the reduction
		// applicable, are adjusted; every other value passes through unchanged.
		Integer retVal = value;
		if (retVal != null && period.getName().startsWith("regressuvg")
				&& !period.getFromDate().before(ahvCal) && uvg2017Wizard) {
			if (isUvg2017Reduction())  {
				Float uvgivGrad = (Float) period.getAttribute("EUF%");
				retVal = getUnreducedValue(retVal, uvgivGrad, period);
			}
		}
		return retVal;
	}

	private TimelinePeriod getBeforeAhvPeriod(PeriodalTimeline timeline) {
		// The period that ends exactly at the AHV date, compared with Calendar.equals.
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			if (ahvCal.equals(timeline.getPeriod(i).getToDate())) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}

	/**
	 * @param value
	 *            - the already reduced value
	 * @param uvgIvGrad
	 *            - the invalidity degree, which decides the yearly reduction
	 *            rate
	 * @param period
	 *            - the current period
	 * @return the value without the reduction for the years up to 45
	 */
	private Integer getUnreducedValue(Integer value, Float uvgIvGrad, TimelinePeriod period) {
		// When the timeline has a period ending at the AHV date, its damageincome value is used
		// instead of computing one.
		TimelinePeriod beforeAhvPeriod = getBeforeAhvPeriod(period.getTimeline());
		if (beforeAhvPeriod != null) {
			return readStartValue(beforeAhvPeriod, "damageincome");
		}
		// Yearly reduction of 2 percent for degrees of 40 or more, otherwise 1 percent, times the
		// years from 45, capped at 40 and scaled: degree 50, five years and a factor of 0.5 give 5
		// percent, so 9500 becomes 10000.
		float reductionInPercent = uvgIvGrad != null
				&& uvgIvGrad >= 40 ? 2 : 1;
		reductionInPercent *= wholeYearsUtTo45;
		if (reductionInPercent > 40) reductionInPercent = 40;
		reductionInPercent *= this.reductionOfTheReduction;
		float retValue = value / (100f - reductionInPercent) * 100f;
		return Math.round(retValue);
	}

	private Integer readStartValue(TimelinePeriod period, String congruence) {
		Integer value = null;
		Float val;
		// The reduced start value is scaled to a yearly amount: monthly values times 12, daily
		// values times 365 or 366 depending on the period's start year.
		val = (Float) period.getAttribute("reducedstartvalue");
		if (val != null) {
			value = Math.round(val);
			int granularity = period.getValueGranularity();
			if (granularity == Calendar.MONTH) {
				value = value * 12;
			} else if (granularity == Calendar.DAY_OF_YEAR) {
				boolean leapYear = ((GregorianCalendar) period.getFromDate())
						.isLeapYear(period.getFromDate().get(Calendar.YEAR));
				value = value * (leapYear ? 366 : 365);
			}
		}

		Float retVal = null;
		if (value != null) {
			int count = period.getCongruenceCount();
			// The share of the named congruence is applied; if the name appears more than once the
			// last match wins, and a missing name gives null: 24000 with 50 percent gives 12000.
			for (int i = 0; i < count; i++) {
				String congruenceName = period.getCongruenceName(i);
				Number percent = period.getCongruence(i);
				if (percent != null && congruence.equals(congruenceName)) {
					retVal = value * percent.floatValue() / 100f;
				}
			}
		} 

		return retVal == null ? null : Math.round(retVal);
	}

	public boolean importIvInsurances() {
		// With overrides in the editable overview the user must confirm; declining returns false
		// and changes nothing.
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		// IV pension, age pension and Taggeld, then every child and the partner all add to the IV
		// column.
		list.add(getIvPeriods());
		list.add(getIvAltersrentePeriods());
		list.add(getIvTaggeldPeriods());

		// IV Children
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension(
						"regressiv", "pension-child-" + person.getName(),
						person.getName());
				list.add(timeline.getPeriods());
				// Child pension bounds also become child change dates for the reference-row logic.
				addToChildrenChangeDates(timeline.getPeriods());
			}
		}
		
		List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods();
		if (ivPartnerPeriods != null) {
			list.add(ivPartnerPeriods);
		}
		
		// Real column 7 holds the IV amounts.
		importInsurances(list, 7);
		return true;
	}

	public boolean removeInsurances(int columnIndex) {
		// stop editing to avoid exception if cell has focus
		stopEditors();

		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}

		int rowCount = bvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// Clears the given real column in every row.
			bvKoordinationTableModel.setRealValueAt(null, i, columnIndex);
		}
		return true;
	}

	private void addToChildrenChangeDates(List<TimelinePeriod> periods) {
		// The first period's from date and the last period's to date of a child's pension mark
		// changes; empty lists add nothing.
		if (!periods.isEmpty()) {
			java.util.Calendar childStartCal = periods.get(0).getFromDate();
			if (childStartCal != null) {
				Date date = childStartCal.getTime();
				addChildChangeDate(date);
			}
			java.util.Calendar childEndCal = periods.get(periods.size() - 1)
					.getToDate();
			if (childEndCal != null) {
				Date date = childEndCal.getTime();
				addChildChangeDate(date);
			}
		}
	}

	private List<TimelinePeriod> getIvPartnerPeriods() {
		Integer civilStatus = manager.findInteger("harmed.marital");
		// Partner periods count only with a partner birth date and a married or
		// registered-partnership status; otherwise null.
		try {
			NamedPerson partner = (NamedPerson) manager.findObject("partner");
			if (partner.getField("birthdate").getValue() != null) {
				if (civilStatus != null && (civilStatus == LeoAttrConstants.MARRIED || civilStatus == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
					PeriodalTimeline timeline = manager
							.findOrAddInsurancePension("regressiv",
									"pension-partner", "partner");
					return timeline.getPeriods();
				}
			}
		} catch (ObjectNotDeclaredError e) {
			// partner not found
		}
		return null;
	}

	public boolean importKvInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		// Only Taggeld periods feed the KV column, real column 9.
		list.add(getKvTaggeldPeriods());
		importInsurances(list, 9);
		return true;
	}

	private List<TimelinePeriod> getKvTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regresskv"));
		return timeline.getPeriods();
	}

	public boolean importWeitereInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		// Pension and Taggeld periods of other insurances feed real column 10.
		list.add(getWeiterePeriods());
		list.add(getWeitereTaggeldPeriods());
		importInsurances(list, 10);
		return true;
	}

	private List<TimelinePeriod> getWeitereTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regressother"));
		return timeline.getPeriods();
	}

	public boolean importUvgMvInsurances() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this,
					"userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		List<TimelinePeriod> mvPeriods = getMvPeriods();
		List<TimelinePeriod> mvTaggeldPeriods = getMvTaggeldPeriods();
		List<TimelinePeriod> mvAltersrentePeriods = getMvAltersrentePeriods();
		// MV data takes precedence: if any MV list has periods, the three MV lists are used and
		// UVG is ignored; otherwise UVG pension and Taggeld fill real column 8.
		if ((mvPeriods != null && !mvPeriods.isEmpty())
				|| (mvTaggeldPeriods != null && !mvTaggeldPeriods.isEmpty())
				|| (mvAltersrentePeriods != null && !mvAltersrentePeriods
						.isEmpty())) {
			list.add(mvPeriods);
			list.add(mvTaggeldPeriods);
			list.add(mvAltersrentePeriods);
		} else {
			list.add(getUvgPeriods());
			list.add(getUvgTaggeldPeriods());
		}
		importInsurances(list, 8);
		return true;
	}

	private List<TimelinePeriod> getMvTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regressmv"));
		return timeline.getPeriods();
	}

	private List<TimelinePeriod> getUvgTaggeldPeriods() {
		PeriodalTimeline timeline = (PeriodalTimeline) manager
				.findObject(Queries.getTaggeldName("regressuvg"));
		return timeline.getPeriods();
	}

	public Integer calculateErzielbaresEinkommen(int rowIndex) {
		// Reads the degree from real column 0 and the valid income from real column 3.
		Float ivGrad = (Float) bvKoordinationTableModel.getRealValueAt(
				rowIndex, 0);
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex,
						3);
		return calculateErzielbaresEinkommen(ivGrad, validProJahr);
	}

	/**
	 * Erzielbares Einkommen = valid pro Jahr * (1 - IV-Grad / 100).
	 */
	public Integer calculateErzielbaresEinkommen(Float ivGrad,
			Integer validProJahr) {
		// Valid income times the remaining capacity: 80000 with 60 percent gives 32000; either
		// value missing gives null.
		Integer erzielbaresEinkommen = null;
		if (ivGrad != null && validProJahr != null) {
			float floatErzielbaresEinkommen = (float) validProJahr
					* (1 - (ivGrad / 100f));
			erzielbaresEinkommen = Math.round(floatErzielbaresEinkommen);
		}
		return erzielbaresEinkommen;
	}

	public Integer calculateentgangenerVerdienst(int rowIndex) {
		// Reads valid income and achievable income from real columns 3 and 4.
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex,
						3);
		Integer erzielbaresEinkommen = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex,
						4);
		return calculateentgangenerVerdienst(validProJahr,
				erzielbaresEinkommen);
	}

	/**
	 * Entgangener Verdienst = valid pro Jahr - erzielbares Einkommen,
	 * mindestens 0.
	 */
	public Integer calculateentgangenerVerdienst(Integer validProJahr,
			Integer erzielbaresEinkommen) {
		// 80000 minus 32000 gives 48000; the result never drops below 0 and missing input gives
		// null.
		Integer entgangenerVerdienst = null;
		if (validProJahr != null && erzielbaresEinkommen != null) {
			entgangenerVerdienst = Math.max(0, validProJahr
					- erzielbaresEinkommen);
		}
		return entgangenerVerdienst;
	}

	public boolean isKoordinationTable(JTable table) {
		// False for null and for any other table.
		return table != null && table == koordinationTable;
	}

	public void updateKoordinationsLimit(int rowIndex) {
		// Recomputes the limit in real column 6 from columns 3 to 5.
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex, 3);
		Integer erzielbaresEinkommen = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex, 4);
		Integer entgangenerVerdienst = (Integer) bvKoordinationTableModel
				.getRealValueAt(rowIndex, 5);
		Integer koordinationLimit = getKoordinationLimit(validProJahr,
				entgangenerVerdienst, erzielbaresEinkommen);
		bvKoordinationTableModel.setRealValueAt(koordinationLimit, rowIndex, 6);
		// A change in the last non-AHV row propagates to all AHV rows after it.
		if (isLastNonAhvRow(rowIndex)) {
			updateAllAhvRows(rowIndex);
		}
	}

	private boolean isLastNonAhvRow(int rowIndex) {
		// Searches from the bottom for the last row before the AHV date and compares its index.
		for (int i = bvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
			Date from = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
			if (!isAhvPeriod(from)) {
				return i == rowIndex;
			}
		}
		return false;
	}

	/**
	 * The rows after the last non AHV row take its income with no
	 * erzielbares Einkommen.
	 */
	private void updateAllAhvRows(int lastNonAhvRowIndex) {
		// Achievable income is fixed at 0 there, so lost earnings equal the whole valid income.
		Integer validProJahr = (Integer) bvKoordinationTableModel
				.getRealValueAt(lastNonAhvRowIndex, 3);
		Integer erzielbaresEinkommen = 0;
		Integer entgangenerVerdienst = calculateentgangenerVerdienst(
				validProJahr, erzielbaresEinkommen);
		Integer koordinationLimit = getKoordinationLimit(validProJahr,
				entgangenerVerdienst, erzielbaresEinkommen);
		for (int i = lastNonAhvRowIndex + 1; i < bvKoordinationTableModel
				.getRowCount(); i++) {
			bvKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
			bvKoordinationTableModel.setRealValueAt(erzielbaresEinkommen, i, 4);
			bvKoordinationTableModel.setRealValueAt(entgangenerVerdienst, i, 5);
			bvKoordinationTableModel.setRealValueAt(koordinationLimit, i, 6);
		}
	}

	public void updateKoordinationsLimit() {
		// Recomputes every row in order, so the AHV rows end up with the values of the last
		// non-AHV row.
		for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
			updateKoordinationsLimit(i);
		}
	}

	public void updateBvInKoordinationTable() {
		boolean hasNachReglementRows = hasNachReglementRows();
		// Decides once whether Reglement or BVG totals apply, then updates every row and redraws
		// the chart.
		for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
			updateBvInKoordinationTable(i, hasNachReglementRows);
		}
		updateChart();
	}

	public void updateBvInKoordinationTable(int rowIndex,
			boolean hasNachReglementRows) {
		Date from = (Date) bvKoordinationTableModel.getRealValueAt(rowIndex, 1);
		Float total = hasNachReglementRows ? bvLeistungenNachReglementPanel
				.getModel().getYearlySum(from) : bvLeistungenNachBvgPanel
				.getModel().getYearlySum(from);
		// A missing total counts as 0 but leaves the pension kind empty.
		Integer bv = total == null ? null : Integer.valueOf(Math.round(total
				.floatValue()));
		if (bv == null) {
			bv = 0;
		}
		int maxBv = getMaxBv(rowIndex);
		// Amounts above the cap are reduced to it and marked as reduced.
		if (bv.intValue() > maxBv) {
			bv = maxBv;
			String rentenart = hasNachReglementRows ? "bv.gekuerzteRenteNachReglement"
					: "bv.gekuerzteRenteNachBvg";
			String rentenartStr = total == null ? "" : rentenart;
			bvKoordinationTableModel.setRealValueAt(rentenartStr, rowIndex, 12);
		} else {
			String rentenart = hasNachReglementRows ? "bv.ungekuerzteRenteNachReglement"
					: "bv.ungekuerzteRenteNachBvg";
			String rentenartStr = total == null ? "" : rentenart;
			bvKoordinationTableModel.setRealValueAt(rentenartStr, rowIndex, 12);
		}
		bvKoordinationTableModel.setRealValueAt(bv, rowIndex, 11);

		// take over the BV rente and its kind from the reference row
		int referenceRow = getBvRenteReferenceRow(rowIndex);
		Integer referenceBv = (Integer) bvKoordinationTableModel
				.getRealValueAt(referenceRow, 11);
		bvKoordinationTableModel.setRealValueAt(referenceBv, rowIndex, 11);
		String rentenartStr = (String) bvKoordinationTableModel
				.getRealValueAt(referenceRow, 12);
		bvKoordinationTableModel.setRealValueAt(rentenartStr, rowIndex, 12);
		// Rebuilds both overview tables after each row, so updating all rows rebuilds them once
		// per row.
		updateNonEditableOverviewTable();
	}

	public void updateChart() {
		// Without an insurance panel no chart is drawn.
		if (insurancePanel == null) {
			return;
		}
		// Creates the chart handlers if needed.
		getGraphicPanel();
		bvChartHandler.clear();
		bvChartHandler.setChartMaxDate(null);
		stackedChartHandler.clear();
		stackedChartHandler.setChartMaxDate(null);

		// Both charts mark the billing date and the AHV date.
		cal.setTime(billingDate);
		bvChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.billing.short"));
		stackedChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.billing.short"));
		cal.setTime(ahvDate);
		bvChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.ahvage.short"));
		stackedChartHandler.addMarker(cal,
				LeonardoMessages.getString("date.ahvage.short"));

		// Both charts draw series between the AHV date and todDate.
		bvChartHandler.addSeriesToStackedChart(ahvDate, todDate);
		stackedChartHandler.addSeriesToChart(ahvDate, todDate);
	}

    private JPanel getGraphicPanel() {
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());
            // The first chart reads the coordination model and the editable overview model, so
            // both must exist before this runs.
            bvChartHandler = new BvChartHandler(""
                    , bvKoordinationTableModel
                    , bvEditableLeistungenOverviewPanel.getModel());
            bvChartHandler.setTransparency(1.0f);
            Dimension dim = graphicPanel.getPreferredSize();
            graphicPanel.setPreferredSize(new Dimension(dim.width, 320));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

            //Stacked chart
            stackedChartHandler = new BvStackedChartHandler(""
                    , bvEditableLeistungenOverviewPanel.getModel());
            stackedChartHandler.setTransparency(1.0f);

            // The stacked chart is the card shown first, and its radio button starts selected.
            chartsCardsPanel = getChartsCardsPanel();
            CardLayout cl = (CardLayout)(chartsCardsPanel.getLayout());
            cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            getRenteReceiversRadioButton().setSelected(true);

            graphicPanel.add(chartsCardsPanel, BorderLayout.CENTER);
            graphicPanel.add(getRadioButtonsPanel(), BorderLayout.NORTH);
        }
        return graphicPanel;
    }

    private JPanel getRadioButtonsPanel() {
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            radioButtonsPanel.add(getRenteReceiversRadioButton());
            radioButtonsPanel.add(getOtherVlRadioButton());
            // Groups the two buttons so only one chart is chosen.
            ButtonGroup group = new ButtonGroup();
            group.add(getRenteReceiversRadioButton());
            group.add(getOtherVlRadioButton());
        }
        return radioButtonsPanel;
    }

    private JRadioButton getRenteReceiversRadioButton() {
        if(renteReceiversRadioButton == null) {
            renteReceiversRadioButton = new JRadioButton();
            renteReceiversRadioButton.setName("ChartRenteReceivers");
            renteReceiversRadioButton.setText(LeonardoMessages.getString("leistungsempfaenger"));
            renteReceiversRadioButton.setMargin(new Insets(0, 0, 0, 0));
            // Switches the chart card to the stacked chart.
            renteReceiversRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout)(getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            });
        }
        return renteReceiversRadioButton;
    }

    private JRadioButton getOtherVlRadioButton() {
        if(otherVlRadioButton == null) {
            otherVlRadioButton = new JRadioButton();
            otherVlRadioButton.setName("ChartOtherVl");
            otherVlRadioButton.setText(LeonardoMessages.getString("weitereVl"));
            otherVlRadioButton.setMargin(new Insets(0, 0, 0, 0));
            // Switches the chart card to the line chart.
            otherVlRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout)(getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_OTHER_VL");
            });

        }
        return otherVlRadioButton;
    }

    private JPanel getChartsCardsPanel() {
        if(chartsCardsPanel == null) {
            chartsCardsPanel =
                    new JPanel(new CardLayout());
            // Requires both chart handlers, which getGraphicPanel creates before calling this.
            chartsCardsPanel.add(
                    stackedChartHandler.getChartPanel()
                    , "CHART_RENTE_RECEIVERS"
            );
            chartsCardsPanel.add(
                    bvChartHandler.getChartPanel()
                    , "CHART_OTHER_VL"
            );

        }
        return chartsCardsPanel;
    }

    private void exportDataToGUI() {
        // Adjacent rows are joined before the export reads the editable overview.
        getEditableLeistungenOverviewPanel().getModel().joinRows();
        CursorHelper.setWaitCursor(owner);
        // The export runs later on the event thread with a wait cursor, which is reset at the end.
        SwingUtilities.invokeLater(() -> {
            //Alle Benutzerdaten hashen
            Map<String, NamedObject> wizardsMap = insurancePanel.getBvWizardsHashMap();
            // The map of exported objects is emptied and refilled during this export.
            wizardsMap.clear();
            //Betragsmodel für Rentner Perioden
            int betragIndex = 4;
            //Ivonly
            addPersonPeriods("harmed", "pension-iv", betragIndex, todDate, wizardsMap);
            //Alter
            addPersonPeriods("harmed", "pension-age", betragIndex, todDate, wizardsMap);
            // IV and age pensions read overview column 4, the additional pension column 5 and each
            // child its own column from 6 on.
            betragIndex++;
            //ZR
            addPersonPeriods("harmed", "pension-other", betragIndex, bvLeistungsdauerPanel.getZusatzrenteEndDate(), wizardsMap);
            //Kindrente
            int childIndex = 0;
            // Children are exported up to their end dates in persons order.
            for(NamedPerson person : persons) {
                if(person.getRelativeName().startsWith("child")) {
                    Date childEndDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                    betragIndex++;
                    addPersonPeriods(person.getName(), "pension-child-" + person.getName(), betragIndex, childEndDate, wizardsMap);
                    childIndex++;
                }
            }
            SwingUtilities.invokeLater(() -> {
                // The insurance panel is refreshed after the queued export events.
                insurancePanel.updateBvInputRechnerIcon();
                insurancePanel.refreshGlobalCheckbox();
                //Set to Schadeneinkommen
                insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
            });
            insurancePanel.selectFirstRow();
            insurancePanel.repaintPaymentKindPanel();
            //At the end last thing: set cursor back
            CursorHelper.setDefaultCursor(owner);
        });
    }

    private void addPersonPeriods(String personId, String pensionId, int betragModelIndex, Date lastDateOfPerson,
                                  Map<String, NamedObject> map) {
        PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressbv", pensionId, personId);
        // Existing periods are removed before the overview rows are copied in.
        timeline.setForceKapeaDate(true);
        timeline.removeAllPeriods();

        // A null last date leaves the timeline empty.
        if (lastDateOfPerson != null) {
            timeline.setAttribute("globalcongruence", Boolean.TRUE);

            Calendar start = DateUtils.createEmptyCalendarInstance();
            Calendar stop = DateUtils.createEmptyCalendarInstance();
            BvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
            int rowCount = model.getRowCount();
            //Insert Perioden
            for (int i = 0; i < rowCount; i++) {
                // Rows are ordered by date, so the first row after the person's last date ends the
                // export.
                Date from = (Date) model.getValueAt(i, 1);
                //Werpe die Rentenzeiten von anderen Personen aus
                if(from.after(lastDateOfPerson))
                    break;
                start.setTime(from);
                // Age pensions take only rows from the AHV date on; every other pension stops at
                // the AHV date.
                if(pensionId.equals("pension-age")) {
                    //AHVRente Start vor AHVAlter -> nicht exportieren
                    if(from.before(ahvDate))
                        continue;
                }
                else {
                    //Ab AHVAlter nicht mehr exportieren
                    if(!from.before(ahvDate))
                        break;
                }
                stop.setTime((Date) model.getValueAt(i, 2));
                // The overview end date is inclusive; the period to-date is the next day.
                stop.add(Calendar.DAY_OF_YEAR, 1);

                TimelinePeriod tp = timeline.createPeriod(0);
                tp.setValueGranularity(Calendar.MONTH);
                tp.setPeriodGranularity(Calendar.MONTH);
                tp.setFromDate(start);
                tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);
                tp.setUserToDate(ahvCal.equals(stop) ? "AHV" : stop);
                //Start einer Periode = AHV Datum -> "AHV"
                if(start.getTime().equals(ahvDate))
                    tp.setFromDate("AHV");
                //Stop ist ToDate -> "MO"
                if(stop.getTime().equals(todDate))
                    tp.setUserToDate("MO");

                //Anzahl Monate in der Periode
                tp.setAttribute("monthcount", model.getValueAt(i, 3));

                //Die Gruppe ist Startwert mit den Betragsnamen
                tp.setAttribute("startvalue", ((RentenPair)model.getValueAt(i, betragModelIndex)).getUserValue());
                // The period stores the row's month count, the user value of the chosen amount
                // column and the row's degree as EUF%.
                tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
                tp.setAttribute("EUF%", model.getValueAt(i, 0));
                // Congruences are reset after the period is added.
                timeline.addPeriod(tp);

                //Schadeneinkommen in Prozenten muss gesetzt werden.
                tp.removeAllCongruences();
                // Periods starting before KAPEA count fully against damageincome, later ones
                // against rs_damageincome.
                if (tp.getFromDate() != null) {
                    tp.setCongruence(tp.getFromDate().before(kapeaCal)
                            ? "damageincome" : "rs_damageincome", 100);
                }
            }
        }

        // runs after the events already queued
        SwingUtilities.invokeLater(() -> {
            // Marks this pension as exported and fires a change for every period.
            signAsExported(personId, pensionId, map);

            List<TimelinePeriod> periods = timeline.getPeriods();
            for(int i = 0; i < periods.size(); i++) {
                TimelinePeriod period = periods.get(i);
                period.firePeriodChanged("realtotalvalue");
            }
        });
    }

    private void signAsExported(String personId, String pensionId, Map<String, NamedObject> map) {
        // The flag name joins the fixed prefix, person id and pension id.
        String name = "bvInputRechner" + personId + pensionId;
        NamedBoolean personExported = getNamedBoolean(name);
        map.put(name, personExported);
    }

    private NamedBoolean getNamedBoolean(String name) {
        // Find-or-create for Boolean values.
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e) {
            // not found - add new
        }
        if(namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    public void clearRed() {
        // Clears the overrides in the coordination table and in the editable overview.
        bvKoordinationTableModel.clearRed();
        clearRedInEditableOverviewTable();
    }

    public boolean isEditableOverviewTableRed() {
        // Only overrides in the editable overview count here.
        return getEditableLeistungenOverviewPanel().getModel().isRed();
    }

    public void clearRedInEditableOverviewTable() {
        bvEditableLeistungenOverviewPanel.getModel().clearRed();
    }

    public boolean isZusatzrenteEditable(Date from) {
        // Delegates to the duration panel.
        return bvLeistungsdauerPanel.isZusatzrenteEditable(from);
    }

    public boolean isChildEditable(Date from, NamedPerson person) {
        return bvLeistungsdauerPanel.isChildEditable(person, from);
    }

    public boolean isAhvPeriod(JTable table, int rowIndex) {
        // Picks the from-date column by model type: 0 for the periods model, 1 for the others;
        // unknown models give false.
        Date date = null;
        if(table.getModel() instanceof BvRentenPeriodsTableModel)
            date = (Date)table.getValueAt(rowIndex, 0);
        else if(table.getModel() instanceof BvOverviewTableModel)
            date = (Date)table.getValueAt(rowIndex, 1);
        else if(table.getModel() instanceof BvLeistungenNachBvgTableModel)
            date = (Date)table.getValueAt(rowIndex, 1);
        else if(table.getModel() instanceof BvKoordinationTableModel)
            date = (Date)table.getValueAt(rowIndex, 1);
        return isAhvPeriod(date);
    }

    public boolean isAhvOrKapeaPeriod(Date date) {
        if(date != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            cal1.setTime(date);
            // True from the earlier of the KAPEA date and the AHV date: KAPEA in 2035 and AHV in
            // 2040 make every date from 2035 on count.
            return !cal1.before(kapeaCal.before(ahvCal) ? kapeaCal : ahvCal);
        }
        return false;
    }

    public boolean isAhvPeriod(Date date) {
        if(date != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            cal1.setTime(date);
            // True on and after the AHV date; null gives false.
            return !cal1.before(ahvCal);
        }
        return false;
    }

    public boolean isRentenperiodsTable(JTable table) {
        return table == periodsTable;
    }

    private Float getTeuerung(int refYear, int year) {
        // Out-of-range years are clamped to the table bounds, so a start year before the first
        // reference row uses that row and years after the last column use the last one.
        if(refYear < firstRefYear)
            refYear = firstRefYear;
        else if(refYear > lastRefYear)
            refYear = lastRefYear;
        if(year < firstTeuerungYear)
            year = firstTeuerungYear;
        else if(year > lastTeuerungYear)
            year = lastTeuerungYear;
        // Row and column indexes are offsets from the first reference year and the first Teuerung
        // year.
        int offset = refYear - firstRefYear;
        TeuerungRowType row = teuerungList.get(offset);
        List<YearValuePairType> pairs = row.getYearValuePair();
        offset = year - firstTeuerungYear;
        YearValuePairType pair = pairs.get(offset);
        return pair.getTeuerung();
    }

    public Calendar getDeathCal() {
        return deathCal;
    }

    public boolean isOverviewDeathRow(int row, JTable table) {
        // The death row is the one ending the day before todDate.
        if(table.getRowCount() > 0) {
            Date toDate = (Date) table.getValueAt(row, 2);
            if(todDateMinusOne.equals(toDate))
                return true;
        }
        return false;
    }

    public boolean isAhvValuesVisibleInTable(JTable table) {
        // The four benefit and overview tables show AHV values.
        return table == getLeistungenNachBvgPanel().getTable()
                || table == getLeistungenNachReglementPanel().getTable()
                || table == bvLeistungenOverviewPanel.getTable()
                || table == bvEditableLeistungenOverviewPanel.getTable();
    }

    private void resetData() {
        // Everything is reset only after the user confirms.
        int result = LeoAlert.showWarning(this, "dataDeleteWarning", null , null);
        if(result != JOptionPane.OK_OPTION)
            return;

        // The order matters: parameters and editors first, then overrides and markers, the periods
        // table, durations and coordination structure, and finally a recalculation from page one.
        bvParametersPanel.resetData();
        stopEditors();
        resetRed();
        additionalDates.clear();
        additionalMarkersTableModel.clear();
        //Deselect Checkbox for edit leistungen
        bvEditableLeistungenOverviewPanel.deselectEditCheckBox();
        resetThePeriodsTable();
        bvLeistungsdauerPanel.resetData();
        //Koordination
        bvKoordinationParametersPanel.resetData();
        rebuildKoordinationTable();
        bvLeistungenNachBvgPanel.getModel().clear();
        goToFirstPage();
        updateLeistungenTables(false);
        setModified(true);
    }

    private void goToFirstPage() {
        // Steps back until page one is reached.
        if(mode == PAGE5_MODE)
            handleBack();
        if(mode == PAGE3_MODE)
            handleBack();
        if(mode == PAGE2_MODE)
            handleBack();
    }

    private void resetRed() {
        // Clears the coordination and editable overview overrides.
        clearRed();
        clearRedInEditableOverviewTable();
        bvKoordinationTableModel.clearRed();
    }

    private void resetThePeriodsTable() {
        // Rebuilds the periods exactly as on first opening: IV import, then the default row if
        // still empty.
        bvRentenPeriodsTableModel.clear();
        List<TimelinePeriod> ivPeriods = getIvPeriods();
        if (ivPeriods != null && !ivPeriods.isEmpty()) {
            importIvPeriods(ivPeriods);
        }
        ensureMinimumPeriods();
    }

    private void fillChildrenChangeDates() {
        // Recomputed each time from the duration panel, so removed children disappear.
        childrenChangeDates.clear();
        int childIndex = 0;
        for(NamedPerson person : persons) {
            if(person.getRelativeName().startsWith("child")) {
                Date childEndDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                if(childEndDate != null) {
                    Date childStartDate = bvLeistungsdauerPanel.getChildLateStartDate(childIndex);
                    //Das Geburtstag muss immer die untere Grenze sein
                    Date birthday = person.getBirthdate().getTime();
                    // The child start is the first day of its birth month unless a later late
                    // start date is set.
                    cal.setTime(birthday);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    birthday = cal.getTime();
                    if(childStartDate == null || childStartDate.before(birthday))
                        childStartDate = birthday;
                    addChildChangeDate(childStartDate);
                    //Einen Tag nach dem Ende ist eine Änderung der Kindrente
                    Calendar cal1 = Calendar.getInstance();
                    // The day after the child's end date also counts as a change.
                    cal1.clear();
                    cal1.setTime(childEndDate);
                    cal1.add(Calendar.DATE, 1);
                    childEndDate = cal1.getTime();
                    addChildChangeDate(childEndDate);
                }
            }
        }
    }

    private void addChildChangeDate(Date childDate) {
        // Keeps the list free of duplicates.
        if(!childrenChangeDates.contains(childDate))
            childrenChangeDates.add(childDate);
    }

    private NamedInteger getNamedInteger(String name) {
        // Find-or-create for integer values.
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e) {
            // not found - add new
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public void setPropagatingFullRente(boolean propagating) {
        // Ending the propagation performs one pending update and clears the request.
        propagatingFullRente = propagating;
        if (!propagating) {
            if (pendingUpdateLeistungenTables) {
                updateLeistungenTables(false);
            }
            pendingUpdateLeistungenTables = false;
        }
    }

    public Date getDate2007() {
        return date2007;
    }

    public Calendar getCall2007() {
        return cal2007;
    }

    public boolean isUvg2017Reduction() {
        // The reduction applies only after 45, with a positive year count and a birth date not
        // before the threshold.
        return olderThan45AmUt && wholeYearsUtTo45 > 0 && !gtBeforeThreshold;
    }

    public Icon getWarningIcon() {
        return warningIcon;
    }

    @Override
    public void navigateTo(int navigationIndex) {
        // Always restarts at page one and then steps forward; index 2 reaches page three, and a
        // failed step stops there.
        mode = PAGE1_MODE;
        CardLayout cl = (CardLayout) (cardsPanel.getLayout());
        cl.show(cardsPanel, "page1");

        okButton.setEnabled(false);
        backButton.setEnabled(false);
        nextButton.setEnabled(true);

        updateTitle();
        updateCitation();
        updateNavigationLabel();

        for (int i = 0; i < navigationIndex; i++) {
            if (!handleNext()) {
                break;
            }
        }
    }

    public boolean isKoordinationLimitPercentValideneinkommen() {
        // Delegates to the coordination parameter panel.
        return getBvKoordinationParametersPanel().isKoordinationLimitPercentValideneinkommen();
    }

    public void rebuildKoordinationTable() {
        // A structure change recreates the columns, so widths, renderers and header panels are
        // applied again.
        bvKoordinationTableModel.fireTableStructureChanged();
        initKoordinationTable();
    }

	/*
	 * Rente input calculator dialog: koordination table setup, the persons chart and
	 * additional markers, and helpers that compare the insurance data shown in the dialog.
	 */

    @SuppressWarnings("nls")
	public void initKoordinationTable()
    {
    	  // Widths are set on real columns mapped to view indexes; the insurance columns are wider
    	  // on macOS.
    	  koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(1)).setPreferredWidth(90);

          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(2)).setPreferredWidth(90);

          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(3)).setPreferredWidth(100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(4)).setPreferredWidth(110);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(6)).setPreferredWidth(130);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(7)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(8)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(9)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(10)).setPreferredWidth(120);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(12)).setPreferredWidth(280);

          // Every header gets the multi-line renderer.
          MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
          int colCount = koordinationTable.getColumnCount();
          for (int i = 0; i < colCount; i++) {
            koordinationTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
          }

          // Header panels are repositioned whenever a column changes; selection changes are
          // ignored.
          koordinationTable.getColumnModel().addColumnModelListener(new TableColumnModelListener()
          {

              public void columnAdded(TableColumnModelEvent e) {
                  koordinationTableChanged();
              }

              public void columnMarginChanged(ChangeEvent e) {
                  koordinationTableChanged();
              }

              public void columnMoved(TableColumnModelEvent e) {
                  koordinationTableChanged();
              }

              public void columnRemoved(TableColumnModelEvent e) {
                  koordinationTableChanged();
              }

              public void columnSelectionChanged(ListSelectionEvent e) {
              }

          });

          // The header is 10 pixels taller to fit the header panels.
          Dimension dim = koordinationTable.getTableHeader().getPreferredSize();
          koordinationTable.getTableHeader().setPreferredSize(new Dimension(dim.width, dim.height + 10));

    }

    public BvKoordinationTableModel getBvKoordinationTableModel() {
		return bvKoordinationTableModel;
	}

    public Calendar getStartCalendar() {
        // Requires startDate from a previous dates-vector build.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        return startCal;
    }

    public Calendar getCall2022() {
        return cal2022;
    }

	private void saveStufenlos()
	{
        // Stores whether any periods row has the stufenlos flag.
        NamedBoolean stufenlos = getNamedBoolean("bvInputRechnerStufenlos");
        stufenlos.setValue(bvRentenPeriodsTableModel.hasStufenlos());
	}

	public JPersonsChart getPersonsChart()
	{
	    if (personsChart == null) {
	        // Shows an infinite end with the death text and a localized period label.
	        personsChart = new JPersonsChart();
            personsChart.setHasInfinity(true);
            personsChart.setInfinityString(DialogMessages.getString("deathstring"));
            personsChart.setPeriodText(DialogMessages.getString("periode"));
	    }
        return personsChart;
	}

	private BvAdditionalMarkersPanel getAdditionalMarkersPanel() {
	    if (additionalMarkersPanel == null) {
            if (additionalMarkersTableModel == null) {
                additionalMarkersTableModel = new AdditionalMarkersTableModel();
            }
            // Widens the marker panel by 20 pixels for each person beyond three: five persons give
            // 1040.
            int offset = (persons.size() - 3) * 20;
            if (offset < 0) {
                offset = 0;
            }
	        additionalMarkersPanel = new BvAdditionalMarkersPanel(this, additionalMarkersTableModel, 1050 + offset - 50);
	    }
        return additionalMarkersPanel;
	}

    public void removeAdditionalMarker(Date date) {
        // Removing a marker rebuilds the coordination table and both charts.
        additionalDates.remove(date);
        setModified(true);
        updateKoordinationTable();
        updateChart();
        updatePersonsChart();
    }

    public boolean containsMarker(Date date) {
        // True when a coordination row starts on that date or the date is already a marker.
        for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
            Date tableDate = (Date)bvKoordinationTableModel.getValueAt(i, 1);
            if (date.equals(tableDate)) {
                return true;
            }
        }
        return additionalDates.contains(date);
    }

    public boolean dateAfterAhv(Date date) {
        // Strictly after the AHV date.
        return date.after(ahvDate);
    }

    public boolean dateBeforeRentenBegin(Date date) {
        // Compares with the first periods row's from date.
        Date start = (Date)periodsTable.getValueAt(0, 0);
        return date.before(start);
    }

	public void addAdditionalMarker(Date date) {
	    // Every marker triggers a full coordination rebuild and chart redraw.
	    additionalDates.add(date);
        setModified(true);
        updateKoordinationTable();
        updateChart();
        updatePersonsChart();
	}

    public void updatePersonsChart()
    {
        // A fresh chart replaces the old one before the data is set.
        recreatePersonsChart();

        ArrayList<Person> personsVec = new ArrayList<Person>();

        Date rentenStartDate = (Date)periodsTable.getValueAt(0, 0);

        // The partner is shown whenever a partner object exists and the additional pension covers
        // the pension start.
        NamedPerson partner = getPartnerNamedPerson();
        if (partner != null) {
            handleNonNullPartner(personsVec, rentenStartDate, partner);
        }

        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")){
                handleChildInPersonsChart(personsVec, rentenStartDate, childIndex, person);
                childIndex++;
            }
        }

        // This local calendar shadows the shared field and ends the chart one year after the AHV
        // date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(ahvDate);
        cal.add(Calendar.YEAR, 1);

        ArrayList<Date> allDates = new ArrayList<Date>();
        // Dates come from the non-editable overview plus the markers.
        for (int i = 0; i < bvLeistungenOverviewPanel.getTable().getRowCount(); i++) {
            allDates.add((Date)bvLeistungenOverviewPanel.getTable().getValueAt(i, 1));
        }
        for (Date date : additionalDates) {
            conditionallyAddDateToAllDates(allDates, date);
        }

        Collections.sort(allDates);

        personsChart.setRange(rentenStartDate, cal.getTime());
        personsChart.setAhvDate(ahvDate);
        personsChart.setRtDate(billingDate);
        personsChart.setPersons(personsVec, allDates, additionalDates, DialogMessages.getString("Perioden"));
        personsChart.getChartPanel().revalidate();
        ((javax.swing.JComponent)getContentPane()).revalidate();
    }

    private void handleChildInPersonsChart(ArrayList<Person> personsVec, Date rentenStartDate, int childIndex,
            NamedPerson person) {
        // A child is shown from the later of its late start, its birth month and the pension start
        // until its end date; missing dates hide it.
        Date endDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);
        Date startingDate = bvLeistungsdauerPanel.getChildLateStartDate(childIndex);
        Date birthday = person.getBirthdate().getTime();
        cal.setTime(birthday);
        cal.set(Calendar.DATE, 1);
        birthday = cal.getTime();
        if (startingDate == null  || startingDate.before(birthday)) {
        	startingDate = birthday;
        }
        if (rentenStartDate != null && startingDate != null && endDate != null) {
            if (startingDate.before(rentenStartDate)) {
                startingDate = rentenStartDate;
            }
            personsVec.add(new Person(person.getFullName(), startingDate, endDate, false));
        }
    }

    private void handleNonNullPartner(ArrayList<Person> personsVec, Date rentenStartDate,
            NamedPerson partner) {
        // The partner is shown from the pension start, or from a valid late date inside the range,
        // until the additional pension ends.
        Date endDate = bvLeistungsdauerPanel.getZusatzrenteEndDate();
        if (endDate != null && !endDate.before(rentenStartDate)) {
            Date lateStartDate = bvLeistungsdauerPanel.getZusatzrenteLateDate();
            Date partnerStartDate = rentenStartDate;
            if (lateStartDate != null && lateStartDate.after(rentenStartDate) && !lateStartDate.after(endDate)) {
                partnerStartDate = lateStartDate;
            }
            personsVec.add(new Person(partner.getFullName(), partnerStartDate, endDate, false));
        }
    }

    private NamedPerson getPartnerNamedPerson() {
        // Null when no partner object exists.
        NamedPerson partner = null;
        try {
            partner = (NamedPerson)manager.findObject("partner");
        } catch (ObjectNotDeclaredError e) {
        }
        return partner;
    }

    private void recreatePersonsChart() {
        // Only a chart already placed in its panel is replaced.
        if (personsChart != null && personsChartAndMarkersPanel != null) {
            personsChartAndMarkersPanel.remove(personsChart);
            personsChart = null;
            personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
        }
    }

	public boolean isEditCheckBoxSelected() {
	    // Delegates to the editable overview panel.
	    return getEditableLeistungenOverviewPanel().isEditCheckBoxSelected();
	}

    public void doEditCheckBoxAction(JCheckBox editCheckBox) {
        // Switches between chart and persons chart, refreshes the table and persons chart and
        // marks the data modified.
        getEditableLeistungenOverviewPanel().getModel().fireTableDataChanged();
        CardLayout cl = (CardLayout)(getGraphicAndMarkersPanel().getLayout());
        cl.show(getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");
        updatePersonsChart();
        setModified(true);
    }

    /**
     * Checkbox editor that remembers the edited cell so Tab and Shift-Tab can move from there.
     */
    class MyBooleanEditor extends DefaultCellEditor {

        private JCheckBox checkBox;
        private int editedRow;
        private int editedColumn;
        private JTable editedTable;

        public MyBooleanEditor() {
            super(new JCheckBox());
            setFocusable(false);
            checkBox = (JCheckBox)getComponent();
            checkBox.setFocusable(true);
            checkBox.setFocusPainted(true);
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            configureTabKey(checkBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            // The cell is stored for the key actions; null counts as unchecked.
            editedRow = row;
            editedColumn = column;
            editedTable = table;
            checkBox.setSelected((value != null && Boolean.TRUE.equals(value)));
            return checkBox;
        }

        private void configureTabKey(javax.swing.JComponent comp) {
            // Tab moves forward, Shift-Tab backward, both through the dialog's tab handling.
            javax.swing.Action tabAction = new AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
                }
            };

            javax.swing.Action tabBackwardAction = new AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    handleBackwardTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
                }
            };

            comp.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0), "handleTab");
            comp.getActionMap().put("handleTab", tabAction);

            comp.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
            comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
        }
    }

    private void saveAdditionalMarkers(NamedVector namedVector) {
        // Each marker is stored as its date and comment.
        List<List<Object>> value = new ArrayList<List<Object>>();
        for (int i = 0; i < additionalMarkersTableModel.getRowCount(); i++) {
            List<Object> vec = new ArrayList<Object>();
            vec.add(additionalMarkersTableModel.getValueAt(i, 0));
            vec.add(additionalMarkersTableModel.getValueAt(i, 1));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    @SuppressWarnings("unchecked")
    private void restoreAdditionalMarkers() {
        // Each restored marker runs addAdditionalMarker, so every one triggers a full rebuild.
        NamedVector additionalMarkersVec = null;
        try
        {
            additionalMarkersVec =(NamedVector)manager.findObject("bvWizardAdditionalMarkers");
        }
        catch (ObjectNotDeclaredError e)
        {
        }
        if (additionalMarkersVec != null) {
            additionalMarkersTableModel.clear();
            List<Object> value = (List<Object>)additionalMarkersVec.getValue();
            for (int i = 0; i < value.size(); i++)
            {
                List<Object> vec = (List<Object>)value.get(i);
                Date date = (Date)vec.get(0);
                String comment = (String)vec.get(1);
                additionalMarkersTableModel.addRow(date, comment);
                addAdditionalMarker(date);
            }
        }
    }

    private Integer getLastNonAhvRow() {
        // Searches from the bottom for the last row before the earlier of KAPEA and AHV date; null
        // when every row is later.
        for (int i = bvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
            Date from = (Date)bvKoordinationTableModel.getValueAt(i, 1);
            if (!isAhvOrKapeaPeriod(from)) {
                return i;
            }
        }
        return null;
    }

    private NamedDate getNamedDate(String name)
	{
		// Find-or-create for date values.
		NamedDate namedDate = null;
		try
		{
			namedDate = (NamedDate)manager.findObject(name);
		}
		catch (ObjectNotDeclaredError e)
		{
		}
		if (namedDate == null)
		{
			namedDate = new NamedDate(name, manager);
			manager.addObject(namedDate);
		}
		return namedDate;
	}

	public List<Boolean> getIvUvgMvDataChanged()
	{
		// Returns two flags, IV changed and UVG/MV changed.
		List<Boolean> retVec = new ArrayList<Boolean>();
		boolean ivChanged = false;
		boolean uvMvChanged = false;
		// Without an insurance panel the saved coordination table is loaded first.
		if (insurancePanel == null) {
			restoreKoordinationTable();
		}
		List<Integer> currentKoordinationIvValues = new ArrayList<Integer>();
		List<Integer> currentKoordinationUvMvValues = new ArrayList<Integer>();
		List<Integer> masksIvValues = new ArrayList<Integer>();
		List<Integer> masksUvMvValues = new ArrayList<Integer>();
		int rowCount = bvKoordinationTableModel.getRowCount();
		// Remembers the current IV and UVG/MV columns.
		for (int i = 0; i < rowCount; i++) {
			currentKoordinationIvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 7));
			currentKoordinationUvMvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 8));
		}

		// A fresh import reads the current insurance data.
		importIvInsurances();
		importUvgMvInsurances();

		rowCount = bvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			masksIvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 7));
			masksUvMvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 8));
		}
		// Restores the saved table afterwards.
		restoreKoordinationTable(); // reverting the data changes in koordination table

		// A different row count marks both columns as changed.
		if (currentKoordinationIvValues.size() != masksIvValues.size()) {
			retVec.add(true);
			retVec.add(true);
			return retVec;
		}

		// Compares the two snapshots cell by cell, treating two nulls as equal.
		for (int i = 0; i < currentKoordinationIvValues.size(); i++) {
			if (!sameObjects(currentKoordinationIvValues.get(i), masksIvValues.get(i))) {
				ivChanged = true;
			}
			if (!sameObjects(currentKoordinationUvMvValues.get(i), masksUvMvValues.get(i))) {
				uvMvChanged = true;
			}
		}
		retVec.add(ivChanged);
		retVec.add(uvMvChanged);
		return retVec;
	}

    public Object getInsurancePanel() {
        return insurancePanel;
    }

	@Override
	public void dispose() {
		// Also releases the context menu resources.
		super.dispose();
		wizardContextMenuCreator.dispose();
	}

	public Calendar getKapeaCal() {
		return kapeaCal;
	}

	public Object importValidProJahrValues() {
		// Overrides in the editable overview need confirmation first; declining returns false.
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.YES_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		// Reloads column 3 and returns true.
		reloadValidProYear();
		return true;
	}

	public Date getKapeaDate() {
		return kapeaCal.getTime();
	}
}

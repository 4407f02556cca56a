/*
 * Runs a modal two-page wizard that collects pension periods for the harmed person, calculates the
 * resulting pension periods for the harmed person, the partner and the children, and writes them
 * into the object space held by ObjectSpaceManager. The constructor reads the fixed dates
 * (accident, billing, AHV and death date) once. The lazy getters then build page one (periods
 * table, frauenzuschlag table, Leistungsdauer panel, dynamisierung options) and page three
 * (editable overview plus chart or markers). Every input change ends in updatePeriods or the
 * massgebendes-Einkommen update, which rebuild both overview models from one of two static
 * calculators. Saving stores the inputs as named objects, updateFromPrefs reads them back only
 * while the stored basic data still matches the case, and OK also exports the editable overview
 * rows as insurance pension timelines.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetragPeriode;
import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommenPeriode;
import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.IvRenteOutput;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetrag;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerRentenbetrag;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;
import ag.leonardo.core.api.iv.rente.Rententyp;
import ag.leonardo.core.api.iv.rente.Rentenrechner;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;
import ag.leonardo.core.api.iv.rente.RentenbetragOutputPeriodeImpl;
import ag.leonardo.core.api.iv.rente.RentenbetragOutputPeriode;
import ag.leonardo.core.api.iv.rente.Rente;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.rentenTable.RentenTable;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFFontUtils;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldSelectRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.Timeline;
import ifactory.personschart.JPersonsChart;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.ReportPrinter;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintHandler;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.IvStackedChartHandler;
import ifactory.util.TooltipTable;
import ifactory.util.GroupableTableHeader;
import ifactory.util.ColumnGroup;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.math.RoundingMode;
import java.math.BigDecimal;
import java.awt.event.KeyEvent;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.awt.print.PrinterException;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.swing.Action;
import javax.swing.AbstractCellEditor;
import javax.swing.AbstractAction;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.ChangeEvent;
import javax.swing.UIManager;

/**
 * Wizard dialog for the disability/AHV pension input; most lookups and derived dates are fixed in
 * the constructor, and the GUI parts are built lazily by the getters.
 *
 * The dialog that collects the input for the IV pension calculator.
 *
 * Dialog with three lazily built pages. Page three reads page two's overviewPanel, so page two
 * must be built before page three.
 *
 * Rente input dialog with two wizard modes. Its periods table and frauenzuschlag table keep their
 * column widths in step.
 *
 * Dialog of the IV/AHV rente calculator. wizardMode 0 edits the periods directly, and 1 is the
 * massgebendes Einkommen mode.
 */
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {

	public static final String IV_INPUT_RECHNER = "ivInputRechner";

	/**
	 * The periods and frauenzuschlag tables pass the literal 740 as their viewport width and do
	 * not read this constant, so changing it alone does not resize them.
	 */
	public static final int PREF_WIDTH = 740;
	/**
	 * Values of wizardMode; the two radio buttons select between them, and the saved integer
	 * ivInputRechnerWizardMode holds one of them.
	 */
	public static final int STARTING_VALUE_MODE = 0;
	public static final int MASSGEBENDES_EINKOMMEN_MODE = 1;
	/**
	 * Card names for graphicAndMarkersPanel; getGraphicAndMarkersPanel registers its cards under
	 * the same literal strings, so callers can switch cards with these constants.
	 */
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";

	/**
	 * Holds the same key text that the dynamisierung, check box and delete listeners pass to
	 * LeoAlert as a literal.
	 */
	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";

	/**
	 * Mask path of the UVG insurance page, used both for the link text and for the navigation in
	 * the overlapping-taggeld notice; handleOk builds the same text from a literal.
	 */
	private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";

	/**
	 * Matches the 200-pixel cap used by updatePeriodsTableHeight and the viewport height set in
	 * getPeriodsTable.
	 */
	private static final int SP_HEIGHT = 200;
	private static final int FRAUEN_ZUSCHLAG_SP_HEIGHT = 30;
	/**
	 * Card names of the two wizard pages; initialize, handleNext, handleBack and navigateTo use
	 * the literal strings "page1" and "page3".
	 */
	private static final String PAGE_ONE = "page1";

	private static final String PAGE_THREE = "page3";
	/**
	 * The mode values jump from 1 to 3 because page two is built but never added as a card;
	 * getPageNumberString turns 1 into " - 1|2" and 3 into " - 2|2".
	 */
	private static final int PAGE1_MODE = 1;

	private static final int PAGE3_MODE = 3;
	/**
	 * Inclusive range of income years; getDefaultEinkommenYear clamps the accident year into it
	 * and the EinkommenJahr renderers receive both bounds.
	 */
	private static final Integer MINIMUM_EINKOMMEN_YEAR = 1984;
	private static final Integer MAXIMUM_EINKOMMEN_YEAR = 2024;
	/**
	 * Base size of the citation panel; getCitationPanel widens it by getAdditionalWidth, for
	 * example to 540 pixels with a French locale and big font.
	 */
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 420;
	/**
	 * Mask path put in front of the title in the citation and in the text of the
	 * aufgabeIvRenteChanged task.
	 */
	private static final String IV_AHV_PATH = "input.insurances.ivahv";
	private static final int DEFAULT_DYNAMISIERUNG_YEAR = 2027;

	/**
	 * Static, so every dialog instance shares these two calculators; recreateRowsInOverviewTable
	 * uses the first, the massgebendes-Einkommen variant uses the second.
	 */
	private static IvRentenRechnerRentenbetrag ivRentenRechnerRentenbetrag = new IvRentenRechnerRentenbetrag();
	private static IvRentenRechnerMassgebendesEinkommen ivRentenRechnerMassgebendesEinkommen = new IvRentenRechnerMassgebendesEinkommen();

	/**
	 * 0 means starting-value mode and 1 means massgebendes-Einkommen mode. The starting-value
	 * button is preselected, which matches the initial value 0.
	 *
	 * The Wizard mode: 0 for calculating the IV rents, 1 for calculating
	 * the ahv rents from the massgebendeseinkommen. Default: calculating the IV
	 *
	 * Either 0 or 1. In mode 1 rows also carry einkommen, einkommenJahr and skala, and tabbing
	 * skips the last row.
	 *
	 * 0 'normal' mode, 1: 'wizard'-mode, (then no ivpension is calculated
	 * automatically)
	 */
	private int wizardMode = STARTING_VALUE_MODE;

	/**
	 * Rows of the rent table, loaded once per class. The code takes the first and last entry as
	 * start and end year and reaches a year by the offset year minus first year, so it relies on
	 * one row per consecutive year in ascending order.
	 */
	private static List<RentenDataRowType> rentenGrundlagenList;

	static {
		// Runs when the class is initialised, so every dialog shares the same rows.
		RentenTable table = JaxbService.getRentenTable();
		rentenGrundlagenList = table.getRentenDataRow();
	}

	/**
	 * Shared German medium date format; getLowerCalStr uses it only to format the accident date.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		// Leniency only affects parsing, which this format is never asked to do here.
		fFormat.setLenient(false);
	}

	/**
	 * getRentePart chooses the pre-2004 grade rules when the rente start calendar lies before this
	 * date.
	 */
	Calendar cal2004;
	/**
	 * Kept so that getOwner returns the JFrame and dialogs and cursors can be attached to it.
	 */
	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;

	/**
	 * Setting periodsScrollPane to null makes getPeriodsTable build a new model, table and editors
	 * on its next call; handleWizardModeChange relies on this.
	 */
	private JScrollPane periodsScrollPane;
	private JScrollPane frauenZuschlagScrollPane;

	/**
	 * Real columns used here: 0 from date, 1 IV grade, 2 bestimmen rows, 3 anteil Erwerb, 4
	 * einkommen, 5 einkommen year, 6 skala, 7 stufenlos, 9 betrag; column count minus two receives
	 * the rente part in percent. Table calls first map a real index through
	 * mapRealColumnIndexToTableColumnIndex.
	 */
	private RentenPeriodsTableModel rentenPeriodsTableModel;
	private JTable periodsTable;
	private JTable frauenZuschlagTable;

	// renderers
	private FloatRenderer floatRenderer;
	/**
	 * Renderers and editors installed by getPeriodsTable; stopEditors and cancelEditors call the
	 * rente editors without a null check, so the periods table must be built before either runs.
	 */
	private RentenIntegerRenderer integerRenderer;
	private RentenBestimmenEditor rentenBestimmenEditor;
	private RentenBestimmenRenderer bestimmenRenderer;
	/**
	 * Clone of the accident date; it is the lower bound checked by dateTooEarly, the first year of
	 * rentenFullYearsList and the base of the first default row.
	 */
	private Calendar lowerCal;
	/**
	 * From this date on new rows default to stufenlos; insertEmptyRow and getPeriodsTable compare
	 * start dates against it.
	 */
	private Calendar cal2022;
	/**
	 * Birthdate threshold that selects between the two pre-2004 grade tables.
	 */
	private Calendar cal1954;
	private RentenDateEditor rentenDateEditor;
	private RentenFloatEditor rentenFloatEditor;
	private RentenBetragEditor rentenBetragEditor;
	private RentenIntegerEditor rentenIntegerEditor;
	/**
	 * Created only in massgebendes-Einkommen mode, hence the null checks in stopEditors.
	 */
	private SkalaEditor skalaEditor;
	private EinkommenJahrEditor einkommenJahrEditor;

	private JButton deletePeriodsButton;

	/**
	 * One row per year from the accident year to the last rent table year; each betrag holds the
	 * full pension of that year as propagated by updateRenteFullYearsList, and rows are reached by
	 * the offset year minus accident year.
	 */
	private transient java.util.ArrayList<RentenDataRowType> rentenFullYearsList;

	/**
	 * Scratch calendar reused by many methods for year extraction; the constructor clears it after
	 * copying the AHV values, so no method may keep a reference to its state.
	 */
	private Calendar cal;
	private Calendar toCal;
	private Calendar fromCal;

	private LeistungsdauerPanel leistungsDauerPanel;
	/**
	 * Built with page two and also supplies the markers panel of page three, so it must exist
	 * before getGraphicAndMarkersPanel runs.
	 */
	private OverviewPanel overviewPanel;
	private EditableOverviewPanel editableOverviewPanel;

	/**
	 * Set by queryPersons; partner stays null unless the partner has a birthdate and the civil
	 * status is married or registered partnership.
	 */
	private NamedPerson harmed;
	private NamedPerson partner;
	/**
	 * Partner first when present, then the children in query order; exports and the rente arrays
	 * follow this order.
	 */
	private List<NamedPerson> persons;

	/**
	 * The minus-one dates are the last days of the periods that end on the billing, AHV and death
	 * date; overview rows compare their to-date column against them.
	 */
	private Date ahvDate;
	private Date ahvDateMinusOne;
	private Date billingDate;
	private Date billingDateMinusOne;
	private Calendar billingCal;
	private Calendar ahvCal;
	// death date
	private Date todDate;
	private Date todDateMinusOne;

	private GenericNotice genericNotice;
	private transient IvStackedChartHandler stackedChartHandler;
	private JPanel graphicPanel;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel utLabel;
	private DateField rtDate;
	private DateField gtField;
	private DateField utField;
	/**
	 * stopEditors stops rentenDateEditor only while this flag is true; the listener from
	 * addCellEditorListener resets it when editing stops or is cancelled, and setDateEditorAlive
	 * sets it from outside.
	 */
	private boolean dateEditorAlive;
	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	// initial bookmark index (first dialog page)
	private int mode = PAGE1_MODE;

	private InsurancePanel insurancePanel;

	/**
	 * Year of the AHV date; getAltersRente looks it up in rentenFullYearsList.
	 */
	private int ahvYear;

	/**
	 * User markers; both calculator inputs receive a copy of this list as further period
	 * boundaries, and resetData clears it.
	 */
	private ArrayList<Date> additionalDates;

	private Calendar cal1997;

	/**
	 * Passed to leistungsDauerPanel.getPartnerRenteEnd when the partner end is computed for the
	 * calculator input.
	 */
	private Date date1997;

	/**
	 * When this date lies after the AHV date, both calculator inputs add it as a further period
	 * boundary unless a marker already equals it.
	 */
	private Calendar cal2026;

	private Date date2026;

	/**
	 * One year after the accident date, moved to the first of the month; getPeriodsTable and
	 * resetThePeriodsTable use it as the from date of the first default row.
	 */
	private Calendar systemOfferCal;

	/**
	 * Copied from cell (0, 0) of the periods table at the end of recreateRowsInOverviewTable;
	 * getStartCalendar reads it, so a starting-value rebuild must have run before any caller needs
	 * the start calendar.
	 */
	private Date startDate;

	/**
	 * Set by both input builders before they call getBeteiligtePersonen, because addPartner reads
	 * it to drop a partner end that lies before the start.
	 */
	private Calendar renteStartCal;

	/**
	 * The default 2027 also appears in the spinner model, in the "before default" check and in its
	 * warning text. Change all of them together.
	 *
	 * first year in which the dynamisierung is applied
	 */
	private Integer firstDynamisierungYear = DEFAULT_DYNAMISIERUNG_YEAR;

	// 1 for every year, otherwise every second year
	private int dynamisierungPeriodicity = 1;

	// percentage preset for the update
	private Float dynamisierungPercent = 0.0F;

	// Dynamisierungs Daten
	private boolean dynamisierungMode;

	// Optionen im Rechner oben. Diese wahlen den Data Mode
	private JRadioButton startingValueModeButton;

	/**
	 * Grouped with startingValueModeButton in getPageOnePanel; updateFromPrefs selects it directly
	 * when the saved mode is 1.
	 */
	private JRadioButton massgebendesEinkommenModeButton;

	// Hier wohnt das äussere Panel mit der ersten Tabelle und Frauenzuschlagtable
	private JPanel periodsPanel;

	// The renderer that wraps cell content in the table header
	private MultiLineHeaderRenderer multilineHeaderRenderer;

	private JPanel dynamisierungPanel;

	/**
	 * Must be created before the periodicity combo box, because the combo box listener reads it
	 * already during the combo box's construction.
	 */
	private JCheckBox dynamisierungModeCheckBox;

	private JPanel dynamisierungPeriodicityAndPercentPanel;

	private JLabel renteLabel;

	private JLabel umLabel;

	private JLabel dynamisierungPercentLabel;

	private JComboBox<String> dynamisierungPeriodicityComboBox;

	private FloatField dynamisierungPercentField;

	private JPanel dynamisierungStartYearPanel;

	/**
	 * Its change listener keeps firstDynamisierungYear in step and reverts the value when the
	 * change is refused.
	 */
	private JSpinner dynamisierungFirstYearField;

	private JLabel dynamisierungImJahrLabel;

	private CitationPanel citationPanel;

	private JPanel citationAndButtonsPanel;

	// Panel um die Graphik oder Legende anzuzeigen
	private JPanel graphicAndMarkersPanel;

	/**
	 * Installed as the Boolean editor of the periods table; it routes Tab and Shift-Tab to
	 * handleTab and handleBackwardTab.
	 */
	private MyBooleanEditor myBooleanEditor;

	/**
	 * Holds a single row; real column 7 is read as the AHV rente and column 8 as the
	 * frauenzuschlag when they are saved.
	 */
	private FrauenZuschlagPeriodsTableModel frauenZuschlagPeriodsTableModel;

	/**
	 * A strut as wide as a scroll bar beside the frauenzuschlag table;
	 * updateFrauenZuschlagTableWidth shows it only while the periods table has a vertical scroll
	 * bar, so the columns of both tables stay aligned.
	 */
	private Component strut;

	/**
	 * Created only when an InsurancePanel is passed in; getFurtherOptionsButton and
	 * showWeitereOptionenContextMenu need it.
	 */
	private transient WizardContextMenuCreator wizardContextMenuCreator;

	private JButton furtherOptionsButton;

	/**
	 * To-date of the damageincome timeline; addPersonPeriods uses "damageincome" as congruence for
	 * periods starting before it and "rs_damageincome" for later ones.
	 */
	private Calendar kapeaCal;

	/**
	 * Only logs; printPages hands PrinterException to it and the dialog stays open.
	 */
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	/**
	 * Initializes the class.
	 * 
	 * @param owner
	 *            runtime
	 * @param manager
	 *            runtime
	 * @param hasGui
	 *            is a GUI present at all? if false, the dialog is not initialized.
	 * @param insurancePanel
	 *            runtime
	 */
	public IvInputRechnerDialog(final JFrame owner, final ObjectSpaceManager manager, final boolean hasGui,
			final InsurancePanel insurancePanel) {

		// Passes false, so updateFromPrefs may show the change warning and create the review task.
		this(owner, manager, hasGui, insurancePanel, false);
	}

	/**
	 * Initializes the class.
	 * 
	 * @param owner
	 *            runtime
	 * @param manager
	 *            runtime
	 * @param hasGui
	 *            is a GUI present at all? if false, the dialog is not initialized.
	 * @param insurancePanel
	 *            runtime
	 * @param ignoreRentenChangeWarning
	 *            passed on to {@link #updateFromPrefs(boolean)} after initialization.
	 */
	public IvInputRechnerDialog(final JFrame owner, final ObjectSpaceManager manager, final boolean hasGui,
			final InsurancePanel insurancePanel, final boolean ignoreRentenChangeWarning) {

		super(owner);
		this.owner = owner;
		this.manager = manager;

		// Several methods skip work while insurancePanel is null (updateChart, updatePersonsChart,
		// the options button); the context-menu check below uses the parameter, not this field.
		if (hasGui)
			this.insurancePanel = insurancePanel;

		// queryPersons also fills harmed and partner, so both are set before the dates below are
		// derived.
		this.persons = queryPersons();

		harmed = (NamedPerson) manager.findObject("harmed");

		// cal holds the calendar as returned by getAHVCalendar; ahvCal is cloned from it before
		// cal is cleared and reused as scratch calendar.
		cal = harmed.getAHVCalendar();

		ahvYear = cal.get(Calendar.YEAR);

		ahvCal = (Calendar) cal.clone();

		ahvDate = cal.getTime();
		// The day before the AHV date is the end of the last IV period.
		final Calendar ahvDateMinusOneCal = (Calendar) cal.clone();
		ahvDateMinusOneCal.add(java.util.Calendar.DAY_OF_YEAR, -1);
		ahvDateMinusOne = ahvDateMinusOneCal.getTime();

		// The damageincome timeline must exist; its to-date drives the congruence name chosen
		// during export.
		final Timeline rsTimeline = (Timeline) manager.findObject("damageincome");
		kapeaCal = rsTimeline.getToDate();

		// From here on cal serves only as scratch calendar.
		cal.clear();

		final Integer deathAge = harmed.getMortalAge();

		// Death date derived from the mortal age; the day before it ends the overview rows and is
		// recognised by isOverviewDeathRow.
		final Calendar deathCal = harmed.getDateForAge(deathAge);

		todDate = deathCal.getTime();
		final Calendar deathMinusOneCal = (Calendar) deathCal.clone();
		deathMinusOneCal.add(java.util.Calendar.DAY_OF_YEAR, -1);

		todDateMinusOne = deathMinusOneCal.getTime();
		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		// The billing day with the argument false as given; its time, and the day before, mark the
		// billing boundary in charts and exports.
		this.billingCal = manager.getBillingday(false);

		billingDate = billingCal.getTime();

		final Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();

		// Each threshold calendar is cleared before set, so all time fields are zero and before
		// and equals compare whole days.
		cal1954 = Calendar.getInstance();
		cal1954.clear();
		cal1954.set(1954, Calendar.JANUARY, 1);

		cal2022 = Calendar.getInstance();
		cal2022.clear();
		cal2022.set(2022, Calendar.JANUARY, 1);

		cal2004 = Calendar.getInstance();
		cal2004.clear();
		cal2004.set(2004, Calendar.JANUARY, 1);

		cal1997 = Calendar.getInstance();
		cal1997.clear();
		cal1997.set(1997, Calendar.JANUARY, 1);
		date1997 = cal1997.getTime();

		cal2026 = Calendar.getInstance();
		cal2026.clear();
		cal2026.set(2026, Calendar.JANUARY, 1);
		date2026 = cal2026.getTime();

		// Cloned so that changes to lowerCal do not reach the calendar returned by findDate.
		lowerCal = (Calendar) manager.findDate("accidentdate").clone();

		// The print item stops all editors first and prints only when each of them accepted its
		// value.
		if (null != insurancePanel) {
			wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
			wizardContextMenuCreator.getPopupMenu();
			wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {

				if (stopEditors()) {
					printPages();
				}

			});
			IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update10_01");

		}
		if (hasGui) {

			// Document-modal: the dialog blocks input to the windows of its document while open.
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

			// Must exist before initialize, because initialize runs updatePeriods, whose
			// calculator input clones this list.
			additionalDates = new ArrayList<>();

			initialize();

			// initialize ends with an update that marks the dialog modified; a fresh dialog starts
			// unmodified.
			setModified(false);

			// Runs after the constructor returns, when the whole dialog is built: restores saved
			// data, refreshes dependent panels and the citation, and clears the modified flag
			// again because the restore updates set it.
			SwingUtilities.invokeLater(() -> {
				updateFromPrefs(ignoreRentenChangeWarning);

				// In mode 1 the row amounts are recomputed from the restored income data.
				if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
					rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();

				}
				leistungsDauerPanel.conditionallyDisablePartner();
				editableOverviewPanel.updateVisiblePersons();
				updateCitation();
				setModified(false);

				packConsideringScreenHeight();

			});
		}
	}

	/**
	 * Shows a non-modal warning listing the UVG daily-allowance mask as a link; rootFrame must be
	 * a DocumentWindow because the link casts it to switch masks.
	 */
	private static void showOverlappingTaggeldPeriods(final java.awt.Component parent, final JFrame rootFrame) {
		final JPanel labelsPanel = new JPanel(new GridLayout(0, 1, 0, 10));

		String str1;
		JLabel linkLabel;
		str1 = LeonardoMessages.getString("ivInputRechner.overlappingTaggeldPeriods.line1");
		linkLabel = new JLabel(str1);
		linkLabel.setFont(IFFontUtils.NORMAL_FONT);
		labelsPanel.add(linkLabel);

		{
			final JPanel panel = new JPanel(new BorderLayout(5, 0));
			// A bullet in front of the link.
			linkLabel = new JLabel("<html>&#8226;</html>");
			linkLabel.setFont(IFFontUtils.NORMAL_FONT);
			panel.add(linkLabel, BorderLayout.WEST);
			final JLinkLabel linkLabel2 = new JLinkLabel();
			final String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask(INPUT_INSURANCES_UVG));
			linkLabel2.setText(prefix + "/" + DialogMessages.getString("insurances.payment.kind.daily"));
			linkLabel2.setFont(IFFontUtils.NORMAL_FONT);
			panel.add(linkLabel2, BorderLayout.CENTER);

			// Switches the main window to the UVG mask and expects the current panel then to be an
			// InsurancePanel, which jumps to the taggeld part.
			linkLabel2.addActionListener(e -> {
				((DocumentWindow) rootFrame).setCurrentMask(INPUT_INSURANCES_UVG);
				ObjectSpacePanel currentPanel = ((DocumentWindow) rootFrame).getCurrentPanel();
				final InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
				insurancePanel.navigateToTaggeld();
			});
			labelsPanel.add(panel);
		}

		String str3;
		str3 = LeonardoMessages.getString("ivInputRechner.overlappingTaggeldPeriods.instructionLine");
		linkLabel = new JLabel(str3);
		linkLabel.setFont(IFFontUtils.NORMAL_FONT);
		labelsPanel.add(linkLabel);

		final String lTitle = LeonardoMessages.getString("ivInputRechner.overlappingTaggeldPeriods.title");

		final String[] lOptions = { AlertMessages.getString("common.ok") };

		// Non-modal, so the user can follow the link while the notice stays open.
		LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE, /* aIcon */null, lOptions, /* aStyle */null, rootFrame);
	}

	/**
	 * Builds one row per year from the accident year up to the last rent table year, with betrag 0
	 * and the change of the matching table year. For a table covering 2000 to 2025 and an accident
	 * in 1995, rows 1995 to 2025 result, and 1995 to 1999 take the change of 2000.
	 */
	private java.util.ArrayList<RentenDataRowType> getRentenFullYearsList() {

		final ArrayList<RentenDataRowType> fullYearsList = new ArrayList<>();

		final int endYear = rentenGrundlagenList.get(rentenGrundlagenList.size() - 1).getYear();
		int startYear = lowerCal.get(Calendar.YEAR);
		final int grundlagenStartYear = rentenGrundlagenList.get(0).getYear();

		// An accident year after the last table year is moved back to it, so the list then holds
		// exactly one row.
		if (startYear > endYear) {
			startYear = endYear;
		}

		for (int i = startYear; i <= endYear; i++) {
			final RentenDataRowType elem = new RentenDataRowType();
			elem.setYear(i);
			elem.setBetrag(0.0F);
			// Offset into the rent table; negative offsets are clamped to the first entry in the
			// next line.
			final int offset = i - grundlagenStartYear;
			// years before the first table entry use the change of the first entry
			final float change = rentenGrundlagenList.get(offset < 0 ? 0 : offset).getChange();
			elem.setChange(change);
			fullYearsList.add(elem);
		}

		return fullYearsList;

	}

	/**
	 * find the persons involved (partner and children)
	 * 
	 * @return an array list of those persons
	 */
	private List<NamedPerson> queryPersons() {

		// Collects the partner, when one qualifies, and the children. Children are persons whose
		// relative name starts with "child" and that have a non-empty bezeichnung; harmed and
		// partner are skipped in the loop so neither appears twice.
		final List<NamedPerson> lPersons = new ArrayList<>();

		harmed = (NamedPerson) manager.findObject("harmed");

		final Integer civilStatus = manager.findInteger("harmed.marital");

		try {
			// findObject throws ObjectNotDeclaredError when no partner exists, which leaves
			// partner unset and the list without partner.
			partner = (NamedPerson) manager.findObject("partner");

			// A partner without birthdate, or with a civil status other than married or registered
			// partnership, is dropped by setting the field to null.
			if (partner.getField("birthdate").getValue() == null || civilStatus == null
					|| (civilStatus.intValue() != LeoAttrConstants.MARRIED && civilStatus.intValue() != LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
				partner = null;
			} else {
				lPersons.add(partner);
			}
		} catch (final ObjectNotDeclaredError e) {
			// no partner defined
		}

		final List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());

		for (Enumeration<NamedObject> i = Collections.enumeration(lQuery); i.hasMoreElements();) {

			final NamedPerson lObject = (NamedPerson) i.nextElement();

			// Any one of these conditions skips the object.
			if (lObject.getName().equals("harmed") || lObject.getName().equals("partner")
					|| lObject.getAttribute("bezeichnung") == null
					|| lObject.getAttribute("bezeichnung").equals("")
					|| !lObject.getRelativeName().startsWith("child")) {

				continue;

			}

			lPersons.add(lObject);

		}

		return lPersons;

	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			// Sized once; getAdditionalWidth adds room for longer French texts and the big font.
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	/**
	 * extra width for the citation panel, depending on the language and the font size
	 * 
	 * @return the additional width in pixels
	 */
	private int getAdditionalWidth() {

		final String lang = Locale.getDefault().getLanguage();
		final boolean french = "fr".equals(lang);

		if (french) {
			return isBigFont() ? 120 : 40;
		}

		return isBigFont() ? 70 : 10;

	}

	/**
	 * Builds the citation as translated mask path, a dot and the window title; the title carries
	 * the page suffix, so the citation changes with each page switch. citationPanel must already
	 * exist, which initialize ensures.
	 */
	private void updateCitation() {
		final StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(IV_AHV_PATH));
		sb.append('.');
		sb.append(getTitle());
		citationPanel.setPath(sb.toString());

	}

	private javax.swing.JLabel getBillingDateLabel() {

		if (billingDateLabel == null) {
			billingDateLabel = new javax.swing.JLabel();
			billingDateLabel.setText(ReportMessages.getString("rechnungstag"));

		}

		return billingDateLabel;

	}

	private JLabel getGtLabel() {

		if (gtLabel == null) {
			gtLabel = new javax.swing.JLabel();
			gtLabel.setText(LeonardoMessages.getString("birthdate"));

		}

		return gtLabel;

	}

	private JLabel getUtLabel() {

		if (utLabel == null) {
			utLabel = new javax.swing.JLabel();
			utLabel.setText(LeonardoMessages.getString("accidentdate"));

		}

		return utLabel;

	}

	/**
	 * Lays out two rows: row 0 holds the read-only birth, accident and billing dates on the west
	 * and the notice and options on the east, with weightx 1 pushing the east part right; row 1
	 * holds the navigation panel across both columns.
	 */
	private JPanel getHeaderPanel() {

		if (headerPanel == null) {
			headerPanel = new JPanel();

			headerPanel.setLayout(new GridBagLayout());

			final JPanel westPanel = new JPanel(new FlowLayout());

			westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

			westPanel.add(getGtLabel());
			westPanel.add(getGt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getUtLabel());
			westPanel.add(getUt());

			westPanel.add(Box.createHorizontalStrut(8));

			westPanel.add(getBillingDateLabel());
			westPanel.add(getRtDate());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);

			final JPanel eastPanel = new JPanel(new FlowLayout());

			eastPanel.add(getGenericNotice());

			// Only with an insurance panel does a context menu creator exist for the options
			// button.
			if (null != insurancePanel)
				eastPanel.add(getFurtherOptionsButton());

			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);

			// Fresh constraints so the weight and anchor of the east cell do not carry over to the
			// navigation row.
			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 8, 2, 2);
			constraints.gridwidth = 2;
			headerPanel.add(getNavigationPanel(), constraints);

		}

		return headerPanel;

	}

	/**
	 * Needs wizardContextMenuCreator, which only exists when an insurance panel was passed in.
	 */
	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();

			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());

			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		final JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// Opens the popup just below the button with a gap of 5 pixels.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);

	}

	/**
	 * Read-only billing date; the value is read from the manager once, when the field is created.
	 */
	private DateField getRtDate() {

		if (rtDate == null) {

			rtDate = new DateField(true, false);
			rtDate.setName("Billingdate");
			rtDate.setBackground(LeoColors.RESULTFIELD_COLOR);

			rtDate.setColumns(8);

			rtDate.setEditable(false);

			rtDate.setValue(manager.getValue("billingdate"));
		}

		return rtDate;

	}

	/**
	 * Read-only birthdate field of the harmed person, filled once on creation.
	 */
	private DateField getGt() {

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

	/**
	 * Read-only accident date field, filled once on creation.
	 */
	private DateField getUt() {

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


	/* the manually controled dialog modes */
	private final static int INPUT_PAGE1_MODE = 1;

	private final static int GRAPHIC_PAGE3_MODE = 3;

	public List<NamedPerson> getPersons()
	{
		return persons;
	}

	@Override
	public Frame getOwner()
	{
		return owner;
	}

	/**
	 * Builds the dialog in a fixed order: the strut before page one because the frauenzuschlag
	 * panel adds it; page two before page three because page three takes overviewPanel's south
	 * panel; rentenFullYearsList before updatePeriods, which writes into it.
	 */
	private void initialize()
	{
		Integer strutWidth = (Integer)UIManager.get("ScrollBar.width");
		// here is calculated the size of ALL tables, so we need add some more size to edit cell
		// thatwe won't make two scrollers on cell editing
		strut = Box.createHorizontalStrut(strutWidth);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		updateTitle();

		cardsPanel = new JPanel(new CardLayout());
		cardsPanel.add(getPageOnePanel(), "page1");
		// Page two is built only so that overviewPanel exists; it is not added as a card.
		getPageTwoPanel();
		cardsPanel.add(getPageThreePanel(), "page3");

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getHeaderPanel(), BorderLayout.NORTH);
		// The cards sit in a scroll pane, so packConsideringScreenHeight can shorten the window
		// and keep everything reachable.
		panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		updateNavigationLabel();
		setContentPane(panel);

		rentenFullYearsList = getRentenFullYearsList();
		// First calculation from the two default rows; it also fills both overview models and sets
		// startDate.
		updatePeriods(0);
		packConsideringScreenHeight();
		FrameUtils.center(owner, this);
	}

	// Calculate the maximum height available (screen height minus the taskbar)
	// And calculate the window's actual height
	// If the window is higher than the available height, we set the window's height
	// to the available height, so the scroll pane makes all components reachable
	private void packConsideringScreenHeight()
	{
        // Example: with a 1080-pixel screen and a packed height of 1100, the height becomes 960,
        // leaving 120 pixels for the taskbar and borders.
        pack();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension dim = getSize();
        if (dim.height > screenDim.height - 120) {
            setSize(new Dimension(dim.width, screenDim.height - 120));
        }
    }

	/**
	 * A null calendar is never too early.
	 */
	public boolean dateTooEarly(Calendar cal)
	{
		return (cal != null && cal.before(lowerCal));
	}

	private JPanel getCitationAndButtonsPanel()
	{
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

	/**
	 * Creates new buttons on each call and stores them in okButton, backButton and nextButton, so
	 * it is called only once through the lazy citation panel. Back and OK start disabled because
	 * the dialog opens on page one.
	 */
	private JPanel getButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> handleOk());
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

	private JButton getSaveButton()
	{
		if (saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
			saveButton.addActionListener(e -> handleSave());
		}
		return saveButton;
	}

	/**
	 * Stops editors, asks for confirmation, stores everything and clears the modified state; the
	 * "regressiv" export is then marked as not exported. Unlike OK, no timelines are written.
	 */
	private void handleSave()
	{
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		saveAllData();
		setModified(false);
		insurancePanel.signAsUnexported("regressiv");
	}

	/**
	 * The save button's enabled state is the only modified flag the dialog keeps.
	 */
	public void setModified(boolean modified)
	{
		getSaveButton().setEnabled(modified);
	}

	/**
	 * Writes every input into named objects, creating them when missing; updateFromPrefs and
	 * sameBasicData later read the same names back. The last change year of the rent table is
	 * stored so a changed table can be detected on reopening.
	 */
	private void saveAllData()
	{
		NamedVector basicDataVec = getNamedVector("ivInputRechnerBasicData");
		saveBasicData(basicDataVec);
		NamedVector personsBirthDates = getNamedVector("ivInputRechnerPersonsBirthDates");
		saveBirthDates(personsBirthDates);
		NamedInteger namedWizardMode = getNamedInteger("ivInputRechnerWizardMode");
		namedWizardMode.setValue(wizardMode);
		NamedVector rentenPeriodsVec = getNamedVector("ivInputRechnerPeriodsTableModel");
		saveRentenPeriodsTableModel(rentenPeriodsVec);
		leistungsDauerPanel.saveData();
		NamedVector additionalMarkerVec = getNamedVector("ivInputRechnerAdditionalMarkers");
		saveAdditionalMarkers(additionalMarkerVec);
		NamedVector editableOverviewTableModel = getNamedVector("ivInputRechnerEditableOverviewTableModel");
		saveEditableOverviewTableModel(editableOverviewTableModel);
		NamedVector dynamisierungVec = getNamedVector("ivInputRechnerDynamisierung");
		saveDynamisierung(dynamisierungVec);
		int lastChangeYear = getLastChangeYear();
		NamedInteger ivLastChangeYear = getNamedInteger("ivInputRechnerLastChangeYear");
		ivLastChangeYear.setValue(lastChangeYear);
		saveBookmark();
		saveStufenlos();
		saveWizardVersion();
		NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("ivWizardEditCheckBox");
		editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());
		NamedDate gtDate = getNamedDate("ivHarmedGt");
		gtDate.setValue(harmed.getBirthdate());
		saveFrauenzuschlagData();

		if (insurancePanel != null) {
			insurancePanel.testAufgabenCompletion();
		}
	}

	/**
	 * The frauenzuschlag values are kept only while isFrauenZuschlag holds; otherwise stale
	 * objects are removed, and missing ones are ignored.
	 */
	private void saveFrauenzuschlagData()
	{
		if (isFrauenZuschlag()) {
			NamedFloat frauenzuschlagNamedFloat = getNamedFloat("ivInputRechnerFrauenzuschlag");
			frauenzuschlagNamedFloat.setValue(getFrauenZuschlagFromFrauenZuschlagTable());
			NamedInteger ahvWithoutFrauenzuschlagNamedInteger = getNamedInteger("ivInputRechnerAhvWithoutFrauenzuschlag");
			ahvWithoutFrauenzuschlagNamedInteger.setValue(getAhvRenteFromFrauenZuschlagTable());
		}
		else {
			try {
				manager.removeObject("ivInputRechnerFrauenzuschlag");
			}
			catch (ObjectNotDeclaredError e) { }
			try {
				manager.removeObject("ivInputRechnerAhvWithoutFrauenzuschlag");
			}
			catch (ObjectNotDeclaredError e) { }
		}
	}

	private void saveStufenlos()
	{
		NamedBoolean stufenlos = getNamedBoolean("ivInputRechnerStufenlos");
		stufenlos.setValue(rentenPeriodsTableModel.hasStufenlos());
	}

	private void saveBookmark()
	{
		NamedInteger bookmark = getNamedInteger("ivInputRechnerBookmark");
		bookmark.setValue(mode);
	}

	/**
	 * Creates the editable overview panel when absent and binds the stacked chart to its model, so
	 * the chart follows that model; the height is fixed at 230 pixels.
	 */
	private JPanel getGraphicPanel()
	{
		if (graphicPanel == null) {
			graphicPanel = new JPanel();
			graphicPanel.setName("graphicPage");
			graphicPanel.setLayout(new BorderLayout());
			if (editableOverviewPanel == null) {
				editableOverviewPanel = new EditableOverviewPanel(this, persons, manager);
			}
			stackedChartHandler = new IvStackedChartHandler("", editableOverviewPanel.getModel());
			stackedChartHandler.setTransparency(1.0f);
			graphicPanel.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
			Dimension dim = graphicPanel.getPreferredSize();
			graphicPanel.setPreferredSize(new Dimension(dim.width, 230));
			graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		}
		return graphicPanel;
	}

	/**
	 * Closes without storing anything.
	 */
	private void handleCancel()
	{
		setVisible(false);
		dispose();
	}

	// Stops all table cells's editors and returns false if any of them returned false
	protected boolean stopEditors()
	{
		boolean flag = true;

		if (dateEditorAlive) {
			flag = rentenDateEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenFloatEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenIntegerEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenBetragEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenBestimmenEditor.stopCellEditing();
		}
		if (flag && editableOverviewPanel != null) {
			flag = editableOverviewPanel.stopCellEditing();
		}
		if (flag && skalaEditor != null && mode == INPUT_PAGE1_MODE) {
			flag = skalaEditor.stopCellEditing();
		}
		if (flag && einkommenJahrEditor != null && mode == INPUT_PAGE1_MODE) {
			flag = einkommenJahrEditor.stopCellEditing();
		}
		if (flag && myBooleanEditor != null) {
			flag = myBooleanEditor.stopCellEditing();
		}

		return flag;
	}

	/**
	 * Drops pending edits without committing them; the delete action calls it so an open editor
	 * cannot write into a row that shifts after the deletion.
	 */
	private void cancelEditors()
	{
		rentenDateEditor.cancelCellEditing();
		rentenFloatEditor.cancelCellEditing();
		rentenIntegerEditor.cancelCellEditing();
		rentenBetragEditor.cancelCellEditing();
		rentenBestimmenEditor.cancelCellEditing();
		myBooleanEditor.cancelCellEditing();
	}

	// finds the named vector by the given name, returns existing vector if any
	// or a new created one that is added to the object space
	public NamedVector getNamedVector(String name)
	{
		NamedVector namedVector = null;
		try {
			namedVector = (NamedVector) manager.findObject(name);
		}
		catch (ObjectNotDeclaredError e) { }

		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}
		return namedVector;
	}

	/**
	 * Stops editors and asks for confirmation, then checks the taggeld overlap while the editable
	 * overview is still intact, saves, queues the export and closes the dialog. On overlap it
	 * shows the notice and creates or reopens the review task; finally the invalidity tasks of the
	 * case are updated.
	 */
	private void handleOk()
	{
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		boolean isOverlapping = isOverlappingTaggeldPeriods();
		saveAllData();
		exportDataToGUI();

		// dispose of the wizard view
		setVisible(false);
		dispose();

		// Show the overlapping taggeld periods and add an open task for them
		if (isOverlapping) {
			IvInputRechnerDialog.showOverlappingTaggeldPeriods(owner, owner);
			// Creating the task fails with ObjectDeclaredTwiceError when it already exists; either
			// way it is looked up afterwards, given a new expiration date and marked as not done.
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
				String masksList = prefix + "/" + DialogMessages.getString("insurances.payment.kind.daily");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeOverlappingIvTaggeld", null, null, masksList, null,
						NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
				manager.addObject(overlappingIvTaggeldAufgabe);
			}
			catch (ObjectDeclaredTwiceError e) { /* the task already exists */ }
			NamedAufgabe aufgabe = (NamedAufgabe)manager.findObject("aufgabeOverlappingIvTaggeld");
			aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
			aufgabe.setDone(false);
		}

		LeonardoCase lc = manager.getDocument();
		lc.handleInvalidityBvAufgaben((Scenario)manager);
	}

	// Checks whether the UVG taggeld periods overlap the periods of the editable overview model
	private boolean isOverlappingTaggeldPeriods()
	{
		boolean isOverlapping = false;

		PeriodalTimeline timeline = (PeriodalTimeline)manager.findObject(Queries.getTaggeldName("regressuvg"));
		List<TimelinePeriod> taggeldPeriods = timeline.getPeriods();
		if (taggeldPeriods.isEmpty()) {
			return false;
		}

		// We have the taggeldPeriods, let's detect the first and the last one
		TimelinePeriod firstTaggeldPeriod = taggeldPeriods.get(0);
		Calendar from = firstTaggeldPeriod.getFromDate();
		// A first taggeld period without from date counts as no overlap.
		if (from == null) {
			return false;
		}
		Date firstTaggeldDate = from.getTime();

		TimelinePeriod lastTaggeldPeriod = taggeldPeriods.get(taggeldPeriods.size() - 1);
		Calendar lastTo = lastTaggeldPeriod.getToDate();

		// without an end date of the last taggeld period no overlapping is reported
		if (lastTo == null) {
			return false;
		}

		Calendar lastTaggeldCal = (Calendar)lastTo.clone();
		// The stored to-date is the day after the period, so one day is taken off to get the last
		// covered day.
		lastTaggeldCal.add(Calendar.DAY_OF_YEAR, -1);
		Date lastTaggeldDate = lastTaggeldCal.getTime();

		OverviewRentenPeriodsTableModel editableModel = editableOverviewPanel.getModel();
		int rowCount = editableModel.getRowCount();
		if (rowCount > 0) {
			Date firstIvDate = (Date)editableModel.getValueAt(0, 1);
			Date lastIvDate = (Date)editableModel.getValueAt(rowCount - 1, 2);
			// The ranges overlap if a boundary of one lies within the other
			isOverlapping = (!firstTaggeldDate.before(firstIvDate) && !firstTaggeldDate.after(lastIvDate))
							|| (!lastTaggeldDate.before(firstIvDate) && !lastTaggeldDate.after(lastIvDate))
							|| (!firstIvDate.before(firstTaggeldDate) && !firstIvDate.after(lastTaggeldDate))
							|| (!lastIvDate.before(firstTaggeldDate) && !lastIvDate.after(lastTaggeldDate));
		}
		return isOverlapping;
	}

	// gets the last changed year
	private int getLastChangeYear()
	{
		int size = rentenGrundlagenList.size();

		for (int i = size - 1; i >= 0; i--) {
			float change = rentenGrundlagenList.get(i).getChange();
			if (change != 0.0f) {
				return rentenGrundlagenList.get(i).getYear();
			}
		}
		return 0;
	}

	// saves the additional markers from the model
	private void saveAdditionalMarkers(NamedVector namedVector)
	{
		List<Object> value = new ArrayList<>();
		AdditionalMarkersTableModel model = overviewPanel.getAdditionalMarkersTableModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(model.getValueAt(i, 0));
			vec.add(model.getValueAt(i, 1));
			value.add(vec);
		}
		namedVector.setValue(value);
	}

	// saves the dynamisierung data
	private void saveDynamisierung(NamedVector namedVector)
	{
		List<Object> value = new ArrayList<>();
		value.add(dynamisierungMode);
		value.add(dynamisierungPeriodicity);
		value.add(dynamisierungPercent);
		value.add(firstDynamisierungYear);
		namedVector.setValue(value);
	}

	// checks all mandatory fields in the table panel for each row. Returns true, if
	// row data is proper otherwise highlights the field which is mandatory and not filled
	// if the user does not fill any field in this row it is also a valid state
	private boolean isMandatoryFieldsOk()
	{
		int rowCount = periodsTable.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			Date fromDate = (Date)rentenPeriodsTableModel.getRealValueAt(i, 0);
			Integer ivGrad = (Integer)rentenPeriodsTableModel.getRealValueAt(i, 1);
			Integer betrag = (Integer)rentenPeriodsTableModel.getRealValueAt(i, 9);
			Integer anteilErwerb = (Integer)rentenPeriodsTableModel.getValueAt(i, 3);
			Integer einkommen = null;
			if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
				einkommen = (Integer)rentenPeriodsTableModel.getRealValueAt(i, 4);
			}

			// check mandatory fields. If the user leaves the whole row empty, it is not a problem.
			boolean rowHasData = isRowWithData(i, fromDate, ivGrad, betrag, anteilErwerb, einkommen);

			if (rowHasData) {
				// since the row is filled, we examine which column is empty and is mandatory
				int columnIndex = getColumnIndex(i, fromDate, ivGrad, betrag, anteilErwerb, einkommen);
				if (columnIndex != -1) {
					LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", periodsTable.getColumnName(rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(columnIndex)), null);
					handleFocus(i, columnIndex, periodsTable);
					return false;
				}
			}
		}
		return true;
	}

	// Returns the column index of the field which is mandatory but has not been filled
	// If there is no such field, it returns -1
	private int getColumnIndex(int i, Date fromDate, Integer ivGrad, Integer betrag, Integer anteilErwerb, Integer einkommen)
	{
		int columnIndex = -1;
		if (fromDate == null && periodsTable.isCellEditable(i, 0)) {
			columnIndex = 0;
		}
		else if (ivGrad == null && periodsTable.isCellEditable(i, 1)) {
			columnIndex = 1;
		}
		else if (anteilErwerb == null && periodsTable.isCellEditable(i, 3)) {
			columnIndex = 3;
		}
		else if (betrag == null && periodsTable.isCellEditable(i, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(9))) {
			columnIndex = 9;
		}
		else if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE && einkommen == null && periodsTable.isCellEditable(i, 4)) {
			columnIndex = 4;
		}
		return columnIndex;
	}

	// Returns true, if row with given index contains any data in any of its mandatory fields
	private boolean isRowWithData(int i, Date fromDate, Integer ivGrad, Integer betrag, Integer anteilErwerb, Integer einkommen)
	{
		return ((periodsTable.isCellEditable(i, 0) && fromDate != null)
				|| (periodsTable.isCellEditable(i, 1) && ivGrad != null)
				|| (periodsTable.isCellEditable(i, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(9)) && betrag != null)
				|| (periodsTable.isCellEditable(i, 3) && anteilErwerb != null)
				|| ((einkommen != null) && periodsTable.isCellEditable(i, 4)));
	}

	/**
	 * Moves from page one to page three after stopping editors and checking mandatory fields, and
	 * returns false when either fails. On page three it only refreshes title, citation and
	 * navigation label and returns true; updateFromPrefs and navigateTo rely on that when they
	 * call it repeatedly.
	 */
	private boolean handleNext()
	{
		if (!stopEditors()) {
			return false;
		}
		// we are navigating to the page3 (graphic)
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());

		if (mode == INPUT_PAGE1_MODE) {
			if (!isMandatoryFieldsOk()) {
				return false;
			}
			mode = GRAPHIC_PAGE3_MODE;
			cl.show(cardsPanel, "page3");
			nextButton.setEnabled(false);
			backButton.setEnabled(true);
			okButton.setEnabled(true);
		}

		updateTitle();
		updateCitation();
		updateNavigationLabel();
		return true;
	}

	/**
	 * Returns from page three to page one; on page one it only refreshes the labels.
	 */
	private void handleBack()
	{
		if (!stopEditors()) {
			return;
		}
		// we are navigating back to the page1 (info)
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());

		if (mode == GRAPHIC_PAGE3_MODE) {
			mode = INPUT_PAGE1_MODE;
			cl.show(cardsPanel, "page1");
			nextButton.setEnabled(true);
			backButton.setEnabled(false);
			okButton.setEnabled(false);
		}

		updateTitle();
		updateCitation();
		updateNavigationLabel();
	}

	// saves the basic data: the dates, the harmed person's sex and the person names
	private void saveBasicData(NamedVector namedVector)
	{
		List<Object> values = new ArrayList<>();
		values.add(lowerCal.getTime());
		values.add(billingDate);
		values.add(ahvDate);
		values.add(harmed.getSex());
		persons.stream().map(NamedObject::getName).forEach(values::add);
		namedVector.setValue(values);
	}

	/**
	 * One birthdate per person in persons order; sameBasicData compares them by position.
	 */
	private void saveBirthDates(final NamedVector namedVector) {
		final List<Object> value = persons.stream().map(person -> person.getBirthdate().getTime()).collect(Collectors.toList());
		namedVector.setValue(value);
	}

	/**
	 * Stores per row the from date, the IV grade as Float, betrag, anteil Erwerb and the bestimmen
	 * rows, then in mode 1 einkommen, income year and skala, and last stufenlos. updateFromPrefs
	 * reads the same positions, so the mode must be restored before the rows.
	 */
	private void saveRentenPeriodsTableModel(final NamedVector namedVector) {
		final List<Object> value = new ArrayList<>();
		final int rowCount = rentenPeriodsTableModel.getRealRowCount();

		for (int i = 0; i < rowCount; i++) {
			final List<Object> vec = new ArrayList<>();
			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 0));

			Number ivGrad = (Number) rentenPeriodsTableModel.getRealValueAt(i, 1);

			if (ivGrad != null) {
				// Stored as Float; updateFromPrefs casts it back to Float and rounds it to an
				// Integer.
				ivGrad = ivGrad.floatValue();
			}

			vec.add(ivGrad);
			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 9));
			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 3));

			// Hier wird das Model gespeichert
			final List<Object> bestimmenModelsRows = (List<Object>) rentenPeriodsTableModel.getRealValueAt(i, 2);
			vec.add(bestimmenModelsRows);

			if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
				vec.add(rentenPeriodsTableModel.getRealValueAt(i, 4));
				vec.add(rentenPeriodsTableModel.getRealValueAt(i, 5));
				vec.add(rentenPeriodsTableModel.getRealValueAt(i, 6));
			}

			vec.add(rentenPeriodsTableModel.getRealValueAt(i, 7));

			value.add(vec);
		}

		namedVector.setValue(value);
	}

	/**
	 * Switches the model to GESAMT_MODE before reading and walks the columns up to and including
	 * getModelColumnCount, leaving out the one at count minus two. RentenPair values become a
	 * [system value, user value] list, and the overinsurance flag of the row is appended.
	 */
	private void saveEditableOverviewTableModel(final NamedVector namedVector) {
		final List<Object> value = new ArrayList<>();
		final OverviewRentenPeriodsTableModel model = editableOverviewPanel.getModel();
		model.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);

		final int rowCount = model.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			final List<Object> vec = new ArrayList<>();

			for (int j = 0; j <= model.getModelColumnCount(); j++) {
				// Die vorletzte Spalte, [-2], wird nicht gespeichert

				if (j != model.getModelColumnCount() - 2) {
					Object obj = model.getRealValueAt(i, j);

					if (obj instanceof RentenPair) {
						final List<Float> rentenPairVec = new ArrayList<>();
						rentenPairVec.add(((RentenPair) obj).getSystemValue());
						rentenPairVec.add(((RentenPair) obj).getUserValue());

						obj = rentenPairVec;
					}

					vec.add(obj);
				}
			}

			vec.add(model.isOverinsurance(i));
			value.add(vec);
		}

		namedVector.setValue(value);
	}

	/**
	 * Erzeugt das Panel für die 1. Seite
	 * 
	 * @return pageOnePanel erzeugtes Panel
	 */
	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			// Ganze Hauptpanel
			final JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			// Panel der ersten Tabelle und der ersten Zeile
			final JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));

			final JPanel wizardModePanel = new JPanel();
			wizardModePanel.setLayout(new BoxLayout(wizardModePanel, BoxLayout.Y_AXIS));
			wizardModePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			wizardModePanel.add(getMassgebendesEinkommenModeButton());
			wizardModePanel.add(getStartingValueModeButton());

			final JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(wizardModePanel, BorderLayout.WEST);
			northPanel.add(westPanel);

			// Die erste Tabelle
			periodsPanel = new JPanel(new BorderLayout(5, 5));

			// Der Button zum Löschen der ganzen Tabelle
			final JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

			periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);

			// Die Frauenzuschlagstabelle, welche unter der ersten Tabelle eingebettet wird
			final JPanel southPanel = new JPanel(new BorderLayout());
			southPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			southPanel.add(getFrauenZuschlagTable(), BorderLayout.CENTER);

			// Strut Panel fuer den Abstand
			southPanel.add(strut, BorderLayout.EAST);
			periodsPanel.add(southPanel, BorderLayout.SOUTH);
			northPanel.add(periodsPanel);

			final JPanel westButtonsPanel = new JPanel(new BorderLayout());
			westButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			westButtonsPanel.add(buttonsPanel, BorderLayout.WEST);

			// Füge alles wichtiges zusammen
			northPanel.add(westButtonsPanel);
			panel.add(northPanel);
			// Created here, so leistungsDauerPanel exists only after page one has been built.
			leistungsDauerPanel = new LeistungsdauerPanel(this, manager);
			panel.add(leistungsDauerPanel);

			panel.add(getDynamisierungPanel());

			// Grouping the buttons makes them exclusive; the action listeners below still decide
			// whether a switch takes place.
			final ButtonGroup group = new ButtonGroup();
			group.add(getMassgebendesEinkommenModeButton());
			group.add(getStartingValueModeButton());
			pageOnePanel.add(panel, BorderLayout.NORTH);
		}

		return pageOnePanel;
	}

	/**
	 * Data mode Auswahl
	 * @return massgebendesEinkommenModeButton Button, welcher den Data mode auf
	 * "Massgebendes Einkommen" setzt
	 */

	private JRadioButton getMassgebendesEinkommenModeButton() {
		if (massgebendesEinkommenModeButton == null) {
			massgebendesEinkommenModeButton = new JRadioButton(LeonardoMessages.getString("inputRechnerIv.massgebendesEinkommenMode"));

			massgebendesEinkommenModeButton.addActionListener(e -> {
				if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
					return;
				}

				if (!stopEditors()) {
					((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
					return;
				}

				// fragen, ob die Tabelle gelöscht werden soll
				if (rentenPeriodsTableModel.hasBetrag() || rentenPeriodsTableModel.hasEinkommen()) {
					final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "dataDeleteWarningWithParameter",
							LeonardoMessages.getString("inputRechnerIv.title") + " : ", null);

					if (result != JOptionPane.OK_OPTION) {
						startingValueModeButton.setSelected(true);
						startingValueModeButton.requestFocus();
						return;
					}
				}

				// Wechsel den Wizard Modus (das bedingt, dass die IV Tabelle neue Zeilen/Spalten erhält)
				handleWizardModeChange();
			});
		}

		return massgebendesEinkommenModeButton;
	}

	/**
	 * 
	 * @return startingValueModeButton Button, welcher den Data mode auf Startwert setzt
	 */
	private JRadioButton getStartingValueModeButton() {
		// Preselected to match the initial wizardMode 0; its listener applies the same checks as
		// the other mode button in the opposite direction.
		if (startingValueModeButton == null) {
			startingValueModeButton = new JRadioButton(LeonardoMessages.getString("inputRechner.fullRentenBetragMode"));
			startingValueModeButton.setSelected(true);

			startingValueModeButton.addActionListener(e -> {
				if (wizardMode == STARTING_VALUE_MODE) {
					return;
				}

				if (!stopEditors()) {
					((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
					return;
				}

				// fragen, ob die Tabelle gelöscht werden soll
				if (rentenPeriodsTableModel.hasBetrag() || rentenPeriodsTableModel.hasEinkommen()) {
					final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "dataDeleteWarningWithParameter",
							LeonardoMessages.getString("inputRechnerIv.title") + " : ", null);

					if (result != JOptionPane.OK_OPTION) {
						massgebendesEinkommenModeButton.setSelected(true);
						massgebendesEinkommenModeButton.requestFocus();
						return;
					}
				}

				handleWizardModeChange();
			});
		}

		return startingValueModeButton;
	}

	private JPanel getDynamisierungPanel() {
		if (dynamisierungPanel == null) {
			dynamisierungPanel = new JPanel(new BorderLayout());
			dynamisierungPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("inputRechner.dynamisierung")),
					BorderFactory.createEmptyBorder(5, 10, 5, 5)));
			dynamisierungPanel.add(getDynamisierungModeCheckBox(), BorderLayout.NORTH);
			dynamisierungPanel.add(getDynamisierungPeriodicityAndPercentPanel(), BorderLayout.CENTER);
			dynamisierungPanel.add(getDynamisierungStartYearPanel(), BorderLayout.SOUTH);
		}

		return dynamisierungPanel;
	}

	private JPanel getDynamisierungStartYearPanel() {
		if (dynamisierungStartYearPanel == null) {
			dynamisierungStartYearPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dynamisierungStartYearPanel.add(getDynamisierungImJahrLabel());
			dynamisierungStartYearPanel.add(getDynamisierungFirstYearField());
			dynamisierungStartYearPanel.add(Box.createHorizontalStrut(1));
			dynamisierungStartYearPanel.add(new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungBeginnen")));
		}

		return dynamisierungStartYearPanel;
	}

	private JLabel getDynamisierungImJahrLabel() {
		if (dynamisierungImJahrLabel == null) {
			dynamisierungImJahrLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungImJahrLabel") + " ");
		}
		return dynamisierungImJahrLabel;
	}

	/**
	 * Range -1 to 2127 in steps of 1; the "#" pattern shows the year without grouping separators.
	 */
	private JSpinner getDynamisierungFirstYearField() {
		if (dynamisierungFirstYearField == null) {
			final SpinnerModel yearModel = new SpinnerNumberModel(2027, -1, 2127, 1);
			dynamisierungFirstYearField = new JSpinner(yearModel);
			dynamisierungFirstYearField.setFont(getDynamisierungImJahrLabel().getFont());
			dynamisierungFirstYearField.setEditor(new JSpinner.NumberEditor(dynamisierungFirstYearField, "#"));

			// The flag swallows the change event that a programmatic revert fires. Example: the
			// user picks an earlier year and declines the warning; the flag is set, setValue fires
			// stateChanged once more, and that call clears the flag and returns.
			dynamisierungFirstYearField.addChangeListener(new ChangeListener() {
				// verhindert, dass das Zuruecksetzen des Werts den Listener erneut ausloest
				private boolean		shouldIgnoreSpinnerChangeState;

				@Override
				public void stateChanged(final ChangeEvent e) {
					if (shouldIgnoreSpinnerChangeState) {
						shouldIgnoreSpinnerChangeState = false;

						return;
					}

					// When the editors refuse their values, the spinner is reset to the year last
					// accepted.
					if (!stopEditors()) {
						shouldIgnoreSpinnerChangeState = true;
						dynamisierungFirstYearField.setValue(firstDynamisierungYear);

						return;
					}

					// With dynamisierung switched off, the year is only remembered and nothing is
					// recalculated.
					if (dynamisierungModeCheckBox.isSelected()) {
						// The recalculation clears and rebuilds the editable overview model, so
						// while isRed reports entries in it the user must confirm first.
						if (isRed()) {
							final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

							if (result != JOptionPane.OK_OPTION) {
								shouldIgnoreSpinnerChangeState = true;

								dynamisierungFirstYearField.setValue(firstDynamisierungYear);

								return;
							}
						}

						// A year before the default needs a second confirmation.
						if ((Integer) dynamisierungFirstYearField.getValue() < 2027) {
							final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "dynamisierungYearBeforeDefault", "2027.", null);

							if (result != JOptionPane.OK_OPTION) {
								shouldIgnoreSpinnerChangeState = true;

								dynamisierungFirstYearField.setValue(firstDynamisierungYear);

								return;
							}
						}

						firstDynamisierungYear = (Integer) dynamisierungFirstYearField.getValue();

						// Mode 0 recalculates from the starting values; mode 1 first recomputes
						// the row amounts from the incomes.
						if (wizardMode == STARTING_VALUE_MODE) {
							updateOverviewTable();
						} else {
							rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
							updateOverviewTableInMassgebendeEinkommenMode();
						}
					} else {
						firstDynamisierungYear = (Integer) dynamisierungFirstYearField.getValue();

					}
				}
			});
		}

		return dynamisierungFirstYearField;
	}

	private JPanel getDynamisierungPeriodicityAndPercentPanel() {
		if (dynamisierungPeriodicityAndPercentPanel == null) {
			dynamisierungPeriodicityAndPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dynamisierungPeriodicityAndPercentPanel.add(getRenteLabel());
			dynamisierungPeriodicityAndPercentPanel.add(getDynamisierungPeriodicityComboBox());
			dynamisierungPeriodicityAndPercentPanel.add(getUmLabel());
			dynamisierungPeriodicityAndPercentPanel.add(getDynamisierungPercentField());
			dynamisierungPeriodicityAndPercentPanel.add(getDynamisierungPercentLabel());
		}

		return dynamisierungPeriodicityAndPercentPanel;
	}

	/**
	 * Minimum 0; an empty field counts as 0 percent. Refusals reset the field to the last accepted
	 * percent.
	 */
	private FloatField getDynamisierungPercentField() {
		if (dynamisierungPercentField == null) {
			dynamisierungPercentField = new FloatField(false);
			dynamisierungPercentField.setColumns(4);
			dynamisierungPercentField.setMinValue(0.0F);

			dynamisierungPercentField.addActionListener(e -> {
				if (!stopEditors()) {
					dynamisierungPercentField.setValue(dynamisierungPercent);

					return;
				}

				if (dynamisierungModeCheckBox.isSelected()) {
					if (isRed()) {
						final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

						if (result != JOptionPane.OK_OPTION) {
							dynamisierungPercentField.setValue(dynamisierungPercent);

							return;
						}
					}

					dynamisierungPercent = dynamisierungPercentField.getValue() == null
							? 0.0F : dynamisierungPercentField.getValue();

					if (wizardMode == STARTING_VALUE_MODE) {
						updateOverviewTable();
					} else {
						rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
						updateOverviewTableInMassgebendeEinkommenMode();
					}
				} else {
					dynamisierungPercent = dynamisierungPercentField.getValue() == null
							? 0.0F : dynamisierungPercentField.getValue();
				}
			});
		}

		return dynamisierungPercentField;
	}

	/**
	 * Index 0 means periodicity 1, every year, and index 1 means periodicity 2.
	 */
	private JComboBox<String> getDynamisierungPeriodicityComboBox() {
		if (dynamisierungPeriodicityComboBox == null) {
			dynamisierungPeriodicityComboBox = new JComboBox<>();
			dynamisierungPeriodicityComboBox.addItem(LeonardoMessages.getString("inputRechner.dynamisierungYearly"));
			dynamisierungPeriodicityComboBox.addItem(LeonardoMessages.getString("inputRechner.dynamisierungTwoYearly"));

			dynamisierungPeriodicityComboBox.addActionListener(e -> {
				if (!stopEditors()) {
					dynamisierungPeriodicityComboBox.setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);

					return;
				}

				if (dynamisierungModeCheckBox.isSelected()) {
					if (isRed()) {
						final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

						if (result != JOptionPane.OK_OPTION) {
							dynamisierungPeriodicityComboBox.setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);

							return;
						}
					}

					dynamisierungPeriodicity = dynamisierungPeriodicityComboBox.getSelectedIndex() == 0 ? 1 : 2;

					if (wizardMode == STARTING_VALUE_MODE) {
						updateOverviewTable();
					} else {
						rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
						updateOverviewTableInMassgebendeEinkommenMode();
					}
				} else {
					dynamisierungPeriodicity = dynamisierungPeriodicityComboBox.getSelectedIndex() == 0 ? 1 : 2;
				}
			});

			// Standard: zweijährlich
			dynamisierungPeriodicityComboBox.setSelectedIndex(1);
			dynamisierungPeriodicity = 2;
		}

		return dynamisierungPeriodicityComboBox;
	}

	private JLabel getRenteLabel() {
		if (renteLabel == null) {
			renteLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungRente"));
		}

		return renteLabel;
	}

	private JLabel getUmLabel() {
		if (umLabel == null) {
			umLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungUm"));
		}

		return umLabel;
	}

	private JLabel getDynamisierungPercentLabel() {
		if (dynamisierungPercentLabel == null) {
			dynamisierungPercentLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungPercent"));
		}

		return dynamisierungPercentLabel;
	}

	/**
	 * Unlike the other dynamisierung controls, toggling the box always recalculates, because
	 * switching it off changes the result too. Refusals flip the box back.
	 */
	private JCheckBox getDynamisierungModeCheckBox() {
		if (dynamisierungModeCheckBox == null) {
			dynamisierungModeCheckBox = new JCheckBox(LeonardoMessages.getString("inputRechnerIv.dynamisierungMode") + " ");

			dynamisierungModeCheckBox.addActionListener(e -> {
				if (!stopEditors()) {
					((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());

					return;
				}

				if (isRed()) {
					final int result = LeoAlert.showWarning(IvInputRechnerDialog.this, "userDataOverrideWarningWithParameter", "", null);

					if (result != JOptionPane.OK_OPTION) {
						((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());

						return;
					}
				}

				dynamisierungMode = dynamisierungModeCheckBox.isSelected();

				if (wizardMode == STARTING_VALUE_MODE) {
					updateOverviewTable();
				} else {
					rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
					updateOverviewTableInMassgebendeEinkommenMode();
				}
			});
		}

		return dynamisierungModeCheckBox;
	}

	/**
	 * 
	 * Wechselt den Wizard Modus (2 Modes; Startwert und Massgebendes Einkommen)
	 * Das bedingt, dass die IV Tabelle neue Zeilen/Spalten erhält.
	 */
	private void handleWizardModeChange() {
		editableOverviewPanel.getModel().clear();
		rentenPeriodsTableModel.clear();
		wizardMode = massgebendesEinkommenModeButton.isSelected() ? MASSGEBENDES_EINKOMMEN_MODE : STARTING_VALUE_MODE;

		// wichtig: im Einkommensmodus gibt es zusaetzliche Tabellenspalten, daher wird die Tabelle neu gezeichnet
		if (periodsScrollPane != null) {
			periodsPanel.remove(periodsScrollPane);
		}

		periodsScrollPane = null;
		periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
		periodsPanel.revalidate();

		getFrauenZuschlagTable();

		if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
			rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
		}
	}

	/**
	 * Erstellt ein Panel für die zweite Seite, welches das Overview Panel einbettet
	 * 
	 * @return pageTwoPanel Panel für die zweite Seite
	 */
	private JPanel getPageTwoPanel() {
		// Creates overviewPanel, which page three and many update methods need; the panel is not
		// shown as a card itself.
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			overviewPanel = new OverviewPanel(this, persons, manager);
			pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
		}

		return pageTwoPanel;
	}

	/**
	 * Erstellt ein Panel für die dritte Seite, welches das editierbare Overview Panel einbettet
	 * 
	 * @return pageThreePanel Panel für die dritte Seite
	 */
	private JPanel getPageThreePanel() {
		// Reuses the editable overview panel if the graphic panel already created it, so the chart
		// and the table share one model.
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());

			if (editableOverviewPanel == null) {
				editableOverviewPanel = new EditableOverviewPanel(this, persons, manager);
			}

			pageThreePanel.add(editableOverviewPanel, BorderLayout.CENTER);
			pageThreePanel.add(getGraphicAndMarkersPanel(), BorderLayout.SOUTH);
		}

		return pageThreePanel;
	}

	/**
	 * Erstellt ein Panel in welches das Graphic Panel oder Legendenpanel eingebettet werden kann
	 * 
	 * @return graphicAndMarkersPanel Panel für die Darstellung 
	 */
	public JPanel getGraphicAndMarkersPanel() {
		if (graphicAndMarkersPanel == null) {
			graphicAndMarkersPanel = new JPanel(new CardLayout());

			graphicAndMarkersPanel.add(getGraphicPanel(), "GRAPHIC_PANEL");
			graphicAndMarkersPanel.add(overviewPanel.getSouthPanel(), "MARKERS_PANEL");
		}

		return graphicAndMarkersPanel;
	}

    /**
     * Enabled by the row selection listener. After a confirmation while isRed holds, it drops
     * pending edits, deletes the selected row and, when the second-to-last row is no longer empty,
     * inserts an empty row before the last one so an entry row always precedes the AHV row. The
     * periods are then recalculated for the current mode.
     */
    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                // guard - warn and return unless confirmed
                if (isRed()) {
                    // 0 is for 'yes'
                    int result = LeoAlert.showWarning(
                            IvInputRechnerDialog.this,
                            "userDataOverrideWarningWithParameter",
                            "", null
                    );
                    if (result != JOptionPane.OK_OPTION) return;
                }
                // delete the row
                int selectedRow = periodsTable.getSelectedRow();
                cancelEditors();
                rentenPeriodsTableModel.deleteRow(selectedRow);
                if ( !rentenPeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 2) ) {
                    insertEmptyRow(periodsTable);
                }
                // recalculate IV periods
                if (wizardMode == STARTING_VALUE_MODE) {
                    updatePeriods(0);
                }
                else { // recalculate AHV periods
                    rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
                    updateOverviewTableInMassgebendeEinkommenMode();
                }
            });
        }
        return deletePeriodsButton;
    }

    /**
     * The notice reads its content from the manager.
     */
    public GenericNotice getGenericNotice() {
        if (genericNotice == null) {
            genericNotice = new GenericNotice(false, true);
            genericNotice.setName("NoticeIvInputRechnerDialog");
            genericNotice.setModel(manager);
        }
        return genericNotice;
    }

    /**
     * Prints two parts after the print dialog: page one's periods table, frauenzuschlag table if
     * visible, Leistungsdauer and dynamisierung panels; then the editable overview table, the
     * overinsurance panel if visible and the graphic or markers panel. Column 2 is switched to
     * HiddenRentenBestimmenRenderer for the printout.
     */
    private void printPages() {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        if (printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<Component>();

            // deselect row before printing
            periodsTable.clearSelection();

            // Use the print renderer for the rentenbestimmen column
            periodsTable.getColumnModel().getColumn(2)
                    .setCellRenderer(new HiddenRentenBestimmenRenderer());

            // In massgebendes Einkommen mode, show a notice about this in the printout
            if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                // In mode 1 a label naming the mode precedes the periods table in the printout.
                JLabel modeLabel = new JLabel(LeonardoMessages
                        .getString("inputRechnerIv.massgebendesEinkommenMode"));
                modeLabel.setFont(ReportPrinter.FONT_TEXT);
                Dimension dim = modeLabel.getPreferredSize();
                modeLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(modeLabel);
            }

            compsVec.add(periodsScrollPane);
            if (frauenZuschlagScrollPane.isVisible()) {
                compsVec.add(frauenZuschlagScrollPane);
            }
            compsVec.add(new JLabel(" ")); // spacer
            compsVec.add(leistungsDauerPanel);

            compsVec.add(dynamisierungPanel);

            ReportPrinter printer = null;

            String title = LeonardoMessages.
                    getString("uvgiv.complementaryRente.ivRenten");

            // A temporary ObjectSpacePanel bound to the manager produces the report header and
            // footer.
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(manager);
            printer = ObjectSpacePanel.createReportPrinterJob(null);

            PrintReport report = new PrintReport(printer);

            PrintHandler ph1 = null;
            PrintHandler ph2 = null;
            PrintHandler ph3 = null;
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);


                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
                        null, null);
                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);

                compsVec.clear();
                compsVec.add(editableOverviewPanel.getOverviewTable());
                JPanel overinsurancePanel = editableOverviewPanel.getOverinsurancePanel();
                if (overinsurancePanel.isVisible()) {
                    compsVec.add(overinsurancePanel);
                    compsVec.add(new JLabel(" ")); // spacer
                }
                compsVec.add(getGraphicAndMarkersPanel());

                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer,
                        null, null);
                ph3.setWindowWidth(900);
                ph3.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph3);
                ph3.setPrinterJob(printerJob);

                printerJob.print();
            }
            catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
            }
            catch (PrinterException pe) {
                handleException(pe);
            }
            finally {
                // Restores the frames of all created handlers even when printing failed.
                restoreFramesInPrintHandlers(ph1, ph2, ph3);
            }
        }
    }

    /**
     * The first handler restores with false as first argument, the others with true; null handlers
     * are skipped.
     */
    private void restoreFramesInPrintHandlers(PrintHandler ph1, PrintHandler ph2, PrintHandler ph3) {
        if (ph1 != null) {
            ph1.restoreFrame(false, false);
        }
        if (ph2 != null) {
            ph2.restoreFrame(true, false);
        }
        if (ph3 != null) {
            ph3.restoreFrame(true, false);
        }
    }

    /**
     * Builds a new periods model with two default rows, the system-offered start and the AHV row,
     * then installs renderers, editors, the grouped header, column widths, the mode-1 setup, the
     * selection listener and the listener that copies column widths to the frauenzuschlag table.
     */
    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            rentenPeriodsTableModel = new RentenPeriodsTableModel(this);
            // First row: one year after the lower date, on the first day of the month
            systemOfferCal = (Calendar) lowerCal.clone();
            systemOfferCal.add(Calendar.YEAR, 1);
            systemOfferCal.set(Calendar.DATE, 1);

            // Stufenlos only from 2022 on and for saved versions above 20
            int versionNum = manager.getSavedVersion().major();
            // Stufenlos is preset only when the first row is not before 2022 and the saved major
            // version is above 20.
            Boolean stufenlos = !systemOfferCal.before(cal2022) && versionNum > 20;
            rentenPeriodsTableModel.addRow(
                    systemOfferCal.getTime(), null, null, 100, null, null,
                    getDefaultEinkommenYear(), 44, stufenlos
            );

            // Second row: starts at the AHV date
            rentenPeriodsTableModel.addRow(
                    ahvDate, null, null, 100, null, null,
                    null, 44, stufenlos
            );

            periodsTable = getPeriodsTooltipTableObj();
            
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsTable.setPreferredScrollableViewportSize(new Dimension(740, 200));
            periodsTable.setRowHeight(21);

            floatRenderer = new FloatRenderer(true, true, true, Color.gray, 1);
            floatRenderer.setNumDigits(1);
            integerRenderer = new RentenIntegerRenderer(null, true, true, true);
            DateRenderer dateRenderer = new DateRenderer(this, true, true);
            dateRenderer.setCompoundBorder(true);
            
            periodsTable.setDefaultRenderer(Date.class, dateRenderer);

            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            periodsTable.setDefaultRenderer(Boolean.class, new TaggeldSelectRenderer());

            multilineHeaderRenderer = new MultiLineHeaderRenderer();

            rentenIntegerEditor = new RentenIntegerEditor(this, true);
            periodsTable.setDefaultEditor(Integer.class, rentenIntegerEditor);

            myBooleanEditor = new MyBooleanEditor();
            periodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);

            periodsTable.setDefaultRenderer(Float.class, floatRenderer);

            rentenFloatEditor = new RentenFloatEditor(this,true);

            rentenBetragEditor = new RentenBetragEditor(this,true);

            // Rentenbetrag column editor
            int rentenbetragColNr = rentenPeriodsTableModel.getColumnCount()-1;
            periodsTable.getColumnModel()
                    .getColumn(rentenbetragColNr).setCellEditor(rentenBetragEditor);

            bestimmenRenderer = new RentenBestimmenRenderer(true, true);
            periodsTable.getColumnModel()
                    .getColumn(2).setCellRenderer(bestimmenRenderer);

            rentenBestimmenEditor = new RentenBestimmenEditor(owner,this,true);
            periodsTable.getColumnModel()
                    .getColumn(2).setCellEditor(rentenBestimmenEditor);

            rentenDateEditor = new RentenDateEditor(this, lowerCal,true);
            addCellEditorListener();

            // Column header
            TableColumnModel cm = periodsTable.getColumnModel();
            ColumnGroup group;
            group = new ColumnGroup(DialogMessages.getString("insurances.payment.denomination.otherperson.pension"));
            // The header group spans the last two columns, the rente part in percent and the
            // amount.
            group.add(cm.getColumn(periodsTable.getColumnCount()-2));
            group.add(cm.getColumn(periodsTable.getColumnCount()-1));

            // The cast works because getPeriodsTooltipTableObj creates the table with a
            // GroupableTableHeader.
            GroupableTableHeader header = (GroupableTableHeader)periodsTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            periodsTable.getColumnModel().getColumn(0).setCellEditor(rentenDateEditor);
            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            periodsTable.getTableHeader().setReorderingAllowed(false);

            // These widths are copied to the frauenzuschlag table by the column model listener
            // below.
            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            periodsTable.getColumnModel().getColumn(rentenPeriodsTableModel.getColumnCount()-1).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(2).setPreferredWidth(160);

            // Editors, renderer and column width for the massgebendes Einkommen mode
            if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                configurePeriodsTableInMassgebendesEinkommenMode();
            }

            // Add table row selection listener
            addListSelectionListener();

            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }

            // The frauenzuschlag table follows the column widths of this table
            periodsTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
                public void columnAdded(TableColumnModelEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnRemoved(TableColumnModelEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnMoved(TableColumnModelEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnMarginChanged(ChangeEvent e) {
                    updateFrauenZuschlagTableWidth();
                }
                public void columnSelectionChanged(ListSelectionEvent e) { }
            });
            updatePeriodsTableHeight();
        }
        return periodsScrollPane;
    }

    /**
     * Row 0 may be deleted only when the table has more than two rows and row 1 already has a from
     * date; any other selected row may be deleted except the last, which is the AHV row.
     */
    private void addListSelectionListener() {
        ListSelectionModel rowSM = periodsTable.getSelectionModel();
        rowSM.addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) return;
            int row = periodsTable.getSelectedRow();
            if (row == 0) { // the first row
                Date nextFrom = null;
                if (periodsTable.getRowCount() > 2) {
                    // check value of following row
                    nextFrom = (Date)periodsTable.getValueAt(1, 0);
                }
                deletePeriodsButton.setEnabled(nextFrom != null);
            }
            else {
                deletePeriodsButton.setEnabled(row != -1 && row != periodsTable.getRowCount()-1);
            }
        });
    }

    /**
     * Clears dateEditorAlive whenever date editing ends, so stopEditors skips the date editor
     * until it is active again.
     */
    private void addCellEditorListener() {
        rentenDateEditor.addCellEditorListener(new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                setDateEditorAlive(false);
            }
            public void editingStopped(ChangeEvent e) {
                setDateEditorAlive(false);
            }
        });
    }

    /**
     * Overrides the header factory so the header supports column groups.
     */
    private TooltipTable getPeriodsTooltipTableObj() {
        return new TooltipTable(rentenPeriodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };
    }

    /**
     * In mode 1 the amount editor sits on column 4, einkommen, the income year and skala columns
     * get their own editors and renderers, and the row-empty check of the shared editors looks
     * only at columns up to 5.
     */
    private void configurePeriodsTableInMassgebendesEinkommenMode() {
        periodsTable.getColumnModel().
                getColumn(4).setPreferredWidth(100);
        periodsTable.getColumnModel().
                getColumn(5).setPreferredWidth(100);
        periodsTable.getColumnModel().
                getColumn(6).setPreferredWidth(90);
        periodsTable.getColumnModel().
                getColumn(8).setPreferredWidth(90);

        // Rentenbetrag column editor
        int rentenbetragColNr = 4;
        periodsTable.getColumnModel()
                .getColumn(rentenbetragColNr).setCellEditor(rentenBetragEditor);

        //Skala column renderer
        periodsTable.getColumnModel()
                .getColumn(6)
                .setCellRenderer(new SkalaRenderer(true));

        //Einkommensjahr column editor
        einkommenJahrEditor = new EinkommenJahrEditor(this);
        periodsTable.getColumnModel()
                .getColumn(5).setCellEditor(einkommenJahrEditor);

        //Skala column editor
        skalaEditor = new SkalaEditor(this);
        periodsTable.getColumnModel()
                .getColumn(6).setCellEditor(skalaEditor);

        rentenDateEditor.setLastColumnForIsRowEmpty(5);
        rentenBetragEditor.setLastColumnForIsRowEmpty(5);
        rentenFloatEditor.setLastColumnForIsRowEmpty(5);
        rentenIntegerEditor.setLastColumnForIsRowEmpty(5);

        //Einkommensjahr column renderer
        periodsTable.getColumnModel()
                .getColumn(5)
                .setCellRenderer(new EinkommenJahrRenderer(MINIMUM_EINKOMMEN_YEAR, MAXIMUM_EINKOMMEN_YEAR,true));
    }

    /**
     * This is the panel with frauenzuschlag periods table
     */
    private JScrollPane getFrauenZuschlagTable() {
        if (frauenZuschlagScrollPane == null) {
            frauenZuschlagPeriodsTableModel = new FrauenZuschlagPeriodsTableModel(this);
            // The default row starts at the AHV date
            Date defaultStartDate = ahvDate;

            ArrayList<Integer> integerList = new ArrayList<>();
            integerList.add(null);
            integerList.add(null);
            integerList.add(null);
            integerList.add(null);
            frauenZuschlagPeriodsTableModel.addRow(
                    defaultStartDate, null, null, 100, null, integerList, null);
            frauenZuschlagTable = new TooltipTable(frauenZuschlagPeriodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    GroupableTableHeader groupableTableHeader = new GroupableTableHeader(columnModel);
                    // The header is 20 pixels high, or 18 on macOS.
                    int macOffset = IFPlatformUtils.isMacPlatform() ? -2 : 0;
                    groupableTableHeader.setDefaultHeaderHeight(20 + macOffset);
                    return groupableTableHeader;
                }
            };
            
            frauenZuschlagScrollPane = new JScrollPane(frauenZuschlagTable);
            frauenZuschlagTable.setPreferredScrollableViewportSize(new Dimension(740, 30));
            frauenZuschlagTable.setRowHeight(21);

            floatRenderer = new FloatRenderer(true, true, true, Color.gray, 1);
            floatRenderer.setNumDigits(1);
            integerRenderer = new RentenIntegerRenderer(null, true, true, true);
            DateRenderer dateRenderer = new DateRenderer(this, true, true);
            dateRenderer.setCompoundBorder(true);
            
            frauenZuschlagTable.setDefaultRenderer(Date.class, dateRenderer);
            frauenZuschlagTable.setDefaultRenderer(Integer.class, integerRenderer);

            multilineHeaderRenderer = new MultiLineHeaderRenderer();

            rentenIntegerEditor = new RentenIntegerEditor(this, true);

            frauenZuschlagTable.setDefaultRenderer(Float.class, floatRenderer);

            bestimmenRenderer = new RentenBestimmenRenderer(true, true);
            frauenZuschlagTable.getColumnModel()
                    .getColumn(2).setCellRenderer(bestimmenRenderer);


            // Column header
            TableColumnModel cm = frauenZuschlagTable.getColumnModel();
            ColumnGroup group;
            group = new ColumnGroup(" ");
            for (int i = 0; i < frauenZuschlagTable.getColumnCount() - 3; i++) {
                group.add(cm.getColumn(i));
            }
            GroupableTableHeader header = (GroupableTableHeader)
                    frauenZuschlagTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            frauenZuschlagTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            frauenZuschlagTable.getTableHeader().setReorderingAllowed(false);

            frauenZuschlagTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            frauenZuschlagTable.getColumnModel().getColumn(
                    frauenZuschlagPeriodsTableModel.getColumnCount() - 1).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().getColumn(2).setPreferredWidth(160);
            frauenZuschlagTable.getColumnModel().
                    getColumn(4).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().
                    getColumn(5).setPreferredWidth(100);
            frauenZuschlagTable.getColumnModel().
                    getColumn(6).setPreferredWidth(90);
            frauenZuschlagTable.getColumnModel().
                    getColumn(8).setPreferredWidth(90);
            frauenZuschlagTable.getColumnModel()
                    .getColumn(6)
                    .setCellRenderer(new SkalaRenderer(true));

            // The einkommensjahr renderer
            frauenZuschlagTable.getColumnModel()
                    .getColumn(5)
                    .setCellRenderer(new EinkommenJahrRenderer(MINIMUM_EINKOMMEN_YEAR, MAXIMUM_EINKOMMEN_YEAR,true));
        }
        // Show frauenzuschlag panel only when a frauenzuschlag applies
        boolean isFrauenZuschlag = isFrauenZuschlag();
        frauenZuschlagScrollPane.setVisible(isFrauenZuschlag);

        // The periods table follows the column widths of the frauenzuschlag table
        frauenZuschlagTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnRemoved(TableColumnModelEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnMoved(TableColumnModelEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnMarginChanged(ChangeEvent e) {
                updatePeriodsTableWidth();
            }
            public void columnSelectionChanged(ListSelectionEvent e) { }
        });
        return frauenZuschlagScrollPane;
    }

	/**
	 * Inserts a blank row just before the last real row, the AHV row; stufenlos is preset when the
	 * rente start is not before 2022. Calls for other tables are ignored.
	 */
	public void insertEmptyRow(JTable editedTable) {
		if (editedTable == periodsTable) {
			Boolean stufenlos = !getStartCalendar().before(cal2022);
			rentenPeriodsTableModel.insertRow(rentenPeriodsTableModel.getRealRowCount() - 1, null, null, null, null, null,
					getDefaultEinkommenYear(), 44, stufenlos);
			updatePeriodsTableHeight();
		}
	}

	/**
	 * Binds Enter in the editor component: for an AbstractCellEditor it acts as Tab and moves to
	 * the next editable cell of the periods table; otherwise it stops editing and clears the
	 * column anchor and lead selection.
	 */
	public void configureEnterKey(JComponent comp, TableCellEditor editor, JTable table) {
		Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// if it is not an "AbstractCellEditor" but a JSpinner editor for example, we
				// only have to stop the
				// editing of the cell
				if (editor instanceof AbstractCellEditor) {
					AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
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

	public void updateFromPrefs() {
		updateFromPrefs(false);
	}

	/**
	 * Restores the saved state only when sameBasicData(true) holds, that is the accident date,
	 * sex, birthdate, persons and birthdates still match. The mode is restored first, then the
	 * rows, dynamisierung, panels and overview models. The saved page is replayed only if the AHV
	 * date and last change year also match and no minimal-rente problem exists; otherwise a
	 * warning and a review task appear unless silent, and the periods are recalculated.
	 */
	public void updateFromPrefs(boolean silent) {
		NamedVector rentenPeriodsVec = null;
		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("ivInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
		}
		if (sameBasicData(true)) {
			setModified(false);

			NamedInteger namedWizardMode = null;
			try {
				namedWizardMode = (NamedInteger) manager.findObject("ivInputRechnerWizardMode");
				// A saved mode 1 rebuilds the table first, because its rows carry three more
				// values.
				wizardMode = (Integer) namedWizardMode.getValue();
				if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
					massgebendesEinkommenModeButton.setSelected(true);
					handleWizardModeChange();
				}
			} catch (ObjectNotDeclaredError e) {
			}

			if (rentenPeriodsVec != null) {
				rentenPeriodsTableModel.clear();
				List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
				for (int i = 0; i < value.size(); i++) {
					int index = 0;
					List<Object> row = (List<Object>) value.get(i);
					Date fromDate = (Date) row.get(index++);
					Float ivGrad = (Float) row.get(index++);
					Integer ivGradInt = null;
					if (ivGrad != null) {
						// BigDecimal from the decimal text rounds half up without float artefacts,
						// so 49.5 becomes 50.
						BigDecimal bg = new BigDecimal(ivGrad.toString());
						bg = bg.setScale(0, RoundingMode.HALF_UP);
						ivGradInt = bg.intValue();
					}
					Integer betrag = (Integer) row.get(index++);
					Integer anteilErwerb = (Integer) row.get(index++);
					List<Object> bestimmenRows = (List<Object>) row.get(index++);

					Integer einkommen = null;
					Integer einkommenJahr = null;
					// Mode-0 rows have no income data and take skala 44 as default.
					Integer skala = 44;

					Boolean stufenlos = false;

					if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
						einkommen = (Integer) row.get(index++);
						einkommenJahr = (Integer) row.get(index++);
						skala = (Integer) row.get(index++);
					}

					// Rows saved without a trailing stufenlos value keep false.
					if (index < row.size()) {
						stufenlos = (Boolean) row.get(index);
					}

					// the last row always starts at the AHV date
					if (i == value.size() - 1) {
						fromDate = ahvCal.getTime();
					}
					rentenPeriodsTableModel.addRow(fromDate, ivGradInt, betrag, anteilErwerb, bestimmenRows, einkommen,
							einkommenJahr, skala, stufenlos);
				}
				if (wizardMode == STARTING_VALUE_MODE) {
					updatePeriods(0);
				}
				updatePeriodsTableHeight();
			}
			restoreDynamisierung();
			leistungsDauerPanel.updateFromPrefs();
			overviewPanel.updateFromPrefs();
			if (wizardMode == STARTING_VALUE_MODE) {
				updateOverviewTable();
			} else {
				updateOverviewTableInMassgebendeEinkommenMode();
			}
			editableOverviewPanel.updateFromPrefs(editableOverviewPanel.getModel());
			updateChart();
			updatePersonsChart();
			if (sameBasicData(false) && !isMinimalRenteProblem()) {
				NamedInteger bookmark = getNamedInteger("ivInputRechnerBookmark");
				Integer value = (Integer) bookmark.getValue();
				if (value == null) {
					value = 3;
				}
				// The bookmark holds the page mode, 1 or 3, and handleNext runs value minus one
				// times; for 3 the first call opens page three and the second changes nothing. A
				// missing bookmark counts as 3.
				for (int i = 1; i < value.intValue(); i++) {
					handleNext();
				}
			} else {
				// the basic data changed (e.g. change years) or the minimal rente has to be checked
				if (!silent) {
					LeoAlert.showWarningOkOnly(this, "rentenChangeYearsWarning", null, null);
	
					try {
						String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
						String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.ivRente");
						NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeIvRenteChanged", null, null, mask, null,
								NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
						manager.addObject(ivRenteChangedAufgabe);
					} catch (ObjectDeclaredTwiceError e) {
					}
	
					NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeIvRenteChanged");
					aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
				}
				if (wizardMode == STARTING_VALUE_MODE) {
					updatePeriods(0);
				} else {
					rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
					updateOverviewTableInMassgebendeEinkommenMode();
				}
				editableOverviewPanel.updateFromPrefs(editableOverviewPanel.getModel());
			}
			// Reminds the user when the restored first dynamisierung year lies before the default.
			if (!silent && getDynamisierungModeCheckBox().isSelected() && ((Integer) dynamisierungFirstYearField.getValue()).intValue() < 2027) {
				LeoAlert.showWarningOkOnly(this, "dynamisierungYearBeforeDefault", "2027.", null);
			}
		}
	}

	// Returns true if no wizard version has been saved yet and the saved periods have no row for 2023.
	public boolean isMinimalRenteProblem() {
		NamedString wizardVersion = null;
		try {
			wizardVersion = (NamedString) manager.findObject("ivInputRechnerWizardVersion");
		} catch (ObjectNotDeclaredError e) {
		}
		return wizardVersion == null && !has2023Row();
	}

	// Returns true if one of the rows of the table matches 2023.01.01 exactly,
	// or if the first row has a date after and/or the last row has a date before this date.
	private boolean has2023Row() {
		try {
			Calendar cal2023 = Calendar.getInstance();
			cal2023.clear();
			cal2023.set(Calendar.YEAR, 2023);
			cal2023.set(Calendar.MONTH, Calendar.JANUARY);
			cal2023.set(Calendar.DATE, 1);
			Calendar datesCal = Calendar.getInstance();
			datesCal.clear();
			NamedVector periodsVec = (NamedVector) manager.findObject("ivInputRechnerEditableOverviewTableModel");
			List<Object> value = (List<Object>) periodsVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> vec = (List<Object>) value.get(i);
				Date vecFrom = (Date) vec.get(1);
				datesCal.setTime(vecFrom);
				if ((i == 0 && datesCal.after(cal2023)) || (i == value.size() - 1 && datesCal.before(cal2023))) {
					return true;
				} else if (datesCal.equals(cal2023)) {
					return true;
				}
			}
			return false;
		} catch (ObjectNotDeclaredError e2) {
			return false;
		}
	}

	/**
	 * sameBasicData parses the first two characters of this string, 25 here, and from 23 on
	 * compares the stored birthdate ivHarmedGt instead of deriving one.
	 */
	private void saveWizardVersion() {
		NamedString wizardVersion = getNamedString("ivInputRechnerWizardVersion");
		wizardVersion.setValue("25.4.2");
	}

	private NamedString getNamedString(String name) {
		NamedString namedString = null;
		try {
			namedString = (NamedString) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}
		if (namedString == null) {
			namedString = new NamedString(name, manager);
			manager.addObject(namedString);
		}
		return namedString;
	}

	/**
	 * Reads the four values by their saved positions. With dynamisierung off, year and periodicity
	 * fall back to 2027 and every second year. The check box is set last, so the spinner and combo
	 * box listeners that fire on these programmatic changes still see its earlier state; a missing
	 * vector leaves the defaults.
	 */
	private void restoreDynamisierung() {
		NamedVector dynamisierung = null;
		try {
			dynamisierung = (NamedVector) manager.findObject("ivInputRechnerDynamisierung");
			List<Object> vec = (List<Object>) dynamisierung.getValue();
			dynamisierungMode = (Boolean) vec.get(0);
			dynamisierungPeriodicity = (Integer) vec.get(1);
			dynamisierungPercent = (Float) vec.get(2);
			firstDynamisierungYear = (Integer) vec.get(3);
			// clear out invalid data
			if (!dynamisierungMode) {
				firstDynamisierungYear = 2027;
				dynamisierungPeriodicity = 2;
			}

			getDynamisierungFirstYearField().setValue(firstDynamisierungYear);
			getDynamisierungPeriodicityComboBox().setSelectedIndex((dynamisierungPeriodicity == 1) ? 0 : 1);
			getDynamisierungPercentField().setValue(dynamisierungPercent);
			getDynamisierungModeCheckBox().setSelected(dynamisierungMode);
		} catch (ObjectNotDeclaredError e) {
		}
	}

	/**
	 * After the editor accepts its value, moves to the next column and, when the column wrapped to
	 * the start, to the next row; in mode 1 a move onto the last row jumps to row 0. It then steps
	 * forward until an editable cell is found, which relies on at least one editable cell.
	 * Example: with 10 columns, leaving column 9 gives column 0 of the next row.
	 */
	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if (editor.stopCellEditing()) {
			int column = getColumnForHandleTab(editedColumn, editedTable);
			int row = editedRow;
			if (column >= 0) {
				if (column <= editedColumn) {
					row = getRowForHandleTab(editedRow, editedTable);
					row = conditionallyGoToFirstRow(editedTable, row);
				}
				while (!editedTable.isCellEditable(row, column)) {
					column++;
					if (column == editedTable.getColumnCount()) {
						column = 0;
						row = getRowForHandleTab(row, editedTable);
					}
				}
				handleTheFocusForBackwardTab(editor, editedTable, column, row);
			}
		}
	}

	/**
	 * In mode 1 the last row is not visited by Tab, so reaching it wraps to the top.
	 */
	private int conditionallyGoToFirstRow(JTable editedTable, int row) {
		if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
			if (row == editedTable.getRowCount() - 1) {
				// in massgebendes Einkommen mode the last row is skipped, so jump to the top
				row = 0;
			}
		}
		return row;
	}

	private int getRowForHandleTab(int editedRow, JTable editedTable) {
		int row = editedRow + 1;
		if (row == editedTable.getRowCount()) {
			row = 0;
		}
		return row;
	}

	private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
		int column = editedColumn + 1;
		if (column == editedTable.getColumnCount()) {
			column = 0;
		}
		return column;
	}

	/**
	 * Mirror of handleTab: steps back one column and, when that wraps to the last column, one row
	 * up, skipping the last row in mode 1; then steps backwards until an editable cell is found.
	 */
	public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if (editor.stopCellEditing()) {
			int column = getColumnForHandleBackwardTab(editedColumn, editedTable);
			int row = editedRow;
			if (column >= 0) {
				if (column >= editedColumn) {
					row = getRowForHandleBackwardTab(editedRow, editedTable);
					row = getRowBackwardTabMassgebendesEinkommenLastRow(editedTable, row);

				}
				while (!editedTable.isCellEditable(row, column)) {
					column--;
					if (column < 0) {
						column = editedTable.getColumnCount() - 1;
						row = getRowForHandleBackwardTab(row, editedTable);
					}
				}
				handleTheFocusForBackwardTab(editor, editedTable, column, row);
			}
		}
	}

	/**
	 * RentenPairIntegerEditor belongs to the editable overview table, which uses table column
	 * indices directly; every other editor belongs to the periods table, whose real indices need
	 * mapping.
	 */
	private void handleTheFocusForBackwardTab(AbstractCellEditor editor, JTable editedTable, int column, int row) {
		if (editor instanceof RentenPairIntegerEditor) {
			handleFocusInEditableOverviewTable(row, column, editedTable);
		} else {
			handleFocus(row, column, editedTable);
		}
	}

	/**
	 * Wrapping backwards in mode 1 onto the last row lands on the row before it instead.
	 */
	private int getRowBackwardTabMassgebendesEinkommenLastRow(JTable editedTable, int row) {
		if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
			if (row == editedTable.getRowCount() - 1) {
				// in massgebendes Einkommen mode the last row is skipped; jump to the row
				// before it
				row--;
			}
		}
		return row;
	}

	private int getColumnForHandleBackwardTab(int editedColumn, JTable editedTable) {
		int column = editedColumn - 1;
		if (column < 0) {
			column = editedTable.getColumnCount() - 1;
		}
		return column;
	}

	private int getRowForHandleBackwardTab(int editedRow, JTable editedTable) {
		int row = editedRow - 1;
		if (row < 0) {
			row = editedTable.getRowCount() - 1;
		}
		return row;
	}

	/**
	 * Takes a real column index, maps it for the table calls, opens the cell and focuses the
	 * matching editor: amounts for 9 and 4, the check box for 7, income year for 5, skala for 6,
	 * otherwise chosen by the column class.
	 */
	public void handleFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(
				editedTable.getCellRect(row, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(column), true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(column));

		if (column == 9 || column == 4) {
			requestFocusInBetragEditor();
		} else if (column == 7) {
			myBooleanEditor.getComponent().requestFocus();
		} else if (column == 5) {
			requestFocusInEinkommenJahrEditor();
		} else if (column == 6) {
			requestFocusInSkalaEditor();
		} else {
			if (editedTable.getColumnClass(column).equals(Float.class)) {
				requestFocusInFloatEditor();
			} else if (List.class.isAssignableFrom(editedTable.getColumnClass(column))) {
				requestFocusInBestimmenEditor();
			} else if (editedTable.getColumnClass(column).equals(Integer.class)) {
				requestFocusInIntegerEditor();
			} else {
				requestFocusInDateEditor();
			}
		}
	}

	/**
	 * @param column the column index of the table
	 */
	private void handleFocusInEditableOverviewTable(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		editableOverviewPanel.getRentenPairIntegerEditor().getField().requestFocus();
	}

	private void requestFocusInBestimmenEditor() {
		rentenBestimmenEditor.getField().requestFocus();
	}

	private void requestFocusInIntegerEditor() {
		rentenIntegerEditor.getField().requestFocus();
	}

	private void requestFocusInFloatEditor() {
		rentenFloatEditor.getField().requestFocus();
	}

	private void requestFocusInBetragEditor() {
		rentenBetragEditor.getField().requestFocus();
	}

	private void requestFocusInDateEditor() {
		rentenDateEditor.getField().requestFocus();
	}

	private void requestFocusInSkalaEditor() {
		skalaEditor.requestFocus();
	}

	private void requestFocusInEinkommenJahrEditor() {
		einkommenJahrEditor.requestFocus();
	}

	/**
	 * Takes the IV grade from cell (2, 3) and the anteil Erwerb from cell (0, 4) of the bestimmen
	 * dialog model, copies all its rows into the edited period row, and keeps an empty entry row
	 * before the last row.
	 */
	public void handleBestimmung(int editedRow, RentenBestimmenTableModel rentenBestimmenTableModel) {
		Integer ivGrad = (Integer) rentenBestimmenTableModel.getValueAt(2, 3);
		Integer anteilErwerb = (Integer) rentenBestimmenTableModel.getValueAt(0, 4);

		List<Object> bestimmenRows = new ArrayList<>();
		for (int i = 0; i < rentenBestimmenTableModel.getRowCount(); i++) {
			bestimmenRows.add(rentenBestimmenTableModel.getRow(i));
		}

		rentenPeriodsTableModel.updateRow(editedRow, ivGrad, anteilErwerb, bestimmenRows);
		if (!rentenPeriodsTableModel.isRowEmpty(rentenPeriodsTableModel.getRealRowCount() - 2)) {
			insertEmptyRow(periodsTable);
		}
	}

	/**
	 * Recalculates everything from one row's amount. The rente part of the row goes in percent
	 * into the column before betrag; the entered amount divided by that part gives the full
	 * pension, for example 1000 at part 0.25 gives 4000. This is propagated over
	 * rentenFullYearsList, every row's betrag is recomputed and both overviews are rebuilt. A row
	 * without date changes nothing.
	 */
	public void updatePeriods(int rowIndex) {

		Integer ivGrad = (Integer) rentenPeriodsTableModel.getRealValueAt(rowIndex, 1);

		Date date = (Date) rentenPeriodsTableModel.getRealValueAt(rowIndex, 0);

		if (date != null) {
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);

			Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(rowIndex, 7);
			double rentePart = getRentePart(ivGrad, year, date, stufenlos);

			rentenPeriodsTableModel.setValueAt(ivGrad == null ? null : rentePart * 100d, rowIndex,
					rentenPeriodsTableModel.getColumnCount() - 2);

			Number rente = (Number) rentenPeriodsTableModel.getRealValueAt(rowIndex, 9);
			boolean origIsNull = false;
			if (rente == null) {
				// An empty amount counts as 0 and makes recomputed zero amounts show as empty.
				rente = 0f;
				origIsNull = true;
			}
			// A rente part of 0 gives a full pension of 0 instead of a division by zero.
			float fullRente = rentePart == 0 ? 0 : (float) (rente.floatValue() / rentePart);
			updateRenteFullYearsList(fullRente, year);

			updatePeriodsModelRows(origIsNull);

			updateOverviewTable();
		}
	}

	/**
	 * Rebuilds both overview models from the starting-value calculator, refreshes charts and
	 * overinsurance labels and marks the dialog modified.
	 */
	public void updateOverviewTable() {
		recreateRowsInOverviewTable(false);
		updateEditableOverviewTable();

		overviewPanel.handleOverinsuranceLabelVisibility();
		editableOverviewPanel.handleOverinsuranceLabelVisibility();

		setModified(true);
	}

	// Rebuilds the rows of the overview table, or of the editable one, from the calculated periods.
	private void recreateRowsInOverviewTable(boolean editable) {
		// this is the starting input for calculating 
		// the overview table

		IvRenteInputRentenbetrag input = getStartingValueInput();

		IvRenteOutput rentenPerioden = ivRentenRechnerRentenbetrag.getRenten(input);

		List<RentenbetragOutputPeriode> outputPeriods = rentenPerioden.getRentenbetragOutputPerioden();

		OverviewRentenPeriodsTableModel model = editable ? editableOverviewPanel.getModel() : overviewPanel.getModel();

		model.clear();

		for (RentenbetragOutputPeriode outputPeriod : outputPeriods) {

			Date from = outputPeriod.getVon().getTime();
			Integer ivGrad = outputPeriod.getIvGrad();

			Float ivGradFloat = null;
			if (ivGrad != null) {
				ivGradFloat = ivGrad.floatValue();
			}
			if (!from.before(ahvDate)) {
				ivGradFloat = null;
			}

			Date to = outputPeriod.getBis().getTime();

			Integer anteilErwerb = outputPeriod.getAnteilErwerb();
			if (!outputPeriod.getVon().before(ahvCal)) {
				anteilErwerb = 100;
			}
			int months = DateUtils.calculateNumberOfMonths(outputPeriod.getVon(), outputPeriod.getBis());

			List<Rente> renten = outputPeriod.getRenten();

			Integer ivRente = renten.get(0).getBetrag();
			Float zusatzRente = null;
			if (renten.size() > 1 && renten.get(1).getPerson() != null
					&& renten.get(1).getPerson().getTyp() == Person.Typ.PARTNER) {
				Integer betrag = renten.get(1).getBetrag();
				if (betrag != null) {
					zusatzRente = betrag.floatValue();
				}
			}

			ArrayList<Float> childrenRente = new ArrayList<>();
			for (Rente rente : renten) {
				if (rente.getPerson() != null && rente.getPerson().getTyp() == Person.Typ.KIND) {
					Integer betrag = rente.getBetrag();
					childrenRente.add(betrag == null ? null : betrag.floatValue());
				}
			}

			model.addRow(ivGradFloat, from, to, months, ivRente == null ? null : ivRente.floatValue(), zusatzRente,
					childrenRente, anteilErwerb, false);
		}

		// Kept for getStartCalendar and for the massgebendes-Einkommen input, which takes the
		// start from here.
		startDate = (Date) periodsTable.getValueAt(0, 0);
	}

  /**
   * Builds the calculator input for mode 1. The rente start comes from startDate and stays null
   * while startDate is unset. The further periods are a copy of the markers, plus the 2026
   * boundary when it lies after the AHV date and is not yet a marker.
   */
  private IvRenteInputMassgebendesEinkommen getMassgebendeEinkommenInput() {
    if (this.startDate!=null) {
      this.renteStartCal = Calendar.getInstance();
      this.renteStartCal.setTime(this.startDate);
    } else {
      this.renteStartCal = null;
    }
    IvRenteInputMassgebendesEinkommenImpl input = new IvRenteInputMassgebendesEinkommenImpl();
    input.setRechnungstag(this.billingCal);
    input.setUnfalltag(this.lowerCal);
    input.setBeteiligtePersonen(getBeteiligtePersonen());
    // Periodicity 1 maps to JAHR, any other value to ZWEI_JAHRE.
    IvRenteInputDynamisierung dynamisierung = new IvRenteInputDynamisierungImpl(this.dynamisierungMode, this.firstDynamisierungYear, this.dynamisierungPeriodicity==1?IvRenteInputDynamisierung.Periodicity.JAHR:IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE
        , this.dynamisierungPercent.doubleValue(),null);
    input.setDynamisierung(dynamisierung);
    input.setMassgebendesEinkommenPerioden(getMassgebendesEinkommenPerioden());
    ArrayList<Date> weiterePerioden = (ArrayList<Date>) additionalDates.clone();
    if (this.cal2026.after(this.ahvCal) && !weiterePerioden.contains(this.date2026)) {
      weiterePerioden.add(this.date2026);
    }
    input.setWeiterePerioden(weiterePerioden.stream().map(DateUtils::getCalendarFrom).toList());
    input.setRechnungsgrundlagen(getRechnungsgrundlagen());
    return input;
  }

  /**
   * Example: with four real rows, rows 0 and 1 become income periods.
   */
  private List<IvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden() {
    List<IvRenteInputMassgebendesEinkommenPeriode> perioden = new ArrayList<IvRenteInputMassgebendesEinkommenPeriode>();
    // the last two rows are not taken over as income periods
    for (int i = 0; i < this.rentenPeriodsTableModel.getRealRowCount()-2; i++) {
      IvRenteInputMassgebendesEinkommenPeriodeImpl periode = new IvRenteInputMassgebendesEinkommenPeriodeImpl();
      perioden.add(periode);
      Date von = (Date) this.rentenPeriodsTableModel.getRealValueAt(i, 0);
      periode.setVon(DateUtils.getCalendarFrom(von));
      periode.setIvGrad((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 1));
      periode.setAnteilErwerb((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 3));
      periode.setEinkommen((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 4));
      periode.setEinkommenJahr((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 5));
      periode.setSkala((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 6));
      periode.setStufenlos((Boolean) this.rentenPeriodsTableModel.getRealValueAt(i, 7));
    }
    return perioden;
  }

  /**
   * Same row mapping as in mode 0, except that periods without any rente are skipped and the
   * overinsurance flag comes from the calculated period.
   */
  private void recreateRowsInOverviewTableInMassgebendeEinkommenMode(boolean editable){
    IvRenteInputMassgebendesEinkommen input = getMassgebendeEinkommenInput();
    IvRenteOutput rentenPerioden = ivRentenRechnerMassgebendesEinkommen.getRenten(input);
    List<RentenbetragOutputPeriode> outputPeriods = rentenPerioden.getRentenbetragOutputPerioden();

    OverviewRentenPeriodsTableModel model = editable?this.editableOverviewPanel.getModel(): this.overviewPanel.getModel();
    model.clear();

    for (RentenbetragOutputPeriode outputPeriod : outputPeriods) {
      Date from = outputPeriod.getVon().getTime();
      Integer ivGrad = outputPeriod.getIvGrad();
      Float ivGradFloat = null;
      if (ivGrad!=null) {
        ivGradFloat = ivGrad.floatValue();
      }
      Integer anteilErwerb = outputPeriod.getAnteilErwerb();
      if (!outputPeriod.getVon().before(ahvCal)) {
        ivGradFloat = null; //from ahv age no ivgrad. It's only for overviewtable
        anteilErwerb = 100; //from ahv age a person does 100%
      }

      Date to = outputPeriod.getBis().getTime();
      int months = DateUtils.calculateNumberOfMonths(outputPeriod.getVon(), outputPeriod.getBis());
      List<Rente> renten = outputPeriod.getRenten();
      if (!renten.isEmpty()) {
        Integer ivRente = renten.get(0).getBetrag();

        Float zusatzRente = getZusatzRente(renten);
        ArrayList<Float> childrenRente = getChildrenRente(renten);

        model.addRow(ivGradFloat, from, to, Integer.valueOf(months),  ivRente==null?null:Float.valueOf(ivRente), zusatzRente, childrenRente,anteilErwerb,((RentenbetragOutputPeriodeImpl)outputPeriod).getIsOverinsurance());
      }

    }

  }

  /**
   * Collects one amount per KIND rente in the order the calculator returns them; null amounts stay
   * null.
   */
  private ArrayList<Float> getChildrenRente(List<Rente> renten) {
    ArrayList<Float> childrenRente = new ArrayList<Float>();
    for (Rente rente : renten) {
      if (rente.getPerson().getTyp()==Person.Typ.KIND) {
        Integer betrag = rente.getBetrag();

        childrenRente.add(betrag==null? null:Float.valueOf(betrag));
      }
    }
    return childrenRente;
  }

  /**
   * Only a second rente that belongs to a PARTNER counts; otherwise the result is null.
   */
  private Float getZusatzRente(List<Rente> renten) {
    Float zusatzRente = null;
    if (renten.size()>1 && renten.get(1).getPerson()!=null && renten.get(1).getPerson().getTyp()==Person.Typ.PARTNER) {

      Integer betrag = renten.get(1).getBetrag();
      if (betrag!=null) {
        zusatzRente = betrag.floatValue();
      }
    }
    return zusatzRente;
  }

  /**
   * Mode-1 counterpart of updateOverviewTable.
   */
  public void updateOverviewTableInMassgebendeEinkommenMode() {
    recreateRowsInOverviewTableInMassgebendeEinkommenMode(false);
    updateEditableOverviewTableInMassgebenEinkommenMode();
    this.overviewPanel.handleOverinsuranceLabelVisibility();
    this.editableOverviewPanel.handleOverinsuranceLabelVisibility();
    setModified(true);
  }

  /**
   * Derives the dependent amounts from the IV rente the user typed into an editable overview row.
   * The partner receives 30 percent while the row starts on or before the Zusatzrente end, each
   * child 40 percent while the row starts between the first of its birth month and its end date,
   * both rounded. Example: 1234 gives 370 for the partner and 494 per child; a child outside its
   * span gets null to keep the columns aligned.
   */
  public void handleIvRenteEdited(RentenPair ivRentenPair, int row){
    Float ivRente = ivRentenPair.getUserValue();
    Float zusatzRente = null;
    // An empty IV rente gives dependent amounts of 0.
    float betrag = ivRente==null?0f:ivRente.floatValue();
    Date from = (Date) this.editableOverviewPanel.getModel().getValueAt(row, 1);
    Date zusatzrenteEndDate = this.leistungsDauerPanel.getZusatzrenteEndDate();
    if (this.partner != null && zusatzrenteEndDate!=null && !from.after(zusatzrenteEndDate)) {
      zusatzRente = betrag*0.3F;
      zusatzRente = (float) Math.round(zusatzRente);
    }

    ArrayList<Float>  childrenRente = new ArrayList<Float>();
    int childIndex = 0;
    for (NamedPerson person : this.persons) {
      if (person.getRelativeName().startsWith("child")) {
        Date childEndDate = this.leistungsDauerPanel.getChildEndDate(person, childIndex);
        Date childStartDate = person.getBirthdate().getTime();
        this.cal.setTime(childStartDate);
        this.cal.set(Calendar.DAY_OF_MONTH, 1);
        childStartDate = this.cal.getTime();

        if (childEndDate != null && !from.after(childEndDate) && !from.before(childStartDate)) {
          float childBetrag = betrag*0.4F;

          childBetrag = Math.round(childBetrag); // .5 wird aufgerundet
          childrenRente.add(Float.valueOf(childBetrag));
        } else {
          childrenRente.add(null);
        }
        childIndex++;
      }

    }
    this.editableOverviewPanel.getModel().updateRow(row,zusatzRente, childrenRente);
  }

  private void updateEditableOverviewTable() {
    recreateRowsInOverviewTable(true);
    updateChart();
    updatePersonsChart();
  }

  private void updateEditableOverviewTableInMassgebenEinkommenMode() {
    recreateRowsInOverviewTableInMassgebendeEinkommenMode(true);
    updateChart();
    updatePersonsChart();
  }

  /**
   * Only with an insurance panel: clears the chart, adds billing and AHV markers and draws the
   * series from the AHV date to the death date.
   */
  protected void updateChart() {
    if (insurancePanel != null) {
      this.stackedChartHandler.clear();
      this.stackedChartHandler.setChartMaxDate(null);
      
      // add billing and ahv marker
      this.cal.setTime(this.billingDate);
      this.stackedChartHandler.addMarker(this.cal,
          LeonardoMessages.getString("date.billing.short"));
      this.cal.setTime(this.ahvDate);
      this.stackedChartHandler.addMarker(this.cal,
          LeonardoMessages.getString("date.ahvage.short"));
      
      this.stackedChartHandler.addSeriesToChart(this.ahvDate, this.todDate);
    }
  }

  /**
   * Returns the full pension of the AHV year from rentenFullYearsList, clamping the offset into
   * the list. Example: a list ending in 2030 and an AHV year of 2040 give the last row.
   */
  protected Float getAltersRente() {
    Integer year = this.ahvYear;
    int firstYear = this.rentenFullYearsList.get(0).getYear();
    int offset = year - firstYear;
    if (offset >= this.rentenFullYearsList.size()) {
      offset = this.rentenFullYearsList.size() - 1;
    } else if (offset < 0) {
      offset = 0;
    }
    return this.rentenFullYearsList.get(offset).getBetrag();
  }

  /**
   * Sets the full pension of the given year and compounds it forward: each later year is the
   * previous year times 1 plus its change over 100. Example: 2000 with a 2.5 percent change the
   * next year gives 2050. Offsets past the end are clamped to the last row.
   */
  private void updateRenteFullYearsList(float rente, int year) {
    int offset = year - this.lowerCal.get(Calendar.YEAR);
    if (offset >= this.rentenFullYearsList.size()) {
      offset = this.rentenFullYearsList.size() - 1;
    }
    int len = this.rentenFullYearsList.size();
    this.rentenFullYearsList.get(offset).setBetrag(rente);
    for (int i = offset + 1; i < len; i++) {
      float betrag = this.rentenFullYearsList.get(i - 1).getBetrag();
      float change = 1 + this.rentenFullYearsList.get(i).getChange() / 100.0F;
      betrag *= change;
      this.rentenFullYearsList.get(i).setBetrag(betrag);
    }
  }

  /**
   * Recomputes every row's betrag as the rounded full pension of its year times its rente part,
   * rounded again. Example: 2000.4 becomes 2000, and at part 0.5 the row gets 1000. Rows without
   * date get null, and zero amounts become null when zeroIsNull is set.
   */
  private void updatePeriodsModelRows(boolean zeroIsNull) {
    for (int i = 0; i < this.periodsTable.getRowCount(); i++) {
      Integer ivGrad = (Integer) this.rentenPeriodsTableModel
          .getRealValueAt(i, 1);
      Date date = (Date) this.rentenPeriodsTableModel.getRealValueAt(i, 0);
      Boolean stufenlos = (Boolean) rentenPeriodsTableModel
          .getRealValueAt(i, 7);
      double rentePart = 0;
      Number betrag = null;
      if (date != null) {
        this.cal.setTime(date);
        int year = this.cal.get(Calendar.YEAR);
        rentePart = getRentePart(ivGrad, year, date, stufenlos);
        int offset = year - this.lowerCal.get(Calendar.YEAR);
        if (offset > this.rentenFullYearsList.size() - 1) {
          offset = this.rentenFullYearsList.size() - 1;
        }
        betrag = Math.round(this.rentenFullYearsList.get(offset).getBetrag())
            * rentePart;
      }
      if (betrag != null) {
        betrag = Math.round(betrag.floatValue());
      }
      if (zeroIsNull && (betrag != null && betrag.intValue() == 0)) {
        betrag = null;
      }
      this.rentenPeriodsTableModel
          .updateBetrag(i, (Integer) betrag);
    }
  }

  /**
   * Returns the share of the full pension in this order: 1.0 from the AHV date on, 0 without IV
   * grade, the Rententeil share for stufenlos rows, otherwise the pre-2004 or the step rules by
   * the rente start. Example: grade 65 with a start from 2004 on gives 0.75.
   */
  protected double getRentePart(Integer ivGrad, int year, Date fromDate,
      Boolean stufenlos) {
    if (!fromDate.before(this.ahvDate)) {
      return 1.0;
    }
    if (ivGrad == null) {
      return 0;
    }
    if (stufenlos != null && stufenlos) {
      return Rententeil.getAnteil(ivGrad)/100.0;
    }
    // The birthdate picks the pre-2004 table.
    Calendar gtCal = (Calendar) this.manager.getValue("harmed.birthdate");
    if (getStartCalendar().before(this.cal2004)) {
      return getRentePartOnStartBefore2004(ivGrad, gtCal, year);
    }
    return getRentePartOnStartAb2004(ivGrad);
  }

  /**
   * Steps: below 40 none, below 50 a quarter, below 60 a half, below 70 three quarters, otherwise
   * full.
   */
  private double getRentePartOnStartAb2004(Integer ivGrad) {
    if (ivGrad < 40) {
      return 0.0D;
    }
    if (ivGrad < 50) {
      return 0.25D;
    }
    if (ivGrad < 60) {
      return 0.5D;
    }
    if (ivGrad < 70) {
      return 0.75D;
    }
    return 1.0D;
  }

  /**
   * Harmed persons born before 1954 use one table, all others the other; both apply the same steps
   * up to 2003.
   */
  private double getRentePartOnStartBefore2004(Integer ivGrad, Calendar gtCal,
      int year) {
    if (gtCal.before(this.cal1954)) {
      return getRentePartOnStartBefore2004GtBefore1954(ivGrad, year);
    }
    return getRentePartOnStartBefore2004GtNotBefore1954(ivGrad, year);
  }

  /**
   * Up to 2003 the steps are 40, 50 and 67 for quarter, half and full; from 2004 the half step is
   * gone, so 50 to 69 gives three quarters. Example: grade 55 in 2005 gives 0.75.
   */
  private double getRentePartOnStartBefore2004GtNotBefore1954(Integer ivGrad,
      int year) {
    if (year <= 2003) {
      if (ivGrad < 40) {
        return 0.0D;
      }
      if (ivGrad < 50) {
        return 0.25D;
      }
      if (ivGrad < 67) {
        return 0.5D;
      }
      return 1.0D;
    }
    if (ivGrad < 40) {
      return 0.0D;
    }
    if (ivGrad < 50) {
      return 0.25D;
    }
    if (ivGrad < 70) {
      return 0.75D;
    }
    return 1.0D;
  }

  /**
   * Up to 2003 as in the other table; from 2004 a half remains for 50 to 59 and three quarters
   * apply from 60 to 66. Example: grade 55 in 2005 gives 0.5.
   */
  private double getRentePartOnStartBefore2004GtBefore1954(Integer ivGrad,
      int year) {
    if (year <= 2003) {
      if (ivGrad < 40) {
        return 0.0D;
      }
      if (ivGrad < 50) {
        return 0.25D;
      }
      if (ivGrad < 67) {
        return 0.5D;
      }
      return 1.0D;
    }
    if (ivGrad < 40) {
      return 0.0D;
    }
    if (ivGrad < 50) {
      return 0.25D;
    }
    if (ivGrad < 60) {
      return 0.5D;
    }
    if (ivGrad < 67) {
      return 0.75D;
    }
    return 1.0D;
  }

  /**
   * True when the row's rente part is 0, for example grade 30 with a start from 2004 on. The last
   * row counts as grade 100, rows without date or grade give false, and mode 1 always gives false.
   */
  public boolean isNullRenten(int editedRow) {
    if (this.wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
      return false;
    }
    Date date = (Date) this.rentenPeriodsTableModel.getRealValueAt(editedRow, 0);
    Integer ivGrad = (Integer) this.rentenPeriodsTableModel.getRealValueAt(editedRow, 1);
    Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(editedRow, 7);
    if (editedRow == rentenPeriodsTableModel.getRealRowCount()-1) { // last row
      ivGrad = 100;
    }
    if (date == null || ivGrad == null) {
      return false;
    }
    this.cal.setTime(date);
    int year = this.cal.get(Calendar.YEAR);
    double rentePart = getRentePart(ivGrad, year, date, stufenlos);
    return rentePart == 0.0;
  }

  /**
   * Compares the amount with the rent table maximum of the row's year, the year clamped into the
   * table. The monthly cap is maximum over 12 times the rente part. When that cap is a whole
   * number the amount may not exceed it, for example 24000 at 0.5 allows 1000. Otherwise one unit
   * is subtracted first, so 24500 at 0.25, a cap of about 510.4, still allows 511. With part 0 any
   * positive amount is too big.
   */
  public boolean isRentenTooBig(Number betrag, int editedRow) {
    if (this.wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
      return false;
    }
    Date date = (Date) this.rentenPeriodsTableModel.getRealValueAt(editedRow,
        0);
    Integer ivGrad = (Integer) this.rentenPeriodsTableModel.getRealValueAt(
        editedRow, 1);
    Boolean stufenlos = (Boolean) rentenPeriodsTableModel
        .getRealValueAt(editedRow, 7);
    if (editedRow == rentenPeriodsTableModel.getRealRowCount()-1) { // last row
      ivGrad = 100;
    }
    if ((betrag == null) || (date == null) || ivGrad == null) {
      return false;
    }
    this.cal.setTime(date);
    int year = this.cal.get(Calendar.YEAR);
    int firstGrundlagenYear = this.rentenGrundlagenList.get(0).getYear();
    int offset = year - firstGrundlagenYear;
    if (offset >= this.rentenGrundlagenList.size()) {
      offset = this.rentenGrundlagenList.size() - 1;
    }
    if (offset < 0) {
      offset = 0;
    }
    Float maxRente = this.rentenGrundlagenList.get(offset).getBetrag();
    double rentePart = getRentePart(ivGrad, year, date, stufenlos);

    if (rentePart == 0) {
      return betrag.floatValue() > 0.0;
    }

    int intMaxRente = (int) (maxRente / 12.0F * rentePart);
    float floatMaxRente = (float) (maxRente / 12.0F * rentePart);
    if (intMaxRente == floatMaxRente) {
      return (betrag.floatValue() / rentePart) * 12.0 > maxRente.floatValue();
    }
    return ((betrag.floatValue() - 1) / rentePart) * 12.0 > maxRente.floatValue();
  }

  /**
   * Formats the accident date with the shared German medium format.
   */
  public String getLowerCalStr() {
    Date date = lowerCal.getTime();
    if (date != null) {
      return fFormat.format(date);
    }
    return null;
  }

  public Calendar getLowerCalendar() {
    return this.lowerCal;
  }

  public Date getAhvDate() {
    return ahvDate;
  }

  public Date getBillingDate() {
    return this.billingDate;
  }

  public Date getBillingDateMinusOne() {
    return this.billingDateMinusOne;
  }

  public Date getAhvDateMinusOne() {
    return this.ahvDateMinusOne;
  }

  public Date getTodDateMinusOne() {
    return this.todDateMinusOne;
  }

  /**
   * Only the two overview tables have billing rows; a row is one when its from date equals the
   * billing date.
   */
  public boolean isOverviewRtLine(JTable table, int row) {
    if (table != this.overviewPanel.getTable()
        && table != this.editableOverviewPanel.getTable()) {
      return false;
    }
    Date date = (Date) table.getValueAt(row, 1);
    return this.billingDate.equals(date);
  }

	/**
	 * Rewrites one pension timeline from the editable overview. A null last date leaves the
	 * timeline empty. Age-pension rows start at the AHV date, other non-child pensions stop there,
	 * and child pensions run across it. Each period runs from the row start to the day after the
	 * row end, with symbolic dates and congruences; the changes are announced later on the event
	 * queue.
	 */
	private void addPersonPeriods(String personName, String leistungsArt, int betragModelIndex, Date lastDateOfPerson, Map<String, NamedObject> map) {
		PeriodalTimeline timeline=manager.findOrAddInsurancePension("regressiv", leistungsArt, personName);

		timeline.setForceKapeaDate(true);
		timeline.removeAllPeriods();

		if(lastDateOfPerson!=null) {
			// lastDateOfPerson before the first row ==> 0 periods
			timeline.setAttribute("globalcongruence", Boolean.FALSE);
			Calendar start=DateUtils.createEmptyCalendarInstance();
			Calendar stop=DateUtils.createEmptyCalendarInstance();

			OverviewRentenPeriodsTableModel model=editableOverviewPanel.getModel();
			model.setMode(OverviewRentenPeriodsTableModel.GESAMT_MODE);
			int rowCount=model.getRowCount();
			for(int i=0; i<rowCount; i++) {
				Date from=(Date)model.getRealValueAt(i, 1);
				// Rows start in order, so the first row after the person's last date ends the
				// loop.
				if(from.after(lastDateOfPerson)) {
					break;
				}
				start.setTime(from);
				
				if(leistungsArt.equals("pension-age")) {
					if(from.before(ahvDate)) {
						continue;
					}
				} else if(!leistungsArt.startsWith("pension-child-")  &&  !from.before(ahvDate)) {
					break;
				}
				// add period for current row
				stop.setTime((Date)model.getRealValueAt(i, 2));
				// Period to-dates are exclusive, so one day is added to the row's last day.
				stop.add(Calendar.DAY_OF_YEAR, 1);
				TimelinePeriod tp=timeline.createPeriod(0);
				tp.setValueGranularity(Calendar.MONTH);
				tp.setPeriodGranularity(Calendar.MONTH);
				
				tp.setFromDate(start);
				// For the harmed person the next statement overwrites this to-date, so only the
				// AHV symbol applies to the harmed person.
				tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);   // BILLING AS BILLING
				if(personName.equals("harmed")) {
					tp.setUserToDate(ahvCal.equals(stop) ? "AHV" : stop);
				}
				if(start.getTime().equals(ahvDate) && !leistungsArt.startsWith("pension-child-")) {
					// Non-child periods starting on the AHV date get the symbolic from date "AHV".
					tp.setFromDate("AHV"); // AHV AS AHV
				}
				if(stop.getTime().equals(todDate)) {
					tp.setUserToDate("MO");
				}
				tp.setAttribute("monthcount", model.getRealValueAt(i, 3));
				// The model column chosen by betragModelIndex holds a RentenPair; only the user
				// value is exported.
				tp.setAttribute("startvalue", ((RentenPair)model.getRealValueAt(i, betragModelIndex)).getUserValue());
				tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
				tp.setAttribute("EUF%", model.getRealValueAt(i, 0));
				tp.setAttribute("RENTETEIL%", rentenPeriodsTableModel.getRenteTeil(from));
				tp.removeAllCongruences();
				
				// A missing anteil Erwerb counts as 0, otherwise it is rounded; the household
				// congruence gets the rest, for example 60 gives damage income 60 and damagehouse
				// 40.
				Number anteilErwerb=model.getAnteilErwerb(i);
				if(anteilErwerb==null) {
					anteilErwerb=0;
				} else {
					anteilErwerb=Math.round(anteilErwerb.floatValue());
				}
				int anteilHousehold=100-anteilErwerb.intValue();
	
				if(anteilErwerb.floatValue()!=0.0f) {
					// Periods starting before kapeaCal use the damageincome congruence, later ones
					// rs_damageincome.
					String congName=tp.getFromDate().before(kapeaCal) ? "damageincome" : "rs_damageincome";
					tp.setCongruence(congName, anteilErwerb);
				}
				if(anteilHousehold!=0) {
					tp.setCongruence("damagehouse", Integer.valueOf(anteilHousehold));
				}
				timeline.addPeriod(tp);
			}
		}
		
		// Runs later on the event queue: records the export in the map and fires a change of
		// realtotalvalue for every period.
		SwingUtilities.invokeLater(() -> {
				signAsExported(personName, leistungsArt, map);
				List<TimelinePeriod> periods=timeline.getPeriods();
				for(int i=0; i<periods.size(); i++) {
					TimelinePeriod period=periods.get(i);
					period.firePeriodChanged("realtotalvalue");
				}
		});
	}

	/**
	 * Exports all pensions: clears the map of exported wizards, writes the IV and age pension of
	 * the harmed person, the partner pension and one pension per child. betragIndex starts at 4
	 * and advances once for the partner, if any, and once per child in persons order, selecting
	 * the overview column of each person.
	 */
	private void exportDataToGUI() {
		CursorHelper.setWaitCursor(owner);
		TimelinePeriod.clearIvInputRechnerDialog();

		// be smooth am GUI
		SwingUtilities.invokeLater(() -> {
			Map<String, NamedObject> wizardsMap=insurancePanel.getIvWizardsHashMap();
			wizardsMap.clear(); // always new pension wizard
			int betragIndex=4;
			
			addPersonPeriods("harmed", "pension-iv", betragIndex, todDate, wizardsMap);
			addPersonPeriods("harmed", "pension-age", betragIndex, todDate, wizardsMap);

			if(partner!=null) {
				betragIndex++;
				addPersonPeriods("partner", "pension-partner", betragIndex,
								 leistungsDauerPanel.getZusatzrenteEndDate(), wizardsMap);
			}

			int childIndex=0;
			for(NamedPerson person : persons) {
				if(person.getRelativeName().startsWith("child")) {
					Date childEndDate=leistungsDauerPanel.getChildEndDate(person, childIndex);
					betragIndex++;
					String pensionId="pension-child-"+person.getName();
					addPersonPeriods(person.getName(), pensionId, betragIndex, childEndDate, wizardsMap);
					childIndex++;
				}
			}

			SwingUtilities.invokeLater(() -> {
					insurancePanel.updateIvInputRechnerIcon();
					insurancePanel.refreshGlobalCheckbox();
					insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
			});
			insurancePanel.selectFirstRow();
			insurancePanel.repaintPaymentKindPanel(); // in particular tab title
			CursorHelper.setDefaultCursor(owner);
		});
	}

	/**
	 * Exports only the pension named by the person and type, leaving the other entries of the map.
	 * betragIndex still advances for the partner and for every child, so a selected child reads
	 * the same column as in the full export.
	 */
	public void exportDataToGUI(String personId, String pensionType) {
		CursorHelper.setWaitCursor(owner);
		TimelinePeriod.clearIvInputRechnerDialog();

		// be smooth am GUI
		SwingUtilities.invokeLater(() -> {
			Map<String, NamedObject> wizardsMap=insurancePanel.getIvWizardsHashMap();
			int betragIndex=4;
			
			if(isHarmedAndIvPension(personId, pensionType)) {
				addPersonPeriods("harmed", "pension-iv", betragIndex, todDate, wizardsMap);
			} else if(isHarmedAndAgePension(personId, pensionType)) {
				addPersonPeriods("harmed", "pension-age", betragIndex, todDate, wizardsMap);
			}

			if(partner!=null) {
				betragIndex++;
				if("partner".equals(personId)) {
					addPersonPeriods("partner", "pension-partner", betragIndex,
									 leistungsDauerPanel.getZusatzrenteEndDate(), wizardsMap);
				}
			}

			int childIndex=0;
			for(NamedPerson person : persons) {
				if(person.getRelativeName().startsWith("child")) {
					Date childEndDate=leistungsDauerPanel.getChildEndDate(person, childIndex);
					betragIndex++;
					String leistungsArt="pension-child-"+person.getName();
					if(personId.equals(person.getName())) {
						addPersonPeriods(person.getName(), leistungsArt, betragIndex, childEndDate, wizardsMap);
					}
					childIndex++;
				}
			}

			SwingUtilities.invokeLater(() -> {
					insurancePanel.updateIvInputRechnerIcon();
					insurancePanel.refreshGlobalCheckbox();
					insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
			});
			insurancePanel.selectFirstRow();
			insurancePanel.repaintPaymentKindPanel(); // in particular tab title
			CursorHelper.setDefaultCursor(owner);
		});
	}

	private boolean isHarmedAndAgePension(String personId, String pensionType) {
		return "harmed".equals(personId) && "pension-age".equals(pensionType);
	}

	private boolean isHarmedAndIvPension(String personId, String pensionType) {
		return "harmed".equals(personId) && "pension-iv".equals(pensionType);
	}

	/**
	 * Records the export under "ivInputRechner" plus person and pension type; the NamedBoolean is
	 * created when missing and put in the map, its value is not set here.
	 */
	private void signAsExported(String personId, String leistungsArt, Map<String, NamedObject> map) {
		String name="ivInputRechner"+personId+leistungsArt;
		NamedBoolean personExported=getNamedBoolean(name);
		map.put(name, personExported);
	}

	/**
	 * Find-or-create helper like getNamedVector, for NamedBoolean.
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean=null;
		try {
			namedBoolean=(NamedBoolean)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedBoolean==null) {
			namedBoolean=new NamedBoolean(name, manager);
			manager.addObject(namedBoolean);
		}
		return namedBoolean;
	}

	private NamedDate getNamedDate(String name) {
		NamedDate namedDate=null;
		try {
			namedDate=(NamedDate)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedDate==null) {
			namedDate=new NamedDate(name, manager);
			manager.addObject(namedDate);
		}
		return namedDate;
	}

	/**
	 * Find-or-create helper for NamedInteger, used for the mode, bookmark, last change year and
	 * frauenzuschlag amount.
	 */
	private NamedInteger getNamedInteger(String name) {
		NamedInteger namedInteger=null;
		try {
			namedInteger=(NamedInteger)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedInteger==null) {
			namedInteger=new NamedInteger(name, manager);
			manager.addObject(namedInteger);
		}
		return namedInteger;
	}

	private NamedFloat getNamedFloat(String name) {
		NamedFloat namedFloat=null;
		try {
			namedFloat=(NamedFloat)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedFloat==null) {
			namedFloat=new NamedFloat(name, manager);
			manager.addObject(namedFloat);
		}
		return namedFloat;
	}

	public boolean sameBasicData() {
		return sameBasicData(false);
	}

	/**
	 * Checks the saved basic data against the case: accident date, sex, the harmed birthdate, the
	 * number and names of persons and their birthdates. Unless ignoreChangeYears is set, the AHV
	 * date and the rent table's last change year must match as well. Any missing saved object
	 * gives false.
	 */
	public boolean sameBasicData(boolean ignoreChangeYears) {
		NamedVector basicVec=null;
		try {
			basicVec=(NamedVector)manager.findObject("ivInputRechnerBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value=(List<Object>)basicVec.getValue();
			List<?> value2=null;
			NamedVector basicVec2=getPersonsBirthDatesNamedVector();
			int index=0;
			Date savedStartDate=(Date)value.get(index++);
			if(!lowerCal.getTime().equals(savedStartDate)) {
				return false;
			}
			
			value.get(index++); // saved billing date, not compared
			Date ahv=(Date)value.get(index++);
			
			int sex=harmed.getSex();
			if(sex!=((Integer)value.get(index++)).intValue()) {
				return false;
			}
			
			NamedString namedVersion=null;
			int savedVersionNum=0;
			try {
				namedVersion=(NamedString)manager.findObject("ivInputRechnerWizardVersion");
				// The first two characters of the saved version, for example 25.
				savedVersionNum=Integer.valueOf(namedVersion.getValue().toString().substring(0, 2));
			}
			catch (ObjectNotDeclaredError err) {
			}
			// Without a usable version the birthdate is derived from the saved AHV date: 65 years
			// earlier for sex 0, 64 otherwise, and it must equal the current birthdate exactly.
			if(namedVersion==null  ||  savedVersionNum<23) {
				// older versions did not save the birthdate; derive it from the AHV date
				Calendar calHarmedAux=Calendar.getInstance();
				calHarmedAux.clear();
				calHarmedAux.setTime(ahv);
				calHarmedAux.add(Calendar.YEAR, sex==0 ? -65 : -64);
				Calendar calHarmed=harmed.getBirthdate();
				if(!calHarmed.equals(calHarmedAux)) {
					return false;
				}
			} else {
				try {
					NamedDate namedHarmedBirthdate=(NamedDate)manager.findObject("ivHarmedGt");
					Calendar calHarmedAux=(Calendar)namedHarmedBirthdate.getValue();
					Calendar calHarmed=harmed.getBirthdate();
					if(!calHarmed.equals(calHarmedAux)) {
						return false;
					}
				} catch (ObjectNotDeclaredError err) {
				}
			}
			
			// Four fixed entries plus one name per person.
			if(value.size()!=4+persons.size()) {
				return false;
			}
			
			int index2=0;
			// Birthdates are compared only when they were saved.
			if(basicVec2!=null) {
				value2=(List<?>)basicVec2.getValue();
				if(value2.size()!=persons.size()) {
					return false;
				}
			}
			for(NamedPerson person : persons) {
				String name=person.getName();
				if(!name.equals(value.get(index++))) {
					return false;
				}
				Date birthdate=person.getBirthdate().getTime();
				if(value2!=null && !birthdate.equals(value2.get(index2++))) {
					return false;
				}
			}
			
			if(ignoreChangeYears) {
				return true;
			}
			
			if(!ahvDate.equals(ahv)) {
				return false;
			}
			
			return isSameLastChangeYear();
		} catch (ObjectNotDeclaredError onde) { }
		return false;
	}

	private NamedVector getPersonsBirthDatesNamedVector() {
		NamedVector basicVec2=null;
		try {
			basicVec2=(NamedVector)manager.findObject("ivInputRechnerPersonsBirthDates");
		}
		catch(ObjectNotDeclaredError err) { }
		return basicVec2;
	}

	/**
	 * False when the year was never saved.
	 */
	private boolean isSameLastChangeYear() {
		boolean sameLastChangeYear=false;
		try {
			NamedInteger ivInputRechnerLastChangeYear=(NamedInteger)manager.findObject("ivInputRechnerLastChangeYear");
			int savedLastChangeYear=ivInputRechnerLastChangeYear.getIntValue();
			int lastChangeYear=getLastChangeYear();
			sameLastChangeYear=(savedLastChangeYear==lastChangeYear);
		} catch(ObjectNotDeclaredError onde) { }
		return sameLastChangeYear;
	}

	public NamedPerson getPartner() {
		return partner;
	}

	public NamedPerson getHarmed() {
		return harmed;
	}

	public RentenPeriodsTableModel getRentenPeriodsTableModel() {
		return rentenPeriodsTableModel;
	}

	public OverviewRentenPeriodsTableModel getOverviewModel() {
		return overviewPanel.getModel();
	}

	public LeistungsdauerPanel getLeistungsdauerPanel() {
		return leistungsDauerPanel;
	}

	/**
	 * A row is the death row when its to-date, column 2, is the day before the death date.
	 */
	public boolean isOverviewDeathRow(int row, JTable table) {
		if(table.getRowCount()>0) {
			Date toDate=(Date)table.getValueAt(row, 2);
			if(todDateMinusOne.equals(toDate)) {
				return true;
			}
		}
		return false;
	}

	public void setDateEditorAlive(boolean b) {
		dateEditorAlive=b;
	}

	/**
	 * Rebuilds after persons were shown or hidden; updatePeriods rebuilds the starting-value
	 * overview, and the call below repeats this for the current mode.
	 */
	public void personVisibilityChanged() {
		editableOverviewPanel.updateVisiblePersons();
		updatePeriods(0);
		if(wizardMode==STARTING_VALUE_MODE) {
			updateOverviewTable();
		} else {
			updateOverviewTableInMassgebendeEinkommenMode();
		}
		this.setModified(true);
	}

	/**
	 * Fills the persons chart: the harmed person from the first period's date to the death date,
	 * the partner and the children with their spans. The range runs from the rente begin to one
	 * year after the AHV date, and the period dates come from the overview rows plus the markers,
	 * sorted.
	 */
	public void updatePersonsChart() {
		if(insurancePanel==null) {
			return;
		}
		overviewPanel.recreatePersonsChart();
		JPersonsChart personsChart=overviewPanel.getPersonsChart();
				
		ArrayList<ifactory.personschart.Person> personsVec=new ArrayList<ifactory.personschart.Person>();
		Date rentenBeginDate=(Date)rentenPeriodsTableModel.getRealValueAt(0, 0);
		
		personsVec.add(new ifactory.personschart.Person(harmed.getFullName(), rentenBeginDate, todDate, true));
		
		if(partner!=null) {
			addPartner(personsVec, rentenBeginDate);
		}
		
		int childIndex=0;
		for(NamedPerson person : persons) {
			if(person.getRelativeName().startsWith("child")) {
				addChild(personsVec, rentenBeginDate, childIndex, person);
				childIndex++;
			}
		}
		
		Calendar endCalendar=Calendar.getInstance();
		endCalendar.setTime(ahvDate);
		endCalendar.add(Calendar.YEAR, 1);
		Date rangeEnd=endCalendar.getTime();
		ArrayList<Date> allDates=new ArrayList<Date>();
		
		// add dates from overview panel
		OverviewRentenPeriodsTableModel overviewModel=overviewPanel.getModel();
		for(int i=0; i<overviewModel.getRowCount(); i++) {
			allDates.add((Date)overviewModel.getValueAt(i, 1));
		}
		// append those markers
		for(Date markerDate : additionalDates) {
			allDates.add(markerDate);
		}
		// and sort all dates again
		Collections.sort(allDates);
		
		personsChart.setRange(rentenBeginDate, rangeEnd);
		personsChart.setAhvDate(ahvDate);
		personsChart.setRtDate(billingDate);
		personsChart.setPersons(personsVec, allDates, additionalDates, 
					DialogMessages.getString("Perioden"));
		
		overviewPanel.revalidateChart();
		((JComponent)getContentPane()).revalidate();
	}

	/**
	 * A child's bar starts at the latest of its late start date, the first of its birth month and
	 * the rente begin; it is drawn only when begin, end and rente begin are known.
	 */
	private void addChild(ArrayList<ifactory.personschart.Person> personsVec, Date rentenBeginDate, int childIndex,
						  NamedPerson person) 
	{
		Date childEndDate=leistungsDauerPanel.getChildEndDate(person, childIndex);
		Date childBeginDate=leistungsDauerPanel.getChildLateStartDate(childIndex);
		Date middle=person.getBirthdate().getTime();
		cal.setTime(middle);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		middle=cal.getTime();
		if(childBeginDate==null  ||  childBeginDate.before(middle)) {
			childBeginDate=middle;
		}
		
		if( rentenBeginDate!=null && childBeginDate!=null && childEndDate!=null) {
			if(childBeginDate.before(rentenBeginDate)) {
				childBeginDate=rentenBeginDate;
			}
			personsVec.add(new ifactory.personschart.Person(person.getFullName(), childBeginDate, childEndDate, false));
		}
	}

	/**
	 * The partner's bar is drawn only when its end is not before the rente begin; it starts at the
	 * late date when that lies after the rente begin and not after the end.
	 */
	private void addPartner(ArrayList<ifactory.personschart.Person> personsVec, Date rentenBeginDate) {
		Date partnerEndDate=leistungsDauerPanel.getZusatzrenteEndDate();
		if(partnerEndDate!=null && !partnerEndDate.before(rentenBeginDate)) {
			Date partnerBeginDate=leistungsDauerPanel.getZusatzrenteLateDate();
			Date middle=rentenBeginDate;
			if(partnerBeginDate!=null  &&  partnerBeginDate.after(rentenBeginDate)) {
				if (!partnerBeginDate.after(partnerEndDate)) {
					middle=partnerBeginDate;
				}
			}
			personsVec.add(new ifactory.personschart.Person(partner.getFullName(), middle, partnerEndDate, false));
		}
	}

	/**
	 * True when the date equals an overview row start or an existing marker.
	 */
	public boolean containsMarker(Date date) {
		OverviewRentenPeriodsTableModel overviewModel=overviewPanel.getModel();
		for(int i=0; i<overviewModel.getRowCount(); i++) {
			Date dateAux=(Date)overviewModel.getValueAt(i, 1);
			if(date.equals(dateAux)) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}

	public boolean dateAfterAhv(Date date) {
		return date.after(ahvDate);
	}

	public boolean dateBeforeRentenBegin(Date date) {
		Date rentenBeginDate=(Date)periodsTable.getValueAt(0, 0);
		return date.before(rentenBeginDate);
	}

	/**
	 * Adding or removing a marker rebuilds only the editable overview and charts; the plain
	 * overview is not rebuilt.
	 */
	public void addAdditionalMarker(Date date) {
		additionalDates.add(date);
		this.setModified(true);
		if(wizardMode==STARTING_VALUE_MODE) {
			updateEditableOverviewTable();
		} else {
			updateEditableOverviewTableInMassgebenEinkommenMode();
		}
	}

	public void removeAdditionalMarker(Date date) {
		additionalDates.remove(date);
		this.setModified(true);
		if(wizardMode==STARTING_VALUE_MODE) {
			updateEditableOverviewTable();
		} else {
			updateEditableOverviewTableInMassgebenEinkommenMode();
		}
	}

	public boolean isPersonSelected(NamedPerson person) {
		return leistungsDauerPanel.isPersonSelected(person);
	}

	/**
	 * True when the editable overview model reports red entries; callers ask for confirmation
	 * before a recalculation would rebuild that model.
	 */
	public boolean isRed() {
		return editableOverviewPanel.getModel().isRed();
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public boolean sameObjects(Object ob1, Object ob2) {
		if(ob1==null) {
			return ob2==null;
		}
		return ob1.equals(ob2);
	}

/*
 *   ========================    IMPLEMENT: NavigationListener    =======================================
 */
	

	
	public void handleButton(JButton button) {
		if(button==nextButton) {
			handleNext();
		}
	}

	public OverviewRentenPeriodsTableModel getEditableOverviewModel() {
		return editableOverviewPanel.getModel();
	}

	public int getWizardMode() {
		return wizardMode;
	}

	/**
	 * Computes a row amount in mode 1 once date, einkommen and income year are set. With a
	 * positive rente part, the table income and the factor of the invalidity pension go into
	 * VollTeilRente.calculate; a part of 0 or a missing input gives null.
	 */
	public Integer calculateBetragInMassgebendesEinkommenMode(int rowIndex) {

		Date fromDate = (Date) rentenPeriodsTableModel.getRealValueAt(rowIndex, 0);
		Integer ivGrad = (Integer) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 1);
		Integer skala = (Integer) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 6);
		Integer einkommen = (Integer) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 4);
		Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 7);
		Integer einkommenJahr = (Integer) rentenPeriodsTableModel
				.getRealValueAt(rowIndex, 5);
		Integer betrag;
		boolean formIsFilledUntilColumnSkala = fromDate != null && einkommen != null && einkommenJahr != null;
		if (formIsFilledUntilColumnSkala) {
			cal.setTime(fromDate);
			int year = cal.get(Calendar.YEAR);
			double rentePart = getRentePart(ivGrad, year, fromDate, stufenlos);
			betrag = null;
			if (rentePart > 0.0) {
				int massgebendesEinkommen = Rentenrechner.getEinkommenAusTabelle(einkommen, einkommenJahr);
				double rentenTypFaktor = Rentenrechner.getRententypFaktor(Rententyp.INVALIDENRENTE);
				betrag = VollTeilRente.calculate(cal, massgebendesEinkommen, einkommenJahr, skala, rentePart, rentenTypFaktor, false);
			}
			return betrag;
		}
		return null;
	}

	public Integer getMinimumEinkommenYear() {
		return MINIMUM_EINKOMMEN_YEAR;
	}

	public Integer getMaximumEinkommenYear() {
		return MAXIMUM_EINKOMMEN_YEAR;
	}

	/**
	 * Clamps the accident year into the income year range; an accident in 1980 gives 1984, one in
	 * 2030 gives 2024.
	 */
	private Integer getDefaultEinkommenYear() {
		Integer year = lowerCal.get(Calendar.YEAR);
		if (year > MAXIMUM_EINKOMMEN_YEAR) {
			year = MAXIMUM_EINKOMMEN_YEAR;
		}
		else if (year < MINIMUM_EINKOMMEN_YEAR) {
			year = MINIMUM_EINKOMMEN_YEAR;
		}
		return year;
	}

	public boolean isToDate(JTable table, int column) {
		boolean isToDateInOverviewTable = table == overviewPanel.getTable() && column == 2;
		boolean isToDateInEditableOverviewTable = table == editableOverviewPanel.getTable() && column == 2;
		return isToDateInEditableOverviewTable || isToDateInOverviewTable;
	}

	private void updateTitle() {
		setTitle(LeonardoMessages.getString("uvgiv.complementaryRente.ivRenten")+getPageNumberString());
	}

	private String getPageNumberString() {
		return getPageNumberString(mode);
	}

	/**
	 * Any mode other than 1 or 3 gives no suffix.
	 */
	private String getPageNumberString(int mode) {
		switch (mode) {
			case PAGE1_MODE:
				return " - 1|2";
			case PAGE3_MODE:
				return " - 2|2";
			default:
				return "";
		}
	}

	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	private void updateNavigationLabel() {
		switch (mode) {
			case PAGE1_MODE :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("IvInputRechner.navigationPageOneLabel"));
				break;
			case PAGE3_MODE :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("IvInputRechner.navigationPageThreeLabel"));
				break;
			default:
				break;
		}
	}

	/**
	 * After confirmation, empties all inputs: Leistungsdauer panel, dynamisierung, overview
	 * models, markers and the periods table with its two default rows, then recalculates, returns
	 * to page one and marks the dialog modified. The result of stopEditors is not checked here.
	 */
	private void resetData() {
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		leistungsDauerPanel.resetData();
		resetDynamisierungData();
		startingValueModeButton.setSelected(true);
		stopEditors();
		editableOverviewPanel.getModel().clear();
		editableOverviewPanel.deselectEditCheckBox();
		additionalDates.clear();
		overviewPanel.getAdditionalMarkersTableModel().clear();
		resetThePeriodsTable();
		updatePeriods(0);
		goToFirstPage();
		setModified(true);
	}

	private void goToFirstPage() {
		if (mode == PAGE3_MODE) {
			handleBack();
		}
	}

	/**
	 * Same two default rows as getPeriodsTable, but always with stufenlos false.
	 */
	private void resetThePeriodsTable() {
		rentenPeriodsTableModel.clear();
		rentenPeriodsTableModel.addRow(
				systemOfferCal.getTime(), null, null, 100, null, null, getDefaultEinkommenYear(), 44, false);
		rentenPeriodsTableModel.addRow(ahvDate, null, null, 100, null, null, null, 44, false);
	}

	/**
	 * The check box is cleared before the combo box is set, so the combo box listener only stores
	 * periodicity 1 for index 0 and triggers no recalculation.
	 */
	private void resetDynamisierungData() {
		firstDynamisierungYear = 2027;
		dynamisierungMode = false;
		getDynamisierungModeCheckBox().setSelected(false);
		getDynamisierungPeriodicityComboBox().setSelectedIndex(0);
		dynamisierungFirstYearField.setValue(firstDynamisierungYear);
		dynamisierungPercentField.setValue((Float) null);
		dynamisierungPercent = 0.0F;
	}

	/**
	 * Resets to page one, then calls handleNext once per navigation step and stops at the first
	 * step it refuses.
	 */
	@Override
	public void navigateTo(int navigationIndex) {
		mode = PAGE1_MODE;
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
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

	/**
	 * Needs startDate to be set; it is taken from the periods table during the starting-value
	 * rebuild.
	 */
	public Calendar getStartCalendar() {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		return startCal;
	}

	public Calendar getCall2022() {
		return cal2022;
	}

	public void updateTheEditableOverviewTable() {
		if (wizardMode == STARTING_VALUE_MODE) {
			updateEditableOverviewTable();
		}
		else {
			updateEditableOverviewTableInMassgebenEinkommenMode();
		}
	}

	public boolean isEditCheckBoxSelected() {
			return editableOverviewPanel.isEditCheckBoxSelected();

	}

	public OverviewPanel getOverviewPanel() {
		return overviewPanel;
	}

	/**
	 * Builds the starting-value calculator input from the first row's amount and start, the
	 * markers (plus the 2026 boundary when it lies after the AHV date), the dynamisierung options
	 * and the persons. The periods leave out the last two rows when there are more than two rows,
	 * otherwise only the last, so five rows give three periods and two rows give one.
	 */
	private IvRenteInputRentenbetrag getStartingValueInput() {
		Date startDatum = (Date) rentenPeriodsTableModel.getRealValueAt(0, 0);
		renteStartCal = DateUtils.getCalendarFrom(startDatum);
		IvRenteInputRentenbetragImpl input = new IvRenteInputRentenbetragImpl();
		input.setRechnungstag(billingCal);
		input.setUnfalltag(lowerCal);
		@SuppressWarnings("unchecked")
		ArrayList<Date> additionalDatesCloned = (ArrayList<Date>) additionalDates.clone();
		if (cal2026.after(ahvCal) && !additionalDatesCloned.contains(date2026)) {
			additionalDatesCloned.add(date2026);
		}
		input.setWeiterePerioden(additionalDatesCloned.stream().map(DateUtils::getCalendarFrom).toList());
		input.setRentenbetrag((Integer) rentenPeriodsTableModel.getRealValueAt(0, 9));
		input.setRechnungsgrundlagen(getRechnungsgrundlagen());
		IvRenteInputDynamisierung dynamisierung = new IvRenteInputDynamisierungImpl(dynamisierungMode, 
				firstDynamisierungYear, 
				dynamisierungPeriodicity == 1 ? IvRenteInputDynamisierung.Periodicity.JAHR
						: IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE,
				dynamisierungPercent.doubleValue(),
				null);
		input.setDynamisierung(dynamisierung);
		input.setBeteiligtePersonen(getBeteiligtePersonen());
		List<IvRenteInputRentenbetragPeriode> perioden = new ArrayList<>();
		int rowCount = rentenPeriodsTableModel.getRealRowCount();
		for (int i = 0; i < (rowCount > 2 ? rowCount - 2 : rowCount - 1); i++) {
			int rowIndex = i;
			Date d = (Date) rentenPeriodsTableModel.getRealValueAt(rowIndex, 0);
			Calendar von = DateUtils.getCalendarFrom(d);
			Integer ivGrad = (Integer) rentenPeriodsTableModel.getRealValueAt(rowIndex, 1);
			Integer anteilErwerb = (Integer) rentenPeriodsTableModel.getRealValueAt(rowIndex, 3);
			Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(rowIndex, 7);
			perioden.add(new IvRenteInputRentenbetragPeriodeImpl(
					von, ivGrad, anteilErwerb, stufenlos));
		}
		input.setRentenbetragInputPerioden(perioden);
		return input;
	}

	/**
	 * The harmed person comes first with the rente start, then the partner when present, then the
	 * children in persons order.
	 */
	private List<Person> getBeteiligtePersonen() {
		Date renteStartDate = (Date) rentenPeriodsTableModel.getRealValueAt(0, 0);
		List<Person> personen = new ArrayList<>();
		personen.add(new PersonImpl(
				Person.Typ.VERSICHERTE_PERSON, harmed.getFullName(), harmed.getBirthdate(),
				getGeschlecht(harmed.getSex()), DateUtils.getCalendarFrom(renteStartDate), null));
		if (partner != null) {
			addPartner(renteStartDate, personen);
		}
		addChildren(renteStartDate, personen);
		return personen;
	}

	/**
	 * Starts at -1 and increments before use, so the first child gets index 0 as in the
	 * Leistungsdauer panel.
	 */
	private void addChildren(Date renteStartDate, List<Person> personen) {
		int childIndex = -1;
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				childIndex++;
				addChild(renteStartDate, personen, childIndex, person);
			}
		}
	}

	/**
	 * The child's start is the latest of its late start, the first of its birth month and the
	 * rente start. Its end is the day after its end date, or null when there is no end date or it
	 * lies before the rente start.
	 */
	private void addChild(Date renteStartDate, List<Person> personen, int childIndex, NamedPerson person) {
		int personIndex = childIndex;
		Date childStartDate = leistungsDauerPanel.getChildLateStartDate(personIndex);
		Date birthday = person.getBirthdate().getTime();
		Calendar childStart = DateUtils.getCalendarFrom(birthday);
		childStart.set(Calendar.DAY_OF_MONTH, 1);
		birthday = childStart.getTime();
		if (childStartDate == null || childStartDate.before(birthday)) {
			childStartDate = birthday;
		}
		if (childStartDate.before(renteStartDate)) {
			childStartDate = renteStartDate;
		}
		childStart.setTime(childStartDate);
		Date date = leistungsDauerPanel.getChildEndDate(person, personIndex);
		Calendar childEnd = null;
		if (date != null && !date.before(renteStartDate)) {
			childEnd = DateUtils.getCalendarFrom(date);
			if (childEnd != null) {
				childEnd.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		personen.add(new PersonImpl(
				Person.Typ.KIND, person.getFullName(), person.getBirthdate(),
				getGeschlecht(person.getSex()),
				childStart, childEnd));
	}

	/**
	 * The partner's end is dropped when it is missing, lies before the rente start, or no rente
	 * start calendar is set.
	 */
	private void addPartner(Date renteStartDate, List<Person> personen) {
		Calendar rentenende = leistungsDauerPanel.getPartnerRenteEnd(date1997);
		if (renteStartCal == null || rentenende == null || rentenende.before(renteStartCal)) {
			rentenende = null;
		}
		personen.add(new PersonImpl(
			Person.Typ.PARTNER, partner.getFullName(), partner.getBirthdate(),
			getGeschlecht(partner.getSex()), leistungsDauerPanel.getPartnerRentebeginn(renteStartDate), rentenende));
	}

	/**
	 * Sex 0 maps to male, any other value to female.
	 */
	private Person.Geschlecht getGeschlecht(int sex) {
		return sex == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
	}

	/**
	 * Maps the stored rechnungsgrundlage to its enum; a null or any other value falls back to
	 * RG_2020.
	 */
	RechnungsgrundlagenType getRechnungsgrundlagen() {
		NamedInteger rg = (NamedInteger) manager.findObject("rechnungsgrundlage");
		Integer value = (Integer)rg.getValue();
		if (value != null && value == LeoIdConstants.RG_1998) {
			return RechnungsgrundlagenType.RG_1998;
		}
		if (value != null && value == LeoIdConstants.RG_2010) {
			return RechnungsgrundlagenType.RG_2010;
		}
		if (value != null && value == LeoIdConstants.RG_2015) {
			return RechnungsgrundlagenType.RG_2015;
		}
		// fallback if no rg is set, hardcode 2020
		return RechnungsgrundlagenType.RG_2020;
	}

	/**
	 * A zuschlag is computed only for women in mode 1; the table is shown and its row updated when
	 * the zuschlag is non-zero, and hidden otherwise. The yearly sums of the editable overview are
	 * refreshed in either case.
	 */
	public void updateFrauenZuschlagTable(Integer betrag, int massgebendesEinkommen, Integer skala) {
		Float zuschlag = 0.0F;
		if (harmed.getSex() == 1 && wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
			zuschlag = IvRentenRechnerMassgebendesEinkommen.getFrauenMonthlyRentenZuschlag(massgebendesEinkommen, harmed.getBirthdate(), skala);
		}
		if (zuschlag != 0.0F) {
			getFrauenZuschlagTable().setVisible(true);
			frauenZuschlagPeriodsTableModel.updateBetrag(betrag, zuschlag);
		}
		else {
			getFrauenZuschlagTable().setVisible(false);
		}
		getEditableOverviewModel().updateYearlySum();
	}

	/**
	 * While the frauenzuschlag table is visible, copies the preferred width of each periods column
	 * onto it; the strut appears only when the periods table's scroll maximum exceeds its visible
	 * amount, that is when it shows a scroll bar.
	 */
	private void updateFrauenZuschlagTableWidth() {
		if (frauenZuschlagScrollPane.isVisible()) {
			int visibleAmount = periodsScrollPane.getVerticalScrollBar().getVisibleAmount();
			int maxy = periodsScrollPane.getVerticalScrollBar().getMaximum();
			boolean hasSb = (maxy > visibleAmount);
			strut.setVisible(hasSb);
			for (int i = 0; i < periodsTable.getColumnCount(); i++) {
				int width = periodsTable.getColumnModel().getColumn(i).getPreferredWidth();
				frauenZuschlagTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		}
	}

	private void updatePeriodsTableWidth() {
		if (frauenZuschlagScrollPane.isVisible()) {
			for (int i = 0; i < frauenZuschlagTable.getColumnCount(); i++) {
				int width = frauenZuschlagTable.getColumnModel().getColumn(i).getPreferredWidth();
				periodsTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		}
	}

	/**
	 * True for women born from 1961 to 1969 inclusive in mode 1.
	 */
	public boolean isFrauenZuschlag() {
		return harmed.getSex() == 1 &&
				wizardMode == MASSGEBENDES_EINKOMMEN_MODE &&
				harmed.getBirthdate().get(Calendar.YEAR) >= 1961 &&
				harmed.getBirthdate().get(Calendar.YEAR) <= 1969;
	}

	/**
	 * For the periods table the real row count of its model counts, for others the table's row
	 * count.
	 */
	public int getTableRealRowCount(JTable table) {
			if (table == periodsTable) {
				return (rentenPeriodsTableModel.getRealRowCount());
			}
			else {
				return table.getRowCount();
			}
	}

	/**
	 * Only while the frauenzuschlag table is shown: 21 pixels per row capped at 200, so five rows
	 * give 105 pixels.
	 */
	private void updatePeriodsTableHeight() {
		if (isFrauenZuschlag()) {
			int height = getRentenPeriodsTableModel().getRowCount() * 21;
			if (height > 200) {
				height = 200;
			}
			periodsTable.setPreferredScrollableViewportSize(new Dimension(700, height));
			IvInputRechnerDialog.this.revalidate();
			getRentenPeriodsTableModel().fireTableDataChanged();
		}
	}

	/**
	 * Also releases the context menu creator, which exists only with an insurance panel.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (wizardContextMenuCreator != null) {
			wizardContextMenuCreator.dispose();
		}
	}

	/*
	 * Boolean cell editor that passes the tab keys on to the dialog
	 */
	class MyBooleanEditor extends DefaultCellEditor {

		/**
		 * Row, column and table of the current edit, remembered for the Tab actions.
		 */
		private JCheckBox checkBox;
		private int editedRow;
		private int editedColumn;
		private JTable editedTable;

		public MyBooleanEditor() {
			super(new JCheckBox());
			// Makes the dialog itself non-focusable and the check box focusable.
			IvInputRechnerDialog.this.setFocusable(false);
			checkBox = (JCheckBox) getComponent();
			checkBox.setFocusable(true);
			checkBox.setFocusPainted(true);
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			configureTabKey(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			editedRow = row;
			editedColumn = column;
			editedTable = table;
			// A null value shows an unchecked box.
			checkBox.setSelected(value != null && Boolean.TRUE.equals(value));
			return checkBox;
		}

		/**
		 * Binds Tab and Shift-Tab in the check box's focused input map to the dialog's tab
		 * handling.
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
					handleBackwardTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
			comp.getActionMap().put("handleTab", tabAction);
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
			comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
		}
	}

	/**
	 * Real column 7 of the single frauenzuschlag row, stored as the AHV rente without zuschlag.
	 */
	public Object getAhvRenteFromFrauenZuschlagTable() {
		return frauenZuschlagPeriodsTableModel.getRealValueAt(0, 7);
	}

	/**
	 * Real column 8 of the same row, stored as the frauenzuschlag.
	 */
	public Object getFrauenZuschlagFromFrauenZuschlagTable() {
		return frauenZuschlagPeriodsTableModel.getRealValueAt(0, 8);
	}

	public ObjectSpaceManager getManager() {
		return manager;
	}

	public Calendar getKapeaCal() {
		return kapeaCal;
	}

	public Calendar getAhvCal() {
		return ahvCal;
	}
}

/*
 * Computes the UVG invalidity pension in a three-page CardLayout dialog. Every change to the
 * periods runs updateRentenverdienst. It caps the insured earnings, sets the limit field and asks
 * the periods model to update its pensions. It then rebuilds the complementary table, both
 * overviews and the chart from one sorted list of boundary dates. The dates fixed in the
 * constructor and the scratch calendars cal and toCal are shared by all these builds. saveAllData
 * writes named objects that updateFromPrefs and the other restore methods read back by position.
 * exportDataToGUI turns the editable overview into timeline periods.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.he.UvgRente;
import ag.leonardo.core.api.nominallohn.NominallohnDataRowType;
import ag.leonardo.core.api.nominallohn.NominallohnTable;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.LeoUvg2017Utils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DateRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.UvgivChartHandler;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Three-page modal wizard for the UVG invalidity pension of the harmed person. Page one holds the
 * pension periods (start, IV-Grad, insured earnings and the pension at 80 percent of the earnings
 * times the degree) and the IV/AHV pensions imported from the IV insurance. Page two holds the
 * complementary pension table: with IV/AHV pensions the UVG pays at most 90 percent of the insured
 * earnings minus those pensions, never more than its own pension. Page three holds the editable
 * overview with the Teuerung, the UVG 2017 reduction from the AHV age on, and a chart or a markers
 * view. Save stores named objects in the manager; OK also exports the periods into the insurance
 * mask.
 */
public final class UvgivInputRechner extends JDialog implements NavigationListener {

	/**
	 * Card names in the graphic and markers panel; the edit check box shows the markers card while
	 * it is selected, and the graphic card otherwise.
	 */
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";
	/**
	 * Page one is fixed to this width; both markers panels get 50 pixels less.
	 */
	public static final int PREF_WIDTH = 830;
	/**
	 * Row height of every table and the unit of the periods viewport: 21 times 5 rows gives 105
	 * pixels.
	 */
	private static final int SP_HEIGHT = 21;
	private static final int SP_WIDTH = 750;
	private static final int PERIODS_VISIBLE_ROWS = 5;
	private static final int IV_RENTEN_SP_HEIGHT = 130;
	private static final int COMPLEMENTARY_RENTE_SP_HEIGHT = 150;
	private static final int OVERVIEW_SP_HEIGHT = 250;
	/**
	 * Card names, used when the pages are added to cardsPanel and each time handleNext or
	 * handleBack shows a page.
	 */
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	/**
	 * The page numbers are also saved as the bookmark. navigateToBookmark subtracts PAGE1_MODE to
	 * get the number of Next steps, so a saved 3 gives two steps.
	 */
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	/**
	 * Size of the citation panel; with big fonts the width grows by 70 pixels, otherwise by 10.
	 */
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 420;
	/**
	 * Mask path, translated for the citation line and for the mask of the IV task.
	 */
	private static final String UVG_PATH = "input.insurances.uvg";
	private static final String HELP_ID = "Update09_03";
	/**
	 * Saved with every save. LeoUvg2017Utils reads its first two digits; 16 and later mean that the
	 * exported pension already carries the UVG 2017 reduction.
	 */
	private static final String WIZARD_VERSION = "25.4.2";
	/**
	 * The complementary pension fills up to 90 percent of the insured earnings (UVG Art. 20 Abs. 2).
	 */
	private static final float COMPLEMENTARY_LIMIT = 0.9F;
	/**
	 * The UVG 2017 reduction never exceeds 40 percent.
	 */
	private static final float MAX_UVG2017_REDUCTION = 40F;
	/**
	 * The age limit at the accident for the reduction, and the age whose date starts the count of
	 * whole years.
	 */
	private static final int UVG2017_AGE = 45;
	/**
	 * The UVG insurance receives the exported periods; the IV insurance is only read by the
	 * import.
	 */
	private static final String UVG_INSURANCE = "regressuvg";
	private static final String IV_INSURANCE = "regressiv";
	private static final String PENSION_IV = "pension-iv";
	private static final String HARMED = "harmed";
	/**
	 * Keys of periodsHashMap for the harmed person's pensions and the partner's; children are
	 * stored under their object names.
	 */
	private static final String IV_RENTE_KEY = "ivRente";
	private static final String ALTERS_RENTE_KEY = "altersRente";
	private static final String PARTNER_RENTE_KEY = "partnerRente";
	/**
	 * Object name of the task that says the IV pensions in the wizard are out of date; adding it a
	 * second time raises ObjectDeclaredTwiceError.
	 */
	private static final String AUFGABE_IV_NOT_AKTUALISIERT = "aufgabeIvNotAktualisiert";

	/**
	 * Nominal wage index by year, index 0 for men and 1 for women. Loaded on first use.
	 */
	private static Map<Integer, float[]> nominallohnIndex;

	private JFrame owner;
	private ObjectSpaceManager manager;
	private InsurancePanel insurancePanel;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private JButton saveButton;
	private JButton deletePeriodsButton;
	private JButton furtherOptionsButton;
	private NamedPerson harmed;
	private NamedPerson partner;
	private List<NamedPerson> persons;
	/**
	 * The accident date, cloned in the constructor, so the wizard works on its own calendar.
	 */
	private Calendar utCal;
	/**
	 * Day after the end of the daily allowance, or null. It is the start of the first period in a
	 * new table and the lower bound of the date editor.
	 */
	private Calendar lowerCal;
	private Calendar ahvCal;
	/**
	 * The AHV date splits the pension. From this date the import sets the IV-Grad to 100, and the
	 * UVG 2017 factor can drop below 1.
	 */
	private Date ahvDate;
	private Date ahvDateMinusOne;
	/**
	 * Date of the mortal age. It closes every date list and is never a period start; the MinusOne
	 * fields hold the last day before each date.
	 */
	private Date todDate;
	private Date todDateMinusOne;
	/**
	 * Set in the constructor and read again from the manager by createAllDatesVector, so each
	 * rebuild uses the current billing day.
	 */
	private Date billingDate;
	private Date billingDateMinusOne;
	/**
	 * Scratch calendars, overwritten by every period build.
	 */
	private Calendar cal;
	private Calendar toCal;
	/**
	 * Set once by initUvg2017Reduction and combined by isUvg2017Reduction.
	 */
	private boolean olderThan45AmUt;
	private int wholeYearsUtTo45;
	private boolean gtBeforeThreshold;
	/**
	 * The share of the reduction that applies; getUvg2017ReductionInPercent multiplies the capped
	 * percent by it.
	 */
	private float reductionOfTheReduction;
	/**
	 * The values of the earnings determination dialog. They are saved only when not null, and on
	 * restore they go into row 0.
	 */
	private transient List<Object> bestimmenRentenverdienstValues;
	/**
	 * Set by updateFromPrefs when the saved IV rows no longer match the import; the import button
	 * and resetData clear it. When it is set, the restore in the constructor warns and adds the
	 * task.
	 */
	private boolean ivDataChanged;
	/**
	 * May contain the same date more than once. Removal takes out one occurrence.
	 */
	private ArrayList<Date> additionalDates;
	/**
	 * One model for both markers panels; restoreAdditionalMarkers and resetData keep it in step
	 * with additionalDates.
	 */
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	private UvgAdditionalMarkersPanel uvgAdditionalMarkersPanel;
	private UvgAdditionalMarkersPanel pageThreeUvgAdditionalMarkersPanel;
	/**
	 * The imported IV timelines, keyed by IV_RENTE_KEY, ALTERS_RENTE_KEY, PARTNER_RENTE_KEY and the
	 * children's names.
	 */
	private HashMap<String, List<TimelinePeriod>> periodsHashMap = new HashMap<>();
	private JScrollPane periodsScrollPane;
	/**
	 * The periods of page one; row 0 also carries the insured earnings and the determined values
	 * that apply to all rows.
	 */
	private UvgivPeriodsTableModel uvgivPeriodsTableModel;
	private JTable periodsTable;
	/**
	 * Created with the periods table. stopEditors and cancelEditors use them, so they stay null
	 * until page one is built.
	 */
	private UvgivDateEditor rentenDateEditor;
	private UvgivFloatEditor ivGradEditor;
	private UvgivIntegerEditor rentenIntegerEditor;
	private UvgRentenBestimmenEditor ivGradBestimmenEditor;
	private UvgVersicherterVerdienstBestimmenEditor versicherterVerdienstBestimmenEditor;
	private RentenPairFloatEditor rentenPairFloatEditor;
	/**
	 * Renderers shared with the complementary and overview tables, which are built later and read
	 * these fields.
	 */
	private UvgivRentenNumberRenderer rentenNumberRenderer;
	private UvgivRentenIntegerRenderer rentenIntegerRenderer;
	private JPanel ivRentenPanel;
	private JPanel ivRentenOverviewPanel;
	private JCheckBox noIvRentenCheckboxButton;
	private JButton ivRentenWizardButton;
	/**
	 * Replaced by every import; uvgivRentenOverviewModel wraps the current instance and is rebuilt
	 * each time.
	 */
	private OverviewRentenPeriodsTableModel ivRentenOverviewModel;
	private UvgivOverviewRentenPeriodsTableModel uvgivRentenOverviewModel;
	private JScrollPane ivRentenOverviewPeriodsScrollPane;
	private JPanel complementaryRentePanel;
	private JPanel complementaryRenteTitlePanel;
	/**
	 * A read-only display that also carries the limit: fillComplementaryRenteTableModel reads the
	 * limit back from this field.
	 */
	private FloatField complementaryRenteLimitField;
	private JLabel versichertenVerdienstPlusTeuerungLabel;
	private JScrollPane complementaryRenteScrollPane;
	private ComplementaryRenteTableModel complementaryRenteTableModel;
	private JTable complementaryRenteTable;
	private MultiLineHeaderRenderer complementaryTableHeaderRenderer;
	private JScrollPane overviewScrollPane;
	/**
	 * Built from the complementary table as shown; containsMarker checks marker dates against its
	 * starts.
	 */
	private OverviewTableModel overviewTableModel;
	private JTable overviewTable;
	private JPanel editableOverviewPanel;
	private JScrollPane editableOverviewScrollPane;
	/**
	 * Built from a complementary model of its own that also splits at marker dates; its rows are
	 * saved and exported.
	 */
	private OverviewTableModel editableOverviewTableModel;
	private JTable editableOverviewTable;
	private JCheckBox editCheckBox;
	private JPanel graphicPanel;
	private JPanel graphicAndMarkersCardPanel;
	/**
	 * Created with the graphic panel, before any IV model exists; loadIvRenten hands it each new
	 * model.
	 */
	private transient UvgivChartHandler uvgivChartHandler;
	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JPanel headerPanel;
	private GenericNotice genericNotice;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	private JNavigationPanel navigationPanel;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	/**
	 * One of PAGE1_MODE to PAGE3_MODE. It is also saved as the bookmark.
	 */
	private int mode = PAGE1_MODE;

	/**
	 * Constructor for the UVG invalidity pension wizard
	 *
	 * @param owner is the owner of the dialog, may be null
	 * @param manager is the manager that manages the data
	 * @param hasGui whether the dialog is built with its gui; without it only the basic data checks work
	 * @param insurancePanel is the insurance mask that shows the wizard; null for the checks of the case and tasks
	 */
	public UvgivInputRechner(JFrame owner, ObjectSpaceManager manager, boolean hasGui, InsurancePanel insurancePanel) {
		super(owner);
		this.owner = owner;
		this.manager = manager;
		// Without a GUI the insurance panel is not kept, so every step that needs the mask is
		// skipped.
		if (hasGui) {
			this.insurancePanel = insurancePanel;
		}
		// Also sets partner, so it runs before anything reads the partner.
		persons = queryPersons();
		utCal = (Calendar) manager.findDate("accidentdate").clone();
		lowerCal = queryLowerCalendar();
		ahvCal = harmed.getAHVCalendar();
		ahvDate = ahvCal.getTime();
		// The clone moves back a day, so ahvCal keeps the AHV date itself.
		Calendar ahvMinusOneCal = (Calendar) ahvCal.clone();
		ahvMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		ahvDateMinusOne = ahvMinusOneCal.getTime();
		// The pension is paid for life: the periods end on the day before the harmed person reaches
		// the mortal age.
		Calendar todCal = harmed.getDateForAge(harmed.getMortalAge());
		todDate = todCal.getTime();
		// todDate already holds its own Date, so moving todCal back a day changes only
		// todDateMinusOne.
		todCal.add(Calendar.DAY_OF_YEAR, -1);
		todDateMinusOne = todCal.getTime();
		Calendar billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();
		Calendar billingMinusOneCal = (Calendar) billingCal.clone();
		billingMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingMinusOneCal.getTime();
		// The scratch calendars start cleared; every build sets them with setTime before it reads
		// them.
		cal = Calendar.getInstance();
		cal.clear();
		toCal = Calendar.getInstance();
		toCal.clear();
		// Needs harmed and utCal, so it runs after both are set.
		initUvg2017Reduction();
		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		// Printing starts only when every running edit could be committed.
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			if (stopEditors()) {
				printPages();
			}
		});
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), HELP_ID);
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), HELP_ID, null);
		if (hasGui) {
			// setModal(true) is followed by the exact type: only windows of the same document, the
			// owner's window tree, are blocked.
			setModal(true);
			setModalityType(ModalityType.DOCUMENT_MODAL);
			// Without a GUI additionalDates stays null.
			additionalDates = new ArrayList<>();
			// initialize builds every table and the chart handler that loadIvRenten updates.
			initialize();
			loadIvRenten();
			// Save starts disabled, because nothing differs from the case yet.
			setModified(false);
			if (this.insurancePanel == null) {
				// The checks of the case and tasks need no restore; the tables stay built from the
				// case's data.
				return;
			}
			// Posted to the event queue, so the restore runs only after the constructor has
			// returned.
			SwingUtilities.invokeLater(() -> {
				// Order matters: the saved inputs come first, then the citation, then a full
				// recompute from the restored periods. The markers and saved user values need the
				// rebuilt rows.
				updateFromPrefs();
				updateCitation();
				updateRentenverdienst();
				// Saved values are restored only while the basic data match the last save. When
				// they differ, the wizard shows the case's data and only the saved page is
				// reached again.
				if (sameBasicData()) {
					restoreAdditionalMarkers();
					updateEditableTableModelFromPrefs();
					updateChart();
					if (ivDataChanged) {
						LeoAlert.showWarningOkOnly(this, "ivDataNotAktualisiert", null, null);
						addIvNotAktualisiertAufgabe();
					}
				}
				// Restored data count as unchanged, so Save is disabled again.
				setModified(false);
				// The bookmark steps through handleNext, so a failing mandatory check leaves the
				// wizard on page one.
				navigateToBookmark();
				// Packed again, because the restored rows and the page change the preferred size.
				packConsideringScreenHeight();
			});
		}
	}

	protected static void handleException(Throwable e) {
		// Only logs the error; callers carry on after it.
		IFAlert.logError(e);
	}

	/**
	 * The harmed person, then the partner (only with a birth date) and the captured children with a
	 * description, in the order the IV overview model expects.
	 */
	private List<NamedPerson> queryPersons() {
		// The harmed person is kept only in the harmed field; the list gets the partner first,
		// then the children.
		List<NamedPerson> lPersons = new ArrayList<>();
		harmed = (NamedPerson) manager.findObject(HARMED);
		try {
			// A missing partner object raises ObjectNotDeclaredError and leaves partner null.
			partner = (NamedPerson) manager.findObject("partner");
			if (partner.getField("birthdate").getValue() != null) {
				lPersons.add(partner);
			}
			else {
				// A partner without a birth date counts as no partner, for the import and for the
				// saved basic data.
				partner = null;
			}
		}
		catch (ObjectNotDeclaredError e) {
			partner = null;
		}
		List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);
		while (i.hasMoreElements()) {
			NamedPerson lObject = (NamedPerson) i.nextElement();
			// Skipped here, since the harmed person and the partner are handled above.
			if (lObject.getName().equals(HARMED) || lObject.getName().equals("partner")) {
				continue;
			}
			Object bez = lObject.getAttribute("bezeichnung");
			// A child needs a non-empty description and a relative name starting with "child"; the
			// children keep the order of the query.
			if (bez != null && !bez.equals("") && lObject.getRelativeName().startsWith("child")) {
				lPersons.add(lObject);
			}
		}
		return lPersons;
	}

	/**
	 * The pension starts at the earliest on the day after the UVG daily allowance ends, as the
	 * daily allowance wizard stores it. Null when that wizard has not been used.
	 */
	private Calendar queryLowerCalendar() {
		try {
			Object value = manager.findObject(LeoIdConstants.TAGGELD_INPUT_RECHNER_END_DATE).getValue();
			// A value of another type, or none, gives null just like a missing object.
			if (value instanceof Calendar taggeldEnd) {
				Calendar lower = (Calendar) taggeldEnd.clone();
				// Example: a daily allowance that ends on 31.3. gives a lower bound of 1.4.
				lower.add(Calendar.DAY_OF_YEAR, 1);
				return lower;
			}
		}
		catch (ObjectNotDeclaredError e) {
			// no daily allowance end
		}
		return null;
	}

	/**
	 * The UVG 2017 reduction (UVG Art. 20 Abs. 2ter) applies from the AHV age when the harmed person
	 * was older than 45 at the accident and born from 1960 (men) or 1961 (women) on. For accidents
	 * before 2017 only a share of it applies, as LeoUvg2017Utils works out.
	 */
	private void initUvg2017Reduction() {
		Calendar birthdate = harmed.getBirthdate();
		// Strictly older: exactly 45 years at the accident does not count.
		olderThan45AmUt = DateUtils.calculateAlterAsDouble(birthdate, utCal) > UVG2017_AGE;
		// Whole years from the 45th birthday to the accident; isUvg2017Reduction needs at least
		// one.
		wholeYearsUtTo45 = DateUtils.calculateAlter(harmed.getDateForAge(UVG2017_AGE), utCal);
		reductionOfTheReduction = LeoUvg2017Utils.calculatePercentageOfTheReduction(harmed.getSex(), birthdate, utCal);
		Calendar thresholdCal = Calendar.getInstance();
		thresholdCal.clear();
		// Sex 0 takes 1960 as threshold year, every other value 1961.
		thresholdCal.set(harmed.getSex() == 0 ? 1960 : 1961, Calendar.JANUARY, 1);
		// A birth date before 1 January of the threshold year excludes the reduction.
		gtBeforeThreshold = birthdate.before(thresholdCal);
	}

	/**
	 * True when the UVG 2017 reduction lowers the pension from the AHV age on.
	 */
	public boolean isUvg2017Reduction() {
		// All three must hold; with zero whole years the reduction percent would be zero in any
		// case.
		return olderThan45AmUt && wholeYearsUtTo45 > 0 && !gtBeforeThreshold;
	}

	/**
	 * The reduction in percent for a period with the given IV-Grad: 2 points per full year over 45
	 * at the accident with an IV-Grad of 40 or more, 1 point otherwise, at most 40, scaled by the
	 * share that applies to the accident date. Example: IV-Grad 50, 10 years over 45 and a share
	 * of 1 give 20.
	 */
	static float getUvg2017ReductionInPercent(Float ivGrad, int wholeYearsUtTo45, float reductionOfTheReduction) {
		// A null IV-Grad counts like one below 40, with 1 point per year.
		float reductionInPercent = ivGrad != null && ivGrad.floatValue() >= 40 ? 2 : 1;
		reductionInPercent *= wholeYearsUtTo45;
		// The cap comes before the share: IV-Grad 60 with 25 years gives 50, capped to 40, and a
		// share of 0.5 then makes 20.
		if (reductionInPercent > MAX_UVG2017_REDUCTION) {
			reductionInPercent = MAX_UVG2017_REDUCTION;
		}
		return reductionInPercent * reductionOfTheReduction;
	}

	/**
	 * The factor the basic pension of a period starting on from is multiplied with: below 1 only
	 * from the AHV date on and only with the UVG 2017 reduction.
	 */
	private float getUvg2017Factor(Date from, Float ivGrad) {
		// A period starting on the AHV date itself is not before it and is reduced.
		if (!isUvg2017Reduction() || from.before(ahvDate)) {
			return 1F;
		}
		// Example: a reduction of 20 percent gives (100 - 20) / 100 = 0.8.
		return (100F - getUvg2017ReductionInPercent(ivGrad, wholeYearsUtTo45, reductionOfTheReduction)) / 100F;
	}

	/**
	 * True when the exported pension was computed by a wizard version before the UVG 2017
	 * reduction although the reduction applies to this case.
	 */
	public boolean isUvg2017Problem() {
		// Only exported cases count; the check of the stored wizard version is left to
		// LeoUvg2017Utils.
		return isUvgivExported() && isUvg2017Reduction() && !LeoUvg2017Utils.isUvg2017WizardVersion(manager);
	}

	private boolean isUvgivExported() {
		try {
			// Only the presence of the object counts, not its value.
			manager.findObject(LeoIdConstants.UVGIV_EXPORTED);
			return true;
		}
		catch (ObjectNotDeclaredError e) {
			return false;
		}
	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + (isBigFont() ? 70 : 10), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private void updateCitation() {
		// Joins the translated path and the title, so it must run after updateTitle to show the
		// current page.
		getCitationPanel().setPath(DocumentWindow.translateCurrentMask(UVG_PATH) + '.' + getTitle());
	}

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
			constraints.weightx = 1;
			// getButtonsPanel creates new buttons and assigns the button fields each time, so it
			// is called only here, inside the lazy check.
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel(new GridBagLayout());
			JPanel westPanel = new JPanel(new FlowLayout());
			westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			westPanel.add(new JLabel(LeonardoMessages.getString("birthdate")));
			// The three dates come straight from the manager and are not updated while the dialog
			// is open.
			westPanel.add(createResultDateField("gt", manager.getValue("harmed.birthdate")));
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(new JLabel(LeonardoMessages.getString("accidentdate")));
			westPanel.add(createResultDateField("ut", manager.getValue("accidentdate")));
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(new JLabel(ReportMessages.getString("rechnungstag")));
			westPanel.add(createResultDateField("Billingdate", manager.getValue("billingdate")));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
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
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 8, 2, 2);
			constraints.gridwidth = 2;
			// The navigation panel spans both columns, below the dates and the notice.
			headerPanel.add(getNavigationPanel(), constraints);
		}
		return headerPanel;
	}

	private DateField createResultDateField(String name, Object value) {
		DateField field = new DateField(true, false);
		field.setName(name);
		field.setBackground(LeoColors.RESULTFIELD_COLOR);
		field.setColumns(8);
		field.setEditable(false);
		field.setValue(value);
		return field;
	}

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.addActionListener(e -> {
				JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
				// The menu opens 5 pixels below the lower edge of the button.
				popupContextMenu.show(furtherOptionsButton, 0, furtherOptionsButton.getPreferredSize().height + 5);
			});
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName(LeoIdConstants.NOTICE_UVG_IV_INPUT_RECHNER_DIALOG);
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	private void initialize() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		cardsPanel = new JPanel(new CardLayout());
		// Page one is built first, because its renderers and editors are used by the tables of
		// pages two and three.
		cardsPanel.add(getPageOnePanel(), PAGE_ONE);
		cardsPanel.add(getPageTwoPanel(), PAGE_TWO);
		cardsPanel.add(getPageThreePanel(), PAGE_THREE);
		JPanel panel = new JPanel(new BorderLayout());
		// The header exists only on the insurance mask.
		if (insurancePanel != null) {
			panel.add(getHeaderPanel(), BorderLayout.NORTH);
		}
		// The cards sit in a scroll pane, so a page taller than the screen can scroll.
		panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		// Title and navigation label are set before pack, so their sizes count.
		updateTitle();
		updateNavigationLabel();
		setContentPane(panel);
		packConsideringScreenHeight();
		// Centred after pack, when the final size is known.
		FrameUtils.center(owner, this);
	}

	/**
	 * Keeps the dialog 20 pixels below the screen height and moves it up when it runs past the
	 * bottom of the screen.
	 */
	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		// Example: on a 1080 pixel screen the dialog gets at most 1060 pixels.
		if (dim.height > screenDim.height - 20) {
			setSize(new Dimension(dim.width, screenDim.height - 20));
		}
		if (getLocation().y + getSize().height > screenDim.height) {
			Point point = getLocation();
			// Only the vertical position changes: the dialog moves to the top edge of the screen.
			setLocation(new Point(point.x, 0));
		}
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> handleOk());
		// Back and OK start disabled because the wizard opens on page one.
		okButton.setEnabled(false);
		backButton = new JButton(InputMessages.getString("sake.button.back"));
		backButton.addActionListener(e -> handleBack());
		backButton.setEnabled(false);
		nextButton = new JButton(InputMessages.getString("sake.button.next"));
		nextButton.addActionListener(e -> handleNext());
		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
		resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
		resetDataButton.addActionListener(e -> resetData());
		// Left to right: Back, Next, Save, OK, reset, Cancel.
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

	public void setModified(boolean modified) {
		// In this class the enabled state of Save is the only record of unsaved changes.
		getSaveButton().setEnabled(modified);
	}

	private void handleCancel() {
		// Nothing is written to the manager, so edits since the last save are dropped.
		setVisible(false);
		dispose();
	}

	private void handleSave() {
		// A value that an editor cannot commit blocks the save.
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		// Only YES goes on; any other answer, or closing the message, leaves everything as it was.
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		saveAllData();
		// After a save the dialog is unmodified, and the insurance mask no longer shows the
		// pension as exported by the wizard.
		setModified(false);
		signAsUnexported();
	}

	private void handleOk() {
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		saveAllData();
		// The export is posted to the event queue and runs after dispose; it reads the table
		// models through this dialog object.
		exportDataToGUI();
		setVisible(false);
		dispose();
	}

	/**
	 * Returns false when an editor or the mandatory check blocks the step. The bookmark restore
	 * and navigateTo use that to stop.
	 */
	private boolean handleNext() {
		if (!stopEditors()) {
			return false;
		}
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		if (mode == PAGE1_MODE) {
			// Only page one has mandatory fields; leaving page two needs no check.
			if (!isMandatoryFieldsOk()) {
				return false;
			}
			mode = PAGE2_MODE;
			cl.show(cardsPanel, PAGE_TWO);
			okButton.setEnabled(false);
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		else if (mode == PAGE2_MODE) {
			mode = PAGE3_MODE;
			cl.show(cardsPanel, PAGE_THREE);
			nextButton.setEnabled(false);
			backButton.setEnabled(true);
			okButton.setEnabled(true);
		}
		// On page three neither branch runs, yet the labels are refreshed and true is returned, so
		// navigateTo can ask for more steps than there are pages.
		updateTitle();
		updateCitation();
		updateNavigationLabel();
		return true;
	}

	private void handleBack() {
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		if (mode == PAGE3_MODE) {
			mode = PAGE2_MODE;
			cl.show(cardsPanel, PAGE_TWO);
			okButton.setEnabled(false);
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		else {
			// Both page two and page one end here, so Back on page one stays on page one.
			mode = PAGE1_MODE;
			cl.show(cardsPanel, PAGE_ONE);
			nextButton.setEnabled(true);
			backButton.setEnabled(false);
			okButton.setEnabled(false);
		}
		updateTitle();
		updateCitation();
		updateNavigationLabel();
	}

	/**
	 * The first row needs a start, an IV-Grad and the insured earnings. Every later row with a
	 * start needs an IV-Grad.
	 */
	private boolean isMandatoryFieldsOk() {
		int rowCount = uvgivPeriodsTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			Date fromDate = (Date) uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.FROM_INDEX);
			// Later rows without a start, such as the trailing empty row, are not checked.
			if (i > 0 && fromDate == null) {
				continue;
			}
			int columnIndex = -1;
			if (fromDate == null) {
				columnIndex = UvgivPeriodsTableModel.FROM_INDEX;
			}
			else if (uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.IV_GRAD_INDEX) == null) {
				columnIndex = UvgivPeriodsTableModel.IV_GRAD_INDEX;
			}
			else if (i == 0
					&& uvgivPeriodsTableModel.getValueAt(0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX) == null) {
				// Example: row 0 with a start and an IV-Grad but no earnings reports the earnings
				// column.
				columnIndex = UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX;
			}
			if (columnIndex != -1) {
				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", periodsTable.getColumnName(columnIndex),
					null);
				// The missing cell is opened for editing, so the user can type the value at once.
				handleFocus(i, columnIndex, periodsTable);
				return false;
			}
		}
		return true;
	}

	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));
			JPanel periodsPanel = new JPanel(new BorderLayout(5, 5));
			JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(getPeriodsTable(), BorderLayout.WEST);
			periodsPanel.add(westPanel, BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonPanel.add(getDeletePeriodsButton());
			periodsPanel.add(buttonPanel, BorderLayout.SOUTH);
			northPanel.add(periodsPanel);
			pageOnePanel.add(northPanel, BorderLayout.NORTH);
			pageOnePanel.add(getIvRentenPanel(), BorderLayout.CENTER);
			Dimension dim = pageOnePanel.getPreferredSize();
			// The width is fixed, and the height is taken from the content.
			pageOnePanel.setPreferredSize(new Dimension(PREF_WIDTH, dim.height));
		}
		return pageOnePanel;
	}

	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			pageTwoPanel.add(getComplementaryRentePanel(), BorderLayout.NORTH);
			// Builds the read-only overview, which is not shown but gives the period starts the
			// markers are checked against. It reuses the renderers of the complementary table.
			getOverviewTable();
			pageTwoPanel.add(getAdditionalMarkersPanel(), BorderLayout.CENTER);
		}
		return pageTwoPanel;
	}

	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());
			pageThreePanel.add(getEditableOverviewPanel(), BorderLayout.CENTER);
		}
		return pageThreePanel;
	}

	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			// A selected row is required, so the button starts disabled.
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> deleteSelectedPeriod());
		}
		return deletePeriodsButton;
	}

	/**
	 * Deletes the selected period. The first row keeps the insured earnings of all rows, so its
	 * earnings move to the row that becomes the first. A table never ends without an empty last
	 * row.
	 */
	private void deleteSelectedPeriod() {
		int selectedRow = periodsTable.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		// The recompute rebuilds the editable overview, which drops values the user typed there,
		// so the user must agree first.
		if (isRed()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
		}
		// Running edits are dropped, so no editor writes into a row that has moved.
		cancelEditors();
		// Read before the delete, since deleting row 0 would lose the earnings. Example: deleting
		// row 0 of three moves row 1 up, and it gets the earnings.
		Object verdienst = uvgivPeriodsTableModel.getValueAt(0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX);
		uvgivPeriodsTableModel.deleteRow(selectedRow);
		if (uvgivPeriodsTableModel.getRowCount() == 0) {
			// An emptied table gets the same first row as a new wizard.
			uvgivPeriodsTableModel.addRow(lowerCal == null ? null : lowerCal.getTime(), null, null, null, null, null, null);
		}
		uvgivPeriodsTableModel.setValueAt(verdienst, 0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX);
		// Keeps one empty row at the end for the next period.
		if (!uvgivPeriodsTableModel.isRowEmpty(uvgivPeriodsTableModel.getRowCount() - 1)) {
			addEmptyRow(periodsTable);
		}
		setModified(true);
		// The periods changed, so every dependent table and the chart are rebuilt.
		updateRentenverdienst();
	}

	private void cancelEditors() {
		// Only the editors of page one; resetData cancels rentenPairFloatEditor itself.
		rentenDateEditor.cancelCellEditing();
		ivGradEditor.cancelCellEditing();
		rentenIntegerEditor.cancelCellEditing();
	}

	/**
	 * Stops at the first editor that refuses to commit. Editors after it keep their state.
	 */
	public boolean stopEditors() {
		// Without a GUI no editors exist and nothing blocks.
		if (rentenDateEditor == null) {
			return true;
		}
		boolean flag = rentenDateEditor.stopCellEditing();
		if (flag) {
			flag = ivGradEditor.stopCellEditing();
		}
		if (flag) {
			flag = rentenIntegerEditor.stopCellEditing();
		}
		if (flag) {
			// The editor of the editable overview is stopped last.
			flag = rentenPairFloatEditor.stopCellEditing();
		}
		return flag;
	}

	public JScrollPane getPeriodsTable() {
		if (periodsScrollPane == null) {
			uvgivPeriodsTableModel = new UvgivPeriodsTableModel(this);
			// The table starts with one row at the end of the daily allowance, or an empty start.
			uvgivPeriodsTableModel.addRow(lowerCal == null ? null : lowerCal.getTime(), null, null, null, null, null, null);
			periodsTable = new TooltipTable(uvgivPeriodsTableModel);
			periodsScrollPane = new JScrollPane(periodsTable);
			periodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			// 750 by 105 pixels: five rows of 21.
			periodsTable.setPreferredScrollableViewportSize(new Dimension(SP_WIDTH, SP_HEIGHT * PERIODS_VISIBLE_ROWS));
			periodsTable.setRowHeight(SP_HEIGHT);
			// These fields are read later by the complementary and overview tables, so page one
			// must be built before them.
			rentenNumberRenderer = new UvgivRentenNumberRenderer(this, true);
			rentenIntegerRenderer = new UvgivRentenIntegerRenderer(this, true);
			periodsTable.setDefaultRenderer(Date.class, new DateRenderer(null, false, true));
			periodsTable.setDefaultRenderer(Float.class, rentenNumberRenderer);
			// The date editor gets the accident date and the AHV date.
			rentenDateEditor = new UvgivDateEditor(this, utCal, ahvDate, true);
			// The lower bound exists only when the daily allowance wizard was used.
			if (lowerCal != null) {
				rentenDateEditor.setLowerCal(lowerCal);
			}
			ivGradEditor = new UvgivFloatEditor(this, true);
			rentenIntegerEditor = new UvgivIntegerEditor(this, true);
			ivGradBestimmenEditor = new UvgRentenBestimmenEditor(owner, this, true);
			versicherterVerdienstBestimmenEditor = new UvgVersicherterVerdienstBestimmenEditor(owner, this, false);
			TableColumn column = periodsTable.getColumnModel().getColumn(UvgivPeriodsTableModel.FROM_INDEX);
			column.setCellEditor(rentenDateEditor);
			column = periodsTable.getColumnModel().getColumn(UvgivPeriodsTableModel.IV_GRAD_INDEX);
			column.setCellEditor(ivGradEditor);
			column.setCellRenderer(new FloatRenderer(true, false, true));
			column = periodsTable.getColumnModel().getColumn(UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX);
			column.setCellEditor(ivGradBestimmenEditor);
			column.setCellRenderer(new UvgRentenBestimmenRenderer(true));
			column = periodsTable.getColumnModel().getColumn(UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX);
			column.setCellEditor(rentenIntegerEditor);
			column.setCellRenderer(new UvgivRentenIntegerRenderer(this, true, true));
			column = periodsTable.getColumnModel().getColumn(UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_BESTIMMEN_INDEX);
			column.setCellEditor(versicherterVerdienstBestimmenEditor);
			column.setCellRenderer(new UvgRentenBestimmenRenderer(false));
			periodsTable.setIntercellSpacing(new Dimension(1, 1));
			periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			periodsTable.getTableHeader().setReorderingAllowed(false);
			// The delete button follows the selection; events while the selection is still
			// adjusting are skipped.
			periodsTable.getSelectionModel().addListSelectionListener(e -> {
				if (!e.getValueIsAdjusting()) {
					getDeletePeriodsButton().setEnabled(periodsTable.getSelectedRow() >= 0);
				}
			});
			// One multi-line header renderer serves every column.
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(true);
			for (int i = 0; i < periodsTable.getColumnCount(); i++) {
				periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
			}
		}
		return periodsScrollPane;
	}

	/**
	 * Appends an empty period; the editors call it once the last row gets a value.
	 */
	public void addEmptyRow(JTable editedTable) {
		// Only the periods table grows this way; other tables are left unchanged.
		if (editedTable == periodsTable) {
			uvgivPeriodsTableModel.addRow(null, null, null, null, null, null, null);
		}
	}

	/**
	 * Only the start and the IV-Grad make a period row non-empty; the insured earnings show in
	 * every row.
	 */
	public boolean isColumnRelevant(JTable editedTable, int column) {
		if (editedTable == periodsTable) {
			return column == UvgivPeriodsTableModel.FROM_INDEX || column == UvgivPeriodsTableModel.IV_GRAD_INDEX;
		}
		// In every other table each column counts.
		return true;
	}

	public void configureEnterKey(JComponent comp, final TableCellEditor editor) {
		// Named doNothing, yet it commits the edit of the given editor.
		Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editor.stopCellEditing();
			}
		};
		// Enter commits the running edit instead of triggering the table's default Enter action.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
		comp.getActionMap().put("doNothing", doNothing);
	}

	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// If the current value cannot be committed, editing stays in the current cell.
		if (editedTable == null || !editor.stopCellEditing()) {
			return;
		}
		int columnCount = editedTable.getColumnCount();
		int column = editedColumn;
		int row = editedRow;
		// Walks right past non-editable cells and wraps to the next row after the last column.
		for (int step = 0; step < columnCount * editedTable.getRowCount(); step++) {
			column++;
			if (column == columnCount) {
				column = 0;
				// At the last row the walk wraps to row 0. The step limit of columns times rows
				// visits each cell once, so a table without editable cells ends the loop. Example:
				// with 5 columns, Tab in row 0, column 4 goes to row 1, column 0.
				row = row + 1 == editedTable.getRowCount() ? 0 : row + 1;
			}
			if (editedTable.isCellEditable(row, column)) {
				handleFocus(row, column, editedTable);
				return;
			}
		}
	}

	public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if (editedTable == null || !editor.stopCellEditing()) {
			return;
		}
		int columnCount = editedTable.getColumnCount();
		int column = editedColumn;
		int row = editedRow;
		// Walks left past non-editable cells and wraps to the previous row before column 0.
		for (int step = 0; step < columnCount * editedTable.getRowCount(); step++) {
			column--;
			if (column < 0) {
				column = columnCount - 1;
				// Before row 0 the walk wraps to the last row; the same step limit ends the
				// search.
				row = row == 0 ? editedTable.getRowCount() - 1 : row - 1;
			}
			if (editedTable.isCellEditable(row, column)) {
				handleFocus(row, column, editedTable);
				return;
			}
		}
	}

	/**
	 * Starts editing the cell and puts the focus into the field of the editor of its column.
	 */
	private void handleFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		// editCellAt installs the editor first, so its field exists when it gets the focus.
		editedTable.editCellAt(row, column);
		JComponent field = null;
		if (editedTable == editableOverviewTable) {
			// One editor serves every editable column of the overview.
			field = rentenPairFloatEditor.getField();
		}
		else if (editedTable == periodsTable) {
			switch (column) {
			case UvgivPeriodsTableModel.FROM_INDEX:
				field = rentenDateEditor.getField();
				break;
			case UvgivPeriodsTableModel.IV_GRAD_INDEX:
				field = ivGradEditor.getField();
				break;
			case UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX:
				field = ivGradBestimmenEditor.getField();
				break;
			case UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX:
				field = rentenIntegerEditor.getField();
				break;
			case UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_BESTIMMEN_INDEX:
				field = versicherterVerdienstBestimmenEditor.getField();
				break;
			// Other columns get no focus call.
			default:
				break;
			}
		}
		if (field != null) {
			field.requestFocus();
		}
	}

	private JPanel getIvRentenPanel() {
		if (ivRentenPanel == null) {
			ivRentenPanel = new JPanel(new BorderLayout(5, 0));
			ivRentenPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("uvgTaggeld.ivRentenTitle")));
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonsPanel.add(getNoIvRentenCheckboxButton());
			buttonsPanel.add(Box.createHorizontalStrut(40));
			buttonsPanel.add(getIvRentenWizardButton());
			ivRentenPanel.add(buttonsPanel, BorderLayout.NORTH);
			ivRentenOverviewPanel = new JPanel(new BorderLayout());
			// Left empty here; loadIvRenten fills it on each import.
			ivRentenPanel.add(ivRentenOverviewPanel, BorderLayout.WEST);
		}
		return ivRentenPanel;
	}

	private JButton getIvRentenWizardButton() {
		if (ivRentenWizardButton == null) {
			ivRentenWizardButton = new JButton(LeonardoMessages.getString("BvInsuranceHeaderPanel.import"));
			ivRentenWizardButton.addActionListener(e -> {
				// An import recomputes the overview, so values typed there need the user's
				// consent.
				if (isRed()) {
					int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
					if (result != JOptionPane.OK_OPTION) {
						return;
					}
				}
				loadIvRenten();
				// The imported rows are current now, so the out-of-date warning no longer applies.
				ivDataChanged = false;
				setModified(true);
			});
		}
		return ivRentenWizardButton;
	}

	protected JCheckBox getNoIvRentenCheckboxButton() {
		if (noIvRentenCheckboxButton == null) {
			noIvRentenCheckboxButton = new JCheckBox(LeonardoMessages.getString("uvgiv.noIvRentenButton"));
			noIvRentenCheckboxButton.addActionListener(e -> {
				// When the user has edited the overview, a refused warning puts the checkbox back
				// as it was and nothing is recalculated.
				if (isRed()) {
					int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
					if (result != JOptionPane.OK_OPTION) {
						noIvRentenCheckboxButton.setSelected(!noIvRentenCheckboxButton.isSelected());
						return;
					}
				}
				// Switches the columns first, then recomputes with or without the IV/AHV pensions.
				updateComplementaryMode();
				setModified(true);
				updateRentenverdienst();
			});
		}
		return noIvRentenCheckboxButton;
	}

	private boolean isWithIvRenten() {
		// False before the first import, whatever the check box shows.
		return !getNoIvRentenCheckboxButton().isSelected() && ivRentenOverviewModel != null;
	}

	private int getComplementaryMode() {
		return isWithIvRenten() ? ComplementaryRenteTableModel.WITH_IV_RENTEN_MODE
				: ComplementaryRenteTableModel.WITHOUT_IV_RENTEN_MODE;
	}

	/**
	 * Switches the complementary table between the full and the reduced columns. The limit is
	 * shown only while IV/AHV pensions count.
	 */
	private void updateComplementaryMode() {
		complementaryRenteTableModel.setMode(getComplementaryMode());
		// The limit line is hidden while IV/AHV pensions do not count.
		complementaryRenteTitlePanel.setVisible(isWithIvRenten());
		if (complementaryTableHeaderRenderer == null) {
			complementaryTableHeaderRenderer = new MultiLineHeaderRenderer();
		}
		for (int i = 0; i < complementaryRenteTable.getColumnCount(); i++) {
			TableColumn column = complementaryRenteTable.getColumnModel().getColumn(i);
			column.setHeaderRenderer(complementaryTableHeaderRenderer);
			// Set after setMode on every call, so they hold for the columns of the current mode:
			// 50 pixels for the first column, 95 for the rest.
			column.setPreferredWidth(i == 0 ? 50 : 95);
		}
	}

	/**
	 * Reads the IV and AHV pensions of the harmed person, the partner's supplementary pension and
	 * the children's pensions from the IV insurance into the IV overview, and shows it.
	 */
	public void loadIvRenten() {
		importIvInsurances();
		// The chart gets the new IV model before any recompute draws it.
		uvgivChartHandler.setIvRentenOverviewModel(ivRentenOverviewModel);
		// importIvInsurances has just replaced the model, so the wrapper is built after it.
		uvgivRentenOverviewModel = new UvgivOverviewRentenPeriodsTableModel(ivRentenOverviewModel);
		ivRentenOverviewPanel.removeAll();
		// Cleared, so getIvRentenOverviewTable builds a new table on the new wrapper.
		ivRentenOverviewPeriodsScrollPane = null;
		ivRentenOverviewPanel.add(new JLabel(LeonardoMessages.getString("uvgiv.ivRentenTitleLabel")), BorderLayout.NORTH);
		ivRentenOverviewPanel.add(getIvRentenOverviewTable(), BorderLayout.CENTER);
		// Without any IV/AHV pension in the case, the complementary pension is not needed.
		boolean hasIvRenten = false;
		// Stops at the first row with a positive yearly sum.
		for (int i = 0; i < ivRentenOverviewModel.getRowCount() && !hasIvRenten; i++) {
			Float yearlySum = ivRentenOverviewModel.getYearlySum(i);
			hasIvRenten = yearlySum != null && yearlySum.floatValue() > 0F;
		}
		// The check box is set from the import; a saved choice can replace it later in
		// updateFromPrefs.
		getNoIvRentenCheckboxButton().setSelected(!hasIvRenten);
		// pageOnePanel must exist, so initialize runs before the first import.
		pageOnePanel.revalidate();
		((JComponent) getContentPane()).revalidate();
		updateComplementaryMode();
		// Recomputes every table with the new pensions.
		updateRentenverdienst();
	}

	/**
	 * Only reads the IV insurance: pensions the case does not hold are left out, none is created.
	 */
	private void importIvInsurances() {
		// Cleared, so pensions found by an earlier import do not linger.
		periodsHashMap.clear();
		List<List<TimelinePeriod>> list = new ArrayList<>();
		// The IV pension and the age pension of the harmed person are kept under separate keys and
		// summed per row later.
		addInsurancePeriods(list, IV_RENTE_KEY, "pension-iv", HARMED);
		addInsurancePeriods(list, ALTERS_RENTE_KEY, "pension-age", HARMED);
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				addInsurancePeriods(list, person.getName(), "pension-child-" + person.getName(), person.getName());
			}
		}
		// The partner's supplementary pension counts only for a married or registered partner
		// (marital status 1 or 4).
		int civilStatus = manager.findInteger("harmed.marital");
		if (partner != null && (civilStatus == LeoAttrConstants.MARRIED || civilStatus == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
			addInsurancePeriods(list, PARTNER_RENTE_KEY, "pension-partner", "partner");
		}
		// The list only supplies boundary dates; the amounts are looked up through periodsHashMap.
		importInsurances(list);
	}

	private void addInsurancePeriods(List<List<TimelinePeriod>> list, String key, String pensionType, String personId) {
		PeriodalTimeline timeline = manager.findInsurancePension(IV_INSURANCE, pensionType, personId);
		// When the case has no such pension, neither the map nor the list gets an entry.
		if (timeline != null) {
			periodsHashMap.put(key, timeline.getPeriods());
			list.add(timeline.getPeriods());
		}
	}

	/**
	 * One row per stretch between the boundaries of the imported periods, the AHV date, the
	 * billing date and the harmed person's death. Each row holds the monthly amounts of all
	 * persons.
	 */
	private void importInsurances(List<List<TimelinePeriod>> timelines) {
		List<Date> allDates = createImportDatesVector(timelines);
		Collections.sort(allDates);
		// A new model every time, so callers must pick up the new instance.
		ivRentenOverviewModel = new OverviewRentenPeriodsTableModel(null, persons, false);
		ivRentenOverviewModel.setBillingDate(billingDate);
		// n sorted dates give n - 1 rows; a list holding only the death date gives none.
		for (int i = 0; i < allDates.size() - 1; i++) {
			Date from = allDates.get(i);
			toCal.setTime(allDates.get(i + 1));
			// The row ends the day before the next boundary: a next date of 1.7. gives an end of
			// 30.6.
			toCal.add(Calendar.DAY_OF_YEAR, -1);
			// cal is moved to the row start; every pension is looked up at this day.
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);
			Float ivGrad = null;
			Number ivRente = null;
			TimelinePeriod period = getPeriodForDate(periodsHashMap.get(IV_RENTE_KEY), cal);
			if (period != null) {
				ivRente = readMonthlyValue(period);
				// The IV-Grad is taken from the EUF% attribute of the IV pension period when it is
				// a number.
				Object inval = period.getAttribute("EUF%");
				if (inval instanceof Number number) {
					ivGrad = number.floatValue();
				}
			}
			period = getPeriodForDate(periodsHashMap.get(ALTERS_RENTE_KEY), cal);
			if (period != null) {
				// The age pension is added to the IV pension, giving one amount for the harmed
				// person.
				ivRente = MathUtils.addNumber(ivRente, readMonthlyValue(period));
			}
			// From the AHV date on the AHV pension replaces the IV pension, whatever degree the IV
			// period carries.
			if (ivRente != null && !from.before(ahvDate)) {
				ivGrad = 100F;
			}
			Number partnerRente = null;
			period = getPeriodForDate(periodsHashMap.get(PARTNER_RENTE_KEY), cal);
			if (period != null) {
				partnerRente = readMonthlyValue(period);
			}
			List<Float> kinderRente = new ArrayList<>();
			for (NamedPerson person : persons) {
				// One entry per child in person order, so the columns of the overview line up.
				if (person.getRelativeName().startsWith("child")) {
					period = getPeriodForDate(periodsHashMap.get(person.getName()), cal);
					Integer value = period == null ? null : readMonthlyValue(period);
					// A null keeps the child's position in the list.
					kinderRente.add(value == null ? null : Float.valueOf(value.floatValue()));
				}
			}
			ivRentenOverviewModel.addRow(ivGrad, from, toCal.getTime(), Integer.valueOf(months),
				ivRente == null ? null : Float.valueOf(ivRente.floatValue()),
				partnerRente == null ? null : Float.valueOf(partnerRente.floatValue()), kinderRente, Integer.valueOf(100),
				false);
		}
	}

	private List<Date> createImportDatesVector(List<List<TimelinePeriod>> timelines) {
		List<Date> vec = new ArrayList<>();
		// The death date comes first here and ends the last row once the list is sorted.
		vec.add(todDate);
		for (List<TimelinePeriod> timeline : timelines) {
			for (TimelinePeriod period : timeline) {
				// Example: one IV period from 1.1.2020 to 1.1.2025 adds both dates; the AHV and
				// billing dates then split it further.
				addDateBeforeTodDate(vec, period.getFromDate().getTime());
				addDateBeforeTodDate(vec, period.getToDate().getTime());
			}
		}
		// The boundaries only count once there is a period to split.
		if (vec.size() > 1) {
			addDateBeforeTodDate(vec, ahvDate);
			addDateBeforeTodDate(vec, billingDate);
		}
		return vec;
	}

	private void addDateBeforeTodDate(List<Date> vec, Date date) {
		// null, dates already in the list by Date.equals, and dates on or after the death date are
		// dropped.
		if (date != null && !vec.contains(date) && date.before(todDate)) {
			vec.add(date);
		}
	}

	/**
	 * Periods are half-open [from, to). Returns null without periods or when none covers the date.
	 */
	private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar date) {
		if (periods == null) {
			return null;
		}
		// The first covering period wins when periods overlap.
		for (TimelinePeriod period : periods) {
			if (!date.before(period.getFromDate()) && date.before(period.getToDate())) {
				return period;
			}
		}
		return null;
	}

	/**
	 * The monthly amount of a pension period, rounded. The reduced start value is turned into a
	 * yearly amount by its granularity (months times 12, days times 365 or 366). The whole pension
	 * counts for the complementary pension (UVG Art. 20 Abs. 2), so the shares of all its
	 * congruences are added; a period without own congruences counts in full. Example: a monthly
	 * 1000 split 70 to income and 30 to household gives 1000.
	 */
	static Integer readMonthlyValue(TimelinePeriod period) {
		Object val = period.getAttribute("reducedstartvalue");
		if (!(val instanceof Number number)) {
			return null;
		}
		// The start value is rounded first, so 33.4 becomes 33.
		int value = Math.round(number.floatValue());
		int granularity = period.getValueGranularity();
		if (granularity == Calendar.MONTH) {
			value *= 12;
		}
		else if (granularity == Calendar.DAY_OF_YEAR) {
			// The leap year check uses the year in which the period starts.
			boolean leapYear = ((GregorianCalendar) period.getFromDate()).isLeapYear(period.getFromDate().get(Calendar.YEAR));
			value *= leapYear ? 366 : 365;
		}
		// Any other granularity leaves the value as a yearly amount.
		int count = period.getCongruenceCount();
		// With no congruences the whole value counts; otherwise their percents are summed, and
		// null entries add nothing.
		float percent = count == 0 ? 100F : 0F;
		for (int i = 0; i < count; i++) {
			Number congruence = period.getCongruence(i);
			if (congruence != null) {
				percent += congruence.floatValue();
			}
		}
		// Example: a daily 50 in a non-leap year gives 18250 a year; one congruence of 60 gives
		// 18250 × 60 / 100 / 12 = 912.5, rounded to 913.
		return Integer.valueOf(Math.round(value * percent / 100F / 12F));
	}

	protected JScrollPane getIvRentenOverviewTable() {
		if (ivRentenOverviewPeriodsScrollPane == null) {
			// The table shows the wrapper, not the IV model directly.
			JTable ivRentenOverviewTable = new TooltipTable(uvgivRentenOverviewModel);
			ivRentenOverviewPeriodsScrollPane = new JScrollPane(ivRentenOverviewTable);
			ivRentenOverviewTable.setPreferredScrollableViewportSize(new Dimension(SP_WIDTH, IV_RENTEN_SP_HEIGHT));
			ivRentenOverviewTable.setRowHeight(SP_HEIGHT);
			ivRentenOverviewTable.setDefaultRenderer(Date.class, new UvgivDateRenderer(this, true));
			ivRentenOverviewTable.setDefaultRenderer(Integer.class, new RentenIntegerRenderer(null, true));
			ivRentenOverviewTable.setDefaultRenderer(Float.class, new UvgivRentenNumberRenderer(this, true));
			int colCount = ivRentenOverviewTable.getColumnCount();
			// The first column is 70 pixels wide, the last 110.
			ivRentenOverviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			ivRentenOverviewTable.getColumnModel().getColumn(colCount - 1).setPreferredWidth(110);
			// Selection is off, because the table only shows imported values.
			ivRentenOverviewTable.setRowSelectionAllowed(false);
			ivRentenOverviewTable.setColumnSelectionAllowed(false);
			ivRentenOverviewTable.setCellSelectionEnabled(false);
			ivRentenOverviewTable.getTableHeader().setReorderingAllowed(false);
			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
			for (int i = 0; i < colCount; i++) {
				ivRentenOverviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
			}
		}
		return ivRentenOverviewPeriodsScrollPane;
	}

	private JPanel getComplementaryRentePanel() {
		if (complementaryRentePanel == null) {
			complementaryRentePanel = new JPanel(new BorderLayout());
			complementaryRentePanel.setBorder(BorderFactory.createTitledBorder(""));
			complementaryRenteTitlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
			// The title line reads: text, limit, text, earnings plus Teuerung, text.
			complementaryRenteTitlePanel.add(new JLabel(LeonardoMessages.getString("uvgiv.complementaryRenteTitle1") + " "));
			complementaryRenteTitlePanel.add(getComplementaryRenteLimitField());
			complementaryRenteTitlePanel.add(new JLabel(" " + LeonardoMessages.getString("uvgiv.complementaryRenteTitle2")));
			complementaryRenteTitlePanel.add(getVersichertenVerdienstPlusTeuerungLabel());
			complementaryRenteTitlePanel.add(new JLabel(LeonardoMessages.getString("uvgiv.complementaryRenteTitle3")));
			complementaryRentePanel.add(complementaryRenteTitlePanel, BorderLayout.NORTH);
			JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(getComplementaryRenteTable(), BorderLayout.WEST);
			complementaryRentePanel.add(westPanel, BorderLayout.CENTER);
		}
		return complementaryRentePanel;
	}

	protected JLabel getVersichertenVerdienstPlusTeuerungLabel() {
		if (versichertenVerdienstPlusTeuerungLabel == null) {
			// Placeholder until updateComplementaryRenteLimit sets the earnings and the Teuerung.
			versichertenVerdienstPlusTeuerungLabel = new JLabel(" 0  +  0.0");
		}
		return versichertenVerdienstPlusTeuerungLabel;
	}

	protected FloatField getComplementaryRenteLimitField() {
		if (complementaryRenteLimitField == null) {
			complementaryRenteLimitField = new FloatField(false);
			complementaryRenteLimitField.setColumns(8);
			// Not editable, because the value is always computed.
			complementaryRenteLimitField.setEditable(false);
			complementaryRenteLimitField.setBackground(LeoColors.NON_EDITABLE_COLOR);
		}
		return complementaryRenteLimitField;
	}

	protected JScrollPane getComplementaryRenteTable() {
		if (complementaryRenteScrollPane == null) {
			complementaryRenteTableModel = new ComplementaryRenteTableModel();
			complementaryRenteTable = new TooltipTable(complementaryRenteTableModel);
			complementaryRenteScrollPane = new JScrollPane(complementaryRenteTable);
			complementaryRenteTable.setPreferredScrollableViewportSize(new Dimension(SP_WIDTH, COMPLEMENTARY_RENTE_SP_HEIGHT));
			complementaryRenteTable.setRowHeight(SP_HEIGHT);
			complementaryRenteTable.setDefaultRenderer(Date.class, new UvgivDateRenderer(this, true));
			// Uses the renderers made together with the periods table.
			complementaryRenteTable.setDefaultRenderer(Integer.class, rentenIntegerRenderer);
			complementaryRenteTable.setDefaultRenderer(Float.class, rentenNumberRenderer);
			complementaryRenteTable.setRowSelectionAllowed(false);
			complementaryRenteTable.setColumnSelectionAllowed(false);
			complementaryRenteTable.setCellSelectionEnabled(false);
			complementaryRenteTable.getTableHeader().setReorderingAllowed(false);
		}
		return complementaryRenteScrollPane;
	}

	protected JScrollPane getOverviewTable() {
		if (overviewScrollPane == null) {
			overviewTableModel = new OverviewTableModel(this, false);
			overviewTable = new TooltipTable(overviewTableModel);
			overviewScrollPane = new JScrollPane(overviewTable);
			configureOverviewTable(overviewTable, overviewTableModel);
		}
		return overviewScrollPane;
	}

	public JScrollPane getEditableOverviewTable() {
		if (editableOverviewScrollPane == null) {
			editableOverviewTableModel = new OverviewTableModel(this, true);
			editableOverviewTable = new TooltipTable(editableOverviewTableModel);
			editableOverviewScrollPane = new JScrollPane(editableOverviewTable);
			configureOverviewTable(editableOverviewTable, editableOverviewTableModel);
			// stopEditors uses this editor as soon as the date editor exists; both are built
			// during initialize.
			rentenPairFloatEditor = new RentenPairFloatEditor(this);
			// Basic pension, Teuerung and monthly pension are edited through the shared editor.
			for (int i = OverviewTableModel.BASIC_RENTE_INDEX; i <= OverviewTableModel.MONTHLY_RENTE_INDEX; i++) {
				editableOverviewTable.getColumnModel().getColumn(i).setCellEditor(rentenPairFloatEditor);
			}
		}
		return editableOverviewScrollPane;
	}

	private void configureOverviewTable(JTable table, OverviewTableModel model) {
		table.setPreferredScrollableViewportSize(new Dimension(SP_WIDTH, OVERVIEW_SP_HEIGHT));
		table.setRowHeight(SP_HEIGHT);
		table.setDefaultRenderer(Date.class, new UvgivDateRenderer(this, true));
		table.setDefaultRenderer(Integer.class, rentenIntegerRenderer);
		table.setDefaultRenderer(Float.class, rentenNumberRenderer);
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderRenderer(headerRenderer);
			// IV-Grad and months are 50 pixels wide, all other columns 95.
			column.setPreferredWidth(i == OverviewTableModel.IV_GRAD_INDEX || i == OverviewTableModel.MONTHS_INDEX ? 50 : 95);
		}
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.getTableHeader().setReorderingAllowed(false);
	}

	private JPanel getEditableOverviewPanel() {
		if (editableOverviewPanel == null) {
			editableOverviewPanel = new JPanel(new BorderLayout());
			editableOverviewPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
			JPanel westPanel = new JPanel(new BorderLayout());
			JPanel northPanel = new JPanel(new BorderLayout());
			JPanel checkBoxPanel = new JPanel(new BorderLayout());
			checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
			checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);
			northPanel.add(checkBoxPanel, BorderLayout.NORTH);
			// Builds the editable model before the graphic panel, whose chart handler takes it.
			northPanel.add(getEditableOverviewTable(), BorderLayout.CENTER);
			westPanel.add(northPanel, BorderLayout.NORTH);
			westPanel.add(getGraphicAndMarkersCardPanel(), BorderLayout.CENTER);
			editableOverviewPanel.add(westPanel, BorderLayout.CENTER);
		}
		return editableOverviewPanel;
	}

	public JPanel getGraphicAndMarkersCardPanel() {
		if (graphicAndMarkersCardPanel == null) {
			graphicAndMarkersCardPanel = new JPanel(new CardLayout());
			// The graphic card is added first, so it is the one shown at the start.
			graphicAndMarkersCardPanel.add(getGraphicPanel(), GRAPHIC_PANEL);
			graphicAndMarkersCardPanel.add(getPageThreeAdditionalMarkersPanel(), MARKERS_PANEL);
		}
		return graphicAndMarkersCardPanel;
	}

	protected JPanel getGraphicPanel() {
		if (graphicPanel == null) {
			graphicPanel = new JPanel(new BorderLayout());
			graphicPanel.setName("graphicPage");
			// The IV overview model is set later by loadIvRenten.
			uvgivChartHandler = new UvgivChartHandler("", editableOverviewTableModel, ivRentenOverviewModel);
			uvgivChartHandler.setTransparency(1.0F);
			// Only the height is fixed, at 250 pixels.
			graphicPanel.setPreferredSize(new Dimension(graphicPanel.getPreferredSize().width, 250));
			graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			graphicPanel.add(uvgivChartHandler.getChartPanel(), BorderLayout.CENTER);
		}
		return graphicPanel;
	}

	private UvgAdditionalMarkersPanel getAdditionalMarkersPanel() {
		if (uvgAdditionalMarkersPanel == null) {
			uvgAdditionalMarkersPanel = new UvgAdditionalMarkersPanel(this, getAdditionalMarkersTableModel(), PREF_WIDTH - 50);
		}
		return uvgAdditionalMarkersPanel;
	}

	private UvgAdditionalMarkersPanel getPageThreeAdditionalMarkersPanel() {
		if (pageThreeUvgAdditionalMarkersPanel == null) {
			// Both marker panels share one table model, so both pages show the same markers.
			pageThreeUvgAdditionalMarkersPanel = new UvgAdditionalMarkersPanel(this, getAdditionalMarkersTableModel(),
				PREF_WIDTH - 50);
		}
		return pageThreeUvgAdditionalMarkersPanel;
	}

	private AdditionalMarkersTableModel getAdditionalMarkersTableModel() {
		if (additionalMarkersTableModel == null) {
			additionalMarkersTableModel = new AdditionalMarkersTableModel();
		}
		return additionalMarkersTableModel;
	}

	private JCheckBox getEditCheckBox() {
		if (editCheckBox == null) {
			editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
			editCheckBox.addActionListener(e -> {
				// The pending edit is committed first. When the box is selected the markers view
				// replaces the chart.
				rentenPairFloatEditor.stopCellEditing();
				// The table is redrawn after the switch; the box state is read through
				// isEditCheckBoxSelected.
				editableOverviewTableModel.fireTableDataChanged();
				CardLayout cl = (CardLayout) getGraphicAndMarkersCardPanel().getLayout();
				cl.show(getGraphicAndMarkersCardPanel(), editCheckBox.isSelected() ? MARKERS_PANEL : GRAPHIC_PANEL);
				getGraphicAndMarkersCardPanel().revalidate();
				setModified(true);
			});
		}
		return editCheckBox;
	}

	public boolean isEditCheckBoxSelected() {
		return getEditCheckBox().isSelected();
	}

	public boolean isRed() {
		// False before the editable overview exists.
		return editableOverviewTableModel != null && editableOverviewTableModel.isRed();
	}

	public boolean sameFloats(Float num1, Float num2) {
		return DeathUvgRentenHandler.sameFloats(num1, num2);
	}

	/**
	 * Called whenever the start, the IV-Grad or the insured earnings change. It caps the earnings
	 * at the UVG maximum, refreshes the complementary limit and rebuilds every dependent table and
	 * the chart.
	 */
	public void updateRentenverdienst() {
		// Without page one, as in the checks without GUI, there is nothing to compute.
		if (uvgivPeriodsTableModel == null) {
			return;
		}
		Date rentenBegin = uvgivPeriodsTableModel.getRentenBegin();
		if (rentenBegin != null) {
			// The cap is the maximum of the year before the pension begins, or of the accident year
			// when the pension begins within five years after the accident (UVV Art. 24 Abs. 2).
			Calendar rentenCal = Calendar.getInstance();
			rentenCal.setTime(rentenBegin);
			// The year is that of the day before the begin: a begin on 1.1.2021 gives 2020, a
			// begin on 15.3.2021 gives 2021.
			rentenCal.add(Calendar.DAY_OF_YEAR, -1);
			int year = rentenCal.get(Calendar.YEAR);
			if (!isDynamisierungNecessary()) {
				year = utCal.get(Calendar.YEAR);
			}
			float maxBetrag = DeathUvgRentenHandler.getMaxBetragForYear(year);
			Integer rentenverdienst = getRentenverdienst();
			// Example: with a maximum of 100000, earnings of 120000 are set to 100000.
			if (rentenverdienst != null && rentenverdienst.intValue() > maxBetrag) {
				// The alert appears only on the insurance mask; the cap applies either way.
				if (insurancePanel != null) {
					LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(maxBetrag));
				}
				uvgivPeriodsTableModel.setValueAt(Integer.valueOf((int) maxBetrag), 0,
					UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX);
			}
		}
		// Order matters: the table fill reads the limit field, and getUvRente reads the yearly
		// pensions, so both are updated before the tables.
		updateComplementaryRenteLimit();
		uvgivPeriodsTableModel.updateAllYearlyAndMonthlyRente();
		updateComplementaryRenteTable();
	}

	private Integer getRentenverdienst() {
		// Row 0 holds the earnings for all periods; null when none are entered.
		return (Integer) uvgivPeriodsTableModel.getValueAt(0, UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX);
	}

	/**
	 * The limit is 90 percent of the insured earnings raised by the Teuerung up to the first IV
	 * pension. For example 60000 with 2.5 gives 0.9 × 60000 × 1.025 = 55350.
	 */
	private void updateComplementaryRenteLimit() {
		Integer rentenverdienst = getRentenverdienst();
		float teuerung = getVersicherterverdienstTeuerung();
		// Missing earnings leave the field empty, so the limit is null; the label then shows 0.
		getComplementaryRenteLimitField().setValue(rentenverdienst == null ? null
				: Double.valueOf(COMPLEMENTARY_LIMIT * rentenverdienst.intValue() * (1 + teuerung / 100F)));
		getVersichertenVerdienstPlusTeuerungLabel().setText(" "
				+ LeoStringUtilities.formatDouble(Integer.valueOf(rentenverdienst == null ? 0 : rentenverdienst.intValue()), 0)
				+ "  +  " + LeoStringUtilities.formatDouble(Float.valueOf(teuerung), 1));
	}

	/**
	 * Updates the insured earnings from the determination dialog, rounded to whole francs.
	 */
	public void updateRentenverdienstValue(Float value) {
		// Example: 61234.6 becomes 61235; null clears the earnings.
		uvgivPeriodsTableModel.setValueAt(value == null ? null : Integer.valueOf(Math.round(value.floatValue())), 0,
			UvgivPeriodsTableModel.VERSICHERTER_VERDIENST_INDEX);
		updateRentenverdienst();
	}

	/**
	 * Sets the IV-Grad the income comparison worked out for a period.
	 */
	public void updateIvGrad(Float ivGrad, int row) {
		uvgivPeriodsTableModel.setValueAt(ivGrad, row, UvgivPeriodsTableModel.IV_GRAD_INDEX);
		// Filling the last row appends an empty one, as typing in it does.
		if (row == uvgivPeriodsTableModel.getRowCount() - 1 && !uvgivPeriodsTableModel.isRowEmpty(row)) {
			addEmptyRow(periodsTable);
		}
	}

	/**
	 * Keeps the incomes of the income comparison with the period, as [valid, invalid].
	 */
	public void handleIvBestimmen(Float valideneinkommen, Float invalideneinkommen, int row) {
		List<Object> values = new ArrayList<>();
		values.add(valideneinkommen);
		values.add(invalideneinkommen);
		// The list becomes the cell value; getIvBestimmenValues reads it back in the same order.
		uvgivPeriodsTableModel.setValueAt(values, row, UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX);
	}

	@SuppressWarnings("unchecked")
	public List<Object> getIvBestimmenValues(int row) {
		return (List<Object>) uvgivPeriodsTableModel.getValueAt(row, UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX);
	}

	public List<Object> getBestimmenValuesVec() {
		return bestimmenRentenverdienstValues;
	}

	public void setBestimmenValuesVec(List<Object> values) {
		bestimmenRentenverdienstValues = values;
		// New values are unsaved data, so Save is enabled.
		setModified(true);
	}

	/**
	 * True when the pension begins more than five years after the accident; the insured earnings
	 * are then those of the year before the pension, raised by the nominal wages (UVV Art. 24
	 * Abs. 2).
	 */
	public boolean isDynamisierungNecessary() {
		Date rentenBegin = getRentenBeginn();
		if (rentenBegin == null) {
			return false;
		}
		Calendar rentenCal = Calendar.getInstance();
		rentenCal.setTime(rentenBegin);
		rentenCal.add(Calendar.YEAR, -5);
		// Example: an accident on 1.3.2015 and a begin on 1.3.2020 give 1.3.2015, which is not
		// after the accident, so false; a begin on 2.3.2020 gives true.
		return rentenCal.after(utCal);
	}

	/**
	 * The rise of the nominal wage index of the harmed person's sex from the year before to the
	 * given year, in percent. 0 when a year is missing from the table. Example: 257.2 after 255.2
	 * gives 0.78.
	 */
	public float getNominallohnPercForYear(int year) {
		Map<Integer, float[]> index = getNominallohnIndex();
		float[] previous = index.get(Integer.valueOf(year - 1));
		float[] current = index.get(Integer.valueOf(year));
		if (previous == null || current == null) {
			return 0F;
		}
		// Sex 0 reads the first value of the pair, every other sex the second.
		int sexIndex = harmed.getSex() == 0 ? 0 : 1;
		return (current[sexIndex] / previous[sexIndex] - 1F) * 100F;
	}

	/**
	 * Synchronized on the class, so only one caller at a time loads the table.
	 */
	private static synchronized Map<Integer, float[]> getNominallohnIndex() {
		if (nominallohnIndex == null) {
			// The map is assigned before loading, so after a failed load later calls return the
			// empty or partial map and no new load is tried.
			nominallohnIndex = new HashMap<>();
			try {
				NominallohnTable table = JaxbService.getNominallohnIndexTable();
				for (NominallohnDataRowType row : table.getDatarow()) {
					// Rows without a numeric year stand for the years before 1976.
					try {
						nominallohnIndex.put(Integer.valueOf(row.getJahr().trim()),
							new float[] { Float.parseFloat(row.getMann()), Float.parseFloat(row.getFrau()) });
					}
					catch (NumberFormatException | NullPointerException e) {
						// not a year of its own
					}
				}
			}
			catch (Exception ex) {
				handleException(ex);
			}
		}
		return nominallohnIndex;
	}

	/**
	 * Rebuilds the complementary pension table, both overviews and the chart from the periods.
	 */
	protected void updateComplementaryRenteTable() {
		if (complementaryRenteTableModel == null) {
			return;
		}
		// Cleared, because the fill only appends rows.
		complementaryRenteTableModel.clear();
		fillComplementaryRenteTableModel(complementaryRenteTableModel, createAllDatesVector());
		// The overviews read the complementary table, and the chart reads the editable overview,
		// so this order is needed.
		updateOverviewTable(false);
		updateChart();
	}

	/**
	 * n sorted dates give n-1 periods, each ending the day before the next date. The last date,
	 * the death of the harmed person, only closes a period.
	 */
	private void fillComplementaryRenteTableModel(ComplementaryRenteTableModel model, List<Date> allDates) {
		Collections.sort(allDates);
		// The limit is read from the field, so updateComplementaryRenteLimit must have run first.
		Float limit = getComplementaryRenteLimitField().getValue();
		for (int i = 0; i < allDates.size() - 1; i++) {
			Date from = allDates.get(i);
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			// Without IV/AHV pensions the IV column stays empty.
			Float ivRenten = isWithIvRenten() ? ivRentenOverviewModel.getIvRenten(from) : null;
			Float uvRente = getUvRente(from);
			Float totalRenten = MathUtils.addFloat(uvRente, ivRenten);
			// The type decides what getActualUvRente pays.
			Integer renteType = DeathUvgRentenHandler.getRenteType(ivRenten, totalRenten, limit);
			Float actualUvRente = getActualUvRente(ivRenten, uvRente, renteType.intValue(), limit);
			// Rows are numbered from 1.
			model.addRow(Integer.valueOf(i + 1), uvgivPeriodsTableModel.getIvGrad(from), from, toCal.getTime(), ivRenten,
				uvRente, totalRenten, actualUvRente, renteType);
		}
	}

	/**
	 * The yearly UVG pension of the period that contains the date.
	 */
	private Float getUvRente(Date from) {
		Integer row = uvgivPeriodsTableModel.getRowIndexForDate(from);
		// A date before the first period has no row and no pension.
		if (row == null) {
			return null;
		}
		return (Float) uvgivPeriodsTableModel.getValueAt(row.intValue(), UvgivPeriodsTableModel.YEARLY_RENTE_INDEX);
	}

	/**
	 * Rente type 2 pays the UVG pension. Type 1 pays the limit minus the IV/AHV pensions, never
	 * below zero: a limit of 55350 with IV pensions of 30000 gives 25350. Type 0 pays nothing.
	 */
	static Float getActualUvRente(Float ivRenten, Float uvRente, int renteType, Float limit) {
		if (renteType == 2) {
			return uvRente;
		}
		if (renteType == 1) {
			float maxRente = limit == null ? 0F : limit.floatValue();
			float ivRente = ivRenten == null ? 0F : ivRenten.floatValue();
			// Example: a limit of 20000 with IV pensions of 25000 gives 0; a null limit counts as
			// 0.
			return Float.valueOf(maxRente > ivRente ? maxRente - ivRente : 0F);
		}
		return Float.valueOf(0F);
	}

	/**
	 * The period starts: the starts of the pension periods, the AHV date, the starts of the IV/AHV
	 * pensions and the billing date, each only strictly inside the pension, then the death of the
	 * harmed person as the end. Empty without a pension start.
	 */
	private List<Date> createAllDatesVector() {
		List<Date> vec = new ArrayList<>();
		Date startDate = getRentenBeginn();
		// A begin on or after the death date gives no periods at all.
		if (startDate == null || !startDate.before(todDate)) {
			return vec;
		}
		vec.add(todDate);
		for (int i = 0; i < uvgivPeriodsTableModel.getRowCount(); i++) {
			// Starts of unfilled rows are null and are dropped.
			addDateBeforeTodDate(vec, (Date) uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.FROM_INDEX));
		}
		// The AHV date, the IV starts and the billing date count only after the begin; the begin
		// itself comes from the periods.
		addDateInsidePension(vec, ahvDate, startDate);
		if (isWithIvRenten()) {
			for (int i = 0; i < ivRentenOverviewModel.getRowCount(); i++) {
				addDateInsidePension(vec, (Date) ivRentenOverviewModel.getRealValueAt(i, OverviewRentenPeriodsTableModel.FROM_INDEX),
					startDate);
			}
		}
		// The billing date is read again from the manager on every rebuild.
		billingDate = manager.getBillingday(false).getTime();
		addDateInsidePension(vec, billingDate, startDate);
		return vec;
	}

	private void addDateInsidePension(List<Date> vec, Date date, Date startDate) {
		if (date != null && date.after(startDate)) {
			addDateBeforeTodDate(vec, date);
		}
	}

	/**
	 * The first date from the pension begin on at which IV/AHV pensions are paid, null without
	 * them.
	 */
	protected Date getFirstIvUvgCrossingDate() {
		Date rentenBegin = getRentenBeginn();
		if (!isWithIvRenten() || rentenBegin == null) {
			return null;
		}
		Float ivRente = ivRentenOverviewModel.getIvRenten(rentenBegin);
		// When pensions are already paid at the begin, the begin is the crossing date.
		if (ivRente != null && ivRente.floatValue() != 0F) {
			return rentenBegin;
		}
		for (int i = 0; i < ivRentenOverviewModel.getRowCount(); i++) {
			Date from = (Date) ivRentenOverviewModel.getRealValueAt(i, OverviewRentenPeriodsTableModel.FROM_INDEX);
			Float yearlySum = ivRentenOverviewModel.getYearlySum(i);
			// Otherwise the first IV row with a non-zero sum starting on or after the begin wins:
			// a begin on 1.1.2020 and the first such row from 1.7.2021 give 1.7.2021.
			if (yearlySum != null && yearlySum.floatValue() != 0F && !from.before(rentenBegin)) {
				return from;
			}
		}
		return null;
	}

	/**
	 * The Teuerung the insured earnings are raised with for the complementary limit: that of the
	 * reference year up to the year of the first IV/AHV pension. The reference year is the one
	 * before the pension begins, or the accident year when the pension begins within five years.
	 */
	public float getVersicherterverdienstTeuerung() {
		Date firstCrossing = getFirstIvUvgCrossingDate();
		Date rentenBegin = getRentenBeginn();
		if (firstCrossing == null || rentenBegin == null) {
			return 0F;
		}
		Calendar rentenCal = Calendar.getInstance();
		rentenCal.setTime(rentenBegin);
		// Example: a begin in 2022, more than five years after the accident, gives 2021; within
		// five years the accident year is used. The Teuerung then runs to the year of the first
		// IV/AHV pension.
		int year = isDynamisierungNecessary() ? rentenCal.get(Calendar.YEAR) - 1 : utCal.get(Calendar.YEAR);
		rentenCal.setTime(firstCrossing);
		Float teuerung = DeathUvgRentenHandler.getTeuerung(year, rentenCal.get(Calendar.YEAR));
		return teuerung == null ? 0F : teuerung.floatValue();
	}

	/**
	 * The Teuerung in percent for the year of the given date. The reference year is the year before
	 * the pension begins, or the accident year when the pension begins within five years. The
	 * complementary pension (type 1) is reckoned from the year before the first IV/AHV pension.
	 */
	private Float getTeuerung(Calendar date, Date firstCrossingDate, int renteType) {
		Date rentenBegin = getRentenBeginn();
		if (rentenBegin == null) {
			return null;
		}
		int utYear = utCal.get(Calendar.YEAR);
		int refYear;
		Calendar refCal = Calendar.getInstance();
		// Type 1 rows start from the year before the first IV/AHV pension, so a crossing in 2024
		// gives 2023.
		if (renteType == 1 && firstCrossingDate != null) {
			refCal.setTime(firstCrossingDate);
			refYear = refCal.get(Calendar.YEAR) - 1;
		}
		else {
			refCal.setTime(rentenBegin);
			refYear = isDynamisierungNecessary() ? refCal.get(Calendar.YEAR) - 1 : utYear;
		}
		// The reference year never lies before the accident year: an accident in 2018 with a
		// crossing in 2018 gives 2017, which is raised to 2018.
		if (refYear < utYear) {
			refYear = utYear;
		}
		return DeathUvgRentenHandler.getTeuerung(refYear, date.get(Calendar.YEAR));
	}

	/**
	 * The monthly basic pension of a complementary row in whole francs, rounded up, after the UVG
	 * 2017 reduction. Example: 25350 a year gives 2112.50, shown as 2113.
	 */
	private Float getBasicRente(int row, ComplementaryRenteTableModel model) {
		Float actual = (Float) model.getRealValueAt(row, ComplementaryRenteTableModel.ACTUAL_UV_RENTE_INDEX);
		if (actual == null) {
			// A missing actual pension counts as 0.
			actual = Float.valueOf(0F);
		}
		Date from = (Date) model.getRealValueAt(row, ComplementaryRenteTableModel.FROM_INDEX);
		Float ivGrad = (Float) model.getRealValueAt(row, ComplementaryRenteTableModel.IV_GRAD_INDEX);
		// Example with the reduction: 25350 / 12 = 2112.5, and times 0.8 that gives 1690.
		float basicRente = actual.floatValue() / 12F * getUvg2017Factor(from, ivGrad);
		// Built from the Float's decimal string, so 1000.0 stays 1000 and is not pushed up by binary
		// error.
		BigDecimal bg = new BigDecimal(Float.toString(basicRente)).setScale(0, RoundingMode.UP);
		// RoundingMode.UP raised any fraction at scale 0, so 1690.01 became 1691.
		return Float.valueOf(bg.floatValue());
	}

	/**
	 * Builds the read-only overview from the complementary table, and then the editable one from a
	 * model that also holds the additional markers.
	 */
	private void updateOverviewTable(boolean canEdit) {
		OverviewTableModel model = canEdit ? editableOverviewTableModel : overviewTableModel;
		if (model == null) {
			return;
		}
		// Cleared, because rows are only appended.
		model.clear();
		ComplementaryRenteTableModel complementaryModel = complementaryRenteTableModel;
		if (canEdit) {
			// The editable overview gets complementary rows of its own that also split at marker
			// dates; the complementary table on page two stays without them.
			complementaryModel = new ComplementaryRenteTableModel();
			List<Date> allDates = createAllDatesVector();
			// Markers count only when there is a pension at all.
			if (!allDates.isEmpty()) {
				for (Date date : additionalDates) {
					addDateInsidePension(allDates, date, getRentenBeginn());
				}
			}
			fillComplementaryRenteTableModel(complementaryModel, allDates);
		}
		// Computed once and used for every row and for the yearly split.
		Date firstCrossingDate = getFirstIvUvgCrossingDate();
		for (int i = 0; i < complementaryModel.getRowCount(); i++) {
			Date from = (Date) complementaryModel.getRealValueAt(i, ComplementaryRenteTableModel.FROM_INDEX);
			Date to = (Date) complementaryModel.getRealValueAt(i, ComplementaryRenteTableModel.TO_INDEX);
			Float ivGrad = (Float) complementaryModel.getRealValueAt(i, ComplementaryRenteTableModel.IV_GRAD_INDEX);
			int renteType = ((Integer) complementaryModel.getRealValueAt(i, ComplementaryRenteTableModel.RENTE_TYPE_INDEX))
					.intValue();
			cal.setTime(from);
			toCal.setTime(to);
			// cal and toCal are overwritten here and by the other builds; nothing keeps them
			// between calls.
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);
			Float basicRente = getBasicRente(i, complementaryModel);
			Float teuerung = getTeuerung(cal, firstCrossingDate, renteType);
			Float monthlyRente = UvgRente.getMonthlyRente(basicRente, teuerung);
			// The from and to dates are passed together as one list.
			List<Date> vonBisList = new ArrayList<>();
			vonBisList.add(from);
			vonBisList.add(to);
			model.addRow(ivGrad, vonBisList, Integer.valueOf(months), basicRente, teuerung, monthlyRente,
				getTotal(from, months, monthlyRente));
		}
		addTzRows(model, firstCrossingDate);
		if (!canEdit) {
			// The read-only build ends by building the editable overview; the editable build does
			// not go on.
			updateOverviewTable(true);
		}
	}

	/**
	 * Only periods that start before the billing date get a total, the monthly pension times the
	 * months.
	 */
	private Float getTotal(Date from, int months, Float monthlyRente) {
		// Example: 2000 a month over 12 months gives 24000; a row starting on or after the billing
		// date gets no total.
		if (monthlyRente == null || !from.before(billingDate)) {
			return null;
		}
		return Float.valueOf(monthlyRente.floatValue() * months);
	}

	/**
	 * Splits a row at each 1 January at which the Teuerung changes. The later part is inserted after
	 * the row and visited next, so it can be split again.
	 */
	private void addTzRows(OverviewTableModel model, Date firstCrossingDate) {
		// getRowCount is read on every pass, so rows inserted below are visited too.
		for (int i = 0; i < model.getRowCount(); i++) {
			Date from = (Date) model.getValueAt(i, OverviewTableModel.FROM_INDEX);
			Date to = (Date) model.getValueAt(i, OverviewTableModel.TO_INDEX);
			Float ivGrad = (Float) model.getValueAt(i, OverviewTableModel.IV_GRAD_INDEX);
			// Editable cells may hold a RentenPair; its system value is used.
			Float basicRente = getSystemValue(model.getValueAt(i, OverviewTableModel.BASIC_RENTE_INDEX));
			Float teuerung = getSystemValue(model.getValueAt(i, OverviewTableModel.TEUERUNG_INDEX));
			// For both overviews the type comes from the complementary table on page two; a date
			// without a row counts as type 2.
			Integer renteType = complementaryRenteTableModel.getRenteTypeForDate(from);
			int type = renteType == null ? 2 : renteType.intValue();
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(from);
			toCal.setTime(to);
			// Each 1 January after the start up to the end year is checked against the row's own
			// Teuerung; the first difference splits the row and ends this loop.
			for (int year = fromCal.get(Calendar.YEAR) + 1; year <= toCal.get(Calendar.YEAR); year++) {
				Calendar subCal = Calendar.getInstance();
				subCal.clear();
				subCal.set(year, Calendar.JANUARY, 1);
				Float subTeuerung = getTeuerung(subCal, firstCrossingDate, type);
				if (sameFloats(subTeuerung, teuerung)) {
					continue;
				}
				Date subFrom = subCal.getTime();
				int months = DateUtils.calculateNumberOfMonths(subCal, toCal);
				Float monthlyRente = UvgRente.getMonthlyRente(basicRente, subTeuerung);
				// Example: a row from 1.7.2020 to 31.12.2023 whose Teuerung changes in 2022
				// becomes 1.7.2020 to 31.12.2021 and 1.1.2022 to 31.12.2023; the later part is
				// then checked from 2023 on.
				model.insertRow(i + 1, ivGrad, subFrom, to, months, basicRente, subTeuerung, monthlyRente,
					getTotal(subFrom, months, monthlyRente));
				// The first part ends on 31 December of the year before.
				Calendar firstPartTo = (Calendar) subCal.clone();
				firstPartTo.add(Calendar.DAY_OF_YEAR, -1);
				months = DateUtils.calculateNumberOfMonths(fromCal, firstPartTo);
				monthlyRente = UvgRente.getMonthlyRente(basicRente, teuerung);
				// The first part keeps its start and Teuerung but gets the shorter end, its months
				// and its total.
				model.updateRow(i, ivGrad, from, firstPartTo.getTime(), months, basicRente, teuerung, monthlyRente,
					getTotal(from, months, monthlyRente));
				break;
			}
		}
	}

	/**
	 * A RentenPair yields its system value, a Float is used as is.
	 */
	private static Float getSystemValue(Object value) {
		if (value instanceof RentenPair rentenPair) {
			return rentenPair.getSystemValue();
		}
		// Any other value gives null.
		return value instanceof Float f ? f : null;
	}

	/**
	 * Draws the monthly pension of the editable overview, stacked on the IV/AHV pensions when they
	 * count. Only the wizard on the insurance mask has a chart to draw.
	 */
	public void updateChart() {
		// Without the mask, or before the graphic panel exists, nothing is drawn.
		if (insurancePanel == null || uvgivChartHandler == null) {
			return;
		}
		uvgivChartHandler.clear();
		uvgivChartHandler.setChartMaxDate(null);
		Calendar markerCal = Calendar.getInstance();
		markerCal.setTime(billingDate);
		// The billing date is always marked.
		uvgivChartHandler.addMarker(markerCal, LeonardoMessages.getString("date.billing.short"));
		if (isWithIvRenten()) {
			// Both calls get the AHV and the death date; with IV/AHV pensions the stacked chart is
			// used.
			uvgivChartHandler.addSeriesToStackedChart(ahvDate, todDate);
		}
		else {
			uvgivChartHandler.addSeriesToChart(ahvDate, todDate);
		}
	}

	public void addAdditionalMarker(Date date) {
		// A date can go in more than once; containsMarker tells whether a date is already taken.
		additionalDates.add(date);
		setModified(true);
		// Only the editable table holds marker rows, so only it is rebuilt.
		updateOverviewTable(true);
		updateChart();
	}

	public void removeAdditionalMarker(Date date) {
		additionalDates.remove(date);
		setModified(true);
		updateOverviewTable(true);
		updateChart();
	}

	/**
	 * A date counts as taken if it starts a read-only overview row or is already a marker.
	 */
	public boolean containsMarker(Date date) {
		// Reads the read-only overview, whose rows carry no marker dates; the marker list is
		// checked on its own below.
		for (int i = 0; i < overviewTableModel.getRowCount(); i++) {
			if (date.equals(overviewTableModel.getValueAt(i, OverviewTableModel.FROM_INDEX))) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}

	public boolean dateAfterAhv(Date date) {
		// Strictly after, so the AHV date itself gives false.
		return date.after(ahvDate);
	}

	public boolean dateBeforeRentenBegin(Date date) {
		Date start = getRentenBeginn();
		// Without a pension begin every date counts as before it.
		return start == null || date.before(start);
	}

	/**
	 * True if the row starts on the billing date. The start is column 2 of the complementary
	 * model and column 1 of the overview models.
	 */
	public boolean isRtLine(int row, TableModel model) {
		Object date = null;
		if (model instanceof ComplementaryRenteTableModel complementaryModel) {
			date = complementaryModel.getRealValueAt(row, ComplementaryRenteTableModel.FROM_INDEX);
		}
		else if (model instanceof OverviewTableModel || model instanceof UvgivOverviewRentenPeriodsTableModel) {
			date = model.getValueAt(row, OverviewTableModel.FROM_INDEX);
		}
		// Any other model leaves date null, which never equals the billing date.
		return billingDate.equals(date);
	}

	/**
	 * The end is column 2 in both overview tables and column 3 in the complementary table.
	 */
	public boolean isToDate(JTable table, int column) {
		// && binds tighter than ||, so either the overview pair or the complementary pair matches.
		return (table == overviewTable || table == editableOverviewTable) && column == OverviewTableModel.TO_INDEX
				|| table == complementaryRenteTable && column == ComplementaryRenteTableModel.TO_INDEX;
	}

	public boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	public ObjectSpaceManager getManager() {
		return manager;
	}

	public InsurancePanel getInsurancePanel() {
		return insurancePanel;
	}

	public UvgivPeriodsTableModel getUvgivPeriodsTableModel() {
		return uvgivPeriodsTableModel;
	}

	public Date getRentenBeginn() {
		// Null without the periods table, as in the checks without GUI.
		return uvgivPeriodsTableModel == null ? null : uvgivPeriodsTableModel.getRentenBegin();
	}

	public Calendar getUtCal() {
		return utCal;
	}

	/**
	 * The day after the end of the UVG daily allowance, or null without it.
	 */
	public Calendar getLowerCalendar() {
		return lowerCal;
	}

	public Date getAhvDate() {
		return ahvDate;
	}

	public Date getAhvDateMinusOne() {
		return ahvDateMinusOne;
	}

	public Date getBillingDate() {
		return billingDate;
	}

	public Date getBillingDateMinusOne() {
		return billingDateMinusOne;
	}

	public Date getTodDateMinusOne() {
		return todDateMinusOne;
	}

	@Override
	public JFrame getOwner() {
		return owner;
	}

	private void updateTitle() {
		String page = switch (mode) {
		// Example: on page two the title ends in " - 2|3".
		case PAGE1_MODE -> " - 1|3";
		case PAGE2_MODE -> " - 2|3";
		case PAGE3_MODE -> " - 3|3";
		default -> "";
		};
		setTitle(LeonardoMessages.getString("uvgiv.title") + page);
	}

	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	private void updateNavigationLabel() {
		String key = switch (mode) {
		case PAGE2_MODE -> "UvgInputRechner.navigationPageTwoLabel";
		case PAGE3_MODE -> "UvgInputRechner.navigationPageThreeLabel";
		default -> "UvgInputRechner.navigationPageOneLabel";
		};
		getNavigationPanel().setNavigationString(LeonardoMessages.getString(key));
	}

	/**
	 * Starts again from page one and steps forward navigationIndex times, unless a check stops it.
	 */
	@Override
	public void navigateTo(int navigationIndex) {
		// Always starts from page one, so the result does not depend on the current page.
		goToFirstPage();
		for (int i = 0; i < navigationIndex; i++) {
			// A failed step, such as a missing mandatory value, ends the walk on the current page.
			if (!handleNext()) {
				break;
			}
		}
	}

	private void navigateToBookmark() {
		NamedObject bookmark = findOptionalObject(LeoIdConstants.UVGIV_INPUT_RECHNER_BOOKMARK);
		if (bookmark != null && bookmark.getValue() instanceof Integer value) {
			// Example: a saved 3 gives two Next steps.
			navigateTo(value.intValue() - PAGE1_MODE);
		}
	}

	private void goToFirstPage() {
		if (mode == PAGE3_MODE) {
			handleBack();
		}
		// Checked in this order, so page three goes back twice.
		if (mode == PAGE2_MODE) {
			handleBack();
		}
	}

	/**
	 * Resets all values of the wizard to the case's data.
	 */
	public void resetData() {
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		// Editors are stopped only after the user confirms, so a refusal leaves any running edit
		// alone.
		cancelEditors();
		// The overview editor is cancelled here, because cancelEditors does not cover it.
		rentenPairFloatEditor.cancelCellEditing();
		editableOverviewTableModel.clear();
		uvgivPeriodsTableModel.clear();
		// The periods start again like a new wizard.
		uvgivPeriodsTableModel.addRow(lowerCal == null ? null : lowerCal.getTime(), null, null, null, null, null, null);
		bestimmenRentenverdienstValues = null;
		additionalDates.clear();
		additionalMarkersTableModel.clear();
		// The check box and the card go back to the graphic.
		getEditCheckBox().setSelected(false);
		((CardLayout) getGraphicAndMarkersCardPanel().getLayout()).show(getGraphicAndMarkersCardPanel(), GRAPHIC_PANEL);
		// Imports the IV pensions again and recomputes every table.
		loadIvRenten();
		ivDataChanged = false;
		goToFirstPage();
		// Nothing is written until Save or OK; Save is enabled for the reset state.
		setModified(true);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The context menu helper is released together with the dialog.
		wizardContextMenuCreator.dispose();
	}

	// ------------------------------------------------------------------------------------------
	// Save and restore

	private void saveAllData() {
		// The basic data go first; sameBasicData compares them before any restore.
		saveBasicData(getNamedVector(LeoIdConstants.UVGIV_INPUT_RECHNER_BASIC_DATA));
		List<Object> birthDates = new ArrayList<>();
		for (NamedPerson person : persons) {
			// Stored in person order, because sameBasicData compares by index.
			birthDates.add(person.getBirthdate().getTime());
		}
		getNamedVector(LeoIdConstants.UVGIV_INPUT_RECHNER_PERSONS_BIRTH_DATES).setValue(birthDates);
		List<Object> periods = new ArrayList<>();
		List<Object> monthYear = new ArrayList<>();
		for (int i = 0; i < uvgivPeriodsTableModel.getRowCount(); i++) {
			List<Object> row = new ArrayList<>();
			// Each period stores its start, its IV-Grad and the income comparison; the amounts go
			// into a separate list.
			row.add(uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.FROM_INDEX));
			row.add(uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.IV_GRAD_INDEX));
			row.add(uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.IV_GRAD_BESTIMMEN_INDEX));
			periods.add(row);
			List<Object> amounts = new ArrayList<>();
			// Monthly first, then yearly; updateFromPrefs reads them in this order.
			amounts.add(uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.MONTHLY_RENTE_INDEX));
			amounts.add(uvgivPeriodsTableModel.getValueAt(i, UvgivPeriodsTableModel.YEARLY_RENTE_INDEX));
			monthYear.add(amounts);
		}
		getNamedVector(LeoIdConstants.UVGIV_PERIODS_TABLE_MODEL).setValue(periods);
		getNamedVector(LeoIdConstants.UVGIV_MONTH_YEAR_TABLE_MODEL).setValue(monthYear);
		// Only row 0 holds earnings, so they are stored on their own.
		getNamedInteger(LeoIdConstants.UVGIV_RENTENVERDIENST).setValue(getRentenverdienst());
		getNamedBoolean(LeoIdConstants.UVGIV_NO_IV_RENTEN).setValue(Boolean.valueOf(getNoIvRentenCheckboxButton().isSelected()));
		// Without determined values, the previously saved values stay as they are.
		if (bestimmenRentenverdienstValues != null) {
			getNamedVector(LeoIdConstants.UVGIV_BESTIMMEN).setValue(bestimmenRentenverdienstValues);
		}
		// Without an IV model the stored rows are removed, so isIvDataChanged finds none.
		if (ivRentenOverviewModel != null) {
			saveIvRentenRows(getNamedVector(LeoIdConstants.UVGIV_IV_ROWS));
		}
		else {
			removeObject(LeoIdConstants.UVGIV_IV_ROWS);
		}
		List<Object> markers = new ArrayList<>();
		for (int i = 0; i < additionalMarkersTableModel.getRowCount(); i++) {
			List<Object> marker = new ArrayList<>();
			// Each marker is stored as [date, comment], the layout restoreAdditionalMarkers reads.
			marker.add(additionalMarkersTableModel.getValueAt(i, 0));
			marker.add(additionalMarkersTableModel.getValueAt(i, 1));
			markers.add(marker);
		}
		getNamedVector(LeoIdConstants.UVG_WIZARD_ADDITIONAL_MARKERS).setValue(markers);
		getNamedVector(LeoIdConstants.UVGIV_EDITABLE_OVERVIEW_TABLE_MODEL).setValue(getEditableOverviewRows());
		getNamedBoolean(LeoIdConstants.UVG_WIZARD_EDIT_CHECK_BOX).setValue(Boolean.valueOf(isEditCheckBoxSelected()));
		// The current page is stored as the bookmark.
		getNamedInteger(LeoIdConstants.UVGIV_INPUT_RECHNER_BOOKMARK).setValue(Integer.valueOf(mode));
		// The version lets LeoUvg2017Utils tell whether the exported pension carries the
		// reduction.
		getNamedString(LeoIdConstants.UVGIV_INPUT_RECHNER_WIZARD_VERSION).setValue(WIZARD_VERSION);
	}

	/**
	 * Stores the accident date, the harmed person's sex and birth date, the partner's sex (or the
	 * harmed person's without a partner) and the names of all persons, in this order.
	 * sameBasicData reads the same positions.
	 */
	private void saveBasicData(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		value.add(utCal.getTime());
		value.add(Integer.valueOf(harmed.getSex()));
		value.add(harmed.getBirthdate().getTime());
		// Without a partner the harmed person's sex fills the slot, so the list always has four
		// fixed values before the names.
		value.add(Integer.valueOf(partner != null ? partner.getSex() : harmed.getSex()));
		for (NamedPerson person : persons) {
			value.add(person.getName());
		}
		namedVector.setValue(value);
	}

	/**
	 * True only if the accident date, the sexes, the harmed person's birth date and the persons
	 * with their birth dates match the last save. Nothing saved gives false.
	 */
	@SuppressWarnings("unchecked")
	public boolean sameBasicData() {
		try {
			List<Object> value = (List<Object>) manager.findObject(LeoIdConstants.UVGIV_INPUT_RECHNER_BASIC_DATA).getValue();
			// A different count means persons were added or removed.
			if (value == null || value.size() != 4 + persons.size()) {
				return false;
			}
			if (!utCal.getTime().equals(value.get(0))
					|| !Integer.valueOf(harmed.getSex()).equals(value.get(1))
					|| !harmed.getBirthdate().getTime().equals(value.get(2))
					|| !Integer.valueOf(partner != null ? partner.getSex() : harmed.getSex()).equals(value.get(3))) {
				return false;
			}
			List<Object> birthDates = null;
			// Saves without birth dates skip the birth date check.
			NamedObject birthDatesVec = findOptionalObject(LeoIdConstants.UVGIV_INPUT_RECHNER_PERSONS_BIRTH_DATES);
			if (birthDatesVec != null) {
				birthDates = (List<Object>) birthDatesVec.getValue();
				if (birthDates == null || birthDates.size() != persons.size()) {
					return false;
				}
			}
			for (int i = 0; i < persons.size(); i++) {
				NamedPerson person = persons.get(i);
				// Names are compared by position, so a changed order counts as different.
				if (!person.getName().equals(value.get(4 + i))) {
					return false;
				}
				if (birthDates != null && !person.getBirthdate().getTime().equals(birthDates.get(i))) {
					return false;
				}
			}
			return true;
		}
		catch (ObjectNotDeclaredError e) {
			return false;
		}
	}

	/**
	 * Every column of every row; RentenPair cells become [systemValue, userValue].
	 */
	private List<Object> getEditableOverviewRows() {
		List<Object> value = new ArrayList<>();
		for (int i = 0; i < editableOverviewTableModel.getRowCount(); i++) {
			List<Object> vec = new ArrayList<>();
			for (int j = 0; j < editableOverviewTableModel.getColumnCount(); j++) {
				// Every column in model order; updateEditableTableModelFromPrefs reads the from
				// and to dates by the model's indexes.
				vec.add(toSavedValue(editableOverviewTableModel.getValueAt(i, j)));
			}
			value.add(vec);
		}
		return value;
	}

	private static Object toSavedValue(Object obj) {
		if (obj instanceof RentenPair rentenPair) {
			List<Float> rentenPairVec = new ArrayList<>();
			rentenPairVec.add(rentenPair.getSystemValue());
			rentenPairVec.add(rentenPair.getUserValue());
			return rentenPairVec;
		}
		// Every other value is stored unchanged.
		return obj;
	}

	/**
	 * Stores the IV overview rows without the yearly sum column (model column count minus 2), but
	 * with the share after the total, as OverviewRentenPeriodsTableModel.addRow reads them back.
	 */
	private void saveIvRentenRows(NamedVector ivRentenRows) {
		List<Object> value = new ArrayList<>();
		int columnCount = ivRentenOverviewModel.getModelColumnCount();
		for (int i = 0; i < ivRentenOverviewModel.getRowCount(); i++) {
			List<Object> vec = new ArrayList<>();
			// j runs up to columnCount and skips columnCount - 2: with a count of 8 the stored
			// columns are 0 to 5, 7 and 8.
			for (int j = 0; j <= columnCount; j++) {
				if (j != columnCount - 2) {
					vec.add(toSavedValue(ivRentenOverviewModel.getRealValueAt(i, j)));
				}
			}
			value.add(vec);
		}
		ivRentenRows.setValue(value);
	}

	/**
	 * Compares the stored IV rows with the imported ones. Nothing stored counts as no change, a
	 * different row count as a change.
	 */
	@SuppressWarnings("unchecked")
	private boolean ivRowsChangedSinceLastSave(NamedObject ivRentenRows) {
		List<Object> value = (List<Object>) ivRentenRows.getValue();
		if (value == null || ivRentenOverviewModel == null) {
			return false;
		}
		// A different row count is a change, so no values are compared.
		if (value.size() != ivRentenOverviewModel.getRowCount()) {
			return true;
		}
		int yearlySumColumn = ivRentenOverviewModel.getModelColumnCount() - 2;
		for (int i = 0; i < value.size(); i++) {
			List<Object> rowVec = (List<Object>) value.get(i);
			for (int j = 0; j < rowVec.size(); j++) {
				Object saved = rowVec.get(j);
				if (saved instanceof List<?> list) {
					// A stored pair is turned back into a RentenPair before comparing.
					saved = new RentenPair((Float) list.get(0), (Float) list.get(1));
				}
				// Stored positions from the yearly sum on are shifted by one past it.
				Object current = ivRentenOverviewModel.getRealValueAt(i, j < yearlySumColumn ? j : j + 1);
				// Objects.equals treats two nulls as equal.
				if (!Objects.equals(saved, current)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if the IV rows the saved pension rests on differ from the IV insurance now.
	 */
	public boolean isIvDataChanged() {
		NamedObject ivRentenRows = findOptionalObject(LeoIdConstants.UVGIV_IV_ROWS);
		if (ivRentenRows == null || ivRentenOverviewModel == null) {
			return false;
		}
		NamedObject noIvRenten = findOptionalObject(LeoIdConstants.UVGIV_NO_IV_RENTEN);
		// When no IV pensions were chosen at the save, changes of the IV data do not matter.
		if (noIvRenten instanceof NamedBoolean namedBoolean && namedBoolean.getBoolValue()) {
			return false;
		}
		return ivRowsChangedSinceLastSave(ivRentenRows);
	}

	/**
	 * Restores the saved inputs while the basic data match the last save. Saved IV rows that
	 * differ from the IV insurance are kept, and ivDataChanged tells so.
	 */
	@SuppressWarnings("unchecked")
	private void updateFromPrefs() {
		// Any difference in the basic data keeps the case's data instead.
		if (!sameBasicData()) {
			return;
		}
		NamedObject editCheckBoxObject = findOptionalObject(LeoIdConstants.UVG_WIZARD_EDIT_CHECK_BOX);
		if (editCheckBoxObject instanceof NamedBoolean namedBoolean) {
			// The check box and the visible card are restored together.
			getEditCheckBox().setSelected(namedBoolean.getBoolValue());
			((CardLayout) getGraphicAndMarkersCardPanel().getLayout()).show(getGraphicAndMarkersCardPanel(),
				namedBoolean.getBoolValue() ? MARKERS_PANEL : GRAPHIC_PANEL);
		}
		NamedObject bestimmen = findOptionalObject(LeoIdConstants.UVGIV_BESTIMMEN);
		if (bestimmen != null) {
			// Read before the rows, because row 0 gets these values.
			bestimmenRentenverdienstValues = (List<Object>) bestimmen.getValue();
		}
		NamedObject periodsVec = findOptionalObject(LeoIdConstants.UVGIV_PERIODS_TABLE_MODEL);
		if (periodsVec != null && periodsVec.getValue() != null) {
			List<Object> value = (List<Object>) periodsVec.getValue();
			NamedObject monthYearVec = findOptionalObject(LeoIdConstants.UVGIV_MONTH_YEAR_TABLE_MODEL);
			List<Object> monthYear = monthYearVec == null ? null : (List<Object>) monthYearVec.getValue();
			NamedObject rentenverdienst = findOptionalObject(LeoIdConstants.UVGIV_RENTENVERDIENST);
			Integer verdienst = rentenverdienst == null ? null : (Integer) rentenverdienst.getValue();
			// The saved rows replace the table.
			uvgivPeriodsTableModel.clear();
			for (int i = 0; i < value.size(); i++) {
				List<Object> row = (List<Object>) value.get(i);
				Float monthly = null;
				Float yearly = null;
				// Rows without saved amounts get null pensions.
				if (monthYear != null && i < monthYear.size()) {
					List<Object> amounts = (List<Object>) monthYear.get(i);
					monthly = (Float) amounts.get(0);
					yearly = (Float) amounts.get(1);
				}
				// Row 0 gets the earnings and the determined values; the model takes the yearly
				// pension before the monthly one.
				uvgivPeriodsTableModel.addRow((Date) row.get(0), (Float) row.get(1), (List<Object>) row.get(2),
					i == 0 ? verdienst : null, i == 0 ? bestimmenRentenverdienstValues : null, yearly, monthly);
			}
			// An empty saved list still leaves one row, with the saved earnings.
			if (uvgivPeriodsTableModel.getRowCount() == 0) {
				uvgivPeriodsTableModel.addRow(lowerCal == null ? null : lowerCal.getTime(), null, null, verdienst, null, null,
					null);
			}
		}
		NamedObject noIvRenten = findOptionalObject(LeoIdConstants.UVGIV_NO_IV_RENTEN);
		if (noIvRenten instanceof NamedBoolean namedBoolean) {
			// The saved choice replaces the one the import made.
			getNoIvRentenCheckboxButton().setSelected(namedBoolean.getBoolValue());
		}
		NamedObject ivRentenRows = findOptionalObject(LeoIdConstants.UVGIV_IV_ROWS);
		if (ivRentenRows != null && ivRentenRows.getValue() != null && ivRentenOverviewModel != null) {
			// Compared before the imported rows are replaced; while no IV pensions are chosen no
			// change is reported.
			if (!getNoIvRentenCheckboxButton().isSelected() && ivRowsChangedSinceLastSave(ivRentenRows)) {
				ivDataChanged = true;
			}
			// The saved rows are shown instead of the import, so the pension stays as it was
			// saved.
			ivRentenOverviewModel.clear();
			for (Object o : (List<Object>) ivRentenRows.getValue()) {
				ivRentenOverviewModel.addRow(new ArrayList<>((List<Object>) o));
			}
			// The wrapper around the IV model is told to redraw.
			uvgivRentenOverviewModel.fireTableDataChanged();
		}
		// The columns follow the restored check box.
		updateComplementaryMode();
	}

	/**
	 * Saved rows are matched to the current rows by their from and to dates; the user values of
	 * matching rows are taken over.
	 */
	@SuppressWarnings("unchecked")
	private void updateEditableTableModelFromPrefs() {
		NamedObject periodsVec = findOptionalObject(LeoIdConstants.UVGIV_EDITABLE_OVERVIEW_TABLE_MODEL);
		if (periodsVec == null || periodsVec.getValue() == null) {
			return;
		}
		for (Object o : (List<Object>) periodsVec.getValue()) {
			List<Object> vec = (List<Object>) o;
			int rowIndex = editableOverviewTableModel.getRowIndex((Date) vec.get(OverviewTableModel.FROM_INDEX),
				(Date) vec.get(OverviewTableModel.TO_INDEX));
			// Saved rows without a matching period are dropped, for example after a marker moved a
			// boundary.
			if (rowIndex != -1) {
				editableOverviewTableModel.replaceRow(rowIndex, vec);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreAdditionalMarkers() {
		NamedObject additionalMarkersVec = findOptionalObject(LeoIdConstants.UVG_WIZARD_ADDITIONAL_MARKERS);
		if (additionalMarkersVec == null || additionalMarkersVec.getValue() == null) {
			return;
		}
		// Both the table and the list are refilled, so they hold the same dates.
		additionalMarkersTableModel.clear();
		additionalDates.clear();
		for (Object o : (List<Object>) additionalMarkersVec.getValue()) {
			List<Object> vec = (List<Object>) o;
			Date date = (Date) vec.get(0);
			additionalMarkersTableModel.addRow(date, (String) vec.get(1));
			additionalDates.add(date);
		}
		// The markers split the editable overview, so it is rebuilt.
		updateOverviewTable(true);
	}

	/**
	 * True when the pension was exported, the basic data still match and the Teuerung the saved
	 * overview rests on differs from today's table. The saved state is reloaded into the wizard;
	 * the saved user values of the overview are taken over after comparing.
	 */
	@SuppressWarnings("unchecked")
	public boolean isDifferentTeuerungInOverviewPeriods() {
		NamedObject periodsVec = findOptionalObject(LeoIdConstants.UVGIV_EDITABLE_OVERVIEW_TABLE_MODEL);
		if (!isUvgivExported() || periodsVec == null || periodsVec.getValue() == null || !sameBasicData()
				|| editableOverviewTableModel == null) {
			return false;
		}
		// Reloads the saved inputs, recomputes with today's table and restores the markers, so the
		// rows carry current system values.
		updateFromPrefs();
		updateRentenverdienst();
		restoreAdditionalMarkers();
		List<Object> value = (List<Object>) periodsVec.getValue();
		// A different row count already counts as a difference.
		boolean different = value.size() != editableOverviewTableModel.getRowCount();
		for (int i = 0; i < value.size() && !different; i++) {
			Object savedTeuerung = ((List<Object>) value.get(i)).get(OverviewTableModel.TEUERUNG_INDEX);
			if (savedTeuerung instanceof List<?> teuerungVec) {
				// A stored pair holds its system value first.
				savedTeuerung = teuerungVec.get(0);
			}
			Object modelTeuerung = editableOverviewTableModel.getValueAt(i, OverviewTableModel.TEUERUNG_INDEX);
			if (modelTeuerung instanceof RentenPair rentenPair) {
				modelTeuerung = rentenPair.getSystemValue();
			}
			if (!Objects.equals(savedTeuerung, modelTeuerung)) {
				different = true;
			}
		}
		// The saved user values are put back after the comparison.
		updateEditableTableModelFromPrefs();
		return different;
	}

	/**
	 * Adds the task that the IV pensions in the wizard are out of date, or renews its expiry.
	 */
	private void addIvNotAktualisiertAufgabe() {
		try {
			String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask(UVG_PATH));
			String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.uvgRente");
			manager.addObject(new NamedAufgabe(AUFGABE_IV_NOT_AKTUALISIERT, null, null, mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager));
		}
		catch (ObjectDeclaredTwiceError e) {
			// the task exists already and only gets a new expiration date
		}
		// Reached in both cases, so a new task and one that already exists both get the expiration
		// date.
		NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject(AUFGABE_IV_NOT_AKTUALISIERT);
		aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
	}

	private NamedObject findOptionalObject(String name) {
		try {
			return manager.findObject(name);
		}
		catch (ObjectNotDeclaredError e) {
			// A missing object gives null instead of an error.
			return null;
		}
	}

	private void removeObject(String name) {
		try {
			manager.removeObject(name);
		}
		catch (ObjectNotDeclaredError e) {
			// nothing saved
		}
	}

	/**
	 * Finds the named vector or creates and registers it.
	 */
	public NamedVector getNamedVector(String name) {
		NamedObject object = findOptionalObject(name);
		if (object instanceof NamedVector namedVector) {
			return namedVector;
		}
		// Missing, or stored under the name with another type: a new vector is added.
		NamedVector namedVector = new NamedVector(name, manager);
		manager.addObject(namedVector);
		return namedVector;
	}

	private NamedInteger getNamedInteger(String name) {
		NamedObject object = findOptionalObject(name);
		if (object instanceof NamedInteger namedInteger) {
			return namedInteger;
		}
		NamedInteger namedInteger = new NamedInteger(name, manager);
		manager.addObject(namedInteger);
		return namedInteger;
	}

	private NamedString getNamedString(String name) {
		NamedObject object = findOptionalObject(name);
		if (object instanceof NamedString namedString) {
			return namedString;
		}
		NamedString namedString = new NamedString(name, manager);
		manager.addObject(namedString);
		return namedString;
	}

	public NamedBoolean getNamedBoolean(String name) {
		// Hands the lookup to LeoQuotenVorrechtUtils with this manager.
		return LeoQuotenVorrechtUtils.getNamedBoolean(name, manager);
	}

	// ------------------------------------------------------------------------------------------
	// Export into the insurance mask

	/**
	 * Replaces the periods of the harmed person's UVG invalidity pension by the rows of the
	 * editable overview, then marks the pension as exported and refreshes the insurance mask.
	 */
	private void exportDataToGUI() {
		// The wait cursor is reset at the end of the outer task, before the inner one runs.
		CursorHelper.setWaitCursor(owner);
		SwingUtilities.invokeLater(() -> {
			// Found or added; its periods are then replaced.
			PeriodalTimeline timeline = manager.findOrAddInsurancePension(UVG_INSURANCE, PENSION_IV, HARMED);
			addPensionPeriods(timeline);
			// Posted after the periods are built, so the icon is updated once the marker exists.
			SwingUtilities.invokeLater(() -> {
				// The result is not used; the call is there for the exported object that
				// isUvgivExported checks.
				getNamedBoolean(LeoIdConstants.UVGIV_EXPORTED);
				// Each period announces a change of its total, so views of the timeline update.
				for (TimelinePeriod period : timeline.getPeriods()) {
					period.firePeriodChanged("realtotalvalue");
				}
				insurancePanel.refreshGlobalCheckbox();
				insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
				insurancePanel.updateUvgivInputRechnerIcon();
			});
			// These calls run before the inner task.
			insurancePanel.selectFirstRow();
			insurancePanel.repaintPaymentKindPanel();
			CursorHelper.setDefaultCursor(owner);
		});
	}

	/**
	 * One monthly period per overview row with the user's monthly pension and the IV-Grad. The
	 * pension replaces income before the end of the activity and is a pension loss after it.
	 */
	void addPensionPeriods(PeriodalTimeline timeline) {
		// All existing periods and congruences are replaced.
		timeline.removeAllPeriods();
		timeline.setAttribute("globalcongruence", Boolean.FALSE);
		timeline.removeAllCongruences();
		timeline.setCongruence("damageincome", Integer.valueOf(100));
		// The end of the damageincome timeline decides the congruence of each period; null gives
		// damageincome for all of them.
		Calendar kapeaCal = ((Timeline) manager.findObject("damageincome")).getToDate();
		Calendar billingCal = DateUtils.createEmptyCalendarInstance();
		billingCal.setTime(billingDate);
		for (int i = 0; i < editableOverviewTableModel.getRowCount(); i++) {
			Calendar start = DateUtils.createEmptyCalendarInstance();
			Calendar stop = DateUtils.createEmptyCalendarInstance();
			start.setTime((Date) editableOverviewTableModel.getValueAt(i, OverviewTableModel.FROM_INDEX));
			stop.setTime((Date) editableOverviewTableModel.getValueAt(i, OverviewTableModel.TO_INDEX));
			// The stored end is exclusive: a row ending 31.12 gives 1.1 of the next year.
			stop.add(Calendar.DAY_OF_YEAR, 1);
			TimelinePeriod tp = timeline.createPeriod(0);
			tp.setValueGranularity(Calendar.MONTH);
			tp.setPeriodGranularity(Calendar.MONTH);
			tp.setFromDate(start);
			// A start on the AHV date is stored as "AHV" instead of a fixed date.
			if (start.getTime().equals(ahvDate)) {
				tp.setFromDate("AHV");
			}
			Object userToDate = stop;
			// Example: a row ending on todDateMinusOne gives stop = todDate and is stored as "MO";
			// ends on the AHV or billing date become "AHV" or "BI".
			if (stop.getTime().equals(todDate)) {
				userToDate = "MO";
			}
			else if (stop.getTime().equals(ahvDate)) {
				userToDate = "AHV";
			}
			else if (billingCal.equals(stop)) {
				userToDate = "BI";
			}
			tp.setUserToDate(userToDate);
			tp.setAttribute("monthcount", editableOverviewTableModel.getValueAt(i, OverviewTableModel.MONTHS_INDEX));
			tp.setAttribute("startvalue",
				((RentenPair) editableOverviewTableModel.getValueAt(i, OverviewTableModel.MONTHLY_RENTE_INDEX)).getUserValue());
			tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
			tp.setAttribute("EUF%", editableOverviewTableModel.getValueAt(i, OverviewTableModel.IV_GRAD_INDEX));
			// Congruences are set after the period is added to the timeline.
			timeline.addPeriod(tp);
			tp.removeAllCongruences();
			// Periods that start before that end get "damageincome", later ones "rs_damageincome".
			tp.setCongruence(kapeaCal == null || start.before(kapeaCal) ? "damageincome" : "rs_damageincome",
				Integer.valueOf(100));
		}
	}

	/**
	 * After a save the insurance mask no longer shows the pension as exported by the wizard.
	 */
	private void signAsUnexported() {
		try {
			// Removing the object is what makes isUvgivExported false.
			manager.removeObject(LeoIdConstants.UVGIV_EXPORTED);
			if (insurancePanel != null) {
				insurancePanel.updateUvgivInputRechnerIcon();
			}
		}
		catch (ObjectNotDeclaredError e) {
			// not exported
		}
	}

	// ------------------------------------------------------------------------------------------
	// Printing

	private void printPages() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// A cancelled print dialog prints nothing.
		if (!printerJob.printDialog()) {
			return;
		}
		BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
		ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(manager);
		ReportPrinter printer = ObjectSpacePanel.createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrintHandler ph1 = null;
		PrintHandler ph2 = null;
		PrintHandler ph3 = null;
		try {
			PrinterObjectContainer header = osp.printHeader(report);
			PrinterObjectContainer footer = osp.printFooter(report);
			// The selection is cleared, so no highlighted row is printed.
			periodsTable.clearSelection();
			// One handler per page: the periods with the IV pensions, the complementary table,
			// then the overview with chart or markers.
			ph1 = createPrintHandler(new Component[] { periodsScrollPane, new JLabel(" "), ivRentenPanel },
				LeonardoMessages.getString("uvgiv.title"), header, footer, printer, printerJob, bfsReportPrinter);
			ph2 = createPrintHandler(new Component[] { complementaryRentePanel }, "", header, footer, printer, printerJob,
				bfsReportPrinter);
			ph3 = createPrintHandler(new Component[] { editableOverviewScrollPane, getGraphicAndMarkersCardPanel() }, "",
				header, footer, printer, printerJob, bfsReportPrinter);
			// One print call covers all three handlers added to bfsReportPrinter.
			printerJob.print();
		}
		catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
		}
		catch (PrinterException e) {
			handleException(e);
		}
		finally {
			// The printed components are given back even if printing fails.
			if (ph1 != null) {
				ph1.restoreFrame(false, false);
			}
			if (ph2 != null) {
				ph2.restoreFrame(false, false);
			}
			if (ph3 != null) {
				ph3.restoreFrame(true, false);
			}
		}
	}

	private PrintHandler createPrintHandler(Component[] components, String title, PrinterObjectContainer header,
			PrinterObjectContainer footer, ReportPrinter printer, PrinterJob printerJob, BfsReportPrinter bfsReportPrinter) {
		PrintHandler printHandler = new PrintHandler(components, title, header, footer, owner, printer, null, null);
		// Every printed page is laid out 900 pixels wide.
		printHandler.setWindowWidth(900);
		printHandler.setVerticalGap(0);
		// Registered with the printer shared by all three handlers.
		bfsReportPrinter.addPrintHandler(printHandler);
		printHandler.setPrinterJob(printerJob);
		return printHandler;
	}
}

/*
 * Runs a modal wizard of four visible pages that builds BV rentes for the persons around the
 * harmed person and writes them into the object space as pension timelines. Page one takes entered
 * amounts per period in the periods table, plus parameter and Leistungsdauer settings.
 * updateLeistungenTables turns these into the nach-BVG and nach-Reglement tables. The koordination
 * table then caps each period's bv at the koordination limit minus the imported iv, uvg/mv and
 * other insurance values, and the overview tables split the capped amount among partner, other
 * persons and children. Many helpers share the scratch calendars cal, toCal and fromCal and the
 * field startDate, which createAllDatesVector sets and later steps read, so the order of updates
 * matters. saveAllData stores every table as named objects, and updateFromPrefs restores them only
 * while sameBasicData finds the persons and key dates unchanged.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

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
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPairIntegerEditor;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.ReportPrinter;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintHandler;
import ifactory.tgm.DeathBvChartHandler;
import ifactory.tgm.DeathBvStackedChartHandler;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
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
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.JTableHeader;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;

/**
 * Implements NavigationListener so that the JNavigationPanel in the header can call navigateTo,
 * which replays handleNext from page one up to the chosen page.
 */
public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {

	public static final String DEATH_BV_INPUT_RECHNER = "deathBvInputRechner";
	public static final int PREF_WIDTH = 1050;
	/**
	 * The Mac value is 60 px wider.
	 *
	 * The koordination view is 60 pixels wider on macOS, and columns 4 and 5 are also wider there.
	 */
	public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1060 : 1000;
	/**
	 * Card names inside graphicAndMarkersPanel. getGraphicAndMarkersPanel and doEditCheckBoxAction
	 * repeat the same text as literals, so a rename must change all three places together.
	 */
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";
	public static final Icon warningIcon = Images.ATTENTION_ICON;
	private static final String INPUT_RECHNER_BV_RENTE = "inputRechner.bvRente";
	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";
	private static final String BV_INPUT_RECHNER_TITLE = "BvInputRechner.title";
	/**
	 * Viewport heights of the two tables. getPeriodsTable and getKoordinationTable write 210 and
	 * 375 as literals instead of reading these constants.
	 */
	private static final int SP_HEIGHT = 210;
	private static final int KOORDINATION_SP_HEIGHT = 375;
	/**
	 * Resource path that updateCitation translates and prefixes to the dialog title to form the
	 * citation shown at the bottom left.
	 */
	private static final String BV_PATH = "input.insurances.pension";
	/**
	 * Values held in mode. No mode 4 exists: the page-four panel is built but never added as a
	 * card, so PAGE5_MODE is the last page and getPageNumberString labels it 4|4.
	 */
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	private static final int PAGE5_MODE = 5;
	/**
	 * Preferred citation size. getCitationPanel adds getAdditionalWidth to the width, so the panel
	 * is 480 px wide for a default-font, non-French locale.
	 */
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 470;

	/**
	 * Resource keys for the rentenart column of the koordination table. updateKoordinationTable
	 * builds the same keys by string concatenation and updateBvInKoordinationTable uses literals,
	 * so the texts must stay identical.
	 */
	private static final String GEKUERZTE_RENTE_NACH_BVG = "bv.gekuerzteRenteNachBvg";
	private static final String GEKUERZTE_RENTE_NACH_REGLEMENT = "bv.gekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACH_REGLEMENT = "bv.ungekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACH_BVG = "bv.ungekuerzteRenteNachBvg";

    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    /**
     * Card names for chartsCardsPanel. getGraphicPanel, getChartsCardsPanel and the two
     * radio-button listeners use the same texts as literals.
     */
    private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
    private static final String CHART_OTHER_VL = "CHART_OTHER_VL";

    /**
     * Shared German medium date format, made non-lenient in the static block; getLowerCalStr is
     * its only reader here.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	/**
	 * Filled once by the static block. getTeuerung picks a row by refYear - firstRefYear and a
	 * value by year - firstTeuerungYear. The table must therefore hold one row per consecutive
	 * reference year, and every row must list the same consecutive years as the first row.
	 */
	private static List<TeuerungRowType> teuerungList;
	private static int firstTeuerungYear;
	private static int lastTeuerungYear;
	private static int firstRefYear;
	private static int lastRefYear;

    private JFrame owner; // for centering popup dialogs
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	// the object space manager
	private ObjectSpaceManager manager;
    private JButton deletePeriodsButton;
    private JScrollPane periodsScrollPane;
    private JScrollPane koordinationScrollPane;
	private JNavigationPanel navigationPanel;
	/**
	 * The lowest timestamp allowed in the table model
	 */
	private Calendar lowerCal;
	/**
	 * Scratch calendars reused by several table builders to turn the next boundary date into an
	 * inclusive end date. Callers set them right before use and never keep their value between
	 * calls.
	 */
	private Calendar toCal;
	private Calendar fromCal;
    /**
     * First day of the death month one year after the deathdate; for a death on 17 June 2019 this
     * is 1 June 2020. ensureMinimumPeriods uses it as the start date when the periods table would
     * otherwise be empty.
     */
    private Calendar systemOfferCal;
    /**
     * Set through setDateEditorAlive and cleared by the listener from getCellEditorListener.
     * stopEditors asks bvRentenDateEditor to stop only while this is true.
     */
    private boolean dateEditorAlive;
    private JPanel graphicPanel;
    /**
     * Marker dates added on page five. addTheAdditionalDates merges them into the boundary lists,
     * so each marker splits a koordination row and shows as a line in the persons chart.
     */
    private ArrayList<Date> additionalDates;
    private JPanel graphicAndMarkersPanel;
    private JPersonsChart personsChart;
    private AdditionalMarkersTableModel additionalMarkersTableModel;
    private DeathBvAdditionalMarkersPanel additionalMarkersPanel;
    private JPanel personsChartAndMarkersPanel;
    /**
     * Filled once by queryPersons: the partner first, when a birthdate is known, then children and
     * other persons in query order. harmed is never in the list. Saved names and birth dates
     * follow this order, so sameBasicData fails once it changes.
     */
    private List<NamedPerson> persons;
    // Insurance panel with graphics
    private InsuranceDeathPanel insurancePanel;
    /**
     * Object variable containing the date on which the accounting is billed
     */
    private Date billingDate;
    /**
     * Calendar form of billingDate. addPersonPeriods compares period end dates with it to write
     * the symbolic end "BI".
     */
    private Calendar billingCal;
    /**
     * Object variable containing the date of death
     */
    private Date todDate;
    /**
     * Object variable containing the date one day before the billing date
     */
    private Date billingDateMinusOne;
    /**
     * Object variable containing the date one day before the tod date
     */
    private Date todDateMinusOne;
    /**
     * The starting date of the data (not the mode)
     */
    private Date startDate;
    private GenericNotice genericNotice;
    private DeathBvRentenDateEditor bvRentenDateEditor;
    private JPanel cardsPanel;
    private JPanel pageOnePanel;
    private JPanel pageTwoPanel;
    private JPanel pageThreePanel;
    private JPanel pageFourPanel;
	private JPanel pageFivePanel;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
    private JButton furtherOptionsButton;
	private int mode = PAGE1_MODE;
    /**
     * rentenperiods table (de: Entwicklungstabelle)
     *
     * The renten periods table for modelling
     */
    private JTable periodsTable;
    private CitationPanel citationPanel;
    private JPanel citationAndButtonsPanel;
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FIVE = "page5";
	/**
	 * The model for the periods modelling table
	 */
	private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
    private DeathBvRentenFloatRenderer floatRenderer;
    private DeathBvRentenIntegerRenderer integerRenderer;
    private DeathBvRentenFloatEditor periodsTableRentenFloatEditor;
    private DeathBvRentenFloatEditor koordinationTableRentenFloatEditor;
	private DeathBvRentenBetragEditor bvRentenBetragEditor;
	/**
	 * the death Bv parameters panel (de: Parameter)
	 *
	 * Panel managing parameters of the BV computation
	 */
	private DeathBvParametersPanel deathBvParametersPanel;
	/**
	 * Date on which the AHV payments start
	 */
	private Date ahvDate;
	/**
	 * Calendar copy of ahvDate. isAhvPeriod compares against it, so a row counts as an AHV row
	 * from ahvDate on.
	 */
	private Calendar ahvCal;
	private NamedPerson harmed;
    /**
     * Null when no partner object is declared or the partner has no birthdate. Many column layouts
     * add or drop the partner column depending on this.
     */
    private NamedPerson partner;
	private Date partnerTodDate;
	private Date partnerTodDateMinusOne;
	/**
	 * Shared scratch calendar. The constructor first uses it for harmed's AHV calendar and clears
	 * it. Afterwards updateMutmasslichVerdienst, importInsurances, the rente helpers and the chart
	 * code all set it before reading it.
	 */
	private Calendar cal;
	/**
	 * Panel defining the benefit durations
	 */
	private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
	private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
	private DeathBvLeistungenNachReglementPanel deathBvLeistungenNachReglementPanel;
	private DeathBvLeistungenOverviewPanel deathBvLeistungenOverviewPanel;
	private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;
	private DeathBvKoordinationParametersPanel deathBvKoordinationParametersPanel;
	private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
	private JTable koordinationTable;
	/**
	 * Overlay panels drawn into the koordination header over columns 4, 5, 6 and 2.
	 * positionHeaderPanel rebuilds them on every column-model change; their mode selects whether
	 * the column header offers reading or removing insurance values.
	 */
	private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
	private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
	private DeathBvInsuranceHeaderPanel weitereLohnHeaderRenderer;
	private DeathBvMutmasslichVerdienstHeaderPanel validProJahrRenderer;
	private JLabel bvgWarningLabel;
    /**
     * Created lazily by getGraphicPanel. updateChart calls getGraphicPanel first so that both
     * handlers exist before they are cleared and refilled.
     */
    private transient DeathBvChartHandler deathBvChartHandler;
    private transient DeathBvStackedChartHandler stackedChartHandler;
	private JPanel headerEastPanel;
	private JButton saveButton;
    private Calendar deathCal;

	/**
	 * Saved by saveAllData and compared in sameBasicData. Changing this text makes every saved
	 * state count as changed basic data, so updateFromPrefs recomputes the tables instead of only
	 * restoring them.
	 */
	private String teuerungLeoVersionStr = "15";

    /**
     * Dates on which a child's rente starts or ends. Refilled by fillChildrenChangeDates and
     * extended by addWaisenPeriods. getBvRenteReferenceRow starts a new reference row on each of
     * these dates.
     */
    private ArrayList<Date> childrenChangeDates = new ArrayList<Date>();
    /**
     * While true, updateLeistungenTables returns at once. Callers set it through
     * setPropagatingFullRente around bulk edits so that each single change does not trigger a full
     * recomputation.
     */
    private boolean propagatingFullRente;

    private JRadioButton ivStartingValueModeButton;
    // radiobutton for witwe starting value mode
    private JRadioButton witweStartingValueModeButton;
    // radiobutton for waisen starting value mode
    private JRadioButton waisenStartingValueModeButton;
    /**
     * Marker variable for the presence of data on widows (witwe)
     */
    private boolean witweSelected;
    /**
     * Marker variable for the presence of data on orphans (waise)
     */
    private boolean waisenSelected;
	/**
	 * Partner's AHV start and the day before it. They stay null without a partner because the
	 * constructor fills them only when partner is set.
	 */
	private Date partnerAhvMinusOneDate;
	/**
	 * Date on which the AHV payments start for the partner
	 */
	private Date partnerAhvDate;
    private JPanel chartsCardsPanel;
    private JRadioButton otherVlRadioButton;
    private JRadioButton renteReceiversRadioButton;
    private JPanel radioButtonsPanel;

	static {
		// Non-lenient parsing rejects dates such as 31.02. instead of rolling them into the next
		// month.
		fFormat.setLenient(false);
		// Loads the Teuerung table once per class. The table must have at least one row with at
		// least one year pair, or the get(0) calls below fail during class initialisation.
		TeuerungszulagenTable teuerungTable = JaxbService.getBvTeuerungszulagenTable();
		teuerungList = teuerungTable.getTeuerungRow();
		firstRefYear = teuerungList.get(0).getRefYear();
		lastRefYear = teuerungList.get(teuerungList.size() - 1).getRefYear();

		// The year range comes from the first row only; getTeuerung relies on every row covering
		// the same years.
		firstTeuerungYear = teuerungList.get(0).getYearValuePair().get(0).getYear();
		int size = teuerungList.get(0).getYearValuePair().size();
		lastTeuerungYear = teuerungList.get(0).getYearValuePair().get(size - 1).getYear();
	}

	/**
	 * Opens the wizard with the renten-change warning shown as usual.
	 */
	public DeathBvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui, InsuranceDeathPanel insurancePanel) {
		this(owner, manager, hasGui, insurancePanel, false);
	}

	/**
	 * Builds state from the object space in a fixed order: persons and partner first
	 * (queryPersons), then the death, AHV and billing dates, then the context menu. Only when
	 * hasGui is true does it build the GUI and schedule restoring saved data. Without a GUI,
	 * insurancePanel stays null and the dialog serves only as a calculator for other callers.
	 */
	public DeathBvInputRechnerDialog(JFrame owner, final ObjectSpaceManager manager, boolean hasGui, InsuranceDeathPanel insurnacePanel, boolean ignoreRentenChangeWarning) {
		super(owner);

		this.owner = owner;
		this.manager = manager;

		if (hasGui) {
			this.insurancePanel = insurnacePanel;
		}
		// Must run before the partner checks below, because queryPersons is what sets harmed and
		// partner.
		persons = queryPersons();
		harmed = (NamedPerson) manager.findObject("harmed");

		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		// The copy keeps later changes to lowerCal from reaching the calendar held by the manager.
		// lowerCal marks the earliest date allowed in the tables.
		lowerCal = (Calendar) manager.findDate("deathdate").clone();

		// todDate is the date on which harmed reaches getMortalAge. It differs from lowerCal,
		// which is the recorded deathdate, and bounds the dates that addPeriods and
		// addCalendarDates collect.
		Integer deathAge = harmed.getMortalAge();
		deathCal = harmed.getDateForAge(deathAge);

		todDate = deathCal.getTime();
		Calendar deathMinusOneCal = (Calendar) deathCal.clone();
		deathMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		todDateMinusOne = deathMinusOneCal.getTime();


		cal = harmed.getAHVCalendar();
		ahvDate = cal.getTime();
		cal.clear();
		ahvCal = Calendar.getInstance();
		ahvCal.clear();
		ahvCal.setTime(ahvDate);

		// partner was set by queryPersons above; without a partner both partner AHV dates stay
		// null and createAllDatesVector skips them.
		if (partner != null) {
			cal = partner.getAHVCalendar();
			partnerAhvDate = cal.getTime();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			partnerAhvMinusOneDate = cal.getTime();
		}


		// The billing date and the day before it; isOverviewRtLine and the chart markers compare
		// against billingDate.
		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();


        // Printing first stops all cell editors so that half-typed values are committed; if a
        // value is invalid, nothing is printed.
        wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
		    if (stopEditors()) {
		        printPages();
            }
        });

        // link the subject menu item and the help key to the help topic
        IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update16_01");
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update16_01", null);

		// The table fill runs later on the event thread, after the constructor and initialize have
		// built every panel. The order inside matters: updateLeistungenTables sets the modified
		// flag, so setModified(false) follows it, and only then does updateFromPrefs overwrite the
		// fresh tables with saved data.
		if (hasGui) {
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			additionalDates = new ArrayList<Date>();
			initialize();
			SwingUtilities.invokeLater(() -> {
			    if (insurancePanel == null) {
			        return;
                }
				deathBvLeistungsdauerPanel.conditionallyDisableZusatzrente(getBvParametersPanel().getZusatzrenteProzent());
				updateLeistungenTables(false);
				setModified(false);
				updateFromPrefs(ignoreRentenChangeWarning);
				if (insurancePanel != null) {
					if (insurancePanel.isDoubleEinkommenProblem()) {
						LeoAlert.showWarningOkOnly(DeathBvInputRechnerDialog.this, "bv.doubleEinkommenWarning", null, null);
					}
				}

				updateCitation();
				updateBvgWarningLabelVisibility();
				packConsideringScreenHeight();
			});
		}
	}

	/**
	 * Logs the throwable without showing it; printPages uses this for printer failures.
	 */
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	/**
	 * Lazily created; updateCitation reads the field directly, so this getter must have run first,
	 * which initialize does through getCitationAndButtonsPanel.
	 */
	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
            citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	/**
	 * Extra citation width for longer texts. French gets 40 px, or 120 with big fonts; other
	 * languages get 10, or 70 with big fonts.
	 */
	private int getAdditionalWidth() {
		String lang = Locale.getDefault().getLanguage();
		boolean french = ("fr".equals(lang));
		if (french) {
			return isBigFont() ? 120 : 40;
		} else {
			return isBigFont() ? 70 : 10;
		}
	}

	/**
	 * Builds "<translated mask path>.<current title>" for the citation. Page changes call it after
	 * updateTitle so that the page suffix is included.
	 */
	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
        sb.append(DocumentWindow.translateCurrentMask(BV_PATH)).append('.').append(getTitle());
		citationPanel.setPath(sb.toString());
	}

    private JLabel billingDateLabel;
	private JLabel getBillingDateLabel() {
		if (billingDateLabel == null) {
			billingDateLabel = new JLabel();
			billingDateLabel.setText(ReportMessages.getString("rechnungstag"));
		}
		return billingDateLabel;
	}

	private JLabel gtLabel;

	private JLabel getGtLabel() {
		if (gtLabel == null) {
			gtLabel = new JLabel();
			gtLabel.setText(LeonardoMessages.getString("birthdate"));
		}
		return gtLabel;
	}

	private JLabel ttLabel;

	private JLabel getTtLabel() {
		if (ttLabel == null) {
			ttLabel = new JLabel();
			ttLabel.setText(LeonardoMessages.getString("deathdate"));
		}
		return ttLabel;
	}

	// header panel with graphics, navigation and other buttons
	private JPanel headerPanel;

	/**
	 * This method initializes headerPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getHeaderPanel() {
		// Row 0 holds the read-only gt, tt and rt date fields on the left and the notice and
		// options button on the right. Row 1 holds the navigation panel across both columns.
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			JPanel westPanel = new JPanel(new FlowLayout());
            westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			westPanel.add(getGtLabel());
			westPanel.add(getGt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getTtLabel());
			westPanel.add(getTt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getBillingDateLabel());
			westPanel.add(getRtField());
			westPanel.add(Box.createHorizontalStrut(8));
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);


			// Kept in a field so that showHideComponentsInHeaderPanel can hide it while printing.
			headerEastPanel = new JPanel(new FlowLayout());
				headerEastPanel.add(getGenericNotice());

			headerEastPanel.add(getFurtherOptionsButton());
			// add to headerPanel
			constraints.gridx = 1;
			constraints.weightx = 1.0;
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
	 * Needs wizardContextMenuCreator, which the constructor creates before initialize builds the
	 * header.
	 */
	private JButton getFurtherOptionsButton() {
	    if (furtherOptionsButton == null) {
            furtherOptionsButton = new JButton();
            furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
            wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
        }

	    return furtherOptionsButton;
    }

    /**
     * Opens the shared popup menu just below the button, 5 px under its bottom edge.
     */
    private void showWeitereOptionenContextMenu() {
        JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
        popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
    }

    /**
	 * This method initializes navigationPanel
	 *
	 * @return the navigation panel
	 */
	private JNavigationPanel getNavigationPanel() {
		// Registers the dialog itself, so picking an entry calls navigateTo.
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	private void updateNavigationLabel() {
		switch (mode) {
			case PAGE1_MODE :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("BvInputRechner.navigationPageOneLabel"));
				break;
			case PAGE2_MODE :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("BvInputRechner.navigationPageTwoLabel"));
				break;
			case PAGE3_MODE :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("BvInputRechner.navigationPageThreeLabel"));
				break;
			case PAGE5_MODE :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("BvInputRechner.navigationPageFiveLabel"));
				break;
		}
	}

	private DateField rtField;

	/**
	 * Read-only display of the billing date from the object space; the dialog never writes it
	 * back.
	 */
	private DateField getRtField() {
		if (rtField == null) {
			rtField = new DateField(true, false);
			rtField.setName("Billingdate");
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			rtField.setValue(manager.getValue("billingdate"));
		}

		return rtField;
	}

    /**
     * Object names are the insurance prefix joined to the pension type, for example "regressiv"
     * plus "pension-witwe". A missing timeline yields null.
     */
    private List<TimelinePeriod> getIvPartnerPeriods() {
        return getInsurancePeriods("regressiv", "pension-witwe");
    }

    private List<TimelinePeriod> getUvgPartnerPeriods() {
        return getInsurancePeriods("regressuvg", "pension-witwe");
    }

    private List<TimelinePeriod> getWeiterePartnerPeriods() {
        return getInsurancePeriods("regressother", "pension-witwe");
    }

    private List<TimelinePeriod> getMvPartnerPeriods() {
        return getInsurancePeriods("regressmv", "pension-witwe");
    }

    /**
     * Returns null, not an empty list, when no such timeline is declared, so every caller checks
     * for both null and empty.
     */
    private List<TimelinePeriod> getInsurancePeriods(String insurance, String pensionType) {
        List<TimelinePeriod> periods = null;
        try {
            PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pensionType);
            periods = timeline.getPeriods();
        } catch (ObjectNotDeclaredError e) {
            // timeline not declared: no periods
        }
        return periods;
    }

    private DateField gtField;
	private DateField ttField;

	/**
	 * Read-only display of harmed's birthdate.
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
	 * Read-only display of the deathdate from the object space.
	 */
	private DateField getTt() {
		if (ttField == null) {
			ttField = new DateField(true, false);
			ttField.setName("tt");
			ttField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ttField.setColumns(8);
			ttField.setEditable(false);
			ttField.setValue(manager.getValue("deathdate"));
		}

		return ttField;
	}

	/**
	 * Returns the JFrame given to the constructor, which is also used to center the dialog and
	 * popups.
	 */
	@Override
	public Frame getOwner() {
		return owner;
	}

    /**
     *  initialize this dialog gui
     */
	private void initialize() {
		// Card order fixes the page order. Page three is not wrapped in a scroll pane because the
		// koordination table brings its own. getPageFourPanel is built without becoming a card so
		// that the read-only overview panel exists; several methods read
		// deathBvLeistungenOverviewPanel directly.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		updateTitle();
		cardsPanel = new JPanel(new CardLayout());
		cardsPanel.add(new JScrollPane(getPageOnePanel()), PAGE_ONE);
        cardsPanel.add(new JScrollPane(getPageTwoPanel()), PAGE_TWO);
		cardsPanel.add(getPageThreePanel(), PAGE_THREE);
		getPageFourPanel();
		cardsPanel.add(new JScrollPane(getPageFivePanel()), PAGE_FIVE);
		JPanel panel = new JPanel(new BorderLayout());
		// The header with the date fields and navigation appears only when an insurance panel was
		// passed.
		if (insurancePanel != null)
			panel.add(getHeaderPanel(), BorderLayout.NORTH);
		panel.add(cardsPanel, BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		updateNavigationLabel();
		setContentPane(panel);
		packConsideringScreenHeight();
		updateBvgWarningLabelVisibility();
		FrameUtils.center(owner, this);
	}

	/**
	 * Packs, then caps the height at the screen height minus 120 px. On a 1080 px screen a 1200 px
	 * dialog becomes 960 px high, and its scroll panes take up the rest.
	 */
	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		if (dim.height > screenDim.height - 120) {
			setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}


	/**
	 * Suffix for the title. The fifth mode counts as page four because the page-four panel is
	 * never shown.
	 */
	private String getPageNumberString() {
		switch(mode) {
		case PAGE1_MODE:
			return " - 1|4";
		case PAGE2_MODE:
			return " - 2|4";
		case PAGE3_MODE:
			return " - 3|4";
		case PAGE5_MODE:
			return " - 4|4";
		default:
			return "";
		}
	}

	/**
	 * Check if the given date lies before the lower date limit
	 * @param cal calendar to check
	 * @return true, if date lies before lowerCal
	 */
	public boolean dateTooEarly(Calendar cal) {
		// A null calendar is never too early; equal to lowerCal is allowed.
		return cal != null && cal.before(lowerCal);
	}

	/***********************************************************
	 * UI Initialization Methods                               *
	 ***********************************************************/

	/**
	 * Get Citation Panel with Buttons
	 */
	private JPanel getCitationAndButtonsPanel() {
		// Citation on the left, buttons pushed to the right by weightx 1. Built once; callers
		// reuse the field.
		if(citationAndButtonsPanel == null) {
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
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	/**
	 * Create buttons panel (navigation, save, ok, reset & cancel)
	 * @return JPanel buttons panel
	 */
	private JPanel getButtonsPanel() {
		// Creates new buttons on each call and reassigns okButton, backButton and nextButton, so
		// it must run only once, through getCitationAndButtonsPanel. Initially only Next, Save,
		// Reset and Cancel are enabled.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> {
			handleCancel();
		});
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> {
			handleOk();
		});
		okButton.setEnabled(false);
		backButton = new JButton(InputMessages.getString("sake.button.back"));
		backButton.addActionListener(e -> {
			handleBack();
		});
		backButton.setEnabled(false);
		nextButton = new JButton(InputMessages.getString("sake.button.next"));
		nextButton.addActionListener(e -> {
			handleNext();
		});

		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
		resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
		resetDataButton.addActionListener(e -> {
			resetData();
		});

		panel.add(backButton);
		panel.add(nextButton);
		panel.add(getSaveButton());
		panel.add(okButton);
		panel.add(resetDataButton);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Save-Button
	 * @return the save button
	 */
	private JButton getSaveButton() {
		// Lazily created because setModified may enable or disable it before the buttons panel is
		// built.
		if(saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
			saveButton.addActionListener(e -> {
				handleSave();
			});
		}
		return saveButton;
	}

	/**
	 * Closes without saving; data already written to the object space by earlier saves stays
	 * there.
	 */
	private void handleCancel() {
		setVisible(false);
		dispose();
	}

	/**
	 * Try to stop editing.
	 * @return false is editing could not be stopped (e.g. value is invalid)
	 */
	protected boolean stopEditors() {

		// Stops the editors in a fixed order and stops at the first failure, so a later editor
		// keeps its value when an earlier one rejects its input. All editors must exist, which
		// getPeriodsTable, getKoordinationTable and getPageFivePanel ensure.
		boolean result = true;

		if(dateEditorAlive) {
			result = bvRentenDateEditor.stopCellEditing();
		}
		if(result) {
			result = periodsTableRentenFloatEditor.stopCellEditing();
		}
		if(result) {
			result = koordinationTableRentenFloatEditor.stopCellEditing();
		}
		if(result) {
			result = bvRentenBetragEditor.stopCellEditing();
		}
		if(result) {
			result = deathBvEditableLeistungenOverviewPanel.stopCellEditing();
		}
		return result;
	}

	/**
	 * Get NamedVector with name "name". If not present in manager, create new one and add it.
	 * @param name
	 * @return NamedVector with the given name
	 */
	public NamedVector getNamedVector(String name) {

		// Find-or-create. A missing object is added to the manager. An existing object of another
		// type under this name makes the cast fail with ClassCastException.
		NamedVector namedVector = null;
		try {
			namedVector = (NamedVector)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e) {
		}
		if(namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}
		return namedVector;
	}

	/**
	 * Get NamedString with name "name". If not present in manager, create new one and add it.
	 * @param name
	 * @return NamedString with the given name
	 */
	public NamedString getNamedString(String name) {

		// Same find-or-create pattern as getNamedVector, for strings.
		NamedString namedString = null;
		try {
			namedString = (NamedString)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e) {
		}
		if(namedString == null) {
			namedString = new NamedString(name, manager);
			manager.addObject(namedString);
		}
		return namedString;
	}

	/**
	 * User close dialog with "ok", generate object space from closed dialog
	 */
	private void handleOk() {
		// Order: commit editors, confirm the overwrite, save all tables, clear the double-income
		// flag, export timelines, close. Cancelling the warning leaves everything unchanged and
		// the dialog open.
		if (!stopEditors()) {
			return;
		}

		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		saveAllData();

		insurancePanel.clearIsDoubleEinkommenProblem();
		insurancePanel.updateBvInputRechnerIcon();

		exportDataToGUI();
		setVisible(false);
		dispose();
	}

	/**
	 * Store all entered data into NamedVector's so it can be displayed later, stored afterwards
	 */
	private void saveAllData() {
		// Every vector written here is read back by a matching restore method or by sameBasicData,
		// with the same positions per row. A column change in any table model must be made on both
		// sides.
		NamedVector basicDataVec = getNamedVector("deathBvInputRechnerBasicData");
		saveBasicData(basicDataVec);

		NamedString teuerungLeoVersion = getNamedString("deathBvInputRechnerTeuerungVersion");
		teuerungLeoVersion.setValue(teuerungLeoVersionStr);

		NamedBoolean witweSelectedNamedBoolean = getNamedBoolean("deathBvInputRechnerWitweSelected");
		witweSelectedNamedBoolean.setValue(witweSelected);

		NamedBoolean waisenSelectedNamedBoolean = getNamedBoolean("deathBvInputRechnerWaisenSelected");
		waisenSelectedNamedBoolean.setValue(waisenSelected);

		NamedVector personsBirthDates = getNamedVector("deathBvInputRechnerPersonsBirthDates");
		saveBirthDates(personsBirthDates);

		NamedVector rentenPeriodsVec = getNamedVector("deathBvInputRechnerPeriodsTableModel");
		saveRentenPeriodsTableModel(rentenPeriodsVec);

		deathBvParametersPanel.saveData();

		deathBvLeistungsdauerPanel.saveData();

		NamedVector leistungenNachBvgVec = getNamedVector("deathBvInputRechnerLeistungenNachBvgTableModel");
		saveAbstractTableModel(leistungenNachBvgVec, getLeistungenNachBvgPanel().getModel());

		NamedVector leistungenNachReglementVec = getNamedVector("deathBvInputRechnerLeistungenNachReglementTableModel");
		saveAbstractTableModel(leistungenNachReglementVec, getLeistungenNachReglementPanel().getModel());

		getBvKoordinationParametersPanel().saveData();

		NamedVector koordinationVec = getNamedVector("deathBvInputRechnerKoordinationTableModel");
		saveAbstractTableModel(koordinationVec, deathBvKoordinationTableModel);

		NamedVector overviewTableVec = getNamedVector("deathBvInputRechnerOverviewTableModel");
		saveAbstractTableModel(overviewTableVec, getLeistungenOverviewPanel().getModel());

		NamedVector additionalMarkerVec = getNamedVector("deathBvWizardAdditionalMarkers");
		saveAdditionalMarkers(additionalMarkerVec);

		NamedVector editableOverviewTableVec = getNamedVector("deathBvInputRechnerEditableOverviewTableModel");
		saveAbstractTableModel(editableOverviewTableVec, getEditableLeistungenOverviewPanel().getModel());

		NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("deathBvWizardEditCheckBox");
		editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());

		// Header modes of the three insurance columns; restoreInsurancesMode puts them back.
		NamedInteger ivMode = getNamedInteger("deathBvInputRechnerIvMode");
		ivMode.setValue(ivHeaderRenderer.getMode());

		NamedInteger uvgMvMode = getNamedInteger("deathBvInputRechnerUvgMvMode");
		uvgMvMode.setValue(uvgMvHeaderRenderer.getMode());

		NamedInteger weitereLohnMode = getNamedInteger("deathBvInputRechnerWeitereLohnMode");
		weitereLohnMode.setValue(weitereLohnHeaderRenderer.getMode());

		saveBookmark();
		saveWizardVersion();

		// Write a copy of harmed's birthdate to objectspace.
		NamedDate gtDate = getNamedDate("bvDeathHarmedGt");
		// Keeps a copy of the birthdate so that sameBasicData can detect a changed birthdate in
		// data saved by newer wizard versions.
		gtDate.setValue(harmed.getBirthdate());
	}

	private void saveBookmark() {
		// Stores mode, one of 1, 2, 3 or 5; updateFromPrefs replays handleNext value - 1 times to
		// return to that page.
		NamedInteger bookmark = getNamedInteger("deathBvInputRechnerBookmark");
		bookmark.setValue(mode);
	}

	private void saveRentenPeriodsTableModel(NamedVector namedVector) {

		// Each row stores from-date, full BVG, BVG, full reglement and reglement amounts in that
		// order; restoreRentenPeriodsVec reads the same five positions.
		List<Object> value = new ArrayList<>();
		int rowCount = deathBvRentenPeriodsTableModel.getRowCount();
		for(int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 0));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 1));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 2));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 3));
			vec.add(deathBvRentenPeriodsTableModel.getValueAt(i, 4));
			value.add(vec);
		}
		namedVector.setValue(value);
	}

	private void saveAbstractTableModel(NamedVector namedVector, AbstractTableModel model) {
		// Copies every cell. A RentenPair is flattened into [system value, user value] because the
		// stored vector holds only plain values; the restore methods rebuild pairs from these
		// two-element lists.
		List<Object> value = new ArrayList<>();
		int rowCount = model.getRowCount();
		for(int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<>();
			for(int j = 0; j < model.getColumnCount(); j++) {
				Object obj = model.getValueAt(i, j);
				if(obj instanceof RentenPair) {
					List<Float> rentenPairVec = new ArrayList<>();
					RentenPair rentenPair = (RentenPair)obj;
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

	private void saveBirthDates(NamedVector namedVector) {
		// One birth Date per entry of persons, in the same order; sameBasicData compares them
		// position by position.
		List<Object> values = persons.stream().map(p -> p.getBirthdate().getTime()).collect(Collectors.toList());
		namedVector.setValue(values);
	}

	private void saveBasicData(NamedVector namedVector) {

		// Layout: deathdate, billing date, AHV date, harmed's sex, then one name per person.
		// sameBasicData reads the same positions, so a change to this order must be made in both
		// places.
		List<Object> values = new ArrayList<>();

		// lowerCal first, billingDate afterwards
		values.add(lowerCal.getTime());
		values.add(billingDate);

		// Third, ahvDate
		values.add(ahvDate);

		// Fourth, gender of harmed (Harmed)
		values.add(Integer.valueOf(harmed.getSex()));

		persons.stream().map(NamedObject::getName).forEach(values::add);

		namedVector.setValue(values);
	}

	/**
	 * User selected "save" in dialog, store the entered data in the object space
	 */
	private void handleSave() {
		// Saves without closing and clears the modified flag. Marking "regressbv" unexported tells
		// the insurance panel that the timelines are not yet updated; only handleOk exports them.
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		saveAllData();
		setModified(false);

		insurancePanel.signAsUnexported("regressbv");
	}

	/**
	 * Action handler for next button action
	 */
	private boolean handleNext()
	{
		 // Returns false when an editor holds an invalid value or page one lacks required input.
		 // updateFromPrefs and navigateTo rely on this result to stop advancing. From PAGE5_MODE
		 // no branch matches, so the page stays and only labels are refreshed.
		 if (!stopEditors()) {
			 return false;
		 }

		 CardLayout cl = (CardLayout) cardsPanel.getLayout();
		 // Only page one has mandatory fields; the later pages are derived tables that can always
		 // be left.
		 if(mode == PAGE1_MODE) {
			 if(!isMandatoryFieldsInPageOneOk()) {
				 return false;
			 }

			 mode = PAGE2_MODE;
			 cl.show(cardsPanel, "page2");
			 okButton.setEnabled(false);
			 backButton.setEnabled(true);
		 }
		 else if(mode == PAGE2_MODE) {
			 mode = PAGE3_MODE;
			 cl.show(cardsPanel, "page3");
			 okButton.setEnabled(false);
			 backButton.setEnabled(true);
		 }
		 else if(mode == PAGE3_MODE) {
			 // Ok is enabled only on the last page, so data can be exported only after every page
			 // has been visited.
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
		// Appends the page suffix; called after each mode change and before updateCitation, which
		// copies the title.
		setTitle(LeonardoMessages.getString("BvInputRechner.title") + getPageNumberString());
	}

	/**
	 * User pressed back button
	 */
	private void handleBack() {

		// The final else also covers page one, where pressing Back simply re-shows page one with
		// the same button states.
		if (stopEditors() == false) {
			return;
		}

		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		if (mode == PAGE5_MODE) {
			mode = PAGE3_MODE;
			cl.show(cardsPanel, "page3");
			okButton.setEnabled(false);
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		else if(mode == PAGE3_MODE) {
			mode = PAGE2_MODE;
			cl.show(cardsPanel, "page2");
			okButton.setEnabled(false);
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		else {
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

	/** The panel 1 */
	private JPanel getPageOnePanel() {
		// The mode radio buttons depend on the persons. iv is always offered, witwe only with a
		// partner, and waisen only with children and no partner, so at most one of witwe and
		// waisen exists. The preset selection is witwe if it exists, else waisen, else iv.
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			pageOnePanel.setBorder(EMPTY_BORDER);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));

			// modePanel: region with mode selection
			JPanel contentModePanel = new JPanel();
			contentModePanel.setLayout(new BoxLayout(contentModePanel, BoxLayout.Y_AXIS));
			contentModePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
			contentModePanel.add(getIvStartingValueModeButton());
			// Creating the witwe button reads getPartnerSex, which needs a partner; this check
			// keeps it from running without one.
			if (partner != null) {
				// partner - witwe
				contentModePanel.add(getWitweStartingValueModeButton());
			}

			List<NamedPerson> children = getChildren(persons);
			if(!children.isEmpty() && partner == null) {
				// no partner, children - waise
				contentModePanel.add(getWaisenStartingValueModeButton());
			}

			JPanel WestPanel = new JPanel(new BorderLayout());
			WestPanel.add(contentModePanel, BorderLayout.WEST);
			northPanel.add(WestPanel);

			// periods table
			JPanel panelPeriodsTable = new JPanel(new BorderLayout(5, 5));
			JPanel panelRemoveButtons = new JPanel(new BorderLayout());
			panelRemoveButtons.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
			panelPeriodsTable.add(getPeriodsTable(), BorderLayout.CENTER);
			northPanel.add(panelPeriodsTable);

			// warning panel
			JPanel panelBvgWarning = new JPanel(new BorderLayout());
			panelBvgWarning.add(getBvgWarningLabel(), BorderLayout.WEST);
			panelBvgWarning.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));

			// joined panel
			JPanel panelRBD = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panelRBD.setBorder(BorderFactory.createEmptyBorder(2, 0, 5, 0));
			panelRBD.add(panelRemoveButtons);
			panelRBD.add(Box.createHorizontalStrut(5));
			panelRBD.add(panelBvgWarning);
			northPanel.add(panelRBD);

			// parameters and Leistungsdauer
			northPanel.add(getBvParametersPanel());
			// Created here rather than lazily. updateLeistungenTables and many helpers read
			// deathBvLeistungsdauerPanel directly, so page one must be built before any table is
			// computed.
			deathBvLeistungsdauerPanel = new DeathBvLeistungsdauerPanel(this, manager);

			northPanel.add(deathBvLeistungsdauerPanel);
			panel.add(northPanel);


			// Button group
			ButtonGroup modeButtonGroup = new ButtonGroup();
			modeButtonGroup.add(getIvStartingValueModeButton());

			if (witweStartingValueModeButton != null) {
				modeButtonGroup.add(witweStartingValueModeButton);
			}

			if (waisenStartingValueModeButton != null) {
				modeButtonGroup.add(waisenStartingValueModeButton);
			}

			// Sets the flags together with the preset button; getBetrag and
			// updateLeistungenNachBvgTable scale by these flags, not by the button state.
			if (witweStartingValueModeButton != null) {
				witweStartingValueModeButton.setSelected(true);
				witweSelected = true;
				waisenSelected = false;
			}
			else if(waisenStartingValueModeButton != null) {
				waisenStartingValueModeButton.setSelected(true);
				witweSelected = false;
				waisenSelected = true;
			}

			pageOnePanel.add(panel, BorderLayout.NORTH);
		}
		return pageOnePanel;
	}

	private Component getBvgWarningLabel() {
		// Shown next to the delete button when hasReglementWithoutBvg finds a row with reglement
		// amounts but no BVG amounts.
		if(bvgWarningLabel == null) {

			bvgWarningLabel = new JLabel(LeonardoMessages.getString("BvInputRechnerDialog.bvgWarningLabel"), warningIcon,
					JLabel.LEFT);
		}
		return bvgWarningLabel;
	}

	public void updateBvgWarningLabelVisibility() {
		// Needs the periods table model, so it may be called only after getPeriodsTable.
		boolean visible = deathBvRentenPeriodsTableModel.hasReglementWithoutBvg();
		getBvgWarningLabel().setVisible(visible);
	}

    private JScrollPane getPeriodsTable() {
        // Builds the periods model and its editors. getKoordinationTable reuses integerRenderer,
        // bvRentenBetragEditor and bvRentenDateEditor, so this method must run first. Without iv
        // partner periods, one row starts on the first of the month after the death month (death
        // on 17 June gives 1 July). Otherwise importIvPeriods adds one row per change in
        // congruences.
        if (periodsScrollPane == null) {
            deathBvRentenPeriodsTableModel = new DeathBvRentenPeriodsTableModel(this);

            systemOfferCal = (Calendar) lowerCal.clone();
            systemOfferCal.add(Calendar.YEAR, 1);
            systemOfferCal.set(Calendar.DATE, 1);

            List<TimelinePeriod> ivPeriods = getIvPartnerPeriods();
            if (ivPeriods == null || ivPeriods.isEmpty()) {
                Calendar rentenBeginCal = (Calendar) lowerCal.clone();
                rentenBeginCal.set(Calendar.DATE, 1);
                rentenBeginCal.add(Calendar.MONTH, 1);
                deathBvRentenPeriodsTableModel.addRow(
                        rentenBeginCal.getTime(),
                        null, null, null, null);
            }
            else {
                importIvPeriods(ivPeriods);
            }
            ensureMinimumPeriods();

            // Create JTable
            periodsTable = new JTable(deathBvRentenPeriodsTableModel);
            if (IFPlatformUtils.isMacPlatform()) {
                periodsTable.setGridColor(Color.BLACK);
            }
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            periodsTable.setPreferredScrollableViewportSize(new Dimension(1050, 210));
            periodsTable.setRowHeight(21);
            floatRenderer = new DeathBvRentenFloatRenderer(this, true, true);
            integerRenderer = new DeathBvRentenIntegerRenderer(this, true, false, false);
            periodsTable.setDefaultRenderer(Date.class, new DeathBvDateRenderer(this, true, true));
            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            MultiLineHeaderRenderer periodsTableMultilineHeaderRenderer = getMultiLineHeaderRenderer();
            periodsTable.setDefaultRenderer(Float.class, floatRenderer);
            // Not set as a default editor here; it is kept for stopEditors, cancelEditors and
            // requestFocusInFloatEditor.
            periodsTableRentenFloatEditor = new DeathBvRentenFloatEditor(this, true);
            bvRentenBetragEditor = new DeathBvRentenBetragEditor(this, false);
            // All Integer amount columns share one editor with the koordination table, so only one
            // amount cell can be edited at a time across both tables.
            periodsTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            // The date editor gets lowerCal; its listener clears dateEditorAlive when editing
            // ends, so stopEditors no longer stops it.
            bvRentenDateEditor = new DeathBvRentenDateEditor(this, lowerCal, true);
            bvRentenDateEditor.addCellEditorListener(getCellEditorListener());
            periodsTable.getColumnModel().getColumn(0).setCellEditor(bvRentenDateEditor);

            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            periodsTable.getTableHeader().setReorderingAllowed(false);

            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(4).setPreferredWidth(100);

            // Re-evaluates the delete button on every finished selection change.
            ListSelectionModel rowSM = periodsTable.getSelectionModel();
            rowSM.addListSelectionListener(this::handleValueChanged);

            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(periodsTableMultilineHeaderRenderer);
            }
        }

        return periodsScrollPane;
    }

    private void handleValueChanged(ListSelectionEvent e) {
        // Ignores intermediate events during mouse drags so the button state is computed once per
        // selection.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int row = periodsTable.getSelectedRow();
        // Row 0 may be deleted only when there are more than two rows and row 1 has a date that
        // can become the new start. With rows [1 Jul 2020, 1 Jan 2022, empty], selecting row 0
        // enables Delete. Other rows are deletable except the last one, which is the trailing
        // input row.
        if (row == 0) {
            Date nextFrom = null;
            if (periodsTable.getRowCount() > 2) {
                nextFrom = (Date) periodsTable.getValueAt(1, 0);
            }
            deletePeriodsButton.setEnabled(nextFrom != null);
        }
        else {
            deletePeriodsButton.setEnabled(row != -1 && row != periodsTable.getRowCount() - 1);
        }
    }

    private CellEditorListener getCellEditorListener() {
        // Both ways of ending an edit clear the flag so that stopEditors skips the date editor
        // afterwards.
        return new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                setDateEditorAlive(false);
            }

            public void editingStopped(ChangeEvent e) {
                setDateEditorAlive(false);
            }
        };
    }

    private MultiLineHeaderRenderer getMultiLineHeaderRenderer() {
        // Same multi-line header, but with its tooltip removed.
        return new MultiLineHeaderRenderer() {
            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                ((JPanel) comp).setToolTipText(null);
                return comp;
            }
        };
    }

    private void ensureMinimumPeriods() {
        // Guarantees at least one row, starting on systemOfferCal, so that row 0 always exists for
        // the code that reads periodsTable.getValueAt(0, 0).
        if (deathBvRentenPeriodsTableModel.getRowCount() == 0) {
            deathBvRentenPeriodsTableModel.addRow(
                    systemOfferCal.getTime(),
                    null, null, null, null);
        }
    }

    private JScrollPane getKoordinationTable() {
        // Shares renderers and editors created by getPeriodsTable, so page one must be built
        // first, as initialize does. floatRenderer is reassigned here, so the field afterwards
        // points to the koordination table's renderer. Column 7 keeps the default width.
        if (koordinationScrollPane == null) {
            deathBvKoordinationTableModel = new DeathBvKoordinationTableModel(this);
            koordinationTable = new TooltipTable(deathBvKoordinationTableModel);
            koordinationScrollPane = new JScrollPane(koordinationTable);
            koordinationTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, 375));
            koordinationTable.setRowHeight(21);
            koordinationTable.setDefaultRenderer(Date.class, new DeathBvDateRenderer(this, true, true));
            koordinationTable.setDefaultRenderer(Integer.class, integerRenderer);
            floatRenderer = new DeathBvRentenFloatRenderer(this, true, true);
            koordinationTable.setDefaultRenderer(Float.class, floatRenderer);

            koordinationTable.setDefaultRenderer(String.class, new DeathBvRentenartStringRenderer(this));

            koordinationTableRentenFloatEditor = new DeathBvRentenFloatEditor(this, true);
            koordinationTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            koordinationTable.getColumnModel().getColumn(0).setCellEditor(bvRentenDateEditor);

            koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            koordinationTable.getTableHeader().setReorderingAllowed(false);

            koordinationTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            koordinationTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            koordinationTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            koordinationTable.getColumnModel().getColumn(3).setPreferredWidth(130);
            koordinationTable.getColumnModel().getColumn(4).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
            koordinationTable.getColumnModel().getColumn(5).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
            koordinationTable.getColumnModel().getColumn(6).setPreferredWidth(120);
            koordinationTable.getColumnModel().getColumn(8).setPreferredWidth(280);

            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

            int colCount = koordinationTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                koordinationTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }

            // Any column added, removed, moved or resized repositions the overlay header panels,
            // which sit at absolute bounds taken from the header rectangles.
            koordinationTable.getColumnModel().addColumnModelListener(
                    new TableColumnModelListener() {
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

                    }
            );

            // Ten extra pixels of header height make room for the overlay panels.
            Dimension dim = koordinationTable.getTableHeader().getPreferredSize();
            koordinationTable.getTableHeader().setPreferredSize(new Dimension(dim.width, dim.height + 10));
        }

        return koordinationScrollPane;
    }

    /**
     * Rebuilds all four header overlays at their current column positions.
     */
    private void koordinationTableChanged() {
        ivColumnChanged();
        uvgMvColumnChanged();
        weitereLohnColumnChanged();
        validProJahrChanged();
    }

    private void ivColumnChanged() {
        String[] ivInsurances = {"regressiv"};
        // Column 4 holds the iv values.
        ivHeaderRenderer = positionHeaderPanel(ivHeaderRenderer, ivInsurances, 4);
    }

    private void validProJahrChanged() {
        // Column 2 holds the income per year; this overlay has no read or remove mode.
        validProJahrRenderer = positionHeaderPanel(validProJahrRenderer, 2);
    }

    private DeathBvInsuranceHeaderPanel positionHeaderPanel(
            DeathBvInsuranceHeaderPanel headerPanel, String[] insurances, int columnIndex) {
        // Reads the current mode before the old panel is replaced, so a rebuild keeps whether the
        // column offers read or remove. The new panel takes the header rectangle shrunk by 3 px in
        // height and 2 px in width.
        int readMode = getInsuranceReadRemoveMode(columnIndex);
        JTableHeader header = koordinationTable.getTableHeader();
        int height = header.getPreferredSize().height;
        if (headerPanel != null) {
            header.remove(headerPanel);
        }
        headerPanel = new DeathBvInsuranceHeaderPanel(this, insurances);
        headerPanel.setMode(readMode);
        header.add(headerPanel);
        Rectangle rect = header.getHeaderRect(columnIndex);
        rect.height = height - 3;
        rect.width -= 2;
        headerPanel.setBounds(rect);
        return headerPanel;
    }

    /**
     * The column indices must match those passed by ivColumnChanged, uvgMvColumnChanged and
     * weitereLohnColumnChanged. Before any panel exists, and for any other index, the mode is READ_MODE.
     */
    private int getInsuranceReadRemoveMode(int columnIndex) {
        // Maps column 4 to iv, 5 to uvg/mv and 6 to the other insurances.
        switch (columnIndex) {
            case 4:
                return ivHeaderRenderer == null ? DeathBvInsuranceHeaderPanel.READ_MODE : ivHeaderRenderer.getMode();
            case 5:
                return uvgMvHeaderRenderer == null ? DeathBvInsuranceHeaderPanel.READ_MODE : uvgMvHeaderRenderer.getMode();
            case 6:
                return weitereLohnHeaderRenderer == null ? DeathBvInsuranceHeaderPanel.READ_MODE : weitereLohnHeaderRenderer.getMode();
            default:
                return DeathBvInsuranceHeaderPanel.READ_MODE;
        }
    }

    private DeathBvMutmasslichVerdienstHeaderPanel positionHeaderPanel(
            DeathBvMutmasslichVerdienstHeaderPanel headerPanel, int columnIndex) {
        // Same placement as the insurance overload, but without a mode to carry over.
        JTableHeader header = koordinationTable.getTableHeader();
        int height = header.getPreferredSize().height;
        if (headerPanel != null) {
            header.remove(headerPanel);
        }

        headerPanel = new DeathBvMutmasslichVerdienstHeaderPanel(this);
        header.add(headerPanel);
        Rectangle rect = header.getHeaderRect(columnIndex);
        rect.height = height - 3;
        rect.width -= 2;
        headerPanel.setBounds(rect);
        return headerPanel;
    }

    private void uvgMvColumnChanged() {
        // Column 5 combines uvg and mv.
        String[] insurances = {"regressuvg", "regressmv"};
        uvgMvHeaderRenderer = positionHeaderPanel(uvgMvHeaderRenderer, insurances, 5);
    }

    private void weitereLohnColumnChanged() {
        String[] insurances = {"regressother"};
        // Column 6 holds the other insurances.
        weitereLohnHeaderRenderer = positionHeaderPanel(weitereLohnHeaderRenderer, insurances, 6);

    }

    private void importIvPeriods(List<TimelinePeriod> ivPeriods) {
        // Adds a row at each period start where the list of congruence names differs from the
        // previous period. For congruences [damageincome], [damageincome], [damageincome,
        // rs_damageincome], rows are added at the first and third starts. A first period with no
        // congruences matches the empty start list and adds no row.
        ArrayList<String> lastCongruences = new ArrayList<String>();
        ArrayList<String> congruences = new ArrayList<String>();
        for (TimelinePeriod ivPeriod : ivPeriods) {
            congruences.clear();
            Calendar von = ivPeriod.getFromDate();
            for (int i = 0, congruenceCount = ivPeriod.getCongruenceCount(); i < congruenceCount; i++) {
                congruences.add(ivPeriod.getCongruenceName(i));
            }

            if (!sameCongruences(congruences, lastCongruences)) {
                deathBvRentenPeriodsTableModel.addRow(von.getTime(), null, null, null, null);
            }

            lastCongruences.clear();
            lastCongruences.addAll(congruences);
        }
    }

    private boolean sameCongruences(ArrayList<String> congruences, ArrayList<String> otherCongruences) {
        // Compares names in order, so the same names in another order count as different.
        if (congruences.size() != otherCongruences.size()) {
            return false;
        }

        for (int i = 0; i < congruences.size(); i++) {
            String congruence = congruences.get(i);
            String otherCongruence = otherCongruences.get(i);
            if (!congruence.equals(otherCongruence)) {
                return false;
            }
        }

        return true;
    }

    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                // Deleting recomputes every derived table, so user edits marked red are confirmed
                // and then cleared first.
                if (isRed()) {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                clearRed();
                int selectedRow = periodsTable.getSelectedRow();
                // Cancels open editors before the row disappears so that a pending edit is not
                // written into the shifted rows.
                cancelEditors();
                deathBvRentenPeriodsTableModel.deleteRow(selectedRow);
                // Keeps an empty trailing row for new input when the last remaining row holds
                // data.
                if (!deathBvRentenPeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 1)) {
                    insertEmptyRow(periodsTable);
                }
                updateLeistungenTables(false);
            });
        }
        return deletePeriodsButton;
    }

    private JPanel getPageTwoPanel() {
        // Page two stacks the nach-BVG table above the nach-Reglement table.
        if (pageTwoPanel == null) {
            pageTwoPanel = new JPanel(new BorderLayout());
            pageTwoPanel.setBorder(EMPTY_BORDER);
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(getLeistungenNachBvgPanel());
            panel.add(getLeistungenNachReglementPanel());

            pageTwoPanel.add(panel, BorderLayout.NORTH);
        }
        return pageTwoPanel;
    }

    private DeathBvLeistungenNachReglementPanel getLeistungenNachReglementPanel() {
        if (deathBvLeistungenNachReglementPanel == null) {
            deathBvLeistungenNachReglementPanel = new DeathBvLeistungenNachReglementPanel(this, persons);
        }
        return deathBvLeistungenNachReglementPanel;
    }

    private DeathBvLeistungenNachBvgPanel getLeistungenNachBvgPanel() {
        if (deathBvLeistungenNachBvgPanel == null) {
            deathBvLeistungenNachBvgPanel = new DeathBvLeistungenNachBvgPanel(this, persons);
        }
        return deathBvLeistungenNachBvgPanel;
    }

    private JPanel getPageThreePanel() {
        if (pageThreePanel == null) {
            // The parameters sit above the koordination table with a 30 px gap.
            pageThreePanel = new JPanel(new BorderLayout(0, 30));
            pageThreePanel.setBorder(EMPTY_BORDER);
            pageThreePanel.add(getBvKoordinationParametersPanel(), BorderLayout.NORTH);
            pageThreePanel.add(getKoordinationTable(), BorderLayout.CENTER);
        }
        return pageThreePanel;
    }

    private DeathBvKoordinationParametersPanel getBvKoordinationParametersPanel() {
        if (deathBvKoordinationParametersPanel == null) {
            deathBvKoordinationParametersPanel = new DeathBvKoordinationParametersPanel(this);
        }
        return deathBvKoordinationParametersPanel;
    }

    private JPanel getPageFourPanel() {
        // Holds the read-only overview panel. It is built but not shown as a card; the data it
        // holds feeds updatePersonsChart and printing.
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

    private DeathBvLeistungenOverviewPanel getLeistungenOverviewPanel() {
        // The flag false makes this the read-only overview; the editable one on page five is the
        // same class with true.
        if (deathBvLeistungenOverviewPanel == null) {
            deathBvLeistungenOverviewPanel = new DeathBvLeistungenOverviewPanel(this, persons, false);
        }
        return deathBvLeistungenOverviewPanel;
    }

    private DeathBvLeistungenOverviewPanel getEditableLeistungenOverviewPanel() {
        if (deathBvEditableLeistungenOverviewPanel == null) {
            deathBvEditableLeistungenOverviewPanel = new DeathBvLeistungenOverviewPanel(this, persons, true);
        }
        return deathBvEditableLeistungenOverviewPanel;
    }

    private JPanel getPageFivePanel() {
        // Page five shows the editable overview above the chart area, which switches between
        // charts and markers.
        if (pageFivePanel == null) {
            pageFivePanel = new JPanel(new BorderLayout());
            pageFivePanel.setBorder(EMPTY_BORDER);
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(getEditableLeistungenOverviewPanel());
            panel.add(Box.createVerticalStrut(10));
            panel.add(getGraphicAndMarkersPanel());
            pageFivePanel.add(panel, BorderLayout.NORTH);
        }
        return pageFivePanel;
    }

    public GenericNotice getGenericNotice() {
        // Bound to the manager so the notice reflects the object space.
        if (genericNotice == null) {
            genericNotice = new GenericNotice(false, true);
            genericNotice.setName("NoticeBvInputRechnerDialog");
            genericNotice.setModel(manager);
        }
        return genericNotice;
    }

    private void printPages() {

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // Nothing happens if the system print dialog is cancelled.
        if(printerJob.printDialog()) {
            //set up the Bfs report printer
            BfsReportPrinter bfsReportPrinter = 
                new BfsReportPrinter(printerJob);
            Component[] compsToPrint = null;
            JFrame frame = owner;
            ArrayList<Component> compsVec = 
                new ArrayList<Component>();
            String title = null;
            //deselect selected row (if it exists)
            //so that it is not printed red
            periodsTable.clearSelection(); 
            // Hides the navigation and option controls for the printout; the finally block shows
            // them again.
            showHideComponentsInHeaderPanel(false);
            compsVec.add(headerPanel);
            compsVec.add(new JLabel(" "));
            compsVec.add(periodsScrollPane);
            compsVec.add(new JLabel(" "));
            compsVec.add(deathBvParametersPanel);
            compsVec.add(deathBvLeistungsdauerPanel);
           
            //the report printer
            ReportPrinter printer = null;
        
            title = LeonardoMessages.getString("BvInputRechner.title")+" - 1/4";
            compsToPrint = getCompsToPrintFromCompsVec(compsVec);
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(manager);
            // Builds one print handler per section, all sharing the header and footer from
            // ObjectSpacePanel. The handlers with an empty title continue the previous page's
            // section. Every handler is registered with the report printer and the same printer
            // job, and printerJob.print runs them in the order added.
            printer = ObjectSpacePanel.createReportPrinterJob(null);
            //the report
            PrintReport report = new PrintReport(printer);
            PrintHandler ph1 = null;
            PrintHandler ph2 = null;
            PrintHandler ph2second = null;
            PrintHandler ph3 = null;
            PrintHandler ph5 = null;
            PrintHandler ph5second = null;
            //header and footer from osp
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);
                ph1 = new PrintHandler(compsToPrint,title,header,footer,frame,printer,null,null);
                ph1.setWindowWidth(900);
                //no vertical gap between panels
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);

                compsVec.clear();
                JLabel titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachBvgPanel.title"));
                titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                titleLabel.setSize(titleLabel.getPreferredSize());
                compsVec.add(titleLabel);
                compsVec.add(getLeistungenNachBvgPanel().getScrollPane());
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 2/4";
                ph2 = new PrintHandler(compsToPrint, title,header,footer,
                                       frame, printer, null,null);
                ph2.setWindowWidth(900);
                //no vertical gap between panels
                ph2.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2);
                ph2.setPrinterJob(printerJob);

                compsVec.clear();
                titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachReglementPanel.title"));
                titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                titleLabel.setSize(titleLabel.getPreferredSize());
                compsVec.add(titleLabel);
                compsVec.add(getLeistungenNachReglementPanel().getScrollPane());
                
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 2/4";
                ph2second = new PrintHandler(compsToPrint, "",header,footer, frame, printer, null,null);
                ph2second.setWindowWidth(900);
                //no vertical gap between panels
                ph2second.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2second);
                ph2second.setPrinterJob(printerJob);

                
                compsVec.clear();
                compsVec.add(deathBvKoordinationParametersPanel);
                compsVec.add(new JLabel(" "));
                compsVec.add(getKoordinationTable());
                
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 3/4";
                ph3 = new PrintHandler(compsToPrint, title,header,footer,
                                       frame, printer, null,null);
                ph3.setWindowWidth(900);
                ph3.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph3);
                ph3.setPrinterJob(printerJob);

                compsVec.clear();
                titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenOverviewPanel.title"));
                titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                titleLabel.setSize(titleLabel.getPreferredSize());
                compsVec.add(titleLabel);
                compsVec.add(getEditableLeistungenOverviewPanel().getScrollPane());
                
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 4/4";
                ph5 = new PrintHandler(compsToPrint, title,header,footer,
                                       frame, printer, null,null);
                ph5.setWindowWidth(900);
                ph5.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph5);
                ph5.setPrinterJob(printerJob);

                compsVec.clear();
                compsVec.add(getGraphicAndMarkersPanel());
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("DeathBvInputRechner.title")+" - 4/4";
                ph5second = new PrintHandler(compsToPrint, "",header,footer,
                                       frame, printer, null,null);
                ph5second.setWindowWidth(900);
                ph5second.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph5second);
                ph5second.setPrinterJob(printerJob);

                printerJob.print();
            }
            catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(this,"printfailed",e.getMessage(),null);
            } catch (PrinterException pe) {
            handleException(pe);
            }
            finally {
                showHideComponentsInHeaderPanel(true);
                restoreFrameInPrintHandler(ph1);
                restoreFrameInPrintHandler(ph2);
                restoreFrameInPrintHandler(ph2second);
                restoreFrameInPrintHandler(ph3);
                restoreFrameInPrintHandler(ph5);
                restoreFrameInPrintHandler(ph5second);
            }
        
        }
        
    }

    //restore all frames in all ph
    private void restoreFrameInPrintHandler(PrintHandler ph) {
        // Handlers are null when an exception ends printing before they are created.
        if(ph!=null)
            ph.restoreFrame(false,false);
    }

    /**
     * transform compsVec containing all components to
     * print to Component array
     * @param compsVec - vector with all components to print
     * @return - Component array containing all components from compsVec
     */
    private Component[] getCompsToPrintFromCompsVec(ArrayList<Component> compsVec) {
        // Copies the list into an array in order.
        Component[] compsToPrint = new Component[compsVec.size()];
        for(int i=0;i<compsVec.size();i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        
        return compsToPrint;
    }

    /**
     * in order to get a nice screenprint, these components should be hidden
     * NOTE: the insurancePanel will not be hidden
     * @param b - true, show these components
     * false, hide these components
     */
    private void showHideComponentsInHeaderPanel(boolean b) {
        // Toggles the header controls and resizes the header to its new preferred size so that the
        // printout does not keep empty space.
        getFurtherOptionsButton().setVisible(b);
        getGenericNotice().setVisible(b);
        getNavigationPanel().setVisible(b);
        headerEastPanel.setVisible(b);
        headerPanel.setSize(headerPanel.getPreferredSize());
    }

    public void updateFromPrefs() {
        // Restores silently only if the caller of the other overload asks for it; this one always
        // shows warnings.
        updateFromPrefs(false);
    }

    /**
     * restore necessary data, after opening the dialog
     * NOTE: iv , uvg, mv data has to be checked
     */
    public void updateFromPrefs(boolean silent) {
        // Restores only when persons, deathdate, sex and birthdates match the saved basic data;
        // the AHV date and Teuerung version are checked later. Otherwise the freshly computed
        // tables stay. Restoring writes into the models in a set order: markers, parameters,
        // periods, Leistungsdauer, tables, koordination. It then compares the imported iv and
        // uvg/mv values with the saved koordination values.
        if (sameBasicData(true)) {
            try {
                NamedBoolean witweSelectedNamedBoolean = (NamedBoolean)manager.findObject("deathBvInputRechnerWitweSelected");
                witweSelected = ((Boolean)witweSelectedNamedBoolean.getBoolValue()).booleanValue();
                if (witweSelected && witweStartingValueModeButton != null)
                    witweStartingValueModeButton.setSelected(true);
            }
            catch (ObjectNotDeclaredError one) {
                //do nothing
            }
            try {
                NamedBoolean waisenSelectedNamedBoolean = (NamedBoolean)manager.findObject("deathBvInputRechnerWaisenSelected");
                waisenSelected = ((Boolean)waisenSelectedNamedBoolean.getBoolValue()).booleanValue();
                if (waisenSelected && waisenStartingValueModeButton != null)
                    waisenStartingValueModeButton.setSelected(true);
            }
            catch (ObjectNotDeclaredError one) {
                //do nothing
            }
            // Neither flag was saved as true, so the wizard falls back to the iv mode.
            if (!witweSelected && !waisenSelected) {
                // default
                getIvStartingValueModeButton().setSelected(true);
            }
            // Markers come first because addAdditionalMarker recomputes the koordination table;
            // the restored koordination table later overwrites that result.
            restoreAdditionalMarkers();
            deathBvParametersPanel.updateFromPrefs();
            restoreRentenPeriodsVec();
            deathBvLeistungsdauerPanel.updateFromPrefs();
            deathBvEditableLeistungenOverviewPanel.updateFromPrefs();
            restoreLeistungenNachBvgTable();
            restoreLeistungenNachReglementTable();
            getBvKoordinationParametersPanel().updateFromPrefs();
            restoreKoordinationTable();
            boolean ignoreBookmark = false;
            boolean forceIvRead = false;
            boolean forceUvMvRead = false;
            List<Boolean> ivUvgMvVec = null;
            
            if (insurancePanel != null) {
                ivUvgMvVec = getIvUvgMvDataChanged();
            }
            // When imported iv or uvg/mv values differ from the saved koordination values, two
            // handleNext calls move to page three, where the table is shown. They succeed only if
            // page one passes its mandatory checks.
            if (insurancePanel != null && 
                (ivUvgMvVec.get(0).booleanValue() || ivUvgMvVec.get(1).booleanValue())) {
            
                handleNext();
                handleNext();
                if (Boolean.TRUE.equals(ivUvgMvVec.get(0)))
                    forceIvRead = true;
                if (Boolean.TRUE.equals(ivUvgMvVec.get(1)))
                    forceUvMvRead = true;
                ignoreBookmark = true;
                if (!silent) {
                    if (forceIvRead && forceUvMvRead) {
                        if (sameBasicData(false)) {
                            LeoAlert.showWarningOkOnly(this,"ivUvMvDataNotAktualisiert",null,null);
                        }
                        // Adding an already declared task throws, and the catch keeps the existing
                        // one; the expiration date is set again in either case.
                        try {
                            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
                            String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
                            NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null, null, mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
                            manager.addObject(aufgabe);
                        }
                        catch (ObjectDeclaredTwiceError odte) {
                        }
                        NamedAufgabe aufgabe =
                            (NamedAufgabe)manager.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
                        aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());           
                    }
                    else if (forceIvRead) {
                        if (sameBasicData(false)) {
                            LeoAlert.showWarningOkOnly(this,"ivDataNotAktualisiert",null,null);
                        }
                        try {
                            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
                            String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
                            NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null, mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
                            manager.addObject(aufgabe);
                        }
                        catch (ObjectDeclaredTwiceError odte) {
                        }
                        NamedAufgabe aufgabe =
                            (NamedAufgabe)manager.findObject("aufgabeIvInBvNotAktualisiert");
                        aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());           
                    }
                    else {
                        if (sameBasicData(false)) {
                            LeoAlert.showWarningOkOnly(this,"uvMvDataNotAktualisiert",null,null);
                        }
                        try {
                            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
                            String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
                            NamedAufgabe aufgabe = new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null, null, mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
                            manager.addObject(aufgabe);
                        }
                        catch (ObjectDeclaredTwiceError odte) {
                        }
                        NamedAufgabe aufgabe =
                            (NamedAufgabe)manager.findObject("aufgabeUvgMvInBvNotAktualisiert");
                        aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());           
                    }
                }
            }
            restoreLeistungenOverviewTable();
            restoreEditableLeistungenOverviewTable();
            restoreInsurancesMode();
            updateChart();
            updatePersonsChart();
            // READ_MODE marks the header whose data had to be re-read.
            if (forceIvRead) {
                ivHeaderRenderer.setMode(DeathBvInsuranceHeaderPanel.READ_MODE);
            }
            if (forceUvMvRead) {
                uvgMvHeaderRenderer.setMode(DeathBvInsuranceHeaderPanel.READ_MODE);
            }
            //check if there are data changes between all data which are
            //used from other masks
            if (!sameBasicData(false)) {
                if (!silent) {
                    if (insurancePanel != null) {
                        LeoAlert.showWarningOkOnly(this,"rentenChangeYearsWarning",null,null);
                    }
                    updateLeistungenTables(false);
                }
            }
            else {
                //go forward to the bookmarked page
                NamedInteger bookmark = getNamedInteger("deathBvInputRechnerBookmark");
                Integer value = (Integer)bookmark.getValue();
                
                // With the double-income problem, the dialog opens on page three regardless of the
                // saved bookmark.
                if (insurancePanel != null && insurancePanel.isDoubleEinkommenProblem()) {
                    value = Integer.valueOf(3);
                }
                
                // Replays handleNext value - 1 times. For a bookmark of 5, the loop calls it four
                // times: the third call reaches the last page, and the fourth leaves it there.
                if (!ignoreBookmark && value != null && !value.equals(Integer.valueOf(1))) {
                    for (int i = 1; i < value.intValue(); i++) {
                        handleNext();
                    }
                }              
            }

        }
    }

    public void setModified(boolean b) {
        //enable or disable the save button
        getSaveButton().setEnabled(b);
    }

    //restore the manually edited entries in the Leistungen table
    private void restoreLeistungenNachBvgTable() {
        NamedVector leistungenNachBvgVec =
            null;
        try {
            leistungenNachBvgVec =
                (NamedVector)manager.findObject("deathBvInputRechnerLeistungenNachBvgTableModel");
        }
        catch (ObjectNotDeclaredError one) {
        }
        if (leistungenNachBvgVec != null) {
            //clear('entfernen') old data
            DeathBvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
            // Clears the model before adding saved rows so that computed rows do not stay mixed
            // in.
            model.clear();
            
            List<Object> value = (List<Object>)leistungenNachBvgVec.getValue();
        
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>)value.get(i);
                // Row layout: from, to, months, grundrente, Teuerung pair, monthly rente, the
                // partner rente when a partner exists, then child rentes. The last column is not
                // read back.
                Date von = (Date)row.get(0);
                Date bis = (Date)row.get(1);
                Integer months = (Integer)row.get(2);
                Float grundrente = (Float)row.get(3);
                List<Float> tzVec = (List<Float>)row.get(4);
                RentenPair tz = new RentenPair(tzVec.get(0), tzVec.get(1));
                Float monthlyRente  = (Float)row.get(5);
                List<Float> kinderrente = new ArrayList<Float>();
                Float partnerRente = null;
                int partnerOffset = 0;
                if(partner != null) {
                    partnerRente = (Float)row.get(6);
                    partnerOffset = 1;
                }
                for(int index = 6+partnerOffset; index < model.getColumnCount()-1; index++) {
                    kinderrente.add((Float)row.get(index));
                }
                ArrayList<Date> vonBisList = new ArrayList<Date>();
                vonBisList.add(von);
                vonBisList.add(bis);
            
                model.addRow(vonBisList, months, grundrente, tz, 
                             monthlyRente, partnerRente, kinderrente);
            }
        }
    }

    private void restoreKoordinationTable() {
        NamedVector koordinationVec =
            null;
        try {
            koordinationVec =
                (NamedVector)manager.findObject("deathBvInputRechnerKoordinationTableModel");
        }
        catch (ObjectNotDeclaredError one) {
        }
        if (koordinationVec != null) {
            //clear('entfernen') old data
            deathBvKoordinationTableModel.clear();
            
            List<Object> value = (List<Object>)koordinationVec.getValue();
        
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>)value.get(i);
                Date von = (Date)row.get(0);
                Date bis = (Date)row.get(1);
                Integer mutmasslichVerdienst  = (Integer)row.get(2);
                Integer koordinationLimit  = (Integer)row.get(3);
                Integer iv  = (Integer)row.get(4);
                Integer uvMv = (Integer)row.get(5);
                Integer weitereLohn  = (Integer)row.get(6);
                Integer bv  = (Integer)row.get(7);
                String rentenart  = (String)row.get(8);
                
                DeathBvKoordinationRow deathBvKoordinationRow = new DeathBvKoordinationRow();
                deathBvKoordinationRow.setVon(von);
                deathBvKoordinationRow.setBis(bis);
                deathBvKoordinationRow.setMutmasslichVerdienst(mutmasslichVerdienst);
                deathBvKoordinationRow.setKoordinationLimit(koordinationLimit);
                deathBvKoordinationRow.setIv(iv);
                deathBvKoordinationRow.setUvMv(uvMv);
                deathBvKoordinationRow.setWeitereLohn(weitereLohn);
                deathBvKoordinationRow.setBv(bv);
                deathBvKoordinationRow.setRentenart(rentenart);
                deathBvKoordinationTableModel.addRow(deathBvKoordinationRow);
            }
            // Marks the restored table red, so later recomputations warn before overwriting these
            // values.
            deathBvKoordinationTableModel.setRed(true);
        }
    }

    private void restoreLeistungenOverviewTable() {
        NamedVector leistungenOverviewVec =
            null;
        try {
            leistungenOverviewVec =
                (NamedVector)manager.findObject("deathBvInputRechnerOverviewTableModel");
        }
        catch (ObjectNotDeclaredError one) {
        }
        if (leistungenOverviewVec != null) {
            //clear('entfernen') old data
            DeathBvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
            model.clear();
        
            List<Object> value = (List<Object>)leistungenOverviewVec.getValue();
            
            // The number of other-person columns depends on the current persons; sameBasicData has
            // already ensured it matches the saved data.
            int otherPersonsNum = getOtherPersons(this.persons).size();
        
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>)value.get(i);
                Date von = (Date)row.get(0);
                Date bis = (Date)row.get(1);
                Integer months = (Integer)row.get(2);
                // Variable layout: from, to, months, the optional partner rente, one column per
                // other person, then child rentes up to the last column, which is skipped.
                int index=3;
                Float partnerRente = null;
                if(partner!=null) {
                    partnerRente = (Float)row.get(index++);
                }

                List<Float> otherPersonsRente = new ArrayList<Float>();
                for(int j=index;j<index+otherPersonsNum;j++) {
                    otherPersonsRente.add((Float)row.get(j));
                }
                index=index+otherPersonsNum;
                List<Float> kinderrente = new ArrayList<Float>();
                for(int j=index;j<model.getColumnCount()-1;j++) {
                    kinderrente.add((Float)row.get(j));
                }

                model.addRow(von, bis, months, partnerRente, otherPersonsRente, kinderrente);
            }
        }
    }

    private void restoreEditableLeistungenOverviewTable() {
        NamedVector lOverviewTableModelVec = null;
        try {
            lOverviewTableModelVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerEditableOverviewTableModel");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        if (lOverviewTableModelVec != null) {
            DeathBvOverviewTableModel lModel = getEditableLeistungenOverviewPanel()
                    .getModel();
            lModel.clear();
            int lOtherPersonsNum = getOtherPersons(persons).size();
            List<?> lValue = (List<?>) lOverviewTableModelVec.getValue();
            // Same layout as the read-only overview, but every rente is a two-element [system,
            // user] list. The last column holds the total pair, which is restored too.
            for (int i = 0; i < lValue.size(); i++) {
                List<?> lRow = (List<?>) lValue.get(i);
                Date lVon = (Date) lRow.get(0);
                Date lBis = (Date) lRow.get(1);
                Integer lMonate = (Integer) lRow.get(2);
                int lIndex = 3;
                RentenPair lPartnerRenteRentenPair = null;
                if (partner != null) {
                    List<?> lPartnerRente = (List<?>) lRow.get(lIndex);
                    lPartnerRenteRentenPair = new RentenPair(
                            (Float) lPartnerRente.get(0),
                            (Float) lPartnerRente.get(1));
                    lIndex++;
                }
                ArrayList<RentenPair> lOtherPersonsRente = new ArrayList<RentenPair>();
                for (int j = lIndex; j < lIndex + lOtherPersonsNum; j++) {
                    List<?> lPersonRente = (List<?>) lRow.get(j);
                    RentenPair lOtherPersonRenteRentenPair = new RentenPair(
                            (Float) lPersonRente.get(0),
                            (Float) lPersonRente.get(1));
                    lOtherPersonsRente.add(lOtherPersonRenteRentenPair);
                }
                lIndex += lOtherPersonsNum;
                ArrayList<RentenPair> lKinderrente = new ArrayList<RentenPair>();
                for (int j = lIndex; j < lModel.getColumnCount() - 1; j++) {
                    List<?> lChildRente = (List<?>) lRow.get(j);
                    RentenPair lChildRenteRentenPair = new RentenPair(
                            (Float) lChildRente.get(0),
                            (Float) lChildRente.get(1));
                    lKinderrente.add(lChildRenteRentenPair);
                }
                List<?> lTotalRente = (List<?>) lRow.get(lModel.getColumnCount() - 1);
                RentenPair lTotalRentenPair = new RentenPair(
                        (Float) lTotalRente.get(0), (Float) lTotalRente.get(1));
                lModel.addRow(lVon, lBis, lMonate, lPartnerRenteRentenPair,
                        lOtherPersonsRente, lKinderrente, lTotalRentenPair);
            }
        }
    }

    private void restoreInsurancesMode() {
        // Each mode is restored separately, so a missing object leaves only that header's current
        // mode untouched.
        try {
            NamedInteger lNamedInteger = (NamedInteger) manager
                    .findObject("deathBvInputRechnerIvMode");
            ivHeaderRenderer.setMode((Integer) lNamedInteger.getValue());
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        try {
            NamedInteger lNamedInteger = (NamedInteger) manager
                    .findObject("deathBvInputRechnerUvgMvMode");
            uvgMvHeaderRenderer.setMode((Integer) lNamedInteger.getValue());
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        try {
            NamedInteger lNamedInteger = (NamedInteger) manager
                    .findObject("deathBvInputRechnerWeitereLohnMode");
            weitereLohnHeaderRenderer.setMode((Integer) lNamedInteger.getValue());
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
    }

    private void restoreLeistungenNachReglementTable() {
        NamedVector lTableModelVec = null;
        try {
            lTableModelVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerLeistungenNachReglementTableModel");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        if (lTableModelVec != null) {
            DeathBvOverviewTableModel lModel = getLeistungenNachReglementPanel()
                    .getModel();
            // Same layout as the read-only overview restore: plain Float rentes, with the last
            // column skipped.
            lModel.clear();
            List<?> lValue = (List<?>) lTableModelVec.getValue();
            int lOtherPersonsNum = getOtherPersons(persons).size();
            for (int i = 0; i < lValue.size(); i++) {
                List<?> lRow = (List<?>) lValue.get(i);
                Date lVon = (Date) lRow.get(0);
                Date lBis = (Date) lRow.get(1);
                Integer lMonate = (Integer) lRow.get(2);
                int lIndex = 3;
                Float lPartnerRente = null;
                if (partner != null) {
                    lPartnerRente = (Float) lRow.get(lIndex++);
                }
                ArrayList<Float> lOtherPersonsRente = new ArrayList<Float>();
                for (int j = lIndex; j < lIndex + lOtherPersonsNum; j++) {
                    lOtherPersonsRente.add((Float) lRow.get(j));
                }
                lIndex += lOtherPersonsNum;
                ArrayList<Float> lKinderrente = new ArrayList<Float>();
                for (int j = lIndex; j < lModel.getColumnCount() - 1; j++) {
                    lKinderrente.add((Float) lRow.get(j));
                }
                lModel.addRow(lVon, lBis, lMonate, lPartnerRente,
                        lOtherPersonsRente, lKinderrente);
            }
        }
    }

    private void restoreRentenPeriodsVec() {
        NamedVector lRentenPeriodsVec = null;
        try {
            lRentenPeriodsVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerPeriodsTableModel");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        if (lRentenPeriodsVec != null) {
            // Each saved row is rebuilt from its five stored values; see
            // saveRentenPeriodsTableModel.
            deathBvRentenPeriodsTableModel.clear();
            List<?> lValue = (List<?>) lRentenPeriodsVec.getValue();
            for (int i = 0; i < lValue.size(); i++) {
                List<?> lRow = (List<?>) lValue.get(i);
                Date lFromDate = (Date) lRow.get(0);
                Integer lFullBvgBetrag = (Integer) lRow.get(1);
                Integer lBvgBetrag = (Integer) lRow.get(2);
                Integer lFullReglementBetrag = (Integer) lRow.get(3);
                Integer lReglementBetrag = (Integer) lRow.get(4);
                deathBvRentenPeriodsTableModel.addRow(lFromDate, lFullBvgBetrag,
                        lBvgBetrag, lFullReglementBetrag, lReglementBetrag);
            }
        }
    }

    public String getLowerCalStr() {
        Date lDate = lowerCal.getTime();
        if (lDate != null) {
            // Formats the deathdate with the shared non-lenient German medium format.
            return fFormat.format(lDate);
        }
        return null;
    }

    public Calendar getLowerCalendar() {
        return lowerCal;
    }

    public Date getBillingDate() {
        return billingDate;
    }

    public boolean sameBasicData() {
        // The full check also compares the AHV date and the Teuerung version.
        return sameBasicData(false);
    }

    /**
     * Returns false as soon as the saved basic data differ from the current state, and also when
     * no basic data were saved, through the catch at the end. With pIgnoreChangeYears true, the
     * AHV date and Teuerung version are skipped, which is how updateFromPrefs decides whether to
     * restore at all.
     */
    public boolean sameBasicData(boolean pIgnoreChangeYears) {
        NamedVector lBasicDataVec = null;
        try {
            lBasicDataVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerBasicData");
            List<?> lValue = (List<?>) lBasicDataVec.getValue();
            List<?> birthDatesValue = null;
            NamedVector personsBirthDatesVec = getPersonsBirthDatesVec();
            int index = 0;
            Date lLowerCal = (Date) lValue.get(index++);
            if (!lowerCal.getTime().equals(lLowerCal)) {
                return false;
            }
            // The billing and AHV dates are read here mainly to keep the index in step; the AHV
            // date is compared only at the end, when change years are not ignored.
            Date lBillingDate = (Date) lValue.get(index++);
            if (!billingDate.equals(lBillingDate)) {
            }
            Date lAhvDate = (Date) lValue.get(index++);
            if (!ahvDate.equals(lAhvDate)) {
            }
            int sex = harmed.getSex();
            if (sex != ((Integer) lValue.get(index++)).intValue()) {
                return false;
            }
            NamedString wizardVersion = null;
            int savedWizardVersionNum = 0;
            try {
                wizardVersion = (NamedString) manager
                        .findObject("deathBvInputRechnerWizardVersion");
                // Reads the first two characters of the saved version as a number; a missing
                // object leaves 0.
                savedWizardVersionNum = Integer.valueOf(wizardVersion.getValue()
                        .toString().substring(0, 2));
            } catch (ObjectNotDeclaredError e) {
                // ignored
            }
            // For old saves without a stored birthdate, the birthdate is derived from the saved
            // AHV date minus 65 years for sex 0, else 64. An AHV date of 1 Jan 2030 with sex 0
            // must match a birthdate of 1 Jan 1965.
            if (wizardVersion == null || savedWizardVersionNum < 23) {
                Calendar savedGT = Calendar.getInstance();
                savedGT.clear();
                savedGT.setTime(lAhvDate);
                savedGT.add(Calendar.YEAR, sex == 0 ? -65 : -64);
                Calendar lGT = harmed.getBirthdate();
                if (!lGT.equals(savedGT)) {
                    return false;
                }
            } else {
                try {
                    NamedDate bvDeathHarmedGtNamedDate = (NamedDate) manager
                            .findObject("bvDeathHarmedGt");
                    Calendar savedGTCal = (Calendar) bvDeathHarmedGtNamedDate
                            .getValue();
                    Calendar lGT = harmed.getBirthdate();
                    if (!lGT.equals(savedGTCal)) {
                        return false;
                    }
                } catch (ObjectNotDeclaredError e) {
                    // ignored
                }
            }
            // The saved list must have exactly four fixed entries plus one name per current
            // person; an added or removed person fails here.
            if (lValue.size() != index + persons.size()) {
                return false;
            }
            int birthDatesIndex = 0;
            // Older saves have no birth-date vector; then only the names are compared.
            if (personsBirthDatesVec != null) {
                birthDatesValue = (List<?>) personsBirthDatesVec.getValue();
                if (birthDatesValue.size() != persons.size()) {
                    return false;
                }
            }
            // Compares names and birth dates in persons order, so the same persons in another
            // query order also count as changed.
            for (Iterator<?> i = persons.iterator(); i.hasNext();) {
                NamedPerson lPerson = (NamedPerson) i.next();
                String lName = lPerson.getName();
                if (!lName.equals(lValue.get(index++))) {
                    return false;
                }
                Date birthDate = lPerson.getBirthdate().getTime();
                if (birthDatesValue != null) {
                    if (!birthDate.equals(birthDatesValue.get(birthDatesIndex++))) {
                        return false;
                    }
                }
            }
            if (pIgnoreChangeYears) {
                return true;
            }
            if (!ahvDate.equals(lAhvDate)) {
                return false;
            }
            // The Teuerung version must match teuerungLeoVersionStr exactly; a missing object
            // counts as a mismatch.
            NamedString teuerungVersion = getTeuerungVersionNamedString();
            if (teuerungVersion == null
                    || !teuerungLeoVersionStr.equals(teuerungVersion.getValue())) {
                return false;
            }
            return true;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    private NamedString getTeuerungVersionNamedString() {
        NamedString teuerungVersion = null;
        try {
            teuerungVersion = (NamedString) manager
                    .findObject("deathBvInputRechnerTeuerungVersion");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        return teuerungVersion;
    }

    private NamedVector getPersonsBirthDatesVec() {
        NamedVector personsBirthDatesVec = null;
        try {
            personsBirthDatesVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerPersonsBirthDates");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        return personsBirthDatesVec;
    }

    public void handleButton(JButton pButton) {
        // Only the Next button is handled; other buttons are ignored.
        if (pButton == nextButton) {
            handleNext();
        }
    }

    public void configureEnterKey(final JComponent pComp,
            final TableCellEditor editor, final JTable table) {
        // For AbstractCellEditor editors, Enter moves on like Tab through handleTab, using
        // periodsTable's editing row and column. Other editors only stop editing and clear the
        // column anchor and lead, so no cell stays marked.
        Action doNothing = new AbstractAction() {
            
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (editor instanceof AbstractCellEditor) {
                    AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
                    handleTab(abstractCellEditor, periodsTable.getEditingRow(),
                            periodsTable.getEditingColumn(), periodsTable);
                } else {
                    editor.stopCellEditing();
                    table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(
                            -1);
                    table.getColumnModel().getSelectionModel().setLeadSelectionIndex(
                            -1);
                }
            }
        };
        pComp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "doNothing");
        pComp.getActionMap().put("doNothing", doNothing);
    }

    public void handleTab(AbstractCellEditor pEditor, int pEditedRow,
            int pEditedColumn, JTable pEditedTable) {
        // Moves to the next editable cell, wrapping to the next row and from the last row to row
        // 0. In a five-column table, Tab in cell (2,4) wraps the column to 0 and the row to 3.
        // Nothing moves if the value is invalid.
        if (pEditor.stopCellEditing()) {
            int column = pEditedColumn + 1;
            if (column == pEditedTable.getColumnCount()) {
                column = 0;
            }
            int row = pEditedRow;
            if (column >= 0) {
                if (column <= pEditedColumn) {
                    row = increaseRow(pEditedRow, pEditedTable);
                }
                // Skips non-editable columns. When the scan wraps again, it computes the next row
                // from pEditedRow, so the target stays on the row below the edited one.
                while (!pEditedTable.isCellEditable(row, column)) {
                    column++;
                    if (column == pEditedTable.getColumnCount()) {
                        column = 0;
                        row = increaseRow(pEditedRow, pEditedTable);
                    }
                }
                conditionallyHandleFocus(pEditor, pEditedTable, column, row);
            }
        }
    }

    private void conditionallyHandleFocus(AbstractCellEditor pEditor,
            JTable pEditedTable, int column, int row) {
        // Editors of type RentenPairIntegerEditor do not get the focus move.
        if (!(pEditor instanceof RentenPairIntegerEditor)) {
            handleFocus(row, column, pEditedTable);
        }
    }

    private int increaseRow(int pEditedRow, JTable pEditedTable) {
        // Wraps past the last row to row 0.
        int row = pEditedRow + 1;
        if (row == pEditedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    public void handleFocus(int row, int column, JTable pEditedTable) {
        // Scrolls the cell into view, selects its row and opens the editor, then gives the
        // keyboard focus to the text field of the editor that handles that cell. The branches
        // follow the column layouts: editable overview, the nach-BVG Teuerung column 4,
        // koordination columns 4 to 6, the amount columns 1 to 4, then Float or date.
        pEditedTable.scrollRectToVisible(pEditedTable.getCellRect(row, column, true));
        pEditedTable.getSelectionModel().setSelectionInterval(row, row);
        pEditedTable.editCellAt(row, column);
        if (pEditedTable == deathBvEditableLeistungenOverviewPanel.getTable()) {
            deathBvEditableLeistungenOverviewPanel.requestFocusInEditor();
        } else if ((pEditedTable == deathBvLeistungenNachBvgPanel.getTable())
                && (column == 4)) {
            deathBvLeistungenNachBvgPanel.requestFocusInRentenPairFloatEditor();
        } else if ((pEditedTable == koordinationTable)
                && ((column == 4) || (column == 5) || (column == 6))) {
            requestFocusInBetragEditor();
        } else if ((column == 1) || (column == 2) || (column == 3) || (column == 4)) {
            requestFocusInBetragEditor();
        } else if (pEditedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInFloatEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    private void requestFocusInFloatEditor() {
        periodsTableRentenFloatEditor.getField().requestFocus();
    }

    public void insertEmptyRow(JTable pEditedTable) {
        // Only the periods table grows; for every other table the call does nothing.
        if (pEditedTable == periodsTable) {
            deathBvRentenPeriodsTableModel.insertRow(pEditedTable.getRowCount(),
                    null, null, null, null, null);
        }
    }

    public void handleBackwardTab(AbstractCellEditor pEditor, int pEditedRow,
            int pEditedColumn, JTable pEditedTable) {
        // Mirror of handleTab: moves left, wraps to the last column of the row above, and from row
        // 0 to the last row.
        if (pEditor.stopCellEditing()) {
            int column = pEditedColumn - 1;
            if (column < 0) {
                column = pEditedTable.getColumnCount() - 1;
            }
            int row = pEditedRow;
            if (column >= 0) {
                if (column >= pEditedColumn) {
                    row = decreaseRow(pEditedRow, pEditedTable);
                }
                while (!pEditedTable.isCellEditable(row, column)) {
                    column--;
                    if (column < 0) {
                        column = pEditedTable.getColumnCount() - 1;
                        row = decreaseRow(pEditedRow, pEditedTable);
                    }
                }
                conditionallyHandleFocus(pEditor, pEditedTable, column, row);
            }
        }
    }

    private int decreaseRow(int pEditedRow, JTable pEditedTable) {
        // Wraps before row 0 to the last row.
        int row = pEditedRow - 1;
        if (row < 0) {
            row = pEditedTable.getRowCount() - 1;
        }
        return row;
    }

    public void setDateEditorAlive(boolean pB) {
        this.dateEditorAlive = pB;
    }

    private void cancelEditors() {
        // Cancels every editor so that pending input is dropped rather than written into rows
        // about to change.
        bvRentenDateEditor.cancelCellEditing();
        periodsTableRentenFloatEditor.cancelCellEditing();
        koordinationTableRentenFloatEditor.cancelCellEditing();
        bvRentenBetragEditor.cancelCellEditing();
        deathBvEditableLeistungenOverviewPanel.cancelCellEditing();
    }

    private void requestFocusInBetragEditor() {
        bvRentenBetragEditor.getField().requestFocus();
    }

    private void requestFocusInDateEditor() {
        bvRentenDateEditor.getField().requestFocus();
    }

    public Date getAhvDate() {
        return ahvDate;
    }

    private List<NamedPerson> queryPersons() {
        // Also sets harmed and partner as a side effect. The partner is kept only with a
        // birthdate, and its mortal-age date and the day before are stored for the charts. Other
        // entries need a non-empty "bezeichnung" attribute and a relative name starting with
        // "child" or "person".
        List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
        harmed = (NamedPerson) manager.findObject("harmed");
        try {
            partner = (NamedPerson) manager.findObject("partner");
            if (partner.getField("birthdate").getValue() != null) {
                lPersons.add(partner);
                Calendar partnerDeathCal = partner.getDateForAge(partner
                        .getMortalAge());
                partnerTodDate = partnerDeathCal.getTime();
                partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
                partnerTodDateMinusOne = partnerDeathCal.getTime();
            } else {
                partner = null;
            }
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            if (lObject.getName().equals("harmed")) {
                continue;
            }
            if (lObject.getName().equals("partner")) {
                continue;
            }
            if (lObject.getAttribute("bezeichnung") == null
                    || lObject.getAttribute("bezeichnung").equals("")) {
                continue;
            }
            if (lObject.getRelativeName().startsWith("child")
                    || lObject.getRelativeName().startsWith("person")) {
                lPersons.add(lObject);
            }
        }
        return lPersons;
    }

    public NamedPerson getHarmed() {
        return harmed;
    }

    public boolean isRed() {
        // On the last page this always returns false, so edits there never trigger the overwrite
        // warning. Elsewhere any red flag in the editable overview, koordination or nach-BVG model
        // counts.
        if (mode != PAGE5_MODE) {
            if (getEditableLeistungenOverviewPanel().getModel().isRed()
                    || deathBvKoordinationTableModel.isRed()
                    || getLeistungenNachBvgPanel().getModel().isRed()) {
                return true;
            }
        }
        return false;
    }

    public void personVisibilityChanged() {
        // A person shown or hidden in the Leistungsdauer panel changes every derived table.
        updateLeistungenTables(false);
    }

    public List<NamedPerson> getPersons() {
        return persons;
    }

    public boolean sameObjects(Object pOb1, Object pOb2) {
        // Null-safe equality: two nulls are equal, and null never equals a value.
        if (pOb1 == null) {
            return pOb2 == null;
        } else {
            return pOb1.equals(pOb2);
        }
    }

    public List<NamedPerson> getChildren(List<NamedPerson> pPersons) {
        // Children are identified by the relative-name prefix "child", in persons order; column
        // positions for children follow this order.
        List<NamedPerson> lChildren = new ArrayList<NamedPerson>();
        for (Iterator<NamedPerson> i = pPersons.iterator(); i.hasNext();) {
            NamedPerson lPerson = i.next();
            if (lPerson.getRelativeName().startsWith("child")) {
                lChildren.add(lPerson);
            }
        }
        return lChildren;
    }

    public List<NamedPerson> getOtherPersons(List<NamedPerson> pPersons) {
        // Other persons are those whose relative name starts with "person".
        List<NamedPerson> lOtherPersons = new ArrayList<NamedPerson>();
        for (Iterator<NamedPerson> i = pPersons.iterator(); i.hasNext();) {
            NamedPerson lPerson = i.next();
            if (lPerson.getRelativeName().startsWith("person")) {
                lOtherPersons.add(lPerson);
            }
        }
        return lOtherPersons;
    }

    public boolean isPersonSelected(NamedPerson pPerson) {
        return deathBvLeistungsdauerPanel.isPersonSelected(pPerson);
    }

    public boolean isOverviewRtLine(JTable pTable, int row) {
        // True when the row's from-date equals the billing date. Every known table keeps its
        // from-date in column 0; any other table returns false.
        Integer index = getFromDateIndex(pTable);
        if (index == null) {
            return false;
        }
        Date date = (Date) pTable.getValueAt(row, index.intValue());
        return billingDate.equals(date);
    }

    private Integer getFromDateIndex(JTable pTable) {
        if ((pTable == deathBvLeistungenOverviewPanel.getTable())
                || (pTable == deathBvEditableLeistungenOverviewPanel.getTable())) {
            return Integer.valueOf(0);
        }
        if (pTable == deathBvLeistungenNachBvgPanel.getTable()) {
            return Integer.valueOf(0);
        }
        if (pTable == deathBvLeistungenNachReglementPanel.getTable()) {
            return Integer.valueOf(0);
        }
        if (pTable == koordinationTable) {
            return Integer.valueOf(0);
        }
        if (pTable == periodsTable) {
            return Integer.valueOf(0);
        }
        return null;
    }

    private boolean isMandatoryFieldsInPageOneOk() {
        // Page one needs at least one BVG or reglement amount. On failure, the warning is shown
        // and focus goes to row 0, column 1, the first amount cell.
        int rowCount = periodsTable.getRowCount();
        if (rowCount > 0) {
            if (!hasNachBvgRows() && !hasNachReglementRows()) {
                LeoAlert.showWarningOkOnly(this,
                        "PleaseFillBetraegeInBvgPeriodsTable", null, null);
                handleFocus(0, 1, periodsTable);
                return false;
            }
        }
        return deathBvLeistungsdauerPanel.isMandatoryFieldsOk();
    }

    public Integer calculateBvgBetrag(int row) {
        // Monthly BVG from the full yearly amount: 12500 / 12 = 1041.67, rounded to 1042.
        // rentePart is fixed at 1. Returns null unless row 0, this row's date and the yearly
        // amount are set.
        Date rentenBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullBvgBetrag = (Integer) deathBvRentenPeriodsTableModel.getValueAt(row, 1);
        Date periodBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && fullBvgBetrag != null && periodBegin != null) {
            float rentePart = 1.0f;
            float bvgBetrag = fullBvgBetrag.intValue() * rentePart / 12;
            return Math.round(bvgBetrag);                
        } else {
            return null;
        }
    }

    public Integer calculateFullBvgBetrag(int row) {

        Date rentenBegin = (Date)deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer bvgBetrag = (Integer)deathBvRentenPeriodsTableModel.getValueAt(row, 2);
        Date periodBegin = (Date)deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && bvgBetrag != null && periodBegin != null) {
            return bvgBetrag.intValue() * 12;
        }else{
            return null;
        }    
    }

    public Integer calculateFullReglementBetrag(int row) {
        // Yearly reglement amount from the monthly one in column 4, times 12.
        Date rentenBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer reglementBetrag = (Integer) deathBvRentenPeriodsTableModel.getValueAt(row, 4);
        Date periodBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && reglementBetrag != null && periodBegin != null) {
            return reglementBetrag.intValue() * 12;                
        } else {
            return null;
        }
    }

    public Integer calculateReglementBetrag(int row) {
        return calculateReglementBetragNachBvg(row);
    }

    private Integer calculateReglementBetragNachBvg(int row) {
        // Monthly reglement amount from the yearly one in column 3: 9000 / 12 = 750.
        Date rentenBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullReglementBetrag = (Integer) deathBvRentenPeriodsTableModel.getValueAt(row, 3);
        Date periodBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && fullReglementBetrag != null && periodBegin != null) {
            float rentePart = 1.0f;
            float reglementBetrag = fullReglementBetrag.intValue() * rentePart / 12;
            return Math.round(reglementBetrag);                
        } else {
            return null;
        }
    }

    private DeathBvParametersPanel getBvParametersPanel() {
        // Lazily created because the constructor's invokeLater and the page-one builder both need
        // it.
        if(deathBvParametersPanel == null) {
            deathBvParametersPanel = new DeathBvParametersPanel(this);
        }
        return deathBvParametersPanel;
    }

    public boolean isCalculatedBetrag(JTable table, int column) {
        // Columns 2 and 4 of the periods table carry a computed system value that the user may
        // override.
        return table == periodsTable && (column == 2 || column == 4);
    }

    public Integer getSystemBetrag(JTable table, int row, int column) {
        // Computed value for the periods table's monthly columns; null for any other table or
        // column.
        if(table == periodsTable) {
            if(column == 2) {
                return calculateBvgBetrag(row);
            }
            if(column == 4) {
                return calculateReglementBetrag(row);
            }
        }
        return null;
    }

    public boolean hasFullYearlyBetrag(JTable table, int row, int column) {
        // In the periods table, a monthly cell has a base only when its yearly neighbour (column 1
        // or 3) is filled. Koordination cells always count as having one.
        if(table == periodsTable) {
            if(column == 2) {
                return table.getValueAt(row, 1) != null;
            } else if (column == 4) {
                return table.getValueAt(row, 3) != null;
            }
        } else if(table == koordinationTable) {
            return true;
        }
        return false;
    }

    public void updatePeriodsTable() {
        // Recomputes only the monthly reglement column from the yearly one; the BVG columns keep
        // their values. Then all tables are rebuilt.
        stopEditors();
        for(int i=0; i < deathBvRentenPeriodsTableModel.getRowCount(); i++) {
            deathBvRentenPeriodsTableModel.setValueAt(calculateReglementBetrag(i), i, 4);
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

    private ArrayList<Date> createAllDatesVector(boolean nachReglement) {
        // Collects the unsorted boundaries of the rente periods. lastDate comes first, then
        // periods-table from-dates before it, Leistungsdauer dates from startDate up to lastDate,
        // and the AHV, partner AHV and billing dates in that range. It also sets startDate to row
        // 0's date, which later helpers read. Callers sort the result.
        fillChildrenChangeDates(); // liste der relevanten kinder...
        
        ArrayList<Date> vec = new ArrayList<>();
        Date lastDate = getLastDate(nachReglement);
        vec.add(lastDate);
        startDate = null;
        for(int i = 0; i < periodsTable.getRowCount(); i++) {
            Date date      = (Date) periodsTable.getValueAt(i, 0);
            if(i == 0) {
                startDate = date; 
            }
            if(date != null && !vec.contains(date)) {
                if(date.before(lastDate)) {
                    vec.add(date);
                }
            }
        }
        List<Date> leistungsdauerDates = deathBvLeistungsdauerPanel.getLeistungsdauerDates(startDate, nachReglement);
        for(Date date : leistungsdauerDates) {
            if(!vec.contains(date) && !date.before(startDate) && date.before(lastDate)) {
               vec.add(date);
            }
        }
        conditionallyAddAhvDate(vec, lastDate);
        if(partnerAhvDate != null && !partnerAhvDate.before(startDate) && partnerAhvDate.before(lastDate) && !vec.contains(partnerAhvDate)) {
            vec.add(partnerAhvDate);
        }
        if(!vec.contains(billingDate) && billingDate.before(lastDate) && !billingDate.before(startDate)) {
            vec.add(billingDate);
        }         
        return vec;
    }

    private void conditionallyAddAhvDate(ArrayList<Date> vec, Date lastDate) {
        // Adds ahvDate only when it lies in [startDate, lastDate) and is not yet present.
        if(!vec.contains(ahvDate) && ahvDate.before(lastDate) && !ahvDate.before(startDate)) {
            vec.add(ahvDate);
        }
    }

    /**
     * Determines the final reference date for the RENTEN generation: the latest of the
     * benefit duration dates, or null if there are none.
     */
    private Date getLastDate(boolean nachReglement) {
        // Uses the deathdate as the start here, while createAllDatesVector passes startDate; the
        // returned list is sorted in place before the latest date is taken.
        List<Date> leistungsdauerDates = deathBvLeistungsdauerPanel.getLeistungsdauerDates(lowerCal.getTime(), nachReglement);
        Collections.sort(leistungsdauerDates);
        return leistungsdauerDates.isEmpty() ? null : leistungsdauerDates.get(leistungsdauerDates.size()-1);
    }

    public Date getTodDate() {
        return todDate;
    }

    public void conditionallyDisableZusatzrente(Float value) {
        // Forwards the Zusatzrente percent so the Leistungsdauer panel can disable its
        // other-person fields.
        deathBvLeistungsdauerPanel.conditionallyDisableZusatzrente(value);
    }

    public void updateLeistungenTables(boolean testReglementRowsExist) {
        // Recomputes the derived tables in dependency order: nach-Reglement, nach-BVG,
        // koordination, then overview and charts. With testReglementRowsExist true, the later
        // tables are rebuilt only when reglement amounts exist. The persons chart is always
        // redrawn and the dialog is marked modified.
        if(propagatingFullRente) {
            return;
        }
        

        updateLeistungenNachReglementTable();
        
        boolean updateTheOtherTables = true;
        if( testReglementRowsExist) {
            updateTheOtherTables = hasNachReglementRows();
        }
        if(updateTheOtherTables) {
            updateLeistungenNachBvgTable();
            updateKoordinationTable();    
            updateNonEditableOverviewTable();
            updateChart();
        }
        updatePersonsChart(); 
        
        setModified(true);        
    }

    public void handleBvgTeuerungEdited(int row) {
        // Recomputes one nach-BVG row after its Teuerung was edited. The entered amount is scaled
        // to the full rente (600 with witwe selected gives 1000). A user Teuerung of 1.5 gives a
        // monthly 1015, a partner share at 0.6 of 609 and child shares at 0.2 of 203.
        DeathBvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
        Date from = (Date) model.getValueAt(row, 0);
        RentenPair teuerungRp = (RentenPair) model.getValueAt(row, 4);
        Float teuerung = teuerungRp.getUserValue();
        Integer bvgBetrag = deathBvRentenPeriodsTableModel.getBvgBetrag(from);
        Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag.intValue());        
        if(bvgFloatBetrag != null){
            if (witweSelected) {
                bvgFloatBetrag = bvgFloatBetrag / 0.6f;
            }else if(waisenSelected){
                bvgFloatBetrag = bvgFloatBetrag / 0.2f;
            }
        }
        Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
        Float partnerRente = getPartnerRente(from, monthlyRente, 0.6f);
        ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, 0.2f);
        model.updateRow(row, monthlyRente, partnerRente, childrenRente);
        
        // When reglement amounts exist, the koordination and overview tables are driven by the
        // nach-Reglement table, so a BVG Teuerung edit does not touch them.
        boolean hasNachReglementRows = hasNachReglementRows();
        if(!hasNachReglementRows) {
            updateKoordinationTable();    
            updateNonEditableOverviewTable();
            updateChart();
        }
        setModified(true);
    }

    public boolean hasAuserwerbVi(){
       // True once the named object "ausErwerbWizardExported" exists, whatever its value.
       boolean hasVi = false;        
       try {
           this.manager.findObject("ausErwerbWizardExported");
           hasVi = true;
       } catch(ObjectNotDeclaredError e) {}    
       return hasVi;
    }

    public void updateKoordinationTable() {        
        // Rebuilds the koordination table from scratch. Row boundaries come from the rente dates,
        // the income periods and their yearly steps, the markers and, for BVG-only data, Teuerung
        // years. Per row it sets income per year, koordination limit and bv, caps bv, then imports
        // the insurance columns. All previous values, including user edits, are replaced.
        DeathBvOverviewTableModel leistungenNachReglementModel = getLeistungenNachReglementPanel().getModel();
        DeathBvLeistungenNachBvgTableModel leistungenNachBvgModel = getLeistungenNachBvgPanel().getModel();
        boolean hasNachReglementRows = hasNachReglementRows();
        deathBvKoordinationTableModel.clear();         
        
        PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline) this.manager.findObject("rawdamageincome");
        List<TimelinePeriod> rawIncomePeriods = rawIncomeTimeline.getPeriods();
        // When the other wizard has exported and its overview vector exists, a clone of the income
        // timeline is used. Its period start values are taken from that vector's rows, so the
        // stored timeline stays unchanged.
        if(this.hasAuserwerbVi()){
           NamedVector erwerbUebersichtNamedVec = null;
           try {
               erwerbUebersichtNamedVec = (NamedVector)this.manager.findObject("ausErwerbWizardErwerbUebersichtPanel");
           } catch(ObjectNotDeclaredError e) {}
            if(erwerbUebersichtNamedVec != null){
               List<Object> rows =(List<Object>)erwerbUebersichtNamedVec.getValue();
               List<Object> clonedRows = new ArrayList(rows);
               for(int i = 0; i < clonedRows.size(); i++) {
                   List<Object> values = (List<Object>)clonedRows.get(i);
                   clonedRows.set(i, new ArrayList(values));                        
               }
               joinRows(clonedRows);  
               // Cloning and editing periods may update the manager's timestamp and changed state;
               // saving them here and restoring them after keeps this computation from marking the
               // document modified.
               TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(this.manager);
               PeriodalTimeline clonedTimeline = (PeriodalTimeline)rawIncomeTimeline.clone();
               List<TimelinePeriod> clonedPeriods = clonedTimeline.getPeriods();
               for(int i = 0; i < clonedPeriods.size(); i++) {
                   TimelinePeriod p = (TimelinePeriod)clonedPeriods.get(i).clone();
                   p.setTimeline(clonedTimeline);
                   p.clearOverrides();
                   p.updatePeriodInCurve();
                   p.setStartValue(this.getErwerbVersorger(clonedRows, p));
                   p.setEndValue(null);
                   p.setAveragePercent(0.0f);
                   clonedPeriods.set(i, p);
               }
               clonedTimeline.setPeriods(clonedPeriods);
               clonedTimeline.setName(rawIncomeTimeline.getName() +"cloned");
               rawIncomeTimeline = clonedTimeline;
               rawIncomePeriods = rawIncomeTimeline.getPeriods();
               LeoTimestampAndChangedUtils.restoreTimestampAndChanged(this.manager, timestampAndChangedInfo);       
            } 
       } 
       ArrayList<Date> allDates = createAllDatesVector(hasNachReglementRows);
       // Adds the income periods' boundaries and yearly steps, so income per year is constant
       // within each row.
       addPeriods(allDates, rawIncomePeriods);
       addTheAdditionalDates(allDates);
       Collections.sort(allDates);
        
        if(!hasNachReglementRows) {
            addTzDates(allDates); 
            Collections.sort(allDates);
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.clear();
        int size = allDates.size();
        Calendar gt = this.harmed.getBirthdate();
        Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        Integer lastNonAhvValidProJahr = null;
        // Each row runs from one boundary to the day before the next, so n dates give n - 1 rows.
        for(int i = 0; i < size - 1; i++) {
            Date von = allDates.get(i);
            toCal.setTime(allDates.get(i+1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            Date bis = toCal.getTime();
            
            Float total = hasNachReglementRows ? leistungenNachReglementModel.getYearlySum(von) : leistungenNachBvgModel.getYearlySum(von);
            Integer bv      = total == null ? null : Math.round(total);

            cal1.setTime(von);
            TimelinePeriod incomePeriod = getPeriodForDate(rawIncomePeriods, cal1);
            Integer mutmasslichVerdienst = null;
            int offset = 0;
            if(incomePeriod != null) {
                int year = cal1.get(Calendar.YEAR);
                // Future periods step on the birthday. Born 10 Sep, with a period from 1 Mar 2030,
                // a row from 10 Sep 2031 gets offset 1 and year index 2031 - 2030 + 1 = 2.
                if(incomePeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, incomePeriod.getFromDate().get(Calendar.YEAR));
                    if(!incomePeriod.getFromDate().getTime().equals(von) && incomePeriod.getFromDate().before(gtCal)) {
                      offset = 1;
                    }
                }
                int yearIndex = year - incomePeriod.getFromDate().get(Calendar.YEAR) + offset;
                Float einkommen = (Float)incomePeriod.getAttribute("fullunitvalue", yearIndex);
                mutmasslichVerdienst      = einkommen == null ? null : Math.round(einkommen);
            }
            // AHV rows reuse the last income per year from before the AHV date instead of their
            // own period's value.
            if(!isAhvPeriod(von)) {
               lastNonAhvValidProJahr = mutmasslichVerdienst;
            }else{
               mutmasslichVerdienst = lastNonAhvValidProJahr;
            }
            Integer koordinationLimit = getKoordinationLimit(mutmasslichVerdienst);
            
            DeathBvKoordinationRow deathBvKoordinationRow = new DeathBvKoordinationRow();
            deathBvKoordinationRow.setVon(von);
            deathBvKoordinationRow.setBis(bis);
            deathBvKoordinationRow.setMutmasslichVerdienst(mutmasslichVerdienst);
            deathBvKoordinationRow.setKoordinationLimit(koordinationLimit); 
            deathBvKoordinationRow.setIv(null);
            deathBvKoordinationRow.setUvMv(null);
            deathBvKoordinationRow.setWeitereLohn(null);       
            deathBvKoordinationRow.setBv(bv);
            deathBvKoordinationRow.setRentenart("");
            deathBvKoordinationTableModel.addRow(deathBvKoordinationRow);
            
            // Caps bv at getMaxBv: with a limit of 60000, iv 20000 and uvg/mv 15000, a bv of 30000
            // becomes 25000 and is marked gekuerzt.
            if(bv != null) {
                int maxBv = getMaxBv(i);
                if(bv.intValue() > maxBv) { // something is cut off
                    deathBvKoordinationTableModel.setValueAt(maxBv, i, 7);
                    String rentenartStr = hasNachReglementRows ? "bv." + "gekuerzteRenteNachReglement" : "bv." + "gekuerzteRenteNachBvg";
                    deathBvKoordinationTableModel.setValueAt(rentenartStr, i, 8);
                } else {                    
                    String rentenartStr = hasNachReglementRows ? "bv." + "ungekuerzteRenteNachReglement" : "bv." + "ungekuerzteRenteNachBvg";
                    deathBvKoordinationTableModel.setValueAt(rentenartStr, i, 8);
                }
            }
            
            // Replaces the row's bv and rentenart with those of its reference row, so changes
            // below the Erheblichkeitsgrenze do not create new amounts. Earlier rows already hold
            // their final values when getBvRenteReferenceRow reads them.
            int referenceRow = getBvRenteReferenceRow(i);
            Integer referenceBv = (Integer)deathBvKoordinationTableModel.getValueAt(referenceRow, 7);
            deathBvKoordinationTableModel.setValueAt(referenceBv, i, 7);
            String rentenartStr = (String)deathBvKoordinationTableModel.getValueAt(referenceRow, 8);
            deathBvKoordinationTableModel.setValueAt(rentenartStr, i, 8);
        }
        // The imports below could set the red flag; saving and restoring it keeps the table's red
        // state as it was before the import.
        boolean red = deathBvKoordinationTableModel.isRed();
        importIvInsurances();
        importUvgMvInsurances();
        importWeitereInsurances();
        deathBvKoordinationTableModel.setRed(red);
       
        // After a fresh import every insurance column holds values, so the headers switch to
        // offering removal.
        this.ivHeaderRenderer.setMode(DeathBvInsuranceHeaderPanel.REMOVE_MODE);
        this.uvgMvHeaderRenderer.setMode(DeathBvInsuranceHeaderPanel.REMOVE_MODE);
        this.weitereLohnHeaderRenderer.setMode(DeathBvInsuranceHeaderPanel.REMOVE_MODE);
        
        updateChart();
        updatePersonsChart();
    }

    private Float getLastValidProJahrValue(PeriodalTimeline validTimeline){
        // Takes the second-to-last unit value of the last period, or the first when there is only
        // one. With five units it reads index 3.
        List<TimelinePeriod> periods = validTimeline.getPeriods();
        TimelinePeriod lastPeriod = periods.get(periods.size() - 1);
        long subPeriodsNum = lastPeriod.getNumberOfUnits();
        long index = subPeriodsNum - 2;
        if(index < 0) {
            index = 0;
        }
        return (Float)lastPeriod.getAttribute("fullunitvalue", (int)index);
            
    }

    public void importPeriodsToKoordinationModel(PeriodalTimeline validTimeline) {
        // Splits the koordination rows at the given timeline's periods, fills income per year,
        // recomputes each row's limit and redraws the chart. A null timeline is ignored.
        if(validTimeline != null) {
            List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
            addPeriodsToKoordinationModel(validPeriods, true);
            updateMutmasslichVerdienst(validPeriods);
            for(int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
                deathBvKoordinationTableModel.updateKoordinationsLimit(i);
            }
            updateChart();
        }
    }

    private void addPeriodsToKoordinationModel(List<TimelinePeriod> periods, boolean handleSubperiods) {
        // Splits existing rows at each period's start and end date. With handleSubperiods true,
        // modelled or red periods also split on every birthday (future periods) or every 1 January
        // (past periods).
        for(TimelinePeriod period : periods) {
            Calendar von = period.getFromDate();
            Calendar bis = period.getToDate();
            
            int modelPeriodToSplit = deathBvKoordinationTableModel.getPeriodIndexToSplit(von.getTime());
            if(modelPeriodToSplit != -1) {
                deathBvKoordinationTableModel.splitRow(modelPeriodToSplit, von.getTime());
            }
            
            modelPeriodToSplit = deathBvKoordinationTableModel.getPeriodIndexToSplit(bis.getTime());
            if(modelPeriodToSplit != -1) {
                deathBvKoordinationTableModel.splitRow(modelPeriodToSplit, bis.getTime());
            }
            if(handleSubperiods) {
                // Subperiods are added only for modelled or red periods
                if(isPeriodModelliert(period) || isPeriodRed(period)) {
                    if(period.isFuturePeriod()) {
                        addAgeDatesToKoordinationModel(period);
                    } else {
                        addCalendarDatesToKoordinationModel(period);
                    }
                }
            }    
        }
    }

    private void updateMutmasslichVerdienst(List<TimelinePeriod> validPeriods) {
        // kapea is the end of the income timeline. If it is not after the AHV date, AHV rows get
        // the last period's second-to-last value. Otherwise rows from kapea on get the value valid
        // at the AHV date. Other rows use their own period's value, computed the same way as in
        // updateKoordinationTable.
        PeriodalTimeline einkommenTimeline = (PeriodalTimeline) manager.findObject("rawdamageincome");
        Calendar kapea  = einkommenTimeline.getToDate();
        boolean lateKapea = false;
        Float ahvValidProJahr = null;
        Float lateKapeaAhvValidProJahr = null;
        if(!kapea.after(this.ahvCal)) {
           ahvValidProJahr = this.getLastValidProJahrValue(einkommenTimeline);
        } else {
            lateKapea = true;
            TimelinePeriod einkommenPeriod = getPeriodForDate(einkommenTimeline.getPeriods(), ahvCal);
            if(einkommenPeriod != null) {
               lateKapeaAhvValidProJahr = (Float)einkommenPeriod.getAttribute("fullunitvalue", 0);
            }
        }
        Calendar gt = this.harmed.getBirthdate();
        Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        for(int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            Date von = (Date) this.deathBvKoordinationTableModel.getValueAt(i, 0);
            cal.setTime(von);
            TimelinePeriod einkommenPeriod = getPeriodForDate(validPeriods, cal);
            int offset = 0;
            if(einkommenPeriod != null) {
                int year = cal.get(Calendar.YEAR);
                if(einkommenPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, einkommenPeriod.getFromDate().get(Calendar.YEAR));
                    if(!einkommenPeriod.getFromDate().getTime().equals(von) && einkommenPeriod.getFromDate().before(gtCal)) {
                      offset = 1;
                    }
                }
                int yearIndex = year - einkommenPeriod.getFromDate().get(Calendar.YEAR) + offset;
                Float rawEinkommen = (Float)einkommenPeriod.getAttribute("fullunitvalue", yearIndex);
                Integer einkommenProJahr = getEinkommenProJahr(kapea, lateKapea, ahvValidProJahr, lateKapeaAhvValidProJahr, von, rawEinkommen);
                deathBvKoordinationTableModel.setValueAt(einkommenProJahr, i, 2);
            }
        }
    }

	private Integer getEinkommenProJahr(Calendar kapea, boolean lateKapea,
			Float ahvValidProJahr, Float lateKapeaAhvValidProJahr, Date von,
			Float rawEinkommen) {
		// The raw value for the year is the default; an AHV row with a known AHV value takes that
		// instead, and after a late kapea, rows from kapea on take the value at the AHV date.
		Integer einkommenProJahr = Math.round(rawEinkommen.floatValue());
		if (isAhvPeriod(von) && ahvValidProJahr != null) {
			einkommenProJahr = Math.round(ahvValidProJahr.floatValue());
		} else if (lateKapea && von != null
				&& !von.before(kapea.getTime())
				&& lateKapeaAhvValidProJahr != null) {
			einkommenProJahr = Math.round(lateKapeaAhvValidProJahr
					.floatValue());
		}
		return einkommenProJahr;
	}

	private void addPeriods(ArrayList<Date> vec, List<TimelinePeriod> periods) {
		// Boundaries are kept only inside the rente range: a start from startDate on and before
		// todDate, an end after startDate and before todDate.
		for (TimelinePeriod period : periods) {
			final Calendar von = period.getFromDate();
			final Calendar bis = period.getToDate();
			if (von != null && !vec.contains(von.getTime())
					&& !von.getTime().before(startDate)
					&& von.getTime().before(todDate)) {
				vec.add(von.getTime());
			}
			if (bis != null && !vec.contains(bis.getTime())
					&& bis.getTime().after(startDate)
					&& bis.getTime().before(todDate)) {
				vec.add(bis.getTime());
			}
			// Only modelled or red periods vary within the period, so only those get yearly steps.
			if (!isPeriodModelliert(period) && !isPeriodRed(period)) {
				continue;
			}
			// future periods change with the age, past ones with the calendar year
			if (period.isFuturePeriod()) {
				addAgeDates(vec, period);
				continue;
			}
			addCalendarDates(vec, period);
		}
	}

	private void addCalendarDates(ArrayList<Date> vec, TimelinePeriod period) {
		// Adds 1 January of each year inside the period. For a period from 15 Mar 2020 to 1 Jan
		// 2023, 1 Jan 2020 lies before the start, so stepping begins at 1 Jan 2021 and adds 2021
		// and 2022; 1 Jan 2023 is not before the end and is skipped.
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		stepCal.setTime(von.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		stepCal.set(Calendar.DAY_OF_MONTH, 1);
		stepCal.set(Calendar.MONTH, Calendar.JANUARY);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			if (!vec.contains(date) && date.after(startDate)
					&& date.before(todDate)) {
				vec.add(date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private void addCalendarDatesToKoordinationModel(TimelinePeriod period) {
		// Same yearly stepping as addCalendarDates, but it splits existing koordination rows
		// instead of collecting dates.
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		stepCal.setTime(von.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		stepCal.set(Calendar.DAY_OF_MONTH, 1);
		stepCal.set(Calendar.MONTH, Calendar.JANUARY);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			int modelPeriodToSplit = deathBvKoordinationTableModel
					.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) {
				deathBvKoordinationTableModel.splitRow(modelPeriodToSplit,
						date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private void addAgeDates(ArrayList<Date> vec, TimelinePeriod period) {
		// Steps on harmed's birthday in each year of the period. Born 10 Sep, a period from 1 Oct
		// 2030 starts stepping at 10 Sep 2031 because 10 Sep 2030 lies before the start.
		final Calendar birthCal = harmed.getBirthdate();
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		stepCal.setTime(birthCal.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			if (!vec.contains(date) && date.after(startDate)
					&& date.before(todDate)) {
				vec.add(date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private void addAgeDatesToKoordinationModel(TimelinePeriod period) {
		// Birthday stepping as in addAgeDates, splitting koordination rows instead of collecting
		// dates.
		final Calendar birthCal = harmed.getBirthdate();
		final Calendar von = period.getFromDate();
		final Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar stepCal = Calendar.getInstance();

		stepCal.clear();
		stepCal.setTime(birthCal.getTime());
		stepCal.set(Calendar.YEAR, fromYear);
		if (stepCal.before(von)) {
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
		while (stepCal.before(bis)) {
			final Date date = stepCal.getTime();
			int modelPeriodToSplit = deathBvKoordinationTableModel
					.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) {
				deathBvKoordinationTableModel.splitRow(modelPeriodToSplit,
						date);
			}
			fromYear++;
			stepCal.set(Calendar.YEAR, fromYear);
		}
	}

	private boolean isPeriodRed(TimelinePeriod period) {
		// A period with overrides counts as red, meaning the user has edited values.
		return period.hasOverrides();
	}

	private boolean isPeriodModelliert(TimelinePeriod period) {
		// A nonzero average percent marks the period as modelled, so its value changes from year
		// to year.
		return period.getAveragePercent() != null
				&& period.getAveragePercent().floatValue() != 0;
	}

	public boolean hasNachReglementRows() {
		// Any yearly or monthly reglement amount in any row switches the derived tables to the
		// reglement path.
		boolean hasNachReglementDatums = false;
		for (int i = 0; i < deathBvRentenPeriodsTableModel.getRowCount(); i++) {
			Object fullReglementBetrag = deathBvRentenPeriodsTableModel
					.getValueAt(i, 3);
			Object reglementBetrag = deathBvRentenPeriodsTableModel.getValueAt(
					i, 4);
			if (fullReglementBetrag != null || reglementBetrag != null) {
				hasNachReglementDatums = true;
				break;
			}
		}
		return hasNachReglementDatums;
	}

	public boolean hasNachBvgRows() {
		// Any yearly or monthly BVG amount in any row counts.
		boolean hasNachBvgDatums = false;
		for (int i = 0; i < deathBvRentenPeriodsTableModel.getRowCount(); i++) {
			Object fullNachBvgBetrag = deathBvRentenPeriodsTableModel
					.getValueAt(i, 1);
			Object nachBvgBetrag = deathBvRentenPeriodsTableModel.getValueAt(i,
					2);
			if (fullNachBvgBetrag != null || nachBvgBetrag != null) {
				hasNachBvgDatums = true;
				break;
			}
		}
		return hasNachBvgDatums;
	}

	private Integer getKoordinationLimit(Integer mutmasslichVerdienst) {
		// Delegates to the parameters panel, which holds the limit rule; a null income is passed
		// on as is.
		return getBvKoordinationParametersPanel().getKoordinationLimit(mutmasslichVerdienst);
	}

	private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
		// Half-open match: the start date counts, the end date does not. The first matching period
		// wins; no match returns null.
		for (TimelinePeriod period : periods) {
			if (!cal.before(period.getFromDate()) && cal.before(period.getToDate())) {
				return period;
			}
		}
		return null;
	}

	private boolean isUnreducedBvRente(int rowIndex) {
		// A missing yearly sum counts as 0, and getMaxBv is never negative, so such a row is
		// always unreduced.
		boolean hasNachReglement = hasNachReglementRows();
		Date from = (Date) deathBvKoordinationTableModel.getValueAt(rowIndex, 0);
		Float total = hasNachReglement ? deathBvLeistungenNachReglementPanel.getModel().getYearlySum(from) : deathBvLeistungenNachBvgPanel.getModel().getYearlySum(from);
		Integer bv = total == null ? null : Integer.valueOf(Math.round(total.floatValue()));
		bv = bv == null ? 0 : bv;
		int maxBv = getMaxBv(rowIndex);
		return bv.intValue() <= maxBv;
	}

	private int getBvRenteReferenceRow(int rowIndex) {
		// Without an Erheblichkeitsgrenze each row is its own reference. Otherwise rows from 1 up
		// switch the reference when their bv moves by the limit or more. With 10 and a reference
		// of 1000, a bv of 1050 keeps it, while 1150 or 900 take over. A child change date or an
		// uncapped rente also switches it.
		int referenceRow = 0;
		Float erheblichkeitsgrenze = getBvKoordinationParametersPanel().getErheblichkeitsgrenzeValue();
		if (erheblichkeitsgrenze == null || erheblichkeitsgrenze.floatValue() == 0f) {
			referenceRow =  rowIndex;	
		} else {
			for (int i = 1; i <= rowIndex; i++) { // row 0 never participates
				Integer bvRente = (Integer) deathBvKoordinationTableModel.getValueAt(i, 7);
				bvRente = bvRente == null ? 0 : bvRente;
				Integer referenceBvRente = (Integer) deathBvKoordinationTableModel.getValueAt(referenceRow, 7);
				referenceBvRente = referenceBvRente == null ? 0 : referenceBvRente;
				if (bvRente.intValue() >= referenceBvRente.intValue() * (1f + erheblichkeitsgrenze/100f) || bvRente.intValue() <= referenceBvRente.intValue() * (1f - erheblichkeitsgrenze/100f)) {
					referenceRow = i;
				}
				Date von = (Date) deathBvKoordinationTableModel.getValueAt(i, 0);
				if (childrenChangeDates.contains(von)) {
					referenceRow = i;
				}
				if (isUnreducedBvRente(i)) {
					referenceRow = i;
				}
			}
		}
		return referenceRow;
	}

	private int getMaxBv(int rowIndex) {
		// Room left for bv: koordination limit minus iv, uvg/mv and other values, with nulls as 0
		// and never below 0. 60000 - 20000 - 15000 - 0 = 25000.
		Integer koordinationsLimit = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 3);
		koordinationsLimit = koordinationsLimit == null ? 0 : koordinationsLimit;
		Integer iv = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 4);
		iv = iv == null ? 0 : iv;
		Integer uvgMv = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 5);
		uvgMv = uvgMv == null ? 0 : uvgMv;
		Integer weitere = (Integer) deathBvKoordinationTableModel.getValueAt(rowIndex, 6);
		weitere = weitere == null ? 0 : weitere;
		int bv = Math.max(0, koordinationsLimit.intValue() - iv.intValue() - uvgMv.intValue() - weitere.intValue());
		return bv;
	}

	private void updateLeistungenNachBvgTable() {
		// Rebuilds the nach-BVG table with fixed shares of 0.6 for the partner and 0.2 per child,
		// independent of the reglement percents. Teuerung years are added as row boundaries, and
		// each row's Teuerung is looked up for startDate's year as reference and the row's own
		// year.
		ArrayList<Date> allDates = createAllDatesVector(false);
		Collections.sort(allDates);
		addTzDates(allDates);
		Collections.sort(allDates);
		DeathBvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
		Calendar startCal = Calendar.getInstance();
		startCal.clear();
		// startDate was just set by createAllDatesVector above, so this ordering is required.
		startCal.setTime(startDate);
		int startYear = startCal.get(Calendar.YEAR);
		model.clear();
		int size = allDates.size();
		for (int i = 0; i < size - 1; i++) {
			Date from = allDates.get(i);
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal,
					toCal);
			Integer bvgBetrag = deathBvRentenPeriodsTableModel
					.getBvgBetrag(from);
			// The entered amount is the partner's or a child's share; dividing gives the full
			// rente, for example 300 under waisen mode gives 1500.
			Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag.intValue());
			// scale the entered partner or child share back to the full rente
			if (bvgFloatBetrag != null) {
				if (witweSelected) {
					bvgFloatBetrag = bvgFloatBetrag / 0.6f;
				} else if (waisenSelected) {
					bvgFloatBetrag = bvgFloatBetrag / 0.2f;
				}
			}
			Float teuerung = getTeuerung(startYear, cal.get(Calendar.YEAR));
			Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
			ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, 0.2f);
			Float partnerRente = getPartnerRente(from, monthlyRente, 0.6f);
			fromCal.setTime(from);
			ArrayList<Date> vonBisList = new ArrayList<>();
			vonBisList.add(from);
			vonBisList.add(toCal.getTime());
			model.addRow(vonBisList, months, bvgFloatBetrag, teuerung,
					monthlyRente, partnerRente, childrenRente);
		}
	}

	private void addTzDates(ArrayList<Date> allDates) {
		// Adds 1 January of each year after the start year, up to both the last date's year and
		// the last year in the table, where the Teuerung is nonzero and differs from the previous
		// year. From a 2020 start, a value of 0 for 2021 and 1.5 for 2022 adds 1 Jan 2022 only.
		if (allDates.size() > 1) {
			Date startingDate = allDates.get(0);
			Calendar stepCal = Calendar.getInstance();
			stepCal.setTime(startingDate);
			int startYear = stepCal.get(Calendar.YEAR);
			Date lastDate = allDates.get(allDates.size() - 1);
			stepCal.setTime(lastDate);
			int lastYear = stepCal.get(Calendar.YEAR);
			for (int year = startYear + 1; year <= lastYear && year <= lastTeuerungYear; year++) {
				Float yearTeuerung = getTeuerung(startYear, year);
				if (yearTeuerung.floatValue() != 0) {
					Float formerTeuerung = getTeuerung(startYear, year - 1);
					if (yearTeuerung.floatValue() != formerTeuerung.floatValue()) {
						addTeuerungYear(allDates, stepCal, year);
					}
				}
			}
		}
	}

	private void addTeuerungYear(ArrayList<Date> allDates, Calendar calendar, int year) {
		// Moves the given calendar to 1 January of the year; the calendar is shared with
		// addTzDates, which reads it no further after this.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.YEAR, year);
		Date d = calendar.getTime();
		if (!allDates.contains(d)) {
			allDates.add(d);
		}
	}

	private void updateLeistungenNachReglementTable() {
		// Rebuilds the nach-Reglement table with the percents from the parameters panel, divided
		// by 100. Partner, other persons and children each get their share of the full rente for
		// every row.
		ArrayList<Date> vec = createAllDatesVector(true);
		Collections.sort(vec);
		DeathBvOverviewTableModel model = getLeistungenNachReglementPanel().getModel();
		model.clear();
		int size = vec.size();
		Float witweRenteProzent = getWitweRenteProzent();
		Float waisenrenteProzent = getWaisenrenteProzent();
		Float otherPersonRenteProzent = getOtherPersonRenteProzent();
		for (int i = 0; i < size - 1; i++) {
			Date from = vec.get(i);
			toCal.setTime(vec.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal,
					toCal);
			Integer reglementBetrag = deathBvRentenPeriodsTableModel
					.getReglementBetrag(from);
			Float betrag = getBetrag(witweRenteProzent, waisenrenteProzent, reglementBetrag);
			Float partnerRente = getPartnerRente(from, betrag, witweRenteProzent);
			ArrayList<Float> otherPersonsRente = getOtherPersonRente(from, betrag, otherPersonRenteProzent);
			ArrayList<Float> childrenRente = getChildrenRente(from, betrag, waisenrenteProzent);
			fromCal.setTime(from);
			model.addRow(from, toCal.getTime(), months, partnerRente,
					otherPersonsRente, childrenRente);
		}
	}

	// scales the entered partner or child share back to the full rente
	private Float getBetrag(Float witweRenteProzent, Float waisenrenteProzent, Integer reglementBetrag) {
		// Under witwe mode, 450 with a witwe percent of 60 becomes 450 / 0.6 = 750. A missing
		// percent for the selected mode yields null, and then no rente is computed for that row.
		Float betrag = reglementBetrag == null ? null : Float.valueOf(reglementBetrag.intValue());
		if (betrag != null) {
			if (witweSelected) {
				betrag = witweRenteProzent == null ? null : Float.valueOf(betrag.floatValue() / witweRenteProzent.floatValue());
			} else if (waisenSelected) {
				betrag = waisenrenteProzent == null ? null : Float.valueOf(betrag.floatValue() / waisenrenteProzent.floatValue());
			}
		}
		return betrag;
	}

	private Float getOtherPersonRenteProzent() {
		// Zusatzrente percent as a fraction, for example 25 becomes 0.25; null when not entered.
		Float otherPersonRenteProzent = getBvParametersPanel()
				.getZusatzrenteProzent();
		if (otherPersonRenteProzent != null) {
			otherPersonRenteProzent = Float
					.valueOf(otherPersonRenteProzent.floatValue() / 100f);
		}
		return otherPersonRenteProzent;
	}

	private Float getWaisenrenteProzent() {
		// Waisenrente percent as a fraction; null when not entered.
		Float waisenrenteProzent = getBvParametersPanel().getWaisenrenteProzent();
		if (waisenrenteProzent != null) {
			waisenrenteProzent = Float.valueOf(waisenrenteProzent.floatValue() / 100f);
		}
		return waisenrenteProzent;
	}

	private Float getWitweRenteProzent() {
		// Witwe percent as a fraction; null when not entered.
		Float witweRenteProzent = getBvParametersPanel().getWitweRenteProzent();
		if (witweRenteProzent != null) {
			witweRenteProzent = Float.valueOf(witweRenteProzent.floatValue() / 100f);
		}
		return witweRenteProzent;
	}

	private void updateNonEditableOverviewTable() {
		// Rebuilds both overview tables from the koordination table, so edits in the editable
		// overview are replaced too.
		DeathBvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
		updateOverviewTableModel(model);
		updateEditableOverviewTable();
	}

	private void updateEditableOverviewTable() {
		DeathBvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
		updateOverviewTableModel(model);
	}

	private void updateOverviewTableModel(DeathBvOverviewTableModel model) {
		// One overview row per koordination row. The monthly grundrente is column 7 divided by 12,
		// set to 0 when the period has no yearly sum. It is split among partner, other persons and
		// children with the BVG shares (0.6, 0.2, none for other persons) or the reglement
		// percents, then rescaled by the sum of the shares present.
		model.clear();
		int rowCount = deathBvKoordinationTableModel.getRowCount();
		Float reglementWitweRenteProzent = getReglementWitweRenteProzent();
		Float reglementKinderrenteProzent = getReglementKinderrenteProzent();
		Float reglementOtherPersonProzent = getReglementOtherPersonProzent();
		boolean hasNachReglement = hasNachReglementRows();
		for (int i = 0; i < rowCount; i++) {
			Date von = (Date) deathBvKoordinationTableModel.getValueAt(i, 0);
			Date bis = (Date) deathBvKoordinationTableModel.getValueAt(i, 1);
			cal.setTime(von);
			toCal.setTime(bis);
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);
			Integer grundRenteInt = getGrundRenteInt(i);
			Float grundRente = Float.valueOf(grundRenteInt.floatValue());
			Float yearlyTotal = hasNachReglement ? deathBvLeistungenNachReglementPanel.getModel().getYearlySum(von) : deathBvLeistungenNachBvgPanel.getModel().getYearlySum(von);
			grundRente = Float.valueOf(grundRente.floatValue() / 12f);
			if (yearlyTotal == null || yearlyTotal.floatValue() == 0f) {
				grundRente = 0f;
			}
			Float refWitweRenteProzent = hasNachReglement ? reglementWitweRenteProzent : Float.valueOf(0.6f);
			Float partnerRente = getPartnerRente(von, grundRente, refWitweRenteProzent);
			Float refWaisenrenteProzent = hasNachReglement ? reglementKinderrenteProzent : Float.valueOf(0.2f);
			Float refOtherPersonRenteProzent = hasNachReglement ? reglementOtherPersonProzent : null;
			ArrayList<Float> childrenRente = getChildrenRente(von, grundRente, refWaisenrenteProzent);
			ArrayList<Float> otherPersonsRente = getOtherPersonRente(von, grundRente, refOtherPersonRenteProzent);
			Float sumOfPercents = getSumOfPercents(hasNachReglement, partnerRente, refWitweRenteProzent, otherPersonsRente, childrenRente, reglementKinderrenteProzent, reglementOtherPersonProzent);
			// The partner share is rescaled to the partner's percent of the summed shares: with a
			// monthly 1000, a partner and two BVG children (0.6 + 0.2 + 0.2 = 1.0) it stays 600;
			// with two reglement children at 0.15 (sum 0.9) it becomes 667.
			partnerRente = partnerRente == null ? null : Float.valueOf(Math.round(grundRente.floatValue() * refWitweRenteProzent.floatValue()/sumOfPercents.floatValue()));
			divideGrundRente(hasNachReglement, grundRente, otherPersonsRente, childrenRente, reglementKinderrenteProzent, reglementOtherPersonProzent, sumOfPercents);
			model.addRow(von, bis, months, partnerRente, otherPersonsRente, childrenRente);
		}
	}

	private Integer getGrundRenteInt(int i) {
		// A missing bv counts as 0.
		Integer grundRenteInt = (Integer) deathBvKoordinationTableModel.getValueAt(i, 7);
		grundRenteInt = grundRenteInt == null ? 0 : grundRenteInt;
		return grundRenteInt;
	}

	private Float getReglementOtherPersonProzent() {
		// Same conversion as getOtherPersonRenteProzent: percent divided by 100, or null.
		Float reglementOtherPersonProzent = getBvParametersPanel().getZusatzrenteProzent();
		if (reglementOtherPersonProzent != null) {
			reglementOtherPersonProzent = Float.valueOf(reglementOtherPersonProzent.floatValue() / 100f);
		}
		return reglementOtherPersonProzent;
	}

	private Float getReglementKinderrenteProzent() {
		// Same conversion as getWaisenrenteProzent.
		Float reglementKinderrenteProzent = getBvParametersPanel().getWaisenrenteProzent();
		if (reglementKinderrenteProzent != null) {
			reglementKinderrenteProzent = Float.valueOf(reglementKinderrenteProzent.floatValue() / 100f);
		}
		return reglementKinderrenteProzent;
	}

	private Float getReglementWitweRenteProzent() {
		// Same conversion as getWitweRenteProzent.
		Float reglementWitweRenteProzent = getBvParametersPanel().getWitweRenteProzent();
		if (reglementWitweRenteProzent != null) {
			reglementWitweRenteProzent = Float.valueOf(reglementWitweRenteProzent.floatValue() / 100f);
		}
		return reglementWitweRenteProzent;
	}

	private Float getSumOfPercents(boolean nachReglement, Float partnerRente, Float partnerPercent, ArrayList<Float> otherPersonsRente, ArrayList<Float> childrenRente, Float reglementChildPercent, Float reglementOtherPersonPercent) {
		// Only persons who actually receive a rente in the row add their share. Other persons
		// count only under the reglement path. Children add 0.2 under BVG or the reglement child
		// percent.
		Float sum = Float.valueOf(0f);
		// The partner counts with the percent its rente was computed with (0.6 under BVG), and
		// only when a partner exists.
		if (partner != null && partnerRente != null) {
			sum = sum + partnerPercent;
		}
		for (Float rente : otherPersonsRente) {
			if (rente != null) {
				if (nachReglement) {
					if (reglementOtherPersonPercent != null) {
						sum += reglementOtherPersonPercent;
					}
				}
			}
		}
		for (Float rente : childrenRente) {
			if (rente != null) {
				if (!nachReglement) {
					sum += 0.2f;
				} else if (nachReglement && reglementChildPercent != null) {
					sum += reglementChildPercent;
				}
			}
		}
		return sum;
	}


    private void divideGrundRente(boolean nachReglement, Float grundRente, ArrayList<Float> otherPersonsRente,
        ArrayList<Float> childrenRente, Float reglementChildPercent, Float reglementOtherPersonPercent, Float sumOfPercents)
    {
        for (int i = 0; i < otherPersonsRente.size(); i++) {
            if (nachReglement && reglementOtherPersonPercent != null && sumOfPercents != null) {
                if (otherPersonsRente.get(i) != null) {
                    otherPersonsRente.set(i, (float)
                        Math.round(grundRente * reglementOtherPersonPercent / sumOfPercents));
                }
            } else {
                otherPersonsRente.set(i, null);
            }
        }

        for(int i=0; i<childrenRente.size(); i++){
            setChildRente(nachReglement, grundRente, childrenRente, reglementChildPercent, sumOfPercents, i);
        }
    }

    private void setChildRente(boolean nachReglement, Float grundRente, ArrayList<Float> childrenRente,
        Float reglementChildPercent, Float sumOfPercents, int i)
    {
        if (!nachReglement) {
            if (childrenRente.get(i) != null) {
                childrenRente.set(i, (float)
                    Math.round(grundRente * 0.2f / sumOfPercents));
            }
        } else if (reglementChildPercent != null && sumOfPercents != null) {
            if (childrenRente.get(i) != null) {
                childrenRente.set(i, (float)
                    Math.round(grundRente * reglementChildPercent / sumOfPercents));
            }
        } else {
            childrenRente.set(i, null);
        }
    }

    // --- public getters
    public Float getMonthlyRente(Float betrag, Float dyn) {
        // Applies the Teuerung in percent and rounds to 5 cents: 1000 with 1.5 gives 1015.00, and
        // 1012.37 would become 1012.35. A null Teuerung counts as 0; a null amount gives null.
        // Float arithmetic can leave tiny deviations from exact cents.
        Float result = null;
        Float dynamik = dyn;
        if (dynamik == null) { dynamik = 0f; }

        if (betrag != null) {
            float calculatedRente = betrag * (1 + dynamik / 100);

            // round to nearest 5 Cents:
            calculatedRente = Math.round(calculatedRente / 0.05f) * 0.05f;
            result = calculatedRente;
        }
        return result;
    }

    /**
     * GrundRente * CalculateRatio for each child
     * Rounds to whole amounts.
     */
    private ArrayList<Float> getChildrenRente(Date from, Float betrag,
            Float kinderRenteProzent) {
        ArrayList<Float> result = new ArrayList<Float>();

        // handle children rows
        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                // Each child's range runs from the later of its late start date and the first of
                // its birth month, to its end date from the Leistungsdauer panel.
                Date childEndDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                Date childStartDate = deathBvLeistungsdauerPanel.getChildLateStartDate(childIndex);

                Date birthday = person.getBirthdate().getTime();
                cal.setTime(birthday);
                cal.set(Calendar.DATE, 1); // set 1st day of month
                birthday = cal.getTime();
                childStartDate = conditionallyForceStartingDateToBeBirthday(childStartDate, birthday);

                // A rente is due when from lies within the child's range, both ends inclusive.
                // 1000 at 0.2 gives 200. Otherwise null is added, so the list always has one entry
                // per child in persons order.
                if (betrag != null
                        && kinderRenteProzent != null
                        && childEndDate != null
                        && !from.after(childEndDate)
                        && !from.before(childStartDate)) {
                    float childBetrag = betrag * kinderRenteProzent;
                    childBetrag = Math.round(childBetrag);
                    result.add(childBetrag);
                } else {
                    result.add(null);
                }

                childIndex++;
            }
        }

        return result;
    }

    /**
     * GrundRente * CalculateRatio for each other person
     * Rounds to whole amounts.
     */
    private ArrayList<Float> getOtherPersonRente(Date from, Float betrag,
           Float otherPersonRenteProzent) {
        ArrayList<Float> result = new ArrayList<Float>();

        // handle other person rows
        int personIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("person")) {
                // The same range rule as for children, with the other-person end and late-start
                // dates.
                Date personEndDate = deathBvLeistungsdauerPanel.getPersonEndDate(person, personIndex);
                Date personStartDate = deathBvLeistungsdauerPanel.getOtherPersonLateStartDate(personIndex);

                Date birthday = person.getBirthdate().getTime();
                cal.setTime(birthday);
                cal.set(Calendar.DATE, 1); // set 1st day of month
                birthday = cal.getTime();
                personStartDate = conditionallyForceStartingDateToBeBirthday(personStartDate, birthday);

                // One entry per other person in persons order: the rounded share, or null when
                // from lies outside the person's range or no amount or percent is given.
                if (betrag != null
                        && otherPersonRenteProzent != null
                        && personEndDate != null
                        && !from.after(personEndDate)
                        && !from.before(personStartDate)) {
                    float personBetrag = betrag * otherPersonRenteProzent;
                    personBetrag = Math.round(personBetrag);
                    result.add(personBetrag);
                } else {
                    result.add(null);
                }

                personIndex++;
            }
        }

        return result;
    }

    /**
     * GrundRente * CalculateRatio for the partner
     * Rounds to whole amounts.
     */
    private Float getPartnerRente(Date from, Float betrag,
            Float partnerRenteProzent) {
        Float result = null;

        // The partner's rente runs from startDate, the first periods-table date set by
        // createAllDatesVector, up to the partner end date. Before the partner late date, if one
        // is set, nothing is paid.
        Date partnerRenteStartDate = startDate;
        Date partnerEndDate = deathBvLeistungsdauerPanel.getPartnerEndDate();

        if (partner != null && partnerEndDate != null && partnerRenteStartDate != null &&
                !from.after(partnerEndDate) && !from.before(partnerRenteStartDate)) {
            // check if the date falls into the interval when the rente is not paid
            Date partnerRenteLateDate = deathBvLeistungsdauerPanel.getPartnerLateDate();

            if ((partnerRenteLateDate == null || !from.before(partnerRenteLateDate)) &&
                    betrag != null && partnerRenteProzent != null) {
                result = betrag * partnerRenteProzent;
                result = (float)Math.round(result);
            }
        }

        return result;
    }

    public ObjectSpaceManager getManager() { return manager; }

    private void importInsurances(List<List<TimelinePeriod>> timelines, int columnIndex) {
        // Splits the koordination rows at every period of the given timelines, then sets the
        // column per row. The value is the sum of the damageincome and rs_damageincome start
        // values of each timeline period covering the row's from date, rounded to whole units.
        addTheTimelinesPeriods(timelines);

        // set the values:
        int rowCount = deathBvKoordinationTableModel.getRowCount();
        cal.clear();

        Integer lastNonAhvRow = getLastNonAhvRow();

        for (int i = 0; i < rowCount; i++) {
            Date von = (Date)deathBvKoordinationTableModel.getValueAt(i, 0);
            cal.setTime(von);
            TimelinePeriod period = null;
            Number totalYearValue = null;

            // add all data for all timelines for the specific year:
            for (List<TimelinePeriod> timeline : timelines) {
                period = getPeriodForDate(timeline, cal);
                if (period != null) {
                    Integer value = readStartValue(period, "damageincome");
                    totalYearValue = MathUtils.addNumber(totalYearValue, value);

                    value = readStartValue(period, "rs_damageincome");
                    totalYearValue = MathUtils.addNumber(totalYearValue, value);
                }
            }

            Integer yearlyTotal = getYearlyTotal(columnIndex, lastNonAhvRow, i, von, totalYearValue);
            deathBvKoordinationTableModel.setValueAt(yearlyTotal, i, columnIndex);
        }
    }

    private Integer getYearlyTotal(int columnIndex, Integer lastNonAhvRow, int i, Date von, Number totalYearValue) {
        // The iv column is cleared for AHV rows. Every row after the last non-AHV row then copies
        // that row's iv value, which was already set earlier in the same loop. Other columns keep
        // their sums.
        Integer yearlyTotal = null;

        if (totalYearValue != null) { yearlyTotal = Math.round(totalYearValue.floatValue()); }

        if (isAhvPeriod(von) && columnIndex == 4) {
            yearlyTotal = null;
        }

        if (lastNonAhvRow != null && i > lastNonAhvRow && columnIndex == 4) {
            Object ivValue = deathBvKoordinationTableModel.getValueAt(lastNonAhvRow, 4);
            yearlyTotal = (ivValue == null) ? null : (Integer)ivValue;
        }
        return yearlyTotal;
    }

    private void addTheTimelinesPeriods(List<List<TimelinePeriod>> timelines) {
        // add the complete periods, without handling subperiods
        for (List<TimelinePeriod> timeline : timelines) {
            addPeriodsToKoordinationModel(timeline, false);
        }
    }

    private Integer readStartValue(TimelinePeriod period, String congruence) {
        Integer value = null;

        // Converts the period's reduced start value to a yearly value: a monthly 1500 (granularity
        // 2) gives 18000, and a daily value is multiplied by 365 or 366. The result is then
        // weighted by the named congruence's percent, so 80 percent gives 14400. A missing
        // congruence gives null.
        Float val = (Float) period.getAttribute("reducedstartvalue");
        if (val != null) {
            value = Math.round(val);
            int granularity = period.getValueGranularity();

            // convert monthly (2) or daily (6) values to a yearly value
            if (granularity == 2) { value *= 12; }

            else if (granularity == 6) {
                GregorianCalendar greg = (GregorianCalendar)period.getFromDate();
                boolean leapYear = greg.isLeapYear(period.getFromDate().get(Calendar.YEAR));
                value *= (leapYear) ? 366 : 365;
            }
        }

        Float retVal = null;
        if (value != null) {
            // Multiply by the congruence percentage
            int count = period.getCongruenceCount();
            for (int i = 0; i < count; i++) {
                String congruenceName = period.getCongruenceName(i);
                Number percent = period.getCongruence(i);
                if (percent != null && congruence.equals(congruenceName)) {
                    retVal = value * percent.floatValue() / 100;
                }
            }
        }

        return retVal == null ? null : Integer.valueOf(Math.round(retVal));
    }

    /**
     * Imports and calculates the yearly IV insurances.
     */
    public boolean importIvInsurances() {
        // Replacing the iv column invalidates edits in the editable overview. If it is red, the
        // user must confirm and the red marks are cleared; cancelling returns false and changes
        // nothing.
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // get the IV Timelines
        List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();

        // Sources are the partner's iv pension and each child's iv waisen pension; an empty list
        // just clears the column.
        List<TimelinePeriod> partnerPeriods = getIvPartnerPeriods();
        if (partnerPeriods != null && !partnerPeriods.isEmpty()) { list.add(partnerPeriods); }

        addWaisenPeriods(list, "regressiv");
        importInsurances(list, 4);
        return true;
    }

    /**
     * Removes the yearly insurances in the given column.
     * @return true for success (or if the action wasn't vetoed by the user)
     */
    public boolean removeInsurances(int columnIndex) {
        // Clears the whole column after the same confirmation as the imports. A cancelled
        // confirmation returns false, and open editors are stopped first so that no pending edit
        // refills a cell.
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        stopEditors();

        // set the values:
        int rowCount = deathBvKoordinationTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            deathBvKoordinationTableModel.setValueAt(null, i, columnIndex);
        }

        return true;
    }

    private void addToChildrenChangeDates(List<TimelinePeriod> periods) {
        // store the date of the first period and the date of the final period
        if (!periods.isEmpty()) {
            Calendar childStartCal = periods.get(0).getFromDate();
            if (childStartCal != null) {
                Date date = childStartCal.getTime();
                conditionallyAddChildDate(date);
            }
            Calendar childEndCal = periods.get(periods.size() - 1).getToDate();
            if (childEndCal != null) {
                Date date = childEndCal.getTime();
                conditionallyAddChildDate(date);
            }
        }
    }

    /**
     * Imports and calculates the yearly other insurances.
     */
    public boolean importWeitereInsurances() {
        // Same confirmation and import as importIvInsurances, for the other insurances in column
        // 6.
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // get the other Timelines
        List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();

        List<TimelinePeriod> weiterePeriods = getWeiterePartnerPeriods();
        if (weiterePeriods != null && !weiterePeriods.isEmpty()) { list.add(weiterePeriods); }

        addWaisenPeriods(list, "regressother");
        importInsurances(list, 6);
        return true;
    }

    /**
     * Imports and calculates the yearly MV insurances, or the UVG insurances if there are no MV ones.
     */
    public boolean importUvgMvInsurances() {
        // Same confirmation and import as importIvInsurances, for column 5.
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // get the MV / UVG Timelines
        List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();

        List<TimelinePeriod> mvPeriods = getMvPartnerPeriods();
        if (mvPeriods != null && !mvPeriods.isEmpty()) { list.add(mvPeriods); }

        addWaisenPeriods(list, "regressmv");
        // uvg periods are used only when there are no mv periods at all, so the column never sums
        // both.
        if (list.isEmpty()) {
            List<TimelinePeriod> uvgPartnerPeriods = getUvgPartnerPeriods();
            if (uvgPartnerPeriods != null && !uvgPartnerPeriods.isEmpty()) { list.add(uvgPartnerPeriods); }
            addWaisenPeriods(list, "regressuvg");
        }

        importInsurances(list, 5);
        return true;
    }

    /**
     * Adds the orphan pension periods of the children and also registers their
     * start and end dates as child change dates.
     */
    private void addWaisenPeriods(List<List<TimelinePeriod>> list, String insurance) {
        // findOrAddInsurancePension creates the child's timeline when it is missing, so this call
        // can add objects to the manager. Only timelines with periods are used, and their start
        // and end dates also become child change dates.
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                PeriodalTimeline timeline =
                    manager.findOrAddInsurancePension(insurance, "pension-waisen" + person.getName(), person.getName());
                if (timeline.getPeriodCount() > 0) {
                    list.add(timeline.getPeriods());
                    addToChildrenChangeDates(timeline.getPeriods());
                }
            }
        }
    }

    public Integer calculateErzielbaresEinkommen(int rowIndex) {
        // Uses a grade of 1, so the result is the income per year times 0.99: 80000 gives 79200.
        Integer validProJahr = (Integer)deathBvKoordinationTableModel.getValueAt(rowIndex, 2);
        return calculateErzielbaresEinkommen(1f, validProJahr);
    }

    public Integer calculateErzielbaresEinkommen(Float ivGrad, Integer validProJahr) {
        // income × (1 - grade / 100), rounded; null when either input is null.
        Integer erzielbaresEinkommen = null;
        if (ivGrad != null && validProJahr != null) {
            float floatErzielbaresEinkommen = validProJahr * (1 - ivGrad/100);
            erzielbaresEinkommen = Math.round(floatErzielbaresEinkommen);
        }

        return erzielbaresEinkommen;
    }

    public Integer calculateentgangenerVerdienst(int rowIndex) {
        // Reads the income per year from column 2 of the row.
        Integer mutmasslichVerdienst = (Integer)deathBvKoordinationTableModel.getValueAt(rowIndex, 2);
        return calculateentgangenerVerdienst(mutmasslichVerdienst);
    }

    public Integer calculateentgangenerVerdienst(Integer mutmasslichVerdienst) {
        // Never negative: -500 gives 0; null stays null.
        Integer entgangenerVerdienst = null;
        if (mutmasslichVerdienst != null) {
            entgangenerVerdienst = Math.max(0, mutmasslichVerdienst);
        }
        
        return entgangenerVerdienst;
    }

    public boolean isKoordinationTable(JTable table) {
        return (table != null && table == koordinationTable);
    }

    public void updateKoordinationsLimit(int rowIndex) {
        // Recomputes the limit in column 3 from the row's income. When this is the last row before
        // AHV, its income and limit are copied to every later row.
        Integer mutmasslichVerdienst = (Integer)deathBvKoordinationTableModel.getValueAt(rowIndex, 2);
        Integer koordinationLimit = getKoordinationLimit(mutmasslichVerdienst);
        deathBvKoordinationTableModel.setValueAt(koordinationLimit, rowIndex, 3);

        // no matter if it has been edited: the limit in non-ahv rows influences the limit in ahv rows!
        if (isLastNonAhvRow(rowIndex)) {
            updateAllAhvRows(rowIndex);
        }
    }

    private boolean isLastNonAhvRow(int rowIndex) {
        // Scans from the bottom; the first non-AHV row found is the last one, and only it returns
        // true.
        for (int i = deathBvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
            Date from = (Date)deathBvKoordinationTableModel.getValueAt(i, 0);
            if (!isAhvPeriod(from)) {
                return i == rowIndex;
            }
        }
        return false;
    }

    private Integer getLastNonAhvRow() {
        // Index of the last row before the AHV date, or null when every row is an AHV row.
        for (int i = deathBvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
            Date from = (Date)deathBvKoordinationTableModel.getValueAt(i, 0);
            if (!isAhvPeriod(from)) {
                return i;
            }
        }
        return null;
    }

    private void updateAllAhvRows(int lastNonAhvRowIndex) {
        // AHV rows take their income and limit from the last row before AHV.
        Integer mutmasslichVerdienst =
                (Integer)deathBvKoordinationTableModel.getValueAt(lastNonAhvRowIndex, 2);
        Integer koordinationLimit =
                (Integer)deathBvKoordinationTableModel.getValueAt(lastNonAhvRowIndex, 3);
        for (int i = lastNonAhvRowIndex + 1; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            deathBvKoordinationTableModel.setValueAt(mutmasslichVerdienst, i, 2);
            deathBvKoordinationTableModel.setValueAt(koordinationLimit, i, 3);
        }
    }

    public void updateKoordinationsLimit() {
        // Calls the per-row update in order, so the copies to AHV rows come from the last non-AHV
        // row's new values.
        for (int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            updateKoordinationsLimit(i);
        }
    }

    public void updateBvInKoordinationTable() {
        // Recomputes the capped bv of every row, then redraws the chart once.
        boolean hasNachReglementRows = hasNachReglementRows();
        for (int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            updateBvInKoordinationTable(i, hasNachReglementRows);
        }

        // update the chart...
        updateChart();
    }

    public void updateBvInKoordinationTable(int rowIndex, boolean hasNachReglementRows) {
        // Caps the row's yearly sum at getMaxBv and sets the rentenart; a row without a sum gets
        // bv 0 and an empty rentenart. Then the reference-row values replace both. Each call
        // rebuilds both overview tables.
        Date from = (Date) deathBvKoordinationTableModel.getValueAt(rowIndex, 0);

        Float total = hasNachReglementRows ?
                deathBvLeistungenNachReglementPanel.getModel().getYearlySum(from) :
                deathBvLeistungenNachBvgPanel.getModel().getYearlySum(from);

        Integer bv = (total == null) ? null : Integer.valueOf(Math.round(total));
        if (bv == null) { bv = 0; } // if all values are null: set to zero
        int maxBv = getMaxBv(rowIndex);
        if (bv > maxBv) { // reduced rente: cap at the maximum
            bv = maxBv;
            String reducedRenteStr = hasNachReglementRows ?
                    "bv.gekuerzteRenteNachReglement" : "bv.gekuerzteRenteNachBvg";
            String rentenartStr = (total == null) ? "" : reducedRenteStr;
            deathBvKoordinationTableModel.setValueAt(rentenartStr, rowIndex, 8);
        } else {
            String unreducedRenteStr = hasNachReglementRows ?
                    "bv.ungekuerzteRenteNachReglement" : "bv.ungekuerzteRenteNachBvg";
            String rentenartStr = (total == null) ? "" : unreducedRenteStr;
            deathBvKoordinationTableModel.setValueAt(rentenartStr, rowIndex, 8);
        }

        deathBvKoordinationTableModel.setValueAt(bv, rowIndex, 7);

        int referenceRow = getBvRenteReferenceRow(rowIndex);
        Integer referenceBv = (Integer)deathBvKoordinationTableModel.getValueAt(referenceRow,7);
        deathBvKoordinationTableModel.setValueAt(referenceBv, rowIndex, 7);
        String rentenartStr = (String)deathBvKoordinationTableModel.getValueAt(referenceRow, 8);
        deathBvKoordinationTableModel.setValueAt(rentenartStr, rowIndex, 8);

        updateNonEditableOverviewTable();
    }

    public void updateChart() {
        // Ensures both chart handlers exist, then redraws them with markers for the billing and
        // AHV dates. The stacked chart ends at the latest Leistungsdauer date, or ten years after
        // the deathdate when there is none.
        getGraphicPanel();
        deathBvChartHandler.clear();
        deathBvChartHandler.setChartMaxDate(null);
        stackedChartHandler.clear();
        stackedChartHandler.setChartMaxDate(null);
        
        // Marker
        cal.setTime(billingDate);
        deathBvChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));
        stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));

        cal.setTime(ahvDate);
        deathBvChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));
        stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));

        deathBvChartHandler.addSeriesToStackedChart(ahvDate, todDate);

        boolean hasNachReglementRows = hasNachReglementRows();
        Date lastDate = getLastDate(hasNachReglementRows);
        if (lastDate != null) {
            stackedChartHandler.addSeriesToChart(
                    lastDate, lastDate.equals(partnerTodDate));
        } else {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(lowerCal.getTime());
            cal1.add(Calendar.YEAR, 10);
            stackedChartHandler.addSeriesToChart(
                    cal1.getTime(),
                    (cal1.getTime()).equals(partnerTodDate));
        }
    }

    private JPanel getGraphicPanel() {
        // The handlers must exist before getChartsCardsPanel adds their chart panels. Both read
        // the koordination model and the editable overview model, so those must already be built.
        // The receivers chart is shown first.
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());
            deathBvChartHandler = new DeathBvChartHandler("", deathBvKoordinationTableModel,
                    deathBvEditableLeistungenOverviewPanel.getModel());
            deathBvChartHandler.setTransparency(1.f);
            Dimension dim = graphicPanel.getPreferredSize();
            graphicPanel.setPreferredSize(new Dimension(dim.width, 320));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            stackedChartHandler = new DeathBvStackedChartHandler("", deathBvEditableLeistungenOverviewPanel.getModel());
            stackedChartHandler.setTransparency(1.f);
            chartsCardsPanel = getChartsCardsPanel();
            CardLayout cl = (CardLayout) (chartsCardsPanel.getLayout());
            cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            getRenteReceiversRadioButton().setSelected(true);
            graphicPanel.add(chartsCardsPanel, BorderLayout.CENTER);
            graphicPanel.add(getRadioButtonsPanel(), BorderLayout.NORTH);
        }
        return graphicPanel;
    }

    private JPanel getChartsCardsPanel() {
        // Lazily built. getGraphicPanel must have created both chart handlers first.
        if (chartsCardsPanel == null) {
            chartsCardsPanel = new JPanel(new CardLayout());
            chartsCardsPanel.add(stackedChartHandler.getChartPanel(), "CHART_RENTE_RECEIVERS");
            chartsCardsPanel.add(deathBvChartHandler.getChartPanel(), "CHART_OTHER_VL");
        }
        return chartsCardsPanel;
    }

    private JPanel getRadioButtonsPanel() {
        // Both buttons share one group, so exactly one chart is selected.
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            radioButtonsPanel.add(getRenteReceiversRadioButton());
            radioButtonsPanel.add(getOtherVlRadioButton());
            ButtonGroup group = new ButtonGroup();
            group.add(getRenteReceiversRadioButton());
            group.add(getOtherVlRadioButton());
        }
        return radioButtonsPanel;
    }

    private JRadioButton getRenteReceiversRadioButton() {
        // Shows the stacked chart of rente receivers.
        if (renteReceiversRadioButton == null) {
            renteReceiversRadioButton = new JRadioButton();
            renteReceiversRadioButton.setName("ChartRenteReceivers");
            renteReceiversRadioButton.setText(LeonardoMessages.getString("leistungsempfaenger"));
            renteReceiversRadioButton.setMargin(new Insets(0, 0, 0, 0));
            renteReceiversRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            });
        }
        return renteReceiversRadioButton;
    }

    private JRadioButton getOtherVlRadioButton() {
        // Shows the chart of the other benefits.
        if (otherVlRadioButton == null) {
            otherVlRadioButton = new JRadioButton();
            otherVlRadioButton.setName("ChartOtherVl");
            otherVlRadioButton.setText(LeonardoMessages.getString("weitereVl"));
            otherVlRadioButton.setMargin(new Insets(0, 0, 0, 0));
            otherVlRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_OTHER_VL");
            });
        }
        return otherVlRadioButton;
    }

    private void exportDataToGUI() {
        // Merges adjacent overview rows with equal values first, then writes timelines later on
        // the event thread. Overview columns are read in layout order: column 3 for the partner,
        // then one per other person, then one per child. betragIndex therefore advances in that
        // order.
        getEditableLeistungenOverviewPanel().getModel().joinRows();
        CursorHelper.setWaitCursor(owner);
        SwingUtilities.invokeLater(() -> {
            Map<String, NamedObject> wizardsMap = insurancePanel.getBvWizardsHashMap();
            wizardsMap.clear();
            int betragIndex = 3;
            if (partner != null) {
                addPersonPeriods("partner", "pension-witwe", betragIndex,
                        deathBvLeistungsdauerPanel.getPartnerEndDate(), wizardsMap);
                betragIndex++;
            }
            int personIndex = 0;
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("person")) {
                    Date endDate = deathBvLeistungsdauerPanel.getPersonEndDate(person, personIndex);
                    addPersonPeriods(person.getName(),
                            "other-person-pension" + person.getName(), betragIndex,
                            endDate, wizardsMap);
                    betragIndex++;
                    personIndex++;
                }
            }
            int childIndex = 0;
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("child")) {
                    Date childEndDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                    addPersonPeriods(person.getName(),
                            "pension-waisen" + person.getName(), betragIndex,
                            childEndDate, wizardsMap);
                    betragIndex++;
                    childIndex++;
                }
            }
            SwingUtilities.invokeLater(() -> {
                // update the BV input calculator icon
                insurancePanel.updateBvInputRechnerIcon();
                insurancePanel.refreshGlobalCheckbox();
                insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
            });
            insurancePanel.selectFirstRow();
            insurancePanel.repaintPaymentKindPanel();
            CursorHelper.setDefaultCursor(owner);
        });
    }

    private void addPersonPeriods(String personId, String pensionId, int betragModelIndex,
            Date lastDateOfPerson, Map<String, NamedObject> map) {

        PeriodalTimeline timeline = manager.findOrAddInsurancePensionDeath("regressbv", pensionId, personId);
        timeline.removeAllPeriods();
        if (lastDateOfPerson != null) {
            timeline.setAttribute("globalcongruence", Boolean.TRUE);
            // Build one TIMEP for each period where the Person receives her/his BV
            Calendar start = DateUtils.createEmptyCalendarInstance();
            Calendar stop = DateUtils.createEmptyCalendarInstance();
            DeathBvOverviewTableModel model =
                    getEditableLeistungenOverviewPanel().getModel();
            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                Date from = (Date) model.getValueAt(i, 0);
                if (from.after(lastDateOfPerson)) {
                    break;
                }
                start.setTime(from);
                stop.setTime((Date) model.getValueAt(i, 1));
                // The overview stores inclusive end dates, while the period takes the day after;
                // an end equal to the billing date is written as the symbolic "BI".
                stop.add(Calendar.DAY_OF_YEAR, 1);
                TimelinePeriod tp = timeline.createPeriod(0);
                tp.setValueGranularity(Calendar.MONTH);
                tp.setPeriodGranularity(Calendar.MONTH);
                tp.setFromDate(start);
                tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);
                setPartnerDatesInTp(personId, start, stop, tp);
                tp.setAttribute("monthcount", model.getValueAt(i, 2));
                tp.setAttribute("startvalue",
                        ((RentenPair) model.getValueAt(i, betragModelIndex)).getUserValue());
                tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
                timeline.addPeriod(tp);
                tp.removeAllCongruences();
                tp.setCongruence("damageincome", Integer.valueOf(100));
            }
        }
        // Marking as exported and firing the period changes run later so the insurance panel sees
        // the complete timeline.
        SwingUtilities.invokeLater(() -> {
            signAsExported(personId, pensionId, map);
            List<TimelinePeriod> periods = timeline.getPeriods();
            for (int i = 0; i < periods.size(); i++) {
                TimelinePeriod period = periods.get(i);
                period.firePeriodChanged("realtotalvalue");
            }
        });
    }

    private void setPartnerDatesInTp(String personId, Calendar start, Calendar stop,
            TimelinePeriod tp) {
        if ("partner".equals(personId)) {
            if (partnerAhvDate != null && start.getTime().equals(partnerAhvDate)) {
                tp.setFromDate("AHV");
            }
            if (partnerTodDate != null && stop.getTime().equals(partnerTodDate)) {
                tp.setUserToDate("MO");
            }
        }
    }

    private void signAsExported(String personId, String pensionId, Map<String, NamedObject> map) {
        // The flag name joins the prefix, person id and pension id, for example
        // "deathBvInputRechner" + "partner" + "pension-witwe".
        String name = "deathBvInputRechner" + personId + pensionId;
        NamedBoolean personExported = getNamedBoolean(name);
        map.put(name, personExported);
    }

    private NamedBoolean getNamedBoolean(String name) {
        // Same find-or-create pattern as getNamedVector, for booleans.
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // allowed and not an error
        }
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    public void clearRed() {
        // Clears the red marks of the koordination and editable overview tables so that
        // recomputation may replace them without asking again.
        deathBvKoordinationTableModel.clearRed();
        clearRedInEditableOverviewTable();
    }

    public boolean isEditableOverviewTableRed() {
        // Red means the user edited the editable overview; the imports ask before replacing such
        // values.
        return getEditableLeistungenOverviewPanel().getModel().isRed();
    }

    public void clearRedInEditableOverviewTable() {
        deathBvEditableLeistungenOverviewPanel.getModel().clearRed();
    }

    public boolean isChildEditable(Date from, NamedPerson person) {
        return deathBvLeistungsdauerPanel.isChildEditable(person, from);
    }

    public boolean isOtherPersonEditable(Date from, NamedPerson person) {
        return deathBvLeistungsdauerPanel.isOtherPersonEditable(person, from);
    }

    public boolean isAhvPeriod(JTable table, int rowIndex) {
        // All known table models keep the from-date in column 0. Any other model leaves the date
        // null, which counts as not AHV.
        Date date = null;
        if (table.getModel() instanceof DeathBvRentenPeriodsTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        } else if (table.getModel() instanceof DeathBvOverviewTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        } else if (table.getModel() instanceof DeathBvLeistungenNachBvgTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        } else if (table.getModel() instanceof DeathBvKoordinationTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        }
        return isAhvPeriod(date);
    }

    public boolean isAhvPeriod(Date date) {
        // On or after the AHV date counts; a null date never does.
        if (date != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            cal1.setTime(date);
            return !cal1.before(ahvCal);
        }
        return false;
    }

    public boolean isRentenperiodsTable(JTable table) {
        return table == periodsTable;
    }

    private Float getTeuerung(int refYear, int year) {
        // Clamps both years into the table's range, then indexes by offset. With a first reference
        // year of 2010 and first value year of 2010, refYear 2015 reads row 5. A year beyond the
        // last is clamped, so later years repeat the last value.
        int refYearVar = refYear;
        int yearVar = year;
        if (refYearVar < firstRefYear) {
            refYearVar = firstRefYear;
        } else if (refYearVar > lastRefYear) {
            refYearVar = lastRefYear;
        }
        if (yearVar < firstTeuerungYear) {
            yearVar = firstTeuerungYear;
        } else if (yearVar > lastTeuerungYear) {
            yearVar = lastTeuerungYear;
        }
        int offset = refYearVar - firstRefYear;
        TeuerungRowType row = teuerungList.get(offset);
        List<YearValuePairType> pairs = row.getYearValuePair();
        offset = yearVar - firstTeuerungYear;
        YearValuePairType pair = pairs.get(offset);
        return pair.getTeuerung();
    }

    public Calendar getDeathCal() {
        return deathCal;
    }

    public boolean isOverviewDeathRow(int row, JTable table) {
        // The death row is the one ending on the day before todDate; column 1 must hold the
        // to-date.
        if (table.getRowCount() > 0) {
            Date toDate = (Date) table.getValueAt(row, 1);
            if (todDateMinusOne.equals(toDate)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAhvValuesVisibleInTable(JTable table) {
        // Only the Leistungen and overview tables show AHV rows highlighted.
        return table == getLeistungenNachBvgPanel().getTable() ||
                table == getLeistungenNachReglementPanel().getTable() ||
                table == deathBvLeistungenOverviewPanel.getTable() ||
                table == deathBvEditableLeistungenOverviewPanel.getTable();
    }

    private void resetData() {
        // After confirmation, resets the parameters and Leistungsdauer, clears red marks and
        // markers, and rebuilds the periods table from the iv periods. It then returns to page one
        // and recomputes all tables. Saved objects are not deleted; Save or Ok overwrites them.
        int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
        if (result != JOptionPane.OK_OPTION) {
            // the user changed its mind
            return;
        }
        deathBvParametersPanel.resetData();
        stopEditors();
        resetRed();
        additionalDates.clear();
        additionalMarkersTableModel.clear();
        deathBvEditableLeistungenOverviewPanel.deselectEditCheckBox();
        resetThePeriodsTable();
        deathBvLeistungsdauerPanel.resetData();
        deathBvKoordinationParametersPanel.resetData();
        deathBvLeistungenNachBvgPanel.getModel().clear();
        goToFirstPage();
        updateLeistungenTables(false);
        setModified(true);
    }

    private void goToFirstPage() {
        // Steps back one page at a time; if an editor rejects its value, handleBack does nothing
        // and later steps stay on the current page.
        if (mode == PAGE5_MODE) {
            handleBack();
        }
        if (mode == PAGE3_MODE){
            handleBack();
        }
        if (mode == PAGE2_MODE){
            handleBack();
        }
    }

    private void resetRed() {
        // Clears the red marks of the koordination and editable overview tables.
        clearRed();
        clearRedInEditableOverviewTable();
        deathBvKoordinationTableModel.clearRed();
    }

    private void resetThePeriodsTable() {
        // Same initial rows as getPeriodsTable: one per iv congruence change, or a single row on
        // systemOfferCal.
        deathBvRentenPeriodsTableModel.clear();
        List<TimelinePeriod> ivPeriods = getIvPartnerPeriods();
        if (ivPeriods != null && !ivPeriods.isEmpty()) {
            importIvPeriods(ivPeriods);
        }
        ensureMinimumPeriods();
    }

    private void fillChildrenChangeDates() {
        // Rebuilt on each call. For each child with an end date, stores its start (the first of
        // its birth month or its later start) and the day after its end, the day its rente stops.
        childrenChangeDates.clear();
        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                Date childEndDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                if (childEndDate != null) {
                    Date childStartDate = deathBvLeistungsdauerPanel.getChildLateStartDate(childIndex);
                    Date birthday = person.getBirthdate().getTime();
                    cal.setTime(birthday);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    birthday = cal.getTime();
                    childStartDate = conditionallyForceStartingDateToBeBirthday(childStartDate, birthday);
                    conditionallyAddChildDate(childStartDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.setTime(childEndDate);
                    calendar.add(Calendar.DATE, 1);
                    childEndDate = calendar.getTime();
                    conditionallyAddChildDate(childEndDate);
                }
            }
        }
    }

    private void conditionallyAddChildDate(Date date) {
        // Keeps each date once.
        if (!childrenChangeDates.contains(date)) {
            childrenChangeDates.add(date);
        }
    }

    private boolean shouldForceBirthdayAsStartDate(Date childStartDate, Date birthday) {
        // A missing start or one before the first of the birth month is replaced by the first of
        // the birth month.
        return childStartDate == null || childStartDate.before(birthday);
    }

    private NamedInteger getNamedInteger(String name) {
        // Same find-or-create pattern as getNamedVector, for integers.
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // allowed and not an error
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public void setPropagatingFullRente(boolean propagating){
        // Callers set this around bulk changes so updateLeistungenTables runs once at the end.
        propagatingFullRente = propagating;
    }

    private JRadioButton getIvStartingValueModeButton() {
        // Selected by default; getPageOnePanel moves the selection when a witwe or waisen button
        // exists.
        if (ivStartingValueModeButton == null) {
            ivStartingValueModeButton =
                    new JRadioButton(LeonardoMessages
                            .getString("DeathBvInputRechnerDialog.invalidenrenteMode"));
            ivStartingValueModeButton.setSelected(true);
            ivStartingValueModeButton.addActionListener(this::doIvStartingValueModeButtonAction);
        }
        return ivStartingValueModeButton;
    }

    private void doIvStartingValueModeButtonAction(ActionEvent e) {
        // Already in iv mode: nothing changes.
        if (!witweSelected && !waisenSelected) {
            return;
        }
        // An invalid edit keeps the old mode; the click's toggle is reversed.
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        // Switching modes rescales all amounts; if the user declines the overwrite, the previous
        // button is selected again.
        if (isRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                // the user changed its mind
                if (witweSelected) {
                    witweStartingValueModeButton.setSelected(true);
                    witweStartingValueModeButton.requestFocus();
                } else if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = false;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);

    }

    private JRadioButton getWitweStartingValueModeButton() {
        // isMale is true when getPartnerSex returns 0, which it also does for a registered
        // partnership. The civil status chooses between the partner and witwe/witwer label texts.
        if (witweStartingValueModeButton == null) {
            boolean isMale = getPartnerSex() == 0;
            Integer civilStatus = manager.findInteger("harmed.marital");
            boolean isSingle = getIsSingle(civilStatus);
            String buttonStr = getPartnerText(isSingle, isMale);
            witweStartingValueModeButton =
                    new JRadioButton(buttonStr);
            witweStartingValueModeButton.addActionListener(this::doWitweStartingValueModeButtonAction);
        }
        return witweStartingValueModeButton;
    }

    private void doWitweStartingValueModeButtonAction(ActionEvent e) {
        // Same guard sequence as the iv action: stop editors, confirm overwriting red data, then
        // switch.
        if (witweSelected) {
            return;
        }
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        if (isRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                // the user changed its mind
                if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                } else {
                    ivStartingValueModeButton.setSelected(true);
                    ivStartingValueModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = true;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);
    }

    private boolean getIsSingle(Integer civilStatus) {
        // SINGLE, DIVORCED and WIDOWED count as single; a null status does not.
        return civilStatus != null &&
                (civilStatus.intValue() == LeoAttrConstants.SINGLE ||
                civilStatus.intValue() == LeoAttrConstants.DIVORCED ||
                civilStatus.intValue() == LeoAttrConstants.WIDOWED);
    }

	private JRadioButton getWaisenStartingValueModeButton() {
		// Created only when children exist and there is no partner.
		if (waisenStartingValueModeButton  == null ) {
			waisenStartingValueModeButton = new JRadioButton(LeonardoMessages.getString("DeathBvInputRechnerDialog.waisenRentenBetragMode"));
			waisenStartingValueModeButton.addActionListener(this::doWaisenStartingValueModeButtonAction);
			
		}
		return waisenStartingValueModeButton; 
	}

	private void doWaisenStartingValueModeButtonAction(ActionEvent e) {
		// Same guard sequence as the other mode actions.
		if (waisenSelected) return;
		
		if (!stopEditors()) {
			((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
			return;
		}
		if (isRed()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION) {
				if (witweSelected) {
					witweStartingValueModeButton.setSelected(true);
					witweStartingValueModeButton.requestFocus();
				} else {
					ivStartingValueModeButton.setSelected(true);
					ivStartingValueModeButton.requestFocus();
				}
				
				
				return;
			}
		}
		
		witweSelected = false;
		waisenSelected = true;

		handleWizardModeChange();

		setModified(true);
	}

	public void handleWizardModeChange() {
		// Clears red marks first, because the mode change rescales every amount and the
		// recomputation replaces all tables.
		clearRed();
		updateLeistungenTables(false);
	}

	public boolean isPartnerRenteEditable(Date from) {
		// Delegates to the Leistungsdauer panel, which knows the partner's paid range.
		return deathBvLeistungsdauerPanel.isPartnerRenteEditable(from);
	}

	public NamedPerson getPartner() {
		return partner;
	}

	public Date getPartnerAhvMinusOneDate() {
		return partnerAhvMinusOneDate;
	}

	public Date getPartnerTodDateMinusOne() {
		return partnerTodDateMinusOne;
	}

	public boolean isOtherPersonsEnabled() {
		// Delegates to the parameters panel.
		return deathBvParametersPanel.isOtherPersonsEnabled();
	}

	public List<NamedPerson> getOtherPersons() {
		return getOtherPersons(persons);
	}

	public List<NamedPerson> getChildren() {
		return getChildren(persons);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void navigateTo(int navigationIndex) {
		// Always restarts at page one, then replays handleNext navigationIndex times and stops at
		// the first failure. A page blocked by missing input therefore cannot be skipped.
		mode = PAGE1_MODE;
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());
		cl.show(cardsPanel, "page1");

		okButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setEnabled(true);

		updateTitle();
		updateCitation();
		updateNavigationLabel();
		for (int i = 0; i < navigationIndex && handleNext(); i++) { }

	}

	@SuppressWarnings("unchecked")
	private void joinRows(List<Object> rows) {
		// Walks from the end and merges a row into its predecessor when all columns from 2 on are
		// equal, carrying over the later to-date in column 1. Rows [Jan–Jun, 100] and [Jul–Dec,
		// 100] become [Jan–Dec, 100].
		for (int i = rows.size()-1; i > 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			List<Object> formerRow = (List<Object>) rows.get(i-1);
			if (isSameDataInRows(row, formerRow)) {
				formerRow.set(1, row.get(1));
				rows.remove(i);
			}
		}
	}

	private boolean isSameDataInRows(List<Object> row1, List<Object> row2) {
		// Compares from index 2, skipping the dates, using row1's length.
		for (int i = 2; i < row1.size(); i++) {
			Object obj1 = row1.get(i);
			Object obj2 = row2.get(i);
			if (!sameObjects(obj1, obj2)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private Integer getErwerbVersorger(List<Object> rows, TimelinePeriod period) {
		// Takes the latest row whose from-date is on or before the period start and returns column
		// 2 plus column 5, either of which may be null. Returns null when no row starts early
		// enough.
		Integer retVal = null;
		for (int i = rows.size()-1; i >= 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			Date von = (Date) row.get(0);

			if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
				retVal = (Integer) row.get(2);
				Integer versorgerFamz = (Integer) row.get(5);
				if (retVal == null) {
					retVal = versorgerFamz;
				} else {
					if (versorgerFamz != null) retVal += versorgerFamz;
				}
				break;
			}
		}
		return retVal;

	}

	public PeriodalTimeline cloneTimelineForAusErwerb(PeriodalTimeline timeline) {
		// Same cloning as the inline branch in updateKoordinationTable, except that end values are
		// kept. Without the other wizard's data, the timeline itself is returned.
		NamedVector erwerbUebersichtNamedVec = null;
		try {
			erwerbUebersichtNamedVec = (NamedVector) manager.findObject("ausErwerbWizardErwerbUebersichtPanel");
		} catch (ObjectNotDeclaredError e) {
		}
		if (erwerbUebersichtNamedVec != null) {
			@SuppressWarnings("unchecked")
			List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
			List<Object> clonedRows = new ArrayList<>(rows);
			for (int i = 0; i < clonedRows.size(); i++) {
				@SuppressWarnings("unchecked")
				List<Object> values = (List<Object>) clonedRows.get(i);
				clonedRows.set(i, new ArrayList<>(values));
			}
			joinRows(clonedRows);

			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);

			PeriodalTimeline clonedTimeline = (PeriodalTimeline) timeline.clone();
			List<TimelinePeriod> clonedPeriods = clonedTimeline.getPeriods();
			for (int i = 0; i < clonedPeriods.size(); i++) {
				TimelinePeriod p = (TimelinePeriod) clonedPeriods.get(i).clone();
				p.setTimeline(clonedTimeline);
				p.clearOverrides();
				p.updatePeriodInCurve();
				p.setStartValue(getErwerbVersorger(clonedRows, p));
				p.setAveragePercent(0.0F);
				clonedPeriods.set(i, p);
			}
			clonedTimeline.setPeriods(clonedPeriods);
			clonedTimeline.setName(timeline.getName() + "cloned");
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
			return clonedTimeline;
		}
		return timeline;
	}

	public int getPartnerSex() {
		// A registered partnership always yields 0; otherwise the partner's own sex is returned,
		// so a partner must exist.
		Integer civilStatus = manager.findInteger("harmed.marital");
		if (civilStatus != null && civilStatus.intValue() == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT) {
			return 0;
		} else {
			return partner.getSex();
		}
	}

	public String getPartnerText(boolean isSingle, boolean isMale) {
		// Chooses among four label texts by the civil status and sex flags.
		String retStr = null;
		if (isSingle) {
			retStr = isMale ? LeonardoMessages.getString("rentePartner") : LeonardoMessages.getString("rentePartnerin");
		} else {
			retStr = isMale ? LeonardoMessages.getString("DeathBvInputRechnerDialog.witwerRentenBetragMode") : LeonardoMessages.getString("DeathBvInputRechnerDialog.witwenRentenBetragMode");
		}
		return retStr;
	}

	public JPersonsChart getPersonsChart() {
		// Lazily created; recreatePersonsChart discards it so that the next call builds a new one.
		if (personsChart == null) {
			personsChart = new JPersonsChart();
			personsChart.setHasInfinity(true);
			personsChart.setInfinityString(DialogMessages.getString("deathstring"));
			personsChart.setPeriodText(DialogMessages.getString("periode"));
		}
		return personsChart;
	}

	private DeathBvAdditionalMarkersPanel getAdditionalMarkersPanel() {
		if (additionalMarkersPanel == null) {
			// Widens the panel by 20 px for each person beyond three: five persons give 1050 + 40
			// - 50 = 1040 px.
			if (additionalMarkersTableModel == null) {
				additionalMarkersTableModel = new AdditionalMarkersTableModel();
			}
			int offset = (persons.size()-3)*20;
			if (offset < 0) offset = 0;
			additionalMarkersPanel = new DeathBvAdditionalMarkersPanel(this, additionalMarkersTableModel, 1050+offset-50);
		}
		return additionalMarkersPanel;
	}

	public void removeAdditionalMarker(Date date) {
		// Each change to markers recomputes the koordination table and both charts.
		additionalDates.remove(date);
		setModified(true);
		updateKoordinationTable();
		updateChart();
		updatePersonsChart();
	}

	public boolean containsMarker(Date date) {
		// True when the date is already a koordination row start or a marker, so the markers panel
		// can reject duplicates.
		for (int i=0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
			Date modelDate = (Date) deathBvKoordinationTableModel.getValueAt(i,0);
			if (date.equals(modelDate)) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}

	public boolean dateAfterAhv(Date date) {
		// Strictly after; the AHV date itself is not after.
		return date.after(ahvDate);
	}

	public boolean dateBeforeRentenBegin(Date date) {

		// Row 0 of the periods table holds the rente start.
		Date start = (Date) periodsTable.getValueAt(0,0);
		return date.before(start);
	}

	public void addAdditionalMarker(Date date) {
		// Adds without checking for duplicates and recomputes everything for each call, so
		// restoreAdditionalMarkers triggers one recomputation per marker.
		additionalDates.add(date);
		setModified(true);
		updateKoordinationTable();
		updateChart();
		updatePersonsChart();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updatePersonsChart() {
		recreatePersonsChart();
		ArrayList<Person> personsVec = new ArrayList<>();
		Date rentenStartDate = (Date) periodsTable.getValueAt(0,0);
		NamedPerson partnerNamedPerson = getPartnerNamedPerson();

		if (partnerNamedPerson != null) {
			boolean canDrawDeath = canDrawPartnerDeath(partnerNamedPerson);
			
			Date endDate = deathBvLeistungsdauerPanel.getPartnerEndDate();
			// No partner bar when the partner's end lies before the rente start.
			if (endDate != null && !endDate.before(rentenStartDate)) {
				Date partnerStartDate = getPartnerStartDate(rentenStartDate, endDate);
				personsVec.add(new Person(partnerNamedPerson.getFullName(), partnerStartDate, getPartnerEndDate(canDrawDeath, endDate), canDrawDeath));
			}
		}

		int childIndex = 0;
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				Date endDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
				Date startingDate = deathBvLeistungsdauerPanel.getChildLateStartDate(childIndex);
				Date birthday = person.getBirthdate().getTime();
				cal.setTime(birthday);
				cal.set(Calendar.DATE, 1);
				birthday = cal.getTime();
				startingDate = conditionallyForceStartingDateToBeBirthday(startingDate, birthday);
				// A child without a start, an end or a rente start gets no bar.
				if (isDatesNotNull(rentenStartDate, endDate, startingDate)) {
					if (startingDate.before(rentenStartDate)) {
						startingDate = rentenStartDate;
					}
					personsVec.add(new Person(person.getFullName(),  startingDate, endDate, false));
				}
				childIndex++;
			}
		}

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(ahvDate);
		cal1.add(Calendar.YEAR, 1);

		ArrayList<Date> allDates = new ArrayList<>();
		addFromDatesFromLeistungenOverviewTable(allDates);
		addTheAdditionalDates(allDates);
		Collections.sort(allDates);

		personsChart.setRange(rentenStartDate, cal1.getTime());
		personsChart.setAhvDate(ahvDate);
		personsChart.setRtDate(billingDate);
		personsChart.setPersons(personsVec, allDates, additionalDates, DialogMessages.getString("Perioden"));
		personsChart.getChartPanel().revalidate();
		((JComponent)(getContentPane())).revalidate();
	}

	private Date conditionallyForceStartingDateToBeBirthday(Date startingDate, Date birthday) {
		// Returns the first of the birth month when no start is set or the start lies before it.
		if (shouldForceBirthdayAsStartDate(startingDate, birthday)) {
			startingDate = birthday;
		}
		return startingDate;
	}

	private void addTheAdditionalDates(ArrayList<Date> allDates) {
		// Adds each marker date once.
		for (Date date : additionalDates) {
			if (!allDates.contains(date)) {
				allDates.add(date);
			}
		}
	}

	private void addFromDatesFromLeistungenOverviewTable(ArrayList<Date> allDates) {
		// One from-date per read-only overview row, which may repeat dates already in the list.
		for (int i = 0; i < deathBvLeistungenOverviewPanel.getTable().getRowCount(); i++) {
			allDates.add((Date)deathBvLeistungenOverviewPanel.getTable().getValueAt(i, 0));
		}
	}

	private boolean isDatesNotNull(Date rentenStartDate, Date endDate, Date startingDate) {
		// True only when all three dates are set.
		return rentenStartDate != null && startingDate != null && endDate != null;
	}

	private Date getPartnerEndDate(boolean canDrawDeath, Date endDate) {
		// Extends the bar to the partner's death when it can be drawn.
		return canDrawDeath ? partnerTodDate : endDate;
	}

	private NamedPerson getPartnerNamedPerson() {
		// Looked up again instead of using the partner field, so a partner without a birthdate
		// still gets a bar.
		NamedPerson partnerNamedPerson = null;
		try {
			partnerNamedPerson = (NamedPerson) manager.findObject("partner");
		} catch (ObjectNotDeclaredError e) {

		}
		return partnerNamedPerson;
	}

	private Date getPartnerStartDate(Date rentenStartDate, Date endDate) {
		// A late start is used only if it lies after the rente start and not after the end.
		Date lateStartDate = deathBvLeistungsdauerPanel.getPartnerLateDate();
		Date partnerStartDate = rentenStartDate;
		if (lateStartDate != null && lateStartDate.after(rentenStartDate)
				&& !lateStartDate.after(endDate)) {
			partnerStartDate = lateStartDate;
		}
		return partnerStartDate;
	}

	private boolean canDrawPartnerDeath(NamedPerson partnerNamedPerson) {
		// Drawn only for sex 1 and when the partner's end date is the day before the partner's
		// death.
		return partnerNamedPerson!=null && partnerNamedPerson.getSex() == 1 && partnerTodDateMinusOne != null && partnerTodDateMinusOne.equals(deathBvLeistungsdauerPanel.getPartnerEndDate());
	}

	private void recreatePersonsChart() {
		// Replaces the chart component in the markers panel with a fresh instance so no data from
		// the previous draw remain.
		if (personsChart != null && personsChartAndMarkersPanel != null) {
			personsChartAndMarkersPanel.remove(personsChart);
			personsChart = null;
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
		}
	}

	public boolean isEditCheckBoxSelected() {
		// Reads the check box in the editable overview panel.
		return getEditableLeistungenOverviewPanel().isEditCheckBoxSelected();
	}

	public void doEditCheckBoxAction(JCheckBox editCheckBox) {

		// Switching the check box re-renders the editable overview and shows the markers panel
		// while editing, the charts otherwise.
		getEditableLeistungenOverviewPanel().getModel().fireTableDataChanged();

		CardLayout cl = (CardLayout)(getGraphicAndMarkersPanel().getLayout());
		cl.show(getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");

		updatePersonsChart();
		setModified(true);
	}

	private void saveAdditionalMarkers(NamedVector namedVector) {

		// Each marker is stored as [date, comment].
		List<List<Object>> outerList = new ArrayList<>();
		for (int i=0; i < additionalMarkersTableModel.getRowCount(); i++) {
			List<Object> innerList = new ArrayList<>();
			innerList.add(additionalMarkersTableModel.getValueAt(i, 0));
			innerList.add(additionalMarkersTableModel.getValueAt(i, 1));

			outerList.add(innerList);
		}
		namedVector.setValue(outerList);
	}

	@SuppressWarnings("unchecked")
	private void restoreAdditionalMarkers() {
		NamedVector additionalMarkersVec = null;
		try {
			additionalMarkersVec = (NamedVector) manager.findObject("deathBvWizardAdditionalMarkers");
		} catch (ObjectNotDeclaredError e) {

		}
		if (additionalMarkersVec != null) {
			additionalMarkersTableModel.clear();
			List<Object> value = (List<Object>) additionalMarkersVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> vec = (List<Object>) value.get(i);
				Date date = (Date) vec.get(0);
				String comment = (String) vec.get(1);
				additionalMarkersTableModel.addRow(date, comment);
				addAdditionalMarker(date);
			}
		}
	}

	private JPanel getGraphicAndMarkersPanel() {
		// Two cards: the charts and, for editing, the persons chart above the markers panel.
		if (graphicAndMarkersPanel == null) {
			graphicAndMarkersPanel = new JPanel(new CardLayout());
			graphicAndMarkersPanel.add(getGraphicPanel(), "GRAPHIC_PANEL");
			personsChartAndMarkersPanel = new JPanel(new BorderLayout());
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
			personsChartAndMarkersPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);
			graphicAndMarkersPanel.add(personsChartAndMarkersPanel, "MARKERS_PANEL");
		}
		return graphicAndMarkersPanel;
	}

	private void saveWizardVersion() {
		// sameBasicData parses the first two characters of this text, so it must start with a
		// two-digit number.
		NamedString wizardVersion = getNamedString("deathBvInputRechnerWizardVersion");
		wizardVersion.setValue("25.4.2");
	}

	private NamedDate getNamedDate(String name) {
		// Same find-or-create pattern as getNamedVector, for dates.
		NamedDate namedDate = null;
		try {
			namedDate = (NamedDate) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {

		}
		if (namedDate == null) {
			namedDate = new NamedDate(name, manager);
			manager.addObject(namedDate);
		}
		return namedDate;
	}

	/** Die geimporteten Daten werden mit den Daten in Koordinationstabelle
	 * verglichen (ohne Display).
	 * @return Element 1: IV-Daten geaendert, Element 2: UV/MV-Daten geaendert
	 */
	public List<Boolean> getIvUvgMvDataChanged() {
		@SuppressWarnings("unchecked")
		List<Boolean> retVec = new ArrayList();

		boolean ivChanged = false;
		boolean uvMvChanged = false;

		// Without an insurance panel, the saved koordination table is loaded first so there is
		// something to compare.
		if (insurancePanel == null) {
			restoreKoordinationTable(); // insurance Panel wurde nicht erzeugt
		}

		// Snapshots the current iv and uvg/mv columns, imports fresh values into the same model,
		// snapshots again, then restores the saved table so the visible data is unchanged.
		List<Integer> currentKoordinationIvValues = new ArrayList<>();
		List<Integer> currentKoordinationUvMvValues = new ArrayList<>();
		List<Integer> masksIvValues = new ArrayList<>();
		List<Integer> masksUvMvValues = new ArrayList<>();
		int rowCount = deathBvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			currentKoordinationIvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 4));
			currentKoordinationUvMvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 5));
		}
		importIvInsurances();
		importUvgMvInsurances();
		rowCount = deathBvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			masksIvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 4));
			masksUvMvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 5));
		}

		restoreKoordinationTable(); // Koordinationstabelle wiederherstellen

		// A different row count marks both as changed, because rows cannot be compared one by one.
		if (currentKoordinationIvValues.size() != masksIvValues.size()) {
			// anzahl von Zeilen unterschiedlich
			retVec.add(true);
			retVec.add(true);
			return retVec;
		}

		int size = Math.min(currentKoordinationIvValues.size(), masksUvMvValues.size());

		// Compares row by row with null-safe equality; any difference marks that insurance as
		// changed.
		for (int i = 0; i < size; i++) {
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

	@Override
	public void dispose() {
		// Also releases the context menu creator, which holds the help and print menu items.
		super.dispose();
		wizardContextMenuCreator.dispose();
	}
}

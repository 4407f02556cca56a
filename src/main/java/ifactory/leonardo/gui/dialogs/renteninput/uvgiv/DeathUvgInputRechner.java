/*
 * Runs a modal three-page wizard that computes UVG survivor pensions for the partner and children
 * of the harmed person after a death. Page one holds the periods table (start date and insured
 * earnings), the benefit durations and the AHV pensions imported from the model's pension
 * timelines. Page two derives the complementary-rente table from the merged period boundary dates
 * and shows it with a persons chart. Page three shows an editable overview table with charts and
 * markers. Most recalculation runs updateRentenverdienst, then updateComplementaryRenteTable, then
 * updateOverviewTable, which rebuilds both overview tables before the charts are redrawn. The
 * scratch calendars cal, toCal and fromCal and the field lastDate are shared and overwritten by
 * these methods, and all saved state lives in the ObjectSpaceManager under fixed object names.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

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
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DateRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathLeistungsdauerPanel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathOverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathRentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;
import ifactory.tgm.DeathUvgChartHandler;
import ifactory.tgm.DeathUvgStackedChartHandler;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleSupplier;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import lombok.Getter;

import org.jfree.chart.ChartPanel;

/**
 * Implements NavigationListener so that navigateTo receives the page jumps made in the header
 * navigation panel, which registers this dialog in getNavigationPanel.
 */
public final class DeathUvgInputRechner extends JDialog implements NavigationListener {

	/**
	 * Card names used by graphicAndMarkersCardPanel; the edit checkbox switches between the chart
	 * card and the persons-chart-with-markers card.
	 */
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";
	/**
	 * Base preferred width of page one and of the marker panels; both grow with the number of
	 * persons above three.
	 */
	public static final int PREF_WIDTH = 830;
	/**
	 * Row height of every table in the dialog and the preferred viewport height of the periods
	 * table, which therefore shows one row without scrolling.
	 */
	private static final int SP_HEIGHT = 21;
	private static final int SP_WIDTH = 750;
	private static final int AHV_RENTEN_SP_HEIGHT = 130;
	private static final int COMPLEMENTARY_RENTE_SP_HEIGHT = 150;
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	/**
	 * Values of the mode field; handleNext, handleBack and navigateTo move between them and
	 * saveAllData stores the current one as a bookmark.
	 */
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	/**
	 * Upper bound for getMaxPercents; getUvRente recalculates the UV rente from the earnings only
	 * when the survivors' percentage lies below this value.
	 */
	private static final int MAX_UVG_PERCENT = 70;
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 420;
	/**
	 * Message path translated for the citation and for the mask text of the task created when AHV
	 * data have changed.
	 */
	private static final String UVG_PATH = "input.insurances.uvg";
	/**
	 * Card names of chartsCardsPanel: the stacked chart is registered under CHART_RENTE_RECEIVERS
	 * and the other chart under CHART_OTHER_VL.
	 */
	private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
	private static final String CHART_OTHER_VL = "CHART_OTHER_VL";
	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;
	private JScrollPane periodsScrollPane;
	private DeathUvgPeriodsTableModel uvgPeriodsTableModel;
	private JTable periodsTable;
	private DeathUvgRentenNumberRenderer complementaryRenteNumberRenderer;
	/**
	 * Clone of the death date; getUtTtCal falls back to it when utCal is null.
	 */
	private Calendar ttCal;
	private Calendar utCal;
	/**
	 * First day of the month after the death date, the default start of the first periods row and
	 * the lower bound handed to the date editor; for a death on 15 March it is 1 April.
	 */
	private Calendar lowerCal;
	private DeathUvgDateEditor rentenDateEditor;
	private DeathUvgFloatEditor rentenFloatEditor;
	/**
	 * Values determined by the Bestimmen editor for the insured earnings; saveAllData stores them
	 * only when they are not null.
	 */
	private transient List<Object> bestimmenRentenverdienstValues;
	/**
	 * Scratch calendars shared by several methods; each call overwrites them, so no method may
	 * keep a value in them across another call.
	 */
	private Calendar cal;
	private Calendar toCal;
	private Calendar fromCal;
	private JPanel overviewPanel;
	private JPanel editableOverviewPanel;
	private NamedPerson harmed;
	private NamedPerson partner;
	@Getter
	private List<NamedPerson> persons;
	private Date ahvDate;
	private Date billingDate;
	private Date billingDateMinusOne;
	private Date partnerTodDate;
	private Date partnerTodDateMinusOne;
	private GenericNotice genericNotice;
	private JPanel graphicPanel;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel ttLabel;
	private DateField rtField;
	private DateField gtField;
	private DateField ttField;
	private JPanel periodsTablesPanel;
	private JLabel rentenverdienstLabel;
	private JPanel ahvRentenPanel;
	private JPanel ivRentenButtonsPanel;
	private JCheckBox noAhvRentenCheckboxButton;
	private JButton ahvRentenWizardButton;
	private JPanel ahvRentenTablePanel;
	private JPanel ahvLeistungsdauerPanel;
	private JPanel ahvRentenOverviewPanel;
	private DeathOverviewRentenPeriodsTableModel ahvRentenOverviewModel;
	private DeathUvgOverviewRentenPeriodsTableModel uvgAhvrentenOverviewModel;
	private JLabel ahvRentenTitleLabel;
	private JScrollPane ahvRentenOverviewPeriodsScrollPane;
	private DeathUvgRentenIntegerRenderer complementaryRenteIntegerRenderer;
	private JPanel complementaryRentePanel;
	private FloatField complementaryRenteLimitField;
	private JScrollPane complementaryRenteScrollPane;
	private DeathComplementaryRenteTableModel complementaryRenteTableModel;
	private JTable complementaryRenteTable;
	private JScrollPane overviewScrollPane;
	private JScrollPane editableOverviewScrollPane;
	private DeathOverviewTableModel overviewTableModel;
	private DeathOverviewTableModel editableOverviewTableModel;
	private JTable overviewTable;
	private JTable editableOverviewTable;
	private transient DeathUvgChartHandler deathUvgChartHandler;
	private transient DeathUvgStackedChartHandler stackedChartHandler;
	private JPanel complementaryRenteTitlePanel;
	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	/**
	 * Current wizard page, one of the PAGE*_MODE values; it starts on page one.
	 */
	private int mode = PAGE1_MODE;
	private MultiLineHeaderRenderer complementaryTableHeaderRenderer;
	private JLabel versichertenVerdienstPlusTeuerungLabel;
	private DeathRentenPairFloatEditor rentenPairFloatEditor;
	/**
	 * Set by updateFromPrefs when the saved AHV rows differ from the freshly imported ones; the
	 * deferred start-up code then warns and creates a task.
	 */
	private boolean ahvDataChanged;
	private DeathLeistungsdauerPanel uvgLeistungsdauerPanel;
	/**
	 * Latest benefit-duration date, written by both createAllDatesVector methods; updateChart uses
	 * it as the chart end and addDateIfBeforeLastDate needs it set.
	 */
	private Date lastDate;
	private InsuranceDeathPanel insuranceDeathPanel;
	private Date partnerAhvDate;
	private Date partnerAhvMinusOneDate;
	private transient DeathUvgPrinting deathUvgPrinting;
	private transient DeathUvgRentenHandler deathUvgRentenHandler;
	private transient DeathUvgSaveHandler deathUvgSaveHandler;
	private transient DeathUvgTabHandler deathUvgTabHandler;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	private String renteId;
	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	private DeathUvgIntegerEditor rentenIntegerEditor;
	private DeathUvgVersicherterVerdienstBestimmenEditor versicherterVerdienstBestimmenEditor;
	private DeathUvgAdditionalMarkersPanel uvgAdditionalMarkersPanel;
	private DeathUvgAdditionalMarkersPanel pageThreeUvgAdditionalMarkersPanel;
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	/**
	 * Dates of the user markers; they split periods only in the editable overview and are drawn in
	 * the persons charts.
	 */
	private ArrayList<Date> additionalDates;
	private JPersonsChart personsChart;
	private JPersonsChart pageThreePersonsChart;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;
	/**
	 * Pension periods per key: each child's name and "partnerRente"; importInsurances reads them
	 * when it builds the AHV rows.
	 */
	private HashMap<String, List<TimelinePeriod>> periodsHashMap = new HashMap<>();
	private JCheckBox editCheckBox;
	private JPanel chartsCardsPanel;
	private JRadioButton otherVlRadioButton;
	private JRadioButton renteReceiversRadioButton;
	private JPanel radioButtonsPanel;
	private JPanel personsChartAndMarkersPanel;
	private JPanel pageThreePersonsChartAndMarkersPanel;
	private JPanel graphicAndMarkersCardPanel;

	/**
	 * Constructor for Insurance XUVGIV dialog
	 *
	 * @param owner is the owner of the dialog
	 * @param manager is the manager that manages the data
	 * @param hasGui whether the dialog is built with its gui
	 * @param renteId is the rid of the current rente
	 * @param insuranceDeathPanel is the gui-element that shows the assistant
	 */
	public DeathUvgInputRechner(JFrame owner, ObjectSpaceManager manager, boolean hasGui, String renteId,
		InsuranceDeathPanel insuranceDeathPanel) {
		// The billing day is read first because billingDate and billingDateMinusOne are needed by
		// the handlers and tables created later in the constructor.
		super(owner);
		this.owner = owner;
		this.manager = manager;
		this.renteId = renteId;
		Calendar rtCal;
		rtCal = manager.getBillingday(false);
		billingDate = rtCal.getTime();
		// The clone keeps the day-before date from changing the calendar that produced
		// billingDate.
		Calendar billingDateMinusOneCal = (Calendar) rtCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();
		deathUvgRentenHandler = new DeathUvgRentenHandler(this);
		if (hasGui == true) {
			this.insuranceDeathPanel = insuranceDeathPanel;
		}
		deathUvgPrinting = new DeathUvgPrinting(this);
		// queryPersons also sets partner, partnerTodDate and partnerTodDateMinusOne, so it has to
		// run before the partner check below.
		persons = queryPersons();
		harmed = (NamedPerson) manager.findObject("harmed");
		cal = harmed.getAHVCalendar();
		ahvDate = cal.getTime();
		// partner is set only when the partner has a birthdate and the marital status is married
		// or registered partnership; otherwise no partner AHV dates are computed.
		if (partner != null) {
			cal = partner.getAHVCalendar();
			partnerAhvDate = cal.getTime();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			partnerAhvMinusOneDate = cal.getTime();
		}
		// From here on cal is only a scratch calendar, so it is cleared before later methods set
		// it again.
		cal.clear();
		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();
		// The clone lets the shown code shift ttCal without touching the death date held by the
		// manager.
		ttCal = (Calendar) manager.findDate("deathdate").clone();
		// An undeclared accident date leaves utCal null, and getUtTtCal then uses the death date
		// for labels and for the earnings cap year.
		try {
			utCal = manager.findDate("accidentdate");
			if (utCal != null) {
				utCal = (Calendar) utCal.clone();
			}
		}
		catch (ObjectNotDeclaredError e1) {
			// no accident date
		}
		// Moves to the first day of the next month: a death on 20 June gives 1 July, and a death
		// on 1 June also gives 1 July.
		lowerCal = Calendar.getInstance();
		lowerCal.setTime(ttCal.getTime());
		lowerCal.add(Calendar.MONTH, 1);
		lowerCal.set(Calendar.DAY_OF_MONTH, 1);
		deathUvgSaveHandler = new DeathUvgSaveHandler(this);
		deathUvgTabHandler = new DeathUvgTabHandler(this);
		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		// Printing runs only after all open cell edits have been committed, so the printed pages
		// show the edited values.
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			if (stopEditors()) {
				deathUvgPrinting.printPages();
			}
		});
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update10_04");
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(this.getRootPane(), "Update10_04", null);
		// Without a GUI only the handlers and dates above exist; no panels or tables are built and
		// the restore steps below never run.
		if (hasGui) {
			setModal(true);
			setModalityType(ModalityType.DOCUMENT_MODAL);
			additionalDates = new ArrayList<Date>();
			// initialize must precede loadFormerAhvRentenTable because the AHV import fills
			// ahvRentenOverviewPanel and calls the chart handler and the page panels that
			// initialize creates.
			initialize();
			setModified(false);
			loadFormerAhvRentenTable();

			// Without an insurance death panel the dialog skips restoring saved data, the citation
			// and the chart updates.
			if (insuranceDeathPanel == null) {
				return;
			}
			// runs once the dialog has been set up
			SwingUtilities.invokeLater(() -> {
				// With nobody entitled to a pension, page one is locked and the user cannot move
				// to page two.
				if (!hasRentenberechtigtePersons()) {
					handleNoUvgRentenberechtigtePersons();
					LeoAlert
						.showWarningOkOnly(DeathUvgInputRechner.this, "uvg.noRentenberechtigtePersons", null, null);
					return;
				}
				// Order matters: the saved values must be in the tables before
				// updateRentenverdienst recomputes the complementary rente, overview tables and
				// charts from them.
				updateFromPrefs();
				updateCitation();
				packConsideringScreenHeight();
				setRentenartRenderer();
				updateRentenverdienst();
				// Saved markers and edited overview values are restored only when the basic data
				// match the last save; otherwise they would belong to other periods.
				if (deathUvgSaveHandler.sameBasicData()) {
					restoreAdditionalMarkers();
					updateEditableTableModelFromPrefs(editableOverviewTableModel);
					updateChart();
					updatePersonsChart(getPersonsChart());
					updatePersonsChart(getPageThreePersonsChart());
					// The warning and task appear only when the AHV rows imported at start-up
					// differ from the rows saved last time.
					if (ahvDataChanged == true && insuranceDeathPanel != null) {
						LeoAlert.showWarningOkOnly(this, "ahvDataNotAktualisiert", null, null);
						// The task is added under a fixed name; if it already exists the
						// ObjectDeclaredTwiceError is ignored and the existing task is reused
						// below.
						try {
							String prefix = CitationPanel
									.format(DocumentWindow.translateCurrentMask(DeathUvgInputRechner.UVG_PATH));
							String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.uvgRente");
							NamedAufgabe aufgabe = new NamedAufgabe("aufgabeAhvNotAktualisiert", null, null, mask, null,
								NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
							manager.addObject(aufgabe);
						}
						catch (ObjectDeclaredTwiceError e) {
							// Intentionally left empty
						}
						// Found again here so the expiration date is set on the new task and on
						// one that already existed.
						NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeAhvNotAktualisiert");
						aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
					}
				}
				else {
					// handle bookmark
					NamedInteger bookmark = deathUvgSaveHandler.getNamedInteger("deathUvgInputRechnerBookmark");
					Integer value = (Integer) bookmark.getValue();
					// A missing bookmark value counts as page one, so the loop makes no step.
					if (value == null) {
						value = Integer.valueOf(PAGE1_MODE);
					}
					for (int i = PAGE1_MODE; i < value.intValue(); i++) {
						if (!handleNext()) {
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Logs the throwable through IFAlert only; nothing is shown and nothing is rethrown.
	 */
	protected static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	/**
	 * Disables the family members, the next button and the AHV import, forces the no-AHV checkbox
	 * on and empties the AHV overview so no pension can be entered.
	 */
	protected void handleNoUvgRentenberechtigtePersons() {
		uvgLeistungsdauerPanel.disableAllFamilyMembers();
		nextButton.setEnabled(false);
		noAhvRentenCheckboxButton.setSelected(true);
		noAhvRentenCheckboxButton.setEnabled(false);
		getAhvRentenWizardButton().setEnabled(false);
		ahvRentenOverviewPanel.removeAll();
		periodsTable.setEnabled(false);
		repaint();
	}

	private CitationPanel getCitationPanel() {
		// Created lazily; the width is the fixed citation width plus the language and font
		// dependent extra from getAdditionalWidth.
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(DeathUvgInputRechner.CITATION_WIDTH + getAdditionalWidth(),
				DeathUvgInputRechner.CITATION_HEIGHT));
		}
		return citationPanel;
	}

	/**
	 * Both branches give the same result: 70 extra pixels with the big font and 10 otherwise, for
	 * French and for every other language.
	 */
	private int getAdditionalWidth() {
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		if (french == true) {
			return isBigFont() ? 70 : 10;
		}
		return isBigFont() ? 70 : 10;
	}

	/**
	 * Builds the citation path as the translated mask, a dot and the current title, so it follows
	 * the page number added by updateTitle; citationPanel must already exist.
	 */
	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(DeathUvgInputRechner.UVG_PATH));
		sb.append('.');
		sb.append(getTitle());
		citationPanel.setPath(sb.toString());
	}

	private JPanel getCitationAndButtonsPanel() {
		// Citation on the left and buttons on the right, where weightx 1 lets the buttons cell
		// take the spare width.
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
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	/**
	 * Without a partner, or with a partner whose sex value is 0, only children can be entitled.
	 */
	private boolean hasRentenberechtigtePersons() {
		if (partner == null || partner.getSex() == 0) {
			return uvgLeistungsdauerPanel.hasUvgRentenberechtigteChildren();
		}
		// With a partner, someone is entitled when the death happened on or after the partner's
		// 45th birthday or when persons holds anyone besides the partner; a partner alone who was
		// 40 at the death gives false.
		return ttCal.before(partner.getDateForAge(45)) == false || persons.size() != 1;
	}

	/**
	 * Builds the persons list with the qualifying partner first, followed by the children in query
	 * order, and sets harmed, partner and the partner's death dates as side effects.
	 */
	private List<NamedPerson> queryPersons() {
		List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
		harmed = (NamedPerson) manager.findObject("harmed");
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			partner = (NamedPerson) manager.findObject("partner");
			// The partner counts only with a known birthdate and a marital status of married or
			// registered partnership; otherwise partner is reset to null.
			if (partner.getField("birthdate").getValue() != null &&
							civilStatus != null &&
							(civilStatus.intValue() == LeoAttrConstants.MARRIED
							|| civilStatus.intValue() == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
				lPersons.add(partner);
				// The partner's expected death date is the date at the partner's mortal age; the
				// day before it marks the end of the partner's last period.
				Calendar partnerDeathCal = partner.getDateForAge(partner.getMortalAge());
				partnerTodDate = partnerDeathCal.getTime();
				partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
				partnerTodDateMinusOne = partnerDeathCal.getTime();
			}
			else {
				partner = null;
			}
		}
		catch (ObjectNotDeclaredError e) {
			// Do nothing
		}
		List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);
		while (i.hasMoreElements()) {
			NamedPerson lObject = (NamedPerson) i.nextElement();

			// Only named children count: harmed and partner are skipped, and a person needs a
			// non-empty bezeichnung and a relative name starting with "child".
			if (!lObject.getName().equals("harmed")
					&& !lObject.getName().equals("partner")
					&& lObject.getAttribute("bezeichnung") != null
					&& !lObject.getAttribute("bezeichnung").equals("")
					&& lObject.getRelativeName().startsWith("child")) {
				lPersons.add(lObject);
			}
		}
		return lPersons;
	}

	/**
	 * Returns the Billingday Label
	 *
	 * @return a JLabel
	 */
	private JLabel getBillingDateLabel() {
		if (billingDateLabel == null) {
			billingDateLabel = new JLabel();
			billingDateLabel.setText(ReportMessages.getString("rechnungstag"));
		}
		return billingDateLabel;
	}

	/**
	 * Returns the Geburtsdatum Label
	 *
	 * @return a JLabel
	 */
	private JLabel getGtLabel() {
		if (gtLabel == null) {
			gtLabel = new JLabel();
			gtLabel.setText(LeonardoMessages.getString("birthdate"));
		}
		return gtLabel;
	}

	/**
	 * Returns the UT/TT Label
	 *
	 * @return a JLabel
	 */
	private JLabel getUtTtLabel() {
		// Lazily created; the text is chosen once, from the dates known at creation.
		if (ttLabel == null) {
			ttLabel = new JLabel();
			Calendar utTtCal = getUtTtCal();
			String text;
			// The label reads accident date only when the accident lies before the death; with no
			// accident date getUtTtCal returns ttCal, which is not before itself, so the death
			// date label is used.
			if (utTtCal.before(ttCal)) {
				text = LeonardoMessages.getString("accidentdate");
			}
			else {
				text = LeonardoMessages.getString("deathdate");
			}
			ttLabel.setText(text);
		}
		return ttLabel;
	}

	/**
	 * Returns the Header Panel
	 *
	 * @return a JPanel
	 */
	private JPanel getHeaderPanel() {
		// Row 0 holds the read-only dates on the west and the notice and further-options button on
		// the east; row 1 holds the navigation panel spanning both columns.
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			JPanel westPanel = new JPanel(new FlowLayout());
			westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			westPanel.add(getGtLabel());
			westPanel.add(getGt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getUtTtLabel());
			westPanel.add(getUtTt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getBillingDateLabel());
			westPanel.add(getBillingField());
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

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			// The further-options button opens the wizard context menu right below itself, 5
			// pixels under its preferred height.
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	private DateField getBillingField() {
		// Read-only result field showing the manager's billing date.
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

	private DateField getUtTt() {
		// Shows the accident date when it lies before the death date, otherwise the death date,
		// using the same rule as getUtTtLabel.
		if (ttField == null) {
			ttField = new DateField(true, false);
			ttField.setName("uttt");
			ttField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ttField.setColumns(8);
			ttField.setEditable(false);
			Calendar utTtCal = getUtTtCal();
			String value;
			if (utTtCal.before(ttCal)) {
				value = "accidentdate";
			}
			else {
				value = "deathdate";
			}
			ttField.setValue(manager.getValue(value));
		}
		return ttField;
	}

	/**
	 * Each saved row starts with its from and to dates; a saved row replaces the model row with
	 * the same dates, and saved rows without a match are dropped.
	 */
	@SuppressWarnings("unchecked")
	private void updateEditableTableModelFromPrefs(DeathOverviewTableModel editableOverviewTableModel) {
		NamedVector periodsVec = getPeriodsVecNamedVector();
		if (periodsVec != null) {
			List<Object> value = (List<Object>) periodsVec.getValue();
			for (Object o : value) {
				List<Object> vec = (List<Object>) o;
				Date vecFrom = (Date) vec.get(0);
				Date vecTo = (Date) vec.get(1);
				int rowIndex = editableOverviewTableModel.getRowIndex(vecFrom, vecTo);
				if (rowIndex != -1) {
					editableOverviewTableModel.replaceRow(rowIndex, vec);
				}
			}
		}
	}

	/**
	 * The second-to-last column is widened and the title with the limit is shown only while AHV
	 * renten are included, that is while the no-AHV checkbox is off.
	 */
	private void setRentenartRenderer() {
		int colCount = complementaryRenteTable.getColumnCount();
		if (noAhvRentenCheckboxButton.isSelected() == false) {
			TableColumn column = complementaryRenteTable.getColumnModel().getColumn(colCount - 2);
			column.setPreferredWidth(100);
		}
		complementaryRenteTitlePanel.setVisible(noAhvRentenCheckboxButton.isSelected() == false);
		TableColumn column;
		column = complementaryRenteTable.getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		TableColumn column1 = complementaryRenteTable.getColumnModel().getColumn(1);
		column1.setPreferredWidth(80);
		TableColumn column2 = complementaryRenteTable.getColumnModel().getColumn(2);
		column2.setPreferredWidth(80);
		// One header renderer is created once and shared by all columns of the complementary
		// table.
		if (complementaryTableHeaderRenderer == null) {
			complementaryTableHeaderRenderer = new MultiLineHeaderRenderer();
		}
		for (int i = 0; i < complementaryRenteTable.getColumnCount(); i++) {
			column = complementaryRenteTable.getColumnModel().getColumn(i);
			column.setHeaderRenderer(complementaryTableHeaderRenderer);
		}
	}

	private void loadFormerAhvRentenTable() {
		loadAhvRenten();
	}

	@Override
	public JFrame getOwner() {
		return owner;
	}

	/**
	 * Pages are built in order one, two, three: page two reads the periods model made on page one,
	 * and the overview tables reuse renderers created with the complementary table on page two.
	 */
	private void initialize() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		cardsPanel = new JPanel(new CardLayout());
		cardsPanel.add(getPageOnePanel(), PAGE_ONE);
		cardsPanel.add(getPageTwoPanel(), PAGE_TWO);
		cardsPanel.add(getPageThreePanel(), PAGE_THREE);
		JPanel panel = new JPanel(new BorderLayout());
		// The header with dates, notice and navigation appears only when an insurance death panel
		// was given.
		if (insuranceDeathPanel != null) {
			panel.add(getHeaderPanel(), BorderLayout.NORTH);
		}
		panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		updateTitle();
		updateNavigationLabel();
		setContentPane(panel);
		packConsideringScreenHeight();
		FrameUtils.center(owner, this);
	}

	/**
	 * Keeps the dialog 20 pixels shorter than the screen when its packed height would exceed that.
	 */
	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		if (dim.height > screenDim.height - 20) {
			setSize(new Dimension(dim.width, screenDim.height - 20));
		}
	}

	private JPanel getButtonsPanel() {
		// The buttons are created on each call and stored in fields; back and OK start disabled
		// because the wizard opens on page one.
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

	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
			saveButton.addActionListener(e -> handleSave());
		}
		return saveButton;
	}

	/**
	 * Commits open edits and asks for confirmation; only then is everything saved, the save button
	 * disabled and the data marked as not yet exported.
	 */
	private void handleSave() {
		if (stopEditors() == false) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		saveAllData();
		setModified(false);
		new DeathUvgGuiExportHandler(this).signAsUnexported();
	}

	/**
	 * Writes every part of the wizard under a fixed object name; the save handler's getters return
	 * those objects so the setters can fill them in place.
	 */
	private void saveAllData() {
		NamedVector basicDataVec = deathUvgSaveHandler.getNamedVector("uvgInputRechnerBasicData");
		deathUvgSaveHandler.saveBasicData(basicDataVec);
		NamedVector personsBirthDates = getNamedVector("uvgInputRechnerPersonsBirthDates");
		deathUvgSaveHandler.saveBirthDates(personsBirthDates);
		NamedVector uvgPeriodsVec = deathUvgSaveHandler.getNamedVector("uvgPeriodsTableModel");
		deathUvgSaveHandler.saveDeathUvgPeriodsTableModel(uvgPeriodsVec);
		NamedVector uvgMonthYearVec = deathUvgSaveHandler.getNamedVector("uvgMonthYearTableModel");
		deathUvgSaveHandler.saveMonthYearTableModel(uvgMonthYearVec);
		NamedInteger rentenverdienst = deathUvgSaveHandler.getNamedInteger("uvgRentenverdienst");
		// The stored insured earnings are taken from row 0, column 1 of the periods table, the one
		// value updateFromPrefs copies into every restored row.
		rentenverdienst.setValue(uvgPeriodsTableModel.getValueAt(0, 1));
		NamedBoolean noAhvRenten = deathUvgSaveHandler.getNamedBoolean("uvgNoAhvRenten");
		noAhvRenten.setValue(noAhvRentenCheckboxButton.isSelected());
		if (bestimmenRentenverdienstValues != null) {
			NamedVector bestimmenNamedVector = deathUvgSaveHandler.getNamedVector("uvgBestimmen");
			bestimmenNamedVector.setValue(bestimmenRentenverdienstValues);
		}
		uvgLeistungsdauerPanel.saveData("uvgLeistungsdauer");
		// AHV rows are stored only when an AHV model exists; otherwise any earlier stored rows are
		// removed, and a missing object is ignored.
		if (ahvRentenOverviewModel != null) {
			NamedVector ahvRentenRows = deathUvgSaveHandler.getNamedVector("uvgAhvRows");
			deathUvgSaveHandler.saveAhvRentenRows(ahvRentenRows);
		}
		else {
			try {
				manager.removeObject("uvgAhvRows");
			}
			catch (ObjectNotDeclaredError e) {
				// do nothing
			}
		}
		NamedVector additionalMarkerVec = getNamedVector("DeathUvgWizardAdditionalMarkers");
		saveAdditionalMarkers(additionalMarkerVec);
		NamedVector editableOverviewTableModelNamedVector = deathUvgSaveHandler
				.getNamedVector("uvgEditableOverviewTableModel");
		deathUvgSaveHandler.saveEditableOverviewTableModel(editableOverviewTableModelNamedVector);
		NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("deathUvgEditCheckBox");
		editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());
		// The current page is stored so the start-up code can replay the navigation to it.
		deathUvgSaveHandler.saveBookmark(mode);
	}

	/**
	 * Modification only enables or disables the save button; closing does not check it.
	 */
	public void setModified(boolean modified) {
		getSaveButton().setEnabled(modified);
	}

	/**
	 * Each marker row is stored as a list holding its date and its comment, the layout
	 * restoreAdditionalMarkers reads back.
	 */
	@SuppressWarnings("unchecked")
	private void saveAdditionalMarkers(NamedVector namedVector) {
		List<List<Object>> value = new ArrayList<List<Object>>();
		for (int i = 0; i < additionalMarkersTableModel.getRowCount(); i++) {
			List<Object> vec = new ArrayList<Object>();
			vec.add(additionalMarkersTableModel.getValueAt(i, 0));
			vec.add(additionalMarkersTableModel.getValueAt(i, 1));
			value.add(vec);
		}
		namedVector.setValue(value);
	}

	/**
	 * Returns the Graphic Panel
	 *
	 * @return a JPanel
	 */
	protected JPanel getGraphicPanel() {
		// Needs editableOverviewTableModel to exist, so the editable table must be built first;
		// during initialize ahvRentenOverviewModel is still null and reaches the chart handler
		// later through loadAhvRenten.
		if (graphicPanel == null) {
			graphicPanel = new JPanel();
			graphicPanel.setName("graphicPage");
			graphicPanel.setLayout(new BorderLayout());
			deathUvgChartHandler = new DeathUvgChartHandler("", editableOverviewTableModel, ahvRentenOverviewModel);
			deathUvgChartHandler.setTransparency(1.0F);
			Dimension dim = graphicPanel.getPreferredSize();
			graphicPanel.setPreferredSize(new Dimension(dim.width, 250));
			graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			stackedChartHandler = new DeathUvgStackedChartHandler("", editableOverviewTableModel);
			stackedChartHandler.setTransparency(1.0F);
			chartsCardsPanel = getChartsCardsPanel();
			CardLayout cl = (CardLayout) chartsCardsPanel.getLayout();
			// The rente receivers chart is shown first, matching the selected radio button.
			cl.show(chartsCardsPanel, CHART_RENTE_RECEIVERS);
			getRenteReceiversRadioButton().setSelected(true);
			graphicPanel.add(chartsCardsPanel, BorderLayout.CENTER);
			graphicPanel.add(getRadioButtonsPanel(), BorderLayout.NORTH);
		}
		return graphicPanel;
	}

	/**
	 * Close the dialog
	 */
	private void handleCancel() {
		// Closes without saving; anything not saved before is lost.
		setVisible(false);
		dispose();
	}

	public boolean stopEditors() {
		// Commits the four editors in turn and returns false at the first that refuses, leaving
		// the later ones untouched; callers then abort their action.
		boolean flag = rentenDateEditor.stopCellEditing();
		if (flag == true) {
			flag = rentenFloatEditor.stopCellEditing();
		}
		if (flag == true) {
			flag = rentenPairFloatEditor.stopCellEditing();
		}
		if (flag == true) {
			flag = rentenIntegerEditor.stopCellEditing();
		}
		return flag;
	}

	/**
	 * Only the next button has an effect here; any other button is ignored.
	 */
	public void handleButton(JButton button) {
		if (button == nextButton) {
			handleNext();
		}
	}

	public NamedPerson getPartner() {
		return partner;
	}

	/**
	 * A person shown or hidden changes the complementary rente and the overview tables, so they
	 * are rebuilt and the data marked as changed.
	 */
	public void personVisibilityChanged() {
		updateComplementaryRenteTable();
		setModified(true);
	}

	/**
	 * Unlike handleSave this also exports the results to the main GUI and closes the dialog.
	 */
	private void handleOk() {
		if (stopEditors() == false) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		saveAllData();
		DeathUvgGuiExportHandler deathUvgGuiExportHandler = new DeathUvgGuiExportHandler(this);
		deathUvgGuiExportHandler.exportDataToGUI();
		setVisible(false);
		dispose();
	}

	/**
	 * Returns false when an edit cannot be committed or page one has missing data; on page three
	 * nothing changes, yet the labels are refreshed and true is returned.
	 */
	private boolean handleNext() {
		if (stopEditors() == false) {
			return false;
		}
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		if (mode == PAGE1_MODE) {
			// Page one may be left only when its mandatory cells are filled.
			if (isMandatoryFieldsOk() == false) {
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
		updateTitle();
		updateCitation();
		updateNavigationLabel();
		return true;
	}

	/**
	 * Row 0 is always checked, later rows only when they have a start date; a missing start date
	 * is reported before missing earnings.
	 */
	private boolean isMandatoryFieldsOk() {
		int rowCount = periodsTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			Date fromDate = (Date) uvgPeriodsTableModel.getValueAt(i, 0);
			Integer versicherterVerdienst = (Integer) uvgPeriodsTableModel.getValueAt(i, 1);
			// For row 0 every combination of start date and earnings makes testFields true, so the
			// first row must always have both values.
			boolean testFields = fromDate != null || i == 0 && versicherterVerdienst != null
					|| i == 0 && fromDate == null && versicherterVerdienst == null;
			if (testFields) {
				int columnIndex = -1;
				if (fromDate == null) {
					columnIndex = 0;
				}
				else if (versicherterVerdienst == null) {
					columnIndex = 1;
				}
				// A row with a start date but no earnings warns with the name of column 1 and
				// moves the focus to that cell, for example cell (0, 1).
				if (columnIndex != -1) {
					LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData",
						periodsTable.getColumnName(columnIndex), null);
					deathUvgTabHandler.handleFocus(i, columnIndex, periodsTable);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * From page three this goes to page two; from page two, and from page one where it has no
	 * effect, it goes to page one.
	 */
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
	 * Initializes pageOne panel
	 *
	 * @return a JPanel
	 */
	private JPanel getPageOnePanel() {
		// Also creates uvgLeistungsdauerPanel, which the methods that compute dates and shares use
		// afterwards.
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));
			uvgLeistungsdauerPanel = new DeathLeistungsdauerPanel(this, manager);
			JPanel waisenPanel = uvgLeistungsdauerPanel.getWaisenPanel();
			if (waisenPanel != null) {
				JPanel westWaisenPanel = new JPanel(new BorderLayout());
				westWaisenPanel.add(waisenPanel, BorderLayout.WEST);
				northPanel.add(westWaisenPanel);
			}
			JPanel periodsPanel = new JPanel(new BorderLayout(5, 5));
			JPanel panel1 = new JPanel(new BorderLayout());
			periodsPanel.add(panel1, BorderLayout.SOUTH);
			periodsPanel.add(getPeriodsTablesPanel(), BorderLayout.CENTER);
			northPanel.add(periodsPanel);
			northPanel.add(uvgLeistungsdauerPanel);
			panel.add(northPanel);
			pageOnePanel.add(panel, BorderLayout.NORTH);
			pageOnePanel.add(getAhvRentenPanel(), BorderLayout.CENTER);
			// Widens the page by 95 pixels per person above three; with 5 persons the width is 830
			// + 190 = 1020, and with three or fewer it stays 830.
			int offset = (persons.size() - 3) * 95;
			if (offset < 0) {
				offset = 0;
			}
			Dimension dim = pageOnePanel.getPreferredSize();
			pageOnePanel.setPreferredSize(new Dimension(PREF_WIDTH + offset, dim.height));
		}
		return pageOnePanel;
	}

	/**
	 * Initializes pageTwo panel
	 *
	 * @return a JPanel
	 */
	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			pageTwoPanel.add(getComplementaryRentePanel(), BorderLayout.NORTH);
			// Built so overviewTableModel exists for later calculations, without being placed on
			// this page.
			getOverviewPanel();
			personsChartAndMarkersPanel = new JPanel(new BorderLayout());
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
			personsChartAndMarkersPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);
			pageTwoPanel.add(personsChartAndMarkersPanel, BorderLayout.CENTER);
		}
		return pageTwoPanel;
	}

	/**
	 * Initializes pageThree panel
	 *
	 * @return a JPanel
	 */
	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());
			pageThreePanel.add(getEditableOverviewPanel(), BorderLayout.CENTER);
		}
		return pageThreePanel;
	}

	public JPanel getGraphicAndMarkersCardPanel() {
		// The chart card and the markers card share one card panel; doEditCheckBoxAction switches
		// between them.
		if (graphicAndMarkersCardPanel == null) {
			graphicAndMarkersCardPanel = new JPanel(new CardLayout());
			graphicAndMarkersCardPanel.add(getGraphicPanel(), GRAPHIC_PANEL);
			pageThreePersonsChartAndMarkersPanel = new JPanel(new BorderLayout());
			pageThreePersonsChartAndMarkersPanel.add(getPageThreePersonsChart(), BorderLayout.CENTER);
			pageThreePersonsChartAndMarkersPanel.add(getPageThreeAdditionalMarkersPanel(), BorderLayout.SOUTH);
			graphicAndMarkersCardPanel.add(pageThreePersonsChartAndMarkersPanel, MARKERS_PANEL);
		}
		return graphicAndMarkersCardPanel;
	}

	/**
	 * Initializes Complementary Rente Panel
	 *
	 * @return a JPanel
	 */
	private JPanel getComplementaryRentePanel() {
		// The title reads as a sentence: text, the limit field, text, the earnings plus teuerung
		// label and closing text.
		if (complementaryRentePanel == null) {
			complementaryRentePanel = new JPanel(new BorderLayout());
			complementaryRentePanel.setBorder(BorderFactory.createTitledBorder(""));
			complementaryRenteTitlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
			complementaryRenteTitlePanel
					.add(new JLabel(LeonardoMessages.getString("uvgiv.complementaryRenteTitle1") + " "));
			complementaryRenteTitlePanel.add(getComplementaryRenteLimitField());
			complementaryRenteTitlePanel
					.add(new JLabel(" " + LeonardoMessages.getString("uvgiv.complementaryRenteTitle2")));
			complementaryRenteTitlePanel.add(getVersichertenVerdienstPlusTeuerungLabel());
			complementaryRenteTitlePanel.add(new JLabel(LeonardoMessages.getString("uvgiv.complementaryRenteTitle3")));
			complementaryRentePanel.add(complementaryRenteTitlePanel, BorderLayout.NORTH);
			JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(getComplementaryRenteTable(), BorderLayout.WEST);
			complementaryRentePanel.add(westPanel, BorderLayout.CENTER);
		}
		return complementaryRentePanel;
	}

	/**
	 * Starts as " 0  +  0.0" until updateVersicherterVerdienstLabel writes the real earnings and
	 * teuerung.
	 */
	protected JLabel getVersichertenVerdienstPlusTeuerungLabel() {
		if (versichertenVerdienstPlusTeuerungLabel == null) {
			versichertenVerdienstPlusTeuerungLabel = new JLabel(" 0  +  0.0");
		}
		return versichertenVerdienstPlusTeuerungLabel;
	}

	private JPanel getOverviewPanel() {
		if (overviewPanel == null) {
			overviewPanel = new JPanel(new BorderLayout());
			overviewPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
			JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(getOverviewTable(), BorderLayout.NORTH);
			overviewPanel.add(westPanel, BorderLayout.CENTER);
		}
		return overviewPanel;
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
			northPanel.add(getEditableOverviewTable(), BorderLayout.CENTER);
			westPanel.add(northPanel, BorderLayout.NORTH);
			westPanel.add(getGraphicAndMarkersCardPanel(), BorderLayout.CENTER);
			editableOverviewPanel.add(westPanel, BorderLayout.CENTER);
		}
		return editableOverviewPanel;
	}

	/**
	 * Returns null without AHV renten or without a renten begin date.
	 */
	protected Date getFirstAhvUvgCrossingDate() {
		if (getNoAhvRentenCheckboxButton().isSelected() == true) {
			return null;
		}
		Date rentenBegin = getRentenBeginn();
		if (rentenBegin == null) {
			return null;
		}
		Float ahvRenteOnUvgRentenBegin = null;
		if (ahvRentenOverviewModel != null) {
			ahvRenteOnUvgRentenBegin = ahvRentenOverviewModel.getAhvRenten(rentenBegin);
		}
		// elder's pension crossing on the first uvg day ?
		if (ahvRenteOnUvgRentenBegin != null && ahvRenteOnUvgRentenBegin.floatValue() != 0.0F) {
			return rentenBegin;
		}
		// Otherwise the first row starting on or after the renten begin with a non-zero AHV rente
		// gives the date; the value is read at the index equal to the model's column count.
		for (int i = 0; i < uvgAhvrentenOverviewModel.getRowCount(); i++) {
			Date from = (Date) uvgAhvrentenOverviewModel.getValueAt(i, 0);
			Float ahvRente = (Float) uvgAhvrentenOverviewModel.getValueAt(i,
				uvgAhvrentenOverviewModel.getColumnCount());
			if (ahvRente != null && ahvRente.floatValue() != 0.0F && from.before(rentenBegin) == false) {
				return from;
			}
		}
		return null;
	}

	protected JScrollPane getComplementaryRenteTable() {
		// The integer and number renderers created here are reused by both overview tables, so
		// this table must be built before them.
		if (complementaryRenteScrollPane == null) {
			complementaryRenteTableModel = new DeathComplementaryRenteTableModel();
			// Mode 1 means no AHV renten and mode 0 means with AHV renten, following the checkbox.
			complementaryRenteTableModel.setMode(getModeFromTheCheckBoxSelection());
			complementaryRenteTable = new TooltipTable(complementaryRenteTableModel);
			complementaryRenteScrollPane = new JScrollPane(complementaryRenteTable);
			complementaryRenteTable.setPreferredScrollableViewportSize(new Dimension(800, COMPLEMENTARY_RENTE_SP_HEIGHT));
			complementaryRenteTable.setRowHeight(DeathUvgInputRechner.SP_HEIGHT);
			complementaryRenteNumberRenderer = new DeathUvgRentenNumberRenderer(this, true);
			complementaryRenteIntegerRenderer = new DeathUvgRentenIntegerRenderer(this, true);
			complementaryRenteTable.setDefaultRenderer(Date.class, new DeathUvgDateRenderer(this, true));
			complementaryRenteTable.setDefaultRenderer(Integer.class, complementaryRenteIntegerRenderer);
			complementaryRenteTable.setDefaultRenderer(Float.class, complementaryRenteNumberRenderer);
			complementaryRenteTable.setRowSelectionAllowed(false);
			complementaryRenteTable.setColumnSelectionAllowed(false);
			complementaryRenteTable.setCellSelectionEnabled(false);
		}
		return complementaryRenteScrollPane;
	}

	protected JScrollPane getOverviewTable() {
		// Read-only version of the overview; the model is created with false while the editable
		// one uses true.
		if (overviewScrollPane == null) {
			overviewTableModel = new DeathOverviewTableModel(this, false);
			overviewTable = new TooltipTable(overviewTableModel);
			overviewScrollPane = new JScrollPane(overviewTable);
			overviewTable.setPreferredScrollableViewportSize(new Dimension(400, 250));
			overviewTable.setRowHeight(DeathUvgInputRechner.SP_HEIGHT);
			overviewTable.setDefaultRenderer(Date.class, new DeathUvgDateRenderer(this, true));
			overviewTable.setDefaultRenderer(Integer.class, complementaryRenteIntegerRenderer);
			overviewTable.setDefaultRenderer(Float.class, complementaryRenteNumberRenderer);
			TableColumn column = overviewTable.getColumnModel().getColumn(0);
			column.setPreferredWidth(70);
			column = overviewTable.getColumnModel().getColumn(1);
			column.setPreferredWidth(70);
			column = overviewTable.getColumnModel().getColumn(2);
			column.setPreferredWidth(50);
			column = overviewTable.getColumnModel().getColumn(3);
			column.setPreferredWidth(95);
			column = overviewTable.getColumnModel().getColumn(4);
			column.setPreferredWidth(130);
			column = overviewTable.getColumnModel().getColumn(5);
			column.setPreferredWidth(95);
			// Columns from index 6 on hold the per-person pensions and get a common width of 95.
			for (int i = 6; i < overviewTableModel.getColumnCount(); i++) {
				column = overviewTable.getColumnModel().getColumn(i);
				column.setPreferredWidth(95);
			}
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
			for (int i = 0; i < overviewTable.getColumnCount(); i++) {
				column = overviewTable.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
			}
			overviewTable.setRowSelectionAllowed(false);
			overviewTable.setColumnSelectionAllowed(false);
			overviewTable.setCellSelectionEnabled(false);
		}
		return overviewScrollPane;
	}

	/**
	 * Returns the editable overview table
	 *
	 * @return a JScrollPane
	 */
	public JScrollPane getEditableOverviewTable() {
		// Editable copy of the overview; columns 0 to 2 hold dates and months, and from column 3
		// on each cell holds a RentenPair edited through rentenPairFloatEditor.
		if (editableOverviewScrollPane == null) {
			editableOverviewTableModel = new DeathOverviewTableModel(this, true);
			editableOverviewTable = new TooltipTable(editableOverviewTableModel);
			editableOverviewScrollPane = new JScrollPane(editableOverviewTable);
			editableOverviewTable.setPreferredScrollableViewportSize(new Dimension(400, 250));
			editableOverviewTable.setRowHeight(DeathUvgInputRechner.SP_HEIGHT);
			editableOverviewTable.setDefaultRenderer(Date.class, new DeathUvgDateRenderer(this, true));
			editableOverviewTable.setDefaultRenderer(Integer.class, complementaryRenteIntegerRenderer);
			editableOverviewTable.setDefaultRenderer(Float.class, complementaryRenteNumberRenderer);
			rentenPairFloatEditor = new DeathRentenPairFloatEditor(this);
			TableColumn column = editableOverviewTable.getColumnModel().getColumn(0);
			column.setPreferredWidth(70);
			column = editableOverviewTable.getColumnModel().getColumn(1);
			column.setPreferredWidth(70);
			column = editableOverviewTable.getColumnModel().getColumn(2);
			column.setPreferredWidth(50);
			column = editableOverviewTable.getColumnModel().getColumn(3);
			column.setPreferredWidth(95);
			column = editableOverviewTable.getColumnModel().getColumn(4);
			column.setPreferredWidth(130);
			column = editableOverviewTable.getColumnModel().getColumn(5);
			column.setPreferredWidth(95);
			for (int i = 6; i < editableOverviewTableModel.getColumnCount(); i++) {
				column = editableOverviewTable.getColumnModel().getColumn(i);
				column.setPreferredWidth(95);
			}
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
			for (int i = 0; i < editableOverviewTable.getColumnCount(); i++) {
				column = editableOverviewTable.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
			}
			for (int i = 3; i < editableOverviewTableModel.getColumnCount(); i++) {
				editableOverviewTable.getColumnModel().getColumn(i).setCellEditor(rentenPairFloatEditor);
			}
			editableOverviewTable.setRowSelectionAllowed(false);
			editableOverviewTable.setColumnSelectionAllowed(false);
			editableOverviewTable.setCellSelectionEnabled(false);
		}
		return editableOverviewScrollPane;
	}

	protected FloatField getComplementaryRenteLimitField() {
		// Non-editable field showing the complementary rente limit.
		if (complementaryRenteLimitField == null) {
			complementaryRenteLimitField = new FloatField(false);
			complementaryRenteLimitField.setColumns(8);
			complementaryRenteLimitField.setEditable(false);
			complementaryRenteLimitField.setBackground(LeoColors.NON_EDITABLE_COLOR);
			Integer rentenverdienst = (Integer) uvgPeriodsTableModel.getValueAt(0, 1);
			// The limit is 90 % of the insured earnings raised by the teuerung percentage: 80000
			// with 2 % teuerung gives 0.9 × 80000 × 1.02 = 73440; missing earnings give an empty
			// field.
			complementaryRenteLimitField.setValue(
				rentenverdienst == null ? null
						: Double.valueOf(0.9 * rentenverdienst.intValue()
								* (1 + deathUvgRentenHandler.getVersicherterverdienstTeuerung() / 100F)));
		}
		return complementaryRenteLimitField;
	}

	private JPanel getAhvRentenPanel() {
		// The AHV part of page one: buttons on top, the imported AHV table on the west and the
		// benefit duration area below.
		if (ahvRentenPanel == null) {
			ahvRentenPanel = new JPanel(new BorderLayout(5, 0));
			ahvRentenPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("uvg.ahvRentenTitle")));
			ahvRentenPanel.add(getIvRentenButtonsPanel(), BorderLayout.NORTH);
			ahvRentenPanel.add(getIvRentenTablePanel(), BorderLayout.WEST);
			JScrollPane sp = new JScrollPane();
			sp.setBorder(null);
			sp.getViewport().add(getAhvLeistungsdauerPanel());
			ahvRentenPanel.add(sp, BorderLayout.SOUTH);
		}
		return ahvRentenPanel;
	}

	private JPanel getAhvLeistungsdauerPanel() {
		if (ahvLeistungsdauerPanel == null) {
			ahvLeistungsdauerPanel = new JPanel(new BorderLayout());
			ahvLeistungsdauerPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		}
		return ahvLeistungsdauerPanel;
	}

	private JPanel getIvRentenButtonsPanel() {
		if (ivRentenButtonsPanel == null) {
			ivRentenButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ivRentenButtonsPanel.add(getNoAhvRentenCheckboxButton());
			ivRentenButtonsPanel.add(Box.createHorizontalStrut(40));
			ivRentenButtonsPanel.add(getAhvRentenWizardButton());
			// The checkbox starts selected, meaning no AHV renten, until loadAhvRenten imports
			// them and clears it.
			noAhvRentenCheckboxButton.setSelected(true);
		}
		return ivRentenButtonsPanel;
	}

	private JPanel getIvRentenTablePanel() {
		if (ahvRentenTablePanel == null) {
			ahvRentenTablePanel = new JPanel(new BorderLayout());
			ahvRentenOverviewPanel = new JPanel(new BorderLayout());
			ahvRentenTablePanel.add(ahvRentenOverviewPanel, BorderLayout.CENTER);
		}
		return ahvRentenTablePanel;
	}

	private JButton getAhvRentenWizardButton() {
		// Re-imports the AHV renten from the pension timelines on each click.
		if (ahvRentenWizardButton == null) {
			ahvRentenWizardButton = new JButton(LeonardoMessages.getString("BvInsuranceHeaderPanel.import"));
			ahvRentenWizardButton.addActionListener(e -> loadAhvRenten());
		}
		return ahvRentenWizardButton;
	}

	/**
	 * Returns the No-Ahv-Rente checkbox button
	 *
	 * @return a JCheckBox
	 */
	protected JCheckBox getNoAhvRentenCheckboxButton() {
		if (noAhvRentenCheckboxButton == null) {
			noAhvRentenCheckboxButton = new JCheckBox(LeonardoMessages.getString("uvg.noAhvRentenButton"));
			// When the editable overview holds user edits, switching asks first; on a refusal the
			// checkbox goes back to its previous state.
			noAhvRentenCheckboxButton.addActionListener(e -> {
				if (isRed() == true) {
					int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
					if (result != JOptionPane.YES_OPTION) {
						noAhvRentenCheckboxButton.setSelected(!noAhvRentenCheckboxButton.isSelected());
						return;
					}
				}
				// The new state sets the complementary mode, the column layout and recomputes
				// everything from the insured earnings.
				complementaryRenteTableModel.setMode(noAhvRentenCheckboxButton.isSelected() ? 1 : 0);
				setRentenartRenderer();
				updateRentenverdienst();
			});
		}
		return noAhvRentenCheckboxButton;
	}

	private JPanel getPeriodsTablesPanel() {
		if (periodsTablesPanel == null) {
			periodsTablesPanel = new JPanel(new BorderLayout());
			JPanel westPanel = new JPanel(new BorderLayout());
			westPanel.add(getPeriodsTable(), BorderLayout.WEST);
			periodsTablesPanel.add(westPanel, BorderLayout.WEST);
		}
		return periodsTablesPanel;
	}

	protected JLabel getRentenverdienstLabel() {
		if (rentenverdienstLabel == null) {
			rentenverdienstLabel = new JLabel(LeonardoMessages
					.getString("taggeldBestimmen.versicherterVerdienstLabel"));
		}
		return rentenverdienstLabel;
	}

	public boolean isRed() {
		// Before the editable overview exists nothing can hold user edits, so false is returned.
		if (editableOverviewTableModel != null) {
			return editableOverviewTableModel.isRed();
		}
		return false;
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeUvgIvInputRechnerDialog");
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	public JScrollPane getPeriodsTable() {
		if (periodsScrollPane == null) {
			// The model starts with a single row starting at lowerCal and no values.
			uvgPeriodsTableModel = new DeathUvgPeriodsTableModel(this);
			uvgPeriodsTableModel.addRow(lowerCal.getTime(), null, null, null, null);
			periodsTable = new TooltipTable(uvgPeriodsTableModel);
			periodsScrollPane = new JScrollPane(periodsTable);
			periodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			periodsTable.setPreferredScrollableViewportSize(new Dimension(SP_WIDTH, SP_HEIGHT));
			periodsTable.setRowHeight(SP_HEIGHT);
			FloatRenderer floatRenderer = new FloatRenderer(true, false, true);
			DateRenderer dateRenderer = new DateRenderer(null, false, true);
			periodsTable.setDefaultRenderer(Date.class, dateRenderer);
			periodsTable.setDefaultRenderer(Float.class, floatRenderer);
			rentenFloatEditor = new DeathUvgFloatEditor(this, true);
			periodsTable.setDefaultEditor(Float.class, rentenFloatEditor);
			// The date editor gets lowerCal as its lower bound for start dates.
			rentenDateEditor = new DeathUvgDateEditor(this, lowerCal, true);
			periodsTable.getColumnModel().getColumn(0).setCellEditor(rentenDateEditor);
			rentenIntegerEditor = new DeathUvgIntegerEditor(this, true);
			periodsTable.setDefaultEditor(Integer.class, rentenIntegerEditor);
			UvgRentenBestimmenRenderer bestimmenRenderer = new UvgRentenBestimmenRenderer(false);
			// Column 2 is the Bestimmen column, with its own renderer and an editor that collects
			// the determined earnings values.
			periodsTable.getColumnModel().getColumn(2).setCellRenderer(bestimmenRenderer);
			versicherterVerdienstBestimmenEditor = new DeathUvgVersicherterVerdienstBestimmenEditor(owner, this, false);
			periodsTable.getColumnModel().getColumn(2).setCellEditor(versicherterVerdienstBestimmenEditor);
			DeathUvgRentenIntegerRenderer versicherterVerdienstRenderer = new DeathUvgRentenIntegerRenderer(this, true,
				true);
			periodsTable.getColumnModel().getColumn(1).setCellRenderer(versicherterVerdienstRenderer);
			int gapWidth = 1;
			int gapHeight = 1;
			periodsTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
			periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			periodsTable.getTableHeader().setReorderingAllowed(false);
			MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer(true);
			for (int i = 0; i < periodsTable.getColumnCount(); i++) {
				TableColumn column = periodsTable.getColumnModel().getColumn(i);
				column.setHeaderRenderer(headerRenderer);
			}
		}
		return periodsScrollPane;
	}

	/**
	 * Binds Enter on the component to committing the given editor instead of the table's default
	 * Enter action.
	 */
	public void configureEnterKey(JComponent comp, final TableCellEditor editor) {
		Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editor.stopCellEditing();
			}
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
		comp.getActionMap().put("doNothing", doNothing);
	}

	@SuppressWarnings("unchecked")
	private void updateFromPrefs() {
		// All lookups share one try block, so the first undeclared object leaves it and every
		// later object in the list stays null.
		NamedVector uvgPeriodsVec = null;
		NamedInteger rentenverdienst = null;
		NamedVector monthYearVec = null;
		NamedBoolean noAhvRenten = null;
		NamedVector bestimmenNamedVector = null;
		NamedVector ahvRentenRows = null;
		try {
			uvgPeriodsVec = (NamedVector) manager.findObject("uvgPeriodsTableModel");
			rentenverdienst = (NamedInteger) manager.findObject("uvgRentenverdienst");
			monthYearVec = (NamedVector) manager.findObject("uvgMonthYearTableModel");
			noAhvRenten = (NamedBoolean) manager.findObject("uvgNoAhvRenten");
			bestimmenNamedVector = (NamedVector) manager.findObject("uvgBestimmen");
		}
		catch (ObjectNotDeclaredError e) {
			// do nothing
		}
		// Saved values are applied only when the basic data match the last save; otherwise the
		// current defaults remain.
		if (deathUvgSaveHandler.sameBasicData() == true) {
			try {
				NamedBoolean editCheckBoxNamedBoolean = (NamedBoolean) manager.findObject("deathUvgEditCheckBox");
				getEditCheckBox().setSelected(editCheckBoxNamedBoolean.getBoolValue());
			}
			catch (ObjectNotDeclaredError e) {
				// do nothing
			}
			if (uvgPeriodsVec != null) {
				uvgPeriodsTableModel.clear();
				List<Object> value = (List<Object>) uvgPeriodsVec.getValue();
				List<Object> yearlyMonthlyValue = null;
				if (monthYearVec != null) {
					yearlyMonthlyValue = (List<Object>) monthYearVec.getValue();
				}
				List<Object> bestimmenRentenverdienstValuesVec = null;
				if (bestimmenNamedVector != null) {
					bestimmenRentenverdienstValuesVec = (List<Object>) bestimmenNamedVector.getValue();
				}
				// Each saved row gets its start date, the single saved earnings value, the
				// Bestimmen values and the yearly and monthly amounts stored at the same index.
				for (int i = 0; i < value.size(); i++) {
					List<Object> row = (List<Object>) value.get(i);
					Date fromDate = (Date) row.get(0);
					Float monthlyBetrag = null;
					Float yearlyBetrag = null;
					if (yearlyMonthlyValue != null) {
						List<Object> yearlyMonthlyRow = (List<Object>) yearlyMonthlyValue.get(i);
						monthlyBetrag = (Float) yearlyMonthlyRow.get(0);
						yearlyBetrag = (Float) yearlyMonthlyRow.get(1);
					}
					uvgPeriodsTableModel.addRow(fromDate,
						rentenverdienst == null ? null : (Integer) rentenverdienst.getValue(),
						bestimmenRentenverdienstValuesVec, yearlyBetrag, monthlyBetrag);
				}
			}
			noAhvRentenCheckboxButton.setSelected(noAhvRenten.getBoolValue());
			uvgLeistungsdauerPanel.updateFromPrefs("uvgLeistungsdauer");
			try {
				ahvRentenRows = (NamedVector) manager.findObject("uvgAhvRows");
			}
			catch (ObjectNotDeclaredError e) {
				// do nothing
			}
			if (ahvRentenRows != null) {
				// The comparison runs in GESAMT mode; afterwards the stored rows replace the
				// imported ones and the model returns to ERWERB mode.
				if (ahvRentenOverviewModel != null) {
					ahvRentenOverviewModel.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
					if (deathUvgSaveHandler.ahvRowsChangedSinceLastSave(ahvRentenRows,
						ahvRentenOverviewModel) == true) {
						ahvDataChanged = true;
					}
					ahvRentenOverviewModel.clear();
					List<Object> value = (List<Object>) ahvRentenRows.getValue();
					for (Object o : value) {
						List<Object> vec = (List<Object>) o;
						ahvRentenOverviewModel.addRow(vec);
					}
					ahvRentenOverviewModel.setMode(DeathOverviewRentenPeriodsTableModel.ERWERB_MODE);
				}
			}
			// The complementary mode follows the restored checkbox state: 1 without AHV renten, 0
			// with them.
			complementaryRenteTableModel.setMode(noAhvRentenCheckboxButton.isSelected() ? 1 : 0);
			if (bestimmenNamedVector != null) {
				bestimmenRentenverdienstValues = (List<Object>) bestimmenNamedVector.getValue();
			}
		}
	}

	protected void updateComplementaryRenteTable() {
		// The sorted boundary dates form periods from each date up to the day before the next; the
		// last date only closes the last period, so dates 1 Apr 2020, 1 Jan 2021 and 31 Dec 2040
		// give two rows.
		List<Date> allDates = createAllDatesVector();
		Collections.sort(allDates);
		complementaryRenteTableModel.clear();
		int size = allDates.size();
		Date firstAhvRenteDate = null;
		int firstAhvRowIndex = -1;
		for (int i = 0; i < size - 1; i++) {
			Date from = allDates.get(i);
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			fromCal.setTime(from);
			Float ahvRenten = null;
			if (noAhvRentenCheckboxButton.isSelected() == false) {
				if (ahvRentenOverviewModel != null) {
					// The first period with a positive AHV rente fixes its row in the AHV model;
					// later periods look up their AHV rente relative to that row index.
					if (firstAhvRenteDate == null) {
						ahvRenten = ahvRentenOverviewModel.getAhvRenten(from);
						if (ahvRenten != null && ahvRenten.floatValue() > 0F) {
							firstAhvRenteDate = from;
							firstAhvRowIndex = ahvRentenOverviewModel.getAhvRenteDateRowIndex(firstAhvRenteDate);
						}
					}
					else {
						ahvRenten = ahvRentenOverviewModel.getAhvRenten(from, firstAhvRowIndex);
					}
				}
			}
			Float uvRente = getUvRente(from);
			Float totalRenten = uvRente;
			// The total is the UV rente plus the AHV renten, combined by MathUtils.addFloat, and
			// the rente type is derived from it and the limit field.
			totalRenten = MathUtils.addFloat(totalRenten, ahvRenten);
			Integer renteType = DeathUvgRentenHandler.getRenteType(ahvRenten, totalRenten,
				getComplementaryRenteLimitField().getValue());
			Float actualUvRente = getActualUvRente(ahvRenten, uvRente, renteType.intValue());
			List<Date> vonBisList = new ArrayList<Date>();
			vonBisList.add(fromCal.getTime());
			vonBisList.add(toCal.getTime());
			complementaryRenteTableModel.addRow(Integer.valueOf(i + 1), vonBisList, ahvRenten, uvRente, totalRenten,
				actualUvRente, renteType);
		}
		// Rebuilding both overview tables and then the charts keeps every view in step with the
		// new complementary rows.
		updateOverviewTable(false); // builds both overview tables
		updateChart();
		updatePersonsChart(getPersonsChart());
		updatePersonsChart(getPageThreePersonsChart());
	}

	/**
	 * Type 2 pays the unreduced UV rente; type 1 pays the limit minus the AHV renten, never below
	 * zero; any other type pays 0.
	 */
	private Float getActualUvRente(Float ahvRente, Float unreducedUvRente, int renteart) {
		Float ahvRenteVar = ahvRente;
		Float actualUvRente = Float.valueOf(0.0F);
		if (renteart == 2) {
			actualUvRente = unreducedUvRente;
		}
		else if (renteart == 1) {
			Float maxRente = getComplementaryRenteLimitField().getValue();
			if (maxRente == null) {
				maxRente = Float.valueOf(0.0F);
			}
			if (ahvRenteVar == null) {
				ahvRenteVar = Float.valueOf(0.0F);
			}
			// With a limit of 73440 and AHV renten of 30000 the UV rente is 43440; AHV renten of
			// 80000 give 0.
			if (maxRente.floatValue() > ahvRenteVar.floatValue()) {
				actualUvRente = Float.valueOf(maxRente.floatValue() - ahvRenteVar.floatValue());
			}
		}
		return actualUvRente;
	}

	/**
	 * With canEdit false the read-only table is filled from the live complementary model; with
	 * true the editable table is filled from a freshly computed copy that includes the user
	 * markers.
	 */
	private void updateOverviewTable(boolean canEdit) {
		DeathOverviewTableModel model;
		model = canEdit ? editableOverviewTableModel : overviewTableModel;
		model.clear();
		DeathComplementaryRenteTableModel complementaryModel = complementaryRenteTableModel;
		if (canEdit) {
			complementaryModel = getClonedComplementaryRenteTableModel();
		}
		int count = complementaryModel.getRowCount();
		Date firstCrossingDate = getFirstAhvUvgCrossingDate();
		for (int i = 0; i < count; i++) {
			Date from = (Date) complementaryModel.getValueAt(i, 1);
			Date to = (Date) complementaryModel.getValueAt(i, 2);
			toCal.setTime(to);
			cal.setTime(from);
			// months is the number of months from the period start to its end as computed by
			// DateUtils.
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);
			int renteType = ((Integer) complementaryModel.getRealValueAt(i, 7)).intValue();
			float basicRente = deathUvgRentenHandler.getBasicRente(i, complementaryModel);
			Float teuerung = deathUvgRentenHandler.getTeuerung(cal, firstCrossingDate, renteType);
			Float monthlyRente = DeathUvgRentenHandler.getMonthlyRente(basicRente, teuerung);
			int percents = deathUvgRentenHandler.getPercents(from);
			Float partnerRente = deathUvgRentenHandler.getPartnerRente(from, percents, monthlyRente);
			List<Float> childrenRenten = deathUvgRentenHandler.getChildrenRenten(from, percents, monthlyRente);
			Float total = null;
			// A total is shown only for periods starting before the billing date: monthly rente
			// times months, so 1500 over 9 months gives 13500.
			if (from.before(billingDate) == true) {
				if (monthlyRente != null) {
					total = Float.valueOf(monthlyRente.floatValue() * months);
				}
			}
			// The period ending the day before the partner's death shows neither months nor total.
			if (partnerTodDateMinusOne != null && partnerTodDateMinusOne.equals(to)) {
				model.addRow(from, to, null, Float.valueOf(basicRente), teuerung, monthlyRente, partnerRente,
					childrenRenten, null);
			}
			else {
				model.addRow(from, to, Integer.valueOf(months), Float.valueOf(basicRente), teuerung, monthlyRente,
					partnerRente, childrenRenten, total);
			}
		}
		deathUvgRentenHandler.addTzRows(canEdit);
		// The read-only pass calls itself once with canEdit true, so one call rebuilds both
		// tables.
		if (canEdit == false) {
			updateOverviewTable(true); // build the editable table
		}
	}

	public Calendar getLowerCalendar() {
		return lowerCal;
	}

	/**
	 * Null-safe equality: two nulls are equal and null never equals a value.
	 */
	public boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			if (obj2 == null) {
				return true;
			}
			return false;
		}
		return obj1.equals(obj2);
	}

	/**
	 * Updates the chart with new stacked bar based on the new values of the given row
	 */
	public void updateChart() {
		// Without an insurance death panel the chart handlers are never created by a GUI, so
		// charts are skipped.
		if (insuranceDeathPanel == null) {
			return;
		}
		deathUvgChartHandler.clear();
		deathUvgChartHandler.setChartMaxDate(null);
		stackedChartHandler.clear();
		stackedChartHandler.setChartMaxDate(null);
		cal.setTime(billingDate);
		deathUvgChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));
		stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));
		// The chart ends at the last benefit-duration date, or ten years after lowerCal when no
		// such date is known.
		final Date endDate;
		if (lastDate != null) {
			endDate = lastDate;
		}
		else {
			final Calendar endDateCal;
			endDateCal = Calendar.getInstance();
			endDateCal.setTime(lowerCal.getTime());
			endDateCal.add(Calendar.YEAR, 10);
			endDate = endDateCal.getTime();
		}
		// The other-VL chart is stacked when AHV renten are included; the receivers chart always
		// uses a plain series.
		if (noAhvRentenCheckboxButton.isSelected() == false) {
			deathUvgChartHandler.addSeriesToStackedChart(endDate, endDate.equals(partnerTodDate));
		}
		else {
			deathUvgChartHandler.addSeriesToChart(endDate, endDate.equals(partnerTodDate));
		}
		stackedChartHandler.addSeriesToChart(endDate, endDate.equals(partnerTodDate));
	}

	/**
	 * Collects the start dates of all periods
	 *
	 * @return a list of dates
	 */
	private List<Date> createAllDatesVector() {
		// Returns an empty list and resets lastDate when there are no benefit-duration dates; then
		// no complementary rows can be built.
		List<Date> vec = new ArrayList<Date>();
		List<Date> leistungsdauerDates = uvgLeistungsdauerPanel.getLeistungsdauerDates();
		if (leistungsdauerDates.isEmpty()) {
			lastDate = null;
			return vec;
		}
		Collections.sort(leistungsdauerDates);
		// lastDate always joins the list, so it closes the last period.
		lastDate = leistungsdauerDates.isEmpty() ? null : leistungsdauerDates.get(leistungsdauerDates.size() - 1);
		vec.add(lastDate);
		Date startDate = null;
		// Each start date in the periods table before lastDate is a boundary, and row 0 gives the
		// renten start.
		for (int i = 0; i < periodsTable.getRowCount(); i++) {
			Date date = (Date) periodsTable.getValueAt(i, 0);
			if (i == 0) {
				startDate = date;
			}
			addDateIfBeforeLastDate(vec, date);
		}
		addTheLeistungsdauerDates(vec, leistungsdauerDates, startDate);
		// AHV boundary dates count only while AHV renten are included and only when they lie
		// strictly between the renten start and lastDate.
		if (startDate != null
				&& !noAhvRentenCheckboxButton.isSelected()
				&& ahvRentenOverviewModel != null) {
			for (int i = 0; i < ahvRentenOverviewModel.getRowCount(); i++) {
				Date date = (Date) ahvRentenOverviewModel.getValueAt(i, 0);
				if (date != null && vec.contains(date) == false && date.before(lastDate) &&
						date.after(startDate)) {
					vec.add(date);
				}
			}
		}
		// The billing date is read again from the manager, so billingDate follows later changes to
		// the billing day.
		cal = manager.getBillingday(false);
		billingDate = cal.getTime();
		if (startDate != null && vec.contains(billingDate) == false && billingDate.before(lastDate) &&
				billingDate.after(startDate)) {
			vec.add(billingDate);
		}
		return vec;
	}

	/**
	 * Adds a date only when it is set, not yet listed and before lastDate, which must be set.
	 */
	private void addDateIfBeforeLastDate(List<Date> vec, Date date) {
		if (date != null && vec.contains(date) == false && date.before(lastDate)) {
			vec.add(date);
		}
	}

	/**
	 * Benefit-duration dates count from the renten start on and before lastDate, without
	 * duplicates.
	 */
	private void addTheLeistungsdauerDates(List<Date> vec, List<Date> leistungsdauerDates, Date startDate) {
		for (Date date : leistungsdauerDates) {
			if (vec.contains(date) == false
					&& date.before(startDate) == false && date.before(lastDate)) {
				vec.add(date);
			}
		}
	}

	public Date getAhvDate() {
		return ahvDate;
	}

	/**
	 * Returns the billing date as Date
	 *
	 * @return a Date
	 */
	public Date getBillingDate() {
		return billingDate;
	}

	/**
	 * Returns the billing date minus one day
	 *
	 * @return a Date
	 */
	public Date getBillingDateMinusOne() {
		return billingDateMinusOne;
	}

	/**
	 * Returns the day before the partner's death date
	 *
	 * @return a Date
	 */
	public Date getPartnerTodDateMinusOne() {
		return partnerTodDateMinusOne;
	}

	/**
	 * Returns true if row is the billing date line
	 *
	 * @param row is the tableRow
	 * @param model is the tableModel
	 * @return a boolean
	 */
	public boolean isRtLine(int row, TableModel model) {
		// Each model keeps its start date in a different column: column 1 in the complementary
		// model and column 0 in the other two.
		if (model instanceof DeathComplementaryRenteTableModel) {
			Date date = (Date) model.getValueAt(row, 1);
			if (billingDate.equals(date)) {
				return true;
			}
		}
		else if (model instanceof DeathOverviewTableModel) {
			Date date = (Date) model.getValueAt(row, 0);
			if (billingDate.equals(date)) {
				return true;
			}
		}
		else if (model instanceof DeathUvgOverviewRentenPeriodsTableModel) {
			Date date = (Date) model.getValueAt(row, 0);
			if (billingDate.equals(date)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds or creates a pension timeline for each child and keeps its periods under the child's
	 * name; the partner's timeline follows last when the partner qualifies.
	 */
	public void importIvInsurances() {
		List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv",
					"pension-waisen" + person.getName(), person.getName());
				periodsHashMap.put(person.getName(), timeline.getPeriods());
				list.add(timeline.getPeriods());
			}
		}
		List<TimelinePeriod> ivPartnerPeriods = getIvPartnerPeriods();
		if (ivPartnerPeriods != null) {
			list.add(ivPartnerPeriods);
		}
		importInsurances(list);
	}

	/**
	 * Collects the boundary dates of all given pension periods
	 *
	 * @param timelines are the timelines of the persons' pensions
	 * @return a list of dates
	 */
	private List<Date> createAllDatesVector(List<List<TimelinePeriod>> timelines) {
		// Like the other createAllDatesVector this returns an empty list when no benefit-duration
		// date exists; here every period start and end before lastDate is a boundary.
		List<Date> vec = new ArrayList<Date>();
		List<Date> leistungsdauerDates = uvgLeistungsdauerPanel.getLeistungsdauerDates();
		if (leistungsdauerDates.isEmpty()) {
			lastDate = null;
		}
		Collections.sort(leistungsdauerDates);
		if (leistungsdauerDates.isEmpty() == false) {
			lastDate = leistungsdauerDates.get(leistungsdauerDates.size() - 1);
		}
		if (lastDate == null) {
			return vec;
		}
		vec.add(lastDate);
		for (List<TimelinePeriod> timeline : timelines) {
			for (TimelinePeriod period : timeline) {
				addPeriodFromDate(vec, period);
				addPeriodToDate(vec, period);
			}
		}
		// The partner's AHV date is a boundary because the partner rente is converted differently
		// from that day on.
		if (partnerAhvDate != null) {
			if (!vec.contains(partnerAhvDate) && partnerAhvDate.before(lastDate)) {
				vec.add(partnerAhvDate);
			}
		}
		cal = manager.getBillingday(false);
		billingDate = cal.getTime();
		if (vec.contains(billingDate) == false && billingDate.before(lastDate)) {
			vec.add(billingDate);
		}
		return vec;
	}

	private void addPeriodToDate(List<Date> vec, TimelinePeriod period) {
		Calendar bis = period.getToDate();
		Date bisDate = bis.getTime();
		addDateIfBeforeLastDate(vec, bisDate);
	}

	private void addPeriodFromDate(List<Date> vec, TimelinePeriod period) {
		Calendar von = period.getFromDate();
		Date vonDate = von.getTime();
		addDateIfBeforeLastDate(vec, vonDate);
	}

	/**
	 * Imports the persons' insurances and the partner's insurances if so the case
	 *
	 * @param timelines are the timelines of the persons' pensions
	 */
	private void importInsurances(List<List<TimelinePeriod>> timelines) {
		List<Date> allDates = createAllDatesVector(timelines);
		Collections.sort(allDates);
		// A new AHV model replaces any previous one on each import.
		ahvRentenOverviewModel = new DeathOverviewRentenPeriodsTableModel(null, persons, true);
		ahvRentenOverviewModel.setBillingDate(billingDate);
		int size = allDates.size();
		// Each consecutive pair of sorted dates forms one row running from the first date to the
		// day before the next.
		for (int i = 0; i < size - 1; i++) {
			Date from = allDates.get(i);
			// A period starting on or after the partner's AHV date counts as an AHV period.
			boolean ahvPeriod = (getPartnerAhvDate() != null && from.before(getPartnerAhvDate()) == false);
			Number fullRente = null;
			Number partnerRente = null;
			Number anteilErwerb = Integer.valueOf(100);
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);
			TimelinePeriod period = null;
			Integer value = null;
			ArrayList<Float> kinderRente;
			kinderRente = new ArrayList<Float>();
			List<TimelinePeriod> ivPeriods = periodsHashMap.get("partnerRente");
			if (ivPeriods != null) {
				period = getPeriodForDate(ivPeriods, cal);
				if (period != null) {
					value = readStartValue(period, "damageincome");
					partnerRente = value;
					if (partnerRente != null) {
						// The full rente is the partner rente itself in an AHV period, otherwise
						// the partner rente divided by 0.8: 1600 before the AHV date gives 2000.
						fullRente = ahvPeriod ? (long) partnerRente.intValue() : Math.round(partnerRente.intValue() / 0.8D);
					}
				}
			}
			for (NamedPerson person : persons) {
				if (person.getRelativeName().startsWith("child")) {
					ivPeriods = periodsHashMap.get(person.getName());
					if (ivPeriods != null) {
						period = getPeriodForDate(ivPeriods, cal);
						if (period != null) {
							value = readStartValue(period, "damageincome");
							if (value != null) {
								kinderRente.add(Float.valueOf(value.intValue()));
								// Without a partner rente the first child's value gives the full
								// rente divided by 0.4, so 800 gives 2000.
								if (fullRente == null) {
									fullRente = Math.round(value.intValue() / 0.4D);
								}
							}
							else {
								// Children without a period or value still get a null entry, so
								// list positions stay aligned with the children in persons.
								kinderRente.add(null);
							}
						}
						else {
							kinderRente.add(null);
						}
					}
				}
			}
			List<Date> vonBisList = new ArrayList<Date>();
			vonBisList.add(from);
			vonBisList.add(toCal.getTime());
			ahvRentenOverviewModel.addRow(vonBisList, Integer.valueOf(months),
				fullRente == null ? null : Float.valueOf(fullRente.floatValue()),
				partnerRente == null ? null : Float.valueOf(partnerRente.floatValue()),
				kinderRente, Integer.valueOf(anteilErwerb == null ? 0 : anteilErwerb.intValue()), false);
		}
	}

	/**
	 * A period matches when the date lies on or after its start and strictly before its end, so
	 * the end date itself belongs to no period.
	 */
	private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
		for (TimelinePeriod period : periods) {
			if (cal.before(period.getFromDate()) == false && cal.before(period.getToDate()) == true) {
				return period;
			}
		}
		return null;
	}

	/**
	 * Turns the reduced start value into an annual amount, applies the percentage of the named
	 * congruence and returns the monthly amount rounded.
	 */
	private Integer readStartValue(TimelinePeriod period, String congruence) {
		Integer value = null;
		Float val = (Float) period.getAttribute("reducedstartvalue");
		if (val != null) {
			value = Math.round(val.floatValue());
			int granularity = period.getValueGranularity();
			// Monthly values are multiplied by 12; daily values by 366 or 365 depending on the
			// start year; other granularities are taken as annual.
			if (granularity == Calendar.MONTH) {
				value = Integer.valueOf(value.intValue() * 12);
			}
			else if (granularity == Calendar.DAY_OF_YEAR) {
				boolean leapYear = ((GregorianCalendar) period.getFromDate()).isLeapYear(period.getFromDate().get(Calendar.YEAR));
				value = Integer.valueOf(value.intValue() * (leapYear ? 366 : 365));
			}
		}
		Float retVal = null;
		if (value != null) {
			int count = period.getCongruenceCount();
			// The last congruence with a matching name wins; with no match the result is null.
			for (int i = 0; i < count; i++) {
				String congruenceName = period.getCongruenceName(i);
				Number percent = period.getCongruence(i);
				if (percent != null && congruence.equals(congruenceName)) {
					retVal = Float.valueOf(value.intValue() * percent.floatValue() / 100);
				}
			}
		}
		// Monthly 1000 gives 12000 a year; 80 % congruence gives 9600 and divided by 12 gives 800.
		return retVal == null ? null : Integer.valueOf(Math.round(retVal.floatValue() / 12));
	}

	private List<TimelinePeriod> getIvPartnerPeriods() {
		// Uses the same rule as queryPersons for whether the partner qualifies, and stores the
		// partner periods under "partnerRente".
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			NamedPerson partnerNamedPerson = (NamedPerson) manager.findObject("partner");
			if (partnerNamedPerson.getField("birthdate").getValue() != null &&
							civilStatus != null &&
							(civilStatus.intValue() == LeoAttrConstants.MARRIED
							|| civilStatus.intValue() == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-witwe",
					"partner");
				periodsHashMap.put("partnerRente", timeline.getPeriods());
				return timeline.getPeriods();
			}
			return null;
		}
		catch (ObjectNotDeclaredError e) {
			return null;
		}
	}

	/**
	 * Collect the information about the AHV rentens from the pension timelines, and feed the table to the user
	 */
	public void loadAhvRenten() {
		// The import must run first because it replaces ahvRentenOverviewModel, which the chart
		// handler and the UVG wrapper model below then receive.
		importIvInsurances();
		deathUvgChartHandler.setAhvRentenOverviewModel(ahvRentenOverviewModel);
		ahvRentenOverviewModel.setMode(DeathOverviewRentenPeriodsTableModel.ERWERB_MODE);
		uvgAhvrentenOverviewModel = new DeathUvgOverviewRentenPeriodsTableModel(ahvRentenOverviewModel);
		ahvRentenOverviewPanel.removeAll();
		// Cleared so getAhvRentenOverviewTable builds a new table on the new wrapper model.
		ahvRentenOverviewPeriodsScrollPane = null;
		ahvRentenOverviewPanel.add(getAhvRentenTitleLabel(), BorderLayout.NORTH);
		ahvRentenOverviewPanel.add(getAhvRentenOverviewTable(), BorderLayout.CENTER);
		ahvLeistungsdauerPanel.removeAll();
		ahvLeistungsdauerPanel.revalidate();
		pageOnePanel.revalidate();
		pageTwoPanel.revalidate();
		pageThreePanel.revalidate();
		((JPanel) getContentPane()).revalidate();
		noAhvRentenCheckboxButton.setSelected(false);
		noAhvRentenCheckboxButton.setEnabled(true);
		// After packing, the height is capped at the full screen height and the dialog is moved to
		// the top when its bottom would leave the screen.
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		if (dim.height > screenDim.height - 0) {
			setSize(new Dimension(dim.width, screenDim.height - 0));
		}
		if (getLocation().y + getSize().height > Toolkit.getDefaultToolkit().getScreenSize().height) {
			Point point = getLocation();
			setLocation(new Point(point.x, 0));
		}
		// The checkbox was just cleared above, so this branch runs and the complementary table
		// switches to the mode with IV renten.
		if (noAhvRentenCheckboxButton.isSelected() == false) {
			complementaryRenteTableModel.setMode(DeathComplementaryRenteTableModel.WITH_IV_RENTEN_MODE);
			setRentenartRenderer();
			updateRentenverdienst();
		}
	}

	protected JLabel getAhvRentenTitleLabel() {
		if (ahvRentenTitleLabel == null) {
			ahvRentenTitleLabel = new JLabel(LeonardoMessages.getString("uvg.ahvRentenTitleLabel"));
		}
		return ahvRentenTitleLabel;
	}

	protected JScrollPane getAhvRentenOverviewTable() {
		// Built once per wrapper model; loadAhvRenten clears the field so a new model gets a new
		// table.
		if (ahvRentenOverviewPeriodsScrollPane == null) {
			JTable ahvRentenOverviewTable = new TooltipTable(uvgAhvrentenOverviewModel);
			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
			ahvRentenOverviewPeriodsScrollPane = new JScrollPane(ahvRentenOverviewTable);
			ahvRentenOverviewTable.setPreferredScrollableViewportSize(new Dimension(680, AHV_RENTEN_SP_HEIGHT));
			ahvRentenOverviewTable.setRowHeight(DeathUvgInputRechner.SP_HEIGHT);
			DeathRentenIntegerRenderer deathIntegerRenderer = new DeathRentenIntegerRenderer(null, true);
			ahvRentenOverviewTable.setDefaultRenderer(Date.class, new DeathUvgDateRenderer(this, true));
			ahvRentenOverviewTable.setDefaultRenderer(Integer.class, deathIntegerRenderer);
			ahvRentenOverviewTable.setDefaultRenderer(Float.class, new DeathUvgRentenNumberRenderer(this, true));
			TableColumn column = ahvRentenOverviewTable.getColumnModel().getColumn(0);
			column.setPreferredWidth(70);
			int colCount = ahvRentenOverviewTable.getColumnCount();
			column = ahvRentenOverviewTable.getColumnModel().getColumn(colCount - 1);
			column.setPreferredWidth(110);
			ahvRentenOverviewTable.setRowSelectionAllowed(false);
			ahvRentenOverviewTable.setColumnSelectionAllowed(false);
			ahvRentenOverviewTable.setCellSelectionEnabled(false);
			ahvRentenOverviewTable.getTableHeader().setReorderingAllowed(false);
			for (int i = 0; i < colCount; i++) {
				column = ahvRentenOverviewTable.getColumnModel().getColumn(i);
				column.setHeaderRenderer(multilineHeaderRenderer);
			}
		}
		return ahvRentenOverviewPeriodsScrollPane;
	}

	public void updateRentenverdienst() {
		// Without a renten begin the earnings are not capped, but the limit and tables are still
		// recomputed.
		Date rentenBegin = uvgPeriodsTableModel.getRentenBegin();
		if (rentenBegin != null) {
			Calendar rentenCal = Calendar.getInstance();
			rentenCal.setTime(rentenBegin);
			// The cap year is the year of the day before the renten begin; when the renten begin
			// minus five years is not after the accident or death date, that date's year is used
			// instead.
			rentenCal.add(Calendar.DAY_OF_YEAR, -1);
			int year = rentenCal.get(Calendar.YEAR);
			rentenCal.add(Calendar.DAY_OF_YEAR, +1);
			rentenCal.add(Calendar.YEAR, -5);
			Calendar utTtCal = getUtTtCal();
			// Renten begin 1 Apr 2020 with accident in 2018 gives 2015, not after 2018, so 2018 is
			// used; renten begin 1 Jan 2030 gives 2025, after 2018, so 2029 is used.
			if (rentenCal.after(utTtCal) == false) {
				year = utTtCal.get(Calendar.YEAR);
			}
			float maxRente = DeathUvgRentenHandler.getMaxBetragForYear(year);
			Integer rentenverdienst = (Integer) uvgPeriodsTableModel.getValueAt(0, 1);
			// Earnings above the year's maximum are reported and replaced by the maximum, so no
			// later step sees a larger value.
			if (rentenverdienst != null && rentenverdienst.intValue() > 0 && rentenverdienst.intValue() > maxRente) {
				LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(maxRente));
				uvgPeriodsTableModel.setValueAt((int) maxRente, 0, 1);
			}
		}
		Integer val = (Integer) uvgPeriodsTableModel.getValueAt(0, 1);
		// The limit field exists only after page two has been built; before that only the periods
		// and complementary tables are recomputed.
		if (complementaryRenteLimitField != null) {
			complementaryRenteLimitField
					.setValue(val == null ? null
							: Double.valueOf(val.intValue() * 0.9
									* (1 + deathUvgRentenHandler.getVersicherterverdienstTeuerung() / 100F)));
			updateVersicherterVerdienstLabel();
		}
		uvgPeriodsTableModel.updateAllYearlyAndMonthlyRente();
		updateComplementaryRenteTable();
	}

	private void updateVersicherterVerdienstLabel() {
		// Shows the earnings without decimals and the teuerung with one decimal; missing earnings
		// show as 0.
		Integer rentenverdienstVal = (Integer) uvgPeriodsTableModel.getValueAt(0, 1);
		getVersichertenVerdienstPlusTeuerungLabel().setText(" "
				+ LeoStringUtilities.formatDouble(Integer.valueOf(rentenverdienstVal == null ? 0 : rentenverdienstVal.intValue()), 0)
				+ "  +  "
				+ LeoStringUtilities.formatDouble(
						Float.valueOf(deathUvgRentenHandler.getVersicherterverdienstTeuerung()), 1));
	}

	/**
	 * Returns the ObjectSpaceManager
	 *
	 * @return an ObjectSpaceManager
	 */
	public ObjectSpaceManager getManager() {
		return manager;
	}

	/**
	 * Returns the renten begin date
	 *
	 * @return a Date
	 */
	public Date getRentenBeginn() {
		return uvgPeriodsTableModel.getRentenBegin();
	}

	/**
	 * Returns TTCal as Calendar
	 *
	 * @return the TTCal as Calendar
	 */
	public Calendar getTtCal() {
		return ttCal;
	}

	public boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	/**
	 * Updates Rentenverdienst
	 *
	 * @param value is new value as Float
	 */
	public void updateRentenverdienstValue(Float value) {
		// The determined value is rounded to a whole amount before it goes into row 0, column 1,
		// and then everything is recomputed.
		uvgPeriodsTableModel.setValueAt(value == null ? null : Integer.valueOf((int) Math.round(value.doubleValue())), 0, 1);
		updateRentenverdienst();
	}

	/**
	 * @return bestimmenRentenverdienstValues
	 */
	public List<Object> getBestimmenValuesVec() {
		return bestimmenRentenverdienstValues;
	}

	/**
	 * Stores the values determined for the Rentenverdienst
	 *
	 * @param values the determined values
	 */
	public void setBestimmenValuesVec(List<Object> values) {
		bestimmenRentenverdienstValues = values;
	}

	public boolean isOkToCloseIvWizard() {
		// With user edits in the editable overview the user must confirm before the IV wizard may
		// close.
		if (isRed() == true) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarningWithParameter",
				LeonardoMessages.getString("uvgiv.title") + " : ", null);
			if (result != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}

	public Date getPartnerAhvDate() {
		return partnerAhvDate;
	}

	/**
	 * Recomputes the partner and children shares of an edited row from the user values, leaving
	 * the months unchanged and the total empty.
	 */
	public void handleMonthlyRenteEdited(int rowIndex) {
		Date from = (Date) editableOverviewTableModel.getValueAt(rowIndex, 0);
		Date to = (Date) editableOverviewTableModel.getValueAt(rowIndex, 1);
		Integer months = (Integer) editableOverviewTableModel.getValueAt(rowIndex, 2);
		Float basicRente = ((RentenPair) editableOverviewTableModel.getValueAt(rowIndex, 3)).getUserValue();
		Float teuerung = ((RentenPair) editableOverviewTableModel.getValueAt(rowIndex, 4)).getUserValue();
		Float monthlyRente = ((RentenPair) editableOverviewTableModel.getValueAt(rowIndex, 5)).getUserValue();
		int percents = deathUvgRentenHandler.getPercents(from);
		Float partnerRente = deathUvgRentenHandler.getPartnerRente(from, percents, monthlyRente);
		List<Float> childrenRenten = deathUvgRentenHandler.getChildrenRenten(from, percents, monthlyRente);
		editableOverviewTableModel.updateRow(rowIndex, from, to, months, basicRente, teuerung, monthlyRente,
			partnerRente, childrenRenten, null, true);
	}

	public DeathUvgPeriodsTableModel getUvgPeriodsTableModel() {
		return uvgPeriodsTableModel;
	}

	public DeathOverviewRentenPeriodsTableModel getAhvRentenOverviewModel() {
		return ahvRentenOverviewModel;
	}

	/**
	 * Returns the leistungsdauerPanel
	 *
	 * @return a DeathLeistungsdauerPanel
	 */
	public DeathLeistungsdauerPanel getUvgLeistungsdauerPanel() {
		return uvgLeistungsdauerPanel;
	}

	public boolean isComplementaryRenteTitlePanelVisible() {
		return complementaryRenteTitlePanel.isVisible();
	}

	public DeathOverviewTableModel getOverviewTableModel() {
		return overviewTableModel;
	}

	public DeathOverviewTableModel getEditableOverviewTableModel() {
		return editableOverviewTableModel;
	}

	public Date getpartnerTodDate() {
		return partnerTodDate;
	}

	public InsuranceDeathPanel getInsuranceDeathPanel() {
		return insuranceDeathPanel;
	}

	public NamedPerson getHarmed() {
		return harmed;
	}

	public DeathComplementaryRenteTableModel getComplementaryRenteTableModel() {
		return complementaryRenteTableModel;
	}

	/**
	 * Returns true if the GUI AHV rows has changed since last save
	 *
	 * @param editableOverviewTableModelNamedVector
	 * @param model
	 * @return true or false
	 */
	public boolean ahvRowsChangedSinceLastSave(NamedVector editableOverviewTableModelNamedVector,
			DeathOverviewRentenPeriodsTableModel model) {
		return deathUvgSaveHandler.ahvRowsChangedSinceLastSave(editableOverviewTableModelNamedVector, model);
	}

	/**
	 * Returns true if the basic data are the same than the previous save
	 *
	 * @return true or false
	 */
	public boolean sameBasicData() {
		return deathUvgSaveHandler.sameBasicData();
	}

	public DeathRentenPairFloatEditor getRentenPairFloatEditor() {
		return rentenPairFloatEditor;
	}

	public DeathUvgFloatEditor getRentenFloatEditor() {
		return rentenFloatEditor;
	}

	public DeathUvgDateEditor getRentenDateEditor() {
		return rentenDateEditor;
	}

	public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		deathUvgTabHandler.handleBackwardTab(editor, editedRow, editedColumn, editedTable);
	}

	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		deathUvgTabHandler.handleTab(editor, editedRow, editedColumn, editedTable);
	}

	/**
	 * Returns the NamedBoolean with the given name
	 *
	 * @param name is the field to be found
	 * @return the NamedBoolean
	 */
	public NamedBoolean getNamedBoolean(String name) {
		return deathUvgSaveHandler.getNamedBoolean(name);
	}

	/**
	 * Returns the NamedVector with the given name
	 *
	 * @param name is the field to be found
	 * @return the NamedVector
	 */
	public NamedVector getNamedVector(String name) {
		return deathUvgSaveHandler.getNamedVector(name);
	}

	/**
	 * Returns the partner's AHV date as Date minus 1 day
	 *
	 * @return the partner's AHV date as Date minus 1 day
	 */
	public Date getPartnerAhvMinusOneDate() {
		return partnerAhvMinusOneDate;
	}

	/**
	 * The survivors' shares of the insured earnings, together at most MAX_UVG_PERCENT.
	 */
	public int getMaxPercents() {
		// Capped at MAX_UVG_PERCENT, so the handler's percentage never exceeds 70.
		return Math.min(deathUvgRentenHandler.getMaxPercents(), MAX_UVG_PERCENT);
	}

	/**
	 * Get the Ut-Calendar
	 *
	 * @return a Calendar object if it exists or null otherwise
	 */
	public Calendar getUtCal() {
		return utCal;
	}

	/**
	 * Get TT if UT does not exist or get UT if it exists
	 *
	 * @return the calendar of TT when UT does not exist or the calendar of UT if it exists
	 */
	public Calendar getUtTtCal() {
		// The accident date when one is known, otherwise the death date.
		if (utCal != null) {
			return utCal;
		}
		return ttCal;
	}

	public boolean isFullOrphans() {
		return uvgLeistungsdauerPanel.isFullOrphans();
	}

	/**
	 * The orphan's status has changed: therefore the rentes are recalculated
	 */
	public void orphanStatusChanged() {
		// A changed orphan status changes the percentages, so the yearly and monthly amounts and
		// the complementary table are recomputed.
		uvgPeriodsTableModel.updateAllYearlyAndMonthlyRente();
		updateComplementaryRenteTable();
	}

	public boolean isToDate(JTable table, int column) {
		// The end date sits in column 1 of both overview tables and in column 2 of the
		// complementary table.
		boolean isToDateInOverviewTable = table == overviewTable && column == 1;
		boolean isToDateInEditableOverviewTable = table == editableOverviewTable && column == 1;
		boolean isToDateInComplementaryTable = table == complementaryRenteTable && column == 2;
		return isToDateInEditableOverviewTable || isToDateInOverviewTable || isToDateInComplementaryTable;
	}

	/**
	 * Returns the rid of the current rente
	 *
	 * @return the rid of the current rente
	 */
	public String getRenteId() {
		return renteId;
	}

	private void updateTitle() {
		setTitle(LeonardoMessages.getString("uvgiv.title") + getPageNumberString());
	}

	/**
	 * The title suffix shows the page out of three, such as " - 2|3"; an unknown mode gives an
	 * empty suffix.
	 */
	private String getPageNumberString() {
		return getPageNumberString(mode);
	}

	private String getPageNumberString(int mode) {
		String s = "";
		switch (mode) {
		case PAGE1_MODE:
			s = " - 1|3";
			break;
		case PAGE2_MODE:
			s = " - 2|3";
			break;
		case PAGE3_MODE:
			s = " - 3|3";
			break;
		default:
			s = "";
			break;
		}
		return s;
	}

	/**
	 * create navigationpanel
	 *
	 * @return a JNavigationPanel
	 */
	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	/**
	 * update the label to reflect the current view
	 */
	private void updateNavigationLabel() {
		switch (mode) {
		case PAGE1_MODE:
			getNavigationPanel().setNavigationString(LeonardoMessages.getString("UvgInputRechner.navigationPageOneLabel"));
			break;
		case PAGE2_MODE:
			getNavigationPanel().setNavigationString(LeonardoMessages.getString("UvgInputRechner.navigationPageTwoLabel"));
			break;
		case PAGE3_MODE:
			getNavigationPanel().setNavigationString(LeonardoMessages.getString("UvgInputRechner.navigationPageThreeLabel"));
			break;
		default:
			break;
		}
	}

	public boolean isColumnRelevant(JTable editedTable, int column) {
		// In the periods table only the start date column counts as relevant; in every other table
		// all columns do.
		if (editedTable == periodsTable) {
			return column == 0;
		}
		return true;
	}

	public DeathUvgIntegerEditor getRentenIntegerEditor() {
		return rentenIntegerEditor;
	}

	public DeathUvgVersicherterVerdienstBestimmenEditor getVersicherterVerdienstBestimmenEditor() {
		return versicherterVerdienstBestimmenEditor;
	}

	/**
	 * Resets all values in the Insurance-Dialog
	 */
	public void resetData() {
		// After confirmation every entry is cleared, the default first row restored, the AHV
		// renten imported again and the dialog returned to page one.
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		uvgLeistungsdauerPanel.resetData();
		stopEditors();
		editableOverviewTableModel.clear();
		uvgPeriodsTableModel.clear();
		uvgPeriodsTableModel.addRow(lowerCal.getTime(), null, null, null, null);
		additionalDates.clear();
		additionalMarkersTableModel.clear();
		loadFormerAhvRentenTable();
		updateRentenverdienst();
		updateComplementaryRenteTable();
		goToFirstPage();
		setModified(true);
	}

	/**
	 * Two steps back at most bring the dialog from any page to page one.
	 */
	private void goToFirstPage() {
		if (mode == PAGE3_MODE) {
			handleBack();
		}
		if (mode == PAGE2_MODE) {
			handleBack();
		}
	}

	private JPanel getChartsCardsPanel() {
		// Needs the chart handlers created in getGraphicPanel, so it must not be called before
		// them.
		if (chartsCardsPanel == null) {
			chartsCardsPanel = new JPanel(new CardLayout());
			chartsCardsPanel.add(stackedChartHandler.getChartPanel(), CHART_RENTE_RECEIVERS);
			chartsCardsPanel.add(deathUvgChartHandler.getChartPanel(), CHART_OTHER_VL);
		}
		return chartsCardsPanel;
	}

	private JPanel getRadioButtonsPanel() {
		// The group makes the two chart choices exclusive.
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
		if (renteReceiversRadioButton == null) {
			renteReceiversRadioButton = new JRadioButton();
			renteReceiversRadioButton.setName("ChartRenteReceivers");
			renteReceiversRadioButton.setText(LeonardoMessages.getString("leistungsempfaenger"));
			renteReceiversRadioButton.setMargin(new Insets(0, 0, 0, 0));
			renteReceiversRadioButton.addActionListener(e -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show(chartsCardsPanel, CHART_RENTE_RECEIVERS);
			});
		}
		return renteReceiversRadioButton;
	}

	private JRadioButton getOtherVlRadioButton() {
		if (otherVlRadioButton == null) {
			otherVlRadioButton = new JRadioButton();
			otherVlRadioButton.setName("ChartOtherVl");
			otherVlRadioButton.setText(LeonardoMessages.getString("weitereVl"));
			otherVlRadioButton.setMargin(new Insets(0, 0, 0, 0));
			otherVlRadioButton.addActionListener(e -> {
				CardLayout cl = (CardLayout) getChartsCardsPanel().getLayout();
				cl.show(chartsCardsPanel, CHART_OTHER_VL);
			});
		}
		return otherVlRadioButton;
	}

	public String getRentenReceiversTxt() {
		return renteReceiversRadioButton.getText();
	}

	public String getOtherVlTxt() {
		return otherVlRadioButton.getText();
	}

	public ChartPanel getRentenReceiversChartPanel() {
		return stackedChartHandler.getChartPanel();
	}

	public ChartPanel getOtherVlChartPanel() {
		return deathUvgChartHandler.getChartPanel();
	}

	@Override
	public void navigateTo(int navigationIndex) {
		// Resets to page one and then replays handleNext navigationIndex times; index 2 reaches
		// page three unless validation on page one stops it.
		mode = PAGE1_MODE;
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, PAGE_ONE);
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

	private DeathUvgAdditionalMarkersPanel getAdditionalMarkersPanel() {
		// Both marker panels share one markers model, so a marker added on one page shows on the
		// other.
		if (uvgAdditionalMarkersPanel == null) {
			if (additionalMarkersTableModel == null) {
				additionalMarkersTableModel = new AdditionalMarkersTableModel();
			}
			// The panel width is PREF_WIDTH minus 50 plus 20 pixels per person above three; with 3
			// persons it is 780.
			int offset = (persons.size() - 3) * 20;
			if (offset < 0) {
				offset = 0;
			}
			uvgAdditionalMarkersPanel = new DeathUvgAdditionalMarkersPanel(this, additionalMarkersTableModel,
					PREF_WIDTH + offset - 50);
		}
		return uvgAdditionalMarkersPanel;
	}

	private DeathUvgAdditionalMarkersPanel getPageThreeAdditionalMarkersPanel() {
		if (pageThreeUvgAdditionalMarkersPanel == null) {
			if (additionalMarkersTableModel == null) {
				additionalMarkersTableModel = new AdditionalMarkersTableModel();
			}
			int offset = (persons.size() - 3) * 20;
			if (offset < 0) {
				offset = 0;
			}
			pageThreeUvgAdditionalMarkersPanel = new DeathUvgAdditionalMarkersPanel(this, additionalMarkersTableModel,
					PREF_WIDTH + offset - 50);
		}
		return pageThreeUvgAdditionalMarkersPanel;
	}

	public void addAdditionalMarker(Date date) {
		// A marker splits periods only in the editable overview, so only that table is rebuilt
		// before the charts.
		additionalDates.add(date);
		setModified(true);
		updateOverviewTable(true);
		updateChart();
		updatePersonsChart(getPersonsChart());
		updatePersonsChart(getPageThreePersonsChart());
	}

	public void removeAdditionalMarker(Date date) {
		// Removes the first stored marker equal to the date and rebuilds the editable overview and
		// the charts.
		additionalDates.remove(date);
		setModified(true);
		updateOverviewTable(true);
		updateChart();
		updatePersonsChart(getPersonsChart());
		updatePersonsChart(getPageThreePersonsChart());
	}

	public boolean dateAfterAhv(Date date) {
		// True only for dates strictly after the harmed person's AHV date.
		return date.after(ahvDate);
	}

	public boolean dateBeforeRentenBegin(Date date) {
		// Compares against the start date in row 0 of the periods table.
		Date start = (Date) periodsTable.getValueAt(0, 0);
		return date.before(start);
	}

	public boolean containsMarker(Date date) {
		// A date counts as a marker when it starts a period of the read-only overview or is a user
		// marker.
		for (int i = 0; i < overviewTableModel.getRowCount(); i++) {
			Date modelDate = (Date) overviewTableModel.getValueAt(i, 0);
			if (date.equals(modelDate) == true) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}

	public JPersonsChart getPersonsChart() {
		if (personsChart == null) {
			personsChart = new JPersonsChart();
			personsChart.setHasInfinity(true);
			personsChart.setInfinityString(DialogMessages.getString("deathstring"));
			personsChart.setPeriodText(DialogMessages.getString("periode"));
		}
		return personsChart;
	}

	private JPersonsChart getPageThreePersonsChart() {
		if (pageThreePersonsChart == null) {
			pageThreePersonsChart = new JPersonsChart();
			pageThreePersonsChart.setHasInfinity(true);
			pageThreePersonsChart.setInfinityString(DialogMessages.getString("deathstring"));
			pageThreePersonsChart.setPeriodText(DialogMessages.getString("periode"));
		}
		return pageThreePersonsChart;
	}

	public void updatePersonsChart(JPersonsChart personsChart) {
		// The chart is replaced by a new instance, so the chart is fetched again afterwards
		// through the getter that matches the passed one.
		boolean isPersonsChart = personsChart == this.getPersonsChart();
		JPanel barChartAndMarkersPanel = isPersonsChart ? personsChartAndMarkersPanel : pageThreePersonsChartAndMarkersPanel;
		recreatePersonsChart(personsChart, barChartAndMarkersPanel);
		personsChart = isPersonsChart ? getPersonsChart() : getPageThreePersonsChart();
		ArrayList<Person> personsVec = new ArrayList<Person>();
		Date rentenStartDate = (Date) periodsTable.getValueAt(0, 0);
		// The partner's bar ends at the partner's death date when the benefit runs until the day
		// before it.
		boolean canDrawDeath = canDrawDeath();

		addThePartnerToPersonsVec(personsVec, rentenStartDate, canDrawDeath);

		int childIndex = 0;
		// Children get consecutive indexes in persons order, matching the index the benefit
		// duration panel uses for them.
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				// We allow only the children to be counted
				addChildToPersonsVec(personsVec, rentenStartDate, childIndex, person);
				childIndex++;
			}
		}
		// the chart range ends five years before the latest omega date of the harmed person and the partner
		Calendar geburtsdatum = harmed.getBirthdate();
		int geschlecht = harmed.getSex();
		RechnungsgrundlagenType rgType = getRechnungsgrundlagen();
		// The omega value of the harmed person's table is added to the birth year; the partner's
		// is used instead when it ends later.
		int omega = Double.valueOf(calculateNewCoreOmega(1, geschlecht, rgType).getAsDouble()).intValue();
		Calendar todCal = (Calendar) geburtsdatum.clone();
		todCal.add(Calendar.YEAR, omega);
		if (partner != null) {
			geburtsdatum = partner.getBirthdate();
			geschlecht = partner.getSex();
			omega = Double.valueOf(calculateNewCoreOmega(1, geschlecht, rgType).getAsDouble()).intValue();
			Calendar partnerTodCal = (Calendar) geburtsdatum.clone();
			partnerTodCal.add(Calendar.YEAR, omega);
			if (partnerTodCal.after(todCal)) {
				todCal = partnerTodCal;
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(todCal.getTime());
		// The chart range ends five years before the later omega date: born 1960 with omega 110
		// gives 2070, so the range ends in 2065.
		calendar.add(Calendar.YEAR, -5);
		// period dates of the overview table plus the additional markers
		ArrayList<Date> allDates = new ArrayList<Date>();
		// Period start dates come from the read-only overview; the user markers are added and the
		// list sorted.
		for (int i = 0; i < overviewTableModel.getRowCount(); i++) {
			allDates.add((Date) overviewTableModel.getValueAt(i, 0));
		}
		addTheAdditionalDates(allDates);
		Collections.sort(allDates);
		personsChart.setRange(rentenStartDate, calendar.getTime());
		personsChart.setAhvDate(ahvDate);
		personsChart.setRtDate(billingDate);
		personsChart.setPersons(personsVec, allDates, additionalDates, DialogMessages.getString("Perioden"));
		revalidatePersonsChart(personsChart);
		((JComponent) getContentPane()).revalidate();
	}

	private void addChildToPersonsVec(ArrayList<Person> personsVec, Date rentenStartDate,
			int childIndex, NamedPerson child) {
		// The start is the later of the child's late start and the first of the birth month, and
		// never before the renten start.
		Date endDate = uvgLeistungsdauerPanel.getChildEndDate(child, childIndex);
		Date startDate = uvgLeistungsdauerPanel.getChildLateStartDate(childIndex);
		Date birthday = child.getBirthdate().getTime();
		cal.setTime(birthday);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		birthday = cal.getTime();
		if (startDate == null || startDate.before(birthday)) {
			startDate = birthday;
		}
		// A child without a renten start, start or end date gets no bar.
		if (rentenStartDate != null && startDate != null && endDate != null) {
			if (startDate.before(rentenStartDate)) {
				startDate = rentenStartDate;
			}
			personsVec.add(new Person(child.getFullName(), startDate, endDate, false));
		}
	}

	private void addThePartnerToPersonsVec(ArrayList<Person> personsVec, Date rentenStartDate, boolean canDrawDeath) {
		if (partner != null) {
			// The partner gets a bar only when the benefit end is not before the renten start.
			Date endDate = uvgLeistungsdauerPanel.getPartnerEndDate();
			if (endDate != null && endDate.before(rentenStartDate) == false) {
				Date lateStartDate = uvgLeistungsdauerPanel.getPartnerLateStartDate();
				Date partnerStartDate = rentenStartDate;
				// A late start is used only when it lies after the renten start and not after the
				// benefit end.
				if (lateStartDate != null && lateStartDate.after(rentenStartDate) && !lateStartDate.after(endDate)) {
					partnerStartDate = lateStartDate;
				}
				personsVec.add(new Person(partner.getFullName(), partnerStartDate, getEndDate(canDrawDeath, endDate), canDrawDeath));
			}
		}
	}

	private void addTheAdditionalDates(ArrayList<Date> allDates) {
		for (Date date : additionalDates) {
			if (allDates.contains(date) == false) {
				allDates.add(date);
			}
		}
	}

	private Date getEndDate(boolean canDrawDeath, Date endDate) {
		return canDrawDeath ? partnerTodDate : endDate;
	}

	/**
	 * True only when the partner's benefit ends exactly on the day before the partner's death
	 * date.
	 */
	private boolean canDrawDeath() {
		return partner != null
				&& partnerTodDateMinusOne != null
				&& partnerTodDateMinusOne.equals(uvgLeistungsdauerPanel.getPartnerEndDate());
	}

	/**
	 * Defers the omega lookup; the caller evaluates it at once with getAsDouble for kind 1 and the
	 * person's mapped gender.
	 */
	private DoubleSupplier calculateNewCoreOmega(int kind, int geschlecht, RechnungsgrundlagenType rgType) {
		return () -> {
			Ausscheideordnung a = RechnungsgrundlageService.getAusscheideordnung(rgType, kind);
			return a.getOmega(GenderMapper.mapSexToGender(geschlecht));
		};
	}

	private void recreatePersonsChart(JPersonsChart personsChart, JPanel personsChartAndMarkersPanel) {
		// Returns early while the chart or its panel has not been built.
		if (personsChart == null || personsChartAndMarkersPanel == null) {
			return;
		}
		personsChartAndMarkersPanel.remove(personsChart);
		boolean isPersonsChart = personsChart == this.getPersonsChart();
		if (isPersonsChart) {
			// Clearing the field makes the getter create a fresh chart, which then takes the old
			// chart's place in the panel.
			this.personsChart = null;
		}
		else {
			pageThreePersonsChart = null;
		}
		JPersonsChart pChart = isPersonsChart ? getPersonsChart() : getPageThreePersonsChart();
		personsChartAndMarkersPanel.add(pChart, BorderLayout.CENTER);
	}

	private void revalidatePersonsChart(JPersonsChart personsChart) {
		personsChart.getChartPanel().revalidate();
	}

	/**
	 * Computes the same rows as updateComplementaryRenteTable but includes the user marker dates
	 * and returns a model not bound to any table.
	 */
	private DeathComplementaryRenteTableModel getClonedComplementaryRenteTableModel() {
		DeathComplementaryRenteTableModel clonedComplementaryRenteTableModel = new DeathComplementaryRenteTableModel();
		clonedComplementaryRenteTableModel.setMode(getModeFromTheCheckBoxSelection());
		List<Date> allDates = createAllDatesVector();
		// Marker dates are appended without a duplicate check before sorting.
		addAdditionalDates(allDates);
		Collections.sort(allDates);
		int size = allDates.size();
		Date firstAhvRenteDate = null;
		int firstAhvRowIndex = -1;
		for (int i = 0; i < size - 1; i++) {
			Date from = allDates.get(i);
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			fromCal.setTime(from);
			Float ahvRenten = null;
			if (noAhvRentenCheckboxButton.isSelected() == false) {
				if (ahvRentenOverviewModel != null) {
					if (firstAhvRenteDate == null) {
						ahvRenten = ahvRentenOverviewModel.getAhvRenten(from);
						if (ahvRenten != null && ahvRenten.floatValue() > 0F) {
							firstAhvRenteDate = from;
							firstAhvRowIndex = ahvRentenOverviewModel.getAhvRenteDateRowIndex(firstAhvRenteDate);
						}
					}
					else {
						ahvRenten = ahvRentenOverviewModel.getAhvRenten(from, firstAhvRowIndex);
					}
				}
			}
			Float uvRente = getUvRente(from);
			Float totalRenten = uvRente;
			totalRenten = MathUtils.addFloat(totalRenten, ahvRenten);
			Integer renteType = DeathUvgRentenHandler.getRenteType(ahvRenten, totalRenten,
				getComplementaryRenteLimitField().getValue());
			Float actualUvRente = getActualUvRente(ahvRenten, uvRente, renteType.intValue());
			List<Date> vonBisList = new ArrayList<Date>();
			vonBisList.add(fromCal.getTime());
			vonBisList.add(toCal.getTime());
			clonedComplementaryRenteTableModel.addRow(Integer.valueOf(i + 1), vonBisList, ahvRenten, uvRente, totalRenten,
				actualUvRente, renteType);
		}
		return clonedComplementaryRenteTableModel;
	}

	private Float getUvRente(Date from) {
		Float uvRente = null;
		// The UV rente comes from column 3 of the periods row covering the date; a date outside
		// every row gives null.
		Integer row = uvgPeriodsTableModel.getRowIndexForDate(from);
		if (row != null) {
			uvRente = (Float) uvgPeriodsTableModel.getValueAt(row, 3);
		}
		if (uvRente != null) {
			int percents = deathUvgRentenHandler.getPercents(from);
			// Below 70 % the UV rente is recalculated from the earnings: 80000 at 40 % gives
			// 32000; at 70 % or more the stored value stays.
			if (percents < MAX_UVG_PERCENT) {
				Integer betrag = (Integer) uvgPeriodsTableModel.getValueAt(row, 1);
				uvRente = Float.valueOf(betrag.floatValue() / 100 * percents);
			}
		}
		return uvRente;
	}

	/**
	 * 1 means no AHV renten and 0 means with AHV renten.
	 */
	private int getModeFromTheCheckBoxSelection() {
		return getNoAhvRentenCheckboxButton().isSelected() ? 1 : 0;
	}

	private void addAdditionalDates(List<Date> allDates) {
		for (Date date : additionalDates) {
			allDates.add(date);
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreAdditionalMarkers() {
		// An undeclared markers object leaves the markers as they are.
		NamedVector additionalMarkersVec = null;
		try {
			additionalMarkersVec = (NamedVector) manager.findObject("DeathUvgWizardAdditionalMarkers");
		}
		catch (ObjectNotDeclaredError e) {
			// do nothing
		}
		if (additionalMarkersVec != null) {
			additionalMarkersTableModel.clear();
			List<Object> value = (List<Object>) additionalMarkersVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> vec = (List<Object>) value.get(i);
				Date date = (Date) vec.get(0);
				String comment = (String) vec.get(1);
				// Each restored marker also goes through addAdditionalMarker, which rebuilds the
				// editable overview and charts and marks the data as changed.
				additionalMarkersTableModel.addRow(date, comment);
				addAdditionalMarker(date);
			}
		}
	}

	public boolean isEditCheckBoxSelected() {
		return getEditCheckBox().isSelected();
	}

	private JCheckBox getEditCheckBox() {
		if (editCheckBox == null) {
			editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
			editCheckBox.addActionListener(e -> doEditCheckBoxAction());
		}
		return editCheckBox;
	}

	private void doEditCheckBoxAction() {
		// Any open pair edit is committed before the table redraws with the new edit state.
		rentenPairFloatEditor.stopCellEditing();
		editableOverviewTableModel.fireTableDataChanged();
		CardLayout cl = (CardLayout) getGraphicAndMarkersCardPanel().getLayout();
		// Selected shows the persons chart with markers; unselected shows the charts.
		cl.show(getGraphicAndMarkersCardPanel(), editCheckBox.isSelected() ? MARKERS_PANEL : GRAPHIC_PANEL);
		getGraphicAndMarkersCardPanel().revalidate();
		setModified(true);
	}

	public boolean isPersonSelected(NamedPerson person) {
		return uvgLeistungsdauerPanel.isPersonSelected(person);
	}

	public boolean isDifferentTeuerungInOverviewPeriods() {
		NamedVector periodsVec = getPeriodsVecNamedVector();
		// Runs only for exported data with a saved editable overview and the same basic data;
		// otherwise false is returned.
		if (isDeathUvgExported() && periodsVec != null && sameBasicData()) {
			// Reloads the saved state and recomputes, so the editable overview holds fresh system
			// values before the comparison.
			updateFromPrefs();
			updateRentenverdienst();
			restoreAdditionalMarkers();
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) periodsVec.getValue();
			// A different row count alone counts as different; otherwise the rows are compared
			// until the first mismatch.
			boolean different = value.size() != editableOverviewTableModel.getRowCount();
			for (int i = 0; i < value.size() && !different; i++) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) value.get(i);
				// A saved Teuerung stored as a list is compared by its system value at index 0,
				// the model side by the system value of its RentenPair, before the saved user
				// values are taken over.
				Object savedTeuerung = vec.get(4);
				if (savedTeuerung instanceof List<?>) {
					@SuppressWarnings("unchecked")
					List<Object> teuerungVec = (List<Object>) savedTeuerung;
					savedTeuerung = teuerungVec.get(0);
				}
				Object modelTeuerung = editableOverviewTableModel.getValueAt(i, 4);
				if (modelTeuerung instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair) modelTeuerung;
					modelTeuerung = rentenPair.getSystemValue();
				}
				if (sameObjects(savedTeuerung, modelTeuerung) == false) {
					different = true;
				}
			}
			// After the comparison the saved user values are put back into the editable table.
			updateEditableTableModelFromPrefs(editableOverviewTableModel);
			return different;
		}
		return false;
	}

	/**
	 * Returns null when no editable overview has been saved.
	 */
	private NamedVector getPeriodsVecNamedVector() {
		NamedVector periodsVec = null;
		try {
			periodsVec = (NamedVector) manager.findObject("uvgEditableOverviewTableModel");
		}
		catch (ObjectNotDeclaredError e) {
			// do nothing
		}
		return periodsVec;
	}

	private boolean isDeathUvgExported() {
		// Export is recognised by the objects the export creates: the partner's widow pension
		// object when the partner has a birthdate, otherwise any child's orphan pension object.
		try {
			NamedPerson partnerNamedPerson = (NamedPerson) manager.findObject("partner");
			if (partnerNamedPerson.getField("birthdate").getValue() != null) {
				String name = "deathUvgInputRechnerpartnerpension-witwe";
				manager.findObject(name);
				return true;
			}
		}
		catch (ObjectNotDeclaredError e) {
			// noop
		}
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				String name = "deathUvgInputRechner" + person.getName() + "pension-waisen"
						+ person.getName();
				try {
					manager.findObject(name);
					return true;
				}
				catch (ObjectNotDeclaredError e) {
					// noop
				}
			}
		}
		return false;
	}

	private RechnungsgrundlagenType getRechnungsgrundlagen() {
		NamedInteger rg = (NamedInteger) manager.findObject("rechnungsgrundlage");
		Integer value = (Integer) rg.getValue();
		// Unknown values and a missing value fall back to RG_2020.
		if (value != null && value.intValue() == LeoIdConstants.RG_1998) {
			return RechnungsgrundlagenType.RG_1998;
		}
		else if (value != null && value.intValue() == LeoIdConstants.RG_2010) {
			return RechnungsgrundlagenType.RG_2010;
		}
		else if (value != null && value.intValue() == LeoIdConstants.RG_2015) {
			return RechnungsgrundlagenType.RG_2015;
		}
		return RechnungsgrundlagenType.RG_2020;
	}

	/**
	 * Returns true if the saved AHV rows differ from the current ones
	 *
	 * @return true or false
	 */
	public boolean isAhvDataChanged() {
		// Compares the saved AHV rows with the current model in GESAMT mode; the model is not
		// switched back to another mode here.
		NamedVector ahvRentenRows = null;
		try {
			ahvRentenRows = (NamedVector) manager.findObject("uvgAhvRows");
		}
		catch (ObjectNotDeclaredError e) {
			// do nothing
		}
		if (ahvRentenRows != null && ahvRentenOverviewModel != null) {
			ahvRentenOverviewModel.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
			if (ahvRowsChangedSinceLastSave(ahvRentenRows, ahvRentenOverviewModel) == true) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		// The context menu creator is disposed together with the dialog.
		super.dispose();
		wizardContextMenuCreator.dispose();
	}

}

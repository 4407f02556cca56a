package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerRentenbetrag;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.rentenTable.RentenTable;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFFontUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.tgm.IvStackedChartHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import javax.swing.SwingUtilities;

/**
 * Wizard dialog for the disability/AHV pension input; most lookups and derived dates are fixed in
 * the constructor, and the GUI parts are built lazily by the getters.
 */
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {

	public static final String IV_INPUT_RECHNER = "ivInputRechner";

	public static final int PREF_WIDTH = 740;
	public static final int STARTING_VALUE_MODE = 0;
	public static final int MASSGEBENDES_EINKOMMEN_MODE = 1;
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";

	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";

	private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";

	private static final int SP_HEIGHT = 200;
	private static final int FRAUEN_ZUSCHLAG_SP_HEIGHT = 30;
	private static final String PAGE_ONE = "page1";

	private static final String PAGE_THREE = "page3";
	private static final int PAGE1_MODE = 1;

	private static final int PAGE3_MODE = 3;
	private static final Integer MINIMUM_EINKOMMEN_YEAR = 1984;
	private static final Integer MAXIMUM_EINKOMMEN_YEAR = 2024;
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 420;
	private static final String IV_AHV_PATH = "input.insurances.ivahv";
	private static final int DEFAULT_DYNAMISIERUNG_YEAR = 2027;

	private static IvRentenRechnerRentenbetrag ivRentenRechnerRentenbetrag = new IvRentenRechnerRentenbetrag();
	private static IvRentenRechnerMassgebendesEinkommen ivRentenRechnerMassgebendesEinkommen = new IvRentenRechnerMassgebendesEinkommen();

	private int wizardMode = STARTING_VALUE_MODE;

	private static List<RentenDataRowType> rentenGrundlagenList;

	static {
		// Runs once at class load; if the table cannot be loaded, this class fails to initialize
		// and no dialog can be created.
		RentenTable table = JaxbService.getRentenTable();
		rentenGrundlagenList = table.getRentenDataRow();
	}

	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		// Non-lenient parsing rejects impossible dates such as 31.02 instead of rolling them into
		// March. The format is shared by all instances and DateFormat is not synchronized, so use
		// it only from the event dispatch thread.
		fFormat.setLenient(false);
	}

	Calendar cal2004;
	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;

	private JScrollPane periodsScrollPane;
	private JScrollPane frauenZuschlagScrollPane;

	private RentenPeriodsTableModel rentenPeriodsTableModel;
	private JTable periodsTable;
	private JTable frauenZuschlagTable;

	private FloatRenderer floatRenderer;
	private RentenIntegerRenderer integerRenderer;
	private RentenBestimmenEditor rentenBestimmenEditor;
	private RentenBestimmenRenderer bestimmenRenderer;
	private Calendar lowerCal;
	private Calendar cal2022;
	private Calendar cal1954;
	private RentenDateEditor rentenDateEditor;
	private RentenFloatEditor rentenFloatEditor;
	private RentenBetragEditor rentenBetragEditor;
	private RentenIntegerEditor rentenIntegerEditor;
	private SkalaEditor skalaEditor;
	private EinkommenJahrEditor einkommenJahrEditor;

	private JButton deletePeriodsButton;

	private transient java.util.ArrayList<RentenDataRowType> rentenFullYearsList;

	private Calendar cal;
	private Calendar toCal;
	private Calendar fromCal;

	private LeistungsdauerPanel leistungsDauerPanel;
	private OverviewPanel overviewPanel;
	private EditableOverviewPanel editableOverviewPanel;

	private NamedPerson harmed;
	private NamedPerson partner;
	private List<NamedPerson> persons;

	private Date ahvDate;
	private Date ahvDateMinusOne;
	private Date billingDate;
	private Date billingDateMinusOne;
	private Calendar billingCal;
	private Calendar ahvCal;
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
	private boolean dateEditorAlive;
	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	private int mode = PAGE1_MODE;

	private InsurancePanel insurancePanel;

	private int ahvYear;

	private ArrayList<Date> additionalDates;

	private Calendar cal1997;

	private Date date1997;

	private Calendar cal2026;

	private Date date2026;

	private Calendar systemOfferCal;

	private Date startDate;

	private Calendar renteStartCal;

	private Integer firstDynamisierungYear = DEFAULT_DYNAMISIERUNG_YEAR;

	private int dynamisierungPeriodicity = 1;

	private Float dynamisierungPercent = 0.0F;

	private boolean dynamisierungMode;

	private JRadioButton startingValueModeButton;

	private JRadioButton massgebendesEinkommenModeButton;

	private JPanel periodsPanel;

	private MultiLineHeaderRenderer multilineHeaderRenderer;

	private JPanel dynamisierungPanel;

	private JCheckBox dynamisierungModeCheckBox;

	private JPanel dynamisierungPeriodicityAndPercentPanel;

	private JLabel renteLabel;

	private JLabel umLabel;

	private JLabel dynamisierungPercentLabel;

	private JComboBox<String> dynamisierungPeriodicityComboBox;

	private FloatField dynamisierungPercentField;

	private JPanel dynamisierungStartYearPanel;

	private JSpinner dynamisierungFirstYearField;

	private JLabel dynamisierungImJahrLabel;

	private CitationPanel citationPanel;

	private JPanel citationAndButtonsPanel;

	private JPanel graphicAndMarkersPanel;

	private MyBooleanEditor myBooleanEditor;

	private FrauenZuschlagPeriodsTableModel frauenZuschlagPeriodsTableModel;

	private Component strut;

	private transient WizardContextMenuCreator wizardContextMenuCreator;

	private JButton furtherOptionsButton;

	private Calendar kapeaCal;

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

		if (hasGui)
			this.insurancePanel = insurancePanel;

		this.persons = queryPersons();

		harmed = (NamedPerson) manager.findObject("harmed");

		cal = harmed.getAHVCalendar();

		ahvYear = cal.get(Calendar.YEAR);

		ahvCal = (Calendar) cal.clone();

		ahvDate = cal.getTime();
		// The AHV year, calendar and date are copied here before cal.clear() below; reading them
		// after the clear would give the epoch instead.
		final Calendar ahvDateMinusOneCal = (Calendar) cal.clone();
		// Adding -1 to DAY_OF_YEAR also rolls month and year, e.g. 1 January 2040 gives 31
		// December 2039.
		ahvDateMinusOneCal.add(java.util.Calendar.DAY_OF_YEAR, -1);
		ahvDateMinusOne = ahvDateMinusOneCal.getTime();

		final Timeline rsTimeline = (Timeline) manager.findObject("damageincome");
		kapeaCal = rsTimeline.getToDate();

		cal.clear();

		final Integer deathAge = harmed.getMortalAge();

		final Calendar deathCal = harmed.getDateForAge(deathAge);

		todDate = deathCal.getTime();
		final Calendar deathMinusOneCal = (Calendar) deathCal.clone();
		deathMinusOneCal.add(java.util.Calendar.DAY_OF_YEAR, -1);

		todDateMinusOne = deathMinusOneCal.getTime();
		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		this.billingCal = manager.getBillingday(false);

		billingDate = billingCal.getTime();

		final Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();

		// clear() before set() zeroes the time of day and milliseconds; otherwise getInstance()
		// would keep the current time and the boundary dates would not be exact midnight.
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

		// A clone, so later changes to lowerCal do not reach the calendar held for accidentdate.
		lowerCal = (Calendar) manager.findDate("accidentdate").clone();

		// This checks the parameter, not the field, so the context menu is built even when hasGui
		// is false.
		if (null != insurancePanel) {
			wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
			wizardContextMenuCreator.getPopupMenu();
			wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {

				// Prints only if all open cell editors could be stopped, so pending edits are in
				// the model first.
				if (stopEditors()) {
					printPages();
				}

			});
			IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update10_01");

		}
		if (hasGui) {

			// setModal(true) resets the modality to application modal, so the document-modal type
			// must be set after it; swapping the two lines would block every window.
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

			additionalDates = new ArrayList<>();

			initialize();

			// Clears the modified flag again after the deferred load below, so filling in stored
			// values does not count as a user change.
			setModified(false);

			// Deferred to the event dispatch thread so the stored preferences are applied only
			// after construction has finished.
			SwingUtilities.invokeLater(() -> {
				updateFromPrefs(ignoreRentenChangeWarning);

				// wizardMode is checked only after updateFromPrefs has run.
				if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
					rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();

				}
				leistungsDauerPanel.conditionallyDisablePartner();
				editableOverviewPanel.updateVisiblePersons();
				updateCitation();
				setModified(false);

				// Packed last so the size reflects the loaded data.
				packConsideringScreenHeight();

			});
		}
	}

	/**
	 * rootFrame must be a DocumentWindow whose current panel is an InsurancePanel after switching
	 * to the UVG mask; otherwise the link handler throws ClassCastException. The notice is
	 * non-modal, so the user can follow the link while it stays open.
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
			linkLabel = new JLabel("<html>&#8226;</html>");
			linkLabel.setFont(IFFontUtils.NORMAL_FONT);
			panel.add(linkLabel, BorderLayout.WEST);
			final JLinkLabel linkLabel2 = new JLinkLabel();
			final String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask(INPUT_INSURANCES_UVG));
			linkLabel2.setText(prefix + "/" + DialogMessages.getString("insurances.payment.kind.daily"));
			linkLabel2.setFont(IFFontUtils.NORMAL_FONT);
			panel.add(linkLabel2, BorderLayout.CENTER);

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

		LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE, /* aIcon */null, lOptions, /* aStyle */null, rootFrame);
	}

	/**
	 * Builds one empty row (amount 0) per year from the accident year to the last table year.
	 * Example: table 1984 to 2024, accident in 2010, gives 15 rows, and row 2010 takes the change
	 * at index 26. Indexing by year offset requires the table to hold one row per consecutive
	 * year, and an empty table throws here.
	 */
	private java.util.ArrayList<RentenDataRowType> getRentenFullYearsList() {

		final ArrayList<RentenDataRowType> fullYearsList = new ArrayList<>();

		final int endYear = rentenGrundlagenList.get(rentenGrundlagenList.size() - 1).getYear();
		int startYear = lowerCal.get(Calendar.YEAR);
		final int grundlagenStartYear = rentenGrundlagenList.get(0).getYear();

		// An accident year after the table end is clamped, so the list always holds at least the
		// last table year.
		if (startYear > endYear) {
			startYear = endYear;
		}

		for (int i = startYear; i <= endYear; i++) {
			final RentenDataRowType elem = new RentenDataRowType();
			elem.setYear(i);
			elem.setBetrag(0.0F);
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

		final List<NamedPerson> lPersons = new ArrayList<>();

		harmed = (NamedPerson) manager.findObject("harmed");

		final Integer civilStatus = manager.findInteger("harmed.marital");

		try {
			partner = (NamedPerson) manager.findObject("partner");

			// The partner is kept only with a birthdate and a marital status of 1 or 4; otherwise
			// the field is reset to null.
			if (partner.getField("birthdate").getValue() == null || civilStatus == null
					|| (civilStatus.intValue() != 1 && civilStatus.intValue() != 4)) {
				partner = null;
			} else {
				lPersons.add(partner);
			}
		} catch (final ObjectNotDeclaredError e) {
			// no partner defined
		}

		// Only children are added, in query order and after the partner. Entries named harmed or
		// partner, those without a non-empty bezeichnung, and those whose relative name does not
		// start with "child" are skipped.
		final List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());

		for (Enumeration<NamedObject> i = Collections.enumeration(lQuery); i.hasMoreElements();) {

			final NamedPerson lObject = (NamedPerson) i.nextElement();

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

	/**
	 * The width is computed once at creation, so a later font or language change does not resize
	 * the panel.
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
	 * extra width for the citation panel, depending on the language and the font size
	 * 
	 * @return the additional width in pixels
	 */
	private int getAdditionalWidth() {

		// Uses the JVM default locale, not the dialog's locale. Example: French with big font
		// gives 420 + 120 = 540 pixels.
		final String lang = Locale.getDefault().getLanguage();
		final boolean french = "fr".equals(lang);

		if (french) {
			return isBigFont() ? 120 : 40;
		}

		return isBigFont() ? 70 : 10;

	}

	/**
	 * Reads the field directly, so the citation panel must already exist; calling this earlier
	 * throws NullPointerException.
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

			// Row 0: the date fields keep their natural width on the left, and the east cell with
			// weightx 1 takes all extra width, keeping the notice and button at the right edge.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);

			final JPanel eastPanel = new JPanel(new FlowLayout());

			eastPanel.add(getGenericNotice());

			// The button needs wizardContextMenuCreator, which exists only when an insurance panel
			// was passed in.
			if (null != insurancePanel)
				eastPanel.add(getFurtherOptionsButton());

			// The same constraints are reused, so gridy 0 and the insets carry over to the east
			// cell.
			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 8, 2, 2);
			// Spans both columns so the navigation panel sits below the whole first row.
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

	private void showWeitereOptionenContextMenu() {
		final JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// Opens the menu just below the button, 5 pixels under its preferred height.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);

	}

	private DateField getRtDate() {

		if (rtDate == null) {

			rtDate = new DateField(true, false);
			rtDate.setName("Billingdate");
			rtDate.setBackground(LeoColors.RESULTFIELD_COLOR);

			rtDate.setColumns(8);

			rtDate.setEditable(false);

			// These read-only fields take their value once, when the field is first created, and
			// are not refreshed if the underlying value changes later.
			rtDate.setValue(manager.getValue("billingdate"));
		}

		return rtDate;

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

}

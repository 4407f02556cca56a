package ifactory.leonardo.gui.dialogs.renteninput.bv;
import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.utils.LeoUvg2017Utils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;
import ifactory.personschart.JPersonsChart;
import ifactory.tgm.BvChartHandler;
import ifactory.tgm.BvStackedChartHandler;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Dialog for the BV pension calculator.
 */
@SuppressWarnings("serial")
public final class BvInputRechnerDialog extends JDialog implements NavigationListener {

	private static final int SP_HEIGHT = 210;
	private static final int KOORDINATION_SP_HEIGHT = 375;

	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;

	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 470;

	public static final int PREF_WIDTH = 1050;
	/**
	 * Evaluated once at class load.
	 */
	public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1060 : 1000;

	/**
	 * The closest double to 200 / 3.
	 */
	private static final double SIXTY_SIX_AND_TWO_THIRDS = 66.66666666666667;

	private static final String GEKUERZTE_RENTE_NACHH_BVG = "bv.gekuerzteRenteNachBvg";
	private static final String GEKUERZTE_RENTE_NACHH_REGLEMENT = "bv.gekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACHH_REGLEMENT = "bv.ungekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACHH_BVG = "bv.ungekuerzteRenteNachBvg";

	public static final String BV_INPUT_RECHNER = "bvInputRechner";

	private static final String BV_INPUT_RECHNER_TITLE = "BvInputRechner.title";
	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";
	public final static Icon warningIcon = Images.ATTENTION_ICON;

	private static final String INPUT_RECHNER_BV_RENTE = "inputRechner.bvRente";

	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";

	/* references to panel creator, specific ObjectSpace and JFrame */
	private JFrame owner;
	private JButton okButton, backButton, nextButton;
	private ObjectSpaceManager manager;
	private JNavigationPanel navigationPanel;

	/* the delete BV rente periods button and its relative scroll pane */
	private JButton deletePeriodsButton;
	private JScrollPane periodsScrollPane;

	/* the scroll pane which holds the hkbvg table */
	private JScrollPane koordinationScrollPane;

	/** the dates of the dialog */
	private Calendar accidentDate, toCal, fromCal, systemOfferCal;
	private boolean dateEditorAlive;

	/* first panel with the graphic chart and below the person panels table */
	private JPanel graphicPanel;
	private InsurancePanel insurancePanel;

	// Datum in ObjectSpace
	private Date billingDate;
	private Calendar billingCal;
	private Date todDate, billingDateMinusOne, todDateMinusOne;
	private Date startDate;
	private Calendar cal2005;
	private Date date2005;
	private Calendar cal2007;
	private Date date2007;
	private Date dateEnd2004;
	private Calendar cal2022;
	private GenericNotice genericNotice;
	private JPanel headerPanel;
	private JLabel billingDateLabel, gtLabel, utLabel, ivBeginLabel;
	private DateField rtField, gtField, utField, ivBeginDateField;

	/* the datas of the dialog */
	private JPanel cardsPanel, pageOnePanel, pageTwoPanel, pageThreePanel, pageFourPanel,
			pageFivePanel;
	private MyBooleanEditor myBooleanEditor;
	/**
	 * Starts on the first page (PAGE1_MODE).
	 */
	private int mode = 1;

	/* first page */
	private JTable periodsTable;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
	private BvRentenFloatRenderer floatRenderer;
	private BvRentenIntegerRenderer integerRenderer;
	private BvRentenFloatEditor periodsTableRentenFloatEditor;
	private BvRentenFloatEditor koordinationTableRentenFloatEditor;
	private BvRentenBetragEditor bvRentenBetragEditor;
	private BvRentenBetragEditor bvIvGradEditor;
	private BvRentenDateEditor bvRentenDateEditor;
	private BvParametersPanel bvParametersPanel;

	private Date ahvDate;
	private Calendar ahvCal;
	private Calendar kapeaCal;
	private NamedPerson harmed;
	private List<NamedPerson> persons;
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
	private transient BvChartHandler bvChartHandler;
	private transient BvStackedChartHandler stackedChartHandler;
	private JPanel headerEastPanel;
	private JButton saveButton;
	private Calendar deathCal;

	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;

	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
			Locale.GERMAN);
	static {
		// Strict parsing rejects impossible dates such as 31.02 instead of rolling them into the
		// next month.
		fFormat.setLenient(false);
	}

	private static List<TeuerungRowType> teuerungList;
	private static int firstTeuerungYear;
	private static int lastTeuerungYear;
	private static int firstRefYear;
	private static int lastRefYear;

	private String teuerungLeoVersionStr = "24.1";

	// loads the BV Teuerungszulagen table and its year ranges
	static {
		// Runs once at class load. An empty table or an empty first row throws here, and the class
		// then cannot be used at all.
		TeuerungszulagenTable teuerungTable = JaxbService.getBvTeuerungszulagenTable();
		teuerungList = teuerungTable.getTeuerungRow();

		firstRefYear = teuerungList.get(0).getRefYear();
		lastRefYear = teuerungList.get(teuerungList.size() - 1).getRefYear();
		// The Teuerung year range comes only from the first row's year/value pairs, taken in list
		// order. Reference years come from the first and last rows.
		firstTeuerungYear = ((YearValuePairType) teuerungList.get(0).getYearValuePair().get(0)).getYear();
		int size = teuerungList.get(0).getYearValuePair().size();
		lastTeuerungYear = ((YearValuePairType) teuerungList.get(0).getYearValuePair().get(size - 1)).getYear();
	}

	private static final String BV_PATH = "input.insurances.pension";
	private ArrayList<Date> childrenChangeDates = new ArrayList<Date>();
	private boolean propagatingFullRente;

	private boolean pendingUpdateLeistungenTables;

	private boolean olderThan45AmUt;
	private int wholeYearsUtTo45;
	// IV birthdate is before 1961 (Frau) resp. 1960(Mann)
	private boolean gtBeforeThreshold;
	private boolean uvg2017Wizard;

	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FIVE = "page5";

	private static final int PAGE1_MODE = 1;
	private static final int PAGE5_MODE = 5;

	private float reductionOfTheReduction;
	private JPanel chartsCardsPanel;

	private JRadioButton otherVlRadioButton;
	private JRadioButton renteReceiversRadioButton;
	private JPanel radioButtonsPanel;
	private JPanel graphicAndMarkersPanel;
	private JPersonsChart personsChart;
	private ArrayList<Date> additionalDates;
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	private BvAdditionalMarkersPanel additionalMarkersPanel;
	private JPanel personsChartAndMarkersPanel;

	private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
	private static final String CHART_OTHER_VL = "CHART_OTHER_VL";

	/** the constructor for BvInputRechnerDialog */
	public BvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
			InsurancePanel insurancePanel) {
		// Delegates with the renten change warning not ignored.
		this(owner, manager, hasGui, false, insurancePanel);
	}

	/** the constructor for BvInputRechnerDialog */
	public BvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
			boolean ignoreRentenChangeWarning, InsurancePanel insurancePanel) {
		super(owner);

		this.owner = owner;
		this.manager = manager;

		// Without a GUI the panel argument is ignored and the field stays null.
		if (hasGui) {
			this.insurancePanel = insurancePanel;
		}

		persons = queryPersons();
		harmed = (NamedPerson) manager.findObject("harmed");

		// initialize some datas
		toCal = Calendar.getInstance();
		// clear() drops every field, including the time of day, so values set later hold no
		// leftover time from "now".
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		cal2005 = Calendar.getInstance();
		// Cleared before setting, so date2005 is exactly midnight on 1 Jan 2005 in the default
		// time zone and compares exactly with other date-only values.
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
		// 31 Dec 2004 at midnight, one day before date2005.
		calEnd2004.clear();
		calEnd2004.set(Calendar.YEAR, 2004);
		calEnd2004.set(Calendar.MONTH, Calendar.DECEMBER);
		calEnd2004.set(Calendar.DAY_OF_MONTH, 31);
		dateEnd2004 = calEnd2004.getTime();

		// accidentdate in ObjectSpace
		accidentDate = (Calendar) manager.findDate("accidentdate").clone();

		// A fractional age, so the comparison below can tell a few days past 45 from exactly 45.
		double alterAmUt = DateUtils.calculateAlterAsDouble(harmed.getBirthdate(), accidentDate);
		// Strictly greater: someone exactly 45.0 years old at the accident does not count as
		// older.
		olderThan45AmUt = (alterAmUt > 45);

		Calendar harmed45 = harmed.getDateForAge(45);
		// Age at the accident counted from the 45th-birthday date instead of the birthdate.
		wholeYearsUtTo45 = DateUtils.calculateAlter(harmed45, accidentDate);

		// The percentage depends on sex, birthdate and accident date only.
		reductionOfTheReduction = LeoUvg2017Utils.calculatePercentageOfTheReduction(
				harmed.getSex(), harmed.getBirthdate(), accidentDate);

		Calendar thresholdCal = Calendar.getInstance();
		thresholdCal.clear();
		// Sex code 0 uses 1 Jan 1960 and any other code uses 1 Jan 1961. before() is strict, so a
		// birthdate on the threshold day itself gives false.
		if (harmed.getSex() == 0) {
			thresholdCal.set(1960, 0, 1);
		} else {
			thresholdCal.set(1961, 0, 1);
		}
		gtBeforeThreshold = harmed.getBirthdate().before(thresholdCal);

		uvg2017Wizard = LeoUvg2017Utils.isUvg2017WizardVersion(manager);

		cal = getIvBeginDate();

		/*
		 * use the harmed person's modifiable death age
		 */
		Integer deathAge = harmed.getMortalAge();
		// Uses the harmed person's modifiable mortal age, not a fixed value.
		deathCal = harmed.getDateForAge(deathAge);

		todDate = deathCal.getTime();
		Calendar deathMinusOneCal = (Calendar) deathCal.clone();
		// The day before the death date, carried across month and year like the billing date
		// below.
		deathMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		todDateMinusOne = deathMinusOneCal.getTime();

		cal = harmed.getAHVCalendar();
		// The date is read before cal is cleared. ahvCal is then built from this value, not from
		// cal.
		ahvDate = cal.getTime();

		cal.clear();
		ahvCal = Calendar.getInstance();
		ahvCal.clear();

		ahvCal.setTime(ahvDate);
		Timeline rsTimeline = (Timeline) manager.findObject("damageincome");
		kapeaCal = rsTimeline.getToDate();

		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		// add() carries across the year boundary, so a billing day of 1 Jan 2024 gives 31 Dec
		// 2023.
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();

		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			// Printing is skipped when stopEditors() returns false.
			if (stopEditors()) {
				printPages();
			}
		});

		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update15_01");
		manager.getLeonardoApplication().getAnleitungHelpBroker()
				.enableHelpKey(getRootPane(), "Update15_01", null);

		if (hasGui) {
			setModal(true);
			// Overrides the plain modality set above. Only windows in the same document (the owner
			// chain) are blocked, and other top-level frames stay usable.
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

			additionalDates = new ArrayList<>();

			initialize();

			/*
			 * Do these things AFTER we got out of this constructor!
			 */
			SwingUtilities.invokeLater(() -> {
				// This checks the constructor parameter, not the field. With a null panel none of
				// the steps below run, including the pack.
				if (insurancePanel == null) {
					return;
				}

				bvLeistungsdauerPanel.conditionallyDisableZusatzrente(getBvParametersPanel()
						.getZusatzrenteProzent());
				updateLeistungenTables(false);

				// Placed after updateLeistungenTables, so any modified state left by that table
				// refresh is reset before the preferences are applied.
				setModified(false);
				updateFromPrefs(ignoreRentenChangeWarning);
				updateCitation();

				// Packs after the citation text is set, so the size takes it into account.
				packConsideringScreenHeight();

				conditionallyValidPerYearWarning();

				conditionallyChangeLastFromDate();
			});

		}
	}

	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			// Width grows with language and font size. French with a big font gives 470 + 120 =
			// 590, and the default non-French font gives 480.
			citationPanel.setPreferredSize(new Dimension(
					CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	private int getAdditionalWidth() {
		// Uses the JVM default locale, read on every call.
		String lang = Locale.getDefault().getLanguage();
		final boolean french = "fr".equals(lang);
		if (french) {
			return (isBigFont()) ? 120 : 40;
		} else {
			return (isBigFont()) ? 70 : 10;
		}
	}

	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(BV_PATH));
		sb.append('.');
		sb.append(getTitle());
		// Uses the field directly, so getCitationPanel() must have been called first or this
		// throws a NullPointerException.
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

	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// The menu opens 5 px below the button's preferred height, just under the button.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton()
				.getPreferredSize().height + 5);
	}

	// NavigationPanel

	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	private void updateNavigationLabel() {
		// Any other mode, including 4, leaves the label unchanged.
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
			rtField = new DateField(true, false);
			rtField.setName("Billingdate");
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			// Read once when the field is first created. Later changes to the billing date are not
			// shown here.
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
			// Read once when the field is first created, like the billing date field.
			ivBeginDateField.setValue(getIvBeginDate());
		}
		return ivBeginDateField;
	}

}

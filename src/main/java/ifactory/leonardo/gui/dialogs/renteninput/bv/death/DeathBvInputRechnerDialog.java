package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.personschart.JPersonsChart;
import ifactory.tgm.DeathBvChartHandler;
import ifactory.tgm.DeathBvStackedChartHandler;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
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

public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {

	public static final String DEATH_BV_INPUT_RECHNER = "deathBvInputRechner";
	public static final int PREF_WIDTH = 1050;
	/**
	 * The Mac value is 60 px wider.
	 */
	public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1060 : 1000;
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";
	public static final Icon warningIcon = Images.ATTENTION_ICON;
	private static final String INPUT_RECHNER_BV_RENTE = "inputRechner.bvRente";
	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";
	private static final String BV_INPUT_RECHNER_TITLE = "BvInputRechner.title";
	private static final int SP_HEIGHT = 210;
	private static final int KOORDINATION_SP_HEIGHT = 375;
	private static final String BV_PATH = "input.insurances.pension";
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	private static final int PAGE5_MODE = 5;
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 470;

	private static final String GEKUERZTE_RENTE_NACHH_BVG = "bv.gekuerzteRenteNachBvg";
	private static final String GEKUERZTE_RENTE_NACHH_REGLEMENT = "bv.gekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACHH_REGLEMENT = "bv.ungekuerzteRenteNachReglement";
	private static final String UNGEKUERZTE_RENTE_NACHH_BVG = "bv.ungekuerzteRenteNachBvg";

    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    private static final String CHART_RENTE_RECEIVERS = "CHART_RENTE_RECEIVERS";
    private static final String CHART_OTHER_VL = "CHART_OTHER_VL";

    /**
     * Shared by every instance. DateFormat is not synchronized, so use it from one thread only.
     * Non-lenient parsing rejects out-of-range day or month values instead of rolling them over.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	private static List<TeuerungRowType> teuerungList;
	private static int firstTeuerungYear;
	private static int lastTeuerungYear;
	private static int firstRefYear;
	private static int lastRefYear;

    private JFrame owner; // for centering popup dialogs
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;
    private JButton deletePeriodsButton;
    private JScrollPane periodsScrollPane;
    private JScrollPane koordinationScrollPane;
	private JNavigationPanel navigationPanel;
	private Calendar lowerCal;
	private Calendar toCal;
	private Calendar fromCal;
    private Calendar systemOfferCal;
    private boolean dateEditorAlive;
    private JPanel graphicPanel;
    private ArrayList<Date> additionalDates;
    private JPanel graphicAndMarkersPanel;
    private JPersonsChart personsChart;
    private AdditionalMarkersTableModel additionalMarkersTableModel;
    private DeathBvAdditionalMarkersPanel additionalMarkersPanel;
    private JPanel personsChartAndMarkersPanel;
    private List<NamedPerson> persons;
    private InsuranceDeathPanel insurancePanel;
    private Date billingDate;
    private Calendar billingCal;
    private Date todDate;
    private Date billingDateMinusOne;
    private Date todDateMinusOne;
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
    private JTable periodsTable;
    private CitationPanel citationPanel;
    private JPanel citationAndButtonsPanel;
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FIVE = "page5";
	private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
    private DeathBvRentenFloatRenderer floatRenderer;
    private DeathBvRentenIntegerRenderer integerRenderer;
    private DeathBvRentenFloatEditor periodsTableRentenFloatEditor;
    private DeathBvRentenFloatEditor koordinationTableRentenFloatEditor;
	private DeathBvRentenBetragEditor bvRentenBetragEditor;
	private DeathBvParametersPanel deathBvParametersPanel;
	private Date ahvDate;
	private Calendar ahvCal;
	private NamedPerson harmed;
    private NamedPerson partner;
	private Date partnerTodDate;
	private Date partnerTodDateMinusOne;
	private Calendar cal;
	private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
	private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
	private DeathBvLeistungenNachReglementPanel deathBvLeistungenNachReglementPanel;
	private DeathBvLeistungenOverviewPanel deathBvLeistungenOverviewPanel;
	private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;
	private DeathBvKoordinationParametersPanel deathBvKoordinationParametersPanel;
	private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
	private JTable koordinationTable;
	private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
	private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
	private DeathBvInsuranceHeaderPanel weitereLohnHeaderRenderer;
	private DeathBvMutmasslichVerdienstHeaderPanel validProJahrRenderer;
	private JLabel bvgWarningLabel;
    private transient DeathBvChartHandler deathBvChartHandler;
    private transient DeathBvStackedChartHandler stackedChartHandler;
	private JPanel headerEastPanel;
	private JButton saveButton;
    private Calendar deathCal;

	private String teuerungLeoVersionStr = "15";

    private ArrayList<Date> childrenChangeDates = new ArrayList<Date>();
    private boolean propagatingFullRente;

    private JRadioButton ivStartingValueModeButton;
    private JRadioButton witweStartingValueModeButton;
    private JRadioButton waisenStartingValueModeButton;
    private boolean witweSelected;
    private boolean waisenSelected;
	private Date partnerAhvMinusOneDate;
	private Date partnerAhvDate;
    private JPanel chartsCardsPanel;
    private JRadioButton otherVlRadioButton;
    private JRadioButton renteReceiversRadioButton;
    private JPanel radioButtonsPanel;

	static {
		// The table is read once at class load. It must hold at least one row, and that row at
		// least one year-value pair; otherwise get(0) throws during class initialisation and the
		// class cannot be used at all.
		fFormat.setLenient(false);
		TeuerungszulagenTable teuerungTable = JaxbService.getBvTeuerungszulagenTable();
		teuerungList = teuerungTable.getTeuerungRow();
		firstRefYear = teuerungList.get(0).getRefYear();
		lastRefYear = teuerungList.get(teuerungList.size() - 1).getRefYear();

		// The first and last Teuerung years come from the first row's pairs only. The other rows
		// are not consulted, so their pairs are assumed to span the same years. The reference
		// years, by contrast, come from the first and last rows.
		firstTeuerungYear = ((YearValuePairType) teuerungList.get(0).getYearValuePair().get(0)).getYear();
		int size = teuerungList.get(0).getYearValuePair().size();
		lastTeuerungYear = ((YearValuePairType) teuerungList.get(0).getYearValuePair().get(size - 1)).getYear();
	}

	public DeathBvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui, InsuranceDeathPanel insurancePanel) {
		this(owner, manager, hasGui, insurancePanel, false);
	}

	public DeathBvInputRechnerDialog(JFrame owner, final ObjectSpaceManager manager, boolean hasGui, InsuranceDeathPanel insurnacePanel, boolean ignoreRentenChangeWarning) {
		super(owner);

		this.owner = owner;
		this.manager = manager;

		if (hasGui) {
			// Without a GUI the panel is not kept, so insurancePanel stays null.
			this.insurancePanel = insurnacePanel;
		}
		persons = queryPersons();
		harmed = (NamedPerson) manager.findObject("harmed");

		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		// Cloned so that later changes to lowerCal do not alter the calendar returned by the
		// manager.
		lowerCal = (Calendar) manager.findDate("deathdate").clone();

		Integer deathAge = harmed.getMortalAge();
		deathCal = harmed.getDateForAge(deathAge);

		todDate = deathCal.getTime();
		// Cloned before subtracting so deathCal itself stays on the death date. The subtraction
		// rolls across month and year ends, e.g. the 1st of a month gives the last day of the
		// previous month.
		Calendar deathMinusOneCal = (Calendar) deathCal.clone();
		deathMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		todDateMinusOne = deathMinusOneCal.getTime();


		cal = harmed.getAHVCalendar();
		// ahvDate must be read before cal.clear(). Reversing the order would store the Calendar
		// epoch instead of the AHV date. ahvCal is then built as a separate Calendar from that
		// saved Date.
		ahvDate = cal.getTime();
		cal.clear();
		ahvCal = Calendar.getInstance();
		ahvCal.clear();
		ahvCal.setTime(ahvDate);

		if (partner != null) {
			cal = partner.getAHVCalendar();
			partnerAhvDate = cal.getTime();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			partnerAhvMinusOneDate = cal.getTime();
		}


		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();
		// Same pattern as the death date: billingCal keeps the billing day, and only the clone
		// moves back one day.
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();


        wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
		    // Printing happens only when stopEditors() returns true. Otherwise the menu action
		    // does nothing.
		    if (stopEditors()) {
		        printPages();
            }
        });

        // link the subject menu item and the help key to the help topic
        IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update16_01");
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update16_01", null);

		if (hasGui) {
			setModal(true);
			// Overrides the plain modality set by setModal(true): only windows of the same
			// document are blocked.
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			// Only created with a GUI; without one additionalDates stays null.
			additionalDates = new ArrayList<Date>();
			initialize();
			// Loading values, showing warnings and the final pack run on the event queue after the
			// constructor has returned. This block returns at once when no insurance panel was
			// passed.
			SwingUtilities.invokeLater(() -> {
			    if (insurancePanel == null) {
			        return;
                }
				deathBvLeistungsdauerPanel.conditionallyDisableZusatzrente(getBvParametersPanel().getZusatzrenteProzent());
				updateLeistungenTables(false);
				// Cleared after the tables are filled, so the initial load does not count as a
				// user change. It is cleared before updateFromPrefs, so changes made from
				// preferences still count.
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

	private static void handleException(Throwable e) {
		// Only logs; the exception is not rethrown, so the caller carries on.
		IFAlert.logError(e);
	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
            // E.g. French with big fonts gives 470 + 120 = 590 px wide. Other languages with
            // normal fonts give 480 px.
            citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	private int getAdditionalWidth() {
		// Uses the JVM default locale, not the dialog's. French gets 40 px, or 120 px with big
		// fonts; every other language gets 10 px, or 70 px.
		String lang = Locale.getDefault().getLanguage();
		boolean french = ("fr".equals(lang));
		if (french) {
			return isBigFont() ? 120 : 40;
		} else {
			return isBigFont() ? 70 : 10;
		}
	}

	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
        sb.append(DocumentWindow.translateCurrentMask(BV_PATH)).append('.').append(getTitle());
		// Uses the field directly, so getCitationPanel() must have run first; otherwise this
		// throws NullPointerException. The path has the form "<translated mask>.<dialog title>".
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

	private JPanel headerPanel;

	/**
	 * This method initializes headerPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getHeaderPanel() {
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


			headerEastPanel = new JPanel(new FlowLayout());
				headerEastPanel.add(getGenericNotice());

			headerEastPanel.add(getFurtherOptionsButton());
			// add to headerPanel
			constraints.gridx = 1;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(headerEastPanel, constraints);

            // The second row spans both columns and resets anchor and insets. The values from the
            // first row would otherwise carry over.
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

    private void showWeitereOptionenContextMenu() {
        JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
        // Opens just below the button with a 5 px gap.
        popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
    }

    /**
	 * This method initializes navigationPanel
	 *
	 * @return the navigation panel
	 */
	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	private void updateNavigationLabel() {
		// Only modes 1, 2, 3 and 5 have labels; any other value leaves the current navigation text
		// unchanged.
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

	private DateField getRtField() {
		if (rtField == null) {
			rtField = new DateField(true, false);
			rtField.setName("Billingdate");
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			// Read-only display; the value is read once when the field is created and is not
			// refreshed afterwards.
			rtField.setValue(manager.getValue("billingdate"));
		}

		return rtField;
	}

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

    private List<TimelinePeriod> getInsurancePeriods(String insurance, String pensionType) {
        List<TimelinePeriod> periods = null;
        try {
            // The object name is the two arguments joined without a separator, e.g. "regressiv" +
            // "pension-witwe" gives "regressivpension-witwe".
            PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(insurance + pensionType);
            periods = timeline.getPeriods();
        } catch (ObjectNotDeclaredError e) {
            // timeline not declared: no periods
        }
        // Returns null, not an empty list, when the timeline is not declared, so callers must
        // check for null. A declared object that is not a PeriodalTimeline throws
        // ClassCastException, which is not caught here.
        return periods;
    }

    private DateField gtField;
	private DateField ttField;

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

	@Override
	public Frame getOwner() {
		return owner;
	}

    /**
     *  initialize this dialog gui
     */
	private void initialize() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		updateTitle();
		cardsPanel = new JPanel(new CardLayout());
		cardsPanel.add(new JScrollPane(getPageOnePanel()), PAGE_ONE);
        cardsPanel.add(new JScrollPane(getPageTwoPanel()), PAGE_TWO);
		// Page three is added without a scroll pane, unlike the other pages.
		cardsPanel.add(getPageThreePanel(), PAGE_THREE);
		// Page four is built here but not added as a card, so it cannot be shown through the card
		// names.
		getPageFourPanel();
		cardsPanel.add(new JScrollPane(getPageFivePanel()), PAGE_FIVE);
		JPanel panel = new JPanel(new BorderLayout());
		// The header, with dates, notice and navigation, is shown only when an insurance panel is
		// present.
		if (insurancePanel != null)
			panel.add(getHeaderPanel(), BorderLayout.NORTH);
		panel.add(cardsPanel, BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		updateNavigationLabel();
		setContentPane(panel);
		packConsideringScreenHeight();
		updateBvgWarningLabelVisibility();
		// Centred after packing so the final size is used.
		FrameUtils.center(owner, this);
	}

	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		// Height is capped at 120 px below the screen height, e.g. 960 on a 1080 px screen. Width
		// is left as packed. getScreenSize gives the whole screen and ignores task bars.
		if (dim.height > screenDim.height - 120) {
			setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}

}

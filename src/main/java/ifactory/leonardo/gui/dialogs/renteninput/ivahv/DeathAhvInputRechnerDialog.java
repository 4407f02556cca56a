/*
 * Runs a two-page modal wizard for entering AHV survivor pensions after the death recorded in the
 * ObjectSpaceManager. The constructor reads the harmed person, a qualifying partner and the child
 * persons, derives billing, partner-AHV and partner-death reference dates, and builds the cards.
 * On the next event-loop turn it restores any saved state through updateFromPrefs. Page one holds
 * the mode radio buttons, the periods table, the Leistungsdauer panel and the Dynamisierung
 * controls; page two holds the editable overview, the chart and the markers card. Calculation,
 * persistence and export go to three handler objects that receive this dialog and call back into
 * its public getters. Nearly every user action first calls stopEditors so pending cell edits are
 * committed, and OK or Save write everything back into named objects of the manager.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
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
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeonardoCase;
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
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.DeathStackedChartHandler;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import lombok.Getter;
import lombok.Setter;

/**
 * Two independent state variables drive the dialog: wizardMode selects the calculation mode of the
 * periods table, while mode records which card is shown. The witweSelected and waisenSelected
 * flags refine STARTING_VALUE_MODE rather than being wizard modes of their own.
 */
@SuppressWarnings("serial")
public final class DeathAhvInputRechnerDialog extends JDialog implements NavigationListener {

    /**
     * Base width of the periods table viewport; getOffset adds 20 pixels for each person beyond
     * three.
     */
    public static final int PREF_WIDTH = 550;

    /**
     * Value of wizardMode for the amount-entry modes, including the widow and orphan variants; it
     * is stored under deathAhvInputRechnerWizardMode on save.
     */
    public static final int STARTING_VALUE_MODE = 0;

    /**
     * Value of wizardMode in which incomes, income years and a scale are entered per row and
     * amounts are calculated; the periods table then gets three extra editors.
     */
    public static final int MASSGEBENDES_EINKOMMEN_MODE = 1;

    /**
     * Resource keys for LeoAlert and LeonardoMessages; the Dynamisierung warnings pass the IV
     * title as their parameter, the mode-change warnings pass the AHV title.
     */
    private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";

    private static final String INPUT_RECHNER_IV_TITLE = "inputRechnerIv.title";

    private static final String INPUT_RECHNER_AHV_TITLE = "inputRechnerAhv.title";

    private static final String DATA_DELETE_WARNING_WITH_PARAMETER = "dataDeleteWarningWithParameter";

    /**
     * Size of the citation panel; getCitationPanel widens CITATION_WIDTH by getAdditionalWidth.
     */
    private static final int CITATION_HEIGHT = 33;

    private static final int CITATION_WIDTH = 420;

    /**
     * Initial first Dynamisierung year and spinner value; a smaller year triggers the
     * dynamisierungYearBeforeDefault warning when Dynamisierung is on, and is silently raised to
     * this value when it is off.
     */
    private static final int DEFAULT_DYNAMISIERUNG_YEAR = 2027;

    /**
     * Card names in cardsPanel; only these two cards are added, and page three is shown as "2|2"
     * in the title.
     */
    private static final String PAGE_ONE = "page1";

    private static final String PAGE_THREE = "page3";

    /**
     * Card names inside graphicAndMarkersPanel; public so other classes can switch that CardLayout
     * between chart and markers.
     */
    public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";

    public static final String MARKERS_PANEL = "MARKERS_PANEL";

    /**
     * Values of mode; saveBookmark stores the current one, and restoreTheBookmark replays
     * handleNext one time less than the stored value.
     */
    private static final int PAGE1_MODE = 1;

    private static final int PAGE3_MODE = 3;

    /**
     * Income-year range passed to EinkommenJahrRenderer and exposed by getters; the default income
     * year of new rows is raised to at least MINIMUM_EINKOMMEN_YEAR.
     */
    private static final Integer MINIMUM_EINKOMMEN_YEAR = 1984;

    private static final Integer MAXIMUM_EINKOMMEN_YEAR = 2023;

    private static final int SP_HEIGHT = 200;

    /**
     * Mask path translated by DocumentWindow for the citation text and for the mask of the
     * rente-changed Aufgabe.
     */
    private static final String AHV_PATH = "input.insurances.ahv";

    private int wizardMode = STARTING_VALUE_MODE;

    /**
     * Shared by all instances; German medium-style date format used by getLowerCalStr and
     * getLatestDateStr.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    /**
     * Scratch calendar reused by updateChart, conditionallyAddChild and getLatestDateStr; each of
     * them sets its time before reading it, so no value survives between calls.
     */
    private Calendar cal;

    private Calendar toCal;

    private Calendar fromCal;

    /**
     * Partner stays null unless the marital status is married or registered partnership and the
     * partner has a birth date, see queryPersons.
     */
    private NamedPerson harmed;

    private NamedPerson partner;

    private List<NamedPerson> persons;

    /**
     * Partner's AHV date and the day before it; both stay null without a partner and feed the
     * chart markers and isCanDrawDeath.
     */
    private Date partnerAhvDate;

    private Date partnerAhvMinusOneDate;

    /**
     * Billing date from manager.getBillingday(false) and the day before it, computed once in the
     * constructor.
     */
    private Date billingDate;

    private Date billingDateMinusOne;

    private Calendar billingCal;

    private GenericNotice genericNotice;

    /**
     * Created in getGraphicPanel on top of the editable overview model and refilled by
     * updateChart.
     */
    private transient DeathStackedChartHandler stackedChartHandler;

    private JPanel graphicPanel;

    private JPanel headerPanel;

    private JLabel billingDateLabel;

    private JLabel gtLabel;

    private JLabel ttLabel;

    private DateField rtField;

    private DateField gtField;

    private DateField utField;

    private JFrame owner;

    /**
     * True while the date editor is editing; stopEditors only asks the date editor to stop in that
     * case, and the listener set up in getPeriodsTable resets it.
     */
    private boolean dateEditorAlive;

    private JPanel cardsPanel;

    private JPanel pageOnePanel;

    private JPanel pageTwoPanel;

    private JPanel pageThreePanel;

    private int mode = PAGE1_MODE;

    private InsuranceDeathPanel insuranceDeathPanel;

    /**
     * Extra chart dates added by the user through the markers table; merged into the persons
     * chart, checked by containsMarker and cleared by resetData.
     */
    private ArrayList<Date> additionalDates;

    private JScrollPane periodsScrollPane;

    private JLabel rentenBeginLabel;

    private RentenPeriodsDeathTableModel rentenPeriodsDeathTableModel;

    private JTable periodsTable;

    /**
     * First day of the month after the death date; the first period row is pre-filled with it at
     * creation and after a reset.
     */
    private Calendar systemOfferCal;

    /**
     * Clone of the death date; the earliest date accepted by dateTooEarly and the base for the
     * default row, the default income year and the fallback chart range.
     */
    private Calendar lowerCal;

    private ObjectSpaceManager manager;

    private JRadioButton startingValueModeButton;

    private JRadioButton massgebendesEinkommenModeButton;

    private JRadioButton witweStartingValueModeButton;

    /**
     * Set only by the widow/widower radio button or by restoreWitweStartingMode; when true, stored
     * amounts are scaled by 0.8 on restore and divided by 0.8 in isRentenTooBig.
     */
    @Getter
    private boolean witweSelected;

    private JRadioButton waisenStartingValueModeButton;

    /**
     * Set only by the orphan radio button or by restoreWaisenStartingMode; amounts are scaled by
     * 0.8 for full orphans and 0.4 otherwise.
     */
    @Getter
    private boolean waisenSelected;

    private JPanel periodsPanel;

    /**
     * Cell editors of the periods table; the skala and income-year editors exist only after the
     * table was built in MASSGEBENDES_EINKOMMEN_MODE, which is why stopEditors null-checks them.
     */
    private DeathRentenDateEditor rentenDateEditor;

    private DeathRentenFloatEditor rentenFloatEditor;

    private DeathRentenBetragEditor rentenBetragEditor;

    private DeathRentenIntegerEditor rentenIntegerEditor;

    private DeathSkalaEditor skalaEditor;

    private DeathEinkommenJahrEditor einkommenJahrEditor;

    private JButton deletePeriodsButton;

    private JButton okButton;

    private JButton backButton;

    private JButton nextButton;

    /**
     * Partner's date at the mortal age from queryPersons and the day before it; used for the chart
     * end, isCanDrawDeath and isOverviewDeathRow.
     */
    private Date partnerTodDate;

    private Date partnerTodDateMinusOne;

    /**
     * Helpers that get this dialog in their constructors and do export, save/restore and the
     * pension calculation; they are created before initialize because initialize already calls
     * updatePeriods.
     */
    private transient DeathAhvGuiExportHandler deathAhvGuiExportHandler;

    private transient DeathAhvSaveRetrieveHandler deathAhvSaveRetrieveHandler;

    private transient DeathAhvRentenHandler deathAhvRentenHandler;

    private CitationPanel citationPanel;

    private JPanel citationAndButtonsPanel;

    private JNavigationPanel navigationPanel;

    private JButton saveButton;

    /**
     * Pension identifier; "pension-witwe" and "pension-witwer" enable the widow/widower variant,
     * any other value the orphan variant.
     */
    private String renteId;

    private JPanel graphicAndMarkersPanel;

    private JLabel dynamisierungImJahrLabel;

    private DeathLeistungsdauerPanel leistungsDauerPanel;

    private DeathOverviewPanel overviewPanel;

    private DeathEditableOverviewPanel editableOverviewPanel;

    /**
     * Dynamisierung settings; saveDynamisierung stores them as a list in the order mode,
     * periodicity, percent, first year, and restoreDynamisierung reads them back by the same
     * indexes.
     */
    private boolean dynamisierungMode;

    private Integer firstDynamisierungYear = DEFAULT_DYNAMISIERUNG_YEAR;

    /**
     * 1 for yearly and 2 for every two years, matching combo box index 0 and 1.
     */
    @Getter
    private int dynamisierungPeriodicity = 1;

    @Getter
    private Float dynamisierungPercent = 0F;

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

    /**
     * Only reached through the Lombok accessors; nothing in this class reads it.
     */
    @Getter
    @Setter
    private int lastDynamisierungYear;

    private transient WizardContextMenuCreator wizardContextMenuCreator;

    private JButton furtherOptionsButton;

    static {
        // Parsing through fFormat then rejects out-of-range fields such as a 32nd day instead of
        // rolling them into the next month.
        fFormat.setLenient(false);
    }

    /**
     * Builds the dialog; hasGui false creates only the data state, which lets the handlers use the
     * dialog without showing it.
     */
    public DeathAhvInputRechnerDialog(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
                                      String renteId, InsuranceDeathPanel insuranceDeathPanel,
                                      boolean ignoreRentenChangeWarning) {
        super(owner);
        this.owner = owner;
        this.manager = manager;
        this.renteId = renteId;
        // Kept only with a GUI; refreshAufgabenIcon checks it for null.
        if (hasGui) {
            this.insuranceDeathPanel = insuranceDeathPanel;
        }
        // queryPersons also sets partner and the partner death dates as side effects, so it must
        // run before the partner block below.
        persons = queryPersons();
        harmed = (NamedPerson) manager.findObject("harmed");
        cal = Calendar.getInstance();
        if (partner != null) {
            // The partner's AHV calendar supplies partnerAhvDate, then one day is subtracted for
            // partnerAhvMinusOneDate.
            cal = partner.getAHVCalendar();
            partnerAhvDate = cal.getTime();
            cal.add(Calendar.DAY_OF_YEAR, -1);
            partnerAhvMinusOneDate = cal.getTime();
        }
        // Cleared after use so later readers of cal start from a blank calendar.
        cal.clear();
        toCal = Calendar.getInstance();
        toCal.clear();
        fromCal = Calendar.getInstance();
        fromCal.clear();
        billingCal = manager.getBillingday(false);
        billingDate = billingCal.getTime();
        // The day-before value is computed on a clone so billingCal keeps the billing day itself.
        Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
        billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
        billingDateMinusOne = billingDateMinusOneCal.getTime();
        // Cloned so that later changes to lowerCal stay inside this dialog.
        lowerCal = (Calendar) manager.findDate("deathdate").clone();
        deathAhvGuiExportHandler = new DeathAhvGuiExportHandler(this);
        deathAhvSaveRetrieveHandler = new DeathAhvSaveRetrieveHandler(this);
        deathAhvRentenHandler = new DeathAhvRentenHandler(this);
        wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
        wizardContextMenuCreator.getPopupMenu();
        // The print item first commits pending cell edits; printing is skipped when an editor
        // rejects its value.
        wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
            if (stopEditors()) {
                printPages();
            }
        });
        IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update10_03");
        manager.getLeonardoApplication().getAnleitungHelpBroker().
                enableHelpKey(getRootPane(), "Update10_03", null);
        // Without a GUI no components are built, so only the fields set above are available.
        if (hasGui) {
            setModal(true);
            // DOCUMENT_MODAL replaces the application modality requested by setModal, blocking
            // only windows of the owner's document.
            setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            additionalDates = new ArrayList<>();
            initialize();
            // Save starts disabled; building the components does not count as a user change.
            setModified(false);
            // Deferred to the event queue so the dialog is complete before saved data is restored.
            // Without any pension-eligible person, the controls are disabled, a warning is shown
            // and restoring is skipped.
            SwingUtilities.invokeLater(() -> {
                if (!hasRentenberechtigtePersons()) {
                    handleNoAhvRentenberechtigtePersons();
                    LeoAlert.showWarningOkOnly(this, "ahv.noRentenberechtigtePersons",
                            null, null);
                    return;
                }
                // The constructor flag is passed as the silent argument, suppressing the
                // rente-change warning and Aufgabe.
                updateFromPrefs(ignoreRentenChangeWarning);
                editableOverviewPanel.updateVisiblePersons();
                updateCitation();
                // Packs again because restored rows and labels can change the preferred size.
                packConsideringScreenHeight();
            });
        }
    }

    /**
     * Only logs the throwable; callers continue after it.
     */
    public static void handleException(Throwable e) {
        IFAlert.logError(e);
    }

    /**
     * Returns the partner first, when qualified, followed by the child persons in query order. A
     * missing "partner" object is caught and leaves partner at its previous value.
     */
    private List<NamedPerson> queryPersons() {
        List<NamedPerson> lPersons = new ArrayList<>();
        harmed = (NamedPerson) manager.findObject("harmed");
        Integer civilStatus = manager.findInteger("harmed.marital");
        try {
            partner = (NamedPerson) manager.findObject("partner");
            if (partner.getField("birthdate").getValue() != null && civilStatus != null &&
                    (civilStatus == LeoAttrConstants.MARRIED || civilStatus == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT)) {
                lPersons.add(partner);
                // The death date is taken at the partner's mortal age; the day before it marks the
                // last day of the partner's pension row.
                Calendar partnerDeathCal = partner.getDateForAge(partner.getMortalAge());
                partnerTodDate = partnerDeathCal.getTime();
                partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
                partnerTodDateMinusOne = partnerDeathCal.getTime();
            } else {
                partner = null;
            }
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        // A person counts as a child only if it is neither harmed nor partner, has a non-empty
        // bezeichnung and a relative name starting with "child".
        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            if (!lObject.getName().equals("harmed") && !lObject.getName().equals("partner") &&
                    lObject.getAttribute("bezeichnung") != null &&
                    !lObject.getAttribute("bezeichnung").equals("") &&
                    lObject.getRelativeName().startsWith("child")) {
                lPersons.add(lObject);
            }
        }
        return lPersons;
    }

    /**
     * Lazy getter, like most getXxx methods here: the component is built on the first call and the
     * same instance is returned afterwards.
     */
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

    private JLabel getTtLabel() {
        if (ttLabel == null) {
            ttLabel = new JLabel();
            ttLabel.setText(LeonardoMessages.getString("deathdate"));
        }
        return ttLabel;
    }

    /**
     * Width example: with big font 420 + 70 = 490 pixels, otherwise 420 + 10 = 430.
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
     * Returns 70 with big font and 10 otherwise; both branches give the same values, so the
     * language test changes nothing.
     */
    private int getAdditionalWidth() {
        String lang = Locale.getDefault().getLanguage();
        boolean french = "fr".equals(lang);
        if (french) {
            return isBigFont() ? 70 : 10;
        } else {
            return isBigFont() ? 70 : 10;
        }
    }

    /**
     * The citation reads as the translated AHV mask path, a dot and the dialog title; it is
     * refreshed after each page change because the title carries the page number.
     */
    private void updateCitation() {
        StringBuilder sb =
                new StringBuilder().append(DocumentWindow.translateCurrentMask(AHV_PATH));
        sb.append('.')
                .append(getTitle());
        citationPanel.setPath(sb.toString());
    }

    /**
     * Row 0 has the read-only date fields on the left and the notice plus further-options button
     * on the right; row 1 holds the navigation panel across both columns. The constraints object
     * is reused, so each field is reset before the next add.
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

    /**
     * The button opens the context menu of wizardContextMenuCreator, which the creator also
     * configures.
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
        JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
        // The y offset of the preferred height plus 5 places the menu just below the button.
        popupContextMenu.show(getFurtherOptionsButton(), 0,
                getFurtherOptionsButton().getPreferredSize().height + 5);
    }


    /**
     * Read-only display fields filled once from the manager at creation; later changes to the
     * underlying values are not reflected.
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
        if (utField == null) {
            utField = new DateField(true, false);
            utField.setName("tt");
            utField.setBackground(LeoColors.RESULTFIELD_COLOR);
            utField.setColumns(8);
            utField.setEditable(false);
            utField.setValue(manager.getValue("deathdate"));
        }
        return utField;
    }

    /**
     * Called when nobody can receive a pension: paging and mode selection are blocked and the
     * periods table is hidden.
     */
    private void handleNoAhvRentenberechtigtePersons() {
        nextButton.setEnabled(false);
        disableRentenModeRadioButtons();
        periodsTable.setVisible(false);
        repaint();
    }

    /**
     * True only for the widow and widower pension identifiers.
     */
    private boolean isWitweWitwerRenten() {
        return "pension-witwe".equals(renteId) || "pension-witwer".equals(renteId);
    }

    /**
     * The widow and orphan buttons are created only when a partner or eligible children exist,
     * hence the null checks.
     */
    private void disableRentenModeRadioButtons() {
        massgebendesEinkommenModeButton.setEnabled(false);
        startingValueModeButton.setEnabled(false);
        if (witweStartingValueModeButton != null) {
            witweStartingValueModeButton.setEnabled(false);
        }
        if (waisenStartingValueModeButton != null) {
            waisenStartingValueModeButton.setEnabled(false);
        }
    }

    /**
     * The partner counts when the partner sex code is not 0 or the youngest-child option is off;
     * otherwise the decision falls to the children. Example: a registered partnership gives code
     * 0, so with the youngest-child option on only eligible children count.
     */
    private boolean hasRentenberechtigtePersons() {
        if (partner != null &&
                (getPartnerSex() != 0 || !isConsiderYoungestChildLastCal())) {
            return true;
        }
        return leistungsDauerPanel.hasAhvRentenberechtigteChildren();
    }

    /**
     * A registered partnership returns 0 regardless of the partner's own sex; without a partner
     * the result is 2.
     */
    public int getPartnerSex() {
        Integer civilStatus = manager.findInteger("harmed.marital");
        if (civilStatus != null && civilStatus == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT) {
            return 0;
        }
        return partner != null ? partner.getSex() : 2;
    }

    public List<NamedPerson> getPersons() {
        return persons;
    }

    @Override
    public Frame getOwner() {
        return owner;
    }

    /**
     * The page panels are built in order: page one creates leistungsDauerPanel, page two creates
     * overviewPanel, and page three needs both the overview's south panel and the editable
     * overview panel created before its chart.
     */
    private void initialize() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        cardsPanel = new JPanel(new CardLayout());
        cardsPanel.add(getPageOnePanel(), PAGE_ONE);
        getPageTwoPanel();
        cardsPanel.add(getPageThreePanel(), PAGE_THREE);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getHeaderPanel(), BorderLayout.NORTH);
        panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
        panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
        updateTitle();
        updateNavigationLabel();
        setContentPane(panel);
        // Periods are only computed when a pension-eligible person exists.
        if (hasRentenberechtigtePersons()) {
            deathAhvRentenHandler.updatePeriods(0);
        }
        packConsideringScreenHeight();
        FrameUtils.center(owner, this);
    }

    /**
     * Caps the height at the screen height minus 120; example: an 850-pixel dialog on a 900-pixel
     * screen is set to 780 pixels.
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
     * A null calendar is never too early.
     */
    public boolean dateTooEarly(Calendar cal) {
        return (cal != null && cal.before(lowerCal));
    }

    /**
     * Citation at the left, buttons at the right taking the spare width through weightx 1.
     */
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
            citationAndButtonsPanel.add(getButtonsPanel(), constraints);
        }
        return citationAndButtonsPanel;
    }

    /**
     * Back and OK start disabled because the dialog opens on page one. Not cached: it is only
     * called by the cached getCitationAndButtonsPanel.
     */
    private JPanel getButtonsPanel() {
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

    /**
     * Its enabled state is the dialog's modified flag, set through setModified.
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
            saveButton.addActionListener(e -> handleSave());
        }
        return saveButton;
    }

    /**
     * Commits edits and asks for confirmation before saving. The export handler is then told the
     * data is unexported, since Save, unlike OK, does not export to the GUI.
     */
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
        deathAhvGuiExportHandler.signAsUnexported();
    }

    /**
     * Writes every piece of wizard state into named manager objects under fixed names, which
     * updateFromPrefs reads back.
     */
    private void saveAllData() {
        NamedVector basicDataVec =
                deathAhvSaveRetrieveHandler.getNamedVector("deathAhvInputRechnerBasicData");
        deathAhvSaveRetrieveHandler.saveBasicData(basicDataVec);
        NamedVector personsBirthDates =
                getNamedVector("deathAhvInputRechnerPersonsBirthDates");
        deathAhvSaveRetrieveHandler.saveBirthDates(personsBirthDates);
        NamedInteger namedWizardMode =
                deathAhvSaveRetrieveHandler.getNamedInteger("deathAhvInputRechnerWizardMode");
        // The wizard mode is stored separately because restoreWizardMode must run before the
        // periods are restored.
        namedWizardMode.setValue(wizardMode);
        NamedVector rentenPeriodsVec =
                deathAhvSaveRetrieveHandler.getNamedVector("deathAhvInputRechnerPeriodsTableModel");
        deathAhvSaveRetrieveHandler.saveRentenPeriodsDeathTableModel(rentenPeriodsVec);
        leistungsDauerPanel.saveData();
        // Only the flag of the current pension type is overwritten; the other keeps its stored
        // value. getNamedBoolean creates the object if it is missing.
        NamedBoolean witweSelectedNamedBoolean =
                getNamedBoolean("deathAhvInputRechnerWizardModeWitweSelected");
        if (isWitweWitwerRenten()) {
            witweSelectedNamedBoolean.setValue(witweSelected);
        }
        NamedBoolean waisenSelectedNamedBoolean =
                getNamedBoolean("deathAhvInputRechnerWizardModeWaisenSelected");
        if (!isWitweWitwerRenten()) {
            waisenSelectedNamedBoolean.setValue(waisenSelected);
        }
        NamedVector additionalMarkerVec =
                deathAhvSaveRetrieveHandler.getNamedVector("deathAhvInputRechnerAdditionalMarkers");
        deathAhvSaveRetrieveHandler.saveAdditionalMarkers(additionalMarkerVec);
        NamedVector editableOverviewTableModel =
                deathAhvSaveRetrieveHandler.getNamedVector("deathAhvInputRechnerEditableOverviewTableModel");
        deathAhvSaveRetrieveHandler.saveEditableOverviewTableModel(editableOverviewTableModel);
        int lastChangeYear = deathAhvRentenHandler.getLastChangeYear();
        NamedInteger ivLastChangeYear = deathAhvSaveRetrieveHandler.getNamedInteger("deathAhvInputRechnerLastChangeYear");
        ivLastChangeYear.setValue(lastChangeYear);
        // Stores the current page mode, which restoreTheBookmark replays on the next open.
        deathAhvSaveRetrieveHandler.saveBookmark(mode);
        deathAhvSaveRetrieveHandler.saveWizardVersion();
        NamedBoolean editCheckBoxNamedBoolean = getNamedBoolean("ahvWizardEditCheckBox");
        editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());
        NamedVector dynamisierungVec = getNamedVector("ahvInputRechnerDynamisierung");
        saveDynamisierung(dynamisierungVec);
        // The insurance panel re-checks its Aufgaben after a save.
        refreshAufgabenIcon();
    }

    private void refreshAufgabenIcon() {
        if (insuranceDeathPanel != null) {
            insuranceDeathPanel.testAufgabenCompletion();
        }
    }

    /**
     * Only toggles the Save button; no separate modified flag is kept.
     */
    public void setModified(boolean modified) {
        getSaveButton().setEnabled(modified);
    }

    /**
     * Requires editableOverviewPanel, because the chart is bound to its model; the height is fixed
     * to 230 pixels.
     */
    private JPanel getGraphicPanel() {
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());
            stackedChartHandler =
                    new DeathStackedChartHandler("", editableOverviewPanel.getModel());
            stackedChartHandler.setTransparency(1.0f);
            graphicPanel.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
            Dimension dim = graphicPanel.getPreferredSize();
            graphicPanel.setPreferredSize(new Dimension(dim.width, 230));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        }
        return graphicPanel;
    }

    /**
     * Closes without saving; changes since the last Save are discarded.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    /**
     * Asks each editor in turn to stop and stops at the first one that refuses, for example on
     * invalid input. The skala and income-year editors are only asked on page one and only when
     * they exist. A false result makes callers abort their action.
     */
    protected boolean stopEditors() {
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
            flag = editableOverviewPanel.stopCellEditing();
        }
        if (flag && skalaEditor != null && mode == PAGE1_MODE) {
            flag = skalaEditor.stopCellEditing();
        }
        if (flag && einkommenJahrEditor != null && mode == PAGE1_MODE) {
            flag = einkommenJahrEditor.stopCellEditing();
        }
        return flag;
    }

    /**
     * Discards pending values in the four period editors without validating; the skala,
     * income-year and overview editors are not touched.
     */
    private void cancelEditors() {
        rentenDateEditor.cancelCellEditing();
        rentenFloatEditor.cancelCellEditing();
        rentenIntegerEditor.cancelCellEditing();
        rentenBetragEditor.cancelCellEditing();
    }

    /**
     * Data is saved before it is exported; the death Aufgaben are handled on a later event-loop
     * turn, after this dialog has been disposed.
     */
    private void handleOk() {
        if (!stopEditors()) {
            return;
        }
        int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        saveAllData();
        deathAhvGuiExportHandler.exportDataToGUI();
        SwingUtilities.invokeLater(() -> {
            LeonardoCase lc = manager.getDocument();
            lc.handleDeathBvAufgaben((Scenario) manager);
        });
        setVisible(false);
        dispose();
    }

    /**
     * The list order must match the indexes 0 to 3 read by restoreDynamisierung.
     */
    private void saveDynamisierung(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        value.add(dynamisierungMode);
        value.add(dynamisierungPeriodicity);
        value.add(dynamisierungPercent);
        value.add(firstDynamisierungYear);
        namedVector.setValue(value);
    }

    /**
     * Scans every row that holds any editable entry; the first missing mandatory value is reported
     * by its column header and its editor is opened. Example: a row with a from date but no amount
     * in amount mode yields column 5, so that column is named and focused.
     */
    private boolean isMandatoryFieldsOk() {
        int rowCount = periodsTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date fromDate = (Date) rentenPeriodsDeathTableModel.getRealValueAt(i, 0);
            Integer betrag = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 5);
            Integer anteilErwerb = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 1);
            Integer einkommen = getEinkommen(i);
            boolean rowHasData = doesRowHaveData(i, fromDate, betrag, anteilErwerb, einkommen);
            if (rowHasData) {
                int columnIndex = getColumnIndex(i, fromDate, betrag, anteilErwerb, einkommen);
                if (columnIndex != -1) {
                    LeoAlert.showWarningOkOnly(this,
                            "PleaseFillMissingMandatoryData",
                            periodsTable.getColumnName(
                                    rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(columnIndex)),
                            null);
                    handleFocus(i, columnIndex, periodsTable);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks in the order from date, share, amount, income and returns the real column index of
     * the first empty editable one, or -1 when the row is complete. Income is only required in
     * MASSGEBENDES_EINKOMMEN_MODE.
     */
    private int getColumnIndex(int i, Date fromDate, Integer betrag, Integer anteilErwerb, Integer einkommen) {
        int columnIndex = -1;
        if (fromDate == null && periodsTable.isCellEditable(i, 0)) {
            columnIndex = 0;
        } else if (anteilErwerb == null && periodsTable.isCellEditable(i, 1)) {
            columnIndex = 1;
        } else if (betrag == null && periodsTable.isCellEditable(i,
                rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(5))) {
            columnIndex = 5;
        } else if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE && einkommen == null &&
                periodsTable.isCellEditable(i, 2)) {
            columnIndex = 2;
        }
        return columnIndex;
    }

    /**
     * A row counts as filled if any editable mandatory cell has a value, so a blank trailing row
     * is skipped by the mandatory check.
     */
    private boolean doesRowHaveData(int i, Date fromDate, Integer betrag, Integer anteilErwerb,
                                    Integer einkommen) {
        return (periodsTable.isCellEditable(i, 0) && fromDate != null) ||
                (periodsTable.isCellEditable(i,
                        rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(5)) &&
                        betrag != null) ||
                (periodsTable.isCellEditable(i, 1) && anteilErwerb != null) ||
                (einkommen != null && periodsTable.isCellEditable(i, 2));
    }

    /**
     * Returns null outside MASSGEBENDES_EINKOMMEN_MODE, so income then plays no part in the
     * checks.
     */
    private Integer getEinkommen(int i) {
        Integer einkommen = null;
        if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
            einkommen = (Integer) rentenPeriodsDeathTableModel.getRealValueAt(i, 2);
        }
        return einkommen;
    }

    /**
     * Returns false when an editor or the mandatory check fails, which stops the replay loops in
     * restoreTheBookmark and navigateTo. On page three nothing moves but the labels are refreshed
     * and true is returned.
     */
    private boolean handleNext() {
        if (!stopEditors()) {
            return false;
        }
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        if ((mode == PAGE1_MODE)) {
            if (!isMandatoryFieldsOk()) {
                return false;
            }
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
     * Moving back skips the mandatory check, so incomplete rows can be left while going to page
     * one.
     */
    private void handleBack() {
        if (!stopEditors()) {
            return;
        }
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        if (mode == PAGE3_MODE) {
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
     * The widow button is added only with a partner. The orphan button is appended after
     * leistungsDauerPanel exists, since eligibility of the children comes from it. The button
     * group holds only the buttons that were created.
     */
    private JPanel getPageOnePanel() {
        if (pageOnePanel == null) {
            pageOnePanel = new JPanel(new BorderLayout());
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            JPanel northPanel = new JPanel();
            northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
            northPanel.setBorder(BorderFactory.createTitledBorder(""));
            JPanel wizardModePanel = new JPanel();
            wizardModePanel.setLayout(new BoxLayout(wizardModePanel, BoxLayout.Y_AXIS));
            wizardModePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
            wizardModePanel.add(getMassgebendesEinkommenModeButton());
            wizardModePanel.add(getStartingValueModeButton());
            if (partner != null) {
                wizardModePanel.add(getWitweStartingValueModeButton());
            }
            JPanel westPanel = new JPanel(new BorderLayout());
            westPanel.add(wizardModePanel, BorderLayout.WEST);
            northPanel.add(westPanel);
            leistungsDauerPanel = new DeathLeistungsdauerPanel(this, manager);
            JPanel waisenPanel = leistungsDauerPanel.getWaisenPanel();
            if (waisenPanel != null) {
                JPanel westWaisenPanel = new JPanel(new BorderLayout());
                westWaisenPanel.add(waisenPanel, BorderLayout.WEST);
                northPanel.add(westWaisenPanel);
            }
            JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            labelPanel.add(getRentenBeginLabel());
            northPanel.add(labelPanel);
            periodsPanel = new JPanel(new BorderLayout(5, 5));
            JPanel buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
            periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
            northPanel.add(periodsPanel);
            JPanel westButtonsPanel = new JPanel(new BorderLayout());
            westButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
            westButtonsPanel.add(buttonsPanel, BorderLayout.WEST);
            northPanel.add(westButtonsPanel);
            panel.add(northPanel);
            panel.add(leistungsDauerPanel);
            if (leistungsDauerPanel.hasAhvRentenberechtigteChildren()) {
                wizardModePanel.add(getWaisenStartingValueModeButton());
            }
            ButtonGroup group = new ButtonGroup();
            group.add(getMassgebendesEinkommenModeButton());
            group.add(getStartingValueModeButton());
            if (witweStartingValueModeButton != null) {
                group.add(witweStartingValueModeButton);
            }
            if (waisenStartingValueModeButton != null) {
                group.add(waisenStartingValueModeButton);
            }
            panel.add(getDynamisierungPanel());
            pageOnePanel.add(panel, BorderLayout.NORTH);
        }
        return pageOnePanel;
    }

    /**
     * Listener switches to income mode; see doMassgebendesEinkommenModeButtonAction.
     */
    private JRadioButton getMassgebendesEinkommenModeButton() {
        if (massgebendesEinkommenModeButton == null) {
            massgebendesEinkommenModeButton =
                    new JRadioButton(LeonardoMessages.getString("inputRechnerIv.massgebendesEinkommenMode"));
            massgebendesEinkommenModeButton.addActionListener(this::doMassgebendesEinkommenModeButtonAction);
        }
        return massgebendesEinkommenModeButton;
    }

    /**
     * Nothing happens if income mode is already active. If editors fail, the source button's
     * selected state is inverted and the handler returns. Existing amounts or incomes need
     * confirmation, because handleWizardModeChange clears all tables; on refusal the button
     * matching the current state is reselected.
     */
    private void doMassgebendesEinkommenModeButtonAction(ActionEvent e) {
        if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
            return;
        }
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        if (rentenPeriodsDeathTableModel.hasBetrag() ||
                rentenPeriodsDeathTableModel.hasEinkommen()) {
            int result = LeoAlert.showWarning(this,
                    DATA_DELETE_WARNING_WITH_PARAMETER,
                    LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE) + " : ", null);
            if (result != JOptionPane.OK_OPTION) {
                if (witweSelected) {
                    witweStartingValueModeButton.setSelected(true);
                    witweStartingValueModeButton.requestFocus();
                } else if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                } else {
                    startingValueModeButton.setSelected(true);
                    startingValueModeButton.requestFocus();
                }
                return;
            }
        }
        // Income mode excludes both starting-value variants, so both flags are cleared before the
        // tables are rebuilt.
        witweSelected = false;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);
    }

    /**
     * Selected by default, matching the initial STARTING_VALUE_MODE; the label key depends on
     * whether the harmed person's sex code is 0.
     */
    private JRadioButton getStartingValueModeButton() {
        if (startingValueModeButton == null) {
            boolean isMale = (harmed.getSex() == 0);
            startingValueModeButton = new JRadioButton(LeonardoMessages.getString(
                    isMale ? "inputRechner.death.fullRentenBetragModeMale" :
                            "inputRechner.death.fullRentenBetragModeFemale"));
            startingValueModeButton.setSelected(true);
            startingValueModeButton.addActionListener(this::doStartingValueModeButtonAction);
        }
        return startingValueModeButton;
    }

    /**
     * The early return only applies to the plain amount mode, because the widow and orphan
     * variants also run with wizardMode STARTING_VALUE_MODE.
     */
    private void doStartingValueModeButtonAction(ActionEvent e) {
        if (wizardMode == STARTING_VALUE_MODE && !witweSelected && !waisenSelected) {
            return;
        }
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        if (rentenPeriodsDeathTableModel.hasBetrag() ||
                rentenPeriodsDeathTableModel.hasEinkommen()) {
            int result = LeoAlert.showWarning(this,
                    DATA_DELETE_WARNING_WITH_PARAMETER,
                    LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE) + " : ", null);
            if (result != JOptionPane.OK_OPTION) {
                if (witweSelected) {
                    witweStartingValueModeButton.setSelected(true);
                    witweStartingValueModeButton.requestFocus();
                } else if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                } else {
                    massgebendesEinkommenModeButton.setSelected(true);
                    massgebendesEinkommenModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = false;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);
    }

    /**
     * Visible only for widow or widower pensions; the label key depends on getPartnerSex returning
     * 0.
     */
    private JRadioButton getWitweStartingValueModeButton() {
        if (witweStartingValueModeButton == null) {
            boolean isMale = (getPartnerSex() == 0);
            witweStartingValueModeButton = new JRadioButton(isMale ?
                    LeonardoMessages.getString("inputRechner.witwerRentenBetragMode") :
                    LeonardoMessages.getString("inputRechner.witwenRentenBetragMode"));
            witweStartingValueModeButton.addActionListener(this::doWitweStartingValueModeButtonAction);
            witweStartingValueModeButton.setVisible(isWitweWitwerRenten());
        }
        return witweStartingValueModeButton;
    }

    /**
     * Same confirm-or-restore flow as the other mode buttons, ending with witweSelected true.
     */
    private void doWitweStartingValueModeButtonAction(ActionEvent e) {
        if (witweSelected) {
            return;
        }
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        if (rentenPeriodsDeathTableModel.hasBetrag() ||
                rentenPeriodsDeathTableModel.hasEinkommen()) {
            int result = LeoAlert.showWarning(this,
                    DATA_DELETE_WARNING_WITH_PARAMETER,
                    LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE) + " : ", null);
            if (result != JOptionPane.OK_OPTION) {
                if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                    massgebendesEinkommenModeButton.setSelected(true);
                    massgebendesEinkommenModeButton.requestFocus();
                } else if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                } else {
                    startingValueModeButton.setSelected(true);
                    startingValueModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = true;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);
    }

    /**
     * Visible only when the pension is not a widow or widower pension.
     */
    private JRadioButton getWaisenStartingValueModeButton() {
        if (waisenStartingValueModeButton == null) {
            waisenStartingValueModeButton = new JRadioButton(LeonardoMessages.getString(
                    "inputRechner.waisenRentenBetragMode"));
            waisenStartingValueModeButton.addActionListener(this::doWaisenStartingValueModeButtonAction);
            waisenStartingValueModeButton.setVisible(!isWitweWitwerRenten());
        }
        return waisenStartingValueModeButton;
    }

    /**
     * Same confirm-or-restore flow, ending with waisenSelected true.
     */
    private void doWaisenStartingValueModeButtonAction(ActionEvent e) {
        if (waisenSelected) {
            return;
        }
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        if (rentenPeriodsDeathTableModel.hasBetrag() ||
                rentenPeriodsDeathTableModel.hasEinkommen()) {
            int result = LeoAlert.showWarning(this,
                    DATA_DELETE_WARNING_WITH_PARAMETER,
                    LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE) + " : ", null);
            if (result != JOptionPane.OK_OPTION) {
                if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                    massgebendesEinkommenModeButton.setSelected(true);
                    massgebendesEinkommenModeButton.requestFocus();
                } else if (witweSelected) {
                    witweStartingValueModeButton.setSelected(true);
                    witweStartingValueModeButton.requestFocus();
                } else {
                    startingValueModeButton.setSelected(true);
                    startingValueModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = false;
        waisenSelected = true;
        handleWizardModeChange();
        setModified(true);
    }

    /**
     * Check box at the top, periodicity and percent in the middle, first year at the bottom.
     */
    private JPanel getDynamisierungPanel() {
        if (dynamisierungPanel == null) {
            dynamisierungPanel = new JPanel(new BorderLayout());
            dynamisierungPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                            LeonardoMessages.getString("inputRechner.dynamisierung")),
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
            dynamisierungStartYearPanel.add(new JLabel(LeonardoMessages
                    .getString("inputRechner.dynamisierungBeginnen")));
        }
        return dynamisierungStartYearPanel;
    }

    private JLabel getDynamisierungImJahrLabel() {
        if (dynamisierungImJahrLabel == null) {
            dynamisierungImJahrLabel = new JLabel(
                    LeonardoMessages.getString("inputRechner.dynamisierungImJahrLabel") + " ");
        }
        return dynamisierungImJahrLabel;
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
            dynamisierungPercentLabel = new JLabel(
                    LeonardoMessages.getString("inputRechner.dynamisierungPercent"));
        }
        return dynamisierungPercentLabel;
    }

    /**
     * After editors are stopped, a manually edited (red) overview needs confirmation because
     * recalculation overwrites it. Only then is dynamisierungMode updated and the overview of the
     * current wizard mode recalculated.
     */
    private JCheckBox getDynamisierungModeCheckBox() {
        if (dynamisierungModeCheckBox == null) {
            dynamisierungModeCheckBox = new JCheckBox(
                    LeonardoMessages.getString("inputRechnerIv.dynamisierungMode") + " ");
            dynamisierungModeCheckBox.addActionListener(e -> {
                if (!stopEditors()) {
                    ((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());
                    return;
                }
                if (isRed()) {
                    int result = LeoAlert.showWarning(null,
                            USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                            LeonardoMessages.getString(INPUT_RECHNER_IV_TITLE) + " : ", null);
                    if (result != JOptionPane.OK_OPTION) {
                        ((JCheckBox) e.getSource()).setSelected(!((JCheckBox) e.getSource()).isSelected());
                        return;
                    }
                }
                dynamisierungMode = dynamisierungModeCheckBox.isSelected();
                updateTheRelevantOverviewTable();
            });
        }
        return dynamisierungModeCheckBox;
    }

    /**
     * Accepts years from -1 to 2127 in steps of 1; the "#" pattern shows years without grouping
     * separators.
     */
    private JSpinner getDynamisierungFirstYearField() {
        if (dynamisierungFirstYearField == null) {
            SpinnerModel yearModel = new SpinnerNumberModel(DEFAULT_DYNAMISIERUNG_YEAR,
                    -1, 2127, 1);
            dynamisierungFirstYearField = new JSpinner(yearModel);
            dynamisierungFirstYearField.setEditor(new JSpinner.NumberEditor(dynamisierungFirstYearField, "#"));
            dynamisierungFirstYearField.addChangeListener(new ChangeListener() {

                // set while the spinner is being reset, so the resulting change event is skipped
                private boolean shouldIgnoreSpinnerChangeState;

                @Override
                public void stateChanged(ChangeEvent e) {
                    // Consumes the single change event caused by the revert below, so the revert
                    // is not processed as a user change.
                    if (shouldIgnoreSpinnerChangeState) {
                        shouldIgnoreSpinnerChangeState = false;
                        return;
                    }
                    if (!stopEditors()) {
                        shouldIgnoreSpinnerChangeState = true;
                        dynamisierungFirstYearField.setValue(firstDynamisierungYear);
                        return;
                    }
                    // With Dynamisierung on, the change may need confirmation over manual edits
                    // and a warning for a year below the default, and then triggers a
                    // recalculation. With it off, the year is only stored.
                    if (dynamisierungModeCheckBox.isSelected()) {
                        if (isRed()) {
                            int result = LeoAlert.showWarning(null,
                                    USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                                    LeonardoMessages.getString(INPUT_RECHNER_IV_TITLE) + " : ", null);
                            if (result != JOptionPane.OK_OPTION) {
                                shouldIgnoreSpinnerChangeState = true;
                                dynamisierungFirstYearField.setValue(firstDynamisierungYear);
                                return;
                            }
                        }
                        // Example: the default year minus one shows the warning; Cancel resets the
                        // spinner to firstDynamisierungYear.
                        if ((Integer) dynamisierungFirstYearField.getValue() < DEFAULT_DYNAMISIERUNG_YEAR) {
                            int result = LeoAlert.showWarning(DeathAhvInputRechnerDialog.this,
                                    "dynamisierungYearBeforeDefault",
                                    DEFAULT_DYNAMISIERUNG_YEAR + ".", null);
                            if (result != JOptionPane.OK_OPTION) {
                                shouldIgnoreSpinnerChangeState = true;
                                dynamisierungFirstYearField.setValue(firstDynamisierungYear);
                                return;
                            }
                        }
                        firstDynamisierungYear = (Integer) dynamisierungFirstYearField.getValue();
                        updateTheRelevantOverviewTable();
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
     * Percent field with a minimum of 0; its action listener handles the entered value.
     */
    private FloatField getDynamisierungPercentField() {
        if (dynamisierungPercentField == null) {
            dynamisierungPercentField = new FloatField(false);
            dynamisierungPercentField.setColumns(4);
            dynamisierungPercentField.setMinValue(0.0f);
            dynamisierungPercentField.addActionListener(e -> doDynamisierungPercentFieldAction());
        }
        return dynamisierungPercentField;
    }

    /**
     * Same stop, confirm and recalculate flow as the spinner; an empty field is stored as 0.
     */
    private void doDynamisierungPercentFieldAction() {
        if (!stopEditors()) {
            dynamisierungPercentField.setValue(dynamisierungPercent);
            return;
        }
        if (dynamisierungModeCheckBox.isSelected()) {
            if (isRed()) {
                int result = LeoAlert.showWarning(null,
                        USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                        LeonardoMessages.getString(INPUT_RECHNER_IV_TITLE) + " : ", null);
                if (result != JOptionPane.OK_OPTION) {
                    dynamisierungPercentField.setValue(dynamisierungPercent);
                    return;
                }
            }
            dynamisierungPercent = dynamisierungPercentField.getValue() == null
                    ? 0F : dynamisierungPercentField.getValue();
            updateTheRelevantOverviewTable();
        } else {
            dynamisierungPercent = dynamisierungPercentField.getValue() == null
                    ? 0F : dynamisierungPercentField.getValue();
        }
    }

    /**
     * Index 0 is yearly, index 1 every two years; getTheDynamisierungPeriodicity maps them to 1
     * and 2.
     */
    private JComboBox<String> getDynamisierungPeriodicityComboBox() {
        if (dynamisierungPeriodicityComboBox == null) {
            dynamisierungPeriodicityComboBox = new JComboBox<>();
            dynamisierungPeriodicityComboBox.addItem(LeonardoMessages.getString("inputRechner.dynamisierungYearly"));
            dynamisierungPeriodicityComboBox.addItem(LeonardoMessages.getString("inputRechner.dynamisierungTwoYearly"));
            dynamisierungPeriodicityComboBox.addActionListener(e -> doDynamisierungPeriodicityComboBoxAction());
        }
        return dynamisierungPeriodicityComboBox;
    }

    /**
     * A refused edit or confirmation restores the index from the stored periodicity.
     */
    private void doDynamisierungPeriodicityComboBoxAction() {
        if (!stopEditors()) {
            dynamisierungPeriodicityComboBox.setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);
            return;
        }
        if (dynamisierungModeCheckBox.isSelected()) {
            if (isRed()) {
                int result = LeoAlert.showWarning(null,
                        USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
                        LeonardoMessages.getString(INPUT_RECHNER_IV_TITLE) + " : ", null);
                if (result != JOptionPane.OK_OPTION) {
                    dynamisierungPeriodicityComboBox.setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);
                    return;
                }
            }
            dynamisierungPeriodicity = getTheDynamisierungPeriodicity();
            updateTheRelevantOverviewTable();
        } else {
            dynamisierungPeriodicity = getTheDynamisierungPeriodicity();
        }
    }

    /**
     * Amount modes use updateOverviewTable, income mode the income-based variant.
     */
    private void updateTheRelevantOverviewTable() {
        if (wizardMode == STARTING_VALUE_MODE) {
            updateOverviewTable();
        } else {
            updateOverviewTableInMassgebendeEinkommenMode();
        }
    }

    /**
     * Example: index 1 gives periodicity 2.
     */
    private int getTheDynamisierungPeriodicity() {
        return dynamisierungPeriodicityComboBox.getSelectedIndex() == 0 ? 1 : 2;
    }


    /**
     * Clears all three models and derives wizardMode from the income button alone, so the widow
     * and orphan variants end in STARTING_VALUE_MODE. The periods table is then rebuilt from
     * scratch with a new model, editors and column setup for the new mode, starting again with the
     * default row.
     */
    private void handleWizardModeChange() {

        editableOverviewPanel.getModel().clear();
        overviewPanel.getModel().clear();
        rentenPeriodsDeathTableModel.clear();
        wizardMode = massgebendesEinkommenModeButton.isSelected() ?
                MASSGEBENDES_EINKOMMEN_MODE : STARTING_VALUE_MODE;
        updateRentenBeginLabel();
        // Nulling the scroll pane makes getPeriodsTable build a new table instead of returning the
        // cached one.
        periodsPanel.remove(periodsScrollPane);
        periodsScrollPane = null;
        periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
        periodsPanel.revalidate();
        updateChart();
        updatePersonsChart();
    }


    /**
     * The label text follows wizardMode; it must be updated after wizardMode changes.
     */
    private void updateRentenBeginLabel() {
        String text = (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) ?
                LeonardoMessages.getString("inputRechnerAhv.rentenBeginLabelEinkommenMode") :
                LeonardoMessages.getString("inputRechner.rentenBeginLabel");
        rentenBeginLabel.setText(text);
    }

    /**
     * Builds overviewPanel, whose model, markers panel and persons chart the dialog uses; the page
     * panel itself is not added to cardsPanel.
     */
    private JPanel getPageTwoPanel() {
        if (pageTwoPanel == null) {
            pageTwoPanel = new JPanel(new BorderLayout());
            overviewPanel = new DeathOverviewPanel(this, persons, manager);
            pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
        }
        return pageTwoPanel;
    }

    /**
     * Creates the editable overview panel before getGraphicAndMarkersPanel, whose chart needs that
     * panel's model.
     */
    private JPanel getPageThreePanel() {
        if (pageThreePanel == null) {
            pageThreePanel = new JPanel(new BorderLayout());
            if (editableOverviewPanel == null) {
                editableOverviewPanel = new DeathEditableOverviewPanel(this, persons, manager);
            }
            pageThreePanel.add(editableOverviewPanel, BorderLayout.CENTER);
            pageThreePanel.add(getGraphicAndMarkersPanel(), BorderLayout.SOUTH);
        }
        return pageThreePanel;
    }

    /**
     * The graphic card is added first, so CardLayout shows it until another class switches to
     * MARKERS_PANEL.
     */
    public JPanel getGraphicAndMarkersPanel() {
        if (graphicAndMarkersPanel == null) {
            graphicAndMarkersPanel = new JPanel(new CardLayout());
            graphicAndMarkersPanel.add(getGraphicPanel(), GRAPHIC_PANEL);
            graphicAndMarkersPanel.add(overviewPanel.getSouthPanel(), MARKERS_PANEL);
        }
        return graphicAndMarkersPanel;
    }

    /**
     * Starts disabled; the selection listener in getPeriodsTable enables it.
     */
    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                if (isRed()) {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarningWithParameter",
                            "", null);
                    if (result != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                int selectedRow = periodsTable.getSelectedRow();
                // Pending edits are dropped before deleting so they are not written into a shifted
                // row.
                cancelEditors();
                rentenPeriodsDeathTableModel.deleteRow(selectedRow);
                // Keeps a blank row at the end of the table after the deletion, ready for the next
                // entry.
                if (!rentenPeriodsDeathTableModel.isRowEmpty(periodsTable.getRowCount() - 1)) {
                    insertEmptyRow(periodsTable);
                }
                // Recalculates the periods in amount modes, the income-based overview in income
                // mode.
                if (wizardMode == STARTING_VALUE_MODE) {
                    deathAhvRentenHandler.updatePeriods(0);
                } else {
                    deathAhvRentenHandler.updateOverviewTableInMassgebendeEinkommenMode();
                }
            });

        }
        return deletePeriodsButton;
    }

    /**
     * Notice bound to the manager as its model.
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
     * Prints two blocks after the user confirms the print dialog: the page-one contents (mode
     * label only in income mode, periods, spacer, Leistungsdauer, Dynamisierung) and the page-two
     * contents (overview table, visible overinsurance panel, graphic/markers card, chart). The
     * selection is cleared first so no row prints highlighted.
     */
    private void printPages() {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        if (printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<>();
            periodsTable.clearSelection();
            if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                JLabel modeLabel = new JLabel(
                        LeonardoMessages.getString("inputRechnerIv.massgebendesEinkommenMode"));
                modeLabel.setFont(ReportPrinter.FONT_TEXT);
                Dimension dim = modeLabel.getPreferredSize();
                modeLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(modeLabel);
            }
            compsVec.add(periodsScrollPane);
            compsVec.add(new JLabel(" "));
            compsVec.add(leistungsDauerPanel);
            compsVec.add(dynamisierungPanel);
            ReportPrinter printer = null;
            String title = LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE);
            // The ObjectSpacePanel only supplies header and footer for the report.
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
                ph1 = new PrintHandler(compsToPrint, title,
                        header, footer, frame, printer, null, null);
                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);
                compsVec.clear();
                compsVec.add(editableOverviewPanel.getOverviewTable());
                JPanel overinsurancePanel = editableOverviewPanel.getOverinsurancePanel();
                if (overinsurancePanel.isVisible()) {
                    compsVec.add(overinsurancePanel);
                    compsVec.add(new JLabel(" "));
                }
                compsVec.add(getGraphicAndMarkersPanel());
                compsVec.add(stackedChartHandler.getChartPanel());
                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph3 = new PrintHandler(compsToPrint, "", header, footer, frame,
                        printer, null, null);
                ph3.setWindowWidth(900);
                ph3.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph3);
                ph3.setPrinterJob(printerJob);
                printerJob.print();
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
            } catch (PrinterException pe) {
                DeathAhvInputRechnerDialog.handleException(pe);
            } finally {
                restoreFrames(ph1, ph2, ph3);
            }
        }
    }

    /**
     * Null handlers, such as one never created, are skipped; ph1 passes false as its first
     * argument, the others true.
     */
    private void restoreFrames(PrintHandler ph1, PrintHandler ph2, PrintHandler ph3) {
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

    private JLabel getRentenBeginLabel() {
        if (rentenBeginLabel == null) {
            rentenBeginLabel = new JLabel(LeonardoMessages.getString("inputRechner.rentenBeginLabel"));
            rentenBeginLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        }
        return rentenBeginLabel;
    }

    /**
     * Builds model, table, renderers and editors. The first row is pre-filled with the first day
     * of the month after the death date, share 100, the clamped income year and skala 44. Example:
     * a death on the 17th or on the 1st of a month both give the 1st of the following month.
     */
    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            rentenPeriodsDeathTableModel = new RentenPeriodsDeathTableModel(this);
            systemOfferCal = (Calendar) lowerCal.clone();
            systemOfferCal.add(Calendar.MONTH, 1);
            systemOfferCal.set(Calendar.DAY_OF_MONTH, 1);
            int einkommenYear = getEinkommenYear();
            rentenPeriodsDeathTableModel.addRow(systemOfferCal.getTime(), null,
                    100, null, einkommenYear, 44);
            periodsTable = new TooltipTable(rentenPeriodsDeathTableModel);
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            int offset = getOffset();
            periodsTable.setPreferredScrollableViewportSize(new Dimension(PREF_WIDTH + offset, SP_HEIGHT));
            periodsTable.setRowHeight(21);
            FloatRenderer floatRenderer = new FloatRenderer(true, false, true);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(
                    null, true, false, true);
            periodsTable.setDefaultRenderer(Date.class, new DeathDateRenderer(this, true, true));
            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            rentenIntegerEditor = new DeathRentenIntegerEditor(this, true);
            // Integer columns use the shared integer editor by default; the amount column, real
            // index 5, is mapped to its view index and gets the amount editor.
            periodsTable.setDefaultEditor(Integer.class, rentenIntegerEditor);
            periodsTable.setDefaultRenderer(Float.class, floatRenderer);
            rentenFloatEditor = new DeathRentenFloatEditor(this, true);
            rentenBetragEditor = new DeathRentenBetragEditor(this, true);
            periodsTable.getColumnModel().getColumn(
                            rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(5))
                    .setCellEditor(rentenBetragEditor);
            rentenDateEditor = new DeathRentenDateEditor(this, lowerCal, true);
            // Both stop and cancel mark the date editor inactive, so stopEditors no longer asks
            // it.
            rentenDateEditor.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingCanceled(ChangeEvent e) {
                    setDateEditorAlive(false);
                }

                @Override
                public void editingStopped(ChangeEvent e) {
                    setDateEditorAlive(false);
                }
            });
            periodsTable.getColumnModel().getColumn(0).setCellEditor(rentenDateEditor);
            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            periodsTable.getTableHeader().setReorderingAllowed(false);
            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(
                            rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(5))
                    .setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(70);
            setColumnWidthsInMassgebendesEinkommenMode();
            ListSelectionModel rowSM = periodsTable.getSelectionModel();
            // Row 0 may only be deleted when a second row has a from date; any other selected row
            // may be deleted, and no selection disables the button.
            rowSM.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int row = periodsTable.getSelectedRow();
                if (row == 0) {
                    Date nextFrom = null;
                    if (periodsTable.getRowCount() > 1) {
                        nextFrom = (Date) periodsTable.getValueAt(1, 0);
                    }
                    deletePeriodsButton.setEnabled((nextFrom != null));
                } else {
                    deletePeriodsButton.setEnabled(row != -1);
                }
            });
            // Every header uses the multi-line renderer so long column names wrap.
            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return periodsScrollPane;
    }

    /**
     * Only in income mode: columns 2 to 4 get widths, column 2 shares the amount editor, column 3
     * gets the income-year editor and renderer, column 4 the skala editor and renderer. The four
     * period editors then treat column 3 as the last one checked for an empty row.
     */
    private void setColumnWidthsInMassgebendesEinkommenMode() {
        if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
            periodsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(4).setPreferredWidth(90);
            periodsTable.getColumnModel().getColumn(2).setCellEditor(rentenBetragEditor);
            periodsTable.getColumnModel().getColumn(4).setCellRenderer(new SkalaRenderer());
            einkommenJahrEditor = new DeathEinkommenJahrEditor(this);
            periodsTable.getColumnModel().getColumn(3).setCellEditor(einkommenJahrEditor);
            skalaEditor = new DeathSkalaEditor(this);
            periodsTable.getColumnModel().getColumn(4).setCellEditor(skalaEditor);
            rentenDateEditor.setLastColumnForIsRowEmpty(3);
            rentenBetragEditor.setLastColumnForIsRowEmpty(3);
            rentenFloatEditor.setLastColumnForIsRowEmpty(3);
            rentenIntegerEditor.setLastColumnForIsRowEmpty(3);
            periodsTable.getColumnModel().getColumn(3).setCellRenderer(
                    new EinkommenJahrRenderer(MINIMUM_EINKOMMEN_YEAR.intValue(), MAXIMUM_EINKOMMEN_YEAR.intValue()));
        }
    }

    /**
     * Example: 5 persons give (5 - 3) * 20 = 40 pixels; fewer than 4 give 0.
     */
    private int getOffset() {
        int offset = (persons.size() - 3) * 20;
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    /**
     * Death year raised to MINIMUM_EINKOMMEN_YEAR when it is lower; insertEmptyRow and
     * resetThePeriodsTable repeat this rule.
     */
    private int getEinkommenYear() {
        int einkommenYear = lowerCal.get(Calendar.YEAR);
        if (einkommenYear < MINIMUM_EINKOMMEN_YEAR) {
            einkommenYear = MINIMUM_EINKOMMEN_YEAR;
        }
        return einkommenYear;
    }

    /**
     * Other tables are ignored. The new row has no from date and no share, unlike the default
     * first row with share 100.
     */
    public void insertEmptyRow(JTable editedTable) {
        if (editedTable == periodsTable) {
            int einkommenYear = lowerCal.get(Calendar.YEAR);
            if (einkommenYear < MINIMUM_EINKOMMEN_YEAR) {
                einkommenYear = MINIMUM_EINKOMMEN_YEAR;
            }
            rentenPeriodsDeathTableModel.addRow(null, null, null, null, einkommenYear, 44);
        }
    }

    /**
     * Binds Enter in the component to an action named "doNothing". For AbstractCellEditor editors
     * it moves like Tab, using the editing row and column of periodsTable; other editors stop
     * editing and clear the column selection anchor and lead.
     */
    public void configureEnterKey(JComponent comp, final TableCellEditor editor, final JTable table) {
        Action doNothing = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (editor instanceof AbstractCellEditor) {
                    AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
                    handleTab(abstractCellEditor,
                            periodsTable.getEditingRow(),
                            periodsTable.getEditingColumn(),
                            periodsTable);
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
     * Non-silent restore, showing warnings and creating the Aufgabe when needed.
     */
    public void updateFromPrefs() {
        updateFromPrefs(false);
    }

    /**
     * Restores only when the basic data match while ignoring the rente change years; otherwise the
     * defaults stay. Mode and variant come first, since each may call handleWizardModeChange and
     * clear the tables, and restoreRentenPeriods reads row fields and scales amounts by them.
     */
    public void updateFromPrefs(boolean silent) {
        NamedVector rentenPeriodsVec = getRentenPeriodsNamedVector();
        if (deathAhvSaveRetrieveHandler.sameBasicData(true)) {
            restoreWizardMode();
            restoreWitweStartingMode();
            restoreWaisenStartingMode();
            restoreRentenPeriods(rentenPeriodsVec);
            restoreDynamisierung();
            leistungsDauerPanel.updateFromPrefs();
            overviewPanel.updateFromPrefs();
            updateTheRelevantOverviewTable();
            editableOverviewPanel.updateFromPrefs();
            updateChart();
            updatePersonsChart();
            // Changed rente years (unless silent) or a minimal-rente problem create the Aufgabe
            // and, in amount modes, recompute the periods; otherwise the saved page is reopened.
            if ((!sameBasicData(false) && !silent) || isMinimalRenteProblem()) {
                handleAufgabeAhvRenteChanged(silent);
                if (wizardMode == STARTING_VALUE_MODE) {
                    updatePeriods(0);
                    editableOverviewPanel.updateFromPrefs();
                }
            } else {
                restoreTheBookmark();
            }
            conditionallyAlertDynamisierungYearBeforeDefault(silent);
            conditionallySetDefaultDynamisierungYear(silent);
        }
    }

    /**
     * With Dynamisierung off, a year below the default is raised to it; the spinner listener then
     * stores it in firstDynamisierungYear.
     */
    private void conditionallySetDefaultDynamisierungYear(boolean silent) {
        if (!silent && !getDynamisierungModeCheckBox().isSelected() &&
                ((Integer) dynamisierungFirstYearField.getValue() < DEFAULT_DYNAMISIERUNG_YEAR)) {
            getDynamisierungFirstYearField().setValue(DEFAULT_DYNAMISIERUNG_YEAR);
        }
    }

    /**
     * Warns, then registers the aufgabeAhvRenteChanged Aufgabe with high priority and review type;
     * an existing one is kept and only gets its expiration date reset. Silent mode does nothing.
     */
    private void handleAufgabeAhvRenteChanged(boolean silent) {
        if (!silent) {
            LeoAlert.showWarningOkOnly(this, "rentenChangeYearsWarning",
                    null, null);
            try {
                String prefix = CitationPanel.format(
                        DocumentWindow.translateCurrentMask(AHV_PATH));
                String mask = prefix + "/" + LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE);
                // The mask is the formatted AHV path, a slash and the AHV title.
                NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeAhvRenteChanged", null, null,
                        mask, null, NamedAufgabe.HIGH, NamedAufgabe.REVIEW, false, manager);
                manager.addObject(ivRenteChangedAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
                // nothing
            }
            NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeAhvRenteChanged");
            aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    /**
     * Only warns when Dynamisierung is on; the year itself is kept.
     */
    private void conditionallyAlertDynamisierungYearBeforeDefault(boolean silent) {
        if (!silent && getDynamisierungModeCheckBox().isSelected() &&
                ((Integer) dynamisierungFirstYearField.getValue() < DEFAULT_DYNAMISIERUNG_YEAR)) {
            LeoAlert.showWarningOkOnly(this, "dynamisierungYearBeforeDefault",
                    DEFAULT_DYNAMISIERUNG_YEAR + ".", null);
        }
    }

    /**
     * A missing bookmark counts as 1, giving no steps. Example: a stored 3 runs handleNext twice;
     * the first opens page two, the second only refreshes labels.
     */
    private void restoreTheBookmark() {
        NamedInteger bookmark = getNamedInteger("deathAhvInputRechnerBookmark");
        Integer value = (Integer) bookmark.getValue();
        if (value == null) {
            value = 1;
        }
        for (int i = 1; i < value; i++) {
            if (!handleNext()) {
                break;
            }
        }
    }

    /**
     * Each saved row holds from date, amount and share, then in income mode income, income year
     * and skala. In amount modes income year is null and skala 44. A missing vector leaves the
     * default row.
     */
    private void restoreRentenPeriods(NamedVector rentenPeriodsVec) {
        if (rentenPeriodsVec != null) {
            rentenPeriodsDeathTableModel.clear();
            List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
            for (int i = 0; i < value.size(); i++) {
                int index = 0;
                List<Object> row = (List<Object>) value.get(i);
                Date fromDate = (Date) row.get(index++);
                Integer betrag = (Integer) row.get(index++);
                Integer anteilErwerb = (Integer) row.get(index++);
                Integer einkommen = null;
                Integer einkommenJahr = null;
                Integer skala = 44;
                if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                    einkommen = (Integer) row.get(index++);
                    einkommenJahr = (Integer) row.get(index++);
                    skala = (Integer) row.get(index);
                } else {
                    // Stored amounts are scaled for the widow or orphan variant, which therefore
                    // must be restored before this call.
                    betrag = modeAdjustBetrag(betrag);
                }
                rentenPeriodsDeathTableModel.addRow(fromDate, betrag,
                        anteilErwerb, einkommen, einkommenJahr, skala);
            }
            // Amount modes recompute the derived periods from the restored rows.
            if (wizardMode == STARTING_VALUE_MODE) {
                deathAhvRentenHandler.updatePeriods(0);
            }
        }
    }

    /**
     * Example: 1000 becomes 800 for widows and full orphans; 1234 for other orphans gives 493.6,
     * rounded to 494.
     */
    private Integer modeAdjustBetrag(Integer betrag) {
        if (betrag != null) {
            if (witweSelected) {
                betrag = (int) Math.round(betrag * 0.8);
            } else if (waisenSelected) {
                betrag = (int) Math.round(betrag * (isFullOrphans() ? 0.8 : 0.4));
            }
        }
        return betrag;
    }

    /**
     * The stored flag counts only when the orphan button exists and the pension is not a widow
     * pension; selecting the variant clears and rebuilds the tables.
     */
    private void restoreWaisenStartingMode() {
        NamedBoolean waisenSelectedNamedBoolean = null;
        try {
            waisenSelectedNamedBoolean =
                    (NamedBoolean) manager.findObject("deathAhvInputRechnerWizardModeWaisenSelected");
            if (waisenStartingValueModeButton != null) {
                waisenSelected = waisenSelectedNamedBoolean.getBoolValue() && !isWitweWitwerRenten();
                if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                    handleWizardModeChange();
                }
            }
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
    }

    /**
     * Mirror of the orphan restore: the stored flag counts only for widow or widower pensions with
     * an existing widow button.
     */
    private void restoreWitweStartingMode() {
        NamedBoolean witweSelectedNamedBoolean = null;
        try {
            witweSelectedNamedBoolean =
                    (NamedBoolean) manager.findObject("deathAhvInputRechnerWizardModeWitweSelected");
            if (witweStartingValueModeButton != null) {
                witweSelected = witweSelectedNamedBoolean.getBoolValue() && isWitweWitwerRenten();
                if (witweSelected) {
                    witweStartingValueModeButton.setSelected(true);
                    witweStartingValueModeButton.requestFocus();
                    handleWizardModeChange();
                }
            }
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
    }

    /**
     * Only income mode needs a switch, since amount mode is the initial state.
     */
    private void restoreWizardMode() {
        NamedInteger namedWizardMode = null;
        try {
            namedWizardMode = (NamedInteger) manager.findObject("deathAhvInputRechnerWizardMode");
            wizardMode = (Integer) namedWizardMode.getValue();
            if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE) {
                massgebendesEinkommenModeButton.setSelected(true);
                handleWizardModeChange();
            }
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
    }

    /**
     * Returns null when nothing was saved, which restoreRentenPeriods treats as no rows.
     */
    private NamedVector getRentenPeriodsNamedVector() {
        NamedVector rentenPeriodsVec = null;
        try {
            rentenPeriodsVec =
                    (NamedVector) manager.findObject("deathAhvInputRechnerPeriodsTableModel");
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        return rentenPeriodsVec;
    }

    /**
     * True when no wizard version was saved and has2023Row finds no matching row in the saved
     * editable overview.
     */
    public boolean isMinimalRenteProblem() {
        NamedString wizardVersion = null;
        try {
            wizardVersion =
                    (NamedString) manager.findObject("deathAhvInputRechnerWizardVersion");
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        return (wizardVersion == null) && !has2023Row();
    }

    /**
     * Compares the value at index 1 of each saved overview row with the date in cal2023. A match,
     * a first row after it or a last row before it returns true; no rows or no saved vector return
     * false.
     */
    private boolean has2023Row() {
        try {
            Calendar cal2023 = Calendar.getInstance();
            cal2023.clear();
            cal2023.set(Calendar.YEAR, 2023);
            cal2023.set(Calendar.MONTH, 0);
            cal2023.set(Calendar.DAY_OF_MONTH, 1);
            Calendar datesCal = Calendar.getInstance();
            datesCal.clear();
            NamedVector periodsVec =
                    (NamedVector) manager.findObject("deathAhvInputRechnerEditableOverviewTableModel");
            List<Object> value = (List<Object>) periodsVec.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> vec = (List<Object>) value.get(i);
                Date vecFrom = (Date) vec.get(1);
                datesCal.setTime(vecFrom);
                if ((i == 0 && datesCal.after(cal2023)) ||
                        ((i == (value.size() - 1)) && datesCal.before(cal2023))) {
                    return true;
                }
                if (datesCal.equals(cal2023)) {
                    return true;
                }
            }
            return false;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    /**
     * Commits the edit first; a refused value keeps focus in place. When the column wrapped to the
     * left, the row advances too, and in income mode reaching the last row wraps to row 0.
     * Example: with 3 rows, tabbing past the last column of row 1 lands on row 0.
     */
    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (editor.stopCellEditing()) {
            int column = getColumnForHandleTab(editedColumn, editedTable);
            int row = editedRow;
            if (column >= 0) {
                if (column <= editedColumn) {
                    row = getRowForHandleTab(editedRow, editedTable);
                    row = getRowInMassgebendesEinkommenModeAndLastRow(editedTable, row);
                }
                // Non-editable cells are skipped to the right. Past the last column, the search
                // wraps to column 0 of the next row.
                while (!editedTable.isCellEditable(row, column)) {
                    column = column + 1;
                    if (column == editedTable.getColumnCount()) {
                        column = 0;
                        row = getRowForHandleTab(row, editedTable);
                    }
                }
                handleTheFocus(editor, editedTable, column, row);
            }
        }
    }

    /**
     * Example: 4 rows in income mode turn row 3 into 0; other modes keep row 3.
     */
    private int getRowInMassgebendesEinkommenModeAndLastRow(JTable editedTable, int row) {
        if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE &&
                row == editedTable.getRowCount() - 1) {
            row = 0;
        }
        return row;
    }

    /**
     * Example: in a 6-column table, column 5 wraps to 0.
     */
    private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
        int column = editedColumn + 1;
        if (column == editedTable.getColumnCount()) {
            column = 0;
        }
        return column;
    }

    /**
     * Example: in a 4-row table, row 3 wraps to 0.
     */
    private int getRowForHandleTab(int editedRow, JTable editedTable) {
        int row = editedRow + 1;
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    /**
     * Mirror of handleTab moving left; when the column wrapped to the right, the row moves back,
     * and in income mode landing on the last row steps back one more.
     */
    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (editor.stopCellEditing()) {
            int column = getColumnForBackwardTab(editedColumn, editedTable);
            int row = editedRow;
            if (column >= 0) {
                if (column >= editedColumn) {
                    row = getRowForBackwardTab(editedRow, editedTable);
                    row = handleLastRowInMassgebendesEinkommenMode(editedTable, row);
                }
                while (!editedTable.isCellEditable(row, column)) {
                    column = column - 1;
                    if (column < 0) {
                        column = editedTable.getColumnCount() - 1;
                        row = getRowForBackwardTab(editedRow, editedTable);
                    }
                }
                handleTheFocus(editor, editedTable, column, row);
            }
        }
    }

    /**
     * Example: 4 rows in income mode turn row 3 into 2.
     */
    private int handleLastRowInMassgebendesEinkommenMode(JTable editedTable, int row) {
        if (wizardMode == MASSGEBENDES_EINKOMMEN_MODE &&
                row == editedTable.getRowCount() - 1) {
            row = row - 1;
        }
        return row;
    }

    /**
     * Pair-integer editors belong to the editable overview table, whose columns are not mapped;
     * all others go through handleFocus.
     */
    private void handleTheFocus(AbstractCellEditor editor, JTable editedTable, int column, int row) {
        if (editor instanceof DeathRentenPairIntegerEditor) {
            handleFocusInEditableOverviewTable(row, column, editedTable);
        } else {
            handleFocus(row, column, editedTable);
        }
    }

    /**
     * Example: column 0 wraps to the last column.
     */
    private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
        int column = editedColumn - 1;
        if (column < 0) {
            column = editedTable.getColumnCount() - 1;
        }
        return column;
    }

    /**
     * Example: row 0 wraps to the last row.
     */
    private int getRowForBackwardTab(int editedRow, JTable editedTable) {
        int row = editedRow - 1;
        if (row < 0) {
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    /**
     * The column is a real model index and is mapped to the view index for scrolling and editing.
     * Focus then goes to the matching editor: columns 5 and 2 share the amount editor, 3 and 4
     * have their own, others are chosen by column class.
     */
    public void handleFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row,
                rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(column),
                true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row,
                rentenPeriodsDeathTableModel.mapRealColumnIndexToTableColumnIndex(column));
        if (column != 5 && column != 2) {
            if (column == 3) {
                requestFocusInEinkommenJahrEditor();
            } else if (column == 4) {
                requestFocusInSkalaEditor();
            } else if (editedTable.getColumnClass(column).equals(Float.class)) {
                requestFocusInFloatEditor();
            } else if (editedTable.getColumnClass(column).equals(Integer.class)) {
                requestFocusInIntegerEditor();
            } else {
                requestFocusInDateEditor();
            }
        } else {
            requestFocusInBetragEditor();
        }
    }

    /**
     * Editable overview columns are used as given, and focus goes to the panel's pair editor
     * field.
     */
    private void handleFocusInEditableOverviewTable(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);
        editableOverviewPanel.getRentenPairIntegerEditor().getField().requestFocus();
    }

    /**
     * Focus helpers reach into the editor field so typing goes straight into the open cell.
     */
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
     * Rebuilds the chart: a billing marker, a partner AHV marker when the partner is selected, and
     * series up to the handler's last date. Without a last date the end is the death date plus ten
     * years. The second argument is true when that end equals the partner's computed death date.
     */
    protected void updateChart() {
        stackedChartHandler.clear();
        stackedChartHandler.setChartMaxDate(null);
        cal.setTime(billingDate);
        stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));
        if (leistungsDauerPanel.isPartnerSelected() && partnerAhvDate != null) {
            cal.setTime(partnerAhvDate);
            stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));
        }
        Date lastDate = deathAhvRentenHandler.getLastDate();
        if (lastDate != null) {
            stackedChartHandler.addSeriesToChart(lastDate, lastDate.equals(partnerTodDate));
        } else {
            Calendar calObj = Calendar.getInstance();
            calObj.setTime(lowerCal.getTime());
            calObj.add(Calendar.YEAR, 10);
            stackedChartHandler.addSeriesToChart(calObj.getTime(), calObj.getTime().equals(partnerTodDate));
        }
    }

    /**
     * Formats the death date with the shared German format.
     */
    public String getLowerCalStr() {
        Date date = lowerCal.getTime();
        if (date != null) {
            return fFormat.format(date);
        }
        return null;

    }

    public Calendar getLowerCalendar() {
        return lowerCal;
    }

    public Date getBillingDate() {
        return billingDate;
    }

    public Date getBillingDateMinusOne() {
        return billingDateMinusOne;
    }

    /**
     * Only the two overview tables have such a line: the row whose date in column 0 equals the
     * billing date.
     */
    public boolean isOverviewRtLine(JTable table, int row) {
        if (table != overviewPanel.getTable() && table != editableOverviewPanel.getTable()) {
            return false;
        }
        Date date = (Date) table.getValueAt(row, 0);
        return billingDate.equals(date);
    }

    /**
     * Looks up the object by name and creates and registers a new one when it is missing, so
     * callers get a non-null result.
     */
    protected NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * Same find-or-create rule as getNamedBoolean.
     */
    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public NamedPerson getPartner() {
        return this.partner;
    }

    public NamedPerson getHarmed() {
        return this.harmed;
    }

    public RentenPeriodsDeathTableModel getRentenPeriodsDeathTableModel() {
        return rentenPeriodsDeathTableModel;
    }

    public DeathOverviewRentenPeriodsTableModel getOverviewModel() {
        return overviewPanel.getModel();
    }

    public void setDateEditorAlive(boolean b) {
        dateEditorAlive = b;
    }

    /**
     * Refreshes visible persons, persons chart and the overview of the current wizard mode.
     */
    public void personVisibilityChanged() {
        editableOverviewPanel.updateVisiblePersons();
        updatePersonsChart();
        if (wizardMode == STARTING_VALUE_MODE) {
            deathAhvRentenHandler.updateOverviewTable();
        } else {
            deathAhvRentenHandler.updateOverviewTableInMassgebendeEinkommenMode();
        }
    }

    /**
     * Recreates the persons chart from the first period's from date. The partner is added first,
     * then each child with its own child index; markers combine overview row dates, user markers
     * and the partner AHV date without duplicates.
     */
    public void updatePersonsChart() {
        overviewPanel.recreatePersonsChart();
        JPersonsChart personsChart = overviewPanel.getPersonsChart();
        ArrayList<Person> personsVec = new ArrayList<>();
        Date rentenStartDate = (Date) rentenPeriodsDeathTableModel.getRealValueAt(0, 0);
        boolean canDrawDeath = isCanDrawDeath();
        conditionallyAddPartner(personsVec, rentenStartDate, canDrawDeath);
        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                // childIndex counts only child persons, so it matches the child numbering used by
                // leistungsDauerPanel.
                conditionallyAddChild(personsVec, rentenStartDate, childIndex, person);
                childIndex++;
            }
        }
        ArrayList<Date> allDates = new ArrayList<>();
        DeathOverviewRentenPeriodsTableModel overviewModel = overviewPanel.getModel();
        for (int i = 0; i < overviewModel.getRowCount(); i++) {
            allDates.add((Date) overviewModel.getValueAt(i, 0));
        }
        for (Date date : additionalDates) {
            allDates.add(date);
        }
        if (partnerAhvDate != null && !allDates.contains(partnerAhvDate)) {
            allDates.add(partnerAhvDate);
        }
        personsChart.setHasInfinity(canDrawDeath);
        Collections.sort(allDates);
        Date lastDate = deathAhvRentenHandler.getLastDate();
        // Range runs to the handler's last date, or ten years after the pension start when there
        // is none.
        if (lastDate != null) {
            personsChart.setRange(rentenStartDate, lastDate);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(rentenStartDate);
            calendar.add(Calendar.YEAR, 10);
            personsChart.setRange(rentenStartDate, calendar.getTime());
        }
        // For partner sex code 1, or code 0 with the youngest-child option off, the range is
        // replaced by pension start to ten years after the partner's AHV date.
        if ((partnerAhvDate != null && getPartnerSex() == 1) ||
                (partnerAhvDate != null && getPartnerSex() == 0 && !isConsiderYoungestChildLastCal())) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(partnerAhvDate);
            calendar.add(Calendar.YEAR, 10);
            personsChart.setAhvDate(partnerAhvDate);
            personsChart.setRange(rentenStartDate, calendar.getTime());
        }
        personsChart.setRtDate(billingDate);
        personsChart.setPersons(personsVec, allDates, additionalDates,
                DialogMessages.getString("Perioden"));
        overviewPanel.revalidateChart();
        ((JComponent) getContentPane()).revalidate();
    }

    /**
     * The start is the later of the late start and the first of the month after the birth date,
     * clipped up to the pension start; a child ending before the pension start is left out.
     * Example: a birth on the 10th starts on the 1st of the next month.
     */
    private void conditionallyAddChild(ArrayList<Person> personsVec, Date rentenStartDate, int childIndex,
                                       NamedPerson person) {
        Date endDate = leistungsDauerPanel.getChildEndDate(person, childIndex);
        Date startDate = leistungsDauerPanel.getChildLateStartDate(childIndex);
        Date birthday = person.getBirthdate().getTime();
        cal.setTime(birthday);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 1); // +1 Month
        birthday = cal.getTime();
        if (startDate == null || startDate.before(birthday)) {
            startDate = birthday;
        }
        if (rentenStartDate != null && startDate != null && endDate != null &&
                !endDate.before(rentenStartDate)) {
            if (startDate.before(rentenStartDate)) {
                startDate = rentenStartDate;
            }
            personsVec.add(new Person(person.getFullName(), startDate, endDate, false));
        }
    }

    /**
     * The partner's bar starts at the pension start unless a late start falls after it and not
     * after the end date. When canDrawDeath is true, it ends at the partner's computed death date
     * instead of the Leistungsdauer end.
     */
    private void conditionallyAddPartner(ArrayList<Person> personsVec,
                                         Date rentenStartDate, boolean canDrawDeath) {
        if (partner != null) {
            Date endDate = leistungsDauerPanel.getPartnerEndDate();
            if (endDate != null && !endDate.before(rentenStartDate)) {
                Date lateStartDate = leistungsDauerPanel.getPartnerLateStartDate();
                Date partnerStartDate = rentenStartDate;
                if (lateStartDate != null && lateStartDate.after(rentenStartDate) &&
                        !lateStartDate.after(endDate)) {
                    partnerStartDate = lateStartDate;
                }
                personsVec.add(new Person(partner.getFullName(), partnerStartDate,
                        canDrawDeath ? partnerTodDate : endDate, canDrawDeath));
            }
        }
    }

    /**
     * By Java precedence this is true when the partner conditions hold and the partner end date
     * equals the day before the AHV date, or when that end date equals the day before the
     * partner's computed death date.
     */
    private boolean isCanDrawDeath() {
        return (partner != null &&
                (getPartnerSex() == 1 ||
                        (getPartnerSex() == 0 && !isConsiderYoungestChildLastCal()))) &&
                (partnerAhvMinusOneDate != null &&
                        partnerAhvMinusOneDate.equals(leistungsDauerPanel.getPartnerEndDate())) ||
                (partnerTodDateMinusOne != null &&
                        partnerTodDateMinusOne.equals(leistungsDauerPanel.getPartnerEndDate()));
    }


    /**
     * A date is a marker if it starts an overview row or was added by the user.
     */
    public boolean containsMarker(Date date) {
        DeathOverviewRentenPeriodsTableModel overviewModel = overviewPanel.getModel();
        for (int i = 0; i < overviewModel.getRowCount(); i++) {
            Date modelDate = (Date) overviewModel.getValueAt(i, 0);
            if (date.equals(modelDate)) {
                return true;
            }
        }
        return additionalDates.contains(date);
    }

    /**
     * False without a partner AHV date.
     */
    public boolean dateAfterAhv(Date date) {
        return partnerAhvDate != null && date.after(partnerAhvDate);
    }

    public boolean dateBeforeLastDate(Date date) {
        Date lastDate = deathAhvRentenHandler.getLastDate();
        return (lastDate != null && date.before(lastDate));
    }

    /**
     * Compares with the from date of the first period row.
     */
    public boolean dateBeforeRentenBegin(Date date) {
        Date start = (Date) periodsTable.getValueAt(0, 0);
        return (date.before(start));
    }


    /**
     * Duplicates are not prevented here; the editable overview is recalculated for the current
     * wizard mode.
     */
    public void addAdditionalMarker(Date date) {
        additionalDates.add(date);
        if (wizardMode == STARTING_VALUE_MODE) {
            deathAhvRentenHandler.updateEditableOverviewTable();
        } else {
            deathAhvRentenHandler.updateEditableOverviewTableInMassgebenEinkommenMode();
        }
    }

    /**
     * Removes one matching date and recalculates the editable overview.
     */
    public void removeAdditionalMarker(Date date) {
        additionalDates.remove(date);
        if (wizardMode == STARTING_VALUE_MODE) {
            deathAhvRentenHandler.updateEditableOverviewTable();
        } else {
            deathAhvRentenHandler.updateEditableOverviewTableInMassgebenEinkommenMode();
        }
    }

    public boolean isPersonSelected(NamedPerson person) {
        return leistungsDauerPanel.isPersonSelected(person);
    }

    /**
     * False until the editable overview panel exists, which covers calls made while the dialog is
     * built.
     */
    public boolean isRed() {
        if (editableOverviewPanel == null) {
            return false;
        }
        return editableOverviewPanel.getModel().isRed();
    }

    /**
     * Null-aware equality: two nulls are equal, null and a value are not.
     */
    public boolean sameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return (obj2 == null);
        }
        return obj1.equals(obj2);
    }

    /**
     * Only the Next button is handled; other buttons are ignored.
     */
    public void handleButton(JButton button) {
        if (button == nextButton) {
            handleNext();
        }
    }

    public DeathOverviewRentenPeriodsTableModel getEditableOverviewModel() {
        return editableOverviewPanel.getModel();
    }

    public int getWizardMode() {
        return wizardMode;
    }

    /**
     * Example: a last date on the 1st of a month yields the last day of the month before,
     * formatted with fFormat; null without a last date.
     */
    public String getLatestDateStr() {
        String latestDateStr = null;
        Date lastDate = deathAhvRentenHandler.getLastDate();
        if (lastDate != null) {
            cal.setTime(lastDate);
            cal.add(Calendar.DAY_OF_YEAR, -1);
            latestDateStr = fFormat.format(cal.getTime());
        }
        return latestDateStr;
    }

    public Date getPartnerAhvDate() {
        return partnerAhvDate;
    }

    public Date getPartnerTodDateMinusOne() {
        return partnerTodDateMinusOne;
    }

    /**
     * Compares the to-date in column 1 with the day before the partner's computed death date; an
     * empty table returns false.
     */
    public boolean isOverviewDeathRow(int row, JTable table) {
        if (table.getRowCount() > 0) {
            Date toDate = (Date) table.getValueAt(row, 1);
            return ((this.partnerTodDateMinusOne != null &&
                    partnerTodDateMinusOne.equals(toDate)));
        }
        return false;
    }

    public ObjectSpaceManager getManager() {
        return manager;
    }

    public DeathEditableOverviewPanel getEditableOverviewPanel() {
        return editableOverviewPanel;
    }

    public Date getPartnerTodDate() {
        return partnerTodDate;
    }

    public InsuranceDeathPanel getInsuranceDeathPanel() {
        return insuranceDeathPanel;
    }

    public DeathLeistungsdauerPanel getLeistungsDauerPanel() {
        return leistungsDauerPanel;
    }

    public AdditionalMarkersTableModel getAdditionalMarkersTableModel() {
        return overviewPanel.getAdditionalMarkersTableModel();
    }

    public boolean sameBasicData() {
        return deathAhvSaveRetrieveHandler.sameBasicData(false);
    }

    public boolean sameBasicData(boolean ignoreRentenChangeYears) {
        return deathAhvSaveRetrieveHandler.sameBasicData(ignoreRentenChangeYears);
    }

    public NamedVector getNamedVector(String name) {
        return deathAhvSaveRetrieveHandler.getNamedVector(name);
    }

    public Integer calculateBetragInMassgebendesEinkommenMode(int rowIndex) {
        return deathAhvRentenHandler.calculateBetragInMassgebendesEinkommenMode(rowIndex);
    }

    public DeathOverviewRentenPeriodsTableModel getOverviewPanelModel() {
        return overviewPanel.getModel();
    }


    public void handleOverinsuranceLabelVisibility() {
        overviewPanel.handleOverinsuranceLabelVisibility();
    }

    public void handleEditableOverinsuranceLabelVisibility() {
        editableOverviewPanel.handleOverinsuranceLabelVisibility();
    }

    public List<Date> getAdditionalDatesVector() {
        return additionalDates;
    }

    public DeathOverviewRentenPeriodsTableModel getEditableOverviewPanelModel() {
        return editableOverviewPanel.getModel();
    }

    /**
     * Undoes the modeAdjustBetrag scaling before the handler's check. Example: 800 in the widow
     * variant is checked as 1000, 400 for non-full orphans also as 1000.
     */
    public boolean isRentenTooBig(Number betrag, int editedRow) {
        Number betragVar = betrag;
        if (betragVar != null) {
            if (isWitweSelected()) {
                betragVar = betragVar.floatValue() / 0.8;
            } else if (isWaisenSelected()) {
                betragVar = betragVar.floatValue() / (isFullOrphans() ? 0.8 : 0.4);
            }
        }
        return deathAhvRentenHandler.isRentenTooBig(betragVar, editedRow);
    }

    public void updateOverviewTableInMassgebendeEinkommenMode() {
        deathAhvRentenHandler.updateOverviewTableInMassgebendeEinkommenMode();
    }

    public void updateOverviewTable() {
        deathAhvRentenHandler.updateOverviewTable();
    }

    public void updatePeriods(int rowIndex) {
        deathAhvRentenHandler.updatePeriods(rowIndex);
    }

    public Date getPartnerAhvMinusOneDate() {
        return partnerAhvMinusOneDate;
    }

    public Integer getMinimumEinkommenYear() {
        return MINIMUM_EINKOMMEN_YEAR;
    }

    public Integer getMaximumEinkommenYear() {
        return MAXIMUM_EINKOMMEN_YEAR;
    }

    public boolean isToDate(JTable table, int column) {
        boolean isToDateInOverviewTable = table == overviewPanel.getTable() && column == 1;
        boolean isToDateInEditableOverviewTable = table == editableOverviewPanel.getTable() && column == 1;
        return isToDateInEditableOverviewTable || isToDateInOverviewTable;
    }

    /**
     * Returns the billing calendar itself, typed as Object.
     */
    public Object getBillingCal() {
        return billingCal;
    }

    public int getLastChangeYear() {
        return deathAhvRentenHandler.getLastChangeYear();
    }

    /**
     * Label text only in the widow variant, chosen by partner sex code 0; null otherwise.
     */
    public String getWitweBetragStr() {
        if (witweSelected) {
            return getPartnerSex() == 0 ?
                    LeonardoMessages.getString("inputRechner.witwerRentenBetrag") :
                    LeonardoMessages.getString("inputRechner.witwenRentenBetrag");
        }
        return null;
    }

    public String getWaisenBetragStr() {
        if (waisenSelected) {
            return LeonardoMessages.getString("inputRechner.waisenRentenBetrag");
        }
        return null;
    }

    public boolean getDynamisierungMode() {
        return dynamisierungMode;
    }

    public int getFirstDynamisierungYear() {
        return firstDynamisierungYear;
    }

    /**
     * Reads the list written by saveDynamisierung. The fields are assigned before the widgets, so
     * listeners fired by the widget setters see the restored values. setSelected on the check box
     * fires no action event, which is why dynamisierungMode is assigned directly.
     */
    private void restoreDynamisierung() {
        try {
            NamedVector dynamisierung =
                    (NamedVector) manager.findObject("ahvInputRechnerDynamisierung");
            List vec = (List) dynamisierung.getValue();
            dynamisierungMode = (Boolean) vec.get(0);
            dynamisierungPeriodicity = (Integer) vec.get(1);
            dynamisierungPercent = (Float) vec.get(2);
            firstDynamisierungYear = (Integer) vec.get(3);
            getDynamisierungFirstYearField().setValue(firstDynamisierungYear);
            getDynamisierungPeriodicityComboBox().setSelectedIndex(dynamisierungPeriodicity == 1 ? 0 : 1);
            getDynamisierungPercentField().setValue(dynamisierungPercent);
            getDynamisierungModeCheckBox().setSelected(dynamisierungMode);
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
    }

    /**
     * Example: on page three the title is the AHV title followed by " - 2|2".
     */
    private void updateTitle() {
        setTitle(LeonardoMessages.getString(INPUT_RECHNER_AHV_TITLE) + getPageNumberString());
    }

    private String getPageNumberString() {
        return getPageNumberString(mode);
    }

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

    /**
     * Registers this dialog, so navigation clicks arrive in navigateTo.
     */
    private JNavigationPanel getNavigationPanel() {
        if (navigationPanel == null) {
            navigationPanel = new JNavigationPanel();
            navigationPanel.addNavigationListener(this);
        }
        return navigationPanel;
    }

    /**
     * Other mode values leave the label unchanged.
     */
    private void updateNavigationLabel() {
        switch (mode) {
            case PAGE1_MODE:
                getNavigationPanel().setNavigationString(
                        LeonardoMessages.getString("IvInputRechner.navigationPageOneLabel"));
                break;

            case PAGE3_MODE:
                getNavigationPanel().setNavigationString(
                        LeonardoMessages.getString("IvInputRechner.navigationPageThreeLabel"));
                break;

            default:
                break;
        }
    }

    /**
     * After confirmation, resets the Leistungsdauer panel, the starting button, the editable
     * overview, the periods table, the markers and the page. Editors are stopped before the tables
     * are cleared, and the dialog is marked modified so Save becomes available.
     */
    private void resetData() {
        int result = LeoAlert.showWarning(this, "dataDeleteWarning",
                null, null);
        if (result != JOptionPane.OK_OPTION) {
            return;
        }
        leistungsDauerPanel.resetData();
        startingValueModeButton.setSelected(true);
        stopEditors();
        editableOverviewPanel.getModel().clear();
        editableOverviewPanel.deselectEditCheckBox();
        resetThePeriodsTable();
        updatePeriods(0);
        goToFirstPage();
        additionalDates.clear();
        getAdditionalMarkersTableModel().clear();
        setModified(true);
    }

    /**
     * Only page three needs a step back; handleBack then shows page one.
     */
    private void goToFirstPage() {
        if (mode == PAGE3_MODE) {
            handleBack();
        }
    }

    /**
     * Leaves the table with the same default row that getPeriodsTable creates, reusing
     * systemOfferCal.
     */
    private void resetThePeriodsTable() {
        rentenPeriodsDeathTableModel.clear();
        int einkommenYear = lowerCal.get(Calendar.YEAR);
        if (einkommenYear < MINIMUM_EINKOMMEN_YEAR) {
            einkommenYear = MINIMUM_EINKOMMEN_YEAR;
        }
        rentenPeriodsDeathTableModel.addRow(systemOfferCal.getTime(), null,
                100, null, einkommenYear, 44);
    }

    /**
     * Resets to page one and then calls handleNext navigationIndex times, stopping at the first
     * failure; index 0 stays on page one.
     */
    @Override
    public void navigateTo(int navigationIndex) {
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

    public boolean isFullOrphans() {
        return leistungsDauerPanel.isFullOrphans();
    }

    /**
     * Recomputes periods first, then the overview for the current wizard mode.
     */
    public void orphanStatusChanged() {
        updatePeriods(0);
        if (wizardMode == STARTING_VALUE_MODE) {
            deathAhvRentenHandler.updateOverviewTable();
        } else {
            deathAhvRentenHandler.updateOverviewTableInMassgebendeEinkommenMode();
        }
    }


    /**
     * The amount modes and income mode use different editable-overview calculations.
     */
    public void updateTheEditableOverviewTable() {
        if (wizardMode == STARTING_VALUE_MODE) {
            deathAhvRentenHandler.updateEditableOverviewTable();
        } else {
            deathAhvRentenHandler.updateEditableOverviewTableInMassgebenEinkommenMode();
        }
    }

    public boolean isEditCheckBoxSelected() {
        return editableOverviewPanel.isEditCheckBoxSelected();
    }

    public boolean isConsiderYoungestChildLastCal() {
        return leistungsDauerPanel.isConsiderYoungestChildLastCal();
    }

    /**
     * Also disposes the context-menu creator; handleOk and handleCancel both end here.
     */
    @Override
    public void dispose() {
        super.dispose();
        wizardContextMenuCreator.dispose();
    }

    /**
     * Parses the first two characters of the saved wizard version as a number, 0 when none is
     * saved. True only for widow or widower pensions with the partner selected and a number below
     * 25.
     */
    public boolean isAhv13Problem() {
        int wizardVersionInt = 0;
        try {
            NamedString wizardVersion =
                    (NamedString) manager.findObject("deathAhvInputRechnerWizardVersion");
            wizardVersionInt = Integer.valueOf(wizardVersion.getValue().toString().substring(0, 2));
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        return isWitweWitwerRenten() && isPartnerSelected() && wizardVersionInt < 25;
    }

    /**
     * False without a partner; otherwise the Leistungsdauer panel decides.
     */
    private boolean isPartnerSelected() {
        return partner != null && leistungsDauerPanel.isPersonSelected(partner);
    }

}

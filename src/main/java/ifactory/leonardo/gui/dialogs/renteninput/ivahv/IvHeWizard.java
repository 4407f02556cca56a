package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.he.IvHeGrad;
import ag.leonardo.core.api.he.IvHeIntensivpflegezuschlag;
import ag.leonardo.core.api.he.IvHeRente;
import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.rentenTable.RentenTable;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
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
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldSelectRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.IvHeStackedChartHandler;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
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
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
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
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

/**
 * Two-page modal wizard for the IV helplessness compensation. Page one holds the periods table and
 * the dynamisierung settings; the last page holds the editable overview table with the chart or
 * markers. The results are stored in the object space and can be exported as periods to the
 * insurance panel.
 */
public final class IvHeWizard extends JDialog implements NavigationListener {
	public static final int PREF_WIDTH = 640;
	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER =
			"userDataOverrideWarningWithParameter";
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_THREE = "page3";

	private static final int PAGE1_MODE = 1;
	private static final int PAGE3_MODE = 3;

	private static final int SP_HEIGHT = 200;
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 420;
	private static final int DEFAULT_DYNAMISIERUNG_YEAR = 2024;
	/**
	* The date format used for the string of the lower calendar.
	**/
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	/**
	 * The "Rentengrundlagentabelle"
	 */
	private static List<RentenDataRowType> rentenGrundlagenList;

	static {
		// Strict parsing: dates such as 31.02 are rejected instead of rolled over.
		fFormat.setLenient(false);
		// The basic rente table is loaded once per class and shared by all wizard instances.
		RentenTable table = JaxbService.getRentenTable();
		rentenGrundlagenList = table.getRentenDataRow();
	}

	/**
	 * The parent JFrame for this dialog.
	 */
	private JFrame owner;

	/**
	 * When this button is pushed, the data is saved, exported to the
	 * insurance panel and the wizard is closed.
	 */
	private JButton okButton;

	/**
	 * When this button is pushed, the user can go to the previous point inside the wizard.
	 * Is only enabled on the second page.
	 */
	private JButton backButton;

	/**
	 * When this button is pushed, the user can go to the final point inside the wizard.
	 * Is only enabled on the first page.
	 */
	private JButton nextButton;

	/**
	 * The object space manager for this IV calculator
	 */
	private ObjectSpaceManager manager;

	/**
	 * The panel to show the table for date and rente type.
	 */
	private JScrollPane periodsScrollPane;

	/**
	 * The label above the periods table.
	 */
	private JLabel rentenBeginLabel;

	/**
	 * The TableModel for the RenteTable.
	 */
	private IvHePeriodsTableModel ivHePeriodsTableModel;

	/**
	 * The table of the periods with their HE data.
	 */	
	private JTable periodsTable;

	/**
	 * The earliest allowed date of the periods (the accident date).
	 */
	private Calendar lowerCal;

	/**
	 * The cell editor for the start date.
	 */
	private IvHeDateEditor ivHeDateEditor;
	
	/**
	 * The cell editor for the float table entries.
	 */
	private RentenFloatEditor rentenFloatEditor;

	/**
	 * The cell editor for the betrag table entries.
	 */
	private RentenBetragEditor rentenBetragEditor;

	/**
	 * The cell editor for the integer table entries.
	 */
	private RentenIntegerEditor rentenIntegerEditor;
	
	/**
	 * The editor for the heGrad table entries.
	 */
	private IvHeGradEditor ivHeGradEditor;

	/**
	 * The editor for the intensivpflegezuschlag table entries.
	 */
	private IvHeIntensivpflegezuschlagEditor ivHeIntensivpflegezuschlagEditor;

	/**
	 * When this Button is pushed, the currently selected Period is deleted.
	 */
	private JButton deletePeriodsButton;

	/*
	 * Utility objects.
	 */
	private Calendar cal;
	private Calendar toCal;
	private Calendar fromCal;

	/**
	 * The non-editable overview panel.
	 */
	private IvHeOverviewPanel overviewPanel;
	
	private IvHeEditableOverviewPanel editableOverviewPanel;
	
	//@ public invariant harmed != null;
	private NamedPerson harmed;

	/**
	 * The date when the AHV begins (determined by the insurant's age).
	 */
	private Date ahvDate;

	/**
	 * The date when the compensation is to be paid.
	 */
	private Date billingDate;

	/**
	 * The date one day before the billing date.
	 */
	private Date billingDateMinusOne;

	/**
	 * The Calendar of the billing date.
	 */
	private Calendar billingCal;

	/**
	 * The date when the insurant will be dead.
	 */
	private Date todDate;

	/**
	 * The date one day before the death date.
	 */
	private Date todDateMinusOne;

	/**
	 * A notice button that contains text box to enter a remark.
	 */
	private GenericNotice genericNotice;

	/**
	 * The handler of the stacked chart.
	 */
	private transient IvHeStackedChartHandler stackedChartHandler;

	/**
	 * The Panel to show the graphic.
	 */
	private JPanel graphicPanel;

	/**
	 * The panel that holds all the header elements: the three date fields,
	 * the notice, the further options button and the navigation panel.
	 */
	private JPanel headerPanel;

	/**
	 * The label for the billing date.
	 */
	private JLabel billingDateLabel;

	/**
	 * The label indicating that the following date is the birthdate.
	 */
	private JLabel gtLabel;

	/**
	 * The label indicating that the following date is the accident date.
	 */
	private JLabel utLabel;

	/**
	 * The date field to show the billing date.
	 */
	private DateField rtField;

	/**
	 * The date field to show the birthday.
	 */
	private DateField gtField;

	/**
	 * The date field to show the accident date.
	 */
	private DateField utField;

	/**
	 * Set to true when the IvHeDateEditor is editing. Is set to false when
	 * the editing is stopped or canceled.
	 */
	private boolean dateEditorAlive;


	/**
	 * Panel for the page with the cards.
	 */
	private JPanel cardsPanel;

	/**
	 * Panel for the first page.
	 */
	private JPanel pageOnePanel; 

	/**
	 * Panel holding the non-editable overview panel.
	 */
	private JPanel pageTwoPanel;

	private JPanel pageThreePanel;
	
	/**
	 * The insurance panel that displays the result.
	 */
	private InsurancePanel insurancePanel;

	/**
	 * When the user selects some date in the overview table to be added as a marker, this
	 * date is remembered here.
	 * This list keeps the selected dates, which are added to the list of regular dates
	 * of the editable overview table.
	 */
	private ArrayList<Date> additionalDates;

	/**
	 * The year in which the person will be dead.
	 */
	private int deathYear;


	/**
	 * The first day of the month after the 18th birthday.
	 */
	private Date eighteenDate;

	/**
	 * The navigation panel in the header.
	 */
	private JNavigationPanel navigationPanel;

	/**
	 * Saves the data of the wizard without exporting it.
	 */
	private JButton saveButton;

	/**
	 * The panel for the citation.
	 */
	private CitationPanel citationPanel;

	/**
	 * The panel containing the citation panel and the buttons.
	 */
	private JPanel citationAndButtonsPanel;

	/**
	 * The current mode: the first or second page
	 */
	private int mode = PAGE1_MODE;

	/**
	 * The date 1 January 2012.
	 */
	private Date date2012;

	/**
	 * The date 1 January 2018.
	 */
	private Date date2018;

	private JPanel graphicAndMarkersPanel;

	private MyBooleanEditor myBooleanEditor;
	
	private boolean dynamisierungMode;

	private Integer firstDynamisierungYear = DEFAULT_DYNAMISIERUNG_YEAR;

	private int dynamisierungPeriodicity = 1;

	private Float dynamisierungPercent = 0f;

	private JPanel dynamisierungPanel;

	private JCheckBox dynamisierungModeCheckBox;

	private JPanel dynamisierungPeriodicityAndPercentPanel;

	private FloatField dynamisierungPercentField;

	private JPanel dynamisierungStartYearPanel;

	private JSpinner dynamisierungFirstYearField;

	private JLabel dynamisierungImJahrLabel;

	private JComboBox<String> dynamisierungPeriodicityComboBox;

	private JLabel renteLabel;

	private JLabel umLabel;

	private JLabel dynamisierungPercentLabel;
	
	private transient WizardContextMenuCreator wizardContextMenuCreator;

	private JButton furtherOptionsButton;

	/**
	 * Creates the wizard.
	 * 
	 * @param owner
	 *            the parent frame
	 * @param manager
	 *            the object space manager
	 * @param hasGui 
	 *            If this flag is set to false, no GUI is built.
	 * @param ignoreRentenChangeWarning
	 *            if no warning shall be shown when the change years differ
	 * @param insurancePanel
	 *            the insurance panel that displays the result
	 */
	public IvHeWizard(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
			boolean ignoreRentenChangeWarning,
			InsurancePanel insurancePanel) {
		super(owner);

		this.owner = owner;
		
		this.manager = manager;

		if (hasGui) {
			this.insurancePanel = insurancePanel;
		}

		harmed = (NamedPerson) manager.findObject("harmed");

		// First day of the month after the 18th birthday. Example: birthday on 15.03.2010 gives
		// 01.04.2010, and a birthday on 01.03.2010 also gives 01.04.2010, not the birthday itself.
		final Calendar eighteenCal = harmed.getDateForAge(18);
		eighteenCal.set(Calendar.DATE, 1);
		eighteenCal.add(Calendar.MONTH, 1);
		eighteenDate = eighteenCal.getTime();

		cal = harmed.getAHVCalendar();
		ahvDate = cal.getTime();
		// cal is then reused as a scratch calendar. clear() resets every field, so the fixed dates
		// below fall exactly at midnight and compare equal to other midnight dates.
		cal.clear();

		cal.set(Calendar.YEAR, 2012);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		date2012 = cal.getTime();
		cal.clear();

		cal.set(Calendar.YEAR, 2018);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		date2018 = cal.getTime();
		cal.clear();

		toCal = Calendar.getInstance();
		toCal.clear();

		fromCal = Calendar.getInstance();
		fromCal.clear();

		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();
		// A clone, so stepping back a day leaves billingCal unchanged for getUserToDateObj.
		final Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();

		// A clone, so changes to the wizard's lower bound never reach the manager's accident date
		// calendar.
		lowerCal = (Calendar) manager.findDate("accidentdate").clone();
		
		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());

		wizardContextMenuCreator.getPopupMenu();
		// Printing only starts once all open cell edits are committed.
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			if (stopEditors()) {
				printPages();
			}
		});
		
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update11_03");
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update11_03", null);

		// Without a GUI, only the dates and the context menu are set up. No panels or tables exist
		// and insurancePanel stays null, so methods that use them must not be called.
		if (!hasGui) {
			return;
		}

		setModal(true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
		additionalDates = new ArrayList<>();
		initialize();
		setModified(false);
		// Deferred until the constructor has returned: restoring may show warnings with this
		// dialog as parent and switch pages. The dialog is packed again for the restored rows.
		SwingUtilities.invokeLater(() -> {
			updateFromPrefs(ignoreRentenChangeWarning);
			packConsideringScreenHeight();
		});
	}

	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	/**
	 * Returns the JLabel for the billing date.
	 * 
	 * @return
	 */
	private JLabel getBillingDateLabel() {
		if (billingDateLabel == null) {
			billingDateLabel = new JLabel();
			billingDateLabel.setText(ReportMessages.getString("rechnungstag"));
		}
		return billingDateLabel;
	}

	/**
	 * Returns the JLabel for the date of birth.
	 * 
	 * @return
	 */
	private JLabel getGtLabel() {
		if (gtLabel == null) {
			gtLabel = new JLabel();
			gtLabel.setText(LeonardoMessages.getString("birthdate"));
		}
		return gtLabel;
	}

	/**
	 * Returns the JLabel for the accident date.
	 * 
	 * @return
	 */
	private JLabel getUtLabel() {
		if (utLabel == null) {
			utLabel = new JLabel();
			utLabel.setText(LeonardoMessages.getString("accidentdate"));
		}
		return utLabel;
	}

	/**
	 * This method initializes headerPanel
	 * 
	 * @return javax.swing.JPanel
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
			westPanel.add(getRtField());

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);

			final JPanel eastPanel = new JPanel(new FlowLayout());

			eastPanel.add(getGenericNotice());
			eastPanel.add(getFurtherOptionsButton());

			constraints.gridx = 1;
			constraints.weightx = 1.;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);

			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.;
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
		final JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT)); 

		}
		return citationPanel;
	}

	/**
	 * Returns true if we have large font size.
	 * 
	 * @return if we have large fonts
	 */
	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	private int getAdditionalWidth() {
		final String lang = Locale.getDefault().getLanguage();
		final boolean french = "fr".equals(lang);

		// Extra citation width in pixels: 160 with big fonts, otherwise 100 for French and 90 for
		// other languages.
		if (french) {
			return isBigFont() ? 160 : 100;
		} else {
			return isBigFont() ? 160 : 90;
		}
	}

	private void updateCitation() {
		// The citation path is only set when the owner is a DocumentWindow. It combines the
		// translated mask path with the title, so it has to follow updateTitle.
		if (owner instanceof DocumentWindow dw) {
			final StringBuilder sb = new StringBuilder()
					.append(DocumentWindow.translateCurrentMask(dw.getCurrentMask().getPath()))
					.append('.').append(getTitle());
			citationPanel.setPath(sb.toString());
		}
	}

	/**
	 * Returns a JPanel containing only the citation panel and the buttons
	 * panel.
	 * 
	 * @return
	 */
	private JPanel getCitationAndButtonsPanel() {
		if (citationAndButtonsPanel == null) {
			citationAndButtonsPanel = new JPanel(new GridBagLayout());
			final JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
			panel.add(getCitationPanel(), BorderLayout.CENTER);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			citationAndButtonsPanel.add(panel, constraints);
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.;
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	/**
	 * This method initializes rtField
	 * 
	 * @return ifactory.leonardo.gui.DateField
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
	 * This method initializes gtField
	 * 
	 * @return ifactory.leonardo.gui.DateField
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
	 * This method initializes utField
	 * 
	 * @return ifactory.leonardo.gui.DateField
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

	@Override
	public Frame getOwner() {
		return owner;
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);		

		// Only pages one and three are cards. The page two panel is built but not added, because
		// its overview panel supplies the read-only model and the markers panel.
		cardsPanel = new JPanel(new CardLayout());

		cardsPanel.add(getPageOnePanel(), PAGE_ONE);

		// Must run before getPageThreePanel, since the markers card uses
		// overviewPanel.getSouthPanel().
		getPageTwoPanel();
			
		cardsPanel.add(getPageThreePanel(), PAGE_THREE);


		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getHeaderPanel(), BorderLayout.NORTH);

		panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

		updateTitle();
		updateNavigationLabel();
		setContentPane(panel);
		// Must come after page three is built: updateChart needs the chart handler that the
		// graphic panel creates.
		updateOverviewTable();
		updateCitation();
		packConsideringScreenHeight();
		FrameUtils.center(owner, this);
	}

	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension dim = getSize();
		// Limits the height to the screen height minus 120 pixels. Example: on a 1080 pixel screen
		// the dialog is at most 960 pixels tall.
		if (dim.height > screenDim.height - 120) {
			setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}
	
	/**
	 * Returns true if the given date is before the lowerCal date for the table.
	 * 
	 * @param cal
	 *            the date to check
	 * @return true if too low
	 */
	public boolean dateTooEarly(Calendar cal) {
		// A null calendar never counts as too early.
		return cal != null && cal.before(lowerCal);
	}

	/**
	 * This method initializes the back, next, save, ok, reset and cancel buttons.
	 * 
	 * @return
	 */
	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton;
		cancelButton = new JButton(DialogMessages
				.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
		cancelButton.addActionListener(e -> {
			handleCancel();
		});
		
		okButton = new JButton(LeonardoMessages
				.getString("inputRechner.okButtonText")); //$NON-NLS-1$
		
		okButton.addActionListener(e -> {
			handleOk();
		});

		okButton.setEnabled(false);

		backButton = new JButton(InputMessages.getString("sake.button.back")); //$NON-NLS-1$
		backButton.addActionListener(e -> {
			handleBack();
		});

		backButton.setEnabled(false);

		nextButton = new JButton(InputMessages.getString("sake.button.next")); //$NON-NLS-1$
		nextButton.addActionListener(e -> {
			handleNext();
		});

		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData")); //$NON-NLS-1$

		resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip")); //$NON-NLS-1$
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
	 * @return the save button.
	 */
	private JButton getSaveButton() {

		if (saveButton == null) {
			saveButton =
				new JButton(LeonardoMessages.getString("saveButtonText")); //$NON-NLS-1$
			saveButton.addActionListener(e -> {
				handleSave();
			});
		}

		return saveButton;
	}

	/**
	 * Any answer other than 0 aborts. After saving without exporting, the exported marker is
	 * removed so the insurance panel can show that the export is out of date.
	 */
	private void handleSave() {
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning
				(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.OK_OPTION)
			return;
		save();

		setModified(false);

		signAsUnexported();
	}

	/**
	 * Allows to enable or disable the save button.
	 * 
	 * @param modified
	 */
	public void setModified(boolean modified) {
		getSaveButton().setEnabled(modified);
	}

	/**
	 * This method initializes graphicPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGraphicPanel() {
		if (graphicPanel == null) {
			graphicPanel = new JPanel();
			graphicPanel.setName("graphicPage"); 
			graphicPanel.setLayout(new BorderLayout());
			// Reads editableOverviewPanel's model, so the editable overview panel has to exist
			// before this panel is first requested.
			stackedChartHandler = new IvHeStackedChartHandler
					("", editableOverviewPanel.getModel());
			stackedChartHandler.setTransparency(1.0f);
			graphicPanel.add(stackedChartHandler.getChartPanel(),
					BorderLayout.CENTER);
			Dimension dim = graphicPanel.getPreferredSize();
			graphicPanel.setPreferredSize(new Dimension(dim.width, 230));
			graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		}
		return graphicPanel;
	}

	/**
	 * Handles the cancel button: the dialog window is closed without saving.
	 */
	private void handleCancel() {
		setVisible(false);
		dispose();
	}

	/**
	 * Stops all cellEditors and keeps their editions.
	 */
	protected boolean stopEditors() {
		boolean flag = true;
		// The date editor is only stopped while it is actually editing. Its listener resets the
		// flag on stop or cancel.
		if (dateEditorAlive) {
			flag = ivHeDateEditor.stopCellEditing();
		}

		if (flag) {
			flag = ivHeIntensivpflegezuschlagEditor.stopCellEditing();
		}
		
		if (flag) {
			flag = editableOverviewPanel.stopCellEditing();
		}
		

		if (flag && ivHeGradEditor != null) {
			flag = ivHeGradEditor.stopCellEditing();
		}
		
		if (flag && myBooleanEditor != null) {
			flag = myBooleanEditor.stopCellEditing();
		}

		return flag;
	}

	/**
	 * Cancels all cellEditors and looses their editions.
	 */
	private void cancelEditors() {
		ivHeDateEditor.cancelCellEditing();
		if (rentenFloatEditor != null) {
			rentenFloatEditor.cancelCellEditing();
		}
		if (rentenIntegerEditor != null) {
			rentenIntegerEditor.cancelCellEditing();
		}
		if (rentenBetragEditor != null) {
			rentenBetragEditor.cancelCellEditing();
		}
		if (myBooleanEditor != null) {
			myBooleanEditor.cancelCellEditing();
		}
	}

	/**
	 * Returns a NamedVector with the given name of the manager. If necessary, a new NamedVector is
	 * created.
	 * 
	 * @param name
	 *            the name of the NamedVector
	 * @return the NamedVector
	 */
	public NamedVector getNamedVector(String name) {
		// If the lookup throws ObjectNotDeclaredError or returns null, a new vector is created and
		// registered, so later calls get the same object.
		NamedVector namedVector = null;
		try {
			namedVector = (NamedVector) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}

		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}

		return namedVector;
	}

	/**
	 * Order: commit open edits, confirm, store, export, then close. The export runs in a later
	 * event, after this dialog has been hidden and disposed.
	 */
	private void handleOk() {
		if (!stopEditors()) {
			return;
		}
		
		int result = LeoAlert.showWarning
				(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}

		save();
		
		exportDataToGUI();

		setVisible(false);
		dispose();
	}

	/**
	 * The vector names and their element order form the stored format that updateFromPrefs,
	 * sameBasicData and restoreDynamisierung read back, so both sides must change together.
	 */
	private void save() {
		//// basic data
		NamedVector basicDataVec = getNamedVector("ivHeBasicData");
		saveBasicData(basicDataVec);

		//// the table of RentePeriods (not the generated table in the second page)
		NamedVector rentenPeriodsVec = getNamedVector("ivHePeriodsTableModel");
		saveIvHePeriodsTableModel(rentenPeriodsVec);

		//// the additional markers
		NamedVector additionalMarkerVec =
			getNamedVector("ivHeAdditionalMarkers");
		saveAdditionalMarkers(additionalMarkerVec);

		//// the editable overview table
		NamedVector editableOverviewTableModel =
				getNamedVector("ivHeEditableOverviewTableModel");
		saveEditableOverviewTableModel(editableOverviewTableModel);

		//// the dynamisierung
		NamedVector dynamisierungVec = getNamedVector("ivHeDynamisierung");
		saveDynamisierung(dynamisierungVec);

		//// the last change year
		int lastChangeYear = getLastChangeYear();
		NamedInteger ivHeLastChangeYear =
				getNamedInteger("ivHeLastChangeYear");
		ivHeLastChangeYear.setValue(lastChangeYear);

		//// the bookmark
		saveBookmark();
		
		//// the edit checkbox
		NamedBoolean editCheckBoxNamedBoolean = 
				getNamedBoolean("ivHeWizardEditCheckBox");
		editCheckBoxNamedBoolean.setValue(isEditCheckBoxSelected());
	}

	/**
	 * Save the bookmark to ivHeBookmark.
	 */
	private void saveBookmark() {
		NamedInteger bookmark = getNamedInteger("ivHeBookmark");
		bookmark.setValue(mode);
	}

	/**
	 * Returns a NamedInteger with the given name of the manager. If necessary, a new NamedInteger is
	 * created.
	 * 
	 * @param name
	 *            the name of the NamedInteger.
	 * @return the NamedInteger.
	 */
	private NamedInteger getNamedInteger(String name) {
		NamedInteger namedInteger = null;
		try {
			namedInteger = (NamedInteger) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}

		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, manager);
			manager.addObject(namedInteger);
		}

		return namedInteger;
	}

	/**
	 * Determines the year where the last Rentengrundlage change is located.
	 * The list is searched backwards for the last year with a change
	 * in it. If none is found, 0 is returned.
	 * @return the last change year a 0 if there is none.
	 */
	private int getLastChangeYear() {
		// The list is searched by position from its end. Example: rows 2019 (change 0.5), 2021
		// (0), 2023 (1.2), 2024 (0) give 2023. If no row has a change, the result is 0.
		int size = rentenGrundlagenList.size();
		for (int i = size - 1; i >= 0; i--) {
			final float change = rentenGrundlagenList.get(i).getChange(); 
			if (change != 0) {
				return rentenGrundlagenList.get(i).getYear();
			}
		}
		return 0;
	}

	/**
	 * Save the additional marker dates set by the user.
	 * 
	 * @param namedVector
	 */
	private void saveAdditionalMarkers(NamedVector namedVector) {
		List<Object> value = new ArrayList<Object>();
		
		AdditionalMarkersTableModel model =
				overviewPanel.getAdditionalMarkersTableModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			List<Object> vec = new ArrayList<Object>();
			vec.add(model.getValueAt(i, 0));
			vec.add(model.getValueAt(i, 1));
			value.add(vec);
		}
		namedVector.setValue(value);
	}

	/**
	 * Handles the Next button and determines which page to be shown next.
	 * 
	 * @return false if the editors could not be stopped and nothing was
	 *         done, otherwise true.
	 */
	private boolean handleNext() {
		if (!stopEditors()) {
			return false;
		}
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
		// The only forward step is from page one to the last page; on the last page only the title
		// and labels are refreshed.
		if (mode == PAGE1_MODE) {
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
	 * Handles the Back button and determines which page to be shown next.
	 */
	private void handleBack() {
		if (!stopEditors()) {
			return;
		}
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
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
	 * Save basic data that this wizard is based on: the start date of the
	 * timeline, the billing date, the ahv date, the sex of the harmed, the
	 * birthdate of the harmed.
	 * 
	 * @param namedVector
	 */
	private void saveBasicData(NamedVector namedVector) {
		
		List<Object> value = new ArrayList<Object>();
		value.add(lowerCal.getTime());
		value.add(billingDate);
		value.add(ahvDate);
		value.add(harmed.getSex());
		value.add(harmed.getBirthdate().getTime());
		namedVector.setValue(value);
	}

	/**
	 * Saves the data of the ivHePeriodsTableModel, which is the table of the
	 * first page, into the given NamedVector as a list (rows) of lists (columns).
	 * The enum values are saved as their ordinals.
	 * @pre namedVector != null;
	 */
	private void saveIvHePeriodsTableModel(NamedVector namedVector) {
		List<Object> value = new ArrayList<Object>();
		int rowCount = ivHePeriodsTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<Object>();
			// Column layout: 0 start date, 1 grade, 2 home stay, 3 amount, 4 surcharge. Grade and
			// surcharge are stored as ordinals and must never be null here, or ordinal() throws.
			vec.add(ivHePeriodsTableModel.getValueAt(i, 0));
			IvHeGrad heGrad = (IvHeGrad)ivHePeriodsTableModel.getValueAt(i, 1);
			vec.add(heGrad.ordinal());
			vec.add(ivHePeriodsTableModel.getValueAt(i, 2));
			vec.add(ivHePeriodsTableModel.getValueAt(i, 3));
			final IvHeIntensivpflegezuschlag zuschlag = 
					(IvHeIntensivpflegezuschlag)
					ivHePeriodsTableModel.getValueAt(i, 4);
			vec.add(zuschlag.ordinal());
			value.add(vec);
		}
		namedVector.setValue(value);
	}

	/**
	 * Saves the data of the editable overview table model into the given
	 * NamedVector as a list (rows) of lists (columns). A RentenPair is saved
	 * as a list of its system value and its user value.
	 * @pre namedVector != null;
	 */
	private void saveEditableOverviewTableModel(NamedVector namedVector) {
		List<Object> value = new ArrayList<Object>();
		IvHeOverviewRentenPeriodsTableModel model = editableOverviewPanel.getModel();
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			List<Object> vec = new ArrayList<Object>();
			
			for (int j = 0; j < model.getColumnCount(); j++) {
				Object obj = model.getValueAt(i, j);
				// A RentenPair is flattened to [system value, user value] so the stored vector
				// only holds plain values.
				if (obj instanceof RentenPair) {
					final RentenPair rentenPair = (RentenPair) obj;
					List<Float> rentenPairVec = new ArrayList<Float>();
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

	/**
	 * The Panel for the first page with the table of the periods and
	 * the dynamisierung inputs.
	 * 
	 * @return JPanel for the first page.
	 */
	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));
			JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			labelPanel.add(getRentenBeginLabel());
			northPanel.add(labelPanel);

			JPanel periodsPanel = new JPanel(new BorderLayout(5, 5));			

			JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

			periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
			northPanel.add(periodsPanel);

			JPanel westButtonsPanel = new JPanel(new BorderLayout());
			westButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			westButtonsPanel.add(buttonsPanel, BorderLayout.WEST); 

			northPanel.add(westButtonsPanel);

			northPanel.add(getDynamisierungPanel());
			panel.add(northPanel);
			pageOnePanel.add(panel, BorderLayout.NORTH);
		}
		return pageOnePanel;
	}

	/**
	 * The panel holding the non-editable overview panel.
	 * 
	 * @return JPanel with the overview panel.
	 */
	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			overviewPanel = new IvHeOverviewPanel(this, manager);
			pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
		}
		return pageTwoPanel;
	}

	/**
	 * @return the panel for the third page.
	 */
	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());
			// Created before the graphic panel below, which depends on its model.
			if (editableOverviewPanel == null) {
				editableOverviewPanel =
						new IvHeEditableOverviewPanel(this, manager);
			}
			pageThreePanel.add(editableOverviewPanel, BorderLayout.CENTER);
			pageThreePanel.add(getGraphicAndMarkersPanel(), BorderLayout.SOUTH);
		}

		return pageThreePanel;
	}

	/**
	 * @return the panel with a CardLayout holding the graphic panel and the marker panel.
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
	 * @return the button deleting the selected period.
	 */
	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages
					.getString("inputRechner.deletePeriod")); //$NON-NLS-1$
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> {
				// The warning appears only when the editable overview table holds user overrides
				// that the rebuild would replace.
				if (isRed()) {
					int result = LeoAlert.showWarning
							(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
					if (result != JOptionPane.OK_OPTION) {
						return;
					}
				}
				int selectedRow = periodsTable.getSelectedRow();
				// The selected row is read before editing is cancelled, and editing is cancelled
				// before the row is removed. This way no open editor writes into a row that has
				// shifted.
				cancelEditors();

				ivHePeriodsTableModel.deleteRow(selectedRow);

				// The table always ends with an empty row for new input: one is appended when the
				// table becomes empty or its last row is filled.
				if (ivHePeriodsTableModel.getRowCount() == 0
						|| !ivHePeriodsTableModel
						.isRowEmpty(periodsTable.getRowCount() - 1)) {
					insertEmptyRow(periodsTable);
				}

				updateOverviewTable();
			});
		}
		return deletePeriodsButton;
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeIvHelplessDialog"); 
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	/**
	 * Methode to print the two pages.
	 */
	private void printPages() {
		final PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (printerJob.printDialog()) {
			BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
			JFrame frame = owner;
			ArrayList<Component> compsVec = new ArrayList<Component>();
			// The selection is cleared so that no highlighted row appears on paper.
			periodsTable.clearSelection();
			compsVec.add(periodsScrollPane);
			compsVec.add(new JLabel(" "));
			compsVec.add(dynamisierungPanel);
			ReportPrinter printer = null;
			String title = LeonardoMessages.getString("ivHeWizard.title"); //$NON-NLS-1$
			Component[] compsToPrint;
			ObjectSpacePanel osp = new ObjectSpacePanel();
			osp.setManager(manager);
			printer = ObjectSpacePanel.createReportPrinterJob(null);
			PrintReport report = new PrintReport(printer);
			PrintHandler ph1 = null;
			PrintHandler ph2 = null;
			PrintHandler ph3 = null;
			Dimension editableOverviewPanelDim = null;
			try {
				PrinterObjectContainer header =
					osp.printHeader(report);
				PrinterObjectContainer footer =
					osp.printFooter(report);
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				ph1 = new PrintHandler(compsToPrint,
						title, header, footer, frame,
						printer, null, null);
				ph1.setWindowWidth(900);
				ph1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph1);
				ph1.setPrinterJob(printerJob);


				//// page 2 ("graphic")

				if (dynamisierungModeCheckBox.isSelected()) {

					compsVec.clear();
					compsVec.add(getGraphicAndMarkersPanel());
					compsToPrint = getFilledCompsToPrintArray(compsVec);
					ph2 = new PrintHandler(compsToPrint,
							"", header, footer, frame,
							printer, null, null);
					ph2.setWindowWidth(900);
					ph2.setVerticalGap(0);
					ph2.setPrinterJob(printerJob);
				}

				//// page 3 ("details")

				compsVec.clear();
				// For yearly dynamisierung the details table viewport is temporarily 1650 pixels
				// high so that more rows fit on the page. The finally block puts the old size
				// back.
				if (dynamisierungModeCheckBox.isSelected()
						&& dynamisierungPeriodicity == 1) {
					editableOverviewPanelDim =
					editableOverviewPanel.getOverviewTable().getViewport().getPreferredSize();

					editableOverviewPanel.getOverviewTable().getViewport()
						.setPreferredSize(new Dimension(editableOverviewPanelDim.width, 1650));
				}

				compsVec.add(editableOverviewPanel.getOverviewTable());

				// Without dynamisierung there is no separate graphic page; the chart is printed
				// below the details table instead.
				if (!dynamisierungModeCheckBox.isSelected()) {
					compsVec.add(getGraphicAndMarkersPanel());
				}
				
				compsToPrint = getFilledCompsToPrintArray(compsVec);

				ph3 = new PrintHandler(compsToPrint,
						"", header, footer, frame,
						printer, null, null);
				ph3.setWindowWidth(900);
				ph3.setVerticalGap(0);				
				bfsReportPrinter.addPrintHandler(ph3);
				ph3.setPrinterJob(printerJob);
				// The graphic page is added after the details page, so with dynamisierung it
				// prints last.
				if (ph2 != null) {
					bfsReportPrinter.addPrintHandler(ph2);
				}
				
				printerJob.print();
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
			} catch (PrinterException pe) {
				handleException(pe);
			} finally {
				// Runs even when printing fails, so the components are always returned to the
				// dialog.
				restoreFramesInPrintHandlers(ph1, ph2, ph3, editableOverviewPanelDim);
			}
		}
	}

	private void restoreFramesInPrintHandlers(PrintHandler ph1, PrintHandler ph2,
			PrintHandler ph3, Dimension editableOverviewPanelDim) {
		if (ph1 != null) {
			ph1.restoreFrame(false, false);
		}
		if (ph2 != null) {
			ph2.restoreFrame(true, false);
		}
		if (ph3 != null) {
			if (editableOverviewPanelDim != null) {
				editableOverviewPanel.getOverviewTable().getViewport()
					.setPreferredSize(editableOverviewPanelDim);
			}
			ph3.restoreFrame(true, false);
		}
	}

	/**
	 * Converts a list of components to an array of components.
	 * @param compsVec the ArrayList to convert
	 * @return the array with the exact components as the ArrayList
	 */
	private Component[] getFilledCompsToPrintArray(ArrayList<Component> compsVec) {
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		return compsToPrint;
	}

	/**
	 * This method initializes the label above the RenteTable.
	 * 
	 * @return JLabel
	 */
	private JLabel getRentenBeginLabel() {
		if (rentenBeginLabel == null) {
			rentenBeginLabel = new JLabel(LeonardoMessages
					.getString("inputRechner.rentenBeginLabel"));  //$NON-NLS-1$
			rentenBeginLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		return rentenBeginLabel;
	}

	/**
	 * This method initializes the RenteTable.
	 */
	private JScrollPane getPeriodsTable() {
		if (periodsScrollPane == null) {

			ivHePeriodsTableModel = new IvHePeriodsTableModel(this);
			ivHePeriodsTableModel.addRow
					(null, IvHeGrad.LEICHT, false, null, IvHeIntensivpflegezuschlag.KEINE_ANGABE);

			periodsTable = new TooltipTable(ivHePeriodsTableModel);
			periodsScrollPane = new JScrollPane(periodsTable);
			periodsScrollPane.setVerticalScrollBarPolicy(
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			periodsTable.setPreferredScrollableViewportSize(new Dimension(440, SP_HEIGHT));
			periodsTable.setRowHeight(21);

			IvHeRentenIntegerRenderer integerRenderer =
				new IvHeRentenIntegerRenderer(null, true, false, true);

			periodsTable.setDefaultRenderer(Boolean.class,
					new TaggeldSelectRenderer());
			periodsTable.setDefaultRenderer(Date.class, new IvHeDateRenderer(this, true, true));

			final MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

			ivHeDateEditor = new IvHeDateEditor(this, lowerCal, true);
			ivHeDateEditor.addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingCanceled(ChangeEvent e) {
					setDateEditorAlive(false);
				}

				@Override
				public void editingStopped(ChangeEvent e) {
					setDateEditorAlive(false);
				}
			});

			periodsTable.getColumnModel().getColumn(0).setCellEditor(ivHeDateEditor);

			myBooleanEditor = new MyBooleanEditor();
			periodsTable.setDefaultEditor(Boolean.class,
					myBooleanEditor);

			periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			periodsTable.getTableHeader().setReorderingAllowed(false);

			periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
			periodsTable.getColumnModel().getColumn(1).setPreferredWidth(80);
			periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
			periodsTable.getColumnModel().getColumn(2).setPreferredWidth(50);
			periodsTable.getColumnModel().getColumn(2).setCellRenderer(new IvHeHeimaufenthaltRenderer());
			periodsTable.getColumnModel().getColumn(4).setPreferredWidth(110);
			periodsTable.getColumnModel().getColumn(1).setCellRenderer(new HeGradRenderer());
			periodsTable.getColumnModel().getColumn(3).setCellRenderer(integerRenderer);
			periodsTable.getColumnModel().getColumn(4).setCellRenderer(new IvHeIntensivpflegezuschlagRenderer());

			ivHeGradEditor = new IvHeGradEditor(this);
			periodsTable.getColumnModel().getColumn(1).setCellEditor(ivHeGradEditor);
			ivHeIntensivpflegezuschlagEditor = new IvHeIntensivpflegezuschlagEditor(this);
			periodsTable.getColumnModel().getColumn(4).setCellEditor(ivHeIntensivpflegezuschlagEditor);

			ListSelectionModel rowSM = periodsTable.getSelectionModel();
			// Only the final selection event counts; the delete button stays enabled while a row
			// is selected.
			rowSM.addListSelectionListener(e -> {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int row = periodsTable.getSelectedRow();
				deletePeriodsButton.setEnabled(row != -1);
			});

			int colCount = periodsTable.getColumnCount();
			for (int i = 0; i < colCount; i++) {
				periodsTable.getColumnModel().getColumn(i)
				.setHeaderRenderer(multilineHeaderRenderer);
			}
		}
		return periodsScrollPane;
	}

	/**
	 * Inserts an empty row in the table model of the given editedTable.
	 * 
	 * @param editedTable
	 *            the table where the row shall be inserted
	 */
	public void insertEmptyRow(JTable editedTable) {
		if (editedTable == periodsTable) {
			int rowCount = editedTable.getRowCount();
			ivHePeriodsTableModel.insertRow
					(rowCount, null, IvHeGrad.LEICHT, false, null, IvHeIntensivpflegezuschlag.KEINE_ANGABE);
		}
	}

	/**
	 * Configures the Enter key in the given JComponent to move on to the
	 * next cell or to stop the editing.
	 * 
	 * @param comp
	 *            the component to configure the ENTER key for
	 * @param editor
	 *            the TableCellEditor to handle
	 * @param table
	 *            the table that is edited
	 */
	public void configureEnterKey(JComponent comp, TableCellEditor editor,
			final JTable table) {
		final Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter acts like Tab for AbstractCellEditor editors, using the editing position
				// of the periods table. Other editors just stop and clear the column anchor and
				// lead.
				if (editor instanceof AbstractCellEditor) {
					AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
					handleTab(abstractCellEditor, periodsTable.getEditingRow(),
							periodsTable.getEditingColumn(), periodsTable);
				} else {
					editor.stopCellEditing();
					table.getColumnModel().getSelectionModel()
							.setAnchorSelectionIndex(-1);
					table.getColumnModel().getSelectionModel()
							.setLeadSelectionIndex(-1);
				}
			}
		};

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"doNothing"); //$NON-NLS-1$
		comp.getActionMap().put("doNothing", doNothing); //$NON-NLS-1$
	}

	/**
	 * Updates the fields of the wizard from the values saved in the
	 * object space.
	 */
	public void updateFromPrefs() {
		updateFromPrefs(false);
	}

	/**
	 * Updates the fields of the wizard from the values saved in the
	 * object space.
	 * 
	 * @param ignoreRentenChangeWarning
	 *            if a warning about the rente changing years diff shall be
	 *            suppressed
	 */
	public void updateFromPrefs(boolean ignoreRentenChangeWarning) {
		NamedVector rentenPeriodsVec = null;
		try {
			rentenPeriodsVec = (NamedVector) manager
					.findObject("ivHePeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
		}

		// When nothing was saved, or start date, AHV date, sex or birthdate differ, the table
		// keeps its initial state and nothing is restored.
		if (!sameBasicData(true)) {
			return;
		}
		
		setModified(false);

		if (rentenPeriodsVec != null) {
			ivHePeriodsTableModel.clear();
			@SuppressWarnings("unchecked") List<Object> value =
					(List<Object>) rentenPeriodsVec.getValue();
			addRowsToPeriodsTableModel(value);
		}

		restoreDynamisierung();

		overviewPanel.updateFromPrefs();
		updateOverviewTable();
		editableOverviewPanel.updateFromPrefs(editableOverviewPanel.getModel());

		updateChart();
		// After a restore with a different last change year, the user is warned and the wizard
		// stays on page one instead of opening the saved page.
		if (!sameBasicData(false)) {
			if (!ignoreRentenChangeWarning) {
				LeoAlert.showWarningOkOnly
						(this, "rentenChangeYearsWarning", null, null);
			}
		} else {
			goToBookmark();
		}
	}

	/**
	 * Goes to the bookmarked position. When the bookmark is undefined,
	 * the last position is taken.
	 */
	private void goToBookmark() {
		NamedInteger bookmark = getNamedInteger("ivHeBookmark");
		Integer value = (Integer) bookmark.getValue();
		if (value == null) {
			// opens on last page
			value = PAGE3_MODE;
		}
		// The bookmark is a mode value (1 or 3). The loop calls handleNext value − 1 times, and
		// handleNext on page three only refreshes labels, so 3 lands on the last page. A missing
		// bookmark also opens the last page.
		for (int i = 1; i < value.intValue(); i++) {
			handleNext();
		}		
	}

	/**
	 * Adds the given data to the periodsTableModel.
	 * 
	 * @param value
	 *            the data to be filled into the table as a list (rows) of lists
	 *            (columns)
	 */
	private void addRowsToPeriodsTableModel(List<Object> value) {
		// Row layout as written by saveIvHePeriodsTableModel: 0 Date, 1 grade ordinal, 2 Boolean,
		// 3 Float, 4 surcharge ordinal. An ordinal out of range gives a null enum value, and a
		// null ordinal throws NullPointerException when it is unboxed.
		for (int i = 0; i < value.size(); i++) {
			final @SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) value.get(i);
			final Date fromDate = (Date) row.get(0);
			Integer ordinal = (Integer)row.get(1);
			final IvHeGrad heGrad = ordinalToIvHeGrad(ordinal);
			final Boolean heimaufenthalt = (Boolean) row.get(2);
			final Float betrag = (Float) row.get(3);
			ordinal = (Integer)row.get(4);
			final IvHeIntensivpflegezuschlag zuschlag 
				= ordinalToIvHeIntensivpflegezuschlag(ordinal);
			ivHePeriodsTableModel.addRow
			    (fromDate, heGrad, heimaufenthalt, betrag, zuschlag);
		}
	}

	/**
	 * Takes an ordinal number as input and returns the correponding
	 * {@link IvHeIntensivpflegezuschlag} object. Returns null in case the
	 * ordinal does not correspond to a {@link IvHeIntensivpflegezuschlag}.
	 * @param ordinal the ordinal number to convert
	 * @return the corresponding {@link IvHeIntensivpflegezuschlag} object, 
	 * or null
	 */
	private IvHeIntensivpflegezuschlag ordinalToIvHeIntensivpflegezuschlag(int ordinal) {
		// These case numbers must match the declaration order of IvHeIntensivpflegezuschlag, since
		// saveIvHePeriodsTableModel stores ordinal().
		switch (ordinal) {
		case 0:
			return IvHeIntensivpflegezuschlag.KEINE_ANGABE;
		case 1:
			return IvHeIntensivpflegezuschlag.MIND_4_STUNDEN;
		case 2:
			return IvHeIntensivpflegezuschlag.MIN_6_STUNDEN;
		case 3:
			return IvHeIntensivpflegezuschlag.MIND_8_STUNDEN;			
		default: return null;
		} 
	}

	/**
	 * Takes an ordinal number as input and returns the correponding
	 * {@link IvHeGrad} object. Returns null in case the
	 * ordinal does not correspond to a {@link IvHeGrad}.
	 * @param ordinal the ordinal number to convert
	 * @return the corresponding {@link IvHeGrad} object, or null
	 */
	private IvHeGrad ordinalToIvHeGrad(int ordinal) {
		// These case numbers must match the declaration order of IvHeGrad, because the save side
		// stores ordinal(). Reordering the enum would load different grades from saved data.
		switch (ordinal) {
		case 0:
			return IvHeGrad.LEICHT;
		case 1:
			return IvHeGrad.MITTEL;
		case 2:
			return IvHeGrad.SCHWER;
		case 3:
			return IvHeGrad.KEINE;			
		default: return null;
		} 
	}

	/**
	 * Stops the editing and moves the editing to the next editable cell.
	 * 
	 * @param editor
	 *            the AbstractCellEditor that has editorComponent that fired an
	 *            action
	 * @param editedColumn
	 *            the column in which editing takes place.
	 */
	public void handleTab(AbstractCellEditor editor, int editedRow,
			int editedColumn, JTable editedTable) {
		if (editor.stopCellEditing()) {
			// Tab moves right, wraps to column 0 of the next row, and from the last row wraps to
			// row 0, then skips cells that are not editable. Example: in a 5-column table, editing
			// (2, 4) moves to (3, 0) or further right.
			int column = editedColumn + 1;
			if (column == editedTable.getColumnCount()) {
				column = 0;
			}
			int row = editedRow;
			if (column >= 0) {
				if (column <= editedColumn) {
					row = editedRow + 1;
					if (row == editedTable.getRowCount()) {
						row = 0;
					}
				}
				while (!editedTable.isCellEditable(row, column)) {
					column++;
					if (column == editedTable.getColumnCount()) {
						column = 0;
						row = editedRow + 1;
						if (row == editedTable.getRowCount()) {
							row = 0;
						}
					}
				}

				if (editor instanceof IvHeRentenPairIntegerEditor) {
					handleFocusInEditableOverviewTable(row, column, editedTable);
				} else {
					handleFocus(row, column, editedTable);
				}
			}
		}
	}

	/**
	 * Stops the editing and moves the editing to the previous editable cell.
	 * @param editor the AbstractCellEditor that has editorComponent that
	 * fired an action
	 * @param editedColumn the column in which editing takes place.
	 */
	public void handleBackwardTab(AbstractCellEditor editor,  
			int editedRow, 
			int editedColumn,
			JTable editedTable) {

		if (editor.stopCellEditing()) {
			int column = editedColumn - 1;
			// Going left from the first column continues in column 2 of the periods table or
			// column 4 of the editable overview. For any other table the column stays −1 and the
			// focus does not move.
			if (column < 0) {
				if (editedTable == periodsTable) {
					column = 2;
				} else if (editedTable == editableOverviewPanel.getTable()) {
					column = 4;
				}
			}
			int row = editedRow;
			if (column >= 0) {
				// The row only moves up when the target column is at or right of the edited one,
				// and from row 0 it wraps to the last row.
				if (column >= editedColumn) {
					row = editedRow - 1;
					if (row < 0) {
						row = editedTable.getRowCount() - 1;
					}
				}
				while (!editedTable.isCellEditable(row, column)) {
					if (--column < 0)  {
						column = editedTable.getColumnCount() - 1;
						row = editedRow - 1;
						if (row < 0) {
							row = editedTable.getRowCount() - 1;
						}
					}
				}
				if (editor instanceof IvHeRentenPairIntegerEditor) {
						handleFocusInEditableOverviewTable(row, column, editedTable);
				} else {
					handleFocus(row, column, editedTable);
				}
			}
		}
	}

	/**
	 * Sets the focus to a cell editor depending on its type.
	 * @param row the row of the cell to edit
	 * @param column the column of the cell to edit.
	 */
	public void handleFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		// The cell must be in editing state before the focus request, because the editor component
		// is only installed by editCellAt.
		editedTable.editCellAt(row, column);
		// Column numbers follow the periods table layout: 1 grade, 2 home stay, 3 amount, 4
		// surcharge, 0 date.
		if (column == 3) {
			requestFocusInBetragEditor();
		} else if (column == 1) {
			requestFocusInHeGradEditor();
		} else if (column == 4) {
			requestFocusInHeIntensivpflegezuschlagEditor();
		} else if (column == 2) {
			myBooleanEditor.getComponent().requestFocus();
		} else if (editedTable.getColumnClass(column).equals(Float.class)) {
			requestFocusInFloatEditor();
		} else if (editedTable.getColumnClass(column).equals(Integer.class)) {
			requestFocusInIntegerEditor();
		} else {
			requestFocusInDateEditor();
		}
	}

	/**
	 * Starts editing the given cell of the editable overview table and
	 * sets the focus to its editor.
	 * @param row the row of the cell to edit
	 * @param column the column of the cell to edit.
	 */
	private void handleFocusInEditableOverviewTable(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		editableOverviewPanel.getRentenPairIntegerEditor().getField().requestFocus();
	}

	/**
	 * Sets the focus on the component of the integerEditor.
	 */
	private void requestFocusInIntegerEditor() {
		rentenIntegerEditor.getField().requestFocus();
	}

	/**
	 * Sets the focus on the component of the floatEditor.
	 */
	private void requestFocusInFloatEditor() {
		rentenFloatEditor.getField().requestFocus();
	}

	/**
	 * Sets the focus on the component of the betragEditor.
	 */
	private void requestFocusInBetragEditor() {
		rentenBetragEditor.getField().requestFocus();
	}

	/**
	 * Sets the focus on the component of the dateEditor.
	 */
	private void requestFocusInDateEditor() {
		ivHeDateEditor.getField().requestFocus();
	}

	/**
	 * Sets the focus on the component of the heGradEditor.
	 */
	private void requestFocusInHeGradEditor() {
		ivHeGradEditor.requestFocus();
	}
	
	/**
	 * Sets the focus on the component of the zuschlagEditor.
	 */
	private void requestFocusInHeIntensivpflegezuschlagEditor() {
		ivHeIntensivpflegezuschlagEditor.requestFocus();
	}

	/**
	 * Updates the overview reporting table with the rent information typed into
	 * the rent table.
	 */
	public void updateOverviewTable() {
		recreateRowsInOverviewTable(false);
		updateEditableOverviewTable();
	}

	/**
	 * Re-creates the rows in the overview table.
	 * @param editable if the table to update is the editable or the non editable table.
	 */
	private void recreateRowsInOverviewTable(boolean editable) {
		final ArrayList<Date> allDates = createAllDatesVector();
		// The user's additional marker dates only go into the editable table; the read-only
		// overview is built from the generated dates alone.
		if (editable) {
			for (Date date : additionalDates) {
				allDates.add(date);
			}
		}

		Collections.sort(allDates);

		IvHeOverviewRentenPeriodsTableModel model;
		
		if (editable) {
			model = editableOverviewPanel.getModel();
		} else {
			model = overviewPanel.getModel();
		}
		model.clear();
		
		int size = allDates.size();

		ArrayList<Integer> noHeGradList = new ArrayList<>();
		
		// Each pair of neighbouring sorted dates becomes one row running from date i to the day
		// before date i+1, so the last date (normally todDate) only closes the final row. Example:
		// 01.01.2020, 01.07.2020 and 01.01.2021 give the rows 01.01.2020–30.06.2020 and
		// 01.07.2020–31.12.2020. With fewer than two dates no row is added.
		for (int i = 0; i < size - 1; i++) {
			
			final Date from = allDates.get(i);

			final IvHeGrad heGrad = ivHePeriodsTableModel.getIvHeGrad(from);
			if (heGrad.equals(IvHeGrad.KEINE)) {
				noHeGradList.add(i);
			} else {
				// Any grade other than KEINE resets the run, so afterwards the list only holds the
				// KEINE rows at the very end of the model.
				noHeGradList.clear();
			}
			
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DATE, -1);
			cal.setTime(from);

			final int year = cal.get(Calendar.YEAR);

			final int months = DateUtils.calculateNumberOfMonths(cal, toCal);

			float betrag = getDynamisiertBetrag(from, year);
			
			float zuschlagBetrag = 0f;
			final boolean heimAufenthalt =
					ivHePeriodsTableModel.getHeimaufenthaltForDate(from);
			// The intensive care surcharge is only computed for periods outside a home that start
			// before eighteenDate; every other row gets 0.
			if (!heimAufenthalt
			        && from.before(eighteenDate)) {
				final float monthlyBetrag = IvHeRente.getMonthlyBetrag(year);
				final IvHeIntensivpflegezuschlag zuschlag = 
						ivHePeriodsTableModel.getIntensivpflegezuschlagForDate(from);
				final float zuschlagPercent =
						IvHeRente.getZuschlagPercent(zuschlag, from);
				zuschlagBetrag = IvHeRente.getZuschlagBetrag
						(monthlyBetrag, zuschlagPercent);
			}

			// A KEINE row keeps its dates and months but gets a null amount instead of 0. toCal is
			// read here before the next pass moves it on.
			model.addRow(from, toCal.getTime(), months, 
					heGrad.equals(IvHeGrad.KEINE) ? null : betrag, zuschlagBetrag);
		}
		
		// Only the count of noHeGradList matters here, not its indexes. It holds the trailing run
		// of rows graded KEINE, and that many rows are dropped from the end. Example: grades
		// LEICHT, KEINE, MITTEL, KEINE, KEINE give the list [3, 4], so the last two rows are
		// removed and the KEINE row at index 1 stays.
		removeEndingKeineHeGradRows(model, noHeGradList);
	}

	/**
	 * Removes the rows at the end of the model, whose HE grade is 'Keine' according to the
	 * given noHeGradList, whose contents are indexes of the 'Keine' rows at the model's end.
	 * @param model the model to remove the rows from
	 * @param noHeGradList the rows to remove
	 */
	private void removeEndingKeineHeGradRows(IvHeOverviewRentenPeriodsTableModel model,
			ArrayList<Integer> noHeGradList) {
		if (!noHeGradList.isEmpty()) {
			for (int i = 0; i < noHeGradList.size(); i++) {
				int rowCount = model.getRowCount();
				model.deleteRow(rowCount - 1);
			}
		}
	}

	/**
	 * Returns the dynamisierter Betrag for the date of from and the year.
	 * @param from the date
	 * @param year the year
	 * @return the dynamisierter Betrag
	 */
	private float getDynamisiertBetrag(final Date from, final int year) {
		Float rentePart = 
				ivHePeriodsTableModel.getRentePartForDate(from);
		// A period without a rente part still goes through dynamisiere with an amount of 0.
		float betrag = rentePart == null ? 0f : 
			IvHeRente.calculateBetrag(rentePart.floatValue(), year);
		
		final IvRenteInputDynamisierung dynamisierung = 
				new IvRenteInputDynamisierungImpl(dynamisierungMode, 
						firstDynamisierungYear, 
						dynamisierungPeriodicity == 1 ? 
								IvRenteInputDynamisierung.Periodicity.JAHR :
									IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE,
								dynamisierungPercent.doubleValue(),
								null); 
		betrag = IvHeRente.dynamisiere(year, betrag, dynamisierung);
		return betrag;
	}

	/**
	 * Updates all rows in the editable overview table 
	 * with the values given by the rent table.
	 */
	public void updateEditableOverviewTable() {
		recreateRowsInOverviewTable(true); 
		updateChart();
	}
	
	/**
	 * Updates the graphic.
	 */
	protected void updateChart() {
		// The chart is rebuilt from scratch with the billing and AHV markers and a series from the
		// AHV date to the death date. todDate must already be computed by createAllDatesVector.
		stackedChartHandler.clear();
		stackedChartHandler.setChartMaxDate(null);

		cal.setTime(billingDate);
		stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));

		cal.setTime(ahvDate);
		stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));

		stackedChartHandler.addSeriesToChart(ahvDate, todDate);
	}

	/**
	 * Creates a vector with all the dates that need to be included in the
	 * Overview reporting table or Editable Overview Table.
	 * @return a list of all dates for the Overview Tables
	 */
	private ArrayList<Date> createAllDatesVector() {
		final ArrayList<Date> vec = new ArrayList<Date>();

		// The death date, its year and the day before it are computed once, on the first call, and
		// then reused. updateChart and isOverviewDeathRow read them, so this method must have run
		// before those.
		if (todDate == null) {
			final Integer deathAge = harmed.getMortalAge();
			final Calendar deathCal = harmed.getDateForAge(deathAge);
			todDate = deathCal.getTime();
			deathYear = deathCal.get(Calendar.YEAR);

			Calendar deathMinusOneCal = (Calendar) deathCal.clone();
			deathMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
			todDateMinusOne = deathMinusOneCal.getTime();
		}
		vec.add(todDate);

		Date startDate = null;

		// putting the dates of the periods table
		// into the list
		for (int i = 0; i < periodsTable.getRowCount(); i++) {
			final Date date = (Date) periodsTable.getValueAt(i, 0);
			// The start date is the first non-null date in row order, not the earliest date.
			// Period dates themselves are only bounded by todDate, while every generated date
			// below must also not fall before this start.
			if (startDate == null && date != null) {
				startDate = date;
			}

			// Date.equals compares exact milliseconds, so contains() only removes duplicates when
			// all dates are built at midnight. The cleared calendars used for the fixed dates make
			// sure of that.
			if (date != null && !vec.contains(date)
					&& date.before(todDate)) {
				vec.add(date);
			}
		}
		// If no period row holds a start date yet, the list is returned empty, without even
		// todDate, and both overview tables end up with no rows.
		if (startDate == null) {
			vec.clear();
			// cannot tell yet...
			return vec;
		}
		
		// putting the eighteen marker into the list
		if (!vec.contains(eighteenDate) && eighteenDate.before(todDate)
				&& !eighteenDate.before(startDate)) {
			vec.add(eighteenDate);
		}

		// putting the AHV date into the list
		if (!vec.contains(ahvDate) && ahvDate.before(todDate)
				&& !ahvDate.before(startDate)) {
			vec.add(ahvDate);
		}

		// putting the billing date into the list
		if (!vec.contains(billingDate) && billingDate.before(todDate)
				&& !billingDate.before(startDate)) {
			vec.add(billingDate);
		}
		
		// putting the date of 2012-01-01 into the list
		if (!vec.contains(date2012) && date2012.before(todDate)
				&& !date2012.before(startDate)) {
			vec.add(date2012);
		}
		
		// putting the date of 2018-01-01 into the list
		if (!vec.contains(date2018) && date2018.before(todDate)
				&& !date2018.before(startDate)) {
			vec.add(date2018);
		}
		
		cal.setTime(startDate);
		final int startYear = cal.get(Calendar.YEAR);

		for (RentenDataRowType rentenData : rentenGrundlagenList) {
			final int year = rentenData.getYear();
			final float changed = rentenData.getChange();
			
			// First putting all dates of a year with an actual change into 
			// the list.
			if (changed != 0
					&& year > startYear && year <= deathYear) {
				// The shared cal field is replaced with a fresh instance here; later users call
				// setTime on it, so the swap does not affect them.
				cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.set(Calendar.YEAR, year);
				final Date date = cal.getTime();
				if (!vec.contains(date) && date.before(todDate) && !date.before(startDate)) {
					vec.add(date);
				}
			}
		}
		
		// Then putting all dates of the "dynamisierung... years" into the list.
		if (getDynamisierungModeCheckBox().isSelected()) {
			// Dynamisierung years run from firstDynamisierungYear up to deathYear in steps of 1 or
			// 2. Example: first year 2024 with two-year steps gives 01.01.2024, 01.01.2026 and so
			// on, each still subject to the start and death bounds.
			for (int year = firstDynamisierungYear; year <= deathYear; year += dynamisierungPeriodicity) {
				cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.set(Calendar.YEAR, year);
				if (!vec.contains(cal.getTime()) && cal.getTime().before(todDate)  && !cal.getTime().before(startDate)) {
					vec.add(cal.getTime());
				}
				
			}
		}
		
		return vec;
	}
	
	/**
	 * @return the lower calender as a DD.MM.YYYY String
	 */
	public String getLowerCalStr() {
		final Date date = lowerCal.getTime();
		if (date != null) {
			return fFormat.format(date);
		}
		return null;
	}

	/**
	 * @return the lowerCal.
	 */
	public Calendar getLowerCalendar() {
		return lowerCal;
	}

	/**
	 * @return the ahvDate
	 */
	public Date getAhvDate() {
		return ahvDate;
	}

	/**
	 * @return the billingDate
	 */
	public Date getBillingDate() {
		return billingDate;
	}

	/**
	 * @return the billingDateMinusOne
	 */
	public Date getBillingDateMinusOne() {
		return billingDateMinusOne;
	}

	/**
	 * @return the todDateMinusOne
	 */
	public Date getTodDateMinusOne() {
		return todDateMinusOne;
	}

	/**
	 * Checks whether the given row is for the line of the billing date.
	 * @param row the row in table where to look
	 * @return if the line is for the billing date
	 */
	public boolean isOverviewRtLine(JTable table, int row) {
		// Only the two overview tables can hold a billing date row; any other table gives false.
		if (table != overviewPanel.getTable() 
				&& table != editableOverviewPanel.getTable()) {
			return false;
		}
		final Date date = (Date)table.getValueAt(row, 0);
		return billingDate.equals(date);
	}

	/**
	 * Writes the rows of the editable overview table as periods into the
	 * insurance pension timeline of the given person.
	 */
	private void addPersonPeriods(String personId, String pensionId, 
			int betragModelIndex, Date lastDateOfPerson) {

		// The timeline is emptied before it is rebuilt, so a null lastDateOfPerson leaves it with
		// no periods while it is still marked as exported below.
		PeriodalTimeline timeline = 
				manager.findOrAddInsurancePension("regressiv", pensionId, personId); 
		
		//deleting all previous periods
		timeline.removeAllPeriods();
		
		if (lastDateOfPerson != null) {
			
			timeline.setAttribute("globalcongruence", Boolean.FALSE); 
			timeline.removeAllCongruences();
			timeline.setCongruence("damagebetr", Integer.valueOf(100)); 
			Calendar start = DateUtils.createEmptyCalendarInstance();
			Calendar stop = DateUtils.createEmptyCalendarInstance();
			
			final IvHeOverviewRentenPeriodsTableModel model = 
					editableOverviewPanel.getModel();
			int rowCount = model.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				final Date from = (Date)model.getValueAt(i, 0);
				// Rows are taken in model order until the first one that starts after
				// lastDateOfPerson; all later rows are skipped.
				if (from.after(lastDateOfPerson)) {
					break;
				}
				start.setTime(from);
				stop.setTime((Date)model.getValueAt(i, 1));
				// The period end is exclusive: a row ending 31.12.2020 gives a stop of 01.01.2021.
				// That exclusive stop is what is compared with the billing calendar and todDate.
				stop.add(Calendar.DAY_OF_YEAR, 1);
				
				final TimelinePeriod tp = timeline.createPeriod(0);
				tp.setValueGranularity(Calendar.MONTH);
				tp.setPeriodGranularity(Calendar.MONTH);
				
				tp.setFromDate(start);
				tp.setUserToDate(getUserToDateObj(stop));
				
				// Boundaries that match the AHV date or the death date are stored as the symbolic
				// values "AHV" and "MO" instead of a calendar.
				if (start.getTime().equals(ahvDate)) {
					tp.setFromDate("AHV"); 
				}

				if (stop.getTime().equals(todDate)) {
					tp.setUserToDate("MO");
				}
				
				tp.setAttribute("monthcount", model.getValueAt(i, 2));
				Float betrag1 = ((RentenPair) 
						model.getValueAt(i, betragModelIndex)).getUserValue();
				Float betrag2 = ((RentenPair) 
						model.getValueAt(i, betragModelIndex + 1)).getUserValue();
				// The period value is the sum of the user values in the betrag column and the
				// column right after it. With index 3 that is columns 3 and 4.
				final Float betrag = MathUtils.addFloat(betrag1, betrag2);
				tp.setAttribute("startvalue", betrag); 

				tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
				timeline.addPeriod(tp);
				tp.removeAllCongruences();
				tp.setCongruence("damagebetr", Integer.valueOf(100)); 
			}
		}
				
	    // Deferred to a later event, so the exported marker is set and the periods fire their
	    // change events only after the current processing ends.
	    SwingUtilities.invokeLater(() -> {
	    	signAsExported();
	    					
			PeriodalTimeline insuranceTimeline = manager
					.findOrAddInsurancePension("regressiv", 
							pensionId, personId);
			List<TimelinePeriod> periods = insuranceTimeline.getPeriods();

			for (int i = 0; i < periods.size(); i++) {
				TimelinePeriod period = periods.get(i);
				period.firePeriodChanged("realtotalvalue"); 
			}
			insurancePanel.refreshGlobalCheckbox();
			insurancePanel.clearWorkingRowAndSetCongruence("damagebetr", 100); 
		});
	}

	private Object getUserToDateObj(Calendar stop) {
		// Calendar.equals compares the calendar settings as well as the instant. "BI" is only used
		// when stop matches billingCal in both.
		return billingCal.equals(stop) ? "BI" : stop;
	}

	/**
	 * Exports the data of the editable overview table to the insurance panel.
	 */
	private void exportDataToGUI() {

		CursorHelper.setWaitCursor(owner);

		// The nested invokeLater is queued after the task that addPersonPeriods queues. Because
		// the event queue runs in order, updateIvHeIcon sees the ivHeExported marker already in
		// place. The wait cursor is only reset once the export has run.
		SwingUtilities.invokeLater(() -> {
			int betragIndex = 3;
			addPersonPeriods
			    ("harmed", "pension-helpless", betragIndex, todDate); 
			SwingUtilities.invokeLater(() -> {
			        insurancePanel.updateIvHeIcon();
			});
			insurancePanel.selectFirstRow();
			insurancePanel.repaintPaymentKindPanel();

			CursorHelper.setDefaultCursor(owner);
		});
	}		

	/**
	 * Marks the data as exported.
	 */
	private void signAsExported() {
		// The marker is the object's existence in the object space and not its value.
		// getNamedBoolean creates it if it is missing.
		getNamedBoolean("ivHeExported");  
	}

	/**
	 * Marks the data as not exported.
	 */
	private void signAsUnexported() {
		// If the marker was never there, removeObject throws ObjectNotDeclaredError and the icon
		// update is skipped, since nothing has changed.
		try {
			manager.removeObject("ivHeExported");
			insurancePanel.updateIvHeIcon();				
		} catch (ObjectNotDeclaredError e) {
			// already unexported
		}
	}
	
	/**
	 * Returns a NamedBoolean with the given name of the manager. If necessary
	 * a new NamedBoolean is created.
	 * @param name the name of the NamedBoolean
	 * @return the NamedBoolean
	 * @pre name != null;
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean = null;
		try {
			namedBoolean = (NamedBoolean) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		
		if (namedBoolean == null) {
			namedBoolean = new NamedBoolean(name, manager);
			manager.addObject(namedBoolean);
		}
		return namedBoolean;
	}

	/**
	 * Returns true if the basic data and the persons data are the same as
	 * the values saved in the NamedVector.
	 * 
	 * @param ignoreLastChangeYear
	 *            if the last change year is to be ignored
	 * 
	 * @return whether the basic data are the same as the data from the manager
	 */
	public boolean sameBasicData(boolean ignoreLastChangeYear) {
		// Layout of ivHeBasicData as written by saveBasicData: 0 start date, 1 billing date, 2 AHV
		// date, 3 sex, 4 birthdate. A missing vector counts as different data.
		NamedVector basicDataVec = null;
		try {
			basicDataVec = (NamedVector) manager.findObject("ivHeBasicData");
			@SuppressWarnings("unchecked") List<Object> value =
					(List<Object>) basicDataVec.getValue();

			int index = 0;
			Date savedStartDate = (Date) value.get(index++);
			if (!lowerCal.getTime().equals(savedStartDate)) {
				return false;
			}

			// The saved billing date is skipped. A changed billing day alone therefore does not
			// discard the saved wizard data.
			value.get(index++); // skipping billingDate, because its value will be read from the manager
			
			Date ahv = (Date) value.get(index++);
			if (!ahvDate.equals(ahv)) {
				return false;
			}

			final int sex = harmed.getSex();
			if (sex != ((Integer) value.get(index++)).intValue()) {
				return false;
			}
			
			Date birthdate = harmed.getBirthdate().getTime();
			Date savedBirthdate = (Date) value.get(index);
			if (!birthdate.equals(savedBirthdate)) {
				return false;
			}

			// The first call from updateFromPrefs ignores the change year so that saved data is
			// still restored. The second call checks it, to decide between a warning and jumping
			// to the bookmark.
			if (ignoreLastChangeYear) {
				return true;
			}
			return handleLastChangeYear();
		} catch (ObjectNotDeclaredError e) {
			return false;
		}
	}

	/**
	 * Gets the saved last change year. Compares it with the one given by
	 * getLastChangeYear(). If they are equal, true is returned, otherwise false.
	 * 
	 * @return if the saved last change year is the same as the value computed by
	 *         getLastChangeYear().
	 */
	private boolean handleLastChangeYear() {
		// A missing ivHeLastChangeYear counts as a mismatch.
		boolean sameLastChangeYear = false;
		try {
			final NamedInteger ivLastChangeYearNamedInteger =
					(NamedInteger) manager.findObject("ivHeLastChangeYear");
			final int savedLastChangeYear = ivLastChangeYearNamedInteger.getIntValue();
			final int lastChangeYear = getLastChangeYear();

			sameLastChangeYear = savedLastChangeYear == lastChangeYear;
		} catch (ObjectNotDeclaredError e) {
		}
		return sameLastChangeYear;
	}

	/**
	 * @return the harmed person.
	 */
	public NamedPerson getHarmed() {
		return harmed;
	}

	/**
	 * @return the table model for the editable RenteTable.
	 */
	public IvHePeriodsTableModel getRentenPeriodsTableModel() {
		return ivHePeriodsTableModel;
	}

	/**
	 * @return the overview table model.
	 */
	public IvHeOverviewRentenPeriodsTableModel getOverviewModel() {
		return overviewPanel.getModel();
	}

	/**
	 * Returns whether the given row is the death date row.
	 * 
	 * @param row
	 *            the index of the row to check
	 * @return is deathDate row?
	 */
	public boolean isOverviewDeathRow(int row, JTable table) {
		// The row must exist; only an empty table is guarded. A row is the death row when its end
		// date is the day before the death date.
		if (table.getRowCount() > 0) {
			final Date toDate = (Date) table.getValueAt(row, 1);
			if (todDateMinusOne.equals(toDate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines whether the dateEditor is alive and useful.
	 * 
	 * @param b
	 *            something to set the dateEditorAlive property to
	 */
	public void setDateEditorAlive(boolean b) {
		dateEditorAlive = b;
	}

	/**
	 * Checks whether the overview table conatins a marker at the given date.
	 * @param date the date to check
	 * @return true if the table contains a marker at the given date.
	 */
	public boolean containsMarker(Date date) {
		// Checks the from dates of the read-only overview and then the user's additional dates.
		final IvHeOverviewRentenPeriodsTableModel overviewModel = 
				overviewPanel.getModel();
		for (int i = 0; i < overviewModel.getRowCount(); i++) {
			final Date modelDate = (Date)overviewModel.getValueAt(i, 0);
			if (date.equals(modelDate)) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}

	/**
	 * Checks whether the given date is after the ahv date.
	 * @param date the date to check
	 * @return true the date is after ahvDate
	 */
	public boolean dateAfterAhv(Date date) {
		return date.after(ahvDate);
	}

	/**
	 * Checks whether the given date is before the Rentenbeginn.
	 * @param date the date to check
	 * @return true if the given date is before the begin of the IV rent.
	 */
	public boolean dateBeforeRentenBegin(Date date) {
		// Requires the first period row to hold a date.
		final Date start = (Date)periodsTable.getValueAt(0, 0);
		return date.before(start);
	}

	/**
	 * Adds the given date to the additional marker set.
	 * @param date the date to add to the additional marker set
	 */
	public void addAdditionalMarker(Date date) {
		additionalDates.add(date);
		updateEditableOverviewTable();
	}

	/**
	 * Removes the given date from the additional marker set.
	 * @param date the date to remove from the additional marker set
	 */
	public void removeAdditionalMarker(Date date) {
		additionalDates.remove(date);
		updateEditableOverviewTable();
	}

	/**
     * Returns true, if the editable overview table is red. 
	 * @return is the editable overview table red?
	 */
	public boolean isRed() {
		return editableOverviewPanel.getModel().isRed();
	}

	/**
	 * Returns true if the given objects are both null, or if obj1.equals(obj2).
	 * @param obj1 the first object to test
	 * @param obj2 the second object to test
	 * @return if both either are null or equal to each other.
	 */
	public boolean sameObjects(Object obj1, Object obj2) {
		// Null-safe equality: two nulls count as equal.
		if (obj1 == null) {
			return obj2 == null;
		} else {
			return obj1.equals(obj2);
		}
	}

	/**
	 * Carries out the pressed button's action.
	 * @param button the button to handle
	 */
	public void handleButton(JButton button) {
		if (button == nextButton) {
			handleNext();
		}
	}

	/**
	 * Returns the EditableOverviewModel.
	 * @return the EditableOverviewModel.
	 */
	public IvHeOverviewRentenPeriodsTableModel getEditableOverviewModel() {
		return editableOverviewPanel.getModel();
	}

	/**
	 * Returns the corresponding betrag for the row with index rowIndex.
	 * 
	 * @param rowIndex
	 *            the index of the row to find the data from
	 * @return the betrag
	 */
	public Float getBetrag(int rowIndex) {
		final Date fromDate =
				(Date) ivHePeriodsTableModel.getValueAt(rowIndex, 0);
		final IvHeGrad heGrad =
				(IvHeGrad) ivHePeriodsTableModel.getValueAt(rowIndex, 1);
		final boolean heimaufenthalt =
				(Boolean) ivHePeriodsTableModel.getValueAt(rowIndex, 2);

		return IvHeRente.getBetrag(fromDate, heGrad, heimaufenthalt);
	}

	/**
	 * @return the eighteenDate
	 */
	public Date getEighteenDate() {
		return eighteenDate;
	}

	/**
	 * Tests whether the given column is a (editable or not) to date column on the given
	 * table.
	 * @param table the JTable to test
	 * @param column  the column index to test
	 * @return whether the given column of the given table is a to date column
	 */
	public boolean isToDate(JTable table, int column) {
		// not using getColumnClass(column) == Date.class because there are more than one Date column
		final boolean isToDateInOverviewTable =
				table == overviewPanel.getTable() && column == 1;
		final boolean isToDateInEditableOverviewTable =
				table == editableOverviewPanel.getTable() && column == 1;
		return isToDateInEditableOverviewTable || isToDateInOverviewTable;
	}

	/**
	 * Updates the title to contain also the page number.
	 */
	private void updateTitle() {
		setTitle(LeonardoMessages.getString("ivHeWizard.title") + getPageNumberString());
	}

	/**
	 * Returns the page number used in the title.
	 * @return the page number string
	 */
	private String getPageNumberString() {
		return getPageNumberString(mode);
	}

	/**
	 * Returns the page number showed, if the mode was set to the given value.
	 * @param mode
	 * @return "", " - 1|2" or " - 2|2".
	 */
	private String getPageNumberString(int mode) {
		switch(mode) {
		// Mode 3 is shown as page 2 of 2, since page two is not part of the navigation.
		case PAGE1_MODE: return " - 1|"  + 2;
		case PAGE3_MODE: return " - 2|" + 2;
		default: return "";
		}
	}

	/**
	 * @return the navigationPanel
	 */
	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	/**
	 * Updates the navigation string of the navigation panel.
	 */
	private void updateNavigationLabel() {
		switch (mode) {
		case PAGE1_MODE:
			getNavigationPanel().setNavigationString
			    (LeonardoMessages.getString("IvInputRechner.navigationPageOneLabel")); 
			break;
		case PAGE3_MODE:
			getNavigationPanel().setNavigationString
			    (LeonardoMessages.getString("IvInputRechner.navigationPageThreeLabel")); 
			break;
		default: break;
		}
	}

	/**
	 * Resets the periods, the dynamisierung, the additional markers and the
	 * editable overview table, thus reverting to the default non edited state.
	 */
	public void resetData() {
		int result = LeoAlert.showWarning
				(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		// The dynamisierung is reset first so that the rebuild below uses the default values. The
		// result of stopEditors is ignored because all edited data is discarded anyway.
		resetDynamisierungData();
		
		stopEditors();
		editableOverviewPanel.getModel().clear();

		editableOverviewPanel.deselectEditCheckBox();
		ivHePeriodsTableModel.clear();
		// A single empty row is put back so that the table always has a row to type into.
		ivHePeriodsTableModel.addRow
				(null, IvHeGrad.LEICHT, false, null, IvHeIntensivpflegezuschlag.KEINE_ANGABE);
		additionalDates.clear();
		overviewPanel.getAdditionalMarkersTableModel().clear();

		updateOverviewTable();

		goToFirstPage();
		// Marked as modified because the reset has not been saved yet.
		setModified(true);
	}

	/**
	 * If the second page is shown, this method switches back to the first page.
	 */
	private void goToFirstPage() {
		if (mode == PAGE3_MODE) {
			handleBack();
		}
	}

	@Override
	public void navigateTo(int navigationIndex) {
		// Always restarts from page one, then moves forward navigationIndex times and stops as
		// soon as the editors refuse to close.
		mode = PAGE1_MODE;
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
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

	/**
	 * @return true if the editCheckBox is selected, otherwise false.
	 */
	public boolean isEditCheckBoxSelected() {
		return editableOverviewPanel.isEditCheckBoxSelected();
	}

	private JPanel getDynamisierungPanel() {
		if (dynamisierungPanel == null) {
			dynamisierungPanel = new JPanel(new BorderLayout());			
			dynamisierungPanel.setBorder(BorderFactory.createCompoundBorder
					(BorderFactory.createTitledBorder
							(LeonardoMessages.getString("inputRechner.dynamisierung")),  
							BorderFactory.createEmptyBorder(5, 10, 5, 5))); 
			dynamisierungPanel.add(getDynamisierungModeCheckBox(), BorderLayout.NORTH);
			dynamisierungPanel.add(getDynamisierungPeriodicityAndPercentPanel(), BorderLayout.CENTER);
			dynamisierungPanel.add(getDynamisierungStartYearPanel(), BorderLayout.SOUTH);
		}
		return dynamisierungPanel;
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

	private FloatField getDynamisierungPercentField() {
		if (dynamisierungPercentField == null) {
			dynamisierungPercentField = new FloatField(false);
			dynamisierungPercentField.setColumns(4);
			dynamisierungPercentField.setMinValue(0f);
			dynamisierungPercentField.addActionListener(e -> {
				doDynamisierungPercentFieldAction();
			});
		}
		return dynamisierungPercentField;
	}

	private void doDynamisierungPercentFieldAction() {
		if (!stopEditors()) {
			dynamisierungPercentField.setValue(dynamisierungPercent);
			return;
		}

		// With the mode off, the value is only stored. The tables are rebuilt once the mode
		// checkbox is switched on.
		if (dynamisierungModeCheckBox.isSelected()) {
			if (isRed()) {
				int result = LeoAlert.showWarning
						(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
				if (result != JOptionPane.OK_OPTION) {
					dynamisierungPercentField.setValue(dynamisierungPercent);
					return;
				}
			}

			dynamisierungPercent = dynamisierungPercentField.getValue() == null
					? 0f : dynamisierungPercentField.getValue();
			updateOverviewTable();
		} else {
			dynamisierungPercent = dynamisierungPercentField.getValue() == null
					? 0f : dynamisierungPercentField.getValue();
		}
	}

	private JCheckBox getDynamisierungModeCheckBox() {
		if (dynamisierungModeCheckBox == null) {
			dynamisierungModeCheckBox = new JCheckBox
					(LeonardoMessages.getString("inputRechnerIv.dynamisierungMode") //$NON-NLS-1$
					+ " ");  //$NON-NLS-1$
			dynamisierungModeCheckBox.addActionListener(e -> {
				// ActionListener runs after the box has already toggled, so a rejected change is
				// undone by flipping the box back.
				if (!stopEditors()) {
					((JCheckBox) e.getSource())
					.setSelected(!((JCheckBox) e.getSource()).isSelected());
					return;
				}
				if (isRed()) {
					int result = LeoAlert.showWarning
							(this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
					if (result != JOptionPane.OK_OPTION) {
						((JCheckBox) e.getSource())
						.setSelected(!((JCheckBox) e.getSource()).isSelected());
						return;
					}
				}
				dynamisierungMode = dynamisierungModeCheckBox.isSelected();
				updateOverviewTable();
			});
		}
		return dynamisierungModeCheckBox;
	}

	private JPanel getDynamisierungStartYearPanel() {
		if (dynamisierungStartYearPanel == null) {
			dynamisierungStartYearPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));			
			dynamisierungStartYearPanel.add(getDynamisierungImJahrLabel());
			dynamisierungStartYearPanel.add(getDynamisierungFirstYearField());
			dynamisierungStartYearPanel.add(Box.createHorizontalStrut(1));
			dynamisierungStartYearPanel.add(new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungBeginnen"))); //$NON-NLS-1$
		}
		return dynamisierungStartYearPanel;
	}

	private void saveDynamisierung(NamedVector namedVector) {
		List<Object> value = new ArrayList<Object>();
		// Index layout 0 mode, 1 periodicity, 2 percent, 3 first year, read back by
		// restoreDynamisierung.
		value.add(dynamisierungMode);
		value.add(dynamisierungPeriodicity);
		value.add(dynamisierungPercent);
		value.add(firstDynamisierungYear);
		namedVector.setValue(value);
	}

	/**
	 * Checkbox editor for the home stay column; Tab and Shift+Tab move the editing to the next or
	 * previous editable cell.
	 */
	class MyBooleanEditor extends DefaultCellEditor {
		
		private JCheckBox checkBox;
		private int editedRow;
		private int editedColumn;
		private JTable editedTable;

		public MyBooleanEditor() {
			super(new JCheckBox());
			setFocusable(false);
			
			this.checkBox = (JCheckBox)getComponent();
			checkBox.setFocusable(true);
			checkBox.setFocusPainted(true);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			
			configureTabKey(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(
				JTable table, Object value,
				boolean isSelected,
				int row, int column) {
			// The edited position is remembered here so the Tab actions know where to move from.
			this.editedRow = row;
			this.editedColumn = column;
			this.editedTable = table;
			
			checkBox.setSelected((value != null && Boolean.TRUE.equals(value)));
			return checkBox;
		}
		
		private void configureTabKey(final JComponent comp) {
		    final Action tabAction = new AbstractAction() {
		    	@Override
		        public void actionPerformed(ActionEvent e) {
		    		handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
		        }
		    };
		    final Action tabBackwardAction = new AbstractAction() {
		            @Override
					public void actionPerformed(ActionEvent e) {
		            	handleBackwardTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
		            }
		        };
		         
			// Bound on the checkbox's focused input map, so these keys only act while the checkbox
			// has the focus.
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab"); //$NON-NLS-1$
			comp.getActionMap().put("handleTab", tabAction); //$NON-NLS-1$

			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), 
					"handleBackwardTab"); //$NON-NLS-1$
			comp.getActionMap().put("handleBackwardTab", tabBackwardAction); //$NON-NLS-1$
		}
	}

	private JLabel getDynamisierungImJahrLabel() {
		if (dynamisierungImJahrLabel == null) {
			dynamisierungImJahrLabel = new JLabel(LeonardoMessages.getString("inputRechner.dynamisierungImJahrLabel") //$NON-NLS-1$
					+ " ");
		}
		return dynamisierungImJahrLabel;
	}

	private JSpinner getDynamisierungFirstYearField() {
		if (dynamisierungFirstYearField == null) {
			// The range is −1 to 2124 in steps of 1. The "#" pattern shows the year without a
			// grouping separator.
			SpinnerModel yearModel = new SpinnerNumberModel
					(DEFAULT_DYNAMISIERUNG_YEAR, -1, 2124, 1);
			dynamisierungFirstYearField = new JSpinner(yearModel);
			dynamisierungFirstYearField.setFont(getDynamisierungImJahrLabel().getFont());
			dynamisierungFirstYearField.setEditor(new JSpinner.NumberEditor(
					dynamisierungFirstYearField, "#"));
			dynamisierungFirstYearField.addChangeListener(new ChangeListener() {
				
				// setValue inside this listener fires stateChanged again. The flag swallows that
				// one echo event so that the revert is not treated as a new user change.
				private boolean shouldIgnoreSpinnerChangeState;

				@Override
				public void stateChanged(ChangeEvent e) {
					if (shouldIgnoreSpinnerChangeState) {
						shouldIgnoreSpinnerChangeState = false;
						return;
					}
					if (!stopEditors()) {
						shouldIgnoreSpinnerChangeState = true;
						dynamisierungFirstYearField.setValue(firstDynamisierungYear);
						return;
					}					
					if (dynamisierungModeCheckBox.isSelected()) {
						if (isRed()) {
							int result = LeoAlert.showWarning
									(IvHeWizard.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
							if (result != JOptionPane.OK_OPTION) {
								shouldIgnoreSpinnerChangeState = true;
								dynamisierungFirstYearField.setValue(firstDynamisierungYear);
								return;
							}
						}
						// A first year before DEFAULT_DYNAMISIERUNG_YEAR only goes through after
						// the user confirms; otherwise the previous year is put back.
						if ((Integer)dynamisierungFirstYearField.getValue()
								< DEFAULT_DYNAMISIERUNG_YEAR) {
							int result = LeoAlert.showWarning(IvHeWizard.this, "dynamisierungYearBeforeDefault",
									DEFAULT_DYNAMISIERUNG_YEAR + ".", null);
							if (result != JOptionPane.OK_OPTION) {
								shouldIgnoreSpinnerChangeState = true;
								dynamisierungFirstYearField.setValue(firstDynamisierungYear);
								return;
							}
						}
						
						firstDynamisierungYear = (Integer) 
								dynamisierungFirstYearField.getValue();
						updateOverviewTable();
					} else {
						firstDynamisierungYear = (Integer)
								dynamisierungFirstYearField.getValue();
					}
			      }
			});

		}
		return dynamisierungFirstYearField;
	}

	private JLabel getRenteLabel() {
		if (renteLabel == null) {
			renteLabel = new JLabel(LeonardoMessages
					.getString("inputRechner.dynamisierungRente"));   //$NON-NLS-1$
		}
		return renteLabel;
	}
	
	private JComboBox<String> getDynamisierungPeriodicityComboBox() {
		if (dynamisierungPeriodicityComboBox == null) {
			dynamisierungPeriodicityComboBox = new JComboBox<>();
			dynamisierungPeriodicityComboBox.addItem
					(LeonardoMessages.getString("inputRechner.dynamisierungYearly"));  //$NON-NLS-1$
			dynamisierungPeriodicityComboBox.addItem
					(LeonardoMessages.getString("inputRechner.dynamisierungTwoYearly")); //$NON-NLS-1$
			dynamisierungPeriodicityComboBox.addActionListener(e -> {
				doDynamisierungPeriodicityComboBoxAction();
			});
		}
		return dynamisierungPeriodicityComboBox;
	}

	private void doDynamisierungPeriodicityComboBoxAction() {
		if (!stopEditors()) {
			// A rejected change puts back the combo index that matches the stored periodicity.
			dynamisierungPeriodicityComboBox.setSelectedIndex
					(dynamisierungPeriodicity == 1 ? 0 : 1);
			return;
		}

		if (dynamisierungModeCheckBox.isSelected()) {
			if (isRed()) {
				int result = LeoAlert.showWarning
						(IvHeWizard.this, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
				if (result != JOptionPane.OK_OPTION) {
					dynamisierungPeriodicityComboBox.setSelectedIndex
							(dynamisierungPeriodicity == 1 ? 0 : 1);
					return;
				}
			}
			
			dynamisierungPeriodicity = getDynamisierungPeriodicity();
			updateOverviewTable();
		} else {
			dynamisierungPeriodicity = getDynamisierungPeriodicity();
		}
	}

	private int getDynamisierungPeriodicity() {
		// Combo index 0 means every year (1), and index 1 means every two years (2).
		return dynamisierungPeriodicityComboBox.getSelectedIndex() == 0 ? 1 : 2;
	}

	private JLabel getUmLabel() {
		if (umLabel == null) {
			umLabel = new JLabel(LeonardoMessages
					.getString("inputRechner.dynamisierungUm")); //$NON-NLS-1$
		}
		return umLabel;
	}

	private JLabel getDynamisierungPercentLabel() {
		if (dynamisierungPercentLabel == null) {
			dynamisierungPercentLabel = new JLabel(LeonardoMessages
					.getString("inputRechner.dynamisierungPercent")); //$NON-NLS-1$
		}
		return dynamisierungPercentLabel;
	}

	/**
	 * Reads out the dynamisierung values from the dynamisierung NamedVector and
	 * sets them into the dynamisierung fields.
	 */
	private void restoreDynamisierung() {
		NamedVector dynamisierung = null;
		try {
			dynamisierung = (NamedVector) manager.findObject("ivHeDynamisierung");
			@SuppressWarnings("unchecked") List<Object> vec =
					(List<Object>) dynamisierung.getValue();
			// The fields are assigned before the widgets, so any listener fired by the setters
			// below compares against the restored values. A missing vector keeps the current
			// values.
			dynamisierungMode = (Boolean) vec.get(0);
			dynamisierungPeriodicity = (Integer) vec.get(1);
			dynamisierungPercent = (Float) vec.get(2);
			firstDynamisierungYear = (Integer) vec.get(3);
			
			getDynamisierungFirstYearField().setValue(firstDynamisierungYear);
			getDynamisierungPeriodicityComboBox().setSelectedIndex
					(dynamisierungPeriodicity == 1 ? 0 : 1);
			getDynamisierungPercentField().setValue(dynamisierungPercent);
			getDynamisierungModeCheckBox().setSelected(dynamisierungMode);
		} catch (ObjectNotDeclaredError e) {
		}
	}

	/**
	 * Switches the dynamisierung off, clears the percent field, sets the first
	 * year to DEFAULT_DYNAMISIERUNG_YEAR and the periodicity to yearly.
	 */
	private void resetDynamisierungData() {
		firstDynamisierungYear = DEFAULT_DYNAMISIERUNG_YEAR;
		// The checkbox is cleared before the combo box and the spinner are set. Their listeners
		// then see the mode switched off and only store the values, without a warning or a table
		// rebuild.
		dynamisierungMode = false;
		getDynamisierungModeCheckBox().setSelected(false);
		getDynamisierungPeriodicityComboBox().setSelectedIndex(0);
		dynamisierungFirstYearField.setValue(firstDynamisierungYear);
		dynamisierungPercentField.setValue((Float) null);
		dynamisierungPercent = 0f;
	}
	
	@Override
	public void dispose() {
		// The context menu creator is also disposed together with the dialog.
		super.dispose();
		wizardContextMenuCreator.dispose();
	}

	/**
	 * @return the manager
	 */
	public ObjectSpaceManager getManager() {
		return manager;
	}
}

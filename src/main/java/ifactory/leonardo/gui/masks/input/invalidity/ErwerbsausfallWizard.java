/*
 * Runs a modal multi-page Swing wizard that gathers income-loss inputs for the harmed person and
 * turns them into the model's income timelines. Its pages sit in one CardLayout in a fixed order:
 * one card per ErwerbPanel, then the dynamisierung, familienzulagen, correction overview and chart
 * cards. The pair mode and currentPageIndex tracks which card is shown, and navigation goes
 * through handleNext, handleBack, goToErwerbPage and navigateTo. State lives in ObjectSpaceManager
 * named objects: saveAllData writes them, updateFromPrefs reloads them only when the saved basic
 * data still matches, and handleOk also copies the overview panel's timelines into the model.
 * Panel edits are debounced through a single-shot timer, and dispose restores the model's entry
 * timestamp info unless Save or OK was used.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.core.api.iv.rente.AHValter;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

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
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FrameUtils;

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
import java.awt.event.MouseWheelEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import lombok.Getter;

/**
 * As the NavigationListener of its own navigation panel, the dialog receives navigateTo calls when
 * the user picks a step in the header's HTML step list.
 */
@SuppressWarnings({ "serial", "java:S1106" })
public final class ErwerbsausfallWizard extends JDialog implements NavigationListener {

	// Object space that every value in the wizard is read from and that every save writes its
	// named vectors, strings and integers into.
	@Getter
	private ObjectSpaceManager manager;
	// Set once in the constructor from the harmed person's AHV calendar.
	@Getter
	private Date ahvDate;
	// Kept index-aligned with erwerbScrollPanes; the panel at index i is shown on card i, and the
	// order here is the order saved by saveErwerbPanels.
	@Getter
	private List<ErwerbPanel> erwerbPanels = new ArrayList<>();
	// Scroll pane wrapping the panel at the same index; deleteErwerb removes the card through this
	// list and mouseWheelMoved forwards events through it, so both lists must change together.
	private ArrayList<JScrollPane> erwerbScrollPanes = new ArrayList<>();

	// Clone of the model's accident date; it is the lower bound for dateTooEarly, the first entry
	// of every date vector and the value returned by getUtCal.
	private Calendar lowerCal;
	private Calendar toCal;
	private Calendar fromCal; // internal use
	@Getter
	private NamedPerson harmed;
	@Getter
	private Date billingDate;
	// Derived once in the constructor; it is not updated if the billing day changes while the
	// dialog is open.
	@Getter
	private Date billingDateMinusOne; // day before billingday
	@Getter
	private Calendar billingCal;
	@Getter
	private Date todDateMinusOne;
	private GenericNotice genericNotice;
	private JButton furtherOptionsButton;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel utLabel;

	private DateField rtField;
	private DateField gtField;
	private DateField utField;

	private JButton saveButton;
	// Holds one of the *_MODE constants; handleNext and handleBack branch on it, and the
	// navigation label bolds the step that matches it.
	private int mode = ERWERB_MODE;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	private ErwerbDynamisierungPanel erwerbDynamisierungPanel;
	private ErwerbFamilienzulagenPanel erwerbFamilienzulagenPanel;
	private ErwerbKorrekturuebersichtPanel erwerbKorrekturuebersichtPanel;
	private ErwerbGrafikPanel erwerbGrafikPanel;
	// Zero-based position of the visible card. With n erwerb panels, erwerb pages are 0..n-1,
	// dynamisierung is n, familienzulagen n+1, correction overview n+2 and the chart n+3, so there
	// are n+4 pages.
	@Getter
	private int currentPageIndex;
	@Getter
	private Date kapeaDate;
	// End date of the model's "damageincome" timeline; when that timeline has no end date, both
	// this and kapeaDate stay null.
	private Calendar kapeaCal;
	// Snapshot taken when the dialog opens; it is restored after the pages are built and again on
	// dispose unless OK or Save was clicked.
	private transient TimestampAndChangedInfo entryTimestampAndChangedInfo;
	// Set by handleOk just before dispose, so dispose keeps the timestamps changed by the export.
	private boolean okClicked;
	// Set by handleSave, so a later cancel does not roll the timestamps back over data that was
	// already written.
	private boolean savedClicked;
	private Calendar gtCal;
	// Created lazily by notifyErwerbPanelChanged as a non-repeating timer; restarting it collapses
	// a burst of change notifications into one refresh.
	private Timer notifyTimer;
	// Built lazily from the birthdate: each yearly anniversary up to the kapea date maps to the
	// age reached on it.
	private HashMap<Date, Integer> gtHashMap;
	// Filled once by queryChildren; its order fixes the order of the child names and birth dates
	// that are saved and compared.
	@Getter
	private List<NamedPerson> children;
	// True only while resetData rebuilds the content, so initialize keeps the current size and
	// position instead of packing and centering again.
	private boolean resetting;
	private JNavigationPanel navigationPanel;

	private DamagePositionsIncomePanel damagePositionsIncomePanel;

	public static final int PREF_WIDTH = 750;
	public static final int MAX_NUM_OF_ERWERB_PANELS = 5;

	private static final String ERWERBSAUSFALL_WIZARD_KORREKTUR_UEBERSICHT = "ErwerbsausfallWizard.korrekturuebersicht";
	private static final String ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN = "ErwerbsausfallWizard.familienzulagen";
	private static final String ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG = "ErwerbsausfallWizard.dynamisierung";
	private static final String ERWERBSAUSFALL_WIZARD_ERWERB = "ErwerbsausfallWizard.erwerb";

	// The first erwerb card is added as PAGE_ERWERB + '1', which is "pageErwerb1"; navigateTo
	// shows that card by name.
	private static final String PAGE_ERWERB = "pageErwerb";

	private static final String PAGE_DYNAMISIERUNG = "pageDynamisierung";
	private static final String PAGE_FAMILIENZULAGEN = "pageFamilienzulagen";

	private static final String PAGE_KORREKTURUEBERSICHT = "pageKorrekturuebersicht";
	private static final String PAGE_GRAFIK = "pageGrafik";
	private static final int ERWERB_MODE = 1;
	private static final int DYNAMISIERUNG_MODE = 2;
	private static final int FAMILIENZULAGEN_MODE = 3;
	private static final int KORREKTURUEBERSICHT_MODE = 4;
	private static final int GRAFIK_MODE = 5;
	// Height in pixels of the citation panel; the width starts from CITATION_WIDTH and grows by
	// getAdditionalWidth.
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 450;
	// HTML arrow entity placed between steps in the navigation label; its length also enters
	// getExpectedDataLength.
	private static final String ARROW_STR = " &rarr; ";
	// Debounce delay in milliseconds for the change timer: calls arriving less than 100 ms apart
	// restart the wait, so only the last one triggers a refresh.
	private static final int TIMER_DELAY = 100;
	private static final String ERWERBSAUSFALL_PATH = "input.damages.income";
	// Shared German medium-style date format used by getLowerCalStr; the static block below turns
	// leniency off.
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	private transient WizardContextMenuCreator wizardContextMenuCreator;

	static {
		fFormat.setLenient(false);
	}

	// Cleared while insertRemoveErwerbPanels restores saved panels, so insertErwerbPanel adds them
	// without asking whether periods should be inherited.
	private boolean canInheritPeriods = true;

	private JScrollPane dynamisierungScrollPane;

	private JScrollPane familienzulagenScrollPane;

	// Set when the loaded data does not match the model; the first Back, Next or navigateTo
	// consumes it and recreates the correction overview periods once.
	private boolean shouldRecreateOverviewPeriods;

	// Builds the dialog for the income-damage panel. The data fields are filled first, because the
	// pages built by initialize and the deferred loading read them. When hasGui is false, only
	// those fields are set and no page is built.
	@SuppressWarnings({ "javadoc" })
	public ErwerbsausfallWizard(JFrame owner, ObjectSpaceManager manager, boolean hasGui,
			DamagePositionsIncomePanel damagePositionsIncomePanel) {
		super(owner);
		this.owner = owner;
		this.manager = manager;
		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		addActionListenerToPrintMenuItem();
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update17_01");
		this.damagePositionsIncomePanel = damagePositionsIncomePanel;
		entryTimestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);

		// The cast requires the "harmed" object in the model to be a NamedPerson.
		harmed = (NamedPerson) manager.findObject("harmed");

		// Must run before the child checks and saves, which all iterate over the children list.
		queryChildren(manager); // creates the children List

		Calendar cal = harmed.getAHVCalendar();
		ahvDate = cal.getTime();

		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();

		// Works on a clone so billingCal keeps its value; adding -1 day of year crosses month and
		// year bounds, for example 1 March 2024 becomes 29 February 2024.
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		billingDateMinusOne = billingDateMinusOneCal.getTime();

		// Cloned so that later use of lowerCal never changes the calendar held by the model.
		lowerCal = (Calendar) manager.findDate("accidentdate").clone();

		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) manager.findObject("damageincome");
		kapeaCal = rsTimeline.getToDate();
		kapeaDate = kapeaCal != null ? kapeaCal.getTime() : null;

		// Birthdate of the harmed person, used by addFutureDates and fillGtHashMap.
		gtCal = (Calendar) manager.getValue("harmed.birthdate");

		if (hasGui) {
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			initialize();
			// initialize can mark fields as changed, so the save button is cleared and the entry
			// timestamp info restored to leave the model unchanged by merely opening the dialog.
			setModified(false);
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, entryTimestampAndChangedInfo);

			// Deferred until the event queue runs, after the constructor returns, so the pages
			// exist and are laid out before saved data is applied to them.
			SwingUtilities.invokeLater(() -> {
				// Sets the dynamisierung default before updateFromPrefs applies saved data on top
				// of it.
				getErwerbDynamisierungPanel().setSameDynamisierungCheckBox(true);
				updateFromPrefs();
				updateCitation();
				packConsideringScreenHeight();
				// Read before any notification can recreate the overview periods, so it reflects
				// the overrides stored in the saved data.
				boolean hasKorrekturuebersichtOverrides = hasKorrekturuebersichtOverrides();
				// The first comparison ignores the billing and kapea dates (considerRt false). Any
				// mismatch or child problem defers the overview rebuild to the first navigation,
				// except the old familienzulagen layout, which is rebuilt at once.
				if (!sameBasicData(false) || isChildAgeProblem() || isChildGtAfterUtProblem()
						|| (isOldFamilienzulagenProblem())) {
					shouldRecreateOverviewPeriods = true;
					if (isOldFamilienzulagenProblem()) {
						getErwerbKorrekturuebersichtPanel().recreatePeriods();
					}
				} else if (notifyTimer != null) {
					notifyTimer.stop();
				}
				getErwerbGrafikPanel().updateCheckboxes();
				getErwerbGrafikPanel().updateChart();
				// Runs after the events queued by the loading above; if saved overrides exist, a
				// refresh started in the meantime is stopped so that recreatePeriods cannot
				// discard them.
				SwingUtilities.invokeLater(() -> {
					if (notifyTimer != null && hasKorrekturuebersichtOverrides) {
						notifyTimer.stop();
					}
				});

				if (!hasKorrekturuebersichtOverrides) {
					notifyErwerbPanelChanged();
				}

				// Last step of loading, so the save button starts disabled even though loading
				// went through setters that enable it.
				setModified(false);
			});
		}

	}

	private boolean hasKorrekturuebersichtOverrides() {
		return getErwerbKorrekturuebersichtPanel()
				.hasKorrekturuebersichtOverrides();
	}

	// Only logs the error through IFAlert; callers continue as if the action had ended.
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;

	// Created lazily with a size that depends on language and font, because it holds the
	// translated mask path and the page title.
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

	// Extra citation width in pixels: French gets 120 with the big font or 40 without, other
	// languages 70 or 10. For example, French with the big font gives 450 + 120 = 570.
	private int getAdditionalWidth() {
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		if (french) {
			return isBigFont() ? 120 : 40;
		}
		return isBigFont() ? 70 : 10;
	}

	// Reads the citationPanel field directly, so it may only run after getCitationPanel has
	// created the panel. The path is the translated mask name, a dot and the current title, which
	// includes the page number.
	private void updateCitation() {
		StringBuilder sb = new StringBuilder(DocumentWindow.translateCurrentMask(ERWERBSAUSFALL_PATH)).append('.')
				.append(getTitle());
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

	// Row 0 holds the three read-only dates on the left and the notice and options button on the
	// right, where weightx 1 pushes them to the east edge; row 1 holds the navigation panel across
	// both columns.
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

	// Adds a page after the existing erwerb pages and shows it. The inherit question is asked only
	// when a panel already exists and inheriting is allowed: Cancel returns null and changes
	// nothing, No adds an empty panel, and Yes fills the new panel from the first one.
	public ErwerbPanel insertErwerbPanel() {
		int count = erwerbPanels.size();
		int result = JOptionPane.NO_OPTION;
		if (count > 0 && canInheritPeriods) {
			result = LeoAlert.showYesNoCancelQuestion(this, "inheritPeriods", null, null);
		}
		if (result == JOptionPane.CANCEL_OPTION) {
			return null;
		}

		ErwerbPanel ep = new ErwerbPanel(this);
		erwerbPanels.add(ep);
		JScrollPane sp = new JScrollPane(ep);
		erwerbScrollPanes.add(sp);
		// With no panel left, the new card gets the name "pageErwerb1" at position 0; otherwise
		// position count places it after the last erwerb card and before the dynamisierung card,
		// which keeps CardLayout's next/previous order correct.
		if (count == 0) {
			cardsPanel.add(sp, PAGE_ERWERB + '1', 0);
		} else {
			cardsPanel.add(sp, count);
			if (result == JOptionPane.YES_OPTION) {
				ep.fillFrom(erwerbPanels.get(0));
			}
		}
		goToErwerbPage(count);
		updateNavigationLabel();
		updateTitle();
		updateGrafikCheckboxes();
		enableDisableInsertErwerbPanelButtons();
		// goToErwerbPage has already set currentPageIndex to count, so Back is enabled for every
		// page except the first.
		backButton.setEnabled(currentPageIndex > 0);
		nextButton.setEnabled(true);
		okButton.setEnabled(false);
		setModified(true);
		return ep;
	}

	// CardLayout has no show-by-index, so the layout goes to the first card and steps forward
	// pageIndex times; for example, index 2 means first plus two next calls, which shows the third
	// card.
	private void goToErwerbPage(int pageIndex) {
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
		cl.first(cardsPanel);
		for (int i = 0; i < pageIndex; i++) {
			cl.next(cardsPanel);
		}
		mode = ERWERB_MODE;
		currentPageIndex = pageIndex;
	}

	// Read-only field in the result color showing the model's billing date; the getters for the
	// birthdate and accident date fields below follow the same pattern.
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

	// A missing object throws ObjectNotDeclaredError, which leaves the variable null. The result
	// is true only for data saved under the old familienzulagen key without the 2025 key.
	private boolean isOldFamilienzulagenProblem() {
		NamedVector erwerbFamilienzulagenNamedVector2025 = null;
		NamedVector erwerbFamilienzulagenNamedVectorOld = null;
		try {
			erwerbFamilienzulagenNamedVector2025 = (NamedVector) manager
					.findObject("erwerbsausfallWizardErwerbFamilienzulagenPanel2025");
		} catch (ObjectNotDeclaredError e) {
		}
		try {
			erwerbFamilienzulagenNamedVectorOld = (NamedVector) manager
					.findObject("erwerbsausfallWizardErwerbFamilienzulagenPanel");
		} catch (ObjectNotDeclaredError e) {
		}
		return erwerbFamilienzulagenNamedVector2025 == null && erwerbFamilienzulagenNamedVectorOld != null;
	}

	// Pending table edits are committed first; if stopEditors refuses, nothing is printed.
	private void addActionListenerToPrintMenuItem() {
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			if (stopEditors()) {
				printPages();
			}
		});
	}

	// Returns false when the familienzulagen checkbox object exists and is off, and continues when
	// it is missing. It reports a problem only for data saved without a wizard version in which
	// some child is born after the accident date.
	private boolean isChildGtAfterUtProblem() {
		NamedBoolean familienCheckboxNamedBoolean = null;
		try {
			familienCheckboxNamedBoolean = (NamedBoolean) manager.findObject("erwerbFamilienzulagenCheckbox");
			if (familienCheckboxNamedBoolean.getBoolValue() == false) {
				return false;
			}
		} catch (ObjectNotDeclaredError e) {
		}
		NamedString wizardVersion = null;
		try {
			wizardVersion = (NamedString) manager.findObject("erwerbsausfallWizardVersion");
		} catch (ObjectNotDeclaredError e) {
		}
		for (NamedPerson child : children) {
			if (wizardVersion == null && child.getBirthdate().after(getUtCal())) {
				return true;
			}
		}
		return false;
	}

	// Same checkbox rule as above; it reports a problem when children exist but the
	// children-ages-corrected marker was never saved, which saveChildrenAgesCorrected writes on
	// each save.
	private boolean isChildAgeProblem() {
		NamedBoolean familienCheckboxNamedBoolean = null;
		try {
			familienCheckboxNamedBoolean = (NamedBoolean) manager.findObject("erwerbFamilienzulagenCheckbox");
			if (familienCheckboxNamedBoolean.getBoolValue() == false) {
				return false;
			}
		} catch (ObjectNotDeclaredError e) {
		}
		NamedString childrenAgesCorrected = null;
		try {
			childrenAgesCorrected = (NamedString) manager
					.findObject("erwerbFamilienzulagenChildrenAgesCorrected");
		} catch (ObjectNotDeclaredError e) {
		}
		return !children.isEmpty() && childrenAgesCorrected == null;
	}

	// Returns the JFrame stored in the constructor rather than the owner held by the Dialog
	// superclass.
	@Override
	public Frame getOwner() {
		return owner;
	}

	private JPanel cardsPanel;

	// Builds the cards in their fixed order (first erwerb page, dynamisierung, familienzulagen,
	// correction overview, chart). resetData calls it again after nulling the lazy panels, so
	// their getters create fresh instances here.
	private void initialize() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		cardsPanel = new JPanel(new CardLayout());
		ErwerbPanel ep = new ErwerbPanel(this);
		erwerbPanels.add(ep);
		JScrollPane sp = new JScrollPane(ep);
		cardsPanel.add(sp, "pageErwerb1");
		erwerbScrollPanes.add(sp);
		dynamisierungScrollPane = new JScrollPane(getErwerbDynamisierungPanel());
		cardsPanel.add(dynamisierungScrollPane, PAGE_DYNAMISIERUNG);
		familienzulagenScrollPane = new JScrollPane(getErwerbFamilienzulagenPanel());
		cardsPanel.add(familienzulagenScrollPane, PAGE_FAMILIENZULAGEN);
		// The correction overview card is added without an outer scroll pane, unlike the other
		// cards.
		cardsPanel.add(getErwerbKorrekturuebersichtPanel(), PAGE_KORREKTURUEBERSICHT);
		cardsPanel.add(new JScrollPane(getErwerbGrafikPanel()), PAGE_GRAFIK);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getHeaderPanel(), BorderLayout.NORTH);

		panel.add(cardsPanel, BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		updateTitle();
		updateNavigationLabel();
		setContentPane(panel);
		// During a reset the window keeps its current size and position.
		if (!resetting) {
			packConsideringScreenHeight();
			FrameUtils.center(owner, this);
		}
	}

	public ErwerbDynamisierungPanel getErwerbDynamisierungPanel() {
		if (erwerbDynamisierungPanel == null) {
			erwerbDynamisierungPanel = new ErwerbDynamisierungPanel(this);
		}
		return erwerbDynamisierungPanel;
	}

	private ErwerbFamilienzulagenPanel getErwerbFamilienzulagenPanel() {
		if (erwerbFamilienzulagenPanel == null) {
			erwerbFamilienzulagenPanel = new ErwerbFamilienzulagenPanel(this);
		}
		return erwerbFamilienzulagenPanel;
	}

	private ErwerbKorrekturuebersichtPanel getErwerbKorrekturuebersichtPanel() {
		if (erwerbKorrekturuebersichtPanel == null) {
			erwerbKorrekturuebersichtPanel = new ErwerbKorrekturuebersichtPanel(this);
		}
		return erwerbKorrekturuebersichtPanel;
	}

	public ErwerbGrafikPanel getErwerbGrafikPanel() {
		if (erwerbGrafikPanel == null) {
			erwerbGrafikPanel = new ErwerbGrafikPanel(this);
		}
		return erwerbGrafikPanel;
	}

	// Packs, then caps the height at the screen height minus 120 pixels; on a 1080-pixel screen
	// the dialog is at most 960 pixels high.
	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		if (dim.height > screenDim.height - 120) {
			setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}

	// A null calendar is never too early; otherwise true only for a date strictly before the
	// accident date.
	public boolean dateTooEarly(Calendar cal) {
		return cal != null && cal.before(lowerCal);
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
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	// Creates new OK, Back and Next buttons and stores them in the fields on each call; it runs
	// from getCitationAndButtonsPanel, which caches its panel until resetData clears it.
	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
		cancelButton.addActionListener(e -> handleCancel());

		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText")); //$NON-NLS-1$
		okButton.addActionListener(e -> handleOk());
		okButton.setEnabled(false);

		backButton = new JButton(InputMessages.getString("sake.button.back")); //$NON-NLS-1$
		backButton.addActionListener(e -> {
			// A deferred overview rebuild is done before leaving the page, so the target page
			// shows periods that match the current data.
			if (shouldRecreateOverviewPeriods) {
				shouldRecreateOverviewPeriods = false;
				getErwerbKorrekturuebersichtPanel().recreatePeriods();
			}
			handleBack();
		});
		backButton.setEnabled(false);

		nextButton = new JButton(InputMessages.getString("sake.button.next")); //$NON-NLS-1$
		nextButton.addActionListener(e -> {
			if (shouldRecreateOverviewPeriods) {
				shouldRecreateOverviewPeriods = false;
				getErwerbKorrekturuebersichtPanel().recreatePeriods();
			}
			handleNext();
		});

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

	// The save button persists across resets; setModified uses its enabled state as the
	// unsaved-changes indicator.
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText")); //$NON-NLS-1$
			saveButton.addActionListener(e -> handleSave());
		}
		return saveButton;
	}

	// After confirmation it writes all data and clears the indicator. savedClicked keeps dispose
	// from rolling the timestamps back, and the income panel's wizard icon is updated.
	private void handleSave() {
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		saveAllData();
		setModified(false);

		savedClicked = true;
		damagePositionsIncomePanel.updateErwerbsausfallWizardIcon(false);
	}

	// Builds the HTML step list, sizing the builder with getExpectedDataLength so it does not
	// grow. Off the erwerb pages, currentPageIndex is at least the panel count, so no erwerb name
	// is bold and only the step whose mode matches is bolded.
	private String getNavigationString() {
		int len = getExpectedDataLength();
		final StringBuilder sb = new StringBuilder(len);
		sb.append("<html>");
		fillErwerbPanels(sb, currentPageIndex);
		sb.append(ARROW_STR);
		if (mode == DYNAMISIERUNG_MODE) {
			sb.append("<b>");
		}
		sb.append(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG));
		if (mode == DYNAMISIERUNG_MODE) {
			sb.append("</b>");
		}

		sb.append(ARROW_STR);
		if (mode == FAMILIENZULAGEN_MODE) {
			sb.append("<b>");
		}
		sb.append(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN));
		if (mode == FAMILIENZULAGEN_MODE) {
			sb.append("</b>");
		}

		sb.append(ARROW_STR);
		if (mode == KORREKTURUEBERSICHT_MODE) {
			sb.append("<b>");
		}
		sb.append(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_KORREKTUR_UEBERSICHT));
		if (mode == KORREKTURUEBERSICHT_MODE) {
			sb.append("</b>");
		}

		sb.append(ARROW_STR);
		if (mode == GRAFIK_MODE) {
			sb.append("<b>");
		}
		sb.append(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_GRAFIK));
		if (mode == GRAFIK_MODE) {
			sb.append("</b>");
		}

		sb.append("</html>");
		return sb.toString();
	}

	// Unnamed panels are labelled with the erwerb message, a space and the one-based position, so
	// the second unnamed panel shows the message followed by " 2".
	private void fillErwerbPanels(final StringBuilder sb, int erwerbIndex) {
		final StringBuilder sb1 = new StringBuilder();
		for (int i = 0; i < erwerbPanels.size(); i++) {
			if (i != 0) {
				sb.append(ARROW_STR);
			}
			if (i == erwerbIndex) {
				sb.append("<b>");
			}
			ErwerbPanel ep = erwerbPanels.get(i);
			String erwerbName = ep.getErwerbName();
			if (erwerbName == null) {
				sb1.setLength(0);

				erwerbName = sb1.append(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_ERWERB)).append(' ')
						.append(i + 1).toString();
			}
			sb.append(erwerbName);
			if (i == erwerbIndex) {
				sb.append("</b>");
			}
		}
	}

	// Only toggles the save button; nothing else tracks the modified state.
	public void setModified(boolean modified) {
		getSaveButton().setEnabled(modified);
	}

	private static final String ERWERBSAUSFALL_WIZARD_GRAFIK = "ErwerbsausfallWizard.grafik";

	// Writes every named object the wizard restores from. Writing the version and the
	// children-ages marker makes later loads skip the old-data checks, and the bookmark is written
	// last so the current page is reopened next time.
	private void saveAllData() {

		NamedVector basicDataVec = getNamedVector("erwerbsausfallWizardBasicData");
		saveBasicData(basicDataVec);
		saveWizardVersion();
		saveChildrenAgesCorrected();
		NamedVector additionalBasicDataVec = getNamedVector("erwerbsausfallWizardAdditionalBasicData");
		saveAdditionalBasicData(additionalBasicDataVec);
		NamedVector childrenBirthDates = getNamedVector("erwerbsausfallWizardChildrenBirthDates");
		saveBirthDates(childrenBirthDates);
		saveErwerbPanels();
		saveErwerbDynamisierungPanel();
		getErwerbFamilienzulagenPanel().save();
		getErwerbKorrekturuebersichtPanel().save();
		saveBookmark();
	}

	private void saveBookmark() {
		// Stores the zero-based page index; gotoBookmark replays that many Next steps from the
		// first page.
		NamedInteger bookmark = getNamedInteger("erwerbsausfallWizardBookmark");
		bookmark.setValue(currentPageIndex);
	}

	// Find-or-create: a missing object throws ObjectNotDeclaredError, which is caught, and a new
	// NamedInteger is then registered in the manager.
	private NamedInteger getNamedInteger(String name) {
		NamedInteger namedInteger = null;
		try {
			namedInteger = (NamedInteger) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			// if not found null will remain assigned to namedInteger
		}
		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, manager);
			manager.addObject(namedInteger);
		}
		return namedInteger;
	}

	// Stores one list per panel in page order; updateFromPrefs relies on both the count and the
	// order.
	private void saveErwerbPanels() {
		NamedVector erwerbPanelsNamedVec = getNamedVector("erwerbsausfallWizardErwerbPanels");
		List<Object> value = new ArrayList<>();
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			List<Object> erwerbPanelVec = erwerbPanel.save();
			value.add(erwerbPanelVec);
		}
		erwerbPanelsNamedVec.setValue(value);
	}

	private void saveErwerbDynamisierungPanel() {
		getErwerbDynamisierungPanel().save();
	}

	// Closes without saving; dispose then restores the entry timestamp info unless Save was used
	// earlier.
	private void handleCancel() {
		setVisible(false);
		dispose();
	}

	// Find-or-create shared with the panels: a missing vector is created and added to the manager,
	// so callers get a non-null vector whose value may still be unset.
	public NamedVector getNamedVector(String name) {
		NamedVector namedVector = null;
		try {
			namedVector = (NamedVector) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			// if not found null will remain assigned to namedVector
		}
		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}
		return namedVector;
	}

	// Order matters: editors are committed, the user confirms, data is saved, then the export is
	// queued. okClicked is set before dispose, so dispose keeps the timestamps; the export itself
	// runs later on the event queue.
	private void handleOk() {
		if (!stopEditors()) {
			return;
		}
		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}

		saveAllData();
		exportDataToGUI();
		setVisible(false);
		okClicked = true;
		dispose();
	}

	// Moves one card forward in container order. In erwerb mode the step that makes the index
	// equal the panel count enters dynamisierung mode; with 2 panels, 0→1 stays on erwerb and 1→2
	// switches. OK is enabled only on the overview and chart pages, and entering the chart
	// refreshes it. On the chart page only the labels are refreshed.
	private void handleNext() {
		if (!stopEditors()) {
			return;
		}
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
		if (mode == ERWERB_MODE) {
			currentPageIndex++;
			if (currentPageIndex == erwerbPanels.size()) {
				mode = DYNAMISIERUNG_MODE;
			}
			cl.next(cardsPanel);
			okButton.setEnabled(false);
			backButton.setEnabled(true);
		} else if (mode == DYNAMISIERUNG_MODE) {
			currentPageIndex++;
			mode = FAMILIENZULAGEN_MODE;
			cl.next(cardsPanel);
			okButton.setEnabled(false);
			backButton.setEnabled(true);
		} else if (mode == FAMILIENZULAGEN_MODE) {
			currentPageIndex++;
			mode = KORREKTURUEBERSICHT_MODE;
			cl.next(cardsPanel);
			okButton.setEnabled(true);
			backButton.setEnabled(true);
		} else if (mode == KORREKTURUEBERSICHT_MODE) {
			currentPageIndex++;
			mode = GRAFIK_MODE;
			cl.next(cardsPanel);
			okButton.setEnabled(true);
			backButton.setEnabled(true);
			nextButton.setEnabled(false);
			getErwerbGrafikPanel().updateChart();
		}
		updateTitle();
		updateCitation();
		updateNavigationLabel();
	}

	// Mirrors handleNext: leaving dynamisierung returns to the last erwerb page (index n-1), and
	// Back is disabled once index 0 is reached. In every case Next becomes enabled again.
	private void handleBack() {
		if (!stopEditors()) {
			return;
		}
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
		nextButton.setEnabled(true);
		if (mode == ERWERB_MODE) {
			currentPageIndex--;
			cl.previous(cardsPanel);
			okButton.setEnabled(false);
			backButton.setEnabled(currentPageIndex > 0);
		} else if (mode == DYNAMISIERUNG_MODE) {
			currentPageIndex--;
			cl.previous(cardsPanel);
			mode = ERWERB_MODE;
			okButton.setEnabled(false);
			backButton.setEnabled(currentPageIndex > 0);
		} else if (mode == FAMILIENZULAGEN_MODE) {
			currentPageIndex--;
			cl.previous(cardsPanel);
			mode = DYNAMISIERUNG_MODE;
			okButton.setEnabled(false);
			backButton.setEnabled(true);
		} else if (mode == KORREKTURUEBERSICHT_MODE) {
			currentPageIndex--;
			cl.previous(cardsPanel);
			mode = FAMILIENZULAGEN_MODE;
			okButton.setEnabled(false);
			backButton.setEnabled(true);
		} else if (mode == GRAFIK_MODE) {
			currentPageIndex--;
			cl.previous(cardsPanel);
			mode = KORREKTURUEBERSICHT_MODE;
			okButton.setEnabled(true);
			backButton.setEnabled(true);
		}

		updateTitle();
		updateCitation();
		updateNavigationLabel();
	}

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	// Opens the menu just below the options button, 5 pixels under its preferred height.
	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeErwerbsausfallWizard");
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	// Runs only if the user accepts the print dialog. Four handlers share one printer job, header
	// and footer: erwerb pages with the title, dynamisierung plus familienzulagen, the correction
	// overview, and the chart. compsVec is cleared between groups. The finally block restores the
	// frame of each handler that was created, including after a failure.
	private void printPages() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (printerJob.printDialog()) {
			BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
			JFrame frame = owner;
			ArrayList<Component> compsVec = new ArrayList<>();
			int index = 0;
			for (ErwerbPanel ep : erwerbPanels) {
				printErwerbPanel(ep, index++, compsVec);
			}

			ReportPrinter printer = null;
			String title = LeonardoMessages.getString("schaetzung.erwerbsausfall");
			ObjectSpacePanel osp = new ObjectSpacePanel();
			osp.setManager(manager);
			// The report printer comes from the static factory; the ObjectSpacePanel instance is
			// used only to print the header and footer.
			printer = ObjectSpacePanel.createReportPrinterJob(null);
			PrintReport report = new PrintReport(printer);
			PrintHandler ph1 = null;
			PrintHandler ph2 = null;
			PrintHandler ph3 = null;
			PrintHandler ph4 = null;
			try {
				PrinterObjectContainer header = osp.printHeader(report);
				PrinterObjectContainer footer = osp.printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				fillCompsToPrintArray(compsVec, compsToPrint);

				ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph1.setWindowWidth(900);
				ph1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph1);
				ph1.setPrinterJob(printerJob);
				compsVec.clear();

				printDynamisierungPanel(compsVec);
				printFamilienZulagenPanel(compsVec);

				compsToPrint = new Component[compsVec.size()];
				fillCompsToPrintArray(compsVec, compsToPrint);

				ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph2.setWindowWidth(900);
				ph2.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph2);
				ph2.setPrinterJob(printerJob);

				compsVec.clear();
				printKorrekturPanel(compsVec);
				compsToPrint = new Component[compsVec.size()];
				fillCompsToPrintArray(compsVec, compsToPrint);

				ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph3.setWindowWidth(900);
				ph3.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph3);
				ph3.setPrinterJob(printerJob);

				compsVec.clear();
				compsVec.add(getErwerbGrafikPanel().getChartPanel());
				compsToPrint = new Component[compsVec.size()];
				fillCompsToPrintArray(compsVec, compsToPrint);

				ph4 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph4.setWindowWidth(900);
				ph4.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph4);
				ph4.setPrinterJob(printerJob);
				printerJob.print();
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
			} catch (PrinterException pe) {
				handleException(pe);
			} finally {
				if (ph1 != null) {
					ph1.restoreFrame(false, false);
				}
				if (ph2 != null) {
					ph2.restoreFrame(true, false);
				}
				if (ph3 != null) {
					ph3.restoreFrame(true, false);
				}
				if (ph4 != null) {
					ph4.restoreFrame(true, false);
				}
			}
		}
	}

	// Copies in list order; the array must be at least as long as the list.
	private void fillCompsToPrintArray(ArrayList<Component> compsVec, Component[] compsToPrint) {
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
	}

	// Applies saved data only when the saved basic data matches, ignoring billing and kapea dates.
	// It first matches the number of panels to the saved count, then hands each panel its own
	// saved list, then loads the other pages. Either way, icon updates are re-enabled on every
	// panel at the end.
	@SuppressWarnings({ "unchecked" })
	public void updateFromPrefs() {
		if (sameBasicData(false)) {
			NamedVector erwerbPanelsNamedVec = getErwerbPanelsNamedVector();
			// findObject throws rather than returning null for a missing object, so null is
			// expected only if the object exists with a null reference.
			if (erwerbPanelsNamedVec != null) { // shouldn't happen
				List<Object> erwerbPanelsVec = (List<Object>) erwerbPanelsNamedVec
						.getValue();
				insertRemoveErwerbPanels(erwerbPanelsVec.size());
				for (int i = 0; i < erwerbPanelsVec.size(); i++) {
					erwerbPanels.get(i).updateFromPrefs((List<Object>) erwerbPanelsVec.get(i));
				}
			}

			NamedVector erwerbDynamisierungNamedVec = getErwerbDynamisierungNamedVector();
			if (erwerbDynamisierungNamedVec != null) {
				List<Object> vec = (List<Object>) erwerbDynamisierungNamedVec.getValue();
				getErwerbDynamisierungPanel().updateFromPrefs(vec);
			}

			getErwerbFamilienzulagenPanel().updateFromPrefs();
			getErwerbKorrekturuebersichtPanel().updateFromPrefs();

			// Loading starts from the first page; the bookmark jump is deferred until the events
			// caused by loading have run.
			goToErwerbPage(0);
			updateNavigationLabel();
			updateGrafikCheckboxes();
			handleKapeaChanges();
			SwingUtilities.invokeLater(() -> {
				gotoBookmark();
				for (ErwerbPanel erwerbPanel : erwerbPanels) {
					erwerbPanel.setDisableIconUpdate(false);
				}
			});

			setModified(false);
		} else {
			for (ErwerbPanel erwerbPanel : erwerbPanels) {
				erwerbPanel.setDisableIconUpdate(false);
			}
		}
	}

	// getNamedVector already creates a missing vector, so this normally returns a non-null vector
	// whose value may still be unset.
	private NamedVector getErwerbDynamisierungNamedVector() {
		NamedVector erwerbDynamisierungNamedVec = null;
		try {
			erwerbDynamisierungNamedVec = getNamedVector("erwerbsausfallWizardErwerbDynamisierungPanel");
		} catch (ObjectNotDeclaredError e) {
			// do nothing, erwerbDynamisierungNamedVec remains null
		}
		return erwerbDynamisierungNamedVec;
	}

	private NamedVector getErwerbPanelsNamedVector() {
		NamedVector erwerbPanelsNamedVec = null;
		try {
			erwerbPanelsNamedVec = (NamedVector) manager.findObject("erwerbsausfallWizardErwerbPanels");
		} catch (ObjectNotDeclaredError e) {
			// shouldn't happen
		}
		return erwerbPanelsNamedVec;
	}

	// Index 3 of the additional basic data is the kapea date, following the order used by
	// saveAdditionalBasicData. When it differs from the current one, each panel adjusts its
	// periods; when nothing was saved, nothing happens.
	private void handleKapeaChanges() {
		try {
			NamedVector additionalBasicDataVec = (NamedVector) manager
					.findObject("erwerbsausfallWizardAdditionalBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) additionalBasicDataVec.getValue();
			int index = 3;
			Date savedKapeaDate = (Date) value.get(index);
			if (!savedKapeaDate.equals(kapeaDate)) {
				for (ErwerbPanel ep : erwerbPanels) {
					ep.adjustPeriods();
				}
			}
		} catch (ObjectNotDeclaredError e) {
			// do nothing
		}
	}

	// Replays handleNext from the first page. Without a saved value it uses n+4 steps, at least
	// enough to reach the chart page; extra steps on the chart page only refresh the labels.
	private void gotoBookmark() {
		NamedInteger bookmark = getNamedInteger("erwerbsausfallWizardBookmark");
		Integer value = (Integer) bookmark.getValue();
		if (value == null) {
			value = erwerbPanels.size() + 4;
		}
		for (int i = 1; i <= value; i++) {
			handleNext();
		}
	}

	// Expects to start on the first page: n+1 Next steps land on index n+1, the familienzulagen
	// page; with 2 panels that is 3 steps to index 3.
	public void navigateToFamilienzulagen() {
		int value = erwerbPanels.size() + 1;
		for (int i = 1; i <= value; i++) {
			handleNext();
		}
	}

	// Removes panels from the end until savedSize is reached, then appends the rest without the
	// inherit question; for example, 1 current and 3 saved adds 2. A saved size of 0 still leaves
	// one panel, because deleteErwerb inserts a replacement when the list becomes empty.
	private void insertRemoveErwerbPanels(int savedSize) {
		int currentNumOfErwerbPanels = erwerbPanels.size();
		for (; currentNumOfErwerbPanels > savedSize; currentNumOfErwerbPanels--) {
			ErwerbPanel erwerbPanel = erwerbPanels.get(currentNumOfErwerbPanels - 1);
			deleteErwerb(erwerbPanel);
		}

		canInheritPeriods = false;
		for (int i = currentNumOfErwerbPanels; i < savedSize; i++) {
			insertErwerbPanel();
		}
		canInheritPeriods = true;
	}

	// Formats the accident date with the shared non-lenient German medium format.
	public String getLowerCalStr() {
		Date date = lowerCal.getTime();
		if (date != null) {
			return fFormat.format(date);
		}
		return null;
	}

	// Rewrites the model's income timelines from the correction overview panel. It runs on the
	// event queue after the dialog closes, with the income panel disconnected while periods change
	// and gap closing set to 0 during the rebuild and to 2 afterwards. Periods are cloned, marked
	// as non-wizard periods, and a start equal to the billing day becomes the symbolic "BI" date.
	private void exportDataToGUI() {
		CursorHelper.setWaitCursor(owner);
		SwingUtilities.invokeLater(() -> {
			damagePositionsIncomePanel.disconnectFromModel();
			RentenschadenTimeline incomeDamageTimeline = (RentenschadenTimeline) manager
					.findObject("damageincome");
			incomeDamageTimeline.setGapClosingMethod(0);
			incomeDamageTimeline.removeAllPeriods();

			RentenschadenTimeline wizardIncomeDamageTimeline = getErwerbKorrekturuebersichtPanel()
					.getIncomeDamageTimeline();
			List<TimelinePeriod> wizardIncomeDamagePeriods = wizardIncomeDamageTimeline.getPeriods();
			for (TimelinePeriod period : wizardIncomeDamagePeriods) {
				TimelinePeriod clonedPeriod = (TimelinePeriod) period.clone();
				clonedPeriod.setWizardPeriod(false);
				if (clonedPeriod.getFromDate().equals(billingCal)) {
					clonedPeriod.setFromDate("BI");
				}
				incomeDamageTimeline.addPeriod(clonedPeriod);
			}

			PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
			PeriodalTimeline wizardValidTimeline = getErwerbKorrekturuebersichtPanel().getValidTimeline();
			List<TimelinePeriod> wizardValidPeriods = wizardValidTimeline.getPeriods();
			// Values are copied by position, so the model's valid, invalid and familienzulagen
			// timelines need at least as many periods as the wizard's.
			for (int i = 0; i < wizardValidPeriods.size(); i++) {
				validTimeline.getPeriod(i).setAttribute("startvalue",
						wizardValidPeriods.get(i).getAttribute("startvalue"));
			}

			PeriodalTimeline invalidTimeline = (PeriodalTimeline) manager.findObject("invalidincome");
			PeriodalTimeline wizardInvalidTimeline = getErwerbKorrekturuebersichtPanel()
					.getInvalidTimeline();
			List<TimelinePeriod> wizardInvalidPeriods = wizardInvalidTimeline.getPeriods();
			for (int i = 0; i < wizardInvalidPeriods.size(); i++) {
				invalidTimeline.getPeriod(i).setAttribute("startvalue",
						wizardInvalidPeriods.get(i).getAttribute("startvalue"));
			}

			PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) manager
					.findObject("familienzulagen");
			PeriodalTimeline wizardFamilienzulagenTimeline = getErwerbKorrekturuebersichtPanel()
					.getFamilienzulagenTimeline();
			for (int i = 0; i < wizardIncomeDamageTimeline.getPeriodCount(); i++) {
				incomeDamageTimeline.getPeriod(i).setAttribute("pastartvalue",
						wizardIncomeDamageTimeline.getPeriod(i).getAttribute("pastartvalue"));
				// When the wizard period has no pastartvalue, the model period's pstartvalue is
				// cleared as well.
				if (wizardIncomeDamageTimeline.getPeriod(i).getAttribute("pastartvalue") == null) {
					incomeDamageTimeline.getPeriod(i).setAttribute("pstartvalue", null);
				}
				familienzulagenTimeline.getPeriod(i).setAttribute("startvalue",
						wizardFamilienzulagenTimeline.getPeriod(i).getAttribute("startvalue"));
			}

			PeriodalTimeline rawDamageTimeline = (PeriodalTimeline) manager
					.findObject("rawdamageincome");
			PeriodalTimeline wizardRawDamageTimeline = getErwerbKorrekturuebersichtPanel()
					.getRawDamageTimeline();
			// Only values that were overridden in the wizard are copied; realtotalvalue is copied
			// only for periods that are not future periods.
			for (int i = 0; i < wizardRawDamageTimeline.getPeriodCount(); i++) {
				if (wizardRawDamageTimeline.getPeriod(i).getAttributeOverride("startvalue")) {
					rawDamageTimeline.getPeriod(i).setAttribute("startvalue",
							wizardRawDamageTimeline.getPeriod(i).getAttribute("startvalue"));
				}
				if (!wizardRawDamageTimeline.getPeriod(i).isFuturePeriod()) {
					if (wizardRawDamageTimeline.getPeriod(i).getAttributeOverride("realtotalvalue")) {
						rawDamageTimeline.getPeriod(i).setAttribute("realtotalvalue",
								wizardRawDamageTimeline.getPeriod(i).getAttribute("realtotalvalue"));
					}
				}
			}

			incomeDamageTimeline.setGapClosingMethod(2);
			damagePositionsIncomePanel.prepareForWizardExport();
			damagePositionsIncomePanel.setManager(manager);

			// A further deferral marks the export, refreshes the wizard icon and restores the
			// cursor after the income panel has processed the new manager.
			SwingUtilities.invokeLater(() -> {
				signAsExported();
				damagePositionsIncomePanel.updateErwerbsausfallWizardIcon();
				CursorHelper.setDefaultCursor(owner);
			});
		});

	}

	// Null-safe equality: two nulls are equal, and a null never equals a non-null value.
	public boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		}
		return obj1.equals(obj2);
	}

	// Only the Next button is handled; any other button is ignored.
	public void handleButton(JButton button) {
		if (button == nextButton) {
			handleNext();
		}
	}

	private void updateTitle() {
		setTitle(LeonardoMessages.getString("schaetzung.erwerbsausfall") + getPageNumberString());
	}

	// Appends "current|total" with n+4 pages; with 2 panels on index 2 it gives " - 3|6".
	private String getPageNumberString() {
		int numOfPages = erwerbPanels.size() + 4;
		return " - " + (currentPageIndex + 1) + "|" + numOfPages;
	}

	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	public void updateNavigationLabel() {
		getNavigationPanel().setNavigationString(getNavigationString());
	}

	// After confirmation, discards all pages and rebuilds them as new: panels are disconnected,
	// the lists cleared, the lazy panels nulled and the content rebuilt by initialize with one
	// empty erwerb panel. Saved named objects are not touched here; the dialog is marked modified
	// so Save can write the empty state.
	private void resetData() {
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}

		resetting = true;
		// Sets ERWERB_MODE, matching currentPageIndex 0 below.
		mode = 1;
		stopEditors();

		currentPageIndex = 0;
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			erwerbPanel.disconnectFromModel();
		}
		erwerbDynamisierungPanel.disconnectFromModel();

		erwerbPanels.clear();
		erwerbScrollPanes.clear();
		erwerbDynamisierungPanel = null;
		erwerbFamilienzulagenPanel = null;
		erwerbKorrekturuebersichtPanel = null;
		citationAndButtonsPanel = null;
		// A pending refresh is stopped so it does not run against the discarded panels.
		notifyTimer.stop();

		getContentPane().removeAll();
		initialize();

		updateNavigationLabel();
		updateGrafikCheckboxes();
		resetting = false;
		setModified(true);
	}

	// The index is read before removal so the matching scroll pane and card are removed. An empty
	// list gets a fresh panel. The mode follows from whether currentPageIndex is still an erwerb
	// index; for example, deleting the third of three panels while on index 2 leaves 2 panels, so
	// navigateTo(2) lands on dynamisierung.
	public void deleteErwerb(ErwerbPanel erwerbPanel) {
		int index = erwerbPanels.indexOf(erwerbPanel);
		erwerbPanels.remove(erwerbPanel);
		cardsPanel.remove(erwerbScrollPanes.get(index));
		erwerbScrollPanes.remove(index);
		if (erwerbPanels.isEmpty()) {
			currentPageIndex = 0;
			ErwerbPanel ep = insertErwerbPanel();
			if (ep != null) {
				ep.setDisableIconUpdate(false);
			}
		}

		mode = currentPageIndex < erwerbPanels.size() ? ERWERB_MODE : DYNAMISIERUNG_MODE;
		getErwerbKorrekturuebersichtPanel().recreatePeriods();
		updateNavigationLabel();
		updateTitle();
		updateGrafikCheckboxes();
		enableDisableInsertErwerbPanelButtons();
		backButton.setEnabled(true);
		nextButton.setEnabled(true);
		okButton.setEnabled(false);
		setModified(true);
		navigateTo(currentPageIndex);
	}

	// Uses List.getFirst, which needs at least one panel; deleteErwerb refills an emptied list.
	public ErwerbPanel getFirstErwerbPanel() {
		return erwerbPanels.getFirst();
	}

	public Calendar getKapeaCalendar() {
		return kapeaCal;
	}

	// A table row is the billing-day row when its first column holds exactly the billing date.
	public boolean isRtLine(JTable table, int row) {
		Date date = (Date) table.getValueAt(row, 0);
		return billingDate.equals(date);
	}

	// True only for column 1 of the familienzulagen children table.
	public boolean isToDate(JTable table, int column) {
		return table == getErwerbFamilienzulagenPanel().getChildrenTable() && column == 1;
	}

	// Sorts the start dates and scans from the latest back, returning the grade of the latest
	// start not after cal. With 1 Jan 2020→50 and 1 Jul 2021→30, 1 Mar 2021 yields 50, and any
	// date before 2020 yields null.
	public Float getIvGrad(Calendar cal) {
		Map<Date, Float> map = getInvalidityGradMap();
		Set<Date> keys = map.keySet();
		ArrayList<Date> dates = new ArrayList<>(keys);
		Collections.sort(dates);
		int size = dates.size();
		if (size > 0) {
			for (int i = size - 1; i >= 0; i--) {
				if (!cal.getTime().before(dates.get(i))) {
					return map.get(dates.get(i));
				}
			}
		}
		return null;
	}

	public Calendar getUtCal() {
		return lowerCal;
	}

	public void updateChildrenTable() {
		getErwerbFamilienzulagenPanel().updateChildrenTable();
		setModified(true);
		notifyErwerbPanelChanged();
	}

	// Debounces: each call restarts the 100 ms timer, so only the last call of a burst runs the
	// refresh.
	public void notifyErwerbPanelChanged() {
		if (notifyTimer == null) {
			notifyTimer = new Timer(TIMER_DELAY, e -> doTheNotifyErwerbPanelChanged());

			notifyTimer.setRepeats(false);
		}
		notifyTimer.restart();
	}

	// Refreshes the chart, rebuilds the correction overview periods, re-adds the dynamisierung
	// listener and marks the dialog modified.
	private void doTheNotifyErwerbPanelChanged() {
		getErwerbGrafikPanel().updateCheckboxes();
		getErwerbGrafikPanel().updateChart();
		getErwerbKorrekturuebersichtPanel().recreatePeriods();
		getErwerbDynamisierungPanel().reAddTheChangeListener();
		setModified(true);
	}

	// Maps each period's start date to its start value across all panels; periods missing either
	// value are skipped, and a start date repeated in a later panel overwrites the earlier entry.
	public Map<Date, Float> getInvalidityGradMap() {
		HashMap<Date, Float> map = new HashMap<>();
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			PeriodalTimeline percentageTimeline = erwerbPanel.getPercentageTimeline();
			for (int i = 0; i < percentageTimeline.getPeriodCount(); i++) {
				Calendar fromCalendar = percentageTimeline.getPeriod(i).getFromDate();
				Float invalidity = percentageTimeline.getPeriod(i).getStartValue();
				if (fromCalendar != null && invalidity != null) {
					map.put(fromCalendar.getTime(), invalidity);
				}
			}
		}
		return map;
	}

	public void updateGrafikCheckboxes() {
		getErwerbGrafikPanel().updateCheckboxes();
	}

	public boolean isFamilienzulagenActive() {
		return getErwerbFamilienzulagenPanel().isActive();
	}

	public ErwerbFamilienzulagenTableModel getFamilienzulagenModel() {
		return getErwerbFamilienzulagenPanel().getModel();
	}

	@Override
	public void dispose() {
		// Keeps model changes only after OK or Save; otherwise the timestamps taken at opening are
		// restored before the window is released.
		if (!okClicked && !savedClicked) {
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, entryTimestampAndChangedInfo);
		}
		super.dispose();
		if (notifyTimer != null) {
			notifyTimer.stop();
		}
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			erwerbPanel.disconnectFromModel();
		}
		if (erwerbDynamisierungPanel != null) {
			erwerbDynamisierungPanel.disconnectFromModel();
		}
		if (erwerbKorrekturuebersichtPanel != null) {
			erwerbKorrekturuebersichtPanel.disconnectFromModel();
		}
		wizardContextMenuCreator.dispose();
	}

	// Collects the dates that split the overview into periods: the accident and kapea dates, the
	// billing date when strictly between them, the dates from panels, children, dynamisierung,
	// each 1 January up to the billing day and yearly birthdays after it, all sorted ascending.
	public List<Date> getAllDatesVector() {
		ArrayList<Date> allDates = new ArrayList<>();
		Date utDate = lowerCal.getTime();
		allDates.add(utDate);
		allDates.add(kapeaDate);
		if (billingDate.after(utDate) && billingDate.before(kapeaDate)) {
			allDates.add(billingDate);
		}
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			erwerbPanel.addAllDates(allDates, utDate, kapeaDate);
		}
		List<Date> childrenDates = getErwerbFamilienzulagenPanel().getAllChildrenDatesVector();
		for (Date date : childrenDates) {
			if (date.after(utDate) && date.before(kapeaDate) && !allDates.contains(date)) {
				allDates.add(date);
			}
		}
		getErwerbDynamisierungPanel().addAllPeriodsDates(allDates, utDate, kapeaDate);
		addPastDates(allDates, utDate);
		addFutureDates(allDates);
		Collections.sort(allDates);
		return allDates;
	}

	// Same collection as getAllDatesVector, but dynamisierung and familienzulagen dates are added
	// only on request, and children's dates are not added directly.
	public List<Date> getAllErwerbDatesVector(boolean considerDynamisierung, boolean considerFamilienzulagen) {
		ArrayList<Date> allDates = new ArrayList<>();
		Date utDate = lowerCal.getTime();
		allDates.add(utDate);
		allDates.add(kapeaDate);
		if (billingDate.after(utDate) && billingDate.before(kapeaDate)) {
			allDates.add(billingDate);
		}
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			erwerbPanel.addAllDates(allDates, utDate, kapeaDate);
		}
		if (considerDynamisierung) {
			getErwerbDynamisierungPanel().addAllPeriodsDates(allDates, utDate, kapeaDate);
		}
		if (considerFamilienzulagen) {
			getErwerbFamilienzulagenPanel().addAllPeriodsDates(allDates, utDate, kapeaDate);
		}
		addPastDates(allDates, utDate);
		addFutureDates(allDates);
		Collections.sort(allDates);
		return allDates;
	}

	// Starts on 1 January of the year after the accident and adds each 1 January strictly before
	// both the billing and kapea dates. With an accident on 15 June 2018 and a billing day of 1
	// March 2021, it adds 1 January of 2019, 2020 and 2021.
	private void addPastDates(ArrayList<Date> allDates, Date utDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(utDate);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, 0);
		cal.add(Calendar.YEAR, 1);
		Date date = cal.getTime();
		while (date.before(billingDate)) {
			if (date.before(kapeaDate)) {
				if (!allDates.contains(date)) {
					allDates.add(date);
				}
			}
			cal.add(Calendar.YEAR, 1);
			date = cal.getTime();
		}
	}

	// Starts at the birthday in the billing year and moves to the next year if that falls before
	// the billing day; it then adds each birthday strictly before the kapea date. With a birthdate
	// of 10 May 1980 and a billing day of 1 June 2021, it starts at 10 May 2022.
	private void addFutureDates(ArrayList<Date> allDates) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(gtCal.getTime());
		cal.set(Calendar.YEAR, billingCal.get(Calendar.YEAR));
		if (cal.before(billingCal)) {
			cal.add(Calendar.YEAR, 1);
		}
		Date date = cal.getTime();
		while (date.before(kapeaDate)) {
			if (!allDates.contains(date)) {
				allDates.add(date);
			}
			cal.add(Calendar.YEAR, 1);
			date = cal.getTime();
		}
	}

	// Adds the start and end of each period that has both dates, only when strictly between the
	// accident date and the given kapea date and not already listed. The kapeaDate parameter hides
	// the field of the same name.
	public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate,
			RentenschadenTimeline damageTimeline) {
		List<TimelinePeriod> periods = damageTimeline.getPeriods();
		for (TimelinePeriod period : periods) {
			if (period.getFromDate() != null && period.getToDate() != null) {
				Date fromDate = period.getFromDate().getTime();
				Date toDate = period.getToDate().getTime();
				if (fromDate.after(utDate) && fromDate.before(kapeaDate) && !allDates.contains(fromDate)) {
					allDates.add(fromDate);
				}
				if (toDate.after(utDate) && toDate.before(kapeaDate) && !allDates.contains(toDate)) {
					allDates.add(toDate);
				}
			}
		}
	}

	// Exact Date lookup: only birthday anniversaries with the birthdate's time of day match; any
	// other date returns null. For example, for a birthdate of 10 May 1980, 10 May 2000 gives 20.
	public Integer getGtAgeOn(Date date) {
		return getGtHashMap().get(date);
	}

	private HashMap<Date, Integer> getGtHashMap() {
		if (gtHashMap == null) {
			gtHashMap = new HashMap<>();
			fillGtHashMap();
		}
		return gtHashMap;
	}

	// Maps the birthdate to 0 and each later anniversary to the next age, up to and including the
	// kapea date.
	private void fillGtHashMap() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(gtCal.getTime());
		int age = 0;
		while (!cal.after(kapeaCal)) {
			gtHashMap.put(cal.getTime(), age);
			cal.add(Calendar.YEAR, 1);
			age++;
		}
	}

	// Adds up, over active panels, the fullunitvalue at the year offset within the containing
	// period, times the dynamisierung factor. A period from 2022 inside a panel period from 2020
	// uses index 2. Returns null when no panel has a containing period.
	public Float getIncome(TimelinePeriod period, boolean valid) {
		Float income = null;
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			if (erwerbPanel.isActive()) {
				PeriodalTimeline timeline = valid ? erwerbPanel.getValidTimeline()
						: erwerbPanel.getInvalidTimeline();
				TimelinePeriod timelinePeriod = getPeriodForPeriod(timeline, period);
				if (timelinePeriod != null) {
					int index = period.getFromYear() - timelinePeriod.getFromYear();
					Float val = (Float) timelinePeriod.getAttribute("fullunitvalue", index);
					if (val != null) {
						Float dynamisierungFactor = getErwerbDynamisierungPanel().getFactorForPeriod(period,
								valid);
						val = val * dynamisierungFactor;
					}
					income = MathUtils.addFloat(income, val);
				}
			}
		}
		return income;
	}

	// For each active panel with containing income, valid and invalid periods, the dynamised
	// difference is weighted by pyearvalue percent. Valid 80000, invalid 50000, factor 1 and 20
	// percent give 30000 × 0.2 = 6000. The year index from the income period is also used for the
	// valid and invalid periods.
	public Float getAnbInFr(TimelinePeriod period) {
		Float anbInFr = null;
		for (ErwerbPanel erwerbPanel : erwerbPanels) {
			if (erwerbPanel.isActive()) {
				PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
				PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
				PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
				TimelinePeriod incomePeriod = getPeriodForPeriod(incomeTimeline, period);
				TimelinePeriod validPeriod = getPeriodForPeriod(validTimeline, period);
				TimelinePeriod invalidPeriod = getPeriodForPeriod(invalidTimeline, period);
				if (incomePeriod != null && validPeriod != null && invalidPeriod != null) {
					int index = period.getFromYear() - incomePeriod.getFromYear();
					Float validVal = (Float) validPeriod.getAttribute("fullunitvalue", index);

					if (validVal != null) {
						Float dynamisierungFactor = getErwerbDynamisierungPanel().getFactorForPeriod(period,
								true);
						validVal = validVal * dynamisierungFactor;
					}
					Float invalidVal = getInvalidVal(period, invalidPeriod, index);
					Float anbPercent = getAnbPercent(incomePeriod, index);

					Float periodAnbInFr = getPeriodAnbInFr(validVal, invalidVal);
					periodAnbInFr = periodAnbInFr * (anbPercent / 100);
					anbInFr = MathUtils.addFloat(anbInFr, periodAnbInFr);
				}
			}
		}
		return anbInFr;
	}

	// A missing or NaN difference counts as 0, so that panel adds nothing.
	private Float getPeriodAnbInFr(Float validVal, Float invalidVal) {
		Float periodAnbInFr = MathUtils.subtractFloat(validVal, invalidVal);
		if (periodAnbInFr == null || periodAnbInFr.isNaN()) {
			periodAnbInFr = 0f;
		}
		return periodAnbInFr;
	}

	private Float getInvalidVal(TimelinePeriod period, TimelinePeriod invalidPeriod, int index) {
		Float invalidVal = (Float) invalidPeriod.getAttribute("fullunitvalue", index);
		if (invalidVal != null) {
			Float dynamisierungFactor = getErwerbDynamisierungPanel().getFactorForPeriod(period, false);
			invalidVal = invalidVal * dynamisierungFactor;
		}
		return invalidVal;
	}

	// A missing percentage becomes 0, which also makes the panel's share 0.
	private Float getAnbPercent(TimelinePeriod incomePeriod, int index) {
		Float anbPercent = (Float) incomePeriod.getAttribute("pyearvalue", index);
		if (anbPercent == null) {
			anbPercent = 0f;
		}
		return anbPercent;
	}

	// Null when familienzulagen is inactive; otherwise the table model computes the yearly value
	// for the period.
	public Integer getFamzYearlyValue(TimelinePeriod period) {
		return getErwerbFamilienzulagenPanel().isActive()
				? getFamilienzulagenModel().getFamzYearlyValue(period)
				: null;
	}

	// Returns the first period that contains the given one, with inclusive bounds; periods lacking
	// a start or end are skipped.
	public TimelinePeriod getPeriodForPeriod(PeriodalTimeline timeline, TimelinePeriod period) {
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			Calendar fromCalendar = timeline.getPeriod(i).getFromDate();
			Calendar toCalendar = timeline.getPeriod(i).getToDate();
			if (fromCalendar != null && toCalendar != null && period.getFromDate() != null
					&& !period.getFromDate().before(fromCalendar) && !period.getToDate().after(toCalendar)) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}

	// Same containment test for two calendars, but without null checks on the period bounds.
	public TimelinePeriod getPeriodForCalendars(PeriodalTimeline timeline, Calendar from, Calendar to) {
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			Calendar fromCalendar = timeline.getPeriod(i).getFromDate();
			Calendar toCalendar = timeline.getPeriod(i).getToDate();
			if (!from.before(fromCalendar) && !to.after(toCalendar)) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}

	// Only looks up the export flag through the utility; no value is set here.
	private void signAsExported() {
		getNamedBoolean("erwerbsausfallWizardExported");
	}

	public NamedBoolean getNamedBoolean(String name) {
		return LeoQuotenVorrechtUtils.getNamedBoolean(name, manager);
	}

	// Layout: accident date at index 0, then each child's name in list order; sameBasicData
	// compares against this.
	private void saveBasicData(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		value.add(lowerCal.getTime());
		for (NamedPerson person : children) {
			value.add(person.getName());
		}
		namedVector.setValue(value);
	}

	// Layout: billing date, birthdate, sex, kapea date at indices 0 to 3; sameAdditionalBasicData
	// and handleKapeaChanges read these positions.
	private void saveAdditionalBasicData(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		value.add(billingDate);
		value.add(harmed.getBirthdate().getTime());
		value.add(harmed.getSex());
		value.add(kapeaDate);
		namedVector.setValue(value);
	}

	// With considerRt false, billing and kapea date changes are ignored, but birthdate and sex
	// must still match. When nothing was saved, the data counts as the same. Data saved before
	// version 23.0.0 whose kapea date equals the date at the old AHV age is compared as the
	// current AHV date.
	private boolean sameAdditionalBasicData(boolean considerRt) {
		try {
			NamedVector additionalBasicDataVec = (NamedVector) manager
					.findObject("erwerbsausfallWizardAdditionalBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) additionalBasicDataVec.getValue();
			int index = 0;
			Date savedRt = (Date) value.get(index++);
			if (!billingDate.equals(savedRt) && considerRt) {
				return false;
			}

			Date savedGt = (Date) value.get(index++);
			if (!harmed.getBirthdate().getTime().equals(savedGt)) {
				return false;
			}

			Integer savedHarmedSex = (Integer) value.get(index++);
			if (harmed.getSex() != savedHarmedSex) {
				return false;
			}
			Date savedKapeaDate = (Date) value.get(index);

			try {
				NamedString wizardVersion = (NamedString) manager
						.findObject("erwerbsausfallWizardVersion");
				LeoVersion savedWizardVersion = LeoVersion.of(wizardVersion.getValue().toString());
				boolean isOldWizardVersion = savedWizardVersion.isOlderThan(LeoVersion.of("23.0.0"));

				if (isOldWizardVersion && savedKapeaDate != null) {
					Calendar savedKapeaCal = Calendar.getInstance();
					savedKapeaCal.setTime(savedKapeaDate);
					if (meansAHV(savedKapeaCal, harmed)) { // old wizard version with intermediate AHV Date
						savedKapeaDate = harmed.getAHVCalendar().getTime();
					}
				}
			} catch (ObjectNotDeclaredError e) {
			}

			if (!kapeaDate.equals(savedKapeaDate) && considerRt) {
				return false;
			}

			return true;
		} catch (ObjectNotDeclaredError e) {
			return true;
		}
	}

	public boolean sameBasicData() {
		return sameBasicData(true);
	}

	// Checks in order: additional data, child problems (only when considerRt), accident date,
	// entry count (1 + children, so [date, "A", "B"] for two), the birth date count, then each
	// child's name and birthdate in list order. Unlike the additional check, missing basic data
	// means not the same.
	private boolean sameBasicData(boolean considerRt) {
		if (!sameAdditionalBasicData(considerRt)) {
			return false;
		}
		if (isChildProblemAndConsiderRt(considerRt)) {
			return false;
		}
		NamedVector basicDataVec = null;

		try {
			basicDataVec = (NamedVector) manager.findObject("erwerbsausfallWizardBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) basicDataVec.getValue();
			List<Object> birthDatesValue = null;
			NamedVector childrenBirthDatesVec = getChildrenBirthDatesVec();

			int index = 0;
			Date savedStartDate = (Date) value.get(index++);
			if (!lowerCal.getTime().equals(savedStartDate)) {
				return false;
			}
			if (value.size() != 1 + children.size()) {
				return false;
			}

			int birthDatesIndex = 0;
			if (childrenBirthDatesVec != null) {
				birthDatesValue = (List<Object>) childrenBirthDatesVec.getValue();
				if (birthDatesValue.size() != children.size()) {
					return false;
				}
			}
			for (NamedPerson person : children) {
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

		} catch (ObjectNotDeclaredError e) {
			return false;
		}
		return true;
	}

	private boolean isChildProblemAndConsiderRt(boolean considerRt) {
		return considerRt && (isChildGtAfterUtProblem() || isChildAgeProblem());
	}

	private NamedVector getChildrenBirthDatesVec() {
		NamedVector childrenBirthDatesVec = null;
		try {
			childrenBirthDatesVec = (NamedVector) manager.findObject("erwerbsausfallWizardChildrenBirthDates");
		} catch (ObjectNotDeclaredError e) {
			// do nothing, null is already assigned to childrenBirthDatesVec
		}
		return childrenBirthDatesVec;
	}

	// Runs once: it keeps only persons with a non-empty "bezeichnung" whose relative name starts
	// with "child", in query order.
	private List<NamedPerson> queryChildren(ObjectSpaceManager manager) {
		if (children == null) {
			children = new ArrayList<>();
			List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
			Enumeration<NamedObject> i = Collections.enumeration(lQuery);
			while (i.hasMoreElements()) {
				NamedPerson lObject = (NamedPerson) i.nextElement();
				if (lObject.getAttribute("bezeichnung") != null
						&& !(lObject.getAttribute("bezeichnung").equals(""))) {
					if (lObject.getRelativeName().startsWith("child")) {
						children.add(lObject);
					}
				}
			}
		}
		return children;
	}

	// Saved in the same order as the child names in the basic data, so sameBasicData can compare
	// both lists position by position.
	private void saveBirthDates(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		for (NamedPerson child : children) {
			value.add(child.getBirthdate().getTime());
		}
		namedVector.setValue(value);
	}

	// Only the familienzulagen panel's editors are committed; a false result blocks navigation, OK
	// and printing.
	protected boolean stopEditors() {
		return getErwerbFamilienzulagenPanel().stopEditors();
	}

	// Components printed off-screen are not laid out, so the label is sized to its preferred size;
	// the empty label adds a gap before the next panel.
	private void printErwerbPanel(ErwerbPanel ep, int index, ArrayList<Component> compsVec) {
		String erwerbName = ep.getErwerbName();
		if (erwerbName == null) {
			erwerbName = LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_ERWERB) + " " + (index + 1);
		}
		JLabel label = new JLabel(erwerbName);
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		compsVec.add(ep.getPeriodsScroller());
		compsVec.add(new JLabel(""));
	}

	private void printDynamisierungPanel(ArrayList<Component> compsVec) {
		JLabel label = new JLabel(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG));
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);

		compsVec.add(getErwerbDynamisierungPanel().getPeriodsScroller());
	}

	private void printFamilienZulagenPanel(ArrayList<Component> compsVec) {
		JLabel label = new JLabel(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN));
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		compsVec.add(getErwerbFamilienzulagenPanel().getCheckBox());
		ErwerbChildrenPanel childrenPanel = getErwerbFamilienzulagenPanel().getErwerbChildrenPanel();
		compsVec.add(childrenPanel);
		compsVec.add(new JLabel(""));
		compsVec.add(getErwerbFamilienzulagenPanel().getPeriodsScroller());
	}

	private void printKorrekturPanel(ArrayList<Component> compsVec) {
		JLabel label = new JLabel(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_KORREKTUR_UEBERSICHT));
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		compsVec.add(new JLabel(""));

		compsVec.add(getErwerbKorrekturuebersichtPanel().getPeriodsScroller());
	}

	// Resets to the first card by name, then replays handleNext navigationIndex times; with 2
	// panels, index 3 ends on familienzulagen. A deferred overview rebuild is done afterwards.
	@Override
	public void navigateTo(int navigationIndex) {
		mode = ERWERB_MODE;
		currentPageIndex = 0;
		CardLayout cl = (CardLayout) (cardsPanel.getLayout());
		cl.show(cardsPanel, "pageErwerb1");
		okButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setEnabled(true);
		updateTitle();
		updateCitation();
		updateNavigationLabel();
		for (int i = 0; i < navigationIndex; i++) {
			handleNext();
		}
		if (shouldRecreateOverviewPeriods) {
			shouldRecreateOverviewPeriods = false;
			getErwerbKorrekturuebersichtPanel().recreatePeriods();
		}
	}

	private void enableDisableInsertErwerbPanelButtons() {
		for (ErwerbPanel ep : erwerbPanels) {
			ep.enableDisableInsertErwerbPanelButton();
		}
	}

	// Periods whose symbolic "BI" bound no longer equals the billing day are reset to "BI" so the
	// date is resolved again. Periods whose end is not after their start are collected and removed
	// after the loop, so removal does not shift the indices being scanned.
	public void refreshRtInPeriods(PeriodalTimeline timeline) {
		ArrayList<TimelinePeriod> periodsToRemove = new ArrayList<>();
		timeline.getBillingday();
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			TimelinePeriod period = timeline.getPeriod(i);
			if ("BI".equals(period.getSymbolicFromDate())
					&& !period.getFromDate().equals(getBillingCal())) {
				period.setFromDate("BI");
			}
			if ("BI".equals(period.getSymbolicToDate())
					&& !period.getToDate().equals(getBillingCal())) {
				period.setToDate("BI");
				period.setUserToDate("BI");
			}
			if (period.getToDate() != null && period.getFromDate() != null
					&& !period.getToDate().after(period.getFromDate())) {
				periodsToRemove.add(period);
			}
		}
		for (TimelinePeriod period : periodsToRemove) {
			timeline.removePeriod(period);
		}
	}

	// Same as refreshRtInPeriods, but for the symbolic "EAI" bounds compared against the kapea
	// calendar.
	public void refreshKapeaInPeriods(PeriodalTimeline timeline) {
		ArrayList<TimelinePeriod> periodsToRemove = new ArrayList<>();
		timeline.getBillingday();
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			TimelinePeriod period = timeline.getPeriod(i);
			if ("EAI".equals(period.getSymbolicFromDate())
					&& !period.getFromDate().equals(kapeaCal)) {
				period.setFromDate("EAI");
			}
			if ("EAI".equals(period.getSymbolicToDate())
					&& !period.getToDate().equals(kapeaCal)) {
				period.setToDate("EAI");
				period.setUserToDate("EAI");
			}
			if (period.getToDate() != null && period.getFromDate() != null
					&& !period.getToDate().after(period.getFromDate())) {
				periodsToRemove.add(period);
			}
		}
		for (TimelinePeriod period : periodsToRemove) {
			timeline.removePeriod(period);
		}
	}

	// The stored version is later compared with LeoVersion against 23.0.0 and 24.2.0; being newer
	// than both marks the saved data as current.
	private void saveWizardVersion() {
		NamedString wizardVersion = getNamedString("erwerbsausfallWizardVersion");
		wizardVersion.setValue("25.4.2");
	}

	private void saveChildrenAgesCorrected() {
		NamedString childrenAgesCorrected = getNamedString("erwerbFamilienzulagenChildrenAgesCorrected");
		// Only the presence of this marker is checked, by isChildAgeProblem; the stored text
		// itself is not read.
		childrenAgesCorrected.setValue("yes");

	}

	// Find-or-create, like getNamedVector: a missing string is created and registered in the
	// manager.
	private NamedString getNamedString(String name) {
		NamedString namedString = null;
		try {
			namedString = (NamedString) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			// if not found null will remain assigned to namedString
		}
		if (namedString == null) {
			namedString = new NamedString(name, manager);
			manager.addObject(namedString);
		}
		return namedString;
	}

	// Forwards a wheel event to the scroll pane at the panel's index, so scrolling over inner
	// tables still scrolls the page.
	public void mouseWheelMoved(MouseWheelEvent e, ErwerbPanel erwerbPanel) {
		int index = erwerbPanels.indexOf(erwerbPanel);
		erwerbScrollPanes.get(index).dispatchEvent(e);
	}

	public void dynamisierungMouseWheelMoved(MouseWheelEvent e) {
		dynamisierungScrollPane.dispatchEvent(e);
	}

	public void familienzulagenMouseWheelMoved(MouseWheelEvent e) {
		familienzulagenScrollPane.dispatchEvent(e);

	}

	// Counts exactly the characters getNavigationString will append, so its builder starts with
	// the final capacity. calculateLength uses the literal modes 2 to 5, which match the
	// DYNAMISIERUNG to GRAFIK constants.
	private int getExpectedDataLength() {
		int len = "<html>".length();
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < erwerbPanels.size(); i++) {
			if (i != 0) {
				len += ARROW_STR.length();
			}
			if (i == currentPageIndex) {
				len += "<b>".length();
			}
			ErwerbPanel ep = erwerbPanels.get(i);
			String erwerbName = ep.getErwerbName();
			if (erwerbName == null) {
				sb.setLength(0);
				erwerbName = sb.append(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_ERWERB)).append(' ')
						.append(i + 1).toString();
			}
			len += erwerbName.length();
			if (i == currentPageIndex) {
				len += "</b>".length();
			}
		}
		return calculateLength(len);
	}

	private int calculateLength(int len) {
		len += ARROW_STR.length();
		if (mode == 2) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG).length();
		if (mode == 2) {
			len += "</b>".length();
		}

		len += ARROW_STR.length();
		if (mode == 3) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN).length();
		if (mode == 3) {
			len += "</b>".length();
		}

		len += ARROW_STR.length();
		if (mode == 4) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_KORREKTUR_UEBERSICHT).length();
		if (mode == 4) {
			len += "</b>".length();
		}

		len += ARROW_STR.length();
		if (mode == 5) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_GRAFIK).length();
		if (mode == 5) {
			len += "</b>".length();
		}
		len += "</html>".length();
		return len;
	}

	public void clearShouldRecreateOverviewPeriods() {
		shouldRecreateOverviewPeriods = false;
	}

	public void recreatePeriodsInCorrectionPanel() {
		getErwerbKorrekturuebersichtPanel().recreatePeriods();
	}

	// False when the familienzulagen checkbox exists and is off. Otherwise true when children
	// exist and the data has no saved wizard version or one older than 24.2.0.
	public boolean is2025KinderRenteProblem() {
		try {
			NamedBoolean isFamilienzulagenSelected = (NamedBoolean) manager
					.findObject("erwerbFamilienzulagenCheckbox");
			if (isFamilienzulagenSelected != null && isFamilienzulagenSelected.getBoolValue() == false) {
				return false;
			}
		} catch (ObjectNotDeclaredError e) {
		}
		NamedString wizardVersion = null;
		boolean isOldWizardVersion = false;
		try {
			wizardVersion = (NamedString) manager.findObject("erwerbsausfallWizardVersion");
			LeoVersion savedWizardVersion = LeoVersion.of(wizardVersion.getValue().toString());
			isOldWizardVersion = savedWizardVersion.isOlderThan(LeoVersion.of("24.2.0"));
		} catch (ObjectNotDeclaredError e) {
		}
		return !children.isEmpty() && (wizardVersion == null || isOldWizardVersion);
	}

	// Sex 0 maps to male and any other value to female for the old AHV age. The result is true
	// when cal equals the harmed person's date at that age, compared with Calendar.equals.
	private boolean meansAHV(Calendar cal, NamedPerson harmed) {
		Integer oldAHVage = AHValter.getOldAHVage(
                harmed.getSex() == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH,
                harmed.getBirthdate());
		return Objects.equals(harmed.getDateForAge(oldAHVage), cal);
	}
}

/*
 * Runs a modal Swing wizard that collects the income-loss data of a death case and turns it into
 * periods of the model's damage income timeline. Its pages sit in a CardLayout: an income page for
 * the harmed person, a second one when a partner with a birth date exists, then Dynamisierung,
 * Familienzulagen, Uebersicht and Grafik, with mode and currentPageIndex tracking the visible
 * card. On opening, state saved as named objects in the ObjectSpaceManager is loaded back only
 * when the stored basic data (death date, children, birth date, sex, partner data and key dates)
 * still matches the case. Save writes that state again, and OK also exports the Uebersicht rows
 * into the rawdamageincome timeline. The class also answers calculation queries from its panels
 * (incomes, Anb amounts, allowances, ages, boundary dates) and merges their change notifications
 * through one non-repeating timer.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.iv.rente.AHValter;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.utils.DateUtils;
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
import com.calbetra.util.IFPlatformUtils;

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
import ifactory.leonardo.model.PersonalPeriod;
import ifactory.leonardo.model.PersonalTimeline;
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
import java.util.Set;
import java.util.stream.Collectors;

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
 * Cards in cardsPanel keep a fixed order: one scroll pane per income panel, then Dynamisierung,
 * Familienzulagen, Uebersicht and Grafik. Because CardLayout only steps forward or back, mode,
 * currentPageIndex and the visible card have to be moved together, which the navigation methods
 * below do. As a NavigationListener it receives clicks from the navigation label through
 * navigateTo.
 */
public final class AusErwerbWizard extends JDialog implements NavigationListener{
	public static final int PREF_WIDTH = 750;
	public static final int MAX_NUM_OF_ERWERB_PANELS = 2;

	private static final String ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG = "ErwerbsausfallWizard.dynamisierung";
	private static final String ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN = "ErwerbsausfallWizard.familienzulagen";
	private static final String PAGE_ERWERB = "pageErwerb";
	private static final String PAGE_DYNAMISIERUNG = "pageDynamisierung";
	private static final String PAGE_FAMILIENZULAGEN = "pageFamilienzulagen";
	private static final String PAGE_UEBERSICHT = "pageUebersicht";
	private static final String PAGE_GRAFIK = "pageGrafik";
	/**
	 * In ERWERB_MODE currentPageIndex is also the index into erwerbDeathPanels; in every mode it
	 * is the card position. With two income panels Dynamisierung is index 2, Familienzulagen 3,
	 * Uebersicht 4 and Grafik 5.
	 */
	private static final int ERWERB_MODE = 1;
	private static final int DYNAMISIERUNG_MODE = 2;
	private static final int FAMILIENZULAGEN_MODE = 3;
	private static final int UEBERSICHT_MODE = 4;
	private static final int GRAFIK_MODE = 5;
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 470;
	/**
	 * HTML arrow placed between the step names of the navigation label; getExpectedDataLength
	 * counts its length as well when presizing that label.
	 */
	private static final String ARROW_STR = " &rarr; ";
	/**
	 * Milliseconds the one-shot notify timer waits after the last change before recalculating, so
	 * a burst of edits leads to a single recalculation.
	 */
	private static final int TIMER_DELAY = 100;
	private static final String AUS_ERWERB_PATH = "input.damages.moneysupply";
	/**
	 * Static German medium-style date format, used by getLowerCalStr to render the death date; the
	 * static block below turns off lenient parsing on it.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	/**
	 * Kept as a JFrame so getOwner, the print handlers and the cursor handling in exportDataToGUI
	 * all work with the owning frame rather than a generic window.
	 */
	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	@Getter
	private ObjectSpaceManager manager;
	@Getter
	private Date ahvDate;
	//list containing all of the ErwerbDeathPanels.
	private ArrayList<ErwerbDeathPanel> erwerbDeathPanels = new ArrayList<>();
	//list that holds the scrollpanes of each ErwerbDeathPanel
	private ArrayList<JScrollPane> erwerbScrollPanes = new ArrayList<>();
	/**
	 * Clone of the death date. It is the lower bound tested in dateTooEarly, the calendar returned
	 * by getUtCal, the first entry of the saved basic data, and the start of every date list built
	 * below.
	 */
	private Calendar lowerCal;
	/**
	 * toCal and fromCal are cleared scratch calendars that exportDataToGUI reuses row by row; the
	 * values they hold between calls carry no meaning.
	 */
	private Calendar toCal;
	private Calendar fromCal;
	@Getter
	private NamedPerson harmed;
	@Getter
	private Date billingDate;
	@Getter
	private Date billingDateMinusOne;
	@Getter
	private Calendar billingCal;
	@Getter
	private Date todDateMinusOne;
	private GenericNotice genericNotice;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel ttLabel;
	private JLabel ztLabel;
	private DateField rtField;
	private DateField gtField;
	private DateField utField;
	private DateField ztField;
	private JPanel cardsPanel;
	private JButton saveButton;
	private JScrollPane dynamisierungScrollPane;
	private JScrollPane familienzulagenScrollPane;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;
	/**
	 * Starts in ERWERB_MODE because the first card shown is the first income page.
	 */
	private int mode = ERWERB_MODE;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	private ErwerbDynamisierungDeathPanel erwerbDynamisierungDeathPanel;
	private ErwerbFamilienzulagenDeathPanel erwerbFamilienzulagenDeathPanel;
	private ErwerbUebersichtDeathPanel erwerbUebersichtDeathPanel;
	private ErwerbGrafikDeathPanel erwerbGrafikDeathPanel;
	/**
	 * Zero-based position of the visible card; the title shows it plus one, and saveBookmark
	 * stores it so the next opening can replay the same number of Next steps.
	 */
	@Getter
	private int currentPageIndex;
	@Getter
	private Date kapeaDate;
	/**
	 * Stays null together with kapeaDate when the damage income timeline has no to-date.
	 */
	private Date kapeaDateMinusOne;
	private Calendar kapeaCal;
	/**
	 * Snapshot of the model's timestamp and changed state taken before anything is built; dispose
	 * restores it unless Save or OK was used.
	 */
	private transient TimestampAndChangedInfo entryTimestampAndChangedInfo;
	/**
	 * okClicked and savedClicked are only read in dispose, to decide whether the entry snapshot is
	 * restored.
	 */
	private boolean okClicked;
	private boolean savedClicked;
	private Calendar gtCal;
	/**
	 * Created on the first notification and reused afterwards; several places stop it to drop a
	 * recalculation that is still pending.
	 */
	private Timer notifyTimer;
	/**
	 * Built lazily by getGtHashMap: it maps each anniversary of the birth date, up to the kapea
	 * calendar, to the age reached on that day.
	 */
	private HashMap<Date, Integer> gtHashMap;
	@Getter
	private List<NamedPerson> children;
	/**
	 * True only while resetData rebuilds the pages, so initialize skips packing and recentering
	 * the dialog that is already open.
	 */
	private boolean resetting;
	private JNavigationPanel navigationPanel;
	private JDialog focusDialog;
	/**
	 * Holds the second income panel once it exists, so insertErwerbPanel reuses the same panel and
	 * its inputs instead of building a new one.
	 */
	private ErwerbDeathPanel partnerEinkommenErwerbPanel;
	/**
	 * Set once in initialize. getVersorgteIncome and getPartnerFamzYearlyValue read this field,
	 * while getVersorgteAnbInPercent and getVersorgteAnbInFr call hasPartner() and query the model
	 * again.
	 */
	private boolean hasPartner;
	private GeldleistungDeathPanel geldleistungDeathPanel;

	static {
		// Lenient parsing is turned off once for the shared formatter, when the class is loaded.
		fFormat.setLenient(false);
	}

	/**
	 * Creates a new {@link AusErwerbWizard}.
	 * @param owner Das Eigner (owning) Frame
	 */
	public AusErwerbWizard(JFrame owner, ObjectSpaceManager manager, boolean hasGui, final GeldleistungDeathPanel geldleistungDeathPanel){
		// Reads every fixed date from the model first, because both the pages and the calculation
		// methods depend on them. Only with hasGui set are the pages built and saved data loaded;
		// otherwise erwerbDeathPanels stays empty and only the model-derived fields are filled.
		super(owner);
		this.owner = owner;
		this.manager = manager;
		this.geldleistungDeathPanel = geldleistungDeathPanel;
		// Taken before any panel is created, so the state restored on cancel is the one from
		// before the wizard opened.
		entryTimestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
		// The model must declare "harmed" as a NamedPerson; the AHV date and the birth date used
		// below come from it.
		harmed = (NamedPerson) manager.findObject("harmed");
		queryChildren(manager);
		Calendar cal = harmed.getAHVCalendar();
		this.ahvDate = cal.getTime();
		this.toCal = Calendar.getInstance();
		this.toCal.clear();
		this.fromCal = Calendar.getInstance();
		this.fromCal.clear();
		// billingDate and billingDateMinusOne are derived once here; later changes to the billing
		// day are not picked up until a new wizard is opened.
		this.billingCal = manager.getBillingday(false);
		this.billingDate = billingCal.getTime();
		// Cloned before subtracting a day, so billingCal itself stays on the billing day.
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		this.billingDateMinusOne = billingDateMinusOneCal.getTime();
		// Copy the date, in order that modifications do not influence the original calendar.
		lowerCal = (Calendar) manager.findDate("deathdate").clone();
		PersonalTimeline rsTimeline = (PersonalTimeline) manager.findObject("damageincome");
		// The kapea calendar is the to-date of the damage income timeline and bounds every date
		// list and the age map built below.
		kapeaCal = rsTimeline.getToDate();
		// Without a supported person the support has no end yet, and there is no kapea date.
		if (kapeaCal != null) {
			kapeaDate = kapeaCal.getTime();
			Calendar kapeaMinusOneCal = Calendar.getInstance();
			kapeaMinusOneCal.setTime(kapeaDate);
			kapeaMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
			kapeaDateMinusOne = kapeaMinusOneCal.getTime();
		}
		// Birth date of the harmed person, the starting point for the age map in fillGtHashMap and
		// the anniversaries in addFutureDates.
		gtCal = (Calendar) manager.getValue("harmed.birthdate");

		// The context menu creator gets the root pane; the popup menu is requested before the
		// print item gets its listener and before the help ID is set on the subject item.
		wizardContextMenuCreator = new WizardContextMenuCreator(manager,  getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		addActionListenerToThePrintMenuItem();
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update19_02");
		// Registers the help key on the root pane so the key opens the help page tied to this
		// wizard.
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update19_02", null);

		// Modality is DOCUMENT_MODAL, which blocks other windows of the same document while the
		// wizard is open.
		if (hasGui) {
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			initialize();
			// Building the pages can mark the wizard and the model as changed, so the save button
			// is disabled again and the model is reset to the entry snapshot right after
			// initialize.
			setModified(false);
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, entryTimestampAndChangedInfo);
			// Deferred until the dialog exists, so that saved data, the citation and the dialog
			// size are applied on the event thread after construction has finished.
			SwingUtilities.invokeLater(() -> { 
				updateFromPrefs();
				updateCitation();
				packConsideringScreenHeight();
				// When saved basic data no longer matches, or one of the child or old-allowance
				// compatibility checks fires, the Uebersicht periods are rebuilt from current
				// inputs; otherwise the timer is stopped so notifications raised while loading do
				// not rebuild them and set the modified flag.
				if (!sameBasicData(false) || isChildAgeProblem() || isChildGtAfterUtProblem() || isOldFamilienzulagenProblem()) {
					getErwerbUebersichtDeathPanel().recreatePeriods();
				} else {
					if (notifyTimer != null) {
						notifyTimer.stop();
					}
				}
				getErwerbGrafikDeathPanel().updateCheckboxes();
				getErwerbGrafikDeathPanel().updateChart();
				// A second deferred stop catches a timer that was restarted by events queued
				// during the checkbox and chart updates above; setModified(false) afterwards
				// clears a flag set while loading.
				SwingUtilities.invokeLater(() -> { 					
					if (notifyTimer != null) {
						notifyTimer.stop();
					}
				});
				setModified(false);
				// Shown last, after all loading, so the warning appears on top of the filled
				// wizard.
				showDoubleEinkommenWarning(geldleistungDeathPanel);
			});
		}
	}

	/**
	 * Print failures from the printer job only go to the error log; no dialog is shown for them.
	 */
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}
	
	/**
	 * @param erwerbIndex Der Index des Erwerbspanels
	 * @param ausErwerbWizard Der AusErwerbWizard
	 * @return der erzeugte Erwerbsname.
	 */
	public static String getErwerbName(int erwerbIndex, AusErwerbWizard ausErwerbWizard) {
		// Index 0 names the harmed person by sex (0 picks the first text), index 1 names the
		// partner by sex when a partner with a birth date exists, and every other case falls back
		// to the generic text plus the one-based number, for example index 2 giving that text
		// followed by " 3".
		String name = null;
		if (erwerbIndex == 0) {
			name = ausErwerbWizard.getHarmed().getSex() == 0 ? LeonardoMessages.getString("AusErwerbWizard.einkommenVersorger"): LeonardoMessages.getString("AusErwerbWizard.einkommenVersorgerin");
		} else if (erwerbIndex == 1) {
			Integer partnerSex = ausErwerbWizard.getPartnerSex();
			if (partnerSex != null) {
				name = partnerSex == 0 ? LeonardoMessages.getString("AusErwerbWizard.einkommenPartner"): LeonardoMessages.getString("AusErwerbWizard.einkommenPartnerin");
			} else {
				name = LeonardoMessages.getString("ErwerbsausfallWizard.erwerb") + " " + (erwerbIndex + 1);
			}
		} else {
			name = LeonardoMessages.getString("ErwerbsausfallWizard.erwerb") + " " + (erwerbIndex + 1);
		}

		return name;
	}
	private CitationPanel getCitationPanel() {
		// Width grows with getAdditionalWidth; with German and big font the citation panel is 470
		// + 70 = 540 pixels wide and always 33 high.
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;		
	}

	/**
	 * @return ob die grosse Schriftart aktiv.
	 */
	private boolean isBigFont() {
		// Read on each call, so the widths follow the application's current big-font setting.
		return manager.getLeonardoApplication().isBigFont(); 
	}

	private int getAdditionalWidth() {
		// French texts need more room: 40 extra pixels, or 120 with the big font; other languages
		// get 10, or 70 with the big font.
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		if (french) {
			return isBigFont() ? 120 : 40;
		}
		return isBigFont() ? 70 : 10;
	}

	private void updateCitation() {
		// The citation path is the translated mask path, a dot and the current title, so it has to
		// be refreshed after updateTitle; handleNext, handleBack and navigateTo call them in that
		// order.
		StringBuilder sb = new StringBuilder()
				.append(DocumentWindow.translateCurrentMask(AUS_ERWERB_PATH))
				.append('.').append(getTitle());
		citationPanel.setPath(sb.toString());	
	}

	private JLabel getBillingDateLabel() {
		if (billingDateLabel == null) {
			billingDateLabel = new JLabel();
			billingDateLabel.setText(ReportMessages.getString("rechnungstag"));
		}
		return billingDateLabel;
	}

	private JLabel getZtLabel() {
		if (ztLabel == null) {
			ztLabel = new JLabel();
			ztLabel.setText(InputMessages.getString("zinsen.termin.border"));
		}
		return ztLabel;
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

	private JPanel getHeaderPanel(){
		// Row 0 holds the read-only dates on the left and the notice and further-options button on
		// the right; row 1 holds the navigation panel spanning both columns. The same constraints
		// object is reused, so every value that differs between cells is set again before each
		// add.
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
			// The zt date is only shown when the model's method B is active.
			if (manager.isActiveMethodB()) {
				westPanel.add(Box.createHorizontalStrut(8));
				westPanel.add(getZtLabel());
				westPanel.add(getZt());
			}
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);
			JPanel eastPanel = new JPanel(new FlowLayout());			
			eastPanel.add(getGenericNotice());
			eastPanel.add(getFurtherOptionsButton());
			constraints.gridx = 1;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.0;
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
			// The listener is added before configureFurtherOptionButton, which sets up the rest of
			// the button.
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		// Shows the context menu just below the button, five pixels under its preferred height.
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show (getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	/**
	 * Insert a new ErwerbPanel before the ErwerbDynamisierungPanel.
	 */
	private void insertErwerbPanel() {
		// count is both the number of income panels before the insertion and the card position of
		// the new one, so a second panel lands directly after the first income card and before the
		// Dynamisierung card. An empty list instead registers the card under the name navigateTo
		// shows.
		int count = erwerbDeathPanels.size();
		// Reusing partnerEinkommenErwerbPanel keeps the inputs of the second income page when it
		// is removed and inserted again.
		ErwerbDeathPanel ep = partnerEinkommenErwerbPanel == null ? new ErwerbDeathPanel(this, true) : partnerEinkommenErwerbPanel;
		partnerEinkommenErwerbPanel = ep;
		erwerbDeathPanels.add(ep);
		JScrollPane sp = new JScrollPane(ep);
		erwerbScrollPanes.add(sp);
		if (count == 0) {
			cardsPanel.add(sp, PAGE_ERWERB + 1);
		} else {
			cardsPanel.add(sp, count);
		}
		// Moves to the new page; OK stays disabled because the Uebersicht page has not been
		// reached on this path.
		goToErwerbPage(count);
		updateNavigationLabel();
		updateGrafikCheckboxes();
		backButton.setEnabled(currentPageIndex > 0);
		nextButton.setEnabled(true);
		okButton.setEnabled(false);
		// Adding a page is a change that has to be saved, so the save button is enabled.
		setModified(true);
	}

	private void goToErwerbPage(int pageIndex) {
		// CardLayout cannot show a card by index, so the layout goes to the first card and steps
		// forward pageIndex times; for pageIndex 1 that is one next call.
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.first(cardsPanel);
		for (int i = 0; i < pageIndex; i++) {			
			cl.next(cardsPanel);
		}
		mode = ERWERB_MODE;
		currentPageIndex = pageIndex;
		// Back is only disabled here for the first page; for other pages its state is left to the
		// caller.
		if (currentPageIndex == 0) {
			backButton.setEnabled(false);
		}
	}

	private DateField getRtField(){
		// The four date fields are display-only copies of model values taken when they are first
		// built; they are not refreshed afterwards.
		if (rtField == null){
			rtField = new DateField(true, false); 
			rtField.setName("Billingdate");
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			rtField.setValue(manager.getValue("billingdate"));
		}
		return rtField;
	}
	private DateField getGt(){
		if (gtField == null){
			gtField = new DateField(true, false); 
			gtField.setName("gt");
			gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			gtField.setColumns(8);
			gtField.setEditable(false);
			gtField.setValue(manager.getValue("harmed.birthdate"));
		}
		return gtField;
	}
	private DateField getZt(){
		if (ztField == null){
			ztField = new DateField(true, false); 
			ztField.setName("ZT");
			ztField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ztField.setColumns(8);
			ztField.setEditable(false);
			ztField.setValue(manager.getValue("zins-bis"));
		}
		return ztField;
	}
	private DateField getTt(){
		if (utField == null){
			utField = new DateField(true, false); 
			utField.setName("tt");
			utField.setBackground(LeoColors.RESULTFIELD_COLOR);
			utField.setColumns(8);
			utField.setEditable(false);
			utField.setValue(manager.getValue("deathdate"));
		}
		return utField;
	}
	private void showDoubleEinkommenWarning(GeldleistungDeathPanel geldleistungDeathPanel) {
		// The warning is only raised when the cash benefit panel reports that the income is
		// halved.
		if (geldleistungDeathPanel.isHalf()) {
			LeoAlert.showWarningOkOnly(this, 
					"ausErwerb.doubleEinkommenWarning", null, null);
		}
	}
	private void addActionListenerToThePrintMenuItem() {
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
            // Editors are stopped first so a value still being typed is included in the printout;
            // when stopping fails nothing is printed.
            if (stopEditors()){
                printPages();
            }
        });
	}

	private boolean isChildGtAfterUtProblem() {
		// An existing but unchecked allowance checkbox means no problem; when the checkbox was
		// never saved the check goes on.
		NamedBoolean familienCheckboxNamedBoolean = null;
		try {	
			familienCheckboxNamedBoolean = (NamedBoolean) manager.findObject("erwerbFamilienzulagenDeathCheckbox");
			if (!familienCheckboxNamedBoolean.getBoolValue()) {
				return false;
			}
		} catch (ObjectNotDeclaredError e) {
			// Keine Familienzulagen-Checkbox im alten Wizard.
		}
		NamedString wizardVersion = null;
		try {	
			wizardVersion = (NamedString) manager.findObject("ausErwerbWizardVersion");
		} catch (ObjectNotDeclaredError e) {
			// Keine gespeicherte Wizard-Version.
		}
		// A problem exists only for data saved without a wizard version and only when some child
		// was born after the death date held in lowerCal.
		for (NamedPerson child : children) {
			if (wizardVersion == null) {
				if (child.getBirthdate().after(getUtCal())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isChildAgeProblem() {
		// Same checkbox rule as above: unchecked means no problem, an undeclared checkbox
		// continues the check.
		NamedBoolean familienCheckboxNamedBoolean = null;
		try {	
			familienCheckboxNamedBoolean = (NamedBoolean) manager.findObject("erwerbFamilienzulagenDeathCheckbox");
			if (!familienCheckboxNamedBoolean.getBoolValue()) {
				return false;
			}
		} catch (ObjectNotDeclaredError e) {
			// Keine Familienzulagen-Checkbox im alten Wizard.
		}
		NamedString childrenAgesCorrected = null;
		try {	
			childrenAgesCorrected = (NamedString) manager.findObject("ausErwerbFamilienzulagenChildrenAgesCorrected");
		} catch (ObjectNotDeclaredError e) {
			// Kinderalter noch nicht korrigiert gespeichert.
		}		
		// True when there are children and the marker that saveChildrenAgesCorrected writes on
		// every save has never been stored.
		return !children.isEmpty() && childrenAgesCorrected == null;
	}

	/**
	 * @return The owning frame of the wizard.
	 */
	@Override
	public Frame getOwner() {
		return owner;
	}

	private void initialize() {
		// Order matters: the buttons panel is built before insertErwerbPanel, which changes the
		// back, next and OK buttons, and the five base cards exist before a partner card is
		// inserted at position 1.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		hasPartner = hasPartner();
		cardsPanel = new JPanel(new CardLayout());
		// The first income panel is always created fresh with false, while a partner panel comes
		// from insertErwerbPanel with true.
		ErwerbDeathPanel ep = new ErwerbDeathPanel(this, false);
		erwerbDeathPanels.add(ep);
		JScrollPane sp = new JScrollPane(ep);
		erwerbScrollPanes.add(sp);
		cardsPanel.add(sp, PAGE_ERWERB + 1);
		dynamisierungScrollPane = new JScrollPane(getErwerbDynamisierungDeathPanel());
		cardsPanel.add(dynamisierungScrollPane, PAGE_DYNAMISIERUNG);
		familienzulagenScrollPane = new JScrollPane(getErwerbFamilienzulagenDeathPanel());
		cardsPanel.add(familienzulagenScrollPane, PAGE_FAMILIENZULAGEN);
		cardsPanel.add(getErwerbUebersichtDeathPanel(), PAGE_UEBERSICHT);
		cardsPanel.add(new JScrollPane(getErwerbGrafikDeathPanel()), PAGE_GRAFIK);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getHeaderPanel(), BorderLayout.NORTH);
		panel.add(cardsPanel, BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
		// insertErwerbPanel moves to the new partner page, so the wizard is sent back to the first
		// income page afterwards.
		if (hasPartner) {
			insertErwerbPanel();
			goToErwerbPage(0);
		}
		// Title and navigation label are set here because the page count depends on how many
		// income panels were just created.
		updateTitle();
		updateNavigationLabel();
		setContentPane(panel);
		// After a reset the dialog is already sized and placed, so packing and centering only
		// happen on the first build.
		if (!resetting) {			
			packConsideringScreenHeight();
			FrameUtils.center(owner, this);
		}
	}

	public ErwerbDynamisierungDeathPanel getErwerbDynamisierungDeathPanel() {
		// The page panels are created lazily; resetData sets the fields to null so that initialize
		// builds fresh ones.
		if (erwerbDynamisierungDeathPanel == null){
			erwerbDynamisierungDeathPanel = new ErwerbDynamisierungDeathPanel(this);
		}
		return erwerbDynamisierungDeathPanel;
	}

	private ErwerbFamilienzulagenDeathPanel getErwerbFamilienzulagenDeathPanel() {
		if (erwerbFamilienzulagenDeathPanel == null){
			erwerbFamilienzulagenDeathPanel = new ErwerbFamilienzulagenDeathPanel(this);
		}
		return erwerbFamilienzulagenDeathPanel;
	}
	private ErwerbUebersichtDeathPanel getErwerbUebersichtDeathPanel() {
		if (erwerbUebersichtDeathPanel == null){
			erwerbUebersichtDeathPanel = new ErwerbUebersichtDeathPanel(this);
		}
		return erwerbUebersichtDeathPanel;
	}

	public ErwerbGrafikDeathPanel getErwerbGrafikDeathPanel() {
		if (erwerbGrafikDeathPanel == null){
			erwerbGrafikDeathPanel = new ErwerbGrafikDeathPanel(this);
		}
		return erwerbGrafikDeathPanel;
	}

	private void packConsideringScreenHeight() {
		// Packs to preferred size and then caps the height at screen height minus 120 pixels; on a
		// 900 pixel screen a dialog packed to 950 becomes 780 high, its width unchanged.
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		if (dim.height > screenDim.height - 120) { // leave a margin at the bottom of the screen
			setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}

	/**
	 * @param cal
	 * @return true, falls das Kalenderdatum früher ist als das minimal erlaubte.
	 */
	public boolean dateTooEarly(Calendar cal) {
		// A null calendar is never too early; otherwise only dates strictly before the death date
		// are, so the death date itself passes.
		return cal != null && cal.before(lowerCal);
	}

	private JPanel getCitationAndButtonsPanel() {
		if (citationAndButtonsPanel == null) {
			// Citation on the left at its preferred size and buttons on the right taking the spare
			// width; the panel is built once and rebuilt only after resetData clears it.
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

	private JPanel getButtonsPanel() {
		// Creates new back, next and OK buttons on each call and stores them in the fields, so the
		// fields always belong to the panel last built; the save button is lazy and survives a
		// reset.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText")); //$NON-NLS-1$
		okButton.addActionListener(e -> handleOk());
		// OK and Back start disabled; OK is only enabled on the Uebersicht and Grafik pages.
		okButton.setEnabled(false);
		backButton = new JButton(InputMessages.getString("sake.button.back"));
		backButton.addActionListener(e -> handleBack());
		backButton.setEnabled(false);
		nextButton = new JButton(InputMessages.getString("sake.button.next"));
		nextButton.addActionListener(e -> handleNext());
		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData")); //$NON-NLS-1$
		resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip")); //$NON-NLS-1$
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
		if (saveButton == null){
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText")); //$NON-NLS-1$
			saveButton.addActionListener(e -> handleSave());
		}
		return saveButton;
	}
	private void handleSave(){
		// Saving only proceeds when the user confirms the warning with YES.
		int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.YES_OPTION){
			return;
		}
		saveAllData();
		setModified(false);
		// Marks the wizard as saved so dispose keeps the saved state instead of restoring the
		// entry snapshot.
		savedClicked = true;
		geldleistungDeathPanel.updateAusErwerbWizardIcon(false);
	}

	private String getNavigationString() {
		// Builds HTML listing every income page name and then the four fixed steps, bolding the
		// current one. In modes other than ERWERB_MODE currentPageIndex is at least the number of
		// income panels, so no income name is bold; with one income panel on Familienzulagen the
		// index is 2 and only Familienzulagen is bold.
		int len = getExpectedDataLength();
		StringBuilder sb = new StringBuilder(len);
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
		if (mode == UEBERSICHT_MODE) {
			sb.append("<b>");
		}
		sb.append(LeonardoMessages.getString("reporttab.uebersicht"));
		if (mode == UEBERSICHT_MODE) {
			sb.append("</b>");
		}
		sb.append(ARROW_STR);
		if (mode == GRAFIK_MODE) {
			sb.append("<b>");
		}
		sb.append(LeonardoMessages.getString("ErwerbsausfallWizard.grafik"));
		if (mode == GRAFIK_MODE) {
			sb.append("</b>");
		}
		sb.append("</html>");
		return sb.toString();
	}

	private int getExpectedDataLength() {
		// Mirrors getNavigationString step by step to presize its StringBuilder; both must change
		// together, although a mismatch only affects the initial capacity, not the text.
		int len = "<html>".length();
		boolean isfirstLoop = true;
		for (int i = 0; i < erwerbDeathPanels.size(); i++) {
			if (!isfirstLoop) {
				len += ARROW_STR.length();
			}
			if (i == currentPageIndex) {
				len += "<b>".length();
			}
			String erwerbName = getErwerbName(i, this);
			len += erwerbName.length();
			if (i == currentPageIndex) {
				len += "</b>".length();
			}
			isfirstLoop = false;
		}
		len += ARROW_STR.length();
		if (mode == DYNAMISIERUNG_MODE) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG).length();
		if (mode == DYNAMISIERUNG_MODE) {
			len += "</b>".length();
		}
		len += ARROW_STR.length();
		if (mode == FAMILIENZULAGEN_MODE) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN).length();
		if (mode == FAMILIENZULAGEN_MODE) {
			len += "</b>".length();
		}
		len += ARROW_STR.length();
		if (mode == UEBERSICHT_MODE) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString("reporttab.uebersicht").length();
		if (mode == UEBERSICHT_MODE) {
			len += "</b>".length();
		}
		len += ARROW_STR.length();
		if (mode == GRAFIK_MODE) {
			len += "<b>".length();
		}
		len += LeonardoMessages.getString("ErwerbsausfallWizard.grafik").length();
		if (mode == GRAFIK_MODE) {
			len += "</b>".length();
		}
		len += "</html>".length();
		return len;
	}

	private void fillErwerbPanels(StringBuilder sb, int erwerbIndex) {
		// Separators go only between names, so one panel gives just its name and two panels give
		// name, arrow, name.
		boolean isfirstLoop = true;
		for (int i = 0; i < erwerbDeathPanels.size(); i++) {
			if (!isfirstLoop) {
				sb.append(ARROW_STR);
			}
			if (i == erwerbIndex) {
				sb.append("<b>");
			}
			String erwerbName = getErwerbName(i, this);
			sb.append(erwerbName);
			if (i == erwerbIndex) {
				sb.append("</b>");
			}
			isfirstLoop = false;
		}
	}
	public void setModified(boolean modified){
		// The modified state is represented solely by whether the save button is enabled.
		getSaveButton().setEnabled(modified);
	}

	private void saveAllData() {
		// Each part is written into its own named object so that sameBasicData,
		// sameAdditionalBasicData and updateFromPrefs can read them back in the same shapes on the
		// next opening.
		NamedVector basicDataVec = getNamedVector("ausErwerbWizardBasicData");
		saveBasicData(basicDataVec);
		// Version and the corrected-ages marker are written on every save, so the compatibility
		// checks for older saved data no longer fire after one save.
		saveWizardVersion();
		saveChildrenAgesCorrected();
		NamedVector additionalBasicDataVec = getNamedVector("ausErwerbWizardAdditionalBasicData");
		saveAdditionalBasicData(additionalBasicDataVec);
		NamedVector childrenBirthDates = getNamedVector("ausErwerbWizardChildrenBirthDates");
		saveChildrenBirthDates(childrenBirthDates);
		saveErwerbPanels();
		saveErwerbDynamisierungDeathPanel();
		getErwerbFamilienzulagenDeathPanel().save();
		getErwerbUebersichtDeathPanel().save();
		saveBookmark();
	}

	private void saveBookmark() {
		// Stores the visible page index; gotoBookmark replays that many Next steps when the wizard
		// is opened again.
		NamedInteger bookmark = getNamedInteger("ausErwerbWizardBookmark");
		bookmark.setValue(currentPageIndex);
	}

	private NamedInteger getNamedInteger(String name) {
		NamedInteger namedInteger = null;
		// A name that was never declared raises ObjectNotDeclaredError; that case and a null
		// result both lead to a new object added to the model.
		try {
			namedInteger = (NamedInteger) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			// New name, new object:
		}
		if (namedInteger == null){
			namedInteger = new NamedInteger(name, manager);
			manager.addObject(namedInteger);
		}
		return namedInteger;
	}

	private void saveErwerbPanels() {
		// One list per income panel, in panel order; updateFromPrefs uses the list size to restore
		// the number of panels and the position to match each entry to its panel.
		NamedVector erwerbPanelsNamedVec = getNamedVector("ausErwerbWizardErwerbPanels");
		List<Object> value = new ArrayList<>();
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			List<Object> erwerbPanelVec = erwerbPanel.save();
			value.add(erwerbPanelVec);
		}
		erwerbPanelsNamedVec.setValue(value);
	}

	private void saveErwerbDynamisierungDeathPanel() {
		getErwerbDynamisierungDeathPanel().save();
	}

	private void handleCancel(){
		// Closing without saving leaves okClicked and savedClicked false, so dispose restores the
		// entry snapshot.
		setVisible(false);
		dispose();
	}
	public NamedVector getNamedVector(String name) {
		NamedVector namedVector = null;
		// Finds the named vector or creates and registers an empty one, so callers always get an
		// object to read or write.
		try {
			namedVector = (NamedVector) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			// New name, new object:
		}
		if (namedVector == null){
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}
		return namedVector;
	}

	private void handleOk(){
		// Pending table edits must be committed before saving; if that fails the dialog stays
		// open.
		if (!stopEditors()) return;
		int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.YES_OPTION){
			return;
		}
		// The wait cursor is set on the dialog; exportDataToGUI resets the cursor only on the
		// owner frame once its deferred work is done.
		CursorHelper.setWaitCursor(this);
			geldleistungDeathPanel.clearIsHalf();
			geldleistungDeathPanel.clearIsFamilienzulagenHalf();
			geldleistungDeathPanel.updateAusErwerbWizardIcon();
			// Data is saved before export, because updateAttributesInDamageTimeline reads the
			// Uebersicht rows from the saved named vector.
			saveAllData();
			exportDataToGUI();
			setVisible(false);	
			// okClicked is set before dispose so the exported changes are kept rather than rolled
			// back to the entry snapshot.
			okClicked = true;
			dispose();
	}

	private void handleNext() {
		if (!stopEditors()){
			return;
		}
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		// In ERWERB_MODE the index is moved first; reaching the number of income panels means the
		// card after the last income page is Dynamisierung. With two panels, Next from index 1
		// gives 2 and switches the mode.
		if (mode == ERWERB_MODE) {
			currentPageIndex++;
			if (currentPageIndex == erwerbDeathPanels.size()) {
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
			mode = UEBERSICHT_MODE;				
			cl.next(cardsPanel);
			okButton.setEnabled(true);
			backButton.setEnabled(true);
		} else if (mode == UEBERSICHT_MODE) {
			currentPageIndex++;
			mode = GRAFIK_MODE;				
			cl.next(cardsPanel);
			okButton.setEnabled(true);
			backButton.setEnabled(true);
			nextButton.setEnabled(false);
			getErwerbGrafikDeathPanel().updateChart();
		} 
		updateTitle();
		updateCitation();
		updateNavigationLabel();			
	}

	private void handleBack() {
		if (!stopEditors()){
			return;
		}
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		nextButton.setEnabled(true);
		// Back from the first page is prevented because the back button is disabled at index 0.
		if (mode ==  ERWERB_MODE) {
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
		} else if (mode == UEBERSICHT_MODE) {
			currentPageIndex--;  					
			cl.previous(cardsPanel);
			mode = FAMILIENZULAGEN_MODE;				
			okButton.setEnabled(false);
			backButton.setEnabled(true);
		} else if (mode == GRAFIK_MODE) {
			currentPageIndex--;  					
			cl.previous(cardsPanel);
			mode = UEBERSICHT_MODE;				
			okButton.setEnabled(true);
			backButton.setEnabled(true);
		} 
		updateTitle();
		updateCitation();
		updateNavigationLabel();			
	}

	public GenericNotice getGenericNotice(){
		// Built once and bound to the model, so the notice reflects the model it is given.
		if (genericNotice== null){
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeAusErwerbWizard"); //$NON-NLS-1$
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	private void printPages() {
		// Nothing is printed when the print dialog is cancelled. The pages go to four print
		// handlers on one job: income pages with the report title, Dynamisierung with
		// Familienzulagen, the Uebersicht table, and the chart.
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (printerJob.printDialog()){
			BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob); 
			JFrame frame = owner;
			ArrayList<Component> compsVec = new ArrayList<>();
			int index = 0;
			for (ErwerbDeathPanel ep  : erwerbDeathPanels) {
				printErwerbPanel(ep, index++, compsVec);
			}
			ReportPrinter printer = null;
			String title = LeonardoMessages.getString("rtf.cap_aus_erwerb");
			ObjectSpacePanel osp = new ObjectSpacePanel();
			osp.setManager(manager);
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
				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				// Only the first handler gets the report title; the later ones are passed an empty
				// title.
				ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph1.setWindowWidth(900);
				ph1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph1);
				ph1.setPrinterJob(printerJob);
				// The array handed to the handler is a separate copy, so the list can be cleared
				// and reused for the next group.
				compsVec.clear();
				printDynamisierungPanel(compsVec);
				printFamilienZulagenPanel(compsVec);
				compsToPrint = new Component[compsVec.size()];
				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph2.setWindowWidth(900);
				ph2.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph2);
				ph2.setPrinterJob(printerJob);
				compsVec.clear();
				printUebersichtPanel(compsVec);
				compsToPrint = new Component[compsVec.size()];
				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph3.setWindowWidth(900);
				ph3.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph3);
				ph3.setPrinterJob(printerJob);
				compsVec.clear();
				compsVec.add(getErwerbGrafikDeathPanel().getChartPanel());
				compsToPrint = new Component[compsVec.size()];
				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				ph4 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph4.setWindowWidth(900);
				ph4.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph4);
				ph4.setPrinterJob(printerJob);
				// The job prints once after all four handlers have been added.
				printerJob.print();
			}catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(this,
						"printfailed", 
						e.getMessage(), 
						null);
			}catch (PrinterException pe) {
				handleException(pe);
				return;
			}
			finally {
				// Runs on success and failure alike; handlers that were never created are still
				// null and are skipped.
				restoreFrames(ph1, ph2, ph3, ph4);
			}
		}
	}    
	private void restoreFrames(PrintHandler ph1, PrintHandler ph2, PrintHandler ph3, PrintHandler ph4) {
		// The first handler is restored with false as its first argument, the other three with
		// true.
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

	public void updateFromPrefs() {
		// Saved state is only loaded when the basic data still match, ignoring billing and kapea
		// date changes; otherwise the pages keep their fresh defaults.
		if (sameBasicData(false)) {
			NamedVector erwerbPanelsNamedVec = null;
			try {
				erwerbPanelsNamedVec = (NamedVector) manager.findObject("ausErwerbWizardErwerbPanels");
			} catch (ObjectNotDeclaredError e) {
				
			}
			if (erwerbPanelsNamedVec != null) {
				@SuppressWarnings("unchecked")
				List<Object> erwerbPanelsVec = (List<Object>)erwerbPanelsNamedVec.getValue();
				// Brings the number of income pages to the saved count before each saved list is
				// applied to the panel at the same position.
				insertRemoveErwerbPanels(erwerbPanelsVec.size());            						
				for (int i = 0; i < erwerbPanelsVec.size(); i++) {           	
					erwerbDeathPanels.get(i).updateFromPrefs((List<Object>)erwerbPanelsVec.get(i));
				}
			}					
			NamedVector erwerbDynamisierungNamedVec = null;
			try {
				// getNamedVector creates the vector when it is missing, so the Dynamisierung panel
				// always receives a list.
				erwerbDynamisierungNamedVec = getNamedVector("ausErwerbWizardErwerbDynamisierungPanel");
			} catch (ObjectNotDeclaredError e) {
				
			}
			if (erwerbDynamisierungNamedVec != null) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) erwerbDynamisierungNamedVec.getValue();
				getErwerbDynamisierungDeathPanel().updateFromPrefs(vec);
			}
			getErwerbFamilienzulagenDeathPanel().updateFromPrefs();
			getErwerbUebersichtDeathPanel().updateFromPrefs();
			// Navigation starts on the first page; the saved bookmark is replayed later from
			// there.
			goToErwerbPage(0);
			updateNavigationLabel();
			updateGrafikCheckboxes();
			handleKapeaChanges();
			// Deferred so the bookmark replay runs after the panels have processed the loaded
			// data.
			SwingUtilities.invokeLater(() -> { 
				gotoBookmark();
				createFocusDialog();
			});
			// Loading saved data is not a change the user made, so the save button is disabled
			// again.
			setModified(false);
		} else {
			createFocusDialog();
		}
	}
	private void handleKapeaChanges() {
		try {
			NamedVector additionalBasicDataVec = (NamedVector) manager.findObject("ausErwerbWizardAdditionalBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) additionalBasicDataVec.getValue();
			// Index 3 of the additional basic data holds the saved kapea date, following the order
			// written by saveAdditionalBasicData.
			int index = 3;
			Date savedKapeaDate = (Date) value.get(index);	
			// When the kapea date has moved since saving, every income panel adjusts its periods
			// to the new bound.
			if (!savedKapeaDate.equals(kapeaDate)) {	
				for (ErwerbDeathPanel ep: erwerbDeathPanels) {
					ep.adjustPeriods();
				}
			}
		} catch (ObjectNotDeclaredError e1) {
			
		}
	}
	private void gotoBookmark() {
		NamedInteger bookmark  = getNamedInteger("ausErwerbWizardBookmark");
		Integer value = (Integer) bookmark.getValue();
		// Without a bookmark the wizard steps number of income panels plus four times; with one
		// panel that is five steps, the last of which only refreshes labels on the Grafik page.
		if (value == null) {
			value = erwerbDeathPanels.size() + 4;
		}
		for (int i = 1; i <= value.intValue(); i++) {
			handleNext();
		}
	}

	private void insertRemoveErwerbPanels(int savedSize) {
		int currentNumOfErwerbPanels = erwerbDeathPanels.size();
		// Surplus panels are removed from the end first, then missing ones are appended, so going
		// from two saved panels to one deletes the partner page.
		while (currentNumOfErwerbPanels > savedSize) {
			ErwerbDeathPanel erwerbPanel = erwerbDeathPanels.get(currentNumOfErwerbPanels - 1);
			deleteErwerb(erwerbPanel);
			--currentNumOfErwerbPanels;
		}
		for (int i = currentNumOfErwerbPanels; i < savedSize; i++) {			
			insertErwerbPanel();
		}		
	}
	public String getLowerCalStr(){
		Date date = lowerCal.getTime();
		// Returns the death date as text in German medium style.
		return date != null ? fFormat.format(date) : null;
	}
	private void exportDataToGUI() {
		CursorHelper.setWaitCursor(owner);
		// The clone is filled with new periods and its period list is then given to the original
		// timeline, which keeps its identity in the model.
		PeriodalTimeline rawDamageTimeline = (PeriodalTimeline) manager.findObject("rawdamageincome");
		PeriodalTimeline rawDamageTimelineCloned = (PeriodalTimeline) manager.findObject("rawdamageincome").clone();                            
		// The clone's first period loses its start value and gets the symbolic to-date "EAID".
		rawDamageTimelineCloned.getPeriod(0).setStartValue(null);
		rawDamageTimelineCloned.getPeriod(0).setUserToDate("EAID");
		// The cash benefit panel is detached while the timeline is rewritten and set up again with
		// prepareForWizardExport and setManager below.
		geldleistungDeathPanel.disconnectFromModel();
		Calendar start = DateUtils.createEmptyCalendarInstance();
		Calendar stop = DateUtils.createEmptyCalendarInstance();
		ErwerbUebersichtDeathTableModel periodsTableModel = getErwerbUebersichtDeathPanel().getPeriodsTableModel();
		int rowCount = periodsTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++){
			// Column 0 is the row's from-date and column 1 its inclusive to-date; a row counts as
			// future when it starts on or after the billing date.
			Date from = (Date)periodsTableModel.getRealValueAt(i, 0);
			final boolean future = !from.before(getBillingDate());
			start.setTime(from);
			Date to = (Date)periodsTableModel.getRealValueAt(i, 1);
			toCal.setTime(to);
			// The period end is taken as the day after the row's last day; a row ending on
			// 31.12.2030 gives a stop of 1.1.2031.
			toCal.add(Calendar.DAY_OF_YEAR, 1);
			stop.setTime(toCal.getTime());		
			TimelinePeriod tp = rawDamageTimelineCloned.createPeriod(0);
			tp.setValueGranularity(1);
			tp.setPeriodGranularity(1);
			tp.setFromDate(start);
			// A period ending on the billing day gets the symbolic to-date "BI" instead of a fixed
			// date.
			tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);
			// Age of the harmed person on the stop date, or null when the stop is not an exact
			// birthday anniversary.
			Integer age = getGtAgeOn(toCal.getTime());
			setDatesInTimelinePeriod(start, future, tp, age);
			fromCal.setTime(from);
			age = getGtAgeOn(fromCal.getTime());
			// For future rows starting on an anniversary the from-date is expressed as an age too,
			// which replaces "AHV" or "DE" set just before; "EAID" below still wins when the start
			// is the kapea date.
			if (age != null && future) {
				tp.setFromDate(age);
			}
			if (start.getTime().equals(kapeaDate)){								
				tp.setFromDate("EAID");		
			}	
			// Column 6 is the yearly value; zero is stored as no start value.
			Object val = periodsTableModel.getRealValueAt(i, 6); 
			if (val != null && val.equals(0)) {
				val = null;
			}
			tp.setAttribute("startvalue", val);    
			tp.setAttribute("valgranmonthyear", 1);
			rawDamageTimelineCloned.addPeriod(tp);                           
		}		
		// The new periods still list the clone as change listener and owner, so each one is
		// switched over to the original timeline.
		rawDamageTimeline.setPeriods(rawDamageTimelineCloned.getPeriods());
		for (int j=0;j<rawDamageTimeline.getPeriodCount();j++){
			rawDamageTimeline.getPeriod(j).removePeriodChangeListener(rawDamageTimelineCloned);
			rawDamageTimeline.getPeriod(j).addPeriodChangeListener(rawDamageTimeline);
			rawDamageTimeline.getPeriod(j).setTimeline(rawDamageTimeline);
		}
		geldleistungDeathPanel.prepareForWizardExport();
		geldleistungDeathPanel.setManager(manager);
		for (int i = 0; i < rawDamageTimeline.getPeriodCount(); i++) {
			TimelinePeriod period = rawDamageTimeline.getPeriod(i);
			// Periods ending on the billing day are set to "BI" again after setManager.
			if (billingCal.equals(period.getToDate())) {
				period.setUserToDate("BI");
			}
		}
		// Deferred so the damage timeline can be updated from the new raw periods before
		// attributes are written, the export is marked and the cursor is reset.
		SwingUtilities.invokeLater(() -> {
			updateAttributesInDamageTimeline();
			signAsExported();
			geldleistungDeathPanel.updateAusErwerbWizardIcon();
			CursorHelper.setDefaultCursor(owner);
		});
	}
	private void setDatesInTimelinePeriod(Calendar start, final boolean future, TimelinePeriod tp, Integer age) {
		// The age is only used as to-date for future periods. Then "AHV" is set when the start is
		// the AHV date and "DE" when it is the death date; the latter check runs second and wins
		// when both match.
		if (age != null && future) {
			tp.setUserToDate(age);
		}
		if (start.getTime().equals(ahvDate)) {
			tp.setFromDate("AHV");
		}
		if (start.equals(lowerCal)) {
			tp.setFromDate("DE");
		}
	}

	private void updateAttributesInDamageTimeline() {
		// Congruences are remembered by period name before recreatePeriods and put back only for
		// periods with the same name and the same number of persons.
		NamedVector erwerbUebersichtNamedVec = (NamedVector) manager.findObject("ausErwerbWizardErwerbUebersichtPanel");
		PersonalTimeline damageTimeline = (PersonalTimeline) manager.findObject("damageincome");
		HashMap<String, List<Number>> map = new HashMap<>();
		for (int i = 0; i < damageTimeline.getPeriodCount(); i++) {
			PersonalPeriod period = (PersonalPeriod) damageTimeline.getPeriod(i);
			map.put(period.getName(), period.getPersonalCongruences()); 	
		}
		damageTimeline.recreatePeriods();
		for (int i = 0; i < damageTimeline.getPeriodCount(); i++) {
			TimelinePeriod period = damageTimeline.getPeriod(i);
			// Both attributes come from the saved Uebersicht rows, so saveAllData must run before
			// this method.
			Integer erwerbVersorger = getErwerbVersorger(erwerbUebersichtNamedVec, period);
			Integer erwerbVersorgte = getErwerbVersorgte(erwerbUebersichtNamedVec, period);
			period.setAttribute("hva-erwversorger", erwerbVersorger);
			period.setAttribute("hva-erwversorgte", erwerbVersorgte);			
			if (map.get(period.getName()) != null) {
				final List<Number> congruences = map.get(period.getName());
				// Deferred because the congruenced persons of the recreated periods are read later
				// on the event thread.
				SwingUtilities.invokeLater(() -> {
					List<String> persons = ((PersonalPeriod) period).getCongruencedPersons();
					if (persons.size() == congruences.size()) {
						int j = 0; 
						for (String person : persons) {
							((PersonalPeriod) period).setRawPersonalCongruence(person, congruences.get(j++));
						}
					}				
				});
			}
		}		
	}
	/**
	 * Scans rows from the last one backward and takes column 6 of the first row starting on or
	 * before the period start. With rows starting in 2020, 2025 and 2030 and a period from 2027,
	 * the 2025 row wins; a period with no start or before all rows gives null.
	 */
	@SuppressWarnings("unchecked")
	private Integer getErwerbVersorger(NamedVector erwerbUebersichtNamedVec, TimelinePeriod period) {
		List<Object> rows = (List<Object>)erwerbUebersichtNamedVec.getValue();
		Integer retVal = null;
		for (int i = rows.size() - 1; i >= 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			Date von = (Date) row.get(0);
			if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
				retVal = (Integer) row.get(6);
				break;
			}
		}
		return retVal;
	}
	/**
	 * Same backward scan as getErwerbVersorger, but returns column 11 of the matching row.
	 */
	@SuppressWarnings("unchecked")
	private Integer getErwerbVersorgte(NamedVector erwerbUebersichtNamedVec, TimelinePeriod period) {
		List<Object> rows = (List<Object>)erwerbUebersichtNamedVec.getValue();
		Integer retVal = null;
		for (int i = rows.size() - 1; i >= 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			Date von = (Date) row.get(0);
			if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
				retVal = (Integer) row.get(11);
				break;
			}
		}
		return retVal;
	}

	public boolean sameObjects(Object obj1, Object obj2) {
		// Two nulls count as equal; otherwise equals of the first object decides.
		if (obj1 == null) {
			return obj2 == null;
		} else {
			return obj1.equals(obj2);
		}
	}

	public void handleButton(JButton button) {
		// Only the next button is handled; other buttons are ignored.
		if (button == nextButton) {
			handleNext();
		}
	}

	private void updateTitle() {
		setTitle(LeonardoMessages.getString("schaetzung.erwerbsausfall") + getPageNumberString()); //$NON-NLS-1$
	}

	private String getPageNumberString() {
		// Page count is income pages plus the four fixed pages; on the third of six pages the
		// suffix is " - 3|6".
		int numOfPages = erwerbDeathPanels.size() + 4;
		return " - " + (currentPageIndex + 1) + "|" + numOfPages;
	}

	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null){
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);	
		}
		return navigationPanel;
	}

	public void updateNavigationLabel() {
		getNavigationPanel().setNavigationString(getNavigationString());
	}

	private void resetData() {
		// The reset runs only when the user confirms with YES.
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.YES_OPTION){
			return;
		}
		resetting = true;
		mode = ERWERB_MODE;
		// Editors are stopped and listeners detached before the panels are dropped, so the old
		// panels no longer write into the model.
		stopEditors();
		currentPageIndex = 0;
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			erwerbPanel.disconnectFromModel();
		}
		erwerbDynamisierungDeathPanel.disconnectFromModel();
		erwerbDeathPanels.clear();
		// Nulling the lazy fields makes initialize build new Dynamisierung, Familienzulagen and
		// Uebersicht panels, a new buttons panel and a new partner panel.
		erwerbDynamisierungDeathPanel = null;
		erwerbFamilienzulagenDeathPanel = null;
		erwerbUebersichtDeathPanel = null;
		partnerEinkommenErwerbPanel = null;
		citationAndButtonsPanel = null;
		// A pending recalculation would act on the old panels, so it is cancelled.
		if (notifyTimer != null) {
			notifyTimer.stop();
		}
		getContentPane().removeAll();
		initialize();
		updateNavigationLabel();
		updateGrafikCheckboxes();				
		resetting = false;
		// The reset data differ from the saved data, so the save button is enabled.
		setModified(true);			
	}

	private void deleteErwerb(ErwerbDeathPanel erwerbDeathPanel) {
		// erwerbDeathPanels and erwerbScrollPanes are parallel lists, so the scroll pane is
		// removed at the same index.
		int index = erwerbDeathPanels.indexOf(erwerbDeathPanel);
		erwerbDeathPanels.remove(erwerbDeathPanel);
		cardsPanel.remove(erwerbScrollPanes.get(index));
		erwerbScrollPanes.remove(index);  		
		// At least one income page must remain; when the last one is removed a fresh one is
		// inserted and the index reset.
		if (erwerbDeathPanels.isEmpty()) {
			currentPageIndex = 0;
			insertErwerbPanel();
		}
		// The mode depends on whether currentPageIndex still points at an income page after
		// removal.
		mode = currentPageIndex < erwerbDeathPanels.size() ? ERWERB_MODE : DYNAMISIERUNG_MODE;
		getErwerbUebersichtDeathPanel().recreatePeriods();
		updateNavigationLabel();
		updateGrafikCheckboxes();  		
		backButton.setEnabled(true);
		nextButton.setEnabled(true);
		okButton.setEnabled(false);
		setModified(true);
		if (currentPageIndex == 0) {
			// On the first page the CardLayout is resynchronized through navigateTo.
			navigateTo(0);
		}
	}

	public ErwerbDeathPanel getFirstErwerbDeathPanel() {
		// Throws NoSuchElementException when the list is empty, as List.getFirst does.
		return erwerbDeathPanels.getFirst();
	}

	/**
	 * @return Der Kalender zum kapea-Datum.
	 */
	public Calendar getKapeaCalendar() {
		return kapeaCal;
	}

	public boolean isRtLine(JTable table, int row) {
		// A row is the billing-date row when its column 0 equals the billing date.
		Date date = (Date)table.getValueAt(row, 0);
		return billingDate.equals(date) ;
	}

	public boolean isToDate(JTable table, int column) {
		// True only for column 1 of the children table in the Familienzulagen panel.
		return table == getErwerbFamilienzulagenDeathPanel().getChildrenTable() && column == 1;
	}
	/**
	 * @param cal
	 * @return den Invaliditätsgrad im angegebenen Datum falls vorhanden, ansonsten {@code null}.
	 */
	public Float getIvGrad(Calendar cal) {
		// Gathers every period start with a grade from all income panels, sorts the dates and
		// returns the grade of the latest one not after cal. With starts 1.1.2020 at 50 and
		// 1.1.2024 at 70, a date in 2022 gives 50 and a date in 2019 gives null; equal start dates
		// keep the value of the later panel.
		HashMap<Date, Float> map = getInvalidityGradMap();
		Set<Date> keys = map.keySet();
		ArrayList<Date> dates = new ArrayList<Date>(keys);
		Collections.sort(dates);
		int size = dates.size();
		if (size > 0) {
			for (int i = size - 1; i >=0 ; i--) {
				if (!cal.getTime().before(dates.get(i))) {
					return map.get(dates.get(i));
				}
			}
		}		
		return null;
	}

	public Calendar getUtCal() {
		// Returns the lowerCal field itself, not a copy.
		return lowerCal;
	}

	public void updateChildrenTable() {				
		getErwerbFamilienzulagenDeathPanel().updateChildrenTable();
		// A changed children table is a change to save and triggers the delayed recalculation.
		setModified(true);
		notifyErwerbPanelChanged();		
	}
	public void notifyErwerbPanelChanged(){		
		// Each call restarts the 100 ms countdown, so ten edits in quick succession lead to one
		// run of doTheNotifyErwerbPanelChanged.
		if (notifyTimer == null) {
			notifyTimer = new Timer(TIMER_DELAY, e -> doTheNotifyErwerbPanelChanged()
					);
			notifyTimer.setRepeats(false);
		}
		notifyTimer.restart();	
	}
	private void doTheNotifyErwerbPanelChanged(){
		// Chart and checkboxes are refreshed first, then the Uebersicht periods rebuilt and the
		// Dynamisierung listener re-added, and the wizard is marked as modified.
		getErwerbGrafikDeathPanel().updateCheckboxes();                      		
		getErwerbGrafikDeathPanel().updateChart();              		
		getErwerbUebersichtDeathPanel().recreatePeriods();
		getErwerbDynamisierungDeathPanel().reAddTheChangeListener();
		setModified(true);						
	}        	

	private HashMap<Date, Float> getInvalidityGradMap() {
		HashMap<Date, Float> map = new HashMap<>();
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			PeriodalTimeline percentageTimeline = erwerbPanel.getPercentageTimeline();
			for (int i = 0; i < percentageTimeline.getPeriodCount(); i++) {
				Calendar fromCalendar = percentageTimeline.getPeriod(i).getFromDate();
				Float invalidity= percentageTimeline.getPeriod(i).getStartValue (); 
				// Periods without start date or without value are skipped.
				if (fromCalendar != null && invalidity != null) {
					map.put(fromCalendar.getTime(), invalidity);
				}
			}			
		}
		return map;
	}

	public List<ErwerbDeathPanel> getErwerbDeathPanels() {
		return erwerbDeathPanels;
	}

	public void updateGrafikCheckboxes() {
		getErwerbGrafikDeathPanel().updateCheckboxes();		
	}

	public boolean isFamilienzulagenActive() {
		return getErwerbFamilienzulagenDeathPanel().isActive();
	}

	public ErwerbFamilienzulagenDeathTableModel getFamilienzulagenModel() {
		return getErwerbFamilienzulagenDeathPanel().getModel();
	}
	
	@Override
	public void dispose() {
		// Only a wizard left without Save or OK restores the model's timestamp and changed state
		// from entry.
		if (!okClicked && !savedClicked){
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, entryTimestampAndChangedInfo);
		}
		super.dispose();
		// The timer is stopped and the panels detached so no recalculation or listener runs on a
		// closed wizard.
		if (notifyTimer != null) {
			notifyTimer.stop();
		}
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			erwerbPanel.disconnectFromModel();
		}
		if (erwerbDynamisierungDeathPanel != null) {
			erwerbDynamisierungDeathPanel.disconnectFromModel();
		}		
		wizardContextMenuCreator.dispose();
		
	}
	public List<Date> getAllDatesVector() {
		// Collects the death date, the kapea date, the billing date when strictly between them,
		// the dates of all panels and children inside that range, January firsts before billing
		// and birthdays from billing onward, then sorts them. It relies on kapeaDate, which is
		// only set when the damage timeline has a to-date.
		ArrayList<Date> allDates = new ArrayList<>();		
		Date ttDate = lowerCal.getTime();		
		allDates.add(ttDate);
		allDates.add(kapeaDate);
		if (billingDate.after(ttDate) &&
				billingDate.before(kapeaDate)) {
			allDates.add(billingDate);
		}
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			erwerbPanel.addAllDates(allDates, ttDate, kapeaDate);
		}		
		List<Date> childrenDates = getErwerbFamilienzulagenDeathPanel().getAllChildrenDatesVector();
		for (Date date : childrenDates) {
			if (date.after(ttDate) && 
					date.before(kapeaDate) && 
					!allDates.contains(date)) {
				allDates.add(date);
			}
		}		
		getErwerbDynamisierungDeathPanel().addAllPeriodsDates(allDates, ttDate, kapeaDate);
		addPastDates(allDates, ttDate);
		addFutureDates(allDates);
		Collections.sort(allDates);
		return allDates;
	}
	public List<Date> getAllErwerbDatesVector(boolean considerDynamisierung, boolean considerFamilienzulagen) {
		ArrayList<Date> allDates = new ArrayList<>();		
		Date ttDate = lowerCal.getTime();		
		allDates.add(ttDate);
		allDates.add(kapeaDate);
		if (billingDate.after(ttDate) &&
				billingDate.before(kapeaDate)) {
			allDates.add(billingDate);
		}
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			erwerbPanel.addAllDates(allDates, ttDate, kapeaDate);
		}		
		// Unlike getAllDatesVector, the Dynamisierung and Familienzulagen dates are only added
		// when asked for.
		if (considerDynamisierung) {
			getErwerbDynamisierungDeathPanel().addAllPeriodsDates(allDates, ttDate, kapeaDate);
		}
		if (considerFamilienzulagen) {
			getErwerbFamilienzulagenDeathPanel().addAllPeriodsDates(allDates, ttDate, kapeaDate);
		}		
		addPastDates(allDates, ttDate);
		addFutureDates(allDates);
		Collections.sort(allDates);
		return allDates;
	}
	private void addPastDates(ArrayList<Date> allDates, Date utDate) {
		// Starts at January 1 of the year after the death and adds each January 1 before the
		// billing date and the kapea date. Death on 15.3.2020 with billing on 1.6.2023 adds
		// 1.1.2021, 1.1.2022 and 1.1.2023.
		Calendar cal = Calendar.getInstance();
		cal.setTime(utDate);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, 0);
		cal.add(Calendar.YEAR, 1);
		Date date = cal.getTime();
		while (date.before(billingDate)) {
			if (date.before(kapeaDate) && !allDates.contains(date)) {
				allDates.add(date);
			}
			cal.add(Calendar.YEAR, 1);
			date = cal.getTime();
		}
	}
	private void addFutureDates(ArrayList<Date> allDates) {
		// Starts at the birthday in the billing year and moves it one year on when it falls before
		// the billing day, then adds each birthday before the kapea date. Born on 10.8.1980 with
		// billing on 1.6.2025 starts at 10.8.2025; born on 10.3.1980 starts at 10.3.2026.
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
	
	public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate, RentenschadenTimeline damageTimeline) {
		List<TimelinePeriod> periods = damageTimeline.getPeriods();
		for (TimelinePeriod period : periods) {
			// Open periods are skipped; only dates strictly inside the range from the death date
			// to the kapea date, and not already present, are added.
			if (period.getFromDate() == null || period.getToDate() ==  null)  {
				continue;
			}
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
	public Integer getGtAgeOn(Date date) {
		// Only exact anniversary dates are keys, so any other date gives null.
		return getGtHashMap().get(date);
	}
	private HashMap<Date, Integer> getGtHashMap() {
		if (gtHashMap == null) {
			gtHashMap = new HashMap<>();
			fillGtHashMap();
		}
		return gtHashMap;
	}
	private void fillGtHashMap() {
		// Age 0 on the birth date and one more on each anniversary up to and including the kapea
		// calendar; born on 10.8.1980, the date 10.8.2020 maps to 40.
		Calendar cal = Calendar.getInstance();
		cal.setTime(gtCal.getTime());
		int age = 0;
		while (!cal.after(kapeaCal)) {
			gtHashMap.put(cal.getTime(), age);
			cal.add(Calendar.YEAR, 1);
			++age;
		}	
	}
	public Float getIncome(TimelinePeriod period, boolean valid) {
		Float income = null;
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			// For each income panel the period containing the requested one is looked up; the year
			// difference selects the yearly value, which is scaled by the Dynamisierung factor and
			// summed over the panels.
			PeriodalTimeline timeline = valid ? erwerbPanel.getValidTimeline() :
				erwerbPanel.getInvalidTimeline();
			TimelinePeriod timelinePeriod = getPeriodForPeriod(timeline, period);
			if (timelinePeriod != null) {		
				// A containing period from 2024 and a requested period from 2026 give index 2.
				int index = period.getFromYear() - timelinePeriod.getFromYear();
				Float val = (Float) timelinePeriod.getAttribute("fullunitvalue", index);
				if (val != null) {					
					Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactorForPeriod(period);						
					val = val * dynamisierungFactor;
				}
				income =  MathUtils.addFloat(income, val);
			}
		}
		return income;
	}
	public int getFromYear(PeriodalTimeline timeline, Calendar fromCal) {
		int lFromYear = fromCal.get(Calendar.YEAR);
		// Past dates use their calendar year; future dates add the age offset of the timeline's
		// person on that date, or nothing when the timeline has no person.
		if (!timeline.isFutureDate(fromCal, true)) {
			return lFromYear;
		}
		int lOffset = 0;
		if (timeline.getPerson() != null) {
			lOffset = timeline.getPerson().getAgeOffsetOn(fromCal);
		}
		return lFromYear + lOffset;
	}
	public Float getVersorgerIncome(Calendar fromCal, Calendar toCal) {
		Float income = null;
		// Uses only the first income panel, the harmed person's income.
		PeriodalTimeline timeline = erwerbDeathPanels.get(0).getValidTimeline();
		TimelinePeriod timelinePeriod = getPeriod(timeline, fromCal, toCal);
		if (timelinePeriod != null) {		
			int index = getFromYear(timeline, fromCal) - timelinePeriod.getFromYear();
			Float val = (Float) timelinePeriod.getAttribute("fullunitvalue", index);
			if (val != null) {					
				Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactor(fromCal, toCal);						
				val = val * dynamisierungFactor;
			}
			income =  MathUtils.addFloat(income, val);
		}
		return income;
	}
	public Float getVersorgteIncome(Calendar fromCal, Calendar toCal) {
		Float income = null;
		// Without a partner there is no second income panel, so null is returned before index 1 is
		// accessed.
		if (!hasPartner) {
			return null;
		}
		PeriodalTimeline timeline = erwerbDeathPanels.get(1).getValidTimeline();
		TimelinePeriod timelinePeriod = getPeriod(timeline, fromCal, toCal);
		if (timelinePeriod != null) {		
			int index = getFromYear(timeline, fromCal) - timelinePeriod.getFromYear();
			Float val = (Float) timelinePeriod.getAttribute("fullunitvalue", index);
			if (val != null) {					
				Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactor(fromCal, toCal);						
				val = val * dynamisierungFactor;
			}
			income =  MathUtils.addFloat(income, val);
		}
		return income;
	}
	public Float getAnbInFr(TimelinePeriod period) {
		Float anbInFr = null;
		for (ErwerbDeathPanel erwerbPanel : erwerbDeathPanels) {
			PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
			PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
			PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
			TimelinePeriod incomePeriod = getPeriodForPeriod(incomeTimeline, period);
			TimelinePeriod validPeriod = getPeriodForPeriod(validTimeline, period);
			TimelinePeriod invalidPeriod = getPeriodForPeriod(invalidTimeline, period);
			// A panel contributes only when income, valid and invalid periods all contain the
			// requested period.
			if (incomePeriod != null && validPeriod != null && invalidPeriod != null) {
				int index = period.getFromYear() - incomePeriod.getFromYear();
				Float validVal = (Float) validPeriod.getAttribute("fullunitvalue",  index);
				if (validVal != null) {
					Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactorForPeriod(period);	    		
					validVal = validVal * dynamisierungFactor;
				}
				Float invalidVal =  (Float) invalidPeriod.getAttribute("fullunitvalue", index);
				if (invalidVal != null) {
					Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactorForPeriod(period);	    		
					invalidVal = invalidVal * dynamisierungFactor;
				}		
				Float anbPercent = getAnbPercent(incomePeriod, index);
				// The Anb amount is the scaled difference valid minus invalid times the yearly
				// percent over 100; valid 80000, invalid 30000, factor 1 and percent 10 give 5000.
				// A null or NaN difference counts as zero.
				Float periodAnbInFr = MathUtils.subtractFloat(validVal, invalidVal);
				if (periodAnbInFr == null || periodAnbInFr.isNaN()) {
					periodAnbInFr = 0f;
				}	    		
				periodAnbInFr *= (anbPercent / 100) ;
				anbInFr = MathUtils.addFloat(anbInFr, periodAnbInFr);
			}
		}
		return anbInFr;
	}
	private Float getAnbPercent(TimelinePeriod incomePeriod, int index) {
		// A missing yearly percent counts as 0, which makes the period's Anb amount zero.
		Float anbPercent =  (Float) incomePeriod.getAttribute("pyearvalue", index);
		if (anbPercent == null) {
			anbPercent = 0f;
		}
		return anbPercent;
	}

	public Float getVersorgerAnbInFr(Calendar fromCal, Calendar toCal) {
		Float anbInFr = null;
		// Same calculation as getAnbInFr, restricted to the first income panel and located by the
		// given dates instead of a period.
		ErwerbDeathPanel erwerbPanel = erwerbDeathPanels.get(0);
		PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
		PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
		PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
		TimelinePeriod incomePeriod = getPeriod(incomeTimeline, fromCal, toCal);
		TimelinePeriod validPeriod = getPeriod(validTimeline, fromCal, toCal);
		TimelinePeriod invalidPeriod = getPeriod(invalidTimeline, fromCal, toCal);
		if (incomePeriod != null && validPeriod != null && invalidPeriod != null) {
			int index = getFromYear(incomeTimeline, fromCal) - incomePeriod.getFromYear();
			Float validVal = (Float) validPeriod.getAttribute("fullunitvalue",  index);
			if (validVal != null) {
				Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactor(fromCal, toCal); 	    		
				validVal = validVal * dynamisierungFactor;
			}
			Float invalidVal =  (Float) invalidPeriod.getAttribute("fullunitvalue", index);
			if (invalidVal != null) {
				Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactor(fromCal, toCal); 	    		
				invalidVal = invalidVal * dynamisierungFactor;
			}
			Float anbPercent =  (Float) incomePeriod.getAttribute("pyearvalue", index);
			if (anbPercent == null) {
				anbPercent = 0f;
			}
			Float periodAnbInFr = MathUtils.subtractFloat(validVal, invalidVal);
			if (periodAnbInFr == null || periodAnbInFr.isNaN()) {
				periodAnbInFr = 0f;
			}	    		
			periodAnbInFr *= (anbPercent / 100) ;
			anbInFr = MathUtils.addFloat(anbInFr, periodAnbInFr);
		}
		return anbInFr;
	}
	public Float getVersorgerAnbInPercent(Calendar fromCal, Calendar toCal) {
		Float anbPercent = null;
		ErwerbDeathPanel erwerbPanel = erwerbDeathPanels.get(0);
		PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
		TimelinePeriod incomePeriod = getPeriod(incomeTimeline, fromCal, toCal);
		PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
		PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
		TimelinePeriod validPeriod = getPeriod(validTimeline, fromCal, toCal);
		TimelinePeriod invalidPeriod = getPeriod(invalidTimeline, fromCal, toCal);
		// Returns null when one of the three periods is missing, and 0 when only the percent is
		// missing.
		if (incomePeriod != null && validPeriod != null && invalidPeriod != null) {
			int index = getFromYear(incomeTimeline, fromCal) - incomePeriod.getFromYear();
			anbPercent =  (Float) incomePeriod.getAttribute("pyearvalue", index);
			if (anbPercent == null) {
				anbPercent = 0f;
			}			
		}
		return anbPercent;
	}
	public Float getVersorgteAnbInPercent(Calendar fromCal, Calendar toCal) {
		Float anbPercent = null;
		// hasPartner() queries the model again here instead of the cached field.
		if (hasPartner()) {
			ErwerbDeathPanel erwerbPanel = erwerbDeathPanels.get(1);
			PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
			TimelinePeriod incomePeriod = getPeriod(incomeTimeline, fromCal, toCal);
			PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
			PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
			TimelinePeriod validPeriod = getPeriod(validTimeline, fromCal, toCal);
			TimelinePeriod invalidPeriod = getPeriod(invalidTimeline, fromCal, toCal);
			if (incomePeriod != null && validPeriod != null && invalidPeriod != null) {
				int index = getFromYear(incomeTimeline, fromCal) - incomePeriod.getFromYear();
				anbPercent =  (Float) incomePeriod.getAttribute("pyearvalue", index);
				if (anbPercent == null) {
					anbPercent = 0f;
				}			
			}
		}
		return anbPercent;
	}
	public Float getVersorgteAnbInFr(Calendar fromCal, Calendar toCal) {
		// Without a partner there is no second income panel, so null is returned before index 1 is
		// accessed.
		if (!hasPartner()) {
			return null;
		}
		Float anbInFr = null;
		ErwerbDeathPanel erwerbPanel = erwerbDeathPanels.get(1);
		PeriodalTimeline incomeTimeline = erwerbPanel.getIncomeDamageTimeline();
		PeriodalTimeline validTimeline = erwerbPanel.getValidTimeline();
		PeriodalTimeline invalidTimeline = erwerbPanel.getInvalidTimeline();
		TimelinePeriod incomePeriod = getPeriod(incomeTimeline, fromCal, toCal);
		TimelinePeriod validPeriod = getPeriod(validTimeline, fromCal, toCal);
		TimelinePeriod invalidPeriod = getPeriod(invalidTimeline, fromCal, toCal);
		if (incomePeriod != null && validPeriod != null && invalidPeriod != null) {
			int index = getFromYear(incomeTimeline, fromCal) - incomePeriod.getFromYear();
			Float validVal = (Float) validPeriod.getAttribute("fullunitvalue",  index);
			if (validVal != null) {
				Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactor(fromCal, toCal); 	    		
				validVal = validVal * dynamisierungFactor;
			}
			Float invalidVal =  (Float) invalidPeriod.getAttribute("fullunitvalue", index);
			if (invalidVal != null) {
				Float dynamisierungFactor = getErwerbDynamisierungDeathPanel().getFactor(fromCal, toCal); 	    		
				invalidVal = invalidVal * dynamisierungFactor;
			}
			Float anbPercent =  (Float) incomePeriod.getAttribute("pyearvalue", index);
			if (anbPercent == null) {
				anbPercent = 0f;
			}
			Float periodAnbInFr = MathUtils.subtractFloat(validVal, invalidVal);
			if (periodAnbInFr == null || periodAnbInFr.isNaN()) {
				periodAnbInFr = 0f;
			}	    		
			periodAnbInFr *= (anbPercent / 100) ;
			anbInFr = MathUtils.addFloat(anbInFr, periodAnbInFr);
		}
		return anbInFr;
	}
	public Integer getFamzYearlyValue(TimelinePeriod period) {		
		// Allowance values are null while the Familienzulagen page is inactive, so callers can
		// tell "no allowance" from a zero value.
		return getErwerbFamilienzulagenDeathPanel().isActive() ? getFamilienzulagenModel().getFamzYearlyValue(period) :
			null;
	}
	
	public Number getVersorgerFamzYearlyValue(Calendar fromCal, Calendar toCal) {
		return getErwerbFamilienzulagenDeathPanel().isActive() ? getFamilienzulagenModel().getVersorgerFamzYearlyValue(fromCal, toCal) : null;
	}	
	public Number getPartnerFamzYearlyValue(Calendar fromCal, Calendar toCal) {
		// The partner share also requires the cached hasPartner flag.
		return hasPartner && getErwerbFamilienzulagenDeathPanel().isActive() ? getFamilienzulagenModel().getPartnerFamzYearlyValue(fromCal, toCal) : null;
	}
	public TimelinePeriod getPeriodForPeriod(PeriodalTimeline timeline, TimelinePeriod period) {
		// Returns the first period whose bounds contain the requested period; periods with an open
		// start or end never match, and null means no period contains it.
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			Calendar fromCalendar = timeline.getPeriod(i).getFromDate();
			Calendar toCalendar = timeline.getPeriod(i).getToDate();
			if (fromCalendar != null && 
					toCalendar != null &&
					!period.getFromDate().before(fromCalendar) &&
					!period.getToDate().after(toCalendar)) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}
	public TimelinePeriod getPeriod(PeriodalTimeline timeline, Calendar fromCal, Calendar toCal) {
		// Same containment test as getPeriodForPeriod, but against explicit from and to calendars.
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			Calendar periodFromCal = timeline.getPeriod(i).getFromDate();
			Calendar periodToCal = timeline.getPeriod(i).getToDate();
			if (periodFromCal != null && 
					periodToCal != null &&
					!fromCal.before(periodFromCal) &&
					!toCal.after(periodToCal)) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}
	public TimelinePeriod getPeriodForCalendars(PeriodalTimeline timeline, Calendar from, Calendar to) {
		// Returns the first period whose from-date is not after from and whose to-date is not
		// before to.
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			Calendar fromCalendar = timeline.getPeriod(i).getFromDate();
			Calendar toCalendar = timeline.getPeriod(i).getToDate();
			if (!from.before(fromCalendar) &&	!to.after(toCalendar)) {
				return timeline.getPeriod(i);
			}
		}
		return null;
	}
	private void signAsExported() {
		// Obtaining the flag through LeoQuotenVorrechtUtils is all that marks the export here; no
		// value is set on it.
		getNamedBoolean("ausErwerbWizardExported");
	}
	public NamedBoolean getNamedBoolean(String name) {	
		return LeoQuotenVorrechtUtils.getNamedBoolean(name, manager);
	}
	private void saveBasicData(NamedVector namedVector) {
		// Death date first, then each child's name in children order; sameBasicData checks the
		// length against one plus the number of children.
		List<Object> value = new ArrayList<>();
		value.add(lowerCal.getTime());
		for (NamedPerson person : children) {
			value.add(person.getName());
		}
		namedVector.setValue(value);		
	}
	private void saveAdditionalBasicData(NamedVector namedVector) {
		// The order of these seven entries is what sameAdditionalBasicData and handleKapeaChanges
		// read by index: billing date, birth date, sex, kapea date, partner flag, partner sex,
		// partner birth date.
		List<Object> value = new ArrayList<>();
		value.add(billingDate);
		value.add(harmed.getBirthdate().getTime());		
		value.add(harmed.getSex());
		value.add(kapeaDate);
		value.add(hasPartner);
		value.add(getPartnerSex());
		value.add(getPartnerGt());
		namedVector.setValue(value);		
	}	
	private boolean sameAdditionalBasicData(boolean considerRt) {
		try {
			// A missing vector means nothing was saved yet and counts as matching.
			NamedVector additionalBasicDataVec = (NamedVector) manager.findObject("ausErwerbWizardAdditionalBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) additionalBasicDataVec.getValue();
			int index = 0;
			Date savedRt = (Date) value.get(index++);
			// With considerRt false a changed billing date or kapea date does not count as a
			// difference.
			if (!billingDate.equals(savedRt) && considerRt) {
				return false; 
			}
			Date savedGt = (Date) value.get(index++);		
			if (!harmed.getBirthdate().getTime().equals(savedGt)) {
				return false; 
			}			
			Integer savedHarmedSex = (Integer) value.get(index++);		
			if (harmed.getSex() !=savedHarmedSex) {
				return false; 
			}	
			Date savedKapeaDate = (Date) value.get(index++);
			savedKapeaDate = adjustOldVersionsSavedKapeaDate(savedKapeaDate);
			if (!kapeaDate.equals(savedKapeaDate) && considerRt) {
				return false; 
			}	
			Boolean savedHasPartner = (Boolean) value.get(index++);
			if (!sameObjects(hasPartner(), savedHasPartner)) {
				return false; 
			}	
			Integer savedPartnerSex = (Integer) value.get(index++);
			if (!sameObjects(getPartnerSex(), savedPartnerSex)) {
				return false; 
			}	
			// Data saved before the partner birth date was stored has six entries, so index 6 is
			// past the end and the check ends as matching.
			if (value.size() - 1 < index) {// Für alte Versionen.
				return true; 
			}	
			Date savedPartnerGt = (Date) value.get(index);		
			if (sameObjects(getPartnerGt(), savedPartnerGt)) {
				return true; 
			}	
			return false;							
		} catch (ObjectNotDeclaredError e) {
			return true;
		}
	}
	private Date adjustOldVersionsSavedKapeaDate(Date savedKapeaDate) {
		try {
			// Only saves older than 23.0.0 are adjusted, and only when their kapea date equals the
			// date reached at the old AHV age; that date is replaced with the harmed person's
			// current AHV date.
			NamedString wizardVersion = (NamedString) manager.findObject("ausErwerbWizardVersion");
			LeoVersion savedWizardVersion = LeoVersion.of(wizardVersion.getValue().toString());        			
			final boolean isOldWizardVersion = savedWizardVersion.isOlderThan(LeoVersion.of("23.0.0"));
			if (isOldWizardVersion	&& savedKapeaDate != null) {
				Calendar savedKapeaCal = Calendar.getInstance();
				savedKapeaCal.setTime(savedKapeaDate);
				if (meansAHV(savedKapeaCal, harmed)) {
					savedKapeaDate = harmed.getAHVCalendar().getTime();
				}
			}			
		} catch (ObjectNotDeclaredError e) {			
		}
		return savedKapeaDate;
	}
	public boolean sameBasicData() {
		return sameBasicData(true);
	}
	private boolean sameBasicData(boolean considerRt) {
		// The additional data are compared first and child problems only when considerRt is true;
		// the basic vector is then checked for death date, length, names in order and, when
		// stored, birth dates in order.
		if (!sameAdditionalBasicData(considerRt)) {
			return false;
		}
		if (isChildProblem(considerRt)) {
			return false;
		}
		try {
			NamedVector basicDataVec = (NamedVector) manager.findObject("ausErwerbWizardBasicData");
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
			return true;
		} catch (ObjectNotDeclaredError e) {
			// Unlike the additional data, missing basic data count as a difference.
			return false;
		}		
	}
	private boolean isChildProblem(boolean considerRt) {
		return considerRt && (isChildGtAfterUtProblem() || isChildAgeProblem());
	}
	private NamedVector getChildrenBirthDatesVec() {
		NamedVector childrenBirthDatesVec = null;
		try {
			childrenBirthDatesVec = (NamedVector) manager.findObject("ausErwerbWizardChildrenBirthDates");
		} catch (ObjectNotDeclaredError e) {
			// No children birthdates vec, no problem.
		}
		return childrenBirthDatesVec;
	}
	
	private List<NamedPerson> queryChildren(ObjectSpaceManager manager) {
		// Filled once and cached; later calls return the same list without querying again.
		if (children == null) {
			children = new ArrayList<>();			
			List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
			Enumeration<NamedObject> i = Collections.enumeration(lQuery);
			while (i.hasMoreElements()) {
				NamedPerson lObject = (NamedPerson) i.nextElement();
				// Only persons with a non-empty "bezeichnung" and a relative name starting with
				// "child" count as children; the order of the query result is kept.
				if ( lObject.getAttribute("bezeichnung") != null &&
						!lObject.getAttribute("bezeichnung").equals("") &&
						lObject.getRelativeName().startsWith("child")) {
					children.add(lObject);
				}
			}
		}
		return children;
	}	
	private void saveChildrenBirthDates(NamedVector namedVector) {
		// Birth dates are stored in children order, because sameBasicData compares them position
		// by position.
		List<Object> value = children.stream().map(child -> child.getBirthdate().getTime()).collect(Collectors.toList());
		namedVector.setValue(value);
	}	
	/**
	 * Stop just editors in the Wizard that are editing.
	 * @return true if stopped successfully, else false
	 */
	protected boolean stopEditors(){
		// Only the Familienzulagen panel's editors are stopped; the other pages are not consulted.
		return getErwerbFamilienzulagenDeathPanel().stopEditors();
	}
	private void printErwerbPanel(ErwerbDeathPanel ep, int index, ArrayList<Component> compsVec) {
		// A freshly created label has zero size until it is laid out, so it is given its preferred
		// size before being handed to the print handler.
		String erwerbName = getErwerbName(index, this);
		JLabel label = new JLabel(erwerbName);
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		compsVec.add(ep.getPeriodsScroller());
		// The empty label adds a blank line after each income table.
		compsVec.add(new JLabel(""));
	}
	private void printDynamisierungPanel(ArrayList<Component> compsVec) {
		JLabel label = new JLabel(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_DYNAMISIERUNG));
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		compsVec.add(getErwerbDynamisierungDeathPanel().getPeriodsScroller());
	}
	private void printFamilienZulagenPanel(ArrayList<Component> compsVec) {
		JLabel label = new JLabel(LeonardoMessages.getString(ERWERBSAUSFALL_WIZARD_FAMILIENZULAGEN));
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		// The printout includes the allowance checkbox and the children panel, then a blank line
		// and the periods table.
		compsVec.add(getErwerbFamilienzulagenDeathPanel().getCheckBox());
		ErwerbChildrenDeathPanel childrenPanel = getErwerbFamilienzulagenDeathPanel().getErwerbChildrenDeathPanel();
		compsVec.add(childrenPanel);
		compsVec.add(new JLabel(""));
		compsVec.add(getErwerbFamilienzulagenDeathPanel().getPeriodsScroller());		
	}
	private void printUebersichtPanel(ArrayList<Component> compsVec) {
		JLabel label = new JLabel(LeonardoMessages.getString("ErwerbsausfallWizard.korrekturuebersicht"));
		label.setFont(ReportPrinter.FONT_TEXT);
		Dimension dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width, dim.height));
		compsVec.add(label);
		compsVec.add(new JLabel(""));
		compsVec.add(getErwerbUebersichtDeathPanel().getPeriodsTable());	
	}
	@Override
	public void navigateTo(int navigationIndex) {
		// Resets to the first income card by its name and then presses Next navigationIndex times;
		// with one income panel, index 3 ends on Uebersicht.
		mode = ERWERB_MODE;
		currentPageIndex = 0;
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, PAGE_ERWERB + 1);
		okButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setEnabled(true);
		updateTitle();
		updateCitation();
		updateNavigationLabel();
		for (int i = 0; i < navigationIndex; i++) {
			handleNext();
		}		
	}
	private void createFocusDialog() {
		// Only on macOS, and at most once per wizard, a zero-size dialog is shown and disposed
		// straight away.
		if (IFPlatformUtils.isMacPlatform()) {
			if (focusDialog  == null) {
				focusDialog = new JDialog();
				focusDialog.setSize(new Dimension(0, 0));
				focusDialog.setVisible(true);
				focusDialog.dispose();
			}
		}
	}
	public void refreshRtInPeriods(PeriodalTimeline timeline) {
		// Periods with symbolic "BI" dates that no longer equal the billing calendar get "BI" set
		// again; periods whose end is not after their start are collected and removed after the
		// loop so the indices stay valid while iterating.
		timeline.getBillingday();
		ArrayList<TimelinePeriod> periodsToRemove = new ArrayList<>();
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			TimelinePeriod period = timeline.getPeriod(i);
			if ("BI".equals(period.getSymbolicFromDate())
					&& !period.getFromDate().equals(getBillingCal()))
			{
				period.setFromDate("BI");
			}
			if ("BI".equals(period.getSymbolicToDate())
					&& !period.getToDate().equals(getBillingCal()))
			{
				period.setToDate("BI");
				period.setUserToDate("BI");
			}
			if (period.getToDate() != null && period.getFromDate() != null &&
					!period.getToDate().after(period.getFromDate())) {
				periodsToRemove.add(period);
			}
		}
		for (TimelinePeriod period : periodsToRemove) {			
			timeline.removePeriod(period);
		}
	}
	private void saveWizardVersion() {
		NamedString wizardVersion = getNamedString("ausErwerbWizardVersion");
		// Records the current wizard version; older saved versions are compared against earlier
		// thresholds in adjustOldVersionsSavedKapeaDate and is2025KinderRenteProblem.
		wizardVersion.setValue("25.4.2");		
	}
	private void saveChildrenAgesCorrected() {
		NamedString childrenAgesCorrected = getNamedString("ausErwerbFamilienzulagenChildrenAgesCorrected");
		// Written on every save, which clears isChildAgeProblem from then on.
		childrenAgesCorrected.setValue("yes");
		
	}
	private NamedString getNamedString(String name) {
		NamedString namedString = null;
		try {
			namedString = (NamedString) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
			
		}
		if (namedString == null){
			namedString = new NamedString(name, manager);
			manager.addObject(namedString);
		}
		return namedString;
	}
	public Integer getPartnerSex() {
		// A declared partner without a birth date counts as no partner, so the sex stays null.
		Integer partnerSex = null;
		try {
			NamedPerson partner = (NamedPerson)manager.findObject("partner");
			if  (partner.getField("birthdate").getValue() != null) {
				partnerSex = partner.getSex();
			}				
		} catch (ObjectNotDeclaredError e) {
				// kein Partner
		}
		return partnerSex;
	}
	
	private Date getPartnerGt() {
		Date partnerGt = null;
		try {
			NamedPerson partner = (NamedPerson)manager.findObject("partner");
			if  (partner.getField("birthdate").getValue() != null) {
				partnerGt = partner.getBirthdate().getTime();
			}				
		} catch (ObjectNotDeclaredError e) {
				// kein Partner
		}
		return partnerGt;
		
	}
	public Calendar getPartnerAhvCal() {
		Calendar partnerAhvCal = null;
		try {
			NamedPerson partner = (NamedPerson)manager.findObject("partner");
			if (partner.getField("birthdate").getValue() != null) {
				partnerAhvCal = partner.getAHVCalendar();
			}				
		} catch (ObjectNotDeclaredError e) {
				// kein Partner
		}
		return partnerAhvCal;
	}
	public boolean hasPartner() {
		// A partner only counts when declared in the model and given a birth date.
		try {
			NamedPerson partner = (NamedPerson)manager.findObject("partner");
			if  (partner.getField("birthdate").getValue() == null){
				return false;
			}
			return true;
		} catch (ObjectNotDeclaredError e) {
			// kein Partner
			return false;			
		}
	}
	public Date getKapeaDateMinusOne() {
		// Null when the damage timeline has no to-date.
		return kapeaDateMinusOne;
	}
	public boolean isChildFamzVersorger(int childIndex) {
		// Both checks return false while the Familienzulagen page is inactive, whatever the
		// children panel holds.
		return isFamilienzulagenActive() && getErwerbFamilienzulagenDeathPanel().getErwerbChildrenDeathPanel().isChildFamzVersorger(childIndex);		
	}
	public boolean isChildFamzPartner(int childIndex) {
		return isFamilienzulagenActive() && getErwerbFamilienzulagenDeathPanel().getErwerbChildrenDeathPanel().isChildFamzPartner(childIndex);
	}
	public void mouseWheelMoved(final MouseWheelEvent e, final ErwerbDeathPanel erwerbDeathPanel) {
		// Wheel events from an income panel are forwarded to that panel's scroll pane, found at
		// the same index in the parallel list.
		int index = erwerbDeathPanels.indexOf(erwerbDeathPanel);
		erwerbScrollPanes.get(index).dispatchEvent(e);						
	}
	public void dynamisierungMouseWheelMoved(final MouseWheelEvent e) {
		dynamisierungScrollPane.dispatchEvent(e);						
	}	

	public void familienzulagenMouseWheelMoved(MouseWheelEvent e) {
		familienzulagenScrollPane.dispatchEvent(e);		
	}
	/**
	 * @return {@code true}, wenn das Problem mit den 2025-Kinderrenten noch nicht gelöst ist.
	 */
	public boolean is2025KinderRenteProblem() {
		// An unchecked allowance checkbox rules out the problem; a missing one lets the check go
		// on.
		try {	
			NamedBoolean isFamilienzulagenSelected = (NamedBoolean) manager.findObject("erwerbFamilienzulagenDeathCheckbox");
			if (isFamilienzulagenSelected != null && !isFamilienzulagenSelected.getBoolValue()) {
				return false;
			}
		} catch (ObjectNotDeclaredError e) {
			// Keine Familienzulagen-Checkbox gespeichert.
		}
		NamedString wizardVersion = null;
		boolean isOldWizardVersion = false;
		try {	
			wizardVersion = (NamedString) manager.findObject("ausErwerbWizardVersion");
			LeoVersion savedWizardVersion = LeoVersion.of(wizardVersion.getValue().toString());        			
			isOldWizardVersion = savedWizardVersion.isOlderThan(LeoVersion.of("24.2.0"));			
		} catch (ObjectNotDeclaredError e) {
			// Compatibility.
		}	
		// Reported when children exist and the data either have no saved version or one older than
		// 24.2.0.
		return !children.isEmpty()	&& (wizardVersion == null || isOldWizardVersion);
	}
	public void navigateToFamilienzulagen() {		
		// Presses Next once per income page plus once more; starting on the first page with one
		// income panel, two steps reach Familienzulagen.
		int value = erwerbDeathPanels.size() + 1;
		for (int i = 1; i <= value; i++) {
			handleNext();
		}
	}	
	private boolean isOldFamilienzulagenProblem() {
		NamedVector erwerbFamilienzulagenNamedVector2025 = null;
		NamedVector erwerbFamilienzulagenNamedVectorOld = null;
		try {
			erwerbFamilienzulagenNamedVector2025 = (NamedVector) manager.findObject("ausErwerbWizardErwerbFamilienzulagenPanel2025");
		} catch (ObjectNotDeclaredError e) {
			// nicht vorhanden
		}
		try {
			erwerbFamilienzulagenNamedVectorOld = (NamedVector) manager.findObject("ausErwerbWizardErwerbFamilienzulagenPanel");
		} catch (ObjectNotDeclaredError e) {
			// nicht vorhanden
		}
		// True when only the older Familienzulagen vector was saved and the 2025 vector is
		// missing.
		return erwerbFamilienzulagenNamedVector2025  == null && erwerbFamilienzulagenNamedVectorOld != null;
	}
	
	private boolean  meansAHV(Calendar cal, NamedPerson harmed) {
		// Compares cal with the date on which the harmed person reaches the old AHV age for their
		// sex and birth date.
		Integer oldAHVage = AHValter.getOldAHVage(harmed.getSex() == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH, harmed.getBirthdate());
		return harmed.getDateForAge(oldAHVage).equals(cal);
	}
}

/*
 * Builds a modal two-page Swing wizard in which the user enters dated periods (start date, grade,
 * amount) and then reviews and edits an overview table, split at fixed dates, with a stacked
 * chart. The periods table model feeds createAllDatesVector, which gathers sorted breakpoints:
 * period starts, AHV date, billing date, 1 January of each year in the Taggeld table, and the
 * death date. recreateRowsInOverviewTable turns these into from/to/months/amount rows for the
 * overview models, and updateChart redraws from the editable one. Save writes the tables as named
 * objects into the ObjectSpaceManager, and updateFromPrefs reads them back only while the basic
 * person data is unchanged. OK also exports the editable rows as periods of a "regressuvg" pension
 * timeline. The calendars cal and toCal are shared scratch objects reused by several methods.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.he.UvgHeGrad;
import ag.leonardo.core.api.he.UvgHeRente;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldTable;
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
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.HeGradRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvHeRentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenBetragEditor;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenFloatEditor;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerEditor;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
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
import ifactory.tgm.UvgHeStackedChartHandler;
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
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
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
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Dieser Dialog erlaubt das Eingeben von Daten für UVG-Rentenberechnungen.
 */

public final  class UvgHeWizard extends JDialog implements NavigationListener
{
	/**
	 * Card names inside graphicAndMarkersPanel: the chart card is added first, so CardLayout shows
	 * it initially, and the marker table is the second card.
	 */
	public static final String GRAPHIC_PANEL = "GRAPHIC_PANEL";
	public static final String MARKERS_PANEL = "MARKERS_PANEL";

	public static final int PREF_WIDTH = 560;
	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 510;
	/**
	 * Page cards of cardsPanel; only these two are added, so the wizard has two visible pages even
	 * though the mode values are 1 and 3.
	 */
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_THREE = "page3";
	/**
	 * Values of mode; the mode is also persisted as the "uvgHeBookmark" integer and replayed as a
	 * count of handleNext calls in updateFromPrefs.
	 */
	private static final int PAGE1_MODE = 1;
	private static final int PAGE3_MODE = 3;
	/**
	 * Base height for the chart panel; getGraphicPanel adds 30, giving a preferred height of 230.
	 */
	private static final int SP_HEIGHT = 200;
	/**
	 * Mask path prefix that updateCitation translates and joins with the dialog title.
	 */
	private static final String UVG_PATH = "input.insurances.uvg";

	/**
	 * Shared by all instances, configured once in the static block as a non-lenient medium German
	 * date format.
	 */
	private static DateFormat fFormat;

	/**
	 * Rows of the Taggeld table loaded once per class; the year of each row becomes a 1 January
	 * breakpoint in createAllDatesVector.
	 */
	private static List<UvgTaggeldDataRowType> uvgTaggeldGrundlagenList;

	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;
	private JScrollPane periodsScrollPane;
	private JLabel rentenBeginLabel;
	private UvgHePeriodsTableModel uvgHePeriodsTableModel;
	private JTable periodsTable;
	/**
	 * Clone of the accident date; it is the lower date bound for the periods table, the first
	 * entry of the saved basic data, and part of the sameBasicData check.
	 */
	private Calendar lowerCal;
	private UvgHeDateEditor uvgHeDateEditor;
	private RentenFloatEditor rentenFloatEditor;
	private RentenBetragEditor rentenBetragEditor;
	private RentenIntegerEditor rentenIntegerEditor;
	private UvgHeGradEditor uvgHeGradEditor;
	private JButton deletePeriodsButton;
	/**
	 * Scratch calendar reused by recreateRowsInOverviewTable, updateChart, createAllDatesVector
	 * and getBetrag; each sets its time before reading it, and createAllDatesVector replaces it
	 * with a fresh instance.
	 */
	private Calendar cal;
	/**
	 * Scratch calendar holding the inclusive end date of the overview row being built.
	 */
	private Calendar toCal;
	private Calendar fromCal;
	private UvgHeOverviewPanel overviewPanel;
	private UvgHeEditableOverviewPanel editableOverviewPanel;
	private NamedPerson harmed;
	/**
	 * AHV date read from the injured person at construction; used as a breakpoint, a chart marker,
	 * and the point where an exported period gets the "AHV" from token.
	 */
	private Date ahvDate;
	private Date billingDate;
	private Date billingDateMinusOne;
	/**
	 * Billing day calendar; addPersonPeriods compares each period's exclusive end against it to
	 * decide on the "BI" token.
	 */
	private Calendar billingCal;
	/**
	 * Death date derived from the mortal age; null until createAllDatesVector first runs, then
	 * kept for the dialog's lifetime.
	 */
	private Date todDate;
	private Date todDateMinusOne;
	private GenericNotice genericNotice;
	private transient UvgHeStackedChartHandler stackedChartHandler;
	private JPanel graphicPanel;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel utLabel;
	private DateField rtField;
	private DateField gtField;
	private DateField utField;
	/**
	 * True only while the periods date editor is open; the listener on uvgHeDateEditor resets it,
	 * and stopEditors stops the date editor only when it is set.
	 */
	private boolean dateEditorAlive;
	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private InsurancePanel insurancePanel;
	/**
	 * User markers that split the editable overview in addition to the computed breakpoints; the
	 * non-editable overview ignores them.
	 */
	private ArrayList<Date> additionalDates;
	/**
	 * Year of the death date, the upper limit for the yearly 1 January breakpoints.
	 */
	private int deathYear;
	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;
	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	private JPanel graphicAndMarkersPanel;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	

	/**
	 * Current page, either PAGE1_MODE or PAGE3_MODE; drives the title suffix, the navigation label
	 * and which buttons are enabled.
	 */
	private int mode = PAGE1_MODE;
	private JButton furtherOptionsButton;
	
	
	/**
	 * Runs once when the class is loaded, so the date format and the Taggeld rows are shared by
	 * every wizard instance.
	 */
	static
	{
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		// Non-lenient parsing rejects out-of-range fields such as a 32nd day instead of rolling
		// them over.
		fFormat.setLenient(false);

		UvgTaggeldTable table = JaxbService.getUvgTaggeldTable();
		uvgTaggeldGrundlagenList = table.getUvgTaggeldDataRow();
    }

	/**
	 * When gui is false, no components are built and insurancePanel stays null; only the dates,
	 * calendars and context menu creator are set up.
	 */
	public UvgHeWizard(JFrame owner, ObjectSpaceManager manager, boolean gui, InsurancePanel insurancePanel) {
		super(owner);
		this.owner = owner;
		this.manager = manager;

		if (gui) {
			this.insurancePanel = insurancePanel;
		}

		// The object space must hold a NamedPerson under "harmed"; otherwise findObject's error
		// leaves the constructor.
		harmed = (NamedPerson) manager.findObject("harmed");

		cal = harmed.getAHVCalendar();
		// The AHV date is captured before cal.clear(), because clear resets every field of that
		// calendar.
		ahvDate = cal.getTime();

		cal.clear();
		toCal = Calendar.getInstance();
		toCal.clear();
		fromCal = Calendar.getInstance();
		fromCal.clear();

		billingCal = manager.getBillingday(false);
		billingDate = billingCal.getTime();

		// The billing calendar is cloned so that subtracting a day does not move billingCal
		// itself.
		Calendar billingDateMinusOneCal = (Calendar) billingCal.clone();
		billingDateMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
		this.billingDateMinusOne = billingDateMinusOneCal.getTime();

		// Cloned so that later use of lowerCal cannot change the accident date calendar the
		// manager holds.
		this.lowerCal = (Calendar) manager.findDate("accidentdate").clone();

		this.wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		// Printing starts only after all open cell editors have accepted their values, so the
		// printout shows committed data.
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			if (stopEditors()) {
				printPages();
			}
		});

		// Hilfe-ID für den Menüeintrag und die F1-Taste
		IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update11_03");
		// Binds F1 in this dialog to the same help topic as the menu entry above.
		manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update11_03", null);
		
		if (gui) {
			setModal(true);
			// Document-modal blocks only windows of the same document while the wizard is open.
			this.setModalityType(ModalityType.DOCUMENT_MODAL);

			// Created before initialize, because building the overview rows reads this list for
			// the editable table.
			this.additionalDates = new ArrayList<>();

			initialize();
			setModified(false);

			// Deferred until the constructor has returned: saved data is restored first, the
			// citation then uses the final title, and the dialog is repacked because restored rows
			// can change its size.
			SwingUtilities.invokeLater(() -> {
				updateFromPrefs();
				updateCitation();
				packConsideringScreenHeight();
			});
		}
	}

	private static void handleException(Throwable e) {
		IFAlert.logError(e);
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

	/**
	 * Width adds the language and font allowance; for French with big fonts the width is 510 + 80
	 * = 590.
	 */
	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(0);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		
		return citationPanel;
	}

	private boolean isBigFont() {
		return this.manager.getLeonardoApplication().isBigFont();
	}	
	
	/**
	 * Extra width for the citation panel: 80 for French with big fonts, 70 for other languages
	 * with big fonts, and 10 without big fonts.
	 */
	private int getAdditionalWidth() {
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		
		if (french) {
			return isBigFont() ? 80 : 10;
		}
		
		return isBigFont() ? 70 : 10;
	}
	
	/**
	 * Path is the translated mask name, a dot and the current title; since the title carries the
	 * page suffix, callers run updateTitle before this.
	 */
	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(UVG_PATH));
		sb.append('.');
		sb.append(getTitle());

		citationPanel.setPath(sb.toString());
	}

	/**
	 * Citation on the left, buttons on the right; weightx 1.0 on the buttons cell absorbs the
	 * extra width so the buttons stay at the east edge.
	 */
	private JPanel getCitationAndButtonsPanel() {
		if (citationAndButtonsPanel == null) {
			citationAndButtonsPanel = new JPanel(new GridBagLayout());

			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(5,  5,  0,  0));
			panel.add(getCitationPanel(), BorderLayout.CENTER);
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			citationAndButtonsPanel.add(panel, constraints);
			
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.0D;
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}

		return citationAndButtonsPanel;
	}

	/**
	 * Row 0 holds the three read-only dates on the west and the notice plus options button on the
	 * east; row 1 spans both columns for the navigation panel.
	 */
	private JPanel getHeaderPanel() {
		
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			
			JPanel westPanel = new JPanel(new FlowLayout());
			westPanel.setBorder(BorderFactory.createEmptyBorder(2,  0,  0,  0));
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
			constraints.weightx = 0.0D;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2,  2,  2,  2);
			headerPanel.add(westPanel, constraints);
			
			JPanel eastPanel = new JPanel(new FlowLayout());
			eastPanel.add(getGenericNotice());
			eastPanel.add(getFurtherOptionsButton());
			
			constraints.gridx = 1;
			constraints.weightx = 1.0D;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);
			
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 0.0D;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2,  8,  2,  2);
			constraints.gridwidth = 2;
			headerPanel.add(getNavigationPanel(), constraints);
		}
		
		return headerPanel;
	}

	/**
	 * Opens the context menu below this button; configuration of the button is delegated to the
	 * context menu creator.
	 */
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
		// The y offset of preferred height plus 5 places the menu just under the button.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	/**
	 * Read-only display of the manager's "billingdate"; the three header date fields share the
	 * result-field colour and eight columns.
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
	 * Build order matters: page one creates the periods table, page two creates overviewPanel, and
	 * page three creates editableOverviewPanel and its chart, which needs overviewPanel's south
	 * panel. updateOverviewTable needs all of them.
	 */
	private void initialize() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		cardsPanel = new JPanel(new CardLayout());
		cardsPanel.add(getPageOnePanel(), PAGE_ONE);
		// Called only to create overviewPanel; its panel is not added as a card.
		this.getPageTwoPanel();
		cardsPanel.add(getPageThreePanel(), PAGE_THREE);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getHeaderPanel(), BorderLayout.NORTH);
		panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
		panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

		updateTitle();
		updateNavigationLabel();
		
		setContentPane(panel);

		// Fills both overview tables and the chart from the initial single empty period row, which
		// yields empty overviews.
		updateOverviewTable();
		packConsideringScreenHeight();
		FrameUtils.center(owner, this);
	}

	/**
	 * Packs to preferred size, then caps the height at screen height minus 120; on a 1080-pixel
	 * screen the dialog is at most 960 pixels high.
	 */
	private void packConsideringScreenHeight() {
		this.pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = this.getSize();
		
		if (dim.height > screenDim.height - 120) {
			this.setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}
	
	/**
	 * Strict comparison with the accident date: a date equal to it is not too early, and null is
	 * never too early.
	 */
	public boolean dateTooEarly(Calendar cal) {
		return (cal != null && cal.before(lowerCal));
	}

	/**
	 * Builds a new panel with new buttons on each call and reassigns the button fields. The
	 * initial state matches page one: back and OK disabled, next enabled.
	 */
	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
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
	 * Save stays enabled only while setModified(true) is in effect; it is the sole record of
	 * unsaved changes.
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
			saveButton.addActionListener(e -> {
				handleSave();
			});
		}
		
		return saveButton;
	}

	/**
	 * Commits editors, asks for confirmation, writes all named objects, then disables save and
	 * removes the exported flag, since saved data may no longer match the exported timeline.
	 */
	private void handleSave() {
		if (!stopEditors()) {
			return;
		}
		int result;
		
		result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		
		save();
		setModified(false);
		signAsUnexported();
	}

	public void setModified(boolean state) {
		getSaveButton().setEnabled(state);
	}

	/**
	 * Removing "uvgHeExported" clears the exported state; if the object is not declared, the
	 * removal throws and the icon update is skipped as well.
	 */
	private void signAsUnexported() {
		try {
			manager.removeObject("uvgHeExported");
			insurancePanel.updateUvgHeIcon();
		} catch (ObjectNotDeclaredError e) {
			// never mind
		}
	}

	/**
	 * Requires editableOverviewPanel to exist, because the chart handler is bound to its model and
	 * updateChart later fills it from that model.
	 */
	private JPanel getGraphicPanel() {
		if (graphicPanel == null) {
			graphicPanel = new JPanel();
			graphicPanel.setName("graphicPage");
			graphicPanel.setLayout(new BorderLayout());

			stackedChartHandler = new UvgHeStackedChartHandler("", editableOverviewPanel.getModel());
			stackedChartHandler.setTransparency(1.0F);
			graphicPanel.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);

			Dimension dim = graphicPanel.getPreferredSize();
			graphicPanel.setPreferredSize(new Dimension(dim.width, SP_HEIGHT + 30));
			
			graphicPanel.setBorder(BorderFactory.createEmptyBorder(0,  0,  5,  0));
		}

		return graphicPanel;
	}

	private void handleCancel() {
		setVisible(false);
		dispose();
	}

	/**
	 * Stops editors in order: date editor (only while open), editable overview, grade editor. The
	 * first one that refuses, for example because of an invalid value, ends the chain and makes
	 * the method return false.
	 */
	protected boolean stopEditors() {
		boolean areStopped = true;

		if(dateEditorAlive) {
			areStopped = uvgHeDateEditor.stopCellEditing();
		}
		
		if (areStopped) {
			areStopped = editableOverviewPanel.stopCellEditing();
		}

		if(areStopped && uvgHeGradEditor != null) {
			areStopped = uvgHeGradEditor.stopCellEditing();
		}

		return areStopped;
	}

	/**
	 * Discards open edits without committing. The date editor must already exist; the float,
	 * integer and amount editors are skipped while null.
	 */
	private void cancelEditors() {
		uvgHeDateEditor.cancelCellEditing();

		if(rentenFloatEditor != null)
			rentenFloatEditor.cancelCellEditing();

		if(rentenIntegerEditor != null)
			rentenIntegerEditor.cancelCellEditing();

		if (rentenBetragEditor != null) {
			rentenBetragEditor.cancelCellEditing();
		}
	}

	/**
	 * Find-or-create: a missing object is created and registered with the manager, so later
	 * lookups under the same name return it.
	 */
	public NamedVector getNamedVector(String name) {
		NamedVector namedVector = null;
		try{
			namedVector = (NamedVector)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e){
			// Never mind
		}

		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);
		}

		return namedVector;
	}

	// Es wurde auf OK geklickt.
	// Lege alle Daten in den manager ab.
	// Exportiere die Daten in die GUI-Nachbildung
	private void handleOk() {
		// Leaves the dialog open if an editor refuses to stop or the user declines the overwrite
		// warning; otherwise saves, exports to the insurance panel, and closes.
		if (!stopEditors()) {
			return;
		}
		
		int result;
		result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		
		save();
		exportDataToGUI();
		setVisible(false);
		dispose();
	}

	/**
	 * Writes five objects: basic data, period rows, additional markers, editable overview rows,
	 * and the edit checkbox state. The current page follows as the bookmark.
	 */
	private void save() {
		NamedVector namedVector;
		
		namedVector = getNamedVector("uvgHeBasicData");
		saveBasicData(namedVector);

		namedVector = getNamedVector("uvgHePeriodsTableModel");
		saveUvgHePeriodsTableModel(namedVector);
		
		namedVector = getNamedVector("uvgHeAdditionalMarkers");
		saveAdditionalMarkers(namedVector);

		namedVector = getNamedVector("uvgHeEditableOverviewTableModel");
		saveEditableOverviewTableModel(namedVector);
		
		NamedBoolean namedBoolean = getNamedBoolean("uvgHeWizardEditCheckBox");
		namedBoolean.setValue(isEditCheckBoxSelected());
		saveBookmark();
	}


	/**
	 * Same find-or-create pattern as getNamedVector, for integers.
	 */
	private NamedInteger getNamedInteger(String name) {
		NamedInteger namedInteger = null;
		try{
			namedInteger = (NamedInteger)manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e){
			// Never mind
		}

		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, manager);
			manager.addObject(namedInteger);
		}

		return namedInteger;
	}

	private void saveBookmark() {
		NamedInteger bookmark = getNamedInteger("uvgHeBookmark");
		bookmark.setValue(mode);
	}

	/**
	 * Each marker row is stored as a two-element list of columns 0 and 1.
	 */
	private void saveAdditionalMarkers(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		
		AdditionalMarkersTableModel model = overviewPanel.getAdditionalMarkersTableModel();
		
		for (int i = 0; i < model.getRowCount(); ++i) {
			List<Object> vec = new ArrayList<>();
			vec.add(model.getValueAt(i, 0));
			vec.add(model.getValueAt(i, 1));
			value.add(vec);
		}

		namedVector.setValue(value);
	}

	/**
	 * Moves only from page one to page two. On page two it just refreshes title, citation and
	 * label. It returns false only when an editor refuses to stop, which navigateTo uses to end
	 * its loop.
	 */
	private boolean handleNext() {
		int currentPage = mode;
		
		if (!stopEditors()) {
			return false;
		}
		
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		
		if (currentPage == PAGE1_MODE) {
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
	 * Mirror of handleNext: leaves page two for page one and resets the buttons; on page one it
	 * only refreshes the labels.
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
	 * Layout read back by sameBasicData: accident date, billing date, AHV date, sex, birth date.
	 * The billing date is stored but not compared.
	 */
	private void saveBasicData(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		
		value.add(lowerCal.getTime());
		value.add(billingDate);
		value.add(ahvDate); // index 2
		value.add(harmed.getSex());
		value.add(harmed.getBirthdate().getTime());

		namedVector.setValue(value);
	}

	/**
	 * Each row is stored as start date, grade ordinal, amount. The ordinal is mapped back by
	 * ordinalToUvgHeGrad, so the enum order and that switch must agree.
	 */
	private void saveUvgHePeriodsTableModel(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
		int rowCount = uvgHePeriodsTableModel.getRowCount();

		for (int i = 0; i < rowCount; ++i) {
			List<Object> vec = new ArrayList<>();
			vec.add(uvgHePeriodsTableModel.getValueAt(i, 0));
			UvgHeGrad heGrad = (UvgHeGrad) uvgHePeriodsTableModel.getValueAt(i, 1);
			// The grade cell must be non-null for every row, including the trailing empty row,
			// which carries LEICHT.
			vec.add(heGrad.ordinal());
			vec.add(uvgHePeriodsTableModel.getValueAt(i, 2));
			value.add(vec);
		}

		namedVector.setValue(value);
	}
	
	/**
	 * Copies every cell of the editable overview. RentenPair cells become a two-element list of
	 * system value and user value; other cells are stored as they are.
	 */
	private void saveEditableOverviewTableModel(NamedVector namedVector) {
		List<Object> value = new ArrayList<>();
				
		UvgHeOverviewRentenPeriodsTableModel model = editableOverviewPanel.getModel();
		int rowCount = model.getRowCount();
		
		for (int i = 0; i < rowCount; ++i) {
			List<Object> vec = new ArrayList<>();
			
			for (int j = 0; j < model.getColumnCount(); ++j) {
				Object obj = model.getValueAt(i, j);
				
				if (obj instanceof RentenPair) {
					RentenPair rentenPair = (RentenPair) obj;
					List<Float> rentenPairVec = new ArrayList<>();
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
	 * Stacks the start label, the periods table and, below it, the delete button inside a titled
	 * border; NORTH keeps the block at its preferred height.
	 */
	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			JPanel northPanel = new JPanel();
			northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
			northPanel.setBorder(BorderFactory.createTitledBorder(""));
			
			JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel2.add(getRentenBeginLabel());
			northPanel.add(panel2);

			panel2 = new JPanel(new BorderLayout(5, 5));

			JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

			panel2.add(getPeriodsTable(), BorderLayout.CENTER);
			northPanel.add(panel2);

			JPanel panel3 = new JPanel(new BorderLayout());
			panel3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
			panel3.add(tablePanel, BorderLayout.WEST);
			
			northPanel.add(panel3);
			
			panel.add(northPanel);

			pageOnePanel.add(panel, BorderLayout.NORTH);
		}

		return pageOnePanel;
	}

	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			overviewPanel = new UvgHeOverviewPanel(this, manager);
			pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
		}
		
		return pageTwoPanel;
	}

	/**
	 * Creates editableOverviewPanel if it does not exist yet, before the graphic panel that
	 * depends on its model.
	 */
	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());

			if (editableOverviewPanel == null) {
				editableOverviewPanel = new UvgHeEditableOverviewPanel(this, manager);
			}
			
			pageThreePanel.add(editableOverviewPanel, BorderLayout.CENTER);
			
			pageThreePanel.add(getGraphicAndMarkersPanel(), BorderLayout.SOUTH);
		}
		
		return pageThreePanel;
	}

	/**
	 * Deletes the selected period. If the editable overview reports isRed, the user must confirm
	 * first. Afterwards a trailing empty row is ensured: with rows [d1, d2, empty], deleting d1
	 * leaves [d2, empty] and nothing is added.
	 */
	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> {
				if (isRed()) {
					int result;
					result = LeoAlert.showWarning(this, "userDataOverrideWarningWithParameter", "", null);
					if (result != JOptionPane.YES_OPTION) {
						return;
					}
				}
				
				int selectedRow = periodsTable.getSelectedRow();
				// Open edits are cancelled before the row indices shift, so no editor writes into
				// the wrong row.
				cancelEditors();
				uvgHePeriodsTableModel.deleteRow(selectedRow);

				// An empty row is appended when the table is empty or its last row holds data, so
				// the user always has a row to type into.
				if (uvgHePeriodsTableModel.getRowCount() == 0 ||
						!uvgHePeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 1)) {
					insertEmptyRow(periodsTable);
				}

				// The overview tables and chart are rebuilt because the breakpoints depend on the
				// period dates.
				updateOverviewTable();
			});
		}

		return deletePeriodsButton;
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeUvgHelplessDialog");
			genericNotice.setModel(manager);
		}

		return genericNotice;

	}

	/**
	 * Uses the printer chosen in the system dialog for two print handlers sharing one header and
	 * footer: the periods table with the wizard title, then the editable overview table and chart.
	 * The finally block restores the frames whether printing succeeded or failed.
	 */
	private void printPages() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		if (printerJob.printDialog()) {
			BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
			JFrame frame = owner;
			ArrayList<Component> compsVec = new ArrayList<>();
			// Clearing the selection keeps the highlighted row from appearing in the printout.
			periodsTable.clearSelection();
			compsVec.add(periodsScrollPane);
			// A blank label adds a spacer line below the periods table.
			compsVec.add(new JLabel(" "));
	
			String title;
			ReportPrinter printer = null;
			ObjectSpacePanel osp;
	
			title = LeonardoMessages.getString("uvgHeWizard.title");
	
			osp = new ObjectSpacePanel();
			osp.setManager(manager);
			
			printer = ObjectSpacePanel.createReportPrinterJob(null);
	
			// used to print header and footer
			PrintReport report = new PrintReport(printer);
	
			// Two print handlers
			PrintHandler ph1 = null;
			PrintHandler ph3 = null;
	
			try {
				PrinterObjectContainer header = osp.printHeader(report);
				PrinterObjectContainer footer = osp.printFooter(report);
	
				Component[] compsToPrint = new Component[compsVec.size()];
	
				for (int i = 0; i < compsVec.size(); ++i) {
					Component comp = compsVec.get(i);
					compsToPrint[i] = comp;
				}
	
				ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
	
				// Both handlers lay out their components at a fixed width of 900.
				ph1.setWindowWidth(900);
	
				ph1.setVerticalGap(0);
	
				bfsReportPrinter.addPrintHandler(ph1);
	
				ph1.setPrinterJob(printerJob);
	
				compsVec.clear();
				compsVec.add(editableOverviewPanel.getOverviewTable());
	
				compsVec.add(getGraphicAndMarkersPanel());
	
				compsToPrint = new Component[compsVec.size()];
	
				for (int i = 0; i < compsVec.size(); ++i) {
					Component comp = compsVec.get(i);
					compsToPrint[i] = comp;
				}
	
				ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph3.setWindowWidth(900);
	
				ph3.setVerticalGap(0);
	
				bfsReportPrinter.addPrintHandler(ph3);
				ph3.setPrinterJob(printerJob);
	
				printerJob.print();
	
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
			} catch (PrinterException pe) {
				handleException(pe);
			} finally {
				if (ph1 != null) {
					ph1.restoreFrame(false, false);
				}
				
				if (ph3 != null) {
					ph3.restoreFrame(true, false);
				}
			}
		}
	}
	
	private JLabel getRentenBeginLabel() {
		if (rentenBeginLabel == null) {
			rentenBeginLabel = new JLabel(LeonardoMessages.getString("inputRechner.rentenBeginLabel"));
			rentenBeginLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		return rentenBeginLabel;
	}

	/**
	 * Creates the periods model with one empty LEICHT row. Column 0 (date) gets the date editor,
	 * column 1 the grade renderer and editor, column 2 the integer renderer. Single selection is
	 * enforced, and the delete button is enabled while a row is selected.
	 */
	private JScrollPane getPeriodsTable()   {
		if (periodsScrollPane == null) {

			uvgHePeriodsTableModel = new UvgHePeriodsTableModel(this);
			
			uvgHePeriodsTableModel.addRow(null, UvgHeGrad.LEICHT, null);


			periodsTable = new TooltipTable(uvgHePeriodsTableModel);
			periodsScrollPane = new JScrollPane(periodsTable);
			periodsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			periodsTable.setPreferredScrollableViewportSize(new Dimension(280, 200));
			periodsTable.setRowHeight(21);
			IvHeRentenIntegerRenderer integerRenderer = new IvHeRentenIntegerRenderer(null, true, false, true);
			periodsTable.setDefaultRenderer(Date.class, new UvgHeDateRenderer(this, true, true));
			
			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

			// The date editor receives lowerCal, the same accident date used by dateTooEarly.
			uvgHeDateEditor = new UvgHeDateEditor(this, lowerCal, true);

			// Whether editing ends by commit or by cancel, the flag is cleared so stopEditors
			// skips this editor.
			uvgHeDateEditor.addCellEditorListener(new CellEditorListener() {
					@Override
                    public void editingCanceled(ChangeEvent e) {
						setDateEditorAlive(false);
					}
					
					@Override
                    public void editingStopped(ChangeEvent e) {
						setDateEditorAlive(false);
					}
				});

			periodsTable.getColumnModel().getColumn(0).setCellEditor(uvgHeDateEditor);
			periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			periodsTable.getTableHeader().setReorderingAllowed(false);

			periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
			periodsTable.getColumnModel().getColumn(1).setPreferredWidth(80);
			periodsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			periodsTable.getColumnModel().getColumn(1).setCellRenderer(new HeGradRenderer(true));
			uvgHeGradEditor = new UvgHeGradEditor(this);
			periodsTable.getColumnModel().getColumn(1).setCellEditor(uvgHeGradEditor);
			periodsTable.getColumnModel().getColumn(2).setCellRenderer(integerRenderer);
			
			ListSelectionModel rowSM = periodsTable.getSelectionModel();

			rowSM.addListSelectionListener(e -> {
				// Ignores intermediate selection events so the button is updated once per
				// selection change.
				if (e.getValueIsAdjusting()) {
					return;
				}

				int row = periodsTable.getSelectedRow();

				deletePeriodsButton.setEnabled(row != -1);
			});

			int colCount = periodsTable.getColumnCount();

			for (int i = 0; i < colCount; i++) {
				TableColumn colI = periodsTable.getColumnModel().getColumn(i);
				colI.setHeaderRenderer(multilineHeaderRenderer);
			}

		}

		return periodsScrollPane;
	}

	/**
	 * Acts only for the periods table and appends at the end an empty row whose grade is LEICHT.
	 */
	public void insertEmptyRow(JTable editedTable) {
		if (editedTable == periodsTable) {
			int rowCount = editedTable.getRowCount();
			uvgHePeriodsTableModel.insertRow(rowCount, null, UvgHeGrad.LEICHT, null);
		}
	}

	// Enter beendet die Bearbeitung und springt, wo möglich, zur nächsten Zelle.
	public void configureEnterKey(JComponent comp, final TableCellEditor editor, final JTable table) {
		// Binds Enter in comp to an action. For AbstractCellEditor instances it moves on like Tab,
		// using the editing row and column of periodsTable. For other editors it stops editing and
		// clears the column selection anchor and lead.
		Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (editor instanceof AbstractCellEditor) {
					AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
					handleTab(abstractCellEditor, periodsTable.getEditingRow(), periodsTable.getEditingColumn(),
							periodsTable);
				}
				else {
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
	 * Restores saved state only when sameBasicData holds. Periods are replaced, both overviews
	 * rebuilt, and the saved editable overview is loaded into a temporary model. Only if that
	 * model reports isRed is it also loaded into the shown model. Finally the saved page is
	 * replayed.
	 */
	public void updateFromPrefs() {
		NamedVector rentenPeriodsVec = null;
		
		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("uvgHePeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// never mind
		}	

		if (sameBasicData())
		{
			setModified(false);
			
			if (rentenPeriodsVec != null) {
				uvgHePeriodsTableModel.clear();
				// Rows follow the layout written by saveUvgHePeriodsTableModel: date, grade
				// ordinal, amount.
				List<List<Object>> value = (List<List<Object>>) rentenPeriodsVec.getValue();

				for (int i = 0; i < value.size(); ++i) {
					List<Object> row = value.get(i);
					Date fromDate = (Date) row.get(0);
					Integer ordinal = (Integer) row.get(1);
					UvgHeGrad heGrad = ordinalToUvgHeGrad(ordinal);
					Float betrag = (Float) row.get(2);
					uvgHePeriodsTableModel.addRow(fromDate, heGrad, betrag);
				}
			}

			overviewPanel.updateFromPrefs();
			
			updateOverviewTable();
			
			UvgHeOverviewRentenPeriodsTableModel tempModel = new UvgHeOverviewRentenPeriodsTableModel(this, true);
			editableOverviewPanel.updateFromPrefs(tempModel);
			
			if (tempModel.isRed()) {
				editableOverviewPanel.updateFromPrefs(editableOverviewPanel.getModel());
			}
			
			updateChart();

			NamedInteger bookmark = getNamedInteger("uvgHeBookmark");
			Integer value = (Integer)bookmark.getValue();
			
			// Without a bookmark the wizard opens on page two. With value 3 the loop calls
			// handleNext twice: the first call moves to page two, the second only refreshes. With
			// value 1 there is no call.
			if (value == null) {
				value = PAGE3_MODE;
			}
			
			for (int i = 1; i < value.intValue(); ++i) {
				handleNext();
			}
		}
	}

	/**
	 * Maps stored ordinals 0 to 3 back to the grades; any other value yields null.
	 */
	private UvgHeGrad ordinalToUvgHeGrad(int ordinal) {
		switch (ordinal) {
			case 0: return UvgHeGrad.LEICHT;
			case 1: return UvgHeGrad.MITTEL;
			case 2: return UvgHeGrad.SCHWER;
			case 3: return UvgHeGrad.KEINE;
		}

		return null;
	}

	// Wird beim Verlassen einer Zelle aufgerufen
	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Commits the edit, then finds the next cell. From column 0 it goes to column 1 of the
		// same row; from column 1 or higher it goes to column 0 of the next row, wrapping from the
		// last row to row 0. Example: row 3 of 4, column 1 → row 0, column 0.
		if (editor.stopCellEditing()) {
			int column = getColumnForHandleTab(editedColumn, editedTable);
			int row = editedRow;

			if (column >= 0) {
				if (column <= editedColumn) {
					row = getRowForHandleTab(editedRow, editedTable);
				}

				// Non-editable cells are skipped to the right. On wrapping, the search goes on in
				// the next row.
				while (true) {
					if (editedTable.isCellEditable(row, column)) {
						break;
					} else {
						++column;

						if (column == editedTable.getColumnCount()) {
							column = 0;
							row = getRowForHandleTab(row, editedTable);
						}
					}
				}

				handleTheFocusForBackwardTab(editor, editedTable, column, row);
			}
		}
	}
	
	/**
	 * Next row index, wrapping from the last row back to 0.
	 */
	private int getRowForHandleTab(int editedRow, JTable editedTable) {
		int row = editedRow + 1;

		if (row == editedTable.getRowCount()) {
			row = 0;
		}

		return row;
	}

	/**
	 * Columns after 1 also wrap to 0, so Tab only cycles through columns 0 and 1.
	 */
	private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
		int column = editedColumn + 1;

		if (column == editedTable.getColumnCount() || column > 1) {
			column = 0;
		}

		return column;
	}

	// Wird beim Shift-Tab-Verlassen einer Zelle aufgerufen
	public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Commits, then moves one column left. From column 0 it wraps to column 1 in the periods
		// table or column 3 in the editable overview and steps to the previous row, wrapping to
		// the last row. Example: 3 rows, row 0, column 0 → row 2, column 1.
		if (editor.stopCellEditing()) {
			int column = getColumnForBackwardTab(editedColumn, editedTable);
			int row = editedRow;

			// For any other table the wrapped column stays -1 and focus is not moved.
			if (column >= 0) {
				if (column >= editedColumn) {
					row = getRowForBackwardTab(editedRow, editedTable);
				}
				
				while (true) {
					if (editedTable.isCellEditable(row, column)) {
						break;
					} else {
						// On wrapping left the row is computed again from editedRow, not from the
						// row reached so far.
						--column;

						if (column < 0) {
							column = editedTable.getColumnCount() - 1;
							row = getRowForBackwardTab(editedRow, editedTable);
						}
					}
				}

				handleTheFocusForBackwardTab(editor, editedTable, column, row);
			}
		}
	}

	/**
	 * The editable overview's pair editor gets its own focus handling; every other editor goes
	 * through handleFocus.
	 */
	private void handleTheFocusForBackwardTab(AbstractCellEditor editor, JTable editedTable, int column, int row) {
		if (editor instanceof UvgHeRentenPairIntegerEditor) {
			handleFocusInEditableOverviewTable(row, column, editedTable);
		}
		else {
			handleFocus(row, column, editedTable);
		}
	}

	/**
	 * Column before the edited one; at column 0 it wraps to the last Tab column of the known
	 * table, otherwise it stays negative.
	 */
	private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
		int column = editedColumn - 1;
		
		if (column < 0) {
			if (editedTable == periodsTable) {
				column = 1;
			} else if (editedTable == editableOverviewPanel.getTable()) {
				column = 3;
			}
		}

		return column;
	}

	private int getRowForBackwardTab(int editedRow, JTable editedTable) {
		int row = editedRow - 1;

		if (row < 0) {
			row = editedTable.getRowCount() - 1;
		}

		return row;
	}

	/**
	 * Scrolls to the cell, selects its row and starts editing. Focus then goes to the editor
	 * chosen by column: 2 → amount, 1 → grade, and only for other columns by class (Float,
	 * Integer), with dates as the fallback.
	 */
	public void handleFocus(final int row, final int column, final JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);

		if (column == 2) {
			requestFocusInBetragEditor();
		}
		else if (column == 1) {
			requestFocusInHeGradEditor();
		} else if (editedTable.getColumnClass(column).equals(Float.class)) {
			requestFocusInFloatEditor();
		} else if (editedTable.getColumnClass(column).equals(Integer.class)) {
			requestFocusInIntegerEditor();
		}
		else {
			requestFocusInDateEditor();
		}
	}
	
	private void handleFocusInEditableOverviewTable(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		editableOverviewPanel.getRentenPairIntegerEditor().getField().requestFocus();
	}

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
		uvgHeDateEditor.getField().requestFocus();
	}

	private void requestFocusInHeGradEditor() {
		uvgHeGradEditor.requestFocus();
	}

	/**
	 * The plain overview is built without user markers and the editable one with them; the chart
	 * follows the editable one.
	 */
	public void updateOverviewTable() {
		recreateRowsInOverviewTable(false);
		updateEditableOverviewTable();
	}

	/**
	 * Splits the sorted dates into rows: n dates give n − 1 rows, each from date i to date i + 1
	 * minus one day. Example: dates 2020-03-01, 2021-01-01, death give 2020-03-01–2020-12-31 and
	 * 2021-01-01–(death − 1). The amount comes from the from-year's daily rate and the grade's
	 * factor, and is null for KEINE.
	 */
	private void recreateRowsInOverviewTable(boolean editable) {
		List<Date> allDates = createAllDatesVector();
		
		if (editable) {
			for (Date date: additionalDates) {
				allDates.add(date);
			}
		}

		Collections.sort(allDates);
		UvgHeOverviewRentenPeriodsTableModel model = editable ? editableOverviewPanel.getModel() : overviewPanel.getModel();
		// An empty date list makes size − 1 negative, so the loop does not run and the model stays
		// empty.
		model.clear();

		int size = allDates.size();
		List<Integer> noHeGradList =  new ArrayList<>();
		
		for (int i = 0; i < size - 1; ++i) {
			Date from = allDates.get(i);
			UvgHeGrad heGrad = uvgHePeriodsTableModel.getUvgHeGrad(from);
			
			// noHeGradList is reset by every non-KEINE row, so after the loop it only counts the
			// trailing run of KEINE rows.
			if (heGrad.equals(UvgHeGrad.KEINE)) {
				noHeGradList.add(i);
			}
			else {
				noHeGradList.clear();
			}
			
			toCal.setTime(allDates.get(i + 1));
			toCal.add(Calendar.DAY_OF_MONTH, -1);
			cal.setTime(from);
			int months = DateUtils.calculateNumberOfMonths(cal, toCal);

			int year = cal.get(Calendar.YEAR);
			double dayBetrag = UvgHeRente.getTagesansatzForYear(year);

			Float renteFactor = uvgHePeriodsTableModel.getRenteFactorForDate(from);

			Double betrag = UvgHeRente.calculateBetrag(dayBetrag, renteFactor);

			model.addRow(from,
					     toCal.getTime(),
					     months,
					     (heGrad.equals(UvgHeGrad.KEINE) ? null : betrag.floatValue()));
		}
		
		// Removes that trailing run from the end. Example: grades LEICHT, KEINE, MITTEL, KEINE,
		// KEINE leave two entries, so the last two rows are deleted while the middle KEINE row
		// stays.
		if (!noHeGradList.isEmpty()) {
			for (int i = 0; i < noHeGradList.size(); ++i) {
				int rowCount = model.getRowCount();
				model.deleteRow(rowCount - 1);
			}
		}
	}

	public void updateEditableOverviewTable() {
		recreateRowsInOverviewTable(true);
		updateChart();
	}

	/**
	 * Rebuilds the chart from scratch: billing and AHV markers, then series from the AHV date to
	 * the death date. Needs todDate, which the preceding overview rebuild sets.
	 */
	protected void updateChart() {
		stackedChartHandler.clear();
		stackedChartHandler.setChartMaxDate(null);
		
		cal.setTime(billingDate);
		
		stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));
		cal.setTime(ahvDate);
		stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));

		stackedChartHandler.addSeriesToChart(ahvDate, todDate);
	}

	/**
	 * Collects unsorted breakpoints. The death date is computed once and included; period dates
	 * before it are added; the list is emptied when no period has a date. AHV and billing dates
	 * join when they lie in [start, death). 1 January of each table year after the start year up
	 * to the death year joins under the same condition.
	 */
	private List<Date> createAllDatesVector() {
		List<Date> vec = new ArrayList<>();
		
		if (todDate == null) {
			Integer deathAge = harmed.getMortalAge();
			Calendar deathCal = harmed.getDateForAge(deathAge);
			todDate = deathCal.getTime();
			this.deathYear = deathCal.get(Calendar.YEAR);

			Calendar deathMinusOneCal = (Calendar) deathCal.clone();
			deathMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
			todDateMinusOne = deathMinusOneCal.getTime();
		}
		
		vec.add(todDate);

		Date startDate = null;
		
		for (int i = 0; i < periodsTable.getRowCount(); ++i) {
			Date date = (Date) periodsTable.getValueAt(i, 0);
			
			// startDate is the first non-null date in table order, which the range checks below
			// use as the lower bound.
			if (startDate == null && date != null) {
				startDate = date;
			}

			addDateIfBeforeTodDate(vec, date);
		}

		if (startDate == null) {
			vec.clear();
			return vec;
		}

		conditionallyAddTheAhvDate(vec, startDate);
		conditionallyAddTheBillingDate(vec, startDate);
			
		cal.setTime(startDate);
		int startYear = cal.get(Calendar.YEAR);

		// Example: start 2020-03-01 and table years 2019 to 2023 add 2021-01-01, 2022-01-01 and
		// 2023-01-01; 2019 and 2020 are not after the start year.
		for (UvgTaggeldDataRowType rentenData : uvgTaggeldGrundlagenList) {
			int year = rentenData.getYear();
			
			if (year > startYear && year <= deathYear) {
				// A cleared calendar gives midnight in the default time zone, so Date equality
				// with other midnight dates avoids duplicates.
				cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.set(Calendar.YEAR, year);
				Date date = cal.getTime();

				if (!vec.contains(date) && date.before(todDate) && !date.before(startDate)) {
					vec.add(date);
				}
			}
		}

		return vec;
	}

	/**
	 * Half-open range: a billing date equal to the start is kept, one equal to the death date is
	 * not.
	 */
	private void conditionallyAddTheBillingDate(List<Date> vec, Date startDate) {
		if(!vec.contains(billingDate) && billingDate.before(todDate) && !billingDate.before(startDate)) {
			vec.add(billingDate);
		}
	}

	private void conditionallyAddTheAhvDate(List<Date> vec, Date startDate) {
		if(!vec.contains(ahvDate) && ahvDate.before(todDate) && !ahvDate.before(startDate)) {
			vec.add(ahvDate);
		}
	}

	/**
	 * Skips null dates (the trailing empty row) and duplicates, and keeps only dates strictly
	 * before the death date.
	 */
	private void addDateIfBeforeTodDate(List<Date> vec, Date date) {
		if (date != null && !vec.contains(date) && date.before(todDate)) {
			vec.add(date);
		}
	}

	/**
	 * Formats the accident date with the shared format, for example "12.03.2020".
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


	public Date getAhvDate() {
		return ahvDate;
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

	/**
	 * True when the row in either overview table starts on the billing date; other tables always
	 * give false.
	 */
	public boolean isOverviewRtLine(JTable table, int row) {
		if (table != overviewPanel.getTable() && table != editableOverviewPanel.getTable()) {
			return false;
		}
		
		Date date = (Date) table.getValueAt(row, 0);

		return billingDate.equals(date);
	}

	/**
	 * Rebuilds the pension timeline. Each editable overview row whose start is not after
	 * lastDateOfPerson becomes a monthly period; the user value of the RentenPair in column
	 * betragModelIndex is the start value. A null lastDateOfPerson leaves the timeline empty.
	 */
	private void addPersonPeriods(String personId,
    							  String pensionId,
    							  int betragModelIndex,
    							  Date lastDateOfPerson) {
		PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressuvg", pensionId, personId);
		timeline.removeAllPeriods();

		if (lastDateOfPerson != null) {
			timeline.setAttribute("globalcongruence", Boolean.FALSE);
			timeline.removeAllCongruences();
			timeline.setCongruence("damagebetr", Integer.valueOf(100));

			Calendar start = DateUtils.createEmptyCalendarInstance();
			Calendar stop = DateUtils.createEmptyCalendarInstance();
			
			UvgHeOverviewRentenPeriodsTableModel model = editableOverviewPanel.getModel();
			int rowCount = model.getRowCount();
			
			for (int i = 0; i < rowCount; ++i) {
				Date from = (Date) model.getValueAt(i, 0);
				
				if (from.after(lastDateOfPerson)) {
					break;
				}
				
				// The stored to-date is inclusive, so one day is added for the exclusive end.
				// Example: 2020-12-31 → 2021-01-01.
				start.setTime(from);
				stop.setTime((Date) model.getValueAt(i, 1));
				stop.add(Calendar.DAY_OF_YEAR, 1);

				TimelinePeriod tp = timeline.createPeriod(0);
				tp.setValueGranularity(Calendar.MONTH);
				tp.setPeriodGranularity(Calendar.MONTH);
				tp.setFromDate(start);
				// An end equal to the billing day is written as the "BI" token; an end equal to
				// the death date is then overwritten with "MO".
				tp.setUserToDate((billingCal.equals(stop)) ? "BI" : stop);

				conditionallySetFromDateFinalEndage(start, tp);

				// Endet die Periode am Todesdatum, wird "MO" als Enddatum gesetzt.
				if (stop.getTime().equals(todDate)) {
					tp.setUserToDate("MO");
				}

				tp.setAttribute("monthcount", model.getValueAt(i, 2));

				Float betrag = ((RentenPair) model.getValueAt(i, betragModelIndex)).getUserValue();
				tp.setAttribute("startvalue", betrag);
				tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
				timeline.addPeriod(tp);
				// Congruences are set after addPeriod and then again on the period, both at 100
				// for "damagebetr".
				tp.removeAllCongruences();
				tp.setCongruence("damagebetr", Integer.valueOf(100));
			}
		}

		// Runs after the current event finishes: marks the data as exported, fires a change of
		// "realtotalvalue" on every period, and refreshes the insurance panel.
		SwingUtilities.invokeLater(() -> {
					signAsExported();

					PeriodalTimeline uvTimeline = manager.findOrAddInsurancePension("regressuvg", pensionId, personId);
					List<TimelinePeriod> periods = uvTimeline.getPeriods();

					for (int i1 = 0; i1 < periods.size(); ++i1) {
						TimelinePeriod period = periods.get(i1);
						period.firePeriodChanged("realtotalvalue");
					}

					insurancePanel.refreshGlobalCheckbox();
					insurancePanel.clearWorkingRowAndSetCongruence("damagebetr", 100);
		});
	}
	
	/**
	 * A period starting exactly on the AHV date gets the symbolic "AHV" from date instead of a
	 * calendar.
	 */
	private void conditionallySetFromDateFinalEndage(Calendar start, TimelinePeriod tp) {
		if (start.getTime().equals(ahvDate)) {
			tp.setFromDate("AHV");
		}
	}
	
    private void exportDataToGUI() {
    	// Wait cursor until the queued export finishes; the default cursor is restored at the end
    	// of that runnable.
    	CursorHelper.setWaitCursor(owner);

		SwingUtilities.invokeLater(() -> {
					Map<String, NamedObject> wizardsMap = insurancePanel.getIvWizardsHashMap();
					wizardsMap.clear();
					// Index 3 is the editable overview column holding the RentenPair amounts.
					int betragIndex = 3;

					addPersonPeriods("harmed",                  // PersonId
    								 "pension-helpless",        // Rentenart-Id (name suffix)
    								 betragIndex,
    								 todDate);

					// Queued after the runnable that addPersonPeriods queued, so the icon update
					// sees the exported flag already set.
					SwingUtilities.invokeLater(() -> {
								insurancePanel.updateUvgHeIcon();
				});

				insurancePanel.selectFirstRow();

				insurancePanel.repaintPaymentKindPanel();

				CursorHelper.setDefaultCursor(owner);
			});
	}

	/**
	 * The flag is the existence of "uvgHeExported": lookup creates it if missing, and
	 * signAsUnexported removes it.
	 */
	private void signAsExported() {
		getNamedBoolean("uvgHeExported");
	}

	/**
	 * Same find-or-create pattern as the other named getters, for booleans.
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean = null;

		try{
			namedBoolean = (NamedBoolean) manager.findObject(name);
		}
		catch(ObjectNotDeclaredError e) {
			// Never mind
		}

		if (namedBoolean == null) {
			namedBoolean= new NamedBoolean(name, manager);
			manager.addObject(namedBoolean);
		}

		return namedBoolean;
	}
	
	
	/**
	 * Compares saved basic data with the current values: accident date, AHV date, sex and birth
	 * date. The billing date is skipped. Missing saved data gives false, so updateFromPrefs
	 * restores nothing.
	 */
	public boolean sameBasicData() {
		NamedVector basicDataVec = null;
		
		try	{
			basicDataVec = (NamedVector) manager.findObject("uvgHeBasicData");
			List<Object> value = (List<Object>) basicDataVec.getValue();
			
			int index = 0;
			Date savedStartDate = (Date) value.get(index++);

			if (!lowerCal.getTime().equals(savedStartDate)) {
				return false;
			}
			
			// Der Rechnungstag wird nicht verglichen
			value.get(index++);
			Date ahv = (Date) value.get(index++);
			
			if (!ahvDate.equals(ahv)) {
				return false;
			}

			int sex = harmed.getSex();

			if (sex != ((Integer) value.get(index++)).intValue()) {
				return false;
			}

			Date birthdate = harmed.getBirthdate().getTime();
			Date savedBirthdate = (Date) value.get(index);

			return birthdate.equals(savedBirthdate);
		}
		catch (ObjectNotDeclaredError e)	{
			return false;
		}
	}

	public NamedPerson getHarmed() {
    	return harmed;
	}
	
	public UvgHePeriodsTableModel getRentenPeriodsTableModel() {
		return uvgHePeriodsTableModel;
	}

	public UvgHeOverviewRentenPeriodsTableModel getOverviewModel() {
		return overviewPanel.getModel();
	}

	/**
	 * True for the row whose to-date is the day before death, which is the last row ending at
	 * death; an empty table gives false.
	 */
	public boolean isOverviewDeathRow(int row, JTable table) {

		if (table.getRowCount() > 0) {
			Date toDate = (Date) table.getValueAt(row, 1);
			
			if (todDateMinusOne.equals(toDate)) {
				return true;
			}
		}

		return false;
	}
	
	public void setDateEditorAlive(boolean b) {
		dateEditorAlive = b;
	}
	
	/**
	 * A date counts as a marker if it starts a row of the plain overview or is one of the user
	 * markers.
	 */
	public boolean containsMarker(Date date) {
		UvgHeOverviewRentenPeriodsTableModel overviewModel = overviewPanel.getModel();
		
		for (int i = 0; i < overviewModel.getRowCount(); ++i) {
			Date modelDate = (Date) overviewModel.getValueAt(i, 0);
			
			if (date.equals(modelDate)) {
				return true;
			}
		}
		
		return additionalDates.contains(date);
	}

	public boolean dateAfterAhv(Date date) {
		return date.after(ahvDate);
	}
	
	/**
	 * Compares against the first period's date; that cell must hold a date.
	 */
	public boolean dateBeforeRentenBegin(Date date) {
		Date start = (Date) periodsTable.getValueAt(0, 0);

		return date.before(start);
	}

	/**
	 * The list may take the same date twice; remove drops one occurrence. Both rebuild the
	 * editable overview and the chart.
	 */
	public void addAdditionalMarker(Date date) {
		additionalDates.add(date);
		updateEditableOverviewTable();
	}
	
	public void removeAdditionalMarker(Date date) {
		additionalDates.remove(date);
		updateEditableOverviewTable();
	}
	
	public boolean isRed() {
		return editableOverviewPanel.getModel().isRed();
	}

	/**
	 * Null-safe equality: two nulls are equal, null and non-null are not.
	 */
	public boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		}
		
		return obj1.equals(obj2);
	}

	public void handleButton(JButton button) {
		if (button == nextButton) {
			handleNext();
		}
	}
	
	public UvgHeOverviewRentenPeriodsTableModel getEditableOverviewModel() {
		return this.editableOverviewPanel.getModel();
	}

	/**
	 * Same amount calculation as an overview row, for one periods row: daily rate of the start
	 * year with the grade's factor. Rows without a date or with KEINE give null.
	 */
	public Float getBetrag(int rowIndex) {
 		Date fromDate = (Date) uvgHePeriodsTableModel.getValueAt(rowIndex, 0);

 		if (fromDate == null) {
			return null;
		}
		
		UvgHeGrad heGrad = (UvgHeGrad) uvgHePeriodsTableModel.getValueAt(rowIndex, 1);

		if (heGrad.equals(UvgHeGrad.KEINE)) {
			return null;
		}

		cal.setTime(fromDate);
		int year = cal.get(Calendar.YEAR);

		double dayBetrag = UvgHeRente.getTagesansatzForYear(year);

		Float renteFactor = uvgHePeriodsTableModel.getRenteFactorForDate(fromDate);
		Double betrag = UvgHeRente.calculateBetrag(dayBetrag, renteFactor);

		return Float.valueOf(betrag.floatValue());
	}

	/**
	 * Column 1 holds the to-date in both overview tables.
	 */
	public boolean isToDate(JTable table, int column) {
		boolean isToDateInOverviewTable = table == overviewPanel.getTable() && column == 1;
		boolean isToDateInEditableOverviewTable = table == editableOverviewPanel.getTable() && column == 1;

		return isToDateInEditableOverviewTable || isToDateInOverviewTable;
	}

	private void updateTitle() {
		setTitle(LeonardoMessages.getString("uvgHeWizard.title") + getPageNumberString());
	}

	private String getPageNumberString() {
		return getPageNumberString(mode);
	}
	
	/**
	 * Title suffix " - 1|2" or " - 2|2", showing the two pages as one and two.
	 */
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
	
	private JNavigationPanel getNavigationPanel() {
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		
		return navigationPanel;
	}
	
	private void updateNavigationLabel() {
		if (mode == PAGE1_MODE) {
			getNavigationPanel().setNavigationString(LeonardoMessages.getString("IvInputRechner.navigationPageOneLabel"));
		}
		else if (mode == PAGE3_MODE) {
			getNavigationPanel().setNavigationString(LeonardoMessages.getString("IvInputRechner.navigationPageThreeLabel"));
		}
	}

	/**
	 * After confirmation: editors are stopped (failures ignored), all tables and markers cleared,
	 * one empty period row restored, the overviews rebuilt, page one shown, and save enabled so
	 * the cleared state can be saved.
	 */
	public void resetData() {
		int result;
		
		result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		if (result != JOptionPane.YES_OPTION) {
			return;
		}
		
		stopEditors();

		editableOverviewPanel.getModel().clear();
		uvgHePeriodsTableModel.clear();
		uvgHePeriodsTableModel.addRow(null, UvgHeGrad.LEICHT, null);
		additionalDates.clear();
		overviewPanel.getAdditionalMarkersTableModel().clear();
		updateOverviewTable();
		goToFirstPage();
		setModified(true);
	}

	private void goToFirstPage() {
		if (mode == PAGE3_MODE) {
			handleBack();
		}
	}
	
	/**
	 * Always resets to page one without stopping editors, then calls handleNext navigationIndex
	 * times and stops at the first refusal; indices above 1 only add refreshes on page two.
	 */
	@Override
	public void navigateTo(int navigationIndex) {
		mode = PAGE1_MODE;
		
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(this.cardsPanel, PAGE_ONE);
		okButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setEnabled(true);

		updateTitle();
		updateCitation();
		updateNavigationLabel();

		for (int i = 0; i < navigationIndex; ++i) {
			boolean ok = handleNext();
			
			if (!ok) {
				break;
			}
		}
	}

	public boolean isEditCheckBoxSelected() {
		return this.editableOverviewPanel.isEditCheckBoxSelected();
	}

	/**
	 * Needs overviewPanel, whose south panel becomes the markers card, and editableOverviewPanel
	 * for the chart card.
	 */
	public JPanel getGraphicAndMarkersPanel() {
		if (graphicAndMarkersPanel == null) {
			graphicAndMarkersPanel = new JPanel(new CardLayout());
			graphicAndMarkersPanel.add(getGraphicPanel(), GRAPHIC_PANEL);
			graphicAndMarkersPanel.add(this.overviewPanel.getSouthPanel(), MARKERS_PANEL);
		}
		
		return graphicAndMarkersPanel;
	}

	/**
	 * Also releases the context menu creator that the constructor created.
	 */
	@Override
	public void dispose() {
		super.dispose();
		wizardContextMenuCreator.dispose();
	}
	
	public ObjectSpaceManager getManager() {
		return manager;
	}
}

/*
 * Swing input mask for a case's basic data: the reference and AHV numbers, the harmed person's
 * identity, the birth, accident and billing dates, the partner, children and further persons in
 * three editable tables, and the lawyer. Widgets are built lazily by their getters.
 * updateFromPrefs binds them to the model through fController, and disconnectFromModel unbinds
 * them, while objectChanged pushes model changes back into the matching widget and drops repeated
 * notifications. validateInputs and validateSingle enforce the required dates, their order, and
 * table rows that carry both a name and a birthdate. Hiding the mask adjusts the income timelines,
 * loading it schedules interest, task and warning handling on the event queue, and the static
 * printBody renders the same data for reports.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.GrunddatenKinder;
import com.calbetra.leonardo.gui.dialogs.InvalidDamagesDialog;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFLabel;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;
import com.calbetra.util.LeonardoComboBoxRenderer;
import com.calbetra.util.MandatoryColorManager;
import com.calbetra.util.QuaquaComboBoxCellRenderer;

import ifactory.leonardo.gui.ChildrenTableModel;
import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FieldDocumentListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.OtherPersonsTableModel;
import ifactory.leonardo.gui.PartnerTableModel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.dialogs.AufgabenUtils;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.ZinsDatesDialog;
import ifactory.leonardo.gui.masks.input.death.BasicDataStringRenderer;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.printing.ColumnTableModel;
import ifactory.leonardo.printing.LawyerBox;
import ifactory.leonardo.printing.PartnerBox;
import ifactory.leonardo.printing.RowTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.util.DamageTimelineIntegrity;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoTableRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;

/**
 * The interface methods below (handleTab, handleCtrlTab, addEmptyRow, the import checks) take a
 * JTable and dispatch on which of the three person tables it is; the editors and renderers of
 * those tables are all constructed with this panel.
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public final class BasicDataPanel extends ObjectSpacePanel implements BasicDataPanelInterface {
	/**
	 * Message keys for print labels and date-order alerts; DATE_BEFORE_DATE and DATE_AFTER_DATE
	 * name the alert, and the DATES_ keys supply its two TitlesMessages arguments.
	 */
	private static final String BASICDATA_BIRTHDATE = "basicdata.birthdate";
	private static final String BASICDATA_NAME = "basicdata.name";
	private static final String DATE_AFTER_DATE = "dateafterdate";
	private static final String DATES_BIRTH = "dates.birth";
	private static final String DATE_BEFORE_DATE = "datebeforedate";
	private static final String DATES_ACCIDENT = "dates.accident";
	private static final String DATES_BILLING = "dates.billing";
	private static final String PLEASE_FILL_MISSING_MANDATORY_DATA = "PleaseFillMissingMandatoryData";
	/**
	 * Column count for the harmed person's single-line text fields; the reference and AHV fields
	 * use 22 instead.
	 */
	private static final int ANZAHL_COLUMNS_BEI_TEXTFELDERN = 18;
	private static final int MARGIN_HEIGHT = 1;
	/**
	 * Preferred size of the sex and marital combos off macOS; on macOS the marital combo gets a
	 * wider provisional size and the sex combo keeps its own.
	 */
	private static final Dimension JCOMBO_DIMENSION = new Dimension(95, 22);
	/**
	 * Delay in milliseconds before the deferred pension and task checks of testWizardsAufgaben
	 * run.
	 */
	private static final int WIZARDS_TIMER_DELAY = 100;
	private TextEntryField harmedFirstname;
	private JComboBox<String> harmedMarital;
	private JTextArea harmedAddress;
	private DateField harmedBirthdate;
	private TextEntryField harmedPhone;
	private TextEntryField harmedEmail;
	private JPanel harmedPanel;
	private IFLabel harmedMaritalLabel;
	private IFLabel harmedNameLabel;
	private IFLabel harmedSexLabel;
	private JComboBox<Object> harmedSex;
	private IFLabel harmedAddressLabel;
	private IFLabel harmedBirthdateLabel;
	private IFLabel harmedPhoneLabel;
	private IFLabel harmedEmailLabel;
	private IFLabel harmedFirstnameLabel;
	private JPanel mainPanel;
	private IFLabel partnerBirthdateLabel;
	private DateField accidentDate;
	private IFLabel accidentDateLabel;
	private JPanel lawyerPanel;
	private TextEntryField referenceNumber;
	private IFLabel referenceNumberLabel;
	private IFLabel lawyerDataLabel;
	private IFLabel lawyerNameLabel;
	private JTextArea lawyerAddress;
	private TextEntryField harmedLastname;
	private TextEntryField lawyerLastname;
	private JScrollPane lawyerScrollPane;
	private JScrollPane adressScroller;
	private JPanel referenceAndAhvNumberPanel;
	/**
	 * Read from the system property bigfont; it feeds several pixel offsets, and initTablesOffsets
	 * reads it again when fonts change.
	 */
	private boolean bigFont;
	/**
	 * Pixel widths computed in the constructor; tableWidth is the preferred width that the three
	 * table panels report.
	 */
	private int commentWidth;
	private int tableWidth;
	/**
	 * Name attribute and value text of the last object handled by objectChanged; together they let
	 * a repeated notification with an unchanged value be dropped.
	 */
	private String lastObjectChanged;
	private String lastValueChanged;
	private JLabel rechnungstagLabel;
	private DateCombo rechnungstagCombo;
	private IFLabel ahvNumberLabel;
	private TextEntryField ahvNumberField;
	private JScrollPane childrenScrollPane;
	private JScrollPane partnerScrollPane;
	private ChildrenTableModel childrenTableModel;
	private PartnerTableModel partnerTableModel;
	private JTable childrenTable;
	private JTable partnerTable;
	private BasicDataDateEditor childrenDateEditor;
	private BasicDataDateEditor partnerDateEditor;
	private BasicDataDateEditor otherPersonsDateEditor;
	private JPanel childrenTablePanel;
	private JPanel partnerTablePanel;
	private JButton deleteChildrenButton;
	private BasicDataStringEditor childrenNameEditor;
	private BasicDataStringEditor partnerNameEditor;
	private BasicDataStringEditor otherPersonsNameEditor;
	private BasicDataStringEditor childrenCommentEditor;
	private BasicDataStringEditor partnerCommentEditor;
	private BasicDataStringEditor otherPersonsCommentEditor;
	private JScrollPane otherPersonsScrollPane;
	private OtherPersonsTableModel otherPersonsTableModel;
	private JTable otherPersonsTable;
	private JPanel otherPersonsTablePanel;
	private JButton deleteOtherPersonsButton;
	/**
	 * True from the moment addEmptyRow appends a row until the next event-queue turn; exposed
	 * through isAddingEmptyRow.
	 */
	private boolean addingEmptyRow;
	private JPanel relatedPersonsPanel;
	private JLabel partnerFirstnameLabel;
	private JLabel partnerSectionLabel;
	private JLabel childrenTitleLabel;
	private JLabel furtherPersonsTitle;
	private boolean mac;
	/**
	 * Extra pixels added to each table panel's preferred height: 2 on a Mac platform, 0 elsewhere.
	 */
	private int macOffset;
	private IFLabel partnerCommentLabel;
	private JPanel headerPanel;
	private BasicDataDateRenderer childrenDateRenderer;
	private BasicDataStringRenderer childrenNameRenderer;
	private BasicDataDateRenderer partnerDateRenderer;
	private BasicDataStringRenderer partnerNameRenderer;
	private BasicDataDateRenderer otherPersonsDateRenderer;
	private BasicDataStringRenderer otherPersonsNameRenderer;
	private JButton deleteAllButton;
	/**
	 * One non-repeating timer reused by every call of testWizardsAufgaben.
	 */
	private Timer wizardsTimer;

	/**
	 * Create a BasicDataPanel
	 */
	public BasicDataPanel() {
		int deOffset = bigFont ? -15 : 0;
		int frOffset = bigFont ? 43 : 46;
		bigFont = System.getProperty("bigfont", "").equals("true");
		// commentWidth adds a language offset to 144 + 175, and tableWidth adds 250 to that; with
		// a German locale and an offset of 0 this gives 319 and 569.
		commentWidth = 144 + (Locale.getDefault().getLanguage().equals("de") ? deOffset : frOffset) + 175;
		tableWidth = 250 + commentWidth;
		// The platform flag is set before initialize, because the lawyer panel insets and the
		// table height offset built there read it.
		this.mac = IFPlatformUtils.isMacPlatform();
		initialize();
		this.setValidatesInputs(true);
	}

	/**
	 * Print the Basic Dat Mask
	 * 
	 * @param model
	 *          The model
	 * @param parent
	 *          The parent of the printing object
	 * @param congruence
	 *          The congruence
	 * @param era
	 *          The Era
	 * @param personId
	 *          The perons Id
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personId) throws ReportPrinterException {
		String info = null;
		// The body is a flat list of print objects: a title, then each section as a TITLE1
		// heading, two line breaks, a switch to TEXT font and a table. The harmed person, partner
		// and lawyer sections always appear; children and further persons appear only when their
		// query returns rows.
		PrinterObjectContainer body = new PrinterObjectContainer(parent);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("basicdata.overviewtitle")); //$NON-NLS-1$
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		text = new PrintSimpleText(body, PrintMessages.getString("basicdata.harmedpersontitle")); //$NON-NLS-1$
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		// One row with nine cells; the running index i fills them in the same order that the
		// descriptor rows below reference, so adding a printed field means adding a setCell and an
		// addRow at the same position.
		RowTableModel lHarmedModel = new RowTableModel(1, 9);
		int i = 0;
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.lastname"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.firstname"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatGender(model.findInteger("harmed.sex"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, IFStringUtils.formatDate(model.findDate("harmed.birthdate"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, IFStringUtils.formatDate(model.findDate("accidentdate"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.address"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatMarital(model.findInteger("harmed.marital"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.phone"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i, LeoStringUtilities.formatString(model.findString("harmed.email"))); //$NON-NLS-1$
		// Label and value columns get widths 40 and 60; the same pair is used for every table of
		// this report.
		RowTableDescriptor dsc = new RowTableDescriptor(lHarmedModel, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0); //$NON-NLS-1$
		i = 0;
		dsc.addRow(PrintMessages.getString(BasicDataPanel.BASICDATA_NAME), i++, 0, 0);
		dsc.addRow(PrintMessages.getString("basicdata.prename"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.sex"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.birthdate"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.accidentdate"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.address"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("Zivilstand_"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.phone"), i++, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("arbeitgeber.email"), i, 0, 0); //$NON-NLS-1$
		PrintRowTable table = new PrintRowTable(body, dsc);
		body.addObject(table);
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		text = new PrintSimpleText(body, PrintMessages.getString("basicdata.partnertitle")); //$NON-NLS-1$
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		// Partner values come from the flat keys partner.firstname and partner.birthdate and are
		// handed to PartnerBox as its two rows, name at 0 and birthdate at 1.
		String name = LeoStringUtilities.formatString(model.findObject("partner.firstname").getValue()); //$NON-NLS-1$
		String birthdate = IFStringUtils.formatDate(model.findDate("partner.birthdate")); //$NON-NLS-1$
		PartnerBox pb = new PartnerBox(name, birthdate);
		dsc = new RowTableDescriptor(pb, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString(BasicDataPanel.BASICDATA_NAME), 0, 0, 0);
		dsc.addRow(PrintMessages.getString(BasicDataPanel.BASICDATA_BIRTHDATE), 1, 0, 0);
		table = new PrintRowTable(body, dsc);
		body.addObject(table);
		body.addObject(new LineBreak(body));
		// Each child is read through its firstname and birthdate attributes into two parallel
		// arrays of equal length, which become the two columns of the table.
		List<NamedObject> lChildren = model.queryAllChildrenForPrinting();
		int lRowCount = lChildren.size();
		if (lRowCount > 0) {
			String[] lNames = new String[lRowCount];
			String[] lBirthdates = new String[lRowCount];
			body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
			text = new PrintSimpleText(body, PrintMessages.getString("basicdata.childrentitle")); //$NON-NLS-1$
			body.addObject(text);
			body.addObject(new LineBreak(body));
			body.addObject(new LineBreak(body));
			body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
			for (int index = 0; index < lRowCount; index++) {
				NamedObject lChild = lChildren.get(index);
				lNames[index] = LeoStringUtilities.formatString(lChild.getAttribute("firstname")); //$NON-NLS-1$
				lBirthdates[index] = IFStringUtils.formatDate(lChild.getAttribute("birthdate")); //$NON-NLS-1$
			}
			ColumnTableModel lListModel = new ColumnTableModel();
			lListModel.addColumn(lNames);
			lListModel.addColumn(lBirthdates);
			ColumnTableDescriptor lcdsc = new ColumnTableDescriptor(lListModel, 1, "", 0); //$NON-NLS-1$
			i = 0;
			lcdsc.addColumn(40, PrintMessages.getString(BasicDataPanel.BASICDATA_NAME), i++, 0);
			lcdsc.addColumn(60, PrintMessages.getString(BasicDataPanel.BASICDATA_BIRTHDATE), i, 0);
			PrintColumnTable lctable = new PrintColumnTable(body, lcdsc);
			body.addObject(lctable);
			body.addObject(new LineBreak(body));
		}
		// Same two-column layout as the children section, filled from queryPersonsForPrinting;
		// nothing is printed when it returns no persons.
		List<NamedPerson> lPersons = model.queryPersonsForPrinting();
		lRowCount = lPersons.size();
		if (lRowCount > 0) {
			String[] lNames = new String[lRowCount];
			String[] lBirthdates = new String[lRowCount];
			body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
			text = new PrintSimpleText(body, PrintMessages.getString("basicdata.furtherpersons")); //$NON-NLS-1$
			body.addObject(text);
			body.addObject(new LineBreak(body));
			body.addObject(new LineBreak(body));
			body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
			for (int index = 0; index < lRowCount; index++) {
				NamedObject lPerson = lPersons.get(index);
				lNames[index] = LeoStringUtilities.formatString(lPerson.getAttribute("firstname")); //$NON-NLS-1$
				lBirthdates[index] = IFStringUtils.formatDate(lPerson.getAttribute("birthdate")); //$NON-NLS-1$
			}
			ColumnTableModel lListModel = new ColumnTableModel();
			lListModel.addColumn(lNames);
			lListModel.addColumn(lBirthdates);
			ColumnTableDescriptor lcdsc = new ColumnTableDescriptor(lListModel, 1, "", 0); //$NON-NLS-1$
			i = 0;
			lcdsc.addColumn(40, PrintMessages.getString(BasicDataPanel.BASICDATA_NAME), i++, 0);
			lcdsc.addColumn(60, PrintMessages.getString(BasicDataPanel.BASICDATA_BIRTHDATE), i, 0);
			PrintColumnTable lctable = new PrintColumnTable(body, lcdsc);
			body.addObject(lctable);
			body.addObject(new LineBreak(body));
		}
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		text = new PrintSimpleText(body, PrintMessages.getString("basicdata.lawyertitle")); //$NON-NLS-1$
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		// The lawyer's last name and address become the two rows of a LawyerBox table.
		name = LeoStringUtilities.formatString(model.findObject("lawyer.lastname").getValue()); //$NON-NLS-1$
		info = LeoStringUtilities.formatString(model.findObject("lawyer.address").getValue()); //$NON-NLS-1$
		LawyerBox lb = new LawyerBox(name, info);
		dsc = new RowTableDescriptor(lb, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0); //$NON-NLS-1$
		i = 0;
		dsc.addRow(PrintMessages.getString(BasicDataPanel.BASICDATA_NAME), i++, 0, 0);
		dsc.addRow(PrintMessages.getString("basicdata.furtherinfos"), i, 0, 0); //$NON-NLS-1$
		table = new PrintRowTable(body, dsc);
		body.addObject(table);
		body.addObject(new LineBreak(body));
		return body;
	}

	/**
	 * Tests if the Case contains unfilled mandatory fields in Betreuung module
	 * 
	 * @param manager
	 *          The scenario to check
	 * @return true if there is unfilled mandatory fields in Betreuung module
	 */
	public static boolean hasUnfilledBetreuungMandatoryFields(ObjectSpaceManager manager) {
		// Delegates with the betreuung root, the damagebetr damages node and the concrete
		// Betreuung query.
		return hasUnfilledAuslagenMandatoryFields("betreuung", //$NON-NLS-1$
				"damagebetr", Queries.getBetreuungConcreteQuery(), //$NON-NLS-1$
				manager);
	}

	/**
	 * Tests if the Case contains unfilled mandatory fields in Household module
	 * 
	 * @param manager
	 *          The scenario to check
	 * @return true if there is unfilled mandatory fields in Household module
	 */
	public static boolean hasUnfilledHouseholdMandatoryFields(ObjectSpaceManager manager) {
		// Delegates with the household root, the damagehouse damages node and the concrete
		// household query.
		return hasUnfilledAuslagenMandatoryFields("household", //$NON-NLS-1$
				"damagehouse", Queries.getHouseholdConcreteQuery(), //$NON-NLS-1$
				manager);
	}

	/**
	 * Tests if the Case contains partially filled Auslagen rows in the given
	 * module
	 * 
	 * @param root
	 *          The root node
	 * @param damage
	 *          The damages node
	 * @param query
	 *          The query string to build a concrete query
	 * @param manager
	 *          The scenario
	 * @return true if there is unfilled mandatory fields in the module
	 */
	private static boolean hasUnfilledAuslagenMandatoryFields(String root, String damage, String query, ObjectSpaceManager manager) {
		// Fill a dummy model with existing data
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		// A throwaway column model backs a query model that is used only to read the existing
		// Auslagen rows; it is never shown.
		lColumnModel.setColumnMargin(0);
		DatedFloatQueryModel model = new DatedFloatQueryModel(lColumnModel, manager, query, root, "auslagen", damage, true); //$NON-NLS-1$
		model.createWorkingRow();
		// Attribute names are registered before doQuery in the order read below: column 0
		// bezeichnung, 1 value, 2 date.
		model.addAttributeName("bezeichnung"); //$NON-NLS-1$
		model.addAttributeName("value"); //$NON-NLS-1$
		model.addAttributeName("date"); //$NON-NLS-1$
		model.doQuery();
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			Object id = model.getValue(i, 0);
			Object betrag = model.getValue(i, 1);
			Object paymentDate = model.getValue(i, 2);
			// A row passes when all three values are null or all three are set; any mix counts as
			// partial and returns true at once. Example: a label with an amount but no payment
			// date returns true, while a fully blank row is skipped.
			if (id == null && betrag == null && paymentDate == null || id != null && betrag != null && paymentDate != null) {
				continue;
			} else {
				return true;
			}
		}
		// No rows, or only complete and blank ones, means nothing is missing.
		return false;
	}

	/**
	 * Get the offset for mac OS
	 * 
	 * @return The offset for mac OS
	 */
	private int getMacHeightOffset() {
		if (this.mac) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canPrint() {
		return true;
	}

	/**
	 * validate the date fields
	 * 
	 * @return true if all date fields are correct
	 */
	public boolean validateDateFields() {
		// Parses the three date texts in order and stops at the first that fails, so a bad
		// birthdate leaves the accident and billing texts unparsed. The billing combo's editor is
		// cast to DateField, the type of editor that updateFromPrefs installs.
		boolean dateOK = getHarmedBirthdate().parseFieldText();
		if (dateOK) {
			dateOK = getAccidentDate().parseFieldText();
		}
		if (dateOK) {
			dateOK = ((DateField) getRechnungstagCombo().getEditor()).parseFieldText();
		}
		return dateOK;
	}

	@Override
	public void disconnectFromModel() {
		// Undoes connectItemsToModel for the same fourteen widgets and also drops this panel as
		// action listener of the billing combo, before the superclass disconnects the rest.
		getRechnungstagCombo().removeActionListener(this);
		this.fController.disconnectItem(getRechnungstagCombo());
		this.fController.disconnectItem(getreferenceNumber());
		this.fController.disconnectItem(getAhvNumberField());
		this.fController.disconnectItem(getAccidentDate());
		this.fController.disconnectItem(getHarmedAddress());
		this.fController.disconnectItem(getHarmedBirthdate());
		this.fController.disconnectItem(getHarmedFirstname());
		this.fController.disconnectItem(getHarmedMarital());
		this.fController.disconnectItem(getHarmedLastname());
		this.fController.disconnectItem(getHarmedPhone());
		this.fController.disconnectItem(getHarmedEmail());
		this.fController.disconnectItem(getHarmedSex());
		this.fController.disconnectItem(getLawyerLastname());
		this.fController.disconnectItem(getLawyerAddress());
		super.disconnectFromModel();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#getGenericNotice()
	 */
	@Override
	public GenericNotice getGenericNotice() {
		// Returns the same notice instance that sits in the reference and AHV row, creating it on
		// first use.
		return getNoticeGrunddatenDialog();
	}

	/**
	 * This method initializes accidentDate
	 * 
	 * @return DateField The accident date
	 */
	private DateField getAccidentDate() {
		if (this.accidentDate == null) {
			this.accidentDate = new DateField();
			this.accidentDate.setMayBeCleared(true);
			// This name equals the model key accidentdate that objectChanged routes to this field.
			this.accidentDate.setName("accidentdate"); //$NON-NLS-1$
			this.accidentDate.setColumns(9);
		}
		return this.accidentDate;
	}

	/**
	 * This method initializes accidentDateLabel
	 * 
	 * @return IFLabel The label for the accident date
	 */
	private IFLabel getAccidentDateLabel() {
		if (this.accidentDateLabel == null) {
			this.accidentDateLabel = new IFLabel();
			this.accidentDateLabel.setName("accidentdate_label"); //$NON-NLS-1$
			this.accidentDateLabel.setText(DialogMessages.getString("basic.accidentdate") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.accidentDateLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.accidentDateLabel;
	}

	/**
	 * This method initializes adressScroller
	 * 
	 * @return JScrollPane The scroll pane of the address
	 */
	private JScrollPane getadressScroller() {
		if (this.adressScroller == null) {
			this.adressScroller = new JScrollPane();
			this.adressScroller.setName("adressScroller"); //$NON-NLS-1$
			// Vertical scrolling only; the address area wraps its lines, so long addresses grow
			// downward instead of sideways.
			this.adressScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			this.adressScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			this.adressScroller.setViewportView(getHarmedAddress());
		}
		return this.adressScroller;
	}

	private JPanel getOtherPersonsTablePanel() {
		if (this.otherPersonsTablePanel == null) {
			// The delete button sits at the left of the south area and the table in the centre.
			this.otherPersonsTablePanel = new JPanel(new BorderLayout(5, 5));
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonsPanel.add(getDeleteOtherPersonsButton());
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(buttonsPanel, java.awt.BorderLayout.WEST);
			this.otherPersonsTablePanel.add(panel1, java.awt.BorderLayout.SOUTH);
			this.macOffset = getMacHeightOffset();
			// The wrapper asks for rows × row height + 1 + macOffset pixels, so the panel grows
			// with each row instead of scrolling: 3 rows of 21 pixels on a Mac give 63 + 1 + 2 =
			// 66, at width tableWidth.
			JPanel tablePanel = new JPanel(new BorderLayout()) {

				@Override
				public Dimension getPreferredSize() {
					return new Dimension(BasicDataPanel.this.tableWidth, BasicDataPanel.this.otherPersonsTable.getRowCount() * BasicDataPanel.this.otherPersonsTable.getRowHeight() + 1 + BasicDataPanel.this.macOffset);
				}
			};
			tablePanel.add(getOtherPersonsTable(), java.awt.BorderLayout.CENTER);
			this.otherPersonsTablePanel.add(tablePanel, java.awt.BorderLayout.CENTER);
		}
		return this.otherPersonsTablePanel;
	}

	private JPanel getChildrenTablePanel() {
		if (this.childrenTablePanel == null) {
			// Same layout as the other-persons panel: delete button south, table centre, height
			// following the row count.
			this.childrenTablePanel = new JPanel(new BorderLayout(5, 5));
			JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonsPanel.add(getDeleteChildrenButton());
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(buttonsPanel, java.awt.BorderLayout.WEST);
			this.childrenTablePanel.add(panel1, java.awt.BorderLayout.SOUTH);
			this.macOffset = getMacHeightOffset();
			JPanel tablePanel = new JPanel(new BorderLayout()) {

				@Override
				public Dimension getPreferredSize() {
					return new Dimension(BasicDataPanel.this.tableWidth, BasicDataPanel.this.childrenTable.getRowCount() * BasicDataPanel.this.childrenTable.getRowHeight() + 1 + BasicDataPanel.this.macOffset);
				}
			};
			tablePanel.add(getChildrenTable(), java.awt.BorderLayout.CENTER);
			this.childrenTablePanel.add(tablePanel, java.awt.BorderLayout.CENTER);
		}
		return this.childrenTablePanel;
	}

	private JPanel getPartnerTablePanel() {
		if (this.partnerTablePanel == null) {
			this.partnerTablePanel = new JPanel(new BorderLayout(5, 5));
			// No delete button here: the partner table has row selection disabled and this panel
			// only clears its cells, never removes its row.
			this.macOffset = getMacHeightOffset();
			JPanel tablePanel = new JPanel(new BorderLayout()) {

				@Override
				public Dimension getPreferredSize() {
					return new Dimension(BasicDataPanel.this.tableWidth, BasicDataPanel.this.partnerTable.getRowCount() * BasicDataPanel.this.partnerTable.getRowHeight() + 1 + BasicDataPanel.this.macOffset);
				}
			};
			tablePanel.add(getPartnerTable(), java.awt.BorderLayout.CENTER);
			this.partnerTablePanel.add(tablePanel, java.awt.BorderLayout.CENTER);
		}
		return this.partnerTablePanel;
	}

	private void cancelTableEditors() {
		// Called by both delete buttons just before deleteRow, so any edit in progress in the
		// three tables is dropped rather than committed around the removal.
		this.partnerDateEditor.cancelCellEditing();
		this.childrenDateEditor.cancelCellEditing();
		this.otherPersonsDateEditor.cancelCellEditing();
		this.partnerNameEditor.cancelCellEditing();
		this.childrenNameEditor.cancelCellEditing();
		this.otherPersonsNameEditor.cancelCellEditing();
		this.partnerCommentEditor.cancelCellEditing();
		this.childrenCommentEditor.cancelCellEditing();
		this.otherPersonsCommentEditor.cancelCellEditing();
	}

	private JButton getDeleteOtherPersonsButton() {
		if (this.deleteOtherPersonsButton == null) {
			// Tab moves from this button to the lawyer's last name, Shift-Tab back into the first
			// name cell of the other-persons table.
			this.deleteOtherPersonsButton = new JButton(LeonardoMessages.getString("deleteline.label")) {

				@Override
				public void transferFocus() {
					getLawyerLastname().requestFocus();
				}

				@Override
				public void transferFocusBackward() {
					BasicDataPanel.this.otherPersonsTable.editCellAt(0, 0);
					BasicDataPanel.this.otherPersonsNameEditor.getField().requestFocus();
				}
			};
			// Starts disabled; the selection listener of the other-persons table enables it only
			// while a row is selected.
			this.deleteOtherPersonsButton.setEnabled(false);
			this.deleteOtherPersonsButton.addActionListener(e -> {
				// The selected row is read before the editors are cancelled and is then deleted.
				int selectedRow = BasicDataPanel.this.otherPersonsTable.getSelectedRow();
				cancelTableEditors();
				BasicDataPanel.this.otherPersonsTableModel.deleteRow(selectedRow);
				// Keeps a blank last row for new entries: one is added when the table became empty
				// or its last row holds data. Example: rows [Anna, blank]; deleting Anna leaves
				// [blank] and adds nothing, deleting the blank row leaves [Anna] and appends a new
				// blank row.
				if (BasicDataPanel.this.otherPersonsTableModel.getRowCount() == 0 || !BasicDataPanel.this.otherPersonsTableModel.isRowEmpty(BasicDataPanel.this.otherPersonsTableModel.getRowCount() - 1)) {
					addEmptyRow(BasicDataPanel.this.otherPersonsTable);
				}
				// revalidate lets the wrapper's row-based preferred height take effect after the
				// row count changed.
				revalidate();
			});
		}
		return this.deleteOtherPersonsButton;
	}

	/**
	 * @return DeleteChildrenButton
	 */
	private JButton getDeleteChildrenButton() {
		if (this.deleteChildrenButton == null) {
			// Tab goes on to the first name cell of the other-persons table and Shift-Tab back to
			// the first name cell of the children table, selecting row 0 in each case.
			this.deleteChildrenButton = new JButton(LeonardoMessages.getString("deleteline.label")) {

				@Override
				public void transferFocus() {
					BasicDataPanel.this.otherPersonsTable.editCellAt(0, 0);
					BasicDataPanel.this.otherPersonsTable.setRowSelectionInterval(0, 0);
					BasicDataPanel.this.otherPersonsNameEditor.getField().requestFocus();
				}

				@Override
				public void transferFocusBackward() {
					BasicDataPanel.this.childrenTable.editCellAt(0, 0);
					BasicDataPanel.this.childrenTable.setRowSelectionInterval(0, 0);
					BasicDataPanel.this.childrenNameEditor.getField().requestFocus();
				}
			};
			this.deleteChildrenButton.setEnabled(false);
			// Same delete and trailing-blank-row rule as the other-persons button, applied to the
			// children table.
			this.deleteChildrenButton.addActionListener(e -> {
				int selectedRow = BasicDataPanel.this.childrenTable.getSelectedRow();
				cancelTableEditors();
				BasicDataPanel.this.childrenTableModel.deleteRow(selectedRow);
				if (BasicDataPanel.this.childrenTableModel.getRowCount() == 0 || !BasicDataPanel.this.childrenTableModel.isRowEmpty(BasicDataPanel.this.childrenTableModel.getRowCount() - 1)) {
					addEmptyRow(BasicDataPanel.this.childrenTable);
				}
				revalidate();
			});
		}
		return this.deleteChildrenButton;
	}

	/**
	 * @return OtherPersonsTable
	 */
	private JScrollPane getOtherPersonsTable() {
		if (this.otherPersonsScrollPane == null) {
			// Builds the table together with its scroll pane, which is what this getter returns;
			// the table field is set only as a side effect, so code reading otherPersonsTable
			// relies on this having run.
			this.otherPersonsTableModel = new OtherPersonsTableModel();
			this.otherPersonsTable = new JTable(this.otherPersonsTableModel);
			if (IFPlatformUtils.isMacPlatform()) {
				this.otherPersonsTable.setGridColor(Color.BLACK);
			}
			this.otherPersonsScrollPane = new JScrollPane(this.otherPersonsTable);
			// set the header as null
			this.otherPersonsTable.setTableHeader(null);
			this.otherPersonsScrollPane.setColumnHeaderView(null);
			// Headers are removed and vertical scrolling is off: column titles come from the
			// shared header panel, and the enclosing panel sizes itself to all rows.
			this.otherPersonsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			this.otherPersonsScrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
			this.otherPersonsTable.setRowHeight(21);
			// Date cells get this table's date renderer and editor by class, while columns 0 and 2
			// get name and comment renderers and editors. The editors were created in initialize
			// before this getter runs, so none of them is null here.
			this.otherPersonsDateRenderer = new BasicDataDateRenderer(this);
			this.otherPersonsTable.setDefaultRenderer(Date.class, this.otherPersonsDateRenderer);
			this.otherPersonsNameRenderer = new BasicDataStringRenderer(this);
			this.otherPersonsNameRenderer.setMandatory(false);
			this.otherPersonsTable.getColumnModel().getColumn(0).setCellRenderer(this.otherPersonsNameRenderer);
			BasicDataStringRenderer commentRenderer = new BasicDataStringRenderer(this);
			commentRenderer.setMandatory(false);
			this.otherPersonsTable.getColumnModel().getColumn(2).setCellRenderer(commentRenderer);
			this.otherPersonsTable.setDefaultEditor(Date.class, this.otherPersonsDateEditor);
			this.otherPersonsTable.getColumnModel().getColumn(0).setCellEditor(this.otherPersonsNameEditor);
			this.otherPersonsTable.getColumnModel().getColumn(2).setCellEditor(this.otherPersonsCommentEditor);
			int gapWidth = 1;
			int gapHeight = 1;
			this.otherPersonsTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
			this.otherPersonsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel rowSM = this.otherPersonsTable.getSelectionModel();
			// Ignores intermediate events of a selection drag and enables the delete button
			// exactly when a row is selected, that is, an index above -1.
			rowSM.addListSelectionListener(e -> {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int row = BasicDataPanel.this.otherPersonsTable.getSelectedRow();
				BasicDataPanel.this.deleteOtherPersonsButton.setEnabled(row > -1);
			});
			setOtherPersonsTableColumnsWidth();
		}
		return this.otherPersonsScrollPane;
	}

	private void setOtherPersonsTableColumnsWidth() {
		// Deferred to the event queue so the harmed fields have been laid out; before layout their
		// sizes and positions may still be zero.
		SwingUtilities.invokeLater(() -> {
			// name column
			int width = getHarmedLastname().getSize().width;
			// The name column takes the width of the harmed last-name field, so it lines up under
			// it.
			this.otherPersonsTable.getColumnModel().getColumn(0).setMaxWidth(width);
			this.otherPersonsTable.getColumnModel().getColumn(0).setPreferredWidth(width);
			// birthdate column
			width = getAccidentDate().getLocation().x - getHarmedBirthdate().getLocation().x - width;
			// The birthdate column width is the accident-date x minus the birthdate x minus the
			// name width. Example: birthdate at x 120, accident date at x 400 and name width 200
			// give 400 - 120 - 200 = 80 pixels.
			this.otherPersonsTable.getColumnModel().getColumn(1).setMaxWidth(width);
			this.otherPersonsTable.getColumnModel().getColumn(1).setPreferredWidth(width);
		});
	}

	/**
	 * @return Children Table
	 */
	private JScrollPane getChildrenTable() {
		// Same construction as the other-persons table, except that the grid is shown explicitly
		// and the comment column uses a LeonardoTableRenderer.
		if (this.childrenScrollPane == null) {
			this.childrenTableModel = new ChildrenTableModel();
			this.childrenTable = new JTable(this.childrenTableModel);
			if (IFPlatformUtils.isMacPlatform()) {
				this.childrenTable.setGridColor(Color.BLACK);
			}
			this.childrenScrollPane = new JScrollPane(this.childrenTable);
			this.childrenScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			this.childrenScrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
			// set the header as null
			this.childrenTable.setTableHeader(null);
			this.childrenScrollPane.setColumnHeaderView(null);
			this.childrenTable.setRowHeight(21);
			this.childrenTable.setShowGrid(true);
			this.childrenDateRenderer = new BasicDataDateRenderer(this);
			this.childrenTable.setDefaultRenderer(Date.class, this.childrenDateRenderer);
			this.childrenNameRenderer = new BasicDataStringRenderer(this);
			this.childrenNameRenderer.setMandatory(false);
			this.childrenTable.getColumnModel().getColumn(0).setCellRenderer(this.childrenNameRenderer);
			LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
			commentRenderer.setMandatory(false);
			this.childrenTable.getColumnModel().getColumn(2).setCellRenderer(commentRenderer);
			this.childrenTable.setDefaultEditor(Date.class, this.childrenDateEditor);
			this.childrenTable.getColumnModel().getColumn(0).setCellEditor(this.childrenNameEditor);
			this.childrenTable.getColumnModel().getColumn(2).setCellEditor(this.childrenCommentEditor);
			int gapWidth = 1;
			int gapHeight = 1;
			this.childrenTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
			this.childrenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel rowSM = this.childrenTable.getSelectionModel();
			rowSM.addListSelectionListener(e -> {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int row = BasicDataPanel.this.childrenTable.getSelectedRow();
				BasicDataPanel.this.deleteChildrenButton.setEnabled(row > -1);
			});
			// This width task also rebuilds the header labels, which are sized from the children
			// table's columns.
			setChildrenTableColumnsWidths();
		}
		return this.childrenScrollPane;
	}

	/**
	 * @return Partner Table
	 */
	private JScrollPane getPartnerTable() {
		// One fixed table with row selection disabled, so it needs neither a delete button nor a
		// selection listener.
		if (this.partnerScrollPane == null) {
			this.partnerTableModel = new PartnerTableModel();
			this.partnerTable = new JTable(this.partnerTableModel);
			if (IFPlatformUtils.isMacPlatform()) {
				this.partnerTable.setGridColor(Color.BLACK);
			}
			this.partnerScrollPane = new JScrollPane(this.partnerTable);
			this.partnerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			this.partnerScrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
			// set the header as null
			this.partnerTable.setTableHeader(null);
			this.partnerScrollPane.setColumnHeaderView(null);
			this.partnerTable.setRowHeight(21);
			this.partnerTable.setShowGrid(true);
			this.partnerDateRenderer = new BasicDataDateRenderer(this);
			this.partnerTable.setDefaultRenderer(Date.class, this.partnerDateRenderer);
			this.partnerNameRenderer = new BasicDataStringRenderer(this);
			this.partnerNameRenderer.setMandatory(false);
			this.partnerTable.getColumnModel().getColumn(0).setCellRenderer(this.partnerNameRenderer);
			LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
			commentRenderer.setMandatory(false);
			this.partnerTable.getColumnModel().getColumn(2).setCellRenderer(commentRenderer);
			this.partnerTable.setDefaultEditor(Date.class, this.partnerDateEditor);
			this.partnerTable.getColumnModel().getColumn(0).setCellEditor(this.partnerNameEditor);
			this.partnerTable.getColumnModel().getColumn(2).setCellEditor(this.partnerCommentEditor);
			int gapWidth = 1;
			int gapHeight = 1;
			this.partnerTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
			this.partnerTable.setRowSelectionAllowed(false);
			setPartnerTableColumnsWidths();
		}
		return this.partnerScrollPane;
	}

	private void setChildrenTableColumnsWidths() {
		SwingUtilities.invokeLater(() -> {
			// set name column width
			int width = getHarmedLastname().getSize().width;
			this.childrenTable.getColumnModel().getColumn(0).setMaxWidth(width);
			this.childrenTable.getColumnModel().getColumn(0).setPreferredWidth(width);
			// birthdate column
			width = getAccidentDate().getLocation().x - getHarmedBirthdate().getLocation().x - width;
			this.childrenTable.getColumnModel().getColumn(1).setMaxWidth(width);
			this.childrenTable.getColumnModel().getColumn(1).setPreferredWidth(width);
			// Runs inside the same deferred task after the widths are set, because the header
			// copies them.
			fillTheHeaderPanel();
		});
	}

	private void fillTheHeaderPanel() {
		// Emptied first, so each run lays out the three labels afresh in name, birthdate, comment
		// order; it runs again whenever fonts change.
		getHeaderPanel().removeAll();
		Dimension dim = getpartnerFirstnameLabel().getPreferredSize();
		// Label widths follow the children table: the maximum widths of the name and birthdate
		// columns and the current width of the comment column, all at the first name label's
		// preferred height.
		getpartnerFirstnameLabel().setPreferredSize(new Dimension(this.childrenTable.getColumnModel().getColumn(0).getMaxWidth(), dim.height));
		getpartnerBirthdateLabel().setPreferredSize(new Dimension(this.childrenTable.getColumnModel().getColumn(1).getMaxWidth(), dim.height));
		getPartnerCommentLabel().setPreferredSize(new Dimension(this.childrenTable.getColumnModel().getColumn(2).getWidth(), dim.height));
		this.headerPanel.add(getpartnerFirstnameLabel());
		this.headerPanel.add(getpartnerBirthdateLabel());
		this.headerPanel.add(getPartnerCommentLabel());
	}

	private void setPartnerTableColumnsWidths() {
		// Same deferred width rule as the other two tables, for the partner table.
		SwingUtilities.invokeLater(() -> {
			// set name column width
			int width = getHarmedLastname().getSize().width;
			this.partnerTable.getColumnModel().getColumn(0).setMaxWidth(width);
			this.partnerTable.getColumnModel().getColumn(0).setPreferredWidth(width);
			// birthdate column
			width = getAccidentDate().getLocation().x - getHarmedBirthdate().getLocation().x - width;
			this.partnerTable.getColumnModel().getColumn(1).setMaxWidth(width);
			this.partnerTable.getColumnModel().getColumn(1).setPreferredWidth(width);
		});
	}

	/**
	 * This method initializes lawyerPanel
	 * 
	 * @return JPanel The lawyer panel
	 */
	private JPanel getLawyerPanel() {
		// Two rows: name label and last-name field, then data label and the address scroll pane,
		// which takes all spare width and height. Non-German locales add 27 pixels of inner left
		// padding; on a Mac the last-name field shifts 3 pixels left and keeps 5 instead of 8 on
		// the right.
		if (this.lawyerPanel == null) {
			javax.swing.border.TitledBorder lawyerBorder = BorderFactory.createTitledBorder(DialogMessages.getString("basic.lawyer.title")); //$NON-NLS-1$
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 27; //$NON-NLS-1$
			this.lawyerPanel = new JPanel();
			this.lawyerPanel.setName("LawyerPanel"); //$NON-NLS-1$
			this.lawyerPanel.setBorder(BorderFactory.createCompoundBorder(lawyerBorder, BorderFactory.createEmptyBorder(0, langOffset, 0, 0)));
			this.lawyerPanel.setLayout(new GridBagLayout());
			java.awt.GridBagConstraints constraintsLawyerNameLabel = new java.awt.GridBagConstraints();
			constraintsLawyerNameLabel.gridx = 0;
			constraintsLawyerNameLabel.gridy = 0;
			constraintsLawyerNameLabel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsLawyerNameLabel.insets = new Insets(0, 23, 2, 8);
			this.lawyerPanel.add(getLawyerNameLabel(), constraintsLawyerNameLabel);
			java.awt.GridBagConstraints constraintsLawyerLastname = new java.awt.GridBagConstraints();
			constraintsLawyerLastname.gridx = 1;
			constraintsLawyerLastname.gridy = 0;
			constraintsLawyerLastname.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsLawyerLastname.anchor = java.awt.GridBagConstraints.WEST;
			constraintsLawyerLastname.weightx = 1.0;
			constraintsLawyerLastname.insets = new Insets(0, mac ? -3 : 0, 2, mac ? 5 : 8);
			this.lawyerPanel.add(getLawyerLastname(), constraintsLawyerLastname);
			java.awt.GridBagConstraints constraintsLawyerDataLabel = new java.awt.GridBagConstraints();
			constraintsLawyerDataLabel.gridx = 0;
			constraintsLawyerDataLabel.gridy = 1;
			constraintsLawyerDataLabel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsLawyerDataLabel.insets = new Insets(0, 23, 4, 8);
			this.lawyerPanel.add(getLawyerDataLabel(), constraintsLawyerDataLabel);
			java.awt.GridBagConstraints constraintsLawyerScrollPane = new java.awt.GridBagConstraints();
			constraintsLawyerScrollPane.gridx = 1;
			constraintsLawyerScrollPane.gridy = 1;
			constraintsLawyerScrollPane.fill = java.awt.GridBagConstraints.BOTH;
			constraintsLawyerScrollPane.anchor = java.awt.GridBagConstraints.WEST;
			constraintsLawyerScrollPane.weightx = 1.0;
			constraintsLawyerScrollPane.weighty = 1.0;
			constraintsLawyerScrollPane.insets = new Insets(0, 0, 4, 8);
			this.lawyerPanel.add(getLawyerScrollPane(), constraintsLawyerScrollPane);
		}
		return this.lawyerPanel;
	}

	/**
	 * This method initializes harmedAddress
	 * 
	 * @return JTextArea The harmed address
	 */
	private JTextArea getHarmedAddress() {
		if (this.harmedAddress == null) {
			this.harmedAddress = new JTextArea();
			this.harmedAddress.setName("harmed_address"); //$NON-NLS-1$
			this.harmedAddress.setLineWrap(true);
			this.harmedAddress.setBounds(0, 0, 139, 48);
			this.harmedAddress.setMargin(GuiKonstanten.TEXT_INSETS);
			new FieldDocumentListener(this.harmedAddress);
		}
		return this.harmedAddress;
	}

	/**
	 * This method initializes harmedAddressLabel
	 * 
	 * @return IFLabel The harmed addresse label
	 */
	private IFLabel getHarmedAddressLabel() {
		if (this.harmedAddressLabel == null) {
			this.harmedAddressLabel = new IFLabel();
			this.harmedAddressLabel.setName("harmed_address_label"); //$NON-NLS-1$
			this.harmedAddressLabel.setText(DialogMessages.getString("basic.harmed.address") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedAddressLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedAddressLabel;
	}

	/**
	 * This method initializes harmedBirthdate
	 * 
	 * @return DateField The harmed's birthdate
	 */
	private DateField getHarmedBirthdate() {
		if (this.harmedBirthdate == null) {
			this.harmedBirthdate = new DateField();
			this.harmedBirthdate.setMayBeCleared(true);
			this.harmedBirthdate.setName("harmed_birthdate"); //$NON-NLS-1$
			this.harmedBirthdate.setColumns(9);
		}
		return this.harmedBirthdate;
	}

	/**
	 * This method initializes harmedBirthdateLabel
	 * 
	 * @return IFLabel The label for the harmed's birthdate
	 */
	private IFLabel getHarmedBirthdateLabel() {
		if (this.harmedBirthdateLabel == null) {
			this.harmedBirthdateLabel = new IFLabel();
			this.harmedBirthdateLabel.setName("harmed_birthdate_label"); //$NON-NLS-1$
			this.harmedBirthdateLabel.setText(DialogMessages.getString("basic.harmed.birthdate") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedBirthdateLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedBirthdateLabel;
	}

	/**
	 * This method initializes harmedFirstname
	 * 
	 * @return JTextField The firstname of the harmed
	 */
	private TextEntryField getHarmedFirstname() {
		if (this.harmedFirstname == null) {
			this.harmedFirstname = new TextEntryField();
			this.harmedFirstname.setName("harmed_firstname"); //$NON-NLS-1$
			this.harmedFirstname.setColumns(ANZAHL_COLUMNS_BEI_TEXTFELDERN);
		}
		return this.harmedFirstname;
	}

	/**
	 * This method initializes harmedFirstnameLabel
	 * 
	 * @return IFLabel The label for the harmed's firstname
	 */
	private IFLabel getHarmedFirstnameLabel() {
		if (this.harmedFirstnameLabel == null) {
			this.harmedFirstnameLabel = new IFLabel();
			this.harmedFirstnameLabel.setName("harmed_firstname_label"); //$NON-NLS-1$
			this.harmedFirstnameLabel.setText(DialogMessages.getString("basic.harmed.firstname") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedFirstnameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedFirstnameLabel;
	}

	/**
	 * This method initializes harmedLastname
	 * 
	 * @return JTextField The lastname of the harmed
	 */
	private TextEntryField getHarmedLastname() {
		if (this.harmedLastname == null) {
			this.harmedLastname = new TextEntryField();
			this.harmedLastname.setName("harmed_lastname"); //$NON-NLS-1$
			this.harmedLastname.setColumns(ANZAHL_COLUMNS_BEI_TEXTFELDERN);
		}
		return this.harmedLastname;
	}

	/**
	 * This method initializes harmedMarital
	 * 
	 * @return JComboBox The marital status
	 */
	private JComboBox<String> getHarmedMarital() {
		if (this.harmedMarital == null) {
			// The platform size set here is provisional: the deferred task below replaces it with
			// the phone field's preferred size. On macOS the provisional width is 105, or 115 with
			// big fonts in German.
			this.harmedMarital = new JComboBox<>();
			this.harmedMarital.setName("harmed_marital"); //$NON-NLS-1$
			if (!IFPlatformUtils.isMacOS()) {
				this.harmedMarital.setPreferredSize(JCOMBO_DIMENSION);
				((BasicComboBoxRenderer) this.harmedMarital.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
			} else {
				this.harmedMarital.setPreferredSize(new Dimension(JCOMBO_DIMENSION.width + 10 + (this.bigFont && Locale.getDefault().getLanguage().equals("de") ? 10 : 0), JCOMBO_DIMENSION.height)); //$NON-NLS-1$
			}
			SwingUtilities.invokeLater(() -> BasicDataPanel.this.harmedMarital.setPreferredSize(getHarmedPhone().getPreferredSize()));
		}
		return this.harmedMarital;
	}

	/**
	 * This method initializes harmedMaritalLabel
	 * 
	 * @return IFLabel The label for the marital status
	 */
	private IFLabel getHarmedMaritalLabel() {
		if (this.harmedMaritalLabel == null) {
			this.harmedMaritalLabel = new IFLabel();
			this.harmedMaritalLabel.setName("harmed_marital_label"); //$NON-NLS-1$
			this.harmedMaritalLabel.setText(DialogMessages.getString("basic.harmed.marital") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedMaritalLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedMaritalLabel;
	}

	/**
	 * This method initializes harmedNameLabel
	 * 
	 * @return IFLabel The harmed name label
	 */
	private IFLabel getHarmedNameLabel() {
		if (this.harmedNameLabel == null) {
			this.harmedNameLabel = new IFLabel();
			this.harmedNameLabel.setName("harmed_name_label"); //$NON-NLS-1$
			this.harmedNameLabel.setText(DialogMessages.getString("basic.harmed.name") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedNameLabel;
	}

	/**
	 * This method initializes harmedPhone
	 * 
	 * @return JTextField The phone number of the harmed
	 */
	private TextEntryField getHarmedPhone() {
		if (this.harmedPhone == null) {
			this.harmedPhone = new TextEntryField();
			this.harmedPhone.setName("harmed_phone"); //$NON-NLS-1$
			this.harmedPhone.setColumns(ANZAHL_COLUMNS_BEI_TEXTFELDERN);
		}
		return this.harmedPhone;
	}

	/**
	 * This method initializes harmedEmail
	 * 
	 * @return JTextField The e-mail of the harmed
	 */
	private TextEntryField getHarmedEmail() {
		if (this.harmedEmail == null) {
			// Tab from the e-mail field enters the first name cell of the partner table, which
			// starts the keyboard path through the persons section.
			this.harmedEmail = new TextEntryField() {

				@Override
				public void transferFocus() {
					// jump to the first line's name
					BasicDataPanel.this.partnerTable.editCellAt(0, 0);
					BasicDataPanel.this.partnerNameEditor.getField().requestFocus();
				}
			};
			this.harmedEmail.setName("harmed_email");
			this.harmedEmail.setColumns(ANZAHL_COLUMNS_BEI_TEXTFELDERN);
		}
		return this.harmedEmail;
	}

	/**
	 * This method initializes harmedPhoneLabel
	 * 
	 * @return IFLabel The label for the phone number
	 */
	private IFLabel getHarmedPhoneLabel() {
		if (this.harmedPhoneLabel == null) {
			this.harmedPhoneLabel = new IFLabel();
			this.harmedPhoneLabel.setName("harmed_phone_label"); //$NON-NLS-1$
			this.harmedPhoneLabel.setText(DialogMessages.getString("basic.harmed.phone") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedPhoneLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedPhoneLabel;
	}

	/**
	 * This method initializes harmedEmailLabel
	 * 
	 * @return IFLabel The label for the e-mail
	 */
	private IFLabel getHarmedEmailLabel() {
		if (this.harmedEmailLabel == null) {
			this.harmedEmailLabel = new IFLabel();
			this.harmedEmailLabel.setName("harmed_email_label");
			this.harmedEmailLabel.setText(DialogMessages.getString("Email") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedEmailLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedEmailLabel;
	}

	/**
	 * This method initializes harmedSex
	 * 
	 * @return JComboBox The sex
	 */
	public JComboBox<Object> getHarmedSex() {
		if (this.harmedSex == null) {
			// The sex combo is marked as mandatory: off macOS through its background and renderer,
			// on macOS through a wrapping renderer flagged mandatory. Its items, including the
			// blank third entry, are added in initialize.
			this.harmedSex = new JComboBox<>();
			this.harmedSex.setName("harmed_sex"); //$NON-NLS-1$
			if (!IFPlatformUtils.isMacOS()) {
				this.harmedSex.setPreferredSize(JCOMBO_DIMENSION);
				this.harmedSex.setBackground(MandatoryColorManager.MANDATORY);
				this.harmedSex.setRenderer(new LeonardoComboBoxRenderer());
			} else {
				this.harmedSex.setRenderer(new QuaquaComboBoxCellRenderer(this.harmedSex.getRenderer(), false, false));
				((QuaquaComboBoxCellRenderer) this.harmedSex.getRenderer()).setMandatory(true);
			}
		}
		return this.harmedSex;
	}

	/**
	 * This method initializes harmedSexLabel
	 * 
	 * @return IFLabel The label for the sex
	 */
	private IFLabel getHarmedSexLabel() {
		if (this.harmedSexLabel == null) {
			this.harmedSexLabel = new IFLabel();
			this.harmedSexLabel.setName("harmed_sex_label"); //$NON-NLS-1$
			this.harmedSexLabel.setText(DialogMessages.getString("basic.harmed.sex") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.harmedSexLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.harmedSexLabel;
	}

	/**
	 * This method initializes harmedPanel
	 * 
	 * @return JPanel The harmed panel
	 */
	private JPanel getHarmedPanel() {
		if (this.harmedPanel == null) {
			// Four label and field columns over five rows: last and first name, then birthdate and
			// accident date with the billing label and combo in columns 4 and 5, then sex and
			// marital status, and finally the address spanning rows 3 and 4 beside phone and
			// e-mail. Only the billing combo and the address carry weights, so they take the spare
			// space.
			javax.swing.border.TitledBorder harmedBorder = BorderFactory.createTitledBorder(DialogMessages.getString("basic.harmed.title")); //$NON-NLS-1$
			this.harmedPanel = new JPanel();
			this.harmedPanel.setName("HarmedPanel"); //$NON-NLS-1$
			this.harmedPanel.setBorder(BorderFactory.createCompoundBorder(harmedBorder, BorderFactory.createEmptyBorder(0, 25, 0, 0)));
			this.harmedPanel.setLayout(new GridBagLayout());
			java.awt.GridBagConstraints constraintsHarmedFirstnameLabel = new java.awt.GridBagConstraints();
			constraintsHarmedFirstnameLabel.gridx = 2;
			constraintsHarmedFirstnameLabel.gridy = 0;
			constraintsHarmedFirstnameLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedFirstnameLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedFirstnameLabel.insets = new Insets(0, 0, 2, 4);
			this.harmedPanel.add(getHarmedFirstnameLabel(), constraintsHarmedFirstnameLabel);
			java.awt.GridBagConstraints constraintsHarmedNameLabel = new java.awt.GridBagConstraints();
			constraintsHarmedNameLabel.gridx = 0;
			constraintsHarmedNameLabel.gridy = 0;
			constraintsHarmedNameLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedNameLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedNameLabel.insets = new Insets(0, 12, 2, 4);
			this.harmedPanel.add(getHarmedNameLabel(), constraintsHarmedNameLabel);
			java.awt.GridBagConstraints constraintsHarmedMaritalLabel = new java.awt.GridBagConstraints();
			constraintsHarmedMaritalLabel.gridx = 2;
			constraintsHarmedMaritalLabel.gridy = 2;
			constraintsHarmedMaritalLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedMaritalLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedMaritalLabel.insets = new Insets(0, 0, 2, 4);
			this.harmedPanel.add(getHarmedMaritalLabel(), constraintsHarmedMaritalLabel);
			java.awt.GridBagConstraints constraintsHarmedSexLabel = new java.awt.GridBagConstraints();
			constraintsHarmedSexLabel.gridx = 0;
			constraintsHarmedSexLabel.gridy = 2;
			constraintsHarmedSexLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedSexLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedSexLabel.insets = new Insets(0, 12, 2, 4);
			this.harmedPanel.add(getHarmedSexLabel(), constraintsHarmedSexLabel);
			java.awt.GridBagConstraints constraintsHarmedSex = new java.awt.GridBagConstraints();
			constraintsHarmedSex.gridx = 1;
			constraintsHarmedSex.gridy = 2;
			constraintsHarmedSex.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedSex.insets = new Insets(0, 4, 2, 20);
			this.harmedPanel.add(getHarmedSex(), constraintsHarmedSex);
			java.awt.GridBagConstraints constraintsHarmedMarital = new java.awt.GridBagConstraints();
			constraintsHarmedMarital.gridx = 3;
			constraintsHarmedMarital.gridy = 2;
			constraintsHarmedMarital.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedMarital.insets = new Insets(0, 4, 2, 4);
			this.harmedPanel.add(getHarmedMarital(), constraintsHarmedMarital);
			java.awt.GridBagConstraints constraintsHarmedFirstname = new java.awt.GridBagConstraints();
			constraintsHarmedFirstname.gridx = 3;
			constraintsHarmedFirstname.gridy = 0;
			constraintsHarmedFirstname.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedFirstname.insets = new Insets(0, 4, 2, 4);
			this.harmedPanel.add(getHarmedFirstname(), constraintsHarmedFirstname);
			java.awt.GridBagConstraints constraintsHarmedLastname = new java.awt.GridBagConstraints();
			constraintsHarmedLastname.gridx = 1;
			constraintsHarmedLastname.gridy = 0;
			constraintsHarmedLastname.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedLastname.insets = new Insets(0, 4, 2, 20);
			this.harmedPanel.add(getHarmedLastname(), constraintsHarmedLastname);
			java.awt.GridBagConstraints constraintsHarmedBirthdateLabel = new java.awt.GridBagConstraints();
			constraintsHarmedBirthdateLabel.gridx = 0;
			constraintsHarmedBirthdateLabel.gridy = 1;
			constraintsHarmedBirthdateLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedBirthdateLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedBirthdateLabel.insets = new Insets(0, 12, 2, 4);
			this.harmedPanel.add(getHarmedBirthdateLabel(), constraintsHarmedBirthdateLabel);
			java.awt.GridBagConstraints constraintsHarmedBirthdate = new java.awt.GridBagConstraints();
			constraintsHarmedBirthdate.gridx = 1;
			constraintsHarmedBirthdate.gridy = 1;
			constraintsHarmedBirthdate.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedBirthdate.insets = new Insets(0, 4, 2, 20);
			this.harmedPanel.add(getHarmedBirthdate(), constraintsHarmedBirthdate);
			java.awt.GridBagConstraints constraintsAccidentDateLabel = new java.awt.GridBagConstraints();
			constraintsAccidentDateLabel.gridx = 2;
			constraintsAccidentDateLabel.gridy = 1;
			constraintsAccidentDateLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsAccidentDateLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsAccidentDateLabel.insets = new Insets(0, 0, 2, 4);
			this.harmedPanel.add(getAccidentDateLabel(), constraintsAccidentDateLabel);
			java.awt.GridBagConstraints constraintsAccidentDate = new java.awt.GridBagConstraints();
			constraintsAccidentDate.gridx = 3;
			constraintsAccidentDate.gridy = 1;
			constraintsAccidentDate.anchor = java.awt.GridBagConstraints.WEST;
			constraintsAccidentDate.insets = new Insets(0, 4, 2, 4);
			this.harmedPanel.add(getAccidentDate(), constraintsAccidentDate);
			// One constraints object serves both the billing label and combo; only column, weight,
			// insets and fill change for the combo.
			java.awt.GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 4;
			gbc.gridy = 1;
			gbc.anchor = java.awt.GridBagConstraints.WEST;
			gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(0, 6, 2, 4);
			this.harmedPanel.add(getRechnungstagLabel(), gbc);
			gbc.gridx = 5;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(0, 4, 2, 4);
			gbc.fill = GridBagConstraints.NONE;
			this.harmedPanel.add(getRechnungstagCombo(), gbc);
			java.awt.GridBagConstraints constraintsHarmedAddressLabel = new java.awt.GridBagConstraints();
			constraintsHarmedAddressLabel.gridx = 0;
			constraintsHarmedAddressLabel.gridy = 3;
			constraintsHarmedAddressLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedAddressLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedAddressLabel.insets = new Insets(0, 12, 4, 4);
			this.harmedPanel.add(getHarmedAddressLabel(), constraintsHarmedAddressLabel);
			java.awt.GridBagConstraints constraintsHarmedPhoneLabel = new java.awt.GridBagConstraints();
			constraintsHarmedPhoneLabel.gridx = 2;
			constraintsHarmedPhoneLabel.gridy = 3;
			constraintsHarmedPhoneLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedPhoneLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedPhoneLabel.insets = new Insets(0, 0, 3, 4);
			this.harmedPanel.add(getHarmedPhoneLabel(), constraintsHarmedPhoneLabel);
			java.awt.GridBagConstraints constraintsHarmedPhone = new java.awt.GridBagConstraints();
			constraintsHarmedPhone.gridx = 3;
			constraintsHarmedPhone.gridy = 3;
			constraintsHarmedPhone.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedPhone.insets = new Insets(0, 4, 3, 4);
			this.harmedPanel.add(getHarmedPhone(), constraintsHarmedPhone);
			java.awt.GridBagConstraints constraintsHarmedEmailLabel = new java.awt.GridBagConstraints();
			constraintsHarmedEmailLabel.gridx = 2;
			constraintsHarmedEmailLabel.gridy = 4;
			constraintsHarmedEmailLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedEmailLabel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			// The 30-pixel bottom insets of the e-mail row and the address's extra internal height
			// of 33 set the height of the lower block.
			constraintsHarmedEmailLabel.insets = new Insets(0, 0, 30, 4);
			this.harmedPanel.add(getHarmedEmailLabel(), constraintsHarmedEmailLabel);
			java.awt.GridBagConstraints constraintsHarmedEmail = new java.awt.GridBagConstraints();
			constraintsHarmedEmail.gridx = 3;
			constraintsHarmedEmail.gridy = 4;
			constraintsHarmedEmail.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHarmedEmail.insets = new Insets(0, 4, 30, 4);
			this.harmedPanel.add(getHarmedEmail(), constraintsHarmedEmail);
			java.awt.GridBagConstraints constraintsadressScroller = new java.awt.GridBagConstraints();
			constraintsadressScroller.gridx = 1;
			constraintsadressScroller.gridy = 3;
			constraintsadressScroller.gridheight = 2;
			constraintsadressScroller.fill = java.awt.GridBagConstraints.BOTH;
			constraintsadressScroller.anchor = java.awt.GridBagConstraints.WEST;
			constraintsadressScroller.weighty = 1.0;
			// The address spans rows 3 and 4 and fills both directions, with vertical weight.
			constraintsadressScroller.ipady = 33;
			constraintsadressScroller.insets = new Insets(0, 4, 4, 20);
			this.harmedPanel.add(getadressScroller(), constraintsadressScroller);
		}
		return this.harmedPanel;
	}

	/**
	 * This method initializes referenceAndAhvNumberPanel
	 * 
	 * @return JPanel The reference number and the AHV number panel
	 */
	private JPanel getReferenceAndAhvNumberPanel() {
		// Reference number and AHV number side by side, followed by the generic notice in column
		// 4.
		if (this.referenceAndAhvNumberPanel == null) {
			GridBagConstraints gbc;
			this.referenceAndAhvNumberPanel = new JPanel();
			this.referenceAndAhvNumberPanel.setName("JPanel1"); //$NON-NLS-1$
			this.referenceAndAhvNumberPanel.setLayout(new GridBagLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 17;
			int bigFontOffset = this.bigFont ? 7 : 0;
			// The first label's left inset is 65, plus 17 outside German and 7 with big fonts: a
			// non-German big-font layout uses 89 pixels.
			gbc.insets = new Insets(4, 65 + langOffset + bigFontOffset, 4, 4);
			this.referenceAndAhvNumberPanel.add(getReferenceNumberLabel(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(4, 4, 4, 4);
			this.referenceAndAhvNumberPanel.add(getreferenceNumber(), gbc);
			gbc = new GridBagConstraints();
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(4, 4, 4, 4);
			gbc.gridx = 2;
			this.referenceAndAhvNumberPanel.add(getAhvNumberLabel(), gbc);
			gbc.gridx = 3;
			// The AHV field carries the horizontal weight, so the notice in the last column keeps
			// its own width.
			gbc.weightx = 1.0;
			this.referenceAndAhvNumberPanel.add(getAhvNumberField(), gbc);
			java.awt.GridBagConstraints constraintsNoticeGrunddatenDialog = new java.awt.GridBagConstraints();
			constraintsNoticeGrunddatenDialog.gridx = 4;
			constraintsNoticeGrunddatenDialog.gridy = 0;
			constraintsNoticeGrunddatenDialog.fill = java.awt.GridBagConstraints.BOTH;
			constraintsNoticeGrunddatenDialog.weighty = 1.0;
			constraintsNoticeGrunddatenDialog.insets = new Insets(0, 4, 0, 0);
			this.referenceAndAhvNumberPanel.add(getNoticeGrunddatenDialog(), constraintsNoticeGrunddatenDialog);
		}
		return this.referenceAndAhvNumberPanel;
	}

	/**
	 * This method initializes lawyerScrollPane
	 * 
	 * @return JScrollPane The lawyer address scrollpane
	 */
	private JScrollPane getLawyerScrollPane() {
		if (this.lawyerScrollPane == null) {
			this.lawyerScrollPane = new JScrollPane();
			this.lawyerScrollPane.setName("JScrollPane1"); //$NON-NLS-1$
			// The inner getLawyerScrollPane call returns the field assigned just above, so it does
			// not recurse further.
			getLawyerScrollPane().setViewportView(getLawyerAddress());
		}
		return this.lawyerScrollPane;
	}

	/**
	 * This method initializes lawyerAddress
	 * 
	 * @return JTextArea The lawyer address
	 */
	private JTextArea getLawyerAddress() {
		if (this.lawyerAddress == null) {
			// Reports a preferred height of at least 50 pixels, so an empty address still shows a
			// usable area; more lines raise it.
			this.lawyerAddress = new JTextArea() {

				@Override
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					if (dim.height < 50) {
						return new Dimension(dim.width, 50);
					}
					return dim;
				}
			};
			this.lawyerAddress.setName("lawyer_address"); //$NON-NLS-1$
			this.lawyerAddress.setBounds(0, 0, 372, 32);
			this.lawyerAddress.setMargin(GuiKonstanten.TEXT_INSETS);
			// Each insertion or removal revalidates the whole panel, so the lawyer area's height
			// is recalculated as lines are added or removed; attribute changes are ignored.
			this.lawyerAddress.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent e) {
					BasicDataPanel.this.revalidate();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					BasicDataPanel.this.revalidate();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					// Does nothing
				}
			});
			new FieldDocumentListener(this.lawyerAddress);
		}
		return this.lawyerAddress;
	}

	/**
	 * This method initializes lawyerDataLabel
	 * 
	 * @return IFLabel The lawyer data label
	 */
	private IFLabel getLawyerDataLabel() {
		if (this.lawyerDataLabel == null) {
			this.lawyerDataLabel = new IFLabel();
			this.lawyerDataLabel.setName("lawyer_data_label"); //$NON-NLS-1$
			this.lawyerDataLabel.setText(DialogMessages.getString("basic.lawyer.data") + " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return this.lawyerDataLabel;
	}

	/**
	 * This method initializes lawyerLastname
	 * 
	 * @return JTextField The lawyer's lastname
	 */
	private TextEntryField getLawyerLastname() {
		if (this.lawyerLastname == null) {
			// Shift-Tab leads back to the other-persons delete button when a row is selected
			// there, otherwise into the first name cell of that table with row 0 selected.
			this.lawyerLastname = new TextEntryField() {

				@Override
				public void transferFocusBackward() {
					if (BasicDataPanel.this.getDeleteOtherPersonsButton().isEnabled()) {
						BasicDataPanel.this.getDeleteOtherPersonsButton().requestFocus();
					} else {
						BasicDataPanel.this.otherPersonsTable.editCellAt(0, 0);
						BasicDataPanel.this.otherPersonsTable.setRowSelectionInterval(0, 0);
						BasicDataPanel.this.otherPersonsNameEditor.getField().requestFocus();
					}
				}
			};
			this.lawyerLastname.setName("lawyer_lastname"); //$NON-NLS-1$
		}
		return this.lawyerLastname;
	}

	/**
	 * This method initializes lawyerNameLabel
	 * 
	 * @return IFLabel The lawyer's name label
	 */
	private IFLabel getLawyerNameLabel() {
		if (this.lawyerNameLabel == null) {
			this.lawyerNameLabel = new IFLabel();
			this.lawyerNameLabel.setName("lawyer_name_label"); //$NON-NLS-1$
			this.lawyerNameLabel.setText(DialogMessages.getString("basic.lawyer.name") + " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return this.lawyerNameLabel;
	}

	/**
	 * This method initializes MainPlanel
	 * 
	 * @return JPanel The main panel
	 */
	public JPanel getMainPanel() {
		if (this.mainPanel == null) {
			// Stacks the reference and AHV row at grid row 0, the harmed panel at 1, the related
			// persons at 2 and the lawyer panel at 5; a 1-pixel strut with vertical weight at row
			// 6 takes the spare height so the sections stay at the top.
			TitledBorder mainBorder = createTitledBorder(TitlesMessages.getString("input.basic.persons")); //$NON-NLS-1$
			this.mainPanel = new JPanel();
			this.mainPanel.setName("MainPlanel"); //$NON-NLS-1$
			this.mainPanel.setBorder(mainBorder);
			this.mainPanel.setLayout(new GridBagLayout());
			java.awt.GridBagConstraints constraintsHarmedPanel = new java.awt.GridBagConstraints();
			constraintsHarmedPanel.gridx = 0;
			constraintsHarmedPanel.gridy = 1;
			constraintsHarmedPanel.gridwidth = 3;
			constraintsHarmedPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHarmedPanel.weightx = 1.0;
			constraintsHarmedPanel.insets = new Insets(0, 4, 0, 4);
			this.mainPanel.add(getHarmedPanel(), constraintsHarmedPanel);
			java.awt.GridBagConstraints constraintsRelatedPersonsPanel = new java.awt.GridBagConstraints();
			constraintsRelatedPersonsPanel.gridx = 1;
			constraintsRelatedPersonsPanel.gridy = 2;
			constraintsRelatedPersonsPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsRelatedPersonsPanel.weightx = 1.0;
			constraintsRelatedPersonsPanel.insets = new Insets(0, 4, 0, 4);
			this.mainPanel.add(getRelatedPersonsPanel(), constraintsRelatedPersonsPanel);
			java.awt.GridBagConstraints constraintsDatePanel = new java.awt.GridBagConstraints();
			constraintsDatePanel.gridx = 0;
			constraintsDatePanel.gridy = 5;
			constraintsDatePanel.gridwidth = 3;
			constraintsDatePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsDatePanel.insets = new Insets(0, 4, 4, 4);
			constraintsDatePanel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			this.mainPanel.add(getLawyerPanel(), constraintsDatePanel);
			// The lawyer constraints are reused for the strut, which therefore keeps width 3,
			// horizontal fill and its insets.
			constraintsDatePanel.gridx = 0;
			constraintsDatePanel.gridy = 6;
			constraintsDatePanel.weighty = 1.0;
			this.mainPanel.add(Box.createVerticalStrut(1), constraintsDatePanel);
			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.gridwidth = 3;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.insets = new Insets(0, 4, 0, 4);
			this.mainPanel.add(getReferenceAndAhvNumberPanel(), constraintsJPanel1);
			// Makes this panel a focus cycle root, so keyboard traversal loops within it.
			this.mainPanel.setFocusCycleRoot(true);
		}
		return this.mainPanel;
	}

	/**
	 * @return The related persons panel
	 */
	private JPanel getRelatedPersonsPanel() {
		if (this.relatedPersonsPanel == null) {
			// A header row of column titles, then three rows pairing a section title in column 0
			// with the partner, children and other-persons table panels spanning columns 1 to 3.
			javax.swing.border.TitledBorder relatedPersonsBorder = BorderFactory.createTitledBorder(DialogMessages.getString("inv.basic.related.person.title")); //$NON-NLS-1$
			this.relatedPersonsPanel = new JPanel();
			this.relatedPersonsPanel.setName("RelatedPersonsPanel"); //$NON-NLS-1$
			this.relatedPersonsPanel.setBorder(relatedPersonsBorder);
			this.relatedPersonsPanel.setLayout(new GridBagLayout());
			java.awt.GridBagConstraints constraintsHeaderPanel = new java.awt.GridBagConstraints();
			constraintsHeaderPanel.gridx = 1;
			constraintsHeaderPanel.gridy = 0;
			constraintsHeaderPanel.gridwidth = 3;
			constraintsHeaderPanel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsHeaderPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsHeaderPanel.insets = new Insets(5, 4, 0, 0);
			this.relatedPersonsPanel.add(getHeaderPanel(), constraintsHeaderPanel);
			java.awt.GridBagConstraints constraintspartnerSection = new java.awt.GridBagConstraints();
			constraintspartnerSection.gridx = 0;
			constraintspartnerSection.gridy = 1;
			constraintspartnerSection.anchor = java.awt.GridBagConstraints.EAST;
			// Outside German the partner title gets 5 more pixels of left inset.
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 5;
			constraintspartnerSection.insets = new Insets(0, 12 + langOffset, 2, 4);
			this.relatedPersonsPanel.add(getpartnerSection(), constraintspartnerSection);
			java.awt.GridBagConstraints constraintsPartnerTable = new java.awt.GridBagConstraints();
			constraintsPartnerTable.gridx = 1;
			constraintsPartnerTable.gridy = 1;
			constraintsPartnerTable.gridwidth = 3;
			constraintsPartnerTable.anchor = java.awt.GridBagConstraints.WEST;
			constraintsPartnerTable.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsPartnerTable.insets = new Insets(2, 4, 2, 4);
			this.relatedPersonsPanel.add(getPartnerTablePanel(), constraintsPartnerTable);
			java.awt.GridBagConstraints constraintspartnerSection1 = new java.awt.GridBagConstraints();
			constraintspartnerSection1.gridx = 0;
			constraintspartnerSection1.gridy = 2;
			constraintspartnerSection1.anchor = java.awt.GridBagConstraints.NORTHEAST;
			constraintspartnerSection1.insets = new Insets(5, 12, 2, 4);
			this.relatedPersonsPanel.add(getChildrenTitleLabel(), constraintspartnerSection1);
			java.awt.GridBagConstraints constraintsChildrenTable = new java.awt.GridBagConstraints();
			constraintsChildrenTable.gridx = 1;
			constraintsChildrenTable.gridy = 2;
			constraintsChildrenTable.gridwidth = 3;
			constraintsChildrenTable.anchor = java.awt.GridBagConstraints.WEST;
			constraintsChildrenTable.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsChildrenTable.insets = new Insets(5, 4, 2, 4);
			this.relatedPersonsPanel.add(getChildrenTablePanel(), constraintsChildrenTable);
			java.awt.GridBagConstraints constraintspartnerSection11 = new java.awt.GridBagConstraints();
			constraintspartnerSection11.gridx = 0;
			constraintspartnerSection11.gridy = 3;
			constraintspartnerSection11.anchor = java.awt.GridBagConstraints.NORTHEAST;
			constraintspartnerSection11.insets = new Insets(5, 12, 4, 4);
			this.relatedPersonsPanel.add(getFurtherPersonsTitle(), constraintspartnerSection11);
			java.awt.GridBagConstraints constraintsOtherPersonsTable = new java.awt.GridBagConstraints();
			constraintsOtherPersonsTable.gridx = 1;
			constraintsOtherPersonsTable.gridy = 3;
			constraintsOtherPersonsTable.gridwidth = 3;
			constraintsOtherPersonsTable.weightx = 1.0;
			constraintsOtherPersonsTable.anchor = java.awt.GridBagConstraints.WEST;
			constraintsOtherPersonsTable.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsOtherPersonsTable.insets = new Insets(5, 4, 2, 4);
			this.relatedPersonsPanel.add(getOtherPersonsTablePanel(), constraintsOtherPersonsTable);
		}
		return this.relatedPersonsPanel;
	}

	/**
	 * This method initializes partnerFirstnameLabel
	 * 
	 * @return JLabel The label for the partner's firstname
	 */
	private JLabel getpartnerFirstnameLabel() {
		if (this.partnerFirstnameLabel == null) {
			this.partnerFirstnameLabel = new JLabel();
			this.partnerFirstnameLabel.setName("partner_firstname_label"); //$NON-NLS-1$
			// The 120-pixel width is a placeholder that fillTheHeaderPanel overwrites with the
			// name column width.
			this.partnerFirstnameLabel.setPreferredSize(new Dimension(120, 19));
			this.partnerFirstnameLabel.setText(DialogMessages.getString("basic.partner.name")); //$NON-NLS-1$
			this.partnerFirstnameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			this.partnerFirstnameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return this.partnerFirstnameLabel;
	}

	/**
	 * This method initializes NoticeGrunddatenDialog
	 * 
	 * @return NoticeGrunddatenDialog
	 */
	private GenericNotice getNoticeGrunddatenDialog() {
		// Uses the notice field inherited from the superclass, so getGenericNotice and the
		// reference row share one instance.
		if (this.genericNotice == null) {
			this.genericNotice = new GenericNotice();
			this.genericNotice.setName("NoticeGrunddatenDialog"); //$NON-NLS-1$
		}
		return this.genericNotice;
	}

	/**
	 * This method initializes partnerBirthdateLabel
	 * 
	 * @return IFLabel The label for the partner's birthdate
	 */
	private IFLabel getpartnerBirthdateLabel() {
		if (this.partnerBirthdateLabel == null) {
			this.partnerBirthdateLabel = new IFLabel();
			this.partnerBirthdateLabel.setName("partner_birthdate_label"); //$NON-NLS-1$
			this.partnerBirthdateLabel.setText(DialogMessages.getString("basic.partner.birthdate")); //$NON-NLS-1$
		}
		return this.partnerBirthdateLabel;
	}

	/**
	 * This method initializes referenceNumberLabel
	 * 
	 * @return IFLabel The label for the reference number
	 */
	private IFLabel getReferenceNumberLabel() {
		if (this.referenceNumberLabel == null) {
			this.referenceNumberLabel = new IFLabel();
			this.referenceNumberLabel.setName("referencenumber_label"); //$NON-NLS-1$
			this.referenceNumberLabel.setText(DialogMessages.getString("basic.referencenumber") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.referenceNumberLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.referenceNumberLabel;
	}

	/**
	 * This method initializes referenceNumber
	 * 
	 * @return JTextField The reference number
	 */
	private TextEntryField getreferenceNumber() {
		if (this.referenceNumber == null) {
			this.referenceNumber = new TextEntryField();
			this.referenceNumber.setName("referencenumber"); //$NON-NLS-1$
			this.referenceNumber.setColumns(22);
		}
		return this.referenceNumber;
	}

	/**
	 * This method initializes ahvNumberLabel
	 * 
	 * @return IFLabel The label for the AHV Number
	 */
	private IFLabel getAhvNumberLabel() {
		if (this.ahvNumberLabel == null) {
			this.ahvNumberLabel = new IFLabel();
			this.ahvNumberLabel.setText(DialogMessages.getString("basic.ahvnummer") + " "); //$NON-NLS-1$ //$NON-NLS-2$
			this.ahvNumberLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return this.ahvNumberLabel;
	}

	/**
	 * This method initializes ahvNumberField
	 * 
	 * @return JTextField The AHV number
	 */
	private TextEntryField getAhvNumberField() {
		if (this.ahvNumberField == null) {
			this.ahvNumberField = new TextEntryField();
			this.ahvNumberField.setName("ahvNummer"); //$NON-NLS-1$
			this.ahvNumberField.setColumns(22);
		}
		return this.ahvNumberField;
	}

	/**
	 * Initialize Rechnungstag combo
	 * 
	 * @return The rechnungstag combo
	 */
	private DateCombo getRechnungstagCombo() {
		if (this.rechnungstagCombo == null) {
			// Editable so a date can be typed; updateFromPrefs replaces its editor with a
			// model-aware DateField.
			this.rechnungstagCombo = new DateCombo();
			this.rechnungstagCombo.setName("billingdate"); //$NON-NLS-1$
			this.rechnungstagCombo.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
			this.rechnungstagCombo.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
			this.rechnungstagCombo.setEditable(true);
		}
		return this.rechnungstagCombo;
	}

	/**
	 * Initialize Rechnungstag label
	 * 
	 * @return The rechnungstag JLabel
	 */
	private JLabel getRechnungstagLabel() {
		if (this.rechnungstagLabel == null) {
			this.rechnungstagLabel = new JLabel();
			this.rechnungstagLabel.setName("JLabel2"); //$NON-NLS-1$
			this.rechnungstagLabel.setText(DialogMessages.getString("cap.billinday") + " "); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return this.rechnungstagLabel;
	}

	/**
	 * Initialize the dialog
	 * 
	 */
	private void initialize() {
		// Builds the whole component tree once: editors, the scrollable main panel, the delete-all
		// button at the bottom, then the combo items.
		setName("BasicDataPanel");
		// The editors are created first, because the table getters reached through getMainPanel
		// install them.
		this.partnerDateEditor = new BasicDataDateEditor(this, true);
		this.childrenDateEditor = new BasicDataDateEditor(this);
		this.otherPersonsDateEditor = new BasicDataDateEditor(this);
		this.partnerNameEditor = new BasicDataStringEditor(false, this, true);
		this.childrenNameEditor = new BasicDataStringEditor(false, this);
		this.otherPersonsNameEditor = new BasicDataStringEditor(false, this);
		this.partnerCommentEditor = new BasicDataStringEditor(false, this);
		this.childrenCommentEditor = new BasicDataStringEditor(false, this);
		this.otherPersonsCommentEditor = new BasicDataStringEditor(false, this);
		this.setLayout(new BorderLayout());
		// After this, harmedMarital and harmedSex exist, since getMainPanel built the harmed
		// panel.
		this.add(new JScrollPane(getMainPanel()), java.awt.BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		southPanel.add(getDeleteAllButton());
		this.add(southPanel, java.awt.BorderLayout.SOUTH);
		// Marital items in this order: single, married, widowed, divorced, registered partnership;
		// validateSingle treats the model values 0 and 1 specially.
		this.harmedMarital.addItem(LeonardoMessages.getString("single")); //$NON-NLS-1$
		this.harmedMarital.addItem(LeonardoMessages.getString("married")); //$NON-NLS-1$
		this.harmedMarital.addItem(LeonardoMessages.getString("widowed")); //$NON-NLS-1$
		this.harmedMarital.addItem(LeonardoMessages.getString("divorced")); //$NON-NLS-1$
		this.harmedMarital.addItem(LeonardoMessages.getString("eingetragenePartnerschaft")); //$NON-NLS-1$
		// Sex items are male, female and a blank third entry meaning no choice, which
		// validateInputs rejects and the delete-all action restores as index 2.
		this.harmedSex.addItem(LeonardoMessages.getString("male")); //$NON-NLS-1$
		this.harmedSex.addItem(LeonardoMessages.getString("female")); //$NON-NLS-1$
		this.harmedSex.addItem(" "); //$NON-NLS-1$
		// Same help ID as getHelpId returns.
		CSH.setHelpIDString(getMainPanel(), "Inv_Eingaben_Grund_Ueberblick");
	}

	@Override
	public String getHelpId() {
		return "Inv_Eingaben_Grund_Ueberblick";
	}

	/**
	 * Updates the specified object
	 * 
	 * @param object
	 *          The object being changed
	 */
	@SuppressWarnings("squid:MethodCyclomaticComplexity")
	@Override
	public void objectChanged(NamedObject object) {
		// Notifications are filtered against the last name and value seen. A new name is always
		// processed; for the accident, birth and billing dates it also starts capitalization if
		// needed, and for the billing date it recalculates the pension periods of damageincome. A
		// repeat of the same name goes on only with a non-null value whose text differs. Example:
		// two harmed.phone notifications both carrying 123 update the field once; a third carrying
		// 124 updates it again.
		Object name = object.getAttribute("name"); //$NON-NLS-1$
		Object value = object.getAttribute("value"); //$NON-NLS-1$
		Object imported = object.getAttribute("imported"); //$NON-NLS-1$
		if (!name.toString().equals(this.lastObjectChanged)) {
			this.lastObjectChanged = name.toString();
			// The accident and birth dates reach their fields here and again in the type dispatch
			// below.
			if (object.getName().equals("accidentdate")) { //$NON-NLS-1$
				if (!this.fManager.findBoolean("capitalize")) { //$NON-NLS-1$
					this.fManager.startCapitalization();
				}
				this.fController.updateItem(getAccidentDate(), object);
			} else if (object.getName().equals("harmed.birthdate")) { //$NON-NLS-1$
				if (!this.fManager.findBoolean("capitalize")) { //$NON-NLS-1$
					this.fManager.startCapitalization();
				}
				this.fController.updateItem(getHarmedBirthdate(), object);
			} else if (object.getName().equals("billingdate")) { //$NON-NLS-1$
				if (!this.fManager.findBoolean("capitalize")) { //$NON-NLS-1$
					this.fManager.startCapitalization();
				}
				// Recalcul du "Von" pour les périodes de rente RS existantes
				PeriodalTimeline timeline = (PeriodalTimeline) this.fManager.findObject("damageincome");
				LeoRentenschadenTimelinesUtils.refreshRtInPeriods(timeline);
			}
			// A null value is remembered as null, so the next non-null value for this name counts
			// as a change.
			if (value != null) {
				this.lastValueChanged = value.toString();
			} else {
				this.lastValueChanged = null;
			}
		} else {
			// Same name as last time: a null value or an unchanged text ends processing here.
			if (value == null) {
				return;
			}
			if (value.toString().equals(this.lastValueChanged)) {
				return;
			}
			this.lastValueChanged = value.toString();
		}
		// remove star from import
		if (imported instanceof Integer) {
			// Any positive imported marker on the object is reset to 0 once a change to it is
			// processed.
			int val = ((Integer) imported).intValue();
			if (val > 0) {
				object.setAttribute("imported", 0); //$NON-NLS-1$
			}
		}
		// Reruns the imported-data detection and font refresh, so the cleared marker shows at
		// once.
		aboutToBeShown();
		// Dispatch by type and name: dates, then the integer combos sex and marital, then every
		// other object treated as text. Unlisted names, and the partner and child birthdates and
		// the partner first name, change no widget here.
		if (object instanceof NamedDate lDateObject) {
			String lObjectName = lDateObject.getName();
			if (lObjectName.equals("harmed.birthdate")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedBirthdate(), lDateObject);
				try {
					// The wait cursor covers the KAPEA refresh of both the income and the pension
					// timelines plus the validity nudge, and the finally block restores it even if
					// one of them throws.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// KAPEA Erwerbsschaden
					PeriodalTimeline timeline = (PeriodalTimeline) this.fManager.findObject("damageincome");
					LeoRentenschadenTimelinesUtils.refreshKapeaInPeriods(timeline);
					// KAPEA Rentenschaden
					timeline = (PeriodalTimeline) this.fManager.findObject("rs_damageincome");
					LeoRentenschadenTimelinesUtils.refreshKapeaInPeriods(timeline);
					refreshValidPeriodsWhenGtIsFirstJanuary(lDateObject);
				} finally {
					setCursor(Cursor.getDefaultCursor());
				}
			} else if (lObjectName.equals("partner.birthdate") || //$NON-NLS-1$
					lObjectName.equals("child1.birthdate") || //$NON-NLS-1$
					lObjectName.equals("child2.birthdate") || //$NON-NLS-1$
					lObjectName.equals("child3.birthdate")) { //$NON-NLS-1$ 
				// nothing to update here
			} else if (lObjectName.equals("accidentdate")) { //$NON-NLS-1$
				this.fController.updateItem(getAccidentDate(), lDateObject);
			} else if (lObjectName.equals("billingdate")) { //$NON-NLS-1$
				this.fController.updateItem(getRechnungstagCombo(), object);
			}
		} else if (object instanceof NamedInteger) {
			NamedInteger lIntegerObject = (NamedInteger) object;
			String lObjectName = lIntegerObject.getName();
			if (lObjectName.equals("harmed.sex")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedSex(), lIntegerObject);
			} else if (lObjectName.equals("harmed.marital")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedMarital(), lIntegerObject);
			}
		} else {
			String lObjectName = object.getName();
			if (lObjectName.equals("harmed.lastname")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedLastname(), object);
			} else if (lObjectName.equals("harmed.firstname")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedFirstname(), object);
			} else if (lObjectName.equals("harmed.address")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedAddress(), object);
			} else if (lObjectName.equals("harmed.phone")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedPhone(), object);
			} else if (lObjectName.equals("harmed.email")) { //$NON-NLS-1$
				this.fController.updateItem(getHarmedEmail(), object);
			} else if (lObjectName.equals("partner.firstname")) { //$NON-NLS-1$ 
				// nothing to update here
			} else if (lObjectName.equals("lawyer.lastname")) { //$NON-NLS-1$
				this.fController.updateItem(getLawyerLastname(), object);
			} else if (lObjectName.equals("lawyer.address")) { //$NON-NLS-1$
				this.fController.updateItem(getLawyerAddress(), object);
			} else if (lObjectName.equals("referencenumber")) { //$NON-NLS-1$
				this.fController.updateItem(getreferenceNumber(), object);
			} else if (lObjectName.equals("ahvNummer")) { //$NON-NLS-1$
				this.fController.updateItem(getAhvNumberField(), object);
			}
		}
	}

	/**
	 * Si la date de naissance est au 1.1., force la mise à jour des valeurs des
	 * périodes de validité (valeur + 1, puis valeur d'origine)
	 * 
	 * @param lDateObject
	 *          L'objet de la date de naissance
	 */
	private void refreshValidPeriodsWhenGtIsFirstJanuary(NamedDate lDateObject) {
		// Acts only when the new birthdate is a 1 January. Each period of validincome has its
		// fullunitvalue at index 1 set to the old number plus one and straight back, so
		// setAttribute sees a differing value and then the original. Example: 1200 becomes 1201,
		// then 1200. A value that is not a Number is first replaced by 0 and then restored as it
		// was.
		PeriodalTimeline timeline = (PeriodalTimeline) this.fManager.findObject("validincome");
		Calendar gt = (Calendar) lDateObject.getValue();
		if (gt != null && gt.get(Calendar.MONTH) == Calendar.JANUARY && gt.get(Calendar.DATE) == 1) {
			for (int i = 0; i < timeline.getPeriodCount(); i++) {
				TimelinePeriod period = timeline.getPeriod(i);
				// On ajoute 1 à l'ancien existant
				Object obj = period.getAttribute("fullunitvalue", 1);
				Number num = 0;
				if (obj instanceof Number number) {
					num = number.doubleValue() + 1.0;
				}
				period.setAttribute("fullunitvalue", 1, num);
				// On restore à sa valeur originale
				period.setAttribute("fullunitvalue", 1, obj);
			}
		}
	}

	@Override
	public void printAllPages() {
		// Printing all pages prints only the active page of this mask.
		printActivePage();
	}

	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		// Passes the parent of the managed scenario as model and the report as print parent; the
		// static body does not read congruence, era or person id.
		return printBody(this.fManager.getParent(), report, null, 0, null);
	}

	/**
	 * Start a dialog to edit children's name and birthdate
	 */
	public void startChildrenListDialog() {
		// Opens the children dialog on the parent of the managed scenario.
		IFDialog lDialog = new GrunddatenKinder(getRootFrame(), false);
		lDialog.setModel(this.fManager.getParent());
		lDialog.setVisible(true);
	}

	/**
	 * Updates the background of the field to reflect whether there is any data
	 * 
	 * @param field
	 *          The modified field
	 * @param object
	 *          The object holding the value
	 * @return true if there is data; false otherwise
	 */
	public boolean updateFieldBackground(JTextField field, NamedObject object) {
		// Reads the object's value as a String, so it must hold a String or null. Null or empty
		// text gives a white background and false; any text gives the MANDATORY colour and true.
		String lName = (String) object.getValue();
		if (lName == null || lName.isEmpty()) {
			field.setBackground(Color.white);
			return false;
		} else {
			field.setBackground(MANDATORY);
			return true;
		}
	}

	/**
	 * Updates the panel from the model and the preferences
	 */
	@Override
	public void updateFromPrefs() {
		// Runs each time the model is loaded into the panel: starts capitalization if needed, sets
		// damageincome's user end date to EAI, paints the mandatory dates, then binds widgets and
		// table models to the manager. The interest and task handlers follow, and the version
		// warning and task checks are deferred to the event queue.
		super.updateFromPrefs();
		if (!this.fManager.findBoolean("capitalize")) { //$NON-NLS-1$
			this.fManager.startCapitalization();
		}
		Timeline lTimeline;
		lTimeline = (Timeline) this.fManager.findObject("damageincome"); //$NON-NLS-1$
		lTimeline.setUserToDate("EAI");
		Color lMandatoryColor = MANDATORY;
		getHarmedBirthdate().setBackground(lMandatoryColor);
		getAccidentDate().setBackground(lMandatoryColor);
		// A new model-aware DateField replaces the billing combo's editor on every call and
		// accepts the symbolic values DATE and NOW; validateDateFields casts this editor back to
		// DateField.
		DateField dateField = new DateField(this.fManager);
		dateField.setMayBeCleared(true);
		dateField.setBackground(MANDATORY);
		getRechnungstagCombo().setEditor(dateField);
		dateField.setBorder(GuiKonstanten.TEXT_BORDER);
		dateField.addSymbolicValue("DATE"); //$NON-NLS-1$
		dateField.addSymbolicValue("NOW"); //$NON-NLS-1$
		connectItemsToModel();
		this.partnerTableModel.setManager(this.fManager);
		this.childrenTableModel.setManager(this.fManager);
		this.otherPersonsTableModel.setManager(this.fManager);
		setLabelsForFields();
		getNoticeGrunddatenDialog().setModel(this.fManager.getParent());
		// Each of these four handlers tolerates missing model objects and then does nothing.
		handleExtendedEndeAnrechenbarkeit();
		handleRegressZins();
		handleSchadenZins();
		handleZins();
		SwingUtilities.invokeLater(() -> {
			// Nothing is left to check once the case window was closed in the meantime.
			if (this.fManager == null) {
				return;
			}
			// The version warning and the unfilled-Auslagen tasks need a root frame, and the
			// warning is skipped in a comparison window. Example: a case whose saved major version
			// is 22 triggers it, one saved with 23 does not.
			if (getRootFrame() != null) {
				int versionNum = BasicDataPanel.this.fManager.getSavedVersion().major();
				if (versionNum < 23 && getRootFrame() != null && !(getRootFrame() instanceof CompareCasesWindow)) {
					LeoAlert.showWarningOkOnly(getRootFrame(), "reformAhvWarning", null, null); //$NON-NLS-1$
				}
				testUnfilledAuslagenFields();
			}
			// Runs even without a root frame; the timer task checks the frame itself for its
			// frame-dependent steps.
			testWizardsAufgaben();
		});
	}

	@SuppressWarnings({ "unchecked" })
	private void handleExtendedEndeAnrechenbarkeit() {
		// Turns the extendedEndeAnrechenbarkeitMasks vector into one task per listed mask, then
		// deletes the vector. The model object is removed at once, while the tasks are created
		// later on the event queue from the list captured here; a comparison window creates none.
		// A model without the object does nothing.
		NamedObject obj;
		try {
			obj = this.fManager.findObject("extendedEndeAnrechenbarkeitMasks");
			NamedVector namedVector = (NamedVector) obj;
			List<String> masks = (List<String>) namedVector.getValue();
			SwingUtilities.invokeLater(() -> {
				if (getRootFrame() instanceof CompareCasesWindow) {
					// if called from comparison case, don't need to show alert
					return;
				}

				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances"));
				for (String mask : masks) {
					// Each mask is the formatted insurances prefix, one separator character, then
					// the insurance path and the pension; the last slash-separated part is the
					// pension and everything before its separator the insurance. Example: prefix P
					// and mask P/A/B give A/B, pension B and insurance A.
					String insuranceAndPension = mask.substring(prefix.length() + 1);
					String[] parts = insuranceAndPension.split("/");
					String pension = parts[parts.length - 1];
					String insurance = insuranceAndPension.substring(0, insuranceAndPension.indexOf(pension) - 1);
					// An existing task with this id is kept, and in both cases its expiration date
					// is reset to the application's getLeonardo23Cal date.
					try {
						NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe("extendedEndeAnrechenbarkeitMasks" + "-" + insurance + "-" + pension, null, null, mask, null, 2, 0, false,
								this.fManager);
						this.fManager.addObject(emptyAuslagenAufgabe);
					} catch (ObjectDeclaredTwiceError e) {
						// Oops, schon da !
					}
					NamedAufgabe aufgabe = (NamedAufgabe) this.fManager.findObject("extendedEndeAnrechenbarkeitMasks" + "-" + insurance + "-" + pension);
					aufgabe.setExpirationDate(this.fManager.getLeonardoApplication().getLeonardo23Cal());
				}
			});
			// On enlève l'objet, les Aufgaben sont créées plus tard
			this.fManager.removeObject("extendedEndeAnrechenbarkeitMasks");
		} catch (ObjectNotDeclaredError e) {
			// Si pas déclaré, on ne fait rien
		}
	}

	private void setLabelsForFields() {
		// Links each label to its field through setLabelFor; the billing label and the section
		// titles are not linked.
		getReferenceNumberLabel().setLabelFor(getreferenceNumber());
		getAccidentDateLabel().setLabelFor(getAccidentDate());
		getHarmedAddressLabel().setLabelFor(getHarmedAddress());
		getHarmedBirthdateLabel().setLabelFor(getHarmedBirthdate());
		getHarmedFirstnameLabel().setLabelFor(getHarmedFirstname());
		getHarmedMaritalLabel().setLabelFor(getHarmedMarital());
		getHarmedNameLabel().setLabelFor(getHarmedLastname());
		getHarmedPhoneLabel().setLabelFor(getHarmedPhone());
		getHarmedEmailLabel().setLabelFor(getHarmedEmail());
		getHarmedSexLabel().setLabelFor(getHarmedSex());
		getLawyerNameLabel().setLabelFor(getLawyerLastname());
		getLawyerDataLabel().setLabelFor(getLawyerAddress());
	}

	/**
	 * Handle Schadenszinsen
	 */
	private void handleSchadenZins() {
		// When damage interest is on, on-account interest is switched on too; it is never switched
		// off here. A missing object on either lookup ends the method quietly.
		try {
			NamedZins lDirectZins = (NamedZins) this.fManager.findObject("directzins");
			if (lDirectZins.getVerzinsen()) {
				NamedZins lAkontoZins = (NamedZins) this.fManager.findObject("akontozins");
				lAkontoZins.setVerzinsen(true);
			}
		} catch (ObjectNotDeclaredError e) {
			// Si pas déclaré, on ne fait rien
		}
	}

	/**
	 * Handle Regresszinsen
	 */
	private void handleRegressZins() {
		// When regress interest is on, enables the insurance, regress and insurance on-account
		// interest of the seven regress branches, 21 objects. The lookups run one after another,
		// so a missing object stops the rest while those already set stay on.
		try {
			NamedZins regresszins = (NamedZins) this.fManager.findObject("zins_regressiv");
			boolean regresszinsenBeruecksichtigen = regresszins.getVerzinsen();
			if (regresszinsenBeruecksichtigen) {
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regressiv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regressuvg"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regressuvz"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regressmv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regressbv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regresskv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceZinsId("regressother"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regressiv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regressuvg"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regressuvz"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regressmv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regressbv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regresskv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getRegressZinsId("regressother"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regressiv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regressuvg"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regressuvz"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regressmv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regressbv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regresskv"))).setVerzinsen(true);
				((NamedZins) this.fManager.findObject(Names.getInsuranceAkontoZinsId("regressother"))).setVerzinsen(true);
			}
		} catch (ObjectNotDeclaredError e) {
			// Si pas déclaré, on ne fait rien
		}
	}

	@SuppressWarnings({ "unchecked" })
	private void handleZins() {
		NamedObject obj;
		// Picks the interest end date from the zins-dates vector: entry 0 belongs to damage
		// interest, entry 1 to regress interest. The vector is removed from the parent model
		// afterwards, before any deferred dialog runs, which works on the list captured here.
		try {
			obj = this.fManager.findObject("zins-dates");
			NamedVector namedVector = (NamedVector) obj;
			List<Object> zinsDates = (List<Object>) namedVector.getValue();
			NamedZins schadenszins = (NamedZins) this.fManager.findObject("directzins");
			boolean schadenszinsenBeruecksichtigen = schadenszins.getVerzinsen();
			NamedZins regresszins = (NamedZins) this.fManager.findObject("zins_regressiv");
			boolean regresszinsenBeruecksichtigen = regresszins.getVerzinsen();
			// Only with both interests active and differing dates does the user choose in a
			// dialog; the vector must hold at least two entries.
			if (schadenszinsenBeruecksichtigen && regresszinsenBeruecksichtigen && !zinsDates.get(0).equals(zinsDates.get(1))) {
				SwingUtilities.invokeLater(() -> {
					if (getRootFrame() instanceof CompareCasesWindow) {
						// if called from comparison case, don't show the dialog
						return;
					}

					ZinsDatesDialog dialog = new ZinsDatesDialog(zinsDates, getRootFrame(), BasicDataPanel.this.fManager);
					dialog.setVisible(true);
					Object date = dialog.getDate();
					// Closing the dialog without a date marks the case unchanged and closes it
					// through the CLOSE command.
					if (date == null) {
						BasicDataPanel.this.fManager.getParent().setChanged(false);
						BasicDataPanel.this.fManager.processCommand(null, "CLOSE", null);
						return;
					}
					handleZinsBis(date);
				});
			} else {
				// Otherwise damage interest wins over regress interest, and neither gives the
				// symbolic BI. Example: damage on and regress off gives zinsDates.get(0).
				Object date = "BI";
				if (schadenszinsenBeruecksichtigen) {
					date = zinsDates.get(0);
				} else if (regresszinsenBeruecksichtigen) {
					date = zinsDates.get(1);
				}
				handleZinsBis(date);
			}
			// On enlève l'objet
			this.fManager.getParent().removeObject("zins-dates");
		} catch (ObjectNotDeclaredError e) {
			// Si pas déclaré, on ne fait rien
		}
	}

	private void connectItemsToModel() {
		// Binds the same fourteen widgets that disconnectFromModel unbinds; both lists must stay
		// in step.
		this.fController.connectItemToModel(getRechnungstagCombo());
		this.fController.connectItemToModel(getreferenceNumber());
		this.fController.connectItemToModel(getAhvNumberField());
		this.fController.connectItemToModel(getAccidentDate());
		this.fController.connectItemToModel(getHarmedAddress());
		this.fController.connectItemToModel(getHarmedBirthdate());
		this.fController.connectItemToModel(getHarmedFirstname());
		this.fController.connectItemToModel(getHarmedMarital());
		this.fController.connectItemToModel(getHarmedLastname());
		this.fController.connectItemToModel(getHarmedPhone());
		this.fController.connectItemToModel(getHarmedEmail());
		this.fController.connectItemToModel(getHarmedSex());
		this.fController.connectItemToModel(getLawyerLastname());
		this.fController.connectItemToModel(getLawyerAddress());
	}

	private void handleZinsBis(Object date) {
		// Stores the value as a symbolic value of zins-bis, either a date from the vector or the
		// string BI; a model without zins-bis is left as is.
		try {
			NamedDate lDateObject = (NamedDate) this.fManager.findObject("zins-bis");
			lDateObject.setSymbolicValue(date);
		} catch (ObjectNotDeclaredError e) {
			// Si pas déclaré, on ne fait rien
		}
	}

	/**
	 * Notifies the rente changes and handles the expired Aufgaben, shortly after
	 * the panel has been loaded
	 */
	private void testWizardsAufgaben() {
		// Restarting the single non-repeating timer collapses calls within 100 ms into one run.
		// The run notifies pension and UVG pension changes, offers the expired-task alert outside
		// comparison windows, restores the timestamp and changed state captured first, and
		// refreshes a document window's task icon. It does nothing once the manager is gone.
		if (this.wizardsTimer == null) {
			this.wizardsTimer = new Timer(WIZARDS_TIMER_DELAY, e -> {
				if (BasicDataPanel.this.fManager == null) {
					return;
				}
				TimestampAndChangedInfo lChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(BasicDataPanel.this.fManager);
				((LeonardoCase) BasicDataPanel.this.fManager.getParent()).conditionallyNotifyRenteChanged((Scenario) BasicDataPanel.this.fManager, false);
				((LeonardoCase) BasicDataPanel.this.fManager.getParent()).conditionallyNotifyUvgRenteChanged((Scenario) BasicDataPanel.this.fManager, false);
				boolean hasExpiredAufgaben = AufgabenUtils.hasExpiredAufgaben(BasicDataPanel.this.fManager);
				if (hasExpiredAufgaben && getRootFrame() != null && !(getRootFrame() instanceof CompareCasesWindow)) {
					handleExpiredAufgaben();
				}
				// The case gets back the changed state it had before the automatic notifications and
				// Aufgaben handling, so these steps alone do not leave it modified.
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(BasicDataPanel.this.fManager, lChangedInfo);
				JFrame rootFrame = getRootFrame();
				if (rootFrame instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) rootFrame;
					dw.updateAufgabenIcon();
				}
			});
			this.wizardsTimer.setRepeats(false);
		}
		this.wizardsTimer.restart();
	}

	/**
	 * Handle the expired Aufgaben
	 */
	private void handleExpiredAufgaben() {
		// The task icon is refreshed before the alert; answer 0 opens the task dialog of the
		// document window.
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) getRootFrame();
			dw.updateAufgabenIcon();
		}
		int retVal = LeoAlert.showExpiredAufgabenWarningAlert(getRootPane(), "expiredAufgaben", null, null, null);
		if (retVal == 0) {
			launchAufgabenDialog();
		}
	}

	/**
	 * @see ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface#validateInputs()
	 */
	@Override
	public boolean validateInputs() {
		// Non-silent form, so missing-value alerts are shown.
		return validateInputs(false);
	}

	/**
	 * Validate only the fields which can be validate while showing alert of
	 * advertissement or error. This is usefull when Finishing the basic masks.
	 * 
	 * @return true if all values are correctly filled, false otherwise
	 */
	@Override
	public boolean validateSingleInputs() {
		// We don't check nullity, but we check dates
		if (!validateSingle(getHarmedBirthdate(), true)) {
			return false;
		}
		// The accident date is checked only when set; the billing combo is checked under the same
		// condition, with rtAlert false so no billing-change question appears.
		if (getAccidentDate().getDate() != null && !validateSingle(getAccidentDate(), true, false)) {
			return false;
		}
		if (getAccidentDate().getDate() != null && !validateSingle(getRechnungstagCombo(), true, false)) {
			return false;
		}
		// Marital status is checked last and may show the single-with-partner or
		// married-without-partner alert.
		return validateSingle(getHarmedMarital(), true, false);
	}

	private boolean stopEditors() {
		// Stops the nine editors in order and quits at the first that refuses, leaving later
		// editors open; returns whether all stopped.
		boolean flag = this.partnerDateEditor.stopCellEditing();
		if (flag) {
			flag = this.partnerNameEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.partnerCommentEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.childrenDateEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.childrenNameEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.childrenCommentEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.otherPersonsDateEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.otherPersonsNameEditor.stopCellEditing();
		}
		if (flag) {
			flag = this.otherPersonsCommentEditor.stopCellEditing();
		}
		return flag;
	}

	/**
	 * Validate the Tables
	 * 
	 * @return True is fields are diffrent from null
	 */
	public boolean isMandatoryFieldsOk() {
		// Checks partner, children, then other persons; a failing table has already shown its
		// alert and moved focus to the missing cell.
		boolean partnerTableOk = isPartnerTableOk();
		if (partnerTableOk) {
			boolean childrenTableOk = isChildrenTableOk();
			if (childrenTableOk) {
				return isOtherPersonsTableOk();
			}
		}
		return false;
	}

	private boolean isChildrenTableOk() {
		// A row holding any of name, birthdate or comment must have both name and birthdate. The
		// alert names the missing column, name first: a row with only a comment reports column 0,
		// a row with a name but no date reports column 1. Blank rows pass, so the trailing empty
		// row never blocks validation.
		int rowCount = this.childrenTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String childName = (String) this.childrenTableModel.getValueAt(i, 0);
			Date birthdate = (Date) this.childrenTableModel.getValueAt(i, 1);
			String comment = (String) this.childrenTableModel.getValueAt(i, 2);
			boolean rowHasData = childName != null || birthdate != null || comment != null;
			if (rowHasData && (childName == null || birthdate == null)) {
				int columnIndex = childName == null ? 0 : 1;
				LeoAlert.showWarningOkOnly(this, PLEASE_FILL_MISSING_MANDATORY_DATA, this.childrenTable.getColumnName(columnIndex), null);
				handleFocus(i, columnIndex, this.childrenTable);
				return false;
			}
		}
		return true;
	}

	private boolean isPartnerTableOk() {
		// Same rule as the children table, for the partner row.
		int rowCount = this.partnerTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String partnerName = (String) this.partnerTableModel.getValueAt(i, 0);
			Date birthdate = (Date) this.partnerTableModel.getValueAt(i, 1);
			String comment = (String) this.partnerTableModel.getValueAt(i, 2);
			boolean rowHasData = partnerName != null || birthdate != null || comment != null;
			if (rowHasData && (partnerName == null || birthdate == null)) {
				int columnIndex = partnerName == null ? 0 : 1;
				LeoAlert.showWarningOkOnly(this, PLEASE_FILL_MISSING_MANDATORY_DATA, this.partnerTable.getColumnName(columnIndex), null);
				handleFocus(i, columnIndex, this.partnerTable);
				return false;
			}
		}
		return true;
	}

	private boolean isOtherPersonsTableOk() {
		// Same rule as the children table, for the other persons.
		int rowCount = this.otherPersonsTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String personName = (String) this.otherPersonsTableModel.getValueAt(i, 0);
			Date birthdate = (Date) this.otherPersonsTableModel.getValueAt(i, 1);
			String comment = (String) this.otherPersonsTableModel.getValueAt(i, 2);
			boolean rowHasData = personName != null || birthdate != null || comment != null;
			if (rowHasData && (personName == null || birthdate == null)) {
				int columnIndex = personName == null ? 0 : 1;
				LeoAlert.showWarningOkOnly(this, PLEASE_FILL_MISSING_MANDATORY_DATA, this.otherPersonsTable.getColumnName(columnIndex), null);
				handleFocus(i, columnIndex, this.otherPersonsTable);
				return false;
			}
		}
		return true;
	}

	/**
	 * @see ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface#validateInputs(boolean)
	 * @param silent
	 *          True if this is silent
	 */
	@Override
	public boolean validateInputs(boolean silent) {
		// We stop the table editors
		if (!stopEditors()) {
			// A refused editor ends validation before any table or field check.
			return false;
		}
		// Verify if tables are complete (have alert inside)
		if (!isMandatoryFieldsOk()) {
			return false;
		}
		// silent only suppresses the four missing-value alerts; the table checks above and the
		// date range checks below still alert.
		if (getHarmedBirthdate().getDate() == null) {
			if (!silent) {
				LeoAlert.showErrorAlert(getRootPane(), "mustinputbirth", null, null, getHarmedBirthdate());
			}
			return false;
		}
		if (getAccidentDate().getDate() == null) {
			if (!silent) {
				LeoAlert.showErrorAlert(getRootPane(), "mustinputaccident", null, null, getAccidentDate());
			}
			return false;
		}
		if (getRechnungstagCombo().getDate() == null) {
			if (!silent) {
				LeoAlert.showErrorAlert(getRootPane(), "mustinputbilling", null, null, getRechnungstagCombo()); //$NON-NLS-1$
			}
			return false;
		}
		// The blank third sex item counts as missing.
		if (getHarmedSex().getSelectedItem().equals(" ")) { //$NON-NLS-1$
			return handleEmptySex(silent);
		}
		// We don't check nullity, but we check dates
		if (!validateSingle(getHarmedBirthdate(), true)) {
			return false;
		}
		// The birthdate and accident date use validateSingle's default rtAlert, which only matters
		// for the billing combo; the combo itself is checked with rtAlert false.
		if (!validateSingle(getAccidentDate(), true)) {
			return false;
		}
		return validateSingle(getRechnungstagCombo(), true, false);
	}

	/**
	 * Handle an empty sex field
	 * 
	 * @param silent
	 *          true if the method is silent
	 * @return false
	 */
	private boolean handleEmptySex(boolean silent) {
		// Always false; the alert is shown only when not silent.
		if (!silent) {
			LeoAlert.showErrorAlert(getRootPane(), "mustinputharmedsex", null, null, getHarmedSex()); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Validate the single item when focus is lost
	 * 
	 * @param source
	 *          the item to be validated
	 * @param displayErrors
	 *          a boolean which indicates that we want to display the error
	 * @return True if the single item is validated
	 */
	@Override
	public boolean validateSingle(JComponent source, boolean displayErrors) {
		// Defaults rtAlert to true, so a billing change inside a document window with non-basic
		// data asks for confirmation.
		return validateSingle(source, displayErrors, true);
	}

	/**
	 * Validate the single item when focus is lost
	 * 
	 * @param source
	 *          the item to be validated
	 * @param displayErrors
	 *          a boolean which indicates that we want to display the error
	 * @param rtAlert
	 *          a boolean which indicates that we want to display a question title
	 *          alert if something changes
	 * @return True if the single item is validated
	 */
	public boolean validateSingle(JComponent source, boolean displayErrors, boolean rtAlert) {
		// The marital combo is checked against the partner's birthdate. Value 0 with a partner
		// birthdate, or value 1 without one, shows its alert and returns false, but only the first
		// time: a marker object is added to the model, and while it exists the same case passes.
		// All other combinations pass.
		if (source == getHarmedMarital()) {
			// Or the single + partner question dialog
			Integer civilStatus = this.fManager.findInteger("harmed.marital");
			NamedPerson partner = (NamedPerson) this.fManager.findObject("partner");
			NamedBoolean singleAndPartnerNamedBoolean = null;
			try {
				singleAndPartnerNamedBoolean = (NamedBoolean) this.fManager.findObject("singleAndPartner");
			} catch (ObjectNotDeclaredError e1) {
				// Ne fait rien si l'exception arrive
			}
			NamedBoolean marriedButNoPartnerNamedBoolean = null;
			try {
				marriedButNoPartnerNamedBoolean = (NamedBoolean) this.fManager.findObject("marriedButNoPartner");
			} catch (ObjectNotDeclaredError e1) {
				// Ne fait rien si l'exception arrive
			}
			// Single + partner
			if (partner.getField("birthdate").getValue() != null && civilStatus != null && civilStatus.intValue() == 0 && singleAndPartnerNamedBoolean == null) {
				singleAndPartnerNamedBoolean = new NamedBoolean("singleAndPartner", this.fManager);
				this.fManager.addObject(singleAndPartnerNamedBoolean);
				LeoAlert.showSingleAndPartnerAlert(this, getHarmedMarital());
				return false;
			} else if (partner.getField("birthdate").getValue() == null && civilStatus != null && civilStatus.intValue() == 1 && marriedButNoPartnerNamedBoolean == null) { //$NON-NLS-1$
				marriedButNoPartnerNamedBoolean = new NamedBoolean("marriedButNoPartner", this.fManager);
				this.fManager.addObject(marriedButNoPartnerNamedBoolean);
				LeoAlert.showMarriedButNoPartnerAlert(this, getHarmedMarital());
				return false;
			}
			return true;
		}
		if (source == getRechnungstagCombo()) {
			// Vérification spéciale de ce champ avec un "C'est bon ? / Vraiment ?"
			if (rtAlert && getRootFrame() instanceof DocumentWindow && ((DocumentWindow) getRootFrame()).hasNonBasicData()) {
				// This runs only with rtAlert, inside a document window that holds non-basic data.
				// Cancel, or a closed alert, rejects the new billing date. Any other answer
				// makes the report nodes visible again and goes on to the date checks.
				int result = LeoAlert.showRTChangeAlert(this, false);
				if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
					return false;
				} else {
					// on réactive les nodes du report
					((DocumentWindow) getRootFrame()).updateReportNodesVisibility(true);
				}
			}
			// The billing date comes from the combo when it holds a Calendar, otherwise from the
			// model's today object. It must be strictly after the accident date and the birthdate,
			// each checked only when set. Example: accident 1 May and billing 1 May fail, billing
			// 2 May passes.
			DateCombo lField = (DateCombo) source;
			Calendar birth = this.fManager.findDate("harmed.birthdate");
			Calendar accident = this.fManager.findDate("accidentdate");
			Calendar billing;
			if (lField.getDate() instanceof Calendar) {
				billing = (Calendar) lField.getDate();
			} else {
				billing = this.fManager.findDate("today");
			}
			if (accident != null && !billing.after(accident)) {
				if (displayErrors) {
					LeoAlert.showErrorAlert(getRootPane(), DATE_BEFORE_DATE, TitlesMessages.getString(DATES_BILLING), TitlesMessages.getString(DATES_ACCIDENT));
				}
				return false;
			} else if (birth != null && !billing.after(birth)) {
				if (displayErrors) {
					LeoAlert.showErrorAlert(getRootPane(), DATE_BEFORE_DATE, TitlesMessages.getString(DATES_BILLING), TitlesMessages.getString(DATES_BIRTH));
				}
				return false;
			} else {
				// Past positions that the new billing date makes invalid are listed in a dialog;
				// without displayErrors the check simply fails. Confirming clears those positions
				// from the model, cancelling rejects the date.
				List<NamedObject> lInvalidDamages = this.fManager.queryInvalidPastPositions(billing);
				if (!lInvalidDamages.isEmpty()) {
					// On ouvre le dialog
					if (!displayErrors) {
						return false;
					}
					InvalidDamagesDialog lDialog = new InvalidDamagesDialog(getRootFrame());
					lDialog.setModel(this.fManager);
					lDialog.setDamages(lInvalidDamages);
					lDialog.setVisible(true);
					if (!lDialog.getOK()) {
						return false;
					}
					this.fManager.clearInvalidPastPositions(billing);
				}
			}
			return true;
		} else {
			// Any other source must be a DateField; its own branches below apply only to the
			// accident and birthdate fields, and other fields pass.
			DateField lField = (DateField) source;
			boolean result = true;
			Calendar lBirth = (Calendar) getHarmedBirthdate().getDate();
			Calendar lAccident = (Calendar) getAccidentDate().getDate();
			// The accident date must not be before the birthdate, not after now, and must be
			// strictly before the parent model's billing date. An unset birthdate or billing date
			// skips that comparison, since Calendar.before is false for a non-Calendar argument.
			if (lField == getAccidentDate() && lAccident != null) {
				if (lAccident.before(lBirth)) {
					if (displayErrors) {
						LeoAlert.showErrorAlert(getRootPane(), DATE_BEFORE_DATE, TitlesMessages.getString(DATES_ACCIDENT), TitlesMessages.getString(DATES_BIRTH), lField);
					}
					return false;
				} else if (lAccident.after(Timeline.getNowInstance())) {
					if (displayErrors) {
						LeoAlert.showErrorAlert(getRootPane(), DATE_AFTER_DATE, TitlesMessages.getString(DATES_ACCIDENT), TitlesMessages.getString("dates.today"), lField);
					}
					return false;
				} else {
					Calendar lBilling = this.fManager.getParent().findDate("billingdate");
					if (lBilling != null && !lAccident.before(lBilling)) {
						if (displayErrors) {
							LeoAlert.showErrorAlert(getRootPane(), DATE_AFTER_DATE, TitlesMessages.getString(DATES_ACCIDENT), TitlesMessages.getString(DATES_BILLING), lField);
						}
						return false;
					}
				}
			}
			// The birthdate must not be after now or after the accident date; an unset accident
			// date passes.
			if (lField == getHarmedBirthdate() && lBirth != null) {
				if (lBirth.after(Timeline.getNowInstance())) {
					if (displayErrors) {
						LeoAlert.showErrorAlert(getRootPane(), DATE_AFTER_DATE, TitlesMessages.getString(DATES_BIRTH), TitlesMessages.getString("dates.today"), lField);
					}
					return false;
				} else if (lBirth.after(lAccident)) {
					if (displayErrors) {
						LeoAlert.showErrorAlert(getRootPane(), DATE_AFTER_DATE, TitlesMessages.getString(DATES_BIRTH), TitlesMessages.getString(DATES_ACCIDENT), lField);
					}
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Delete the periods in all the relevant income/timeline which take place
	 * before the date of accident.
	 * 
	 */
	private void removePeriodsBeforeUt() {
		// Runs only with an accident date, for the income and household timelines.
		Calendar accident = this.fManager.findDate("accidentdate");
		if (accident != null) {
			// Check the incomes
			removePeriodsBeforeUt("damageincome", accident);
			// Check the Household expenses
			removePeriodsBeforeUt("damagehouse", accident);
		}
	}

	/**
	 * Delete the periods in <code>timelineName</code> which take place before the
	 * date of accident.
	 * 
	 * @param timelineName
	 *          The timeline or scheme to test
	 * @param accident
	 *          The accident date
	 */
	private void removePeriodsBeforeUt(String timelineName, Calendar accident) {
		PeriodalTimeline timeline;
		try {
			// Periods that start before the accident, or have no start, are moved to the symbolic
			// AC start and the timeline is told its fromdate changed; a missing timeline is
			// skipped. Example: with the accident on 1 March, a period from 1 January becomes AC
			// and one from 1 March stays.
			timeline = (PeriodalTimeline) this.fManager.findObject(timelineName);
		} catch (ObjectNotDeclaredError e) {
			return; // If the wanted item don't exist, don't go further
		}
		for (int i = 0; i < timeline.getPeriodCount(); i++) {
			TimelinePeriod period = timeline.getPeriod(i);
			Calendar fromDate = period.getFromDate();
			if (fromDate == null || fromDate.before(accident)) {
				period.setFromDate("AC"); //$NON-NLS-1$
				// Force period change through the timeline
				if (period.getTimeline() != null) {
					period.getTimeline().fireTimelineChanged("fromdate"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
	 */
	@SuppressWarnings("squid:CallToDeprecatedMethod")
	@Override
	public void aboutToBeShown() {
		// Re-detects imported data on the seven fields that can hold imported values, then
		// refreshes the font tree; objectChanged calls this after each processed change.
		super.aboutToBeShown();
		// All the fields with imported data
		this.fController.detectImportedData(getAhvNumberField());
		this.fController.detectImportedData(getAccidentDate());
		this.fController.detectImportedData(getreferenceNumber());
		this.fController.detectImportedData(getHarmedLastname());
		this.fController.detectImportedData(getHarmedFirstname());
		this.fController.detectImportedData(getHarmedBirthdate());
		this.fController.detectImportedData(getHarmedSex());
		FontUtils.updateComponentTreeUI(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
		// Commits pending cell edits first, trying every editor. While capitalization is off, the
		// income cap date defaults to AHV, damageincome ends at EAI and an empty pension timeline
		// gets one period from EAI to MO. Periods before the accident are then moved to it, and
		// the raw income timeline is reconciled last, after that adjustment.
		stopTableEditors();
		// Adding a dummy period
		if (!this.fManager.findBoolean("capitalize")) { //$NON-NLS-1$
			Timeline lTimeline;
			lTimeline = (Timeline) this.fManager.findObject("damageincome");
			NamedDate nd = (NamedDate) this.fManager.findObject("incomecap.cal");
			if (nd.getValue() == null) {
				nd.setValue("AHV");
			}
			lTimeline.setUserToDate("EAI"); //$NON-NLS-1$
			RentenschadenTimeline rsTimeline = (RentenschadenTimeline) this.fManager.findObject("rs_damageincome");
			if (rsTimeline.getPeriodCount() == 0) {
				TimelinePeriod lRSDamagePeriod = rsTimeline.createPeriod(0);
				lRSDamagePeriod.setFromDate("EAI"); //$NON-NLS-1$
				lRSDamagePeriod.setUserToDate("MO"); //$NON-NLS-1$
				rsTimeline.addPeriod(lRSDamagePeriod);
			}
		}
		removePeriodsBeforeUt();
		ensureTimelinesIntegrity();
	}

	private void testUnfilledAuslagenFields() {
		// For each module with partial Auslagen rows, creates or keeps a task pointing at that
		// module's mask and resets its expiration date; tasks are not removed here once the rows
		// are complete.
		boolean hasUnfilledBetreuungFields = hasUnfilledBetreuungMandatoryFields(this.fManager);
		boolean hasUnfilledHouseholdFields = hasUnfilledHouseholdMandatoryFields(this.fManager);
		if (hasUnfilledHouseholdFields) {
			String mask = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.house"));
			try {
				NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe("aufgabeInvalidityEmptyHhAuslagen", null, null, mask, null, 2, 4, false, this.fManager);
				this.fManager.addObject(emptyAuslagenAufgabe);
			} catch (ObjectDeclaredTwiceError e) {
				// Oops, schon da !
			}
			NamedAufgabe aufgabe = (NamedAufgabe) this.fManager.findObject("aufgabeInvalidityEmptyHhAuslagen");
			aufgabe.setExpirationDate(this.fManager.getLeonardoApplication().getLeonardo23Cal());
		}
		if (hasUnfilledBetreuungFields) {
			String mask = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.betreuung"));
			try {
				NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe("aufgabeEmptyBetreuungAuslagen", null, null, mask, null, 2, 4, false, this.fManager);
				this.fManager.addObject(emptyAuslagenAufgabe);
			} catch (ObjectDeclaredTwiceError e) {
				// Oops, schon da !
			}
			NamedAufgabe aufgabe = (NamedAufgabe) this.fManager.findObject("aufgabeEmptyBetreuungAuslagen");
			aufgabe.setExpirationDate(this.fManager.getLeonardoApplication().getLeonardo23Cal());
		}
	}

	/**
	 * Add an empty row
	 * 
	 * @param editedTable
	 *          The table to add the row
	 */
	@Override
	public void addEmptyRow(JTable editedTable) {
		// Appends a blank row to the children or other-persons table; the partner table and any
		// other table are ignored. The flag is raised around the addition and lowered on the next
		// event-queue turn, so code asking isAddingEmptyRow while the resulting events are handled
		// sees true.
		if (editedTable == this.childrenTable) {
			this.addingEmptyRow = true;
			this.childrenTableModel.addRow(null, null, null, null);
			revalidate();
			SwingUtilities.invokeLater(() -> BasicDataPanel.this.addingEmptyRow = false);
		} else if (editedTable == this.otherPersonsTable) {
			this.addingEmptyRow = true;
			this.otherPersonsTableModel.addRow(null, null, null, null);
			revalidate();
			SwingUtilities.invokeLater(() -> BasicDataPanel.this.addingEmptyRow = false);
		}
	}

	/**
	 * Handle focus on tab out when editing cell
	 * 
	 * @param editor
	 *          the comment editor at hand
	 * @param editedRow
	 *          The row of the edited cell
	 * @param editedColumn
	 *          the column of the edited cell
	 * @param editedTable
	 *          the edited table
	 */
	@Override
	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// After a successful stop, moves to the next column, wrapping to column 0 of the next row
		// and from the last row to row 0. Example with three columns and three rows: (1, 2) goes
		// to (2, 0) and (2, 2) to (0, 0). Focus moves on the event queue; a refused stop keeps
		// focus where it is.
		if (editor.stopCellEditing()) {
			int column = editedColumn + 1; // Click tab, move on to next column.
			if (column == editedTable.getColumnCount()) {
				column = 0;
			}
			int row = editedRow;
			// column is not greater than editedColumn only after the wrap to 0.
			if (column <= editedColumn) {
				row = editedRow + 1;
				if (row == editedTable.getRowCount()) {
					row = 0;
				}
			}
			// Determine next editor.
			int curRow = row;
			int curCol = column;
			SwingUtilities.invokeLater(() -> handleFocus(curRow, curCol, editedTable));
		}
	}

	/**
	 * Handle focus on shift tab out when editing cell
	 * 
	 * @param editor
	 *          the comment editor at hand
	 * @param row
	 *          The row of the edited cell
	 * @param editedColumn
	 *          the column of the edited cell
	 * @param editedTable
	 *          the edited table
	 */
	@Override
	public void handleBackwardTab(AbstractCellEditor editor, int row, int editedColumn, JTable editedTable) {
		// Column 0 wraps to the last column of the previous row, and row 0 to the last row: with
		// three rows and columns, (0, 0) goes to (2, 2). Unlike handleTab, focus moves at once.
		int rowVar = row;
		if (editor.stopCellEditing()) {
			// Only work when we are editing cell.
			int column = editedColumn - 1; // Move back to the previous column.
			if (column < 0) {
				if (--rowVar < 0) {
					rowVar = editedTable.getRowCount() - 1;
				}
				column = editedTable.getColumnCount() - 1;
			}
			handleFocus(rowVar, column, editedTable);
		}
	}

	/**
	 * Handle focus on ctrl tab out when editing cell
	 * 
	 * @param editor
	 *          the comment editor at hand
	 * @param editedRow
	 *          The row of the edited cell
	 * @param editedColumn
	 *          the column of the edited cell
	 * @param editedTable
	 *          the edited table
	 */
	@Override
	public void handleCtrlTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Leaves the table for the next section: partner to the first children cell, children to
		// its delete button when enabled or else the first other-persons cell, other persons to
		// its delete button or else the lawyer's last name.
		if (editor.stopCellEditing()) {
			if (editedTable == this.partnerTable) {
				this.childrenTable.editCellAt(0, 0);
				this.childrenTable.setRowSelectionInterval(0, 0);
				this.childrenNameEditor.getField().requestFocus();
			} else if (editedTable == this.childrenTable) {
				if (this.deleteChildrenButton.isEnabled()) {
					this.deleteChildrenButton.requestFocus();
				} else {
					this.otherPersonsTable.editCellAt(0, 0);
					this.otherPersonsTable.setRowSelectionInterval(0, 0);
					this.otherPersonsNameEditor.getField().requestFocus();
				}
			} else if (editedTable == this.otherPersonsTable) {
				if (getDeleteOtherPersonsButton().isEnabled()) {
					getDeleteOtherPersonsButton().requestFocus();
				} else {
					getLawyerLastname().requestFocus();
				}
			}
		}
	}

	/**
	 * Handle focus on shift ctr+tab out when editing cell
	 * 
	 * @param editor
	 *          the comment editor at hand
	 * @param editedRow
	 *          The row of the edited cell
	 * @param editedColumn
	 *          the column of the edited cell
	 * @param editedTable
	 *          the edited table
	 */
	@Override
	public void handleCtrlShiftTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Reverse path: partner back to the harmed e-mail, children to the first partner cell,
		// other persons to the children delete button when enabled or else the first children
		// cell.
		if (editor.stopCellEditing()) {
			if (editedTable == this.partnerTable) {
				getHarmedEmail().requestFocus();
			} else if (editedTable == this.childrenTable) {
				this.partnerTable.editCellAt(0, 0);
				this.partnerNameEditor.getField().requestFocus();
			} else if (editedTable == this.otherPersonsTable) {
				if (getDeleteChildrenButton().isEnabled()) {
					getDeleteChildrenButton().requestFocus();
				} else {
					this.childrenTable.editCellAt(0, 0);
					this.childrenTable.setRowSelectionInterval(0, 0);
					this.childrenNameEditor.getField().requestFocus();
				}
			}
		}
	}

	/**
	 * Handle focus on keyboard event when editing cell
	 * 
	 * @param row
	 *          The row of the edited cell
	 * @param column
	 *          the column of the edited cell
	 * @param editedTable
	 *          the edited table
	 */
	public void handleFocus(int row, int column, JTable editedTable) {
		// Selects the row, starts editing the cell and focuses the matching editor's field: column
		// 0 the name editor, column 2 the comment editor, other Date-typed columns the date
		// editor.
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		if (column == 0) {
			requestFocusInNameEditor(editedTable);
		}
		if (column == 2) {
			requestFocusInCommentEditor(editedTable);
		} else if (editedTable.getColumnClass(column).equals(Date.class)) {
			requestFocusInDateEditor(editedTable);
		}
	}

	private void requestFocusInDateEditor(JTable table) {
		if (table == this.childrenTable) {
			this.childrenDateEditor.getField().requestFocus();
		} else if (table == this.partnerTable) {
			this.partnerDateEditor.getField().requestFocus();
		} else if (table == this.otherPersonsTable) {
			this.otherPersonsDateEditor.getField().requestFocus();
		}
	}

	private void requestFocusInNameEditor(JTable table) {
		if (table == this.childrenTable) {
			this.childrenNameEditor.getField().requestFocus();
		} else if (table == this.partnerTable) {
			this.partnerNameEditor.getField().requestFocus();
		} else if (table == this.otherPersonsTable) {
			this.otherPersonsNameEditor.getField().requestFocus();
		}
	}

	private void requestFocusInCommentEditor(JTable table) {
		if (table == this.childrenTable) {
			this.childrenCommentEditor.getField().requestFocus();
		} else if (table == this.partnerTable) {
			this.partnerCommentEditor.getField().requestFocus();
		} else if (table == this.otherPersonsTable) {
			this.otherPersonsCommentEditor.getField().requestFocus();
		}
	}

	@Override
	public void preSave() {
		// Commits open cell edits into the table models before saving.
		stopTableEditors();
	}

	/**
	 * Stop table editors
	 */
	private void stopTableEditors() {
		// Unlike stopEditors, tries every editor and ignores refusals.
		this.childrenDateEditor.stopCellEditing();
		this.otherPersonsDateEditor.stopCellEditing();
		this.partnerDateEditor.stopCellEditing();
		this.childrenNameEditor.stopCellEditing();
		this.otherPersonsNameEditor.stopCellEditing();
		this.partnerNameEditor.stopCellEditing();
		this.childrenCommentEditor.stopCellEditing();
		this.otherPersonsCommentEditor.stopCellEditing();
		this.partnerCommentEditor.stopCellEditing();
	}

	@Override
	public boolean isAddingEmptyRow() {
		return this.addingEmptyRow;
	}

	@Override
	public boolean isSuvaImported(JTable table, int row, int column) {
		// The partner table is not covered by this import check and always answers false, unlike
		// the second import check below.
		if (table == this.childrenTable) {
			return this.childrenTableModel.isSuvaImported(row, column);
		} else if (table == this.otherPersonsTable) {
			return this.otherPersonsTableModel.isSuvaImported(row, column);
		} else {
			return false;
		}
	}

	@Override
	public boolean isVertigoImported(JTable table, int row, int column) {
		if (table == this.childrenTable) {
			return this.childrenTableModel.isVertigoImported(row, column);
		} else if (table == this.otherPersonsTable) {
			return this.otherPersonsTableModel.isVertigoImported(row, column);
		} else if (table == this.partnerTable) {
			return this.partnerTableModel.isVertigoImported(row, column);
		} else {
			return false;
		}
	}

	/**
	 * This method initializes partnerSectionLabel
	 * 
	 * @return JLabel The title label of the partner section
	 */
	private JLabel getpartnerSection() {
		if (this.partnerSectionLabel == null) {
			this.partnerSectionLabel = new IFLabel();
			this.partnerSectionLabel.setName("partnerSection");
			this.partnerSectionLabel.setText(DialogMessages.getString("basic.partner.title") + " ");
		}
		return this.partnerSectionLabel;
	}

	/**
	 * This method initializes childrenTitleLabel
	 * 
	 * @return JLabel The title label of the children section
	 */
	private JLabel getChildrenTitleLabel() {
		if (this.childrenTitleLabel == null) {
			this.childrenTitleLabel = new JLabel();
			this.childrenTitleLabel.setName("partnerSection1");
			this.childrenTitleLabel.setText(DialogMessages.getString("basic.children.title") + " ");
		}
		return this.childrenTitleLabel;
	}

	/**
	 * This method initializes furtherPersonsTitle
	 * 
	 * @return JLabel The title label of the further persons section
	 */
	private JLabel getFurtherPersonsTitle() {
		if (this.furtherPersonsTitle == null) {
			this.furtherPersonsTitle = new JLabel();
			this.furtherPersonsTitle.setName("partnerSection11");
			this.furtherPersonsTitle.setText(DialogMessages.getString("basic.furtherpersons.title") + " ");
		}
		return this.furtherPersonsTitle;
	}

	/**
	 * Set or unset the components fonts to big or normal
	 * 
	 * @param bigFont
	 *          true to set the fonts big, false to set the fonts normal
	 */
	@Override
	public void updateComponentsFont(boolean bigFont) {
		super.updateComponentsFont(bigFont);
		// Traiter les tables
		initTablesOffsets();
	}

	private void initTablesOffsets() {
		// Re-reads the big-font property and the platform, recomputes the Mac height offset,
		// refreshes the children and other-persons editor fonts and re-queues the three
		// column-width tasks, one of which also rebuilds the header labels.
		this.bigFont = System.getProperty("bigfont", "").equals("true"); //$NON-NLS-1$ //$NON-NLS-2$
		// initialise la valeur qui dépend de l'OS
		this.mac = IFPlatformUtils.isMacPlatform();
		this.macOffset = getMacHeightOffset();
		updateEditorsFont();
		setPartnerTableColumnsWidths();
		setChildrenTableColumnsWidths();
		setOtherPersonsTableColumnsWidth();
		revalidate();
	}

	private void updateEditorsFont() {
		FontUtils.updateComponentTreeUI(this.childrenDateEditor.getField());
		FontUtils.updateComponentTreeUI(this.otherPersonsDateEditor.getField());
		FontUtils.updateComponentTreeUI(this.childrenNameEditor.getField());
		FontUtils.updateComponentTreeUI(this.otherPersonsNameEditor.getField());
		FontUtils.updateComponentTreeUI(this.childrenCommentEditor.getField());
		FontUtils.updateComponentTreeUI(this.otherPersonsCommentEditor.getField());
	}

	/**
	 * For an import
	 */
	public void reloadPersons() {
		// Reloads all three person table models, for use after an import.
		this.childrenTableModel.reload();
		this.otherPersonsTableModel.reload();
		this.partnerTableModel.reload();
	}

	/**
	 * @return The header panel of the persons tables
	 */
	private JPanel getHeaderPanel() {
		if (this.headerPanel == null) {
			this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		}
		return this.headerPanel;
	}

	/**
	 * @return The label of the comment column
	 */
	private IFLabel getPartnerCommentLabel() {
		if (this.partnerCommentLabel == null) {
			this.partnerCommentLabel = new IFLabel();
			// The 5-pixel width is a placeholder that fillTheHeaderPanel replaces with the comment
			// column's width.
			this.partnerCommentLabel.setPreferredSize(new Dimension(5, 19));
			this.partnerCommentLabel.setText(LeonardoMessages.getString("basic.children.comment")); //$NON-NLS-1$
			this.partnerCommentLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			this.partnerCommentLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return this.partnerCommentLabel;
	}

	public void setOtherBasicPanel(BasicDataPanel otherBasicDataPanel) {
		// Hands the date and name renderers of each table the matching model of another panel; the
		// comment renderers are not linked. The other panel must already have built its tables,
		// since its models are read as they are now.
		AbstractTableModel otherChildrenTableModel = otherBasicDataPanel.getchildrenTableModel();
		this.childrenDateRenderer.setOtherTableModel(otherChildrenTableModel);
		this.childrenNameRenderer.setOtherTableModel(otherChildrenTableModel);
		// Other, partner table model
		AbstractTableModel otherPartnerTableModel = otherBasicDataPanel.getPartnerTableModel();
		this.partnerDateRenderer.setOtherTableModel(otherPartnerTableModel);
		this.partnerNameRenderer.setOtherTableModel(otherPartnerTableModel);
		// ** other (persons) table model **
		AbstractTableModel otherOtherPersonsTableModel = otherBasicDataPanel.getOtherPersonsTableModel();
		this.otherPersonsDateRenderer.setOtherTableModel(otherOtherPersonsTableModel);
		this.otherPersonsNameRenderer.setOtherTableModel(otherOtherPersonsTableModel);
	}

	/**
	 * @return The other persons table model
	 */
	private AbstractTableModel getOtherPersonsTableModel() {
		return this.otherPersonsTableModel;
	}

	/**
	 * @return The partner table model
	 */
	private AbstractTableModel getPartnerTableModel() {
		return this.partnerTableModel;
	}

	/**
	 * @return The children table model
	 */
	private AbstractTableModel getchildrenTableModel() {
		return this.childrenTableModel;
	}

	/**
	 * Opens the Aufgaben dialog of the document window
	 */
	private void launchAufgabenDialog() {
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) getRootFrame();
			dw.startAufgabenDialog();
		}
	}

	/**
	 * @return The button clearing all the basic data
	 */
	private JButton getDeleteAllButton() {
		if (this.deleteAllButton == null) {
			this.deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			this.deleteAllButton.addActionListener(e -> doTheDeleteAllAction());
		}
		return this.deleteAllButton;
	}

	/**
	 * Clears all the basic data after confirmation
	 */
	private void doTheDeleteAllAction() {
		// After an OK confirmation, clears the basic data field by field, mostly in both the
		// widget and its model object; the billing and accident dates are cleared only in the
		// model. stopEditors runs first, and its result is not checked.
		int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
		if (result == JOptionPane.OK_OPTION) {
			stopEditors();
			// Reference Number
			getreferenceNumber().setValue(null);
			this.fManager.findObject("referencenumber").setValue(null);
			// AHV/AVS number
			getAhvNumberField().setValue(null);
			this.fManager.findObject("ahvNummer").setValue(null);
			// Date de facturation
			this.fManager.findObject("billingdate").setValue(null);
			// Accident date
			this.fManager.findObject("accidentdate").setValue(null);
			// Harmed data
			final NamedPerson harmed = (NamedPerson) this.fManager.findObject("harmed");
			// Sex
			getHarmedSex().setSelectedIndex(2);
			// Sex returns to index 2, the blank item, and the model value 2; marital status is
			// reset only in the combo, to its first item.
			harmed.getField("sex").setValue(2);
			// Birthdate
			getHarmedBirthdate().setValue(null);
			harmed.getField("birthdate").setValue(null);
			// Firstname
			getHarmedFirstname().setValue(null);
			harmed.getField("firstname").setValue(null);
			// Lastname
			getHarmedLastname().setValue(null);
			harmed.getField("lastname").setValue(null);
			// Marital
			getHarmedMarital().setSelectedIndex(0);
			// Mail
			getHarmedEmail().setValue(null);
			this.fManager.findObject("harmed.email").setValue(null);
			// Address
			getHarmedAddress().setText(null);
			this.fManager.findObject("harmed.address").setValue(null);
			// Phone
			getHarmedPhone().setValue(null);
			this.fManager.findObject("harmed.phone").setValue(null);
			// Partner name
			this.getPartnerTableModel().setValueAt(null, 0, 0);
			// Partner Birthdate
			this.getPartnerTableModel().setValueAt(null, 0, 1);
			// Partner Comment
			this.getPartnerTableModel().setValueAt(null, 0, 2);
			// Children
			int count = this.getchildrenTableModel().getRowCount();
			// Rows are removed from the last index down, so each deletion leaves the lower indices
			// still valid.
			for (int i = count - 1; i >= 0; i--) {
				((ChildrenTableModel) this.getchildrenTableModel()).deleteRow(i);
			}
			// The children table gets back its trailing empty row.
			if (this.childrenTableModel.getRowCount() == 0 || !this.childrenTableModel.isRowEmpty(this.childrenTableModel.getRowCount() - 1)) {
				addEmptyRow(this.childrenTable);
			}
			// Other Persons
			count = this.getOtherPersonsTableModel().getRowCount();
			for (int i = count - 1; i >= 0; i--) {
				((OtherPersonsTableModel) this.getOtherPersonsTableModel()).deleteRow(i);
			}
			// Same trailing blank row rule for the other-persons table.
			if (this.otherPersonsTableModel.getRowCount() == 0 || !this.otherPersonsTableModel.isRowEmpty(this.otherPersonsTableModel.getRowCount() - 1)) {
				addEmptyRow(this.otherPersonsTable);
			}
			// Lawyer's data
			getLawyerLastname().setValue(null);
			this.fManager.findObject("lawyer.lastname").setValue(null);
			getLawyerAddress().setText(null);
			this.fManager.findObject("lawyer.address").setValue(null);
		}
	}

	/**
	 * Ensures the consistency of the damage income timeline with the raw one
	 */
	private void ensureTimelinesIntegrity() {
		// Reconciles damageincome with rawdamageincome through DamageTimelineIntegrity; both
		// objects must exist in the model.
		PeriodalTimeline damageIncome = (PeriodalTimeline) this.fManager.findObject("damageincome");
		PeriodalTimeline rawDamageIncome = (PeriodalTimeline) this.fManager.findObject("rawdamageincome");
		DamageTimelineIntegrity.ensure(damageIncome, rawDamageIncome);
	}

}

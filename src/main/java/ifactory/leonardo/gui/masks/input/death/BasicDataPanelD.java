/*
 * Swing panel for the base data of a death case: the deceased person's fields, the billing-day and
 * interest-until combos, editable partner, children and further-persons tables, and the lawyer
 * data. It also offers static helpers that build the printed overview and scan case data for
 * incomplete entries. Components are created lazily by their getters; the constructor computes
 * widths and calls initialize, which builds the whole tree through getMainPanel and then fills the
 * combos. updateFromPrefs must run before the panel serves a case: it connects each field to
 * fController, hands fManager to the three table models, and consumes one-time marker objects to
 * show notices or create task objects. objectChanged copies model changes into the fields,
 * validateInputs and validateSingle check dates and table rows after committing open cell edits,
 * and disconnectFromModel releases each connection that updateFromPrefs made.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;
import com.calbetra.leonardo.gui.dialogs.InvalidDamagesDialog;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFLabel;
import com.calbetra.util.IFFontUtils;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;
import com.calbetra.util.LeonardoComboBoxRenderer;
import ifactory.leonardo.gui.CitationPanel;
import com.calbetra.util.QuaquaComboBoxCellRenderer;
import com.calbetra.util.MandatoryColorManager;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.FieldDocumentListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.dialogs.AufgabenUtils;
import ifactory.leonardo.gui.masks.input.ZinsDatesDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateEditor;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.printing.ColumnTableModel;
import ifactory.leonardo.printing.LawyerBox;
import ifactory.leonardo.printing.PartnerBox;
import ifactory.leonardo.printing.ReportUtilities;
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
import ifactory.util.FontUtils;
import java.awt.Color;
import ifactory.util.LeonardoTableRenderer;
import java.awt.Cursor;
import java.awt.Component;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.GridLayout;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.BoxLayout;
import javax.swing.AbstractCellEditor;
import javax.help.CSH;
import javax.swing.Box;
import javax.swing.BorderFactory;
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
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.DocumentEvent;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;

/**
 * The basic data panel of the death input mask.
 *
 * Basic data panel of the death input masks. Each part is created lazily by its getter on first
 * use and reused on every later call.
 *
 * Base-data input panel for a death case. It mirrors named model objects into its fields, tables
 * and cell editors.
 */
public final class BasicDataPanelD extends ObjectSpacePanel implements BasicDataPanelInterface {

	private static final String DATE_BEFORE_DATE = "datebeforedate";
	private static final String DATES_BIRTH = "dates.birth";
	private static final String DATE_AFTER_DATE = "dateafterdate";
	private static final String INPUT_DAMAGES_MONEY_SUPPLY = "input.damages.moneysupply";
	private static final String COMMON_OK = "common.ok";
	private static final String DATES_DEATH = "dates.death";
	private static final String PLEASE_FILL_MISSING_MANDATORY_DATA = "PleaseFillMissingMandatoryData";
	private static final String INPUT_DAMAGES_HOUSEHOLD_SUPPLY = "input.damages.householdsupply";
	private static final String BASICDATA_NAME = "basicdata.name";
	private static final String BASICDATA_BIRTHDATE = "basicdata.birthdate";
	/**
	 * Same column count of 18 that getHarmedFirstname, getHarmedLastname and getHarmedPhone pass
	 * as literals to setColumns.
	 */
	private static final int ANZAHL_COLUMNS_BEI_TEXTFELDERN = 18;
	/**
	 * Preferred combo size outside macOS for the marital and sex combos. On macOS the marital
	 * combo gets this size plus 10 pixels of width, and a queued task in getHarmedMarital later
	 * replaces either size with the phone field's preferred size.
	 */
	private static final Dimension JCOMBO_DIMENSION = new Dimension(95, 22);
	private static final int MARGIN_HEIGHT = 1;
	/**
	 * Equals the 100 ms delay that testWizardsAufgaben passes as a literal to its Timer.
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
	private IFLabel partnerFirstnameLabel;
	private IFLabel partnerBirthdateLabel;
	private DateField accidentDate;
	private IFLabel accidentDateLabel;
	private DateField deathDate;
	private IFLabel deathDateLabel;
	private JPanel lawyerPanel;
	private TextEntryField referenceNumber;
	private IFLabel referenceNumberLabel;
	private IFLabel lawyerDataLabel;
	private IFLabel lawyerNameLabel;
	private JTextArea lawyerAddress;
	private TextEntryField harmedLastname;
	private TextEntryField lawyerLastname;
	private IFLabel partnerSection;
	private IFLabel childrenTitleLabel;
	private IFLabel furtherPersonsTitle;
	private JPanel relatedPersonsPanel;
	private JScrollPane scrollPane1;
	private JScrollPane scrollPaneAddress;
	private JPanel referenceAndAhvNumberPanel;
	/**
	 * Name of the object from the latest objectChanged call. Together with lastValueChanged it
	 * lets a repeated notification for the same name and value return early. Both fields are
	 * transient, so Java serialization of the panel skips them.
	 */
	private transient Object lastObjectChanged;
	/**
	 * String form of the last value seen for lastObjectChanged, or null when that object carried
	 * no value.
	 */
	private transient Object lastValueChanged;
	private DateCombo rechnungstagCombo;
	private DateCombo zinsenBisCombo;
	private JLabel rechnungstagLabel;
	private JLabel zinsTerminLabel;
	private IFLabel ahvNumberLabel;
	private TextEntryField ahvNumberField;

	/**
	 * Renderer taken from a throwaway JComboBox. Outside macOS the constructor casts it to
	 * BasicComboBoxRenderer and gives it the text border.
	 */
	private transient ListCellRenderer defaultComboBoxRenderer = new JComboBox<>().getRenderer();
	/**
	 * Shared renderer that getHarmedSex installs outside macOS, together with the mandatory
	 * background colour.
	 */
	private LeonardoComboBoxRenderer leonardoComboBoxRenderer = new LeonardoComboBoxRenderer();
	/**
	 * Only the exact property value "true" enables the larger-font layout. A missing property
	 * counts as false.
	 *
	 * Read once per instance; only the exact value "true" enables the big font offsets, and an
	 * unset property counts as false.
	 *
	 * Only the exact value "true" enables the big font; a missing property counts as off.
	 */
	private boolean bigFont = System.getProperty("bigfont", "").equals("true");
	/**
	 * Derived in the constructor as 144 plus a language offset plus 175. For German without big
	 * font that is 144 - 30 + 175 = 289; for another language with big font it is 144 + 39 + 175 =
	 * 358.
	 */
	private int commentWidth;
	/**
	 * 250 plus commentWidth, so 539 or 608 in the two examples above. The children, partner and
	 * further-persons wrapper panels report it as their preferred width.
	 */
	private int tableWidth;
	@SuppressWarnings("unused")
	private final static String HTML_8226_HTML = "<html>&#8226;</html>";

	private JScrollPane childrenScrollPane;
	private ChildrenTableModelD childrenTableModel;
	private PartnerTableModelD partnerTableModel;
	private JTable childrenTable;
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
	private GeschlechtEditor geschlechtEditor;
	private GeschlechtEditor partnerGeschlechtEditor;
	private GeschlechtEditor otherPersonsGeschlechtEditor;
	private JScrollPane otherPersonsScrollPane;
	private JScrollPane partnerScrollPane;
	private OtherPersonsTableModelD otherPersonsTableModel;
	private JTable otherPersonsTable;
	private JTable partnerTable;
	private JPanel otherPersonsTablePanel;
	private JButton deleteOtherPersonsButton;
	/**
	 * Set by addEmptyRow and cleared by a task queued on the event thread, so it is true only
	 * while a row is being appended and the revalidation that follows is pending. Other code reads
	 * it through isAddingEmptyRow.
	 */
	private boolean addingEmptyRow;
	/**
	 * Whether the platform check reports a Mac. The constructor sets it before initialize, so
	 * getMacHeightOffset already sees the right value when the table panels are built.
	 */
	private boolean mac;
	/**
	 * Extra height in pixels, 2 on a Mac and 0 otherwise, added to the preferred height of each
	 * table wrapper panel.
	 */
	private int macOffset;
	private GeschlechtRenderer childrenGeschlechtRenderer;
	private GeschlechtRenderer partnerGeschlechtRenderer;
	private GeschlechtRenderer otherPersonsGeschlechtRenderer;
	private IFLabel partnerSexLabel;
	private IFLabel partnerCommentLabel;
	private JPanel headerPanel;
	private BasicDataDateRenderer childrenTableDateRenderer;
	private BasicDataStringRenderer childrenTableNameRenderer;
	private BasicDataStringRenderer partnerNameRenderer;
	private BasicDataDateRenderer partnerDateRenderer;
	private BasicDataDateRenderer otherPersonsDateRenderer;
	private BasicDataStringRenderer otherPersonsNameRenderer;
	/**
	 * Fixed calendar day built in the constructor with all time fields cleared.
	 * doConditionallySameSexMarriageWarning warns only when the death date lies before it.
	 */
	private Calendar firstJuly2022Cal;

	private JButton deleteAllButton;

	/**
	 * Created on the first testWizardsAufgaben call, non-repeating and restarted on each later
	 * call, so a burst of calls yields a single run 100 ms after the last one.
	 */
	private Timer wizardsTimer;
	
	public BasicDataPanelD() {
		// Outside macOS the shared default renderer gets the text border. The cast expects the
		// look and feel to supply a BasicComboBoxRenderer.
		if (!IFPlatformUtils.isMacOS()) {
			((BasicComboBoxRenderer) defaultComboBoxRenderer).setBorder(GuiKonstanten.TEXT_BORDER);
		}
		
		// Language offsets feed commentWidth: German uses deOffset, 40 with big font and -30
		// without; any other default language uses frOffset, 39 or -20.
		int deOffset = bigFont ? 40 : -30;
		int frOffset = bigFont ? 39 : -20;
		commentWidth = 144 + (Locale.getDefault().getLanguage().equals("de") ? deOffset : frOffset) + 175;
		tableWidth = 250 + commentWidth;
		
		mac = IFPlatformUtils.isMacPlatform();
		// clear() zeroes every field first, including hour, minute, second and millisecond. The
		// three set calls therefore give the very start of that day, which is what the before()
		// test in the marriage warning compares against.
		firstJuly2022Cal = Calendar.getInstance();
		firstJuly2022Cal.clear();
		firstJuly2022Cal.set(Calendar.YEAR, 2022);
		firstJuly2022Cal.set(Calendar.MONTH, 6);
		firstJuly2022Cal.set(Calendar.DATE, 1);
		
		// initialize runs after the widths and the mac flag are known, because the table wrapper
		// panels read tableWidth and macOffset when they are laid out.
		initialize();
		setValidatesInputs(true);
	}

	/**
	 * Builds the printable overview of the basic data: harmed person, partner,
	 * children, further persons and lawyer.
	 * @param model the object space manager
	 * @param parent printer object parent
	 * @throws ReportPrinterException
	 * @return PrinterObjectContainer
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
		throws ReportPrinterException {
		String name = null;
		String birthdate = null;
		String info = null;
		// Container for all the printableObjects (tables etc.).
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		ReportUtilities.printTitle(lBody, PrintMessages.getString("basicdata.overviewtitle"));
		lBody.addObject(new LineBreak(lBody));
		ReportUtilities.printTitle(lBody, PrintMessages.getString("Getoetete_Person"));
		lBody.addObject(new LineBreak(lBody));
		
		// harmed-person table
		RowTableModel lHarmedModel = new RowTableModel(1, 10);
		int i = 0;
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.lastname"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.firstname"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatGender(model.findInteger("harmed.sex"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, IFStringUtils.formatDate(model.findDate("harmed.birthdate"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, IFStringUtils.formatDate(model.findDate("accidentdate"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, IFStringUtils.formatDate(model.findDate("deathdate"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.address"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatMarital(model.findInteger("harmed.marital"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i++, LeoStringUtilities.formatString(model.findString("harmed.phone"))); //$NON-NLS-1$
		lHarmedModel.setCell(0, i, LeoStringUtilities.formatString(model.findString("harmed.email"))); //$NON-NLS-1$
		// Row descriptor over the harmed-person model. The partner and lawyer blocks below pass
		// the same width and flag arguments.
		RowTableDescriptor dsc = new RowTableDescriptor(lHarmedModel, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0);
		
		// Each addRow pairs a printed label with one cell index, 0 through 9. The indices must
		// follow the order in which the cells were filled above, otherwise labels and values drift
		// apart.
		dsc.addRow(PrintMessages.getString("basicdata.name"), 0, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.prename"), 1, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.sex"), 2, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.birthdate"), 3, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.accidentdate"), 4, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.deathdate"), 5, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.address"), 6, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("Zivilstand_"), 7, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("basicdata.phone"), 8, 0, 0); //$NON-NLS-1$
		dsc.addRow(PrintMessages.getString("arbeitgeber.email"), 9, 0, 0); //$NON-NLS-1$
		
		PrintRowTable table = new PrintRowTable(lBody, dsc);
		lBody.addObject(table);
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("basicdata.partnertitle")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		// for printing:
		name = LeoStringUtilities.formatString(model.findString("partner.firstname")); //$NON-NLS-1$
		birthdate = IFStringUtils.formatDate(model.findDate("partner.birthdate")); //$NON-NLS-1$
		String partnerSex = LeoStringUtilities.formatGender(model.findInteger("partner.sex"));
		PartnerBox pb = new PartnerBox(name, birthdate, partnerSex);
		dsc = new RowTableDescriptor(pb, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0);

		dsc.addRow(PrintMessages.getString("basicdata.name"), 0, 0, 0);
		dsc.addRow(PrintMessages.getString("basicdata.birthdate"), 1, 0, 0);
		dsc.addRow(PrintMessages.getString("basicdata.sex"), 2, 0, 0);

		table = new PrintRowTable(lBody, dsc);
		lBody.addObject(table);
		lBody.addObject(new LineBreak(lBody));
		
		// children columntable
		
		List<NamedObject> lChildren = model.queryAllChildrenForPrinting();
		int lRowCount = lChildren.size();
		
		if(lRowCount > 0){
			String lNames[] = new String[lRowCount];
			String lBirthdates[] = new String[lRowCount];
			
			ReportUtilities.printTitle(lBody, PrintMessages.getString("basicdata.childrentitle"));
			lBody.addObject(new LineBreak(lBody));
			// Builds two parallel columns, first names and formatted birth dates, indexed by the
			// same loop counter so each printed row belongs to one child.
			for(int kind = 0 ; kind < lRowCount ; kind++){
				NamedObject lChild = lChildren.get(kind);
				lNames[kind] = LeoStringUtilities.formatString(lChild.getAttribute("firstname"));
				lBirthdates[kind] = IFStringUtils.formatDate(lChild.getAttribute("birthdate"));
			}
			
			ColumnTableModel lListModel = new ColumnTableModel();
			
			lListModel.addColumn(lNames);
			lListModel.addColumn(lBirthdates);
			
			ColumnTableDescriptor lcdsc = new ColumnTableDescriptor(lListModel, 1, "", 0);
			lcdsc.addColumn(40, PrintMessages.getString("basicdata.name"), 0, 0);
			lcdsc.addColumn(60, PrintMessages.getString("basicdata.birthdate"), 1, 0);
			
			PrintColumnTable lctable = new PrintColumnTable(lBody, lcdsc);
			lBody.addObject(lctable);
			lBody.addObject(new LineBreak(lBody));
		}

		// further persons columntable

		List<NamedPerson> lPersons = model.queryPersonsForPrinting();
		lRowCount = lPersons.size();

		if(lRowCount > 0){
			ReportUtilities.printTitle(lBody, PrintMessages.getString("basicdata.furtherpersons"));
			lBody.addObject(new LineBreak(lBody));
			String lNames[] = new String[lRowCount];
			String lBirthdates[] = new String[lRowCount];
			
			for(int kind = 0 ; kind < lRowCount ; kind++){
				NamedObject lPerson = lPersons.get(kind);
				lNames[kind] = LeoStringUtilities.formatString(lPerson.getAttribute("firstname"));
				lBirthdates[kind] = IFStringUtils.formatDate(lPerson.getAttribute("birthdate"));
			}
			
			ColumnTableModel lListModel = new ColumnTableModel();
			
			lListModel.addColumn(lNames);
			lListModel.addColumn(lBirthdates);
			
			ColumnTableDescriptor lcdsc = new ColumnTableDescriptor(lListModel, 1, "", 0);
			lcdsc.addColumn(40, PrintMessages.getString("basicdata.name"), 0, 0);
			lcdsc.addColumn(60, PrintMessages.getString("basicdata.birthdate"), 1, 0);
			
			PrintColumnTable lctable = new PrintColumnTable(lBody, lcdsc);
			lBody.addObject(lctable);
			lBody.addObject(new LineBreak(lBody));

		}
		
		// LAWYER
		ReportUtilities.printTitle(lBody, PrintMessages.getString("basicdata.lawyertitle"));
		lBody.addObject(new LineBreak(lBody));
		
		// for printing:
		name = LeoStringUtilities.formatString(model.findObject("lawyer.lastname").getValue()); //$NON-NLS-1$
		info = LeoStringUtilities.formatString(model.findObject("lawyer.address").getValue()); //$NON-NLS-1$
		LawyerBox lb = new LawyerBox(name, info);
		dsc = new RowTableDescriptor(lb, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0);
		dsc.addRow(PrintMessages.getString("basicdata.name"), 0, 0, 0);
		dsc.addRow(PrintMessages.getString("basicdata.furtherinfos"), 1, 0, 0);
		
		table = new PrintRowTable(lBody, dsc);
		lBody.addObject(table);
		lBody.addObject(new LineBreak(lBody));
		return lBody;
	}

	/**
	 * Reports whether the declared periods vector holds any row. The cast expects its value to be
	 * a List.
	 */
	public static boolean hasBvWizardRenten(ObjectSpaceManager manager) {
		NamedVector rentenPeriodsVec = null;
		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("deathBvInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// object not declared: treated as having no pensions
		}
		if (rentenPeriodsVec != null) {
			List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
			return !value.isEmpty();
		}
		return false;
	}

	/**
	 * Walks the rows from last to first and returns true at the first row whose cells 6 and 11 are
	 * both non-null Integers other than 0. For example cells 6 = 5000 and 11 = 0 do not count,
	 * while 5000 and 300 do. The scan direction only changes where the loop stops, not the result.
	 */
	public static boolean hasDoubleEinkommen(NamedVector erwerbUebersichtNamedVec) {

		List<Object> rows =  (List<Object>) erwerbUebersichtNamedVec.getValue();
		for(int i = rows.size() -1; i >= 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			Integer versorgerEinkommen = (Integer)row.get(6);
			Integer versorgteEinkommen = (Integer)row.get(11);
			if(versorgerEinkommen != null && versorgerEinkommen.intValue() != 0
					&& versorgteEinkommen != null && versorgteEinkommen.intValue() != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts only when isActiveMethodB is true. It builds a query model over the further-costs
	 * entries and reports whether any row has been started but left incomplete.
	 */
	public static boolean hasUnfilledZahlungdatumInWeitereSchaden(ObjectSpaceManager manager) {
		if(manager.isActiveMethodB()) {
			PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
			DatedFloatQueryModel uebrigeKostenModel =  
					new DatedFloatQueryModel(lColumnModel, manager, Queries.getUebrigeKostenQuery(), Queries.getUebrigeKostenRoot(), Queries.getUebrigeKostenAttributeNames(), Queries.getUebrigeKostenAttributeValues(),
							null,
							true
							);
			// Both incomplete-row checks call createWorkingRow, then register attribute names,
			// then run doQuery. The registration order fixes the column indices that getValue
			// reads below.
			uebrigeKostenModel.createWorkingRow();
			uebrigeKostenModel.addAttributeName("bezeichnung");
			uebrigeKostenModel.addAttributeName("value");
			uebrigeKostenModel.addAttributeName("date");
			uebrigeKostenModel.addAttributeName("persanrech");
			uebrigeKostenModel.addAttributeName("comment");

			uebrigeKostenModel.doQuery();
			
			int rowCount = uebrigeKostenModel.getRowCount();
			// A row counts as started when a description, amount or payment date is set; it is
			// then incomplete if any of those or the assigned person is null. A row with only the
			// assigned person set is ignored, while one with description, amount and date but no
			// person returns true.
			for (int i = 0; i < rowCount; i++) {
				Object id = uebrigeKostenModel.getValue(i, 0);
				Object betrag = uebrigeKostenModel.getValue(i, 1); // could conceivably be 0.00
				Object paymentDate = uebrigeKostenModel.getValue(i, 2); // datum der Zahlung
				Object assigned = uebrigeKostenModel.getValue(i, 3); // an wen
				// first condition: row completely empty => no warning
				if (id != null || betrag != null || paymentDate != null) {
					// second condition: some value set
					if (id == null || betrag == null || assigned == null || paymentDate == null) {
						// there is a filled row but some info (beschreibung an wen datum oder betrag ) is missing
						return true;
					}
					
				}
			}

		}
		return false;
	}

	/**
	 * Not gated by isActiveMethodB. Queries the household concrete entries and applies a
	 * started-but-incomplete rule to columns 0, 1, 2 and 5.
	 */
	public static boolean hasUnfilledAuslagenMandatoryFields(ObjectSpaceManager manager) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);
		DatedFloatQueryModel model = new DatedFloatQueryModel(lColumnModel, manager, 
				Queries.getHouseholdConcreteQuery(), "household", "auslagen", "damagehouse", true);
		model.createWorkingRow();
		model.addAttributeName("bezeichnung");		// 0
		model.addAttributeName("value");			// 1
		model.addAttributeName("date");				// 2
		model.addAttributeName("fromdate");			// 3
		model.addAttributeName("todate");			// 4
		model.addAttributeName("persanrech");		// 5
		model.doQuery();
		int rowCount = model.getRowCount();
		for(int i = 0; i < rowCount; i++) {
			Object id = model.getValue(i, 0);
			Object betrag = model.getValue(i, 1);
			Object kpDatum = model.getValue(i, 2);
			Object persanrech = model.getValue(i, 5);
			// Here the assigned person alone also starts a row, and fromdate and todate in columns
			// 3 and 4 are never read. A row with only persanrech set therefore returns true,
			// because its description is null.
			if(id != null || betrag != null || kpDatum != null || persanrech != null) {
				if(id == null || betrag == null || persanrech == null || kpDatum== null) {
					return true;
				}
			}
		}
		
		return false;
	}
	


    /**
     * Builds a non-modal warning with two text lines, a bulleted link and an instruction line. The
     * link casts rootFrame to DocumentWindow and the current panel to HouseholdDeathPanel, so the
     * notice belongs only in a document window.
     */
    private static void showSake2016ViRemoved(Component parent, JFrame rootFrame) {
        final JPanel labelsPanel =  new JPanel(new GridLayout(0, 1, 0, 10));
        final JLabel firstLine = new JLabel(AlertMessages.getString("sake2016viRemoved.line1"));
        firstLine.setFont(IFFontUtils.NORMAL_FONT);
        labelsPanel.add(firstLine);
        final JLabel secondLine = new JLabel(AlertMessages.getString("sake2016viRemoved.line2"));
        secondLine.setFont(IFFontUtils.NORMAL_FONT);
        labelsPanel.add(secondLine);
        final JPanel panel = new JPanel(new BorderLayout(5, 0));
        final JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
        bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
        panel.add(bulletLabel, BorderLayout.WEST);
        final JLinkLabel linkLabel = new JLinkLabel();
        // The link text is the formatted title of the household supply mask, a slash, the button
        // caption and a fixed suffix.
        final String prefix = CitationPanel.format
            (DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
        linkLabel.setText(prefix + "/" + DialogMessages.getString("bfs.sake.button.text") + " 2016");
        linkLabel.setFont(IFFontUtils.NORMAL_FONT);
        panel.add(linkLabel, BorderLayout.CENTER);
        // Switching the mask first makes getCurrentPanel return the household panel, on which
        // launchSake2016 is then called.
        linkLabel.addActionListener((e) -> {
                ((DocumentWindow)rootFrame).setCurrentMask("input.damages.householdsupply");
                final ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
                final HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel)currentPanel;
                householdDeathPanel.launchSake2016();
            });
        labelsPanel.add(panel);
        final String instructionStr = AlertMessages.getString("sake2016viRemoved.instructionLine");
        final JLabel lastLabel = new JLabel(instructionStr);
        lastLabel.setFont(IFFontUtils.NORMAL_FONT);
        labelsPanel.add(lastLabel);
        final String lTitle = AlertMessages.getString("sake2016viRemoved.title");
        final String lOptions[] = new String[1];
        lOptions[0] =  AlertMessages.getString("common.ok");
        // One OK option. The dialog is non-modal, so this method returns without waiting for the
        // user.
        LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null, rootFrame);
    }

    private static void showVersorgungsausfallPeriodsCorrectedMessage(Component parent, List<String> masks, JFrame rootFrame) {
        // An empty list shows nothing.
        if (! masks.isEmpty()) {
            final JPanel labelsPanel =  new JPanel(new GridLayout(0, 1, 0, 10));
            // Singular or plural texts are picked by list size: one mask gets the single variants
            // of the first and instruction lines, two or three masks get the plural ones.
            final JLabel firstLine = new JLabel(masks.size() == 1 ? AlertMessages.getString("versorgungsausfall.message-line1-single") : AlertMessages.getString("versorgungsausfall.message-line1-plural"));
            firstLine.setFont(IFFontUtils.NORMAL_FONT);
            labelsPanel.add(firstLine);
            // One bulleted link per mask in list order; the text comes from maskToStr and the
            // click behaviour from addActionListenerToLinkLabel.
            for (String mask : masks) {
                final JPanel panel = new JPanel(new BorderLayout(5, 0));
                final JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
                bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
                panel.add(bulletLabel, BorderLayout.WEST);
                final JLinkLabel linkLabel = new JLinkLabel();
                final String text = maskToStr(mask);
                linkLabel.setText(text);
                linkLabel.setFont(IFFontUtils.NORMAL_FONT);
                panel.add(linkLabel, BorderLayout.CENTER);
                addActionListenerToLinkLabel(rootFrame, labelsPanel, mask, linkLabel);
                labelsPanel.add(panel);
            }
            final String instructionStr = masks.size() == 1 ? AlertMessages.getString("keineAnrechnung.instruction-single") : AlertMessages.getString("keineAnrechnung.instruction-plural");
            final JLabel lastLabel = new JLabel(instructionStr);
            lastLabel.setFont(IFFontUtils.NORMAL_FONT);
            labelsPanel.add(lastLabel);
            final String lTitle = AlertMessages.getString("versorgungsausfall.title");
            final String lOptions[] = new String[1];
            lOptions[0] =  AlertMessages.getString("common.ok");
            // The dialog is shown only when at least one of parent and rootFrame is non-null.
            if (parent != null || rootFrame != null) {
                LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null, rootFrame);
            }
        }
    }

    /**
     * Attaches the navigation to one link. The wait cursor goes on the dialog's root pane and on
     * the link, and the finally block restores both even when a cast below throws.
     */
    private static void addActionListenerToLinkLabel(JFrame rootFrame, final JPanel labelsPanel, String mask, final JLinkLabel linkLabel) {
        linkLabel.addActionListener(e -> {
            try {
                labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                linkLabel.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                // damagehouse maps to the household supply mask; damageincome and damagerente both
                // map to the money supply mask, where the mask code then picks the earning or
                // pension view.
                final String currentMask = "damagehouse".equals(mask) ? "input.damages.householdsupply" : "input.damages.moneysupply";
                ((DocumentWindow)rootFrame).setCurrentMask(currentMask);
                final ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
                // The view is chosen by the type of the panel now shown, then by the mask code. A
                // household code whose current panel is not a HouseholdDeathPanel selects nothing.
                if (currentPanel instanceof HouseholdDeathPanel) {
                    final HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel)currentPanel;
                    householdDeathPanel.selectVersorgungsausfallTab();
                } else if ("damageincome".equals(mask)) {
                    final GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel)currentPanel;
                    geldleistungDeathPanel.selectVersorgungsausfallAusErwerb();
                } else if ("damagerente".equals(mask)) {
                    final GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel)currentPanel;
                    geldleistungDeathPanel.selectVersorgungsausfallAusRenten();
                }
            } finally {
                linkLabel.setCursor(Cursor.getDefaultCursor());
                labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
            }
        });
    }

    /**
     * Maps the three mask codes to display names; any other code gives null.
     */
    private static String maskToStr(String mask) {
        String text = null;
        if ("damagehouse".equals(mask)) {
            text = MaskNames.getString("input.damages.householdsupply");
        } else if ("damageincome".equals(mask)) {
            text = MaskNames.getString("input.damages.moneysupply.auserwerb");
        } else if ("damagerente".equals(mask)) {
            text = MaskNames.getString("input.damages.moneysupply.ausrenten");
        }
        return text;
    }

    /**
     * Two extra pixels on a Mac, added to each table wrapper's preferred height.
     */
    private int getMacHeightOffset() {
        if (mac) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean canPrint() {return true;}

    /**
     * Releases the same sixteen fields that updateFromPrefs connects, then lets the superclass
     * finish. The billing combo also stops sending action events to this panel.
     */
    @Override
    public void disconnectFromModel() {

        getRechnungstagCombo().removeActionListener(this);
        
        fController.disconnectItem(getRechnungstagCombo());
        fController.disconnectItem(getZinsenBisCombo());
        
        fController.disconnectItem(getReferenceNumber());
        fController.disconnectItem(getAhvNumberField());
        
        fController.disconnectItem(getAccidentDate());
        fController.disconnectItem(getDeathDate());
        
        fController.disconnectItem(getHarmedAddress());
        fController.disconnectItem(getHarmedBirthdate());
        fController.disconnectItem(getHarmedFirstname());
        fController.disconnectItem(getHarmedMarital());
        fController.disconnectItem(getHarmedLastname());
        fController.disconnectItem(getHarmedPhone());
        fController.disconnectItem(getHarmedEmail());
        fController.disconnectItem(getHarmedSex());

        fController.disconnectItem(getLawyerLastname());
        fController.disconnectItem(getLawyerAddress());

        super.disconnectFromModel();
    }

    /**
     * The component name equals the model object name that objectChanged matches, and
     * setMayBeCleared lets the user empty the field.
     */
    private DateField getAccidentDate() {
        if (accidentDate == null) {
            accidentDate = new DateField();
            accidentDate.setMayBeCleared(true);
            accidentDate.setName("accidentdate");
            accidentDate.setColumns(9);
        }
        return accidentDate;
    }

    private IFLabel getAccidentDateLabel() {
        if (accidentDateLabel == null) {
            accidentDateLabel = new IFLabel();
            accidentDateLabel.setName("accidentdate_label");
            accidentDateLabel.setText(DialogMessages.getString("basic.accidentdatenoaccel") + " "); 
            accidentDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return accidentDateLabel;
    }

    private JPanel getLawyerPanel() {
        if (lawyerPanel == null) {
            final TitledBorder titledBorder =
                BorderFactory.createTitledBorder(DialogMessages.getString("basic.lawyer.title"));
            // Left padding inside the lawyer border: 0 for German; otherwise 27, plus 5 more with
            // big font, giving 32.
            final int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 27;
            final int localeOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 5;
            final int bigFontOffset = bigFont ? localeOffset : 0;
            lawyerPanel = new JPanel();
            lawyerPanel.setName("DatePanel");
            lawyerPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, langOffset + bigFontOffset, 0, 0)));
            lawyerPanel.setLayout(new GridBagLayout());

            final GridBagConstraints constraintsLawyerNameLabel = new GridBagConstraints();
            constraintsLawyerNameLabel.gridx = 0;
            constraintsLawyerNameLabel.gridy = 0;
            constraintsLawyerNameLabel.anchor = GridBagConstraints.WEST;
            constraintsLawyerNameLabel.insets = new Insets(4, 10, 2, 8);
            lawyerPanel.add(getLawyerNameLabel(), constraintsLawyerNameLabel);

            final GridBagConstraints constraintsLawyerLastname = new GridBagConstraints();
            constraintsLawyerLastname.gridx = 1;
            constraintsLawyerLastname.gridy = 0;
            constraintsLawyerLastname.fill = GridBagConstraints.HORIZONTAL;
            constraintsLawyerLastname.weightx = 1.0;
            // On a Mac the left and right insets of the name field shrink by 3 pixels each.
            constraintsLawyerLastname.insets = new Insets(4, mac ? 11 : 14, 2, mac ? 5 : 8);
            lawyerPanel.add(getLawyerLastname(), constraintsLawyerLastname);

            final GridBagConstraints constraintsLawyerDataLabel = new GridBagConstraints();
            constraintsLawyerDataLabel.gridx = 0;
            constraintsLawyerDataLabel.gridy = 1;
            constraintsLawyerDataLabel.anchor = GridBagConstraints.NORTHWEST;
            constraintsLawyerDataLabel.insets = new Insets(0, 10, 2, 8);
            lawyerPanel.add(getLawyerDataLabel(), constraintsLawyerDataLabel);

            final GridBagConstraints constraintsJScrollPane1 = new GridBagConstraints();
            constraintsJScrollPane1.gridx = 1;
            constraintsJScrollPane1.gridy = 1;
            constraintsJScrollPane1.fill = GridBagConstraints.BOTH;
            constraintsJScrollPane1.weightx = 1.0;
            constraintsJScrollPane1.weighty = 1.0;
            constraintsJScrollPane1.insets = new Insets(0, 14, 4, 8);
            lawyerPanel.add(getJScrollPane1(), constraintsJScrollPane1);
        }
        return lawyerPanel;
    }

    private DateField getDeathDate() {
        if (deathDate == null) {
            deathDate = new DateField();
            deathDate.setMayBeCleared(true);
            deathDate.setName("deathdate");
            deathDate.setColumns(9);
        }
        return deathDate;
    }

    /**
     * Parses the four date inputs in order and stops at the first one that fails. The billing
     * combo's editor is cast to DateField, which holds once initialize has replaced it.
     */
    public boolean validateDateFields() {
        boolean dateOK = getHarmedBirthdate().parseFieldText();
        if (dateOK) {
            dateOK = getAccidentDate().parseFieldText();
        }
        if (dateOK) {
            dateOK = getDeathDate().parseFieldText();
        }
        if (dateOK) {
            dateOK = ((DateField)getRechnungstagCombo().getEditor()).parseFieldText();
        }
        return dateOK;
    }

    private IFLabel getDeathDateLabel() {
        if (deathDateLabel == null) {
            deathDateLabel = new IFLabel();
            deathDateLabel.setName("deathdate_label");
            deathDateLabel.setText(DialogMessages.getString("basic.deathdate") + " "); 
            deathDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return deathDateLabel;
    }

    private JTextArea getHarmedAddress() {
        if (harmedAddress == null) {
            harmedAddress = new JTextArea();
            harmedAddress.setName("harmed_address");
            harmedAddress.setBounds(0, 0, 122, 43);
            harmedAddress.setMargin(GuiKonstanten.TEXT_INSETS);
            new FieldDocumentListener(harmedAddress);
        }
        return harmedAddress;
    }

    private IFLabel getHarmedAddressLabel() {
        if (harmedAddressLabel == null) {
            harmedAddressLabel = new IFLabel();
            harmedAddressLabel.setName("harmed_address_label");
            harmedAddressLabel.setText(DialogMessages.getString("basic.harmed.address") + " "); 
            harmedAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedAddressLabel;
    }

    private DateField getHarmedBirthdate() {
        if (harmedBirthdate == null) {
            harmedBirthdate = new DateField();
            harmedBirthdate.setMayBeCleared(true);
            harmedBirthdate.setName("harmed_birthdate");

            harmedBirthdate.setColumns(9);
        }
        return harmedBirthdate;
    }

    private IFLabel getHarmedBirthdateLabel() {
        if (harmedBirthdateLabel == null) {
            harmedBirthdateLabel = new IFLabel();
            harmedBirthdateLabel.setName("harmed_birthdate_label");
            harmedBirthdateLabel.setText(DialogMessages.getString("basic.harmed.birthdate") + " "); 
            harmedBirthdateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedBirthdateLabel;
    }

    private TextEntryField getHarmedFirstname() {
            if (harmedFirstname == null) {
                harmedFirstname = new TextEntryField();
                harmedFirstname.setName("harmed_firstname");
                harmedFirstname.setColumns(18);
            }
            return harmedFirstname;
    }

    private IFLabel getHarmedFirstnameLabel() {
        if (harmedFirstnameLabel == null) {
            harmedFirstnameLabel = new IFLabel();
            harmedFirstnameLabel.setName("harmed_firstname_label");
            harmedFirstnameLabel.setText(DialogMessages.getString("basic.harmed.firstname") + " "); 
            harmedFirstnameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedFirstnameLabel;
    }

    private TextEntryField getHarmedLastname() {
        if (harmedLastname == null) {
            harmedLastname = new TextEntryField();
            harmedLastname.setName("harmed_lastname");
            harmedLastname.setColumns(18);
        }
        return harmedLastname;
    }

    /**
     * Outside macOS the combo gets the fixed size and the renderer's text border; on macOS it is
     * 10 pixels wider. The queued task then gives it the phone field's preferred size once the
     * current event has finished.
     */
    private JComboBox<String> getHarmedMarital() {
        if (harmedMarital == null) {
            harmedMarital = new JComboBox<>();
            harmedMarital.setName("harmed_marital");
            if (!IFPlatformUtils.isMacOS()) {
                harmedMarital.setPreferredSize(JCOMBO_DIMENSION);
                ((BasicComboBoxRenderer)harmedMarital.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
            }
            else {
                harmedMarital.setPreferredSize(new Dimension(JCOMBO_DIMENSION.width+10, JCOMBO_DIMENSION.height));
            }
                
            SwingUtilities.invokeLater( () -> harmedMarital.setPreferredSize(getHarmedPhone().getPreferredSize()) );
        }

        return harmedMarital;
    }

    private IFLabel getHarmedMaritalLabel() {
        if (harmedMaritalLabel == null) {
            harmedMaritalLabel = new IFLabel();
            harmedMaritalLabel.setName("harmed_marital_label");
            harmedMaritalLabel.setText(DialogMessages.getString("basic.harmed.marital") + " "); 
            harmedMaritalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedMaritalLabel;
    }

    private IFLabel getHarmedNameLabel() {
        if (harmedNameLabel == null) {
            harmedNameLabel = new IFLabel();
            harmedNameLabel.setName("harmed_name_label");
            harmedNameLabel.setText(DialogMessages.getString("basic.harmed.name") + " "); 
            harmedNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedNameLabel;
    }

    private TextEntryField getHarmedPhone() {
        if (harmedPhone == null) {
            harmedPhone = new TextEntryField();
            harmedPhone.setName("harmed_phone");
            harmedPhone.setColumns(18);
        }
        return harmedPhone;
    }

    /**
     * Tab out of the email field starts editing the partner table's first cell and focuses its
     * name editor instead of following the normal focus order. The partner table and its editor
     * exist by then because getMainPanel builds the related persons panel.
     */
    private TextEntryField getHarmedEmail() {
        if (harmedEmail == null) {
            harmedEmail = new TextEntryField() {
                    // when user types tab there should be a focus on the first field of the partnerTable
                    @Override
                    public void transferFocus(){
                        partnerTable.editCellAt(0,0);
                        partnerNameEditor.getField().requestFocus();
                    }
                };
            harmedEmail.setName("harmed_email");
            harmedEmail.setColumns(18);
        }
        return harmedEmail;
    }

    private IFLabel getHarmedPhoneLabel() {
        if (harmedPhoneLabel == null) {
            harmedPhoneLabel = new IFLabel();
            harmedPhoneLabel.setName("harmed_phone_label");
            harmedPhoneLabel.setText(DialogMessages.getString("basic.harmed.phone") + " "); 
            harmedPhoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return harmedPhoneLabel;
    }

    private IFLabel getHarmedEmailLabel() {
        if (harmedEmailLabel == null) {
            harmedEmailLabel = new IFLabel();
            harmedEmailLabel.setName("harmed_email_label");
            harmedEmailLabel.setText(DialogMessages.getString("Email") + " "); 
            harmedEmailLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return harmedEmailLabel;
    }

     /**
      * Items are added in initialize: two sexes and a blank entry at index 2, which validateInputs
      * rejects and the delete-all action selects. Mandatory colouring comes from the background
      * and the shared renderer outside macOS, and from the wrapping Quaqua renderer's mandatory
      * flag on macOS.
      */
     public JComboBox<Object> getHarmedSex() {
               if (harmedSex == null) {
                   harmedSex = new JComboBox<>();
                   harmedSex.setName("harmed_sex");
                   if (!IFPlatformUtils.isMacOS()) {
                       harmedSex.setPreferredSize(JCOMBO_DIMENSION);
                       harmedSex.setBackground(MandatoryColorManager.MANDATORY);
                       harmedSex.setRenderer(leonardoComboBoxRenderer);
                   }
                   else {
                       harmedSex.setRenderer(new QuaquaComboBoxCellRenderer(harmedSex.getRenderer(), false, false));
                       ((QuaquaComboBoxCellRenderer)harmedSex.getRenderer()).setMandatory(true);                       
                   }
               }
               return harmedSex;
           }

    private IFLabel getHarmedSexLabel() {
               if (harmedSexLabel == null) {
                   harmedSexLabel = new IFLabel();
                   harmedSexLabel.setName("harmed_sex_label");
                   harmedSexLabel.setText(DialogMessages.getString("basic.harmed.sex") + " "); 
                   harmedSexLabel.setHorizontalAlignment(SwingConstants.RIGHT);
               }
               return harmedSexLabel;
           }

	/**
	 * This method initializes harmedPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getHarmedPanel() {
		// Lays out six grid rows: name and first name; birth date, death date and billing day;
		// sex, accident date and interest-until; then the address spanning three rows on the left
		// beside marital status, phone and email.
		if (harmedPanel == null) {
			TitledBorder harmedBorder = BorderFactory.createTitledBorder(DialogMessages.getString("basic.harmeddeath.title")); //$NON-NLS-1$
			harmedPanel = new JPanel();
			harmedPanel.setName("HarmedPanel"); //$NON-NLS-1$
			harmedPanel.setBorder(BorderFactory.createCompoundBorder(harmedBorder, BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			harmedPanel.setLayout(new java.awt.GridBagLayout());

			// geschädigter Name
			GridBagConstraints constraintsHarmedNameLabel = new java.awt.GridBagConstraints();
			constraintsHarmedNameLabel.gridx = 0;
			constraintsHarmedNameLabel.gridy = 0;
			constraintsHarmedNameLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedNameLabel.insets = new Insets(4, 40, 2, 4);
			harmedPanel.add(getHarmedNameLabel(), constraintsHarmedNameLabel);

			GridBagConstraints constraintsHarmedLastname = new java.awt.GridBagConstraints();
			constraintsHarmedLastname.gridx = 1;
			constraintsHarmedLastname.gridy = 0;
			constraintsHarmedLastname.anchor = GridBagConstraints.WEST;
			constraintsHarmedLastname.insets = new Insets(4, 4, 2, 4);
			harmedPanel.add(getHarmedLastname(), constraintsHarmedLastname);

			GridBagConstraints constraintsHarmedFirstnameLabel = new java.awt.GridBagConstraints();
			constraintsHarmedFirstnameLabel.gridx = 2;
			constraintsHarmedFirstnameLabel.gridy = 0;
			constraintsHarmedFirstnameLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedFirstnameLabel.insets = new Insets(2, 32, 2, 4);
			constraintsHarmedFirstnameLabel.fill = GridBagConstraints.HORIZONTAL;
			harmedPanel.add(getHarmedFirstnameLabel(), constraintsHarmedFirstnameLabel);

			GridBagConstraints constraintsHarmedFirstname = new java.awt.GridBagConstraints();
			constraintsHarmedFirstname.gridx = 3;
			constraintsHarmedFirstname.gridy = 0;
			constraintsHarmedFirstname.anchor = GridBagConstraints.WEST;
			constraintsHarmedFirstname.insets = new Insets(4, 4, 2, 85);
			harmedPanel.add(getHarmedFirstname(), constraintsHarmedFirstname);

			// geburtsdatum
			GridBagConstraints constraintsHarmedBirthdateLabel = new java.awt.GridBagConstraints();
			constraintsHarmedBirthdateLabel.gridx = 0;
			constraintsHarmedBirthdateLabel.gridy = 1;
			constraintsHarmedBirthdateLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedBirthdateLabel.insets = new Insets(0, 40, 2, 4);
			harmedPanel.add(getHarmedBirthdateLabel(), constraintsHarmedBirthdateLabel);

			GridBagConstraints constraintsHarmedBirthdate = new java.awt.GridBagConstraints();
			constraintsHarmedBirthdate.gridx = 1;
			constraintsHarmedBirthdate.gridy = 1;
			constraintsHarmedBirthdate.anchor = GridBagConstraints.WEST;
			constraintsHarmedBirthdate.insets = new Insets(0, 4, 2, 4);
			harmedPanel.add(getHarmedBirthdate(), constraintsHarmedBirthdate);

			// Todesdatum
			GridBagConstraints constraintsDeathDateLabel = new java.awt.GridBagConstraints();
			constraintsDeathDateLabel.gridx = 2;
			constraintsDeathDateLabel.gridy = 1;
			constraintsDeathDateLabel.anchor = GridBagConstraints.WEST;
			constraintsDeathDateLabel.fill = GridBagConstraints.HORIZONTAL;
			constraintsDeathDateLabel.insets = new Insets(2, 0, 2, 4);
			harmedPanel.add(getDeathDateLabel(), constraintsDeathDateLabel);

			GridBagConstraints constraintsDeathDate = new java.awt.GridBagConstraints();
			constraintsDeathDate.gridx = 3;
			constraintsDeathDate.gridy = 1;
			constraintsDeathDate.anchor = GridBagConstraints.WEST;
			constraintsDeathDate.insets = new Insets(0, 4, 2, 8);
			harmedPanel.add(getDeathDate(), constraintsDeathDate);
			// Rechnungstag + Zinsen bis
			GridBagConstraints constraintsRt = new java.awt.GridBagConstraints();
			constraintsRt.gridx = 4;
			constraintsRt.gridy = 1;
			constraintsRt.weightx = 1.0;
			constraintsRt.insets = new Insets(0, 4, 2, 4);
			constraintsRt.fill = GridBagConstraints.NONE;
			constraintsRt.anchor = GridBagConstraints.WEST;

			// Column 4 holds the two date combos. Only the billing combo's cell carries weightx 1,
			// which hands all surplus width to that column.
			harmedPanel.add(getRechnungstagCombo(), constraintsRt);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 3;
			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.insets = new Insets(4, 4, 4, 4);
			harmedPanel.add(getRechnungstagLabel(), gbc);

			// GESCHLECHT
			GridBagConstraints constraintsHarmedSexLabel = new java.awt.GridBagConstraints();
			constraintsHarmedSexLabel.gridx = 0;
			constraintsHarmedSexLabel.gridy = 2;
			constraintsHarmedSexLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedSexLabel.insets = new Insets(0, 40, 2, 4);
			harmedPanel.add(getHarmedSexLabel(), constraintsHarmedSexLabel);

			GridBagConstraints constraintsHarmedSex = new java.awt.GridBagConstraints();
			constraintsHarmedSex.gridx = 1;
			constraintsHarmedSex.gridy = 2;
			constraintsHarmedSex.anchor = GridBagConstraints.WEST;
			constraintsHarmedSex.insets = new Insets(0, 4, 2, 4);
			harmedPanel.add(getHarmedSex(), constraintsHarmedSex);

			// Unfalldatum
			GridBagConstraints constraintsAccidentDateLabel = new java.awt.GridBagConstraints();
			constraintsAccidentDateLabel.gridx = 2;
			constraintsAccidentDateLabel.gridy = 2;
			constraintsAccidentDateLabel.anchor = GridBagConstraints.WEST;
			constraintsAccidentDateLabel.fill = GridBagConstraints.HORIZONTAL;
			constraintsAccidentDateLabel.insets = new Insets(2, 0, 2, 4);
			harmedPanel.add(getAccidentDateLabel(), constraintsAccidentDateLabel);

			GridBagConstraints constraintsAccidentDate = new java.awt.GridBagConstraints();
			constraintsAccidentDate.gridx = 3;
			constraintsAccidentDate.gridy = 2;
			constraintsAccidentDate.anchor = GridBagConstraints.WEST;
			constraintsAccidentDate.insets = new Insets(0, 4, 2, 8);
			harmedPanel.add(getAccidentDate(), constraintsAccidentDate);

			// Zinstermin
			GridBagConstraints constraintsZins = new java.awt.GridBagConstraints();
			constraintsZins.gridx = 4;
			constraintsZins.gridy = 2;
			constraintsZins.insets = new Insets(1, 4, 2, 4);
			constraintsZins.fill = GridBagConstraints.NONE;
			constraintsZins.anchor = GridBagConstraints.WEST;
			// The interest-until combo and its label start hidden; updateZinsenBisComboVisibility
			// shows or hides both together.
			harmedPanel.add(getZinsenBisCombo(), constraintsZins);

			GridBagConstraints gbcZins = new GridBagConstraints();
			gbcZins.gridx = 3;
			gbcZins.gridy = 2;
			gbcZins.anchor = GridBagConstraints.EAST;
			gbcZins.insets = new Insets(4, 4, 4, 4);
			harmedPanel.add(getZinsTerminLabel(), gbcZins);

			// Adresse
			GridBagConstraints constraintsHarmedAddressLabel = new java.awt.GridBagConstraints();
			constraintsHarmedAddressLabel.gridx = 0;
			constraintsHarmedAddressLabel.gridy = 3;
			constraintsHarmedAddressLabel.anchor = GridBagConstraints.EAST;
			constraintsHarmedAddressLabel.insets = new Insets(0, 40, 4, 4);
			harmedPanel.add(getHarmedAddressLabel(), constraintsHarmedAddressLabel);

			GridBagConstraints constraintsJScrollPane2 = new java.awt.GridBagConstraints();
			constraintsJScrollPane2.gridx = 1;
			constraintsJScrollPane2.gridy = 3;
			// The address scroll pane spans rows 3 to 5 and takes the extra height through weighty
			// 1.
			constraintsJScrollPane2.gridheight = 3;
			constraintsJScrollPane2.fill = GridBagConstraints.BOTH;
			constraintsJScrollPane2.anchor = GridBagConstraints.WEST;
			constraintsJScrollPane2.weighty = 1;
			constraintsJScrollPane2.insets = new Insets(2, 4, 2, 4);
			harmedPanel.add(getAddressPanel(), constraintsJScrollPane2);

			// zivilstand
			GridBagConstraints constraintsHarmedMaritalLabel = new java.awt.GridBagConstraints();
			constraintsHarmedMaritalLabel.gridx = 2;
			constraintsHarmedMaritalLabel.gridy = 3;
			constraintsHarmedMaritalLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedMaritalLabel.insets = new Insets(2, 0, 2, 4);
			constraintsHarmedMaritalLabel.fill = GridBagConstraints.HORIZONTAL;
			harmedPanel.add(getHarmedMaritalLabel(), constraintsHarmedMaritalLabel);

			GridBagConstraints constraintsHarmedMarital = new java.awt.GridBagConstraints();
			constraintsHarmedMarital.gridx = 3;
			constraintsHarmedMarital.gridy = 3;
			constraintsHarmedMarital.anchor = GridBagConstraints.WEST;
			constraintsHarmedMarital.insets = new Insets(0, 4, 2, 8);
			harmedPanel.add(getHarmedMarital(), constraintsHarmedMarital);

			// Telefon
			GridBagConstraints constraintsHarmedPhoneLabel = new java.awt.GridBagConstraints();
			constraintsHarmedPhoneLabel.gridx = 2;
			constraintsHarmedPhoneLabel.gridy = 4;
			constraintsHarmedPhoneLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedPhoneLabel.insets = new Insets(2, 0, 0, 4);
			constraintsHarmedPhoneLabel.fill = GridBagConstraints.HORIZONTAL;
			harmedPanel.add(getHarmedPhoneLabel(), constraintsHarmedPhoneLabel);

			GridBagConstraints constraintsHarmedPhone = new java.awt.GridBagConstraints();
			constraintsHarmedPhone.gridx = 3;
			constraintsHarmedPhone.gridy = 4;
			constraintsHarmedPhone.anchor = GridBagConstraints.WEST;
			constraintsHarmedPhone.insets = new Insets(2, 4, 0, 8);
			harmedPanel.add(getHarmedPhone(), constraintsHarmedPhone);

			// Email Field
			GridBagConstraints constraintsHarmedEmailLabel = new java.awt.GridBagConstraints();
			constraintsHarmedEmailLabel.gridx = 2;
			constraintsHarmedEmailLabel.gridy = 5;
			constraintsHarmedEmailLabel.anchor = GridBagConstraints.WEST;
			constraintsHarmedEmailLabel.fill = GridBagConstraints.HORIZONTAL;
			// Email label left inset: German 0, or 72 with big font; other languages 58, or 58 +
			// 13 = 71 with big font.
			int localeOffset = Locale.getDefault().getLanguage().equals("de") ? 72 : 13;
			localeOffset = bigFont ? localeOffset : 0;
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 58;
			constraintsHarmedEmailLabel.insets = new Insets(0, 0 + langOffset + localeOffset, 0, 4);
			harmedPanel.add(getHarmedEmailLabel(), constraintsHarmedEmailLabel);

			GridBagConstraints constraintsHarmedEmail = new java.awt.GridBagConstraints();
			constraintsHarmedEmail.gridx = 3;
			constraintsHarmedEmail.gridy = 5;
			constraintsHarmedEmail.anchor = GridBagConstraints.WEST;
			constraintsHarmedEmail.insets = new Insets(3, 4, 2, 4);
			harmedPanel.add(getHarmedEmail(), constraintsHarmedEmail);
		}
		return harmedPanel;
	}

	/**
	 * This method initializes JPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getReferenceAndAhvNumberPanel() {
		if (referenceAndAhvNumberPanel == null) {
			referenceAndAhvNumberPanel = new JPanel();
			referenceAndAhvNumberPanel.setName("JPanel1"); //$NON-NLS-1$
			referenceAndAhvNumberPanel.setLayout(new java.awt.GridBagLayout());
			GridBagConstraints constraintsReferenceNumberLabel = new java.awt.GridBagConstraints();
			constraintsReferenceNumberLabel.gridx = 0;
			constraintsReferenceNumberLabel.gridy = 0;
			// Reference label inset is 69 plus both offsets: German 69, or 76 with big font;
			// another language 84, or 93 with big font.
			int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 15;
			int localeOffset = Locale.getDefault().getLanguage().equals("de") ? 7 : 9;
			localeOffset = bigFont ? localeOffset : 0;
			int refOffset = bigFont ? -5 : 0;
			constraintsReferenceNumberLabel.insets = new Insets(4, 69 + langOffset + localeOffset, 4, 4);
			referenceAndAhvNumberPanel.add(getReferenceNumberLabel(), constraintsReferenceNumberLabel);

			GridBagConstraints constraintsreferencenumber = new java.awt.GridBagConstraints();
			constraintsreferencenumber.gridx = 1;
			constraintsreferencenumber.gridy = 0;
			constraintsreferencenumber.anchor = GridBagConstraints.WEST;
			constraintsreferencenumber.insets = new Insets(4, 4, 4, 4);
			referenceAndAhvNumberPanel.add(getReferenceNumber(), constraintsreferencenumber);

			// AHV Nummer
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			// The ahv number label inset is 4 plus both offsets minus refOffset: German 4, or 16
			// with big font; another language 19, or 4 + 15 + 9 + 5 = 33 with big font.
			gbc.insets = new Insets(4, 4 + langOffset + localeOffset - refOffset, 4, 4);
			gbc.gridx = 2;
			referenceAndAhvNumberPanel.add(getAhvNumberLabel(), gbc);

			// The same constraints object is reused for the field, so gridy 0 and the west anchor
			// carry over while gridx, weightx and insets change.
			gbc.gridx = 3;
			gbc.weightx = 1.0;
			gbc.insets = new Insets(4, 4, 4, 4);
			referenceAndAhvNumberPanel.add(getAhvNumberField(), gbc);

			GridBagConstraints constraintsNoticeGrunddatenDialogD = new java.awt.GridBagConstraints();
			constraintsNoticeGrunddatenDialogD.gridx = 4;
			constraintsNoticeGrunddatenDialogD.gridy = 0;
			constraintsNoticeGrunddatenDialogD.anchor = GridBagConstraints.EAST;
			constraintsNoticeGrunddatenDialogD.weightx = 1.0D;
			constraintsNoticeGrunddatenDialogD.weighty = 1.0D;
			constraintsNoticeGrunddatenDialogD.insets = new Insets(4, 4, 4, 4);
			// The notice widget takes the remaining cell anchored east; getGenericNotice returns
			// this same instance.
			referenceAndAhvNumberPanel.add(getNoticeGrunddatenDialogD(), constraintsNoticeGrunddatenDialogD);
		}
		return referenceAndAhvNumberPanel;
	}

	private JScrollPane getJScrollPane1() {
		if (scrollPane1 == null) {
			scrollPane1 = new JScrollPane();
			scrollPane1.setName("JScrollPane1"); //$NON-NLS-1$
			scrollPane1.setViewportView(getLawyerAddress());
		}
		return scrollPane1;
	}

	private JScrollPane getAddressPanel() {
		if (scrollPaneAddress == null) {
			scrollPaneAddress = new JScrollPane();
			scrollPaneAddress.setName("JScrollPane2"); //$NON-NLS-1$
			scrollPaneAddress.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPaneAddress.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPaneAddress.setViewportView(getHarmedAddress());
		}
		return scrollPaneAddress;
	}

	private JTextArea getLawyerAddress() {
		if (lawyerAddress == null) {
			// Reports at least 50 pixels of preferred height even when empty, so the lawyer
			// address keeps room for several lines.
			lawyerAddress = new JTextArea() {
				@Override
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					if (dim.height < 50)
						return new Dimension(dim.width, 50);
					return dim;
				}
			};

			// Each insert or removal revalidates the whole panel so the lawyer area grows or
			// shrinks with its text; attribute-only changes are ignored.
			lawyerAddress.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void removeUpdate(DocumentEvent e) {
					BasicDataPanelD.this.revalidate();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					BasicDataPanelD.this.revalidate();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
			lawyerAddress.setName("lawyer_address");
			// Of these three calls the last setBounds sets the initial 372 by 32 size; the scroll
			// pane's layout then decides the displayed size.
			lawyerAddress.setBounds(new java.awt.Rectangle(137, 42, 372, 32));
			lawyerAddress.setLocation(new java.awt.Point(137, 42));
			lawyerAddress.setBounds(0, 0, 372, 32);

			lawyerAddress.setMargin(GuiKonstanten.TEXT_INSETS);
			new FieldDocumentListener(lawyerAddress);
		}
		return lawyerAddress;
	}

	private IFLabel getLawyerDataLabel() {
		if (lawyerDataLabel == null) {
			lawyerDataLabel = new IFLabel();
			lawyerDataLabel.setName("lawyer_data_label");
			lawyerDataLabel.setText(DialogMessages.getString("basic.lawyer.data"));
			lawyerDataLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

		}
		return lawyerDataLabel;
	}

	private TextEntryField getLawyerLastname() {
		if (lawyerLastname == null) {
			// Shift-Tab from the lawyer name goes to the further-persons delete button when it is
			// enabled, otherwise into editing the first further-persons row.
			lawyerLastname = new TextEntryField() {
				@Override
				public void transferFocusBackward() {
					if (getDeleteOtherPersonsButton().isEnabled())
						getDeleteOtherPersonsButton().requestFocus();
					else {
						otherPersonsTable.editCellAt(0, 0);
						otherPersonsTable.setRowSelectionInterval(0, 0);
						otherPersonsNameEditor.getField().requestFocus();
					}
				}
			};

			lawyerLastname.setName("lawyer_lastname");
		}
		return lawyerLastname;
	}

	private IFLabel getLawyerNameLabel() {
		if (lawyerNameLabel == null) {
			lawyerNameLabel = new IFLabel();
			lawyerNameLabel.setName("lawyer_name_label");
			lawyerNameLabel.setText(DialogMessages.getString("basic.lawyer.name"));
			lawyerNameLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return lawyerNameLabel;
	}

	public JPanel getMainPanel() {
		// Rows 0 to 3 hold the reference panel, the harmed panel, the related persons panel and
		// the lawyer panel.
		if (mainPanel == null) {
			TitledBorder personsBorder = createTitledBorder(TitlesMessages.getString("input.basic.persons"));
			mainPanel = new javax.swing.JPanel();
			mainPanel.setName("MainPlanel"); //$NON-NLS-1$
			mainPanel.setBorder(personsBorder);
			mainPanel.setLayout(new java.awt.GridBagLayout());

			GridBagConstraints constraintsHarmedPanel = new java.awt.GridBagConstraints();
			constraintsHarmedPanel.gridx = 1;
			constraintsHarmedPanel.gridy = 1;
			constraintsHarmedPanel.fill = GridBagConstraints.BOTH;
			constraintsHarmedPanel.weightx = 1.0D;
			constraintsHarmedPanel.insets = new Insets(0, 4, 0, 4);
			mainPanel.add(getHarmedPanel(), constraintsHarmedPanel);

			GridBagConstraints constraintsRelatedPersonsPanel = new java.awt.GridBagConstraints();
			constraintsRelatedPersonsPanel.gridx = 1;
			constraintsRelatedPersonsPanel.gridy = 2;
			constraintsRelatedPersonsPanel.fill = GridBagConstraints.BOTH;
			constraintsRelatedPersonsPanel.weightx = 1.0D;
			constraintsRelatedPersonsPanel.insets = new Insets(0, 4, 0, 4);
			mainPanel.add(getRelatedPersonsPanel(), constraintsRelatedPersonsPanel);
			
			GridBagConstraints constraintsDatePanel = new java.awt.GridBagConstraints();
			constraintsDatePanel.gridx = 1;
			constraintsDatePanel.gridy = 3;
			constraintsDatePanel.gridwidth = 3;
			constraintsDatePanel.anchor = GridBagConstraints.NORTHWEST;
			constraintsDatePanel.fill = GridBagConstraints.HORIZONTAL;
			constraintsDatePanel.insets = new Insets(0, 4, 4, 4);			
			mainPanel.add(getLawyerPanel(), constraintsDatePanel);
			
			// The constraints object is reused, so the strut keeps gridwidth 3 and horizontal
			// fill; its weighty 1 takes all surplus height and keeps the sections packed at the
			// top.
			constraintsDatePanel.gridx = 0;
			constraintsDatePanel.gridy = 4;
			constraintsDatePanel.weighty=1;
			mainPanel.add(Box.createVerticalStrut(1),constraintsDatePanel);
					
			GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 1;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.weightx = 1.0D;
			constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
			mainPanel.add(getReferenceAndAhvNumberPanel(), constraintsJPanel1);
		}
		return mainPanel;
	}

	/*
	 * Builds and configures the panels, labels, tables, renderers and editors
	 * of the related-persons area.
	 */

    private GenericNotice getNoticeGrunddatenDialogD() {
        // Created once here; getGenericNotice and the reference row share this instance, and
        // updateFromPrefs hands it the manager.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeGrunddatenDialogD");
        }
        return genericNotice;
    }

    /**
     * returns the <code>GenericNotice</code> object which is used for all
     * errors occurring in here.
     *
     * @return the error object used here
     */
    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeGrunddatenDialogD();
    }

    private IFLabel getPartnerBirthdateLabel() {
        if (partnerBirthdateLabel == null) {
            partnerBirthdateLabel = new IFLabel();
            partnerBirthdateLabel.setName("partner_birthdate_label");
            partnerBirthdateLabel.setText(DialogMessages.getString("basic.partner.birthdate"));
        }
        return partnerBirthdateLabel;
    }

    private IFLabel getPartnerFirstnameLabel() {
        if (partnerFirstnameLabel == null) {
            partnerFirstnameLabel = new IFLabel();
            partnerFirstnameLabel.setName("partner_firstname_label");
            // Placeholder width only; fillTheHeaderPanel resets each header label to the width of
            // its partner column.
            partnerFirstnameLabel.setPreferredSize(new Dimension(50, 19));
            partnerFirstnameLabel.setText(DialogMessages.getString("basic.partner.name"));
            partnerFirstnameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            partnerFirstnameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return partnerFirstnameLabel;
    }

    private IFLabel getPartnerSexLabel() {
        if (partnerSexLabel == null) {
            partnerSexLabel = new IFLabel();
            partnerSexLabel.setPreferredSize(new Dimension(5, 19));
            partnerSexLabel.setText(LeonardoMessages.getString("sex"));
            partnerSexLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            partnerSexLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return partnerSexLabel;
    }

    private IFLabel getPartnerCommentLabel() {
        if (partnerCommentLabel == null) {
            partnerCommentLabel = new IFLabel();
            partnerCommentLabel.setPreferredSize(new Dimension(5, 19));
            partnerCommentLabel.setText(LeonardoMessages.getString("basic.children.comment"));
            partnerCommentLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            partnerCommentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return partnerCommentLabel;
    }

    private IFLabel getpartnerSection() {
        if (partnerSection == null) {
            partnerSection = new IFLabel();
            partnerSection.setName("partnerSection");
            partnerSection.setText(DialogMessages.
                                   getString("basic.partner.title") + " ");
        }
        return partnerSection;
    }

    private IFLabel getChildrenTitleLabel() {
        if (childrenTitleLabel == null) {
            childrenTitleLabel = new IFLabel();
            childrenTitleLabel.setName("partnerSection1");
            childrenTitleLabel.
                    setText(DialogMessages.getString("basic.children.title") +
                            " ");
        }
        return childrenTitleLabel;
    }

    private IFLabel getFurtherPersonsTitle() {
        if (furtherPersonsTitle == null) {
            furtherPersonsTitle = new IFLabel();
            furtherPersonsTitle.setName("partnerSection11");
            furtherPersonsTitle.
                    setText(DialogMessages.getString("basic.furtherpersons.title") +
                            " ");
        }
        return furtherPersonsTitle;
    }

    /**
     * creates the field for the reference code (or file number)
     *
     * @return the field to use
     */
    private TextEntryField getReferenceNumber() {
        if (referenceNumber == null) {
            referenceNumber = new TextEntryField();
            referenceNumber.setName("referencenumber");
            referenceNumber.setColumns(20);
        }
        return referenceNumber;
    }

    /**
     * creates the label for the reference code (or file number)
     *
     * @return the label to use
     */
    private IFLabel getReferenceNumberLabel() {
        if (referenceNumberLabel == null) {
            referenceNumberLabel = new IFLabel();
            referenceNumberLabel.setName("referencenumber_label");
            referenceNumberLabel.
                    setText(DialogMessages.getString("basic.referencenumber") +
                            " ");
            referenceNumberLabel.setHorizontalAlignment(JLabel.RIGHT);
        }
        return referenceNumberLabel;
    }

	/**
	 * @return the ahvNumberLabel
	 */
	private IFLabel getAhvNumberLabel() {
		if (ahvNumberLabel == null) {
			ahvNumberLabel = new IFLabel();
            ahvNumberLabel.setText(
                    DialogMessages.getString("basic.ahvnummer") + " ");
            ahvNumberLabel.setHorizontalAlignment(JLabel.TRAILING);
		}
		return ahvNumberLabel;
	}

	/**
	 * @return the ahvNumberField
	 */
	private TextEntryField getAhvNumberField() {
		if (ahvNumberField == null) {
			ahvNumberField = new TextEntryField();
			ahvNumberField.setName("ahvNummer");
			ahvNumberField.setColumns(22);
		}
		return ahvNumberField;
	}

    /**
     * Abrechnungstag
     */
    private DateCombo getRechnungstagCombo() {
        // Editable combo named like the billingdate model object. initialize swaps in a DateField
        // editor that also accepts the symbolic values DATE, NOW and DE.
        if (rechnungstagCombo == null) {
            rechnungstagCombo = new DateCombo();
            rechnungstagCombo.setName("billingdate");
            rechnungstagCombo.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
            rechnungstagCombo.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
            rechnungstagCombo.setEditable(true);
        }
        return rechnungstagCombo;
    }

    /**
     * Hidden at first and given its DateField editor in updateFromPrefs; validateInputs requires a
     * date in it only while it is visible.
     */
    private DateCombo getZinsenBisCombo() {
        if (zinsenBisCombo == null) {
            zinsenBisCombo = new DateCombo();
            zinsenBisCombo.setName("zins-bis");
            zinsenBisCombo.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
            zinsenBisCombo.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
            zinsenBisCombo.setEditable(true);
            zinsenBisCombo.setVisible(false);
        }
        return zinsenBisCombo;
    }

    /**
     * Abrechnungstag
     */
    private JLabel getRechnungstagLabel() {
        if (rechnungstagLabel == null) {
            rechnungstagLabel = new JLabel();
            rechnungstagLabel.setName("JLabel2");
            rechnungstagLabel.setText(DialogMessages.getString("cap.billinday") +
                                      " ");

        }
        return rechnungstagLabel;
    }

    private JLabel getZinsTerminLabel() {
        if (zinsTerminLabel == null) {
            zinsTerminLabel = new JLabel();
            zinsTerminLabel.setText(InputMessages.getString("zinsen.termin.border") +
                                    " ");
            zinsTerminLabel.setVisible(false);
        }
        return zinsTerminLabel;
    }

	/**
     * Titled panel holding the partner, children and further persons
     *
     * @return the related persons panel to use
     */
    private JPanel getRelatedPersonsPanel() {
        if (relatedPersonsPanel == null) {
            TitledBorder titledBorder = BorderFactory.createTitledBorder(
                    DialogMessages.getString("basic.related.person.title"));
            relatedPersonsPanel = new JPanel();
            relatedPersonsPanel.setName("RelatedPersonsPanel");
            relatedPersonsPanel.setBorder(titledBorder);
            relatedPersonsPanel.setLayout(new GridBagLayout());
            // Header labels occupy row 0 above the partner table; rows 1 to 3 pair a title in
            // column 0 with the partner, children and further-persons table panels, each spanning
            // four columns.
            GridBagConstraints constraintsHeaderPanel = new GridBagConstraints();
            constraintsHeaderPanel.gridx = 1;
            constraintsHeaderPanel.gridy = 0;
            constraintsHeaderPanel.gridwidth = 4;
            constraintsHeaderPanel.anchor = GridBagConstraints.WEST;
            constraintsHeaderPanel.fill = GridBagConstraints.HORIZONTAL;
            constraintsHeaderPanel.insets = new Insets(5, 4, 00, 0);
            relatedPersonsPanel.add(getHeaderPanel(), constraintsHeaderPanel);

            GridBagConstraints constraintspartnerSection = new GridBagConstraints();
            constraintspartnerSection.gridx = 0;
            constraintspartnerSection.gridy = 1;
            constraintspartnerSection.anchor = GridBagConstraints.EAST;
            // Non-German labels shift the partner title 5 pixels further right.
            int langOffset = Locale.getDefault().getLanguage().equals("de") ? 0 : 5;
            constraintspartnerSection.insets = new Insets(00, 12 + langOffset, 02, 4);
            relatedPersonsPanel.add(getpartnerSection(),
                                    constraintspartnerSection);
            GridBagConstraints constraintsPartnerTable = new GridBagConstraints();

            constraintsPartnerTable.gridx = 1;
            constraintsPartnerTable.gridy = 1;
            constraintsPartnerTable.gridwidth = 4;
            constraintsPartnerTable.anchor = GridBagConstraints.WEST;
            constraintsPartnerTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsPartnerTable.insets = new Insets(2, 4, 2, 4);
            relatedPersonsPanel.add(getPartnerTablePanel(),
                                    constraintsPartnerTable);

            GridBagConstraints constraintspartnerSection1 = new GridBagConstraints();
            constraintspartnerSection1.gridx = 0;
            constraintspartnerSection1.gridy = 2;
            constraintspartnerSection1.anchor = GridBagConstraints.NORTHEAST;
            constraintspartnerSection1.insets = new Insets(5, 12, 2, 4);
            relatedPersonsPanel.add(getChildrenTitleLabel(),
                                    constraintspartnerSection1);

            GridBagConstraints constraintsChildrenTable = new GridBagConstraints();
            constraintsChildrenTable.gridx = 1;
            constraintsChildrenTable.gridy = 2;
            constraintsChildrenTable.gridwidth = 4;
            constraintsChildrenTable.anchor = GridBagConstraints.WEST;
            constraintsChildrenTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsChildrenTable.insets = new Insets(5, 4, 2, 4);
            relatedPersonsPanel.add(getChildrenTablePanel(),
                                    constraintsChildrenTable);

            GridBagConstraints constraintspartnerSection11 = new GridBagConstraints();
            constraintspartnerSection11.gridx = 0;
            constraintspartnerSection11.gridy = 3;
            constraintspartnerSection11.anchor = GridBagConstraints.NORTHEAST;
            constraintspartnerSection11.insets = new Insets(5, 12, 4, 4);
            relatedPersonsPanel.add(getFurtherPersonsTitle(),
                                    constraintspartnerSection11);

            GridBagConstraints constraintsOtherPersonsTable = new GridBagConstraints();
            constraintsOtherPersonsTable.gridx = 1;
            constraintsOtherPersonsTable.gridy = 3;
            constraintsOtherPersonsTable.gridwidth = 4;
            constraintsOtherPersonsTable.weightx = 1.0;
            constraintsOtherPersonsTable.anchor = GridBagConstraints.WEST;
            constraintsOtherPersonsTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsOtherPersonsTable.insets = new Insets(5, 4, 2, 4);
            relatedPersonsPanel.add(getOtherPersonsTablePanel(),
                                    constraintsOtherPersonsTable);
        }
        return relatedPersonsPanel;
    }

    private JPanel getChildrenTablePanel() {
        if (childrenTablePanel == null) {
            childrenTablePanel = new JPanel(new BorderLayout(5, 5));
            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonsPanel.add(getDeleteChildrenButton());
            JPanel panel1 = new JPanel(new BorderLayout());
            panel1.add(buttonsPanel, BorderLayout.WEST);
            childrenTablePanel.add(panel1, BorderLayout.SOUTH);

            // The wrapper reports tableWidth by row count times row height plus 1 plus macOffset,
            // read at layout time so the height follows added or deleted rows. For 3 rows of 21
            // pixels on a Mac that is 3 * 21 + 1 + 2 = 66.
            this.macOffset = getMacHeightOffset();
            JPanel tablePanel = new JPanel(new BorderLayout()) {
                @Override
				public Dimension getPreferredSize() {
                    return new Dimension(BasicDataPanelD.this.tableWidth,
                                         BasicDataPanelD.this.childrenTable.getRowCount()
                                         * BasicDataPanelD.this.childrenTable.getRowHeight()
                                         + 1 +
                                         BasicDataPanelD.this.macOffset);
                }
            };
            // getChildrenTable creates childrenTable here, before the wrapper's first layout reads
            // it.
            tablePanel.add(getChildrenTable(), BorderLayout.CENTER);
            childrenTablePanel.add(tablePanel, BorderLayout.CENTER);
        }
        return childrenTablePanel;
    }

    private JPanel getPartnerTablePanel() {
        if (partnerTablePanel == null) {
            partnerTablePanel = new JPanel(new BorderLayout(5, 5));
            this.macOffset = getMacHeightOffset();
            JPanel tablePanel = new JPanel(new BorderLayout()) {
                @Override
				public Dimension getPreferredSize() {
                    return new Dimension(BasicDataPanelD.this.tableWidth,
                                         BasicDataPanelD.this.partnerTable.getRowCount()
                                         * BasicDataPanelD.this.partnerTable.getRowHeight()
                                         + 1 +
                                         BasicDataPanelD.this.macOffset);
                }
            };
            tablePanel.add(getPartnerTable(), BorderLayout.CENTER);
            partnerTablePanel.add(tablePanel, BorderLayout.CENTER);
        }
        return partnerTablePanel;
    }

    /**
     * returns the scroller pane with the table for the children
     *
     * @return the children scroller pane to use
     */
    private JScrollPane getChildrenTable() {
        if (childrenScrollPane == null) {
            // child table
            childrenTableModel = new ChildrenTableModelD();
            // Columns are name, birth date, sex and comment. The date column is rendered and
            // edited through the Date.class defaults, the other three through per-column renderers
            // and editors.
            childrenTable = new JTable(childrenTableModel);
            if (IFPlatformUtils.isMacPlatform()) {
                childrenTable.setGridColor(Color.BLACK);
            }
            
            childrenScrollPane = new JScrollPane(childrenTable);
            childrenScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            childrenScrollPane.setBorder(
                    BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
            // No header and no vertical scroll bar: the wrapper panel sizes the table to its rows,
            // and the column captions live in the separate header panel above the partner table.
            childrenTable.setTableHeader(null);
            childrenScrollPane.setColumnHeaderView(null);
            childrenTable.setRowHeight(21);

            childrenTableDateRenderer = new BasicDataDateRenderer(this);
            childrenTable.setDefaultRenderer(Date.class, childrenTableDateRenderer);
            
            childrenTableNameRenderer = new BasicDataStringRenderer(this);
            childrenTableNameRenderer.setMandatory(false);
            childrenTable.getColumnModel().getColumn(0).setCellRenderer(childrenTableNameRenderer);
            LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
            commentRenderer.setMandatory(false);
            childrenTable.getColumnModel().getColumn(3).setCellRenderer(commentRenderer);
            
            childrenGeschlechtRenderer = new GeschlechtRenderer(this);
            childrenTable.getColumnModel().getColumn(2).setCellRenderer(childrenGeschlechtRenderer);

            childrenDateEditor = new BasicDataDateEditor(this);
            // Name and comment editors are created non-mandatory, matching the renderers'
            // setMandatory(false).
            childrenNameEditor = new BasicDataStringEditor(false, this);// no mandatory
            childrenCommentEditor = new BasicDataStringEditor(false, this);// no mandatory
            geschlechtEditor = new GeschlechtEditor(this);
            
            childrenTable.setDefaultEditor(Date.class, childrenDateEditor);
            childrenTable.getColumnModel().getColumn(0).setCellEditor(childrenNameEditor);
            childrenTable.getColumnModel().getColumn(3).setCellEditor(childrenCommentEditor);
            childrenTable.getColumnModel().getColumn(2).setCellEditor(geschlechtEditor);
            
            int gapWidth = 1;
            int gapHeight = 1;
            childrenTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));
            childrenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // enable the delete button only while a row is selected
            ListSelectionModel rowSM = childrenTable.getSelectionModel();
            // The delete button is enabled exactly while a row is selected; adjusting events are
            // skipped so only the settled selection counts.
            rowSM.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()){
                        return;   
                    }
                     
                    int row = childrenTable.getSelectedRow();
                    
                    deleteChildrenButton.setEnabled((row > -1));
                }
            });
            // Widths are applied later on the event thread, once the harmed fields they copy have
            // been laid out.
            setChildrenTableColumnsWidths();
        }
        return childrenScrollPane;
    }

	private JScrollPane getPartnerTable() {
        if (partnerScrollPane == null) {
            // Same structure as the children table, but without a delete button and with row
            // selection turned off; the partner date and name editors get an extra true argument
            // that the other tables do not pass.
            partnerTableModel = new PartnerTableModelD();
            partnerTable = new JTable(partnerTableModel);
            if (IFPlatformUtils.isMacPlatform()) {
                partnerTable.setGridColor(Color.BLACK);
            }
            partnerScrollPane = new JScrollPane(partnerTable);
            partnerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            partnerScrollPane.setBorder(
                    BorderFactory.createMatteBorder(1, 1, 0, 0, Color.GRAY));
            partnerTable.setTableHeader(null);
            partnerScrollPane.setColumnHeaderView(null);
            partnerTable.setRowHeight(21);

            partnerDateRenderer = new BasicDataDateRenderer(this);
            partnerTable.setDefaultRenderer(Date.class, partnerDateRenderer);

            partnerNameRenderer = new BasicDataStringRenderer(this);
            partnerNameRenderer.setMandatory(false);
            partnerTable.getColumnModel().getColumn(0).setCellRenderer(partnerNameRenderer);
            LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
            commentRenderer.setMandatory(false);
            partnerTable.getColumnModel().getColumn(3).setCellRenderer(commentRenderer);
            
            partnerGeschlechtRenderer = new GeschlechtRenderer(this);
            partnerTable.getColumnModel().getColumn(2).setCellRenderer(partnerGeschlechtRenderer);
                        
            partnerDateEditor = new BasicDataDateEditor(this, true);
            partnerNameEditor = new BasicDataStringEditor(false, this, true);// no mandatory
            partnerCommentEditor = new BasicDataStringEditor(false, this);// no mandatory
            partnerGeschlechtEditor = new GeschlechtEditor(this);
            
            partnerTable.setDefaultEditor(Date.class, partnerDateEditor);
            partnerTable.getColumnModel().getColumn(0).setCellEditor(partnerNameEditor);
            partnerTable.getColumnModel().getColumn(3).setCellEditor(partnerCommentEditor);
            partnerTable.getColumnModel().getColumn(2).setCellEditor(partnerGeschlechtEditor);
            
            int gapWidth = 1;
            int gapHeight = 1;
            partnerTable.setIntercellSpacing(new Dimension(gapWidth, gapHeight));

            partnerTable.setRowSelectionAllowed(false);
            setPartnerTableColumnsWidths();
        }
        return partnerScrollPane;
    }

    private JButton getDeleteChildrenButton() {
        if (deleteChildrenButton == null) {
            // Tab from the button jumps into the further-persons table's first row; Shift-Tab goes
            // back into the children table's first row.
            deleteChildrenButton = new JButton(LeonardoMessages.getString ("deleteline.label")) {
                @Override
                public void transferFocus() {
                    otherPersonsTable.editCellAt(0,0);
                    otherPersonsTable.setRowSelectionInterval(0, 0);
                    otherPersonsNameEditor.getField().requestFocus();
                }

                @Override
                public void transferFocusBackward() {
                    childrenTable.editCellAt(0,0);
                    childrenTable.setRowSelectionInterval(0, 0);
                    childrenNameEditor.getField().requestFocus();
                }
            };
            deleteChildrenButton.setEnabled(false);
            deleteChildrenButton.addActionListener(e -> {
                // The selection is read first; then every open edit is cancelled so no pending
                // cell text is written into the model while rows shift.
                int selectedRow = childrenTable.getSelectedRow();
                cancelTableEditors();
                childrenTableModel.deleteRow(selectedRow);
                // When the last remaining row holds data, a fresh empty row is appended so the
                // user has a blank row to type into.
                if(!childrenTableModel.isRowEmpty(childrenTableModel.getRowCount() - 1)) {
                    addEmptyRow(childrenTable);
                }
                revalidate();
            });
        }
        return deleteChildrenButton;
    }

    /**
     * Discards every open cell edit in the three tables without writing it to the models; the
     * delete actions use it before removing rows.
     */
    private void cancelTableEditors() {
        childrenDateEditor.cancelCellEditing();
        partnerDateEditor.cancelCellEditing();
        otherPersonsDateEditor.cancelCellEditing();

        childrenNameEditor.cancelCellEditing();
        partnerNameEditor.cancelCellEditing();
        otherPersonsNameEditor.cancelCellEditing();

        childrenCommentEditor.cancelCellEditing();
        otherPersonsCommentEditor.cancelCellEditing();
        partnerCommentEditor.cancelCellEditing();

        geschlechtEditor.cancelCellEditing();
        partnerGeschlechtEditor.cancelCellEditing();
        otherPersonsGeschlechtEditor.cancelCellEditing();
    }

    /**
     * Commits every open cell edit in the three tables through stopCellEditing. validateInputs,
     * preSave, aboutToBeHidden and the delete-all action call it so typed values reach the models
     * first.
     */
    private void stopTableEditors() {
        childrenDateEditor.stopCellEditing();
        partnerDateEditor.stopCellEditing();
        otherPersonsDateEditor.stopCellEditing();

        childrenNameEditor.stopCellEditing();
        partnerNameEditor.stopCellEditing();
        otherPersonsNameEditor.stopCellEditing();

        childrenCommentEditor.stopCellEditing();
        partnerCommentEditor.stopCellEditing();
        otherPersonsCommentEditor.stopCellEditing();

        geschlechtEditor.stopCellEditing();
        partnerGeschlechtEditor.stopCellEditing();
        otherPersonsGeschlechtEditor.stopCellEditing();
    }

    /**
     * Refreshes the fonts of the children and further-persons date, name and comment editors and
     * of all three sex editors.
     */
    private void updateEditorsFont() {
        FontUtils.updateComponentTreeUI(childrenDateEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsDateEditor.getField());
        FontUtils.updateComponentTreeUI(childrenNameEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsNameEditor.getField());
        FontUtils.updateComponentTreeUI(childrenCommentEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsCommentEditor.getField());

        FontUtils.updateComponentTreeUI(geschlechtEditor.getField());
        FontUtils.updateComponentTreeUI(partnerGeschlechtEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsGeschlechtEditor.getField());
    }

    private void initialize() {
        setName("BasicDataPanelD");
        setLayout(new BorderLayout());
        // getMainPanel builds the whole component tree, which also creates harmedMarital and
        // harmedSex before they are filled below through the fields.
        add(new JScrollPane(getMainPanel()), BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new FlowLayout (FlowLayout.RIGHT, 5, 0));
        southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        southPanel.add(getDeleteAllButton());
        add(southPanel, BorderLayout.SOUTH);

        // The billing combo gets its own DateField editor, clearable and accepting DATE, NOW and
        // DE; kapitalisierungAb gives DE its own capdate value.
        var lDateField = new DateField();
        lDateField.setMayBeCleared(true);
        getRechnungstagCombo().setEditor(lDateField);
        lDateField.setBorder(GuiKonstanten.TEXT_BORDER);
        lDateField.addSymbolicValue("DATE");
        lDateField.addSymbolicValue("NOW");
        lDateField.addSymbolicValue("DE");

        // Item order gives indices 0 to 4. validateSingle compares harmed.marital against 0, 1 and
        // 4 and the marriage warning against 1, matching the single, married and
        // eingetragenePartnerschaft entries.
        harmedMarital.addItem(LeonardoMessages.getString("single"));
        harmedMarital.addItem(LeonardoMessages.getString("married"));
        harmedMarital.addItem(LeonardoMessages.getString("widowed"));
        harmedMarital.addItem(LeonardoMessages.getString("divorced"));
        harmedMarital.addItem(LeonardoMessages.getString("eingetragenePartnerschaft"));

        // The blank third item, index 2, stands for an unset sex; validateInputs rejects it and
        // the delete-all action selects it.
        harmedSex.addItem(LeonardoMessages.getString("male"));
        harmedSex.addItem(LeonardoMessages.getString("female"));
        harmedSex.addItem(" ");

        // Same help id that getHelpId returns.
        CSH.setHelpIDString (this, "Tod_Eingaben_Grund");
    }

    @Override
	public String getHelpId() {
        return "Tod_Eingaben_Grund";
    }

    @Override
    public void objectChanged(NamedObject object) {
        int val;
        Object name = object.getAttribute("name");
        Object value = object.getAttribute("value");
        Object imported = object.getAttribute("imported");
        // Repeat filter: for the same object name as last time, a null or unchanged value returns
        // at once. A new value for billingdate first updates the combo, capdate and the
        // advance-payment interest, then continues into the shared handling below. A different
        // name only records its name and value before continuing.
        if (name.toString().equals(lastObjectChanged)) {
            if (value == null) {
                return;
            }
            if (value.toString().equals(lastValueChanged)) {
                return;
            }
            // For example two calls for harmed.lastname with value A update the field once; a
            // following call with value B runs again and records B.
            lastValueChanged = value.toString();
            if (object.getName().equals("billingdate")) {
                // Capitalization is started only while the capitalize flag is still off.
                if (!fManager.findBoolean("capitalize")) {
                    fManager.startCapitalization();
                }
                fController.updateItem(getRechnungstagCombo(), object);
                updateAkontoVerzinsung();
                fManager.capitalizationChanged();
            }
        } else {
            lastObjectChanged = name.toString();
            if (value != null) {
                lastValueChanged = value.toString();
            } else {
                lastValueChanged = null;
            }
        }

        // A positive imported marker is reset to 0 on the object before aboutToBeShown runs
        // detectImportedData over the fields. Every notification that passes the filter reruns
        // aboutToBeShown.
        if (imported instanceof Integer integer) {
            val = integer;
            if (val > 0) {
                object.setAttribute("imported", 0);
            }
        }
        aboutToBeShown();
        // Dispatch is by object type, then by name. Partner values are skipped because the partner
        // table shows them, and unknown names change nothing before the repaint.
        if (object instanceof NamedDate lDateObject) {
            String lObjectName = lDateObject.getName();
            if (lObjectName.equals("billingdate")) {
                // A billing date change updates the combo, recomputes capdate and the
                // advance-payment interest flag, notifies the manager, refreshes the future
                // further-damage task, and when the billing day equals the death date shows the
                // interest-until combo and switches both interest objects on.
                fController.updateItem(getRechnungstagCombo(), object);
                updateAkontoVerzinsung();
                fManager.capitalizationChanged();
                testFutureWeitereSchadenZahlungDatum();
                updateZinsenBisComboVisibility();
                if(getZinsenBisCombo().isVisible()){
                    setZinsenObjects();
                }
            } else if (lObjectName.equals("zins-bis")) {
                fController.updateItem(getZinsenBisCombo(), object);

            } else if (lObjectName.equals("harmed.birthdate")) {
                fController.updateItem(getHarmedBirthdate(), lDateObject);
            } else if (lObjectName.equals("partner.birthdate")) {
                // nothing: now in table
            } else if (lObjectName.equals("accidentdate")) {
                fController.updateItem(getAccidentDate(), lDateObject);
            } else if (lObjectName.equals("deathdate")) {
                fController.updateItem(getDeathDate(), lDateObject);
            }
        } else if (object instanceof NamedInteger lIntegerObject) {
            String lObjectName = lIntegerObject.getName();
            if (lObjectName.equals("harmed.sex")) {
                fController.updateItem(getHarmedSex(), lIntegerObject);
            } else if (lObjectName.equals("partner.sex")) {
                // nothing
            } else if (lObjectName.equals("harmed.marital")) {
                fController.updateItem (getHarmedMarital(), lIntegerObject);
            }
        } else {
            String lObjectName = object.getName();
            if (lObjectName.equals("harmed.lastname")) {
                fController.updateItem(getHarmedLastname(), object);
            } else if (lObjectName.equals("harmed.firstname")) {
                fController.updateItem(getHarmedFirstname(), object);
            } else if (lObjectName.equals("harmed.address")) {
                fController.updateItem(getHarmedAddress(), object);
            } else if (lObjectName.equals("harmed.phone")) {
                fController.updateItem(getHarmedPhone(), object);
            } else if (lObjectName.equals("harmed.email")) {
                fController.updateItem(getHarmedEmail(), object);
            } else if (lObjectName.equals("partner.firstname")) {
                // nothing! now in partners table
            } else if (lObjectName.equals("lawyer.lastname")) {
                fController.updateItem(getLawyerLastname(), object);
            } else if (lObjectName.equals("lawyer.address")) {
                fController.updateItem(getLawyerAddress(), object);
            } else if (lObjectName.equals("referencenumber")) {
                fController.updateItem(getReferenceNumber(), object);
            } else if (lObjectName.equals("ahvNummer")) {
                fController.updateItem(getAhvNumberField(), object);
            }
        }
        repaint();
    }

    /**
     * Turns on interest accrual for directzins and zins_regressiv; both objects must be declared.
     */
    private void setZinsenObjects(){
        NamedZins lDirectZins = (NamedZins)fManager.findObject("directzins");
        lDirectZins.setVerzinsen(true);
        NamedZins lTestZins = (NamedZins)fManager.findObject("zins_regressiv");
        lTestZins.setVerzinsen(true);

    }

    /**
     * Prints only the active page.
     */
    @Override public void printAllPages() {
        printActivePage();
    }

    @Override
    protected PrinterObjectContainer printBody (PrintReport report) throws ReportPrinterException {
        // Passes a null congruence, era 0 and a null person id to the static builder.
        return printBody (fManager, report, null, 0, null);
    }

    /**
     * White with false for a null or empty string value, the MANDATORY colour with true otherwise;
     * the value is cast to String.
     */
    public boolean updateFieldBackground (JTextField field, NamedObject object){
        String lName = (String)object.getValue();
        if (lName == null || lName.isEmpty()) {
            field.setBackground(Color.white);
            return false;
        }
        field.setBackground(MANDATORY);
        return true;
    }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // Capitalization is started here as in objectChanged, only while the capitalize flag is
        // off.
        if (!fManager.findBoolean("capitalize")) {
            fManager.startCapitalization();
        }
        // all those fields are mandatory
        getHarmedBirthdate().setBackground(MANDATORY);
        getDeathDate().setBackground(MANDATORY);
        ((Component) getRechnungstagCombo().getEditor()).setBackground(MANDATORY);
        // The billing combo is connected before it is reset: a stored capdate of 0, which
        // kapitalisierungAb writes only for the DE value, puts the combo back to DE.
        fController.connectItemToModel(getRechnungstagCombo());
        if (fManager.findInteger("capdate") == 0) {
            getRechnungstagCombo().setDate("DE");
        }
        // Each call builds a new manager-bound DateField as the interest-until editor, clearable,
        // marked mandatory and accepting NOW, BI and DATE.
        var dateFieldTermin = new DateField(fManager);
        dateFieldTermin.setBackground(MANDATORY);
        dateFieldTermin.setMayBeCleared(true);

        getZinsenBisCombo().setEditor(dateFieldTermin);
        dateFieldTermin.setBorder(GuiKonstanten.TEXT_BORDER);
        dateFieldTermin.addSymbolicValue("NOW");
        dateFieldTermin.addSymbolicValue("BI");
        dateFieldTermin.addSymbolicValue("DATE");
        fController.connectItemToModel(getZinsenBisCombo());
        fController.connectItemToModel(getReferenceNumber());
        fController.connectItemToModel(getAhvNumberField());
        fController.connectItemToModel(getAccidentDate());
        fController.connectItemToModel(getDeathDate());
        fController.connectItemToModel(getHarmedAddress());
        fController.connectItemToModel(getHarmedBirthdate());
        fController.connectItemToModel(getHarmedFirstname());
        fController.connectItemToModel (getHarmedMarital());
        fController.connectItemToModel(getHarmedLastname());
        fController.connectItemToModel(getHarmedPhone());
        fController.connectItemToModel(getHarmedEmail());
        fController.connectItemToModel(getHarmedSex());
        fController.connectItemToModel(getLawyerLastname());
        fController.connectItemToModel(getLawyerAddress());
        // The three table models receive the manager only here, so their rows come from the case
        // after this call.
        partnerTableModel.setManager(fManager);
        childrenTableModel.setManager(fManager);
        otherPersonsTableModel.setManager(fManager);

        getNoticeGrunddatenDialogD().setModel(fManager);
        // Links labels to their fields so Swing can move focus to the field when a label's
        // mnemonic is used.
        getReferenceNumberLabel().setLabelFor(getReferenceNumber());
        getAccidentDateLabel().setLabelFor(getAccidentDate());
        getDeathDateLabel().setLabelFor(getDeathDate());
        getHarmedAddressLabel().setLabelFor(getHarmedAddress());
        getHarmedBirthdateLabel().setLabelFor(getHarmedBirthdate());
        getHarmedFirstnameLabel().setLabelFor(getHarmedFirstname());
        getHarmedMaritalLabel().setLabelFor(getHarmedMarital());
        getHarmedNameLabel().setLabelFor(getHarmedLastname());
        getHarmedPhoneLabel().setLabelFor(getHarmedPhone());
        getHarmedPhoneLabel().setLabelFor(getHarmedEmail());
        getHarmedSexLabel().setLabelFor(getHarmedSex());
        getLawyerNameLabel().setLabelFor(getLawyerLastname());
        getLawyerDataLabel().setLabelFor(getLawyerAddress());

        // Marker pattern: findObject throws ObjectNotDeclaredError when the object is absent, so
        // the try block doubles as an existence test. The marker is removed at once so the notice
        // appears one time per case, deferred to the event queue and skipped in a compare window.
        try {
            fManager.findObject("sake2016ViRemoved");
            fManager.removeObject("sake2016ViRemoved");
            SwingUtilities.invokeLater(()-> {
                 if (!(getRootFrame() instanceof CompareCasesWindow)){
                     showSake2016ViRemoved (this, getRootFrame());
                 }
            });
        }
        catch (ObjectNotDeclaredError ignored) {
        }

        try {
            // Each entry is the formatted insurances mask title, a slash, and a path whose last
            // segment is the pension; the part before that segment is the insurance. For prefix P
            // and entry P/InsA/PenB, insuranceAndPension is InsA/PenB, pension PenB and insurance
            // InsA.
            NamedVector namedVector = (NamedVector) fManager.findObject("extendedEndeAnrechenbarkeitMasks");
            List<String> masks = (List<String>) namedVector.getValue();
            SwingUtilities.invokeLater(()-> {
                if (!(getRootFrame() instanceof CompareCasesWindow)) {

                    String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances"));
                    for (String mask : masks) {
                        String insuranceAndPension = mask.substring(prefix.length() + 1);
                        String[] parts = insuranceAndPension.split("/");
                        String pension = parts[parts.length - 1];
                        String insurance = insuranceAndPension.substring(0, insuranceAndPension.indexOf(pension) - 1);
                        try {
                            // One task object per insurance and pension pair. Adding it again
                            // raises ObjectDeclaredTwiceError, which is ignored, and the
                            // expiration date is set in both cases.
                            NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe("extendedEndeAnrechenbarkeitMasks-" + insurance + "-" + pension, null, null, mask, null, 2, 0, false, fManager);
                            fManager.addObject(emptyAuslagenAufgabe);
                        } catch (ObjectDeclaredTwiceError ignored) {
                        }
                        NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("extendedEndeAnrechenbarkeitMasks-" + insurance + "-" + pension);
                        aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
                    }
                }
            });
            // The vector is removed right away; the deferred task still holds the list it
            // captured.
            fManager.removeObject("extendedEndeAnrechenbarkeitMasks");
        }
        catch (ObjectNotDeclaredError ignored) {
        }

        // Runs before the interest-date handling below, which reads the zins_regressiv flag.
        handleRegressZins();

        try {
            // When both damage and regress interest accrue and the first two stored dates differ,
            // the user picks the interest-until date in a dialog; cancelling clears the changed
            // flag and closes the case. Otherwise setSymbolicValueInZinsBisNamedDate picks the
            // date without asking.
            NamedVector namedVector = (NamedVector) fManager.findObject("zins-dates");
            List<Object> zinsDates = (List<Object>) namedVector.getValue();
            NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
            boolean schadenszinsenBeruecksichtigen = lDirectZins.getVerzinsen();
            NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");
            boolean regresszinsenBeruecksichtigen = lTestZins.getVerzinsen();
            if (schadenszinsenBeruecksichtigen && regresszinsenBeruecksichtigen && !zinsDates.get(0).equals(zinsDates.get(1))) {
                SwingUtilities.invokeLater(()-> {
                    if (!(getRootFrame() instanceof CompareCasesWindow)) {
                        ZinsDatesDialog zinsDatesDialog = new ZinsDatesDialog(zinsDates, getRootFrame(), fManager);
                        zinsDatesDialog.setVisible(true);
                        Object date = zinsDatesDialog.getDate();
                        if (date == null) {
                            // auf cancel gedrückt: Fall schliessen
                            fManager.getParent().setChanged(false);
                            fManager.processCommand(null, "CLOSE", null);
                            return;
                        }
                        try {
                            NamedDate lDateObject = (NamedDate) fManager.findObject("zins-bis");
                            lDateObject.setSymbolicValue(date);
                        } catch (ObjectNotDeclaredError ignored) {
                        }
                    }
                });
            } else {
                setSymbolicValueInZinsBisNamedDate(zinsDates, schadenszinsenBeruecksichtigen, regresszinsenBeruecksichtigen);
            }
            // zins-dates lives on the manager's parent and is removed there immediately, before
            // any deferred dialog runs.
            fManager.getParent().removeObject("zins-dates");
        } catch (ObjectNotDeclaredError e) {
        }

        // Collects the corrected masks in the fixed order household, income, pension, removing
        // each marker so the notice is shown one time.
        ArrayList<String> versorgungsausfallMasks = new ArrayList<>();
        try {
            fManager.findObject("VersorgungsausfallPeriodsCorrecteddamagehouse");
            versorgungsausfallMasks.add("damagehouse");
            fManager.removeObject("VersorgungsausfallPeriodsCorrecteddamagehouse");
        } catch (ObjectNotDeclaredError ignored) {
        }
        try {
            fManager.findObject("VersorgungsausfallPeriodsCorrecteddamageincome");
            versorgungsausfallMasks.add("damageincome");
            fManager.removeObject("VersorgungsausfallPeriodsCorrecteddamageincome");
        } catch (ObjectNotDeclaredError ignored) {
        }
        try {
            fManager.findObject("VersorgungsausfallPeriodsCorrecteddamagerente");
            versorgungsausfallMasks.add("damagerente");
            fManager.removeObject("VersorgungsausfallPeriodsCorrecteddamagerente");
        } catch (ObjectNotDeclaredError ignored) {
        }
        if (!versorgungsausfallMasks.isEmpty()) {
            SwingUtilities.invokeLater(()-> {
                 if (!(getRootFrame() instanceof CompareCasesWindow)){
                      showVersorgungsausfallPeriodsCorrectedMessage(fManager.getView(), versorgungsausfallMasks, getRootFrame());
                 }
            });
        }

        try {
            fManager.findObject("incomeDamageAttributesCorrected");
            fManager.removeObject("incomeDamageAttributesCorrected");
        } catch (ObjectNotDeclaredError ignored) {
        }

         // Deferred to the event queue, after the markers above have been handled; outside compare
         // windows a case saved with a major version below 23 first gets the reformAhvWarning
         // alert.
         SwingUtilities.invokeLater(()-> {
            // Nothing is left to check once the case window was closed in the meantime.
            if (fManager == null) {
                return;
            }
            if(getRootFrame() != null) {
                int versionNum = fManager.getSavedVersion().major();
                // testWizardsAufgaben runs last, after the three task-creating checks have set
                // their expiration dates.
                if (versionNum < 23 && getRootFrame() != null && !(getRootFrame() instanceof CompareCasesWindow)) {
                    LeoAlert.showWarningOkOnly(getRootFrame(), "reformAhvWarning", null, null);
                }
            }
            testUnfilledAuslagenFields();
            testFutureWeitereSchadenZahlungDatum();
            testBvWizardAndDoubleEinkommen();
            testUnfilledZahlungdatumInWeitereSchaden();
            testWizardsAufgaben();
        });

        // These two run at once, unlike the deferred checks above.
        updateZinsenBisComboVisibility();
        updateAkontoVerzinsung();
    }

    /**
     * Picks the interest-until value: damage interest takes the first stored date, else regress
     * interest the second, else the symbolic BI. With only regress interest on and dates D1, D2,
     * zins-bis gets D2.
     */
    private void setSymbolicValueInZinsBisNamedDate(List<Object> zinsDates, boolean schadenszinsenBeruecksichtigen, boolean regresszinsenBeruecksichtigen) {
        Object date = "BI";
        if (schadenszinsenBeruecksichtigen) {
            date = zinsDates.get(0);
        } else if (regresszinsenBeruecksichtigen) {
            date = zinsDates.get(1);
        }

        try {
            NamedDate lDateObject = ((NamedDate) fManager.findObject("zins-bis"));
            lDateObject.setSymbolicValue(date);
        } catch (ObjectNotDeclaredError e) {
        }
    }

    private void testWizardsAufgaben() {
        if(wizardsTimer==null) {
            // Each run snapshots timestamp and changed state, sends the pension change
            // notifications, warns about expired tasks, then restores the snapshot and refreshes
            // the task icon.
            wizardsTimer = new Timer(100, e -> {
                if (fManager == null) {
                    return;
                }
                TimestampAndChangedInfo lChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
                ((LeonardoCase) fManager.getParent()).conditionallyNotifyRenteChanged((Scenario) fManager, true);
                ((LeonardoCase) fManager.getParent()).conditionallyNotifyUvgRenteChanged((Scenario) fManager, true);
                boolean hasExpiredAufgaben = AufgabenUtils.hasExpiredAufgaben(fManager);
                //no expired-Aufgaben warning while the root frame is a compare cases window
                if (hasExpiredAufgaben && getRootFrame()!=null && !(getRootFrame() instanceof CompareCasesWindow)) {
                    updateAufgabenIconInDocumentWindow();
                    int retVal = LeoAlert.showExpiredAufgabenWarningAlert(getRootPane(), "expiredAufgaben", null, null, null);
                    // Return value 0 is the first alert option, which opens the task dialog.
                    if (retVal == 0) {
                        launchAufgabenDialog();
                    }
                }
                // Puts the parent's changed state back after the rente notifications, so running
                // this check alone does not leave the case changed.
                LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, lChangedInfo);
                updateAufgabenIconInDocumentWindow();
            });
            wizardsTimer.setRepeats(false);
        }
        wizardsTimer.restart();
    }

    private void updateAufgabenIconInDocumentWindow() {
        // Only a DocumentWindow shows the task icon; other root frames are left alone.
        if (getRootFrame() instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) getRootFrame();
            dw.updateAufgabenIcon();
        }
    }

    private void launchAufgabenDialog() {
        if (getRootFrame() instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) getRootFrame();
            dw.startAufgabenDialog();
        }
    }

    private void updateZinsenBisComboVisibility() {
        // The combo and its label show only when a death date exists and Calendar.equals matches
        // it with getBillingday(false); Calendar.equals also compares the calendar's settings, not
        // only the instant.
        Calendar deathCal = fManager.findDate("deathdate");
        Calendar billingCal = fManager.getBillingday(false);
        boolean isTT = deathCal != null && deathCal.equals(billingCal);
        getZinsenBisCombo().setVisible(isTT);
        getZinsTerminLabel().setVisible(isTT);
    }

    @Override
    public boolean validateInputs() {
        // Non-silent variant: every failing check shows its alert.
        return validateInputs(false);
    }

    @Override
    public boolean validateInputs(boolean silent) {
        // Open cell edits are committed first so the table checks see them. Checks then run in
        // order and stop at the first failure: table rows, birth date, death date, accident not
        // after death, sex not blank, billing day, and interest-until while visible. The table
        // checks show their alerts even when silent is true.
        stopTableEditors();
        if (!isMandatoryFieldsOk()) {
            return false;
        }
        if (getHarmedBirthdate().getDate() == null) {
            alertHarmedBirthdayIsMissing(silent);
            return false;
        }
        if (getDeathDate().getDate() == null) {
            alertDeathDateIsMissing(silent);
            return false;
        }
        if (getAccidentDate().getDate() != null) {
            Calendar accidentCal = (Calendar) getAccidentDate().getDate();
            Calendar deathCal = (Calendar) getDeathDate().getDate();
            // after is strict, so an accident on the death date itself passes.
            if (accidentCal.after(deathCal)) {
                doUtTtAlert(silent);
                return false;
            }
        }

        if (getHarmedSex().getSelectedItem().equals(" ")) {
            alertHarmedSexIsMissing(silent);
            return false;
        }

        // getDate may return a symbolic value; only null counts as empty here.
        if (getRechnungstagCombo().getDate() == null) {
            if (!silent) {
                LeoAlert.showErrorAlert(getRootPane(), "mustinputbilling", null, null, getRechnungstagCombo());
            }
            return false;
        }

        if (getZinsenBisCombo().isVisible() && getZinsenBisCombo().getDate() == null) {
            if (!silent) {
                LeoAlert.showErrorAlert(getRootPane(), "mustinputzinstermin", null, null, getZinsenBisCombo());
            }
            return false;
        }

        return true;
    }

    private void alertHarmedSexIsMissing(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "mustinputdeadsex", null, null, getHarmedSex());
        }
    }

    private void doUtTtAlert(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "date1cannotbebefore2",
                    TitlesMessages.getString("dates.death"), TitlesMessages.getString("dates.accident"));
        }
    }

    private void alertDeathDateIsMissing(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "mustinputdeath", null, null, getDeathDate());
        }
    }

    private void alertHarmedBirthdayIsMissing(boolean silent) {
        if (!silent) {
            LeoAlert.showErrorAlert(getRootPane(), "mustinputbirth", null, null, getHarmedBirthdate());
        }
    }

    @Override
    public boolean validateSingleInputs() {
        // Uses the three-argument form with rtAlert false, so no billing-day or death-date change
        // alerts appear; the marital combo is checked last.
        if (!validateSingle(getHarmedBirthdate(), true, false)) {
            return false;
        }

        // The death date is checked once it is entered, the billing day once it and a death date
        // are entered; the birth date is always checked.
        if (getDeathDate().getDate() != null) {
            if (!validateSingle(getDeathDate(), true, false)) {
                return false;
            }
        }
        if (getDeathDate().getDate() != null && getRechnungstagCombo().getDate() != null) {
            if (!validateSingle(getRechnungstagCombo(), true, false)) {
                return false;
            }
        }
        return validateSingle(getHarmedMarital(), true, false);
    }

    @Override
    public boolean validateSingle(JComponent source, boolean displayErrors) {
        // Interactive form: change alerts for the billing day and death date are enabled.
        return validateSingle(source, displayErrors, true);
    }

    public boolean validateSingle(JComponent source, boolean displayErrors, boolean rtAlert) {

        // Marital checks compare harmed.marital with whether the partner has a birth date; the
        // partner object must be declared.
        if (source == getHarmedMarital()) {

            Integer civilStatus = (Integer) fManager.findInteger("harmed.marital");
            NamedPerson partner = (NamedPerson) fManager.findObject("partner");
            NamedBoolean singleAndPartnerNamedBoolean = getSingleAndPartnerNamedBoolean();

            NamedBoolean marriedButNoPartnerNamedBoolean = getMarriedButNoPartnerNamedBoolean();

            // Single with a partner birth date, or married without one, alerts one time per case:
            // a NamedBoolean marker is added before the alert, so the next check finds it and
            // passes. For example status 0 with a partner date fails the first call and passes the
            // second.
            if (partner.getField("birthdate").getValue() != null &&
                    civilStatus != null &&
                    civilStatus == 0 &&
                    singleAndPartnerNamedBoolean == null) {

                singleAndPartnerNamedBoolean = new NamedBoolean("singleAndPartner", fManager);
                fManager.addObject(singleAndPartnerNamedBoolean);
                LeoAlert.showSingleAndPartnerAlert(this, getHarmedMarital());
                return false;

            } else if (partner.getField("birthdate").getValue() == null &&
                    civilStatus != null &&
                    civilStatus == 1 &&
                    marriedButNoPartnerNamedBoolean == null) {

                marriedButNoPartnerNamedBoolean = new NamedBoolean("marriedButNoPartner", fManager);
                fManager.addObject(marriedButNoPartnerNamedBoolean);
                LeoAlert.showMarriedButNoPartnerAlert(this, getHarmedMarital());
                return false;

            } else if (
                    partner.getField("birthdate").getValue() != null &&
                            civilStatus != null &&
                            civilStatus == 4) {
                // For status 4 with a partner birth date, differing sexes fail on every call,
                // since no marker is stored for this case.
                NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
                if (harmed.getSex() != partner.getSex()) { //different sex -> alert
                    LeoAlert.showEingetragenePartnerschaftAlert(this, getHarmedMarital());
                    return false;
                }
            }

            return true;
        } else if (source == getZinsenBisCombo()) {
            return true;
        }

        else if(source==getRechnungstagCombo()) {
            // The confirmation appears only when rtAlert is set, the root frame is a
            // DocumentWindow and that window reports data outside the base mask.
            if (rtAlert && getRootFrame() instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) getRootFrame();
                if (dw.hasNonBasicData()) {
                    int result = LeoAlert.showRTChangeAlert(this, true);
                    // Cancel or a closed alert rejects the new billing day; any other result accepts it
                    // and refreshes the report nodes first.
                    if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
                        return false;
                    } else {
                        dw.updateReportNodesVisibility(true);
                    }
                }
            }

            // Resolves the billing day: a Calendar is used directly, NOW maps to today and DE to
            // the death date; any other string leaves rtCal null.
            Calendar rtCal = null;
            if (((DateCombo) source).getDate() instanceof Calendar) {
                rtCal = (Calendar) ((DateCombo) source).getDate();
            } else if (((DateCombo) source).getDate() instanceof String) {
                String symbolicRT = (String) ((DateCombo) source).getDate();
                if (symbolicRT.equals("NOW")) {
                    rtCal = fManager.findDate("today");
                } else if (symbolicRT.equals("DE")) {
                    rtCal = fManager.findDate("deathdate");
                }
            }

            Calendar lBirth = fManager.findDate("harmed.birthdate");
            if (lBirth != null) {
                // Calendar.before returns false for a null argument, so with a birth date set an
                // unresolved billing day fails here; a billing day on the birth date also fails.
                boolean isOk = lBirth.before(rtCal);
                if (!isOk && displayErrors) {
                    LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
                            TitlesMessages.getString("dates.billing"), TitlesMessages.getString("dates.birth"));
                }
                if (!isOk) {
                    return false;
                }
            }

            Calendar lDeath = fManager.findDate("deathdate");
            if (lDeath == null) {
                return true;
            }

            // The billing day may equal the death date but not precede it.
            boolean isOk = !lDeath.after(rtCal);
            if (!isOk && displayErrors) {
                LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
                        TitlesMessages.getString("dates.billing"), TitlesMessages.getString("dates.death"));
            }

            if (isOk) { //now check for invalid damages
                List<NamedObject> lInvalidDamages = fManager.queryInvalidPastPositions(rtCal);
                // When the billing day equals the death date the invalid-position check is
                // skipped. Otherwise invalid past positions reject the value without a message
                // when displayErrors is false, or open a dialog whose OK clears them.
                boolean ttIsRt = lDeath.equals(rtCal);
                if (!ttIsRt && !lInvalidDamages.isEmpty()) {
                    if (!displayErrors) {
                        return false;
                    }

                    InvalidDamagesDialog lDialog = new InvalidDamagesDialog(getRootFrame());
                    lDialog.setModel(fManager);
                    lDialog.setDamages(lInvalidDamages);
                    lDialog.setVisible(true);
                    if (!lDialog.getOK()) {
                        return false;
                    }

                    //clear the past positions that are invalid for the chosen RT
                    fManager.clearInvalidPastPositions(rtCal);
                }
            }

            return isOk;
        }
        else {
            // Any other source is handled as a DateField.
            DateField lField = (DateField) source;

            boolean result = true;

            Calendar lBirth = (Calendar) getHarmedBirthdate().getDate();
            Calendar lDeath = (Calendar) getDeathDate().getDate();
            // Death date checks: confirmation when the window holds data outside the base mask,
            // then not before the birth date and not after now. With no birth date, before(null)
            // is false and the first date check passes.
            if (lField == getDeathDate() && lDeath != null) {
                if (rtAlert && getRootFrame() instanceof DocumentWindow) {
                    DocumentWindow dw = (DocumentWindow) getRootFrame();
                    if (dw.hasNonBasicData()) {
                        int res = LeoAlert.showTTChangeAlert(this);
                        if (res == JOptionPane.NO_OPTION || res == JOptionPane.CLOSED_OPTION) {
                            return false;
                        }
                    }
                }

                if (lDeath.before(lBirth)) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "datebeforedate",
                                TitlesMessages.getString("dates.death"), TitlesMessages.getString("dates.birth"),
                                lField);
                    }
                    return false;
                }
                if (lDeath.after(Timeline.getNowInstance())) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "dateafterdate",
                                TitlesMessages.getString("dates.death"), TitlesMessages.getString("dates.today"),
                                lField);
                    }
                    return false;
                }
            }

            // Birth date checks: not after now and not after the death date; with no death date,
            // after(null) is false and the second check passes.
            if (lField == getHarmedBirthdate() && (lBirth != null)) {
                if (lBirth.after(Timeline.getNowInstance())) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "dateafterdate",
                                TitlesMessages.getString("dates.birth"), TitlesMessages.getString("dates.today"),
                                lField);
                    }
                    return false;
                }
                if (lBirth.after(getDeathDate().getDate())) {
                    if (displayErrors) {
                        LeoAlert.showErrorAlert(getRootPane(), "dateafterdate",
                                TitlesMessages.getString("dates.birth"), TitlesMessages.getString("dates.death"),
                                lField);
                    }
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns the marker, or null when it is not declared.
     */
    private NamedBoolean getMarriedButNoPartnerNamedBoolean() {
        NamedBoolean marriedButNoPartnerNamedBoolean = null;
        try {
            marriedButNoPartnerNamedBoolean = (NamedBoolean) fManager.findObject("marriedButNoPartner");
        } catch (ObjectNotDeclaredError e) {
        }
        return marriedButNoPartnerNamedBoolean;
    }

    private NamedBoolean getSingleAndPartnerNamedBoolean() {
        NamedBoolean singleAndPartnerNamedBoolean = null;
        try {
            singleAndPartnerNamedBoolean = (NamedBoolean) fManager.findObject("singleAndPartner");
        } catch (ObjectNotDeclaredError e) {
        }
        return singleAndPartnerNamedBoolean;
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // The bigfont property is re-read on every show; only a change since the last read
        // triggers updateComponentsFont.
        boolean bf = System.getProperty("bigfont", "").equals("true");
        if (bf != bigFont) {
            bigFont = bf;
            updateComponentsFont(bigFont);
        }

        // detectImportedData runs for eight fields on every show.
        fController.detectImportedData(getAhvNumberField());
        fController.detectImportedData(getReferenceNumber());
        fController.detectImportedData(getHarmedLastname());
        fController.detectImportedData(getHarmedFirstname());
        fController.detectImportedData(getAccidentDate());
        fController.detectImportedData(getHarmedBirthdate());
        fController.detectImportedData(getHarmedSex());
        fController.detectImportedData(getDeathDate());

        FontUtils.updateComponentTreeUI(this);

        // Person periods are rechecked on every show.
        updatePersonPeriods();
    }

    @Override
    public void aboutToBeHidden() {
        // Open edits are committed before the superclass hides the panel.
        stopTableEditors();

        super.aboutToBeHidden();
        doConditionallySameSexMarriageWarning();


        // Each hide sets the income timeline's user end to EAID and gives incomecap.cal the value
        // AHV when it has none.
        Timeline lTimeline = (Timeline) fManager.findObject("damageincome");
        NamedDate nd = (NamedDate) fManager.findObject("incomecap.cal");
        if (nd.getValue() == null) {
            nd.setValue("AHV");
        }

        lTimeline.setUserToDate("EAID");
    }

    private void doConditionallySameSexMarriageWarning() {
        NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
        int harmedSexVal = harmed.getSex();

        Integer civilStatus = (Integer) fManager.findInteger("harmed.marital");

        Calendar tt = (Calendar) fManager.getValue("deathdate");
        // Warns only when the death date is before firstJuly2022Cal, the status is 1, the partner
        // has a birth date and both sexes are equal; an undeclared partner object is ignored.
        if (tt != null && tt.before(firstJuly2022Cal) && civilStatus != null && civilStatus == 1) {
            try {
                NamedPerson partner = (NamedPerson) fManager.findObject("partner");
                if (partner.getField("birthdate").getValue() != null) {
                    int partnerSex = partner.getSex();
                    if (harmedSexVal == partnerSex) {
                        LeoAlert.showWarningAlert(getRootPane(), "sameSexWarning", null, null, null);
                    }
                }
            } catch (ObjectNotDeclaredError e) {
            }
        }
    }

    private void updateAkontoVerzinsung() {
        kapitalisierungAb();
        NamedZins lAkontoZins = ((NamedZins) fManager.findObject("akontozins"));
        // The advance-payment interest copies the directzins accrual flag.
        lAkontoZins.setVerzinsen(((NamedZins) fManager.findObject("directzins")).getVerzinsen());
    }

    /**
     * Writes capdate and returns it: 0 when the billing combo holds DE, 1 for any other value.
     * With no date, equals throws NullPointerException, which is caught: the result is 1 and
     * capdate keeps its old value.
     */
    private int kapitalisierungAb() {
        int ret;
        try {
            if (getRechnungstagCombo().getDate().equals("DE")) {
                fManager.setInteger("capdate", 0);
                ret = 0;
            } else {
                fManager.setInteger("capdate", 1);
                ret = 1;
            }
        } catch (NullPointerException npe) {
            ret = 1;
        }
        return ret;
    }

    private void testUnfilledAuslagenFields() {
        // Adds the empty-expenses task one time, ignoring a duplicate add, and resets its
        // expiration date each time the check finds an incomplete row.
        if (hasUnfilledAuslagenMandatoryFields(fManager)) {
            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
            String masksList = prefix + "/" + MaskNames.getString("input.damages.house.phases");
            try {
                NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe(
                        "aufgabeDeathEmptyAuslagen", null, null,
                        masksList, null, 2,
                        4, false, fManager);
                fManager.addObject(emptyAuslagenAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
            }

            NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("aufgabeDeathEmptyAuslagen");
            aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    private void testUnfilledZahlungdatumInWeitereSchaden() {
        // Same pattern for further-damage rows without a payment date.
        if (hasUnfilledZahlungdatumInWeitereSchaden(fManager)) {
        	String mask = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.further"));
            try {
                NamedAufgabe emptyPaymentdateAufgabe = new NamedAufgabe(
                        "aufgabeDeathEmptyPaymentDate", null, null,
                        mask, null, 2,
                        4, false, fManager);
                fManager.addObject(emptyPaymentdateAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
            }

            NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("aufgabeDeathEmptyPaymentDate");
            aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    private void testFutureWeitereSchadenZahlungDatum() {
        // Same pattern for further-damage payments dated in the future.
        if (LeoDateUtils.hasFutureWeitereSchadenZahlungDatum(fManager)) {
            try {
            	String mask = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.further"));
                NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe(
                        "aufgabeDeathFutureWeitererSchaden", null, null,
                        mask, null, 2,
                        5, false, fManager);
                fManager.addObject(emptyAuslagenAufgabe);
            } catch (ObjectDeclaredTwiceError e) {
            }
            NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("aufgabeDeathFutureWeitererSchaden");
            aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
        }
    }

    private void testBvWizardAndDoubleEinkommen() {
        LeoVersion leoVersion = fManager.getSavedVersion();
        int majorVersion = leoVersion.major();
        int minorVersion = leoVersion.minor();
        boolean erwerbUebersichtNamedVecExists = true;
        NamedVector erwerbUebersichtNamedVec = null;

        try {
            erwerbUebersichtNamedVec = (NamedVector) fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
        } catch (ObjectNotDeclaredError e) {
            erwerbUebersichtNamedVecExists = false;
        }

        // Runs only for cases saved under major version 19 with minor below 2 that hold the
        // earning overview vector; double income alone gets the warning without the pension item,
        // with pension rows that item is added.
        if (erwerbUebersichtNamedVecExists && majorVersion == 19 && minorVersion < 2) {
            boolean hasDoubleEinkommen = hasDoubleEinkommen(erwerbUebersichtNamedVec);
            boolean hasBvWizardRenten = hasBvWizardRenten(fManager);

            if (hasDoubleEinkommen && hasBvWizardRenten) {
                showDoubleEinkommenWarning(this, getRootFrame(), true);
            } else if (hasDoubleEinkommen) {
                showDoubleEinkommenWarning(this, getRootFrame(), false);
            }
        }

    }

    private void updatePersonPeriods() {
        PersonalTimeline householdTimeline = (PersonalTimeline) fManager.findObject("damagehouse");
        PersonalTimeline rentenTimeline = (PersonalTimeline) fManager.findObject("damagerente");
        PersonalTimeline incomeTimeline = (PersonalTimeline) fManager.findObject("damageincome");
        // Each supported person is checked against the household, pension and income timelines.
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        Enumeration<NamedPerson> e = Collections.enumeration(lPersons);
        while (e.hasMoreElements()) {
            NamedPerson lPerson = e.nextElement();
            updatePersonPeriods(householdTimeline, lPerson);
            updatePersonPeriods(rentenTimeline, lPerson);
            updatePersonPeriods(incomeTimeline, lPerson);
        }
    }

    private void updatePersonPeriods(PersonalTimeline personalTimeline, NamedPerson person) {
        Calendar lEndDate = personalTimeline.getPersonEndDate(person);
        if (lEndDate != null) {
            if (lEndDate.equals(personalTimeline.getFromDate())) { //person ends at the timeline start: recompute the periods
                personalTimeline.updatePersonPeriods();
            }
        }
    }

	@Override
	public void handleTab(AbstractCellEditor cellEditor, int editedRow, int editedColumn, JTable table) {
    	// Moves to the next cell once the edit commits: next column, or column 0 of the next row,
    	// with the last row wrapping to row 0. With 4 columns, (1, 3) goes to (2, 0) and the
    	// bottom-right cell to (0, 0). A rejected commit leaves focus in place.
    	if (cellEditor.stopCellEditing()){
    		int column = editedColumn + 1;
    		if (column == table.getColumnCount())
    			column = 0;
    		int row = editedRow;
    		if (column <= editedColumn) {
    			row = editedRow + 1;
    			if (row == table.getRowCount())
    				row = 0;
    		}
    		handleFocus(row, column, table);
 	 	}   	
    }

	/**
	 * Handle the backward tab to move to the previous cell.
	 */
	@Override
    public void handleBackwardTab(AbstractCellEditor cellEditor, int editedRow, int editedColumn, JTable table) {
    	int row=editedRow;
    	// Reverse order: (1, 0) goes to (0, 3), and (0, 0) wraps to the last row's last column.
    	if (cellEditor.stopCellEditing()){
    		int column = editedColumn - 1;
    		if (column < 0) {
    			row--;
				if (row < 0)
					row = table.getRowCount()-1;
				column = table.getColumnCount()-1;
			}
    		handleFocus(row, column, table);
 	 	}
    }

    public void handleFocus(int row, int column, JTable table) {

    	// Selects the row, starts editing, then focuses the matching editor component: column 0
    	// the name editor, column 3 the comment editor, other columns by class, Integer for sex
    	// and Date for the birth date.
    	table.getSelectionModel().setSelectionInterval(row, row);
		table.editCellAt(row, column);
		if (column == 0)
			requestFocusInNameEditor(table);
		if (column == 3)
			requestFocusInCommentEditor(table);
		else if (table.getColumnClass(column).equals(Integer.class))
			requestFocusInIntegerEditor(table);
		else if (table.getColumnClass(column).equals(Date.class))
			requestFocusInDateEditor(table);
    }

	private void requestFocusInDateEditor(JTable table) {
		if (table == childrenTable)
			childrenDateEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerDateEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsDateEditor.getField().requestFocus();
		}
	}

	private void requestFocusInNameEditor(JTable table) {
    	if (table == childrenTable)
			childrenNameEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerNameEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsNameEditor.getField().requestFocus();
		}
	}

	private void requestFocusInCommentEditor(JTable table) {
    	if (table == childrenTable)
			childrenCommentEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerCommentEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsCommentEditor.getField().requestFocus();
		}
	}

	private void requestFocusInIntegerEditor(JTable table) {
    	if (table == childrenTable)
			geschlechtEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerGeschlechtEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsGeschlechtEditor.getField().requestFocus();
		}
	}

	/**
	 * Check the data mandatory fields on all tables.
	 * @return true if all mandatory fields are filled
	 */
    public boolean isMandatoryFieldsOk() {
    	
    	// Checks partner, children and further persons in that order; the first failing table
    	// shows its alert, moves focus and stops the rest.
    	boolean dataOk = false;
    	
    	dataOk = isPartnerTableOk();
    	
    	if (dataOk) {
    		dataOk = isChildrenTableOk();
    	}
    	
    	if (dataOk) {
    		dataOk = isOtherPersonsTableOk();
    	}
    	     
        return dataOk;
    }

	/**
	 * Check the validity and completeness of the Children Table data.
	 * Rows holding data need name, birthdate and sex; in the first two rows
	 * a set sex alone does not count as data.
	 * Trigger an alert if incomplete.
	 */
	private boolean isChildrenTableOk() {
		
		int nbRows = childrenTable.getRowCount();
		
		for (int row = 0 ; row < nbRows ; row++ ) {
			
			String nom = (String)childrenTableModel.getValueAt(row, 0);
			Date geburtsdatum = (Date)childrenTableModel.getValueAt(row, 1);
			String comment = (String)childrenTableModel.getValueAt(row, 3);
			// A null sex becomes 2, the blank entry, through getChildSex.
			Integer sexe   = getChildSex(row);
			
			boolean isDataSet = nom != null || geburtsdatum != null || comment != null ||
					(!sexe.equals(2));
			
			// In rows 0 and 1 the sex alone is ignored, so a row whose only value is a sex passes
			// there; from row 2 on it demands name and date.
			if (isDataSet &&  row < 2)
				isDataSet = nom != null || geburtsdatum != null || comment != null;
			
			if (isDataSet
					&&
				(nom == null 
				|| geburtsdatum == null
				|| sexe.equals(2)
				)) 
			{
				// Focus goes to the first empty required column: name, else date, else sex.
				int focusColIndex = 2;
				if (nom == null)
					focusColIndex = 0;
				else if (geburtsdatum == null)
					focusColIndex = 1;
					

				// The alert names that column; handleFocus then opens its editor.
				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData",
						childrenTable.getColumnName(focusColIndex), null);
				this.handleFocus( row, focusColIndex, childrenTable);
				return false;
			} 

		}
		return true;
	}

	private Integer getChildSex(int row) {
			
			Integer sexe   = (Integer)childrenTableModel.getValueAt(row, 2);
			
			if (sexe == null)
				sexe   = 2;
			
			return sexe;
	}

	/**
	 * Check the validity and completeness of the Partner Table data.
	 * Rows holding a name, birthdate or comment need name, birthdate and sex.
	 * Trigger an alert if incomplete.
	 */
	private boolean isPartnerTableOk() {
		
		int nbRows = partnerTable.getRowCount();
		
		for (int row = 0 ; row < nbRows ; row++ ) {
			
			String nom = (String)partnerTableModel.getValueAt(row, 0);
			Date geburtsdatum = (Date)partnerTableModel.getValueAt(row, 1);
			String comment = (String)partnerTableModel.getValueAt(row, 3);
			Integer sexe   = (Integer)partnerTableModel.getValueAt(row, 2);
			
			if (sexe == null)
				sexe   = 2;
			
			// Partner rows start only with a name, date or comment; a sex alone never counts.
			boolean isDataSet = nom != null || geburtsdatum != null || comment != null;
			
			if (isDataSet && 
				(nom == null 
				|| geburtsdatum == null
				// comment not mandatory
				|| sexe.equals(2)
				)
				) {
				int focusColIndex = 2;
				if (nom == null)
					focusColIndex = 0;
				else if (geburtsdatum == null)
					focusColIndex = 1;
					

				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData",
						partnerTable.getColumnName(focusColIndex), null);
				this.handleFocus( row, focusColIndex, partnerTable);
				return false;
			} 

		}
		return true;
	}

	/**
	 * Check the validity and completeness of the Other Persons Table data.
	 * Rows holding data need name, birthdate and sex; in the first row
	 * a set sex alone does not count as data.
	 * Trigger an alert if incomplete.
	 */
	private boolean isOtherPersonsTableOk() {
		
		int nbRows = otherPersonsTable.getRowCount();
		
		for (int row = 0 ; row < nbRows ; row++ ) {
			
			String nom = (String)otherPersonsTableModel.getValueAt(row, 0);
			Date geburtsdatum = (Date)otherPersonsTableModel.getValueAt(row, 1);
			String comment = (String)otherPersonsTableModel.getValueAt(row, 3);
			Integer sexe   = (Integer)otherPersonsTableModel.getValueAt(row, 2);
			
			boolean isDataSet = nom != null || geburtsdatum != null || comment != null ||
					(!sexe.equals(2));
			
			// Unlike the children check, only row 0 ignores a lone sex.
			if (isDataSet &&  row == 0)
					isDataSet = nom != null || geburtsdatum != null || comment != null;

			if (isDataSet
					&&
				(nom == null 
				|| geburtsdatum == null
				// comment is not mandatory
				|| sexe.equals(2)
				) 
			   )
			{
				int focusColIndex = 2;
				if (nom == null)
					focusColIndex = 0;
				else if (geburtsdatum == null)
					focusColIndex = 1;
					
				
				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", 
						otherPersonsTable.getColumnName(focusColIndex), null
						);
				this.handleFocus( row, focusColIndex, otherPersonsTable);
				return false;
			} 

		}
		return true;
	}

    /**
	 * Add an empty row to the table
	 */
	@Override
	public void addEmptyRow(JTable table) {
		// New rows carry sex 2, the blank entry; the partner table never gets rows here.
		if (table == childrenTable) {
	    	addingEmptyRow = true;
	        childrenTableModel.addRow(null,null,2,null,null);
	        revalidate();
			// The flag is cleared on the next event-queue turn, after the revalidation requested
			// above.
			SwingUtilities.invokeLater(() -> addingEmptyRow = false);
		} else if (table == otherPersonsTable) {
	    	addingEmptyRow = true;
	        otherPersonsTableModel.addRow(null,null,2,null,null);
	        revalidate();
			SwingUtilities.invokeLater(() -> addingEmptyRow = false);
		}
	}

	@Override
	public void preSave() {
		// Commits open cell edits so they are part of what gets saved.
		stopTableEditors();
	}

	private JPanel getOtherPersonsTablePanel() {
		if (otherPersonsTablePanel == null) {
			otherPersonsTablePanel = new JPanel(new BorderLayout(5,5));
			JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			aPanel.add(getDeleteOtherPersonsButton());
			JPanel aPanel2 = new JPanel(new BorderLayout());
			aPanel2.add(aPanel, BorderLayout.WEST);
			otherPersonsTablePanel.add(aPanel2, BorderLayout.SOUTH);
			// Same preferred-size rule as the children wrapper panel.
			macOffset = getMacHeightOffset();
			JPanel aPanel3 = new JPanel(new BorderLayout()) {
				@Override
				public Dimension getPreferredSize() {
					return new Dimension(tableWidth, 
							otherPersonsTable.getRowCount()*otherPersonsTable.getRowHeight()+1+
							macOffset);
				}
			};
			aPanel3.add(getOtherPersonsTable(), BorderLayout.CENTER);
			otherPersonsTablePanel.add(aPanel3, BorderLayout.CENTER);
		}
		return otherPersonsTablePanel;
	}

	private JButton getDeleteOtherPersonsButton() {
		if (deleteOtherPersonsButton == null) {
			// Tab from the button goes to the lawyer name, Shift-Tab into the first
			// further-persons row.
			deleteOtherPersonsButton = new JButton(LeonardoMessages.getString("deleteline.label")){
				@Override
				public void transferFocus() {
					getLawyerLastname().requestFocus();
				}
				@Override
				public void transferFocusBackward() {
					otherPersonsTable.editCellAt(0, 0);
					otherPersonsNameEditor.getField().requestFocus();					
				}
			};
			deleteOtherPersonsButton.setEnabled(false);
			deleteOtherPersonsButton.addActionListener(e ->{
					// Same delete sequence as the children button: read the selection, cancel
					// edits, delete, keep an empty last row.
					int selectedRow = otherPersonsTable.getSelectedRow();
					cancelTableEditors();
					otherPersonsTableModel.deleteRow(selectedRow);
					if (!otherPersonsTableModel.isRowEmpty(otherPersonsTableModel.getRowCount()-1))
						addEmptyRow(otherPersonsTable);
					this.revalidate();
				});
		}
		return deleteOtherPersonsButton;
	}

	private JScrollPane getOtherPersonsTable() {
		if (otherPersonsScrollPane == null) {
			// Same setup as the children table; the selection listener below enables the delete
			// button while a row is selected.
			otherPersonsTableModel = new OtherPersonsTableModelD();
			otherPersonsTable = new JTable(otherPersonsTableModel);
			if (IFPlatformUtils.isMacPlatform()) {
				otherPersonsTable.setGridColor(Color.BLACK);
			}
			otherPersonsScrollPane = new JScrollPane(otherPersonsTable);
			otherPersonsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			otherPersonsScrollPane.setBorder(BorderFactory.createMatteBorder(1,1,0,0,Color.GRAY));
			otherPersonsTable.setTableHeader(null);
			otherPersonsScrollPane.setColumnHeaderView(null);
			otherPersonsTable.setRowHeight(21);			
			otherPersonsDateRenderer = new BasicDataDateRenderer(this);
			otherPersonsTable.setDefaultRenderer(Date.class, otherPersonsDateRenderer);
			otherPersonsNameRenderer = new BasicDataStringRenderer(this);
			otherPersonsNameRenderer.setMandatory(false);
			otherPersonsTable.getColumnModel().getColumn(0).setCellRenderer(otherPersonsNameRenderer);
			LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
			commentRenderer.setMandatory(false);
			otherPersonsTable.getColumnModel().getColumn(3).setCellRenderer(commentRenderer);
			otherPersonsDateEditor = new BasicDataDateEditor(this);
			otherPersonsNameEditor = new BasicDataStringEditor(false, this);
			otherPersonsCommentEditor = new BasicDataStringEditor(false, this);
			otherPersonsTable.setDefaultEditor(Date.class, otherPersonsDateEditor);
			otherPersonsTable.getColumnModel().getColumn(0).setCellEditor(otherPersonsNameEditor);
			otherPersonsGeschlechtRenderer = new GeschlechtRenderer(this);
			otherPersonsGeschlechtEditor = new GeschlechtEditor(this);
			otherPersonsTable.getColumnModel().getColumn(2).setCellRenderer(otherPersonsGeschlechtRenderer);
			otherPersonsTable.getColumnModel().getColumn(2).setCellEditor(otherPersonsGeschlechtEditor);
			otherPersonsTable.getColumnModel().getColumn(3).setCellEditor(otherPersonsCommentEditor);
			int vColIndex = 1;
			int hColIndex = 1;
			Dimension d = new Dimension(vColIndex, hColIndex);
			otherPersonsTable.setIntercellSpacing(d);
			otherPersonsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel rowSM = otherPersonsTable.getSelectionModel();
			rowSM.addListSelectionListener(e -> {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;
				int row = otherPersonsTable.getSelectedRow();
				deleteOtherPersonsButton.setEnabled(row > -1);				
			});
			setOtherPersonsTableColumnsWidth();
		}
		return otherPersonsScrollPane;
	}

	@Override
	public boolean isAddingEmptyRow() {
		return addingEmptyRow;
	}

	@Override
	public boolean isSuvaImported(JTable table, int row, int column) {
		// Import lookup for the children and further-persons tables; the partner table reports
		// false.
		if (table == childrenTable) {
			return childrenTableModel.isSuvaImported(row, column);
		} else if (table == otherPersonsTable) {
			return otherPersonsTableModel.isSuvaImported(row, column);
		}
		// partner data is not checked for import
		return false;
	}

	@Override
	public void updateComponentsFont(boolean bigFont) {
		super.updateComponentsFont(bigFont);
		// Reapplies offsets, fonts and widths after the superclass font switch.
		initTablesOffsets();
	}

	private void initTablesOffsets() {
		// Rereads the bigfont property, the Mac flag and offset, refreshes editor and renderer
		// fonts, requeues the width tasks and revalidates.
		bigFont = System.getProperty("bigfont","").equals("true");
		mac = IFPlatformUtils.isMacPlatform();
		macOffset = getMacHeightOffset();
		updateEditorsFont();
		updateRenderersFont();
		setPartnerTableColumnsWidths();
		setChildrenTableColumnsWidths();
		setOtherPersonsTableColumnsWidth();
		revalidate();
	}

	private void updateRenderersFont() {
		// Only the children and further-persons sex renderers are refreshed here.
		FontUtils.updateComponentTreeUI(childrenGeschlechtRenderer);
		FontUtils.updateComponentTreeUI(otherPersonsGeschlechtRenderer);
	}

	private void setChildrenTableColumnsWidths() {
		// Deferred so the harmed name fields have their laid-out size and position. Name column =
		// last name field width; date column = first name field x minus last name field x minus
		// that width; sex column = billing combo preferred width. A last name field at x 100,
		// width 150, and a first name field at x 400 give a date column of 150.
		SwingUtilities.invokeLater( () -> {
			// table columns max dimension
			int widthName = getHarmedLastname().getSize().width;
			childrenTable.getColumnModel().getColumn(0).setMaxWidth(widthName);
			childrenTable.getColumnModel().getColumn(0).setPreferredWidth(widthName);
			int widthGt = getHarmedFirstname().getLocation().x 
						- getHarmedLastname().getLocation().x 
						- widthName;
			childrenTable.getColumnModel().getColumn(1).setMaxWidth(widthGt);
			childrenTable.getColumnModel().getColumn(1).setPreferredWidth(widthGt);
			int widthSex = getRechnungstagCombo().getPreferredSize().width;
			childrenTable.getColumnModel().getColumn(2).setMaxWidth(widthSex);
			childrenTable.getColumnModel().getColumn(2).setPreferredWidth(widthSex);
		});
	}

	private void setPartnerTableColumnsWidths() {
		// Same widths as the children table, then rebuilds the header labels from the new column
		// widths.
		SwingUtilities.invokeLater( () -> {
			// table columns max dimension
			int widthName = getHarmedLastname().getSize().width;
			partnerTable.getColumnModel().getColumn(0).setMaxWidth(widthName);
			partnerTable.getColumnModel().getColumn(0).setPreferredWidth(widthName);
			int widthGt = getHarmedFirstname().getLocation().x 
						- getHarmedLastname().getLocation().x 
						- widthName;
			partnerTable.getColumnModel().getColumn(1).setMaxWidth(widthGt);
			partnerTable.getColumnModel().getColumn(1).setPreferredWidth(widthGt);
			int widthSex = getRechnungstagCombo().getPreferredSize().width;
			partnerTable.getColumnModel().getColumn(2).setMaxWidth(widthSex);
			partnerTable.getColumnModel().getColumn(2).setPreferredWidth(widthSex);
			fillTheHeaderPanel();
		});
	}

	private void fillTheHeaderPanel()
	{
		// removeAll first so repeated calls do not stack a second set of labels. Name, date and
		// sex labels take their columns' max widths, the comment label the comment column's
		// current width, all at the name label's height.
		getHeaderPanel().removeAll();
		Dimension dim = getPartnerFirstnameLabel().getPreferredSize();

		getPartnerFirstnameLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(0).getMaxWidth(), dim.height) );
		getPartnerBirthdateLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(1).getMaxWidth(), dim.height) );
		getPartnerSexLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(2).getMaxWidth(), dim.height) );
		getPartnerCommentLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(3).getWidth(), dim.height) );
		
		headerPanel.add(getPartnerFirstnameLabel());
		headerPanel.add(getPartnerBirthdateLabel());
		headerPanel.add(getPartnerSexLabel());
		headerPanel.add(getPartnerCommentLabel());
	}

	private void setOtherPersonsTableColumnsWidth() {
		// Same width rule as the other two tables.
		SwingUtilities.invokeLater( () -> {
			// table columns max dimension
			int widthName = getHarmedLastname().getSize().width;
			otherPersonsTable.getColumnModel().getColumn(0).setMaxWidth(widthName);
			otherPersonsTable.getColumnModel().getColumn(0).setPreferredWidth(widthName);
			int widthGt = getHarmedFirstname().getLocation().x 
						- getHarmedLastname().getLocation().x 
						- widthName;
			otherPersonsTable.getColumnModel().getColumn(1).setMaxWidth(widthGt);
			otherPersonsTable.getColumnModel().getColumn(1).setPreferredWidth(widthGt);
			int widthSex = getRechnungstagCombo().getPreferredSize().width;
			otherPersonsTable.getColumnModel().getColumn(2).setMaxWidth(widthSex);
			otherPersonsTable.getColumnModel().getColumn(2).setPreferredWidth(widthSex);		});
	}

	@Override
	public boolean isVertigoImported(JTable table, int row, int column) {
		// Routes the lookup to the model behind the given table, covering all three tables; any
		// other table gives false.
		if (table == childrenTable) {
			return childrenTableModel.isVertigoImported(row, column);
		} else if (table == otherPersonsTable) {
			return otherPersonsTableModel.isVertigoImported(row, column);
		} else if (table == partnerTable) {
			return partnerTableModel.isVertigoImported(row, column);
		}
		return false;
	}

	public void reloadPersons() {
		// Reloads the three table models.
		childrenTableModel.reload();
		otherPersonsTableModel.reload();
		partnerTableModel.reload();
		
	}

	private JPanel getHeaderPanel(){
		if(this.headerPanel == null){
			// Zero gaps so the label widths add up to the column widths below.
			this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		}
		
		return this.headerPanel;
	}

  private void showDoubleEinkommenWarning(Component parent, JFrame rootFrame, boolean hasBvLine) {
		// Builds a non-modal warning: a heading, a bulleted link to the earnings view, one to the
		// supply-loss view and, with hasBvLine, one to the pension view of the insurances mask.
		// Each link switches the document window's mask and casts the resulting panel.
		JPanel labelsPanel = new JPanel();
		labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));
		// Text, first line
		JLabel firstLine = new JLabel(LeonardoMessages.getString("doubleEinkommen.message-line1"));
		// Text, jump to Einkommen section
		JPanel panel = new JPanel(new BorderLayout(5, 0));
	  JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
	  bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
	  JPanel einkommenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	  JLabel prefixEinkommenLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.einkommen.prefixLabel"));
	  JLabel suffixEinkommenLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.einkommen.suffixLabel"));
	  JLinkLabel linkLabel = new JLinkLabel();
	  String text = LeonardoMessages.getString("einkommens");
	  linkLabel.setText(text);
	  einkommenPanel.add(bulletLabel);
	  einkommenPanel.add(prefixEinkommenLabel);
	  einkommenPanel.add(linkLabel);
	  einkommenPanel.add(suffixEinkommenLabel);
	  panel.add(einkommenPanel, BorderLayout.CENTER);
	  linkLabel.addActionListener(e -> {
			try {
				labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String currentMask = "input.damages.moneysupply";
				((DocumentWindow)rootFrame).setCurrentMask(currentMask);
				ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
				((GeldleistungDeathPanel)currentPanel).selectEinkommenAusErwerb();
			}
			finally {
				linkLabel.setCursor(Cursor.getDefaultCursor());
				labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
			}
	  });
	  labelsPanel.add(panel);
		// Text2
		panel = new JPanel(new BorderLayout(5, 0));
	  bulletLabel = new JLabel("<html>&#8226;</html>");
	  bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
	  JPanel vaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	  JLabel prefixVaLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.va.prefixLabel"));
	  JLabel suffixVaLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.va.suffixLabel"));
	  // The closing line of the supply-loss item depends on whether the pension item follows.
	  JLabel lastVaLabel = hasBvLine?
	  	new JLabel(LeonardoMessages.getString("doubleEinkommen.va.lastLabelWithBv")):
	  	new JLabel(LeonardoMessages.getString("doubleEinkommen.va.lastLabelWithoutBv"));
	  JLinkLabel vaLinkLabel = new JLinkLabel();
	  text = LeonardoMessages.getString("versorgungsausfalls");
	  vaLinkLabel.setText(text);
	  vaPanel.add(bulletLabel);
	  vaPanel.add(prefixVaLabel);
	  vaPanel.add(vaLinkLabel);
	  vaPanel.add(suffixVaLabel);
	  JLabel vaDummyLabel = new JLabel(" ");
	  // A blank label as wide as the bullet indents the second line under the link text.
	  vaDummyLabel.setPreferredSize(bulletLabel.getPreferredSize());
	  JPanel vaSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	  vaSouthPanel.add(vaDummyLabel);
	  vaSouthPanel.add(lastVaLabel);
	  JPanel vaWrapperPanel = new JPanel(new BorderLayout());
	  vaWrapperPanel.add(vaPanel, BorderLayout.NORTH);
	  vaWrapperPanel.add(vaSouthPanel, BorderLayout.SOUTH);
	  panel.add(vaWrapperPanel, BorderLayout.CENTER);
	  vaLinkLabel.addActionListener(e -> {
			try {
				labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				vaLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String currentMask = "input.damages.moneysupply";
				((DocumentWindow)rootFrame).setCurrentMask(currentMask);
				ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
				((GeldleistungDeathPanel)currentPanel).selectVersorgungsausfallAusErwerb();
			}
			finally {
				vaLinkLabel.setCursor(Cursor.getDefaultCursor());
				labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
			}
	  });
	  labelsPanel.add(panel);
	  // Text3
	  if (hasBvLine) {
			// Text, jump to BVG Bereich
			panel = new JPanel(new BorderLayout(5, 0));
		  bulletLabel = new JLabel("<html>&#8226;</html>");
		  bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
		  JPanel bvPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		  JLabel prefixBvLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.bv.prefixLabel"));
		  JLabel suffixBvLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.bv.suffixLabel"));
		  JLabel lastBvLabel = new JLabel(LeonardoMessages.getString("doubleEinkommen.bv.lastLabel"));
		  JLinkLabel bvLinkLabel = new JLinkLabel();
		  text = LeonardoMessages.getString("beruflichenVorsorge");
		  bvLinkLabel.setText(text);
		  bvPanel.add(bulletLabel);
		  bvPanel.add(prefixBvLabel);
		  bvPanel.add(bvLinkLabel);
		  bvPanel.add(suffixBvLabel);
		  JPanel bvWrapperPanel = new JPanel(new BorderLayout());
		  bvWrapperPanel.add(bvPanel, BorderLayout.NORTH);
		  JPanel bvSouthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		  JLabel dummyLabel = new JLabel(" ");
		  dummyLabel.setPreferredSize(bulletLabel.getPreferredSize());
		  bvSouthPanel.add(dummyLabel);
		  bvSouthPanel.add(lastBvLabel);
		  bvWrapperPanel.add(bvSouthPanel, BorderLayout.SOUTH);
		  panel.add(bvWrapperPanel, BorderLayout.CENTER);
		  bvLinkLabel.addActionListener(e -> {
				try {
					labelsPanel.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					bvLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					String currentMask = "input.insurances.pension";
					((DocumentWindow)rootFrame).setCurrentMask(currentMask);
					ObjectSpacePanel currentPanel = ((DocumentWindow)rootFrame).getCurrentPanel();
					((InsuranceDeathPanel)currentPanel).setKind(1);
				}
				finally {
					bvLinkLabel.setCursor(Cursor.getDefaultCursor());
					labelsPanel.getRootPane().setCursor(Cursor.getDefaultCursor());
				}
		  });
		  labelsPanel.add(panel);
	  }	
		// Text4
		JPanel parentPanel = new JPanel(new BorderLayout(0, 5));
		parentPanel.add(firstLine, BorderLayout.NORTH);
		parentPanel.add(labelsPanel, BorderLayout.CENTER);
	  String lTitle  = LeonardoMessages.getString("doubleEinkommen.title");
	  String[] lOptions = new String[1];
	  lOptions[0] = AlertMessages.getString("common.ok");
	  // Shown only when the root frame is a DocumentWindow.
	  if (rootFrame instanceof DocumentWindow) {
			// Non-modal LeoAlert, shown only within a DocumentWindow
			LeoAlert.showNonModalOptionDialog
				(parent, parentPanel, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
				 null, lOptions, null, rootFrame);
		}		
	}

	public void setOtherBasicPanelD(BasicDataPanelD otherBasicDataPanelD) {
		// Pairs each renderer with the matching table model of the other panel; both panels must
		// have built their tables.
		AbstractTableModel otherChildrenTableModelD = otherBasicDataPanelD.getchildrenTableModelD();
		childrenTableDateRenderer.setOtherTableModel(otherChildrenTableModelD);
		childrenGeschlechtRenderer.setOtherTableModel(otherChildrenTableModelD);
		childrenTableNameRenderer.setOtherTableModel(otherChildrenTableModelD);
		AbstractTableModel otherPartnerTableModelD = otherBasicDataPanelD.getPartnerTableModelD();
		partnerDateRenderer.setOtherTableModel(otherPartnerTableModelD);
		partnerGeschlechtRenderer.setOtherTableModel(otherPartnerTableModelD);
		partnerNameRenderer.setOtherTableModel(otherPartnerTableModelD);
		AbstractTableModel otherOtherPersonsTableModelD = otherBasicDataPanelD.getOtherPersonsTableModelD();
		otherPersonsDateRenderer.setOtherTableModel(otherOtherPersonsTableModelD);
		otherPersonsGeschlechtRenderer.setOtherTableModel(otherOtherPersonsTableModelD);
		otherPersonsNameRenderer.setOtherTableModel(otherOtherPersonsTableModelD);
	}

  private AbstractTableModel getOtherPersonsTableModelD() {
  	return otherPersonsTableModel;
  }

  private AbstractTableModel getPartnerTableModelD() {
  	return partnerTableModel;
  }

  private AbstractTableModel getchildrenTableModelD() {
  	return childrenTableModel;
  }

  @Override
  public void handleCtrlTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// After a successful commit, Ctrl-Tab leaves the table: partner to the first children row,
		// children to their delete button when enabled or else the first further-persons row,
		// further persons to their delete button or else the lawyer name.
		if (editor.stopCellEditing()) {
			if (editedTable == partnerTable) {
				childrenTable.editCellAt(0, 0);
				childrenTable.setRowSelectionInterval(0, 0);
				childrenNameEditor.getField().requestFocus();
			}
			else if (editedTable == childrenTable) {
				if (deleteChildrenButton.isEnabled()) {
					deleteChildrenButton.requestFocus();
				}
				else {
					otherPersonsTable.editCellAt(0, 0);
					otherPersonsTable.setRowSelectionInterval(0, 0);
					otherPersonsNameEditor.getField().requestFocus();
				}
			}
			else if (editedTable == otherPersonsTable) {
				if (getDeleteOtherPersonsButton().isEnabled()) {
					getDeleteOtherPersonsButton().requestFocus();
				}
				else {
					getLawyerLastname().requestFocus();
				}					
			}					
		}
	}

  @Override
  public void handleCtrlShiftTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Ctrl-Shift-Tab walks the same chain backwards, ending at the email field from the
		// partner table.
		if (editor.stopCellEditing()) {
			if (editedTable == partnerTable) {
				getHarmedEmail().requestFocus();
			}
			else if (editedTable == childrenTable) {
				partnerTable.editCellAt(0, 0);
				partnerNameEditor.getField().requestFocus();
			}
			else if (editedTable == otherPersonsTable) {
				if (getDeleteChildrenButton().isEnabled()) {
					getDeleteChildrenButton().requestFocus();
				}
				else { 
					childrenTable.editCellAt(0, 0);
					childrenTable.setRowSelectionInterval(0, 0);
					childrenNameEditor.getField().requestFocus();
				}
			}
		}			
	}

  private JButton getDeleteAllButton() {
  	if (deleteAllButton == null) {
  		// The listener is attached one time, when the button is first created.
  		deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
      addActionListenerToDeleteAllButton(); 
  	}
  	return deleteAllButton;
  }

  private void addActionListenerToDeleteAllButton() {
		deleteAllButton.addActionListener(e -> {
			// Only OK clears data. Open edits are committed first so they cannot be written back
			// afterwards; each field is then cleared in the view and its model object set to null,
			// with the billing, accident and death dates cleared in the model only.
			int result =  LeoAlert.showWarning(this, "deleteAllRows", "", null);
			if (result == JOptionPane.OK_OPTION) {
		    stopTableEditors();
				/* Reference-Number */
				getReferenceNumber().setValue(null);
				fManager.findObject("referencenumber").setValue(null);
				/* AHV-Number */
				getAhvNumberField().setValue(null);
				fManager.findObject("ahvNummer").setValue(null);
	   	  /* Invoicing Date */   
			 	fManager.findObject("billingdate").setValue(null);  		
		 	  /* Accident Date */
			 	fManager.findObject("accidentdate").setValue(null);  		
	  	  /* Death Date */
	   	  fManager.findObject("deathdate").setValue(null);
		 	  /* Harmed Person */
	  	  NamedPerson harmed =	((NamedPerson)fManager.findObject("harmed"));
				// Sex goes to index 2, the blank entry, in the combo and as model value 2; marital
				// status only resets the combo to index 0.
				getHarmedSex().setSelectedIndex(2);
				harmed.getField("sex").setValue(2);
		 	  getHarmedBirthdate().setValue(null);
	  	  harmed.getField("birthdate").setValue(null);
	  	  getHarmedFirstname().setValue(null);
		 	  harmed.getField("firstname").setValue(null);
	  	  getHarmedLastname().setValue(null);
		 	  harmed.getField("lastname").setValue(null);
	   	  getHarmedMarital().setSelectedIndex(0);
	   	  getHarmedEmail().setValue(null);
		 	  fManager.findObject("harmed.email").setValue(null);
		 	  getHarmedAddress().setText(null);
	  	  fManager.findObject("harmed.address").setValue(null);
	  	  getHarmedPhone().setValue(null);
		 	  fManager.findObject("harmed.phone").setValue(null);
		 	  /* Partner */
		 	  for (int j = 0; j < 4; j++) {
		 	  	// Partner row 0 is cleared column by column.
		 	  	getPartnerTableModelD().setValueAt(null, 0, j);
		 	  }
		 	  /* Children */
		 	  int count = getchildrenTableModelD().getRowCount();
	  	  // Rows are deleted from the last index down so the remaining indices stay valid.
	  	  for (int i = count - 1; i >= 0; i--) {
	  	  	((ChildrenTableModelD)getchildrenTableModelD()).deleteRow(i);
	  	  }
		 	  /* Other persons */   
			 	count = getOtherPersonsTableModelD().getRowCount();
	 	  	for (int i = count - 1; i >= 0; i--) {
	 	  		((OtherPersonsTableModelD)getOtherPersonsTableModelD()).deleteRow(i);
	 	  	}
				// Further persons get a fresh empty row when none remains or the last one holds
				// data; the children table gets none here.
				if ((otherPersonsTableModel.getRowCount() == 0) ||
              ! otherPersonsTableModel.isRowEmpty(otherPersonsTableModel.getRowCount()-1)) {
         	addEmptyRow(otherPersonsTable);
        }
		 	  /* Lawyer */
		 	  getLawyerLastname().setValue(null);
		 	  fManager.findObject("lawyer.lastname").setValue(null);
			 	getLawyerAddress().setText(null);
			 	fManager.findObject("lawyer.address").setValue(null);
			}
 		});
	}

  private void handleRegressZins() {
  	try {
  	  	// When regress interest accrues, turns on accrual for seven interest kinds under three id
  	  	// families, 21 objects; the first undeclared one raises ObjectNotDeclaredError, which
  	  	// skips the rest.
  	  	NamedZins regresszins = (NamedZins)fManager.findObject("zins_regressiv");
  	  	boolean regresszinsenBeruecksichtigen = regresszins.getVerzinsen();
  	  	if (regresszinsenBeruecksichtigen) {
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressiv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressuvg"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressuvz"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressmv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressbv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regresskv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceZinsId("regressother"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressiv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressuvg"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressuvz"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressmv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressbv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regresskv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getRegressZinsId("regressother"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressiv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressuvg"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressuvz"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressmv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressbv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regresskv"))).setVerzinsen(true);
        	((NamedZins)fManager.findObject(Names.getInsuranceAkontoZinsId("regressother"))).setVerzinsen(true);
  	  	}
    }
    catch (ObjectNotDeclaredError e) {
    }
  }
}

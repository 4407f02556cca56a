package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFLabel;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;
import com.calbetra.util.LeonardoComboBoxRenderer;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateEditor;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ColumnTableModel;
import ifactory.leonardo.printing.LawyerBox;
import ifactory.leonardo.printing.PartnerBox;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.printing.RowTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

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
	private static final int ANZAHL_COLUMNS_BEI_TEXTFELDERN = 18;
	private static final Dimension JCOMBO_DIMENSION = new Dimension(95, 22);
	private static final int MARGIN_HEIGHT = 1;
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
	private transient Object lastObjectChanged;
	private transient Object lastValueChanged;
	private DateCombo rechnungstagCombo;
	private DateCombo zinsenBisCombo;
	private JLabel rechnungstagLabel;
	private JLabel zinsTerminLabel;
	private IFLabel ahvNumberLabel;
	private TextEntryField ahvNumberField;

	private transient ListCellRenderer defaultComboBoxRenderer = new JComboBox<>().getRenderer();
	private LeonardoComboBoxRenderer leonardoComboBoxRenderer = new LeonardoComboBoxRenderer();
	private boolean bigFont = System.getProperty("bigfont", "").equals("true");
	private int commentWidth;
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
	private boolean addingEmptyRow;
	private boolean mac;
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
	private Calendar firstJuly2022Cal;

	private JButton deleteAllButton;

	private Timer wizardsTimer;
	
	public BasicDataPanelD() {
		// The cast relies on the default combo renderer being a BasicComboBoxRenderer on non-macOS
		// look and feels; any other renderer type would throw a ClassCastException here.
		if (!IFPlatformUtils.isMacOS()) {
			((BasicComboBoxRenderer) defaultComboBoxRenderer).setBorder(GuiKonstanten.TEXT_BORDER);
		}
		
		// bigFont is read once from the "bigfont" system property; only the exact value "true"
		// enables it.
		int deOffset = bigFont ? 40 : -30;
		int frOffset = bigFont ? 39 : -20;
		// Any language other than "de" takes the French offset. For example, German without
		// bigfont gives 144 - 30 + 175 = 289 and a table width of 539; German with bigfont gives
		// 359 and 609; French without bigfont gives 299 and 549.
		commentWidth = 144 + (Locale.getDefault().getLanguage().equals("de") ? deOffset : frOffset) + 175;
		tableWidth = 250 + commentWidth;
		
		mac = IFPlatformUtils.isMacPlatform();
		firstJuly2022Cal = Calendar.getInstance();
		firstJuly2022Cal.clear();
		firstJuly2022Cal.set(Calendar.YEAR, 2022);
		// Calendar months count from zero, so 6 selects the seventh month; clear() on line 190
		// first zeroes the time fields, so the result carries no time of day from getInstance().
		firstJuly2022Cal.set(Calendar.MONTH, 6);
		firstJuly2022Cal.set(Calendar.DATE, 1);
		
		// Input validation is switched on only after initialize() has built the components.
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
		// name and birthdate are reused, first for the partner and later for the lawyer.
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
		// i runs from 0 to 9 to match the ten cells of the 1x10 model; the last call does not
		// increment it.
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
		// Every row and column table in this report uses the same 40/60 width split.
		RowTableDescriptor dsc = new RowTableDescriptor(lHarmedModel, 1, new int[] { 40, 60 }, new boolean[] { false }, "", 0);
		
		// The second argument is the cell index filled by the setCell calls above, so the label
		// order and the cell order have to be changed together.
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
		// The row indices 0, 1 and 2 below refer to the PartnerBox constructor arguments in the
		// order name, birthdate, sex. Only the partner's first name is printed as the name.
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
		
		// The children and further-persons sections, including their titles, appear only when
		// there is at least one row. The partner and lawyer sections are always printed, even when
		// empty.
		if(lRowCount > 0){
			String lNames[] = new String[lRowCount];
			String lBirthdates[] = new String[lRowCount];
			
			ReportUtilities.printTitle(lBody, PrintMessages.getString("basicdata.childrentitle"));
			lBody.addObject(new LineBreak(lBody));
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
				// Both children and further persons are printed from the same two attributes,
				// firstname and birthdate.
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

	public static boolean hasBvWizardRenten(ObjectSpaceManager manager) {
		NamedVector rentenPeriodsVec = null;
		try {
			// ObjectNotDeclaredError is an Error, not an Exception, so it needs this explicit
			// catch. An undeclared object leaves the vector null, and the method returns false.
			rentenPeriodsVec = (NamedVector) manager.findObject("deathBvInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// object not declared: treated as having no pensions
		}
		if (rentenPeriodsVec != null) {
			List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
			// Returns true only when the vector is declared, non-null and holds at least one row.
			return !value.isEmpty();
		}
		return false;
	}

	public static boolean hasDoubleEinkommen(NamedVector erwerbUebersichtNamedVec) {

		// Each row must be a List with at least 12 entries, and indices 6 and 11 must hold
		// Integers or nulls; anything else throws here. A null vector throws a
		// NullPointerException.
		List<Object> rows =  (List<Object>) erwerbUebersichtNamedVec.getValue();
		for(int i = rows.size() -1; i >= 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			Integer versorgerEinkommen = (Integer)row.get(6);
			Integer versorgteEinkommen = (Integer)row.get(11);
			// The result is true as soon as any single row has both incomes set and non-zero.
			// Scanning backwards does not change the result, because the first match returns.
			if(versorgerEinkommen != null && versorgerEinkommen.intValue() != 0
					&& versorgteEinkommen != null && versorgteEinkommen.intValue() != 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasUnfilledZahlungdatumInWeitereSchaden(ObjectSpaceManager manager) {
		// Outside Method B this always returns false, without running the query.
		if(manager.isActiveMethodB()) {
			PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
			DatedFloatQueryModel uebrigeKostenModel =  
					new DatedFloatQueryModel(lColumnModel, manager, Queries.getUebrigeKostenQuery(), Queries.getUebrigeKostenRoot(), Queries.getUebrigeKostenAttributeNames(), Queries.getUebrigeKostenAttributeValues(),
							null,
							true
							);
			uebrigeKostenModel.createWorkingRow();
			uebrigeKostenModel.addAttributeName("bezeichnung");
			uebrigeKostenModel.addAttributeName("value");
			uebrigeKostenModel.addAttributeName("date");
			uebrigeKostenModel.addAttributeName("persanrech");
			uebrigeKostenModel.addAttributeName("comment");

			uebrigeKostenModel.doQuery();
			
			int rowCount = uebrigeKostenModel.getRowCount();
			// The column indices 0 to 3 follow the order of the addAttributeName calls above;
			// reordering those calls changes what each index reads.
			for (int i = 0; i < rowCount; i++) {
				Object id = uebrigeKostenModel.getValue(i, 0);
				// A zero amount still counts as filled; only null counts as missing.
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

	public static boolean hasUnfilledAuslagenMandatoryFields(ObjectSpaceManager manager) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);
		DatedFloatQueryModel model = new DatedFloatQueryModel(lColumnModel, manager, 
				Queries.getHouseholdConcreteQuery(), "household", "auslagen", "damagehouse", true);
		model.createWorkingRow();
		// The trailing numbers are the column indices used by getValue below.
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
			// Unlike the Method B check above, the assignee here does count towards a non-empty
			// row, and fromdate/todate (columns 3 and 4) are never checked.
			if(id != null || betrag != null || kpDatum != null || persanrech != null) {
				if(id == null || betrag == null || persanrech == null || kpDatum== null) {
					return true;
				}
			}
		}
		
		return false;
	}
	

}

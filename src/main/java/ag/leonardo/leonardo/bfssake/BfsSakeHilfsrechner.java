package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFHelp;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.tgm.MarkerInfo;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener  {
	
	private static final int SP_HEIGHT=200;
	private static final int CHART_WIDTH=800;
	
	private static final int RESERVED_HEIGHT = 110;
	
	private static final Logger LOGGER =LogManager.getLogger(BfsSakeHilfsrechner.class);
	private final ObjectSpaceManager fManager;
	private final transient MarkersInfoComparator markersInfoComparator;
	private final NamedCapitalization endcap;
	private final HashMap<String,Float> occupationsMap;
	private final transient HashMap<String,List<Object>> hoursPerWeekMap;
	private final transient HashMap<String,List<Object>> householdHoursPaymentMap;
	private final transient HashMap<String,List<Object>> childrenHoursPaymentMap;
	private final transient HashMap<String,List<Object>> invalidityInPercentMap;

		
	private JLabel personenImSelbenHaushaltLabel;
	
	private JButton buttonCancel;
	private JButton buttonOK;
	

		
	private JTable personsTable;
	private JTable periodsTable;
	private JTable partnerPeriodsTable;
	private JTable invalidTable;
	private JTable versorgungsleistungenTable;
	
	
	private JButton buttonNext;
	private JButton buttonBack;

	
	

	
	private PersonsTableModel personsTableModel;
	private PeriodsTableModel periodsTableModel;
	private PeriodsTableModel partnerPeriodsTableModel;
	private InvalidTableModel invalidTableModel;
	private VersorgungsleistungenTableModel versorgungsleistungenTableModel;

	private Calendar accidentCal;
	private Date accidentDate;
	private AdditionalMarkersPanel additionalMarkersPanel;
	private AdditionalMarkersPanel additionalMarkersPanel2;
	private AdditionalMarkersPanel additionalMarkersPanel3;
	private JPanel citationAndButtonsPanel;
	
	private Date[] startDates;
	private Date[] endDates;
	private String[] categories;
	private transient BarFreeChartHandler chartHandler;
	private NamedPerson[] persons;
	
	
	
	private JPanel centerPanel;
	private JCheckBox considerHarmedAgeButton;
	private JCheckBox considerNumOfChildrenButton;
	private JCheckBox considerYoungestChildAgeButton;
	private JPanel checkBoxPanel;
	
	
	private JPanel scrollPanel;
	private JScrollPane periodsScrollPane;
	private JScrollPane partnerPeriodsScrollPane;
	private JScrollPane invalidScrollPane;
	private JScrollPane versorgungsleistungenScrollPane;
	private JScrollPane personsTableScrollPane;
	
	
	private JPanel cardsPanel;
	
	private MultiLineHeaderRenderer multilineHeaderRenderer;
	private AgeStringRenderer ageStringRenderer;
	private FloatValueRenderer floatValueRenderer;
	private DateEditor dateEditor;
	private BfsSakeFloatCellEditor bfsSakeFloatCellEditor;
	private BfsSakeFloatCellEditor bfsSakeStundenansatzFloatCellEditor;
	private BfsSakeFloatEditor bfsSakeFloatEditor;
	private AgeEditor ageEditor;
	private int periodsMode;
	private Date lastDate;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JPanel pageFourPanel;
	private JPanel pageFivePanel;
	private AdditionalMarkersTableModel model;
	private JPanel headerPanel;
	/**
	 * The order matters: getBfsSakeYear searches it front to back, and the first entry is its
	 * fallback year.
	 */
	private int[] years = {2024, 2020, 2016, 2013, 2007, 2004};
	/**
	 * Starts on page 1, the same value as PAGE1_MODE, which clearAll restores.
	 */
	private int mode = 1;
	private transient ArrayList<MarkerInfo> markersInfoList;
	private transient BfsTableHandler bfsTableHandler;
	private InvalidPercHeaderPanel invalidPercHeaderPanel;
	private StundenansatzHeaderPanel stundenansatzHeaderPanel;
	private Float householdHoursPayment;
	private Float childrenHoursPayment;
	private JFrame owner;
	private JSplitPane splitPane1;
	private JSplitPane splitPane2;
	private JSplitPane splitPane3;
	private CitationPanel citationPanel;
	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	private JButton resetDataButton;

	private boolean modified;
	private HouseholdAbstractPanel householdAbstractPanel;
	private JPanel considerVersorgtePanel;
	private JCheckBox considerVersorgteCheckBox;

	private boolean initializing;
	private JComboBox<String> sakeYearsCombo;
	private Number yearlyStundenansatzPercent;
	private Boolean isSteigerungBisAhv;

	private boolean disableUpdateFromPrefs;
	private HashMap<String, Number> hhStundenansaztMap = new HashMap<>();
	private HashMap<String, Number> childrenStundenansaztMap = new HashMap<>();
	private Calendar ahvCal;
	private GenericNotice genericNotice;
	private HashMap<String, Number> periodsSteigerungMap = new HashMap<>();
	private HashMap<String, Boolean> periodsSteigerungBisAhvMap = new HashMap<>();
	private HashMap<String, Boolean> isNextPeriodMap = new HashMap<>();
	
	private int citationWidth = 420;
	private JButton furtherOptionsButton;

	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private List<NamedVector> eigeneversorgungNamedVectors = new ArrayList<NamedVector>();
	
	public BfsSakeHilfsrechner(final JFrame owner,final ObjectSpaceManager manager ,final HouseholdAbstractPanel householdAbstractPanel) {
		super(owner);
		
		
		// Determined from the manager argument alone, before any field is set.
		final int year = getBfsSakeYear(manager);

		
		this.owner = owner;
		bfsSakeYear=year;

		this.householdAbstractPanel =householdAbstractPanel;
		fManager = manager;
		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e->{
			if (stopEditors()) {
				printActivePage();
			}
		});
		
		
		wizardContextMenuCreator.getTablesMenuItem().addActionListener(e->{
			fManager.getLeonardoApplication().getTablesHelpBroker().enableHelpKey(
				wizardContextMenuCreator.getTablesMenuItem(),getSakeTableHelpId(),null);
			wizardContextMenuCreator.getTablesMenuItem().addActionListener(
					new CSH.DisplayHelpFromSource(((LeonardoApplication)fManager.getApplication()).getTablesHelpBroker()));
			IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(),getSakeTableHelpId());});
		
		// Case kind 1 gets a wider citation area: 480 instead of 420.
		citationWidth = fManager.getCaseKind()==1 ? 480:420;
		
		// findObject reports an undeclared name by throwing ObjectNotDeclaredError. It is not
		// caught here, so construction fails without "householdcap".
		endcap = (NamedCapitalization)manager.findObject("householdcap");		
		markersInfoComparator = new MarkersInfoComparator();
		occupationsMap =new HashMap<>();

		bfsTableHandler = getBfsTableHandler(bfsSakeYear);

		hoursPerWeekMap=new HashMap<>();
		invalidityInPercentMap=new HashMap<>();
		householdHoursPaymentMap=new HashMap<>();
		childrenHoursPaymentMap=new HashMap<>();
		initialize(null);
		
		// Whatever initialize left in these is overridden, so a freshly built dialog starts
		// unmodified with Save disabled.
		modified = false;
		getSaveButton().setEnabled(false);
		// DOCUMENT_MODAL blocks only windows in the same owner hierarchy, not the whole
		// application.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		updateButtonsHelpId();
		// This runs after the constructor returns and the GUI built by initialize exists.
		// shouldResetData reads periodsTableModel, so it must not move before initialize.
		SwingUtilities.invokeLater(()->{
			updateChart();
			updateCitation();

			pack();
			
			if (shouldResetData()) {
				resetData(true);
				
			}
		});
	}
	
	// The stored SAKE data is outdated when its periods no longer match the periods table.
	private boolean shouldResetData() {
		NamedVector sakeHoursPerWeekInfo=null;
		
		try {
			// The 2004 data is keyed without a year suffix ("bfsHoursPerWeekInfo"); other years
			// append it, e.g. "bfsHoursPerWeekInfo2016". A missing object leaves this null, so no
			// reset is requested.
			sakeHoursPerWeekInfo=(NamedVector)fManager.findObject("bfsHoursPerWeekInfo"+(bfsSakeYear==2004?"":bfsSakeYear));
		}catch(ObjectNotDeclaredError e) {}
		
		if (sakeHoursPerWeekInfo != null) {
		
			final int count = periodsTableModel.getRowCount();
			final List<Object> sakeRows = (List<Object>)sakeHoursPerWeekInfo.getValue();
			// A different row count alone is enough to request a reset.
			if (sakeRows.size() != count) {
				return true;
			}
			
			for (int i=0; i<count; i++) {
				final Date from = (Date)periodsTableModel.getValueAt(i, 0);
				// Each stored row is a list whose first element is the period start date.
				// getFirst() throws on an empty row list.
				final Date sakeDate = (Date)((List<Object>)sakeRows.get(i)).getFirst();
				
				if (!sameObjects(from, sakeDate)) {
					return true;
				}
			}
		}
		
		return false;			
	}
	

	/**
	 * Null-safe equality: two nulls are equal, and a null never equals a non-null.
	 */
	private boolean sameObjects(final Object obj1, final Object obj2) {
		if (obj1 == null) {
			return (obj2==null);
		}else {
			return obj1.equals(obj2);
		}
	}
	
	
	/**
	 * Uses the given year as is and skips the exported/stored-year lookup. householdAbstractPanel
	 * may be null, as printBody passes.
	 */
	public BfsSakeHilfsrechner(final JFrame owner,final ObjectSpaceManager manager, final int bfsSakeYear,final HouseholdAbstractPanel householdAbstractPanel) {
		super(owner);
				
		
		this.owner = owner;
		this.bfsSakeYear=bfsSakeYear;
		
		this.householdAbstractPanel =householdAbstractPanel;
		fManager = manager;
		wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e->{
			if (stopEditors()) {
				printActivePage();
			}
		});
		
		
		wizardContextMenuCreator.getTablesMenuItem().addActionListener(e->{
			fManager.getLeonardoApplication().getTablesHelpBroker().enableHelpKey(
				wizardContextMenuCreator.getTablesMenuItem(),getSakeTableHelpId(),null);
			wizardContextMenuCreator.getTablesMenuItem().addActionListener(
					new CSH.DisplayHelpFromSource(((LeonardoApplication)fManager.getApplication()).getTablesHelpBroker()));
			IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(),getSakeTableHelpId());});
		
		citationWidth = fManager.getCaseKind()==1 ? 480:420;
		
		endcap = (NamedCapitalization)manager.findObject("householdcap");		
		markersInfoComparator = new MarkersInfoComparator();
		occupationsMap =new HashMap<>();

		bfsTableHandler = getBfsTableHandler(bfsSakeYear);
		hoursPerWeekMap=new HashMap<>();
		invalidityInPercentMap=new HashMap<>();
		householdHoursPaymentMap=new HashMap<>();
		childrenHoursPaymentMap=new HashMap<>();
		
						
		initialize(null);
		
		
		
		modified = false;
		getSaveButton().setEnabled(false);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		updateButtonsHelpId();
		SwingUtilities.invokeLater(()->{
			updateChart();
			updateCitation();

			pack();
			
			if (shouldResetData()) {
				resetData(true);
				
			}
		});
	}

	
	
	
	
/**
 * BFSSAKE + year + EXPORTED forms the marker key that getBfsSakeYear probes, e.g.
 * "bfssake2013Exported".
 */
public static final String EXPORTED="Exported";
	public static final String BFSSAKE ="bfssake";	
	
	public static final int NUM_OF_HOUSEHOLD_OCCUPATION_TYPES =9;
	
	public static final int NUM_OF_CHILDREN_OCCUPATION_TYPES =3;
	
	/**
	 * 9 household plus 3 children types gives 12.
	 */
	public static final int NUM_OF_OCCUPATION_TYPES =NUM_OF_HOUSEHOLD_OCCUPATION_TYPES + NUM_OF_CHILDREN_OCCUPATION_TYPES;
	
	/**
	 * Both arrays list ages in descending order; only the second entry differs between them (65
	 * and 64).
	 */
	public static final int maleYears[]={80,65,45,30,15};
	public static final int femaleYears[]={80,64,45,30,15};
	
	public static final String SAKE_2010="sake2010";
	public static final String SAKE_2013="sake2013";
	public static final String SAKE_2016="sake2016";
	public static final String SAKE_2020="sake2020";
	public static final String SAKE_2024="sake2024";
	private static final String PARTNER = "Partner";
	private static final String MUST_HAVE_ERWERBSPENSUM = "mustHaveErwerbspensum";
	private static final String BFS_TABLE_GROUP_NAME = "bfs.table.groupname";
	private static final String BFS_SAKE_BUTTON_TEXT = "bfs.sake.button.text";
	private static final String PRINT_FAILED = "printfailed";
	private static final String BEARBEITEN_ADDITIONAL_MARKERS_TITLE = "bearbeiten.additionalmarkers.title";
	private static final String UPDATE06_07_03 = "Update06_07_03";
	private static final String UPDATE06_07_04 = "Update06_07_04";
	private static final String BFS_INVALIDITY_IN_PERCENT = "bfsInvalidityInPercent";
	private static final String BFS_CHILDREN_HOURS_PAYMENT = "bfsChildrenHoursPayment1";
	private static final String BFS_CHILDREN_STUNDENANSATZ = "bfsChildfrenStundenansatz";
	private static final String BFS_HOUSEHOLD_HOURS_PAYMENT = "bfsHouseholdHoursPayment1";
	private static final String BFS_HH_STUNDENANSATZ = "bfsHhStundenansatz";
	private static final String OCCUPATION = "occupation";
	private static final String BFS_PERIODS_STEIGERUNG = "bfsPeriodsSteigerung";
	private static final String BFS_PERIODS_STEIGERUNG_BIS_AHV = "bfsPeriosSteigerungBisAhv";
	private static final String BFS_IS_NEXT_PERIOD = "bfsIsNextPeriod";
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FOUR = "page4";
	private static final String PAGE_FIVE = "page5";
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	private static final int PAGE4_MODE = 4;
	private static final int PAGE5_MODE = 5;
	private static final int HEADER_HEIGHT = 39;
	private static final double DIVIDER_PERC1 = 0.7;
	private static final double DIVIDER_PERC2 = 0.75;
	private static final int CITATION_HEIGHT = 25;
	private static final String HOUSE_PATH = "input.damages.house";
	private static final String HOUSE_DEATH_PATH = "input.damages.householdsupply";

	

	
	
	/**
	 * Builds a dialog only to feed its printable to the report printer two parent levels up.
	 * Nothing is added unless that grandparent is a ReportPrinter and congruence is "2004",
	 * "2007", "2010", "2013" or "2016". parent must be a PrinterObject or the cast throws. The
	 * result is always null.
	 */
	public static PrinterObjectContainer printBody(final ObjectSpaceManager model, final PrinterObjectParent parent, final String congruence, final int era, final String personID) {
	
		final PrinterObjectParent parent2 = ((PrinterObject) parent).getParent();
		if (parent2 instanceof PrinterObject) {
			final PrinterObjectParent parent3 = ((PrinterObject) parent2).getParent();
			if (parent3 instanceof ReportPrinter) {
				final JFrame frame = DEPrintChooser.getTheOwnerFrame();
				if("2004".equals(congruence)) {
					new BfsSakeHilfsrechner(frame,model,2004,null).addPrintableToReportPrinter((ReportPrinter)parent3,null);

				}else if("2007".equals(congruence)) {
					new BfsSakeHilfsrechner(frame,model,2007,null).addPrintableToReportPrinter((ReportPrinter)parent3,null);

				}else if("2010".equals(congruence)) {
					new BfsSakeHilfsrechner(frame,model,2010,null).addPrintableToReportPrinter((ReportPrinter)parent3,null);

				}else if("2013".equals(congruence)) {
					new BfsSakeHilfsrechner(frame,model,2013,null).addPrintableToReportPrinter((ReportPrinter)parent3,null);

				}else if("2016".equals(congruence)) {
					new BfsSakeHilfsrechner(frame,model,2016,null).addPrintableToReportPrinter((ReportPrinter)parent3,null);

				}
				
			 }
		}
		
		
		return null;
		}
	
	
	

	

	/**
	 * "startDatehh" may hold "DE", an age as Integer, or a Calendar; anything else gives null,
	 * which callers must handle. The death date is cloned so callers cannot alter the stored one.
	 * A stored Calendar is returned as the same object.
	 */
	public static Calendar getPersonStartDate(final NamedPerson person) {
		final Object startDate=person.getField("startDatehh").getValue();
		
		if("DE".equals(startDate)) {
			return (Calendar)person.getManager().findDate("deathdate").clone();
			
		}
		if(startDate instanceof Integer) {
			final int age = (Integer) startDate;
			return person.getDateForAge(age);
		}
		if(startDate instanceof Calendar) {
			return (Calendar)startDate;
		}
		return null;
	}
	


	





	

	/**
	 * Order matters: clearAll nulls bfsTableHandler, so it is rebuilt for the current bfsSakeYear
	 * before initialize(1) uses the fresh state. The deferred tail matches the constructors.
	 */
	private void restartGUI() {
		getContentPane().removeAll();
		
		
		clearAll();
		
				
		bfsTableHandler= getBfsTableHandler(bfsSakeYear);	
		
		initialize(1);
		getContentPane().revalidate();
		modified = false;
		getSaveButton().setEnabled(false);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		updateButtonsHelpId();
		SwingUtilities.invokeLater(()->{
			updateChart();
			updateCitation();
			pack();
			
			if (shouldResetData()) {
				resetData(true);
				
			}
		});		


		
	}

	/**
	 * Drops GUI references and returns to page 1. The maps are cleared in place because several
	 * are final. bfsSakeYear, fManager and endcap are kept, so a restart uses the same year and
	 * case. disableUpdateFromPrefs stays true afterwards.
	 */
	private void clearAll()
	{	buttonNext=null;	
		buttonBack=null;
		buttonOK=null;
		buttonCancel=null;
		personenImSelbenHaushaltLabel=null;
		
	
		personsTable=null;
	
		
		periodsTable=null;
		partnerPeriodsTable=null;
		invalidTable=null;
		versorgungsleistungenTable=null;
				
	
		personsTableModel=null;
		periodsTableModel=null;
		partnerPeriodsTableModel=null;
		invalidTableModel=null;
		versorgungsleistungenTableModel=null;
	
		

		additionalMarkersPanel=null;
		additionalMarkersPanel2=null;
		additionalMarkersPanel3=null;

		centerPanel=null;

		considerHarmedAgeButton=null;
		considerNumOfChildrenButton=null;
		considerYoungestChildAgeButton=null;
		checkBoxPanel=null;
		
		scrollPanel=null;
		periodsScrollPane=null;
		partnerPeriodsScrollPane=null;
		invalidScrollPane=null;
		versorgungsleistungenScrollPane=null;
		personsTableScrollPane=null;

		cardsPanel=null;

		
		

		
		periodsMode=0;
		lastDate=null;
				
		pageTwoPanel=null;
		pageThreePanel=null;
		pageFourPanel=null;
		pageFivePanel=null;
		
		model=null;
		mode=PAGE1_MODE;
		markersInfoList=null;
		occupationsMap.clear();
		hoursPerWeekMap.clear();
		periodsSteigerungMap.clear();
		periodsSteigerungBisAhvMap.clear();
		isNextPeriodMap.clear();
		
		householdHoursPaymentMap.clear();
		childrenHoursPaymentMap.clear();
		hhStundenansaztMap.clear();
		childrenStundenansaztMap.clear();
		invalidityInPercentMap.clear();
		
		bfsTableHandler=null;
	

		invalidPercHeaderPanel=null;
		stundenansatzHeaderPanel=null;
		
		householdHoursPayment=null;
		childrenHoursPayment=null;
		yearlyStundenansatzPercent=null;
		isSteigerungBisAhv =null;
		splitPane1=null;
		splitPane2=null;
		splitPane3=null;
		citationPanel=null;
		citationAndButtonsPanel=null;
		
		
		modified=false;
		considerVersorgtePanel=null;
				
		considerVersorgteCheckBox=null;
		

		disableUpdateFromPrefs=true;
	}

	private int bfsSakeYear;
	
	// Uses the first year with exported SAKE data, else the stored SAKE year, else the newest year.
	private int getBfsSakeYear(final ObjectSpaceManager model ) {
		
		for(final int year:years) {
			try {
				model.findObject(BFSSAKE+year+EXPORTED);
				return year;
			}catch(final ObjectNotDeclaredError e) {}
		
		}
		
		try {
			final NamedInteger ni=(NamedInteger)model.findObject("sakeYear");
			return ni.getIntValue();
			
		}catch(final ObjectNotDeclaredError e) {}
				
		return years[0];
	}

	/**
	 * The citation path is the translated mask path, a dot, then the dialog title. citationPanel
	 * must already exist, so this runs only after initialize.
	 */
	private void updateCitation() {
		final StringBuilder sb = new StringBuilder().append(DocumentWindow.translateCurrentMask(isDeath()?HOUSE_DEATH_PATH:HOUSE_PATH));
		sb.append('.').append(getTitle());

		citationPanel.setPath(sb.toString());
	}


	
	
}

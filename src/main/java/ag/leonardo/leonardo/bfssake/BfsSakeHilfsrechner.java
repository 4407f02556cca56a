package ag.leonardo.leonardo.bfssake;

import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.gui.panellist.StundenansatzFloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.HouseholdPeriod;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.tgm.MarkerInfo;
import ifactory.util.TooltipTable;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.GroupableTableHeader;
import ifactory.util.ColumnGroup;
import java.awt.Component;
import java.awt.CardLayout;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.awt.print.PrinterException;
import java.awt.event.ActionEvent;
import java.awt.Toolkit;
import java.awt.Point;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.awt.Graphics;
import java.awt.FlowLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import lombok.Generated;
import javax.swing.table.TableCellRenderer;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.JTableHeader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog that steps through a set of pages held in a card layout, driven by back and next buttons.
 * Its state is read from and kept in the object space manager under keys tied to the year.
 *
 * Multi-page dialog whose inputs are stored in the ObjectSpaceManager under object names built
 * from bfsSakeYear. Pages are cards in cardsPanel, and mode holds the page currently shown.
 */
public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener  {
	
	private static final int SP_HEIGHT=200;
	private static final int CHART_WIDTH=800;
	
	private static final int RESERVED_HEIGHT = 110;
	
	private static final Logger LOGGER =LogManager.getLogger(BfsSakeHilfsrechner.class);
	private final ObjectSpaceManager fManager;
	private final transient MarkersInfoComparator markersInfoComparator;
	private final NamedCapitalization endcap;
	/**
	 * Each rate is keyed by both the internal occupation key and its localized name.
	 */
	private final HashMap<String,Float> occupationsMap;
	/**
	 * Keyed by from date, to date and occupation, and holding the full source row. Marked
	 * transient.
	 */
	private final transient HashMap<String,List<Object>> hoursPerWeekMap;
	/**
	 * Keyed by from and to date only, and holding the full source row. Marked transient.
	 */
	private final transient HashMap<String,List<Object>> householdHoursPaymentMap;
	private final transient HashMap<String,List<Object>> childrenHoursPaymentMap;
	/**
	 * Marked transient, so it is left out of serialization.
	 */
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
	 *
	 * Years whose exported marker is cleared by signAsUnexported.
	 *
	 * Newest year first; combo indices follow this array.
	 */
	private int[] years = {2024, 2020, 2016, 2013, 2007, 2004};
	/**
	 * Starts on page 1, the same value as PAGE1_MODE, which clearAll restores.
	 *
	 * Values 1 to 5 select the page set in printActivePage. Any other value prints nothing.
	 *
	 * Selects the help id in updateButtonsHelpId; starts at 1.
	 *
	 * The current page, 1 to 5; 1 is the first page.
	 */
	private int mode = 1;
	private transient ArrayList<MarkerInfo> markersInfoList;
	private transient BfsTableHandler bfsTableHandler;
	private InvalidPercHeaderPanel invalidPercHeaderPanel;
	private StundenansatzHeaderPanel stundenansatzHeaderPanel;
	// stundenansatz haushalt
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
	private HashMap<String, Number> hhStundenansatzMap = new HashMap<>();
	// stundenansatz für kinder
	private HashMap<String, Number> childrenStundenansatzMap = new HashMap<>();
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
	 *
	 * Age thresholds must stay in descending order, because importHarmedInfoFromHarmed takes the
	 * first one already reached. The female table differs only in 64 instead of 65.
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

		
		

		
		periodsMode=PeriodsTableModel.BASIC_PERIODS_MODE;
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
		hhStundenansatzMap.clear();
		childrenStundenansatzMap.clear();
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


	
	

  /**
   * The handler is created once and cached, so the year only matters on the first call. A year
   * outside the listed ones leaves the field null and returns null.
   */
  private BfsTableHandler getBfsTableHandler(int year) {
    if (bfsTableHandler == null) {
      if (year == 2004) {
        bfsTableHandler = new BfsTableHandler2004();
      } else if (year == 2007) {
        bfsTableHandler = new BfsTableHandler2007();
      } else if (year == 2010) {
        bfsTableHandler = new BfsTableHandler2010();
      } else if (year == 2013) {
        bfsTableHandler = new BfsTableHandler2013();
      } else if (year == 2016) {
        bfsTableHandler = new BfsTableHandler2016();
      } else if (year == 2020) {
        bfsTableHandler = new BfsTableHandler2020();
      } else if (year == 2024) {
        bfsTableHandler = new BfsTableHandler2024();
      }
    }
    return bfsTableHandler;
  }

  /**
   * The east cell alone takes the extra width, so the buttons stay at the right edge.
   */
  private JPanel getCitationAndButtonsPanel() {
    if (citationAndButtonsPanel == null) {
      citationAndButtonsPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
  
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      JPanel westPanel = new JPanel(new FlowLayout());
      citationAndButtonsPanel.add(westPanel, constraints);
  
      constraints.gridx = 1;
      citationAndButtonsPanel.add(getCitationPanel(), constraints);
  
      JPanel eastPanel = new JPanel(new FlowLayout());
      eastPanel.add(getJButtonBack());
      eastPanel.add(getJButtonNext());
      eastPanel.add(getSaveButton());
      eastPanel.add(getJButtonOK());
      eastPanel.add(getResetDataButton());
      eastPanel.add(getJButtonCancel());
      constraints.gridx = 2;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.weightx = 1.0;
      citationAndButtonsPanel.add(eastPanel, constraints);
    }
    return citationAndButtonsPanel;
  }

  /**
   * Builds all pages, restores saved check box states and markers, sizes and places the dialog,
   * then moves to the requested or saved page. A null initPageMode means the saved page is used.
   */
  private void initialize(Integer initPageMode) {
    int pageMode = 1;
    if (initPageMode != null) {
      pageMode = initPageMode;
    }
    // initializing stays true through the simulated NEXT events below and is reset only if no
    // other exception escapes.
    initializing = true;
    initHoursPerWeekMap();
    initInvalidityInPercentMap();
    initHoursPayments();
    initHouseholdHoursPaymentMap();
    initChildrenHoursPaymentMap();
    initHhStundenansatzMap();
    initChildrenStundenansatzMap();
    initPeriodsSteigerungMap();
    initPeriodsSteigerungBisAhvMap();
    initIsNextPeriodMap();
    initOccupationsMap();

    JPanel contentPanePanel = new JPanel();
    contentPanePanel.setLayout(new BorderLayout(0, 0));

    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
    considerVersorgtePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    considerVersorgtePanel.add(getTheConsiderVersorgteCheckBox());
    northPanel.add(considerVersorgtePanel);
    JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    labelPanel.add(getPersonenImSelbenHaushaltLabel());
    northPanel.add(labelPanel);
    northPanel.add(getPersonsTable());
    boolean isDeath = (fManager.getCaseKind() == 1);
    // visible only for death cases with a partner and the tables of 2016 or later
    considerVersorgtePanel.setVisible(hasPartner() && isDeath
        && (bfsTableHandler instanceof BfsTableHandler2016
            || bfsTableHandler instanceof BfsTableHandler2020
            || bfsTableHandler instanceof BfsTableHandler2024));

    // The partner default is set first and then overridden by any saved value for this year. With
    // no saved value, a sake that was saved before falls back to false, and a new one keeps the
    // default.
    getConsiderVersorgteCheckBox().setSelected(hasSelectedPartnerInDeath());
    try {
      NamedBoolean considerVersorgteZeitaufwandNamedBoolean = (NamedBoolean) fManager
          .findObject("considerVersorgteZeitaufwand" + bfsSakeYear);
      getConsiderVersorgteCheckBox().setSelected(considerVersorgteZeitaufwandNamedBoolean.getBoolValue());
    } catch (ObjectNotDeclaredError e1) {
      boolean sakeWasOnceSaved = isSakeOnceSaved();
      if (sakeWasOnceSaved) {
        getConsiderVersorgteCheckBox().setSelected(false);
      }
    }
    scrollPanel = new JPanel(new BorderLayout(0, 10));
    scrollPanel.add(northPanel, BorderLayout.NORTH);

    getJButtonOK().addActionListener(this);
    getJButtonCancel().addActionListener(this);
    getJButtonBack().addActionListener(this);
    getJButtonNext().addActionListener(this);

    contentPanePanel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

    centerPanel = new JPanel(new BorderLayout(0, 5));
    checkBoxPanel = new JPanel();
    checkBoxPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.weighty = 0;

    // The label differs between death cases and other cases.
    considerHarmedAgeButton = new JCheckBox(isDeath() ? InputMessages.getString("bfs.sake.death.considerHarmedAge")
        : InputMessages.getString("bfs.sake.considerHarmedAge"));
    considerHarmedAgeButton.setSelected(true);
    checkBoxPanel.add(considerHarmedAgeButton, constraints);
    considerHarmedAgeButton.addActionListener(e -> setModified(true));

    constraints.gridy = 1;
    considerNumOfChildrenButton = new JCheckBox(InputMessages.getString("bfs.sake.considerNumOfChildren"));
    considerNumOfChildrenButton.setSelected(true);
    considerNumOfChildrenButton.addActionListener(e -> setModified(true));
    checkBoxPanel.add(considerNumOfChildrenButton, constraints);

    constraints.gridy = 2;
    considerYoungestChildAgeButton = new JCheckBox(InputMessages.getString("bfs.sake.considerYoungestChildAge"));
    considerYoungestChildAgeButton.setSelected(true);
    checkBoxPanel.add(considerYoungestChildAgeButton, constraints);
    JPanel checkBoxNorthPanel = new JPanel(new BorderLayout());
    checkBoxNorthPanel.add(checkBoxPanel, BorderLayout.NORTH);
    centerPanel.add(checkBoxNorthPanel, BorderLayout.CENTER);

    NamedVector bfsButtonsVec = null;

    // When set, saved check box states are ignored and all three boxes keep their default selected
    // state.
    if (!disableUpdateFromPrefs) {
      try {
        // 2004 uses the bare key with no year suffix. For example, 2004 reads "bfsButtons" and
        // 2016 reads "bfsButtons2016".
        bfsButtonsVec = (NamedVector) fManager
            .findObject("bfsButtons" + String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
      } catch (ObjectNotDeclaredError ex) {
        // no saved check box states
      }
    }
    if (bfsButtonsVec != null) {
      // The list holds the check box states in order: harmed age, number of children, youngest
      // child age. Index 2 is read only when the number of children is selected; otherwise the
      // youngest child age box is cleared and disabled.
      List vec = (List) bfsButtonsVec.getValue();
      considerHarmedAgeButton.setSelected(((Boolean) vec.get(0)).booleanValue());
      considerNumOfChildrenButton.setSelected(((Boolean) vec.get(1)).booleanValue());
      if (!considerNumOfChildrenButton.isSelected()) {
        considerYoungestChildAgeButton.setSelected(false);
        considerYoungestChildAgeButton.setEnabled(false);
      } else {
        considerYoungestChildAgeButton.setSelected(((Boolean) vec.get(2)).booleanValue());
      }
    }

    updateTitle();

    // This fills the arrays that the chart handler below receives, so it must run first.
    prepareChartData();

    chartHandler = new BarFreeChartHandler(InputMessages.getString("bfs.sake.chart.title"), categories, startDates,
        endDates, persons, fManager, considerHarmedAgeButton, considerNumOfChildrenButton,
        considerYoungestChildAgeButton, this);

    // The chart height grows by 30 px per row plus 110. For example, 5 start dates give 260 px.
    chartHandler.getChartPanel()
        .setPreferredSize(new Dimension(800, startDates.length * 30 + 110));
    centerPanel.add(chartHandler.getChartPanel(), BorderLayout.NORTH);

    // additional markers
    model = new AdditionalMarkersTableModel();

    NamedVector bfsAdditionalMarkers = null;
    try {
      bfsAdditionalMarkers = (NamedVector) fManager
          .findObject("bfsAdditionalMarkers" + String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
    } catch (ObjectNotDeclaredError ex) {
      // no saved markers
    }

    if (bfsAdditionalMarkers != null) {
      // Each saved entry is a list of a Date at index 0 and a label String at index 1.
      List value = (List) bfsAdditionalMarkers.getValue();
      for (Iterator i = value.iterator(); i.hasNext();) {
        List vec = (List) i.next();
        Date date = (Date) vec.get(0);
        // markers outside the relevant period are skipped
        if (dateBeforeAccidentDay(date) || dateAfterKapha(date)) {
          continue;
        }
        model.addRow(date, (String) vec.get(1));
        addAdditionalMarker(date);
      }
    }

    // All three marker panels share this one model, so a marker added on one page appears on the
    // others.
    additionalMarkersPanel = new AdditionalMarkersPanel(this, model);

    // A proportional divider location has no effect before the split pane is realized on screen,
    // so it is applied once on the first paint. The splitPane1 field is assigned by then.
    splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(centerPanel), additionalMarkersPanel) {
      private boolean firstPaint = true;

      @Override
      public void paint(Graphics g) {
        super.paint(g);
        if (firstPaint) {
          firstPaint = false;
          splitPane1.setDividerLocation(0.7);
        }
      }
    };

    scrollPanel.add(splitPane1, BorderLayout.CENTER);
    CSH.setHelpIDString(scrollPanel, "Update06_07_02");

    // Card names run from page1 to page5. Pages 4 and 5 exist only when
    // hasAllowedSelectedPartnerInDeath() holds, so the page count depends on that check.
    cardsPanel = new JPanel(new CardLayout());
    cardsPanel.add(scrollPanel, "page1");

    pageTwoPanel = new JPanel(new BorderLayout());
    CSH.setHelpIDString(pageTwoPanel, "Update06_07_03");

    additionalMarkersPanel2 = new AdditionalMarkersPanel(this, model);
    splitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPeriodsTable(), additionalMarkersPanel2) {
      private boolean firstPaint = true;

      @Override
      public void paint(Graphics g) {
        super.paint(g);
        if (firstPaint) {
          firstPaint = false;
          splitPane2.setDividerLocation(0.75);
        }
      }
    };
    splitPane2.setOneTouchExpandable(true);
    pageTwoPanel.add(splitPane2, BorderLayout.CENTER);
    cardsPanel.add(pageTwoPanel, "page2");

    // page 3 shows the partner periods if a partner is considered, otherwise the invalid table
    if (hasAllowedSelectedPartnerInDeath()) {
      pageThreePanel = new JPanel(new BorderLayout());
      CSH.setHelpIDString(pageTwoPanel, "Update06_07_03");

      additionalMarkersPanel3 = new AdditionalMarkersPanel(this, model);
      splitPane3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPartnerPeriodsTable(), additionalMarkersPanel3) {
        private boolean firstPaint = true;

        @Override
        public void paint(Graphics g) {
          super.paint(g);
          if (firstPaint) {
            firstPaint = false;
            splitPane3.setDividerLocation(0.75);
          }
        }
      };
      splitPane3.setOneTouchExpandable(true);
      pageThreePanel.add(splitPane3, BorderLayout.CENTER);
    } else {
      pageThreePanel = new JPanel(new BorderLayout());
      CSH.setHelpIDString(pageThreePanel, "Update06_07_04");
      pageThreePanel.add(getInvalidTable(), BorderLayout.CENTER);
    }
    cardsPanel.add(pageThreePanel, "page3");

    if (hasAllowedSelectedPartnerInDeath()) {
      pageFourPanel = new JPanel(new BorderLayout());
      pageFourPanel.add(getVersorgungsleistungenTable(), BorderLayout.CENTER);
      cardsPanel.add(pageFourPanel, "page4");
    }

    if (hasAllowedSelectedPartnerInDeath()) {
      pageFivePanel = new JPanel(new BorderLayout());
      CSH.setHelpIDString(pageThreePanel, "Update06_07_04");
      pageFivePanel.add(getInvalidTable(), BorderLayout.CENTER);
      cardsPanel.add(pageFivePanel, "page5");
    }

    contentPanePanel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
    contentPanePanel.add(getHeaderPanel(), BorderLayout.NORTH);
    updateNavigationLabel();

    setContentPane(contentPanePanel);

    pack();

    // The height is capped 70 px below the screen height and the window is moved to the top. For
    // example, a 1080 px screen allows 1010 px.
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    if (getSize().height > dim.height - 70) {
      Dimension prefSize = getPreferredSize();
      setPreferredSize(new Dimension(prefSize.width, dim.height - 70));
      Point p = getLocation();
      setLocation(new Point(p.x, 0));
    }
    if (IFPlatformUtils.isMacOS()) {
      // The window is shrunk by 100 px now and set back to its full height, one pixel wider, on a
      // later event-queue turn.
      Dimension dim1 = getSize();
      setSize(new Dimension(dim1.width, dim1.height - 100));
      // This block runs after setLocationRelativeTo below, so its location change is the last one
      // applied. The window is moved to y = 20 when its bottom would come within 40 px of the
      // screen bottom.
      SwingUtilities.invokeLater(() -> {
        setSize(new Dimension(dim1.width + 1, dim1.height));
        Point p = getLocation();
        if (p.y + dim1.height > dim.height - 40) {
          setLocation(p.x, 20);
        }
      });
    }
    setLocationRelativeTo(getParent());

    fManager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "main", null);

    // Without an explicit start page, the saved "bfsPageMode" value is used. If none is saved, the
    // exception skips everything below, so the page stays 1 and the death override to page 4 never
    // applies.
    try {
      if (initPageMode == null) {
        NamedInteger bfsPageMode = (NamedInteger) fManager
            .findObject("bfsPageMode" + String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
        pageMode = bfsPageMode.getIntValue();
      }

      if (isDeath() && householdAbstractPanel == null) {
        pageMode = 4;
      }

      // restore the saved page only if the persons have not changed
      if (!isDeath() || householdAbstractPanel == null || householdAbstractPanel.isSamePersons(bfsSakeYear)) {
        if (pageMode == 2) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        } else if (pageMode == 3) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        } else if (pageMode == 4) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        } else if (pageMode == 5) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        }
      }
    } catch (ObjectNotDeclaredError ex) {
      // no saved page mode
    }

    initializing = false;
  }

  private CitationPanel getCitationPanel() {
    if (citationPanel == null) {
      citationPanel = new CitationPanel(FlowLayout.LEFT);
      citationPanel.setPreferredSize(new Dimension(citationWidth + getAdditionalWidth(), 25));
    }
    return citationPanel;
  }

  private boolean isBigFont() {
    return fManager.getLeonardoApplication().isBigFont();
  }

  /**
   * Extra citation width depends on the default locale language and font size. French gets 70 or
   * 150 with a big font, others 20 or 80. For example, French with a big font gives 420 + 150 =
   * 570.
   */
  private int getAdditionalWidth() {
    String lang = Locale.getDefault().getLanguage();
    boolean french = "fr".equals(lang);
    if (french) {
      return isBigFont() ? 150 : 70;
    }
    return isBigFont() ? 80 : 20;
  }

  /**
   * Moves the dialog two pages forward from its current page before collecting the components to
   * print.
   */
  public void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {
    actionPerformed(new ActionEvent(this, 1, "NEXT"));
    actionPerformed(new ActionEvent(this, 1, "NEXT"));

    final JFrame frame = isDeath() ? DEPrintChooser.getTheOwnerFrame() : IVPrintChooser.getTheOwnerFrame();
    // Without an owner frame, nothing is added to the report printer and no message is shown.
    if (frame != null) {
      ReportPrinter printer = null;
      PrintHandler ph1 = null, ph2 = null;

      List<Component> compsVec = new ArrayList<Component>();

      // Hides the marker buttons for printing. They are not shown again here.
      additionalMarkersPanel.showButtons(false);
      compsVec.add(splitPane1.getComponent(0));
      JLabel additionalPeriodsLabel = new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
      additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
      additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
      compsVec.add(new JLabel(" "));
      compsVec.add(additionalPeriodsLabel);
      compsVec.add(additionalMarkersPanel.getScroller());
      compsVec.add(new JLabel(" "));
      compsVec.add(getPeriodsTable());

      String title = getTitle();
      // The title must contain a space: everything from the last space on is dropped, for example
      // "A B C" becomes "A B". Without a space, substring throws.
      title = title.substring(0, title.lastIndexOf(' '));
      ObjectSpacePanel osp = new ObjectSpacePanel();
      osp.setManager(fManager);
      printer = ObjectSpacePanel.createReportPrinterJob(null);
      PrintReport report = new PrintReport(printer);
      try {
        PrinterObjectContainer header = osp.printHeader(report),
            footer = osp.printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
          compsToPrint[i] = compsVec.get(i);
        }
        ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, returnMask);
        // Only the first handler disposes the dialog when printing ends. The second shares the
        // printer, header and footer.
        ph1.addPrinterListener(this::dispose);
        ph1.setWindowWidth(900);
        ph1.setVerticalGap(0);
        reportPrinter.addPrintHandler(ph1);
        // The list is reused so the invalid table gets its own print handler.
        compsVec.clear();
        // second print handler for the invalid table
        compsVec.add(getInvalidTable());
        compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
          compsToPrint[i] = compsVec.get(i);
        }
        ph2 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, returnMask);
        ph2.setWindowWidth(900);
        ph2.setVerticalGap(0);
        reportPrinter.addPrintHandler(ph2);
      } catch (ReportPrinterException e) {
        // Handlers added before the failure stay registered with reportPrinter.
        LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
      }
    }
  }

    private void printActivePage() {
        if (mode == 1) {
            printPage(1, true);
        } else if (mode == 2) {
            printPage(2, true);
        } else if (mode == 3) {
            // Mode 3 uses the partner layout only when an allowed partner in death is selected.
            // Otherwise it prints the two-page form with the invalid table.
            if (hasAllowedSelectedPartnerInDeath()) {
                printPartnerPages(3);
            } else {
                printPages();
            }
        } else if (mode == 4) {
            // Modes 4 and 5 always use the partner layout, which has three pages.
            printPartnerPages(4);
        } else if (mode == 5) {
            printPartnerPages(5);
        }
    }

    private void printPartnerPages(int pageMode) {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintHandler ph1 = null;
        PrintHandler ph2 = null;
        PrintHandler ph3 = null;
        // Nothing is built unless the mode is 3 to 5 and the user accepts the print dialog.
        if ((pageMode == 3
                || pageMode == 4
                || pageMode == 5) && printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<Component>();
            // The marker buttons are hidden before the panel is collected, so they do not show on
            // paper.
            additionalMarkersPanel.showButtons(false);
            // The first child of the split pane is printed as it is currently shown on screen.
            compsVec.add(splitPane1.getComponent(0));
            //add selected periods (additional markers)
            JLabel additionalPeriodsLabel =
                    new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
            compsVec.add(new JLabel(" ")); //a line space
            compsVec.add(additionalPeriodsLabel);
            compsVec.add(additionalMarkersPanel.getScroller());
            compsVec.add(new JLabel(" "));
            // Sex 0 selects the Versorger label and any other value the Versorgerin label.
            JLabel tableLabel = new JLabel((getHarmedSex()==0
                    ? LeonardoMessages.getString("bfs.zeitaufwantVersorger")
                    : LeonardoMessages.getString("bfs.zeitaufwantVersorgerin")));
            tableLabel.setFont(ReportPrinter.FONT_TEXT);
            Dimension dim = tableLabel.getPreferredSize();
            tableLabel.setSize(new Dimension(dim.width, dim.height));
            compsVec.add(tableLabel);
            compsVec.add(getPeriodsTable()); //periodstable
            ReportPrinter printer = null;
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(fManager);

            printer = ObjectSpacePanel.createReportPrinterJob(null);

            PrintReport report = new PrintReport(printer);
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);
                // PrintHandler takes an array, so the list is copied. Clearing the list later does
                // not change arrays already handed over.
                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                // Only the first handler carries the title with the SAKE year. Later pages get an
                // empty title.
                ph1 = new PrintHandler(compsToPrint, DialogMessages.getString("bfs.sake.button.text") + " " + bfsSakeYear, header, footer, frame, printer, null, null);

                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);
                // The list is reused for the next page after its contents were copied into ph1's
                // array.
                compsVec.clear();
                compsVec.add(new JLabel(" ")); //a line space
                tableLabel = new JLabel((getHarmedSex()==0
                        ? LeonardoMessages.getString("bfs.zeitaufwantVersorgte")
                        : LeonardoMessages.getString("bfs.zeitaufwantVersorgter")));
                tableLabel.setFont(ReportPrinter.FONT_TEXT);
                dim = tableLabel.getPreferredSize();
                tableLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(tableLabel);
                compsVec.add(getPartnerPeriodsTable()); //partner periods table
                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
                ph2.setWindowWidth(900);
                ph2.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2);
                ph2.setPrinterJob(printerJob);
                // Modes 4 and 5 add a third page for the Versorgungsleistungen table. Mode 5 also
                // appends the Stundenansatz table to it.
                if (pageMode == 4 || pageMode == 5) {
                    compsVec.clear();
                    tableLabel = new JLabel(LeonardoMessages.getString("bfs.versorgungsleistungen"));
                    tableLabel.setFont(ReportPrinter.FONT_TEXT);
                    dim = tableLabel.getPreferredSize();
                    tableLabel.setSize(new Dimension(dim.width, dim.height));
                    compsVec.add(tableLabel);
                    compsVec.add(getVersorgungsleistungenTable()); //versorgungsleistungen table
                    if (pageMode == 5) {
                        compsVec.add(new JLabel(" ")); //a line space
                        tableLabel = new JLabel(LeonardoMessages.getString("propagative.dialog.stundenansatz"));
                        tableLabel.setFont(ReportPrinter.FONT_TEXT);
                        dim = tableLabel.getPreferredSize();
                        tableLabel.setSize(new Dimension(dim.width, dim.height));
                        compsVec.add(tableLabel);
                        compsVec.add(getInvalidTable());
                    }
                    compsToPrint = new Component[compsVec.size()];
                    for (int i = 0; i < compsVec.size(); i++) {
                        compsToPrint[i] = compsVec.get(i);
                    }
                    ph3 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
                    ph3.setWindowWidth(900);
                    ph3.setVerticalGap(0);
                    bfsReportPrinter.addPrintHandler(ph3);
                    ph3.setPrinterJob(printerJob);
                }
                // All handlers are registered and given the job before the single print call.
                printerJob.print();
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
            } catch (PrinterException pe) {
                handleException(pe);
            } finally {
                // The finally block restores every handler that was created, even when printing
                // failed. The null checks cover an exception thrown before a handler existed.
                if (ph1 != null) {
                    ph1.restoreFrame(false, false);
                }
                if (ph2 != null) {
                    // The first argument is true only for the last handler that was created: ph2
                    // in mode 3, ph3 in modes 4 and 5. Handlers are restored in the order they
                    // were added.
                    ph2.restoreFrame(ph3 == null, false);
                }
                if (ph3 != null) {
                    ph3.restoreFrame(true, false);
                }
                additionalMarkersPanel.showButtons(true);
            }
        }

    }

    /**
     * There are two pages: the main content with the periods table, then the invalid table alone.
     */
    private void printPages() { //used for mode 3 when no allowed partner in death is selected
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintHandler ph1 = null;
        PrintHandler ph2 = null;
        if (printerJob.printDialog()) {
            BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
            JFrame frame = owner;
            ArrayList<Component> compsVec = new ArrayList<Component>();
            additionalMarkersPanel.showButtons(false);
            compsVec.add(splitPane1.getComponent(0));
            //add selected periods (additional markers)
            JLabel additionalPeriodsLabel =
                    new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);

            additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
            compsVec.add(new JLabel(" ")); //a line space

            compsVec.add(additionalPeriodsLabel);
            compsVec.add(additionalMarkersPanel.getScroller());
            compsVec.add(new JLabel(" "));
            compsVec.add(getPeriodsTable()); //periodstable

            ReportPrinter printer = null;
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(fManager);
            printer = ObjectSpacePanel.createReportPrinterJob(null);
            PrintReport report = new PrintReport(printer);
            try {
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);
                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph1 = new PrintHandler(compsToPrint, DialogMessages.getString("bfs.sake.button.text") + " " + bfsSakeYear, header, footer, frame, printer, null, null);
                ph1.setWindowWidth(900);
                ph1.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);
                compsVec.clear();
                compsVec.add(getInvalidTable());
                compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }
                ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
                ph2.setWindowWidth(900);
                ph2.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2);
                ph2.setPrinterJob(printerJob);
                // Both handlers are attached to the job before printing starts.
                printerJob.print();
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
            } catch (PrinterException pe) {
                handleException(pe);
            } finally {
                if (ph1 != null) {
                    // Only the last handler, ph2, is restored with true as the first argument.
                    ph1.restoreFrame(false, false);
                }
                if (ph2 != null) {
                    ph2.restoreFrame(true, false);
                }
                additionalMarkersPanel.showButtons(true);
            }
        }
    }

    private void handleException(Throwable exception) {
        LeoAlert.verboseInternalError(owner, exception);
    }

    /**
     * The method returns what the handler reports as confirmed, and false when a
     * ReportPrinterException occurs. Page 1 holds the persons table and the additional markers,
     * and page 2 adds the periods table.
     */
    private boolean printPage(int page, boolean showPrintDialog) {
        JFrame frame = owner;
        ArrayList<Component> compsVec = new ArrayList<Component>();
        if (page == 1 || page == 2) {
            //add the table with persons in same household
            JLabel personsLabel = new JLabel(getPersonenImSelbenHaushaltLabel().getText());
            personsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            personsLabel.setSize(personsLabel.getPreferredSize());
            compsVec.add(personsLabel);
            compsVec.add(getPersonsTable());
            compsVec.add(new JLabel(" ")); //a line space
            additionalMarkersPanel.showButtons(false);
            compsVec.add(splitPane1.getComponent(0));
            //add selected periods (additional markers)
            JLabel additionalPeriodsLabel =
                    new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
            compsVec.add(new JLabel(" ")); //a line space
            compsVec.add(additionalPeriodsLabel);
            compsVec.add(additionalMarkersPanel.getScroller());
        }
        if (page == 2) {
            compsVec.add(new JLabel(" ")); //a line space
            // The caption above the periods table appears only when an allowed partner in death is
            // selected.
            if (hasAllowedSelectedPartnerInDeath()) {
                JLabel tableLabel = new JLabel((getHarmedSex()==0
                        ? LeonardoMessages.getString("bfs.zeitaufwantVersorger")
                        : LeonardoMessages.getString("bfs.zeitaufwantVersorgerin")));
                tableLabel.setFont(ReportPrinter.FONT_TEXT);
                final Dimension dim = tableLabel.getPreferredSize();
                tableLabel.setSize(new Dimension(dim.width, dim.height));
                compsVec.add(tableLabel);
            }
            compsVec.add(getPeriodsTable());
        }
        ReportPrinter printer = null;

        String title = getTitle(page);
        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(fManager);

        printer = ObjectSpacePanel.createReportPrinterJob(null);
        // Pages 1 and 2 start numbering at 1. Any other page value starts at 2.
        printer.setCurrentPage((page == 1 || page == 2) ? 1 : 2);

        PrintReport report = new PrintReport(printer);
        boolean confirmed = false;
        try {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            ph.setWindowWidth(900);
            ph.setVerticalGap(0);
            // When false, the handler prints straight away without asking the user.
            if (!showPrintDialog) {
                ph.setPrintWithoutPrintDialog(true);
            }
            ph.print();
            confirmed = ph.isConfirmed();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
        } finally {
            // The job is ended and the marker buttons come back even when printing failed.
            printer.endJob();
            additionalMarkersPanel.showButtons(true);
        }
        return confirmed;
    }

    /**
     * This only empties the map and does not refill it.
     */
    public void clearInvalidityInPercentMap() {
        invalidityInPercentMap.clear();
    }

    public int getHarmedSex() {
        // Row 0 of the persons table is taken as the harmed person. The table must not be empty.
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        return harmed.getSex();
    }

    private void initOccupationsMap() {
        NamedObject bfsOccupations = null;
        try {
            // The 2004 table uses the bare object name and every other year appends the year, so
            // 2010 looks up "bfsOccupations2010". If the object is not declared, the lookup stays
            // null and the 100% defaults below apply.
            bfsOccupations = fManager.findObject("bfsOccupations" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        String sakePrefix = getOccupationPrefixStr();
        // Twelve occupations are always filled. Each value goes in under both the raw key and its
        // localized text, so lookups by either work. A declared object must hold at least twelve
        // Floats in occupation order.
        for (int i = 0; i < 12; i++) {
            String str = sakePrefix + "occupation" + (i + 1);
            if (bfsOccupations == null) {
                occupationsMap.put(str, Float.valueOf(100f));
                occupationsMap.put(InputMessages.getString(str), Float.valueOf(100f));
            } else {
                // The object value is expected to be a List whose first twelve entries are Floats.
                List<?> vec = (List<?>) bfsOccupations.getValue();
                Float invalidPerc = (Float) vec.get(i);
                occupationsMap.put(str, invalidPerc);
                occupationsMap.put(InputMessages.getString(str), invalidPerc);
            }
        }
    }

    private void initHoursPayments() {
        NamedObject bfsHoursPayments = null;
        try {
            bfsHoursPayments = fManager.findObject("bfsHoursPayments" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHoursPayments != null) {
            // Index 0 is the household rate and index 1 the children rate, both Floats.
            List<Object> vec = (List<Object>) bfsHoursPayments.getValue();
            householdHoursPayment = (Float) vec.get(0);
            childrenHoursPayment = (Float) vec.get(1);
            // A list longer than two entries must have a Boolean at index 3. A list with exactly
            // two entries leaves the percent and flag null.
            if (vec.size() > 2) {
                yearlyStundenansatzPercent = (Number) vec.get(2);
                isSteigerungBisAhv = (Boolean) vec.get(3);
            }
        }
    }

    private void initHoursPerWeekMap() {
        NamedObject bfsHoursPerWeek = null;
        try {
            bfsHoursPerWeek = fManager.findObject("bfsHoursPerWeek" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHoursPerWeek != null) {
            List<Object> value = (List<Object>) bfsHoursPerWeek.getValue();
            List<Object> vec;
            Date from, to;
            String key, occupation;
            for (Object o : value) {
                vec = (List<Object>) o;
                from = (Date) vec.get(0);
                to = (Date) vec.get(1);
                occupation = (String) vec.get(2);
                // The key joins Date.toString() of both dates with the occupation. A later row
                // with the same dates and occupation replaces the earlier one. The whole row is
                // stored as the value.
                key = from.toString() + to.toString() + occupation;
                hoursPerWeekMap.put(key, vec);
            }
        }
    }

    private void initHouseholdHoursPaymentMap() {
        NamedVector bfsHouseholdHoursPayment = null;
        try {
            bfsHouseholdHoursPayment = (NamedVector) fManager.findObject("bfsHouseholdHoursPayment1" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHouseholdHoursPayment != null) {
            List<Object> value = (List<Object>) bfsHouseholdHoursPayment.getValue();
            List<Object> vec;
            Date from, to;
            String key;
            for (Object o : value) {
                vec = (List<Object>) o;
                from = (Date) vec.get(0);
                to = (Date) vec.get(1);
                // The key is built the same way without an occupation, so rows with equal from and
                // to dates collapse to the last one.
                key = from.toString() + to.toString();
                householdHoursPaymentMap.put(key, vec);
            }
        }
    }

    private void initHhStundenansatzMap() {
        NamedVector bfsHhStundenansatz = null;
        try {
            bfsHhStundenansatz = (NamedVector) fManager.findObject("bfsHhStundenansatz" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsHhStundenansatz != null) {
            List<Object> value = (List<Object>) bfsHhStundenansatz.getValue();
            List<Object> vec;
            String key;
            Float val;
            for (Object o : value) {
                vec = (List<Object>) o;
                key = (String) vec.get(0);
                val = (Float) vec.get(1);
                // The first element is the key and the second the rate. A duplicate key keeps the
                // value of the last row.
                hhStundenansatzMap.put(key, val);
            }
        }
    }

    private void initChildrenStundenansatzMap() {
        NamedVector bfsChildrenStundenansatz = null;
        try {
            bfsChildrenStundenansatz = (NamedVector) fManager.findObject("bfsChildfrenStundenansatz" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsChildrenStundenansatz != null) {
            List<Object> value = (List<Object>) bfsChildrenStundenansatz.getValue();
            List<Object> vec;
            String key;
            Float val;
            for (Object o : value) {
                vec = (List<Object>) o;
                key = (String) vec.get(0);
                val = (Float) vec.get(1);
                // Rows are read as key then Float, and a repeated key keeps the last value.
                childrenStundenansatzMap.put(key, val);
            }
        }
    }

    private void initPeriodsSteigerungMap() {
        NamedVector bfsPeriodsSteigerung = null;
        try {
            bfsPeriodsSteigerung = (NamedVector) fManager.findObject("bfsPeriodsSteigerung" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsPeriodsSteigerung != null) {
            List<List<Object>> value = (List<List<Object>>) bfsPeriodsSteigerung.getValue();
            String key;
            Number val;
            for (List<Object> o : value) {
                key = (String) o.get(0);
                val = (Number) o.get(1);
                // Values are read as Number, not Float, so integer entries are accepted here.
                periodsSteigerungMap.put(key, val);
            }
        }
    }

    private void initPeriodsSteigerungBisAhvMap() {
        NamedVector bfsPeriodsSteigerungBisAhv = null;
        try {
            bfsPeriodsSteigerungBisAhv = (NamedVector) fManager.findObject("bfsPeriosSteigerungBisAhv" + ((bfsSakeYear == 2004) ? "" : bfsSakeYear));
        } catch (ObjectNotDeclaredError onde) {
            //Ignore
        }
        if (bfsPeriodsSteigerungBisAhv != null) {
            List<Object> value = (List<Object>) bfsPeriodsSteigerungBisAhv.getValue();
            List<Object> vec;
            String key;
            Boolean val;
            for (Object o : value) {
                vec = (List<Object>) o;
                key = (String) vec.get(0);
                val = (Boolean) vec.get(1);
                // A repeated key keeps the Boolean from the last row.
                periodsSteigerungBisAhvMap.put(key, val);
            }
        }
    }

	/*
	 * Holds the table models and lookup maps behind this helper dialog and writes the edited periods
	 * back into the household damage timeline. Per-year data is stored under names with the year
	 * appended, except for 2004, which uses the bare name.
	 */

	/**
	 * Loads the "bfsIsNextPeriod" flags for the current year. For 2020 the name is
	 * "bfsIsNextPeriod2020", and for 2004 it is just "bfsIsNextPeriod". If the object is not
	 * declared, the map stays empty.
	 */
	private void initIsNextPeriodMap() {
		NamedVector bfsIsNextPeriod = null;
		try {
			bfsIsNextPeriod = (NamedVector) fManager.findObject("bfsIsNextPeriod"
					+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		} catch (ObjectNotDeclaredError e) {
		}
		if (bfsIsNextPeriod != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) bfsIsNextPeriod.getValue();
			// Each entry is a two-element list of [key, Boolean]. A later duplicate key overwrites
			// an earlier one.
			for (Object o : value) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) o;
				String key = (String) vec.get(0);
				Boolean val = (Boolean) vec.get(1);
				isNextPeriodMap.put(key, val);
			}
		}
	}

	/**
	 * Entries are [from, to, payment, ...] and are keyed by the two Date strings, so the get and
	 * save methods below must build the key the same way.
	 */
	private void initChildrenHoursPaymentMap() {
		NamedVector bfsChildrenHoursPayment = null;
		try {
			bfsChildrenHoursPayment = (NamedVector) fManager.findObject("bfsChildrenHoursPayment1"
					+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		} catch (ObjectNotDeclaredError e) {
		}
		if (bfsChildrenHoursPayment != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) bfsChildrenHoursPayment.getValue();
			for (Object o : value) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) o;
				Date from = (Date) vec.get(0);
				Date to = (Date) vec.get(1);
				// The key comes from Date.toString(), so two dates on the same day but with
				// different times give different keys.
				String key = from.toString() + to.toString();
				childrenHoursPaymentMap.put(key, vec);
			}
		}
	}

	/**
	 * Entries are [from, to, occupation, percent]. The occupation text is part of the key, so the
	 * same period can hold one value per occupation.
	 */
	private void initInvalidityInPercentMap() {
		NamedObject invalidityInPercent = null;
		try {
			invalidityInPercent = fManager.findObject("bfsInvalidityInPercent"
					+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		} catch (ObjectNotDeclaredError e) {
		}
		if (invalidityInPercent != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) invalidityInPercent.getValue();
			for (Object o : value) {
				@SuppressWarnings("unchecked")
				List<Object> vec = (List<Object>) o;
				Date from = (Date) vec.get(0);
				Date to = (Date) vec.get(1);
				String occupation = (String) vec.get(2);
				String key = from.toString() + to.toString() + occupation;
				invalidityInPercentMap.put(key, vec);
			}
		}
	}

	public String getOccupationStr(int row) {
		String prefix = getOccupationPrefixStr();
		return InputMessages.getString(prefix + "occupation" + row);
	}

	public Float getOccupationValue(String occupation) {
		return occupationsMap.get(occupation);
	}

	/**
	 * The comparison is strict, so a date equal to the Kapha date returns false.
	 */
	public boolean dateAfterKapha(Date date) {
		return date.after(lastDate);
	}

	public boolean dateBeforeAccidentDay(Date date) {
		return date.before(accidentDate);
	}

	public boolean containsMarker(Date date) {
		return chartHandler.containsMarker(date);
	}

	public Calendar getAccidentDateCalendar() {
		return accidentCal;
	}

	public ObjectSpaceManager getManager() {
		return fManager;
	}

	public Date getKaphaDate() {
		return lastDate;
	}

	/**
	 * Stops the editors in a fixed order and stops at the first one that refuses. A refusal leaves
	 * the later editors still editing. bfsSakeFloatEditor may be null and is then skipped.
	 */
	public boolean stopEditors() {
		boolean flag = dateEditor.stopCellEditing();
		if (flag)
			flag = ageEditor.stopCellEditing();
		if (flag)
			flag = bfsSakeFloatCellEditor.stopCellEditing();
		if (flag)
			flag = bfsSakeStundenansatzFloatCellEditor.stopCellEditing();
		if (flag && bfsSakeFloatEditor != null)
			flag = bfsSakeFloatEditor.stopCellEditing();
		return flag;
	}

	public void addAdditionalMarker(Date date) {
		// Row 0 of the persons table is the harmed person, and that person's sex is passed along
		// with the marker.
		NamedPerson harmed = personsTableModel.getNamedPerson(0);
		chartHandler.addAdditionalMarker(date, harmed.getSex());
		// In modes 2 and 3 the marker list is re-read, sorted and handed to both period tables, so
		// that their rows follow the new marker set.
		if (mode == 2 || mode == 3) {
			markersInfoList = chartHandler.getMarkersInfo();
			markersInfoList.sort(markersInfoComparator);
			processMarkersList(markersInfoList);
			periodsTableModel.setMarkersInfoList(markersInfoList);
			partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);
		}
	}

	public void removeAdditionalMarker(Date date) {
		chartHandler.removeAdditionalMarker(date);
		if (mode == 2 || mode == 3) {
			markersInfoList = chartHandler.getMarkersInfo();
			markersInfoList.sort(markersInfoComparator);
			processMarkersList(markersInfoList);
			periodsTableModel.setMarkersInfoList(markersInfoList);
			partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);
		}
	}

	/**
	 * Exportiert Daten der Tabelle zur HouseholdTimeline, 
	 *  d. h. zu Valid, zu Ansatz 
	 *  und zu Invaliditätsgrad (== Percent, Invaliditätsgrad wird nur für Invaliditätsfälle berücksichtigt)
	 *  
	 * */
	public void exportDataToHouseholdGUI() {
		// The wait cursor is set before the work is queued so that it shows while the queued
		// export runs. It is reset only in the nested runnable at the end.
		CursorHelper.setWaitCursor(mOwnerFrame); //WAIT_CURSOR ACTIVE
		
		SwingUtilities.invokeLater(() -> {
		
           //Einleitendes
			if (householdAbstractPanel != null) {
				if (bfsSakeYear == 2016)
					householdAbstractPanel.setExporting2016(true); // Manager kommt ganz unten rein
				else if (bfsSakeYear == 2020)
					householdAbstractPanel.setExporting2020(true); // Manager kommt ganz unten rein
				else if (bfsSakeYear == 2024)
					householdAbstractPanel.setExporting2024(true); // Manager kommt ganz unten rein

				
				// Da wird der Householdmanager dem HouseholdAbstractPanel entfernt, da er
				// geändert wird vor dem Export
				householdAbstractPanel.disconnectFromModel();
			}

			//1. Nun wird die aktuelle HouseholdDamageOrig geholt und geklont
			HouseholdTimeline lHouseholdDamageOrig =
					isDeath()
					? (HouseholdTimeline) fManager.findObject("rawdamagehousehold")
							: (HouseholdTimeline) fManager.findObject("damagehouse");
					// The valid, Ansatz and percent sub-timelines are cloned separately, so that
					// building periods on the clone does not touch the original until setPeriods
					// is called further down.
					HouseholdTimeline clonedTimeline = (HouseholdTimeline) lHouseholdDamageOrig.clone();
					clonedTimeline.setValid((PeriodalTimeline) lHouseholdDamageOrig.getValid().clone());
					clonedTimeline.setAnsatz(
							(PeriodalTimeline) lHouseholdDamageOrig.getAnsatz().clone());
					if (lHouseholdDamageOrig.getPercent() != null) { // Invalidenexport
						clonedTimeline.setPercent((PeriodalTimeline) lHouseholdDamageOrig.getPercent().clone());
					}

					// Und alle Perioden gelöscht
					Calendar stopErase = clonedTimeline.getPeriod(clonedTimeline.getPeriodCount() - 1)
							.getToDate();
					// This single period runs from the accident or death marker to the end of the
					// current last period. Adding it covers every existing period.
					HouseholdPeriod tpErase = new HouseholdPeriod(fManager, 0);
					if (fManager != null) {
						tpErase.objectSpaceChanged();
					}
					tpErase.setTimeline(clonedTimeline);
					tpErase.setFromDate(isDeath() ? "DE" : "AC");
					tpErase.setToDate(stopErase);
					clonedTimeline.addPeriod(tpErase);

					// 2. dann alle Zeilen (Zeiträume) der Tabelle rausnehmen:
					Calendar start = DateUtils.createEmptyCalendarInstance();
					Calendar stop = DateUtils.createEmptyCalendarInstance();
					int rowCount = periodsTableModel.getRowCount();
					for (int i = 0; i < rowCount; i++) {
						start.setTime((Date) periodsTableModel.getRealValueAt(i, 0)); // Von-Spalte in Kalender

						// ohne Stichtag werden Zeiträume, die in der Zukunft beginnen, übersprungen
						if (fManager.getBillingday(false) == null
								&& start.after(DateUtils.createEmptyCalendarInstance())) {
							continue;
						}

						stop.setTime((Date) periodsTableModel.getRealValueAt(i, 1)); // Bis-Spalte in Kalender
						// Bis is inclusive in the table, but the period end is exclusive. For
						// example, a Bis of 31.12. gives a stop of 01.01. of the next year.
						// Without a billing day the stop is capped at today.
						stop.add(Calendar.DAY_OF_YEAR, 1);
						if (fManager.getBillingday(false) == null
								&& stop.after(DateUtils.createEmptyCalendarInstance())) {
							stop.setTime(
									DateUtils.createEmptyCalendarInstance().getTime());
						}

						HouseholdPeriod tp = new HouseholdPeriod(fManager, 0);
						if (fManager != null) {
							tp.objectSpaceChanged();
						}
						tp.setTimeline(clonedTimeline);
						tp.setFromDate(start);
						tp.setUserToDate(stop);
						clonedTimeline.addPeriod(tp);
					}
					if (clonedTimeline.getPeriodCount() > 0) {
						TimelinePeriod firstPeriod = clonedTimeline.getPeriod(0);
						Calendar cal = firstPeriod.getFromDate();
						// A first period that starts exactly on the accident date gets the
						// symbolic "AC" or "DE" start instead of a fixed date.
						if (cal.equals(accidentCal)) {
							if (!isDeath()) {
								firstPeriod.setFromDate("AC");
							} else {
								firstPeriod.setFromDate("DE");
							}
						}
					}

					// ist die Invaliditätstabelle leer (keine Invalidität angegeben), wird Invalidität automatisch auf 100% gesetzt
					  int invalidTableModelRowCount = invalidTableModel.getRowCount();
					  Calendar ahvCalendar = getAhvCal();
					  // Index i addresses timeline period i and table row i alike. When the
					  // invalidity table is not empty, it needs at least as many rows as the
					  // timeline has periods.
					  for (int i = 0; i < clonedTimeline.getPeriodCount(); i++) {
						  if (!isDeath()) {
							  Float perc = invalidTableModelRowCount == 0 ? Float.valueOf(100f)
									  :  (Float) invalidTableModel.getRealValueAt(i, 7);
							  // The percent timeline is filled only when there is no death.
							  clonedTimeline.getPercent().getPeriod(i).setStartValue(perc);
						  }
						  clonedTimeline.getValid().getPeriod(i).setStartValue(null);
						  clonedTimeline.getAnsatz().getPeriod(i).setStartValue(
								  hasAllowedSelectedPartnerInDeath() ? versorgungsleistungenTableModel.getValueAt(i, 9) 
										  : periodsTableModel.getSelectedValue(i));
						  
						  Float hoursPayment = null;
						  if (invalidTableModelRowCount > 0)
							  hoursPayment = (Float) invalidTableModel.getRealValueAt(i, 8);
						  // Valid gets the hourly payment from column 8. With an empty invalidity
						  // table it stays null.
						  clonedTimeline.getValid().getPeriod(i).setStartValue(hoursPayment);

						  // hier wird Stundensatzsteigerung eingesetzt 
						  Number steigerung = getYearlyStundenansatzSteigerung();
						  Boolean bisAhv = isStundenansatzSteigerungBisAhv();
						  TimelinePeriod validPeriod = clonedTimeline.getValid().getPeriod(i);
						  Calendar fromCal = validPeriod.getFromDate();
						  // No yearly increase is applied when none is set, or when the increase
						  // only runs until AHV and the period starts on or after the AHV date.
						  // The end value is then computed from whatever average percent results.
						  validPeriod.setAveragePercent(
						  steigerung == null || bisAhv != null && bisAhv && !fromCal.before(ahvCalendar) ? null
								  : Float.valueOf(steigerung.floatValue()));
						  Float endValue = calcEndValue(validPeriod, validPeriod.getStartValue(),
								  validPeriod.getAveragePercent());
						  validPeriod.setEndValue(endValue);
					  	}
					  // mit Stichtag bekommt der letzte Zeitraum das Bis-Datum der letzten Tabellenzeile
					  if (clonedTimeline.getPeriodCount() > 1 && fManager.getBillingday(false) != null) {
						  // Only the last period is changed, and it takes the inclusive Bis of the
						  // last row with no extra day added.
						  clonedTimeline.getPeriod(clonedTimeline.getPeriodCount() - 1).setUserToDate(
								  periodsTableModel.getRealValueAt(rowCount - 1, 1));
					  	}
					  // The periods now belong to the original timeline. Their listener and owner
					  // are switched from the clone to the original so that later period changes
					  // reach the original and not the discarded clone.
					  lHouseholdDamageOrig.setPeriods(clonedTimeline.getPeriods());
					  for (int j = 0; j < lHouseholdDamageOrig.getPeriodCount(); j++) {
						  // DamageHouseTimeline aktualisieren
						  lHouseholdDamageOrig.getPeriod(j).removePeriodChangeListener(clonedTimeline);
						  lHouseholdDamageOrig.getPeriod(j).addPeriodChangeListener(lHouseholdDamageOrig);
						  lHouseholdDamageOrig.getPeriod(j).setTimeline(lHouseholdDamageOrig);
					  }

					  // jetzt wird dasselbe für 2nd timelines gemacht
					  lHouseholdDamageOrig.getValid().setPeriods(clonedTimeline.getValid().getPeriods());
					  for (int j = 0; j < lHouseholdDamageOrig.getValid().getPeriodCount(); j++) {
						  //damageHouseValidTimeline aktualisieren
						  lHouseholdDamageOrig.getValid().getPeriod(j).removePeriodChangeListener(clonedTimeline.getValid());
						  lHouseholdDamageOrig.getValid().getPeriod(j).addPeriodChangeListener(lHouseholdDamageOrig.getValid());
						  lHouseholdDamageOrig.getValid().getPeriod(j).setTimeline(lHouseholdDamageOrig.getValid());
					  }
					  lHouseholdDamageOrig.getAnsatz().setPeriods(clonedTimeline.getAnsatz().getPeriods());
					  for (int j = 0; j < lHouseholdDamageOrig.getAnsatz().getPeriodCount(); j++) {
						  //damageHouseTimeAnsatz aktualisieren
						  lHouseholdDamageOrig.getAnsatz().getPeriod(j).removePeriodChangeListener(clonedTimeline.getAnsatz());
						  lHouseholdDamageOrig.getAnsatz().getPeriod(j).addPeriodChangeListener(lHouseholdDamageOrig.getAnsatz());
						  lHouseholdDamageOrig.getAnsatz().getPeriod(j).setTimeline(lHouseholdDamageOrig.getAnsatz());
					  }

					  // Percent-Timeline (Invaliditätsgrad)
					  if (lHouseholdDamageOrig.getPercent() != null) {
					  // jetzt wird dasselbe für Percent timeline gemacht
						  lHouseholdDamageOrig.getPercent().setPeriods(clonedTimeline.getPercent().getPeriods());
						  for (int j = 0; j < lHouseholdDamageOrig.getPercent().getPeriodCount(); j++) {
						  // DamageHousePercentTimeline aktualisieren
						  lHouseholdDamageOrig.getPercent().getPeriod(j).removePeriodChangeListener(
						        clonedTimeline.getPercent());
						  lHouseholdDamageOrig.getPercent().getPeriod(j).addPeriodChangeListener(
								  lHouseholdDamageOrig.getPercent());
						  lHouseholdDamageOrig.getPercent().getPeriod(j).setTimeline(
								  lHouseholdDamageOrig.getPercent());
						  }
						}

					  if (householdAbstractPanel != null) {
						  // The manager is reattached only after every timeline has been replaced,
						  // since the panel was disconnected while the model changed.
						  householdAbstractPanel.setManager(fManager);
					  	}

					  saveHoursPerWeekInfo();
					  signAsExported();

		// This is queued behind the export runnable, so the congruence update for a death case
		// sees the finished timelines.
		SwingUtilities.invokeLater(() -> {
					  if (householdAbstractPanel != null) {
						  // bei Todesfall minimale persönliche Kongruenz setzen und Personenperioden aktualisieren
						  if (isDeath()) {
							  PersonalTimeline lTimeline = (PersonalTimeline) fManager.findObject("damagehouse");
							  lTimeline.setMinimumPersonalCongruence();
							  lTimeline.updatePersonPeriods();
						  	}
						  SwingUtilities.invokeLater(() -> householdAbstractPanel.setExporting2016(false));
						  if (bfsSakeYear == 2020)
							  SwingUtilities.invokeLater(() -> householdAbstractPanel.setExporting2020(false));
						  else if (bfsSakeYear == 2024)
							  SwingUtilities.invokeLater(() -> householdAbstractPanel.setExporting2024(false));
					  	}
					  CursorHelper.setDefaultCursor(mOwnerFrame); //DEFAULT CURSOR ACTIVE
		           	});
		});
	}

	private void saveHoursPerWeekInfo() {
		NamedVector hoursPerWeekInfoVec = getNamedVector("bfsHoursPerWeekInfo" 
				+ (bfsSakeYear == 2004 ? "" : bfsSakeYear));
		
		List<Object> value = getHoursPerWeekInfo();
		hoursPerWeekInfoVec.setValue(value);
	}

	/**
	 * Builds one [Von value, selected value] pair per table row. For a death case with an allowed
	 * partner, the value comes from column 9 of the Versorgungsleistungen table, or is null if
	 * that model is absent.
	 */
	private List<Object> getHoursPerWeekInfo() {
		int count = periodsTableModel.getRowCount();
		List<Object> value = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			List<Object> vec = new ArrayList<>();
			vec.add(periodsTableModel.getValueAt(i, 0));
			if (hasAllowedSelectedPartnerInDeath()) {
				vec.add(versorgungsleistungenTableModel == null ? null
						: versorgungsleistungenTableModel.getValueAt(i, 9));
			} else {
				vec.add(periodsTableModel.getSelectedValue(i));
			}
			value.add(vec);
		}
		return value;
	}

	public Float getSavedHoursPerWeek(Date from, Date to, String occupation) {
		String key = from.toString() + to.toString() + occupation;
		List<Object> vec = hoursPerWeekMap.get(key);
		if (vec != null) {
			// Index 3 is hoursPerWeek in the [from, to, occupation, hours] layout.
			return (Float) vec.get(3);
		}
		return null;
	}

	public void saveHoursPerWeek(Date from, Date to, String occupation, Float hoursPerWeek) {
		// The value is stored twice, under the raw occupation and under its localized text, so a
		// lookup with either string finds it.
		String key = from.toString() + to.toString() + occupation;
		hoursPerWeekMap.put(key, new ArrayList<>(List.of(from, to, occupation, hoursPerWeek)));
		key = from.toString() + to + InputMessages.getString(occupation);
		hoursPerWeekMap.put(key, new ArrayList<>(List.of(from, to, InputMessages.getString(occupation), hoursPerWeek)));
	}

	public Float getSavedHouseholdHoursPaymentForPeriod(Date from, Date to) {
		String key = from.toString() + to.toString();
		List<Object> vec = householdHoursPaymentMap.get(key);
		if (vec != null) {
			// Index 2 is the payment in the [from, to, payment] layout.
			return (Float) vec.get(2);
		}
		return null;
	}

	public void saveHouseholdHoursPaymentForPeriod(Date from, Date to, Float hoursPayment) {
		String key = from.toString() + to.toString();
		householdHoursPaymentMap.put(key, new ArrayList<>(List.of(from, to, hoursPayment)));
	}

	public Float getSavedChildrenHoursPaymentForPeriod(Date from, Date to) {
		String key = from.toString() + to.toString();
		List<Object> vec = childrenHoursPaymentMap.get(key);
		if (vec != null) {
			return (Float) vec.get(2);
		}
		return null;
	}

	public void saveChildrenHoursPaymentForPeriod(Date from, Date to, Float hoursPayment) {
		String key = from.toString() + to.toString();
		childrenHoursPaymentMap.put(key, new ArrayList<>(List.of(from, to, hoursPayment)));
	}

	public Float getSavedInvalidityPercent(Date from, Date to, String occupation) {
		String key = from.toString() + to.toString() + occupation;
		List<Object> vec = invalidityInPercentMap.get(key);
		if (vec != null) {
			return (Float) vec.get(3);
		}
		return null;
	}

	/**
	 * The value is stored under both the raw and the localized occupation key, as in
	 * saveHoursPerWeek.
	 */
	public void saveInvalidityPercent(Date from, Date to, String occupation, Float percent) {
		String key = from.toString() + to + occupation;
		invalidityInPercentMap.put(key, new ArrayList<>(List.of(from, to, occupation, percent)));
		key = from.toString() + to + InputMessages.getString(occupation);
		invalidityInPercentMap.put(key, new ArrayList<>(List.of(from, to, InputMessages.getString(occupation), percent)));
	}

	public void removeChildrenHoursPaymentForPeriod(Date from, Date to) {
		String key = from.toString() + to.toString();
		childrenHoursPaymentMap.remove(key);
	}

    public void updateChart() {
        prepareChartData();
        chartHandler.updateChart(categories, startDates, endDates, persons);

        // The split pane is rebuilt on every update, so the previous one is removed first to keep
        // only one in scrollPanel.
        scrollPanel.remove(splitPane1);

        centerPanel = new JPanel(new BorderLayout(0, 10));
        // The chart grows 30 px per bar plus 110 px for axes and title, so 4 periods give a height
        // of 230.
        chartHandler.getChartPanel().setPreferredSize(new Dimension(800, 30 * startDates.length + 110));
        centerPanel.add(chartHandler.getChartPanel(), BorderLayout.NORTH);

        JPanel checkBoxNorthPanel = new JPanel(new BorderLayout());
        // Adding checkBoxPanel here takes it out of the panel it sat in during the previous
        // update.
        checkBoxNorthPanel.add(checkBoxPanel, BorderLayout.NORTH);

        centerPanel.add(checkBoxNorthPanel, BorderLayout.CENTER);

        splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(centerPanel), additionalMarkersPanel) {
            private boolean firstPaint = true;

            public void paint(Graphics g) {
                super.paint(g);
                // the divider can only be placed proportionally once the pane has a size
                if (firstPaint) {
                    firstPaint = false;
                    splitPane1.setDividerLocation(0.7);
                }
            }
        };

        splitPane1.setOneTouchExpandable(true);

        scrollPanel.add(splitPane1, BorderLayout.CENTER);

        // With no selected partner in a death case the box is also cleared, so
        // hasAllowedSelectedPartnerInDeath() is then false as well.
        if (!hasSelectedPartnerInDeath()) {
            getConsiderVersorgteCheckBox().setSelected(false);
            getConsiderVersorgteCheckBox().setEnabled(false);
        } else {
            getConsiderVersorgteCheckBox().setEnabled(true);
        }
        getContentPane().revalidate();
    }

    /**
     * The row's "birthdate" attribute is cast to Calendar, so it must hold one.
     */
    public Date getPersonBirthday(int row) {

        NamedPerson person = personsTableModel.getNamedPerson(row);
        Calendar birthDay = (Calendar) person.getAttribute("birthdate");

        return birthDay.getTime();
    }

    /**
     * In a death case the death date takes the place of the accident date.
     */
    public Date getAccidentDate() {
        Calendar cal = isDeath() ? fManager.findDate("deathdate") : fManager.findDate("accidentdate");
        return cal.getTime();
    }

    /**
     * Enter is bound in the component's WHEN_FOCUSED map. It makes the given editor stop editing
     * and keep the value.
     */
    public void configureEnterKey(JComponent comp, final TableCellEditor editor) {
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                editor.stopCellEditing();
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "doNothing");
        comp.getActionMap().put("doNothing", doNothing);
    }

    /**
     * Each later test overrides the result of the earlier ones, so a handler matching several
     * types gets the last listed prefix. A handler matching none gives an empty prefix.
     */
    private String getOccupationPrefixStr() {
        String sake2010Str = (bfsTableHandler instanceof BfsTableHandler2010) ? "sake2010" : "";
        String sake2013Str = (bfsTableHandler instanceof BfsTableHandler2013) ? "sake2013" : sake2010Str;
        String sake2016Str = (bfsTableHandler instanceof BfsTableHandler2016) ? "sake2016" : sake2013Str;
        String sake2020Str = (bfsTableHandler instanceof BfsTableHandler2020) ? "sake2020" : sake2016Str;
        return (bfsTableHandler instanceof BfsTableHandler2024) ? "sake2024" : sake2020Str;
    }

    /**
     * Rows 0 to 8 of the model become occupation1 to occupation9. BfsTableHandler2024 exports only
     * rows 0 to 7, and occupation9 then comes from the children table.
     */
    public void exportHouseholdOccupationData(OccupationTableModel model) {
        String occupationPrefix = getOccupationPrefixStr();
        int numOfHouseholdOccupations = 9;

        if (bfsTableHandler instanceof BfsTableHandler2024) {
            numOfHouseholdOccupations -= 1;
        }
        for (int i = 0; i < numOfHouseholdOccupations; i++) {
            // Each value is stored twice: under the raw key and under its localized text, so
            // lookups by either give the same number.
            occupationsMap.put(occupationPrefix + "occupation" + (i + 1), (Float) model.getValueAt(i, 1));
            occupationsMap.put(InputMessages.getString(occupationPrefix + "occupation" + (i + 1)), (Float) model.getValueAt(i, 1));
        }
    }

    /**
     * Rows 0 to 2 become occupation10 to occupation12. With BfsTableHandler2024, row 3 becomes
     * occupation9, which the household export left out.
     */
    public void exportChildrenOccupationData(OccupationTableModel model) {
        String occupationPrefix = getOccupationPrefixStr();
        for (int i = 0; i < 3; i++) {
            occupationsMap.put(occupationPrefix + "occupation" + (9 + i + 1), (Float) model.getValueAt(i, 1));
            occupationsMap.put(InputMessages.getString(occupationPrefix + "occupation" + (9 + i + 1)), (Float) model.getValueAt(i, 1));
        }
        if (bfsTableHandler instanceof BfsTableHandler2024) {
            occupationsMap.put(occupationPrefix + "occupation" + (9), (Float) model.getValueAt(3, 1));
            occupationsMap.put(InputMessages.getString(occupationPrefix + "occupation" + (9)), (Float) model.getValueAt(3, 1));
        }

    }

    public void clearHoursPaymentMaps() {
        householdHoursPaymentMap.clear();
        childrenHoursPaymentMap.clear();
    }

    /**
     * Only the regular float editor is stopped; the Stundenansatz editor is left alone.
     */
    public void stopInvalidEditor() {
        bfsSakeFloatCellEditor.stopCellEditing();
    }

    private void prepareChartData() {
        // The stored date is cloned so later changes to accidentCal leave it unchanged.
        accidentCal = isDeath() ? (Calendar) fManager.findDate("deathdate").clone()
                : (Calendar) fManager.findDate("accidentdate").clone();
        accidentDate = accidentCal.getTime();
        int rowCount = personsTableModel.getRowCount();
        List<Date> startDatesVec = new ArrayList<Date>();
        List<Date> endDatesVec = new ArrayList<>();
        List<String> categoriesVec = new ArrayList<>();
        List<NamedPerson> personsVec = new ArrayList<>();

        // Row 0 is taken as the harmed person, and its birthday plus the endcap age gives
        // lastDate. That value must be set before the loop, because getEndDate caps every period
        // at it.
        NamedPerson harmed = personsTableModel.getNamedPerson(0);

        Calendar cal = Calendar.getInstance();
        Calendar harmedBirthDay = (Calendar) harmed.getAttribute("birthdate");
        cal.setTime(harmedBirthDay.getTime());
        cal.add(Calendar.YEAR, endcap.getAge());
        lastDate = cal.getTime();

        // Rows are visited from last to first, so the chart lists the harmed person's row last. In
        // a death case every row is charted whatever its checkbox says.
        for (int i = 0; i < rowCount; i++) {
            boolean isSelected = isDeath() ? true
                    : ((Boolean) personsTableModel.getValueAt(rowCount - 1 - i, 0)).booleanValue();
            NamedPerson person = personsTableModel.getNamedPerson(rowCount - 1 - i);
            Date startDate = (Date) personsTableModel.getRealValueAt(rowCount - 1 - i, 3);
            Integer age = (Integer) personsTableModel.getRealValueAt(rowCount - 1 - i, 4);
            Date endDate = getEndDate(person, age);
            // A null end date, for an unknown year, is kept as an open period. A period ending on
            // or before its start is dropped.
            if (isSelected && (endDate == null || endDate.after(startDate))) {
                startDatesVec.add(startDate);
                endDatesVec.add(endDate);
                String name = person.getAttribute("bezeichnung").toString();
                // Only the text after the first space is shown; a name with no space is shown
                // whole.
                categoriesVec.add(name.substring(name.indexOf(' ') + 1));
                personsVec.add(person);
            }
        }
        // The lists are copied into arrays of equal length, so index i refers to the same period
        // in all four.
        rowCount = startDatesVec.size();
        startDates = new Date[rowCount];
        endDates = new Date[rowCount];
        persons = new NamedPerson[rowCount];
        categories = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            startDates[i] = startDatesVec.get(i);
            endDates[i] = endDatesVec.get(i);
            categories[i] = categoriesVec.get(i);
            persons[i] = personsVec.get(i);
        }

        if (!hasSelectedChildren()) {
            considerNumOfChildrenButton.setSelected(false);
            considerNumOfChildrenButton.setEnabled(false);
            considerYoungestChildAgeButton.setSelected(false);
            considerYoungestChildAgeButton.setEnabled(false);
        } else {
            considerNumOfChildrenButton.setEnabled(true);
            // The youngest-child option is only available while the number-of-children option is
            // selected.
            considerYoungestChildAgeButton.setEnabled(considerNumOfChildrenButton.isSelected());
        }
        updateNavigationLabel();
        updateTitle();
    }

    /**
     * Rows after the harmed person, and after the partner when row 1 holds one, are treated as
     * children. In a death case any such row counts as selected.
     */
    private boolean hasSelectedChildren() {
        boolean hasPartner = hasPartner();
        int rowCount = personsTableModel.getRowCount();
        int startIndex = hasPartner ? 2 : 1;
        for (int i = startIndex; i < rowCount; i++) {
            boolean selected = isDeath()
                    || ((Boolean) personsTableModel.getValueAt(i, 0)).booleanValue();
            if (selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * The partner is only recognised in row 1; a partner found in any other row does not count.
     */
    private boolean hasPartner() {
        boolean hasPartner = false;
        NamedPerson partner = (NamedPerson) fManager.findObject("partner");
        int rowCount = personsTableModel.getRowCount();
        if (rowCount > 1
                && personsTableModel.getNamedPerson(1).equals(partner)) {
            hasPartner = true;
        }
        return hasPartner;
    }

    /**
     * This is the same test as hasSelectedPartnerInDeath, plus the user must have ticked the
     * dependants checkbox.
     */
    public boolean hasAllowedSelectedPartnerInDeath() {

        return hasPartner() && isDeath()
                && (bfsTableHandler instanceof BfsTableHandler2016 || bfsTableHandler instanceof BfsTableHandler2020
                || bfsTableHandler instanceof BfsTableHandler2024)
                && ((Boolean) personsTableModel.getRealValueAt(1, 0)).booleanValue()
                && getConsiderVersorgteCheckBox().isSelected();
    }

    /**
     * The test is true only for a death case with handler 2016, 2020 or 2024, where the partner in
     * row 1 has its checkbox set.
     */
    public boolean hasSelectedPartnerInDeath() {
        return hasPartner() && isDeath()
                && (bfsTableHandler instanceof BfsTableHandler2016 || bfsTableHandler instanceof BfsTableHandler2020
                || bfsTableHandler instanceof BfsTableHandler2024)
                && ((Boolean) personsTableModel.getRealValueAt(1, 0)).booleanValue();
    }

    /**
     * The result keeps the birthday's month and day and changes only the year, then caps it at
     * lastDate. It returns null when the person's year for the age is unknown.
     */
    public Date getEndDate(NamedPerson person, Integer age) {
        Calendar birthDay = (Calendar) person.getAttribute("birthdate");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDay.getTime());

        // An age of 0 means no explicit end age. The harmed person then runs to the endcap age,
        // and everyone else to their mortal age. For example, endcap age 65 ends the harmed
        // person's period on their 65th birthday, unless that comes after lastDate.
        if (age.equals(0)) {
            int yearsToAdd = person.equals((personsTableModel.getNamedPerson(0))) ? endcap.getAge() : person.getMortalAge();
            calendar.add(Calendar.YEAR, yearsToAdd);
            if (calendar.getTime().after(lastDate)) {
                calendar.setTime(lastDate);
            }
        } else {
            try {
                calendar.set(Calendar.YEAR, person.getYearForAge(age.intValue()));
                if (calendar.getTime().after(lastDate)) {
                    calendar.setTime(lastDate);
                }
            } catch (DateNotSetError e) {
                LOGGER.warn(e);
                return null;
            }
        }

        return calendar.getTime();
    }

    /**
     * This is built lazily on first call; later calls return the same scroll pane and model.
     */
    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            periodsTableModel = new PeriodsTableModel(this);
            periodsTable = new TooltipTable(periodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };

            multilineHeaderRenderer = new MultiLineHeaderRenderer();
            TableColumnModel cm = periodsTable.getColumnModel();
            ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));
            // Model columns 5 to 9 share one group header, so the model needs at least 10 columns.
            for (int i = 5; i < 10; i++)
                group.add(cm.getColumn(i));
            GroupableTableHeader header = (GroupableTableHeader) periodsTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            header.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    JTableHeader h = (JTableHeader) e.getSource();
                    TableColumnModel columnModel = h.getColumnModel();
                    // The click position is turned into a model index, so selectColumn gets the
                    // model column whatever the view order.
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = columnModel.getColumn(viewColumn).getModelIndex();

                    periodsTableModel.selectColumn(column);
                }
            });

            periodsScrollPane = new JScrollPane(periodsTable);

            periodsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            periodsTable.setRowHeight(21);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            periodsTable.setDefaultRenderer(Date.class, new DateRenderer(false, this, false));
            periodsTable.setDefaultRenderer(String.class, renderer);
            ValueInfoRenderer valueInfoRenderer = new ValueInfoRenderer();
            periodsTable.setDefaultRenderer(ValueInfo.class, valueInfoRenderer);
            periodsTable.setRowSelectionAllowed(false);
            periodsTable.setColumnSelectionAllowed(false);
            periodsTable.setCellSelectionEnabled(false);

            periodsTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int row = periodsTable.rowAtPoint(new Point(e.getX(), e.getY()));
                    int col = periodsTable.columnAtPoint(new Point(e.getX(), e.getY()));

                    periodsTableModel.toggleValueSelection(row, col);

                }
            });


            // Reordering is off, so view and model column order stay equal for the cell-click
            // handler, which passes view indices.
            periodsTable.getTableHeader().setReorderingAllowed(false);

        }

        return periodsScrollPane;
    }

    /**
     * This is set up the same way as getPeriodsTable, but uses its own model for the partner's
     * periods.
     */
    private JScrollPane getPartnerPeriodsTable() {
        if (partnerPeriodsScrollPane == null) {
            partnerPeriodsTableModel = new PeriodsTableModel(this);

            partnerPeriodsTable = new TooltipTable(partnerPeriodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };

            multilineHeaderRenderer = new MultiLineHeaderRenderer();
            TableColumnModel cm = partnerPeriodsTable.getColumnModel();
            ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));
            for (int i = 5; i < 10; i++)
                group.add(cm.getColumn(i));
            GroupableTableHeader header = (GroupableTableHeader) partnerPeriodsTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            header.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    JTableHeader h = (JTableHeader) e.getSource();
                    TableColumnModel columnModel = h.getColumnModel();
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = columnModel.getColumn(viewColumn).getModelIndex();

                    partnerPeriodsTableModel.selectColumn(column);
                }
            });

            partnerPeriodsScrollPane = new JScrollPane(partnerPeriodsTable);

            partnerPeriodsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            partnerPeriodsTable.setRowHeight(21);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            partnerPeriodsTable.setDefaultRenderer(Date.class, new DateRenderer(false, this, false));
            partnerPeriodsTable.setDefaultRenderer(String.class, renderer);
            ValueInfoRenderer valueInfoRenderer = new ValueInfoRenderer();
            partnerPeriodsTable.setDefaultRenderer(ValueInfo.class, valueInfoRenderer);
            partnerPeriodsTable.setRowSelectionAllowed(false);
            partnerPeriodsTable.setColumnSelectionAllowed(false);
            partnerPeriodsTable.setCellSelectionEnabled(false);

            partnerPeriodsTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int row = partnerPeriodsTable.rowAtPoint(new Point(e.getX(), e.getY()));
                    int col = partnerPeriodsTable.columnAtPoint(new Point(e.getX(), e.getY()));
                    partnerPeriodsTableModel.toggleValueSelection(row, col);
                }
            });

            partnerPeriodsTable.getTableHeader().setReorderingAllowed(false);

        }

        return partnerPeriodsScrollPane;
    }

    public JTable getTheInvalidTable() {
        return invalidTable;
    }

    /**
     * Float columns get one of two editors, chosen by column class. The
     * StundenansatzFloatButtonColumn columns get the one flagged with setIsStundenansatz.
     */
    private JScrollPane getInvalidTable() {
        if (invalidScrollPane == null) {
            invalidTableModel = new InvalidTableModel(this);
            invalidTable = new TooltipTable(invalidTableModel);
            invalidScrollPane = new JScrollPane(invalidTable);
            invalidTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            invalidTable.setRowHeight(21);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            invalidTable.setDefaultRenderer(Date.class, new DateRenderer(false, this, false));
            invalidTable.setDefaultRenderer(String.class, renderer);
            invalidTable.setDefaultRenderer(Float.class, new FloatRenderer());
            floatValueRenderer = new FloatValueRenderer();
            invalidTable.setDefaultRenderer(ValueInfo.class, floatValueRenderer);
            invalidTable.setDefaultRenderer(FloatButtonColumn.class, new InvalidPercCellRenderer());
            bfsSakeFloatCellEditor = new BfsSakeFloatCellEditor(this);
            invalidTable.setDefaultEditor(FloatButtonColumn.class, bfsSakeFloatCellEditor);
            InvalidPercCellRenderer stundenansatzRenderer = new InvalidPercCellRenderer();
            stundenansatzRenderer.setIsStundenansatz(true);
            invalidTable.setDefaultRenderer(StundenansatzFloatButtonColumn.class, stundenansatzRenderer);
            bfsSakeStundenansatzFloatCellEditor = new BfsSakeFloatCellEditor(this);
            bfsSakeStundenansatzFloatCellEditor.setIsStundenansatz(true);
            invalidTable.setDefaultEditor(StundenansatzFloatButtonColumn.class, bfsSakeStundenansatzFloatCellEditor);

            invalidTable.getTableHeader().setReorderingAllowed(false);
            // Only the regular float editor is wired to Enter.
            configureEnterKey(invalidTable,
                    bfsSakeFloatCellEditor);
            invalidTable.getTableHeader().setReorderingAllowed(false);

        }
        return invalidScrollPane;
    }

	private JScrollPane getVersorgungsleistungenTable() {
		if (versorgungsleistungenScrollPane == null) {
			versorgungsleistungenTableModel = new VersorgungsleistungenTableModel(this);

			versorgungsleistungenTable = new TooltipTable(versorgungsleistungenTableModel) {
				@Override
				protected JTableHeader createDefaultTableHeader() {
					return new GroupableTableHeader(columnModel);
				}
			};

			TableColumnModel cm = versorgungsleistungenTable.getColumnModel();
			// The group title key depends on whether the table handler is the 2024 variant.
			ColumnGroup iesGroup = new ColumnGroup(LeonardoMessages.getString(getBfsTableHandler() instanceof BfsTableHandler2024
				? "bfs.versorgungsleistungenTableSake2024.group1name" : 
					"bfs.versorgungsleistungenTable.group1name"));
			// Columns 2 to 7 share one group header and column 8 has its own children header.
			// Column indices here must match VersorgungsleistungenTableModel.
			for (int i = 2; i <= 7; i++) {
				iesGroup.add(cm.getColumn(i));
			}
			ColumnGroup childrenGroup = new ColumnGroup(InputMessages.getString(
			"bfs.hourspayment.children.title")); 
			childrenGroup.add(cm.getColumn(8));

			GroupableTableHeader header = (GroupableTableHeader) versorgungsleistungenTable
					.getTableHeader();
			// Zero column margin, so the grouped header cells line up with the column edges.
			header.getColumnModel().setColumnMargin(0);
			header.addColumnGroup(iesGroup);
			header.addColumnGroup(childrenGroup);

			versorgungsleistungenScrollPane = new JScrollPane(
					versorgungsleistungenTable);
			versorgungsleistungenTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
			versorgungsleistungenTable.setRowHeight(21);
			DateRenderer dateRenderer = new DateRenderer(false, this, false, true);
			dateRenderer.setCompoundBorder(true);
			versorgungsleistungenTable.setDefaultRenderer(
					Date.class, dateRenderer);	
			FloatRenderer oneDigitFloatRenderer = new FloatRenderer(
					true, true, false);
			oneDigitFloatRenderer.setNumDigits(1);
			versorgungsleistungenTable.setDefaultRenderer(
					Float.class, oneDigitFloatRenderer);
			floatValueRenderer = new FloatValueRenderer(true);
			floatValueRenderer.setCompoundBorder(true);
			floatValueRenderer.setNumDigits(1);
			versorgungsleistungenTable.setDefaultRenderer(
					ValueInfo.class, floatValueRenderer);	
			if (bfsSakeFloatCellEditor == null) {
				bfsSakeFloatCellEditor = new BfsSakeFloatCellEditor(this);
			}
			bfsSakeFloatEditor = new BfsSakeFloatEditor(this);
			versorgungsleistungenTable.setDefaultEditor(
					Float.class, bfsSakeFloatEditor);
								
			versorgungsleistungenTable.getTableHeader().setReorderingAllowed(
					false);
			// Enter key handling for this table goes through bfsSakeFloatCellEditor, while Float
			// cells are edited with bfsSakeFloatEditor.
			configureEnterKey(versorgungsleistungenTable, bfsSakeFloatCellEditor);
			
			versorgungsleistungenTable.setRowSelectionAllowed(false);
			versorgungsleistungenTable.setColumnSelectionAllowed(false);
			versorgungsleistungenTable.setCellSelectionEnabled(false);

			multilineHeaderRenderer = new MultiLineHeaderRenderer();
			// Every column first gets a 90-pixel width and the multi-line header. The lines after
			// this override the widths of chosen columns only.
			for (int i = 0; i < versorgungsleistungenTableModel.getColumnCount(); i++) {
				versorgungsleistungenTable.getColumnModel().getColumn(i).setPreferredWidth(90);
				versorgungsleistungenTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
			}
			versorgungsleistungenTable.getColumnModel().getColumn(0).setPreferredWidth(180);
			versorgungsleistungenTable.getColumnModel().getColumn(1).setPreferredWidth(110);
			versorgungsleistungenTable.getColumnModel().getColumn(5).setPreferredWidth(100);
			versorgungsleistungenTable.getColumnModel().getColumn(3).setPreferredWidth(100);
			versorgungsleistungenTable.getColumnModel().getColumn(7).setPreferredWidth(70);
			versorgungsleistungenTable.getColumnModel().getColumn(8).setPreferredWidth(80);
			versorgungsleistungenTable.getColumnModel().getColumn(9).setPreferredWidth(70);
			versorgungsleistungenTable.getColumnModel().getColumn(5).setCellRenderer(new EigenversorgungRenderer());
			// Columns 6 to 9 use the one-digit renderer directly, not through the Float.class
			// default, so they show one decimal place whatever their column class.
			versorgungsleistungenTable.getColumnModel().getColumn(6).setCellRenderer(oneDigitFloatRenderer);
			versorgungsleistungenTable.getColumnModel().getColumn(7).setCellRenderer(oneDigitFloatRenderer);
			versorgungsleistungenTable.getColumnModel().getColumn(8).setCellRenderer(oneDigitFloatRenderer);
			versorgungsleistungenTable.getColumnModel().getColumn(9).setCellRenderer(oneDigitFloatRenderer);
		}
		return versorgungsleistungenScrollPane;
	}

	/**
	 * The first three columns are the same in every periodsMode; periodsMode only decides how many
	 * extra columns follow (none for 0, one for 1 and 2, two for 3), so the five 100-pixel columns
	 * start at 3, 4 or 5. Example: periodsMode 3 styles columns 5 to 9.
	 */
	private void setPeriodsTableColumnWidths(final JTable periodsTable) {
		// Column 0 is 30 pixels wider in the death case.
		periodsTable.getColumnModel().getColumn(0).setPreferredWidth(140 + (isDeath()?30:0));
		periodsTable.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
		periodsTable.getColumnModel().getColumn(1).setPreferredWidth(160);
		periodsTable.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
		periodsTable.getColumnModel().getColumn(2).setPreferredWidth(110);
		periodsTable.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);

		int startIndex = 0;
		switch (periodsMode) {
			case PeriodsTableModel.BASIC_PERIODS_MODE:
				startIndex = 3;
				break;
			case PeriodsTableModel.HARMED_AGE_PERIODS_MODE:
				periodsTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				periodsTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				startIndex = 4;
				break;
			case PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE:
				periodsTable.getColumnModel().getColumn(3).setPreferredWidth(130);
				periodsTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				startIndex = 4;
				break;
			case PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
				startIndex = 5;
				periodsTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				periodsTable.getColumnModel().getColumn(4).setPreferredWidth(130);
				periodsTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				periodsTable.getColumnModel().getColumn(4).setHeaderRenderer(multilineHeaderRenderer);
				break;
			default:											
				break;
		}
		int endIndex = startIndex + 5;
		for (int i = startIndex; i < endIndex; i++) {
			periodsTable.getColumnModel().getColumn(i).setPreferredWidth(100);
			periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
		}
		GroupableTableHeader header = (GroupableTableHeader) periodsTable.getTableHeader();
		// Fixes the header's preferred size to its current size.
		header.setPreferredSize(header.getSize());		
	}

	private void setInvalidTableColumnWidths() {
		invalidTable.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
		invalidTable.getColumnModel().getColumn(0).setPreferredWidth(140);
		invalidTable.getColumnModel().getColumn(1).setPreferredWidth(160);
		invalidTable.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
		invalidTable.getColumnModel().getColumn(2).setPreferredWidth(110);
		invalidTable.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);
		int incomePercIndex = 0;
		switch (periodsMode) {
			case PeriodsTableModel.BASIC_PERIODS_MODE:
				incomePercIndex = 3;
				break;
			case PeriodsTableModel.HARMED_AGE_PERIODS_MODE:
				invalidTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				invalidTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				incomePercIndex = 4;
				break;
			case PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE:
				invalidTable.getColumnModel().getColumn(3).setPreferredWidth(130);
				invalidTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				incomePercIndex = 4;
				break;
			case PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
				incomePercIndex = 5;
				invalidTable.getColumnModel().getColumn(3).setPreferredWidth(120);
				invalidTable.getColumnModel().getColumn(4).setPreferredWidth(130);
				invalidTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
				invalidTable.getColumnModel().getColumn(4).setHeaderRenderer(multilineHeaderRenderer);
				break;
			default:											
				break;
		}
		invalidTable.getColumnModel().getColumn(incomePercIndex).setPreferredWidth(110);
		invalidTable.getColumnModel().getColumn(incomePercIndex).setHeaderRenderer(multilineHeaderRenderer);
		invalidTable.getColumnModel().getColumn(incomePercIndex+1).setPreferredWidth(100);
		invalidTable.getColumnModel().getColumn(incomePercIndex+1).setHeaderRenderer(multilineHeaderRenderer);
		// Column incomePercIndex+2 carries the invalid percentage panel. It is wider, and has a
		// larger minimum, in the death case.
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setPreferredWidth(isDeath()?140:120);
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setMinWidth(isDeath()?95:85);
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setHeaderRenderer(multilineHeaderRenderer);
		// Column incomePercIndex+3 is styled only without death.
		if (!isDeath()) {
			invalidTable.getColumnModel().getColumn(incomePercIndex+3).setPreferredWidth(150);
		}
		JTableHeader header = invalidTable.getTableHeader();
		// A panel that already exists means this method ran before. The old panel is taken off the
		// header, and the column model listener is not added again, so it is registered only once.
		if (this.invalidPercHeaderPanel != null) {
			header.remove(this.invalidPercHeaderPanel);
		} else {
			invalidTable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

				@Override
				public void columnAdded(TableColumnModelEvent e) {
					tableChanged();
				}

				@Override
				public void columnMarginChanged(ChangeEvent e) {
					tableChanged();
				}

				@Override
				public void columnMoved(TableColumnModelEvent e) {
					tableChanged();
				}

				@Override
				public void columnRemoved(TableColumnModelEvent e) {
					tableChanged();
				}

				@Override
				public void columnSelectionChanged(ListSelectionEvent e) {
				}
				
			});
		}
		this.invalidPercHeaderPanel = new InvalidPercHeaderPanel(this);
		invalidTable.getColumnModel().getColumn(incomePercIndex+2).setCellRenderer(new InvalidPercCellRenderer());
		header.add(this.invalidPercHeaderPanel);
		// The panel is laid over the header cell of column incomePercIndex+2, 39 pixels high, and
		// overrides that cell's drawn header.
		Rectangle rect = header.getHeaderRect(incomePercIndex+2);
		rect.height = 39;
		this.invalidPercHeaderPanel.setBounds(rect);
		this.invalidPercHeaderPanel.requestFocus();
		
		if (!isDeath()) {
			invalidTable.getColumnModel().getColumn(incomePercIndex+3).setHeaderRenderer(multilineHeaderRenderer);
		}
		// Keeps the header's current width but takes the preferred height, which includes the
		// overlaid panel.
		Dimension dim = header.getPreferredSize();
		Dimension dim1 = header.getSize();
		header.setPreferredSize(new Dimension(dim1.width, dim.height));
	}

	private void updateButtonsHelpId() {
		String helpId;
		helpId = "Update06_07_02";
		// mode 1, the default, maps to the first help id; 2 and 3 each have their own. The same id
		// goes to the context menu item and to all four buttons.
		if (mode == 2) {
			helpId = "Update06_07_03";
		} else if (mode == 3) {
			helpId = "Update06_07_04";
		}
		CSH.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), helpId);
		CSH.setHelpIDString(buttonOK, helpId);
		CSH.setHelpIDString(buttonCancel, helpId);
		CSH.setHelpIDString(buttonNext, helpId);
		CSH.setHelpIDString(buttonBack, helpId);
	}

	// Places the header panels of the invalid table over their columns again.
	public void tableChanged() {
		int incomePercIndex = 0;
		switch (periodsMode) {
			case PeriodsTableModel.BASIC_PERIODS_MODE:
				incomePercIndex = 3;
				break;
			case PeriodsTableModel.HARMED_AGE_PERIODS_MODE:
				incomePercIndex = 4;
				break;
			case PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE:
				incomePercIndex = 4;
				break;
			case PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE:
				incomePercIndex = 5;
				break;
			default:											
				break;
		}
		JTableHeader header = invalidTable.getTableHeader();
		// Each panel is removed before it is added again, so repeated column events never leave a
		// second copy on the header.
		if (this.invalidPercHeaderPanel != null) {
			header.remove(this.invalidPercHeaderPanel);
		} else if (!isDeath()) {
			this.invalidPercHeaderPanel = new InvalidPercHeaderPanel(this);
		}
		if (!isDeath()) {
			header.add(this.invalidPercHeaderPanel);
		}
		if (this.stundenansatzHeaderPanel != null) {
			header.remove(this.stundenansatzHeaderPanel);
		} else {
			this.stundenansatzHeaderPanel = new StundenansatzHeaderPanel(this);
		}
		header.add(this.stundenansatzHeaderPanel);
		if (!isDeath()) {
			Rectangle rect = header.getHeaderRect(incomePercIndex+2);
			rect.height = 39;
			this.invalidPercHeaderPanel.setBounds(rect);
			this.invalidPercHeaderPanel.requestFocus();
		}
		Rectangle rect = header.getHeaderRect(!isDeath()?incomePercIndex+3:incomePercIndex + 2);
		rect.height = 39;
		this.stundenansatzHeaderPanel.setBounds(rect);
		this.stundenansatzHeaderPanel.requestFocus();
	}

	private JScrollPane getPersonsTable() {
		if (personsTableScrollPane == null) {
			ageStringRenderer = new AgeStringRenderer();
			if (isDeath()) {
				ageStringRenderer.setCanBeSelected(true);
			}
			personsTableModel = new PersonsTableModel(this);

			personsTable = new TooltipTable(personsTableModel) {
				@Override
				public TableCellRenderer getCellRenderer (int row, int column) {
					// With death the persons table has no checkbox column, so the age column is 3
					// and uses ageStringRenderer in every row. Otherwise the column is 4 and only
					// row 0 uses it.
					if ((isDeath() && column == 3) || (!isDeath() && row == 0 && column == 4)) {
						return ageStringRenderer;
					} else {
						return super.getCellRenderer(row, column);
					}
				}
			};
			personsTableScrollPane = new JScrollPane(personsTable);
			personsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
			// Header height fixed at 22 pixels; the width is taken from the header as it stands at
			// this point.
			int height = 22;
			int width = personsTable.getTableHeader().getWidth();
			Dimension preferredSize = new Dimension(width, height);
			personsTable.getTableHeader().setPreferredSize(preferredSize);
			setColumnWidthsInPersonsTable();
			personsTable.setRowHeight(21);
			LeonardoTableRenderer renderer = new LeonardoTableRenderer();
			// Row 0 is kept out of selection highlighting, both by the default renderer and by the
			// age renderer.
			ArrayList<Integer> unselectedRows = new ArrayList<Integer>();
			unselectedRows.add(Integer.valueOf(0));
			renderer.setUnselectedRows(unselectedRows);
			ageStringRenderer.setUnselectedRows(unselectedRows);
			personsTable.setDefaultRenderer(Object.class, renderer);
			personsTable.setDefaultRenderer(Integer.class, new AgeRenderer());
			ageEditor = new AgeEditor(this);
			personsTable.setDefaultEditor(Integer.class, ageEditor);
			dateEditor = new DateEditor(this);
			dateEditor.addSymbolicValue("AC");
			personsTable.setDefaultEditor(Date.class, dateEditor);
			SelectRenderer selectRenderer = new SelectRenderer();			
			personsTable.setDefaultRenderer(Boolean.class, selectRenderer);
			personsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addMouseListenerToPersonsTable();
			addListSelectionListenerToPersonsTable();
			List<NamedPerson> personsVec = queryPersons();
			boolean badHarmedFromDate = personsTableModel.isBadHarmedFromDate(personsVec);
			for (int i = 0; i < personsVec.size(); i++) {
				personsTableModel.addRow(personsVec.get(i), badHarmedFromDate);
			}

			// The Date renderer is set only after the rows are filled; the death case uses a plain
			// DateRenderer, otherwise a combo renderer.
			personsTable.setDefaultRenderer(Date.class,
					isDeath() ? new DateRenderer(true, this, false) : new ComboDateRenderer(this));
			Dimension dim = personsTable.getPreferredSize();
			// A table shorter than the 200-pixel default viewport gets a viewport exactly as tall
			// as its rows, at 800 pixels wide, so no blank space is left below.
			if (dim.height < 200) {
				personsTable.setPreferredScrollableViewportSize(
						new Dimension(800, dim.height));
			}
		}
		// Runs on every call, not only on first creation, so the Enter key binding and the fixed
		// column order are set again each time.
		configureEnterKey(personsTable, dateEditor);
		personsTable.getTableHeader().setReorderingAllowed(false);
		return personsTableScrollPane;
	}

	private void addListSelectionListenerToPersonsTable() {
		ListSelectionModel rowSM = personsTable.getSelectionModel();
		rowSM.addListSelectionListener(e -> {
			// Skips intermediate events while the selection is still changing. The Boolean editor
			// is stopped once a row is actually selected.
			if (e.getValueIsAdjusting()) return;
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if (!lsm.isSelectionEmpty()) {
				personsTable.getDefaultEditor(Boolean.class).stopCellEditing();
			}
		});

	}

	private void addMouseListenerToPersonsTable() {
		if (!isDeath()) {
			personsTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int row = personsTable.rowAtPoint(
								new Point(e.getX(), e.getY()));
						// Row 0 is never toggled by a double click. Any other row flips the
						// Boolean in column 0.
						if (row == 0) return;
						Boolean selected = (Boolean)
						personsTableModel.getValueAt(row, 0);
						personsTableModel.setValueAt(Boolean.valueOf(!selected), row, 0);
					}
				}
			});
		}
	}

	private void setColumnWidthsInPersonsTable() {
		// The death layout has no 26-pixel checkbox column, so every other column sits one index
		// lower than in the other layout.
		if (isDeath()) {
			
			personsTable.getColumnModel().getColumn(0).setPreferredWidth(560);
			personsTable.getColumnModel().getColumn(1).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(2).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(3).setPreferredWidth(260);
		} else {
			personsTable.getColumnModel().getColumn(0).setPreferredWidth(26);
			personsTable.getColumnModel().getColumn(1).setPreferredWidth(560);
			personsTable.getColumnModel().getColumn(2).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(3).setPreferredWidth(160);
			personsTable.getColumnModel().getColumn(4).setPreferredWidth(260);
		}
	}

	private JLabel getPersonenImSelbenHaushaltLabel() {
		if (personenImSelbenHaushaltLabel == null) {
			personenImSelbenHaushaltLabel = new JLabel(
					InputMessages.getString("sake.label.personenimhaushalt"));
			personenImSelbenHaushaltLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			// Adds 10 pixels to the label's preferred width as horizontal spacing.
			Dimension dim = personenImSelbenHaushaltLabel.getPreferredSize();
			personenImSelbenHaushaltLabel.setPreferredSize(
					new Dimension(dim.width + 10, dim.height));
		}
		return personenImSelbenHaushaltLabel;
	}

    /** Gibt alle Personen zurück die im Household erfasst wurden **/
    public List<NamedPerson> queryPersons() {
        List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
        // "harmed" is not guarded like "partner", so it must be declared.
        if (lHarmed.getField("birthdate").getValue() != null) lPersons.add(lHarmed);

        try {
            NamedPerson lPartner = (NamedPerson) fManager.findObject("partner");
            // The partner is included only with a birthdate. In a death case the partner must also
            // be provided for (isPersonVersorgt(0)). An undeclared partner is simply skipped.
            if (lPartner.getField("birthdate").getValue() != null && (!isDeath() || (isDeath() && lPartner.isPersonVersorgt(0))))
                lPersons.add(lPartner);
        } catch (ObjectNotDeclaredError e) { 
            // do nothing
        }

        List<NamedObject> lQuery = fManager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            // Harmed and partner are excluded because they were already handled above. Other
            // persons need a non-empty bezeichnung and, in a death case, must be provided for.
            if (!lObject.getName().equals("harmed")           
                    && !lObject.getName().equals("partner") 
                    && (lObject.getAttribute("bezeichnung") != null && !lObject.getAttribute("bezeichnung").equals(""))
                    && (!isDeath() || (isDeath() && ((NamedPerson)lObject).isPersonVersorgt(0)))                    
                    ) {
                    lPersons.add((NamedPerson) lObject);
            }
        }
        return lPersons;
    }

    private JButton getJButtonOK() {
        if (buttonOK == null) {
            buttonOK = new IFButton();
            buttonOK.setText(InputMessages.getString("sake.button.ok"));
            buttonOK.setActionCommand("OK");
            // OK and save stay disabled until the user has left page 1.
            buttonOK.setEnabled(false);
            getSaveButton().setEnabled(false);
        }
        return buttonOK;
    }

    private JButton getJButtonCancel() {
        if (buttonCancel == null) {
            buttonCancel = new IFButton();
            buttonCancel.setName("JButtonCancel");
            buttonCancel.setText(LeonardoMessages.getString("common.cancel"));
            buttonCancel.setActionCommand("CANCEL");
        }
        return buttonCancel;
    }

    private JButton getJButtonNext() {
        if (buttonNext == null) {
            buttonNext = new IFButton(InputMessages.getString("sake.button.next"));
            buttonNext.setActionCommand("NEXT");
        }
        return buttonNext;
    }

    private JButton getJButtonBack() {
        if (buttonBack == null) {
            buttonBack = new IFButton(InputMessages.getString("sake.button.back"));
            buttonBack.setActionCommand("BACK");
            buttonBack.setEnabled(false);
        }
        return buttonBack;
    }

    private String getSakeTableHelpId() {
        // Each later year overrides the earlier choice. Any year not listed, including 2007, falls
        // back to "Sake2007Thh1f".
        String sake2004Str = bfsSakeYear == 2004 ? "Thh1f" : "Sake2007Thh1f";
        String sake2010Str = bfsSakeYear == 2010 ? "Sake2010Thh1f" : sake2004Str;
        String sake2013Str = bfsSakeYear == 2013 ? "Sake2013Thh1f" : sake2010Str;
        String sake2016Str = bfsSakeYear == 2016 ? "Sake2016Thh1f" : sake2013Str;
        String sake2020Str = bfsSakeYear == 2020 ? "Sake2020Thh1f" : sake2016Str;
        String sake2024Str = bfsSakeYear == 2024 ? "Sake2024Thh1f" : sake2020Str;
        return sake2024Str;
    }

    public boolean isDeath() {
        // Case kind 1 is treated as a death case.
        return fManager.getCaseKind() == 1;
    }

    public Date getFromDate(int row) {
        return (Date)personsTableModel.getRealValueAt(row, 3);
    }

    private void processMarkersList(List<MarkerInfo> markersInfoList) {
        // Mode 0 considers neither harmed nor child age, so markers are left untouched.
        if (periodsMode == PeriodsTableModel.BASIC_PERIODS_MODE /*no harmed age, no child age*/) {
            return;
        }

        final boolean childInfoNeeded  = considerYoungestChildAgeButton.isSelected();
        final boolean harmedInfoNeeded = considerHarmedAgeButton.isSelected();

        int len = markersInfoList.size();
        MarkerInfo mi = null;
        for (int i = 0; i < len; i++) {
            mi = markersInfoList.get(i);

            String type = mi.getType();

            // Only markers with a non-null type other than "1"/"2" get a child age, and only when
            // none is set yet. Earlier markers are filled first, so later ones may inherit the
            // values just set.
            if (childInfoNeeded
                    && mi.getYoungestChildYear() == null
                    && type != null
                    && !type.equals("1") // eigentlich nicht nötig da es in diesem Fall kein Child-Age gibt
                    && !type.equals("2")   // eigentlich nicht nötig da es in diesem Fall kein Child-Age gibt
                    ) {
                Integer childInfo = importChildInfo(markersInfoList, i);
                // The 2016, 2020 and 2024 handlers allow child ages up to 18. The others allow up
                // to 15.
                int maxAge = ((bfsTableHandler instanceof BfsTableHandler2016) || (bfsTableHandler instanceof BfsTableHandler2020) || (bfsTableHandler instanceof BfsTableHandler2024)) 
                ? 18 : 15;
                mi.setYoungestChildYear(childInfo, maxAge);
            }

            if (harmedInfoNeeded
                    && mi.getHarmedYear() == null
                    && type != null
            && (type.equals("1") || type.equals("2"))
            ) {
                Integer harmedInfo = importHarmedInfo(markersInfoList, i);
                mi.setHarmedYear(harmedInfo);
            }
        }
    }

    /** 
     * Übernimmt das Kinderalter zuerst aus früheren Markern,
     * sonst aus späteren Markern.
     */
    private Integer importChildInfo(List<MarkerInfo> markersInfoList, int index) {

        Integer childInfo = null;

        // The first marker has no predecessor, so only later markers are searched. Otherwise
        // earlier markers take precedence.
        if (index == 0) {
            childInfo = importChildInfoFromTheFuture(markersInfoList, index);
        }
        else {
            childInfo = importChildInfoFromThePast(markersInfoList, index);

            if (childInfo == null) {
                 childInfo = importChildInfoFromTheFuture(markersInfoList, index);
            }
        }

        return childInfo;
    }

    private Integer importHarmedInfo(List<MarkerInfo> markersInfoList, int index) {

        Integer harmedInfo = null;

        if (index == 0) {
            harmedInfo = importHarmedInfoFromTheFuture(markersInfoList, index);
        }
        else {
            harmedInfo = importHarmedInfoFromThePast(markersInfoList, index);

            if (harmedInfo == null) {
                harmedInfo = importHarmedInfoFromTheFuture(markersInfoList, index);
            }
        }

        // The last resort is the harmed person's birthdate. For types other than "1"/"2" this also
        // stays null.
        if (harmedInfo == null) {
            // daten von harmed...
            harmedInfo = importHarmedInfoFromHarmed(index);
        }

        return harmedInfo;
    }

    /**
     * berechnet das relevante Alter für den Geschadeten für ein Feld 
     */
    private Integer importHarmedInfoFromHarmed(int markerIndex) {
        Integer harmedInfo = null;
        // This reads the markersInfoList field, not the list passed to processMarkersList. The two
        // are the same list only because handleNextOnPage2Mode assigns the field before calling
        // processMarkersList.
        MarkerInfo mi = markersInfoList.get(markerIndex);
        String type = mi.getType();

        if (type == null
                || (!type.equals("1") 
                        && !type.equals("2"))) {
            return null;
        }

        Date date = mi.getDate();

        NamedPerson harmed = personsTableModel.getNamedPerson(0);

        // mögliche Altersjahre:
        // Alter 80, 65 (64 bei Frauen), 45, 30 und 15 Jahre

        Calendar birthdate = harmed.getBirthdate();
        Calendar calendar = Calendar.getInstance();
        // The 2016, 2020 and 2024 handlers always use the male table. Older handlers use it only
        // for sex 0.
        int[] relevantYears = (((bfsTableHandler instanceof BfsTableHandler2016) || 
                                (bfsTableHandler instanceof BfsTableHandler2020) || 
                                (bfsTableHandler instanceof BfsTableHandler2024)) || 
                harmed.getSex() == 0)
        ? maleYears : femaleYears;

        // The years are tried in descending order, and the first one already passed wins. Example:
        // born 1 May 1960, marker dated 1 Jan 2012: 80 gives 2040 (no), 65 gives 2025 (no), 45
        // gives 2005 (yes), so the result is 45. after() is strict, so a marker exactly on a
        // birthday gets the next lower value. A person younger than 15 gives null.
        for (int element : relevantYears) {
            calendar.setTime(birthdate.getTime());
            calendar.add(Calendar.YEAR, element);
            if (date.after(calendar.getTime())) {
                harmedInfo = element;
                break;
            }
        }

        return harmedInfo;
    }

    private Integer importChildInfoFromTheFuture(List<MarkerInfo> markersInfoList, int startIndex) {

        Integer childInfo = null;

        int size = markersInfoList.size();

        for (int i = startIndex + 1; i < size; i++) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            // The scan stops at the first marker of type null, "1" or "2", so child ages are never
            // taken across such a marker. It also stops at the first later marker that carries a
            // child age.
            if (type == null ||
                    type.equals("2") ||
                    type.equals("1")) {
                doBreak = true;
            }

            if (!doBreak && mi.getYoungestChildYear() != null) {
                int year = mi.getYoungestChildYear().intValue();

                // A later marker's child age is converted to the upper bound of the preceding
                // band: 25 becomes 18 (2016+ and type not "6") or 15, 18 becomes 15, 15 becomes 7,
                // 7 becomes 0 for type "6" and 3 otherwise, and 3 becomes 0. A value of 0 or any
                // other value leaves null but still ends the scan.
                if (year > 0) { // wenn year == 0 gab es keine Kinder; also
                    // nichts ändern...
                    switch (year) {
                        case 25:
                            // in den unteren 3 Fällen gibt es zwar noch Kinder 
                            // im relevanten Alter, aber wir brauchen
                            // als relevanten Wert fuer die aktuelle Periode die 
                            // Hoechstgrenze des vorangehenden Bereichs.
                            childInfo =  ((bfsTableHandler instanceof BfsTableHandler2016) || 
                                          (bfsTableHandler instanceof BfsTableHandler2020) ||
                                          (bfsTableHandler instanceof BfsTableHandler2024)) && !type.equals("6") ? 18 : 15;
                            break;
                            case 18:
                                childInfo = 15;
                                break;
                            case 15:
                                childInfo = 7;
                                break;
                        case 7:
                            if (type.equals("6"))
                                childInfo = 0;
                            else
                                childInfo = 3;
                            break;
                        case 3:
                            childInfo = 0;
                            break;
                    }
                }

                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return childInfo;
    }

    private Integer importChildInfoFromThePast(List<MarkerInfo> markersInfoList, int startIndex) {
        Integer childInfo = null;

        for (int i = startIndex - 1; i >= 0; i--) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            if (type == null ||
                    type.equals("2") ||
                    type.equals("1")) {
                doBreak = true;
            }

            if (!doBreak && mi.getYoungestChildYear() != null) {
                childInfo = mi.getYoungestChildYear();
                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return childInfo;
    }

    private Integer importHarmedInfoFromTheFuture(List<MarkerInfo> markersInfoList, int startIndex) {

        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        int harmedSex = harmed.getSex();

        Integer harmedInfo = null;

        int size = markersInfoList.size();

        for (int i = startIndex + 1; i < size; i++) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            // The scan stops at the first marker that is not type "1" or "2", or at the first one
            // with a harmed age.
            if (type == null ||
                    (!(type.equals("1") || 
                            type.equals("2")))) {
                doBreak = true;
            }

            if (!doBreak && mi.getHarmedYear() != null) {
                int year = mi.getHarmedYear().intValue();
                // A later harmed age is stepped down one band: 80 becomes 65 or 64 by the same
                // table rule as importHarmedInfoFromHarmed, 64/65 becomes 45, 45 becomes 30, and
                // 30 becomes 15. 15 or any other value yields null.
                switch (year) {
                    case 80:
                        harmedInfo =  ((bfsTableHandler instanceof BfsTableHandler2016) ||
                                       (bfsTableHandler instanceof BfsTableHandler2020) ||
                                       (bfsTableHandler instanceof BfsTableHandler2024) || 
                                       harmedSex == 0)
                                    ? 65 : 64;
                        break;
                    case 65:
                    case 64:
                        harmedInfo = 45;
                        break;
                    case 45:
                        harmedInfo = 30;
                        break;
                    case 30:
                        harmedInfo = 15;
                        break;
                }

                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return harmedInfo;
    }

    private Integer importHarmedInfoFromThePast(List<MarkerInfo> markersInfoList, int startIndex) {
        Integer harmedInfo = null;

        for (int i = startIndex - 1; i >= 0; i--) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            // "1".equals(type) is null-safe, so a null type also ends the backward scan.
            if (!"1".equals(type) &&
                    !"2".equals(type)) {
                doBreak = true;
            }

            if (!doBreak && mi.getHarmedYear() != null) {
                harmedInfo = mi.getHarmedYear();
                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return harmedInfo;
    }

    /**
     * The change timestamp and flag are captured and restored around the re-add, so undoing
     * deletions does not leave the data marked as changed.
     */
    private void doReAddDeletedEigeneversorgungNamedVectors() {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        reAddDeletedEigeneversorgungNamedVectors();
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    private void reAddDeletedEigeneversorgungNamedVectors() {
        for (NamedVector nv : eigeneversorgungNamedVectors) {
            try {
                // A vector that is already present is left as it is.
                fManager.addObject(nv);
            } catch (ObjectDeclaredTwiceError e1) {
                // do nothing
            }
        }
    }

    public void addDeletedEigeneversorgungNamedVector(NamedVector nv) {
        // The list holds each vector at most once (by equals), so it is re-added once.
        if (!eigeneversorgungNamedVectors.contains(nv)) {
            eigeneversorgungNamedVectors.add(nv);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // OK proceeds only if the editors stop, an Erwerbspensum exists and the warning returns 0.
        // Data is saved before it is exported to the household GUI.
        if (ev.getActionCommand().equals("OK")) {
            if (!stopEditors()) {
                return;
            }

            if (!hasErwerbspensum()) {
                if (mode == 3) {
                    // In mode 3 a different message key is shown.
                    LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensumWithReturn", null, null, null);
                }
                else {
                    LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensum", null, null, null);
                }
                return;
            }

            int result = LeoAlert.showWarning(null, "dataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            saveAllData();
            exportDataToHouseholdGUI();
            
        }
        else if (ev.getActionCommand().equals("CANCEL")) {
            // Deleted vectors are restored before the dialog's default cancel handling runs.
            doReAddDeletedEigeneversorgungNamedVectors();
        }
        else if (ev.getActionCommand().equals("NEXT")) {
            // NEXT and BACK return early, so super.actionPerformed handles only OK and CANCEL.
            handleNext();
            return;
        }
        else if (ev.getActionCommand().equals("BACK")) {
            handleBack();
            return;
        }
        super.actionPerformed(ev);
    }

    private void handleBack() {
        CardLayout cl = (CardLayout)cardsPanel.getLayout();

        getPartnerPeriodsTable();

        if (mode == 2) {
            mode = 1;
            cl.show(cardsPanel, "page1");
            buttonBack.setEnabled(false);
            buttonOK.setEnabled(false);
            getSaveButton().setEnabled(false);
            updateButtonsHelpId();
        }
        else if (mode == 5) {
            mode = 4;
            cl.show(cardsPanel, "page4");
        }
        else if (mode == 4) {
            mode = 3;
            cl.show(cardsPanel, "page3");
        }
        else {
            mode = 2;
            cl.show(cardsPanel, "page2");
            updateButtonsHelpId();
        }
        buttonNext.setEnabled(true);
        updateTitle();
        updateNavigationLabel();
        updateCitation();
    }

    private boolean handleNext() {
        if (!stopEditors()) {
            return false;
        }

        CardLayout cl = (CardLayout)cardsPanel.getLayout();

        getPartnerPeriodsTable();

        // Wenn sich die Periodenengrenzen geandert haben, muss die Darstellung 
        // neu aufgesetzt werden...
        conditionallyRebuildPages();

        if (mode == 1) {
            handleNextOnPage1Mode(cl);
        }
        else if (mode == 2) {
            boolean flag = handleNextOnPage2Mode(cl);
            if (!flag) return false;
        }
        else if (mode == 3) {
            boolean flag = handleNextOnPage3Mode(cl);
            if (!flag) return false;
        }
        else if (mode == 4) {
            mode = 5;
            setInvalidTableColumnWidths();

            invalidTableModel.fillDataFromPeriodsModel(periodsTableModel);

            cl.show(cardsPanel, "page5");

            buttonNext.setEnabled(false);
        }

        updateTitle();
        updateNavigationLabel();
        updateButtonsHelpId();
        updateCitation();

        buttonBack.setEnabled(true);
        
        // OK becomes available after any Next. When an allowed partner is selected in a death
        // case, it is limited to pages 4 and 5.
        buttonOK.setEnabled(true);
        if (hasAllowedSelectedPartnerInDeath()) {
            buttonOK.setEnabled(mode == 4 || mode == 5);
        }
            
        // Save requires both unsaved changes and an enabled OK button.
        getSaveButton().setEnabled(modified && buttonOK.isEnabled());

        return true;
    }

    private boolean handleNextOnPage3Mode(CardLayout cl) {
        // While initializing, a missing Erwerbspensum does not send the user back to page 2.
        if (!hasErwerbspensum(periodsTableModel) && !initializing) {
            mode = 2;
            cl.show(cardsPanel, "page2");
            updateTitle();
            updateNavigationLabel();
            updateButtonsHelpId();
            updateCitation();
            LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensum", null, null, null);
            return false;
        }

        // If the partner has no Erwerbspensum, mode stays 3 and the dialog stays on page 3 with an
        // alert.
        if (hasErwerbspensum(partnerPeriodsTableModel)) {
            mode = 4;

            if (versorgungsleistungenTableModel != null) {
                versorgungsleistungenTableModel.fillDataFromPeriodsModel();
            }

            cl.show(cardsPanel, "page4");
        }
        else {
            showErwerbspensumAlert();

            return false;
        }
        return true;
    }

    private boolean handleNextOnPage2Mode(CardLayout cl) {
        if (!hasErwerbspensum(periodsTableModel)) {
            showErwerbspensumAlert();

            return false;
        }

        if (hasAllowedSelectedPartnerInDeath()) {
            // periodsMode: 0 = neither age, 1 = harmed age only, 2 = child age only, 3 = both. The
            // grouped columns start one position later for each option chosen (3, 4 or 5).
            int startIndex = 0; // in PartnerPeriodsTable / InvalidTable

            if (considerHarmedAgeButton.isSelected()) {
                if (considerYoungestChildAgeButton.isSelected()) {
                    periodsMode = PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 5;
                }
                else {
                    periodsMode = PeriodsTableModel.HARMED_AGE_PERIODS_MODE;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 4;
                }
            }
            else { // harmed age not considered
                if (considerYoungestChildAgeButton.isSelected()) {
                    periodsMode = PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 4;
                }
                else {
                    periodsMode = PeriodsTableModel.BASIC_PERIODS_MODE;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 3;
                }
            }

            TableColumnModel cm = partnerPeriodsTable.getColumnModel();
            ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));

            // The header group always spans exactly five columns, from startIndex to startIndex +
            // 4.
            int endIndex = startIndex + 5;
            addColumnsToGroup(startIndex, cm, group, endIndex);

            GroupableTableHeader header = (GroupableTableHeader)partnerPeriodsTable.getTableHeader();
            header.removeAllGroups();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            markersInfoList = chartHandler.getMarkersInfo();
            // Sorting must precede processMarkersList, because the import methods look at
            // neighbouring markers by list position. "Past" and "future" mean comparator order.
            Collections.sort(markersInfoList, markersInfoComparator);
            processMarkersList(markersInfoList);

            int partnerSex = getPartnerSex();

            partnerPeriodsTableModel.setSex(partnerSex);
            partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);

            setPeriodsTableColumnWidths(partnerPeriodsTable);

            buttonNext.setEnabled(true);
        }
        else {
            // Without an allowed partner, page 3 is the last page. The invalid table is filled
            // here and Next is disabled.
            setInvalidTableColumnWidths();

            invalidTableModel.fillDataFromPeriodsModel(periodsTableModel);

            buttonNext.setEnabled(false);
        }

        cl.show(cardsPanel, "page3");
        mode = 3;
        updateTitle();
        updateNavigationLabel();
        updateButtonsHelpId();
        updateCitation();

        return true;
    }

    private void addColumnsToGroup(int startIndex, TableColumnModel cm, ColumnGroup group, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            group.add(cm.getColumn(i));
        }
    }

    private void showErwerbspensumAlert() {
        // Alerts are suppressed while initializing.
        if (!initializing) {
            LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensum", null, null, null);
        }
    }

    /**
     * Reads the two check boxes into periodsMode: neither is 0, harmed age only is 1, youngest
     * child only is 2, both is 3. Each selected box also moves the start of the column group one
     * column to the right: 3, 4, 4 or 5.
     */
    private void handleNextOnPage1Mode(CardLayout cl) {

        int startIndex = 0;
        if (considerHarmedAgeButton.isSelected()) {
            if (considerYoungestChildAgeButton.isSelected()) {
                periodsMode = PeriodsTableModel.HARMED_AGE_AND_YOUNGEST_CHILD_PERIODS_MODE;
                // The periods model and the invalid model must always get the same periodsMode.
                periodsTableModel.setPeriodsMode(periodsMode);
                invalidTableModel.setPeriodsMode(periodsMode);
                startIndex = 5;
            } else {
                periodsMode = PeriodsTableModel.HARMED_AGE_PERIODS_MODE;
                periodsTableModel.setPeriodsMode(periodsMode);
                invalidTableModel.setPeriodsMode(periodsMode);
                startIndex = 4;
            }
        } else if (considerYoungestChildAgeButton.isSelected()) {
            periodsMode = PeriodsTableModel.YOUNGEST_CHILD_PERIODS_MODE;
            periodsTableModel.setPeriodsMode(periodsMode);
            invalidTableModel.setPeriodsMode(periodsMode);
            startIndex = 4;
        } else {
            periodsMode = PeriodsTableModel.BASIC_PERIODS_MODE;
            periodsTableModel.setPeriodsMode(periodsMode);
            invalidTableModel.setPeriodsMode(periodsMode);
            startIndex = 3;
        }

        TableColumnModel cm = periodsTable.getColumnModel();
        ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));
        // The group start and end are always five apart, e.g. both boxes give 5 and 10.
        int endIndex = startIndex + 5;
        addColumnsToGroup(startIndex, cm, group, endIndex);

        GroupableTableHeader header = (GroupableTableHeader) periodsTable.getTableHeader();
        // Groups are cleared first, so that leaving page 1 again does not add a second group.
        header.removeAllGroups();
        header.getColumnModel().setColumnMargin(0);
        header.addColumnGroup(group);

        markersInfoList = chartHandler.getMarkersInfo();
        // The markers are sorted before processing, and the model receives this same sorted list.
        Collections.sort(markersInfoList, markersInfoComparator);
        processMarkersList(markersInfoList);

        // Row 0 of the persons table is taken as the harmed person.
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        int harmedSex = harmed.getSex();
        periodsTableModel.setSex(harmedSex);
        periodsTableModel.setMarkersInfoList(markersInfoList);
        setPeriodsTableColumnWidths(periodsTable);

        cl.show(cardsPanel,"page2");
        // mode is set before the update calls because the title and navigation are derived from
        // it.
        mode=2;
        updateTitle();
        updateNavigationLabel();
        updateButtonsHelpId();
        updateCitation();

        // Without an Erwerbspensum the year's Eigeneversorgung column vector is dropped.
        if (!hasErwerbspensum(periodsTableModel))
            removeTheEigeneversorgungColumnNamedVector();
    }

    /**
     * Hands the vector to addDeletedEigeneversorgungNamedVector before removing it from the object
     * space. If the object does not exist, nothing happens.
     */
    private void removeTheEigeneversorgungColumnNamedVector() {
        try {
            NamedVector nv = (NamedVector) fManager.findObject("bfsEigeneversorgungColumn" + getSakeYear());
            addDeletedEigeneversorgungNamedVector(nv);
            getManager().removeObject("bfsEigeneversorgungColumn" + getSakeYear());
        } catch (ObjectNotDeclaredError ignore) {}
    }

    /**
     * Rebuilds page three only when its content does not match the partner-in-death state, so
     * repeated calls with the same state change nothing. With a partner, page three holds the
     * split pane and pages four and five are created once. Without one, page three holds the
     * invalid table.
     */
    private void conditionallyRebuildPages() {

        if (hasAllowedSelectedPartnerInDeath() &&
                (splitPane3 == null || splitPane3.getParent() != pageThreePanel)) {

            pageThreePanel.removeAll();

            // The markers panel is reused across rebuilds, so its content survives.
            if (additionalMarkersPanel3 == null) {
                additionalMarkersPanel3 = new AdditionalMarkersPanel(this, model);
            }

            splitPane3 = getSplitPane3();
            splitPane3.setOneTouchExpandable(true);
            pageThreePanel.add(splitPane3, BorderLayout.CENTER);

            if (pageFourPanel == null) {
                pageFourPanel = new JPanel(new BorderLayout());
                pageFourPanel.add(getVersorgungsleistungenTable(), BorderLayout.CENTER);
                cardsPanel.add(pageFourPanel, "page4");
            }

            if (pageFivePanel == null) {
                pageFivePanel = new JPanel(new BorderLayout());
                CSH.setHelpIDString(pageThreePanel, "Update06_07_04");
                pageFivePanel.add(getInvalidTable(), BorderLayout.CENTER);
                cardsPanel.add(pageFivePanel, "page5");
            }

            // A Swing component has only one parent. The else branch below moves the invalid table
            // onto page three, which can leave page five empty, so the table is put back here.
            if (pageFivePanel.getComponentCount() == 0)
                pageFivePanel.add(getInvalidTable(), BorderLayout.CENTER);

        } else if (!hasAllowedSelectedPartnerInDeath() &&
                getInvalidTable().getParent() != pageThreePanel) {

            pageThreePanel.removeAll();
            pageThreePanel.add(getInvalidTable(), BorderLayout.CENTER);
        }
    }

    /**
     * A proportional divider location needs a sized pane, so it is applied on the first paint
     * only. 0.75 gives the partner periods table three quarters of the height. This relies on the
     * pane having been assigned to splitPane3 before it is first painted.
     */
    private JSplitPane getSplitPane3() {

        return new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPartnerPeriodsTable(),
                additionalMarkersPanel3) {
            private boolean firstPaint = true;
            @Override
            public void paint(Graphics g) {

                super.paint(g);
                if (firstPaint) {
                    firstPaint = false;
                    splitPane3.setDividerLocation(0.75);
                }
            }
        };
    }

    /**
     * Created lazily so the button and its single listener exist only once.
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
            saveButton.addActionListener(e -> handleSave());
        }
        return saveButton;
    }

    private JButton getResetDataButton() {
        if (resetDataButton == null) {
            resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
            resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
            resetDataButton.addActionListener(e -> resetData(false));
        }
        return resetDataButton;
    }

    /**
     * If the warning is not confirmed, nothing is saved and the modified state is kept.
     */
    private void handleSave() {

        int result = LeoAlert.showWarning(this,
                "dataSaveWarning",null, null);

        if (result != JOptionPane.OK_OPTION) {
            return;
        }

        // Pending cell edits are committed first, otherwise their values would be missing from the
        // save.
        stopEditors();

        saveAllData();

        setModified(false);
        // Any save makes earlier exports outdated.
        signAsUnexported();
    }

    /**
     * Removes the exported marker of every year in years. A year without a marker is skipped.
     */
    private void signAsUnexported() {
        for (int year : years) {
            try {
                fManager.removeObject("bfssake" + year + "Exported");
            } catch (ObjectNotDeclaredError ignore) {
            }
        }

        if (householdAbstractPanel != null)
            householdAbstractPanel.updateSakeIcon();
    }

    /**
     * Save is enabled only when there are changes and OK is enabled.
     */
    public void setModified(boolean b) {
        modified = b;
        getSaveButton().setEnabled(modified && getJButtonOK().isEnabled());
    }

    // object names for the year 2004 carry no year suffix
    private void saveAllData() {

        // Records which sake year the saved data belongs to.
        NamedInteger sakeYear = getNamedInteger("sakeYear");
        sakeYear.setValue(bfsSakeYear);

        NamedVector personsVec = getNamedVector("bfsPersonsTableModel" +  (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        savePersonsTableModel(personsVec);

        NamedVector bfsButtonsVec = getNamedVector("bfsButtons" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsButtons(bfsButtonsVec);

        NamedVector bfsAdditionalMarkers = getNamedVector("bfsAdditionalMarkers" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsAdditionalMarkers(bfsAdditionalMarkers);

        NamedVector bfsSelections = getNamedVector("bfsSelections" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsSelections(bfsSelections);

        NamedVector bfsOccupations = getNamedVector("bfsOccupations" +  (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveBfsOccupations(bfsOccupations);

        NamedVector bfsHoursPayments = getNamedVector("bfsHoursPayments" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsHoursPayments(bfsHoursPayments);

        saveMaps();

        NamedInteger bfsPageMode = getNamedInteger("bfsPageMode" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        bfsPageMode.setValue(mode);

        // The invalid model is refilled from the periods model before its columns are written, so
        // they reflect the current periods.
        invalidTableModel.fillDataFromPeriodsModel(periodsTableModel);
        invalidTableModel.saveInvalidPercColumn();
        invalidTableModel.saveHoursPaymentColumn();

        // Like considerVersorgteZeitaufwand below, partner data always carries the year suffix,
        // even for 2004.
        savePartnerInDeath();

        saveHoursPerWeekInfo();

        NamedBoolean considerVersorgteZeitaufwand = getNamedBoolean("considerVersorgteZeitaufwand" + bfsSakeYear);
        considerVersorgteZeitaufwand.setValue(getConsiderVersorgteCheckBox().isSelected());
    }

    /**
     * Writes the in-memory maps under year-specific names, following the same 2004 rule as
     * saveAllData.
     */
    private void saveMaps() {
        saveMapInObjectSpace(hoursPerWeekMap,"bfsHoursPerWeek" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveMapInObjectSpace(invalidityInPercentMap, "bfsInvalidityInPercent" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveMapInObjectSpace(householdHoursPaymentMap, "bfsHouseholdHoursPayment1" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveMapInObjectSpace(childrenHoursPaymentMap, "bfsChildrenHoursPayment1" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));

        saveNumberMapInObjectSpace(hhStundenansatzMap, "bfsHhStundenansatz" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveNumberMapInObjectSpace(childrenStundenansatzMap, "bfsChildfrenStundenansatz" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));

        saveNumberMapInObjectSpace(periodsSteigerungMap, "bfsPeriodsSteigerung" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));

        saveBooleanMapInObjectSpace(periodsSteigerungBisAhvMap, "bfsPeriosSteigerungBisAhv" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveBooleanMapInObjectSpace(isNextPeriodMap, "bfsIsNextPeriod" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
    }

    /**
     * Saves only when a partner in death is allowed, and each model only if its page was created.
     */
    private void savePartnerInDeath() {
        if (hasAllowedSelectedPartnerInDeath()) {
            if (partnerPeriodsTableModel != null) {
                NamedVector partnerBfsSelections = getNamedVector("partnerBfsSelections" + bfsSakeYear);
                savePartnerBfsSelections(partnerBfsSelections);
            }
            if (versorgungsleistungenTableModel != null)
                versorgungsleistungenTableModel.saveEigeneversorgungColumn();
        }
    }

    /**
     * bfsPageMode is written on every save, so its presence shows that this year was saved at
     * least once.
     */
    private boolean isSakeOnceSaved() {
        String pageModeStr = "bfsPageMode" + (bfsSakeYear == 2004 ? "" :bfsSakeYear);
        try {
            fManager.findObject(pageModeStr);
            return true;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    // marks the current year's sake as exported and clears the exported marker of every other year
    private void signAsExported() {
        NamedBoolean bfssakeExported = getNamedBoolean("bfssake" + bfsSakeYear + "Exported");
        bfssakeExported.setValue(Boolean.TRUE);

        switch (bfsSakeYear) {
            case 2004 -> removeExportedObjectsForSake2004();
            case 2007 -> removeExportedObjectsForSake2007();
            case 2010 -> removeExportedObjectsForSake2010();
            case 2013 -> removeExportedObjectsForSake2013();
            case 2016 -> removeExportedObjectsForSake2016();
            case 2020 -> removeExportedObjectsForSake2020();
            case 2024 -> removeExportedObjectsForSake2024();
            // A sake year without a case here fails when exporting.
            default -> throw new IllegalStateException("Unexpected value: " + bfsSakeYear);
        }
    }

    /**
     * Each removal has its own try, so a missing marker does not stop the remaining ones. The same
     * holds for the methods below, each of which clears every year except its own.
     */
    private void removeExportedObjectsForSake2020() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2024() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2016() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2013() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2010() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2007() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2004() {
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void updateTitle() {
        setTitle(DialogMessages.getString("bfs.sake.button.text") + " " + bfsSakeYear + getPageNumberString());
    }

    /**
     * Same title as updateTitle, but for any given page instead of the current one.
     */
    private String getTitle(int page) {
        return DialogMessages.getString("bfs.sake.button.text") + " " +bfsSakeYear + getPageNumberString(page);
    }

    private String getPageNumberString() {
        return getPageNumberString(mode);
    }

    /**
     * @return the page suffix for the given mode; pages 4 and 5 only exist with an allowed partner.
     */
    private String getPageNumberString(int mode) {
        String s;
        switch (mode) {
            case 1:
                // Pages 1 to 3 count out of 5 only when there is an allowed partner, otherwise out
                // of 3. Pages 4 and 5 are always shown out of 5, and any other mode gives an empty
                // suffix.
                s = hasAllowedSelectedPartnerInDeath() ? " - 1|5" : " - 1|3";
                break;
            case 2:
                s = hasAllowedSelectedPartnerInDeath() ? " - 2|5" : " - 2|3";
                break;
            case 3:
                s = hasAllowedSelectedPartnerInDeath() ? " - 3|5" : " - 3|3";
                break;
            case 4:
                s = " - 4|5";
                break;
            case 5:
                s = " - 5|5";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Find or create: ObjectNotDeclaredError and null are both treated as absent, and a new object
     * is registered so later lookups find it. A name held by an object of another type fails the
     * cast with a ClassCastException.
     */
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, fManager);
            fManager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * Save the data from the persons fields into the object space.
     */
    private void savePersonsTableModel(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < personsTableModel.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            // The stored order is columns 1, 3, 4, 0, 2, not the table order; changing it changes
            // the layout of every saved row.
            row.add(personsTableModel.getRealValueAt(i, 1));
            row.add(personsTableModel.getRealValueAt(i, 3));
            row.add(personsTableModel.getRealValueAt(i, 4));
            row.add(personsTableModel.getRealValueAt(i, 0));
            row.add(personsTableModel.getRealValueAt(i, 2));
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the consider-state of the buttons for harmed age, number of children, and age of youngest child
     * in the object space.
     */
    private void saveBfsButtons(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        // Stored order: harmed age, number of children, age of youngest child.
        value.add(Boolean.valueOf(considerHarmedAgeButton.isSelected()));
        value.add(Boolean.valueOf(considerNumOfChildrenButton.isSelected()));
        value.add(Boolean.valueOf(considerYoungestChildAgeButton.isSelected()));
        namedVector.setValue(value);
    }

    /**
     * Save the additional markers in the object space.
     */
    private void saveBfsAdditionalMarkers(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(model.getValueAt(i, 0));
            row.add(model.getValueAt(i, 1));
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the settings of the periods table, i.e. which periods are selected for the calculation in the
     * object space.
     */
    private void saveBfsSelections(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < periodsTableModel.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(periodsTableModel.getValueAt(i, 0));
            // Each row is stored as the value of column 0 followed by the selected index for that
            // row.
            Integer selectionIndex = periodsTableModel.getSelectedIndexForRow(i);
            row.add(selectionIndex);
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the settings of the partner periods table, i.e. which periods are selected for the calculation
     * in the object space.
     */
    private void savePartnerBfsSelections(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < partnerPeriodsTableModel.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(partnerPeriodsTableModel.getValueAt(i, 0));
            Integer selectionIndex = partnerPeriodsTableModel.getSelectedIndexForRow(i);
            row.add(selectionIndex);
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the occupation percentages from the occupation map into the object space.
     */
    private void saveBfsOccupations(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        String sakePrefix = getOccupationPrefixStr();
        // There are always 12 occupation slots, keyed prefix + "occupation1" to prefix +
        // "occupation12". A value is looked up first by the raw key and then by its translated
        // text, because the map may hold either form; a slot found under neither is saved as 0.
        for (int i = 0; i < 12; i++) {
            String occupationKey = sakePrefix + "occupation" + (i + 1);
            Float invalidPerc = occupationsMap.get(occupationKey);
            /*
             * correct the loading to support languages
             * */
            if (invalidPerc == null) {
                invalidPerc = occupationsMap.get(InputMessages.getString(occupationKey));
            }
            if (invalidPerc == null) {
                invalidPerc = 0f;
            }
            value.add(invalidPerc);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the hours payments, the yearly percentage and the AHV increase flag in the object space.
     */
    private void saveBfsHoursPayments(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        // Stored order: household payment, children payment, yearly percentage, AHV flag; the
        // first two may be null after a reset.
        value.add(householdHoursPayment);
        value.add(childrenHoursPayment);
        value.add(yearlyStundenansatzPercent);
        value.add(isSteigerungBisAhv);
        namedVector.setValue(value);
    }

    /**
     * Save a map in the object space.
     */
    private void saveMapInObjectSpace(HashMap<String, List<Object>> map, String objectName) {
        NamedVector namedVector = getNamedVector(objectName);
        saveMapInNamedVector(map, namedVector);
    }

    private void saveNumberMapInObjectSpace(HashMap<String, Number> map, String objectName) {
        NamedVector namedVector = getNamedVector(objectName);
        saveNumberMapInNamedVector(map, namedVector);
    }

    private void saveBooleanMapInObjectSpace(HashMap<String, Boolean> map, String objectName) {
        NamedVector namedVector = getNamedVector(objectName);
        saveBooleanMapInNamedVector(map, namedVector);
    }

    /**
     * Keys are dropped and only the row lists are stored, in HashMap iteration order, which is not
     * insertion order.
     */
    private void saveMapInNamedVector(HashMap<String, List<Object>> map, NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<Object> row = map.get(key);
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Each entry is stored as a [key, value] pair, in HashMap iteration order.
     */
    private void saveNumberMapInNamedVector(HashMap<String, Number> map, NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Number num = map.get(key);
            List<Object> entry = new ArrayList<>();
            entry.add(key);
            entry.add(num);
            value.add(entry);
        }
        namedVector.setValue(value);
    }

    /**
     * Each entry is stored as a [key, value] pair, in HashMap iteration order.
     */
    private void saveBooleanMapInNamedVector(HashMap<String, Boolean> map, NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<Object> entry = new ArrayList<>();
            Boolean bool = map.get(key);
            entry.add(key);
            entry.add(bool);
            value.add(entry);
        }
        namedVector.setValue(value);
    }

    /**
     * Find or create, as in getNamedBoolean; the vector is registered in the object space before
     * it is returned.
     */
    public NamedVector getNamedVector(String name) {
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedVector == null) {
            namedVector = new NamedVector(name, fManager);
            fManager.addObject(namedVector);
        }
        return namedVector;
    }

    /**
     * Find or create, as in getNamedBoolean.
     */
    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, fManager);
            fManager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public int getSakeYear() {
        return this.bfsSakeYear;
    }

    /**
     * @return false if, without an allowed partner, a period other than "less than fifteen" has no
     * income percentage.
     */
    public boolean hasErwerbspensum() {
        InvalidTableModel itModel = new InvalidTableModel(this);
        // With an allowed partner this always returns true. Otherwise column 5 holds the income
        // percentage and column 2 the period type.
        if (!hasAllowedSelectedPartnerInDeath()) {
            itModel.fillDataFromPeriodsModel(periodsTableModel);
            String msg = InputMessages.getString("bfs.lessThanFifteen");
            for (int i = 0; i < itModel.getRowCount(); i++) {
                String incomePercStr = (String) itModel.getRealValueAt(i, 5);
                String typeStr = (String) itModel.getValueAt(i, 2);
                if (!msg.equals(typeStr) && incomePercStr == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return false if any row of the given model has no hours value.
     */
    public boolean hasErwerbspensum(PeriodsTableModel periodsTableModel) {
        // A null or empty model counts as having hours for every row.
        if (periodsTableModel != null) {
            int rowCount = periodsTableModel.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                ValueInfo valueInfo = periodsTableModel.getHoursValueForRow(i);
                if (valueInfo == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private JNavigationPanel getNavigationPanel() {
        if (navigationPanel == null) {
            navigationPanel = new JNavigationPanel();
            navigationPanel.addNavigationListener(this);
            updateNavigationLabel();
        }
        return navigationPanel;
    }

    private void updateNavigationLabel() {
        // A sex value of 0 maps to "Male" and any other value to "Female".
        String sexStr = getHarmedSex() == 0 ? "Male" : "Female";
        String selectedPartnerSexStr = getPartnerSex() == 0 ? "Male" : "Female";
        String partnerSexStr = hasAllowedSelectedPartnerInDeath() ? selectedPartnerSexStr : "";
        switch (mode) {
            case 1: {
                // For example, a female harmed person with a male partner gives the key
                // "bfs.sake.navigationPageOneLabelFemaleWithMalePartner".
                String pageOneStr = hasAllowedSelectedPartnerInDeath()
                        ? "bfs.sake.navigationPageOneLabel" + sexStr + "With" + partnerSexStr + "Partner"
                        : "bfs.sake.navigationPageOneLabel";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageOneStr));
                break;
            }
            case 2: {
                String pageTwoStr = hasAllowedSelectedPartnerInDeath()
                        ? "bfs.sake.navigationPageTwoLabel" + sexStr + "With" + partnerSexStr + "Partner"
                        : "bfs.sake.navigationPageTwoLabel";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageTwoStr));
                break;
            }
            case 3: {
                String pageThreeStr = hasAllowedSelectedPartnerInDeath()
                        ? "bfs.sake.navigationPageThreeLabel" + sexStr + "With" + partnerSexStr + "Partner"
                        : "bfs.sake.navigationPageThreeLabel";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageThreeStr));
                break;
            }
            case 4: {
                // Pages 4 and 5 always use the partner form of the key; partnerSexStr is empty
                // when there is no allowed partner.
                String pageFourStr = "bfs.sake.navigationPageFourLabel" + sexStr + "With" + partnerSexStr
                        + "Partner";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageFourStr));
                break;
            }
            case 5: {
                String pageFiveStr = "bfs.sake.navigationPageFiveLabel" + sexStr + "With" + partnerSexStr
                        + "Partner";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageFiveStr));
                break;
            }
            default:
                break;
        }
    }

    private JPanel getHeaderPanel() {
        if (headerPanel == null) {
            headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridwidth = 2;
            headerPanel.add(getNavigationPanel(), constraints);
            constraints.gridx = 2;
            constraints.weightx = 1.0;
            constraints.anchor = GridBagConstraints.EAST;
            headerPanel.add(getYearsCombo(bfsSakeYear), constraints);
            headerPanel.add(getGenericNotice());
            headerPanel.add(getFurtherOptionsButton());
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
        // The menu opens just below the button, 5 pixels under its preferred height.
        popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
    }

    private GenericNotice getGenericNotice() {
        if (genericNotice == null) {
            genericNotice = new GenericNotice(false, true);
            genericNotice.setName("NoticeBfsSakeWizard");
            genericNotice.setModel(fManager);
        }
        return genericNotice;
    }

    private JComboBox<String> getYearsCombo(int sakeYear) {
        if (sakeYearsCombo == null) {
            sakeYearsCombo = new JComboBox<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < years.length; i++) {
                sb.setLength(0);
                sakeYearsCombo.addItem(sb.append(DialogMessages.getString("bfs.sake.button.text")).append(' ')
                        .append(years[i]).toString());
            }
        }
        // getYearIndex returns -1 for a year missing from years, and an index of -1 clears the
        // combo selection.
        sakeYearsCombo.setSelectedIndex(getYearIndex(years, sakeYear));
        // The check runs after the combo has finished its own event. Putting the old index back
        // below fires this listener again, but the year then equals bfsSakeYear and nothing
        // happens.
        sakeYearsCombo.addActionListener(e -> SwingUtilities.invokeLater(() -> {
            int selectedIndex = sakeYearsCombo.getSelectedIndex();
            if (years[selectedIndex] != bfsSakeYear) {
                if (modified) {
                    // modified data would be lost; restore the previous year unless confirmed
                    int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        for (int j = 0; j < years.length; j++) {
                            if (years[j] == bfsSakeYear) {
                                sakeYearsCombo.setSelectedIndex(j);
                                break;
                            }
                        }
                        return;
                    }
                }
                // The year is set before restartGUI so that the rebuild uses the new year.
                bfsSakeYear = years[selectedIndex];
                restartGUI();
            }
        }));
        return sakeYearsCombo;
    }

    private int getYearIndex(int[] years, int year) {
        for (int i = 0; i < years.length; i++) {
            if (years[i] == year) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reset all entered data; unless silent, the user is asked to confirm first.
     */
    private void resetData(boolean silent) {
        // Only a result of 0 goes on; any other answer leaves all data untouched.
        if (!silent) {
            int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return;
            }
        }
        hoursPerWeekMap.clear();
        invalidityInPercentMap.clear();
        householdHoursPaymentMap.clear();
        childrenHoursPaymentMap.clear();
        occupationsMap.clear();
        String sakePrefix = getOccupationPrefixStr();
        for (int i = 0; i < 12; i++) {
            String occupationKey = sakePrefix + "occupation" + (i + 1);
            // Each slot is stored under both the raw key and its translated text, so a lookup in
            // either form finds the default of 100.
            occupationsMap.put(occupationKey, 100.0F);
            occupationsMap.put(InputMessages.getString(occupationKey), 100.0F);
        }
        householdHoursPayment = null;
        childrenHoursPayment = null;
        personsTableModel.clear();
        List<NamedPerson> personsList = queryPersons();
        for (int i = 0; i < personsList.size(); i++) {
            personsTableModel.addRow(personsList.get(i), false, false);
        }
        considerHarmedAgeButton.setSelected(true);
        considerNumOfChildrenButton.setSelected(true);
        considerYoungestChildAgeButton.setSelected(true);
        // Order matters: added markers are removed from the chart before its markers are read
        // back, and the list is sorted with markersInfoComparator before both periods models
        // receive the same list.
        prepareChartData();
        model.clear();
        chartHandler.removeAdditionalMarkers();
        markersInfoList = chartHandler.getMarkersInfo();
        Collections.sort(markersInfoList, markersInfoComparator);
        processMarkersList(markersInfoList);
        periodsTableModel.setMarkersInfoList(markersInfoList);
        periodsTableModel.clearAllSelections();
        // The partner periods model and the Versorgungsleistungen model may be null and are reset
        // only when they exist.
        if (partnerPeriodsTableModel != null) {
            partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);
            partnerPeriodsTableModel.clearAllSelections();
        }
        if (versorgungsleistungenTableModel != null) {
            versorgungsleistungenTableModel.setDefaultEigenversorgung();
        }
        // After the return to page one, the hours payment maps and the invalid table are reset,
        // and the data is then marked modified, so a reset counts as a change.
        goToFirstPage();
        clearHoursPaymentMaps();
        resetInvalidTableModel();
        setModified(true);
    }

    private void resetInvalidTableModel() {
        // Editors are stopped first so that a pending cell edit is not committed over the reset
        // values. Column 8 is set to 0 and column 7 to 100 for every row.
        stopEditors();
        InvalidTableModel theInvalidTableModel = getInvalidTableModel();
        for (int i = 0; i < theInvalidTableModel.getRowCount(); i++) {
            theInvalidTableModel.setRealValueAt(0.0F, i, 8);
            theInvalidTableModel.setRealValueAt(100.0F, i, 7);
        }
    }

    /**
     * Step back page by page until the first page is shown.
     */
    private void goToFirstPage() {
        // The checks run from 5 down to 2 and read mode anew each time, so if a BACK step lowers
        // mode by one the next check fires too and one call walks back to page one; in ascending
        // order only one step would be taken.
        if (mode == 5) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
        if (mode == 4) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
        if (mode == 3) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
        if (mode == 2) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
    }

    @Override
    public void navigateTo(int navigationIndex) {
        // Navigation always starts from page one in a known state, with Back, OK and Save disabled
        // and Next enabled, and the steps are then replayed forward from there.
        mode = 1;
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show(cardsPanel, "page1");
        getJButtonOK().setEnabled(false);
        getSaveButton().setEnabled(false);
        getJButtonBack().setEnabled(false);
        getJButtonNext().setEnabled(true);
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        // advance from the first page until the target page is reached or a step fails
        for (int i = 0; i < navigationIndex && handleNext(); i++) {
        }
    }

    public List<NamedPerson> getVersorgteChildrenOnDate(Date date) {
        // One person, or two when there is a partner, is not counted as a child. For example, 5
        // persons with a partner give 3 children and 5 without a partner give 4.
        int numOfChildren = hasPartner() ? persons.length - 2 : persons.length - 1;
        return chartHandler.getChildrenOnDate(date, numOfChildren, null);
    }

    /**
     * @return The table model for the table where the harmer/primary caregiver can be selected.
     */
    public PeriodsTableModel getVersorgerTableModel() {
        return getPeriodsTableModel();
    }

    /**
     * @return The table model for the table where the harmed/primary cared-for person can be selected,
     * may be null.
     */
    public PeriodsTableModel getVersorgteTableModel() {
        return partnerPeriodsTableModel;
    }

    /**
     * @return The table model for the Versorgungsleistungen.
     */
    public VersorgungsleistungenTableModel getVersorgungsLeistungenTableModel() {
        return versorgungsleistungenTableModel;
    }

    /**
     * @return The checkbox where the isEigenversorgung status can be set.
     */
    public JCheckBox getConsiderVersorgteCheckBox() {
        return getTheConsiderVersorgteCheckBox();
    }

    private JCheckBox getTheConsiderVersorgteCheckBox() {
        if (considerVersorgteCheckBox == null) {
            NamedPerson partner = (NamedPerson) fManager.findObject("partner");
            considerVersorgteCheckBox = new JCheckBox(
                    partner.getSex() == 1
                            ? LeonardoMessages.getString("BfsSakeHilfsrechner.considerVersorgteZeitaufwand.female")
                            : LeonardoMessages.getString("BfsSakeHilfsrechner.considerVersorgteZeitaufwand.male"));
            considerVersorgteCheckBox.addActionListener(e -> {
                periodsTableModel.clearAllSelections();
                if (partnerPeriodsTableModel != null) {
                    partnerPeriodsTableModel.clearAllSelections();
                }
                updateChart();
                setModified(true);
            });
        }
        return considerVersorgteCheckBox;
    }

    // Liefert true, falls es sich um die Tabelle für die Eigenversorgung des
    // Partners handelt; false sonst.
    public boolean isPartnerTableModel(PeriodsTableModel periodsTableModel) {
        return (periodsTableModel == partnerPeriodsTableModel);
    }

    // gibt an ob die Steigerung der Ansätze bis AHV oder für die gesamte Dauer der Tabelle gelten.
    public void setIsSteigerungBisAhv(boolean isBisAhv) {
        isSteigerungBisAhv = isBisAhv;
    }

    public Number getYearlyStundenansatzSteigerung() {
        return yearlyStundenansatzPercent;
    }

    // Liefert die Steigerung der Stundenansätze für eine Periode (Standard 1.0).
    public Number getYearlyStundenansatzSteigerung(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        Number periodSteigerung = periodsSteigerungMap.get(key);
        if (periodSteigerung == null) {
            periodSteigerung = 1.0f;
        }
        return periodSteigerung;
    }

    public Boolean isStundenansatzSteigerungBisAhv() {
        return isSteigerungBisAhv;
    }

    public Boolean isStundenansatzSteigerungBisAhv(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        Boolean periodSteigerungBisAhv = periodsSteigerungBisAhvMap.get(key);
        if (periodSteigerungBisAhv == null) {
            periodSteigerungBisAhv = true;
        }

        return periodSteigerungBisAhv;
    }

    public void saveStundenansatzSteigerungBisAhv(int invalidTableRow, boolean bisAhv) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        periodsSteigerungBisAhvMap.put(key, bisAhv);
    }

    public void saveIsNextPeriod(int invalidTableRow, boolean isNextPeriod) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        isNextPeriodMap.put(key, isNextPeriod);
    }

    public void saveSteigerung(int invalidTableRow, Float steigerung) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        periodsSteigerungMap.put(key, steigerung);
    }

    // Liefert, ob die Periode in invalidTableRow mit allen folgenden Perioden berechnet werden soll.
    public Boolean isNextPeriod(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        Boolean isNextPeriod = isNextPeriodMap.get(key);
        if (isNextPeriod == null) {
            isNextPeriod = true;
        }
        return isNextPeriod;
    }

    public Calendar getAhvCal() {
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        return harmed.getAHVCalendar();
    }

    /**
     * Fills the 'hhStundenansatzMap'-map in a way, that each of its entries holds the dynamized hh-ansatz for one inval-table row. The key is
     * the startDate of the given row, the value is the dynamized yearly relevant hh-ansatz. If startingRow is not set, all entries are filled, beginning with
     * the first row. If nextPeriodSelected is set to true, then this means that the hh-ansatz input value passed by householdAnsatzValue should further be
     * dynamized beginning with the inval-table row given by startingRow by using the configured steigerung-percent of that row. Then, each of the following
     * inval-table rows would be started with the previous' row end value. Rows ending on or after the AHV date keep the previous end value if the
     * steigerung only applies up to AHV. If nextPeriodSelected is set to false, then only the value for the row given by startingRow is calculated.
     * The map is cleared beforehand, so entries of other inval-table rows are removed.
     */
    public void fillHhStundenansatzMap(Number householdAnsatzValue, Integer startingRow, boolean nextPeriodSelected) {

        boolean doAll = startingRow == null || nextPeriodSelected;
        int startingIndex = (startingRow == null ? 0 : startingRow);

        // AHV-Datum nur einmal ermitteln
        if (ahvCal == null) {
            ahvCal = getAhvCal();
        }

        hhStundenansatzMap.clear();
        int rowCount = invalidTableModel.getRowCount();

        HouseholdTimeline lHouseholdDamageOrig = getHouseholdDamageOrig();
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        HouseholdTimeline clonedTimeline = (HouseholdTimeline) lHouseholdDamageOrig.clone();
        HouseholdPeriod tp = new HouseholdPeriod(fManager, 0);
        tp.setTimeline(clonedTimeline);
        Number steigerung = (startingRow == null ? getYearlyStundenansatzSteigerung() : getYearlyStundenansatzSteigerung(startingRow));
        Boolean bisAhv = (startingRow == null ? isStundenansatzSteigerungBisAhv() : isStundenansatzSteigerungBisAhv(startingIndex));
        Float lastStartValue = null;

        for (int i = startingIndex; i < rowCount; i++) {
            Date from = (Date) invalidTable.getValueAt(i, 0);
            Date to = (Date) invalidTable.getValueAt(i, 1);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(from);
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(to);
            toCal.add(Calendar.DAY_OF_YEAR, 1);
            String key = fromCal.toString();
            tp.setFromDate(fromCal);
            tp.setToDate(toCal);
            tp.setAveragePercent(steigerung == null ? null : steigerung.floatValue());
            setStartValueInTp(householdAnsatzValue, tp, lastStartValue);
            if (doAll && bisAhv != null && bisAhv && !to.before(ahvCal.getTime())) {
                hhStundenansatzMap.put(key, lastStartValue);
            } else {
                Float endValue = calcEndValue(tp, tp.getStartValue(), tp.getAveragePercent());
                tp.setEndValue(endValue);
                lastStartValue = endValue;
                hhStundenansatzMap.put(key, tp.getStartValue());
                if (!doAll) {
                    break;
                }
            }
        }

        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Fills the 'childrenStundenansatzMap'-map in a way, that each of its entries holds the dynamized children-ansatz for one inval-table row. The
     * key is the startDate of the given row, the value is the dynamized yearly relevant children-ansatz. If startingRow is not set, all entries are filled,
     * beginning with the first row. If nextPeriod is set to true, then this means that the children-ansatz input value passed by childrenAnsatzValue should
     * further be dynamized beginning with the inval-table row given by startingRow by using the configured steigerung-percent of that row. Then, each of the
     * following inval-table rows would be started with the previous' row end value. Rows ending on or after the AHV date keep the previous end value if the
     * steigerung only applies up to AHV. If nextPeriod is set to false, then only the value for the row given by startingRow is calculated.
     * The map is cleared beforehand, so entries of other inval-table rows are removed.
     */
    public void fillChildrenStundenansatzMap(Number childrenAnsatzValue, Integer startingRow, boolean nextPeriod) {

        boolean doAll = (startingRow == null || nextPeriod);
        int startingIndex = (startingRow == null ? 0 : startingRow);

        // AHV-Datum nur einmal ermitteln
        if (ahvCal == null) {
            ahvCal = getAhvCal();
        }

        childrenStundenansatzMap.clear();
        int rowCount = invalidTableModel.getRowCount();

        HouseholdTimeline lHouseholdDamageOrig = getHouseholdDamageOrig();
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        HouseholdTimeline clonedTimeline = (HouseholdTimeline) lHouseholdDamageOrig.clone();
        HouseholdPeriod tp = new HouseholdPeriod(fManager, 0);
        tp.setTimeline(clonedTimeline);
        Number steigerung = (startingRow == null ? getYearlyStundenansatzSteigerung() : getYearlyStundenansatzSteigerung(startingRow));
        Boolean bisAhv = (startingRow == null ? isStundenansatzSteigerungBisAhv() : isStundenansatzSteigerungBisAhv(startingRow));
        Float lastStartValue = null;

        for (int i = startingIndex; i < rowCount; i++) {
            Date from = (Date) invalidTable.getValueAt(i, 0);
            Date to = (Date) invalidTable.getValueAt(i, 1);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(from);
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(to);
            toCal.add(Calendar.DAY_OF_YEAR, 1);
            String key = fromCal.toString();
            tp.setFromDate(fromCal);
            tp.setToDate(toCal);
            tp.setAveragePercent(steigerung == null ? null : steigerung.floatValue());
            setStartValueInTp(childrenAnsatzValue, tp, lastStartValue);
            if (doAll && bisAhv != null && bisAhv && !to.before(ahvCal.getTime())) {
                childrenStundenansatzMap.put(key, lastStartValue);
            } else {
                Float endValue = calcEndValue(tp, tp.getStartValue(), tp.getAveragePercent());
                tp.setEndValue(endValue);
                lastStartValue = endValue;
                childrenStundenansatzMap.put(key, tp.getStartValue());
                if (!doAll) {
                    break;
                }
            }
        }

        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * if lastStartValue is not null, then this value should be set as start value. Otherwise it gets the input value (= ansatzValue).
     */
    private void setStartValueInTp(Number ansatzValue, HouseholdPeriod tp, Float lastStartValue) {
        tp.setStartValue(Optional.ofNullable(lastStartValue).orElse(Optional.ofNullable(ansatzValue).map(Number::floatValue).orElse(null)));
    }

    private HouseholdTimeline getHouseholdDamageOrig() {
        return isDeath() ? (HouseholdTimeline) fManager.findObject("rawdamagehousehold") : (HouseholdTimeline) fManager.findObject("damagehouse");
    }

    private Float calcEndValue(TimelinePeriod tp, Float startValue, Float averagePercent) {

        if (!tp.datesValid()) {
            return null;
        }

        if (averagePercent == null) {
            return startValue;
        }

        int lYearCount = tp.getYearCount() - 1;

        if (startValue == null) {
            return null;
        }

        if (lYearCount <= 0) {
            return startValue;
        }

        return (float) (startValue * Math.exp(lYearCount * Math.log(1 + averagePercent / 100)));
    }

    public Float getDynamisiertHhValue(String key) {
        return (Float) hhStundenansatzMap.get(key);
    }

    public Float getDynamisiertChildrenValue(String key) {
        return (Float) childrenStundenansatzMap.get(key);
    }

    // Liefert das Alter des Partners an beliebigem Datum.
    public int getPartnerAge(Date date) {
        // Datum an Kalender übergeben
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        NamedPerson partner = (NamedPerson) fManager.findObject("partner");
        try {
            int partnerAge = partner.getAgeOn(cal);

            // Entsprechende Abstufungen
            if (partnerAge >= 15 && partnerAge < 30) {
                partnerAge = 15;
            } else if (partnerAge >= 30 && partnerAge < 45) {
                partnerAge = 30;
            } else if (partnerAge >= 45 && partnerAge < 64) {
                partnerAge = 45;
            } else if (partnerAge >= 64 && partnerAge < 65) {
                partnerAge = 64;
            } else if (partnerAge >= 65 && partnerAge < 80) {
                partnerAge = 65;
            } else if (partnerAge >= 80) {
                partnerAge = 80;
            }

            return partnerAge;
        } catch (DateNotSetError e) {
            return 0;
        }
    }

    // Liefert das Geschlecht des Partners.
    public int getPartnerSex() {
        NamedPerson partner = (NamedPerson) fManager.findObject("partner");
        return partner.getSex();
    }

    // Liefert true, falls die geschädigte Person sich am Unfalltag im Ruhestand befindet; false sonst.
    public boolean isHarmedNachAhvAmUt() {
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        Calendar accidentCalendar = getAccidentDateCalendar();
        try {
            double ageAmUt = harmed.getAgeOnAsDouble(accidentCalendar);
            return (ageAmUt >= harmed.getAgeOnAsDouble(harmed.getAHVCalendar()));
        } catch (DateNotSetError e) {
            return false;
        }
    }

    public boolean isPeriodBeforeAhv(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Calendar fromCal = Calendar.getInstance();
        fromCal.clear();
        fromCal.setTime(fromDate);
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        Calendar ahvCalendar = harmed.getAHVCalendar();
        return (fromCal.before(ahvCalendar));
    }

    // Handle the press of the TAB key by moving to the next editable cell to the right or, if necessary, in the next row.
    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (!editor.stopCellEditing()) {
            return;
        } // Commit cell editor value

        doTheHandleTab(editedRow, editedColumn, editedTable);
    }

    private void doTheHandleTab(int editedRow, int editedColumn, JTable editedTable) {
        int column = getColumnForHandleTab(editedColumn, editedTable);
        int row = editedRow;
        if (column < 0) {
            return;
        }
        if (column <= editedColumn) {
            row = getRowForHandleTab(editedRow, editedTable);
        }
        while (!editedTable.isCellEditable(row, column)) {
            column++;
            if (column == editedTable.getColumnCount()) {
                column = (editedTable == personsTable ? 1 : 0);
                row = getRowForHandleTab(row, editedTable);
            }
        }
        handleFocus(row, column, editedTable);
    }

    private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
        int column = editedColumn + 1;
        if (column == editedTable.getColumnCount()) {
            column = (editedTable == personsTable ? 1 : 0);
        }
        return column;
    }

    private int getRowForHandleTab(int editedRow, JTable editedTable) {
        int row = editedRow + 1;
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (!editor.stopCellEditing()) {
            return;
        } // Commit cell editor value

        int column = getColumnForBackwardTab(editedColumn, editedTable);
        int row = editedRow;
        if (column < 0) {
            return;
        }
        if (column >= editedColumn) {
            row = getRowForBackwardTab(editedRow, editedTable);
        }
        while (!editedTable.isCellEditable(row, column)) {
            if (--column < 0 || (editedTable == personsTable && column == 0)) {
                column = editedTable.getColumnCount() - 1;
                row = getRowForBackwardTab(row, editedTable);
            }
        }
        handleFocus(row, column, editedTable);
    }

    private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
        int column = editedColumn - 1;
        if (column < 0 || (editedTable == personsTable && column == 0)) {
            column = editedTable.getColumnCount() - 1;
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

    private void requestFocusInFloatButtonEditor() {
        bfsSakeFloatCellEditor.getField().requestFocus();
    }

    private void requestFocusInStundenFloatButtonEditor() {
        bfsSakeStundenansatzFloatCellEditor.getField().requestFocus();
    }

    private void requestFocusInFloatEditor() {
        bfsSakeFloatEditor.getField().requestFocus();
    }

    private void requestFocusInAgeEditor() {
        ageEditor.getField().requestFocus();
    }

    private void requestFocusInDateEditor() {
        dateEditor.getField().requestFocus();
    }

    private void handleFocus(int row, int column, JTable editedTable) {
        if (editedTable == invalidTable) {
            editedTable.editCellAt(row, column);
            if (column == editedTable.getColumnCount() - 1) { // last column
                if (isDeath()) {
                    requestFocusInFloatButtonEditor();
                } else {
                    requestFocusInStundenFloatButtonEditor();
                }
            } else {
                requestFocusInFloatButtonEditor();
            }
        } else if (editedTable == versorgungsleistungenTable) {
            editedTable.editCellAt(row, column);
            requestFocusInFloatEditor();
        } else if (editedTable == personsTable) {
            editedTable.editCellAt(row, column);
            if (column == editedTable.getColumnCount() - 1) { // last column
                requestFocusInAgeEditor();
            } else if (column == editedTable.getColumnCount() - 2) {
                requestFocusInDateEditor();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        wizardContextMenuCreator.dispose();
    }

    @Override
    public void processCommand(Component source, String command, Object param) {
        if ("CANCEL".equals(command)) {
            this.doReAddDeletedEigeneversorgungNamedVectors();
        }
        super.processCommand(source, command, param);
    }

    @Generated
    public PersonsTableModel getPersonsTableModel() {
        return this.personsTableModel;
    }

    @Generated
    public PeriodsTableModel getPeriodsTableModel() {
        return this.periodsTableModel;
    }

    @Generated
    public InvalidTableModel getInvalidTableModel() {
        return this.invalidTableModel;
    }

    @Generated
    public BfsTableHandler getBfsTableHandler() {
        return this.bfsTableHandler;
    }

    @Generated
    public void setHouseholdHoursPayment(Float householdHoursPayment) {
        this.householdHoursPayment = householdHoursPayment;
    }

    @Generated
    public Float getHouseholdHoursPayment() {
        return this.householdHoursPayment;
    }

    @Generated
    public void setChildrenHoursPayment(Float childrenHoursPayment) {
        this.childrenHoursPayment = childrenHoursPayment;
    }

    @Generated
    public Float getChildrenHoursPayment() {
        return this.childrenHoursPayment;
    }

    @Generated
    public void setYearlyStundenansatzPercent(Number yearlyStundenansatzPercent) {
        this.yearlyStundenansatzPercent = yearlyStundenansatzPercent;
    }
}

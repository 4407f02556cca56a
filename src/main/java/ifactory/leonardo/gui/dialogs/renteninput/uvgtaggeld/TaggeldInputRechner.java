package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldTable;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivOverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.TaggeldChartHandler;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Dialog for the UVG daily-allowance calculator. Holds the shared constants and fields, the
 * constructor, and the routines that push stored preference values back into the input pages
 * and checkboxes.
 */
@SuppressWarnings({ "serial", "nls" })
public final class TaggeldInputRechner extends JDialog implements NavigationListener {


	////////////////////////////////////////////////////////////////////////////////////
	//
	// public static final final fields
	//
	////////////////////////////////////////////////////////////////////////////////////

	// round
	public static final int ROUND_UP_INDEX = 0; // round up
	public static final int ROUND_INDEX = 1; // round
	public static final int ROUND_DOWN_INDEX = 2; // round down

    // interval
    public static final int ROUND_001_INDEX = 0; // rounding interval 0.01
    public static final int ROUND_005_INDEX = 1; // rounding interval 0.05
    public static final int ROUND_010_INDEX = 2; // rounding interval 0.10
    public static final int ROUND_1_INDEX = 3; // rounding interval 1.00

    // Evaluated once at class load; the Mac value is 60 pixels wider.
    public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1180 : 1120;

    ////////////////////////////////////////////////////////////////////////////////////
	//
	// private static final final fields
	//
	////////////////////////////////////////////////////////////////////////////////////

	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning"; //$NON-NLS-1$

	private static final int SP_HEIGHT = 200;
	private static final int KOORDINATION_SP_HEIGHT = 300;
	private static final int IV_RENTEN_SP_HEIGHT = 130;
	private static final int SP_WIDTH = 800;
	private static final String UVG_PATH = "input.insurances.uvg";

	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	private static final String PAGE_FOUR = "page4";

	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	private static final int PAGE4_MODE = 4;

	private static final int CITATION_HEIGHT = 33;
	private static final int CITATION_WIDTH = 430;
	private static final int KOORDINATION_TABLE_TIMER_DELAY = 100;

	private static final int HEADER_HEIGHT = 39;

	private boolean updatingFromPrefs;

	////////////////////////////////////////////////////////////////////////////////////
	//
	// private static fields
	//
	////////////////////////////////////////////////////////////////////////////////////

    private static DateFormat fFormat;
	private static List<UvgTaggeldDataRowType> uvgTaggeldGrundlagenList;

	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		// Non-lenient parsing rejects out-of-range dates such as day 31 in a 30-day month instead
		// of rolling them over.
		fFormat.setLenient(false);
        // Loaded once at class initialisation; an exception thrown here makes the class unusable
        // and surfaces as an ExceptionInInitializerError.
        UvgTaggeldTable table = JaxbService.getUvgTaggeldTable();
        uvgTaggeldGrundlagenList = table.getUvgTaggeldDataRow();
	}
	
    ////////////////////////////////////////////////////////////////////////////////////
	//
	// private fields
	//
	////////////////////////////////////////////////////////////////////////////////////

	private JFrame owner;
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private JButton deletePeriodsButton;

	private VersicherterPeriodsTableModel versicherterPeriodsTableModel;
	private VersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;
	private TaggeldDateEditor taggeldDateEditor;
	private TaggeldBestimmenEditor taggeldBestimmenEditor;
	private JTable versicherterPeriodsTable;
	private Calendar utCal;
	private Calendar utPlus3MonateCal;
	private JScrollPane versicherterPeriodsScrollPane;
	private ObjectSpaceManager manager;
	private RentenIntegerRenderer integerRenderer;
	private GenericNotice genericNotice;
	private Calendar cal;
	private Calendar cal1;
	private Calendar cal2;
	private Calendar cal3;
	private JPanel headerPanel;
	private JLabel billingDateLabel;
	private JLabel gtLabel;
	private JLabel utLabel;
	private DateField rtField;
	private DateField gtField;
	private DateField utField;
	private TaggeldOverviewPanel overviewPanel;
	private List<Date> taggeldChangedVector;
	transient private TaggeldChartHandler taggeldChartHandler;
	private JPanel graphicPanel;
	private Calendar billingCal;
	private SpitalabzugPanel spitalabzugPanel;
	private Date taggeldEndDate;
	private NamedPerson partner;
	private boolean hasChildren;

	private JPanel cardsPanel;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JPanel pageFourPanel;

	private CitationPanel citationPanel;
	private JPanel citationAndButtonsPanel;

	private JNavigationPanel navigationPanel;
	private JButton saveButton;
	private JPanel ivRentenPanel;
	private JPanel ivRentenButtonsPanel;
	private JCheckBox noIvRentenCheckboxButton;
	private JButton ivRentenWizardButton;
    private JPanel ivRentenTablePanel;
	private JPanel ivRentenOverviewPanel;
	private OverviewRentenPeriodsTableModel ivRentenOverviewModel;
	private NamedPerson harmed;
	private Date ahvDate;
	private Calendar ahvCal;
	private Date todDate;
	private Date billingDate;
	private boolean changedRenteYears;
	private JPanel ivLeistungsdauerPanel;
	private HashMap<String, List<TimelinePeriod>> periodsHashMap = new HashMap<>();
	private JScrollPane ivRentenOverviewPeriodsScrollPane;
	private JLabel ivRentenTitleLabel;
	private List<NamedPerson> persons;
	private Calendar toCal;
	private JScrollPane koordinationScrollPane;
	private JScrollPane verteilungScrollPane;
	private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
	private JTable koordinationTable;


	private UvgivOverviewRentenPeriodsTableModel uvgivRentenOverviewModel;
	// The dialog starts on the first page; navigateToTheBookmark counts its steps from here.
	private int mode = PAGE1_MODE;
	private InsurancePanel insurancePanel;

	private TaggeldIntegerEditor taggeldIntegerEditor;
	private TaggeldFloatEditor taggeldFloatEditor;
	private TaggeldIntegerEditor mehrkostenIntegerEditor;
	private TaggeldDateEditor mehrkostenDateEditor;
	private TaggeldStringEditor mehrkostenStringEditor;
	private TaggeldIntegerEditor einbussenIntegerEditor;
	private TaggeldDateEditor einbussenDateEditor;
	private TaggeldStringEditor einbussenStringEditor;
	private TaggeldValidProJahrHeaderPanel validProJahrRenderer;
	private TaggeldInvalidProJahrHeaderPanel invalidProJahrRenderer;
	private MehrkostenHeaderPanel mehrkostenRenderer;
	private EinbussenHeaderPanel einbussenRenderer;
	private TooltipTable mehrkostenTable;
	private TooltipTable einbussenTable;
	transient private List<EinbussenAndMehrkostenRow> mehrkostenRows;
	transient private List<EinbussenAndMehrkostenRow> einbussenRows;
    private JCheckBox familienZulagenCheckBox;
	private JCheckBox mehrkostenCheckBox;
	private JCheckBox einbussenCheckBox;
	private JScrollPane zusammenstellungScrollPane;
	private JPanel zusammenstellungPanel;
	private JCheckBox zusammenstellungCheckBox;
	private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;
	private TooltipTable zusammenstellungTable;
	private TaggeldFloatEditor zusammenstellungFloatEditor;
	private boolean ivDataChanged;
	private javax.swing.JScrollPane koordinationTotalScrollPane;
	private TaggeldKoordinationTableModel koordinationTotalTableModel;
	private TooltipTable koordinationTotalTable;
	private Component strut;
	private Timer koordinationTableTimer;
	private Timer updateKoordinationTableTimer;
	private boolean hasIvValues;
	private boolean disableKoordinationTableUpdate;
	transient private UvgChartHandlerModel chartHandlerModel;
	private JCheckBox showIvCheckbox;
	private FormulaHeaderPanel formulaHeaderPanel;
	private TooltipTable verteilungTable;
	protected boolean isInUpdateFromPrefs;
	private boolean isPendingKoordinationTableUpdate;
	private MyBooleanEditor myBooleanEditor;
	private RoundMethodEditor roundMethodEditor;
	private RoundUnitEditor roundUnitEditor;
	transient private WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;

	public TaggeldInputRechner(
		   JFrame owner,
		   ObjectSpaceManager manager,
		   boolean hasGui,
		   InsurancePanel insurancePanel) {
		   super(owner);
		   this.owner = owner;
		   this.manager = manager;
		   this.insurancePanel = insurancePanel;

		   cal = Calendar.getInstance();
		   cal.clear();
		   cal1 = Calendar.getInstance();
		   cal1.clear();
		   cal2 = Calendar.getInstance();
		   cal2.clear();
		   cal3 = Calendar.getInstance();
		   cal3.clear();

		   billingCal = manager.findDate("billingdate");

		   // Cloned so that changes to utCal stay local and do not alter the calendar held by
		   // manager.
		   utCal = (Calendar) manager.findDate("accidentdate").clone();

		   toCal = Calendar.getInstance();
		   toCal.clear();
		   persons = queryPersons();
		   updatePersons();
		   // harmed must be set by this point; cal now refers to harmed's AHV calendar and the
		   // cleared instance above is dropped.
		   cal = harmed.getAHVCalendar();
		   ahvDate = cal.getTime();
		   ahvCal = Calendar.getInstance();
		   ahvCal.clear();
		   // Built from the Date, so ahvCal does not share state with harmed's calendar.
		   ahvCal.setTime(ahvDate);

		   cal = manager.getBillingday(false);
		   billingDate = cal.getTime();

		   wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
		   // Called before the menu items are fetched below; the returned menu is not used.
		   wizardContextMenuCreator.getPopupMenu();

		   // Print the active page once all editors could be stopped.
		   wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
			   if (!stopEditors())
				   return;
			   printActivePage();
		   });

		   IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(), "Update09_02");
		   manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "Update09_02", null);

		   if (hasGui) {
			   setModal(true);
			   setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			   // Created only when a GUI is built; without it the vector stays null.
			   taggeldChangedVector = new ArrayList<>();
			   initialize();
			   setModified(false);
			   // Deferred so it runs after the constructor returns and initialize() has built
			   // every component that updateFromPrefs touches.
			   SwingUtilities.invokeLater(() -> {
					   isInUpdateFromPrefs = true;
					   updateFromPrefs();
					   // Cleared in a second invokeLater, so events queued while the preferences
					   // are applied still see the flag set.
					   SwingUtilities.invokeLater(() -> isInUpdateFromPrefs = false);
					   hasIvValues = hasIvValues();
					   // A structure change rebuilds the table's default columns, so the column
					   // setup must be applied again right after it.
					   koordinationTotalTableModel.fireTableStructureChanged();
					   configureKoordinationTotalTable();
					   updateKoordinationTotalTableWidth();
					   // Set by updateFromPrefs when the saved IV rows differ from the freshly
					   // loaded ones; the dialog then moves one step past the first page and
					   // warns.
					   if (ivDataChanged) {
						   goToFirstPage();
						   handleNext();
						   getIvRentenWizardButton().setEnabled(true);
						   LeoAlert.showWarningOkOnly(this, "ivDataNotAktualisiert", null, null);
					   }
					   updateCitation();
					   packConsideringScreenHeight();
				   }
			   );
		   }
	}

	// Only logs the error; nothing is rethrown.
	private static void handleException(Throwable e) {
		IFAlert.logError(e);
	}

	// Null-safe equality: two nulls count as equal, and a null never equals a non-null value.
	private static boolean sameObjects(Object obj1, Object obj2) {
		   if (obj1 == null) {
				   return (obj2 == null);
			   }
		   return obj1.equals(obj2);
	}

	private CitationPanel getCitationPanel() {
		if (citationPanel == null) {
			citationPanel = new CitationPanel(SwingConstants.CENTER);
			citationPanel.setPreferredSize(new Dimension(CITATION_WIDTH + getAdditionalWidth(), CITATION_HEIGHT));
		}
		return citationPanel;
	}

	private boolean isBigFont() {
		return manager.getLeonardoApplication().isBigFont();
	}

	// Extra citation width added to CITATION_WIDTH: French with big font gives 430 + 130 = 560,
	// the default case 430 + 10 = 440.
	private int getAdditionalWidth() {
		String lang = java.util.Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		if (french)
			return isBigFont() ? 130 : 70;
		return isBigFont() ? 70 : 10;
	}

	private void updateCitation() {
		StringBuilder sb = new StringBuilder();
		sb.append(DocumentWindow.translateCurrentMask(UVG_PATH));
		sb.append('.');
		sb.append(getTitle());
		// citationPanel is used directly, so getCitationPanel() must already have run; the path
		// reads as the translated mask name, a dot and the dialog title.
		citationPanel.setPath(sb.toString());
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

			// The same constraints object is reused, so gridy stays 0; weightx 1.0 gives this cell
			// all spare width and the EAST anchor pushes the buttons to the right edge.
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.0;
			citationAndButtonsPanel.add(getButtonsPanel(), constraints);
		}
		return citationAndButtonsPanel;
	}

	private void updateFromPrefs() {
		// Stored values are restored only when sameBasicData() holds; otherwise the dialog keeps
		// the state built by initialize().
		if (sameBasicData()) {
			setModified(false);
			updateNoIvRentenCheckboxSelection();
			NamedVector versicherterPeriodsVec = getVersicherterPeriodsNamedVector();
			if (versicherterPeriodsVec != null) {
				fillTheVersicherterPeriodsTableModel(versicherterPeriodsVec);
			}
			// Keeps the coordination table from being rebuilt while each stored table and checkbox
			// is restored; it is rebuilt once after the flag is cleared.
			disableKoordinationTableUpdate = true;
			NamedVector overviewPeriodsVec = getOverviewPeriodsNamedVector();
			if (overviewPeriodsVec != null) {
				OverviewTaggeldPeriodsTableModel model = overviewPanel.getModel();
				fillTheOverviewTaggeldPeriodsTableModel(overviewPeriodsVec, model);
				overviewPanel.updateTotalTable();
			}
			NamedVector spitalabzugPeriodsVec = getSpitalabzugPeriodsNamedVector();
			if (spitalabzugPeriodsVec != null) {
				fillTheSpitalabzugPeriodsTableModel(spitalabzugPeriodsVec);
			}

			updateTheFamzCheckboxSelection();
			updateTheMehrkostenCheckboxSelection();
			updateTheEinbussenCheckboxSelection();
			NamedVector ivRentenRows = getIvRentenRowsNamedVector();
			loadIvRenten();
			disableKoordinationTableUpdate = false;
			updateKoordinationTable();
			// ivRentenRows was read before loadIvRenten(), so it holds the saved rows while the
			// model now holds the loaded ones; they are compared here and the saved rows are then
			// put back into the model.
			if (ivRentenRows != null) {
				ivRentenOverviewModel.setMode(0);
				// No comparison is made when the "no IV pensions" box is checked, so ivDataChanged
				// stays unchanged.
				if (!getNoIvRentenCheckboxButton().isSelected()) {
					if (ivRowsChangedSinceLastSave(ivRentenRows, ivRentenOverviewModel))
						ivDataChanged = true;
				}
				fillTheIvRentenOverviewModel(ivRentenRows);
			}
			restoreKoordinationTable();
			// Set here and not reset in this method.
			updatingFromPrefs = true;
			restoreMehrkostenRows();
			restoreEinbussenRows();
			updateTheZusammenstellungCheckboxSelection();
			hasIvValues = hasIvValues();
			taggeldZusammenstellungTableModel.fireTableStructureChanged();
			updateZusammenstellungTable();
			updateNavigationLabel();
			restoreZusammenstellungTable();
			updateTaggeldChangeVector();
			updateChart();
			navigateToTheBookmark();
		}
	}

	private void navigateToTheBookmark() {
		NamedInteger bookmark = getNamedInteger("taggeldInputRechnerBookmark");
		Integer value = (Integer) bookmark.getValue();
		if (value == null) {
			value = PAGE4_MODE;
		}
		// Steps forward from the first page: a bookmark of 3 calls handleNext twice; a missing
		// value gives PAGE4_MODE and three calls; a value of 1 or less does nothing.
		for (int i=1;i<value;i++) {
			handleNext();
		}
	}

	private void updateTheZusammenstellungCheckboxSelection() {
		NamedBoolean zusammenstellungNamedBoolean;
		try {
			zusammenstellungNamedBoolean = (NamedBoolean) manager.findObject("taggeldZusammenstellungCheckBox");
			   getZusammenstellungCheckBox().setSelected(zusammenstellungNamedBoolean.getBoolValue());
		   }
		   catch (ObjectNotDeclaredError e) {
			   // ignore
		   }
	}

	private void fillTheIvRentenOverviewModel(NamedVector ivRentenRows) {
	    ivRentenOverviewModel.clear();
	    @SuppressWarnings("unchecked")
	    List<Object> value = (List<Object>) ivRentenRows.getValue();
	    for (int i=0;i<value.size();i++) {
	        @SuppressWarnings("unchecked")
	        List<Object> vec = (List<Object>) value.get(i);
	        ivRentenOverviewModel.addRow(vec);
	    }
	    // Mode 1 is set only after all rows are added; the caller sets mode 0 before comparing
	    // rows.
	    ivRentenOverviewModel.setMode(1);
	}

	private NamedVector getIvRentenRowsNamedVector() {
		NamedVector ivRentenRows = null;
	       try {
	           ivRentenRows = (NamedVector) manager.findObject("taggeldIvRows");
	       } catch (ObjectNotDeclaredError e) {
	           // ignore
	       }
		return ivRentenRows;
	}

	private void updateTheEinbussenCheckboxSelection() {
		NamedBoolean einbussen;
		try {
			// When no value was stored the checkbox keeps its current state.
			einbussen = (NamedBoolean) manager.findObject("taggeldEinbussen");
			getEinbussenCheckBox().setSelected(einbussen.getBoolValue());
			// The checkbox state is followed by a structure refresh and fresh column setup of both
			// coordination tables.
			taggeldKoordinationTableModel.fireTableStructureChanged();
			configureKoordinationTable();
			koordinationTotalTableModel.fireTableStructureChanged();
			configureKoordinationTotalTable();
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}

	private void updateTheMehrkostenCheckboxSelection() {
		NamedBoolean mehrkosten;
		try {
			mehrkosten = (NamedBoolean) manager.findObject("taggeldMehrkosten");
			getMehrkostenCheckBox().setSelected(mehrkosten.getBoolValue());
			taggeldKoordinationTableModel.fireTableStructureChanged();
			configureKoordinationTable();
			koordinationTotalTableModel.fireTableStructureChanged();
			configureKoordinationTotalTable();
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}

	private void updateTheFamzCheckboxSelection() {
		NamedBoolean famz;
		try {
			famz = (NamedBoolean) manager.findObject("taggeldFamz");
		   getFamilienZulagenCheckBox().setSelected(famz.getBoolValue());
	       taggeldKoordinationTableModel.fireTableStructureChanged();
	       configureKoordinationTable();
	       koordinationTotalTableModel.fireTableStructureChanged();
	       configureKoordinationTotalTable();
	   } catch (ObjectNotDeclaredError e) {
	       // ignore
	   }
	}

	private void fillTheSpitalabzugPeriodsTableModel(NamedVector spitalabzugPeriodsVec) {
		SpitalabzugPeriodsTableModel model = spitalabzugPanel.getModel();
		model.clear();
		@SuppressWarnings("unchecked")
		List<Object> value = (List<Object>) spitalabzugPeriodsVec.getValue();
		for (int i=0;i<value.size();i++) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) value.get(i);
		        // Stored row layout: name, from, to, alone, married, children.
		        String spitalName = (String) row.get(0);
		        Date fromDate = (Date) row.get(1);
		        Date toDate = (Date) row.get(2);
		        Boolean aloneStatus = (Boolean) row.get(3);
		        Boolean marriedStatus = (Boolean) row.get(4);
		        Boolean childrenStatus = (Boolean) row.get(5);

			// The fourth column starts at 0 and the last two at null; updateRow(i) fills in the
			// derived values. i matches the row index because the model was cleared first.
			model.addRow(
			   spitalName,
			   fromDate,
			   toDate,
			   0,
			   aloneStatus,
			   marriedStatus,
				childrenStatus,
				null, null);
			model.updateRow(i);
		}
	}

	private void fillTheOverviewTaggeldPeriodsTableModel(
		   NamedVector overviewPeriodsVec,
		   OverviewTaggeldPeriodsTableModel model) {
		model.clear();
		@SuppressWarnings("unchecked")
		List<Object> value = (List<Object>) overviewPeriodsVec.getValue();
		for (int i=0;i<value.size();i++) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) value.get(i);
		    // Stored row layout: IV degree, from, to; the remaining columns start empty and are
		    // filled by updateRow(i).
		    Float ivGrad = (Float) row.get(0);
		    Date fromDate = (Date) row.get(1);
		    Date toDate = (Date) row.get(2);
			model.addRow(ivGrad, fromDate, toDate, null, null, null);
			model.updateRow(i);
		}
	}

	private void fillTheVersicherterPeriodsTableModel(NamedVector versicherterPeriodsVec) {
		versicherterPeriodsTableModel.clear();
		@SuppressWarnings("unchecked")
		List<Object> value = (List<Object>) versicherterPeriodsVec.getValue();
		for (Object o : value) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) o;
		    // Stored row layout: prefix, from, amount, determination list, allowance, relapse,
		    // rounding method, rounding unit.
		    String prefix = (String) row.get(0);
		    Date fromDate = (Date) row.get(1);
		    Integer betrag = (Integer) row.get(2);
		    @SuppressWarnings("unchecked")
		    List<Object> bestimmen = (List<Object>) row.get(3);
		    Float taggeldanspruch = (Float) row.get(4);
		    Boolean rueckfall = (Boolean) row.get(5);
		    Integer roundMethod = (Integer) row.get(6);
		    Float roundUnit = (Float) row.get(7);

			versicherterPeriodsTableModel.addRow(
				prefix,
				fromDate,
				betrag,
				bestimmen,
				taggeldanspruch,
				rueckfall,
				roundMethod,
				roundUnit);
		}
	}

	private void updateNoIvRentenCheckboxSelection() {
		NamedBoolean noIvRenten = null;
		try {
			noIvRenten = (NamedBoolean) manager.findObject("taggeldNoIvRenten");
		   noIvRentenCheckboxButton.setSelected(noIvRenten.getBoolValue());
	   } catch (ObjectNotDeclaredError e) {
	       // ignore
	   }
	}

	private NamedVector getSpitalabzugPeriodsNamedVector() {
		NamedVector spitalabzugPeriodsVec = null;
		try {
			spitalabzugPeriodsVec = (NamedVector) manager.findObject("taggeldSpitalabzugPeriodsTableModel");
		} catch (ObjectNotDeclaredError e1) {
			// ignore
		}
		return spitalabzugPeriodsVec;
	}

	private NamedVector getOverviewPeriodsNamedVector() {
		NamedVector overviewPeriodsVec = null;
		try {
			overviewPeriodsVec = (NamedVector) manager.findObject("taggeldOverviewPeriodsTableModel");
		} catch (ObjectNotDeclaredError e1) {
			// ignore
		}
		return overviewPeriodsVec;
	}

}

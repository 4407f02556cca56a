/*
 * Shows and edits the cost-reimbursement entries of one insurance in a death case as an editable
 * row list, and prints them. updateFromPrefs builds the eight-column header and then calls
 * updateModel, which creates a TimelineQueryModel only once fManager and the insurance key from
 * setInsurance are both set, binds it to the list panel and reruns its query. That model
 * translates the congruence column between stored names and positions in fCongruenceNames, which
 * fillCongruences rebuilds. aboutToBeShown refreshes model, congruences and tooltips before
 * display, and printActivePage reshapes header and rows for printing, then restores them in a
 * finally block.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.SplittingCongruenceDialog;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.InsurancesCostsListPanel;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class InsurancesCostsDeathPanel extends ObjectSpacePanel {
	
    /**
     * Message keys shared by the on-screen header and both printTable layouts, so the screen and
     * print column titles stay in step.
     */
    private static final String CONGRUENCE_LABEL = "congruence.label";
	private static final String INSURANCES_PAYMENT_PERSONAL_CON = "insurances.payment.personalcon";
	private static final String INSURANCES_PAYMENT_VALUE = "insurances.payment.value";
	private static final String INSURANCES_PAYMENT_ANNUAL = "insurances.payment.annual";
	private static final String INSURANCES_PAYMENT_MONTHLY = "insurances.payment.monthly";
	private static final String INSURANCES_PAYMENT_ONCE = "insurances.payment.once";
	private static final String INSURANCES_PAYMENT_REPEAT_COUNT = "insurances.payment.repeatcount";
	private static final String INSURANCES_PAYMENT_DURATION = "insurances.payment.duration";
	private static final String INSURANCES_PAYMENT_DATE = "insurances.payment.date";
	private static final String INSURANCES_PAYMENT_WHAT = "insurances.payment.what";
	/**
	 * Position of the congruence column in the header that updateFromPrefs builds: what, date,
	 * duration, repeat, value, person, congruence, comment. It must match that order and the
	 * attribute order in updateModel, or getValue and setValue translate the wrong column.
	 */
	private static final int CONGRUENCE_INDEX = 6;

	
	private JButton ivjdeleterow;

	/**
	 * Rebuilt on every updateFromPrefs call; its column model is the one updateModel hands to the
	 * TimelineQueryModel.
	 */
	private PanelListHeader fColumnHeader;


	/** The model connected to this view */
	private transient TimelineQueryModel fModel;

	/**
	 * Insurance key that selects the query and prefixes the print title's message key; updateModel
	 * does nothing while it is null.
	 */
	private String fInsurance;

	private JPanel ivjButtonPanel;

	private InsurancesCostsListPanel ivjCostsListPanel;

	private JScrollPane ivjCostsListScroller;

	/**
	 * Kept so updateModel can rerun its query before each model query and updateComponentsFont can
	 * refresh its header.
	 */
	private transient QueryComboColumn fPersAnberechComboColumn;
	
	// DateColumn for Payment Date, updated when changing fonts in another Dialog
	private transient DateColumn paymentDateColumn;
	/**
	 * Combo column whose items are index-aligned with fCongruenceNames.
	 */
	private transient CongruenceComboColumn fCongruencesColumn;
	/**
	 * The combo last reported by fCongruencesColumn through setCurrentCombo or a tooltip request;
	 * used for print strings and handed to the splitting dialog.
	 */
	private JComboBox<String> currentCombo;
	/**
	 * Congruence names in combo order; an entry's index is what the congruence column shows and
	 * what setValue receives.
	 */
	private ArrayList<String> fCongruenceNames = new ArrayList<>();
	/**
	 * True only while fillCongruences updates the renderers, so that setValue calls caused by that
	 * refresh are dropped instead of written to the timelines.
	 */
	private boolean disableCongruenceSetValue;
	private JButton deleteAllButton;
/**
 * InsurancesCostsDeathPanel-Konstruktor
 */
public InsurancesCostsDeathPanel() {
	// The layout is built here, but columns and model come later from updateFromPrefs, which needs
	// fManager.
	super();
	initialize();
}

/**
 * InsurancesCostsDeathPanel-Konstruktor
 */
public InsurancesCostsDeathPanel(boolean forCongruence) {
	// Builds the same layout as the no-argument constructor; the flag is not read.
	super();
	initialize();
}

/*
 * Prints the table of a given model
 */
public static ColumnTableDescriptor printTable(ObjectSpaceManager model, String congruence, boolean forCongruence) {
	// Builds a standalone, non-interactive column and query model for report output, independent
	// of any open panel. With forCongruence the table has five columns and no working row;
	// otherwise seven, including person and congruence.
	PanelListColumnModel 		aModel;
	TimelineQueryModel 			tqModel;
	ColumnTableDescriptor		dsc;
	aModel = new PanelListColumnModel();
	aModel.setColumnMargin(0);
	aModel.setLeftInset(0);
	// In this branch the TimelineQueryModel is built without a second kind argument and no working
	// row is created.
	if (forCongruence) {
		aModel.addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 160, true));
		aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 80, 0));
		aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE), 80, 0, true));
		aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 80, 0, true));
		aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 80, 0));
		// The five attribute names below feed the five columns in the order they were added, so
		// both lists must keep the same order.
		tqModel = new TimelineQueryModel(aModel, model, Queries.getInsuranceKostenQuery(congruence), congruence, "kostenerst", false);
		tqModel.addAttributeName("bezeichnung");
		tqModel.addAttributeName("startvalue");
		tqModel.addAttributeName("fromdate");
		tqModel.addAttributeName("todate");
		tqModel.addAttributeName("repeat-factor");
		tqModel.doQuery();
		// Descriptor column indices 0 to 4 point into the query model's columns; the value column
		// alone passes 1 as the last argument.
		dsc = new ColumnTableDescriptor(tqModel, 1, "", 0);
		dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0, false, 0);
		dsc.addColumn(24, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 1, 0, false, 1);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 2, 0, false, 0);
		dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 3, 0, false, 0);
		dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 4, 0, false, 0);
	} else {
		aModel.addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 160));
		aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 80, 1));
		// Date column with the start symbols DATE and BI; the duration column below takes AGE, EAI
		// and MO instead.
		DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE), 80, 0, model);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("BI");
		aModel.addColumn(lDateColumn);
		lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 80, -1, model);
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("EAI");
		lDateColumn.addSymbol("MO");
		aModel.addColumn(lDateColumn);
		// Repeat choices here include the multi-year items annual2 to annual10, which the screen
		// combo in updateFromPrefs does not offer.
		ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 80);
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ONCE));
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_MONTHLY));
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual2"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual3"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual4"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual5"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual6"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual10"));
		aModel.addColumn(lComboColumn);
		aModel.addColumn(new VersorgtePersonenComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 186, model, "bezeichnung", MANDATORY));
		aModel.addColumn(new TextColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186));
		// Uses "congruenceForPrint" as the seventh attribute rather than "congruence", so the
		// congruence column holds text instead of a combo index.
		tqModel = new TimelineQueryModel(aModel, model, Queries.getInsuranceKostenQuery(congruence), congruence, "kostenerst", "damagekosten", true);
		tqModel.createWorkingRow();
		tqModel.addAttributeName("bezeichnung");
		tqModel.addAttributeName("startvalue");
		tqModel.addAttributeName("fromdate");
		tqModel.addAttributeName("todate");
		tqModel.addAttributeName("repeat-factor");
		tqModel.addAttributeName("persanrech");
		tqModel.addAttributeName("congruenceForPrint");
		tqModel.doQuery();
		// Maps all seven query columns, indices 0 to 6, into the printed table.
		dsc = new ColumnTableDescriptor(tqModel, 1, "", 0);
		dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0, false, 0);
		dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 1, 0, false, 1);
		dsc.addColumn(14, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 2, 0, false, 0);
		dsc.addColumn(15, DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 3, 0, false, 0);
		dsc.addColumn(15, DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 4, 0, false, 0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 5, 0, false, 0);
		dsc.addColumn(16, DialogMessages.getString(CONGRUENCE_LABEL), 6, 0, false, 0);
	}
	return dsc;
}

/**
* printActivePage()
*/
@Override
public void printActivePage() {
	PrinterObjectContainer header;
	PrinterObjectContainer footer;
	Dimension dim;
	JFrame frame = getRootFrame();
	ReportPrinter printer;
	PrintReport report;
	ArrayList<Component> compsVec = new ArrayList<>();
	ArrayList<Component> hiddenComps = new ArrayList<>();
	String title = "";
	PanelListRowPanel selectedRow = null;
	PanelListHeader headerRenderer = null;
	InsurancesCostsListPanel costsList = null;
	Integer savedCommentWidth;

	// Collects the components to print in order: title label, shrunken header, then each row
	// framed by optional congruence labels.
	title = PrintMessages.getString("costspast.title1");
	JLabel panelTitle = new JLabel(title);
	panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
	dim = panelTitle.getPreferredSize();
	panelTitle.setSize(new Dimension(dim.width+10, dim.height+2));
	compsVec.add(panelTitle);
	headerRenderer = getTableHeader();
	// The header font is made one step smaller for printing; the finally block makes it one step
	// larger again.
	headerRenderer.changeFontSize(-1);
	// The comment column's width is saved here and restored in the finally block as the last
	// header column, after its comments are hidden.
	savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(headerRenderer.getColumnModel());
	HideCommentsUtils.hideCommentsInHeader(headerRenderer, hiddenComps);
	compsVec.add(headerRenderer);
	costsList = getCostsListPanel();
	HideCommentsUtils.hideComments(costsList, hiddenComps);
	// Saved before addCongruenceRows clears the selection, so that selection highlighting is not
	// printed and the choice can be restored afterwards.
	selectedRow = costsList.getSelection();
	addCongruenceRows(costsList, compsVec);
	// For the "regressiv" insurance the title key ends in ".death.title", for every other key in
	// ".title"; e.g. key "x" uses "x.title".
	title = PrintMessages.getString("insurances.overviewtitle") + " " + DialogMessages.getString(fInsurance + ("regressiv".equals(fInsurance) ? ".death.title" : ".title"));
	printer = createReportPrinterJob(null);
	// Page numbering restarts at 1 for each print job.
	printer.setCurrentPage(1); //Start at page # 1 for Printing reports.
	report = new PrintReport(printer);
	try {
		header = printHeader(report);
		footer = printFooter(report);
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
		ph.setVerticalGap(0);
		ph.print();
	} catch (ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
	} finally {
		printer.endJob();
		headerRenderer.changeFontSize(+1);
		// Reselects the row saved before printing, or clears the selection if none had been
		// selected.
		if (selectedRow != null) {
			costsList.getSelectionModel().select(selectedRow, false);
		} else {
			costsList.getSelectionModel().deselectAll();
		}
		// Components hidden for printing were collected in hiddenComps and are shown again here.
		for (Component comp : hiddenComps)  {
			comp.setVisible(true);
		}
		getTableHeader().getColumnModel().setColumnWidth(getTableHeader().getColumnModel().getColumnCount() - 1, savedCommentWidth);
	}
}


/**
 * Appends every row panel of the list to compsVec; a row with a congruence text gets a label with
 * that text before it and a blank spacer label after it, and a row with an empty text is added
 * alone. It clears the selection first, so selected rows print unhighlighted. Row i is matched to
 * model row i.
 */
private void addCongruenceRows(PanelListPanel panelListPanel, ArrayList<Component> compsVec) {
	Component[] rows;
	Dimension dim;
	JLabel label;
	PanelListRowPanel aRow;
	String str;

	rows = panelListPanel.getComponents();
	panelListPanel.getSelectionModel().deselectAll();
	for (int i = 0; i < rows.length; i++) {
		aRow = (PanelListRowPanel)rows[i];
		str = getCongruenceString(i);
		if (!"".equals(str)) {
			label = new JLabel(str);
			dim = label.getPreferredSize();
			label.setSize(new Dimension(dim.width+10, dim.height+2));
			label.setFont(ReportPrinter.FONT_TEXT);
			compsVec.add(label);
		}
		compsVec.add(aRow);
		if (!"".equals(str)) {
			label = new JLabel(" ");
			dim = label.getPreferredSize();
			label.setSize(new Dimension(dim.width+10, dim.height+2));
			label.setFont(ReportPrinter.FONT_TEXT);
			compsVec.add(label);
		}
	}
}
	
/**
 * Reads the row's timeline from fModel by index and turns its congruences into the text printed
 * above that row.
 */
private String getCongruenceString(int rowIndex) {
	SporadicTimeline sporadicTimeline = (SporadicTimeline) fModel.getRowModel(rowIndex);
	return LeoCongruenceUtils.getCongruenceString(sporadicTimeline, fCongruenceNames, currentCombo);
}

/**
 * Refreshes data before display: reruns the queries, replaces congruences removed from the
 * document in the working row, rebuilds the congruence list and tooltips, and updates the window's
 * help ID.
 */
public void aboutToBeShown() {

	updateModel();
	LeoCongruenceUtils.replaceDeletedCongruencesInWorkingRow(fModel, fManager);
	fillCongruences(fCongruencesColumn);
	setCongruencesTooltips();
	if (getRootFrame() instanceof DocumentWindow dw) {
		dw.updateHelpId();
	}
	
}
/**
 * getHelpId
 */
public String getHelpId() {

	// Same help ID that initialize registers for the costs list panel.
	return "Tod_Eingaben_Versicherungen_Leistungsarten_Kostenerst";
}

public PanelListHeader getTableHeader() {
	return fColumnHeader;
}	

/**
 * determinePerson
 */
public String determinePerson() {
	// Fixed person role for this panel.
	return "harmed";
}	
/**
 * Detaches the listeners and the list model from this panel
 */
public void disconnectFromModel() {
	getdeleterow().removeActionListener(fController);
	getCostsListPanel().disconnectModel();
	super.disconnectFromModel();
}
/**
 * Both buttons share one grid cell; the delete-row button is anchored west and delete-all east.
 * Reusing the constraints object is possible because GridBagLayout copies constraints when a
 * component is added.
 */
private JPanel getButtonPanel() {
	if (ivjButtonPanel == null) {
		ivjButtonPanel = new JPanel();
		ivjButtonPanel.setName("ButtonPanel");
		ivjButtonPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraintsdeleterow = new GridBagConstraints();
		constraintsdeleterow.gridx = 1;
		constraintsdeleterow.gridy = 1;
		constraintsdeleterow.anchor = GridBagConstraints.WEST;
		constraintsdeleterow.weightx = 1.0;
		constraintsdeleterow.insets = new Insets(5, 4, 10, 4);
		ivjButtonPanel.add(getdeleterow(), constraintsdeleterow);
		constraintsdeleterow.anchor = GridBagConstraints.EAST;
		ivjButtonPanel.add(getDeleteAllButton(), constraintsdeleterow);
	}
	return ivjButtonPanel;
}
/**
 * Returns the costs list panel
 * @return ifactory.leonardo.gui.panellist.InsurancesCostsListPanel
 */
public InsurancesCostsListPanel getCostsListPanel() {
	if (ivjCostsListPanel == null) {
		ivjCostsListPanel = new InsurancesCostsListPanel();
		ivjCostsListPanel.setName("CostsListPanel");
	}
	return ivjCostsListPanel;
}
private JScrollPane getCostsListScroller() {
	if (ivjCostsListScroller == null) {
		ivjCostsListScroller = new JScrollPane();
		ivjCostsListScroller.setName("CostsListScroller");
		ivjCostsListScroller.setViewportView(getCostsListPanel());
	}
	return ivjCostsListScroller;
}
/**
 * Returns the deleterow property value of the container
 * @return JButton
 */
private JButton getdeleterow() {
	// The action command "DELETE_ROW" is what processCommand dispatches on once fController is
	// attached in updateFromPrefs.
	if (ivjdeleterow == null) {
		ivjdeleterow = new JButton();
		ivjdeleterow.setName("deleterow");
		ivjdeleterow.setLocation(new Point(8, 4));
		ivjdeleterow.setText(DialogMessages.getString("buttons.deleterow"));
		ivjdeleterow.setActionCommand("DELETE_ROW");
	}
	return ivjdeleterow;
}

/**
 * Returns the model connected to this view
 * @return java.lang.Object
 */
public Object getModel() {
	return fModel;
}
/**
 * getSelectionModel
 */

public Object getSelectionModel() {
	return getCostsListPanel().getSelectionModel();
}
/**
 * Initializes the layout
 */
private void initialize() {

	
	setName("InsurancesCostPanel");
	setLayout(new BorderLayout());
	JPanel centerPanel = new JPanel(new BorderLayout());
	centerPanel.add(getCostsListScroller(), BorderLayout.CENTER);
	centerPanel.add(getButtonPanel(), BorderLayout.SOUTH);
	add(centerPanel, BorderLayout.CENTER);
	
	//--- hilfe
	
	CSH.setHelpIDString(getCostsListPanel(),"Tod_Eingaben_Versicherungen_Leistungsarten_Kostenerst");
	CSH.setHelpIDString(getdeleterow(),"Aufbau_zwingend_loeschen");
}
/*
 * Prints the table
 */
public ColumnTableDescriptor printTable() {
	// Instance print layout with six columns and attributes in screen order but without congruence
	// and comment; it queries for fInsurance with its own model instead of reusing fModel.
	PanelListColumnModel 		aModel;
	TimelineQueryModel 			tqModel;
	DateColumn lDateColumn;
	ComboColumn lComboColumn;
	ColumnTableDescriptor 		dsc;
	VersorgtePersonenComboColumn lPersonCombo;
	aModel = new PanelListColumnModel();
	aModel.setColumnMargin(0);
	aModel.setLeftInset(0);
	aModel.addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 160));
	lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE), 80, 0, fManager);
	lDateColumn.addSymbol("DATE");
	lDateColumn.addSymbol("BI");
	aModel.addColumn(lDateColumn);
	lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 80, -1, fManager);
	lDateColumn.addSymbol("AGE");
	lDateColumn.addSymbol("EAI");
	lDateColumn.addSymbol("MO");
	aModel.addColumn(lDateColumn);
	lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 80);
	lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ONCE));
	lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_MONTHLY));
	lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL));
	aModel.addColumn(lComboColumn);
	aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 80, 1));
	// The person combo runs its own query so its items exist before the table model queries.
	lPersonCombo = new VersorgtePersonenComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 95, fManager, "bezeichnung");
	lPersonCombo.doQuery();
	aModel.addColumn(lPersonCombo);
	tqModel = new TimelineQueryModel(aModel, fManager, Queries.getInsuranceKostenQuery(fInsurance), fInsurance, "kostenerst", "damagekosten", true);
	tqModel.createWorkingRow();
	tqModel.addAttributeName("bezeichnung");
	tqModel.addAttributeName("fromdate");
	tqModel.addAttributeName("todate");
	tqModel.addAttributeName("repeat-factor");
	tqModel.addAttributeName("startvalue");
	tqModel.addAttributeName("persanrech");
	tqModel.doQuery();
	dsc = new ColumnTableDescriptor(tqModel, 1, "", 0);
	dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0, false, 0);
	dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 1, 0, false, 0);
	dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 2, 0, false, 0);
	dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 3, 0, false, 0);
	dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 4, 0, false, 1);
	dsc.addColumn(24, DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 5, 0, false, 0);
	return dsc;
}
/**
 * Handles the commands of this panel
 *
 *@param command  The command to process
 *@param param    The parameter of the command
 */
public void processCommand(String command, Object param) {
	// Deletes the selected rows of the list; any other command goes to the base class.
	if (command.equals("DELETE_ROW")) {
		getCostsListPanel().deleteSelectedRows();
	}
	else {
		super.processCommand(command, param);
	}
}	

/**
 * Takes effect only on the next updateModel call, since the model is created once with the key it
 * finds then.
 */
public void setInsurance(String insurance) {
	fInsurance = insurance;
}

/**
 * updateFromPrefs
 */
public void updateFromPrefs() {
	// Update also part of the base-class
	super.updateFromPrefs();

	// Rebuilds the header from scratch so texts and widths follow the current preferences, then
	// binds it to the list panel and scroller.
	PanelListColumnModel lColumnModel;

	lColumnModel = new PanelListColumnModel(0);
	lColumnModel.setColumnMargin(0);

	fColumnHeader = new PanelListHeader(lColumnModel, getCostsListPanel());
	getdeleterow().addActionListener(fController);
	
	
	fColumnHeader.getColumnModel().addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 166, MANDATORY));
	// Payment date column with start symbols DATE, DE and BI; unlike the print layouts it is
	// mandatory and gets an extra final argument of 1.
	paymentDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE), 96, 0, MANDATORY, fManager, 1);
	paymentDateColumn.addSymbol("DATE");
	paymentDateColumn.addSymbol("DE");
	paymentDateColumn.addSymbol("BI");
	fColumnHeader.getColumnModel().addColumn(paymentDateColumn);
	// Duration column accepting AGE, EAID and MO; the print layouts use EAI instead of EAID.
	DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 126, -1, true, fManager);
	lDateColumn.addSymbol("AGE");
	lDateColumn.addSymbol("EAID");
	lDateColumn.addSymbol("MO");
	fColumnHeader.getColumnModel().addColumn(lDateColumn);

	ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 96);
	lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ONCE));
	lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_MONTHLY));
	lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL));
	
	fColumnHeader.getColumnModel().addColumn(lComboColumn);
	fColumnHeader.getColumnModel().addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 91, 1, MANDATORY));
	fPersAnberechComboColumn =  new VersorgtePersonenComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 186, fManager, "bezeichnung", MANDATORY);
	fPersAnberechComboColumn.doQuery();
	fColumnHeader.getColumnModel().addColumn(fPersAnberechComboColumn);
	
	// Records which combo is active whenever the list sets one or asks for a tooltip, so that
	// getCongruenceString and the splitting dialog work on the combo last used.
	fCongruencesColumn = new CongruenceComboColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186) {
		
		@Override
		public void setCurrentCombo(JComboBox<String> comboBox) {
			currentCombo = comboBox;
		}
		
		@Override
		public String getTheToolTipText(int index, JComboBox<String> combo) {
			currentCombo = combo;
			// Tooltip text is derived from the row model, the combo position and fCongruenceNames.
			return LeoCongruenceUtils.getKostenerstattungToolTipText(fCongruenceNames, fModel, index, combo);
		}
	};
	
	// Filled before the column is added so its items and fCongruenceNames agree from the start.
	fillCongruences(fCongruencesColumn);
	
	fColumnHeader.getColumnModel().addColumn(fCongruencesColumn);
	// Comment column, always last; printActivePage relies on its being the final header column
	// when it saves and restores its width.
	fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
	
	getCostsListScroller().setColumnHeaderView(fColumnHeader);
	getCostsListPanel().setSelectionModel(new PanelListSelectionModel());
	// Binds the model now if fManager and fInsurance are already known.
	updateModel();
}
/**
 * updateModel
 */

public void updateModel() {
	// Nothing can be queried without a manager; no model is created until one is set.
	if (fManager == null) {
		return;
	}

	// The model is built once per panel; later calls only requery. The person combo is queried
	// before the model so person values resolve against fresh items.
	if (fInsurance != null) {
		if (fModel == null) {
			fModel = new TimelineQueryModel(fColumnHeader.getColumnModel(), fManager,
				Queries.getInsuranceKostenQuery(fInsurance), fInsurance, "kostenerst", "damagekosten", true) 
			{
				// Each timeline change, row addition or row removal also makes the window refresh
				// which report nodes are visible.
				public void timelineChanged(TimelineChangeEvent ev) {
					super.timelineChanged(ev);
					if (getRootFrame() instanceof DocumentWindow dw)
						dw.updateReportNodesVisibility(false);
				}
				
				public void fireRowAdded(IFTableModelEvent e) {
					super.fireRowAdded(e);
					if (getRootFrame() instanceof DocumentWindow dw)
						dw.updateReportNodesVisibility(false);
				}
				
				public void fireRowRemoved(IFTableModelEvent e) {
					super.fireRowRemoved(e);
					if (getRootFrame() instanceof DocumentWindow dw)
						dw.updateReportNodesVisibility(false);
				}
	  
				@Override
				public Object getValue(int rowIndex, int columnIndex) { 		
					
					Object val = super.getValue(rowIndex, columnIndex);
						
					// Converts the stored congruence name to its combo index. A row with two
					// congruences shows the last entry of fCongruenceNames. If the name is unknown
					// and the row does not have two congruences, the row's first congruence name
					// is looked up instead, which may still give -1.
					if (columnIndex == CONGRUENCE_INDEX && rowIndex >= 0) {
						
						String congruenceName = (String) val;
						
						Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
						
						//Check if multiple Congruences exist, if so then show splitting.	
						Timeline timeline = (Timeline) fModel.getRowModel(rowIndex);
						
						if (timeline.getCongruenceCount() == 2) {
							congruenceIndex = fCongruenceNames.size() - 1;
						}
						
						if (congruenceIndex == -1) {
							
							int count = timeline.getCongruenceCount();							
							
							if (count == 2) {
								congruenceIndex = fCongruenceNames.size() - 1;
							} else {
								congruenceName = timeline.getCongruenceName(0);
								congruenceIndex = fCongruenceNames.indexOf(congruenceName);
							}
						}
						
						return congruenceIndex;							
					}
					
					return val;
				}
				
				@Override
				public void setValue(int rowIndex, int columnIndex, Object value) {
					
					Object valueVar = value;
					
					// Values for the congruence column arrive as combo indices and are turned back
					// into names before being stored; e.g. index 0 stores fCongruenceNames.get(0).
					if (columnIndex == CONGRUENCE_INDEX) {
						
						// Skipped during fillCongruences' renderer refresh and when no item is
						// chosen.
						if (disableCongruenceSetValue || valueVar == null) {
							return;
						}
						
						Timeline timeline = (Timeline) fModel.getRowModel(rowIndex);
						valueVar = fCongruenceNames.get((Integer) valueVar);
						
						// Choosing the "splitting" entry stores nothing directly; the dialog is
						// opened after the current event finishes, and the column is refreshed
						// from the model once it closes.
						if ("splitting".equals(valueVar)) {
							
							SwingUtilities.invokeLater(() -> {
								SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(getRootFrame(), fManager, timeline, currentCombo, true);
								dialog.setVisible(true);
								LeoCongruenceUtils.refreshCongruences(getCostsListPanel(), fModel, CONGRUENCE_INDEX);
							});
							
							return;
						}
					}
					
					super.setValue(rowIndex, columnIndex, valueVar);
				}
			};
			
			// The attribute names map one-to-one, in order, onto the eight header columns, so
			// "congruence" becomes column CONGRUENCE_INDEX.
			fModel.createWorkingRow();
			fModel.addAttributeName("bezeichnung");
			fModel.addAttributeName("fromdate");
			fModel.addAttributeName("todate");
			fModel.addAttributeName("repeat-factor");
			fModel.addAttributeName("startvalue");
			fModel.addAttributeName("persanrech");
			fModel.addAttributeName("congruence");
			fModel.addAttributeName("comment");
			getCostsListPanel().setModel(fModel);
		}
		fPersAnberechComboColumn.doQuery();
		fModel.doQuery();
	}
}

/**
 * updateComponentsFont
 */
public void updateComponentsFont(boolean bigFont) {
	// Only these two columns' header renderers are refreshed; the flag is not read.
	paymentDateColumn.refreshHeaderRenderer();
	fPersAnberechComboColumn.refreshHeaderRenderer();
}

/**
 * Refills the congruence column and the list of congruence names
 */
private void fillCongruences(ComboColumn comboColumn) {
	fCongruencesColumn.clearAllCongruences();
	fCongruenceNames.clear();	
	LeoCongruenceUtils.fillDeathCongruences( comboColumn, fCongruenceNames, fManager, true);
	disableCongruenceSetValue = true;
	fCongruencesColumn.updateAllRenderers(fModel, fCongruenceNames);
	disableCongruenceSetValue = false;
}

private void setCongruencesTooltips() {
	// set all tooltips
	PanelListPanel panelListPanel = getCostsListPanel();
	// Pairs row panel i with model row i, so the list's component count must equal the model's row
	// count.
	int numOfRows = panelListPanel.getComponentCount();
	for (int i = 0; i < numOfRows; i++) {
		PanelListRowPanel panelListRowPanel = (PanelListRowPanel) panelListPanel.getComponent(i);
		Timeline timeline = (Timeline) fModel.getRowModel(i);
		LeoCongruenceUtils.setTooltipsInCombo(timeline, fCongruenceNames, panelListRowPanel);
	}
}

public void deleteAllRows() {
    // Removes rows from index count-2 down to 0 and leaves the final row in place; counting
    // downward keeps the remaining indices valid. E.g. with count 4, rows 2, 1 and 0 are removed.
    int count = fModel.getRowCount();
    for (int i=count-2;i>=0  ;i--) {
        fModel.removeRow(i);
    }
}

private JButton getDeleteAllButton() {
    if (deleteAllButton == null) {
        deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
        // Rows are deleted only when the warning returns 0.
        deleteAllButton.addActionListener(e -> {
            int result = LeoAlert.showWarning(this,"deleteAllRows", "", null);
            if (result == 0) {
                deleteAllRows();
            }
        });
    }
    return deleteAllButton;
}

}

/*
 * Shows and edits the capital payments of one insurance as an editable row list, and prints them
 * or builds a print table for them. updateFromPrefs builds the column header and then calls
 * updateModel, which creates a DatedInsuranceQueryModel on that header's column model the first
 * time it runs and queries it each time. fCongruenceNames holds the congruence names in combo
 * order. The model converts between those names and combo indexes, and it derives the reduction
 * percentage when a reduced amount is typed. printActivePage briefly changes the header and rows
 * for printing and restores them in its finally block.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.DatedInsuranceQueryModel;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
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
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public final class InsurancesCapitalPanel
	extends ObjectSpacePanel
	implements LeoIdConstants, LeoAttrConstants {
	/**
	 * Column positions in the layout with reduction: 0 description, 1 full amount, 2 reduction
	 * percentage, 3 reduced amount. The model's setValue override and handleReducedValueChanged
	 * read and write cells through these positions.
	 */
	protected static final int REDUCED_START_VALUE_INDEX = 3;
	protected static final int FULL_START_VALUE_INDEX = 1;
	protected static final int REDUCTION_PERC_INDEX = 2;

	private static final String CONGRUENCE_LABEL = "congruence.label";
	 
	private static final String INSURANCES_PAYMENT_REDUCED_BETRAG = "insurances.payment.reducedbetrag";
	private static final String INSURANCES_PAYMENT_REDUCTION = "insurances.payment.reduction";
	private static final String INSURANCES_PAYMENT_FULL_BETRAG = "insurances.payment.fullbetrag";
	private static final String INSURANCES_PAYMENT_TO = "insurances.payment.to";
	private static final String INSURANCES_PAYMENT_FROM = "insurances.payment.from";
	private static final String INSURANCES_PAYMENT_DATE = "insurances.payment.date";
	private static final String INSURANCES_PAYMENT_VALUE = "insurances.payment.value";
	private static final String INSURANCES_PAYMENT_WHAT = "insurances.payment.what";
	
	private static final int REDUCTION_OFFSET = 20;
	private JButton ivjdeleterow;
	private PanelListHeader fColumnHeader;
	/**
	 * Created once by updateModel and then reused. It is also handed to the list panel, the combo
	 * column and the congruence utilities.
	 */
	private transient DatedFloatQueryModel fModel;
	private String fInsurance;
	private JPanel ivjButtonPanel;
	private PanelListPanel ivjCostsListPanel;
	private JScrollPane ivjCostsListScroller;
	private transient DateColumn paymentDateColumn;
	private transient CongruenceComboColumn fCongruencesColumn;
	/**
	 * Set to true only while fillCongruences refreshes the combo renderers. While it is true, the
	 * model's setValue drops writes to the congruence column.
	 */
	private boolean disableCongruenceSetValue;
	/**
	 * The combo box that the congruence column last reported through setCurrentCombo or
	 * getTheToolTipText. The splitting dialog and getCongruenceString use it.
	 */
	private JComboBox<String> currentCombo ;
	/**
	 * Congruence names in the same order as the combo entries, so a combo index is a position in
	 * this list. fillCongruences clears it and fills it again.
	 */
	private ArrayList<String> fCongruenceNames ;

	private  JButton deleteAllButton;

	/**
	 * Only the names list is created here. The column header comes from updateFromPrefs and the
	 * model from updateModel, so the list shows no columns or rows until updateFromPrefs has run.
	 */
	public InsurancesCapitalPanel() {
		this.fCongruenceNames = new ArrayList<String>() ;
		
		initialize();
	}

	public InsurancesCapitalPanel(boolean forCongruence) {
		this.fCongruenceNames = new ArrayList<String>() ;
		
		initialize();
	}

	/**
	 * Builds the print table for the given insurance.
	 */
	public static ColumnTableDescriptor printTable(
		ObjectSpaceManager model,
		String congruence,
		boolean forCongruence) {
		// Builds a column model and a freshly queried DatedFloatQueryModel on every call, then
		// wraps them in a descriptor whose column indexes follow the order of the attribute names.
		ColumnTableDescriptor dsc = null;
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		// The congruence layout always has five fixed columns: description, value, date, from and
		// to. None of the reduction columns are added here.
		if (forCongruence) {

			aModel.addColumn(
				new TextColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
					160,
					true));
			aModel.addColumn(
				new IntegerColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
					80,
					0));
			aModel.addColumn(
				new DateColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DATE),
					80,
					0,
					true));
			aModel.addColumn(
				new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_FROM),
					80,
					0,
					true));
			aModel.addColumn(
				new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_TO),
					80,
					-1,
					true));

			// be carefull copy changes!!!
			DatedFloatQueryModel dfqModel =
				new DatedFloatQueryModel(
					aModel,
					model,
					Queries.getKapitalQuery(congruence),
					congruence,
					"kapital",
					false);
			// Attribute names map to columns by position, so this order must match the columns
			// added above and the descriptor indexes 0 to 4 below.
			dfqModel.addAttributeName("bezeichnung");
			dfqModel.addAttributeName("value");
			dfqModel.addAttributeName("date");
			dfqModel.addAttributeName("fromdate");
			dfqModel.addAttributeName("todate");
			dfqModel.doQuery();

			dsc = new ColumnTableDescriptor(dfqModel, 1, "", 0);
			dsc.addColumn(
				30,
				DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
				0,
				0,
				false,
				0);
			dsc.addColumn(
				24,
				DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
				1,
				0,
				false,
				1);
			dsc.addColumn(
				16,
				DialogMessages.getString(INSURANCES_PAYMENT_DATE),
				2,
				0,
				false,
				0);
			dsc.addColumn(
				16,
				DialogMessages.getString(INSURANCES_PAYMENT_FROM),
				3,
				0,
				false,
				0);
			dsc.addColumn(
				16,
				DialogMessages.getString(INSURANCES_PAYMENT_TO),
				4,
				0,
				false,
				0);
		}
		else {
			// be carefull copy changes!!!
			aModel.addColumn(
				new TextColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
					160));
			// With reduction this column holds the full amount and is labelled as such. Without
			// reduction it is the plain value column.
			aModel.addColumn(
				new IntegerColumn(
					isInsuranceWithReduction(congruence)
						? DialogMessages.getString(INSURANCES_PAYMENT_FULL_BETRAG)
						: DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
					80,
					1));
			
			if (isInsuranceWithReduction(congruence)) {
				FloatColumn reductionColumn = new FloatColumn(
					LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION),
					71,
					1,0,100);
				aModel.addColumn(reductionColumn);
				aModel.addColumn(
					new IntegerColumn(
						DialogMessages.getString(INSURANCES_PAYMENT_REDUCED_BETRAG),
						62,
						0));
			}
			
			aModel.addColumn(
				new DateColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DATE),
					80,
					0));
			aModel.addColumn(
				new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_FROM),
					80,
					0));
			aModel.addColumn(
				new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_TO),
					80,
					-1));

			aModel.addColumn(
				new TextColumn(
					DialogMessages.getString(CONGRUENCE_LABEL),
					186));

			// be carefull copy changes!!!
			DatedFloatQueryModel dfqModel =
				new DatedFloatQueryModel(
					aModel,
					model,
					Queries.getKapitalQuery(congruence),
					congruence,
					"kapital",
					"damagekosten",
					true);

			// As in updateModel, the working row is created before the attribute names are
			// registered and before the query runs.
			dfqModel.createWorkingRow();
			dfqModel.addAttributeName("bezeichnung");
			dfqModel.addAttributeName("fullvalue");
			if (isInsuranceWithReduction(congruence)) {
				dfqModel.addAttributeName("REDUCTION%");
				dfqModel.addAttributeName("value");
			}	
			dfqModel.addAttributeName("date");
			dfqModel.addAttributeName("fromdate");
			dfqModel.addAttributeName("todate");
			// The print table uses congruenceForPrint in place of the congruence attribute, and it
			// has no comment column, so the descriptor ends with the congruence column.
			dfqModel.addAttributeName("congruenceForPrint");
			dfqModel.doQuery();

			dsc = new ColumnTableDescriptor(dfqModel, 1, "", 0);
			dsc.addColumn(
				26,
				DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
				0,
				0,
				false,
				0);
			dsc.addColumn(
				12,
				isInsuranceWithReduction(congruence)
					? DialogMessages.getString(INSURANCES_PAYMENT_FULL_BETRAG)
					: DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
				FULL_START_VALUE_INDEX,
				0,
				false,
				1);
			// Counts the descriptor position as optional columns are added. With reduction:
			// percentage 2, reduced 3, date 4, from 5, to 6, congruence 7. Without reduction: date
			// 2, from 3, to 4, congruence 5.
			int index = REDUCTION_PERC_INDEX;
			if(isInsuranceWithReduction(congruence)) {
				dsc.addColumn(
					12,
					LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION),
					index,
					0,
					false,
					1);
				index++;
				dsc.addColumn(
					11,
					DialogMessages.getString(INSURANCES_PAYMENT_REDUCED_BETRAG),
					index,
					0,
					false,
					1);
				index++;
			}
			
			dsc.addColumn(
				14,
				DialogMessages.getString(INSURANCES_PAYMENT_DATE),
				index,
				0,
				false,
				0);
			index++;
			dsc.addColumn(
				12,
				DialogMessages.getString(INSURANCES_PAYMENT_FROM),
				index,
				0,
				false,
				0);
			index++;
			dsc.addColumn(
				12,
				DialogMessages.getString(INSURANCES_PAYMENT_TO),
				index,
				0,
				false,
				0);
			index++;

			dsc.addColumn(
				16,
				DialogMessages.getString(CONGRUENCE_LABEL),
				index,
				0,
				false,
				0);
		}
		return dsc;
	}

	/**
	 * Returns true for every id except "regressother", and also for null. So reduction columns
	 * appear whenever no insurance has been set yet.
	 */
	private static boolean isInsuranceWithReduction(String insuranceID) {
		return !"regressother".equals(insuranceID);
	}

	public PanelListHeader getTableHeader() {
		return fColumnHeader;
	}

	/**
	 * Queries the model first so its rows are current. It then replaces deleted congruences in the
	 * working row and refills the congruence names. The tooltips come last because they read the
	 * refilled fCongruenceNames.
	 */
	public void aboutToBeShown() {
		super.aboutToBeShown();
		updateModel();
		LeoCongruenceUtils.replaceDeletedCongruencesInWorkingRow(fModel, fManager) ;
		fillCongruences(fCongruencesColumn);
		LeoCongruenceUtils.setCapitalCongruencesTooltips(getCostsListPanel(), fModel, fCongruenceNames);
	}

	/**
	 * Passed to the congruence filling and to the splitting dialog. It is true only for these four
	 * insurance ids.
	 */
	private boolean isGenugtuungAllowed() {
		return "regressuvg".equals(fInsurance)
			|| "regressuvz".equals(fInsurance)
			|| "regressmv".equals(fInsurance)
			|| "regressother".equals(fInsurance);
	}

	/**
	 * Collects the components to print: a congruence heading, the section title, the shrunken
	 * header, then each row, with its congruence label above it and a blank spacer below it when
	 * that label is not empty. The shared header and rows are changed for printing, and the
	 * finally block undoes those changes even when printing fails.
	 */
	public void printActivePage() {
		JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<Component>();
		ArrayList<Component> hiddenComps = new ArrayList<Component>();

		String title = "";
		PanelListRowPanel selectedRow = null;
		PanelListHeader headerRenderer = null;
		PanelListPanel panelListPanel = null;
		Integer savedCommentWidth = null;

		String congruenceTitle = new StringBuffer(DialogMessages.getString(
				"insurances.congruence")).toString() ;
		 
		JLabel congruenceLabel = new JLabel(congruenceTitle);
		congruenceLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
		Dimension dim = congruenceLabel.getPreferredSize();
		congruenceLabel.setSize(
			new Dimension(dim.width + 10, dim.height + 2));
		compsVec.add(congruenceLabel);

		title =
			new StringBuffer(
				PrintMessages.getString("insurances.kapitalleistung")).toString(); 
		JLabel panelTitle = new JLabel(title);
		panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
		dim = panelTitle.getPreferredSize();
		panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
		compsVec.add(panelTitle);

		headerRenderer = getTableHeader();
		// Shrinks the header font by one step for printing. The finally block adds the step back.
		headerRenderer.changeFontSize(-1);
		// The comment column's width is saved before it is shrunk, and its header is hidden.
		// Hidden components are gathered in hiddenComps so they can be made visible again
		// afterwards.
		savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(headerRenderer.getColumnModel());		
		HideCommentsUtils.hideCommentsInHeader(headerRenderer,hiddenComps);
		compsVec.add(headerRenderer);

		panelListPanel = getCostsListPanel();
		HideCommentsUtils.hideComments(panelListPanel,hiddenComps);

		// The selection is saved before addCongruenceRows clears it, so that no highlight is
		// printed. The finally block restores it.
		selectedRow = panelListPanel.getSelection();
		// Also clears the selection. Row panels are added in panel order, with their congruence
		// labels placed around them.
		addCongruenceRows( panelListPanel, compsVec);

		title =
			new StringBuffer(
				PrintMessages.getString("insurances.overviewtitle")).append(
				' ').append(
				DialogMessages.getString(fInsurance + ".title")).toString();
		// The job is ended in finally whether printing works or throws ReportPrinterException. A
		// failure is reported in an error alert.
		ReportPrinter printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++)
				compsToPrint[i] = compsVec.get(i);
			PrintHandler ph =
				new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(
				getRootPane(),
				"printfailed",
				e.getMessage(),
				null);
		} finally {
			// Restores in the same order as printing changed things: the font, then the selection
			// (or no selection), then the hidden comment components.
			printer.endJob();
			headerRenderer.changeFontSize(1);
			if (selectedRow != null)
				panelListPanel.getSelectionModel().select(selectedRow, false);
			else
				panelListPanel.getSelectionModel().deselectAll();

			for(Component comp : hiddenComps) {
				comp.setVisible(true);	
			}
			// The comment column is the last header column, as updateFromPrefs adds it last. It
			// gets back the width saved before printing.
			getTableHeader().getColumnModel().setColumnWidth(
					getTableHeader().getColumnModel().getColumnCount()-1,savedCommentWidth);				
		}
	}

	/**
	 * Undoes the listener added in updateFromPrefs and detaches the list panel before the
	 * superclass disconnects.
	 */
	public void disconnectFromModel() {
		getdeleterow().removeActionListener(fController);
		getCostsListPanel().disconnectModel();
		super.disconnectFromModel();
	}

	private javax.swing.JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			ivjButtonPanel = new javax.swing.JPanel();
			ivjButtonPanel.setName("ButtonPanel");
			ivjButtonPanel.setLayout(new java.awt.GridBagLayout());

			// One constraints object serves both buttons in the same grid cell (1,1). Only the
			// anchor changes: the delete-row button sits at the west and the delete-all button at
			// the east.
			java.awt.GridBagConstraints constraintsdeleterow =
				new java.awt.GridBagConstraints();
			constraintsdeleterow.gridx = 1;
			constraintsdeleterow.gridy = 1;
			constraintsdeleterow.anchor = GridBagConstraints.WEST;
			constraintsdeleterow.weightx = 1.0;
			constraintsdeleterow.insets = new java.awt.Insets(5, 4, 10, 4);

			ivjButtonPanel.add(getdeleterow(), constraintsdeleterow);
			// GridBagLayout copies the constraints when a component is added, so changing the
			// anchor now affects only the delete-all button.
			constraintsdeleterow.anchor = GridBagConstraints.EAST;

			ivjButtonPanel.add(getDeleteAllButton(), constraintsdeleterow);
		}
		return ivjButtonPanel;
	}

	/**
	 * Return the CostsListPanel property value.
	 * @return CostsListPanel
	 */
	public PanelListPanel getCostsListPanel() {
		if (ivjCostsListPanel == null) {
			ivjCostsListPanel =
				new PanelListPanel();
			ivjCostsListPanel.setName("CostsListPanel");
		}
		return ivjCostsListPanel;
	}

	/**
	 * Return the CostsListScroller property value.
	 * @return JScrollPane
	 */
	public javax.swing.JScrollPane getCostsListScroller() {
		if (ivjCostsListScroller == null) {
			ivjCostsListScroller = new javax.swing.JScrollPane();
			ivjCostsListScroller.setName("CostsListScroller");
			ivjCostsListScroller.setViewportView(getCostsListPanel());
		}
		return ivjCostsListScroller;
	}

	/**
	 * Return the deleterow property value.
	 * @return JButton
	 */
	private javax.swing.JButton getdeleterow() {
		if (ivjdeleterow == null) {
			ivjdeleterow = new javax.swing.JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setLocation(new Point(8, 4));
			ivjdeleterow.setText(
				LeonardoMessages.getString("insurances.buttondeleteRows"));
			// The command reaches processCommand through fController, which updateFromPrefs
			// registers as this button's listener.
			ivjdeleterow.setActionCommand("DELETE_ROW");
		}
		return ivjdeleterow;
	}

	public Object getModel() {
		return fModel;
	}

	public Object getSelectionModel() {
		return getCostsListPanel().getSelectionModel();
	}

	/**
	 * Puts the scrolling row list in the center and the button panel below it, and sets help ids
	 * for the list and the delete-row button.
	 */
	private void initialize() {
		this.setName("InsurancesCostPanel");
		this.setLayout(new java.awt.BorderLayout());

		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(getCostsListScroller(), BorderLayout.CENTER);
		centerPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);

		javax.help.CSH.setHelpIDString(getCostsListPanel(), "Inv_Eingaben_Versichleistungen_Einzeln_Kapitalleistung");
		javax.help.CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen");

	}
	
	public String getHelpId() {
		return "Inv_Eingaben_Versichleistungen_Einzeln_Kapitalleistung";
	}

	/**
	 * Delegates to the static builder with the current insurance and the layout without congruence
	 * columns.
	 */
	public ColumnTableDescriptor printTable() {
		return InsurancesCapitalPanel.printTable(fManager, fInsurance, false);
	}

	/**
	 * Deletes the selected rows for DELETE_ROW. Every other command goes to the superclass.
	 */
	public void processCommand(String command, Object param) {
		if (command.equals("DELETE_ROW")) {
			getCostsListPanel().deleteSelectedRows();
		} else
			super.processCommand(command, param);
	}
	
	/**
	 * Queries again, or builds the model if none exists yet. An existing model is not rebuilt, so
	 * it keeps the insurance it was created with.
	 */
	public void setInsurance(String insurance) {
		
		fInsurance = insurance;
		updateModel();
	}

	/**
	 * Builds a new header on every call. Columns are added in the same order as the attribute
	 * names in updateModel: description, amount, optional reduction and reduced amount, date,
	 * from, to, congruence, comment. The header must exist before updateModel, because the model
	 * is created on its column model.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);
		fColumnHeader = new PanelListHeader(lColumnModel, getCostsListPanel());
		getdeleterow().addActionListener(fController);
		fColumnHeader.getColumnModel().addColumn(
			new TextColumn(
				DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
				166,
				MANDATORY));
		fColumnHeader.getColumnModel().addColumn(
			new IntegerColumn(
				isInsuranceWithReduction(fInsurance)
					? DialogMessages.getString(INSURANCES_PAYMENT_FULL_BETRAG)
					: DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
				72,
				1,
				MANDATORY));
		// Evaluated with fInsurance as it is at this call. If no insurance has been set,
		// isInsuranceWithReduction(null) is true and the reduction columns are added.
		if(isInsuranceWithReduction(fInsurance)) {
			FloatColumn reductionColumn = new FloatColumn(
				LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION),
				71,
				1,0,100);
			fColumnHeader.getColumnModel().addColumn(reductionColumn);
			fColumnHeader.getColumnModel().addColumn(
				new IntegerColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_REDUCED_BETRAG),
					62,
					1,0, Integer.MAX_VALUE));
		}
		
		// Kept in a field so updateComponentsFont can refresh its header renderer. The DATE and BI
		// symbols are added to this column only.
		paymentDateColumn =
			new DateColumn(
				( DialogMessages.getString(INSURANCES_PAYMENT_DATE)),
				96,
				0,
				MANDATORY,
				fManager,
				1);
		paymentDateColumn.addSymbol("DATE");
		paymentDateColumn.addSymbol("BI");
		fColumnHeader.getColumnModel().addColumn(paymentDateColumn);

		fColumnHeader.getColumnModel().addColumn(
			new DateFieldColumn(
				( DialogMessages.getString(INSURANCES_PAYMENT_FROM)),
				96,
				0,
				1));
		fColumnHeader.getColumnModel().addColumn(
			new DateFieldColumn(
				( DialogMessages.getString(INSURANCES_PAYMENT_TO)),
				96,
				-1,
				1));
				
		// The anonymous column records whichever combo box it last used in currentCombo. Tooltips
		// are built from fCongruenceNames and the model's rows.
		fCongruencesColumn =
				new CongruenceComboColumn(
					DialogMessages.getString(CONGRUENCE_LABEL), 186) {
						public void setCurrentCombo(JComboBox<String> comboBox) {
							currentCombo = comboBox ;
						}
						
					public String getTheToolTipText(final int row, final JComboBox<String> comboBox) {
						currentCombo = comboBox ;
						
						return LeoCongruenceUtils.getCapitalToolTipText(fCongruenceNames, fModel, row, comboBox) ;
						}
					
				};
			
		// Filled before the column is added to the header so that its combo entries and
		// fCongruenceNames agree.
		fillCongruences(fCongruencesColumn);
		
		fColumnHeader.getColumnModel().addColumn(fCongruencesColumn); 
		
		// Added last, so printActivePage can treat the final header column as the comment column.
		fColumnHeader.getColumnModel().addColumn(
				new TextColumn(
					LeonardoMessages.getString("basic.children.comment"),
					777));	
		// Installs the header and a new selection model, then builds or queries the model on the
		// finished column model.
		getCostsListScroller().setColumnHeaderView(fColumnHeader);
		getCostsListPanel().setSelectionModel(new PanelListSelectionModel());
		updateModel();
	}

	/**
	 * Clears the combo entries and the names list before filling them, so repeated calls do not
	 * duplicate entries and combo indexes stay aligned with fCongruenceNames.
	 */
	private void fillCongruences(CongruenceComboColumn congruenceComboColumn) {
		congruenceComboColumn.clearAllCongruences();
		fCongruenceNames.clear();
		
		LeoCongruenceUtils.fillInvalidityCongruences(congruenceComboColumn, fCongruenceNames, fManager, isGenugtuungAllowed());
		
		// update only after list of names is created
		disableCongruenceSetValue = true;
		congruenceComboColumn.updateAllRenderers(fModel);
		disableCongruenceSetValue = false;
	}

	/**
	 * Does nothing without a manager or an insurance. The model is built only on the first call
	 * that has both, and every call after that only queries again. fColumnHeader must already
	 * exist, since the model takes its column model.
	 */
	public void updateModel() {
		if (fManager == null)
			return;
		if (fInsurance != null) {
			if (fModel == null) {
				ArrayList<String> lNames = new ArrayList<String>();
				lNames.add("kind");
				lNames.add("versicherer");
				ArrayList<Object> lValues = new ArrayList<Object>();
				lValues.add("kapital");
				lValues.add(fInsurance);

				/* be carefull copy changes!!!*/
				if ("regressuvg".equals(fInsurance)) {
					fModel =
						new DatedInsuranceQueryModel(
							fColumnHeader.getColumnModel(),
							fManager,
							Queries.getKapitalQuery(fInsurance),
							fInsurance,
							lNames,
							lValues,
							"genugtuung",
							true) {
						// For the congruence column, turns the stored name into its index in
						// fCongruenceNames. A row with two congruences always maps to the last
						// index, for example 2 for a list of three names. If the name is not
						// found, the first congruence name of the row is looked up instead, and
						// that may still give -1. Other columns pass through unchanged.
						public Object getValue(int rowIndex, int columnIndex) {
							Object val = super.getValue(rowIndex, columnIndex);
							if (columnIndex == getCongruenceIndex()
								&& rowIndex >= 0) {
									String congruenceName = (String) val ;
									Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName) ;
									DatedFloat datedFloat = (DatedFloat)fModel.getRowModel(rowIndex) ;
								
								if(datedFloat.getCongruenceCount() == 2){
									congruenceIndex = fCongruenceNames.size() -1 ;
								}
								
								if(congruenceIndex.intValue() == -1) {
									int count = datedFloat.getCongruenceCount() ;
									if(count == 2) {
										congruenceIndex = fCongruenceNames.size() -1 ;
									} else {
										congruenceName = datedFloat.getCongruenceName(0) ;
										congruenceIndex = fCongruenceNames.indexOf(congruenceName);
									}}
								
								
								return congruenceIndex;
								}else
									return val;
							}
						
						
						// After each model change, row addition or row removal, the document
						// window's report nodes are refreshed, but only when the root frame is a
						// DocumentWindow.
						@Override
						public void stateChanged(ChangeEvent ev) {
							super.stateChanged(ev);
							if(getRootFrame() instanceof DocumentWindow ) {
								((DocumentWindow)getRootFrame()).updateReportNodesVisibility(false) ;
								}
							}
							
							@Override
							public void fireRowAdded(IFTableModelEvent e) {
								super.fireRowAdded(e);
								if(getRootFrame() instanceof DocumentWindow ) {
									((DocumentWindow)getRootFrame()).updateReportNodesVisibility(false) ;
									}
								
								
							}
							
							
							@Override
							public void fireRowRemoved(IFTableModelEvent e) {
								super.fireRowRemoved(e);
								if(getRootFrame() instanceof DocumentWindow ) {
									((DocumentWindow)getRootFrame()).updateReportNodesVisibility(false) ;
									}
								
								
							}
							
						
						
						
							// A reduced amount goes to handleReducedValueChanged and does not
							// reach super.setValue directly. A congruence value arrives as a combo
							// index and is stored as the name at that index.
							@Override
							public void setValue(int rowIndex, int columnIndex, Object value) {
								Object newValue = value;
								if (isInsuranceWithReduction(fInsurance) && columnIndex == REDUCED_START_VALUE_INDEX) {
									handleReducedValueChanged(rowIndex, newValue);
								} else {
									if (columnIndex == getCongruenceIndex()) {
										// Writes made while fillCongruences refreshes the
										// renderers, and null selections, are dropped before the
										// index is converted.
										if (disableCongruenceSetValue || newValue == null) {
											return;
										}
										
										final DatedFloat datedFloat = (DatedFloat) fModel.getRowModel(rowIndex);
										// Assumes the value is an Integer combo index within
										// fCongruenceNames. An index outside the list throws
										// IndexOutOfBoundsException.
										newValue = fCongruenceNames.get( ((Integer) newValue).intValue());
										if ("splitting".equals(newValue)) {
												// For "splitting", nothing is stored here. The
												// dialog is opened later on the event thread and
												// sets the congruence itself, and the column's
												// renderers are refreshed after it closes.
												SwingUtilities.invokeLater(()->{
												SplittingCongruenceDialog dialog =
											new SplittingCongruenceDialog(
											getRootFrame(),
											fManager,
											datedFloat,
											currentCombo,
											isGenugtuungAllowed());
											dialog.setVisible(true);
											LeoCongruenceUtils.refreshCongruences(
											getCostsListPanel(),
											fModel,
											getCongruenceIndex());
										});
										// congruence is set by splitting dialog
										return;
										}
									}
									super.setValue(rowIndex, columnIndex, newValue);
									}
								}
								
								// Compares the typed reduced amount with the full amount in column
								// 1. If isValueTooBig rejects it, an alert is shown and a
								// row-changed event redraws the old cell. Otherwise the percentage
								// is written to column 2 through setValue.
								private void  handleReducedValueChanged( int rowIndex,  Object value) {
									Number startValue = (Number) fModel.getValue(rowIndex, FULL_START_VALUE_INDEX);
									if(isValueTooBig((Number) value, startValue)) {
										LeoAlert.showErrorAlert(getRootFrame(), "reducedValueTooBig", null, null);
										fireRowChanged(new IFTableModelEvent(this, rowIndex));
										} else {
											// Percentage = (1 - reduced/full) * 100. For full
											// 10000 and reduced 7500: (1 - 0.75) * 100 = 25.0. A
											// full amount of 0 makes the division give Infinity or
											// NaN in float arithmetic.
											Float reductionPerc = (1.0f - ((Number)value).floatValue()/startValue.floatValue())*100.0f;
										setValue(rowIndex, REDUCTION_PERC_INDEX, reductionPerc); 
										}
									}
								};
					} else {
					// Same behavior as the regressuvg model, constructed with "damageincome".
					fModel =
						new DatedInsuranceQueryModel(
							fColumnHeader.getColumnModel(),
							fManager,
							Queries.getKapitalQuery(fInsurance),
							fInsurance,
							lNames,
							lValues,
							"damageincome",
							true) {
						@Override
						public Object getValue(int rowIndex, int columnIndex) {
							Object val = super.getValue(rowIndex, columnIndex);
							if (columnIndex == getCongruenceIndex()
								&& rowIndex >= 0) {
									String congruenceName = (String) val ;
									Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName) ;
									DatedFloat datedFloat = (DatedFloat)fModel.getRowModel(rowIndex) ;
								
								if(datedFloat.getCongruenceCount() == 2){
									congruenceIndex = fCongruenceNames.size() -1 ;
								}
								
								if(congruenceIndex.intValue() == -1) {
									int count = datedFloat.getCongruenceCount() ;
									if(count == 2) {
										congruenceIndex = fCongruenceNames.size() -1 ;
									} else {
										congruenceName = datedFloat.getCongruenceName(0) ;
										congruenceIndex = fCongruenceNames.indexOf(congruenceName);
									}}
								
								
								return congruenceIndex;
								}else
									return val;
							}
						
						
						@Override
						public void stateChanged(ChangeEvent ev) {
							super.stateChanged(ev);
							if(getRootFrame() instanceof DocumentWindow ) {
								((DocumentWindow)getRootFrame()).updateReportNodesVisibility(false) ;
								}
							}
							
							@Override
							public void fireRowAdded(IFTableModelEvent e) {
								super.fireRowAdded(e);
								if(getRootFrame() instanceof DocumentWindow ) {
									((DocumentWindow)getRootFrame()).updateReportNodesVisibility(false) ;
									}
								
								
							}
							
							
							@Override
							public void fireRowRemoved(IFTableModelEvent e) {
								super.fireRowRemoved(e);
								if(getRootFrame() instanceof DocumentWindow ) {
									((DocumentWindow)getRootFrame()).updateReportNodesVisibility(false) ;
									}
								
								
							}
							
							
							@Override
							public void setValue(int rowIndex, int columnIndex, Object value) {
								Object newValue = value;
								if (isInsuranceWithReduction(fInsurance) && columnIndex == REDUCED_START_VALUE_INDEX) {
									handleReducedValueChanged(rowIndex, newValue);
								} else {
									if (columnIndex == getCongruenceIndex()) {
										if (disableCongruenceSetValue || newValue == null) {
											return;
										}
										
										final DatedFloat datedFloat = (DatedFloat) fModel.getRowModel(rowIndex);
										newValue = fCongruenceNames.get( ((Integer) newValue).intValue());
										if ("splitting".equals(newValue)) {
											SwingUtilities.invokeLater(()->{
												SplittingCongruenceDialog dialog =
											new SplittingCongruenceDialog(
											getRootFrame(),
											fManager,
											datedFloat,
											currentCombo,
											isGenugtuungAllowed());
											dialog.setVisible(true);
											LeoCongruenceUtils.refreshCongruences(
											getCostsListPanel(),
											fModel,
											getCongruenceIndex());
										});
										// congruence is set by splitting dialog
										return;
										}
									}
									super.setValue(rowIndex, columnIndex, newValue);
									}
								}
							
							private void  handleReducedValueChanged( int rowIndex,  Object value) {
								Number startValue = (Number) fModel.getValue(rowIndex, FULL_START_VALUE_INDEX);
								if(isValueTooBig((Number) value, startValue)) {
									LeoAlert.showErrorAlert(getRootFrame(), "reducedValueTooBig", null, null);
									fireRowChanged(new IFTableModelEvent(this, rowIndex));
									} else {
										Float reductionPerc = (1.0f - ((Number)value).floatValue()/startValue.floatValue())*100.0f;
									setValue(rowIndex, REDUCTION_PERC_INDEX, reductionPerc); 
									}
								}
							};
					}
				// Attribute names follow the header column order, so index 7 (with reduction) or 5
				// (without) is "congruence", matching getCongruenceIndex. The comment attribute is
				// always last.
				fModel.createWorkingRow();
				fModel.addAttributeName("bezeichnung");
				fModel.addAttributeName("fullvalue");
				if (isInsuranceWithReduction(fInsurance)) {
					fModel.addAttributeName("REDUCTION%");
					fModel.addAttributeName("value");
				}
				fModel.addAttributeName("date");
				fModel.addAttributeName("fromdate");
				fModel.addAttributeName("todate");
				fModel.addAttributeName("congruence");
				fModel.addAttributeName("comment");
				
				// The list panel shows the model's rows. This happens only once, when the model is
				// created.
				getCostsListPanel().setModel(fModel);
				
				}//if (fModel == null) {
			// Runs on every call, including the first, so the rows reflect the manager's current
			// data.
			fModel.doQuery();
			
			}// if (fInsurance != null) {
	}

	/**
	 * Only the payment date column's header renderer is refreshed. The bigFont flag is not read.
	 */
	public void updateComponentsFont(boolean bigFont) {
		paymentDateColumn.refreshHeaderRenderer();
	}
 
 
	/**
	 * Assumes each child of the panel is a PanelListRowPanel at the same index as its model row,
	 * because position i is used for both the component and getCongruenceString.
	 */
	private void addCongruenceRows(PanelListPanel panelListPanel, ArrayList<Component> compsVec) {

		Component[] rows = panelListPanel.getComponents();
		panelListPanel.getSelectionModel().deselectAll();
		
		for (int i = 0; i < rows.length; i++) {
			
			// A row whose congruence string is empty gets neither the label above it nor the blank
			// spacer below it.
			PanelListRowPanel aRow = (PanelListRowPanel) rows[i];
			String str = getCongruenceString(i);
			if (!("".equals(str))) {
				JLabel label = new JLabel(str);
				
				Dimension dim = label.getPreferredSize();
				label.setSize(new Dimension(dim.width + 10,dim.height + 2));
				label.setFont(ReportPrinter.FONT_TEXT);
				compsVec.add(label);
			
				}
			compsVec.add(aRow);
			if (!("".equals(str))) {
				JLabel label = new JLabel(" ");
 
				Dimension dim = label.getPreferredSize();
				label.setSize(new Dimension(dim.width + 10,dim.height + 2));
				label.setFont(ReportPrinter.FONT_TEXT);
				compsVec.add(label);
			}
		}
	}

	/**
	 * Builds the label text from the row's DatedFloat, the name list and the last combo box the
	 * congruence column used.
	 */
	private String getCongruenceString(int rowIndex) {
		DatedFloat datedFloat = (DatedFloat) fModel.getRowModel(rowIndex) ;
		
		return LeoCongruenceUtils.getCongruenceString(datedFloat, fCongruenceNames, currentCombo) ;
	}

	/**
	 * The congruence column sits at index 7 when the two reduction columns are present and at
	 * index 5 otherwise, following the attribute order in updateModel.
	 */
	private int getCongruenceIndex() {
		return isInsuranceWithReduction(fInsurance) ? 7 : 5;
	}
	
	/**
	 * Removes rows from the end so earlier indexes do not shift. The last row is never removed,
	 * and with zero or one row the loop does nothing.
	 */
	public void deleteAllRows() {
		int count = fModel.getRowCount();
		for (int i = count - 2; i >= 0; i--)
			fModel.removeRow(i);
	}

	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			// Rows are deleted only when the warning dialog returns 0. Any other answer leaves the
			// rows as they are.
			deleteAllButton.addActionListener(e->{
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				if(result == 0){
					deleteAllRows();
				}
			}); 
		}
		
		return deleteAllButton;
	}
	
}

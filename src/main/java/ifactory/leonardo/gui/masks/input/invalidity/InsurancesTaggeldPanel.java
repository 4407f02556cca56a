/*
 * Edits the list of periods of one insurance's daily-allowance timeline in a column table, with an
 * optional chart below it in a vertical split pane and a congruence panel underneath. The timeline
 * is looked up from the manager by the insurance ID. A self-adding list model, which always keeps
 * an empty working row last, maps each column to a period attribute. The congruence column shows
 * an index into fCongruenceNames, which parallels the combo items, and the model turns that index
 * back into a name when a value is written. With the global congruence flag on, every congruence
 * choice is also copied into the timeline and the working row. updateFromPrefs must build the
 * column header before updateTimeline can create the model.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.SelfAddingPeriodsListModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.ColumnTableDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public final class InsurancesTaggeldPanel extends ObjectSpacePanel {

	private JButton ivjdeleterow = null;
	/**
	 * Divider size the split pane starts with, saved before paint or toggleChart set it to 0 so
	 * that showing the chart can restore it.
	 */
	private int defaultDividerSize; 		
	private PeriodsListPanel ivjPeriodsListPanel = null;
	private JScrollPane ivjPeriodsListScroller = null;
	private PanelListHeader fColumnHeader;
	/**
	 * Created once by updateTimeline, then only re-pointed at other timelines, so its attribute
	 * columns stay as they were first built.
	 */
	private transient PeriodsListModel fModel;
	private String fInsurance;
	private JPanel ivjButtonsPanel = null;
	private PeriodalTimeline fTimeline;
	private TaggeldCongruencePanel congruencePanel;
	private static final String CONGRUENCE_LABEL = "congruence.label";
	private static final String INSURANCES_PAYMENT_TOTAL = "insurances.payment.total";
	private static final String INSURANCES_PAYMENT_REDUCED_RENTEN_ANSATZ = "insurances.payment.reducedrentenansatz";
	private static final String INSURANCES_PAYMENT_REDUCTION = "insurances.payment.reduction";
	private static final String INSURANCES_PAYMENT_DAYS = "insurances.payment.days";
	private static final String INSURANCES_PAYMENT_EUF_PERCENT = "insurances.payment.eufpercent";
	private static final String INSURANCES_PAYMENT_DAYS_PER_WEEK = "insurances.payment.daysperweek";
	private static final String INSURANCES_PAYMENT_ANSATZ = "insurances.payment.ansatz";
	private static final String INSURANCES_PAYMENT_TO = "insurances.payment.to";
	private static final String INSURANCES_PAYMENT_FROM = "insurances.payment.from";
	private transient FloatColumn invalidPercColumn;
	private static final double DIVIDER_PERC = 0.5;
	private JSplitPane splitPane; 
	private JPanel chartPanel;
	/**
	 * Makes the first paint run the one-time divider placement.
	 */
	private boolean firstTime = true;
	/**
	 * Whether the chart is in the bottom half of the split pane; only toggleChart changes it.
	 */
	private boolean showGraphics = false;
	private InsurancePanel insurancePanel;
	/**
	 * The congruence combo last handed over by the congruence column, either as its current editor
	 * or when a tooltip was asked for; getCongruenceString and the splitting dialog read their
	 * display items from it.
	 */
	private JComboBox<String> currentCombo;
	private transient CongruenceComboColumn fCongruencesColumn;
	/**
	 * Congruence IDs in the same order as the combo items, so list index i and combo item i always
	 * name the same congruence.
	 */
	private ArrayList<String> fCongruenceNames = new ArrayList<>();
	/**
	 * True only while fillCongruences updates the renderers, so that the model's setValue ignores
	 * the congruence writes those updates cause.
	 */
	private boolean disableCongruenceSetValue;
	private static final int REDUCTION_OFFSET = 20;
	private JCheckBox ivjGlobalCongruenceCheck;
    private JButton deleteAllButton;
	/**
	 * Whether the model was built with the reduction columns, captured when the model is created
	 * so getCongruenceIndex matches its columns even after the insurance changes.
	 */
	private boolean fModelWithReduction;
	
	/**
	 * Builds the layout only; columns and model come later from updateFromPrefs and setInsurance.
	 */
	public InsurancesTaggeldPanel() {
		super();
		initialize();
	}

	/**
	 * Builds the same layout as the no-argument constructor.
	 */
	public InsurancesTaggeldPanel(boolean forCongruence) {
		initialize();
	}

	/**
	 * Builds a separate column model and list model over the insurance's timeline just for
	 * printing, and returns a descriptor that maps print columns to model column indexes. With
	 * forCongruence only three columns are printed: real from date, real to date and start value.
	 * Otherwise the columns follow the editing table, minus the comment, with a text column for
	 * the congruence.
	 */
	public static ColumnTableDescriptor printTable(ObjectSpaceManager model, String pInsurance, boolean forCongruence) {
		PeriodalTimeline lTimeline = (PeriodalTimeline) model.findObject(Queries.getTaggeldName(pInsurance));
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		ColumnTableDescriptor dsc;
		if (forCongruence) {
			aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80, 0, true));
			aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, true));
			aModel.addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_ANSATZ), 40, 0));
			PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);
			lPeriodsListModel.setMainTimeline(lTimeline);
			lPeriodsListModel.addAttributeName("fromdatereal");
			lPeriodsListModel.addAttributeName("todatereal");
			lPeriodsListModel.addAttributeName("startvalue");
			// Each addColumn call below takes the model column index as its third argument, so the
			// indexes must follow the order of the addAttributeName calls above.
			dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
			dsc.addColumn(12, PrintMessages.getString("insurances.payment.from"), 0, 0, false, 0);
			dsc.addColumn(12, PrintMessages.getString("insurances.payment.to"), 1, 0, false, 0);
			dsc.addColumn(24, PrintMessages.getString("insurances.payment.ansatz"), 2, 0, false, 1);
		} else {
			DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80, 0, model);
			lDateColumn.addSymbol("DATE");
			lDateColumn.addSymbol("AC");
			aModel.addColumn(lDateColumn);
			lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, model);
			lDateColumn.addSymbol("DATE");
			lDateColumn.addSymbol("NOW");
			lDateColumn.addSymbol("BI");
			aModel.addColumn(lDateColumn);
			ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_DAYS_PER_WEEK), 80);
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.daily"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.six"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.five"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.four"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.three"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.two"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.one"));
			aModel.addColumn(lComboColumn);
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_DAYS), 40, 0));
			aModel.addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_ANSATZ), 40, 1));
			aModel.addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_EUF_PERCENT), 40, 1));
			// The reduction and reduced-value columns exist for every insurance ID except
			// "regressother", so column positions after EUF% shift by two.
			if (isInsuranceWithReduction(pInsurance)) {
				FloatColumn reductionColumn = new FloatColumn(LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION), 71, 1, 0, 100);
				aModel.addColumn(reductionColumn);
				aModel.addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_REDUCED_RENTEN_ANSATZ), 62, 0));
			}
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 80, 0));
			aModel.addColumn(new TextColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186));
			// The attribute names are matched to columns by order, so this order must match the
			// addColumn order above.
			PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);
			lPeriodsListModel.setMainTimeline(lTimeline);
			lPeriodsListModel.addAttributeName("fromdate");
			lPeriodsListModel.addAttributeName("todate");
			lPeriodsListModel.addAttributeName("invalweekdays");
			lPeriodsListModel.addAttributeName("dayscount");
			lPeriodsListModel.addAttributeName("fullstartvalue");
			lPeriodsListModel.addAttributeName("EUF%");
			if (isInsuranceWithReduction(pInsurance)) {
				lPeriodsListModel.addAttributeName("REDUCTION%");
				lPeriodsListModel.addAttributeName("reducedstartvalue");
			}
			lPeriodsListModel.addAttributeName("realtotalvalue");
			lPeriodsListModel.addAttributeName("congruenceForPrint");
			dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
			dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 0, 0, false, 0);
			dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_TO), 1, 0, false, 0);
			dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_DAYS_PER_WEEK), 2, 0, false, 0);
			dsc.addColumn(7, DialogMessages.getString(INSURANCES_PAYMENT_DAYS), 3, 0, false, 1);
			dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_ANSATZ), 4, 0, false, 1);
			dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_EUF_PERCENT), 5, 0, false, 1);
			// Tracks the print index after the optional columns: with reduction, total is index 8
			// and congruence 9; without it, total is 6 and congruence 7.
			int index = 6;
			if (isInsuranceWithReduction(pInsurance)) {
				dsc.addColumn(11, LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION), index, 0, false, 1);
				index++;
				dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_REDUCED_RENTEN_ANSATZ), index, 0, false, 1);
				index++;
			}
			dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), index, 0, false, 1);
			index++;
			dsc.addColumn(16, DialogMessages.getString(CONGRUENCE_LABEL), index, 0, false, 0);
		}
		return dsc;
	}

	/**
	 * A null ID also counts as having a reduction, because "regressother".equals(null) is false.
	 */
	private static boolean isInsuranceWithReduction(String insuranceID) {
		return !"regressother".equals(insuranceID);
	}

	/**
	 * Places the divider on the first paint, when the split pane has a real size; a proportional
	 * location set earlier would be computed from a zero height. With no chart the divider goes to
	 * the bottom (1.0) and is hidden, and the remembered last location is cleared so toggleChart
	 * falls back to half.
	 */
	@Override
	public void paint(Graphics g) {
		if (firstTime) {
			firstTime = false;
			splitPane.setDividerLocation(showGraphics ? DIVIDER_PERC : 1.0);
			splitPane.setLastDividerLocation(-1);
			if (!showGraphics) {
				splitPane.setDividerSize(0);
			}
		}
		super.paint(g);
	}

	/**
	 * Column of the congruence in the edit model: the columns run from, to, days per week, days,
	 * ansatz, EUF%, then reduction and reduced ansatz if present, then total, congruence and
	 * comment, so congruence is at 9 with reduction and at 7 without.
	 */
	private int getCongruenceIndex() {
		return (fModel != null ? fModelWithReduction : isInsuranceWithReduction(fInsurance)) ? 9 : 7;
	}
	
	/**
	 * Printing the active page is delegated wholly to the congruence panel.
	 */
	@Override
	public void printActivePage() {
		congruencePanel.printActivePage();
	}

	/**
	 * Before showing, brings the congruence data up to date: the working row loses congruences
	 * that no longer exist, the combo list is rebuilt, and the row tooltips are reset from the new
	 * list.
	 */
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		congruencePanel.aboutToBeShown();
		LeoCongruenceUtils.replaceDeletedCongruencesInWorkingRow(fModel, getCongruenceIndex(), fManager);
		fillCongruences(fCongruencesColumn);
		LeoCongruenceUtils.setCongruencesTooltips(getPeriodsListPanel(), fModel, fCongruenceNames);
	}
	
	public void setChartHandler (JPanel chartPanel) {
		this.chartPanel = chartPanel;
	}

	/**
	 * Shows or hides the chart as the bottom component of the vertical split.
	 */
	public void toggleChart(boolean show) {
		showGraphics = show;
		Component lastRightComp = splitPane.getRightComponent();
		splitPane.setRightComponent(showGraphics && chartPanel != null ? chartPanel : null);
		splitPane.setOneTouchExpandable(showGraphics);
		if (showGraphics) {
			splitPane.setDividerSize(defaultDividerSize);
			int loc = splitPane.getLastDividerLocation();
			// Keeps the user's last divider position only if it is positive and leaves the chart
			// at least 15% of the height, for example at a height of 400 a position of 300 is kept
			// (below 340) but 360 falls back to half, 200.
			if (loc>0 && loc < 0.85 * splitPane.getHeight()) {
				splitPane.setDividerLocation(loc);
			} else {
				splitPane.setDividerLocation(DIVIDER_PERC);
			}
		} else {
			// Only moves the divider when a chart was actually removed, then hides the divider.
			if (lastRightComp != null) {
				splitPane.setDividerLocation(1.0);
			}
			splitPane.setDividerSize(0);
		}

	}

	public PanelListHeader getTableHeader() {
		return fColumnHeader;
	}

	/**
	 * Removes the controller listener that updateFromPrefs adds, then detaches the list panel from
	 * its model before the superclass disconnects.
	 */
	@Override
	public void disconnectFromModel() {
		getdeleterow().removeActionListener(fController);
		getPeriodsListPanel().disconnectModel();
		super.disconnectFromModel();
	}

	/**
	 * Delete-selected goes on the left and delete-all on the right, with a slightly deeper bottom
	 * border.
	 */
	private JPanel getButtonPanel() {
		if (ivjButtonsPanel == null) {
			ivjButtonsPanel = new JPanel(new BorderLayout());
			ivjButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
			ivjButtonsPanel.add(getdeleterow(), BorderLayout.WEST);
            ivjButtonsPanel.add(getDeleteAllButton(), BorderLayout.EAST);
		}
		return ivjButtonsPanel;
	}

	private JButton getdeleterow() {
		if (ivjdeleterow == null) {
			ivjdeleterow = new JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setLocation(new Point(8, 4));
			ivjdeleterow.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
			// This command string is the one processCommand checks for.
			ivjdeleterow.setActionCommand("DELETE_ROW");
		}
		return ivjdeleterow;
	}

	@Override
	public Object getModel() {
		return fModel;
	}

	public PeriodsListPanel getPeriodsListPanel() {
		if (ivjPeriodsListPanel == null) {
			ivjPeriodsListPanel = new PeriodsListPanel();
			ivjPeriodsListPanel.setName("PeriodsListPanel");
		}
		return ivjPeriodsListPanel;
	}

	public JScrollPane getPeriodsListScroller() {
		if (ivjPeriodsListScroller == null) {
			ivjPeriodsListScroller = new javax.swing.JScrollPane();
			ivjPeriodsListScroller.setName("PeriodsListScroller");
			ivjPeriodsListScroller.setViewportView(getPeriodsListPanel());
		}
		return ivjPeriodsListScroller;
	}
	
	public JSplitPane getSplitPane() {
		return splitPane;
	}
	
	public JPanel getChartPanel() {
		return chartPanel;
	}
	@Override
	public Object getSelectionModel() {
		return getPeriodsListPanel().getSelectionModel();
	}

	/**
	 * Lays out the split pane (table on top, chart slot below) with the buttons under it, and the
	 * congruence panel at the bottom of the whole panel.
	 */
	private void initialize() {
		this.setName("InsurancesPensionPanel");
		this.setLayout(new BorderLayout(0, 12));
		JPanel dataPanel = new JPanel(new BorderLayout());
		JPanel centerPanel = new JPanel(new BorderLayout());
		// showGraphics is still false here, so the split starts with no bottom component;
		// toggleChart inserts the chart later.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPeriodsListScroller(), showGraphics ? chartPanel :  null);
		splitPane.setBackground(Color.white);
		splitPane.setOneTouchExpandable(showGraphics);
		// Read before any code sets the size to 0, so this is the look-and-feel default that
		// toggleChart restores.
		defaultDividerSize = splitPane.getDividerSize();
		centerPanel.add(splitPane, BorderLayout.CENTER);
		centerPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		splitPane.setBorder(null);
		dataPanel.add(centerPanel, BorderLayout.CENTER);
		dataPanel.add(getCongruencePanel(), BorderLayout.SOUTH);
		this.add(dataPanel, BorderLayout.CENTER);

		CSH.setHelpIDString(getPeriodsListPanel(), "Inv_Eingaben_Versichleistungen_Einzeln_Taggeld");
		CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen");

	}

	@Override
	public String getHelpId() {
		return "Inv_Eingaben_Versichleistungen_Einzeln_Taggeld";
	}

	/**
	 * Lazily created and bound to this panel.
	 */
	private TaggeldCongruencePanel getCongruencePanel() {
		if (congruencePanel == null) {
			congruencePanel = new TaggeldCongruencePanel(this);
			congruencePanel.setName("CongruencePanel");
		}
		return congruencePanel;
	}

	@Override
	public ColumnTableDescriptor printTable() {
		return printTable(fManager, fInsurance, false);
	}

	/**
	 * Handles the delete-row button's command here and passes every other command to the
	 * superclass.
	 */
	@Override
	public void processCommand(String pCommand, Object pParameter) {
		if (pCommand.equals("DELETE_ROW")) {
			getPeriodsListPanel().deleteSelectedRows();
		} else {
			super.processCommand(pCommand, pParameter);
		}
	}

	/**
	 * Changing the insurance also retargets the congruence panel, if it already exists, and looks
	 * up the matching timeline.
	 */
	public void setInsurance(String name) {
		fInsurance = name;
		
		if (congruencePanel != null) {
			congruencePanel.setInsurance(name);
		}
		updateTimeline();
	}

	/**
	 * Rebuilds the whole column header and installs it in the scroll pane, then connects the model
	 * through updateTimeline. The optional reduction columns depend on the insurance set at this
	 * point.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);
		fColumnHeader = new PanelListHeader(lColumnModel, getPeriodsListPanel());
		// Paired with the removal in disconnectFromModel.
		getdeleterow().addActionListener(fController);
		DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 96, 0, MANDATORY,
				fManager, 8);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AC");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		lDateColumn.addSymbol("EAI");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);
		lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 96, -1, MANDATORY, fManager, 1);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		lDateColumn.addSymbol("EAI");
		lDateColumn.addSymbol("MO");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);
		ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_DAYS_PER_WEEK), 122);
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.daily"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.six"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.five"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.four"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.three"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.two"));
		lComboColumn.addItem(DialogMessages.getString("insurances.payment.one"));
		fColumnHeader.getColumnModel().addColumn(lComboColumn);
		// The days column is shown but not editable or focusable. A press on it inside a row that
		// is not selected moves focus to that row's first component, so clicking the read-only
		// cell still selects its row.
		fColumnHeader.getColumnModel().addColumn(
				new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_DAYS), 62, 1) {
					@Override
					public JComponent getCellRenderer(int pHeight) {
						final IntegerField cellRenderer = (IntegerField) super.getCellRenderer(pHeight);
						cellRenderer.setEditable(false);
						cellRenderer.setFocusable(false);
						cellRenderer.addMouseListener(new MouseAdapter() {
							@Override
							public void mousePressed(MouseEvent e) {
								PanelListRowPanel row = (PanelListRowPanel)cellRenderer.getParent();
								PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
								if (currentSelectedRow != row) {
									row.getComponent(0).requestFocus();
								}
							}
						});
						return cellRenderer;
					}
		});
		fColumnHeader.getColumnModel().addColumn(
				new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_ANSATZ), 91, 1, MANDATORY));
		invalidPercColumn = new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_EUF_PERCENT), 61, 1, 0, 100);
		fColumnHeader.getColumnModel().addColumn(invalidPercColumn);
		if (isInsuranceWithReduction(fInsurance)) {
			FloatColumn reductionColumn = new FloatColumn(LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION), 71, 1, 0, 100);
			fColumnHeader.getColumnModel().addColumn(reductionColumn);
			fColumnHeader.getColumnModel().addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_REDUCED_RENTEN_ANSATZ), 62, 1));
		}
		IntegerColumn totalColumn = new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 62, 1);
		// The total column is created with setDisableFutureEditing(true).
		totalColumn.setDisableFutureEditing(true);
		fColumnHeader.getColumnModel().addColumn(totalColumn);
		// Both overrides keep the combo they receive in currentCombo so other methods can map
		// congruence indexes to display items; the tooltip is built from the same name list the
		// model uses.
		fCongruencesColumn = new CongruenceComboColumn(DialogMessages.getString("congruence.label"), 186, getGlobalCongruenceCheck()) {
			@Override
			public void setCurrentCombo(JComboBox<String> combo) {
				currentCombo = combo;
			}

			@Override
			public String getTheToolTipText(int row, JComboBox<String> combo) {
				currentCombo = combo;
				return  LeoCongruenceUtils.getPeriodsToolTipText(fCongruenceNames, fModel, row, combo);
			}
		};
		// Fills the combo items and fCongruenceNames before the column is added, so the
		// index-to-name mapping is ready before any rows are shown.
		fillCongruences(fCongruencesColumn);
		fColumnHeader.getColumnModel().addColumn(fCongruencesColumn);
		fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
		// The header scrolls horizontally with the rows because it is the scroll pane's column
		// header view.
		getPeriodsListScroller().setColumnHeaderView(fColumnHeader);
		getPeriodsListPanel().setSelectionModel(new PanelListSelectionModel());
		updateTimeline();
		if (congruencePanel != null) {
			congruencePanel.setManager(fManager);
		}
	}

	/**
	 * Looks up the timeline for the current insurance and, only when it is a different object from
	 * the current one, rebinds the table. Returns at once without a manager. The first time, it
	 * creates the model over the column header built by updateFromPrefs, so that header must
	 * already exist.
	 */
	public void updateTimeline() {
		if (fManager == null) {
			return;
		}
		PeriodalTimeline lNewTimeline;
		if (fInsurance != null) {
			lNewTimeline = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(fInsurance));
		} else {
			lNewTimeline = null;
		}
		// Identity comparison: the same timeline object leaves everything untouched, including the
		// check box and tooltips.
		if (lNewTimeline != fTimeline) {
			fTimeline = lNewTimeline;
			if (fTimeline != null) {
				fTimeline.setForceBillingDate(true);
			}
			if (fModel == null) {
				// Captured next to the model because the attribute list built below depends on it
				// and never changes afterwards.
				fModelWithReduction = isInsuranceWithReduction(fInsurance);
				fModel = new SelfAddingPeriodsListModel(fColumnHeader.getColumnModel(), fTimeline) {
					@Override
					public void timelineChanged(TimelineChangeEvent ev) {
						super.timelineChanged(ev);
						// A timeline change also updates which report nodes the enclosing document
						// window shows.
						if (getRootFrame() instanceof DocumentWindow dw) {
							dw.updateReportNodesVisibility(false);
						}
					}
					
					@Override
					public void periodChanged(PeriodChangeEvent ev) {
						super.periodChanged(ev);
						if (insurancePanel != null) {
							insurancePanel.updateChart();
						}
					}

					// Turns the stored congruence name into an index into fCongruenceNames for the
					// combo column. A period with two congruences always maps to the last list
					// entry. If the name is not in the list, the period's congruences are reset
					// from the timeline: two copied congruences also give the last entry,
					// otherwise only the first is copied and the index is looked up again from the
					// name read before the reset.
					@Override
					public Object getValue(int rowIndex, int columnIndex) {
						Object val = super.getValue(rowIndex, columnIndex);
						// rowIndex >= 0 keeps the lookup to real rows; other columns pass through
						// unchanged.
						if (columnIndex == getCongruenceIndex() && rowIndex >= 0) {
							String congruenceName = (String)val;
							Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
							TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
							if (period.getCongruenceCount() == 2) {
								congruenceIndex = fCongruenceNames.size() - 1;
							}
							if (congruenceIndex == -1) {
								int count = period.getTimeline().getCongruenceCount();
								if (count == 2) {
									congruenceIndex = fCongruenceNames.size() - 1;
									period.removeAllCongruences();
									period.setCongruence(period.getTimeline().getCongruenceName(0), period.getTimeline().getCongruence(0));
									period.setCongruence(period.getTimeline().getCongruenceName(1), period.getTimeline().getCongruence(1));
								} else {
									congruenceIndex = fCongruenceNames.indexOf(congruenceName);
									period.removeAllCongruences();
									period.setCongruence(period.getTimeline().getCongruenceName(0), period.getTimeline().getCongruence(0));
								}
							}
							return congruenceIndex;
						}
						return val;
					}

					// The null check skips the congruence refresh if this runs before fModel has
					// been assigned.
					@Override
					public void createWorkingPeriod() {
						super.createWorkingPeriod();
						if (fModel != null) {
							LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
						}
					}

					// Writes a value, turning a congruence combo index back into its name, for
					// example index 2 becomes fCongruenceNames.get(2). The name "splitting" opens
					// a dialog instead of being stored. With the global flag on, a congruence
					// choice is copied to the timeline and to the working row, which is always the
					// last row.
					@Override
					public void setValue(int rowIndex, int columnIndex, Object value) {
						Object valueVar = value;
						if ((columnIndex == getCongruenceIndex()) && (valueVar != null)) {
							// Blocks the writes that renderer updates cause inside
							// fillCongruences, so refilling the combo does not change the periods.
							if (disableCongruenceSetValue) {
								return;
							}
							// symbol für split;
							TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
							valueVar = fCongruenceNames.get((Integer)valueVar);
							if ("splitting".equals(valueVar)) {
								// open the dlg with selection: splitting
								SwingUtilities.invokeLater(() -> {
										SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(getRootFrame(), fManager, period, currentCombo, false);
										dialog.setVisible(true);
										LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
										if (fTimeline.getGlobalCongruence()) {
											PanelListRowPanel currentSelectedRow = getPeriodsListPanel().getSelection();
											if (currentSelectedRow != null) {
												int currentRowIndex = getPeriodsListPanel().getComponentIndex(currentSelectedRow);
												TimelinePeriod currentPeriod = fModel.getPeriod(currentRowIndex, 0);
												fTimeline.setCongruence(0, currentPeriod.getCongruenceName(0), currentPeriod.getCongruence(0));
												fTimeline.setCongruence(1, currentPeriod.getCongruenceName(1), currentPeriod.getCongruence(1));
												if (currentRowIndex != getRowCount() - 1) {
													fModel.getPeriod(getRowCount() - 1, 0).removeAllCongruences();
													fModel.getPeriod(getRowCount() - 1, 0).setCongruence(0, currentPeriod.getCongruenceName(0), currentPeriod.getCongruence(0));
													fModel.getPeriod(getRowCount() - 1, 0).setCongruence(1, currentPeriod.getCongruenceName(1), currentPeriod.getCongruence(1));
												}
											}
											LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
										}
									});
									// The "splitting" marker itself is never written to the
									// period.
									return;
								}
							}
							// Every other column, and a congruence value other than "splitting",
							// goes to the standard write.
							super.setValue(rowIndex, columnIndex, valueVar);
							// A chosen congruence becomes the timeline's only congruence at 100%
							// and is copied to the working row. A null value on the working row
							// instead restores that row from the timeline's one or two
							// congruences.
							if (fTimeline.getGlobalCongruence() && columnIndex == getCongruenceIndex()) {
								if (valueVar != null) {
									fTimeline.removeAllCongruences();
									fTimeline.setCongruence(0, valueVar.toString(), Integer.valueOf(100));
									fModel.getPeriod(getRowCount() - 1, columnIndex).removeAllCongruences();
									fModel.getPeriod(getRowCount() - 1, columnIndex).setCongruence(0, valueVar.toString(), Integer.valueOf(100));
								} else {
									if (fModel.getRowCount() - 1 == rowIndex) {
										fModel.getPeriod(getRowCount() - 1, columnIndex).removeAllCongruences();
										fModel.getPeriod(getRowCount() - 1, columnIndex).setCongruence(0, fTimeline.getCongruenceName(0), fTimeline.getCongruence(0));
										if (fTimeline.getCongruenceCount() == 2) {
											fModel.getPeriod(getRowCount() - 1, columnIndex).setCongruence(1, fTimeline.getCongruenceName(1), fTimeline.getCongruence(1));
										}
									}
								}
								LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
							}
						}
				};
				
				// Pointing the model at the timeline and creating the working period come before
				// the attribute names; the names are then matched to columns by position, with
				// congruence landing at getCongruenceIndex().
				fModel.setMainTimeline(fTimeline);
				((SelfAddingPeriodsListModel	) fModel).createWorkingPeriod();
				((SelfAddingPeriodsListModel	) fModel).setDefaultValueGranularity(6);
				fModel.addAttributeName("fromdate");
				fModel.addAttributeName("todate");
				fModel.addAttributeName("invalweekdays");
				fModel.addAttributeName("dayscount");
				fModel.addAttributeName("fullstartvalue");
				fModel.addAttributeName("EUF%");
				if (isInsuranceWithReduction(fInsurance)) {
					fModel.addAttributeName("REDUCTION%");
					fModel.addAttributeName("reducedstartvalue");	
				}
				fModel.addAttributeName("realtotalvalue");
				fModel.addAttributeName("congruence");
				fModel.addAttributeName("comment");
				// Connects the panel to the model only once, when the model is created; later
				// timeline changes only re-point the model.
				getPeriodsListPanel().setModel(fModel);
			} else {
				fModel.setMainTimeline(fTimeline);
			}
			// The check box follows the new timeline's global flag and is left unchecked when
			// there is no timeline.
			getGlobalCongruenceCheck().setSelected(fTimeline != null && fTimeline.getGlobalCongruence());
			LeoCongruenceUtils.setCongruencesTooltips(getPeriodsListPanel(), fModel, fCongruenceNames);
		}
	}

	/**
	 * Only the EUF% header is refreshed; the column exists only after updateFromPrefs has run.
	 */
	@Override
	public void updateComponentsFont(boolean bigFont) {
		invalidPercColumn.refreshHeaderRenderer();
	}
	
	public void setInsurancePanel(InsurancePanel panel) {
		insurancePanel = panel;
	}
	
	/**
	 * Rebuilds the combo items and fCongruenceNames together so they stay parallel, then makes the
	 * existing rows' renderers show the new list.
	 */
	public void fillCongruences(ComboColumn comboColumn) {
		// Clears the stored congruence column even when a different column is passed, while the
		// refill goes to the column passed in.
		fCongruencesColumn.clearAllCongruences();
		fCongruenceNames.clear();
		LeoCongruenceUtils.fillInvalidityCongruences(comboColumn, fCongruenceNames, fManager, false);
		// The flag makes the model's setValue ignore the writes caused by the renderer update, so
		// the periods keep their congruences.
		disableCongruenceSetValue = true;
		fCongruencesColumn.updateAllRenderers(fModel, fCongruenceNames);
		disableCongruenceSetValue = false;
	}

	/**
	 * Adds a display item and its name together, keeping combo position and list position the
	 * same.
	 */
	public void addCongruenceItem(ComboColumn comboColumn, String name, String item) {
		comboColumn.addItem(item); //$NON-NLS-1$
		fCongruenceNames.add(name);
	}
	
	/**
	 * Builds text such as "<label> <item A> 60% <item B> 40%" from the period's congruences and
	 * their combo display items. A period with exactly one congruence gives an empty string. It
	 * needs currentCombo to have been set by the congruence column.
	 */
	public String getCongruenceString(int row) {
		StringBuilder sb = new StringBuilder(DialogMessages.getString(CONGRUENCE_LABEL)).append(" ");
		TimelinePeriod period = ((PeriodsListModel)getModel()).getPeriod(row, 0);
		int congruenceCount = period.getCongruenceCount();
		if (congruenceCount == 1) {
			return "";
		}
		int firstCongruenceIndex = fCongruenceNames.indexOf(period.getFirstCongruence());
		sb.append(currentCombo.getItemAt(firstCongruenceIndex)).append(' ').append(period.getCongruence(0)).append("% ");
		if (congruenceCount == 2) {
			int secondCongruenceIndex = fCongruenceNames.indexOf(period.getCongruenceName(1));
			sb.append(currentCombo.getItemAt(secondCongruenceIndex)).append(' ').append(period.getCongruence(1)).append('%');
		}
		return sb.toString();
	}

	
	/**
	 * Creates the global-congruence check box lazily, and on each click copies the selected row's
	 * congruences to the whole timeline before updating its global flag.
	 */
	private JCheckBox getGlobalCongruenceCheck() {
		if (ivjGlobalCongruenceCheck == null) {
			ivjGlobalCongruenceCheck = new JCheckBox();
			ivjGlobalCongruenceCheck.setName("GlobalCongruenceCheck");
			ivjGlobalCongruenceCheck.setText(DialogMessages.getString("congruence.global"));
			ivjGlobalCongruenceCheck.setMargin(new Insets(0, 0, 0, 0));
			ivjGlobalCongruenceCheck.addActionListener(e -> {
	                // Checking the box copies every congruence of the selected row into the
	                // timeline and the working row; the working row is emptied first unless it is
	                // the selected row. Unchecking copies nothing and only clears the flag.
	                if (ivjGlobalCongruenceCheck.isSelected())  {
	                    PanelListRowPanel currentSelectedRow = getPeriodsListPanel().getSelection();
	                    if (currentSelectedRow != null) {
	                        int currentRowIndex = getPeriodsListPanel().getComponentIndex(currentSelectedRow);
	                        TimelinePeriod currentPeriod = fModel.getPeriod(currentRowIndex, 0);
	                        fTimeline.removeAllCongruences();
	                        if (currentRowIndex != fModel.getRowCount() - 1) {
	                            fModel.getPeriod(fModel.getRowCount() - 1, 0).removeAllCongruences();
	                        }
	                        for (int i = 0; i < currentPeriod.getCongruenceCount(); ++i) {
	                            fTimeline.setCongruence(i, currentPeriod.getCongruenceName(i), currentPeriod.getCongruence(i));
	                            fModel.getPeriod(fModel.getRowCount() - 1, 0).setCongruence(i, currentPeriod.getCongruenceName(i), currentPeriod.getCongruence(i));
	                        }
	                    }
	                }
	                // The flag is written on every click, even when no row is selected.
	                fTimeline.setGlobalCongruence(ivjGlobalCongruenceCheck.isSelected());
	                LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
			});
		}
		return ivjGlobalCongruenceCheck;
	}
	
	/**
	 * Brings the check box back in line with the timeline's flag when it changes elsewhere;
	 * without a timeline nothing happens.
	 */
	public void refreshGlobalCheckbox() {
		if (fTimeline != null) {
			getGlobalCongruenceCheck().setSelected(fTimeline.getGlobalCongruence());
		}
	}

	/**
	 * Resets the working row to the single given congruence and then refreshes the congruence
	 * cells.
	 */
	public void clearWorkingRowAndSetCongruence(String congruenceName, int congruenceValue) {
		LeoCongruenceUtils.clearWorkingRowAndSetCongruence(fModel, congruenceName, congruenceValue, getCongruenceIndex());
		LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
	}

    /**
     * Removes from the back so the indexes still to be removed do not shift. With 4 rows it
     * removes 2, 1 and 0, and with only the working row the loop does not run.
     */
    public void deleteAllRows() {
        int count = fModel.getRowCount();
        // the last row is the working row and stays
        for (int i = count - 2; i >= 0; i--) {
            fModel.removeRow(i);
        }
    }

    private JButton getDeleteAllButton() {
        if (deleteAllButton == null) {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            deleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				// Rows are deleted only when the warning returns 0.
				if (result == 0) {
					deleteAllRows();
				}
			});
        }
        return deleteAllButton;
    }
}

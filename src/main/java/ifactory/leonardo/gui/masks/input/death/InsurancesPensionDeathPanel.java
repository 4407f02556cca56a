/*
 * Shows and edits the pension periods of one insurance for the death case as a row-per-period
 * table backed by a PeriodalTimeline from the inherited manager, with an optional chart below the
 * table and a congruence panel at the bottom. The constructor only builds the layout.
 * updateFromPrefs then builds the column header and calls updateTimeline, which creates the single
 * table model once and later re-points it whenever setInsurance or setPension selects another
 * timeline. The congruence column stores names in the periods but shows combo indexes, so getValue
 * and setValue translate through fCongruenceNames. The global congruence checkbox copies a row's
 * congruences onto the timeline and its last (working) row.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.PensionDeathCongruencePanel;
import ifactory.leonardo.gui.masks.input.invalidity.SplittingCongruenceDialog;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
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
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.ColumnTableDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Input panel for the pension periods of an insurance in the death case.
 */
public final class InsurancesPensionDeathPanel extends ObjectSpacePanel {

	/**
	 * Message keys for the column titles. They are shared by the interactive header and by both
	 * printTable variants, so a renamed key changes all three.
	 */
	private static final String CONGRUENCE_LABEL = "congruence.label";
	private static final String INSURANCES_PAYMENT_TOTAL = "insurances.payment.total";
	private static final String INSURANCES_PAYMENT_PER_YEAR = "insurances.payment.peryear";
	private static final String INSURANCES_PAYMENT_PER_MONTH = "insurances.payment.permonth";
	private static final String INSURANCES_PAYMENT_PERIODICITY = "insurances.payment.periodicity";
	private static final String INSURANCES_PAYMENT_RENTENANSATZ = "insurances.payment.rentenansatz";
	private static final String INSURANCES_PAYMENT_MONTHS = "insurances.payment.months";
	private static final String INSURANCES_PAYMENT_TO = "insurances.payment.to";
	private static final String INSURANCES_PAYMENT_FROM = "insurances.payment.from";

	/**
	 * Proportional divider position (half the height) used when the chart is shown. toggleChart
	 * also derives its cut-off from it: (0.5 + 0.35) of the pane height.
	 */
	private static final double DIVIDER_PERC = 0.5;

	private JButton ivjdeleterow = null;
	private PeriodsListPanel ivjPeriodsListPanel = null;
	private JScrollPane ivjPeriodsListScroller = null;
	private PanelListHeader fColumnHeader;
	/**
	 * Table model for the current timeline. It is created only once, in updateTimeline, and
	 * afterwards only re-pointed with setMainTimeline. It stays null until updateTimeline runs
	 * with a manager present.
	 */
	private transient PeriodsListModel fModel;
	/**
	 * The ids that select the timeline. updateTimeline looks a timeline up only when both
	 * insurance and pension are set; fChild is passed along unchecked.
	 */
	private String fInsurance;
	private String fPension;
	private String fChild;
	private JPanel ivjButtonsPanel = null;
	/**
	 * Timeline currently shown. It is null while either id is missing, and methods such as
	 * refreshTotalsInFuturePeriods expect it to be set.
	 */
	private PeriodalTimeline fTimeline;
	private PensionDeathCongruencePanel congruencePanel;
	private JSplitPane splitPane;
	private JPanel chartPanel;
	/**
	 * Divider size captured in initialize, so toggleChart can restore it after hiding the divider
	 * with size 0.
	 */
	private int defaultDividerSize;
	private boolean showGraphics;
	/**
	 * paint uses this to place the divider once, on the first paint. A proportional
	 * setDividerLocation has no effect before the split pane has a real size.
	 */
	private boolean firstTime = true;
	private transient DateColumn fromDateColumn;
	private transient DateColumn toDateColumn;
	/**
	 * Column position of the congruence combo. It must match both the header built in
	 * updateFromPrefs and the attribute order in updateTimeline: from 0, to 1, months 2, rate 3,
	 * periodicity 4, total 5, congruence 6, comment 7.
	 */
	private static final int CONGRUENCE_INDEX = 6;
	/**
	 * Congruence names kept in the same order as the combo items, so a combo index and a list
	 * index denote the same congruence. The last entry also stands for a row that has two
	 * congruences.
	 */
	private ArrayList<String> fCongruenceNames = new ArrayList<>();
	/**
	 * The combo last handed over by the congruence column, either through setCurrentCombo or while
	 * it builds a tooltip. The splitting dialog and getCongruenceString read their item texts from
	 * it.
	 */
	private JComboBox<String> currentCombo;
	private transient CongruenceComboColumn fCongruencesColumn;
	/**
	 * True only while fillCongruences refreshes the combo renderers. The model's setValue then
	 * ignores congruence writes, so re-rendering cannot overwrite the periods' stored congruences.
	 */
	private boolean disableCongruenceSetValue;
	private JCheckBox ivjGlobalCongruenceCheck = null;
	private JButton deleteAllButton;

	/**
	 * Builds only the layout. The columns and the model follow later in updateFromPrefs.
	 */
	public InsurancesPensionDeathPanel() {
		super();
		initialize();
	}

	/**
	 * 
	 * @param forCongruence
	 *            not used
	 */
	public InsurancesPensionDeathPanel(boolean forCongruence) {
		// Behaves exactly like the no-argument constructor.
		super();
		initialize();
	}

	/**
	 * Builds a print description on a throwaway column model and list model, separate from the
	 * panel's own. It reads the timeline returned by findInsurancePension for the given ids.
	 * Attribute names are added in column order, so column i shows attribute i.
	 */
	public static ColumnTableDescriptor printTable(ObjectSpaceManager model, String congruence, String subId,
			boolean forCongruence) {
		PeriodalTimeline lTimeline = model.findInsurancePension(congruence, subId);
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		ColumnTableDescriptor dsc;
		// The congruence variant prints three columns (from, to, rate) read from the real-date
		// attributes. The other branch prints seven columns and ends with the congruence as text.
		if (forCongruence) {
			aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80, 0, true));
			aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, true));
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 80, 0));
			PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);

			lPeriodsListModel.setMainTimeline(lTimeline);
			lPeriodsListModel.addAttributeName("fromdatereal");
			lPeriodsListModel.addAttributeName("todatereal");
			lPeriodsListModel.addAttributeName("startvalue");
			dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
			dsc.addColumn(12, PrintMessages.getString(INSURANCES_PAYMENT_FROM), 0, 0, false,
					0);
			dsc.addColumn(12, PrintMessages.getString(INSURANCES_PAYMENT_TO), 1, 0, false,
					0);
			dsc.addColumn(24, PrintMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 2, 0, false,
					1);
		} else {
			// The from column accepts the symbols DATE, AGE, BI and AHV. The to column below adds
			// NOW and MO.
			DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80,
					0, model);
			lDateColumn.addSymbol("DATE");
			lDateColumn.addSymbol("AGE");
			lDateColumn.addSymbol("BI");
			lDateColumn.addSymbol("AHV");
			aModel.addColumn(lDateColumn);
			lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, model);
			lDateColumn.addSymbol("DATE");
			lDateColumn.addSymbol("AGE");
			lDateColumn.addSymbol("NOW");
			lDateColumn.addSymbol("BI");
			lDateColumn.addSymbol("AHV");
			lDateColumn.addSymbol("MO");
			aModel.addColumn(lDateColumn);
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 80, 0));
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 80, 1));
			ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 80);
			lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_PER_MONTH));
			lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_PER_YEAR));
			aModel.addColumn(lComboColumn);
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 80, 0));
			aModel.addColumn(new TextColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186));
			PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);
			lPeriodsListModel.setMainTimeline(lTimeline);
			lPeriodsListModel.addAttributeName("fromdate");
			lPeriodsListModel.addAttributeName("todate");
			lPeriodsListModel.addAttributeName("monthcount");
			lPeriodsListModel.addAttributeName("startvalue");
			lPeriodsListModel.addAttributeName("valgranmonthyear");
			lPeriodsListModel.addAttributeName("realtotalvalue");
			lPeriodsListModel.addAttributeName("congruenceForPrint");

			// The descriptor columns follow the seven model columns in the same order as the
			// attribute names above.
			dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 0, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_TO), 1, 0, false,
					0);
			dsc.addColumn(20, DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 2, 0, false,
					1);
			dsc.addColumn(20, DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 3, 0, false,
					1);
			dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 4, 0, false,
					0);
			dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 5, 0, false,
					1);
			dsc.addColumn(16, DialogMessages.getString(CONGRUENCE_LABEL), 6, 0, false, 0);
		}
		return dsc;
	}

	/**
	 * @return the column header of the periods table
	 */
	public PanelListHeader getTableHeader() {
		// Null until updateFromPrefs has built the header.
		return fColumnHeader;
	}

	/**
	 * Passes the DeathPaymentKindPanel on to the congruence panel.
	 * 
	 * @param deathPaymentKindPanel
	 */
	public void setDeathPaymentKindPanel(DeathPaymentKindPanel deathPaymentKindPanel) {
		// The congruence panel is created in initialize, so after construction this only forwards
		// the value.
		if (congruencePanel != null) {
			congruencePanel.setDeathPaymentKindPanel(deathPaymentKindPanel);
		}
	}

	@Override
	public void paint(Graphics g) {
		// A proportional location needs a realized pane, so it is applied here on the first paint.
		// Resetting the last location to -1 makes a later toggleChart(true) fall back to
		// DIVIDER_PERC instead of reusing a stale position.
		if (firstTime) {
			firstTime = false;
			splitPane.setDividerLocation(showGraphics ? DIVIDER_PERC : 1.0);
			splitPane.setLastDividerLocation(-1);
			// With no chart, the divider is pushed to the bottom (1.0) and its size set to 0, so
			// the table fills the whole pane.
			if (!showGraphics) {
				splitPane.setDividerSize(0);
			}
		}
		super.paint(g);
	}

	@Override
	public void disconnectFromModel() {
		// Removes the listener that updateFromPrefs added and detaches the list panel from the
		// model, before the superclass disconnects.
		getdeleterow().removeActionListener(fController);
		getPeriodsListPanel().disconnectModel();
		super.disconnectFromModel();
	}

	/**
	 * Prints the active page of the congruence panel.
	 */
	@Override
	public void printActivePage() {
		// Printing of this page is left entirely to the congruence panel.
		congruencePanel.printActivePage();
	}

	/**
	 * Toggle chart visibility.
	 * 
	 * @param show
	 */
	public void toggleChart(boolean show) {
		showGraphics = show;
		Component lastRightComp = splitPane.getRightComponent();
		// In a vertical split the right component sits below the table. It stays empty when no
		// chart was set, even if show is true.
		splitPane.setRightComponent(showGraphics && chartPanel != null ? chartPanel : null);
		splitPane.setOneTouchExpandable(showGraphics);
		if (showGraphics) {
			splitPane.setDividerSize(defaultDividerSize);
			int loc = splitPane.getLastDividerLocation();
			// Reuses the last divider position only if it lies inside the pane and above the
			// cut-off. Example: height 400 gives a cut-off of (0.5 + 0.35) × 400 = 340. A last
			// position of 120 is restored, while 360 or -1 resets the divider to half.
			if (loc <= 0 || loc >= (DIVIDER_PERC + .35) * splitPane.getHeight()) {
				splitPane.setDividerLocation(DIVIDER_PERC);
			} else {
				splitPane.setDividerLocation(loc);
			}
		} else {
			// The divider is moved to the bottom only if something was shown there before. Setting
			// its size to 0 then hides the bar.
			if (lastRightComp != null) {
				splitPane.setDividerLocation(1.0);
			}
			splitPane.setDividerSize(0);
		}
	}

	/**
	 * Sets the chart panel shown below the periods table.
	 */
	public void setChartHandler(JPanel chartPanel) {
		// Only stores the chart. It appears on the next toggleChart(true), because initialize ran
		// without it.
		this.chartPanel = chartPanel;
	}

	private JPanel getButtonsPanel() {
		if (ivjButtonsPanel == null) {
			ivjButtonsPanel = new JPanel(new BorderLayout());
			ivjButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
			// Delete row sits on the left and delete all on the right.
			ivjButtonsPanel.add(getdeleterow(), "West");
			ivjButtonsPanel.add(getDeleteAllButton(), "East");
		}
		return ivjButtonsPanel;
	}

	private JButton getdeleterow() {
		if (ivjdeleterow == null) {
			ivjdeleterow = new JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setLocation(new java.awt.Point(8, 4));
			ivjdeleterow.setText(DialogMessages.getString("buttons.deleterow"));
			ivjdeleterow.setSize(new java.awt.Dimension(119, 25));
			// processCommand matches this command. The inherited controller is attached as
			// listener in updateFromPrefs and removed in disconnectFromModel.
			ivjdeleterow.setActionCommand("DELETE_ROW");
		}
		return ivjdeleterow;
	}

	@Override
	public Object getModel() {
		return fModel;
	}

	public PeriodsListPanel getPeriodsListPanel() {
		// Created lazily, and this one instance is shared by the scroller, the selection model and
		// the help id.
		if (ivjPeriodsListPanel == null) {
			ivjPeriodsListPanel = new PeriodsListPanel();
			ivjPeriodsListPanel.setName("PeriodsListPanel");
		}
		return ivjPeriodsListPanel;
	}

	public JScrollPane getPeriodsListScroller() {
		if (ivjPeriodsListScroller == null) {
			ivjPeriodsListScroller = new JScrollPane();
			ivjPeriodsListScroller.setName("PeriodsListScroller");
			// The list panel scrolls inside this pane, and updateFromPrefs later places the column
			// header in its header view.
			ivjPeriodsListScroller.setViewportView(getPeriodsListPanel());
		}
		return ivjPeriodsListScroller;
	}

	@Override
	public Object getSelectionModel() {
		// Returns the selection model that updateFromPrefs installs.
		return getPeriodsListPanel().getSelectionModel();
	}

	public Timeline getTimeline() {
		return fTimeline;
	}

	/**
	 * Builds the layout of the panel.
	 * 
	 */
	private void initialize() {
		setName("InsurancesPensionPanel");
		setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel(new BorderLayout());
		// showGraphics is still false here, so the bottom component starts empty until toggleChart
		// adds the chart.
		splitPane = new javax.swing.JSplitPane(JSplitPane.VERTICAL_SPLIT, getPeriodsListScroller(),
				showGraphics ? chartPanel : null);
		// Extra height is shared equally between the table and the chart.
		splitPane.setResizeWeight(0.5);
		splitPane.setBorder(null);
		splitPane.setOneTouchExpandable(showGraphics);
		// Read before any code sets the divider size to 0.
		defaultDividerSize = splitPane.getDividerSize();
		centerPanel.add(splitPane, BorderLayout.CENTER);
		centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);
		add(getCongruencePanel(), BorderLayout.SOUTH);

		CSH.setHelpIDString(getPeriodsListPanel(), "Tod_Eingaben_Versicherungen_Leistungsarten_Rente");
		CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen");
	}

	@Override
	public void aboutToBeShown() {
		// The order matters. The congruence panel is updated first, then the name list and combos
		// are refilled, which requires the column built in updateFromPrefs. Future periods then
		// re-fire their start values, and finally the congruence cells are refreshed against the
		// new name list.
		super.aboutToBeShown();
		congruencePanel.updateCurrentModel();
		fillCongruences(fCongruencesColumn);
		if (getRootFrame() instanceof DocumentWindow dw) {
			dw.updateHelpId();
		}
		refreshTotalsInFuturePeriods();
		refreshCongruences();
	}

	@Override
	public String getHelpId() {
		return "Tod_Eingaben_Versicherungen_Leistungsarten_Rente";
	}

	/**
	 * 
	 * @return the congruence panel of this pension panel.
	 * 
	 */
	private PensionDeathCongruencePanel getCongruencePanel() {
		// The congruence panel receives this panel as its owner.
		if (congruencePanel == null) {
			congruencePanel = new PensionDeathCongruencePanel(this);
			congruencePanel.setName("CongruencePanel");
		}
		return congruencePanel;
	}


	@Override
	public ColumnTableDescriptor printTable() {
		PeriodalTimeline lTimeline = fManager.findInsurancePension(fInsurance, fPension);
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80, 0,
				fManager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("BI");
		aModel.addColumn(lDateColumn);
		lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, fManager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		lDateColumn.addSymbol("MO");
		aModel.addColumn(lDateColumn);
		aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 80, 0));
		aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 80, 1));
		ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 80);
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_PER_MONTH));
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_PER_YEAR));
		aModel.addColumn(lComboColumn);
		aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 80, 0));
		PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);
		lPeriodsListModel.setMainTimeline(lTimeline);
		lPeriodsListModel.addAttributeName("fromdate");
		lPeriodsListModel.addAttributeName("todate");
		lPeriodsListModel.addAttributeName("monthcount");
		lPeriodsListModel.addAttributeName("startvalue");
		lPeriodsListModel.addAttributeName("valgranmonthyear");
		lPeriodsListModel.addAttributeName("realtotalvalue");
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 0, 0, false, 0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_TO), 1, 0, false, 0);
		dsc.addColumn(20, DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 2, 0, false,
				1);
		dsc.addColumn(20, DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 3, 0, false,
				1);
		dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 4, 0, false,
				0);
		dsc.addColumn(15, DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 5, 0, false, 1);
		return dsc;
	}

	@Override
	public void processCommand(String command, Object param) {
		// Row deletion is handled here, and every other command goes to the superclass.
		if (command.equals("DELETE_ROW")) {
			getPeriodsListPanel().deleteSelectedRows();
		} else {
			super.processCommand(command, param);
		}
	}

	/**
	 * Sets the insurance id
	 * 
	 * @param insurance
	 *            the insurance id
	 */
	public void setInsurance(String insurance) {
		// The congruence panel is told first. updateTimeline does nothing until the pension is set
		// as well.
		fInsurance = insurance;
		congruencePanel.setInsurance(insurance);
		updateTimeline();
	}

	/**
	 * Sets the pension id
	 * 
	 * @param pension
	 *            the pension id
	 */
	public void setPension(String pension, String childID) {
		// Selection is ensured after updateTimeline has switched the model to the new timeline.
		fPension = pension;
		fChild = childID;
		updateTimeline();

		getPeriodsListPanel().ensureSelection();
	}

	@Override
	public void updateFromPrefs() {
		// Builds the interactive columns and then the model. The inherited manager must be set
		// before this runs, since the date columns, the congruence list and updateTimeline all use
		// it. The column order fixed here is what CONGRUENCE_INDEX and the attribute names in
		// updateTimeline rely on.
		super.updateFromPrefs();
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);

		fColumnHeader = new PanelListHeader(lColumnModel, getPeriodsListPanel());

		getdeleterow().addActionListener(fController);

		// From and to are mandatory. The from column accepts the symbols DATE, AGE, DE, BI and
		// AHV.
		fromDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 106, 0, MANDATORY, fManager);
		fromDateColumn.addSymbol("DATE");
		fromDateColumn.addSymbol("AGE");
		fromDateColumn.addSymbol("DE");
		fromDateColumn.addSymbol("BI");
		fromDateColumn.addSymbol("AHV");
		fColumnHeader.getColumnModel().addColumn(fromDateColumn);

		toDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 106, -1, MANDATORY, fManager);
		toDateColumn.addSymbol("DATE");
		toDateColumn.addSymbol("AGE");
		toDateColumn.addSymbol("NOW");
		toDateColumn.addSymbol("BI");
		toDateColumn.addSymbol("AHV");
		toDateColumn.addSymbol("MO");
		fColumnHeader.getColumnModel().addColumn(toDateColumn);
		// The months column is display-only: its renderer can neither be edited nor take focus. A
		// click on another row's cell therefore sends focus to that row's first component, which
		// selects the row.
		fColumnHeader.getColumnModel().addColumn(
				new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 62, 1) {

					@Override
					public JComponent getCellRenderer(int height) {
						final IntegerField cellRenderer = (IntegerField) super.getCellRenderer(height);
						cellRenderer.setEditable(false);
						cellRenderer.setFocusable(false);
						cellRenderer.addMouseListener(new MouseAdapter() {
							@Override
							public void mousePressed(MouseEvent e) {
								// The cast assumes the renderer is a direct child of a
								// PanelListRowPanel.
								PanelListRowPanel row = (PanelListRowPanel) cellRenderer.getParent();
								PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
								// if selection has changed, select this row
								if (currentSelectedRow != row) {
									if (row.getComponentCount() > 0) {
										row.getComponent(0).requestFocus();
									}
								}
							}
						});
						return cellRenderer;
					}
				});
		fColumnHeader.getColumnModel()
				.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 62, 1, MANDATORY));
		ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 96);
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_PER_MONTH));
		lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_PER_YEAR));
		fColumnHeader.getColumnModel().addColumn(lComboColumn);
		// The total column follows the same click rule, but it redirects focus only when the field
		// is not editable. An editable field takes the focus itself.
		IntegerColumn totalColumn = new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 62, 1) {

			@Override
			public JComponent getCellRenderer(int height) {
				final IntegerField cellRenderer = (IntegerField) super.getCellRenderer(height);
				cellRenderer.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e) {
						PanelListRowPanel row = (PanelListRowPanel) cellRenderer.getParent();
						PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
						// if selection has changed, select this row
						if (currentSelectedRow != row) {
							// only when the cell itself cannot take the focus
							if (!cellRenderer.isEditable() && row.getComponentCount() > 0) {
								row.getComponent(0).requestFocus();
							}
						}
					}
				});
				return cellRenderer;
			}
		};
		totalColumn.setDisableFutureEditing(true);
		fColumnHeader.getColumnModel().addColumn(totalColumn);
		// The congruence combo column is tied to the global checkbox. Its overrides record the
		// active combo in currentCombo and build tooltips from the name list and the model.
		fCongruencesColumn = new CongruenceComboColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186,
				getGlobalCongruenceCheck()) {

			@Override
			public void setCurrentCombo(JComboBox<String> comboBox) {
				InsurancesPensionDeathPanel.this.currentCombo = comboBox;
			}

			@Override
			public String getTheToolTipText(int index, JComboBox<String> combo) {
				InsurancesPensionDeathPanel.this.currentCombo = combo;
				return LeoCongruenceUtils.getPeriodsToolTipText(InsurancesPensionDeathPanel.this.fCongruenceNames,
						InsurancesPensionDeathPanel.this.fModel, index, combo);
			}

		};
		// Filled before the column is added to the header, so fCongruenceNames is ready when the
		// model first reads indexes.
		fillCongruences(fCongruencesColumn);
		fColumnHeader.getColumnModel().addColumn(fCongruencesColumn);
		// The comment column takes position 7, matching the attribute "comment".
		fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
		getPeriodsListScroller().setColumnHeaderView(fColumnHeader);
		getPeriodsListPanel().setSelectionModel(new PanelListSelectionModel());
		// Builds or re-points the model now that the header's column model exists, then hands the
		// manager to the congruence panel.
		updateTimeline();
		congruencePanel.setManager(fManager);
	}

	/**
	 * Looks up the timeline for the current insurance and pension and connects
	 * it to the table model.
	 */
	public void updateTimeline() {
		// Nothing can be looked up without a manager, and the model is not built either.
		if (fManager == null) {
			return;
		}
		PeriodalTimeline lNewTimeline;
		// findOrAddInsurancePensionDeath is used here, while both printTable methods use
		// findInsurancePension.
		if ((fPension != null) && (fInsurance != null)) {
			lNewTimeline = fManager.findOrAddInsurancePensionDeath(fInsurance, fPension, fChild);
		} else {
			lNewTimeline = null;
		}
		// When the timeline is unchanged, only the tooltips below are refreshed.
		if (lNewTimeline != fTimeline) {
			fTimeline = lNewTimeline;
			if (fModel == null) {
				// The model is built on fColumnHeader's column model, so updateFromPrefs must
				// already have created the header.
				fModel = new SelfAddingPeriodsListModel(fColumnHeader.getColumnModel(), fTimeline) {
					@Override
					public void timelineChanged(TimelineChangeEvent ev) {
						// Every timeline change also refreshes which report nodes the document
						// window shows.
						super.timelineChanged(ev);
						if (InsurancesPensionDeathPanel.this.getRootFrame() instanceof DocumentWindow dw) {
							dw.updateReportNodesVisibility(false);
						}
					}

					@Override
					public Object getValue(int rowIndex, int columnIndex) {
						// In the congruence column the stored name is turned into a combo index. A
						// row with two congruences always shows the last index; with a 4-entry
						// list that is index 3. An unknown name triggers a repair: the period
						// copies the timeline's congruences, both if the timeline has two,
						// otherwise only the first.
						Object val = super.getValue(rowIndex, columnIndex);
						if (columnIndex == CONGRUENCE_INDEX && rowIndex >= 0) {
							String congruenceName = (String) val;
							Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
							TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
							// two congruences are shown as the last combo entry
							if (period.getCongruenceCount() == 2) {
								congruenceIndex = fCongruenceNames.size() - 1;
							}
							if (congruenceIndex == -1) {
								int count = period.getTimeline().getCongruenceCount();
								if (count == 2) {
									congruenceIndex = fCongruenceNames.size() - 1;
									period.removeAllCongruences();
									period.setCongruence(period.getTimeline().getCongruenceName(0),
											period.getTimeline().getCongruence(0));
									period.setCongruence(period.getTimeline().getCongruenceName(1),
											period.getTimeline().getCongruence(1));
								} else {
									// The index is looked up again from the name read before the
									// repair.
									congruenceIndex = fCongruenceNames.indexOf(congruenceName);
									period.removeAllCongruences();
									period.setCongruence(period.getTimeline().getCongruenceName(0),
											period.getTimeline().getCongruence(0));
								}
							}
							return congruenceIndex;
						} else {
							return val;
						}
					}

					@Override
					public void createWorkingPeriod() {
						// Each new working row gets its congruence cells refreshed. The guard
						// covers a call made before fModel is assigned.
						super.createWorkingPeriod();
						if (fModel != null) {
							LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, CONGRUENCE_INDEX,
									fCongruenceNames);
						}
					}

					@Override
					public void setValue(int rowIndex, int columnIndex, Object value) {
						// Values in the congruence column arrive as combo indexes and are turned
						// into names before they are stored. The index must lie within
						// fCongruenceNames.
						Object valueVar = value;

						if (columnIndex == CONGRUENCE_INDEX && valueVar != null) {
							// Suppressed while fillCongruences re-renders the combos.
							if (disableCongruenceSetValue) {
								return;
							}
							final TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
							valueVar = fCongruenceNames.get((Integer) valueVar);

							// "splitting" is not stored directly. The dialog opens after the
							// current event finishes, via invokeLater, and works on the period
							// itself. After the dialog, the start value is re-fired so totals
							// update.
							if ("splitting".equals(valueVar)) {
								SwingUtilities.invokeLater(() -> {
									SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(
											InsurancesPensionDeathPanel.this.getRootFrame(),
											InsurancesPensionDeathPanel.this.fManager, period, currentCombo, true);
									dialog.setVisible(true);
									period.firePeriodChanged("startvalue");

									// Under a global congruence, the selected row's first two
									// congruences become those of the timeline and of the working
									// (last) row.
									if (InsurancesPensionDeathPanel.this.fTimeline.getGlobalCongruence()) {
										PanelListRowPanel currentSelectedRow = getPeriodsListPanel().getSelection();
										if (currentSelectedRow != null) {
											int currentRowIndex = getPeriodsListPanel()
													.getComponentIndex(currentSelectedRow);
											TimelinePeriod currentPeriod = fModel.getPeriod(currentRowIndex, 0);
											InsurancesPensionDeathPanel.this.fTimeline.setCongruence(0, currentPeriod.getCongruenceName(0),
													currentPeriod.getCongruence(0));
											InsurancesPensionDeathPanel.this.fTimeline.setCongruence(1, currentPeriod.getCongruenceName(1),
													currentPeriod.getCongruence(1));
											fModel.getPeriod(getRowCount()-1, 0).removeAllCongruences();
											fModel.getPeriod(getRowCount()-1, 0).setCongruence(0, currentPeriod.getCongruenceName(0),
													currentPeriod.getCongruence(0));
											fModel.getPeriod(getRowCount()-1, 0).setCongruence(1, currentPeriod.getCongruenceName(1),
													currentPeriod.getCongruence(1));
										}
										LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel,
												CONGRUENCE_INDEX, fCongruenceNames);
										refreshTotalsInFuturePeriods();
									}
								});
								return;
							}
						}

						// The name, not the index, is written to the period.
						super.setValue(rowIndex, columnIndex, valueVar);

						// Under a global congruence, choosing a name gives the timeline and the
						// working row that single congruence at 100. A null value on the working
						// row instead restores the timeline's congruences: the first one, plus the
						// second when there are two.
						if (InsurancesPensionDeathPanel.this.fTimeline.getGlobalCongruence() && columnIndex == CONGRUENCE_INDEX) {
							if (valueVar != null) {
								InsurancesPensionDeathPanel.this.fTimeline.removeAllCongruences();
								InsurancesPensionDeathPanel.this.fTimeline.setCongruence(0, valueVar.toString(), Integer.valueOf(100));
								fModel.getPeriod(getRowCount()-1, columnIndex).removeAllCongruences();
								fModel.getPeriod(getRowCount()-1, columnIndex).setCongruence(0, valueVar.toString(), Integer.valueOf(100));
							} else if (fModel.getRowCount() - 1 == rowIndex) {
								fModel.getPeriod(getRowCount()-1, columnIndex).removeAllCongruences();
								fModel.getPeriod(getRowCount()-1, columnIndex).setCongruence(0,
										InsurancesPensionDeathPanel.this.fTimeline.getCongruenceName(0),
										InsurancesPensionDeathPanel.this.fTimeline.getCongruence(0));
								if(InsurancesPensionDeathPanel.this.fTimeline.getCongruenceCount() == 2){
									fModel.getPeriod(getRowCount()-1, columnIndex).setCongruence(1,
											InsurancesPensionDeathPanel.this.fTimeline.getCongruenceName(1),
											InsurancesPensionDeathPanel.this.fTimeline.getCongruence(1));
								}
							}
							LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, CONGRUENCE_INDEX,
									fCongruenceNames);
							refreshTotalsInFuturePeriods();
						}
					}
				};
				// The working period is created before the granularities and attribute names are
				// set. The attribute order mirrors the header columns, placing "congruence" at
				// position 6 and "comment" at 7.
				fModel.setMainTimeline(fTimeline);
				((SelfAddingPeriodsListModel) fModel).createWorkingPeriod();
				((SelfAddingPeriodsListModel) fModel).setDefaultValueGranularity(2);
				((SelfAddingPeriodsListModel) fModel).setDefaultPeriodGranularity(2);
				fModel.addAttributeName("fromdate");
				fModel.addAttributeName("todate");
				fModel.addAttributeName("monthcount");
				fModel.addAttributeName("startvalue");
				fModel.addAttributeName("valgranmonthyear");
				fModel.addAttributeName("realtotalvalue");
				fModel.addAttributeName("congruence");
				fModel.addAttributeName("comment");
				getPeriodsListPanel().setModel(fModel);
			} else {
				// The existing model is only pointed at the new timeline.
				fModel.setMainTimeline(fTimeline);
			}
			// The date columns exist only after updateFromPrefs. Both are bound to the new
			// timeline.
			if (toDateColumn != null) {
				toDateColumn.setTimeline(fTimeline);
				fromDateColumn.setTimeline(fTimeline);
			}
			congruencePanel.updateTimeline();
			getGlobalCongruenceCheck().setSelected(fTimeline.getGlobalCongruence());

		}
		// Tooltips are refreshed on every call, including when the timeline did not change.
		LeoCongruenceUtils.setCongruencesTooltips(getPeriodsListPanel(), fModel, fCongruenceNames);
	}

	/**
	 * Return the split pane.
	 * 
	 * @return the split pane
	 */
	public JSplitPane getSplitPane() {
		return splitPane;
	}

	/**
	 * Return the chart panel
	 * 
	 * @return the chart panel
	 */
	public JPanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * Select the first row.
	 */
	public void selectFirstRow() {
		getPeriodsListPanel().getSelectionModel().deselectAll();
		// Clears any selection and selects the list panel's first component as a row.
		getPeriodsListPanel().getSelectionModel()
				.select((PanelListRowPanel) getPeriodsListPanel().getComponent(0), true);
	}

	/**
	 * Does nothing in this panel.
	 */
	public void updateTemporalCongruence() {
	}

	/**
	 * Fill the congruences combobox
	 */
	public void fillCongruences(ComboColumn comboColumn) {
		// Both the name list and the column are cleared and refilled together, so they keep the
		// same order. The callers pass fCongruencesColumn itself.
		fCongruencesColumn.clearAllCongruences();
		fCongruenceNames.clear();
		LeoCongruenceUtils.fillDeathCongruences(comboColumn, fCongruenceNames, fManager, false);
		// The flag is raised only around the renderer update, so the model does not write the
		// combos' values back into the periods.
		disableCongruenceSetValue = true;
		fCongruencesColumn.updateAllRenderers(fModel, fCongruenceNames);
		disableCongruenceSetValue = false;
	}

	/**
	 * Return the Global Congruence Checkbox.
	 * 
	 * @return the global congruence checkbox
	 */
	private JCheckBox getGlobalCongruenceCheck() {
		if (ivjGlobalCongruenceCheck == null) {
			ivjGlobalCongruenceCheck = new JCheckBox();
			ivjGlobalCongruenceCheck.setName("GlobalCongruenceCheck");
			ivjGlobalCongruenceCheck.setText(DialogMessages.getString("congruence.global"));
			ivjGlobalCongruenceCheck.setMargin(new Insets(0, 0, 0, 0));
			// Switching the checkbox on copies every congruence of the selected row onto the
			// timeline and the working row. Switching it off only clears the flag. Either way the
			// cells and the future totals are refreshed afterwards.
			ivjGlobalCongruenceCheck.addActionListener(e -> {
				if (ivjGlobalCongruenceCheck.isSelected()) {
					PanelListRowPanel currentSelectedRow = getPeriodsListPanel().getSelection();
					if (currentSelectedRow != null) {
						int currentRowIndex = getPeriodsListPanel().getComponentIndex(currentSelectedRow);
						TimelinePeriod currentPeriod = fModel.getPeriod(currentRowIndex, 0);
						fTimeline.removeAllCongruences();
						// When the selected row is itself the working row, clearing it first would
						// empty the very period being copied, and the loop would copy nothing.
						if (currentRowIndex != fModel.getRowCount()-1)
							fModel.getPeriod(fModel.getRowCount()-1, 0).removeAllCongruences();
						for (int i = 0; i < currentPeriod.getCongruenceCount(); i++) {
							fTimeline.setCongruence(i, currentPeriod.getCongruenceName(i), currentPeriod.getCongruence(i));
							fModel.getPeriod(fModel.getRowCount()-1, 0).setCongruence(i, currentPeriod.getCongruenceName(i),
									currentPeriod.getCongruence(i));
						}
					}
				}
				fTimeline.setGlobalCongruence(ivjGlobalCongruenceCheck.isSelected());
				LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, CONGRUENCE_INDEX, fCongruenceNames);
				refreshTotalsInFuturePeriods();
			});
		}
		return ivjGlobalCongruenceCheck;
	}


	/**
	 * Return a String containing the congruence.
	 * 
	 * @return the two congruences of the row, or an empty string
	 */
	public String getCongruenceString(int rowIndex) {
		// Non-empty only for rows with exactly two congruences. Example: the label, then the first
		// combo text and "60%", then the second combo text and "40%". The texts come from
		// currentCombo, matched by the congruence's position in fCongruenceNames.
		StringBuilder sb = new StringBuilder(DialogMessages.getString(CONGRUENCE_LABEL)).append(' ');
		TimelinePeriod period = fModel.getPeriod(rowIndex, 0);
		int congruenceCount = period.getCongruenceCount();

		if (congruenceCount != 2) {
			return "";
		}
		int firstCongruenceIndex = fCongruenceNames.indexOf(period.getFirstCongruence());
		sb.append(currentCombo.getItemAt(firstCongruenceIndex)).append(' ').append(period.getCongruence(0)).append("% ");
		int secondCongruenceIndex = fCongruenceNames.indexOf(period.getCongruenceName(1));
		sb.append(currentCombo.getItemAt(secondCongruenceIndex)).append(' ').append(period.getCongruence(1)).append('%');
		return sb.toString();
	}

	/**
	 * Refresh the Global Congruence Checkbox status.
	 */
	public void refreshGlobalCheckbox() {
		// Does nothing while no timeline is selected.
		if (fTimeline != null) {
			getGlobalCongruenceCheck().setSelected(fTimeline.getGlobalCongruence());
		}
	}

	public void clearWorkingRowAndSetCongruence(String congruenceName, int congruenceValue) {
		// Delegates the working-row change to the utility, then redraws the congruence cells.
		LeoCongruenceUtils.clearWorkingRowAndSetCongruence(fModel, congruenceName, congruenceValue, CONGRUENCE_INDEX);
		LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, CONGRUENCE_INDEX, fCongruenceNames);
	}

	/**
	 * Refresh the congruence cells
	 */
	public void refreshCongruences() {
		// Skipped without a timeline, when there are no periods to refresh.
		if (fTimeline != null) {
			LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, CONGRUENCE_INDEX, fCongruenceNames);
		}
	}

	/**
	 * Fires a start value change for all future periods
	 */
	private void refreshTotalsInFuturePeriods() {
		// Fires "startvalue" for each future period so listeners re-read the values after
		// congruence changes. fTimeline must be set.
		List<TimelinePeriod> periods = fTimeline.getPeriods();
		for (TimelinePeriod p : periods) {
			if (p.isFuturePeriod()) {
				p.firePeriodChanged("startvalue");
			}
		}

	}
	
	/**
	 * Deletes all rows except for the last one (working row)
	 */
	public void deleteAllRows() {
		// Removes rows from the second-to-last index downward, so indexes stay valid and the last
		// (working) row stays. Example: with 4 rows it removes 2, 1, then 0. With 0 or 1 rows the
		// loop does not run.
		int count = fModel.getRowCount();

		// remove all but last row (working row)
		for (int i = count - 2; i >= 0; i--) {
			fModel.removeRow(i);
		}
	}
	
	
	/** 
	 * Returns deleteAllButton
	 * 
	 * @return the button deleting all rows
	 */
	private JButton getDeleteAllButton() {
		
		if (deleteAllButton == null) {
			deleteAllButton = new JButton (
					LeonardoMessages.getString("deleteAllButton"));
			deleteAllButton.addActionListener(e -> {
				// Rows are deleted only when the warning dialog returns YES_OPTION.
				int result = LeoAlert.showWarning(this, "deleteAllRows",	"", null);
				if (result == JOptionPane.YES_OPTION) {
					deleteAllRows();
				}
			});
		}
		return deleteAllButton;
	}
	
}

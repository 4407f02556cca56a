/*
 * Shows and edits care periods drawn from the "damagebetr", "betrvalid" and "betransatz"
 * timelines, and a weeks-per-year value that is stored on the "damagebetr" timeline. The
 * constructor only builds the layout. updateFromPrefs builds the column header and the periods
 * model, and registers the weeks listener, so it must run before deleteAllRows,
 * updateComponentsFont or disconnectFromModel. The periods table fills the top of a vertical split
 * pane. The bottom holds an optional chart page supplied through setChartPage and shown or hidden
 * by toggleChart.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.PropagativeFloatButtonColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.timelinetable.HouseholdPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.HouseholdPeriod;
import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

public final class BetreuungAbstractPanel
	extends ObjectSpacePanel
{
	/**
	 * Context help ID shared by the panel, the weeks label and the weeks field.
	 */
	private static final String INV_EINGABEN_SCHADEN_BS_BEWERTUNG = "Inv_Eingaben_Schaden_BS_Bewertung";

	/**
	 * Proportional divider position used by toggleChart when the last divider location cannot be
	 * reused, giving the table 45% of the split height.
	 */
	private static final double DIVIDER_PERC = 0.45;

	private PanelListHeader fColumnHeader;
	/**
	 * Created in updateFromPrefs and null before it; deleteAllRows reads the main period from it.
	 */
	private transient PeriodsListModel fPeriodsModel;

	private JLabel ivjNumWeeksLabel;
	private IntegerField ivjWeeksPerYear;
	private HouseholdPeriodsListPanel ivjBetreuungPeriodsListPanel;
	private JScrollPane ivjBetreuungPeriodsScroller;

	/**
	 * Held as fields only so updateComponentsFont can refresh their header renderers; both are
	 * null until updateFromPrefs runs.
	 */
	private transient IntegerColumn abstractWeekColumn;
	private transient IntegerColumn abstractPeriodColumn;

	private boolean showGraphics;
	private JSplitPane splitPane;
	/**
	 * Divider size read right after the split pane is built, so toggleChart can restore it after
	 * hiding the divider with size 0.
	 */
	private int defaultDividerSize;
	private JPanel chartPage;

	public BetreuungAbstractPanel()
	{
		initialize();
	}

	public PanelListHeader getTableHeader()
	{
		return fColumnHeader;
	}

	public HouseholdPeriodsListPanel getTableBody()
	{
		return ivjBetreuungPeriodsListPanel;
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Only events from the weeks field are handled; any other source is ignored.
		if (ev.getSource() == getWeeksPerYear())
		{
			Integer lValue = getWeeksPerYear().getValue();
			// An empty field is stored as 52, the upper bound the field itself allows.
			if (lValue == null)
			{
				lValue = 52;
			}
			HouseholdTimeline lDamageTimeline = 
				(HouseholdTimeline) fManager.findObject("damagebetr");
			// The cast requires the object registered under "damagebetr" to be a
			// HouseholdTimeline; the value goes straight to the model.
			lDamageTimeline.setAttribute("weeksperyear", lValue);
		}
	}

	public void disconnectFromModel()
	{
		getBetreuungPeriodsListPanel().disconnectModel();
		// Removes the listener that updateFromPrefs adds to the weeks field.
		getWeeksPerYear().removeActionListener(this);
		super.disconnectFromModel();
	}

	private HouseholdPeriodsListPanel getBetreuungPeriodsListPanel()
	{
		if (ivjBetreuungPeriodsListPanel == null)
		{
			ivjBetreuungPeriodsListPanel = new HouseholdPeriodsListPanel();
			ivjBetreuungPeriodsListPanel.setName("BetreuungPeriodsListPanel");
			ivjBetreuungPeriodsListPanel.setBounds(0, 0, 424, 350);
		}
		return ivjBetreuungPeriodsListPanel;
	}

	private JScrollPane getBetreuungPeriodsScroller()
	{
		if (ivjBetreuungPeriodsScroller == null)
		{
			ivjBetreuungPeriodsScroller = new JScrollPane();
			ivjBetreuungPeriodsScroller.setName("BetreuungPeriodsScroller");
			// The field is already assigned at this point, so this nested getter returns the same
			// scroller instead of recursing.
			getBetreuungPeriodsScroller().setViewportView(getBetreuungPeriodsListPanel());
		}
		return ivjBetreuungPeriodsScroller;
	}

	private JLabel getNumWeeksLabel()
	{
		if (ivjNumWeeksLabel == null)
		{
			ivjNumWeeksLabel = new JLabel();
			ivjNumWeeksLabel.setName("NumWeeksLabel");
			ivjNumWeeksLabel.setText(LeonardoMessages.getString("weeksperyear"));
		}
		return ivjNumWeeksLabel;
	}

	public IntegerField getWeeksPerYear()
	{
		if (ivjWeeksPerYear == null)
		{
			ivjWeeksPerYear = new IntegerField();
			ivjWeeksPerYear.setName("WeeksPerYear");
			ivjWeeksPerYear.setPreferredSize(new Dimension(30, 19));
			// Accepted range is 1 to 52 weeks.
			ivjWeeksPerYear.setMinValue(1);
			ivjWeeksPerYear.setMaxValue(52);
		}
		return ivjWeeksPerYear;
	}

	public void toggleChart(boolean show)
	{
		showGraphics = show;
		
		// The chart is attached only when showing is requested and a chart page has been set;
		// otherwise the bottom side is left empty.
		splitPane.setRightComponent(showGraphics && chartPage != null ? chartPage : null);
		splitPane.setOneTouchExpandable(showGraphics);
		
		if ( showGraphics )
		{
			splitPane.setDividerSize(defaultDividerSize);
			// Reuses the previous divider location when it is positive and below 85% of the pane
			// height. For example, at height 400 a location of 1 to 339 is kept, while 0 or 350
			// falls back to the 0.45 proportion.
			int loc = splitPane.getLastDividerLocation();
			if ( loc > 0 && loc < 0.85 * splitPane.getHeight())
				splitPane.setDividerLocation(loc);
			else
				splitPane.setDividerLocation(DIVIDER_PERC);
		}
		else
		{
			// Hiding moves the divider to the bottom and gives it zero size, so the table takes
			// the whole pane.
			splitPane.setDividerLocation(1.0);
			splitPane.setDividerSize(0);
		}
	}
	
	/**
	 * Initialize this component.
	 */
	private void initialize()
	{
		TitledBorder ivjLocalBorder;

		ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("abstract.title"));
		this.setName("BetreuungPeriodsPanel");
		this.setBorder(ivjLocalBorder);
		this.setLayout(new java.awt.GridBagLayout());
		this.setSize(442, 353);

		GridBagConstraints constraintsBetreuungPeriodsScroller = new java.awt.GridBagConstraints();
		constraintsBetreuungPeriodsScroller.gridx = 0;
		constraintsBetreuungPeriodsScroller.gridy = 1;
		constraintsBetreuungPeriodsScroller.gridwidth = 3;
		constraintsBetreuungPeriodsScroller.fill = GridBagConstraints.BOTH;
		constraintsBetreuungPeriodsScroller.weightx = 1.0;
		constraintsBetreuungPeriodsScroller.weighty = 1.0;
		// A negative ipady shrinks the scroller's base height by 27 pixels within the grid cell.
		constraintsBetreuungPeriodsScroller.ipady = -27;
		constraintsBetreuungPeriodsScroller.insets = new java.awt.Insets(0, 4, 4, 4);
		// The bottom side starts empty and showGraphics is still false here, so no chart or
		// one-touch control is visible until toggleChart is called.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getBetreuungPeriodsScroller(), null);
		// A resize weight of 0.5 shares extra height equally between the table and the chart.
		splitPane.setResizeWeight(0.5);
		splitPane.setBorder(null);
		splitPane.setOneTouchExpandable(showGraphics);
		defaultDividerSize = splitPane.getDividerSize();
		this.add(splitPane, constraintsBetreuungPeriodsScroller);

		GridBagConstraints constraintsNumWeeksLabel = new java.awt.GridBagConstraints();
		constraintsNumWeeksLabel.gridx = 1;	
		constraintsNumWeeksLabel.gridy = 0;
		constraintsNumWeeksLabel.anchor = GridBagConstraints.EAST;
		constraintsNumWeeksLabel.weightx = 1.0;
		constraintsNumWeeksLabel.insets = new java.awt.Insets(0, 4, 4, 4);
		this.add(getNumWeeksLabel(), constraintsNumWeeksLabel);

		GridBagConstraints constraintsWeeksPerYear = new java.awt.GridBagConstraints();
		constraintsWeeksPerYear.gridx = 2;
		constraintsWeeksPerYear.gridy = 0;
		constraintsWeeksPerYear.insets = new java.awt.Insets(0, 4, 4, 4);
		this.add(getWeeksPerYear(), constraintsWeeksPerYear);
		
		CSH.setHelpIDString(this, INV_EINGABEN_SCHADEN_BS_BEWERTUNG);
		CSH.setHelpIDString(getNumWeeksLabel(), INV_EINGABEN_SCHADEN_BS_BEWERTUNG);
		CSH.setHelpIDString(getWeeksPerYear(), INV_EINGABEN_SCHADEN_BS_BEWERTUNG);
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#objectChanged(ifactory.leonardo.model.NamedObject)
	 */
	public void objectChanged(NamedObject object) 
	{
		// nothing to do
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	public void updateFromPrefs()
	{
		super.updateFromPrefs();

		// Seven columns are added below, and seven attribute names are registered on the periods
		// model in the same order.
		PanelListHierarchicalColumnModel cm =
			new PanelListHierarchicalColumnModel();
		cm.setColumnMargin(0);
		// Each call builds a new header and column model, replacing those from any earlier call.
		fColumnHeader = new PanelListHeader(cm,
			getBetreuungPeriodsListPanel());

		DateColumn lDateColumn = new DateColumn(
			LeonardoMessages.getString("abstract.from"), 96, 0, fManager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("AC");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);

		lDateColumn = new DateColumn(
			LeonardoMessages.getString("abstract.to"), 96, -1, fManager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("EAB");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);

		FloatButtonColumn floatCol = new FloatButtonColumn(
			LeonardoMessages.getString("abstract.betrstd"), 107, 0, MANDATORY);
		floatCol.setMinValue(0);
		fColumnHeader.getColumnModel().addColumn(floatCol);
		
		PropagativeFloatButtonColumn ansatzColumn = new PropagativeFloatButtonColumn(
			LeonardoMessages.getString("html.abstract.ansatz"), 107, 0, MANDATORY);
		ansatzColumn.setMinValue(0);
		fColumnHeader.getColumnModel().addColumn(ansatzColumn);
		
		// The propagation dialog label and the two flags are set after the column is added to the
		// model.
		ansatzColumn.setConstFieldStr(
			LeonardoMessages.getString("propagative.dialog.stundenansatz"));
		ansatzColumn.setModellierungAllowed(true);
		ansatzColumn.setAnsatzFrStd(true);		

		abstractWeekColumn = new IntegerColumn(
			LeonardoMessages.getString("abstract.week"), 72, 
			1);
		abstractWeekColumn.setMinValue(0);
		fColumnHeader.getColumnModel().addColumn(abstractWeekColumn);

		abstractPeriodColumn = new IntegerColumn(
			LeonardoMessages.getString("abstract.period"), 72, 
				1);
		abstractPeriodColumn.setMinValue(0);
		abstractPeriodColumn.setDisableFutureEditing(true);
		fColumnHeader.getColumnModel().addColumn(abstractPeriodColumn);

		fColumnHeader.getColumnModel().addColumn(new TextColumn(
			LeonardoMessages.getString("basic.children.comment"), 777));

		getBetreuungPeriodsScroller().setColumnHeaderView(fColumnHeader);
		getBetreuungPeriodsListPanel().setSelectionModel(
			new PanelListSelectionModel());
		
		// All three casts require the named objects to have these timeline types.
		PeriodalTimeline lValidTimeline =
			(PeriodalTimeline) fManager.findObject("betrvalid");
		HouseholdTimeline lDamageTimeline =
			(HouseholdTimeline) fManager.findObject("damagebetr");
		PeriodalTimeline lAnsatzTimeline =
			(PeriodalTimeline) fManager.findObject("betransatz");
		fPeriodsModel = new PeriodsListModel(fColumnHeader.getColumnModel());
		fPeriodsModel.setMainTimeline(lDamageTimeline);
		// The damage timeline supplies both dates, the third "startvalue", "realabstracttotal" and
		// "comment"; the valid and ansatz timelines each supply one "startvalue".
		fPeriodsModel.addAttributeName("fromdate", lDamageTimeline);
		fPeriodsModel.addAttributeName("todate", lDamageTimeline);
		fPeriodsModel.addAttributeName("startvalue", lValidTimeline);
		fPeriodsModel.addAttributeName("startvalue", lAnsatzTimeline);
		fPeriodsModel.addAttributeName("startvalue", lDamageTimeline);
		fPeriodsModel.addAttributeName("realabstracttotal", lDamageTimeline);
		fPeriodsModel.addAttributeName("comment", lDamageTimeline);
		
		// The ansatz column gets the same model instance that is set on the list panel next.
		ansatzColumn.setPeriodsListModel(fPeriodsModel);
		getBetreuungPeriodsListPanel().setModel(fPeriodsModel);
		
		// This listener is removed again in disconnectFromModel.
		getWeeksPerYear().addActionListener(this);
		// Loads the stored weeks value from the damage timeline into the field.
		getWeeksPerYear().setValue(
			lDamageTimeline.getAttribute("weeksperyear"));

	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateComponentsFont(boolean)
	 */
	public void updateComponentsFont(boolean bigFont) {
		abstractWeekColumn.refreshHeaderRenderer();
		abstractPeriodColumn.refreshHeaderRenderer();
	}

	public JSplitPane getSplitPane()
	{
		return splitPane;
	}

	public void setChartPage(JPanel chartPage)
	{
		this.chartPage = chartPage;	
	}

	/**
	 * delete all rows & cells of table
	 */
	public void deleteAllRows() {
		// Shows the wait cursor on the panel, and on the root frame when there is one; both are
		// reset at the end.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (getRootFrame()!=null)
			getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// first modify main period, so that the other periods disappear
  		TimelinePeriod firstPeriod = fPeriodsModel.getMainPeriod(0);
		// Uses main period 0, so the model needs at least one main period. Its user end date is
		// set to the timeline's own end date.
		java.util.Calendar kapha = firstPeriod.getTimeline().getToDate();
		firstPeriod.setUserToDate(kapha);

		// and now clear all cells
		int count = firstPeriod.getTimeline().getPeriodCount();
		for ( int i = 0; i < count; i++ )
		{
			HouseholdPeriod hhPeriod = (HouseholdPeriod) firstPeriod.getTimeline().getPeriod(i);
			hhPeriod.clearAttributesStartingWith("comment"); 	//$NON-NLS-1$
			// Each remaining period has its comments cleared, its valid and ansatz start values
			// set to null, and its invalid start value set to 100.0.
			hhPeriod.setValidStartValue(null); 	
			hhPeriod.setInvalidStartValue(100.0);
			hhPeriod.setAnsatzStartValue(null); 
		}
		this.setCursor(Cursor.getDefaultCursor());
		if (getRootFrame()!=null)
			getRootFrame().setCursor(Cursor.getDefaultCursor());
	}
}

/*
 * Shows a table of supply-loss periods, with an optional chart below it in a vertical split pane.
 * The constructor builds the layout only. The table model is built later, when the panel is about
 * to be shown or when preferences change: initializeModel creates five fixed columns and a
 * PeriodsListModel bound to the stored timeline. handlePersonsColumns then appends one column per
 * person from fManager.queryVersorgtePersonen, followed by a comment column. The header columns,
 * the main model and every nested TimelinePeriodListPanel model must list their attribute names in
 * the same order as the columns. Radio buttons switch the person columns between percent and
 * absolute values, and toggleChart shows or hides the chart.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumnVA;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgungsausfallPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public final class VersorgungsausfallPanel
    extends ObjectSpacePanel
{
    /**
     * Passed as the last argument to the FloatButtonColumnVA quote column in initializeModel.
     */
    public static final String HOUSEHOLD_CALC = "DEATH_HOUSEHOLD_CALC";
    
    /**
     * Fraction of the split pane height for the divider; 0.5 puts the divider halfway down.
     */
    private static final double DIVIDER_PERC= .5;
    
    /**
     * Table Scroller
     */
    private JScrollPane tableScroller;
    /**
     * Table to hold all the Versorgungsausfall periods
     */
    private VersorgungsausfallPeriodsListPanel ausfallTable;
    /**
     * Container with the titled border that holds the radio buttons and the split pane; built once
     * by getMainPanel.
     */
    private ObjectSpacePanel mainPanel;
    /**
     * Model for the table
     */
    private transient PeriodsListModel mTableModel;
    /**
     * Only read when initializeModel runs, so a timeline set after that takes effect at the next
     * rebuild.
     */
    private PeriodalTimeline mTimeline;
    /**
     * Null until initializeModel has run; handlePersonsColumns dereferences it and depends on that
     * order.
     */
    private PanelListHeader tableHeader;
    /**
     * Versorgungsquote column
     */
    private transient FloatButtonColumn versorgungsquoteColumn;
    /** 
     *  Parameter percentView indicate if in percent view (true) or in absolute values view (false).
     *  Default setting is percent view.  
     */
    private boolean percentView = true;
    
    /**
     * False at construction, so getMainPanel builds the split pane without the chart until
     * toggleChart(true) is called.
     */
    private boolean showGraphics;
    /**
     * splitPane is used to separate the panel and chart zones
     */
    private JSplitPane splitPane;
    /**
     * Default value for the Divider
     */
    private int defaultDividerSize;
    /**
     * Chart handler
     */
    private transient VersorgungsschadenChartHandler chartHandler;

    public VersorgungsausfallPanel()
    {
        super();
        // Builds only the layout; the table model and its columns are created in aboutToBeShown or
        // updateFromPrefs.
        initialize();
    }

    @Override
	public void aboutToBeShown()
    {
        // Deferred to a later event-queue turn, so super.aboutToBeShown below runs first;
        // initializeModel must come before handlePersonsColumns because it creates tableHeader and
        // mTableModel.
        SwingUtilities.invokeLater(() ->
        {
            initializeModel();
            handlePersonsColumns();
        });
        super.aboutToBeShown();
    }
    public PanelListHeader getTableHeader()
    {
        return tableHeader;
    }
    
    @Override
	public void disconnectFromModel()
    {
        // Detaches the table from its model before the superclass does its own disconnecting.
        getAusfallTable().disconnectModel();
        super.disconnectFromModel();
    }

    public JScrollPane getTableScroller()
    {
        if (tableScroller == null)
        {
            tableScroller = new JScrollPane();
            tableScroller.setName("JScrollPaneVersorgungsausfall");
            tableScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            tableScroller.setViewportView(getAusfallTable());

            // Lets the split pane shrink the table area down to 100 by 50 pixels when the chart
            // takes space.
            Dimension minimumSize = new Dimension(100,50);
            tableScroller.setMinimumSize(minimumSize);
        }
        return tableScroller;
    }

    public VersorgungsausfallPeriodsListPanel getAusfallTable()
    {
        if (ausfallTable == null)
        {
            ausfallTable = new VersorgungsausfallPeriodsListPanel();
            ausfallTable.setName("PanelListPanelPersonVersorgungsausfall");
            ausfallTable.setBounds(0,0,430,107);
        }
        return ausfallTable;
    }

    private ObjectSpacePanel getMainPanel()
    {
        if (mainPanel == null)
        {
            TitledBorder ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("versorgungsausfall_jahr"));
            mainPanel = new ObjectSpacePanel();
            mainPanel.setName("VersorgungsausfallPage");
            mainPanel.setBorder(ivjLocalBorder);
            mainPanel.setLayout(new BorderLayout());
            // Create the radio buttons and add them to the Panel ...
            JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            final JRadioButton percentViewButton = new JRadioButton(DialogMessages.getString("proz.anteil"));
            // Each choice sets the view flag and rebuilds the person columns with the matching
            // column type and attribute names.
            percentViewButton.addActionListener(e ->
            {
                percentView = true;
                handlePersonsColumns();
            });
            final JRadioButton absoluteViewButton = new JRadioButton(DialogMessages.getString("abs.betraege"));
            absoluteViewButton.addActionListener(e ->
            {
                percentView = false;
                handlePersonsColumns();
            });
            radioPanel.add(percentViewButton);
            radioPanel.add(absoluteViewButton);
            // Then create a ButtonGroup to manage them ...
            ButtonGroup group = new ButtonGroup();
            group.add(percentViewButton);
            group.add(absoluteViewButton);
            // Matches the default percentView of true; setSelected does not fire the action
            // listeners, so no rebuild happens here.
            percentViewButton.setSelected(true);
            mainPanel.add(radioPanel,BorderLayout.NORTH);
            // Create the chart
            chartHandler = new VersorgungsschadenChartHandler("");
            
            // Create a splitpane to separate Table and Chart
            this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                    getTableScroller(), (this.showGraphics ? chartHandler.getChartPanel() : null));
            this.splitPane.setBorder(null); // avoid having a border
            // One-touch arrows are offered only when a chart is present.
            this.splitPane.setOneTouchExpandable(this.showGraphics);
            // Saved so toggleChart can restore the divider after hiding it with size 0.
            this.defaultDividerSize  = this.splitPane.getDividerSize();
            this.mainPanel.add(this.splitPane, BorderLayout.CENTER);
        }
        return mainPanel;
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        add(getMainPanel(), BorderLayout.CENTER);

        setName("HouseholdPanel");
    }
    
    private void initializeModel()
    {
        
        // The fixed columns (from, to, amount, quote, year) occupy indices 0 to 4;
        // handlePersonsColumns relies on that count of five.
        PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        PanelListHeader lColumnHeader = new PanelListHeader(lColumnModel, getAusfallTable());
        tableHeader = lColumnHeader;

        // Create the columns ...
        lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("damage.income.from"),116,0,true,fManager));
        lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("damage.income.to"),116,-1,true,fManager));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("damage.betrag"),80,0));
        // Limits the quote column to values from 0 to 100.
        int[] minMaxArray = {0, 100};
        versorgungsquoteColumn = new FloatButtonColumnVA(DialogMessages.getString("html.damage.quoteproz"),67,minMaxArray,1, HOUSEHOLD_CALC);
        versorgungsquoteColumn.setToolTipText(TooltipsMessages.getString("tod.versorgungaushaushalt.versorgungsquote"));
        lColumnModel.addColumn(versorgungsquoteColumn);
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("damage.ausfalljahr"),67,1));
        // Attribute names are matched to columns by position, so this order must follow the order
        // in which the columns were added.
        this.mTableModel = new PeriodsListModel(lColumnModel);
        this.mTableModel.setMainTimeline(mTimeline);
        this.mTableModel.addAttributeName("fromdate");
        this.mTableModel.addAttributeName("todate");
        this.mTableModel.addAttributeName("rawstartvalue");
        this.mTableModel.addAttributeName("percentstartvalue");
        this.mTableModel.addAttributeName("yearstartvalue");
        ((FloatButtonColumnVA) versorgungsquoteColumn).setPeriodsListModel(this.mTableModel);
        getAusfallTable().setSelectionModel(new PanelListSelectionModel());
        getAusfallTable().setModel(this.mTableModel);
        // The header is shown in the scroll pane's column-header viewport, so it stays fixed while
        // the rows scroll.
        getTableScroller().setColumnHeaderView(lColumnHeader);
    }
    /**
     * handlePersonsColumns
     * Create and handle the Persons columns
     */
    public void handlePersonsColumns()
    {
        // Snapshot taken before the columns and attribute lists are rebuilt; restored as the last
        // step, so whatever the rebuild changes in that info is reverted.
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        List<NamedPerson> persons = fManager.queryVersorgtePersonen();
        int colCount = tableHeader.getColumnModel().getColumnCount();
        // Removes from the end down to index 5, keeping the fixed columns; counting down avoids
        // shifting indices. With 9 columns (5 fixed, 3 persons, comment), it removes 8, 7, 6 and
        // then 5.
        for(int i = colCount - 1; i >= 5 ; i--)
        {
            tableHeader.getColumnModel().removeColumn(i);
        }
        /* person columns were removed, so reduce the models to the fixed columns */
        if(colCount>5)
        {
        	// Trims the attribute lists back to the five fixed names so the names appended below
        	// line up with the new columns. On the first call colCount is 5 and nothing is
        	// trimmed.
        	mTableModel.setVectorsSize(5);
        	Component[] comps = this.getAusfallTable().getComponents();
        	for (Component comp : comps) {
        		if (comp instanceof TimelinePeriodListPanel) {
        			TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel)comp;
        			timelinePeriodListPanel.getModel().setVectorsSize(5);
        		}
        	}
        }
        
        // For each person, adds one attribute name to the main model and to every nested period
        // panel's model, plus one header column, so all three stay in step.
        for(NamedPerson person: persons)
        {
            PanelListColumn personColumn = null;
            if (percentView) {
                // Percent view uses a decimal column limited to 0 to 100, with a "%" prefix on the
                // first name.
                personColumn = new FloatColumn(" % " + person.getAttribute("firstname"),83,1,0,100);
                this.mTableModel.addAttributeName("rawpersanrech" + person.getName());
            } else {
                // Absolute view uses an integer column from 0 up to Integer.MAX_VALUE.
                personColumn = new IntegerColumn(person.getAttribute("firstname"),83,1,0,Integer.MAX_VALUE);
                this.mTableModel.addAttributeName("versorgungabsolut" + person.getName());
            }
            Component[] comps = this.getAusfallTable().getComponents();
            for (Component comp : comps) {
                if (comp instanceof TimelinePeriodListPanel) {
                    TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel)comp;
                    if (percentView) {
                        timelinePeriodListPanel.getModel().addAttributeName("rawpersanrech" + person.getName());
                    } else {
                        timelinePeriodListPanel.getModel().addAttributeName("versorgungabsolut" + person.getName());
                    }
                }
            }
            tableHeader.getColumnModel().addColumn(personColumn);
        }
        // Runs before the comment column exists, so its loop from index 5 covers the person cells.
        disableUnversorgtPersons();
        // Added after the person names, so the comment column is always last.
        this.mTableModel.addAttributeName("comment");
        Component[] comps = this.getAusfallTable().getComponents();
        for (Component comp : comps) {
            if (comp instanceof TimelinePeriodListPanel) {
                TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel)comp;
                timelinePeriodListPanel.getModel().addAttributeName("comment");
            }
        }
        tableHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
        // Setting the model again makes the table pick up the rebuilt column and attribute layout.
        getAusfallTable().setModel(mTableModel);
        if(versorgungsquoteColumn != null)
        {
        	((FloatButtonColumnVA)versorgungsquoteColumn).refreshQuoteHeader();
        }
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Allows to disable the the cell for the unversorgt person in each row 
     */
    private void disableUnversorgtPersons()
    {
        // Skips the five fixed cells in each row and disables the person cells from index 5
        // onward. Each child of a TimelinePeriodListPanel is cast to JPanel.
        Component[] comps = this.getAusfallTable().getComponents();
        for (Component comp : comps) {
            if (comp instanceof TimelinePeriodListPanel) {
                TimelinePeriodListPanel timelinePeriodsListPanel = (TimelinePeriodListPanel)comp;
                Component[] rows = timelinePeriodsListPanel.getComponents();
                for (Component row : rows) {
                    for (int i = 5; i < ((JPanel)row).getComponentCount(); i++) {
                        // in case of a period within a period table the behavior is
                        // a little bit special, so react accordingly.
                        if (row instanceof PeriodRowPanel) {
                            PeriodRowPanel periodRowPanel = (PeriodRowPanel)row;
                            PanelListModel lModel = periodRowPanel.getPanelList().getModel();
                            // Only cells whose person is not marked as provided-for under the
                            // "checkboxhh" key are disabled, and only these get the disabled
                            // background colour.
                            if (!periodRowPanel.isPersonVersorgt(lModel, i, "checkboxhh")) {
                                periodRowPanel.getComponent(i).setEnabled(false);
                                periodRowPanel.getComponent(i).setFocusable(false);
                                periodRowPanel.getComponent(i).setBackground(LeoColors.DISABLED_FIELD_COLOR);
                            }
                        } else {
                            ((JPanel)row).getComponent(i).setEnabled(false);
                            ((JPanel)row).getComponent(i).setFocusable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * @param timeline The timeline to set.
     */
    public void setTimeline(PeriodalTimeline timeline)
    {
        // Only stored here; it reaches the table model at the next initializeModel call.
        this.mTimeline = timeline;
    }
    
    @Override
	public void updateFromPrefs()
    {
        // Rebuilds the whole model and the person columns so the table reflects the new
        // preferences.
        super.updateFromPrefs();
        // the quote column needs a new table model ...
        initializeModel();
        handlePersonsColumns();
    }
    
    @Override
	public void updateComponentsFont(boolean bigFont)
    {
        // Relies on initializeModel having created the quote column.
        this.versorgungsquoteColumn.refreshHeaderRenderer();
    }
    
    /**
     * toggleChart display or undisplay the chart depending in boolean value of the
     * parameter
     * @param show true to display the chart
     */
    public void toggleChart(boolean show)
    {
		// splitPane exists from construction onward, so this can be called before the panel is
		// shown.
		this.showGraphics = show;
        // Without a chart handler the lower side stays empty even when show is true.
        this.splitPane.setRightComponent(this.showGraphics && chartHandler != null ? chartHandler.getChartPanel() : null);
        this.splitPane.setOneTouchExpandable(this.showGraphics);
        if (this.showGraphics)
        {
            this.splitPane.setDividerSize(defaultDividerSize);
            // Reuses the last divider position when it is valid. For a 600-pixel pane the limit is
            // 510: a last position of 300 is kept, while 550 or 0 falls back to 0.5, which is 300.
            int loc = this.splitPane.getLastDividerLocation();
            if ((loc > 0) && (loc < 0.85 * this.splitPane.getHeight())){
            	// in case last divider location do not exceed the 85% of maxi
            	// height use it
            	this.splitPane.setDividerLocation(loc);
            } else{
            	// otherwise, set default value
            	this.splitPane.setDividerLocation(DIVIDER_PERC);
            }
        } else 
        {
        	// in case chart have to be hidden
        	// just put divider all the way down
            this.splitPane.setDividerLocation(1.);
            // A zero-size divider hides the handle; the saved defaultDividerSize restores it when
            // the chart is shown again.
            this.splitPane.setDividerSize(0);
        }
        
    }
    public VersorgungsschadenChartHandler getChartHandler()
    {
        return chartHandler;
    }
    /**
     * Replacing the handler does not change the chart already in the split pane until toggleChart
     * runs again.
     */
    public void setChartHandler(VersorgungsschadenChartHandler chartHandler)
    {
        this.chartHandler = chartHandler;
    }
    /**
     * @return Returns the splitPane.
     */
    public JSplitPane getSplitPane()
    {
        return splitPane;
    }

}

/*
 * Builds the household-damage input panel and keeps it in step with the case data held by
 * fManager. The top row holds a BFS SAKE button and a weeks-per-year field, and below them a
 * vertical split pane holds the periods table and, optionally, a chart. The constructor only lays
 * out components through lazily created getters. updateFromPrefs must run afterwards to build the
 * column header and the PeriodsListModel that binds the table to the case's timelines; its columns
 * depend on whether casekind is 0. The table's rows and persons are compared with stored SAKE data
 * per year, and the result, applied after a short Swing timer delay, decides the SAKE button's
 * icon and the year named in its text.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.PropagativeFloatButtonColumn;
import ifactory.leonardo.gui.panellist.PropagativeFloatColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.timelinetable.HouseholdPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.HouseholdPeriod;
import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;

/**
 * The GUI component showing household damages.
 *
 */
public final class HouseholdAbstractPanel extends ObjectSpacePanel {
	/**
	 * Message key for the SAKE button label; the 2016 button and updateBfsSakeButtonText append a
	 * year to the looked-up text.
	 */
	private static final String BFS_SAKE_BUTTON_TEXT = "bfs.sake.button.text";
    
	/**
	 * Context-help ID shared by the panel itself, the weeks label and the weeks field.
	 */
	private static final String INV_EINGABEN_SCHADEN_HH_BEWERTUNG = "Inv_Eingaben_Schaden_HH_Bewertung";

	  /** The divider percentage made visible to the user.
	   */
	  private static final double DIVIDER_PERC = 0.45d;
    
	  /** The delay, in milli seconds, after which we update the sake icon according to the current state of the category.
	   */
	  private static final int SAKE_UPDATE_ICON_DELAY = 100;

	/**
	 * Built in updateFromPrefs, so getTableHeader returns null until that has run.
	 */
	private PanelListHeader fColumnHeader;

	/**
	 * Starts false, so initialize puts no chart into the split pane; only toggleChart changes it.
	 */
	private boolean showGraphics;

	private JSplitPane splitPane;

	/**
	 * Captured in initialize before any hiding, because toggleChart sets the divider size to 0
	 * when the chart is hidden and needs this value to restore it.
	 */
	private int defaultDividerSize;

	/**
	 * Created in initialize only when isInvalidity is false; setVersorgungsChartHandler can
	 * replace it, and getChartPanel dereferences it for non-invalidity panels.
	 */
	private transient VersorgungsschadenChartHandler versorgungsschadenChartHandler;

	/**
	 * Built in updateFromPrefs; sameAsBfssake and deleteAllRows read it, so they depend on
	 * updateFromPrefs having run first.
	 */
	private transient PeriodsListModel fPeriodsModel;

	private HouseholdPeriodsListPanel ivjHouseholdPeriodsListPanel = null;

	private JLabel ivjNumWeeksLabel = null;

	private IntegerField ivjWeeksPerYear = null;

	private JScrollPane ivjHouseholdPeriodsScroller = null;

	/**
	 * Created lazily; initialize does not place it in the layout, and it is reached through
	 * launchSake2016 and updateBfsSake2016Icon.
	 */
	private JButton bfsSake2016Button;

	private JButton bfsSakeButton;

	/**
	 * Holds the currently open SAKE dialog; while non-null, further button clicks open nothing.
	 * The dialog's windowClosed listener resets it.
	 */
	private BfsSakeHilfsrechner bfssh;

	/**
	 * Fixed at construction; it decides what initialize puts in the split pane and which chart
	 * toggleChart shows.
	 */
	private boolean isInvalidity = true;

	/**
	 * Only assigned when casekind is 0, hence the null checks before use in updateFromPrefs and
	 * updateComponentsFont.
	 */
	private transient PropagativeFloatButtonColumn validenColumn;

	/**
	 * Assigned for both case kinds in updateFromPrefs; updateComponentsFont dereferences it and
	 * this fields's period counterpart without null checks.
	 */
	private transient IntegerColumn abstractWeekColumn;

	private transient IntegerColumn abstractPeriodColumn;
	private JPanel chartPage;
	/**
	 * Only assigned when casekind is 0.
	 */
	private transient PropagativeFloatColumn invalColumn;
	/**
	 * Only assigned when casekind is not 0.
	 */
	private transient PropagativeFloatButtonColumn hoursPerWeekColumn;
	/**
	 * While a year's flag is true, sameAsBfssake skips the final hasErwerbspensum check for that
	 * year and returns true after the row comparison.
	 */
	private boolean exporting2016;
	private boolean exporting2020;
	private boolean exporting2024;
	/**
	 * Only the exact property value "true" enables it; it widens the SAKE button from 140 to 150
	 * pixels.
	 */
	private boolean bigFont= System.getProperty("bigfont", "").equals("true");
	/**
	 * Newest year first; getBfsSakeYear returns the first year that has an export marker and falls
	 * back to sakeYears[0], i.e. 2024.
	 */
	private int[] sakeYears = new int[]{2024, 2020, 2016, 2013, 2007, 2004};
	/**
	 * One-shot timer created on the first updateSakeIcon call and reused afterwards.
	 */
	private Timer updateSakeIconTimer;
	
	/**
	 * Constructor of the input panel.
	 * @param inv true for an invalidity case
	 */
	public HouseholdAbstractPanel(boolean inv) {
		// Must be set before initialize, which branches on it when filling the split pane.
		isInvalidity = inv;
		initialize();
	}

	/**
	 * @return the panel list header
	 */
	public PanelListHeader getTableHeader() {
		return fColumnHeader;
	}

	public HouseholdPeriodsListPanel getTableBody() {
		return ivjHouseholdPeriodsListPanel;
	}

	/** Turns on/off displaying the chart.
		* @param show The flag indicating state
		*/
	  public void toggleChart(boolean show) {
		  showGraphics = show;
		  // Invalidity panels show the page given through setChartPage, others the handler's chart
		  // panel; either way the right side stays empty when hidden or when nothing was supplied
		  // yet.
		  if (isInvalidity)
			  splitPane.setRightComponent(showGraphics && chartPage!=null ? chartPage : null);
		  else
			  splitPane.setRightComponent(showGraphics && versorgungsschadenChartHandler!=null ? versorgungsschadenChartHandler.getChartPanel() : null);
		  // The one-touch arrows only make sense while there is a second component.
		  splitPane.setOneTouchExpandable(showGraphics);
		  if (showGraphics) {
			  splitPane.setDividerSize(defaultDividerSize);
			  // first check to see if we have a stored divider location from the user
			  int loc = splitPane.getLastDividerLocation();
			  // A remembered divider position is reused only if positive and below 85% of the pane
			  // height; with a height of 600, 400 is kept but 550 is dropped and the proportional
			  // 0.45 puts the divider at 270 pixels.
			  if (loc >0 && loc < 0.85 * splitPane.getHeight())
				  splitPane.setDividerLocation(loc);
			  else
				  splitPane.setDividerLocation(DIVIDER_PERC);
		  } else {
			  // Pushing the divider to the bottom and giving it zero size lets the table take the
			  // whole pane.
			  splitPane.setDividerLocation(1.0d);
			  splitPane.setDividerSize(0);
		  }
	  }	

	public void actionPerformed(ActionEvent ev) {
		// The three checks compare against distinct components, so one event triggers at most one
		// branch.
		if (ev.getSource() == getWeeksPerYear()) {
            Integer lValue = getWeeksPerYear().getValue();
            // An empty field yields null, which is treated as the field's maximum of 52 weeks.
            if (lValue==null) {
            	lValue = 52;
            }
            HouseholdTimeline lDamageTimeline;
            // Same choice of timeline as the main timeline in updateFromPrefs: damagehouse for
            // casekind 0, rawdamagehousehold otherwise.
            if (fManager.findInteger("casekind")==0)	// IV
            	lDamageTimeline = (HouseholdTimeline) fManager.findObject("damagehouse");
            else
            	lDamageTimeline = (HouseholdTimeline) fManager.findObject("rawdamagehousehold");
            lDamageTimeline.setAttribute("weeksperyear", lValue);
		}	
		// The null test makes a second click while a dialog is open a no-op; this variant passes
		// the year 2016 to the dialog.
		if (ev.getSource()==getBfsSake2016Button() && bfssh==null) {
        	bfssh = new BfsSakeHilfsrechner(getRootFrame(), fManager, 2016, this);
        	// Unlike the general dialog below, closing the 2016 dialog only clears the reference
        	// and refreshes no icon.
        	bfssh.addWindowListener(new WindowAdapter() {
        		public void windowClosed(WindowEvent e) {
        			bfssh = null;
        		}
        	});
        	bfssh.setVisible(true);
        }	
		if (ev.getSource()==getBfsSakeButton() && bfssh==null) {
        	// This constructor takes no year, unlike the 2016 variant above.
        	bfssh = new BfsSakeHilfsrechner(getRootFrame(), fManager, this);
        	// When the dialog closes, the reference is cleared so it can be opened again, and the
        	// icon and task state are refreshed from the possibly changed data, unless the case
        	// window was closed with it.
        	bfssh.addWindowListener(new WindowAdapter() {
        		public void windowClosed(WindowEvent e) {
        			bfssh = null;
        			if (fManager == null) {
        				return;
        			}
        			updateSakeIcon(); 	
        			testAufgabenCompletion();
        		}
        	});
        	bfssh.setVisible(true);
        }	
	}

	/**
	 * Disconnects the input panel from the ObjectSpace.
	 * 
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#disconnectFromModel()
	 */
	public void disconnectFromModel() {
		// Detaches the table model and the weeks listener before the superclass disconnects, so
		// later edits of the field no longer write into the timeline.
		getHouseholdPeriodsListPanel().disconnectModel();
		getWeeksPerYear().removeActionListener(this);
		super.disconnectFromModel();
	}

	/**
	 * Return the HouseholdPeriodsListPanel property value.
	 * @return ifactory.leonardo.gui.timelinetable.HouseholdPeriodsListPanel
	 */
	private HouseholdPeriodsListPanel getHouseholdPeriodsListPanel() {
		// Lazy getters keep one instance, which the scroller, the column header and the periods
		// model all share.
		if (ivjHouseholdPeriodsListPanel == null) {
			ivjHouseholdPeriodsListPanel = new HouseholdPeriodsListPanel();
			ivjHouseholdPeriodsListPanel.setName("HouseholdPeriodsListPanel");
		}
		return ivjHouseholdPeriodsListPanel;
	}

	/**
	 * Return the HouseholdPeriodsScroller property value.
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getHouseholdPeriodsScroller() {
		if (ivjHouseholdPeriodsScroller == null) {
			ivjHouseholdPeriodsScroller = new JScrollPane();
			ivjHouseholdPeriodsScroller.setName("HouseholdPeriodsScroller");
			// Re-entering the getter is safe here because the field is already assigned, so the
			// same scroller is returned.
			getHouseholdPeriodsScroller().setViewportView(getHouseholdPeriodsListPanel());
		}
		return ivjHouseholdPeriodsScroller;
	}


	private JButton getBfsSake2016Button() {
		if (bfsSake2016Button == null) {
        	bfsSake2016Button = new JButton();
        	// Same help ID as the main SAKE button; the text is the shared label plus " 2016".
        	bfsSake2016Button.setText(DialogMessages.getString(BFS_SAKE_BUTTON_TEXT)+ " 2016");		
        	bfsSake2016Button.addActionListener(this);
        	bfsSake2016Button.setToolTipText(TooltipsMessages.getString("haushalt.bfssake2016"));
        	bfsSake2016Button.setHorizontalTextPosition(SwingConstants.LEFT);
        	CSH.setHelpIDString(bfsSake2016Button,"Update06_07_01");	
		}
		return bfsSake2016Button;
	}

	private JButton getBfsSakeButton() {
		if (bfsSakeButton == null) {
        	// Both minimum and preferred width are pinned to prefButtonWidth, so the width does
        	// not follow the text when updateBfsSakeButtonText changes the year; the height still
        	// comes from the superclass.
        	bfsSakeButton = new JButton() {
        		private int prefButtonWidth = bigFont ? 150 : 140;
        		public Dimension getMinimumSize() {
        			Dimension dim = super.getMinimumSize();
        			return new Dimension(prefButtonWidth, dim.height);
        		}
        		public Dimension getPreferredSize() {
        			Dimension dim = super.getPreferredSize();
        			return new Dimension(prefButtonWidth, dim.height);
        			}
        	};
        	bfsSakeButton.setText(DialogMessages.getString(BFS_SAKE_BUTTON_TEXT));		
        	bfsSakeButton.addActionListener(this);
        	bfsSakeButton.setToolTipText(TooltipsMessages.getString("haushalt.bfssake"));
        	bfsSakeButton.setHorizontalTextPosition(SwingConstants.LEFT);
        	bfsSakeButton.setToolTipText(TooltipsMessages.getString("bfsSakeButton"));
        	CSH.setHelpIDString(bfsSakeButton,"Update06_07_01");	
		}
		return bfsSakeButton;
	}

	/**
	 * Return the NumWeeksLabel property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getNumWeeksLabel() {
		if (ivjNumWeeksLabel == null) {
			ivjNumWeeksLabel = new JLabel();
			ivjNumWeeksLabel.setName("NumWeeksLabel");
			ivjNumWeeksLabel.setText(LeonardoMessages.getString("weeksperyear"));
		}
		return ivjNumWeeksLabel;
	}

	/**
	 * Return the WeeksPerYear property value.
	 * @return ifactory.leonardo.gui.IntegerField
	 */
	public IntegerField getWeeksPerYear() {
		if (ivjWeeksPerYear == null) {
			ivjWeeksPerYear = new IntegerField();
			ivjWeeksPerYear.setName("WeeksPerYear");
			ivjWeeksPerYear.setPreferredSize(new Dimension(30, 19));
			// The field keeps values between 1 and 52, matching the default used in
			// actionPerformed.
			ivjWeeksPerYear.setMinValue(1);
			ivjWeeksPerYear.setMaxValue(52);
		}
		return ivjWeeksPerYear;
	}

	/**
	 * Method called during initialization. Sets all interface components
	 * and their listeners. In short, this method
	 * builds the complete user interface panel from scratch.
	 */
	private void initialize() {
		TitledBorder ivjLocalBorder;
		ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("abstract.title"));
		setName("HouseholdPeriodsPanel");
		setBorder(ivjLocalBorder);
		// Row 1 holds the SAKE button panel in column 1, the weeks label in column 2 and the field
		// in column 3; row 2 holds the split pane across columns 0 to 3.
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(0, -2, 4, 4);
		
		JPanel panel= new JPanel(new BorderLayout(10,0));
		
		JPanel sakeButtonsPanel= new JPanel(new FlowLayout(FlowLayout.LEFT));
		sakeButtonsPanel.add(getBfsSakeButton());
		panel.add(sakeButtonsPanel, BorderLayout.WEST);
		add(panel, gbc);
		
		GridBagConstraints constraintsNumWeeksLabel = new GridBagConstraints();
		constraintsNumWeeksLabel.gridx = 2;
		constraintsNumWeeksLabel.gridy = 1;
		constraintsNumWeeksLabel.anchor= GridBagConstraints.EAST;
		// The label takes all spare width and anchors east, which pushes it and the field to the
		// right edge.
		constraintsNumWeeksLabel.weightx= 1.0d;
		constraintsNumWeeksLabel.insets = new Insets(0, 4, 4, 4);
		add(getNumWeeksLabel(), constraintsNumWeeksLabel);

		GridBagConstraints constraintsWeeksPerYear = new GridBagConstraints();
		constraintsWeeksPerYear.gridx = 3;
		constraintsWeeksPerYear.gridy = 1;
		constraintsWeeksPerYear.insets = new Insets(0, 4, 4, 4);
		add(getWeeksPerYear(), constraintsWeeksPerYear);
		
		GridBagConstraints constraintsHouseholdPeriodsScroller = new GridBagConstraints();
		constraintsHouseholdPeriodsScroller.gridx = 0;
		constraintsHouseholdPeriodsScroller.gridy = 2;
		constraintsHouseholdPeriodsScroller.gridwidth = 4;
		constraintsHouseholdPeriodsScroller.fill = GridBagConstraints.BOTH;
		constraintsHouseholdPeriodsScroller.weightx = 1.0;
		constraintsHouseholdPeriodsScroller.weighty = 1.0;
		constraintsHouseholdPeriodsScroller.insets = new Insets(0, 4, 4, 4);
		// The title is only used for the chart handler in the non-invalidity branch.
		StringBuffer titleSb= new StringBuffer(MaskNames.getString("input.damages.house"));
		String title = titleSb.toString();
		if (isInvalidity) {
			// The lower side stays empty for invalidity panels; a chart page arrives later through
			// setChartPage and is shown by toggleChart.
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getHouseholdPeriodsScroller(), null);
		} else {
			versorgungsschadenChartHandler = new VersorgungsschadenChartHandler(title); 
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getHouseholdPeriodsScroller(),  
					showGraphics ? versorgungsschadenChartHandler.getChartPanel() : null);
		}
		// Extra height is divided equally between the table and the chart.
		splitPane.setResizeWeight(0.5d);
		splitPane.setBorder(null);
		splitPane.setOneTouchExpandable(showGraphics);
		defaultDividerSize = splitPane.getDividerSize();
		add(splitPane, constraintsHouseholdPeriodsScroller);
		CSH.setHelpIDString(this, INV_EINGABEN_SCHADEN_HH_BEWERTUNG);
		CSH.setHelpIDString(getNumWeeksLabel(), INV_EINGABEN_SCHADEN_HH_BEWERTUNG);
		CSH.setHelpIDString(getWeeksPerYear(), INV_EINGABEN_SCHADEN_HH_BEWERTUNG);
	}


	/**
	 * Does nothing for this panel.
	 */
	public void objectChanged(NamedObject object) {}

	/**
	 * Builds the column header and the periods model from the
	 * ObjectSpace variables (manager) used in this application.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// The "to" column is 27 pixels wider for non-invalidity panels; this follows isInvalidity,
		// while the column set below follows casekind.
		int correction= 0;
		if (!isInvalidity)
			correction= 27;
		// Set up header
		PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
		cm.setColumnMargin(0);
		// Create panel list header with custom column model
		fColumnHeader= new PanelListHeader(cm, getHouseholdPeriodsListPanel());

		// Each symbol becomes a date shortcut offered by the column; casekind 0 offers AC, other
		// kinds DE, and AHV is added only for casekind 0 by conditionallyAddSymbolFinalEndage.
		DateColumn lDateColumn= new DateColumn(LeonardoMessages.getString("abstract.from"), 96, SwingConstants.CENTER, fManager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");	
		if (((Integer) fManager.findInteger("casekind")).intValue() == 0)	// IV	
			lDateColumn.addSymbol("AC");
		else
			lDateColumn.addSymbol("DE");	
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		conditionallyAddSymbolFinalEndage(lDateColumn);
		fColumnHeader.getColumnModel().addColumn(lDateColumn);

		// The "to" column never gets AC, gets DE only for casekind other than 0, and its last
		// symbol is EAH for casekind 0 or EAHD otherwise.
		lDateColumn= new DateColumn(LeonardoMessages.getString("abstract.to"), 96+correction, -1, fManager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");	
		if (((Integer) fManager.findInteger("casekind")).intValue() != 0)
			lDateColumn.addSymbol("DE");	
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		conditionallyAddSymbolFinalEndage(lDateColumn);
		if (((Integer) fManager.findInteger("casekind")).intValue() == 0)	// IV	
			lDateColumn.addSymbol("EAH");
		else
			lDateColumn.addSymbol("EAHD");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);

		PropagativeFloatButtonColumn ansatzColumn=null;
		// Both branches put an hours column at index 2 after the two date columns, which
		// sameAsBfssake relies on when it reads column 2 as hours per week.
		if (((Integer) fManager.findInteger("casekind")).intValue() == 0) {	// IV	
			validenColumn= new PropagativeFloatButtonColumn(LeonardoMessages.getString("abstract.valid"),122, SwingConstants.CENTER, MANDATORY);
			validenColumn.setToolTipText(TooltipsMessages.getString("haushalt.validenleistung"));
			validenColumn.setModellierungAllowed(true);
			validenColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.stunden"));
			fColumnHeader.getColumnModel().addColumn(validenColumn);

			// here comes the invalidity column
			invalColumn = new PropagativeFloatColumn(LeonardoMessages.getString("html.abstract.inval"),61,1, 0, 100, MANDATORY);
			invalColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.constantValueInvalid"));
			invalColumn.setToolTipText(TooltipsMessages.getString("invalidInPercent"));

			fColumnHeader.getColumnModel().addColumn(invalColumn);

			ansatzColumn= new PropagativeFloatButtonColumn(LeonardoMessages.getString("html.abstract.ansatz"),67, SwingConstants.CENTER, MANDATORY);
			ansatzColumn.setModellierungAllowed(true);
			ansatzColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.stundenansatz"));
			ansatzColumn.setAnsatzFrStd(true);
			ansatzColumn.setToolTipText(TooltipsMessages.getString("haushalt.ansatz"));
			fColumnHeader.getColumnModel().addColumn(ansatzColumn);
			abstractWeekColumn= new IntegerColumn(LeonardoMessages.getString("abstract.week"), 72, 1);
			
			fColumnHeader.getColumnModel().addColumn(abstractWeekColumn);		
			abstractPeriodColumn= new IntegerColumn(LeonardoMessages.getString("abstract.period"), 72, 1);	
			abstractPeriodColumn.setDisableFutureEditing(true);
			fColumnHeader.getColumnModel().addColumn(abstractPeriodColumn);	
			fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));		
		}
		else {	// TGM
			hoursPerWeekColumn= new PropagativeFloatButtonColumn(LeonardoMessages.getString("html.abstract.std"),67, SwingConstants.CENTER, MANDATORY);
			hoursPerWeekColumn.setModellierungAllowed(true);
			hoursPerWeekColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.stunden"));
			hoursPerWeekColumn.setToolTipText(TooltipsMessages.getString("haushalt.validenleistung"));
			fColumnHeader.getColumnModel().addColumn(hoursPerWeekColumn);
			ansatzColumn= new PropagativeFloatButtonColumn(LeonardoMessages.getString("html.abstract.ansatz"),67, SwingConstants.CENTER, MANDATORY);
			ansatzColumn.setModellierungAllowed(true);
			ansatzColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.stundenansatz"));
			ansatzColumn.setToolTipText(TooltipsMessages.getString("haushalt.ansatz"));
			fColumnHeader.getColumnModel().addColumn(ansatzColumn);
			abstractWeekColumn= new IntegerColumn(LeonardoMessages.getString("abstract.week.death"), 72, 1);
			fColumnHeader.getColumnModel().addColumn(abstractWeekColumn);		
			abstractPeriodColumn= new IntegerColumn(LeonardoMessages.getString("abstract.period.death"), 72, 1);	
			abstractPeriodColumn.setDisableFutureEditing(true);
			fColumnHeader.getColumnModel().addColumn(abstractPeriodColumn);	
			fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));		
			// The handler exists here only if initialize created it or it was set through
			// setVersorgungsChartHandler.
			versorgungsschadenChartHandler.setEndageStr("endagehh");
			versorgungsschadenChartHandler.setManager(fManager);		
		}
		
		// As the scroller's column header the header scrolls horizontally together with the rows.
		getHouseholdPeriodsScroller().setColumnHeaderView(fColumnHeader);
		getHouseholdPeriodsListPanel().setSelectionModel(new PanelListSelectionModel());

		// Build periods model
		PeriodalTimeline lValidTimeline= (PeriodalTimeline) fManager.findObject("housevalid");	
		PeriodalTimeline lDamageTimeline= null;
		PeriodalTimeline lPercentTimeline= null;
		if (((Integer) fManager.findInteger("casekind")).intValue() == 0) {	// IV
			lPercentTimeline= (PeriodalTimeline) fManager.findObject("housedamagepercent");
			lDamageTimeline= (PeriodalTimeline) fManager.findObject("damagehouse");
		}
		else
			lDamageTimeline= (PeriodalTimeline) fManager.findObject("rawdamagehousehold");
		PeriodalTimeline lAnsatzTimeline= (PeriodalTimeline) fManager.findObject("houseansatz");	
		fPeriodsModel= new PeriodsListModel(fColumnHeader.getColumnModel());
		// The main timeline must be set before the attribute names are registered; the names are
		// registered in this fixed order for the columns.
		fPeriodsModel.setMainTimeline(lDamageTimeline);
		fPeriodsModel.addAttributeName("fromdate", lDamageTimeline);
		fPeriodsModel.addAttributeName("todate", lDamageTimeline);
		fPeriodsModel.addAttributeName("startvalue", lAnsatzTimeline);
		if (((Integer) fManager.findInteger("casekind")).intValue() == 0)	// IV
			fPeriodsModel.addAttributeName("startvalue", lPercentTimeline);
		fPeriodsModel.addAttributeName("startvalue", lValidTimeline);
		fPeriodsModel.addAttributeName("startvalue", lDamageTimeline);
		fPeriodsModel.addAttributeName("realabstracttotal", lDamageTimeline);
		fPeriodsModel.addAttributeName("comment", lDamageTimeline);
		// Each propagative column gets the model; the null checks are needed because only one set
		// of hours columns exists per case kind.
		ansatzColumn.setPeriodsListModel(fPeriodsModel);
		ansatzColumn.setModellierungAllowed(true);
		if (invalColumn!=null)
			invalColumn.setPeriodsListModel(fPeriodsModel);
		if (validenColumn!=null)
			validenColumn.setPeriodsListModel(fPeriodsModel);
		if (hoursPerWeekColumn!=null) {
			hoursPerWeekColumn.setPeriodsListModel(fPeriodsModel);
			hoursPerWeekColumn.setModellierungAllowed(true);
		}

		getHouseholdPeriodsListPanel().setModel(fPeriodsModel);

        // The listener is removed again in disconnectFromModel; the field then shows the stored
        // weeksperyear of the main timeline.
        getWeeksPerYear().addActionListener(this);  
        getWeeksPerYear().setValue(lDamageTimeline.getAttribute("weeksperyear"));
	}
	
	
    private void conditionallyAddSymbolFinalEndage(
			DateColumn lDateColumn) {
		if (((Integer) fManager.findInteger("casekind")).intValue() == 0)	// IV	
			lDateColumn.addSymbol("AHV");
	}

    // refreshes the header renderers of the columns after a font change
	public void updateComponentsFont(boolean bigFont) {
		// The week and period columns exist for both case kinds, so this requires that
		// updateFromPrefs has run.
		if (validenColumn!=null)
			validenColumn.refreshHeaderRenderer();
		abstractWeekColumn.refreshHeaderRenderer();
		abstractPeriodColumn.refreshHeaderRenderer();
	}
	/** The splitpane
	 * @return the splitPane
	 */
	public JSplitPane getSplitPane() {
		return splitPane;
	}

	public ChartPanel getChartPanel() {
		// Always null for invalidity panels, whose chart is the separate chart page.
		return isInvalidity ? null :versorgungsschadenChartHandler.getChartPanel();
	}

	public void setVersorgungsChartHandler(VersorgungsschadenChartHandler versorgungsChartHandler) {
		this.versorgungsschadenChartHandler= versorgungsChartHandler;
	}

	public void setChartPage(JPanel chartPage) {
		this.chartPage= chartPage;		
	}

	public VersorgungsschadenChartHandler getChartHandler() {
		return versorgungsschadenChartHandler;
	}

	/**
	 * 
	 * @param bfsSakeYear the BFS SAKE year to compare with
	 * @return true if the current household abstract matches the stored BFS SAKE data of the given year
	 */
	public boolean sameAsBfssake(int bfsSakeYear) {
		// A mismatch in persons ends the check before any hours data is read.
		boolean samePersons= isSamePersons(bfsSakeYear);
		if (samePersons==false)
			return false;
		NamedVector sakeHoursPerWeekInfo= null;
		try {
			// Year 2004 data is stored without a year suffix; an undeclared object leaves the info
			// null, which makes the method return false.
			sakeHoursPerWeekInfo= (NamedVector) fManager.findObject("bfsHoursPerWeekInfo" +
					String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
		}
		catch (ObjectNotDeclaredError e) {
		}
		
		if (sakeHoursPerWeekInfo != null) {
			@SuppressWarnings("unchecked")
			List<Object> sakeRows= (List<Object>) sakeHoursPerWeekInfo.getValue();
			int count= fPeriodsModel.getRowCount();		
			// Rows are compared pairwise, so any difference in count fails at once, e.g. 3 table
			// rows against 2 stored rows.
			if (sakeRows.size() != count)
				return false;
			Object from;
			for (int i= 0; i < count; i++) {
				from= fPeriodsModel.getValue(i, 0);
				Date date;
				Date sakeDate= (Date)((List<?>)sakeRows.get(i)).getFirst();
				// The start cell holds a Calendar or a date symbol; a symbol is resolved by
				// getDateFromString, and any other type fails the match. The stored date is the
				// first element of each stored row and is compared with Date.equals, so it must be
				// exact to the millisecond.
				switch (from) {
				case Calendar calendar: {
					date= calendar.getTime();
					if (!sameObjects(date, sakeDate))
						return false;
					break;
				}
				case String string: {
					date= getDateFromString(string);
					if (!sameObjects(date, sakeDate))
						return false;
					break;
				}
				default:
					return false;
				}
				// Hours per week are compared as Float objects, so two nulls count as equal but a
				// null against a value does not.
				Float hoursPerWeek= (Float) fPeriodsModel.getValue(i, 2);
				Float sakeHoursPerWeek= (Float) ((List<?>)sakeRows.get(i)).get(1);
				if (!sameObjects(hoursPerWeek, sakeHoursPerWeek))
					return false;
			}
			// For casekind 1 and years 2016, 2020 or 2024 not currently being exported, the result
			// is left to hasErwerbspensum of a freshly built calculator with no parent and no
			// panel.
			if (bfsSakeYear==2016 && !exporting2016 && fManager.findInteger("casekind")==1) { 
				BfsSakeHilfsrechner rechner= new BfsSakeHilfsrechner(null, fManager, 2016, null);
				return rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			}
			if (bfsSakeYear==2020 && !exporting2020 && fManager.findInteger("casekind")==1) { 
				BfsSakeHilfsrechner rechner= new BfsSakeHilfsrechner(null, fManager, 2020, null);
				return rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			}
			if (bfsSakeYear==2024 && !exporting2024 && fManager.findInteger("casekind")==1) { 
				BfsSakeHilfsrechner rechner= new BfsSakeHilfsrechner(null, fManager, 2024, null);
				return rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			}
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param bfsSakeYear the looked up BfsSake year
	 * @return true if the persons stored with the BFS SAKE input fields of the given year
	 * match the currently captured persons
	 */
	@SuppressWarnings("unchecked")
	public boolean isSamePersons(int bfsSakeYear) {
		NamedVector sakePersonsVec= null;		
		// Non-lenient parsing is noted as needed; here the format only turns birthdates into text
		// compared with the stored strings.
		DateFormat dateFormat= DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		dateFormat.setLenient(false);				// set this, otherwise parse will not detect an invalid date!
		try {
			// Year 2004 uses the key without suffix; a missing object leads to false.
			sakePersonsVec= (NamedVector) fManager.findObject("bfsPersonsTableModel" +
					String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
		}
		catch (ObjectNotDeclaredError e) {
		}
		if (sakePersonsVec != null) {
			@SuppressWarnings("rawtypes")
			List sakeVec= (List) sakePersonsVec.getValue();
			// For casekind 1 only the harmed person and persons supported at index 0 remain, in
			// the order of queryPersons.
			List<NamedPerson> personsVec= queryPersons(); 
			personsVec= getVersorgtePersonsVec(personsVec);
			if (personsVec.size() == sakeVec.size()) {
				List<Object> rowVec;
				int i= 0;
				Iterator<NamedPerson> it= personsVec.iterator();
				while (it.hasNext()) {
					NamedPerson person= it.next();
					rowVec= (List<Object>) sakeVec.get(i);
					// The stored name is trimmed and everything up to the first space is dropped,
					// so "x y z" is compared as "y z".
					String origSakeName= ((String) rowVec.getFirst()).trim();
					String sakeName= origSakeName;
					int spaceIndex= sakeName.indexOf(' ');
					if (spaceIndex != -1)
					{
					    sakeName= sakeName.substring(spaceIndex + 1);
					}
					String personName;
					// The first row is taken to be the harmed person: casekind 1 uses
					// last-name-first, other kinds the full name.
					if (i == 0) {
						boolean isDeath= ((Integer)fManager.findInteger("casekind")).intValue() == 1;
						personName= isDeath ? person.getLastNameFirstName() : person.getFullName();
						// An empty name on the case side matches when the stored row still holds
						// one of the placeholder titles; both sides then become empty strings and
						// compare equal.
						if ((personName == null || personName.trim().isEmpty()) 
						&& (origSakeName.equals(DialogMessages.getString("basic.harmed.title.de"))
						|| origSakeName.equals(DialogMessages.getString("basic.harmed.title.fr"))
						|| origSakeName.equals(DialogMessages.getString("versorger.de.male"))
						|| origSakeName.equals(DialogMessages.getString("versorger.de.female"))
						|| origSakeName.equals(DialogMessages.getString("versorger.fr")))) {
							personName= "";
							sakeName= "";
						}
					}
					else {
						// Other persons are compared by their bezeichnung attribute, trimmed of
						// the part up to the first space in the same way as the stored name.
						personName= (String) person.getAttribute("bezeichnung");
					    spaceIndex= personName.indexOf(' ');
						if (spaceIndex != -1)
						{
						    personName= personName.substring(spaceIndex + 1);
						}
					}
					if (personName != null && personName.equals(sakeName)) {
						// Only five-element rows carry a birthdate text in element 4, which must
						// equal the formatted birthdate.
						if (rowVec.size() == 5) {
							String sakePersonGt= (String)rowVec.get(4);
							Calendar gtCal= person.getBirthdate();
							String gtStr= dateFormat.format(gtCal.getTime());
							if (!gtStr.equals(sakePersonGt))
								return false;
						}
							// For casekind 1 the non-first rows also compare the supported flag in
							// element 3 and the start date in element 1; the start date is never
							// earlier than the birthdate.
							if (((Integer)fManager.findInteger("casekind")).intValue() == 1 && i!=0) {
								boolean selected= person.isPersonVersorgt(0);
								boolean sakeSelected= (Boolean)rowVec.get(3);
								if (selected != sakeSelected)
									return false;
								Calendar personStartCal= BfsSakeHilfsrechner.getPersonStartDate(person); 
								Calendar personGtCal= person.getBirthdate();
								if (personStartCal.before(personGtCal))
									personStartCal= personGtCal;
								Date sakeFromDate= (Date)rowVec.get(1);
								if (!personStartCal.getTime().equals(sakeFromDate))
									return false;
							}
					}
					else
						return false;
					i++;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param str one of the symbolic date strings in the date column
	 * @return the date the symbol stands for, or null if unknown
	 */
	private Date getDateFromString(String str) {
		Calendar cal= null;
		
		// Only AC, DE, BI and AHV map to case dates; every other symbol, such as NOW, yields null,
		// so such a row matches only a stored null date.
		if ("AC".equals(str)) {
			cal= fManager.findDate("accidentdate");
		}
		else
			if ("DE".equals(str)) {
				cal= fManager.findDate("deathdate");
			}
			else
				if ("BI".equals(str)) {
					cal= fManager.getBillingday(false);
				}
				else
					if ("AHV".equals(str)) {
						NamedPerson harmed= (NamedPerson) fManager.findObject("harmed");
						cal= harmed.getAHVCalendar();
					}
		return cal==null ? null: cal.getTime();
	}

	private List<NamedPerson> getVersorgtePersonsVec(List<NamedPerson> inputVec) {
		// For casekind 0 the given list is returned as is; otherwise a new list holds the harmed
		// person and every person supported at index 0.
		if (((Integer)fManager.findInteger("casekind")).intValue() == 0)
			return inputVec;
		List<NamedPerson> retVec= new ArrayList<NamedPerson>();
		Iterator<NamedPerson> it= inputVec.iterator();
		while (it.hasNext()) {
			NamedPerson person= it.next();
			if (person.getName().equals("harmed"))
				retVec.add(person);
			else {
				if (person.isPersonVersorgt(0))
					retVec.add(person);
			}
		}
		return retVec;
	}

	private boolean sameObjects(Object obj1, Object obj2) {
		// Null-tolerant equality: two nulls are equal, a null and a value are not.
		if (obj1 == null)
			return obj2 == null;
		return obj1.equals(obj2);
	}

	public void updateBfsSake2016Icon(boolean showIcon) {
		// The button is enabled only while the application holds a license, whatever the icon
		// state.
		getBfsSake2016Button().setIcon(showIcon ? Images.VI_ICON : null);
		boolean hasLicense= fManager.getLeonardoApplication().hasLicense();
		getBfsSake2016Button().setEnabled(hasLicense);
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
	 */
	@Override
	public void aboutToBeShown() {
		// Goes through the debounce timer rather than updating right away.
		updateSakeIcon();
	}

	public void updateSakeIcon() {
		if (updateSakeIconTimer==null) {
			updateSakeIconTimer= new Timer(SAKE_UPDATE_ICON_DELAY, ex->	doTheUpdateSakeIcon());
			updateSakeIconTimer.setRepeats(false);
		}
		// Stopping and restarting collapses calls arriving within 100 ms into one refresh, which
		// the Swing timer runs on the event dispatch thread.
		updateSakeIconTimer.stop();
		updateSakeIconTimer.restart();
	}

	/**
	 * Shows the icon on the BFS SAKE button if the abstract matches an exported BFS SAKE year.
	 */
	private void doTheUpdateSakeIcon() {
		// Years are checked in ascending order, so year ends as the latest matching one;
		// sameAsBfssake runs only for years with an export marker. If 2013 and 2020 both match,
		// year is 2020.
		Integer year= null;
		boolean bfsSake2004Exported= isBfsSake2004Exported();
		boolean sameAsBfssake2004= (bfsSake2004Exported && sameAsBfssake(2004));
		if (sameAsBfssake2004)
			year= 2004;
		boolean bfsSake2007Exported= isBfsSake2007Exported();
		boolean sameAsBfssake2007= (bfsSake2007Exported && sameAsBfssake(2007));
		if (sameAsBfssake2007)
			year= 2007;
		boolean bfsSake2010Exported= isBfsSake2010Exported();
		boolean sameAsBfssake2010= (bfsSake2010Exported && sameAsBfssake(2010));
		if (sameAsBfssake2010)
			year= 2010;
		boolean bfsSake2013Exported= isBfsSake2013Exported();
		boolean sameAsBfssake2013= (bfsSake2013Exported && sameAsBfssake(2013));
		if (sameAsBfssake2013)
			year= 2013;
		boolean bfsSake2016Exported= isBfsSake2016Exported();
		boolean sameAsBfssake2016= (bfsSake2016Exported && sameAsBfssake(2016));
		if (sameAsBfssake2016)
			year= 2016;
		boolean bfsSake2020Exported= isBfsSake2020Exported();
		boolean sameAsBfssake2020= (bfsSake2020Exported && sameAsBfssake(2020));
		if (sameAsBfssake2020)
			year= 2020;
		boolean bfsSake2024Exported= isBfsSake2024Exported();
		boolean sameAsBfssake2024= (bfsSake2024Exported && sameAsBfssake(2024));
		if (sameAsBfssake2024)
			year= 2024;
		
		// showIcon is true exactly when year was set, and the final icon then also needs
		// hasErwerbspensum for that latest year.
		boolean showIcon= isShowBfsSakeIcon(sameAsBfssake2004, sameAsBfssake2007, sameAsBfssake2010, 
				sameAsBfssake2013, sameAsBfssake2016, sameAsBfssake2020, sameAsBfssake2024);
		if (showIcon && year!=null) { 
			BfsSakeHilfsrechner rechner= new BfsSakeHilfsrechner(null, fManager, year, null);
			showIcon= rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
		}
		getBfsSakeButton().setIcon(showIcon ? Images.VI_ICON : null);
		// Text and enabled state are refreshed together with the icon.
		updateBfsSakeButtonText();
		boolean hasLicense= fManager.getLeonardoApplication().hasLicense();
		getBfsSakeButton().setEnabled(hasLicense);
	}

	private boolean isShowBfsSakeIcon(boolean sameAsBfssake2004, boolean sameAsBfssake2007, 
			boolean sameAsBfssake2010, boolean sameAsBfssake2013, boolean sameAsBfssake2016,
			boolean sameAsBfssake2020, boolean sameAsBfssake2024) {
			return sameAsBfssake2004 
				|| sameAsBfssake2007 
				|| sameAsBfssake2010 
				|| sameAsBfssake2013
				|| sameAsBfssake2016
				|| sameAsBfssake2020
				|| sameAsBfssake2024;
	}

	/**
	 * @return true if the BFS abstract for the year 2020 was exported
	 */
	private boolean isBfsSake2020Exported() {
		// A year counts as exported when an object named with its export marker is declared; its
		// value is never read, and ObjectNotDeclaredError means absent. The six methods below
		// follow the same pattern.
		boolean bfsSake2020Exported= false;
		try {
			fManager.findObject("bfssake2020Exported");
			bfsSake2020Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2020Exported;
	}

	/**
	 * @return true if the BFS abstract for the year 2024 was exported
	 */
	private boolean isBfsSake2024Exported() {
		boolean bfsSake2024Exported= false;
		try {
			fManager.findObject("bfssake2024Exported");
			bfsSake2024Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2024Exported;
	}

	/**
	 * @return true if the BFS abstract for the year 2016 was exported
	 */
	private boolean isBfsSake2016Exported() {
		boolean bfsSake2016Exported= false;
		try {
			fManager.findObject("bfssake2016Exported");
			bfsSake2016Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2016Exported;
	}

	/**
	 * @return true if the BFS abstract for the year 2013 was exported
	 */
	private boolean isBfsSake2013Exported() {
		boolean bfsSake2013Exported= false;
		try {
			fManager.findObject("bfssake2013Exported");
			bfsSake2013Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2013Exported;
	}

	/**
	 * @return true if the BFS abstract for the year 2010 was exported
	 */
	private boolean isBfsSake2010Exported() {
		boolean bfsSake2010Exported= false;
		try {
			fManager.findObject("bfssake2010Exported");
			bfsSake2010Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2010Exported;
	}

	/**
	 * @return true if the BFS abstract for the year 2007 was exported
	 */
	private boolean isBfsSake2007Exported() {
		boolean bfsSake2007Exported= false;
		try {
			fManager.findObject("bfssake2007Exported");
			bfsSake2007Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2007Exported;
	}

	/**
	 * @return true if the BFS abstract for the year 2004 was exported
	 */
	private boolean isBfsSake2004Exported() {
		boolean bfsSake2004Exported= false;
		try {
			fManager.findObject("bfssake2004Exported");
			bfsSake2004Exported= true;
		}
		catch (ObjectNotDeclaredError e) {
		}
		return bfsSake2004Exported;
	}

	/**
	 * Shows the currently used BFS SAKE year on the button.
	 */
	private void updateBfsSakeButtonText() {
		int year= getBfsSakeYear();
		// E.g. the label followed by " 2020" when 2020 is the year in use.
		getBfsSakeButton().setText(DialogMessages.getString(BFS_SAKE_BUTTON_TEXT)+ " "+year);		
	}

	/**
	 * 
	 * @return the actually used year for the bfs sake calculator.
	 */
	private int getBfsSakeYear() {
		// The newest exported year in sakeYears wins, e.g. 2020 when 2016 and 2020 are exported;
		// 2010 is not in the array, so only the fallbacks can produce it. Without any export the
		// stored sakeYear is used, else 2024.
		for (int year : sakeYears) {
		    try {
				fManager.findObject("bfssake"+year+"Exported");
		    	return year;
			} catch (ObjectNotDeclaredError e) {
			}
		}
	    try {
			NamedInteger ni= (NamedInteger) fManager.findObject("sakeYear");
			return ni.getIntValue();
		} catch (ObjectNotDeclaredError e) {
			return sakeYears[0];
		}
	}

	private List<NamedPerson> queryPersons() {
		List<NamedPerson>	lPersons= 
			new ArrayList<NamedPerson>();
		
		// The harmed person is added first only if a birthdate is set; isSamePersons treats index
		// 0 as the harmed person.
		NamedPerson lHarmed= (NamedPerson)fManager.findObject("harmed");
		if (lHarmed.getField("birthdate").getValue() != null) {
			lPersons.add(lHarmed);
	  	}

		try {
		    // A partner is optional: if undeclared the error is swallowed, and if declared it is
		    // added only with a birthdate.
		    NamedPerson lPartner= (NamedPerson)fManager.findObject("partner");

			if (lPartner.getField("birthdate").getValue() != null) {
				lPersons.add(lPartner);
		  	}
		}
		catch (ObjectNotDeclaredError e) {
		}

		List<NamedObject> lQuery= fManager.queryObjects(Queries.getErfasstePersonenQuery());

		Enumeration<NamedObject> i= Collections.enumeration(lQuery);

		while (i.hasMoreElements()) {
			NamedObject lObject= i.nextElement();

			// Harmed and partner were added above, so they are skipped to avoid duplicates;
			// persons without a bezeichnung are left out.
			if (lObject.getName().equals("harmed")) continue;
			if (lObject.getName().equals("partner")) continue;

			if (lObject.getAttribute("bezeichnung") == null ||
				lObject.getAttribute("bezeichnung").equals("")) continue;

			lPersons.add((NamedPerson)lObject);
		}
		return lPersons;
	}

	/** launches the Sake2016 Editor 
	 * */
	public void launchSake2016() {
		// doClick runs actionPerformed, which opens the 2016 dialog only if no dialog is open.
		getBfsSake2016Button().doClick();
	}

	public void setExporting2016(boolean b) {
		exporting2016= b;		
	}

	public void setExporting2020(boolean b) {
		exporting2020= b;		
	}

	public void setExporting2024(boolean b) {
		exporting2024= b;		
	}
	/** launches the BFS SAKE abstract editor
	 * */
	public void launchSake() {
		// Like launchSake2016, this does nothing while a dialog is already open.
		getBfsSakeButton().doClick();
	}

	/** deletes all comments and values in the household abstract 
	 * 
	 */
	public void deleteAllRows() {
		// The wait cursor is set on both the panel and the root frame and reset the same way at
		// the end.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (getRootFrame() != null) {
			getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// Needs updateFromPrefs to have run and at least one row; the first period's user end date
		// is set to the timeline's end before the period count is read, so the count reflects that
		// change.
		TimelinePeriod firstPeriod= fPeriodsModel.getMainPeriod(0);
		Calendar kapha= firstPeriod.getTimeline().getToDate();
		firstPeriod.setUserToDate(kapha);
		int count= firstPeriod.getTimeline().getPeriodCount();
		
        for (int i = 0; i < count; i++) {
            HouseholdPeriod hhPeriod = (HouseholdPeriod)firstPeriod.getTimeline().getPeriod(i);
            // Every period loses its comments and its valid and ansatz values; invalidity panels
            // also reset the invalidity start value to 100.
            hhPeriod.clearAttributesStartingWith("comment");
            if (isInvalidity)
                hhPeriod.setInvalidStartValue(100d);
            hhPeriod.setValidStartValue(null);
            hhPeriod.setAnsatzStartValue(null);
        }
		setCursor(Cursor.getDefaultCursor());
		if (getRootFrame() != null) {
			getRootFrame().setCursor(Cursor.getDefaultCursor());
		}
	}
}

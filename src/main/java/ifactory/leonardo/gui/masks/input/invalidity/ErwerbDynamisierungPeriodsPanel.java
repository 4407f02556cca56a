/*
 * Edits the growth ("Dynamisierung") periods of one income damage timeline in a wizard step, and
 * turns those periods into yearly scaling factors for the wizard. The constructor builds the
 * timeline with one default period and registers a change listener; updateFromPrefs() then builds
 * the column header and the periods model, which must exist before the checkbox can rebuild
 * columns. The checkbox hides or shows the separate invalid-income change column, and the factor
 * methods use its state to pick valid or invalid attributes. save() and updateFromPrefs(List)
 * store and restore the checkbox flag and a clone of the timeline, in that order.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.CurveColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.ReadOnlyColumn;
import ifactory.leonardo.gui.panellist.WhiteColumn;
import ifactory.leonardo.gui.timelinetable.ExpandingPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.gui.timelinetable.WizardTimelinePeriodListPanel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class ErwerbDynamisierungPeriodsPanel extends ObjectSpacePanel {
    private JPanel phasesPanel;
	private ExpandingPeriodsListPanel incomePeriodsListPanel;
	private JScrollPane incomePeriodsScroller;
	private PanelListHeader fColumnHeader;
	/**
	 * Built in updateFromPrefs(); its attribute names are kept index-aligned with the header
	 * columns, so sameDynamisierungChanged removes and adds both together.
	 */
	private transient PeriodsListModel fPeriodsModel;
	private JPanel mainPanel;
    private transient FloatColumn invalidAverageChangeColumn; // Column model index: 3
    private transient CurveColumn linearCurveColumn;          // Column model index: 4
    private transient CurveColumn logarithmicCurveColumn;     // Column model index: 5
    private transient CurveColumn exponentialCurveColumn;     // Column model index: 6
	private ObjectSpaceManager manager;
	/**
	 * Created once in the constructor and kept for the panel's lifetime; a restore replaces its
	 * periods but not the object itself.
	 */
	private RentenschadenTimeline incomeDamageTimeline;
	private JPanel buttonsPanel;
	private JCheckBox sameDynamisierungCheckbox;
	/**
	 * True while the invalid average change column is hidden, which follows the checkbox
	 * selection; it changes only in sameDynamisierungChanged and in updateFromPrefs(), which
	 * resets it to false.
	 */
	private boolean hideInvalideneinkommen;
	private ErwerbsausfallWizard erwerbsausfallWizard;
    /**
     * Created before addIncomeDamageTimelines runs, because that method registers this same
     * instance and handleStateChanged later removes it by identity.
     */
    private transient ChangeListener timelineChangeListener;
    /**
     * Set only for the length of updateFromPrefs(List), so that the period rebuild and the column
     * change made during a restore do not report the panel as changed.
     */
    private boolean updatingFromPrefs;

	public ErwerbDynamisierungPeriodsPanel(ErwerbsausfallWizard erwerbsausfallWizard) {
		super();
		this.erwerbsausfallWizard = erwerbsausfallWizard;
		this.manager = erwerbsausfallWizard.getManager();
        this.timelineChangeListener = e -> handleStateChanged();
		addIncomeDamageTimelines();
		initialize();
	}

    /**
     * Ignores changes during a restore or while the wizard's chart is redrawing. Otherwise it
     * unregisters its own listener before notifying the wizard, so the panel reports at most one
     * change until reAddTheChangeListener registers the listener again.
     */
    private void handleStateChanged() {
        if (manager != null && (!updatingFromPrefs)) {
            if (!erwerbsausfallWizard.getErwerbGrafikPanel().isUpdatingChart()) {
                incomeDamageTimeline.removeChangeListener(timelineChangeListener);
                erwerbsausfallWizard.notifyErwerbPanelChanged();
            }
        }
    }
	
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		FontUtils.updateComponentTreeUI(getMainpanel());
	}

	@Override
	public void disconnectFromModel() {
		// The list model is disconnected first and the timeline listener removed next, before the
		// superclass releases the model.
		getIncomePeriodsListPanel().disconnectModel();
        disconnectChangeListeners();
		super.disconnectFromModel();
	}
	
    /**
     * This method initializes incomePeriodsListPanel
     */
    private ExpandingPeriodsListPanel getIncomePeriodsListPanel() {
        if (incomePeriodsListPanel == null) {
        	// Created lazily, so the scroller and the header always share this one instance.
        	incomePeriodsListPanel = new ExpandingPeriodsListPanel() {
				@Override
				public PanelListRowPanel getSelection() {
					// Selection is reported on the nested row panels built by createRowComponent;
					// stepping to the parent gives callers the enclosing row of the expanding
					// list, or null when nothing is selected.
					PanelListRowPanel selection = super.getSelection();
					if (selection != null) {
						selection = (PanelListRowPanel) selection.getParent();
					}
					return selection;
				}
				/**
				 * Siehe ExpandingPeriodsListPanel.createRowComponent(int)
				 */
				@Override
				public PanelListRowPanel createRowComponent(int rowIndex) {
					// Builds the nested sub-row shown under each period. Its own column model is
					// registered as a dependant of the header's hierarchical model and takes its
					// widths from the first three header columns, so the sub-row cells stay under
					// the header columns.
					WizardTimelinePeriodListPanel lPanel = new WizardTimelinePeriodListPanel();
					lPanel.updateUI();
					lPanel.setSelectionMode(1);
					lPanel.setInsets(20, 0, 0, 0);
					PeriodsListModel lMyModel = (PeriodsListModel)getModel();
					PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel)lMyModel.getColumnModel();
					PanelListColumnModel lColumnModel = new PanelListColumnModel();
					lColumnModel.setColumnMargin(0);
					lMainColumnModel.addDependant(lColumnModel);
					lColumnModel.addColumn(new ReadOnlyColumn("", lMainColumnModel.getColumnWidth(0))); // unit
					lColumnModel.addColumn(new WhiteColumn("", lMainColumnModel.getColumnWidth(1))); 
					WhiteColumn validAverageChangeCol = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
					validAverageChangeCol.setMinWidth(0);
					lColumnModel.addColumn(validAverageChangeCol);
					// The sub-row adds an invalid-change cell only while that column is shown, so
					// a row built while the column is hidden has one cell fewer than one built
					// while it is shown.
					if (!hideInvalideneinkommen) {
					    WhiteColumn invalidAverageChangeCol = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
	                    invalidAverageChangeCol.setMinWidth(0);
	                    lColumnModel.addColumn(invalidAverageChangeCol);
					}
                    WhiteColumn linearCurveCol = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
                    linearCurveCol.setMinWidth(0);
                    lColumnModel.addColumn(linearCurveCol);
                    WhiteColumn logarithmicCurveCol = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
                    logarithmicCurveCol.setMinWidth(0);
                    lColumnModel.addColumn(logarithmicCurveCol);
                    WhiteColumn exponentialCurveCol = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
                    exponentialCurveCol.setMinWidth(0);
                    lColumnModel.addColumn(exponentialCurveCol);
					TimelinePeriodModel lModel = new TimelinePeriodModel(lColumnModel, rowIndex, lMyModel);
					// The first cell is bound to the "unit" attribute of this row's period in the
					// first assigned timeline, and the remaining cells get empty attribute names.
					lModel.addAttributeName("unit", lMyModel.getAssignedTimeline(0).getPeriod(rowIndex)); // Spalte 1 Einheit
					lModel.addAttributeName(""); // column 2
					lModel.addAttributeName(""); // column 3
                    lModel.addAttributeName("");
                    lModel.addAttributeName("");
                    lModel.addAttributeName("");
                    lModel.addAttributeName("");
					/*
					 * Selektionsmodell initialisieren
					 */
					lPanel.setSelectionModel(getSelectionModel());
					
					lPanel.setModel(lModel);
					
					// The width is kept and the height is forced to the list's row height, so
					// every expanded row has the same height.
					lPanel.setSize(lPanel.getSize().width, fRowHeight);
					
					return lPanel;
				}
            };
            incomePeriodsListPanel.setName("IncomePeriodsListPanel");
            incomePeriodsListPanel.setBounds(0, 0, 1, 1);
        }
        return incomePeriodsListPanel;
    }
	
    /**
     * This method initializes incomePeriodsScroller
     */
    private JScrollPane getIncomePeriodsScroller() {
        if (incomePeriodsScroller == null) {
        	incomePeriodsScroller = new JScrollPane();
        	incomePeriodsScroller.setName("ErwerbsDynamisierungPeriodsScroller");
        	incomePeriodsScroller.setViewportView(getIncomePeriodsListPanel());
        	// Wheel events on the scroller are passed to the wizard, which decides how to scroll.
        	incomePeriodsScroller.addMouseWheelListener(e -> erwerbsausfallWizard.dynamisierungMouseWheelMoved(e));
        }
        return incomePeriodsScroller;
    }

	@Override
	public String getHelpId() {
		// Matches the help id that initialize() attaches to the phases panel, so both help routes
		// open the same page.
		return "Inv_Eingaben_Schaden_EA_Eink";
	}
	
    private JPanel getMainpanel() {
		// Built once: an empty north strip of left and right flow panels, and a center holding the
		// checkbox bar above the periods table.
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setName("Mainpanel");
			mainPanel.setLayout(new BorderLayout());
			JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(westPanel, BorderLayout.WEST);
			northPanel.add(eastPanel, BorderLayout.EAST);
			mainPanel.add(northPanel, BorderLayout.NORTH);
			/*
			 * centerPanel hinzufuegen
			 */
            JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.add(getphases(), BorderLayout.CENTER);
            centerPanel.add(getButtonsPanel(), BorderLayout.NORTH);
			mainPanel.add(centerPanel, BorderLayout.CENTER);
		}
		return mainPanel;
	}
	
	/**
	 * The genericNotice field is created on first use and then reused; its model is set in
	 * updateFromPrefs().
	 */
	private GenericNotice getNoticeDamagePositionsIncome() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeDamagePositionsIncome");
		}
		return genericNotice;
	}
	
	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeDamagePositionsIncome();
	}
	
	private JPanel getphases() {
        if (phasesPanel == null) {
            phasesPanel = new JPanel();
            phasesPanel.setName("phases");
            phasesPanel.setLayout(new BorderLayout());
            JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            phasesPanel.add(northPanel, "North");
            phasesPanel.add(getIncomePeriodsScroller(), "Center");
        }
        return phasesPanel;
    }

	@Override
	public boolean canPrint() {
		return false;
	}
	
	/**
	 * Runs after addIncomeDamageTimelines in the constructor. Through getButtonsPanel it creates
	 * the checkbox that the factor methods later read directly.
	 */
	private void initialize() {
		setName("ErwerbsDynamisierungPeriodsPanel");
		setLayout(new BorderLayout());
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);
        CSH.setHelpIDString(getphases(), "Inv_Eingaben_Schaden_EA_Eink");
	}

	/**
	 * Only acts when the flag really changes, so repeated calls with the same value do nothing. It
	 * needs fColumnHeader and fPeriodsModel from updateFromPrefs(), and it rebuilds every column
	 * after the valid-change column so that the header and model indices match again.
	 */
	private void sameDynamisierungChanged(boolean hideInvalideneinkommen) {
        if (this.hideInvalideneinkommen != hideInvalideneinkommen) {
            this.hideInvalideneinkommen = hideInvalideneinkommen;
            
            PanelListColumnModel lColumnModel = fColumnHeader.getColumnModel();
            
            //remove all columns after the valid average change column:
            for (int lColumnCount = lColumnModel.getColumnCount(); lColumnCount > 3; lColumnCount--) {
                lColumnModel.removeColumn(lColumnModel.getColumn(lColumnCount - 1));
                fPeriodsModel.removeAttributeName(lColumnCount - 1);
            }
            
            // The invalid column is re-added first, so when it is shown the curve columns sit at
            // indices 4 to 6, and when it is hidden they move down to 3 to 5.
            if (!hideInvalideneinkommen) {
                invalidAverageChangeColumn = new FloatColumn(LeonardoMessages.getString("ErwerbsDynamisierungPeriodsPanel.invalidAverageChange"),
                        100, 1);
                fPeriodsModel.addAttributeName("INVALID_AVERAGE_CHANGE", incomeDamageTimeline);
                fColumnHeader.getColumnModel().addColumn(invalidAverageChangeColumn);
            }
            // The curve columns are reused if they already exist, and only their attributes are
            // bound again.
            if (linearCurveColumn == null) {
                linearCurveColumn = new CurveColumn("", 50, 0);
            }
            fPeriodsModel.addAttributeName("LINEAR_CURVE", incomeDamageTimeline);
            fColumnHeader.getColumnModel().addColumn(linearCurveColumn);
            if (logarithmicCurveColumn == null) {
                logarithmicCurveColumn = new CurveColumn("", 50, 1);
            }
            fPeriodsModel.addAttributeName("LOGARITHMIC_CURVE", incomeDamageTimeline);
            fColumnHeader.getColumnModel().addColumn(logarithmicCurveColumn);
            if (exponentialCurveColumn == null) {
                exponentialCurveColumn = new CurveColumn("", 50, 2);
            }
            fPeriodsModel.addAttributeName("EXPONENTIAL_CURVE", incomeDamageTimeline);
            fColumnHeader.getColumnModel().addColumn(exponentialCurveColumn);
            
            validate();
            repaint();
            // Runs before setModified. During a restore the updatingFromPrefs guard keeps it
            // silent, but setModified is still called.
            handleStateChanged();
            erwerbsausfallWizard.setModified(true);
        }
    }
	
	/**
	 * Initialize the periods list panel: set the model
	 */
	@Override
	public void updateFromPrefs() {
		// Rebuilds the header, the selection model and the periods model from scratch on every
		// call, replacing any earlier ones.
		super.updateFromPrefs();
		/*
		 * Set the Model for the Dialog
		 */
		getNoticeDamagePositionsIncome().setModel(manager);
        //create and add the column model including the columns 
        PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
        cm.setColumnMargin(0);
        fColumnHeader = new PanelListHeader(cm, getIncomePeriodsListPanel());

        // The "from" column accepts these six date symbols, and the "to" column below accepts a
        // different set that adds "EAI" and leaves out "AC".
        DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"), 96, 0, manager);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("AC");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("AHV");
        fColumnHeader.getColumnModel().addColumn(lDateColumn);
        lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"), 96, -1, manager);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("EAI");
        lDateColumn.addSymbol("AHV");
        fColumnHeader.getColumnModel().addColumn(lDateColumn);
        
        FloatColumn validAverageChangeColumn = new FloatColumn(LeonardoMessages.getString("ErwerbsDynamisierungPeriodsPanel.validAverageChange"),
                100, 1);
        fColumnHeader.getColumnModel().addColumn(validAverageChangeColumn);
        // The header is rebuilt with the invalid column shown, so the flag must match it.
        hideInvalideneinkommen = false;
        
        invalidAverageChangeColumn = new FloatColumn(LeonardoMessages.getString("ErwerbsDynamisierungPeriodsPanel.invalidAverageChange"),
                100, 1);
        fColumnHeader.getColumnModel().addColumn(invalidAverageChangeColumn);
        
        linearCurveColumn = new CurveColumn("", 50, 0);
        fColumnHeader.getColumnModel().addColumn(linearCurveColumn);
        logarithmicCurveColumn = new CurveColumn("", 50, 1);
        fColumnHeader.getColumnModel().addColumn(logarithmicCurveColumn);
        exponentialCurveColumn = new CurveColumn("", 50, 2);
        fColumnHeader.getColumnModel().addColumn(exponentialCurveColumn);
        
        // The header is placed as the scroller's column header view so that it stays visible while
        // the periods scroll vertically.
        getIncomePeriodsScroller().setColumnHeaderView(fColumnHeader);
		/*
		 * set selection model
		 */
        PanelListSelectionModel selectionModel = new PanelListSelectionModel();
		getIncomePeriodsListPanel().setSelectionModel(selectionModel);

		// These attribute names must stay in the same order as the header columns added above
		// (from, to, valid, invalid and the three curves), because columns and attributes are
		// matched by index.
		fPeriodsModel = new PeriodsListModel(fColumnHeader.getColumnModel());
		fPeriodsModel.setMainTimeline(incomeDamageTimeline);
        fPeriodsModel.addAttributeName("fromdate", incomeDamageTimeline);
        fPeriodsModel.addAttributeName("todate", incomeDamageTimeline);
        fPeriodsModel.addAttributeName("VALID_AVERAGE_CHANGE", incomeDamageTimeline);
        fPeriodsModel.addAttributeName("INVALID_AVERAGE_CHANGE", incomeDamageTimeline);
        fPeriodsModel.addAttributeName("LINEAR_CURVE", incomeDamageTimeline);
        fPeriodsModel.addAttributeName("LOGARITHMIC_CURVE", incomeDamageTimeline);
        fPeriodsModel.addAttributeName("EXPONENTIAL_CURVE", incomeDamageTimeline);
        getIncomePeriodsListPanel().setModel(fPeriodsModel);
	}
	
	/**
	 * Creates the income damage timeline with its default period.
	 */
	private void addIncomeDamageTimelines() {
		
		// A single timeline is created for the person "harmed". It starts at "AC", ends at the
		// user end "EAI", has congruence 100 and is capped by "incomecap".
		incomeDamageTimeline = new RentenschadenTimeline("damageincome", manager, 2);
		// With no manager there is no object space to refresh, so that call is skipped.
		if(manager != null) {
			incomeDamageTimeline.objectSpaceChanged();
		}
		incomeDamageTimeline.setPersonID("harmed");
		incomeDamageTimeline.setFromDate("AC");
		incomeDamageTimeline.setUserToDate("EAI");
		incomeDamageTimeline.setCongruence("damageincome", Integer.valueOf(100));
		incomeDamageTimeline.setCap("incomecap");
		incomeDamageTimeline.setForceBillingDate(true);
		incomeDamageTimeline.setAttribute("bezeichnung", "Erwerbsausfall");
		incomeDamageTimeline.setAttribute("kind", "damagepos");
		
		incomeDamageTimeline.setErwerbsDynamisierung(true);
		
		NamedPerson harmed = erwerbsausfallWizard.getHarmed();
		Calendar ahvCal = harmed.getAHVCalendar();
		Calendar utCal = erwerbsausfallWizard.getUtCal();
		//create the RsPeriod for rs Timeline
		TimelinePeriod lRSDamagePeriod = incomeDamageTimeline.createPeriod(0);
        lRSDamagePeriod.setFromDate("AC");
        // The default period ends at "AHV" when the harmed person's AHV calendar falls after the
        // wizard's UT calendar, and otherwise at "EAI".
        lRSDamagePeriod.setUserToDate(ahvCal.after(utCal) ? "AHV" : "EAI");
        incomeDamageTimeline.addPeriod(lRSDamagePeriod);
        incomeDamageTimeline.fIndependent = true;
        incomeDamageTimeline.setForceKapeaDate(true);
        
        /*
         * listener is removed in the disconnectFromModel method.
         */
        incomeDamageTimeline.removeChangeListener(timelineChangeListener);
        incomeDamageTimeline.addChangeListener(timelineChangeListener);
	}
	
    /**
     * This method initializes buttonsPanel
     */
    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
            buttonsPanel.add(getSameDynamisierungCheckbox(), BorderLayout.WEST);
        }
        return buttonsPanel;
    }

    private JCheckBox getSameDynamisierungCheckbox() {
        // Its action listener fires only on user clicks. Code that selects it programmatically
        // calls sameDynamisierungChanged itself, because JCheckBox.setSelected does not send an
        // ActionEvent.
        if (sameDynamisierungCheckbox == null) {
            sameDynamisierungCheckbox = new JCheckBox();
            sameDynamisierungCheckbox.setName("sameDynamisierung");
            sameDynamisierungCheckbox.setLocation(new Point(8, 4));
            sameDynamisierungCheckbox.setText(DialogMessages.getString("buttons.sameDynamisierung"));
            sameDynamisierungCheckbox.addActionListener(e -> sameDynamisierungChanged(sameDynamisierungCheckbox.isSelected()));
        }
        return sameDynamisierungCheckbox;
    }

    public RentenschadenTimeline getIncomeDamageTimeline() {
        return incomeDamageTimeline;
    }

    /**
     * Passes this panel's income damage timeline to the wizard, which collects the period dates
     * into allDates.
     */
    public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate) {
        RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
        erwerbsausfallWizard.addAllPeriodsDates(allDates, utDate, kapeaDate, damageTimeline);
    }

    /**
     * Finds the growth period covering the given period, compounds its start value by its average
     * percentage to get an end value, and returns that period's "fullunitvalue" for the requested
     * year divided by 100000. When no growth period matches, the factor is 1.
     */
    public Float getFactorForPeriod(TimelinePeriod period, boolean valid) {
        RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
        TimelinePeriod dynamisierungPeriod = erwerbsausfallWizard.getPeriodForPeriod(damageTimeline, period);
        if (dynamisierungPeriod != null) {
            // Invalid-income attributes are used only when the caller asks for the invalid side
            // and the checkbox is clear; otherwise both sides share the valid attributes.
            String averagePercentAttr = (!valid && !sameDynamisierungCheckbox.isSelected()) ? "INVALID_AVERAGE_CHANGE" : "VALID_AVERAGE_CHANGE";
            Float averagePercent = getAveragePercent(dynamisierungPeriod, averagePercentAttr);
            String startValueAttr = (!valid && !sameDynamisierungCheckbox.isSelected()) ? "INVALID_START_VALUE" : "VALID_START_VALUE";
            Float startValue = getStartValue(dynamisierungPeriod, startValueAttr);
            dynamisierungPeriod.setStartValue(startValue);
            dynamisierungPeriod.setAveragePercent(averagePercent);
            dynamisierungPeriod.updatePeriodInCurve();
            // calcEndValue can return null when the period dates are invalid. That null is stored
            // as the end value, and it can be passed on as the next period's start value, which
            // getStartValue then reads as 100000.
            Float endValue = calcEndValue(startValue, averagePercent, dynamisierungPeriod);
            dynamisierungPeriod.setEndValue(endValue);
            
            // The index counts years from the growth period's start: it is the age difference for
            // future periods and the calendar-year difference otherwise. For example, a period
            // from 2021 inside a growth period from 2019 gives index 2. If a date is missing, the
            // error is logged and the index stays 0.
            int index = 0;
            if (dynamisierungPeriod.isFuturePeriod()) {
                NamedPerson harmed = erwerbsausfallWizard.getHarmed();
                try {
                    index = harmed.getAgeOn(period.getFromDate()) - harmed.getAgeOn(dynamisierungPeriod.getFromDate());
                } catch (DateNotSetError e) {
                    IFAlert.logError(e);
                }
            } else {
                index = period.getFromYear() - dynamisierungPeriod.getFromYear();
            }
            
            // Only the query for the first year of a growth period passes its end value on as the
            // next period's start value, so a chain of periods carries forward one period per such
            // query.
            if (index == 0) {
                updateFollowingDynamisierungPeriod(dynamisierungPeriod, endValue, valid);
            }
            
            // The lookup key is the growth period's start year plus the index. The value scale is
            // 100000, so 102000 gives a factor of 1.02.
            Float val = (Float) dynamisierungPeriod.getAttribute("fullunitvalue", index + dynamisierungPeriod.getFromDate().get(Calendar.YEAR));
            return val / 100000f;
        } else {
            return 1f;
        }
    }

    /**
     * A missing percentage counts as 0 %, which makes the growth flat.
     */
    private Float getAveragePercent(TimelinePeriod dynamisierungPeriod, String averagePercentAttr) {
        Float averagePercent = (Float) dynamisierungPeriod.getAttribute(averagePercentAttr);
        if (averagePercent == null) {
            averagePercent = 0f;
        }
        return averagePercent;
    }

    /**
     * A missing start value counts as 100000, the base that gives a factor of 1.
     */
    private Float getStartValue(TimelinePeriod dynamisierungPeriod, String startValueAttr) {
        Float startValue = (Float) dynamisierungPeriod.getAttribute(startValueAttr);
        if (startValue == null) {
            startValue = 100000f;
        }
        return startValue;
    }

    /**
     * Follows the same steps as getFactorForPeriod, but the growth period and the year index come
     * from the calendar range; here the percentage is set on the period before the start value.
     */
    public Float getFactorForCalendars(Calendar fromCal, Calendar toCal, boolean valid) {
        RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
        TimelinePeriod dynamisierungPeriod = erwerbsausfallWizard.getPeriodForCalendars(damageTimeline, fromCal, toCal);
        if (dynamisierungPeriod != null) {
            String averagePercentAttr = (!valid && !sameDynamisierungCheckbox.isSelected()) ? "INVALID_AVERAGE_CHANGE" : "VALID_AVERAGE_CHANGE";
            Float averagePercent = getAveragePercent(dynamisierungPeriod, averagePercentAttr);
            dynamisierungPeriod.setAveragePercent(averagePercent);
            
            String startValueAttr = (!valid && !sameDynamisierungCheckbox.isSelected()) ? "INVALID_START_VALUE" : "VALID_START_VALUE";
            Float startValue = getStartValue(dynamisierungPeriod, startValueAttr);
            dynamisierungPeriod.setStartValue(startValue);
            dynamisierungPeriod.updatePeriodInCurve();
            
            Float endValue = calcEndValue(startValue, averagePercent, dynamisierungPeriod);
            dynamisierungPeriod.setEndValue(endValue);
            
            int index = 0;
            if (dynamisierungPeriod.isFuturePeriod()) {
                NamedPerson harmed = erwerbsausfallWizard.getHarmed();
                try {
                    index = harmed.getAgeOn(fromCal) - harmed.getAgeOn(dynamisierungPeriod.getFromDate());
                } catch (DateNotSetError e) {
                    IFAlert.logError(e);
                }
            } else {
                index = fromCal.get(Calendar.YEAR) - dynamisierungPeriod.getFromYear();
            }
            
            if (index == 0) {
                updateFollowingDynamisierungPeriod(dynamisierungPeriod, endValue, valid);
            }

            Float val = (Float) dynamisierungPeriod.getAttribute("fullunitvalue", index + dynamisierungPeriod.getFromDate().get(Calendar.YEAR));
            return val / 100000f;
        } else {
            return 1f;
        }
    }
    
    /**
     * Sets the end value of the given period as start value of the following period.
     * @param dynamisierungPeriod
     * @param startValue the end value of the previous period, set as start value of the following period 
     * @param valid whether the valid or the invalid start value attribute is set
     */
    private void updateFollowingDynamisierungPeriod(TimelinePeriod dynamisierungPeriod, Float startValue, boolean valid) {
        // Only the next period in the same timeline is changed. For the last period nothing is
        // written.
        PeriodalTimeline timeline = dynamisierungPeriod.getTimeline();
        int periodIndex = timeline.getPeriodIndex(dynamisierungPeriod);
        if (periodIndex + 1 < timeline.getPeriodCount()) {
            TimelinePeriod period = timeline.getPeriod(periodIndex + 1);
            
            // Uses the same valid/invalid choice as the factor methods, so the value is written to
            // the attribute the next lookup will read.
            String startValueAttr = (!valid && !sameDynamisierungCheckbox.isSelected()) ? "INVALID_START_VALUE" : "VALID_START_VALUE";
            period.setAttribute(startValueAttr, startValue);
        }
    }
    
    /**
     * Compounds the start value by the average percentage over the years of the period.
     * @param startValue
     * @param averagePercent
     * @param period
     * @return the end value, or null if the dates of the period are not valid
     */
    private Float calcEndValue(float startValue, float averagePercent, TimelinePeriod period) {
        // The result is the start value multiplied by (1 + p/100) raised to (year count - 1). For
        // example, start 100000, p = 2 and 3 years give 100000 × 1.02² = 104040. A period of one
        // year or less returns the start value unchanged.
        if (!period.datesValid()) {
            return null;
        }
        int lYearCount = period.getYearCount() - 1;
        if (lYearCount <= 0) {
            return startValue;
        }
        // The power is computed as exp(n·ln(1+p/100)); for p at or below -100 the logarithm is not
        // finite.
        return (float) (startValue * Math.exp(lYearCount * Math.log(1 + (averagePercent/100f))));
    }
    
    /**
     * A timeline whose objects are not declared raises an error here; it is logged, so the rest of
     * the disconnect still runs.
     */
    private void disconnectChangeListeners(){
        try {
            incomeDamageTimeline.removeChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e1) {
            IFAlert.logError(e1);
        }
    }

    /**
     * The list order (flag first, then a clone of the timeline) is the order that
     * updateFromPrefs(List) reads back.
     */
    public void save() {
        NamedVector erwerbDynamisierungNamedVec = erwerbsausfallWizard.getNamedVector("erwerbsausfallWizardErwerbDynamisierungPanel");
        List<Object> value = new ArrayList<>();
        value.add(hideInvalideneinkommen); // boolean
        value.add(incomeDamageTimeline.clone());
        erwerbDynamisierungNamedVec.setValue(value);
    }

    /**
     * Expects vec[0] to be the Boolean flag and vec[1] the saved timeline, as written by save().
     * The saved periods are cloned into the existing timeline, so the listener and the model
     * bindings stay attached to the same object.
     */
    public void updateFromPrefs(List<Object> vec) {
        updatingFromPrefs = true;
        int index =0;
        boolean hideTheInvalideneinkommen = (Boolean) vec.get(index++);
        RentenschadenTimeline savedIncomeDamageTimeline = (RentenschadenTimeline) vec.get(index);
        savedIncomeDamageTimeline.setManager(erwerbsausfallWizard.getManager());
        
        // clean and remove the current periods
        incomeDamageTimeline.setGapClosingMethod(0);
        incomeDamageTimeline.removeAllPeriods();
        
        // add the saved periods
        List<TimelinePeriod> savedIncomeDamagePeriods = savedIncomeDamageTimeline.getPeriods();
        for (TimelinePeriod period : savedIncomeDamagePeriods) {
            incomeDamageTimeline.addPeriod((TimelinePeriod)period.clone());
        }
        
        // refresh dates
        erwerbsausfallWizard.refreshRtInPeriods(incomeDamageTimeline);
        erwerbsausfallWizard.refreshKapeaInPeriods(incomeDamageTimeline);
        
        // update checkBox and mainTimeline
        getSameDynamisierungCheckbox().setSelected(hideTheInvalideneinkommen);
        // Called directly because setSelected does not fire the checkbox's action listener.
        sameDynamisierungChanged(hideTheInvalideneinkommen); 
        
        incomeDamageTimeline.setGapClosingMethod(2);
        updatingFromPrefs = false;
    }

    public Component getPeriodsScroller() {
        return getIncomePeriodsScroller();
    }

    /**
     * Selects the checkbox from code and applies the column change at once, since the action
     * listener does not fire here.
     */
    public void setSameDynamisierungCheckBox(boolean select) {
        getSameDynamisierungCheckbox().setSelected(select);
        sameDynamisierungChanged(select);
    }

    /**
     * Counterpart to handleStateChanged, which unregisters the listener after each notification;
     * remove-then-add keeps the listener from being registered twice.
     */
    public void reAddTheChangeListener() {
        incomeDamageTimeline.removeChangeListener(timelineChangeListener);
        incomeDamageTimeline.addChangeListener(timelineChangeListener);
    }
}

/*
 * Swing panel of a wizard step that edits the periods of one income-damage timeline and turns them
 * into yearly growth factors for the wizard's other calculations. The constructor builds the
 * timeline with a single default period and registers a change listener. updateFromPrefs() then
 * binds a hierarchical period list to that timeline, with date, average-change and curve columns.
 * The getFactor methods look up the dynamisation period for a date range, compute a compound end
 * value, pass it on as the next period's start value and read a yearly curve value. save() and
 * updateFromPrefs(List) store the timeline and restore its periods through a wizard NamedVector.
 */
package ifactory.leonardo.gui.masks.input.death;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.help.CSH;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class ErwerbDynamisierungPeriodsDeathPanel extends ObjectSpacePanel {
	private javax.swing.JPanel ivjphases = null;
	private ExpandingPeriodsListPanel ivjIncomePeriodsListPanel = null;
	private JScrollPane ivjIncomePeriodsScroller = null;
	private javax.swing.JPanel ivjMainpanel = null;

	private ObjectSpaceManager manager;
	private RentenschadenTimeline incomeDamageTimeline;
	private AusErwerbWizard ausErwerbWizard;
	/**
	 * Created in the constructor before addIncomeDamageTimelines() runs, because that method
	 * registers it on the timeline. It is removed on the first handled change and put back by
	 * reAddTheChangeListener().
	 */
	private transient ChangeListener timelineChangeListener;
	/**
	 * True only while updateFromPrefs(List) rebuilds the periods, so the change events fired by
	 * removing and adding periods do not reach the wizard.
	 */
	private boolean updatingFromPrefs;

	public ErwerbDynamisierungPeriodsDeathPanel(AusErwerbWizard ausErwerbWizard) {
		super();

		this.ausErwerbWizard = ausErwerbWizard;
		manager = ausErwerbWizard.getManager();
		// The listener must exist before the timeline is built, and the timeline must exist before
		// initialize() and later updateFromPrefs() bind the list model to it.
		timelineChangeListener = e -> handleStateChanged();
		addIncomeDamageTimelines();
		initialize();
	}

	private void handleStateChanged() {
		// Changes are ignored without a manager or during a restore from saved values.
		if (manager == null || updatingFromPrefs) return;
		// Skipped while the chart panel is redrawing, so redraw-driven timeline changes do not
		// notify the wizard again. Otherwise the listener unregisters itself before notifying, so
		// one edit triggers one notification, and it stays silent until reAddTheChangeListener()
		// is called.
		if (!ausErwerbWizard.getErwerbGrafikDeathPanel().isUpdatingChart())
		{
			incomeDamageTimeline.removeChangeListener(timelineChangeListener);
			ausErwerbWizard.notifyErwerbPanelChanged();	
		}
	}

	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		FontUtils.updateComponentTreeUI(getMainpanel());
	}

	@Override
	public void disconnectFromModel() {
		// The list panel is detached first, then the timeline listener is removed, then the
		// inherited teardown runs.
		getIncomePeriodsListPanel().disconnectModel();
		disconnectChangeListeners();
		super.disconnectFromModel();
	}

	/**
	 * Returns the incomePeriodsListPanel.
	 */
	private ExpandingPeriodsListPanel getIncomePeriodsListPanel() {
		if (ivjIncomePeriodsListPanel == null) {
			// The anonymous subclass changes two things: what selection returns, and how each row
			// is built as a nested sub-panel.
			ivjIncomePeriodsListPanel = new ExpandingPeriodsListPanel() {
				@Override
				public PanelListRowPanel getSelection() {
					// A selected sub-row is mapped to its parent row panel, so callers always get
					// the main row. With nothing selected, the result is null.
					final PanelListRowPanel selection = super.getSelection();
					// Note: Jumping back to the "Hauptelement" here...
					return ((selection != null) ? (PanelListRowPanel) selection.getParent() : null);
				}

				@Override
				public  PanelListRowPanel createRowComponent(int rowIndex)
				{
					// Each row is a nested panel whose six columns take their widths from the main
					// header model: one read-only column as wide as column 0, one white column as
					// wide as column 1, and four white columns as wide as column 2 with minimum
					// width 0.
					final WizardTimelinePeriodListPanel lPanel = new WizardTimelinePeriodListPanel();
					lPanel.updateUI();
					lPanel.setSelectionMode(1);
					lPanel.setInsets(20, 0, 0, 0);
					final PeriodsListModel lMyModel = (PeriodsListModel)getModel();
					final PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel)lMyModel.getColumnModel();
					final PanelListColumnModel lColumnModel = new PanelListColumnModel();
					lColumnModel.setColumnMargin(0);
					// Registered as a dependant of the main hierarchical column model, which ties
					// this row's columns to the header's.
					lMainColumnModel.addDependant(lColumnModel);
					ReadOnlyColumn lColumn = new ReadOnlyColumn("", lMainColumnModel.getColumnWidth(0));
					lColumnModel.addColumn(lColumn);
					lColumnModel.addColumn(new WhiteColumn("", lMainColumnModel.getColumnWidth(1)));
					WhiteColumn lWhiteColumn = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
					lWhiteColumn.setMinWidth(0);
					lColumnModel.addColumn(lWhiteColumn);
					lWhiteColumn = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
					lWhiteColumn.setMinWidth(0);
					lColumnModel.addColumn(lWhiteColumn);
					lWhiteColumn = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
					lWhiteColumn.setMinWidth(0);
					lColumnModel.addColumn(lWhiteColumn);
					lWhiteColumn = new WhiteColumn("", lMainColumnModel.getColumnWidth(2));
					lWhiteColumn.setMinWidth(0);
					lColumnModel.addColumn(lWhiteColumn);
					TimelinePeriodModel lModel = new TimelinePeriodModel(lColumnModel, rowIndex, lMyModel);
					// Only the first column gets an attribute ("unit" of the period at rowIndex in
					// the first assigned timeline). The five empty names keep the attribute count
					// equal to the six columns.
					TimelinePeriod lPeriod = ((PeriodsListModel)getModel()).getAssignedTimeline(0).getPeriod(rowIndex);
					lModel.addAttributeName("unit", lPeriod);
					lModel.addAttributeName("");
					lModel.addAttributeName("");
					lModel.addAttributeName("");
					lModel.addAttributeName("");
					lModel.addAttributeName("");
					// Rows share the list panel's selection model, installed in updateFromPrefs(),
					// so selecting in any row uses one selection state.
					lPanel.setSelectionModel(getSelectionModel());
					lPanel.setModel(lModel);
					lPanel.setSize(lPanel.getSize().width, fRowHeight);
					return lPanel;
				}
			};
			ivjIncomePeriodsListPanel.setName("IncomePeriodsListPanel");
			ivjIncomePeriodsListPanel.setBounds(0, 0, 1, 1);
		}
		return ivjIncomePeriodsListPanel;
	}

	/**
	 * Returns the incomePeriodsScroller.
	 */
	private JScrollPane getIncomePeriodsScroller() {
		if (ivjIncomePeriodsScroller == null) {
			ivjIncomePeriodsScroller = new JScrollPane();
			ivjIncomePeriodsScroller.setName("ErwerbsDynamisierungPeriodsScroller");
			ivjIncomePeriodsScroller.setViewportView(getIncomePeriodsListPanel());
			// Wheel events on the scroller are handed to the wizard rather than handled here.
			ivjIncomePeriodsScroller.addMouseWheelListener(e -> ausErwerbWizard.dynamisierungMouseWheelMoved(e));
		}
		return ivjIncomePeriodsScroller;
	}

	@Override
	public String getHelpId() {
		return "Inv_Eingaben_Schaden_EA_Eink";
	}

	private javax.swing.JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			ivjMainpanel = new javax.swing.JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setLayout(new BorderLayout());
			// The north strip holds two empty flow panels; the period list sits in the center via
			// getphases().
			JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING,5,0));
			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,10,0));
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(westPanel,BorderLayout.WEST);
			northPanel.add(eastPanel,BorderLayout.EAST);
			ivjMainpanel.add(northPanel,BorderLayout.NORTH);
			JPanel centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(getphases(),BorderLayout.CENTER);
			ivjMainpanel.add(centerPanel,BorderLayout.CENTER);
		}
		return ivjMainpanel;
	}

	/**
	 * Returns the noticeDamagePositionsIncome.
	 */
	private GenericNotice getNoticeDamagePositionsIncome() {
		// Lazily creates the notice in the inherited genericNotice field. Its model is set in
		// updateFromPrefs().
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

	private javax.swing.JPanel getphases() {
		if (ivjphases == null) {
			ivjphases = new javax.swing.JPanel();
			ivjphases.setName("phases");
			ivjphases.setLayout(new BorderLayout());
			JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			ivjphases.add(northPanel,BorderLayout.NORTH);
			// The scroller fills the center, so the period list takes all remaining space below
			// the empty north strip.
			ivjphases.add(getIncomePeriodsScroller(),BorderLayout.CENTER);		}
		return ivjphases;
	}

	@Override
	public boolean canPrint() {
		return false;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setName("ErwerbsDynamisierungPeriodsPanel");
		setLayout(new java.awt.BorderLayout());
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(getMainpanel(),BorderLayout.CENTER);
		add(mainAndTitlePanel,BorderLayout.CENTER);
		// Registers context help on the phases panel with the same id that getHelpId() returns.
		CSH.setHelpIDString(getphases(), "Inv_Eingaben_Schaden_EA_Eink");
	}

	@Override
	public void updateFromPrefs()
	{
		super.updateFromPrefs();
		getNoticeDamagePositionsIncome().setModel(manager);
		// Each call builds a new header, column model, selection model and list model, and
		// replaces the previous ones on the list panel.
		final PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
		cm.setColumnMargin(0);
		final PanelListHeader fColumnHeader = new PanelListHeader(cm,getIncomePeriodsListPanel());
		// The from-column accepts the symbol "DE" and the to-column accepts "EAID", matching the
		// defaults that addIncomeDamageTimelines() sets on the timeline and its first period.
		DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),96,0, manager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("DE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("AHV");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);
		lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),106,-1, manager);
		lDateColumn.addSymbol("DATE");
		lDateColumn.addSymbol("AGE");
		lDateColumn.addSymbol("NOW");
		lDateColumn.addSymbol("BI");
		lDateColumn.addSymbol("EAID");
		lDateColumn.addSymbol("AHV");
		fColumnHeader.getColumnModel().addColumn(lDateColumn);
		// The remaining four header columns line up with the four attribute names added below. The
		// three curve columns differ only in their last constructor argument (0, 1, 2).
		FloatColumn validAverageChangeColumn = new FloatColumn(LeonardoMessages.getString("ErwerbsDynamisierungPeriodsPanel.validAverageChange"),100,1);
		fColumnHeader.getColumnModel().addColumn(validAverageChangeColumn);
		CurveColumn linearCurveColumn = new CurveColumn("",50,0);
		fColumnHeader.getColumnModel().addColumn(linearCurveColumn);
		CurveColumn logarithmicCurveColumn = new CurveColumn("",50,1);
		fColumnHeader.getColumnModel().addColumn(logarithmicCurveColumn);
		CurveColumn exponentialCurveColumn = new CurveColumn("",50,2);
		fColumnHeader.getColumnModel().addColumn(exponentialCurveColumn);		
		getIncomePeriodsScroller().setColumnHeaderView(fColumnHeader);
		// This selection model is the one each row panel gets from getSelectionModel() in
		// createRowComponent.
		PanelListSelectionModel selectionModel = new PanelListSelectionModel();
		getIncomePeriodsListPanel().setSelectionModel(selectionModel);
		// The list model is built on the header's column model. Attribute names are added in
		// column order: fromdate, todate, VALID_AVERAGE_CHANGE and the three curve names, so the
		// nth name feeds the nth column.
		PeriodsListModel fPeriodsModel = new PeriodsListModel(fColumnHeader.getColumnModel());
		fPeriodsModel.setMainTimeline(incomeDamageTimeline);
		fPeriodsModel.addAttributeName("fromdate",incomeDamageTimeline);
		fPeriodsModel.addAttributeName("todate",incomeDamageTimeline);
		fPeriodsModel.addAttributeName("VALID_AVERAGE_CHANGE",incomeDamageTimeline);
		fPeriodsModel.addAttributeName("LINEAR_CURVE",incomeDamageTimeline);
		fPeriodsModel.addAttributeName("LOGARITHMIC_CURVE",incomeDamageTimeline);
		fPeriodsModel.addAttributeName("EXPONENTIAL_CURVE",incomeDamageTimeline);
		getIncomePeriodsListPanel().setModel(fPeriodsModel);
	}

	private void addIncomeDamageTimelines() {
		// objectSpaceChanged() is called only when a manager exists, because the wizard may supply
		// none.
		incomeDamageTimeline = new RentenschadenTimeline("damageincome",manager,2);
		if (manager != null) {
			incomeDamageTimeline.objectSpaceChanged();
		}
		incomeDamageTimeline.setPersonID("harmed");
		incomeDamageTimeline.setFromDate("DE");
		incomeDamageTimeline.setUserToDate("EAID");
		incomeDamageTimeline.setCongruence("damageincome", Integer.valueOf(100));
		incomeDamageTimeline.setCap("incomecap");
		incomeDamageTimeline.setForceBillingDate(true);
		incomeDamageTimeline.setAttribute("bezeichnung", "Erwerbsausfall");
		incomeDamageTimeline.setAttribute("kind", "damagepos");
		incomeDamageTimeline.setErwerbsDynamisierung(true);

		// One default period is created, spanning the same "DE" to "EAID" range as the timeline
		// itself.
		TimelinePeriod lRSDamagePeriod = incomeDamageTimeline.createPeriod(0);
		lRSDamagePeriod.setFromDate("DE");
		lRSDamagePeriod.setUserToDate("EAID");
		incomeDamageTimeline.addPeriod(lRSDamagePeriod);
		incomeDamageTimeline.fIndependent = true;
		incomeDamageTimeline.setForceKapeaDate(true);
		// Removing before adding keeps the listener registered at most once.
		incomeDamageTimeline.removeChangeListener(timelineChangeListener);
		incomeDamageTimeline.addChangeListener(timelineChangeListener);
	}

	public RentenschadenTimeline getIncomeDamageTimeline() {
		return incomeDamageTimeline;
	}

	/**
	 * Delegates to the wizard, passing this panel's timeline as the source of period dates.
	 */
	public void addAllPeriodsDates(List<Date> allDates,Date utDate,Date kapeaDate) {
		RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
		this.ausErwerbWizard.addAllPeriodsDates(allDates,utDate,kapeaDate,damageTimeline);
	}

	/**
	 * Finds the dynamisation period matching the given period, refreshes its start value, average
	 * change and end value, then returns its curve value for the matching year divided by 100000.
	 * With no matching period, it returns 1, a neutral factor.
	 */
	public Float getFactorForPeriod(TimelinePeriod period) {
		RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
		TimelinePeriod dynamisierungPeriod = ausErwerbWizard.getPeriodForPeriod(damageTimeline,period);
		if (dynamisierungPeriod != null) {
			String averagePercentAttr = "VALID_AVERAGE_CHANGE";
			Float averagePercent = (Float) dynamisierungPeriod.getAttribute(averagePercentAttr);
			// A missing average change counts as 0 percent. A missing start value falls back to
			// 100000, the same base the result is divided by, so an unchanged curve yields factor
			// 1.
			if (averagePercent == null) averagePercent = Float.valueOf(0f);
			String startValueAttr = "VALID_START_VALUE";
			Float startValue = (Float) dynamisierungPeriod.getAttribute(startValueAttr);
			if (startValue == null) startValue = Float.valueOf(100000f);
			dynamisierungPeriod.setStartValue(startValue);
			dynamisierungPeriod.setAveragePercent(averagePercent);
			dynamisierungPeriod.updatePeriodInCurve();
			// With a start value of 100000, 2 percent change and a three-year period, the end
			// value is 100000 × 1.02² = 104040 (see calcEndValue).
			Float endValue = calcEndValue(startValue, averagePercent, dynamisierungPeriod);
			dynamisierungPeriod.setEndValue(endValue);
			int index = 0;
			// Future periods measure the offset as the harmed person's age difference between the
			// two start dates. Other periods use the difference of start years. If the age cannot
			// be computed, the error is logged and the index stays 0.
			if(dynamisierungPeriod.isFuturePeriod()){
				NamedPerson harmed = ausErwerbWizard.getHarmed();
				try {
					index = harmed.getAgeOn((period.getFromDate())) - harmed.getAgeOn((dynamisierungPeriod.getFromDate()));
				} catch (DateNotSetError e) {
					IFAlert.logError(e);
				}
			}else{
				index = period.getFromYear() - dynamisierungPeriod.getFromYear();
			}
			// Only the first year of a period passes its end value on as the next period's start
			// value, which chains the periods' curves.
			if(index == 0){
				updateFollowingDynamisierungPeriod(dynamisierungPeriod, endValue);
			}
			// The curve is keyed by calendar year, the period's start year plus the offset. A
			// curve value of 104040 returns 1.0404.
			Float val = (Float) dynamisierungPeriod.getAttribute("fullunitvalue", index+ dynamisierungPeriod.getFromDate().get(Calendar.YEAR));
			return (Float) (val/100000f);
		}
		return 1f;
	}

	/**
	 * Same steps as getFactorForPeriod, but the period is found from a calendar range, and for
	 * non-future periods the start year comes from the wizard's getFromYear for this timeline.
	 */
	public Float getFactor(Calendar fromCal, Calendar toCal) {
		RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
		TimelinePeriod dynamisierungPeriod = ausErwerbWizard.getPeriod(damageTimeline,fromCal,toCal);
		if (dynamisierungPeriod != null) {
			String averagePercentAttr = "VALID_AVERAGE_CHANGE";
			Float averagePercent = (Float) dynamisierungPeriod.getAttribute(averagePercentAttr);
			if (averagePercent == null) averagePercent = Float.valueOf(0f);
			String startValueAttr = "VALID_START_VALUE";
			Float startValue = (Float) dynamisierungPeriod.getAttribute(startValueAttr);
			if (startValue == null) startValue = Float.valueOf(100000f);
			dynamisierungPeriod.setStartValue(startValue);
			dynamisierungPeriod.setAveragePercent(averagePercent);
			dynamisierungPeriod.updatePeriodInCurve();
			Float endValue = calcEndValue(startValue, averagePercent, dynamisierungPeriod);
			dynamisierungPeriod.setEndValue(endValue);
			int index = 0;
			if(dynamisierungPeriod.isFuturePeriod()){
				NamedPerson harmed = ausErwerbWizard.getHarmed();
				try {
					index = harmed.getAgeOn((fromCal)) - harmed.getAgeOn((dynamisierungPeriod.getFromDate()));
				} catch (DateNotSetError e) {
					IFAlert.logError(e);
				}
			}else{
				index = ausErwerbWizard.getFromYear(damageTimeline,fromCal) - dynamisierungPeriod.getFromYear();
			}
			if(index == 0){
				updateFollowingDynamisierungPeriod(dynamisierungPeriod, endValue);
			}
			Float val = (Float) dynamisierungPeriod.getAttribute("fullunitvalue", index+ dynamisierungPeriod.getFromDate().get(Calendar.YEAR));
			return (Float) (val/100000f);
		}
		return 1f;
	}

	/**
	 * Same steps as getFactor, except the period is found through getPeriodForCalendars and the
	 * year offset for non-future periods uses fromCal's calendar year directly.
	 */
	public Float getFactorForCalendars(Calendar fromCal, Calendar toCal) {
		RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
		TimelinePeriod dynamisierungPeriod = ausErwerbWizard.getPeriodForCalendars(damageTimeline,fromCal,toCal);
		if (dynamisierungPeriod != null) {
			String averagePercentAttr = "VALID_AVERAGE_CHANGE";
			Float averagePercent = (Float) dynamisierungPeriod.getAttribute(averagePercentAttr);
			if (averagePercent == null) averagePercent = Float.valueOf(0f);
			dynamisierungPeriod.setAveragePercent(averagePercent);
			String startValueAttr = "VALID_START_VALUE";
			Float startValue = (Float) dynamisierungPeriod.getAttribute(startValueAttr);
			if (startValue == null) startValue = Float.valueOf(100000f);
			dynamisierungPeriod.setStartValue(startValue);
			dynamisierungPeriod.updatePeriodInCurve();
			Float endValue = calcEndValue(startValue, averagePercent, dynamisierungPeriod);
			dynamisierungPeriod.setEndValue(endValue);
			int index = 0;
			if(dynamisierungPeriod.isFuturePeriod()){
				NamedPerson harmed = ausErwerbWizard.getHarmed();
				try {
					index = harmed.getAgeOn((fromCal)) - harmed.getAgeOn((dynamisierungPeriod.getFromDate()));
				} catch (DateNotSetError e) {
					IFAlert.logError(e);
				}
			}else{
				index = fromCal.get(Calendar.YEAR) - dynamisierungPeriod.getFromYear();
			}
			if(index == 0){
				updateFollowingDynamisierungPeriod(dynamisierungPeriod, endValue);
			}
			Float val = (Float) dynamisierungPeriod.getAttribute("fullunitvalue", index+ dynamisierungPeriod.getFromDate().get(Calendar.YEAR));
			return (Float) (val/100000f);
		}
		return 1f;
	}

	/**
	 * The value is written as VALID_START_VALUE on the period right after this one in its
	 * timeline. For the last period nothing is written.
	 */
	private void updateFollowingDynamisierungPeriod(TimelinePeriod dynamisierungPeriod,Float startValue) {
		PeriodalTimeline timeline = dynamisierungPeriod.getTimeline();
		int periodIndex = timeline.getPeriodIndex(dynamisierungPeriod);
		if(periodIndex+1 < timeline.getPeriodCount()){
			TimelinePeriod period = timeline.getPeriod(periodIndex+1);
			String startValueAttr = "VALID_START_VALUE";
			period.setAttribute(startValueAttr, startValue);
		}
	}

	/**
	 * Compounds the start value yearly: startValue × (1 + averagePercent/100)^(yearCount − 1),
	 * computed via exp and log. It returns null when the period's dates are invalid, and the start
	 * value unchanged for periods of one year or less.
	 */
	private Float calcEndValue(float startValue, float averagePercent, TimelinePeriod period) {
		if (!period.datesValid()) return null;
		int lYearCount = period.getYearCount() - 1;
		if (lYearCount <= 0)
			return Float.valueOf(startValue);
		return Float.valueOf(((float)(startValue * Math.exp(lYearCount * Math.log(1.0f + averagePercent / 100.0f)))));
	}

	private void disconnectChangeListeners() {
		try {
			// A timeline that raises ObjectNotDeclaredError on removal is logged rather than
			// stopping the disconnect.
			incomeDamageTimeline.removeChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Saves a copy of the income damage timeline.
	 */
	public void save() {
		// Stores a one-element list holding the timeline's clone(), the layout
		// updateFromPrefs(List) reads back at index 0.
		NamedVector erwerbDynamisierungNamedVec = ausErwerbWizard.getNamedVector("ausErwerbWizardErwerbDynamisierungPanel");
		List<Object> value = new ArrayList<>();
		value.add(incomeDamageTimeline.clone());
		erwerbDynamisierungNamedVec.setValue(value);
	}

	/**
	 * Takes over the periods of the saved income damage timeline.
	 * @param vec - saved income damage timeline as persistent object
	 */
	public void updateFromPrefs(List<Object> vec) {
		updatingFromPrefs = true;
		int index = 0;
		// Only element 0 is used. It gets the wizard's current manager before its periods are
		// read.
		RentenschadenTimeline savedIncomeDamageTimeline = (RentenschadenTimeline) vec.get(index);
		savedIncomeDamageTimeline.setManager(ausErwerbWizard.getManager());
		// The gap-closing method is set to 0 while periods are replaced and to 2 afterwards.
		incomeDamageTimeline.setGapClosingMethod(0);
		incomeDamageTimeline.removeAllPeriods();
		List<TimelinePeriod> savedIncomeDamagePeriods = savedIncomeDamageTimeline.getPeriods();
		for (TimelinePeriod period : savedIncomeDamagePeriods) {
			// Each saved period is added as a clone, so the live timeline does not hold the saved
			// timeline's period objects.
			incomeDamageTimeline.addPeriod((TimelinePeriod) period.clone());
		}
		// The wizard refreshes the rebuilt periods before gap closing is set again and change
		// events are handled again.
		ausErwerbWizard.refreshRtInPeriods(incomeDamageTimeline);
		incomeDamageTimeline.setGapClosingMethod(2);
		updatingFromPrefs = false;
	}

	public Component getPeriodsScroller() {
		return getIncomePeriodsScroller();
	}

	/**
	 * Reset the change listener and remove the existing one.
	 */
	public void reAddTheChangeListener(){
		// Removing first prevents a double registration when the listener was never removed by
		// handleStateChanged().
		incomeDamageTimeline.removeChangeListener(timelineChangeListener);
		incomeDamageTimeline.addChangeListener(timelineChangeListener);
	}

}

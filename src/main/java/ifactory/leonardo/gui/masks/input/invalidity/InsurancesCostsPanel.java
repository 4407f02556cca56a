/*
 * Shows, edits and prints the cost-reimbursement entries of one insurance as a column list, in
 * either an editable mode or a congruence mode chosen at construction. initialize lays out a
 * delete-row button panel below a scroll pane that holds the list panel. updateFromPrefs then
 * builds the column header and selection model for the chosen mode. updateModel, called from
 * aboutToBeShown, builds a TimelineQueryModel on that header's column model once and re-queries it
 * on every call, so it needs fManager, setInsurance and a prior updateFromPrefs. printTable builds
 * a separate column model and query for printing.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.InsurancesCostsListPanel;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.ColumnTableDescriptor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * fForCongruence, fixed at construction, selects the header columns, query attributes and print
 * layout, and whether the delete button is shown and wired.
 */
public final class InsurancesCostsPanel extends ObjectSpacePanel {

	/**
	 * Keys looked up in DialogMessages for column titles; INSURANCES_PAYMENT_ANNUAL is also a
	 * prefix, so appending 2 gives the key "insurances.payment.annual2".
	 */
	private static final String INSURANCES_PAYMENT_ANNUAL =
			"insurances.payment.annual";

	private static final String INSURANCES_PAYMENT_REPEAT_COUNT =
			"insurances.payment.repeatcount";

	private static final String INSURANCES_PAYMENT_DURATION =
			"insurances.payment.duration";

	private static final String INSURANCES_PAYMENT_DATE =
			"insurances.payment.date";

	private static final String INSURANCES_PAYMENT_VALUE =
			"insurances.payment.value";

	private static final String INSURANCES_PAYMENT_WHAT =
			"insurances.payment.what";

	/**
	 * Created lazily by getdeleterow; it gets the controller as listener only outside congruence
	 * mode.
	 */
	private JButton ivjdeleterow = null;
	/**
	 * Null until updateFromPrefs runs, and replaced by a new header on every call.
	 */
	private PanelListHeader fColumnHeader;
	/**
	 * Built once by updateModel and then reused; until then getModel returns null.
	 */
	private transient TimelineQueryModel fModel;
	/**
	 * Key passed to the cost query; while it is null, updateModel does nothing.
	 */
	private String fInsurance;
	private JPanel ivjButtonPanel = null;
	private InsurancesCostsListPanel ivjCostsListPanel = null;
	private JScrollPane ivjCostsListScroller = null;
	/**
	 * False when the no-argument constructor is used.
	 */
	private boolean fForCongruence;

	public InsurancesCostsPanel() {
		initialize();
	}

	public InsurancesCostsPanel(boolean aForCongruence) {
		fForCongruence = aForCongruence;
		initialize();
	}

	/**
	 * Builds its own zero-margin column model, runs the query at once and returns a descriptor
	 * whose third addColumn argument is the position of the matching attribute name, 0 to 4 in
	 * congruence mode and 0 to 7 otherwise.
	 */
	public static ColumnTableDescriptor printTable(ObjectSpaceManager aModel,
	                                               String aContract, boolean aForCongruence) {
		PanelListColumnModel aModel1 = new PanelListColumnModel();
		aModel1.setColumnMargin(0);
		aModel1.setLeftInset(0);
		ColumnTableDescriptor dsc;

		// Congruence printing: five columns and five attributes added in the same order.
		if(aForCongruence) {
			aModel1.addColumn(
					new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
							160, true));
			aModel1.addColumn(
					new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
							80, 0));
			aModel1.addColumn(
					new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE),
							80, 0, true));
			aModel1.addColumn(
					new DateFieldColumn(
							DialogMessages.getString(INSURANCES_PAYMENT_DURATION),
							80, 0, true));
			aModel1.addColumn(
					new IntegerColumn(
							DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT),
							80, 0));

			TimelineQueryModel tqModel = new TimelineQueryModel(aModel1, aModel,
					Queries.getInsuranceKostenQuery(aContract), aContract, "kostenerst", false);
			tqModel.addAttributeName("bezeichnung");
			tqModel.addAttributeName("startvalue");
			tqModel.addAttributeName("fromdate");
			tqModel.addAttributeName("todate");
			tqModel.addAttributeName("repeat-factor");
			tqModel.doQuery();

			// Each dsc.addColumn below refers to the query column at its third argument, so
			// reordering the attribute names would move data under the wrong title.
			dsc = new ColumnTableDescriptor(tqModel, 1, "", 0);
			dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0,
					false, 0);
			dsc.addColumn(24, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 1, 0,
					false, 1);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 2, 0,
					false, 0);
			dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 3,
					0, false, 0);
			dsc.addColumn(30,
					DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 4, 0,
					false, 0);
		} else {
			aModel1.addColumn(
					new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
							160));
			aModel1.addColumn(
					new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
							80, 1));
			DateColumn lDateColumn = new DateColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DATE), 80, 0, aModel);
			lDateColumn.addSymbol("DATE");
			lDateColumn.addSymbol("BI");
			aModel1.addColumn(lDateColumn);
			lDateColumn = new DateColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 80,
					-1, aModel);
			lDateColumn.addSymbol("AGE");
			lDateColumn.addSymbol("EAI");
			lDateColumn.addSymbol("MO");
			aModel1.addColumn(lDateColumn);
			ComboColumn lComboColumn = new ComboColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 80);
			lComboColumn
					.addItem(DialogMessages.getString("insurances.payment.once"));
			lComboColumn
					.addItem(DialogMessages.getString("insurances.payment.monthly"));
			lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL));
			// Adds annual2 to annual30 after once, monthly and annual, giving 32 items; annualN
			// sits at index N+1, so annual30 is index 31.
			for(int i = 2; i <= 30; i++)
				lComboColumn.addItem(
						DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL + i));
			aModel1.addColumn(lComboColumn);
			lComboColumn = ComboColumn
					.createAufschubCombo(LeonardoMessages.getString("aufschub"));
			aModel1.addColumn(lComboColumn);
			aModel1.addColumn(
					new TextColumn(DialogMessages.getString("congruence.label"), 186));
			lComboColumn = ComboColumn
					.createTafelwahlCombo(PrintMessages.getString("Tafelwahl"));
			aModel1.addColumn(lComboColumn);

			// Attribute names must follow the column order above, since the model maps the names
			// onto the columns by position.
			TimelineQueryModel tqModel = new TimelineQueryModel(aModel1, aModel,
					Queries.getInsuranceKostenQuery(aContract), aContract, "kostenerst",
					"damagekosten", true);
			tqModel.addAttributeName("bezeichnung");
			tqModel.addAttributeName("startvalue");
			tqModel.addAttributeName("fromdate");
			tqModel.addAttributeName("todate");
			tqModel.addAttributeName("repeat-factor");
			tqModel.addAttributeName("aufschub");
			tqModel.addAttributeName("congruenceForPrint");
			tqModel.addAttributeName("tafelwahl");
			tqModel.doQuery();

			dsc = new ColumnTableDescriptor(tqModel, 1, "", 0);
			dsc.addColumn(20, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0,
					false, 0);
			dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 1, 0,
					false, 1);
			dsc.addColumn(14, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 2, 0,
					false, 0);
			dsc.addColumn(15, DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 3,
					0, false, 0);
			dsc.addColumn(14,
					DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 4, 0,
					false, 0);
			dsc.addColumn(14, LeonardoMessages.getString("aufschub"), 5, 0, false, 0);
			dsc.addColumn(16, DialogMessages.getString("congruence.label"), 6, 0, false,
					0);
			dsc.addColumn(15, PrintMessages.getString("Tafelwahl"), 7, 0, false, 0);
		}
		return dsc;
	}

	/**
	 * Re-queries each time the panel is shown, so stored changes appear without rebuilding the
	 * model.
	 */
	@Override
	public void aboutToBeShown() {
		updateModel();
	}

	/**
	 * Undoes the listener attachment in updateFromPrefs; in congruence mode it was never attached,
	 * so the removal is skipped.
	 */
	@Override
	public void disconnectFromModel() {
		if(!fForCongruence)
			getdeleterow().removeActionListener(fController);
		getCostsListPanel().disconnectModel();
		super.disconnectFromModel();
	}

	/**
	 * A single grid cell with weightx 1 and WEST anchor keeps the button at the left while the
	 * spare width goes to its right.
	 */
	private JPanel getButtonPanel() {
		if(ivjButtonPanel == null) {
			ivjButtonPanel = new JPanel();
			ivjButtonPanel.setName("ButtonPanel");
			ivjButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsdeleterow = new GridBagConstraints();
			constraintsdeleterow.gridx = 1;
			constraintsdeleterow.gridy = 1;
			constraintsdeleterow.anchor = java.awt.GridBagConstraints.WEST;
			constraintsdeleterow.weightx = 1.0;
			constraintsdeleterow.insets = new Insets(4, 4, 4, 4);
			ivjButtonPanel.add(getdeleterow(), constraintsdeleterow);
		}
		return ivjButtonPanel;
	}

	/**
	 * Lazily created single instance shared by the scroller, the header, the selection model and
	 * the model binding.
	 */
	public InsurancesCostsListPanel getCostsListPanel() {
		if(ivjCostsListPanel == null) {
			ivjCostsListPanel = new InsurancesCostsListPanel();
			ivjCostsListPanel.setName("CostsListPanel");
			ivjCostsListPanel.setBounds(0, 0, 1, 19);
		}
		return ivjCostsListPanel;
	}

	/**
	 * The vertical scrollbar is always shown; the horizontal one appears only when the columns are
	 * wider than the view.
	 */
	public JScrollPane getCostsListScroller() {
		if(ivjCostsListScroller == null) {
			ivjCostsListScroller = new JScrollPane();
			ivjCostsListScroller.setName("CostsListScroller");
			ivjCostsListScroller.setVerticalScrollBarPolicy(
					ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			ivjCostsListScroller.setHorizontalScrollBarPolicy(
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			ivjCostsListScroller.setViewportView(getCostsListPanel());
		}
		return ivjCostsListScroller;
	}

	/**
	 * Returns null until updateFromPrefs has run.
	 */
	public PanelListHeader getTableHeader() {
		return fColumnHeader;
	}

	/**
	 * The action command "DELETE_ROW" is the string processCommand compares against to delete the
	 * selected rows.
	 */
	private JButton getdeleterow() {
		if(ivjdeleterow == null) {
			ivjdeleterow = new JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setLocation(new java.awt.Point(8, 4));
			ivjdeleterow.setText(LeonardoMessages.getString("deleterow"));
			ivjdeleterow.setMaximumSize(new java.awt.Dimension(109, 25));
			ivjdeleterow.setSize(new java.awt.Dimension(119, 25));
			ivjdeleterow.setActionCommand("DELETE_ROW");
			ivjdeleterow.setPreferredSize(new java.awt.Dimension(109, 25));
			ivjdeleterow.setBounds(new java.awt.Rectangle(8, 4, 119, 25));
			ivjdeleterow.setMinimumSize(new java.awt.Dimension(109, 25));
		}
		return ivjdeleterow;
	}

	@Override
	public Object getModel() {
		return fModel;
	}

	/**
	 * Delegates to the list panel, whose selection model updateFromPrefs replaces on each call.
	 */
	@Override
	public Object getSelectionModel() {
		return getCostsListPanel().getSelectionModel();
	}

	/**
	 * Called by both constructors; the button panel is always added here and removed later by
	 * updateFromPrefs in congruence mode.
	 */
	private void initialize() {
		setName("InsurancesCostPanel");
		setLayout(new java.awt.BorderLayout());
		setSize(539, 308);
		add(getButtonPanel(), BorderLayout.SOUTH);
		add(getCostsListScroller(), BorderLayout.CENTER);
		CSH.setHelpIDString(getCostsListPanel(),
				"Inv_Eingaben_Versichleistungen_Einzeln_Kostenerstattung"); //$NON-NLS-1$
		CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen"); //$NON-NLS-1$
	}

	/**
	 * Prints with the current manager, insurance and mode through the static variant.
	 */
	@Override
	public ColumnTableDescriptor printTable() {
		return printTable(fManager, fInsurance, fForCongruence);
	}

	/**
	 * Only DELETE_ROW is handled here; any other command goes to the superclass.
	 */
	@Override
	public void processCommand(String aCommand, Object aValue) {
		if(aCommand.equals("DELETE_ROW")) getCostsListPanel().deleteSelectedRows();
		else super.processCommand(aCommand, aValue);
	}

	/**
	 * The model is built from this value on the first updateModel that finds fModel null; later
	 * changes reach only printTable.
	 */
	public void setInsurance(String aInsurance) {
		fInsurance = aInsurance;
	}

	/**
	 * Rebuilds the whole header with a fresh column model on each call, then attaches it and a new
	 * selection model to the list.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);
		fColumnHeader = new PanelListHeader(lColumnModel, getCostsListPanel());
		// Congruence mode drops the delete button and uses six columns, matching the six attribute
		// names in the congruence branch of updateModel.
		if(fForCongruence) {
			remove(getButtonPanel());
			fColumnHeader.getColumnModel().setColumnMargin(2);
			fColumnHeader.getColumnModel().addColumn(
					new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 166,
							true, MANDATORY));
			fColumnHeader.getColumnModel().addColumn(
					new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 62,
							0, MANDATORY));
			PanelListColumn lColumn = new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DATE), 96,
					0, true, MANDATORY);
			lColumn.setAlignment(0);
			fColumnHeader.getColumnModel().addColumn(lColumn);
			lColumn = new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 96,
					0, true);
			lColumn.setAlignment(0);
			fColumnHeader.getColumnModel().addColumn(lColumn);
			lColumn = new IntegerColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 96,
					0);
			lColumn.setAlignment(0);
			fColumnHeader.getColumnModel().addColumn(lColumn);

			// shows the deferral as text instead of the raw number of years
			lColumn = new IntegerColumn(LeonardoMessages.getString("aufschub"), 82, 0) {
				@Override
				public void setCellValue(JComponent aRenderer, Object aValue) {
					String valueStr = getAufschubStr(aValue);
					super.setCellValue(aRenderer, valueStr);
				}
			};
			lColumn.setAlignment(0);
			fColumnHeader.getColumnModel().addColumn(lColumn);
		} else {
			// The controller is detached before being attached, so it is attached only once;
			// disconnectFromModel removes it.
			getdeleterow().removeActionListener(fController);
			getdeleterow().addActionListener(fController);
			// Editable mode: five columns, matching the five attribute names in the editable
			// branch of updateModel.
			fColumnHeader.getColumnModel().addColumn(
					new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 166,
							MANDATORY));
			fColumnHeader.getColumnModel().addColumn(
					new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 91,
							1, MANDATORY));
			DateColumn lDateColumn = new DateColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DATE), 96,
					0, MANDATORY, fManager, 1);
			lDateColumn.addSymbol("DATE");
			lDateColumn.addSymbol("BI");
			fColumnHeader.getColumnModel().addColumn(lDateColumn);
			lDateColumn = new DateColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_DURATION), 96,
					-1, true, fManager);
			lDateColumn.addSymbol("AGE");
			lDateColumn.addSymbol("EAI");
			lDateColumn.addSymbol("MO");
			fColumnHeader.getColumnModel().addColumn(lDateColumn);
			ComboColumn lComboColumn = new ComboColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_REPEAT_COUNT), 96);
			lComboColumn
					.addItem(DialogMessages.getString("insurances.payment.once"));
			lComboColumn
					.addItem(DialogMessages.getString("insurances.payment.monthly"));
			lComboColumn.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual2"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual3"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual4"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual5"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual6"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual7"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual8"));
			lComboColumn.addItem(DialogMessages.getString("insurances.payment.annual9"));
			// The edit combo ends at annual10; its item indices are those of the 32-item print
			// combo in printTable, which the stored repeat factor follows.
			lComboColumn
					.addItem(DialogMessages.getString(INSURANCES_PAYMENT_ANNUAL + "10"));
			fColumnHeader.getColumnModel().addColumn(lComboColumn);
		}
		// Putting the header in the scroller's column header view keeps it fixed while the rows
		// scroll vertically.
		getCostsListScroller().setColumnHeaderView(fColumnHeader);
		getCostsListPanel().setSelectionModel(new PanelListSelectionModel());
	}

	/**
	 * A non-Integer value yields null; 0 maps to the "keinaufschub" text and any other number n to
	 * the key "jahr" plus n, so 5 gives "jahr5".
	 */
	private String getAufschubStr(Object aValue) {
		String str = null;
		if(aValue instanceof Integer) {
			int val = ((Integer) aValue).intValue();
			if(val == 0) str = MenuMessages.getString("keinaufschub");
			else str = MenuMessages.getString("jahr" + val);
		}
		return str;
	}

	/**
	 * Returns early without a manager; without an insurance it does nothing, otherwise it builds
	 * the model on the first call and queries on every call.
	 */
	public void updateModel() {
		if(fManager == null) return;
		if(fInsurance != null) {
			if(fModel == null) {
				// Congruence mode passes null names and values and reads "repeat-factor-string"
				// instead of "repeat-factor", plus "aufschub", for its six columns.
				if(fForCongruence) {
					fModel = new TimelineQueryModel(fColumnHeader.getColumnModel(),
							fManager, Queries.getInsuranceKostenQuery(fInsurance),
							fInsurance, null, null, false);
					fModel.addAttributeName("bezeichnung");
					fModel.addAttributeName("startvalue");
					fModel.addAttributeName("fromdate");
					fModel.addAttributeName("todate");
					fModel.addAttributeName("repeat-factor-string");
					fModel.addAttributeName("aufschub");
				} else {
					// Names and values are paired by index: kind gets "kostenerst" and versicherer
					// gets the current insurance.
					ArrayList<String> lNames = new ArrayList<String>();
					lNames.add("kind");
					lNames.add("versicherer");
					ArrayList<Object> lValues = new ArrayList<Object>();
					lValues.add("kostenerst");
					lValues.add(fInsurance);
					fModel = new TimelineQueryModel(fColumnHeader.getColumnModel(),
							fManager, Queries.getInsuranceKostenQuery(fInsurance),
							fInsurance, lNames, lValues, "damagekosten", true);
					// The working row is created before the attribute names are added.
					fModel.createWorkingRow();
					fModel.addAttributeName("bezeichnung");
					fModel.addAttributeName("startvalue");
					fModel.addAttributeName("fromdate");
					fModel.addAttributeName("todate");
					fModel.addAttributeName("repeat-factor");
				}
				// The list is bound only when the model is created; later calls reuse that binding
				// and just re-query.
				getCostsListPanel().setModel(fModel);
			}
			fModel.doQuery();
		}
	}
}

/*
 * Swing panel for entering, editing and printing capital payments of one insurance in the death
 * input area. updateFromPrefs builds the column header, including a congruence combo column and a
 * trailing comment column. updateModel then creates a DatedInsuranceQueryModel over that header's
 * column model and attaches it to the list panel, so updateFromPrefs must have run before
 * updateModel finds both fManager and fInsurance set. The congruence attribute holds names in the
 * model but is shown as combo indices into fCongruenceNames, which fillCongruences rebuilds.
 * printActivePage changes the header font, comment column and selection for printing and restores
 * them in a finally block.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.invalidity.SplittingCongruenceDialog;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.DatedInsuranceQueryModel;
import ifactory.leonardo.model.DatedFloat;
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
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public final class InsurancesCapitalDeathPanel extends ObjectSpacePanel {
	/**
	 * Message keys for the column titles, shared by the editing header and both printTable
	 * variants.
	 */
	private static final String INSURANCES_PAYMENT_WHAT = "insurances.payment.what";
	private static final String INSURANCES_PAYMENT_FROM = "insurances.payment.from";
	private static final String INSURANCES_PAYMENT_TO = "insurances.payment.to";
	private static final String INSURANCES_PAYMENT_DATE = "insurances.payment.date";
	private static final String INSURANCES_PAYMENT_VALUE = "insurances.payment.value";
	private static final String INSURANCES_PAYMENT_PERSONAL_CON = "insurances.payment.personalcon";
	private static final String CONGRUENCE_LABEL = "congruence.label";
	/**
	 * Model column of the congruence attribute, following the attribute order in updateModel:
	 * bezeichnung 0, fromdate 1, todate 2, date 3, value 4, persanrech 5, congruence 6, comment 7.
	 */
	private static final int CONGRUENCE_INDEX = 6;

	/**
	 * Person column created in updateFromPrefs and queried again on every updateModel with an
	 * insurance set.
	 */
	private transient QueryComboColumn fPersAnberechComboColumn;

	private JButton ivjdeleterow;

	private PanelListHeader fColumnHeader;
	private transient DatedFloatQueryModel fModel;
	/**
	 * Insurance key, used both to select the capital query and as the prefix of the print title
	 * message key.
	 */
	private String fInsurance;
	private JPanel ivjButtonPanel;
	private PanelListPanel ivjCostsListPanel;
	private JScrollPane ivjCostsListScroller;
	private transient DateFieldColumn paymentDateColumn;

	private transient CongruenceComboColumn fCongruencesColumn;
	/**
	 * While true, setValue ignores writes to the congruence column, so refreshing renderers in
	 * fillCongruences does not store values.
	 */
	private boolean disableCongruenceSetValue;
	/**
	 * Last combo reported by the congruence column, through setCurrentCombo or a tooltip request;
	 * passed to the splitting dialog and to the congruence string lookup.
	 */
	private JComboBox<String> currentCombo;

	/**
	 * Congruence names in combo order: combo index i stands for fCongruenceNames.get(i), and
	 * getValue and setValue convert through this list.
	 */
	private ArrayList<String> fCongruenceNames = new ArrayList<>();

	private JButton deleteAllButton;

	/** Creates new form InsurancesCapitalDeathPanel */
	public InsurancesCapitalDeathPanel() {
		initialize();
	}

	public InsurancesCapitalDeathPanel(boolean forCongruence) {
		initialize();
	}

	/**
	 * Builds a report table for the given congruence. With forCongruence a five-column layout is
	 * queried without a working row; otherwise a working row is created and person and printable
	 * congruence columns are added. In both branches the descriptor columns follow the order of
	 * the attribute names.
	 */
	public static ColumnTableDescriptor printTable(ObjectSpaceManager model, String congruence,
			boolean forCongruence) {
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		DatedFloatQueryModel dfqModel;
		ColumnTableDescriptor dsc;

		if (forCongruence) {
			aModel.addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT),
					160, true));
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
					80, 0));
			aModel.addColumn(new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE),
					80, 0, true));
			aModel.addColumn(new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_FROM),
					80, 0, true));
			aModel.addColumn(new DateFieldColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_TO), 80,
					-1, true));

			// Attribute names are added in the same order as the columns of aModel above: what,
			// value, date, from, to.
			dfqModel = new DatedFloatQueryModel(aModel, model,
					Queries.getKapitalQuery(congruence), congruence, "kapital", false);
			dfqModel.addAttributeName("bezeichnung");
			dfqModel.addAttributeName("value");
			dfqModel.addAttributeName("date");
			dfqModel.addAttributeName("fromdate");
			dfqModel.addAttributeName("todate");
			dfqModel.doQuery();

			dsc = new ColumnTableDescriptor(dfqModel, 1, "", 0);
			dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0, false,
					0);
			dsc.addColumn(24, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 1, 0, false,
					1);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 2, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 3, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_TO), 4, 0, false,
					0);
		} else {
			aModel.addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 160));
			aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE),
					80, 1));
			aModel.addColumn(new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE), 80,
					0));
			aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM),
					80, 0));
			aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO),
					80, -1));
			aModel.addColumn(new VersorgtePersonenComboColumn(
					DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 186, model,
					"bezeichnung", MANDATORY));
			aModel.addColumn(new TextColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186));

			dfqModel = new DatedFloatQueryModel(aModel, model,
					Queries.getKapitalQuery(congruence), congruence, "kapital", "damagekosten",
					true);
			// The working row is the trailing empty row; deleteAllRows also keeps it.
			dfqModel.createWorkingRow();
			dfqModel.addAttributeName("bezeichnung");
			dfqModel.addAttributeName("value");
			dfqModel.addAttributeName("date");
			dfqModel.addAttributeName("fromdate");
			dfqModel.addAttributeName("todate");
			dfqModel.addAttributeName("persanrech");
			// A printable form of the congruence, filling the plain text column added in place of
			// the combo used for editing.
			dfqModel.addAttributeName("congruenceForPrint");
			dfqModel.doQuery();

			dsc = new ColumnTableDescriptor(dfqModel, 1, "", 0);
			dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0, false,
					0);
			dsc.addColumn(12, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 1, 0, false,
					1);
			dsc.addColumn(14, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 2, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 3, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_TO), 4, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 5, 0, false,
					0);
			dsc.addColumn(16, DialogMessages.getString(CONGRUENCE_LABEL), 6, 0, false,
					0);
		}

		return dsc;
	}

	public PanelListHeader getTableHeader() {
		return fColumnHeader;
	}

	/**
	 * Requeries first, then rebuilds the congruence list, so the tooltips are computed against the
	 * current rows and names.
	 */
	@Override
	public void aboutToBeShown() {
		updateModel();
		fillCongruences(fCongruencesColumn);
		LeoCongruenceUtils.setCapitalCongruencesTooltips(getCostsListPanel(), fModel, fCongruenceNames);
	}

	/**
	 * Collects components in print order: congruence heading, panel title, header, then each row,
	 * optionally framed by a congruence label and a blank spacer. Comments are hidden and the
	 * comment column shrunk for the printout.
	 */
	@Override
	public void printActivePage() {
		JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<>();
		ArrayList<Component> hiddenComps = new ArrayList<>();
		String title = "";

		PanelListRowPanel selectedRow = null;
		PanelListHeader headerRenderer = null;
		PanelListPanel panelListPanel = null;

		String congruenceTitle = DialogMessages.getString("insurances.congruence");
		JLabel congruenceLabel = new JLabel(congruenceTitle);
		congruenceLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
		Dimension dim = congruenceLabel.getPreferredSize();
		congruenceLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
		compsVec.add(congruenceLabel);

		title = PrintMessages.getString("insurances.kapitalleistung");
		JLabel panelTitle = new JLabel(title);
		panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
		dim = panelTitle.getPreferredSize();
		panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
		compsVec.add(panelTitle);

		headerRenderer = getTableHeader();
		// Reduced by one for printing and raised by one again in the finally block.
		headerRenderer.changeFontSize(-1);
		// The saved width is written back to the last header column in the finally block;
		// updateFromPrefs adds the comment column last.
		Integer savedCommentWidth = HideCommentsUtils
				.shrinkCommentColumn(headerRenderer.getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(headerRenderer, hiddenComps);
		compsVec.add(headerRenderer);

		panelListPanel = getCostsListPanel();
		HideCommentsUtils.hideComments(panelListPanel, hiddenComps);

		// Saved before addCongruenceRows clears the selection, and restored in the finally block.
		selectedRow = panelListPanel.getSelection();

		addCongruenceRows(panelListPanel, compsVec);

		// The key suffix depends on the insurance: "regressiv" gives "regressiv.death.title", any
		// other key k gives "k.title".
		title = PrintMessages.getString("insurances.overviewtitle") + " "
				+ DialogMessages.getString(fInsurance + ("regressiv".equals(fInsurance) ? ".death.title" : ".title"));

		ReportPrinter printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			// PrintHandler takes an array, so the collected list is copied in order.
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++)
				compsToPrint[i] = compsVec.get(i);
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			printer.endJob();
			headerRenderer.changeFontSize(1);
			if (selectedRow != null) {
				panelListPanel.getSelectionModel().select(selectedRow, false);
			} else
				panelListPanel.getSelectionModel().deselectAll();
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			getTableHeader().getColumnModel().setColumnWidth(
					getTableHeader().getColumnModel().getColumnCount() - 1, savedCommentWidth);
		}
	}

	/**
	 * Treats the i-th child of the list panel as the view of model row i and casts every child to
	 * PanelListRowPanel. A non-empty congruence string adds a label before the row and a blank " "
	 * label after it as a spacer.
	 */
	private void addCongruenceRows(PanelListPanel panelListPanel, ArrayList<Component> compsVec) {
		String str;
		Component[] rows = panelListPanel.getComponents();
		panelListPanel.getSelectionModel().deselectAll();
		for (int i = 0; i < rows.length; i++) {
			PanelListRowPanel aRow = (PanelListRowPanel) rows[i];
			str = getCongruenceString(i);
			if (!"".equals(str)) {
				JLabel label = new JLabel(str);
				Dimension dim = label.getPreferredSize();
				label.setSize(new Dimension(dim.width + 10, dim.height + 2));
				label.setFont(ReportPrinter.FONT_TEXT);
				compsVec.add(label);
			}
			compsVec.add(aRow);
			if (!"".equals(str)) {
				JLabel label = new JLabel(" ");
				Dimension dim = label.getPreferredSize();
				label.setSize(new Dimension(dim.width + 10, dim.height + 2));
				label.setFont(ReportPrinter.FONT_TEXT);
				compsVec.add(label);
			}
		}
	}

	/**
	 * Looks up the row's DatedFloat and resolves its congruence text against the current names and
	 * the last reported combo.
	 */
	private String getCongruenceString(int rowIndex) {
		DatedFloat datedFloat = (DatedFloat) fModel.getRowModel(rowIndex);
		return LeoCongruenceUtils.getCongruenceString(datedFloat, fCongruenceNames, currentCombo);
	}

	public String determinePerson() {
		return "harmed";
	}

	/**
	 * Removes the listener that updateFromPrefs added and detaches the list panel before the
	 * superclass disconnects.
	 */
	@Override
	public void disconnectFromModel() {
		getdeleterow().removeActionListener(fController);
		getCostsListPanel().disconnectModel();

		super.disconnectFromModel();
	}

	/** Return the ButtonPanel property value. */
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

	public PanelListPanel getCostsListPanel() {
		if (ivjCostsListPanel == null) {
			ivjCostsListPanel = new PanelListPanel();
			ivjCostsListPanel.setName("CostsListPanel");

		}
		return ivjCostsListPanel;
	}

	/** Return the CostsListScroller property value. */
	public JScrollPane getCostsListScroller() {
		if (ivjCostsListScroller == null) {
			ivjCostsListScroller = new JScrollPane();
			ivjCostsListScroller.setName("CostsListScroller");
			ivjCostsListScroller.setViewportView(getCostsListPanel());
		}
		return ivjCostsListScroller;
	}

	/** Return the deleterow property value. */
	private JButton getdeleterow() {
		// The action command is matched in processCommand; fController is added as listener in
		// updateFromPrefs and removed in disconnectFromModel.
		if (ivjdeleterow == null) {
			ivjdeleterow = new JButton();
			ivjdeleterow.setName("deleterow");
			ivjdeleterow.setText(DialogMessages.getString("buttons.deleterow"));
			ivjdeleterow.setActionCommand("DELETE_ROW");
		}
		return ivjdeleterow;
	}

	@Override
	public Object getModel() {
		return fModel;
	}

	@Override
	public Object getSelectionModel() {
		return getCostsListPanel().getSelectionModel();
	}

	/** Initialize the class. */
	private void initialize() {
		setName("InsurancesCostPanel");
		setLayout(new BorderLayout());
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(getCostsListScroller(), BorderLayout.CENTER);
		centerPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);
		CSH.setHelpIDString(getCostsListPanel(),
				"Tod_Eingaben_Versicherungen_Leistungsarten_Kapitalleistung");
		CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen");
	}

	@Override
	public String getHelpId() {
		return "Tod_Eingaben_Versicherungen_Leistungsarten_Kapitalleistung";
	}

	@Override
	public ColumnTableDescriptor printTable() {
		PanelListColumnModel aModel = new PanelListColumnModel();
		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		aModel.addColumn(new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 130));
		aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 70,
				0));
		aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 70,
				-1));
		aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE), 80,
				0));
		aModel.addColumn(
				new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 80, 1));
		VersorgtePersonenComboColumn lPersonCombo = new VersorgtePersonenComboColumn(
				DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 95, fManager,
				"bezeichnung");
		lPersonCombo.doQuery();
		aModel.addColumn(lPersonCombo);
		DatedFloatQueryModel dfqModel = new DatedFloatQueryModel(aModel, fManager,
				Queries.getKapitalQuery(fInsurance), fInsurance, "kapital", true);
		dfqModel.addAttributeName("bezeichnung");
		dfqModel.addAttributeName("fromdate");
		dfqModel.addAttributeName("todate");
		dfqModel.addAttributeName("date");
		dfqModel.addAttributeName("value");
		dfqModel.addAttributeName("persanrech");
		dfqModel.doQuery();

		ColumnTableDescriptor dsc = new ColumnTableDescriptor(dfqModel, 1, "", 0);
		dsc.addColumn(30, DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 0, 0, false,
				0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 1, 0, false,
				0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_TO), 2, 0, false,
				0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_DATE), 3, 0, false,
				0);
		dsc.addColumn(16, DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 4, 0, false,
				1);
		dsc.addColumn(24, DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 5, 0, false,
				0);
		return dsc;
	}

	@Override
	public void processCommand(String command, Object param) {
		if (command.equals("DELETE_ROW"))
			getCostsListPanel().deleteSelectedRows();
		else
			super.processCommand(command, param);
	}

	/**
	 * The first call that finds fManager set creates fModel with this insurance's query. Later
	 * calls reuse that model and only run its query again.
	 */
	public void setInsurance(String insurance) {
		fInsurance = insurance;
		updateModel();
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
		lColumnModel.setColumnMargin(0);
		fColumnHeader = new PanelListHeader(lColumnModel, getCostsListPanel());
		getdeleterow().addActionListener(fController);
		fColumnHeader.getColumnModel().addColumn(
				new TextColumn(DialogMessages.getString(INSURANCES_PAYMENT_WHAT), 166, MANDATORY));
		fColumnHeader.getColumnModel().addColumn(new DateFieldColumn(
				DialogMessages.getString(INSURANCES_PAYMENT_FROM), 96, 0));
		fColumnHeader.getColumnModel().addColumn(new DateFieldColumn(
				DialogMessages.getString(INSURANCES_PAYMENT_TO), 96, -1));
		paymentDateColumn = new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_DATE),
				96, 0, fManager, 1, MANDATORY);
		fColumnHeader.getColumnModel().addColumn(paymentDateColumn);
		fColumnHeader.getColumnModel().addColumn(new IntegerColumn(
				DialogMessages.getString(INSURANCES_PAYMENT_VALUE), 62, 1, MANDATORY));
		fPersAnberechComboColumn = new VersorgtePersonenComboColumn(
				DialogMessages.getString(INSURANCES_PAYMENT_PERSONAL_CON), 166, fManager,
				"bezeichnung", MANDATORY);
		fPersAnberechComboColumn.doQuery();
		fColumnHeader.getColumnModel().addColumn(fPersAnberechComboColumn);
		// Anonymous subclass that records the combo in use into currentCombo and builds tooltips
		// from the congruence names and the model.
		fCongruencesColumn = new CongruenceComboColumn(
				DialogMessages.getString(CONGRUENCE_LABEL), 186) {
			@Override
			public void setCurrentCombo(JComboBox<String> comboBox) {
				InsurancesCapitalDeathPanel.this.currentCombo = comboBox;
			}

			@Override
			public String getTheToolTipText(int index, JComboBox<String> combo) {
				InsurancesCapitalDeathPanel.this.currentCombo = combo;
				return LeoCongruenceUtils.getCapitalToolTipText(InsurancesCapitalDeathPanel.this.fCongruenceNames,
						InsurancesCapitalDeathPanel.this.fModel, index, combo);
			}
		};
		fillCongruences(fCongruencesColumn);
		fColumnHeader.getColumnModel().addColumn(fCongruencesColumn);
		// The comment column must stay last, since printActivePage restores the width of the last
		// column with the saved comment width.
		fColumnHeader.getColumnModel().addColumn(new TextColumn(
				LeonardoMessages.getString("basic.children.comment"), 777));

		getCostsListScroller().setColumnHeaderView(fColumnHeader);
		getCostsListPanel().setSelectionModel(new PanelListSelectionModel());

		updateModel();
	}

	public void updateModel() {
		// Does nothing without a manager; without an insurance no model is created or queried.
		if (fManager == null)
			return;
		if (fInsurance != null) {
			if (fModel == null) {
				// Model subclass that refreshes report node visibility in the enclosing
				// DocumentWindow after state changes and row additions or removals, and maps the
				// congruence column between names and combo indices.
				fModel = new DatedInsuranceQueryModel(fColumnHeader.getColumnModel(), fManager,
						Queries.getKapitalQuery(fInsurance), fInsurance, "kapital", "damageincome",
						true) {
					@Override
					public void stateChanged(ChangeEvent ev) {
						super.stateChanged(ev);
						if (getRootFrame() instanceof DocumentWindow dw) {
							dw.updateReportNodesVisibility(false);
						}
					}
					@Override
					public void fireRowAdded(IFTableModelEvent e) {
						super.fireRowAdded(e);
						if (getRootFrame() instanceof DocumentWindow dw) {
							dw.updateReportNodesVisibility(false);
						}
					}
					@Override
					public void fireRowRemoved(IFTableModelEvent e) {
						super.fireRowRemoved(e);
						if (getRootFrame() instanceof DocumentWindow dw) {
							dw.updateReportNodesVisibility(false);
						}
					}

					@Override
					public Object getValue(int rowIndex, int columnIndex) {
						Object val = super.getValue(rowIndex, columnIndex);
						if (columnIndex == CONGRUENCE_INDEX && rowIndex >= 0) {
							String congruenceName = (String) val;
							Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
							DatedFloat datedFloat = (DatedFloat) InsurancesCapitalDeathPanel.this.fModel.getRowModel(rowIndex);
							if (datedFloat.getCongruenceCount() == 2) {
								congruenceIndex = fCongruenceNames.size() - 1;
							}
							if (congruenceIndex == -1) {
								int count = datedFloat.getCongruenceCount();
								if (count == 2) {
									congruenceIndex = fCongruenceNames.size() - 1;
								} else {
									congruenceName = datedFloat.getCongruenceName(0);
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
						if (columnIndex == CONGRUENCE_INDEX) {
							if (disableCongruenceSetValue || valueVar == null)
								return;
							final DatedFloat datedFloat = (DatedFloat) InsurancesCapitalDeathPanel.this.fModel.getRowModel(rowIndex);
							valueVar = fCongruenceNames.get((Integer) valueVar);
							if ("splitting".equals(valueVar)) {
								SwingUtilities.invokeLater(() -> {
									SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(
											getRootFrame(), fManager, datedFloat, currentCombo, true);
									dialog.setVisible(true);
									LeoCongruenceUtils.refreshCongruences(getCostsListPanel(),
											InsurancesCapitalDeathPanel.this.fModel, CONGRUENCE_INDEX);
								});
								return;
							}
						}
						super.setValue(rowIndex, columnIndex, valueVar);
					}
				};
				// Attribute names follow the header column order so that column indices, including
				// CONGRUENCE_INDEX, address the right attributes.
				fModel.createWorkingRow();
				fModel.addAttributeName("bezeichnung");
				fModel.addAttributeName("fromdate");
				fModel.addAttributeName("todate");
				fModel.addAttributeName("date");
				fModel.addAttributeName("value");
				fModel.addAttributeName("persanrech");
				fModel.addAttributeName("congruence");
				fModel.addAttributeName("comment");
				getCostsListPanel().setModel(fModel);
			}
			// Runs on every call, so showing the panel or changing the insurance reloads the rows
			// and the person list.
			fModel.doQuery();
			fPersAnberechComboColumn.doQuery();
		}
	}

	@Override
	public void updateComponentsFont(boolean bigFont) {
		// Only the payment date and person columns get their header renderers refreshed.
		paymentDateColumn.refreshHeaderRenderer();
		fPersAnberechComboColumn.refreshHeaderRenderer();
	}

	/**
	 * Clears the combo entries and the name list together before refilling, so combo indices and
	 * list positions stay aligned. Renderers are refreshed with congruence writes disabled.
	 */
	private void fillCongruences(CongruenceComboColumn congruenceComboColumn) {
		congruenceComboColumn.clearAllCongruences();
		fCongruenceNames.clear();
		LeoCongruenceUtils.fillDeathCongruences(congruenceComboColumn, fCongruenceNames, fManager, true);
		disableCongruenceSetValue = true;
		congruenceComboColumn.updateAllRenderers(fModel);
		disableCongruenceSetValue = false;
	}

	public void deleteAllRows() {
		// Rows are removed from the end toward the start so removals don't shift the rows still to
		// remove. With count 4 the rows 2, 1 and 0 go; with count 1 the loop does not run.
		int count = fModel.getRowCount();
		// the last row is the working row and is kept
		for (int i = count - 2; i >= 0; i--) {
			fModel.removeRow(i);
		}
	}

	private JButton getDeleteAllButton() {
		// Asks for confirmation with a warning; only a result of 0 deletes the rows.
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			deleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(InsurancesCapitalDeathPanel.this, "deleteAllRows", "", null);
				if (result == 0) {
					deleteAllRows();
				}
			});
		}
		return deleteAllButton;
	}
}

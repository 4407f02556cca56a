/*
 * Shows the wizard's benefit overview table in a titled panel, with a checkbox above it. The
 * checkbox switches the wizard's graphic-and-markers card panel between the markers list and the
 * graphic. The table, its model, renderers and one pair-integer editor shared by columns 3 and 4
 * are all built during construction, so the accessors and the checkbox action can rely on them
 * afterwards. updateFromPrefs restores the checkbox and single rows from objects in the
 * ObjectSpaceManager, matching rows by their from and to dates. Toggling the checkbox stops any
 * cell edit, refreshes the table, switches the card and marks the wizard modified.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class IvHeEditableOverviewPanel extends JPanel {
	/**
	 * Preferred viewport height of the table in pixels.
	 */
	private static final int SP_HEIGHT = 210;
	//---------------------------------------------------------------------------
	public IvHeEditableOverviewPanel(IvHeWizard r, ObjectSpaceManager objSpaceMngr)
	//---------------------------------------------------------------------------
	{
		super();
		rechner = r;
		manager = objSpaceMngr;
		// Builds the checkbox and then the table. doEditCheckBoxAction needs the editor and model
		// created with the table, and both exist once initialize returns.
		initialize();
	}
	//-------------------------------
	private void initialize()
	//-------------------------------
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
	
		JPanel northPanel = new JPanel(new BorderLayout());
		JPanel checkBoxPanel = new JPanel(new BorderLayout());
		checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
		checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);
		northPanel.add(checkBoxPanel, BorderLayout.CENTER);
	
		this.add(northPanel, BorderLayout.NORTH);
		this.add(getOverviewTablePanel(), BorderLayout.CENTER);
	}
	//-------------------------------------------------------------------
	public void updateFromPrefs(IvHeOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel)
	//-------------------------------------------------------------------
	{
		// editCheckBoxNamedBoolean
		NamedBoolean editCheckBoxNamedBoolean = null;
		try {
			editCheckBoxNamedBoolean = (NamedBoolean)manager.findObject("ivHeWizardEditCheckBox");
			// setSelected fires no ActionEvent, so restoring the checkbox here neither runs
			// doEditCheckBoxAction nor sets the modified flag.
			getEditCheckBox().setSelected(editCheckBoxNamedBoolean.getBoolValue());
		} catch(ObjectNotDeclaredError e) {
			// Objekt nicht vorhanden: Checkbox unveraendert lassen
		}
		// OverviewRentenPeriods
		NamedVector periodsVec = null;
		try {
			periodsVec = (NamedVector)manager.findObject("ivHeEditableOverviewTableModel");
		} catch(ObjectNotDeclaredError e) {
			// Objekt nicht vorhanden: Tabelle unveraendert lassen
		}
		if (periodsVec != null) {
			// Each stored entry is a list whose elements 0 and 1 are the row's from and to dates.
			// Only rows that the model finds by that pair are replaced; the other entries are
			// ignored.
			List<Object> value = (List<Object>)periodsVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> v = (List<Object>)value.get(i);
				Date vecFrom = (Date)v.get(0);
				Date vecTo = (Date)v.get(1);
				int rowIndex = overviewRentenPeriodsTableModel.getRowIndex(vecFrom, vecTo);
				if (rowIndex != -1) {
					overviewRentenPeriodsTableModel.replaceRow(rowIndex, v);
				}
			}
			// A model that reports isRed forces the checkbox on, overriding the restored value.
			if (overviewRentenPeriodsTableModel.isRed()) {
				getEditCheckBox().setSelected(true);	
			}	
			// GraphicAndMarkersPanel: je nach Checkbox die Marker-Liste oder die Grafik anzeigen
			CardLayout cl = (CardLayout)(rechner.getGraphicAndMarkersPanel().getLayout());
			// This is reached only when stored periods exist; if only the checkbox was restored,
			// the visible card stays as it was.
			cl.show(rechner.getGraphicAndMarkersPanel(), 
						editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL"
					);
			rechner.getGraphicAndMarkersPanel().revalidate();
		}
	}
	private JPanel getOverviewTablePanel() {
		if ( overviewTablePanel == null ) {
			overviewTablePanel = new JPanel(new BorderLayout());
			overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
		}
		return overviewTablePanel;
	}
	protected JScrollPane getOverviewTable() {
		if (overviewPeriodsScrollPane == null) {
			overviewRentenPeriodsTableModel = new IvHeOverviewRentenPeriodsTableModel(rechner, true);
			overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
			overviewPeriodsScrollPane = new JScrollPane(this.overviewTable);
			overviewTable.setRowHeight(21);
			//--- Renderer & Editor ------
			IvHeRentenFloatRenderer floatRenderer = new IvHeRentenFloatRenderer(rechner, true);
			IvHeRentenIntegerRenderer integerRenderer = new IvHeRentenIntegerRenderer(rechner, true);
			// One editor instance serves columns 3 and 4, so stopCellEditing and
			// getRentenPairIntegerEditor reach whichever of the two is being edited.
			this.rentenPairIntegerEditor = new IvHeRentenPairIntegerEditor(rechner);
			overviewTable.setDefaultRenderer(Date.class, new IvHeDateRenderer(rechner, true, false));
			overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
			overviewTable.setDefaultRenderer(Float.class, floatRenderer);
			// These widths assume the model has at least six columns.
			overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(2).setPreferredWidth(50);
			overviewTable.getColumnModel().getColumn(3).setPreferredWidth(90);
			overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(5).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(3).setCellEditor(rentenPairIntegerEditor);
			overviewTable.getColumnModel().getColumn(4).setCellEditor(rentenPairIntegerEditor);
			overviewTable.setPreferredScrollableViewportSize(new Dimension(440, SP_HEIGHT));
			// Row, column and cell selection are all off, so cells never render as selected.
			overviewTable.setRowSelectionAllowed(false);
			overviewTable.setColumnSelectionAllowed(false);
			overviewTable.setCellSelectionEnabled(false);
			overviewTable.getTableHeader().setReorderingAllowed(false);
			int colCount = overviewTable.getColumnCount();
			// Every column gets the multi-line header renderer; with reordering disabled, the
			// column positions stay as set here.
			for (int i = 0; i < colCount; i++) {
				overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
			}
		}
		return overviewPeriodsScrollPane;
	}
	/**
	 * Methoden fuer private Properties
	 */
	public IvHeOverviewRentenPeriodsTableModel getModel() {
		return overviewRentenPeriodsTableModel;
	}
	public JTable getTable() {
		return overviewTable;
	}
	public IvHeRentenPairIntegerEditor getRentenPairIntegerEditor() {
		return rentenPairIntegerEditor;
	}
	/**
	 * @return Ergebnis von stopCellEditing des Editors
	 */
	public boolean stopCellEditing() {
		// Returns whether the shared pair-integer editor accepted its value and stopped; false
		// means editing continues.
		return rentenPairIntegerEditor.stopCellEditing();
	}
	private JCheckBox getEditCheckBox() {
		if (editCheckBox == null) {
			editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
			// Action events come from clicks, not from setSelected, which is why
			// deselectEditCheckBox calls doEditCheckBoxAction itself.
			editCheckBox.addActionListener((e) -> doEditCheckBoxAction());
		}
		return editCheckBox;
	}
	private void doEditCheckBoxAction() {
		// Ends any open edit in column 3 or 4 before the refresh. Its result is not checked, so
		// the toggle goes ahead either way.
		rentenPairIntegerEditor.stopCellEditing();
		// Tells the table that all rows may have changed, so every cell is read from the model
		// again and repainted.
		overviewRentenPeriodsTableModel.fireTableDataChanged();
		// GraphicAndMarkersPanel: je nach Checkbox die Marker-Liste oder die Grafik anzeigen
		CardLayout cl = (CardLayout)(rechner.getGraphicAndMarkersPanel().getLayout());
		cl.show(rechner.getGraphicAndMarkersPanel(), 
							editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL"
					   );
		rechner.getGraphicAndMarkersPanel().revalidate();
		// modified-Flag
		rechner.setModified(true);
	}
	public boolean isEditCheckBoxSelected() {
		// Creates the checkbox if needed, so this never reads a null field.
		return getEditCheckBox().isSelected();
	}
	public void deselectEditCheckBox() {
		// setSelected raises no action event, so the action is run explicitly to refresh the
		// table, show the graphic card and set the modified flag.
		getEditCheckBox().setSelected(false);
		doEditCheckBoxAction();
	}

	private IvHeWizard rechner;
	private ObjectSpaceManager manager;
	private JScrollPane overviewPeriodsScrollPane;
	private IvHeOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;
	private JTable overviewTable;
	private IvHeRentenPairIntegerEditor rentenPairIntegerEditor;
	private JCheckBox editCheckBox;
	private JPanel overviewTablePanel;
}

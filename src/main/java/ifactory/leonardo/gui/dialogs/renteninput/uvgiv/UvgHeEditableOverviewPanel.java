/*
 * Builds a titled panel with an edit checkbox above a table of pension periods; the table model is
 * created with its flag set to true, and column 3 uses a pair-integer editor. updateFromPrefs
 * restores the checkbox and the table rows from the ObjectSpaceManager. Toggling the checkbox ends
 * any open edit and refreshes the table. It then switches the wizard's graphic/markers card panel
 * and marks the wizard as modified. The constructor builds both the checkbox and the table, so the
 * editor and model the checkbox handler uses exist before any click can reach it.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class UvgHeEditableOverviewPanel extends JPanel {

  private static final int SP_HEIGHT = 210;
  private JScrollPane overviewPeriodsScrollPane;
  private UvgHeWizard rechner;
  private UvgHeOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;
  private JTable overviewTable;
  private JPanel overviewTablePanel;
  private UvgHeRentenPairIntegerEditor rentenPairIntegerEditor;
  private ObjectSpaceManager manager;
  private JCheckBox editCheckBox;

  
  public UvgHeEditableOverviewPanel(UvgHeWizard rechner, ObjectSpaceManager manager) {
    this.rechner = rechner;
    this.manager = manager;    
    initialize();
  }

  private void initialize() {
    setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
    
    JPanel northPanel = new JPanel(new BorderLayout());
        
		JPanel checkBoxPanel = new JPanel(new BorderLayout());
		checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,0));
		checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);
		northPanel.add(checkBoxPanel, BorderLayout.CENTER);
    
    add(northPanel, BorderLayout.NORTH);   
    add(getOverviewTablePanel(), BorderLayout.CENTER);
  }

  /**
   * The parameter hides the field of the same name, so the rows go into the model passed in. If a
   * stored object is not declared, that part is left as it is; the model is cleared only when a
   * stored period vector is found.
   */
  public void updateFromPrefs(UvgHeOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel) {
    try {
      NamedBoolean editCheckBoxNamedBoolean = (NamedBoolean) manager.findObject("uvgHeWizardEditCheckBox");
      // An object that exists but is not a NamedBoolean is not caught here; the cast throws
      // ClassCastException.
      getEditCheckBox().setSelected(editCheckBoxNamedBoolean.getBoolValue());      
    } catch (ObjectNotDeclaredError e) {}
    
    NamedVector periodsVec = null;
    try {
      periodsVec = (NamedVector) manager.findObject("uvgHeEditableOverviewTableModel");
    } catch (ObjectNotDeclaredError e) {}
    if (periodsVec != null) {
      overviewRentenPeriodsTableModel.clear();
      // Every stored element must itself be a List, and each one is handed to addRow as one table
      // row. For example, two stored lists give exactly two rows.
      List<Object> value = (List) periodsVec.getValue();
      for (int i = 0 ; i < value.size() ; i++) {
        List<Object> vec = (List) value.get(i);
        overviewRentenPeriodsTableModel.addRow(vec);
      }
    }
  }
  
  private JPanel getOverviewTablePanel() {
    if (overviewTablePanel == null) {
      overviewTablePanel = new JPanel(new BorderLayout());
      overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
    }
    return overviewTablePanel;
  }

  /**
   * Despite the name, this returns the scroll pane. The first call creates the model, table,
   * renderers and editor; later calls return the same pane. The widths set on columns 0 to 4 need
   * the model to have at least five columns.
   */
  protected JScrollPane getOverviewTable() {
    if (overviewPeriodsScrollPane == null) {
      overviewRentenPeriodsTableModel = new UvgHeOverviewRentenPeriodsTableModel(rechner, true);
   
      overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
      overviewPeriodsScrollPane = new JScrollPane(overviewTable);     
      overviewTable.setRowHeight(21);
        
      UvgHeRentenFloatRenderer floatRenderer = new UvgHeRentenFloatRenderer(rechner, true); 
      UvgHeRentenIntegerRenderer integerRenderer = new UvgHeRentenIntegerRenderer(rechner, true); 
      rentenPairIntegerEditor = new UvgHeRentenPairIntegerEditor(rechner);
      // Dates turn gray in read-only cells and never use the mandatory colour.
      overviewTable.setDefaultRenderer(Date.class, new UvgHeDateRenderer(rechner, true, false));        
      overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
      overviewTable.setDefaultRenderer(Float.class, floatRenderer);
        
      overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(2).setPreferredWidth(50);
      overviewTable.getColumnModel().getColumn(3).setPreferredWidth(90);
      overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);
      
      // Only column 3 gets the pair-integer editor; other columns keep the table's default
      // editors.
      overviewTable.getColumnModel().getColumn(3).setCellEditor(rentenPairIntegerEditor);
      
      // The table asks for a 440 by SP_HEIGHT (210) pixel viewport; the scroll pane shows any rows
      // beyond that.
      overviewTable.setPreferredScrollableViewportSize(new java.awt.Dimension(440, SP_HEIGHT));
    
      // Selection is turned off, so renderers never paint cells as selected by a click; the header
      // order is locked, so the column indexes used above stay valid.
      overviewTable.setRowSelectionAllowed(false);
      overviewTable.setColumnSelectionAllowed(false);
      overviewTable.setCellSelectionEnabled(false);
      overviewTable.getTableHeader().setReorderingAllowed(false);
    
      // All header cells share one multi-line header renderer instance.
      int colCount = overviewTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
    }
    return overviewPeriodsScrollPane;
  }
  
  public UvgHeOverviewRentenPeriodsTableModel getModel() {
    return overviewRentenPeriodsTableModel;
  }
  
  public JTable getTable() {
    return overviewTable;
  }

  public UvgHeRentenPairIntegerEditor getRentenPairIntegerEditor() {
    return rentenPairIntegerEditor;
  }
  
  /**
   * Returns the editor's answer: true when any open edit in column 3 was committed or none was
   * open.
   */
  public boolean stopCellEditing() {
    return rentenPairIntegerEditor.stopCellEditing();
  }
  
  private JCheckBox getEditCheckBox() { 
		if (editCheckBox == null) {
			editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
	    
      editCheckBox.addActionListener(e -> doEditCheckBoxAction()); 
		}
		return editCheckBox;
	}  

  private void doEditCheckBoxAction() {
    // Any pending value in column 3 is committed first, before the model reports that all its data
    // changed and the table repaints.
    rentenPairIntegerEditor.stopCellEditing();
    overviewRentenPeriodsTableModel.fireTableDataChanged();
    // The wizard's panel must use a CardLayout with cards named MARKERS_PANEL and GRAPHIC_PANEL; a
    // checked box shows the markers card.
    CardLayout cl = (CardLayout)(rechner.getGraphicAndMarkersPanel().getLayout());
    cl.show(rechner.getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");
    rechner.getGraphicAndMarkersPanel().revalidate();    
    rechner.setModified(true);
  }

  public boolean isEditCheckBoxSelected() {
    return getEditCheckBox().isSelected();
  }

  /**
   * setSelected does not fire an ActionEvent, so the toggle handler is called directly to keep the
   * table and card panel in step.
   */
  public void deselectEditCheckBox() {
    getEditCheckBox().setSelected(false);
    doEditCheckBoxAction();
  }
  
}

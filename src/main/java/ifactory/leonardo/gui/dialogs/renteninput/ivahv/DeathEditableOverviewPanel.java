/*
 * Builds a titled panel with an edit check box, three mutually exclusive view-mode radio buttons,
 * and an overview table of pension periods with an overinsurance warning beneath it. initialize
 * reaches getOverviewTable through getOverviewTablePanel, so the table model, renderers and pair
 * editor exist before updateFromPrefs or updateVisiblePersons touch them. updateFromPrefs restores
 * the check box from the object space manager, filters the persons by the dialog's selection, and
 * rebuilds the column setup. It then copies saved rows over matching periods. Toggling the check
 * box forces the combined mode, switches the dialog's graphic/markers card and marks the dialog
 * modified.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public final class DeathEditableOverviewPanel extends JPanel {
  /**
   * Icon shown on the overinsurance label next to its message.
   */
  public static final Icon overinsuranceIcon = Images.ATTENTION_ICON;
  
  /**
   * Preferred viewport height in pixels, shared by the initial table setup and by
   * initOverviewTable.
   */
  private static final int SP_HEIGHT = 210;

  private JPanel viewModePanel;

  private JRadioButton erwerbOnlyButton;
  private JRadioButton householdOnlyButton;
  /**
   * Selects the combined mode and, unlike the other two buttons, stays enabled while the edit
   * check box is selected.
   */
  private JRadioButton gesamtButton;

  private JScrollPane overviewPeriodsScrollPane;
  
  private DeathAhvInputRechnerDialog rechner;

  private List<NamedPerson> persons;

  private DeathOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;
  private JTable overviewTable;
  private JPanel overviewTablePanel;
  /**
   * initOverviewTable replaces this editor with a new instance on every run, so the getter and
   * stopCellEditing always reach the latest one.
   */
  private DeathRentenPairIntegerEditor rentenPairIntegerEditor;

  private ObjectSpaceManager manager;

  private JPanel overinsurancePanel;
  private JLabel overinsuranceLabel;

  /**
   * When selected, the erwerb and household buttons are disabled and the dialog shows its
   * MARKERS_PANEL card instead of GRAPHIC_PANEL.
   */
  private JCheckBox editCheckBox;

  /**
   * The persons list is kept by reference and is scanned again on every updateVisiblePersons call.
   */
  public DeathEditableOverviewPanel(DeathAhvInputRechnerDialog rechner, List<NamedPerson> persons, ObjectSpaceManager manager) {
    this.rechner = rechner;
    this.persons = persons;
    this.manager = manager;

    initialize();
  }

  /**
   * The check box's listener only fires on user action, after getViewModePanel has created the
   * radio buttons it uses, so the order of these calls is harmless.
   */
  private void initialize() {
    this.setLayout(new BorderLayout());

    setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));

    JPanel northPanel = new JPanel(new BorderLayout());
    JPanel checkBoxPanel = new JPanel(new BorderLayout());
    checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
    checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);
    northPanel.add(checkBoxPanel, BorderLayout.CENTER);
    northPanel.add(getViewModePanel(), BorderLayout.NORTH);
    add(northPanel, BorderLayout.NORTH);
    add(getOverviewTablePanel(), BorderLayout.CENTER);
  }

  public void updateFromPrefs() {
    NamedBoolean namedBoolean;

    try {
      // If the preference is not declared, the error is swallowed and the check box and buttons
      // keep their current state.
      namedBoolean = (NamedBoolean) manager.findObject("ahvWizardEditCheckBox");
      getEditCheckBox().setSelected(namedBoolean.getBoolValue());
      erwerbOnlyButton.setEnabled(!editCheckBox.isSelected());
      householdOnlyButton.setEnabled(!editCheckBox.isSelected());
    } catch (ObjectNotDeclaredError e) {
    }

    // Filtering and column setup run before the saved rows are applied, so getRowIndex matches
    // against the periods of the already filtered model.
    updateVisiblePersons();

    NamedVector persistentTableModel = null;
    try {
      persistentTableModel = (NamedVector) manager.findObject("deathAhvInputRechnerEditableOverviewTableModel");
    } catch (ObjectNotDeclaredError e) {
    }

    if (persistentTableModel != null) {
      // Each saved element is a row list whose first two entries are the from and to dates; a
      // saved row whose period has no match in the model is skipped.
      List<Object> value = (List<Object>) persistentTableModel.getValue();

      for (int i = 0; i < value.size(); i++) {
        List<Object> vec = (List<Object>) value.get(i);
        Date vecFrom = (Date) vec.get(0);
        Date vecTo = (Date) vec.get(1);
       
        int rowIndex = overviewRentenPeriodsTableModel.getRowIndex(vecFrom, vecTo);
        if (rowIndex != -1) {
          overviewRentenPeriodsTableModel.replaceRow(rowIndex, vec);
        }
      }

      // A model reporting red forces edit mode here without calling doEditCheckBoxAction, so the
      // mode is not reset and the dialog is not marked modified.
      if (overviewRentenPeriodsTableModel.isRed()) {
        getEditCheckBox().setSelected(true);
        erwerbOnlyButton.setEnabled(false);
        householdOnlyButton.setEnabled(false);
      }

      // The card switch happens only when a saved table model exists; otherwise the card stays as
      // it was.
      CardLayout cl = (CardLayout) rechner.getGraphicAndMarkersPanel().getLayout();
      cl.show(rechner.getGraphicAndMarkersPanel(), (editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL"));
      rechner.getGraphicAndMarkersPanel().revalidate();
    }
  }

  protected JPanel getViewModePanel() {
    if (viewModePanel == null) {
      viewModePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      erwerbOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.erwerbOnly"));
      // Each mode button sets the model's mode and asks the dialog to redraw its chart.
      erwerbOnlyButton.addActionListener(e -> {
        overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.ERWERB_MODE);
        rechner.updateChart();
      });

      householdOnlyButton = new JRadioButton(LeonardoMessages.getString("inputRechner.householdOnly"));
      householdOnlyButton.addActionListener(e -> {
          overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.RENTE_MODE);
          rechner.updateChart();
      });

      gesamtButton = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
      gesamtButton.addActionListener(e -> {
          overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
          rechner.updateChart();
      });

      gesamtButton.setFocusable(false);

      viewModePanel.add(gesamtButton);
      viewModePanel.add(erwerbOnlyButton);
      viewModePanel.add(householdOnlyButton);

      ButtonGroup bGroup = new ButtonGroup();
      bGroup.add(erwerbOnlyButton);
      bGroup.add(householdOnlyButton);
      bGroup.add(gesamtButton);

      // setSelected fires no action event, so this only marks the button and leaves the model's
      // mode unchanged.
      gesamtButton.setSelected(true);
    }
    return viewModePanel;
  }

  private JPanel getOverviewTablePanel() {
    if (overviewTablePanel == null) {
      overviewTablePanel = new JPanel(new BorderLayout());
      overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
      overviewTablePanel.add(getOverinsurancePanel(), BorderLayout.SOUTH);
    }
    return overviewTablePanel;
  }

  protected JPanel getOverinsurancePanel() {
    if (overinsurancePanel == null) {
      overinsurancePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      overinsurancePanel.add(getOverinsuranceLabel());
    }
    return overinsurancePanel;
  }

  private JLabel getOverinsuranceLabel() {
    if (overinsuranceLabel == null) {
      overinsuranceLabel = new JLabel(LeonardoMessages.getString("overviewPanel.overinsuranceLabel"));
      overinsuranceLabel.setIcon(overinsuranceIcon);
    }
    return overinsuranceLabel;
  }

  protected JScrollPane getOverviewTable() {
    if (overviewPeriodsScrollPane == null) {
      // The model receives the full persons list here; updateVisiblePersons narrows what it shows
      // later.
      overviewRentenPeriodsTableModel = new DeathOverviewRentenPeriodsTableModel(rechner, persons, true);
      overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);

      // multiline header renderer for all columns
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            
      overviewPeriodsScrollPane = new JScrollPane(overviewTable);
      overviewTable.setRowHeight(21);
      DeathRentenFloatRenderer floatRenderer = new DeathRentenFloatRenderer(rechner, true);
      DeathRentenIntegerRenderer integerRenderer = new DeathRentenIntegerRenderer(rechner, true);
      rentenPairIntegerEditor = new DeathRentenPairIntegerEditor(rechner);
      overviewTable.setDefaultRenderer(Date.class, new DeathDateRenderer(rechner, true, false));
      overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
      overviewTable.setDefaultRenderer(Float.class, floatRenderer);

      // Initial widths: the first two columns get 70, column 2 gets 50, the middle columns get 95
      // and the last gets 70. With 8 columns, columns 3 to 6 get 95 and column 7 gets 70.
      overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
      overviewTable.getColumnModel().getColumn(2).setPreferredWidth(50);

      for (int i = 3; i < overviewRentenPeriodsTableModel.getColumnCount() - 1; i++) {
        overviewTable.getColumnModel().getColumn(i).setPreferredWidth(95);
      }

      // width of the last column
      overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 1).setPreferredWidth(70);

      // In this first setup the pair editor covers every column from index 3 through the last one;
      // initOverviewTable later leaves the last two columns out.
      for (int i = 3; i < overviewRentenPeriodsTableModel.getColumnCount(); i++) {
        overviewTable.getColumnModel().getColumn(i).setCellEditor(rentenPairIntegerEditor);
      }
      overviewTable.setPreferredScrollableViewportSize(new Dimension(400, SP_HEIGHT));
      overviewTable.setRowSelectionAllowed(false);
      overviewTable.setColumnSelectionAllowed(false);
      overviewTable.setCellSelectionEnabled(false);

      // disallow reordering of columns
      (overviewTable.getTableHeader()).setReorderingAllowed(false);
      
      // Header renderers go on last, after all columns exist in the column model.
      int colCount = overviewTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
    }
    return overviewPeriodsScrollPane;
  }

  public DeathOverviewRentenPeriodsTableModel getModel() {
    return overviewRentenPeriodsTableModel;
  }

  public JTable getTable() {
    return overviewTable;
  }

  public DeathRentenPairIntegerEditor getRentenPairIntegerEditor() {
    return rentenPairIntegerEditor;
  }

  /**
   * Delegates to the current pair editor and returns its result.
   */
  public boolean stopCellEditing() {
    return rentenPairIntegerEditor.stopCellEditing();
  }

  public void handleOverinsuranceLabelVisibility() {
    // Visibility follows the model's overinsurance flag; the panel must already exist, which
    // initialize ensures.
    overinsurancePanel.setVisible(overviewRentenPeriodsTableModel.hasOverinsurance());
  }

  private JCheckBox getEditCheckBox() {
    if (editCheckBox == null) {
      editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
      editCheckBox.addActionListener(e -> doEditCheckBoxAction());
    }
    return editCheckBox;
  }

  private void doEditCheckBoxAction() {
    // Ends any edit in progress before the mode reset and the data refresh redraw the table.
    rentenPairIntegerEditor.stopCellEditing();
    erwerbOnlyButton.setEnabled(!editCheckBox.isSelected());
    householdOnlyButton.setEnabled(!editCheckBox.isSelected());
    gesamtButton.setSelected(true); // erwerb + household
    // Selecting the button programmatically fires no action, so the model's mode is set here
    // directly.
    overviewRentenPeriodsTableModel.setMode(DeathOverviewRentenPeriodsTableModel.GESAMT_MODE);
    overviewRentenPeriodsTableModel.fireTableDataChanged();

    CardLayout cl = (CardLayout) (rechner.getGraphicAndMarkersPanel().getLayout());
    cl.show(rechner.getGraphicAndMarkersPanel(),
        editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");
    rechner.getGraphicAndMarkersPanel().revalidate();
    // Any toggle marks the dialog modified, including one triggered by deselectEditCheckBox.
    rechner.setModified(true);
  }

  public boolean isEditCheckBoxSelected() {
    return getEditCheckBox().isSelected();
  }

  /**
   * setSelected does not fire the check box's action listener, so the handler is called by hand to
   * keep buttons, mode and card consistent.
   */
  public void deselectEditCheckBox() {
    getEditCheckBox().setSelected(false);
    doEditCheckBoxAction();
  }

  public void updateVisiblePersons() {
    // Keeps only the persons the dialog reports as selected, in their original order.
    List<NamedPerson> visiblePersons = new ArrayList<>();
    for (NamedPerson person : persons) {
      if (rechner.isPersonSelected(person)) {
        visiblePersons.add(person);
      }
    }
    overviewRentenPeriodsTableModel.setVisiblePersons(visiblePersons);
    // Widths and editors are reapplied using the model's current column count after the visible
    // persons change.
    initOverviewTable();
  }

  /**
   * Needs at least five columns because columns 0 to 4 are addressed directly. Widths are 70, 70,
   * 40, 70 and 70, then 95 for the middle columns, 100 for the second-to-last and 70 for the last.
   * With 9 columns, columns 5 and 6 get 95, column 7 gets 100 and column 8 gets 70.
   */
  private void initOverviewTable() {
    MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
    overviewTable.setRowHeight(21);
    DeathRentenFloatRenderer floatRenderer = new DeathRentenFloatRenderer(rechner, true);
    DeathRentenIntegerRenderer integerRenderer = new DeathRentenIntegerRenderer(rechner, true);
    // The earlier editor instance is dropped here; only this new one stays reachable through the
    // panel's getters.
    rentenPairIntegerEditor = new DeathRentenPairIntegerEditor(rechner);
    overviewTable.setDefaultRenderer(Date.class, new DeathDateRenderer(rechner, true, false));
    overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
    overviewTable.setDefaultRenderer(Float.class, floatRenderer);

    overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
    overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
    overviewTable.getColumnModel().getColumn(2).setPreferredWidth(40);
    overviewTable.getColumnModel().getColumn(3).setPreferredWidth(70);
    overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);
    for (int i = 5; i < overviewRentenPeriodsTableModel.getColumnCount() - 2; i++) {
      overviewTable.getColumnModel().getColumn(i).setPreferredWidth(95);
    }

    // widths of the last two columns
    overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 2).setPreferredWidth(100);
    overviewTable.getColumnModel().getColumn(overviewRentenPeriodsTableModel.getColumnCount() - 1).setPreferredWidth(70);

    // editable columns start at index 3 and exclude the last two columns
    for (int i = 3; i < overviewRentenPeriodsTableModel.getColumnCount() - 2; i++) {
      overviewTable.getColumnModel().getColumn(i).setCellEditor(rentenPairIntegerEditor);
    }

    // The viewport is 650 pixels wide, wider than the 400 used in the first setup.
    overviewTable.setPreferredScrollableViewportSize(new Dimension(650, DeathEditableOverviewPanel.SP_HEIGHT));
    overviewTable.setRowSelectionAllowed(false);
    overviewTable.setColumnSelectionAllowed(false);
    overviewTable.setCellSelectionEnabled(false);
    (overviewTable.getTableHeader()).setReorderingAllowed(false);

    // refresh multiline header renderer
    int colCount = overviewTable.getColumnCount();
    // Each call installs a fresh header renderer on every current column.
    for (int i = 0; i < colCount; i++) {
      overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
    }
  }
}

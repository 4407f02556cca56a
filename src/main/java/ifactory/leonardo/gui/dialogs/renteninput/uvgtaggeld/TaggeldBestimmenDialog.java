/*
 * Modal dialog that lets the user determine the insured earnings for one row of the rechner's
 * periods model. The constructor builds the UI, then seeds a one-row working-time table and a
 * category table from rechner.getBestimmenModels, and shows the total taken from the category
 * model. The float cell editors call back into the dialog when editing starts, and
 * handleEditingStarted stops the editors of the other table so only one table edits at a time. OK
 * first stops every editor so pending input reaches the models, then hands both models to
 * rechner.handleBestimmung; Cancel just disposes.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.IntegerField;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class TaggeldBestimmenDialog extends JDialog {

  /**
   * Viewport height of the category table in pixels; with the row height of 21 it shows 168 / 21 =
   * 8 rows before scrolling.
   */
  private static final int SP_HEIGHT = 168;

  private Frame owner;
  
  private JPanel centerPanel;
  private JScrollPane bestimmenScrollPane;
  private TaggeldInputRechner rechner;
  private TaggeldBestimmenFloatEditor arbeitszeitFloatEditor;
  private TaggeldBestimmenFloatEditor bestimmenFloatEditor;
  private int editedRow;
  private JScrollPane bestimmenArbeitszeitScrollPane;
  private BestimmenArbeitszeitTableModel bestimmenArbeitszeitTableModel;
  private JTable bestimmenArbeitszeitTable;
  private TaggeldBestimmenTableModel taggeldBestimmenTableModel;
  private JTable taggeldBestimmenTable;
  private TaggeldBestimmenFloatEditor percentFloatEditor;
  private JPanel totalPanel;
  private JLabel totalLabel;
  /**
   * Start date read from column 1 of the edited periods row; when it is null the total label
   * leaves out the Taggeld-Anspruch part.
   */
  private Date fromDate;
  private IntegerField totalField;
  private TaggeldStringEditor taggeldStringEditor;
  private JPanel headerPanel;


  public TaggeldBestimmenDialog(Frame owner, TaggeldInputRechner rechner, int editedRow) {
    super(owner);
    this.rechner = rechner;
    this.owner = owner;
    this.editedRow = editedRow;
    fromDate = (Date) rechner.getVersicherterPeriodsModel().getValueAt(editedRow, 1);
    // Setting DOCUMENT_MODAL after setModal replaces its modality type; setVisible(true) then
    // blocks its caller until the dialog is disposed.
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    // Must run before the loading below, because initialize creates both table models and the
    // total label and field that the rest of the constructor fills.
    initialize();  

    // Element 0 holds the working-time rows, of which only the first is used, and element 1 holds
    // the category rows; when null, the tables keep what initialize put in them, which for the
    // working-time table is one blank row.
    List<Object> vec = rechner.getBestimmenModels(editedRow);
    if (vec != null) {
      List<Object> arbeitszeitRows = (List<Object>) vec.getFirst();
      List<Object> row = (List<Object>)arbeitszeitRows.getFirst(); // there is only one
      // Clearing removes the blank row added in getArbeitszeitTable, so the table still holds
      // exactly one row afterwards.
      bestimmenArbeitszeitTableModel.clear();
      bestimmenArbeitszeitTableModel.addRow(new ArrayList<Object>(row));
      List<Object> bestimmenRows = (List<Object>)vec.get(1);      
      taggeldBestimmenTableModel.clear();
      for(int i= 0; i < bestimmenRows.size(); i++) {
        row =(List<Object>) bestimmenRows.get(i);
        // Column 0 is overwritten on the list returned by rechner with a localized label keyed by
        // position, so the third row gets the text for "taggeldBestimmen.category2"; the model
        // then receives a copy of that list.
        row.set(0, LeonardoMessages.getString("taggeldBestimmen.category" + i));
        taggeldBestimmenTableModel.addRow(new ArrayList<Object>(row));        
      }
    }
    // Computed once after loading so the label and field reflect the seeded rows, or whatever the
    // category model holds when nothing was loaded.
    Integer total = taggeldBestimmenTableModel.getTotal();
    updateTotalField(total);
  }


  private void initialize() {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(LeonardoMessages.getString("taggeldRechnerBestimmen.title"));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(getHeaderPanel(), BorderLayout.NORTH);
    panel.add(getCenterPanel(), BorderLayout.CENTER);
    panel.add(getButtonsPanel(), BorderLayout.SOUTH);        
    setContentPane(panel);   
    // Packing first gives the dialog its final size before it is centered over the owner.
    pack();
    FrameUtils.center(owner, this); 
  }


  
  /**
   * The title sits in the first cell; the empty east panel gets weightx 1.0 and so absorbs all
   * extra width, which keeps the title pinned to the left.
   */
  private JPanel getHeaderPanel() {
    if ( headerPanel == null) {
      headerPanel = new JPanel();
      headerPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0.0;
      constraints.insets = new Insets(2, 2, 2, 2);      
      constraints.anchor = GridBagConstraints.WEST;
      headerPanel.add(getFirstTitlePanel(), constraints);  

      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.EAST;
      JPanel eastPanel = new JPanel(new FlowLayout());
      headerPanel.add(eastPanel, constraints);  
    }
    return headerPanel;
  }


  private JPanel getCenterPanel() {
    if ( centerPanel == null) {
      centerPanel = new JPanel();
      centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
      centerPanel.add(Box.createVerticalStrut(10));
      centerPanel.add(getSecondTitlePanel());
      
      JPanel panel = new JPanel(new BorderLayout());
      // Placing the working-time table in BorderLayout.WEST keeps it at its preferred width
      // instead of stretching it to the width of the box.
      panel.add(getArbeitszeitTable(), BorderLayout.WEST);
      centerPanel.add(panel);
      centerPanel.add(Box.createVerticalStrut(10));
      centerPanel.add(getLohnLabelPanel());
      centerPanel.add(getBestimmenTable());
      centerPanel.add(Box.createVerticalStrut(10));
      centerPanel.add(getTotalPanel());
    }
    return centerPanel;
  }

  
  private JLabel getTotalLabel() {
    if (totalLabel == null) {
      totalLabel = new JLabel(LeonardoMessages.getString("taggeldBestimmen.versicherterVerdienstLabel"));
    }
    return totalLabel;
  }


  private JPanel getTotalPanel() {
    if (totalPanel == null) {
      totalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      totalPanel.add(getTotalLabel());
      totalPanel.add(getTotalField());
    }
    return totalPanel;
  }


  /**
   * Read-only integer display of the category total; its value and the label beside it change only
   * through updateTotalField.
   */
  private IntegerField getTotalField() {
    if (totalField == null) {
      totalField = new IntegerField(false);
      totalField.setColumns(10);
      totalField.setHorizontalAlignment(SwingConstants.RIGHT);
      totalField.setEditable(false);
      totalField.setBackground(LeoColors.NON_EDITABLE_COLOR);
    }
    return totalField;
  }


  private JPanel getFirstTitlePanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(new JLabel(LeonardoMessages.getString("taggeldBestimmenTitle")));
    return panel;
  }

  private JPanel getSecondTitlePanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(new JLabel(LeonardoMessages.getString("taggeldBestimmenArbeitszeitTitle")));
    return panel;
  }
  
  
  private JPanel getLohnLabelPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(new JLabel(LeonardoMessages.getString("taggeldBestimmen.lohn")));
    return panel;
  }
  
  
  /**
   * Builds the single-row working-time table once; its model keeps a reference to this dialog.
   */
  private JScrollPane getArbeitszeitTable() {
    if (bestimmenArbeitszeitScrollPane == null) {
      bestimmenArbeitszeitTableModel = new BestimmenArbeitszeitTableModel(this);
      // Starts with one blank row so the table shows an editable line even when the constructor
      // finds no saved data.
      bestimmenArbeitszeitTableModel.addRow();
      bestimmenArbeitszeitTable = new TooltipTable(bestimmenArbeitszeitTableModel);
      bestimmenArbeitszeitScrollPane = new JScrollPane(bestimmenArbeitszeitTable);
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
      // The viewport height equals the 21-pixel row height, so exactly one row is visible.
      bestimmenArbeitszeitTable.setPreferredScrollableViewportSize(new Dimension(650, 21));
      bestimmenArbeitszeitTable.setRowHeight(21);
      BestimmenFloatRenderer floatRenderer = new BestimmenFloatRenderer();
      bestimmenArbeitszeitTable.setDefaultRenderer(Float.class, floatRenderer);
      // Float cells in this table use this editor, which reports to handleEditingStarted with this
      // table whenever an edit begins.
      arbeitszeitFloatEditor = new TaggeldBestimmenFloatEditor(rechner, this);
      bestimmenArbeitszeitTable.setDefaultEditor(Float.class, arbeitszeitFloatEditor);
      bestimmenArbeitszeitTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      bestimmenArbeitszeitTable.getTableHeader().setReorderingAllowed(false);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(0).setPreferredWidth(130);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(1).setPreferredWidth(130);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(2).setPreferredWidth(130);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(3).setPreferredWidth(130);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(4).setPreferredWidth(130);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(0).setHeaderRenderer(multilineHeaderRenderer);
      bestimmenArbeitszeitTable.getColumnModel().getColumn(4).setHeaderRenderer(multilineHeaderRenderer);
    }
    return bestimmenArbeitszeitScrollPane;
  }
  
  
  /**
   * Builds the category table once; column 1 holds a percentage, and column 6 is the widest after
   * the label column.
   */
  private JScrollPane getBestimmenTable() {
    if (bestimmenScrollPane == null) {
      taggeldBestimmenTableModel = new TaggeldBestimmenTableModel(this);
      taggeldBestimmenTable = new TooltipTable(taggeldBestimmenTableModel);      
      bestimmenScrollPane = new JScrollPane(taggeldBestimmenTable);
      
      taggeldBestimmenTable.setPreferredScrollableViewportSize(new Dimension(760, SP_HEIGHT));
      taggeldBestimmenTable.setRowHeight(21);
      BestimmenFloatRenderer bestimmenFloatRenderer = new BestimmenFloatRenderer();
      taggeldBestimmenTable.setDefaultRenderer(Float.class, bestimmenFloatRenderer);
      taggeldBestimmenTable.setDefaultRenderer(String.class, new BestimmenStringRenderer());
      // Editor capped at 100 for the percentage column; it is set on column 1 directly, so it
      // overrides the default Float editor there only, while the other Float columns use
      // bestimmenFloatEditor.
      percentFloatEditor = new TaggeldBestimmenFloatEditor(rechner, this, 100f);
      bestimmenFloatEditor = new TaggeldBestimmenFloatEditor(rechner, this);
      taggeldBestimmenTable.setDefaultEditor(Float.class, bestimmenFloatEditor);   
      taggeldBestimmenTable.getColumnModel().getColumn(1).setCellEditor(percentFloatEditor);   
      taggeldStringEditor = new TaggeldStringEditor(rechner);
      taggeldBestimmenTable.setDefaultEditor(String.class, taggeldStringEditor);  
      taggeldBestimmenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      taggeldBestimmenTable.getTableHeader().setReorderingAllowed(false);
      taggeldBestimmenTable.getColumnModel().getColumn(0).setPreferredWidth(200);
      taggeldBestimmenTable.getColumnModel().getColumn(1).setPreferredWidth(60);
      taggeldBestimmenTable.getColumnModel().getColumn(2).setPreferredWidth(80);
      taggeldBestimmenTable.getColumnModel().getColumn(3).setPreferredWidth(80);
      taggeldBestimmenTable.getColumnModel().getColumn(4).setPreferredWidth(80);
      taggeldBestimmenTable.getColumnModel().getColumn(5).setPreferredWidth(80);
      taggeldBestimmenTable.getColumnModel().getColumn(6).setPreferredWidth(180);
    }
    return bestimmenScrollPane;
  }
  
  
  private JPanel getButtonsPanel() {
    JPanel panel =  new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
    cancelButton.addActionListener(e -> handleCancel());    
    JButton okButton = new JButton(DialogMessages.getString("common.ok"));
    okButton.addActionListener(e -> handleOk());  
    // OK is added before Cancel, so it appears to the left of Cancel in the right-aligned row.
    panel.add(okButton);
    
    panel.add(cancelButton);
    
    return panel;
  }


  /**
   * Closes without calling handleBestimmung, so the edited models are never handed to rechner.
   */
  private void handleCancel() {
    setVisible(false);
    dispose();
  }


  private void handleOk() {
    // Commits any value still held in an editor field to its model before the models are handed
    // over; a float editor that no table is currently using has no table listening, so stopping it
    // changes nothing.
    arbeitszeitFloatEditor.stopCellEditing();
    bestimmenFloatEditor.stopCellEditing();
    percentFloatEditor.stopCellEditing();
    taggeldStringEditor.stopCellEditing();
    rechner.handleBestimmung(editedRow, bestimmenArbeitszeitTableModel, taggeldBestimmenTableModel);
    setVisible(false);
    dispose();
  }


  /**
   * Days per week come from column 0 of the single working-time row; the cast fails if that cell
   * holds anything other than a Float or null.
   */
  public Float getDaysPerWeek() {
    return (Float) bestimmenArbeitszeitTableModel.getValueAt(0, 0);
  }


  /**
   * Hours per week come from column 2 of the same row.
   */
  public Float getHoursPerWeek() {
    return (Float) bestimmenArbeitszeitTableModel.getValueAt(0, 2);
  }


  /**
   * Requires initialize to have created the total label and field; the label text also depends on
   * the total, so both are refreshed together.
   */
  public void updateTotalField(Integer total) {
    updateTotalLabel(total);
    totalField.setValue(total);
  }


  /**
   * Same as the overload, but takes the total from the category model instead of from the caller.
   */
  public void updateTotalField() {
    Integer total = taggeldBestimmenTableModel.getTotal();
    updateTotalLabel(total);
    totalField.setValue(total);
  }


  /**
   * The text is the base label and, only when fromDate is set, a space, the Taggeld-Anspruch text,
   * another space, the value from rechner.calculateTaggeldAnspruch for this row and total
   * formatted to 2 decimals, and a closing parenthesis.
   */
  private void updateTotalLabel(Integer total) {
    totalLabel.setText(
        LeonardoMessages.getString("taggeldBestimmen.versicherterVerdienstLabel") 
        + (fromDate == null 
            ? "" 
            : (" " + LeonardoMessages.getString("taggeldBestimmen.taggeldAnspruch") + " " 
                 +  LeoStringUtilities.formatDouble(rechner.calculateTaggeldAnspruch(editedRow, total), 2) + ")"))
        );
    // Revalidates because the label length, and with it the layout of the panel, changes with the
    // text.
    totalPanel.revalidate();
  }


  /**
   * Called by the float editors when they start editing. JTable itself stops its own current
   * editor before starting another, so only the other table's editors need stopping here: an edit
   * in the working-time table stops all three category-table editors, and an edit in the category
   * table stops the working-time editor.
   */
  public void handleEditingStarted(JTable editedTable) {
    if (editedTable == bestimmenArbeitszeitTable) {
      bestimmenFloatEditor.stopCellEditing();
      percentFloatEditor.stopCellEditing();
      taggeldStringEditor.stopCellEditing();
    }
    else if (editedTable == taggeldBestimmenTable) {
      arbeitszeitFloatEditor.stopCellEditing();
    }   
  }
}

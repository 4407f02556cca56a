/*
 * Titled panel with an edit checkbox above a TooltipTable that shows a BvOverviewTableModel built
 * with the canEdit flag. One shared BvRentenPairIntegerEditor is installed on the columns from
 * index 4 up to the total column. A checkbox click goes through doEditCheckBoxAction, which ends
 * any open cell edit and then passes the checkbox to rechner.doEditCheckBoxAction. updateFromPrefs
 * restores the checkbox from the stored "bvWizardEditCheckBox" value and runs the same action. The
 * constructor must finish initialize before these methods are used, because they rely on the
 * editor that getScrollPane creates.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class BvLeistungenOverviewPanel extends JPanel {
    private static final int SP_HEIGHT = 255;

    private JScrollPane periodsScrollPane;

    private BvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private BvOverviewTableModel bvLeistungenOverviewTableModel;

    private JTable table;
    private JPanel tablePanel;

    /**
     * Passed to the model's constructor when the table is built.
     */
    private boolean canEdit;
    private BvRentenPairIntegerEditor rentenPairIntegerEditor;
    private JCheckBox editCheckBox;

    public BvLeistungenOverviewPanel(BvInputRechnerDialog rechner, 
      List<NamedPerson> persons, boolean canEdit) {
        super();
        this.rechner = rechner;
        this.persons = persons;
        this.canEdit = canEdit;
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createTitledBorder(LeonardoMessages
              .getString("BvLeistungenOverviewPanel.title")));

      JPanel northPanel = new JPanel(new BorderLayout());
      
      JPanel checkBoxPanel = new JPanel(new BorderLayout());
      //Checkbox ganz oben.
      checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
      // The checkbox is built before the table, but its listener uses the editor only when
      // clicked, which happens after getTablePanel has created it.
      checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);
      northPanel.add(checkBoxPanel, BorderLayout.NORTH);
      northPanel.add(getTablePanel(), BorderLayout.CENTER);
      add(northPanel, BorderLayout.CENTER);
    }

    private JPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(getScrollPane(), BorderLayout.CENTER);
        }
        return tablePanel;
    }

    protected JScrollPane getScrollPane() {
      if (periodsScrollPane == null) {
        
        bvLeistungenOverviewTableModel = new BvOverviewTableModel(rechner, 
          persons, canEdit);
        
        table = new TooltipTable(bvLeistungenOverviewTableModel);

        MultiLineHeaderRenderer multilineHeaderRenderer = 
          new MultiLineHeaderRenderer();

        periodsScrollPane = new JScrollPane(table);
        table.setRowHeight(21);
        BvRentenFloatRenderer floatRenderer = new BvRentenFloatRenderer(
          rechner, true, false);
        BvRentenIntegerRenderer integerRenderer = new BvRentenIntegerRenderer(
          rechner, true);

        // One editor instance is shared by all editable columns, so stopCellEditing on it ends
        // whichever cell is being edited.
        rentenPairIntegerEditor = new BvRentenPairIntegerEditor(rechner);

        table.setDefaultRenderer(Date.class, 
          new BvDateRenderer(rechner, true, false)
        );

        table.setDefaultRenderer(Integer.class, integerRenderer);

        table.setDefaultRenderer(Float.class, floatRenderer);

        table.getColumnModel().getColumn(0).setPreferredWidth(70);
        table.getColumnModel().getColumn(1).setPreferredWidth(70);
        table.getColumnModel().getColumn(2).setPreferredWidth(70);
        table.getColumnModel().getColumn(3).setPreferredWidth(50);
        table.getColumnModel().getColumn(4).setPreferredWidth(70);

        for (int i = 5; i < bvLeistungenOverviewTableModel.getColumnCount() - 1;
          i++) {
          table.getColumnModel().getColumn(i).setPreferredWidth(95);
        } // end for

        table.getColumnModel().getColumn(
                bvLeistungenOverviewTableModel.getColumnCount() - 1).setPreferredWidth(70);

        // Starts at column 4 and stops before the total column. Whether a cell can actually be
        // edited is still up to the model.
        for (int i = 4; i < bvLeistungenOverviewTableModel.getColumnCount() - 1; i++) {
          table.getColumnModel().getColumn(i).setCellEditor(rentenPairIntegerEditor);
        }

        table.setPreferredScrollableViewportSize(new Dimension(650,
                SP_HEIGHT));

        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        int colCount = table.getColumnCount();
        for (int i = 0; i < colCount; i++) {
          table.getColumnModel().getColumn(i).setHeaderRenderer(
            multilineHeaderRenderer);
        }
      }
      return periodsScrollPane;
    }

    public BvOverviewTableModel getModel() {
        return bvLeistungenOverviewTableModel;
    }

    public JTable getTable() {
        return table;
    }
    
    //Zustand der Checkbox aus den gespeicherten Einstellungen übernehmen
    public void updateFromPrefs() {
      try {
        // The stored object is cast to NamedBoolean. If the manager has no such object,
        // ObjectNotDeclaredError is caught and the checkbox keeps its state.
        NamedBoolean editCheckBoxNamedBoolean = (NamedBoolean)
          rechner.getManager().findObject("bvWizardEditCheckBox");
        getEditCheckBox().setSelected(editCheckBoxNamedBoolean.getBoolValue());
        // setSelected fires no ActionEvent, so the action is run by hand to apply the restored
        // state.
        doEditCheckBoxAction();
      } //end try
      catch (ObjectNotDeclaredError e) {}
    }
    
    //true, falls das Editieren beendet werden konnte.
    public boolean stopCellEditing() {
      // Passes the editor's own result through unchanged.
      return rentenPairIntegerEditor.stopCellEditing();
    }
    
    private JCheckBox getEditCheckBox() {
      if (editCheckBox == null) {
        editCheckBox = new JCheckBox(LeonardoMessages.getString
          ("taggeldInputRechner.zusammenstellungCheckBox"));
        editCheckBox.addActionListener(e -> doEditCheckBoxAction());
      } //end if
      return editCheckBox;
    }
    
    private void doEditCheckBoxAction() {
      // Any open cell edit is ended before rechner reacts to the toggle.
      rentenPairIntegerEditor.stopCellEditing();
      rechner.doEditCheckBoxAction(editCheckBox);
    }

    public boolean isEditCheckBoxSelected() {
      return getEditCheckBox().isSelected();
    }
    
    public void deselectEditCheckBox() {
      // Fires no ActionEvent, so neither the open edit nor rechner is touched.
      getEditCheckBox().setSelected(false);
    }
    
    public void requestFocusInEditor() {
    	// Moves focus into the shared editor's field.
    	rentenPairIntegerEditor.getField().requestFocus();
    }
}

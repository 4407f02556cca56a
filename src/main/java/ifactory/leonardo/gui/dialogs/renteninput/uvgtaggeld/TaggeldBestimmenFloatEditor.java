/*
 * Float cell editor for both tables of TaggeldBestimmenDialog, editing through a FloatField with a
 * lower bound of 0 and an optional upper bound. When a cell edit starts it records the cell, asks
 * the dialog to stop the other table's editors, and loads the cell value; the committed value is
 * whatever the field then holds. Enter handling is set up by the rechner, and Tab and Shift+Tab
 * are forwarded to the rechner with the recorded cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * A table editor for Float cells that uses a FloatField.  Includes tab key action
 * for cell traversal.
 * 
 */
@SuppressWarnings("serial")
public class TaggeldBestimmenFloatEditor extends AbstractCellEditor implements TableCellEditor {
  
  private FloatField ff;
  /**
   * Position and table of the cell being edited, set in getTableCellEditorComponent and read by
   * the Tab actions.
   */
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private TaggeldInputRechner rechner;
  private TaggeldBestimmenDialog taggeldBestimmenDialog;

  
  /**
   * Creates a new TaggeldBestimmenFloatEditor object.
   * 
   * @param rechner
   * @param taggeldBestimmenDialog 
   */
  public TaggeldBestimmenFloatEditor(TaggeldInputRechner rechner, TaggeldBestimmenDialog taggeldBestimmenDialog) {
    this.rechner = rechner;
    this.taggeldBestimmenDialog = taggeldBestimmenDialog;
    ff = new FloatField(false);
    ff.setMinValue(0f);
    // The rechner wires up the Enter key on the field for this editor; the constructor with a
    // maximum adds its cap on top of this setup.
    rechner.configureEnterKey(ff,this);
    configureTabKey(ff);
  }
  
  
  /**
   * Creates a new TaggeldBestimmenFloatEditor object.
   * 
   * @param rechner
   * @param taggeldBestimmenDialog 
   * @param maxValue The maximum value this editor must allow.
   */
  public TaggeldBestimmenFloatEditor(TaggeldInputRechner rechner,  TaggeldBestimmenDialog taggeldBestimmenDialog,  float maxValue) {
    this(rechner, taggeldBestimmenDialog);
    // Runs after the base constructor, so the field already has its minimum of 0 and its key
    // bindings; values are then limited to the range 0 to maxValue, for example 0 to 100 for
    // percentages.
    ff.setMaxValue(maxValue);
  }

  
  /**
   * Besides setting the value, this makes the caret visible and moves it to the start of the text.
   */
  public void setValue(Float val) {    
    ff.setValue(val);
    ff.getCaret().setVisible(true);
    ff.setCaretPosition(0);
  }
  
  
  /**
   * Implementation of javax.swing.table.TableCellEditor interface.
   */
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // The dialog is notified before the value is loaded, so the editors of the other table are
    // stopped before this edit begins.
    taggeldBestimmenDialog.handleEditingStarted(editedTable);
    ff.setValue((Float)value);

    table.repaint();
    return ff;
  }

  
  /**
   * Implementation of javax.swing.CellEditor interface.
   */
  public Object getCellEditorValue() {
    // Returns the field's current value, which differs from the loaded one if the user changed it.
    return ff.getValue();
  }
  
  
  public JComponent getField() {
    return ff;
  }
  
private void configureTabKey(JComponent comp) {
    
    Action tabAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        rechner.handleTab(TaggeldBestimmenFloatEditor.this, editedRow, editedColumn, editedTable);
      }
    };
    
    Action tabBackwardAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        rechner.handleBackwardsTab(TaggeldBestimmenFloatEditor.this, editedRow, editedColumn, editedTable);
      }
    };
    
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab",tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab",tabBackwardAction);
  }
}

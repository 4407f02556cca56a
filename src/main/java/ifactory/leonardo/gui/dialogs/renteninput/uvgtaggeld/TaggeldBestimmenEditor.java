/*
 * Table cell editor whose editing component is a button; a click, or Enter while the button has
 * focus, opens a modal TaggeldBestimmenDialog for the row last handed to
 * getTableCellEditorComponent. Because the dialog blocks, the value returned afterwards is read
 * from column 3 of the rechner's periods model, not from the button. Tab and Shift+Tab are passed
 * on to the rechner together with the stored row, column and table.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for the 'bestimmen' (determine) button.
 * 
 */
@SuppressWarnings("serial")
public class TaggeldBestimmenEditor extends AbstractCellEditor implements TableCellEditor {

  
  private JButton bestimmenButton;
  /**
   * Row, column and table recorded by getTableCellEditorComponent; the dialog and the Tab handlers
   * use them, so they always describe the last cell where editing began.
   */
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  /**
   * Opens the dialog; both the button click and the Enter binding run this listener.
   */
  private transient ActionListener actionListener;
  private TaggeldInputRechner rechner;

  
  public TaggeldBestimmenEditor(Frame owner, TaggeldInputRechner rechner) {
    this(owner, rechner, false);
  }

  
  public TaggeldBestimmenEditor(Frame owner, TaggeldInputRechner rechner, boolean compoundBorder) {
    this.rechner = rechner;
    bestimmenButton = new JButton(LeonardoMessages.getString("inputRechner.bestimmen"));
    actionListener = e -> {
      // setVisible blocks here until the modal dialog is disposed by OK or Cancel.
      TaggeldBestimmenDialog dialog = new TaggeldBestimmenDialog(owner, rechner, editedRow);
      dialog.setVisible(true);
    };  
    bestimmenButton.addActionListener(actionListener);
    if (compoundBorder) {
      // The matte border draws only a 1-pixel gray line on the right edge of the button.
      bestimmenButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1 , Color.gray));
    }
    configureEnterKey();
    configureTabKey();
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row, int column) {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    
    return bestimmenButton;
  }
  

  /**
   * The value is read back from column 3 of the periods model, so the table commits whatever that
   * model holds once the dialog has closed.
   */
  public Object getCellEditorValue() {
    return rechner.getVersicherterPeriodsModel().getValueAt(editedRow, 3);
  }
  
  
  public JComponent getField() {
    return bestimmenButton;
  }
  
  
  /**
   * The action registered under "doNothing" runs the same listener as a click, so Enter opens the
   * dialog; that listener never reads the null event it is given.
   */
  private void configureEnterKey() {
    Action doNothing = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {        
        actionListener.actionPerformed(null);
      }
    };
    bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
    bestimmenButton.getActionMap().put("doNothing", doNothing);
  }

  
  /**
   * The bindings use the button's default focused input map, so they apply only while the button
   * has focus; each passes this editor and the last edited cell to the rechner.
   */
  private void configureTabKey() {
    Action tabAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        rechner.handleTab(TaggeldBestimmenEditor.this, editedRow, editedColumn, editedTable);
      }
    };
    Action tabBackwardAction = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        rechner.handleBackwardsTab(TaggeldBestimmenEditor.this, editedRow, editedColumn, editedTable);
      }
    };
    bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    bestimmenButton.getActionMap().put("handleTab", tabAction);
    bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    bestimmenButton.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }
}

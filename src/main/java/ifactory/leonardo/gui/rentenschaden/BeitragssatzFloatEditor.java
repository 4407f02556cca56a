/*
 * Provides a table cell editor that edits a Float through one FloatField limited to 0 to 100,
 * created once and reused for every cell. getTableCellEditorComponent loads the cell value into
 * the field and records the row, column and table being edited. The Tab and Shift+Tab actions pass
 * that recorded position to the AltersgutschriftenDialog, which decides where editing goes next.
 * Enter, and losing focus to certain kinds of component, end editing through stopCellEditing,
 * after which the table reads getCellEditorValue.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class BeitragssatzFloatEditor extends AbstractCellEditor implements TableCellEditor
{
    public static final Border TEXT_BORDER = BorderFactory.createEmptyBorder (1, 3, 2, 2);
    
    private FloatField ff;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    /**
     * Receives the Tab and Shift+Tab navigation requests; it is set once in the constructor and
     * never replaced.
     */
    private AltersgutschriftenDialog altersgutschriftenDialog;

    public BeitragssatzFloatEditor( AltersgutschriftenDialog altersgutschriftenDialog )
    {
        this.altersgutschriftenDialog = altersgutschriftenDialog;
        this.ff = new FloatField ( false );
        this.ff.setMinValue (0.0f);
        this.ff.setMaxValue (100f);
        
        this.ff.addFocusListener (new FocusListener () {
        	public void focusGained(FocusEvent e)
        	{            
            }
            public void focusLost(FocusEvent e)
            {            	
            	// Editing ends only when the opposite component is null or is an IntegerField,
            	// radio button or check box; focus moving to any other component leaves the edit
            	// open.
            	if (e.getOppositeComponent () == null || 
            		e.getOppositeComponent () instanceof IntegerField || 
            		e.getOppositeComponent () instanceof JRadioButton ||
            		e.getOppositeComponent () instanceof JCheckBox) {
            		stopCellEditing ();
            	}
            		            	
            }
		}) ;
        // Draws a one-pixel gray line on the right edge, with the shared text padding inside it.
        ff.setBorder( BorderFactory.createCompoundBorder ( BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray) , GuiKonstanten.TEXT_BORDER) ) ;
		      
		
        configureTabKey(ff);
        configureEnterKey(ff);
    }
    
    public void setValue (Float val)
    {
    	ff.setValue (val);
    }

    public Component getTableCellEditorComponent( JTable table
                                                , Object value
                                                , boolean isSelected
                                                , int row
                                                , int column)
    {
        // Stored for the Tab handlers, which run later from key bindings and have no other way to
        // know which cell is active.
        this.editedRow = row;
        this.editedColumn = column;
        this.editedTable = table;

        // The cast needs the cell value to be a Float or null; any other type throws
        // ClassCastException.
        ff.setValue( (Float) value );
        // Selecting all the text lets the first keystroke replace the old value.
        ff.selectAll();
        table.repaint();

        return ff;
    }

    public Object getCellEditorValue()
    {
        // The table reads this after stopCellEditing has notified it, so the result is whatever
        // the field holds at that moment.
        return ff.getValue();
    }

    public JComponent getField()
    {
        return ff;
    }
    
    private void configureTabKey(JComponent comp)
    {
        Action tabAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Uses the position saved by the latest getTableCellEditorComponent call; before
                // any edit has begun, editedTable is still null and row and column are 0.
                altersgutschriftenDialog.handleTab( BeitragssatzFloatEditor.this
                		                          , editedRow
                		                          , editedColumn
                		                          , editedTable );
            }
        };
        
        Action tabBackwardAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                altersgutschriftenDialog.handleBackwardTab( BeitragssatzFloatEditor.this
                                                          , editedRow
                                                          , editedColumn
                                                          , editedTable );
            }
        };
        
        // Bound in the field's own input map, so the key only triggers this action while the field
        // has focus.
        comp.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_TAB
        											 , 0 ) , "handleTab");
        comp.getActionMap().put( "handleTab"
        					   , tabAction );
        
        comp.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_TAB
				   									 , KeyEvent.SHIFT_DOWN_MASK) , "handleBackwardTab");
        comp.getActionMap().put( "handleBackwardTab"
        					   , tabBackwardAction );
    }
    
    private void configureEnterKey(JComponent comp)
    {
        Action enterAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // AbstractCellEditor's stopCellEditing notifies the table's listeners, which then
                // take the value and remove the editor.
                stopCellEditing ();
            }
        };
        
        comp.getInputMap().put(KeyStroke.getKeyStroke( KeyEvent.VK_ENTER
				   									 , 0) , "handleEnter");
        
        comp.getActionMap().put( "handleEnter"
        					   , enterAction );
        
    }
}

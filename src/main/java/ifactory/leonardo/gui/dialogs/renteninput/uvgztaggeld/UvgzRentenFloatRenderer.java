/*
 * Renders numeric table cells right-aligned with two decimals. A RentenPair cell shows its user
 * value and is flagged red when that value differs from the system value. A null user value under
 * a non-null system value gets a red line border, because the empty text would otherwise hide the
 * change.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer for showing float values in tables
 */

public class UvgzRentenFloatRenderer extends DefaultTableCellRenderer {
   
	/**
	 * Created once in the constructor and reused for every flagged empty cell.
	 */
	private transient Border modifiedBorder;
	private boolean grayWhenNotEditable;

  public UvgzRentenFloatRenderer(boolean grayWhenNotEditable) {
	  this.grayWhenNotEditable = grayWhenNotEditable;
    setOpaque(true);
    setHorizontalAlignment(RIGHT);
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus,
        int row, int column) {
	  Object valueVar = value;
	    setFont(table.getFont());
	    boolean isRed = false;
        
        // Values that are not RentenPair are shown as they are and must be a Float or null, or the
        // cast in setText fails.
        if (valueVar instanceof RentenPair) {
        	RentenPair rentenPair = (RentenPair) valueVar;
        	Float systemValue = rentenPair.getSystemValue();
            valueVar = rentenPair.getUserValue();
            // A missing system value is flagged only when a user value exists. Otherwise
            // Float.equals decides, so any difference in the exact float counts.
            if (systemValue == null) {
                if (valueVar != null) {
                    isRed = true;   
                }
            } else {
                isRed = !systemValue.equals(valueVar);
            }
        }
        
	    setText(valueVar == null ? "" : LeoStringUtilities.formatDouble(((Float)valueVar).floatValue(), 2));
        setIcon(null);
	    if (isSelected) {
	            setForeground(isRed ? Color.red :table.getForeground());
	            setBackground(LeoColors.SELECTION_COLOR);
	    } else {
	    	// Only unselected cells can turn grey; a selected cell always gets the selection
	    	// colour.
	    	boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
	        setForeground(isRed ? Color.red: table.getForeground());
	        setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
	      }
	    // The red border shows only when a system value exists and the user value was cleared, so
	    // the cell has no red text to mark it.
	    setBorder(isRed && valueVar==null ?
	    		modifiedBorder :
	    		GuiKonstanten.TEXT_BORDER);
       setToolTipText(getText());
        return(this);
    }
}

//eof

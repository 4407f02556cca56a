/*
 * Renders amount cells right-aligned with two decimals, accepting either a plain Float or a
 * RentenPair, for which the user value is shown. A pair whose user value departs from its system
 * value is drawn in red. Cells the table reports as not editable get a gray background when
 * grayWhenNotEditable is set. Rows the wizard marks through isOverviewRtLine get a red top edge.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is the cell renderer used for float content in
 * the heUndIvRenten pane.
 */
public class IvHeRentenFloatRenderer extends DefaultTableCellRenderer {

    /**
     * Borders are built once in the constructor and reused for every cell.
     */
    private transient Border rtBorder;
    private transient Border modifiedRtBorder;
    private transient Border modifiedBorder;
    private IvHeWizard rechner;
    private boolean grayWhenNotEditable;
    
    public IvHeRentenFloatRenderer(IvHeWizard rechner, boolean grayWhenNotEditable) {
        super();
        this.grayWhenNotEditable = grayWhenNotEditable;
        setOpaque(true);
        setHorizontalAlignment( SwingConstants.RIGHT );      
        this.rechner = rechner;
        rtBorder = BorderFactory.createCompoundBorder(
        		BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
        modifiedRtBorder = BorderFactory.createCompoundBorder(
        		BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder( Color.red ));
        modifiedBorder = BorderFactory.createLineBorder( Color.red );
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		
			Object valueVar 		= value;
        	this.setFont(table.getFont());
        	
    		boolean isRed = false;
    		if ( valueVar instanceof RentenPair ) {
    			RentenPair rentenPair = (RentenPair)valueVar;
    			Float systemValue 	= rentenPair.getSystemValue();
    			valueVar 			= rentenPair.getUserValue();
    			// isRed becomes true when the system value is null but the user value is not, or
    			// when the two differ.
    			isRed = getIsRed(valueVar, isRed, systemValue);
    		}
    		
        	setText(valueVar == null ? "" : LeoStringUtilities.formatDouble((Float)valueVar, 2));
        	this.setIcon( null );
        	if (isSelected) {
        	    setForeground( getTheForegroundColor(table, isRed));
        	    setBackground( LeoColors.SELECTION_COLOR );
        	}
        	else {
        		// The gray background only applies to unselected cells; the selection color takes
        		// precedence.
        		boolean disable = grayWhenNotEditable && ! table.isCellEditable(row, column);
            	setForeground( getTheForegroundColor(table, isRed) );
            	setBackground( getTheBackgroundColor(table, disable) );
        	}
        	
        	boolean rt = rechner != null && rechner.isOverviewRtLine(table, row); 
        	// The extra red line border marks a red cell whose user value is null, so the change
        	// stays visible though the text is empty.
        	Border rtBorderObj = isRed && valueVar == null ? modifiedRtBorder : rtBorder;
        	Border nonRtBorderObj = isRed && valueVar == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
        	setBorder(rt ? 
        				rtBorderObj : nonRtBorderObj);
        	// The tooltip repeats the formatted value.
        	setToolTipText(getText());
        	return this;
    		
    }
	private boolean getIsRed(Object valueVar, boolean isRed, Float systemValue) {
		if ( systemValue == null ) {
			if ( valueVar != null )
				isRed = true;
		}
		else {
	        isRed = ! systemValue.equals(valueVar);
		}
		return isRed;
	}
	private Color getTheBackgroundColor(JTable table, boolean disable) {
		return disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground();
	}
	private Color getTheForegroundColor(JTable table, boolean isRed) {
		return isRed ? Color.red : table.getForeground();
	}
}

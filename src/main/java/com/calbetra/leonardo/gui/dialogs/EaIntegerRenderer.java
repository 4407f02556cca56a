/*
 * Renders numeric table cells as right-aligned text formatted by IFStringUtils.formatLong. The
 * background reflects the cell state: the non-editable colour, the selection colour, or else the
 * mandatory or table background.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Integer Renderer
 */
public class EaIntegerRenderer extends DefaultTableCellRenderer  
{
    private boolean grayWhenNotEditable;
    private boolean isMandatory;
	
	public EaIntegerRenderer( boolean grayWhenNotEditable, boolean isMandatory)
	{
		super();
		this.grayWhenNotEditable = grayWhenNotEditable;
		this.isMandatory = isMandatory;
		// Opaque is needed so the backgrounds set below are actually painted.
		setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) 
	{
		// Null shows as empty text; any other value must be a Number or the cast fails. For
		// example, Integer 1500 is passed as 1500.0.
		setText( value==null ? "" : IFStringUtils.formatLong(((Number)value).doubleValue()));
		boolean disable = grayWhenNotEditable && !table.isCellEditable( row, column);
		// This check comes before selection, so a selected read-only cell still shows the
		// non-editable colour.
		if (disable) 
		{
			setForeground(table.getForeground());
			setBackground( LeoColors.NON_EDITABLE_COLOR);
		} 
		else if (isSelected) 
		{
			setForeground(table.getForeground());
			setBackground( LeoColors.SELECTION_COLOR);
		} 
		else 
		{
			setForeground(table.getForeground());
		    setBackground( isMandatory ? LeoColors.MANDATORY : table.getBackground());
		}
		return this;
	}
}

/*
 * Column of selectable labels that show localized text looked up from the string form of each cell
 * value.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.SelectableLabel;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class InsurancesColumn extends PanelListColumn {

	public InsurancesColumn ( Object headerValue, int width )
	{
		super( headerValue, width );
	}
	
	public InsurancesColumn ( Object headerValue, int width, Color backgroundColor )
	{
		super( headerValue, width, backgroundColor );
	}
	
	public JComponent getCellRenderer ( int rowHeight )
	{
		SelectableLabel lCellRenderer = new SelectableLabel();
		lCellRenderer.setSize( getWidth(), rowHeight );
		lCellRenderer.setBackground( fBackgroundColor );
		return lCellRenderer;
	}
	
	public void setCellForeground ( JComponent cellRenderer, Color color)
	{
		JLabel lField = (JLabel)cellRenderer;
		
		// This is a reference comparison, so setForeground runs only when a different Color object
		// is passed and is skipped for the same instance.
		if (lField.getForeground() != color)
			lField.setForeground( color );
	}
	
	public void setCellValue ( JComponent cellRenderer, Object value )
	{
		// Null clears the label; otherwise value.toString() is the message key, and the renderer
		// must be a JLabel or the cast fails.
		if (value == null)
			((JLabel)cellRenderer).setText( null );
		else
		{
			String lLocalText = LeonardoMessages.getString(value.toString());
			((JLabel)cellRenderer).setText( lLocalText );
		}
	}

}

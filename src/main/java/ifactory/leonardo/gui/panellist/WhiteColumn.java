/*
 * A column of blank, non-focusable panels filled with the column's background colour; setCellValue
 * ignores every value, so these cells only occupy width in the row.
 */
package ifactory.leonardo.gui.panellist;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WhiteColumn extends PanelListColumn {
	
	public WhiteColumn(Object headerValue, int width) {
    	super(headerValue,width);
    }
	
	public WhiteColumn(Object headerValue, int width, Color c) {
    	super(headerValue,width,c);
    }

	public JComponent getCellRenderer(int height) {
		JPanel cellRenderer = new JPanel(null);
		cellRenderer.setBackground(SystemColor.window);
		cellRenderer.setSize(getWidth(), height);
		// This replaces the window colour set first, so only fBackgroundColor shows.
		cellRenderer.setBackground(fBackgroundColor);
		// Not focusable, so keyboard focus traversal skips these cells.
		cellRenderer.setFocusable(false);
		return cellRenderer;
	}
	

	public void setCellValue(JComponent cellRenderer,Object value) {
	}
}

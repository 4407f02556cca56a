/*
 * A date column whose normal cells are blank panels in the system window colour, while the last
 * row gets the renderer DateColumn builds; values are written only into DateCombo cells.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.DateCombo;

import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TemporalCongruenceColumn extends DateColumn {

	public TemporalCongruenceColumn(Object headerValue, int width) {
		super(headerValue,width,-1);
	}

	public JComponent getCellRenderer(int height) {
		JPanel cellRenderer = new JPanel(null);
		cellRenderer.setBackground(SystemColor.window);
		cellRenderer.setSize(getWidth(), height);
		return cellRenderer;
	}

	public JComponent getLastCellRenderer(int height) {
		return super.getCellRenderer(height); 
	}
	
	/**
	 * Cells that are not a DateCombo, such as the blank panels from getCellRenderer, are left
	 * untouched.
	 */
	public void setCellValue(JComponent cellRenderer,Object value) {
		if (cellRenderer instanceof DateCombo) {
			DateCombo dateCombo = (DateCombo) cellRenderer;
			dateCombo.setDate(value);
		}
	}
}

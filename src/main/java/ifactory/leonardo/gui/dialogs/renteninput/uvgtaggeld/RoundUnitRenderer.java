/*
 * Draws a rounding-unit cell as a combo box that selects the entry equal to the stored Float,
 * showing null or unknown values as 1.00. One instance is reconfigured on every call and returned
 * for each cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Tabellenzellenrenderer zur Auswahl der Rundungseinheit
 */
public class RoundUnitRenderer extends JComboBox<String> implements TableCellRenderer{
	
	public RoundUnitRenderer(){
		setOpaque(true);
		addItem("0.01");
		addItem("0.05");
		addItem("0.10");
		addItem("1.00");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column){
		Float unit = (Float)value;
		
		if(unit != null && unit.equals(0.01f))
			setSelectedIndex(0);
		else if(unit != null && unit.equals(0.05f))
			setSelectedIndex(1);
		else if(unit != null && unit.equals(0.10f))
			setSelectedIndex(2);
		else
			setSelectedIndex(3);
		
		setForeground(table.getForeground());
		// Selected rows use the application's selection colour; all other rows take the table's
		// background.
		if(isSelected){
			setBackground(LeoColors.SELECTION_COLOR);
		}else{
			setBackground(table.getBackground());
		}
		
		// The tooltip shows the text of the selected unit.
		setToolTipText(getSelectedIndex() == -1 ? "" : getSelectedItem().toString() );
		
		return this;
	}
}

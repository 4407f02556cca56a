/*
 * Draws a rounding-mode cell as a combo box showing the entry for the stored RoundingMode ordinal,
 * using the same three entries and index mapping as the matching editor. One instance serves every
 * cell, so each call resets the selection, colours, tooltip and border before returning the
 * renderer itself.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.math.RoundingMode;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Tabellenzellenrenderer zur Rundungsmethodenauswahl
 */
public class RoundMethodRenderer extends JComboBox<String> implements TableCellRenderer{
	
	private CompoundBorder border;
	
	public RoundMethodRenderer(){
		setOpaque(true);
		
		addItem(LeonardoMessages.getString("aufrunden"));
		addItem(LeonardoMessages.getString("runden"));
		addItem(LeonardoMessages.getString("abrunden"));
		
		// The border is built once here: a one-pixel gray line on the left, combined with the
		// shared text border, and reused for every cell.
		border = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 1, 0, 0, 
						Color.gray), GuiKonstanten.TEXT_BORDER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column){
		Integer method = (Integer)value;
		
		if(method != null && method == RoundingMode.UP.ordinal())
			setSelectedIndex(0);
		else if(method != null && method == RoundingMode.HALF_UP.ordinal())
			setSelectedIndex(1);
		else
			setSelectedIndex(2);
		
		setForeground(table.getForeground());
		// Selected rows use the application's selection colour instead of the table's own
		// selection background.
		if(isSelected){
			setBackground(LeoColors.SELECTION_COLOR);
		}else{
			setBackground(table.getBackground());
		}
		
		// The tooltip repeats the text of the selected entry.
		setToolTipText(getSelectedIndex() == -1 ? "" : getSelectedItem().toString() );
		
		setBorder(border);
		
		return this;
	}
}

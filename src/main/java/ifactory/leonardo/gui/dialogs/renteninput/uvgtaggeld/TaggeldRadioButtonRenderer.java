/*
 * Draws a table cell as a radio button centred in an opaque panel, ticked only when the cell value
 * equals Boolean.TRUE. The shared TaggeldInputRechner decides per column whether the column is
 * enabled. Disabled columns get the non-editable colour; enabled ones get the selection colour or
 * the table background. One panel and one button are reused for every cell, so each call sets the
 * colours of both again before returning the panel.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TaggeldRadioButtonRenderer implements TableCellRenderer
{
    private JRadioButton radioButtonField;
    private JPanel panel;

    private TaggeldInputRechner rechner;

    public TaggeldRadioButtonRenderer(TaggeldInputRechner rechner)
    {
        this.rechner = rechner;

        panel = new JPanel();
        panel.setOpaque(true);
        panel.setLayout(new BorderLayout());

        radioButtonField = new JRadioButton();
        panel.add(radioButtonField, BorderLayout.CENTER);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        // A null value, or any value other than Boolean.TRUE, renders as unticked instead of
        // failing.
        radioButtonField.setSelected(value != null && value.equals(Boolean.TRUE));

        // The check uses only the column, so every row of a disabled column shows the non-editable
        // colour even when selected.
        if (!rechner.isRadioButtonColumnEnabled(column))
        {
            panel.setForeground(table.getForeground());
            panel.setBackground(LeoColors.NON_EDITABLE_COLOR);
            radioButtonField.setForeground(table.getForeground());
            radioButtonField.setBackground(LeoColors.NON_EDITABLE_COLOR);

        }
        else
        {
            if (isSelected)
            {
               panel.setForeground(table.getForeground());
               panel.setBackground(LeoColors.SELECTION_COLOR);
               radioButtonField.setForeground(table.getForeground());
               radioButtonField.setBackground(LeoColors.SELECTION_COLOR);
            }
            else
            {
               panel.setForeground(table.getForeground());
               panel.setBackground(table.getBackground());
               radioButtonField.setForeground(table.getForeground());
               radioButtonField.setBackground(table.getBackground());
            }
        }

        panel.setBorder(GuiKonstanten.TEXT_BORDER);
        return panel;
    }
}

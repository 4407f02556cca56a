/*
 * Draws the "bestimmen" button in editable cells and a gray, empty label in non-editable ones. The
 * ivGrad flag selects the button text and adds a tooltip. The compound flag makes editable cells
 * use a gray right edge instead of the text border.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer um das Rentenbestimmenfeld darzustellen.
 */
public class UvgRentenBestimmenRenderer extends JButton implements TableCellRenderer {
    /**
     * Shared blank placeholder with the non-editable background colour.
     */
    private JLabel emptyLabel = new JLabel("");
    private boolean compoundBorder;
    private MatteBorder border;

    public UvgRentenBestimmenRenderer(boolean ivGrad) {
        this(false, ivGrad);
    }
    public UvgRentenBestimmenRenderer() {
        this(false, false);
    }
    public UvgRentenBestimmenRenderer(boolean compoundBorder, boolean ivGrad) {
        this.compoundBorder = compoundBorder;
        setOpaque(true);
        setLayout(new BorderLayout(10, 0));
        setText(LeonardoMessages.getString((ivGrad) ? "inputRechner.ivGradBestimmen" : "inputRechner.bestimmen"));
        setBorder(GuiKonstanten.TEXT_BORDER);
        if (ivGrad) {
            setToolTipText(LeonardoMessages.getString("inputRechnerBestimmen.title"));
        }

        emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
        emptyLabel.setOpaque(true);
        // The gray 1-pixel right edge is only built when compoundBorder is set.
        if (compoundBorder) {
            border = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray);
        }

    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Editability is checked on every paint, so the same column can show the button in one row
        // and blank gray in another.
        if (!table.isCellEditable(row, column)) {
            return emptyLabel;
        } else {
            if (compoundBorder) {
                // Replaces the initial TEXT_BORDER with the gray right edge. Because the button is
                // reused for every cell, it keeps that border afterwards.
                setBorder(border);
            }
            setToolTipText(getText());
            return this;
        }
    }

}

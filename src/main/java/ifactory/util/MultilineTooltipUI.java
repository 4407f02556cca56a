/*
 * Paints a tooltip's text line by line and reports a matching size; paint and getPreferredSize
 * split the text the same way, so the drawn lines always fit the reported box.
 */
package ifactory.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tooltip look that breaks the tip text at each "\n" and shows one line below the other. The
 * tooltip is as wide as its widest line and as high as all lines together.
 */
public class MultilineTooltipUI extends BasicToolTipUI {

	private static final int GAP = 2;

	private static String[] getLines(JComponent c) {
		String lText = ((JToolTip) c).getTipText();
		// The limit -1 keeps trailing empty lines, so "a" followed by a newline gives two lines
		// and the height counts the blank one; no tip text gives no lines.
		return lText == null ? new String[0] : lText.split("\n", -1); //$NON-NLS-1$
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		FontMetrics lMetrics = c.getFontMetrics(c.getFont());
		Insets lInsets = c.getInsets();
		g.setColor(c.getForeground());
		g.setFont(c.getFont());
		// Baselines start one ascent below the top inset and step down by the font height.
		int lY = lInsets.top + lMetrics.getAscent();
		for (String lLine : getLines(c)) {
			g.drawString(lLine, lInsets.left + GAP, lY);
			lY += lMetrics.getHeight();
		}
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		FontMetrics lMetrics = c.getFontMetrics(c.getFont());
		Insets lInsets = c.getInsets();
		String[] lLines = getLines(c);
		int lWidth = 0;
		for (String lLine : lLines) {
			lWidth = Math.max(lWidth, lMetrics.stringWidth(lLine));
		}
		return new Dimension(lInsets.left + lInsets.right + lWidth + 2 * GAP,
				lInsets.top + lInsets.bottom + lLines.length * lMetrics.getHeight());
	}
}

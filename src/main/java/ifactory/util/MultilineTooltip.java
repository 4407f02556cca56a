/*
 * JToolTip whose painting is delegated to MultilineTooltipUI, installed in the constructor.
 */
package ifactory.util;

import javax.swing.JToolTip;

public class MultilineTooltip extends JToolTip {
	public MultilineTooltip() {
		setUI(new MultilineTooltipUI());
	}
}

/*
 * Puts the given component into a tooltip bound to its owner and sizes the tooltip to that
 * component.
 */
package ifactory.util;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Tooltip that shows a component (the notes' RTF pane) instead of a text. It takes the size of
 * the content.
 */
public class JCustomTooltip extends JToolTip {

	private final JComponent mContent;

	public JCustomTooltip(JComponent pOwner, JComponent pContent) {
		mContent = pContent;
		setComponent(pOwner);
		setLayout(new BorderLayout());
		add(pContent, BorderLayout.CENTER);
	}

	@Override
	public Dimension getPreferredSize() {
		// The size is the content's alone, so the tooltip's border insets are not added and the
		// tip text plays no part.
		return mContent.getPreferredSize();
	}
}

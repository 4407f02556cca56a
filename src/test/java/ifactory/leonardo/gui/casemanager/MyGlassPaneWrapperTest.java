/*
 * Lays out two radio buttons inside a MyGlassPaneWrapper without showing a window, then looks at
 * the centre of the first button. It checks which component is deepest at that point and whether
 * the buttons can take focus, with the glass pane switched on and then off again.
 */
package ifactory.leonardo.gui.casemanager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FlowLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * In the compare-cases view the choices of a case are shown under an active glass pane: they can
 * be read but neither clicked nor reached with the keyboard.
 */
class MyGlassPaneWrapperTest {

	@Test
	void anActivePaneTakesTheMouseAndTheFocusAwayFromTheChoices() {
		JRadioButton lExact = new JRadioButton("exakt");
		JRadioButton lFlat = new JRadioButton("pauschal");
		JPanel lChoices = new JPanel(new FlowLayout());
		lChoices.add(lExact);
		lChoices.add(lFlat);
		MyGlassPaneWrapper lWrapper = new MyGlassPaneWrapper(lChoices);
		// Nothing is shown, so size and layout are applied by hand; without them the components
		// stay zero-sized and no button is found at any point.
		lWrapper.setSize(lWrapper.getPreferredSize());
		lWrapper.doLayout();
		lChoices.doLayout();
		// The centre is converted into the wrapper's coordinates, which getDeepestComponentAt
		// expects.
		Point lCenter = SwingUtilities.convertPoint(lExact, lExact.getWidth() / 2, lExact.getHeight() / 2, lWrapper);
		int lX = lCenter.x;
		int lY = lCenter.y;
		assertSame(lExact, SwingUtilities.getDeepestComponentAt(lWrapper, lX, lY));

		lWrapper.activateGlassPane(true);
		// With the pane active, another component is hit at the same point.
		assertNotSame(lExact, SwingUtilities.getDeepestComponentAt(lWrapper, lX, lY));
		assertFalse(lExact.isFocusable());
		assertFalse(lFlat.isFocusable());

		lWrapper.activateGlassPane(false);
		assertSame(lExact, SwingUtilities.getDeepestComponentAt(lWrapper, lX, lY));
		assertTrue(lExact.isFocusable());
	}
}

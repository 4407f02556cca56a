/*
 * Stacks an invisible glass component above the content with OverlayLayout.
 * activateGlassPane(true) shows it and turns off focus for every focusable part found under the
 * content at that moment. activateGlassPane(false) turns exactly those parts back on and forgets
 * them.
 */
package ifactory.leonardo.gui.casemanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Lays a transparent pane over a component. While the pane is active it takes every mouse event,
 * and the component's parts can't take the keyboard focus, so the component can be read but not
 * changed, e.g. the choices of a case in the compare-cases view.
 */
public class MyGlassPaneWrapper extends JPanel
{
	private final JComponent content;
	/**
	 * An empty anonymous subclass, because JComponent is abstract; it paints nothing of its own.
	 */
	private final JComponent glassPane = new JComponent()
	{
	};
	/** The parts of the content that could take the focus before the pane was activated. */
	private final List<Component> focusableParts = new ArrayList<>();

	public MyGlassPaneWrapper(JComponent content)
	{
		this.content = content;
		setOpaque(false);
		setLayout(new OverlayLayout(this));
		glassPane.setOpaque(false);
		// Starts hidden, so the content can be used until activateGlassPane(true).
		glassPane.setVisible(false);
		// A component with mouse listeners receives the events at its location, so they no longer
		// reach the content below.
		MouseAdapter lEater = new MouseAdapter()
		{
		};
		glassPane.addMouseListener(lEater);
		glassPane.addMouseMotionListener(lEater);
		glassPane.addMouseWheelListener(lEater);
		// The first child lies on top.
		add(glassPane);
		add(content);
	}

	/**
	 * The children overlap, so they are painted in order.
	 */
	@Override
	public boolean isOptimizedDrawingEnabled()
	{
		return false;
	}

	public void activateGlassPane(boolean activate)
	{
		// A call with the current state returns here, so parts are never collected twice.
		if (activate == glassPane.isVisible())
		{
			return;
		}
		glassPane.setVisible(activate);
		if (activate)
		{
			// Collected at activation, so parts added while the pane is active keep their
			// focusability.
			collectFocusableParts(content);
			focusableParts.forEach(c -> c.setFocusable(false));
		}
		else
		{
			// Only the collected parts are turned on again; parts that were not focusable before
			// stay so.
			focusableParts.forEach(c -> c.setFocusable(true));
			focusableParts.clear();
		}
	}

	private void collectFocusableParts(Component component)
	{
		if (component.isFocusable())
		{
			// The container itself counts too, before its children are walked.
			focusableParts.add(component);
		}
		if (component instanceof Container lContainer)
		{
			for (Component lChild : lContainer.getComponents())
			{
				collectFocusableParts(lChild);
			}
		}
	}
}

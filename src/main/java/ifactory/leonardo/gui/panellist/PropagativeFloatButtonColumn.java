/*
 * A float button column whose header opens a PropagativeFloatDialog when clicked. It passes the
 * dialog its header value, its min and max values, the periods model and the flags set through the
 * setters. Each renderer made by getCellRenderer is remembered. Renderers whose parent has been
 * detached are pruned each time a renderer is created and each time the header is clicked. The
 * first remaining renderer decides how the header reacts: it must be enabled to show a hand
 * cursor, and it must be an enabled ActionPanel to open the dialog. expandCollapseAll uses that
 * same renderer to find the container of the TimelinePeriodListPanels it switches.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.util.FrameUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PropagativeFloatButtonColumn extends FloatButtonColumn
{
    // the renderers for this column that were created so far
    private ArrayList<JComponent> renderers = new ArrayList<JComponent>();
    
    /**
     * Passed to the dialog as it is at click time; it stays null until setPeriodsListModel is
     * called.
     */
    private PeriodsListModel fPeriodsModel;
    
    /**
     * This flag, isAnb, constFieldStr and ansatzFrStd are only read when the header is clicked, so
     * a setter call takes effect on the next click.
     */
    private boolean modellierungAllowed;
    
    private boolean isAnb;
    
    private String constFieldStr;
    
    private boolean ansatzFrStd;
    
    /**
     * When true, updateCalculatorIcon skips the superclass icon update entirely.
     */
    private boolean disableIconUpdate;
    

    public PropagativeFloatButtonColumn(Object headerValue, int width)
    {
        super(headerValue, width);
        createMouseListener();
    }

    public PropagativeFloatButtonColumn(Object headerValue, int width, int mode)
    {
        super(headerValue, width, mode);
        createMouseListener();
    }

    public PropagativeFloatButtonColumn(Object headerValue, int width, int mode, Color c)
    {
        super(headerValue, width, mode, c);
        createMouseListener();
    }

    public PropagativeFloatButtonColumn(Object headerValue, int width, Color c)
    {
        super(headerValue, width, c);
        createMouseListener();
    }

    public PropagativeFloatButtonColumn(Object headerValue, int width, int[] minMaxArray, int iconType, String actionCommand, Color c)
    {
        super(headerValue, width, minMaxArray, iconType, actionCommand, c);
        createMouseListener();
    }

    public PropagativeFloatButtonColumn(Object headerValue, int width, int[] minMaxArray, int iconType, String actionCommand, Color c, int mode)
    {
        super(headerValue, width, minMaxArray, iconType, actionCommand, c, mode);
        // With mode 0 no header listeners are attached, so header clicks and mouse moves do
        // nothing; every other constructor always attaches them.
        if(mode != 0)
        {
            createMouseListener();
        }
    }

    public boolean isAnsatzFrStd()
    {
        return ansatzFrStd;
    }

    public void setAnsatzFrStd(boolean flag)
    {
        ansatzFrStd = flag;
    }

    private void createMouseListener()
    {
        MouseAdapter ma = new MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                // first clean up the renderers again
                removeTheDeletedRenderers();
                // get the first renderer if there is one
                if (!renderers.isEmpty())
                {
                    // Only the first remembered renderer is consulted; its root frame becomes the
                    // dialog's owner and the frame the dialog is centred on.
                    JComponent renderer = renderers.get(0);
                    if (renderer instanceof ActionPanel && renderer.isEnabled())
                    {
                        ActionPanel actionPanel = (ActionPanel) renderer;
                        JFrame owner = actionPanel.getRootFrame();

                        // The header value is cast to String here, so this column's header must be
                        // a String for the click to open the dialog.
                        PropagativeFloatDialog dialog = new PropagativeFloatDialog(owner,
                                (String) fHeaderValue, getMinValue(), getMaxValue(), fPeriodsModel,
                                PropagativeFloatButtonColumn.this, modellierungAllowed, constFieldStr, isAnb,
                                isAnsatzFrStd());
                        FrameUtils.center(owner, dialog);
                        dialog.setVisible(true);
                    }
                }
            }
        };

        MouseMotionAdapter mma = new MouseMotionAdapter()
        {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                Component comp = e.getComponent();
                // The cursor check looks only at the enabled state, while the click handler also
                // requires an ActionPanel.
                comp.setCursor(!renderers.isEmpty() && renderers.get(0).isEnabled() ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
                        : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        };

        getHeaderRenderer().setForeground(Color.BLUE);
        // The listeners go on each JPanel child of the header renderer, not on the renderer
        // itself, so clicks on other kinds of child are not caught.
        Component[] comp = getHeaderRenderer().getComponents();
        for (int i = 0; i < comp.length; i++)
        {
            if (comp[i] instanceof JPanel)
            {
                comp[i].addMouseListener(ma);
                comp[i].addMouseMotionListener(mma);
            }
        }
    }

    public JComponent getCellRenderer(int height)
    {
        // The new renderer is added before pruning, so it is checked too; a renderer without a
        // parent is never pruned and stays.
        JComponent renderer = super.getCellRenderer(height);
        // Add the renderer to the list of already created ones
        renderers.add(renderer);

        // clean up any renderers that are not in use anymore
        removeTheDeletedRenderers();

        return renderer;
    }

    private void removeTheDeletedRenderers()
    {
        // An ActionPanel is pruned when it has a parent but that parent has none. A panel still in
        // the list has both and is kept, and one never added anywhere has no parent and is also
        // kept. Matches are collected first and removed after the loop, so the iterator over
        // renderers is not disturbed. Renderers that are not ActionPanels are never pruned.
        ArrayList<ActionPanel> deleted = null;
        Container parent;

        Iterator<JComponent> itRenderers = renderers.iterator();
        while (itRenderers.hasNext())
        {
            JComponent renderer = itRenderers.next();
            if (renderer instanceof ActionPanel)
            {
                ActionPanel ap = (ActionPanel) renderer;
                parent = ap.getParent();
                if (parent != null)
                {
                    parent = parent.getParent();
                    // the panel's direct parent in a List view has no parent
                    // itself
                    if (parent == null)
                    {
                        if (deleted == null) deleted = new ArrayList<ActionPanel>();
                        deleted.add(ap);
                    }
                }
            }
        }

        if (deleted != null)
        {
            Iterator<ActionPanel> itDeleted = deleted.iterator();
            while (itDeleted.hasNext())
            {
                ActionPanel comp = itDeleted.next();
                renderers.remove(comp);
            }
        }
    }

	public void setToolTipText(String text)
	{
		// The tooltip is set on the same JPanel children that carry the mouse listeners.
		Component[] comp = getHeaderRenderer().getComponents();
        for (int i = 0; i < comp.length; i++)
        {
            if (comp[i] instanceof JPanel)
            {
            	((JComponent)comp[i]).setToolTipText(text);
            }
        }
	}

	public void setPeriodsListModel(PeriodsListModel aPeriodsModel)
	{
	    fPeriodsModel = aPeriodsModel;
	}

	public void setModellierungAllowed(boolean aModellierungAllowed)
	{
	    modellierungAllowed = aModellierungAllowed;
	}

	public void setIsAnb(boolean aIsAnb)
	{
	    isAnb = aIsAnb;
	}

	public void setConstFieldStr(String aConstFieldStr)
	{
	    constFieldStr = aConstFieldStr;
	}

	public void updateCalculatorIcon(JComponent cellRenderer, Object value)
	{
		// Lets a caller suppress icon changes while the flag is set; the value is simply not
		// applied to the icon.
		if (!disableIconUpdate)
		{
			super.updateCalculatorIcon(cellRenderer, value);
		}
	}

	public boolean isDisableIconUpdate()
	{
		return disableIconUpdate;
	}

	public void setDisableIconUpdate(boolean disableIconUpdate)
	{
		this.disableIconUpdate = disableIconUpdate;
	}

	@Override
	public void expandCollapseAll(boolean expand)
	{
		// Check if working is possible
		if (!renderers.isEmpty())
		{
            // The walk goes up from the first renderer: its parent's parent must be a
            // TimelinePeriodListPanel, and that panel's parent is the container whose panels are
            // switched. In any other layout nothing happens.
            JComponent renderer = renderers.get(0);
            if (renderer instanceof ActionPanel && renderer.isEnabled())
            {
            	Component p1 = renderer.getParent();
            	if (p1 != null)
            	{
            		p1 = p1.getParent();
                	Component p2;
            		// The assignment inside the condition also guards against null, since null is
            		// never instanceof Container.
            		if (p1 instanceof TimelinePeriodListPanel && ((p2 = p1.getParent()) instanceof Container))
            		{
            			toggleExpandInTimelinePeriodListPanels(expand, (Container)p2);
            		}
            	}
            }
		}
	}

	/*
	 * auxiliary method for expandCollapseAll
	 */
	private void toggleExpandInTimelinePeriodListPanels(boolean expand, Container expPanel)
	{
		Component[] list = expPanel.getComponents();
		TimelinePeriodListPanel tplp;
		for(Component child : list)
		{
			if (child instanceof TimelinePeriodListPanel)
			{
				tplp = (TimelinePeriodListPanel)child;
				// Each panel is first set to the opposite of expand and then toggled once, so the
				// toggle always starts from a known state whatever the panel showed before.
				tplp.setExpanded(!expand);
				tplp.toggleExpandedState();
			}
		}
	}
}

package com.calbetra.leonardo.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Panel enables to set a window breadcrumb panel
 * with navigable stages.
 */
public class JNavigationPanel extends JPanel
{
    /**
     * Constructor
     */
    public JNavigationPanel()
    {
        // All setup happens here, so the panel is ready before any stages are set.
        initialize();
    }

    // ------------------------------------------------------------------------
    // Private constants
    // ------------------------------------------------------------------------
    private static final String ARROW_STR = " &rarr; ";

    // ------------------------------------------------------------------------
    // Private fields
    // ------------------------------------------------------------------------
    private EventListenerList fListeners;

    /**
     * Initializes the component.
     */
    private void initialize()
    {
        fListeners = new EventListenerList();
        // No gaps in the layout; spacing between stages comes only from the struts added in
        // setNavigationString.
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
    }
    
    /**
     * Sets the navigation string to display navigation panels.
     * Each stage is shown as a link label, separated by arrows.
     * @param navigationString a string in html format where panel names are separated
     *        by " &rarr; ".
     */
    public void setNavigationString(String navigationString)
    {
        // The html wrapper is removed before splitting so it does not stick to the first and last
        // stage names.
        navigationString = navigationString.replace("<html>", "");
        navigationString = navigationString.replace("</html>", "");
        // split treats ARROW_STR as a regular expression; it holds no special characters, so it
        // matches literally. An empty string still yields one empty stage.
        String[] panelNames = navigationString.split(ARROW_STR);
        // Old stages are dropped first, so each call replaces the whole breadcrumb.
        removeAll();
        int i = 0;
        for (String panelName : panelNames)
        {
            // Strut, arrow and strut go only between stages, never before the first one.
            if (i > 0)
            {
                add(Box.createHorizontalStrut(3));
                add(new JLabel("<html> " + "&rarr;" + " </html>"));
                add(Box.createHorizontalStrut(3));
            }
            final JLinkLabel linkLabel = new JLinkLabel();
            linkLabel.setLinkColor(Color.BLACK);
            linkLabel.setText(panelName);
            add(linkLabel);
            // The index is looked up at click time and counts only link labels. With three stages
            // the third label is component 8 but navigation index 2.
            linkLabel.addActionListener((e) -> notifyNavigationListeners(getComponentIndex(linkLabel)));
            i++;
        }
        // Children changed, so the layout must be recomputed and the old stages painted away.
        revalidate();
        repaint();
    }

    /**
     * Notifies navigation listeners.
     * @param componentIndex the index of the selected link label, or -1 to notify nobody
     */
    private void notifyNavigationListeners(int componentIndex)
    {
        // -1 means the clicked label is no longer in this panel, so nobody is notified.
        if (componentIndex != -1)
        {
            Object[] listeners = fListeners.getListenerList();
            // EventListenerList stores class and listener as pairs, hence the step of two.
            for (int i = 0; i <= listeners.length - 2; i += 2)
            {
                if (listeners[i] == NavigationListener.class)
                {
                    ((NavigationListener) listeners[i + 1]).navigateTo(componentIndex);
                }
            }
        }
    }

    /**
     * Obtains the component index within link labels.
     * @param comp the component in the container
     * @return the component index or -1 if this is not a member of this container.
     */
    private int getComponentIndex(Component comp)
    {
        int i = 0;
        for (int j = 0; j < getComponentCount(); j++)
        {
            // Returns the number of link labels seen before comp, so struts and arrows never shift
            // the index.
            if (getComponent(j) == comp)
            {
                return i;
            }
            if (getComponent(j) instanceof JLinkLabel)
            {
                i++;
            }
        }
        return -1;
    }
    
    /**
     * Adds a delegate listening to navigation events.
     * @param navigationListener the delegate listening to navigation events
     */
    public void addNavigationListener(NavigationListener navigationListener)
    {
        fListeners.add(NavigationListener.class, navigationListener);
    }

    /**
     * Removes the delegate listening to navigation events.
     * @param navigationListener the delegate listening to navigation events
     */
    public void removeNavigationListener(NavigationListener navigationListener)
    {
        fListeners.remove(NavigationListener.class, navigationListener);
    }
}

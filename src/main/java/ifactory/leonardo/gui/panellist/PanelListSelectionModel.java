/*
 * Keeps track of which row panels of a panel list are selected, keeping each panel's own selected
 * flag in step with the list. Listeners are notified after each single change. select adds a row
 * and fires an event carrying that row. deselect removes a row and fires an event carrying null.
 * deselectAll deselects the rows one by one, so it fires once for each removed row.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class PanelListSelectionModel
{

    /**
     * The constructor sets this to true, and while it is true select never clears earlier
     * selections, whatever add is.
     */
    protected boolean fMultiple;
    protected ArrayList<PanelListRowPanel> fSelections;
    protected EventListenerList fListeners = new EventListenerList();

    public PanelListSelectionModel()
    {
        fMultiple = true;
        fSelections = new ArrayList<PanelListRowPanel>();
    }

    public void addSelectionListener( PanelListSelectionListener l )
    {
        fListeners.add(PanelListSelectionListener.class, l);
    }

    public void deselect( PanelListRowPanel row )
    {
        // The panel is marked unselected even when it is not in the list; only a listed row is
        // removed and causes an event.
        row.setSelected(false);
        if (!fSelections.contains(row)) return;
        fSelections.remove(row);
        fireValueChanged(null);
    }

    public void deselectAll()
    {
        // Each pass removes the first entry, so the list shrinks until the loop ends.
        while (!fSelections.isEmpty())
            deselect (fSelections.get(0));

    }

    protected void fireValueChanged( PanelListRowPanel panel )
    {
        Object listeners[] = fListeners.getListenerList();
        PanelListSelectionEvent e = new PanelListSelectionEvent(this, panel);
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == PanelListSelectionListener.class)
            {
                ((PanelListSelectionListener) listeners[i + 1]).selectionChanged(e);
            }
        }
    }

    public PanelListRowPanel getSelection()
    {
        if (fSelections.isEmpty()) return null;
        return (fSelections.get(0));
    }

    public List<PanelListRowPanel> getSelections()
    {
        // Returns null rather than an empty list when nothing is selected; otherwise it returns
        // the internal list itself, so callers see later changes.
        if (fSelections.isEmpty()) return null;
        return fSelections;
    }

    public void removeSelectionListener( PanelListSelectionListener l )
    {
        fListeners.remove(PanelListSelectionListener.class, l);
    }

    public void select( PanelListRowPanel row, boolean add )
    {
        if (!fSelections.contains(row))
        {
            // Earlier selections are cleared only in single mode when add is false; a row that is
            // already selected causes no change and no event.
            if (!fMultiple && !add)
                deselectAll();
            fSelections.add(row);
            row.setSelected(true);
            fireValueChanged(row);
        }
    }
}

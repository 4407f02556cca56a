package ifactory.leonardo.gui;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** RadioPanel instances hold a set of items and support single selection 
 */
public class RadioPanel extends JPanel implements ActionListener
{

    private ButtonGroup fButtonGroup;

    /**
     * Every event the panel fires carries this command.
     */
    private String fActionCommand = "";

    /**
     * Optional map applied to the index in both getSelectedIndex and setSelectedIndex; each
     * looked-up key must be present, because unboxing a missing entry throws.
     */
    private Map<Integer, Integer> conversionMap;

    /** Creates a RadioPanel with default layout
     */
    public RadioPanel()
    {
        this(null, false);
    }

    /** Creates a RadioPanel with the given layout manager 
     */
    public RadioPanel(LayoutManager pLayout)
    {
        this(pLayout, false);
    }

    /** Creates a RadioPanel with the given layout manager 
     */
    public RadioPanel(LayoutManager pLayout, boolean pIsDoubleBuffered)
    {
        super(pLayout, pIsDoubleBuffered);
        fButtonGroup = new ButtonGroup();
        // A null background makes the panel paint with its parent's background.
        setBackground(null);
    }

    /** Creates a RadioPanel with default layout manager 
     */
    public RadioPanel(boolean pIsDoubleBuffered)
    {
        this(null, pIsDoubleBuffered);
    }

    public void setConversionMap(Map<Integer, Integer> pMap)
    {
        conversionMap = pMap;
    }

    /** callback for action events received from components contained in the RadioPanel 
     */
    public void actionPerformed(ActionEvent pEvent)
    {
        Object lSource = pEvent.getSource();

        if(lSource instanceof JRadioButton)
        {
            // throw away original ActionEvent, create new event with
            // commandString
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, fActionCommand));
        }
    }

    /** Adds an action listener
     */
    public void addActionListener(ActionListener pListener)
    {
        listenerList.add(ActionListener.class, pListener);
    }

    /** overwritten method to register added radio buttons with the button group
     */
    protected void addImpl(Component pComponent, Object pConstraints, int pIndex)
    {
        super.addImpl(pComponent, pConstraints, pIndex);
        // Only radio buttons join the group and forward their clicks; other components are added
        // as plain children.
        if(pComponent instanceof JRadioButton)
        {
            JRadioButton lRadio = (JRadioButton) pComponent;
            fButtonGroup.add(lRadio);
            lRadio.addActionListener(this);
        }
    }

    /** Fires an action event to the registered listeners
     */
    protected void fireActionPerformed(ActionEvent pEvent)
    {
        // Guaranteed to return a non-null array
        Object[] lListeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for(int i = lListeners.length - 2; i >= 0; i -= 2)
        {
            // The listener list holds (class, listener) pairs, so the even slot is the type and
            // the next slot is the listener.
            if(lListeners[i] == ActionListener.class)
            {
                ((ActionListener) lListeners[i + 1]).actionPerformed(pEvent);
            }
        }
    }

    /** Returns the index of the selected radiobutton
     */
    public int getSelectedIndex()
    {
        // Positions count in the order the buttons joined the group; -1 means none is selected and
        // is never passed through the conversion map.
        int i = 0;
        Enumeration<AbstractButton> e = fButtonGroup.getElements();
        while(e.hasMoreElements())
        {
            JRadioButton lRadio = (JRadioButton) e.nextElement();
            if(fButtonGroup.isSelected(lRadio.getModel()))
            {
                if(conversionMap != null)
                    return conversionMap.get(Integer.valueOf(i));
                return i;
            }
            i++;
        }
        return -1;
    }

    /** Sets the selected radiobutton 
     */
    public void setSelectedIndex(int pIndex)
    {
        int i = 0;

        int lIndex = pIndex; // we need a local modifiable index variable here 
        if(conversionMap != null)
            lIndex = conversionMap.get(Integer.valueOf(lIndex));

        // An index with no matching button leaves the selection unchanged.
        Enumeration<AbstractButton> e = fButtonGroup.getElements();
        while(e.hasMoreElements())
        {
            JRadioButton lRadio = (JRadioButton) e.nextElement();
            if(i == lIndex)
            {
                fButtonGroup.setSelected(lRadio.getModel(), true);
                lRadio.repaint();
                break;
            }
            i++;
        }

    }

    /** overwritten method to unregister removed radio buttons from the button group
     */
    public void remove(int pIndex)
    {
        // The button is detached from this panel and the group before super.remove, while it is
        // still found at pIndex.
        Component lComp = getComponent(pIndex);
        if(lComp instanceof JRadioButton)
        {
            JRadioButton lRadio = (JRadioButton) lComp;
            lRadio.removeActionListener(this);
            fButtonGroup.remove(lRadio);
        }
        super.remove(pIndex);
    }

    /** Removes an action listener
     */
    public void removeActionListener(ActionListener pListener)
    {
        listenerList.remove(ActionListener.class, pListener);
    }

}

/*
 * A float column whose header opens a PropagativeFloatDialog when clicked. It passes the dialog
 * its header value, its min and max values, the periods model, the modellierungAllowed flag and
 * constFieldStr, with the last two dialog arguments always false. Each renderer made by
 * getCellRenderer is remembered. Detached FloatField renderers are pruned each time a renderer is
 * created and each time the header is clicked. The first remaining renderer decides the header's
 * behaviour: the dialog opens only when it is an enabled FloatField, and the hand cursor shows
 * whenever it is enabled.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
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

public class PropagativeFloatColumn extends FloatColumn
{
    // the renderers for this column that were created so far
    private ArrayList<JComponent> renderers = new ArrayList<JComponent>();
    
    /**
     * The periods model, modellierungAllowed and constFieldStr are read only at click time, so the
     * setters affect the next dialog; the periods model stays null until it is set.
     */
    private PeriodsListModel fPeriodsModel;
    private boolean modellierungAllowed;
    private String constFieldStr;
    
    public PropagativeFloatColumn(Object headerValue, int width)
    {
        super(headerValue, width);
        createMouseListener();
    }

    public PropagativeFloatColumn(Object headerValue, int width, int mode)
    {
        super(headerValue, width, mode);
        createMouseListener();
    }

    public PropagativeFloatColumn(Object headerValue, int width, int min, int max)
    {
        super(headerValue, width, min, max);
        createMouseListener();
    }

    public PropagativeFloatColumn(Object headerValue, int width, int mode, int min, int max)
    {
        super(headerValue, width, mode, min, max);
        // With mode 0 no header listeners are attached, so the header neither opens the dialog nor
        // changes the cursor; every other constructor always attaches them.
        if(mode != 0)
        {
            createMouseListener();
        }
    }

    public PropagativeFloatColumn(Object headerValue, int width, int mode, int min, int max, Color c)
    {
        super(headerValue, width, mode, min, max, c);
        createMouseListener();
    }

    public PropagativeFloatColumn(Object headerValue, int width, int min, int max, Color c)
    {
        super(headerValue, width, min, max, c);
        createMouseListener();
    }

    public PropagativeFloatColumn(Object headerValue, int width, int mode, Color c)
    {
        super(headerValue, width, mode, c);
        createMouseListener();
    }

    public PropagativeFloatColumn(Object headerValue, int width, Color c)
    {
        super(headerValue, width, c);
        createMouseListener();
    }
    
    private void createMouseListener()
    {
        MouseAdapter ma = new MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                // first clean up the renderers again
                removeDeletedRenderers();                
                // get the first renderer if there is one
                if (!renderers.isEmpty()) 
                {
                    JComponent renderer = renderers.get(0);
                    // Only the first remembered renderer counts, and its root frame is used both
                    // as the dialog's owner and for centring.
                    if (renderer instanceof FloatField && renderer.isEnabled()) 
                    {
                        FloatField floatField = (FloatField)renderer;
                        JFrame owner = floatField.getRootFrame();
                        // The header value is cast to String, so the header must be a String here;
                        // the two trailing dialog flags are fixed at false for this column.
                        PropagativeFloatDialog dialog = 
                            new PropagativeFloatDialog(owner, (String) fHeaderValue, 
                                getMinValue(), getMaxValue(), fPeriodsModel, PropagativeFloatColumn.this, modellierungAllowed, constFieldStr, false, false);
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
                // Only the enabled state is checked here, while a click also requires the renderer
                // to be a FloatField.
                comp.setCursor(!renderers.isEmpty() && renderers.get(0).isEnabled() ?
                        Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }       
        };
        
        getHeaderRenderer().setForeground(Color.BLUE);
        // The listeners are attached to each JPanel child of the header renderer rather than to
        // the renderer itself.
        Component[] comp = getHeaderRenderer().getComponents();
        for(int i=0; i<comp.length; i++)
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
        // The new renderer is added before pruning and is checked as well; a renderer with no
        // parent yet is never pruned.
        JComponent renderer = super.getCellRenderer(height);
        // Add the renderer to the list of already created ones
        renderers.add(renderer);
        
        // clean up any renderers that are not in use anymore
        removeDeletedRenderers();
        
        return renderer;
    }
    
    private void removeDeletedRenderers()
    {
        // A FloatField is pruned when it has a parent whose own parent is null. A field still
        // shown in the list has both and is kept, and one with no parent is kept too. Matches are
        // gathered first and removed after the loop so the iteration is not disturbed. Renderers
        // that are not FloatFields are never pruned.
        ArrayList<FloatField> deleted = null;
        Container parent;
        
        Iterator<JComponent> itRenderers = renderers.iterator();
        while (itRenderers.hasNext())
        {
            JComponent renderer = itRenderers.next();
            if (renderer instanceof FloatField)
            {
                FloatField ff = (FloatField)renderer;
                parent = ff.getParent();
                if (parent != null)
                {
                    parent = parent.getParent();
                    // the panel's direct parent in a List view has no parent itself
                    if (parent == null)
                    {
                        if (deleted == null) deleted = new ArrayList<FloatField>();
                        deleted.add(ff);
                    }
                }
            }
        }

        if (deleted != null)
        {
            Iterator<FloatField> itDeleted = deleted.iterator();
            while (itDeleted.hasNext())
            {
                FloatField ff = itDeleted.next();
                renderers.remove(ff);
            }
        }
    }

    public void setToolTipText(String text)
    {
        // The tooltip goes on the same JPanel children that carry the mouse listeners.
        Component[] comp = getHeaderRenderer().getComponents();
        for(int i=0; i<comp.length; i++)
        {
            if (comp[i] instanceof JPanel) ((JComponent)comp[i]).setToolTipText(text);
        }
    }

	public void setPeriodsListModel(PeriodsListModel aPeriodsModel) {
	    this.fPeriodsModel = aPeriodsModel;
	}

	public void setModellierungAllowed(boolean aModellierungAllowed) 
	{
	    this.modellierungAllowed = aModellierungAllowed;
	}

	public void setConstFieldStr(String aConstFieldStr) 
	{
	    this.constFieldStr = aConstFieldStr;  
	}
}

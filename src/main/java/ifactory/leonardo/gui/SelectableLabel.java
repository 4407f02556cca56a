/*
 * A label that can take keyboard focus and requests it on a mouse press no listener has consumed.
 * When built with pShowFocus, it is painted white with normal text colors and switches to the
 * system highlight colors while it holds focus.
 */
package ifactory.leonardo.gui;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class SelectableLabel extends JLabel
{

    protected boolean fShowFocus;

    /** Constructor for SelectableLabel. */
    public SelectableLabel()
    {
        this(false,null);
    }

    public SelectableLabel(boolean pShowFocus, String pLabel)
    {
        super(pLabel);

        // Without this mask, processMouseEvent would only be called once a mouse listener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);

        fShowFocus = pShowFocus;

        if (fShowFocus)
        {
            // A JLabel is not opaque by default, so without this its background colors would never
            // be painted.
            setOpaque(true);
            setBackground(Color.white);                                                 
            setForeground(SystemColor.textText);            
        }       

        setBorder(GuiKonstanten.TEXT_BORDER);
    }

    /**
     * Always true, so a label that is not normally focusable can still receive focus from clicks
     * and keyboard traversal.
     */
    @Override
    public boolean isFocusable()
    {
        return true;
    }

    @Override
    public void processFocusEvent(FocusEvent pEvent)
    {
        switch (pEvent.getID())
        {
            case FocusEvent.FOCUS_GAINED:
            {
                if (fShowFocus)
                {                   
                    setBackground(SystemColor.textHighlight);
                    setForeground(SystemColor.textHighlightText);       
                    repaint();
                }

                break;
            }

            case FocusEvent.FOCUS_LOST:
            {
                if (fShowFocus)
                {                           
                    setBackground(Color.white);                                                 
                    setForeground(SystemColor.textText);            
                    repaint();
                }               

                break;
            }
        }

        // Called after the colors change so that registered focus listeners still get the event.
        super.processFocusEvent(pEvent);
    }

    @Override
    public void processMouseEvent(MouseEvent pEvent)
    {
        super.processMouseEvent(pEvent);

        // The super call runs the mouse listeners first, so a listener that consumes the press
        // keeps the label from taking focus.
        if(!pEvent.isConsumed()) switch (pEvent.getID())
        {
            case MouseEvent.MOUSE_PRESSED:
            {
                requestFocus();
                break;
            }
        }

    }

}

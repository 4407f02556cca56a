package com.calbetra.leonardo.swing;

import com.calbetra.swing.IFDialog;

import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class to apply colors to tabbed panes.
 */
 public class LeoDialog extends IFDialog
     implements LeoColors, LeoEras, LeoIdConstants, ChangeListener
{
    public static final int READONLY = 0;
    public static final int READWRITE = 1;
 
    /**
     * Constructor
     *
     */
    public LeoDialog()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param pFrame
     */
    public LeoDialog(Frame pFrame)
    {
        super(pFrame);
    }

    public LeonardoApplication getLeoApplication()
    {
        // The cast throws ClassCastException if the model's application is not a
        // LeonardoApplication.
        return (LeonardoApplication)getModel().getApplication();
    }

    public ObjectSpaceManager getLeoModel()
    {
        // The cast throws ClassCastException if the model is not an ObjectSpaceManager.
        return (ObjectSpaceManager)getModel();
    }
 
    /**
     * @param pane pane to check for hiliting
     */
    public void hiliteSelectedTab(JTabbedPane pane)
    {
        // All tabs are reset to black first, so only the selected one ends up red.
        for (int i = 0; i < pane.getTabCount(); i++)
        {
            pane.setForegroundAt(i, Color.black);
        }
        // With no tab selected, getSelectedIndex is -1 and no tab is hilited.
        if (pane.getSelectedIndex() >= 0)
        {
            pane.setForegroundAt(pane.getSelectedIndex(), Color.red);
        }
    }

    /**
     * Event handling: state changed
     *
     * @param ev
     */
    @Override
    public void stateChanged(ChangeEvent ev)
    {
        Object lObj = ev.getSource();
        // Sources other than tabbed panes are ignored, so this listener can be shared.
        if (lObj instanceof JTabbedPane)
        {
            JTabbedPane lPane = (JTabbedPane)lObj;
            hiliteSelectedTab(lPane);
        }
    }
}

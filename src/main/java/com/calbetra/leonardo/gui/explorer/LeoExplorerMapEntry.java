/*
 * Describes one explorer entry: its path, a panel class, a congruence string, an era, a border
 * colour, a personal flag and an ObjectSpaceManager model. The panel is not built in the
 * constructor. The first getPanel call creates it by reflection, configures it and caches it, and
 * panelLoaded reports whether that has happened yet.
 */
package com.calbetra.leonardo.gui.explorer;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.border.LineBorder;

/**
 * The LeoExplorerMapEntry holds the relevant objects for a ObjectSpacePanel. The
 * panel is created from its class when it is first requested.
 */
public class LeoExplorerMapEntry
{
    private String             mPath;
    /**
     * Stays null until getPanel succeeds, and is then reused on every later call.
     */
    private ObjectSpacePanel   mPanel;
    private Class<?>           mPanelClass;
    private String             mCongruence;
    /**
     * Set to -1 when no era is supplied, so getEra never returns null.
     */
    private Integer            mEra;
    private ObjectSpaceManager mModel;
    private Color              mBorderColor;
    private boolean            mPersonal;

    public LeoExplorerMapEntry(String path, Class<?> panelClass, String congruence,
        ObjectSpaceManager manager)
    {
        // Delegates with no era, no border colour and personal set to false.
        this(path, panelClass, congruence, null, null, false, manager);
    }

    public LeoExplorerMapEntry(String path, Class<?> panelClass, String congruence, Color color,
        ObjectSpaceManager manager)
    {
        this(path, panelClass, congruence, null, color, false, manager);
    }

    public LeoExplorerMapEntry(String path, Class<?> panelClass, String congruence, Integer era,
        Color borderColor, boolean personal, ObjectSpaceManager model)
    {
        super();
        mPath = path;
        mPanel = null;
        mPanelClass = panelClass;
        mCongruence = congruence;
        mEra = (era != null) ? era : Integer.valueOf(-1);
        mBorderColor = borderColor;
        mModel = model;
        mPersonal = personal;
    }

    public String  getCongruence()
    {
        return mCongruence;
    }

    public Integer getEra()
    {
        return mEra;
    }

    public ObjectSpaceManager getModel()
    {
        return mModel;
    }

    public ObjectSpacePanel getPanel()
    {
        // With a null panel class nothing is built and the method returns null.
        if (mPanel == null && mPanelClass != null)
        {
            try
            {
                // The class needs a no-argument constructor, and the instance it yields is cast to
                // ObjectSpacePanel.
                mPanel = (ObjectSpacePanel)mPanelClass.getDeclaredConstructor().newInstance();
                // The congruence string and the model are passed in before the optional 2-pixel
                // border is applied.
                mPanel.setConstructionParam(mCongruence);
                mPanel.setManager(mModel);
                if (mBorderColor != null)
                    mPanel.setBorder(new LineBorder(mBorderColor, 2));
            }
            catch (InstantiationException e)
            {
                // Each reflective failure returns null and leaves mPanel null, so a later call
                // tries to build the panel again.
                return null;
            }
            catch (IllegalAccessException e)
            {
                return null;
            }
            catch (InvocationTargetException e)
            {
                return null;
            }
            catch (NoSuchMethodException e)
            {
                return null;
            }
        }
        return mPanel;
    }

    public Class<?> getPanelClass()
    {
        return mPanelClass;
    }

    public String  getPath()
    {
        return mPath;
    }

    public boolean isPersonal()
    {
        return mPersonal;
    }

    /**
     * True only after a getPanel call has built the panel.
     */
    public boolean panelLoaded()
    {
        return (mPanel != null);
    }

}

package com.calbetra.leonardo.swing;

import com.calbetra.swing.IFFrame;

/**
 * Base frame for Leonardo windows.
 */
 public class LeoFrame extends IFFrame
     implements LeoEras
{
    /**
     * Empty here, so calling it has no effect unless a subclass overrides it.
     */
    public void setCurrentMask(String maskPath)
    {
    }
}

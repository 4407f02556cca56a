package com.calbetra.leonardo.swing;

import com.calbetra.swing.IFFrame;

/**
 * Base frame for Leonardo windows.
 */
 public class LeoFrame extends IFFrame
     implements LeoEras
{
    private boolean mDisconnected = false;

    /**
     * Empty here, so calling it has no effect unless a subclass overrides it.
     */
    public void setCurrentMask(String maskPath)
    {
    }

    /**
     * Called once when the window is disposed. Subclasses remove the listeners they added and
     * call this.
     */
    public void disconnect()
    {
    }

    @Override
    public void dispose()
    {
        if (!mDisconnected) {
            mDisconnected = true;
            disconnect();
        }
        super.dispose();
    }
}

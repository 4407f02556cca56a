/*
 * Extends the standard mutable tree node with a visibility flag that callers can read and set; the
 * flag leaves the node's children and user object unchanged.
 */
package com.calbetra.leonardo.gui.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

public class HideableMutableTreeNode extends DefaultMutableTreeNode {

    public HideableMutableTreeNode () {
    }

    public HideableMutableTreeNode (Object iUserObject ) {
        super(iUserObject);
    }

    public HideableMutableTreeNode (Object iUserObject, boolean iAllowsChildren ) {
        super(iUserObject, iAllowsChildren);
    }

    /**
     * Starts true for nodes built by any of the three constructors.
     */
    public boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean iVisible) {
        this.visible = iVisible;
    }
}

/*
 * Models a tri-state check box in a tree: 0 unselected, 1 partially selected, 2 selected. These
 * numbers let a parent derive its state from the sum of its children's values. setValue forces
 * disabled nodes to UNSELECTED, reports the change up the tree through the parent's childChanged,
 * and pushes full or empty selections down to all descendants. Every child of a node must itself
 * be an IFCheckTreeNode.
 */
package com.calbetra.leonardo.gui.explorer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public class IFCheckTreeNode extends DefaultMutableTreeNode {
    public static final int UNSELECTED = 0x00;
    public static final int PARTIALLY_SELECTED = 0x01;
    public static final int SELECTED = 0x02;

    protected int mValue = UNSELECTED;
    /**
     * Only stored and returned here.
     */
    private boolean mHandlesSubnodes;
    private boolean isEnabled = true;

    public IFCheckTreeNode(Object userObject) {
        this(userObject, false, UNSELECTED);
    }

    public IFCheckTreeNode(Object userObject, boolean handlesSubnodes) {
        this(userObject, handlesSubnodes, UNSELECTED);
    }

    public IFCheckTreeNode(Object userObject, boolean handlesSubnodes,
        int value) {
        super(userObject);

        mValue = value;
        mHandlesSubnodes = handlesSubnodes;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * For three children valued 2, 2, 0 the total is 4, not 6, so the result is
     * PARTIALLY_SELECTED. With all three at 2 the total is 6, giving SELECTED. A disabled child
     * always holds 0, so its parent can never become SELECTED.
     */
    protected void childChanged() {
        int lTotal = 0;

        for (Enumeration<?> i = children(); i.hasMoreElements();)
            lTotal += ((IFCheckTreeNode) i.nextElement()).getValue();

        if (lTotal == 0)
            setValue(IFCheckTreeNode.UNSELECTED, true);
        else if (lTotal == (getChildCount() * IFCheckTreeNode.SELECTED))
            setValue(IFCheckTreeNode.SELECTED, true);
        else
            setValue(IFCheckTreeNode.PARTIALLY_SELECTED, true);
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        setValue(value, true);
    }

    public boolean handlesSubnodes() {
        return mHandlesSubnodes;
    }

    protected void propagateChildren(int value) {
        for (Enumeration<?> enume = children(); enume.hasMoreElements();) {
            IFCheckTreeNode node = (IFCheckTreeNode) enume.nextElement();
            // Passing false stops each child from notifying this node again. The child's own
            // setValue still pushes the value further down.
            node.setValue(value, false);
        }
    }

    @Override
	public void setUserObject(Object obj) {
        // Another tree node is not accepted as user object; the old one stays.
        if (obj instanceof DefaultMutableTreeNode)
            return;

        super.setUserObject(obj);
    }

    protected void setValue(int value, boolean propagate) {
        int valueVar = value;

        if (!isEnabled) {
            valueVar = UNSELECTED;
        }

        mValue = valueVar;

        if (propagate) {
            Object parent = getParent();

            if (parent instanceof IFCheckTreeNode)
                ((IFCheckTreeNode) parent).childChanged();
        }

        // A partial selection is not pushed down to the children.
        if (valueVar != PARTIALLY_SELECTED)
            propagateChildren(valueVar);
    }
}

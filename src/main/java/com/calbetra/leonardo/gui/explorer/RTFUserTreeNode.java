/*
 * Variant of the RTF template node that shows the plain file name as its label instead of looking
 * up a four-digit code. Its collectChildren repeats the parent's directory walk but creates nodes
 * of this subclass, so the whole subtree keeps plain-name labels. It uses the same filter and the
 * same name ordering.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.dialogs.RTFTemplatesFilter;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class RTFUserTreeNode extends RTFTreeNode {

    public RTFUserTreeNode(Object userObject) {
        super(userObject);
    }

    @Override
    public String toString() {
        // Returns the raw file name with no message lookup, or null when the user object is not a
        // File.
        return getFullName();
    }
    
    @Override
    public void collectChildren() {

        Object lObject = getUserObject();
        if (!(lObject instanceof File lFile)) {
            return;
        }
        if (!lFile.isDirectory()) {
            return;
        }

        String[] lList = lFile.list(new RTFTemplatesFilter());
        if (lList == null) {
            return;
        }

        Map<String, RTFUserTreeNode> lChildren = new TreeMap<>();
        for (String s : lList) {
            File lChildFile = new File(lFile.getAbsolutePath(), s);
            // Children must be this subclass; the inherited walk would create RTFTreeNode
            // descendants that show coded labels.
            RTFUserTreeNode lChild = new RTFUserTreeNode(lChildFile);
            lChild.collectChildren();
            lChildren.put(lChild.getFullName(), lChild);
        }

        Collection<RTFUserTreeNode> lValues = lChildren.values();
        if (!(lValues.isEmpty())) {
            for (RTFUserTreeNode lValue : lValues) {
                add(lValue);
            }
        }

    }
}

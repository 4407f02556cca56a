/*
 * Builds a Swing tree of RTF template files from a directory, where each node wraps a File and
 * labels itself from a four-digit code at the start of its name. Calling collectChildren on a node
 * whose user object is a directory lists its entries through RTFTemplatesFilter and builds one
 * child per entry. Each child is filled recursively before it is attached, and children are added
 * in file-name order. compareTo orders nodes by file name, ignoring case.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.dialogs.RTFTemplatesFilter;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

public class RTFTreeNode extends DefaultMutableTreeNode implements Comparable<Object> {

    /**
     * Matches names that begin with four digits and captures them in group 1, e.g. "0123
     * Letter.rtf" gives "0123".
     */
    private static final Pattern RTF_FILENAME_PATTERN = Pattern.compile("(\\d{4}).*"); //$NON-NLS-1$
    
    /**
     * Set and read only through setEnabled and isEnabled; defaults to enabled.
     */
    private boolean isEnabled = true;
    
    public RTFTreeNode(Object userObject) {
        super(userObject);
    }
    
    public boolean isEnabled() {
        return isEnabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }
    
    @Override
    public void setUserObject(Object obj) {
        // Tree nodes are never accepted as user objects; the node keeps its current user object
        // instead.
        if (obj instanceof DefaultMutableTreeNode) {
            return;
        } else {
            super.setUserObject(obj);
        }
    }

    @SuppressWarnings("nls")
    public void collectChildren() {

        Object lObject = getUserObject();
        if (!(lObject instanceof File)) {
            return;
        }
        File lFile = (File) lObject;
        if (!lFile.isDirectory()) {
            return;
        }

        // File.list returns null on an I/O error, and then no children are added.
        String[] lList = lFile.list(new RTFTemplatesFilter());
        if (lList == null) {
            return;
        }

        // A TreeMap keyed by file name makes the children come out in case-sensitive natural
        // string order, whatever order the file system lists them in.
        Map<String, RTFTreeNode> lChildren = new TreeMap<>();
        for (String s : lList) {
            File lChildFile = new File(lFile.getAbsolutePath(), s);
            RTFTreeNode lChild = new RTFTreeNode(lChildFile);
            // Recursion goes as deep as the directory nesting, so the whole subtree is built
            // before this child is attached.
            lChild.collectChildren();
            lChildren.put(lChild.getFullName(), lChild);
        }

        Collection<RTFTreeNode> lValues = lChildren.values();
        if (!(lValues.isEmpty())) {
            for (RTFTreeNode lValue : lValues) {
                add(lValue);
            }
        }
    }

    public String getFullName() {
        return getUserObject() instanceof File file ? file.getName() : null;
    }
    
    @Override
    public String toString() {
        String lName = getFullName();
        // The name must be non-null, which requires a File user object, because a null name would
        // make matcher throw.
        Matcher m = RTF_FILENAME_PATTERN.matcher(lName);
        if (m.matches()) {
            String code = m.group(1);
            String nodeName = LeonardoMessages.getString(code, true);
            if (nodeName == null) {
                // Without a message for the code, the digits and one following space are dropped:
                // "0123 Letter.rtf" becomes "Letter.rtf", and "0123Letter.rtf" also becomes
                // "Letter.rtf".
                int startIndex = lName.length() > 4 && lName.charAt(4) == ' ' ?  5 : 4;
                nodeName = lName.substring(startIndex);
            }
            return nodeName;
        }
        
        // Any name that does not start with four digits is shown as "(Empty)".
        return "(Empty)";
    }

    @Override
    public int compareTo(Object o) {
        // Other objects, and nodes whose own name is null, compare as equal (0).
        if (o instanceof RTFTreeNode rtfTreeNode) {
            String lName = rtfTreeNode.getFullName();
            String lMyName = getFullName();
            if (lMyName != null) {
                return lMyName.compareToIgnoreCase(lName);
            }
        }
        return 0;
    }
}

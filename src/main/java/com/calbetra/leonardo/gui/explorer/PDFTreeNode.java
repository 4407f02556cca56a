/*
 * Tree node that wraps a File and carries an enabled flag used by the PDF chooser's renderer and
 * selection check. collectChildren lists a directory through PDFTemplatesFilter. It adds only
 * non-directory entries as children, ordered by file name. Names come from File.getName and back
 * toString, and compareTo compares them ignoring case.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.dialogs.PDFTemplatesFilter;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class PDFTreeNode extends DefaultMutableTreeNode implements Comparable<Object> {
	
	/**
	 * Defaults to true, so a node is disabled only by an explicit setEnabled(false).
	 */
	private boolean isEnabled = true;

	public PDFTreeNode(Object userObject) {
		super(userObject);
	}
	
	/**
	 * @return the isEnabled
	 */
	public boolean isEnabled() {
		return isEnabled;
	}
	/**
	 * @param isEnabled the isEnabled to set
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public void setUserObject(Object obj) {
		// A tree node passed as the user object is ignored and the previous user object is kept.
		if (obj instanceof DefaultMutableTreeNode) {
			return;
		} else {
			super.setUserObject(obj);
		}
	}
	
	public void collectChildren() {
		Object lObject = getUserObject();
		if (lObject instanceof File) {
			File lFile = (File) lObject;
			if (lFile.isDirectory()) {
				collectChildrenFromDirectory(lFile);
			}
		}
	}

	private void collectChildrenFromDirectory(File lFile) {
		// list returns null when the path is not a readable directory, and then no children are
		// added.
		String[] lList = lFile.list(new PDFTemplatesFilter());
		if (lList != null) {
			// The TreeMap keys on file name, so children are added in case-sensitive String order;
			// for example "B.pdf" comes before "a.pdf".
			Map<String, PDFTreeNode> lChildren = new TreeMap<String, PDFTreeNode>();
			for ( String lPath : lList) {
				File lChildFile = new File(lFile.getAbsolutePath(), lPath);
				PDFTreeNode lChild = new PDFTreeNode(lChildFile);
				lChild.collectChildren();
				// Only non-directory entries become children of this node.
				if (!lChildFile.isDirectory()) {
					lChildren.put(lChild.getFullName(), lChild);
				}
			}
			Collection<PDFTreeNode> lValues = lChildren.values();
			if (!lValues.isEmpty()) {
				for ( PDFTreeNode lValue : lValues ) {
					add(lValue);
				}
			}
		}
	}

	public String getFullName() {
		Object lObject = getUserObject();
		if (lObject instanceof File) {
			return ((File) lObject).getName();
		}
		// Returns null for a non-File user object, so toString yields null too.
		return null;
	}
	@Override
	public String toString() {
		return getFullName();
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof PDFTreeNode) {
			String lName = ((PDFTreeNode) o).getFullName();
			String lMyName = getFullName();
			// Names are compared ignoring case; a non-PDFTreeNode argument or a null own name
			// yields 0.
			if (lMyName != null) {
				return lMyName.compareToIgnoreCase(lName);
			}
			return 0;
		}
		return 0;
	}
}

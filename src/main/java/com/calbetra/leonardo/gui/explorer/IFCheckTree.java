/*
 * Shows a JTree of check-box nodes inside a panel, with IFCheckTreeCellEditor for editing and
 * IFCheckTreeCellRenderer for drawing. The tree and its scroll pane are created lazily. The
 * constructor's initialize call creates both, and with them the editor that addCellEditorListener
 * relies on. setTreeRoot installs a new model and clears the cached root that isRootSelected
 * reads. disableAllNonBasicNodes walks the model and turns off nodes by their mask name. The
 * remaining public methods pass row and path calls on to the tree.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.swing.IFPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class IFCheckTree extends com.calbetra.swing.IFPanel {
    private javax.swing.JTree ivjMaskList;
    private javax.swing.JScrollPane ivjMaskListScroller;
    /**
     * Caches the model's root for isRootSelected. It is cleared whenever setTreeRoot installs a
     * new model.
     */
    private IFCheckTreeNode root;
    /**
     * Set only inside getMaskList, which the constructor reaches through initialize, so it is
     * never null after construction.
     */
    private IFCheckTreeCellEditor editor;

    public IFCheckTree() {
        super();
        initialize();
    }

    public boolean isRootSelected() {
        if (root == null) {
            // The model root must be an IFCheckTreeNode, or this cast fails.
            root = (IFCheckTreeNode) getMaskList().getModel().getRoot();
        }

        // A partially selected root also counts as selected.
        return root.getValue() != IFCheckTreeNode.UNSELECTED;
    }

    /**
     * Disables every node outside the basic input.
     *
     * Leaves other than "input.basic.persons" and
     * "input.basic.weitereBeteiligte" are disabled, as are all folders
     * other than "root", "input" and "input.basic". The whole tree is
     * walked; no node is enabled here.
     */
    public void disableAllNonBasicNodes() {
        disableAllNonBasicNodes(getMaskList());
    }

    private void disableAllNonBasicNodes(JTree maskList) {
        final TreeModel model = maskList.getModel();
        // Without a model there is nothing to walk.
        if (model != null) {
            final Object rootObj = model.getRoot();
            walk(model, rootObj);
        }
    }

    /**
     * Only the children of _o are checked, so the model's root node itself is never disabled.
     */
    private void walk(final TreeModel _model, final Object _o) {
        final int cc = _model.getChildCount(_o);

        for (int i = 0; i < cc; i++) {
            final Object child = _model.getChild(_o, i);
            // Every node below the root must be an IFCheckTreeNode holding a LeoExplorerEntry, and
            // its mask must not be null.
            final LeoExplorerEntry entry = (LeoExplorerEntry) ((IFCheckTreeNode) child).getUserObject();
            final String mask = entry.getMask();

            // With the DefaultTreeModel set by setTreeRoot, a node with no children counts as a
            // leaf, so an empty folder is tested against the leaf names.
            if (_model.isLeaf(child)) {
                if (!mask.equals("input.basic.persons") &&
                        !mask.equals("input.basic.weitereBeteiligte")) {
                    ((IFCheckTreeNode) child).setEnabled(false);
                }
            } else {
                if (!mask.equals("root") && !mask.equals("input") &&
                        !mask.equals("input.basic")) {
                    ((IFCheckTreeNode) child).setEnabled(false);
                }

                // Disabled folders are still descended into, so a matching leaf below one stays
                // enabled.
                walk(_model, child);
            }
        }
    }

    public void addCellEditorListener(CellEditorListener listener) {
        editor.addCellEditorListener(listener);
    }

    public void collapsePath(TreePath path) {
        getMaskList().collapsePath(path);
    }

    public void expandRow(int row) {
        getMaskList().expandRow(row);
    }

    /**
     * Return the MaskList property value.
     * @return javax.swing.JTree
     */
    private javax.swing.JTree getMaskList() {
        if (ivjMaskList == null) {
            ivjMaskList = new javax.swing.JTree();
            ivjMaskList.setName("MaskList");

            // The editor is kept in a field so that addCellEditorListener can reach it.
            editor = new IFCheckTreeCellEditor();
            ivjMaskList.setCellEditor(editor);
            ivjMaskList.setCellRenderer(new IFCheckTreeCellRenderer());
            ivjMaskList.setShowsRootHandles(true);
            ivjMaskList.setBounds(0, 0, 190, 293);
            // The root is hidden, so its children appear as the top rows, with expand handles
            // shown.
            ivjMaskList.setRootVisible(false);
            ivjMaskList.setEditable(true);
        }

        return ivjMaskList;
    }

    /**
     * Return the MaskListScroller property value.
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getMaskListScroller() {
        if (ivjMaskListScroller == null) {
            ivjMaskListScroller = new javax.swing.JScrollPane();
            ivjMaskListScroller.setName("MaskListScroller");
            // By this point the field is already set, so this call just returns it.
            getMaskListScroller().setViewportView(getMaskList());
        }

        return ivjMaskListScroller;
    }

    public int getRowCount() {
        return getMaskList().getRowCount();
    }

    private void initialize() {
        setName("DirectMaskAccess");
        setLayout(new java.awt.BorderLayout());
        setSize(190, 293);
        add(getMaskListScroller(), "Center");
    }

    public boolean isCollapsed(int row) {
        return getMaskList().isCollapsed(row);
    }

    public void setTreeRoot(TreeNode model) {
        final JTree lMaskList = getMaskList();
        // The parameter is a root node, not a model; it is wrapped in a new DefaultTreeModel.
        lMaskList.setModel(new DefaultTreeModel(model));
        root = null;
    }
}

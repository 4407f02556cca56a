/*
 * Shows a tree in a scroll pane and flips a node between selected and unselected when the mouse is
 * pressed on its box. The tree and the scroller are built on first use, and later calls return the
 * same instances. One renderer paints every row and also reports the box width. The press handler
 * uses that width to tell a press on the box from a press on the label. A tooltip comes from the
 * node under the mouse, or else from the text given to the panel.
 */
package ag.leonardo.leonardo.checktree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A tree of CheckTreeNodes in a scroll pane, each node drawn with a check box, or a radio button
 * for radio button nodes. A click on the box of a node that is selectable and not disabled selects
 * it, or deselects it when it is selected. A node's own tooltip is shown over it, else the panel's.
 */
public class CheckTreePanel extends JPanel {

	private JTree mTree;
	private JScrollPane mScroller;
	/**
	 * Shared by painting and by toggle: its box width is the zone a press must fall in, so both
	 * must use this one instance.
	 */
	private final CheckTreeCellRenderer mRenderer = new CheckTreeCellRenderer();

	public CheckTreePanel() {
		// BorderLayout lets the scroller fill the whole panel.
		super(new BorderLayout());
		add(getScroller(), BorderLayout.CENTER);
	}

	public void setTreeRoot(TreeNode pRoot) {
		// Replaces the whole model; a null root gives an empty tree, like the initial model.
		getTree().setModel(new DefaultTreeModel(pRoot));
	}

	public void expandPath(TreePath pPath) {
		getTree().expandPath(pPath);
	}

	/** The text is the tree's tooltip wherever its node has none. */
	@Override
	public void setToolTipText(String pText) {
		super.setToolTipText(pText);
		// The tree's own text is what its getToolTipText override falls back to; the panel's text
		// alone would not appear over the tree.
		getTree().setToolTipText(pText);
	}

	private JScrollPane getScroller() {
		// The constructor's call creates the scroller, so every later call returns that same
		// instance.
		if (mScroller == null) {
			// Calls getTree, so the tree exists before the scroller wraps it.
			mScroller = new JScrollPane(getTree());
			mScroller.setName("CheckTreeScroller");
		}
		return mScroller;
	}

	private JTree getTree() {
		if (mTree == null) {
			// Starts with an empty model until setTreeRoot gives it a root.
			mTree = new JTree(new DefaultTreeModel(null)) {
				@Override
				public String getToolTipText(MouseEvent pEvent) {
					// Only a point inside a row's bounds finds a path; empty space falls through
					// to the panel's text.
					TreePath lPath = getPathForLocation(pEvent.getX(), pEvent.getY());
					if (lPath != null && lPath.getLastPathComponent() instanceof CheckTreeNode lNode
							&& lNode.getTooltipText() != null) {
						return lNode.getTooltipText();
					}
					// The no-argument getter returns the text set through setToolTipText, so a
					// node without its own tooltip, or no node at all, shows the panel's text.
					return getToolTipText();
				}
			};
			mTree.setName("CheckTree");
			mTree.setCellRenderer(mRenderer);
			// Rows take the height of their (HTML) labels.
			mTree.setRowHeight(0);
			// Handles at the top level let the top-level nodes be folded.
			mTree.setShowsRootHandles(true);
			mTree.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent pEvent) {
					// Reacting to the press, not the click, toggles the node even when the mouse
					// moves before release.
					toggle(pEvent);
				}
			});
			// Registering makes the tooltip manager ask the tree for a tooltip at each mouse
			// position, even before any tooltip text is set.
			ToolTipManager.sharedInstance().registerComponent(mTree);
		}
		return mTree;
	}

	private void toggle(MouseEvent pEvent) {
		// Null when the press is beside every row, including the indent and the handle left of a
		// row's bounds.
		TreePath lPath = mTree.getPathForLocation(pEvent.getX(), pEvent.getY());
		if (lPath == null || !(lPath.getLastPathComponent() instanceof CheckTreeNode lNode)) {
			return;
		}
		Rectangle lBounds = mTree.getPathBounds(lPath);
		// The box sits at the left edge of the row's bounds. Take a row starting at x 40 with a
		// box 20 wide: a press at 55 toggles, while one at 60 hits the label and does nothing.
		if (pEvent.getX() >= lBounds.x + mRenderer.getBoxWidth() || !lNode.isSelectable() || lNode.isDisabled()) {
			return;
		}
		// Selected (2) becomes unselected (0); unselected and partly selected (1) both become
		// selected.
		lNode.setSelectionState(lNode.getSelectionState() == 2 ? 0 : 2);
		// The states of the node's ancestors and descendants may have changed too.
		mTree.repaint();
	}

	/**
	 * Draws the node's box left of the label. A partly selected node shows a filled square in its
	 * box; the box is greyed when a click can't change the node.
	 */
	private static class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

		/**
		 * One box of each kind is reused for every row; each call puts the one it needs into WEST.
		 */
		private final JCheckBox mCheckBox = new JCheckBox();
		private final JRadioButton mRadioButton = new JRadioButton();
		/**
		 * Draws the row's text, colours and selection highlight; its folder and leaf icons are
		 * removed so only the box marks a node.
		 */
		private final DefaultTreeCellRenderer mLabel = new DefaultTreeCellRenderer();
		private final Icon mPartlyIcon = new PartlySelectedIcon();
		/** Both boxes get the same width, so the labels line up. */
		private final int mBoxWidth;

		CheckTreeCellRenderer() {
			super(new BorderLayout());
			// Not opaque, so the tree's background and the label's highlight show through.
			setOpaque(false);
			for (AbstractButton lBox : new AbstractButton[] {mCheckBox, mRadioButton}) {
				lBox.setOpaque(false);
				// Zero margins keep the box flush with the row's left edge, which the hit test in
				// toggle relies on.
				lBox.setMargin(new Insets(0, 0, 0, 0));
			}
			// Measured after the margins are cleared, so the width matches what is painted.
			mBoxWidth = Math.max(mCheckBox.getPreferredSize().width, mRadioButton.getPreferredSize().width);
			for (AbstractButton lBox : new AbstractButton[] {mCheckBox, mRadioButton}) {
				// Only the width is forced; each box keeps its own preferred height.
				lBox.setPreferredSize(new Dimension(mBoxWidth, lBox.getPreferredSize().height));
			}
			mLabel.setLeafIcon(null);
			mLabel.setOpenIcon(null);
			mLabel.setClosedIcon(null);
			add(mLabel, BorderLayout.CENTER);
		}

		int getBoxWidth() {
			return mBoxWidth;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected,
				boolean pExpanded, boolean pLeaf, int pRow, boolean pHasFocus) {
			// Called for its effect: it sets the label's text and colours for this row, and the
			// label already sits in CENTER.
			mLabel.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pHasFocus);
			// The same panel serves every row, so the box of the previous row must be taken out
			// first or it would stay.
			remove(mCheckBox);
			remove(mRadioButton);
			if (pValue instanceof CheckTreeNode lNode) {
				AbstractButton lBox = lNode.isRadiobutton() ? mRadioButton : mCheckBox;
				int lState = lNode.getSelectionState();
				// A radio button has no partial look, so partly selected (1) shows it as selected;
				// a check box is ticked only at 2.
				lBox.setSelected(lState == 2 || lState == 1 && lBox == mRadioButton);
				// Set on the check box even for radio rows, so the partly icon of an earlier row
				// never carries over; null brings back the look-and-feel's own icon.
				mCheckBox.setIcon(lState == 1 ? mPartlyIcon : null);
				// Greyed exactly when toggle would ignore a press on it.
				lBox.setEnabled(lNode.isSelectable() && !lNode.isDisabled());
				add(lBox, BorderLayout.WEST);
			}
			// A value that is not a CheckTreeNode is drawn as the label alone.
			return this;
		}
	}

	/** An empty check box with a filled square in it. */
	private static class PartlySelectedIcon implements Icon {

		/**
		 * The look-and-feel's check box icon draws the frame and gives the size, and it is fetched
		 * once per icon.
		 */
		private final Icon mBox = UIManager.getIcon("CheckBox.icon"); //$NON-NLS-1$

		@Override
		public void paintIcon(Component pComponent, Graphics pGraphics, int pX, int pY) {
			mBox.paintIcon(pComponent, pGraphics, pX, pY);
			// Grey on a disabled box, matching the greyed state the renderer sets.
			pGraphics.setColor(pComponent.isEnabled() ? UIManager.getColor("CheckBox.foreground") : Color.GRAY); //$NON-NLS-1$
			// The square follows the icon's size: for a 16 by 16 box it starts 5 pixels in and is
			// 7 pixels wide and high.
			pGraphics.fillRect(pX + getIconWidth() / 4 + 1, pY + getIconHeight() / 4 + 1, getIconWidth() / 2 - 1,
					getIconHeight() / 2 - 1);
		}

		@Override
		public int getIconWidth() {
			return mBox.getIconWidth();
		}

		@Override
		public int getIconHeight() {
			return mBox.getIconHeight();
		}
	}
}

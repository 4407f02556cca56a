/*
 * Keeps each node's selection consistent with its subtree. setSelectionState pushes a definite
 * state down to the children, then asks the parent to recount through childChanged; the parent
 * sets its own state and so the recount climbs to the root. The mAdjusting flag stops children
 * from recounting a parent while that parent is still setting them. All children must be
 * CheckTreeNodes, or the casts throw ClassCastException.
 */
package ag.leonardo.leonardo.checktree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node of a check tree with the selection states 0 (not selected), 1 (partly selected) and 2
 * (selected). Setting a state passes it on to the children, and the parent then takes its state
 * from its children: selected when all of them are, not selected when none is, else partly. A
 * disabled node is always 0 and does not count for its parent. Of sibling radio button nodes only
 * one is selected at a time; when the parent is selected as a whole, it keeps the one chosen.
 */
public class CheckTreeNode extends DefaultMutableTreeNode {

	private static final int NOT_SELECTED = 0;
	private static final int PARTLY_SELECTED = 1;
	private static final int SELECTED = 2;

	/**
	 * One of the three constants; the constructor stores any value without checking it.
	 */
	private int mSelectionState;
	private boolean mSelectable = true;
	private boolean mDisabled;
	private boolean mRadiobutton;
	private String mTooltipText;
	/** True while this node sets its children's states itself, so they don't make it recount. */
	private boolean mAdjusting;

	/**
	 * The state is taken as given: neither the children nor the parent are changed.
	 */
	public CheckTreeNode(Object pUserObject, int pSelectionState) {
		super(pUserObject);
		mSelectionState = pSelectionState;
	}

	public int getSelectionState() {
		return mSelectionState;
	}

	public void setSelectionState(int pSelectionState) {
		mSelectionState = mDisabled ? NOT_SELECTED : pSelectionState;
		CheckTreeNode lParent = getParent() instanceof CheckTreeNode lNode ? lNode : null;
		// Selecting a radio button first clears its selected siblings; the parent is adjusting
		// meanwhile, so it is recounted only once, at the end of this call.
		if (mRadiobutton && mSelectionState == SELECTED && lParent != null) {
			lParent.deselectRadiobuttons(this);
		}
		// A partly selected node leaves its children as they are.
		if (mSelectionState != PARTLY_SELECTED) {
			// The old flag is restored, not cleared, because the radio child selected in the loop
			// below calls deselectRadiobuttons on this same node while it is already adjusting.
			boolean lAdjusting = mAdjusting;
			mAdjusting = true;
			try {
				// Only a selected node picks a radio child to carry its state down.
				CheckTreeNode lChosen = mSelectionState == SELECTED ? getChosenRadiobutton() : null;
				for (Enumeration<?> lChildren = children(); lChildren.hasMoreElements();) {
					CheckTreeNode lChild = (CheckTreeNode) lChildren.nextElement();
					// Plain children take the state. On 0 all radio children are cleared; on 2
					// only the chosen one is selected, and its own call then clears its siblings.
					if (!lChild.mRadiobutton || mSelectionState == NOT_SELECTED || lChild == lChosen) {
						lChild.setSelectionState(mSelectionState);
					}
				}
			} finally {
				mAdjusting = lAdjusting;
			}
		}
		// Skipped while the parent is setting its children, since the parent's state is already
		// decided then.
		if (lParent != null && !lParent.mAdjusting) {
			lParent.childChanged();
		}
	}

	/**
	 * Takes the state from the enabled children; unselected radio buttons beside a selected one
	 * don't count. Without such children the state stays.
	 */
	private void childChanged() {
		boolean lRadiobuttonSelected = getSelectedRadiobutton() != null;
		int lCount = 0;
		int lSum = 0;
		for (Enumeration<?> lChildren = children(); lChildren.hasMoreElements();) {
			CheckTreeNode lChild = (CheckTreeNode) lChildren.nextElement();
			// Radio buttons left unselected beside a selected sibling are skipped, so the one
			// chosen option can make the parent fully selected.
			if (lChild.mDisabled || lChild.mRadiobutton && lRadiobuttonSelected && lChild.mSelectionState == NOT_SELECTED) {
				continue;
			}
			lCount++;
			lSum += lChild.mSelectionState;
		}
		if (lCount == 0) {
			return;
		}
		// Example: enabled children at 2, 2 and 0 give a sum of 4 against 6, so the parent is
		// partly selected; 0, 0 gives 0 and 2, 2 gives 2.
		int lState = lSum == 0 ? NOT_SELECTED : (lSum == lCount * SELECTED ? SELECTED : PARTLY_SELECTED);
		// Only a change is set, which ends the climb. The new state is pushed down again without
		// altering the children, and the recount goes on to the grandparent.
		if (lState != mSelectionState) {
			setSelectionState(lState);
		}
	}

	private void deselectRadiobuttons(CheckTreeNode pChosen) {
		boolean lAdjusting = mAdjusting;
		// Set so that the cleared siblings don't recount this node; the selected child recounts it
		// once afterwards.
		mAdjusting = true;
		try {
			for (Enumeration<?> lChildren = children(); lChildren.hasMoreElements();) {
				CheckTreeNode lChild = (CheckTreeNode) lChildren.nextElement();
				// Already unselected siblings are skipped, to avoid needless recursion into their
				// subtrees.
				if (lChild != pChosen && lChild.mRadiobutton && lChild.mSelectionState != NOT_SELECTED) {
					lChild.setSelectionState(NOT_SELECTED);
				}
			}
		} finally {
			mAdjusting = lAdjusting;
		}
	}

	private CheckTreeNode getSelectedRadiobutton() {
		for (Enumeration<?> lChildren = children(); lChildren.hasMoreElements();) {
			CheckTreeNode lChild = (CheckTreeNode) lChildren.nextElement();
			if (lChild.mRadiobutton && !lChild.mDisabled && lChild.mSelectionState == SELECTED) {
				return lChild;
			}
		}
		return null;
	}

	/** The selected radio button child, else the first enabled one. */
	private CheckTreeNode getChosenRadiobutton() {
		CheckTreeNode lSelected = getSelectedRadiobutton();
		if (lSelected != null) {
			return lSelected;
		}
		// Selecting the parent as a whole therefore always selects one option when there is an
		// enabled one.
		for (Enumeration<?> lChildren = children(); lChildren.hasMoreElements();) {
			CheckTreeNode lChild = (CheckTreeNode) lChildren.nextElement();
			if (lChild.mRadiobutton && !lChild.mDisabled) {
				return lChild;
			}
		}
		return null;
	}

	/** Whether a click in the tree may change the state. */
	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean pSelectable) {
		mSelectable = pSelectable;
	}

	public boolean isDisabled() {
		return mDisabled;
	}

	/** Takes effect with the next state set; the current state stays. */
	public void setDisabled(boolean pDisabled) {
		mDisabled = pDisabled;
	}

	public boolean isRadiobutton() {
		return mRadiobutton;
	}

	public void setRadiobutton(boolean pRadiobutton) {
		mRadiobutton = pRadiobutton;
	}

	public String getTooltipText() {
		return mTooltipText;
	}

	public void setTooltipText(String pTooltipText) {
		mTooltipText = pTooltipText;
	}
}

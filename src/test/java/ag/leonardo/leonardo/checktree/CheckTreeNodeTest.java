/*
 * Tests the three-state selection of CheckTreeNode, where 0 is unselected, 1 partly selected and 2
 * fully selected. Each test builds a small tree top-down with the node helper, changes one node's
 * state and then reads the states of its relatives. Full and empty states travel down to every
 * descendant. Each ancestor is then worked out again from its enabled children. Nothing is shared
 * between tests: every test makes its own root.
 */
package ag.leonardo.leonardo.checktree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The selection rules of the import tree: states go down to the children, parents take theirs
 * from their children, disabled nodes stay unselected and radio button siblings exclude each other.
 */
class CheckTreeNodeTest {

	/**
	 * Creates a node with the given starting state and links it under pParent through add; only
	 * linked nodes are reached when a state moves down from, or is recomputed up to, their
	 * relatives.
	 */
	private static CheckTreeNode node(CheckTreeNode pParent, int pState) {
		CheckTreeNode lNode = new CheckTreeNode("n", pState);
		pParent.add(lNode);
		return lNode;
	}

	@Test
	void stateGoesDownAndParentsTakeTheirsFromTheChildren() {
		CheckTreeNode lRoot = new CheckTreeNode("root", 2);
		List<Integer> lSeen = new ArrayList<>();
		// Like the pension node, which passes each of its changes on to the medical costs.
		CheckTreeNode lA = new CheckTreeNode("a", 2) {
			@Override
			public void setSelectionState(int pState) {
				super.setSelectionState(pState);
				lSeen.add(pState);
			}
		};
		lRoot.add(lA);
		CheckTreeNode lA1 = node(lA, 2);
		CheckTreeNode lA2 = node(lA, 2);
		CheckTreeNode lB = node(lRoot, 2);

		// Clearing one of two selected children makes lA partial (1); the root becomes 1 because
		// one of its children is partial. lSeen holds exactly one call, and the sibling lA2 keeps
		// its 2.
		lA1.setSelectionState(0);
		assertEquals(List.of(1, 1), List.of(lA.getSelectionState(), lRoot.getSelectionState()));
		assertEquals(List.of(1), lSeen);
		assertEquals(2, lA2.getSelectionState());

		// Selecting lA fully pushes 2 to both its children, and the root returns to 2 because lA
		// and lB are both 2 again.
		lA.setSelectionState(2);
		assertEquals(List.of(2, 2, 2), List.of(lA1.getSelectionState(), lA2.getSelectionState(), lRoot.getSelectionState()));

		// Clearing the root clears every descendant, grandchildren included.
		lRoot.setSelectionState(0);
		assertEquals(List.of(0, 0, 0, 0), List.of(lA.getSelectionState(), lA1.getSelectionState(), lA2.getSelectionState(),
				lB.getSelectionState()));

		// A partly selected node leaves its children as they are.
		lA2.setSelectionState(2);
		// After lA2 is set to 2, lA is already 1; setting 1 explicitly does not move down, so lA1
		// stays 0 and lA2 stays 2. The root is 1 because it has lA at 1 and lB at 0.
		lA.setSelectionState(1);
		assertEquals(List.of(0, 2, 1), List.of(lA1.getSelectionState(), lA2.getSelectionState(), lRoot.getSelectionState()));
	}

	@Test
	void disabledNodeStaysUnselectedAndDoesNotCount() {
		CheckTreeNode lRoot = new CheckTreeNode("root", 2);
		CheckTreeNode lA = node(lRoot, 2);
		CheckTreeNode lDisabled = node(lRoot, 0);
		lDisabled.setDisabled(true);

		// The disabled node refuses the 2 and still reads 0, and the root stays 2 because a
		// disabled child is not counted: lA alone decides.
		lDisabled.setSelectionState(2);
		assertEquals(0, lDisabled.getSelectionState());
		assertEquals(2, lRoot.getSelectionState());

		lA.setSelectionState(0);
		// lA is the only enabled child, so clearing it empties the root.
		assertEquals(0, lRoot.getSelectionState());
		lRoot.setSelectionState(2);
		// Selecting the root pushes 2 to lA but passes over the disabled child, which stays 0.
		assertEquals(List.of(2, 0), List.of(lA.getSelectionState(), lDisabled.getSelectionState()));

		// A parent with disabled children only keeps its state.
		CheckTreeNode lOnlyDisabled = new CheckTreeNode("versicherter", 2);
		CheckTreeNode lRente = node(lOnlyDisabled, 2);
		lRente.setDisabled(true);
		lRente.setSelectionState(0);
		// lOnlyDisabled has no enabled child to recompute from, so it keeps the 2 it was built
		// with.
		assertEquals(2, lOnlyDisabled.getSelectionState());
	}

	@Test
	void radioSiblingsExcludeEachOther() {
		// lUnfall has two radio children, the first selected, and a plain child lHeilkosten;
		// lPeriode hangs under the second radio child.
		CheckTreeNode lUnfall = new CheckTreeNode("unfall", 2);
		CheckTreeNode lArbeitgeber1 = node(lUnfall, 2);
		CheckTreeNode lArbeitgeber2 = node(lUnfall, 0);
		lArbeitgeber1.setRadiobutton(true);
		lArbeitgeber2.setRadiobutton(true);
		CheckTreeNode lPeriode = node(lArbeitgeber2, 0);
		CheckTreeNode lHeilkosten = node(lUnfall, 2);

		// Selecting lArbeitgeber2 clears its radio sibling and selects its own child. lUnfall
		// stays 2 even though one child is 0, because a radio group counts as selected when one
		// member is.
		lArbeitgeber2.setSelectionState(2);
		assertEquals(List.of(0, 2, 2, 2), List.of(lArbeitgeber1.getSelectionState(), lArbeitgeber2.getSelectionState(),
				lPeriode.getSelectionState(), lUnfall.getSelectionState()));

		// Selecting the whole accident keeps the chosen employer; without one, the first is chosen.
		lHeilkosten.setSelectionState(0);
		// Clearing lHeilkosten made lUnfall partial. Selecting lUnfall again keeps the radio
		// member already chosen, so lArbeitgeber1 stays 0 and lHeilkosten is selected.
		lUnfall.setSelectionState(2);
		assertEquals(List.of(0, 2, 2), List.of(lArbeitgeber1.getSelectionState(), lArbeitgeber2.getSelectionState(),
				lHeilkosten.getSelectionState()));
		lUnfall.setSelectionState(0);
		// After the full clear no radio member is chosen, so selecting lUnfall picks the first
		// one. The second radio member and its child lPeriode stay 0.
		lUnfall.setSelectionState(2);
		assertEquals(List.of(2, 0, 0), List.of(lArbeitgeber1.getSelectionState(), lArbeitgeber2.getSelectionState(),
				lPeriode.getSelectionState()));

		// Without a chosen employer the accident is partly selected.
		lArbeitgeber1.setSelectionState(0);
		// lHeilkosten is still 2 here, so the result is partial rather than empty.
		assertEquals(1, lUnfall.getSelectionState());
	}
}

/*
 * Shows a case's input masks as a tree and keeps that tree in step with the case data. setCaseKind
 * builds the tree through a new LeoExplorerCreator and wraps it in a HideableTreeModel. Each
 * update...Visibility method queries the inherited fManager, looks nodes up by mask and shows or
 * hides them. Case kind 0 runs the Inv updates and any other kind runs the Death updates.
 * Selecting a leaf passes its mask to the ObjectSpaceFrame, or to a CompareCasesWindow when no
 * frame is set. Selecting an inner node after a leaf restores the leaf and starts a short beep
 * timer, which a double-click can cancel. The visibility, lookup and path methods need setCaseKind
 * to have run first, because before that the model is a plain placeholder and the creator is null.
 */
package com.calbetra.leonardo.gui.explorer;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.Queries;
import ifactory.util.VisibilityUtils;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lombok.Getter;

/**
 * Explorer-Baum mit den Eingabemasken eines Falls
 */
public class LeoMasksExplorer extends ObjectSpacePanel implements TreeSelectionListener {

	/**
	 * Mask of the total-damage report node, looked up in both the Inv and the Death branch.
	 */
	private static final String REPORTS_TOTAL_DAMAGE = "reports.totaldamage";

	/**
	 * Delay in milliseconds of the one-shot beep timer that valueChanged starts when an inner node
	 * is clicked after a leaf; a qualifying double-click within this time stops the timer before
	 * it beeps.
	 */
	private static final int DOUBLE_CLICK_PERIOD = 300;

	/**
	 * Delay in milliseconds for timerUpdateReportNodesVisibility; each call within this window
	 * restarts the wait.
	 */
	private static final int NODE_TIMER_DELAY = 100;

	/**
	 * Set in valueChanged. When an inner node is clicked, the leaf is selected again, which fires
	 * valueChanged a second time and writes the leaf's mask here.
	 */
	private String fSelectedMask;

	/**
	 * Created lazily by getMaskList; initialize creates it through the scroll pane.
	 */
	private JTree ivjMaskList;

	/**
	 * Receives the chosen mask in valueChanged; while null, the selection goes to a
	 * CompareCasesWindow instead. disconnectFromModel clears it.
	 */
	private ObjectSpaceFrame fObjectSpaceFrame;

	private JScrollPane ivjMaskListScroller;

	/**
	 * Cached by selectBasicDataNode and reset by setCaseKind, because a rebuilt tree has new node
	 * objects.
	 */
	private TreePath mBasicTreePath;

	/**
	 * Starts at -1, so the first setCaseKind call always builds the tree.
	 */
	private int lastCaseKind = -1;

	/**
	 * Last leaf selected; valueChanged selects it again when an inner node is picked, and the
	 * double-click handler compares against its ancestors.
	 */
	private DefaultMutableTreeNode mLastLeaf;

	/**
	 * One pending beep timer per inner-node mask. An entry is removed when its timer fires or when
	 * a double-click cancels it, so a key is present only while a beep is pending.
	 */
	private HashMap<String, Timer> masksMap = new HashMap<>();

	/**
	 * Draws the cells and is also registered as a mouse and mouse-motion listener on the tree.
	 */
	private LeoExplorerTreeCellRenderer renderer;

	/**
	 * Set by setCaseKind; 0 selects the Inv group of visibility updates, any other value the Death
	 * group.
	 */
	@Getter
	private int caseKind;

	@SuppressWarnings("serial")
	public LeoMasksExplorer() {

		// The tree gets only a placeholder model here; the real tree comes from setCaseKind.
		initialize();

	}

	/**
	 * Aktualisiert den LeoExplorer
	 */
	public void onRefresh() {
		// Delegates entirely to the renderer; the tree model is not touched.
		renderer.onRefresh();
	}

	/**
	 * Wird aufgerufen, wenn die Verbindung zum Basis-Modell abgebrochen wird.
	 * D.h. alle Objekte, die nur in einem bestimmten Verhaltnis zu diesem
	 * Modell sinnvoll sind, bitte freigeben, insbesondere
	 * <code>fManager</code>!
	 */
	@Override
	public void disconnectFromModel() {
		// The listener is removed before the frame reference is cleared, so no later selection
		// event can report a mask to a frame that is being released.
		getMaskList().removeTreeSelectionListener(this);
		fObjectSpaceFrame = null;
		super.disconnectFromModel();
	}

	/**
	 * Return the MaskList property value.
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getMaskList() {
		// getMaskList, initialize and the scroller all go through here, so only one tree is ever
		// created. The root is hidden, so its children form the first visible rows. Single
		// selection matters because valueChanged reads only one path from each event.
		if (ivjMaskList == null) {
			ivjMaskList = new JTree();
			ivjMaskList.setName("MaskList");
			ivjMaskList.setBounds(0, 0, 190, 293);
			ivjMaskList.setRootVisible(false);
			ivjMaskList.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			// This adapter is added before initialize registers the renderer as a second mouse
			// listener.
			ivjMaskList.addMouseListener(getMouseAdapter());
		}
		return ivjMaskList;
	}

	private MouseAdapter getMouseAdapter() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double-clicks do anything beyond giving the focus back to the tree.
				if (e.getClickCount() == 2) {
					JTree tree = (JTree) e.getComponent();
					TreePath treePath = tree.getPathForLocation(e.getX(), e.getY());

					// A double-click on empty space returns here, before the focus request below.
					if (treePath == null) {
						return;
					}

					DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

					// A double-click on a leaf has an effect only inside a compare window.
					if (lNode.isLeaf()) {
						handleLeafDoubleClick(lNode);
						return;
					}
					LeoExplorerEntry lEntry = (LeoExplorerEntry) lNode.getUserObject();
					String lMask = lEntry.getMask();
					// Cancels the pending beep for this inner node unless the last leaf is its
					// child or grandchild. For example, if the last leaf sits under node A, a
					// double-click on A leaves A's timer running, while a double-click on an
					// unrelated node B stops B's timer and removes it.
					if (masksMap.containsKey(lMask)) {
						if (!mLastLeaf.getParent().equals(lNode) && !mLastLeaf.getParent().getParent().equals(lNode)) {
							Timer timer = masksMap.get(lMask);
							timer.stop();
							masksMap.remove(lMask);
						}
					}
				}
				// in beiden Fällen wieder den Focus auf die Maskenliste setzen
				((JTree) e.getComponent()).requestFocus();
			}

			// Window lookup goes through the root pane's parent; the isCompareCases field is
			// updated on every call.
			private void handleLeafDoubleClick(DefaultMutableTreeNode lNode) {
				Window frame = (Window) getRootPane().getParent();
				isCompareCases = frame instanceof CompareCasesWindow;
				// nur bei Doppelklick im Vergleichs-Fenster Maske in gleichem Fenster öffnen!
				if (isCompareCases) {
					String maskName = ((LeoExplorerEntry) lNode.getUserObject()).getMask();
					((CompareCasesWindow) frame).showMaskData(maskName);
				}
			}
		};
	}

	/**
	 * Null until setCaseKind has built a tree; every visibility update looks its nodes up through
	 * this creator.
	 */
	public LeoExplorerCreator getLeoExplorerCreator() {
		return leoExplorerCreator;
	}

	/**
	 * Does nothing before the tree exists. Otherwise the target is the first child's first child's
	 * first child of the root, so the tree must be at least that deep along its first branch.
	 */
	public void selectBasicDataNode() {
		if (ivjMaskList != null) {
			// der Pfad zum Grunddaten-Knoten wird nur einmal ermittelt
			if (mBasicTreePath == null) {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) ivjMaskList.getModel().getRoot();
				TreeNode node = root.getChildAt(0).getChildAt(0).getChildAt(0);
				mBasicTreePath = new TreePath(((DefaultMutableTreeNode) node).getPath());
			}
			ivjMaskList.setSelectionPath(mBasicTreePath);
			ivjMaskList.scrollPathToVisible(mBasicTreePath);
		}
	}

	/**
	 * Public entry point to the lazily built scroll pane.
	 */
	public JScrollPane getMaskListScroller() {
		return getTheMaskListScroller();
	}

	/**
	 * Return the scroll pane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTheMaskListScroller() {
		// The field is assigned before the call through getMaskListScroller below, so that call
		// returns the new pane instead of looping back into creation.
		if (ivjMaskListScroller == null) {
			ivjMaskListScroller = new JScrollPane();
			ivjMaskListScroller.setName("MaskListScroller");
			ivjMaskListScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			getMaskListScroller().setViewportView(getMaskList());
		}
		return ivjMaskListScroller;
	}

	/**
	 * Liefert den Wert der Property fSelectedMask.
	 */
	public String getSelectedMask() {
		// Mask of the latest selection, or null before anything was selected.
		return fSelectedMask;
	}

	/**
	 * Unlike getMaskList this never creates the tree, but the constructor always has by the time
	 * it returns.
	 */
	public JTree getTreeObject() {
		return ivjMaskList;
	}

	/**
	 * Initialise the panel
	 */
	private void initialize() {
		// Adding the scroller also creates the tree, so the listener and renderer registrations
		// below act on the same instance.
		setName("DirectMaskAccess");
		setLayout(new java.awt.BorderLayout());
		add(getTheMaskListScroller(), "Center");

		getMaskList().addTreeSelectionListener(this);

		renderer = new LeoExplorerTreeCellRenderer();
		getMaskList().setCellRenderer(renderer);

		// der Renderer reagiert auf Mausbewegungen und Mausklicks
		getMaskList().addMouseMotionListener(renderer);
		// The renderer gets clicks after the mask-list adapter that getMaskList added earlier.
		getMaskList().addMouseListener(renderer);

		// Platzhalter-Modell, bis setCaseKind() den eigentlichen Baum aufbaut
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("empty");
		// This is a DefaultTreeModel, not a HideableTreeModel, so the casts in treepath and the
		// visibility methods fail until setCaseKind replaces it.
		DefaultTreeModel dtm = new DefaultTreeModel(top);
		getTreeObject().setModel(dtm);
	}

	public void setBigFont(boolean bigFont) {
		// Only the renderer is told; the tree is not revalidated here.
		renderer.setBigFont(bigFont);
	}

	/**
	 * Liefert die Anzahl der Level im uebergebenen Eintrag zurueck.
	 */
	public int maxlevel(String path) {
		// Counts the dots that come after the first character; for example,
		// "reports.zinsen.regress" gives 2, and "reports" or an empty string gives 0.
		int lDotPosition = 0;
		int lLevel = 0;
		for (;;) {
			lDotPosition = path.indexOf('.', lDotPosition + 1);
			if (lDotPosition == -1) {
				return lLevel;
			}
			lLevel++;
		}
	}

	/**
	 * Liefert das n.te Element im uebergebenen Eintrag zurueck.
	 */
	public String pathelement(String path, int level) {
		// Returns the text after the (level+1)-th dot up to the next dot or the end. For
		// "reports.zinsen.regress", level 0 gives "zinsen" and level 1 gives "regress".
		int lStartPosition = -1;
		int lEndPosition = -1;
		for (int i = 0; i < level + 1; i++) {
			lStartPosition = path.indexOf('.', lStartPosition + 1);
		}
		lEndPosition = path.indexOf('.', lStartPosition + 1);
		if (lEndPosition == -1) {
			lEndPosition = path.length();

		}
		return path.substring(lStartPosition + 1, lEndPosition);
	}

	/**
	 * Replaced on every rebuild in setCaseKind, so node lookups always refer to the current tree.
	 */
	private transient LeoExplorerCreator leoExplorerCreator;

	/**
	 * Created on first use as a non-repeating timer and reused afterwards.
	 */
	private Timer reportNodesTimer;

	/**
	 * Recomputed from the enclosing window each time a selection or double-click needs it, and in
	 * setCaseKind.
	 */
	private boolean isCompareCases;

	/**
	 * The notice node shows when the notice query returns at least one object or when the
	 * "est_notes" note holds non-blank text. The flag chooses whether the node is taken from the
	 * Inv or the Death branch.
	 */
	public void updateNoticeVisibility(boolean invalidity) {
		if (fManager != null) {
			String noticeQuery = Queries.getNoticeQuery();
			List<NamedObject> notes = fManager.queryObjects(noticeQuery);
			// sichtbar, wenn Notizen oder eine Schätzungsnotiz vorhanden sind
			String estNote = fManager.getNote("est_notes");
			boolean visible = (notes != null && !notes.isEmpty()) || (estNote != null && !estNote.trim().isEmpty());

			HideableMutableTreeNode noticeNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.notes")
					: leoExplorerCreator.getDeathNodeByMask("reports.notes");
			setNodeVisibility(noticeNode, visible);
		}
	}

	/**
	 * Each of the three personal totals counts only when it is neither NaN nor zero. For example,
	 * damage 0, akonto NaN and akontoregress 150 still make the overview visible. The parent shows
	 * when the overview, the persons node or the positions node is visible.
	 */
	public void updateDeathTotalDamageVisibility() {

		if (fManager != null) {
			float totalValue = fManager.findObject("damage").getPersonalTotalValue();
			float akontoValue = fManager.findObject("akontoharmed").getPersonalTotalValue();
			float akontoRegressValue = fManager.findObject("akontoregress").getPersonalTotalValue();

			HideableMutableTreeNode deathOverviewNode = leoExplorerCreator
					.getDeathNodeByMask("reports.totaldamage.total");
			HideableMutableTreeNode deathVersorgtePersonsNode = leoExplorerCreator
					.getDeathNodeByMask("reports.totaldamage.persons");
			HideableMutableTreeNode deathPositionsNode = leoExplorerCreator
					.getDeathNodeByMask("reports.totaldamage.positions");
			HideableMutableTreeNode deathTotalDamageNode = leoExplorerCreator.getDeathNodeByMask(REPORTS_TOTAL_DAMAGE);

			boolean totalVisible = !(Float.isNaN(totalValue) || totalValue == 0);
			boolean akontoVisible = !(Float.isNaN(akontoValue) || akontoValue == 0);
			boolean akontoRegressVisible = !(Float.isNaN(akontoRegressValue) || akontoRegressValue == 0);
			boolean overviewVisible = totalVisible || akontoVisible || akontoRegressVisible;
			List<NamedPerson> persons = fManager.queryVersorgtePersonen();
			boolean personsVisible = !persons.isEmpty();
			boolean positionsVisible = getPositionsVisibleForDeathTotalDamage(overviewVisible);
			setNodeVisibility(deathOverviewNode, overviewVisible);
			setNodeVisibility(deathVersorgtePersonsNode, personsVisible);
			setNodeVisibility(deathPositionsNode, positionsVisible);
			setNodeVisibility(deathTotalDamageNode, overviewVisible || personsVisible || positionsVisible);
		}
	}

	/**
	 * Positions are checked only when the overview is visible. The method returns true at the
	 * first damage row whose personal total is neither NaN nor zero, and false when there are no
	 * rows.
	 */
	private boolean getPositionsVisibleForDeathTotalDamage(boolean overviewVisible) {
		boolean positionsVisible = false;

		if (overviewVisible) {
			List<NamedObject> rows = fManager.queryAllDamagesPlusGenug();
			for (int i = 0; i < rows.size(); i++) {

				float val = rows.get(i).getPersonalTotalValue();
				positionsVisible = !Float.isNaN(val) && val != 0;
				if (positionsVisible) {
					return positionsVisible;
				}
			}
		}
		return positionsVisible;
	}

	/**
	 * A null node is skipped quietly, so masks that the current tree lacks cause no error.
	 */
	private void setNodeVisibility(HideableMutableTreeNode treeNode, boolean visible) {
		if (treeNode != null) {
			((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(treeNode, visible);
		}
	}

	/**
	 * Child visibility is set first, so the model's child count below already reflects it. The
	 * literal mask here is the same one REPORTS_TOTAL_DAMAGE holds.
	 */
	public void updateDeathVersorgtePersons() {
		List<NamedPerson> persons = fManager.queryVersorgtePersonen();
		boolean personsVisible = !persons.isEmpty();
		HideableMutableTreeNode deathVersorgtePersonsNode = leoExplorerCreator
				.getDeathNodeByMask("reports.totaldamage.persons");
		HideableMutableTreeNode deathTotalDamageNode = leoExplorerCreator.getDeathNodeByMask("reports.totaldamage");
		setNodeVisibility(deathVersorgtePersonsNode, personsVisible);

		// der Knoten "Gesamtschaden" ist nur sichtbar, wenn er sichtbare Kindknoten hat
		if (deathTotalDamageNode != null) {
			((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(deathTotalDamageNode,
					((HideableTreeModel) ivjMaskList.getModel()).getChildCount(deathTotalDamageNode) > 0);
		}

	}

	/**
	 * Unlike the Death variant, this reads getValue() as a Number, so a missing value also counts
	 * as empty. A Rentenschaden value then forces both the overview and the positions to show,
	 * even when every amount is zero.
	 */
	public void updateInvTotalDamageVisibility() {
		if (fManager != null) {

			Number totalValue = (Number) fManager.findObject("damage").getValue();
			Number akontoValue = (Number) fManager.findObject("akontoharmed").getValue();
			Number akontoRegressValue = (Number) fManager.findObject("akontoregress").getValue();

			HideableMutableTreeNode invOverviewNode = leoExplorerCreator
					.getInvNodeByMask("reports.totaldamage.total");
			HideableMutableTreeNode invPositionsNode = leoExplorerCreator
					.getInvNodeByMask("reports.totaldamage.positions");
			HideableMutableTreeNode invTotalDamageNode = leoExplorerCreator.getInvNodeByMask(REPORTS_TOTAL_DAMAGE);

			boolean totalVisible = getTotalVisibleForInvTotalDamage(totalValue);
			boolean akontoVisible = getAkontoVisibleForInvTotalDamage(akontoValue);
			boolean akontoRegressVisible = getAkontoRegressVisibleForInvTotalDamage(akontoRegressValue);
			boolean overviewVisible = getOverviewVisibleForInvTotalDamage(totalVisible, akontoVisible,
					akontoRegressVisible);
			boolean positionsVisible = getPositionsVisibleForInvTotalDamage(overviewVisible);

			// auch bei reinem Rentenschaden Übersicht und Positionen anzeigen
			boolean hasRentenschaden = VisibilityUtils.hasRentenschadenValue(fManager);
			positionsVisible = positionsVisible || hasRentenschaden;
			overviewVisible = overviewVisible || hasRentenschaden;

			setNodeVisibility(invOverviewNode, overviewVisible);
			setNodeVisibility(invPositionsNode, positionsVisible);

			// The parent's old visibility has to be read before setNodeVisible changes it. If it
			// was hidden and is now shown, the path is expanded; if it was already visible, the
			// user's expansion state is kept.
			if (invTotalDamageNode != null) {
				// Nur expandieren, wenn der Vaterknoten
				// vorher nicht sichtbar war,
				// also jetzt nur ein Kindknoten
				// sichtbar wird.
				boolean shouldExpand = false;
				if (!invTotalDamageNode.isVisible()) {
					shouldExpand = true;
				}
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invTotalDamageNode,
						overviewVisible || positionsVisible);
				conditionallyExpandZinsenNodePath(invTotalDamageNode, shouldExpand);
			}
		}
	}

	/**
	 * Same first-match scan as the Death variant, but on getValue(), where null is also treated as
	 * no value.
	 */
	private boolean getPositionsVisibleForInvTotalDamage(boolean overviewVisible) {
		boolean positionsVisible = false;

		if (overviewVisible) {
			List<NamedObject> rows = fManager.queryAllDamagesPlusGenug();
			for (int i = 0; i < rows.size(); i++) {

				Number val = (Number) rows.get(i).getValue();
				positionsVisible = !(val == null || Float.isNaN(val.floatValue()) || val.floatValue() == 0);
				if (positionsVisible) {
					return positionsVisible;
				}
			}
		}
		return positionsVisible;
	}

	private boolean getOverviewVisibleForInvTotalDamage(boolean totalVisible, boolean akontoVisible,
			boolean akontoRegressVisible) {

		// Kept separate from the Rentenschaden override, which updateInvTotalDamageVisibility
		// applies afterwards.
		return totalVisible || akontoVisible || akontoRegressVisible;
	}

	private boolean getAkontoRegressVisibleForInvTotalDamage(Number akontoRegressValue) {

		// Null, NaN and zero all mean no value; for example, 12.5 gives true and 0 gives false.
		return !(akontoRegressValue == null || Float.isNaN(akontoRegressValue.floatValue())
				|| akontoRegressValue.floatValue() == 0);
	}

	private boolean getAkontoVisibleForInvTotalDamage(Number akontoValue) {

		// Same test as for the regress amount: null, NaN or zero give false.
		return !(akontoValue == null || Float.isNaN(akontoValue.floatValue()) || akontoValue.floatValue() == 0);
	}

	private boolean getTotalVisibleForInvTotalDamage(Number totalValue) {
		// Same test as the akonto helpers.
		return !(totalValue == null || Float.isNaN(totalValue.floatValue()) || totalValue.floatValue() == 0);
	}

	/**
	 * The past node shows when the quota has any past value, zero included, or the regress has a
	 * past income value. The future node shows on any non-null future value. The Rentenschaden
	 * node needs a Rentenschaden value together with rentenmethode 1. The parent shows when any of
	 * these three is visible, while the "entire" node follows past or future only.
	 */
	public void updateInvIncomeDamageVisibility() {
		if (fManager != null) {
			NamedObject lNamedObject = fManager.findObject(Queries.getQuotaName("damageincome"));
			NamedObject regress = fManager.findObject("regress");
			HideableMutableTreeNode invPastIncomeDamageNode = leoExplorerCreator
					.getInvNodeByMask("reports.incomedamage.past");
			HideableMutableTreeNode invFutureIncomeDamageNode = leoExplorerCreator
					.getInvNodeByMask("reports.incomedamage.future");
			HideableMutableTreeNode invTotalIncomeDamageNode = leoExplorerCreator
					.getInvNodeByMask("reports.incomedamage.entire");
			HideableMutableTreeNode invRentenschadenIncomeDamageNode = leoExplorerCreator
					.getInvNodeByMask("reports.incomedamage.rentenschaden");
			HideableMutableTreeNode invIncomeDamageNode = leoExplorerCreator.getInvNodeByMask("reports.incomedamage");

			Number lObject = (Number) lNamedObject.getAttribute("pastvaluedamage", "damageincome");
			boolean regressPastVisible = getRegressPastVisibleForIncomeDamage(regress);
			boolean pastVisible = (lObject != null) || regressPastVisible;
			setNodeVisibility(invPastIncomeDamageNode, pastVisible);
			lObject = (Number) lNamedObject.getAttribute("futurevaluedamage", "damageincome");

			boolean hasRentenschadenValue = VisibilityUtils.hasRentenschadenValue(fManager);
			boolean futureVisible = lObject != null;
			setNodeVisibility(invFutureIncomeDamageNode, futureVisible);
			if (invTotalIncomeDamageNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invTotalIncomeDamageNode,
						pastVisible || futureVisible);
			}

			boolean rentenschadenVisible = (hasRentenschadenValue
					&& fManager.findInteger("rentenmethode") == 1);
			if (invIncomeDamageNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invIncomeDamageNode,
						pastVisible || futureVisible || rentenschadenVisible);
			}

			setNodeVisibility(invRentenschadenIncomeDamageNode, rentenschadenVisible);

		}
	}

	/**
	 * A missing regress object counts as no past value.
	 */
	private boolean getRegressPastVisibleForIncomeDamage(NamedObject regress) {
		boolean regressPastVisible = false;
		if (regress != null) {
			Number regressPastValue = (Number) regress.getPastValue("damageincome");
			regressPastVisible = regressPastValue != null;
		}
		return regressPastVisible;
	}

	/**
	 * The three flags come straight from VisibilityUtils; the parent is visible when at least one
	 * child is.
	 */
	public void updateDeathMoneySupplyVisibility() {
		if (fManager != null) {
			boolean incomeVisible = VisibilityUtils.isMoneySupplyIncomeWithData(fManager);
			boolean pensionVisible = VisibilityUtils.isMoneySupplyRenteWithData(fManager);
			boolean concreteVisible = VisibilityUtils.isMoneySupplyConcreteWithData(fManager);
			HideableMutableTreeNode deathMoneySupplyIncomeNode = leoExplorerCreator
					.getDeathNodeByMask("reports.moneysupply.income");
			HideableMutableTreeNode deathMoneySupplyPensionNode = leoExplorerCreator
					.getDeathNodeByMask("reports.moneysupply.pension");
			HideableMutableTreeNode deathMoneySupplyConcreteNode = leoExplorerCreator
					.getDeathNodeByMask("reports.moneysupply.concrete");
			HideableMutableTreeNode deathMoneySupplyNode = leoExplorerCreator.getDeathNodeByMask("reports.moneysupply");

			setNodeVisibility(deathMoneySupplyIncomeNode, incomeVisible);
			setNodeVisibility(deathMoneySupplyPensionNode, pensionVisible);
			setNodeVisibility(deathMoneySupplyConcreteNode, concreteVisible);

			if (deathMoneySupplyNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(deathMoneySupplyNode,
						incomeVisible || pensionVisible || concreteVisible);
			}
		}
	}

	/**
	 * A past value of zero still shows the past node, but the future node needs a non-null,
	 * non-zero value in the quota or the regress. For example, a future value of 0 and no regress
	 * future value hide the future node.
	 */
	public void updateInvHouseholdVisibility() {
		if (fManager != null) {
			NamedObject lNamedObject = fManager.findObject(Queries.getQuotaName("damagehouse"));
			NamedObject regress = fManager.findObject("regress");
			HideableMutableTreeNode invPastHouseholdNode = leoExplorerCreator.getInvNodeByMask("reports.householddamage.past");
			HideableMutableTreeNode invFutureHouseholdNode = leoExplorerCreator.getInvNodeByMask("reports.householddamage.future");
			HideableMutableTreeNode invTotalHouseholdNode = leoExplorerCreator.getInvNodeByMask("reports.householddamage.entire");
			HideableMutableTreeNode invHouseholdNode = leoExplorerCreator.getInvNodeByMask("reports.householddamage");

			// Unlike the future check below, zero is accepted here.
			Number lObject = (Number) lNamedObject.getAttribute("pastvaluedamage", "damagehouse");
			// auch ein Wert nur im Regress macht die Vergangenheitsmaske sichtbar
			boolean regressPastVisible = false;
			if (regress != null) {
				Number regressPastValue = (Number) regress.getPastValue("damagehouse");
				regressPastVisible = regressPastValue != null;
			}
			boolean pastVisible = (lObject != null) || regressPastVisible;
			setNodeVisibility(invPastHouseholdNode, pastVisible);

			lObject = (Number) lNamedObject.getAttribute("futurevaluedamage", "damagehouse");

			boolean regressFutureVisible = false;
			if (regress != null) {
				Number regressFutureValue = (Number) regress.getFutureValue("damagehouse");
				regressFutureVisible = regressFutureValue != null && regressFutureValue.floatValue() != 0;
			}
			boolean futureVisible = (lObject != null && lObject.floatValue() != 0) || regressFutureVisible;
			setNodeVisibility(invFutureHouseholdNode, futureVisible);

			if (invTotalHouseholdNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invTotalHouseholdNode,
						pastVisible || futureVisible);
			}

			// The parent and the "entire" node share the same condition.
			if (invHouseholdNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invHouseholdNode,
						pastVisible || futureVisible);
			}
		}
	}

	/**
	 * Each child follows the getVerzinsen flag of its own zins object; the parent shows if either
	 * flag is set. Both objects are cast and used directly, so they must exist in the case.
	 */
	public void updateZinsenVisibility(boolean invalidity) {
		if (fManager != null) {
			NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
			boolean schadenZinsenVisible = lDirectZins.getVerzinsen();
			NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");
			boolean regressZinsenVisible = lTestZins.getVerzinsen();

			HideableMutableTreeNode schadenZinsenNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.zinsen.direktschaden")
					: leoExplorerCreator.getDeathNodeByMask("reports.zinsen.direktschaden");
			HideableMutableTreeNode regressZinsenNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.zinsen.regress")
					: leoExplorerCreator.getDeathNodeByMask("reports.zinsen.regress");
			HideableMutableTreeNode zinsenNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.zinsen")
					: leoExplorerCreator.getDeathNodeByMask("reports.zinsen");

			setNodeVisibility(schadenZinsenNode, schadenZinsenVisible);
			setNodeVisibility(regressZinsenNode, regressZinsenVisible);
			if (zinsenNode != null) {
				// Nur expandieren, wenn der Vaterknoten vorher nicht sichtbar war,
				// also jetzt nur ein Kindknoten sichtbar wird.
				boolean shouldExpand = false;
				// Read before the change, as in updateInvTotalDamageVisibility, so expansion
				// happens only when the node changes from hidden to shown.
				if (!zinsenNode.isVisible()) {
					shouldExpand = true;
				}
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(zinsenNode,
						schadenZinsenVisible || regressZinsenVisible);
				conditionallyExpandZinsenNodePath(zinsenNode, shouldExpand);
			}
		}
	}

	/**
	 * Also used for the total-damage and insurance parents. The path comes from the
	 * HideableTreeModel, and expansion happens only if the node is visible now and shouldExpand
	 * was set.
	 */
	private void conditionallyExpandZinsenNodePath(HideableMutableTreeNode zinsenNode, boolean shouldExpand) {
		// der Pfad wird aus dem Modell des Baums geholt
		if (zinsenNode.isVisible() && shouldExpand) {
			TreePath tp = new TreePath(((HideableTreeModel) ivjMaskList.getModel()).getPathToRoot(zinsenNode));
			ivjMaskList.expandPath(tp);
		}
	}

	/**
	 * Both child nodes share one flag: any of the seven insurance objects with data shows both of
	 * them and the parent.
	 */
	public void updateInsurancesVisibility(boolean invalidity) {
		if (fManager != null) {
			String[] insurances = { "regressiv", "regressuvg", "regressbv",
					"regressuvz", "regresskv", "regressmv", "regressother" };
			boolean visible = hasInsuranceWithData(invalidity, insurances);

			HideableMutableTreeNode leistungenNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.insurances.leistungen")
					: leoExplorerCreator.getDeathNodeByMask("reports.insurances.leistungen");
			HideableMutableTreeNode regressNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.insurances.regress")
					: leoExplorerCreator.getDeathNodeByMask("reports.insurances.regress");
			HideableMutableTreeNode insurancesNode = invalidity
					? leoExplorerCreator.getInvNodeByMask("reports.insurances")
					: leoExplorerCreator.getDeathNodeByMask("reports.insurances");

			setNodeVisibility(leistungenNode, visible);
			setNodeVisibility(regressNode, visible);
			// The old visibility is captured here too, so that only a change from hidden to shown
			// expands the node.
			if (insurancesNode != null) { // nur expandieren, wenn Vater-Knoten vorher nicht sichtbar war,
				// also jetzt nur ein Kindknoten sichtbar wird
				boolean shouldExpand = false;
				if (!insurancesNode.isVisible()) {
					shouldExpand = true;
				}
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(insurancesNode, visible);
				conditionallyExpandZinsenNodePath(insurancesNode, shouldExpand);
			}
		}
	}

	/**
	 * Stops at the first insurance with data; the flag chooses the Inv or the Death data check.
	 */
	private boolean hasInsuranceWithData(boolean invalidity, String[] insurances) {
		boolean visible = false;
		for (int i = 0; i < insurances.length; i++) {
			boolean hasData = invalidity ? VisibilityUtils.isIvInsuranceWithData(fManager, insurances[i])
					: VisibilityUtils.isDeathInsuranceWithData(fManager, insurances[i]);
			if (hasData) {
				visible = true;
				break;
			}
		}
		return visible;
	}

	/**
	 * Same rules as household: any past value, zero included, shows the past node, while future
	 * needs a non-zero value in the quota or the regress.
	 */
	public void updateInvBetreuungVisibility() {
		if (fManager != null) {
			NamedObject lNamedObject = fManager.findObject(Queries.getQuotaName("damagebetr"));
			NamedObject regress = fManager.findObject("regress");
			HideableMutableTreeNode invPastBetreuungNode = leoExplorerCreator.getInvNodeByMask("reports.betreuungdamage.past");
			HideableMutableTreeNode invFutureBetreuungNode = leoExplorerCreator.getInvNodeByMask("reports.betreuungdamage.future");
			HideableMutableTreeNode invTotalBetreuungNode = leoExplorerCreator.getInvNodeByMask("reports.betreuungdamage.entire");
			HideableMutableTreeNode invBetreuungNode = leoExplorerCreator.getInvNodeByMask("reports.betreuungdamage");

			Number lObject = (Number) lNamedObject.getAttribute("pastvaluedamage", "damagebetr");
			boolean regressPastVisible = getRegressPastVisibleForBetreuungDamage(regress);
			boolean pastVisible = (lObject != null) || regressPastVisible;
			setNodeVisibility(invPastBetreuungNode, pastVisible);

			lObject = (Number) lNamedObject.getAttribute("futurevaluedamage", "damagebetr");

			boolean regressFutureVisible = getRegressFutureVisibleForBetreuungDamage(regress);
			boolean futureVisible = (lObject != null && lObject.floatValue() != 0) || regressFutureVisible;
			setNodeVisibility(invFutureBetreuungNode, futureVisible);

			if (invTotalBetreuungNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invTotalBetreuungNode,
						pastVisible || futureVisible);
			}

			if (invBetreuungNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invBetreuungNode,
						pastVisible || futureVisible);
			}
		}
	}

	/**
	 * Missing regress, a missing value or zero all give false.
	 */
	private boolean getRegressFutureVisibleForBetreuungDamage(NamedObject regress) {
		boolean regressFutureVisible = false;
		if (regress != null) {
			Number regressFutureValue = (Number) regress.getFutureValue("damagebetr");
			regressFutureVisible = regressFutureValue != null && regressFutureValue.floatValue() != 0;
		}
		return regressFutureVisible;
	}

	/**
	 * A missing regress gives false; a zero past value still counts.
	 */
	private boolean getRegressPastVisibleForBetreuungDamage(NamedObject regress) {
		boolean regressPastVisible = false;
		if (regress != null) {
			Number regressPastValue = (Number) regress.getPastValue("damagebetr");
			regressPastVisible = regressPastValue != null;
		}
		return regressPastVisible;
	}

	/**
	 * Same past and future rules as household and Betreuung, applied to the cost quota and the
	 * regress.
	 */
	public void updateInvCostsVisibility() {
		if (fManager != null) {
			NamedObject lNamedObject = fManager.findObject(Queries.getQuotaName("damagekosten"));
			NamedObject regress = fManager.findObject("regress");
			HideableMutableTreeNode invPastCostsNode = leoExplorerCreator.getInvNodeByMask("reports.costs.past");
			HideableMutableTreeNode invFutureCostsNode = leoExplorerCreator.getInvNodeByMask("reports.costs.future");
			HideableMutableTreeNode invTotalCostsNode = leoExplorerCreator.getInvNodeByMask("reports.costs.entire");
			HideableMutableTreeNode invCostsNode = leoExplorerCreator.getInvNodeByMask("reports.costs");

			Number lObject = (Number) lNamedObject.getAttribute("pastvaluedamage", "damagekosten");
			boolean regressPastVisible = getRegressPastVisibleForCostsDamage(regress);
			boolean pastVisible = (lObject != null) || regressPastVisible;
			setNodeVisibility(invPastCostsNode, pastVisible);

			lObject = (Number) lNamedObject.getAttribute("futurevaluedamage", "damagekosten");
			boolean regressFutureVisible = getRegressFutureVisibleForCostsDamage(regress);
			boolean futureVisible = (lObject != null && lObject.floatValue() != 0) || regressFutureVisible;
			setNodeVisibility(invFutureCostsNode, futureVisible);
			if (invTotalCostsNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invTotalCostsNode,
						pastVisible || futureVisible);
			}

			if (invCostsNode != null) {
				((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(invCostsNode, pastVisible || futureVisible);
			}
		}
	}

	/**
	 * Missing regress, a missing value or zero all give false.
	 */
	private boolean getRegressFutureVisibleForCostsDamage(NamedObject regress) {
		boolean regressFutureVisible = false;
		if (regress != null) {
			Number regressFutureValue = (Number) regress.getFutureValue("damagekosten");
			regressFutureVisible = regressFutureValue != null && regressFutureValue.floatValue() != 0;
		}
		return regressFutureVisible;
	}

	/**
	 * Only presence matters here; zero counts as a value.
	 */
	private boolean getRegressPastVisibleForCostsDamage(NamedObject regress) {
		boolean regressPastVisible = false;
		if (regress != null) {
			Number regressPastValue = (Number) regress.getPastValue("damagekosten");
			regressPastVisible = regressPastValue != null;
		}

		return regressPastVisible;
	}

	/**
	 * Any matching Sachschaden position shows both the view node and its parent.
	 */
	public void updateInvSachschadenVisibility() {
		if (fManager != null) {
			boolean visible = false;
			List<NamedObject> vec = fManager
					.queryObjects("name = damagesachschaden ; kind = sachschadenpos");
			if (!vec.isEmpty())
				visible = true;
			HideableMutableTreeNode invViewSachschadenNode = leoExplorerCreator
					.getInvNodeByMask("reports.sachschaden.view");
			HideableMutableTreeNode invSachschadenNode = leoExplorerCreator
					.getInvNodeByMask("reports.sachschaden");
			setNodeVisibility(invViewSachschadenNode, visible);
			setNodeVisibility(invSachschadenNode, visible);
		}
	}

	/**
	 * Any object that the Genugtuung query returns shows both nodes.
	 */
	public void updateInvGenugtuungVisibility() {
		if (fManager != null) {
			boolean visible = false;
			List<NamedObject> vec = fManager
					.queryObjects(Queries.getGenugtuungQuery());
			if (!vec.isEmpty())
				visible = true;
			HideableMutableTreeNode invViewGenugtuungNode = leoExplorerCreator
					.getInvNodeByMask("reports.genugtuung.view");
			HideableMutableTreeNode invGenugtuungNode = leoExplorerCreator
					.getInvNodeByMask("reports.genugtuung");
			setNodeVisibility(invViewGenugtuungNode, visible);
			setNodeVisibility(invGenugtuungNode, visible);
		}
	}

	/**
	 * Goes through the supported persons in order. For each one it checks the personal damage on
	 * the quota, then each insurance's personal value, and stops at the first value that is
	 * neither NaN nor zero. For example, if person A has no values and person B has 200 under
	 * regressbv, the node shows and the loop ends at B. With no persons the node stays hidden.
	 */
	public void updateDeathFurtherDamagesVisibility() {
		if (fManager != null) {
			NamedObject lQuota = fManager.findObject(Queries.getQuotaName("damageuebrige"));
			List<NamedPerson> persons = fManager.queryVersorgtePersonen();
			boolean visible = false;
			// Abbruch, sobald irgendwo 1 Eintrag da ist!
			String[] insurances = { "regressiv", "regressuvg", "regressbv", "regressuvz",
					"regresskv", "regressmv", "regressother" };
			for (NamedPerson person : persons) {
				boolean doBreak = false;
				String personID = person.getName();
				// erst den Schaden der Person prüfen, bei einem Wert müssen
				// die Versicherungen nicht mehr geprüft werden
				Number totalDamage = (Number) lQuota
						.getPersonalAttribute(personID, "valuedamage", "damageuebrige");
				// A non-empty damage value skips the insurance checks for this person.
				if (totalDamage != null) {
					float val = totalDamage.floatValue();
					if (!(Float.isNaN(val) || val == 0)) {
						visible = true;
						doBreak = true;
					}
				}
				if (!doBreak) {
					for (int i = 0; i < insurances.length; i++) {
						NamedObject insurance = fManager.findObject(insurances[i]);
						// Every listed insurance object is used without a null check, so each must
						// exist.
						float val = insurance.getPersonalValue(personID, "damageuebrige");
						if (!(Float.isNaN(val) || val == 0)) {
							visible = true;
							break;
						}
					}
				}
				// The inner break leaves only the insurance loop; this ends the person loop as
				// well once something was found.
				if (!doBreak && visible) {
					doBreak = true;
				}
				if (doBreak) {
					break;
				}
			}

			HideableMutableTreeNode deathFurtherDamagesNode = leoExplorerCreator.getDeathNodeByMask("reports.furtherdamage");
			setNodeVisibility(deathFurtherDamagesNode, visible);
		}
	}

	/**
	 * One flag drives all three nodes; a null or empty list hides them.
	 */
	public void updateInvFurtherDamagesVisibility() {
		if (fManager != null) {
			List<NamedObject> vec = fManager.queryFurtherDamagesAll();
			HideableMutableTreeNode invPastFurtherDamagesNode = leoExplorerCreator.getInvNodeByMask("reports.furtherdamage.past");
			HideableMutableTreeNode invFutureFurtherDamagesNode = leoExplorerCreator.getInvNodeByMask("reports.furtherdamage.future");
			HideableMutableTreeNode invFurtherDamagesNode = leoExplorerCreator.getInvNodeByMask("reports.furtherdamage");
			boolean visible = vec != null && !vec.isEmpty();

			setNodeVisibility(invPastFurtherDamagesNode, visible);
			setNodeVisibility(invFutureFurtherDamagesNode, visible);
			setNodeVisibility(invFurtherDamagesNode, visible);
		}
	}

	public void updateDeathHouseholdVisibility() {
		if (fManager != null) {

			// The whole decision is left to VisibilityUtils.
			boolean hasData = VisibilityUtils.isDeathHouseholdWithData(fManager);

			HideableMutableTreeNode deathReportHouseholdNode = leoExplorerCreator
					.getDeathNodeByMask("reports.householdsupply");
			setNodeVisibility(deathReportHouseholdNode, hasData);
		}
	}

	public void updateReportNodesVisibility() {

		// Each call below handles its own group of masks, so a new group means adding a call in
		// both branches here and in updateReportNodesVisibilityWithoutNotices.
		if (caseKind == 0) {
			updateInvTotalDamageVisibility();
			updateInvHouseholdVisibility();
			updateInvBetreuungVisibility();
			updateInvCostsVisibility();
			updateInvSachschadenVisibility();
			updateInvFurtherDamagesVisibility();
			updateInvIncomeDamageVisibility();
			updateInvGenugtuungVisibility();
			updateInsurancesVisibility(true);
			updateZinsenVisibility(true);
			updateNoticeVisibility(true);

		} else {
			updateDeathTotalDamageVisibility();
			updateDeathHouseholdVisibility();
			updateDeathMoneySupplyVisibility();
			updateDeathFurtherDamagesVisibility();
			updateInsurancesVisibility(false);
			updateZinsenVisibility(false);
			updateNoticeVisibility(false);
		}
	}

	public void updateReportNodesVisibilityWithoutNotices() {

		// Same groups as updateReportNodesVisibility, except that the notice node keeps its
		// current state.
		if (caseKind == 0) {
			updateInvTotalDamageVisibility();
			updateInvHouseholdVisibility();
			updateInvBetreuungVisibility();
			updateInvCostsVisibility();
			updateInvSachschadenVisibility();
			updateInvFurtherDamagesVisibility();
			updateInvGenugtuungVisibility();
			updateInvIncomeDamageVisibility();
			updateInsurancesVisibility(true);
			updateZinsenVisibility(true);

		} else {
			updateDeathTotalDamageVisibility();
			updateDeathHouseholdVisibility();
			updateDeathMoneySupplyVisibility();
			updateDeathFurtherDamagesVisibility();
			updateInsurancesVisibility(false);
			updateZinsenVisibility(false);
		}
	}

	public void timerUpdateReportNodesVisibility() {
		if (reportNodesTimer == null) {
			// The lambda runs on the Swing event thread once the delay has passed without another
			// call.
			reportNodesTimer = new Timer(NODE_TIMER_DELAY, e -> updateReportNodesVisibility());
			reportNodesTimer.setRepeats(false);
		}

		// Restarting debounces the calls: three calls 50 ms apart cause one update 100 ms after
		// the last one.
		reportNodesTimer.restart();
	}

	/**
	 * Setzt das Fenster, welches die Datei anzeigt.
	 * 
	 */
	public void setDocumentWindow(ObjectSpaceFrame window) {
		// Passing null sends later selections to the compare-window path in valueChanged.
		fObjectSpaceFrame = window;
	}

	/**
	 * Setzt oder l&ouml;scht die derzeitig gew&auml;hlte Eingabemaske. Wenn als
	 * Wert <code>null</code> ubergeben wird, wird ein eventuell gewahlter
	 * Eintrag geloscht.
	 * 
	 * @param selection
	 *            Eintrag, welcher selektiert werden soll oder
	 *            <code>null</code>
	 */
	public void setSelection(LeoExplorerMapEntry selection) {
		// Non-null entries are selected by their path string through the other overload.
		JTree lTree = getMaskList();
		if (selection == null) {
			lTree.setSelectionPath(null);
		} else {
			setSelection(selection.getPath());
		}
	}

	/**
	 * Selektiert die Maske mit dem uebergebenen Pfad oder loescht die Auswahl
	 * bei <code>null</code>.
	 */
	public void setSelection(String path) {
		JTree lTree = getMaskList();
		if (path == null) {
			lTree.setSelectionPath(null);
		}
		else {
			// treepath returns null when no node matches, and that null then clears the selection
			// instead of throwing.
			TreePath treePath = treepath(path);
			lTree.setSelectionPath(treePath);
			lTree.scrollPathToVisible(treePath);
		}
	}

	/**
	 * Liefert den Pfad bis zum uebergebenen Level zurueck.
	 */
	public String subpath(String path, int level) {
		// Cuts the path before the (level+1)-th dot. For "reports.zinsen.regress", level 0 gives
		// "reports", level 1 gives "reports.zinsen", and level 2 finds no third dot and returns
		// the whole path.
		int lDotPosition = -1;
		for (int i = 0; i < level + 1; i++) {
			lDotPosition = path.indexOf('.', lDotPosition + 1);
		}
		if (lDotPosition == -1) {
			return path;
		}
		return path.substring(0, lDotPosition);
	}

	/**
	 * Liefert den Tree-Pfad zu dem uebergebenen Pfad zurueck.
	 */
	public TreePath treepath(String path) {
		// The cast requires the HideableTreeModel that setCaseKind installs.
		HideableTreeModel lModel = (HideableTreeModel) getMaskList().getModel();
		if (lModel == null) {
			return null;
		}

		HideableMutableTreeNode lNode = (HideableMutableTreeNode) lModel.getRoot();
		if (lNode == null) {
			return null;
		}

		return treepath(lNode, path, 0);
	}

	/**
	 * Descends one level per call, matching each child's mask against the path prefix for that
	 * level. For "reports.zinsen.regress" it looks for "reports", then "reports.zinsen", then the
	 * full path, and returns when level reaches maxlevel. It walks the node's own children
	 * directly, not through the model.
	 */
	private TreePath treepath(DefaultMutableTreeNode node, String path, int level) {
		String lSubpath = subpath(path, level);
		DefaultMutableTreeNode lNode;
		for (lNode = (DefaultMutableTreeNode) node.getFirstChild(); lNode != null; lNode = (DefaultMutableTreeNode) node
				.getChildAfter(lNode)) {
			LeoExplorerEntry lEntry = (LeoExplorerEntry) lNode.getUserObject();
			if (lEntry.getMask().equals(lSubpath)) {
				break;
			}
		}
		// getChildAfter returns null after the last child, so a prefix with no match ends the
		// search with null.
		if (lNode == null) {
			return null;
		}
		if (level == maxlevel(path)) {
			return new TreePath(lNode.getPath());
		}
		else {
			return treepath(lNode, path, level + 1);
		}
	}

	/**
	 * Called whenever the value of the selection changes.
	 * 
	 * @param ev
	 *            the event that characterizes the change.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent ev) {
		// Only the event's lead path is used, which fits the single-selection mode set in
		// getMaskList.
		TreePath lSelectedPath = ev.getPath();
		DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) lSelectedPath.getLastPathComponent();
		LeoExplorerEntry lEntry = (LeoExplorerEntry) lNode.getUserObject();

		fSelectedMask = lEntry.getMask();

		// An inner node chosen after a leaf is not opened. The leaf is selected again, which fires
		// this method a second time, and a beep timer for the inner node is started or restarted.
		// If no leaf was ever selected, the inner node's mask is reported like a leaf's.
		if (lNode.isLeaf()) {
			mLastLeaf = lNode;
		} else {
			String nonLeafMask = fSelectedMask;
			if (mLastLeaf != null) {
				getTreeObject().setSelectionPath(new TreePath(mLastLeaf.getPath()));
				Object timer = masksMap.get(nonLeafMask);
				if (timer != null) {
					((Timer) timer).restart();
				} else {
					// Fires once: it beeps and removes its own map entry, so the next click
					// creates a new timer.
					Timer maskTimer = new Timer(DOUBLE_CLICK_PERIOD, e -> {
						Toolkit.getDefaultToolkit().beep();
						masksMap.remove(nonLeafMask);

					});

					maskTimer.setRepeats(false);
					masksMap.put(nonLeafMask, maskTimer);
					maskTimer.start();
				}
				return;
			}
		}

		// With a frame, the mask goes to it; otherwise it goes to a compare window, if that is
		// where the panel sits.
		if (fObjectSpaceFrame != null)
			fObjectSpaceFrame.setCurrentMask(fSelectedMask);
		else {
			// Vergleichsliste
			Window frame = (Window) getRootPane().getParent();
			isCompareCases = frame instanceof CompareCasesWindow;
			if (isCompareCases) {
				String maskName = ((LeoExplorerEntry) lNode.getUserObject()).getMask();
				((CompareCasesWindow) frame).showMaskData(maskName);
			}
		}

		// Runs after the current event is done. If the selected node was hidden, the parent is
		// shown first and then the node; collapsing and expanding the parent then brings back the
		// node's rows. Focus returns in a further deferred step.
		SwingUtilities.invokeLater(() -> {
			if (lNode instanceof HideableMutableTreeNode hideableMutableTreeNode) {
				// verborgenen selektierten Knoten sichtbar machen
				if (!hideableMutableTreeNode.isVisible()) {
					((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(lNode.getParent(), true);
					((HideableTreeModel) ivjMaskList.getModel()).setNodeVisible(lNode, true);
					TreePath tp = new TreePath(((HideableTreeModel) ivjMaskList.getModel()).getPathToRoot(
							lNode.getParent()));
					ivjMaskList.collapsePath(tp);
					ivjMaskList.expandPath(tp);

					// und den Focus wieder auf die Liste setzen
					SwingUtilities.invokeLater(() -> ivjMaskList.requestFocus());
				}
			}
		});
	}

	/**
	 * Baut den Explorer-Baum fuer die uebergebene Fallart auf.
	 */
	public void setCaseKind(int caseKind) {

		// The same case kind causes no rebuild, so nodes and expansion state survive repeated
		// calls.
		if (caseKind == lastCaseKind) {
			return;
		}

		this.caseKind = caseKind;
		lastCaseKind = caseKind;

		JTree lMaskList = getMaskList();

		// The cached path points into the old tree, so it is reset.
		mBasicTreePath = null;

		Window frame = (Window) getRootPane().getParent();
		isCompareCases = frame instanceof CompareCasesWindow;

		// New creator, so every later lookup by mask finds nodes of the tree built here.
		leoExplorerCreator = new LeoExplorerCreator(false);

		lMaskList.setModel(new HideableTreeModel(leoExplorerCreator.createExplorer(caseKind)));

		int lNewRowCount = lMaskList.getRowCount();
		int lLastRowCount = 0;

		// Expanding rows adds rows, so the pass repeats until the count stops changing. For
		// example, 3 rows become 10, then 14, and a pass that stays at 14 ends the loop. An empty
		// tree skips the loop.
		while ((lNewRowCount != 0) && (lNewRowCount != lLastRowCount)) {
			for (int i = 0; i < lNewRowCount; i++) {
				if (lMaskList.isCollapsed(i)) {
					lMaskList.expandRow(i);
				}
			}
			lLastRowCount = lNewRowCount;
			lNewRowCount = lMaskList.getRowCount();
		}

		// After the full expansion, only the paths that the creator lists are folded again.
		for (Enumeration<TreePath> e = leoExplorerCreator.getPathsToCollapse(); e.hasMoreElements();) {
			lMaskList.collapsePath(e.nextElement());
		}

		// Kind 0 gets a narrower preferred and minimum width than the other kinds.
		if (caseKind == 0) {
			setPreferredSize(new java.awt.Dimension(255, 293));
			setMinimumSize(new java.awt.Dimension(200, 293));
		} else {
			setPreferredSize(new java.awt.Dimension(274, 293));
			setMinimumSize(new java.awt.Dimension(240, 293));
		}

		// Deferred so that it runs after the new tree is installed; only document windows get the
		// report-node update.
		SwingUtilities.invokeLater(() -> {
            if (getRootFrame() instanceof DocumentWindow) {
                updateReportNodesVisibility();
            }

        });

		validate();
		repaint();
		return;
	}

	/**
	 * Liefert, ob bereits ein Blatt selektiert wurde
	 * 
	 * @return boolean
	 */
	public boolean isLeafAlreadySelected() {
		// Stays true after the first leaf selection, since the last leaf is only ever replaced by
		// another leaf.
		return mLastLeaf != null;
	}

	public LeoExplorerTreeCellRenderer getRenderer()
	{
		// Same instance that initialize registered as renderer and mouse listener.
		return renderer;
	}

}

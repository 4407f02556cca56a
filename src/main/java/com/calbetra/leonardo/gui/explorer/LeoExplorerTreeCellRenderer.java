/*
 * Renders each node of the explorer tree as one reused panel that holds the default tree label
 * and, on its right, an optional notes icon. Font, coloured leaf icon and background are chosen
 * from the mask name of the node's LeoExplorerEntry. To decide whether a mask has data, hasData
 * finds an ObjectSpaceManager from the window that hosts the tree: a document window's manager, a
 * comparison window's manager for that tree, or, in the case manager table, a scenario of an open
 * case or of a cached copy of a closed case. The manager it finds is kept in noticesManager for
 * the rest of the rendering call and is then used to look up the mask's notice text in one of two
 * static maps. Mouse motion stores the hovered path, which the next rendering call turns into a
 * highlight.
 */
package com.calbetra.leonardo.gui.explorer;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.casemanager.TableCaseManagerWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Scenario;
import ifactory.util.VisibilityUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Renderer for the LeoExplorerTree cells. This renderer adds a notes icon if
 * the mask associated to the node has a notice defined.
 */
public class LeoExplorerTreeCellRenderer extends DefaultTreeCellRenderer
		implements MouseMotionListener, MouseListener {

	/**
	 * Mask names used as keys both in the notice maps and in the data checks. A lookup only
	 * matches when a key equals the mask string of a LeoExplorerEntry exactly.
	 */
	private static final String INPUT_CAPITALISATION_ZINSEN = "input.capitalisation.zinsen";

	private static final String INPUT_CAPITALISATION_BILLING_DAY = "input.capitalisation.billingday";

	//liability
	private static final String INPUT_LIABILITY_AKONTO = "input.liability.akonto";

	private static final String INPUT_LIABILITY_INSURANCES = "input.liability.insurances";

	private static final String INPUT_LIABILITY_ASPECTS = "input.liability.aspects";

	//iv-insurances
	private static final String INPUT_INSURANCES_FURTHER = "input.insurances.further";

	private static final String INPUT_INSURANCES_MILITARY = "input.insurances.military";

	private static final String INPUT_INSURANCES_HEALTH = "input.insurances.health";

	private static final String INPUT_INSURANCES_UVGZ = "input.insurances.uvgz";

	private static final String INPUT_INSURANCES_PENSION = "input.insurances.pension";

	private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";

	//damages
	private static final String INPUT_DAMAGES_LAWYER = "input.damages.lawyer";

	private static final String INPUT_DAMAGES_COMPENSATION = "input.damages.compensation";

	private static final String INPUT_DAMAGES_FURTHER = "input.damages.further";

	//basic
	private static final String INPUT_BASIC_WEITERE_BETEILIGTE = "input.basic.weitereBeteiligte";

	private static final String INPUT_BASIC_ARBEITGEBER = "input.basic.arbeitgeber";

	private static final String INPUT_BASIC_LIABLES = "input.basic.liables";

	private static final String INPUT_BASIC_INSURANCES = "input.basic.insurances";

	private static final String INPUT_BASIC_PERSONS = "input.basic.persons";

	/**
	 * Light gray background for the row under the mouse pointer. It applies only to rows that are
	 * not selected, and the comparison difference colour takes precedence over it.
	 */
	private static final Color MOUSE_OVER_COLOR = new Color(240, 240, 240);

	private static final Logger LOGGER = LogManager.getLogger(LeoExplorerTreeCellRenderer.class);

	/**
	 * Maps a mask name to the name of the object holding that mask's notice text, one map per case
	 * kind. Both maps are static, so all renderer instances share them, and they are filled once
	 * when the class loads.
	 */
	private static HashMap<String,String> ivNoticesHashMap = new HashMap<String,String>();
	private static HashMap<String,String> deathNoticesHashMap;
	static {
		// Static initializers run in textual order, so the iv map created at its declaration
		// already exists here. The death map must be created before it is filled, because
		// fillDeathNoticesHash dereferences it.
		fillIvNoticesHash();
		deathNoticesHashMap = new HashMap<String,String>();
		fillDeathNoticesHash();
	}

	/**
	 * Chooses the big variants of the plain and bold fonts. It is read on every rendering call, so
	 * a change shows at the next repaint.
	 */
	private boolean bigFont;
	/**
	 * Set at the end of getTreeCellRendererComponent and read later, when the returned panel is
	 * painted, through getBackgroundNonSelectionColor.
	 */
	private boolean highlight;

	/**
	 * Cache of managers for closed cases shown in the case manager table. The key is the case id,
	 * or id + "-" + scenario name (id "A7" with scenario "S2" gives "A7-S2"). The value is a
	 * scenario of a separately opened copy, or dummyManager after a failed open.
	 */
	private HashMap<String,ObjectSpaceManager> casesHash = new HashMap<String,ObjectSpaceManager>();
	/**
	 * Key of the copy opened most recently in hasData. It is set only when a new copy is opened,
	 * and it names the entry that is closed when the selection moves to another case.
	 */
	private String lastSelected;

	/**
	 * Path under the mouse pointer, or null while the pointer is not over a row. It is set only by
	 * handleMove after its tree check, so a non-null value implies tree is non-null.
	 */
	private TreePath oldSelectedPath = null;

	/**
	 * Marker stored in casesHash for a case whose copy failed to open. hasData compares against it
	 * by identity and returns false, so the failed open is not retried on each repaint.
	 */
	private ObjectSpaceManager dummyManager = new Scenario(null);

	/**
	 * The one component returned for every cell. It is emptied and refilled on each call, so it
	 * never keeps children from another node.
	 */
	private JPanel panel = new JPanel(new BorderLayout());

	private JLabel noticeLabel;
	/**
	 * Reset to null at the start of each rendering call and set by hasData once it resolves a
	 * manager. The notice lookup runs only when it is non-null.
	 */
	private ObjectSpaceManager noticesManager;

	/**
	 * The last tree passed to the renderer, used by the mouse handlers. The handlers do nothing
	 * until at least one cell has been rendered.
	 */
	private JTree tree;

	/**
	 * True when the comparison window reports the current mask as different between the two cases.
	 */
	private boolean isRed;

	/**
	 * Both this and isRed must be true before the difference colour replaces the backgrounds and
	 * the text colour is forced.
	 */
	private boolean isRightTree;

	/**
	 * White shows behind the label and the notes icon. One notes label is created here and added
	 * to the panel again for each node that has a notice.
	 */
	public LeoExplorerTreeCellRenderer() {
		panel.setBackground(Color.WHITE);
		noticeLabel = new JLabel(Images.NOTES_SMALL_ICON);
	}

	//invalidity
	private static void fillIvNoticesHash() {
		//basic
		ivNoticesHashMap.put(INPUT_BASIC_PERSONS, "NoticeGrunddatenDialog");
		ivNoticesHashMap.put(INPUT_BASIC_INSURANCES, "NoticeVersichererDialog");
		ivNoticesHashMap.put(INPUT_BASIC_LIABLES, "NoticeHaftpflichtigeDialog");
		ivNoticesHashMap.put(INPUT_BASIC_ARBEITGEBER, "NoticeArbeitgeberDialog");
		ivNoticesHashMap.put(INPUT_BASIC_WEITERE_BETEILIGTE, "NoticeWeitereBeteiligteDialog");
		//damages
		ivNoticesHashMap.put("input.damages.income", "NoticeDamagePositionsIncome");
		ivNoticesHashMap.put("input.damages.house", "NoticeHouseholdDialog");
		ivNoticesHashMap.put("input.damages.betreuung", "NoticeBetreuungsDialog");
		ivNoticesHashMap.put("input.damages.expenses", "NoticeKostenDialog");
		ivNoticesHashMap.put("input.damages.sachschaden", "NoticeSachschadenDialog");
		ivNoticesHashMap.put(INPUT_DAMAGES_FURTHER, "NoticeSchadenspositionenDialog");
		ivNoticesHashMap.put(INPUT_DAMAGES_COMPENSATION, "NoticeGenugtuungDialog");
		ivNoticesHashMap.put(INPUT_DAMAGES_LAWYER, "NoticeAnwaltskosten");
		//insurances
		ivNoticesHashMap.put("input.insurances.ivahv", "NoticeregressivDialog");
		ivNoticesHashMap.put(INPUT_INSURANCES_UVG, "NoticeregressuvgDialog");
		ivNoticesHashMap.put(INPUT_INSURANCES_PENSION, "NoticeregressbvDialog");
		ivNoticesHashMap.put(INPUT_INSURANCES_UVGZ, "NoticeregressuvzDialog");
		ivNoticesHashMap.put(INPUT_INSURANCES_HEALTH, "NoticeregresskvDialog");
		ivNoticesHashMap.put(INPUT_INSURANCES_MILITARY, "NoticeregressmvDialog");
		ivNoticesHashMap.put(INPUT_INSURANCES_FURTHER, "NoticeregressotherDialog");
		//liability
		ivNoticesHashMap.put(INPUT_LIABILITY_ASPECTS, "NoticeHaftpflichtDialog");
		ivNoticesHashMap.put(INPUT_LIABILITY_INSURANCES, "NoticeHaftpflichtversichererDialog");
		ivNoticesHashMap.put(INPUT_LIABILITY_AKONTO, "NoticeAkontozahlungenDialog");
		//capitalisation
		ivNoticesHashMap.put(INPUT_CAPITALISATION_BILLING_DAY, "NoticeKapitalisierungDialog");
		ivNoticesHashMap.put(INPUT_CAPITALISATION_ZINSEN, "NoticeZinsenDialog");
		//reports

		//invalidity
		ivNoticesHashMap.put("reports.incomedamage.entire", "NoticeReportEntireIncome");
		ivNoticesHashMap.put("reports.incomedamage.past", "NoticeReportPastIncome");
		ivNoticesHashMap.put("reports.incomedamage.future", "NoticeReportFutureIncome");
		ivNoticesHashMap.put("reports.incomedamage.rentenschaden", "NoticeReportRentenschaden");
		ivNoticesHashMap.put("reports.householddamage.entire", "NoticeReportEntireHousehold");
		ivNoticesHashMap.put("reports.householddamage.past", "NoticeReportPastHousehold");
		ivNoticesHashMap.put("reports.householddamage.future", "NoticeReportFutureHousehold");
		ivNoticesHashMap.put("reports.betreuungdamage.entire", "NoticeReportEntireBetr");
		ivNoticesHashMap.put("reports.betreuungdamage.past", "NoticeReportPastBetr");
		ivNoticesHashMap.put("reports.betreuungdamage.future", "NoticeReportFutureBetr");
		ivNoticesHashMap.put("reports.costs.entire", "NoticeReportEntireCosts");
		ivNoticesHashMap.put("reports.costs.past", "NoticeReportPastCosts");
		ivNoticesHashMap.put("reports.costs.future", "NoticeReportFutureCosts");
		ivNoticesHashMap.put("reports.genugtuung.view", "NoticeReportGenugtuung");
		ivNoticesHashMap.put("reports.sachschaden.view", "NoticeReportSachschaden");
		ivNoticesHashMap.put("reports.furtherdamage.past", "NoticeReportPastWSP");
		ivNoticesHashMap.put("reports.furtherdamage.future", "NoticeReportFutureWSP");
		ivNoticesHashMap.put("reports.totaldamage.total", "NoticeReportTotalDamageOverview");
		ivNoticesHashMap.put("reports.totaldamage.positions", "NoticeReportTsPositions");
		ivNoticesHashMap.put("reports.insurances.leistungen", "NoticeReportInsurancesOverview");
		ivNoticesHashMap.put("reports.insurances.regress", "NoticeReportInsurancesRegress");
		ivNoticesHashMap.put("reports.zinsen.direktschaden", "NoticeReportSchadenzinsen");
		ivNoticesHashMap.put("reports.zinsen.regress", "NoticeReportRegresszinsen");
	}

	//death
	private static void fillDeathNoticesHash() {
		//basic
		deathNoticesHashMap.put("input.basic.persons", "NoticeGrunddatenDialogD");
		deathNoticesHashMap.put(INPUT_BASIC_INSURANCES, "NoticeVersichererDialog");
		deathNoticesHashMap.put(INPUT_BASIC_LIABLES, "NoticeHaftpflichtigeDialog");
		deathNoticesHashMap.put(INPUT_BASIC_ARBEITGEBER, "NoticeArbeitgeberDialog");
		deathNoticesHashMap.put(INPUT_BASIC_WEITERE_BETEILIGTE, "NoticeWeitereBeteiligteDialog");
		//damages
		deathNoticesHashMap.put("input.damages.moneysupply", "NoticeGeldleistung");
		deathNoticesHashMap.put("input.damages.householdsupply", "NoticeHousholdDeathDialog");
		deathNoticesHashMap.put(INPUT_DAMAGES_FURTHER, "NoticeWeitereSPDeathDialog");
		deathNoticesHashMap.put(INPUT_DAMAGES_COMPENSATION, "NoticeGenugtuungDialog");
		deathNoticesHashMap.put(INPUT_DAMAGES_LAWYER, "NoticeAnwaltskosten");
		//insurances
		deathNoticesHashMap.put("input.insurances.ahv", "NoticeregressivDialog");
		deathNoticesHashMap.put(INPUT_INSURANCES_UVG, "NoticeregressuvgDialog");
		deathNoticesHashMap.put(INPUT_INSURANCES_PENSION, "NoticeregressbvDialog");
		deathNoticesHashMap.put(INPUT_INSURANCES_UVGZ, "NoticeregressuvzDialog");
		deathNoticesHashMap.put(INPUT_INSURANCES_HEALTH, "NoticeregresskvDialog");
		deathNoticesHashMap.put(INPUT_INSURANCES_MILITARY, "NoticeregressmvDialog");
		deathNoticesHashMap.put(INPUT_INSURANCES_FURTHER, "NoticeregressotherDialog");
		//liability
		deathNoticesHashMap.put(INPUT_LIABILITY_ASPECTS, "NoticeHaftpflichtDialog");
		deathNoticesHashMap.put(INPUT_LIABILITY_INSURANCES, "NoticeHaftpflichtversichererDialog");
		deathNoticesHashMap.put(INPUT_LIABILITY_AKONTO, "NoticeAkontozahlungenDialog");
		//capitalisation
		deathNoticesHashMap.put(INPUT_CAPITALISATION_BILLING_DAY, "NoticeKapitalisierungTodDialog");
		deathNoticesHashMap.put(INPUT_CAPITALISATION_ZINSEN, "NoticeZinsenDialog");
		//reports
		deathNoticesHashMap.put("reports.moneysupply.income", "NoticeReportDeathIncome");
		deathNoticesHashMap.put("reports.moneysupply.concrete", "NoticeReportDeathConcrete");
		deathNoticesHashMap.put("reports.householdsupply", "NoticeReportDeathHousehold");
		deathNoticesHashMap.put("reports.furtherdamage", "NoticeReportDeathWSP");
		
		deathNoticesHashMap.put("reports.totaldamage.total", "NoticeReportTotalDamageOverview");
		deathNoticesHashMap.put("reports.totaldamage.positions", "NoticeReportTsPositions");
		deathNoticesHashMap.put("reports.insurances.leistungen", "NoticeReportInsurancesOverview");
		deathNoticesHashMap.put("reports.insurances.regress", "NoticeReportInsurancesRegress");
		deathNoticesHashMap.put("reports.zinsen.direktschaden", "NoticeReportSchadenzinsen");
		deathNoticesHashMap.put("reports.zinsen.regress", "NoticeReportRegresszinsen");
		deathNoticesHashMap.put("reports.totaldamage.persons", "NoticeReportVersorgtePersonen");
	}

	/**
	 * Used when the unselected row is painted. The hover colour replaces the default background,
	 * and the difference colour in the right comparison tree overrides both.
	 */
	@Override
	public Color getBackgroundNonSelectionColor() {
		Color bgColor = highlight ? MOUSE_OVER_COLOR : backgroundNonSelectionColor;
		return (isRed && isRightTree)? LeoColors.COMPARE_CASES_DIFFERENCE_COLOR : bgColor;
	}

	/**
	 * In the right comparison tree a differing mask keeps the difference colour even while
	 * selected, so the difference stays visible.
	 */
	@Override
	public Color getBackgroundSelectionColor() {
		return (isRed && isRightTree)? LeoColors.COMPARE_CASES_DIFFERENCE_COLOR : super.getBackgroundSelectionColor();
	}

	/**
	 * Only stores the flag; the new fonts take effect from the next rendering call on.
	 */
	public void setBigFont(boolean bigFont) {
		this.bigFont = bigFont;
	}

	/**
	 * Drops every cached manager, including dummies, closing the opened copy first.
	 */
	public void onRefresh() {
		ObjectSpaceManager mngr = casesHash.remove(lastSelected);
		if (mngr != null) {
			LeonardoCase lc = (LeonardoCase) mngr.getParent();
			if (lc != null) {
				lc.setChanged(false);
				lc.close(null);
			}
		}
		lastSelected = null;
		casesHash.clear();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The panel is shared by all rows, so children from the previous node must be removed
		// before the new ones are added.
		panel.removeAll();
		// Cleared so that a notice is never looked up with the manager left over from the previous
		// node.
		noticesManager = null;
		String maskName = null;
		this.tree = tree;
		// The superclass configures this renderer itself as the label, setting text, default icon
		// and colours, and returns it. The steps below then adjust that label.
		Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Assumes every tree node is a DefaultMutableTreeNode; any other node type would throw a
		// ClassCastException here.
		Object obj = ((DefaultMutableTreeNode) value).getUserObject();
		// Resets the font on every call, because the reused label would otherwise keep the bold
		// font of a previous top-level node.
		setPlainFont();
		if (obj instanceof LeoExplorerEntry) {
			LeoExplorerEntry leoExplorerEntry = (LeoExplorerEntry) obj;
			maskName = leoExplorerEntry.getMask();
			// Besides returning the flag, hasData sets noticesManager as a side effect and, in the
			// case manager table, may open or close case copies.
			boolean hasData = hasData(maskName, tree);
			// As in hasData, a tree taken out of its window (as while the comparison rebuilds) has
			// no root pane.
			Window frame = tree.getRootPane() == null ? null : (Window) tree.getRootPane().getParent();
			isRed = false;
			isRightTree = false;
			// Only the comparison window computes the difference flags; in every other window both
			// flags stay false.
			if(frame instanceof CompareCasesWindow) {
				CompareCasesWindow compareCasesWindow = (CompareCasesWindow)frame; 
				isRed = compareCasesWindow.isMaskDifferent(maskName);
				isRightTree = ((CompareCasesWindow)frame).isRightTree(tree);
				if(isRightTree) {
					JTree leftTree = compareCasesWindow.getLeftTree();
					if(leftTree != null) {
						// The right tree shows the data icon if either side has data. Because of
						// the || short circuit, the left tree is queried only when the right one
						// has no data. That call replaces noticesManager with the left tree's
						// manager whenever it resolves one.
						hasData = hasData || hasData(maskName,leftTree);
					}
				}
			}
			// Runs after the superclass call, because that call has already set a foreground
			// colour for the selection state.
			setForegroundColor(sel);
			setTheIcon(maskName, hasData);
			setBoldFont(maskName);
		}
		// Skipped for nodes without a LeoExplorerEntry, and for nodes whose window gave no usable
		// manager.
		if (noticesManager != null && maskName != null) {
			boolean hasNotice = hasNotice(maskName, noticesManager);
			conditionallyAddNoticeLabel(hasNotice);
		}
		panel.add(comp, BorderLayout.CENTER);
		// Compares the node by identity with the last component of the hovered path. The result is
		// stored for the paint that follows this call.
		highlight = (oldSelectedPath != null && value == oldSelectedPath.getLastPathComponent()); 
		return panel;
	}

	private void conditionallyAddNoticeLabel(boolean hasNotice) {
		if (hasNotice) {
			panel.add(noticeLabel, BorderLayout.EAST);
		}
	}

	private void setForegroundColor(boolean sel) {
		Color fgColor = sel ? getTextSelectionColor() : getTextNonSelectionColor();
		// On a difference row the non-selection text colour is used even when the row is selected,
		// because the selection background has been replaced.
		setForeground((isRed && isRightTree)? getTextNonSelectionColor() : fgColor);
	}

	private void setBoldFont(String maskName) {
		// Only the top-level masks "input" and "reports" are bold. This runs after setPlainFont,
		// so it overrides the plain font for those two.
		if (maskName.equals("input") || maskName.equals("reports")) {
			if (bigFont) {
				setFont(GuiKonstanten.DIALOG_BOLD_BIG_FONT);
			} else {
				setFont(GuiKonstanten.DIALOG_BOLD_FONT);
			}
		}
	}

	private void setPlainFont() {
		if (bigFont) {
			setFont(GuiKonstanten.DIALOG_PLAIN_BIG_FONT);
		} else {
			setFont(GuiKonstanten.DIALOG_PLAIN_FONT);
		}
	}

	private void setTheIcon(String maskName, boolean hasData) {
		// The mask prefix picks the colour, and hasData picks the variant. For example,
		// "input.damages.lawyer" with data gets TREELEAF_RED_WITH_DATA_ICON. Masks that match no
		// prefix keep the icon set by the superclass.
		if (maskName.startsWith("input.basic.")) {
			setIcon(hasData ? Images.TREELEAF_YELLOW_WITH_DATA_ICON : Images.TREELEAF_YELLOW_ICON);
		} else if (maskName.startsWith("input.damages.")) {
			setIcon(hasData ? Images.TREELEAF_RED_WITH_DATA_ICON : Images.TREELEAF_RED_ICON);
		} else if (maskName.startsWith("input.insurances.")) {
			setIcon(hasData ? Images.TREELEAF_BLUE_WITH_DATA_ICON : Images.TREELEAF_BLUE_ICON);
		} else if (maskName.startsWith("input.liability.")) {
			setIcon(hasData ? Images.TREELEAF_DARK_GREEN_WITH_DATA_ICON : Images.TREELEAF_GREEN_ICON);
		} else if (maskName.startsWith("input.capitalisation.")) {
			setIcon(hasData ? Images.TREELEAF_ORANGE_WITH_DATA_ICON : Images.TREELEAF_ORANGE_ICON);
		} 
	}

	private boolean hasNotice(String maskName, ObjectSpaceManager manager) {
		// Case kind 0 selects the invalidity map; any other kind selects the death map.
		boolean invalidity = (manager.getCaseKind() == 0);
		String noteStr = invalidity ? ivNoticesHashMap.get(maskName) : deathNoticesHashMap.get(maskName);
		if (noteStr != null) {
			try {
				// The further-participants mask has no notice object of its own. It counts as
				// having a notice when any of the three related basic masks has one.
				if ("NoticeWeitereBeteiligteDialog".equals(noteStr)) {
					return hasWeitereBeteiligteNotice(invalidity, manager);
				}
				// A case that does not declare the object ends in the catch below and gives false.
				// The value is cast to String, and text made only of whitespace counts as no
				// notice, so "  " trims to "" and gives false.
				NamedObject lObject = manager.findObject(noteStr);
				String notice = (String) lObject.getValue();
				if (notice != null && !notice.trim().equals("")) {
					return true;
				}
			} catch (ObjectNotDeclaredError e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Checks the notices of the insurers, liable parties and employer masks in that order, and the
	 * first non-blank text returns true. A missing object in the first two lookups is ignored and
	 * the next one is tried; in the third lookup it returns false.
	 */
	private boolean hasWeitereBeteiligteNotice(boolean invalidity, ObjectSpaceManager manager) {
		String noteStr = invalidity ? ivNoticesHashMap.get(INPUT_BASIC_INSURANCES)
				: deathNoticesHashMap.get(INPUT_BASIC_INSURANCES);
		try {
			NamedObject lObject = manager.findObject(noteStr);
			String notice = (String) lObject.getValue();
			if (notice != null && !notice.trim().equals("")) {
				return true;
			}
		} catch (ObjectNotDeclaredError e) {
		}
		noteStr = invalidity ? ivNoticesHashMap.get(INPUT_BASIC_LIABLES)
				: deathNoticesHashMap.get(INPUT_BASIC_LIABLES);
		try {
			NamedObject lObject = manager.findObject(noteStr);
			String notice = (String) lObject.getValue();
			if (notice != null && !notice.trim().equals("")) {
				return true;
			}
		} catch (ObjectNotDeclaredError e) {
		}
		noteStr = invalidity ? ivNoticesHashMap.get(INPUT_BASIC_ARBEITGEBER)
				: deathNoticesHashMap.get(INPUT_BASIC_ARBEITGEBER);
		try {
			NamedObject lObject = manager.findObject(noteStr);
			String notice = (String) lObject.getValue();
			if (notice != null && !notice.trim().equals("")) {
				return true;
			}
		} catch (ObjectNotDeclaredError e) {
			return false;
		}
		return false;
	}

	/**
	 * Public, and it has side effects: it sets noticesManager, may push the manager into the table
	 * window, and may open, cache or close case copies. The final answer is dispatched on the case
	 * kind and the exact mask name.
	 */
	public boolean hasData(String maskName, JTree tree) {
		// A tree that is not yet, or no longer, inside a window has no root pane, so it resolves
		// no manager and gives false.
		Window frame = (tree == null || tree.getRootPane() == null) ? null : (Window) tree.getRootPane().getParent();
		ObjectSpaceManager manager = null;
		TableCaseManagerWindow tableCaseManagerWindow = null;

		if (frame instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) frame;
			manager = dw.getManager();
			LeonardoCase lcase = dw.getDocument();
			String scenarioName = null;
			// The scenario name stays null for the main scenario. updateManagerTrees runs on every
			// rendering of an entry in a document window.
			if (lcase != null && manager != lcase.getMainScenario()) {
				scenarioName = manager.getName();
			}
			dw.getLeonardoApplication().updateManagerTrees(dw.getDocument(), scenarioName);
		} else if (frame instanceof TableCaseManagerWindow) {
			TableCaseManagerWindow tcmw = (TableCaseManagerWindow) frame;
			LeonardoCase lCase = null;
			String scenarioName = null;
			tableCaseManagerWindow = tcmw;
			lCase = tableCaseManagerWindow.getSelectedCase();
			scenarioName = tableCaseManagerWindow.getSelectedScenario();
			// With no case selected, the cached copy for the previous selection is closed at once
			// and no data is reported.
			if (null == lCase) {
				//clear map
				ObjectSpaceManager mngr = casesHash.remove(lastSelected);
				if (mngr != null) {
					LeonardoCase lc = (LeonardoCase) mngr.getParent();
					if (lc != null) {
						lc.setChanged(false);
						lc.close(null);
					}
				}
				return false;
			}
			// An open case is read through its live scenario, so no copy is needed. Any copy
			// cached for the previous closed selection is removed now and closed later on the
			// event thread, outside this rendering call.
			if (lCase.isOpen()) {
				if (scenarioName != null) {
					manager = lCase.getScenario(scenarioName);
					if (manager == null) { //shouldn't happen
						return false;
					}
				} else {
					Scenario mainScenario = lCase.getMainScenario();
					manager = mainScenario;
				}
				if (lastSelected != null) {
					ObjectSpaceManager mngr = casesHash.remove(lastSelected);
					if (mngr != null) {
						SwingUtilities.invokeLater(() -> {
							LeonardoCase lc1 = (LeonardoCase) mngr.getParent();
							if (lc1 != null) {
								lc1.setChanged(false);
								lc1.close(null);
							}
						});
					}
					lastSelected = null;
				}
			} else {
				// Builds the cache key. Case id "A7" with scenario "S2" gives "A7-S2"; with the
				// main scenario selected it is just "A7".
				String name = lCase.getId();
				if (scenarioName != null) {
					name += "-" + scenarioName;
				}
				// The selection has moved to a different closed case, so the copy for the old key
				// is removed and closed later on the event thread.
				if (lastSelected != null && !lastSelected.equals(name)) {
					final ObjectSpaceManager mngr = casesHash.remove(lastSelected);
					if (mngr != null) {
						SwingUtilities.invokeLater(() -> {
							LeonardoCase lc1 = (LeonardoCase) mngr.getParent();
							if (lc1 != null) {
								lc1.setChanged(false);
								lc1.close(null);
							}
						});
					}
				}
				// A cached copy is reused, so rendering each row of the same case does not reopen
				// the file.
				manager = casesHash.get(name);
				if (manager == null) {
					// Opens a separate case object from the same path, so the case listed in the
					// table is not opened itself.
					LeonardoCase clonedCase = new LeonardoCase(lCase.getLeonardoApplication(), lCase.getPath());
					clonedCase.clearOpenStatus();
					try {
						clonedCase.open(null, false);
					} catch (Exception e) {
						// add dummy Manager to avoid further exceptions
						casesHash.put(name, dummyManager);
						lCase.setIsCorrupted(true);
						if (frame instanceof TableCaseManagerWindow) {
							TableCaseManagerWindow tcmwObj = (TableCaseManagerWindow) frame;
							tcmwObj.refreshTable();
						}
						return false;
					}
					if (scenarioName != null) {
						manager = clonedCase.getScenario(scenarioName);
						if (manager == null) { //shouldn't happen
							return false;
						}
					} else {
						manager = clonedCase.getMainScenario();
					}
					// lastSelected is updated only here, when a new copy has been opened and
					// cached.
					casesHash.put(name, manager);
					lastSelected = name;
				}
			}
		} else if (frame instanceof CompareCasesWindow) {
			CompareCasesWindow ccw = (CompareCasesWindow) frame;
			// The comparison window supplies the manager that belongs to this particular tree.
			manager = ccw.getManager(tree);
			if (manager == null)
				return false;
		}
		if (manager == null) {
			return false;
		}
		if (manager == dummyManager) {
			return false;
		}
		// The table window is given the resolved manager on every successful lookup.
		if (tableCaseManagerWindow != null) {
			tableCaseManagerWindow.setManager(manager);
		}
		noticesManager = manager;
		// Kind 1 goes to the death checks, and every other kind uses the invalidity chain below.
		boolean death = (manager.getCaseKind() == 1);
		if (death) {
			return hasDeathData(maskName,manager);
		}
		if (maskName.equals("input.basic.persons")) {
			return VisibilityUtils.isBasicDataWithData(manager);
		} else if (maskName.equals("input.basic.weitereBeteiligte")) {
			// Further participants count as having data when any of the insurers, liable parties
			// or employer has data.
			return VisibilityUtils.isVersichererWithData(manager) || VisibilityUtils.isHaftpflichtigePersonsWithData(
					manager) || VisibilityUtils.isArbeitgeberWithData(manager);
		} else if (maskName.equals("input.basic.insurances")) {
			return VisibilityUtils.isVersichererWithData(manager);
		} else if (maskName.equals("input.basic.liables")) {
			return VisibilityUtils.isHaftpflichtigePersonsWithData(manager);
		} else if (maskName.equals("input.basic.arbeitgeber")) {
			return VisibilityUtils.isArbeitgeberWithData(manager);
		} else if (maskName.equals("input.liability.akonto")) {
			return VisibilityUtils.isAkontozahlungenWithData(manager);
		} else if (maskName.equals("input.damages.income")) {
			return VisibilityUtils.isIncomeDamageWithData(manager);
		} else if (maskName.equals("input.damages.house")) {
			return VisibilityUtils.isHouseholdWithData(manager);
		} else if (maskName.equals("input.damages.betreuung")) {
			return VisibilityUtils.isBetreuungWithData(manager);
		} else if (maskName.equals("input.damages.expenses")) {
			return VisibilityUtils.isCostsWithData(manager);
		} else if (maskName.equals("input.damages.further")) {
			return VisibilityUtils.isFurtherDamageWithData(manager);
		} else if (maskName.equals("input.damages.compensation")) {
			return VisibilityUtils.isGenugtuungWithData(manager);
		} else if (maskName.equals("input.damages.sachschaden")) {
			return VisibilityUtils.isSachschadenWithData(manager);
		} else if (maskName.equals("input.damages.lawyer")) {
			return VisibilityUtils.isLawyerWithData(manager);
		} else if (maskName.equals("input.insurances.ivahv")) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regressiv");
		} else if (maskName.equals(INPUT_INSURANCES_UVG)) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regressuvg");
		} else if (maskName.equals(INPUT_INSURANCES_PENSION)) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regressbv");
		} else if (maskName.equals(INPUT_INSURANCES_UVGZ)) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regressuvz");
		} else if (maskName.equals(INPUT_INSURANCES_HEALTH)) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regresskv");
		} else if (maskName.equals(INPUT_INSURANCES_MILITARY)) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regressmv");
		} else if (maskName.equals(INPUT_INSURANCES_FURTHER)) {
			return VisibilityUtils.isIvInsuranceWithData(manager, "regressother");
		} else if (maskName.equals("input.liability.aspects")) {
			return VisibilityUtils.isHaftpflichtWithData(manager);
		} else if (maskName.equals(INPUT_LIABILITY_INSURANCES)) {
			return VisibilityUtils.isHaftpflichtversicherungWithData(manager);
		} else if (maskName.equals(INPUT_CAPITALISATION_BILLING_DAY)) {
			return VisibilityUtils.isInvKapitalisierungWithData(manager);
		} else if (maskName.equals(INPUT_CAPITALISATION_ZINSEN)) {
			return VisibilityUtils.isZinsenWithData(manager);
		}
		// Masks without a branch, such as "input", any "reports." mask or a death-only mask,
		// report no data.
		return false;
	}

	/**
	 * Same dispatch as the invalidity chain but with the death variants for insurances,
	 * capitalisation and further damage. It has no branch for input.basic.insurances, liables or
	 * arbeitgeber, so those masks give false in death cases.
	 */
	private boolean hasDeathData(String maskName, ObjectSpaceManager manager) {
		if (maskName.equals(INPUT_BASIC_PERSONS)) {
			return VisibilityUtils.isBasicDataWithData(manager);
		} else if (maskName.equals(INPUT_BASIC_WEITERE_BETEILIGTE)) {
			return VisibilityUtils.isVersichererWithData(manager) || VisibilityUtils.isHaftpflichtigePersonsWithData(
					manager) || VisibilityUtils.isArbeitgeberWithData(manager);
		} else if (maskName.equals("input.liability.aspects")) {
			return VisibilityUtils.isHaftpflichtWithData(manager);
		} else if (maskName.equals(INPUT_LIABILITY_INSURANCES)) {
			return VisibilityUtils.isHaftpflichtversicherungWithData(manager);
		} else if (maskName.equals(INPUT_LIABILITY_AKONTO)) {
			return VisibilityUtils.isAkontozahlungenWithData(manager);
		} else if (maskName.equals("input.damages.moneysupply")) {
			return VisibilityUtils.isMoneySupplyWithData(manager);
		} else if (maskName.equals("input.damages.householdsupply")) {
			return VisibilityUtils.isDeathHouseholdWithData(manager);
		} else if (maskName.equals(INPUT_DAMAGES_FURTHER)) {
			return VisibilityUtils.isDeathFurtherDamageWithData(manager);
		} else if (maskName.equals(INPUT_DAMAGES_COMPENSATION)) {
			return VisibilityUtils.isGenugtuungWithData(manager);
		} else if (maskName.equals(INPUT_DAMAGES_LAWYER)) {
			return VisibilityUtils.isLawyerWithData(manager);
		} else if (maskName.equals("input.insurances.ahv")) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regressiv");
		} else if (maskName.equals(INPUT_INSURANCES_UVG)) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regressuvg");
		} else if (maskName.equals(INPUT_INSURANCES_PENSION)) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regressbv");
		} else if (maskName.equals(INPUT_INSURANCES_UVGZ)) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regressuvz");
		} else if (maskName.equals(INPUT_INSURANCES_HEALTH)) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regresskv");
		} else if (maskName.equals(INPUT_INSURANCES_MILITARY)) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regressmv");
		} else if (maskName.equals(INPUT_INSURANCES_FURTHER)) {
			return VisibilityUtils.isDeathInsuranceWithData(manager, "regressother");
		} else if (maskName.equals(INPUT_CAPITALISATION_BILLING_DAY)) {
			return VisibilityUtils.isDeathKapitalisierungWithData(manager);
		} else if (maskName.equals(INPUT_CAPITALISATION_ZINSEN)) {
			return VisibilityUtils.isZinsenWithData(manager);
		}
		return false;
	}

	//
	// MOUSE MOTION LISTENER
	//

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Passes the pointer coordinates of the event to handleMove.
		handleMove(new Point(e.getX(), e.getY()));
	}

	//
	// MOUSE LISTENER
	//

	@Override
	public void mouseClicked(MouseEvent e) { }

	@Override
	public void mousePressed(MouseEvent e) { }

	@Override
	public void mouseReleased(MouseEvent e) { }

	@Override
	public void mouseEntered(MouseEvent e) { }

	@Override
	public void mouseExited(MouseEvent e) {
		// When the pointer leaves the component, the hover state is cleared as if it were over no
		// row.
		handleNegativeSelRow();
	}

	public void handleMove(Point p) {
		if (tree != null) {
			// getRowForLocation returns a negative row when the point lies outside every row.
			int selRow = tree.getRowForLocation(p.x, p.y);
			if (selRow < 0) {
				handleNegativeSelRow();
			} else {
				TreePath selectedPath = tree.getPathForLocation(p.x, p.y);
				try {
					// The model is notified only when the hovered path changes, so moving within
					// one row triggers nothing.
					if (oldSelectedPath == null || !selectedPath.equals(oldSelectedPath)) {
						oldSelectedPath = selectedPath;
						tree.getModel().valueForPathChanged(oldSelectedPath, oldSelectedPath.getLastPathComponent());
					}
				} catch (Exception ex) {
					// Any exception from the model is only logged, and mouse handling continues.
					LOGGER.error("exception {}", ex.getMessage(), ex);
				}
			}
		}
	}

	private void handleNegativeSelRow() {
		// Kept in a local because the field is cleared before the model is notified, so the row
		// repaints without its highlight. tree is non-null here whenever a path was stored,
		// because only handleMove stores one after its tree check.
		TreePath currentSelected = oldSelectedPath;
		oldSelectedPath = null;
		if (currentSelected != null) {
			tree.getModel().valueForPathChanged(currentSelected, currentSelected.getLastPathComponent());
		}
	}
}

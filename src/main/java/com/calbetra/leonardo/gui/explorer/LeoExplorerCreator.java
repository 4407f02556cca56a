/*
 * Builds the navigation trees for the two kinds of application, each a fixed hierarchy of
 * HideableMutableTreeNode objects that wrap LeoExplorerEntry values keyed by mask strings.
 * createExplorer picks one of the two builders, and each builder rebuilds the whole tree on every
 * call and returns its root. Both builders share the pathsToCollapse list, and each also refills
 * its own mask-to-node map, so getPathsToCollapse, getInvNodeByMask and getDeathNodeByMask only
 * reflect a tree after it has been built. When ignoreErgebnisse is set, only the "input" branch is
 * built, so no report nodes are mapped and no collapse paths are collected.
 */
package com.calbetra.leonardo.gui.explorer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Creates the tree nodes for the Leonardo applications Explorer.
 * 
 */
public class LeoExplorerCreator
{

  /**
   * Used to track the {@link TreePath TreePaths} to be collapsed.
   */
  private ArrayList<TreePath> pathsToCollapse;

  /**
   * If set, the report masks are left out of the created trees.
   */
  private boolean ignoreErgebnisse;

  /**
   * Constructs a new Creator
   * 
   * @param ignoreErgebnisse whether the report masks are left out
   */
  public LeoExplorerCreator(boolean ignoreErgebnisse)
  {
    // This is the only assignment of the flag in this class, so every tree built by this instance
    // either includes or omits the "reports" branch alike.
    this.ignoreErgebnisse = ignoreErgebnisse;
  }

  /**
   * Returns the TreePaths (as Enumeration) to collapse after creating the
   * JTree.
   * 
   * @return an <code>Enumeration</code> of TreePaths to collapse after creating
   *         the JTree
   */
  public Enumeration<TreePath> getPathsToCollapse()
  {
    // Lazy creation lets a caller ask for the paths before any tree has been built and get an
    // empty enumeration, because Collections.enumeration would throw a NullPointerException on a
    // null list.
    if (pathsToCollapse == null)
    {
      pathsToCollapse = new ArrayList<TreePath>();
    }

    // The enumeration walks the list held at this moment; each builder replaces the list instead
    // of clearing it, so an enumeration obtained before a rebuild keeps the old paths and the new
    // tree's paths need a fresh call.
    return Collections.enumeration(pathsToCollapse);
  }

  /**
   * The report mask keys held in these constants appear in both trees, so each is used as a map
   * key by both builders; masks that occur in only one tree are written inline as literals.
   */
  private static final String REPORTS_TOTAL_DAMAGE = "reports.totaldamage";

  private static final String REPORTS_TOTAL_DAMAGE_POSITIONS =
    "reports.totaldamage.positions";

  private static final String REPORTS_TOTAL_DAMAGE_TOTAL =
    "reports.totaldamage.total";

  private static final String REPORTS_FURTHER_DAMAGE = "reports.furtherdamage";

  private static final String REPORTS_INSURANCES = "reports.insurances";

  private static final String REPORTS_INSURANCES_LEISTUNGEN =
    "reports.insurances.leistungen";

  private static final String REPORTS_INSURANCES_REGRESS =
    "reports.insurances.regress";

  private static final String REPORTS_ZINSEN = "reports.zinsen";

  private static final String REPORTS_ZINSEN_DIREKTSCHADEN =
    "reports.zinsen.direktschaden";

  private static final String REPORTS_ZINSEN_REGRESS = "reports.zinsen.regress";

  private static final String REPORTS_NOTES = "reports.notes";

  /**
   * Maps each report mask of the invalidität tree to its node, with the key always equal to the
   * mask passed to that node's LeoExplorerEntry; nodes of the "input" branch are never put here.
   */
  private HashMap<String, HideableMutableTreeNode> ivNodesHashMap =
    new HashMap<String, HideableMutableTreeNode>();

  /**
   * Returns null for an unknown mask, for any "input.*" mask, before the first createIVExplorer
   * call, and always when ignoreErgebnisse is set, since only the reports block fills the map;
   * after a full build it holds 34 entries.
   */
  public HideableMutableTreeNode getInvNodeByMask(String mask)
  {
    return ivNodesHashMap.get(mask);
  }

  /**
   * Same role as ivNodesHashMap but for the Todesfall tree; it is cleared only by
   * createDEExplorer, so building the other tree leaves its entries in place.
   */
  private HashMap<String, HideableMutableTreeNode> deathNodesHashMap =
    new HashMap<String, HideableMutableTreeNode>();

  /**
   * Returns null for unknown or "input.*" masks, before createDEExplorer has run, and when reports
   * are ignored; after a full build the map holds 17 entries.
   */
  public HideableMutableTreeNode getDeathNodeByMask(String mask)
  {
    return deathNodesHashMap.get(mask);
  }

  /**
   * Creates the tree for the invalidität applications Explorer.
   * 
   * @return the root node of the tree
   */
  public TreeNode createIVExplorer()
  {
    // Clearing first drops nodes of an earlier build, so lookups never return nodes that belong to
    // a tree that is no longer displayed.
    ivNodesHashMap.clear();
    // A new list replaces the shared one, so the paths collected by whichever builder ran last are
    // the ones getPathsToCollapse returns.
    pathsToCollapse = new ArrayList<TreePath>();

    // The one-argument LeoExplorerEntry constructor resolves the displayed title from the mask
    // through MaskNames and falls back to "?" with a logged warning, so a missing text key shows
    // "?" instead of failing the build.
    HideableMutableTreeNode lRoot =
      new HideableMutableTreeNode(new LeoExplorerEntry("root"));

    HideableMutableTreeNode lMainFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input"));

    // The "input" branch is always built, whatever the flag; it has five folders: basic (2
    // leaves), damages (8), insurances (7), liability (3) and capitalisation (2).
    lRoot.add(lMainFolder);

    HideableMutableTreeNode lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.basic"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.basic.persons")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.basic.weitereBeteiligte")));

    // Reusing lSubFolder is safe because the previous folder is already attached to lMainFolder,
    // which keeps it and its children in the tree.
    lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.damages"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.income")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.house")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.betreuung")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.expenses")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.further")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.compensation")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.sachschaden")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.lawyer")));

    lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.insurances"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.ivahv")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.uvg")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.pension")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.uvgz")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.health")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.military")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.further")));

    lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.liability"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.liability.aspects")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.liability.insurances")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.liability.akonto")));

    lSubFolder =
      new HideableMutableTreeNode(
                                  new LeoExplorerEntry(
                                                       "input.capitalisation"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.capitalisation.billingday")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.capitalisation.zinsen")));

    // Everything below, including all map entries and all collapse paths, exists only when report
    // masks are not ignored; otherwise the root has just the single "input" child.
    if (!ignoreErgebnisse)
    {
      // lMainFolder is repointed from "input" to the new "reports" node; the input subtree stays
      // reachable through lRoot.
      lMainFolder =
        new HideableMutableTreeNode(new LeoExplorerEntry("reports"));
      lRoot.add(lMainFolder);

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_TOTAL_DAMAGE));
      // Registering the folder under its own mask lets callers fetch folders as well as leaves,
      // for instance to hide a whole report group through one node.
      ivNodesHashMap.put(REPORTS_TOTAL_DAMAGE, lSubFolder);
      lMainFolder.add(lSubFolder);

      // node holds the current leaf and is reassigned for each report leaf, while lSubFolder holds
      // the folder the leaves are added to.
      HideableMutableTreeNode node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_TOTAL_DAMAGE_TOTAL));
      ivNodesHashMap.put(REPORTS_TOTAL_DAMAGE_TOTAL, node);
      // Leaves are added in this order, so "total" appears before "positions" under the total
      // damage folder.
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_TOTAL_DAMAGE_POSITIONS));
      ivNodesHashMap.put(REPORTS_TOTAL_DAMAGE_POSITIONS, node);
      lSubFolder.add(node);

      // The total damage folder gets no entry in pathsToCollapse, so only the folders followed by
      // such an entry are listed for collapsing.
      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.incomedamage"));
      ivNodesHashMap.put("reports.incomedamage", lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.incomedamage.entire"));
      ivNodesHashMap.put("reports.incomedamage.entire",
                         node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.incomedamage.past"));
      ivNodesHashMap.put("reports.incomedamage.past", node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.incomedamage.future"));
      ivNodesHashMap.put("reports.incomedamage.future",
                         node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.incomedamage.rentenschaden"));
      ivNodesHashMap.put("reports.incomedamage.rentenschaden",
                         node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray = {lRoot, lMainFolder, lSubFolder};
      // The array lists the nodes from root down to the income damage folder, which is the form a
      // TreePath needs to address that folder in a JTree built on this root.
      pathsToCollapse.add(new TreePath(patharray));

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.householddamage"));
      // Here the folder is attached before it is put in the map, unlike the other folders; the
      // order has no effect since neither step depends on the other.
      lMainFolder.add(lSubFolder);
      ivNodesHashMap.put("reports.householddamage",
                         lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.householddamage.entire"));
      ivNodesHashMap.put("reports.householddamage.entire",
                         node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.householddamage.past"));
      ivNodesHashMap.put("reports.householddamage.past",
                         node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.householddamage.future"));
      ivNodesHashMap.put("reports.householddamage.future",
                         node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray1 = {lRoot, lMainFolder, lSubFolder};
      // Second collapse path, ending at the household damage folder, which has three leaves:
      // entire, past and future.
      pathsToCollapse.add(new TreePath(patharray1));

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.betreuungdamage"));
      ivNodesHashMap.put("reports.betreuungdamage",
                         lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.betreuungdamage.entire"));
      ivNodesHashMap.put("reports.betreuungdamage.entire",
                         node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.betreuungdamage.past"));
      ivNodesHashMap.put("reports.betreuungdamage.past",
                         node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.betreuungdamage.future"));
      ivNodesHashMap.put("reports.betreuungdamage.future",
                         node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray2 = {lRoot, lMainFolder, lSubFolder};
      // Third collapse path, ending at the care damage folder with its entire, past and future
      // leaves.
      pathsToCollapse.add(new TreePath(patharray2));

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.costs"));
      ivNodesHashMap.put("reports.costs", lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.costs.entire"));
      ivNodesHashMap.put("reports.costs.entire", node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.costs.past"));
      ivNodesHashMap.put("reports.costs.past", node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.costs.future"));
      ivNodesHashMap.put("reports.costs.future", node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray3 = {lRoot, lMainFolder, lSubFolder};
      // Fourth collapse path, for the costs folder and its three leaves.
      pathsToCollapse.add(new TreePath(patharray3));

      // In this tree further damage is a folder with past and future leaves, while the Todesfall
      // tree uses the same mask for a single leaf.
      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_FURTHER_DAMAGE));
      ivNodesHashMap.put(REPORTS_FURTHER_DAMAGE, lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.furtherdamage.past"));
      ivNodesHashMap.put("reports.furtherdamage.past", node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.furtherdamage.future"));
      ivNodesHashMap.put("reports.furtherdamage.future",
                         node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray4 = {lRoot, lMainFolder, lSubFolder};
      // Fifth collapse path, for the further damage folder.
      pathsToCollapse.add(new TreePath(patharray4));

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.genugtuung"));
      ivNodesHashMap.put("reports.genugtuung", lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.genugtuung.view"));
      ivNodesHashMap.put("reports.genugtuung.view", node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray5 = {lRoot, lMainFolder, lSubFolder};
      // Sixth collapse path; the genugtuung folder has just one leaf, "view".
      pathsToCollapse.add(new TreePath(patharray5));

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.sachschaden"));
      ivNodesHashMap.put("reports.sachschaden", lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.sachschaden.view"));
      ivNodesHashMap.put("reports.sachschaden.view", node);
      lSubFolder.add(node);

      // add this path to the list of paths which have to be collapsed.
      Object[] patharray6 = {lRoot, lMainFolder, lSubFolder};
      // Seventh and last collapse path, so a full invalidität build yields seven paths: income,
      // household, care, costs, further damage, genugtuung and sachschaden.
      pathsToCollapse.add(new TreePath(patharray6));

      // The insurances folder and the zinsen folder after it are not added to pathsToCollapse.
      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_INSURANCES));
      ivNodesHashMap.put(REPORTS_INSURANCES, lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_INSURANCES_LEISTUNGEN));
      ivNodesHashMap.put(REPORTS_INSURANCES_LEISTUNGEN, node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_INSURANCES_REGRESS));
      ivNodesHashMap.put(REPORTS_INSURANCES_REGRESS, node);
      lSubFolder.add(node);

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_ZINSEN));
      ivNodesHashMap.put(REPORTS_ZINSEN, lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_ZINSEN_DIREKTSCHADEN));
      ivNodesHashMap.put(REPORTS_ZINSEN_DIREKTSCHADEN, node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_ZINSEN_REGRESS));
      ivNodesHashMap.put(REPORTS_ZINSEN_REGRESS, node);
      lSubFolder.add(node);

      // The notes node is a leaf attached straight to "reports" rather than to a folder, making it
      // the 11th and last child of "reports".
      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_NOTES));
      ivNodesHashMap.put(REPORTS_NOTES, node);
      lMainFolder.add(node);
    }

    // With the flag unset the root has two children, input and reports; with it set only input,
    // and both maps and the collapse list stay empty.
    return lRoot;
  }

  /**
   * Creates the tree for the Todesfall applications Explorer.
   * 
   * @return the root node of the tree
   */
  public TreeNode createDEExplorer()
  {
    // Only the Todesfall map is cleared, so entries from an earlier createIVExplorer call remain
    // available through getInvNodeByMask.
    deathNodesHashMap.clear();
    // This builder never adds a collapse path, so after it runs getPathsToCollapse returns an
    // empty enumeration even if an invalidität tree was built before.
    pathsToCollapse = new ArrayList<TreePath>();

    HideableMutableTreeNode lRoot =
      new HideableMutableTreeNode(new LeoExplorerEntry("root"));

    HideableMutableTreeNode lMainFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input"));

    lRoot.add(lMainFolder);

    HideableMutableTreeNode lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.basic"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.basic.persons")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.basic.weitereBeteiligte")));

    lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.damages"));

    lMainFolder.add(lSubFolder);

    // The damages folder here has five leaves, with moneysupply and householdsupply first, instead
    // of the eight income, house and care related masks of the other tree.
    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.moneysupply")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.householdsupply")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.further")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.compensation")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.damages.lawyer")));

    lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.insurances"));

    lMainFolder.add(lSubFolder);

    // The first insurance leaf uses the "ahv" mask where the other tree uses "ivahv"; the
    // remaining six leaves match.
    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.ahv")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.uvg")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.pension")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.uvgz")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.health")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.military")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.insurances.further")));

    lSubFolder =
      new HideableMutableTreeNode(new LeoExplorerEntry("input.liability"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.liability.aspects")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.liability.insurances")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.liability.akonto")));

    lSubFolder =
      new HideableMutableTreeNode(
                                  new LeoExplorerEntry(
                                                       "input.capitalisation"));

    lMainFolder.add(lSubFolder);

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.capitalisation.billingday")));

    lSubFolder.add(new HideableMutableTreeNode(
                                               new LeoExplorerEntry(
                                                                    "input.capitalisation.zinsen")));

    // As in the other builder, the reports branch, and with it every map entry, depends on the
    // flag.
    if (!ignoreErgebnisse)
    {
      lMainFolder =
        new HideableMutableTreeNode(new LeoExplorerEntry("reports"));
      lRoot.add(lMainFolder);

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_TOTAL_DAMAGE));
      deathNodesHashMap.put(REPORTS_TOTAL_DAMAGE, lSubFolder);
      lMainFolder.add(lSubFolder);

      HideableMutableTreeNode node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_TOTAL_DAMAGE_TOTAL));
      deathNodesHashMap.put(REPORTS_TOTAL_DAMAGE_TOTAL, node);
      lSubFolder.add(node);

      // This tree places an extra "persons" leaf between "total" and "positions" under the total
      // damage folder, giving that folder three leaves.
      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.totaldamage.persons"));
      deathNodesHashMap.put("reports.totaldamage.persons",
                            node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_TOTAL_DAMAGE_POSITIONS));
      deathNodesHashMap.put(REPORTS_TOTAL_DAMAGE_POSITIONS, node);
      lSubFolder.add(node);

      // The money supply folder with its income, pension and concrete leaves has no counterpart in
      // the invalidität tree.
      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.moneysupply"));
      deathNodesHashMap.put("reports.moneysupply",
                            lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.moneysupply.income"));
      deathNodesHashMap.put("reports.moneysupply.income",
                            node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.moneysupply.pension"));
      deathNodesHashMap.put("reports.moneysupply.pension",
                            node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.moneysupply.concrete"));
      deathNodesHashMap.put("reports.moneysupply.concrete",
                            node);
      lSubFolder.add(node);

      // Household supply is a single leaf directly under "reports", reusing node because it has no
      // children.
      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         "reports.householdsupply"));
      deathNodesHashMap.put("reports.householdsupply", node);
      lMainFolder.add(node);

      // Further damage is also a plain leaf here, so a caller looking up this mask gets a node
      // without past or future children.
      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_FURTHER_DAMAGE));
      deathNodesHashMap.put(REPORTS_FURTHER_DAMAGE, node);
      lMainFolder.add(node);

      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_INSURANCES));
      deathNodesHashMap.put(REPORTS_INSURANCES, lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_INSURANCES_LEISTUNGEN));
      deathNodesHashMap.put(REPORTS_INSURANCES_LEISTUNGEN, node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_INSURANCES_REGRESS));
      deathNodesHashMap.put(REPORTS_INSURANCES_REGRESS, node);
      lSubFolder.add(node);

      // The insurances and zinsen folders are built exactly as in the other tree, so these shared
      // keys map to nodes of the same shape in both maps.
      lSubFolder =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_ZINSEN));
      deathNodesHashMap.put(REPORTS_ZINSEN, lSubFolder);
      lMainFolder.add(lSubFolder);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_ZINSEN_DIREKTSCHADEN));
      deathNodesHashMap.put(REPORTS_ZINSEN_DIREKTSCHADEN, node);
      lSubFolder.add(node);

      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_ZINSEN_REGRESS));
      deathNodesHashMap.put(REPORTS_ZINSEN_REGRESS, node);
      lSubFolder.add(node);

      // Notes again ends the reports branch, which in this tree has seven children: totaldamage,
      // moneysupply, householdsupply, furtherdamage, insurances, zinsen and notes.
      node =
        new HideableMutableTreeNode(
                                    new LeoExplorerEntry(
                                                         REPORTS_NOTES));
      deathNodesHashMap.put(REPORTS_NOTES, node);
      lMainFolder.add(node);

    }

    // The returned root owns the only references to the input nodes; report nodes are also
    // reachable through deathNodesHashMap.
    return lRoot;
  }

  /**
   * Either branch rebuilds a whole tree and replaces pathsToCollapse, so collapse paths should be
   * read after this call; for example kind 1 gives a tree with no collapse paths, while kind 0 or
   * 2 gives seven when reports are included.
   */
  public TreeNode createExplorer(int kind)
  {
    // The null start value is always overwritten, since both branches assign a newly built root.
    TreeNode result = null;
    // kind 1 selects the Todesfall explorer, anything else the invalidität one
    if (kind == 1)
    {
      result = createDEExplorer();
    }
    else
    {
      result = createIVExplorer();
    }
    return result;
  }
}

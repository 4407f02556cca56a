/*
 * Builds the navigation structures for the printing and document explorers. It makes file trees
 * rooted at a directory, checkbox trees of dot-separated path keys for the death (DE) and
 * invalidity (IV) cases, and maps from those keys to mask classes. The tree builders read the
 * model's "capdate" and "rentenmethode" integers, and the SUVA license feature, to decide which
 * leaves appear. The map builders load each mask class by name through the addMapEntry overloads,
 * pairing it with a congruence key and the model object it should use. Trees and maps share the
 * string constants below, so a renamed key has to change on both sides.
 */
package com.calbetra.leonardo.gui.explorer;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Scenario;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every member is static and the only shared state is the constant keys and the logger. The
 * builders can therefore be called in any order, and each call returns newly built nodes or a new
 * map.
 */
public class LeoExplorerFactory implements LeoIdConstants, LeoAttrConstants{

    /**
     * Fully qualified mask class names used more than once in createIVPrintingPanelMap, kept as
     * constants so each repeated name is spelled in one place only.
     */
    private static final String IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL = "ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel";
    private static final String IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_DAMAGE_POSITIONS_INCOME_PANEL = "ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel";
    /**
     * Path keys that appear both as node entries in the explorer trees and as keys in the panel
     * maps. Keeping them as constants ties a tree node and its map entry to the same spelling.
     */
    private static final String INPUT_BASIC_PERSONS = "input.basic.persons";
    private static final String INPUT_BASIC_WEITERE_BETEILIGTE = "input.basic.weitereBeteiligte";
    private static final String INPUT_DAMAGES_HOUSE_PHASES = "input.damages.house.phases";
    private static final String REPORTS_INCOMEDAMAGE_GRAPHICS = "reports.incomedamage.graphics";
    private static final String INPUT_DAMAGES_FURTHER = "input.damages.further";
    private static final String INPUT_DAMAGES_COMPENSATION = "input.damages.compensation";
    private static final String INPUT_DAMAGES_LAWYER = "input.damages.lawyer";
    private static final String INPUT_INSURANCES_FURTHER = "input.insurances.further";
    private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";
    private static final String INPUT_INSURANCES_PENSION = "input.insurances.pension";
    private static final String INPUT_INSURANCES_UVGZ = "input.insurances.uvgz";
    private static final String INPUT_INSURANCES_HEALTH = "input.insurances.health";
    private static final String INPUT_INSURANCES_MILITARY = "input.insurances.military";
    /**
     * Format pattern for the error logged when Class.forName fails; the single %s receives the
     * class name that could not be loaded.
     */
    private static final String CLASS_NOT_FOUND_STR = "Class not found: %s";
    private static final String REPORTS_INSURANCES_REGRESS = "reports.insurances.regress";
    private static final String IFACTORY_LEONARDO_GUI_MASKS_INPUT_DEATH_INSURANCE_DEATH_PANEL = "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel";
    private static final String REPORTS_NOTES = "reports.notes";
    private static final String REPORTS_ZINSEN_REGRESS = "reports.zinsen.regress";
    private static final String REPORTS_ZINSEN_DIREKTSCHADEN = "reports.zinsen.direktschaden";
    private static final String REPORTS_INSURANCES_LEISTUNGEN = "reports.insurances.leistungen";
    private static final String REPORTS_FURTHERDAMAGE = "reports.furtherdamage";
    private static final String INPUT_LIABILITY_ASPECTS = "input.liability.aspects";
    private static final String REPORTS_TOTALDAMAGE_POSITIONS = "reports.totaldamage.positions";
    private static final String REPORTS_TOTALDAMAGE_TOTAL = "reports.totaldamage.total";
    private static final String INPUT_CAPITALISATION_ZINSEN = "input.capitalisation.zinsen";
    private static final String INPUT_CAPITALISATION_BILLINGDAY = "input.capitalisation.billingday";
    private static final String INPUT_LIABILITY_AKONTO = "input.liability.akonto";
    private static final String INPUT_LIABILITY_INSURANCES = "input.liability.insurances";
    /**
     * Used only by the String-class addMapEntry overloads, to report class names that
     * Class.forName could not resolve.
     */
    private static final Logger logger = LogManager.getLogger( LeoExplorerFactory.class );

    /**
     * creates an RTF explorer tree rooted at the given path
     */
    public static RTFTreeNode createRTFExplorer(String initialPath)
    {
        // new File does not check that the path exists. The root node simply wraps whatever path
        // is given.
        RTFTreeNode lRoot = new RTFTreeNode(new File(initialPath));
        // collectChildren is called here, before returning, so callers receive a root that has
        // already been asked to gather its children and do not need to call it themselves.
        lRoot.collectChildren();
        return lRoot;
    }
    
    /**
     * creates a user RTF explorer tree rooted at the given path
     */
    public static RTFUserTreeNode createUserRTFExplorer(String initialPath)
    {
        // Same construction as createRTFExplorer, using the user variant of the RTF node; the root
        // again wraps the given path without checking that it exists.
        RTFUserTreeNode lRoot = new RTFUserTreeNode(new File(initialPath));
        // Children are collected before the root is handed back, just as in the other two file
        // explorers.
        lRoot.collectChildren();
        return lRoot;
    }
    
    /**
     * Builds the PDF counterpart of the RTF explorers: it wraps the path in a File, has the root
     * collect its children, and returns it.
     */
    public static PDFTreeNode createPDFExplorer(String initialPath)
    {
        PDFTreeNode lRoot = new PDFTreeNode(new File(initialPath));
        lRoot.collectChildren();
        return lRoot;
    }

    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String path, Class<?> cls, String congruence, int era, Color color, ObjectSpaceManager manager)
    {
        // The int era is boxed with Integer.valueOf and the personal flag is fixed to false.
        // Map.put replaces any earlier entry under the same path, so a duplicate key keeps only
        // the last entry added.
        table.put(path, new LeoExplorerMapEntry(path, cls, congruence, Integer.valueOf(era), color, false, manager));
    }

    /**
     * Same as the overload above, but the caller supplies the personal flag instead of it
     * defaulting to false.
     */
    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String path, Class<?> cls, String congruence, int era, Color color, boolean isPersonal, ObjectSpaceManager manager)
    {
        table.put(path, new LeoExplorerMapEntry(path, cls, congruence, Integer.valueOf(era), color, isPersonal, manager));
    }

    /**
     * Adds an entry with no colour by passing a null typed as Color. That routes the call to the
     * Color overload, which uses the shorter LeoExplorerMapEntry constructor.
     */
    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String maskPath, Class<?> maskClass, String congruence, ObjectSpaceManager manager)
    {
        addMapEntry(table, maskPath, maskClass, congruence, (Color)null, manager);
    }

    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String path, Class<?> cls, String congruence, Color color, ObjectSpaceManager manager)
    {
        // Uses the five-argument LeoExplorerMapEntry constructor, which takes neither an era nor a
        // personal flag. As with every overload, putting an existing path again overwrites the
        // earlier entry.
        table.put(path, new LeoExplorerMapEntry(path, cls, congruence, color, manager));
    }

    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String path, Class<?> cls, String congruence, boolean isPersonal, ObjectSpaceManager manager)
    {
        // Passes null for both era and colour. This is the only Class-based overload that sets the
        // personal flag without also giving an era.
        table.put(path, new LeoExplorerMapEntry(path, cls, congruence, null, null, isPersonal, manager));
    }

    /**
     * Resolves maskClass by name and then adds it with the given era and no colour. If the class
     * cannot be found, nothing is put into the table: the key is simply absent and the failure
     * shows up only in the log.
     */
    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String maskPath, String maskClass, String congruence, int era, ObjectSpaceManager manager)
    {
        try {
            // Class.forName(String) loads and also initialises the named class, so the mask
            // class's static initialisers run while the map is being built rather than when the
            // mask is first shown.
            addMapEntry(table, maskPath, Class.forName(maskClass), congruence, era, null, manager);
        } catch (ClassNotFoundException e) {
            // The isErrorEnabled guard skips building the formatted message when error logging is
            // switched off. Only ClassNotFoundException is caught; linkage or initialiser errors
            // from Class.forName still propagate to the caller.
            if (logger.isErrorEnabled()) {
                logger.error(String.format(CLASS_NOT_FOUND_STR, maskClass));
            }
        }
    }

    /**
     * String-name variant that adds neither era nor colour. It is the overload used by most calls
     * in the two panel-map builders.
     */
    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String maskPath, String maskClass, String congruence, ObjectSpaceManager manager)
    {
        try {
            // The null is cast to Color so the call goes to the Color overload; on a missing class
            // the catch below logs the error and the table is left unchanged.
            addMapEntry(table, maskPath, Class.forName(maskClass), congruence, (Color)null, manager);
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error(String.format(CLASS_NOT_FOUND_STR, maskClass));
            }
        }
    }

    /**
     * Like the overload above, but the caller's colour is passed through. A ClassNotFoundException
     * still leaves the key out of the table.
     */
    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String maskPath, String maskClass, String congruence, Color color, ObjectSpaceManager manager)
    {
        try {
            addMapEntry(table, maskPath, Class.forName(maskClass), congruence, color, manager);
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error(String.format(CLASS_NOT_FOUND_STR, maskClass));
            }
        }
    }

    /**
     * String-name variant of the personal-flag overload. The report folders whose entries are
     * marked personal are registered through it.
     */
    public static void addMapEntry(Map<String, LeoExplorerMapEntry> table, String maskPath, String maskClass, String congruence, boolean isPersonal, ObjectSpaceManager manager)
    {
        try {
            // Delegates to the Class-based overload, which sets both era and colour to null.
            addMapEntry(table, maskPath, Class.forName(maskClass), congruence, isPersonal, manager);
        } catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error(String.format(CLASS_NOT_FOUND_STR, maskClass));
            }
        }
    }

    /**
     * Builds the checkbox tree for the death case. A "root" node holds two main folders, "input"
     * and "reports", and each node carries one path key. Nodes are created with the second
     * constructor argument true in some places; the tree only passes that flag on. The income,
     * pension, concrete, household and insurance report folders depend on the "capdate" value read
     * from the model. "rentenmethode" adds a Rentenschaden leaf, and the SUVA license feature adds
     * two Leistungen leaves.
     */
    public static IFCheckTreeNode createDEPrintingExplorer(ObjectSpaceManager model)
    {
        // root folder
        IFCheckTreeNode lRoot = new IFCheckTreeNode(new LeoExplorerEntry("root"));
        
        // main folder
        IFCheckTreeNode lMainFolder = new IFCheckTreeNode(new LeoExplorerEntry("input")); 
        // The local variables lMainFolder, lSubFolder, lSubSubFolder and lSubSubSubFolder are
        // reassigned again and again as the tree grows. Each node must be added to its parent
        // before its variable is pointed at the next folder, or that node is lost from the tree.
        lRoot.add(lMainFolder);
        
        // folder basic
        IFCheckTreeNode lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.basic"));
        // The basic folder gets its two leaves straight after being attached; both keys also
        // appear in the IV tree.
        lMainFolder.add(lSubFolder);
        // node persons
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_BASIC_PERSONS))); 
        // other 
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_BASIC_WEITERE_BETEILIGTE))); 
        
        // folder damages
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages"));
        // lSubFolder now holds the damages folder, and the money, household and further-damage
        // input nodes hang under it.
        lMainFolder.add(lSubFolder);
        
        // node moneysupply
        IFCheckTreeNode lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply"));
        lSubFolder.add(lSubSubFolder);
        // The auserwerb folder gets four leaves: periods, income, supply loss and graphics. The
        // ausrenten folder below has the same four-part layout with a pension leaf in place of the
        // income one.
        IFCheckTreeNode lSubSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.auserwerb"), true);
        lSubSubFolder.add(lSubSubSubFolder);
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.auserwerb.periods")));
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.auserwerb.einkommen")));
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.auserwerb.versorgungsausfall")));
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.auserwerb.grafik")));
        // Reassigning lSubSubSubFolder is safe here because the auserwerb folder was already added
        // to lSubSubFolder above.
        lSubSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.ausrenten"), true);
        lSubSubFolder.add(lSubSubSubFolder);
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.ausrenten.periods")));
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.ausrenten.rente")));
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.ausrenten.versorgungsausfall")));
        lSubSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.ausrenten.grafik")));
        // konkreterbetrag is added as a plain node without the true flag and has no children of
        // its own.
        lSubSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.moneysupply.konkreterbetrag"));
        lSubSubFolder.add(lSubSubSubFolder);
        
        // node householdsupply
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.householdsupply"), true);
        // The household supply input folder mixes input and report keys: after periods and phases
        // come the report keys for household detail and the shared income-damage graphics.
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.householdsupply.periods")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_HOUSE_PHASES)));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS)));
        
        // node further damages
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_FURTHER));
        lSubFolder.add(lSubSubFolder);
        
        // Compensation and lawyer costs are plain leaves directly under the damages folder, after
        // the further-damages node.
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_COMPENSATION)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_LAWYER)));
        
        // folder insurances
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.insurances"));
        lMainFolder.add(lSubFolder);
        
        // The seven insurance leaves are added in the same order as the insurance entries in
        // createDEPrintingPanelMap. In the death case the first key is "input.insurances.ahv"; the
        // IV tree uses "input.insurances.ivahv" instead.
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.insurances.ahv")));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_UVG)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_PENSION)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_UVGZ))); 
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_HEALTH)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_MILITARY)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_FURTHER)));
        
        // folder liability
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.liability"));
        // Liability holds three leaves: aspects, insurances and advance (akonto) payments.
        lMainFolder.add(lSubFolder);
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_LIABILITY_ASPECTS)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_LIABILITY_INSURANCES)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_LIABILITY_AKONTO)));
        
        // folder capitalisation
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.capitalisation"));
        // Capitalisation holds the billing day and the interest leaves; this closes the input
        // branch.
        lMainFolder.add(lSubFolder);
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_CAPITALISATION_BILLINGDAY)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_CAPITALISATION_ZINSEN)));
        
        // end of input folder ---------------------------------------------------------
        
        // folder reports
        lMainFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports"));
        // lMainFolder is reused for the reports branch. The input folder stays reachable only
        // through lRoot from here on.
        lRoot.add(lMainFolder);
        
        // folder total damage
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.totaldamage"));
        lMainFolder.add(lSubFolder);
        
        // Total damage has three fixed leaves and, unlike the IV tree, includes the
        // supplied-persons report.
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_TOTALDAMAGE_TOTAL)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.totaldamage.persons")));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_TOTALDAMAGE_POSITIONS)));
        
        // folder money supply
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply"));
        lMainFolder.add(lSubFolder);
        // folder income
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income"), true);
        // A capdate of 0 gives one leaf per report kind; any other value takes the else branch and
        // splits each kind into a past and a future leaf. For example, capdate 0 with
        // rentenmethode 1 yields total, detail, insurance, direct, rentenschaden, regress and
        // graphics: seven leaves.
        if (model.findInteger("capdate") == 0)
        {   // one method
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.total")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.detail")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.insurance")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.direct")));
            // The Rentenschaden leaf is placed between direct and regress and is never split into
            // past and future, so it is one single leaf in both branches.
            if (model.findInteger("rentenmethode") == 1)
            {   // Rentenschaden report
                lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.rentenschaden")));
            }
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.regress")));
        }
        else
        {   // two methods
            // With capdate 1 and rentenmethode 0 this branch gives eight past/future leaves, then
            // regress past and future, and graphics is appended after the if: eleven leaves in
            // total.
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.total.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.total.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.detail.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.detail.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.insurance.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.insurance.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.direct.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.direct.future")));
            if (model.findInteger("rentenmethode") == 1)
            {   // Rentenschaden report
                lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.rentenschaden")));
            }
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.regress.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.regress.future")));
        }
        // Graphics is added after the branch, so it is always the last child of the income folder
        // whatever capdate holds.
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.income.graphics")));
        // The income folder is attached to money supply only after all its children have been
        // added.
        lSubFolder.add(lSubSubFolder);
        // folder pension
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension"), true);
        // The same capdate rule as for income. The pension folder has no Rentenschaden leaf, so it
        // holds six leaves when capdate is 0 and eleven otherwise, graphics included.
        if (model.findInteger("capdate") == 0)
        {   // one method
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.total")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.detail")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.insurance")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.direct")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.regress")));
        }
        else
        {   // two methods
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.total.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.total.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.detail.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.detail.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.insurance.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.insurance.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.direct.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.direct.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.regress.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.regress.future")));
        }
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.pension.graphics")));
        lSubFolder.add(lSubSubFolder);
        // folder concrete
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete"), true);
        // The concrete folder has no graphics leaf. It holds three leaves when capdate is 0, and
        // five in split mode, because detail stays a single leaf while total and regress are
        // split.
        if (model.findInteger("capdate") == 0)
        {   // one method
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.total")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.detail")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.regress")));
        }
        else
        {   // two methods
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.total.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.total.future")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.detail")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.regress.past")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.moneysupply.concrete.regress.future")));
        }
        lSubFolder.add(lSubSubFolder);
        
        // folder household supply
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply"), true); 
        // The household supply report folder is attached directly to the reports folder, not under
        // money supply. It follows the same five-kinds-plus-graphics layout as pension.
        if (model.findInteger("capdate") == 0)
        {   // one method
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.total")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.detail")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.insurance")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.direct")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.regress")));
        }
        else
        {   // two methods
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.total.past")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.total.future")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.detail.past")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.detail.future")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.insurance.past")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.insurance.future")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.direct.past")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.direct.future")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.regress.past")));
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.regress.future")));
        }
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householdsupply.graphics")));
        lMainFolder.add(lSubFolder);
        
        // further damage
        lMainFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_FURTHERDAMAGE)));
        
        // folder insurances
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances"));
        // The insurances folder is always present, but its Leistungen subfolder appears only when
        // capdate equals exactly 1.
        lMainFolder.add(lSubFolder);
        // This test is == 1 rather than != 0. A capdate such as 2 therefore takes the split
        // branches above but gets no Leistungen folder here and no regress interest leaf further
        // down.
        if (model.findInteger("capdate") == 1)
        {   // two methods
            // folder Leistungsübersicht
            lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INSURANCES_LEISTUNGEN), true);
            // Seven insurance leaves matching the regress list below. The SUVA license can extend
            // the list to nine.
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.ahv")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.uv")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.bv")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.uvz")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.kv")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.mv")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.other")));
            // The license is checked each time the tree is built, so the two SUVA leaves reflect
            // the license state at the moment of the call.
            if (LeonardoLicenseFacade.isEnabled(FeatureName.SUVA)){
              lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.suva.uvg")));
              lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.suva.iv")));
            }
            lSubFolder.add(lSubSubFolder);
        }
        // The regress folder and its seven leaves are added whatever capdate holds.
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INSURANCES_REGRESS), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.ahv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.uv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.bv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.uvz")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.kv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.mv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.other")));
        lSubFolder.add(lSubSubFolder);

        // folder insurance interest
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.zinsen"));
        lMainFolder.add(lSubFolder);
        // Direct-damage interest is always listed. Regress interest follows only under the same
        // capdate == 1 test as the Leistungen folder.
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_ZINSEN_DIREKTSCHADEN)));
        if (model.findInteger("capdate") == 1)
        {   // two methods
            lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_ZINSEN_REGRESS)));
        }
        
        // note page
        lMainFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_NOTES)));
        
        // end of DEPrintingExplorer ------------------------------------------------
        
        return(lRoot);
    }

    /**
     * Builds the death-case table from path keys to mask entries. It never reads the model's
     * settings, so entries such as REPORTS_ZINSEN_REGRESS are registered even when the matching
     * tree node is left out. Class names that cannot be loaded are logged and left out of the
     * table.
     */
    public static Map<String, LeoExplorerMapEntry> createDEPrintingPanelMap(ObjectSpaceManager scenario)
    {
        // A HashMap is used, so iteration order over the entries follows no insertion or key
        // order.
        HashMap<String, LeoExplorerMapEntry> lTable = new HashMap<String, LeoExplorerMapEntry>();
        
        // The persons mask is bound to the scenario itself, while the other-participants mask on
        // the next line is bound to scenario.getParent(). The IV map binds both of these to the
        // parent.
        addMapEntry(lTable, INPUT_BASIC_PERSONS, "ifactory.leonardo.gui.masks.input.death.BasicDataPanelD", null, scenario); 
        addMapEntry(lTable, INPUT_BASIC_WEITERE_BETEILIGTE, "ifactory.leonardo.gui.masks.input.WeitereBeteiligte", null, scenario.getParent()); 

        // Money supply and its three subfolders each get their own death-case mask. The
        // moneysupply key has an entry here even though the tree builds it as a plain folder.
        addMapEntry(lTable, "input.damages.moneysupply", "ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel", null, scenario);
        addMapEntry(lTable, "input.damages.moneysupply.auserwerb", "ifactory.leonardo.gui.masks.input.death.GeldleistungErwerbPanel", null, scenario);
        addMapEntry(lTable, "input.damages.moneysupply.ausrenten", "ifactory.leonardo.gui.masks.input.death.GeldleistungRentenPanel", null, scenario);
        addMapEntry(lTable, "input.damages.moneysupply.konkreterbetrag", "ifactory.leonardo.gui.masks.input.death.GeldleistungKonkretPanel", null, scenario);
        addMapEntry(lTable, "input.damages.householdsupply", "ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel", null, scenario);
        addMapEntry(lTable, INPUT_DAMAGES_FURTHER, "ifactory.leonardo.gui.masks.input.death.WeitereSPDeathPanel", null, scenario);
        addMapEntry(lTable, INPUT_DAMAGES_COMPENSATION, "ifactory.leonardo.gui.masks.input.Genugtuung", null, scenario);        
        addMapEntry(lTable, INPUT_DAMAGES_LAWYER, "ifactory.leonardo.gui.masks.input.invalidity.Anwaltskosten", null, scenario);

        // All seven insurance keys share one death-case mask class. Only the congruence string
        // tells them apart, for example "regressuvg" for the accident insurance key and
        // "regressother" for further insurances.
        addMapEntry(lTable, "input.insurances.ahv", "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regressiv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_UVG, "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regressuvg", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_PENSION, "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regressbv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_UVGZ, "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regressuvz", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_HEALTH, "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regresskv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_MILITARY, "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regressmv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_FURTHER, "ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel", "regressother", scenario);
        
        // Liability and interest masks are shared with the IV map. Only the capitalisation mask is
        // case-specific, being KapitalisierungTod here and Kapitalisierung in the IV map.
        addMapEntry(lTable, INPUT_LIABILITY_ASPECTS, "ifactory.leonardo.gui.masks.input.Haftpflicht", null, scenario);
        addMapEntry(lTable, INPUT_LIABILITY_INSURANCES, "ifactory.leonardo.gui.masks.input.Haftpflichtversicherung", null, scenario);
        addMapEntry(lTable, INPUT_LIABILITY_AKONTO, "ifactory.leonardo.gui.masks.input.Akontozahlungen", null, scenario);
        
        addMapEntry(lTable, INPUT_CAPITALISATION_BILLINGDAY, "ifactory.leonardo.gui.masks.input.death.KapitalisierungTod", null, scenario);
        addMapEntry(lTable, INPUT_CAPITALISATION_ZINSEN, "ifactory.leonardo.gui.masks.input.Zinsen", null, scenario);

        // Total-damage reports have one entry per leaf key, unlike the money-supply reports below,
        // which are registered only at folder level.
        addMapEntry(lTable, REPORTS_TOTALDAMAGE_TOTAL, "ifactory.leonardo.gui.masks.report.TSTotalDeath", null, scenario);
        addMapEntry(lTable, "reports.totaldamage.persons", "ifactory.leonardo.gui.masks.report.TSVersorgtePersonen", null, scenario);
        addMapEntry(lTable, REPORTS_TOTALDAMAGE_POSITIONS, "ifactory.leonardo.gui.masks.report.TSPositions", null, scenario);
        // The four supply report folders and further damage are the only entries here marked as
        // personal. They are registered at folder keys, so their past/future leaves have no
        // entries of their own.
        addMapEntry(lTable, "reports.moneysupply.income", "ifactory.leonardo.gui.masks.report.IncomeReportDeathPanel", null, true, scenario);
        addMapEntry(lTable, "reports.moneysupply.pension", "ifactory.leonardo.gui.masks.report.PensionReportDeathPanel", null, true, scenario);
        addMapEntry(lTable, "reports.moneysupply.concrete", "ifactory.leonardo.gui.masks.report.ConcreteReportDeathPanel", null, true, scenario);
        addMapEntry(lTable, "reports.householdsupply", "ifactory.leonardo.gui.masks.report.HouseholdReportDeathPanel", null, true, scenario);
        addMapEntry(lTable, REPORTS_FURTHERDAMAGE, "ifactory.leonardo.gui.masks.report.WSPDeathPanel", null, true, scenario);
        // Insurance reports are registered only at folder level; leaf keys such as
        // "reports.insurances.regress.uv" have no separate entry.
        addMapEntry(lTable, REPORTS_INSURANCES_LEISTUNGEN, "ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht", null, scenario);
        addMapEntry(lTable, REPORTS_INSURANCES_REGRESS, "ifactory.leonardo.gui.masks.report.TSRegress", null, scenario);
        // Direct-damage interest uses the death-specific TSZinsDeath mask, whereas the IV map uses
        // TSZinsen for the same key.
        addMapEntry(lTable, REPORTS_ZINSEN_DIREKTSCHADEN, "ifactory.leonardo.gui.masks.report.TSZinsDeath", null, scenario);
        addMapEntry(lTable, REPORTS_ZINSEN_REGRESS, "ifactory.leonardo.gui.masks.report.TSRegresszinsen", null, scenario);
        addMapEntry(lTable, REPORTS_NOTES, "ifactory.leonardo.gui.masks.report.NoticeTotalPanel", null, scenario);

        return(lTable);
    }    

    /**
     * Builds the invalidity checkbox tree. It uses the same "root", "input" and "reports" skeleton
     * as the death tree, but it does not read capdate: every damage report folder is always split
     * into entire, past and future. "rentenmethode" adds a Rentenschaden input node and a matching
     * report folder. The further-damage report leaves are generated from the damages list returned
     * by the model.
     */
    public static IFCheckTreeNode createIVPrintingExplorer(ObjectSpaceManager model)
    {
        // root folder
        IFCheckTreeNode lRoot = new IFCheckTreeNode(new LeoExplorerEntry("root"));
        
        // main folder
        IFCheckTreeNode lMainFolder = new IFCheckTreeNode(new LeoExplorerEntry("input")); 
        // As in the death tree, the folder variables are reused, so each node has to be added to
        // its parent before its variable is reassigned.
        lRoot.add(lMainFolder);
        
        // folder basic
        IFCheckTreeNode lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.basic"));
        lMainFolder.add(lSubFolder);
        // node persons
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_BASIC_PERSONS))); 
        // other 
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_BASIC_WEITERE_BETEILIGTE))); 
        
        // folder damages
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages"));
        lMainFolder.add(lSubFolder);
        
        // folder erwerbsausfall
        IFCheckTreeNode erwerbsAusfall = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.income"), true);
        lSubFolder.add(erwerbsAusfall);
        // node phases
        IFCheckTreeNode lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("damages.income.phases"));
        erwerbsAusfall.add(lSubSubFolder);
        // With rentenmethode 1 a Rentenschaden node is placed between phases and graphics; with
        // any other value the folder has only those two children.
        if (model.findInteger("rentenmethode") == 1)
        {   // node Rentenschaden
            lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("damages.income.rentenschaden"));
            erwerbsAusfall.add(lSubSubFolder);
        }
        // node graphics
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS));
        erwerbsAusfall.add(lSubSubFolder);
        
        // folder haushaltungsschaden
        IFCheckTreeNode householdDamage = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.house"), true);
        lSubFolder.add(householdDamage);
        // node phases
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_HOUSE_PHASES));
        householdDamage.add(lSubSubFolder);
        // node graphics
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS));
        householdDamage.add(lSubSubFolder);
        
        // folder betreuungsschaden
        IFCheckTreeNode betreuungDamage = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.betreuung"), true);
        lSubFolder.add(betreuungDamage);
        // node phases
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_HOUSE_PHASES));
        betreuungDamage.add(lSubSubFolder);
        // node graphics
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS));
        betreuungDamage.add(lSubSubFolder);
        
        // node weitere kosten
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.damages.expenses"));
        lSubFolder.add(lSubSubFolder);
        // node weitere schadenspositionen
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_FURTHER));
        lSubFolder.add(lSubSubFolder);
        
        //node genugtuung
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_COMPENSATION)));
        //node sachschaden
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.damages.sachschaden")));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_DAMAGES_LAWYER)));
        
        // folder insurances
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.insurances"));
        lMainFolder.add(lSubFolder);
        // The IV tree begins its insurance list with "input.insurances.ivahv" where the death tree
        // has "input.insurances.ahv". The other six keys are shared with it.
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("input.insurances.ivahv")));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_UVG)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_PENSION)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_UVGZ))); 
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_HEALTH)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_MILITARY)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_INSURANCES_FURTHER)));
        
        // folder liability
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.liability"));
        lMainFolder.add(lSubFolder);
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_LIABILITY_ASPECTS)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_LIABILITY_INSURANCES)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_LIABILITY_AKONTO)));        
        
        // folder capitalisation
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("input.capitalisation"));
        lMainFolder.add(lSubFolder);
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_CAPITALISATION_BILLINGDAY)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(INPUT_CAPITALISATION_ZINSEN)));
        
        // end of input folder ---------------------------------------------------------
        
        // folder reports
        lMainFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports"));
        lRoot.add(lMainFolder);
        
        // folder total damage
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.totaldamage"));
        // Total damage here has only total and positions; there is no persons leaf as in the death
        // tree.
        lMainFolder.add(lSubFolder);
        // node total
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_TOTALDAMAGE_TOTAL)));
        // node positions
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_TOTALDAMAGE_POSITIONS)));

        // folder incomedamage
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage"));
        lMainFolder.add(lSubFolder);
        // entire
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.entire"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.entire.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS)));
        lSubFolder.add(lSubSubFolder);
        // past
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.past"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.past.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.past.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.past.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.past.direct")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.past.regress")));
        lSubFolder.add(lSubSubFolder);
        // future
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.direct")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.regress")));
        lSubFolder.add(lSubSubFolder);
        // The Rentenschaden folder reuses the future total, insurance, direct and regress keys and
        // adds only future.rentenschaden as a new key. With rentenmethode 1 those four keys
        // therefore appear twice in the income report folder.
        if (model.findInteger("rentenmethode") == 1)
        {   // Rentenschaden report
            lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.rentenschaden"), true);
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.total")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.rentenschaden")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.insurance")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.direct")));
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.incomedamage.future.regress")));
            lSubFolder.add(lSubSubFolder);
        }
        
        // folder household damage
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage"));
        lMainFolder.add(lSubFolder);
        // The household and care report folders repeat the income layout without a Rentenschaden
        // option, five leaves each for past and future.
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.entire"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.entire.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS)));
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.past"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.past.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.past.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.past.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.past.direct")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.past.regress")));
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.future"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.future.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.future.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.future.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.future.direct")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.householddamage.future.regress")));
        lSubFolder.add(lSubSubFolder);
        
        //folder betreuungsdamage
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage"));
        lMainFolder.add(lSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.entire"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.entire.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INCOMEDAMAGE_GRAPHICS)));
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.past"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.past.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.past.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.past.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.past.direct")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.past.regress")));
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.future"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.future.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.future.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.future.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.future.direct")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.betreuungdamage.future.regress")));
        lSubFolder.add(lSubSubFolder);
        
        // folder costs
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.costs"));
        lMainFolder.add(lSubFolder);
        // The cost folders have no direct leaf: past and future hold only total, detail, insurance
        // and regress, and the entire folder holds just a total leaf.
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.entire"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.entire.total")));
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.past"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.past.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.past.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.past.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.past.regress")));
        lSubFolder.add(lSubSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.future"), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.future.total")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.future.detail")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.future.insurance")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.costs.future.regress")));
        lSubFolder.add(lSubSubFolder);
        
       
        // The list is read once and used by both loops below. The past and future leaves for one
        // damage therefore share the same index i and the same label.
        List<NamedObject> lDamages = model.queryFurtherDamagesAll();
        
        // further damage
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_FURTHERDAMAGE));
        // The further-damage folder always has its past and future subfolders. An empty list
        // leaves both of them without leaves.
        lMainFolder.add(lSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.furtherdamage.past"), true);
        
        // Keys are built by plain concatenation with no dot before the index: for i = 0 the key is
        // "reports.furtherdamage0.past", for i = 2 it is "reports.furtherdamage2.past".
        for (int i=0; i < lDamages.size(); ++i)
        {
            NamedObject lDamage = lDamages.get(i);
            // The node's label comes from the damage's "bezeichnung" attribute. The cast to String
            // throws a ClassCastException if that attribute holds another type, while a null
            // attribute passes the cast unchanged.
            lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_FURTHERDAMAGE + i + ".past", (String) lDamage.getAttribute("bezeichnung") )) );
        }
        lSubFolder.add(lSubSubFolder);
        // The future loop mirrors the past loop, giving keys such as
        // "reports.furtherdamage1.future" for i = 1.
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.furtherdamage.future"), true);
        for (int i=0; i < lDamages.size(); ++i)
        {
            NamedObject lDamage = lDamages.get(i);
            lSubSubFolder.add( new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_FURTHERDAMAGE + i + ".future", (String) lDamage.getAttribute("bezeichnung") )) );
        }                    
        lSubFolder.add(lSubSubFolder);
        
       //folder genugtuung
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.genugtuung"), true);
        lMainFolder.add(lSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.genugtuung.view"));
        lSubFolder.add(lSubSubFolder);
        
        
       //folder sachschaden
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.sachschaden"));
        lMainFolder.add(lSubFolder);
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.sachschaden.view"));
        lSubFolder.add(lSubSubFolder);
        
        
        // folder insurances
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances"));
        lMainFolder.add(lSubFolder);
        // Leistungsübersicht
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INSURANCES_LEISTUNGEN), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.iv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.uv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.bv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.uvz")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.kv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.mv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.other")));
        // The same SUVA license test as in the death tree, adding the two SUVA leaves after the
        // seven standard ones.
        if (LeonardoLicenseFacade.isEnabled(FeatureName.SUVA)){
          lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.suva.uvg")));
          lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.leistungen.suva.iv")));
        }
        lSubFolder.add(lSubSubFolder);
        // folder Regress
        lSubSubFolder = new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_INSURANCES_REGRESS), true);
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.iv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.uv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.bv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.uvz")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.kv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.mv")));
        lSubSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry("reports.insurances.regress.other")));
        lSubFolder.add(lSubSubFolder);
        
        // folder insurance interest
        lSubFolder = new IFCheckTreeNode(new LeoExplorerEntry("reports.zinsen"));
        lMainFolder.add(lSubFolder);
        // Both interest leaves are always present in the IV tree.
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_ZINSEN_DIREKTSCHADEN)));
        lSubFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_ZINSEN_REGRESS)));
        
        // Notes page
        lMainFolder.add(new IFCheckTreeNode(new LeoExplorerEntry(REPORTS_NOTES)));
        
        return(lRoot);
    }

    /**
     * Builds the invalidity table from path keys to mask entries. It covers the input masks, the
     * report folders, and helper keys such as "damages.income.phases" that the IV tree uses
     * without the "input." prefix. Like the death map, it never reads the model, so the
     * Rentenschaden entries are present whatever rentenmethode holds.
     */
    public static Map<String, LeoExplorerMapEntry> createIVPrintingPanelMap(ObjectSpaceManager scenario)
    {
        HashMap<String, LeoExplorerMapEntry> lTable = new HashMap<String, LeoExplorerMapEntry>();
        
        // Both basic-data masks are bound to scenario.getParent(), while every other entry in this
        // map uses the scenario itself.
        addMapEntry(lTable, INPUT_BASIC_PERSONS, "ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel", null, scenario.getParent());
        addMapEntry(lTable, INPUT_BASIC_WEITERE_BETEILIGTE, "ifactory.leonardo.gui.masks.input.WeitereBeteiligte", null, scenario.getParent());
        
        // The income damage mask is registered under three keys: this one and the two helper keys
        // "damages.income.phases" and "damages.income.rentenschaden" below.
        addMapEntry(lTable, "input.damages.income", IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_DAMAGE_POSITIONS_INCOME_PANEL, null, scenario);
        addMapEntry(lTable, "input.damages.house", "ifactory.leonardo.gui.masks.input.invalidity.HouseholdPanel", null, scenario);
        addMapEntry(lTable, "input.damages.betreuung", "ifactory.leonardo.gui.masks.input.invalidity.BetreuungsPanel", null, scenario);
        addMapEntry(lTable, "input.damages.expenses", "ifactory.leonardo.gui.masks.input.invalidity.Kostenpositionen", null, scenario);
        addMapEntry(lTable, INPUT_DAMAGES_FURTHER, "ifactory.leonardo.gui.masks.input.invalidity.WeitereSchadenspositionen", null, scenario);
        addMapEntry(lTable, INPUT_DAMAGES_COMPENSATION, "ifactory.leonardo.gui.masks.input.Genugtuung", null, scenario);
        addMapEntry(lTable, "input.damages.sachschaden", "ifactory.leonardo.gui.masks.input.invalidity.Sachschaden", null, scenario);
        addMapEntry(lTable, INPUT_DAMAGES_LAWYER, "ifactory.leonardo.gui.masks.input.invalidity.Anwaltskosten", null, scenario);
        
        // As in the death map, one insurance mask class serves all seven keys and only the
        // congruence string differs. The first entry pairs the ivahv key with "regressiv".
        addMapEntry(lTable, "input.insurances.ivahv", IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regressiv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_UVG, IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regressuvg", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_PENSION, IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regressbv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_UVGZ, IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regressuvz", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_HEALTH, IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regresskv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_MILITARY, IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regressmv", scenario);
        addMapEntry(lTable, INPUT_INSURANCES_FURTHER, IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_INSURANCE_PANEL, "regressother", scenario);
        
        addMapEntry(lTable, INPUT_LIABILITY_ASPECTS, "ifactory.leonardo.gui.masks.input.Haftpflicht", null, scenario);
        addMapEntry(lTable, INPUT_LIABILITY_INSURANCES, "ifactory.leonardo.gui.masks.input.Haftpflichtversicherung", null, scenario);
        addMapEntry(lTable, INPUT_LIABILITY_AKONTO, "ifactory.leonardo.gui.masks.input.Akontozahlungen", null, scenario);
        
        addMapEntry(lTable, INPUT_CAPITALISATION_BILLINGDAY, "ifactory.leonardo.gui.masks.input.invalidity.Kapitalisierung", null, scenario);
        addMapEntry(lTable, INPUT_CAPITALISATION_ZINSEN, "ifactory.leonardo.gui.masks.input.Zinsen", null, scenario);
        
        addMapEntry(lTable, REPORTS_TOTALDAMAGE_TOTAL, "ifactory.leonardo.gui.masks.report.TSTotal", null, scenario);
        addMapEntry(lTable, REPORTS_TOTALDAMAGE_POSITIONS, "ifactory.leonardo.gui.masks.report.TSPositions", null, scenario);
        // The entire income report and the shared graphics key both resolve to
        // EntireIncomeDamagePanel.
        addMapEntry(lTable, "reports.incomedamage.entire", "ifactory.leonardo.gui.masks.report.EntireIncomeDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.genugtuung", "ifactory.leonardo.gui.masks.report.GenugtuungReportPanel", null, scenario);
        addMapEntry(lTable, REPORTS_INCOMEDAMAGE_GRAPHICS, "ifactory.leonardo.gui.masks.report.EntireIncomeDamagePanel", null, scenario);
        // helper entries for incomedamage objects
        addMapEntry(lTable, "damages.income.phases", IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_DAMAGE_POSITIONS_INCOME_PANEL, null, scenario);
        // helper entries for incomedamage objects if rentenmethod used
        addMapEntry(lTable, "damages.income.rentenschaden", IFACTORY_LEONARDO_GUI_MASKS_INPUT_INVALIDITY_DAMAGE_POSITIONS_INCOME_PANEL, null, scenario);
        addMapEntry(lTable, "damages.income.house", "ifactory.leonardo.gui.masks.input.invalidity.HouseholdPanel", null, scenario);
        // The past, future and Rentenschaden income reports each have a separate panel class,
        // registered at folder level like the household, care and cost folders that follow.
        addMapEntry(lTable, "reports.incomedamage.past", "ifactory.leonardo.gui.masks.report.PastIncomeDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.incomedamage.future", "ifactory.leonardo.gui.masks.report.FutureIncomeDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.incomedamage.rentenschaden", "ifactory.leonardo.gui.masks.report.RentenschadenIncomeDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.householddamage.entire", "ifactory.leonardo.gui.masks.report.EntireHouseholdDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.householddamage.past", "ifactory.leonardo.gui.masks.report.PastHouseholdPanel", null, scenario);
        addMapEntry(lTable, "reports.householddamage.future", "ifactory.leonardo.gui.masks.report.FutureHouseholdPanel", null, scenario);
        addMapEntry(lTable, "reports.betreuungdamage.entire", "ifactory.leonardo.gui.masks.report.EntireBetreuungDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.betreuungdamage.past", "ifactory.leonardo.gui.masks.report.PastBetreuungPanel", null, scenario);
        addMapEntry(lTable, "reports.betreuungdamage.future", "ifactory.leonardo.gui.masks.report.FutureBetreuungPanel", null, scenario);
        addMapEntry(lTable, "reports.costs.entire", "ifactory.leonardo.gui.masks.report.EntireCostsDamagePanel", null, scenario);
        addMapEntry(lTable, "reports.costs.past", "ifactory.leonardo.gui.masks.report.PastCostsPanel", null, scenario);
        addMapEntry(lTable, "reports.costs.future", "ifactory.leonardo.gui.masks.report.FutureCostsPanel", null, scenario);
        // The further-damage panels are registered only at the past and future folder keys. The
        // generated per-damage leaf keys such as "reports.furtherdamage0.past" have no entries of
        // their own.
        addMapEntry(lTable, "reports.furtherdamage.past", "ifactory.leonardo.gui.masks.report.WSPPastPanel", null, scenario);
        addMapEntry(lTable, "reports.furtherdamage.future", "ifactory.leonardo.gui.masks.report.WSPFuturePanel", null, scenario);
        addMapEntry(lTable, "reports.sachschaden.view", "ifactory.leonardo.gui.masks.report.SachschadenDetailPanel", null, scenario);
        
        // The insurance, interest and notes entries repeat the death map, except for direct-damage
        // interest, which uses TSZinsen here.
        addMapEntry(lTable, REPORTS_INSURANCES_LEISTUNGEN, "ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht", null, scenario);
        addMapEntry(lTable, REPORTS_INSURANCES_REGRESS, "ifactory.leonardo.gui.masks.report.TSRegress", null, scenario);
        addMapEntry(lTable, REPORTS_ZINSEN_DIREKTSCHADEN, "ifactory.leonardo.gui.masks.report.TSZinsen", null, scenario);
        addMapEntry(lTable, REPORTS_ZINSEN_REGRESS, "ifactory.leonardo.gui.masks.report.TSRegresszinsen", null, scenario);
        addMapEntry(lTable, REPORTS_NOTES, "ifactory.leonardo.gui.masks.report.NoticeTotalPanel", null, scenario);

        return(lTable);
    }

    /**
     * kind 0 selects the invalidity panel map, any other value the death panel map
     */
    public static Map<String, LeoExplorerMapEntry> createPrintingPanelMap(int kind,
                                                                          ObjectSpaceManager scenario)
    {
        // Only exactly 0 selects the invalidity map. Every other value, negative numbers included,
        // falls through to the death-case map.
        if (kind == 0)
        {
            return(createIVPrintingPanelMap(scenario));
        }
        else 
        {
            return(createDEPrintingPanelMap(scenario));
        }
    }    
    
    /**
     * Builds the death-case map against a newly constructed Scenario and discards the result.
     * Running it loads each mask class named in createDEPrintingPanelMap, and any class that
     * cannot be found is reported only through the logger.
     */
    public static void main(String[] args)
    {
        Scenario scenario = new Scenario();
        LeoExplorerFactory.createDEPrintingPanelMap(scenario);
    }

}

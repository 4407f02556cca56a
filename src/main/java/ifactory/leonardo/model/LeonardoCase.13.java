package ifactory.leonardo.model;

import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.iffc.common.FeatureFlagsContainer;
import com.calbetra.leonardo.gui.dialogs.Schaetzung;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFPreferencesModel;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.StringNumberComparator;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.util.FrameUtils;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LeonardoCase extends ObjectSpaceManager   implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {

    transient private LeonardoApplication fApplication;

    private List<Scenario>      fScenarios;
    private List<Scenario>      fEstimations;

    /**
     * Some parts of the application needs direct access to the "main" scenario, the others
     * use the  dispatcher methods in superclass ScenarioManager
     */
    private Scenario fMainScenario;

    /*
     * Will be written in to the header
     */
    transient private String fPersonname;

    transient private String fReference;

    transient private int fKind = 0;

    /**
     * This default holds until the header is loaded or updated.
     */
    transient private int rgType = RechnungsgrundlagenType.RG_1998.ordinal();

    transient private List<String> fEstimationNames;

    transient private List<String> fScenarioNames;

    transient private List<Integer> fScenarioRgs;

    transient private boolean fOpened;

    transient private Frame fActiveView;

    transient private boolean isScenario;

    /**
     * This receives every scenario created by saveScenario and copyScenario.
     */
    transient private List<Scenario> fTempScenario;

    private int numOfAttachments;

    // Used for lazy loading on header.
    private boolean headerLoaded;

    private final transient StringNumberComparator stringNumberComparator = new StringNumberComparator();

    /**
     * Data detached before a rebuild is re-attached to the main scenario and to each scenario
     * whose name has a map entry. Null values and unmatched names are skipped. The maps are
     * cleared so nothing is added twice.
     */
    private void reAddMobiliarData(List<Scenario> oldScenarios,
         NamedVector mobiliarAdministrativeDataMain,
         NamedVector mobiliarFixedDataMain,
         NamedVector mobiliarDynamicDataMain,
         HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios,
         HashMap<String, NamedVector> mobiliarFixedDataScenarios,
         HashMap<String, NamedVector> mobiliarDynamicDataScenarios) throws ObjectDeclaredTwiceError {

        int lNbrOfScenarios = oldScenarios.size();

        if(mobiliarAdministrativeDataMain != null)
            fMainScenario.addObject(mobiliarAdministrativeDataMain);

        if(mobiliarFixedDataMain != null)
            fMainScenario.addObject(mobiliarFixedDataMain);

        if(mobiliarDynamicDataMain != null)
            fMainScenario.addObject(mobiliarDynamicDataMain);

        for (int i = 0; i < lNbrOfScenarios; i++) {
            Scenario scenario = oldScenarios.get(i);
            NamedVector mobiliarAdminNamedVector
                        = mobiliarAdministrativeDataScenarios.get(scenario.getName());
            if(mobiliarAdminNamedVector != null)
                scenario.addObject(mobiliarAdminNamedVector);

            NamedVector mobiliarFixedDataNamedVector
                        = mobiliarFixedDataScenarios.get(scenario.getName());
            if(mobiliarFixedDataNamedVector != null)
                scenario.addObject(mobiliarFixedDataNamedVector);

            NamedVector mobiliarDynamicDataNamedVector
                        = mobiliarDynamicDataScenarios.get(scenario.getName());
            if(mobiliarDynamicDataNamedVector != null)
                scenario.addObject(mobiliarDynamicDataNamedVector);
        }
        // Clearing happens only after all scenarios are served. If addObject throws, the maps keep
        // their content.
        mobiliarAdministrativeDataScenarios.clear();
        mobiliarFixedDataScenarios.clear();
        mobiliarDynamicDataScenarios.clear();

    }

    private void removeScenarios() {
        // The loop walks the list from createScenariosCopy, not fScenarios, so removeScenario can
        // change fScenarios while the loop runs.
        Enumeration<Scenario> i = Collections.enumeration(createScenariosCopy());
        while (i.hasMoreElements()) {
            removeScenario(i.nextElement());
        }

    }

    private void reAddAttachments(List<NamedAttachment> schedule) throws ObjectDeclaredTwiceError {
        NamedAttachment na;

        for (Iterator<NamedAttachment> i = schedule.iterator(); i.hasNext(); ) {
               na = i.next();
               addObject(na);
        }
    }

    private void addUnprefixedSimplificatorObjects(Scenario scenario,
                                                   List<NamedObject> simplificatorVec) {
        // The period names come first, then basic data and "wspcap". Callers get the objects in
        // this order.
        for (String lName : Schaetzung.SIMPLIFICATOR_PERIODS_NAMES) {
            addIfDeclared(scenario, lName, simplificatorVec);
        }
        addIfDeclared(scenario, "simplificatorBasicData", simplificatorVec);
        addIfDeclared(scenario, "wspcap", simplificatorVec);
    }

    /**
     * An undeclared name is skipped silently, so the result holds only objects the scenario
     * actually has.
     */
    private static void addIfDeclared(Scenario scenario, String name, List<NamedObject> objects) {
        try {
            objects.add(scenario.findObject(name));
        } catch (ObjectNotDeclaredError ex) {}
    }

    /**
     * The estimation is a clone of the main scenario, so later edits to the main scenario do not
     * reach it. fEstimationNames is appended in step with fEstimations.
     */
    private void saveEstimation(String name) {
        try {
            Scenario lScenario = (Scenario) fMainScenario.clone();
            fEstimations.add(lScenario);
            lScenario.setName(name);
            setChanged(true);
            fEstimationNames.add(name);
            fireEstimationChanged(2, lScenario.getName());

        }
        catch(CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(fActiveView, e);
        }
    }

    /**
     * Like an estimation, but the clone is also tracked in fTempScenario and flags the case as
     * having scenario changes.
     */
    private void saveScenario(String name) {
        try {
            Scenario lScenario = (Scenario) fMainScenario.clone();
            fScenarios.add(lScenario);
            lScenario.setName(name);
            setChanged(true);
            fScenarioNames.add(name);
            fTempScenario.add(lScenario);
            isScenario = true;
            fChanged = true;
            fireScenarioChanged(2, lScenario.getName());
        }
        catch(CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(fActiveView, e);
        }
    }

    /**
     * The source is cloned, so the copy and the source change independently afterwards.
     */
    public void copyScenario(Scenario source, String destScenarioName) {
        try {
            Scenario destScenario = (Scenario) source.clone();
            fScenarios.add(destScenario);
            destScenario.setName(destScenarioName);
            setChanged(true);
            fScenarioNames.add(destScenarioName);
            fTempScenario.add(destScenario);
            isScenario = true;
            fChanged = true;
            fireScenarioChanged(2, destScenarioName);
        }
        catch(CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(fActiveView, e);
        }

    }

    public void renameScenario(Scenario scenario, String newName) {
        // The index found in fScenarios is reused for fScenarioNames, so both lists must stay in
        // the same order. Save and copy append to both for this reason. An unknown scenario is
        // ignored.
        int lScenariosIndex = fScenarios.indexOf(scenario);
        if(lScenariosIndex != -1) {
            scenario.setName(newName);
            setChanged(true);
            fScenarioNames.set(lScenariosIndex, newName);
            isScenario = true;
            fChanged = true;
            fireScenarioChanged(5, fName);
        }

    }

    public boolean scenarioExists(String name) {
        return (getScenario(name) != null);
    }

    /**
     * Input is trimmed and a ".leo" or ".leon" suffix is stripped regardless of case, e.g. "
     * Case.LEO " gives "Case". Without such a suffix the untrimmed original is used, e.g. " a.txt"
     * stays " a.txt".
     */
    private void setFilename (String name) {
        String origName = name;
        String nameVar = name;
        nameVar = nameVar.trim();
        if (nameVar.toLowerCase().endsWith(".leo")) {
            setName(nameVar.substring(0,nameVar.length()-".leo".length()));
        }
        else if (nameVar.toLowerCase().endsWith(".leon")) {
            setName(nameVar.substring(0,nameVar.length()-".leon".length()));
        }
        else setName(origName);
    }

    @Override
    public void startCapitalization() {
        // The "capitalize" flag makes repeated calls no-ops. It is set before propagating to the
        // main scenario, all scenarios and all estimations.
        if (findBoolean("capitalize")) {
            return;
        }
        setBoolean("capitalize", true);
        if (fMainScenario != null) {
            fMainScenario.startCapitalization();
        }
        Enumeration<Scenario> e = Collections.enumeration(fScenarios);
        while (e.hasMoreElements()) {
            e.nextElement().startCapitalization();
        }
        Enumeration<Scenario> e1 = Collections.enumeration(fEstimations);
        while (e1.hasMoreElements()) {
            e1.nextElement().startCapitalization();
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (ev.getSource() instanceof NamedObject) {
            /*
            a NamedObject has been modified; refresh the header data
             */
            updateHeader();
        }
    }
    public void updateHeader()
    {
        updateHeader(false);
    }
    /**
     * This does nothing unless the case is opened or doAlways is set. Only a forced run marks the
     * header as loaded for lazy access.
     */
    public void updateHeader(boolean doAlways)
    {
        if (doAlways || fOpened ) {
            fKind = findInteger("casekind");
            fPersonname = findString("harmed.lastname")+" "+findString("harmed.firstname");
            fReference = findString("referencenumber");
            fScenarioNames = new ArrayList<String>();
            fScenarioRgs = new ArrayList<Integer>();
            for (Scenario lScenario : createScenariosCopy()) {
                fScenarioNames.add(lScenario.getName());
                // This local shadows the rgType field, so every entry gets the case-wide type and
                // fScenarioRgs holds one value repeated per scenario name. The field itself is set
                // further down.
                int rgType = getRechnungsgrundlagenType().ordinal();
                fScenarioRgs.add(rgType);
            }

            fEstimationNames = new ArrayList<String>();
            for (Scenario lScenario : createEstimationsCopy()) {
                fEstimationNames.add(lScenario.getName());
            }

            rgType = getRechnungsgrundlagenType().ordinal();
            List<NamedAttachment> lAttachments = queryAllAttachments();
            numOfAttachments = lAttachments.size();

            if (doAlways) {
                headerLoaded = true;
            }
        }
    }

   @Override
    public void viewActivated(ObjectSpaceFrame view)
    {
        fActiveView = view;
    }

    @Override
    public void viewClosing(ObjectSpaceFrame view) {
        // The current panel is validated before the frame goes away, so pending input is handled
        // first.
        if (view instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) view;
            ObjectSpacePanel objectSpacePanel = dw.getCurrentPanel();
            if (objectSpacePanel != null) {
                objectSpacePanel.validateInputs(true);
            }
        }
        // Geometry is stored before the frame is unfocused and disposed.
        saveViewInPreferences(view);
        view.removeFocus();
        // Only the last open view closes the case. Other views are just disposed.
        if (getOpenViewCount() > 1)
            view.dispose();
        else close (view);
    }

    private void saveViewInPreferences (Frame view) {
        IFPreferencesModel prefs = fApplication.getPreferences();
        String path = getPath();
        // The preferences key is the case path plus "-frame", e.g. "a.leo" gives "a.leo-frame".
        String key = path+"-frame";
        FrameUtils.saveFrameInPreferences(view, prefs, key, false);
    }

    /**
     * The order object space, main scenario, scenarios, estimations is the content layout. The
     * tree printer below only records values and never touches the stream.
     */
    private void writeContent(LeonardoOutputStream stream ) throws IOException {
        stream.storeObject (fObjectSpace);
        stream.storeObject (fMainScenario);
        stream.storeObject (fScenarios);
        stream.storeObject (fEstimations);

        if (FeatureFlagsContainer.ENABLE_OBJECT_TREE_PRINTER.isActive()) {
            ObjectTreePrinter.getInstance().addObject("fObjectSpace", fObjectSpace);
            ObjectTreePrinter.getInstance().addObject("fMainScenario", fMainScenario);
            ObjectTreePrinter.getInstance().addObject("fScenarios", fScenarios);
            ObjectTreePrinter.getInstance().addObject("fEstimations", fEstimations);
        }

    }
    /**
     * The write order is the header format: kind int, marker string, person name, reference,
     * estimation names, scenario names, rg ordinal int, scenario rgs, version string, attachment
     * count. Readers depend on this order, so never reorder these calls.
     */
    private void writeHeader (LeonardoOutputStream stream ) throws IOException {
        // The header is refreshed only for an opened case. Otherwise the values held from loading
        // are written back unchanged.
        if (fOpened)
        {
            updateHeader();
        }
        stream.writeInt(fKind);
        stream.storeObject (":LEO_25_START_HEADER");
        stream.storeObject (fPersonname);
        stream.storeObject(fReference);
        stream.storeObject(fEstimationNames);
        stream.storeObject(fScenarioNames);
        stream.writeInt(getRechnungsgrundlagenType().ordinal());
        stream.storeObject(fScenarioRgs);

        //store version
        stream.storeObject(getSavedVersion().toString());

        //store number of attchments
        stream.writeInt(numOfAttachments);

        if (FeatureFlagsContainer.ENABLE_OBJECT_TREE_PRINTER.isActive()) {
            ObjectTreePrinter.getInstance().addObject("fKind", fKind);
            ObjectTreePrinter.getInstance().addObject("LEO_START_HEADER", ":LEO_START_HEADER");
            ObjectTreePrinter.getInstance().addObject("fPersonname", fPersonname);
            ObjectTreePrinter.getInstance().addObject("fReference", fReference);
            ObjectTreePrinter.getInstance().addObject("fEstimationNames", fEstimationNames);
            ObjectTreePrinter.getInstance().addObject("fScenarioNames", fScenarioNames);
            ObjectTreePrinter.getInstance().addObject("rechnungsgrundlagenType", getRechnungsgrundlagenType().ordinal());
            ObjectTreePrinter.getInstance().addObject("fScenarioRgs", fScenarioRgs);
            //store version
            ObjectTreePrinter.getInstance().addObject("savedVersion", getSavedVersion().toString());
            //store number of attchments
            ObjectTreePrinter.getInstance().addObject("numOfAttachments", numOfAttachments);
        }

    }

    @Override
    public Calendar getBillingday(boolean substitute) {
        // Without a billing date, "today" is used when substitute is true. Otherwise the result is
        // null.
        Calendar lBilling = findDate("billingdate");
        if(lBilling != null)
            return lBilling;
        else if(substitute)
            return findDate("today");
        else
            return null;
    }

    @Override
    public int compareTo(Object leoCase) {
        // Throws ClassCastException for anything that is not a LeonardoCase. Ordering is by id via
        // StringNumberComparator.
        return stringNumberComparator.compare(getId(), ((LeonardoCase) leoCase).getId());
    }

    /**
     * @return the rgType
     */
    public int getRgType() {
        // The header may be lazily loaded, so it is loaded before the field is read.
        ensureHeaderLoaded();
        return rgType;
    }

    public int getRgType(final String scenarioName) {
        ensureHeaderLoaded();
        int index = fScenarioNames.indexOf(scenarioName);
        // The size check guards against fScenarioRgs being shorter than fScenarioNames. An unknown
        // name or a missing entry falls back to RG_1998.
        if (index != -1 && index < fScenarioRgs.size()) {
            return fScenarioRgs.get(index);
        }
        return RechnungsgrundlagenType.RG_1998.ordinal();
    }

    /**
     * The main scenario's value is read second, so it wins over a case-level one. Scenario values
     * are removed and discarded. With no value found anywhere, 1 is passed on.
     */
    private void moveRgToLeonardoCase() {

        NamedInteger rg;
        Integer rgIndex = null;
        NamedInteger leonardoCaseRg = null;
        try {
            leonardoCaseRg = (NamedInteger) findObject("rechnungsgrundlage");
            rgIndex = leonardoCaseRg.getIntValue();
            removeObject(leonardoCaseRg);
        } catch(ObjectNotDeclaredError e) {
            //Ignore
        }
        try {
            rg = (NamedInteger) fMainScenario.findObject("rechnungsgrundlage");
            rgIndex = rg.getIntValue();
            fMainScenario.removeObject(rg);
        } catch(ObjectNotDeclaredError e) {
            //Ignore
        }

        Enumeration<Scenario> en = Collections.enumeration(fScenarios);
        while (en.hasMoreElements()) {
            Scenario scenario = en.nextElement();
            try {
                rg = (NamedInteger) scenario.findObject("rechnungsgrundlage");
                scenario.removeObject(rg);
            } catch(ObjectNotDeclaredError e) {
                //Ignore
            }
        }
        addRechnungsgrundlagen(rgIndex!=null?rgIndex:1);

    }


    public List<NamedAttachment> getAttachments() {
        return queryAllAttachments();
    }

    public int getNumberOfAttachments() {
        ensureHeaderLoaded();
        return numOfAttachments;
    }

    /* Correct case where both from and to data are null
     * in Scenario not main
     * */
    private boolean correctInvalidityScenario(final Scenario scenario) {
        PeriodalTimeline scenarioIncomeDamage = (PeriodalTimeline)scenario.findObject("damageincome");
        Calendar fromCal = scenarioIncomeDamage.getFromDate();
        Calendar toCal = scenarioIncomeDamage.getToDate();
        boolean scenarioCorrected = false;
        if (fromCal == null && toCal == null) {
            PeriodalTimeline mainScenarioIncomeDamage = (PeriodalTimeline)fMainScenario.findObject("damageincome");
            Object mainSymbolicToDate = mainScenarioIncomeDamage.getSymbolicToDate();
            Object mainSymbolicFromDate = mainScenarioIncomeDamage.getSymbolicFromDate();

            correctTimeline(scenarioIncomeDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioValidIncome = (PeriodalTimeline) scenario.findObject("validincome");
            correctTimeline(scenarioValidIncome, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioInvalidIncome = (PeriodalTimeline) scenario.findObject("invalidincome");
            correctTimeline(scenarioInvalidIncome, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioPercentTimeline = (PeriodalTimeline) scenario.findObject("incomedamagepercent");
            correctTimeline(scenarioPercentTimeline, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioAnb = (PeriodalTimeline) scenario.findObject("incomeanb");
            correctTimeline(scenarioAnb, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioAgb = (PeriodalTimeline) scenario.findObject("incomeagb");
            correctTimeline(scenarioAgb, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline mainHouseholdDamage = (PeriodalTimeline)fMainScenario.findObject("damagehouse");
            mainSymbolicFromDate = mainHouseholdDamage.getSymbolicFromDate();
            mainSymbolicToDate = mainHouseholdDamage.getSymbolicToDate();
            PeriodalTimeline scenarioHouseDamage = (PeriodalTimeline) scenario.findObject("damagehouse");
            correctTimeline(scenarioHouseDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioHouseValid = (PeriodalTimeline) scenario.findObject("housevalid");
            correctTimeline(scenarioHouseValid, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioHouseAnsatz = (PeriodalTimeline) scenario.findObject("houseansatz");
            correctTimeline(scenarioHouseAnsatz, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline mainBetreuungDamage = (PeriodalTimeline)fMainScenario.findObject("damagebetr");
            mainSymbolicFromDate = mainBetreuungDamage.getSymbolicFromDate();
            mainSymbolicToDate = mainBetreuungDamage.getSymbolicToDate();
            PeriodalTimeline scenarioBetreuungDamage = (PeriodalTimeline) scenario.findObject("damagebetr");
            correctTimeline(scenarioBetreuungDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioBetreuungValid = (PeriodalTimeline) scenario.findObject("betrvalid");
            correctTimeline(scenarioBetreuungValid, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioBetreuungAnsatz = (PeriodalTimeline) scenario.findObject("betransatz");
            correctTimeline(scenarioBetreuungAnsatz, mainSymbolicFromDate, mainSymbolicToDate);


            correctRentenschadenInScenario(scenario);
            correctInsurancesInScenario(scenario);
            scenarioCorrected = true;


        }
        return scenarioCorrected;

    }

}

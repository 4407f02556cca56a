/*
 * Maps one pension-entitled person, identified by a numeric code, to a tree label, a conflict
 * check and a target person in Leo. Static counters are shared by all instances and count the
 * children and further persons handed out so far. They decide which fixed slot (child1, child2,
 * child3, person1) or newly created person each entitled person fills. The counters reset when a
 * different case is seen and in initializeImport. initializeImport must run once before the
 * instances import, because it also clears the fixed persons and removes the previously created
 * further children and persons. Each importieren resolves the target person, writes the first
 * name, birthdate and, except for the insured person, the sex, then imports its checked pension
 * history entries.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.RentenberechtigteDto;
import ag.leonardo.leonardo.suva.RentenverlaufDto;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.adapter.RentenberechtigteDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class RentenberechtigteWrapper extends SuvaDataWrapper {

    /**
     * These are the entitled-person codes read from getBerechtigteCode. Any other value gets the
     * "unknown" label, a null Leo person and no conflict check.
     */
    private static final int VERSICHERTER = 1;
    private static final int EHEPARTNER = 2; 
    private static final int GESCHIEDENER_EHEPARTNER = 3;
    private static final int KIND = 4;
    private static final int PFLEGEKIND = 5;
    private static final int ELTERN = 6;
    private static final int GESCHWISTER = 7;
    private static final int GROSSELTERN = 8;
    /**
     * Static, so every instance in the JVM shares them. They are advanced only by getLeoPerson.
     */
    private static int numOfChildren = 0; 
    private static int numOfWeiterePersonen = 0; 
    private static LeonardoCase oldCase;
    private RentenberechtigteDtoAdapter rentenberechtigte;
    private CheckTreeNode rentenberechtigteNode;

    public RentenberechtigteWrapper(RentenberechtigteDto rentenberechtigte, LeonardoCase leoCase) {
        super(leoCase);
        // The case is compared by reference, so the counters restart whenever a wrapper is built
        // for another case object.
        if (oldCase != leoCase) {
            numOfChildren = 0; 
            numOfWeiterePersonen = 0;
            oldCase = leoCase;
        }
        
        this.rentenberechtigte = new RentenberechtigteDtoAdapter(rentenberechtigte);
        int code = this.rentenberechtigte.getBerechtigteCode().intValue();
        // Produces a label such as "<Kind label> (Code 4): <Vorname>, <geb label> <date>".
        anzeigeName = getNameForCode(code) + " (Code " + code + "): " + this.rentenberechtigte.getVorname() + ", "
            + SuvaMessages.getString("tree.renten.berechtigte.geb") 
            + " " + SuvaFormatter.dateForTree(this.rentenberechtigte.getGeburtsdatum().getTime());   
    }
       
    /**
     * Reset and cleanup happen together, so slot numbering restarts from child1 and person1
     * against emptied persons.
     */
    public void initializeImport() {
        numOfChildren = 0; 
        numOfWeiterePersonen = 0;
        queryAndDestroy();
    }

    /**
     * Clears birthdate, bezeichnung and firstname on partner, child1 to child3 and person1,
     * silently skipping any that are not declared. It then deletes every further child and further
     * person. The harmed person is left untouched.
     */
    private void queryAndDestroy() {
        ObjectSpaceManager manager = leoCase.getMainScenario();
        
        try {
            NamedPerson lPartner = (NamedPerson) manager.findObject("partner"); 
            lPartner.setAttribute("birthdate", null);
            lPartner.setAttribute("bezeichnung", null);
            lPartner.setAttribute("firstname", null);
        }
        catch (ObjectNotDeclaredError e) {}
        
        try {
            NamedPerson lchild1 = (NamedPerson) manager.findObject("child1");
            lchild1.setAttribute("birthdate", null);
            lchild1.setAttribute("bezeichnung", null);
            lchild1.setAttribute("firstname", null);
        }
        catch (ObjectNotDeclaredError e) {}
        
        try {
            NamedPerson lchild2 = (NamedPerson) manager.findObject("child2");
            lchild2.setAttribute("birthdate", null);
            lchild2.setAttribute("bezeichnung", null);
            lchild2.setAttribute("firstname", null);
        }
        catch (ObjectNotDeclaredError e) {}
        
        try {
            NamedPerson lchild3 = (NamedPerson) manager.findObject("child3");
            lchild3.setAttribute("birthdate", null);
            lchild3.setAttribute("bezeichnung", null);
            lchild3.setAttribute("firstname", null);
        }
        catch (ObjectNotDeclaredError e) {}
       
        try {
            NamedPerson lperson1 = (NamedPerson) manager.findObject("person1");
            lperson1.setAttribute("birthdate", null);
            lperson1.setAttribute("bezeichnung", null);
            lperson1.setAttribute("firstname", null);
        }
        catch (ObjectNotDeclaredError e) {}
        
        String lQuery = Queries.getFurtherChildrenQuery();
        List<NamedObject> vec = manager.queryObjects(lQuery);
        // Removal from the scenario and from the case are tried separately, so failing on one
        // still attempts the other.
        for (Enumeration<NamedObject> elements = Collections.enumeration(vec); elements.hasMoreElements();) {
            NamedObject lObject = elements.nextElement();
            try {
                manager.removeObject(lObject);
            }
            catch (ObjectNotDeclaredError e) {}
            try {
                leoCase.removeObject(lObject);
            }
            catch (ObjectNotDeclaredError e) {}
        }
        
        lQuery = Queries.getFurtherPersonsQuery();
        vec = manager.queryObjects(lQuery);
        for (Enumeration<NamedObject> elements = Collections.enumeration(vec); elements.hasMoreElements();) {
            NamedObject lObject = elements.nextElement();
            try {
                manager.removeObject(lObject);
            }
            catch (ObjectNotDeclaredError e) {}
            try {
                leoCase.removeObject(lObject);
            }
            catch (ObjectNotDeclaredError e) {}
        }
    }

    private String getNameForCode(int berechtigteCode) {
        switch (berechtigteCode) {
        case VERSICHERTER: return SuvaMessages.getString("tree.renten.berechtigte.versicherter");
        case EHEPARTNER: return SuvaMessages.getString("tree.renten.berechtigte.ehepartner");
        case GESCHIEDENER_EHEPARTNER: return SuvaMessages.getString("tree.renten.berechtigte.geschiedenerehepartner");
        case KIND: return SuvaMessages.getString("tree.renten.berechtigte.kind");
        case PFLEGEKIND: return SuvaMessages.getString("tree.renten.berechtigte.pflegekind");
        case ELTERN: return SuvaMessages.getString("tree.renten.berechtigte.eltern");
        case GESCHWISTER: return SuvaMessages.getString("tree.renten.berechtigte.geschwister");
        case GROSSELTERN: return SuvaMessages.getString("tree.renten.berechtigte.grosseltern");
        default:  return SuvaMessages.getString("tree.renten.berechtigte.unbekannt");
        }
    }

    /**
     * getLeoPerson advances the shared counters, so it runs exactly once per import of this
     * person. Only fully checked (state 2) pension history children are imported.
     */
    public void importieren() {
        NamedPerson leoPerson = getLeoPerson(rentenberechtigte.getBerechtigteCode().intValue());
        importRentenBerechtigte(leoPerson);
        for (Enumeration<?> children = rentenberechtigteNode.children(); children.hasMoreElements();) {
            CheckTreeNode element = (CheckTreeNode) children.nextElement();
            if (element.getSelectionState() == 2) {
                ((RentenverlaufWrapper) element.getUserObject()).importieren(leoPerson);
            }
        }
    }

    /**
     * Sex is (harmed.sex + 1) % 2, so 0 becomes 1 and 1 becomes 0. Nothing is written when no Leo
     * person was resolved, for example for an unknown code.
     */
    private void importRentenBerechtigte(NamedPerson leoPerson) {
        // Geschlecht wird aus dem Geschlecht des Geschaedigten abgeleitet
        int geschlecht = (leoCase.findInteger("harmed.sex") + 1) % 2; 
        if (leoPerson != null) {
            NamedObject field = leoPerson.getField("firstname");
            field.setValue(rentenberechtigte.getVorname().trim());
            field.setAttribute("imported", 1);
            field = leoPerson.getField("birthdate");
            field.setValue(rentenberechtigte.getGeburtsdatum());
            field.setAttribute("imported", 1);
            // The insured person is the harmed person itself, so its sex is not overwritten.
            if (rentenberechtigte.getBerechtigteCode().intValue() != VERSICHERTER) {
                field = leoPerson.getField("sex");
                field.setValue(geschlecht);
                field.setAttribute("imported", 1);
            }
        } 
    }

    /**
     * Children and foster children share one counter. In case kind 1, the first and second take
     * child1 and child2, and the third and later ones get new further children. In other case
     * kinds the third takes child3 and the fourth onwards are new. Divorced partners, parents,
     * siblings and grandparents advance the further-person counter instead.
     */
    private NamedPerson getLeoPerson(int berechtigteCode) {
        switch (berechtigteCode) {
        case VERSICHERTER:  return (NamedPerson) leoCase.getValueContainer("harmed");
        case EHEPARTNER:  return (NamedPerson) leoCase.getValueContainer("partner");
        case GESCHIEDENER_EHEPARTNER:
        case GROSSELTERN:
        case GESCHWISTER:
        case ELTERN: numOfWeiterePersonen++;
                     return getLeoPersonForGrosselternGeschwisterElternGeschiedenerEhepartner();
        case KIND:
        case PFLEGEKIND: numOfChildren++;
                         if (numOfChildren == 1) { 
                             return (NamedPerson) leoCase.getValueContainer("child1");
                         } else if (numOfChildren == 2) {
                             return (NamedPerson) leoCase.getValueContainer("child2");
                         } else if (numOfChildren == 3) {
                             if (leoCase.getCaseKind() == 1) {
                                 return createWeiteresKind();
                             } else {
                                 return (NamedPerson) leoCase.getValueContainer("child3");
                             }
                         } else if (numOfChildren > 3) {
                             return createWeiteresKind();
                         } else {
                             return null;
                         }
        default: 
        }
        return null;
    }
    
    /**
     * Only in case kind 1 does the first further person reuse person1; every other further person
     * is newly created.
     */
    private NamedPerson getLeoPersonForGrosselternGeschwisterElternGeschiedenerEhepartner() {
        if (leoCase.getCaseKind() == 1 && numOfWeiterePersonen == 1) {
            return (NamedPerson) leoCase.getValueContainer("person1");  
        } else {
            return createWeiterePerson();
        }
    }

    /**
     * In case kind 1 the new person goes into the main scenario; otherwise it goes into the case
     * itself.
     */
    private NamedPerson createWeiterePerson() {
        NamedPerson person = new NamedPerson(leoCase.createUniqueName(Queries.getFurtherPersonsNameRoot()), leoCase);
        person.setAttribute("kind", "erfassteperson");
        if (leoCase.getCaseKind() == 1) { 
            leoCase.getMainScenario().addObject(person);
        } else {
            leoCase.addObject(person);
        }
        return person;
    }

    /**
     * Unlike createWeiterePerson, a further child is always added to the main scenario, whatever
     * the case kind.
     */
    private NamedPerson createWeiteresKind() {
        NamedPerson child = new NamedPerson(leoCase.createUniqueName(Queries.getFurtherChildrenNameRoot()), leoCase);
        child.setAttribute("kind", "erfassteperson");
        leoCase.getMainScenario().addObject(child);
        return child;
    }
    
    /**
     * Must run before importieren, which walks the node built here. The conflict check runs first,
     * and then one pension history node is added per entry.
     */
    public CheckTreeNode getSubtree(boolean suvaReImport) {
        rentenberechtigteNode = new CheckTreeNode(this, 2);
        List<RentenverlaufDto> rentenverlauf =  rentenberechtigte.getRentenVerlauf();
        handleIsConflicting(suvaReImport);
        if (rentenverlauf != null) {
            for (int i = 0; i < rentenverlauf.size(); i++) {
                RentenverlaufWrapper rvw =
                    new RentenverlaufWrapper(rentenberechtigte.getBerechtigteCode().intValue(), 
                                rentenverlauf.get(i), leoCase, rentenberechtigte.getGeburtsdatum());
                CheckTreeNode rvwNode = rvw.getSubtree();
                rvwNode.setSelectable(false);
                // Outside case kind 1, history nodes are disabled and unchecked, so importieren
                // imports none of them. In case kind 1 they are enabled and checked.
                rvwNode.setDisabled(leoCase.getCaseKind() != 1);
                rvwNode.setSelectionState(rvwNode.isDisabled() ? 0 : 2);
                rentenberechtigteNode.add(rvwNode);
            }
        }
        // Neither this node nor its children can be toggled by the user.
        rentenberechtigteNode.setSelectable(false);
        return rentenberechtigteNode; 
    }

    // Prueft bei einem Re-Import, ob Leo fuer die Kategorie des Berechtigten bereits Daten hat.
    private void handleIsConflicting(boolean suvaReImport) {
        ObjectSpaceManager manager = leoCase.getMainScenario();
        // The flag is reset on every call, so it stays false when the import is not a re-import,
        // and for the insured person or unknown codes.
        isConflicting = false;
        if (suvaReImport) { 
            switch (rentenberechtigte.getBerechtigteCode().intValue()) {
            case EHEPARTNER: handleEhepartner(manager); 
                             break;
            case GESCHIEDENER_EHEPARTNER:
            case ELTERN:
            case GESCHWISTER:
            case GROSSELTERN: handleGrosselternGeschwisterElternGeschiedenerEhepartner(manager);
                              break;
            case KIND:
            case PFLEGEKIND: handleKindOrPflegekind(manager);
                             break;
            default: 
            }
        }
    }

    /**
     * A conflict is found when person1 has both a birthdate and a bezeichnung, or when any further
     * person already exists.
     */
    private void handleGrosselternGeschwisterElternGeschiedenerEhepartner(ObjectSpaceManager manager) {
        try {
            NamedPerson lperson1 = (NamedPerson) manager.findObject("person1");
            if (lperson1.getAttribute("birthdate") != null && lperson1.getAttribute("bezeichnung") != null) {
                isConflicting = true;
            }
        }
        catch (ObjectNotDeclaredError e) {}
        
        if (!isConflicting) { 
            String lQuery = Queries.getFurtherPersonsQuery();
            List<NamedObject> vec = manager.queryObjects(lQuery);
            if (!vec.isEmpty()) {
                isConflicting = true;
            }
        }
    }

    /**
     * Only child1 and child2 are inspected, each needing both a birthdate and a bezeichnung,
     * before the check falls back to the existence of any further child.
     */
    private void handleKindOrPflegekind(ObjectSpaceManager manager) {
        try {
            NamedPerson lchild1 = (NamedPerson) manager.findObject("child1");
            if (lchild1.getAttribute("birthdate") != null && lchild1.getAttribute("bezeichnung") != null) {
                isConflicting = true;
            }
        }
        catch (ObjectNotDeclaredError e) {}
        
        if (!isConflicting) { 
            try {
                NamedPerson lchild2 = (NamedPerson) manager.findObject("child2");
                if (lchild2.getAttribute("birthdate") != null && lchild2.getAttribute("bezeichnung") != null) {
                    isConflicting = true;
                }
            }
            catch (ObjectNotDeclaredError e) {}
        }
        
        if (!isConflicting) { 
            String lQuery = Queries.getFurtherChildrenQuery();
            List<NamedObject> vec = manager.queryObjects(lQuery);
            if (!vec.isEmpty()) {
                isConflicting = true;
            }
        }
    }

    /**
     * The partner conflicts only when both its birthdate and bezeichnung are set; an undeclared
     * partner leaves the flag false.
     */
    private void handleEhepartner(ObjectSpaceManager manager) {
        try {
            NamedPerson lPartner = (NamedPerson) manager.findObject("partner");
            if (lPartner.getAttribute("birthdate") != null && lPartner.getAttribute("bezeichnung") != null) {
                isConflicting = true;
            }
        }
        catch (ObjectNotDeclaredError e) {}
    }
}

/*
 * Builds the Versicherter branch of the import check tree, with one child per Rentenverlauf entry
 * and a final text node showing the Verdienst, and imports the checked children into the case.
 * getSubtree must run before importieren, which walks the nodes it created. importieren first
 * removes the objects returned by the regressuvg Kapital query, then handles each checked child by
 * its user object. Rentenverlauf wrappers import against the case's harmed person, other import
 * wrappers import themselves, and the Verdienst text node writes the amount to
 * versicherterverdienst. On a re-import, the branch is flagged conflicting when the stored
 * Verdienst differs from the incoming one.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.importxml.ImportDataWrapper;
import ag.leonardo.leonardo.suva.RentenverlaufDto;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.VersicherterDto;
import ag.leonardo.leonardo.suva.adapter.RentenverlaufDtoAdapter;
import ag.leonardo.leonardo.suva.adapter.VersicherterDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Queries;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class VersicherterWrapper extends SuvaDataWrapper {

    private CheckTreeNode versicherterNode;
    private VersicherterDtoAdapter versicherter;

    public VersicherterWrapper(VersicherterDto versicherter, LeonardoCase leoCase) {
        super(leoCase);
        this.versicherter = new VersicherterDtoAdapter(versicherter);
        anzeigeName = SuvaMessages.getString("tree.renten.versicherter");
    }

    @Override
    public void importieren() {
        // Kapitalobjekte müssen gelöscht werden bevor Neue hinzugefügt werden
        removeFormerKapitalObjects();

        // Unchecked children are skipped, and partly checked children (state 1) are handled like
        // fully checked ones.
        Enumeration<?> children = versicherterNode.children();
        while (children.hasMoreElements()) {
            CheckTreeNode element = (CheckTreeNode) children.nextElement();
            if (element.getSelectionState() == 0)
                continue;
            if (element.getUserObject() instanceof RentenverlaufWrapper rentenverlaufWrapper)
                rentenverlaufWrapper.importieren((NamedPerson) leoCase.findObject("harmed"));
            else if (element.getUserObject() instanceof ImportDataWrapper importDataWrapper)
                importDataWrapper.importieren();
            else if (element.toString()
                .indexOf(SuvaMessages.getString("tree.renten.versicherter.verdienst")) > -1) {
                // Reached for the Verdienst text node, whose user object is a plain String, so it
                // is recognized by its label containing the localized Verdienst text. getSubtree
                // creates that node checked and unselectable, so the Verdienst is written on every
                // import.
                NamedObject versVerdienstObject = leoCase.findObject("versicherterverdienst");
                versVerdienstObject.setValue(versicherter.getVerdienst().doubleValue());
                versVerdienstObject.setAttribute("imported", Integer.valueOf(1));
            }
        }
    }

    /**
     * Removes from the main scenario each object the regressuvg Kapital query returns. An empty
     * result leaves the scenario unchanged.
     */
    private void removeFormerKapitalObjects() {
        List<NamedObject> rows =
            leoCase.getMainScenario().queryObjects(Queries.getKapitalQuery("regressuvg"));

        Enumeration<NamedObject> enumeration = Collections.enumeration(rows);
        while (enumeration.hasMoreElements()) {
            leoCase.getMainScenario().removeObject(enumeration.nextElement());
        }
    }

    public CheckTreeNode getSubtree(boolean suvaReImport) {

        versicherterNode = new CheckTreeNode(this, 2);

        List<RentenverlaufDto> rentenverlauf = versicherter.getRentenverlauf();

        if (rentenverlauf != null) {
            // Sorts the DTO's own list in place, and children are added in comparator order.
            Collections.sort(rentenverlauf, new RentenverlaufComparator());

            for (int i = 0; i < rentenverlauf.size(); i++) {
                RentenverlaufDtoAdapter verlauf = new RentenverlaufDtoAdapter(rentenverlauf.get(i));
                RentenverlaufWrapper rvw = new RentenverlaufWrapper(verlauf.getDto(), leoCase);
                CheckTreeNode rentenverlaufNode = rvw.getSubtree();
                // Case kind 1 disables every Rentenverlauf node. Leistungsart 104 or 109 also
                // disables and unchecks the node, whatever the kind.
                rentenverlaufNode.setDisabled(leoCase.getCaseKind() == 1);
                rentenverlaufNode.setSelectable(leoCase.getCaseKind() != 1);

                versicherterNode.add(rentenverlaufNode);

                if (verlauf.getLeistungsart().intValue() == 104
                    || verlauf.getLeistungsart().intValue() == 109) {
                    rentenverlaufNode.setDisabled(true);
                    rentenverlaufNode.setSelectionState(0);
                }
            }
        }

        String s = SuvaMessages.getString("tree.renten.versicherter.verdienst") + ": ";
        s += SuvaFormatter.waehrung(versicherter.getVerdienst().doubleValue());

        // The stored Verdienst is a String, and null counts as 0. On a re-import, a stored "5000"
        // against an incoming 5200 is a conflict. A null value against an incoming 0 is not.
        NamedObject versVerdienstObject = leoCase.findObject("versicherterverdienst");
        String leoValue = (String) versVerdienstObject.getValue();
        double value = (leoValue == null ? 0 : Double.parseDouble(leoValue));
        // Outside a re-import the branch is never conflicting.
        isConflicting =
            suvaReImport ? (value != versicherter.getVerdienst().doubleValue()) : false;
        s = adjustString(s, leoValue, value);

        // Created checked and unselectable, so the user cannot leave the Verdienst out of the
        // import.
        CheckTreeNode node = new CheckTreeNode(s, 2);
        node.setSelectable(false);

        versicherterNode.add(node);

        versicherterNode.setSelectable(false);

        Enumeration<?> childrenEnum = versicherterNode.children();

        while (childrenEnum.hasMoreElements()) {
            CheckTreeNode child = (CheckTreeNode) childrenEnum.nextElement();

            if (child.getUserObject() instanceof RentenverlaufWrapper wrapper
                && "kapitalleistung".equals(
                    RentenverlaufWrapper.getImportTyp(wrapper.getLeistungsart()))
                && !child.isDisabled()) {
                child.setSelectable(true);
            }
        }

        return versicherterNode;

    }

    /**
     * When the branch conflicts, appends the value stored in the case in red parentheses, for
     * example " (5000.0)" for a stored "5000", or " ( )" when nothing is stored. Either way,
     * stringForTree formats the result.
     */
    private String adjustString(String s, String leoValue, double value) {
        if (isConflicting()) {
            s = SuvaFormatter.stringForTree(s + SuvaFormatter.stringForTreeRedOhneHtml(
                " (" + (leoValue == null ? " " : Double.toString(value)) + ")"));
        } else {
            s = SuvaFormatter.stringForTree(s);
        }

        return s;
    }

    public CheckTreeNode getVersicherterNode() {
        return versicherterNode;
    }
}

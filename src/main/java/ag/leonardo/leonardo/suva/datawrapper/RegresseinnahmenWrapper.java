/*
 * Offers recourse income payments for import as one check-tree subtree and writes the ones the
 * user selects into Leo's main scenario as akonto entries. At construction, the existing akonto
 * entries in favour of "regressuvg" are queried once and kept; if any exist, the wrapper is marked
 * as conflicting. getSubtree builds one child node per payment, and each child carries a
 * RegresseinnahmenPeriode. importieren reads the selection states of that same node, so getSubtree
 * must run first. On import, the previously queried entries are removed, and a DatedFloat is then
 * added for each fully checked payment.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.RegresseinnahmenDto;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.adapter.RegresseinnahmenDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class RegresseinnahmenWrapper extends SuvaDataWrapper {

    private List<RegresseinnahmenDto> regresseinnahmen;
    private CheckTreeNode regresseinnahmenNode; 
    private ObjectSpaceManager spaceMan;
    /**
     * Captured once in the constructor. Entries created later are not in this list, so importieren
     * does not remove them.
     */
    private List<NamedObject> akontoZahlungen;

    public RegresseinnahmenWrapper(List<RegresseinnahmenDto> regresseinnahmen, LeonardoCase leoCase) {
        super(leoCase);
        this.regresseinnahmen = regresseinnahmen;
        // A null list becomes empty, so getSubtree then builds a parent node with no children.
        if (this.regresseinnahmen == null) {
            this.regresseinnahmen = new ArrayList<RegresseinnahmenDto>();
        }
        anzeigeName = SuvaMessages.getString("tree.unfall.regresseinnahmen");
        spaceMan = leoCase.getMainScenario();
        akontoZahlungen = spaceMan.queryObjects(Queries.getAkontoZugunstenQuery("regressuvg"));
        isConflicting = checkForConflicts();
    }


    /**
     * Leo already holding at least one akonto entry for "regressuvg" counts as a conflict.
     */
    private boolean checkForConflicts() {
        return !akontoZahlungen.isEmpty();
    }


    public void importieren() {
        // Any state other than 0, including a partial selection, replaces all existing entries
        // before the new ones are added.
        if (regresseinnahmenNode.getSelectionState() != 0) {
            Iterator<NamedObject> iter = akontoZahlungen.iterator();
            while (iter.hasNext()) {
                NamedObject element = iter.next();
                spaceMan.removeObject(element);
            }
        }

        // The counter advances only for imported children and seeds the name roots akonto0,
        // akonto1 and so on, which are then passed through createUniqueName.
        int index = 0; 
        for (Enumeration<?> children = regresseinnahmenNode.children(); children.hasMoreElements();) {
            CheckTreeNode node = (CheckTreeNode) children.nextElement();
            // Only fully checked children (state 2) become akonto entries; partly checked or
            // unchecked ones are skipped.
            if (node.getSelectionState() == 2) {
                RegresseinnahmenPeriode regresseinnahmenPeriode = (RegresseinnahmenPeriode) node.getUserObject();
                String akontoName = leoCase.getMainScenario().createUniqueName("akonto" + index++);
                DatedFloat akontoFloat = new DatedFloat(akontoName, leoCase.getMainScenario());
                if (leoCase.getMainScenario() != null) {
                    akontoFloat.objectSpaceChanged();
                }
                akontoFloat.setAttribute("imported", 1);
                akontoFloat.setAttribute("kind", "akonto");
                akontoFloat.setAttribute("zkind", "zregress");
                akontoFloat.setAttribute("zugunsten", "regressuvg");

                // The date and amount come from the period stored as the node's user object in
                // getSubtree.
                akontoFloat.setAttribute("date", regresseinnahmenPeriode.datum);
                akontoFloat.setAttribute("value", regresseinnahmenPeriode.betrag);              

                akontoFloat.setAttribute("congruence", "damage");
                akontoFloat.setAttribute("persanrech", "harmed");

                leoCase.getMainScenario().addObject(akontoFloat); 
            }
        }
    }


    public CheckTreeNode getSubtree() {
        // The parent and every child start in state 2, so all payments are selected by default.
        regresseinnahmenNode = new CheckTreeNode(this, 2);    
        for (int i = 0; i < regresseinnahmen.size(); i++) {
            RegresseinnahmenDtoAdapter regresseinnahme = new RegresseinnahmenDtoAdapter(regresseinnahmen.get(i)); 
            // The DTO amount is narrowed to float here and boxed again as Float inside the period.
            RegresseinnahmenPeriode zahlung = new RegresseinnahmenPeriode(regresseinnahme.getDatum(),
                                                        regresseinnahme.getBetrag().floatValue(),
                                                        regresseinnahme.getKontierungsCode());
            regresseinnahmenNode.add(new CheckTreeNode(zahlung, 2));
        }
        // The tooltip appears only when existing akonto entries were found at construction.
        if (isConflicting()) {
            regresseinnahmenNode.setTooltipText(SuvaMessages.getString("tree.tooltip.regresseinnahmen"));
        }
        return regresseinnahmenNode;
    }


    /**
     * Serves as the user object of each payment node, and its toString supplies the tree label
     * "date: amount".
     */
    private class RegresseinnahmenPeriode {

        Calendar datum;
        Float betrag;

        RegresseinnahmenPeriode(Calendar datum, float betrag, String kontierungscode) {
            this.datum = datum;
            this.betrag = Float.valueOf(betrag);                
        }

        public String toString() {
            return SuvaFormatter.stringForTree(
                    SuvaFormatter.dateForTree(datum.getTime()) + ": "
                    + SuvaFormatter.waehrung(betrag.doubleValue()));            
        }
    }
}

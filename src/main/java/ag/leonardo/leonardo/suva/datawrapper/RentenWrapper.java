/*
 * Builds the pensions subtree and drives its import. getSubtree adds an insured-person subtree
 * when present, one subtree per entitled person, and a disabled, unchecked node for combined claim
 * numbers. A conflict in any child marks this wrapper as conflicting. importieren walks those
 * children in order. Before the first entitled-person child, it calls initializeImport, which
 * resets the shared person counters and clears existing person data. It then imports every child
 * whose state is not 0, so getSubtree must be called first.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.importxml.ImportDataWrapper;
import ag.leonardo.leonardo.suva.RentenDto;
import ag.leonardo.leonardo.suva.RentenberechtigteDto;
import ag.leonardo.leonardo.suva.UnfallDatenDto;
import ag.leonardo.leonardo.suva.adapter.RentenDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public class RentenWrapper extends SuvaDataWrapper {

    private RentenDtoAdapter renten;
    private CheckTreeNode rentenNode;
    private VersicherterWrapper vw;

    public RentenWrapper(RentenDto renten, LeonardoCase leoCase) {
        super(leoCase);
        this.renten = new RentenDtoAdapter(renten);
        anzeigeName =  SuvaMessages.getString("tree.renten");
    }  

    public void importieren() {
        // The flag makes initializeImport run once, before the first entitled person imports.
        // Running it again between persons would reset the shared counters and restart child and
        // person slot numbering.
        boolean initDone = false;
        for (Enumeration<?> children = rentenNode.children(); children.hasMoreElements();) {
            CheckTreeNode element = (CheckTreeNode) children.nextElement();
            if (!initDone && element.getUserObject() instanceof RentenberechtigteWrapper) {
                RentenberechtigteWrapper rentenberechtigteWrapper = (RentenberechtigteWrapper) element.getUserObject();
                rentenberechtigteWrapper.initializeImport();
                initDone = true;
            }
            // A partly checked child imports its checked entries.
            if (element.getSelectionState() != 0) {
                ((ImportDataWrapper) element.getUserObject()).importieren();
            }
        }
    }

    public MutableTreeNode getSubtree(UnfallDatenDto unfalldaten, UnfallWrapper unfallWrapper, boolean suvaReImport) {
        // The anonymous subclass forwards every selection change of the pensions node to the
        // accident wrapper, so its Heilkosten node follows.
        rentenNode = new CheckTreeNode(this, 2) {

            public void setSelectionState(int value) {
                super.setSelectionState(value);
                unfallWrapper.updateHeilkostenNodeState(unfalldaten, value);
            }
        };
        if (renten.getVersicherter() != null) { 
            vw = new VersicherterWrapper(renten.getVersicherter(), leoCase);
            rentenNode.add(vw.getSubtree(suvaReImport));
            // Child conflicts only ever raise this flag; nothing here sets it back to false.
            if (vw.isConflicting) {
                isConflicting = true;
            }
        }

        List<RentenberechtigteDto> rentenberechtigte = renten.getRentenberechtigte();
        if (rentenberechtigte != null) {
            for (int i = 0; i < rentenberechtigte.size(); i++) {
                RentenberechtigteWrapper rw = 
                    new RentenberechtigteWrapper(rentenberechtigte.get(i), leoCase);
                rentenNode.add(rw.getSubtree(suvaReImport));
                if (rw.isConflicting) {
                    isConflicting = true;
                }
            }
        }

        List<String> schadenNrKombi = renten.getSchadenNrKombiniert();
        if (schadenNrKombi != null && !schadenNrKombi.isEmpty()) {
            SchadenNrKombiniertWrapper sw = 
                new SchadenNrKombiniertWrapper(schadenNrKombi.toArray(new String[0]), leoCase);
            CheckTreeNode swSubtree = sw.getSubtree();
            // Combined claim numbers are shown for information only. State 0 also makes
            // importieren skip this child.
            swSubtree.setSelectionState(0); 
            swSubtree.setSelectable(false);
            swSubtree.setDisabled(true);
            rentenNode.add(swSubtree);
        }
        
        return rentenNode; 
    }


    /**
     * Returns null when the DTO has no insured person or getSubtree has not yet run.
     */
    public CheckTreeNode getVersicherterNode() {
        return (vw != null ? vw.getVersicherterNode() : null); 
    }
}

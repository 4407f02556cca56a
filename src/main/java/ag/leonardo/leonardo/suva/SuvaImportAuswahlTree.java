/*
 * Builds the check tree for the import selection from an UnfallDatenDto. The root node stands for
 * the whole data set. Its children are subtrees for base data, accident data and, when present,
 * pension data, each produced by its wrapper against the target LeonardoCase. Lombok generates the
 * getters for the root and base-data nodes, and the employer and insured-person nodes are taken
 * from the wrappers so that callers can expand them.
 */
package ag.leonardo.leonardo.suva;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.adapter.UnfallDatenDtoAdapter;
import ag.leonardo.leonardo.suva.datawrapper.GrunddatenWrapper;
import ag.leonardo.leonardo.suva.datawrapper.RentenWrapper;
import ag.leonardo.leonardo.suva.datawrapper.UnfallWrapper;
import ag.leonardo.leonardo.suva.datawrapper.UnfalldatenWrapper;

import ifactory.leonardo.model.LeonardoCase;

import lombok.Getter;

public class SuvaImportAuswahlTree {
    @Getter
    private CheckTreeNode rootNode;
    @Getter
    private CheckTreeNode grunddatenNode;

    private UnfallWrapper unfallWrapper;
    private RentenWrapper rentenWrapper;

    public SuvaImportAuswahlTree(UnfallDatenDto unfalldaten, LeonardoCase leoCase, boolean suvaReImport) {
        UnfallDatenDtoAdapter unfallDatenAdapter = new UnfallDatenDtoAdapter(unfalldaten);
        UnfalldatenWrapper unfalldatenWrapper = new UnfalldatenWrapper(unfalldaten, leoCase);
        rootNode = new CheckTreeNode(unfalldatenWrapper, 2);

        GrunddatenWrapper grunddatenWrapper = new GrunddatenWrapper(unfallDatenAdapter.getGrunddaten(), leoCase);
        grunddatenNode = grunddatenWrapper.getSubtree(suvaReImport);
        rootNode.add(grunddatenNode);

        unfallWrapper = new UnfallWrapper(unfalldaten.getUnfall(), leoCase);
        rootNode.add(unfallWrapper.getSubtree(unfalldaten));

        // Without pension data no subtree is added and rentenWrapper stays null, which makes
        // getVersicherterNode return null.
        RentenDto renten = unfalldaten.getRenten();
        if (renten != null) {
            rentenWrapper = new RentenWrapper(renten, leoCase);
            rootNode.add(rentenWrapper.getSubtree(unfalldaten, unfallWrapper, suvaReImport));
        }
    }

    public CheckTreeNode getArbeitgeberNr1Node() {
        return unfallWrapper.getArbeitgeberNr1Node();
    }

    public CheckTreeNode getVersicherterNode() {
        return rentenWrapper != null ? rentenWrapper.getVersicherterNode() : null;
    }

}

/*
 * Builds the accident branch of the import check tree and passes import on to its children.
 * getSubtree adds a child branch for each non-empty list of Arbeitgeber, Heilkosten payments,
 * Taggeld and Regresseinnahmen. It then marks the accident node conflicting if any child reports a
 * conflict. importieren must follow getSubtree and calls importieren on every child that has a
 * checked entry. updateHeilkostenNodeState lets a caller enable or disable the Heilkosten node
 * again after the Renten selection changes, based on the Rentenberechtigte list or on the
 * versorgte persons of the case.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.importxml.ImportDataWrapper;
import ag.leonardo.leonardo.suva.ArbeitgeberDto;
import ag.leonardo.leonardo.suva.RentenDto;
import ag.leonardo.leonardo.suva.RentenberechtigteDto;
import ag.leonardo.leonardo.suva.UnfallDatenDto;
import ag.leonardo.leonardo.suva.UnfallDto;
import ag.leonardo.leonardo.suva.adapter.UnfallDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;

import java.util.Enumeration;
import java.util.List;

public class UnfallWrapper extends SuvaDataWrapper {
    private UnfallDtoAdapter unfall;
    private CheckTreeNode unfallNode;
    private CheckTreeNode hwNode;
    /**
     * First employer's node, reachable through getArbeitgeberNr1Node. It is null until getSubtree
     * runs, and stays null when there is no employer.
     */
    private CheckTreeNode arbeitgeberNr1Node;

    public UnfallWrapper(UnfallDto unfall, LeonardoCase leoCase) {
        super(leoCase);
        this.unfall = new UnfallDtoAdapter(unfall);
        anzeigeName = SuvaMessages.getString("tree.unfall");
    }

    @Override
    public void importieren() {
        // Requires getSubtree to have run first. Every child's user object must be an
        // ImportDataWrapper. Children with any checked entry (state 1 or 2) are imported; each
        // imports its own checked entries.
        Enumeration<?> children = unfallNode.children();
        while (children.hasMoreElements()) {
            CheckTreeNode element = (CheckTreeNode) children.nextElement();
            if (element.getSelectionState() != 0)
                ((ImportDataWrapper) element.getUserObject()).importieren();
        }
    }

    public CheckTreeNode getArbeitgeberNr1Node() {
        return arbeitgeberNr1Node;
    }

    public CheckTreeNode getSubtree(UnfallDatenDto unfalldaten) {
        unfallNode = new CheckTreeNode(this, 2);

        // A null employer list counts as zero employers, so no employer child is added.
        int anzahlArbeitgeber = unfall.getArbeitgeber() == null ? 0 : unfall.getArbeitgeber().size();

        if (anzahlArbeitgeber > 0) {
            List<ArbeitgeberDto> arbeitgeber = unfall.getArbeitgeber();
            for (int i = 0; i < arbeitgeber.size(); i++) {
                ArbeitgeberWrapper aw = new ArbeitgeberWrapper(arbeitgeber.get(i), leoCase);
                // Only the first employer starts checked. With more than one employer, every
                // employer node is set to radio mode, so three employers give radio nodes with
                // states 2, 0, 0. A single employer gives one non-radio node in state 2.
                aw.setSelection(i == 0 ? 2 : 0);
                aw.setRadio(anzahlArbeitgeber > 1);

                if (i == 0) {
                    arbeitgeberNr1Node = aw.getSubtree();
                    unfallNode.add(arbeitgeberNr1Node);
                } else {
                    unfallNode.add(aw.getSubtree());
                }
            }
        }

        if (!(unfall.getHeilkostenZahlung() == null || unfall.getHeilkostenZahlung().isEmpty())) {
            HeilkostenZahlungWrapper hw = new HeilkostenZahlungWrapper(unfall.getHeilkostenZahlung(), leoCase);
            hwNode = hw.getSubtree();
            // Heilkosten dürfen nur ausgewählt werden, wenn
            // Person auf Regress-Seite vorhanden ist

            if (leoCase.getCaseKind() == 1) {
                // Applies only to case kind 1. Without Renten data, the node stays enabled only if
                // some versorgte person has a birthdate and a non-empty bezeichnung. With Renten
                // data, it stays enabled only when the Rentenberechtigte list is not empty. For
                // other kinds the node keeps the state the Heilkosten wrapper gave it.
                RentenDto renten = unfalldaten.getRenten();
                if (renten == null) {
                    List<NamedPerson> personen = leoCase.getMainScenario().queryVersorgtePersonen();

                    // ob eine Person zumindest einen Geburtstag UND eine
                    // bezeichnung hat
                    boolean personFound = false;

                    for (NamedPerson person : personen) {
                        if (person.getBirthdate() != null && person.getAttribute("bezeichnung") != null
                            && !person.getAttribute("bezeichnung").equals("")) {
                            personFound = true;
                            break;
                        }
                    }
                    hwNode.setDisabled(!personFound);
                } else {
                    List<RentenberechtigteDto> list = renten.getRentenberechtigte();
                    hwNode.setDisabled(list.isEmpty());
                }
            }

            // A disabled node is forced unchecked and unselectable, and an enabled one starts
            // checked.
            hwNode.setSelectionState(hwNode.isDisabled() ? 0 : 2);
            hwNode.setSelectable(!hwNode.isDisabled());
            unfallNode.add(hwNode);
        }
        if (!(unfall.getTaggeld() == null || unfall.getTaggeld().isEmpty())) {
            TaggeldWrapper tw = new TaggeldWrapper(unfall.getTaggeld(), leoCase);
            unfallNode.add(tw.getSubtree());
        }
        if (!(unfall.getRegresseinnahmen() == null || unfall.getRegresseinnahmen().isEmpty())) {
            RegresseinnahmenWrapper rw = new RegresseinnahmenWrapper(unfall.getRegresseinnahmen(), leoCase);
            unfallNode.add(rw.getSubtree());
        }

        // The conflict flag is collected only after all children are added. Every child's user
        // object must be an ImportDataWrapper, or the cast fails.
        Enumeration<?> children = unfallNode.children();
        while (children.hasMoreElements()) {
            CheckTreeNode element = (CheckTreeNode) children.nextElement();
            if (((ImportDataWrapper) element.getUserObject()).isConflicting())
                isConflicting = true;
        }

        if (isConflicting())
            unfallNode.setTooltipText(SuvaMessages.getString("tree.tooltip.unfall"));
        return unfallNode;
    }

    /**
     * Does nothing unless the case kind is 1. A value of 2 applies the Rentenberechtigte rule
     * again. A value of 0 applies the person rule again. Any other value, such as 1, leaves the
     * node unchanged. When getSubtree built no Heilkosten node, both branches skip it.
     */
    public void updateHeilkostenNodeState(UnfallDatenDto unfalldaten, int rentenSelectionValue) {
        if (leoCase.getCaseKind() == 1) {
            // Heilkostennode muss disabled werden, wenn Renten selektiert ist
            // und keine Renten-Berechtigten vorhanden sind
            if (rentenSelectionValue == 2) {
                handleRentenSelectionValueSelected(unfalldaten);
            }

            // Heilkostennode muss enabled werden, wenn Renten deselektiert
            // werden, aber eine Person auf der Regress-Seite vorhanden ist
            else if (rentenSelectionValue == 0) {
                List<NamedPerson> personen = leoCase.getMainScenario().queryVersorgtePersonen();

                boolean personFound = isPersonFound(personen);
                if (hwNode != null) {
                    // An enabled node keeps the state the user gave it, and a disabled one is
                    // reset to 0.
                    int selectionState = hwNode.getSelectionState();
                    hwNode.setSelectable(personFound);
                    hwNode.setDisabled(!personFound);
                    hwNode
                        .setSelectionState(!personFound ? 0 : selectionState);
                }
            }
        }
    }

    /**
     * Returns true at the first person with a birthdate and a non-empty bezeichnung, and false for
     * an empty list.
     */
    private boolean isPersonFound(List<NamedPerson> personen) {
        // ob eine Person zumindest einen Geburtstag UND eine bezeichnung hat
        boolean personFound = false;
        for (NamedPerson person : personen) {
            if (person.getBirthdate() != null && person.getAttribute("bezeichnung") != null
                && !person.getAttribute("bezeichnung").equals("")) {
                personFound = true;
                break;
            }
        }
        return personFound;
    }

    /**
     * Missing Renten data, or a null or empty Rentenberechtigte list, disables and unchecks the
     * node. Otherwise the node is enabled and set back to checked, which replaces any earlier user
     * choice.
     */
    private void handleRentenSelectionValueSelected(UnfallDatenDto unfalldaten) {
        RentenDto renten = unfalldaten.getRenten();
        List<RentenberechtigteDto> list = null;
        if (renten != null)
            list = renten.getRentenberechtigte();

        if (hwNode != null) {
            hwNode.setDisabled(list == null || list.isEmpty());
            hwNode.setSelectable(!hwNode.isDisabled());
            hwNode.setSelectionState(
                hwNode.isDisabled() ? 0 : 2);
        }
    }
}

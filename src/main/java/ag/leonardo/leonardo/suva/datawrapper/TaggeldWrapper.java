/*
 * Builds a check-tree branch from a list of TaggeldDto payments and, on import, copies each fully
 * checked entry into the case's Taggeld timeline for "regressuvg". getSubtree must run before
 * importieren, because it creates taggelderNode, whose children importieren walks. Each child node
 * carries a TaggeldPeriode that holds the dates and the amount and renders the label. The
 * constructor fixes selectability and the starting selection from the case kind. Kind 1 gives
 * disabled, unselectable, unchecked nodes, and any other kind gives selectable, checked nodes.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.TaggeldDto;
import ag.leonardo.leonardo.suva.adapter.TaggeldDtoAdapter;
import ag.leonardo.leonardo.suva.adapter.ZahlungDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class TaggeldWrapper extends SuvaDataWrapper {

    /**
     * Sorted in place by getSubtree. A null list from the caller becomes an empty one, so the
     * branch then has no children.
     */
    private List<TaggeldDto> taggelder;
    private CheckTreeNode taggelderNode;
    /**
     * Looked up only when the case kind is not 1 and stays null otherwise. That is harmless,
     * because kind 1 leaves every child unchecked, so importieren never reaches the timeline.
     */
    private PeriodalTimeline taggeldTimeline;
    private boolean isSelectable;
    /**
     * Check-tree state where 0 is unchecked and 2 is checked; the parent node and every child get
     * this same value.
     */
    private int selectionState = 0;
    private boolean isDisabled;

    public TaggeldWrapper(List<TaggeldDto> taggelder, LeonardoCase leoCase) {
        super(leoCase);
        this.taggelder = taggelder;
        if (this.taggelder == null)
            this.taggelder = new ArrayList<>();
        anzeigeName = SuvaMessages.getString("tree.unfall.taggelder");

        // Case kind 1 disables the whole branch; every other kind makes it selectable and
        // pre-checked.
        if (this.leoCase.getCaseKind() != 1) {
            taggeldTimeline = (PeriodalTimeline) this.leoCase.getMainScenario()
                .findObject(Queries.getTaggeldName("regressuvg"));
            isSelectable = true;
            selectionState = 2;
            // Existing periods stay in the timeline and imported ones are appended beside them, so
            // the branch is flagged conflicting and getSubtree adds a tooltip.
            if (taggeldTimeline.getPeriodCount() > 0)
                isConflicting = true;
        } else {
            isSelectable = false;
            selectionState = 0;
            isDisabled = true;
        }
    }

    @Override
    public void importieren() {
        // Only children in state 2 are imported, and each becomes one new period.
        Enumeration<?> children = taggelderNode.children();
        while (children.hasMoreElements()) {
            CheckTreeNode taggeldNode = (CheckTreeNode) children.nextElement();
            if (taggeldNode.getSelectionState() == 2) {
                TaggeldPeriode tgPeriode = (TaggeldPeriode) taggeldNode.getUserObject();
                TimelinePeriod taggeldPeriod = taggeldTimeline.createPeriod(0);
                taggeldPeriod.setValueGranularity(Calendar.DAY_OF_YEAR);
                taggeldPeriod.setFromDate(tgPeriode.abDatum);
                // The period end is set one day after the payment's bis date, so a payment ending
                // 31 March gives a to-date of 1 April. The add changes the Calendar held by the
                // TaggeldPeriode itself.
                Calendar bisDatum = tgPeriode.bisDatum;
                bisDatum.add(Calendar.DAY_OF_YEAR, 1);
                taggeldPeriod.setUserToDate(bisDatum);
                // The payment amount becomes the period's total value, and the imported flag marks
                // the period as coming from this import.
                taggeldPeriod.setAttribute("totalvalue", tgPeriode.betrag);
                taggeldPeriod.setAttribute("imported", Integer.valueOf(1));
                taggeldTimeline.addPeriod(taggeldPeriod);
            }
        }
    }

    public CheckTreeNode getSubtree() {
        // A new node is created on every call, so importieren always reads the nodes built by the
        // latest call.
        taggelderNode = new CheckTreeNode(this, 2);
        taggelderNode.setSelectable(isSelectable);
        taggelderNode.setDisabled(isDisabled);
        taggelderNode.setSelectionState(selectionState);

        // Sorting reorders the list passed to the constructor, and the children appear in
        // comparator order.
        Collections.sort(taggelder, new TaggeldComparator());

        for (int i = 0; i < taggelder.size(); i++) {
            TaggeldDtoAdapter taggeld = new TaggeldDtoAdapter(taggelder.get(i));
            // The amount shown and imported comes from the payment attached to each Taggeld entry,
            // not from the entry itself.
            ZahlungDtoAdapter zahlungDto = new ZahlungDtoAdapter(taggeld.getZahlung());

            TaggeldPeriode zahlung = new TaggeldPeriode(taggeld.getAbDatum(), taggeld.getBisDatum(),
                zahlungDto.getBetrag().doubleValue(), taggeld.getKontierungsCode());
            CheckTreeNode node = new CheckTreeNode(zahlung, selectionState);
            node.setSelectable(isSelectable);
            node.setDisabled(isDisabled);

            taggelderNode.add(node);
        }

        if (isConflicting())
            taggelderNode.setTooltipText(SuvaMessages.getString("tree.tooltip.taggeld"));
        return taggelderNode;
    }

    /**
     * Leaf user object that keeps the from date, to date and amount for importieren and formats
     * the tree label.
     */
    private class TaggeldPeriode {
        Calendar abDatum;
        Calendar bisDatum;
        Double betrag;

        TaggeldPeriode(Calendar abDatum, Calendar bisDatum, double betrag, String kontierungscode) {
            this.abDatum = abDatum;
            this.bisDatum = bisDatum;
            this.betrag = Double.valueOf(betrag);
        }

        @Override
        public String toString() {
            // The label reads "ab - bis: amount", or just the amount when either date is missing,
            // and stringForTree then formats it.
            String s = "";
            if (abDatum != null && bisDatum != null)
                s = SuvaFormatter.dateForTree(abDatum.getTime()) + " - " + SuvaFormatter.dateForTree(bisDatum.getTime())
                    + ": ";
            s += SuvaFormatter.waehrung(betrag.doubleValue());
            return SuvaFormatter.stringForTree(s);
        }
    }
}

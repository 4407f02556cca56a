package ifactory.leonardo.vertigo.importer;

import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltip;
import ifactory.leonardo.vertigo.model.VertigoKostenTooltipCodec;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drops Kostenerstattungen already present in the case. They are matched by the tooltips stored on the imported
 * timelines, or by payment date and amount where no tooltip is available. Cases saved before tooltips were stored
 * are additionally matched by payment date and amount.
 */
public class KostenerstattungDuplicateFilter {

    //Cases saved with an older version have no stored tooltips, so they are also matched by payment date and amount
    private static final String FIRST_VERSION_STORING_KOSTEN_TOOLTIPS = "21.0.3";

    private final List<NamedObject> kostenerstattungenInCase;
    private final boolean matchOnPaymentDateAndAmount;

    KostenerstattungDuplicateFilter(List<NamedObject> kostenerstattungenInCase, boolean matchOnPaymentDateAndAmount) {
        this.kostenerstattungenInCase = kostenerstattungenInCase;
        this.matchOnPaymentDateAndAmount = matchOnPaymentDateAndAmount;
    }

    public static KostenerstattungDuplicateFilter forCase(LeonardoCase leonardoCase) {
        return new KostenerstattungDuplicateFilter(
                kostenerstattungenIn(leonardoCase),
                isCaseSavedBeforeTooltipsWereStored(leonardoCase)
        );
    }

    public static List<NamedObject> kostenerstattungenIn(LeonardoCase leonardoCase) {
        return leonardoCase.getMainScenario().queryObjects(Queries.getInsuranceKostenQuery("regressiv"));
    }

    private static boolean isCaseSavedBeforeTooltipsWereStored(LeonardoCase leonardoCase) {
        return leonardoCase.getSavedVersion().isOlderThan(LeoVersion.of(FIRST_VERSION_STORING_KOSTEN_TOOLTIPS));
    }

    public List<KostenerstattungDto> withoutKostenerstattungenAlreadyPresentInCase(List<KostenerstattungDto> incomingKostenerstattungen) {
        List<KostenerstattungDto> kostenerstattungenNotYetInCase = new ArrayList<>();
        // Indices come back in ascending order, so the result keeps the incoming order.
        for (int index : indicesOfKostenerstattungenNotYetInCase(incomingKostenerstattungen)) {
            kostenerstattungenNotYetInCase.add(incomingKostenerstattungen.get(index));
        }
        return kostenerstattungenNotYetInCase;
    }

    public List<Integer> indicesOfKostenerstattungenNotYetInCase(List<KostenerstattungDto> incomingKostenerstattungen) {
        // Every call starts from a fresh list of the case's identities, so the filter can be
        // reused. Each case identity can absorb only one incoming entry: two identical incoming
        // entries are both dropped only if the case holds two matching entries.
        List<KostenerstattungIdentity> unclaimed = identitiesOfKostenerstattungenInCase();
        List<Integer> indicesNotYetInCase = new ArrayList<>();
        for (int index = 0; index < incomingKostenerstattungen.size(); index++) {
            if (!claimIdentityOf(incomingKostenerstattungen.get(index), unclaimed)) {
                indicesNotYetInCase.add(index);
            }
        }
        return indicesNotYetInCase;
    }

    /**
     * Removes the first candidate identity of the incoming Kostenerstattung found among the unclaimed ones,
     * trying the tooltip identity before the payment-date/amount identity. Returns whether one was found.
     */
    private boolean claimIdentityOf(KostenerstattungDto incoming, List<KostenerstattungIdentity> unclaimed) {
        // The tooltip identity is tried before the payment-date/amount one, so a tooltip match is
        // used up first.
        for (KostenerstattungIdentity candidate : candidateIdentitiesOf(incoming)) {
            if (unclaimed.remove(candidate)) {
                return true;
            }
        }
        return false;
    }

    private List<KostenerstattungIdentity> candidateIdentitiesOf(KostenerstattungDto incoming) {
        List<KostenerstattungIdentity> candidates = new ArrayList<>();
        VertigoKostenTooltip tooltip = incoming.getVertigoKostenTooltip();
        if (tooltip != null) {
            candidates.add(KostenerstattungIdentity.ofTooltip(tooltip));
        }
        //either we don't have a tooltip or we are forced to do it in compatibility mode
        if (tooltip == null || matchOnPaymentDateAndAmount) {
            candidates.add(KostenerstattungIdentity.ofPaymentDateAndAmount(incoming.getZahlungsdatum(), incoming.getBetrag()));
        }
        return candidates;
    }

    private List<KostenerstattungIdentity> identitiesOfKostenerstattungenInCase() {
        List<KostenerstattungIdentity> identities = new ArrayList<>();
        // With no case list, nothing matches and every incoming entry is kept.
        if (kostenerstattungenInCase == null) {
            return identities;
        }
        for (NamedObject namedObject : kostenerstattungenInCase) {
            // Only SporadicTimeline objects take part in matching; other query results are
            // ignored.
            if (namedObject instanceof SporadicTimeline kostenerstattungTimeline) {
                identities.add(identityOf(kostenerstattungTimeline));
            }
        }
        return identities;
    }

    private static KostenerstattungIdentity identityOf(SporadicTimeline kostenerstattungTimeline) {
        VertigoKostenTooltip tooltip = VertigoKostenTooltipCodec.readTooltipFromStoredAttributes(
                kostenerstattungTimeline.getAttribute("smx_data"),
                kostenerstattungTimeline.getAttribute("smx_taggeld"));
        if (tooltip != null) {
            return KostenerstattungIdentity.ofTooltip(tooltip);
        }
        // Used when the stored attributes yield no tooltip, e.g. timelines saved before tooltips
        // were stored.
        return KostenerstattungIdentity.ofPaymentDateAndAmount(kostenerstattungTimeline.getFromDate(), kostenerstattungTimeline.getStartValue());
    }

    /**
     * A Kostenerstattung identity used for matching: either the full tooltip, or the payment date/Betrag fallback.
     * Fields are null when not applicable.
     */
    private record KostenerstattungIdentity(VertigoKostenTooltip tooltip, LocalDate zahlungsdatum, Long betragInRappen) {

        /**
         * Date and amount stay null, so under record equality a tooltip identity never equals a
         * date/amount identity.
         */
        static KostenerstattungIdentity ofTooltip(VertigoKostenTooltip tooltip) {
            return new KostenerstattungIdentity(tooltip, null, null);
        }

        static KostenerstattungIdentity ofPaymentDateAndAmount(Calendar zahlungsdatum, Float betrag) {
            return new KostenerstattungIdentity(null, toLocalDate(zahlungsdatum), toRappen(betrag));
        }

        private static LocalDate toLocalDate(Calendar zahlungsdatum) {
            if (zahlungsdatum == null) {
                return null;
            }
            // Calendar.MONTH is zero-based (January = 0), hence +1. Time of day and zone are
            // dropped, so entries match by calendar day only.
            return LocalDate.of(zahlungsdatum.get(Calendar.YEAR), zahlungsdatum.get(Calendar.MONTH) + 1, zahlungsdatum.get(Calendar.DAY_OF_MONTH));
        }

        private static Long toRappen(Float betrag) {
            // Rounds to whole Rappen so float noise does not break equality: 19.99f is stored as
            // about 19.9899998, times 100.0 gives about 1998.99998, which rounds to 1999.
            return betrag == null ? null : Math.round(betrag * 100.0);
        }
    }
}

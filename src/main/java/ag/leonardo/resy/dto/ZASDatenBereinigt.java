/*
 * Bundles a case's cleaned ZAS data: the AHV number, the base data and the lists of daily
 * allowances, refunds and pensions.
 */
package ag.leonardo.resy.dto;

import java.util.List;

/**
 * The ZAS data of a case as cleaned in Leonardo ({@code POST /api/v1/zas/bereinigt}). Every
 * component is required; a missing one is reported as its {@link MissingField}.
 */
public record ZASDatenBereinigt(
        String ahvNummer,
        Grunddaten grunddaten,
        List<Taggeld> taggelder,
        List<Kostenerstattung> kostenerstattungen,
        List<Rente> renten) {

    /**
     * The checks run in component order before any field is assigned, and every construction path
     * passes through them; the nested Taggeld and Rente records have already run their own checks,
     * since Java builds constructor arguments first.
     */
    public ZASDatenBereinigt {
        MissingField.AHV_NUMMER.require(ahvNummer);
        MissingField.GRUNDDATEN.require(grunddaten);
        MissingField.TAGGELDER.require(taggelder);
        MissingField.KOSTENERSTATTUNGEN.require(kostenerstattungen);
        MissingField.RENTEN.require(renten);
    }
}

/*
 * Four kinds of daily allowance as plain constants, with no data or behaviour.
 */
package ag.leonardo.resy.dto;

/** The kind of an IV daily allowance. */
public enum ArtTaggeld {
    GROSSES_TAGGELD,
    KLEINES_TAGGELD,
    EINARBEITUNGSZUSCHUSS,
    ENTSCHAEDIGUNG_BETREUUNGSKOSTEN
}

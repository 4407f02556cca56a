/*
 * Report contents a TaggeldTooltip can name in its meldungsinhalt.
 */
package ag.leonardo.resy.dto;

/** What a daily-allowance report of the ZAS announces. */
public enum TaggeldMeldungsinhalt {
    LAUFENDES_TAGGELD,
    NACHZAHLUNG,
    RUECKFORDERUNG
}

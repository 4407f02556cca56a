/*
 * Names the pension kinds; Rente checks that its typ is set to one of them.
 */
package ag.leonardo.resy.dto;

/** The kind of a pension reported in the cleaned ZAS data. */
public enum RenteTyp {
    INVALIDEN_RENTE,
    ALTERS_RENTE,
    HILFLOSEN_RENTE,
    ZUSATZ_RENTE,
    WITWEN_RENTE,
    WITWER_RENTE,
    WAISEN_RENTE,
    KINDER_RENTE,
    OTHER_PERSON_RENTE
}

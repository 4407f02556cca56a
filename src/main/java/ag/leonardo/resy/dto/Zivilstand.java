/*
 * Five marital states; registered partnership is its own value, not VERHEIRATET.
 */
package ag.leonardo.resy.dto;

/** The marital status of the harmed person. */
public enum Zivilstand {
    LEDIG,
    VERHEIRATET,
    VERWITWET,
    GESCHIEDEN,
    EINGETRAGENE_PARTNERSCHAFT
}

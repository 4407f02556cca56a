/*
 * Lists the sexes RESY distinguishes, including UNKNOWN_SEX as its own value.
 */
package ag.leonardo.resy.dto;

/** The sex of a person as RESY carries it. */
public enum Sex {
    MALE,
    FEMALE,
    UNKNOWN_SEX
}

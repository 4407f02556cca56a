package ag.leonardo.resy.dto;

/**
 * The provider of a Sumex invoice.
 *
 * @param nif the provider's number
 */
public record Leistungserbringer(String nif, String name, String kanton, String ort, String plz) {
}

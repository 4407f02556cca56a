/*
 * Kinds of daily allowance, each tied to the exact text that stands for it in XML.
 */
package ifactory.leonardo.vertigo;

public enum ArtTaggeld {
    GROSSES_TAGGELD("grosses Taggeld"),
    KLEINES_TAGGELD("kleines Taggeld"),
    EINARBEITUNGSZUSCHUSS("Einarbeitungszuschuss"),
    ENTSCHAEDIGUNG_BETREUUNGSKOSTEN("Entschaedigung fuer Betreuungskosten");

    private final String xmlValue;

    ArtTaggeld(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /**
     * The match is exact and case-sensitive; null or unknown text yields null instead of an
     * exception.
     */
    public static ArtTaggeld fromXmlValue(String xmlValue) {
        if (xmlValue == null) return null;
        for (ArtTaggeld a : values()) {
            if (a.xmlValue.equals(xmlValue)) return a;
        }
        return null;
    }
}

package ifactory.leonardo.model;

/**
 * Maps a model entry to a field of the RTF report
 */
public class RTFMapEntry
{
    String fExternalName;
    String fInternalName;
    String fCongruence;
    int    fFormat;

    /**
     * Package-private, so only code in ifactory.leonardo.model can create entries or read the
     * fields.
     */
    RTFMapEntry(String externalName, String internalName, String congruence, int format)
    {
        fExternalName = externalName;
        fInternalName = internalName;
        fCongruence   = congruence;
        fFormat       = format;
    }
}

/*
 * A record whose compact constructor refuses an incomplete upload, so every instance has a type, a
 * name, non-empty content and a time.
 */
package ag.leonardo.resy.dto;

import java.time.Instant;

/**
 * A document of the RESY case ({@code POST /api/v1/datei/{dateiTyp}}), e.g. the case file
 * ({@code LEON}) or its RTF report ({@code RTF}). In JSON the content travels as Base64.
 *
 * @throws IllegalArgumentException when a component is missing or the content is empty
 */
public record DateiUpload(String dateiTyp, String name, byte[] content, Instant zeitpunkt) {

    /**
     * The checks run in component order and the first failure is thrown; with both name and
     * content missing, only the name is reported.
     */
    public DateiUpload {
        // Blank counts as missing, so a type made only of spaces is refused like null.
        if (dateiTyp == null || dateiTyp.isBlank()) {
            throw new IllegalArgumentException("dateiTyp fehlt"); //$NON-NLS-1$
        }
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("name fehlt"); //$NON-NLS-1$
        }
        if (content == null || content.length == 0) {
            throw new IllegalArgumentException("content fehlt oder ist leer"); //$NON-NLS-1$
        }
        if (zeitpunkt == null) {
            throw new IllegalArgumentException("zeitpunkt fehlt"); //$NON-NLS-1$
        }
    }
}

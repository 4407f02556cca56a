/*
 * Encodes a RESYContext as the Base64 of its Jackson JSON and decodes it back. decode reports
 * every malformed input as an empty Optional instead of throwing. One ObjectMapper serves all
 * calls in both directions.
 */
package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.RESYContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * The form in which a {@link RESYContext} travels as a single argument: its JSON, Base64
 * encoded. RESY starts Leonardo with it ({@code --data}), and a second instance forwards it to the
 * running one in the same form.
 */
public final class RESYContextWireCodec {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private RESYContextWireCodec() {
    }

    public static String encode(RESYContext context) {
        return Base64.getEncoder().encodeToString(MAPPER.writeValueAsBytes(context));
    }

    /** The context in {@code base64Json}; empty when it is missing, not Base64, not JSON, or incomplete. */
    public static Optional<RESYContext> decode(String base64Json) {
        if (base64Json == null) {
            return Optional.empty();
        }
        try {
            // Surrounding whitespace such as a trailing newline is stripped first; the basic
            // decoder rejects any other non-Base64 character with IllegalArgumentException, which
            // is caught below.
            byte[] json = Base64.getDecoder().decode(base64Json.strip());
            // A JSON literal null makes readValue return null, which ofNullable also turns into an
            // empty result.
            return Optional.ofNullable(MAPPER.readValue(new String(json, StandardCharsets.UTF_8), RESYContext.class));
        } catch (IllegalArgumentException | JacksonException e) {
            return Optional.empty();
        }
    }
}

/*
 * Checks RESYContextWireCodec, which turns a RESYContext into the --data string and back: UTF-8
 * JSON wrapped in Base64. A context must round-trip unchanged, and a JSON payload with RESY's
 * field names must decode to the matching context. Any payload that can't yield a usable context
 * decodes to an empty Optional rather than throwing: null, text that is not Base64, Base64 that is
 * not JSON, JSON without a token, or an unknown action.
 */
package ifactory.leonardo.resy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.resy.dto.RESYContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/** The --data form of a RESY context, as RESY starts Leonardo and a second instance forwards it. */
class RESYContextWireCodecTest {

    /**
     * UTF-8 then standard Base64, the form that decode expects.
     */
    private static String base64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aContextSurvivesTheWire() {
        RESYContext context = new RESYContext("http://localhost:8765", "a1b2", 4711L,
                RESYContext.ActionType.FALL_OEFFNEN, RESYContext.Falltyp.TODESFALL, "Müller_Zoë");
        assertEquals(Optional.of(context), RESYContextWireCodec.decode(RESYContextWireCodec.encode(context)));
    }

    @Test
    void aPayloadFromRESYIsRead() {
        // The JSON field names as a payload from RESY carries them; fallId is a number, and the
        // enums are given by their names.
        String json = "{\"resyServerUrl\":\"http://localhost:8765\",\"oneTimeToken\":\"t\",\"fallId\":12,"
                + "\"actionType\":\"NEUER_FALL\",\"falltyp\":\"INVALIDITAET\",\"fallbezeichnung\":\"F\"}";
        assertEquals(Optional.of(new RESYContext("http://localhost:8765", "t", 12L, RESYContext.ActionType.NEUER_FALL,
                RESYContext.Falltyp.INVALIDITAET, "F")), RESYContextWireCodec.decode(base64(json)));
    }

    @Test
    void badPayloadsGiveNoContext() {
        // Null gives an empty result and no exception.
        assertTrue(RESYContextWireCodec.decode(null).isEmpty());
        // The space and the "!" are outside the Base64 alphabet.
        assertTrue(RESYContextWireCodec.decode("kein base64!").isEmpty());
        // Valid Base64 whose content is not JSON.
        assertTrue(RESYContextWireCodec.decode(base64("<xml/>")).isEmpty());
        // without a token no call could be made
        assertTrue(RESYContextWireCodec.decode(base64("{\"resyServerUrl\":\"http://localhost:8765\",\"fallId\":12,"
                + "\"actionType\":\"NEUER_FALL\",\"falltyp\":\"INVALIDITAET\",\"fallbezeichnung\":\"F\"}")).isEmpty());
        // The action LOESCHEN is not one of the ActionType values, so the whole context is
        // rejected.
        assertTrue(RESYContextWireCodec.decode(base64("{\"resyServerUrl\":\"u\",\"oneTimeToken\":\"t\",\"fallId\":12,"
                + "\"actionType\":\"LOESCHEN\",\"falltyp\":\"INVALIDITAET\",\"fallbezeichnung\":\"F\"}")).isEmpty());
    }
}

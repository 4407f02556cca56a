package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.DateiUpload;
import ag.leonardo.resy.dto.Falldaten;
import ag.leonardo.resy.dto.Leistungsdaten;
import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.ZASDatenBereinigt;
import ag.leonardo.resy.dto.ZASRohdaten;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * Leonardo's backend client for the RESY server.
 *
 * <p>Synchronous and stateless — every method performs exactly one HTTP call and blocks for
 * its result, so callers run these methods off the Event Dispatch Thread.
 *
 * <p>The base URL received in the {@link RESYContext} is prepended to every call. Every
 * request carries the one-time token as the {@code X-OT-Token} header, {@code X-Leonardo-Version}
 * and {@code X-Fall-Id}. Network, HTTP and (de)serialisation failures are translated into a
 * typed {@link ResyServerException}.
 */
public final class ResyServerClient {

    private static final Logger LOGGER = LogManager.getLogger(ResyServerClient.class);

    private static final String DATEI_ENDPOINT = "/api/v1/datei/";
    private static final String LEISTUNG_ENDPOINT = "/api/v1/leistung";
    private static final String FALL_ENDPOINT = "/api/v1/fall";
    private static final String ZAS_ROHDATEN_ENDPOINT = "/api/v1/zas/rohdaten";
    private static final String ZAS_BEREINIGT_ENDPOINT = "/api/v1/zas/bereinigt";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_ACCEPT = "Accept";
    private static final String HEADER_OT_TOKEN = "X-OT-Token";
    private static final String HEADER_VERSION = "X-Leonardo-Version";
    private static final String HEADER_FALL_ID = "X-Fall-Id";

    private static final String APPLICATION_JSON = "application/json";

    /** Bounds every call so an unreachable or stalled server fails fast instead of hanging. */
    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private static final int HTTP_OK = 200;
    private static final int HTTP_CREATED = 201;
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_FORBIDDEN = 403;

    private final HttpClient httpClient;
    private final ObjectMapper mapper;

    public ResyServerClient() {
        // connectTimeout bounds only establishing the connection. The per-request timeout set in
        // requestBuilder bounds the wait for the response.
        this(HttpClient.newBuilder().connectTimeout(TIMEOUT).build(), new ObjectMapper());
    }

    /**
     * Package-private so an HttpClient and ObjectMapper can be supplied instead of the defaults.
     */
    ResyServerClient(HttpClient httpClient, ObjectMapper mapper) {
        this.httpClient = httpClient;
        this.mapper = mapper;
    }

    /** Pushes a RESY upload file to {@code POST /api/v1/datei/{datei-typ}}. */
    public void uploadDatei(RESYContext context, DateiUpload datei) throws ResyServerException {
        // Locale.ROOT keeps the path independent of the default locale, which could otherwise
        // lowercase 'I' to a dotless i. For example, type "ABC" posts to /api/v1/datei/abc.
        post(context, DATEI_ENDPOINT + datei.dateiTyp().toLowerCase(Locale.ROOT), datei);
    }

    /** Pushes the Leistungsdaten to {@code POST /api/v1/leistung}. */
    public void uploadLeistung(RESYContext context, Leistungsdaten daten) throws ResyServerException {
        post(context, LEISTUNG_ENDPOINT, daten);
    }

    /** Pushes the cleaned ZAS benefits to {@code POST /api/v1/zas/bereinigt}. */
    public void uploadZASBereinigt(RESYContext context, ZASDatenBereinigt daten) throws ResyServerException {
        post(context, ZAS_BEREINIGT_ENDPOINT, daten);
    }

    /** Reads the case dataset from {@code GET /api/v1/fall} — empty on HTTP 404. */
    public Optional<Falldaten> leseFalldaten(RESYContext context) throws ResyServerException {
        return get(context, FALL_ENDPOINT, Falldaten.class);
    }

    /** Reads the raw ZAS data from {@code GET /api/v1/zas/rohdaten} — empty on HTTP 404. */
    public Optional<ZASRohdaten> leseZASRohdaten(RESYContext context) throws ResyServerException {
        return get(context, ZAS_ROHDATEN_ENDPOINT, ZASRohdaten.class);
    }

    private void post(RESYContext context, String path, Object body) throws ResyServerException {
        // Serialised before the request is built, so a serialisation failure throws before
        // anything is sent.
        HttpRequest request = buildPostRequest(context, path, serialize(body));
        execute(request, (HttpResponse<String> response) -> {
            // Only 201 counts as success for a write. Any other status, including 200 or 204,
            // becomes a ResyServerException.
            if (response.statusCode() != HTTP_CREATED) {
                throw failureFor(response.statusCode());
            }
            return null;
        });
    }

    private <T> Optional<T> get(RESYContext context, String path, Class<T> type) throws ResyServerException {
        HttpRequest request = buildGetRequest(context, path);
        return execute(request, (HttpResponse<String> response) -> toBody(response, type));
    }

    private <T> Optional<T> toBody(HttpResponse<String> response, Class<T> type) throws ResyServerException {
        int status = response.statusCode();
        // Checked before the 200 test: 404 means no data on offer and yields empty rather than an
        // error.
        if (status == HTTP_NOT_FOUND) {
            return Optional.empty();
        }
        if (status != HTTP_OK) {
            throw failureFor(status);
        }
        // Only a 200 body is deserialised; a malformed one throws with reason SERIALIZATION.
        return Optional.of(deserialize(response.body(), type));
    }

    /**
     * Sends the request and translates IO/interrupt failures into a typed
     * {@link ResyServerException}. Every call is bracketed by a client-to-server {@code RESY ->}
     * trace line (method, URL, the {@code X-Fall-Id} target id) and a matching server-to-client
     * {@code RESY <-} line — the status code on success, the typed reason on failure. Returns the
     * handler's result; the RESY write paths pass a handler returning {@code null}.
     */
    private <R> R execute(HttpRequest request, ResponseHandler<R> handler) throws ResyServerException {
        // The supplier builds the message only when INFO is enabled. The logged text holds method,
        // URI and Fall id, never the one-time token.
        LOGGER.info(() -> "RESY -> " + callOf(request));
        try {
            // handle() throws only ResyServerException, which is not caught here and passes
            // straight to the caller.
            return handle(request, httpClient.send(request, HttpResponse.BodyHandlers.ofString()), handler);
        } catch (IOException e) {
            LOGGER.warn(() -> "RESY x- " + callOf(request) + " unreachable", e);
            throw new ResyServerException(
                    ResyServerException.Reason.UNREACHABLE, "RESY server unreachable: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before wrapping, so callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            LOGGER.warn(() -> "RESY x- " + callOf(request) + " interrupted", e);
            throw new ResyServerException(ResyServerException.Reason.INTERRUPTED, "RESY call interrupted", e);
        }
    }

    /** Converts the response; on success logs the status and returns the result, on failure logs the
     *  typed reason and rethrows. */
    private static <R> R handle(HttpRequest request, HttpResponse<String> response, ResponseHandler<R> handler)
            throws ResyServerException {
        try {
            R result = handler.handle(response);
            LOGGER.info(() -> "RESY <- " + responseOf(request, response));
            return result;
        } catch (ResyServerException e) {
            // The same exception is rethrown after logging, so the caller keeps its typed reason.
            LOGGER.warn(() -> "RESY <- " + responseOf(request, response) + " " + e.reason(), e);
            throw e;
        }
    }

    /** The server's answer — the call plus the HTTP status the RESY server returned. */
    private static String responseOf(HttpRequest request, HttpResponse<String> response) {
        return callOf(request) + " (HTTP " + response.statusCode() + ")";
    }

    /** The call target for logging — method, URL and the target {@code Fall} id from {@code X-Fall-Id}. */
    private static String callOf(HttpRequest request) {
        // Without an X-Fall-Id header the suffix is left out; requestBuilder always sets one.
        return request.method() + " " + request.uri()
                + request.headers().firstValue(HEADER_FALL_ID).map(id -> " [Fall " + id + "]").orElse("");
    }

    private String serialize(Object body) throws ResyServerException {
        try {
            return mapper.writeValueAsString(body);
        } catch (JacksonException e) {
            throw new ResyServerException(
                    ResyServerException.Reason.SERIALIZATION, "RESY request could not be serialised: " + e.getMessage(), e);
        }
    }

    private <T> T deserialize(String body, Class<T> type) throws ResyServerException {
        try {
            return mapper.readValue(body, type);
        } catch (JacksonException e) {
            throw new ResyServerException(
                    ResyServerException.Reason.SERIALIZATION, "RESY response could not be deserialised: " + e.getMessage(), e);
        }
    }

    private HttpRequest.Builder requestBuilder(RESYContext context, String path) {
        // A trailing slash on the base URL is dropped so that joining a path starting with '/'
        // never doubles it. URI.create throws IllegalArgumentException, not ResyServerException,
        // for a malformed URL.
        URI endpoint = URI.create(stripTrailingSlash(context.resyServerUrl()) + path);
        return HttpRequest.newBuilder(endpoint)
                .timeout(TIMEOUT)
                .header(HEADER_OT_TOKEN, context.oneTimeToken())
                .header(HEADER_VERSION, "25.4.2")
                .header(HEADER_FALL_ID, context.fallId().toString());
    }

    private HttpRequest buildPostRequest(RESYContext context, String path, String body) {
        return requestBuilder(context, path)
                .header(HEADER_CONTENT_TYPE, APPLICATION_JSON)
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();
    }

    private HttpRequest buildGetRequest(RESYContext context, String path) {
        return requestBuilder(context, path).header(HEADER_ACCEPT, APPLICATION_JSON).GET().build();
    }

    private static ResyServerException failureFor(int statusCode) {
        // 401 and 403 both mean UNAUTHORIZED. Every other unexpected status, including a 404 on a
        // write, is SERVER_ERROR.
        if (statusCode == HTTP_UNAUTHORIZED || statusCode == HTTP_FORBIDDEN) {
            return new ResyServerException(
                    ResyServerException.Reason.UNAUTHORIZED, "token invalid or expired (HTTP " + statusCode + ")");
        }
        return new ResyServerException(
                ResyServerException.Reason.SERVER_ERROR, "RESY server error (HTTP " + statusCode + ")");
    }

    private static String stripTrailingSlash(String url) {
        // Removes one slash only, so a base ending in "//" keeps one.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Turns an {@link HttpResponse} into the call's result, or throws a typed exception for a
     *  failed response. */
    @FunctionalInterface
    private interface ResponseHandler<R> {
        R handle(HttpResponse<String> response) throws ResyServerException;
    }
}

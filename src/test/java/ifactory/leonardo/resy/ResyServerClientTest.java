/*
 * Calls ResyServerClient directly against a RESY server started from the case list in FAELLE, with
 * uploads written under the temporary directory. The reads return an empty Optional when the
 * server holds no such data for the case. Uploads must arrive byte for byte or field for field.
 * Each kind of failure maps to its own ResyServerException.Reason: UNAUTHORIZED for a refused
 * token, SERVER_ERROR for a rejected upload, UNREACHABLE for a stopped server. ResyZasImporter,
 * which wraps the client, turns a failed read into an empty result.
 */
package ifactory.leonardo.resy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.resy.dto.DateiUpload;
import ag.leonardo.resy.dto.Falldaten;
import ag.leonardo.resy.dto.Grunddaten;
import ag.leonardo.resy.dto.Kostenerstattung;
import ag.leonardo.resy.dto.Leistungserbringer;
import ag.leonardo.resy.dto.Person;
import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.Rente;
import ag.leonardo.resy.dto.RentePeriode;
import ag.leonardo.resy.dto.RenteTyp;
import ag.leonardo.resy.dto.Sex;
import ag.leonardo.resy.dto.SumexTooltip;
import ag.leonardo.resy.dto.Taggeld;
import ag.leonardo.resy.dto.ZASDatenBereinigt;
import ag.leonardo.resy.dto.Zivilstand;
import ag.leonardo.resy.server.ResyServerStandIn;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tools.jackson.databind.ObjectMapper;

/**
 * The RESY client against the stand-in server: what a case's sync reads, what saving uploads, and
 * how each kind of failure is reported.
 */
class ResyServerClientTest {

    /** Case 1 has case data, case 2 raw ZAS data only. */
    private static final String FAELLE = """
            {"faelle": [
              {"fallId": 1, "fallbezeichnung": "Muster_Hans", "actionType": "NEUER_FALL", "falltyp": "INVALIDITAET",
               "falldaten": {"name": "Muster", "vorname": "Hans", "ahv": "756.1234.5678.97",
                             "geburtsDatum": "1975-04-12", "unfallDatum": "2023-09-18",
                             "geschlecht": "MALE", "zivilstand": "VERHEIRATET"}},
              {"fallId": 2, "fallbezeichnung": "Beispiel_Anna", "actionType": "NEUER_FALL", "falltyp": "TODESFALL",
               "rohdatenXML": "<zas/>"}
            ]}
            """;

    /**
     * Holds the written case list and, under "uploads", what the server stores.
     */
    @TempDir
    Path dir;

    private ResyServerStandIn server;
    /**
     * A new client for every test, since JUnit creates a test instance per test method.
     */
    private final ResyServerClient client = new ResyServerClient();

    /**
     * The case list is written to a file because the server is started from a path; port 0 picks a
     * free port.
     */
    @BeforeEach
    void startServer() throws IOException {
        Path faelle = Files.writeString(dir.resolve("faelle.json"), FAELLE);
        server = ResyServerStandIn.start(faelle, 0, dir.resolve("uploads"));
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /**
     * Copies every field of the context except the token, so a failure can be traced to the token
     * alone.
     */
    private RESYContext withToken(RESYContext context, String token) {
        return new RESYContext(context.resyServerUrl(), token, context.fallId(), context.actionType(),
                context.falltyp(), context.fallbezeichnung());
    }

    @Test
    void theCaseDataOfTheJobAreRead() throws ResyServerException {
        // The dates are read from ISO form, and the sex and civil status from their enum names.
        assertEquals(Optional.of(new Falldaten("Muster", "Hans", "756.1234.5678.97", LocalDate.of(1975, 4, 12),
                LocalDate.of(2023, 9, 18), Sex.MALE, Zivilstand.VERHEIRATET)), client.leseFalldaten(server.context(1)));
    }

    @Test
    void whatTheServerDoesNotHoldIsNoData() throws ResyServerException {
        // Case 2 has no case data and case 1 no raw XML; both count as no data, not as an error.
        assertTrue(client.leseFalldaten(server.context(2)).isEmpty());
        assertTrue(client.leseZASRohdaten(server.context(1)).isEmpty());
        assertEquals("<zas/>", client.leseZASRohdaten(server.context(2)).orElseThrow().rohdatenXML());
    }

    @Test
    void savingUploadsTheCaseFile() throws ResyServerException, IOException {
        byte[] leon = "Fall".getBytes(StandardCharsets.UTF_8);
        // The type "LEON" is one the server takes.
        client.uploadDatei(server.context(1), new DateiUpload("LEON", "Muster_Hans.leon", leon, Instant.now()));
        assertArrayEquals(leon, Files.readAllBytes(dir.resolve("uploads/1/Muster_Hans.leon")));
    }

    @Test
    void theCleanedZasDataArriveWholeWithTheirSumexDetails() throws ResyServerException {
        // The partner has null fields, so the round trip also covers absent values.
        Person hans = new Person("Muster", "Hans", LocalDate.of(1975, 4, 12), Sex.MALE, "756.1234.5678.97");
        Person partnerin = new Person("Muster", "Eva", null, Sex.UNKNOWN_SEX, null);
        ZASDatenBereinigt daten = new ZASDatenBereinigt("756.1234.5678.97",
                new Grunddaten(LocalDate.of(2025, 1, 31), LocalDate.of(2023, 9, 18), Zivilstand.VERHEIRATET, hans,
                        partnerin, List.of(), List.of()),
                List.of(new Taggeld(LocalDate.of(2023, 10, 1), LocalDate.of(2023, 10, 31), 31, new BigDecimal("180.5"),
                        new BigDecimal("5595.5"))),
                List.of(new Kostenerstattung("Physiotherapie", LocalDate.of(2024, 2, 1), new BigDecimal("420.00"),
                        new SumexTooltip("756.1234.5678.97", LocalDate.of(2024, 2, 1), LocalDate.of(2024, 1, 8), 3,
                                new BigDecimal("420.00"), "CHF", "IV-Stelle Bern", "IV", "Unfall", "V-1",
                                new Leistungserbringer("N1", "Praxis Bern", "BE", "Bern", "3000")))),
                List.of(new Rente(RenteTyp.INVALIDEN_RENTE, hans, List.of(new RentePeriode(LocalDate.of(2024, 9, 1),
                        LocalDate.of(2040, 4, 30), new BigDecimal("2450"), 70)))));
        // The server stores this upload as zas-bereinigt.json in the case's folder.
        client.uploadZASBereinigt(server.context(1), daten);
        // Reading the stored JSON back with Jackson and comparing it to the sent object shows that
        // no nested field was lost.
        assertEquals(daten, new ObjectMapper().readValue(dir.resolve("uploads/1/zas-bereinigt.json").toFile(),
                ZASDatenBereinigt.class));
    }

    @Test
    void aRefusedTokenIsUnauthorized() {
        // The server refuses this token, while the context is otherwise the valid one of case 1.
        ResyServerException e = assertThrows(ResyServerException.class,
                () -> client.leseFalldaten(withToken(server.context(1), "abgelaufen")));
        assertEquals(ResyServerException.Reason.UNAUTHORIZED, e.reason());
    }

    @Test
    void anUploadTheServerDoesNotTakeIsAServerError() {
        // Unlike "LEON" above, the type "PDF" is refused by the server.
        DateiUpload pdf = new DateiUpload("PDF", "Muster_Hans.pdf", new byte[] {1}, Instant.now());
        ResyServerException e = assertThrows(ResyServerException.class, () -> client.uploadDatei(server.context(1), pdf));
        assertEquals(ResyServerException.Reason.SERVER_ERROR, e.reason());
    }

    @Test
    void aServerThatIsGoneIsUnreachable() {
        // The context is taken while the server runs, so it still points at the port that is
        // closed afterwards.
        RESYContext context = server.context(1);
        server.stop();
        ResyServerException e = assertThrows(ResyServerException.class, () -> client.leseFalldaten(context));
        assertEquals(ResyServerException.Reason.UNREACHABLE, e.reason());
    }

    @Test
    void aFailedReadWhenACaseOpensCountsAsNoData() {
        ResyZasImporter importer = new ResyZasImporter(client);
        // The refused token makes the read fail, and the importer reports this as no data.
        assertTrue(importer.read(withToken(server.context(2), "abgelaufen")).isEmpty());
        // The same case with its own token shows that the empty result came from the failure and
        // not from the case.
        assertTrue(importer.read(server.context(2)).isPresent());
    }
}

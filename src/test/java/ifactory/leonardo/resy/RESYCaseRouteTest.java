/*
 * Checks RESYCaseRoute.decide, which picks what to do with a RESY job from its context and an
 * optional case file. A file always leads to opening it. Without a file, a new-case job leads to a
 * new case of its type, while a job that opens a case is skipped. The test also runs the whole
 * command-line path: LeoProgrammArguments decodes the context from --data and the file from
 * --leon-file, and decide receives both.
 */
package ifactory.leonardo.resy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.RESYContext.ActionType;
import ag.leonardo.resy.dto.RESYContext.Falltyp;

import ifactory.leonardo.model.LeoProgrammArguments;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/** How a RESY job is taken up: open the file that comes with it, make a new case, or skip. */
class RESYCaseRouteTest {

    /**
     * Every field but the action and the case type is fixed, so only those two and the file vary
     * between the cases.
     */
    private static RESYContext job(ActionType action, Falltyp typ) {
        return new RESYContext("http://localhost:1", "token", 4711L, action, typ, "Muster");
    }

    /** As the start hands the command line on: the context from --data, the file from --leon-file. */
    private static RESYCaseRoute.Decision started(String... args) {
        // Parses the arguments exactly as given; orElseThrow fails the test if --data yielded no
        // context.
        LeoProgrammArguments arguments = new LeoProgrammArguments(args);
        return RESYCaseRoute.decide(arguments.resyContext().orElseThrow(), arguments.leonFile());
    }

    @Test
    void aStartWithDataMakesOrOpensTheCaseOfTheJob() {
        // Encodes the context into the --data form that LeoProgrammArguments decodes.
        String death = RESYContextWireCodec.encode(job(ActionType.NEUER_FALL, Falltyp.TODESFALL));
        // A new death case without a file becomes CREATE_NEW_DEATH.
        assertEquals(RESYCaseRoute.Decision.CREATE_NEW_DEATH, started("--data", death));
        // The same job with a file opens the file instead.
        assertEquals(RESYCaseRoute.Decision.OPEN_FROM_FILE, started("--data", death, "--leon-file", "Muster.leon"));
        // a payload that cannot be read leaves the program without a RESY job
        assertTrue(new LeoProgrammArguments(new String[] {"--data", "kaputt"}).resyContext().isEmpty());
    }

    @Test
    void aFileWinsOverTheActionAndAnOpeningJobWithoutOneIsSkipped() {
        assertEquals(RESYCaseRoute.Decision.OPEN_FROM_FILE,
                RESYCaseRoute.decide(job(ActionType.FALL_OEFFNEN, Falltyp.INVALIDITAET), Optional.of(Path.of("Muster.leon"))));
        // An opening job has nothing to open without a file.
        assertEquals(RESYCaseRoute.Decision.SKIP_INCOMPATIBLE,
                RESYCaseRoute.decide(job(ActionType.FALL_OEFFNEN, Falltyp.INVALIDITAET), Optional.empty()));
        assertEquals(RESYCaseRoute.Decision.CREATE_NEW_INVALIDITY,
                RESYCaseRoute.decide(job(ActionType.NEUER_FALL, Falltyp.INVALIDITAET), Optional.empty()));
    }
}

package ifactory.leonardo.resy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.RESYContext.ActionType;
import ag.leonardo.resy.dto.RESYContext.Falltyp;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/** How a RESY job is taken up: open the file that comes with it, make a new case, or skip. */
class RESYCaseRouteTest {

    private static RESYContext job(ActionType action, Falltyp typ) {
        return new RESYContext("http://localhost:1", "token", 4711L, action, typ, "Muster");
    }

    @Test
    void aGivenCaseFileIsOpenedWhateverTheAction() {
        Optional<Path> file = Optional.of(Path.of("Muster.leon"));
        assertEquals(RESYCaseRoute.Decision.OPEN_FROM_FILE,
                RESYCaseRoute.decide(job(ActionType.FALL_OEFFNEN, Falltyp.TODESFALL), file));
        assertEquals(RESYCaseRoute.Decision.OPEN_FROM_FILE,
                RESYCaseRoute.decide(job(ActionType.NEUER_FALL, Falltyp.INVALIDITAET), file));
    }

    @Test
    void withoutAFileANewCaseFollowsTheCaseTypeAndAnOpeningJobIsSkipped() {
        assertEquals(RESYCaseRoute.Decision.CREATE_NEW_INVALIDITY,
                RESYCaseRoute.decide(job(ActionType.NEUER_FALL, Falltyp.INVALIDITAET), Optional.empty()));
        assertEquals(RESYCaseRoute.Decision.CREATE_NEW_DEATH,
                RESYCaseRoute.decide(job(ActionType.NEUER_FALL, Falltyp.TODESFALL), Optional.empty()));
        assertEquals(RESYCaseRoute.Decision.SKIP_INCOMPATIBLE,
                RESYCaseRoute.decide(job(ActionType.FALL_OEFFNEN, Falltyp.INVALIDITAET), Optional.empty()));
    }
}

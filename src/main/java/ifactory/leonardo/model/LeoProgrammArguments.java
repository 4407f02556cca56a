/*
 * Turns the command-line arguments into three results. The payload after "--data" is decoded into
 * a RESYContext, the value after "--leon-file" becomes a Path, and each other argument ending in
 * ".leo" or ".leon" is added to casesToOpen. Bad values are logged and skipped rather than thrown,
 * so startup continues. All parsing happens in the constructor, and callers then read the results
 * through the Optional accessors and the getter.
 */
package ifactory.leonardo.model;

import ag.leonardo.resy.dto.RESYContext;

import ifactory.leonardo.resy.RESYContextWireCodec;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeoProgrammArguments {
    private static final Logger LOGGER = LogManager.getLogger(LeoProgrammArguments.class);

    private static final String DATA_FLAG = "--data";
    private static final String LEON_FILE_FLAG = "--leon-file";

    @Getter
    private final List<String> casesToOpen = new ArrayList<>();
    private RESYContext resyContext;
    private Path leonFile;

    /**
     * A null array leaves every result empty: both Optionals are empty and the case list is empty.
     */
    public LeoProgrammArguments(String[] args) {
        if (args != null) {
            analyseArguments(args);
        }
    }

    public Optional<RESYContext> resyContext() {
        return Optional.ofNullable(resyContext);
    }

    public Optional<Path> leonFile() {
        return Optional.ofNullable(leonFile);
    }

    /**
     * Each flag consumes the argument that follows it, so a flag's value is never mistaken for a
     * case path. A flag given as the last argument is skipped. For example, ["a.LEO",
     * "--leon-file", "x.leon"] yields casesToOpen ["a.leo"] and leonFile x.leon. A repeated flag
     * overwrites the earlier value.
     */
    private void analyseArguments(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (DATA_FLAG.equals(args[i])) {
                if (i + 1 < args.length) {
                    i++;
                    tryDecodeResyContext(args[i]);
                }
            } else if (LEON_FILE_FLAG.equals(args[i])) {
                if (i + 1 < args.length) {
                    i++;
                    tryRegisterLeonFile(args[i]);
                }
            } else {
                tryRegisterCasePath(args[i]);
            }
        }
    }

    /**
     * On a failed decode the field is left untouched, so a context decoded from an earlier
     * "--data" stays in place.
     */
    private void tryDecodeResyContext(String base64Json) {
        Optional<RESYContext> decoded = RESYContextWireCodec.decode(base64Json);
        if (decoded.isEmpty()) {
            // Fail-soft: ungueltiges --data ignorieren,
            // Leonardo startet trotzdem.
            LOGGER.warn("Failed to decode --data payload, ignoring");
            return;
        }
        this.resyContext = decoded.get();
        LOGGER.info(() -> "Decoded --data payload (fallId=" + resyContext.fallId()
            + ", action=" + resyContext.actionType()
            + ", falltyp=" + resyContext.falltyp() + ")");
    }

    private void tryRegisterLeonFile(String pathString) {
        try {
            // Only the syntax of the path is checked here. Whether the file exists is not tested.
            this.leonFile = Path.of(pathString);
            LOGGER.info(() -> "Registered --leon-file: " + leonFile);
        } catch (InvalidPathException e) {
            // Fail-soft: ungueltiger Pfad ignorieren, Leonardo startet
            // trotzdem.
            LOGGER.warn(() -> "Failed to parse --leon-file path, ignoring: " + e.getMessage());
        }
    }

    /**
     * Only the text after the last dot is compared, ignoring case. It is stored in lowercase while
     * the rest of the argument is kept as given, so "C:\\F\\Case.LEON" becomes "C:\\F\\Case.leon".
     * Arguments with no dot or with any other suffix are dropped.
     */
    private void tryRegisterCasePath(String arg) {
        int suffixIndex = arg.lastIndexOf('.');
        if (suffixIndex != -1) {
            String suffix = arg.substring(suffixIndex).toLowerCase();
            if (suffix.equals(".leo") || suffix.equals(".leon")) {
                casesToOpen.add(arg.substring(0, suffixIndex) + suffix);
            }
        }
    }
}

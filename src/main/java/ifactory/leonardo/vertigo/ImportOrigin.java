/*
 * The sources an import can come from, each bound to an integer code.
 */
package ifactory.leonardo.vertigo;

import java.util.Arrays;

import lombok.Getter;

@Getter
public enum ImportOrigin {
    SUVA(1),
    VERTIGO(2);

    private final int value;

    ImportOrigin(final int value) {
        this.value = value;
    }

    /**
     * Looks up the origin by its code; any code other than 1 or 2 returns null.
     */
    public static ImportOrigin fromValue(final int value) {
        return Arrays.stream(values())
                .filter(origin -> origin.value == value)
                .findFirst()
                .orElse(null);
    }

}

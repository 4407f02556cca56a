/*
 * Immutable major.minor.patch version with numeric parsing, ordering and dotted formatting.
 */
package ifactory.leonardo.model;

public record LeoVersion(int major, int minor, int patch) {
    public static LeoVersion of(String versionString) {
        if (!versionString.matches("\\d+\\.\\d+\\.\\d+")) {
            throw new IllegalArgumentException("Version must be in format major.minor.patch with numbers: " + versionString);
        }
        String[] parts = versionString.split("\\.");
        return new LeoVersion(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public static LeoVersion of(int major, int minor, int patch) {
        return new LeoVersion(major, minor, patch);
    }

    /**
     * Compares the parts numerically in order: 1.9.0 is older than 1.10.0, and equal versions are
     * not older than each other.
     */
    public boolean isOlderThan(LeoVersion other) {
        return major < other.major ||
               (major == other.major && minor < other.minor) ||
               (major == other.major && minor == other.minor && patch < other.patch);
    }

    @Override
    public String toString() {
        return String.format("%s.%s.%s", major, minor, patch);
    }
}

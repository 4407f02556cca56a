/*
 * Captures a document's changed flag, change timestamp and deliberate-change counter, together
 * with the scenario, so that restore can reset both objects to that changed state. restore does
 * nothing if deliberate changes were counted since the capture.
 */
package ifactory.leonardo.model;

public record ChangedStateSnapshot(
        LeonardoCase document,
        ObjectSpaceManager scenario,
        boolean changed,
        long changedTimeStamp,
        long deliberateChanges
) {
    public static ChangedStateSnapshot capture(LeonardoCase document,
                                               ObjectSpaceManager scenario,
                                               boolean changed) {
        return new ChangedStateSnapshot(
                document,
                scenario,
                changed,
                document.getChangedTimeStamp(),
                document.deliberateChanges()
        );
    }

    public void restore() {
        // A differing counter means deliberate changes were counted after the capture, and the
        // current changed state is kept.
        if (document.deliberateChanges() != deliberateChanges) {
            return;
        }
        document.setChangedWithoutTs(changed);
        scenario.setChangedWithoutTs(changed);
        document.setChangedTimeStamp(changedTimeStamp);
    }
}

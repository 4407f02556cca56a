package ifactory.util;

/**
 * Data fields that can presort the row order.
 */
public interface PreSortable {
    /**
     * Presorts the row order.
     */
    void preSort(int dbObjectIndex, int organisationId);
}

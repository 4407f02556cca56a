package ifactory.leonardo.vertigo.model;

/**
 * Common type of the cost records (Sumex, Taggeld) that can be shown as a cost tooltip.
 */
public interface VertigoKostenTooltip {
}

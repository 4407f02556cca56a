/*
 * Severity read by UvgHeRente.getHeRenteFactor; KEINE gives factor zero.
 */
package ag.leonardo.core.api.he;

/**
 * Degree of helplessness under the UVG. The order is stored as ordinal and must not change.
 */
public enum UvgHeGrad {
	LEICHT, MITTEL, SCHWER, KEINE
}

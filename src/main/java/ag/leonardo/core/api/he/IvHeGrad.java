/*
 * Severity read by IvHeRente; KEINE maps to an allowance of zero.
 */
package ag.leonardo.core.api.he;

/**
 * Degree of helplessness under the IV. The order is stored as ordinal and must not change.
 */
public enum IvHeGrad {
	LEICHT, MITTEL, SCHWER, KEINE
}

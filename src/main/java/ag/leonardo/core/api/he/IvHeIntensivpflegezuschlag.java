/*
 * Hours band read by IvHeRente.getZuschlagPercent; KEINE_ANGABE gives no supplement.
 */
package ag.leonardo.core.api.he;

/**
 * Daily extra care of a minor living at home. The order is stored as ordinal and must not change.
 */
public enum IvHeIntensivpflegezuschlag {
	KEINE_ANGABE, MIND_4_STUNDEN, MIN_6_STUNDEN, MIND_8_STUNDEN
}

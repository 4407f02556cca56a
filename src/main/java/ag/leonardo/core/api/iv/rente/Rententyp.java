/*
 * The kinds of pension whose shares Rentenrechner.getRententypFaktor gives.
 */
package ag.leonardo.core.api.iv.rente;

/**
 * The kinds of AHV/IV pensions, each a share of the full pension.
 */
public enum Rententyp {
	INVALIDENRENTE, ALTERSRENTE, ZUSATZRENTE, KINDERRENTE, WITWENRENTE, WAISENRENTE, VOLLWAISENRENTE
}

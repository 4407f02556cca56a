/*
 * Supplies barwert with the instalment length 1/getRatenProJahr and the due date of each
 * instalment: at its start when isVorschuessig, otherwise at its end. The declaration order
 * matches the codes 0 to 3 that ZahlungsweiseMapper maps, though the mapper uses an explicit
 * switch, not ordinals.
 */
package ag.leonardo.core.api.type;

/**
 * Zahlungsweise einer Rente vom Jahresbetrag 1: Anzahl Raten pro Jahr und ob sie am Anfang
 * (vorschuessig) oder am Ende (nachschuessig) jeder Rate faellig werden.
 */
public enum Zahlungsweise {
	MONATLICH_VORSCHUESSIG(12, true),
	MONATLICH_NACHSCHUESSIG(12, false),
	JAEHRLICH_VORSCHUESSIG(1, true),
	JAEHRLICH_NACHSCHUESSIG(1, false);

	private final int mRatenProJahr;

	private final boolean mVorschuessig;

	Zahlungsweise(int pRatenProJahr, boolean pVorschuessig) {
		mRatenProJahr = pRatenProJahr;
		mVorschuessig = pVorschuessig;
	}

	public int getRatenProJahr() {
		return mRatenProJahr;
	}

	public boolean isVorschuessig() {
		return mVorschuessig;
	}
}

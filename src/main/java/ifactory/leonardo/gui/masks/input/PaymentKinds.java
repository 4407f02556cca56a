/*
 * Integer codes for payment kinds, numbered 0 to 3; the KIND_ constants reuse the codes of RENTE,
 * KOSTEN and KAPITAL.
 */
package ifactory.leonardo.gui.masks.input;

public interface PaymentKinds {
    public static final int TAGGELD = 0;
    public static final int RENTE = 1;
    public static final int KOSTEN = 2;
    public static final int KAPITAL = 3;
    /**
     * Since KIND_RENTE equals RENTE (1), one switch cannot list both as separate case labels.
     */
    public static final int KIND_RENTE = RENTE;
    public static final int KIND_COST = KOSTEN;
    public static final int KIND_CAPITAL = KAPITAL;
}

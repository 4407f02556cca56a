/*
 * Immutable pair of person and monthly amount; RentenPerioden.kuerze replaces entries in the list
 * instead of changing them.
 */
package ag.leonardo.core.api.iv.rente;

/**
 * The monthly pension of one person in one period; null when the person has no pension then.
 */
public class Rente {

	private final Person person;
	private final Integer betrag;

	public Rente(Person person, Integer betrag) {
		this.person = person;
		this.betrag = betrag;
	}

	public Person getPerson() {
		return person;
	}

	public Integer getBetrag() {
		return betrag;
	}
}

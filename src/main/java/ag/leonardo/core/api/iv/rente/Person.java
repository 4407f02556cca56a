/*
 * Participant data that RentenPerioden reads: the type picks the pension share, and the begin and
 * end bound when a pension is paid.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;

/**
 * A person with a pension in the calculation: the insured (or deceased) person, the partner or a
 * child, with the time the pension runs (the end is exclusive, null for no end).
 */
public interface Person {

	enum Typ {
		VERSICHERTE_PERSON, PARTNER, KIND
	}

	enum Geschlecht {
		MAENNLICH, WEIBLICH
	}

	Typ getTyp();

	Calendar getGeburtsdatum();

	Geschlecht getGeschlecht();

	/**
	 * RentenPerioden treats a null begin as no pension at all.
	 */
	Calendar getRentenbeginn();

	Calendar getRentenende();
}

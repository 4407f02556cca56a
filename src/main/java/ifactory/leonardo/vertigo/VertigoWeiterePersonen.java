/*
 * Splits the widow pensions of a ZAS answer into one partner and a list of further persons, stored
 * in the answer's basic data. resolveInto writes both values into the GrunddatenDto. It removes
 * duplicate AHV numbers, and the partner's number goes into the set first, so the partner never
 * reappears among the further persons.
 */
package ifactory.leonardo.vertigo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * In a death case ZAS may report several widow pensions, for example for a former spouse. The
 * widow chosen as partner stays the partner; every other widow becomes a further person, whose
 * pension the other-person tabs find by AHV number.
 */
public final class VertigoWeiterePersonen {

	private VertigoWeiterePersonen() {
		// to prevent instantiation
	}

	/**
	 * Sets the partner of the basic data to the person of partnerRente and replaces the further
	 * persons by the other widows, one per AHV number, in the order of the pensions. Without a
	 * partner pension the basic data stay as they are.
	 */
	public static void resolveInto(ZasDaten vertigoData, RentenDto partnerRente) {
		GrunddatenDto grunddaten = vertigoData.getGrunddaten();
		if (grunddaten == null || partnerRente == null || partnerRente.getPerson() == null) {
			return;
		}
		PersonDto partner = partnerRente.getPerson();
		grunddaten.setPartner(partner);

		List<PersonDto> weiterePersonen = new ArrayList<>();
		Set<Long> seen = new HashSet<>();
		// Example: widow pensions for AHV numbers A, B, A with partner A give the further persons
		// [B].
		seen.add(partner.getAhvNumber());
		if (vertigoData.getRenten() != null) {
			for (RentenDto rente : vertigoData.getRenten()) {
				PersonDto person = rente.getPerson();
				// Other pension types and pensions without a person are skipped; seen.add is false
				// for an AHV number already taken.
				if (rente.getTyp() == RentenDto.RENTEN_TYPE.WITWEN_RENTE && person != null && seen.add(person.getAhvNumber())) {
					weiterePersonen.add(person);
				}
			}
		}
		grunddaten.setWeiterePersonen(weiterePersonen);
	}

}

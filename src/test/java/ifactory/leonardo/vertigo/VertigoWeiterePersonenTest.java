/*
 * Checks two helpers of the death case on hand-built DTOs. VertigoWeiterePersonen.resolveInto is
 * called twice to show that a repeated call changes nothing, and
 * VertigoUtils.getYoungestChild18Cal is checked against orphans with and without a birthdate.
 */
package ifactory.leonardo.vertigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * A death case with several widow pensions: the chosen widow is the partner, the others further persons.
 * A widower's pension runs until the youngest orphan is 18.
 */
class VertigoWeiterePersonenTest {

	@Test
	void widowsOtherThanTheChosenPartnerBecomeFurtherPersonsOnce() {
		PersonDto lFormer = person("Erika", 7561111111111L);
		PersonDto lWidow = person("Maria", 7562222222222L);
		RentenDto lFormerRente = rente(RentenDto.RENTEN_TYPE.WITWEN_RENTE, lFormer);
		RentenDto lWidowRente = rente(RentenDto.RENTEN_TYPE.WITWEN_RENTE, lWidow);
		// The list holds a second Erika as a separate object with the same name and AHV number,
		// and an orphan pension for Lea; the expected further persons hold one Erika and no
		// orphan.
		List<RentenDto> lRenten = new ArrayList<>(List.of(lFormerRente,
				rente(RentenDto.RENTEN_TYPE.WAISEN_RENTE, person("Lea", 7563333333333L)),
				lWidowRente,
				rente(RentenDto.RENTEN_TYPE.WITWEN_RENTE, person("Erika", 7561111111111L))));
		// Erika starts as the partner, so resolving to Maria's pension must move her out of that
		// slot.
		GrunddatenDto lGrunddaten = GrunddatenDto.builder().partner(lFormer).build();
		ZasDaten lZasDaten = ZasDaten.builder().grunddaten(lGrunddaten).renten(lRenten).build();

		VertigoWeiterePersonen.resolveInto(lZasDaten, lWidowRente);
		// The second call must leave the result unchanged, with Erika still listed only once.
		VertigoWeiterePersonen.resolveInto(lZasDaten, lWidowRente);

		assertSame(lWidow, lGrunddaten.getPartner());
		assertEquals(List.of(lFormer), lGrunddaten.getWeiterePersonen());
	}

	@Test
	void aWidowersPensionRunsUntilTheYoungestOrphanIsEighteen() {
		PersonDto lLea = person("Lea", 7563333333333L);
		lLea.setBirthdate(new GregorianCalendar(2001, Calendar.MARCH, 4));
		PersonDto lTim = person("Tim", 7564444444444L);
		lTim.setBirthdate(new GregorianCalendar(2005, Calendar.JUNE, 10));
		// Mia has no birthdate; the expected end shows that such an orphan is passed over rather
		// than causing a failure.
		List<RentenDto> lRenten = List.of(rente(RentenDto.RENTEN_TYPE.WAISEN_RENTE, lLea),
				rente(RentenDto.RENTEN_TYPE.WAISEN_RENTE, lTim),
				rente(RentenDto.RENTEN_TYPE.WAISEN_RENTE, person("Mia", 7565555555555L)));

		Calendar lEnd = VertigoUtils.getYoungestChild18Cal(lRenten, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN));

		// Tim, born 10 June 2005, is the youngest, and 2005 + 18 gives 10 June 2023; Lea turns 18
		// in 2019, earlier.
		assertEquals(new GregorianCalendar(2023, Calendar.JUNE, 10).getTime(), lEnd.getTime());
	}

	private static PersonDto person(String pVorname, long pAhvNumber) {
		return PersonDto.builder().name("Muster").vorname(pVorname).ahvNumber(pAhvNumber).build();
	}

	private static RentenDto rente(RentenDto.RENTEN_TYPE pTyp, PersonDto pPerson) {
		return RentenDto.builder().typ(pTyp).person(pPerson).build();
	}
}

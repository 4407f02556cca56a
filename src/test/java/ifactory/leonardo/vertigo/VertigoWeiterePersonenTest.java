package ifactory.leonardo.vertigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A death case with several widow pensions: the chosen widow is the partner, the others further persons. */
class VertigoWeiterePersonenTest {

	@Test
	void widowsOtherThanTheChosenPartnerBecomeFurtherPersonsOnce() {
		PersonDto lFormer = person("Erika", 7561111111111L);
		PersonDto lWidow = person("Maria", 7562222222222L);
		RentenDto lFormerRente = rente(RentenDto.RENTEN_TYPE.WITWEN_RENTE, lFormer);
		RentenDto lWidowRente = rente(RentenDto.RENTEN_TYPE.WITWEN_RENTE, lWidow);
		List<RentenDto> lRenten = new ArrayList<>(List.of(lFormerRente,
				rente(RentenDto.RENTEN_TYPE.WAISEN_RENTE, person("Lea", 7563333333333L)),
				lWidowRente,
				rente(RentenDto.RENTEN_TYPE.WITWEN_RENTE, person("Erika", 7561111111111L))));
		GrunddatenDto lGrunddaten = GrunddatenDto.builder().partner(lFormer).build();
		ZasDaten lZasDaten = ZasDaten.builder().grunddaten(lGrunddaten).renten(lRenten).build();

		VertigoWeiterePersonen.resolveInto(lZasDaten, lWidowRente);
		VertigoWeiterePersonen.resolveInto(lZasDaten, lWidowRente);

		assertSame(lWidow, lGrunddaten.getPartner());
		assertEquals(List.of(lFormer), lGrunddaten.getWeiterePersonen());
	}

	private static PersonDto person(String pVorname, long pAhvNumber) {
		return PersonDto.builder().name("Muster").vorname(pVorname).ahvNumber(pAhvNumber).build();
	}

	private static RentenDto rente(RentenDto.RENTEN_TYPE pTyp, PersonDto pPerson) {
		return RentenDto.builder().typ(pTyp).person(pPerson).build();
	}
}

/*
 * Stateless mapping from an int code to Gender. Every code except 0, negative codes included,
 * yields WEIBLICH and never an error.
 */
package ag.leonardo.core.api.mapper;

import ag.leonardo.core.api.type.Gender;

/**
 * Uebersetzt das Geschlecht der Falldaten (0 = maennlich, sonst weiblich).
 */
public final class GenderMapper {

	private GenderMapper() {
	}

	public static Gender mapSexToGender(int pSex) {
		return pSex == 0 ? Gender.MAENNLICH : Gender.WEIBLICH;
	}
}

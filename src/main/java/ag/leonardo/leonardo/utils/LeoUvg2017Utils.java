/*
 * Computes a UVG reduction factor from gender, birth year and accident date. It also tells whether
 * a case holds exported UVG input from a wizard of version 16 or later.
 */
package ag.leonardo.leonardo.utils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;

public final class LeoUvg2017Utils {
	private LeoUvg2017Utils() {
	}

	/**
	 * Only accidents before 2017-01-01 UTC are reduced. Example: gender 0 and born 1962 gives
	 * delta 2, so the factor is 0.6. A delta below 0 or above 3, or an accident on or after the
	 * cutoff, gives 1.
	 */
	public static float calculatePercentageOfTheReduction(int gender, Calendar birthdate, Calendar accidentDate) {
		Instant cutoff = LocalDate.of(2017, 1, 1).atStartOfDay(ZoneOffset.UTC).toInstant();

		if (accidentDate.toInstant().isBefore(cutoff)) {
			int baseYear = gender == 0 ? 1960 : 1961;
			int delta = birthdate.get(Calendar.YEAR) - baseYear;
			float f;
			switch (delta) {
			case 0:
				f = 0.2f;
				break;
			case 1:
				f = 0.4f;
				break;
			case 2:
				f = 0.6f;
				break;
			case 3:
				f = 0.8f;
				break;
			default:
				f = 1;
				break;
			}

			return f;
		} else {
			return 1;
		}
	}

	public static boolean isUvg2017WizardVersion(ObjectSpaceManager manager) {
		NamedString uvgWizardVersion = null;
		try {
			uvgWizardVersion = (NamedString) manager.findObject("uvgivInputRechnerWizardVersion");
		} catch (ObjectNotDeclaredError e) {
		}
		NamedObject uvgivExported = null;
		try {
			uvgivExported = manager.findObject("uvgivExported");
		} catch (ObjectNotDeclaredError e) {
		}

		// Both objects must be declared. The version's first two characters are parsed as an
		// integer, so "17.2" gives 17 and returns true. A non-numeric prefix throws
		// NumberFormatException.
		return uvgivExported != null && uvgWizardVersion != null
				&& Integer.valueOf(uvgWizardVersion.getValue().toString().substring(0, 2)) >= 16;
	}
}

/*
 * Sorts pension history entries by the type that RentenverlaufWrapper.getTyp derives from each
 * entry's Leistungsart, in the fixed order rente, ie, kapitalabfindung, unbekannt.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.RentenverlaufDto;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RentenverlaufComparator implements Comparator<RentenverlaufDto> {
	private static String[] sortierung = { "rente", "ie", "kapitalabfindung",
			"unbekannt" };
	private static List<String> sortierungList = Arrays.asList(sortierung);

	public int compare(RentenverlaufDto o1, RentenverlaufDto o2) {
		int pos1 = sortierungList.indexOf(RentenverlaufWrapper
				.getTyp(o1.getLeistungsart()));
		int pos2 = sortierungList.indexOf(RentenverlaufWrapper
				.getTyp(o2.getLeistungsart()));
		// A type not in the list gets index -1 and sorts before every listed type. The indices
		// range only from -1 to 3, so the subtraction cannot overflow.
		return pos1 - pos2;
	}

}

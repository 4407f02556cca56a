/*
 * Checks StringNumberComparator on case names: digit runs compare by numeric value whatever their
 * length, letters compare without regard to case, and names equal apart from case or leading zeros
 * still get a non-zero, antisymmetric order.
 */
package ifactory.leonardo.gui.casemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Case names in the case list and in LeonardoCase.compareTo come in natural order.
 */
class StringNumberComparatorTest {

	private final StringNumberComparator comparator = new StringNumberComparator();

	@Test
	void caseNamesSortByTheirNumbersAndLettersWithoutCase() {
		List<String> names = new ArrayList<>(List.of("Fall 10", "fall 2", "Fall 1b", "Fall", "Fall 1", "Meier 3", "aebi 20"));
		names.sort(comparator);
		// "Fall" precedes "Fall 1" as its shorter prefix, "Fall 1b" follows "Fall 1", and
		// lower-case "fall 2" falls between "Fall 1b" and "Fall 10".
		assertEquals(List.of("aebi 20", "Fall", "Fall 1", "Fall 1b", "fall 2", "Fall 10", "Meier 3"), names);
	}

	@Test
	void numbersCountByValueWhateverTheirLength() {
		// longer than a long, and with leading zeros
		assertTrue(comparator.compare("Fall 99999999999999999999", "Fall 100000000000000000000") < 0);
		assertTrue(comparator.compare("Fall 007", "Fall 10") < 0);
		// 3 comes before 12 by value, although the character '1' sorts before '3'.
		assertTrue(comparator.compare("2024-3", "2024-12") < 0);
	}

	@Test
	void namesEqualButForCaseOrZerosStillHaveAnOrder() {
		assertTrue(comparator.compare("Fall", "fall") != 0);
		assertEquals(-Integer.signum(comparator.compare("fall", "Fall")), Integer.signum(comparator.compare("Fall", "fall")));
		assertTrue(comparator.compare("Fall 02", "Fall 2") != 0);
		assertEquals(0, comparator.compare("Fall 2", "Fall 2"));
	}
}

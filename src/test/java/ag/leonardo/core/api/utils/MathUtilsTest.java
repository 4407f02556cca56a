/*
 * Checks MathUtils sums over Float and Number values where null or NaN means a missing amount: a
 * missing term is skipped, and a missing first operand counts as zero. A result stays missing only
 * when both operands are missing. Results of the Number variants come back as Float.
 */
package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Sums over amounts that may be missing. */
class MathUtilsTest {

	@Test
	void floatSumsSkipMissingValuesAndStayMissingWhenAllAre() {
		// NaN is skipped as missing, so NaN + 5 is 5.
		assertEquals(5f, MathUtils.addFloat(Float.NaN, 5f));
		assertEquals(5f, MathUtils.addFloat(Float.valueOf(5f), (Float) null));
		// Both missing stays null, and both NaN stays NaN on the next line: the kind of missing
		// value is kept.
		assertNull(MathUtils.addFloat((Float) null, (Float) null));
		assertTrue(Float.isNaN(MathUtils.addFloat(Float.NaN, Float.NaN)));
		// A missing minuend counts as zero, so the result is -3 rather than NaN.
		assertEquals(-3f, MathUtils.subtractFloat(Float.NaN, 3f));
		assertEquals(7f, MathUtils.subtractFloat(Float.valueOf(7f), (Float) null));
		float lSumme = Float.NaN;
		for (Object lWert : new Object[] { null, 2.5f, Double.valueOf(1.5), Float.NaN }) {
			// Starting from NaN, null is skipped, 2.5 + 1.5 gives 4, and the final NaN is skipped
			// again.
			lSumme = MathUtils.addNumber(lSumme, lWert);
		}
		assertEquals(4f, lSumme);
	}

	@Test
	void numberSumsSkipNullAndNaN() {
		assertNull(MathUtils.addNumber(null, null));
		// Integer and Double inputs come back as a Float sum.
		assertEquals(Float.valueOf(3f), MathUtils.addNumber(Integer.valueOf(1), Double.valueOf(2)));
		assertEquals(Float.valueOf(-4f), MathUtils.subtractNumbers(null, 4L));
		assertEquals(Float.valueOf(1f), MathUtils.addNumber(Float.valueOf(1f), Float.valueOf(Float.NaN)));
		assertEquals(Float.valueOf(-2f), MathUtils.subtractNumbers(Double.valueOf(Double.NaN), 2));
		// null converts to NaN, the same missing marker the float sums use.
		assertEquals(Float.NaN, MathUtils.toFloat(null));
	}

	@Test
	void sumOfACountRangeIncludesBothEndsAndIsEmptyWhenItStartsPastTheEnd() {
		// Both ends are included: 3 + 4 + 5 = 12.
		assertEquals(3 + 4 + 5, MathUtils.sumM2N(3, 5));
		// A start past the end sums nothing and gives 0.
		assertEquals(0, MathUtils.sumM2N(6, 5));
	}
}

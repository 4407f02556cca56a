/*
 * Checks the QuotenUtils quota formulas, in percent. A fixed-cost share stays with the partner.
 * The rest is split either equally per head or with children weighted half. The Leo17 variants
 * start from a partner quote instead of a fixed-cost share. The household quotas divide what
 * remains after own care among partner and children per head.
 */
package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Support quotas of partner and children in percent. */
class QuotenUtilsTest {

	@Test
	void withoutChildrenThePartnerKeepsTheFixedCostsAndHalfTheRest() {
		// No fixed costs and no children: the partner keeps half, 50.
		assertEquals(50f, QuotenUtils.getFixkostenGleichErwerbPartnerQuote(0, 0), 1e-4f);
		// 30 fixed plus half of the other 70 gives 65. The weighted variant gives the same because
		// there are no children to weight.
		assertEquals(65f, QuotenUtils.getFixkostenGleichErwerbPartnerQuote(30, 0), 1e-4f);
		assertEquals(65f, QuotenUtils.getFixkostenGewichtetErwerbPartnerQuote(30, 0), 1e-4f);
		// Leo17 takes the partner quote itself, and with no children it passes 65 through
		// unchanged.
		assertEquals(65f, QuotenUtils.getLeo17PartnerQuote(65, 0), 1e-4f);
	}

	@Test
	void survivorsTogetherGetTheFixedCostsAndTheirVariableShares() {
		// 30% fixed costs, three children: equal shares of the rest for five persons
		float lGleich = QuotenUtils.getFixkostenGleichErwerbPartnerQuote(30, 3) + 3 * QuotenUtils.getFixkostenGleichErwerbChildQuote(30, 3);
		// 30 + 70 × 4/5 = 86.
		assertEquals(30f + 70f * 4 / 5, lGleich, 1e-3f);
		// weighted: children count half, so the survivors weigh 2.5 of 3.5
		float lPartner = QuotenUtils.getFixkostenGewichtetErwerbPartnerQuote(30, 3);
		float lKind = QuotenUtils.getFixkostenGewichtetErwerbChildQuote(30, 3);
		// A child's weighted quote is exactly half the partner's.
		assertEquals(lPartner / 2, lKind, 1e-4f);
		// 30 + 70 × 2.5/3.5 = 80.
		assertEquals(30f + 70f * 2.5f / 3.5f, lPartner + 3 * lKind, 1e-3f);
		// the old quotas distribute like the weighted ones with the fixed costs their partner quote implies
		assertEquals(lPartner, QuotenUtils.getLeo17PartnerQuote(65, 3), 1e-4f);
		assertEquals(lKind, QuotenUtils.getLeo17ChildQuote(65, 3), 1e-4f);
	}

	@Test
	void eachFurtherChildLowersEveryoneShareButRaisesTheTotal() {
		for (int lKinder = 0; lKinder < 6; lKinder++) {
			float lQuote = QuotenUtils.getFixkostenGewichtetErwerbPartnerQuote(20, lKinder);
			float lQuoteMehr = QuotenUtils.getFixkostenGewichtetErwerbPartnerQuote(20, lKinder + 1);
			// For 0 to 6 children at 20% fixed costs, each extra child lowers the partner quote.
			assertTrue(lQuoteMehr < lQuote);
			// Even so, partner plus all children together get more with each added child.
			assertTrue(lQuoteMehr + (lKinder + 1) * QuotenUtils.getFixkostenGewichtetErwerbChildQuote(20, lKinder + 1)
					> lQuote + lKinder * QuotenUtils.getFixkostenGewichtetErwerbChildQuote(20, lKinder));
		}
	}

	@Test
	void householdQuotasShareWhatTheOwnCareLeavesByHead() {
		// 20% own care leaves 80, shared by three heads: 26.67 each.
		assertEquals(80f / 3, QuotenUtils.getHhPartnerQuote(20, 2), 1e-4f);
		assertEquals(80f, QuotenUtils.getHhPartnerQuote(20, 2) + 2 * QuotenUtils.getHhChildQuote(20, 2), 1e-4f);
		// The one-argument form shares the full 100 among the partner and three children.
		assertEquals(100.0, QuotenUtils.getHhPartnerQuote(3) + 3 * QuotenUtils.getHhChildQuote(3), 1e-9);
	}
}

/*
 * Fails, naming the flag, if any FeatureFlagsContainer value is active.
 */
package ag.leonardo.iffc.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FeatureFlagsContainerTest {

	@Test
	void everyFlagIsOffAsShipped() {
		for (FeatureFlagsContainer lFlag : FeatureFlagsContainer.values()) {
			assertTrue(lFlag.isInactive(), lFlag.name());
		}
	}
}

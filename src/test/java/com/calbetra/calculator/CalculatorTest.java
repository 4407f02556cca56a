/*
 * Feeds Calculator strings of key characters through press and reads getDisplay. Besides digits,
 * the point and the operators, the tests trace N as sign change, a backspace as removing the last
 * digit, E as clearing the current entry and C as clearing everything. The last test clicks the
 * buttons of SimpleCalculatorDialog, found by component name, and is skipped without a display.
 */
package com.calbetra.calculator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/** The calculator of Extras > Calculator computes. */
class CalculatorTest {

	private static String compute(String keys) {
		Calculator lCalculator = new Calculator();
		lCalculator.press(keys);
		return lCalculator.getDisplay();
	}

	@Test
	void operatorsChainFromLeftToRight() {
		// No precedence: 2+3 gives 5, then *4 gives 20.
		assertEquals("20", compute("2+3*4="));
		assertEquals("0.3333333333333333", compute("1/3="));
		assertEquals("-1.5", compute("1.5N*1="));
		// A second = repeats the last operation: 2+3 gives 5, then +3 again gives 8.
		assertEquals("8", compute("2+3=="));
		// An operator after = goes on from the result, which stays on the display as 6.
		assertEquals("6", compute("2*3=+"));
	}

	@Test
	void percentOfTheFirstOperand() {
		// With +, 10% becomes 20, ten percent of 200, so the result is 220. With *, the result is
		// 5, ten percent of 50. The third case goes on from 220 and adds 5.
		assertEquals("220", compute("200+10%="));
		assertEquals("5", compute("50*10%="));
		assertEquals("225", compute("200+10%+5="));
	}

	@Test
	void entryCorrection() {
		assertEquals("12", compute("123\b"));
		// E drops the entry 7, so 4 takes its place and 5+4 gives 9.
		assertEquals("9", compute("5+7E4="));
	}

	@Test
	void divisionByZeroIsAnErrorUntilCleared() {
		Calculator lCalculator = new Calculator();
		lCalculator.press("5/0=");
		assertEquals(Calculator.ERROR, lCalculator.getDisplay());
		// Keys after the error leave it on the display; only C clears it.
		lCalculator.press("3+");
		assertEquals(Calculator.ERROR, lCalculator.getDisplay());
		lCalculator.press("C4+4=");
		assertEquals("8", lCalculator.getDisplay());
	}

	/**
	 * Searches the component tree depth first for a button with the given name, and returns null
	 * if none is found.
	 */
	private static AbstractButton key(Container root, String name) {
		for (Component lComponent : root.getComponents()) {
			if (name.equals(lComponent.getName()) && lComponent instanceof AbstractButton lButton) {
				return lButton;
			}
			if (lComponent instanceof Container lContainer) {
				AbstractButton lFound = key(lContainer, name);
				if (lFound != null) {
					return lFound;
				}
			}
		}
		return null;
	}

	@Test
	void dialogKeysComputeAndGroupThousands() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		SimpleCalculatorDialog lDialog = new SimpleCalculatorDialog(null);
		try {
			for (String lKey : new String[] { "Key1", "Key2", "Key3", "Key4", "Key*", "Key1", "Key0", "Key0", "Key0", "Key=" }) {
				key(lDialog.getContentPane(), lKey).doClick();
			}
			// 1234 times 1000 is 1234000, shown with apostrophes grouping the thousands.
			assertEquals("1'234'000", lDialog.getDisplayText());
		} finally {
			lDialog.dispose();
		}
	}
}

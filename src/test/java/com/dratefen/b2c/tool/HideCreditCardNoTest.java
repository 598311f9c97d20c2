/*
 * Checks that HideCreditCardNo.hide turns each card number in a line into three dots and its last
 * three digits, for both 16- and 19-digit numbers, and leaves the other text alone.
 */
package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HideCreditCardNoTest {

	@Test
	public void hidesEveryCardNumberOfALineButTheLastThreeDigits() {
		assertEquals("FP CCVI...333/1230 CCCA...888", HideCreditCardNo.hide("FP CCVI4000111122223333/1230 CCCA5555666677778888"));
		assertEquals("FP CCVI...444/1230", HideCreditCardNo.hide("FP CCVI4000111122223333444/1230"));
	}
}

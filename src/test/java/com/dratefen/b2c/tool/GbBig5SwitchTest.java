package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GbBig5SwitchTest {

	@Test
	public void convertsBothWays() {
		GbBig5Switch sw = new GbBig5Switch();
		assertEquals("AE767 机票订位", sw.complToSimple("AE767 機票訂位"));
		assertEquals("AE767 機票訂位", sw.simpleToCompl("AE767 机票订位"));
	}
}

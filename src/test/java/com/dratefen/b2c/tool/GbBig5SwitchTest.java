package com.dratefen.b2c.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GbBig5SwitchTest {

	@Test
	public void convertsBothWays() {
		GbBig5Switch sw = new GbBig5Switch();
		assertEquals("AE767 机票订位", sw.complToSimple("AE767 機票訂位"));
		assertEquals("AE767 機票訂位", sw.simpleToCompl("AE767 机票订位"));
		// A simplified character that is also a traditional one stays; 臺, 鬆 and 機 still simplify.
		assertEquals("台北松山机场 黄志明 订位确认 机票号码", sw.complToSimple("臺北松山機場 黃志明 訂位確認 機票號碼"));
		assertEquals("台北松山機場 黃志明 訂位確認 機票號碼", sw.simpleToCompl("台北松山机场 黄志明 订位确认 机票号码"));
	}
}

package top1.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ThemeTest {
	@Test
	void alphaIsScaledAndClampedAndMixBlendsEveryByte() {
		assertEquals(0x5b252230, Theme.withAlpha(Theme.PANEL, .5f));
		assertEquals(Theme.PANEL, Theme.withAlpha(Theme.PANEL, 3f));
		assertEquals(0x00252230, Theme.withAlpha(Theme.PANEL, -1f));
		assertEquals(0x80808080, Theme.mix(0x00000000, 0xffffffff, .5f));
		assertEquals(0xff000000, Theme.mix(0xff000000, 0x00ffffff, 0f));
	}
}

package com.chen.awt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ARGB ints the kit hands to Android views. */
public class ColorTest {
    @Test
    public void rgbIsOpaqueUnlessAlphaIsAsked() {
        assertEquals(0xFF112233, new Color(0x00112233).getRgb());
        assertEquals(0x88FFFFFF, new Color(0x88FFFFFF).getRgb() & 0x00FFFFFF | 0x88000000);
        assertEquals(0x88FFFFFF, new Color(0x88FFFFFF, true).getRGB());
        assertEquals(0xFFFFFFFF, new Color(0x88FFFFFF).getRgb());
    }

    @Test
    public void componentsPackAsArgb() {
        assertEquals(0xFFFA8C00, new Color(250, 140, 0).getRgb());
        assertEquals(0x80294162, new Color(41, 65, 98, 128).getRgb());
        assertEquals(0, Color.NO.getRgb());
        assertEquals(new Color(255, 255, 255), Color.WHITE);
    }
}

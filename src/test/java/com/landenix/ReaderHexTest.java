package com.landenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReaderHexTest {

    @Test
    public void cardDataSurvivesTheHexRoundTrip() {
        byte[] data = {0x00, 0x0A, 0x7F, (byte) 0x80, (byte) 0xFF};
        String hex = Reader.byte2HexString(data);
        assertEquals("000A7F80FF", hex);
        assertArrayEquals(data, Reader.HexString2byte(hex));
    }
}

package com.chen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GzipTest {

    @Test
    public void stringArraysPackIntoGzipBase64AndBack() {
        String[] a = { "桌1", "", "x,y" };
        String s = IOTool.stringArrayToString(a);
        // base64ToInput only takes the gzip header's base64 form
        assertTrue(s.startsWith("H4sIAA"));
        assertArrayEquals(a, IOTool.base64ToStringArray(s));
        assertNull(IOTool.base64ToInput(BASE64.encode("plain".getBytes())));
    }

    @Test
    public void gzipRoundTripsAndRejectsOtherData() {
        byte[] data = "abcabcabcabcabcabc".getBytes();
        AccessOut packed = Gzip.encrypt2(data, 3, 12);
        assertArrayEquals("abcabcabcabc".getBytes(), Gzip.decrypt2(packed.toByteArray(), 12));
        AccessOut in = Gzip.decrypt(Gzip.encrypt(data, 0, data.length));
        assertEquals(data.length, in.available());
        assertNull(Gzip.decryptByte(data));
    }

    @Test
    public void base64MatchesTheStandardAlphabet() {
        assertEquals("+/8=", BASE64.encode(new byte[] { (byte) 0xfb, (byte) 0xff }));
        assertEquals("YWI=", BASE64.encode("xabx".getBytes(), 1, 2));
        assertArrayEquals("ab".getBytes(), BASE64.decode("YWI="));
        assertNull(BASE64.decode("Y*W"));
    }
}

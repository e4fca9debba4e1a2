package com.chen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LongMapTest {

    @Test
    public void keysSurviveResizeAndRemoval() {
        LongMap<String> map = new LongMap<String>(2);
        for (long k = 0; k < 40; k++) {
            map.put(k << 32, "v" + k);
        }
        assertEquals("v5", map.put(5L << 32, "five"));
        assertEquals(40, map.Size());
        map.reMoveAll((key, value) -> (key >>> 32) % 2 == 0);
        assertEquals(20, map.Size());
        assertNull(map.get(4L << 32));
        assertEquals("five", map.get(5L << 32));
        assertEquals("v39", map.get(39L << 32));
    }
}

package com.chen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringArrayListTest {

    @Test
    public void fieldsAreReadInOrderFromTheStartPosition() {
        StringArrayList list = new StringArrayList();
        list.add("cmd");
        assertEquals(10237, list.add(10237));
        list.add(1L << 40);
        list.add("1");
        list.add(2.5f);
        list.add(IOTool.stringArrayToString(new String[] { "A1", "A2" }));
        list.startRead(1);
        assertEquals(10237, list.readInt());
        assertEquals(1L << 40, list.readLong());
        assertEquals(true, list.readBoolean());
        assertEquals(2.5f, list.readFloat(), 0);
        assertArrayEquals(new String[] { "A1", "A2" }, list.readStringArray());
        // past the end a read gives "", so 0 / false
        assertEquals(0, list.readInt());
        assertArrayEquals(new String[] { "10237", "1099511627776" }, java.util.Arrays.copyOf(list.toArray(1), 2));
        list.clear();
        list.add("a");
        list.add("b");
        assertEquals("a、b", list.toMergeString('、'));
    }
}

package com.chen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumToolTest {

    @Test
    public void balanceKeepsItsCentsBelowZero() {
        assertEquals("1.10", NumTool.floatStringDel(1.1));
        assertEquals("-1.50", NumTool.floatStringDel(-1.5));
    }
}

package com.chen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BigDecimal4To3To2Test {

    @Test
    public void roundsToThreePlacesThenToTwo() {
        assertEquals(0.13, BigDecimal4To3To2.DoubleValue4To3To2(0.1249), 0);
        assertEquals(0.12, BigDecimal4To3To2.DoubleValueTo2(0.1249), 0);
    }
}

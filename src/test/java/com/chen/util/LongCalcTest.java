package com.chen.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LongCalcTest {

    @Test
    public void amountsThatJavaWritesWithAnExponentKeepTheirValue() {
        // 0.1 + 0.2 - 0.3 is 5.551115123125783E-17, a leftover of adding pays up: nothing is owed
        assertEquals(0L, LongCalc.doubleStringToLong(0.1 + 0.2 - 0.3));
        // 12345678.9 is written 1.23456789E7
        assertEquals(12345678900000L, LongCalc.doubleStringToLong(12345678.9));
        assertEquals(12345678900000L, LongCalc.doubleStringToLong(12345678.9, 2));
    }
}

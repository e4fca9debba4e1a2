/*
 * Rounds doubles half-up through BigDecimal: either to two decimals directly, or to three decimals
 * first and then to two.
 */
package com.chen.util;

import java.math.BigDecimal;

public class BigDecimal4To3To2 {

    /**
     * new BigDecimal(double) uses the exact binary value. For example, 0.3046875 rounds to 0.305
     * and then to 0.31, whereas direct rounding gives 0.30.
     */
    public static Double DoubleValue4To3To2(Double doubleValue) {
        BigDecimal a = new BigDecimal(doubleValue.doubleValue());
        BigDecimal ret = a.setScale(3, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
        return ret.doubleValue();
    }

    public static Double DoubleValueTo2(Double doubleValue) {
        BigDecimal a = new BigDecimal(doubleValue.doubleValue());
        BigDecimal ret = a.setScale(2, BigDecimal.ROUND_HALF_UP);
        return ret.doubleValue();
    }
}

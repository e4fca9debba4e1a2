/*
 * Holds an exchange rate and converts money amounts by multiplying them by it, for string, double
 * and float inputs.
 */
package com.px.order.sheet;

import com.chen.util.NumTool;

public class SheetSet {
    private static final String TAG = "SheetSet";

    private double rate;//汇率转换
    /**
     * None of the tranMoney methods checks this flag; they always multiply by rate.
     */
    private boolean rateEnable;

    public SheetSet(double rate, boolean rateEnable) {
        this.rate = rate;
        this.rateEnable = rateEnable;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public boolean isRateEnable() {
        return rateEnable;
    }

    public void setRateEnable(boolean rateEnable) {
        this.rateEnable = rateEnable;
    }

    public String tranMoney(String money) {
        // Parses the text with NumTool.atod, multiplies it by rate and formats the result with
        // NumTool.floatString, so rate 2 and "3.5" give the formatted form of 7.0.
        return NumTool.floatString(rate * NumTool.atod(money));
    }

    public double tranMoney(double money) {
        return rate * money;
    }

    public float tranMoney(float money) {
        // Multiplies in double and then narrows to float, which can lose precision on large
        // amounts.
        return (float) (rate * money);
    }
}

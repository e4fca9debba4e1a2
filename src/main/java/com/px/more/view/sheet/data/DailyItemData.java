/*
 * A read-only table row for a daily summary item with three columns: name, value and rate. The
 * value shows as an integer or a decimal and can add a dine-in/takeout breakdown; the rate is
 * value as a percentage of realMoney. There are three constructors: a plain row, a row with the
 * breakdown, and an empty placeholder that shows only its name. setValue ignores every write.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;

import java.util.ArrayList;

public class DailyItemData implements TableRowModel {

    private static final String TAG = "DailyItemData";

    private final static int COLUMN_NAME = 0;
    private final static int COLUMN_VALUE = 1;
    private final static int COLUMN_RATE = 2;

    private final int index;
    private static final String[] typeNames = new String[]{"堂食", "外卖"};

    private final double value;
    private final double realMoney;
    private final boolean isInt;
    private final boolean isEmpty;
    private final boolean isRate;
    private final String name;

    private String rateValue;
    private boolean splitInOut;
    private int offSet;
    /**
     * Six values in order: need in, need out, real in, real out, count in, count out. offSet picks
     * the pair to show: 0 for need, 2 for real, 4 for counts.
     */
    private ArrayList<Object> inOutArgument;

    /**
     * Rate example: value 25 and realMoney 200 give 25*100/200 = 12.5; a realMoney of 0 gives rate
     * 0. inOutArgument stays null here, which is fine because splitInOut is false.
     */
    public DailyItemData(int index, String name, double value, double realMoney, boolean isInt, boolean isRate){
        this.index = index;
        this.name = name;
        this.value = value;
        this.realMoney = realMoney;
        this.isInt = isInt;
        this.isRate = isRate;
        this.isEmpty = false;
        this.rateValue = isRate?NumTool
                .floatString(realMoney != 0?value * 100 / realMoney:0):"";
    }

    public DailyItemData(int index, String name, double value, double realMoney, boolean isInt, boolean isRate,
                        boolean splitInOut, double totalNeedIn, double totalNeedOut, double totalRealIn,
                        double totalRealOut, int orderCountIn, int orderCountOut, int offSet) {
        this.index = index;
        this.name = name;
        this.value = value;
        this.realMoney = realMoney;
        this.isInt = isInt;
        this.isRate = isRate;
        this.isEmpty = false;
        this.rateValue = isRate?NumTool
                .floatString(realMoney != 0?value * 100 / realMoney:0):"";
        this.splitInOut = splitInOut;
        this.offSet = offSet;
        inOutArgument = new ArrayList<>(6);
        inOutArgument.add(totalNeedIn);
        inOutArgument.add(totalNeedOut);
        inOutArgument.add(totalRealIn);
        inOutArgument.add(totalRealOut);
        inOutArgument.add(orderCountIn);
        inOutArgument.add(orderCountOut);
    }

    /**
     * Placeholder row: isEmpty makes getValue return "" for every column except the name.
     */
    public DailyItemData(int index, String name){
        this.index = index;
        this.name = name;
        this.value = 0.0;
        this.realMoney = 0.0;
        this.isInt = true;
        this.isEmpty = true;
        this.isRate = false;
        this.rateValue = "";
    }

    @Override
    public Object getValue(int columnIndex) {
        String ret = "";
        if(!isEmpty || columnIndex == COLUMN_NAME){
            switch (columnIndex){
                case COLUMN_NAME: ret = this.name; break; 
                case COLUMN_VALUE:
                    // Decimal values have 0.0001 added before formatting; int values are
                    // truncated. With splitInOut, isInt, offSet 4, value 12 and counts 8 and 4,
                    // the result is "12（堂食 8，外卖 4）". In int mode the stored object is joined as it
                    // is, not cast.
                    ret = (isInt?String.valueOf((int)value):NumTool.floatString(value + 0.0001)) +
                        (splitInOut?"（" + typeNames[0] + " " + (isInt?inOutArgument.get(offSet):NumTool.floatString((Double)inOutArgument.get(offSet)))
                        + "，" + typeNames[1] + " " + (isInt?inOutArgument.get(offSet + 1):NumTool.floatString((Double)inOutArgument.get(offSet + 1)))+ "）":"");
                    break;
                case COLUMN_RATE: ret = this.rateValue; break;
            }
        }
        return ret;
    }

    @Override
    public void setValue(Object value, int columnIndex) {

    }

    @Override
    public double getDoubleValue(int columnIndex) {
        double ret = 0.0;
        switch (columnIndex){
            case COLUMN_NAME: break;
            case COLUMN_VALUE: ret = this.value; break;
        }
        return ret;
    }

    /**
     * Replaces the percentage worked out in the constructor with any text the caller passes.
     */
    public void setRateValue(String rateUp) {
        this.rateValue = rateUp;
    }
    
    public String getRateValue(){
    	return this.rateValue ;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}

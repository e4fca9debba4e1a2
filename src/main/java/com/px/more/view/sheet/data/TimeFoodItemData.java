/*
 * Represents one dish line of a time-bucketed food sales sheet as a table row. Each row keeps the
 * row it was placed after, preData, and leaves the date, time, food type, name and specification
 * cells null when they repeat that row, so runs of equal values show only once. The checks nest,
 * so a cell is blanked only if every coarser column also matches. Money and discount columns come
 * back as formatted text from getValue and as raw numbers from getDoubleValue.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.FoodDiscount;
import com.px.order.sheet.TimeFoodSheetGroup;
import com.px.order.sheet.TimeFoodSheetItem;

public class TimeFoodItemData implements TableRowModel {
    private static final String TAG = "TimeFoodItemData";
    
    private static final int COLUMN_DATE = 0;
    private static final int COLUMN_TIME = 1;
    private static final int COLUMN_FOOD_TYPE = 2;
    private static final int COLUMN_FOOD_NAME = 3;
    private static final int COLUMN_FOOD_SPECIFICATION = 4;
    private static final int COLUMN_FOOD_PRACTICE = 5;
    private static final int COLUMN_NUM = 6;
    private static final int COLUMN_PRICE = 7;
    private static final int COLUMN_NEED_MONEY = 8;
    private static final int COLUMN_PART_DISCOUNT = 9;
    private static final int COLUMN_FULL_DISCOUNT = 10;
    private static final int COLUMN_VIP_PRICE_DISCOUNT = 11;
    private static final int COLUMN_VIP_DISCOUNT_DISCOUNT = 12;
    private static final int COLUMN_FOOD_DISCOUNT = 13;
    private static final int COLUMN_REAL_MONEY = 14;
    
    /**
     * The row this one was placed after when it was created; it is null for the very first row and
     * never changes afterwards.
     */
    private final TimeFoodItemData preData;
    private final TimeFoodSheetGroup group;
    private final TimeFoodSheetItem item;
    
    public TimeFoodItemData(TimeFoodSheetGroup group, TimeFoodSheetItem item, TimeFoodItemData preData) {
        this.group = group;
        this.item = item;
        this.preData = preData;
    }
    
    public TimeFoodSheetGroup getGroup() {
        return group;
    }

    public TimeFoodSheetItem getItem() {
        return item;
    }

    public String getFoodTypeName() {
        return item.getFoodTypeName();
    }
    
    public String getFoodName() {
        return item.getFoodName();
    }

    public String getSpecification() {
        return item.getSpecification();
    }

    /**
     * Groups are compared by reference, so two distinct group objects count as different times
     * even with equal start times.
     */
    private boolean isSameTime() {
        return preData != null && preData.group == group;
    }
    
    /**
     * Each level requires the coarser ones to match first. For example, the same group and type
     * but another food name blanks the date, time and type yet shows the name and specification.
     */
    private boolean isSameFoodType() {
        return isSameTime() && StringTool.equals(preData.getFoodTypeName(), this.getFoodTypeName());
    }
    
    private boolean isSameFood() {
        return isSameFoodType() && StringTool.equals(preData.getFoodName(), this.getFoodName());
    }
    
    private boolean isSameSpecification() {
        return isSameFood() && StringTool.equals(preData.getSpecification(), this.getSpecification());
    }
    
    /**
     * Falls back to FoodDiscount.READER when the item has no discounts, so the discount columns
     * read from READER instead of null.
     */
    private FoodDiscount getDiscount() {
        FoodDiscount unit = item.getDiscounts();
		if (unit == null) {
			unit = FoodDiscount.READER;
		}
        return unit;
    }
    
    @Override
    public Object getValue(int columnIndex) {
        // Stays null for a repeated cell, and that null is what getValue returns to leave the cell
        // blank.
        String text = null;
        switch (columnIndex) {
        case COLUMN_DATE:
            // Date and time show only on the first row of a group.
            if(!isSameTime()) {
                text = TimeTool.date(group.getStartTime());
            }
            break;
        case COLUMN_TIME:
            if(!isSameTime()) {
                text = TimeTool.time5(group.getStartTime());
            }
            break;
        case COLUMN_FOOD_TYPE:
            if(!isSameFoodType()) {
                text = item.getFoodTypeName();
            }
            break;
        case COLUMN_FOOD_NAME:
            if(!isSameFood()) {
                text = item.getFoodName();
            }
            break;
        case COLUMN_FOOD_SPECIFICATION:
            if(!isSameSpecification()) {
                text = item.getSpecification();
            }
            break;
        case COLUMN_FOOD_PRACTICE:
            text = item.getPractice();
            break;
        case COLUMN_NUM:
            text = NumTool.floatString(item.getNum());
            break;
        case COLUMN_PRICE:
            // Price goes through intToFloat2 while the other money columns use floatString;
            // getDoubleValue returns the raw price.
            text = NumTool.intToFloat2(item.getPrice());
            break;
        case COLUMN_NEED_MONEY:
            text = NumTool.floatString(item.getNeedMony());
            break;
        case COLUMN_PART_DISCOUNT:
            text = NumTool.floatString(getDiscount().getPartDiscount());
            break;
        case COLUMN_FULL_DISCOUNT:
            text = NumTool.floatString(getDiscount().getFullDiscount());
            break;
        case COLUMN_VIP_PRICE_DISCOUNT:
            text = NumTool.floatString(getDiscount().getVipPriceDiscount());
            break;
        case COLUMN_VIP_DISCOUNT_DISCOUNT:
            text = NumTool.floatString(getDiscount().getVipDiscountDiscount());
            break;
        case COLUMN_FOOD_DISCOUNT:
            // The food discount column adds the single-dish and time discounts together.
            text = NumTool.floatString(getDiscount().getSingleDiscount() + getDiscount().getTimeDiscount());
            break;
        case COLUMN_REAL_MONEY:
            text = NumTool.floatString(item.getRealMony());
            break;
        default:
            text = "";
            break;
        }
        return text;
    }

    @Override
    public void setValue(Object value, int columnIndex) {

    }

    /**
     * True when newItem belongs to this row's group object and has the same food type name. The
     * table model uses it to find where a new item goes.
     */
    public boolean isSameGroup(TimeFoodSheetGroup newGroup, TimeFoodSheetItem newItem) {
        return this.group == newGroup && StringTool.equals(getFoodTypeName(), newItem.getFoodTypeName());
    }

    /**
     * Only number, money and discount columns carry a value; text columns such as names and dates
     * return 0.
     */
    @Override
    public double getDoubleValue(int columnIndex) {
        double value;
        switch (columnIndex) {
        case COLUMN_NUM:
            value = item.getNum();
            break;
        case COLUMN_PRICE:
            value = item.getPrice();
            break;
        case COLUMN_NEED_MONEY:
            value = item.getNeedMony();
            break;
        case COLUMN_PART_DISCOUNT:
            value = getDiscount().getPartDiscount();
            break;
        case COLUMN_FULL_DISCOUNT:
            value = getDiscount().getFullDiscount();
            break;
        case COLUMN_VIP_PRICE_DISCOUNT:
            value = getDiscount().getVipPriceDiscount();
            break;
        case COLUMN_VIP_DISCOUNT_DISCOUNT:
            value = getDiscount().getVipDiscountDiscount();
            break;
        case COLUMN_FOOD_DISCOUNT:
            value = getDiscount().getSingleDiscount() + getDiscount().getTimeDiscount();
            break;
        case COLUMN_REAL_MONEY:
            value = item.getRealMony();
            break;
        default:
            value = 0;
            break;
        }
        return value;
    }
}

/*
 * Formats one food item as a seven-field comma-separated line: name, ID, code, unit, price,
 * second-level area ID and first-level area ID. Names and units are cut from the front, and codes
 * and area IDs are cut from the back. The ID goes through StringMatcher.getFoodID, and the price
 * is capped and scaled before NumTool formats it.
 */
package com.px.libcxtmodule.op.DownLoad;

import com.chen.util.NumTool;
import com.px.libcxtmodule.StringMatcher;
import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

public class FoodData implements CXTArgument {

    private final static String TAG = FoodData.class.getSimpleName();

    private String foodName;//商品名
    private String foodID;//商品编号
    private String foodCode;//助记码
    private String unit;//单位
    private int price;//售价
    private String secondFoodAreaID;//商品所属二级分区ID
    private String firstFoodAreaID;//商品所属一级分区ID

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public String getFoodID() {
        return foodID;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setSecondFoodAreaID(String secondFoodAreaID) {
        this.secondFoodAreaID = secondFoodAreaID;
    }

    public String getSecondFoodAreaID() {
        return secondFoodAreaID;
    }

    public void setFirstFoodAreaID(String firstFoodAreaID) {
        this.firstFoodAreaID = firstFoodAreaID;
    }

    public String getFirstFoodAreaID() {
        return firstFoodAreaID;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {

        StringBuilder writeFillData = new StringBuilder();

        /**商品名称-商品编号*/
        if (foodName.length() > 32) foodName = foodName.substring(0, 32);
        writeFillData.append(foodName);
        writeFillData.append(",");

        foodID = StringMatcher.getFoodID(foodID);
        writeFillData.append(foodID);
        writeFillData.append(",");

        /**商品编号-助记码*/
        if (foodCode.length() > 10)
            foodCode = foodCode.substring(foodCode.length() - 10, foodCode.length());
        writeFillData.append(foodCode);
        writeFillData.append(",");

        /**助记码-单位*/
        if (unit.length() > 4) unit = unit.substring(0, 4);
        writeFillData.append(unit);
        writeFillData.append(",");

        /**单位-售价*/
        if (price > 999999) {
            price = 999999;
        }
        writeFillData.append(NumTool.floatString(price / 100.0));
        writeFillData.append(",");

        /**售价-商品所属二级分区ID*/
        if (secondFoodAreaID.length() > 10) {
            secondFoodAreaID = secondFoodAreaID.substring(secondFoodAreaID.length() - 10, secondFoodAreaID.length());
        }
        writeFillData.append(secondFoodAreaID);
        writeFillData.append(",");

        /**商品所属二级分区ID-商品所属一级分区ID*/
        if (firstFoodAreaID.length() > 10) {
            firstFoodAreaID = firstFoodAreaID.substring(firstFoodAreaID.length() - 10, firstFoodAreaID.length());
        }
        writeFillData.append(firstFoodAreaID);

        return writeFillData.toString();

    }
}

/*
 * Formats one first-level food area as the text "name,ID" for download, cutting the name to its
 * first 20 characters and the ID to its last 10.
 */
package com.px.libcxtmodule.op.DownLoad;

import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

public class FirstFoodArea implements CXTArgument {

    private final static String TAG = FirstFoodArea.class.getSimpleName();

    private String foodAreaName;//商品所属一级区域中文名称
    private String foodAreaID;//商品所属一级区域ID

    public void setFoodAreaName(String foodAreaName) {
        this.foodAreaName = foodAreaName;
    }

    public String getFoodAreaName() {
        return foodAreaName;
    }

    public void setFoodAreaID(String foodAreaID) {
        this.foodAreaID = foodAreaID;
    }

    public String getFoodAreaID() {
        return foodAreaID;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {

        StringBuilder writeFillData = new StringBuilder();

        /**商品所属一级区域中文名称-商品所属一级区域ID*/
        if (foodAreaName.length() > 20) foodAreaName = foodAreaName.substring(0, 20);
        writeFillData.append(foodAreaName);
        writeFillData.append(",");

        if (foodAreaID.length() > 10)
            foodAreaID = foodAreaID.substring(foodAreaID.length() - 10, foodAreaID.length());
        writeFillData.append(foodAreaID);

        return writeFillData.toString();

    }
}

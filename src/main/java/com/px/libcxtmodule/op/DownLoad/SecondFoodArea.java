/*
 * Formats one second-level food area as "name,areaID,firstAreaID", keeping the first 20 characters
 * of the name and the last 10 of each ID. FirstFoodArea cuts its ID the same way, keeping the last
 * 10 characters, so an ID that is equal on both sides stays equal after cutting.
 */
package com.px.libcxtmodule.op.DownLoad;

import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

public class SecondFoodArea implements CXTArgument {

    private final static String TAG = SecondFoodArea.class.getSimpleName();

    private String foodAreaName;//商品所属二级区域中文名称
    private String foodAreaID;//商品所属二级区域ID
    private String firstAreaID;//商品所属一级区域ID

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

    public void setFirstAreaID(String firstAreaID) {
        this.firstAreaID = firstAreaID;
    }

    public String getFirstAreaID() {
        return firstAreaID;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {

        StringBuilder writeFillData = new StringBuilder();

        /**商品所属二级区域中文名称-商品所属二级区域ID*/
        if (foodAreaName.length() > 20) foodAreaName = foodAreaName.substring(0, 20);
        writeFillData.append(foodAreaName);
        writeFillData.append(",");

        if (foodAreaID.length() > 10) {
            foodAreaID = foodAreaID.substring(foodAreaID.length() - 10, foodAreaID.length());
        }
        writeFillData.append(foodAreaID);
        writeFillData.append(",");

        /**商品所属二级区域ID-商品所属一级区域ID*/
        if (firstAreaID.length() > 10) {
            firstAreaID = firstAreaID.substring(firstAreaID.length() - 10, firstAreaID.length());
        }
        writeFillData.append(firstAreaID);
        return writeFillData.toString();

    }
}

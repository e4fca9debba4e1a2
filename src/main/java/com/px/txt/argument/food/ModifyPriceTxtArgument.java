/*
 * Holds five string fields for a price change, key, devID, tableName, foodID and price, at
 * positions 0 to 4. The fields can be reached by index or through named accessors, which share the
 * same storage. The key and devID overrides make the base copyInfo copy the stored values.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class ModifyPriceTxtArgument extends BaseTxtArgument {
    private static final String TAG = "ModifyPriceTxtArgument";
    private String key;
    private String devID;

    private String tableName;
    private String foodID;

    /**
     * price is kept as text with no parsing or range check, so a value such as "12.50" or an empty
     * string is stored unchanged.
     */
    private String price;

    /**
     * get(4) returns price, and positions outside 0 to 4 return null.
     */
    @Override
    public Object get(int index) {
        Object o = null;
        switch (index){
            case 0:
                o = key;
                break;
            case 1:
                o = devID;
                break;
            case 2:
                o = tableName;
                break;
            case 3:
                o = foodID;
                break;
            case 4:
                o = price;
                break;
        }
        return o;
    }

    /**
     * Each case casts to String, so a number passed as price, for example an Integer, throws
     * ClassCastException instead of being converted.
     */
    @Override
    public void set(int index, Object object) {
        switch (index){
            case 0:
                key = (String) object;
                break;
            case 1:
                devID = (String) object;
                break;
            case 2:
                tableName = (String) object;
                break;
            case 3:
                foodID = (String) object;
                break;
            case 4:
                price = (String) object;
                break;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getDevID() {
        return devID;
    }

    @Override
    public void setDevID(String deviD) {
        this.devID = deviD;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFoodID() {
        return foodID;
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Values print in single quotes, so an empty price appears as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "ModifyPriceTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                ", tableName='" + tableName + '\'' +
                ", foodID='" + foodID + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}

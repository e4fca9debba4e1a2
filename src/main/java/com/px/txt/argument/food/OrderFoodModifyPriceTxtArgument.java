/*
 * Carries the request that changes an order's price: key, device, table, order id and the new
 * price, all stored as strings. It offers the same values through named accessors and through get
 * and set keyed by slots 0 to 4. It has no list slot and no add override.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class OrderFoodModifyPriceTxtArgument extends BaseTxtArgument {
    private static final String TAG = "OrderFoodModifyPriceTxtArgument";

    private String key;
    private String devID;
    private String tableName;
    private String orderID;
    private String price;

    /**
     * Maps slot 0 to key, 1 to devID, 2 to tableName, 3 to orderID and 4 to price. Any other slot
     * returns null.
     */
    @Override
    public Object get(int varId) {
        Object result = null;
        switch (varId) {
            case 0:
                result = key;
                break;
            case 1:
                result = devID;
                break;
            case 2:
                result = tableName;
                break;
            case 3:
                result = orderID;
                break;
            case 4:
                result = price;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Uses the same slot numbers as get, and every slot casts its value to String, so a non-String
     * value throws ClassCastException. Unknown slots are silently ignored.
     */
    @Override
    public void set(int varId, Object obj) {
        switch (varId) {
            case 0:
                key = (String) obj;
                break;
            case 1:
                devID = (String) obj;
                break;
            case 2:
                tableName = (String) obj;
                break;
            case 3:
                orderID = (String) obj;
                break;
            case 4:
                price = (String) obj;
                break;
            default:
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
    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Wraps each value in single quotes, unlike the other argument classes, so a price of 12.5
     * prints as price='12.5' and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "OrderFoodModifyPriceTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                ", tableName='" + tableName + '\'' +
                ", orderID='" + orderID + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}

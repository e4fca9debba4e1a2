/*
 * Holds a dish added outside the regular menu data, carrying its own unit, name, price, methods
 * and device name alongside the table, quantity and order id. Values are read and written through
 * named accessors or through get and set keyed by slots 0 to 11. Only waitState is an int, and set
 * turns null into 0 for it, while all other slots hold strings.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class TempFoodArgument extends BaseTxtArgument {
    private static final String TAG = "TempFoodArgument";
    private String key;
    private String devID;
    private String tableName;
    private String foodID;
    private String unit;
    private String name;
    private String foodNum;
    private String price;
    /**
     * The only primitive field here, so it defaults to 0 and is never null.
     */
    private int waitState;
    private String methods;
    private String devName;
    private String orderID;

    /**
     * Slot map: 0 key, 1 devID, 2 tableName, 3 foodID, 4 unit, 5 name, 6 foodNum, 7 price, 8
     * waitState, 9 methods, 10 devName, 11 orderID. Unknown slots return null.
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
                result = foodID;
                break;
            case 4:
                result = unit;
                break;
            case 5:
                result = name;
                break;
            case 6:
                result = foodNum;
                break;
            case 7:
                result = price;
                break;
            case 8:
                // Autoboxed to Integer, so callers of get receive an object even for the primitive
                // field.
                result = waitState;
                break;
            case 9:
                result = methods;
                break;
            case 10:
                result = devName;
                break;
            case 11:
                result = orderID;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Slots 0 to 7 and 9 to 11 cast to String and accept null. Slot 8 needs an Integer or null. A
     * wrong type on any slot throws ClassCastException.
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
                foodID = (String) obj;
                break;
            case 4:
                unit = (String) obj;
                break;
            case 5:
                name = (String) obj;
                break;
            case 6:
                foodNum = (String) obj;
                break;
            case 7:
                price = (String) obj;
                break;
            case 8:
                // Maps null to 0 so that unboxing null cannot throw. A value of 2 is stored as 2.
                waitState = obj == null ? 0 : (int) obj;
                break;
            case 9:
                methods = (String) obj;
                break;
            case 10:
                devName = (String) obj;
                break;
            case 11:
                orderID = (String) obj;
                break;

            // Unknown slots fall through to here and change no field.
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

    public String getFoodID() {
        return foodID;
    }

    public void setFoodID(String foodID) {
        this.foodID = foodID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFoodNum() {
        return foodNum;
    }

    public void setFoodNum(String foodNum) {
        this.foodNum = foodNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getWaitState() {
        return waitState;
    }

    public void setWaitState(int waitState) {
        this.waitState = waitState;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Prints all twelve fields in slot order. Price stays in whatever string form it was given, so
     * a price of 9.90 prints as price=9.90.
     */
    @Override
    public String toString() {
        return "TempFoodArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", unit=" + unit +
                ", name=" + name +
                ", foodNum=" + foodNum +
                ", price=" + price +
                ", waitState=" + waitState +
                ", methods=" + methods +
                ", devName=" + devName +
                ", orderID=" + orderID +
                '}';
    }
}

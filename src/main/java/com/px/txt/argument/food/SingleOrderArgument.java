/*
 * Describes one ordered dish within an order: which food, how many, how it is prepared, its combo
 * and order ids, and two integer counters. The values are exposed through named accessors and
 * through get and set keyed by slots 0 to 10. These objects are the items that
 * OrderFoodArgument.add collects into its list. The int fields behave differently from the string
 * fields when written through set.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class SingleOrderArgument extends BaseTxtArgument {
    private static final String TAG = "SingleOrderArgument";
    private String key;
    private String devID;
    private String tableName;
    private String foodID;
    private String foodNum;
    private String method;
    private String comboID;
    /**
     * Stored as a primitive, so it reads 0 until a value is set and can never be null.
     */
    private int waitState;
    private String orderID;
    private String foodUnitNum;
    private int peopleNum;

    /**
     * Slot map: 0 key, 1 devID, 2 tableName, 3 foodID, 4 foodNum, 5 method, 6 comboID, 7
     * waitState, 8 orderID, 9 foodUnitNum, 10 peopleNum. The int slots 7 and 10 come back
     * autoboxed as Integer, and unknown slots return null.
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
                result = foodNum;
                break;
            case 5:
                result = method;
                break;
            case 6:
                result = comboID;
                break;
            case 7:
                result = waitState;
                break;
            case 8:
                result = orderID;
                break;
            case 9:
                result = foodUnitNum;
                break;
            case 10:
                result = peopleNum;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * String slots cast directly and keep null. The int slots 7 and 10 need an Integer value, and
     * any other boxed type, such as Long, throws ClassCastException on the cast.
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
                foodNum = (String) obj;
                break;
            case 5:
                method = (String) obj;
                break;
            case 6:
                comboID = (String) obj;
                break;
            case 7:
                // A null becomes 0 here, because unboxing null into an int would throw
                // NullPointerException.
                waitState = obj == null ? 0 : (int) obj;
                break;
            case 8:
                orderID = (String) obj;
                break;
            case 9:
                foodUnitNum = (String) obj;
                break;
            case 10:
                // This is the last case and the switch has no default, so unknown slots leave
                // every field unchanged.
                peopleNum = obj == null ? 0 : (int) obj;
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

    public String getFoodNum() {
        return foodNum;
    }

    public void setFoodNum(String foodNum) {
        this.foodNum = foodNum;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getComboID() {
        return comboID;
    }

    public void setComboID(String comboID) {
        this.comboID = comboID;
    }

    public int getWaitState() {
        return waitState;
    }

    public void setWaitState(int waitState) {
        this.waitState = waitState;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getFoodUnitNum() {
        return foodUnitNum;
    }

    public void setFoodUnitNum(String foodUnitNum) {
        this.foodUnitNum = foodUnitNum;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    /**
     * Prints every field, including both ints, in declaration order. A line item with waitState 1
     * and peopleNum 4 shows waitState=1 and peopleNum=4.
     */
    @Override
    public String toString() {
        return "SingleOrderArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", foodNum=" + foodNum +
                ", method=" + method +
                ", comboID=" + comboID +
                ", waitState=" + waitState +
                ", orderID=" + orderID +
                ", foodUnitNum=" + foodUnitNum +
                ", peopleNum=" + peopleNum +
                '}';
    }
}

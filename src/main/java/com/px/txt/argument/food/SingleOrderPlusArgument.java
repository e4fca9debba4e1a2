/*
 * Describes one dish in the extended order form: food, quantity, method code and text, combo and
 * group ids, wait and switch states, and unit name and price. The fields are reached through named
 * accessors and through get and set keyed by slots 0 to 15. OrderFoodPlusArgument collects these
 * objects into its item list through add. Two of the fields are ints, and set turns a null into
 * zero for them rather than storing null.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;

public class SingleOrderPlusArgument extends BaseTxtArgument {
    private static final String TAG = "SingleOrderPlusArgument";
    private String key;
    private String devID;
    private String tableName;
    private String foodID;
    private String foodNum;
    private String methodCode;
    private String methodText;
    private String comboID;
    /**
     * A primitive int that defaults to 0, and set stores 0 when given null.
     */
    private int waitState;
    private String orderID;
    private String foodUnitNum;
    private String comboGroupNo;
    /**
     * Another primitive int, handled exactly like waitState: 0 until set, and 0 when set receives
     * null.
     */
    private int foodSwitchState;
    private String foodSwitchID;
    private String foodUnitName;
    private String foodUnitPrice;

    /**
     * Slot map: 0 key, 1 devID, 2 tableName, 3 foodID, 4 foodNum, 5 methodCode, 6 methodText, 7
     * comboID, 8 waitState, 9 orderID, 10 foodUnitNum, 11 comboGroupNo, 12 foodSwitchState, 13
     * foodSwitchID, 14 foodUnitName, 15 foodUnitPrice. Because the method takes two slots,
     * waitState sits at 8 and orderID at 9, one higher than in SingleOrderArgument, so the two
     * item types cannot share slot numbers. Ints come back as Integer, and unknown slots return
     * null.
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
                result = methodCode;
                break;
            case 6:
                result = methodText;
                break;
            case 7:
                result = comboID;
                break;
            case 8:
                result = waitState;
                break;
            case 9:
                result = orderID;
                break;
            case 10:
                result = foodUnitNum;
                break;
            case 11:
                result = comboGroupNo;
                break;
            case 12:
                result = foodSwitchState;
                break;
            case 13:
                result = foodSwitchID;
                break;
            case 14:
                result = foodUnitName;
                break;
            case 15:
                result = foodUnitPrice;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Uses the same numbering as get. String slots cast the value and keep null. Int slots require
     * an Integer, and unknown slots are ignored.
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
                methodCode = (String) obj;
                break;
            case 6:
                methodText = (String) obj;
                break;
            case 7:
                comboID = (String) obj;
                break;
            case 8:
                // The null check comes before the cast because unboxing null into an int throws
                // NullPointerException. With it, set(8, null) stores 0.
                waitState = obj == null ? 0 : (int) obj;
                break;
            case 9:
                orderID = (String) obj;
                break;
            case 10:
                foodUnitNum = (String) obj;
                break;
            case 11:
                comboGroupNo = (String) obj;
                break;
            case 12:
                // Same null-to-zero rule for slot 12, so set(12, null) leaves foodSwitchState at
                // 0.
                foodSwitchState = obj == null ? 0 : (int) obj;
                break;
            case 13:
                foodSwitchID = (String) obj;
                break;
            case 14:
                foodUnitName = (String) obj;
                break;
            case 15:
                foodUnitPrice = (String) obj;
                break;
            default:
                break;
        }
    }

    /**
     * Overrides the base accessor, so holders of the base type can read the key.
     */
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

    public String getMethodCode() {
        return methodCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public String getMethodText() {
        return methodText;
    }

    public void setMethodText(String methodText) {
        this.methodText = methodText;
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

    public String getComboGroupNo() {
        return comboGroupNo;
    }

    public void setComboGroupNo(String comboGroupNo) {
        this.comboGroupNo = comboGroupNo;
    }

    public int getFoodSwitchState() {
        return foodSwitchState;
    }

    /**
     * Takes a primitive and so cannot receive null, unlike the set path for slot 12.
     */
    public void setFoodSwitchState(int foodSwitchState) {
        this.foodSwitchState = foodSwitchState;
    }

    public String getFoodSwitchID() {
        return foodSwitchID;
    }

    public void setFoodSwitchID(String foodSwitchID) {
        this.foodSwitchID = foodSwitchID;
    }

    public String getFoodUnitName() {
        return foodUnitName;
    }

    public void setFoodUnitName(String foodUnitName) {
        this.foodUnitName = foodUnitName;
    }

    public String getFoodUnitPrice() {
        return foodUnitPrice;
    }

    public void setFoodUnitPrice(String foodUnitPrice) {
        this.foodUnitPrice = foodUnitPrice;
    }

    /**
     * Lists all sixteen fields in slot order, with the ints printed as numbers.
     */
    @Override
    public String toString() {
        return "SingleOrderPlusArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", foodID=" + foodID +
                ", foodNum=" + foodNum +
                ", methodCode=" + methodCode +
                ", methodText=" + methodText +
                ", comboID=" + comboID +
                ", waitState=" + waitState +
                ", orderID=" + orderID +
                ", foodUnitNum=" + foodUnitNum +
                ", comboGroupNo=" + comboGroupNo +
                ", foodSwitchState=" + foodSwitchState +
                ", foodSwitchID=" + foodSwitchID +
                ", foodUnitName=" + foodUnitName +
                ", foodUnitPrice=" + foodUnitPrice +
                '}';
    }
}

/*
 * Holds one food order as a set of string fields plus a growing list of SingleOrderArgument line
 * items. Each value can be reached two ways: through named getters and setters, or through get and
 * set keyed by a numeric slot from 0 to 8, where slot 8 is the item list. The add method appends
 * one item to that list, and the switch statements must keep the same slot-to-field mapping for a
 * value written by set to come back from get.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

public class OrderFoodArgument extends BaseTxtArgument {
    private static final String TAG = "OrderFoodArgument";
    private String key;
    private String devID;
    private String tableName;
    private String devNamePre;
    private String memo;
    private String orderID;
    private String devNameMid;
    private String devNameEnd;
    /**
     * Starts as an empty list, so add can append items before anyone calls set(8, ...) or
     * setSingleOrders.
     */
    private ArrayList<SingleOrderArgument> singleOrders = new ArrayList<>();

    /**
     * Looks up a field by slot number: 0 key, 1 devID, 2 tableName, 3 devNamePre, 4 memo, 5
     * orderID, 6 devNameMid, 7 devNameEnd, 8 the item list. Any other number falls to default and
     * returns null, so null can mean either an unset field or an unknown slot.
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
                result = devNamePre;
                break;
            case 4:
                result = memo;
                break;
            case 5:
                result = orderID;
                break;
            case 6:
                result = devNameMid;
                break;
            case 7:
                result = devNameEnd;
                break;
            case 8:
                result = singleOrders;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Writes a field by the same slot numbers as get. Slots 0 to 7 cast the value to String, so
     * passing another type throws ClassCastException, while null is stored as is. Unknown slots
     * are ignored without error.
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
                devNamePre = (String) obj;
                break;
            case 4:
                memo = (String) obj;
                break;
            case 5:
                orderID = (String) obj;
                break;
            case 6:
                devNameMid = (String) obj;
                break;
            case 7:
                devNameEnd = (String) obj;
                break;
            case 8:
                // Stores the caller's list object itself rather than a copy, so later add calls
                // change the list the caller still holds.
                singleOrders = (ArrayList<SingleOrderArgument>) obj;
                break;
            default:
                break;
        }
    }

    /**
     * Overrides the base accessor, so code that holds only the base type can still read the key.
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

    public String getDevNamePre() {
        return devNamePre;
    }

    public void setDevNamePre(String devNamePre) {
        this.devNamePre = devNamePre;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDevNameMid() {
        return devNameMid;
    }

    public void setDevNameMid(String devNameMid) {
        this.devNameMid = devNameMid;
    }

    public String getDevNameEnd() {
        return devNameEnd;
    }

    public void setDevNameEnd(String devNameEnd) {
        this.devNameEnd = devNameEnd;
    }

    public ArrayList<SingleOrderArgument> getSingleOrders() {
        return singleOrders;
    }

    public void setSingleOrders(ArrayList<SingleOrderArgument> singleOrders) {
        this.singleOrders = singleOrders;
    }


    /**
     * Appends only when the slot is 8; the item list is the only slot that grows, and calls with
     * any other slot are ignored. The argument is cast, so a TxtArgument that is not a
     * SingleOrderArgument throws ClassCastException.
     */
    @Override
    public void add(int varId, TxtArgument argument) {
        if (varId == 8) {
            singleOrders.add((SingleOrderArgument) argument);
        }
    }

    /**
     * Prints the item list as its size, not its contents, so an order with three items shows
     * singleOrders=[3].
     */
    @Override
    public String toString() {
        return "OrderFoodArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", devNamePre=" + devNamePre +
                ", memo=" + memo +
                ", orderID=" + orderID +
                ", devNameMid=" + devNameMid +
                ", devNameEnd=" + devNameEnd +
                ", singleOrders=" + "[" + singleOrders.size() + "]" +
                '}';
    }
}

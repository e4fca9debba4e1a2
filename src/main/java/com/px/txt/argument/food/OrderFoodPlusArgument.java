/*
 * Holds an extended food order: the table and device, user and memo codes, people count, order id,
 * card number, and a list of SingleOrderPlusArgument line items. Values are reached through named
 * accessors or through get and set keyed by slots 0 to 10. Slot 10 is the item list, which add
 * grows one entry at a time. get and set share the same numbering, and an item list that add
 * appends to must be kept in that list slot.
 */
package com.px.txt.argument.food;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

public class OrderFoodPlusArgument extends BaseTxtArgument {
    private static final String TAG = "OrderFoodPlusArgument";
    private String key;
    private String devID;
    private String tableName;
    private String teUserNo;
    private String blankSpace;
    private String memoCode;
    private String memoText;
    private String peopleCount;
    private String orderId;
    private String selfOrderCardNo;
    /**
     * Starts empty, so add works without an earlier set(10, ...).
     */
    private ArrayList<SingleOrderPlusArgument> singleOrderPluss = new ArrayList<>();

    /**
     * Slot map: 0 key, 1 devID, 2 tableName, 3 teUserNo, 4 blankSpace, 5 memoCode, 6 memoText, 7
     * peopleCount, 8 orderId, 9 selfOrderCardNo, 10 the item list. Other slots return null. The
     * list is at 10 here, not at 8 as in OrderFoodArgument.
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
                result = teUserNo;
                break;
            case 4:
                result = blankSpace;
                break;
            case 5:
                result = memoCode;
                break;
            case 6:
                result = memoText;
                break;
            case 7:
                result = peopleCount;
                break;
            case 8:
                result = orderId;
                break;
            case 9:
                result = selfOrderCardNo;
                break;
            case 10:
                result = singleOrderPluss;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Slots 0 to 9 cast to String, and slot 10 casts to the item list type. A value of the wrong
     * type throws ClassCastException, and an unknown slot changes nothing.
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
                teUserNo = (String) obj;
                break;
            case 4:
                blankSpace = (String) obj;
                break;
            case 5:
                memoCode = (String) obj;
                break;
            case 6:
                memoText = (String) obj;
                break;
            case 7:
                peopleCount = (String) obj;
                break;
            case 8:
                orderId = (String) obj;
                break;
            case 9:
                selfOrderCardNo = (String) obj;
                break;
            case 10:
                // Keeps the caller's list by reference, so the caller and this object share the
                // list that add later appends to.
                singleOrderPluss = (ArrayList<SingleOrderPlusArgument>) obj;
                break;
            default:
                break;
        }
    }

    /**
     * Overrides the base accessor, so callers working with the base type can still reach the key.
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

    public String getTeUserNo() {
        return teUserNo;
    }

    public void setTeUserNo(String teUserNo) {
        this.teUserNo = teUserNo;
    }

    public String getBlankSpace() {
        return blankSpace;
    }

    public void setBlankSpace(String blankSpace) {
        this.blankSpace = blankSpace;
    }

    public String getMemoCode() {
        return memoCode;
    }

    public void setMemoCode(String memoCode) {
        this.memoCode = memoCode;
    }

    public String getMemoText() {
        return memoText;
    }

    public void setMemoText(String memoText) {
        this.memoText = memoText;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSelfOrderCardNo() {
        return selfOrderCardNo;
    }

    public void setSelfOrderCardNo(String selfOrderCardNo) {
        this.selfOrderCardNo = selfOrderCardNo;
    }

    public ArrayList<SingleOrderPlusArgument> getSingleOrderPluss() {
        return singleOrderPluss;
    }

    /**
     * Despite its name, it replaces singleOrderPluss, the same field that slot 10 and add use.
     */
    public void setSingleOrders(ArrayList<SingleOrderPlusArgument> singleOrderPluss) {
        this.singleOrderPluss = singleOrderPluss;
    }

    /**
     * Appends only for slot 10 and ignores all other slots. The cast means only
     * SingleOrderPlusArgument items are accepted, and any other TxtArgument throws
     * ClassCastException.
     */
    @Override
    public void add(int varId, TxtArgument argument) {
        if (varId == 10) {
            singleOrderPluss.add((SingleOrderPlusArgument) argument);
        }
    }

    /**
     * Shows the item list only as a count in brackets, so two items print as singleOrderPluss=[2].
     */
    @Override
    public String toString() {
        return "OrderFoodPlusArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", teUserNo=" + teUserNo +

                ", memoCode=" + memoCode +
                ", memoText=" + memoText +
                ", peopleCount=" + peopleCount +
                ", orderId=" + orderId +
                ", selfOrderCardNo=" + selfOrderCardNo +
                ",singleOrderPluss=" + "[" + singleOrderPluss.size() + "]" +
                "}";
    }
}

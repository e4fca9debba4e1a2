/*
 * Holds one bill payment as nine string fields plus a list of PayInfoTxtArgument entries,
 * reachable either by index through get, set and add or through named getters and setters. Both
 * routes read and write the same fields, so a value stored with set(6, "88.00") is what
 * getRealyMoney() returns. Index 9 is the list: set and setPayInfoList replace it with the
 * caller's list, while add appends one entry to the current list. Indices other than 0 to 9 read
 * as null and are ignored on write.
 */
package com.px.txt.argument.vip;

import com.px.txt.argument.BaseTxtArgument;
import com.px.txt.argument.TxtArgument;

import java.util.ArrayList;

public class BillInfoPayTxtArgument extends BaseTxtArgument {
    private final static String TAG = BillInfoPayTxtArgument.class.getSimpleName();
    private String key;
    private String devID;
    private String tableName;
    private String cashierNo;
    private String orderType;
    private String receivableMoney;
    private String realyMoney;
    private String expensesFee;
    private String orderId;
    /**
     * Starts as an empty list so add(9, ...) works before any list is set; after set(9, null) or
     * setPayInfoList(null), a later add throws NullPointerException.
     */
    private ArrayList<PayInfoTxtArgument> payInfoList = new ArrayList<>();

    /**
     * Maps the index to a field through the switch; an unmatched index leaves obj null, which the
     * caller cannot tell apart from a field that was never set.
     */
    @Override
    public Object get(int varId) {
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = tableName;
                break;
            case 3:
                obj = cashierNo;
                break;
            case 4:
                obj = orderType;
                break;
            case 5:
                obj = receivableMoney;
                break;
            case 6:
                obj = realyMoney;
                break;
            case 7:
                obj = expensesFee;
                break;
            case 8:
                obj = orderId;
                break;
            case 9:
                obj = payInfoList;
                break;
        }
        return obj;
    }

    /**
     * Indices 0 to 8 cast to String, so any other type throws ClassCastException and leaves the
     * field unchanged; null is accepted and clears the field.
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
                cashierNo = (String) obj;
                break;
            case 4:
                orderType = (String) obj;
                break;
            case 5:
                receivableMoney = (String) obj;
                break;
            case 6:
                realyMoney = (String) obj;
                break;
            case 7:
                expensesFee = (String) obj;
                break;
            case 8:
                orderId = (String) obj;
                break;
            case 9:
                // The cast to ArrayList is unchecked, so element types are not verified here; a
                // wrong element type fails only when an entry is later read as PayInfoTxtArgument.
                // The list itself is stored, so later changes by the caller show up in this
                // object.
                payInfoList = (ArrayList<PayInfoTxtArgument>) obj;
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

    public String getCashierNo() {
        return cashierNo;
    }

    public void setCashierNo(String cashierNo) {
        this.cashierNo = cashierNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getReceivableMoney() {
        return receivableMoney;
    }

    public void setReceivableMoney(String receivableMoney) {
        this.receivableMoney = receivableMoney;
    }

    public String getRealyMoney() {
        return realyMoney;
    }

    public void setRealyMoney(String realyMoney) {
        this.realyMoney = realyMoney;
    }

    public String getExpensesFee() {
        return expensesFee;
    }

    public void setExpensesFee(String expensesFee) {
        this.expensesFee = expensesFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public ArrayList<PayInfoTxtArgument> getPayInfoList() {
        return payInfoList;
    }

    public void setPayInfoList(ArrayList<PayInfoTxtArgument> payInfoList) {
        this.payInfoList = payInfoList;
    }

    /**
     * Only index 9 has a branch, so add with any other index does nothing; the argument must be a
     * PayInfoTxtArgument or the cast throws ClassCastException.
     */
    @Override
    public void add(int varId, TxtArgument obj) {
        switch (varId) {
            case 9:
                payInfoList.add((PayInfoTxtArgument) obj);
                break;
        }
    }

    /**
     * Each string field is wrapped in quotes, so a null field prints as key='null'; the list is
     * rendered by ArrayList.toString, which calls toString on each entry.
     */
    @Override
    public String toString() {
        return "BillInfoPayTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                ", tableName='" + tableName + '\'' +
                ", cashierNo='" + cashierNo + '\'' +
                ", orderType='" + orderType + '\'' +
                ", receivableMoney='" + receivableMoney + '\'' +
                ", realyMoney='" + realyMoney + '\'' +
                ", expensesFee='" + expensesFee + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payInfoList=" + payInfoList +
                '}';
    }
}

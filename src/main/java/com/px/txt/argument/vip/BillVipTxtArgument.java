/*
 * Carries one VIP bill as sixteen string fields, addressed by index 0 to 15 through get and set or
 * by the named getters and setters, which all share the same storage. The case labels fix the
 * mapping: for example, set(10, "12.50") writes moneyAmount, and getMoneyAmount() then returns
 * "12.50". There is no list field and no add override in this class. get returns null for an index
 * outside 0 to 15, and set ignores such an index.
 */
package com.px.txt.argument.vip;

import com.px.txt.argument.BaseTxtArgument;

public class BillVipTxtArgument extends BaseTxtArgument {
    private final static String TAG = BillVipTxtArgument.class.getSimpleName();
    /**
     * Fields are declared in index order: key is 0, devID 1, and so on to billMemo at 15, matching
     * the switch cases in get and set.
     */
    private String key;
    private String devID;
    private String tableName;
    private String teUserNo;
    private String cashierType;
    private String orderType;
    private String cashierMemo;
    private String orderId;
    private String orderSerialNo;
    private String orderFromType;
    private String moneyAmount;
    private String expensesFee;
    private String payBillOrderNo;
    private String vipCardNo;
    private String vipCardName;
    private String billMemo;

    /**
     * No range check throws; a negative or too large index falls through the switch and returns
     * null, the same result as a field that holds null.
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
                obj = teUserNo;
                break;
            case 4:
                obj = cashierType;
                break;
            case 5:
                obj = orderType;
                break;
            case 6:
                obj = cashierMemo;
                break;
            case 7:
                obj = orderId;
                break;
            case 8:
                obj = orderSerialNo;
                break;
            case 9:
                obj = orderFromType;
                break;
            case 10:
                obj = moneyAmount;
                break;
            case 11:
                obj = expensesFee;
                break;
            case 12:
                obj = payBillOrderNo;
                break;
            case 13:
                obj = vipCardNo;
                break;
            case 14:
                obj = vipCardName;
                break;
            case 15:
                obj = billMemo;
                break;
        }
        return obj;
    }

    /**
     * Each branch casts to String, so passing another type such as an Integer throws
     * ClassCastException before the field is assigned; null is accepted and clears the field.
     * Because the numbers are bound to fields only by these case labels, moving a label changes
     * which field every write by number reaches.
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
                cashierType = (String) obj;
                break;
            case 5:
                orderType = (String) obj;
                break;
            case 6:
                cashierMemo = (String) obj;
                break;
            case 7:
                orderId = (String) obj;
                break;
            case 8:
                orderSerialNo = (String) obj;
                break;
            case 9:
                orderFromType = (String) obj;
                break;
            case 10:
                moneyAmount = (String) obj;
                break;
            case 11:
                expensesFee = (String) obj;
                break;
            case 12:
                payBillOrderNo = (String) obj;
                break;
            case 13:
                vipCardNo = (String) obj;
                break;
            case 14:
                vipCardName = (String) obj;
                break;
            case 15:
                billMemo = (String) obj;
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

    /**
     * Has no supertype counterpart; code holding only the base type reads this value with get(2).
     */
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

    public String getCashierType() {
        return cashierType;
    }

    public void setCashierType(String cashierType) {
        this.cashierType = cashierType;
    }

    /**
     * orderType sits at index 5 here but at index 4 in BillInfoPayTxtArgument, so the same number
     * means different fields in the two classes.
     */
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCashierMemo() {
        return cashierMemo;
    }

    public void setCashierMemo(String cashierMemo) {
        this.cashierMemo = cashierMemo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSerialNo() {
        return orderSerialNo;
    }

    public void setOrderSerialNo(String orderSerialNo) {
        this.orderSerialNo = orderSerialNo;
    }

    public String getOrderFromType() {
        return orderFromType;
    }

    public void setOrderFromType(String orderFromType) {
        this.orderFromType = orderFromType;
    }

    /**
     * The value is kept as the text it was given; nothing here parses or checks it as a number.
     */
    public String getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public String getExpensesFee() {
        return expensesFee;
    }

    public void setExpensesFee(String expensesFee) {
        this.expensesFee = expensesFee;
    }

    public String getPayBillOrderNo() {
        return payBillOrderNo;
    }

    public void setPayBillOrderNo(String payBillOrderNo) {
        this.payBillOrderNo = payBillOrderNo;
    }

    /**
     * vipCardNo is index 13 here, while QueryVipBillTxtArgument keeps its own vipCardNo at index
     * 3.
     */
    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public String getVipCardName() {
        return vipCardName;
    }

    public void setVipCardName(String vipCardName) {
        this.vipCardName = vipCardName;
    }

    public String getBillMemo() {
        return billMemo;
    }

    public void setBillMemo(String billMemo) {
        this.billMemo = billMemo;
    }

    /**
     * Lists all sixteen fields in index order, each in quotes, so null shows as 'null' and an
     * empty string as ''.
     */
    @Override
    public String toString() {
        return "BillVipTxtArgument{" +
                "key='" + key + '\'' +
                ", devID='" + devID + '\'' +
                ", tableName='" + tableName + '\'' +
                ", teUserNo='" + teUserNo + '\'' +
                ", cashierType='" + cashierType + '\'' +
                ", orderType='" + orderType + '\'' +
                ", cashierMemo='" + cashierMemo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderSerialNo='" + orderSerialNo + '\'' +
                ", orderFromType='" + orderFromType + '\'' +
                ", moneyAmount='" + moneyAmount + '\'' +
                ", expensesFee='" + expensesFee + '\'' +
                ", payBillOrderNo='" + payBillOrderNo + '\'' +
                ", vipCardNo='" + vipCardNo + '\'' +
                ", vipCardName='" + vipCardName + '\'' +
                ", billMemo='" + billMemo + '\'' +
                '}';
    }
}

/*
 * Holds one payment or discount line as five string fields, indexed 0 to 4 in get and set and also
 * reachable through named accessors over the same storage. Instances of this class are the entries
 * that BillInfoPayTxtArgument.add(9, ...) appends to its list. An index outside 0 to 4 reads as
 * null and is ignored on write.
 */
package com.px.txt.argument.vip;

import com.px.txt.argument.BaseTxtArgument;

public class PayInfoTxtArgument extends BaseTxtArgument {
    private final static String TAG = PayInfoTxtArgument.class.getSimpleName();
    private String key;
    private String devID;
    private String discountOrPayType;
    private String discountOrPayMoney;
    private String discountMemoOrPayMemoOrVipCardNo;

    /**
     * Unlike the bill classes, this one has no tableName, so index 2 already points at
     * discountOrPayType; unmatched indices leave obj null.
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
                obj = discountOrPayType;
                break;
            case 3:
                obj = discountOrPayMoney;
                break;
            case 4:
                obj = discountMemoOrPayMemoOrVipCardNo;
                break;
        }
        return obj;
    }

    /**
     * Casts every value to String, so a non-String argument throws ClassCastException and null
     * clears the field.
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
                discountOrPayType = (String) obj;
                break;
            case 3:
                discountOrPayMoney = (String) obj;
                break;
            case 4:
                discountMemoOrPayMemoOrVipCardNo = (String) obj;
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

    /**
     * getDevID and setDevID override the supertype, so devID is readable through the base type,
     * while the three discount or pay fields need this class or their index.
     */
    @Override
    public String getDevID() {
        return devID;
    }

    @Override
    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getDiscountOrPayType() {
        return discountOrPayType;
    }

    public void setDiscountOrPayType(String discountOrPayType) {
        this.discountOrPayType = discountOrPayType;
    }

    public String getDiscountOrPayMoney() {
        return discountOrPayMoney;
    }

    public void setDiscountOrPayMoney(String discountOrPayMoney) {
        this.discountOrPayMoney = discountOrPayMoney;
    }

    public String getDiscountMemoOrPayMemoOrVipCardNo() {
        return discountMemoOrPayMemoOrVipCardNo;
    }

    public void setDiscountMemoOrPayMemoOrVipCardNo(String discountMemoOrPayMemoOrVipCardNo) {
        this.discountMemoOrPayMemoOrVipCardNo = discountMemoOrPayMemoOrVipCardNo;
    }
}

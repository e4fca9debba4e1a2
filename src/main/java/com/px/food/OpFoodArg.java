/*
 * Carries the arguments of one operation on a food in a bill: bill id, food id, quantity, reason,
 * two scope flags and an option code. It is built either directly from ids, quantity and option,
 * or by reading a StringArrayList in a fixed order.
 */
package com.px.food;

import com.chen.util.StringArrayList;

public class OpFoodArg {
    private static final String TAG = "OpFoodArg";

    private String billId;
    private String foodId;
    private float num;
    private String reason;
    private boolean byTable;
    private boolean byDetail;
    private int option;

    /**
     * reason stays null and both flags stay false; set them afterward if needed.
     */
    public OpFoodArg(String billId, String foodId, float num, int option) {
        this.billId = billId;
        this.foodId = foodId;
        this.num = num;
        this.option = option;
    }

    /**
     * Reads billId, foodId, num, reason, byTable and byDetail in that order, so the sender must
     * put them into the list in the same order; option comes from the caller, not the list.
     */
    public OpFoodArg(StringArrayList list, int option) {
        this.option = option;
        billId = list.readUTF();
        foodId = list.readUTF();
        num = list.readFloat();
        reason = list.readUTF();
        byTable = list.readBoolean();
        byDetail = list.readBoolean();
    }

    public String getBillId() {
        return billId;
    }

    public String getFoodId() {
        return foodId;
    }

    public float getNum() {
        return num;
    }

    public String getReason() {
        return reason;
    }

    public boolean isByTable() {
        return byTable;
    }

    public boolean isByDetail() {
        return byDetail;
    }

    public int getOption() {
        return option;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setByTable(boolean byTable) {
        this.byTable = byTable;
    }

    public void setByDetail(boolean byDetail) {
        this.byDetail = byDetail;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "OpFoodArg{" +
                "billId=" + billId +
                ", foodId=" + foodId +
                ", num=" + num +
                ", reason=" + reason +
                ", isByTable=" + byTable +
                ", isByDetail=" + byDetail +
                ", option=" + option +
                '}';
    }
}

/*
 * Stores one line item of a take-meal order (food id, code, name, quantity, unit price, remark,
 * specification and practice) and serializes it as three UTF strings, two floats and three more
 * UTF strings in that fixed order. Both write overloads produce identical bytes and read consumes
 * them in the same order, so the three must change together.
 */
package com.px.group.takemeal;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class GroupTakeMealSingleOrder extends Saveable<GroupTakeMealSingleOrder> {

    /**
     * Shared prototype used by the order class to read arrays of items.
     */
    public static final GroupTakeMealSingleOrder READER = new GroupTakeMealSingleOrder();
    @Override
    public GroupTakeMealSingleOrder  newObject() { return new GroupTakeMealSingleOrder(); }
    @Override
    public GroupTakeMealSingleOrder[] newArray(int len) {  return new GroupTakeMealSingleOrder[len]; }

    private String foodId =""; //菜品ID
    private String foodCode=""; //菜品编码
    private String foodName =""; //菜品名称
    /**
     * A float, so fractional portions can be stored and written as such.
     */
    private float qty=0; //数量
    private float price=0; //单价
    private String remark =""; //备注
    private String specification =""; //规格
    private String practice="";//做法

    public String getFoodId() { return foodId; }
    public void setFoodId(String foodId) { this.foodId = foodId; }
    public String getFoodCode() {return foodCode; }
    public void setFoodCode(String foodCode) { this.foodCode = foodCode; }
    public String getFoodName() { return foodName; }
    public void setFoodName(String foodName) { this.foodName = foodName; }
    public float getQty() { return qty; }
    public void setQty(float qty) { this.qty = qty; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getSpecification() { return specification; }
    public void setSpecification(String specification) { this.specification = specification; }
    public String getPractice() { return practice; }
    public void setPractice(String practice) { this.practice = practice; }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret;
        try {
            dout.writeUTF(foodId);
            dout.writeUTF(foodCode);
            dout.writeUTF(foodName);
            dout.writeFloat(qty);
            dout.writeFloat(price);
            dout.writeUTF(remark);
            dout.writeUTF(specification);
            dout.writeUTF(practice);
            ret = true;
        } catch (Throwable t) {
            // Errors are swallowed; the caller only sees false and the stream may hold a partial
            // record.
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean write(DataOutput dout, int ver) {
        boolean ret;
        try {
            dout.writeUTF(foodId);
            dout.writeUTF(foodCode);
            dout.writeUTF(foodName);
            dout.writeFloat(qty);
            dout.writeFloat(price);
            dout.writeUTF(remark);
            dout.writeUTF(specification);
            dout.writeUTF(practice);
            ret = true;
        } catch (Throwable t) {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean  read(DataInput din){
        // Starts false so any read error, including a truncated stream, yields false with earlier
        // fields already overwritten.
        boolean ret = false;
        try {
            foodId = din.readUTF();
            foodCode = din.readUTF();
            foodName = din.readUTF();
            qty = din.readFloat();
            price = din.readFloat();
            remark = din.readUTF();
            specification =din.readUTF();
            practice=din.readUTF();
            ret = true;
        } catch (Throwable t) {
        }
        return ret;
    }
}

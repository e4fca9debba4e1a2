package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * 菜品提成详情: one ordered food that earns a commission.
 */
public class FoodCommissionInfoDetail extends Saveable<FoodCommissionInfoDetail> {

    public static final FoodCommissionInfoDetail READER = new FoodCommissionInfoDetail();

    private long time = 0; // 点菜时间
    private float price = 0; // 单价
    private float num = 0; // 数量
    private float money = 0; // 实收金额
    private int commission = 0; // 提成。单位：分
    private int type = 0; // 提成方式，0：比例；其他：固定
    private String foodName = "";
    private String foodId = "";
    private String numberId = ""; // 提成人编号
    private String name = ""; // 提成人名称

    @Override
    public FoodCommissionInfoDetail newObject() {
        return new FoodCommissionInfoDetail();
    }

    @Override
    public FoodCommissionInfoDetail[] newArray(int size) {
        return new FoodCommissionInfoDetail[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeLong(time);
            dout.writeFloat(price);
            dout.writeFloat(num);
            dout.writeFloat(money);
            dout.writeInt(commission);
            dout.writeInt(type);
            dout.writeUTF(foodName);
            dout.writeUTF(foodId);
            dout.writeUTF(numberId);
            dout.writeUTF(name);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            time = din.readLong();
            price = din.readFloat();
            num = din.readFloat();
            money = din.readFloat();
            commission = din.readInt();
            type = din.readInt();
            foodName = din.readUTF();
            foodId = din.readUTF();
            numberId = din.readUTF();
            name = din.readUTF();
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public float getNum() { return num; }
    public void setNum(float num) { this.num = num; }
    public float getMoney() { return money; }
    public void setMoney(float money) { this.money = money; }
    public int getCommission() { return commission; }
    public void setCommission(int commission) { this.commission = commission; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFoodName() { return foodName; }
    public void setFoodName(String foodName) { this.foodName = foodName; }
    public String getFoodId() { return foodId; }
    public void setFoodId(String foodId) { this.foodId = foodId; }
    public String getNumberId() { return numberId; }
    public void setNumberId(String numberId) { this.numberId = numberId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

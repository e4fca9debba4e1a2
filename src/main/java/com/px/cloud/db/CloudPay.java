/*
 * Carries one payment line for the cloud side: amount, payment method id, name and memo, price,
 * value type, value, count, and the groupon food rules. It is filled either from an order Pay and
 * its PayMethod through the two-argument constructor, or from binary or JSON input, and it can be
 * written back to both forms. The getPayUrl flag only changes JSON output, where money becomes a
 * string, and the flag itself is stored in neither form.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.order.Pay;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

public class CloudPay extends Saveable<CloudPay> {

    static public final CloudPay READER = new CloudPay();

    // 金额
    private double money = 0;
    // 支付方式ID
    private String paymethodid = "";
    // 当值类型为微信支付或者支付宝支付的时候 memo才有值
    private String memo = "";
    // 支付方式名称
    private String name = "";
    // 支付方式折扣:10折 5折
    private double price = 0;
    // 支付价值类型 实收/折扣/抵扣等等
    private int type = 0;
    // 支付方式值
    private double value = 0;
    // 支付次数
    private int num = 0;
    /**
     * Set only by the two-argument constructor; the no-argument constructor, newObject and the
     * read methods leave it false, so objects restored from binary or JSON write money as a
     * number.
     */
    private boolean getPayUrl;

    /**
     * Both are taken from the method's GrouponInfo when it exists; otherwise they stay null.
     */
    private String[] excudeFoodIds;
    private String foodId;

    public CloudPay() {
    }

    /**
     * Takes the amount, pay method id and count from p first. When p has a PayMethod, that
     * method's id replaces the one from p, and its memo, name, price, rtype and value are copied
     * too. Without a PayMethod those fields keep their defaults of empty strings and zero.
     */
    public CloudPay(Pay p, boolean getpay) {
        money = p.getMoney();
        getPayUrl = getpay;
        paymethodid = p.getPayMethodId();
        num = p.getNum();
        PayMethod pm = p.getPm();
        if (pm != null) {
            paymethodid = pm.getId();
            memo = pm.getMemo();
            name = pm.getName();
            price = pm.getPrice();
            type = pm.getRtype();
            value = pm.getValue();
            GrouponInfo gp = pm.getGrouponInfo();
            if (gp != null) {
                excudeFoodIds = gp.getExcludeFoodIds();
                foodId = gp.getFoodId();
            }
        }
    }


    @Override
    public CloudPay newObject() {
        return new CloudPay();
    }

    @Override
    public CloudPay[] newArray(int size) {
        return new CloudPay[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeDouble(money);
            dout.writeUTF(paymethodid);
            dout.writeUTF(memo);
            dout.writeUTF(name);
            dout.writeDouble(price);
            dout.writeInt(type);
            dout.writeDouble(value);
            dout.writeInt(num);
            // IOTool.writeStringArray decides the array layout; read must call
            // IOTool.readStringArray at the same position.
            IOTool.writeStringArray(dout, excudeFoodIds);
            dout.writeUTF(foodId);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            money = din.readDouble();
            paymethodid = din.readUTF();
            memo = din.readUTF();
            name = din.readUTF();
            price = din.readDouble();
            type = din.readInt();
            value = din.readDouble();
            num = din.readInt();
            excudeFoodIds = IOTool.readStringArray(din);
            // Must stay last to match the order in write.
            foodId =  din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            money = din.readDouble("money");
            paymethodid = din.readUTF("paymethodid");
            memo = din.readUTF("memo");
            name = din.readUTF("name");
            price = din.readDouble("price");
            type = din.readInt("type");
            value = din.readDouble("value");
            num = din.readInt("num");
            // The key is spelled exactly like the field, "excudeFoodIds"; read and write must use
            // the same spelling.
            excudeFoodIds = din.readStringArray("excudeFoodIds");
            foodId = din.readUTF("foodId");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            if (getPayUrl) {
                dout.put("money", NumTool.floatString(money));
            } else {
                dout.put("money", money);
            }
            dout.put("paymethodid", paymethodid);
            dout.put("memo", memo);
            dout.put("name", name);
            dout.put("price", price);
            dout.put("type", type);
            dout.put("value", value);
            // these payment types carry their transaction number in memo
            if (type == 4 || type == 10 || type == 11) {
                // txNo repeats memo under a second key; read(JsonObject) never reads txNo back.
                dout.put("txNo", memo);
            }
            dout.put("num", num);
            dout.put("excudeFoodIds", excudeFoodIds);
            dout.put("foodId", foodId);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPaymethodid() {
        return paymethodid;
    }

    public void setPaymethodid(String paymethodid) {
        this.paymethodid = paymethodid;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String[] getExcudeFoodIds() {
        return excudeFoodIds;
    }

    public void setExcudeFoodIds(String[] excudeFoodIds) {
        this.excudeFoodIds = excudeFoodIds;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }
}

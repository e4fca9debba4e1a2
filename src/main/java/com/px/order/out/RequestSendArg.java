/*
 * Carries the arguments of one delivery request for an order, and converts them to and from a
 * binary stream and a JsonObject. The binary pair write(DataOutput) and read(DataInput) handle the
 * seven fields in one fixed order. The JSON pair uses one key per field, named after the field.
 * Every conversion method catches any Throwable and reports failure by returning false or null
 * instead of throwing, so callers must check the return value.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class RequestSendArg extends Saveable<RequestSendArg>
{
    /**
     * Shared instance on which newObject and newArray can be called to create fresh objects and
     * arrays of this type without a constructor call at the call site.
     */
    public final static RequestSendArg READER = new RequestSendArg();

    @Override
    public RequestSendArg newObject()
    {
        return new RequestSendArg();
    }

    @Override
    public RequestSendArg[] newArray(int arraySize)
    {
        return new RequestSendArg[arraySize];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        // This write order must stay identical to the read order in read(DataInput), since the
        // stream carries no field names; inserting or moving one field breaks decoding of every
        // later value.
        try
        {
            dout.writeUTF(orderId);
            dout.writeInt(type);
            dout.writeDouble(maxMoney);

            dout.writeUTF(numberId);
            dout.writeBoolean(getMoneyOnly);
            dout.writeUTF(name);
            dout.writeUTF(phone);


        }
        catch (Throwable e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din)
    {
        try
        {
            orderId = din.readUTF();
            type = din.readInt();
            maxMoney = din.readDouble();
            numberId = din.readUTF();
            getMoneyOnly = din.readBoolean();
            name = din.readUTF();
            phone = din.readUTF();
        }
        catch (Throwable e)
        {
            // Fields read before the failure keep their new values and the rest keep their old
            // ones, so a false result leaves this object partly updated.
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            orderId = din.readUTF("orderId");
            type = din.readInt("type");
            maxMoney = din.readDouble("maxMoney");

            numberId = din.readUTF("numberId");
            getMoneyOnly = din.readBoolean("getMoneyOnly");
            name = din.readUTF("name");
            phone = din.readUTF("phone");
        }
        catch (Throwable e)
        {
            // A null result means some key failed to read; as with the binary read, fields
            // assigned before that key are already overwritten.
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("orderId", orderId);
            dout.put("type", type);
            dout.put("maxMoney", maxMoney);

            dout.put("numberId", numberId);
            dout.put("getMoneyOnly", getMoneyOnly);
            dout.put("name", name);
            dout.put("phone", phone);
        }
        catch (Throwable e)
        {
            return null;
        }
        return dout;
    }

    private String orderId = "";//订单id
    private int type = 0;//请求类型
    private double maxMoney = 0.0;//下单人能支付的最高金额
    private String numberId = "";//配送员在第三方接口的ID
    private boolean getMoneyOnly = false;//出手还是仅询价
    private String name = "";//配送员姓名
    private String phone = "";//配送员电话

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public double getMaxMoney()
    {
        return maxMoney;
    }

    public void setMaxMoney(double maxMoney)
    {
        this.maxMoney = maxMoney;
    }



    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public boolean isGetMoneyOnly() {
        return getMoneyOnly;
    }

    public void setGetMoneyOnly(boolean getMoneyOnly) {
        this.getMoneyOnly = getMoneyOnly;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

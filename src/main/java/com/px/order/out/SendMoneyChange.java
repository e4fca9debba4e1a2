/*
 * Records a change of an order's delivery fee, holding the new fee, the previous fee and a receive
 * time, and converts it to and from a binary stream and a JsonObject. The binary methods use the
 * fixed order orderId, sendMoney, oldSendMoney, recieveTime. The JSON methods use keys spelled
 * like the fields, including "recieveTime". Failures in any conversion are swallowed and reported
 * as false or null.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SendMoneyChange extends Saveable<SendMoneyChange>
{
    public final static SendMoneyChange READER = new SendMoneyChange();

    @Override
    public SendMoneyChange newObject()
    {
        return new SendMoneyChange();
    }

    @Override
    public SendMoneyChange[] newArray(int arraySize)
    {
        return new SendMoneyChange[arraySize];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        // read(DataInput) must consume these four values in this same order. The two doubles sit
        // back to back, so swapping them on one side would silently exchange the new and old fee
        // instead of failing.
        try
        {
            dout.writeUTF(orderId);
            dout.writeDouble(sendMoney);
            dout.writeDouble(oldSendMoney);
            dout.writeLong(recieveTime);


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
            sendMoney = din.readDouble();
            oldSendMoney = din.readDouble();
            recieveTime = din.readLong();
        }
        catch (Throwable e)
        {
            // Returns false with the fields read so far already replaced, so the object may hold a
            // mix of new and old values.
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
            sendMoney = din.readDouble("sendMoney");
            oldSendMoney = din.readDouble("oldSendMoney");
            // The time is taken only from the key spelled "recieveTime", so a JSON producer must
            // use that exact spelling for the value to reach this field.
            recieveTime = din.readLong("recieveTime");

        }
        catch (Throwable e)
        {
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
            dout.put("sendMoney", sendMoney);
            dout.put("oldSendMoney", oldSendMoney);
            dout.put("recieveTime", recieveTime);

        }
        catch (Throwable e)
        {
            return null;
        }
        return dout;
    }

    private String orderId = "";//订单id
    private double sendMoney = 0.0;//配送费
    private double oldSendMoney = 0.0;//之前的配送费
    private long recieveTime = 0L;//接收时间
    public SendMoneyChange()
    {
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public double getSendMoney()
    {
        return sendMoney;
    }

    public void setSendMoney(double sendMoney)
    {
        this.sendMoney = sendMoney;
    }

    public double getOldSendMoney()
    {
        return oldSendMoney;
    }

    public void setOldSendMoney(double oldSendMoney)
    {
        this.oldSendMoney = oldSendMoney;
    }

    public long getRecieveTime()
    {
        return recieveTime;
    }

    public void setRecieveTime(long recieveTime)
    {
        this.recieveTime = recieveTime;
    }


}

/*
 * Describes a courier accepting an order: the courier's name, phone and id, the fee, and two time
 * values, one for the courier's acceptance and one for when this record was received. It is
 * converted to and from a binary stream and a JsonObject using the same seven fields. Every
 * conversion reports an error through a false or null return instead of an exception. The binary
 * layout is orderId, name, phone, id, money, senderRecieveTime, recieveTime.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SenderRecieve extends Saveable<SenderRecieve>
{
    public final static SenderRecieve READER = new SenderRecieve();

    @Override
    public SenderRecieve newObject()
    {
        return new SenderRecieve();
    }

    @Override
    public SenderRecieve[] newArray(int arraySize)
    {
        return new SenderRecieve[arraySize];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            // Four strings come first and must be read back in the same order. Because they share
            // one type, reordering them on only one side would not fail; it would put values into
            // the wrong fields, for example a phone number into name.
            dout.writeUTF(orderId);
            dout.writeUTF(name);
            dout.writeUTF(phone);
            dout.writeUTF(id);
            dout.writeFloat(money);
            // The two longs follow the float, and senderRecieveTime must come before recieveTime
            // to match read(DataInput).
            dout.writeLong(senderRecieveTime);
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
            name = din.readUTF();
            phone = din.readUTF();
            id = din.readUTF();
            money = din.readFloat();
            senderRecieveTime = din.readLong();
            recieveTime = din.readLong();
        }
        catch (Throwable e)
        {
            // Fields read before the failing call, possibly all four strings, keep their new
            // values, so the object is left partly updated.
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
            name = din.readUTF("name");
            phone = din.readUTF("phone");
            id = din.readUTF("id");
            money = din.readFloat("money");
            senderRecieveTime = din.readLong("senderRecieveTime");
            recieveTime = din.readLong("recieveTime");

        }
        catch (Throwable e)
        {
            // Returns null when a key fails to read, with the keys before it already applied to
            // the fields.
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
            dout.put("name", name);
            dout.put("phone", phone);
            dout.put("id", id);
            dout.put("money", money);
            dout.put("senderRecieveTime", senderRecieveTime);
            dout.put("recieveTime", recieveTime);

        }
        catch (Throwable e)
        {
            return null;
        }
        return dout;
    }

    private String orderId = "";//订单id
    private String name = "";//配送员名称
    private String phone = "";//配送员电话
    private String id = "";//配送员id
    private float money = 0f;//配送费
    private long senderRecieveTime = 0L;//配送员接收时间
    private long recieveTime = 0L;//接收时间

    public SenderRecieve()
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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public float getMoney()
    {
        return money;
    }

    public void setMoney(float money)
    {
        this.money = money;
    }

    public long getSenderRecieveTime() {
        return senderRecieveTime;
    }

    public void setSenderRecieveTime(long senderRecieveTime) {
        this.senderRecieveTime = senderRecieveTime;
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

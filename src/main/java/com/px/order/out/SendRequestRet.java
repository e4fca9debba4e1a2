/*
 * Holds the result of a delivery request: whether it succeeded, an error code and message, and an
 * estimated delivery fee. It round-trips through a binary stream in the order success, errorCode,
 * errorMsg, preSendMoney, and through a JsonObject with one key per field. Conversion errors are
 * caught and turned into a false or null return.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class SendRequestRet extends Saveable<SendRequestRet>
{
    public final static SendRequestRet READER = new SendRequestRet();

    @Override
    public SendRequestRet newObject()
    {
        return new SendRequestRet();
    }

    @Override
    public SendRequestRet[] newArray(int arraySize)
    {
        return new SendRequestRet[arraySize];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try
        {
            // The reader must take a boolean, an int, a string and a float in exactly this order.
            // The fee is written as a float, so a peer that writes or expects a double here would
            // not match this layout.
            dout.writeBoolean(success);
            dout.writeInt(errorCode);
            dout.writeUTF(errorMsg);
            dout.writeFloat(preSendMoney);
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
            success = din.readBoolean();
            errorCode = din.readInt();
            errorMsg = din.readUTF();
            preSendMoney = din.readFloat();
        }
        catch (Throwable e)
        {
            // A false result can leave success and errorCode updated while the later fields keep
            // their previous values.
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try
        {
            success = din.readBoolean("success");
            errorCode = din.readInt("errorCode");
            errorMsg = din.readUTF("errorMsg");
            preSendMoney = din.readFloat("preSendMoney");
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
            dout.put("success", success);
            dout.put("errorCode", errorCode);
            dout.put("errorMsg", errorMsg);
            dout.put("preSendMoney", preSendMoney);
        }
        catch (Throwable e)
        {
            return null;
        }
        return dout;
    }
    /**
     * A fresh object reports failure with code 0, an empty message and fee 0 until a read or
     * setter replaces these values.
     */
    private boolean success = false;//是否通知成功
    private int  errorCode = 0;//错误码
    private String errorMsg = "";
    //预算的配送费
    private float preSendMoney = 0;

    public SendRequestRet()
    {
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public float getPreSendMoney() {
        return preSendMoney;
    }

    public void setPreSendMoney(float preSendMoney) {
        this.preSendMoney = preSendMoney;
    }
}

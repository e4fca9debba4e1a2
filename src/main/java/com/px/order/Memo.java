/*
 * Pairs an int order index with a memo string and serializes the pair: binary write and read
 * handle orderIndex then memo, and the JSON write puts the same two keys.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class Memo extends Saveable<Memo>
{
  public static final Memo READER = new Memo();
  private int orderIndex = 0;
  private String memo = "";

  public Memo()
  {
  }

  public Memo(int orderIndex, String memo)
  {
    this.orderIndex = orderIndex;
    this.memo = memo;
  }

  /**
   * Catches Exception only, so an Error thrown while writing still propagates; other failures
   * return false.
   */
  public boolean write(DataOutput dout)
  {
    boolean ret = false;
    try {
      dout.writeInt(this.orderIndex);
      dout.writeUTF(this.memo);
      ret = true;
    }
    catch (Exception localException)
    {
    }
    return ret;
  }

  /**
   * Reads in write order, int before string; on failure it returns false, and orderIndex may
   * already hold the new value.
   */
  public boolean read(DataInput din) {
    boolean ret = false;
    try {
      this.orderIndex = din.readInt();
      this.memo = din.readUTF();
      ret = true;
    }
    catch (Exception localException)
    {
    }
    return ret;
  }

  public JsonObject write(JsonObject dout) {
    JsonObject ret = dout;

    try
    {
      ret.put("orderIndex", this.orderIndex);
      ret.put("memo", this.memo);
    }
    catch (Exception localException)
    {
      ret = null;
    }
    return ret;
  }

  public Memo newObject()
  {
    return new Memo();
  }

  public Memo[] newArray(int len) {
    return new Memo[len];
  }

  public String getMemo() {
    return this.memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public int getOrderIndex() {
    return this.orderIndex;
  }

  public void setOrderIndex(int orderIndex) {
    this.orderIndex = orderIndex;
  }
}

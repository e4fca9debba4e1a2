/*
 * Stores one food-level operation record: food id, name and type, a float quantity and price, a
 * time, a bill id, two table names, a memo, an operator name and a reason. It extends Saveable and
 * serializes through write(DataOutput) and read(DataInput), which must step through the fields in
 * the same order.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class OpFoodDetail extends Saveable<OpFoodDetail>
{
  /**
   * Shared instance whose newObject and newArray let generic Saveable code create OpFoodDetail
   * objects.
   */
  public static final OpFoodDetail READER = new OpFoodDetail();

  /**
   * price starts unset; reason starts empty, like the other strings.
   */
  private float price;
  private String reason = "";
  private String foodId = "";
  private String foodName = "";
  private String foodType = "";
  /**
   * num, like price, has no initializer, so Java gives it 0.0f until it is set or read.
   */
  private float num;
  private long time = 0L;
  private String billId = "";
  private String tabeName = "";
  private String tabeDisplayName = "";
  private String memo = "";
  private String opName = "";

  public OpFoodDetail newObject()
  {
    return new OpFoodDetail();
  }

  public OpFoodDetail[] newArray(int len) {
    return new OpFoodDetail[len];
  }

  public boolean write(DataOutput dout)
  {
    // Returns false on failure.
    boolean ret = false;
    // The record layout is three strings, two floats, a long and six strings; reason is last in
    // the stream even though it is declared second among the fields.
    try {
      dout.writeUTF(this.foodId);
      dout.writeUTF(this.foodName);
      dout.writeUTF(this.foodType);
      dout.writeFloat(this.num);
      dout.writeFloat(this.price);
      dout.writeLong(this.time);
      dout.writeUTF(this.billId);
      dout.writeUTF(this.tabeName);
      dout.writeUTF(this.tabeDisplayName);
      dout.writeUTF(this.memo);
      dout.writeUTF(this.opName);
      dout.writeUTF(this.reason);
      ret = true;
    }
    catch (Throwable localThrowable)
    {
    }
    return ret;
  }

  /**
   * Mirrors write(DataOutput) field for field and reads reason last; a failure returns false, with
   * the fields read so far already replaced.
   */
  public boolean read(DataInput din) {
    boolean ret = false;
    try {
      this.foodId = din.readUTF();
      this.foodName = din.readUTF();
      this.foodType = din.readUTF();
      this.num = din.readFloat();
      // price comes right after num here, matching write; reading them in the other order would
      // swap the two float values without any error.
      this.price = din.readFloat();
      this.time = din.readLong();
      this.billId = din.readUTF();
      this.tabeName = din.readUTF();
      this.tabeDisplayName = din.readUTF();
      this.memo = din.readUTF();
      this.opName = din.readUTF();
      this.reason = din.readUTF();
      ret = true;
    }
    catch (Throwable localThrowable)
    {
    }
    return ret;
  }

  public String getFoodId() {
    return this.foodId;
  }
  public String getFoodName() {
    return this.foodName;
  }
  public String getFoodType() {
    return this.foodType;
  }
  public float getNum() {
    return this.num;
  }
  public float getPrice() {
    return this.price;
  }
  public long getTime() {
    return this.time;
  }
  public String getBillId() {
    return this.billId;
  }
  public String getTabeName() {
    return this.tabeName;
  }
  public String getTabeDisplayName() {
    return this.tabeDisplayName;
  }
  public String getMemo() {
    return this.memo;
  }

  public String getOpName() {
    return this.opName;
  }

  public void setFoodId(String foodId) {
    this.foodId = foodId;
  }
  public void setFoodName(String foodName) {
    this.foodName = foodName;
  }
  public void setFoodType(String foodType) {
    this.foodType = foodType;
  }
  public void setNum(float num) {
    this.num = num;
  }
  public void setPrice(float price) {
    this.price = price;
  }
  public void setTime(long time) {
    this.time = time;
  }
  public void setBillId(String billId) {
    this.billId = billId;
  }
  public void setTabeName(String tabeName) {
    this.tabeName = tabeName;
  }
  public void setTabeDisplayName(String tabeDisplayName) {
    this.tabeDisplayName = tabeDisplayName;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public void setOpName(String opName) {
    this.opName = opName;
  }

  public String getReason() {
    return this.reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }
}

/*
 * Holds a group of joined tables: an id, a name, a main table name, member table names, open ids,
 * orders and a net-pay flag. Through Saveable it has a binary form via
 * write(DataOutput)/read(DataInput) and a JSON form via write(JsonObject)/read(JsonObject); both
 * carry the same seven fields in the same order. Orders are nested ServerOrder records handled
 * through ServerOrder.READER. serverOrders lives only in memory, since neither form writes or
 * reads it.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class JoinTableInfo extends Saveable<JoinTableInfo>
{
  public static final int VERSION = 1;
  /**
   * Shared instance whose newObject and newArray let generic Saveable code create JoinTableInfo
   * objects, the way ServerOrder.READER is used below for orders.
   */
  public static final JoinTableInfo READER = new JoinTableInfo();

  private long id = 0L;
  private String name = "";
  private String mianTableName = "";
  /**
   * tableNames and openIds have no initializer, so they are null until set or read.
   */
  private String[] tableNames;
  private String[] openIds;
  private ArrayList<ServerOrder> orders = new ArrayList();

  private ArrayList<ServerOrder> serverOrders = new ArrayList();
  private boolean haveNetPay;

  public JoinTableInfo()
  {
  }

  public JoinTableInfo newObject()
  {
    return new JoinTableInfo();
  }

  public JoinTableInfo[] newArray(int len)
  {
    return new JoinTableInfo[len];
  }

  /**
   * Field order here is the record layout and must match read(DataInput) step for step; any
   * Throwable is swallowed and false returned, with whatever was written before the failure left
   * in the stream.
   */
  public boolean write(DataOutput dout)
  {
    boolean ret = false;
    try {
      dout.writeLong(this.id);
      dout.writeUTF(this.name);
      dout.writeUTF(this.mianTableName);

      IOTool.writeStringArray(dout, this.tableNames);
      IOTool.writeStringArray(dout, this.openIds);

      writeSaveableList(dout, this.orders);
      dout.writeBoolean(this.haveNetPay);
      ret = true;
    }
    catch (Throwable localThrowable)
    {
    }
    return ret;
  }

  /**
   * Reads fields in the exact order write(DataOutput) wrote them; on failure it returns false, and
   * fields read before the failure keep their new values.
   */
  public boolean read(DataInput din)
  {
    boolean ret = false;
    try {
      this.id = din.readLong();
      this.name = din.readUTF();
      this.mianTableName = din.readUTF();
      this.tableNames = IOTool.readStringArray(din);
      this.openIds = IOTool.readStringArray(din);
      // Orders are read into the list object this instance already holds rather than into a new
      // one.
      ServerOrder.READER.readList(this.orders, din);
      this.haveNetPay = din.readBoolean();
      ret = true;
    }
    catch (Throwable localThrowable)
    {
    }
    return ret;
  }

  /**
   * Returns the same JsonObject on success and null on any failure; fields assigned before the
   * failure stay changed.
   */
  public JsonObject read(JsonObject din)
  {
    JsonObject ret = din;
    try {
      this.id = din.readLong("id");
      this.name = din.readUTF("name");
      this.mianTableName = din.readUTF("mianTableName");
      this.tableNames = din.readStringArray("tableNames");
      this.openIds = din.readStringArray("openIds");
      din.readList("orders", this.orders, ServerOrder.READER);
      this.haveNetPay = din.readBoolean("haveNetPay");
    }
    catch (Throwable localThrowable)
    {
      ret = null;
    }
    return ret;
  }

  /**
   * Puts keys straight into dout and returns it, or returns null on failure, in which case the
   * keys already put remain in dout.
   */
  public JsonObject write(JsonObject dout)
  {
    JsonObject ret = dout;
    try {
      ret.put("id", this.id);
      ret.put("name", this.name);
      ret.put("mianTableName", this.mianTableName);
      ret.put("tableNames", this.tableNames);
      ret.put("openIds", this.openIds);
      ret.put("orders", this.orders);
      ret.put("haveNetPay", this.haveNetPay);
    }
    catch (Throwable localThrowable)
    {
      ret = null;
    }
    return ret;
  }

  public long getId() {
    return this.id;
  }
  public void setId(long id) {
    this.id = id;
  }

  public String getName()
  {
    return this.name;
  }
  public void setName(String name) {
    this.name = name;
  }

  public String getMianTableName() {
    return this.mianTableName;
  }
  public void setMianTableName(String mianTableName) {
    this.mianTableName = mianTableName;
  }

  public String[] getTableNames() {
    return this.tableNames;
  }
  public void setTableNames(String[] tableNames) {
    this.tableNames = tableNames;
  }

  public String[] getOpenIds() {
    return this.openIds;
  }
  public void setOpenIds(String[] openIds) {
    this.openIds = openIds;
  }

  /**
   * Returns the live list, so a caller's edits change this object and what a later write stores.
   */
  public ArrayList<ServerOrder> getOrders() {
    return this.orders;
  }
  public void setOrders(ArrayList<ServerOrder> orders) {
    this.orders = orders;
  }

  public ArrayList<ServerOrder> getServerOrders() {
    return this.serverOrders;
  }
  public void setServerOrders(ArrayList<ServerOrder> serverOrders) {
    this.serverOrders = serverOrders;
  }

  public boolean isHaveNetPay() {
    return this.haveNetPay;
  }
  public void setHaveNetPay(boolean haveNetPay) {
    this.haveNetPay = haveNetPay;
  }
}

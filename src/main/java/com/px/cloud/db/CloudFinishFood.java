/*
 * Records one finished dish of an order for transfer as binary or JSON. It holds the food code and
 * name, bill id, operator name, four timestamps, ordered and finished quantities, price, detail
 * id, option and an id. The three-argument constructor takes a snapshot of a ServerOrder and one
 * of its SingleOrder lines, and takes the operator and finish time from the line's FinishFoodInfo
 * when there is one. The plain binary write and read always carry id as the last long. The
 * versioned pair carry id only when the version exceeds 48, so older peers exchange thirteen
 * values. A writer and reader must use the same version for a record, or every later field in the
 * stream is misaligned.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.order.FinishFoodInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public class CloudFinishFood extends Saveable<CloudFinishFood> {
    /**
     * 49 is above the cut-off of 48 used by the versioned read and write, so the current format
     * includes id.
     */
    public static final int VERSION = 49;
    public static final CloudFinishFood READER = new CloudFinishFood();
    private String foodcode = "";
    private String foodname = "";
    private String billid = "";
    private String userName = "";
    private long begintime = 0;
    private long orderTime = 0;
    private long finishTime = 0;
    private long outtime = 0;
    private float foodnum = 0;
    private float finishNum = 0;
    private float foodprice = 0;
    private int detailId = 0;
    private int option = 0;
    /**
     * The constructor does not set this field, so it stays 0 unless setId or a read assigns it.
     */
    private long id = 0;

    public CloudFinishFood() {

    }

    public CloudFinishFood(ServerOrder order, SingleOrder so, long outTime) {
        // When this is null, userName falls back to "" and finishTime to 0.
        FinishFoodInfo finiti = so.getFinishiInfo();
        foodcode = so.getFoodId();
        foodname = so.getFoodInfo().getName();
        billid = order.getBillId();
        userName = (finiti != null ? finiti.getOpName() : "");
        // begintime comes from the whole order's base order, while orderTime comes from this
        // single line.
        begintime = order.getBaseOrder().getStartTime();
        orderTime = so.getStartTime();
        finishTime = (finiti != null ? finiti.getOpTime() : 0);
        outtime = outTime;
        foodnum = so.getNum();
        finishNum = so.getFinishNum();
        foodprice = so.getPrice();
        // The detail id arrives as text and is converted to an int with NumTool.atoi.
        detailId = NumTool.atoi(so.getDetailId());

        option = so.getOption();
    }

    @Override
    public CloudFinishFood newObject() {
        return new CloudFinishFood();
    }

    @Override
    public CloudFinishFood[] newArray(int len) {
        return new CloudFinishFood[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Writes all fourteen values in a fixed order, with id last. Returns true only if every
        // write succeeds; any Throwable gives false and may leave partial output.
        boolean bRet = false;
        try {
            dout.writeUTF(foodcode);
            dout.writeUTF(foodname);
            dout.writeUTF(billid);
            dout.writeUTF(userName);
            dout.writeLong(begintime);
            dout.writeLong(orderTime);
            dout.writeLong(finishTime);
            dout.writeLong(outtime);
            dout.writeFloat(foodnum);
            dout.writeFloat(finishNum);
            dout.writeFloat(foodprice);
            dout.writeInt(detailId);
            dout.writeInt(option);
            dout.writeLong(id);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean write(DataOutput dout, int versionDes) {
        boolean bRet = false;
        try {
            dout.writeUTF(foodcode);
            dout.writeUTF(foodname);
            dout.writeUTF(billid);
            dout.writeUTF(userName);
            dout.writeLong(begintime);
            dout.writeLong(orderTime);
            dout.writeLong(finishTime);
            dout.writeLong(outtime);
            dout.writeFloat(foodnum);
            dout.writeFloat(finishNum);
            dout.writeFloat(foodprice);
            dout.writeInt(detailId);
            dout.writeInt(option);
            // With versionDes 48, thirteen values are written and id is omitted. With 49, id is
            // appended as the final long, which matches the plain write.
            if (versionDes > 48) {
                dout.writeLong(id);
            }
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din) {
        boolean bRet = false;
        try {
            foodcode = din.readUTF();
            foodname = din.readUTF();
            billid = din.readUTF();
            userName = din.readUTF();
            begintime = din.readLong();
            orderTime = din.readLong();
            finishTime = din.readLong();
            outtime = din.readLong();
            foodnum = din.readFloat();
            finishNum = din.readFloat();
            foodprice = din.readFloat();
            detailId = din.readInt();
            option = din.readInt();
            // This plain read always consumes id. It therefore pairs only with the plain write or
            // with a versioned write above 48; reading a version-48 record this way would swallow
            // the next record's first bytes.
            id = din.readLong();
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din, int versionSrc) {
        boolean bRet = false;
        try {
            foodcode = din.readUTF();
            foodname = din.readUTF();
            billid = din.readUTF();
            userName = din.readUTF();
            begintime = din.readLong();
            orderTime = din.readLong();
            finishTime = din.readLong();
            outtime = din.readLong();
            foodnum = din.readFloat();
            finishNum = din.readFloat();
            foodprice = din.readFloat();
            detailId = din.readInt();
            option = din.readInt();
            // Mirrors the write-side cut-off. For versionSrc 48 or lower, id is not read and keeps
            // its prior value, which is 0 on a fresh object.
            if (versionSrc > 48) {
                id = din.readLong();
            }
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // The JSON form has no version check and reads the "id" key like any other. If any read
        // throws, the method returns null, and the fields already assigned stay overwritten.
        try {
            foodcode = din.readUTF("foodcode");
            foodname = din.readUTF("foodname");
            billid = din.readUTF("billid");
            userName = din.readUTF("userName");
            begintime = din.readLong("begintime");
            orderTime = din.readLong("orderTime");
            finishTime = din.readLong("finishTime");
            outtime = din.readLong("outtime");
            foodnum = din.readFloat("foodnum");
            finishNum = din.readFloat("finishNum");
            foodprice = din.readFloat("foodprice");
            detailId = din.readInt("detailId");
            option = din.readInt("option");
            id = din.readLong("id");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Puts all fourteen values under their field names and returns dout, or null if any put
        // throws.
        try {
            dout.put("foodcode", foodcode);
            dout.put("foodname", foodname);
            dout.put("billid", billid);
            dout.put("userName", userName);
            dout.put("begintime", begintime);
            dout.put("orderTime", orderTime);
            dout.put("finishTime", finishTime);
            dout.put("outtime", outtime);
            dout.put("foodnum", foodnum);
            dout.put("finishNum", finishNum);
            dout.put("foodprice", foodprice);
            dout.put("detailId", detailId);
            dout.put("option", option);
            dout.put("id", id);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getFoodcode() {
        return foodcode;
    }

    public void setFoodcode(String foodcode) {
        this.foodcode = foodcode;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getOuttime() {
        return outtime;
    }

    public void setOuttime(long outtime) {
        this.outtime = outtime;
    }

    public float getFoodnum() {
        return foodnum;
    }

    public void setFoodnum(float foodnum) {
        this.foodnum = foodnum;
    }

    public float getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(float finishNum) {
        this.finishNum = finishNum;
    }

    public float getFoodprice() {
        return foodprice;
    }

    public void setFoodprice(float foodprice) {
        this.foodprice = foodprice;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

/*
 * Holds one group take-meal order (state, times, table, meal period, line items, user flags) and
 * moves it to and from a binary stream. write emits the fields in one fixed order with the
 * line-item array nested third, and both read overloads consume that same order, so a field added
 * or moved in one of the three must be changed in all of them. Both directions report failure by
 * returning false rather than throwing, and READER is the shared instance through which the base
 * class builds new objects and arrays.
 */
package com.px.group.takemeal;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class GroupTakeMeal extends Saveable<GroupTakeMeal> {
    /**
     * Order state codes, stored as a plain int in the stream; a new object starts in STATE_GET.
     */
    public static final int STATE_GET=1;
    public static final int STATE_SUCCESS=2;
    public static final int STATE_FAIL=3;
    public static final int STATE_ERR=4;
    public static final int STATE_FAIL_USED=5;
    public static final int VERSION = 52;
    private static final String TAG = "GroupTakeMeal";
    /**
     * Shared prototype; its newObject and newArray let array reading create instances without
     * knowing the concrete type.
     */
    public static final GroupTakeMeal READER = new GroupTakeMeal();
    @Override public GroupTakeMeal newObject() { return new GroupTakeMeal(); }
    @Override public GroupTakeMeal[] newArray(int len) {  return new GroupTakeMeal[len]; }

    private int state=STATE_GET;
    private String stateInfo="";
    private long id=0; //本地数据库order的ID
    private String orderNo=""; //本地订单编号
    private long orderTime=0; //订单时间
    private long finishTime=0; //完成时间
    private long mealTime=0; //订单取餐时间
    private String tableNo=""; //桌号
    private String tableName="";
    private String mealSchedule=""; //时段
    /**
     * Has no initial value, so it is null until set or read; it is written with writeSaveableArray
     * and read back with the item READER at the same stream position.
     */
    private GroupTakeMealSingleOrder[] detailList; //订单详情
    private String mainWxId=""; //总微信订单编号
    private String memo=""; //整单备注
    private String username="";
    private boolean exist=false;
    private boolean admin=false;
    /**
     * Unlike the other strings it has no initial value, so it stays null until set or read.
     */
    private String serialId; //群流水号

    @Override
    public boolean write(DataOutput dout) {
        boolean ret;
        try {
            dout.writeLong(id);
            dout.writeUTF(tableNo);
            // The nested array sits between tableNo and mealSchedule, so every later field depends
            // on the item records consuming exactly the bytes they wrote.
            writeSaveableArray(dout, detailList);
            dout.writeUTF(mealSchedule);
            dout.writeLong(orderTime);
            dout.writeLong(finishTime);
            dout.writeLong(mealTime);
            dout.writeUTF(mainWxId);
            dout.writeInt(state);
            dout.writeUTF(stateInfo);
            dout.writeUTF(memo);
            dout.writeUTF(tableName);
            dout.writeUTF(orderNo);
            dout.writeBoolean(exist);
            dout.writeUTF(username);
            dout.writeBoolean(admin);
            dout.writeUTF(serialId);
            ret = true;
        } catch (Throwable t) {
            // Fields are written one at a time, so on failure the stream may already hold a
            // partial record when false is returned.
            t.printStackTrace();
            ret = false;
        }
        return ret;
    }
    @Override
    public boolean read(DataInput din, int start) {
        boolean ret;
        try {
            // Fields are assigned as they are read, so if reading stops partway the earlier fields
            // hold new values and the later ones keep their old values.
            id = din.readLong();
            tableNo = din.readUTF();
            detailList = GroupTakeMealSingleOrder.READER.readArray(din, start);
            mealSchedule = din.readUTF();
            orderTime = din.readLong();
            finishTime=din.readLong();
            mealTime=din.readLong();
            mainWxId = din.readUTF();
            state=din.readInt();
            stateInfo=din.readUTF();
            memo=din.readUTF();
            tableName=din.readUTF();
            orderNo=din.readUTF();
            exist = din.readBoolean();
            username=din.readUTF();
            admin=din.readBoolean();
            serialId = din.readUTF();
            ret = true;
        } catch (Throwable t) {
            t.printStackTrace();
            ret = false;
        }
        return ret;
    }

//get/set
    public long getId() { return id; }
    public void     setId(long id) {  this.id = id; }
    public String   getOrderNo() { return orderNo; }
    public void     setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public Long     getOrderTime() { return orderTime; }
    public void     setOrderTime(long orderTime) { this.orderTime = orderTime; }
    public String   getTableNo() { return tableNo; }
    public void     setTableNo(String tableNo) { this.tableNo = tableNo; }
    public String   getTableName() { return tableName; }
    public void     setTableName(String tableName) { this.tableName = tableName; }
    public String   getmealSchedule() { return mealSchedule; }
    public void     setMealSchedule(String mealSchedule) { this.mealSchedule = mealSchedule; }
    public GroupTakeMealSingleOrder[] getDetailList() { return detailList; }
    public void     setDetailList(GroupTakeMealSingleOrder[] detailList) { this.detailList = detailList; }
    public String   getMainWxId() { return mainWxId; }
    public void     setMainWxId(String mainWxId) { this.mainWxId = mainWxId; }
    public String   getMemo() { return memo; }
    public void     setMemo(String memo) { this.memo = memo; }
    public String   getStateInfo() { return stateInfo; }
    public void     setStateInfo(String stateInfo) { this.stateInfo = stateInfo; }
    public Long     getFinishTime() { return finishTime; }
    public void     setFinishTime(long finishTime) { this.finishTime = finishTime; }
    @Override
    public boolean  read(DataInput din){
        boolean ret=false;
        try {
            id = din.readLong();
            tableNo = din.readUTF();
            detailList = GroupTakeMealSingleOrder.READER.readArray(din);
            mealSchedule = din.readUTF();
            orderTime = din.readLong();
            finishTime=din.readLong();
            mealTime=din.readLong();
            mainWxId = din.readUTF();
            state=din.readInt();
            stateInfo=din.readUTF();
            memo=din.readUTF();
            tableName=din.readUTF();
            orderNo=din.readUTF();
            exist = din.readBoolean();
            username=din.readUTF();
            admin=din.readBoolean();
            serialId = din.readUTF();
            ret = true;
        } catch (Throwable t) {

        }
        return ret;
    }
    public String getSerialId() { return serialId; }

    public void setSerialId(String serialId) {this.serialId = serialId; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public boolean isExist() { return exist; }
    public void setExsit(boolean exist) { this.exist = exist; }
    public long getMealTime() { return mealTime; }
    public void setMealTime(long mealTime) { this.mealTime = mealTime; }
    public String getUsername() {return username; }
    public void setUsername(String username) { this.username = username; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }

    @Override
    public String toString() {
        // detailList is an array, so string concatenation prints its type and hash rather than the
        // line items.
        return "GroupTakeMeal{" +
                "state=" + state +
                ", stateInfo=" + stateInfo +
                ", id=" + id +
                ", orderNo=" + orderNo +
                ", orderTime=" + orderTime +
                ", finishTime=" + finishTime +
                ", mealTime=" + mealTime +
                ", tableNo=" + tableNo +
                ", tableName=" + tableName +
                ", mealSchedule=" + mealSchedule +
                ", detailList=" + detailList +
                ", mainWxId=" + mainWxId +
                ", memo=" + memo +
                ", username=" + username +
                ", exist="+ exist +
                ", admin="+ admin +
                ", serialId="+ serialId +
                '}';
    }
}

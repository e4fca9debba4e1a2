/*
 * Records one logged operation: an id, a timestamp, an int type code, an action text, a table
 * name, a bill id, a memo, and the operator's id and name. The OP_ constants give the type codes
 * from 1 to 81, and the OP_METHOD_ constants are single bits lying above all of them. Constructors
 * stamp the time from TimeTool. The Saveable methods give a binary form and a JSON form, each
 * holding the same nine fields in the same order, and each read/write pair must stay in step.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class Op extends Saveable<Op> implements IOp {
    /**
     * Type codes run from 1 to 81 with no gaps and no repeats; a new code must take an unused
     * value, because this int is all that write stores to tell operations apart.
     */
    public static final int OP_OPEN_TABLE = 1;
    public static final int OP_CANCEL_TABLE = 2;
    public static final int OP_CLEAR_TABLE = 3;
    public static final int OP_MERGE_TABLE = 4;
    public static final int OP_SWITCH_TABLE = 5;
    public static final int OP_ORDER = 6;
    public static final int OP_CANCEL_FOOD = 7;
    public static final int OP_GIFT_FOOD = 8;
    public static final int OP_URGE_FOOD_TABLE = 9;
    public static final int OP_URGE_FOOD_FOOD = 10;
    public static final int OP_URGE_FOOD_TYPE = 11;
    public static final int OP_PRE_PRINT = 12;
    public static final int OP_BILL = 13;
    public static final int OP_START_DUTY = 14;
    public static final int OP_SWITCH_DUTY = 15;
    public static final int OP_LOGIN = 16;
    public static final int OP_MODIFY_PWD = 17;
    public static final int OP_MODIFY_DEVPWD = 18;
    public static final int OP_MODIFY_WEIGHT = 19;
    public static final int OP_ORDER_QUERY = 20;
    public static final int OP_TABLE_QUERY = 21;
    public static final int OP_LIST_SOLD_OUT = 22;
    public static final int OP_SOLD_OUT = 23;
    public static final int OP_CLEAR_SOLD_OUT = 24;
    public static final int OP_NET_UPDATE = 25;
    public static final int OP_LOCAL_UPDATE = 26;
    public static final int OP_DAILY_SHEET = 27;
    public static final int OP_FOOD_SELL_SHEET = 28;
    public static final int OP_OPFOOD_SHEET = 29;
    public static final int OP_DUTY_SHEET = 30;
    public static final int OP_ACTION_SHEET = 31;
    public static final int OP_BILL_SHEET = 32;
    public static final int OP_BILL_QUERY = 33;
    public static final int OP_REOPT = 34;
    public static final int OP_CONFIRM_WEB_BILL = 35;
    public static final int OP_REMOVE_WEB_BILL = 36;
    public static final int OP_QUIT = 37;
    public static final int OP_UPGRADE_PERMISSION = 38;
    public static final int OP_SWITCH_FOOD = 39;
    public static final int OP_CANCEL_GIFT_FOOD = 40;
    public static final int OP_SPLIT_FOOD = 41;
    public static final int OP_CONFIRM_OUT_ORDER_OLD = 42;
    public static final int OP_PRINT_SHEET = 43;
    public static final int OP_MODIFY_PRICE = 44;
    public static final int OP_FINISH_FOOD = 45;
    public static final int OP_CANCEL_WAIT = 46;
    public static final int OP_FOOD_COMMISSION_SHEET = 47;
    public static final int OP_TABLE_COMMISSION_SHEET = 48;
    public static final int OP_BACKUP_DATA = 49;
    public static final int OP_RECOVER_DATA = 50;
    public static final int OP_CLEAR_HISTORY_DATA = 51;
    public static final int OP_CLEAR_DATA = 52;
    public static final int OP_MODIFY_CLOUD_SET = 53;
    public static final int OP_CLEAR_FOOD = 54;
    public static final int OP_TIME_FOOD_SHEET = 55;
    public static final int OP_TIME_BILL_SHEET = 56;
    public static final int OP_CANCEL_CANCEL_FOOD = 57;
    public static final int OP_OPEN_BOX = 58;
    public static final int OP_MODIFY_OPEN_TABLE = 59;
    public static final int OP_REUPLOAD_ORDER = 60;
    public static final int OP_CANCEL_FOOD_ACTIVITY = 61;
    public static final int OP_REMOVE_ORDER = 62;
    public static final int OP_BACKUP_SET = 63;
    public static final int OP_RECOVER_SET_BACKUP = 64;
    public static final int OP_GET_BACKUP_DATA = 65;
    public static final int OP_CANCEL_PREORDAIN = 66;
    public static final int OP_CONFIRM_PREORDAIN = 67;
    public static final int OP_MODIFY_PREORDAIN = 68;
    public static final int OP_FINISH_PREORDAIN = 69;
    public static final int OP_CONFIRM_OUT_ORDER = 70;
    public static final int OP_CANCEL_OUT_ORDER = 71;
    public static final int OP_REQUEST_SEND_OUT_ORDER = 72;
    public static final int OP_CONFIRM_SEND_OUT_ORDER = 73;
    public static final int OP_BOOT = 74;
    public static final int OP_CLOSE = 75;
    public static final int OP_REBOOT = 76;
    public static final int OP_ADD_PRE_PAY = 77;
    public static final int OP_DELETE_FOOD = 78;
    public static final int OP_REPRINTVOICE_HISTOTY_BILL = 79;
    public static final int OP_TABLECODEPAYINFO_QUERY = 80;
    public static final int OP_TABLECODEPAYINFO_UPDATE = 81;
    /**
     * Shared instance whose newObject and newArray let generic Saveable code create Op objects.
     */
    public static final Op READER = new Op();

    /**
     * Each OP_METHOD_ value is a single bit (2^14, 2^15, 2^16), and every OP_ code is at most 81
     * and fits in the low 7 bits, so an OR with a code can be undone: 6 | 32768 is 32774, and
     * 32774 & 16383 gives 6 back.
     */
    public static final int OP_METHOD_CLIENT = 16384;
    public static final int OP_METHOD_PAD = 32768;
    public static final int OP_METHOD_RECIPES = 65536;
    /**
     * id is 0 after either constructor; only setId or a read changes it.
     */
    private long id = 0L;
    /**
     * time is 0 from the no-argument constructor and the current time from TimeTool in the others.
     */
    private long time = 0L;
    private int type = 0;
    private String action = "";
    private String tableName = "";
    private String billId = "";
    private String memo = "";
    private String opId = "";
    private String opName = "";

    public Op() {
    }

    /**
     * memo comes first, and opId, opName and action are also Strings, so swapped arguments compile
     * without error; tableName and billId stay empty.
     */
    public Op(String memo, int type, String opId, String opName, String action) {
        this.type = type;
        this.opId = opId;
        this.opName = opName;
        this.action = action;
        this.memo = memo;
        this.time = TimeTool.currentTimeMillis();
    }

    /**
     * Same as the five-argument form but also stores tableName and billId; time is taken from
     * TimeTool.currentTimeMillis at construction, not at write.
     */
    public Op(String memo, int type, String opId, String opName, String action, String tableName, String billId) {
        this.type = type;
        this.opId = opId;
        this.opName = opName;
        this.action = action;
        this.tableName = tableName;
        this.billId = billId;
        this.memo = memo;
        this.time = TimeTool.currentTimeMillis();
    }

    /**
     * These getters override IOp and return the fields as held, including empty strings for any
     * field never set.
     */
    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public long getTime() {
        return this.time;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getAction() {
        return this.action;
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    @Override
    public String getBillId() {
        return this.billId;
    }

    @Override
    public String getMemo() {
        return this.memo;
    }

    @Override
    public String getOpId() {
        return this.opId;
    }

    @Override
    public String getOpName() {
        return this.opName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public Op newObject() {
        return new Op();
    }

    public Op[] newArray(int len) {
        return new Op[len];
    }

    /**
     * Writes two longs, one int and six UTF strings in this fixed order, which read(DataInput)
     * repeats exactly; any Throwable is swallowed and false returned, possibly after part of the
     * record has reached the stream.
     */
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeLong(this.id);
            dout.writeLong(this.time);
            dout.writeInt(this.type);
            dout.writeUTF(this.action);
            dout.writeUTF(this.tableName);
            dout.writeUTF(this.billId);
            dout.writeUTF(this.memo);
            dout.writeUTF(this.opId);
            dout.writeUTF(this.opName);
            ret = true;
        }
        catch (Throwable localThrowable)
        {
        }
        return ret;
    }

    /**
     * Reads in the same order as write(DataOutput); a failure midway returns false and leaves
     * earlier fields already overwritten with new values.
     */
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            this.id = din.readLong();
            this.time = din.readLong();
            this.type = din.readInt();
            this.action = din.readUTF();
            this.tableName = din.readUTF();
            this.billId = din.readUTF();
            this.memo = din.readUTF();
            this.opId = din.readUTF();
            this.opName = din.readUTF();
            ret = true;
        }
        catch (Throwable localThrowable)
        {
        }
        return ret;
    }

    /**
     * Returns the given JsonObject on success or null on any failure; fields assigned before the
     * failing key keep their new values.
     */
    public JsonObject read(JsonObject din) {
        JsonObject ret = din;
        try {
            this.id = din.readLong("id");
            this.time = din.readLong("time");
            this.type = din.readInt("type");
            this.action = din.readUTF("action");
            this.tableName = din.readUTF("tableName");
            this.billId = din.readUTF("billId");
            this.memo = din.readUTF("memo");
            this.opId = din.readUTF("opId");
            this.opName = din.readUTF("opName");
        }
        catch (Throwable localThrowable)
        {
            ret = null;
        }
        return ret;
    }

    /**
     * Keys written here are the ones read(JsonObject) looks up.
     */
    public JsonObject write(JsonObject dout) {
        JsonObject ret = dout;
        // Each put goes straight into the caller's object, so on failure the return is null but
        // the keys already put stay in dout.
        try {
            ret.put("id", this.id);
            ret.put("time", this.time);
            ret.put("type", this.type);
            ret.put("action", this.action);
            ret.put("tableName", this.tableName);
            ret.put("billId", this.billId);
            ret.put("memo", this.memo);
            ret.put("opId", this.opId);
            ret.put("opName", this.opName);
        }
        catch (Throwable localThrowable)
        {
            ret = null;
        }
        return ret;
    }
}

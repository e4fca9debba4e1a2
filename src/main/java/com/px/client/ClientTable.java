/*
 * Holds one table's live state (identifiers, names, waiter, state code, start times, seat counts,
 * money, an optional Deposit and a selection flag) and converts it three ways. The unversioned
 * binary layout carries all fifteen persisted fields. The versioned binary layout adds groups of
 * fields above versions 50, 70, 71 and 72. The third form is a JsonObject. The two binary pairs
 * must be matched, since their layouts differ at older versions. copyInfo copies the same fifteen
 * fields from another table, and the tag field takes part in none of these.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Deposit;

public class ClientTable extends Saveable<ClientTable> {
    /**
     * At 73 every versioned test below (above 50, 70, 71 and 72) passes, so this value covers the
     * full layout; a field gated above 73 would not be handled at this value.
     */
    public static final int VERSION = 73;

    public static final ClientTable READER = new ClientTable();

    /**
     * String fields start as empty strings rather than null; deposit has no default and stays null
     * until it is set, read or copied.
     */
    private String id = "";
    private String areaId = "";
    private String name = "";
    private String displayName = "";
    private String waiter = "";
    private String waiterId = "";
    private int state = 0;
    private long startTime = 0;
    private int num = 0;
    private int useNum = 0;
    /**
     * Stored and serialized as a float in every format.
     */
    private float money = 0;
    private Deposit deposit;
    /**
     * timeOutSize and firstStartTime are always written and read together, and in the versioned
     * layout only above version 70.
     */
    private int timeOutSize = 0;
    private long firstStartTime = 0L;

    /**
     * Free per-instance data that is never written, read, put into JSON or copied by copyInfo, so
     * it does not survive any of those.
     */
    private Object tag;

    /**
     * Unlike tag, selected is persisted; the versioned layout carries it above version 71.
     */
    private boolean selected;

    public ClientTable() {
    }

    @Override
    public ClientTable newObject() {
        return new ClientTable();
    }

    @Override
    public ClientTable[] newArray(int size) {
        return new ClientTable[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(areaId);
            dout.writeUTF(name);
            dout.writeUTF(displayName);
            dout.writeUTF(waiter);
            dout.writeInt(state);
            dout.writeLong(startTime);
            dout.writeInt(num);
            dout.writeInt(useNum);
            dout.writeFloat(money);
            this.writeSaveable(dout, deposit);
            dout.writeInt(timeOutSize);

            dout.writeLong(firstStartTime);
            dout.writeBoolean(selected);
            dout.writeUTF(waiterId);

            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        boolean result = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(areaId);
            dout.writeUTF(name);
            dout.writeUTF(displayName);
            dout.writeUTF(waiter);
            dout.writeInt(state);
            dout.writeLong(startTime);
            dout.writeInt(num);
            dout.writeInt(useNum);
            dout.writeFloat(money);

            if (version > 50) {
                this.writeSaveable(dout, deposit, version);
            }

            if (version > 70) {
                dout.writeInt(timeOutSize);
                dout.writeLong(firstStartTime);
            }
            if (version > 71) {
                dout.writeBoolean(selected);
            }
            if (version > 72) {
                dout.writeUTF(waiterId);
            }
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            id = din.readUTF();
            areaId = din.readUTF();
            name = din.readUTF();
            displayName = din.readUTF();
            waiter = din.readUTF();
            state = din.readInt();
            startTime = din.readLong();
            num = din.readInt();
            useNum = din.readInt();
            money = din.readFloat();
            deposit = Deposit.READER.readCheckObject(din);
            timeOutSize = din.readInt();
            firstStartTime = din.readLong();
            selected = din.readBoolean();
            waiterId = din.readUTF();
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean result = false;
        try {
            id = din.readUTF();
            areaId = din.readUTF();
            name = din.readUTF();
            displayName = din.readUTF();
            waiter = din.readUTF();
            state = din.readInt();
            startTime = din.readLong();
            num = din.readInt();
            useNum = din.readInt();
            money = din.readFloat();
            if (version > 50) {
                deposit = Deposit.READER.readCheckObject(din, version);
            }
            if (version > 70) {
                timeOutSize = din.readInt();
                firstStartTime = din.readLong();
            }
            if (version > 71) {
                selected = din.readBoolean();
            }
            if (version > 72) {
                waiterId = din.readUTF();
            }
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("areaId", areaId);
            dout.put("name", name);
            dout.put("displayName", displayName);
            dout.put("waiter", waiter);
            dout.put("state", state);
            dout.put("startTime", startTime);
            dout.put("num", num);
            dout.put("useNum", useNum);
            dout.put("money", money);
            dout.put("deposit", deposit);
            dout.put("timeOutSize", timeOutSize);
            dout.put("firstStartTime", firstStartTime);
            dout.put("selected", selected);
            dout.put("waiterId", waiterId);
        } catch (Throwable t) {
            dout = null;
        }
        return dout;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getWaiter() {
        return waiter;
    }

    public void setWaiter(String waiter) {
        this.waiter = waiter;
    }

    public String getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUseNum() {
        return useNum;
    }

    public void setUseNum(int useNum) {
        this.useNum = useNum;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public Deposit getDeposit() {
        return deposit;
    }

    public void setDeposit(Deposit deposit) {
        this.deposit = deposit;
    }

    public int getTimeOutSize() {
        return timeOutSize;
    }

    public void setTimeOutSize(int timeOutSize) {
        this.timeOutSize = timeOutSize;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public long getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(long firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    /**
     * Shallow copy of the fifteen persisted fields. deposit is the same object afterwards, so a
     * change made to it through either table is seen by both. tag is not copied.
     */
    public void copyInfo(ClientTable t) {
        id = t.id;
        areaId = t.areaId;
        name = t.name;
        displayName = t.displayName;
        waiter = t.waiter;
        state = t.state;
        startTime = t.startTime;
        num = t.num;
        useNum = t.useNum;
        money = t.money;
        deposit = t.deposit;
        timeOutSize = t.timeOutSize;
        firstStartTime = t.firstStartTime;
        selected = t.selected;
        waiterId = t.waiterId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

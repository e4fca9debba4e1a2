/*
 * Records one opening of a table: the table, area and bill ids, id and name pairs for checker,
 * opener, reOpter and waiter, three timestamps, a duty id, a head count, two state values and an
 * attached ServerOrder. The binary write/read pair serialises the twenty scalar fields in one
 * fixed order. The static copy methods build OpenTable instances from any IOpenTable
 * implementation, field by field. Neither the binary format nor copy includes the order; only
 * toString shows it.
 */
package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.order.ServerOrder;

public class OpenTable extends Saveable<OpenTable> implements IOpenTable {

    private static final String TAG = "OpenTable";
    /**
     * Shared blank instance; its newObject and newArray create fresh records and arrays.
     */
    public static final OpenTable READER = new OpenTable();

    private String id = "";
    private String tableId = "";
    private String areaId = "";
    private String areaName = "";
    private String checkerId = "";
    private String checkerName = "";
    private String openerId = "";
    private String openerName = "";
    private String reOpterId = "";
    private String reOpterName = "";
    private String waiterId = "";
    private String waiterName = "";
    private String billId = "";
    private long startTime = 0;
    private long upTime = 0;
    private long checkTime = 0;
    private int dutyId = 0;
    private int peopleNum = 0;
    /**
     * Plain ints whose values this class never interprets; they are only stored, copied, printed
     * and serialised.
     */
    private int state = 0;
    private int delState = 0;
    /**
     * Kept only in memory on this instance; write, read and copy all leave it out, so it is lost
     * on a binary round trip or a copy.
     */
    private ServerOrder order;

    @Override
    public OpenTable newObject() {
        return new OpenTable();
    }

    @Override
    public OpenTable[] newArray(int length) {
        return new OpenTable[length];
    }

    /**
     * Writes thirteen strings, three longs and four ints in declaration order, and read must
     * consume them in exactly this order. Returns false if any write throws, possibly after part
     * of the record has been written.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean res = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(tableId);
            dout.writeUTF(areaId);
            dout.writeUTF(areaName);
            dout.writeUTF(checkerId);
            dout.writeUTF(checkerName);
            dout.writeUTF(openerId);
            dout.writeUTF(openerName);
            dout.writeUTF(reOpterId);
            dout.writeUTF(reOpterName);
            dout.writeUTF(waiterId);
            dout.writeUTF(waiterName);
            dout.writeUTF(billId);
            dout.writeLong(startTime);
            dout.writeLong(upTime);
            dout.writeLong(checkTime);
            dout.writeInt(dutyId);
            dout.writeInt(peopleNum);
            dout.writeInt(state);
            dout.writeInt(delState);

            res = true;
        } catch (Throwable e) {
        }
        return res;
    }

    /**
     * On failure, fields read so far keep their new values, later ones keep their old values, and
     * false is returned.
     */
    @Override
    public boolean read(DataInput din) {
        boolean res = false;
        try {
            id = din.readUTF();
            tableId = din.readUTF();
            areaId = din.readUTF();
            areaName = din.readUTF();
            checkerId = din.readUTF();
            checkerName = din.readUTF();
            openerId = din.readUTF();
            openerName = din.readUTF();
            reOpterId = din.readUTF();
            reOpterName = din.readUTF();
            waiterId = din.readUTF();
            waiterName = din.readUTF();
            billId = din.readUTF();
            startTime = din.readLong();
            upTime = din.readLong();
            checkTime = din.readLong();
            dutyId = din.readInt();
            peopleNum = din.readInt();
            state = din.readInt();
            delState = din.readInt();

            res = true;
        } catch (Throwable e) {
        }
        return res;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTableId() {
        return tableId;
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaName() {
        return areaName;
    }

    @Override
    public String getCheckerId() {
        return checkerId;
    }

    @Override
    public String getCheckerName() {
        return checkerName;
    }

    @Override
    public String getOpenerId() {
        return openerId;
    }

    @Override
    public String getOpenerName() {
        return openerName;
    }

    @Override
    public String getReOpterId() {
        return reOpterId;
    }

    @Override
    public String getReOpterName() {
        return reOpterName;
    }

    @Override
    public String getWaiterId() {
        return waiterId;
    }

    @Override
    public String getWaiterName() {
        return waiterName;
    }

    @Override
    public String getBillId() {
        return billId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getUpTime() {
        return upTime;
    }

    @Override
    public long getCheckTime() {
        return checkTime;
    }

    @Override
    public int getDutyId() {
        return dutyId;
    }

    @Override
    public int getPeopleNum() {
        return peopleNum;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getDelState() {
        return delState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCheckerId(String checkerId) {
        this.checkerId = checkerId;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public void setOpenerId(String openerId) {
        this.openerId = openerId;
    }

    public void setOpenerName(String openerName) {
        this.openerName = openerName;
    }

    public void setReOpterId(String reOpterId) {
        this.reOpterId = reOpterId;
    }

    public void setReOpterName(String reOpterName) {
        this.reOpterName = reOpterName;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setDutyId(int dutyId) {
        this.dutyId = dutyId;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDelState(int delState) {
        this.delState = delState;
    }

    public ServerOrder getOrder() {
        return order;
    }

    /**
     * Attaching an order changes no serialised field.
     */
    public void setOrder(ServerOrder order) {
        this.order = order;
    }

    /**
     * Prints the order through its own toString, unlike write and copy; a null order prints as
     * null.
     */
    @Override
    public String toString() {
        return "OpenTable{" +
                "id=" + id +
                ", tableId=" + tableId +
                ", areaId=" + areaId +
                ", areaName=" + areaName +
                ", checkerId=" + checkerId +
                ", checkerName=" + checkerName +
                ", openerId=" + openerId +
                ", openerName=" + openerName +
                ", reOpterId=" + reOpterId +
                ", reOpterName=" + reOpterName +
                ", waiterId=" + waiterId +
                ", waiterName=" + waiterName +
                ", billId=" + billId +
                ", startTime=" + startTime +
                ", upTime=" + upTime +
                ", checkTime=" + checkTime +
                ", dutyId=" + dutyId +
                ", peopleNum=" + peopleNum +
                ", state=" + state +
                ", delState=" + delState +
                ", order=" + order +
                '}';
    }

    /**
     * Returns null for a null array. Otherwise the result has the same length, and a null element
     * becomes a null entry through the single-item copy. Any exception is logged and null is
     * returned instead of a partial array.
     */
    public static OpenTable[] copy(IOpenTable[] ipms) {
        if (ipms == null)
            return null;
        try {
            OpenTable[] tables = new OpenTable[ipms.length];
            for (int i = 0; i < tables.length; i++) {
                tables[i] = copy(ipms[i]);
            }
            return tables;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Returns null for null input. Otherwise it builds a new OpenTable and assigns each of the
     * twenty fields from the getters. The order is not copied, so getOrder on the result is null
     * even when the source had one.
     */
    public static OpenTable copy(IOpenTable ipm) {
        OpenTable table = null;
        if (ipm != null) {
            table = new OpenTable();

            table.id = ipm.getId();
            table.tableId = ipm.getTableId();
            table.areaId = ipm.getAreaId();
            table.areaName = ipm.getAreaName();
            table.checkerId = ipm.getCheckerId();
            table.checkerName = ipm.getCheckerName();
            table.openerId = ipm.getOpenerId();
            table.openerName = ipm.getOpenerName();
            table.reOpterId = ipm.getReOpterId();
            table.reOpterName = ipm.getReOpterName();
            table.waiterId = ipm.getWaiterId();
            table.waiterName = ipm.getWaiterName();
            table.billId = ipm.getBillId();
            table.startTime = ipm.getStartTime();
            table.upTime = ipm.getUpTime();
            table.checkTime = ipm.getCheckTime();
            table.dutyId = ipm.getDutyId();
            table.peopleNum = ipm.getPeopleNum();
            table.state = ipm.getState();
            table.delState = ipm.getDelState();
        }
        return table;
    }


}

package com.px.order.sheet;

import com.chen.db.SheetData;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayWriter;

import java.util.Arrays;
import java.util.Comparator;

/**
 * @ClassName : TableCommissionInfoSheet
 * @Description : 酒水提成
 */
public class TableCommissionInfoSheet extends Saveable<TableCommissionInfoSheet> implements SheetData, Comparator<TableCommissionInfoDetail> {

    /**
     * This is a shared prototype for reading sheets. It is not meant to hold data of its own.
     */
    public static final TableCommissionInfoSheet READER = new TableCommissionInfoSheet();

    protected long startTime = 0;
    protected long endTime = 0;
    protected TableCommissionInfoDetail[] details;
    protected String numberId = "";
    protected String areaId = "";
    protected String tableName = "";

    /**
     * @Description : 排序类型
     */
    protected int sortType = 0;

    @Override
    public TableCommissionInfoSheet newObject() {
        return new TableCommissionInfoSheet();
    }

    @Override
    public TableCommissionInfoSheet[] newArray(int size) {
        return new TableCommissionInfoSheet[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            // The header fields come first, then the detail array. Both read methods expect this
            // layout.
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeUTF(numberId);
            dout.writeUTF(areaId);
            dout.writeUTF(tableName);
            Saveable.writeSaveableArray(dout, details);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    /**
     * This matches the unversioned write except that the version is passed on to the detail array.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeLong(startTime);
            dout.writeLong(endTime);
            dout.writeUTF(numberId);
            dout.writeUTF(areaId);
            dout.writeUTF(tableName);
            Saveable.writeSaveableArray(dout, details, version);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            numberId = din.readUTF();
            areaId = din.readUTF();
            tableName = din.readUTF();
            details = TableCommissionInfoDetail.READER.readArray(din);
            sortType = 0;
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version) {
        try {
            startTime = din.readLong();
            endTime = din.readLong();
            numberId = din.readUTF();
            areaId = din.readUTF();
            tableName = din.readUTF();
            details = TableCommissionInfoDetail.READER.readArray(din, version);
            sortType = 0;
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    /**
     * 获取开始时间。
     *
     * @return 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置开始时间。
     *
     * @param startTime 要设置的开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取结束时间。
     *
     * @return 结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置结束时间。
     *
     * @param endTime 要设置的结束时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取菜品编号。
     *
     * @return 菜品编号
     */
    public String getNumberId() {
        return numberId;
    }

    /**
     * 设置菜品编号。
     *
     * @param numberId 要设置的菜品编号
     */
    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    /**
     * 获取区域。
     *
     * @return 区域
     */
    public String getAreaId() {
        return areaId;
    }

    /**
     * 设置区域。
     *
     * @param areaId 要设置的区域
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * 获取台名。
     *
     * @return 台名
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置台名。
     *
     * @param tableName 要设置的台名
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获取账单详情列表。
     *
     * @return 账单详情列表
     */
    public TableCommissionInfoDetail[] getDetails() {
        return details;
    }

    /**
     * 设置账单详情列表。
     *
     * @param details 要设置的账单详情列表
     */
    public void setDetails(TableCommissionInfoDetail[] details) {
        this.details = details;
        this.sortType = 0;
    }

    /**
     * 获取排序类型。
     *
     * @return 排序类型
     */
    public int getSortType() {
        return sortType;
    }

    /**
     * 设置排序类型。
     *
     * @param sortType 要设置的排序类型
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * 获取数据表格的总长度。<br>
     * 即数据的总数量。
     *
     * @return 数据表格的总长度
     */
    @Override
    public int size() {
        // A null detail array counts as an empty sheet.
        return details == null ? 0 : details.length;
    }

    /**
     * 获取某一区域数据。<br>
     * {@code offset + size} 的值大于 {@code size()} 返回的大小时，返回的数据小于 {@code size}。
     *
     * @param offset 开始下标
     * @param size   数据数量
     * @return 指定的数据
     */
    @Override
    public String[] list(int offset, int size) {
        final TableCommissionInfoDetail[] ops = details;
        // This returns an empty array when there are no details, when offset is at or past the
        // end, or when size is not positive.
        if (ops != null && offset < ops.length && size > 0) {
            final int ed = Math.min(size + offset, ops.length);
            // Each row takes 11 cells, one for each write below. Changing the write count requires
            // changing this multiplier. For example, with offset 10, size 5 and 12 details, ed is
            // 12, which gives 2 rows and 22 strings.
            final String[] ss = new String[(ed - offset) * 11];
            StringArrayWriter dout = new StringArrayWriter(ss);
            for (int i = offset; i < ed; i++) {
                final TableCommissionInfoDetail op = ops[i];
                dout.writeTime2(op.getTime());
                dout.writeInt(op.getNum());
                dout.writeFloat(op.getNeed());
                dout.writeFloat(op.getReal());
                // Commission is stored in fen as an int and written through the int-float form.
                dout.writeIntFloat(op.getCommission());
                // Type 0 is shown as ratio. Every other value is shown as fixed.
                dout.writeUTF(op.getType() == 0 ? "比例" : "固定");
                dout.writeUTF(op.getNumberId());
                dout.writeUTF(op.getName());
                dout.writeUTF(op.getTableId());
                dout.writeUTF(op.getTableName());
                dout.writeUTF(op.getBillId());
            }
            return ss;
        } else {
            return new String[0];
        }
    }

    /**
     * 以指定的方式排序数据。<br>
     * 如果不支持某一方式，该排序将无效。<br>
     *
     * @param type 排序方式
     */
    @Override
    public void sort(int type) {
        // The sheet is re-sorted only when the type changes or the details were replaced. Sorting
        // is always ascending.
        if (size() > 0 && sortType != type) {
            sortType = type;
            Arrays.sort(details, this);
        }
    }

    /**
     * Compares its two {@code TableCommissionInfoDetail} for order according to
     * the current sort type. Returns a negative integer, zero, or a positive
     * integer as the first argument is less than, equal to, or greater than
     * the second.
     *
     * @param src the first object to be compared.
     * @param dst the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     * first argument is less than, equal to, or greater than the
     * second.
     */
    @Override
    public int compare(TableCommissionInfoDetail src, TableCommissionInfoDetail dst) {
        // Cases 1 to 11 follow the column order written by list. Any other type compares as equal,
        // so the order is left unchanged.
        switch (sortType) {
            case 1:
                return NumTool.compare(src.getTime(), dst.getTime());
            case 2:
                return Float.compare(src.getNum(), dst.getNum());
            case 3:
                return Float.compare(src.getNeed(), dst.getNeed());
            case 4:
                return Float.compare(src.getReal(), dst.getReal());
            case 5:
                return src.getCommission() - dst.getCommission();
            case 6:
                return src.getType() - dst.getType();
            case 7:
                return src.getNumberId().compareTo(dst.getNumberId());
            case 8:
                return src.getName().compareTo(dst.getName());
            case 9:
                return src.getTableId().compareTo(dst.getTableId());
            case 10:
                return src.getTableName().compareTo(dst.getTableName());
            case 11:
                return src.getBillId().compareTo(dst.getBillId());
            default:
                return 0;
        }
    }
}

package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * @ClassName : TableCommissionInfoDetail
 * @Description : 酒水提成详情
 */
public class TableCommissionInfoDetail extends Saveable<TableCommissionInfoDetail> {

    /**
     * This is a shared prototype used to read arrays of details from a stream. It is not meant to
     * hold data of its own.
     */
    public static final TableCommissionInfoDetail READER = new TableCommissionInfoDetail();

    private long time = 0; // 结账时间
    private int num = 0; // 现打计数
    private float need = 0; // 应收金额
    private float real = 0; // 实收金额
    private int commission = 0; // 提成金额。单位：分
    /**
     * A value of 0 means ratio. Any other value means fixed. The sheet's list output relies on
     * this split.
     */
    private int type = 0; // 提成方式，0：比例；其他：固定
    private String numberId = ""; // 菜品编号
    private String name = ""; // 菜品名称
    private String tableId = ""; // 餐桌ID
    private String tableName = ""; // 餐桌名称
    private String billId = ""; // 账单

    @Override
    public TableCommissionInfoDetail newObject() {
        return new TableCommissionInfoDetail();
    }

    @Override
    public TableCommissionInfoDetail[] newArray(int size) {
        return new TableCommissionInfoDetail[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The write order is the stream format. read must consume the same fields in the same
        // order. A new field has to be added at the same position in both methods.
        try {
            dout.writeLong(time);
            dout.writeInt(num);
            dout.writeFloat(need);
            dout.writeFloat(real);
            dout.writeInt(commission);
            dout.writeInt(type);
            dout.writeUTF(numberId);
            dout.writeUTF(name);
            dout.writeUTF(tableId);
            dout.writeUTF(tableName);
            dout.writeUTF(billId);
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields are assigned as they are read. A failure partway through leaves the object partly
        // updated and returns false.
        try {
            time = din.readLong();
            num = din.readInt();
            need = din.readFloat();
            real = din.readFloat();
            commission = din.readInt();
            type = din.readInt();
            numberId = din.readUTF();
            name = din.readUTF();
            tableId = din.readUTF();
            tableName = din.readUTF();
            billId = din.readUTF();
            return true;
        } catch (Throwable err) {
        }
        return false;
    }

    /**
     * 获取结账时间。
     *
     * @return 结账时间
     */
    public long getTime() {
        return time;
    }

    /**
     * 设置结账时间。
     *
     * @param time 要设置的结账时间
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 获取现打计数。
     *
     * @return 现打计数
     */
    public int getNum() {
        return num;
    }

    /**
     * 设置现打计数。
     *
     * @param num 要设置的现打计数
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 获取应收金额。
     *
     * @return 应收金额
     */
    public float getNeed() {
        return need;
    }

    /**
     * 设置应收金额。
     *
     * @param need 要设置的应收金额
     */
    public void setNeed(float need) {
        this.need = need;
    }

    /**
     * 获取实收金额。
     *
     * @return 实收金额
     */
    public float getReal() {
        return real;
    }

    /**
     * 设置实收金额。
     *
     * @param real 要设置的实收金额
     */
    public void setReal(float real) {
        this.real = real;
    }

    /**
     * 获取提成金额。单位：分
     *
     * @return 提成金额
     */
    public int getCommission() {
        return commission;
    }

    /**
     * 设置提成金额。单位：分
     *
     * @param commission 要设置的提成金额
     */
    public void setCommission(int commission) {
        this.commission = commission;
    }

    /**
     * 获取提成方式。<br>
     * 0：比例<br>
     * 其他：固定<br>
     *
     * @return 提成方式
     */
    public int getType() {
        return type;
    }

    /**
     * 设置提成方式。<br>
     * 0：比例<br>
     * 其他：固定<br>
     *
     * @param type 要设置的提成方式
     */
    public void setType(int type) {
        this.type = type;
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
     * 获取菜品名称。
     *
     * @return 菜品名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置菜品名称。
     *
     * @param name 要设置的菜品名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取餐桌ID。
     *
     * @return 餐桌ID
     */
    public String getTableId() {
        return tableId;
    }

    /**
     * 设置餐桌ID。
     *
     * @param tableId 要设置的餐桌ID
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * 获取餐桌名称。
     *
     * @return 餐桌名称
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 设置餐桌名称。
     *
     * @param tableName 要设置的餐桌名称
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 获取账单。
     *
     * @return 账单
     */
    public String getBillId() {
        return billId;
    }

    /**
     * 设置账单。
     *
     * @param billId 要设置的账单
     */
    public void setBillId(String billId) {
        this.billId = billId;
    }
}

/*
 * Holds one bill summary (bill and table identifiers, total, open and end times, person count,
 * payment methods, invoice and takeout flags) and moves it to and from a binary stream through the
 * Saveable read and write methods. The unversioned pair uses one fixed layout of thirteen fields.
 * The versioned pair gates groups of fields by version (above 6, 26, 71 and 73), so streams
 * written at older versions stay readable. The two layouts differ, because serialId and checkName
 * appear only in the versioned one, so bytes written by one pair must be read by the same pair.
 * READER is one shared instance, and newObject and newArray give fresh instances and arrays.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class BillInfo extends Saveable<BillInfo> {
    /**
     * Shared static instance; the read methods assign into the object they are called on, so
     * reading through READER itself would overwrite its fields for every caller holding it.
     */
    public static final BillInfo READER = new BillInfo();

    private String billNo;//订单号
    private String tableNo;
    private String tableName;
    private String cardId;
    /**
     * Kept as text rather than a number and written with writeUTF, so its format is whatever the
     * setter was given.
     */
    private String totalBill;
    /**
     * Open and end times are raw longs; toString formats both through TimeTool.time3.
     */
    private long openTime;
    private long endTime;
    private int personNum;
    private String payMethods;// 支付方式
    private String needBill;// 是否存在账单

    // 消费信息
    private int serialId;
    private String checkName;

    private int printInvoice;

    private boolean out=false;//是否空桌外卖下单
    private String outOrderId;//空桌外卖的外卖单号

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getTotalBill() {
        return totalBill;
    }

    public void setTotalBill(String totalBill) {
        this.totalBill = totalBill;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSerialId() {
        return serialId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getPayMethods() {
        return payMethods;
    }

    public void setPayMethods(String payMethods) {
        this.payMethods = payMethods;
    }

    public int getPrintInvoice() {
        return printInvoice;
    }

    public void setPrintInvoice(int printInvoice) {
        this.printInvoice = printInvoice;
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeUTF(billNo);
            dout.writeUTF(tableNo);
            dout.writeUTF(totalBill);
            dout.writeLong(openTime);
            dout.writeLong(endTime);
            dout.writeInt(personNum);
            dout.writeUTF(payMethods);
            dout.writeUTF(needBill);
            dout.writeInt(printInvoice);
            dout.writeUTF(tableName);
            dout.writeUTF(cardId);
            dout.writeBoolean(out);
            dout.writeUTF(outOrderId);
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            billNo = din.readUTF();
            tableNo = din.readUTF();
            totalBill = din.readUTF();
            openTime = din.readLong();
            endTime = din.readLong();
            personNum = din.readInt();
            payMethods = din.readUTF();
            needBill = din.readUTF();
            printInvoice = din.readInt();
            tableName=din.readUTF();
            cardId=din.readUTF();
            out=din.readBoolean();
            outOrderId=din.readUTF();
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public BillInfo newObject() {
        return new BillInfo();
    }

    @Override
    public BillInfo[] newArray(int size) {
        return new BillInfo[size];
    }

    public String getNeedBill() {
        return needBill;
    }

    public void setNeedBill(String needBill) {
        this.needBill = needBill;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean result = false;
        try {
            billNo = din.readUTF();
            tableNo = din.readUTF();
            totalBill = din.readUTF();
            openTime = din.readLong();
            endTime = din.readLong();
            personNum = din.readInt();
            payMethods = din.readUTF();
            if (version > 6) {
                needBill = din.readUTF();
            }

            if (version > 26) {
                serialId = din.readInt();
                checkName = din.readUTF();
            }
            if (version > 71){
                printInvoice = din.readInt();
            }
            if (version>73){
                tableName=din.readUTF();
                cardId=din.readUTF();
                out=din.readBoolean();
                outOrderId=din.readUTF();
            }

            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        boolean result = false;
        try {
            dout.writeUTF(billNo);
            dout.writeUTF(tableNo);
            dout.writeUTF(totalBill);
            dout.writeLong(openTime);
            dout.writeLong(endTime);
            dout.writeInt(personNum);
            dout.writeUTF(payMethods);

            if (version > 6) {
                dout.writeUTF(needBill);
            }

            if (version > 26) {
                dout.writeInt(serialId);
                dout.writeUTF(checkName);
            }

            if (version > 71){
                dout.writeInt(printInvoice);
            }
            if (version>73){
                dout.writeUTF(tableName);
                dout.writeUTF(cardId);
                dout.writeBoolean(out);
                dout.writeUTF(outOrderId);
            }
            result = true;
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    public String toString() {
        return "BillInfo{"
            + "billNo=" + billNo
            + ", tableNo=" + tableNo
            + ", openTime=" + TimeTool.time3(openTime)
            + ", endTime=" + TimeTool.time3(endTime)
            + ", personNum=" + personNum
            + ", totalBill=" + totalBill
            + ", payMethods=" + payMethods
            + ", needBill=" + needBill
                +", out="+out
                +", outOrderId="+outOrderId+
            "}";
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }
}

/*
 * Carries the summary snapshot that ServiceClient.query() returns: money totals, head and order
 * counts, six arrays of table identifiers and five payment totals. It extends Saveable, so it is
 * written field by field to DataOutput and read back from DataInput in one fixed order, with
 * nothing in the stream marking field boundaries. The plain write/read pair always moves all
 * twenty fields. The protocol-aware pair drops the five payment totals when the protocol number is
 * 10 or less, so both sides must use the same number.
 */
package com.px.client;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class QueryInfo extends Saveable<QueryInfo>
{
    /**
     * Shared instance whose newObject and newArray give fresh QueryInfo objects and QueryInfo
     * arrays, so it can serve as the template for building others of this type.
     */
    public static final QueryInfo READER=new QueryInfo();
    
    /**
     * Every numeric field starts at zero, so on a fresh object a field that read(in, protocol)
     * skips stays zero.
     */
    private double billedMoney=0;
    private double notBilledMoney=0;
    private double creditMoney=0;
    private double freeMoney=0;
    private int people=0;
    private int creditCount=0;
    private int freeCount=0;
    private int normalCount=0;
    private int notBillCount=0;
    
    /**
     * These stay null until set or read, and they pass through IOTool's string-array helpers in
     * exactly this order.
     */
    private String[] freeTables;
    private String[] openTables;
    private String[] orderTables;
    private String[] prePrintTables;
    private String[] billTables;
    private String[] preTables;
    
    /**
     * Only these five fields depend on the protocol number: they go on the stream only when
     * protocol is above 10.
     */
    private double coupon=0;
    private double groupon=0;
    private double crash=0;
    private double card=0;
    private double vipCard=0;

    @Override
    public QueryInfo newObject()
    {
        return new QueryInfo();
    }

    @Override
    public QueryInfo[] newArray(int count)
    {
        return new QueryInfo[count];
    }

    /**
     * Writes all twenty fields with no protocol check: the four money totals and five counts, then
     * the six arrays, then the five payment totals. Any Throwable stops the writing and makes the
     * method return false, and whatever was already written stays in out.
     */
    @Override
    public boolean write(DataOutput out)
    {
        boolean rv=false;
        try
        {
            out.writeDouble(billedMoney);
            out.writeDouble(notBilledMoney);
            out.writeDouble(creditMoney);
            out.writeDouble(freeMoney);
            out.writeInt(people);
            out.writeInt(creditCount);
            out.writeInt(freeCount);
            out.writeInt(normalCount);
            out.writeInt(notBillCount);
            IOTool.writeStringArray(out,freeTables);
            IOTool.writeStringArray(out,openTables);
            IOTool.writeStringArray(out,orderTables);
            IOTool.writeStringArray(out,prePrintTables);
            IOTool.writeStringArray(out,billTables);
            IOTool.writeStringArray(out,preTables);
            out.writeDouble(coupon);
            out.writeDouble(groupon);
            out.writeDouble(crash);
            out.writeDouble(card);
            out.writeDouble(vipCard);
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Uses the same layout as write(out) up to preTables, and the payment totals follow only when
     * protocol is above 10. For protocol 10 the record ends after preTables, while for protocol 11
     * it carries all twenty fields. The reader must therefore be given the same protocol number.
     */
    @Override
    public boolean write(DataOutput out,int protocol)
    {
        boolean rv=false;
        try
        {
            out.writeDouble(billedMoney);
            out.writeDouble(notBilledMoney);
            out.writeDouble(creditMoney);
            out.writeDouble(freeMoney);
            out.writeInt(people);
            out.writeInt(creditCount);
            out.writeInt(freeCount);
            out.writeInt(normalCount);
            out.writeInt(notBillCount);
            IOTool.writeStringArray(out,freeTables);
            IOTool.writeStringArray(out,openTables);
            IOTool.writeStringArray(out,orderTables);
            IOTool.writeStringArray(out,prePrintTables);
            IOTool.writeStringArray(out,billTables);
            IOTool.writeStringArray(out,preTables);
            if(protocol>10)
            {
                out.writeDouble(coupon);
                out.writeDouble(groupon);
                out.writeDouble(crash);
                out.writeDouble(card);
                out.writeDouble(vipCard);
            }
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Mirrors write(out) by reading all twenty fields in the same order. A Throwable part-way
     * through returns false, and fields assigned before the failure keep their new values.
     */
    @Override
    public boolean read(DataInput in)
    {
        boolean rv=false;
        try
        {
            billedMoney=in.readDouble();
            notBilledMoney=in.readDouble();
            creditMoney=in.readDouble();
            freeMoney=in.readDouble();
            people=in.readInt();
            creditCount=in.readInt();
            freeCount=in.readInt();
            normalCount=in.readInt();
            notBillCount=in.readInt();
            freeTables=IOTool.readStringArray(in);
            openTables=IOTool.readStringArray(in);
            orderTables=IOTool.readStringArray(in);
            prePrintTables=IOTool.readStringArray(in);
            billTables=IOTool.readStringArray(in);
            preTables=IOTool.readStringArray(in);
            coupon=in.readDouble();
            groupon=in.readDouble();
            crash=in.readDouble();
            card=in.readDouble();
            vipCard=in.readDouble();
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Mirrors write(out, protocol). For protocol 10 or less the five payment totals are not read,
     * so they keep whatever the object held before, which is zero on a fresh instance.
     */
    @Override
    public boolean read(DataInput in,int protocol)
    {
        boolean rv=false;
        try
        {
            billedMoney=in.readDouble();
            notBilledMoney=in.readDouble();
            creditMoney=in.readDouble();
            freeMoney=in.readDouble();
            people=in.readInt();
            creditCount=in.readInt();
            freeCount=in.readInt();
            normalCount=in.readInt();
            notBillCount=in.readInt();
            freeTables=IOTool.readStringArray(in);
            openTables=IOTool.readStringArray(in);
            orderTables=IOTool.readStringArray(in);
            prePrintTables=IOTool.readStringArray(in);
            billTables=IOTool.readStringArray(in);
            preTables=IOTool.readStringArray(in);
            if(protocol>10)
            {
                coupon=in.readDouble();
                groupon=in.readDouble();
                crash=in.readDouble();
                card=in.readDouble();
                vipCard=in.readDouble();
            }
            rv=true;
        }
        catch (Throwable e)
        {
        }
        return rv;
    }

    /**
     * Accessors read or assign the field directly. The array getters and setters pass the same
     * array reference, so changing a returned array changes this object as well.
     */
    public double getBilledMoney()
    {
        return billedMoney;
    }

    public void setBilledMoney(double billedMoney)
    {
        this.billedMoney=billedMoney;
    }

    public double getNotBilledMoney()
    {
        return notBilledMoney;
    }

    public void setNotBilledMoney(double notBilledMoney)
    {
        this.notBilledMoney=notBilledMoney;
    }

    public double getCreditMoney()
    {
        return creditMoney;
    }

    public void setCreditMoney(double creditMoney)
    {
        this.creditMoney=creditMoney;
    }

    public double getFreeMoney()
    {
        return freeMoney;
    }

    public void setFreeMoney(double freeMoney)
    {
        this.freeMoney=freeMoney;
    }

    public int getPeople()
    {
        return people;
    }

    public void setPeople(int people)
    {
        this.people=people;
    }

    public int getCreditCount()
    {
        return creditCount;
    }

    public void setCreditCount(int creditCount)
    {
        this.creditCount=creditCount;
    }

    public int getFreeCount()
    {
        return freeCount;
    }

    public void setFreeCount(int freeCount)
    {
        this.freeCount=freeCount;
    }

    public int getNormalCount()
    {
        return normalCount;
    }

    public void setNormalCount(int normalCount)
    {
        this.normalCount=normalCount;
    }

    public int getNotBillCount()
    {
        return notBillCount;
    }

    public void setNotBillCount(int notBillCount)
    {
        this.notBillCount=notBillCount;
    }

    public String[] getFreeTables()
    {
        return freeTables;
    }

    public void setFreeTables(String[] freeTables)
    {
        this.freeTables=freeTables;
    }

    public String[] getOpenTables()
    {
        return openTables;
    }

    public void setOpenTables(String[] openTables)
    {
        this.openTables=openTables;
    }

    public String[] getOrderTables()
    {
        return orderTables;
    }

    public void setOrderTables(String[] orderTables)
    {
        this.orderTables=orderTables;
    }

    public String[] getPrePrintTables()
    {
        return prePrintTables;
    }

    public void setPrePrintTables(String[] prePrintTables)
    {
        this.prePrintTables=prePrintTables;
    }

    public String[] getBillTables()
    {
        return billTables;
    }

    public void setBillTables(String[] billTables)
    {
        this.billTables=billTables;
    }

    public String[] getPreTables()
    {
        return preTables;
    }

    public void setPreTables(String[] preTables)
    {
        this.preTables=preTables;
    }

    public double getCoupon()
    {
        return coupon;
    }

    public void setCoupon(double coupon)
    {
        this.coupon=coupon;
    }

    public double getGroupon()
    {
        return groupon;
    }

    public void setGroupon(double groupon)
    {
        this.groupon=groupon;
    }

    public double getCrash()
    {
        return crash;
    }

    public void setCrash(double crash)
    {
        this.crash=crash;
    }

    public double getCard()
    {
        return card;
    }

    public void setCard(double card)
    {
        this.card=card;
    }

    public double getVipCard()
    {
        return vipCard;
    }

    public void setVipCard(double vipCard)
    {
        this.vipCard=vipCard;
    }
    
}

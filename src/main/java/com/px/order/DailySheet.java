/*
 * Holds a sales summary: money totals, counters, a start and end time, area ids, groupon entries
 * and a DoubleFoodDiscount breakdown, all stored in the Saveable binary format. write(DataOutput)
 * and read(DataInput) handle the current layout. The versioned pair adds or drops fields by format
 * version, so data written under earlier versions stays readable. Each reader must take fields in
 * exactly the order its writer produced them. getInfos flattens everything into a table of four
 * cells per row, using pfloatString and cfloatString for the per-person and percent-of-takings
 * columns, and adds one row per groupon entry.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

import java.util.ArrayList;

public class DailySheet extends Saveable<DailySheet> {
    /**
     * Shared prototype instance whose newObject and newArray let the Saveable helpers build fresh
     * sheets and arrays while reading, the same way Groupon.READER is used in the read methods.
     */
    public static final DailySheet READER = new DailySheet();
    /**
     * Money totals kept as doubles. Each one sits at a fixed position in every binary layout, so a
     * new field has to be added at the same place in all four serialization methods.
     */
    protected double gift, cancel, discount, wipe, coupon, crash, card;
    protected double vipCard, free, serviceCharge, overFlowGroupon, groupon;
    protected double totalNeed, totalReal;
    protected double wipeMethodwipe;
    protected double grouponDiscount;
    /**
     * Counters start at zero. people drives the per-person column, and tableCount and
     * openTableCount drive the table average and rates in getInfos.
     */
    protected int people = 0, creditBill = 0, freeBill = 0, tableCount = 0, openTableCount = 0;
    /**
     * Time range of the sheet. getInfos formats each end with TimeTool and derives the elapsed
     * time from endTime - startTime.
     */
    protected long startTime = 0, endTime = 0;
    protected String[] areaIds;
    /**
     * Final and created once, so the discount getters and setters below work on this one object in
     * place. The read methods fill it rather than replace it, and getDiscounts hands out this same
     * instance.
     */
    protected final DoubleFoodDiscount discounts = new DoubleFoodDiscount();
    //挂单金额
    protected double creditMoney = 0;
    //微信，支付宝，第三方支付，红包
    protected double weixin=0,alipay=0,red=0,third=0;


    /**
     * Optional groupon entries. getInfos treats null as no entries, and each entry adds one extra
     * four-cell row there.
     */
    protected Groupon[] gps;
    @Override
    public DailySheet newObject() {
        return new DailySheet();
    }

    @Override
    public DailySheet[] newArray(int size) {
        return new DailySheet[size];
    }

    /**
     * Writes the current layout with no version checks. The discount breakdown goes as one nested
     * Saveable after serviceCharge, followed by the four payment totals, and the order must match
     * read(DataInput) exactly. Any exception is swallowed and reported as false, which can leave
     * the stream partly written.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeDouble(gift);
            dout.writeDouble(cancel);
            dout.writeDouble(discount);

            dout.writeDouble(wipe);
            dout.writeDouble(coupon);
            dout.writeDouble(crash);
            dout.writeDouble(card);

            dout.writeDouble(totalNeed);
            dout.writeDouble(totalReal);
            dout.writeInt(people);
            dout.writeInt(creditBill);
            dout.writeInt(freeBill);
            dout.writeInt(tableCount);
            dout.writeInt(openTableCount);

            dout.writeLong(startTime);
            dout.writeLong(endTime);

            IOTool.writeStringArray(dout, areaIds);
            dout.writeDouble(overFlowGroupon);
            dout.writeDouble(groupon);
            dout.writeDouble(vipCard);
            dout.writeDouble(free);
            dout.writeDouble(grouponDiscount);
            Saveable.writeSaveableArray(dout, gps);
            dout.writeDouble(creditMoney);
            dout.writeDouble(wipeMethodwipe);
            dout.writeDouble(serviceCharge);

            // read(DataInput) takes a byte at this point and loads the discount fields only when
            // that byte equals 1.
            Saveable.writeSaveable(dout, discounts);

            dout.writeDouble(weixin);
            dout.writeDouble(alipay);
            dout.writeDouble(red);
            dout.writeDouble(third);

            return true;
        } catch (Throwable e) {

        }
        return false;
    }


    /**
     * Writes the layout of the given format version. Before 18, the four discount parts are
     * inlined at their old positions: single after discount, part and full after areaIds, and vip
     * after groupon. Version 17 also adds comboDiscount after the service charge, and from 18 on
     * the whole breakdown is nested instead. For example, version 17 writes singleDiscount,
     * partDiscount, fullDiscount, vipDiscount, serviceCharge and comboDiscount but no nested
     * object or payment totals; version 40 writes the nested object plus weixin, alipay, red and
     * third.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeDouble(gift);
            dout.writeDouble(cancel);
            dout.writeDouble(discount);
            if (version < 18) dout.writeDouble(discounts.singleDiscount);
            dout.writeDouble(wipe);
            dout.writeDouble(coupon);
            dout.writeDouble(crash);
            dout.writeDouble(card);

            dout.writeDouble(totalNeed);
            dout.writeDouble(totalReal);
            dout.writeInt(people);
            dout.writeInt(creditBill);
            dout.writeInt(freeBill);
            dout.writeInt(tableCount);
            dout.writeInt(openTableCount);

            dout.writeLong(startTime);
            dout.writeLong(endTime);

            IOTool.writeStringArray(dout, areaIds);
            if (version < 18) dout.writeDouble(discounts.partDiscount);
            if (version < 18) dout.writeDouble(discounts.fullDiscount);
            dout.writeDouble(overFlowGroupon);
            dout.writeDouble(groupon);
            if (version < 18) dout.writeDouble(discounts.vipDiscount);
            dout.writeDouble(vipCard);
            dout.writeDouble(free);
            dout.writeDouble(grouponDiscount);
            Saveable.writeSaveableArray(dout, gps);
            dout.writeDouble(creditMoney);
            dout.writeDouble(wipeMethodwipe);
            // The service charge is written only from version 6 on, so versions 5 and below omit
            // it.
            if (version > 5) dout.writeDouble(serviceCharge);
            if (version == 17) dout.writeDouble(discounts.comboDiscount);
            if (version > 17) Saveable.writeSaveable(dout, discounts);

            // The four payment totals are written only from version 38 on.
            if(version > 37) {
                dout.writeDouble(weixin);
                dout.writeDouble(alipay);
                dout.writeDouble(red);
                dout.writeDouble(third);
            }

            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Reads in two stages. A failure anywhere up to and including areaIds returns false. A failure
     * after that is swallowed and the method still returns true: fields read so far keep their new
     * values and the rest keep what the object already held, so a stream that ends right after
     * areaIds still counts as read.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            gift = din.readDouble();
            cancel = din.readDouble();
            discount = din.readDouble();

            wipe = din.readDouble();
            coupon = din.readDouble();
            crash = din.readDouble();
            card = din.readDouble();

            totalNeed = din.readDouble();
            totalReal = din.readDouble();
            people = din.readInt();
            creditBill = din.readInt();
            freeBill = din.readInt();
            tableCount = din.readInt();
            openTableCount = din.readInt();

            startTime = din.readLong();
            endTime = din.readLong();

            areaIds = IOTool.readStringArray(din);
        } catch (Throwable e) {
            return false;
        }
        try {
            overFlowGroupon = din.readDouble();
            groupon = din.readDouble();
            vipCard = din.readDouble();
            free = din.readDouble();
            grouponDiscount = din.readDouble();
            // gps is replaced by whatever array Groupon.READER builds from the stream.
            gps = Groupon.READER.readArray(din);
            creditMoney = din.readDouble();
            wipeMethodwipe = din.readDouble();
            serviceCharge = din.readDouble();

            // Marker byte placed ahead of the nested discounts. Any value other than 1 leaves the
            // existing breakdown untouched.
            if(din.readByte() == 1)
                discounts.read(din);

            weixin = din.readDouble();
            alipay = din.readDouble();
            red = din.readDouble();
            third = din.readDouble();
        } catch (Throwable e) {

        }
        return true;
    }

    /**
     * Mirror of write(DataOutput, int). The same version tests must run in the same order, or
     * every later field is read from the wrong offset. Error handling matches read(DataInput): it
     * returns false only if the fixed head up to areaIds fails.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            gift = din.readDouble();
            cancel = din.readDouble();
            discount = din.readDouble();
            if (version < 18) discounts.singleDiscount = din.readDouble();
            wipe = din.readDouble();
            coupon = din.readDouble();
            crash = din.readDouble();
            card = din.readDouble();

            totalNeed = din.readDouble();
            totalReal = din.readDouble();
            people = din.readInt();
            creditBill = din.readInt();
            freeBill = din.readInt();
            tableCount = din.readInt();
            openTableCount = din.readInt();

            startTime = din.readLong();
            endTime = din.readLong();

            areaIds = IOTool.readStringArray(din);
        } catch (Throwable e) {
            return false;
        }
        try {
            if (version < 18) {
                discounts.partDiscount = din.readDouble();
                discounts.fullDiscount = din.readDouble();
            }
            overFlowGroupon = din.readDouble();
            groupon = din.readDouble();
            if (version < 18) discounts.vipDiscount = din.readDouble();
            vipCard = din.readDouble();
            free = din.readDouble();
            grouponDiscount = din.readDouble();
            gps = Groupon.READER.readArray(din);
            creditMoney = din.readDouble();
            wipeMethodwipe = din.readDouble();
            if (version > 5) {
                serviceCharge = din.readDouble();
            }
            // Only version 17 carries comboDiscount as a bare double; other versions before 18
            // leave it unchanged.
            if (version == 17) discounts.comboDiscount = din.readDouble();

            // From version 18 on, the breakdown sits behind a marker byte and is read with the
            // same version, so its own layout can also vary by version.
            if (version > 17) {
                if(din.readByte() == 1)
                    discounts.read(din,version);
            }
            if(version > 37) {
                weixin = din.readDouble();
                alipay = din.readDouble();
                red = din.readDouble();
                third = din.readDouble();
            }
        } catch (Throwable e) {

        }

        return true;
    }

    /**
     * Returns the live breakdown object itself. Changes made through it show up in getInfos and in
     * later writes.
     */
    public DoubleFoodDiscount getDiscounts() {
        return discounts;
    }

    public double getGift() {
        return gift;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * singleDiscount, partDiscount, fullDiscount and vipDiscount are held in discounts rather than
     * on this class, and these accessors read and write that object directly.
     */
    public double getSingleDiscount() {
        return discounts.singleDiscount;
    }

    public double getWipe() {
        return wipe;
    }

    public double getCoupon() {
        return coupon;
    }

    public double getCrash() {
        return crash;
    }

    public double getCard() {
        return card;
    }

    public double getTotalNeed() {
        return totalNeed;
    }

    public double getTotalReal() {
        return totalReal;
    }

    public int getPeople() {
        return people;
    }

    public int getCreditBill() {
        return creditBill;
    }

    public int getFreeBill() {
        return freeBill;
    }

    public int getTableCount() {
        return tableCount;
    }

    public int getOpenTableCount() {
        return openTableCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setGift(double gift) {
        this.gift = gift;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setSingleDiscount(double singleDiscount) {
        discounts.singleDiscount = singleDiscount;
    }

    public void setWipe(double wipe) {
        this.wipe = wipe;
    }

    public void setCoupon(double coupon) {
        this.coupon = coupon;
    }

    public void setCrash(double crash) {
        this.crash = crash;
    }

    public void setCard(double card) {
        this.card = card;
    }

    public void setTotalNeed(double totalNeed) {
        this.totalNeed = totalNeed;
    }

    public void setTotalReal(double totalReal) {
        this.totalReal = totalReal;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setCreditBill(int creditBill) {
        this.creditBill = creditBill;
    }

    public void setFreeBill(int freeBill) {
        this.freeBill = freeBill;
    }

    public void setTableCount(int tableCount) {
        this.tableCount = tableCount;
    }

    public void setOpenTableCount(int openTableCount) {
        this.openTableCount = openTableCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String[] getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String[] areaIds) {
        this.areaIds = areaIds;
    }

    public double getCancel() {
        return cancel;
    }

    public void setCancel(double cancel) {
        this.cancel = cancel;
    }

    public double getPartDiscount() {
        return discounts.partDiscount;
    }

    public void setPartDiscount(double partDiscount) {
        discounts.partDiscount = partDiscount;
    }

    public double getFullDiscount() {
        return discounts.fullDiscount;
    }

    public void setFullDiscount(double fullDiscount) {
        discounts.fullDiscount = fullDiscount;
    }

    public double getOverFlowGroupon() {
        return overFlowGroupon;
    }

    public void setOverFlowGroupon(double overFlowGroupon) {
        this.overFlowGroupon = overFlowGroupon;
    }

    public double getGroupon() {
        return groupon;
    }

    public void setGroupon(double groupon) {
        this.groupon = groupon;
    }

    public double getVipDiscount() {
        return discounts.vipDiscount;
    }

    public void setVipDiscount(double vipDiscount) {
        discounts.vipDiscount = vipDiscount;
    }

    public double getGrouponDiscount() {
        return grouponDiscount;
    }

    public void setGrouponDiscount(double grouponDiscount) {
        this.grouponDiscount = grouponDiscount;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getVipCard() {
        return vipCard;
    }

    public void setVipCard(double vipCard) {
        this.vipCard = vipCard;
    }

    public Groupon[] getGps() {
        return gps;
    }

    public double getWipeMethodwipe() {
        return wipeMethodwipe;
    }

    public void setWipeMethodwipe(double wipeMethodwipe) {
        this.wipeMethodwipe = wipeMethodwipe;
    }

    public void setGps(Groupon[] gps) {
        this.gps = gps;
    }
    public double getFree() {
        return free;
    }

    public void setFree(double free) {
        this.free = free;
    }

    public double getWeixin() {
        return weixin;
    }

    public void setWeixin(double weixin) {
        this.weixin = weixin;
    }

    public double getAlipay() {
        return alipay;
    }

    public void setAlipay(double alipay) {
        this.alipay = alipay;
    }

    public double getRed() {
        return red;
    }

    public void setRed(double red) {
        this.red = red;
    }

    public double getThird() {
        return third;
    }

    public void setThird(double third) {
        this.third = third;
    }

    /**
     * Per-person value: divides by people when it is positive and otherwise formats the raw
     * amount. For example, 300 with 4 people gives 75, and 300 with 0 people gives 300.
     */
    protected String pfloatString(double f) {
        if (people> 0) {
            return NumTool.floatString(f / people);
        }
        return NumTool.floatString(f);
    }

    /**
     * Share of the real total as a percentage: 50 against a totalReal of 200 gives 25. When
     * totalReal is zero or negative it returns the fixed text "0.00" instead of dividing.
     */
    protected String cfloatString(double f) {
        if (totalReal > 0) {
            return NumTool.floatString(100f * f / totalReal);
        }
        return "0.00";
    }

    public double getCreditMoney() {
        return creditMoney;
    }

    public void setCreditMoney(double creditMoney) {
        this.creditMoney = creditMoney;
    }

    /**
     * Builds a flat table in which each row takes four consecutive cells: label, value, per-person
     * value and percent of totalReal. The arrays infs, us, ps and cs are matched by index, so an
     * entry added to one must go at the same position in the other three. Count rows leave their
     * last two cells empty.
     */
    public String[] getInfos() {
        String[] infs = new String[]{"赠送", "退菜", "折扣", "时段折","单菜折扣", "方案折","全单折", "挂账金额", "团购折",
                "会员折", "套餐折","免单金额", "服务费","未足额消费团购劵", "抹零", "系统抹零",
                "优惠券", "团购券", "现金", "刷卡", "会员卡", "微信","支付宝","第三方支付","红包",
                "应收合计", "实收合计", "总人数", "挂账数", "免单数",
                "总台数", "餐桌使用次数", "台均消费", "翻台率", "开台率", "开始时间", "结束时间"};
        // Derived rows: spend per table use is totalNeed / openTableCount, turnover is the extra
        // uses beyond tableCount as a percent of tableCount, and the open rate is uses over
        // tableCount. Each is zero when its divisor is zero. With 10 tables used 25 times and a
        // totalNeed of 5000, these give 200, 150 and 250.
        String[] us = new String[]{NumTool.floatString(gift), NumTool.floatString(cancel), NumTool.floatString(discount),
                NumTool.floatString(discounts.timeDiscount),NumTool.floatString(discounts.singleDiscount),
                NumTool.floatString(discounts.partDiscount),NumTool.floatString(discounts.fullDiscount),
                NumTool.floatString(creditMoney), NumTool.floatString(grouponDiscount), NumTool.floatString(discounts.vipDiscount),
                NumTool.floatString(discounts.comboDiscount), NumTool.floatString(

                free), NumTool.floatString(serviceCharge),NumTool.floatString(overFlowGroupon),
                NumTool.floatString(wipe), NumTool.floatString(wipeMethodwipe),
                NumTool.floatString(coupon), NumTool.floatString(groupon),
                NumTool.floatString(crash), NumTool.floatString(card), NumTool.floatString(vipCard),
                NumTool.floatString(weixin),NumTool.floatString(alipay),NumTool.floatString(third),
                NumTool.floatString(red),
                NumTool.floatString(totalNeed), NumTool.floatString(totalReal),
                String.valueOf(people), String.valueOf(creditBill), String.valueOf(freeBill),
                String.valueOf(tableCount), String.valueOf(openTableCount),
                NumTool.floatString( openTableCount> 0 ? totalNeed / openTableCount : 0f),
                NumTool.floatString(tableCount > 0 ?  100f * (openTableCount - tableCount) / tableCount : 0f),
                NumTool.floatString(tableCount > 0 ?  100f * (openTableCount) / tableCount : 0f),
                TimeTool.time2(startTime), TimeTool.time2(endTime)};
        // Per-person column. In the end-time row it holds the elapsed time from
        // TimeTool.getTime(endTime - startTime) instead of a per-person figure.
        String[] ps = new String[]{pfloatString(gift), pfloatString(cancel), pfloatString(discount),
                pfloatString(discounts.timeDiscount),pfloatString(discounts.singleDiscount),
                pfloatString(discounts.partDiscount),pfloatString(discounts.fullDiscount),
                pfloatString(creditMoney), pfloatString(grouponDiscount), pfloatString(discounts.vipDiscount),
                pfloatString(discounts.comboDiscount), pfloatString(

                free), pfloatString(serviceCharge),pfloatString(overFlowGroupon),
                pfloatString(wipe), pfloatString(wipeMethodwipe), pfloatString(coupon), pfloatString(groupon),
                pfloatString(crash), pfloatString(card), pfloatString(vipCard),
                pfloatString(weixin),pfloatString(alipay),pfloatString(third),pfloatString(red),
                pfloatString(totalNeed), pfloatString(totalReal),
                "", "", "", "", "",
                "", "", "", "", TimeTool.getTime((endTime - startTime))};

        // Percent column. The start and end time rows hold the raw startTime and endTime as plain
        // numbers.
        String[] cs = new String[]{cfloatString(gift), cfloatString(cancel), cfloatString(discount),
                cfloatString(discounts.timeDiscount),cfloatString(discounts.singleDiscount),
                cfloatString(discounts.partDiscount),cfloatString(discounts.fullDiscount),
                cfloatString(creditMoney), cfloatString(grouponDiscount), cfloatString(discounts.vipDiscount),
                cfloatString(discounts.comboDiscount), cfloatString(

                free), cfloatString(serviceCharge),cfloatString(overFlowGroupon),
                cfloatString(wipe), cfloatString(wipeMethodwipe), cfloatString(coupon), cfloatString(groupon),
                cfloatString(crash), cfloatString(card), cfloatString(vipCard),
                cfloatString(weixin),cfloatString(alipay),cfloatString(third),cfloatString(red),
                cfloatString(totalNeed), cfloatString(totalReal),
                "", "", "", "", "",
                "", "", "", String.valueOf(startTime), String.valueOf(endTime)};
        Groupon gp;
        // 每项占4格：名称、数值、人均、占实收百分比
        String[] retInfs = new String[4 * (infs.length + (gps == null ? 0 : gps.length))];
        int outIndex = 0;
        for (int i = 0, size = infs.length; i < size; i++) {
            retInfs[outIndex++] = infs[i];
            retInfs[outIndex++] = us[i];
            retInfs[outIndex++] = ps[i];
            retInfs[outIndex++] = cs[i];
        }

        // Groupon rows reuse the four cells for name, count, value and price, so in those rows the
        // last two columns are not per-person or percent figures.
        if (gps != null)
            for (int i = 0, size = gps.length; i < size; i++) {
                gp = gps[i];
                retInfs[outIndex++] = gp.getName();
                retInfs[outIndex++] = String.valueOf(gp.getNum());
                retInfs[outIndex++] = NumTool.floatString(gp.getValue());
                retInfs[outIndex++] = NumTool.floatString(gp.getPrice());

            }
        return retInfs;
    }
    public ArrayList<FoodSellDetail> getFoodTypeList(){
        return null;
    }
    public ArrayList<FoodSellDetail> getFoodList(){
        return null;
    }
    /**
     * vipScoreMoney is not written or read by any serialization method here, so after a read it
     * reports whatever value the object already held.
     */
    public double getVipScoreMoney() {
        return vipScoreMoney;
    }
    //积分抵扣
    protected double vipScoreMoney = 0;
}

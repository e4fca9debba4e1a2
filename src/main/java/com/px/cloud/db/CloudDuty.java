/*
 * Holds one duty record flattened into plain fields so it can be stored or sent in two forms: a
 * positional binary stream through DataOutput and DataInput, and a keyed JsonObject. The Duty
 * constructor is the usual way in. It copies the record's header fields, takes totals from the
 * attached DutyInfo and derives per-table and per-person averages from them, converts each PayInfo
 * into a CloudDutyPay, reads VIP figures from the VipDuty, and keeps a base64 copy of the whole
 * Duty in info. The binary write and read pairs depend on an identical field order, while the JSON
 * pair depends on matching key names. Every serializer catches any Throwable and reports failure
 * through its return value instead of throwing.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;

public class CloudDuty extends Saveable<CloudDuty>
{
    /**
     * Identifier copied from Duty.getId. It is the first value in the binary layout and is stored
     * under the key "did" in JSON.
     */
    private String did = "";
    private long endtime = 0L;
    private double imprestmoney = 0d;
    private String memo = "";
    private String name = "";
    private double needmoney = 0d;
    private double realmoney = 0d;
    private long starttime = 0L;
    private String toname = "";
    private String userid = "";
    private double totalamounts = 0d;
    private int consumptiontablenum = 0;
    /**
     * Average of needmoney per table, set by the Duty constructor. With needmoney 300 and 4 tables
     * it is 75. With 0 tables it falls back to the full 300 instead of dividing by zero.
     */
    private double totaltablecount = 0d;
    private int consumptionpersonnum = 0;
    /**
     * Average of needmoney per person, with the same zero fallback as totaltablecount. With 300
     * over 6 people it is 50. With 0 people it is 300.
     */
    private double consumptionmoney = 0d;
    private double givemoney = 0d;
    private double discountmoney = 0d;
    /**
     * Sum of the two wipe amounts from DutyInfo. For example, 0.5 from getWipeMethodWipe plus 2
     * from getWipeMoney gives 2.5.
     */
    private double malingamount = 0d;
    private double servicecharge = 0d;
    private double turningrate = 0d;
    private double foodtotal = 0d;
    private double moreticketsmoney = 0d;
    /**
     * Base64 text of the entire source Duty, so the full original can be carried alongside these
     * flattened figures.
     */
    private String info = "";

    private int vipAddCount = 0; // vip新增数量
    private double vipRechargeCount = 0d; // vip充值总额
    private double vipDeposit = 0d; // vip押金金额
    private double vipWithdrawal = 0d; // vip押金退款金额
    /**
     * Copied from DutyInfo.getOldNeedMoney and kept next to needmoney. Neither value is derived
     * from the other here.
     */
    private double oldNeedMoney = 0d;
    private double workBalance = 0d; // 工作结余

    private double receiveDeposit = 0d; // 预定押金
    private double useDeposit = 0d; // 消费使用的预定押金
    private int freeCount = 0; // 免服务费数量
    private double freeSingle = 0d; // 免服务费单价

    private double vipGiftRechargeCount = 0d; // vip充值赠额
    private long vipGiftCredits = 0L; // vip充值赠送积分

    private String dutyTime = ""; // 交接时间
    private String startDutyDevName = ""; // 交班设备名称
    private String endDutyDevName = ""; // 接班设备名称

    /**
     * Stays null when the Duty's info has no pays array. It may also contain null slots, because
     * the constructor copies pays position by position and skips null sources.
     */
    private CloudDutyPay[] pays;

    /**
     * Leaves every field at its declared default: empty strings, zeros and a null pays array. read
     * fills an instance in this state, and READER is built this way.
     */
    public CloudDuty()
    {

    }

    /**
     * Builds the flat record from a live Duty. It calls methods on duty, on duty.getDutyInfo() and
     * on that info's getVipDuty() without checks, so all three are expected to be present. The two
     * averages are computed once here from needmoney. They are not recomputed later by the
     * setters.
     */
    public CloudDuty(Duty duty)
    {
        did = duty.getId();
        endtime = duty.getEndTime();
        imprestmoney = duty.getImprestMoney();
        memo = duty.getMemo();
        name = duty.getName();
        needmoney = duty.getNeedMoney();
        realmoney = duty.getRealMoney();
        starttime = duty.getStartTime();
        toname = duty.getToName();
        userid = duty.getUserId();

        DutyInfo di = duty.getDutyInfo();

        consumptiontablenum = di.getTableCount();
        // Division happens in double because of the cast. The zero test runs first, so a table
        // count of 0 yields needmoney rather than Infinity or NaN.
        totaltablecount = consumptiontablenum == 0 ? needmoney : (needmoney / (double) consumptiontablenum);

        consumptionpersonnum = di.getPeopleCount();
        // needmoney is a double, so this is also floating division even without a cast. For
        // example, 100 over 3 people gives about 33.33, not 33.
        consumptionmoney = consumptionpersonnum == 0 ? needmoney : needmoney / consumptionpersonnum;

        givemoney = di.getGiftMoney();
        discountmoney = di.getDiscountMoney();
        malingamount = di.getWipeMethodWipe() + di.getWipeMoney();
        servicecharge = di.getServiceCharge();
        turningrate = di.getUseRate();
        foodtotal = di.getFoodRealMoney();
        oldNeedMoney = di.getOldNeedMoney();
        moreticketsmoney = di.getOverFlowMoney();

        PayInfo[] mpays = di.getPays();
        // With no source pays, the constructor creates no array and pays keeps its null default.
        if (mpays != null)
        {
            // The result has the same length as the source, so indexes line up between each
            // PayInfo and its CloudDutyPay.
            pays = new CloudDutyPay[mpays.length];
            for (int i = 0; i < mpays.length; i++)
            {
                // Null entries in the source are left as null in pays instead of being compacted.
                if (mpays[i] != null)
                {
                    pays[i] = new CloudDutyPay(mpays[i]);
                }
            }
        }

        // VIP totals come from a separate VipDuty object. Note the renames: recharge gift money
        // goes to vipGiftRechargeCount and recharge gift score goes to vipGiftCredits.
        VipDuty vipDuty = di.getVipDuty();
        vipAddCount = vipDuty.getVipAddCount();
        vipDeposit = vipDuty.getVipDeposit();
        vipRechargeCount = vipDuty.getVipRechargeCount();
        vipWithdrawal = vipDuty.getVipWithdrawal();
        vipGiftRechargeCount = vipDuty.getVipRechargeGiftMoney();
        vipGiftCredits = vipDuty.getVipRechargeGiftScore();

        // The whole Duty is encoded with a fixed version number. Changing that number changes what
        // readers of info receive.
        info = duty.toBase64WithVersion(74);
        // workBalance is filled from the Duty's pre-money value, not from any DutyInfo total.
        workBalance = duty.getPreMoney();
        // Received reservation deposits and the deposits used by bills come from two different
        // DutyInfo getters.
        receiveDeposit = di.getRecieveDeposit();
        useDeposit = di.getBillDeposit();

        // freeCount and freeSingle are stored separately. No product of the two is computed here.
        freeCount = di.getFreeCount();
        freeSingle = di.getFreeMoney();

        // dutyTime is kept as a string, unlike starttime and endtime, which are longs.
        dutyTime = di.getDutyTime();
        startDutyDevName = di.getStartDutyDevName();
        endDutyDevName = di.getEndDutyDevName();
    }

    /**
     * Returns a blank instance of this type, ready to be filled by one of the read methods.
     */
    public CloudDuty newObject()
    {
        return new CloudDuty();
    }

    /**
     * Creates an empty typed array of the requested size. Its slots start as null.
     */
    public CloudDuty[] newArray(int size)
    {
        return new CloudDuty[size];
    }

    /**
     * Shared blank instance that serves as the entry point for reading, in the same way
     * CloudDutyPay.READER is used below to read the pays array.
     */
    public static final CloudDuty READER = new CloudDuty();

    /**
     * Writes every field as untagged binary in a fixed order. read(DataInput) must consume exactly
     * the same sequence, so any field added, removed or reordered here has to be mirrored there,
     * or every later value is misread.
     */
    public boolean write(DataOutput dout)
    {
        try
        {
            dout.writeUTF(did);

            dout.writeLong(endtime);
            dout.writeDouble(imprestmoney);
            dout.writeUTF(memo);
            dout.writeUTF(name);
            dout.writeDouble(needmoney);
            dout.writeDouble(realmoney);
            dout.writeLong(starttime);
            dout.writeUTF(toname);
            dout.writeUTF(userid);

            // totalamounts sits between userid and the table count in the layout. Readers expect
            // it in exactly this slot.
            dout.writeDouble(totalamounts);

            dout.writeInt(consumptiontablenum);
            dout.writeDouble(totaltablecount);

            dout.writeInt(consumptionpersonnum);
            dout.writeDouble(consumptionmoney);

            dout.writeDouble(givemoney);
            dout.writeDouble(discountmoney);
            dout.writeDouble(malingamount);
            dout.writeDouble(servicecharge);
            dout.writeDouble(turningrate);
            dout.writeDouble(foodtotal);
            dout.writeDouble(moreticketsmoney);

            // The pays array goes in mid-record, between moreticketsmoney and info. The read side
            // reads it at the same point with CloudDutyPay.READER.readArray.
            writeSaveableArray(dout, pays);
            dout.writeUTF(info);

            dout.writeInt(vipAddCount);
            dout.writeDouble(vipRechargeCount);
            dout.writeDouble(vipDeposit);
            dout.writeDouble(vipWithdrawal);
            dout.writeDouble(oldNeedMoney);

            dout.writeDouble(workBalance);
            dout.writeDouble(receiveDeposit);
            dout.writeDouble(useDeposit);

            dout.writeInt(freeCount);
            dout.writeDouble(freeSingle);

            dout.writeDouble(vipGiftRechargeCount);
            dout.writeLong(vipGiftCredits);
            dout.writeUTF(dutyTime);
            dout.writeUTF(startDutyDevName);
            dout.writeUTF(endDutyDevName);

            // Reached only when every write succeeded.
            return true;
        }
        catch (Throwable t)
        {

        }
        // Any failure lands here after the catch. Bytes written before the failure remain in the
        // output, so the stream may hold a truncated record.
        return false;
    }

    /**
     * Same field order as write(DataOutput). The version is passed only to the pays array writer,
     * so this class's own fields are laid out the same whatever the version is.
     */
    public boolean write(DataOutput dout, int version)
    {
        try
        {
            dout.writeUTF(did);

            dout.writeLong(endtime);
            dout.writeDouble(imprestmoney);
            dout.writeUTF(memo);
            dout.writeUTF(name);
            dout.writeDouble(needmoney);
            dout.writeDouble(realmoney);
            dout.writeLong(starttime);
            dout.writeUTF(toname);
            dout.writeUTF(userid);

            dout.writeDouble(totalamounts);

            dout.writeInt(consumptiontablenum);
            dout.writeDouble(totaltablecount);

            dout.writeInt(consumptionpersonnum);
            dout.writeDouble(consumptionmoney);

            dout.writeDouble(givemoney);
            dout.writeDouble(discountmoney);
            dout.writeDouble(malingamount);
            dout.writeDouble(servicecharge);
            dout.writeDouble(turningrate);
            dout.writeDouble(foodtotal);
            dout.writeDouble(moreticketsmoney);

            // This is the only step that varies with version. Each CloudDutyPay receives it
            // through the array writer.
            writeSaveableArray(dout, pays, version);
            dout.writeUTF(info);

            dout.writeInt(vipAddCount);
            dout.writeDouble(vipRechargeCount);
            dout.writeDouble(vipDeposit);
            dout.writeDouble(vipWithdrawal);
            dout.writeDouble(oldNeedMoney);

            dout.writeDouble(workBalance);
            dout.writeDouble(receiveDeposit);
            dout.writeDouble(useDeposit);

            dout.writeInt(freeCount);
            dout.writeDouble(freeSingle);

            dout.writeDouble(vipGiftRechargeCount);
            dout.writeLong(vipGiftCredits);
            dout.writeUTF(dutyTime);
            dout.writeUTF(startDutyDevName);
            dout.writeUTF(endDutyDevName);

            // Reached only when the versioned write succeeded completely.
            return true;
        }
        catch (Throwable t)
        {

        }
        return false;
    }

    /**
     * Reads fields back in the order write(DataOutput) produced them. Fields are assigned as they
     * are read, so a failure partway through leaves this object holding a mix of new and old
     * values while the method returns false.
     */
    public boolean read(DataInput din)
    {
        try
        {
            did = din.readUTF();

            endtime = din.readLong();
            imprestmoney = din.readDouble();
            memo = din.readUTF();
            name = din.readUTF();
            needmoney = din.readDouble();
            realmoney = din.readDouble();
            starttime = din.readLong();
            toname = din.readUTF();
            userid = din.readUTF();

            totalamounts = din.readDouble();

            // The stored averages are read as they were written. Nothing is recomputed from
            // needmoney or the counts.
            consumptiontablenum = din.readInt();
            totaltablecount = din.readDouble();

            consumptionpersonnum = din.readInt();
            consumptionmoney = din.readDouble();

            givemoney = din.readDouble();
            discountmoney = din.readDouble();
            malingamount = din.readDouble();
            servicecharge = din.readDouble();
            turningrate = din.readDouble();
            foodtotal = din.readDouble();
            moreticketsmoney = din.readDouble();

            // The pays array is read at the same point where write placed it. An array written as
            // null or with null slots comes back in whatever form readArray produces.
            pays = CloudDutyPay.READER.readArray(din);
            info = din.readUTF();

            vipAddCount = din.readInt();
            vipRechargeCount = din.readDouble();
            vipDeposit = din.readDouble();
            vipWithdrawal = din.readDouble();
            oldNeedMoney = din.readDouble();

            workBalance = din.readDouble();
            receiveDeposit = din.readDouble();
            useDeposit = din.readDouble();

            freeCount = din.readInt();
            freeSingle = din.readDouble();

            vipGiftRechargeCount = din.readDouble();
            vipGiftCredits = din.readLong();

            dutyTime = din.readUTF();
            startDutyDevName = din.readUTF();
            endDutyDevName = din.readUTF();
            // Success is reported only after the last field, endDutyDevName, has been read.
            return true;
        }
        catch (Throwable t)
        {

        }
        // Returned after any Throwable. Fields assigned before the failure keep their new values.
        return false;
    }

    /**
     * Mirror of write(DataOutput, int). The version affects only how the pays array is decoded, so
     * the data must have been written with the matching version.
     */
    public boolean read(DataInput din, int version)
    {
        try
        {
            did = din.readUTF();

            endtime = din.readLong();
            imprestmoney = din.readDouble();
            memo = din.readUTF();
            name = din.readUTF();
            needmoney = din.readDouble();
            realmoney = din.readDouble();
            starttime = din.readLong();
            toname = din.readUTF();
            userid = din.readUTF();

            totalamounts = din.readDouble();

            consumptiontablenum = din.readInt();
            totaltablecount = din.readDouble();

            consumptionpersonnum = din.readInt();
            consumptionmoney = din.readDouble();

            givemoney = din.readDouble();
            discountmoney = din.readDouble();
            malingamount = din.readDouble();
            servicecharge = din.readDouble();
            turningrate = din.readDouble();
            foodtotal = din.readDouble();
            moreticketsmoney = din.readDouble();

            // The version is passed to CloudDutyPay for each element, just as the versioned write
            // passed it out.
            pays = CloudDutyPay.READER.readArray(din, version);
            info = din.readUTF();

            vipAddCount = din.readInt();
            vipRechargeCount = din.readDouble();
            vipDeposit = din.readDouble();
            vipWithdrawal = din.readDouble();
            oldNeedMoney = din.readDouble();

            workBalance = din.readDouble();
            receiveDeposit = din.readDouble();
            useDeposit = din.readDouble();

            freeCount = din.readInt();
            freeSingle = din.readDouble();

            vipGiftRechargeCount = din.readDouble();
            vipGiftCredits = din.readLong();

            dutyTime = din.readUTF();
            startDutyDevName = din.readUTF();
            endDutyDevName = din.readUTF();
            // The versioned read succeeded for every field.
            return true;
        }
        catch (Throwable t)
        {

        }
        return false;
    }

    /**
     * Fills the fields from a JsonObject by key name, so key order in the object does not matter.
     * Returns the same JsonObject on success and null on any failure. As with the binary read,
     * fields already assigned keep their values when a later key fails.
     */
    public JsonObject read(JsonObject din)
    {
        try
        {
            did = din.readUTF("did");

            endtime = din.readLong("endtime");
            imprestmoney = din.readDouble("imprestmoney");
            memo = din.readUTF("memo");
            name = din.readUTF("name");
            needmoney = din.readDouble("needmoney");
            realmoney = din.readDouble("realmoney");
            starttime = din.readLong("starttime");
            toname = din.readUTF("toname");
            userid = din.readUTF("userid");

            totalamounts = din.readDouble("totalamounts");

            // The table and person counts are read as ints, and the averages as doubles, matching
            // how write(JsonObject) stored them.
            consumptiontablenum = din.readInt("consumptiontablenum");
            totaltablecount = din.readDouble("totaltablecount");

            consumptionpersonnum = din.readInt("consumptionpersonnum");
            consumptionmoney = din.readDouble("consumptionmoney");

            givemoney = din.readDouble("givemoney");
            discountmoney = din.readDouble("discountmoney");
            malingamount = din.readDouble("malingamount");
            servicecharge = din.readDouble("servicecharge");
            turningrate = din.readDouble("turningrate");
            foodtotal = din.readDouble("foodtotal");
            moreticketsmoney = din.readDouble("moreticketsmoney");

            // pays is decoded through CloudDutyPay.READER, so each element follows that class's
            // own JSON keys.
            pays = din.readSaveableArray("pays", CloudDutyPay.READER);
            info = din.readUTF("info");

            vipAddCount = din.readInt("vipAddCount");
            vipRechargeCount = din.readDouble("vipRechargeCount");
            vipDeposit = din.readDouble("vipDeposit");
            vipWithdrawal = din.readDouble("vipWithdrawal");
            oldNeedMoney = din.readDouble("oldNeedMoney");

            workBalance = din.readDouble("workBalance");
            receiveDeposit = din.readDouble("receiveDeposit");
            useDeposit = din.readDouble("useDeposit");

            freeCount = din.readInt("freeCount");
            freeSingle = din.readDouble("freeSingle");

            vipGiftRechargeCount = din.readDouble("vipGiftRechargeCount");
            vipGiftCredits = din.readLong("vipGiftCredits");

            dutyTime = din.readUTF("dutyTime");
            startDutyDevName = din.readUTF("startDutyDevName");
            endDutyDevName = din.readUTF("endDutyDevName");

            // Returning the input object lets callers chain calls or test the result against null.
            return din;
        }
        catch (Throwable t)
        {

        }
        // null signals that some key could not be read.
        return null;
    }

    /**
     * Stores each field under a key spelled like its field name. read(JsonObject) looks up exactly
     * these keys, so renaming one on either side breaks round trips.
     */
    public JsonObject write(JsonObject dout)
    {
        try
        {
            dout.put("did", did);

            dout.put("endtime", endtime);
            dout.put("imprestmoney", imprestmoney);
            dout.put("memo", memo);
            dout.put("name", name);
            dout.put("needmoney", needmoney);
            dout.put("realmoney", realmoney);
            dout.put("starttime", starttime);
            dout.put("toname", toname);
            dout.put("userid", userid);

            dout.put("totalamounts", totalamounts);

            dout.put("consumptiontablenum", consumptiontablenum);
            dout.put("totaltablecount", totaltablecount);

            dout.put("consumptionpersonnum", consumptionpersonnum);
            dout.put("consumptionmoney", consumptionmoney);

            dout.put("givemoney", givemoney);
            dout.put("discountmoney", discountmoney);
            dout.put("malingamount", malingamount);
            dout.put("servicecharge", servicecharge);
            dout.put("turningrate", turningrate);
            dout.put("foodtotal", foodtotal);
            dout.put("moreticketsmoney", moreticketsmoney);

            // The CloudDutyPay array is handed to JsonObject as is, including the case where it is
            // null.
            dout.put("pays", pays);
            dout.put("info", info);

            dout.put("vipAddCount", vipAddCount);
            dout.put("vipRechargeCount", vipRechargeCount);
            dout.put("vipDeposit", vipDeposit);
            dout.put("vipWithdrawal", vipWithdrawal);
            dout.put("oldNeedMoney", oldNeedMoney);

            dout.put("workBalance", workBalance);
            dout.put("receiveDeposit", receiveDeposit);
            dout.put("useDeposit", useDeposit);

            dout.put("freeCount", freeCount);
            dout.put("freeSingle", freeSingle);

            dout.put("vipGiftRechargeCount", vipGiftRechargeCount);
            dout.put("vipGiftCredits", vipGiftCredits);

            dout.put("dutyTime", dutyTime);
            dout.put("startDutyDevName", startDutyDevName);
            dout.put("endDutyDevName", endDutyDevName);
            // Returns the same object that was passed in once every key has been put.
            return dout;
        }
        catch (Throwable t)
        {

        }
        // null tells the caller that putting some value failed.
        return null;
    }

    public String getDid()
    {
        return did;
    }

    public void setDid(String did)
    {
        this.did = did;
    }

    public long getEndtime()
    {
        return endtime;
    }

    public void setEndtime(long endtime)
    {
        this.endtime = endtime;
    }

    public double getImprestmoney()
    {
        return imprestmoney;
    }

    public void setImprestmoney(double imprestmoney)
    {
        this.imprestmoney = imprestmoney;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public double getNeedmoney()
    {
        return needmoney;
    }

    /**
     * Changing needmoney here does not update totaltablecount or consumptionmoney. Those were
     * derived once in the Duty constructor.
     */
    public void setNeedmoney(double needmoney)
    {
        this.needmoney = needmoney;
    }

    public double getRealmoney()
    {
        return realmoney;
    }

    public void setRealmoney(double realmoney)
    {
        this.realmoney = realmoney;
    }

    public long getStarttime()
    {
        return starttime;
    }

    public void setStarttime(long starttime)
    {
        this.starttime = starttime;
    }

    public String getToname()
    {
        return toname;
    }

    public void setToname(String toname)
    {
        this.toname = toname;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public double getTotalamounts()
    {
        return totalamounts;
    }

    public void setTotalamounts(double totalamounts)
    {
        this.totalamounts = totalamounts;
    }

    public int getConsumptiontablenum()
    {
        return consumptiontablenum;
    }

    /**
     * The per-table average is left unchanged. Call setTotaltablecount yourself if it must stay
     * consistent.
     */
    public void setConsumptiontablenum(int consumptiontablenum)
    {
        this.consumptiontablenum = consumptiontablenum;
    }

    public double getTotaltablecount()
    {
        return totaltablecount;
    }

    public void setTotaltablecount(double totaltablecount)
    {
        this.totaltablecount = totaltablecount;
    }

    public int getConsumptionpersonnum()
    {
        return consumptionpersonnum;
    }

    /**
     * Changing the person count does not recompute consumptionmoney.
     */
    public void setConsumptionpersonnum(int consumptionpersonnum)
    {
        this.consumptionpersonnum = consumptionpersonnum;
    }

    public double getConsumptionmoney()
    {
        return consumptionmoney;
    }

    public void setConsumptionmoney(double consumptionmoney)
    {
        this.consumptionmoney = consumptionmoney;
    }

    public double getGivemoney()
    {
        return givemoney;
    }

    public void setGivemoney(double givemoney)
    {
        this.givemoney = givemoney;
    }

    public double getDiscountmoney()
    {
        return discountmoney;
    }

    public void setDiscountmoney(double discountmoney)
    {
        this.discountmoney = discountmoney;
    }

    public double getMalingamount()
    {
        return malingamount;
    }

    /**
     * Replaces the combined wipe total directly. Its two source parts are not kept separately.
     */
    public void setMalingamount(double malingamount)
    {
        this.malingamount = malingamount;
    }

    public double getServicecharge()
    {
        return servicecharge;
    }

    public void setServicecharge(double servicecharge)
    {
        this.servicecharge = servicecharge;
    }

    public double getTurningrate()
    {
        return turningrate;
    }

    public void setTurningrate(double turningrate)
    {
        this.turningrate = turningrate;
    }

    public double getFoodtotal()
    {
        return foodtotal;
    }

    public void setFoodtotal(double foodtotal)
    {
        this.foodtotal = foodtotal;
    }

    public double getMoreticketsmoney()
    {
        return moreticketsmoney;
    }

    public void setMoreticketsmoney(double moreticketsmoney)
    {
        this.moreticketsmoney = moreticketsmoney;
    }

    /**
     * Returns the stored array reference itself, so changes to its elements are visible in this
     * object.
     */
    public CloudDutyPay[] getPays()
    {
        return pays;
    }

    /**
     * Keeps the given reference, including null. Writers then serialize whatever this array holds.
     */
    public void setPays(CloudDutyPay[] pays)
    {
        this.pays = pays;
    }

    public String getInfo()
    {
        return info;
    }

    /**
     * Replacing info does not change any of the flattened fields, and changing those fields does
     * not update info.
     */
    public void setInfo(String info)
    {
        this.info = info;
    }

    public int getVipAddCount()
    {
        return vipAddCount;
    }

    public void setVipAddCount(int vipAddCount)
    {
        this.vipAddCount = vipAddCount;
    }

    public double getVipRechargeCount()
    {
        return vipRechargeCount;
    }

    public void setVipRechargeCount(double vipRechargeCount)
    {
        this.vipRechargeCount = vipRechargeCount;
    }

    public double getVipDeposit()
    {
        return vipDeposit;
    }

    public void setVipDeposit(double vipDeposit)
    {
        this.vipDeposit = vipDeposit;
    }

    public double getVipWithdrawal()
    {
        return vipWithdrawal;
    }

    public void setVipWithdrawal(double vipWithdrawal)
    {
        this.vipWithdrawal = vipWithdrawal;
    }

    public double getOldNeedMoney()
    {
        return oldNeedMoney;
    }

    public void setOldNeedMoney(double oldNeedMoney)
    {
        this.oldNeedMoney = oldNeedMoney;
    }

    public double getWorkBalance()
    {
        return workBalance;
    }

    public void setWorkBalance(double workBalance)
    {
        this.workBalance = workBalance;
    }

    public double getReceiveDeposit()
    {
        return receiveDeposit;
    }

    public void setReceiveDeposit(double receiveDeposit)
    {
        this.receiveDeposit = receiveDeposit;
    }

    public double getUseDeposit()
    {
        return useDeposit;
    }

    public void setUseDeposit(double useDeposit)
    {
        this.useDeposit = useDeposit;
    }

    public int getFreeCount()
    {
        return freeCount;
    }

    public void setFreeCount(int freeCount)
    {
        this.freeCount = freeCount;
    }

    public double getFreeSingle()
    {
        return freeSingle;
    }

    public void setFreeSingle(double freeSingle)
    {
        this.freeSingle = freeSingle;
    }

    public double getVipGiftRechargeCount()
    {
        return vipGiftRechargeCount;
    }

    public void setVipGiftRechargeCount(double vipGiftRechargeCount)
    {
        this.vipGiftRechargeCount = vipGiftRechargeCount;
    }

    public long getVipGiftCredits()
    {
        return vipGiftCredits;
    }

    public void setVipGiftCredits(long vipGiftCredits)
    {
        this.vipGiftCredits = vipGiftCredits;
    }

    /**
     * A string copied from DutyInfo, unlike the long start and end times.
     */
    public String getDutyTime()
    {
        return dutyTime;
    }

    public void setDutyTime(String dutyTime)
    {
        this.dutyTime = dutyTime;
    }

    public String getStartDutyDevName()
    {
        return startDutyDevName;
    }

    /**
     * Paired with endDutyDevName, and both are copied from DutyInfo by the Duty constructor.
     */
    public void setStartDutyDevName(String startDutyDevName)
    {
        this.startDutyDevName = startDutyDevName;
    }

    public String getEndDutyDevName()
    {
        return endDutyDevName;
    }

    public void setEndDutyDevName(String endDutyDevName)
    {
        this.endDutyDevName = endDutyDevName;
    }
}

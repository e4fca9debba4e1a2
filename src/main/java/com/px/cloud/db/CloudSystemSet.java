/*
 * Holds one set of point-of-sale system settings and copies them to and from a binary stream and a
 * JSON object. Most settings are int switches; there are also a few long ids and timestamps, one
 * double limit and one nested CloudFinishFoodSet. The shared READER instance is a prototype whose
 * newObject and newArray make fresh instances and arrays. Each binary write method must emit
 * fields in exactly the order and types its matching read method consumes, and that order is not
 * the declaration order. The JSON pair keys every value by its field name instead, so order does
 * not matter there.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * Each settings field is plain data held in a private field with a getter and setter. All
 * conversion logic lives in the four overridden read and write methods.
 */
public class CloudSystemSet extends Saveable<CloudSystemSet> {
    /**
     * Single static prototype used to create instances and arrays. Because every user of READER
     * shares this one object, reading data into it would change it for all of them.
     */
    public static final CloudSystemSet READER = new CloudSystemSet();

    private long id = 0;
    private int autoClean = 0;//自动收缀
    /**
     * Declared near the top, but serialized near the end of the binary record, right after
     * fastfoodneedpersonnum. Anyone reordering fields must follow the write and read methods, not
     * this declaration list.
     */
    private int cashboxpassword = 0;//钱箱打开密码
    private long hotelinfoId = 0;//酒店信息
    private int wipe = 0;//抹零设置
    private int wipeTotal = 0;//整单抹零
    private int wipeDetail = 0;//明细抹零
    /**
     * The only floating-point setting. It is stored with writeDouble and readDouble, so it takes 8
     * bytes in the binary record.
     */
    private double maxWipe = 0;//最大可抹零
    private long startTime = 0;//对账开始时间
    private int autoSwitch = 0;//自动沽清
    private int autoBill = 0;//自动打单
    private int autoOpen = 0;//自动开台
    private int autoFastFood = 0;//自动快餐
    private int multiDuty = 0;//多人交班
    private int useDrvModel = 0;//使用钱箱驱动
    private int useCard = 0;//启用刷卡
    private int readMemberCard = 0;//启用读取会员卡
    private int resetFood = 0;//重印时起菜
    private int giveFood = 0;//赠送是否传厨
    private int resetOrder = 0;//重印账单是否起单
    /**
     * The object's own version number, carried inside the record like any other int. It is
     * separate from the version parameter of the versioned read and write methods, which only
     * passes through to the nested finishfood.
     */
    private int version = 0;
    /**
     * Has no initializer, so it is null until a setter or a read fills it. It is serialized
     * through the inherited writeSaveable and readCheckObject helpers rather than field by field.
     */
    private CloudFinishFoodSet finishfood;
    private int deposit = 0;//押金设置
    private int tempdishswitch = 0;//临时菜开关
    private int chain = 0;//连锁
    /**
     * Has no initializer, so it starts at 0 under Java field defaults. The comment on the next
     * line belongs to this field.
     */
    private int fastfoodneedpersonnum;
//是快餐收银需要客人的人数
    private int wctcallservice;//是否允许手机呼叫服务

    @Override
    public CloudSystemSet newObject() {
        return new CloudSystemSet();
    }

    @Override
    public CloudSystemSet[] newArray(int size) {
        return new CloudSystemSet[size];
    }

    /**
     * Emits the fixed binary layout in this order: id, autoClean, hotelinfoId, the four wipe
     * values, startTime, the switches up to resetOrder, version, the nested finishfood, then
     * deposit, tempdishswitch, chain, fastfoodneedpersonnum, cashboxpassword and wctcallservice.
     * Any Throwable is caught, so the method returns false instead of throwing. Bytes already
     * written before the failure stay in the stream.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean b = false;
        try {
            dout.writeLong(id);
            dout.writeInt(autoClean);
            dout.writeLong(hotelinfoId);
            dout.writeInt(wipe);
            dout.writeInt(wipeTotal);
            dout.writeInt(wipeDetail);
            dout.writeDouble(maxWipe);
            dout.writeLong(startTime);
            dout.writeInt(autoSwitch);
            dout.writeInt(autoBill);
            dout.writeInt(autoOpen);
            dout.writeInt(autoFastFood);
            dout.writeInt(multiDuty);
            dout.writeInt(useDrvModel);
            dout.writeInt(useCard);
            dout.writeInt(readMemberCard);
            dout.writeInt(resetFood);
            dout.writeInt(giveFood);
            dout.writeInt(resetOrder);
            dout.writeInt(version);
            // The nested settings object sits in the middle of the record. Every int after it can
            // only be read once the nested object has been consumed.
            writeSaveable(dout, finishfood);
            dout.writeInt(deposit);
            dout.writeInt(tempdishswitch);
            dout.writeInt(this.chain);
            dout.writeInt(fastfoodneedpersonnum);
            dout.writeInt(cashboxpassword);
            dout.writeInt(wctcallservice);

            // Reached only when every write above succeeded. This is the sole path to a true
            // result.
            b = true;
        } catch (Throwable e) {

        }
        return b;
    }

    /**
     * Same layout as the unversioned write. The version argument changes nothing here except what
     * is handed to the nested finishfood serializer.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        boolean b = false;
        try {
            dout.writeLong(id);
            dout.writeInt(autoClean);
            dout.writeLong(hotelinfoId);
            dout.writeInt(wipe);
            dout.writeInt(wipeTotal);
            dout.writeInt(wipeDetail);
            dout.writeDouble(maxWipe);
            dout.writeLong(startTime);
            dout.writeInt(autoSwitch);
            dout.writeInt(autoBill);
            dout.writeInt(autoOpen);
            dout.writeInt(autoFastFood);
            dout.writeInt(multiDuty);
            dout.writeInt(useDrvModel);
            dout.writeInt(useCard);
            dout.writeInt(readMemberCard);
            dout.writeInt(resetFood);
            dout.writeInt(giveFood);
            dout.writeInt(resetOrder);
            // Uses this.version because the parameter shadows the field. Writing the bare name
            // here would store the caller's version instead of the object's own.
            dout.writeInt(this.version);
            // Only the nested object receives the caller's version, so any layout change driven by
            // it happens inside CloudFinishFoodSet.
            writeSaveable(dout, finishfood, version);
            dout.writeInt(deposit);
            dout.writeInt(tempdishswitch);
            dout.writeInt(this.chain);
            dout.writeInt(fastfoodneedpersonnum);
            dout.writeInt(cashboxpassword);
            dout.writeInt(wctcallservice);

            b = true;
        } catch (Throwable e) {

        }
        return b;
    }

    /**
     * Reads fields back in exactly the order write emits them, assigning each one directly onto
     * this object. If a read throws partway, the method returns false. Fields read before the
     * failure keep their new values, and the remaining fields keep whatever they held before.
     */
    @Override
    public boolean read(DataInput din) {
        boolean b = false;
        try {
            this.id = din.readLong();
            this.autoClean = din.readInt();
            this.hotelinfoId = din.readLong();

            this.wipe = din.readInt();
            this.wipeTotal = din.readInt();
            this.wipeDetail = din.readInt();
            this.maxWipe = din.readDouble();

            this.startTime = din.readLong();
            this.autoSwitch = din.readInt();
            this.autoBill = din.readInt();
            this.autoOpen = din.readInt();
            this.autoFastFood = din.readInt();

            this.multiDuty = din.readInt();
            this.useDrvModel = din.readInt();
            this.useCard = din.readInt();
            this.readMemberCard = din.readInt();
            this.resetFood = din.readInt();

            this.giveFood = din.readInt();
            this.resetOrder = din.readInt();
            this.version = din.readInt();
            // The nested class's READER prototype decodes the embedded object. Its result replaces
            // finishfood outright.
            finishfood = CloudFinishFoodSet.READER.readCheckObject(din);
            deposit = din.readInt();
            tempdishswitch = din.readInt();
            this.chain = din.readInt();
            fastfoodneedpersonnum = din.readInt();
            cashboxpassword = din.readInt();
            wctcallservice = din.readInt();
            b = true;
        } catch (Throwable e) {

        }
        return b;
    }

    /**
     * Mirrors the versioned write. The version parameter goes only to the nested reader, while
     * this.version is still taken from the stream.
     */
    @Override
    public boolean read(DataInput din, int version) {
        boolean b = false;
        try {
            this.id = din.readLong();
            this.autoClean = din.readInt();
            this.hotelinfoId = din.readLong();

            this.wipe = din.readInt();
            this.wipeTotal = din.readInt();
            this.wipeDetail = din.readInt();
            this.maxWipe = din.readDouble();

            this.startTime = din.readLong();
            this.autoSwitch = din.readInt();
            this.autoBill = din.readInt();
            this.autoOpen = din.readInt();
            this.autoFastFood = din.readInt();

            this.multiDuty = din.readInt();
            this.useDrvModel = din.readInt();
            this.useCard = din.readInt();
            this.readMemberCard = din.readInt();
            this.resetFood = din.readInt();

            this.giveFood = din.readInt();
            this.resetOrder = din.readInt();
            // Overwrites the object's own version from the stream. The method parameter with the
            // same name is left untouched.
            this.version = din.readInt();
            finishfood = CloudFinishFoodSet.READER.readCheckObject(din, version);
            deposit = din.readInt();
            tempdishswitch = din.readInt();
            this.chain = din.readInt();
            fastfoodneedpersonnum = din.readInt();
            cashboxpassword = din.readInt();
            wctcallservice = din.readInt();
            b = true;
        } catch (Throwable e) {

        }
        return b;
    }

    /**
     * Fills fields from JSON keys that match their own names. It returns the same JsonObject on
     * success, or null if any read throws, leaving earlier fields already overwritten. Callers can
     * test the result for null to detect failure.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.id = din.readLong("id");
            this.autoClean = din.readInt("autoClean");
            this.hotelinfoId = din.readLong("hotelinfoId");

            this.wipe = din.readInt("wipe");
            this.wipeTotal = din.readInt("wipeTotal");
            this.wipeDetail = din.readInt("wipeDetail");
            this.maxWipe = din.readDouble("maxWipe");

            this.startTime = din.readLong("startTime");
            this.autoSwitch = din.readInt("autoSwitch");
            this.autoBill = din.readInt("autoBill");
            this.autoOpen = din.readInt("autoOpen");
            this.autoFastFood = din.readInt("autoFastFood");

            this.multiDuty = din.readInt("multiDuty");
            this.useDrvModel = din.readInt("useDrvModel");
            this.useCard = din.readInt("useCard");
            this.readMemberCard = din.readInt("readMemberCard");
            this.resetFood = din.readInt("resetFood");

            this.giveFood = din.readInt("giveFood");
            this.resetOrder = din.readInt("resetOrder");
            this.version = din.readInt("version");
            // The nested object is decoded with the CloudFinishFoodSet prototype, under the key
            // finishfood.
            finishfood = din.readSaveable("finishfood", CloudFinishFoodSet.READER);
            deposit = din.readInt("deposit");
            tempdishswitch = din.readInt("tempdishswitch");
            this.chain = din.readInt("chain");
            fastfoodneedpersonnum = din.readInt("fastfoodneedpersonnum");
            cashboxpassword = din.readInt("cashboxpassword");
            wctcallservice = din.readInt("wctcallservice");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    /**
     * Puts every field into the given JsonObject under its own name and returns that object. If
     * any put throws, it returns null, and keys already put remain in the object.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", this.id);
            dout.put("autoClean", this.autoClean);
            dout.put("hotelinfoId", this.hotelinfoId);

            dout.put("wipe", this.wipe);
            dout.put("wipeTotal", this.wipeTotal);
            dout.put("wipeDetail", this.wipeDetail);
            dout.put("maxWipe", this.maxWipe);

            dout.put("startTime", this.startTime);
            dout.put("autoSwitch", this.autoSwitch);
            dout.put("autoBill", this.autoBill);
            dout.put("autoOpen", this.autoOpen);
            dout.put("autoFastFood", this.autoFastFood);

            dout.put("multiDuty", this.multiDuty);
            dout.put("useDrvModel", this.useDrvModel);
            dout.put("useCard", this.useCard);
            dout.put("readMemberCard", this.readMemberCard);
            dout.put("resetFood", this.resetFood);

            dout.put("giveFood", this.giveFood);
            dout.put("resetOrder", this.resetOrder);
            dout.put("version", this.version);
            // Passes the nested object itself to put, whereas the binary path goes through
            // writeSaveable.
            dout.put("finishfood", this.finishfood);
            dout.put("deposit", this.deposit);
            dout.put("tempdishswitch", this.tempdishswitch);
            dout.put("chain", this.chain);
            dout.put("fastfoodneedpersonnum", this.fastfoodneedpersonnum);
            dout.put("cashboxpassword", this.cashboxpassword);
            dout.put("wctcallservice", this.wctcallservice);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAutoClean() {
        return autoClean;
    }

    public void setAutoClean(int autoClean) {
        this.autoClean = autoClean;
    }

    public int getCashboxpassword() {
        return cashboxpassword;
    }

    public void setCashboxpassword(int cashboxpassword) {
        this.cashboxpassword = cashboxpassword;
    }

    public long getHotelinfoId() {
        return hotelinfoId;
    }

    public void setHotelinfoId(long hotelinfoId) {
        this.hotelinfoId = hotelinfoId;
    }

    public int getWipe() {
        return wipe;
    }

    public void setWipe(int wipe) {
        this.wipe = wipe;
    }

    public int getWipeTotal() {
        return wipeTotal;
    }

    public void setWipeTotal(int wipeTotal) {
        this.wipeTotal = wipeTotal;
    }

    public int getWipeDetail() {
        return wipeDetail;
    }

    public void setWipeDetail(int wipeDetail) {
        this.wipeDetail = wipeDetail;
    }

    public double getMaxWipe() {
        return maxWipe;
    }

    public void setMaxWipe(double maxWipe) {
        this.maxWipe = maxWipe;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getAutoSwitch() {
        return autoSwitch;
    }

    public void setAutoSwitch(int autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    public int getAutoBill() {
        return autoBill;
    }

    public void setAutoBill(int autoBill) {
        this.autoBill = autoBill;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
    }

    public int getAutoFastFood() {
        return autoFastFood;
    }

    public void setAutoFastFood(int autoFastFood) {
        this.autoFastFood = autoFastFood;
    }

    public int getMultiDuty() {
        return multiDuty;
    }

    public void setMultiDuty(int multiDuty) {
        this.multiDuty = multiDuty;
    }

    public int getUseDrvModel() {
        return useDrvModel;
    }

    public void setUseDrvModel(int useDrvModel) {
        this.useDrvModel = useDrvModel;
    }

    public int getUseCard() {
        return useCard;
    }

    public void setUseCard(int useCard) {
        this.useCard = useCard;
    }

    public int getReadMemberCard() {
        return readMemberCard;
    }

    public void setReadMemberCard(int readMemberCard) {
        this.readMemberCard = readMemberCard;
    }

    public int getResetFood() {
        return resetFood;
    }

    public void setResetFood(int resetFood) {
        this.resetFood = resetFood;
    }

    public int getGiveFood() {
        return giveFood;
    }

    public void setGiveFood(int giveFood) {
        this.giveFood = giveFood;
    }

    public int getResetOrder() {
        return resetOrder;
    }

    public void setResetOrder(int resetOrder) {
        this.resetOrder = resetOrder;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public CloudFinishFoodSet getFinishfood() {
        return finishfood;
    }

    /**
     * Stores the given reference as is. Later changes made through the caller's object are
     * therefore visible here.
     */
    public void setFinishfood(CloudFinishFoodSet finishfood) {
        this.finishfood = finishfood;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public int getTempdishswitch() {
        return tempdishswitch;
    }

    public void setTempdishswitch(int tempdishswitch) {
        this.tempdishswitch = tempdishswitch;
    }

    public int getChain() {
        return chain;
    }

    public void setChain(int chain) {
        this.chain = chain;
    }

    public int getFastfoodneedpersonnum() {
        return fastfoodneedpersonnum;
    }

    /**
     * The parameter name differs from the field name, so no this qualifier is needed.
     */
    public void setFastfoodneedpersonnum(int needPerson) {
        fastfoodneedpersonnum = needPerson;
    }

    public int getWctcallservice() {
        return wctcallservice;
    }

    public void setWctcallservice(int wctcallservice) {
        this.wctcallservice = wctcallservice;
    }

}

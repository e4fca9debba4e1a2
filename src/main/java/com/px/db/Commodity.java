/*
 * Describes one menu item with an id, names, type, unit, two prices, an option bit set and a
 * Commission, and saves it to binary or JSON. There are two binary formats: the plain read/write
 * pair always includes the long uuid, while the versioned pair handles uuid only when version is
 * above 27 and passes the version on to the commission. The option field packs the real-time,
 * weight and temporary flags into separate bits that the set and is methods toggle and test.
 * Static copy methods build Commodity objects from any ICommodity.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class Commodity extends Saveable<Commodity> implements ICommodity {

    private static final String TAG = "Commodity";
    public static final Commodity READER = new Commodity();

    @Override
    public Commodity newObject() {
        return new Commodity();
    }

    @Override
    public Commodity[] newArray(int size) {
        return new Commodity[size];
    }

    private long uuid = 0;//唯一标识
    private String id = "";//菜品编号
    private String name = "";//菜品名称
    private String enName = "";//英文名称
    private String type = "";//菜品类型
    private String unit = "";//单位
    private int price = 0;//价格
    private int vipPrice = 0;//付款vip价格
    /**
     * A bit set built from the OPTION_ constants below; each flag setter changes only its own bit
     * and leaves every other bit as it was.
     */
    private int option = 0;//附加信息
    private Commission commission;

    @Override
    public boolean write(DataOutput dout) {
        try{
            dout.writeLong(uuid);
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(enName);
            dout.writeUTF(type);
            dout.writeUTF(unit);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            dout.writeInt(option);
            // The commission is written through writeSaveable so that read(DataInput) can get it
            // back at the same position with Commission.READER.readCheckObject.
            writeSaveable(dout, commission);
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public boolean write(DataOutput dout,int version) {
        try{
            // Streams at version 27 or below carry no uuid, so read(DataInput, int) skips it under
            // the same test; both methods must use the same bound, or every later field is
            // misread.
            if(version > 27)
                dout.writeLong(uuid);
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(enName);
            dout.writeUTF(type);
            dout.writeUTF(unit);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            dout.writeInt(option);
            writeSaveable(dout, commission,version);
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try{
            uuid = din.readLong();
            id = din.readUTF();
            name = din.readUTF();
            enName = din.readUTF();
            type = din.readUTF();
            unit = din.readUTF();
            price = din.readInt();
            vipPrice = din.readInt();
            option = din.readInt();
            commission = Commission.READER.readCheckObject(din);
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din,int version) {
        try{
            // When version is 27 or lower, uuid is not read and keeps its current value, which is
            // 0 on a fresh object.
            if(version > 27)
                uuid = din.readLong();
            id = din.readUTF();
            name = din.readUTF();
            enName = din.readUTF();
            type = din.readUTF();
            unit = din.readUTF();
            price = din.readInt();
            vipPrice = din.readInt();
            option = din.readInt();
            commission = Commission.READER.readCheckObject(din,version);
        }catch(Throwable e){
            return false;
        }
        return true;
    }


    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getEnName() {
        return enName;
    }

    public void setEnName(String engName) {
        this.enName = engName;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    @Override
    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    /**
     * Same pattern as Commission.copy for arrays: a null array gives null, null elements stay
     * null, and any Throwable is logged and returns null.
     */
    public static Commodity[] copy(ICommodity[] ipms) {
        if (ipms == null) {
            return null;
        }
        Commodity[] ps;
        try {
            ps = new Commodity[ipms.length];
            for(int i = 0; i < ps.length; i++) {
                ps[i] = Commodity.copy(ipms[i]);
            }
            return ps;
        } catch(Throwable e) {
            Log.e(TAG, e);
            return null;
        }
    }

    /**
     * Copies id, names, type, unit, both prices and option through the ICommodity getters and
     * makes a separate Commission through Commission.copy, so the copy does not share the
     * commission object with the source.
     */
    public static Commodity copy(ICommodity ipm) {
        if (ipm == null) {
            return null;
        }
        Commodity p = new Commodity();
        p.id = ipm.getId();
        p.name = ipm.getName();
        p.enName = ipm.getEnName();
        p.type = ipm.getType();
        p.unit = ipm.getUnit();
        p.price = ipm.getPrice();
        p.vipPrice = ipm.getVipPrice();
        p.option = ipm.getOption();
        p.commission = Commission.copy(ipm.getCommission());
        return p;
    }

    /**
     * The flags are separate bits (1, 2, 4), so one option value can hold any mix of them.
     */
    public final static int OPTION_REAL_TIME = 1;//实时菜品
    public final static int OPTION_WEIGHT = 2;//称重
    public final static int OPTION_TEMP = 4;//临时品

    /**
     * Sets or clears only the real-time bit: with option 5 (real-time and temp),
     * setRealTime(false) gives 5 & ~1 = 4, and setRealTime(true) on 4 gives 5 again.
     */
    public void setRealTime(boolean realTime) {
        if (realTime) {
            option |= OPTION_REAL_TIME;
        } else {
            option &= ~OPTION_REAL_TIME;
        }
    }

    /**
     * Same pattern for the weight bit: option 1 becomes 3 with setWeight(true) and goes back to 1
     * with setWeight(false).
     */
    public void setWeight(boolean weight) {
        if (weight) {
            option |= OPTION_WEIGHT;
        } else {
            option &= ~OPTION_WEIGHT;
        }
    }
    public void setTemp(boolean temp) {
        if (temp) {
            option |= OPTION_TEMP;
        } else {
            option &= ~OPTION_TEMP;
        }
    }

    /**
     * Tests a single bit: with option 6 (weight and temp) this returns false, while isWeight and
     * isTemp both return true.
     */
    public boolean isRealTime() {
        return (option & OPTION_REAL_TIME) > 0;
    }

    public boolean isWeight() {
        return (option & OPTION_WEIGHT) > 0;
    }
    public boolean isTemp(){
        return (option & OPTION_TEMP) > 0;
    }


    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("uuid",uuid);
            dout.put("id",id);
            dout.put("name",name);
            dout.put("enName",enName);
            dout.put("type",type);
            dout.put("unit",unit);
            dout.put("price",price);
            dout.put("vipPrice",vipPrice);
            dout.put("option",option);
            // The commission goes in as an object under its key, and read(JsonObject) brings it
            // back with readSaveable and Commission.READER.
            dout.put("commission",commission);
        } catch (Throwable e){
            return null;
        }
        return dout;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // A failing key makes the method return null, leaving the fields read so far already
        // overwritten.
        try{
            uuid = din.readLong("uuid");
            id = din.readUTF("id");
            name = din.readUTF("name");
            enName = din.readUTF("enName");
            type = din.readUTF("type");
            unit = din.readUTF("unit");
            price = din.readInt("price");
            vipPrice = din.readInt("vipPrice");
            option = din.readInt("option");
            commission = din.readSaveable("commission",Commission.READER);
        }catch(Throwable e){
            return null;
        }
        return din;
    }
}

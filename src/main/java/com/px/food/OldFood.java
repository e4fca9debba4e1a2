/*
 * Holds one food record, covering names, codes, style, type, unit, prices, display codes, sold-out
 * tracking and an optional Commission, and serializes it as a Saveable. Two binary forms exist.
 * The unversioned write and read use the current layout, and that read always expects a commission
 * marker byte. The dbVersion overloads keep older layouts readable: they skip the commission
 * before version 18, and before version 19 they store the sold-out count and remain divided by
 * 100. Each write and its matching read list the fields in the same order, so a field added to one
 * must be added to the other at the same place. superId and superName are not written by any of
 * the write methods, and priceStr and vipPriceStr are lazily built text caches of the two prices.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.SoldOutInfo;
import com.px.db.Commission;

import java.math.BigDecimal;

public class OldFood extends Saveable<OldFood> {
    private static final String TAG = "OldFood";
    /**
     * Shared instance used as a factory for newObject and newArray, in the same way
     * Commission.READER is used below to read a nested Commission.
     */
    public static final OldFood READER = new OldFood();

    private String id = "";
    private String name = "";
    private String enName = "";
    private String code = "";
    private String foodStyle = "";
    private String foodType = "";
    private String unit = "";
    private String soldOutName = "";
    private String memo = "";
    private short realTime = 0;
    private short weight = 0;
    /**
     * soldOutCount and soldOutRemain are kept scaled: useFood subtracts a quantity multiplied by
     * NumTool.INT_100 from soldOutRemain, and getSoldOutRemainStr formats it back through
     * NumTool.intToFloat.
     */
    private int soldOutCount = 0;
    private int soldOutState = 0;
    private int soldOutRemain = 0;
    private int price = 0;
    private int vipPrice = 0;
    private int state = 0;
    private int img = 0;
    private long soldOutTime = 0;
    private int spicy = 0;
    private int recommend = 0;
    private String superId = "";
    private String superName = "";
    /**
     * Optional: the read methods assign it only when the marker byte read before it is 1;
     * otherwise the field keeps its previous value.
     */
    private Commission commission;
    /**
     * Lazily built text for price and vipPrice; null means not built yet, and the price setters
     * reset them to null so the next getter rebuilds them.
     */
    private String priceStr;
    private String vipPriceStr;

    @Override
    public OldFood newObject() {
        return new OldFood();
    }

    @Override
    public OldFood[] newArray(int size) {
        return new OldFood[size];
    }

    /**
     * Writes the layout that database version dbVersion expects; read(DataInput, int) with the
     * same version must read it back.
     */
    @Override
    public boolean write(DataOutput dout, int dbVersion) {
        boolean result = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(enName);
            dout.writeUTF(code);
            dout.writeUTF(foodStyle);
            dout.writeUTF(foodType);
            dout.writeUTF(unit);
            dout.writeUTF(soldOutName);
            dout.writeUTF(memo);
            dout.writeShort(realTime);
            dout.writeShort(weight);
            // Before version 19 these two counts were stored unscaled, so the value is divided by
            // 100 with integer truncation: a remain of 250 is written as 2 and read back as 200,
            // losing the fraction.
            dout.writeInt(dbVersion < 19 ? soldOutCount / 100 : soldOutCount);
            dout.writeInt(soldOutState);
            dout.writeInt(dbVersion < 19 ? soldOutRemain / 100 : soldOutRemain);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            dout.writeInt(state);
            dout.writeInt(img);
            dout.writeLong(soldOutTime);
            dout.writeInt(spicy);
            dout.writeInt(recommend);
            // Versions 18 and above carry the commission after recommend; older layouts end at
            // recommend.
            if (dbVersion > 17) {
                writeSaveable(dout, commission);
            }
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public boolean read(DataInput din, int dbVersion) {
        boolean result = false;
        try {
            id = din.readUTF();
            name = din.readUTF();
            enName = din.readUTF();
            code = din.readUTF();
            foodStyle = din.readUTF();
            foodType = din.readUTF();
            unit = din.readUTF();
            soldOutName = din.readUTF();
            memo = din.readUTF();
            realTime = din.readShort();
            weight = din.readShort();
            soldOutCount = din.readInt();
            soldOutState = din.readInt();
            soldOutRemain = din.readInt();
            price = din.readInt();
            vipPrice = din.readInt();
            state = din.readInt();
            img = din.readInt();
            soldOutTime = din.readLong();
            spicy = din.readInt();
            recommend = din.readInt();
            if (dbVersion > 17) {
                // The marker byte decides whether a Commission follows; any value other than 1
                // means none, and commission keeps whatever it held before.
                if (din.readByte() == 1) {
                    commission = Commission.READER.readObject(din);
                }
            }
            // Reverses the division applied when old versions are written, and runs only after
            // every field has been read, so a read that fails earlier skips it; precision lost on
            // write is not recovered.
            if (dbVersion < 19) {
                soldOutRemain *= 100;
                soldOutCount *= 100;
            }
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * Current layout: the same field order as the versioned write for the newest versions, with
     * the counts unscaled and writeSaveable for the commission always called.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeUTF(id);
            dout.writeUTF(name);
            dout.writeUTF(enName);
            dout.writeUTF(code);
            dout.writeUTF(foodStyle);
            dout.writeUTF(foodType);
            dout.writeUTF(unit);
            dout.writeUTF(soldOutName);
            dout.writeUTF(memo);
            dout.writeShort(realTime);
            dout.writeShort(weight);
            dout.writeInt(soldOutCount);
            dout.writeInt(soldOutState);
            dout.writeInt(soldOutRemain);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            dout.writeInt(state);
            dout.writeInt(img);
            dout.writeLong(soldOutTime);
            dout.writeInt(spicy);
            dout.writeInt(recommend);
            writeSaveable(dout, commission);
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        // Must mirror write(DataOutput) exactly; a failure partway through leaves the fields
        // already read updated and returns false.
        boolean result = false;
        try {
            id = din.readUTF();
            name = din.readUTF();
            enName = din.readUTF();
            code = din.readUTF();
            foodStyle = din.readUTF();
            foodType = din.readUTF();
            unit = din.readUTF();
            soldOutName = din.readUTF();
            memo = din.readUTF();
            realTime = din.readShort();
            weight = din.readShort();
            soldOutCount = din.readInt();
            soldOutState = din.readInt();
            soldOutRemain = din.readInt();
            price = din.readInt();
            vipPrice = din.readInt();
            state = din.readInt();
            img = din.readInt();
            soldOutTime = din.readLong();
            spicy = din.readInt();
            recommend = din.readInt();
            if (din.readByte() == 1) {
                commission = Commission.READER.readObject(din);
            }
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFoodStyle() {
        return foodStyle;
    }

    public String getFoodType() {
        return foodType;
    }

    public String getUnit() {
        return unit;
    }

    public String getMemo() {
        return memo;
    }

    public int getWeight() {
        return weight;
    }

    public int getSoldOutCount() {
        return soldOutCount;
    }

    /**
     * Only the stored value 1 counts as sold out; setSoldOutState stores 1 or 0.
     */
    public boolean isSoldOutState() {
        return this.soldOutState == 1;
    }

    public int getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public int getImg() {
        return img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFoodStyle(String foodStyle) {
        this.foodStyle = foodStyle;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public void setSoldOutCount(int soldOutCount) {
        this.soldOutCount = soldOutCount;
    }

    public void setSoldOutState(boolean soldOutState) {
        this.soldOutState = soldOutState ? 1 : 0;
    }

    /**
     * Clears the cached text so getPriceStr rebuilds it from the new value.
     */
    public void setPrice(int price) {
        this.price = price;
        this.priceStr = null;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
        this.vipPriceStr = null;
    }

    public String getSoldOutName() {
        return soldOutName;
    }

    public void setSoldOutName(String soldOutName) {
        this.soldOutName = soldOutName;
    }

    public int getSoldOutRemain() {
        return soldOutRemain;
    }

    public void setSoldOutRemain(int soldOutRemain) {
        this.soldOutRemain = soldOutRemain;
    }

    public long getSoldOutTime() {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime) {
        this.soldOutTime = soldOutTime;
    }

    public String getSuperId() {
        return superId;
    }

    public void setSuperId(String superId) {
        this.superId = superId;
    }

    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public int getSpicy() {
        return spicy;
    }

    public void setSpicy(int spicy) {
        this.spicy = spicy;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public Commission getCommission() {
        return commission;
    }

    public void setCommission(Commission commission) {
        this.commission = commission;
    }

    public short getRealTime() {
        return realTime;
    }

    public void setRealTime(short realTime) {
        this.realTime = realTime;
    }

    /**
     * realTime is stored as a short flag, and any non-zero value counts as true.
     */
    public boolean isRealTime() {
        return this.realTime != 0;
    }

    /**
     * Builds a fresh SoldOutInfo from the current sold-out fields on each call, so later changes
     * to this food do not reach an instance already returned.
     */
    public SoldOutInfo getSoldOutInfo() {
        return new SoldOutInfo(id, name, soldOutName, soldOutCount, soldOutRemain, soldOutTime, soldOutState);
    }

    /**
     * Writes only id, weight, realTime and, from version 18, the commission; weight comes before
     * realTime here, the reverse of the full layouts, so whatever reads this must follow this
     * order.
     */
    public boolean writeExtraInfo(DataOutput dout, int dbVersion) {
        boolean result = false;
        try {
            dout.writeUTF(id);
            dout.writeShort(weight);
            dout.writeShort(realTime);
            if (dbVersion > 17) {
                writeSaveable(dout, commission);
            }
            result = true;
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * Divides price by NumTool.INT_100 as a BigDecimal and caches the text until setPrice clears
     * it.
     */
    public String getPriceStr() {
        if (priceStr == null) {
            priceStr = new BigDecimal(price).divide(NumTool.INT_100).toString();
        }
        return priceStr;
    }

    public String getVipPriceStr() {
        if (vipPriceStr == null) {
            vipPriceStr = new BigDecimal(vipPrice).divide(NumTool.INT_100).toString();
        }
        return vipPriceStr;
    }

    /**
     * Passes num through String.valueOf so that the BigDecimal gets the float's short decimal form
     * (1.5 becomes exactly 1.5) rather than its binary expansion. It then scales the value by
     * NumTool.INT_100, truncates it with intValue and subtracts it from soldOutRemain, with no
     * lower bound, so the remain can fall below zero.
     */
    public void useFood(float num) {
        int fnum = NumTool.INT_100.multiply(new BigDecimal(String.valueOf(num))).intValue();
        this.soldOutRemain -= fnum;
    }

    public String getSoldOutRemainStr() {
        return NumTool.intToFloat(soldOutRemain);
    }

    /**
     * Leaves out superId, superName, commission and the cached price strings.
     */
    @Override
    public String toString() {
        return "Food{" +
                "id=" + id +
                ", name=" + name +
                ", enName=" + enName +
                ", code=" + code +
                ", foodStyle=" + foodStyle +
                ", foodType=" + foodType +
                ", unit=" + unit +
                ", soldOutName=" + soldOutName +
                ", memo=" + memo +
                ", realTime=" + realTime +
                ", weight=" + weight +
                ", soldOutCount=" + soldOutCount +
                ", soldOutState=" + soldOutState +
                ", soldOutRemain=" + soldOutRemain +
                ", price=" + price +
                ", vipPrice=" + vipPrice +
                ", state=" + state +
                ", img=" + img +
                ", soldOutTime=" + soldOutTime +
                ", spicy=" + spicy +
                ", recommend=" + recommend +
                '}';
    }
}

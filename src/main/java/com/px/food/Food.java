/*
 * Represents a menu item as an owned Commodity, which holds identity, naming, unit and pricing,
 * plus dish data kept here: code, style, memo, sold-out counters, display flags, set-meal link,
 * activity detail, specifications, practices and an image URL. It is persisted three ways: an
 * unversioned binary stream, a versioned binary stream whose later fields depend on the version
 * number, and a JSON object. Each reader must consume fields in the order its writer produced
 * them. Formatted price strings are cached and cleared by the price setters, setCommodity and the
 * unversioned read. Lookup helpers resolve requested practices or specifications by id or name,
 * falling back to the default entry, and check() normalizes ids and defaults before syncing the
 * price from the default specification.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.CloudFoodSouldOut;
import com.px.db.Commission;
import com.px.db.Commodity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Saveable<Food> supplies the writeSaveable and writeSaveableArray helpers used by the writers
 * below; copy() builds a Food from the IFood getters.
 */
public class Food extends Saveable<Food> implements IFood {

    private static final String TAG = "Food";

    /**
     * The highest gate in the versioned read and write is "version > 67", so passing this value
     * includes every field, imgUrl among them.
     */
    public static final int VERSION = 68;

    /**
     * A blank instance that acts as a factory through newObject and newArray, in the same way the
     * readers below use FoodActivityDetail.READER and the others; being static, any change to its
     * state is seen by every caller that shares it.
     */
    public static final Food READER = new Food();

    /**
     * Final and created once: setCommodity loads new data into this same instance instead of
     * swapping it, so a reference obtained from getCommodity keeps pointing at the live object.
     */
    private final Commodity commodity;
    private String code;// 编码
    private String foodStyle;// 款式 数量等
    private String memo;
    private String soldOutName;// 沽清名
    private long soldOutTime;// 沽清时间
    private int soldOutCount;// 沽清初始数量
    /**
     * 1 means sold out; setSoldOutState writes only 1 or 0, but the readers and copy accept any
     * int, and isSoldOutState tests for exactly 1.
     */
    private int soldOutState;
    /**
     * Kept as a scaled integer: useFood multiplies the consumed amount by NumTool.INT_100 before
     * subtracting, and getSoldOutRemainStr formats it back with NumTool.intToFloat.
     */
    private int soldOutRemain;// 沽清剩余的
    private int state;// 状态
    private int img;
    private int spicy;
    private int recommend;
    private String superId;// 套餐ID
    private String superName;// 套餐名称
    /**
     * Lazily filled caches of the formatted price and VIP price; an empty string means stale, so
     * getPriceStr and getVipPriceStr recompute from the commodity on their next call.
     */
    private String priceStr;
    private String vipPriceStr;
    private FoodActivityDetail foodActivityDetail;
    /**
     * May be null; every isHave* and find* helper treats null like an empty array.
     */
    private FoodSpecification[] specifications;// 规格
    private FoodPractice[] practices;//做法
    private String imgUrl;//图片

    /**
     * Free slot for caller data; none of the write methods store it, and copy does not carry it
     * over.
     */
    private Object tag;

    /**
     * Strings start empty rather than null; foodActivityDetail, specifications and practices stay
     * null until read or set.
     */
    public Food() {
        commodity = new Commodity();
        code = "";// 编码
        foodStyle = "";// 款式 数量等
        memo = "";
        soldOutName = "";// 沽清名
        soldOutTime = 0;// 沽清时间
        soldOutCount = 0;// 沽清初始数量
        soldOutState = 0;
        soldOutRemain = 0;// 沽清剩余的
        state = 0;// 状态
        img = 0;
        spicy = 0;
        recommend = 0;
        superId = "";// 套餐ID
        superName = "";// 套餐名称
        priceStr = "";
        vipPriceStr = "";
        imgUrl = "";
    }

    /**
     * Factory hooks reached through READER so that generic object and array readers can build Food
     * instances.
     */
    @Override
    public Food newObject() {
        return new Food();
    }

    @Override
    public Food[] newArray(int size) {
        return new Food[size];
    }

    /**
     * These accessors read and write straight through to the owned commodity; Food keeps no
     * separate copy of type, unit, name, id, flags, prices or commission.
     */
    public String getFoodType() {
        return commodity.getType();
    }

    public String getUnit() {
        return commodity.getUnit();
    }

    public void setFoodType(String foodType) {
        commodity.setType(foodType);
    }

    public void setUnit(String unit) {
        commodity.setUnit(unit);
    }

    public String getName() {
        return commodity.getName();
    }

    public String getId() {
        return commodity.getId();
    }

    public boolean isWeight() {
        return commodity.isWeight();
    }

    public boolean isRealTime() {
        return commodity.isRealTime();
    }

    public void setName(String name) {
        commodity.setName(name);
    }

    public void setId(String id) {
        commodity.setId(id);
    }

    /**
     * Clearing priceStr forces getPriceStr to reformat the new value on its next call; setVipPrice
     * does the same for the VIP string.
     */
    public void setPrice(int price) {
        commodity.setPrice(price);
        priceStr = "";
    }

    public void setVipPrice(int vipPrice) {
        commodity.setVipPrice(vipPrice);
        vipPriceStr = "";
    }

    public void setRealTime(boolean isRealTime) {
        commodity.setRealTime(isRealTime);
    }

    public void setWeight(boolean weight) {
        commodity.setWeight(weight);
    }

    public boolean isSoldOutState() {
        return soldOutState == 1;
    }

    /**
     * Formats the scaled remainder with the same conversion that getPriceStr uses for prices.
     */
    public String getSoldOutRemainStr() {
        return NumTool.intToFloat(soldOutRemain);
    }

    public int getPrice() {
        return commodity.getPrice();
    }

    public int getVipPrice() {
        return commodity.getVipPrice();
    }

    public void setEnName(String value) {
        commodity.setEnName(value);
    }

    public Commission getCommission() {
        return commodity.getCommission();
    }

    public void setCommission(Commission commission) {
        commodity.setCommission(commission);
    }

    /**
     * Builds a fresh snapshot on each call from primitives and strings, so later changes to this
     * Food do not alter an object already returned.
     */
    public SoldOutInfo getSoldOutInfo() {
        return new SoldOutInfo(commodity.getId(), commodity.getName(), soldOutName, soldOutCount, soldOutRemain, soldOutTime, soldOutState);
    }


    /**
     * Sends the commodity uuid, not the id, and turns the 0/1 state into a boolean, so any state
     * other than 1 is reported as not sold out.
     */
    public CloudFoodSouldOut getCloudSoldOutInfo() {
        return new CloudFoodSouldOut(commodity.getUuid(), soldOutState == 1, soldOutRemain);
    }

    /**
     * Writes a compact record of the id plus the weight and real-time flags as 0/1 shorts, adding
     * the commission only when version exceeds 17. Any exception is swallowed and reported as
     * false, so part of the record may already be written when false comes back.
     */
    public boolean writeExtraInfo(AccessOut dout, int version) {
        try {
            dout.writeUTF(commodity.getId());
            dout.writeShort(commodity.isWeight() ? 1 : 0);
            dout.writeShort(commodity.isRealTime() ? 1 : 0);
            if (version > 17) {
                Saveable.writeSaveable(dout, commodity.getCommission());
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public String getEnName() {
        return commodity.getEnName();
    }

    /**
     * Deducts num from the sold-out remainder only if enough remains. num passes through its
     * decimal string into BigDecimal, so a float such as 0.1 is scaled from its printed digits,
     * and intValue drops any fraction left after scaling. With soldOutRemain 300 and a scaled
     * amount of 150, the remainder becomes 150 and true is returned; a scaled amount of 400 would
     * give -100, so nothing changes and false is returned. A negative num raises the remainder.
     */
    public boolean useFood(float num) {
        int fnum = NumTool.INT_100.multiply(new BigDecimal(String.valueOf(num))).intValue();
        int newNum = soldOutRemain - fnum;
        if (newNum >= 0) {
            soldOutRemain = newNum;
            return true;
        }
        return false;
    }

    /**
     * Lowercases with the JVM default locale, so for some letters the result can differ between
     * locales.
     */
    public String getCodeLowerCase() {
        return code.toLowerCase();
    }

    public long getUuid() {
        return commodity.getUuid();
    }

    public void setUuid(long uuid) {
        commodity.setUuid(uuid);
    }

    /**
     * Unversioned layout: commodity first, then every field in a fixed order that read(DataInput)
     * mirrors exactly. Inserting or reordering a field here breaks reading of existing streams
     * unless read changes in step. Any exception yields false.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            commodity.write(dout);
            dout.writeUTF(code);
            dout.writeUTF(foodStyle);
            dout.writeUTF(memo);
            dout.writeUTF(soldOutName);
            dout.writeLong(soldOutTime);
            dout.writeInt(soldOutCount);
            dout.writeInt(soldOutState);
            dout.writeInt(soldOutRemain);
            dout.writeInt(state);
            dout.writeInt(img);
            dout.writeInt(spicy);
            dout.writeInt(recommend);
            dout.writeUTF(superId);
            dout.writeUTF(superName);
            writeSaveable(dout, foodActivityDetail);
            writeSaveableArray(dout, specifications);
            writeSaveableArray(dout, practices);
            dout.writeUTF(imgUrl);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Same order as the unversioned form, but the activity detail is written only above version
     * 44, the two arrays above 51 and imgUrl above 67. Output for an old version therefore omits
     * fields that version's reader would not expect; for version 50 the stream ends after the
     * activity detail.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            commodity.write(dout, version);
            dout.writeUTF(code);
            dout.writeUTF(foodStyle);
            dout.writeUTF(memo);
            dout.writeUTF(soldOutName);
            dout.writeLong(soldOutTime);
            dout.writeInt(soldOutCount);
            dout.writeInt(soldOutState);
            dout.writeInt(soldOutRemain);
            dout.writeInt(state);
            dout.writeInt(img);
            dout.writeInt(spicy);
            dout.writeInt(recommend);
            dout.writeUTF(superId);
            dout.writeUTF(superName);
            if (version > 44) {
                writeSaveable(dout, foodActivityDetail, version);
            }
            if (version > 51) {
                writeSaveableArray(dout, specifications, version);
                writeSaveableArray(dout, practices, version);
            }
            if (version > 67) {
                dout.writeUTF(imgUrl);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns false at once if the commodity fails to read, leaving the other fields untouched; a
     * failure further on leaves the fields read so far already overwritten. Both price string
     * caches are cleared at the end because the commodity's prices were replaced.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            if (!commodity.read(din)) {
                return false;
            }
            code = din.readUTF();
            foodStyle = din.readUTF();
            memo = din.readUTF();
            soldOutName = din.readUTF();
            soldOutTime = din.readLong();
            soldOutCount = din.readInt();
            soldOutState = din.readInt();
            soldOutRemain = din.readInt();
            state = din.readInt();
            img = din.readInt();
            spicy = din.readInt();
            recommend = din.readInt();
            superId = din.readUTF();
            superName = din.readUTF();
            foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din);
            specifications = FoodSpecification.READER.readArray(din);
            practices = FoodPractice.READER.readArray(din);
            imgUrl = din.readUTF();
            priceStr = "";
            vipPriceStr = "";
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Fields excluded by the version keep whatever value this object already held, so reading
     * version 44 data into a fresh Food leaves the activity detail and both arrays null and imgUrl
     * empty.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            if (!commodity.read(din, version)) {
                return false;
            }
            code = din.readUTF();
            foodStyle = din.readUTF();
            memo = din.readUTF();
            soldOutName = din.readUTF();
            soldOutTime = din.readLong();
            soldOutCount = din.readInt();
            soldOutState = din.readInt();
            soldOutRemain = din.readInt();
            state = din.readInt();
            img = din.readInt();
            spicy = din.readInt();
            recommend = din.readInt();
            superId = din.readUTF();
            superName = din.readUTF();
            if (version > 44) {
                foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din, version);
            }
            if (version > 51) {
                specifications = FoodSpecification.READER.readArray(din, version);
                practices = FoodPractice.READER.readArray(din, version);
            }
            if (version > 67) {
                imgUrl = din.readUTF();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns din itself on success, and null when the commodity entry cannot be read or any read
     * throws; fields are looked up by key rather than by stream position.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            if (!din.readSaveableNotNull("commodity", commodity)) {
                return null;
            }
            code = din.readUTF("code");
            foodStyle = din.readUTF("foodStyle");
            memo = din.readUTF("memo");
            soldOutName = din.readUTF("soldOutName");
            soldOutTime = din.readLong("soldOutTime");
            soldOutCount = din.readInt("soldOutCount");
            soldOutState = din.readInt("soldOutState");
            soldOutRemain = din.readInt("soldOutRemain");
            state = din.readInt("state");
            img = din.readInt("img");
            spicy = din.readInt("spicy");
            recommend = din.readInt("recommend");
            superId = din.readUTF("superId");
            superName = din.readUTF("superName");
            foodActivityDetail = din.readSaveable("foodActivityDetail", FoodActivityDetail.READER);
            specifications = din.readSaveableArray("specifications", FoodSpecification.READER);
            practices = din.readSaveableArray("practices", FoodPractice.READER);
            imgUrl = din.readUTF("imgUrl");
            return din;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Uses the same keys that read(JsonObject) expects; returns dout, or null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("commodity", commodity);
            dout.put("code", code);
            dout.put("foodStyle", foodStyle);
            dout.put("memo", memo);
            dout.put("soldOutName", soldOutName);
            dout.put("soldOutTime", soldOutTime);
            dout.put("soldOutCount", soldOutCount);
            dout.put("soldOutState", soldOutState);
            dout.put("soldOutRemain", soldOutRemain);
            dout.put("state", state);
            dout.put("img", img);
            dout.put("spicy", spicy);
            dout.put("recommend", recommend);
            dout.put("superId", superId);
            dout.put("superName", superName);
            dout.put("foodActivityDetail", foodActivityDetail);
            dout.put("specifications", specifications);
            dout.put("practices", practices);
            dout.put("imgUrl", imgUrl);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the owned instance itself rather than a copy.
     */
    @Override
    public Commodity getCommodity() {
        return commodity;
    }

    /**
     * Loads value's data into the owned commodity through its AccessOut form instead of replacing
     * the reference, then clears both price strings; a null value is ignored.
     */
    public void setCommodity(Commodity value) {
        if (value != null) {
            commodity.read(value.toAo());
            priceStr = "";
            vipPriceStr = "";
        }
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getFoodStyle() {
        return foodStyle;
    }

    public void setFoodStyle(String foodStyle) {
        this.foodStyle = foodStyle;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String getSoldOutName() {
        return soldOutName;
    }

    public void setSoldOutName(String soldOutName) {
        this.soldOutName = soldOutName;
    }

    @Override
    public long getSoldOutTime() {
        return soldOutTime;
    }

    public void setSoldOutTime(long soldOutTime) {
        this.soldOutTime = soldOutTime;
    }

    @Override
    public int getSoldOutCount() {
        return soldOutCount;
    }

    public void setSoldOutCount(int soldOutCount) {
        this.soldOutCount = soldOutCount;
    }

    @Override
    public int getSoldOutState() {
        return soldOutState;
    }

    public void setSoldOutState(boolean value) {
        soldOutState = value ? 1 : 0;
    }

    @Override
    public int getSoldOutRemain() {
        return soldOutRemain;
    }

    public void setSoldOutRemain(int soldOutRemain) {
        this.soldOutRemain = soldOutRemain;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    @Override
    public int getSpicy() {
        return spicy;
    }

    public void setSpicy(int spicy) {
        this.spicy = spicy;
    }

    @Override
    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    @Override
    public String getSuperId() {
        return superId;
    }

    public void setSuperId(String superId) {
        this.superId = superId;
    }

    @Override
    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public FoodActivityDetail getFoodActivityDetail() {
        return foodActivityDetail;
    }

    public void setFoodActivityDetail(FoodActivityDetail value) {
        foodActivityDetail = value;
    }

    /**
     * Recomputes only when the cache is empty, so once filled the text keeps the price as of its
     * last recompute until a setter, setCommodity or the unversioned read clears it.
     */
    public String getPriceStr() {
        if (!StringTool.isNotEmpty(priceStr)) {
            priceStr = NumTool.intToFloat(commodity.getPrice());
        }
        return priceStr;
    }

    public String getVipPriceStr() {
        if (!StringTool.isNotEmpty(vipPriceStr)) {
            vipPriceStr = NumTool.intToFloat(commodity.getVipPrice());
        }
        return vipPriceStr;
    }

    public FoodSpecification[] getSpecifications() {
        return specifications;
    }

    public void setSpecifications(FoodSpecification[] specifications) {
        this.specifications = specifications;
    }

    public FoodPractice[] getPractices() {
        return practices;
    }

    public void setPractices(FoodPractice[] practices) {
        this.practices = practices;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * These six predicates treat a null array as empty: "multy" means more than one entry, "one"
     * exactly one, and "have" at least one.
     */
    public boolean isHaveMultyPractice() {
        return practices != null && practices.length > 1;
    }

    public boolean isHaveOnePractice() {
        return practices != null && practices.length == 1;
    }

    public boolean isHavePractice() {
        return practices != null && practices.length > 0;
    }

    public boolean isHaveMultySpecification() {
        return specifications != null && specifications.length > 1;
    }

    public boolean isHaveOneSpecification() {
        return specifications != null && specifications.length == 1;
    }

    public boolean isHaveSpecification() {
        return specifications != null && specifications.length > 0;
    }

    /**
     * Returns the first practice flagged default, else the first entry, else null when there are
     * none; right after check() exactly one entry is flagged, so the scan finds it.
     */
    public final FoodPractice getDefaultPractice() {
        FoodPractice[] practices = this.practices;
        if (practices != null && practices.length > 0) {
            FoodPractice sp;
            for (int i = 0; i < practices.length; i++) {
                sp = practices[i];
                if (sp.isDefault()) {
                    return sp;
                }
            }
            return practices[0];
        }
        return null;
    }

    /**
     * Makes the same choice as getDefaultPractice, wrapped in a one-element array for callers that
     * work with practice arrays.
     */
    public final FoodPractice[] getDefaultPractices() {
        FoodPractice[] practices = this.practices;
        if (practices != null && practices.length > 0) {
            FoodPractice sp;
            for (int i = 0; i < practices.length; i++) {
                sp = practices[i];
                if (sp.isDefault()) {
                    return new FoodPractice[]{sp};
                }
            }
            return new FoodPractice[]{practices[0]};
        }
        return null;
    }

    /**
     * Applies the same rule to specifications: the first flagged default, else the first entry,
     * else null.
     */
    public final FoodSpecification getDefaultSpecification() {
        FoodSpecification[] specifications = this.specifications;
        if (specifications != null && specifications.length > 0) {
            FoodSpecification sp;
            for (int i = 0; i < specifications.length; i++) {
                sp = specifications[i];
                if (sp.isDefault()) {
                    return sp;
                }
            }
            return specifications[0];
        }
        return null;
    }

    /**
     * Matches by id. When the argument is null, nothing matches, or there are no practices, it
     * falls back to getDefaultPractice, which itself returns null when there are no practices.
     */
    public FoodPractice findPractice(FoodPractice practice) {
        if (practice != null && practices != null && practices.length > 0) {
            int id = practice.getId();
            FoodPractice sp;
            for (int i = 0; i < practices.length; i++) {
                sp = practices[i];
                if (sp.getId() == id) {
                    return sp;
                }
            }
        }
        return getDefaultPractice();
    }

    /**
     * Uses the same id match, but returns null instead of any fallback.
     */
    public FoodPractice findPracticeNoDefault(FoodPractice practice) {
        if (practice != null && practices != null && practices.length > 0) {
            int id = practice.getId();
            FoodPractice sp;
            for (int i = 0; i < practices.length; i++) {
                sp = practices[i];
                if (sp.getId() == id) {
                    return sp;
                }
            }
        }
        return null;
    }

    /**
     * Resolves several requested practices against this food's own entries by id, returning this
     * food's objects rather than the requested ones. A single request defers to
     * findPractice(FoodPractice) and so may fall back to the default. With more than one, matches
     * are collected in request order, and a repeated id adds the entry again. Requesting ids 2 and
     * 5 where only 2 exists yields [practice 2]; if nothing matches or the request is null, the
     * default comes back alone. The result is null only when this food has no practices.
     */
    public FoodPractice[] findPractice(FoodPractice[] practices) {
        FoodPractice[] followPractices = this.practices;
        if (followPractices != null && followPractices.length >= 1) {
            if (practices != null) {
                if (practices.length == 1) {
                    return new FoodPractice[]{findPractice(practices[0])};
                } else {
                    FoodPractice sp;
                    List<FoodPractice> list = new ArrayList<FoodPractice>();
                    for (int i = 0; i < practices.length; i++) {
                        int id = practices[i].getId();
                        for (int j = 0; j < followPractices.length; j++) {
                            sp = followPractices[j];
                            if (sp.getId() == id) {
                                list.add(sp);
                            }
                        }
                    }
                    if (!list.isEmpty()) {
                        return list.toArray(new FoodPractice[list.size()]);
                    }
                }
            }
            FoodPractice sp = getDefaultPractice();
            if (sp != null) {
                return new FoodPractice[]{sp};
            }
        }
        return null;
    }

    /**
     * Works like the method above without the default fallback, with one difference of order: when
     * this food has exactly one practice, that practice is returned whatever was requested. A
     * single request wraps findPracticeNoDefault's result, so the array holds null when that id is
     * absent. Otherwise null is returned when nothing matches or the request is null.
     */
    public FoodPractice[] findPracticeNoDefault(FoodPractice[] practices) {
        FoodPractice[] followPractices = this.practices;
        if (followPractices != null && followPractices.length >= 1) {
            if (followPractices.length == 1) {
                return new FoodPractice[]{followPractices[0]};
            } else if (practices != null) {
                if (practices.length == 1) {
                    return new FoodPractice[]{findPracticeNoDefault(practices[0])};
                } else {
                    FoodPractice sp;
                    List<FoodPractice> list = new ArrayList<FoodPractice>();
                    for (int i = 0; i < practices.length; i++) {
                        int id = practices[i].getId();
                        for (int j = 0; j < followPractices.length; j++) {
                            sp = followPractices[j];
                            if (sp.getId() == id) {
                                list.add(sp);
                            }
                        }
                    }
                    if (!list.isEmpty()) {
                        return list.toArray(new FoodPractice[list.size()]);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches by id and falls back to getDefaultSpecification, mirroring findPractice for a single
     * practice.
     */
    public FoodSpecification findSpecification(FoodSpecification specification) {
        if (specification != null && specifications != null && specifications.length > 0) {
            int id = specification.getId();
            FoodSpecification sp;
            for (int i = 0; i < specifications.length; i++) {
                sp = specifications[i];
                if (sp.getId() == id) {
                    return sp;
                }
            }
        }
        return getDefaultSpecification();
    }

    /**
     * Matches by exact, case-sensitive name; list.contains keeps an entry from being added twice
     * when a name repeats. Names that match nothing are dropped, and if none match, the default
     * practice is returned alone.
     */
    public FoodPractice[] findPractice(String[] practices) {
        FoodPractice[] followPractices = this.practices;
        if (followPractices != null && followPractices.length >= 1) {
            if (practices != null && practices.length > 0) {
                String v;
                FoodPractice sp;
                List<FoodPractice> list = new ArrayList<FoodPractice>();
                for (int i = 0; i < practices.length; i++) {
                    v = practices[i];
                    for (int j = 0; j < followPractices.length; j++) {
                        sp = followPractices[j];
                        if (sp.getName().equals(v) && !list.contains(sp)) {
                            list.add(sp);
                        }
                    }
                }
                if (!list.isEmpty()) {
                    return list.toArray(new FoodPractice[list.size()]);
                }
            }
            FoodPractice sp = getDefaultPractice();
            if (sp != null) {
                return new FoodPractice[]{sp};
            }
        }
        return null;
    }

    /**
     * Splits a comma-separated list, so "Mild,Hot" becomes two names; split does not trim, so
     * "Mild, Hot" looks for " Hot" with its leading space. An empty string gives the default
     * practice, and the result is null only when this food has no practices.
     */
    public FoodPractice[] findPractice(String practice) {
        if (practices != null && practices.length >= 1) {
            if (StringTool.isNotEmpty(practice)) {
                return findPractice(practice.split(","));
            } else {
                FoodPractice sp = getDefaultPractice();
                if (sp != null) {
                    return new FoodPractice[]{sp};
                }
            }
        }
        return null;
    }

    /**
     * Matches the exact name, falling back to the default specification when the name is null or
     * absent.
     */
    public FoodSpecification findSpecification(String specification) {
        if (specification != null && specifications != null && specifications.length > 0) {
            FoodSpecification sp;
            for (int i = 0; i < specifications.length; i++) {
                sp = specifications[i];
                if (sp.getName().equals(specification)) {
                    return sp;
                }
            }
        }
        return getDefaultSpecification();
    }

    /**
     * Copies element by element: a null array gives null, null elements stay null, and any
     * exception is logged and turns the whole result into null.
     */
    public static Food[] copy(IFood[] ipms) {
        try {
            if (ipms == null) {
                return null;
            }
            Food[] result = new Food[ipms.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = copy(ipms[i]);
            }
            return result;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return null;
        }
    }

    /**
     * Builds a new Food from an IFood's getters. The commodity goes through Commodity.copy and is
     * loaded into the new instance's own commodity, and the scalar fields are taken directly.
     * Activity detail, specifications, practices, imgUrl and tag keep the blank defaults of a new
     * Food.
     */
    public static Food copy(IFood ipm) {
        Food result = null;
        if (ipm != null) {
            result = new Food();
            result.commodity.read(Commodity.copy(ipm.getCommodity()).toAo());
            result.code = ipm.getCode();
            result.foodStyle = ipm.getFoodStyle();
            result.memo = ipm.getMemo();
            result.soldOutName = ipm.getSoldOutName();
            result.soldOutTime = ipm.getSoldOutTime();
            result.soldOutCount = ipm.getSoldOutCount();
            result.soldOutState = ipm.getSoldOutState();
            result.soldOutRemain = ipm.getSoldOutRemain();
            result.state = ipm.getState();
            result.img = ipm.getImg();
            result.spicy = ipm.getSpicy();
            result.recommend = ipm.getRecommend();
            result.superId = ipm.getSuperId();
            result.superName = ipm.getSuperName();
        }
        return result;
    }

    /**
     * Normalizes specifications and practices, then syncs the price; exceptions inside are logged
     * and not rethrown.
     */
    public void check() {
        processFood(this);
    }

    /**
     * Renumbers ids 1..n by array position, keeps only the first entry flagged default, clears the
     * flag on later ones, and flags the first entry when none was flagged. For [A default, B
     * default, C] the ids become 1, 2, 3 and only A stays default; for [A, B], A becomes default.
     * Returns the chosen default, or null when the array is null or empty.
     */
    private static FoodSpecification processSpecification(Food food) {
        FoodSpecification result = null;
        FoodSpecification[] fss = food.getSpecifications();
        if (fss != null && fss.length > 0) {
            FoodSpecification fs;
            for (int i = 0; i < fss.length; i++) {
                fs = fss[i];
                fs.setId(i + 1);
                if (fs.isDefault()) {
                    if (result == null) {
                        result = fs;
                    } else {
                        fs.setDefault(false);
                    }
                }
            }
            if (result == null) {
                result = fss[0];
                result.setDefault(true);
            }
        }
        return result;
    }

    /**
     * Applies the same normalization to practices; afterwards ids are unique, so each id lookup in
     * the find methods can match at most one entry.
     */
    private static FoodPractice processPractice(Food food) {
        FoodPractice result = null;
        FoodPractice[] fss = food.getPractices();
        if (fss != null && fss.length > 0) {
            FoodPractice fs;
            for (int i = 0; i < fss.length; i++) {
                fs = fss[i];
                fs.setId(i + 1);
                if (fs.isDefault()) {
                    if (result == null) {
                        result = fs;
                    } else {
                        fs.setDefault(false);
                    }
                }
            }
            if (result == null) {
                result = fss[0];
                result.setDefault(true);
            }
        }
        return result;
    }

    /**
     * When a default specification exists, its price and VIP price replace the commodity's;
     * otherwise the current prices are written back unchanged. Calling the setters in both cases
     * clears the cached price strings. For example, a default specification priced 1800 sets the
     * food price to 1800 whatever it was before.
     */
    private static void processFood(Food food) {
        try {
            int price = food.getPrice();
            int vipPrice = food.getVipPrice();
            FoodSpecification fos = processSpecification(food);
            processPractice(food);
            if (fos != null) {
                price = fos.getPrice();
                vipPrice = fos.getVipPrice();
            }
            food.setPrice(price);
            food.setVipPrice(vipPrice);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}

/*
 * Holds one coupon's ids, validity dates, weekday, holiday and time-of-day exclusion flags, food
 * include and exclude lists, and an embedded PayMethod. It moves all of this through four
 * serializers: binary with and without a version number, and JSON read and write. The binary
 * reader and writer must list the fields in exactly the same order, because the stream carries no
 * field names, and each ends with the nested payMethod. getPay turns the coupon into a Pay by
 * setting type, state and a GrouponInfo on the single payMethod instance the coupon owns, so every
 * call rewrites that object. payMoney is set through setMoney or setPayMoney and is left out of
 * every serializer.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.order.Pay;

/**
 * Of the ICouponPay overrides shown, setMoney records an amount into payMoney and isCoupon always
 * answers true.
 */
public class Coupon extends Saveable<Coupon> implements ICouponPay {
    public final static int VERSION = 1;
    /**
     * Shared instance used as a factory: newObject and newArray hand out fresh coupons and coupon
     * arrays, the same way CouponFood.READER and HotelActivity.READER are used below to read
     * arrays.
     */
    public final static Coupon READER = new Coupon();
    
    private String activity_id = "";//活动id
    private String coupon_id = "";//卡券id
    
    /**
     * The three array fields start as null rather than empty; getGrouponInfo checks both for a
     * null array and for null entries before using them.
     */
    private CouponFood[] food_exclude;//排除菜品，可以有多个
    private CouponFood[] food_include;//包含菜品，实际指定了use_range时，食品型票券必须传这个字段，其他类型为空
    private HotelActivity[] share_activitys;//已领取优惠活动，可以有多个
    private String date_start_activity = "";//活动有效期-开始时间
    private String date_end_activity = "";//活动有效期-结束时间    
    private String date_start_coupon = "";//使用有效期-开始时间
    private String date_end_coupon = "";//使用有效期-结束时间
    private float min_fee = 0;//最低消费，仅当type为cash有效
    /**
     * The eight exclusion flags travel as consecutive ints, Monday through Sunday and then
     * holiday, in both binary forms; swapping two of them in only the reader or only the writer
     * would silently cross their values.
     */
    private int exclude_monday = 0;//使用时间限制，0不排除，1排除
    private int exclude_tuesday = 0;//0不排除，1排除
    private int exclude_wednesday = 0;//0不排除，1排除
    private int exclude_thursday = 0;//0不排除，1排除
    private int exclude_friday = 0;//0不排除，1排除
    private int exclude_saturday = 0;//0不排除，1排除
    private int exclude_sunday = 0;//0不排除，1排除
    private int exclude_holiday = 0;//是否排除节假日，0不排除，1排除
    private String exclude_time_start = "";//使用时间段限制，开始时间
    private String exclude_time_end = "";//使用时间段限制，结束时间    
    private String coupon_type = "";//卡券性质cash现金券,
    private String coupon_name = "";//卡券名字
    
    /**
     * Final and created once, so the coupon always owns exactly one PayMethod: setPayMethod copies
     * into it, the readers fill it in place, and getPay modifies it.
     */
    private final PayMethod payMethod = new PayMethod();

    @Override
    public Coupon newObject() {
        return new Coupon();
    }

    @Override
    public Coupon[] newArray(int size) {
        return new Coupon[size];
    }

    /**
     * Unversioned binary form: the two ids, the three arrays through the inherited
     * writeSaveableArray, the four dates, min_fee, the eight flags, the time window, type, name
     * and finally payMethod; any exception is swallowed and false is returned.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(activity_id);
            dout.writeUTF(coupon_id);

            writeSaveableArray(dout, food_exclude);
            writeSaveableArray(dout, food_include);
            writeSaveableArray(dout, share_activitys);
            dout.writeUTF(date_start_activity);
            dout.writeUTF(date_end_activity);
            dout.writeUTF(date_start_coupon);
            dout.writeUTF(date_end_coupon);
            dout.writeFloat(min_fee);
            dout.writeInt(exclude_monday);
            dout.writeInt(exclude_tuesday);
            dout.writeInt(exclude_wednesday);
            dout.writeInt(exclude_thursday);
            dout.writeInt(exclude_friday);
            dout.writeInt(exclude_saturday);
            dout.writeInt(exclude_sunday);
            dout.writeInt(exclude_holiday);
            dout.writeUTF(exclude_time_start);
            dout.writeUTF(exclude_time_end);
            dout.writeUTF(coupon_type);
            dout.writeUTF(coupon_name);
            payMethod.write(dout);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Same field order as the unversioned write; the version is only passed on to the array writer
     * and to payMethod, so the coupon's own layout is identical for every version.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            dout.writeUTF(activity_id);
            dout.writeUTF(coupon_id);

            writeSaveableArray(dout, food_exclude, version);
            writeSaveableArray(dout, food_include, version);
            writeSaveableArray(dout, share_activitys, version);
            dout.writeUTF(date_start_activity);
            dout.writeUTF(date_end_activity);
            dout.writeUTF(date_start_coupon);
            dout.writeUTF(date_end_coupon);
            dout.writeFloat(min_fee);
            dout.writeInt(exclude_monday);
            dout.writeInt(exclude_tuesday);
            dout.writeInt(exclude_wednesday);
            dout.writeInt(exclude_thursday);
            dout.writeInt(exclude_friday);
            dout.writeInt(exclude_saturday);
            dout.writeInt(exclude_sunday);
            dout.writeInt(exclude_holiday);
            dout.writeUTF(exclude_time_start);
            dout.writeUTF(exclude_time_end);
            dout.writeUTF(coupon_type);
            dout.writeUTF(coupon_name);
            payMethod.write(dout, version);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Mirrors write(DataOutput) and reassigns the fields one by one in the writer's order. If
     * reading fails partway, the fields read so far keep their new values, the rest keep their old
     * ones, and false is returned.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            activity_id = din.readUTF();
            coupon_id = din.readUTF();
            
            food_exclude = CouponFood.READER.readArray(din);
            food_include = CouponFood.READER.readArray(din);
            share_activitys = HotelActivity.READER.readArray(din);
            date_start_activity = din.readUTF();
            date_end_activity = din.readUTF();
            date_start_coupon = din.readUTF();
            date_end_coupon = din.readUTF();
            min_fee = din.readFloat();
            exclude_monday = din.readInt();
            exclude_tuesday = din.readInt();
            exclude_wednesday = din.readInt();
            exclude_thursday = din.readInt();
            exclude_friday = din.readInt();
            exclude_saturday = din.readInt();
            exclude_sunday = din.readInt();
            exclude_holiday = din.readInt();
            exclude_time_start = din.readUTF();
            exclude_time_end = din.readUTF();
            coupon_type = din.readUTF();
            coupon_name = din.readUTF();
            // The overall result is whatever payMethod.read reports, so a coupon whose own fields
            // decoded fully still returns false if its payment part does not.
            return payMethod.read(din);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Counterpart of write(DataOutput, int): it passes the same version to the array readers and
     * to payMethod, so it must be paired with a stream written with that version.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            activity_id = din.readUTF();
            coupon_id = din.readUTF();
            
            food_exclude = CouponFood.READER.readArray(din, version);
            food_include = CouponFood.READER.readArray(din, version);
            share_activitys = HotelActivity.READER.readArray(din, version);
            date_start_activity = din.readUTF();
            date_end_activity = din.readUTF();
            date_start_coupon = din.readUTF();
            date_end_coupon = din.readUTF();
            min_fee = din.readFloat();
            exclude_monday = din.readInt();
            exclude_tuesday = din.readInt();
            exclude_wednesday = din.readInt();
            exclude_thursday = din.readInt();
            exclude_friday = din.readInt();
            exclude_saturday = din.readInt();
            exclude_sunday = din.readInt();
            exclude_holiday = din.readInt();
            exclude_time_start = din.readUTF();
            exclude_time_end = din.readUTF();
            coupon_type = din.readUTF();
            coupon_name = din.readUTF();
            return payMethod.read(din, version);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reads each field under the same key that write(JsonObject) uses, so written output reads
     * back into the same field values. Returns din on success, and null when any read throws or
     * payMethod cannot be read.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            activity_id = din.readUTF("activity_id");
            coupon_id = din.readUTF("coupon_id");

            food_exclude = din.readSaveableArray("food_exclude", CouponFood.READER);
            food_include = din.readSaveableArray("food_include", CouponFood.READER);
            share_activitys = din.readSaveableArray("share_activitys", HotelActivity.READER);
            date_start_activity = din.readUTF("date_start_activity");
            date_end_activity = din.readUTF("date_end_activity");
            date_start_coupon = din.readUTF("date_start_coupon");
            date_end_coupon = din.readUTF("date_end_coupon");
            min_fee = din.readFloat("min_fee");
            exclude_monday = din.readInt("exclude_monday");
            exclude_tuesday = din.readInt("exclude_tuesday");
            exclude_wednesday = din.readInt("exclude_wednesday");
            exclude_thursday = din.readInt("exclude_thursday");
            exclude_friday = din.readInt("exclude_friday");
            exclude_saturday = din.readInt("exclude_saturday");
            exclude_sunday = din.readInt("exclude_sunday");
            exclude_holiday = din.readInt("exclude_holiday");
            exclude_time_start = din.readUTF("exclude_time_start");
            exclude_time_end = din.readUTF("exclude_time_end");
            coupon_type = din.readUTF("coupon_type");
            coupon_name = din.readUTF("coupon_name");

            // payMethod is passed in as the target because the field is final and cannot be
            // reassigned; the boolean result decides between returning din and null.
            return din.readSaveableNotNull("payMethod", payMethod) ? din : null;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Puts every stored field, arrays and payMethod included, under a key spelled like the field;
     * payMoney is not written. Returns dout, or null if a put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("activity_id", activity_id);
            dout.put("coupon_id", coupon_id);

            dout.put("food_exclude", food_exclude);
            dout.put("food_include", food_include);
            dout.put("share_activitys", share_activitys);
            dout.put("date_start_activity", date_start_activity);
            dout.put("date_end_activity", date_end_activity);
            dout.put("date_start_coupon", date_start_coupon);
            dout.put("date_end_coupon", date_end_coupon);
            dout.put("min_fee", min_fee);
            dout.put("exclude_monday", exclude_monday);
            dout.put("exclude_tuesday", exclude_tuesday);
            dout.put("exclude_wednesday", exclude_wednesday);
            dout.put("exclude_thursday", exclude_thursday);
            dout.put("exclude_friday", exclude_friday);
            dout.put("exclude_saturday", exclude_saturday);
            dout.put("exclude_sunday", exclude_sunday);
            dout.put("exclude_holiday", exclude_holiday);
            dout.put("exclude_time_start", exclude_time_start);
            dout.put("exclude_time_end", exclude_time_end);
            dout.put("coupon_type", coupon_type);
            dout.put("coupon_name", coupon_name);
            dout.put("payMethod", payMethod);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public CouponFood[] getFood_exclude() {
        return food_exclude;
    }

    public void setFood_exclude(CouponFood[] food_exclude) {
        this.food_exclude = food_exclude;
    }

    public CouponFood[] getFood_include() {
        return food_include;
    }

    public void setFood_include(CouponFood[] food_include) {
        this.food_include = food_include;
    }

    public HotelActivity[] getShare_activitys() {
        return share_activitys;
    }

    public void setShare_activitys(HotelActivity[] share_activitys) {
        this.share_activitys = share_activitys;
    }

    public String getDate_start_activity() {
        return date_start_activity;
    }

    public void setDate_start_activity(String date_start_activity) {
        this.date_start_activity = date_start_activity;
    }

    public String getDate_end_activity() {
        return date_end_activity;
    }

    public void setDate_end_activity(String date_end_activity) {
        this.date_end_activity = date_end_activity;
    }

    public String getDate_start_coupon() {
        return date_start_coupon;
    }

    public void setDate_start_coupon(String date_start_coupon) {
        this.date_start_coupon = date_start_coupon;
    }

    public String getDate_end_coupon() {
        return date_end_coupon;
    }

    public void setDate_end_coupon(String date_end_coupon) {
        this.date_end_coupon = date_end_coupon;
    }

    public float getMin_fee() {
        return min_fee;
    }

    public void setMin_fee(float min_fee) {
        this.min_fee = min_fee;
    }

    public int getExclude_monday() {
        return exclude_monday;
    }

    public void setExclude_monday(int exclude_monday) {
        this.exclude_monday = exclude_monday;
    }

    public int getExclude_tuesday() {
        return exclude_tuesday;
    }

    public void setExclude_tuesday(int exclude_tuesday) {
        this.exclude_tuesday = exclude_tuesday;
    }

    public int getExclude_wednesday() {
        return exclude_wednesday;
    }

    public void setExclude_wednesday(int exclude_wednesday) {
        this.exclude_wednesday = exclude_wednesday;
    }

    public int getExclude_thursday() {
        return exclude_thursday;
    }

    public void setExclude_thursday(int exclude_thursday) {
        this.exclude_thursday = exclude_thursday;
    }

    public int getExclude_friday() {
        return exclude_friday;
    }

    public void setExclude_friday(int exclude_friday) {
        this.exclude_friday = exclude_friday;
    }

    public int getExclude_saturday() {
        return exclude_saturday;
    }

    public void setExclude_saturday(int exclude_saturday) {
        this.exclude_saturday = exclude_saturday;
    }

    public int getExclude_sunday() {
        return exclude_sunday;
    }

    public void setExclude_sunday(int exclude_sunday) {
        this.exclude_sunday = exclude_sunday;
    }

    public int getExclude_holiday() {
        return exclude_holiday;
    }

    public void setExclude_holiday(int exclude_holiday) {
        this.exclude_holiday = exclude_holiday;
    }

    public String getExclude_time_start() {
        return exclude_time_start;
    }

    public void setExclude_time_start(String exclude_time_start) {
        this.exclude_time_start = exclude_time_start;
    }

    public String getExclude_time_end() {
        return exclude_time_end;
    }

    public void setExclude_time_end(String exclude_time_end) {
        this.exclude_time_end = exclude_time_end;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    /**
     * A null argument is ignored; otherwise the argument's data is copied into the coupon's own
     * instance via copyData, so the field keeps its identity and the caller's object is not
     * stored.
     */
    public void setPayMethod(PayMethod payMethod) {
        if (payMethod != null) {
            this.payMethod.copyData(payMethod);
        }
    }
    
    /**
     * Sets type 5, state 0 and a freshly built GrouponInfo on this coupon's payMethod, then builds
     * a Pay from that same instance, its current getValue and the constant 1. Each call overwrites
     * those three settings on the shared payMethod.
     */
    public Pay getPay() {
        payMethod.setType(5);
        payMethod.setState(0);
        payMethod.setGrouponInfo(getGrouponInfo(this));
        return new Pay(payMethod, payMethod.getValue(), 1);
    }

    /**
     * Builds the GrouponInfo from coupon_type. "cash" gives type 1 and a list of excluded food
     * codes; anything else, including the empty default and "CASH" in a different case, gives type
     * 2 and a single food id. Because the test is written as "cash".equals(...), a null
     * coupon_type falls to type 2 without throwing.
     */
    private static GrouponInfo getGrouponInfo(Coupon groupon) {
        GrouponInfo ret = new GrouponInfo();
        // any coupon type other than cash is a food coupon
        boolean useRange = !"cash".equals(groupon.getCoupon_type());
        ret.setType(useRange ? 2 : 1);
        if (useRange) {
            CouponFood[] foods = groupon.getFood_include();
            // Only the first non-null entry counts: for food_include [null, C, D] the food id
            // becomes C's code, and a null, empty or all-null array leaves the food id unset.
            if (foods != null && foods.length > 0) {
                for (int i = 0; i < foods.length; i++) {
                    CouponFood f = foods[i];
                    if (f != null) {
                        ret.setFoodId(f.getCode());
                        break;
                    }
                }
            }
        } else {
            // Cash branch: each non-null food_exclude entry adds its code, so [A, null, B] yields
            // the codes of A and B in that order; a null or empty array leaves the exclude list
            // unset.
            CouponFood[] foods = groupon.getFood_exclude();
            if (foods != null && foods.length > 0) {
                StringArrayList al = new StringArrayList();
                for (int i = 0; i < foods.length; i++) {
                    CouponFood f = foods[i];
                    if (f != null) {
                        al.add(f.getCode());
                    }
                }
                ret.setExcludeFoodIds(al.toArray(0));
            }
        }
        return ret;
    }
    
    /**
     * Amount set through setPayMoney or setMoney; it is not part of any of the four serialized
     * forms, so it is lost on a binary or JSON round trip.
     */
    private double payMoney;

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }
    
    /**
     * Stores the float argument, widened to double, in the same payMoney field that setPayMoney
     * writes.
     */
    @Override
    public void setMoney(float moeny) {
        payMoney = moeny;
    }

    @Override
    public boolean isCoupon() {
        return true;
    }

}

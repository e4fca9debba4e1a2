/*
 * Describes one price rule inside a promotion: a food id, a price and a vip price, applied on a
 * weekday or day of the month within a range of within-day offsets from TimeTool.getTimeOff. The
 * type field packs the date kind in its low four bits and a combo flag in bit 20. checkValid
 * matches a timestamp against the range and the day, with the calendar in TimeTool.GMT8.
 * getMinSleepTime returns the milliseconds until the rule next starts or stops applying, capped at
 * 86400000, one day.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FoodActivityDetail extends Saveable<FoodActivityDetail> {
    /**
     * Bit 20 of type marks a combo rule, kept clear of the date kind in the low four bits.
     */
    private final static int OPTION_COMBO = 1 << 20;
    public static final FoodActivityDetail READER = new FoodActivityDetail();
    /**
     * Index 0 is the whole week and 1 to 7 are Monday to Sunday, matching getDate's weekly
     * numbering.
     */
    public static final String[] WEEK_DATES = new String[]{"全周",
            "周一", "周二", "周三", "周四",
            "周五", "周六", "周日"};
    /**
     * Also carries the combo bit, so read the date kind through getDateType, not directly.
     */
    private int type;//类型 0按周 1按月
    /**
     * 0 matches any day; otherwise a weekday from 1 to 7 or a day of the month, depending on the
     * date kind.
     */
    private int date;
    /**
     * Offset bounds within the day; checkValid treats both ends as inclusive.
     */
    private int startTime;
    private int endTime;
    private String foodId;
    private int price;
    private int vipPrice;

    public FoodActivityDetail() {
        this.type = 0;
        this.date = 0;
        this.startTime = 0;
        this.endTime = 0;
        this.foodId = "";
        this.price = 0;
        this.vipPrice = 0;
    }

    @Override
    public FoodActivityDetail newObject() {
        return new FoodActivityDetail();
    }

    @Override
    public FoodActivityDetail[] newArray(int size) {
        return new FoodActivityDetail[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The field order must match read.
        boolean success = false;
        try {
            dout.writeInt(type);
            dout.writeInt(date);
            dout.writeInt(startTime);
            dout.writeInt(endTime);
            dout.writeUTF(foodId);
            dout.writeInt(price);
            dout.writeInt(vipPrice);
            success = true;
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public boolean read(DataInput din) {
        boolean success = false;
        try {
            // type is read whole, so the combo bit survives a round trip.
            this.type = din.readInt();
            this.date = din.readInt();
            this.startTime = din.readInt();
            this.endTime = din.readInt();
            this.foodId = din.readUTF();
            this.price = din.readInt();
            this.vipPrice = din.readInt();
            success = true;
        } catch (Throwable e) {
        }
        return success;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FoodActivityDetail{type=").append(type);
        sb.append(", date=").append(date);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", foodId=").append(foodId);
        sb.append(", price=").append(price);
        sb.append(", vipPrice=").append(vipPrice);
        sb.append('}');
        return sb.toString();
    }

    public String getDateString() {
        String ret;
        // The weekly kind looks the date up in WEEK_DATES and shows 无 when it is out of range. Any
        // other kind shows 全月 for 0, or the number followed by 号, so 15 becomes 15号.
        if (getDateType() == 0) {
            ret = date >= 0 && date < WEEK_DATES.length ? WEEK_DATES[date] : "无";
        } else {
            if (date == 0) {
                ret = "全月";
            } else {
                ret = date + "号";
            }
        }
        return ret;
    }

    /**
     * 校验是否有效
     *
     * @param time 要校验的时间
     * @return 是否有效
     */
    public boolean checkValid(long time) {
        // The offset must fall inside the inclusive range, and a date of 0 skips the day check.
        int off = (int) TimeTool.getTimeOff(time);
        return off >= startTime && off <= endTime &&
                (date == 0 || date == getDate(getDateType(), time));
    }

    /**
     * Calendar counts Sunday as 1, so subtracting 1 and mapping 0 to 7 numbers Monday 1 through
     * Sunday 7; Sunday gives 0 and becomes 7. Any nonzero kind returns the day of the month, 1 to
     * 31.
     */
    private static int getDate(int type, long time) {
        GregorianCalendar mdate = new GregorianCalendar(TimeTool.GMT8);
        mdate.setTimeInMillis(time);
        int result;
        if (type == 0) {
            result = mdate.get(Calendar.DAY_OF_WEEK) - 1;
            if (result == 0) {
                result = 7;
            }
        } else {
            result = mdate.get(Calendar.DAY_OF_MONTH);
        }
        return result;
    }

    /**
     * 获得正好满足的时间
     *
     * @param off 偏移量
     * @param all 是不是全部
     * @return 距离还有多少时间
     */
    private long getFitTime(long off, boolean all) {
        // Milliseconds to the next edge of the range. Before the range, wait until the start. At
        // or after the end, wait until the day ends. Inside a range that ends before 86400000,
        // wait until the end, e.g. start 3600000, end 7200000 and off 5000000 give 2200000. A
        // range reaching the day end waits until the day ends, unless it also starts at 0 and all
        // is set, which keeps one full day.
        long fit = 86400000L;
        if (off < startTime) {
            fit = startTime - off;
        } else if (off >= endTime) {
            fit = 86400000L - off;
        } else if (endTime < 86400000L) {
            fit = endTime - off;
        } else if (startTime > 0) {
            fit = 86400000L - off;
        } else if (!all) {
            fit = 86400000L - off;
        }
        return fit;
    }

    public long getMinSleepTime(long time) {
        long minSleep = 86400000L;
        // A rule whose end is not after its start is ignored and reports one day.
        if (endTime > startTime) {//有效
            int off = (int) TimeTool.getTimeOff(time);
            if (date == 0) {
                minSleep = getFitTime(off, true);
            } else {
                int currentDate = getDate(getDateType(), time);
                if (currentDate == date) {
                    minSleep = getFitTime(off, false);
                } else {
                    // A fixed date that is not today waits until the day ends, e.g. off 80000000
                    // gives 6400000.
                    minSleep = 86400000L - off;
                }
            }
        }
        return minSleep;
    }

    public boolean isCombo() {
        return (type & OPTION_COMBO) > 0;
    }

    /**
     * Sets or clears only bit 20, leaving the date kind as it is.
     */
    public void setCombo(boolean combo) {
        if (combo) {
            type |= OPTION_COMBO;
        } else {
            type &= (~OPTION_COMBO);
        }
    }

    public int getDateType() {
        // Masks off the combo bit and anything else above the low four bits.
        return type & 0xf;
    }

    public void setDateType(int type) {
        // Keeps the current combo flag; the given value replaces all other bits of type.
        this.type = getType(type, isCombo());
    }

    /**
     * Builds a packed type, e.g. kind 1 with combo gives 1 | 1048576 = 1048577.
     */
    public static int getType(int type, boolean combo) {
        return combo ? (type | OPTION_COMBO) : type;
    }
}

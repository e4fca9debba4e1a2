/*
 * Totals for one payment method: a count and money, plus separate realCount and realMoney, with
 * the method held as an embedded PayMethod. It goes to binary through Saveable and also to JSON.
 * The versioned binary pair stores only the method name before version 27 and leaves out the real
 * totals up to version 63. Totals grow through addCount and addMoney, and calcMoney converts money
 * through a SheetSet. The static copy methods build a PayInfo from any IPayInfo but carry over
 * only the name, count and money.
 */
package com.px.duty;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.order.sheet.SheetSet;
import com.px.pay.PayMethod;

public class PayInfo extends Saveable<PayInfo> implements IPayInfo {

    private static final String TAG = "PayInfo";

    public static final PayInfo READER = new PayInfo();

    /**
     * Final and embedded; setPayMethod copies into it instead of replacing the reference.
     */
    private final PayMethod payMethod = new PayMethod();

    private int count = 0;

    private double money = 0.0;

    private int realCount = 0;

    private double realMoney = 0.0;

    @Override
    public PayInfo newObject() {
        return new PayInfo();
    }

    @Override
    public PayInfo[] newArray(int size) {
        return new PayInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            payMethod.write(dout);
            dout.writeInt(count);
            dout.writeDouble(money);
            dout.writeInt(realCount);
            dout.writeDouble(realMoney);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Layouts by version: up to 26, a UTF name then count and money; 27 to 63, the full PayMethod
     * then count and money; 64 and above add realCount and realMoney.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try {
            if (version < 27) {
                dout.writeUTF(payMethod.getName());
            } else {
                payMethod.write(dout, version);
            }
            dout.writeInt(count);
            dout.writeDouble(money);
            if (version > 63) {
                dout.writeInt(realCount);
                dout.writeDouble(realMoney);
            }
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Count and totals are read only after the PayMethod part succeeds. Otherwise false is
     * returned and those fields stay unchanged.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            if (payMethod.read(din)) {
                count = din.readInt();
                money = din.readDouble();
                realCount = din.readInt();
                realMoney = din.readDouble();
                return true;
            }
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Before version 27 only the name is restored, so the other PayMethod fields keep their prior
     * values.
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            if (version < 27) {
                payMethod.setName(din.readUTF());
            } else {
                if (!payMethod.read(din, version)) {
                    return false;
                }
            }
            count = din.readInt();
            money = din.readDouble();
            if (version > 63) {
                realCount = din.readInt();
                realMoney = din.readDouble();
            }
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Puts payMethod itself under its key, and returns null if any put throws.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("payMethod", payMethod);
            dout.put("count", count);
            dout.put("money", money);
            dout.put("realCount", realCount);
            dout.put("realMoney", realMoney);
        } catch (Throwable ex) {
            dout = null;
        }
        return dout;
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    /**
     * Loads the argument's state into the embedded payMethod through toAo and read. A null
     * argument leaves it unchanged.
     */
    public void setPayMethod(PayMethod payMethod) {
        if (payMethod != null) {
            this.payMethod.read(payMethod.toAo());
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    /**
     * Copies element by element. A null array gives null, null elements stay null, and any
     * Throwable is logged and makes the whole result null.
     */
    public static PayInfo[] copy(IPayInfo[] ipms) {
        PayInfo[] dlipms = null;
        try {
            if (ipms == null) {
                dlipms = null;
            } else {
                dlipms = new PayInfo[ipms.length];
                for (int i = 0; i < dlipms.length; i++) {
                    dlipms[i] = copy(ipms[i]);
                }
            }
        } catch (Throwable te) {
            Log.e(TAG, te);
            dlipms = null;
        }
        return dlipms;
    }

    /**
     * The PayMethod gets only the name, and realCount and realMoney stay 0. For example, an
     * IPayInfo with count 3 and money 45.5 yields count 3, money 45.5 and zero real totals.
     */
    public static PayInfo copy(IPayInfo ipm) {
        PayInfo pm = null;
        if (ipm != null) {
            pm = new PayInfo();
            pm.payMethod.setName(ipm.getName());
            pm.count = ipm.getCount();
            pm.money = ipm.getMoney();
        }
        return pm;
    }

    @Override
    public String getName() {
        return payMethod.getName();
    }

    /**
     * Raises count only; money changes separately through addMoney, whereas VipPayInfo.addPay does
     * both in one call.
     */
    public void addCount() {
        count++;
    }

    public void addMoney(double money) {
        this.money += money;
    }

    /**
     * Replaces money with what SheetSet.tranMoney returns for it, so calling this twice applies
     * the conversion twice.
     */
    public void calcMoney(SheetSet sheetSet) {
        money = sheetSet.tranMoney(money);
    }


}

/*
 * Builds one payment line of an order from a Pay, its PayMethod, the order's single and combo
 * items and the order's full list of payments. The line is then persisted through the Saveable
 * binary and JSON hooks. The constructor chooses how face, received and consideration values are
 * filled from the method's id and rtype. For groupon or coupon methods it also works out which
 * item codes, with matching commodity uuids, the payment applies to. suitFoodCodes and suitFoodIds
 * are built in step, so index i of one matches index i of the other, and findIdByCode backs the
 * single-item groupon case.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.db.Commodity;
import com.px.order.ComboOrder;
import com.px.order.Pay;
import com.px.order.SingleOrder;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName NewCloudPay
 * @Description 支付明细
 */
public class NewCloudPay extends Saveable<NewCloudPay> {
    //class对象
    public static final NewCloudPay READER = new NewCloudPay();
    //支付方式id
    private long payMethodId;
    //支付类型
    private int type;
    //支付名称
    private String name;
    //数量
    private int num;
    //交易凭证
    private String txNo;
    //备注
    private String memo;
    //面值
    private int faceValue;
    //实收
    private int receiveValue;
    //对价
    private int meanValue;
    //适用商品
    private String[] suitFoodCodes;
    //具体券种
    private int subType;
    //适用商品uuid
    private Long[] suitFoodIds;

    /**
     * Leaves numbers at 0 and strings and arrays null; used by newObject, and by READER before
     * read fills the fields.
     */
    public NewCloudPay() {
    }

    /**
     * foods, combos and pays may each be null or empty and are then skipped; a null pay leaves
     * every field at its default.
     */
    public NewCloudPay(Pay pay, SingleOrder[] foods, ComboOrder[] combos, Pay[] pays) {
        if (pay != null) {
            // Starts from the Pay's own method id; it is replaced below when a PayMethod object is
            // attached.
            payMethodId = NewCloudServerOrder.strToLong(pay.getPayMethodId());
            PayMethod payMethod = pay.getPm();
            // The default consideration is the paid money, kept by the branches below that do not
            // overwrite it, such as the points and type 9 cases.
            meanValue = NewCloudServerOrder.INT_100(pay.getMoney());
            if (payMethod != null) {
                payMethodId = NewCloudServerOrder.strToLong(payMethod.getId());
                type = payMethod.getRtype();
                name = payMethod.getName();
                memo = payMethod.getMemo();
                // The literal id check comes before any type test, so a method with this id takes
                // this branch whatever its rtype; only faceValue is set and receiveValue stays 0.
                if (payMethod.getId().equals("会员积分")) {
                    faceValue = NewCloudServerOrder.INT_100(payMethod.getPrice());
                } else if (type == 9) {
                    receiveValue = 0;
                } else if (type == 4 || type == 0 || type == 7 || type == 1 || type == 6 || type == 8 || type == 5) {
                    int money = NewCloudServerOrder.INT_100(pay.getMoney());
                    meanValue = money;
                    receiveValue = money;
                } else {
                    faceValue = NewCloudServerOrder.INT_100(payMethod.getValue());
                    receiveValue = NewCloudServerOrder.INT_100(payMethod.getPrice());
                }
                // Applicable items are filled only when the method carries GrouponInfo or, failing
                // that, has rtype TYPE_COUPON; otherwise both suit arrays stay null.
                GrouponInfo gp = payMethod.getGrouponInfo();
                if (gp != null) {
                    subType = gp.getType();
                    // subType 2 ties the payment to exactly one item: the GrouponInfo food id,
                    // with its uuid found by findIdByCode, or 0 when no item matches.
                    if (subType == 2) {
                        suitFoodCodes = new String[]{
                                gp.getFoodId()
                        };
                        suitFoodIds = new Long[]{
                                findIdByCode(gp.getFoodId(), foods, combos)
                        };
                    } else {
                        // Other subtypes apply to every eligible item except excluded ones; a null
                        // exclusion list becomes empty so the loop below can append to it.
                        String[] excludeFoodIds = gp.getExcludeFoodIds();
                        if (excludeFoodIds == null) {
                            excludeFoodIds = new String[0];
                        }
                        if (pays != null && pays.length > 0) {
                            for (Pay item : pays) {
                                // Each payment in pays whose GrouponInfo names a non-empty food id
                                // adds that id to the exclusions, growing the array by one copy
                                // per match, and this includes the current pay if it is in pays.
                                // For example, exclusions [A] plus another groupon pay for B give
                                // [A, B].
                                if (item.getPm() != null && item.getPm().getGrouponInfo() != null && !item.getPm().getGrouponInfo().getFoodId().isEmpty()) {
                                    String[] result = Arrays.copyOf(excludeFoodIds, excludeFoodIds.length + 1);
                                    System.arraycopy(new String[]{
                                            item.getPm().getGrouponInfo().getFoodId()
                                    }, 0, result, excludeFoodIds.length, 1);
                                    excludeFoodIds = result;
                                }
                            }
                        }

                        // ret and foodIdRet grow together and are shared by the single and combo
                        // loops, so a code already seen among singles is not added again for a
                        // combo.
                        List<String> ret = new ArrayList<>();
                        List<Long> foodIdRet = new ArrayList<>();
                        if (foods != null && foods.length > 0) {
                            for (SingleOrder food : foods) {
                                // Cancelled and gift items never count as applicable.
                                if (!food.isCancel() && !food.isGift()) {
                                    boolean isHave = false;
                                    if (excludeFoodIds != null && excludeFoodIds.length > 0) {
                                        for (String code : excludeFoodIds) {
                                            if (code.equals(food.getFoodId())) {
                                                isHave = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isHave) {
                                        // Only the first occurrence of each code is kept. Its uuid
                                        // comes from the attached Commodity, or 0 when none is
                                        // attached, which keeps both lists the same length. With
                                        // items A, B, C, C and exclusions [A, B], the result is
                                        // codes [C] with one uuid.
                                        if (!ret.contains(food.getFoodId())) {
                                            ret.add(food.getFoodId());
                                            Commodity foodInfo = food.getFoodInfo();
                                            if (foodInfo != null) {
                                                foodIdRet.add(foodInfo.getUuid());
                                            } else {
                                                foodIdRet.add(0L);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Combos go through the same exclusion and de-duplication as singles and
                        // are appended after them.
                        if (combos != null && combos.length > 0) {
                            for (ComboOrder food : combos) {
                                if (!food.isCancel() && !food.isGift()) {
                                    boolean isHave = false;
                                    if (excludeFoodIds != null && excludeFoodIds.length > 0) {
                                        for (String code : excludeFoodIds) {
                                            if (code.equals(food.getFoodId())) {
                                                isHave = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isHave) {
                                        if (!ret.contains(food.getFoodId())) {
                                            ret.add(food.getFoodId());
                                            Commodity foodInfo = food.getFoodInfo();
                                            if (foodInfo != null) {
                                                foodIdRet.add(foodInfo.getUuid());
                                            } else {
                                                foodIdRet.add(0L);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The lists become arrays only here, so when nothing is eligible both
                        // fields are empty arrays rather than null.
                        suitFoodCodes = ret.toArray(new String[ret.size()]);
                        suitFoodIds = foodIdRet.toArray(new Long[foodIdRet.size()]);
                    }
                } else if (payMethod.getRtype() == PayMethod.TYPE_COUPON) {
                    List<String> ret = new ArrayList<>();
                    List<Long> foodIdRet = new ArrayList<>();
                    if (foods != null && foods.length > 0) {
                        for (SingleOrder food : foods) {
                            if (!food.isGift() && !food.isCancel()) {
                                if (!ret.contains(food.getFoodId())) {
                                    ret.add(food.getFoodId());
                                    Commodity foodInfo = food.getFoodInfo();
                                    if (foodInfo != null) {
                                        foodIdRet.add(foodInfo.getUuid());
                                    } else {
                                        foodIdRet.add(0L);
                                    }
                                }
                            }
                        }
                    }
                    if (combos != null && combos.length > 0) {
                        for (ComboOrder food : combos) {
                            if (!food.isGift() && !food.isCancel()) {
                                if (!ret.contains(food.getFoodId())) {
                                    ret.add(food.getFoodId());
                                    Commodity foodInfo = food.getFoodInfo();
                                    if (foodInfo != null) {
                                        foodIdRet.add(foodInfo.getUuid());
                                    } else {
                                        foodIdRet.add(0L);
                                    }
                                }
                            }
                        }
                    }
                    suitFoodCodes = ret.toArray(new String[ret.size()]);
                    suitFoodIds = foodIdRet.toArray(new Long[foodIdRet.size()]);
                }
            }
            // num and txNo are set for every non-null pay; txNo copies memo, so it is null when no
            // PayMethod was attached.
            num = pay.getNum();
            txNo = memo;
        }
    }

    /**
     * Returns the commodity uuid of the first single item whose code equals the given one,
     * searching singles before combos. It returns 0 when neither array holds a match or both are
     * null or empty.
     */
    private long findIdByCode(String code, SingleOrder[] foods, ComboOrder[] combos) {
        long foodId = 0L;
        if (foods != null && foods.length > 0) {
            for (SingleOrder food : foods) {
                if (food.getFoodId().equals(code)) {
                    foodId = food.getFoodInfo().getUuid();
                    return foodId;
                }
            }
        }
        if (combos != null && combos.length > 0) {
            for (ComboOrder combo : combos) {
                if (combo.getFoodId().equals(code)) {
                    foodId = combo.getFoodInfo().getUuid();
                    return foodId;
                }
            }
        }
        return foodId;
    }

    /**
     * 功能描述:判断是否为整数
     *
     * @param str
     * @return boolean
     */
    public static boolean isNumeric(String str) {
        // The pattern must match the whole string, so only ASCII digits pass: "123" returns true,
        // while "-5", "1.5" and "12a" return false. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    public boolean write(DataOutput dout) {
        // Writes the twelve fields in a fixed order, with the two arrays written by IOTool;
        // read(DataInput) must use the same order and types, or later fields would be misread. Any
        // Throwable is swallowed and reported as false.
        boolean ok = false;
        try {
            dout.writeLong(payMethodId);
            dout.writeInt(type);
            dout.writeUTF(name);
            dout.writeInt(num);
            dout.writeUTF(txNo);
            dout.writeUTF(memo);
            dout.writeInt(faceValue);
            dout.writeInt(receiveValue);
            dout.writeInt(meanValue);
            IOTool.writeStringArray(dout, suitFoodCodes);
            dout.writeInt(subType);
            IOTool.writeLongArray(dout, suitFoodIds);
            ok = true;
        } catch (Throwable ex) {
        }
        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        // Mirrors write field by field, with suitFoodIds read by IOTool.readLLongArray as the
        // counterpart of writeLongArray. A failure partway leaves earlier fields updated and
        // returns false.
        boolean ok = false;
        try {
            payMethodId = din.readLong();
            type = din.readInt();
            name = din.readUTF();
            num = din.readInt();
            txNo = din.readUTF();
            memo = din.readUTF();
            faceValue = din.readInt();
            receiveValue = din.readInt();
            meanValue = din.readInt();
            suitFoodCodes = IOTool.readStringArray(din);
            subType = din.readInt();
            suitFoodIds = IOTool.readLLongArray(din);
            ok = true;
        } catch (Throwable ex) {
        }
        return ok;
    }

    @Override
    public JsonObject read(JsonObject map) {
        // Looks up every field by the key that write(JsonObject) uses, so key names, not line
        // order, must stay in step; the map is returned for chaining.
        payMethodId = map.readLong("payMethodId");
        type = map.readInt("type");
        name = map.readUTF("name");
        num = map.readInt("num");
        txNo = map.readUTF("txNo");
        memo = map.readUTF("memo");
        faceValue = map.readInt("faceValue");
        receiveValue = map.readInt("receiveValue");
        meanValue = map.readInt("meanValue");
        suitFoodCodes = map.readStringArray("suitFoodCodes");
        subType = map.readInt("subType");
        suitFoodIds = map.readLLongArray("suitFoodIds");
        return map;
    }

    @Override
    public JsonObject write(JsonObject map) {
        map.put("payMethodId", payMethodId);
        map.put("type", type);
        map.put("name", name);
        map.put("num", num);
        map.put("txNo", txNo);
        map.put("memo", memo);
        map.put("faceValue", faceValue);
        map.put("receiveValue", receiveValue);
        map.put("meanValue", meanValue);
        map.put("suitFoodCodes", suitFoodCodes);
        map.put("subType", subType);
        map.put("suitFoodIds", suitFoodIds);
        return map;
    }

    @Override
    public NewCloudPay newObject() {
        // Factory used through READER so generic Saveable code can create an empty payment before
        // reading into it.
        return new NewCloudPay();
    }

    @Override
    public NewCloudPay[] newArray(int size) {
        return new NewCloudPay[size];
    }

    public long getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(long payMethodId) {
        this.payMethodId = payMethodId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTxNo() {
        return txNo;
    }

    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(int faceValue) {
        this.faceValue = faceValue;
    }

    public int getReceiveValue() {
        return receiveValue;
    }

    public void setReceiveValue(int receiveValue) {
        this.receiveValue = receiveValue;
    }

    public int getMeanValue() {
        return meanValue;
    }

    public void setMeanValue(int meanValue) {
        this.meanValue = meanValue;
    }

    public String[] getSuitFoodCodes() {
        return suitFoodCodes;
    }

    public void setSuitFoodCodes(String[] suitFoodCodes) {
        this.suitFoodCodes = suitFoodCodes;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Long[] getSuitFoodIds() {
        return suitFoodIds;
    }

    public void setSuitFoodIds(Long[] suitFoodIds) {
        this.suitFoodIds = suitFoodIds;
    }
}

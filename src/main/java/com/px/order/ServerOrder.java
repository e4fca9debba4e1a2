/*
 * Holds one bill kept by the server. It carries identifiers, option bit flags, money totals, foods
 * and combos, payments, discounts and a set of attached records, and it converts all of this to
 * and from binary streams and JSON. There are two kinds of binary path. The unversioned write and
 * read use the current field order with no gates. The versioned write, read and writePhone add or
 * skip blocks by the peer's version number. Food totals are cached in money, tempMoney and
 * moneyWithDiscount, and the methods that set, add, merge or delete foods and combos clear those
 * caches through resetMoney. Reporting code pulls derived figures such as change due, real
 * receipts and the discount breakdown into an OrderSheetData accumulator through addOrderSheet.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.cloud.db.PhoneOrder;
import com.px.db.CashierInfo;
import com.px.db.Commodity;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.sheet.OrderSheetData;
import com.px.pay.Coupon;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.pay.ServiceCharge;
import com.px.table.Table;

import java.util.ArrayList;

/**
 * Extends Saveable, whose writeSaveable, writeSaveableArray and writeSaveableList helpers carry
 * the nested arrays and optional objects in every binary write path. It also implements
 * IServerOrder, the interface view that copy reads from.
 */
public class ServerOrder extends Saveable<ServerOrder> implements IServerOrder {
    private static final String TAG = "ServerOrder";
    /**
     * Current layout number. The last gate in the versioned paths is version > 73, and it covers
     * the fields that only this layout adds: memos, vipNeedMoney and old.
     */
    public static final int VERSION = 74;

    /**
     * Shared instance through which objects and arrays of this type are built, the same way read
     * uses the READER of each nested type.
     */
    public static final ServerOrder READER = new ServerOrder();
    /**
     * Bit flags that are OR-ed together into option. Each isX method tests one flag with (option &
     * FLAG) > 0, so several can hold at once. For example, OPTION_FREE | OPTION_REOPT = 9 makes
     * both isFree and isReopt true.
     */
    public static final int OPTION_FREE = 1;
    public static final int OPTION_CREDIT = 2;
    public static final int OPTION_OUT = 4;
    public static final int OPTION_REOPT = 8;
    public static final int OPTION_TAKE = 16;
    public static final int OPTION_PRE_PRINT = 32;// 预打单
    public static final int OPTION_PRE_ORDER = 64;// 预订单
    public static final int OPTION_PREORDAIN = 128;// 预约单
    public static final int OPTION_PHONE_BILL = 256;
    public static final int OPTION_JOIN_TABLE = 512;
    public static final int OPTION_PRINT_INVOICE = 1024;
    public static final int OPTION_CLOUD_AUTOBILL = 2048;
    public static final int OPTION_SERVER_VERSION = 32768;

    public static final int OPTION_PHONE = 65536;
    public static final int OPTION_HAND_POS = 131072;
    public static final int OPTION_PHONE_PAY = 262144;
    public static final int OPTION_HAND_POS_PAY = 524288;


    // 以下数据需要存盘
    private String billId = "";    // 账单Id
    private String openId = "";    // 开单员Id
    private String oldTableId = ""; // 转台会修改的桌号，转台之前的桌号
    private String memo = "";    // 备注
    private int option = 0;        // options 0：正常 １：免单　４：外卖 8:反结 16:外带

    private int people = 0;        // 人数
    private float discountMony = 0;// 折扣前价格合计
    private float needMony = 0;    // 打折合计
    private float wipeMony = 0;// 减免

    private float recieveMony = 0;// 实收
    private float giftMony = 0;// 赠送金额
    private float overFlowGroupon = 0;// 溢出团购金额
    private int dayID = 0;// 当日序号，也用作会员抹零和手机单状态

    private long startTime = 0;// 点菜时间
    private long orderTime = 0;// 点菜时间
    private long clearTime = 0;// 清台时间

    /**
     * Besides a member id, getOutOrderInfo and getPhoneOrder decode this string as a base64
     * payload. writePhone puts the re-encoded PhoneOrder into this slot of the stream instead.
     */
    private String vipId = "";
    private String reoptReason = "";
    private String cardId = "";
    private FoodCommission commission = null;
    private String creditId = "";//挂账人Id
    private String freeReason = "";//免单原因

    /**
     * Combo entries, each of which may carry details. size, list, getAllFoods, getFoodRealMoney
     * and the timeout counters descend into the details. getMoney, getTempMoney,
     * getMoneyWithDiscount and getFoodMoney use only the combo entries themselves.
     */
    private ComboOrder[] comboFoods;
    private SingleOrder[] foods;
    /**
     * Read by the change, real-receipt and report methods. The money caches do not depend on it,
     * so setPays leaves them alone.
     */
    private Pay[] pays;
    private DisCount[] discounts;

    private int minMoney = 0;// 最低消费多少钱
    private int serialId = 0;
    private float wipeMethodwipe;// 系统抹零金额
    private int wipeMethod; // 抹零方式
    private ServiceCharge serviceCharge;
    /**
     * Final and always present. Both read paths fill it in place, and the table id, area name and
     * display names all come from it.
     */
    private final TableInfo tableInfo = new TableInfo();

    /**
     * Carries the duty id, the finish time and the checker name and id. Layouts before version 29
     * wrote the duty id and time as flat fields.
     */
    private final CashierInfo cashierInfo = new CashierInfo();
    /**
     * Carries the waiter, opener, commission, order count, open time and join table info. The
     * pre-29 layouts wrote only the waiter id, as a flat string.
     */
    private final BaseOrder baseOrder = new BaseOrder();
    /**
     * addPhoneOrderId and getPhoneOrderIds also keep an encoded array of phone order ids in this
     * string. Setting a name replaces that list, and adding an id replaces the name.
     */
    private String vipName = "";
    private String creditName = "";
    private long firstBillTime = 0;
    private Coupon[] coupons;
    private float timeDiscountMoney = 0;
    private long webTime = 0;// 外部点菜时间
    private String webOrderId = "";// 外部单号

    /**
     * getMainWebId returns this same string. getCalcBillArg decodes it as base64 together with
     * billArgVersion.
     */
    private String billArg = "";// 账单计算的一些参数
    private int billArgVersion = 72; // 没有过版本号则表示是老单
    private Deposit deposit = null;
    private long id = 0;//和数据库交换的编号
    private OrderPreordain preOrdain=null;	// 预约信息
    private String invoiceTitle="";
    /**
     * null and empty mean different things here. getPrePayMoney falls back to the preordain prepay
     * amount only when this is null.
     */
    private PrePayInfo[] prePays;
    private FoodOpInfo reoptInfo;
    private FoodOpInfo billInfo;
    private VipPayInfo vipPayInfo;
    private OutOrderSimpleInfo outOrderSimpleInfo;
    /**
     * getBillRealMoney reports this value as the receipt for out bills in place of the pay-based
     * figure. It is a double, unlike the float totals.
     */
    private double poiRecvMoney;
    private String cloudPayUrl; // 不存盘
    private String redUrl; // 不存盘
    private String vipTxNo = "";
    /**
     * getMomoString joins these into one line. Both binary paths and the JSON path carry the list.
     */
    private ArrayList<Memo> memos = new ArrayList<>();//促销信息
    private float vipNeedMoney = 0;
    /**
     * read(DataInput, int) sets this to true for versions 29 to 73, and it is stored as-is from
     * version 74. When it is set, addOrderSheet leaves the send and meal money of out bills out of
     * the needed amount.
     */
    private boolean old = false;


    // 以下数据不需要存盘
    private Table table = null;
    private int payOption = 0;


    // 以下数据不需要存盘 结束

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public ServerOrder() {
    }

    /**
     * Factory hooks that let READER create single objects and arrays of this type while reading.
     */
    @Override
    public ServerOrder newObject() {
        return new ServerOrder();
    }

    @Override
    public ServerOrder[] newArray(int size) {
        return new ServerOrder[size];
    }


    /**
     * 用最新的版本序列化
     */
    @Override
    public boolean write(DataOutput dout) {

        try {
            dout.writeUTF(billId);
            dout.writeUTF(openId);
            dout.writeUTF(oldTableId);
            dout.writeUTF(memo);
            dout.writeInt(option);
            dout.writeInt(people);
            dout.writeInt(wipeMethod);
            dout.writeFloat(wipeMethodwipe);

            dout.writeFloat(discountMony);
            dout.writeFloat(needMony);
            dout.writeFloat(wipeMony);

            dout.writeFloat(recieveMony);
            dout.writeFloat(giftMony);
            dout.writeFloat(overFlowGroupon);
            dout.writeInt(dayID);

            dout.writeLong(startTime);
            dout.writeLong(orderTime);
            dout.writeLong(clearTime);

            writeSaveableArray(dout, discounts);
            dout.writeUTF(vipId);
            writeSaveableArray(dout, foods);
            writeSaveableArray(dout, pays);
            writeSaveable(dout, serviceCharge);
            dout.writeUTF(reoptReason);

            dout.writeUTF(cardId);
            writeSaveableArray(dout, comboFoods);
            // writeSaveable puts a presence marker before the commission. The reader at this
            // position reads a byte and reads the object only when that byte is 1.
            writeSaveable(dout, commission);
            dout.writeUTF(creditId);
            dout.writeUTF(freeReason);

            dout.writeInt(minMoney);
            dout.writeInt(serialId);
            // The three inner objects write their own fields here, which is where the pre-29 flat
            // fields moved to.
            tableInfo.write(dout);
            cashierInfo.write(dout);
            baseOrder.write(dout);

            dout.writeUTF(vipName);
            dout.writeUTF(creditName);
            dout.writeLong(firstBillTime);
            writeSaveableArray(dout, coupons);
            dout.writeFloat(timeDiscountMoney);
            dout.writeLong(webTime);
            dout.writeUTF(webOrderId);
            dout.writeUTF(billArg);
            dout.writeInt(billArgVersion);
            writeSaveable(dout, deposit);

            dout.writeLong(id);
            writeSaveable(dout, preOrdain);
            dout.writeUTF(invoiceTitle);
            writeSaveableArray(dout, prePays);
            writeSaveable(dout, reoptInfo);
            writeSaveable(dout, billInfo);
            writeSaveable(dout, vipPayInfo);
            dout.writeDouble(poiRecvMoney);
            writeSaveable(dout, outOrderSimpleInfo);
            dout.writeUTF(vipTxNo);
            writeSaveableList(dout, memos);
            dout.writeFloat(vipNeedMoney);
            // Last field of the current layout. read(DataInput) ends on readBoolean at the same
            // point.
            dout.writeBoolean(old);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * 写服务端单
     */
    @Override
    public boolean write(DataOutput dout, int version) {

        try {
            dout.writeUTF(billId);
            dout.writeUTF(openId);
            // In the pre-29 layout the duty id sits between openId and oldTableId. read(DataInput,
            // int) expects it at exactly this spot.
            if (version < 29) {
                dout.writeUTF(cashierInfo.getDutyId());
            }
            dout.writeUTF(oldTableId);
            if (version < 29) {
                dout.writeUTF(tableInfo.getId());
                dout.writeUTF(baseOrder.getWaiterId());
            }
            dout.writeUTF(memo);
            dout.writeInt(option);
            dout.writeInt(people);
            dout.writeInt(wipeMethod);
            dout.writeFloat(wipeMethodwipe);
            dout.writeFloat(discountMony);
            dout.writeFloat(needMony);
            dout.writeFloat(wipeMony);
            dout.writeFloat(recieveMony);
            dout.writeFloat(giftMony);
            if (version > 1) {
                dout.writeFloat(overFlowGroupon);
            }

            if (version > 2) {
                dout.writeInt(dayID);
            }

            dout.writeLong(startTime);
            dout.writeLong(orderTime);
            if (version < 29) {
                dout.writeLong(cashierInfo.getTime());
            }

            dout.writeLong(clearTime);
            if (version < 29) {
                // Placeholder long kept for the pre-29 layout. The matching reader discards it.
                dout.writeLong(0l);
            }

            if (version > 2) {

                if (version < 29) {
                    // Before version 29 discounts travel as ids only. The reading side rebuilds
                    // bare DisCount objects from them through setDiscoundIds.
                    IOTool.writeStringArray(dout, getDiscoundIds());
                } else {
                    writeSaveableArray(dout, discounts, version);
                }
                dout.writeUTF(vipId);
            }

            writeSaveableArray(dout, foods, version);
            writeSaveableArray(dout, pays, version);
            if (version > 4) {
                // Presence byte: 1 means a service charge follows, 0 means none. The reader's
                // havesc check matches it.
                dout.writeByte((serviceCharge == null ? 0 : 1));
                if (serviceCharge != null) {
                    serviceCharge.write(dout, version);
                }
            }

            if (version > 13) {
                dout.writeUTF(reoptReason);
                if (version > 15) {
                    dout.writeUTF(cardId);
                }

                if (version > 16) {
                    writeSaveableArray(dout, comboFoods, version);
                }
            }
            if (version > 17) {
                writeSaveable(dout, commission, version);
                dout.writeUTF(creditId);
                dout.writeUTF(freeReason);
            }

            if (version > 23) {
                dout.writeInt(minMoney);
            }
            if (version > 24) {
                dout.writeInt(serialId);
            }
            if (version > 28) {
                tableInfo.write(dout, version);
                cashierInfo.write(dout, version);
                baseOrder.write(dout, version);
                if (version > 31) {
                    dout.writeUTF(vipName);
                    dout.writeUTF(creditName);
                    if (version > 34) {
                        dout.writeLong(firstBillTime);
                    }
                }
            }

            if (version > 41) {
                writeSaveableArray(dout, coupons, version);
            }

            if (version > 45) {
                dout.writeFloat(timeDiscountMoney);
            }

            if (version > 46) {
                dout.writeLong(webTime);
                dout.writeUTF(webOrderId);
                dout.writeUTF(billArg);
            }

            if (version > 48) {
                dout.writeInt(billArgVersion);
                writeSaveable(dout, deposit);
                dout.writeLong(id);

                if (version > 52) {
                    writeSaveable(dout, preOrdain, version);
                }
            }

            if (version > 57) {
                dout.writeUTF(invoiceTitle);
                writeSaveableArray(dout, prePays, version);
            }

            if (version > 60) {
                writeSaveable(dout, reoptInfo, version);
                writeSaveable(dout, billInfo, version);
            }

            if (version > 63) {
                writeSaveable(dout, vipPayInfo, version);
            }

            if (version > 65) {
                dout.writeDouble(poiRecvMoney);
            }

            if (version > 67) {
                writeSaveable(dout, outOrderSimpleInfo, version);
            }

            if (version > 72) {
                dout.writeUTF(vipTxNo);
            }

            // Fields added in version 74. read wraps its side of this block in its own try, so a
            // stream that ends before them still reads as a success.
            if (version > 73) {
                writeSaveableList(dout, memos);
                dout.writeFloat(vipNeedMoney);
                dout.writeBoolean(old);
            }

            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }


    /**
     * 用最新的版本反序列化
     */
    @Override
    public boolean read(DataInput din) {
        try {
            billId = din.readUTF();
            openId = din.readUTF();
            oldTableId = din.readUTF();
            memo = din.readUTF();
            option = din.readInt();
            people = din.readInt();
            wipeMethod = din.readInt();
            wipeMethodwipe = din.readFloat();
            discountMony = din.readFloat();
            needMony = din.readFloat();
            wipeMony = din.readFloat();

            recieveMony = din.readFloat();
            giftMony = din.readFloat();
            overFlowGroupon = din.readFloat();
            dayID = din.readInt();

            startTime = din.readLong();
            orderTime = din.readLong();
            clearTime = din.readLong();

            discounts = DisCount.READER.readArray(din);
            vipId = din.readUTF();
            foods = SingleOrder.READER.readArray(din);
            pays = Pay.READER.readArray(din);
            serviceCharge = ServiceCharge.READER.readCheckObject(din);
            reoptReason = din.readUTF();

            cardId = din.readUTF();
            comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.readArray(din);
            // A marker byte precedes the commission. Only a value of 1 leads to reading the
            // object; otherwise commission keeps whatever it held before.
            if (din.readByte() == 1) {
                commission = FoodCommission.FOOD_READER.readObject(din);
            }
            creditId = din.readUTF();
            freeReason = din.readUTF();

            minMoney = din.readInt();
            serialId = din.readInt();
            if (!tableInfo.read(din)) {
                return false;
            }
            if (!cashierInfo.read(din)) {
                return false;
            }
            if (!baseOrder.read(din)) {
                return false;
            }
            vipName = din.readUTF();
            creditName = din.readUTF();
            firstBillTime = din.readLong();
            coupons = Coupon.READER.readArray(din);
            timeDiscountMoney = din.readFloat();
            webTime = din.readLong();
            webOrderId = din.readUTF();
            billArg = din.readUTF();
            billArgVersion = din.readInt();
            deposit = Deposit.READER.readCheckObject(din);
            id = din.readLong();
            preOrdain = OrderPreordain.READER.readCheckObject(din);
            invoiceTitle = din.readUTF();
            prePays = PrePayInfo.READER.readArray(din);
            reoptInfo = FoodOpInfo.READER.readCheckObject(din);
            billInfo = FoodOpInfo.READER.readCheckObject(din);
            vipPayInfo = VipPayInfo.READER.readCheckObject(din);
            poiRecvMoney = din.readDouble();
            outOrderSimpleInfo = OutOrderSimpleInfo.READER.readCheckObject(din);
            vipTxNo = din.readUTF();
            // Passes the existing memos list to the reader rather than assigning a new list.
            Memo.READER.readList(memos, din);
            vipNeedMoney = din.readFloat();
            old = din.readBoolean();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * 从服务端读
     */
    @Override
    public boolean read(DataInput din, int version) {
        try {
            billId = din.readUTF();
            openId = din.readUTF();
            // Pre-29 flat fields are routed into the inner objects, so callers see one shape
            // whatever version was read.
            if (version < 29) {
                cashierInfo.setDutyId(din.readUTF());
            }
            oldTableId = din.readUTF();
            if (version < 29) {
                tableInfo.setId(din.readUTF());
                baseOrder.setWaiterId(din.readUTF());
            }
            memo = din.readUTF();
            option = din.readInt();
            people = din.readInt();
            wipeMethod = din.readInt();
            wipeMethodwipe = din.readFloat();
            discountMony = din.readFloat();
            needMony = din.readFloat();
            wipeMony = din.readFloat();

            recieveMony = din.readFloat();
            giftMony = din.readFloat();
            if (version > 1) {
                overFlowGroupon = din.readFloat();
            }

            if (version > 2) {
                dayID = din.readInt();
            }

            startTime = din.readLong();
            orderTime = din.readLong();
            if (version < 29) {
                cashierInfo.setTime(din.readLong());
            }
            clearTime = din.readLong();
            if (version < 29) {
                // Discards the placeholder long that the pre-29 writer emits after clearTime.
                din.readLong();
            }

            if (version > 2) {
                if (version < 29) {
                    String[] discoundIds = IOTool.readStringArray(din);
                    // Pre-29 discounts arrive as ids. setDiscoundIds turns them into DisCount
                    // objects that hold only the id.
                    setDiscoundIds(discoundIds);
                } else {
                    discounts = DisCount.READER.readArray(din, version);
                }
                vipId = din.readUTF();
            }
            foods = SingleOrder.READER.readArray(din, version);
            pays = Pay.READER.readArray(din, version);

            if (version > 4) {
                // Service charge presence flag. Any value other than 1 leaves serviceCharge
                // unchanged.
                int havesc = din.readByte();
                if (havesc == 1) {
                    serviceCharge = ServiceCharge.READER.readObject(din, version);
                }
                // reoptReason, cardId and comboFoods are nested inside the version > 4 check.
                // Because 13 > 4, this reads the same fields as the writer's separate blocks.
                if (version > 13) {
                    reoptReason = din.readUTF();

                    if (version > 15) {
                        cardId = din.readUTF();
                    }

                    if (version > 16) {
                        comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.readArray(din, version);
                    }
                }

            }

            if (version > 17) {
                if (din.readByte() == 1) {
                    commission = FoodCommission.FOOD_READER.readObject(din, version);
                }
                creditId = din.readUTF();
                freeReason = din.readUTF();
            }

            if (version > 23) {
                minMoney = din.readInt();
            }
            if (version > 24) {
                serialId = din.readInt();
            }
            if (version > 28) {
                // The nested readers report failure by returning false, so each result is checked
                // and passed up before any later field is read.
                if (!tableInfo.read(din, version)) {
                    return false;
                }
                if (!cashierInfo.read(din, version)) {
                    return false;
                }
                if (!baseOrder.read(din, version)) {
                    return false;
                }
                if (version > 31) {
                    vipName = din.readUTF();
                    creditName = din.readUTF();
                    if (version > 34) {
                        firstBillTime = din.readLong();
                    }
                }
            }

            if (version > 41) {
                coupons = Coupon.READER.readArray(din, version);
            }

            if (version > 45) {
                timeDiscountMoney = din.readFloat();
            }

            if (version > 46) {
                webTime = din.readLong();
                webOrderId = din.readUTF();
                billArg = din.readUTF();
            }

            if (version > 48) {
                billArgVersion = din.readInt();
                deposit = Deposit.READER.readCheckObject(din, version);
                id = din.readLong();

                if (version > 52) {
                    preOrdain = OrderPreordain.READER.readCheckObject(din, version);
                }
            }

            if (version > 57) {
                invoiceTitle = din.readUTF();
                prePays = PrePayInfo.READER.readArray(din, version);
            }

            if (version > 60) {
                reoptInfo = FoodOpInfo.READER.readCheckObject(din, version);
                billInfo = FoodOpInfo.READER.readCheckObject(din, version);
            }

            if (version > 63) {
                vipPayInfo = VipPayInfo.READER.readCheckObject(din, version);
            }

            if (version > 65) {
                poiRecvMoney = din.readDouble();
            }

            if (version > 67) {
                outOrderSimpleInfo = OutOrderSimpleInfo.READER.readCheckObject(din, version);
            }

            if (version > 72) {
                vipTxNo = din.readUTF();
            }

            if (version > 73) {
                // A failure while reading the version-74 tail is logged at debug level and
                // ignored. read still returns true and those fields keep their previous values.
                try {
                    Memo.READER.readList(memos, din);
                    vipNeedMoney = din.readFloat();
                    old = din.readBoolean();
                } catch (Throwable e) {
                    Log.d(TAG, "compatible for 2.24.00 update");
                }
            } else if (version > 28) {
                old = true;
            }

            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }


    /**
     * 写手机点菜单
     */
    public boolean writePhone(DataOutput dout, int version) {
        try {
            dout.writeUTF(billId);
            dout.writeUTF(openId);
            if (version < 29) {
                dout.writeUTF(cashierInfo.getDutyId());
            }
            dout.writeUTF(oldTableId);
            if (version < 29) {
                dout.writeUTF(tableInfo.getId());
                dout.writeUTF(baseOrder.getWaiterId());
            }
            dout.writeUTF(memo);
            dout.writeInt(option);
            dout.writeInt(people);
            dout.writeInt(wipeMethod);
            dout.writeFloat(wipeMethodwipe);
            dout.writeFloat(discountMony);
            dout.writeFloat(needMony);
            dout.writeFloat(wipeMony);
            dout.writeFloat(recieveMony);
            dout.writeFloat(giftMony);
            if (version > 1) {
                dout.writeFloat(overFlowGroupon);
            }

            if (version > 2) {
                dout.writeInt(dayID);
            }

            dout.writeLong(startTime);
            dout.writeLong(orderTime);
            if (version < 29) {
                dout.writeLong(cashierInfo.getTime());
            }

            dout.writeLong(clearTime);
            if (version < 29) {
                dout.writeLong(0l);
            }

            if (version > 2) {

                if (version < 29) {
                    IOTool.writeStringArray(dout, getDiscoundIds());
                } else {
                    writeSaveableArray(dout, discounts, version);
                }
                PhoneOrder phone = getPhoneOrder();
                if (phone == null) {
                    dout.writeUTF("");
                } else {
                    // Encodes the PhoneOrder with the same version number that the rest of this
                    // stream follows.
                    dout.writeUTF(phone.toBase64WithVersion(version));
                }
            }

            writeSaveableArray(dout, foods, version);
            writeSaveableArray(dout, pays, version);

            if (version > 4) {
                dout.writeByte((serviceCharge == null ? 0 : 1));
                if (serviceCharge != null) {
                    serviceCharge.write(dout, version);
                }
            }

            if (version > 13) {
                dout.writeUTF(reoptReason);
                if (version > 15) {
                    dout.writeUTF(cardId);
                }

                if (version > 16) {
                    writeSaveableArray(dout, comboFoods, version);
                }
            }

            if (version > 17) {
                writeSaveable(dout, commission, version);
                dout.writeUTF(creditId);
                dout.writeUTF(freeReason);
            }

            if (version > 23) {
                dout.writeInt(minMoney);
            }
            if (version > 24) {
                dout.writeInt(serialId);
            }
            if (version > 28) {
                tableInfo.write(dout, version);
                cashierInfo.write(dout, version);
                baseOrder.write(dout, version);
                if (version > 31) {
                    dout.writeUTF(vipName);
                    dout.writeUTF(creditName);
                    if (version > 34) {
                        dout.writeLong(firstBillTime);
                    }
                }
            }

            if (version > 41) {
                writeSaveableArray(dout, coupons, version);
            }

            if (version > 45) {
                dout.writeFloat(timeDiscountMoney);
            }

            if (version > 46) {
                dout.writeLong(webTime);
                dout.writeUTF(webOrderId);
                dout.writeUTF(billArg);
            }

            if (version > 48) {
                dout.writeInt(billArgVersion);
                writeSaveable(dout, deposit);
                dout.writeLong(id);

                if (version > 52) {
                    writeSaveable(dout, preOrdain, version);
                }
            }

            if (version > 57) {
                dout.writeUTF(invoiceTitle);
                writeSaveableArray(dout, prePays, version);
            }

            if (version > 60) {
                writeSaveable(dout, reoptInfo, version);
                writeSaveable(dout, billInfo, version);
            }

            if (version > 63) {
                writeSaveable(dout, vipPayInfo, version);
            }

            if (version > 65) {
                dout.writeDouble(poiRecvMoney);
            }

            if (version > 67) {
                writeSaveable(dout, outOrderSimpleInfo, version);
            }

            if (version > 72) {
                dout.writeUTF(vipTxNo);
            }

            if (version > 73) {
                writeSaveableList(dout, memos);
                dout.writeFloat(vipNeedMoney);
                dout.writeBoolean(old);
            }
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e);
            return false;
        }
    }

    public int getBillArgVersion() {
        return billArgVersion;
    }

    public void setBillArgVersion(int billArgVersion) {
        this.billArgVersion = billArgVersion;
    }

    public Deposit getDeposit() {
        return deposit;
    }

    /**
     * Returns 0 when no deposit is attached, so totals can add it without a null check.
     */
    public float getDepositMoney() {
        return deposit == null ? 0 : deposit.getMoney();
    }

    /**
     * Returns "" when no deposit is attached.
     */
    public String getDepositMemo() {
        return deposit == null ? "" : deposit.getMemo();
    }

    public void setDeposit(Deposit deposit) {
        this.deposit = deposit;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public FoodCommission getCommission() {
        return commission;
    }

    public void setCommission(FoodCommission commission) {
        this.commission = commission;
    }

    @Override
    public String getBillId() {
        return billId;
    }

    @Override
    public String getOpenId() {
        return openId;
    }


    @Override
    public String getOldTableId() {
        return oldTableId;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    @Override
    public int getPeople() {
        return people;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getClearTime() {
        return clearTime;
    }

    /**
     * This type keeps no op time, so the result is always 0.
     */
    @Override
    public long getOpTime() {
        return 0;
    }

    @Override
    public SingleOrder[] getFoods() {
        return foods;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }


    public void setOldTableId(String oldTableId) {
        this.oldTableId = oldTableId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setClearTime(long clearTime) {
        this.clearTime = clearTime;
    }

    /**
     * Replacing the array drops the cached totals, so getMoney and the related methods recompute
     * from the new foods.
     */
    public void setFoods(SingleOrder[] foods) {
        this.foods = foods;
        resetMoney();
    }

    @Override
    public Pay[] getPays() {
        return pays;
    }

    public void setPays(Pay[] pays) {
        this.pays = pays;
    }

    /**
     * 把会员主账户消费和会员赠送账户消费的付款方式设为固定名字
     */
    public void checkVipName() {
        Pay[] mpays = pays;
        if (mpays != null) {
            for (int i = 0; i < mpays.length; i++) {
                Pay pay = mpays[i];
                if (pay != null) {
                    PayMethod pm = pay.getPm();
                    if (pm != null) {
                        switch (pm.getRtype()) {
                            case PayMethod.TYPE_VIP:
                                pm.setName("会员主账户消费");
                                break;
                            case PayMethod.TYPE_VIP_GIFT:
                                pm.setName("会员赠送账户消费");
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    @Override
    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public int getWipeMethod() {
        return wipeMethod;
    }

    public void setWipeMethod(int wipeMethod) {
        this.wipeMethod = wipeMethod;
    }

    @Override
    public float getWipeMethodwipe() {
        return wipeMethodwipe;
    }

    public void setWipeMethodwipe(float wipeMethodwipe) {
        this.wipeMethodwipe = wipeMethodwipe;
    }

    @Override
    public float getDiscountMony() {
        return discountMony;
    }

    public void setDiscountMony(float discountMony) {
        this.discountMony = discountMony;
    }

    @Override
    public float getOverFlowGroupon() {
        return overFlowGroupon;
    }

    public void setOverFlowGroupon(float overFlowGroupon) {
        this.overFlowGroupon = overFlowGroupon;
    }


    @Override
    public float getNeedMony() {
        return needMony;
    }

    public void setNeedMony(float needMony) {
        this.needMony = needMony;
    }

    public float getVipNeedMoney() {
        return vipNeedMoney;
    }

    public void setVipNeedMoney(float vipNeedMoney) {
        this.vipNeedMoney = vipNeedMoney;
    }

    @Override
    public float getWipeMony() {
        return wipeMony;
    }

    public void setWipeMony(float wipeMony) {
        this.wipeMony = wipeMony;
    }


    @Override
    public float getRecieveMony() {
        return recieveMony;
    }

    public void setRecieveMony(float recieveMony) {
        this.recieveMony = recieveMony;
    }

    @Override
    public float getGiftMony() {
        return giftMony;
    }

    public void setGiftMony(float giftMony) {
        this.giftMony = giftMony;
    }

    /**
     * Returns dayID widened to float. copy casts this back with (int), which drops any fraction
     * another IServerOrder may report.
     */
    @Override
    public float getVipWipe() {
        return dayID;
    }

    /**
     * Returns the live inner object, so changes made through it alter this order directly. The
     * same holds for getCashierInfo and getBaseOrder.
     */
    public TableInfo getTableInfo() {
        return tableInfo;
    }


    public CashierInfo getCashierInfo() {
        return cashierInfo;
    }


    public BaseOrder getBaseOrder() {
        return baseOrder;
    }

    public int getDayID() {
        return dayID;
    }

    public void setDayID(int dayID) {
        this.dayID = dayID;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public ComboOrder[] getComboFoods() {
        return comboFoods;
    }

    /**
     * Like setFoods, this clears the money caches because combo entries feed every cached total.
     */
    public void setComboFoods(ComboOrder[] comboFoods) {
        this.comboFoods = comboFoods;
        resetMoney();
    }

    @Override
    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public DisCount[] getDiscounts() {
        return discounts;
    }

    public void setDiscounts(DisCount[] discounts) {
        this.discounts = discounts;
    }

    @Override
    public String getFreeReason() {
        return freeReason;
    }

    public void setFreeReason(String freeReason) {
        this.freeReason = freeReason;
    }

    public Coupon[] getCoupons() {
        return coupons;
    }

    public void setCoupons(Coupon[] coupons) {
        this.coupons = coupons;
    }

    public float getTimeDiscountMoney() {
        return timeDiscountMoney;
    }

    public void setTimeDiscountMoney(float timeDiscountMoney) {
        this.timeDiscountMoney = timeDiscountMoney;
    }

    public long getWebTime() {
        return webTime;
    }

    public void setWebTime(long webTime) {
        this.webTime = webTime;
    }

    public String getWebOrderId() {
        return webOrderId;
    }

    public void setWebOrderId(String webOrderId) {
        this.webOrderId = webOrderId;
    }

    public String getBillArg() {
        return billArg;
    }

    public void setBillArg(String billArg) {
        this.billArg = billArg;
    }

    /**
     * Writes the same fields as the binary form under string keys. outOrderSimpleInfo goes under
     * "outOrderInfo" and memos under "moemos", so a JSON reader must use those exact keys. On any
     * exception it returns null instead of the partly filled object.
     */
    @Override
    public JsonObject write(JsonObject dout) {

        try {
            dout.put("billId", billId);
            dout.put("openId", openId);
            dout.put("oldTableId", oldTableId);
            dout.put("memo", memo);
            dout.put("option", option);
            dout.put("people", people);
            dout.put("wipeMethod", wipeMethod);
            dout.put("wipeMethodwipe", wipeMethodwipe);

            dout.put("discountMony", discountMony);
            dout.put("needMony", needMony);
            dout.put("wipeMony", wipeMony);

            dout.put("recieveMony", recieveMony);
            dout.put("giftMony", giftMony);
            dout.put("overFlowGroupon", overFlowGroupon);
            dout.put("dayID", dayID);

            dout.put("startTime", startTime);
            dout.put("orderTime", orderTime);
            dout.put("clearTime", clearTime);

            dout.put("discounts", discounts);
            dout.put("vipId", vipId);
            dout.put("foods", foods);
            dout.put("pays", pays);
            dout.put("serviceCharge", serviceCharge);
            dout.put("reoptReason", reoptReason);

            dout.put("cardId", cardId);
            dout.put("comboFoods", comboFoods);
            dout.put("commission", commission);
            dout.put("creditId", creditId);
            dout.put("freeReason", freeReason);

            dout.put("minMoney", minMoney);
            dout.put("serialId", serialId);
            dout.put("tableInfo", tableInfo);
            dout.put("cashierInfo", cashierInfo);
            dout.put("baseOrder", baseOrder);

            dout.put("vipName", vipName);
            dout.put("creditName", creditName);
            dout.put("firstBillTime", firstBillTime);
            dout.put("coupons", coupons);

            dout.put("timeDiscountMoney", timeDiscountMoney);
            dout.put("webTime", webTime);
            dout.put("webOrderId", webOrderId);
            dout.put("billArg", billArg);

            dout.put("billArgVersion", billArgVersion);
            dout.put("deposit", deposit);
            dout.put("id", id);
            dout.put("preOrdain", preOrdain);
            dout.put("invoiceTitle", invoiceTitle);
            dout.put("prePays", prePays);
            dout.put("reoptInfo", reoptInfo);
            dout.put("billInfo", billInfo);
            dout.put("vipPayInfo", vipPayInfo);
            dout.put("poiRecvMoney", poiRecvMoney);
            dout.put("outOrderInfo", outOrderSimpleInfo);
            dout.put("vipTxNo", vipTxNo);
            dout.put("moemos", memos);
            dout.put("vipNeedMoney", vipNeedMoney);
            dout.put("old", old);
            return dout;
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * 客户端显示拷贝过来的
     *
     * @param o
     * @return 如果为null, 则返回的就是空
     */
    public static ServerOrder copy(IServerOrder o) {
        ServerOrder so;
        if (o == null) {
            so = null;
        } else {
            so = new ServerOrder();
            so.billId = o.getBillId();
            so.openId = o.getOpenId();
            so.cashierInfo.setDutyId(o.getDutyId());
            so.oldTableId = o.getOldTableId();
            so.tableInfo.setId(o.getTableId());
            so.baseOrder.setWaiterId(o.getWaiterId());
            so.memo = o.getMemo();
            so.option = o.getOption();
            so.people = o.getPeople();
            so.wipeMethod = o.getWipeMethod();
            so.wipeMethodwipe = o.getWipeMethodwipe();
            so.discountMony = o.getDiscountMony();
            so.needMony = o.getNeedMony();
            so.wipeMony = o.getWipeMony();

            so.recieveMony = o.getRecieveMony();
            so.giftMony = o.getGiftMony();
            so.overFlowGroupon = o.getOverFlowGroupon();
            // The vip wipe value lands in dayID, the same field that getVipWipe reads back.
            so.dayID = (int) o.getVipWipe();

            so.startTime = o.getStartTime();
            so.orderTime = o.getOrderTime();
            so.cashierInfo.setTime(o.getFinishTime());
            so.clearTime = o.getClearTime();
            so.setDiscoundIds(o.getDiscoundIds());
            so.vipId = o.getVipId();
            so.foods = SingleOrder.copy(o.getFoods());
            so.pays = Pay.copy(o.getPays());
            try {
                so.serviceCharge = ServiceCharge.copy(o.getServiceCharge());
            } catch (Throwable e) {
            }
            so.comboFoods = ComboOrder.copy(o.getComboFoods());
            so.commission = FoodCommission.copy(o.getCommission());
            so.creditId = o.getCreditId();
            so.freeReason = o.getFreeReason();
        }
        return so;
    }

    /**
     * Keeps positions, so a null entry in the input becomes a null entry in the result. Null input
     * gives null.
     */
    public static ServerOrder[] copy(IServerOrder[] iorders) {
        ServerOrder[] sos;
        if (iorders == null) {
            sos = null;
        } else {
            sos = new ServerOrder[iorders.length];
            for (int i = 0; i < sos.length; i++) {
                sos[i] = copy(iorders[i]);
            }
        }
        return sos;
    }

    @Override
    public ServiceCharge getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(ServiceCharge serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getReoptReason() {
        return reoptReason;
    }

    public void setReoptReason(String reoptReason) {
        this.reoptReason = reoptReason;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(int minMoney) {
        this.minMoney = minMoney;
    }

    public int getSerialId() {
        return serialId;
    }

    public void setSerialId(int serialId) {
        this.serialId = serialId;
    }

    /**
     * Same effect as setDiscounts.
     */
    public void setDiscounds(DisCount[] discounts) {
        this.discounts = discounts;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public long getFirstBillTime() {
        return firstBillTime;
    }

    public void setFirstBillTime(long firstBillTime) {
        this.firstBillTime = firstBillTime;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    /**
     * Stores the figure directly in the getMoney cache. It lasts until resetMoney sets the cache
     * back to -1, which happens on the next food or combo change.
     */
    public void setMoney(float money) {
        this.money = money;
    }

    public String getCloudPayUrl() {
        return cloudPayUrl;
    }

    public void setCloudPayUrl(String cloudPayUrl) {
        this.cloudPayUrl = cloudPayUrl;
    }

    public String getRedUrl() {
        return redUrl;
    }

    public void setRedUrl(String redUrl) {
        this.redUrl = redUrl;
    }

    public int getPayOption() {
        return payOption;
    }

    public void setPayOption(int payOption) {
        this.payOption = payOption;
    }

    public OrderPreordain getPreOrdain() {
        return preOrdain;
    }

    public void setPreOrdain(OrderPreordain preOrdain) {
        this.preOrdain = preOrdain;
    }

    public String getInvoiceTitle() {
        return this.invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public PrePayInfo[] getPrePays() {
        return prePays;
    }

    public void setPrePays(PrePayInfo[] prePays) {
        this.prePays = prePays;
    }

    public FoodOpInfo getReoptInfo() {
        return reoptInfo;
    }

    public void setReoptInfo(FoodOpInfo reoptInfo) {
        this.reoptInfo = reoptInfo;
    }

    public FoodOpInfo getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(FoodOpInfo billInfo) {
        this.billInfo = billInfo;
    }

    public VipPayInfo getVipPayInfo() {
        return vipPayInfo;
    }

    public void setVipPayInfo(VipPayInfo vipPayInfo) {
        this.vipPayInfo = vipPayInfo;
    }

    public double getPoiRecvMoney() {
        return poiRecvMoney;
    }

    public void setPoiRecvMoney(double poiRecvMoney) {
        this.poiRecvMoney = poiRecvMoney;
    }

    public OutOrderSimpleInfo getOutOrderSimpleInfo() {
        return outOrderSimpleInfo;
    }

    public void setOutOrderSimpleInfo(OutOrderSimpleInfo outOrderSimpleInfo) {
        this.outOrderSimpleInfo = outOrderSimpleInfo;
    }

    /////工具方法//////////////////////////////////////////////////////
    @Override
    public String getTableId() {
        return tableInfo.getId();
    }

    public boolean isFree() {
        return (option & OPTION_FREE) > 0;
    }

    public boolean isCredit() {
        return (option & OPTION_CREDIT) > 0;
    }

    /**
     * True only when the credit flag is set and pays is null or empty.
     */
    public boolean isOldCredit() {
        return (option & OPTION_CREDIT) > 0 && (pays == null || pays.length < 1);
    }

    public boolean isOut() {
        return (option & OPTION_OUT) > 0;
    }

    public boolean isTake() {
        return (option & OPTION_TAKE) > 0;
    }

    public boolean isReopt() {
        return (option & OPTION_REOPT) > 0;
    }

    public boolean isPrePrint() {
        return (option & OPTION_PRE_PRINT) > 0;
    }

    public boolean isPreOrder() {
        return (option & OPTION_PRE_ORDER) > 0;
    }

    public boolean isPreOrdain() {
        return (option & OPTION_PREORDAIN) > 0;
    }
    
    public boolean isCloudAutoBill() {
        return (option & OPTION_CLOUD_AUTOBILL) > 0;
    }

    /**
     * Returns false without changing anything when the flag is already set, so callers can tell a
     * first pre-print from a repeat. Unlike cancelPrePrint, it leaves the table state alone.
     */
    public boolean prePrint() {
        if (isPrePrint()) {
            return false;
        } else {
            option |= OPTION_PRE_PRINT;
        }
        return true;
    }

    /**
     * Clears the pre-print flag and moves the attached table, if there is one, back to
     * Table.STATE_ORDER. Returns false when the flag was not set.
     */
    public boolean cancelPrePrint() {
        if (!isPrePrint()) {
            return false;
        }
        option &= ~OPTION_PRE_PRINT;
        if (table != null) {
            table.setState(Table.STATE_ORDER);
        }
        return true;
    }

    /**
     * The reopt flag picks one of two label sets. Within each set, free is tested before credit,
     * so a bill with both flags shows only the free label. A plain bill gives "".
     */
    public String getOptionString() {
        return isReopt() ?
                (isFree() ? "(反结免单)" : (isCredit() ? "(反结挂账)" : "(反结账单)")) :
                (isFree() ? "(免单)" : (isCredit() ? "(挂账)" : ""));
    }

    @Override
    public String getWaiterId() {
        return baseOrder.getWaiterId();
    }

    public void setWaiterId(String waiterId) {
        this.baseOrder.setWaiterId(waiterId);
    }

    /**
     * Returns null rather than an empty array when there are no discounts. The pre-29 writer
     * passes this result straight to IOTool.writeStringArray.
     */
    @Override
    public String[] getDiscoundIds() {
        if (discounts == null || discounts.length <= 0) {
            return null;
        }
        int size = discounts.length;
        String[] ss = new String[size];
        for (int i = 0; i < size; i++) {
            ss[i] = discounts[i].getId();
        }
        return ss;
    }

    /**
     * Replaces any existing discounts with new DisCount objects that carry only the id. null
     * clears the array.
     */
    public void setDiscoundIds(String[] discoundIds) {
        if (discoundIds != null) {
            discounts = new DisCount[discoundIds.length];
            for (int i = 0; i < discoundIds.length; i++) {
                discounts[i] = new DisCount();
                discounts[i].setId(discoundIds[i]);
            }
        } else {
            discounts = null;
        }
    }

    /**
     * Resets fd, then adds the discounts of every item that is neither cancelled nor a gift, foods
     * first and then combos. A free bill adds nothing, so fd is left in its reset state. Combo
     * entries are read through their SingleOrder type; their details are not visited.
     */
    public void getDiscCounts(FoodDiscount fd) {
        fd.reset();
        SingleOrder[] fs;
        if (!this.isFree()) {
            fs = foods;
            if (fs != null) {
                for (int i = 0; i < fs.length; i++) {
                    SingleOrder f = fs[i];
                    if (!f.isCancel() && !f.isGift()) {
                        fd.add(f.getDiscounts());
                    }
                }
            }
            fs = comboFoods;
            if (fs != null) {
                for (int i = 0; i < fs.length; i++) {
                    SingleOrder f = fs[i];
                    if (!f.isCancel() && !f.isGift()) {
                        fd.add(f.getDiscounts());
                    }
                }
            }
        }
    }

    /**
     * Sums getNeed over every food and combo entry that is not cancelled, gifts included. Unlike
     * getMoney, the result is not cached and it tests isCancel instead of option bits.
     */
    public float getOldNeedMony() {
        SingleOrder[] fs = foods;
        float ret = 0.0f;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder f = fs[i];
                if (!f.isCancel()) {
                    ret += f.getNeed();
                }
            }
        }

        fs = comboFoods;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder f = fs[i];
                if (!f.isCancel()) {
                    ret += f.getNeed();
                }
            }
        }
        return ret;
    }

    /**
     * Counts one position for each food, each combo and each combo detail, the same flattened
     * order that list walks. For example, 3 foods plus one combo with 2 details gives 3 + 1 + 2 =
     * 6. A null combo still takes a position.
     */
    public int size() {
        int foodSize = foods == null ? 0 : foods.length;
        int comboSize = comboFoods == null ? 0 : comboFoods.length;
        int comboItemSize = 0;
        if (comboSize > 0) {
            ComboOrder[] combos = comboFoods;
            for (int i = 0; i < comboSize; i++) {
                ComboOrder co = combos[i];
                if (co != null) {
                    SingleOrder[] details = co.getDetails();
                    if (details != null) {
                        comboItemSize += details.length;
                    }
                }
            }
        }
        return foodSize + comboSize + comboItemSize;
    }

    /**
     * Returns up to psize entries starting at flattened position start: foods first, then each
     * combo followed by its details. With 3 foods, one combo of 2 details, start 2 and psize 3, it
     * returns foods[2], the combo and its first detail. A null combo is added as a null entry.
     * Because the size check comes after an add, a psize of 0 or less still yields one entry when
     * one exists.
     */
    public ArrayList<SingleOrder> list(int start, int psize) {
        ArrayList<SingleOrder> list = new ArrayList<SingleOrder>();
        if (foods != null) {
            if (start < foods.length) {
                for (int i = start; i < foods.length; i++) {
                    list.add(foods[i]);
                    if (list.size() >= psize) {
                        return list;
                    }
                }
            }
        }
        int off = (foods == null ? 0 : foods.length);
        int comboSize = comboFoods == null ? 0 : comboFoods.length;
        if (comboSize > 0) {
            ComboOrder[] combos = comboFoods;
            for (int i = 0; i < comboSize; i++) {
                ComboOrder co = combos[i];
                // Each combo and each of its details takes one position after the foods. off is
                // incremented after the test, so the first combo has position foods.length,
                // right after the last food.
                if (off++ >= start) {
                    list.add(co);
                    if (list.size() >= psize) {
                        return list;
                    }
                }
                if (co != null) {
                    SingleOrder[] details = co.getDetails();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            if (off++ >= start) {
                                list.add(details[j]);
                                if (list.size() >= psize) {
                                    return list;
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }


    /**
     * 取外卖的订单信息
     */
    public OutOrderInfo getOutOrderInfo() {
        return StringTool.isNotEmpty(vipId) ? OutOrderInfo.READER.readBase64(vipId) : null;
    }

    /**
     * 取手机点菜的订单信息
     */
    public PhoneOrder getPhoneOrder() {
        if (StringTool.isNotEmpty(vipId)) {
            AccessOut ao = IOTool.base64ToInput(vipId);
            try {
                return PhoneOrder.READER.readObjectWithVersion(ao);
            } finally {
                IOTool.safeClose(ao);
            }
        }
        return null;
    }

    public void setReopt() {
        option |= ServerOrder.OPTION_REOPT;
    }

    /**
     * Counts foods plus non-null combos, one per combo, and ignores their details. size, by
     * contrast, counts details too.
     */
    public int countFoods() {
        int count = foods == null ? 0 : foods.length;
        ComboOrder[] combos = comboFoods;
        if (combos != null && combos.length > 0) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder co = combos[i];
                if (co != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Flattens to the foods followed by the details of every combo, leaving the combo entries
     * themselves out. With no combos it returns the foods field itself rather than a new array, so
     * writing into the result changes this order.
     */
    public SingleOrder[] getAllFoods() {
        ComboOrder[] combos = comboFoods;
        SingleOrder[] orders;
        if (combos == null || combos.length <= 0) {
            orders = foods;
        } else {
            ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
            SingleOrder[] mfoods = foods;
            if (mfoods != null) {
                for (int i = 0; i < mfoods.length; i++) {
                    sos.add(mfoods[i]);
                }
            }

            for (int i = 0; i < combos.length; i++) {
                ComboOrder co = combos[i];
                if (co != null) {
                    mfoods = co.getDetails();
                    if (mfoods != null) {
                        for (int j = 0; j < mfoods.length; j++) {
                            sos.add(mfoods[j]);
                        }
                    }
                }
            }
            orders = sos.toArray(new SingleOrder[sos.size()]);
        }
        return orders;
    }

    /**
     * 共收金额
     */
    @Override
    public float getRecieve() {
        float count = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                count += pays[i].getMoney();
            }
        }
        return count;
    }

    /**
     * For a normal bill, the surplus is recieveMony - discountMony + giftMony + wipeMony -
     * wipeMethodwipe - overFlowGroupon - service charge, capped by what change-eligible pays can
     * return. For example, received 100, discountMony 85, wipeMony 0.5 and the rest 0 give 15.5. A
     * single cash pay of 100 allows all 15.5, but if the whole 100 came by coupon the cap is 0.
     * Free bills return the refundable prepay total.
     */
    public float getOddChange() {
        if (isOut()) {
            return 0;// 外卖没有找零
        } else if (isFree()) {
            return (float) this.getCanBackPrePayMoney();

        } else {
            float ret = recieveMony - discountMony + giftMony + wipeMony - wipeMethodwipe - overFlowGroupon - getServiceChargeValue();
            // Amounts below 0.001 count as zero, both before and after the cap, so float residue
            // never shows up as change.
            if (ret < 0.001f) {
                return 0;
            }
            ret = Math.min(getCanBackPayMoney(), ret);
            return ret < 0.001f ? 0 : ret;
        }
    }

    /**
     * The stored service charge value is divided by 100, so 1250 becomes 12.5. Returns 0 when none
     * is set.
     */
    public float getServiceChargeValue() {
        return serviceCharge == null ? 0 : serviceCharge.getValue() / 100f;
    }

    /**
     * Free bills give 0. Otherwise, discountMony 85, giftMony 5, wipeMony 0.5, wipeMethodwipe 0.2,
     * service charge 3 and overFlowGroupon 0 give 85 - 5 - 0.5 + 0.2 + 3 + 0 = 82.7.
     */
    public float getRealMoney() {
        if (isFree()) {
            return 0;
        } else {
            return discountMony - giftMony - wipeMony + wipeMethodwipe + getServiceChargeValue() + overFlowGroupon;
        }
    }

    /**
     * 取实收
     */
    public double getBillRealMoney(PayRealCalc payRealCalc) {
        double ret;
        if (isFree()) {
            ret = 0;
        } else if (isOut()) {
            ret = poiRecvMoney;
        } else {
            ret = payRealCalc.getRealPayMoney(pays) - getOddChange();
        }
        return ret;
    }

    /**
     * 取优惠
     */
    public double getCouponDiscount(PayRealCalc payRealCalc) {
        return payRealCalc.getCouponDiscount(pays) - overFlowGroupon;
    }

    /**
     * 取实收账
     */
    public float getRealRecieveMoney() {
        float ret;
        if (isFree()) {
            ret = 0;
        } else {
            ret = discountMony - giftMony - wipeMony + wipeMethodwipe + getServiceChargeValue() + overFlowGroupon;
            Pay[] mpays = pays;
            if (mpays != null) {
                for (int j = 0; j < mpays.length; j++) {
                    Pay p = mpays[j];
                    PayMethod pm = p.getPm();
                    if (pm != null && !pm.isReal()) {
                        ret -= p.getMoney();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Sums getOldNeed over foods and combo entries without descending into combo details.
     * getOldRealMoney decides for each item whether it counts.
     */
    private float getFoodMoney(boolean withGift) {
        float foodMoney = 0;
        ComboOrder[] combos = comboFoods;
        SingleOrder[] mfoods = foods;

        if (mfoods != null) {
            for (int i = 0; i < mfoods.length; i++) {
                foodMoney += getOldRealMoney(mfoods[i], withGift);
            }
        }

        if (combos != null && combos.length > 0) {
            for (int i = 0; i < combos.length; i++) {
                foodMoney += getOldRealMoney(combos[i], withGift);
            }
        }
        return foodMoney;
    }

    /**
     * Reads as null, or cancelled, or (gift and not withGift), because && binds tighter than ||.
     * So gifts count only when withGift is true, and cancelled items never count.
     */
    private double getOldRealMoney(SingleOrder mfood, boolean withGift) {
        return mfood == null || mfood.isCancel() || mfood.isGift() && !withGift ? 0 : mfood.getOldNeed();
    }

    /**
     * 取菜品应收，不包括服务费
     */
    public float getFoodNeedMoney() {
        // Includes gift items, since getFoodMoney is called with true.
        return getFoodMoney(true);
    }

    /**
     * 取原始实收
     */
    public float getOldRealMoney() {
        // Leaves gift items out, since getFoodMoney is called with false.
        return getFoodMoney(false);
    }

    /**
     * Clears bit 0x10 of each food's option and drops vipPayInfo. Combos and their details are not
     * touched, and the money caches are not reset.
     */
    public void clearVip() {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                food.setOption(food.getOption() & ~0x10);
            }
        }
        vipPayInfo = null;
    }

    /**
     * 得到外卖类型
     */
    public String getOutOption() {
        String tableDisplayName = "";
        if (isOut()) {
            tableDisplayName = getTableDisplayName();
            if (StringTool.isEmpty(tableDisplayName)) {
                tableDisplayName = "外卖";
            }
        } else if (isTake()) {
            tableDisplayName = "外带";
        }
        return tableDisplayName;
    }

    /**
     * SingleOrder.del returns the new array, which replaces foods. A null argument leaves the
     * order and its caches unchanged.
     */
    public void delFood(SingleOrder so) {
        if (so != null) {
            foods = so.del(foods, so);
            resetMoney();
        }
    }

    /**
     * Same pattern as delFood, for the combo array.
     */
    public void delComboFood(ComboOrder co) {
        if (co != null) {
            comboFoods = (ComboOrder[]) co.del(comboFoods, co);
            resetMoney();
        }
    }

    /**
     * The finish time lives in cashierInfo. Pre-29 streams wrote it as a flat long after
     * orderTime.
     */
    @Override
    public long getFinishTime() {
        return cashierInfo.getTime();
    }

    public void setFinishTime(long finishTime) {
        this.cashierInfo.setTime(finishTime);
    }

    @Override
    public String getDutyId() {
        return cashierInfo.getDutyId();
    }

    public void setDutyId(String dutyId) {
        this.cashierInfo.setDutyId(dutyId);
    }


    public void setTableId(String tableId) {
        this.tableInfo.setId(tableId);
    }

    /**
     * Empty means no foods and no combos at all. Cancelled items still count as content.
     */
    public boolean isEmpty() {
        return (foods == null || foods.length <= 0) && (comboFoods == null || comboFoods.length <= 0);

    }

    public String getAreaName() {
        return tableInfo.getAreaName();
    }

    public String getTableName() {
        return tableInfo.getName();
    }

    public String getTableDisplayName() {
        return tableInfo.getDisplayName();
    }


    /**
     * Shares dayID, so setting the phone state also changes getDayID and getVipWipe.
     */
    public int getPhoneOrderState() {
        return dayID;
    }

    public void setPhoneOrderState(int state) {
        this.dayID = state;
    }


    /**
     * Shares billArg, so this overwrites the calculation arguments that getCalcBillArg decodes.
     */
    public void setMainWebId(String mainWebId) {
        this.billArg = mainWebId;
    }

    public String getMainWebId() {
        return this.billArg;
    }

    /**
     * 检查是否有特殊付款方式
     */
    public boolean checkPay(int payType) {
        Pay[] mpays = pays;
        if (mpays != null) {
            for (int i = 0; i < mpays.length; i++) {
                Pay pay = mpays[i];
                if (pay != null) {
                    PayMethod pm = pay.getPm();
                    if (pm != null && pm.getRtype() == payType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isOrdered() {
        return baseOrder.getOrderCount() > 0;
    }

    public int getOrderCount() {
        return baseOrder.getOrderCount();
    }

    public String getCommissionId() {
        return baseOrder.getCommissionId();
    }

    public String getCommissionName() {
        return baseOrder.getCommissionName();
    }


    public String getCheckerName() {
        return cashierInfo.getName();
    }


    public String getWaiterName() {
        return baseOrder.getWaiterName();
    }

    public String getOpenerName() {
        return baseOrder.getOpenerName();
    }


    public String getCheckerId() {
        return cashierInfo.getNumberId();
    }

    public String getOpenerId() {
        return baseOrder.getOpenerId();
    }


    public void addOrderCount() {
        baseOrder.setOrderCount(baseOrder.getOrderCount() + 1);
    }

    @Override
    public boolean idEqual(String id) {
        return billId.equals(id);
    }

    /**
     * Unlike getFoodMoney, this walks combo details instead of combo entries and sums getReal
     * instead of getOldNeed. Null, gift and cancelled items are skipped.
     */
    public double getFoodRealMoney() {
        double foodMoney = 0;
        ComboOrder[] combos = comboFoods;
        SingleOrder[] mfoods = foods;

        if (mfoods != null) {
            for (int i = 0; i < mfoods.length; i++) {
                foodMoney += getFoodRealMoney(mfoods[i]);
            }
        }

        if (combos != null && combos.length > 0) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder co = combos[i];
                if (co != null) {
                    mfoods = co.getDetails();
                    if (mfoods != null) {
                        for (int j = 0; j < mfoods.length; j++) {
                            foodMoney += getFoodRealMoney(mfoods[j]);
                        }
                    }
                }
            }
        }

        return foodMoney;
    }

    private double getFoodRealMoney(SingleOrder mfood) {
        return mfood == null || mfood.isGift() || mfood.isCancel() ? 0 : mfood.getReal();
    }

    /**
     * Prefers a matching food that is not finished. Only when there is none does a second pass
     * return the first match in any state. Returns null when nothing matches.
     */
    public SingleOrder findFood(String foodId) {
        SingleOrder order = null;
        SingleOrder[] mfoods = foods;
        if (mfoods != null) {

            for (int i = 0; i < mfoods.length; i++) {
                if (mfoods[i].getFoodId().equals(foodId) && !mfoods[i].isFinished()) {
                    return mfoods[i];
                }
            }

            for (int i = 0; i < mfoods.length; i++) {
                if (mfoods[i].getFoodId().equals(foodId)) {
                    return mfoods[i];
                }
            }
        }
        return order;
    }

    /**
     * Searches only the combo entries, not their details. Returns null when nothing matches or
     * there are no combos.
     */
    public ComboOrder findComboOrderDetail(String detailId) {
        ComboOrder order = null;
        ComboOrder[] combos = comboFoods;
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                if (combos[i].getDetailId().equals(detailId)) {
                    return combos[i];
                }
            }
        }
        return order;
    }

    /**
     * Matches by detail id among the top-level foods only.
     */
    public SingleOrder findSingleOrderDetail(String detailId) {
        SingleOrder order = null;
        SingleOrder[] mfoods = foods;
        if (mfoods != null) {
            for (int i = 0; i < mfoods.length; i++) {
                if (mfoods[i].getDetailId().equals(detailId)) {
                    return mfoods[i];
                }
            }
        }
        return order;
    }

    /**
     * Looks inside each combo's details and returns the first detail with the given id.
     */
    public SingleOrder findComboSingleOrderDetail(String detailId) {
        SingleOrder order = null;
        ComboOrder[] combos = comboFoods;
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                SingleOrder[] details = combos[i].getDetails();
                if (details != null) {
                    for (int j = 0; j < details.length; j++) {
                        if (details[j].getDetailId().equals(detailId)) {
                            return details[j];
                        }
                    }
                }
            }
        }
        return order;
    }


    /**
     * Cached result of getMoney. A negative value means not computed yet, and both a new object
     * and resetMoney start it at -1.
     */
    private float money = -1;

    /**
     * Cache for getMoneyWithDiscount, using the same -1 rule.
     */
    private float moneyWithDiscount = -1;

    /**
     * Cache for getTempMoney, using the same -1 rule.
     */
    private float tempMoney = -1;

    /**
     * Sets all three caches to -1 so the next getMoney, getTempMoney and getMoneyWithDiscount
     * recompute. The methods here that set, add, merge or delete foods and combos call it.
     */
    public void resetMoney() {
        money = -1;
        moneyWithDiscount = -1;
        tempMoney = -1;
    }

    /**
     * mergeArray joins the existing and new arrays. Unlike addMergeFoods, there is no matching by
     * mergeId and no copy() call here.
     */
    public void addFoods(SingleOrder[] foods) {
        this.foods = SingleOrder.READER.mergeArray(this.foods, foods);
        resetMoney();
    }

    /**
     * 合并菜品
     *
     * @param foods
     */
    public void addMergeFoods(SingleOrder[] foods) {
        for (SingleOrder food: foods) {
            // 判断合并
            boolean isMerge = false;
            for (SingleOrder old: this.foods) {
                if (!old.getMergeId().isEmpty()
                        && !food.getMergeId().isEmpty()
                        && old.getMergeId().equals(food.getMergeId())) {
                    old.setNum(old.getNum() + food.getNum());
                    old.setNeed(old.getNeed() + food.getNeed());
                    old.setFinishNum(old.getFinishNum() + food.getFinishNum());
                    isMerge = true;
                    break;
                }
            }
            if (!isMerge) {
                this.addFood(food.copy());
            }
        }
        resetMoney();
    }

    /**
     * Same as addFoods, for combo entries.
     */
    public void addCombos(ComboOrder[] combos) {
        comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.mergeArray(comboFoods, combos);
        resetMoney();
    }

    /**
     * 合并套餐
     *
     * @param combos
     */
    public void addMergeCombos(ComboOrder[] combos) {
        for (ComboOrder combo: combos) {
            // 判断合并
            boolean isMerge = false;
            for (ComboOrder old: this.comboFoods == null ? new ComboOrder[0] : this.comboFoods) {
                if (old.getMergeId().equals(combo.getMergeId())) {
                    old.setNum(old.getNum() + combo.getNum());
                    old.setNeed(old.getNeed() + combo.getNeed());
                    old.setFinishNum(old.getFinishNum() + combo.getFinishNum());
                    SingleOrder[] oldItems = old.getDetails();
                    SingleOrder[] items = combo.getDetails();
                    for (int i = 0; i < (items == null ? 0 : items.length); i++) {
                        oldItems[i].setNum(oldItems[i].getNum() + items[i].getNum());
                        oldItems[i].setNeed(oldItems[i].getNeed() + items[i].getNeed());
                        oldItems[i].setFinishNum(oldItems[i].getFinishNum() + items[i].getFinishNum());
                    }
                    isMerge = true;
                    break;
                }
            }
            if (!isMerge) {
                this.addCombo((ComboOrder) combo.copy());
            }
        }
        resetMoney();
    }

    /**
     * Inserts at position off through SingleOrder.add. A null food changes nothing.
     */
    public void addFood(int off, SingleOrder food) {
        if (food != null) {
            foods = food.add(foods, off, food);
            resetMoney();
        }
    }

    public void addFood(SingleOrder food) {
        if (food != null) {
            foods = food.add(foods, Integer.MAX_VALUE, food);
            resetMoney();
        }
    }


    public void addCombo(ComboOrder combo) {
        comboFoods = (ComboOrder[]) ComboOrder.COMBO_READER.add(comboFoods, Integer.MAX_VALUE, combo);
        resetMoney();
    }

    /**
     * 取总金额
     */
    @Override
    public float getMoney() {
        synchronized (this) {
            if (money < 0) {
                float ret = 0;
                if (foods != null) {
                    for (int i = 0; i < foods.length; i++) {
                        SingleOrder food = foods[i];
                        if (food != null
                                && (food.getOption() & 0xc) == 0) {
                            ret += food.getNeed();
                        }
                    }
                }
                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        ComboOrder food = comboFoods[i];
                        if (food != null
                                && (food.getOption() & 0xc) == 0) {
                            ret += food.getNeed();
                        }
                    }
                }
                money = ret;
            }
        }
        return money;
    }


    /**
     * 取现价总金额
     */
    public float getTempMoney() {
        synchronized (this) {
            if (tempMoney < 0) {
                float ret = 0;
                if (foods != null) {
                    for (int i = 0; i < foods.length; i++) {
                        SingleOrder food = foods[i];
                        if (food != null
                                && (food.getOption() & 0xc) == 0) {

                            float price;

                            FoodSpecification specifica = food.getSpecification();
                            if (specifica != null) {
                                // Specification prices are in cents, so they are divided by 100
                                // and then multiplied by the quantity. Without a specification,
                                // the food's need is used as-is.
                                price = specifica.getPrice() / 100f * food.getNum();
                            } else {
                                price = food.getNeed();
                            }

                            FoodPractice[] practices = food.getPractices();

                            int addPrice = 0;
                            for (int i1 = 0; i1 < (practices == null ? 0 : practices.length); i1++) {
                                // Practice surcharge type 1 adds a fixed value in cents. Type 2
                                // adds a rate on the per-portion price, where the value is
                                // hundredths of a percent. For example, a per-portion price of 12.8
                                // becomes 1280 in cents, and at a value of 500 (5%) this adds
                                // 1280 * 500 / 10000 = 64 cents.
                                // addPrice is an int, so fractional cents are dropped on each
                                // addition.
                                switch (practices[i1].getAddMoneyType()) {
                                    case 1:
                                        addPrice += practices[i1].getAddMoneyValue();
                                        break;
                                    case 2:
                                        addPrice += NumTool.INT_100(price / food.getNum()) *
                                                practices[i1].getAddMoneyValue() / 10000f;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // addPrice is a per-portion amount in cents, so it is scaled by
                            // quantity and converted to money units before the base price is
                            // added.
                            ret += addPrice * food.getNum() / 100f + price;
                        }
                    }
                }
                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        ComboOrder food = comboFoods[i];
                        if (food != null
                                && (food.getOption() & 0xc) == 0) {
                            ret += food.getNeed();
                        }
                    }
                }
                tempMoney = ret;
            }
        }
        return tempMoney;
    }


    /**
     * 取折后总金额
     */
    public float getMoneyWithDiscount() {
        synchronized (this) {
            if (moneyWithDiscount < 0) {
                float ret = 0;
                if (foods != null) {
                    for (int i = 0; i < foods.length; i++) {
                        SingleOrder food = foods[i];
                        if (food != null
                                && (food.getOption() & 0xc) == 0) {
                            ret += food.getNeed() * food.getOrderSingleDiscount() / 100f;
                        }
                    }
                }
                if (comboFoods != null) {
                    for (int i = 0; i < comboFoods.length; i++) {
                        ComboOrder food = comboFoods[i];
                        if (food != null
                                && (food.getOption() & 0xc) == 0) {
                            ret += food.getNeed() * food.getOrderSingleDiscount() / 100f;
                        }
                    }
                }
                moneyWithDiscount = ret;
            }
        }
        return moneyWithDiscount;
    }

    public long getOpenTime() {
        return baseOrder.getStartTime();
    }


    /**
     * Counts the items in one array that isTimeout accepts. Returns 0 for null.
     */
    private int countTimeOut(SingleOrder[] foods, long timeOut) {
        int count = 0;
        if (foods != null) {
            int size = foods.length;
            for (int i = 0; i < size; i++) {
                if (isTimeout(foods[i], timeOut)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts overdue items among the foods and the details of every combo. Combo entries
     * themselves are not checked.
     */
    public int getTimeOutCount(long timeOut) {
        int count = countTimeOut(foods, timeOut);
        if (comboFoods != null) {
            int size = comboFoods.length;
            for (int i = 0; i < size; i++) {
                ComboOrder combo = comboFoods[i];
                if (combo != null) {
                    count += countTimeOut(combo.getDetails(), timeOut);
                }
            }
        }
        return count;
    }

    /**
     * timeOut is a time bound. An item counts when it is not cancelled, not waiting, started
     * before that bound and has finishNum below num. For example, an item started earlier with num
     * 3 and finishNum 2 counts; with finishNum 3 it does not.
     */
    private boolean isTimeout(SingleOrder food, long timeOut) {
        return food != null &&
                !food.isCancel() &&
                !food.isWait() &&
                food.getStartTime() < timeOut &&
                food.getFinishNum() < food.getNum();
    }

    /**
     * 指定付款方式的金额
     */
    public float getPayMoney(int payMethodType) {
        float ret = 0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                Pay pay = pays[i];
                if (pay != null &&
                        pay.getPm() != null &&
                        pay.getPm().getRtype() == payMethodType) {
                    ret += pay.getMoney();
                }
            }
        }
        return ret;
    }

    /**
     * 取计时应收
     */
    public float getTimeNeedMony() {
        return needMony + timeDiscountMoney;
    }

    /**
     * 打vip折不享受打折活动金额
     */
    public float getNoVipPriceVipDiscount() {
        float ret = 0;
        ret += getNoVipPriceVipDiscount(foods);
        ret += getNoVipPriceVipDiscount(comboFoods);
        return ret;
    }

    /**
     * Appends webId to the id list encoded in vipName and writes the list back. Empty or null ids
     * are ignored.
     */
    public void addPhoneOrderId(String webId) {
        if (StringTool.isNotEmpty(webId)) {
            String[] ids = ArrayTool.mergeArray(getPhoneOrderIds(), new String[]{webId});
            vipName = IOTool.stringArrayToString(ids);
        }
    }

    public String[] getPhoneOrderIds() {
        return IOTool.base64ToStringArray(vipName);
    }

    /**
     * The combo version adds only the vip discount, with no price gap adjustment.
     */
    private static float getNoVipPriceVipDiscount(ComboOrder[] combos) {
        float ret = 0;
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                if (combo != null) {
                    FoodDiscount foodDiscounts = combo.getDiscounts();
                    if (foodDiscounts != null) {
                        ret += foodDiscounts.getVipDiscount();
                    }
                }
            }
        }
        return ret;
    }


    /**
     * For a non-realtime commodity, the gap between price and vip price, both in cents, times the
     * quantity is subtracted. Price 3000, vip price 2800 and num 2 remove 2 * 200 / 100 = 4. Foods
     * without a FoodDiscount are skipped entirely, gap included.
     */
    private static float getNoVipPriceVipDiscount(SingleOrder[] foods) {
        float ret = 0;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                if (food != null) {
                    FoodDiscount foodDiscounts = food.getDiscounts();
                    if (foodDiscounts != null) {
                        ret += foodDiscounts.getVipDiscount();
                        Commodity commodity = food.getFoodInfo();
                        if (!commodity.isRealTime()) {
                            int diff = commodity.getPrice() - commodity.getVipPrice();
                            if (diff != 0) {
                                ret -= (food.getNum() * diff / 100f);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 取计算单参数
     */
    public BillArg getCalcBillArg() {
        return BillArg.READER.readBase64(getBillArg(), getBillArgVersion());
    }

    /**
     * 取预约单的微信预付金额
     */
    public float getPreordainWeixinPay() {
        // Returns 0 when no preordain record is attached. The name and phone getters below return
        // null in that case.
        return preOrdain == null ? 0 : preOrdain.getPreordainWeixinPay();
    }

    public String getPreordainName() {
        return preOrdain == null ? null : preOrdain.getName();
    }

    public String getPreordainPhone() {
        return preOrdain == null ? null : preOrdain.getPhone();
    }


    /**
     * True when pays of method type 0 total more than 0.001, or when change is due.
     */
    public boolean needOpenBox() {
        return getPayMoney(0) > 0.001 || getOddChange() > 0.001;
    }

    /**
     * Highest order index across foods and combo entries, or 0 when there are none. Combo details
     * are not checked.
     */
    public int getMaxOrderIndex() {
        int ret = 0;
        SingleOrder[] mfoods = foods;
        if (mfoods != null) {
            for (int i = 0; i < mfoods.length; i++) {
                SingleOrder so = mfoods[i];
                if (so != null && so.getOrderIndex() > ret) {
                    ret = so.getOrderIndex();
                }
            }
        }

        mfoods = comboFoods;
        if (mfoods != null) {
            for (int i = 0; i < mfoods.length; i++) {
                SingleOrder so = mfoods[i];
                if (so != null && so.getOrderIndex() > ret) {
                    ret = so.getOrderIndex();
                }
            }
        }
        return ret;
    }

    /**
     * 在合单时，新菜加上原单的最大索引
     *
     * @param foods
     * @param orderIndex
     */
    public static void addOrderIndex(Session session, SingleOrder[] foods, int orderIndex) {
        if (session != null) {
            if (foods != null) {
                for (int i = 0; i < foods.length; i++) {
                    SingleOrder so = foods[i];
                    if (so != null) {
                        so.setOrderIndex(so.getOrderIndex() + orderIndex);
                    }
                    if (so != null && (so.getOption() & 4) == 4 && session.getUser() != null) {
                        so.setOpInfo(new FoodOpInfo(TimeTool.currentTimeMillis(), session.getUser().getNumberId(), session.getUser().getDisplayName(), so.getOrderSingleDiscountReason()));
                    }
                }
            }
        } else {
            ServerOrder.addOrderIndex(foods, orderIndex);
        }

    }

    public static void addOrderIndex(SingleOrder[] foods, int orderIndex) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder so = foods[i];
                if (so != null) {
                    so.setOrderIndex(so.getOrderIndex() + orderIndex);
                }
            }
        }
    }

    /**
     * 在合单时，新菜加上原单的最大索引
     *
     * @param foods
     * @param orderIndex
     */
    public static void addOrderIndex(Session session, ComboOrder[] foods, int orderIndex) {
        if (session != null) {
            if (foods != null) {
                for (int i = 0; i < foods.length; i++) {
                    ComboOrder so = foods[i];
                    if (so != null) {
                        int index = orderIndex + so.getOrderIndex();
                        so.setOrderIndex(index);

                        SingleOrder[] details = so.getDetails();
                        if (details != null) {
                            for (int j = 0; j < details.length; j++) {
                                SingleOrder detail = details[j];
                                if (detail != null) {
                                    detail.setOrderIndex(orderIndex);
                                }
                            }
                        }
                    }
                    if (so != null && (so.getOption() & 4) == 4 && session.getUser() != null) {
                        so.setOpInfo(new FoodOpInfo(TimeTool.currentTimeMillis(), session.getUser().getNumberId(), session.getUser().getDisplayName(), so.getDetails()[0].getOrderSingleDiscountReason()));
                    }
                }
            }
        } else {
            ServerOrder.addOrderIndex(foods, orderIndex);
        }

    }

    /**
     * Session-free form: only the index changes, with the same entry and detail rules as above.
     */
    public static void addOrderIndex(ComboOrder[] foods, int orderIndex) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                ComboOrder so = foods[i];
                if (so != null) {
                    int index = orderIndex + so.getOrderIndex();
                    so.setOrderIndex(index);

                    SingleOrder[] details = so.getDetails();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            SingleOrder detail = details[j];
                            if (detail != null) {
                                detail.setOrderIndex(orderIndex);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Sums prepay money whenever a prePays array exists, even an empty one. Only when it is null
     * does it fall back to getPreordainWeixinPay.
     */
    public double getPrePayMoney() {
        double ret = 0;
        PrePayInfo[] mPrePays = prePays;

        if (mPrePays != null) {
            for (int i = 0; i < mPrePays.length; i++) {
                PrePayInfo prePay = mPrePays[i];
                if (prePay != null) {
                    ret += prePay.getMoney();
                }
            }
        } else {
            ret = getPreordainWeixinPay();
        }
        return ret;
    }

    /**
     * Unlike getPrePayMoney, there is no fallback to the preordain amount. A null prePays gives 0.
     */
    public double getCanBackPrePayMoney() {
        double ret = 0;
        PrePayInfo[] mPrePays = prePays;
        if (mPrePays != null) {
            for (int i = 0; i < mPrePays.length; i++) {
                PrePayInfo prePay = mPrePays[i];
                if (prePay != null) {
                    // 这些付款方式不能找零
                    switch (prePay.getPayType()) {
                        case 2:
                        case 3:
                        case 5:
                        case 9:
                        case 10:
                            break;
                        default:
                            ret += prePay.getMoney();
                    }
                }
            }
        }
        return ret;

    }

    /**
     * Sums the pays whose method can return change. getOddChange uses this as its cap.
     */
    public float getCanBackPayMoney() {
        float ret = 0;
        Pay[] mPays = pays;
        if (mPays != null) {
            for (int i = 0; i < mPays.length; i++) {
                Pay pay = mPays[i];
                if (pay != null) {
                    // 这些付款方式不能找零
                    switch (pay.getPm().getRtype()) {
                        case PayMethod.TYPE_COUPON:
                        case PayMethod.TYPE_GROUPON:
                        case PayMethod.TYPE_CREDIT:
                        case PayMethod.TYPE_RED:
                        case PayMethod.TYPE_VIP_SCORE:
                            break;
                        default:
                            ret += pay.getMoney();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Adds this bill's figures into a report accumulator. The needed amount is food need plus
     * service charge, plus send and meal money for out bills that are not marked old. Free bills
     * add that whole amount as free and stop there. Other bills add real receipts, wipes, a
     * discount breakdown from getDiscCounts, gifts and per-method pay totals. fd may be null, in
     * which case a fresh FoodDiscount is used; otherwise the caller's object ends up holding this
     * bill's discounts.
     */
    public void addOrderSheet(PayRealCalc payRealCalc, OrderSheetData data, FoodDiscount fd) {
        double serviceChargeMoney = getServiceChargeValue();
        double foodNeedMoney = getFoodNeedMoney();

        // Send plus meal money for out bills, or 0 when the bill is not out or carries no out
        // info.
        float outSendAndMealMoney = isOut() ? (getOutOrderSimpleInfo() == null ? 0 : (getOutOrderSimpleInfo().getSendMoney() + getOutOrderSimpleInfo().getMealMoney())) : 0;
        // 应收
        double needMoney = foodNeedMoney + serviceChargeMoney + (isOut() && !isOld() ? outSendAndMealMoney : 0);
        data.addNeedMoney(needMoney);
        data.addFoodNeedMoney(foodNeedMoney);
        data.addServiceCharge(serviceChargeMoney);
        if (isFree()) {
            data.addFree(needMoney);
        } else {
            // 实收
            double realMoney = getBillRealMoney(payRealCalc);
            // 抹零
            data.addWipe(wipeMony);
            // 系统抹零
            data.addSystemWipe(-wipeMethodwipe);
            // 菜品实收
            data.addFoodReal(realMoney - serviceChargeMoney - outSendAndMealMoney);
            // 优惠
            if (fd != null) {
                fd.reset();
            } else {
                fd = new FoodDiscount();
            }
            // getDiscCounts resets fd again before filling it.
            this.getDiscCounts(fd);

            // 整单优惠
            data.addFullDiscount(fd.getFullDiscount());
            // 部分优惠
            data.addPartDiscount(fd.getPartDiscount());
            // 单品优惠
            data.addSingleDiscount(fd.getSingleDiscount() + fd.getTimeDiscount());
            // vip打折
            data.addVipDiscount(fd.getVipDiscount());
            // vip打折折扣
            data.addVipDiscountDiscount(fd.getVipDiscountDiscount());
            // vip价格调整
            data.addVipPriceDiscount(fd.getVipPriceDiscount());
            // 套餐优惠
            data.addComboDiscount(fd.getComboDiscount());
            // 总优惠
            data.addDiscount(fd.getAllDiscount());
            // 赠送金额
            data.addGift(giftMony);
            // 实收
            data.addReal(realMoney);

            // 优惠金额
            data.addPreferential(needMoney - realMoney);


            // Walks pays and routes each amount by method type. Cash, coupon and groupon are
            // summed locally first, because cash needs the change taken off and coupon and groupon
            // need the overflow applied before they are added.
            Pay[] mPrePays = pays;
            if (mPrePays != null) {
                double cash = 0;
                double couponDiscount = 0;
                double couponReal = 0;
                double grouponDiscount = 0;
                double grouponReal = 0;
                boolean haveCoupon = false;
                boolean haveGroupon = false;

                // 遍历支付对象
                for (int i = 0; i < mPrePays.length; i++) {
                    Pay pay = mPrePays[i];
                    if (pay != null) {
                        PayMethod pm = pay.getPm();
                        double payMoney = pay.getMoney();
                        switch (pm.getRtype()) {
                            case PayMethod.TYPE_CASH:    // 现金
                                cash += payMoney;
                                break;
                            case PayMethod.TYPE_CARD:
                                data.addCard(payMoney);
                                break;
                            case PayMethod.TYPE_COUPON:
                                // 优惠券
                                haveCoupon = true;
                                // Coupon split: with a count, the real part is count times the
                                // method price, so 2 at 40 gives 80 and a 100 payment leaves 20 as
                                // discount. Without a count but with price and value set, the
                                // payment is split in the ratio price to value, so 100 at price 40
                                // and value 50 gives 80 real and 20 discount. Otherwise the whole
                                // payment is discount.
                                if (pay.getNum() > 0) {
                                    double payRealMoney = pay.getNum() * pm.getPrice();
                                    couponReal += payRealMoney;
                                    couponDiscount += (payMoney - payRealMoney);
                                } else if (pm.getPrice() > 0 && pm.getValue() > 0) {
                                    couponReal += (pm.getPrice() * payMoney / pm.getValue());
                                    couponDiscount += ((pm.getValue() - pm.getPrice()) * payMoney / pm.getValue());
                                } else {
                                    couponDiscount += payMoney;
                                }
                                break;
                            case PayMethod.TYPE_GROUPON:
                                // 团购
                                haveGroupon = true;
                                // Groupon uses the same three-way split as coupons.
                                if (pay.getNum() > 0) {
                                    double payRealMoney = pay.getNum() * pm.getPrice();
                                    grouponReal += payRealMoney;
                                    grouponDiscount += (payMoney - payRealMoney);
                                } else if (pm.getPrice() > 0 && pm.getValue() > 0) {
                                    grouponReal += (pm.getPrice() * payMoney / pm.getValue());
                                    grouponDiscount += ((pm.getValue() - pm.getPrice()) * payMoney / pm.getValue());
                                } else {
                                    grouponDiscount += payMoney;
                                }
                                break;
                            // Vip main, score and gift pays all add to the overall vip total as
                            // well as to their own bucket.
                            case PayMethod.TYPE_VIP:
                                data.addVipAll(payMoney);
                                data.addVipReal(payMoney);
                                break;
                            case PayMethod.TYPE_CREDIT:
                                data.addCredit(payMoney);
                                break;
                            case PayMethod.TYPE_WEIXIN:
                            case PayMethod.TYPE_ALIPAY:
                            case PayMethod.TYPE_NET_PAY:
                                data.addThird(payMoney);
                                break;
                            case PayMethod.TYPE_RED:
                                data.addRed(payMoney);
                                break;
                            case PayMethod.TYPE_VIP_SCORE:
                                data.addVipAll(payMoney);
                                data.addVipScore(payMoney);
                                break;
                            case PayMethod.TYPE_VIP_GIFT:
                                data.addVipAll(payMoney);
                                data.addVipGift(payMoney);
                                break;
                        }
                    }
                }

                // Cash is reported net of the change handed back, so 100 paid with 15.5 change
                // gives 85.5.
                data.addCash(cash - getOddChange());
                data.addCouponReal(couponReal);
                data.addGrouponReal(grouponReal);

                // The overflow groupon amount comes off one discount bucket only. It goes to
                // coupons when there is no groupon and to groupons when there is no coupon. When
                // both exist, it goes to coupons only if the groupon discount is below the
                // overflow and the coupon discount covers it; otherwise to groupons. For example,
                // groupon discount 3, coupon discount 10 and overflow 5 leave a coupon discount of
                // 5.
                if (overFlowGroupon > 0) {
                    if (!haveGroupon) {
                        couponDiscount -= overFlowGroupon;
                    } else if (!haveCoupon) {
                        grouponDiscount -= overFlowGroupon;
                    } else if (grouponDiscount < overFlowGroupon && couponDiscount >= overFlowGroupon) {
                        couponDiscount -= overFlowGroupon;
                    } else {
                        grouponDiscount -= overFlowGroupon;
                    }
                }

                data.addCouponDiscount(couponDiscount);
                data.addGrouponDiscount(grouponDiscount);

            }
        }
    }

    /**
     * In-memory counter only. No write or read path carries it, so a round trip starts it again at
     * 0.
     */
    private int changeVersion = 0;

    public int getChangeVersion() {
        return changeVersion;
    }

    public void addChangeVersion() {
        changeVersion++;
    }

    public JoinTableInfo getJoinTableInfo() {
        return baseOrder.getJoinTableInfo();
    }

    public void setJoinTableInfo(JoinTableInfo joinTableInfo) {
        baseOrder.setJoinTableInfo(joinTableInfo);
    }

    public boolean isJoinTable() {
        return (option & OPTION_JOIN_TABLE) > 0;
    }

    public boolean isPrintInvoice() {
        return (option & OPTION_PRINT_INVOICE) > 0;
    }


    /**
     * Returns null when getCalcBillArg gives null.
     */
    public SingleDiscount[] getCalcSingleDiscounts() {
        BillArg arg = getCalcBillArg();
        return arg == null ? null : arg.getSingleDiscounts();
    }

    public String getVipTxNo() {
        return vipTxNo;
    }

    public void setVipTxNo(String vipTxNo) {
        this.vipTxNo = vipTxNo;
    }

    /**
     * 产生vipTxNo
     *
     * @param pid
     */
    public void genVipTxNo(String pid) {
        if (!pid.isEmpty() && vipTxNo.isEmpty()) {
            vipTxNo = pid + "_" + TimeTool.currentTimeMillis();

        }
    }

    public ArrayList<Memo> getMemos() {
        return memos;
    }

    public void setMemos(ArrayList<Memo> memos) {
        this.memos = memos;
    }

    /**
     * Joins the non-empty memo texts with a full-width comma, then drops the final character,
     * which is the trailing comma. Two memos a and b give "a，b", and no usable memo gives "".
     */
    public String getMomoString() {
        StringBuilder ret = new StringBuilder();
        if (memos != null) {
            for (int i = 0; i < memos.size(); i++) {
                Memo pMemo = memos.get(i);
                if (pMemo != null) {
                    String mMemo = pMemo.getMemo();
                    if (StringTool.isNotEmpty(mMemo)) {
                        ret.append(mMemo).append("，");
                    }
                }
            }
        }
        return ret.length() > 0 ? ret.substring(0, ret.length() - 1) : "";
    }

}

/*
 * Turns one ordered dish or combo line into a flat record of prices, discounts, operator, waiter,
 * commission and display text, and moves that record through a binary stream and a JSON object.
 * The three-argument constructor fills unit price, VIP price and subtotal from specification,
 * activity and practice data. The seven-argument constructor also works out originalPrice,
 * priceType and the VIP price of combos and add-ons, steered by the isVipCalc and isUseVipPrice
 * switches. Both constructors end the same way: they copy operator info, clear bit value 4 of the
 * option flags when isFree is set, and take discountReason from the first SingleDiscount with the
 * same detail id. The binary read and write must keep the same field order, and only the JSON pair
 * carries priceType and originalPrice.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.BigDecimal4To3To2;
import com.chen.util.Saveable;
import com.px.client.SingleDiscount;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

/**
 * Typed on itself so that newObject and newArray can hand back instances and arrays of this
 * record.
 */
public class CloudSingleOrder extends Saveable<CloudSingleOrder> {

    /**
     * Shared instance with every field at its default value, reachable without building a record
     * from an order.
     */
    public static final CloudSingleOrder READER = new CloudSingleOrder();

    /**
     * 结账数量：变为零
     */
    private int countnum = 0;//结账数量
    /**
     * 点餐数量：
     */
    private float num = 0;  //点餐数量
    /**
     * 折扣不用
     */
    private double discount = 0; //折扣
    /**
     * 完成时间
     */
    private long finishtime = 0; //结账时间
    /**
     * 编号
     */
    private String foodid = "";  //商品编号
    /**
     * 时段折扣
     */
    private double fulldiscoun = 0; //时段折扣
    /**
     * 备注，汇总备注列表
     */
    private String memo = "";  //备注，汇总备注列表
    /**
     * 做法
     */
    private String method = ""; //做法，汇总做法列表
    /**
     * 商品名称
     */
    private String name = ""; //菜名
    /**
     * 点餐价格
     */
    private double need = 0;  //点餐价格
    /**
     * 小计
     */
    private double foodpricetotal = 0;  //商品总价
    /**
     * Both constructors set this to zero, so it only changes through the setter or the read
     * methods.
     */
    private double integralresistcash = 0;
    /**
     * 点餐ID
     */
    private String opid = "";    //点餐ID
    /**
     * 点餐名字
     */
    private String opname = ""; //点餐名字
    /**
     * 权限ID
     */
    private String opPrivilegeId = "";
    /**
     * 权限名称
     */
    private String opPrivilegeName = "";
    /**
     * 点餐时间
     */
    private long optime = 0;    //点餐时间
    /**
     * 菜1赠2加3作废12不是整单赠单13不是整单加单 22 生产不出单  4最终产生打印不出单
     */
    private int optionnum = 0;//点菜1赠2加3作废12不是整单赠单13不是整单加单 22 生产不出单  4最终产生打印不出单
    /**
     * 部分折扣
     */
    private double partdiscount = 0;  //部分折扣
    /**
     * 打印状态
     */
    private int printstate = 0;  //打印状态
    /**
     * vip折扣
     */
    private double vipdiscount = 0;  //vip折扣
    /**
     * vip价格
     */
    private double vipprice = 0;  //vip价格
    /**
     * 原因
     */
    private String reason = "";  //原因
    /**
     * 单品折扣
     */
    private double singlediscount = 0;  //单品折扣
    /**
     * 点菜开始时间
     */
    private long starttime = 0;  //点菜开始时间
    /**
     * 服务员ID
     */
    private String waiterid = "";  //服务员ID
    /**
     * 服务员名字
     */
    private String waitername = "";  //服务员名字
    /**
     * 套餐最终折扣
     */
    private double combodiscount = 0;
    /**
     * 商品属性
     */
    private int foodproperty = 0;
    /**
     *商品订单位置股ID，subtable
     */
    private String detailid = "";  //商品订单位置股ID，
    /**
     * 当detailid存在时候表示套餐位置
     */
    private int ordernum = 0;
    /**
     * 提成类型
     */
    private String cuttype = "";  //提成类型
    /**
     * 提成金额
     */
    private double cutamounts = 0;   //提成金额
    /**
     * 提成
     */
    private String cutid = "";   //提成ID
    /**
     * 提成名字
     */
    private String cutname = "";   //提成名
    /**
     * 商品分类名称
     */
    private String foodcategoryname = "";   //商品分类名称
    /**
     * 规格
     */
    private String foodnorms = "" ; //规格
    /**
     * 商品做法拼接
     */
    private String foodmethod = "";   //商品做法拼接
    /**
     * 折扣原因
     */
    private String discountReason = "";   //折扣原因
    /**
     * 套餐分序号
     */
    private int comboGroupNo = 0;  //套餐分序号
    /**
     *改价方式
     */
    private int priceType = 0;  //改价方式
    /**
     * Only the seven-argument constructor sets this. For a combo it is the combo's list price plus
     * every practice surcharge added over its detail lines. For a single item it is the
     * specification price, else the food price, before activity pricing and add-ons.
     */
    private double originalPrice = 0; // 原本的价格，（改价，x率式过程中会替换need


    /**
     * Leaves every field at its default; newObject and READER rely on this, and read then
     * overwrites the fields.
     */
    public CloudSingleOrder() {
    }

    /**
     * 点菜历史订单
     * @param p
     * @param isFree
     * @param singleDiscounts
     */
    public CloudSingleOrder(SingleOrder p, boolean isFree, SingleDiscount[] singleDiscounts) {
        // Three-argument form: it uses no VIP switches, leaves foodproperty, originalPrice and
        // priceType at 0, and derives vipprice only when the line carries a VIP discount.
        countnum = p.getCount();
        num = p.getNum();
        // A missing discount falls back to FoodDiscount.READER, so the later getFullDiscount,
        // getVipDiscount and getPartDiscount calls need no null checks of their own.
        FoodDiscount fd = p.getDiscounts();
        if (fd == null) {
            fd = FoodDiscount.READER;
        }
        // The constructors always store 0 here; a non-zero value only arrives through setDiscount
        // or a read method.
        discount = 0;
        finishtime = p.getFinishTime();
        foodid = p.getFoodId();
        fulldiscoun = fd.getFullDiscount();
        memo = p.getMemo();
        method = p.getMethod();
        name = p.getName();
        vipdiscount = fd.getVipDiscount();
        // vipprice stays 0 below unless vipdiscount is positive.
        vipprice = 0;
        int i;
        // The combo test must come first, because the else-if branch matches any non-null p.
        if (p instanceof ComboOrder) {
            // 当前是套餐
            foodpricetotal = p.getOldNeed(); // 小计
            // Here need is the line's total as returned by p.getNeed(); the seven-argument form
            // divides that total by num instead.
            need = p.getNeed();
            if (vipdiscount > 0) {
                // The combo's stored VIP price is scaled by 0.01, e.g. 2500 becomes 25.0.
                vipprice = ((ComboOrder) p).getComboInfo().getVipPrice() * 0.01;
            }
            // The single and time discounts are summed into one figure; with no discount object
            // both singlediscount and combodiscount are 0.
            singlediscount = p.getDiscounts() != null ? p.getDiscounts().getSingleDiscount() + p.getDiscounts().getTimeDiscount() : 0.0D;
            combodiscount = p.getDiscounts() != null ? p.getDiscounts().getComboDiscount() : 0.0D;
        } else if (p instanceof SingleOrder) {
            FoodSpecification specification = p.getSpecification();
            FoodActivityDetail activityDetail = p.getFoodActivityDetail();
            // Unit price precedence: an activity price always wins, then the specification price,
            // then the food's base price, each scaled by 0.01. Example: an activity price of 1800
            // gives 18.0 even when a specification of 2000 exists.
            need = specification != null ? (activityDetail != null ? activityDetail.getPrice() * 0.01 : specification.getPrice() * 0.01) : (activityDetail != null ? activityDetail.getPrice() * 0.01 : p.getFoodInfo().getPrice() * 0.01);
            if (vipdiscount > 0) {
                // The VIP price follows the same activity, then specification, then food
                // precedence as need.
                vipprice = specification != null ? (activityDetail != null ? activityDetail.getVipPrice() * 0.01 : specification.getVipPrice() * 0.01) : (activityDetail != null ? activityDetail.getVipPrice() * 0.01 : p.getFoodInfo().getVipPrice() * 0.01);
            }
            // The subtotal starts from the list price and ignores any activity price, e.g. a
            // specification of 2000 with num 3 gives 60.0.
            foodpricetotal = specification != null ? specification.getPrice() * 0.01 * num : (p.getFoodInfo().getPrice() * 0.01 * num);// 小计
            // 加料价格
            {
                FoodPractice[] practices = p.getPractices();

                double add = 0;
                // Type 1 adds a fixed value scaled by 0.01; type 2 adds need times the value over
                // 10000; other types and null entries add nothing. Example: need 20.0 with a type
                // 1 value of 300 and a type 2 value of 500 gives add = 3.0 + 1.0 = 4.0.
                for (i = 0; i < (practices == null ? 0 : practices.length); i++) {
                    if (practices[i] != null) {
                        switch (practices[i].getAddMoneyType()) {
                            case 1:
                                add += practices[i].getAddMoneyValue() * 0.01;
                                break;
                            case 2:
                                add += need * practices[i].getAddMoneyValue() / 10000;
                                break;
                        }
                    }
                }
                // The subtotal is rebuilt from the activity-aware need only when a practices array
                // exists. For example, need 20 with add 4 and num 2 gives 48. Weighed food adds
                // the surcharge once instead, giving 20 * 2 + 4 = 44.
                if (practices != null) {
                    foodpricetotal = (need + add) * num;
                    //称重菜品
                    if (p.getFoodInfo().isWeight()) {
                        foodpricetotal = need * num + add;
                    }
                }
            }
            // When the food's option is 1, the line's own total overrides the practice math: need
            // = total / num and subtotal = need * num. For example, a total of 45 with num 3 gives
            // need 15 and a subtotal of 45.
            if (p.getFoodInfo().getOption() == 1) {
                singlediscount = p.getDiscounts() != null ? (p.getDiscounts().getSingleDiscount() + p.getDiscounts().getTimeDiscount()) : 0D;
                need = p.getNeed() / num;
                foodpricetotal = need * num;
            } else {
                singlediscount = p.getDiscounts() != null ? p.getDiscounts().getSingleDiscount() + p.getDiscounts().getTimeDiscount() : 0D;
            }
            // Plain items carry no combo discount.
            combodiscount = 0D;
        }
        integralresistcash = 0D;
        // 操作信息
        FoodOpInfo opInfo = p.getOpInfo();
        // Without op info, the operator id, name, privilege fields and optime keep their empty or
        // 0 defaults.
        if (opInfo != null) {
            opid = opInfo.getOpId();
            opname = opInfo.getOpName();
            optime = opInfo.getOpTime();
            opPrivilegeId = opInfo.getPrivilegeId();
            opPrivilegeName = opInfo.getPrivilegeName();
        }

        optionnum = p.getOption();

        // Masking with ~4 drops only the bit of value 4, so optionnum 6 becomes 2 and optionnum 3
        // stays 3.
        if (isFree) {
            //有免服务费属性则去除该属性
            optionnum = optionnum & (~4);
        }

        partdiscount = fd.getPartDiscount();
        printstate = p.getPrintState();
        reason = p.getReason();
        starttime = p.getStartTime();
        waiterid = p.getWaiterId();
        waitername = p.getWaiterName();
        foodcategoryname = p.getFoodType();
        detailid = p.getDetailId();
        FoodCommission fc = p.getCommission();
        // The commission value is divided by 100.0, so 250 becomes 2.5, and the numeric type is
        // stored as text.
        if (fc != null) {

            cuttype = String.valueOf(fc.getType());
            cutamounts = fc.getValue() / 100.0;
            cutid = fc.getNumberId();
            cutname = fc.getName();
        }
        // 规格
        FoodSpecification specification = p.getSpecification();
        // 做法
        FoodPractice[] practices = p.getPractices();

        // foodnorms stays empty when the line has no specification.
        if (specification != null) {
            foodnorms = specification.getName();
        }
        foodmethod = FoodPractice.getName(practices);
        // The first SingleDiscount whose detail id equals this line's detailid supplies the
        // reason. Null entries are skipped and later matches are ignored.
        if (singleDiscounts != null) {
            for (i = 0; i < singleDiscounts.length; i++) {
                SingleDiscount sd = singleDiscounts[i];
                if (sd == null) {
                    continue;
                }
                if (sd.getDetailId().equals(detailid)) {
                    discountReason = sd.getDiscountReason();
                    break;
                }
            }

        }
    }

    /**
     * Seven-argument form. foodPro is stored first because the weighed and timed branches later
     * test foodproperty == 0. isVipCalc turns VIP pricing on, and isUseVipPrice picks computed VIP
     * prices over copying need. order is only read for weighed items, to count joined table names.
     */
    public CloudSingleOrder(SingleOrder p, boolean isFree, SingleDiscount[] singleDiscounts, int foodPro, boolean isVipCalc, boolean isUseVipPrice, ServerOrder order) {
        this.foodproperty = foodPro;
        countnum = p.getCount();
        num = p.getNum();
        FoodDiscount fd = p.getDiscounts();
        if (fd == null) {
            fd = FoodDiscount.READER;
        }
        this.discount = 0;
        this.finishtime = p.getFinishTime();
        this.foodid = p.getFoodId();
        this.fulldiscoun = fd.getFullDiscount();
        this.memo = p.getMemo();
        this.method = p.getMethod();
        this.name = p.getName();
        this.vipdiscount = fd.getVipDiscount();
        this.vipprice = 0;
        if (p instanceof ComboOrder) {
            this.foodpricetotal = p.getOldNeed();// 小计
            // The combo total becomes a per-unit price, e.g. a total of 90 with num 3 gives 30.
            this.need = p.getNeed() / num;
            //设置原价
            originalPrice = ((ComboOrder) p).getComboInfo().getPrice() * 0.01;
            // With VIP pricing on and isUseVipPrice set, priceType bit 1 takes the activity VIP
            // price, else the combo VIP price. Bit 2 on a type 2 combo sums the base prices of the
            // detail lines. Bit 2 otherwise takes the per-unit subtotal minus the combo VIP price:
            // subtotal 60, num 2 and VIP price 2500 give 30 - 25 = 5.0.
            if (isVipCalc) {
                //VIP菜单 普通价格
                if (isUseVipPrice) {
                    //套餐按菜折定
                    if ((((ComboOrder) p).getComboInfo().getPriceType() & 1) == 1) {
                        //筛选结算时的方案
                        if (p.getFoodActivityDetail() != null) {
                            vipprice = p.getFoodActivityDetail().getVipPrice() * 0.01;
                        } else {
                            vipprice = ((ComboOrder) p).getComboInfo().getVipPrice() * 0.01;
                        }
                    } else if ((((ComboOrder) p).getComboInfo().getPriceType() & 2) == 2) {
                        if (((ComboOrder) p).getComboInfo().getType() == 2) {
                            // Detail base prices accumulate onto vipprice, e.g. details of 1200
                            // and 800 give 20.0.
                            SingleOrder[] singleOrders = ((ComboOrder) p).getDetails();
                            if (singleOrders != null) {
                                for (SingleOrder singleOrder : singleOrders) {
                                    vipprice += singleOrder.getFoodInfo().getPrice() * 0.01;
                                }
                            }
                        } else {
                            //套餐按菜定
                            vipprice = foodpricetotal / num - ((ComboOrder) p).getComboInfo().getVipPrice() * 0.01;

                        }
                    }
                } else {
                    vipprice = need;
                }
            }

            //类型套餐
            SingleOrder comboSorders[] = ((ComboOrder) p).getDetails();
            for (int i = 0; i < comboSorders.length; i++) {
                if (comboSorders.length < 2) {
                } else {
                    int j = (int) (comboSorders[1].getNum() / comboSorders[0].getNum());
                    if (j <= 0) {
                        j = (int) (comboSorders[0].getNum() / comboSorders[1].getNum());
                    }
                }
            }

            //遍历套餐明细 计算套餐菜式价格
            for (SingleOrder comboSorder : comboSorders) {
                //换菜类型套餐
                if (((ComboOrder) p).getComboInfo().getType() == 2) {
                    ComboFoodItem switchs[] = ((ComboOrder) p).getComboInfo().getItems();
                    if (switchs != null && switchs.length > 0) {
                        for (ComboFoodItem switchItem : switchs) {
                            if (switchItem.getSwitchs() != null && switchItem.getSwitchs().length > 0) {
                                for (ComboFoodItem itemsSwitch : switchItem.getSwitchs()) {
                                    //相对 则替换价格
                                    if (itemsSwitch != null && itemsSwitch.getFoodInfo().getId().equals(comboSorder.getFoodInfo().getId())) {
                                        if (itemsSwitch.getItemid() == comboSorder.getItemid()) {
                                            vipprice += (isVipCalc && isUseVipPrice) ? itemsSwitch.getAddPrice() * 0.01 : 0;

                                            if (comboSorder.getPractices() != null) {
                                                //加料
                                                for (FoodPractice practice : comboSorder.getPractices()) {
                                                    if (practice != null) {
                                                        switch (practice.getAddMoneyType()) {
                                                            case 1:
                                                                vipprice += (isVipCalc && isUseVipPrice) ? practice.getAddMoneyValue() * itemsSwitch.getNum() * 0.0001 : 0;
                                                                originalPrice += practice.getAddMoneyValue() * itemsSwitch.getNum() * 0.0001;
                                                                break;
                                                            case 2:
                                                                //加价率时 套餐原值 ，使用 加料率方式 换菜计算
                                                                vipprice += (isVipCalc && isUseVipPrice) ? itemsSwitch.getFoodInfo().getPrice() * practice.getAddMoneyValue() * itemsSwitch.getNum() * 1e-08 : 0;
                                                                originalPrice += itemsSwitch.getFoodInfo().getPrice() * practice.getAddMoneyValue() * itemsSwitch.getNum() * 1e-08;
                                                                break;
                                                        }

                                                    }
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                //计算方案价格
                if (((ComboOrder) p).getComboInfo().getType() != 3 && ((ComboOrder) p).getComboInfo().getType() != 4) {
                    //加办法 加价
                    if (comboSorder != null && comboSorder.getPractice() != null) {
                        //加料
                        FoodPractice[] practices = comboSorder.getPractices();

                        // Types other than 3 and 4 add practice surcharges only through combo
                        // items whose item id matches the detail. Every matching item adds once,
                        // so duplicate item ids add the surcharge again.
                        for (int i = 0; i < (practices == null ? 0 : practices.length); i++) {
                            if (practices[i] != null) {

                                switch (practices[i].getAddMoneyType()) {
                                    case 1:
                                        //组套餐 所有菜的加价明细
                                        for (ComboFoodItem item : ((ComboOrder) p).getComboInfo().getItems()) {
                                            //对应的ComboOrder id 相同
                                            if (item.getItemid() == comboSorder.getItemid()) {
                                                // The fixed surcharge is scaled by detail quantity
                                                // over combo quantity: value 500 with detail num 2
                                                // and combo num 1 gives 5.0 * 2 / 1 = 10.0.
                                                vipprice +=  (isVipCalc && isUseVipPrice) ? practices[i].getAddMoneyValue() * 0.01 * comboSorder.getNum() / ((ComboOrder) p).getNum() : 0;
                                                originalPrice += practices[i].getAddMoneyValue() * 0.01 * comboSorder.getNum() / ((ComboOrder) p).getNum();
                                            }
                                        }
                                        break;
                                    case 2:
                                        //按原值计算加价率
                                        //获取菜品规格
                                        double specPrice = 0.01 * (comboSorder.getSpecification() != null ? comboSorder.getSpecification().getPrice() : comboSorder.getFoodInfo().getPrice());
                                        for (ComboFoodItem item : ((ComboOrder) p).getComboInfo().getItems()) {
                                            //对应的ComboOrder id 相同
                                            if (item.getItemid() == comboSorder.getItemid()) {
                                                vipprice +=  (isVipCalc && isUseVipPrice) ? practices[i].getAddMoneyValue() * specPrice * comboSorder.getNum() / ((ComboOrder) p).getNum() / (10000) : 0;//加基
                                                originalPrice += practices[i].getAddMoneyValue() * specPrice * comboSorder.getNum() / ((ComboOrder) p).getNum() / (10000);//加基
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                 //加价率，加价
                } else if (((ComboOrder) p).getComboInfo().getType() == 3 || ((ComboOrder) p).getComboInfo().getType() == 4) {
                    // Types 3 and 4 apply the same quantity-scaled fixed and rate surcharges
                    // directly, without matching combo items.
                    if (comboSorder != null && comboSorder.getPractice() != null) {
                        FoodPractice practices[] = comboSorder.getPractices();
                        for (int i = 0; i < (practices == null ? 0 : practices.length); i++) {
                            if (practices[i] != null) {
                                switch (practices[i].getAddMoneyType()) {
                                    case 1:
                                        vipprice += (isVipCalc && isUseVipPrice) ? practices[i].getAddMoneyValue() * 0.01 * comboSorder.getNum() / ((ComboOrder) p).getNum() : 0;
                                        originalPrice += practices[i].getAddMoneyValue() * 0.01 * comboSorder.getNum() / ((ComboOrder) p).getNum();
                                        break;
                                    case 2:
                                        //按原值计算
                                        double specPrice = 0.01 * (comboSorder.getSpecification() != null ? comboSorder.getSpecification().getPrice() : comboSorder.getFoodInfo().getPrice());
                                        vipprice += (isVipCalc && isUseVipPrice) ? practices[i].getAddMoneyValue() * specPrice * comboSorder.getNum() / ((ComboOrder) p).getNum() / (10000) : 0;
                                        originalPrice += practices[i].getAddMoneyValue() * specPrice * comboSorder.getNum() / ((ComboOrder) p).getNum() / (10000);
                                        break;
                                }
                            }
                        }
                    }
                }
                //筛选结算时方案，显示结算方案
                if (p.getFoodActivityDetail() != null) {
                    // This is set inside the detail loop, so a combo with no detail lines keeps
                    // priceType 0 even under an activity.
                    priceType = 1;
                }

                // This runs on every detail pass, after that detail's surcharges. With
                // isUseVipPrice false, vipprice becomes need. For non-type-2 combos with priceType
                // bit 2, it is reset to per-unit subtotal minus the VIP price, which replaces the
                // surcharges added above.
                if (isVipCalc) {
                    if (!isUseVipPrice) {
                        vipprice = need;
                    } else {
                        if (((ComboOrder) p).getComboInfo().getType() != 2) {
                            //套餐按菜定 计算VIP
                            if ((((ComboOrder) p).getComboInfo().getPriceType() & 2) == 2) {
                                vipprice = foodpricetotal / num - ((ComboOrder) p).getComboInfo().getVipPrice() * 0.01;
                            }
                        }

                    }
                }

                // Both values pass through DoubleValue4To3To2 on each detail pass; with no detail
                // lines they keep their raw values.
                foodpricetotal = BigDecimal4To3To2.DoubleValue4To3To2(foodpricetotal);
                need = BigDecimal4To3To2.DoubleValue4To3To2(need);

                // These are also assigned inside the loop, so a combo with no details leaves both
                // discounts at 0.
                singlediscount = p.getDiscounts() != null ? p.getDiscounts().getSingleDiscount() + p.getDiscounts().getTimeDiscount() : 0D;
                combodiscount = p.getDiscounts() != null ? p.getDiscounts().getComboDiscount() : 0D;
            }
        } else if (p instanceof SingleOrder) {
            FoodSpecification specification = p.getSpecification();
            FoodActivityDetail activityDetail = p.getFoodActivityDetail();
            // The activity price wins only without a specification or when the specification's
            // option bit 1 is set; otherwise the specification price, else the food price,
            // applies. Example: specification 2000 with option 0 and activity 1500 gives 20.0;
            // with option 1 it gives 15.0.
            need = activityDetail != null ? (specification != null ? ((specification.getOption() & 1) == 1 ? activityDetail.getPrice() * 0.01 : specification.getPrice() * 0.01) : activityDetail.getPrice() * 0.01) : (specification != null ? specification.getPrice() * 0.01 : p.getFoodInfo().getPrice() * 0.01);
            //是否打包，星期方案等
            priceType = activityDetail != null ? 1 : 0;
            // originalPrice never includes activity pricing or practice surcharges for single
            // items.
            originalPrice = specification != null ? specification.getPrice() * 0.01 : p.getFoodInfo().getPrice() * 0.01;
            if (isVipCalc && isUseVipPrice) {
                // The VIP price follows the same precedence as need, and only when both VIP
                // switches are on.
                vipprice = activityDetail != null ? (specification != null ? ((specification.getOption() & 1) == 1 ? activityDetail.getVipPrice() * 0.01 : specification.getVipPrice() * 0.01) : activityDetail.getVipPrice() * 0.01) : (specification != null ? specification.getVipPrice() * 0.01 : p.getFoodInfo().getVipPrice() * 0.01);
            }
            // The subtotal starts from the list price times num; practice surcharges are added
            // after the loop.
            foodpricetotal = specification != null ? specification.getPrice() * 0.01 * num : (p.getFoodInfo().getPrice() * 0.01 * num);// 小计
            // 加料价格
            FoodPractice[] practices = p.getPractices();
            double diffPriceTotal = 0;
            // price freezes the base need, so each rate practice is taken on the base rather than
            // on earlier additions. For example, need 20 with two 1000 rates reaches 24.0, not
            // 24.2.
            double price = need;
            final double BAISEC = 10000;

            //方案 按菜定 vip价格基数 计算增价率价格
            double vipPirceBase = vipprice;

            // Under an activity with VIP pricing on, rate surcharges on the VIP price use the
            // specification's VIP price, else the food's VIP price, rather than the activity VIP
            // price.
            if (activityDetail != null && isVipCalc && isUseVipPrice) {
                if (activityDetail != null) {
                    if (specification != null) {
                        vipPirceBase = specification.getVipPrice() * 0.01;
                    } else {
                        vipPirceBase = p.getFoodInfo().getVipPrice() * 0.01;
                    }
                } else {
                    vipPirceBase = p.getFoodInfo().getVipPrice() * 0.01;
                }
            }

            // Each practice moves three totals: vipprice (only with both switches on), the
            // subtotal surcharge diffPriceTotal, and the unit price need.
            for (int i = 0; i < (practices == null ? 0 : practices.length); i++) {
                if (practices[i] != null) {
                    switch (practices[i].getAddMoneyType()) {
                        case 1:
                            vipprice += (isVipCalc && isUseVipPrice) ? practices[i].getAddMoneyValue() * 0.01 : 0;
                            // Weighed food adds a fixed surcharge once rather than per unit of
                            // weight. On a joined-table order it is multiplied by the number of
                            // table names, e.g. 300 across 3 tables adds 9.0. Other food
                            // multiplies it by num.
                            if (p.getFoodInfo().isWeight()) {//称重菜品
                                //是否接台
                                if (order != null && order.isJoinTable()) {
                                    //获取子单台号个数
                                    diffPriceTotal += practices[i].getAddMoneyValue() * 0.01 * (order != null && order.getJoinTableInfo() != null ? order.getJoinTableInfo().getTableNames().length : 1);
                                } else {
                                    diffPriceTotal += practices[i].getAddMoneyValue() * 0.01;
                                }

                            } else {
                                diffPriceTotal += practices[i].getAddMoneyValue() * 0.01 * num;
                            }
                            need += practices[i].getAddMoneyValue() * 0.01;
                            break;
                        case 2:

                            // The rate surcharge on the subtotal uses the list price: 2000 with
                            // value 500 and num 2 gives 20 * 500 / 10000 * 2 = 2.0.
                            diffPriceTotal += (specification != null ? specification.getPrice() * 0.01 : p.getFoodInfo().getPrice() * 0.01) * (practices[i].getAddMoneyValue()) / BAISEC * num;
                            vipprice += (isVipCalc && isUseVipPrice) ? practices[i].getAddMoneyValue() * vipPirceBase / BAISEC : 0;


                            // When need was taken from the activity through the specification's
                            // option bit, the rate is based on the specification price instead of
                            // the activity price.
                            if (activityDetail != null && specification != null && (specification.getOption() & 1) == 1) {
                                need += (specification.getPrice() * 0.01 * (practices[i].getAddMoneyValue()) / BAISEC);
                            } else {
                                need += practices[i].getAddMoneyValue() * price / BAISEC;
                            }
                            break;
                    }

                }
            }
            // Surcharges join the list-price subtotal only here, after every practice has been
            // counted.
            foodpricetotal += diffPriceTotal;
            //称重商品，单价由需金额 / 数量算出
            if (p.getFoodInfo().isWeight() && foodproperty == 0) {
                // For weighed items with foodproperty 0, the line's own total replaces everything
                // above. For example, a total of 36.0 over num 1.5 gives need 24.0.
                need = p.getNeed() / num;
                foodpricetotal = p.getNeed();

            }

            //计时
            if (p.getFoodInfo().isRealTime() && foodproperty == 0) {
                // Timed items with foodproperty 0 also take the subtotal and need from the line
                // total. They copy need into vipprice under VIP calculation and set priceType 2,
                // which replaces the activity's 1.
                singlediscount = p.getDiscounts() != null ? p.getDiscounts().getSingleDiscount() + p.getDiscounts().getTimeDiscount() : 0D;
                foodpricetotal = p.getNeed();
                need = p.getNeed() / num;
                if (isVipCalc) {
                    vipprice = need;
                }
                priceType = 2;
            } else {
                singlediscount = p.getDiscounts() != null ? p.getDiscounts().getSingleDiscount() + p.getDiscounts().getTimeDiscount() : 0D;
            }

            // Under VIP calculation, a price change on this line or isUseVipPrice being false
            // makes the VIP price equal the final unit price, surcharges included.
            if (isVipCalc && (!isUseVipPrice || isChangePrice(singleDiscounts, p))) {
                vipprice = need;
            }

            // Single items are normalized once here, after every override has run.
            foodpricetotal = BigDecimal4To3To2.DoubleValue4To3To2(foodpricetotal);
            need = BigDecimal4To3To2.DoubleValue4To3To2(need);

            // Plain items carry no combo discount.
            combodiscount = 0D;
        }
        // From here on, the tail matches the three-argument form: operator info, option flags,
        // commission, specification name, practice names and discount reason.
        this.integralresistcash = 0D;
        // 操作信息
        FoodOpInfo opInfo = p.getOpInfo();
        if (opInfo != null) {
            this.opid = opInfo.getOpId();
            this.opname = opInfo.getOpName();
            this.optime = opInfo.getOpTime();
            this.opPrivilegeId = opInfo.getPrivilegeId();
            this.opPrivilegeName = opInfo.getPrivilegeName();

        }

        this.optionnum = p.getOption();

        // Example: optionnum 6 becomes 2.
        if (isFree) {
            //有免服务费属性则去除该属性
            optionnum = optionnum & (~4);
        }
        this.partdiscount = fd.getPartDiscount();
        this.printstate = p.getPrintState();
        this.reason = p.getReason();
        this.starttime = p.getStartTime();
        this.waiterid = p.getWaiterId();
        this.waitername = p.getWaiterName();
        this.foodcategoryname = p.getFoodType();
        this.detailid = p.getDetailId();
        FoodCommission fc = p.getCommission();
        // cutamounts is the commission value over 100.0, e.g. 250 gives 2.5.
        if (fc != null) {
            this.cuttype = String.valueOf(fc.getType());
            this.cutamounts = fc.getValue() / 100.0;
            this.cutid = fc.getNumberId();
            this.cutname = fc.getName();
        }
        // 规格
        FoodSpecification specification = p.getSpecification();
        // 做法
        FoodPractice[] practices = p.getPractices();

        if (specification != null) {
            this.foodnorms = specification.getName();
        }
        this.foodmethod = FoodPractice.getName(practices);

        // The first non-null discount with a matching detail id supplies discountReason.
        if (singleDiscounts != null) {
            for (int i = 0; i < singleDiscounts.length; i++) {
                SingleDiscount sd = singleDiscounts[i];
                if (sd == null) {
                    continue;
                }
                if (sd.getDetailId().equals(detailid)) {
                    discountReason = sd.getDiscountReason();
                    break;
                }
            }
        }

    }


    /**
     * Gives read an empty record to fill.
     */
    @Override
    public CloudSingleOrder newObject() {
        return new CloudSingleOrder();
    }

    /**
     * Sizes an array of records.
     */
    @Override
    public CloudSingleOrder[] newArray(int size) {
        return new CloudSingleOrder[size];
    }

    /**
     * Returns the isPrice flag of the first discount whose detail id matches the order line. It
     * returns false when either argument is null or nothing matches. Null entries are skipped.
     */
    public boolean isChangePrice(SingleDiscount[] singleDiscounts, SingleOrder singleOrder) {
        boolean isPrice = false;
        //判断是否改变了菜品的价格 影响vip价格
        if (singleDiscounts != null && singleOrder != null) {
            for (int j = 0; j < singleDiscounts.length; j++) {
                SingleDiscount singleDiscountInfo = singleDiscounts[j];
                if (singleDiscountInfo == null) {
                    continue;
                }
                // The discount's id is the receiver of equals, so a null detail id on the order
                // line simply never matches.
                if (singleDiscountInfo.getDetailId().equals(singleOrder.getDetailId())) {
                    isPrice = singleDiscountInfo.isIsPrice();
                    break;
                }
            }
        }
        return isPrice;
    }

    /**
     * Writes the fields in the exact order that read(DataInput) consumes them; priceType and
     * originalPrice are left out. Any throwable stops writing part-way and returns false.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean isContinue = false;
        try {
            dout.writeInt(this.countnum);
            dout.writeFloat(this.num);
            dout.writeDouble(this.discount);
            dout.writeLong(this.finishtime);
            dout.writeUTF(this.foodid);
            dout.writeDouble(this.fulldiscoun);
            dout.writeUTF(this.memo);
            dout.writeUTF(this.method);
            dout.writeUTF(this.name);
            dout.writeDouble(this.need);
            dout.writeDouble(this.foodpricetotal);
            dout.writeDouble(this.integralresistcash);
            dout.writeUTF(this.opid);
            dout.writeUTF(this.opname);
            dout.writeUTF(this.opPrivilegeId);
            dout.writeUTF(this.opPrivilegeName);
            dout.writeLong(this.optime);
            dout.writeInt(this.optionnum);
            dout.writeDouble(this.partdiscount);
            dout.writeInt(this.printstate);
            dout.writeDouble(this.vipdiscount);
            dout.writeDouble(this.vipprice);
            dout.writeUTF(this.reason);
            dout.writeDouble(this.singlediscount);
            dout.writeLong(this.starttime);
            dout.writeUTF(this.waiterid);
            dout.writeUTF(this.waitername);
            dout.writeDouble(this.combodiscount);
            dout.writeInt(this.foodproperty);
            dout.writeUTF(this.detailid);
            dout.writeInt(this.ordernum);
            dout.writeUTF(this.cuttype);
            dout.writeDouble(this.cutamounts);
            dout.writeUTF(this.cutid);
            dout.writeUTF(this.cutname);
            dout.writeUTF(this.foodcategoryname);
            dout.writeUTF(this.foodnorms);
            dout.writeUTF(this.foodmethod);
            dout.writeUTF(this.discountReason);
            dout.writeInt(this.comboGroupNo);
            isContinue = true;
        } catch (Throwable e) {
        }
        return isContinue;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads the fields in write order. On failure it returns false, with the fields read so
        // far already overwritten and the rest unchanged.
        boolean isContinue = false;
        try {
            this.countnum = din.readInt();
            this.num = din.readFloat();
            this.discount = din.readDouble();
            this.finishtime = din.readLong();
            this.foodid = din.readUTF();
            this.fulldiscoun = din.readDouble();
            this.memo = din.readUTF();
            this.method = din.readUTF();
            this.name = din.readUTF();
            this.need = din.readDouble();
            this.foodpricetotal = din.readDouble();
            this.integralresistcash = din.readDouble();
            this.opid = din.readUTF();
            this.opname = din.readUTF();
            this.opPrivilegeId = din.readUTF();
            this.opPrivilegeName = din.readUTF();
            this.optime = din.readLong();
            this.optionnum = din.readInt();
            this.partdiscount = din.readDouble();
            this.printstate = din.readInt();
            this.vipdiscount = din.readDouble();
            this.vipprice = din.readDouble();
            this.reason = din.readUTF();
            this.singlediscount = din.readDouble();
            this.starttime = din.readLong();
            this.waiterid = din.readUTF();
            this.waitername = din.readUTF();
            this.combodiscount = din.readDouble();
            this.foodproperty = din.readInt();
            this.detailid = din.readUTF();
            this.ordernum = din.readInt();
            this.cuttype = din.readUTF();
            this.cutamounts = din.readDouble();
            this.cutid = din.readUTF();
            this.cutname = din.readUTF();
            this.foodcategoryname = din.readUTF();
            this.foodnorms = din.readUTF();
            this.foodmethod = din.readUTF();
            this.discountReason = din.readUTF();
            this.comboGroupNo = din.readInt();
            isContinue = true;
        } catch (Throwable e) {
        }
        return isContinue;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            this.countnum = din.readInt("countnum");
            this.num = din.readFloat("num");
            this.discount = din.readDouble("discount");
            this.finishtime = din.readLong("finishtime");
            this.foodid = din.readUTF("foodid");
            this.fulldiscoun = din.readDouble("fulldiscoun");
            this.memo = din.readUTF("memo");
            this.method = din.readUTF("method");
            this.name = din.readUTF("name");
            this.need = din.readDouble("need");
            this.foodpricetotal = din.readDouble("foodpricetotal");
            this.integralresistcash = din.readDouble("integralresistcash");
            this.opid = din.readUTF("opid");
            this.opname = din.readUTF("opname");
            this.opPrivilegeId = din.readUTF("opPrivilegeId");
            this.opPrivilegeName = din.readUTF("opPrivilegeName");
            this.optime = din.readLong("optime");
            this.optionnum = din.readInt("optionnum");
            this.partdiscount = din.readDouble("partdiscount");
            this.printstate = din.readInt("printstate");
            this.vipdiscount = din.readDouble("vipdiscount");
            this.vipprice = din.readDouble("vipprice");
            this.reason = din.readUTF("reason");
            this.singlediscount = din.readDouble("singlediscount");
            this.starttime = din.readLong("starttime");
            this.waiterid = din.readUTF("waiterid");
            this.waitername = din.readUTF("waitername");
            this.combodiscount = din.readDouble("combodiscount");
            this.foodproperty = din.readInt("foodproperty");
            this.detailid = din.readUTF("detailid");
            this.ordernum = din.readInt("ordernum");
            this.cuttype = din.readUTF("cuttype");
            this.cutamounts = din.readDouble("cutamounts");
            this.cutid = din.readUTF("cutid");
            this.cutname = din.readUTF("cutname");
            this.foodcategoryname = din.readUTF("foodcategoryname");
            this.foodnorms = din.readUTF("foodnorms");
            this.foodmethod = din.readUTF("foodmethod");
            this.discountReason = din.readUTF("discountReason");
            this.comboGroupNo = din.readInt("comboGroupNo");
            this.priceType = din.readInt("priceType");
            this.originalPrice = din.readDouble("originalPrice");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("countnum", this.countnum);
            dout.put("num", this.num);
            dout.put("discount", this.discount);
            dout.put("finishtime", this.finishtime);
            dout.put("foodid", this.foodid);
            dout.put("fulldiscoun", this.fulldiscoun);
            dout.put("memo", this.memo);
            dout.put("method", this.method);
            dout.put("name", this.name);
            dout.put("need", this.need);
            dout.put("foodpricetotal", this.foodpricetotal);
            dout.put("integralresistcash", this.integralresistcash);
            dout.put("opid", this.opid);
            dout.put("opname", this.opname);
            dout.put("opPrivilegeId", this.opPrivilegeId);
            dout.put("opPrivilegeName", this.opPrivilegeName);
            dout.put("optime", this.optime);
            dout.put("optionnum", this.optionnum);
            dout.put("partdiscount", this.partdiscount);
            dout.put("printstate", this.printstate);
            dout.put("vipdiscount", this.vipdiscount);
            dout.put("vipprice", this.vipprice);
            dout.put("reason", this.reason);
            dout.put("singlediscount", this.singlediscount);
            dout.put("starttime", this.starttime);
            dout.put("waiterid", this.waiterid);
            dout.put("waitername", this.waitername);
            dout.put("combodiscount", this.combodiscount);
            dout.put("foodproperty", this.foodproperty);
            dout.put("detailid", this.detailid);
            dout.put("ordernum", this.ordernum);
            dout.put("cuttype", this.cuttype);
            dout.put("cutamounts", this.cutamounts);
            dout.put("cutid", this.cutid);
            dout.put("cutname", this.cutname);
            dout.put("foodcategoryname", this.foodcategoryname);
            dout.put("foodnorms", this.foodnorms);
            dout.put("foodmethod", this.foodmethod);
            dout.put("discountReason", this.discountReason);
            dout.put("comboGroupNo", this.comboGroupNo);
            dout.put("priceType", this.priceType);
            dout.put("originalPrice", this.originalPrice);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public int getCountnum() {
        return countnum;
    }

    public void setCountnum(int countnum) {
        this.countnum = countnum;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public long getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(long finishtime) {
        this.finishtime = finishtime;
    }

    public String getFoodid() {
        return foodid;
    }

    public void setFoodid(String foodid) {
        this.foodid = foodid;
    }

    public double getFulldiscoun() {
        return fulldiscoun;
    }

    public void setFulldiscoun(double fulldiscoun) {
        this.fulldiscoun = fulldiscoun;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unit price: the combo total divided by num in the seven-argument form, and the raw combo
     * total in the three-argument form.
     */
    public double getNeed() {
        return need;
    }

    /**
     * Setters store values as given, without the 0.01 scaling or normalization the constructors
     * apply.
     */
    public void setNeed(double need) {
        this.need = need;
    }

    /**
     * The subtotal for the whole line, surcharges included where the constructor added them.
     */
    public double getFoodpricetotal() {
        return foodpricetotal;
    }

    public void setFoodpricetotal(double foodpricetotal) {
        this.foodpricetotal = foodpricetotal;
    }

    public double getIntegralresistcash() {
        return integralresistcash;
    }

    public void setIntegralresistcash(double integralresistcash) {
        this.integralresistcash = integralresistcash;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getOpPrivilegeId() {
        return opPrivilegeId;
    }

    public void setOpPrivilegeId(String opPrivilegeId) {
        this.opPrivilegeId = opPrivilegeId;
    }

    public String getOpPrivilegeName() {
        return opPrivilegeName;
    }

    public void setOpPrivilegeName(String opPrivilegeName) {
        this.opPrivilegeName = opPrivilegeName;
    }

    public long getOptime() {
        return optime;
    }

    public void setOptime(long optime) {
        this.optime = optime;
    }

    /**
     * The bit of value 4 is already cleared when the line was built with isFree.
     */
    public int getOptionnum() {
        return optionnum;
    }

    public void setOptionnum(int optionnum) {
        this.optionnum = optionnum;
    }

    public double getPartdiscount() {
        return partdiscount;
    }

    public void setPartdiscount(double partdiscount) {
        this.partdiscount = partdiscount;
    }

    public int getPrintstate() {
        return printstate;
    }

    public void setPrintstate(int printstate) {
        this.printstate = printstate;
    }

    public double getVipdiscount() {
        return vipdiscount;
    }

    public void setVipdiscount(double vipdiscount) {
        this.vipdiscount = vipdiscount;
    }

    /**
     * 0 unless the line carried a VIP discount (three-argument form) or isVipCalc was set
     * (seven-argument form).
     */
    public double getVipprice() {
        return vipprice;
    }

    public void setVipprice(double vipprice) {
        this.vipprice = vipprice;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public double getSinglediscount() {
        return singlediscount;
    }

    public void setSinglediscount(double singlediscount) {
        this.singlediscount = singlediscount;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public String getWaiterid() {
        return waiterid;
    }

    public void setWaiterid(String waiterid) {
        this.waiterid = waiterid;
    }

    public String getWaitername() {
        return waitername;
    }

    public void setWaitername(String waitername) {
        this.waitername = waitername;
    }

    public double getCombodiscount() {
        return combodiscount;
    }

    public void setCombodiscount(double combodiscount) {
        this.combodiscount = combodiscount;
    }

    public int getFoodproperty() {
        return foodproperty;
    }

    public void setFoodproperty(int foodproperty) {
        this.foodproperty = foodproperty;
    }

    public String getDetailid() {
        return detailid;
    }

    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public String getCuttype() {
        return cuttype;
    }

    public void setCuttype(String cuttype) {
        this.cuttype = cuttype;
    }

    /**
     * Already divided by 100 at construction.
     */
    public double getCutamounts() {
        return cutamounts;
    }

    public void setCutamounts(double cutamounts) {
        this.cutamounts = cutamounts;
    }

    public String getCutid() {
        return cutid;
    }

    public void setCutid(String cutid) {
        this.cutid = cutid;
    }

    public String getCutname() {
        return cutname;
    }

    public void setCutname(String cutname) {
        this.cutname = cutname;
    }

    public String getFoodcategoryname() {
        return foodcategoryname;
    }

    public void setFoodcategoryname(String foodcategoryname) {
        this.foodcategoryname = foodcategoryname;
    }

    public String getFoodnorms() {
        return foodnorms;
    }

    public void setFoodnorms(String foodnorms) {
        this.foodnorms = foodnorms;
    }

    public String getFoodmethod() {
        return foodmethod;
    }

    public void setFoodmethod(String foodmethod) {
        this.foodmethod = foodmethod;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public int getComboGroupNo() {
        return comboGroupNo;
    }

    public void setComboGroupNo(int comboGroupNo) {
        this.comboGroupNo = comboGroupNo;
    }

    /**
     * 0 from the three-argument form; the seven-argument form sets 1 for activity pricing and 2
     * for timed items.
     */
    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Only the JSON methods carry this value, so it is 0 after a binary round trip.
     */
    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }
}

/*
 * Builds the print template for a restaurant bill: a pre-settlement bill for types 3 and 17, a
 * settlement bill otherwise, with member-price columns for types 15 and 17. buildModel appends
 * every section to one outer group in call order: the logo and name, the title row, the header
 * lines, the food table, the discounts, the payments, the closing text, addWeiXinPayQRCode's block
 * on pre-bills only, and the bottom logo. Repeating parts such as dishes, combos, payments and the
 * member block are elements of type 3, and each one carries its own ViewPrintModel built by a
 * new...Model method. The food header in addFood and the dish-row models compute column margins
 * with the same unit-index arithmetic. The section marker ids rise in print order, from ID_CHECKER
 * (1000) to ID_BOTTOM_LOGO (300000).
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

/**
 *
 * 账单
 *
 */
public class BillModel extends BasePrintModelBuilder {
    private static final String TAG = "BillModel";
    //是否把套餐展开
    private static final boolean SHOW_COMBO_GROUP = true;
    //套餐是否加入对应的额外单品
    public static final boolean COMBO_ADD_SPLIT = false;

    //菜品表头
    public static final int ID_FOOD_TITLE_END = 5100;

    public static final boolean TYPE_ADD_SPLIT = true;
    //套餐开始的位置
    public static final int ID_COMBO_FOOD_START = 9000;
    //标题后第一条分隔线
    public static final int ID_FIRST_SPLIT = 5000;
    //收银员
    public static final int ID_CHECKER = 1000;
    //单品结束的位置
    public static final int ID_FOOD_END = 50000;
    //折扣开始
    public static final int ID_DISCOUNT_START = 60000;
    //结束信息开始的位置
    public static final int ID_END_START = 200000;
    //底部logo
    public static final int ID_BOTTOM_LOGO = 300000;
    //押金行，主体结束的位置
    public static final int ID_BODY_END = 100000;
    //发票抬头的位置
    public static final int ID_INVOICE_TITLE = 100000+10000;

    /**
     * Both are fixed at construction. type picks the pre-bill and member choices in buildModel and
     * is returned by getType.
     */
    private final String modelName;
    private final int type;
    /**
     * addFood sets these to the price, quantity and total column margins while it builds the food
     * header. moneyOff is read later in the same method for the box and delivery fee amounts, so
     * it stays 0 until that header has been built.
     */
    private int priceOff = 0;
    private int numOff = 0;
    private int moneyOff = 0;

    public BillModel(int type, String name) {
        this.type = type;
        modelName = name;
    }

    @Override
    protected final void buildModel(ViewPrintData layout) {
        // Types 3 and 17 are pre-bills, and 15 and 17 carry member pricing, so 17 is both. Any
        // other type gives a settlement bill without member columns.
        boolean preBill = type == 3 || type == 17;
        boolean vip = type == 15 || type == 17;
        buildModel(layout, preBill, vip);
    }

    protected final void buildModel(ViewPrintData layout, boolean preBill, boolean vip) {
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2));
        // Each section below is appended to this group in call order, so reordering these calls
        // reorders the printed bill.
        ViewPrintGroup head = new ViewPrintGroup((byte) 2);
        layout.setGroup(head);
        //顶部logo
        addTopLogo(head);
        head.add(newVarStringElement("%s", 0, 0, bigFont, "餐厅名称"),new PrintLayoutParams(1));
        addBlank(head,30);

        ViewPrintGroup title = new ViewPrintGroup();
        // Title row: the bill kind, then a dash and the takeout attribute, which share condition
        // 19, then the settlement attribute under condition 0. When is58 is set, every part
        // switches to elemebigFont.
        title.add(newStringElement(preBill ? "预结单" : "结账单", 0, is58 ? elemebigFont:bigFont));
        title.add(newStringElement("-",19,is58 ? elemebigFont:bigFont));
        title.add(newVarStringElement("%s",19,39,is58 ? elemebigFont:bigFont,"(外卖/外带)属性"));
        title.add(newVarStringElement("%s", 0, 1, is58 ? elemebigFont:bigFont, "结账属性"));
        head.add(title,new PrintLayoutParams(1));
        addBlank(head,30);
        //头部
        addTitle(head, preBill);
        //主体部分
        addFood(head, preBill, vip);
        //折扣部分
        addDiscountInfo(head, vip, preBill);
        //付款部分
        addPay(head, preBill);
        //结束标签
        ViewPrintFont smallItemFont = ViewPrintFont.SMALL_ITEM_FONT;
        if(is58) {
            smallItemFont = ViewPrintFont.SMALL_ITEM_FONT_58;
        }
        // The free-order reason line uses the smaller item font, and is58 switches it the same way
        // it switches the title fonts.
        addLine(head, "免单原因", "%s",72,1,smallItemFont );
        addBillEnd(head);
        //二维码到结束
        if (preBill) {
            // Only pre-bills get the QR block, which sits after the closing text and before the
            // bottom logo.
            addWeiXinPayQRCode(head);
        }
        addBottomLogo(head, ID_BOTTOM_LOGO);
    }

    protected void addTitle(ViewPrintGroup head, boolean preBill) {
        TableTitle.buildPreOrdain(this, head, 31, 47, 48);
        TableTitle.buildH5(this,head,32,42,49,50);
        TableTitle.buildBillTableTitle(this,head,20,21,3,36,27,42);
        addLine(head, "人数", "%d", 5);
        addLine(head, "账单号", "%s", 9);
        addLine(head, "取餐号", "%s", 74,45);
        add58Line(head, "开台时间", "%s", 10);
        add58Line(head, "结账时间", "%s", 11);
        addLine(head, "服务员", "%s", 6);
        addLine(head, "收银员", "%s", 8).setId(ID_CHECKER);
        // On a settlement bill the member name goes here only when the mask-4 option is off. With
        // it on, addVipInfo prints the name inside the member block, so the name is never printed
        // twice. Pre-bills print it in neither place.
        if(!preBill && !isShowVipInfo()) {
            addLine(head, "会员姓名", "%s", 33,15);
        }
        // The split that closes the header carries ID_FIRST_SPLIT (5000), just below
        // ID_FOOD_TITLE_END (5100) on the food header that follows it.
        addSplit(head).setId(ID_FIRST_SPLIT);
    }

    /**
     * Builds one type 3 row. A type 4 title group reads the title, the discount name from titleId
     * and a closing full-width paren and colon, and the amount follows at margin valueOff. Every
     * element shares the one conditions value. Example: "全单折扣" with name data 63 and amount data
     * 13 prints as 全单折扣(name)：amount.
     */
    private ViewPrintGroup addDiscount(ViewPrintGroup head, String title, String dataFormat, int id, int conditions, int valueOff, String titleFormat, int titleId, String titleModel) {
        ViewPrintGroup father = new ViewPrintGroup((byte) 3);
        //add title
        ViewPrintGroup titleGroup = new ViewPrintGroup((byte) 4);
        titleGroup.add(newStringElement(title + "(", conditions, normalFont));
        titleGroup.add(newVarStringElement(titleFormat, conditions, titleId, normalFont, titleModel));
        titleGroup.add(newStringElement(")：", conditions, normalFont));
        father.add(titleGroup);

        //add value
        ViewPrintGroup valueGroup = new ViewPrintGroup();
        valueGroup.add(newVarStringElement(dataFormat, conditions, id, normalFont, title));
        father.add(valueGroup, new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return head.add(father);
    }
    private ViewPrintGroup addOutDis(ViewPrintGroup head, String title, String dataFormat, int id, int conditions, int valueOff, String titleFormat, int titleId, String titleModel) {
        ViewPrintGroup father = new ViewPrintGroup((byte) 3);
        //add title
        ViewPrintGroup titleGroup = new ViewPrintGroup((byte) 4);
        titleGroup.add(newStringElement(title + "(", conditions, normalFont));
        titleGroup.add(newVarStringElement(titleFormat, conditions, titleId, normalFont, titleModel));
        titleGroup.add(newStringElement(")：", conditions, normalFont));
        father.add(titleGroup);

        //add value
        ViewPrintGroup valueGroup = new ViewPrintGroup();
        valueGroup.add(newVarStringElement(dataFormat, conditions, id, normalFont, title));
        father.add(valueGroup, new PrintLayoutParams().setMargins(valueOff, 0, 0, 0));
        return head.add(father);
    }
    protected void addDiscountInfo(ViewPrintGroup head, boolean showVip, boolean preBill) {
        // valueOff comes from the inherited getValueOff and is the left margin of every amount in
        // this section, so the figures form one column.
        int valueOff = getValueOff();
        //服务费
        addLine(head, "服务费", "%.2f", 17,6,valueOff).setId(ID_DISCOUNT_START);
        String format = "%.2f";
        //应收金额
        if (!preBill) {
            addLine(head, "应收合计", "%.2f", 55, 6, valueOff, ViewPrintFont.MID_FONT);
            addVirtualSplit(head, 0);//第一个虚线段
        }
        format = preBill?"%.2f":"%.2f";
        // The member discounts appear here only on settlement bills. A member pre-bill gets the
        // same two lines, plus the member total, at the end of addFood.
        if (showVip && !preBill) {
            addLine(head, "会员价折扣",format, 66,43,valueOff);
            addDiscount(head, "会员折扣", format, 67,44, valueOff, "%s", 65, "会员卡类型名称");
        }
        addDiscount(head, "全单折扣", format, 13, 3, valueOff, "%s", 63, "全单折扣名称");
        addDiscount(head, "方案折扣", format, 15, 5, valueOff, "%s", 64, "方案折扣名称");
        //套餐折扣
        addLine(head, "套餐折扣", format, 75, 51, valueOff);
        //菜品折扣
        addLine(head, "菜品折扣", format, 14,4,valueOff);
        //赠送金额
        addLine(head, "赠送金额", format, 71,46,valueOff);
        //免单金额
        addLine(head, "免单金额", format, 18,1,valueOff);
        // Settlement bills list point cash-out, payments and coupon deductions inside the discount
        // area. Each one is a type 3 element that holds its own row model, built below with the
        // key and value conditions passed here.
        if (!preBill) {
            ViewPrintElement vipScorePay = new ViewPrintElement();
            vipScorePay.setType((byte) 3);
            vipScorePay.setModel(newBillVipScorePayModel(getValueOff(),6,1));
            head.add(vipScorePay);
            ViewPrintElement pay = new ViewPrintElement();
            pay.setType((byte) 3);
            pay.setModel(newBillPayModel(getValueOff(),4,1));
            head.add(pay);
            ViewPrintElement couponPay = new ViewPrintElement();
            couponPay.setType((byte) 3);
            couponPay.setModel(newBillCouponPayModel(getValueOff(),5,2));
            head.add(couponPay);
        }
        // Rounding gets the fixed id 60080, inside the discount range that starts at
        // ID_DISCOUNT_START (60000).
        addLine(head, "抹零", format, 21,8, valueOff).setId(60080);
        addLine(head, "系统抹零", format, 59,40, valueOff);


        // A pre-bill closes this section with a solid split and the receivable total. A settlement
        // bill closes it with the discount total in MID_FONT and a dashed split that passes 37.
        if (preBill) {
            addSplit(head);
            addLine(head, "应收合计", "%.2f", 51,0,valueOff);
        } else {
            addLine(head, "优惠合计", "%.2f", 58, 37, valueOff, ViewPrintFont.MID_FONT);
            addVirtualSplit(head, 37);
        }
    }
    protected void addPay(ViewPrintGroup head, boolean preBill) {
        // Only pre-bills get an empty line before the payments.
        if(preBill) {
            head.add(newLine(normalFont));
        }
        int valueOff = getValueOff();
        ViewPrintElement pay = new ViewPrintElement();
        pay.setType((byte) 3);
        // Uses the same payment row model as addDiscountInfo, but with key condition 3 and value
        // condition 1 on pre-bills or 3 on settlement bills.
        pay.setModel(newBillPayModel(getValueOff(),3,preBill?1:3));
        head.add(pay);
        addLine(head, "挂账人姓名", "%s", 46,30,normalFont,bigFont);
        addLine(head, "找零", "%.2f", 20,7,valueOff);
        // A pre-bill shows the amount payable. A settlement bill shows the amount received, in
        // MID_FONT.
        if(preBill) {
            addLine(head, "应付金额", "%.2f", 45,0,valueOff);
        }else{
            addLine(head, "实收金额", "%.2f", 19,0,valueOff,ViewPrintFont.MID_FONT);
        }
        // The split above the deposit passes 28, the same value the deposit line passes. Pre-bills
        // use solid splits and settlement bills dashed ones, and the same pattern repeats below.
        if(preBill) {
            addSplit(head,28);
        }else {
            super.addVirtualSplit(head, 28);
        }
        // The deposit line is marked ID_BODY_END (100000). The invoice title below gets
        // ID_INVOICE_TITLE (110000), just after it.
        addLine(head, "押金", "%.2f", 43, 28, valueOff, normalFont).setId(ID_BODY_END);
        // Only settlement bills reach this call, and addVipInfo itself adds the block only when
        // the mask-4 option is set.
        if(!preBill) {
            addVipInfo(head);
        }
        if(preBill) {
            addSplit(head);
        }else {
            super.addVirtualSplit(head,0);
        }
        addLine(head, "发票抬头", "%s", 52,33).setId(ID_INVOICE_TITLE);

    }
    /**
     * Payment row model, named 付款项 with model type 19: one type 3 row holding the method name and
     * a colon, then the amount at margin valueOff. is58 picks an ASCII colon over the full-width
     * one. The key condition covers the name and colon, the value condition covers the amount, and
     * addDiscountInfo and addPay pass different pairs.
     */
    private ViewPrintModel newBillPayModel(int valueOff , int  keyCondition,int valueCondition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("付款项");
        ret.setType(19);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup head = new ViewPrintGroup((byte) 2);
        value.setGroup(head);

        ViewPrintGroup personGroup = new ViewPrintGroup((byte) 3);
        head.add(personGroup);

        ViewPrintGroup titleGroup = new ViewPrintGroup((byte) 4);
        titleGroup.add(newVarStringElement("%s",keyCondition,0,normalFont,"付款方式名称"));
        titleGroup.add(newStringElement(is58?":":"：",keyCondition,normalFont));
        personGroup.add(titleGroup);
        personGroup.add(newVarStringElement("%.2f",keyCondition,valueCondition,normalFont,"付款金额"),new PrintLayoutParams().setMargins(valueOff,0,0,0));
        return ret;
    }
    /**
     * Same row shape and model type 19 as newBillPayModel, but the label reads name(消费 N 积分)：,
     * with N an integer taken from data id 4.
     */
    private ViewPrintModel newBillVipScorePayModel(int valueOff , int  keyCondition,int valueCondition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("会员积分抵现项");
        ret.setType(19);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup head = new ViewPrintGroup((byte) 2);
        value.setGroup(head);

        ViewPrintGroup personGroup = new ViewPrintGroup((byte) 3);
        head.add(personGroup);

        ViewPrintGroup titleGroup = new ViewPrintGroup((byte) 4);
        titleGroup.add(newVarStringElement("%s",keyCondition,0,normalFont,"付款方式名称"));
        titleGroup.add(newStringElement("(消费",keyCondition,normalFont));
        titleGroup.add(newVarStringElement("%d",keyCondition,4,normalFont,"积分抵现"));
        titleGroup.add(newStringElement("积分)：",keyCondition,normalFont));
        personGroup.add(titleGroup);
        personGroup.add(newVarStringElement("%.2f",keyCondition,valueCondition,normalFont,"付款金额"),new PrintLayoutParams().setMargins(valueOff,0,0,0));
        return ret;
    }
    /**
     * Same row shape again for coupon deductions: 券优惠(name)： followed by the deduction amount.
     */
    private ViewPrintModel newBillCouponPayModel(int valueOff , int  keyCondition,int valueCondition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("优惠项");
        ret.setType(19);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup head = new ViewPrintGroup((byte) 2);
        value.setGroup(head);

        ViewPrintGroup personGroup = new ViewPrintGroup((byte) 3);
        head.add(personGroup);

        ViewPrintGroup titleGroup = new ViewPrintGroup((byte) 4);
        titleGroup.add(newStringElement("券优惠(",keyCondition,normalFont));
        titleGroup.add(newVarStringElement("%s",keyCondition,0,normalFont,"优惠方式名称"));
        titleGroup.add(newStringElement(")：",keyCondition,normalFont));
        personGroup.add(titleGroup);
        personGroup.add(newVarStringElement("%.2f",keyCondition,valueCondition,normalFont,"优惠金额"),new PrintLayoutParams().setMargins(valueOff,0,0,0));
        return ret;
    }
    /**
     * Closing block: an empty line marked ID_END_START, then the restaurant advert, address and
     * phone as separate lines read from data ids 23, 24 and 25.
     */
    protected void addBillEnd(ViewPrintGroup head) {
        head.add(newLine(normalFont)).setId(ID_END_START);
        head.add(newVarStringElement("%s", 0, 23, normalFont, "餐厅广告"),new PrintLayoutParams(1));
        head.add(newVarStringElement("%s", 0, 24, normalFont, "餐厅地址"),new PrintLayoutParams(1));
        head.add(newVarStringElement("%s", 0, 25, normalFont, "餐厅电话"),new PrintLayoutParams(1));
    }

    @Override
    protected final String getName() {
        return modelName;
    }

    @Override
    protected final int getType() {
        return type;
    }

    /**
     * These masks are read from the inherited option field. Mask 1 adds the second single-dish
     * list in addFood on any bill, mask 0x1000000 adds it on pre-bills only, and mask 4 adds the
     * member block and drops the member name from the header. getDefaultOption returns 0, with
     * none of these masks set.
     */
    protected boolean isShowCancel() {
        return (option & 1L) > 0L;
    }

    protected boolean isShowVipInfo() {
        return (option & 4L) > 0L;
    }

    protected boolean isShowPreBillCancel() {
        return (option & 0x1000000L) > 0L;
    }

    @Override
    public long getDefaultOption() {
        return 0L;
    }

    private void addVipInfo(ViewPrintGroup head) {
        if (isShowVipInfo()) {
            ViewPrintElement vipInfo = new ViewPrintElement();
            vipInfo.setType((byte) 3);
            vipInfo.setModel(newBillVipModel());
            head.add(vipInfo);
        }
    }

    /**
     * Member block model, type 14: a split, then card number, name, spend, points earned,
     * remaining balance and remaining points. All lines use condition 0 and the normal font, with
     * %.2f for money and %d for points.
     */
    private ViewPrintModel newBillVipModel() {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("会员信息");
        ret.setType(14);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        value.setGroup(group);
        ViewPrintFont font = normalFont;
        addSplit(group);
        addLine(group, "会员卡号", "%s", 0,0,font);
        addLine(group, "会员姓名", "%s", 2,0,font);
        addLine(group, "本次消费金额", "%.2f", 4,0,font);
        addLine(group, "本次消费积分", "%d", 7,0,font);
        addLine(group, "会员剩余金额", "%.2f", 5,0,font);
        addLine(group, "会员剩余积分", "%d", 8,0,font);
        return ret;
    }

    protected void addFood(ViewPrintGroup head, boolean preBill, boolean vip) {
        int width = getWidth();
        //如果显示会员信息，则是两份价格，纸小的话，-1个空位
        int priceBlank = vip ? (is58 ? 1:2) : 1;
        // The width is cut into priceBlank + 4 equal units, and integer division drops any
        // remainder at the right edge.
        int blankPerUnit = width / (priceBlank + 4);
        ViewPrintGroup foodTitle = new ViewPrintGroup((byte) 3);
        foodTitle.add(newStringElement("  品名", 0, normalFont));
        // Columns start at successive unit indexes. Without member pricing: width 48 gives 48/5 =
        // 9 per unit, and the index starts at 2, so price, quantity and total sit at 18, 27 and
        // 36. With member pricing and without is58: 48/6 = 8, giving price 16, member price 24,
        // quantity 32 and total 40.
        int blankIndex = vip ? priceBlank : 2;
        foodTitle.add(newStringElement("单价", 0, normalFont), new PrintLayoutParams().setMargins((priceOff=blankPerUnit * blankIndex++), 0, 0, 0));

        if (vip) {
            foodTitle.add(newStringElement("会员价", 0, normalFont), new PrintLayoutParams().setMargins((blankPerUnit * blankIndex++), 0, 0, 0));
        }
        // The post-increment moves blankIndex on after each column, and the quantity header also
        // gets id ID_FOOD_TITLE_END + 4.
        foodTitle.add(newStringElement("数量", 0, normalFont), new PrintLayoutParams().setMargins((numOff=(blankPerUnit * blankIndex++)), 0, 0, 0)).setId(ID_FOOD_TITLE_END + 4);
        foodTitle.add(newStringElement("总额", 0, normalFont), new PrintLayoutParams().setMargins((moneyOff=(blankPerUnit * blankIndex++)), 0, 0, 0));
        head.add(foodTitle).setId(ID_FOOD_TITLE_END);
        // The second dish list shows on a pre-bill only with mask 0x1000000, and on any bill with
        // mask 1. When it shows, combo rows use condition 0 instead of 6.
        boolean showCancelFood = (preBill && isShowPreBillCancel()) || isShowCancel();
        ViewPrintElement comboFood = new ViewPrintElement();
        comboFood.setType((byte) 3);
        comboFood.setModel(newBillComboFoodModel(vip, priceBlank, blankPerUnit, showCancelFood ? 0:6));
        head.add(comboFood);
        ViewPrintElement singleFood = new ViewPrintElement();
        singleFood.setType((byte) 3);
        // The inherited isSplitByType selects the per-category model, which wraps the same dish
        // rows under category headers. Otherwise the list is flat, with ids from 30000.
        if(isSplitByType()) {
            singleFood.setModel(newTypeBillSingleFoodModel(vip, priceBlank, blankPerUnit, 6));
        }else {
            singleFood.setModel(newBillSingleFoodModel(vip, priceBlank, blankPerUnit, 6, false, 30000));
        }
        head.add(singleFood);
        if (showCancelFood) {
            ViewPrintElement cancelFood = new ViewPrintElement();
            cancelFood.setType((byte) 3);
            // Reuses the single-dish row with condition 5 and ids from 31000, so it keeps the same
            // columns.
            cancelFood.setModel(newBillSingleFoodModel(vip, priceBlank, blankPerUnit, 5, false, 31000));
            head.add(cancelFood);
        }
        // ID_FOOD_END marks the split after all the dish lists, and the original-price total
        // follows it.
        addSplit(head).setId(ID_FOOD_END);
        int valueOff = getValueOff();
        addLine(head, "原价合计", "%.2f", 18,0,valueOff);
        addSplit(head,50);
        //餐盒费
        ViewPrintGroup mealMoney = new ViewPrintGroup((byte) 3);
        // The box and delivery fee amounts sit at moneyOff, the total column stored by the header
        // above, so these rows must be built after that header.
        mealMoney.add(newStringElement("餐盒费:", 48, normalFont));
        mealMoney.add(newVarStringElement("%.2f", 48, 68, normalFont, "餐盒费"), new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        head.add(mealMoney);
        //配送费
        ViewPrintGroup sendMoney = new ViewPrintGroup((byte) 3);
        sendMoney.add(newStringElement("配送费:", 47, normalFont));
        sendMoney.add(newVarStringElement("%.2f", 47,73, normalFont, "配送费"), new PrintLayoutParams().setMargins(moneyOff, 0, 0, 0));
        head.add(sendMoney);
        // Member pre-bills show the member discounts and the member total here, right after the
        // fees. Settlement bills show the discounts in addDiscountInfo instead.
        if (preBill && vip) {//预结单
            String valueFormat = "%.2f";
            valueOff = getValueOff();
            addLine(head,"会员价折扣", valueFormat, 66, 43, valueOff);

            addDiscount(head, "会员折扣", valueFormat, 67, 44, valueOff, "%s", 65, "会员卡类型名称");
            addLine(head,"会员合计", "%.2f", 16, 0, valueOff);
        }

    }

    /**
     * Dish row model, type 18. The name, gift/return status, time-slot offer and discount status
     * form foodGroup, with ids idStart, +5 and +6. The number columns repeat addFood's unit-index
     * arithmetic, so the two must change together or the figures drift from their titles.
     */
    private ViewPrintModel newBillSingleFoodModel(boolean vip, int priceBlank, int blankPerUnit, int condition, boolean fromComboToPrint, int idStart) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("单菜");
        ret.setType(18);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        value.setGroup(all);


        // With member pricing and is58 set, foodGroup becomes a type 1 group added above the
        // number row instead of sharing that row. Rows inside combos always share the row.
        boolean newLine = vip && is58 && !fromComboToPrint;
        ViewPrintGroup head = new ViewPrintGroup((byte) 3);
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup foodGroup = new ViewPrintGroup(newLine ? (byte) 1 : (byte) 4);
        foodGroup.setId(idStart);
        // Dishes inside a combo get a leading " ." marker and, further down, only their quantity
        // and unit.
        if(fromComboToPrint) {
            foodGroup.add(newStringElement(" .", 0, normalFont));
        }
        foodGroup.add(newVarStringElement("%s", condition, 0, normalFont, "品名")).setId(idStart+5);
        foodGroup.add(newVarStringElement("%s", condition, 1, normalFont,"赠退情况")).setId(idStart+6);
        foodGroup.add(newVarStringElement("%s", condition, 19, normalFont,"时段优惠"));
        foodGroup.add(newVarStringElement("%s", condition, 16, normalFont,"折扣情况"));

        if(newLine) {
            all.add(foodGroup);
        }else{
            head.add(foodGroup);
        }
        all.add(head);
        if(fromComboToPrint) {
            ViewPrintGroup amountGroup = new ViewPrintGroup();
            amountGroup.add(newVarStringElement("%.2f", condition, 4, normalFont,"数量"));
            amountGroup.add(newVarStringElement("%s", condition, 17, normalFont,"单位"));
            // (priceBlank + 2) units with member pricing, or 3 without, is the header's quantity
            // index. For width 48 without member pricing that is 3 × 9 = 27, which lines combo
            // contents up under 数量.
            head.add(amountGroup, new PrintLayoutParams().setMargins((vip ? priceBlank + 2 : 3) * blankPerUnit, 0, 0, 0));
        }else {
            // Starts at the same index as the header: priceBlank with member pricing, 2 without.
            // Ids idStart + 50 and idStart + 55 mark the price and quantity columns.
            int blankPerUnitIndex = vip ? priceBlank : 2;
            head.add(newVarStringElement("%.2f", condition, 2, normalFont,"单价"),
                new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0)).setId(idStart + 50);
            if (vip) {
                head.add(newVarStringElement("%.2f", condition, 3, normalFont,"会员价"),
                        new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0));
            }
            ViewPrintGroup amountGroup = new ViewPrintGroup();
            amountGroup.add(newVarStringElement("%.2f", condition, 4, normalFont,"数量"));
            amountGroup.add(newVarStringElement("%s", condition, 17, normalFont,"单位"));
            head.add(amountGroup, new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0)).setId(idStart + 55);
            head.add(newVarStringElement("%.2f", condition, 6, normalFont, "总额"),
                new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0));
        }
        return ret;
    }


    /**
     * Category header: (category name  receivable amount) in bold, with every element under the
     * given condition and the group id set to 20000.
     */
    protected ViewPrintGroup getTypeGroup(int condition) {
        ViewPrintGroup typePrice = new ViewPrintGroup();
        ViewPrintFont font = boldNormalFont;
        typePrice.add(newStringElement("(", condition, font));
        typePrice.add(newVarStringElement("%s", condition, 0, font, "菜类名称"));
        typePrice.add(newStringElement("  ", condition, font));
        typePrice.add(newVarStringElement("%.2f", condition, 1, font, "应收金额"));
        typePrice.add(newStringElement(")", condition, font));
        typePrice.setId(20000);
        return typePrice;
    }

    /**
     * Per-category dish list, model type 28: the category header and an empty line under condition
     * 2, then the dish rows with ids from 25000, then a dashed split that also passes 2.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(boolean vip, int priceBlank, int blankPerUnit, int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("分类单菜");
        ret.setType(28);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        value.setGroup(all);
        int headCondition = 2;
        //菜类标题行
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup typePrice = getTypeGroup(headCondition);
        all.add(typePrice, new PrintLayoutParams(1));
        all.add(newLine(normalFont, headCondition));

        ViewPrintElement food = new ViewPrintElement();
        food.setType((byte) 3);
        food.setModel(newBillSingleFoodModel(vip, priceBlank, blankPerUnit, condition, false, 25000));
        all.add(food);
        addVirtualSplit(all,headCondition);
        return ret;
    }
    /**
     * Combo row model, type 30: a '#'-prefixed name with ids from ID_COMBO_FOOD_START (name 9000,
     * status 9001, price 9010, quantity 9020) and the same columns as a dish row. The combo's
     * inner groups and a dashed split follow, all under the one condition passed from addFood.
     * Unlike the dish row, the unit comes from data id 5 rather than 17.
     */
    private ViewPrintModel newBillComboFoodModel(boolean vip, int priceBlank, int blankPerUnit, int condition) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐");
        ret.setType(30);
        ViewPrintData value = ret.getLayout();
        value.setLayout(true);
        ViewPrintGroup all = new ViewPrintGroup((byte) 2);
        value.setGroup(all);
        //套餐标题行
        ViewPrintGroup head = new ViewPrintGroup((byte) 3);
        // Unlike the dish row, there is no combo flag here, so with member pricing and is58 set
        // the combo name always takes its own line.
        boolean newLine = vip && is58;
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        ViewPrintGroup foodGroup = new ViewPrintGroup(newLine ? (byte) 1 : (byte) 4);
        foodGroup.add(newStringElement("#", condition, normalFont));
        foodGroup.add(newVarStringElement("%s", condition, 0, normalFont,"套餐名")).setId(ID_COMBO_FOOD_START);
        foodGroup.add(newVarStringElement("%s", condition, 1, normalFont,"赠退情况")).setId(ID_COMBO_FOOD_START+1);
        foodGroup.add(newVarStringElement("%s", condition, 19, normalFont,"时段优惠"));
        foodGroup.add(newVarStringElement("%s", condition, 16, normalFont,"折扣情况"));

        if(newLine) {
            all.add(foodGroup);
        }else{
            head.add(foodGroup);
        }
        all.add(head);
        int blankPerUnitIndex = vip ? priceBlank : 2;
        head.add(newVarStringElement("%.2f", condition, 2, normalFont,"单价"),
                new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0)).setId(ID_COMBO_FOOD_START+10);
        if (vip) {
            head.add(newVarStringElement("%.2f", condition, 3, normalFont,"会员价"),
                    new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0));
        }
        ViewPrintGroup amountGroup = new ViewPrintGroup();
        amountGroup.add(newVarStringElement("%.2f", condition, 4, normalFont,"数量"));
        amountGroup.add(newVarStringElement("%s", condition, 5, normalFont,"单位"));
        head.add(amountGroup, new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0)).setId(ID_COMBO_FOOD_START+20);
        head.add(newVarStringElement("%.2f", condition, 6, normalFont, "总额"),
                new PrintLayoutParams().setMargins((blankPerUnit * blankPerUnitIndex++), 0, 0, 0));

        // Holds the combo's inner groups, built by newComboGroupModel, and the element also
        // carries the combo's condition.
        ViewPrintElement comboGroup = new ViewPrintElement();
        comboGroup.setType((byte) 3);
        comboGroup.setModel(newComboGroupModel(vip, priceBlank, blankPerUnit, condition, true, 10000));
        comboGroup.setCondition(condition);
        all.add(comboGroup);
        addVirtualSplit(all,condition);
        return ret;
    }
    /**
     * Inner group model, type 54: the group name in bold under condition 1, then that group's
     * dishes as combo-form dish rows with condition 0 and ids from 10000. The element holding
     * those rows carries baseCondition.
     */
    private ViewPrintModel newComboGroupModel(boolean vip, int priceBlank, int blankPerUnit, int baseCondition, boolean typeBill, int singleFoodHeadId) {
        ViewPrintModel ret = new ViewPrintModel();
        ret.setName("套餐内菜品组");
        ret.setType(54);
        ViewPrintData value = ret.getLayout();
        value.setLayoutParams(new PrintLayoutParams(-1, -2));
        value.setLayout(true);
        int titleCondition = 1;
        ViewPrintGroup comboGroup = new ViewPrintGroup((byte) 2);
        value.setGroup(comboGroup);
        comboGroup.add(newVarStringElement("%s", titleCondition, 0, boldNormalFont, "套餐组名"));
        ViewPrintElement singleFood = new ViewPrintElement();
        singleFood.setType((byte) 3);
        singleFood.setModel(newBillSingleFoodModel(vip, priceBlank, blankPerUnit, 0, true, 10000));
        singleFood.setCondition(baseCondition);
        comboGroup.add(singleFood);
        return ret;
    }
}

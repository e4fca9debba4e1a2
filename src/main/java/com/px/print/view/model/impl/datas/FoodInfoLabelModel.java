/*
 * Builds a food label template as a vertical layout. It holds a leading blank, an optional shop
 * name, a barcode, and optional code, name and price lines. buildModel is overridden to set up the
 * root group and call addBody directly, so addTitle is not invoked from this override. Each
 * optional line is gated by one bit of option, and getDefaultOption sets all four bits. The ID
 * constants tag those optional elements with fixed ids.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 菜品标签打印
 */

public class FoodInfoLabelModel extends BasePrintModelBuilder {

    public static final int ID_RESTAURANT_NAME = 100;
    public static final int ID_FOOD_CODE = 200;
    public static final int ID_FOOD_NAME = 300;
    public static final int ID_FOOD_PRICE = 400;

    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2).setGravity(17));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        addBody(group);
    }

    @Override
    protected void addBody(ViewPrintGroup group) {
        // The leading blank is 128 high on 58 mm paper and 168 + 20 = 188 otherwise.
        addBlank(group, is58 ? 128 : 168 + 20);
        ViewPrintFont mFont = new ViewPrintFont(0, 18, 0);
        PrintLayoutParams lp = new PrintLayoutParams(1);
        //店名
        if (showHotelName()) {
            group.add(newVarStringElement("%s", 0, 0, bigFont, "店名").setSelfId(ID_RESTAURANT_NAME), lp);
            group.add(newLine(new ViewPrintFont(0, 8, 0)));
        }
        //菜品编码
        addBarCode(group, "%s", 1);
        if (showFoodCode()) {
            group.add(newVarStringElement("%s", 0, 2, mFont, "菜品码").setSelfId(ID_FOOD_CODE), lp);
        }
        //菜品名称
        if (showFoodName()) {
            ViewPrintGroup name = new ViewPrintGroup();
            name.setId(ID_FOOD_NAME);
            // The package prefix uses condition 1 while the name uses condition 0, so the prefix
            // is gated independently of the name.
            name.add(newStringElement("【套】", 1, mFont));
            name.add(newVarStringElement("%s", 0, 3, mFont, "菜品名称"));
            group.add(name, lp);
        }
        //菜品价格
        if (showFoodPrice()) {
            group.add(newVarStringElement("%s", 0, 4, mFont, "菜品价格").setSelfId(ID_FOOD_PRICE), lp);
        }
    }

    /**
     * Builds a type-4 element bound to the given argument and sizes it from its image dimensions:
     * 55*4-20 = 200 wide and 14*4 = 56 high, with gravity 1. addBody adds it without checking any
     * option bit.
     */
    protected void addBarCode(ViewPrintGroup group, String format, final int arg) {
        ViewPrintElement ret = new ViewPrintElement();
        ret.setCondition(0);
        ret.setValue(format);
        ret.setArg(arg);
        ret.setType((byte) 4);
        ret.setImgWidth(55);
        ret.setImgHeight(14);
        group.add(ret, new PrintLayoutParams(ret.getImgWidth() * 4 - 20, ret.getImgHeight() * 4).setGravity(1));
    }

    private boolean showHotelName() {
        // Tests bit 25 of option. The > 0 comparison holds because none of these masks reach the
        // sign bit.
        return (option & 0x2000000L) > 0;
    }

    private boolean showFoodCode() {
        return (option & 0x4000000L) > 0;
    }

    private boolean showFoodName() {
        return (option & 0x8000000L) > 0;
    }

    private boolean showFoodPrice() {
        return (option & 0x10000000L) > 0;
    }

    @Override
    public long getDefaultOption() {
        // Sets bits 25 to 28, so a label with the default option shows all four optional lines.
        return 0x2000000L | 0x4000000L | 0x8000000L | 0x10000000L;
    }

    @Override
    protected String getName() {
        return "菜品码";
    }

    @Override
    protected int getType() {
        return 52;
    }
}

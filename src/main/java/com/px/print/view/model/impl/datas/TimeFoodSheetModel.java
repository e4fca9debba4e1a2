/*
 * Builds the print layout for the time-period dish report. The top level holds a title block
 * (report name, restaurant name, start and end time) followed by one embedded element whose model
 * lays out a time group. That model nests further models through type-3 elements: a dish-category
 * model that holds a per-dish model, and a combo model that holds its own per-dish model. The
 * column margins are computed once from the printer width and passed down, so the column headers
 * and every dish row share the same positions.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public class TimeFoodSheetModel extends BasePrintModelBuilder {
    private static final String TAG = "TimeFoodSheetModel";
    /**
     * The root group gets exactly two parts, in this order: the title block and then the element
     * that holds the time group.
     */
    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1,-2));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        addTitle(group);
        addTimeGroup(group);
    }



    @Override
    protected void addTitle(ViewPrintGroup group) {
        // The report title is centred in the big font, and the restaurant name comes from the
        // "餐厅名称" variable. The start and end times use add58Line, which picks its layout from the
        // paper width.
        group.add(newStringElement("【时段菜品报表】",0,bigFont), new PrintLayoutParams(1));
        group.add(newVarStringElement("%s",0, 0,normalFont,"餐厅名称"), new PrintLayoutParams(1));
        addSplit(group);
        add58Line(group,"起始时间","%s",1);
        add58Line(group,"终止时间","%s",2);
        addSplit(group);
    }

    /**
     * Wraps the time-group model in a type-3 element, so the whole nested layout is added to the
     * root group as a single entry below the title.
     */
    protected void addTimeGroup(ViewPrintGroup group){
        ViewPrintElement timeFoodSheetGroup = new ViewPrintElement();
        timeFoodSheetGroup.setType((byte) 3);
        timeFoodSheetGroup.setModel(newTimeFoodSheetGroupModel());
        group.add(timeFoodSheetGroup);
    }



    private ViewPrintModel newTimeFoodSheetGroupModel(){

        // first value column; the width is split into off + 4 equal columns
        int off = is58 ? 1 : 2;
        // Integer division drops any remainder. For example, with a width of 384 on 58 paper, off
        // is 1 and size is 384 / 5 = 76, which leaves 4 units unused. With a width of 576 on wider
        // paper, off is 2 and size is 576 / 6 = 96.
        int size = getWidth() / (off + 4);
        final ViewPrintModel timeFoodModel = new ViewPrintModel();
        timeFoodModel.setName("单菜");
        timeFoodModel.setType(43);

        final ViewPrintData layoutB = timeFoodModel.getLayout();
        layoutB.setLayout(true);
        layoutB.setLayoutParams(new PrintLayoutParams(-1,-2));
        ViewPrintGroup groupB = new ViewPrintGroup((byte) 2);
        layoutB.setGroup(groupB);

        // startTimeGroup is the same object as groupB, so everything added through it lands in the
        // time-group model's root group.
        ViewPrintGroup startTimeGroup = groupB;
        startTimeGroup.add(newLine(normalFont,0));
        startTimeGroup.add(newVarStringElement("%s", 0, 0, normalFont, "时段组开始时间"),new PrintLayoutParams(1));
        addVirtualSplit(startTimeGroup, 0);
        // The header row gets the same off and size as the dish rows built in
        // newBillSingleFoodModel, so each label sits above its value. The option values 1 and 2
        // are passed through unchanged to the base helpers.
        addTimeGroupTitle(off, size, startTimeGroup, 1);

        ViewPrintElement foodGroup = new ViewPrintElement();
        foodGroup.setType((byte) 3);
        // Category sections come before the combo section, because elements are added to the group
        // in this order.
        foodGroup.setModel(newTypeBillSingleFoodModel(off, size));
        startTimeGroup.add(foodGroup);
        addComoTitle(startTimeGroup, 2);

        ViewPrintElement comoGroup = new ViewPrintElement();
        comoGroup.setType((byte) 3);
        comoGroup.setModel(comoModel(off, size));
        startTimeGroup.add(comoGroup);

        return timeFoodModel;
    }

    /**
     * off is a copy of the caller's value, so the post-increments here move only the local column
     * index and leave the caller's off unchanged for the models built afterwards. With off = 1 and
     * size = 76, the margins are 76, 152, 228 and 304.
     */
    protected void addTimeGroupTitle(int off, int size, final ViewPrintGroup group,int option) {
        group.add(newStringElement("菜品分类", option, normalFont),new PrintLayoutParams(1));
        final ViewPrintGroup child = new ViewPrintGroup((byte) 3);
        child.add(newStringElement("  品名", option, normalFont));
        child.add(newStringElement("单价", option, normalFont), new PrintLayoutParams().setMargins(size * off++, 0, 0, 0));
        child.add(newStringElement("销量", option, normalFont), new PrintLayoutParams().setMargins(size * off++, 0, 0, 0));
        child.add(newStringElement("应收", option, normalFont), new PrintLayoutParams().setMargins(size * off++, 0, 0, 0));
        child.add(newStringElement("实收", option, normalFont), new PrintLayoutParams().setMargins(size * off, 0, 0, 0));
        group.add(child);
        addSplit(group,option);
    }

    protected void addComoTitle(final ViewPrintGroup group, int option){
        group.add(newStringElement("套餐销售情况", option, normalFont), new PrintLayoutParams(1));
        addVirtualSplit(group, option);
    }

    /**
     * Builds the per-category model (type 28): the category name centred on its own row, a blank
     * line, the embedded per-dish model, and then a virtual split that closes the category.
     */
    private ViewPrintModel newTypeBillSingleFoodModel(int off, int size){
        final ViewPrintModel veilSingleModel = new ViewPrintModel();
        veilSingleModel.setName("单菜");
        veilSingleModel.setType(28);

        final ViewPrintData layoutB = veilSingleModel.getLayout();
        layoutB.setLayout(true);
        final ViewPrintGroup groupB = new ViewPrintGroup((byte) 2);
        layoutB.setGroup(groupB);
        layoutB.setLayoutParams(new PrintLayoutParams(-1,-2));

        groupB.add(newVarStringElement("%s", 0, 0, normalFont, "菜类名称"),new PrintLayoutParams(1));
        groupB.add(newLine(normalFont,0));

        ViewPrintElement newBillSingleFood = new ViewPrintElement();
        newBillSingleFood.setType((byte) 3);
        newBillSingleFood.setModel(newBillSingleFoodModel(off, size, false));
        groupB.add(newBillSingleFood);
        addVirtualSplit(groupB, 0);

        return veilSingleModel;
    }

    /**
     * Builds the per-combo model (type 29). The first row prints "#", the combo name, and then
     * "(quantity/sales)" with both numbers formatted to two decimals. Below it come the combo's
     * dishes, a blank line and a virtual split.
     */
    private ViewPrintModel comoModel(int off, int size) {

        final ViewPrintModel model = new ViewPrintModel();
        model.setName("套餐");
        model.setType(29);
        final ViewPrintData layout = model.getLayout();
        layout.setLayout(true);
        final ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);

        final ViewPrintGroup child = new ViewPrintGroup();
        group.add(child,new PrintLayoutParams(1));
        layout.setLayoutParams(new PrintLayoutParams(-1,-2));

        child.add(newStringElement("#", 0, normalFont));
        child.add(newVarStringElement("%s", 0, 0, normalFont, "套餐名"));
        child.add(newStringElement("(", 0, normalFont));
        child.add(newVarStringElement("%.2f", 0, 4, normalFont, "销售数量"));
        child.add(newStringElement("/", 0, normalFont));
        child.add(newVarStringElement("%.2f", 0, 2, normalFont, "销售额"));
        child.add(newStringElement(")", 0, normalFont));

        ViewPrintElement billSigleFood = new ViewPrintElement();
        billSigleFood.setType((byte) 3);
        // Passing true changes only the model's name to "套餐单菜". The columns and margins are the
        // same as for ordinary dishes.
        billSigleFood.setModel(newBillSingleFoodModel(off, size, true));
        group.add(billSigleFood);
        group.add(newLine(normalFont,0));
        addVirtualSplit(group, 0);

        return model;
    }

    /**
     * Builds the per-dish model (type 44): the dish name followed by four two-decimal value
     * columns (price, quantity, amount due, amount received), placed at margins size × off through
     * size × (off + 3).
     */
    private ViewPrintModel newBillSingleFoodModel(int off, int size, boolean isComoSingleFood){
        final ViewPrintModel model = new ViewPrintModel();
        model.setName(isComoSingleFood ? "套餐单菜" : "单菜");
        model.setType(44);

        final ViewPrintData layout = model.getLayout();
        layout.setLayout(true);

        final ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setLayoutParams(new PrintLayoutParams(-1,-2));
        layout.setGroup(group);

        boolean isBreak = is58;
        final ViewPrintGroup child = new ViewPrintGroup((byte) 3);

        // On 58 paper the name group is added to the outer group ahead of the value row, so the
        // name prints on its own line above the numbers. On wider paper the name shares the row
        // with the values.
        final ViewPrintGroup temp = new ViewPrintGroup(isBreak ? (byte) 1 : (byte) 4);
        temp.add(newVarStringElement("%s", 0, 0, normalFont, "品名"));
        if (isBreak) {
            group.add(temp);
        } else {
            child.add(temp);
        }

        group.add(child);

        // index starts at off, the same starting point as the header in addTimeGroupTitle, which
        // keeps the values aligned with their labels.
        int index = off;
        child.add(newVarStringElement("%.2f", 0, 1, normalFont, "单价"), new PrintLayoutParams().setMargins(size * index++, 0, 0, 0));
        child.add(newVarStringElement("%.2f", 0, 2, normalFont, "销量"), new PrintLayoutParams().setMargins(size * index++, 0, 0, 0));
        child.add(newVarStringElement("%.2f", 0, 3, normalFont, "应收"), new PrintLayoutParams().setMargins(size * index++, 0, 0, 0));
        child.add(newVarStringElement("%.2f", 0, 4, normalFont, "实收"), new PrintLayoutParams().setMargins(size * index, 0, 0, 0));

        return model;
    }

    @Override
    protected String getName() {
        return "时段菜品报表";
    }

    @Override
    protected int getType() {
        return 42;
    }

    @Override
    public long getDefaultOption(){
        return 0;
    }
}

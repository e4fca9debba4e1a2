/*
 * Runs the combo editor for a combo with a single group. It places one ComboGroupEditView, bound
 * to a ComboGroupEditData for the first sub-item, in the center, and gives that data editing,
 * clearing, counting and pricing. As IComboGroupData, it builds the group title from the number of
 * switch choices and the needed count, and the subtitle from the chosen count. On OK, the
 * selection is checked; if it passes, it is written back and the sub-rows are rebuilt before
 * editing ends.
 */
package com.px.order.view.combo;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class MultiComboEditView extends BaseComboEditView implements IComboGroupData {
    private static final String TAG = "MultiComboEditView";
    private ComboGroupEditData comboGroupEditData;
    private ComboGroupEditView comboGroupEditView;

    @Override
    protected void addCenter(UiBuilder ui, ILayout main) {
        ILayout center = ui.newVerticalLineLayout();
        center.setBackGroundColor(0x36FFFFFF);
        comboGroupEditView = new ComboGroupEditView(ui);
        // This editor is passed in twice, once as the owning view and once as IComboGroupData.
        comboGroupEditData = new ComboGroupEditData(this, singleItem, singleItem.getSubItems().get(0), this,false);
        comboGroupEditView.bindViewData(comboGroupEditData);
        center.add(comboGroupEditView.getLayout(), new LayoutParams(-1,0).setWeight(1));
        main.add(center.toJPanel(), new LayoutParams(-1,0).setWeight(1));
        // Called once the group data exists, so the title and price show the starting state.
        onItemChanged();
    }

    @Override
    public void onEdit(SubComboItem subComboItem) {
        comboGroupEditData.onEdit(subComboItem);
    }

    @Override
    protected void clearFood() {
        comboGroupEditData.clearFood();
    }

    @Override
    public void getSubs(List<SingleItem> datas) {
        List<ComboSelectData> mdatas = comboGroupEditData.getDatas();
        ComboSelectData data;
        // Numbering starts at 1 and carries on across foods, because each getSubs call returns the
        // next free number.
        int id = 1;
        for(int i=0;i<mdatas.size();i++){
            data =mdatas.get(i);
            id = data.getSubs(datas, id);
        }
    }

    @Override
    public void getItems(List<ComboFoodItemWithNum> items) {
        // Adds nothing before addCenter has created the group data.
        if(comboGroupEditData != null){
            items.addAll(comboGroupEditData.getComboItems());
        }
    }

    @Override
    protected void onOkClicked() {
        // A non-null string is a validation message. In that case it is shown and editing stays
        // open.
        String err = comboGroupEditData.checkFoodOk();
        if(err != null){
            showMsg(err);
        }else {
            // The data is written first, then the parent row rebuilds its sub-items from it, and
            // only then is editing ended.
            comboGroupEditData.toData();
            singleItem.updateSubs();
            endEdit();
        }
    }

    @Override
    protected long getPrice(){
        return comboGroupEditData.getPrice();
    }

    @Override
    protected void updateInfo() {
        // The price is divided by 10000.0 for display. For example, 125000 shows as 12.5.
        updateComboTitle(comboGroupEditData.getNeedItemNum(), comboGroupEditData.getSelectedFoodItemNum(), getPriceSafe()/10000.0);
        super.updateInfo();
    }

    @Override
    protected int getSelectedFoodItemNum() {
        return comboGroupEditData.getSelectedFoodItemNum();
    }

    @Override
    protected int getNeedItemNum() {
        return comboGroupEditData.getNeedItemNum();
    }

    @Override
    public String getTitle(ComboGroupEditData comboGroupEditData) {
        // The title is the number of switch choices, then "选", then the needed count.
        return ArrayTool.arrayLength(comboGroupEditData.getItem().getSwitchs())+"选"+ NumTool.intToFloat(comboGroupEditData.getNeedItemNum());
    }

    @Override
    public String getSubTitle(ComboGroupEditData comboGroupEditData) {
        return "已选"+NumTool.intToFloat(comboGroupEditData.getSelectedFoodItemNum());
    }

    @Override
    public void updatePracticeView(ComboFoodItemWithNum editNum, IFoodPracticeSelect foodPracticeSelect) {
    }

    @Override
    public boolean showTip(ComboGroupEditData comboGroupEditData) {
        // The tip is shown only for groups whose item is marked multi.
        return comboGroupEditData.getItem().isMulti();
    }

}

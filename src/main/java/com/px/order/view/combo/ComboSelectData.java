/*
 * Models one selectable food in a combo group and answers questions about it from the shared list
 * of chosen entries. It matches entries to its item by object identity, never by equals.
 * Quantities on entries and on the item are integers scaled by 100. It looks up the live Food when
 * it is built, and reports sold-out stock, add-on price, practices and sub-rows. Clicks are handed
 * back to the ComboGroupEditData that owns it.
 */
package com.px.order.view.combo;

import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.view.combo.dialog.ReplaceFoodItemData;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class ComboSelectData{
    private static final String TAG = "ComboSelectData";
    private final ComboGroupEditData comboGroupEditData;
    private final ComboFoodItem item;
    private final List<ComboFoodItemWithNum> items;
    private final Food food;
    private FoodSpecification specification;


    public ComboSelectData(ComboGroupEditData comboGroupEditData,
                           ComboFoodItem item, List<ComboFoodItemWithNum> items) {
        this.comboGroupEditData = comboGroupEditData;
        this.item = item;
        this.items = items;
        // The lookup can return null for an unknown id, and then every Food-dependent method falls
        // back: getName uses the item's own info and getSoldOutRemain returns a large cap.
        this.food = comboGroupEditData.getContext().getClientFoodModule().getFood(item.getFoodInfo().getId());
        if(this.food != null){
            specification = food.findSpecification(item.getSpecification());
        }
    }

    public ComboFoodItem getItem() {
        return item;
    }

    public int getNum() {
        int size = items.size();
        int num = 0;
        ComboFoodItemWithNum item1;
        // Sums the quantities of all entries whose item is this exact object, so split rows of the
        // same food count together.
        for (int i = size - 1; i >= 0; i--) {
            item1 = items.get(i);
            if (item1.getItem() == this.item)
                num += item1.getNum();
        }
        return num;
    }

    public int getItemNum() {
        // Integer division runs before the multiply, so any fraction of a full set is dropped. For
        // example, 250 chosen against an item number of 100 gives 2 * 100 = 200.
        return getNum() / item.getNum() * 100;
    }

    public ComboGroupEditData getComboGroupEditData() {
        return comboGroupEditData;
    }

    public boolean isSelected(){
        int size = items.size();
        ComboFoodItemWithNum item1;
        for (int i = size - 1; i >= 0; i--) {
            item1 = items.get(i);
            if (item1.getItem() == this.item && item1.getNum() > 0)
                return true;
        }
        return false;
    }

    public int getSoldOutRemain(){
        int max;
        if(food != null) {
            // The ordered count is a float in whole units. It is scaled by 100 to match the scaled
            // stock before it is subtracted.
            float num = comboGroupEditData.getComboLeftItem().getFoodLabelData().getOrderedFoodNum(food.getId());
            max = food.getSoldOutRemain() - (int) (num*100);
        }else
            max = 1000000;
        return max;
    }

    public boolean isSoldOut(){
        return false;
    }

    public int getAddPrice(){
        return item.getAddPrice();
    }

    public void onClick(int button) {
        comboGroupEditData.onDataClick(this, button);
    }

    /**
     * 填充一个布局的子项目
     */
    public int getSubs(List<SingleItem> datas, int num) {
        // Adds one SubComboItem for each entry with a positive quantity, numbering them from num.
        // It returns the next free number so that callers can chain calls across several
        // ComboSelectData.
        int size = items.size();
        ComboFoodItemWithNum item;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item.getItem() == this.item) {
                if (item.getNum() > 0) {
                    datas.add(new SubComboItem(num, comboGroupEditData.getComboItemLeftItem(),
                            item, comboGroupEditData.getComboLeftItem()));
                    num++;
                }
            }
        }
        return num;
    }

    public void getSubs(List<ComboFoodItemWithNum> foodNums){
        int size = items.size();
        ComboFoodItemWithNum item;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item.getItem() == this.item) {
                if (item.getNum() > 0) {
                    foodNums.add(item);
                }
            }
        }
    }

    public long getItemAddPrice(){
        int addPrice = item.getAddPrice();
        if (addPrice != 0) {
            int num = getNum();
            if(num > 0){
                // The product is widened to long through 100L. Example: num 200, addPrice 5 and
                // item number 100 give 200 * 5 * 100 / 100 = 1000.
                return num * addPrice * 100L / item.getNum();
            }
        }
        return 0;
    }

    public void getSelectedFoodItems(List<ReplaceFoodItemData> replaceItems, List<ComboFoodItemWithNum> buf){
        buf.clear();
        int size = items.size();
        ComboFoodItemWithNum item;
        // Groups matching entries in list order into sets whose quantities add up exactly to
        // needNum, one ReplaceFoodItemData per set. Only an exact match closes a set. Entries
        // after the last match are left in buf.
        int needNum = this.item.getNum();
        int selectedNum = 0;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item.getItem() == this.item) {
                selectedNum += item.getNum();
                buf.add(item);
                if(selectedNum == needNum){
                    selectedNum = 0;
                    replaceItems.add(new ReplaceFoodItemData(buf.toArray(new ComboFoodItemWithNum[buf.size()])));
                    buf.clear();
                }
            }
        }
    }

    public Food getFood() {
        return food;
    }

    public void getPractices(List<FoodPractice> practices) {
        ComboFoodItemWithNum item1;
        for (int i = items.size() - 1; i >= 0; i--) {
            item1 = items.get(i);
            if (item1.getItem() == this.item && item1.getNum() > 0) {
                FoodPractice[] practices1 = item1.getPractices();
                if(practices1 != null){
                    for(int j=0;j<practices1.length;j++){
                        FoodPractice pr = practices1[j];
                        if(pr != null){
                            // Uses contains to skip practices already collected from another
                            // entry, so each practice is listed once.
                            if(!practices.contains(pr)){
                                practices.add(pr);
                            }
                        }
                    }
                }
            }
        }
    }

    public String getName(){
        return food != null && specification != null ? food.getName()+"("+specification.getName()+")":getItem().getFoodInfo().getName();
    }
}

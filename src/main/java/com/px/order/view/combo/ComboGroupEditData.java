/*
 * Holds the editing state for one group of a combo. It keeps working copies of the left item's
 * selected sub foods and builds a list of ComboSelectData choices. It also applies the rules for
 * what a click on a choice adds, replaces or asks about. Edits change only the copies in
 * comboItems; onItemChanged redraws the bound ComboGroupEditView title and notifies the
 * IComboGroupData owner. toData writes the result back into the left item. The practice and
 * replace dialogs call back through the two interfaces, and getPrice combines the combo price with
 * the item prices.
 */
package com.px.order.view.combo;

import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.order.view.combo.dialog.IFoodReplaceSelect;
import com.px.order.view.combo.dialog.ReplaceFoodDialog;
import com.px.order.view.combo.dialog.ReplaceFoodItemData;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.combo.dialog.practice.PracticeSelectDialog;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.ComboLeftItem;
import com.px.order.view.left.SubComboItem;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ComboGroupEditData implements IFoodPracticeSelect, IFoodReplaceSelect {

    private static final String TAG = "ComboGroupEditData";

    /**
     * The choices shown for this group: for simple combos, the group item itself, followed by each
     * switch alternative. getDatas rebuilds this list in place, so callers keep holding the same
     * list.
     */
    private final List<ComboSelectData> datas = new ArrayList<>();
    /**
     * Working copies of the selection. All edits go here, and they reach the left item only
     * through toData.
     */
    private final List<ComboFoodItemWithNum> comboItems = new ArrayList<>();
    /**
     * Maps each original selected item to its copy. Keys are compared by reference rather than
     * equals, so onEdit finds the copy for the exact object a SubComboItem points at.
     */
    private final Map<ComboFoodItemWithNum, ComboFoodItemWithNum> copies = new IdentityHashMap<>();
    private final BaseComboEditView baseComboEditView;
    private ComboGroupEditView comboGroupEditView = null;
    private final boolean showSplit;
    private final boolean simpleCombo;

    private final IComboGroupData comboGroupData;

    private final ComboLeftItem singleItem;
    private final ComboItemLeftItem comboItemLeftItem;
    private final ComboFoodItem item;

    public ComboGroupEditData(BaseComboEditView baseComboEditView, ComboLeftItem singleItem,
                              ComboItemLeftItem comboItemLeftItem, IComboGroupData comboGroupData,
                              boolean showSplit, SubComboItem subComboItem) {
        this.baseComboEditView = baseComboEditView;
        this.showSplit = showSplit;


        // Types up to 2 follow the simple rules: one choice list that includes the group item, a
        // need count fixed at 100, and inline practice editing instead of dialogs.
        simpleCombo = singleItem.getFoodLabelData().getComboFood().getType() <= 2;
        this.comboGroupData = comboGroupData;
        this.singleItem = singleItem;
        this.comboItemLeftItem = comboItemLeftItem;
        item = comboItemLeftItem.getItem();

        // Copies are made in list order. If the SubComboItem being edited points at one of the
        // originals, the practices of that original's copy are shown at once.
        List<ComboFoodItemWithNum> selecteds = comboItemLeftItem.getSelectItems();
        comboItems.clear();
        for (int i = 0; i < selecteds.size(); i++) {
            ComboFoodItemWithNum sub = selecteds.get(i);
            ComboFoodItemWithNum copy = sub.copy();
            comboItems.add(copy);
            copies.put(sub, copy);
            // 简单套餐：为正在编辑的子项显示做法
            if (simpleCombo && subComboItem != null && subComboItem.getSubItem() == sub) {
                comboGroupData.updatePracticeView(copy, this);
            }
        }

        getDatas(comboItems);
    }


    public ComboGroupEditData(BaseComboEditView baseComboEditView, ComboLeftItem singleItem,
                              ComboItemLeftItem comboItemLeftItem, IComboGroupData comboGroupData,
                              boolean showSplit) {
        this(baseComboEditView, singleItem, comboItemLeftItem, comboGroupData, showSplit, null);

    }


    public List<ComboSelectData> getComboSelectDatas() {
        return datas;
    }

    /**
     * Returns datas itself after clearing it. Each ComboSelectData receives the live selectedItems
     * list, not a snapshot. A non-simple group with no switches ends up with no choices at all.
     */
    private List<ComboSelectData> getDatas(final List<ComboFoodItemWithNum> selectedItems) {


        final List<ComboSelectData> ret = datas;
        datas.clear();

        if (simpleCombo) {
            datas.add(new ComboSelectData(this, item, selectedItems));
        }

        final ComboFoodItem[] items = item.getSwitchs();

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                datas.add(new ComboSelectData(this, items[i], selectedItems));
            }
        }

        return ret;
    }

    /**
     * The food is looked up by the item's food id and may be null. For non-simple combos a null
     * food means no practice dialog opens. The new item is appended and the totals refreshed
     * before practice selection starts.
     */
    public void addItem(ComboSelectData data) {
        ComboFoodItem comboItem = data.getItem();

        final Food food = getContext().getClientFoodModule().getFood(comboItem.getFoodInfo().getId());
        final ComboFoodItemWithNum comboNumItem = new ComboFoodItemWithNum(comboItem, food);

        comboItems.add(comboNumItem);
        onItemChanged();


        if (simpleCombo) {
            comboGroupData.updatePracticeView(comboNumItem, this);
        } else {
            if (food != null && food.isHaveMultyPractice()) {
                new PracticeSelectDialog(ComboGroupEditData.this, comboNumItem, false).show();
            }
        }
    }

    /**
     * Counts through the choices, whereas getSelectedFoodNum sums getNum over the working items.
     */
    public int getSelectedFoodItemNum() {
        int total = 0;
        List<ComboSelectData> list = datas;
        for (int i = 0; i < list.size(); i++) {
            ComboSelectData data = list.get(i);
            total += data.getItemNum();
        }
        return total;
    }

    public int getSelectedFoodNum() {
        int total = 0;
        List<ComboFoodItemWithNum> list = comboItems;
        for (int i = 0; i < list.size(); i++) {
            ComboFoodItemWithNum comboItem = list.get(i);
            total += comboItem.getNum();
        }
        return total;
    }


    /**
     * Need 3 with 2 selected gives 1. A result of zero or less means the group is full.
     */
    public int getRemainNeedNum() {
        return getNeedItemNum() - getSelectedFoodItemNum();
    }

    public int getNeedItemNum() {
        return simpleCombo ? 100 : item.getNum();
    }


    /**
     * Appends without refreshing, unlike delItems, which calls onItemChanged.
     */
    @Override
    public void addItem(ComboFoodItemWithNum item) {
        comboItems.add(item);
    }

    @Override
    public void delItem(ComboFoodItemWithNum item) {
        comboItems.remove(item);
    }


    @Override
    public PxClientModuleManager getContext() {
        return singleItem.getFoodLabelData().getContext();
    }

    @Override
    public void delItems(List<ComboFoodItemWithNum> items) {
        comboItems.removeAll(items);
        onItemChanged();
    }

    /**
     * Redraws this group's title first, then lets the owning group data recompute the combo-wide
     * totals.
     */
    @Override
    public void onItemChanged() {
        updateTitle();
        comboGroupData.onItemChanged();
    }

    public void updateTitle() {
        if (comboGroupEditView != null) {
            comboGroupEditView.updateTitle();
        }
    }

    public String getTitle() {
        return comboGroupData.getTitle(this);
    }


    public String getSubTitle() {
        return comboGroupData.getSubTitle(this);
    }

    public String getTip() {
        return comboGroupData.showTip(this) ? "可重复选择" : "";
    }


    @Override
    public List<ReplaceFoodItemData> getSelectedFoodItems() {

        final List<ReplaceFoodItemData> items = new ArrayList<>();
        final List<ComboFoodItemWithNum> buf = new ArrayList<>();

        List<ComboSelectData> list = datas;
        for (int i = 0; i < list.size(); i++) {
            ComboSelectData data = list.get(i);
            data.getSelectedFoodItems(items, buf);
        }

        return items;
    }


    private List<ComboFoodItemWithNum> lastReplaceFoods = null;

    /**
     * The removed items are kept in lastReplaceFoods so that a cancelled selection can put them
     * back. addItem then appends the new food and refreshes the totals.
     */
    @Override
    public void replaceFood(ReplaceFoodItemData oldFood, ComboSelectData newFood) {
        lastReplaceFoods = Arrays.asList(oldFood.getItems());
        comboItems.removeAll(lastReplaceFoods);
        addItem(newFood);
    }


    /**
     * On confirm, a needClear view recalculates the item price and notifies the owner. On cancel,
     * any items removed by replaceFood are added back. lastReplaceFoods is reset either way, so
     * only the first end after a replace can restore items.
     */
    @Override
    public void onSelectedEnd(boolean ok) {
        if (ok) {
            if (baseComboEditView.isNeedClear()) {
                singleItem.updatePrice();
                comboGroupData.onItemChanged();
            }
        } else {
            if (lastReplaceFoods != null) {
                comboItems.addAll(lastReplaceFoods);
                onItemChanged();
            }
        }
        lastReplaceFoods = null;
    }

    /**
     * In a simple combo, only a choice that has nothing selected reacts to a click. If more than
     * one item is selected, a confirm dialog asks before all of them are replaced by the new food.
     * With one item or none, the list is replaced directly.
     */
    public void onDataClick(final ComboSelectData data, int button) {
        int oldNum = data.getItemNum();

        if (simpleCombo) {
            if (oldNum <= 0) {
                if (comboItems.size() > 1) {
                    getContext().getMainViewModule().showConfirmDialog("提示",
                            "是否确认将所有‘" + comboItems.get(0).getInfo(false, 0) + "’替换为‘" + data.getName() + "’？",
                            new ConfirmListener() {
                        @Override
                        public boolean onClicked(boolean ok) {
                            if (ok) {
                                comboItems.clear();
                                addItem(data);
                            }
                            return true;
                        }
                    });
                } else {
                    comboItems.clear();
                    addItem(data);
                }
            }
        } else {
            // Clicking a food that is already selected, needs a practice and has none opens the
            // practice dialog for the first working item of that choice.
            if (oldNum > 0) {
                final ComboFoodItem item = data.getItem();
                final Food food = data.getFood();
                if (food != null) {
                    if (food.isHavePractice()) {
                        final List<FoodPractice> practices = new ArrayList<>();
                        data.getPractices(practices);
                        if (practices.isEmpty()) {
                            for (int i = 0; i < comboItems.size(); i++) {
                                ComboFoodItemWithNum comboItem = comboItems.get(i);
                                if (comboItem.getItem() == item) {
                                    new PracticeSelectDialog(this, comboItem, true).show();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // When the group item is multi, an already selected choice can be added again. A full
            // group changes only if it holds some other food: a group needing at most 100 is
            // cleared and takes the new food, and a larger one opens the replace dialog. A full
            // group holding only this food is left as it is.
            if (oldNum <= 0 || this.item.isMulti()) {
                int remainNeedNum = getRemainNeedNum();
                if (remainNeedNum <= 0) {
                    boolean haveNotSame = false;
                    for (int i = 0; i < comboItems.size(); i++) {
                        ComboFoodItemWithNum comboItem = comboItems.get(i);
                        if (comboItem.getItem() != data.getItem()) {
                            haveNotSame = true;
                            break;
                        }
                    }
                    if (haveNotSame) {
                        if (getNeedItemNum() <= 100) {
                            comboItems.clear();
                            addItem(data);
                        } else {
                            new ReplaceFoodDialog(this, data).show();
                        }
                    }
                } else {
                    addItem(data);
                }
            }
        }
    }

    /**
     * Opens the practice dialog for the item that the SubComboItem points at; a null argument does
     * nothing.
     */
    public void onEdit(SubComboItem subComboItem) {
        if (subComboItem != null) {
            final ComboFoodItemWithNum original = subComboItem.getSubItem();
            // A needClear view is dropped without toData, so there the original itself is edited.
            final ComboFoodItemWithNum subItem = !baseComboEditView.isNeedClear() && copies.containsKey(original)
                    ? copies.get(original) : original;
            new PracticeSelectDialog(this, subItem, true).show();
        }
    }


    public ComboItemLeftItem getComboItemLeftItem() {
        return comboItemLeftItem;
    }

    public ComboLeftItem getComboLeftItem() {
        return singleItem;
    }


    /**
     * clearFood notifies the owner, while clearFoodData only empties the list and redraws this
     * group's title.
     */
    public void clearFood() {
        comboItems.clear();
        onItemChanged();
    }

    public void clearFoodData() {
        comboItems.clear();
        updateTitle();
    }

    /**
     * Adds up the add price of each choice and the practice add price of each working item.
     */
    public long getTotalAddPrice() {
        long mPrice = 0;
        List<ComboSelectData> list = datas;
        for (int i = 0; i < list.size(); i++) {
            ComboSelectData data = list.get(i);
            mPrice += data.getItemAddPrice();
        }
        List<ComboFoodItemWithNum> comboList = comboItems;
        for (int i = 0; i < comboList.size(); i++) {
            ComboFoodItemWithNum comboItem = comboList.get(i);
            mPrice += comboItem.getPracticeAddPrice();

        }
        return mPrice;
    }

    public long getTotalPrice() {
        long mPrice = 0;
        List<ComboFoodItemWithNum> list = comboItems;
        for (int i = 0; i < list.size(); i++) {
            ComboFoodItemWithNum comboItem = list.get(i);
            mPrice += comboItem.getTotalPrice();
        }
        return mPrice;
    }

    /**
     * The combo price is multiplied by 100 before it is combined with the item sums. Price type 2
     * charges the item totals minus that amount, so a price of 25 with item totals of 3000 gives
     * 500. Other types charge that amount plus the add prices.
     */
    public long getPrice() {
        final ComboFood comboFood = getComboFood();

        final long price = comboFood.getPrice() * 100L;
        long ret;
        if (comboFood.getPriceType() == 2) {
            ret = getTotalPrice() - price;
        } else {
            ret = price + getTotalAddPrice();
        }
        return ret;
    }

    private ComboFood getComboFood() {
        return singleItem.getFoodLabelData().getComboFood();
    }

    public List<ComboFoodItemWithNum> getComboItems() {
        return comboItems;
    }

    public List<ComboSelectData> getDatas() {
        return datas;
    }

    public ComboFoodItem getItem() {
        return item;
    }

    public void setComboGroupEditView(ComboGroupEditView comboGroupEditView) {
        this.comboGroupEditView = comboGroupEditView;
    }

    public boolean isShowSplit() {
        return showSplit;
    }

    /**
     * Returns null when the group is full and every item that needs a practice has one. Otherwise
     * it returns a ComboConstValue message, and missing food is checked before missing practices.
     */
    public String checkFoodOk() {
        int remainNeedNum = getRemainNeedNum();
        if (remainNeedNum <= 0) {
            final List<ComboFoodItemWithNum> mitems = getComboItems();
            for (int j = 0; j < mitems.size(); j++) {
                ComboFoodItemWithNum comboItem = mitems.get(j);
                if (comboItem.getPractices() == null && comboItem.needPractice()) {
                    return ComboConstValue.PRACTICE_NO_SELETED;
                }
            }
            return null;
        } else {
            return ComboConstValue.FOOD_NO_SELECTED;
        }
    }

    /**
     * Writes back by clearing the left item's list and letting each choice append its subs. The
     * list is therefore rebuilt from the choices, in choice order.
     */
    public void toData() {
        final List<ComboFoodItemWithNum> selecteds = comboItemLeftItem.getSelectItems();
        selecteds.clear();
        final List<ComboSelectData> mdatas = getDatas();
        for (int i = 0; i < mdatas.size(); i++) {
            ComboSelectData data = mdatas.get(i);
            data.getSubs(selecteds);
        }
    }
}

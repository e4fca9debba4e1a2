/*
 * Callbacks a combo group editor gives its group data, used to build the group's title, subtitle
 * and tip flag, adjust the practice view and report item changes.
 */
package com.px.order.view.combo;

import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;

public interface IComboGroupData {
    String getTitle(ComboGroupEditData comboGroupEditData);
    String getSubTitle(ComboGroupEditData comboGroupEditData);
    void updatePracticeView(ComboFoodItemWithNum editNum, IFoodPracticeSelect foodPracticeSelect);
    boolean showTip(ComboGroupEditData comboGroupEditData);
    void onItemChanged();
}

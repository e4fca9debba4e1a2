/*
 * Edits a combo food one sub-item at a time: the upper ComboGroupEditView offers replacements for
 * currentItem, and PracticeSelectView below it edits practices. Only the current sub-item has a
 * ComboGroupEditData. The other sub-items are read directly from singleItem's stored selections in
 * the pricing, export and check methods. onEdit writes the previous group back with toData before
 * building a new one, and rearranges the center layout when the new item's switch availability
 * differs.
 */
package com.px.order.view.combo;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.food.ComboFood;
import com.px.food.FoodPractice;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.combo.dialog.practice.PracticeChangeListener;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;

import java.util.List;

public class SimpleComboEditView extends BaseComboEditView implements IComboGroupData {

	private static final String TAG = "SimpleComboEditView";

	private ILayout center;
	private PracticeSelectView practiceSelectView;
	private ComboGroupEditData comboGroupEditData;
	protected SubComboItem currentItem;//当前显示的套餐子项
	private LayoutParams downLayoutParams;
	private LayoutParams upLayoutParams;

	private ComboGroupEditView comboGroupEditView;
	/**
	 * Starts as true to match the initial layout built in addCenter, where both panes are present.
	 */
	private boolean haveSwitch = true;

	@Override
	protected void addCenter(final UiBuilder ui, ILayout main) {
		center = ui.newVerticalLineLayout();
		center.setBackGroundColor(0x36ffffff);
		comboGroupEditView = new ComboGroupEditView(ui);
		practiceSelectView = new PracticeSelectView(ui, Color.WHITE, 140, 75);
		center.add(comboGroupEditView.getLayout(),
				upLayoutParams = new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 0, 10, 0));
		center.add(practiceSelectView.getLayout(),
				downLayoutParams = new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 10, 10, 0));
		main.add(center.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		// Opens on the first sub-item that needs editing; a null result leaves the editor without
		// a current item.
		onEdit(singleItem.getFirstNeedEditItem());
	}

	@Override
	public void onEdit(SubComboItem subComboItem) {
		// A null item, or the item already shown, changes nothing, so the current
		// ComboGroupEditData is not rebuilt.
		if (subComboItem != null && currentItem != subComboItem) {
			if (comboGroupEditData != null) {
				// The outgoing group's edits are stored before its data object is replaced.
				comboGroupEditData.toData();
			}
			currentItem = subComboItem;
			comboGroupEditData = new ComboGroupEditData(this, singleItem, subComboItem.getComboItemLeftItem(), this,
					true, subComboItem);
			comboGroupEditView.bindViewData(comboGroupEditData);
			boolean mHaveSwitch = subComboItem.haveSwitchs();
			// The layout is rebuilt only when switch availability changes. Without switches, the
			// group view is removed and the practice view takes the upper layout params.
			if (mHaveSwitch != haveSwitch) {
				center.removeAll();
				haveSwitch = mHaveSwitch;
				if (mHaveSwitch) {
					center.add(comboGroupEditView.getLayout(), upLayoutParams);
					center.add(practiceSelectView.getLayout(), downLayoutParams);
				} else {
					center.add(practiceSelectView.getLayout(), upLayoutParams);
				}
				center.doLayout();
			}
			onItemChanged();
		}
	}

	@Override
	protected long getPrice() {
		// The current sub-item is priced from the live edit data, and every other sub-item from
		// its stored selections.
		ComboGroupEditData data = comboGroupEditData;
		long total = 0;
		ComboFood comboFood = getComboFood();
		long comboPrice = comboFood.getPrice() * 100L;
		List<ComboItemLeftItem> subs = singleItem.getSubItems();
		// price type 2: sum of item prices minus the combo price
		if (comboFood.getPriceType() != 2) {
			total += data == null ? 0 : data.getTotalAddPrice();
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				// When edit data exists, the current sub-item is skipped here because the data
				// above already counted it; currentItem is set together with comboGroupEditData in
				// onEdit.
				if (data == null || sub != currentItem.getComboItemLeftItem()) {
					List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
					if (!selecteds.isEmpty()) {
						// The first selection's add price is counted once per sub-item, plus each
						// selection's practice charge. For example, an add price of 5 becomes 500,
						// and practice charges of 100 and 0 make 600.
						total += selecteds.get(0).getItem().getAddPrice() * 100L;
						for (int j = 0; j < selecteds.size(); j++) {
							ComboFoodItemWithNum item = selecteds.get(j);
							total += item.getPracticeAddPrice();
						}
					}
				}
			}
			return comboPrice + total;
		} else {
			total += data == null ? 0 : data.getPrice();
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				if (data == null || sub != currentItem.getComboItemLeftItem()) {
					List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
					if (!selecteds.isEmpty()) {
						for (int j = 0; j < selecteds.size(); j++) {
							ComboFoodItemWithNum item = selecteds.get(j);
							total += item.getPrice();
						}
					}
				}
			}

			return total - comboPrice;
		}
	}

	@Override
	public String getTitle(ComboGroupEditData data) {
		return currentItem != null ? "将\"" + currentItem.getInfo(false) + "\" x" + currentItem.getNumValue() + "　替换为"
				: "";
	}

	@Override
	public String getSubTitle(ComboGroupEditData data) {
		return "";
	}

	@Override
	public void getSubs(List<SingleItem> datas) {
		if (this.comboGroupEditData != null) {
			List<ComboItemLeftItem> subs = this.singleItem.getSubItems();
			int id = 1;
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				if (sub == currentItem.getComboItemLeftItem()) {
					List<ComboSelectData> mdatas = comboGroupEditData.getDatas();
					for (int j = 0; j < mdatas.size(); j++) {
						id = mdatas.get(j).getSubs(datas, id);
					}
				} else {
					List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
					for (int j = 0; j < selecteds.size(); j++) {
						datas.add(new SubComboItem(id, sub, selecteds.get(j), singleItem));
						id++;
					}
				}

			}
		}
	}

	@Override
	public void getItems(List<ComboFoodItemWithNum> items) {
		if (this.comboGroupEditData != null) {
			List<ComboItemLeftItem> subs = this.singleItem.getSubItems();
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				if (sub == currentItem.getComboItemLeftItem()) {
					items.addAll(comboGroupEditData.getComboItems());
				} else {
					List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
					items.addAll(selecteds);
				}
			}
		}
	}

	@Override
	public void updatePracticeView(final ComboFoodItemWithNum comboNumItem, IFoodPracticeSelect foodPracticeSelect) {
		// The listener is replaced on each call, so only the latest item receives practice
		// changes. An empty selection is stored as null before the group view and totals are
		// refreshed.
		practiceSelectView.setPracticeChangeListener(new PracticeChangeListener() {

			@Override
			public void onPracticeChanged(List<FoodPractice> foodPractices) {
				comboNumItem.setPractices(foodPractices.isEmpty() ? null
						: foodPractices.toArray(new FoodPractice[foodPractices.size()]));
				comboGroupEditView.updatePageView();
				onItemChanged();
			}
		});
		// The split is cleared first so that initData takes its count from comboNumItem; the new
		// split is installed only afterwards.
		practiceSelectView.setFoodPracticeSplit(null);
		practiceSelectView.setFoodInfo(comboNumItem.getInfo(false, 0), comboNumItem.getNum());
		practiceSelectView.initData(comboNumItem);
		practiceSelectView.setFoodPracticeSplit(new FoodPracticeSplit(foodPracticeSelect, comboNumItem, false));
	}

	@Override
	protected void clearFood() {
		singleItem.updateSubs();
		singleItem.clearFood();
		// currentItem and comboGroupEditData are cleared so that onEdit treats the found item as
		// new and builds fresh data for the same left item.
		final SubComboItem old = currentItem;
		currentItem = null;
		comboGroupEditData = null;
		onEdit(singleItem.findFirstItem(old.getComboItemLeftItem()));
		onItemChanged();
	}

	@Override
	protected void onOkClicked() {
		// The current group is checked first. Then every other sub-item's stored selections are
		// checked for items that need a practice and have none.
		String err = comboGroupEditData.checkFoodOk();
		if (err != null) {
			showMsg(err);
		} else {
			List<ComboItemLeftItem> subs = this.singleItem.getSubItems();
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				if (sub != currentItem.getComboItemLeftItem()) {
					List<ComboFoodItemWithNum> selecteds = sub.getSelectItems();
					for (int j = 0; j < selecteds.size(); j++) {
						ComboFoodItemWithNum item = selecteds.get(j);
						if (item.getPractices() == null && item.needPractice()) {
							showMsg("请为已选菜品选择做法！");
							return;
						}
					}
				}
			}

			// The edit is written back, singleItem is refreshed, and the editor closes, but only
			// after all checks above have passed.
			comboGroupEditData.toData();
			singleItem.updateSubs();
			endEdit();
		}

	}

	@Override
	public boolean showTip(ComboGroupEditData data) {
		return data.getItem().isMulti();
	}

}

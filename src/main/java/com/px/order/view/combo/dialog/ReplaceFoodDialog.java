/*
 * Shows a confirm dialog that lists candidate replacement items for one combo entry in a paged
 * grid and hands the chosen one to the IFoodReplaceSelect callback. show builds the content
 * through getView, which fills the page via updateInfo after linking every candidate back to this
 * dialog. Item views call isSelected while binding, so the dialog keeps the only selection state,
 * in the selected field, and compares it by reference. Clicks reach the dialog through
 * onDataClicked, and the final OK or cancel press reaches it through onClicked.
 */
package com.px.order.view.combo.dialog;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.order.view.combo.ComboSelectData;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.List;

public class ReplaceFoodDialog implements ConfirmListener {
	private static final String TAG = "ReplaceFoodDialog";

	private IPageView<ReplaceFoodItemView, ReplaceFoodItemData> foodPageView;
	/**
	 * Stays null until a candidate is clicked; holds at most one item at a time.
	 */
	private ReplaceFoodItemData selected = null;

	private final IFoodReplaceSelect foodReplaceSelect;
	private final ComboSelectData comboSelectData;

	public ReplaceFoodDialog(final IFoodReplaceSelect foodReplaceSelect, final ComboSelectData comboSelectData) {
		this.foodReplaceSelect = foodReplaceSelect;
		this.comboSelectData = comboSelectData;
	}

	public void show() {
		final PxClientModuleManager context = foodReplaceSelect.getContext();
		final UiBuilder ui = context.getUiBuilder();
		new ConfirmDialogView(context.getMainViewModule(), "替换菜品", getView(ui)).setScalexMargin(40).setHaveSplitLine(false).showScale(520, this);
	}

	@Override
	public boolean onClicked(final boolean ok) {
		if (ok) {
			if (selected == null) {
				foodReplaceSelect.getContext().getMainViewModule().showMessage("未选择替换菜品！");
				return false;
			}
			foodReplaceSelect.replaceFood(selected, comboSelectData);
		}
		return true;
	}

	private IView getView(final UiBuilder ui) {
		// Cells are 140 by 50 units, with main and sub fonts of size 14 and 12.
		final ReplaceFoodItemViewFactory factory = new ReplaceFoodItemViewFactory(ui, 140, 50, 14, 12);
		foodPageView = ui.newPageView(factory);
		final ComboFoodItem item = comboSelectData.getItem();
		// The title shows the combo entry being replaced, using the food looked up by the id of
		// the item's food info.
		final Food food = foodReplaceSelect.getContext().getClientFoodModule().getFood(item.getFoodInfo().getId());
		final ILabel title = ui.newLabel("将以下菜品替换为\"" + ComboFoodItemWithNum.getInfo(food, item, false, 0) + "\"", ui.newScaleFont(1, 16));
		final ILayout all = ui.newFrameLayout();
		final ILayout center = ui.newVerticalLineLayout();
		center.add(title, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 20));
		foodPageView.addMouseWheelListener(new PageMouseWhellListener(foodPageView));
		foodPageView.setBackGroundColor(0);
		center.add(foodPageView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		final ILayout bottom = ui.newFrameLayout();
		final PageInfoView bts = new PageInfoView(ui, foodPageView, true, true, center, ui.scaleFont(50), ui.scaleFont(30));
		bts.getInfo().setForeGround(ui.getDefaultLabelColor());
		bts.getInfo().setFont(ui.newScaleFont(14));
		bottom.add(bts.getView(), new LayoutParams(5));
		foodPageView.setPageViewListener(bts);
		center.add(bottom, new LayoutParams(ui, -1, -2).setScaleMargins(ui, 0, 20, 0, 20));
		all.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 10));
		// Must run after foodPageView is assigned above, because updateInfo pushes the data into
		// it.
		updateInfo();
		return all;
	}

	private void updateInfo() {
		final List<ReplaceFoodItemData> datas = foodReplaceSelect.getSelectedFoodItems();
		if (datas != null) {
			// Each item gets its dialog link before setDatas, because binding a cell calls
			// isSelected, which reads that link.
			for (int i = datas.size() - 1; i >= 0; i--) {
				datas.get(i).setReplaceFoodDialog(this);
			}
			foodPageView.setDatas(datas);
		}
	}

	public void onDataClicked(final ReplaceFoodItemData comboSelectData) {
		// A repeated click on the already selected item does nothing; otherwise the page is laid
		// out and repainted so the cells can pick up the new selection.
		if (comboSelectData != selected) {
			selected = comboSelectData;
			foodPageView.doLayout();
			foodPageView.repaint();
		}
	}

	public boolean isSelected(final ReplaceFoodItemData comboSelectData) {
		return selected == comboSelectData;
	}

}

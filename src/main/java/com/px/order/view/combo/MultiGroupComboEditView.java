/*
 * Lets the user edit a combo food whose sub-items are laid out as separate groups: each sub-item
 * of singleItem gets its own ComboGroupEditData, and the groups are paged two per page in a page
 * view. addCenter builds the page view and fills datas. The counting, pricing, export, clear and
 * confirm methods all iterate that same list, so they rely on addCenter having run first. Totals
 * are plain sums over the groups. onOkClicked checks every group before writing any of them back,
 * then refreshes singleItem and ends the edit.
 */
package com.px.order.view.combo;

import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.left.ComboGroupTitle;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SubComboItem;
import com.px.order.view.right.PageButtonView;

import java.util.ArrayList;
import java.util.List;

public class MultiGroupComboEditView extends BaseComboEditView implements IComboGroupData {

	private static final String TAG = "MultiGroupComboEditView";

	/**
	 * Page view that shows one ComboGroupEditView per group; its bottom page buttons are wired in
	 * addBottom, so addCenter must create it first.
	 */
	private IPageView<ComboGroupEditView, ComboGroupEditData> groups;
	/**
	 * The list handed to the page view is the same list the methods below iterate, so the views
	 * and these methods share the group instances.
	 */
	private List<ComboGroupEditData> datas;

	@Override
	protected void addCenter(final UiBuilder ui, ILayout main) {
		ILayout center = ui.newVerticalLineLayout();
		center.setBackGroundColor(0x36ffffff);
		ViewFactory<ComboGroupEditView> factory = getFactory(ui);
		groups = ui.newPageView(factory);
		center.add(groups, new LayoutParams(-1, 0).setWeight(1));
		main.add(center.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		// The assignment happens inside the setDatas call, so the field and the page view hold the
		// same list before onItemChanged refreshes the display.
		groups.setDatas(datas = getDatas());
		onItemChanged();
	}

	private ViewFactory<ComboGroupEditView> getFactory(final UiBuilder ui) {
		return new ViewFactory<ComboGroupEditView>() {

			@Override
			public ComboGroupEditView newView() {
				return new ComboGroupEditView(ui);
			}

			@Override
			public int getItemHeight(int pageWidth, int pageHeight) {
				// With zero margins, half the page height gives two groups per page; for example,
				// a 600-pixel-high page shows two 300-pixel groups.
				return pageHeight / 2;
			}

			@Override
			public int getXMargin(int pageWidth) {
				return 0;
			}

			@Override
			public int getYMargin(int pageHeight) {
				return 0;
			}

			@Override
			public int getItemWidth(int pageWidth, int pageHeight) {
				return pageWidth;
			}
		};
	}

	private List<ComboGroupEditData> getDatas() {
		List<ComboItemLeftItem> subs = singleItem.getSubItems();
		List<ComboGroupEditData> ret = new ArrayList<ComboGroupEditData>(subs.size());
		for (int i = 0, end = subs.size(); i < end; i++) {
			// The fifth argument alternates with the index: true for groups 0, 2, 4… and false for
			// groups 1, 3…; this view is passed in both the first and fourth positions.
			ret.add(new ComboGroupEditData(this, singleItem, subs.get(i), this, (i & 1) == 0));
		}
		return ret;
	}

	@Override
	public String getTitle(ComboGroupEditData data) {
		ComboFoodItem item = data.getItem();
		// The group name and a space are added only when the name is non-empty; then come the
		// number of switch entries, "选" and the needed count as formatted by NumTool.intToFloat,
		// so a group "A" with 3 switches starts "A 3选".
		return new StringBuilder().append(StringTool.isEmpty(item.getGroupName()) ? "" : item.getGroupName() + ' ')
				.append(ArrayTool.arrayLength(item.getSwitchs())).append("选")
				.append(NumTool.intToFloat(data.getNeedItemNum())).toString();
	}

	@Override
	public String getSubTitle(ComboGroupEditData data) {
		return "已选" + NumTool.intToFloat(data.getSelectedFoodItemNum());
	}

	@Override
	protected void clearFood() {
		// Each group drops its own selections, then one onItemChanged refreshes the totals.
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).clearFoodData();
		}
		onItemChanged();
	}

	@Override
	public void getSubs(List<SingleItem> datas) {
		// Ids start at 1 and each ComboSelectData.getSubs returns the next free id, so numbering
		// runs on across all groups without restarting.
		int id = 1;
		List<ComboGroupEditData> comboGroups = this.datas;
		for (int i = 0; i < comboGroups.size(); i++) {
			ComboGroupEditData group = comboGroups.get(i);
			List<ComboSelectData> mdatas = group.getDatas();
			// Every group writes a title row built from its left item's title before its entries.
			datas.add(new ComboGroupTitle(null, group.getComboItemLeftItem().getTitle()));
			for (int j = 0; j < mdatas.size(); j++) {
				id = mdatas.get(j).getSubs(datas, id);
			}
		}
	}

	@Override
	public void getItems(List<ComboFoodItemWithNum> items) {
		List<ComboGroupEditData> comboGroups = this.datas;
		for (int i = 0; i < comboGroups.size(); i++) {
			ComboGroupEditData group = comboGroups.get(i);
			items.addAll(group.getComboItems());
		}
	}

	@Override
	public int getSelectedFoodItemNum() {
		int total = 0;
		List<ComboGroupEditData> list = this.datas;
		for (int i = 0; i < list.size(); i++) {
			ComboGroupEditData data = list.get(i);
			total += data.getSelectedFoodItemNum();
		}
		return total;
	}

	/**
	 * Sums the per-group food counts, unlike getSelectedFoodItemNum, which sums item counts.
	 */
	public int getSelectedFoodNum() {
		int total = 0;
		List<ComboGroupEditData> list = this.datas;
		for (int i = 0; i < list.size(); i++) {
			ComboGroupEditData data = list.get(i);
			total += data.getSelectedFoodNum();
		}
		return total;
	}

	@Override
	public int getNeedItemNum() {
		int total = 0;
		List<ComboGroupEditData> list = this.datas;
		for (int i = 0; i < list.size(); i++) {
			ComboGroupEditData data = list.get(i);
			total += data.getNeedItemNum();
		}
		return total;
	}

	@Override
	protected long getPrice() {
		long total = 0;
		ComboFood comboFood = getComboFood();
		// The combo price is scaled by 100 so it is in the same units as the group totals it is
		// combined with.
		long comboPrice = comboFood.getPrice() * 100L;
		// price type 2: sum of item prices minus the combo price
		if (comboFood.getPriceType() != 2) {
			// Other price types start from the combo price and add each group's extra charges; for
			// example, a combo price of 30 becomes 3000, and groups adding 200 and 0 give 3200.
			List<ComboGroupEditData> list = this.datas;
			for (int i = 0; i < list.size(); i++) {
				ComboGroupEditData data = list.get(i);
				total += data.getTotalAddPrice();
			}
			return comboPrice + total;
		} else {
			// Here item prices are summed and the combo price is taken off; for example, groups
			// totalling 5000 against a scaled combo price of 3000 give 2000.
			List<ComboGroupEditData> list = this.datas;
			for (int i = 0; i < list.size(); i++) {
				ComboGroupEditData data = list.get(i);
				total += data.getTotalPrice();
			}
			return total - comboPrice;
		}
	}

	@Override
	protected void addBottom(final UiBuilder ui, ILayout main) {
		int btHeight = ui.scaleFont(60);
		ILayout bottom = ui.newFrameLayout();
		bottom.add(getButtons(ui, btHeight), new LayoutParams(17));
		final PageButtonView pageButtonView = new PageButtonView(ui, null);
		pageButtonView.setUnit("项");
		bottom.add(pageButtonView.getView(), new LayoutParams(5));
		pageButtonView.setPageView(groups);
		// Each info change in the group page view is forwarded to the page buttons, so their
		// display follows paging; width changes are ignored.
		groups.setPageViewListener(new PageViewListener() {

			@Override
			public void onItemWidthChange(int itemWidth) {
			}

			@Override
			public void onInfoChange() {
				pageButtonView.updateInfo();
			}
		});
		main.add(bottom, new LayoutParams(-1, btHeight).setScaleMargins(ui, 0, 10, 0, 8));

	}

	@Override
	protected void onOkClicked() {
		// All groups are checked first and the first error stops everything, so no group is
		// written back while another one is still invalid.
		List<ComboGroupEditData> list = this.datas;
		for (int i = 0; i < list.size(); i++) {
			ComboGroupEditData comboGroupEditData = list.get(i);
			String err = comboGroupEditData.checkFoodOk();
			if (err != null) {
				showMsg(err);
				return;
			}
		}
		// Only after every check passes is each group written back with toData;
		// singleItem.updateSubs then runs before endEdit closes the editor.
		for (int i = 0; i < list.size(); i++) {
			ComboGroupEditData comboGroupEditData = list.get(i);
			comboGroupEditData.toData();
		}
		singleItem.updateSubs();
		endEdit();
	}

	@Override
	protected void updateInfo() {
		// The price is divided by 10000.0 to get the value passed to the title.
		updateComboTitle(getNeedItemNum(), getSelectedFoodItemNum(), getPriceSafe() / 10000.0);
		super.updateInfo();

	}

	@Override
	public void onEdit(SubComboItem subComboItem) {
		List<ComboGroupEditData> comboGroups = this.datas;
		final ComboItemLeftItem sub = subComboItem.getComboItemLeftItem();
		// Groups are matched by identity of their left item, and every group that matches receives
		// the edit.
		for (int i = 0; i < comboGroups.size(); i++) {
			ComboGroupEditData group = comboGroups.get(i);
			if (sub == group.getComboItemLeftItem()) {
				group.onEdit(subComboItem);
			}
		}
	}

	@Override
	public void updatePracticeView(ComboFoodItemWithNum comboNumItem, IFoodPracticeSelect foodPracticeSelect) {

	}

	@Override
	public boolean showTip(ComboGroupEditData data) {
		return data.getItem().isMulti();
	}

}

/*
 * Keeps one combo entry of the order list, with its per-item choices, its display rows, its edit
 * state and its prices. inited() decides whether the combo needs editing. It then builds one
 * ComboItemLeftItem per combo item. When no edit is needed, it creates an edit view and clears it
 * again through setEditView(null), which stores that view's price in editPrice. loadSubs flattens
 * the selections into rows cached in subItems. getNewOrder turns either the open edit view or the
 * stored selections into a ComboOrder with one SingleOrder per selection. Counts are kept ×100
 * (item.getNum()/100 is a whole count) and are divided back out when orders and money are built.
 */
package com.px.order.view.left;

import com.chen.iui.IView;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.Order;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.combo.BaseComboEditView;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.service.table.ComboFoodPriceCalc;

import java.util.ArrayList;
import java.util.List;

public class ComboLeftItem extends SingleLeftItem {
	private static final String TAG = "ComboLeftItem";
	/**
	 * Per-item entries. This stays null until initSubs runs, and also when the combo has no items.
	 * Pricing and order methods then fall back to the ComboFood's default items.
	 */
	private List<ComboItemLeftItem> subs = null;
	/**
	 * Per-unit activity discount. Set in the constructor and recomputed by updateMoney.
	 */
	private float activityDiscount = 0;
	/**
	 * Cache of display rows built once by loadSubs. updateSubs clears it so the next load rebuilds
	 * it.
	 */
	private final List<SingleItem> subItems = new ArrayList<SingleItem>();
	private boolean showSub = false;
	/**
	 * Edit view while one is open. getRealPrice and loadSubs defer to it instead of the cached
	 * values.
	 */
	private BaseComboEditView editView;
	/**
	 * False while the selections still need the edit view. getOrder and getNewOrder branch on it.
	 */
	private boolean confirmed = true;
	/**
	 * Per-unit price used by getRealPrice when no edit view is open. It is written by
	 * setEditView(null) and by updatePrice.
	 */
	private int editPrice = 0;

	public ComboLeftItem(FoodLabelData foodLabelData) {
		super(foodLabelData);
		activityDiscount = getActivityDiscountValue();
	}

	/**
	 * Example: combo price 3000, activity price 2500 and num 100 give diff 500, then 100 * 500 /
	 * 100 = 500.0. With no activity, or equal prices, the result is 0.
	 */
	private float getActivityDiscountValue() {
		FoodActivityDetail foodActivityDetail = foodLabelData
				.getFoodActivityDetail();
		if (null != foodActivityDetail) {
			ComboFood food = foodLabelData.getComboFood();
			int diff = food.getPrice() - foodActivityDetail.getPrice();
			if (diff != 0) {
				// For price type 2 the difference is negated, so the discount flips sign.
				if (food.getPriceType() == 2) {
					diff = -diff;
				}
				return num * diff / 100.0f;
			}
		}
		return 0;
	}

	@Override
	public String getTypeStr() {
		return foodLabelData.getType();
	}

	@Override
	public void onExpandCombo() {
		// Toggling alone changes what getSubs returns, so label data is asked to recompute its
		// totals.
		showSub = !showSub;
		foodLabelData.updateTotal();
	}

	public void hideSub() {
		showSub = false;
	}

	/**
	 * confirmed must be set before initSubs, because initSubs passes it to loadDefault for combos
	 * of type above 2. Returns false when the user still has to edit.
	 */
	public boolean inited() {
		showSub = true;
		confirmed = !needEdit();
		initSubs();
		if (confirmed) {
			BaseComboEditView.newComboEditView(this);
			money = getRealMoney();
			setEditView(null);
		}
		
		return confirmed;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Types up to 2: any item with alternatives, or whose food has multiple practices, needs
	 * editing. Above 2, only items with alternatives count. Example: num 200 (2 dishes) with 3
	 * switchs differs from the count, so editing is needed; so is a multi item with more than one
	 * dish, or any alternative with multiple practices. Returns false for no items.
	 */
	public boolean needEdit() {
		ComboFood comboFood = foodLabelData.getComboFood();
		ComboFoodItem[] items = comboFood.getItems();
		if (null == items || items.length <= 0) {
			return false;
		}
		if (comboFood.getType() <= 2) {
			for (int i = 0; i < items.length; i++) {
				ComboFoodItem item = items[i];
				ComboFoodItem[] switchs = item.getSwitchs();
				if (null != switchs) {
					return true;
				}
				Food food = getFoodLabelData().getContext()
						.getClientFoodModule().getFood(item.getFoodInfo().getId());
				if (null != food && food.isHaveMultyPractice()) {
					return true;
				}
			}
		} else {
			for (int i = 0; i < items.length; i++) {
				ComboFoodItem item = items[i];
				ComboFoodItem[] switchs = item.getSwitchs();
				if (null != switchs) {
					int num = item.getNum() / 100;
					if (num != switchs.length) {
						return true;
					}
					if (num > 1 && item.isMulti()) {
						return true;
					}
					for (int j = 0; j < switchs.length; j++) {
						ComboFoodItem itemF = switchs[j];
						if (null != itemF) {
							Food food = getFoodLabelData().getContext()
									.getClientFoodModule().getFood(itemF.getFoodInfo().getId());
							if (null != food && food.isHaveMultyPractice()) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	private void initSubs() {
		// Runs once; later calls keep the existing entries and their selections. Entries are
		// numbered from 1.
		if (null == subs) {
			ComboFood comboFood = foodLabelData.getComboFood();
			ComboFoodItem[] items = comboFood.getItems();
			if (null != items && items.length > 0) {
				subs = new ArrayList<ComboItemLeftItem>(16);
				for (int i = 0; i < items.length; i++) {
					ComboFoodItem item = items[i];
					ComboItemLeftItem lItem = new ComboItemLeftItem(this, item,
							i + 1);
					if (comboFood.getType() > 2) {
						lItem.loadDefault(confirmed);
					} else {
						lItem.loadFirst();
					}
					subs.add(lItem);
				}
			}
		}
	}

	/**
	 * An open edit view supplies the rows only when datas is non-null. With datas null, the cache
	 * is still built here, which getFirstNeedEditItem and findFirstItem rely on.
	 */
	private void loadSubs(List<SingleItem> datas) {
		if (null != editView && null != datas) {
			editView.getSubs(datas);
		} else {
			initSubs();
			if (null != subs) {
				// The ComboEditData row is not cached, so a new one leads the rows on each call
				// for combos of type above 2.
				if (getFoodLabelData().getComboFood().getType() > 2 && null != datas) {
					datas.add(new ComboEditData(this));
				}
				if (subItems.isEmpty()) {
					int off = 0;
					final int comboType = getFoodLabelData().getComboFood()
							.getType();
					for (int i = 0; i < subs.size(); i++) {
						ComboItemLeftItem sub = subs.get(i);
						// Type 4 puts a group title before each entry's rows.
						if (comboType == 4) {
							subItems.add(new ComboGroupTitle(null, sub.getTitle()));
						}
						List<ComboFoodItemWithNum> items = sub.getSelectItems();
						for (int j = 0; j < items.size(); j++) {
							// off runs on across entries. Example: entries with 2 and 1 selections
							// get 1, 2, 3.
							++off;
							SubComboItem item = new SubComboItem(off, sub,
									items.get(j), this);
							subItems.add(item);
						}
					}
					if (null != datas) {
						datas.addAll(subItems);
					}
				} else {
					if (null != datas) {
						datas.addAll(subItems);
					}
				}
			}
		}
	}

	@Override
	public void getSubs(List<SingleItem> datas) {
		// Rows are produced only while the combo is expanded; getSub below ignores showSub.
		if (showSub) {
			loadSubs(datas);
		}
	}

	@Override
	public void getSub(List<SingleItem> datas) {
		loadSubs(datas);
	}

	@Override
	public void getOrder(ArrayList<Order> orders) {
		// Unconfirmed combos add nothing. Each item with food ids gives one Order for its first
		// id, with num scaled by the item's ×100 count. Items without ids are skipped.
		if (confirmed) {
			ComboFood comboFood = foodLabelData.getComboFood();
			ComboFoodItem[] items = comboFood.getItems();
			if (null != items) {
				for (int i = 0; i < items.length; i++) {
					ComboFoodItem item = items[i];
					String[] ids = item.getFoodIds();
					if (null != ids && ids.length > 0) {
						Order o = new Order(ids[0]);
						orders.add(o);
						o.packageId = comboFood.getId();
						o.num = num * item.getNum() / 100f;
						o.method = getAllMethod();
						o.option = 0x20;
					}
				}
			}
		}
	}

	/**
	 * Option starts at 0x20, adds 0x1 when waiting and 0x4 for a gift. Example: num 100, itemNum
	 * 200 and price 1500 give num 200.0 and need 3000.0.
	 */
	private SingleOrder newOrder(ComboFoodItem item, int itemNum) {
		final SingleOrder so = new SingleOrder();

		so.setFoodId(item.getFoodInfo().getId());
		int option = 0x20;
		option |= (wait ? 0x1 : 0x0);
		if (gift){
			option |= 0x4;
		}
		so.setOption(option);
		so.setNum(num * itemNum / 100.0f);
		so.setNeed(num * itemNum * item.getPrice() / 10000.0f);
		so.setOrderSingleDiscount(singleDiscount);
		so.setOrderSingleDiscountReason(singleDiscountReason);
		so.setItemid(item.getItemid());
		so.getFoodInfo().copyData(item.getFoodInfo());
		so.setMethod(getAllMethod());
		return so;
	}
	
	/**
	 * Same as newOrder, except the combo's own num is left out of num and need.
	 */
	private SingleOrder newOrderTemp(ComboFoodItem item, int itemNum) {
		final SingleOrder so = new SingleOrder();

		so.setFoodId(item.getFoodInfo().getId());
		int option = 0x20;
		option |= (wait ? 0x1 : 0x0);
		if (gift){
			option |= 0x4;
		}
		so.setOption(option);
		so.setNum(itemNum / 100.0f);
		so.setNeed(item.getPrice() * itemNum / 10000.0f);
		so.setOrderSingleDiscount(singleDiscount);
		so.setOrderSingleDiscountReason(singleDiscountReason);
		so.setItemid(item.getItemid());
		so.getFoodInfo().copyData(item.getFoodInfo());
		so.setMethod(getAllMethod());
		return so;
	}

	private ComboOrder getComboOrder(BaseComboEditView editView, boolean temp){
		List<ComboFoodItemWithNum> items = new ArrayList<>();
		editView.getItems(items);
		return getComboOrder(temp, items);
	}
	
	/**
	 * Each selection carries its own method, specification and practices. The memo is copied only
	 * for temp orders. Always returns an order, even with no selections.
	 */
	private ComboOrder getComboOrder(boolean temp, List<ComboFoodItemWithNum> items) {
		ComboOrder co = new ComboOrder();
		List<ComboFoodItemWithNum> mitems = items;
		ArrayList<SingleOrder> details = new ArrayList<SingleOrder>();
		for (int j = 0; j < mitems.size(); j++) {
			ComboFoodItemWithNum item = mitems.get(j);
			SingleOrder so = newOrder(item.getItem(), item.getNum());
			so.setMethod(item.getAllMethod());
			so.setSpecification(item.getSpecification());
			so.setPractices(item.getPractices());
			details.add(so);
			if (temp && null != item.getMethodData()) {
				so.setMemo(item.getMethodData().getMethodMemo());
			}
		}
		writeComboInfo(co, details, temp);
		return co;
	}

	private void writeComboInfo(ComboOrder co, ArrayList<SingleOrder> details,
			boolean temp) {
		ComboFood cf = foodLabelData.getComboFood();
		co.setDetails(details.toArray(new SingleOrder[details.size()]));
		co.setFoodId(cf.getId());
		co.setNum(num);
		// need is the combo count times getRealPrice, scaled down by 100. It comes from editView
		// or editPrice, not from the details.
		co.setNeed(num * getRealPrice()/ 100.0f);
		co.setMethod(getAllMethod());

		co.getComboInfo().copyData(cf);
		co.setOrderSingleDiscount(singleDiscount);
		// Only temp orders carry the combo's name in the food info.
		if (temp) {
			co.getFoodInfo().setName(cf.getName());
		}
		int option = 0x20;
		option |= (wait ? 0x1 : 0x0);
		if (gift){
			option |= 0x4;
		}
		co.setOption(option);
		co.setOrderIndex(orderIndex);
	}

	/**
	 * Returns null when the combo has no items array. Without subs, the default items and their
	 * counts are used. With no details, the order is returned without writeComboInfo.
	 */
	private ComboOrder getComboOrder(boolean temp) {
		ComboFood cf = foodLabelData.getComboFood();
		ComboFoodItem[] items = cf.getItems();
		ComboOrder order = null;
		if (null != items) {
			order = new ComboOrder();
			ArrayList<SingleOrder> details = new ArrayList<SingleOrder>();
			if (null == subs) {
				for (int i = 0; i < items.length; i++) {
					ComboFoodItem item = items[i];
					SingleOrder so = newOrder(item, item.getNum());
					details.add(so);
				}
			} else {
				for (int i = 0; i < subs.size(); i++) {
					ComboItemLeftItem sub = subs.get(i);
					List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
					for (int j = 0; j < mitems.size(); j++) {
						ComboFoodItemWithNum item = mitems.get(j);
						SingleOrder so = newOrder(item.getItem(), item.getNum());
						so.setMethod(item.getAllMethod());
						so.setSpecification(item.getSpecification());
						so.setPractices(item.getPractices());
						details.add(so);
						if (temp && null != item.getMethodData()) {
							so.setMemo(item.getMethodData().getMethodMemo());
						}
					}
				}
			}
			if (details.size() > 0) {
				writeComboInfo(order, details, temp);
			}
		}
		return order;
	}
	

	@Override
	public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean temp) {
		// An unconfirmed combo with no edit view contributes nothing. One taken from the edit view
		// gets bit 0x40000000, which loadComboData reads to reopen editing.
		if (!confirmed) {
			if (null != editView) {
				ComboOrder co = getComboOrder(editView, temp);
				if (null != co) {
					co.setOption(co.getOption() | 0x40000000);
					cos.add(co);
				}
			}
		} else {
			ComboOrder co = getComboOrder(temp);
			if (null != co) {
				cos.add(co);
			}
		}
	}

	@Override
	public void loadComboData(ComboOrder combo) {
		num = combo.getNum();
		orderIndex = combo.getOrderIndex();
		wait = combo.isWait();
		singleDiscount = combo.getOrderSingleDiscount();
		gift = combo.isGift();
		SingleOrder[] details = combo.getDetails();
		if(details != null && details.length > 0) {
			// The discount reason is taken from the first detail only.
			singleDiscountReason = combo.getDetails()[0].getOrderSingleDiscountReason();
		}
		// Restored fields come first. initSubs then builds the entries, and they load their
		// selections from the details. With no details, every entry gets an empty selection.
		initSubs();
		if (null != details) {
			if (null != subs) {
				for (int i = 0; i < subs.size(); i++) {
					subs.get(i).loadDetailData(details);
				}
			}
		} else {
			if (null != subs) {
				for (int i = 0; i < subs.size(); i++) {
					subs.get(i).setSelectedItem(new ArrayList<ComboFoodItemWithNum>());
				}
			}
		}
		// Price is recomputed from the restored selections before the view refreshes.
		updatePrice();
		if (null != singleOrderView) {
			singleOrderView.updateAllView(this);
		}
		// Restores the unconfirmed, being-edited state saved by getNewOrder and opens the edit
		// dialog.
		if ((combo.getOption() & 0x40000000) > 0) {
			showSub = true;
			confirmed = false;
			onEditClick();
		}
	}

	@Override
	public void setCommisionNumberId(String numberId) {
	}

	@Override
	public void setPrice(int price) {
	}

	@Override
	public FoodLabelData getFoodLabelData() {
		return foodLabelData;
	}

	@Override
	protected float getActivityDiscount() {
		// Scales the stored per-unit discount by the current count.
		return activityDiscount * num;
	}

	/**
	 * ret sums ×100 count × price, from the selections or the default items. Example: two items at
	 * 100 × 1500 give 300000. With combo price 3000 and activity price 2500, activityDiscount =
	 * 500 * 300000 / 3000 / 10000 = 5.0 and ret becomes 250000. That gives priceStr from 2500 and
	 * money 25.0.
	 */
	public void updateMoney() {
		ComboFood cf = foodLabelData.getComboFood();
		ComboFoodItem[] items = cf.getItems();
		long ret = 0;
		if (null != items) {
			if (null == subs) {
				for (int i = 0; i < items.length; i++) {
					ComboFoodItem item = items[i];
					ret += item.getNum() * item.getPrice();
				}
			} else {
				for (int i = 0; i < subs.size(); i++) {
					ComboItemLeftItem sub = subs.get(i);
					List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
					for (int j = 0; j < mitems.size(); j++) {
						ComboFoodItemWithNum item = mitems.get(j);
						ret += item.getNum() * item.getItem().getPrice();
					}
				}
			}
		}
		FoodActivityDetail foodActivityDetail = cf.getFoodActivityDetail();
		if (null != foodActivityDetail) {
			activityDiscount = ((cf.getPrice() - foodActivityDetail.getPrice()) * ret / cf.getPrice()/ 10000f);
			ret = ret * foodActivityDetail.getPrice() / cf.getPrice();
		}
		priceStr = NumTool.intToFloat2((int) (ret / 100));
		money = ret / 10000f;
		if (null != singleOrderView) {
			singleOrderView.updateAllView(this);
		}
	}

	@Override
	public float getFoodNum(String foodId) {
		// Sums the ×100 counts of every selection, or default item, with this food id. Example:
		// mnum 200 with num 3 gives 6.0. A food not in the combo gives 0.
		int mnum = 0;
		ComboFood cf = foodLabelData.getComboFood();
		ComboFoodItem[] items = cf.getItems();
		if (null != items) {
			if (null == subs) {
				for (int i = 0; i < items.length; i++) {
					ComboFoodItem item = items[i];
					if (item.getFoodInfo().getId().equals(foodId)) {
						mnum += item.getNum();
					}
				}
			} else {
				for (int i = 0; i < subs.size(); i++) {
					ComboItemLeftItem sub = subs.get(i);
					List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
					for (int j = 0; j < mitems.size(); j++) {
						ComboFoodItemWithNum item = mitems.get(j);
						if (item.getFoodInfo().getId().equals(foodId)) {
							mnum += item.getNum();
						}
					}
				}
			}
		}
		return mnum == 0 ? 0 : mnum * num / 100.0f;
	}

	@Override
	public String toString() {
		return "ComboOrderView{ name=" + foodLabelData.getName() + " num="
				+ num + "}";
	}

	@Override
	public boolean isShowSub() {
		return showSub;
	}

	@Override
	public boolean isCombo() {
		return true;
	}

	public String onConfirm() {
		// confirmed is set before the checks and stays true even when a message is returned.
		// Returns the first problem: an entry whose checkValid() fails, or a selection needing a
		// practice without one. Returns null when all pass.
		confirmed = true;
		if (null != subs) {
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				if (!sub.checkValid()) {
					return "套餐内存在未选择菜品！";
				}
				List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
				for (int j = 0; j < mitems.size(); j++) {
					ComboFoodItemWithNum item = mitems.get(j);
					if (null == item.getPractices() && item.needPractice()) {
						return "请为已选菜品选择做法！";
					}
				}
			}
		}

		return null;
	}

	public BaseComboEditView getEditView() {
		return editView;
	}

	public void setEditView(BaseComboEditView editView) {
		// When an open view is cleared, its last price is kept in editPrice, so getRealPrice still
		// has a value.
		if (null != this.editView && null == editView) {
			editPrice = this.editView.getRealPrice();
		}
		this.editView = editView;
	}

	public SubComboItem getFirstNeedEditItem() {
		// getSubs(null) only fills the cache while showSub is true. Row type 3 marks SubComboItem
		// rows, the only kind cast here.
		getSubs(null);
		if (null != subItems) {
			for (int i = 0; i < subItems.size(); i++) {
				SingleItem mItem = subItems.get(i);
				if(mItem.getItemType() == 3) {
					SubComboItem item = (SubComboItem) mItem;
					if (item.haveSwitchs() || item.haveMultiPractice()) {
						return item;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void decOne(int tableNum) {
		super.decOne(tableNum);
		// If the count reaches zero while editing, label data switches back to the food selection
		// view.
		if (num <= 0) {
			if (null != editView) {
				foodLabelData.showFoodSelectView();
			}
		}
	}

	@Override
	public void decOne() {
		super.decOne();
		if (num <= 0) {
			if (null != editView) {
				foodLabelData.showFoodSelectView();
			}
		}
	}

	/**
	 * Total of the ×100 counts across all selections; 0 before initSubs.
	 */
	public int getSelectedFoodNum() {
		int total = 0;
		if (null != subs) {
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				List<ComboFoodItemWithNum> mitems = sub.getSelectItems();
				for (int j = 0; j < mitems.size(); j++) {
					ComboFoodItemWithNum item = mitems.get(j);
					total += item.getNum();
				}
			}
		}
		return total;
	}

	/**
	 * Returns the entries (subs), not the display rows; may be null.
	 */
	public List<ComboItemLeftItem> getSubItems() {
		return subs;
	}
	
	@Override
	public int getRealPrice() {
		return (null == editView) ? editPrice : editView.getRealPrice();
	}
	
	public void onEdit(SubComboItem subItem) {
		Log.d(TAG,"editView='%s'",editView);
		// When no view is open and no right dialog is showing, one is created. Types up to 2 show
		// it as a dialog and forward the edit.
		if (null != editView) {
			editView.onEdit(subItem);
		} else {
			if (!foodLabelData.isRightShowDialogIng()) {
				IView view = BaseComboEditView.newComboEditView(this);
				if (foodLabelData.getComboFood().getType() <= 2) {
					foodLabelData.showRightDialog(view);
					if (null != editView) {
						editView.onEdit(subItem);
					}
				} else {
					// Types above 2 forward the edit to a view that is not shown. The field is
					// then set to null directly, bypassing setEditView, so editPrice is left
					// unchanged.
					if (null != editView) {
						editView.setNeedClear(true);
						editView.onEdit(subItem);
						editView = null;
					}
				}
			}
		}
	}

	@Override
	public void onEditClick() {
		// Opens a dialog only when none is open, so repeated clicks don't stack views.
		if (null == editView) {
			foodLabelData.showRightDialog(BaseComboEditView.newComboEditView(this));
		}
	}

	public void updateSubs() {
		subItems.clear();
	}

	/**
	 * Resets each entry to its first choice. subItems is not cleared here.
	 */
	public void clearFood() {
		if (null != subs) {
			for (int i = 0; i < subs.size(); i++) {
				ComboItemLeftItem sub = subs.get(i);
				sub.loadFirst();
			}
		}
	}

	/**
	 * Returns the first display row whose entry is this exact object, compared by identity.
	 * Returns null if it is not found or the cache is empty.
	 */
	public SubComboItem findFirstItem(ComboItemLeftItem comboItemLeftItem) {
		getSubs(null);
		if (null != subItems) {
			for (int i = 0; i < subItems.size(); i++) {
				SingleItem mItem = subItems.get(i);
				if(mItem.getItemType() == 3) {
					SubComboItem item = (SubComboItem) mItem;
					if (item.getComboItemLeftItem() == comboItemLeftItem) {
						return item;
					} 
				} 
			}

		}
		return null;
	}

	public void updateRealMoney() {
		int price = getRealPrice();
		// Example: price 2500 with num 2 gives money 50.0.
		money = price * num / 100.0f;
		// price is already the ×100 per-unit form that intToFloat2 formats.
		priceStr = NumTool.intToFloat2(price);
	}

	public void updatePrice() {
		// Prices the current selections as a non-temp order. The calculator's result is divided by
		// 10000 to get editPrice; for example, 25000000 becomes 2500.
		ComboOrder co = getComboOrder(false);
		ComboFoodPriceCalc cc = new ComboFoodPriceCalc();
        editPrice = (int) (cc.calcComboPrice(co) / 10000l);
		money  = getRealMoney();
	}
	
}

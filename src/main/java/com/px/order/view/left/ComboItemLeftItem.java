/*
 * Models one choice slot inside a combo in the left order list. It holds the slot's ComboFoodItem,
 * which may list switch alternatives, and the chosen ComboFoodItemWithNum entries. The list starts
 * with the slot item itself. The selection is rebuilt from saved order details (loadDetailData),
 * from the switches (loadDefault), from the slot item (loadFirst) or from a caller's list
 * (updateInfo, which also refreshes combo money and the label's totals). The display strings and
 * the memo dialog read the first entry. As a SingleItem it is a combo (isCombo true, type 2), and
 * most other interface methods do nothing or return neutral values.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.Order;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.ComboItemEditView;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.List;

public class ComboItemLeftItem implements SingleItem {

	private static final String			TAG	= "ComboItemLeftItem";

	/**
	 * Chosen entries with quantities. getInfo, getNumStr and showMemo read index 0, so they need
	 * at least one entry. setSelectedItem swaps in the caller's list, so later clear/addAll calls
	 * change that list.
	 */
	private List<ComboFoodItemWithNum> selectedItems;
	private final ComboFoodItem			item;
	private ComboItemView				comboItemView;
	/**
	 * Number put in front of the name in getInfo and getMemoInfo.
	 */
	private final int					id;
	private final ComboLeftItem			comboLeftItem;

	public ComboItemLeftItem(ComboLeftItem comboView, ComboFoodItem item, int id) {
		this.id = id;
		this.item = item;
		this.selectedItems = new ArrayList<>();
		// The Food is looked up by the slot item's food id through the label data's context. It
		// can be null, and then getInfo shows only the id and name.
		Food food = comboView.getFoodLabelData().getContext().getClientFoodModule().getFood(item.getFoodInfo().getId());
		this.selectedItems.add(new ComboFoodItemWithNum(item, food));
		this.comboLeftItem = comboView;
	}

	public ComboItemView getComboItemView() {
		return comboItemView;
	}

	public void showMemo() {
		ComboItemEditView editView = new ComboItemEditView(getComboItemData());
		PxClientModuleManager context = comboLeftItem.getFoodLabelData().getContext();
		ConfirmDialogView dialog = new ConfirmDialogView(
				context.getMainViewModule(),
				"单品备注",
				editView.getView());

		ComboFoodItemWithNum mitem = selectedItems.get(0);
		// The dialog title is the first entry's name followed by its quantity, converted with
		// NumTool.intToFloat2.
		dialog.showScale(600, 420, editView, mitem.getFoodInfo().getName() + "  " + NumTool.intToFloat2(mitem.getNum()));
	}

	public void setComboItemView(ComboItemView comboItemView) {
		this.comboItemView = comboItemView;
	}

	public List<ComboFoodItemWithNum> getSelectItems() {
		return selectedItems;
	}

	public void setSelectedItem(List<ComboFoodItemWithNum> selectedItems) {
		this.selectedItems = selectedItems;
	}

	public ComboFoodItem getItem() {
		return item;
	}

	/**
	 * Turns each saved SingleOrder into an entry through newItem and drops orders that give null.
	 * It then replaces the contents of the existing list instead of its reference. The result is
	 * always true.
	 */
	public boolean loadDetailData(SingleOrder[] details) {
		final ComboFoodItem[] switchs = item.getSwitchs();
		boolean ok = true;
		ArrayList<ComboFoodItemWithNum> items = new ArrayList<>();
		for (int i = 0; i < details.length; i++) {
			SingleOrder so = details[i];
			ComboFoodItemWithNum mitem = newItem(switchs, so);
			if (mitem != null) {
				items.add(mitem);
			}
		}
		selectedItems.clear();
		selectedItems.addAll(items);
		return ok;
	}

	/**
	 * Finds the order's item id, checking the slot item first and then the switches in array
	 * order; the first match wins. If the order is null, its quantity is below 0.01 or no id
	 * matches, the result is null. Example: an order with itemid equal to switchs[1]'s id and num
	 * 1.0 gives an entry for switchs[1] with quantity floatStringToInt("1.0").
	 */
	private ComboFoodItemWithNum newItem(final ComboFoodItem[] switchs, SingleOrder so) {
		ComboFoodItemWithNum ret = null;
		if (so != null) {
			int itemId = so.getItemid();
			float num = so.getNum();
			// A zero quantity, or a float rounding remainder such as 0.005, counts as nothing
			// ordered, so that line is skipped.
			if (num < 0.01) {
				return null;
			}
			ComboFoodItem it = null;
			if (itemId == item.getItemid()) {
				it = item;
			} else if (switchs != null) {
				for (int i = 0; i < switchs.length; i++) {
					ComboFoodItem mit = switchs[i];
					if (mit != null && mit.getItemid() == itemId) {
						it = mit;
						break;
					}
				}
			}
			if (it != null) {
				Food food = comboLeftItem.getFoodLabelData().getContext().getClientFoodModule().getFood(it.getFoodInfo().getId());
				// The quantity is stored in the int form from NumTool.floatStringToInt and turned
				// back with NumTool.intToFloat for display.
				ret = new ComboFoodItemWithNum(NumTool.floatStringToInt(String.valueOf(num)), it, food);

				if (food != null) {
					// The order's practices are matched against the food with
					// findPracticeNoDefault; this step is skipped when the food is not known.
					ret.setPractices(food.findPracticeNoDefault(so.getPractices()));
				}
				// The method and memo text are parsed only when the order has a method string.
				if (StringTool.isNotEmpty(so.getMethod())) {
					MethodData methodData = new MethodData();
					methodData.loadMethod(so.getMethod(), so.getMemo());
					ret.setMethodData(methodData);
				}
			}
		}
		return ret;
	}

	/**
	 * True when the entry quantities add up to exactly the slot's required count. Example: a
	 * required 2 with entries 1 and 1 passes, while 1 alone or 1 and 2 fails.
	 */
	public boolean checkValid() {
		int num = 0;
		List<ComboFoodItemWithNum> items = selectedItems;
		for (int i = 0; i < items.size(); i++) {
			num += items.get(i).getNum();
		}
		return num == item.getNum();
	}

	/**
	 * Replaces the contents of the list, then recomputes the combo's money before it refreshes the
	 * label's total and count.
	 */
	public void updateInfo(List<ComboFoodItemWithNum> items) {
		selectedItems.clear();
		selectedItems.addAll(items);
		if (comboItemView != null) {

		}
		comboLeftItem.updateMoney();
		comboLeftItem.getFoodLabelData().updateTotal();
		comboLeftItem.getFoodLabelData().updateNum();

	}

	public void updateTotal() {
		comboLeftItem.getFoodLabelData().updateTotal();

	}

	/**
	 * Gives "id name(spec)" for the first entry, for example "3 Rice(Large)", and gives "id name"
	 * when the food or spec is not found.
	 */
	public String getInfo() {
		String s;
		ComboFoodItemWithNum mitem = selectedItems.get(0);
		Food food = mitem.getFood();
		if (food == null) {
			s = id + " " + mitem.getFoodInfo().getName();
		} else {
			StringBuilder sb = new StringBuilder();
			ComboFoodItem comboItem = mitem.getItem();

			sb.append(id).append(" ").append(mitem.getFoodInfo().getName());
			final FoodSpecification sp = food.findSpecification(comboItem.getSpecification());
			if (sp != null) {
				sb.append('(').append(sp.getName()).append(')');
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * An empty selection gives "". Otherwise it builds "id name[spec]{p1,p2} [m1,m2,] memo  x qty"
	 * from the first entry, and each part appears only when present; a space is always added
	 * before the methods part.
	 */
	public String getMemoInfo() {
		String s;
		if (selectedItems != null && selectedItems.isEmpty()) {
			s = "";
		} else {
			ComboFoodItemWithNum mitem = selectedItems.get(0);
			Food food = mitem.getFood();
			if (food == null) {
				s = id + " " + mitem.getFoodInfo().getName();
			} else {
				StringBuilder sb = new StringBuilder();
				ComboFoodItem comboItem = mitem.getItem();

				sb.append(id).append(" ").append(mitem.getFoodInfo().getName());
				final FoodSpecification sp = food.findSpecification(comboItem.getSpecification());
				if (sp != null) {
					sb.append('[').append(sp.getName()).append(']');
				}

				FoodPractice[] selPractice = mitem.getPractices();

				// Selected practices are looked up in the food's own practice list only when the
				// entry has some.
				final FoodPractice[] practices = selPractice != null ? food.findPractice(selPractice) : null;

				if (practices != null && practices.length > 0) {
					sb.append('{');
					for (int i = 0; i < practices.length; i++) {
						if (i > 0) {
							sb.append(',');
						}
						sb.append(practices[i].getName());
					}

					sb.append('}');
				}

				List<IDic> methods = getSelectedMethods();
				sb.append(" ");
				if (methods != null) {
					sb.append('[');
					for (IDic dic : methods) {
						sb.append(dic.getContent()).append(",");
					}
					sb.append(']');

				}
				String methodMemo = mitem.getMethod();
				if (StringTool.isNotEmpty(methodMemo)) {
					sb.append(" ").append(methodMemo);
				}
				sb.append("  x ").append(NumTool.intToFloat(mitem.getNum()));

				s = sb.toString();
			}
		}
		return s;
	}

	/**
	 * Gives a new empty list for an empty selection, otherwise the first entry's methods. That
	 * result may be null, which getMemoInfo checks.
	 */
	public List<IDic> getSelectedMethods() {
		List<IDic> list;
		if (selectedItems != null && selectedItems.isEmpty()) {
			list = new ArrayList<>();
		} else {
			ComboFoodItemWithNum mitem = selectedItems.get(0);
			list = mitem.getSelectedMethods();
		}
		return list;
	}

	public String getNumStr() {
		ComboFoodItemWithNum mitem = selectedItems.get(0);
		return "x " + NumTool.intToFloat(mitem.getNum());
	}

	/**
	 * False both when there is no switch array and when it is empty.
	 */
	public boolean haveSwitchs() {
		final ComboFoodItem[] switchs = item.getSwitchs();
		return switchs != null && switchs.length > 0;
	}

	public ComboLeftItem getComboLeftItem() {
		return comboLeftItem;
	}

	@Override
	public SingleLeftItem getFoodData() {
		return null;
	}

	@Override
	public boolean isRealItem() {
		return false;
	}

	@Override
	public void getOrder(ArrayList<Order> newOrders) {

	}

	@Override
	public void getNewOrder(ArrayList<SingleOrder> singleOrders,
						   ArrayList<ComboOrder> comboOrders, boolean newCombo) {
	}

	@Override
	public void setNum(float newNum) {

	}

	@Override
	public float getDiscountMoney() {
		return 0;
	}

	@Override
	public void setBackGroundColor(Color c) {

	}

	@Override
	public void repaint() {

	}

	@Override
	public void waitFood() {

	}

	@Override
	public boolean isWait() {
		return false;
	}

	@Override
	public void addOne() {

	}

	@Override
	public void decOne() {

	}

	@Override
	public String getMethod() {
		return "";
	}


	@Override
	public void setCommisionNumberId(String commisionNumberId) {

	}

	@Override
	public void setPrice(int price) {

	}

	@Override
	public FoodLabelData getFoodLabelData() {
		// Shares the owning combo's label data, which the money and total updates and the food
		// lookups also use.
		return comboLeftItem.getFoodLabelData();
	}

	@Override
	public void getSubs(List<SingleItem> singleDatas) {

	}

	@Override
	public void loadSingleData(SingleOrder so) {

	}

	@Override
	public void loadComboData(ComboOrder combo) {

	}

	@Override
	public float getFoodNum(String foodId) {
		return 0;
	}

	@Override
	public void setSpecification(FoodSpecification specification) {

	}

	@Override
	public void setPractice(FoodPractice[] practices) {

	}

	@Override
	public void setRemarks(List<IDic> methods, String remarksText) {

	}

	@Override
	public float getNum() {
		return 0;
	}

	@Override
	public float getMoney() {
		return 0;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public String getRealName() {
		return "";
	}

	@Override
	public SubComboItem getComboItemData() {
		return null;
	}

	@Override
	public void getSub(List<SingleItem> singleDatas) {

	}

	@Override
	public boolean isCombo() {
		return true;
	}

	/**
	 * Clears the selection and adds an entry for each switch: all of them when confirmed,
	 * otherwise only those marked default. The slot item itself is never added, so if there are no
	 * switches the list stays empty.
	 */
	public void loadDefault(boolean confirmed) {
		selectedItems.clear();
		ComboFoodItem[] switchs = item.getSwitchs();
		if (switchs != null) {
			for (int i = 0; i < switchs.length; i++) {
				ComboFoodItem switchItem = switchs[i];
				if (confirmed || switchItem.isDefault()) {
					selectedItems.add(new ComboFoodItemWithNum(
							switchItem,
							comboLeftItem.getFoodLabelData().getContext().getClientFoodModule().getFood(switchItem
									.getFoodInfo().getId())));
				}
			}
		}
	}

	/**
	 * Resets the selection to the slot item alone, the same as the constructor.
	 */
	public void loadFirst() {
		selectedItems.clear();
		selectedItems.add(new ComboFoodItemWithNum(item, comboLeftItem.getFoodLabelData().getContext().getClientFoodModule().getFood(item
				.getFoodInfo().getId())));
	}

	// item type of a combo sub item row
	@Override
	public int getItemType() {
		return 2;
	}


	/**
	 * Builds the heading from the group name plus a space (when the name is set), then the number
	 * of switches, "选", and the required count shown with NumTool.intToFloat.
	 */
	public String getTitle() {
		return new StringBuilder()
				.append(StringTool.isEmpty(item.getGroupName()) ? "" : item.getGroupName() + " ")
				.append(ArrayTool.arrayLength(item.getSwitchs())).append("选").append(NumTool.intToFloat(item.getNum()))
				.toString();
	}
}

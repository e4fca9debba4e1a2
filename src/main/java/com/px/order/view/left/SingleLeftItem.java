/*
 * Represents one single (non-combo) food line in the order list. It keeps the quantity, an integer
 * unit price in hundredths, the specification, practices, remarks, wait and gift flags, and a
 * percentage discount. Every change goes through the private update helpers, which recompute the
 * cached money, notify the attached SingleOrderView if one is set, and ask the owning
 * FoodLabelData to refresh its counts and totals. onClick dispatches view commands, and onEdit
 * opens a dialog whose result onEndEdit applies, sometimes only after a permission check.
 * loadSingleData fills the item from a saved SingleOrder, and getNewOrder and getOrder export it
 * back.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.ITextField;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.Order;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.dialog.DialogTool;
import com.px.order.view.dialog.IEditOrderView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class SingleLeftItem implements SingleItem {
	/**
	 * Command codes that the view passes to onClick; onClick ignores any other value.
	 */
	public static final int CMD_ADD = 1;
	public static final int CMD_DEC = 2;
	public static final int CMD_EDIT = 3;
	public static final int CMD_EXPEND_COMBO = 4;

	private static final String TAG = "SingleLeftItem";

	protected boolean isJoinTableItem;

	protected int tableNum;

	/**
	 * Quantity, which may be fractional; decOne removes the item from FoodLabelData once this
	 * drops to zero or below.
	 */
	protected float num = 1;

	/**
	 * Cached result of getRealMoney, refreshed by the update helpers and loadSingleData;
	 * getDiscountMoney reads this cached value rather than recomputing it.
	 */
	protected float money = 0;

	protected final FoodLabelData foodLabelData;

	protected SingleOrderView singleOrderView;

	protected boolean wait = false;

	protected boolean gift = false;

	private String commisionNumberId = "";

	/**
	 * Stays null until setPrice, or loadSingleData for real-time food, fixes a price; while
	 * non-null, getRealPrice returns mprice directly and ignores specification and practices.
	 */
	protected String priceStr;

	/**
	 * Unit price in hundredths, divided by 100f when money is computed; it starts from the label
	 * price, or the old price when the default specification is not the default one.
	 */
	private int mprice;

	/**
	 * Percent of the amount still payable, so 100 means no discount and 80 means 20% off.
	 */
	protected int singleDiscount = 100;

	protected String singleDiscountReason;

	/**
	 * Copied from SingleOrder on load and written back on export, so a reloaded item keeps its
	 * position.
	 */
	protected int orderIndex = 0;

	protected final MethodData methodData;

	private FoodSpecification specification;

	private FoodPractice[] practices;

	public SingleLeftItem(FoodLabelData foodLabelData) {
		this.foodLabelData = foodLabelData;
		this.mprice = foodLabelData.getPrice();
		this.methodData = new MethodData();

		Food food = foodLabelData.getFood();
		if (food != null) {
			specification = food.getDefaultSpecification();
			practices = food.getDefaultPractices();
		}
		if (specification != null && !specification.isDefault())
			mprice = foodLabelData.getOldPrice();

		// Must run last, because getRealMoney reads mprice, specification and practices, which are
		// all set above.
		this.money = getRealMoney();
	}

	public String getTypeStr() {
		return foodLabelData.getType();
	}

	public String getSingleDiscountReason() {
		return singleDiscountReason;
	}

	public void setSingleDiscountReason(String singleDiscountReason) {
		this.singleDiscountReason = singleDiscountReason;
	}

	@Override
	public void setCommisionNumberId(String commisionNumberId) {
		this.commisionNumberId = commisionNumberId;
	}

	@Override
	public float getNum() {
		return num;
	}

	@Override
	public void setNum(float num) {
		this.num = num;
		updateNum();
	}

	@Override
	public float getMoney() {
		return money;
	}

	@Override
	public void addOne() {
		// The sold-out remainder is compared on a scale of 100 per unit, matching the tablenum *
		// 100 check below, so adding is refused when less than one whole unit remains.
		if (foodLabelData.isSoldOut() && foodLabelData.getSoldOutRemain() < 100) {
			foodLabelData.getContext().getMainViewModule().showToast("已超出沽清数量！");
		} else {
			this.num++;
			updateNum();
		}
	}

	/**
	 * In join-table mode one click adds one unit per table: with 3 tables num grows by 3, and the
	 * sold-out remainder must be at least 300.
	 */
	public void addOne(int tablenum) {
		if (foodLabelData.isSoldOut() && foodLabelData.getSoldOutRemain() < tablenum * 100) {
			foodLabelData.getContext().getMainViewModule().showToast("已超出沽清数量！");
		} else {
			this.num += tablenum;
			updateNum();
		}
	}

	public void decOne(int tablenum) {
		this.num = this.num - tablenum;
		// At or below zero the item is removed and the label's count refreshed, instead of calling
		// updateNum, so the view is not told about the removed item.
		if (this.num <= 0) {
			foodLabelData.delFood(this);
			foodLabelData.updateNum();
		} else
			updateNum();
	}

	@Override
	public void decOne() {
		this.num--;
		if (this.num <= 0) {
			foodLabelData.delFood(this);
			foodLabelData.updateNum();
		} else
			updateNum();
	}

	@Override
	public String getRealName() {
		return foodLabelData.getName()
				+ SingleOrder.getSpecificationString(specification, practices);
	}

	@Override
	public void setPractice(FoodPractice[] practices) {
		// A reference comparison, so only a different array instance triggers the money and view
		// refresh.
		if (this.practices != practices) {
			this.practices = practices;
			updateSpecification();
		}
	}

	@Override
	public void setRemarks(List<IDic> methods, String remarks) {
		// The list is compared by reference and the text by value; updateRemarks runs either way.
		if (methodData.getSelectedMethods() != methods) {
			methodData.setSelectedMethods(methods);
		}
		if (!StringTool.equals(methodData.getMethod(), remarks)) {
			methodData.setMethod(remarks);
		}
		updateRemarks();
	}

	@Override
	public void setSpecification(FoodSpecification specification) {
		if (this.specification != specification) {
			this.specification = specification;
			updateSpecification();
		}
	}

	@Override
	public void repaint() {
		if (singleOrderView != null)
			singleOrderView.repaint();
	}

	public void setSingleOrderView(SingleOrderView singleOrderView) {
		this.singleOrderView = singleOrderView;
	}

	public SingleOrderView getSingleOrderView() {
		return singleOrderView;
	}

	@Override
	public boolean isRealItem() {
		return true;
	}

	@Override
	public String getName() {
		return foodLabelData.getName();
	}

	@Override
	public void loadComboData(ComboOrder combo) {
	}

	@Override
	public float getFoodNum(String fid) {
		// Reports this item's quantity only when the food id matches, otherwise 0.
		return foodLabelData.getId().equals(fid) ? num : 0;
	}

	@Override
	public void setBackGroundColor(Color c) {

	}

	@Override
	public void getSubs(List<SingleItem> datas) {
	}

	@Override
	public void waitFood() {
		// Each call toggles the flag.
		wait = !wait;
		if (singleOrderView != null) {
			singleOrderView.setWait(wait);
		}
	}

	public void giftFood(boolean gift) {
		// The gift flag is stored only when a view is attached; with no view this call changes
		// nothing, while setGift sets the field directly.
		if (singleOrderView != null) {
			singleOrderView.setGift(gift);
			this.gift = gift;
		}
	}

	@Override
	public boolean isWait() {
		return wait;
	}

	public boolean isGift() {
		return gift;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	@Override
	public void setPrice(int price) {
		mprice = price;
		// A non-null priceStr switches getRealPrice and getRealMoney to the fixed mprice path from
		// now on.
		priceStr = NumTool.intToFloat2(price);
		updateNum();
	}

	@Override
	public FoodLabelData getFoodLabelData() {
		return foodLabelData;
	}

	@Override
	public float getDiscountMoney() {
		// The activity discount comes off first, then the single discount applies to what is left:
		// with money 50, activity 10 and singleDiscount 80, the result is 10 + 40 * 20 / 100 = 18.
		float ret = getActivityDiscount();

		if (singleDiscount != 100)
			ret += (money - ret) * (100 - singleDiscount) / 100;

		return ret;
	}

	@Override
	public void loadSingleData(SingleOrder so) {
		orderIndex = so.getOrderIndex();
		this.num = so.getNum();
		setSpecification(so.getSpecification());
		setPractice(so.getPractices());

		methodData.loadMethod(so.getMethod(), so.getMemo());

		// For real-time food the unit price comes from the stored need divided by the quantity,
		// for example 30 for 2 units gives 15 per unit, which NumTool.INT_100 turns into mprice.
		// The 0.001 guard prevents dividing by a zero quantity.
		if (foodLabelData.isRealTime())
			if (so.getNum() > 0.001) {
				mprice = NumTool.INT_100(so.getNeed() / so.getNum());
				priceStr = NumTool.intToFloat2(mprice);
			}

		wait = so.isWait();
		gift = so.isGift();
		singleDiscountReason = so.getOrderSingleDiscountReason();
		singleDiscount = so.getOrderSingleDiscount();
		FoodCommission comm = so.getCommission();
		if (comm != null)
			commisionNumberId = comm.getNumberId();

		// Recomputed only after the specification, practices and mprice have all been loaded,
		// since each of them feeds the money.
		money = getRealMoney();

		if (singleOrderView != null) {
			singleOrderView.updateAllView(this);
		}
	}

	@Override
	public String getMethod() {
		return methodData.getMethod();
	}

	@Override
	public void getOrder(ArrayList<Order> orders) {
		// Builds a reduced Order with only the food id, the quantity and the combined method text.
		Order order = new Order(foodLabelData.getId());
		order.num = this.num;
		order.method = getAllMethod();
		orders.add(order);
	}

	@Override
	public void getNewOrder(ArrayList<SingleOrder> sos, ArrayList<ComboOrder> cos, boolean hideMemo) {
		SingleOrder so = new SingleOrder();
		// option bits: 1 = wait, 0x400 = temporary food, 4 = gift
		int i = wait ? 1 : 0;
		if (foodLabelData.getFood().getCommodity().isTemp())
			i |= 0x400;
		i = gift ? (i | 4) : i;
		so.setOption(i);
		so.getFoodInfo().copyData(foodLabelData.getFood().getCommodity());
		so.setNum(num);
		// need is the full money before any discount; the discount percent and its reason are sent
		// separately.
		so.setNeed(getRealMoney());
		so.setMethod(getAllMethod());
		so.setOrderSingleDiscount(singleDiscount);
		so.setOrderSingleDiscountReason(singleDiscountReason);
		so.setPractices(practices);
		so.setSpecification(specification);
		if (StringTool.isNotEmpty(commisionNumberId)) {
			FoodCommission fc = new FoodCommission();
			fc.setNumberId(commisionNumberId);
			so.setCommission(fc);
		}
		if (hideMemo) {
			so.setMemo(methodData.getMethodMemo());
		}
		so.setOrderIndex(orderIndex);
		sos.add(so);
	}

	// 减去做法后的价格
	public int getNoPracticeRealPrice() {
		// Like getRealPrice but without adding practices: a fixed price wins, otherwise the
		// specification price, otherwise the old price.
		int ret = priceStr != null ? mprice : foodLabelData.getOldPrice();
		if (priceStr == null && specification != null)
			ret = specification.getPrice();
		return ret;
	}

	protected float getActivityDiscount() {
		// Applies only to food that is not real-time and has no specification or the default one.
		// The amount is the quantity times the price drop in hundredths: with price 2000, activity
		// price 1500 and num 2, it is 2 * 500 / 100 = 10.
		if (!foodLabelData.isRealTime()) {
			FoodActivityDetail detail = foodLabelData.getFoodActivityDetail();
			if (specification != null && !specification.isDefault())
				detail = null;
			if (detail != null) {
				int diff = getNoPracticeRealPrice() - detail.getPrice();
				if (diff != 0)// 价格有变化才减免
					return num * diff / 100f;
			}
		}

		return 0;
	}

	private void updateNum() {
		// The order matters: the label count first, then money, then the view, then the label
		// total, so the total already sees the new money.
		foodLabelData.updateNum();

		money = getRealMoney();

		if (singleOrderView != null)
			singleOrderView.updateNum(this);
		foodLabelData.updateTotal();
	}

	/**
	 * Unlike updateNum, this leaves the label's count alone, because only the price basis changed.
	 */
	private void updateSpecification() {
		money = getRealMoney();

		if (singleOrderView != null)
			singleOrderView.updateSpecification(this);
		foodLabelData.updateTotal();
	}

	private void updateRemarks() {
		if (singleOrderView != null)
			singleOrderView.updateMethod(getAllMethod(), true);
	}

	public List<IDic> getSelectedMethods() {
		return methodData.getSelectedMethods();
	}

	public int getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(int singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public int getPrice() {
		return foodLabelData.getPrice();
	}

	public int getVipPrice() {
		return foodLabelData.getVipPrice();
	}

	public String getAllMethod() {
		return methodData.getAllMethod();
	}

	@Override
	public SingleLeftItem getFoodData() {
		return this;
	}

	public int getRealPrice() {
		if (priceStr != null)
			return mprice;
		int ret = foodLabelData.getOldPrice();
		if (specification != null)
			ret = specification.getPrice();
		// For join-table items the quantity passed to SingleOrder.getPrice is 1 instead of num.
		return SingleOrder.getPrice(practices, ret, foodLabelData.isWeight(), isIsJoinTableItem() ? 1 : num);
	}

	public int getRealVipPrice() {
		if (priceStr != null)
			return mprice;
		int ret = foodLabelData.getVipPrice();
		if (specification != null)
			ret = specification.getVipPrice();
		// The VIP counterpart of getRealPrice, except that it always passes num, even for
		// join-table items.
		return SingleOrder.getPrice(practices, ret, foodLabelData.isWeight(), num);
	}

	public final float getRealMoney() {
		float money;
		// Weighed food with practices and no fixed price goes through SingleOrder.getMoney, with
		// tableNum as the multiplier for join-table items and 1 otherwise. Every other case is
		// unit price times quantity over 100: 1500 * 2 / 100 = 30.
		if (priceStr == null && practices != null && foodLabelData.isWeight()) {
			int ret = foodLabelData.getOldPrice();
			if (specification != null)
				ret = specification.getPrice();
			money = SingleOrder.getMoney(practices, ret, true, num, isIsJoinTableItem() ? tableNum : 1);
		} else {
			money = getRealPrice() * num / 100f;
		}

		return money;
	}

	public FoodActivityDetail getFoodActivityDetail() {
		return foodLabelData.getFoodActivityDetail();
	}

	public FoodSpecification getSpecifications() {
		return specification;
	}

	public FoodPractice[] getPractices() {
		return practices;
	}

	public String getSpecification() {
		// Returns the specification name in parentheses, or an empty string when there is none.
		return specification == null ? "" : "(" + specification.getName() + ")";
	}

	/**
	 * Applies the edit dialog's values. Combo labels keep their methods, and an empty selection is
	 * stored as null. Gift is the opposite of isDiscount. A quantity change goes through
	 * updateNum. The label total is refreshed again at the end even when nothing changed.
	 */
	public void onEndEdit(IEditOrderView editView, int discount, String discountReason, float nnum) {

		// 设置做法
		if (!foodLabelData.isCombo()) {
			methodData.setMethod(editView.getMethod());
			List<IDic> ms = editView.getSelectedMethods();
			if (ms == null || ms.isEmpty())
				methodData.setSelectedMethods(null);
			else
				methodData.setSelectedMethods(ms);
		}

		// 设置赠送
		giftFood(!editView.isDiscount());

		// 设置数量
		if (num != nnum) {
			num = nnum;
			updateNum();
		}

		// 设置折扣
		if (singleDiscount != discount) {
			singleDiscount = discount;
			foodLabelData.updateTotal();
		}

		// A null-safe equality check; the reason is replaced only when it differs.
		if (!(discountReason == null ? singleDiscountReason == null : discountReason.equals(singleDiscountReason)))
			singleDiscountReason = discountReason;

		if (singleOrderView != null)
			singleOrderView.updateAllView(this);

		foodLabelData.updateTotal();
	}

	public final void onClick(int cmd) {
		// Runs first, so the label data marks this item as current before any command changes it.
		foodLabelData.switchToCurrent(this);

		boolean isByJoinTable = foodLabelData.getOrderView().isJoinTableOrderView();
		switch (cmd) {
		case CMD_ADD:
			Log.d(TAG, "点击增加 %s", foodLabelData.getName());
			if (isByJoinTable)
				addOne(foodLabelData.getOrderView().getClientTables().length);
			else addOne();
			break;
		case CMD_DEC:
			Log.d(TAG, "点击减少 %s", foodLabelData.getName());
			if (isByJoinTable)
				decOne(foodLabelData.getOrderView().getClientTables().length);
			else decOne();
			break;
		case CMD_EDIT:
			Log.d(TAG, "点击编辑 %s", foodLabelData.getName());
			onEdit();
			break;
		case CMD_EXPEND_COMBO:
			Log.d(TAG, "点击%s %s", isShowSub() ? "折叠" : "展开", foodLabelData.getName());
			onExpandCombo();
			break;
		default:
		}
	}

	protected void onExpandCombo() {
	}

	private void onEdit() {
		final IEditOrderView editView = DialogTool.newEditOrderView(this, gift);

		final ConfirmDialogView dialog = new ConfirmDialogView(
				foodLabelData.getContext().getMainViewModule(), getRealName(), editView.getView());
		// The dialog is 780 wide and 600 high for combo labels, 700 otherwise; when onClicked
		// returns false, the dialog stays open.
		dialog.setHaveSplitLine(false).showScale(780, foodLabelData.isCombo() ? 600 : 700,
				new ConfirmListener() {
					@Override
					public boolean onClicked(boolean click) {
						if (click) {
							final float nnum = editView.getNum();
							// Quantities below 0.009 count as zero and are rejected.
							if (nnum < 0.009) {
								foodLabelData.getContext().getMainViewModule().showMessage("菜品数量需大于0");
								return false;
							}
							String checkRs = editView.checkReasonValid();
							if (checkRs != null) {
								foodLabelData.getContext().getMainViewModule().showMessage(checkRs + "不能为空");
								return false;
							}
							final int discount = editView.getSingleDiscount();
							final String discountReason;
							if (editView.isDiscount()) {
								discountReason = editView.getSingleDiscountReason();
							} else {
								discountReason = editView.getSingleGiftReason();
							}
							// The gift field is assigned here, before any permission check and
							// before onEndEdit runs.
							gift = !editView.isDiscount();
							// A new discount below 100 on a non-gift item, without permission 705,
							// starts a permission task and keeps the dialog open. On success the
							// edit is applied and the dialog closed later through invokeLater; a
							// cancel leaves everything unchanged.
							if (!gift && singleDiscount != discount && discount < 100 && !foodLabelData.getContext().getClientSetModule().checkPermission(705)) {
								new PreCheckPermissionClientTask(
										foodLabelData.getContext(), 705) {

									@Override
									protected void onUpgradePermissionOk(PxClient pc,
											boolean upgradePermission) {
										clearPermission(pc);

										foodLabelData.getContext().getUiBuilder().invokeLater(new Runnable() {
											@Override
											public void run() {
												onEndEdit(editView, discount, discountReason, nnum);
												dialog.close();
											}
										});
									}

									@Override
									protected void onCancelUpgradePermission() {
									}

								}.doTask();
								return false;
							}
							onEndEdit(editView, discount, discountReason, nnum);
						}
						return true;
					}
				});
		// Selects the number input from its start to the current selection end and focuses it.
		ITextField input = editView.getNumInput().getInput();
		input.setSelection(0, input.getSelectionEnd());
		input.requestViewFocus();
	}

	@Override
	public SubComboItem getComboItemData() {
		return null;
	}

	public boolean isShowSub() {
		// Always true here; in onClick it only chooses the wording of the expand/collapse log
		// line.
		return true;
	}

	@Override
	public void getSub(List<SingleItem> datas) {
	}

	/**
	 * True when the food exists and defines practices.
	 */
	public boolean isNeedSetPractice() {
		Food food = foodLabelData.getFood();
		return food != null && food.getPractices() != null;
	}

	@Override
	public boolean isCombo() {
		return false;
	}

	@Override
	public int getItemType() {
		return 1;
	}

	public void onEditClick() {
	};

	/**
	 * This flag picks a quantity of 1 instead of num in getRealPrice, and tableNum as the
	 * getRealMoney multiplier.
	 */
	public boolean isIsJoinTableItem() {
		return isJoinTableItem;
	}

	public void setIsJoinTableItem(boolean isJoinTableItem) {
		this.isJoinTableItem = isJoinTableItem;
	}

	public int getTableNum() {
		return tableNum;
	}

	public void setTableNum(int tableNum) {
		this.tableNum = tableNum;
	}

}

/*
 * Single-food discount dialog. show() builds a page of discount choices (100 down to 40 in steps
 * of 10, plus a free-entry field), a fixed-price field for non-combo items, and a discount reason
 * picker. Editing the discount field clears the price field, and editing the price field zeroes
 * the discount. As a result, getDiscount yields either a percentage with a reason or a fixed
 * price. On OK, onClicked applies an unchanged discount directly. A changed discount must first
 * pass permission check 705 and a per-user-group discount limit, and is then applied and the
 * dialog closed later on the UI thread. DiscountLabelData items read and write the percentage
 * through getSingleDiscount/setSingleDiscount.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.SingleDiscount;
import com.px.client.db.IDic;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.order.data.DiscountEdit;
import com.px.order.data.DiscountLabelData;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.view.DicInfoInputView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.UpgradePermissionInfo;

import java.util.ArrayList;

public class AndroidDiscountFoodAction extends FoodAction implements
		DiscountEdit {

	private static final String TAG = "AndroidDiscountFoodAction";
	private IPageView<PaintSelectItemView, SelectItemData> discounts;
	private ConfirmDialogView dialog;
	private ITextField discountInput;
	private ValidateInput priceInput;

	public AndroidDiscountFoodAction(PxClientModuleManager context,
			ServerOrder server, SingleOrderItemData order,
			ClientTable clientTable) {
		super(context, server, order, clientTable);
	}

	/**
	 * Current percentage, bounded to 0–100 by the input filter; it is set to 0 when a price is
	 * typed.
	 */
	private int discount;
	private DicInfoInputView discountReasonView;

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			SingleDiscount oldDiscount = singleOrder.getDiscount();
			final SingleDiscount newDiscount = getDiscount();
			// Computed once so the anonymous task's checks compare the same value.
			final double discountValue = getDiscountValue(newDiscount,
					singleOrder);

			if (!equal(oldDiscount, newDiscount)) {
				// Both checkPermission variants add the discount-limit check: one uses the
				// upgrading user's name from permissionInfo, the other the currently logged-in
				// user.
				new PreCheckPermissionClientTask(context, 705) {

					@Override
					protected boolean checkPermission(
							UpgradePermissionInfo permissionInfo,
							String[] permissions) {
						boolean ok = super.checkPermission(permissionInfo,
								permissions);
						if (ok) {
							ok = checkDiscountPermission(context,
									permissionInfo.getName(), discountValue);
						}
						return ok;
					}

					@Override
					protected boolean checkPermission() {
						if (super.checkPermission()) {
							return checkDiscountPermission(
									context,
									context.getClientSetModule()
											.getCurrentUserName(), discountValue);
						} else {
							return false;
						}
					}

					@Override
					protected void onUpgradePermissionOk(PxClient pc,
							boolean upgradePermission) {
						if (upgradePermission) {
							clearPermission(pc);
						}
						// The discount is applied and the dialog closed through invokeLater on the
						// UI builder.
						context.getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								singleOrder.setDiscount(newDiscount,
										getUpgradePermissionInfo());
								singleOrder
										.getSingleOrder()
										.setOrderSingleDiscountReason(
												newDiscount
														.getDiscountReason());
								dialog.close();
							}
						});

					}

					// Cancelling an upgrade does nothing, so the dialog stays open with its inputs
					// intact.
					@Override
					protected void onCancelUpgradePermission() {

					}

				}.doTask();
				return false;
			} else {
				singleOrder.setDiscount(newDiscount, null);
				singleOrder.getSingleOrder().setOrderSingleDiscountReason(
						newDiscount.getDiscountReason());
			}

		}

		return true;
	}

	/**
	 * root always passes, and so does an operator whose user record is not found. Otherwise the
	 * operator passes if any of their groups has a limit at or below the value, and fails if none
	 * does or there are no groups. For example, value 80 passes a group limit of 80 (80.001 >= 80)
	 * but not 85. The 0.001 slack absorbs floating error from the price-ratio calculation.
	 */
	public static boolean checkDiscountPermission(PxClientModuleManager module,
			String operator, double discountValue) {
		boolean ok = true;
		if (!"root".equals(operator)) {
			User user = module.getClientUserModule()
					.findUserByName(operator);
			if (user != null) {
				long[] groups = user.getGroups();
				if (groups != null) {
					for (int i = 0; i < groups.length; i++) {
						UserGroup group = module.getClientUserModule().findGroup(
								groups[i]);
						if (discountValue + 0.001 >= group.getDiscountLimit()) {
							return ok;
						}
					}
				}
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Expresses the new discount as a percentage. For a fixed price it is the new price over the
	 * item price: if the item price converts to 2000 and the new price is 1500, the result is
	 * 75.0. A null discount or a zero item price leaves 100.
	 */
	private double getDiscountValue(SingleDiscount newDiscount,
			SingleOrderItemData item) {
		double discountValue = 100;
		if (newDiscount != null) {
			if (newDiscount.isIsPrice()) {
				int oldPrice = NumTool.floatStringToInt(item.getPrice());
				if (oldPrice != 0) {
					discountValue = 100.0 * newDiscount.getPrice()
							/ NumTool.floatStringToInt(item.getPrice());
				}
			} else {
				discountValue = newDiscount.getDiscount();
			}
		}
		return discountValue;
	}

	private ILayout newChangePrice(UiBuilder ui, SingleDiscount discountInfo) {
		final ILineLayout down = ui.newLineLayout();
		final Font font = ui.newScaleFont(18);
		down.add(ui.newLabel("改 价", font), new LayoutParams(16));
		priceInput = new ValidateInput(ui, font, 10,
				ValidateInput.newTextField(ui, font, 8194));
		// The price allows 2 decimals up to MAX_MONEY. Any accepted non-empty change resets the
		// percentage to 0, clears the discount field and repaints the choices.
		priceInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY) {
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok;
				// Identical text is rejected and causes no side effects; the discount filter below
				// follows the same rule.
				if (StringTool.equals(pre, end)) {
					ok = false;
				} else {
					ok = super.checkChange(pre, end);
					if (ok && end.length() > 0) {
						discount = 0;
						discountInput.setText("");
						discounts.doLayout();
						discounts.repaint();
					}
				}
				return ok;
			}
		});
		down.add(priceInput.getView(), new LayoutParams(0, -1).setWeight(1)
				.setScaleMargins(ui, 20, 0, 14, 0));
		down.add(ui.newLabel("元", font), new LayoutParams(16));

		// The field is prefilled only when the existing discount is price-based.
		if (discountInfo != null && discountInfo.isIsPrice()) {
			priceInput.setText(NumTool.intToFloat(discountInfo.getPrice()));
		}
		return down;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout up = ui.newLineLayout();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);

		up.add(ui.newLabel("折 扣", ui.newScaleFont(18)));
		this.discounts = ui.newPageView(factory);

		SingleDiscount discountInfo = this.singleOrder.getDiscount();
		// The percentage starts from an existing percentage discount, or 100 when there is none or
		// the discount is price-based.
		if (discountInfo != null && !discountInfo.isIsPrice()) {
			this.discount = discountInfo.getDiscount();
		} else {
			this.discount = 100;
		}
		up.add(this.discounts, new LayoutParams(0, -1).setWeight(1)
				.setScaleMargins(ui, 20, 0, 0, 0));

		ArrayList<SelectItemData> mDatas = new ArrayList<SelectItemData>();

		for (int i = 100; i >= 40; i -= 10) {
			mDatas.add(new DiscountLabelData(i, this));
		}
		IFrameLayout layout = ui.newFrameLayout();
		IFrameLayout pannel = ui.newFrameLayout();

		pannel.setBackGroundImage("/img/input+.png");
		pannel.setBackImageMode((byte) 1);

		pannel.add(this.discountInput = ui.newTextField(), new LayoutParams(ui,
				80, -2).setGravity(17).setScaleMargins(ui, 0, 5,
				0, 5));
		pannel.setBackGroundColor(Color.WHITE.getRGB());
		IView pannelview = pannel.toJPanel();
		layout.add(pannelview, new LayoutParams(-1, -1));

		// The last choice, with value 0, wraps the free-entry discount field.
		mDatas.add(new DiscountLabelData(0, this, layout));

		this.discountInput.setFont(ui.newScaleFont(1, 20));
		this.discountInput.setHorizontalAlignment(0);
		this.discountInput.setEmptyBackGround(true);
		this.discountInput.setText(String.valueOf(this.discount));
		this.discountInput.setInputType(8194);

		this.discountInput.setEditFilter(new NumEditFilter(0, 0, 100.0) {

			@Override
			public boolean checkChange(String oldText, String newText) {

				boolean ok;
				if (StringTool.equals(oldText, newText)) {
					ok = false;
				} else {
					ok = super.checkChange(oldText, newText);
					if (ok) {
						if (priceInput != null) {
							priceInput.setText("");
						}
						// Accepted text is parsed with atoi and becomes the current percentage,
						// and the price field is cleared.
						discount = NumTool.atoi(newText);
						discounts.doLayout();
						discounts.repaint();
					}
				}
				return ok;

			}
		});

		this.discounts.setDatas(mDatas);

		IFrameLayout main = ui.newFrameLayout();

		final int margin = 30;
		ILayout center = ui.newVerticalLineLayout();
		final int inputHeight = ui.scaleFont(50);
		center.add(up, new LayoutParams(-1, inputHeight * 2
				+ ui.scaleFont(20)));

		// Combos get no price field, so priceInput stays null and getDiscount always builds a
		// percentage; the dialog height also drops from 575 to 390.
		if (!this.singleOrder.isCombo()) {
			center.add(newChangePrice(ui, discountInfo), new LayoutParams(-1,
					inputHeight).setScaleMargins(ui, 0, 20, 303, 0));
		}

		ILineLayout discountReasonLayout = ui.newLineLayout();
		ILabel discountReasonLabel = ui
				.newLabel("原 因", ui.newScaleFont(18));
		discountReasonLayout.add(discountReasonLabel);

		String discountReason = "";
		if (discountInfo != null) {
			discountReason = discountInfo.getDiscountReason();
		}

		// Reason suggestions come from dictionary type 9, and the current reason is preselected.
		IDic[] disReasons = context.getClientDicModule().listDic(9);
		this.discountReasonView = DicInfoInputView.newSingleInputView(ui,
				disReasons, discountReason, "输入其他折扣原因", 140, 50, 10, 10, false);
		discountReasonLayout.add(discountReasonView.getView(), new LayoutParams(
				0, inputHeight * 2 + ui.scaleFont(20)).setWeight(1)
				.setScaleMargins(ui, 20, 0, 0, 0));

		center.add(discountReasonLayout, new LayoutParams(-1, -2)
				.setScaleMargins(ui, 0, 20, 0, 25));
		discountReasonView.initData(disReasons);
		IView view = center.toJPanel();

		main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 20,
				margin, 25));

		this.dialog = new ConfirmDialogView(context.getMainViewModule(), "折　扣",
				main);
		dialog.showScale(
				800,
				singleOrder.isCombo() ? 390 : 575,
				this,
				" " + singleOrder.getName() + "　　　单价："
						+ singleOrder.getPrice() + "　　会员价："
						+ singleOrder.getVipPrice());

		main.doLayout();
	}

	@Override
	public int getSingleDiscount() {
		return this.discount;
	}

	@Override
	public void setSingleDiscount(int discount) {

		if (this.discount != discount) {
			this.discountInput.setText(String.valueOf(discount));
		}

	}

	/**
	 * A non-empty price field yields a price discount with discount 100 and the parsed price, and
	 * no reason is set on it. Otherwise the result is the current percentage with the picker's
	 * reason.
	 */
	private SingleDiscount getDiscount() {
		String price = null;
		if (this.priceInput != null) {
			price = this.priceInput.getText();
		}
		SingleDiscount ret;
		if (StringTool.isEmpty(price)) {
			ret = new SingleDiscount("", discount,
					discountReasonView.getSingleValue());
		} else {
			ret = new SingleDiscount();
			ret.setDiscount(100);
			ret.setIsPrice(true);
			ret.setPrice(NumTool.floatStringToInt(price));
		}
		return ret;
	}

	/**
	 * Two nulls are equal and one null is not. Otherwise reasons must match, the price/percentage
	 * kind must match, and then the price or the percentage is compared.
	 */
	private boolean equal(SingleDiscount oldDiscount, SingleDiscount newDiscount) {
		boolean ok = true;
		if (oldDiscount == null) {
			ok = newDiscount == null;
		} else {
			if (newDiscount == null) {
				ok = false;
			} else {
				if (!StringTool.equals(newDiscount.getDiscountReason(), oldDiscount.getDiscountReason())) {
					ok = false;
				}else{
					if (oldDiscount.isIsPrice() != newDiscount.isIsPrice()) {
						ok = false;
					} else {
						if (newDiscount.isIsPrice()) {
							ok = newDiscount.getPrice() == oldDiscount.getPrice();
						} else {
							ok = newDiscount.getDiscount() == oldDiscount.getDiscount()
									&& newDiscount.getDiscountReason().equals(oldDiscount.getDiscountReason());
						}
					}
				}
			}
		}
		return ok;
	}
}

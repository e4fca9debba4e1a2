/*
 * Shows a dialog for discounting one order item, either by a percentage picked from labels 100
 * down to 40 or typed in, or, for non-combo items, by a fixed price, plus an optional reason
 * picked from dictionary type 9. The percentage field, the price field and the reason list share
 * the discount, discountReason and input fields, and an edit in one mode clears the other. show()
 * must run first, because onClicked and setSingleDiscount use the views it builds. On OK an
 * unchanged discount is applied at once, while a changed one goes through a permission task that
 * also checks the user's group discount limit before it is applied and the dialog is closed.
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
import com.chen.ui.ViewItem;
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
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.UpgradePermissionInfo;

import java.util.ArrayList;

/**
 * Each DiscountLabelData entry receives this object as its DiscountEdit, which gives the entries
 * access to getSingleDiscount and setSingleDiscount.
 */
public class DiscountFoodAction extends FoodAction implements DiscountEdit {
	private static final String TAG = "DiscountFoodAction";
	
	/**
	 * Set once at construction. When false, the reason row is never built and discountReason stays
	 * null.
	 */
	private final boolean haveReason;
	private IPageView<PaintSelectItemView, SelectItemData> discounts;
	private ITextField discountInput;
	/**
	 * Current percentage. show() starts it from the item's existing percentage discount, or at 100
	 * when there is none or the discount is a fixed price. The percentage field's filter updates
	 * it, and typing a price resets it to 0.
	 */
	private int discount;
	/**
	 * Seeded by getDiscountReasonDatas and changed by clicking a reason entry.
	 */
	private String discountReason;
	private ConfirmDialogView dialog;
	/**
	 * Stays null for combo items because the price row is built only for non-combo items, which is
	 * why getDiscount and the percentage filter check it for null.
	 */
	private ValidateInput priceInput;
	private PageViewWithButton discountReasonView;
	
	public DiscountFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder, ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
		// dictionary type 9 holds the discount reasons
		haveReason = context.getClientDicModule().haveDicData(9);
	}

	/**
	 * Returns true for the name "root" and for names with no matching user. A known user passes
	 * only if one of the user's groups has a discount limit at or below discountValue, with 0.001
	 * of slack, so a user with no groups fails. Example: a group limit of 80 allows a value of 85
	 * or 79.9995 but not 70, so smaller values need groups with lower limits.
	 */
	public static boolean checkDiscountPermission(PxClientModuleManager context,
			String name, double discountValue) {
		boolean hasPermission = true;
		if(!"root".equals(name)) {
			User user = context.getClientUserModule().findUserByName(name);
			if(user != null) {
				hasPermission = false;
				long[] groups = user.getGroups();
				if(groups != null) {
					for(int i = 0; i < groups.length; i++) {
						UserGroup group = context.getClientUserModule().findGroup(groups[i]);
						if(group.getDiscountLimit() <= discountValue + 0.001) {
							hasPermission = true;
							break;
						}
					}
				}
			}
		}
		return hasPermission;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if(ok) {
			SingleDiscount oldDiscount = singleOrder.getDiscount();
			// See getDiscount for which mode wins when both fields hold something.
			final SingleDiscount newDiscount = getDiscount();
			// The percentage of the original price, used by both permission overrides below.
			final double discountValue = getDiscountValue(newDiscount, singleOrder);
			// Only a changed discount needs the permission task. Confirming the same discount
			// again applies it directly.
			if(!equal(oldDiscount, newDiscount)) {
				// The base task checks permission 705, and both overrides add the group
				// discount-limit check on top: one for the user named in an upgrade, the other for
				// the logged-in user.
				PreCheckPermissionClientTask task = new PreCheckPermissionClientTask(context, 705) {
					
					@Override
					protected boolean checkPermission(
							UpgradePermissionInfo upgradePermissionInfo,
							String[] permissions) {
						boolean ok = super.checkPermission(upgradePermissionInfo, permissions);
						if(ok) {
							// The limit is checked against the name of the upgrading user, not the
							// current user.
							ok = checkDiscountPermission(context, upgradePermissionInfo.getName(), discountValue);
						}
						return ok;
					}

					@Override
					protected boolean checkPermission() {
						// The limit check is skipped when the base permission check already fails.
						return super.checkPermission() ?
								checkDiscountPermission(context,
										context.getClientSetModule().getCurrentUserName(), discountValue)
								: false;
					}

					@Override
					protected void onUpgradePermissionOk(PxClient pc,
							boolean upgradePermission) {
						if(upgradePermission) {
							clearPermission(pc);
						}
						// The order update and the dialog close are posted through the UI
						// builder's invokeLater instead of running directly in this callback.
						context.getUiBuilder().invokeLater(new Runnable() {
							
							@Override
							public void run() {
								// The permission info goes along with the discount, unlike the
								// unchanged path, which passes null.
								singleOrder.setDiscount(newDiscount, getUpgradePermissionInfo());
								singleOrder.getSingleOrder().setOrderSingleDiscountReason(discountReason);
								dialog.close();
							}
						});
					}

					// Cancelling the upgrade does nothing, so the dialog stays open with its
					// inputs.
					@Override
					protected void onCancelUpgradePermission() {
					}
					
				};
				task.doTask();
				// Returns false so the dialog is not closed here; the success callback closes it
				// instead.
				return false;
			}else{
				singleOrder.setDiscount(newDiscount, null);
				singleOrder.getSingleOrder().setOrderSingleDiscountReason(discountReason);
			}
		}
		// Also returned for Cancel, which leaves the item untouched.
		return true;
	}

	/**
	 * Builds the fixed-price row and creates priceInput. The field is prefilled through
	 * NumTool.intToFloat only when the item's current discount is price based.
	 */
	private ILayout newChangePrice(UiBuilder ui, SingleDiscount discountInfo) {
		ILineLayout down = ui.newLineLayout();
		Font font = ui.newScaleFont(18);
		down.add(ui.newLabel("改 价", font), new LayoutParams(16));
		priceInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		priceInput.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY) {
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if(ok) {
					// entering a fixed price clears the percentage discount
					if(end.length() > 0) {
						discount = 0;
						discountInput.setText("");
						discounts.doLayout();
						discounts.repaint();
					}
				}
				return ok;
			}
		});
		down.add(priceInput.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 14, 0));
		down.add(ui.newLabel("元", font), new LayoutParams(16));
		if(discountInfo != null && discountInfo.isIsPrice()) {
			priceInput.setText(NumTool.intToFloat(discountInfo.getPrice()));
		}
		return down;
	}
	
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout up = ui.newLineLayout();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		up.add(ui.newLabel("折 扣", ui.newScaleFont(18)));
		discounts = ui.newPageView(factory);
		SingleDiscount discountInfo = singleOrder.getDiscount();
		// A price-based or missing discount starts the percentage at 100.
		if(discountInfo != null && !discountInfo.isIsPrice()) {
			discount = discountInfo.getDiscount();
		}else{
			discount = 100;
		}
		up.add(discounts, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));
		ArrayList<SelectItemData> mDatas = new ArrayList<SelectItemData>();
		// Adds seven preset labels: 100, 90, 80, 70, 60, 50 and 40.
		for(int i = 100; i >= 40; i -= 10) {
			mDatas.add(new DiscountLabelData(i, this));
		}
		IFrameLayout layout = ui.newFrameLayout();
		IFrameLayout frameLayout = ui.newFrameLayout();
		frameLayout.setBackGroundImage("/img/input+.png");
		frameLayout.setBackImageMode((byte) 1);
		// discountInput is created here, inside the frame that becomes the view of the custom
		// entry.
		frameLayout.add(discountInput = ui.newTextField(), new LayoutParams(ui, 80, -2).setGravity(17).setScaleMargins(ui, 0, 5, 0, 5));
		frameLayout.setBackGroundColor(Color.WHITE.getRGB());
		IView panel = frameLayout.toJPanel();
		layout.add(panel, new LayoutParams(-1, -1));
		// the last entry lets the user type a custom discount
		mDatas.add(new DiscountLabelData(0, this, layout));
		discountInput.setFont(ui.newScaleFont(1, 20));
		discountInput.setHorizontalAlignment(0);
		discountInput.setEmptyBackGround(true);
		discountInput.setText(String.valueOf(discount));
		// Typing a percentage clears the price field so that getDiscount uses the percentage, and
		// the label list is laid out and repainted again to show the new value.
		discountInput.setEditFilter(new NumEditFilter(0, 0.0, 100.0) {
			

			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if(ok) {
					if(priceInput != null) {
						priceInput.setText("");
					}
					discount = NumTool.atoi(end);
					discounts.doLayout();
					discounts.repaint();
				}
				return ok;
			}
			
		});
		
		discounts.setDatas(mDatas);
		
		IFrameLayout main = ui.newFrameLayout();
		int scaleMargin = 30;
		ILayout center = ui.newVerticalLineLayout();
		int inputHeight = ui.scaleFont(50);
		center.add(up, new LayoutParams(-1, inputHeight * 2 + ui.scaleFont(20)));
		// Combo items get no price row, which leaves priceInput null.
		if(!singleOrder.isCombo()) {
			ILayout down = newChangePrice(ui, discountInfo);
			center.add(down, new LayoutParams(-1, inputHeight).setScaleMargins(ui, 0, 20, 303, 0));
		}
		if(haveReason) {
			ILineLayout u = ui.newLineLayout();
			ILabel discountReason = ui.newLabel("原 因", ui.newScaleFont(18));
			u.add(discountReason);
			discountReasonView = new PageViewWithButton(ui, "", factory, false, 18, new LayoutParams(0, 0));
			u.add(discountReasonView.getView(), new LayoutParams(-1, inputHeight * 2 + ui.scaleFont(20)).setScaleMargins(ui, 20, 0, 0, 0));
			// As a side effect this also seeds discountReason, so it has to run before any reason
			// entry can be clicked.
			ArrayList<SelectItemData> discountReasonDatas = getDiscountReasonDatas();
			discountReasonView.setDatas(discountReasonDatas);
			center.add(u, new LayoutParams(-1, 0).setScaleMargins(ui, 0, 20, scaleMargin, 25));
		}
		
		main.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, scaleMargin, 20, scaleMargin, 25));
		dialog = new ConfirmDialogView(context.getMainViewModule(), "折　扣", main);
		// The height is 380 for combos and 430 otherwise, matching the missing price row, and
		// grows by 135 with the reason row; for example, a non-combo item with reasons gets 565.
		// The title shows the item name, unit price and member price.
		dialog.showScale(800, (singleOrder.isCombo() ? 380 : 430) + (haveReason ? 135 : 0), this, " " + singleOrder.getName() + "　　　单价：" + singleOrder.getPrice() + "　　会员价：" + singleOrder.getVipPrice());
	}

	/**
	 * Starts from the item's existing reason. If that is empty, the first non-null dictionary
	 * entry becomes the reason, so one is preselected whenever type 9 has entries. Null entries
	 * are skipped.
	 */
	private ArrayList<SelectItemData> getDiscountReasonDatas() {
		SingleDiscount discountInfo = singleOrder.getDiscount();
		if(discountInfo != null) {
			discountReason = discountInfo.getDiscountReason();
		}
		ArrayList<SelectItemData> discountDatas = new ArrayList<SelectItemData>();
		IDic[] mReasons = context.getClientDicModule().listDic(9);
		if(mReasons != null) {
			for(int i = 0; i < mReasons.length; i++) {
				IDic mReason = mReasons[i];
				if(mReason != null) {
					if(StringTool.isEmpty(discountReason)) {
						discountReason = mReason.getContent();
					}
					discountDatas.add(newSelectItemData(mReason));
				}
			}
		}
		return discountDatas;
	}
	
	private SelectItemData newSelectItemData(final IDic reason) {
		return new BaseSelectItemData() {
			
			@Override
			public boolean isSelected() {
				// Selection comes from discountReason, so refreshing the view after a change moves
				// the highlight.
				return reason.getContent().equals(discountReason);
			}
			
			@Override
			public String getContent() {
				return reason.getContent();
			}
			
			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Clicking the reason that is already selected does nothing. Otherwise the view is
				// refreshed to show the new selection.
				if(!discountReason.equals(reason.getContent())) {
					discountReason = reason.getContent();
					discountReasonView.updatePageView();
				}
			}
		};
	}

	@Override
	public int getSingleDiscount() {
		return discount;
	}

	@Override
	public void setSingleDiscount(int discount) {
		// discount is not assigned here; this only rewrites the percentage field when the value
		// differs.
		if(this.discount != discount) {
			discountInput.setText(String.valueOf(discount));
		}
	}

	/**
	 * A non-empty price field wins and gives a price discount with percentage 100 and no reason or
	 * merge id set. Otherwise the result is a percentage discount carrying discountReason and the
	 * item's merge id. Combos have no price field, so they always take this branch.
	 */
	private SingleDiscount getDiscount() {
		String price = null;
		if(priceInput != null) {
			price = priceInput.getText();
		}
		SingleDiscount ret;
		if(StringTool.isEmpty(price)) {
			ret = new SingleDiscount("", discount, discountReason);
			ret.setMergerId(singleOrder.getMergeId());
		}else{
			ret = new SingleDiscount();
			ret.setDiscount(100);
			ret.setIsPrice(true);
			ret.setPrice(NumTool.floatStringToInt(price));
		}
		return ret;
	}
	
	/**
	 * Two nulls count as equal. Price discounts compare only the price; percentage discounts
	 * compare percentage, reason and merge id.
	 */
	private boolean equal(SingleDiscount oldDiscount, SingleDiscount newDiscount) {
		if(oldDiscount == null) {
			return newDiscount == null;
		}
		if(newDiscount == null) {
			return false;
		}
		if(oldDiscount.isIsPrice() != newDiscount.isIsPrice()) {
			return false;
		}
		if(newDiscount.isIsPrice()) {
			return newDiscount.getPrice() == oldDiscount.getPrice();
		}else{
			return newDiscount.getDiscount() == oldDiscount.getDiscount()
				&& newDiscount.getDiscountReason().equals(oldDiscount.getDiscountReason())
				&& newDiscount.getMergerId().equals(oldDiscount.getMergerId());
		}
	}
	
	// a fixed price is converted to the equivalent percentage of the original price
	private double getDiscountValue(SingleDiscount newDiscount, SingleOrderItemData singleOrder) {
		// Both prices go through NumTool.floatStringToInt, so the ratio does not depend on that
		// scale: a price of 15 against an original of 20 gives 75. A zero original price or a null
		// discount leaves the default of 100.
		double discountP = 100;
		if(newDiscount != null) {
			if(newDiscount.isIsPrice()) {
				int oldPrice = NumTool.floatStringToInt(singleOrder.getPrice());
				if(oldPrice != 0) {
					discountP = (100.0 * newDiscount.getPrice()) / NumTool.floatStringToInt(singleOrder.getPrice());
				}
			}else{
				discountP = newDiscount.getDiscount();
			}
		}
		return discountP;
	}
}

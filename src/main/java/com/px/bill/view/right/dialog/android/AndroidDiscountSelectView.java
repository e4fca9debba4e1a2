/*
 * Shows a dialog for choosing one discount of a given type together with a discount reason, and
 * writes both back to the discount input item on confirm. showDiscountView builds a paged list of
 * discounts that are enabled and inside their time window. Next to it sits a dictionary-backed
 * reason input, prefilled with the item's current reason. The chosen id lives in
 * currentDiscountId: each list item reads it to show its selection and writes it when clicked, and
 * onClicked passes it along with the reason to the item view.
 */
package com.px.bill.view.right.dialog.android;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.TimeTool;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.DiscountInputItemView;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.DisCount;
import com.px.view.DicInfoInputView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class AndroidDiscountSelectView implements ConfirmListener {
	private static final String TAG = "AndroidDiscountSelectView";

	/**
	 * Only discounts whose getType equals this value are listed.
	 */
	private final int type;
	private final String title;
	private final DiscountInputItemView inputItemView;
	private final PayInputView payInputView;
	private PageViewWithButton discountView;
	/**
	 * Seeded from the input item in getDisCounts; if that is null, it falls back to the first
	 * enabled listed discount.
	 */
	private String currentDiscountId = null;
	private DicInfoInputView discountReasonView;

	public AndroidDiscountSelectView(DiscountInputItemView inputItemView, int type, String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.type = type;
		this.title = title;
	}

	/** 显示折扣选择 */
	public void showDiscountView() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		{
			DiscountViewFactory factory = new DiscountViewFactory(ui, Color.WHITE, new Color(-12304302), new Color(-1209085));
			factory.setScaleDefaultSize(200, 50).setScaleMargin(10, 10);
			discountView = new PageViewWithButton<>(ui, "", factory, false, 18, new LayoutParams(0, 0));
		}

		// getDisCounts must run before the list is shown, because it also sets currentDiscountId.
		List<SelectItemData> datas = getDisCounts(discountView, type);
		discountView.setDatas(datas);
		ILineLayout view = ui.newVerticalLineLayout();

		{
			ILineLayout line = ui.newLineLayout();
			{
				ILabel discountTitleLabel = ui.newScaleLabel("选择折扣：", Color.WHITE, 16);
				line.add(discountTitleLabel);
			}
			line.add(discountView.getView(), new LayoutParams(0, -1).setWeight(1));
			view.add(line, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		}

		{
			ILineLayout discountReason = ui.newLineLayout();
			{
				ILabel discountReasonLabel = ui.newScaleLabel("折扣原因：", Color.WHITE, 16);
				discountReason.add(discountReasonLabel);
			}
			// 9: 折扣原因字典
			IDic[] mReasons = payInputView.getContext().getClientDicModule().listDic(9);
			String currentDiscountReason = inputItemView.getDiscountReason();
			// Prefilled with the item's current reason; the hint text invites a reason that is not
			// in the dictionary.
			discountReasonView = DicInfoInputView.newSingleInputView(ui, mReasons, currentDiscountReason, "输入其他折扣原因", 200, 50, 8, 8, false);
			discountReasonView.initData(mReasons);
			discountReasonView.setBtFont(ui.newScaleFont(1, 18));
			discountReason.add(discountReasonView.getView(), new LayoutParams(0, -1).setWeight(1));
			view.add(discountReason, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		}
		payInputView.showDialog(this, view, title);
	}

	/**
	 * One timestamp taken before the loop is used for every check. A discount is listed only if it
	 * is non-null, enabled, of the requested type and has start <= now <= end, with both bounds
	 * inclusive. For example, with now = 1000, a discount spanning 500..1000 is listed and one
	 * spanning 1001..2000 is not.
	 */
	private List<SelectItemData> getDisCounts(final PageViewWithButton view, int type) {
		PxClientModuleManager context = payInputView.getContext();
		// Re-read from the item view on every call, so an earlier click is discarded when the list
		// is rebuilt.
		this.currentDiscountId = inputItemView.getDiscountId();
		List<SelectItemData> datas = new ArrayList<SelectItemData>();

		DisCount[] discounts = context.getClientPayModule().getDiscounts();
		if (discounts != null) {
			long t = TimeTool.currentTimeMillis();
			for (int i = 0; i < discounts.length; i++) {
				final DisCount discount = discounts[i];
				if (discount != null && discount.isEnable() && discount.getType() == type && t <= discount.getEndTime() && t >= discount.getStartTime()) {
					BaseSelectItemData data = new BaseSelectItemData() {
						@Override
						public boolean isSelected() {
							// Selection is derived live from currentDiscountId, so a click that
							// changes it, followed by a page refresh, moves the highlight.
							return discount.getId().equals(currentDiscountId);
						}

						@Override
						public String getContent() {
							return discount.getName();
						}

						@Override
						public void onClicked(ViewItem<SelectItemData> item) {
							// isEnable rechecks the time window at click time, so a discount that
							// expires while the dialog is open ignores clicks.
							if (isEnable()) {
								currentDiscountId = discount.getId();
								view.updatePageView();
							}
						}

						@Override
						public String getState() {
							return discount.isEnable() ? "" : "已停用";
						}

						@Override
						public boolean isEnable() {
							if (discount.isEnable()) {
								long t = TimeTool.currentTimeMillis();
								return t >= discount.getStartTime() && t <= discount.getEndTime();
							}
							return false;
						}
					};
					// The fallback applies only when the item had no id. An existing id is kept
					// even if it matches no listed discount.
					if (data.isEnable() && currentDiscountId == null) {
						currentDiscountId = discount.getId();
					}
					datas.add(data);
				}
			}
		}
		return datas;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			inputItemView.setDiscountIdAndReason(currentDiscountId, discountReasonView.getSingleValue());
		}

		return true;
	}
}

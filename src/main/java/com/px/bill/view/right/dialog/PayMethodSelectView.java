/*
 * Builds a paged dialog of selectable pay methods for one pay input row, and writes the chosen
 * method id back to that row on confirm. show builds the page view and dialog, and getPayMethods
 * turns each non-null PayMethod into an item. Each item's selection is computed against the shared
 * payMethodId field, so a click only updates that field and repaints. onClicked(true) commits the
 * id, but a selected kickback method opens a KickbackInputView instead.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.SinglePayInputItemView;
import com.px.pay.PayMethod;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSelectView implements ConfirmListener {

	private static final String TAG = PayMethodSelectView.class.getSimpleName();

	private final List<PayMethod> payMethods;

	private final PayInputView payInputView;
	private final SinglePayInputItemView inputItemView;
	/**
	 * Id currently highlighted; every item compares itself against it, so there is only one source
	 * of selection.
	 */
	private String payMethodId = null;
	private final String title;
	private PayMethod selectedPayMethod = null;

	public PayMethodSelectView(SinglePayInputItemView inputItemView, List<PayMethod> payMethods,
			String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.payMethods = payMethods;
		this.title = title;
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		DiscountViewFactory factory = new DiscountViewFactory(ui, Color.WHITE,
				new Color(0xFF444052), new Color(0xFFED8D03));
		factory.setScaleDefaultSize(250, 55).setScaleMargin(20, 20);

		PageViewWithButton payMethodsView;
		payMethodsView = new PageViewWithButton<>(ui, "", factory, true, 18, new LayoutParams(0, 0));

		List<SelectItemData> datas = getPayMethods(payMethodsView.getPageView(), payMethods);

		payMethodsView.setDatas(datas);
		payInputView.showDialog(this, payMethodsView.getView(), title);
	}

	private List<SelectItemData> getPayMethods(IView view, final List<PayMethod> payMethods) {
		// Reset to the row's current id on each build, so the dialog opens on what the row already
		// holds.
		this.payMethodId = inputItemView.getPayMethodId();
		ArrayList<SelectItemData> datas = new ArrayList<>();
		if (payMethods != null) {
			int end = payMethods.size();
			for (int i = 0; i < end; i++) {
				final PayMethod payMethod = payMethods.get(i);
				if (payMethod != null) {
					BaseSelectItemData data = new BaseSelectItemData() {

						@Override
						public boolean isSelected() {
							return payMethod.getId().equals(payMethodId);
						}

						@Override
						public String getContent() {
							return payMethod.getName();
						}

						@Override
						public void onClicked(ViewItem<SelectItemData> item) {
							if (isEnable()) {
								// rtype 9999 is the kickback pay method, which needs its own input dialog
								if (payMethod.getRtype() == PayMethod.TYPE_KICK_BACK) {
									new KickbackInputView(inputItemView).show();
								} else {
									selectedPayMethod = payMethod;
									payMethodId = payMethod.getId();
									// Repaint so every item re-reads isSelected against the
									// updated payMethodId.
									view.repaint();
								}
							}
						}

						@Override
						public String getState() {
							return payMethod.getState() == 0 ? "" : "已停用";
						}

						@Override
						public boolean isEnable() {
							return payMethod.getState() == 0;
						}
					};
					// Only when the row had no id does the first enabled method in list order
					// become the default. For example, states [1, 0, 0] pick index 1. If the row
					// already had an id, selectedPayMethod stays null until a click.
					if (data.isEnable() && payMethodId == null) {
						payMethodId = payMethod.getId();
						selectedPayMethod = payMethod;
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
			if (selectedPayMethod != null && selectedPayMethod.getRtype() == PayMethod.TYPE_KICK_BACK) {
				new KickbackInputView(inputItemView).show();
				// Returns false and skips writing the id, handing the choice to the kickback
				// dialog.
				return false;
			}
			// Only the ok path writes back; cancel returns true without touching the row.
			inputItemView.setPayMethodId(payMethodId);
		}
		return true;
	}
}

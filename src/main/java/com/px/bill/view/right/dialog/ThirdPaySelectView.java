/*
 * Builds and shows a dialog that lists third-party pay methods as paged item views, with a bottom
 * row showing the sum of all item amounts. show() builds the item data from the given method list
 * and, as a side effect, selects the first enabled item. It then hands the layout to the pay input
 * view's dialog and fills in the total. Each item is built with a reference to this view, so the
 * selection and the list kept here are reachable from the items. The dialog's confirm action
 * clears all entered amounts.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.ThirdPayViewFactory;
import com.px.bill.view.right.input.ThirdPayInputItemView;
import com.px.pay.PayMethod;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方支付选择视图
 */
public class ThirdPaySelectView implements ConfirmListener {
	private static final String TAG = "ThirdPaySelectView";

	private final String title;
	private final ThirdPayInputItemView inputItemView;
	private final PayInputView payInputView;
	/** 合计金额 */
	private ILabel total;
	/** 支付方式列表视图 */
	private PageViewWithButton payMethodsView;
	/** 支付方式数据项 */
	private List<ThirdPayData> payMethodDatas;
	/** 选中的支付方式 */
	private PayMethod selectedPayMethod = null;
	/** 可选的支付方式 */
	private final List<PayMethod> payMethods;

	/**
	 * payMethods is stored as given, not copied, and may be null; getPayMethods then yields an
	 * empty list.
	 */
	public ThirdPaySelectView(ThirdPayInputItemView inputItemView, List<PayMethod> payMethods, String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.payMethods = payMethods;
		this.title = title;
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ThirdPayViewFactory factory = new ThirdPayViewFactory(ui, Color.WHITE, new Color(-12304302), new Color(-1209085));
		factory.newView();
		factory.setScaleDefaultSize(250, 55).setScaleMargin(20, 20);
		// The zero size is a placeholder: the real height comes from the weight of 1 given when
		// the view is added to the vertical layout below.
		payMethodsView = new PageViewWithButton<>(ui, "", factory, true, 18, new LayoutParams(0, 0));
		// Building the data can also set selectedPayMethod, so this must run before anything reads
		// the selection.
		List<ThirdPayData> datas = getPayMethods(payMethodsView.getPageView(), payMethods);
		this.payMethodDatas = datas;
		payMethodsView.setDatas(datas);

		{
			ILineLayout all = ui.newVerticalLineLayout();
			all.add(payMethodsView.getView(), new LayoutParams(-1, 0).setWeight(1));

			{
				ILineLayout bottom = ui.newLineLayout();

				{
					ILabel label = ui.newScaleLabel("合计：￥", Color.WHITE, 20);
					bottom.add(label, new LayoutParams(80));
				}

				{
					total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
					bottom.add(total, new LayoutParams(0, -2).setWeight(1));
				}

				all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 15, 0, 20));
			}

			// Passing this as the ConfirmListener routes the dialog's button presses to onClicked.
			payInputView.showDialog(this, all, title, true);
			
		}
		// This must come after the layout is built, because updateTotalMoney writes into total and
		// iterates payMethodDatas, and both are null before show().
		updateTotalMoney();
	}

	/**
	 * Null entries and the method named "空间付款" are skipped. An existing selection is never
	 * replaced here; only a null one is filled.
	 */
	private List<ThirdPayData> getPayMethods(IView mainView, List<PayMethod> payMethods) {
		List<ThirdPayData> datas = new ArrayList<ThirdPayData>();

		if (payMethods != null) {
			for (int i = 0; i < payMethods.size(); i++) {
				PayMethod payMethod = payMethods.get(i);
				if (payMethod != null && !StringTool.equals("空间付款", payMethod.getName())) {
					ThirdPayData data = new ThirdPayItemData(inputItemView, ThirdPaySelectView.this, payMethod, mainView);
					datas.add(data);
					// The first enabled item becomes the selection when none is set yet.
					if (data.isEnable() && selectedPayMethod == null) {
						selectedPayMethod = payMethod;
					}
				}
			}
		}
		return datas;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			Log.d(TAG, "点击 清除支付");
			clearPays();
			return false;
		}
		return true;
	}

	/**
	 * Items are cleared before the total is recomputed, so the label reflects the cleared amounts.
	 * Then the selection is dropped and the parent item view receives the cleared list before the
	 * page relayouts and repaints.
	 */
	public void clearPays() {
		if (payMethodDatas != null) {
			for (ThirdPayData data : payMethodDatas) {
				data.clear();
			}
		}
		updateTotalMoney();
		selectedPayMethod = null;
		inputItemView.updatePays(payMethodDatas);
		payMethodsView.getPageView().doLayout();
		payMethodsView.getPageView().repaint();
	}

	/**
	 * Sums getMoney over every item as a double and shows it through NumTool.floatString. For
	 * example, items of 12.5 and 7.5 show the formatted value of 20.0.
	 */
	public void updateTotalMoney() {
		double money = 0;
		for (int i = 0; i < payMethodDatas.size(); i++) {
			money += payMethodDatas.get(i).getMoney();
		}
		total.setText(NumTool.floatString(money));
	}

	public PayMethod getSelectedPayMethod() {
		return selectedPayMethod;
	}

	public void setSelectedPayMethod(PayMethod selectedPayMethod) {
		this.selectedPayMethod = selectedPayMethod;
	}

	public PageViewWithButton getPayMethodsView() {
		return payMethodsView;
	}

	public List<ThirdPayData> getPayMethodDatas() {
		return payMethodDatas;
	}


}

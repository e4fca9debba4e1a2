/*
 * Shows a single-choice dialog of pay methods for one bill item. The current choice is kept in
 * payMethodId and selectedPayMethod, both shared with the anonymous cell objects. The choice
 * starts from the item's own id, or from the first enabled method when the item has none. Cells
 * for methods whose state is not 0 show "已停用" and ignore clicks. The kickback method type opens
 * KickbackInputView instead of becoming the selection. Confirming writes the chosen id back to the
 * item.
 */
package com.px.bill.view.right.dialog.android;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.KickbackInputView;
import com.px.bill.view.right.input.SinglePayInputItemView;
import com.px.pay.PayMethod;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单 修改支付方式
 */
public class AndroidPayMethodSelectView implements ConfirmListener {
    private static final String TAG = "AndroidPayMethodSelectView";
    private final PayInputView payInputView;
    private final SinglePayInputItemView inputItemView;
    private final List<PayMethod> payMethods;
    private final String title;
    /**
     * The cells read this in isSelected, so changing it and calling updatePageView moves the
     * highlight.
     */
    private String payMethodId = null;
    /**
     * Set only by the default seeding or by a click. It stays null when the item already had an id
     * and the user has not clicked.
     */
    private PayMethod selectedPayMethod = null;

    public AndroidPayMethodSelectView(SinglePayInputItemView inputItemView, List<PayMethod> payMethods, String title) {
        this.inputItemView = inputItemView;
        payInputView = inputItemView.getPayInputView();
        this.payMethods = payMethods;
        this.title = title;
    }

    public void show() {
        final UiBuilder ui = payInputView.getContext().getUiBuilder();
        final DiscountViewFactory factory = new DiscountViewFactory(ui, Color.WHITE, new Color(-12304302), new Color(-1209085));
        factory.setScaleDefaultSize(250, 55).setScaleMargin(20, 20);
        PageViewWithButton payMethodsView = new PageViewWithButton(ui, "", factory, true, 18, new LayoutParams(0, 0));
        List<SelectItemData> datas = getPayMethods(payMethodsView, payMethods);
        payMethodsView.setDatas(datas);
        // A paged view is shown as it is; otherwise it is wrapped in a frame that adds a bottom
        // margin.
        if (payMethodsView.isPageView()) {
            payInputView.showDialog(this, payMethodsView.getView(), title);
        } else {
            ILayout frame = ui.newFrameLayout();
            frame.add(payMethodsView.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 10));
            payInputView.showDialog(this, frame, title);
        }
    }

    private List<SelectItemData> getPayMethods(PageViewWithButton view, List<PayMethod> payMethods) {
        // Read before the loop, so the default seeding below happens only when the item has no pay
        // method id.
        payMethodId = inputItemView.getPayMethodId();
        ArrayList<SelectItemData> datas = new ArrayList<>();
        if (payMethods != null) {
            final int end = payMethods.size();
            for (int i = 0; i < end; i++) {
                final PayMethod payMethod = payMethods.get(i);

                if (payMethod != null) {
                    BaseSelectItemData data = new BaseSelectItemData() {
                        @Override
                        public boolean isSelected() {
                            // If payMethodId is null, no cell appears selected.
                            return payMethod.getId().equals(payMethodId);
                        }

                        @Override
                        public String getContent() {
                            return payMethod.getName();
                        }

                        @Override
                        public void onClicked(ViewItem<SelectItemData> data) {
                            if (isEnable()) {
                                // A kickback method opens its own input and leaves the current
                                // selection and highlight unchanged.
                                if (payMethod.getRtype() == PayMethod.TYPE_KICK_BACK) {//找零
                                    new KickbackInputView(inputItemView).show();
                                } else {
                                    selectedPayMethod = payMethod;
                                    payMethodId = payMethod.getId();
                                    view.updatePageView();
                                }
                            }
                        }

                        @Override
                        public String getState() {
                            return payMethod.getState() == 0 ? "" : "已停用";/*用于状态显示*/
                        }

                        @Override
                        public boolean isEnable() {
                            return payMethod.getState() == 0;
                        }
                    };
                    // Only the first enabled method is taken as the default, because payMethodId
                    // is no longer null afterwards. For example, with a stopped method A and
                    // enabled methods B and C, and no id on the item, B is chosen.
                    if (data.isEnable() && payMethodId == null) {
                        payMethodId = payMethod.getId();
                        this.selectedPayMethod = payMethod;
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
            // A kickback method can still be the selection when it was seeded as the default. In
            // that case confirming opens the kickback input and returns false instead of true.
            // Otherwise the id is written back, even if the user never changed it.
            if (selectedPayMethod != null && selectedPayMethod.getRtype() == PayMethod.TYPE_KICK_BACK) {//找零
                new KickbackInputView(inputItemView).show();
                return false;
            } else {
                inputItemView.setPayMethodId(payMethodId);
            }
        }
        return true;
    }
}

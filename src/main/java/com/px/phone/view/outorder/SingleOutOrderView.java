/*
 * Shows one takeaway order as a clickable list row and passes its clicks back to the bound
 * OutOrderData. The constructor creates the labels and the function button and registers this
 * object as their listener, then initView assembles the row: a frame holding the take-id badge and
 * the order-type icon, the state label, a two-row detail grid, the payment-type image, and the
 * buttons from addButton. bindViewData fills every label from the data, resizes the two shared
 * button layout params according to the order state, and lays the row out again. onClick sorts
 * clicks by view id into cancel, function, or a general click on the order.
 */
package com.px.phone.view.outorder;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.order.OutOrderInfo;

public class SingleOutOrderView implements ViewItem<OutOrderData>, ClickListener {

    private static final String TAG = "SingleOutOrderView";

    /**
     * Root horizontal layout of the row. getView returns it, and it is also a click target, so a
     * click anywhere on the row that no other view takes reaches data.onClick.
     */
    protected final ILineLayout view;
    protected final UiBuilder ui;
    /**
     * Stays null until bindViewData runs, and onClick reads it with no check, so data must be
     * bound before any click arrives.
     */
    protected OutOrderData data;

    private final ILabel stateLabel;
    private final ILabel addressLabel;
    private final ILabel nameLabel;
    private final ILabel phoneLabel;
    private final ILabel requirementLabel;
    private final ILabel remarkLabel;
    private final ILabel moneyLabel;
    private final ILayout iconLabel;
    /**
     * Shows the payment-type image that bindViewData picks from getPayType.
     */
    private final ILayout sateIconLabel;
    private final int buttonWidth;
    private final PressButton functionBtn;
    /**
     * Both button params are held by the layout and changed in place by bindViewData. This is why
     * view.doLayout is called there instead of adding the views again.
     */
    private final LayoutParams cancelLayoutParams;
    private final LayoutParams confirmLayoutParams;
    private LayoutParams iconLayoutParams;
    /**
     * These ids are given to the PressButtons and are read back through getId in onClick. Every
     * other view registered with this listener reports a different id and so goes to the default
     * branch.
     */
    private final static int CMD_CANCEL = 1;
    private final static int CMD_FUNCTION = 2;
    /**
     * Used for the delivery-requirement text only when the order has a positive send time.
     */
    private final Color timeColor = new Color(0xfff08914);
    private ILabel takeIdLabel;

    /**
     * small is the font for the detail labels and the address, and bigFont is used only for the
     * state label.
     */
    public SingleOutOrderView(UiBuilder ui, Font small, Font bigFont) {
        view = ui.newLineLayout();
        this.ui = ui;
        stateLabel = newLabel(ui, bigFont);
        addressLabel = ui.newRightLabel(" ", small);
        nameLabel = newLabel(ui, small);
        phoneLabel = newLabel(ui, small);
        requirementLabel = newLabel(ui, small);
        remarkLabel = newLabel(ui, small);
        moneyLabel = newLabel(ui, small);
        iconLabel = ui.newLayoutLabel(null);
        sateIconLabel = ui.newLayoutLabel(null);
        buttonWidth = ui.scaleFont(80);
        functionBtn = new PressButton(ui, new Color(0xffed8d03),
                "下单", CMD_FUNCTION);
        cancelLayoutParams = new LayoutParams().setGravity(16).setEndMargin(ui.scaleFont(5));
        cancelLayoutParams.setScaleMargins(ui, 10, 0, 10, 0);
        confirmLayoutParams = new LayoutParams().setGravity(16).setEndMargin(ui.scaleFont(5));
        confirmLayoutParams.setScaleMargins(ui, 10, 0, 10, 0);
        functionBtn.setClickListener(this);
        addressLabel.setOnClickListener(this);
        initView(small);
    }

    private void initView(Font small) {
        final ILayout takeIdLayout = ui.newLayoutLabel("/img/takeId.png");
        takeIdLabel = ui.newScaleLabel("0", Color.WHITE, 12);
        takeIdLayout.add(takeIdLabel, new LayoutParams(-1, -1).setScaleMargins(ui, 7, 1, 0, 0));
        ILineLayout center = ui.newVerticalLineLayout();
        IFrameLayout iConLayout = ui.newFrameLayout();
        iConLayout.add(takeIdLayout.toJPanel(),
                new LayoutParams(ui, 40, 18));
        // The params are kept in a field so that bindViewData can change the icon height for each
        // order type. The height starts at 0 until the first binding.
        iConLayout.add(iconLabel.toJPanel(),
                iconLayoutParams = new LayoutParams(-1, 0).setGravity(16)
                        .setScaleMargins(ui, 30, 12, 0, 0));

        view.add(iConLayout, new LayoutParams(ui, 70, -1));
        view.add(stateLabel, new LayoutParams(16).setScaleMargins(ui, 12, 0, 2, 0));
        // Weight 1 gives the detail grid all the width that the fixed-size icon, state and button
        // columns leave over.
        view.add(center, new LayoutParams(0, -2).setWeight(1).setGravity(16));
        view.add(sateIconLabel.toJPanel(), new LayoutParams(ui, 66, 53).setGravity(16).setScaleMargins(ui, 10, 0, 27, 0));
        // Called after the payment icon is added, so the buttons sit at the end of the row. The
        // method is protected, so subclasses can replace the buttons.
        addButton();
        ILineLayout up = ui.newLineLayout();
        ILineLayout down = ui.newLineLayout();
        center.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 15, 0, 0, 0));
        center.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 15, 10, 0, 0));

        // The two detail rows share these three params objects, so their columns line up in a
        // 4:3:3 split. Address sits above requirement, name above remark, and phone above money.
        LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
        LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 10, 0, 10, 0);
        LayoutParams lastLp = new LayoutParams(0, -1).setWeight(3);

        ILineLayout addr = ui.newLineLayout();
        ILabel addPre = newLabel(ui, small);
        addPre.setText("收货地址：");
        addr.add(addPre);
        addr.add(addressLabel, new LayoutParams(0, -2).setWeight(1));
        up.add(addr, lp);
        up.add(nameLabel, centerLp);
        up.add(phoneLabel, lastLp);
        ILineLayout send = ui.newLineLayout();
        ILabel sendPre = newLabel(ui, small);
        sendPre.setText("送达要求：");
        send.add(sendPre);
        send.add(requirementLabel);
        down.add(send, lp);
        down.add(remarkLabel, centerLp);
        down.add(moneyLabel, lastLp);
        view.setCursor(12);
        view.setOnClickListener(this);
    }

    /**
     * The cancel button is not kept in a field. It is identified only by CMD_CANCEL when clicked.
     */
    protected void addButton() {
        final PressButton cancelBtn = new PressButton(ui, new Color(0xffed8d03), "取消", CMD_CANCEL);
        cancelBtn.setClickListener(this);
        view.add(cancelBtn.getView(), cancelLayoutParams);
        view.add(functionBtn.getView(), confirmLayoutParams);
    }

    /**
     * Every label made here also forwards clicks to this listener, so clicking detail text acts
     * like clicking the row.
     */
    private ILabel newLabel(UiBuilder ui, Font font) {
        ILabel ret = ui.newLabel(" ", font);
        ret.setOnClickListener(this);
        return ret;
    }

    @Override
    public void bindViewData(OutOrderData data) {
        this.data = data;
        try {
            String[] stateNames = new String[]{
                    "待处理", "已接单", "已配送", "已完成",
                    "已取消"};
            int curState = data.getState();
            if (curState > 0 && curState <= 5) {
                stateLabel.setText(stateNames[curState - 1]);
            }
            // States 4 and 5 collapse both buttons to height 0. Their width is buttonWidth when
            // isStateAll is true and 1 otherwise.
            final boolean finish = curState == 4 || curState == 5;
            if (finish) {
                if (this.data.isStateAll()) {
                    confirmLayoutParams.width = cancelLayoutParams.width =
                            buttonWidth;
                } else {
                    confirmLayoutParams.width = cancelLayoutParams.width = 1;
                }
                cancelLayoutParams.setScaleMargins(ui, 10, 0, 10, 0);
                confirmLayoutParams.setScaleMargins(ui, 10, 0, 10, 0);
                cancelLayoutParams.height = confirmLayoutParams.height = 0;
            } else {
                cancelLayoutParams.width = buttonWidth;
                cancelLayoutParams.height = ui.scaleFont(40);
                cancelLayoutParams.setScaleMargins(ui, 10, 0, 10, 0);
                confirmLayoutParams.width = buttonWidth;
                confirmLayoutParams.height = ui.scaleFont(curState > 1 ? 0 : 40);
                confirmLayoutParams.setScaleMargins(ui, 10, 0, 10, 0);
            }
            // State 2 and state 3 each get their own button caption, and every other state,
            // including 1, gets the default caption.
            switch (curState) {
                case 2:
                    functionBtn.setText("配送");
                    break;
                case 3:
                    functionBtn.setText("结账");
                    break;
                default:
                    functionBtn.setText("接单");
                    break;
            }

            iconLabel.setBackGroundImage(data.getIcon());
            // A pay type of 1 picks one image, and any other value picks the other.
            sateIconLabel.setBackGroundImage(data.getPayType() == 1 ? "/img/webOrder/paySend.png" : "/img/webOrder/payNet.png");

            this.addressLabel.setText(data.getAddress());
            this.nameLabel.setText("订餐人：" + data.getName());
            this.phoneLabel.setText("电　 话：" + data.getPhone());
            requirementLabel.setText(data.getSendRequest());
            requirementLabel.setForeGround(data.getSendTime() > 0 ? timeColor :
                    ui.getDefaultLabelColor());
            remarkLabel.setText("备   注：" + data.getMemo());
            moneyLabel.setText("订单金额：" + NumTool.floatString(data.getNeedMoney()));
            takeIdLabel.setText(String.valueOf(data.getTakeId()));
            // TYPE_ELEM orders get a scaled icon height of 40 and all other types get 32. This
            // takes effect because of the doLayout that follows.
            iconLayoutParams.height = ui.scaleFont(data.getType() == OutOrderInfo.TYPE_ELEM ? 40 : 32);
            view.doLayout();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public OutOrderData getViewData() {
        return data;
    }

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_CANCEL:
                if (data.getState() == OutOrderInfo.STATE_SEND && data.getSender() != null
                        && data.getSender().getType() == 1) {
                    data.onCancelDelivery();
                } else {
                    data.onCancelOrder();
                }
                break;
            case CMD_FUNCTION:
                switch (data.getState()) {
                    case OutOrderInfo.STATE_WAIT:
                        data.onPlaceOrder();
                        break;
                    default:
                        data.onCancelOrder();
                        break;
                }
                break;
            default:
                data.onClick();
                break;
        }
    }

}

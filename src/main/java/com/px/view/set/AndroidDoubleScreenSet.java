/*
 * A leaf settings node whose view has a brightness input and three buttons: set brightness, reboot
 * and shut down the double screen. Each button's id is one of the command constants, and this node
 * is its click listener. onClick looks up the Android double screen through the main view module
 * and runs the command matching the clicked id. It does nothing when either the double screen or
 * its Android part is null.
 */
package com.px.view.set;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.client.db.AndroidDoubleScreen;
import com.px.client.db.IDoubleScreen;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.uis.ConfirmDialogView;

public class AndroidDoubleScreenSet extends ClientTreeNode {
    private static final String TAG = "AndroidDoubleScreenSet";
    /**
     * Used as the button view ids, which onClick switches on.
     */
    private static final int CMD_SET_LIGHT = 1, CMD_REBOOT = 2, CMD_SHUTDOWN = 3;
    private ValidateInput input;

    public AndroidDoubleScreenSet(NodeContext nodeContext) {
        super(nodeContext, "双屏设置", "/img/info.png", true);
    }

    @Override
    public boolean isAllowsChildren() {
        return false;
    }

    @Override
    public void treeNodeSelected() {
        super.showView();
    }

    @Override
    protected void initView(ILayout layout) {
        UiBuilder ui = getUiBuilder();
        ILayout main = ui.newVerticalLineLayout(), britness = ui.newLineLayout();
        Font font = ui.newScaleFont(18);
        input = new ValidateInput(ui, font, 10,
                ValidateInput.newTextField(ui, font, "亮度", 2));
        // The brightness field starts at 80.
        input.setText("80");
        britness.add(input.getView(), new LayoutParams(ui, 150, 40));
        britness.add(newButton(ui, font, "设置亮度", CMD_SET_LIGHT), new LayoutParams(ui, 150, 40)
                .setScaleMargins(ui, 20, 0, 0, 0));
        ILayout buttons = ui.newLineLayout();
        buttons.add(newButton(ui, font, "重启双屏", CMD_REBOOT), new LayoutParams(ui, 150, 40));
        buttons.add(newButton(ui, font, "关闭双屏", CMD_SHUTDOWN), new LayoutParams(ui, 150, 40)
                .setScaleMargins(ui, 20, 0, 0, 0));
        main.add(britness);
        main.add(buttons, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 0));
        layout.add(main, new LayoutParams(ui, 400, 500).setGravity(17));
    }

    /**
     * The action becomes the view id, so onClick can tell the buttons apart.
     */
    private IView newButton(UiBuilder ui, Font font, String str, int action) {
        IView ret = ConfirmDialogView.newButton(ui, "/img/pay_yes.png", str, font, Color.WHITE);
        ret.setId(action).setOnClickListener(this);
        return ret;
    }

    @Override
    public void onClick(IView view) {
        IDoubleScreen ds = super.getContext().getMainViewModule().getDoubleScreen();
        if (ds != null) {
            AndroidDoubleScreen ads = ds.getAndroidDoubleScreen();
            if (ads != null)
                switch (view.getId()) {
                    case CMD_SET_LIGHT:
                        // The input text is converted with NumTool.atoi before it is sent as the
                        // light level.
                        ads.setLight(NumTool.atoi(input.getText()));
                        break;
                    case CMD_REBOOT:
                        ads.reboot();
                        break;
                    case CMD_SHUTDOWN:
                        ads.shutdown();
                        break;
                }
        }
    }

}

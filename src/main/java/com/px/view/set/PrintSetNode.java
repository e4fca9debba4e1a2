/*
 * A leaf settings node built the same way as ClientSetNode: it shows a ClientSetView with one save
 * button whose command id CMD_SET_SYNC_SET goes to that view as its handler.
 * ViewTool.createChaeckLayout places the button row after the view with its own layout params. The
 * whole block is added to the node's layout with fixed margins.
 */
package com.px.view.set;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.ViewTool;
import com.px.view.uis.set.ClientSetView;

public class PrintSetNode extends ClientTreeNode {
    public static final int CMD_SET_SYNC_SET = 100001;
    private static final String TAG = "PrintSetNode";

    public PrintSetNode(NodeContext nodeContext) {
        super(nodeContext, "打印机设置", "/img/log.png", true);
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
        // The view is a ClientSetView, the same type ClientSetNode uses.
        ClientSetView set = new ClientSetView(getContext());
        ILayout view = set.getIView();
        IView cl = ViewTool.createChaeckLayout(ui, view,
                ViewTool.initButtons(ui, new String[]{"保存设置"}, new int[]{CMD_SET_SYNC_SET}, set),
                new LayoutParams().setGravity(49)
                        .setMargins(0, 10, 0, 20));
        layout.add(cl, new LayoutParams(ui, -1, -1).setMargins(20, 20, 20, 50));
    }

}

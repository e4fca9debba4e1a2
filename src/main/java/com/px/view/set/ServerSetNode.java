/*
 * A leaf settings node that shows a ServerSetView with one save button. The button is created
 * through ViewTool.initButtons with command id CMD_SET_SYNC_SET and the ServerSetView as its
 * handler, so clicking it is handled by that view. The same layout steps as the client and printer
 * settings nodes are used.
 */
package com.px.view.set;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.ViewTool;
import com.px.view.uis.set.ServerSetView;

public class ServerSetNode extends ClientTreeNode {
    private static final String TAG = "ServerSetNode";
    public static final int CMD_SET_SYNC_SET = 100001;

    public ServerSetNode(NodeContext nodeContext) {
        super(nodeContext, "服务器设置", "/img/log.png", true);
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
        // Unlike the other two settings nodes, this one uses ServerSetView.
        ServerSetView set = new ServerSetView(getContext());
        ILayout view = set.getIView();
        IView cl = ViewTool.createChaeckLayout(ui, view,
                ViewTool.initButtons(ui, new String[]{"保存设置"}, new int[]{CMD_SET_SYNC_SET}, set),
                new LayoutParams().setGravity(49)
                        .setMargins(0, 10, 0, 20));
        layout.add(cl, new LayoutParams(ui, -1, -1).setMargins(20, 20, 20, 50));
    }
}

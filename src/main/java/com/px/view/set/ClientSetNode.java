/*
 * A leaf settings node that shows a ClientSetView above a single save button. The button's command
 * id is CMD_SET_SYNC_SET, and the ClientSetView itself is passed to ViewTool.initButtons as the
 * button handler, so the save is handled by the view and not by this node.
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

public class ClientSetNode extends ClientTreeNode {
    private static final String TAG = "ClientSetNode";
    /**
     * The same value, 100001, is declared in PrintSetNode and ServerSetNode.
     */
    public static final int CMD_SET_SYNC_SET = 100001;

    public ClientSetNode(NodeContext nodeContext) {
        super(nodeContext, "收银端设置", "/img/log.png", true);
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
        ClientSetView set = new ClientSetView(getContext());
        ILayout view = set.getIView();
        IView cl = ViewTool.createChaeckLayout(ui, view,
                ViewTool.initButtons(ui, new String[]{"保存设置"}, new int[]{CMD_SET_SYNC_SET}, set),
                new LayoutParams().setGravity(49)
                        .setMargins(0, 10, 0, 20));
        layout.add(cl, new LayoutParams(ui, -1, -1).setMargins(20, 20, 20, 50));
    }

}

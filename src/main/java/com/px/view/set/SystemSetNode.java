/*
 * Groups the system settings in the tree and builds its children on the first expansion: client,
 * sync and server settings, plus a double-screen node only when the UI builder reports Android.
 */
package com.px.view.set;

import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;

public class SystemSetNode extends ClientTreeNode {
    private static final String TAG = "SystemSetNode";

    public SystemSetNode(NodeContext context) {
        super(context, "系统设置", "/img/set.png");
    }

    @Override
    public void treeExpanded() {
        if (getChildCount() == 0) {
            add(new ClientSetNode(nodeContext));
            add(new SyncSetNode(nodeContext));
            add(new ServerSetNode(nodeContext));
            if (getContext().getUiBuilder().isAndroid()) {
                add(new AndroidDoubleScreenSet(nodeContext));
            }
        }
    }

}

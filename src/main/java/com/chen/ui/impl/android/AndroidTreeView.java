/*
 * Adapts a TreeLayout to the ITreeView interface. The constructor hands a new TreeLayout to
 * LayoutWrap, keeps a typed reference to it and registers this wrapper as its parent. Root,
 * selection and data-change calls are then passed straight through to the layout.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.tree.ITreeView;
import com.chen.iui.tree.TreeNodeView;
import com.chen.ui.impl.android.layout.TreeLayout;

public class AndroidTreeView extends LayoutWrap implements ITreeView {
    private final TreeLayout tree;

    public AndroidTreeView(Context activity, UiBuilder builder) {
        super(new TreeLayout(activity), builder);
        // The cast holds because the constructor passed a TreeLayout to super just above.
        tree = (TreeLayout) layout;
        init();
    }

    @Override
    protected String getLayoutName() {
        return TAG;
    }

    @Override
    public void setParentLayout(ILayout parent) {

    }


    @Override
    public void setRoot(TreeNodeView root) {
        this.tree.setRoot(root);
    }

    @Override
    public void onDataChanged() {
        this.tree.onDataChanged();
    }

    @Override
    public void onDataChanged(TreeNodeView node) {
        this.tree.onDataChanged(node);
    }

    @Override
    public void onDataStructChanged(TreeNodeView node) {
        this.tree.onDataStructChanged(node);
    }

    private static final String TAG = "AndroidTreeView";


    private void init() {
        tree.setParent(this);
    }

    @Override
    public void setSelectedNode(TreeNodeView selected) {
        this.tree.setSelectedNode(selected);
    }
}

/*
 * Tree node for the server run-information page. Selecting it calls showView, and initView builds
 * a RunInfoView in the given layout. onShow and onClose are passed on to that view, and the first
 * expansion adds a single live-log child.
 */
package com.px.view.info;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.uis.info.RunInfoView;

/**
 * 运行信息
 */
public class InfoNode extends ClientTreeNode {

	private static final String TAG = "InfoNode";

	private RunInfoView runInfoView;

	public InfoNode(NodeContext nodeContext) {
		super(nodeContext, "服务器信息", "/img/info.png");
	}

	@Override
	public void treeExpanded() {
		// Checking for existing children stops repeated expansions from adding the log node again.
		if (getChildCount() == 0) {
			add(new CurrentLogNode(nodeContext));
		}
	}

	@Override
	public void treeNodeSelected() {
		super.showView();
	}

	@Override
	protected void initView(ILayout layout) {

		UiBuilder ui = getUiBuilder();
		
		// Releasing the previous view before creating a new one keeps only one RunInfoView
		// referenced by the node.
		onClose();
		runInfoView = new RunInfoView(getContext());

		ILayout v = runInfoView.getView();
		v.setBackGroundImage("/drawable/bk2.jpg");
		// 右边和下边各留出1的边距
		layout.add(v.toJPanel(), new LayoutParams(ui, -1, -1).setMargins(0, 0, 1, 1));
	}

	@Override
	public void onClose() {
		if (runInfoView != null) {
			runInfoView.onClose();
			runInfoView = null;
		}
		
	}

	@Override
	public void onShow() {
		if (runInfoView != null) {
			runInfoView.onShow();
		}
	}


}

/*
 * Leaf tree node for the live log page (isAllowsChildren returns false). Selecting it calls
 * showView, and initView places a new ServerCurrentLogView in the given layout. onShow and onClose
 * are passed on to whichever log view currently exists.
 */
package com.px.view.info;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.view.ClientTreeNode;
import com.px.view.NodeContext;
import com.px.view.uis.log.ServerCurrentLogView;

/**
 * 实时日志
 */
public class CurrentLogNode extends ClientTreeNode {

	private static final String TAG = "CurrentLogNode";
	
	private ServerCurrentLogView logView;
	
	public CurrentLogNode(NodeContext nodeContext) {
		super(nodeContext, "实时日志", "/img/info.png", true);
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

		// Any earlier log view is closed and dropped first, so a rebuild leaves only the new view
		// attached to this node.
		onClose();
		logView = new ServerCurrentLogView(getContext());

		ILayout v = logView.getView();
		v.setBackGroundImage("/drawable/bk2.jpg");
		// 右边和下边各留出1的边距
		layout.add(v.toJPanel(), new LayoutParams(ui, -1, -1).setMargins(0, 0, 1, 1));
	}

	@Override
	public void onClose() {
		if (logView != null) {
			logView.onClose();
			logView = null;
		}
		
	}

	@Override
	public void onShow() {
		if (logView != null) {
			logView.onShow();
		}
	}


}

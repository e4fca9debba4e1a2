/*
 * Wraps a GroupTakeMealMainView as a bottom panel of MoreMainView: the view fills the whole bottom
 * frame, onClose is forwarded to it, and show prepares it before asking MoreMainView to display
 * this panel.
 */
package com.px.more.view.group.takemeal;

import com.chen.iui.IFrameLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

public class GroupTakeMealMainBottomView implements BottomView {

	PxClientModuleManager context;
	MoreMainView moreMainView;
	GroupTakeMealMainView groupTakeMealMainView;

	public GroupTakeMealMainBottomView(MoreMainView moreMainView) {
		this.context = moreMainView.getContext();
		this.moreMainView = moreMainView;
		groupTakeMealMainView = new GroupTakeMealMainView(context);
	}

	@Override
	public String getTitle() {
		return "划菜";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = context.getUiBuilder();
		bottom.add(groupTakeMealMainView.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 0));
	}

	@Override
	public void onClose() {
		groupTakeMealMainView.onClose();
	}

	public void show() {
		// The inner view is shown before showBottomView, so its content is ready by the time
		// showOn attaches it.
		groupTakeMealMainView.show();
		moreMainView.showBottomView(this);
	}
}

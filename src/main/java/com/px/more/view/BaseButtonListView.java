/*
 * Base for button-grid pages of the more screen. A subclass supplies a title and fills a list of
 * buttons, and show() wraps them in a fresh ButtonListView and pushes it onto the MoreMainView
 * page stack.
 */
package com.px.more.view;

import com.chen.iui.UiBuilder;
import com.chen.util.thread.StateRunnable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseButtonListView implements StateRunnable {

	private static final String TAG = "BaseButtonListView";

	protected final MoreMainView moreMainView;

	public BaseButtonListView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
	}
	
	protected ConstButtonData newConstButtonData(StateRunnable action, String image, int stateCode, String name) {
		UiBuilder uiBuilder = moreMainView.getContext().getUiBuilder();
		// Icons use the same scaleFont(140) square that ButtonListView uses as its button size.
		int dim = uiBuilder.scaleFont(140);
		// The image name is appended straight to /img/more, so it needs its own leading slash;
		// stateCode is passed as both the click action and the button id.
		return new ConstButtonData(action, uiBuilder.loadImageIcon("/img/more" + image, dim, dim), stateCode, name, stateCode);
	}
	
	public final void show() {
		List<ButtonData> list = new ArrayList<ButtonData>();
		initList(list);
		ButtonListView moreView = new ButtonListView(moreMainView.getContext(), getTitle(), list);
		moreMainView.showBottomView(moreView);
	}
	
	public void showMsg(String msg) {
		moreMainView.getContext().getMainViewModule().showToast(msg);
	}
	
	protected abstract String getTitle();
	
	protected abstract void initList(List<ButtonData> list);
}

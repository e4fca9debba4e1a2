/*
 * Lays out a fixed list of buttons as a page grid in the more screen's bottom area and keeps the
 * badge count of the button with id 7 in step with message-count events. showOn builds the page
 * view once and re-adds it on every call. A count change updates the data, clears the bottom
 * container and calls showOn again on the UI thread. onClose detaches the listener from the
 * more-view module.
 */
package com.px.more.view;

import com.chen.awt.Dimension;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.module.PxClientModuleManager;

import java.util.List;

public class ButtonListView implements BottomView, ViewFactory<ButtonView>, MsgCountChangeListener {

	private static final String TAG = "ButtonListView";

	private final PxClientModuleManager context;

	private final int buttonSize;

	private final String title;

	private final UiBuilder ui;

	private IFrameLayout bottom;

	private IView		view;

	private final List<ButtonData> buttons;

	private final int xMargin;

	private final int yMargin;

	public ButtonListView(PxClientModuleManager context, String title, List<ButtonData> buttons) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.title = title;
		this.buttons = buttons;
		this.buttonSize = ui.scaleFont(140);
		this.xMargin = ui.scaleFont(80);
		this.yMargin = ui.scaleFont(70);
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public void showOn(IFrameLayout bottom) {
		this.bottom = bottom;
		int btnWidth = buttonSize;
		int btnHeight = btnWidth;
		// The page view is built only once and reused, so later showOn calls just re-add it with
		// new layout params.
		if(view == null) {
			int num = buttons == null? 0: buttons.size();
			int width = 0;
			int height = 0;
			switch (num) {
			case 1:
			case 2:
			case 3:
				// Example, if scaleFont returned its argument: three buttons give width 3*140 +
				// 2*80 = 580 and height 140.
				width = btnWidth * num + getXMargin(0) * (num - 1);
				height = btnHeight;
				break;
			case 4:
				//一排放2个都可以吧？
				width = btnWidth * 2 + getXMargin(0);
				height = btnHeight * 2 + getYMargin(0);
				break;
			case 5:
			case 6:
				width = btnWidth * 3 + getXMargin(0) * 2;
				height = btnHeight * 2 + getYMargin(0);
				break;
			case 7:
			case 8:
				width = btnWidth * 5 + getXMargin(0) * 2;
				height = btnHeight * 2 + getYMargin(0);
				break;
			// With zero or more than eight buttons the minimum size stays 0 by 0.
			default:
				break;
			}
			IPageView<ButtonView, ButtonData> layout = ui.newPageView(this);
			layout.setMinSize(new Dimension(width, height));
			if(buttons != null)
				layout.setDatas(buttons);
			view = layout;
		}
		LayoutParams lp = new LayoutParams(-2, -2).setGravity(17);
		lp.endMargin = -ui.scaleHeight(64);
		bottom.add(view, lp);
	}
	
	private void doUpdateMsgNum(int msgNum) {
		for(int i = 0; i < buttons.size(); i++) {
			ButtonData data = buttons.get(i);
			if(data.getId() == 7) {
				data.setMsgNum(msgNum);
			}
		}
		// The bottom container is cleared and refilled so the cached page view is re-added, laid
		// out and repainted with the new count.
		bottom.removeAll();
		showOn(bottom);
		bottom.doLayout();
		bottom.repaint();
	}

	@Override
	public int getItemWidth(int w, int h) {
		return buttonSize;
	}
	@Override
	public int getItemHeight(int w, int h) {
		return buttonSize;
	}

	@Override
	public ButtonView newView() {
		return new ButtonView(ui);
	}

	@Override
	public int getXMargin(int w) {
		return xMargin;
	}

	@Override
	public int getYMargin(int h) {
		return yMargin;
	}

	@Override
	public void onClose() {
		context.getMoreViewModule().removeMsgCountChangeListener(this);
	}

	@Override
	public void onMsgCountChange(MsgCount msgGount) {
		if(msgGount != null) {
			int msgNum = msgGount.getMsgNum();
			int num = buttons == null? 0: buttons.size();
			for (int i = 0; i < num; i++) {
				ButtonData data = buttons.get(i);
				// Only the first button with id 7 is checked, and only a changed count triggers a
				// redraw; off the UI thread the redraw is posted through invokeLater.
				if(data.getId() == 7) {
					if(data.getMsgNum() != msgNum) {
						data.setMsgNum(msgNum);
						if(ui.isUiThread()) {
							doUpdateMsgNum(msgNum);
						}else {
							ui.invokeLater(new Runnable() {
								@Override
								public void run() {
									doUpdateMsgNum(msgNum);
								}
							});
						}
					}
					break;
				}
			}
		}
	}
}

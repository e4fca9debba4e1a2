/*
 * Shows one message as a list row: its title and how long ago it arrived. Text is grey once the
 * message is read, and dark grey otherwise. The frame and labels are built once in the
 * constructor. bindViewData refills them each time the row is reused, and a click is passed on to
 * SingleMessageData.onClick.
 */
package com.px.more.view.message;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;

public class SingleMessageView implements ViewItem<SingleMessageData>,
		ClickListener {
	private static final String TAG = "SingleMessageView";
	private final UiBuilder ui;
	private final IFrameLayout frame;
	private ILabel content;
	private ILabel time;
	private SingleMessageData data;

	public SingleMessageView(PxClientModuleManager context) {
		this.ui = context.getUiBuilder();
		this.frame = ui.newFrameLayout();
		initView();
	}

	private void initView() {
		Font font = ui.newFont(16);
		// The title label and the time label share one frame, each with its own scaled margins.
		frame.add(content = ui.newLabel("", font),
				new LayoutParams(-2, -1).setScaleMargins(ui, 5, 0, 0, 0));
		frame.add(time = ui.newLabel("", font), new LayoutParams(-2, -1,
				5).setScaleMargins(ui, 15, 0, 15, 0));
		frame.setCursor(12);
		frame.setOnClickListener(this);
	}

	@Override
	public void bindViewData(SingleMessageData viewData) {
		// The data is stored even when null, so getViewData reports what was last bound. A null
		// data or message leaves the previous text and colours on screen.
		data = viewData;
		if (data != null) {
			CesMessage msg = data.getMsg();
			if (msg != null) {
				content.setText(msg.getTitle());
				time.setText(getTime(msg.getTime()) + "前");
				// 已读的文字显示为灰色
				if (msg.isRead()) {
					content.setForeGround(Color.LIGHT_GRAY);
					time.setForeGround(Color.LIGHT_GRAY);
				} else {
					content.setForeGround(Color.DARK_GRAY);
					time.setForeGround(Color.DARK_GRAY);
				}
				// A fresh layout is needed because the title and time text change length.
				frame.doLayout();
			}
		}
	}

	/**
	 * Gives whole days above one day, whole hours above one hour, and otherwise minutes rounded up
	 * by one. For example, 5,400,000 ms gives 1 hour, 30,000 ms gives 1 minute, and exactly
	 * 86,400,000 ms falls to the hours branch as 24.
	 */
	private String getTime(long time) {
		final long diff = TimeTool.currentTimeMillis() - time;
		return diff > 86400000L ? (diff / 86400000L + "天")
				: diff > 3600000L ? (diff / 3600000L + "小时")
						: (diff / 60000L + 1L + "分钟");
	}

	@Override
	public IView getView() {
		return frame.toJPanel();
	}

	@Override
	public SingleMessageData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		// The row greys at once, without a rebind. For a guide link the message stays unread, and
		// the next bind takes the colour from isRead again.
		content.setForeGround(Color.LIGHT_GRAY);
		time.setForeGround(Color.LIGHT_GRAY);
		data.onClick();
	}
}

/*
 * Wraps one message for a list row and acts on a click on it. A URL of ":appGuide" opens a
 * full-screen guide, and any other non-empty URL opens in a browser. After a browser open, an
 * unread message is marked read and the unread total is refreshed. An empty or missing URL does
 * nothing.
 */
package com.px.more.view.message;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.UiBuilder;
import com.chen.player.AppGuidView;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.more.view.MoreMainView;

import java.io.File;
import java.io.IOException;

public class SingleMessageData {
	private static final String TAG = "SingleMessageData";
	private final MoreMainView moreMainView;
	private final CesMessage msg;

	public SingleMessageData(MoreMainView moreMainView, CesMessage msg) {
		this.moreMainView = moreMainView;
		this.msg = msg;
	}

	public CesMessage getMsg() {
		return msg;
	}

	public void onClick() {
		String url = msg.getUrl();
		if (!StringTool.isEmpty(url)) {
			// The guide case is checked first and skips the read marking below, so a guide message
			// keeps its unread state.
			if (":appGuide".equals(url)) {
				showMessageCenterView();
			} else {
				String browser = moreMainView.getContext().getClientSetModule()
						.getSetDb().get("browserPath", "");
				UiBuilder ui = moreMainView.getContext().getUiBuilder();
				// The UI builder opens the link on Android, or when no browser path is set, or
				// when the path is not an existing regular file. Otherwise the configured
				// executable is launched.
				if (ui.isAndroid() || StringTool.isEmpty(browser)
						|| !new File(browser).isFile()) {
					ui.openUrl(url);
				} else {
					try {
						// 直接启动配置的浏览器, 不经过命令行解释
						Runtime.getRuntime().exec(new String[] { browser, url });
					} catch (IOException e) {
						// A launch failure is only logged; the message is still marked read below.
						Log.e(TAG, e);
					}
				}
				// Only the first open of an unread message changes the unread total, so repeated
				// clicks do not refresh it again.
				if (!msg.isRead()) {
					// 标记为已读
					msg.setRead(true);
					// 更新未读数量
					moreMainView.getContext().getMoreViewModule()
							.updateUnreadNum();
				}
			}
		}
	}

	private void showMessageCenterView() {
		final PxClientModuleManager context = moreMainView.getContext();
		// The dispatcher in use is captured before the full view is installed, so the guide's
		// close callback can put it back.
		final KeyEventDispatcher old = context.getMainViewModule()
				.getKeyEventDispatcher();
		context.getMainViewModule().setFullView(
				new AppGuidView(context, context.getUiBuilder()
						.getResourceAsStream("/guide.dat"), new Runnable() {
					@Override
					public void run() {
						// The old dispatcher is restored before the full view is cleared.
						context.getMainViewModule().setKeyEventDispatcher(old);
						context.getMainViewModule().setFullView(null);
					}
				}));
	}
}

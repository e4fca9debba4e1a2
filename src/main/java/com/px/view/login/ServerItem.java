/*
 * Combo item showing a server's ip with its info as tooltip; on Android the label sits in a frame
 * layout, elsewhere the label is the view.
 */
package com.px.view.login;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.login.PxServerInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class ServerItem implements ViewItem<PxServerInfo> {
	private final static String TAG = "ServerItem";
	private final ILabel label;
	private final ILayout main;
	private PxServerInfo info;

	public ServerItem(UiBuilder ui, ILabel label) {
		this.label = label;
		if (ui.isAndroid()) {
			this.main = ui.newFrameLayout();
			this.main.add(label, new LayoutParams(ui, -1, 20));
		} else {
			main = null;
		}
	}

	@Override
	public void bindViewData(PxServerInfo viewData) {
		this.info = viewData;
		String tip = info.getInfo();
		String ip = info.getIp();
		label.setText(ip);
		label.setToolTipText(tip);
		// Storing the label as the tag lets PxServerInfoFactory.add update this tooltip when the
		// server is found again.
		info.setTag(label);
	}

	@Override
	public IView getView() {
		return main == null ? label : main;
	}

	@Override
	public PxServerInfo getViewData() {
		return info;
	}
}

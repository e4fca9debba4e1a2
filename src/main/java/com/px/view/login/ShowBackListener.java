/*
 * Calls showClient when four clicks land within 3000 ms of the first one.
 */
package com.px.view.login;

import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;

import java.util.Comparator;

public class ShowBackListener implements ClickListener {

	private final static String TAG = "ShowBackListener";
	private int clickCount = 0;
	private long firstClickTime = 0;
	private final Comparator<Object> cmp;
	private final PxClientModuleManager context;

	public ShowBackListener(PxClientModuleManager context, Comparator<Object> cmp) {
		this.context = context;
		this.cmp = cmp;
	}

	@Override
	public void onClick(IView view) {
		// Every fourth click resets the count, fast or not; clicks at 0, 1000, 2000 and 3500 ms
		// only start a fresh count.
		clickCount++;
		if (clickCount >= 4) {
			clickCount=0;
			long diff = TimeTool.localTime()-firstClickTime;
			firstClickTime=0;
			if (diff<3000) {
				showClient();
			}
		} else if (clickCount == 1) {
			firstClickTime = TimeTool.localTime();
		}
	}

	private void showClient() {
	}
}

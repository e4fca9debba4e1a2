/*
 * Counts clicks and opens the settings view when four clicks land within 3000 of
 * TimeTool.localTime after the first one; the fourth click always resets the count. For example,
 * clicks at 0, 800, 1500 and 2900 open it, while a fourth click at 3200 does not.
 */
package com.px.more.view;

import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;

public class ShowBackListener implements ClickListener {
	private static final String TAG = "ShowBackListener";

	private final PxClientModuleManager context;
	private int clickCount=0;
	private long firstClickTime=0;
	
	public ShowBackListener(PxClientModuleManager context) {
		this.context=context;
	}

	@Override
	public void onClick(IView view) {
		clickCount++;
		if(clickCount>=4) {
			clickCount=0;
			long time=TimeTool.localTime()-firstClickTime;
			firstClickTime=0;
			if(time<3000) {
				showClient();
			}
		}else {
			if(clickCount==1) {
				firstClickTime=TimeTool.localTime();
			}			
		}
	}
	
	private void showClient() {
		context.getMainViewModule().showSetView();
	}

}

/*
 * Watches client data events and, for action 19, reads a CxtSet's state info. When that text is
 * non-empty, it is shown as a warning in the main message view. One CxtWarningView is created on
 * the first warning, then its text is updated and shown again for later ones.
 */
package com.px.table.view;

import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.db.ClientEventListener;
import com.px.client.module.PxClientModuleManager;
import com.px.cxt.CxtSet;
import com.px.view.MessageView;

public class CxtInfoView implements ClientEventListener {
	private static final String TAG = "CxtInfoView";
	private PxClientModuleManager context;
	private CxtWarningView warningView;

	public CxtInfoView(PxClientModuleManager context) {
		this.context = context;
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		// 厨信通状态信息变化时提示
		if (action == 19) {
			// The cast assumes action 19 always carries a CxtSet; a null payload is ignored.
			final CxtSet set = (CxtSet) data;
			if (set != null) {
				final String showInfo = set.getStateinfo();
				if (StringTool.isNotEmpty(showInfo))
					showTipInfo(showInfo);
			}
		}
	}

	public void showTipInfo(String info) {
		MessageView messageView = context.getMainViewModule().getMessageView();
		// The warning view is created lazily and then reused, so it stays bound to the first
		// MessageView it was given.
		if (warningView == null)
			warningView = new CxtWarningView(context, messageView);
		warningView.setWarnInfo(info);
		messageView.show(warningView);
	}

}

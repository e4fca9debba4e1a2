/*
 * Lists four configuration buttons. Each button carries a command number that comes back through
 * run(state). There, a permission pre-check is started, and it opens the matching screen only when
 * allowed.
 */
package com.px.more.view.set;

import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;
import com.px.more.view.user.UserListView;

import java.util.List;

public class ConfigInfoView extends BaseButtonListView {
	private static final String TAG = "ConfigInfoView";
	private static final int CMD_UPDATE_CONFIG = 3;
	private static final int CMD_USER = 4;

	public ConfigInfoView(MoreMainView moreMainView) {
		super(moreMainView);
	}

	@Override
	protected String getTitle() {
		return "配置信息";
	}

	@Override
	protected void initList(List<ButtonData> list) {
		// Commands 9 and 10 are literal values, and run must test for these same numbers.
		list.add(newConstButtonData(this, "/gengxin/yunduanfuwuqi.png",
				CMD_UPDATE_CONFIG, "服务器配置"));
		list.add(newConstButtonData(this, "/set/cloudSet.png",
				9, "云端配置查看"));
		list.add(newConstButtonData(this, "/set/localSet.png",
				10, "本机参数设置"));
		list.add(newConstButtonData(this, "/gengduo/renyuanchaxun.png",
				CMD_USER, "员工查询"));
	}

	@Override
	public void run(int state) {
		switch (state) {
		case CMD_UPDATE_CONFIG:
			// This case passes its own fixed pair of codes instead of forwarding state, unlike
			// cases 9 and 10.
			new ViewPermissionPreChecker(moreMainView,
					900001, 12).doTask();
			break;
		case CMD_USER: {
			new SimplePreCheckTask(moreMainView.getContext(),
					202) {
				@Override
				public void run() {
					// end is set before the user list is opened from inside the pre-check's
					// callback.
					end = true;
					new UserListView(ConfigInfoView.this.moreMainView).show();
				}
			}.doTask();
		}
			break;
		case 9:
			// Cases 9 and 10 forward state itself as the second argument. Any other state does
			// nothing, because there is no default branch.
			new ViewPermissionPreChecker(moreMainView,
					101000, state).doTask();
			break;
		case 10:
			new ViewPermissionPreChecker(moreMainView,
					101001, state).doTask();
			break;
		}
	}

}

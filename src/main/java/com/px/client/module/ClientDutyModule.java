/*
 * Declares three view entry points: a VIP view for a long id and task, duty switching, and
 * printing.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.db.SimplePreCheckTask;

public interface ClientDutyModule extends Module {


	void showVipView(long vipId,SimplePreCheckTask task);

	void showSwitchDutyView();
	
	void showPrintView();

}

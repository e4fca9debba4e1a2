/*
 * Defines the message dialog raised when a table asks for pre-settlement. The constructor fills
 * the inherited title and message from the table name, and doAction, the base dialog's follow-up,
 * only shows a login-to-view toast.
 */
package com.px.view.data;

import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.event.pos.RequestPrePrint;

public class RequestPrePrintDialog extends BaseMessageDialog{
	private static final String TAG="RequestPrePrintDialog";
	private final ClientTable table;
	public RequestPrePrintDialog(PxClientModuleManager context,ClientTable table,RequestPrePrint rp){
		super(context);
		this.table=table;
		title="预结请求";
		message=table.getName()+"号桌请求在线支付。";
	}
	@Override
	protected void doAction() {
		context.getMainViewModule().showToast("请登录系统查看详情!");
	}
}

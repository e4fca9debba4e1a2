/*
 * Defines a message dialog whose title and text come straight from a RequestShowMessage event. Its
 * follow-up action, reached from a label click or a confirm, only shows a login toast.
 */
package com.px.view.data;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.event.pos.RequestShowMessage;
import com.px.view.uis.ConfirmListener;

public class RequestShowMessageDialog extends BaseMessageDialog implements Runnable,ConfirmListener{
	private static final String TAG="RequestShowMessageDialog";
	private final RequestShowMessage rp;
	public RequestShowMessageDialog(PxClientModuleManager context,RequestShowMessage rp){
		super(context);
		this.rp=rp;
		title=rp.getTitle();
		message=rp.getMessage();
	}
	@Override
	protected void doAction() {
		context.getMainViewModule().showToast("请登录系统查看详情!");
	}
	/**
	 * Hands run to the UI builder's invokeLater, so the label is built there instead of on the
	 * calling thread.
	 */
	public void show(){
		context.getUiBuilder().invokeLater(this);
	}
	@Override
	public void run() {
		UiBuilder ui=context.getUiBuilder();
		ILabel label=super.newLabel(ui,ui.newScaleFont(16),new Color(0xFF48465A),message,2);
		label.setHorizontalAlignment(0);
		// This anonymous listener replaces whatever click handling the label had, so a click goes
		// straight to doAction.
		label.setOnClickListener(new ClickListener(){
			@Override
			public void onClick(IView v) {
				doAction();
			}
		});
	}
	/**确定关闭*/
	@Override
	public boolean onClicked(boolean confirm) {
		// Both confirm and cancel return true; only a confirm shows the toast through doAction.
		if(confirm){
			doAction();
		}
		return true;
	}
	
}

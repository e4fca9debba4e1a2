/*
 * A dialog for linking a cash box to a printer. show builds a combo box inside a confirm dialog
 * and then calls updatePage. updatePage fetches the printer list on a client task and, on the UI
 * thread, adds only printers whose first detail is not already marked as opening a box. Confirming
 * queues a permission-checked task that marks the selected printer's first detail and sends it to
 * the server. On success the dialog closes and the owning CashBoxView reloads its list.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.PrintClient;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.ui.CComboBox;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class CashBoxAddView implements ConfirmListener {
	private static final String TAG = "CashBoxAddView";

	
	private final PxClientModuleManager context;
	private final CashBoxView cashBoxView;
	private ConfirmDialogView dialog;
	private ILabel deviceInput;
	private CComboBox<CashBoxAddPrintItem,Print> devices;
	public CashBoxAddView(PxClientModuleManager context, CashBoxView cashBoxView) {
		this.context=context;
		this.cashBoxView=cashBoxView;
	}
	public void show() {
		UiBuilder ui=context.getUiBuilder();
		
		IFrameLayout view=ui.newFrameLayout();

		ILineLayout center=ui.newVerticalLineLayout();
		center.add(ui.newScaleLabel("选择钱箱连接的打印机：", new Color(0xff414259), 16));
		
		//选择打印机
		deviceInput=ui.newLabel("", ui.newScaleFont(14));
		deviceInput.setCursor(12);
		// The label is both the combo's display and its click trigger, so clicking it opens the
		// printer list.
		devices=new CComboBox<>(context.getMainViewModule(), new CashBoxAddPrintItemViewFactory(ui), deviceInput, 20, Color.BLACK, true);
		deviceInput.setOnClickListener(devices);
		center.add(devices.getView(), new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 20, 0, 0));
		
		view.add(center.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));

		dialog=new ConfirmDialogView(context.getMainViewModule(), "添加钱箱", view.toJPanel());
		dialog.setHaveCloseButton(true);
		dialog.setHaveSplitLine(false);
		dialog.setScalexMargin(40);
		// The dialog is shown before the printer list arrives; updatePage fills the combo later.
		dialog.showScale(320, this);
		//获取未连接钱箱的打印机
		updatePage();
	}
	
	public void updatePage() {
		context.getClientTaskModule().addClientTask(new ClientTask() {
			@Override
			public void doTask(PxClient pc) {
				if(pc!=null) {
					PrintClient printClient=pc.getPrintClient();
					if(printClient!=null) {
						
						List<Print> array=new ArrayList<>();
						// An offset of 0 and a count of Integer.MAX_VALUE request the whole list
						// in one call.
						Print[] prints=printClient.list(0, Integer.MAX_VALUE);
						//过滤接过钱箱
						if(prints!=null&&prints.length>0) {
							for(Print print:prints) {
								// Each printer is expected to carry at least one detail; only the
								// first is checked.
								boolean openBox=print.getPrints()[0].isOpenBox();
								if(!openBox) {
									array.add(print);
								}
							}
						}
						
						// The combo is changed on the UI thread, not on the client task's thread.
						context.getUiBuilder().invokeLater(new Runnable() {@Override public void run() {
							devices.add(array);
			
						}});										
					}
				}
			}});
	}

	@Override
	public boolean onClicked(boolean yes) {
		if(yes){
			context.getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc,int operate) {
					if(pc!=null) {
						PrintClient printClient=pc.getPrintClient();
						if(printClient!=null) {
							
							windows:{
								// With nothing selected, the labeled block is left and the task
								// returns 0 without a server call.
								final Print print = devices.getSelected();
								if(print==null) {
									break windows;
								}
								
								//给所选择的打印机添加属性，表示已连接钱箱
								PrintDetail printDetail=print.getPrints()[0];
								int option = printDetail.getOption();
								option |= 1<<9;
								printDetail.setOption(option);
								// The printer is sent with only its first detail, so any further
								// details are left out of the request.
								print.setPrints(new PrintDetail[] {printDetail});
								printClient.addMoneyBox(String.valueOf(print.getId()), print);
								int state=pc.getState();
								// When permission is missing, the state is returned and the dialog
								// stays open.
								if(pc.isNoPermission(state)) {
									return state;
								}
								context.getUiBuilder().invokeLater(new Runnable() {@Override public void run() {
									dialog.close();
									cashBoxView.updatePage();
								}});
							}
						}
					}
					return 0;
				}

				@Override
				public void onCancelUpgradePermission(int operate) {
					
				}});
			// Confirm returns false, and the task itself closes the dialog only after a successful
			// add; any other click returns true.
			return false;
		}
		return true;
	}

}

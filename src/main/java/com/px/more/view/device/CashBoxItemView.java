/*
 * One row of the cash-box list, with the box index and linked printer name on the left and a
 * delete button on the right. bindViewData fills the labels from CashBoxItemData and shows the
 * delete button only in manage mode. Clicking delete queues a permission-checked task. That task
 * clears the box flag on the printer's first detail, sends the removal to the server and asks
 * CashBoxView to reload.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.PrintClient;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;

public class CashBoxItemView implements ViewItem<CashBoxItemData>,ClickListener{
	private static final String TAG = "CashBoxItemView";
	private static final int CMD_DELETE=0;	//删除钱箱
	
	private final PxClientModuleManager context;
	private final CashBoxView cashBoxView;
	private final UiBuilder ui;
	private final IFrameLayout view;
	private final ILabel labelNumber;	//序号
	private final ILabel labelName2;	//名称
	private final ILineLayout viewDelete;	//删除

	private CashBoxItemData cashBoxItemData;
	public CashBoxItemView(PxClientModuleManager context, CashBoxView cashBoxView) {
		this.context=context;
		this.ui=context.getUiBuilder();
		this.cashBoxView=cashBoxView;
		view=ui.newFrameLayout();
		
		ILineLayout layout=ui.newLineLayout();
		// The weights total 10: the left part takes 9 and the delete button 1, so the button gets
		// a tenth of the row width.
		layout.setWeightCount(10);
		//左边部分内容
		ILineLayout layoutLeft=ui.newVerticalLineLayout();
		
		labelNumber = ui.newLabel("", ui.newScaleFont(16));
		layoutLeft.add(labelNumber, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 20, 10, 0, 0));
		
		ILineLayout layoutName = ui.newLineLayout();
		ILabel labelName1 = ui.newScaleLabel("连接打印机名称：", new Color(0xff414259), 16);
		layoutName.add(labelName1, new LayoutParams(ui, 140, -1));
		labelName2 = ui.newScaleBoldLabel("", new Color(0xff414259), 16);
		layoutName.add(labelName2, new LayoutParams(ui, -1, -1));
		layoutLeft.add(layoutName, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 20, 0, 0, 0));

		layout.add(layoutLeft.toJPanel(), new LayoutParams(ui, 0, -1).setWeight(9));

		
		//删除
		viewDelete=ui.newVerticalLineLayout();
		viewDelete.setBackGroundColor(0xffcccccc);
		viewDelete.setCursor(12);
		ILabel labelDelete = ui.newScaleLabel("删除", new Color(0xffc81c2e), 16);
		viewDelete.add(labelDelete, new LayoutParams().setGravity(17));
		// The id lets onClick recognise the delete button, which is the only view registered with
		// this listener here.
		viewDelete.setId(CMD_DELETE);
		viewDelete.setOnClickListener(this);
		layout.add(viewDelete.toJPanel(), new LayoutParams(ui, 0, -1).setWeight(1));
		// The button starts in the same state that bindViewData uses outside manage mode.
		viewDelete.setVisibility(4);
		
		view.add(layout, new LayoutParams(ui, -1, -1));
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public void bindViewData(CashBoxItemData data) {
		this.cashBoxItemData=data;
		labelNumber.setText("钱箱序号："+data.getIndex());
		// The bound data must hold a Print, since its name is read directly.
		labelName2.setText(data.getPrint().getName());
		if(data.isInManage()) {
			viewDelete.setVisibility(0);
		}else {
			viewDelete.setVisibility(4);
		}
	}

	@Override
	public CashBoxItemData getViewData() {
		return cashBoxItemData;
	}

	@Override
	public void onClick(IView v) {
		// Only CMD_DELETE is acted on; other ids are ignored.
		if(v.getId()==CMD_DELETE) {//删除
			Log.d(TAG, "点击 删除 钱箱%s", cashBoxItemData.getPrint().getId());

			context.getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc,int operate) {
					if(pc!=null) {
						PrintClient printClient=pc.getPrintClient();
						if(printClient!=null) {
							
							// The Print is read from the row's data when the task runs, not at the
							// moment of the click.
							Print print = cashBoxItemData.getPrint();
							//去掉打印机的已连接钱箱属性
							PrintDetail printDetail=print.getPrints()[0];
							int option = printDetail.getOption();
							// Clearing bit 9 leaves every other option bit unchanged; for example,
							// option 0x2A5 (bit 9 set) becomes 0x0A5.
							option &= (~(1<<9));
							printDetail.setOption(option);
							print.setPrints(new PrintDetail[] {printDetail});
							printClient.delMoneyBox(String.valueOf(print.getId()), print);
							int state=pc.getState();
							// When permission is missing, the state is returned and the list is
							// not reloaded.
							if(pc.isNoPermission(state)) {
								return state;
							}
							cashBoxView.updatePage();
						}
					}
					return 0;
				}

				@Override
				public void onCancelUpgradePermission(int operate) {
					
				}});
		}
	}

}

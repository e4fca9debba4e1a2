/*
 * Asks for the reason to reverse a bill's settlement and then sends the request. show opens a
 * dialog listing the entries from listDic(7) plus a trailing free-text entry; the input field is
 * enabled only while that entry is selected. On confirm, onClicked checks the reason, shows a
 * waiting view and queues this object as a client task. doTask calls reOpt with billId and the
 * reason, closes the waiting view, and either returns to the table screen or shows the failure.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.IDic;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class ReoptOrder implements ConfirmListener, ClientTask {
	private static final String TAG = "ReoptOrder";
	private final PxClientModuleManager context;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
	private IDic selected;
	private IDic other;
	private ITextField reasonInput;
	private final String billId;
	private final SimplePreCheckTask task;
	/**
	 * Set in onClicked before the task is queued, and run by doTask when the request ends.
	 */
	private Runnable waitView;

	public ReoptOrder(PxClientModuleManager context, String billId, SimplePreCheckTask task) {
		super();
		this.context = context;
		this.billId = billId;
		this.task = task;
	}
	private String getTitle(){
		return "反结原因";
	}
    private String getAction(){
		return "反结";
	}
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		
		ILineLayout view = ui.newVerticalLineLayout();
		final PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 50);
		reasonInput = ui.newTextField("", "输入其他原因，选中其他原因后输入");
		reasonInput.setEmptyBackGround(true);
		reasonInput.setFont(ui.newScaleFont(20));
		reasonInput.setEnable(false);
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("其他原因：", ui.newScaleFont(20)), new LayoutParams().setGravity(16));
		IFrameLayout fl = ui.newFrameLayout();
		fl.add(reasonInput, new LayoutParams(-1, -2).setGravity(17)
				.setScaleMargins(ui, 8, 0, 0, 0));
		fl.addBorder(Color.LIGHT_GRAY, 2);
		bottom.add(fl.toJPanel(), new LayoutParams(0, -1).setScaleMargins(ui, 20, 0, 0, 0).setWeight(1));
		
		
		reasons = new PageViewWithButton<>(ui, "", factory); 
		view.add(reasons.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
		view.add(bottom, new LayoutParams(-1, 42));
		
		final List<SelectItemData> reasonDatas = getReasons();
		
		ui.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				reasons.setDatas(reasonDatas);
				reasons.updatePageView();
			}
		});
		
		// Preselects the first entry so selected is not null in getReason; the free-text entry
		// guarantees the list is never empty.
		reasonDatas.get(0).onClicked(null);
		
		IFrameLayout main = ui.newFrameLayout();
		int margin = 30;
		main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, 5));
		new ConfirmDialogView(context.getMainViewModule(), getTitle(), main).showScale(600, this);
	}
	
	private SelectItemData newSelectItemData(IDic reason) {
		return  new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				// Compared by reference, so only this exact IDic counts as selected.
				return selected == reason;
			}
			@Override
			public String getContent() {
				return reason.getContent();
			}
			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Reclicking the selected entry does nothing; otherwise the input is enabled only
				// for other and the page is redrawn.
				if (selected != reason) {
					selected = reason;
					reasonInput.setEnable(selected == other);
					reasons.updatePageView();
				}
			}
		};
	}
	
	private List<SelectItemData> getReasons() {
		List<SelectItemData> datas = new ArrayList<>();
		IDic[] mReasons = context.getClientDicModule().listDic(7);
		if (mReasons != null) {
			for (int i = 0; i < mReasons.length; i++) {
				IDic reason = mReasons[i];
				if (reason != null) {
					datas.add(newSelectItemData(reason));
				}
			}
		}
		// Built on each call and added last, after the dictionary entries, with null entries
		// skipped.
		other = new IDic("", "其他原因");
		datas.add(newSelectItemData(other));
		return datas;
	}

	@Override
	public void doTask(PxClient pc) {
		// If reOpt throws, ret stays empty and the error text comes from ErrManager.
		String[] ret = new String[0];
		try {
			String reason = getReason();
			task.upgradePermission(pc);
			ret = pc.getHistoryOrderClient().reOpt(billId, reason);
        } catch (Throwable e) {
        	Log.e(TAG, e);
        }
		// Runs even after an exception, so the waiting view never outlives the request.
		waitView.run();
		int err = pc.getState();
		if (err == 0) {
			context.getMainViewModule().onShowTable();
		}else {
			// A message returned by the server takes priority over the generic error text.
			if (ret.length > 0) {
				context.getMainViewModule()
				.showToast(getAction()+"失败，" + ret[0]);
			}else {
				context.getMainViewModule()
				.showToast(getAction()+"失败，" + ErrManager.getErrStr(err) + "！");
			}
		}
	}
	private String getReason() {
		return selected == other ? reasonInput.getText() : selected.getContent();
	}
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			if (StringTool.isEmptyOrBlank(getReason())) {
				context.getMainViewModule().showMessage(getTitle()+"不能为空");
				return false;
			}
			waitView = context.getMainViewModule().showWaiting(null, getAction()+"中...");
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

}

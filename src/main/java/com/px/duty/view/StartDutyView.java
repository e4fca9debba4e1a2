/*
 * Shows a dialog for starting a cashier shift and submits it to the service. show() posts run()
 * through invokeLater, and run() builds the form and opens a ConfirmDialogView with this object as
 * its listener. On confirm, onClicked shows a waiting indicator and queues this object as a client
 * task. doTask then reads the fields that run() created and calls startDuty. On success it closes
 * the dialog and has DutyMainView reload duty info; on failure it shows a toast with the error
 * text.
 */
package com.px.duty.view;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.RSet;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.duty.DutyTime;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;
import com.px.view.vip.VipTitleView;

public class StartDutyView implements ConfirmListener,Runnable,ClientTask {

	
	private static final String TAG = "StartDutyView";
	private final PxClientModuleManager context;
	private CComboBox<ObjLabel<String>,String> dutyTime;
	private ValidateInput preMoney;
	private ValidateInput imprestMoney;
	private ConfirmDialogView dialog;
	private final DutyMainView dutyMainView;
	/**
	 * Returned by showWaiting; doTask runs it on every exit path to end the waiting display.
	 */
	private Runnable waitView;

	public StartDutyView(PxClientModuleManager context, DutyMainView dutyMainView) {
		this.context = context;
		this.dutyMainView =dutyMainView;
	}
	
	/**
	 * 弹开启输入框
	 */
	public void show() {
		 context.getUiBuilder().invokeLater(this);
	}

	@Override
	public boolean onClicked(boolean confirm) {
		if (confirm) {
				this.waitView = context.getMainViewModule().showWaiting("", "开班中...");
				context.getClientTaskModule().addClientTask(this);
			return false;
		}
		return true;
	}
	
	/**
	 * Fills the shift combo and preselects the shift whose start/end window contains the current
	 * time offset; when windows overlap, the last match wins.
	 */
	private void initDutyTime(){
		RSet set =context.getClientSetModule().getRSet();
		if(set!=null){
			DutyTime[] dutyTimes = set.getDutyTimes();
			if(dutyTimes!=null){
				int selected=-1;
				long timeOff = TimeTool.getTimeOff(TimeTool.currentTimeMillis());
				for(int i=0;i<dutyTimes.length;i++){
					DutyTime d = dutyTimes[i];
					if(d!=null){
						dutyTime.add(d.getName());
						if(timeOff>=d.getStartTime()
								&&timeOff<=d.getEndTime()){
							// The index comes from the combo's own size, so skipped nulls don't
							// shift it: for entries [A, null, B] with B matching, selected is 1.
							selected=dutyTime.getDatas().size()-1;
						}
					}
				}
				if(selected>=0){
					dutyTime.setSelectedIndex(selected);
				}
			}
		}
	}

	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		Font font = ui.newScaleFont(18);
		String userName = context.getClientSetModule().getCurrentUserName();
		ILabel durationlabel = ui.newLabel("", font);
		durationlabel.setCursor(12);
		dutyTime = new CComboBox<ObjLabel<String>,String>(context.getMainViewModule(),new StringComboViewFactory(ui, font), durationlabel,5);
		// Clicking the label opens the shift combo.
		durationlabel.setOnClickListener(dutyTime);
		initDutyTime();
		preMoney = new ValidateInput(ui, font, 
				20, ValidateInput.newTextField(ui, font, 8194));
		imprestMoney = new ValidateInput(ui, font,
				20, ValidateInput.newTextField(ui, font, 8194));
		// Both amounts accept two decimals, from 0 up to 2147483647.
		preMoney.setEditFilter(new NumEditFilter(2, 0D, 2147483647D));
		imprestMoney.setEditFilter(new NumEditFilter(2, 0D, 2147483647D));
		
		// The label column is sized from a four-character caption plus 8 so all five input lines
		// align.
		int w = ui.newLabel("设备名称", font).getExpectedSize().width + 8;
		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(
				ui, 0, 10, 0, 0);
		
		
		center.add(VipTitleView.newInputLine(ui, font, "设备名称",
				false, w, 20, ui.newLabel(context.getClientSetModule().getDevName(), font)), lp);
		
		center.add(VipTitleView.newInputLine(ui, font, "收银员",
				false, w, 20, ui.newLabel(userName, font)), lp);
		
		center.add(VipTitleView.newInputLine(ui, font, "班次",
				false, w, 20, dutyTime.getView()), lp);
		
		center.add(VipTitleView.newInputLine(ui, font, "前班余额",
				false, w, 20, preMoney.getView()), lp);
		
		center.add(VipTitleView.newInputLine(ui, font, "备用金",
				false, w, 20, imprestMoney.getView()), lp);

		
		int sx = 80;
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, sx, 0, sx, 0));
		dialog = new ConfirmDialogView(context.getMainViewModule(), "开班",view.toJPanel());
		dialog.setScalexMargin(40).setHaveCloseButton(true).showScale(500, this);
	
	}
	
	@Override
	public void doTask(PxClient pc) {
		try {
			String t = dutyTime.getSelected();
			double pre = NumTool.atod(preMoney.getText());
			double imp = NumTool.atod(imprestMoney.getText());
			// A nonzero result is an error code that ErrManager turns into text.
			int err = pc.getServiceClient().startDuty("",t,pre, imp);
			if(err!=0){
				waitView.run();
				context.getMainViewModule().showToast("开班失败，"+ErrManager.getErrStr(err));
			}else{
				waitView.run();
				dialog.close();
				// Clears the need-check flag before reloading, so the reloaded view reflects the
				// shift just started.
				dutyMainView.setNeedCheck(false);
				dutyMainView.loadDutyInfo();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			waitView.run();
		}
		
	}
	
	public void close(){
		// Guards the case where run() has not yet built the dialog.
		if(dialog!=null){
			dialog.close();
		}
	}

}

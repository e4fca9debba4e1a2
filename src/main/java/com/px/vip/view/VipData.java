/*
 * Wraps one Vip record for a row of the member list view. loadDatas flattens the record into a
 * string array through the StringArrayWriter it was given. The on* methods open dialogs or queue
 * client tasks for operations on that member. Most of them first pass checkFinishTime, which stops
 * expired cards with a message. The recharge dialogs report success back through
 * vipMainView.onVipOpOK.
 */
package com.px.vip.view;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.callback.OpCardCallback;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipReChargeView;
import com.px.vip.Vip;
import com.px.vip.VipSimpleInfo;
import com.px.vip.view.dialog.VipLossView;
import com.px.vip.view.dialog.VipModifyInfoView;
import com.px.vip.view.dialog.VipModifyPwdView;
import com.px.vip.view.dialog.VipReChargeCancelView;
import com.px.vip.view.dialog.VipTransferBalanceView;
import com.px.vip.view.dialog.VipWithDrawalView;

public class VipData{
	private static final String TAG = "VipData";
	private final PxClientModuleManager context;
	private final boolean chain;
	private final VipMainView vipMainView;
	private final Vip vip;
	/**
	 * Written as the first column of each row, and can be changed with setIndex without rebuilding
	 * the object.
	 */
	private int index;

	private final StringArrayWriter writer;
	
	public VipData(PxClientModuleManager context,boolean chain,VipMainView vip_win,Vip vip,int index,StringArrayWriter writer){
		this.context  = context;
		this.chain = chain;
		this.vipMainView = vip_win;
		this.vip = vip;
		this.index = index;
		this.writer = writer;
	}
	
	public PxClientModuleManager getContext(){
		return context;
	}
	
	public Vip getVip(){
		return vip;
	}

	public String[] loadDatas(long curtime) {
		// The writer is reset first, so each call builds a fresh row in the order index, name,
		// phone, id, level, formatted balance, score, state label, hotel name (only when chain is
		// true), then date.
		writer.reset();
		writer.writeInt(index);
		writer.writeUTF(vip.getName());
		writer.writeUTF(vip.getPhone());
		writer.writeUTF(vip.getId());
		writer.writeUTF(vip.getLevel());
		writer.writeUTF(NumTool.floatStringDel(vip.getRemain()));
		writer.writeLong(vip.getScore());
		
		// getSate can change the stored state of the vip to 4, so loading a row may change the
		// record itself.
		writer.writeUTF(getSate(curtime));

        if(chain)
            writer.writeUTF(vip.getHotelName());
        
		// A bind time of 0 is treated as unbound, and the registration time is shown instead.
		writer.writeUTF(TimeTool.time1(vip.getBindTime()==0?vip.getRegTime():vip.getBindTime()));

		return writer.getArray();
	}

	private String getSate(long curtime) {
		int state = vip.getState();
		// an expired card is shown with state 4
		if(vip.getFinishTime() < curtime){
			state = 4;
			vip.setState(state);
		}
		// A state outside the STATES range, such as -1, yields a fallback label followed by the
		// number instead of throwing.
		return state>=0&&state<Vip.STATES.length?Vip.STATES[state]:"错误"+state;
	}
	
	public void setIndex(int index){
		this.index = index;
	}

	public void onReCharge() {
		if(checkFinishTime()){
			new VipReChargeView(context, vip, new Runnable() {
				
				@Override
				public void run() {
					vipMainView.onVipOpOK();
				}
			}).show();
		}
	}

	public void onTransBalance() {
		new VipTransferBalanceView(context,vipMainView,vip).show();
	}
	
	public void onCancelCard(){
		// The Runnable returned by showWaiting closes the waiting indicator; it runs at the end of
		// the task whether or not the fetch throws.
		final Runnable wait = context.getMainViewModule().showWaiting(null,"会员信息获取中...");
		context.getClientTaskModule().addClientTask(new ClientTask() {
			
			@Override
			public void doTask(PxClient pc) {
				try {
					final VipSimpleInfo vipInfo = pc.getVipClient().getVipInfoById(vip.getPid());
					Log.d(TAG, "onCancelCard err=%d vipInfo=%s",pc.getState(), vipInfo);
					// The fetch runs on the client task thread, while the dialog is built back on
					// the UI thread through invokeLater.
					context.getUiBuilder().invokeLater(new Runnable() {
						
						@Override
						public void run() {
							Vip mvip = vip;
							// When the lookup returns null, the dialog opens with the balances
							// already held locally.
							if(vipInfo!=null){
								mvip.setScore(vipInfo.getPoint());
								mvip.setRemain(vipInfo.getBalance());
								mvip.setGiftamount(vipInfo.getGiftAmount());
								mvip.setDeposit(vipInfo.getDeposit());
							}
							
							new VipWithDrawalView(context, vipMainView, mvip).show();
						}
					});
				} catch (Throwable e) {
					// After an exception no dialog is shown; only the waiting indicator is closed.
					Log.e(TAG, e);
				}
				wait.run();
			}
		});
	}

	public void onWriteCard() {
		context.getMainViewModule().showConfirmDialog("写　卡","确认要写卡吗？",new ConfirmListener() {
			
			@Override
			public boolean onClicked(boolean ok) {
				if(ok){
					context.getClientVipModule().writeCardId(vip.getId(), new OpCardCallback() {
						
						@Override
						public void onOpCardOk(String cardId) {
							context.getMainViewModule().showToast("写卡成功！");
						}
						
						@Override
						public void onFail() {
							context.getMainViewModule().showToast("写卡失败！");
						}
					}, 3000L);
				}
				return true;
			}
		});
	}

	private boolean checkFinishTime() {
		// Compares against TimeTool.getTimesMorning() rather than the curtime used by getSate, so
		// the two expiry tests can disagree for the same card.
		if(vip.getFinishTime()<TimeTool.getTimesMorning()){
			context.getMainViewModule().showMessage("该会员卡已过期！");
			return false;
		}
		return true;
	}

	public void onModifyInfo() {
		if(checkFinishTime()){
			new VipModifyInfoView(context, vipMainView,vip).show();
		}
	}

	public void onModifyPwd(boolean reset) {
		if(checkFinishTime()){
			new VipModifyPwdView(context,vip).show();
		}
	}

	public void onLost() {
		if(checkFinishTime()){
			new VipLossView(context,vipMainView, vip).show();
		}
	}
	public void onReChargeCancel(){
		if(checkFinishTime()){
			new VipReChargeCancelView(context,vipMainView, vip, new Runnable() {
				
				@Override
				public void run() {
					vipMainView.onVipOpOK();
				}
			}).show();
		}
	}

}

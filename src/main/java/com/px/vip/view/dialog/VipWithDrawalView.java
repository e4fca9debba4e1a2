/*
 * Builds and runs a card-withdrawal dialog that refunds part or all of a member's deposit and
 * non-gift balance. show lays out a summary header, a password field, a memo, and deposit and
 * balance amount fields that are each paired with a refund/no-refund option button. onSelectChange
 * refills an amount field when its button changes. onClicked checks both amounts against the
 * card's figures, shows a waiting view and queues this object as a client task. Its doTask
 * verifies the password, sends a CloudVipWithdrawalCardArg built from the current field texts,
 * reports through showResult and posts run via invokeLater to put the password error on the field.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.UUID;

/**
 * 退卡业务
 */
public class VipWithDrawalView implements ConfirmListener,PermissionClientTask,Runnable,SelectChangeListener {
	private static final String TAG = "VipWithDrawalView";
	
	/**
	 * Ids given to the two option buttons and matched in onSelectChange to tell which amount field
	 * to refill.
	 */
	private static final int DEPOSIT_ID=1;
	private static final int MONEY_ID=2;
	private final PxClientModuleManager context;
	private final VipMainView vipMainView;
	private final Vip vip;
	private ConfirmDialogView dialog;
	private OptionButton deposit;
	private OptionButton money;
	
	private ValidateInput passwordInput;
	private ValidateInput depositInput;
	private ValidateInput moneyInput;
	private ValidateInput memoInput;
	/**
	 * Runnable from showWaiting that onCancelUpgradePermission runs, so onClicked must set it
	 * before queueing the task.
	 */
	private Runnable waitView;
	
	/**
	 * Password error set in doTask and shown by run; an empty value clears it.
	 */
	private String errValue="";
	public VipWithDrawalView(PxClientModuleManager context,VipMainView vipMainView,Vip vip) {
		this.context=context;
		this.vipMainView=vipMainView;
		this.vip=vip;
	}
	
	/**
	 * Header row: an icon square of lineHeight, then a weighted column of two lines split 6:4,
	 * with card id and name above and balance and deposit below.
	 */
	private IView newVipTitleView(UiBuilder ui,Vip vip,int lineHeight,Font font){
		ILineLayout view=ui.newLineLayout();
		view.setBackGroundColor(0xFFECECEE);
		view.add(ui.newLayoutLabel("/img/login/user_ico.png").toJPanel(), new LayoutParams(lineHeight,lineHeight));
		ILineLayout right=ui.newVerticalLineLayout();
		view.add(right,new LayoutParams(0,-1).setWeight(1).setScaleMargins(ui,10,0,0,0));
		
		ILineLayout up=ui.newLineLayout();
		ILineLayout down=ui.newLineLayout();
		LayoutParams leftLayoutParams=new LayoutParams(0,-2).setGravity(16).setWeight(6);
		LayoutParams rightLayoutParams=new LayoutParams(0,-2).setGravity(16).setWeight(4);
		up.add(ui.newLabel("卡号："+vip.getId(),font),leftLayoutParams);
		up.add(ui.newLabel("姓名："+vip.getName(),font),rightLayoutParams);
		double remainNoGift=vip.getRemainNoGift();
		// The balance is shown as the non-gift part plus the remainder: remain 100 with
		// remainNoGift 80 shows 80 and 20.
		String moneyStr="￥"+NumTool.floatStringDel(remainNoGift)+"+"+NumTool.floatStringDel(vip.getRemain()-remainNoGift);
		down.add(ui.newLabel("余额："+moneyStr,font),leftLayoutParams);
		down.add(ui.newLabel("押金："+NumTool.floatString(vip.getDeposit()),font),rightLayoutParams);
		right.add(up,new LayoutParams(-1,0).setWeight(1));
		right.add(down,new LayoutParams(-1,0).setWeight(1));
		return view.toJPanel();
	}
	
	public void show() {
		 UiBuilder ui=context.getUiBuilder();
		 IFrameLayout view=ui.newFrameLayout();
		 ILineLayout center=ui.newVerticalLineLayout();
		 
		 int height=ui.scaleFont(36);
	     Font font=ui.newScaleFont(16);
	     // The header gets twice the row height, one row per text line.
	     center.add(newVipTitleView(ui, vip,height,font),new LayoutParams(-1,height*2));
	     
	     this.passwordInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font,true));
	     this.depositInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font,8194));
	     this.moneyInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font,8194));
	     this.memoInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font));
	     // Both amount fields start at the full refundable figures: the deposit and the non-gift
	     // balance.
	     this.depositInput.setText(NumTool.floatString(vip.getDeposit()));
	     this.moneyInput.setText(NumTool.floatString(vip.getRemainNoGift()));
	     this.deposit=new OptionButton(ui,-12040614,ui.newScaleFont(1, 20),new Color(-357376),new Color(-9606277),"退还","不退还",DEPOSIT_ID);
	     this.money=new OptionButton(ui,-12040614,ui.newScaleFont(1, 20),new Color(-357376),new Color(-9606277),"退还","不退还",MONEY_ID);
	     this.deposit.setListener(this);
	     this.money.setListener(this);
	     this.depositInput.setEditFilter(new NumEditFilter(2,0d,99999999));
	     this.moneyInput.setEditFilter(new NumEditFilter(2,0d,99999999));
	     this.passwordInput.setEditFilter(new LengthEditFilter(16));
	     this.passwordInput.getInput().setInputType(2);
	     this.memoInput.setEditFilter(new LengthEditFilter(64));
	     
	     LayoutParams lp=new LayoutParams(-1,ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
	
	     int cornerSize=ui.scaleFont(20);
	     // The label column width is the starred password label's measured width plus the scaled
	     // corner size, and all four rows share it.
	     int width=ui.newLabel("*会员密码", font).getExpectedSize().width+cornerSize;		  
	     center.add(VipTitleView.newInputLine(ui,font,"会员密码",true,width,cornerSize,this.passwordInput.getView()), lp);
	     center.add(VipTitleView.newInputLine(ui,font,"退还押金",true,width,cornerSize,this.newView(ui,this.depositInput.getView(), this.deposit.getView())), lp);
	     center.add(VipTitleView.newInputLine(ui, font, "退还余额", true, width, cornerSize, this.newView(ui,this.moneyInput.getView(), this.money.getView())), lp);
	     // The memo row is passed false where the other rows pass true; the memo is only limited
	     // to 64 characters by its filter.
	     center.add(VipTitleView.newInputLine(ui, font,"退卡备注",false, width, cornerSize,this.memoInput.getView()),lp);
	     
	     int margin=30;
	     view.add(center, new LayoutParams(-1,-1).setScaleMargins(ui, margin, 10, margin, 20));
	     this.dialog=new ConfirmDialogView(context.getMainViewModule(),this.getTitle(),view.toJPanel()).setScalexMargin(40).setHaveSplitLine(false);
	     dialog.showScale(550, this);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			double depositMoney=NumTool.atod(this.depositInput.getText());
			double quit=NumTool.atod(this.moneyInput.getText());
			// Refund ranges run from 0 up to the card figure plus 0.001: with a deposit of 50,
			// 50.0009 passes and 50.01 fails. Zero is allowed, so refunding nothing is valid, and
			// both fields are checked before deciding so both errors can show.
			boolean checkOK=true;
			if(quit<0||quit>this.vip.getRemainNoGift()+0.001){
				moneyInput.setErrValue("退还金额错误！");
				checkOK=false;
			}else{
				this.moneyInput.setErrValue("");
			}
			if(depositMoney<0||depositMoney>this.vip.getDeposit()+0.001){
				depositInput.setErrValue("退还押金错误！");
				checkOK=false;
			}else{
				this.depositInput.setErrValue("");
			}
			if(checkOK){
				// The password is not checked here; doTask checks it in the task, and the old
				// error is cleared first.
				this.waitView=context.getMainViewModule().showWaiting(null,"会员退卡中...");;
				this.passwordInput.setErrValue("");
				context.getClientTaskModule().addClientTask(this);
			}
			// Confirm returns false even when the task is queued; showResult closes the dialog
			// only on success.
			return false;
		}
		return true;
	}

	private String getTitle(){
		return "退　卡";
	}
	
	private String getAction(){
		return "退卡";
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		String pwd=passwordInput.getText();
		// A wrong password sets errValue; a no-permission code returns early without dismissing
		// the waiting view or posting run.
		int err=this.vipMainView.checkVipPassword(pc, vip, pwd);
		if(err==0){
			this.errValue="";
			CloudVipWithdrawalCardArg arg=new CloudVipWithdrawalCardArg();
			// Each run of the task makes a fresh random op UUID.
			arg.setOpUuid(UUID.randomUUID().toString());
			arg.setMemberCardId((int) this.vip.getPid());
			// Amounts and memo are read again from the fields when the task runs, not captured at
			// click time.
			double depositMoney=NumTool.atod(this.depositInput.getText());//退押金
			double quit=NumTool.atod(this.moneyInput.getText());//退会员卡余额
			arg.setQuitDeposit(depositMoney);
			arg.setQuitMoney(quit);
			arg.setRemark(this.memoInput.getText());
			
			context.getClientTaskModule().upgradePermission(pc);
			CloudOpRet ret=pc.getVipClient().withdrawalVipCard(arg);
			// The outcome comes from the client state; ret is consulted only when this is 0.
			err=pc.getState();
			onCancelUpgradePermission(action);
			showResult(context, vipMainView, dialog, err, ret, getAction());
		}else{
			if(pc.isNoPermission(err)){
				return err;
			}
			errValue="会员密码错误！";
			onCancelUpgradePermission(action);
		}
		// Posted after both a sent request and a wrong password, so a correct password clears an
		// earlier error.
		context.getUiBuilder().invokeLater(this);
		return 0;
	}

	/**
	 * Takes all its inputs as arguments. A nonzero err shows the ErrManager text. An err of 0 with
	 * a successful ret closes the dialog, shows a success toast and calls onVipOpOK, a failed ret
	 * shows its message, and a null ret with err 0 shows nothing.
	 */
	public static void showResult(PxClientModuleManager context,VipMainView vipMainView,ConfirmDialogView dialog,int err,CloudOpRet ret,String action) {
		if(err!=0){
	       	//会员{action}失败,{err}
	       	context.getMainViewModule().showToast("会员"+action+"失败,"+ErrManager.getErrStr(err));
	       }else{
	    	   if(ret!=null){
	    		   if(ret.isSuccess()){
	    			   dialog.close();	    			   
	    			   context.getMainViewModule().showToast("会员"+action+"成功！");
	    			   vipMainView.onVipOpOK();
	    		   }else{
	    			   //会员{action}失败,{错误信息}
	    			   context.getMainViewModule().showToast("会员"+action+"失败,"+ret.getErrorMsg());
	    		   }
	    	   }
	       }
	}

	@Override
	public void run() {
		this.passwordInput.setErrValue(this.errValue);
	}
	
	/**
	 * Puts the amount field in a weighted slot with a scaled right gap of 10 and the option button
	 * in a fixed scaleFont(140) width.
	 */
	private IView newView(UiBuilder ui,IView left,IView right){
		ILineLayout line=ui.newLineLayout();
		line.add(left,new LayoutParams(0,-1).setScaleMargins(ui, 0, 0, 10, 0).setWeight(1));
		line.add(right,new LayoutParams(ui.scaleFont(140),-1));
		return line;
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		switch(id){
		case DEPOSIT_ID:
			this.depositInput.setText(selectAction==1?NumTool.floatString(vip.getDeposit()):"0.00");
			break;
		case MONEY_ID:
			this.moneyInput.setText(selectAction==1?NumTool.floatString(vip.getRemainNoGift()):"0.00");
			break;
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		// Runs the waiting view's runnable; doTask calls it on the sent-request and wrong-password
		// paths.
		this.waitView.run();
	}

}

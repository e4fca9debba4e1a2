/*
 * Builds and runs a dialog that moves stored balance from the shown member card to another card
 * the user enters. show lays out password, target card and amount fields whose edit filters
 * validate as the user types. onClicked validates again, builds a CloudVipTransferBalanceArg into
 * the arg field, shows a waiting view and queues this object as a client task. doTask checks the
 * password through the client, resolves the target card, sends the transfer, reports the result
 * and then posts run through invokeLater to show any password error. Calls must come in the order
 * show, onClicked, doTask, because doTask reads arg, dialog and waitView set by the earlier steps.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipAutoSearch;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.util.UUID;

/**
 * 会员转账
 */
public class VipTransferBalanceView implements ConfirmListener,PermissionClientTask,Runnable,FocusListener {

	private static final String TAG = "VipTransferBalanceView";
	private final PxClientModuleManager context;
	private final VipMainView vipMainView;
	private final Vip vip;
	/**
	 * Set in onClicked only when the input passes; doTask fills in the target card id and sends
	 * it.
	 */
	private CloudVipTransferBalanceArg arg;
	private ConfirmDialogView dialog;
	/**
	 * Runnable returned by showWaiting and run by onCancelUpgradePermission, so it must be set
	 * before the task is queued.
	 */
	private Runnable waitView;
	
	private ValidateInput cardInput;
	private ValidateInput passwordInput;
	private ValidateInput moneyInput;
	private final VipAutoSearch vipAutoSearch;
	/**
	 * Password error computed in doTask and applied by run; an empty value clears the field's
	 * error.
	 */
	private String errValue="";
	public VipTransferBalanceView(PxClientModuleManager context,VipMainView vipMainView,Vip vip) {
		this.context=context;
		this.vipMainView=vipMainView;
		this.vip=vip;
		vipAutoSearch=new VipAutoSearch(context,null);
		vipAutoSearch.setIdOnly(true);
		vipAutoSearch.setExpire(true);
	}
	
	public void show() {
		 UiBuilder ui=context.getUiBuilder();
		 IFrameLayout view=ui.newFrameLayout();
		 ILineLayout center=ui.newVerticalLineLayout();
		 
		 int height=ui.scaleFont(60);
	     Font font=ui.newScaleFont(16);
	     center.add(new VipTitleView(ui, vip,height,font,true).getView(),new LayoutParams(-1,height));
	     
	     moneyInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font, 8194));
	     passwordInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font,true));
	     passwordInput.getInput().setInputType(2);
	     cardInput=new ValidateInput(ui,font,20,ValidateInput.newTextField(ui, font));
	     passwordInput.setEditFilter(new LengthEditFilter(16));
	     this.vipAutoSearch.setVipInput(cardInput.getLayout(), cardInput.getInput());
	     cardInput.getInput().addFocusListener(this);
	     
	     // Accepts an edit only if the base char filter allows it and the text stays within
	     // MAX_VIP_LENGTH. Accepted text refreshes the auto-search popup and checks the card again
	     // with a null client, so chain stores skip the lookup at this point.
	     cardInput.setEditFilter(new CharEditFilter(){@Override
				public boolean checkChange(String pre, String end) {
		    	    boolean check=super.checkChange(pre, end);
		    	    check=check&&end.length()<=LengthEditFilter.MAX_VIP_LENGTH;
		    	    if(check){
		    	    	VipTransferBalanceView.this.vipAutoSearch.onUpdate(end,VipTransferBalanceView.this.vip,false);
		    	    	checkCard(end, null);
		    	    }
		    	    return check;
				}}
	      );
	      
	      // After the numeric filter accepts an edit, checkMoney marks the field, so an
	      // over-balance amount shows an error while typing but the edit is still kept.
	      moneyInput.setEditFilter(new NumEditFilter(2,0d,99999999) {@Override
	    	  public boolean checkChange(String preString, String endString) {
	    		boolean ok=super.checkChange(preString, endString);
	    		if(ok){
	    			VipTransferBalanceView.this.checkMoney(endString);;
	    		}
	    		return ok;
	    	}});
	     
	      LayoutParams lp=new LayoutParams(-1,ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
	      // The label column width is the measured width of the starred password label plus 20, so
	      // all three rows line up.
	      int width=ui.newLabel("*会员密码", font).getExpectedSize().width+20;		  
	      int cornerSize=20;
	      center.add(VipTitleView.newInputLine(ui,font,"会员密码",true,width,cornerSize,passwordInput.getView()), lp);
	      center.add(VipTitleView.newInputLine(ui,font,"转入卡号",true,width,cornerSize,cardInput.getView()), lp);
	      center.add(VipTitleView.newInputLine(ui, font, "转入金额", true, width, cornerSize, moneyInput.getView()), lp);	     
	      
	      int margin=30;
	      view.add(center, new LayoutParams(-1,-1).setScaleMargins(ui, margin, 10, margin, 20));
	      this.dialog=new ConfirmDialogView(context.getMainViewModule(),this.getTitle(),view.toJPanel()).setScalexMargin(40).setHaveSplitLine(false);
	      dialog.showScale(480, this);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		// The auto-search popup is hidden on both confirm and cancel.
		vipAutoSearch.hide();
		if(ok){
			CloudVipTransferBalanceArg arg=this.checkInput();
			if(arg!=null){
				this.arg=arg;
				this.waitView=context.getMainViewModule().showWaiting(null,"会员转账中...");//会员转账中
				this.passwordInput.setErrValue("");
				context.getClientTaskModule().addClientTask(this);
			}
			// Confirm returns false even after the task is queued; the only close call in this
			// class is in showResult, on success.
			return false;
		}
		return true;
	}

	private String getTitle(){
		return "转　账";
	}
	
	private String getAction(){
		return "转账";
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		try{
		   String pwd=passwordInput.getText();
		   // A no-permission code is returned to the caller as is, without dismissing the waiting
		   // view or posting run.
		   int err=vipMainView.checkVipPassword(pc, vip, pwd);
		   if(pc.isNoPermission(err)){
			   return err;
		   }
		   if(err==0){
			   this.errValue="";
			   // Unlike the check in onClicked, this one passes the client, so chain stores look
			   // the card up through vipMainView. A null result dismisses the waiting view and
			   // ends the task, with the card error already set by checkToVip.
			   Vip toVip=this.checkCard(cardInput.getText(),pc);
			   if(toVip==null){
			        onCancelUpgradePermission(action);
			        return 0;
			   }
			   // Overwrites any id that checkInput set with the card just resolved.
			   arg.setInMemberCardId((int) toVip.getPid());
			   context.getClientTaskModule().upgradePermission(pc);
			   CloudOpRet ret=pc.getVipClient().transferVipBalance(arg);
			   // The call's outcome comes from the client state, not from ret; ret is only
			   // consulted when this state is 0.
			   err=pc.getState();
			   if(pc.isNoPermission(err)){
				   return err;
			   }
			   onCancelUpgradePermission(action);
			   showResult(context, vipMainView, dialog, err, ret, getAction());
		   }else{
			   this.onCancelUpgradePermission(action);
			   errValue="会员密码错误！";//密码错误！
		   }
		   // Reached after a sent transfer or a wrong password; a missing target card returns
		   // earlier and does not post run.
		   context.getUiBuilder().invokeLater(this);
		}catch(Throwable t){
			Log.e(TAG, t);
			onCancelUpgradePermission(action);
			context.getMainViewModule().showToast("会员"+getAction()+"失败");
		}
		return 0;
	}

	/**
	 * A nonzero err shows the ErrManager text. An err of 0 with a successful ret closes the
	 * dialog, shows a success toast and calls onVipOpOK. A failed ret shows its own message, and
	 * err 0 with a null ret shows nothing.
	 */
	private void showResult(PxClientModuleManager context,VipMainView vipMainView,ConfirmDialogView dialog,int err,CloudOpRet ret,String action) {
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
		// Runs through invokeLater from doTask to apply errValue, which clears the error after a
		// correct password.
		this.passwordInput.setErrValue(this.errValue);
	}
	
	/**
	 * Empty text sets the empty-card error and returns null. With text, non-chain stores look the
	 * id up locally and chain stores look it up only when pc is given, so a null pc in chain mode
	 * returns null and leaves the card error unchanged.
	 */
	private Vip checkCard(String card,PxClient pc){
		  Vip toVip=null;
		  if(!StringTool.isNotEmpty(card)){
			  cardInput.setErrValue("卡号不能为空！");//卡号不能为空！
		  }else{
			  if(this.vipMainView.isChain()){
				  if(pc!=null){
				      toVip=this.vipMainView.findVipByCard(pc, card);
				      this.checkToVip(toVip);
				  }
			  }else{
				  toVip=context.getClientVipModule().findVipById(card);
				  this.checkToVip(toVip);
			  }
		  }
		  return toVip;
	}

	private void checkToVip(Vip toVip) {
		if(toVip==null){
			this.cardInput.setErrValue("此卡号不存在！");
		}else{
			this.cardInput.setErrValue("");
		}
	}
	
	/**
	 * The valid range is 0.01 up to the card's remain plus a 0.001 tolerance: with remain 100, an
	 * amount of 100.0005 passes while 100.01 and 0.005 fail.
	 */
	private boolean checkMoney(String moneyStr){
		double money=NumTool.atod(moneyStr);//转入金额
		boolean checkOK;
		if(money<0.01||money>(this.vip.getRemain()+0.001)){
			moneyInput.setErrValue("转入金额错误！");
			checkOK=false;
		}else{
			moneyInput.setErrValue("");
			checkOK=true;
		}
		return checkOK;
	}

	/**
	 * Both checks run before the test, so both fields show their errors at once. Chain stores pass
	 * with a null target because doTask sets the id later, and each passing check makes a fresh
	 * random op UUID.
	 */
	private CloudVipTransferBalanceArg checkInput() {
		 String money=moneyInput.getText();
		 boolean ok=this.checkMoney(money);
		 String card=cardInput.getText();
		 Vip toVip=this.checkCard(card, null);
		 if(ok&&(this.vipMainView.isChain()||toVip!=null)){
			 String pwd=passwordInput.getText();
			 CloudVipTransferBalanceArg arg=new CloudVipTransferBalanceArg();
			 arg.setOpUuid(UUID.randomUUID().toString());
			 arg.setMemberCardId((int) this.vip.getPid());
			 arg.setPassword(pwd);
			 arg.setOutRechargeAmount(NumTool.atod(money));
			 if(toVip!=null){
			     arg.setInMemberCardId((int) toVip.getPid());
			 }
			 return arg;
		 }else{
			  return null;
		 }
	}

	@Override
	public void focusGained(IView view) {}

	@Override
	public void focusLost(IView view) {
		// The popup is hidden on focus loss only when checkShowTime reports true.
		if(vipAutoSearch.checkShowTime()){
			vipAutoSearch.hide();
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		// Runs the waiting view's runnable; doTask calls this on its completion paths.
		this.waitView.run();
	}

}

/*
 * Shows the dialog that follows a successful coupon redemption: a count label and a paged list of
 * the redeemed codes, each row built with the checker's cancel flag. When the dialog confirms, all
 * remaining codes are stored on the bill as one prepayment through a permission-aware client task,
 * and on success the dialog closes and the context recalculates. Undoing a row calls the checker
 * on a worker thread. On success the row is removed on the UI thread, the rest are renumbered, and
 * the query view reopens once none remain. The datas list is read and changed by both paths.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.groupon.GrouponResult;
import com.px.db.groupon.UseGrouponResult;
import com.px.order.Pay;
import com.px.pay.GrouponInfo;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消使用团购券
 *
 */
public class CancelGrouponView implements ViewFactory<MGrouponView>,ConfirmListener,ClickListener,Runnable{
	private static final String TAG="CancelGrouponView";
	
	private final IGrouponContext grouponContext;
	private final UseGrouponResult useResult;
	private final boolean canCancel;//是否可以撤销使用
	private ConfirmDialogView dialog;
	private final UiBuilder ui;
	private ILabel numLabel;
	private List<MGrouponData> datas;
	private PageViewWithButton<MGrouponView, MGrouponData> grouponsView;
	
	public CancelGrouponView(IGrouponContext grouponContext,UseGrouponResult useResult) {
		this.grouponContext=grouponContext;
		this.useResult=useResult;
		// Read once here, so every row built by newView gets the same flag for the whole life of
		// this dialog.
		this.canCancel=grouponContext.canCancel();
		ui=grouponContext.getContext().getUiBuilder();
	}
	
	public void show() {
		Log.d(TAG, "show CancelGrouponView %s",useResult);
		
		final ILayout layout=ui.newVerticalLineLayout();
		ILayout img=ui.newFrameLayout();
		img.setBackImageMode((byte) 1);
		img.setBackGroundImage("/img/bill/ok.png");
		layout.add(img.toJPanel(),new LayoutParams(ui,43,43)
				.setGravity(1)
				.setScaleMargins(ui,0,15,0,0));
		
		ILayout infoLayout=ui.newLineLayout();
		infoLayout.add(numLabel=ui.newScaleLabel(String.valueOf(useResult.getCount()),new Color(-1013484),28),
				new LayoutParams(16)
				.setScaleMargins(ui,0,0,0,0));
		infoLayout.add(ui.newScaleLabel("张券消费成功",ui.getDefaultLabelColor(),28),
				new LayoutParams(16)
				.setScaleMargins(ui,5,0,0,0));
		
		layout.add(infoLayout,new LayoutParams(1)
				.setScaleMargins(ui,0,15,0,20));
		
		grouponsView=new PageViewWithButton<MGrouponView, MGrouponData>(ui, "", this, true,
				0, new LayoutParams(0, 0));
		// The list is kept in datas: onClicked joins its codes into the prepayment, and
		// onCancelUseGrouponOk shrinks it and hands it back to the page view.
		grouponsView.setDatas(datas=getDatas(useResult));
		grouponsView.getView().addMouseWheelListener(new PageMouseWhellListener(grouponsView.getPageView()));
		layout.add(grouponsView.getView().toJPanel(),new LayoutParams(ui, -1, 256)
				.setScaleMargins(ui,10, 0, 10, 0));
		
		final ILayout mlayout=ui.newFrameLayout();
		mlayout.add(layout.toJPanel(),
				new LayoutParams(ui, 520, -2).setGravity(17));
		
		dialog=new ConfirmDialogView(grouponContext.getContext().getMainViewModule(),
				"团购券验证",mlayout.toJPanel()){

					@Override
					protected void addButtons(UiBuilder ui, ILayout mainView) {
						IView cancelCheck=newButton(ui,"/img/pay_yes.png","完成",ui.newScaleFont(24),Color.WHITE,2);
						cancelCheck.setId(2);
						cancelCheck.setOnClickListener(this);
						mainView.add(cancelCheck,
								new LayoutParams(ui, -1, 60)
								.setScaleMargins(ui,40, 0, 30, 40));
					}
			
		}.setHaveSplitLine(false);
		dialog.showScale(600, this);
		grouponsView.updatePageView();
	}

	@Override
	public boolean onClicked(boolean ok) {
		if(ok) {
			final PxClientModuleManager context=grouponContext.getContext();
			final Runnable waitView=context.getMainViewModule().showWaiting(null, "券存储中...");
			final int num=datas.size();
			final StringBuilder sb=new StringBuilder();
			for(int i=0;i<num;i++) {
				if(sb.length()>0) {
					sb.append(',');
				}
				sb.append(datas.get(i).getRealCode());
			}
			
			// The amount is the method's unit value times the row count. For example, value 50
			// with 3 codes gives a Pay of 150 for 3 units, with codes joined as "a,b,c".
			final Pay pay=new Pay(grouponContext.getPayMethod(),
					grouponContext.getPayMethod().getValue()*num,num);
			pay.setCodeId(sb.toString());
			
			context.getClientTaskModule().addClientTask(new PermissionClientTask(){

				@Override
				public void onCancelUpgradePermission(int action) {
					waitView.run();
				}

				@Override
				public int doTask(PxClient pc,int action) {
					try {
						int err=pc.getPayMethodClient().
								addPrePay(grouponContext.getBillId(), new Pay[] {pay});
						// A no-permission error is returned before waitView.run, so the waiting
						// indicator stays up; onCancelUpgradePermission closes it if that
						// permission step is cancelled.
						if(pc.isNoPermission(err)) {
							//切换到无权限收银
							return err;
						}
						if(err==0) {
							dialog.close();
							grouponContext.reCalc();
						}else {
							context.getMainViewModule().
								showMessage("券存储失败，"+ErrManager.getErrStr(err));
						}
					}catch (Throwable e) {
						Log.e(TAG, e);
					}
					waitView.run();
					return 0;
				}

			});
			
			// True is returned as soon as the task is queued, before it runs; false when ok is not
			// set.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(IView view) {
	}
	
	@Override
	public void run() {
		show();
	}

	@Override
	public MGrouponView newView() {
		return new MGrouponView(grouponContext.getContext().getUiBuilder(),canCancel);
	}
	
	/**
	 * Rows are numbered from 1 in code order. A null code array gives an empty list, so no rows
	 * show while the label still shows getCount.
	 */
	private List<MGrouponData> getDatas(UseGrouponResult useResult){
		final List<MGrouponData> ret=new ArrayList<>();
		final String[] codes=useResult.getCouponCodes();
		if(codes!=null) {
			for(int i=0;i<codes.length;i++) {
				ret.add(new MGrouponData(i+1,codes[i],this));
			}
		}
		return ret;
	}
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	/**
	 * Rows take the full width and a scaled height of 50, with a scaled gap of 2 between rows and
	 * none across.
	 */
	@Override
	public int getItemHeight(int width, int height) {
		return ui.scaleFont(50);
	}

	@Override
	public int getXMargin(int width) {
		return 0;
	}

	@Override
	public int getYMargin(int height) {
		return ui.scaleFont(2);
	}
	
	/**
	 * Rows no longer in datas are ignored, for example a second click after the row was removed.
	 * waitView.run comes before the result is examined, so the indicator closes whatever the
	 * outcome. A null result, whether from an exception or from the checker, is shown as an
	 * unknown error.
	 */
	public void cancelUseGroupon(final MGrouponData groupon) {
		if(this.datas.contains(groupon)) {
			final PxClientModuleManager context=grouponContext.getContext();
			final Runnable waitView=context.getMainViewModule().showWaiting(null, "券撤销中...");
			ThreadTool.excute(new Runnable() {

				@Override
				public void run() {
					GrouponResult result=null;
					try {
						final GrouponInfo grouponInfo=grouponContext.getGrouponInfo();
						result=grouponContext.getChecker().cancelUseGroupon(grouponInfo.getCheckType(), grouponContext.getGrouponCheckArg(), 
								groupon.getRealCode(), grouponContext.getBillId(), grouponContext.getEId(), grouponContext.getEName());
						Log.d(TAG, "cancel result=%s", result);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					waitView.run();
					if(result!=null) {
						if(!result.isSuccess()) {
							context.getMainViewModule().showMessage("券撤销失败，"+result.getErrMsg());
						}else{
							// Success is handled through invokeLater, so list and label changes
							// happen on the UI thread, not the worker.
							context.getUiBuilder().invokeLater(new Runnable() {

								@Override
								public void run() {
									onCancelUseGrouponOk(groupon);
								}
							});
						}
					}else {
						context.getMainViewModule().showMessage("券撤销失败，未知错误");
					}
				}
			});
			
		}
	}
	
	/**
	 * Removing the last row closes the dialog and opens a GrouponQueryView for the same context.
	 * Otherwise the count and ids are refreshed; for example, removing row 2 of 3 relabels the old
	 * row 3 as 2.
	 */
	private void onCancelUseGrouponOk(MGrouponData groupon) {
		this.datas.remove(groupon);
		if(this.datas.isEmpty()) {//不再专用有效的团购券
			dialog.close();
			new GrouponQueryView(grouponContext).show();
		}else {
			this.numLabel.setText(String.valueOf(datas.size()));
			for(int i=0;i<this.datas.size();i++) {
				this.datas.get(i).setId(String.valueOf(i+1));
			}
			this.grouponsView.setDatas(this.datas);
			this.grouponsView.updatePageView();
		}
	}
}

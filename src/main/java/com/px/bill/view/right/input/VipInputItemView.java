/*
 * Shows the member-card payment row of the pay panel and turns the chosen member, card balance
 * payment and points redemption into bill payments. A member comes from the ID dialog, from a
 * preorder or from member prepayments already on the server order. The card amount (vipMoney),
 * points amount (scoreMoney) and point count (score) are kept apart, but the base money always
 * shows their sum plus any member money already prepaid. updateBillArgInfo reads these fields back
 * from a BillArg, getBillArgInfo writes them out, and the setters ask the pay view to recalculate
 * cash and totals after they change.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.vip.VipIdInputView;
import com.px.bill.view.right.dialog.vip.VipUseMoneyView;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientPayModule;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.db.CloudNetInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.vip.Vip;

import java.util.List;

public class VipInputItemView extends SinglePayInputItemView {

	private static final String TAG = "VipInputItemView";

	@Override
	protected void init(UiBuilder uiBuilder, PayInputView pv, int type,
			String name) {
		// Keeps the builder because updateVipView rebuilds the row layout on later calls.
		super.init(uiBuilder, pv, type, name);
		this.uiBuilder = uiBuilder;
		vipDiscount = uiBuilder.newScaleLabel(" ", SMALL_COLOR, 12);
		vipDiscount.setHorizontalAlignment(0);
		view.add(vipDiscount, new LayoutParams(-1, -2).setGravity(16));
	}

	/**
	 * Takes the member id from the preorder first. Otherwise it takes the order's member id when
	 * any prepay has type 4, 10 or 11. Returns null when there is no id or the local member module
	 * has no member with that numeric id.
	 */
	private Vip getPrePayVip(){

		String vipid = null ;
		PreordainInfo info = getPayInputView().getPreordainInfo();
		if(info != null){
			vipid = info.getVipid();
		}
		if(StringTool.isEmpty(vipid)){
			ServerOrder order = getPayInputView().getServerOrder() ;
			if(order != null){
				PrePayInfo[] ppis = order.getPrePays();
				if(ppis != null){
					for(int i = 0 ; i < ppis.length ; i++){
						PrePayInfo ppi = ppis[i];
						if(ppi != null){
							switch(ppi.getPayType()){
							case 4:
							case 10:
							case 11:
								vipid = order.getVipId();
								break;
							}
						}
					}
				}
			}
		}

		if(StringTool.isNotEmpty(vipid)){
			Vip vip = getPayInputView().getContext().getClientVipModule().findVipByPid(NumTool.atol(vipid));
			if(vip != null){
				 return vip;
			}
		}
		return null;
	}

	@Override
	public void onClick() {

		CloudNetInfo recvInfo = getContext().getClientRuntimeModule().getCloudNetInfo();
		// A null network info does not block the dialog; only a known non-OK state does.
		if (recvInfo != null && recvInfo.getState() != CloudNetInfo.STATE_OK) {
			getContext().getMainViewModule().showToast("连接云服务器失败，无法使用会员卡结账！");
		} else {
			Vip pvip = getPrePayVip();
			if(pvip != null){
				// The prepay member is adopted before the dialog opens, so the dialog starts with
				// it already filled in.
				this.vip = pvip;
				vipId = pvip.getId();
				vipPassword = pvip.getPwd();
				new VipIdInputView(this, pvip).show();
			}else{
				new VipIdInputView(this).show();
			}
		}

	}

	@Override
	public boolean updateCalcInfo(BillCalcResult result) {

		// Leaves out the coupon part of the member discount. For example, 12.5 total with 2.5 from
		// coupons shows "(-￥10)".
		double v = result.getVipDiscount() - result.getCouponVipDiscount();
		Log.d(TAG, "VipDiscount = %f", v);
		vipDiscount.setText(Math.abs(v) > 0.001 ? "(-￥" + NumTool.floatString(v) + ")" : " ");

		updateVipView(v);

		if (vipUseMoneyView != null) {
			vipUseMoneyView.updateCalcInfo();
		}

		// Runs only on the first calculation after a reset. It returns true only when the prepay
		// member differs from the current one and has just been adopted.
		if (first) {
			first = false;
			Vip pvip = getPrePayVip();
			if (pvip != null) {
				if(!pvip.getId().equals(vipId)){
					vip = pvip;
					vipId = pvip.getId();
					vipPassword = pvip.getPwd();
					return true ;
				}
			}
		}

		return false;
	}

	/**
	 * The two layouts differ only in the name label's top margin: 5 when a discount line is shown,
	 * 10 when it is not.
	 */
	public void updateVipView(double v) {
		if (Math.abs(v)>0.001) {
			view.removeAll();
				view.add(nameLabel, new LayoutParams(1).setScaleMargins(uiBuilder,0,5,0,0));
				view.add(vipDiscount, new LayoutParams(-1,-2).setGravity(16));
				view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(uiBuilder,0,0,0,6));
				view.doLayout();
		} else {
			view.removeAll();
			view.add(nameLabel, new LayoutParams(1).setScaleMargins(uiBuilder,0,10,0,0));
			view.add(vipDiscount, new LayoutParams(-1,-2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(uiBuilder,0,0,0,6));
			view.doLayout();
		}
	}

	private double scoreMoney = 0;
	private double vipMoney = 0;
	private long score = 0;
	private UiBuilder uiBuilder;
	private ILabel vipDiscount;
	private String vipId;
	private String vipPassword;
	private boolean first = true;
	private VipUseMoneyView vipUseMoneyView;
	private Vip vip;


	public String getVipId() {
		return vipId;
	}

	@Override
	public void updateBillArgInfo(BillArg arg, boolean reset) {

		// Clears all three amounts before the scan, so any payment type missing from the arg ends
		// at zero. When one type appears more than once, the later entry wins.
		payMethodId = null ;
		scoreMoney = 0 ;
		vipMoney = 0 ;
		score = 0 ;
		Pay[] pays = arg.getPays();
		if(pays != null){
			ClientPayModule payModule = getContext().getClientPayModule();
			for(int i = 0 ; i  < pays.length ; i++){
				Pay p = pays[i];
				if(p != null){
					// Looks up the payment method in the pay module first, then falls back to the
					// one carried by the Pay.
					PayMethod pm = payModule.getPayMethod(p.getPayMethodId());
					if(pm == null){
						pm = p.getPm();
					}
					if(pm != null){
						int rType = pm.getRtype();
						if(rType == 10){
							scoreMoney = p.getMoney();
							// For points payments the method price holds the point count, not a
							// money value.
							score = (long) pm.getPrice();
						}else if(rType == 4){
							vipMoney = p.getMoney();
							payMethodId = pm.getId();
						}
					}
				}
			}
		}
		setVipMoney(vipMoney+scoreMoney);
		vipId = arg.getVipId();
		vipPassword = arg.getVipPwd();
		// On reset or with no member in the arg, the amounts read above are dropped to zero and
		// only the prepay member, if any, is kept.
		if (reset||StringTool.isEmpty(vipId)) {
			Vip pvip = getPrePayVip();
			if(pvip != null){
				this.vip = pvip;
				vipId = pvip.getId();
				vipPassword = pvip.getPwd();
			}
			this.setVipMoney(0.0);
			vipDiscount.setText(" ");
			updateVipView(0);
		}

		if (StringTool.isNotEmpty(vipId)) {
			if(getContext().getClientSetModule().getRSet().isChain()){//连锁通过网络查询
				// In chain mode a placeholder member with just the id is set at once, and a queued
				// cloud search replaces it only if the first result has the same id. Because vip
				// is no longer null, the local search below is skipped for chains.
				if (vip == null || !vip.getId().equals(vipId)) {

					if(vip == null && arg.getVip()!= null && arg.getVip().getPid() != 0 && vipId.equals(arg.getVip().getId())){
						vip= arg.getVip();
					}else{
						vip = new Vip();
						vip.setId(vipId);
						getContext().getClientTaskModule().addClientTask(new ClientTask() {
							@Override
							public void doTask(PxClient px) {
								//云端搜索vip
								CloudSearchVipArg vipArg = new CloudSearchVipArg();
								vipArg.setFilterOption(27);
								vipArg.setPassword(vipPassword);
								vipArg.setFilter(vipId);
								vipArg.setCardTypeId(-1L);
								vipArg.setSize(1);
								vipArg.setStart(0);
								CloudSearchVipRet opRet = px.getVipClient().searchVip(vipArg);
								if (opRet.isSuccess()) {
									Vip[] vips = opRet.getVips();
									if (vips != null && vips.length > 0) {

										Vip mvip = vips[0];
										if (mvip.getId().equals(vipId)) {
											vip = mvip;
										}
									}
								}
							}
						});
					}
				}
			}else vip = null;

			// The local search tries an exact id match before a phone match. When it finds a
			// member by phone, the arg's member id is rewritten to that card's id.
			if(vip == null){
				List<Vip> vips = getContext().getClientVipModule().listVip(vipId,null,false,new StringBuilder());
				if(vips!= null && vips.size() > 0){
					for(int i = 0 ; i < vips.size();i++){
						if(vips.get(i).getId().equals(vipId)){
							vip = vips.get(i);
							updateBillArg(arg,vip);
							return;
						}
					}
					for(int i = 0 ; i < vips.size();i++){
						if(vips.get(i).getPhone().equals(vipId)){
							vip = vips.get(i);
							updateBillArg(arg,vip);
							return;
						}
					}
				}

			}
		} else vip = null;

	}

	private void updateBillArg(BillArg arg, Vip vip) {

		arg.setVipId(vip.getId());

	}

	/**
	 * Returns the id of the first enabled method of this row's pay type, or null when none is
	 * enabled.
	 */
	private String getEnablePayMethodId(){
		List<PayMethod> pays = getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
		if (pays != null && !pays.isEmpty()) {
			for(int i = 0 ; i< pays.size() ; i++){
				if(pays.get(i).enable())  return pays.get(i).getId();
			}
		}
		return null ;
	}
	@Override
	public void getBillArgInfo(ClientBillArg arg) {
		BillArg billArg = arg.getBillArg();
		if (vip != null) {
			billArg.setVipId(vipId);
			billArg.setVipPwd(vipPassword);
			billArg.setVip(vip);
			double m = vipMoney ;
			// A method id is looked up only when there is a real card amount.
			if(m>0.001){
				if(StringTool.isEmpty(payMethodId)){
					payMethodId = getEnablePayMethodId();
				}
			}
			arg.addPay(payMethodId, (float) m);
			// Points go in as a separate payment whose method is built here with type 21 and the
			// point count as its price.
			if (score >0) {
				PayMethod m1 = new PayMethod();
				m1.setId("会员积分");
				m1.setName("积分抵现");
				m1.setType(21);
				m1.setPrice(score);
				Pay p = new Pay(m1, (float) scoreMoney);
				arg.addPay(p);
			}
		}
	}

	public void setVipInfo(Vip vip, String pwd) {
		this.vip=vip;
		vipId = vip.getId();
		vipPassword = pwd;
		score = 0 ;
		this.scoreMoney = 0;
		PayInputView payView = getPayInputView();
		// Limits the amount to the lower of the card balance and what is still owed, and never
		// below zero. For example, balance 50 and 80 owed gives 50; a balance of -5 gives 0.
		double money = Math.max(0,Math.min(vip.getRemain(), payView.getNeedPayMoney(VipInputItemView.this)));
		setVipMoney(money);
		payView.closeDialog();
		payView.calcCashPay();
		payView.setCurrentInput(this);
		payView.calc();
	}


	public void setVipInfo(Vip vip, String pwd,double moneyPay,long Score ,double scoreMoney) {

		// Returns without changing any state when a card amount is asked for but no member-card
		// method is enabled.
		if(moneyPay > 0.001 && getEnablePayMethodId() == null){
			super.getContext().getMainViewModule().showMessage("会员卡支付方式已停用！");
			return ;
		}

		this.vip=vip;
		vipId = vip.getId();
		vipPassword = pwd;
		vipMoney = moneyPay ;

		this.scoreMoney = scoreMoney;
		score = Score ;

		setVipMoney(moneyPay+scoreMoney);

		PayInputView payView = getPayInputView();
		payView.calcCashPay();
		payView.calc();
	}

	/**
	 * The limit is 0 without a member or without an enabled member-card method, and otherwise the
	 * card balance, never below zero.
	 */
	@Override
	public double getMaxPayMoney() {

		if(vip == null) return 0 ;
		if(getEnablePayMethodId() == null) return 0 ;
		return Math.max(0,vip.getRemain());
	}


	@Override
	public boolean onMoneyChanged(double money) {

		// The amount is first limited to what is owed, then to the card limit. For example, with
		// 100 owed and a balance of 60, an entry of 120 becomes 100, then 60 is stored and false
		// is returned with no recalculation.
		double canUse = getPayInputView().getNeedPayMoney(this);
		if (money > canUse) {
			money = canUse;
		}
		if(money > getMaxPayMoney()){

			this.setVipMoney(getMaxPayMoney());

			return false ;
		}
		this.setVipMoney(money);
		getPayInputView().calcCashPay();
		getPayInputView().calc();
		return true ;
	}

	@Override
	public boolean havePay() {
		return vip != null && (scoreMoney > 0.0|| vipMoney>0);
	}


	public void setVipUseMoneyView(VipUseMoneyView vipUseMoneyView) {
		this.vipUseMoneyView = vipUseMoneyView;
	}


	public void reCalc() {
		// Copies the shown base money into the card amount and drops points. The base money
		// includes prepaid member money.
		vipMoney = super.getMoney();
		score = 0 ;
		scoreMoney = 0 ;
	}

	@Override
	public void reset() {
		super.reset();
		vipId = null;
		vipPassword = null;
		vip=null;
		scoreMoney = 0;

		vipMoney = 0;
		score = 0;

		vipUseMoneyView = null;

		first = true;
	}

	@Override
	public void setCalcMoney(double money) {

		// Acts only when the amount differs from the current non-prepay part. Points keep their
		// share first. For example, with 10 in points, 30 becomes 20 on the card; 5 would leave
		// -5, so it all goes to the card and points are cleared.
		if(money != getMoney() - getPrePayVipMoney()){

			vipMoney= money-scoreMoney;
			if(vipMoney < 0){
				vipMoney= money;
				scoreMoney = 0 ;
				score = 0;
			}
			setVipMoney(money);
		}

	}

	public void clearVipMoney(){

		scoreMoney = 0 ;
		vipMoney = 0 ;
		score = 0 ;
		setVipMoney(0.0);
		getPayInputView().calcCashPay();//计算现金金额
		getPayInputView().calc();
	}

	/**
	 * The base money always holds prepaid member money plus the amount passed in.
	 */
	private void setVipMoney(double money){
		super.setMoney(getPrePayVipMoney()+money);
	}

	private double getPrePayVipMoney(){

		PayInputView pv = getPayInputView();
		// Adds up the prepaid amounts for the three member-related pay types.
		return pv.getPrePayMoney(4, -1) + pv.getPrePayMoney(11, -1)+ pv.getPrePayMoney(10, -1);
	}

	@Override
	public double getPayMoney() {
		return vipMoney+scoreMoney;
	}

	@Override
	protected boolean isSelected() {
		return vip != null;
	}
}

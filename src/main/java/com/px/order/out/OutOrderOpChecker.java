/*
 * Decides whether an out-order action may run, returning 0 to allow it or a nonzero code to refuse
 * it. Each instance check first asks the module's checkEvent for the order and returns 10163 when
 * that gives null. It then tests the order's state, and for some actions its pay type or sender.
 * Only when all tests pass does it store the order for getInfo and open a cloud connection into
 * pc; a failed connection gives 10069. After a 0 the caller can use getInfo and getPc, then close
 * hands the connection back.
 */
package com.px.order.out;

import com.px.cloud.client.PxCloudClient;
import com.px.order.OutOrderInfo;

/**
 * 外卖操作权限验证
 */
public class OutOrderOpChecker{
	public OutOrderOpChecker(OutOrderModuleImpl outOrderModule){
		this.outOrderModule = outOrderModule;
	}
	
	/**
	 * 获取云端链接
	 * @return
	 */
	public PxCloudClient getPc(){
		return pc;
	}
	
	/**
	 * 设置云端链接
	 * @param pc {@link #getPc()}
	 */
	public void setPc(PxCloudClient pc){
		this.pc = pc;
	}
	
	/**
	 * 关闭云端链接
	 */
	public void close(){
		// Releases whatever pc holds right now. After a refused check, pc is unchanged from before
		// and may still be null or an earlier connection.
		outOrderModule.getContext().getCloudModule().closeCloudClient(pc);
	}
	
	/**
	 * 获取待处理的外卖订单信息
	 * @return
	 */
	public OutOrderInfo getInfo(){
		return outOrderInfo;
	}
	
	/*
	 * 执行外卖类操作事件后的连通性检测
	 */
	private int checkPc(){
		// Replaces pc on each call, so close releases only the connection that is held at that
		// moment.
		pc = outOrderModule.getContext().getCloudModule().connCloud();
		if(pc == null){
			return 10069;
		}else{
			return 0;
		}
	}
	
	/*
	 * 确认接单前的状态检查
	 */
	public static int checkConfirmOutOrder(OutOrderInfo info){
		int err = 0;
		switch(info.getState()){
		case OutOrderInfo.STATE_WAIT:
			err = 0;
			break;
		case OutOrderInfo.STATE_FINISH:
			err = 10224;
			break;
		case OutOrderInfo.STATE_CANCEL:
			err = 10225;
			break;
		// Every state other than wait, finish and cancel lands here, so confirming is allowed only
		// from STATE_WAIT.
		default:
			err = 10223;
			break;
		}
		return err;
	}
	
	/*
	 * 请求配送前的状态检查
	 */
	public static int checkRequestSend(OutOrderInfo info){
		int err = 0;
		// There is no default branch. Any state not listed, such as STATE_ORDER, leaves err at 0
		// and allows the request.
		switch(info.getState()){
		case OutOrderInfo.STATE_WAIT:
			err = 10227;
			break;
		case OutOrderInfo.STATE_SEND:
			err = 10226;
			break;
		case OutOrderInfo.STATE_FINISH:
			err = 10224;
			break;
		case OutOrderInfo.STATE_CANCEL:
			err = 10225;
			break;
		}
		
		return err;
	}
	
	/**
	 * 检测外卖订单确认接单时的权限
	 * @param orderId 外卖单号
	 * @return 如果允许操作则为0，否则不为0
	 */
	public int checkConfirmOutOrder(String orderId){
		int err = 0;
		OutOrderInfo info = outOrderModule.checkEvent(orderId, "外卖接单");
		if(info == null){
			err = 10163;
		}else{
			err = OutOrderOpChecker.checkConfirmOutOrder(info);
			if(err == 0){
				this.outOrderInfo = info;
				err = this.checkPc();
			}
		}
		return err;
	}
	
	/**
	 * 检测外卖订单取消时的权限
	 * @param orderId 外卖单号
	 * @return 如果允许操作则为0，否则不为0
	 */
	public int checkCancelOutOrder(String orderId){
		int err = 0;
		OutOrderInfo info = outOrderModule.checkEvent(orderId, "取消外卖订单");
		if(info == null){
			err = 10163;
		}else{
			// Cancelling is refused only for finished or cancelled orders; every other state goes
			// on to the connection check.
			switch(info.getState()){
			case OutOrderInfo.STATE_FINISH:
				err = 10224;
				break;
			case OutOrderInfo.STATE_CANCEL:
				err = 10225;
				break;
			default:
				this.outOrderInfo = info;
				err = this.checkPc();
				break;
			}
		}
		return err;
	}
	
	/**
	 * 检测外卖订单请求配送时的权限
	 * @param orderId 外卖单号
	 * @return 如果允许操作则为0，否则不为0
	 */
	public int checkRequestSend(String orderId){
		int err = 0;
		OutOrderInfo info = outOrderModule.checkEvent(orderId, "请求配送");
		if(info == null){
			err = 10163;
		}else{
			err = OutOrderOpChecker.checkRequestSend(info);
			if(err == 0){
				this.outOrderInfo = info;
				err = this.checkPc();
			}
		}
		return err;
	}
	
	/**
	 * 检测外卖订单结账时的权限
	 * @param orderId 外卖单号
	 * @return 如果允许操作则为0，否则不为0
	 */
	public int checkBillOutOrder(String orderId){
		int err = 0;
		OutOrderInfo info = outOrderModule.checkEvent(orderId, "外卖结账");
		if(info == null){
			err = 10163;
		}else{
			switch(info.getState()){
			case OutOrderInfo.STATE_WAIT:
				err = 10227;
				break;
			case OutOrderInfo.STATE_ORDER:
				err = 10228;
				break;
			case OutOrderInfo.STATE_FINISH:
				err = 10224;
				break;
			case OutOrderInfo.STATE_CANCEL:
				err = 10225;
				break;
			default:
				// Once past the state filter, billing also needs pay type 1. Any other pay type
				// gives 10229 without opening a connection.
				if(info.getPayType() != 1){
					err = 10229;
				}else{
					this.outOrderInfo = info;
					err = this.checkPc();
				}
				break;
			}
		}
		return err;
	}
	
	/**
	 * 检测外卖订单确认配送时的权限
	 * @param orderId 外卖单号
	 * @return 如果允许操作则为0，否则不为0
	 */
	public int checkConfirmSend(String orderId){
		int err = 0;
		OutOrderInfo info = outOrderModule.checkEvent(orderId, "确认配送");
		if(info == null){
			err = 10163;
		}else{
			switch(info.getState()){
			case OutOrderInfo.STATE_WAIT:
				err = 10227;
				break;
			case OutOrderInfo.STATE_SEND:
				err = 10226;
				break;
			case OutOrderInfo.STATE_FINISH:
				err = 10224;
				break;
			case OutOrderInfo.STATE_CANCEL:
				err = 10225;
				break;
			default:
				if(info.getPayType() != 1){
					err = 10229;
				}else{
					this.outOrderInfo = info;
					err = this.checkPc();
				}
				break;
			}
		}
		return err;
	}
	
	/**
	 * 检测外卖订单取消配送时的权限
	 * @param orderId 外卖单号
	 * @return 如果允许操作则为0，否则不为0
	 */
	public int checkCancelSend(String orderId){
		// Starts at 10228, so an order in an unlisted state whose sender is null ends with the
		// same code that STATE_ORDER gets.
		int err = 10228;
		OutOrderInfo info = outOrderModule.checkEvent(orderId, "取消配送");
		if(info == null){
			err = 10163;
		}else{
			switch(info.getState()){
			case OutOrderInfo.STATE_WAIT:
				err = 10227;
				break;
			case OutOrderInfo.STATE_ORDER:
				err = 10228;
				break;
			case OutOrderInfo.STATE_FINISH:
				err = 10224;
				break;
			case OutOrderInfo.STATE_CANCEL:
				err = 10225;
				break;
			default:
				if(info.getSender() != null){
					// A sender of type 2 is refused with 10230; any other sender type goes on to
					// the connection check.
					if(info.getSender().getType() == 2){
						err = 10230;
					}else{
						this.outOrderInfo = info;
						err = this.checkPc();
					}
				}
				break;
			}
		}
		return err;
	}
	
	private static final String TAG = "OutOrderOpChecker";
	private final OutOrderModuleImpl outOrderModule;
	
	/*
	 * 云端链接
	 */
	private PxCloudClient pc;
	
	/*
	 * 用于验证权限的外卖订单信息
	 */
	private OutOrderInfo outOrderInfo;
}

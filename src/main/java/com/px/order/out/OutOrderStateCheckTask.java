/*
 * Watches out orders that were accepted but not finished, and on each subRun asks the cloud for
 * their latest state. Orders enter through addCheckObject, keyed by id. Each pass drops orders
 * outside states 1 to 3 and orders whose last change is older than END_CHECK_TIME. The rest are
 * queried once their last change is older than START_CHECK_TIME, or at once after
 * setCheckByWaiter(true). A forward move in state from the cloud is passed to the module's
 * onFindOldOutOrder.
 */
package com.px.order.out;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.module.PxModuleManager;
import com.px.order.OutOrderInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 外卖未完成订单状态监控线程
 */
public class OutOrderStateCheckTask
extends BaseRunTask{
	public OutOrderStateCheckTask(OutOrderModuleImpl outOrderModuleImpl){
		// A ConcurrentHashMap lets addCheckObject run while subRun is iterating, and it lets the
		// iterator remove entries.
		this.checkerMap = new ConcurrentHashMap<String, OutOrderInfo>(8);
		this.checkByWaiter = false;
		this.outOrderModuleImpl = outOrderModuleImpl;
		this.context = outOrderModuleImpl.getContext();
	}
	
	@Override
	public String getThreadName(){
		return "外卖未完成订单监控任务";
	}

	@Override
	protected void subRun(){
		if(!checkerMap.isEmpty()){
			Set<Map.Entry<String, OutOrderInfo>> entrySet = checkerMap.entrySet();
			Iterator<Map.Entry<String, OutOrderInfo>> iter = entrySet.iterator();
			while(iter.hasNext()){
				Map.Entry<String, OutOrderInfo> entry = iter.next();
				
				OutOrderInfo order = entry.getValue();
				if(order != null){
					int state = order.getState();
					long timeDiff = TimeTool.currentTimeMillis() - outOrderModuleImpl.getLastStateChangeTime(order);
					// Worked case: an order in state 2 whose last change was 5 hours ago passes,
					// because 18,000,000 ms is within 604,800,000 ms. The same order is removed 8
					// days later.
					if(!(state >= 1 && state < 4 && timeDiff <= END_CHECK_TIME)){//只检查 -《已接单，未完成》且《最后状态变更时间在END_CHECK_TIME内》的外卖
						iter.remove();
						continue;
					}
					
					// START_CHECK_TIME is 14,400,000 ms. An order changed 5 hours ago is queried,
					// while one changed 1 hour ago waits unless the forced flag is set.
					if(this.checkByWaiter || timeDiff > START_CHECK_TIME){
						doAuto(order);
					}
				}
			}
			
			// The flag is cleared only after a pass over a non-empty map. A flag set while the map
			// is empty stays set for the next pass that has orders.
			this.checkByWaiter = false;
		}
	}
	
	/**
	 * 添加需要监控的外卖订单
	 * @param order
	 */
	public void addCheckObject(OutOrderInfo order){
		if(order != null){
			// A second add with the same id replaces the stored order.
			checkerMap.put(order.getId(), order);
		}
	}
	
	/*从云端获取外卖订单的最新信息，状态有推进时通知外卖模块*/
	private void doAuto(OutOrderInfo oldOrder){
		if(oldOrder != null){
			try{
				if(this.pc == null){
					this.pc = context.getCloudModule().connCloud();
				}
				
				if(this.pc != null){
					String oldId = oldOrder.getId();
					OutOrderInfo newOrder = pc.getCloudOrderClient().getUnFinishedOutOrderInfo(NumTool.atol(oldId));
					
					if(newOrder == null){
						Log.d(TAG, "获取订单号为'%s'的外卖订单信息失败！", oldId);
						return;
					}
					
					String newId = newOrder.getId();
					if(StringTool.equals(oldId, newId)){
						if(this.checkStateOk(oldOrder.getState(), newOrder.getState())){
							outOrderModuleImpl.onFindOldOutOrder(oldOrder, newOrder, false);
						}
					}else{
						Log.d(TAG, "外卖订单号不匹配！oldId=%s, newId=%s", oldId, newId);
					}
				}
			}finally{
				// The connection is closed after every call, and pc is cleared so the next call
				// reconnects.
				context.getCloudModule().closeCloudClient(pc);
				this.pc = null;
			}
		}
	}
	
	/**
	 * 传入强制检查标记
	 * @param checkByWaiter 为true时下一轮检查不受START_CHECK_TIME限制
	 */
	public void setCheckByWaiter(boolean checkByWaiter){
		this.checkByWaiter = checkByWaiter;
	}
	
	/**
	 * 检测新状态是否ok
	 * @param newState
	 * @return
	 */
	private boolean checkStateOk(int oldState, int newState){
		boolean ok = false;
		// Accepts only a state from 1 to 5 that is strictly greater than the old one. Old 2 to new
		// 3 passes; 3 to 3 and 3 to 2 are rejected, and 6 is out of range.
		if(newState < 1 || newState > 5){
			Log.d(TAG, "外卖订单状态非法！oldState=%s，newState=%s", oldState, newState);
		}else{
			if(newState == oldState){
				Log.i(TAG, "外卖订单状态暂未更新！oldState=%s，newState=%s", oldState, newState);
			}else{
				if(newState < oldState){
					Log.d(TAG, "外卖订单状态有误！oldState=%s，newState=%s", oldState, newState);
				}else{
					ok = true;
				}
			}
		}
		return ok;
	}
	
	private static final String TAG = "OutOrderStateCheckTask";
	private final OutOrderModuleImpl outOrderModuleImpl;
	private final PxModuleManager context;
	
	/*执行外卖操作通用连接*/
	private PxCloudClient pc;
	
	/**
	 * 起始检查时间（最后一次订单状态变化时间到现在时间超过此值即检查）
	 */
	public final long START_CHECK_TIME = 1000 * 3600 * 4L;//4小时
	
	/**
	 * 结束检查时间（最后一次订单状态变化时间到现在时间超过此值后不再检查）
	 */
	public final long END_CHECK_TIME = 1000 * 86400 * 7L;//7天
	
	/*需要监控订单状态的外卖订单的容器*/
	private final ConcurrentHashMap<String, OutOrderInfo> checkerMap;
	
	/*是否强制进行检查的标识*/
	private boolean checkByWaiter;
}

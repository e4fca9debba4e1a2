/*
 * A background loop runs about every 15 seconds. Whenever the module reports that automatic
 * handling is needed, it walks the module's order list and automatically accepts orders and/or
 * requests delivery through one cloud client, opened lazily for each pass. Orders whose cloud step
 * fails are collected in fails. Every three minutes that list is pruned of finished or cancelled
 * orders, and any remaining failures are announced through dataChanged(163, 30110, ...), with the
 * first failed id and the failure count stored in the distance field.
 */
package com.px.order.out;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OutOrderAutoOpTask extends BaseRunTask {
	private static final String TAG = "OutOrderAutoOpTask";
	private Thread autoThread;
	private final ArrayList<OutOrderInfo> fails = new ArrayList<OutOrderInfo>();
	private final OutOrderModuleImpl outOrderModuleImpl;
	public OutOrderAutoOpTask(OutOrderModuleImpl outOrderModuleImpl) {
		this.outOrderModuleImpl = outOrderModuleImpl;
	}

	@Override
	public void subRun() {
		long lastCheck = TimeTool.localTime();
		while (!stoped) {
			long current = TimeTool.localTime();
			try {
				if (outOrderModuleImpl.checkNeedAuto()) {
					doAuto();
				}
			} catch (Throwable t) {
				Log.e(TAG, t);
			}
			// 3分钟一个检查
			long now = TimeTool.localTime();
			// Failure reporting runs at most once per three minutes counted from the loop start.
			// For example, with ticks at 0 s, 15 s and so on, the first report happens at 180 s.
			if (now - lastCheck >= 3 * 60 * 1000) {
				lastCheck = now;
				checkFail();
			}
			// spend is how long this pass took. It is clamped to zero if the local clock moved
			// backwards.
			long spend = now - current;
			if (spend < 0) {
				spend = 0;
			}
			// 15秒一次
			long sub = 15 * 1000 - spend;
			// Sleeps for the rest of the 15-second period: a 4-second pass sleeps 11 seconds. A
			// pass of 15 seconds or more yields a zero or negative wait.
			IOTool.safeSleep(sub);
		}
	}

	/**
	 * Connects to the cloud only when the first order that needs automatic work is reached, then
	 * reuses that client for the rest of the list. The finally block hands it to closeCloudClient
	 * even after an early return. A failed connection abandons the whole pass.
	 */
	private void doAuto() {
		PxCloudClient pc = null;
		try {
			List<OutOrderInfo> list = outOrderModuleImpl.getOrderList();
			if (list == null) {
				return;
			}
			for (int i = 0, num = list.size(); i < num; i++) {
				if (stoped) {
					return;
				}
				OutOrderInfo order = list.get(i);
				if (order == null) {
					continue;
				}
				// 需要自动接单或自动配送时才连接云端
				if (outOrderModuleImpl.needAutoOrder(order) || outOrderModuleImpl.needAutoSend(order)) {
					if (pc == null) {
						pc = outOrderModuleImpl.getContext().getCloudModule().connCloud();
						if (pc == null) {
							return;
						}
					}
					// An order needing both steps goes through autoOrder, which requests delivery
					// itself after accepting, so autoSend is not called a second time for it.
					if (outOrderModuleImpl.needAutoOrder(order)) {
						if (!autoOrder(pc, order)) {
							addFail(order);
						}
					}else if (!autoSend(pc, order)) {
						addFail(order);
					}
				}
			}
		} finally {
			outOrderModuleImpl.getContext().getCloudModule().closeCloudClient(pc);
		}
	}

	/**
	 * Reports STATE_ORDER to the cloud and applies it locally under a fake session only if the
	 * cloud succeeds. Returns false if the cloud rejects the change or the follow-up delivery
	 * request fails.
	 */
	public boolean autoOrder(PxCloudClient pc, OutOrderInfo order) {
		boolean isConfirm = true;
		OutOrderStateChange event = new OutOrderStateChange();
		event.setTime(TimeTool.currentTimeMillis());
		event.setOrderId(order.getId());
		event.setState(OutOrderInfo.STATE_ORDER);
		Session session = outOrderModuleImpl.newFakeSession("外卖自动接单");
		CloudOpRet ret = pc.getCloudOrderClient().changeOutOrderState(event);
		if (ret.isSuccess()) {
			// 如果接单成功，同步到内存中
			outOrderModuleImpl.doConfirmOutOrder(session, order, false, true, true);
			// 需要自动配送时请求配送
			if (outOrderModuleImpl.needAutoSend(order)) {
				isConfirm = autoSend(pc, order);
			}
		} else {
			isConfirm = false;
		}
		return isConfirm;
	}

	public boolean autoSend(PxCloudClient pc, OutOrderInfo order) {
		boolean ret = false;
		RequestSendArg sendArg = new RequestSendArg();
		sendArg.setOrderId(order.getId());
		sendArg.setType(1);
		SendRequestRet result = pc.getCloudOrderClient().requestSend(sendArg);
		if (result != null && result.isSuccess()) {
			ret = true;
			// Records the request locally with a null session and the pre-send money returned by
			// the cloud.
			outOrderModuleImpl.doRequestSend(null, order, sendArg, false, result.getPreSendMoney());
		}
		return ret;
	}

	public void autoConfirmSend(PxCloudClient pc, OutOrderInfo info) {
		ConfirmSender arg = new ConfirmSender();
		arg.setOrderId(info.getId());
		pc.getCloudOrderClient().confirmSend(arg);
	}

	public void checkAuto() {
		if (autoThread != null) {
			autoThread.interrupt();
		}
	}

	private void checkFail() {
		int size = fails.size();
		if (size > 0) {
			// Walks backwards so that removing by index does not skip the element that follows.
			for (int i = fails.size() - 1; i >= 0; i--) {
				OutOrderInfo order = fails.get(i);
				if (order.getState() == OutOrderInfo.STATE_FINISH || order.getState() == OutOrderInfo.STATE_CANCEL) {
					fails.remove(i);
				}
			}
			size = fails.size();
			if (size > 0) {
				// Only the first remaining id is reported, and the list is cleared whether or not
				// the event is sent, so each batch of failures is reported at most once.
				String id = fails.get(0).getId();
				fails.clear();
				if (outOrderModuleImpl.checkNeedAuto()) {
					OutOrderInfo outOrder = new OutOrderInfo();
					outOrder.setDistance(size);
					outOrder.setId(id);
					outOrderModuleImpl.getContext().getEventModule().dataChanged(163, 30110, outOrder);
				}
			}
		}
	}

	private void addFail(OutOrderInfo order) {
		// contains relies on OutOrderInfo.equals, so that method decides what counts as a
		// duplicate.
		if (fails.contains(order) == false) {
			fails.add(order);
		}
	}

	@Override
	public String getThreadName() {
		return "外卖自动操作线程";
	}
}

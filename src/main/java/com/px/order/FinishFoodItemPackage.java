/*
 * Holds the state of one quick-finish slot: the last finished item, a queue of waiting items, and
 * a flag for whether the queue's head has passed the time-out.
 */
package com.px.order;

import java.util.ArrayList;

public class FinishFoodItemPackage {
	private static final String TAG = "FinishFoodItemPackage";

	/**
	 * Only one finished item is kept; each new one replaces it.
	 */
	private FinishFoodItem finished, waitFinish;
	private boolean timeOut = false;

	public FinishFoodItem getFinished() {
		return finished;
	}

	public void setFinished(FinishFoodItem finished) {
		this.finished = finished;
	}

	public FinishFoodItem getWaitFinish() {
		return waitFinish;
	}

	public void setWaitFinish(FinishFoodItem waitFinish) {
		this.waitFinish = waitFinish;
	}

	/**
	 * Waiting items are appended at the tail. The time-out flag is set only when an item becomes
	 * the head, based on whether it started before checkTime.
	 */
	public void addItem(FinishFoodItem item, boolean finished, long checkTime) {
		if (finished) {
			this.finished = item;
		} else {
			if (null == waitFinish) {
				waitFinish = item;
				long stime = item.getSingleOrder().getStartTime();
				timeOut = stime < checkTime;
			} else {
				waitFinish.addItem(item);
			}
		}
	}

	/**
	 * Returns the milliseconds until the head times out, or 3600000 when there is nothing to wait
	 * for. Slots that have already timed out are re-tested only when checkAll is set. When the
	 * flag flips, each distinct order in the queue is added once to changedOrders.
	 */
	public long checkTimeOut(long checkTime, boolean checkAll, ArrayList<ServerOrder> changedOrders) {
		long orException = 3600000L;
		if (waitFinish != null) {
			if (checkAll || timeOut == false) {
				long stime = waitFinish.getSingleOrder().getStartTime();
				boolean mtimeOut;
				if (stime < checkTime) {
					mtimeOut = true;
				} else {
					orException = stime - checkTime;
					mtimeOut = false;
				}
				if (mtimeOut != timeOut) {
					timeOut = mtimeOut;

					FinishFoodItem fi = waitFinish;
					while (null != fi) {
						ServerOrder po = fi.getServerOrder();
						if (!changedOrders.contains(po)) {
							changedOrders.add(po);
						}
						fi = fi.getNext();
					}
				}
			}
		}
		return orException;
	}

	/**
	 * Unlinks the item by identity; an item that is not in the queue leaves the queue unchanged.
	 */
	public void removeWait(FinishFoodItem item) {
		if (item != null && null != waitFinish) {
			if (item == waitFinish) {
				waitFinish = item.getNext();
			} else {
				FinishFoodItem p = waitFinish;
				while (null != p) {
					FinishFoodItem next = p.getNext();
					if (next == item) {
						p.setNext(item.getNext());
						break;
					}
					p = next;
				}
			}
		}
	}
}

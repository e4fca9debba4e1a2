/*
 * Node of a singly linked list that ties one food line to its order and, for combo details, to its
 * combo; packages chain these nodes to queue waiting foods.
 */
package com.px.order;

public class FinishFoodItem {
	private static final String TAG = "FinishFoodItem";

	private ServerOrder serverOrder;
	private SingleOrder singleOrder;
	private ComboOrder comboOrder;
	private FinishFoodItem next;

	public FinishFoodItem(ServerOrder serverOrder, SingleOrder singleOrder, ComboOrder comboOrder) {
		this.serverOrder = serverOrder;
		this.singleOrder = singleOrder;
		this.comboOrder = comboOrder;
		this.next = null;
	}

	public ServerOrder getServerOrder() {
		return serverOrder;
	}

	public void setServerOrder(ServerOrder serverOrder) {
		this.serverOrder = serverOrder;
	}

	public SingleOrder getSingleOrder() {
		return singleOrder;
	}

	public ComboOrder getComboOrder() {
		return comboOrder;
	}

	public void setSingleOrder(SingleOrder singleOrder) {
		this.singleOrder = singleOrder;
	}

	public void setComboOrder(ComboOrder comboOrder) {
		this.comboOrder = comboOrder;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("FinishFoodItem{");
		sb.append(" quickId = ").append(singleOrder.getQuickFinishId());
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Read live from the food, so the item follows any id later set on the food.
	 */
	public int getQuickFinishId() {
		return singleOrder.getQuickFinishId();
	}

	public FinishFoodItem getNext() {
		return next;
	}

	public void setNext(FinishFoodItem next) {
		this.next = next;
	}

	/**
	 * Appends at the tail by recursion, making one call per node already in the chain.
	 */
	public void addItem(FinishFoodItem item) {
		if (null == next) {
			next = item;
		} else {
			next.addItem(item);
		}
	}

	/**
	 * Counts as finished when the finished count reaches the ordered count or the line is
	 * cancelled.
	 */
	public boolean isFinish() {
		return singleOrder.getFinishNum() >= singleOrder.getNum() || singleOrder.isCancel();
	}
}

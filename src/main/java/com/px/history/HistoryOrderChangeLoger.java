/*
 * Logs each order event at debug level under the tag given at construction, writing the memo and
 * each order as Base64 text built with version 74, or the word null when an order is missing.
 */
package com.px.history;

import com.chen.util.Log;
import com.px.order.OrderChangeListener;
import com.px.order.ServerOrder;

public class HistoryOrderChangeLoger implements OrderChangeListener {

	private final String TAG;
	public HistoryOrderChangeLoger(String TAG) {
		this.TAG = TAG;
	}

	private String toString(ServerOrder order) {
		return order == null ? "null" : order
				.toBase64WithVersion(74);
	}

	@Override
	public void onAddOrder(String memo, ServerOrder order) {
		Log.d(TAG, "onAddOrder %s %s", memo, toString(order));
	}

	@Override
	public void onRemoveOrder(String memo, ServerOrder order) {
		Log.d(TAG, "onRemoveOrder %s %s", memo, toString(order));
	}

	@Override
	public void onOrderChange(String memo, ServerOrder oldOrder,
			ServerOrder newOrder) {
		// The old and new orders are logged in that order.
		Log.d(TAG, "onOrderChange %s %s %s", memo, toString(oldOrder),
				toString(newOrder));
	}

}

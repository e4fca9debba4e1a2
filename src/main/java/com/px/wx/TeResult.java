/*
 * Pairs a message result with the millisecond time it was created, and Te.clearMap compares that
 * time against the current time to evict cached results.
 */
package com.px.wx;

import com.chen.util.TimeTool;

public class TeResult {
	private final MessageData result;
	private final long time;

	public TeResult(MessageData result) {
		this.result = result;
		this.time = TimeTool.currentTimeMillis();
	}

	public MessageData getResult() {
		return result;
	}

	public long getTime() {
		return time;
	}

}

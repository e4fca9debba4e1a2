package com.px.wx.server;

/**
 * Outcome of one Processor operation for a hand-held terminal: success, a reason text to show and
 * the object asked for.
 */
public class Result<T> {
	private boolean success;
	private String reason;
	private T resulstObj;

	public Result(boolean success, T resulstObj) {
		this.success = success;
		this.resulstObj = resulstObj;
	}

	public Result(boolean success, String reason, T resulstObj) {
		this(success, resulstObj);
		this.reason = reason;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public T getResulstObj() {
		return resulstObj;
	}
}

/*
 * Validation hook for TimeInput: a non-null result rejects the chosen time and becomes the message
 * shown to the user.
 */
package com.px.view.uis;

public interface TimeInputChecker {
	/**
	 * @return 如果监测后，不通过，返回错误信息
	 */
	public String checkTime(long time);

}

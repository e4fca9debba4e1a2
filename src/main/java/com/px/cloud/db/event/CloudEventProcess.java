package com.px.cloud.db.event;

/**
 * Handles the polled cloud events of one type; registered with CloudEventModule by that type.
 */
public interface CloudEventProcess {
	public void processEvent(QueryCloudEvent aEvent);
}

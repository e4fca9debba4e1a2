package com.px.cloud.db.event;

import com.chen.json.JsonValue;

/**
 * Handles the MQ cloud events of one type; registered with CloudEventModule by that type.
 */
public interface CloudMqEventProcess {
	public void processEvent(int aType, JsonValue aEventData);
}

/*
 * Receives a text message body, flagged true when it arrived on the topic.
 */
package com.px.cloud.event.mq;

public interface CloudMqEventListener {
	void onReceiveEvent(String msg,boolean topic);
}

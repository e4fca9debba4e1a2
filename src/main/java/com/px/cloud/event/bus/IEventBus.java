/*
 * Callbacks an event bus provides: session id access and delivery of raw message payloads.
 */
package com.px.cloud.event.bus;

public interface IEventBus {
	void updateSessionid();
	String getSessionid();
	void processMessage(int type, int source, byte[] buf);
}

/*
 * Integer message type codes kept as constants; CUSTOM is 0 and the others run from 101 to 107.
 */
package com.px.cloud.event.bus;

public interface EventBusConstValue {

	final static int CUSTOM = 0;
	final static int ACK = 101;
	final static int HEARTBEAT = 102;
	final static int TOKEN_ERROR = 103;
	final static int HANDSHAKE = 104;
	final static int PULL_OFFLINE_MSGS= 105;
	final static int TARGET_SERVER_ERROR = 106;
	final static int NEW_JOIN = 107;
}

/*
 * Maps a transport name or a wire-format name to a new factory instance, returning null for any
 * name it does not support, so TcpTransportFactory and OpenWireFormatFactory are the only types it
 * builds.
 */
package org.apache.activemq.util;

import com.chen.util.ArrayTool;

import org.apache.activemq.openwire.OpenWireFormatFactory;
import org.apache.activemq.transport.TransportFactory;
import org.apache.activemq.transport.tcp.TcpTransportFactory;
import org.apache.activemq.wireformat.WireFormatFactory;

public class ChenFactory {
	private static final String TAG = "ChenFactory";
	
	private static final String[] Transports = { "tcp", "ssl", "udp", "nio",
			"nio+ssl", "multicast", };
	
	public TransportFactory newTransportFactory(String transportName) {
		TransportFactory entity = null;
		int off = ArrayTool.findObj(Transports, transportName);
		// Only a result of 0 from findObj, matching "tcp" at index 0 of Transports, builds a
		// factory, and every other result leaves entity null.
		switch (off) {
		case 0:
			entity = new TcpTransportFactory();
			break;
		}
		return entity;
	}
	
	public WireFormatFactory newWireFormatFactory(String formatName) {
		WireFormatFactory entity = null;
		// Calling equals on the literal makes a null formatName return null instead of throwing.
		if ("default".equals(formatName)) {
			entity = new OpenWireFormatFactory();
		}
		return entity;
	}
}

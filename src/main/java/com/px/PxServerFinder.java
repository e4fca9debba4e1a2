package com.px;

import com.chen.find.FindCallBack;
import com.chen.login.PxServerInfo;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the servers answering RestaurantFindServer: sends message 136/11 to each group or
 * broadcast address on the port a few times and reads the answers 12 {uuid, host name, restaurant
 * name_version}. Blocks until the rounds end, the callback ends it or close is called.
 */
public class PxServerFinder {
	private static final String TAG = "PxServerFinder";
	private static final int ROUNDS = 6;
	private volatile DatagramSocket socket;
	private volatile boolean closed = false;

	public void findServers(int port, FindCallBack<PxServerInfo> callBack, String... addrs) {
		List<PxServerInfo> found = new ArrayList<PxServerInfo>();
		try {
			DatagramSocket so = new DatagramSocket();
			socket = so;
			so.setBroadcast(true);
			so.setSoTimeout(500);
			AccessOut req = Message.encodeCryptMessage(null, PxCommunication.MAGIC_STR, 136, 11);
			byte[] buf = new byte[2048];
			for (int round = 0; round < ROUNDS && !closed; round++) {
				for (String addr : addrs) {
					try {
						so.send(new DatagramPacket(req.getBuf(), req.size(), InetAddress.getByName(addr), port));
					} catch (Throwable e) {
						Log.d(TAG, "send %s fail %s", addr, e);
					}
				}
				long end = System.currentTimeMillis() + 1000;
				while (!closed && System.currentTimeMillis() < end) {
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					try {
						so.receive(packet);
					} catch (SocketTimeoutException e) {
						continue;
					}
					PxServerInfo server = parse(new AccessOut(Arrays.copyOf(buf, packet.getLength())), packet.getAddress());
					if (server != null && !found.contains(server) && callBack.onChecked(server)) {
						found.add(server);
						if (!callBack.onFind(server)) {
							return;
						}
					}
				}
			}
		} catch (Throwable e) {
			if (!closed) {
				Log.e(TAG, e);
			}
		} finally {
			close();
		}
	}

	private static PxServerInfo parse(AccessOut data, InetAddress address) {
		StringArrayList list = new StringArrayList();
		Message.decodeCryptMessage(null, data, PxCommunication.MAGIC_STR, list);
		if (list.size() < 4 || NumTool.atoi(list.get(0)) != 12) {
			return null;
		}
		PxServerInfo info = new PxServerInfo(address.getHostAddress());
		info.setUuid(list.get(1));
		info.setPcName(list.get(2));
		info.setDesc(list.get(3));
		info.setState(1);
		return info;
	}

	public void close() {
		closed = true;
		DatagramSocket so = socket;
		if (so != null) {
			so.close();
		}
	}
}

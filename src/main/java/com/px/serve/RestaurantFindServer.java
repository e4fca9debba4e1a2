/*
 * Answers discovery datagrams on a multicast group so clients can find this server. processInput
 * decrypts each packet with key "px". It replies to the sender's address and port only when the
 * first two fields are 136 and 11, sending type 12 with the cloud UUID, the host name and
 * "restaurant name_version". Any other packet is only logged.
 */
package com.px.serve;

import com.chen.find.FindServer;
import com.chen.io.DataInput;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.thread.ThreadTool;
import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class RestaurantFindServer extends FindServer {

	private static final String TAG = "RestaurantFindServer";

	private final PxModuleManager context;

	public RestaurantFindServer(String group, int port, PxModuleManager context) {
		super(group, port);
		this.context = context;
		// Starting the server also starts a background task that clears old logs under the
		// database parent folder.
		ThreadTool.excute(new ClearHistoryLogTask(context.getDbManager().getParent(), context.getRuntimeModule()));
	}

	/**
	 * Falls back to a fixed default name when the local host name cannot be resolved.
	 */
	private static String getName() {
		String hostname = "默认名";
		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (Exception e1) {
			Log.e(TAG, e1);
		}
		return hostname;
	}

	@Override
	public void processInput(MulticastSocket socketServer, DataInput input, InetAddress address, int port, String hostAddress) {
		StringArrayList list = new StringArrayList();
		Message.decodeCryptMessage(null, input, "px", list);
		if (list.size() > 1 && NumTool.atoi(list.get(0)) == 136 && NumTool.atoi(list.get(1)) == 11) {
			if (!socketServer.isClosed()) {
				CloudAccount cloudAccount = context.getSetModule().getCloudAccount();
				String name = context.getSetModule().getRestaurantName() + "_" + context.getRuntimeModule().getVersion();
				// The pooled buffer is released in the finally block even if encoding or sending
				// fails.
				AccessOut msgBuf = AccessOut.getFromPool();
				try {
					AccessOut out = Message.encodeCryptMessage(msgBuf, null, "px", 12, cloudAccount.getUuid(), getName(), name);
					try {
						DatagramPacket datagramPacket = new DatagramPacket(out.getBuf(), out.size(), address, port);
						socketServer.send(datagramPacket);
					} catch (Exception e) {
						Log.e(TAG, e);
					}
				} finally {
					IOTool.safeClose(msgBuf);
				}
			}
		} else {
			// Logs which check failed: too few fields, or the pair of type values received.
			String info = list.size() <= 1 ? "list.size()<2" : "invalide type " + list.get(0) + "," + list.get(1);
			Log.i(TAG, hostAddress + " invalid getIpMessage:" + info);
		}

	}

	/**
	 * Sets the buffer size used for incoming datagrams to 32.
	 */
	@Override
	public int getBufSize() {
		return 32;
	}
}

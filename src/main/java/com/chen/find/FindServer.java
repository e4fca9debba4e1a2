package com.chen.find;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;

/**
 * Answers discovery requests: listens on the UDP port, joined to the multicast group, and hands
 * every packet to processInput on its own thread until close.
 */
public abstract class FindServer implements Runnable {
	private static final String TAG = "FindServer";
	private final String group;
	private final int port;
	private volatile MulticastSocket socket;
	private volatile boolean closed = false;

	public FindServer(String group, int port) {
		this.group = group;
		this.port = port;
	}

	public abstract void processInput(MulticastSocket socketServer, DataInput input, InetAddress address, int port,
			String hostAddress);

	public int getBufSize() {
		return 1024;
	}

	public void start() {
		Thread t = new Thread(this, TAG);
		t.setDaemon(true);
		t.start();
	}

	public void close() {
		closed = true;
		MulticastSocket so = socket;
		if (so != null) {
			so.close();
		}
	}

	@Override
	public void run() {
		try {
			MulticastSocket so = new MulticastSocket(port);
			socket = so;
			try {
				so.joinGroup(InetAddress.getByName(group));
			} catch (Throwable e) {
				Log.w(TAG, "joinGroup %s fail %s", group, e);
			}
			byte[] buf = new byte[getBufSize()];
			while (!closed) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				so.receive(packet);
				InetAddress address = packet.getAddress();
				processInput(so, new AccessOut(Arrays.copyOf(buf, packet.getLength())), address, packet.getPort(),
						address.getHostAddress());
			}
		} catch (Throwable e) {
			if (!closed) {
				Log.e(TAG, e);
			}
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}

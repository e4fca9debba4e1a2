/*
 * Client connection over a SocketChannel that is either opened from addr and port on demand or
 * wraps a channel given to the constructor. connect opens the channel, waits for the connection
 * and hands its socket streams to StreamConnector. checkLogin reconnects and logs in again
 * whenever fd is null, and isClosed reports that state.
 */
package com.chen.message.impl;

import com.chen.message.IBaseClient;
import com.chen.util.IOTool;
import com.chen.util.Log;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * 
 * SocketChannelImpl 继承流式连接器的SocketChannel实现类
 * 
 * 负责客户机对于服务器的socket通信
 */
public class SocketChannelImpl extends StreamConnector {

	private static final String TAG = "SocketChannelImpl";
	
	//ip 端口 SocketChannel
	private final String addr;
	private final int port;
	private SocketChannel fd;
	
	/**
	 * 构造
	 * 
	 * @param addr ip地址
	 * @param port 端口号
	 */
	public SocketChannelImpl(String addr, int port) {
		fd = null;
		this.addr = addr;
		this.port = port;
	}
	
	/**
	 * 构造
	 * 
	 * @param fd SocketChannel
	 */
	public SocketChannelImpl(SocketChannel fd) {
		this.fd = fd;
		addr = null;
		port = 0;
	}
	
	@Override
	public SocketChannel getFd() {
		return fd;
	}
	
	@Override
	public int connect() {
		int err = 0;
		try {
			fd = SocketChannel.open();
			// This timeout applies to reads on the socket streams once the channel is switched
			// back to blocking mode.
			fd.socket().setSoTimeout(5000);
			fd.configureBlocking(false);
			fd.connect(new InetSocketAddress(addr, port));
			// 非阻塞连接, 最多等待约1.5秒
			boolean ok = false;
			for (int i = 0; i < 150; i++) {
				IOTool.safeSleep(10);
				if (fd.finishConnect()) {
					ok = true;
					break;
				}
			}
			if (ok) {
				// Blocking mode is restored before the streams are taken, since a channel socket's
				// streams throw IllegalBlockingModeException in non-blocking mode.
				fd.configureBlocking(true);
				setIn(fd.socket().getInputStream());
				setOut(fd.socket().getOutputStream());
			} else {
				err = 10001;
				close();
			}
		} catch (Throwable e) {
			err = 10001;
			close();
		}
		return err;
	}

	@Override
	public boolean checkLogin(IBaseClient client) {
		boolean result = true;
		SocketChannel old = fd;
		// Only an instance built from addr and port can reconnect. After a new connection, the
		// code from connect goes to client.setState, and a nonzero login result makes this return
		// false. An already open fd returns true without logging in.
		if (fd == null && addr != null) {
			client.setState(connect());
			if (fd != null) {
				if (old != fd) {
					if (client.login() != 0)
						result = false;
				}
			} else
				result = false;
		} else if (fd == null)
			result = false;
		return result;
	}

	@Override
	public void close() {
		super.close();
		if (fd != null) {
			try {
				fd.close();
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
			fd = null;
		}
	}

	@Override
	public void setRecvTimeout(int timeout) {
		if (fd != null) {
			try {
				fd.socket().setSoTimeout(timeout);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
	}

	@Override
	public boolean isClosed() {
		return fd == null;
	}
	
}

/*
 * Client connection over a plain Socket, either opened from addr and port on demand or wrapping a
 * socket given to the constructor, whose streams are handed to StreamConnector right away.
 * checkLogin reconnects and logs in again whenever fd is null and addr is known. close releases
 * the socket and sets fd to null.
 */
package com.chen.message.impl;

import com.chen.message.IBaseClient;
import com.chen.util.Log;
import com.chen.util.NetTool;

import java.io.IOException;
import java.net.Socket;

/**
 * 
 * SocketImpl 继承流式连接器的Socket实现类
 * 
 * 负责客户机对于服务器的Socket通信
 */
public class SocketImpl extends StreamConnector {

	private static final String TAG = "SocketImpl";
	
	//ip 端口 Socket
	private final String addr;
	private final int port;
	private Socket fd;

	/**
	 * 构造
	 * 
	 * @param addr ip地址
	 * @param port 端口号
	 */
	public SocketImpl(String addr, int port) {
		fd = null;
		this.addr = addr;
		this.port = port;
	}

	/**
	 * 构造
	 * 
	 * @param fd socket
	 * @throws IOException
	 */
	public SocketImpl(Socket fd) throws IOException {
		this.fd = fd;
		addr = null;
		port = 0;
		setIn(fd.getInputStream());
		setOut(fd.getOutputStream());
	}

	@Override
	public int connect() {
		int err = 0;
		try {
			fd = NetTool.connect(addr, port, 5000);
			// If NetTool.connect returns null, the error stays 0 but fd stays null, so checkLogin
			// still reports false.
			if (fd != null) {
				setIn(fd.getInputStream());
				setOut(fd.getOutputStream());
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
		Socket old = fd;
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
		// The StreamConnector side is closed before the socket, and fd is cleared even if closing
		// throws, so isClosed turns true.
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
				fd.setSoTimeout(timeout);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
	}

	@Override
	public Object getFd() {
		return fd;
	}

	@Override
	public boolean isClosed() {
		return fd == null;
	}

}

package com.chen.nio;

import com.chen.util.thread.ThreadPool;

import java.nio.ByteBuffer;

/**
 * One connection served by a NioWorker. processRead is called when the channel is readable, with
 * the worker's shared read buffer; onWrite when queued output can go on. Both return false when
 * the session has closed.
 */
public interface NioSession {
	boolean processRead(ThreadPool tp, ByteBuffer readBuf);

	boolean onWrite();

	void close();
}

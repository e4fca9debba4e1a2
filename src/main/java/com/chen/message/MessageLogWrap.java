/*
 * Wraps another MessageSender and records outgoing responses in an ActionLog before forwarding
 * each call. The log entry is written first, so a send that fails is still logged. Binary payloads
 * are logged as BASE64 text. The messageID sends, readData, close and the crypt and magic
 * accessors forward without logging. The Saveable overloads serialize into a pooled AccessOut and
 * then call this class's own byte-array gzip send, so they are logged too; the pooled buffer is
 * released after the send.
 */
package com.chen.message;

import com.chen.nio.AsyncSession;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;

public class MessageLogWrap implements MessageSender {

	private static final String TAG = "MessageLogWrap";
	private final MessageSender msg;
	private final ActionLog actionLog;

	/**
	 * An AsyncSession is stored as the MessageSender, so the session type must implement that
	 * interface.
	 */
	public MessageLogWrap(AsyncSession connection, ActionLog actionLog) {
		this.msg = connection;
		this.actionLog = actionLog;
	}

	@Override
	public int sendMsg(StringArrayList args) {
		actionLog.logResponse(args);
		return msg.sendMsg(args);
	}

	@Override
	public int sendMsg(Object... args) {
		actionLog.logResponse(args);
		return msg.sendMsg(args);
	}

	@Override
	public int sendMsgWithData(int ok, byte[] data, int off, int dataLen) {
		// The whole data range is encoded into the log entry before the wrapped call is made.
		actionLog.logResponse("sendMsgWithData", ok, BASE64.encode(data, off, dataLen));
		return msg.sendMsgWithData(ok, data, off, dataLen);
	}

	@Override
	public int sendMsgWithData(int ok, AccessOut ao) {
		actionLog.logResponse("sendMsgWithData", ok, BASE64.encode(ao));
		return msg.sendMsgWithData(ok, ao);
	}

	@Override
	public int sendMsgWithDataGzip(int ok, byte[] data, int off, int dataLen) {
		actionLog.logResponse("sendMsgWithDataGzip", ok, BASE64.encode(data, off, dataLen));
		return msg.sendMsgWithDataGzip(ok, data, off, dataLen);
	}

	@Override
	public int sendMsgWithDataGzip(int ok, AccessOut ao) {
		actionLog.logResponse("sendMsgWithDataGzip", ok, BASE64.encode(ao));
		return msg.sendMsgWithDataGzip(ok, ao);
	}

	@Override
	public int sendMsgWithData(String messageID, byte[] data, int off, int dataLen) {
		// Sends keyed by a message ID are not recorded in the ActionLog.
		return msg.sendMsgWithData(messageID, data, off, dataLen);
	}

	@Override
	public int sendMsgWithData(String messageID, AccessOut ao) {
		return msg.sendMsgWithData(messageID, ao);
	}

	@Override
	public int sendMsgWithDataGzip(String messageID, byte[] data, int off, int dataLen) {
		return msg.sendMsgWithDataGzip(messageID, data, off, dataLen);
	}

	@Override
	public int sendMsgWithDataGzip(String messageID, AccessOut ao) {
		return msg.sendMsgWithDataGzip(messageID, ao);
	}

	@Override
	public int readData(int len, ReadCallback callBack) {
		return msg.readData(len, callBack);
	}

	@Override
	public Crypt getCrypt() {
		return msg.getCrypt();
	}

	@Override
	public int writeData(byte[] enc, int off, int len) {
		// Raw writes go to logWriteData, kept apart from logResponse.
		actionLog.logWriteData(BASE64.encode(enc, off, len));
		return msg.writeData(enc, off, len);
	}

	@Override
	public void close() {
		msg.close();
	}

	@Override
	public String getMagic() {
		return msg.getMagic();
	}

	@Override
	public void setCrypt(Crypt crypt) {
		msg.setCrypt(crypt);
	}

	@Override
	public int sendCryptMsg(Crypt crypt, Object... args) {
		actionLog.logResponse(args);
		return msg.sendCryptMsg(crypt, args);
	}

	@Override
	public boolean isAsync() {
		return msg.isAsync();
	}

	@Override
	public <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T[] datas, int dataVersion) {
		// If serialization fails, the error is logged and rethrown unchecked, and nothing is sent.
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				Saveable.writeSaveableArray(ao, datas, dataVersion);
			} catch (Throwable e) {
				Log.e(TAG, e);
				throw new RuntimeException(e);
			}
			// This calls this class's own method rather than msg directly, so the payload is
			// logged before forwarding.
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		} finally {
			// The pooled buffer is released even when the send throws.
			IOTool.safeClose(ao);
		}
	}

	@Override
	public final <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T data, int dataVersion) {
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				data.write(ao, dataVersion);
			} catch (Throwable e) {
				Log.e(TAG, e);
				throw new RuntimeException(e);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		} finally {
			IOTool.safeClose(ao);
		}
	}

	@Override
	public <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T[] datas, int dataVersion, int dataOption) {
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				Saveable.writeSaveableArray(ao, datas, dataVersion, dataOption);
			} catch (Throwable e) {
				Log.e(TAG, e);
				throw new RuntimeException(e);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		} finally {
			IOTool.safeClose(ao);
		}
	}

	@Override
	public final <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T data, int dataVersion, int dataOption) {
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				data.write(ao, dataVersion, dataOption);
			} catch (Throwable e) {
				Log.e(TAG, e);
				throw new RuntimeException(e);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		} finally {
			IOTool.safeClose(ao);
		}
	}
}

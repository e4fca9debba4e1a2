/*
 * Base for senders that encode messages with the current crypt and magic and hand the bytes to a
 * subclass through sendData. Text messages are encoded into one shared writeBuffer, so every
 * sendMsg variant is synchronized. Data messages first send a header built by a SendData object,
 * which holds the optionally gzipped and encrypted payload and its lengths, and then write the
 * payload only if the header was sent with result 0. The Saveable overloads serialise into a
 * pooled buffer and reuse the byte-array path.
 */
package com.chen.message;

import com.chen.message.data.CryptSendData;
import com.chen.message.data.GzipCryptSendData;
import com.chen.message.data.SendData;
import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;

public abstract class BaseMessageSender implements MessageSender {
	private static final String TAG = "BaseMessageSender";
	
	protected Crypt crypt;
	/**
	 * Reused for every encoded message, which is why the methods that write into it hold the
	 * object lock.
	 */
	protected AccessOut writeBuffer;
	protected String magic;
	
	/**
	 * @param magic The magic included when encoding every sent message
	 */
	public BaseMessageSender(String magic) {
		writeBuffer = new AccessOut(512, false);
		this.magic = magic;
	}
	
	@Override
	public final String getMagic() {
		return this.magic;
	}
	
	public final void setMagic(String magic) {
		this.magic = magic;
	}
	
	@Override
	public final void setCrypt(Crypt c) {
		crypt = c;
	}
	
	@Override
	public final Crypt getCrypt() {
		return crypt;
	}
	
	/**
	 * Subclasses deliver the encoded buffer; msg is only a label naming the caller.
	 */
	protected abstract int sendData(AccessOut ao, String msg);
	
	/**
	 * mergeEndArgs adds the SendData's own length fields to the given args; a zero-length payload
	 * sends the header alone.
	 */
	private int sendData(SendData sd, Object... args) {
		int ret = sendMsg(sd.mergeEndArgs(args));
		if(ret == 0) {
			if(sd.getSendDataLen() > 0) {
				ret = writeData(sd.getSendData(), 0, sd.getSendDataLen());
			}
		}
		return ret;
	}
	
	@Override
	public final int sendMsgWithDataGzip(int ok, byte[] data, int off, int dataLen) {
		// The ok code is sent as a string argument ahead of the length fields.
		return sendData(new GzipCryptSendData(data, off, dataLen, crypt), String.valueOf(ok));
	}
	
	@Override
	public final int sendMsgWithData(int ok, byte[] data, int off, int dataLen) {
		return sendData(new CryptSendData(data, off, dataLen, crypt), String.valueOf(ok));
	}
	
	@Override
	public final int sendMsgWithData(int ok, AccessOut ao) {
		// A null buffer still sends a message, with an empty payload.
		return ao == null ? sendMsgWithData(ok, (byte[])null, 0, 0) : sendMsgWithData(ok, ao.getBuf(), 0, ao.size());
	}
	
	@Override
	public final int sendMsgWithDataGzip(int ok, AccessOut ao) {
		return ao == null ? sendMsgWithDataGzip(ok, (byte[])null, 0, 0) : sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
	}
	
	@Override
	public final <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T []datas, int dataVersion) {
		// Serialisation errors are logged and rethrown as RuntimeException; the pooled buffer is
		// closed in finally whether sending succeeds or not.
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				Saveable.writeSaveableArray(ao, datas, dataVersion);
			}catch(Throwable ex) {
				Log.e(TAG, ex);
				throw new RuntimeException(ex);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		}finally {
			IOTool.safeClose(ao);
		}
	}
	
	@Override
	public final <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T data, int dataVersion) {
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				data.write(ao, dataVersion);
			}catch(Throwable ex) {
				Log.e(TAG, ex);
				throw new RuntimeException(ex);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		}finally {
			IOTool.safeClose(ao);
		}
	}
	
	@Override
	public final <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T []datas, int dataVersion, int dataOption) {
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				Saveable.writeSaveableArray(ao, datas, dataVersion, dataOption);
			}catch(Throwable ex) {
				Log.e(TAG, ex);
				throw new RuntimeException(ex);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		}finally {
			IOTool.safeClose(ao);
		}
	}
	
	@Override
	public final <T extends Saveable<T>> int sendMsgWithDataGzip(int ok, T data, int dataVersion, int option) {
		AccessOut ao = AccessOut.getFromPool();
		try {
			try {
				data.write(ao, dataVersion, option);
			}catch(Throwable ex) {
				Log.e(TAG, ex);
				throw new RuntimeException(ex);
			}
			return sendMsgWithDataGzip(ok, ao.getBuf(), 0, ao.size());
		}finally {
			IOTool.safeClose(ao);
		}
	}
	
	@Override
	public final int sendMsgWithData(String messageID, byte data[], int off, int dataLen) {
		// The messageID is followed by a fixed "0" field before the data header fields.
		return sendData(new CryptSendData(data, off, dataLen, crypt), messageID, "0");
	}
	
	@Override
	public final int sendMsgWithData(String messageID, AccessOut ao) {
		return ao == null ? sendMsgWithData(messageID, (byte[])null, 0, 0) : sendMsgWithData(messageID, ao.getBuf(), 0, ao.size());
	}
	
	@Override
	public final int sendMsgWithDataGzip(String messageID, byte data[], int off, int dataLen) {
		return sendData(new GzipCryptSendData(data, off, dataLen, crypt), messageID, "0");
	}
	
	@Override
	public final int sendMsgWithDataGzip(String messageID, AccessOut ao) {
		return ao == null ? sendMsgWithDataGzip(messageID, (byte[])null, 0, 0) : sendMsgWithDataGzip(messageID, ao.getBuf(), 0, ao.size());
	}
	
	/**
	 * Unlike the other sendMsg variants this one is not final, so subclasses may override it.
	 */
	@Override
	public synchronized int sendMsg(StringArrayList sa) {
		return sendData(Message.encodeCryptMessage(writeBuffer, crypt, magic, sa), "sendMsg StringArrayList");
	}
	
	@Override
	public final synchronized int sendMsg(Object ...arg) {
		return sendData(Message.encodeCryptMessage(writeBuffer, crypt, magic, null, arg), "sendMsg");
	}
	
	public final synchronized int sendMsg(String preArgs[], Object ...arg) {
		return sendData(Message.encodeCryptMessage(writeBuffer, crypt, magic, preArgs, arg), "sendMsgWithPreArg");
	}
	
	public final synchronized int sendMsg2(int type, int action, Object ...arg) {
		return sendData(Message.encodeCryptMessage2(writeBuffer, crypt, magic, type, action, arg), "sendMsg2");
	}
	
	public final synchronized int sendMsg2(String type, String action, Object ...arg) {
		return sendData(Message.encodeCryptMessage2(writeBuffer, crypt, magic, type, action, arg), "sendMsg2");
	}
	
	@Override
	public final synchronized int sendCryptMsg(Crypt crypt, Object ... arg) {
		// Encodes with the crypt passed in, not the field, for this one message only; the stored
		// crypt is unchanged.
		return sendData(Message.encodeCryptMessage(writeBuffer, crypt, magic, arg), "sendCryptMsg");
	}
	
	/**
	 * Exposes the shared buffer; callers touching it outside the lock can race with concurrent
	 * sends.
	 */
	public AccessOut getWriteBuffer() {
		return writeBuffer;
	}
}

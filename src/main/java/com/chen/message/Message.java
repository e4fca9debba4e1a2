/*
 * Frames string messages for a stream connection and sends or receives them through a Connector.
 * encodeMessage reserves a header, then writes a magic string and UTF fields. encodePackage fills
 * that 4-byte header with the plain length and the encrypted length, encrypting the payload when a
 * Crypt is given. decodeCryptMessage reads the header and undoes any encryption, and decodeMessage
 * checks the magic before collecting fields into a StringArrayList. The read and write methods
 * need openConnect first; they check the connector through checkConn and report failures as
 * integer codes instead of throwing.
 */
package com.chen.message;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.Log;
import com.chen.util.StringArrayList;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class Message extends BaseMessageSender {
	private static final boolean DEBUG = false;

	private static final String TAG = "Message";
	private int readTimeout = 60000;
	private int writeTimeout = 20000;
	/**
	 * Header lengths are read as unsigned shorts, so they never exceed 65535; the default 409600
	 * cap never rejects a frame, and only a lower value set here does.
	 */
	public static int MAX_MESSAGE_SIZE = 400 * 1024;
	private Connector connector;

	public Message(String magic) {
		super(magic);
	}

	public Message(String magic, Crypt crypt) {
		super(magic);
		this.crypt = crypt;
	}

	public Connector getConnector() {
		return connector;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		// Zero or negative values are ignored and the previous timeout stays; the same holds for
		// setWriteTimeout.
		if (readTimeout > 0) {
			this.readTimeout = readTimeout;
		}
	}

	public void setWriteTimeout(int writeTimeout) {
		if (writeTimeout > 0) {
			this.writeTimeout = writeTimeout;
		}
	}

	/**
	 * Reuses dout after resetting it, or allocates 512 bytes. writeSkip(skip) leaves room for the
	 * header that encodePackage fills later. A write error is only logged, and the partly written
	 * buffer is still returned.
	 */
	public static AccessOut encodeMessage(AccessOut dout, int skip, String magic, Object[] preArgs, Object[] args) {
		if (dout == null) {
			dout = new AccessOut(512);
		} else {
			dout.resetInOut();
		}
		try {
			dout.writeSkip(skip);
			dout.writeUTF(magic);
			dout.writeObjectArray(preArgs);
			dout.writeObjectArray(args);
			dout.close();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return dout;
	}

	public static AccessOut encodeMessage(AccessOut dout, int skip, String magic, StringArrayList args) {
		if (dout == null) {
			dout = new AccessOut(512);
		} else {
			dout.resetInOut();
		}
		try {
			dout.writeSkip(skip);
			dout.writeUTF(magic);
			// A null args throws here; the catch below logs it and the buffer holds only the skip
			// and the magic.
			int size = args.size();
			for (int i = 0; i < size; i++)
				dout.writeUTF(args.get(i));
			dout.close();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return dout;
	}

	// Fills the 4-byte header: plain length, then encrypted length (0 when unencrypted)
	private static AccessOut encodePackage(Crypt crypt, AccessOut ao) {
		// The payload is everything after the 4 header bytes: 4 + 20 payload bytes gives size 24,
		// srclen 20, and an unencrypted header of 20, 0.
		int srclen = ao.size() - 4;
		if (crypt == null) {
			ao.writeShort(srclen, 0);
			ao.writeShort(0, 2);
		} else {
			// The buffer is reset and rebuilt as header plus ciphertext, so it grows to 4 +
			// msg.length while the first short still records the plain length.
			byte[] msg = crypt.encrypt(ao.getBuf(), 4, srclen);
			ao.reset();
			ao.writeShort(srclen);
			ao.writeShort(msg.length);
			ao.write(msg);
		}
		return ao;
	}

	/**
	 * Every encodeCryptMessage variant passes skip 4, matching the 4-byte header that
	 * encodePackage writes at offsets 0 and 2.
	 */
	public static AccessOut encodeCryptMessage(AccessOut dout, Crypt crypt, String magic, String[] preArgs,
											   Object... args) {
		return encodePackage(crypt, encodeMessage(dout, 4, magic, preArgs, args));
	}

	public static AccessOut encodeCryptMessage(AccessOut dout, Crypt crypt, String magic, Object... args) {
		return encodePackage(crypt, encodeMessage(dout, 4, magic, null, args));
	}

	public static AccessOut encodeCryptMessage(Crypt crypt, String magic, Object... args) {
		return encodePackage(crypt, encodeMessage(null, 4, magic, null, args));
	}

	public static AccessOut encodeCryptMessage(AccessOut dout, Crypt crypt, String magic, StringArrayList args) {
		return encodePackage(crypt, encodeMessage(dout, 4, magic, args));
	}

	public static AccessOut encodeCryptMessage2(AccessOut dout, Crypt crypt, String magic, int type, int action,
												Object... args) {
		// The type and action ints are written as decimal strings, the same form as the String
		// overload below.
		return encodePackage(crypt, encodeMessage(dout, 4, magic, new Object[]{String.valueOf(type), String.valueOf(action)}, args));
	}

	public static AccessOut encodeCryptMessage2(AccessOut dout, Crypt crypt, String magic, String type, String action,
												Object... args) {
		return encodePackage(crypt, encodeMessage(dout, 4, magic, new Object[]{type, action}, args));
	}

	/**
	 * Returns 0 when the magic matches and 10006 on a mismatch or any exception. Fields read
	 * before a failed readUTF stay in list, and the result is still 0.
	 */
	public static int decodeMessage(byte[] data, String magic, StringArrayList list) {
		int err = 10006;
		try {
			AccessOut din = new AccessOut(data);
			String str = din.readUTF();
			if (str.equals(magic)) {
				while (true) {
					// Reading stops once at most one byte remains, and no field is read from that
					// tail.
					if (din.available() <= 1)
						break;
					try {
						String str1 = din.readUTF();
						list.add(str1);
					} catch (IOException e) {
						Log.e(TAG, e);
						break;
					} catch (Throwable e) {
						Log.e(TAG, e);
						break;
					}
				}
				din.close();
				err = 0;
			} else {
				err = 10006;
				Log.e(TAG, "invalid magic need=%s real=%s", magic, str);
				din.close();
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return err;
	}

	/**
	 * Codes: 9999 on socket timeout, 10003 on a bad header or read failure, 10009 for an encrypted
	 * frame with no Crypt, 10010 if decryption gives null. An unencrypted frame that decodes well
	 * returns -1, and an encrypted one returns 0, so callers can tell the two apart.
	 */
	public static int decodeCryptMessage(Crypt crypt, DataInput in, String magic, StringArrayList list) {
		try {
			int len = in.readUnsignedShort();
			int enclen = in.readUnsignedShort();
			// len must be positive even for encrypted frames. enclen 0 marks a plain frame of len
			// bytes.
			if (len > 0 && len < MAX_MESSAGE_SIZE && enclen < MAX_MESSAGE_SIZE) {
				byte[] b;
				if (enclen > 0) {
					b = new byte[enclen];
					in.readFully(b, 0, enclen);
					if (crypt == null)
						return 10009;
					b = crypt.decrypt(b);
					if (b == null)
						return 10010;
				} else {
					b = new byte[len];
					in.readFully(b, 0, len);
				}

				int decodeMessage = decodeMessage(b, magic, list);
				if (decodeMessage == 0 && enclen <= 0) {
					decodeMessage = -1;
				}
				return decodeMessage;
			}
		} catch (SocketTimeoutException e) {
			return 9999;
		} catch (Throwable e) {
		}
		return 10003;
	}

	/**
	 * Same logic as the DataInput overload, but reads from the Connector.
	 */
	public static int decodeCryptMessage(Crypt crypt, Connector in, String magic, StringArrayList list) {
		try {
			int len = in.readUnsignedShort();
			int enclen = in.readUnsignedShort();
			if (len > 0 && len < MAX_MESSAGE_SIZE && enclen < MAX_MESSAGE_SIZE) {
				byte[] b;
				if (enclen > 0) {
					b = new byte[enclen];
					in.readFully(b, 0, enclen);
					if (crypt == null)
						return 10009;
					b = crypt.decrypt(b);
					if (b == null)
						return 10010;
				} else {
					b = new byte[len];
					in.readFully(b, 0, len);
				}

				int decodeMessage = decodeMessage(b, magic, list);
				if (decodeMessage == 0 && enclen <= 0) {
					decodeMessage = -1;
				}
				return decodeMessage;
			}
		} catch (SocketTimeoutException e) {
			return 9999;
		} catch (Throwable e) {
		}
		return 10003;
	}

	public int recvMsg(StringArrayList list) {
		int err = checkConn();
		if (err == 0) {
			// The receive timeout is set on each call, so a change made with setReadTimeout takes
			// effect on the next message.
			connector.setRecvTimeout(readTimeout);
			err = decodeCryptMessage(crypt, connector, magic, list);
		}
		return err;
	}

	public int readData(byte[] b, int off, int len) {
		int err = checkConn();
		if (err == 0) {
			err = 10003;
			try {
				connector.readFully(b, off, len);
				err = 0;
			} catch (Throwable e) {
			}
		}
		return err;
	}

	@Override
	public int writeData(byte[] b, int off, int len) {
		int err = checkConn();
		if (err == 0) {
			err = 10002;
			try {
				connector.write(b, off, len);
				connector.flush();
				err = 0;
			} catch (Throwable e) {
			}
		}
		return err;
	}

	/**
	 * Writes in slices of bufSize and reports each slice to callBack, then flushes once. For
	 * example, len 10000 with bufSize 4096 writes 4096, 4096, then 1808. bufSize must be positive:
	 * with 0, writeLen stays 0 and the loop never ends.
	 */
	public int writeData(byte[] b, int off, int len, ProcessCallBack callBack, int bufSize) {
		int err = checkConn();
		if (err == 0) {
			err = 10002;
			try {
				while (len > 0) {
					int writeLen = Math.min(len, bufSize);
					connector.write(b, off, writeLen);
					off += writeLen;
					len -= writeLen;
					if (callBack != null) {
						callBack.addValue(writeLen);
					}
				}
				connector.flush();
				err = 0;
			} catch (Throwable e) {
			}
		}
		return err;
	}

	public byte[] decrypt(byte[] data) {
		if (crypt != null) {
			data = crypt.decrypt(data);
		}
		return data;
	}

	/**
	 * A null connector is ignored and the current one is kept.
	 */
	public final void openConnect(Connector connector) {
		if (connector != null) {
			this.connector = connector;
		}
	}

	@Override
	public void close() {
		if (connector != null)
			connector.close();
	}

	@Override
	public int readData(int len, ReadCallback callBack) {
		// Synchronous: the callback runs before return with the status code and the buffer, even
		// on failure, when the buffer may be only partly filled.
		byte[] data = new byte[len];
		int ret = readData(data, 0, len);
		callBack.onReadEnd(ret, data);
		return ret;
	}

	@Override
	public boolean isAsync() {
		return false;
	}

	/**
	 * Allows ten times the read timeout and reads at most 4096 bytes per call. Cancellation is
	 * checked after each chunk is counted and returns 10003, as does end of stream. A len of 0 or
	 * less skips the loop and also returns 10003.
	 */
	public int readData(byte[] data, int off, int len, ProcessCallBack callBack) {
		int err = checkConn();
		if (err == 0) {
			connector.setRecvTimeout(readTimeout * 10);
			err = 10003;
			while (len > 0) {
				try {
					int l = connector.read(data, off, Math.min(4096, len));
					if (l > 0) {
						off += l;
						len -= l;
						if (callBack != null) {
							callBack.addValue(l);
							if (callBack.isCancel()) {
								err = 10003;
								break;
							}
						}
						if (len <= 0) {
							err = 0;
							break;
						}
					} else {
						err = 10003;
						break;
					}
				} catch (Throwable e) {
					err = 10003;
					break;
				}
			}
		}
		return err;
	}

	@Override
	protected int sendData(AccessOut data, String method) {
		int err = checkConn();
		if (err == 0) {
			if (data == null || data.size() <= 0) {
				err = 0;
			}
			else {
				try {
					connector.setSendTimeout(writeTimeout);
					connector.write(data.getBuf(), 0, data.size());
					connector.flush();
					err = 0;
				} catch (Throwable e) {
					Log.e(TAG, method, e);
					err = 10002;
				}
			}
		}
		return err;
	}

	private int checkConn() {
		// 10001 when no connector is set, 10014 when it is closed, otherwise 0.
		return connector != null ? (connector.isClosed() ? 10014 : 0) : 10001;
	}
}

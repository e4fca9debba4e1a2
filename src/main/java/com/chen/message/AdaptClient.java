/*
 * Wraps a Client and adds helpers that parse the string fields of a reply and read the binary
 * payload that follows them. Each parse helper reads a length header from the fields, reads that
 * many bytes through the client, optionally decrypts and gunzips them, and returns the bytes only
 * when every declared length (and CRC where one is sent) matches, otherwise null. The send helpers
 * do the reverse: build the length and CRC header, send it with op or op2, and write the payload
 * only if that call returned 0.
 */
package com.chen.message;

import com.chen.io.DataInput;
import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

public class AdaptClient implements BaseClient {
	private static final boolean DEBUG = false;
	private static final String TAG = "AdaptClient";

	protected final Client client;

	public AdaptClient(Client client) {
		this.client = client;
	}

	@Override
	public final void close() {
		this.client.close();
	}

	@Override
	public final int getState() {
		return this.client.getState();
	}

	@Override
	public Client getClient() {
		return this.client;
	}

	/**
	 * Expects five fields: psize, count, datalen, ziplen, enclen. The payload must be encrypted
	 * and count positive; it is decrypted, checked against ziplen, then gunzipped and checked
	 * against datalen. No CRC is compared here. On success psize and count go into argRet[0] and
	 * argRet[1].
	 */
	protected final byte[] parseRet(String[] ret, int[] argRet) {
		if (ret == null || ret.length != 5) {
			return null;
		}

		int psize = NumTool.atoi(ret[0]);
		int count = NumTool.atoi(ret[1]);
		int datalen = NumTool.atoi(ret[2]);
		int ziplen = NumTool.atoi(ret[3]);
		int enclen = NumTool.atoi(ret[4]);
		if (enclen > 0 && datalen >= 0) {
			byte enc[] = new byte[enclen];
			int ok = this.client.readData(enc, 0, enclen);
			// The data is read before count is tested, so the stream is consumed even when the
			// result is rejected.
			if (ok == 0 && count > 0) {
				byte zip[] = this.client.getCrypt().decrypt(enc);
				if (zip != null && zip.length == ziplen) {
					byte[] bs = Gzip.decrypt2(zip, datalen);
					if (bs != null) {
						if (bs.length == datalen) {
							if (argRet != null) {
								argRet[0] = psize;
								argRet[1] = count;
							}

							return bs;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Expects datalen, ziplen, enclen, crc. enclen of 0 means the gzip bytes arrive unencrypted,
	 * so ziplen bytes are read instead; e.g. 500, 120, 0, c reads 120 bytes, gunzips to 500 bytes
	 * and requires their CRC to equal c.
	 */
	protected final byte[] parseGzipDataRet(String[] ret) {
		if (ret == null || ret.length != 4) {
			return null;
		}

		int datalen = NumTool.atoi(ret[0]);
		int ziplen = NumTool.atoi(ret[1]);
		int enclen = NumTool.atoi(ret[2]);
		int crc = NumTool.atoi(ret[3]);
		int readLen = enclen == 0 ? ziplen : enclen;

		if (readLen <= 0 || datalen < 0) {
			return null;
		}

		byte[] enc = new byte[readLen];
		int ok = this.client.readData(enc, 0, readLen);
		if (ok == 0) {
			byte zip[] = enc;
			// Decryption also needs a crypt on the client; without one the raw bytes must already
			// match ziplen.
			if (enclen > 0 && this.client.getCrypt() != null) {
				zip = this.client.getCrypt().decrypt(enc);
			}

			if (zip != null && zip.length == ziplen) {
				byte bs[] = Gzip.decrypt2(zip, datalen);
				if (bs != null) {
					int dataCrc = IOTool.getCrc(bs);
					// CRC is computed over the uncompressed data, matching how sendMsgWithDataGzip
					// builds it.
					if (datalen == bs.length && dataCrc == crc) {
						return bs;
					}
				}
			}
		}

		return null;
	}

	protected final byte[] parseGzipDataRet(String[] ret,
			ProcessCallBack callBack) {
		if (ret == null || ret.length != 4) {
			return null;
		}

		int datalen = NumTool.atoi(ret[0]);
		int ziplen = NumTool.atoi(ret[1]);
		int enclen = NumTool.atoi(ret[2]);
		int crc = NumTool.atoi(ret[3]);
		int readLen = enclen == 0 ? ziplen : enclen;

		// Same checks as the plain variant, but a zero read length is accepted here and produces
		// an empty read.
		if (readLen < 0 || datalen < 0) {
			return null;
		}

		byte[] enc = new byte[readLen];
		if (callBack != null) {
			callBack.setCRC(crc);
			callBack.setMax(enclen);
			callBack.setValue(0);
		}

		// Reads through the message object so the callback can report progress; the callback was
		// primed with the expected CRC and starts at 0.
		int ok = this.client.getMessage().readData(enc, 0, readLen, callBack);
		if (ok == 0) {
			byte zip[] = enc;
			if (enclen > 0 && this.client.getCrypt() != null) {
				zip = this.client.getCrypt().decrypt(enc);
			}

			if (zip != null && zip.length == ziplen) {
				byte bs[] = Gzip.decrypt2(zip, datalen);
				if (bs != null) {
					int dataCrc = IOTool.getCrc(bs);
					if (datalen == bs.length && dataCrc == crc) {
						return bs;
					}
				}
			}
		}

		return null;
	}

	protected final AccessOut parseGzipDataRetAsInput(String[] ret) {
		byte[] data = parseGzipDataRet(ret);
		return data != null ? new AccessOut(data) : null;
	}

	/**
	 * Expects datalen, enclen, crc with no gzip step; e.g. 100, 112, c reads 112 bytes, decrypts
	 * them and keeps them only if they come out as 100 bytes with CRC c.
	 */
	protected final byte[] parseDataRet(String[] ret) {
		if (ret == null || ret.length != 3) {
			return null;
		}

		int datalen = NumTool.atoi(ret[0]);
		int enclen = NumTool.atoi(ret[1]);
		int crc = NumTool.atoi(ret[2]);
		int readLen = enclen == 0 ? datalen : enclen;

		if (readLen < 0) {
			return null;
		}

		byte[] enc = new byte[readLen];
		int ok = this.client.readData(enc, 0, readLen);
		if (ok == 0) {
			// Without a crypt the encrypted bytes are checked as they are, so they must already
			// match datalen and the CRC.
			if (enclen > 0) {
				Crypt crypt = this.client.getCrypt();
				if (crypt != null) {
					enc = crypt.decrypt(enc);
				}
			}

			if (enc != null) {
				int dataCrc = IOTool.getCrc(enc);
				if (datalen == enc.length && dataCrc == crc) {
					return enc;
				}
			}
		}

		return null;
	}

	protected final byte[] parseDataRet(String[] ret,
			ProcessCallBack callBack) {
		if (ret == null || ret.length != 3) {
			return null;
		}

		int datalen = NumTool.atoi(ret[0]);
		int enclen = NumTool.atoi(ret[1]);
		int crc = NumTool.atoi(ret[2]);
		int readLen = enclen == 0 ? datalen : enclen;

		if (readLen < 0) {
			return null;
		}

		byte[] enc = new byte[readLen];
		if (callBack != null) {
			callBack.setCRC(crc);
			callBack.setMax(readLen);
			callBack.setValue(0);
		}

		int ok = this.client.getMessage().readData(enc, 0, readLen, callBack);
		if (ok == 0) {
			if (enclen > 0) {
				Crypt crypt = this.client.getCrypt();
				if (crypt != null) {
					enc = crypt.decrypt(enc);
				}
			}

			if (enc != null) {
				int dataCrc = IOTool.getCrc(enc);
				if (datalen == enc.length && dataCrc == crc) {
					return enc;
				}
			}
		}

		return null;
	}

	/**
	 * Returns 0 when the reply does not carry exactly one field.
	 */
	public long getServerTime() {
		long serverTime = 0L;

		String ret[] = this.client.list(0x81, 128);
		if (ret.length == 1) {
			Log.i(TAG, "serverTime=%s time=%d", ret[0],
					System.currentTimeMillis());
			serverTime = NumTool.atol(ret[0]);
		}

		return serverTime;
	}

	/**
	 * The header sent by op carries raw length, gzip length, encrypted length and the CRC of the
	 * raw bytes, in that order; the payload follows only if op returns 0 and there is data.
	 */
	public final int sendMsgWithDataGzip(int ok, int type, int action,
			String arg, byte[] data, int off, int dataLen) {
		byte[] enc = null;
		int gzipLen = 0;
		int encLen = 0;
		int crc = 0;
		int ret;

		if (dataLen > 0) {
			AccessOut gzip = Gzip.encrypt2(data, off, dataLen);

			Crypt crypt = this.client.getCrypt();
			if (crypt != null) {
				enc = crypt.encrypt(gzip.getBuf(), 0, gzip.size());
				encLen = enc.length;
			}
			gzipLen = gzip.size();
			// CRC covers the uncompressed range data[off, off+dataLen), so the receiver checks it
			// after gunzipping.
			crc = IOTool.getCrc(data, off, dataLen);
		}

		ret = this.client.op(ok, type, action, arg, dataLen, gzipLen, encLen,
				crc);
		if (ret == 0 && dataLen > 0) {
			ret = this.client.writeData(enc, 0, encLen);
		}

		return ret;
	}

	public final int sendMsgWithDataGzip(int ok, int type, int action,
			String arg, byte[] data, int off, int dataLen,
			ProcessCallBack callBack, int bufSize) {
		byte[] enc = null;
		int gzipLen = 0;
		int encLen = 0;
		int crc = 0;
		int ret;

		if (dataLen > 0) {
			AccessOut gzip = Gzip.encrypt2(data, off, dataLen);

			Crypt crypt = this.client.getCrypt();
			if (crypt != null) {
				enc = crypt.encrypt(gzip.getBuf(), 0, gzip.size());
				encLen = enc.length;
			}
			gzipLen = gzip.size();
			crc = IOTool.getCrc(data, off, dataLen);
		}

		ret = this.client.op(ok, type, action, arg, dataLen, gzipLen, encLen,
				crc);
		// callBack must be non-null whenever there is data to send, as it is used without a check.
		if (ret == 0 && dataLen > 0) {
			callBack.setMax(encLen);
			callBack.setValue(0);

			ret = this.client.getMessage().writeData(enc, 0, encLen, callBack,
					bufSize);
		}

		return ret;
	}

	/**
	 * The header starts with dataLen, encLen and crc, followed by the caller's args; e.g. args "a"
	 * gives dataLen, encLen, crc, "a".
	 */
	public final int sendMsgWithData(int ok, int type, int action,
			byte[] data, int off, int dataLen, Object... args) {
		byte[] enc = data;
		int encLen = 0;
		int crc = 0;

		if (dataLen > 0) {
			Crypt crypt = this.client.getCrypt();
			if (crypt != null) {
				enc = crypt.encrypt(data, off, dataLen);
				encLen = enc.length;
			}
			crc = IOTool.getCrc(data, off, dataLen);
		}

		int length = args != null ? args.length : 0;
		length += 3;
		Object[] margs = new Object[length];
		margs[0] = dataLen;
		margs[1] = encLen;
		margs[2] = crc;
		if (args != null) {
			System.arraycopy(args, 0, margs, 3, args.length);
		}

		int ret = this.client.op2(ok, type, action, margs);
		if (ret == 0 && dataLen > 0) {
			// unencrypted data is sent straight from the caller's buffer
			ret = this.client.writeData(enc, encLen > 0 ? 0 : off, encLen > 0 ? encLen : dataLen);
		}

		return ret;
	}

	/**
	 * Parse the first field, falling back to the default (or 0, or null) when the reply is null or
	 * empty.
	 */
	protected final int parseIntRet(String[] ret, int defaultValue) {
		return (ret != null && ret.length > 0) ? NumTool.atoi(ret[0])
				: defaultValue;
	}

	protected final int parseIntRet(String[] ret) {
		return (ret != null && ret.length > 0) ? NumTool.atoi(ret[0]) : 0;
	}

	protected final double parseDoubleRet(String[] ret, double defaultValue) {
		return (ret != null && ret.length > 0) ? NumTool.atod(ret[0])
				: defaultValue;
	}

	protected final double parseDoubleRet(String[] ret) {
		return (ret != null && ret.length > 0) ? NumTool.atod(ret[0]) : 0.0;
	}

	protected final String parseStringRet(String[] ret) {
		return (ret != null && ret.length > 0) ? ret[0] : null;
	}

	/**
	 * The reply describes a gzipped payload that holds a serialised string array; any read error
	 * is logged and yields null.
	 */
	protected final String[] parseStringArrayRet(String[] ret) {
		DataInput din = parseGzipDataRetAsInput(ret);

		if (din != null) {
			try {
				return IOTool.readStringArray(din);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}

		return null;
	}

	/**
	 * Small arrays travel inline as a single base64 field instead of a following payload.
	 */
	protected final String[] parseSmallStringArrayRet(String[] ret) {
		if (ret != null && ret.length > 0) {
			try {
				return IOTool.base64ToStringArray(ret[0]);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}

		return null;
	}

	/**
	 * These helpers pass action + 1 as the leading value, the position where the send helpers
	 * above pass ok.
	 */
	protected int op(int type, int action, Saveable data) {
		return client.op(action + 1, type, action, Saveable.saveableToString(
				client.getVersion(), data));
	}

	protected int op2(int type, int action, Object... args) {
		return client.op2(action + 1, type, action, args);
	}

	protected String[] clientList(int type, int action) {
		return client.list(action + 1, type, action);
	}

	protected String[] clientList(int type, int action, Saveable data) {
		return client.list(action + 1, type, action,
				Saveable.saveableToString(client.getVersion(), data));
	}

	protected String[] clientList2(int type, int action, Object... args) {
		return client.list2(action + 1, type, action, args);
	}
}

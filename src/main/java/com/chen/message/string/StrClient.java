/*
 * Client for a request/reply protocol carried by Message as lists of strings. Each request is a
 * message id, type and action followed by the arguments. The reply list holds the echoed message
 * id, an error code and the result strings. sendMsg asks the Connector to check login before
 * sending and retries once after a send or receive failure. state holds the last error code and is
 * shared by every call on the instance; initCrypt installs an AES key obtained from the server.
 */
package com.chen.message.string;

import com.chen.message.ClientResult;
import com.chen.message.Connector;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;

public class StrClient implements IStrClient {
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	private static final String TAG = "StrClient";

	protected Connector connector;
	protected Message message;

	private StrLoginer loginer;
	/**
	 * Guard so that a login started while another runs on this instance returns 0 at once.
	 */
	private boolean logining = false;

	private int version = 1;

	/**
	 * Incremented under the instance lock so concurrent requests get distinct ids.
	 */
	private int messageID = 0;

	private int state;

	public void setLoginer(StrLoginer loginer) {
		this.loginer = loginer;
	}

	public final int login() {
		if (logining) {
			return 0;
		}
		int ret = 0;
		if (loginer != null) {
			logining = true;
			ret = loginer.login(this);
			logining = false;
		}
		return ret;
	}

	public StrClient(String magic) {
		this(null, magic);
	}

	public StrClient(Message msg) {
		this.message = msg;
	}

	public void close() {
		message.close();
	}

	public StrClient(Crypt crypt, String magic) {
		this.message = new Message(magic, crypt);
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * 10002 replaces the code returned by Message; sendMsg treats it as retryable.
	 */
	private void sendMessageFail() {
		state = 10002;
		close();
	}

	private void reciveMessageFail() {
		close();
	}

	/**
	 * Returns null if there is no connector or checkLogin fails. A null result with state 10002 or
	 * 10003 leads to one more login check and one more attempt.
	 */
	public StringArrayList sendMsg(ClientResult<?> cr, String type, String action, Object... strs) {
		StringArrayList ret = null;
		boolean f = false;
		final Connector connector = this.connector;
		if (connector != null) {
			f = connector.checkLogin(this);
		}

		if (f) {
			ret = doSendMsg(cr, type, action, strs);
			if (ret == null && (state == 10003 || state == 10002)) {
				if (connector.checkLogin(this)) {
					ret = doSendMsg(cr, type, action, strs);
				}
			}
		}
		return ret;
	}

	/**
	 * Reads the list from the start: element 0 is the echoed message id and element 1 the error
	 * code. A list shorter than two elements gives 10016.
	 */
	private void processRet(ClientResult<?> cr, StringArrayList list) {
		list.startRead(0);
		if (list.size() > 0) {
			cr.setRecvMessageID(list.readInt());
		}
		int err = list.size() > 1 ? list.readInt() : 10016;
		state = err;
		cr.setErrCode(err);
	}

	/**
	 * The result is the third element, or unset if the reply has only two. When nothing was
	 * received, the error code is the current state.
	 */
	public ClientResult<String> op(String type, String op, final Object... strs) {
		ClientResult<String> ret = new ClientResult<String>();
		StringArrayList list = sendMsg(ret, type, op, strs);
		if (list != null) {
			processRet(ret, list);
			if (list.size() > 2) {
				ret.setResult(list.readUTF());
			}
		} else {
			ret.setErrCode(state);
		}
		return ret;
	}

	/**
	 * Results start at index 2. When there are none, or nothing was received, an empty array is
	 * returned rather than null.
	 */
	public ClientResult<String[]> list(String type, String op, final Object... strs) {
		ClientResult<String[]> ret = new ClientResult<String[]>();
		StringArrayList list = sendMsg(ret, type, op, strs);
		if (list != null) {
			processRet(ret, list);
			if (list.size() > 2) {
				ret.setResult(list.toArray(2));
			} else {
				ret.setResult(EMPTY_STRING_ARRAY);
			}
		} else {
			ret.setErrCode(state);
			ret.setResult(EMPTY_STRING_ARRAY);
		}
		return ret;
	}

	@Override
	public int initCrypt(String tdid) {
		message.setCrypt(null);

		byte[] aeskey = Crypt.genAesKey();

		String aes = BASE64.encode(aeskey);

		AccessOut out = Message.encodeCryptMessage(message.getWriteBuffer(), null, message.getMagic(), tdid, aes);

		out = Gzip.encrypt2(out.getBuf(), 4, out.size() - 4);

		String str = BASE64.encode(out);

		ClientResult<String[]> getAesKeyRet = list("CRYPT", "getAesKey", str);

		int ret = 10010;

		String[] ret2 = getAesKeyRet.getResult();

		if (ret2 != null && ret2.length == 1) {
			Crypt crypt = new Crypt(aeskey, "AES/ECB/PKCS5Padding");
			byte[] key = BASE64.decode(ret2[0]);
			if (key != null) {
				aeskey = crypt.decrypt(key);
				if (aeskey != null && aeskey.length == 16) {
					ret = 0;
					message.setCrypt(new Crypt(aeskey, "AES/ECB/PKCS5Padding"));
				} else {
					Log.i(TAG, "decode Aes key fail");
				}
			}
		} else {
			Log.i(TAG, "get AES Key fail,getAesKeyRet = %s", getAesKeyRet);
			ret = getAesKeyRet.getErrCode();
		}
		return ret;
	}

	private StringArrayList doSendMsg(ClientResult<?> cr, String type, String ids, Object... strs) {
		StringArrayList ret = null;
		int mid;
		synchronized (this) {
			mid = messageID;
			messageID++;
		}
		cr.setSendMessageID(mid);
		// Message codes of 0 or less count as success; a positive code is a failure.
		this.state = message.sendMsg(new String[] { String.valueOf(mid), type, ids }, strs);
		cr.setErrCode(this.state);
		if (this.state <= 0) {
			ret = new StringArrayList();
			this.state = message.recvMsg(ret);
			if (this.state > 0) {
				ret = null;
				reciveMessageFail();
			}
		} else {
			sendMessageFail();
		}
		return ret;
	}

	/**
	 * Reads one message without sending first; returns null and closes on failure.
	 */
	public StringArrayList recvMsg() {
		StringArrayList ret = new StringArrayList();

		this.state = message.recvMsg(ret);
		if (this.state > 0) {
			ret = null;
			reciveMessageFail();
		}
		return ret;
	}

	public int readData(byte[] buf, int off, int len) {
		return message.readData(buf, off, len);
	}

	public int writeData(byte[] buf, int off, int len) {
		return message.writeData(buf, off, len);
	}

	public Message getMessage() {
		return this.message;
	}

	public int getState() {
		return state;
	}

	public Crypt getCrypt() {
		return message.getCrypt();
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Opens the connection at once, so a Message must already be set.
	 */
	public void setConnector(Connector connector) {
		this.connector = connector;
		message.openConnect(connector);
	}

	public void setReadTimeout(int readTimeOut) {
		message.setReadTimeout(readTimeOut);
	}

	public void setWriteTimeout(int writeTimeOut) {
		message.setWriteTimeout(writeTimeOut);
	}

	@Override
	public int getVersion() {
		return this.version;
	}

	/**
	 * Reads one message and compares its first element to ok. A match returns 0 and clears state;
	 * another number is returned and stored in state. No message, or an empty one, returns 10003.
	 */
	public int getOpRet(int ok) {
		int code = 10003;
		StringArrayList list = recvMsg();
		if (list != null) {
			if (list.size() > 0) {
				code = NumTool.atoi(list.get(0));
				if (code == ok) {
					code = 0;
					setState(0);
				} else {
					setState(code);
				}
			}
		}
		return code;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}

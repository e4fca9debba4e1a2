/*
 * Sends JSON requests as hand-built HTTP/1.1 POSTs over one kept-alive socket and parses the JSON
 * replies. conn opens the socket and builds the Host header. sendMessage adds type, action and the
 * session id. doSendMessage then writes the request, reads the headers, and reads the body by
 * length, by chunked encoding or until end of stream, before parseRet decodes it. Each step
 * records its outcome in state, which sendMessage checks to decide whether to try again. The
 * Loginer is called back to reconnect when no output stream is open and to log in when no session
 * id is set.
 */
package com.chen.message.json;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class JsonClient {
	private static final String TAG = "JsonClient";
	/**
	 * Size of the scratch buffer used for header lines and chunk copying; header lines longer than
	 * this are cut to this length.
	 */
	private static final int BUF_SIZE = 10240;

	public static final String DATA_KEY = "data", SESSION_KEY = "session", STATE_KEY = "state";

	/**
	 * When true, the request JSON, each header line and the raw and decoded body are logged.
	 */
	public static boolean DEBUG = false;

	/**
	 * Maps the address passed to conn to the name written in the Host header; unmapped addresses
	 * are written as they are.
	 */
	private final Map<String, String> hostMap;
	/**
	 * Complete "Host: ...\r\n" line built by conn and written after each request line.
	 */
	private byte[] host;

	private String sessionId;
	private String url;
	private final Loginer loginer;

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	/**
	 * Socket read timeout in milliseconds, applied on connect and again before each response is
	 * read.
	 */
	private int readTimeOut = 20000;
	private int version = 26;

	/**
	 * Last result code: 0 after connect, the reply's state field after a parsed reply, or 10001,
	 * 10003 or 10004 for connect, header and body failures.
	 */
	private int state = 0;

	public JsonClient(Loginer loginer) {
		if (loginer == null) {
			throw new RuntimeException("loginer == null");
		}
		this.loginer = loginer;
		this.hostMap = new HashMap<>(8);
	}

	public void addHostMap(String ip, String host) {
		this.hostMap.put(ip, host);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Nulling out makes the next doSendMessage call go through checkConnect and reconnect.
	 */
	public void close() {
		IOTool.safeClose(in);
		IOTool.safeClose(out);
		IOTool.safeClose(socket);
		in = null;
		out = null;
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns null for a null response or when the data field is missing or is not an object; the
	 * error is logged.
	 */
	public JsonObject getData(JsonObject rsp) {
		JsonObject ret = null;
		if (rsp != null) {
			try {
				ret = rsp.getJSONObject(DATA_KEY);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return ret;
	}

	public JsonArray getArrayData(JsonObject rsp) {
		JsonArray ret = null;
		try {
			ret = rsp.getJSONArray(DATA_KEY);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * Any previous connection is closed first, so calling conn again replaces it. Example:
	 * conn(serve, 8080) with no map entry writes "Host: serve:8080"; with port 80 the ":80" is
	 * left out. Returns false when the connect fails or throws, and resets state to 0 on success.
	 */
	public boolean conn(String serve, int port) {
		boolean ret = true;
		long time = TimeTool.localTime();
		Log.d(TAG, "conn server %s:%d", serve, port);
		close();
		try {
			String mserver = hostMap.get(serve);
			mserver = mserver != null ? mserver : serve;
			host = ("Host: " + (port != 80 ? (mserver + ":" + port) : mserver) + "\r\n").getBytes();
			socket = NetTool.connect(serve, port, 5000);
			Log.d(TAG, "conn server %s:%d time=%d", serve, port, TimeTool.localTime() - time);
			if (socket != null) {
				in = socket.getInputStream();
				out = socket.getOutputStream();
				socket.setSoTimeout(this.readTimeOut);
				this.state = 0;
			} else {
				ret = false;
			}
		} catch (Throwable e) {
			socket = null;
			ret = false;
		}
		return ret;
	}

	public JsonObject sendMessage(String type, String action) {
		return sendMessage(type, action, new JsonObject());
	}

	/**
	 * Reads bytes up to '\n' or "\r\n" into buf and returns them without the terminator, using the
	 * platform default charset. After '\r' one more byte is consumed without being checked. Bytes
	 * past buf.length are dropped and logged once. Returns null only if the stream ends before any
	 * byte is read; a read error is logged and whatever was read is returned.
	 */
	private static String readLine(InputStream in, byte[] buf) {
		int i = -1, len = 0, max = buf.length;
		boolean printErr = true;
		try {
			while (true) {
				i = in.read();
				switch (i) {
				case -1:
				case '\n':
					break;
				case '\r':
					// skip the '\n' following '\r'
					in.read();
					break;
				default:
					if (len < max) {
						buf[len++] = (byte) i;
					} else if (printErr) {
						printErr = false;
						Log.e(TAG, "readLine buf size too small");
					}
					continue;
				}
				break;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return i == -1 && len == 0 ? null : new String(buf, 0, len);
	}

	public JsonObject sendMessage(String type, String action, JsonObject args) {
		return sendMessage(type, action, args, true, true);
	}

	/**
	 * Sets state to 10001 when the Loginer cannot connect.
	 */
	private boolean checkConnect() {
		boolean ret = true;
		if (!loginer.connectServer(this)) {
			state = 10001;
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns null, with state telling why, on any failure; args is changed in place to carry the
	 * session id.
	 */
	private JsonObject doSendMessage(JsonObject args, boolean login, boolean gzip) {
		JsonObject ret = null;
		if (this.out == null && !checkConnect()) {
			return ret;
		}
		if (sessionId != null) {
			args.put(SESSION_KEY, sessionId);
		} else if (login) {
			if (!this.loginer.login(this)) {
				return ret;
			}
		}
		// Checked again because login may have stored a session id through setSessionId.
		if (sessionId != null) {
			args.put(SESSION_KEY, sessionId);
		}

		final String sendjs = args.toString();

		if (DEBUG) {
			Log.i(TAG, "arg=%s", sendjs);
		}

		if (this.out != null) {
			try {
				// If writing fails, for example because the server closed the kept-alive socket,
				// one reconnect and rewrite is tried before giving up.
				try {
					post(this.url);
					endPost(sendjs, gzip);
				} catch (Throwable e) {
					if (checkConnect()) {
						post(this.url);
						endPost(sendjs, gzip);
					} else {
						return ret;
					}
				}
				byte[] retBuf;
				byte[] buf = new byte[BUF_SIZE];
				String text;
				int contentLen = -1;
				boolean ok = false, isChunk = false;
				// Set again because readTimeOut may have changed since connect.
				this.socket.setSoTimeout(this.readTimeOut);
				// Reads header lines up to the blank line. Only exact "Content-Length: " and
				// "Transfer-Encoding: chunked" lines are recognized, and the status line is not
				// checked.
				while (true) {
					text = readLine(in, buf);
					if (DEBUG) {
						Log.d(TAG, "%s", text);
					}

					// End of stream before the blank line means the server closed the connection.
					if (text == null) {
						close();
						ok = false;
						this.state = 10003;
						break;
					}

					if (text.isEmpty()) {
						ok = true;
						break;
					}
					if (text.startsWith("Content-Length: ")) {
						// 16 is the length of "Content-Length: ".
						contentLen = NumTool.atoi(text.substring(16));
					} else if (text.equals("Transfer-Encoding: chunked")) {
						isChunk = true;
					}
				}

				int zipLen = 0, len;
				if (ok) {
					// Lengths of 5242880 bytes (5 MiB) or more fall through to chunked or
					// read-to-end handling.
					if (contentLen >= 0 && contentLen < 5242880) {
						// 长度已知
						retBuf = new byte[contentLen];
						IOTool.readFully(in, retBuf);
						len = contentLen;
					} else if (isChunk) {
						AccessOut ao = readChunk(in, buf);
						if (ao != null) {
							retBuf = ao.getBuf();
							len = ao.size();
						} else {
							retBuf = null;
							len = 0;
						}
					} else {
						// With neither a usable length nor chunking, the body is read until end of
						// stream or a read error such as the read timeout.
						AccessOut out = new AccessOut(1024);
						len = 0;
						try {
							while ((zipLen = in.read(buf)) > 0) {
								out.write(buf, 0, zipLen);
							}
						} catch (Throwable e) {

						}
						retBuf = out.getBuf();
						len = out.size();
					}

					if (retBuf != null && len > 0) {
						text = new String(retBuf, 0, len, "UTF-8");
						if (DEBUG) {
							Log.d(TAG, "base64=%s", text);
						}
						// A body starting with "H4sI" is treated as Base64 text wrapping gzip data
						// and unpacked before parsing.
						if (text.startsWith("H4sI")) {
							retBuf = Gzip.decryptByte(BASE64.decode(text));
							len = retBuf.length;
						}
						ret = parseRet(sendjs, retBuf, len);
					} else {
						// 接收数据失败
						state = 10004;
					}

				} else {
					// 接收数据失败
					state = 10003;
				}
			} catch (Throwable e) {
				// Any failure while reading closes the connection, so the next call reconnects.
				close();
				Log.e(TAG, e);
			}
		}
		return ret;
	}

	/**
	 * A null args is replaced with an empty object. Up to two attempts are made: after each one,
	 * state 2000 or 999 causes a retry and any other state returns the reply. If both attempts end
	 * with 2000 or 999, null is returned.
	 */
	public JsonObject sendMessage(String type, String action, JsonObject args, boolean login, boolean gzip) {
		if (args == null) {
			args = new JsonObject();
		}

		args.put("type", type);
		args.put("action", action);

		JsonObject ret = null;

		for (int i = 0; i < 2; i++) {
			ret = doSendMessage(args, login, gzip);
			if (state != 2000 && state != 999) {
				return ret;
			}
		}

		return null;
	}

	/**
	 * Decodes a chunked body: the hexadecimal size line, the chunk bytes, then the CRLF ending
	 * each chunk before the next size line. Example: "5\r\nhello\r\n0\r\n\r\n" yields the five
	 * bytes of hello. Returns null if the first chunk exceeds 5 MiB or the stream ends inside a
	 * later chunk.
	 */
	private AccessOut readChunk(InputStream in, byte[] buf) throws IOException {
		String text = readLine(in, buf);
		int chunkLen = Integer.parseInt(text, 16), len;
		final int max = 5242880;
		if (chunkLen > max) {
			return null;
		}
		// The first chunk is read straight into the backing buffer, then writeSkip advances the
		// size past it.
		AccessOut out = new AccessOut(Math.max(chunkLen, 64));
		IOTool.readFully(in, out.getBuf(), 0, chunkLen);
		out.writeSkip(chunkLen);
		int readLen;
		while (true) {
			// Consumes the CRLF that ends the previous chunk.
			readLine(in, buf);
			text = readLine(in, buf);
			chunkLen = Integer.parseInt(text, 16);
			if (chunkLen == 0) {
				// Consumes the blank line after the final zero-size chunk.
				readLine(in, buf);
				break;
			}
			while (chunkLen > 0) {
				len = Math.min(BUF_SIZE, chunkLen);
				readLen = in.read(buf, 0, len);
				if (readLen <= 0) {
					return null;
				}
				out.write(buf, 0, readLen);
				chunkLen -= readLen;
			}
		}
		return out;
	}

	/**
	 * Skips any bytes before the first '{'. A missing state field counts as 0, and a nonzero state
	 * is logged with the request. An empty object with no state, or a body with no '{', sets state
	 * 10004. A JSON parse error is only logged and leaves state as it was.
	 */
	private JsonObject parseRet(String args, byte[] buf, int len) throws IOException {
		JsonObject ret = null;
		int retLen = -1;
		for (int i = 0; i < len; i++) {
			if (buf[i] == '{') {
				retLen = i;
				break;
			}
		}
		if (retLen >= 0) {
			String jstr = new String(buf, retLen, len - retLen, "UTF-8");

			if (DEBUG) {
				Log.d(TAG, "jsonData='%s'", jstr);
			}

			try {
				JsonObject rsp = JsonObject.parse(jstr);
				JsonValue jv = rsp.getValue(STATE_KEY);
				int st;
				if (jv == null && rsp.isEmpty()) {
					this.state = 10004;
				} else {
					st = jv == null ? 0 : jv.asInt();
					if (st != 0) {
						Log.e(TAG, "%s cloudErr=%s", args, rsp);
					}
					this.state = st;
					ret = rsp;
				}
			} catch (Throwable e) {
				Log.e(TAG, "%s parse json fail js =\n'%s'", args, jstr);
			}
		} else {
			this.state = 10004;
		}

		return ret;
	}

	private void post(String url) throws IOException {
		out.write(("POST " + url + " HTTP/1.1\r\n").getBytes());
		out.write(this.host);
	}

	/**
	 * With gzip, Data-Length carries the uncompressed byte count and Content-Length the compressed
	 * size. The blank line ending the headers is written together with Content-Length.
	 */
	private void endPost(String js, boolean gzip) throws IOException {
		AccessOut ao;
		byte[] buf = js.getBytes("UTF-8");
		if (gzip) {
			ao = Gzip.encrypt2(buf);
			out.write(("Data-Length: " + buf.length + "\r\n").getBytes());
			out.write(("Content-Length: " + ao.size() + "\r\n\r\n").getBytes());
			out.write(ao.getBuf(), 0, ao.size());
		} else {
			out.write("Content-Type: application/json\r\n".getBytes());
			out.write(("Content-Length: " + buf.length + "\r\n\r\n").getBytes());
			out.write(buf);
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSessionId(String session) {
		sessionId = session;
	}

	public boolean login() {
		return loginer.login(this);
	}

	public String getSessionId() {
		return this.sessionId;
	}
}

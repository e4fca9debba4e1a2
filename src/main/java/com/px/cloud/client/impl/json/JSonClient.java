/*
 * Sends JSON requests as hand-built HTTP/1.1 POSTs over one reused socket and turns the reply into
 * a JsonObject. sendMessage makes up to two calls to doSendMessage. doSendMessage attaches the
 * session id, logging in through the loginer if there is none, and reconnects when needed. It then
 * writes headers with post and the body with endPost, and reads response header lines with
 * readLine up to the blank line. The body is read by Content-Length, by chunks, or until the
 * stream ends, and parseRet parses it and sets state from errorCode. sessionId and setCookie are
 * static, so every instance shares one session and one cookie block.
 */
package com.px.cloud.client.impl.json;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.message.IBaseClient;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.DebugTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.cloud.client.CloudIFaceInvokeWatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class JSonClient implements IBaseClient{
	
	/**
	 * Static and shared by all instances; post sends them as "version" and "pos" headers when they
	 * are non-empty, and skips "pos" when hotelId is "0".
	 */
	public static String curVersion, hotelId;
	private static final int BUF_SIZE = 10240;
	private static final String TAG = "JSonClient";
	public static boolean DEBUG = false;
	public static boolean KEEP_ALIVE = true;
	/**
	 * Shared by every instance. parseRet clears it on errorCode 2000 or 999, and login returns it
	 * instead of logging in again while it is set.
	 */
	private static String sessionId = null;
	/**
	 * Cookie lines from a 200 response to a URL ending in /login, with "Set-" removed so
	 * "Set-Cookie: a=b" becomes "Cookie: a=b"; post appends the whole block to every request.
	 */
	private static String setCookie = null;
	private static IFaceInvokeWatcher invokeWatcher = new CloudIFaceInvokeWatcher();
	
	static int loginCount = 0;
	
	/**
	 * Prebuilt "Host:" header line from conn, with the port left out when it is 80; post writes it
	 * last.
	 */
	private byte[] host;
	private InputStream in;
	private OutputStream out;
	private Socket socket;
	/**
	 * Socket read timeout in milliseconds, reapplied before each response is read.
	 */
	private int readTimeOut = 20 * 1000;
	private int version = 26;
	
	private void dinit(){
		DebugTool.MDELETE(hostMap);
	}
	
	private final Map<String, String> hostMap = new HashMap<String, String>(8);
	
	public void addHostMap(String ip, String host){
		hostMap.put(ip, host);
	}
	
	private int port;
	
	private String serve;
	
	/**
	 * 0 after a good connect, 10001 after a failed one, 10003 when the stream ends inside the
	 * headers, 10004 for an empty or brace-less body, otherwise the server's errorCode;
	 * sendMessage checks it after each attempt.
	 */
	private int state = 0;
	
	private String httpResponseCode = "";
	
	private JsonLoginClientImpl loginer;
	
	public void setLoginer(JsonLoginClientImpl loginer) {
		this.loginer = loginer;
	}
	
	@Override
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void close(){
		IOTool.safeClose(in);
		IOTool.safeClose(out);
		IOTool.safeClose(socket);
		in = null;
		out = null;
	}
	
	public int getState(){
		return state;
	}

	public boolean checkSuccess(JsonObject json){
		if (json != null) {
			JsonValue jo = json.getValue("success");
			if (jo != null && jo.asBool()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Any failure, including a missing or non-object "data", is logged and gives null.
	 */
	public JsonObject getData(JsonObject json){
		try {
			return json.getJSONObject("data");
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}
	
	public JsonArray getArrayData(JsonObject json){
		try {
			return json.getJSONArray("data");
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}
	
	/**
	 * Sent with checkLogin false and a null arg, so the body is "{}" and fetching the time never
	 * triggers a login.
	 */
	private long getServerTime(){
		JsonObject json = sendMessage("/irs-iface/om/inf", "/hotel/v1/getCurrentTime", null, false, true);
		Log.d(TAG, "server time=%s", json);
		if (checkSuccess(json)) {
			JsonObject data = getData(json);
			return data == null ? 0 : data.getLongValue("systemCurrentTime");
		}
		return 0;
	}
	
	private long lastConnTime = 0;
	
	/**
	 * At most once per 10 seconds, and only while getServerTime is set, stores serverTime minus
	 * local time in TimeTool; e.g. server 1000500 and local 1000000 give a diff of 500. A cached
	 * session is returned without a request.
	 */
	public String[] login(String name, String passwd){
		Log.d(TAG, "login.............................%d", ++loginCount);
		if (getServerTime) {
			long t = TimeTool.localTime();
			if (t - lastConnTime > 10 * 1000) {
				lastConnTime = t;
				long srvTime = getServerTime();
				if (srvTime > 0) {
					TimeTool.setTimeDiff(srvTime - System.currentTimeMillis());
				}
			}
		}
		
		if (sessionId != null) {
			return new String[]{sessionId};
		}
		JsonObject js = new JsonObject();
		js.put("userName", name);
		js.put("password", passwd);
		JsonObject json = sendMessage("/irs-iface/om/inf", "/v1/login",
			js, false, true);
		if (checkSuccess(json)) {
			JsonObject data = getData(json);
			if (data != null) {
				String msessionId = data.getString("sessionId");
				if (msessionId != null) {
					sessionId = msessionId;
					return new String[]{msessionId};
				}
			}
		}
		return null;
	}
	
	private boolean getServerTime = true;
	
	public boolean conn(String serve, int port){
		Log.d(TAG, "%x conn server %s:%d", hashCode(), serve, port);
		close();
		try {
			this.serve = serve;
			this.port = port;
			String host1 = this.hostMap.get(serve);
			if (host1 == null) {
				host1 = serve;
			}
			this.host = ("Host: " + (port == 80 ? host1 : host1 + ':' + port) + "\r\n")
					.getBytes();
			this.socket = NetTool.connect(serve, port, 5000);
			if (this.socket != null) {
				in = this.socket.getInputStream();
				out = this.socket.getOutputStream();
				this.socket.setSoTimeout(readTimeOut);
				this.state = 0;
				this.closedByServer = false;
				return true;
			} else {
				this.state = 10001;
				return false;
			}
		} catch (Throwable e) {
			this.socket = null;
			this.state = 10001;
		}
		return false;
	}
	
	public JsonObject sendMessage(String urlPre, String url) {
		return sendMessage(urlPre, url, new JsonObject());
	}
	
	/**
	 * Set by readLine when the stream ends; sendMessage clears it before each attempt and retries
	 * if it is set.
	 */
	private boolean eof = false;
	
	/**
	 * Stops at '\n', at '\r' (dropping the byte after it), or at end of stream. Bytes past buf's
	 * length are dropped and logged once. It returns "" for a blank line and null only when the
	 * stream ended with no bytes read.
	 */
	private String readLine(InputStream in, byte[] buf)  {
		String ret = null;
		if (in != null && buf != null) {
			int c = -1;
			int len = 0;
			int bufLen = buf.length;
			boolean ffl = true;
			try {
				while (true) {
					c = in.read();
					switch (c) {
					case '\n':
						break;
					case -1:
						eof = true;
						Log.w(TAG, "%x eof", hashCode());
						break;
					case '\r':
						in.read();
						break;
					default:
						if (len < bufLen) {
							buf[len++] = (byte) c;
						} else if (ffl) {
							Log.e(TAG, "readLine buf size too small");
							ffl = false;
						}
						continue;
					}
					break;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			if (c != -1 || len != 0) {
				ret = new String(buf, 0, len);
			}
		}
		return ret;
	}
	
	public JsonObject sendMessage(String urlPre, String url, JsonObject arg) {
		return sendMessage(urlPre, url, arg, true, true);
	}
	
	private static void logInvoke(String url, long starttime){
		if (invokeWatcher != null) {
			invokeWatcher.logMethodInvoke(url, TimeTool.localTime() - starttime);
		}
	}
	
	/**
	 * Set by a "Connection: close" response header so the next request reconnects before writing.
	 */
	private boolean closedByServer = false;
	
	/**
	 * Mutates arg by adding sessionId; a null arg is sent as "{}" with no session.
	 */
	private JsonObject doSendMessage(String urlPre, String url, JsonObject arg,
			boolean checkLogin, boolean gzip) {
		String argStr;
		if (arg != null) {
			if (sessionId != null) {
				arg.put("sessionId", sessionId);
			} else {
				if (checkLogin && loginer != null) {
					loginer.doLogin();
				}
				if (sessionId != null) {
					arg.put("sessionId", sessionId);
				}
			}
			argStr = arg.toString();
		} else {
			argStr = "{}";
		}
		url = urlPre + url;
		if (DEBUG) {
			Log.i(TAG, "%x url=%s arg=%s", hashCode(), url, argStr);
		}
		if (closedByServer || out == null) {
			if (serve != null && !conn(serve, port)) {
				return null;
			}
		}
		if (out != null) {
			long starttime = TimeTool.localTime();
			try {
				// If writing on a kept-alive socket fails, it reconnects once and resends; a
				// second failure reaches the outer catch, which closes the connection.
				try {
					post(url);
					endPost(argStr, gzip);
				} catch (Throwable e) {
					if (!conn(serve, port)) {
						return null;
					}
					post(url);
					endPost(argStr, gzip);
				}
				byte[] buf = new byte[BUF_SIZE];
				int contentLength = -1;
				boolean chunked = false;
				this.socket.setSoTimeout(readTimeOut);
				httpResponseCode = "";
				while (true) {
					String line = readLine(in, buf);
					if (DEBUG) {
						Log.d(TAG, "%x %s", hashCode(), line);
					}
					if (line == null) {
						close();
						state = 10003;
						break;
					}
					// A blank line ends the headers. The body uses Content-Length when it is in
					// 0..5242880, else chunked decoding, else reads until the stream ends or times
					// out. A Content-Length of 0 leads to state 10004.
					if (line.isEmpty()) {
						byte[] cbuf = null;
						int contentLen = 0;
						if (contentLength >= 0 && contentLength < 5242880) {
							cbuf = new byte[contentLength];
							IOTool.readFully(in, cbuf);
							contentLen = contentLength;
						} else if (chunked) {
							AccessOut buf1 = readChunk(in, buf);
							if (buf1 != null) {
								cbuf = buf1.getBuf();
								contentLen = buf1.size();
							}
						} else {
							AccessOut buf1 = new AccessOut(1024);
							int len;
							try {
								while ((len = in.read(buf)) > 0) {
									buf1.write(buf, 0, len);
								}
							} catch (Throwable e) {
								// read until the server closes the stream
							}
							cbuf = buf1.getBuf();
							contentLen = buf1.size();
						}
						if (cbuf == null || contentLen <= 0) {
							state = 10004;
							break;
						}
						String base64 = new String(cbuf, 0, contentLen, "UTF-8");
						if (DEBUG) {
							Log.d(TAG, "base64=%s", base64);
						}
						// A body starting with "H4sI" is treated as Base64 text of gzip data and
						// unpacked before parsing.
						if (base64.startsWith("H4sI")) {
							cbuf = Gzip.decryptByte(BASE64.decode(base64));
							contentLen = cbuf.length;
						}
						return parseRet(url, cbuf, contentLen);
					} else if (line.startsWith("Content-Length: ")) {
						contentLength = NumTool.atoi(line.substring(
								"Content-Length: ".length()));
					} else if (line.equals("Transfer-Encoding: chunked")) {
						chunked = true;
					} else if (line.startsWith("HTTP/1.1 ")) {
						this.httpResponseCode = line;
						// A non-200 status is only logged, and the body is still parsed. A 200 to
						// a login URL restarts cookie collection.
						if (!line.startsWith("HTTP/1.1 200")) {
							Log.d(TAG, "%s response = %s", url, this.httpResponseCode);
						} else if (url.endsWith("/login")) {
							setCookie = "";
						}
					} else if (line.startsWith("Connection: close")) {
						closedByServer = true;
					} else if (line.startsWith("Set-Cookie:")){
						if (url.endsWith("/login")) {
							setCookie += line.replaceAll("Set-", "") + "\r\n";
						}
					}
				}
			} catch (Throwable e) {
				close();
				Log.e(TAG, e);
			} finally {
				logInvoke(url, starttime);
			}
		}
		return null;
	}
	
	public JsonObject sendMessage(String urlPre, String url, JsonObject arg,
			boolean checkLogin, boolean gzip) {
		// Retries once when state is 2000 or 999 (parseRet has then cleared the session and closed
		// the socket, so a retry with checkLogin logs in again) or when eof was hit; if the second
		// attempt does the same, it returns null.
		for (int i=0; i<2; ++i) {
			eof = false;
			JsonObject ret = doSendMessage(urlPre, url, arg, checkLogin, gzip);
			// retry once when the session was reset or the connection hit eof
			if (this.state == 2000
					|| this.state == 999
					|| eof) {
				continue;
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * Reads hex size lines, so "1a" means 26 bytes. The first chunk goes straight into buf1's
	 * array and writeSkip advances its size. Each later step consumes the CRLF after a chunk and
	 * then the next size line. A total over 5242880 or a short read gives null. A size line that
	 * isn't plain hex throws, and doSendMessage's catch closes the connection.
	 */
	private AccessOut readChunk(InputStream in, byte[] buf) throws IOException {
		String len = readLine(in, buf);
		int clen = Integer.parseInt(len, 16);
		if (clen >= 0 && clen <= 5242880) {
			int total = clen;
			AccessOut buf1 = new AccessOut(Math.max(clen, 64));
			IOTool.readFully(in, buf1.getBuf(), 0, clen);
			buf1.writeSkip(clen);
			while (true) {
				readLine(in, buf);
				len = readLine(in, buf);
				clen = Integer.parseInt(len, 16);
				if (clen == 0) {
					break;
				}
				if (clen < 0 || clen > 5242880 - total) {
					return null;
				}
				total += clen;
				while (clen > 0) {
					int readLen = in.read(buf, 0, Math.min(BUF_SIZE, clen));
					if (readLen <= 0) {
						return null;
					}
					buf1.write(buf, 0, readLen);
					clen -= readLen;
				}
			}
			readLine(in, buf);
			return buf1;
		}
		return null;
	}
	
	/**
	 * Skips everything before the first '{'. A missing errorCode counts as 0, but an empty object
	 * with none gives state 10004. For {"errorCode":999} it clears the session, closes the socket,
	 * sets state 999 and still returns the object.
	 */
	private JsonObject parseRet(String url, byte[] cbuf, int size) throws IOException {
		int idx = -1;
		for (int i=0; i<size; ++i) {
			if (cbuf[i] == '{') {
				idx = i;
				break;
			}
		}
		if (idx >= 0) {
			String jsonData = new String(cbuf, idx, size - idx, "UTF-8");
			if (DEBUG) {
				Log.d(TAG, "jsonData='%s'", jsonData);
			}
			try {
				JsonObject js = JsonObject.parse(jsonData);
				JsonValue val = js.getValue("errorCode");
				if (val == null && js.isEmpty()) {
					this.state = 10004;
					return null;
				}
				int ret = val == null ? 0 : val.asInt();
				if (ret == 2000 || ret == 999) {
					sessionId = null;
					close();
				}
				if (ret != 0) {
					Log.e(TAG, "%s cloudErr=%s", url, js);
				}
				this.state = ret;
				return js;
			} catch (Throwable e) {
				Log.e(TAG, "%s parse json fail js =\n'%s'", url, jsonData);
			}
		} else {
			this.state = 10004;
		}
		return null;
	}
	
	/**
	 * Writes the request line and every header except the length headers; endPost must follow to
	 * add those, the blank line and the body.
	 */
	private void post(String url) throws IOException{
		String s = KEEP_ALIVE ? " HTTP/1.1\r\nConnection: keep-alive\r\n" +
				(setCookie == null ? "" : setCookie)
				: " HTTP/1.1\r\nConnection: close\r\n" +
				(setCookie == null ? "" : setCookie);
		out.write(("POST " + url + s).getBytes());
		if (hotelId != null && !hotelId.isEmpty() && !hotelId.equals("0")) {
			out.write(("pos: " + hotelId + "\r\n").getBytes());
		}
		if (curVersion != null && !curVersion.isEmpty()) {
			out.write(("version: " + curVersion + "\r\n").getBytes());
		}
		out.write(host);
	}
	
	/**
	 * Gives another client this one's settings and connects it. sessionId is static, so that
	 * assignment changes nothing. The new loginer is built around this one's loginer.
	 */
	public void copyTo(JSonClient client){
		client.getServerTime = this.getServerTime;
		client.lastConnTime = this.lastConnTime;
		client.host = this.host;
		client.hostMap.clear();
		client.hostMap.putAll(this.hostMap);
		client.sessionId = this.sessionId;
		client.readTimeOut = this.readTimeOut;
		client.version = this.version;
		client.setLoginer(new JsonLoginClientImpl(client, loginer));
		client.conn(this.serve, this.port);
	}
	
	/**
	 * With gzip, Data-Length is the raw byte count and Content-Length the compressed one, e.g. 120
	 * raw bytes packed to 90 give 120 and 90. The pooled buffer is closed afterwards. Without gzip
	 * it adds a JSON Content-Type.
	 */
	private void endPost(String json, boolean gzip) throws IOException{
		byte[] data = json.getBytes("UTF-8");
		if (gzip) {
			AccessOut buf = Gzip.encrypt(AccessOut.getFromPool(), data);
			try {
				out.write(("Data-Length: " + data.length + "\r\n").getBytes());
				out.write(("Content-Length: " + buf.size() + "\r\n\r\n").getBytes());
				out.write(buf.getBuf(), 0, buf.size());
				out.flush();
			} finally {
				IOTool.safeClose(buf);
			}
		} else {
			out.write("Content-Type: application/json\r\n".getBytes());
			out.write(("Content-Length: " + data.length + "\r\n\r\n").getBytes());
			out.write(data);
			out.flush();
		}
	}
	
	public String getSessionId(){
		return sessionId;
	}

	@Override
	public int login() {
		return 0;
	}
	
	@Override
	public void setState(int state) {
		this.state = state;		
	}
	
	public int getReadTimeOut() {
		return readTimeOut;
	}
	
	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}
	
	public String getHttpResponseCode() {
		return httpResponseCode;
	}
	
	/**
	 * Writes the static field, so it changes the session for every instance.
	 */
	public void setSessionId(String sessionId) {
		JSonClient.sessionId = sessionId;
	}
	
	public void setGetServerTime(boolean getServerTime) {
		this.getServerTime = getServerTime;
	}

	public static IFaceInvokeWatcher getInvokeWatcher() {
		return invokeWatcher;
	}

	public static void setInvokeWatcher(IFaceInvokeWatcher invokeWatcher) {
		JSonClient.invokeWatcher = invokeWatcher;
	}
	
}

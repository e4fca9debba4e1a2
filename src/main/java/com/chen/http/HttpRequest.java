/*
 * Holds one HTTP request for a session: the raw request line, a header map and a gzip flag. The
 * method and path are derived from the request line on demand, and the path is cached in url until
 * setUrl or clearHeader. HttpSession reuses one instance per connection, calling clearHeader and
 * then setRequestLine for each new request.
 */
package com.chen.http;

import com.chen.util.NumTool;

import java.util.HashMap;

public class HttpRequest implements IHttpRequest {
	private static final String TAG = "HttpRequest";
	private final HttpSession session;
	private final HashMap<String, String> headers = new HashMap();
	private String requestLine = "";
	private String url = null;
	private boolean gzip = false;

	public HttpSession getSession() {
		return session;
	}

	public HttpRequest(HttpSession session) {
		this.session = session;
	}

	public void setRequestLine(String line) {
		this.requestLine = line;
	}

	public String getMethod() {
		int off = requestLine.indexOf(' ');
		return (off > 0 ? requestLine.substring(0, off) : requestLine);
	}

	/**
	 * Takes the text after the first space, up to '?' or the last space, whichever comes first
	 * after it. Example: "GET /a?x=1 HTTP/1.1" gives off=3, off2=10, off3=6, so substring(4,6) is
	 * "/a". With no space, or only one, the whole line is returned and cached.
	 */
	public String getUrl() {
		if (this.url != null) {
			return this.url;
		}

		String RL = "";
		int off = this.requestLine.indexOf(' ');
		if (off > 0) {
			int off2 = this.requestLine.lastIndexOf(' ');
			int off3 = this.requestLine.indexOf('?');
			int off21 = Math.min(off2, off3);
			int off22 = Math.max(off2, off3);
			if (off22 > off) {
				RL = requestLine.substring(off + 1, off21 > off ? off21 : off22);
				this.url = RL;
				return RL;
			}
		}
		RL = requestLine;
		this.url = RL;
		return RL;
	}

	public String getHead(String name) {
		return headers.get(name);
	}

	/**
	 * Header keys are matched with exact case, as stored by addHeader; a missing header counts as
	 * length 0.
	 */
	public long getContentLength() {
		String len = headers.get("Content-Length");
		return (len != null) ? NumTool.atol(len) : 0;
	}

	public String getContentType() {
		return headers.get("Content-Type");
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Also drops the cached path and gzip flag so the next request line is parsed afresh.
	 */
	public void clearHeader() {
		headers.clear();
		this.url = null;
		this.gzip = false;
	}

	public void setUrl(String url) { this.url = url; }

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public boolean isGzip() { return this.gzip; }

	public void setGzip(boolean gzip) { this.gzip = gzip; }
}

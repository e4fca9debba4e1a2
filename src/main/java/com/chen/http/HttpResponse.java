/*
 * Buffers a response body in memory and sends it through the owning session as a status line,
 * Content-Length, Content-Type, any extra headers, a blank line and then the body. Status starts
 * at 200 and the content type at application/octet-stream. writeToClient sizes the header from the
 * buffered content, while writeFileToClient sizes it from a file's contents and sends those
 * instead. reset clears status, body and headers between requests, but a content type set earlier
 * stays in effect.
 */
package com.chen.http;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpResponse implements IHttpResponse {
	private static final String TAG = "HttpResponse";
	private final HttpSession session;
	private int status;
	private String contentType = "application/octet-stream";
	private final HashMap<String, String> headers = new HashMap();

	private final AccessOut content = new AccessOut(1024);
	private final StringBuilder header = new StringBuilder(256);
	public static final int HTTP_OK = 200;

	public HttpResponse(HttpSession session) {
		this.session = session;
		this.status = HTTP_OK;
	}

	public HttpSession getSession() {
		return session;
	}

	public void reset() {
		this.status = HTTP_OK;
		this.content.reset();
		this.content.resetInput();
		headers.clear();
	}

	/**
	 * PrintWriter on an OutputStream buffers internally, so the caller must flush it before
	 * writeToClient or text may not reach content.
	 */
	public PrintWriter getWriter() {
		return new PrintWriter(this.content);
	}

	public AccessOut getOutputStream() {
		return this.content;
	}

	public String getContentType() {
		return this.contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void writeToClient() {
		writeHeader(this.content.size());
		session.sendData(this.content);
	}

	private void writeHeader(long len) {
		this.header.setLength(0);
		// The status line carries only the numeric code, with no reason phrase.
		this.header.append("HTTP/1.1 ").append(this.status);

		this.header.append("\r\nContent-Length: ").append(len);
		this.header.append("\r\nContent-Type: ").append(this.contentType);
		// Extra headers follow the two fixed ones in HashMap iteration order.
		if (!this.headers.isEmpty()) {
			Iterator<Map.Entry<String, String>> heads = this.headers.entrySet().iterator();
			Map.Entry<String, String> entry;
			while (heads.hasNext()) {
				entry = heads.next();
				this.header.append("\r\n").append(entry.getKey()).append(": ").append(entry.getValue());
			}
		}
		this.header.append("\r\n\r\n");
		// Header text is encoded with the platform default charset.
		session.sendData(this.header.toString().getBytes());
	}

	public void writeFileToClient(File f) {
		try {
			// Any failure reading the file is only logged, and no header or body is sent.
			AccessOut in = FileTool.readFileAsInput(f.getAbsolutePath());
			writeHeader(in.size());
			session.sendData(in);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}

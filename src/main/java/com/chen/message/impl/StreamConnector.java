package com.chen.message.impl;

import com.chen.message.Connector;
import com.chen.util.IOTool;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Connector over an input and an output stream; subclasses open the connection and set the
 * streams.
 */
public abstract class StreamConnector implements Connector {
	private InputStream in;
	private OutputStream out;

	protected void setIn(InputStream in) {
		this.in = in;
	}

	protected void setOut(OutputStream out) {
		this.out = out;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return in.read(buffer, offset, length);
	}

	@Override
	public void readFully(byte[] buffer, int offset, int length) throws IOException {
		while (length > 0) {
			int len = in.read(buffer, offset, length);
			if (len < 0) {
				throw new EOFException();
			}
			offset += len;
			length -= len;
		}
	}

	@Override
	public int readUnsignedShort() throws IOException {
		int b1 = in.read();
		int b2 = in.read();
		if ((b1 | b2) < 0) {
			throw new EOFException();
		}
		return (b1 << 8) | b2;
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
	}

	@Override
	public void flush() {
		try {
			if (out != null) {
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void setSendTimeout(int timeout) {
	}

	@Override
	public void close() {
		IOTool.safeClose(in);
		IOTool.safeClose(out);
		in = null;
		out = null;
	}
}

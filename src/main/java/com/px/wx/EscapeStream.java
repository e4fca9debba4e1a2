/*
 * Byte buffer that starts each frame with MSG_HEAD and escapes 0xFC to 0xFF as 0xFE followed by
 * the value with its high bits cleared; for example, 0xFD becomes FE 5D. writeTail appends its
 * byte unescaped.
 */
package com.px.wx;

import java.io.ByteArrayOutputStream;

public class EscapeStream extends ByteArrayOutputStream{

	public EscapeStream(int size){
		super(size);
		super.write(MessageData.MSG_HEAD);
	}
	/**
	 * Returns the backing array, which can be longer than size().
	 */
	public byte[] getBuf() {
		return buf;
	}
	
	@Override
	public void write(int b){
		b &= 0xff;
		switch(b){
		case 0xfd:
		case 0xfe:
		case 0xff:
		case 0xfc:
			super.write(0xfe);
			b |= 0xf0;
			b &= 0x5f;
			break;
		}
		super.write(b);
	}
	
	public void writeHead(int b){
		buf[0] = (byte) b;
	}
	
	public void writeTail(int b){
		super.write(b);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		for(int i = offset,end = offset + len; i < end; ++i){
			write(buffer[i]);
		}
	}
	
}

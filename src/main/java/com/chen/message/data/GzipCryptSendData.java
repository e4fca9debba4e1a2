/*
 * Prepares an outgoing block by compressing bytes off..off+dataLen into a pooled AccessOut buffer,
 * then encrypting the compressed bytes when a key is given. It records dataLen, gzipLen, encLen
 * and a CRC of the uncompressed input. mergeArgs or mergeEndArgs add these as four string
 * arguments, and GzipCryptRecieveData reverses the steps on the other side.
 */
package com.chen.message.data;

import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;

/**
 * 
 * GzipCryptSendData 加密压缩数据的协议
 * 
 * 数据结构
 * 数据长度(dataLen), 压缩后长度(gzipLen), 加密后长度(encLen), CRC校验码(crc)
 * 
 */
public class GzipCryptSendData implements SendData {

	private static final String TAG = "GzipCryptSendData";

	private int gzipLen = 0;
	private int encLen = 0;
	private int crc = 0;
	private byte[] enc = null;
	private final int dataLen;

	/**
	 * 构造
	 * 
	 * @param data 数据
	 * @param off 偏移量
	 * @param dataLen 发送长度
	 * @param crypt 加密
	 */
	public GzipCryptSendData(byte[] data, int off, int dataLen, Crypt crypt) {
		this.dataLen = dataLen;
		// With dataLen 0 or less no buffer is taken, enc stays null, and gzipLen, encLen and crc
		// stay 0, so getSendDataLen returns 0.
		if (dataLen > 0) {
			AccessOut tmp = AccessOut.getFromPool();
			try {
				AccessOut gzip = Gzip.encrypt(tmp, data, off, dataLen);
				if (crypt != null) {
					enc = crypt.encrypt(gzip.getBuf(), 0, gzip.size());
					encLen = enc.length;
				} else {
					// Without a key encLen equals the compressed size, so the receiver reads
					// gzipLen bytes and its length check passes without decryption.
					enc = gzip.toByteArray();
					encLen = gzip.size();
				}
				gzipLen = gzip.size();
				crc = IOTool.getCrc(data, off, dataLen);
			} finally {
				// Everything needed from the compressed buffer is read before this close, which
				// runs even when compression or encryption throws.
				IOTool.safeClose(tmp);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.chen.message.data.SendData#getDataLen()
	 */
	@Override
	public int getDataLen() {
		return dataLen;
	}

	public int getGzipLen() {
		return gzipLen;
	}

	public int getEncLen() {
		return encLen;
	}

	public int getCrc() {
		return crc;
	}

	public String getGzipLenStr() {
		return String.valueOf(gzipLen);
	}

	public String getEncLenStr() {
		return String.valueOf(encLen);
	}

	public String getCrcStr() {
		return String.valueOf(crc);
	}

	/*
	 * (non-Javadoc)
	 * @see com.chen.message.data.SendData#mergeArgs(java.lang.Object[])
	 */
	@Override
	public Object[] mergeArgs(Object[] args) {
		Object[] ret = null;
		if (args == null || args.length < 1) {
			ret = new Object[4];
		} else {
			ret = new Object[args.length + 4];
			// Fields go first: args {"a"} become {dataLen, gzipLen, encLen, crc, "a"}.
			System.arraycopy(args, 0, ret, 4, args.length);
		}
		ret[0] = String.valueOf(dataLen);
		ret[1] = String.valueOf(gzipLen);
		ret[2] = String.valueOf(encLen);
		ret[3] = String.valueOf(crc);
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see com.chen.message.data.SendData#mergeEndArgs(java.lang.Object[])
	 */
	@Override
	public Object[] mergeEndArgs(Object[] args) {
		Object[] ret = null;
		int off = 0;
		if (args == null || args.length < 1) {
			ret = new Object[4];
		} else {
			off = args.length;
			ret = new Object[off + 4];
			System.arraycopy(args, 0, ret, 0, off);
		}
		// Fields go last: args {"a"} become {"a", dataLen, gzipLen, encLen, crc}.
		ret[off] = String.valueOf(dataLen);
		ret[off+1] = String.valueOf(gzipLen);
		ret[off+2] = String.valueOf(encLen);
		ret[off+3] = String.valueOf(crc);
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.chen.message.data.SendData#getSendDataLen()
	 */
	@Override
	public int getSendDataLen() {
		return encLen;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.chen.message.data.SendData#getSendData()
	 */
	@Override
	public byte[] getSendData() {
		return enc;
	}
	
}

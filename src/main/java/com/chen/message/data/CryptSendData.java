/*
 * Prepares one outgoing block: the constructor encrypts bytes off..off+dataLen when a key is
 * given, records encLen, and computes the CRC over the plain bytes so the receiver can check it
 * after decryption. mergeArgs or mergeEndArgs then add dataLen, encLen and crc as strings to the
 * command arguments, and getSendData with getSendDataLen give the bytes to write.
 */
package com.chen.message.data;

import com.chen.util.Crypt;
import com.chen.util.IOTool;

/**
 * 
 * CryptSendData 数据加密的协议
 * 
 * 数据结构
 * 数据长度(dataLen), 加密长度(encLen), CRC校验码(crc)
 * 
 */
public class CryptSendData implements SendData {

	private static final String TAG = "CryptSendData";

	private int encLen = 0;
	private int crc = 0;
	private byte[] enc = null;
	private final int dataLen;

	/**
	 * 构造
	 * 
	 * @param data 发送的数据
	 * @param off 偏移量
	 * @param dataLen 长度
	 * @param crypt 加密
	 */
	public CryptSendData(byte[] data, int off, int dataLen, Crypt crypt) {
		// Without a key, enc holds the plain off..off+dataLen bytes, and encLen stays 0.
		enc = data;
		this.dataLen = dataLen;
		// With dataLen 0 or less nothing is encrypted, enc keeps the caller's array, and encLen
		// and crc stay 0.
		if (dataLen > 0) {
			if (crypt != null) {
				enc = crypt.encrypt(data, off, dataLen);
				encLen = enc.length;
			} else if (off != 0) {
				enc = new byte[dataLen];
				System.arraycopy(data, off, enc, 0, dataLen);
			}
			// The CRC covers the plain input rather than enc, matching the check
			// CryptRecieveData.decode makes after decrypting.
			crc = IOTool.getCrc(data, off, dataLen);
		}
	}

	public int getEncLen() {
		return encLen;
	}

	public int getCrc() {
		return crc;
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
			ret = new Object[3];
		} else {
			// Header fields go first: args {"a", "b"} become {dataLen, encLen, crc, "a", "b"}.
			ret = new Object[args.length + 3];
			System.arraycopy(args, 0, ret, 3, args.length);
		}
		ret[0] = String.valueOf(dataLen);
		ret[1] = String.valueOf(encLen);
		ret[2] = String.valueOf(crc);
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
			ret = new Object[3];
		} else {
			off = args.length;
			ret = new Object[off + 3];
			System.arraycopy(args, 0, ret, 0, off);
		}
		// Here the fields go last: args {"a", "b"} become {"a", "b", dataLen, encLen, crc}, and
		// null or empty args give just the three fields.
		ret[off] = String.valueOf(dataLen);
		ret[off+1] = String.valueOf(encLen);
		ret[off+2] = String.valueOf(crc);
		return ret;
	}
	
	/* (non-Javadoc)
	 * @see com.chen.message.data.SendData#getDataLen()
	 */
	@Override
	public int getDataLen() {
		return dataLen;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.chen.message.data.SendData#getSendDataLen()
	 */
	@Override
	public int getSendDataLen() {
		// encLen stays 0 when no key was used, so in that case the plain dataLen is what gets
		// sent.
		return (encLen > 0) ? encLen : dataLen;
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

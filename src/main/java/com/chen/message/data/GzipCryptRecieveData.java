/*
 * Describes an incoming block that was compressed and optionally encrypted, with dataLen, gzipLen,
 * encLen and crc arriving as four strings in GzipCryptSendData.mergeArgs order. decode reverses
 * the sender's steps: it decrypts when encLen is positive and a key is given, decompresses to
 * dataLen bytes, then compares the CRC of the result with crc.
 */
package com.chen.message.data;

import com.chen.message.ClientResult;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.NumTool;

/**
 * 
 * GzipCryptRecieveData 接受解压解密数据的协议
 * 
 * 协议结构为
 * 数据长度(dataLen), 压缩后长度(gzipLen), 加密后长度(encLen), CRC校验码(crc)
 *
 */
public class GzipCryptRecieveData implements RecieveData {

	private static final String TAG   = "GzipCryptRecieveData";
	private static final boolean DEBUG = false;

	private final int dataLen;
	private final int gzipLen;
	private final int encLen;
	private final int crc;

	private GzipCryptRecieveData(int dataLen, int gzipLen, int encLen, int crc) {
		this.dataLen = dataLen;
		this.gzipLen = gzipLen;
		this.encLen = encLen;
		this.crc = crc;
	}

	public static GzipCryptRecieveData parse(ClientResult<String[]> cr) {
		String[] ret = cr.getResult();
		// Exactly four fields are required; any other count returns null.
		return (ret == null || ret.length != 4) ? null
				: new GzipCryptRecieveData(NumTool.atoi(ret[0]), NumTool.atoi(ret[1]),
						NumTool.atoi(ret[2]), NumTool.atoi(ret[3]));
	}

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

	@Override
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

	//获取接收的长度
	@Override
	public int getRecieveDataLen() {
		// GzipCryptSendData sets encLen to the compressed size when it has no key, so for that
		// sender encLen is the read length whenever it had data; gzipLen is used only when encLen
		// is 0.
		return (encLen == 0) ? gzipLen : encLen;
	}

	/**
	 * 
	 * 数据解压解密
	 * 
	 * @param enc 接受的数据
	 * @param crypt 密钥
	 * @param cr 失败时设置错误码
	 */
	@Override
	public byte[] decode(byte[] enc, Crypt crypt, ClientResult<?> cr) {
		byte[] zip = enc;
		if (encLen > 0 && crypt != null) {
			zip = crypt.decrypt(enc);
		}
		int err = 0;
		do {
			// Without decryption the bytes must already be in compressed form, so their length is
			// checked against gzipLen before decompressing; each later failure sets its own code
			// on cr.
			if (zip != null && zip.length == gzipLen) {
				byte[] data = Gzip.decrypt2(zip, dataLen);
				if (data != null) {
					if (data.length == dataLen) {
						int dataCrc = IOTool.getCrc(data);
						if (dataCrc == crc) {
							return data;
						} else
							err = 10018;
					} else
						err = 10019;
				} else
					err = 10017;
			} else
				err = 10010;
		} while (false);
		cr.setErrCode(err);
		return null;
	}
}

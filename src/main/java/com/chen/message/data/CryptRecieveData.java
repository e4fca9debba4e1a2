/*
 * Describes an incoming block whose dataLen, encLen and crc arrive as three strings, in the order
 * CryptSendData.mergeArgs writes them. parse builds it from a ClientResult, getRecieveDataLen
 * tells the caller how many bytes to read, and decode decrypts those bytes when encLen is positive
 * and a key is given, then checks the length and CRC of the plain data.
 */
package com.chen.message.data;

import com.chen.message.ClientResult;
import com.chen.util.Crypt;
import com.chen.util.IOTool;
import com.chen.util.NumTool;

/**
 * 
 * CryptRecieveData 传输加密数据的协议
 * 
 * 协议结构
 * 数据长度(dataLen), 加密后长度(encLen), CRC校验码(crc)
 * 
 */
public class CryptRecieveData implements RecieveData {

	private static final String TAG   = "CryptRecieveData";
	private static final boolean DEBUG = false;

	private final int dataLen;
	private final int encLen;
	private final int crc;

	private CryptRecieveData(int dataLen, int encLen, int crc) {
		this.dataLen = dataLen;
		this.encLen = encLen;
		this.crc = crc;
	}

	public static CryptRecieveData parse(ClientResult<String[]> cr) {
		String[] ret = cr.getResult();
		// Any field count other than exactly three yields null instead of a partial header.
		return (ret == null || ret.length != 3) ? null
				: new CryptRecieveData(NumTool.atoi(ret[0]), NumTool.atoi(ret[1]),
						NumTool.atoi(ret[2]));
	}

	@Override
	public int getDataLen() {
		return dataLen;
	}

	public int getEncLen() {
		return encLen;
	}

	@Override
	public int getCrc() {
		return crc;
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
		// An encLen of 0 means the sender sent plain bytes: dataLen 100 with encLen 0 reads 100
		// bytes, while encLen 112 reads 112.
		return (encLen == 0) ? dataLen : encLen;
	}
	
	/**
	 * 
	 * 数据解密并校验
	 * 
	 * @param enc 接受的数据
	 * @param crypt 密钥
	 * @param cr 失败时设置错误码
	 */
	@Override
	public byte[] decode(byte[] enc, Crypt crypt, ClientResult<?> cr) {
		byte[] data = enc;
		if (encLen > 0 && crypt != null) {
			data = crypt.decrypt(enc);
		}
		int err = 0;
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
			err = 10010;
		cr.setErrCode(err);
		return null;
	}

}

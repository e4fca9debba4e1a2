/*
 * Layers raw data transfers on top of a StrClient request. To send, it merges the payload
 * descriptor's fields into the request arguments, issues the request with op, and on success
 * writes the encoded payload bytes right after it. To receive, it parses a list reply into a
 * RecieveData descriptor, reads that many raw bytes and decodes them with the client's current
 * Crypt. The parse helpers reuse the reply's ClientResult object and change only its result type.
 */
package com.chen.message.string;

import com.chen.message.ClientResult;
import com.chen.message.ProcessCallBack;
import com.chen.message.data.CryptRecieveData;
import com.chen.message.data.CryptSendData;
import com.chen.message.data.GzipCryptRecieveData;
import com.chen.message.data.GzipCryptSendData;
import com.chen.message.data.RecieveData;
import com.chen.message.data.SendData;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class AdaptStrClient implements BaseStrClient {
	private static final String TAG = "StrAdaptStrClient";
	private static final boolean DEBUG = false;
	protected final StrClient client;

	public AdaptStrClient(StrClient client) {
		this.client = client;
	}

	@Override
	public final void close() {
		client.close();
	}

	@Override
	public final int getState() {
		return client.getState();
	}

	@Override
	public StrClient getClient() {
		return this.client;
	}

	/**
	 * Returns the same ClientResult instance with its result cleared first. On a null descriptor
	 * or a read error the result stays null, and the error code set earlier is kept. With a
	 * callBack, the read goes through Message so progress is reported against the CRC and length
	 * set here.
	 */
	private ClientResult<byte[]> recieveData(RecieveData rd, ClientResult<?> cr, ProcessCallBack callBack) {
		@SuppressWarnings("unchecked")
		ClientResult<byte[]> ret = (ClientResult<byte[]>) cr;
		ret.setResult(null);
		if (rd != null) {
			int errCode = 0, readLen = rd.getRecieveDataLen();
			if (callBack != null) {
				callBack.setCRC(rd.getCrc());
				callBack.setMax(readLen);
				callBack.setValue(0);
			}
			byte[] enc = new byte[readLen];
			errCode = callBack == null ? client.readData(enc, 0, readLen)
					: client.getMessage().readData(enc, 0, readLen, callBack);
			if (errCode == 0) {
				ret.setResult(rd.decode(enc, client.getCrypt(), cr));
			}
		}
		return ret;
	}

	protected final ClientResult<byte[]> parseGzipDataRet(ClientResult<String[]> cr) {
		RecieveData rd = GzipCryptRecieveData.parse(cr);
		return recieveData(rd, cr, null);
	}

	protected final ClientResult<byte[]> parseGzipDataRet(ClientResult<String[]> cr, ProcessCallBack callBack) {
		RecieveData rd = GzipCryptRecieveData.parse(cr);
		return recieveData(rd, cr, callBack);
	}

	protected final ClientResult<byte[]> parseDataRet(ClientResult<String[]> cr) {
		RecieveData rd = CryptRecieveData.parse(cr);
		return recieveData(rd, cr, null);
	}

	protected final ClientResult<byte[]> parseDataRet(ClientResult<String[]> cr, ProcessCallBack callBack) {
		RecieveData rd = CryptRecieveData.parse(cr);
		return recieveData(rd, cr, callBack);
	}

	/**
	 * The payload is written only if the request succeeded and the source length is positive. The
	 * byte count written is the encoded length, which can differ after gzip or encryption. A write
	 * error replaces the result's error code.
	 */
	private ClientResult<String> sendData(String type, String action, SendData sd, Object[] args) {
		ClientResult<String> ret;
		int errCode;
		Object[] mArgs = sd.mergeArgs(args);
		ret = client.op(type, action, mArgs);
		errCode = ret.getErrCode();
		if (errCode == 0) {
			if (sd.getDataLen() > 0) {
				errCode = client.writeData(sd.getSendData(), 0, sd.getSendDataLen());
				ret.setErrCode(errCode);
			}
		}
		return ret;
	}

	/**
	 * callBack must be non-null whenever there is data to send. Its maximum is set to the encoded
	 * length before the data is written in pieces of bufSize.
	 */
	private ClientResult<String> sendData(String type, String action, SendData sd, ProcessCallBack callBack, int bufSize,
			Object[] args) {
		ClientResult<String> ret;
		int errCode;
		Object[] mArgs = sd.mergeArgs(args);
		ret = client.op(type, action, mArgs);
		errCode = ret.getErrCode();
		if (errCode == 0) {
			if (sd.getDataLen() > 0) {
				callBack.setMax(sd.getSendDataLen());
				callBack.setValue(0);
				errCode = client.getMessage().writeData(sd.getSendData(), 0, sd.getSendDataLen(), callBack, bufSize);
				ret.setErrCode(errCode);
			}
		}
		return ret;
	}

	public final ClientResult<String> sendMsgWithDataGzip(String type, String action, byte[] data, int off, int dataLen,
			Object... args) {
		return sendData(type, action, new GzipCryptSendData(data, off, dataLen, client.getCrypt()), args);
	}

	public final ClientResult<String> sendMsgWithDataGzip(String type, String action, byte[] data, int off, int dataLen,
			ProcessCallBack callBack, int bufSize, Object... args) {
		return sendData(type, action, new GzipCryptSendData(data, off, dataLen, client.getCrypt()), callBack, bufSize,
				args);
	}

	public final ClientResult<String> sendMsgWithData(String type, String action, byte[] data, int off, int dataLen,
			Object... args) {
		return sendData(type, action, new CryptSendData(data, off, dataLen, client.getCrypt()), args);
	}

	/**
	 * The decoded bytes are read back as a string array into cr; if that fails, the result is null
	 * and the error is logged.
	 */
	protected final ClientResult<String[]> parseLargeStringArrayRet(ClientResult<String[]> cr) {
		ClientResult<byte[]> data = recieveData(GzipCryptRecieveData.parse(cr), cr, null);
		byte[] b = data.getResult();
		cr.setResult(null);
		if (b != null) {
			try {
				cr.setResult(IOTool.readStringArray(new AccessOut(b)));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return cr;
	}

	@SuppressWarnings("rawtypes")
	protected ClientResult<String> parseStringRet(ClientResult<String[]> list) {
		String[] mret = list.getResult();
		@SuppressWarnings("unchecked")
		ClientResult<String> ret = (ClientResult<String>) (ClientResult) list;
		ret.setResult(mret != null && mret.length > 0 ? mret[0] : null);
		return ret;
	}

	@SuppressWarnings("rawtypes")
	protected ClientResult<IntRef> parseIntRet(ClientResult<String[]> list) {
		String[] mret = list.getResult();
		@SuppressWarnings("unchecked")
		ClientResult<IntRef> ret = (ClientResult<IntRef>) (ClientResult) list;
		ret.setResult(new IntRef(mret != null && mret.length > 0 ? NumTool.atoi(mret[0]) : 0));
		return ret;
	}

	/**
	 * Returns null when the data could not be read or decoded.
	 */
	protected AccessOut parseGzipDataRetAsInput(ClientResult<String[]> cr) {
		ClientResult<byte[]> data = recieveData(GzipCryptRecieveData.parse(cr), cr, null);
		byte[] b = data.getResult();
		return b != null ? new AccessOut(b) : null;
	}
}

/*
 * Reports the result of an operation as a success flag, an error code, an error message and a
 * result id, and converts it to and from a binary stream or a JsonObject. The binary order is
 * success, errorCode, errorMsg, then resultId, and each read takes the fields back in that order.
 * Every conversion turns any Throwable into a false or null return instead of throwing.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 操作返回信息
 */
public class CloudOpRet extends Saveable<CloudOpRet> {

	/**
	 * A shared static instance, so anything read into it directly is visible to every other user
	 * of READER.
	 */
	public static final CloudOpRet READER = new CloudOpRet();

	@Override
	public CloudOpRet newObject() {
		return new CloudOpRet();
	}

	@Override
	public CloudOpRet[] newArray(int size) {
		return new CloudOpRet[size];
	}

	/**
	 * 是否成功
	 */
	private boolean success = false;

	/**
	 * 错误代码
	 */
	private int errorCode = 0;

	/**
	 * 错误信息
	 */
	private String errorMsg = "";

	/**
	 * 结果id
	 */
	private int resultId = 0;

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeBoolean(success);
			dout.writeInt(errorCode);
			dout.writeUTF(errorMsg);
			dout.writeInt(resultId);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * If the stream is cut off after errorMsg, the first three fields are already replaced while
	 * resultId keeps its old value, and false is returned.
	 */
	@Override
	public boolean read(DataInput din) {
		try {
			success = din.readBoolean();
			errorCode = din.readInt();
			errorMsg = din.readUTF();
			resultId = din.readInt();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Returns the same JsonObject on success and null on failure, with the fields read before the
	 * failure already overwritten.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			success = din.readBoolean("success");
			errorCode = din.readInt("errorCode");
			errorMsg = din.readUTF("errorMsg");
			resultId = din.readInt("resultId");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Puts all four fields under their names and returns the same object, or null if any put
	 * throws.
	 */
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("success", success);
			dout.put("errorCode", errorCode);
			dout.put("errorMsg", errorMsg);
			dout.put("resultId", resultId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

}

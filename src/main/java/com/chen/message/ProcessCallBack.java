/*
 * Progress hooks for transfers; Message reports each chunk through addValue and polls isCancel.
 */
package com.chen.message;

public interface ProcessCallBack {

	void setCRC(int crc);

	boolean addValue(int len);

	void setProcess(String msg);

	void setValue(int value);

	boolean isCancel();

	void setMax(int i);

}

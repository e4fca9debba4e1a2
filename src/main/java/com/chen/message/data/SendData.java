package com.chen.message.data;

/**
 * SendData 发送数据接口
 *
 */
public interface SendData {

	//合并参数
	public Object[] mergeArgs(Object[] args);
	
	//合并后置参数
	public Object[] mergeEndArgs(Object[] args);
	
	//获取数据长度
	public int getDataLen();
	
	//获取传输的数据长度
	public int getSendDataLen();
	
	//获取传输的数据
	public byte[] getSendData();

}

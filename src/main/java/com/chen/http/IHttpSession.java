package com.chen.http;

import com.chen.message.ReadCallback;

/**
 * Connection behind a request, reached through IHttpRequest.getSession().
 */
public interface IHttpSession {
	/**
	 * 关闭http连接
	 */
	public void close();

	/**
	 * 
	 * @param len
	 *            数据长度
	 * @param readCallback
	 *            一旦数据包读取完成就会回调此方法
	 * @return 成功时 >0，失败-1,连接断开-2
	 */
	public int readData(int len, ReadCallback readCallback);
}

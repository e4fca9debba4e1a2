package com.chen.http;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Outgoing side of an HTTP exchange; status, content type and body are all set here.
 */
public interface IHttpResponse {
	/**
	 * 
	 * @param status
	 *            返回HTTP +STATUS
	 * 
	 */
	public void setStatus(int status);

	/**
	 * 用于直接返回流的输出流
	 * 
	 * @return
	 */
	public OutputStream getOutputStream();

	/**
	 * 用于返回文本的输出流
	 * 
	 * @return
	 */
	public PrintWriter getWriter();

	/**
	 * 
	 * @param type
	 *            设置ContentType
	 */
	public void setContentType(String type);

	/**
	 * 实现此方法就能让系统直接复制文件流到输出给客户端，而不用返回完整的字节数组
	 * 
	 * @param file
	 */
	public void writeFileToClient(File file);

	/**
	 * 将缓存内容 写到客户端(getOutputStream()或getWriter()的缓存写入客户端，同时更新ContentLength
	 */
	public void writeToClient();
}

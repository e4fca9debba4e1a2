package com.chen.http;

/**
 * Incoming request; gzip is the only flag that can be set.
 */
public interface IHttpRequest {
	/**
	 * 
	 * @return GET/POST...
	 */
	public String getMethod();

	/**
	 * 
	 * @return URL
	 */
	public String getUrl();

	/**
	 * 
	 * @param key
	 * @return http head
	 */
	public String getHead(String key);

	/**
	 * 
	 * @return Content-Length
	 */
	public long getContentLength();

	public IHttpSession getSession();

	public void setGzip(boolean isGzip);

	public boolean isGzip();
}

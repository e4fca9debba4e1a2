/*
 * Binds a JSonClient to one fixed URL prefix so callers pass only the path. Every form sends gzip.
 * The one- and two-argument forms also log in when no session exists, and the three-argument form
 * passes useSession as checkLogin, so false only skips that login while an existing session id is
 * still attached.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;

public class JsonAdaptClient {
	
	private static final String TAG = "JsonAdaptClient";
	
	protected JSonClient client;
	
	private final String urlPre;
	
	public JsonAdaptClient(JSonClient client, String urlPre){
		this.client = client;
		this.urlPre = urlPre;
	}
	
	public JSonClient getClient() {
		return client;
	}
	
	public void setClient(JSonClient client) {
		this.client = client;
	}
	
	public JsonObject sendMessage(String url) {
		return client.sendMessage(urlPre, url);
	}
	public JsonObject sendMessage(String url, JsonObject arg) {
		return client.sendMessage(urlPre, url, arg);
	}
	public JsonObject sendMessage(String url, JsonObject arg, boolean useSession) {
		return client.sendMessage(urlPre, url, arg, useSession, true);
	}
	public String getUrlPre() {
		return urlPre;
	}
	
}

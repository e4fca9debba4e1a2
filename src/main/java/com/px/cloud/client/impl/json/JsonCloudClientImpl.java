/*
 * Cloud client that asks the server for its current time and otherwise works locally on the shared
 * JSonClient. The client version is stored on that client, getServerVersion always reports
 * Integer.MAX_VALUE and addListener returns 10020.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.CloudClient;

public class JsonCloudClientImpl extends JsonAdaptClient implements CloudClient
{
	
	private static final String TAG = "JsonCloudClientImpl";

	public JsonCloudClientImpl(JSonClient client){
		super(client, "/irs-iface/om/inf");
	}
	
	@Override
	public long getServerTime(){
		// A null arg sends "{}" and useSession false avoids a login; 0 is returned when the reply
		// fails or lacks data.
		JsonObject json = sendMessage("/hotel/v1/getCurrentTime", null, false);
		Log.d(TAG, "server time=%s", json);
		if (client.checkSuccess(json)) {
			JsonObject data = client.getData(json);
			return data == null ? 0 : data.getLongValue("systemCurrentTime");
		}
		return 0;
	}
	
	@Override
	public int getServerVersion(){
		return Integer.MAX_VALUE;
	}
	
	@Override
	public int setClientVersion(int version){
		client.setVersion(version);
		return 0;
	}
	
	@Override
	public int addListener(int port){
		return 10020;
	}
	
	@Override
	public int getClientVersion() {
		return client.getVersion();
	}
	
}

/*
 * Builds PxCloudClient instances, choosing the JSON implementation or the default one; only the
 * JSON path also changes shared HttpTool state.
 */
package com.px.cloud.client;

import com.chen.http.HttpTool;
import com.px.cloud.client.impl.PxCloudClientImpl;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.cloud.client.impl.json.JsonPxCloudClientImpl;

public class ClientFactory {
	@SuppressWarnings("unused")
	private static final  String TAG=ClientFactory.class.getSimpleName();
	
	public static PxCloudClient newPxCloudClient(boolean aIsJson){
		PxCloudClient pxCloudClient = null;
		if(aIsJson){
			// The watcher is installed through a static call before the client is built, so it
			// applies beyond this one client.
			HttpTool.setInvokeWatcher(JSonClient.getInvokeWatcher());
			pxCloudClient =new JsonPxCloudClientImpl();
		}else{
			pxCloudClient =new PxCloudClientImpl();
		}
		return pxCloudClient;
	}
	
	/**
	 * Always gives the non-JSON implementation and leaves the HttpTool watcher as it is.
	 */
	public static PxCloudClient newPxCloudClient(){
		return new PxCloudClientImpl();
	}
}

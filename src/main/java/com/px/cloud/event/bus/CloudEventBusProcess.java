/*
 * Owns at most one running EventBusMain. startListener stops any previous bus, then picks a Hermes
 * server profile from the host string. It builds a new EventBusMain and hands it to the runtime
 * module to run, and stopListener closes it.
 */
package com.px.cloud.event.bus;

import com.chen.util.Log;
import com.px.cloud.event.mq.CloudMqProcess;
import com.px.cloud.hermes.util.HermesServerInfo;
import com.px.cloud.hermes.util.HermesServerProfile;
import com.px.module.PxModuleManager;

public class CloudEventBusProcess {
	private static final String TAG = "CloudEventBusProcess";
	private EventBusMain eventBus;
	
	public void startListener(Long hotelid,PxModuleManager context,String serverVersion,String server,CloudMqProcess mqProcess){
		Log.d(TAG,"CloudEventBusProcess startListener");
		// Closing the old bus first means that two buses started through this object never run at
		// once.
		stopListener();
		
		HermesServerInfo sinfo = getEventBusInfo(server);
		eventBus = new EventBusMain(hotelid,serverVersion,context,mqProcess,sinfo);
		context.getRuntimeModule().excute(eventBus);
	}
	
	/**
	 * Maps the host string to a profile, and the first matching rule wins. The narrower dev prefix
	 * is tested before the broader private-range prefix that contains it, and any unmatched host
	 * gets the online profile. server must not be null.
	 */
	private HermesServerInfo getEventBusInfo(String server){
		if(server.equals("pre.irs.cloudhost.example")){
			return HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_PREONLINE);
		}else if(server.startsWith("172.16.10.")){
			return HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_DEV);
		}else if(server.startsWith("172.16.") || server.startsWith("192.168.") 
				|| server.startsWith("test.cloudhost.example") ||  server.startsWith("dev.devhost.example")){
			return HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_TEST);
		}else{
			return HermesServerInfo.getHermesServerInfo(HermesServerProfile.HERMES_SERVER_ONLINE);
		}
	}
	
	public void stopListener(){
		if(eventBus != null){
			eventBus.close();
			eventBus = null;
		}
	}
}

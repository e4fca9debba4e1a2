/*
 * Keeps event processors keyed by integer type and dispatches MQ events to them. It also owns one
 * CloudMqListener at a time: startListener replaces any running listener with a new one on a
 * broker chosen from the server string, and returns once it is scheduled.
 */
package com.px.cloud.event.mq;

import com.chen.json.JsonValue;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.module.PxModuleManager;

import java.util.HashMap;

public class CloudMqProcess{
	private static final String TAG = "CloudMqProcess";
	/**
	 * Incremented on each startListener call, so each listener gets a distinct id.
	 */
	private int pid = 1;

	private final HashMap<Integer,CloudMqEventProcess> mqEventMap = new HashMap<Integer,CloudMqEventProcess>(64);
	private CloudMqListener listener;
	private CloudMqEventListenerImpl mqEventListener = null;
	
	/**
	 * Returns false when no processor is registered for the type.
	 */
	public boolean onRecieveMqEvent(int eventType,JsonValue eventData){
		boolean process = false;
		
		CloudMqEventProcess p = this.mqEventMap.get(eventType);
		if(p != null){
			p.processEvent(eventType, eventData);
			process = true;
		}
		
		return process;
	}
	
	public void regMqEventProcess(int mqType,CloudMqEventProcess pro){
		if(this.mqEventMap != null && pro != null){
			this.mqEventMap.put(mqType, pro);
		}
	}
	public void unRegMqEventProcess(int mqType,CloudMqEventProcess pro){
		if(this.mqEventMap != null && pro != null){
			CloudMqEventProcess p = this.mqEventMap.get(mqType);
			// Compared by identity, so unregistering an old processor cannot remove one registered
			// later for the same type.
			if(p == pro){
				this.mqEventMap.remove(mqType);
			}
		}
	}
	
	/**
	 * Chooses the broker host by prefix rules; a private-range server is used as its own broker,
	 * and every URL uses port 61616.
	 */
	private String getMqUrl(String server){
		String mip = "activemq.cloudhost.example";
		if(server.equals("pre.irs.cloudhost.example")){
			mip = "203.0.113.10";
		}else if(server.startsWith("172.16.10.") || server.startsWith("test.cloudhost.example") 
				|| server.startsWith("dev.devhost.example")){
			mip = "172.16.10.62";
		}else if(server.startsWith("172.16.") || server.startsWith("192.168.")){
			mip = server;
		}
		return "tcp://" + mip + ":61616";
	}
	
	public void startListener(PxModuleManager context,String server,HotelInfo set){
		// Created once and reused across restarts; setListener points it at each new listener.
		if(mqEventListener == null){
			mqEventListener = new CloudMqEventListenerImpl(context, this);
		}
		
		this.stopListener();
		String url = getMqUrl(server);
		listener = new CloudMqListener(pid++,url, "irs_"+set.getId(), mqEventListener);
		mqEventListener.setListener(listener);
		context.getRuntimeModule().excute(listener);
	}
	
	public void stopListener(){
		if(listener != null){
			listener.close();
			listener = null;
		}
	}
}

/*
 * Drives the Hermes event bus for one hotel. Each run of subRun starts a new EventBusClient on the
 * runtime module, and reLogin reschedules this same task so a failed client gets replaced. A
 * static counter numbers every instance, and only the newest unstopped instance may start a
 * client, so an older bus that is still retrying exits. It also supplies the session id from a
 * cloud login. Incoming payloads are routed either to the MQ event listener or to the cloud event
 * module.
 */
package com.px.cloud.event.bus;

import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.event.mq.CloudMqEventListenerImpl;
import com.px.cloud.event.mq.CloudMqProcess;
import com.px.cloud.hermes.util.HermesServerInfo;
import com.px.module.PxModuleManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class EventBusMain extends BaseRunTask implements IEventBus{
	private static final String TAG = "EventBusMain";
	
	private final PxModuleManager context;
	private final CloudMqEventListenerImpl mqEventListener;
	protected AtomicBoolean astoped = new AtomicBoolean(false);

	private final Long hotelid;
	private final HermesServerInfo serverInfo;
	private EventBusClient client;
	private final boolean DEBUG = false;
	private String sessionid;
	private final String serverVersion;
	/**
	 * Incremented by every constructor call, so its current value identifies the newest instance.
	 */
	private static final AtomicInteger singletonFlag = new AtomicInteger(0);
	private final int flag;
	
	public EventBusMain(Long hotelid,String serverVersion,PxModuleManager context,CloudMqProcess mqProcess,HermesServerInfo serverInfo){
		super();
		this.hotelid = hotelid;
		this.context = context;
		this.serverInfo = serverInfo;
		this.serverVersion = serverVersion;
		this.mqEventListener = new CloudMqEventListenerImpl(context, mqProcess);
		flag = singletonFlag.incrementAndGet();
	}
	
	public PxModuleManager getContext(){
		return context;
	}
	
	@Override
	public void updateSessionid() {
		sessionid = null;
		
		// Blocks the caller until a login yields a session id, retrying every 30 seconds; no
		// pooled client, a null result or an empty result all count as failures.
		while(sessionid == null){
			String[] result;
			try {
				PxCloudClient c = getContext().getCloudModule().getCloudClientFromPool();
				if(c != null){
					result = getContext().getCloudModule().login(c);
					if(result != null && result.length > 0){
						sessionid = result[0];
					}else{
						Log.e(TAG,"getCurrentSessionid login cloud failed:%s",ErrManager.getErrStrWithCode(c.getState()));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
			if(sessionid == null){
				Log.d(TAG, "sessionid is null,sleep and try .....");
				IOTool.safeSleep(30000);
			}
		}
		Log.i(TAG, "got current sessionid");
	}
	
	@Override
	public String getSessionid(){
		if(sessionid == null)
			updateSessionid();
		
		return sessionid;
	}
	
	public void close(){
		this.stop();
		this.astoped.set(true);
		
		// Read into a local once so that the null check and close act on the same client even if
		// subRun replaces the field.
		EventBusClient mClient = client;
		if(mClient != null){
			mClient.close();
		}
	}
	
	@Override
	protected void subRun(){
		Log.d(TAG,"flag value %d,singleton flag value:%d,%d astoped value:%s",flag,singletonFlag.get(),astoped.hashCode(),String.valueOf( astoped.get()));
		if(astoped.get()){
			Log.d(TAG,"stop retry and exit ....,status:"+astoped.get());
		}else if(flag != singletonFlag.get()){
			Log.d(TAG,"[need care] new instance created ,old stop retry and exit ....,status:"+astoped.get());
		}else{
			try{
				if(serverInfo != null){
					client = new EventBusClient(hotelid,serverVersion,serverInfo,this);
					context.getRuntimeModule().excute(client);
				}else{
					Log.e(TAG,"start EventBusListener fail,hermes server info null");
				}
			}catch(Throwable t){
				Log.e(TAG,t);
			}
		}
	}

	@Override
	public String getThreadName() {
		return "hermes 启动线程";
	}
	
	/**
	 * Resubmits this task; subRun then checks the stop flag and the counter before creating a new
	 * client.
	 */
	public void reLogin(){
		Log.d(TAG,"EventBusmain reLogin mqEventListener,flag:%d,singleton flag:%d",flag,singletonFlag.get());
		context.getRuntimeModule().excute(this);
	}
	
	private void cloudModuleProcess(String content){
		try{
			JsonObject js = JsonObject.parse(content);
			if(js != null){
				QueryCloudEvent event = new QueryCloudEvent();
				event.read(js);
				context.getCloudEventModule().onRecieveEvent(event);
			}
		}catch(Throwable t){
			Log.e(TAG,t);
		}
	}

	@Override
	public void processMessage(int type, int source, byte[] buf) {
		try {
			String content = new String(buf, "utf-8");
			Log.d(TAG,"hermes processMessage type:%d,source:%d,content:%s",type,source,content);
			// Source 2 skips the MQ listener. Other sources go to it first and fall back to the
			// cloud event module when it returns false.
			if(source == 2){
				cloudModuleProcess(content);
			}else{
				if(!mqEventListener.onRecieveEventBusEvent(type, content)){
					cloudModuleProcess(content);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}

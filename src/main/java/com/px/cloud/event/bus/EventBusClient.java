/*
 * Runs one Hermes connection for an EventBusMain. subRun connects, starts a second thread that
 * sends heartbeats in a loop, then reads and dispatches messages until the shared astoped flag is
 * set or a read fails. After a failed read or connect it waits and calls eventBus.reLogin, which
 * reruns EventBusMain so it can build a fresh client. close sets astoped and interrupts the
 * heartbeat thread so both loops end.
 */
package com.px.cloud.event.bus;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;
import com.px.cloud.hermes.HermesClient;
import com.px.cloud.hermes.util.HermesServerInfo;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBusClient extends BaseRunTask {
	private static final String TAG = "EventBusClient";

	private static final long reconnectInterval = 30000;
	private final long hotelid;
	private final HermesServerInfo serverInfo;
	private final EventBusMain eventBus;
	private final String posVersion;
	private final HermesClient hermesClient;
	private final boolean DEBUG = false;

	/**
	 * Stop flag shared by the read loop and the heartbeat thread; close sets it, and so does an
	 * interrupt of the heartbeat thread.
	 */
	protected AtomicBoolean astoped = new AtomicBoolean(false);
	
	public EventBusClient(long hotelid, String posVersion,HermesServerInfo serverInfo, EventBusMain eventBus) {
		super();
		this.hotelid = hotelid;
		this.serverInfo = serverInfo;
		this.eventBus = eventBus;
		this.posVersion = posVersion;
		this.hermesClient = new HermesClient(hotelid,0, 0, posVersion, serverInfo, eventBus);
	}

	@Override
	protected void subRun() {
		// A return of 0 means connected; any other value takes the retry branch below.
		int err = hermesClient.conenct();
		if (err == 0) {
			Log.d(TAG,"hermes conn ok");
			ThreadTool.excute(new Runnable(){

				@Override
				public void run() {
					sendThread= Thread.currentThread();
					Thread.currentThread().setName("hermes 发送数据线程");
					while (!astoped.get()) {
						try {
							hermesClient.heartBeat();
						} catch (IOException ioException) {
							Log.e(TAG, ioException);
						} catch (InterruptedException interruptedException) {
							Log.e(TAG, interruptedException);
							// close interrupts this thread; setting the flag here also ends the
							// read loop on the other thread.
							EventBusClient.this.astoped.set(true);
							break;
						}
					}
		
				}});
			
			
			IOTool.safeSleep(200);
			while(!astoped.get()){
				try {
					hermesClient.handleReadMsg(hermesClient.read());
				}catch(Throwable t){
					Log.e(TAG,t);
					break;
				}
			}
			Log.e(TAG,"HermesClient read,stoped status:"+astoped.get());
			// A reconnect is scheduled only when the read loop ended without a stop; after close
			// the flag is already set and the client just exits.
			if(!astoped.get()){
				long t = randomSleepMs();
				Log.e(TAG,"HermesClient read exception,retry after %lld millseconds",t);
				IOTool.safeSleep(t);
				eventBus.reLogin();
			}
			this.close();
		}else{
			if(!astoped.get()){
				randomSleepMs();
				Log.e(TAG,"conn eventBus fail %s,try after %lld millseconds",serverInfo,randomSleepMs());
				IOTool.safeSleep(randomSleepMs());
				eventBus.reLogin();
			}else{
				Log.e(TAG,"conn eventBus fail %s,exit .....",serverInfo);
			}
		}
	}

	@Override
	public String getThreadName() {
		return "EventBus 数据读取线程";
	}
	
	public void close(){
		this.stop();
		this.astoped.set(true);
		Thread s = sendThread;
		if(s != null){
			s.interrupt();
		}
	}
	
	/**
	 * Gives a delay in [15000, 29999] ms from the two hash codes. For example, a sum giving -7000
	 * modulo 30000 becomes 7000, which is below the 15000 floor, so 22000 is returned; 20000 stays
	 * as is.
	 */
	private long randomSleepMs(){
		long min = reconnectInterval/2;
		long sleepms = (Thread.currentThread().hashCode() + this.hermesClient.hashCode()) % reconnectInterval;
		sleepms = Math.abs(sleepms);
		if(sleepms < min)
			sleepms += min;
		
		return sleepms;
	}
	
	private Thread sendThread;
}

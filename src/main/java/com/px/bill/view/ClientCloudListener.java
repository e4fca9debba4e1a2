/*
 * Keeps a cloud event connection open using runtime worker tasks. start queues a CMD_RECV task;
 * conn copies the logged-in client, settles on the lower of server and client protocol versions,
 * subscribes with addListener(7), starts a CMD_BEAT task and then reads messages until close sets
 * end. Type 124 messages carry an encrypted, gzip-compressed event that must match the announced
 * lengths and CRC before it reaches the CloudEventListener; type 127 sets the clock offset. A
 * receive failure closes the copy and queues a fresh CMD_RECV task, so recovery restarts conn
 * rather than retrying in place.
 */
package com.px.bill.view;

import com.chen.cloud.async.CloudEvent;
import com.chen.message.Client;
import com.chen.message.Message;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.chen.util.thread.StateRunnable;
import com.px.client.module.ClientRuntimeModule;
import com.px.cloud.client.CloudClient;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.listener.CloudEventListener;

/**
 * 客户端云平台监听
 */
public class ClientCloudListener implements StateRunnable {
	
	private static final String TAG = "ClientCloudListener";
	
	/**
	 * Static counter shared by all instances; each constructor takes the current value as its id
	 * for thread names, then increments it.
	 */
	private static int pid = 1;
	
	public static final int CMD_RECV = 2;
	
	private static final int CMD_BEAT = 1;
	
	private final CloudEventListener stateChangeListener;
	/**
	 * Set by close from another thread and polled by both the receive and heartbeat loops.
	 */
	private volatile boolean end = false;
	
	private final PxCloudClient lc;
	private PxCloudClient pc;
	
	/**
	 * Published by conn and read by beat; each reconnect replaces it, which is how an older
	 * heartbeat loop learns to stop.
	 */
	private volatile Message msg;
	
	private final int id;
	
	private final ClientRuntimeModule runtime;
	
	public ClientCloudListener(PxCloudClient cloudClient,CloudEventListener listener,ClientRuntimeModule runtime){
		this.lc = cloudClient;
		this.stateChangeListener = listener;
		this.id = pid;
		this.runtime = runtime;
		pid++;
	}
	
	public void start(){
		runtime.excute(new ClientCloudListenerTask(this,CMD_RECV, "状态变化监听线程-" + id));
	}
	
	@Override
	public void run(int state) {
		// Once closed, any task still queued does nothing.
		if(!end){
			switch (state) {
			case CMD_BEAT:
				beat();
				break;
			case CMD_RECV:
				conn();
				break;
			default:
				break;
			}
		}
	}
	
	private void conn(){
		// One-second pause before every connect or reconnect.
		IOTool.safeSleep(1000);
		pc = lc.copy(false);
		CloudClient sc = pc.getCloudClient();
		int sv = sc.getServerVersion();
		Log.d(TAG, "serverVersion = %d", sv);
		// For example, server 3 and client 5 give 3, which is also the version used to decode
		// events below.
		int version = Math.min(sv, sc.getClientVersion());
		sc.setClientVersion(version);//设置通信的版本
		int ret = sc.addListener(7);
		/**
		 * 开始侦听状态变化事件
		 */
		if(ret == 0){
			msg = ((Client)pc.getClient()).getMessage();
			// 50 s read timeout against a heartbeat sent every 5 s by beat.
			msg.setReadTimeout(50000);
			
			StringArrayList list = new StringArrayList();
			
			runtime.excute(new ClientCloudListenerTask(this, CMD_BEAT,"云心跳线程"));
			
			// One AccessOut is reused for every event in this loop.
			AccessOut ao = new AccessOut(8);
			
			while(!end){
				list.clear();
				ret = msg.recvMsg(list);
				if(ret == 0){
					if(list.size() > 1){
						int type = NumTool.atoi(list.get(0));//对于recvMsg返回的挨个String对象分 析判断
						if(type == 124){//云平台事件消息
							// Needs the type plus four header fields: plain length, gzip length,
							// encrypted length and CRC.
							if(list.size() > 4){
								int dataLen = NumTool.atoi(list.get(1));
								int gzipLen = NumTool.atoi(list.get(2));
								int encLen = NumTool.atoi(list.get(3));
								int crc = NumTool.atoi(list.get(4));
								Log.d(TAG, "收到云事件,dataLen=%d gzipLen=%d encLen=%d crc=%d", dataLen, gzipLen, encLen, crc);
								if(encLen > 0){
									byte[] enc = new byte[encLen];
									int serr = msg.readData(enc,0,encLen);
									if(serr == 0){
										byte[] gzip = msg.getCrypt().decrypt(enc);
										// The event is dropped without a reply if the decrypted
										// size differs from gzipLen, the decompressed size from
										// dataLen, or the CRC.
										if(gzip != null && gzip.length == gzipLen){
											byte[] data = Gzip.decrypt2(gzip, 0, gzipLen,dataLen);
											if(data != null && data.length==dataLen && IOTool.getCrc(data)==crc){
												ao.setData(data);
												CloudEvent ce = CloudEvent.READER.readObject(ao,sc.getClientVersion());
												
												if(ce != null){
													stateChangeListener.onReceiveEvent(msg, ce);
												}else{
													Log.e(TAG, "process CloudEvent fail");
												}
											}
										}
									}
								}
							}
						}else if(type == 127){//设置云平台的时间,服务器主动推送
							long time = NumTool.atol(list.get(1));//获取服务器时间time
							long sTime = System.currentTimeMillis();//本地当前的时间相对于1970.1.1 的时间
							// For example, server time 1000500 against local 1000000 stores a
							// difference of 500 ms.
							TimeTool.setTimeDiff(time - sTime);//time - sTime得到的是服务器时间与本地时间的时间差值
						}
					}else{
						Log.v(TAG, "invalid msg list=%s", list);
					}
				}else{
					Log.w(TAG, "接收消息失败," + ret);
					// Returning after queueing the retry ends this task, so one listener runs a
					// single receive loop at a time; no retry is queued once closed.
					pc.close();
					IOTool.safeSleep(2000);
					if(!end){
						runtime.excute(new ClientCloudListenerTask(this,CMD_RECV,"状态变化监听线程-" + id));
					}
					return;
				}
			}
			
			try {
				pc.close();
			} catch (Throwable e) {
			}
			
		}else{
			Log.w(TAG, "监听事件失败," + ret);
			pc.close();
			// Codes 10007 and 10020 stop retrying; any other code retries after 10 s.
			if(ret != 10007 && ret != 10020){
				IOTool.safeSleep(10000);
				runtime.excute(new ClientCloudListenerTask(this,CMD_RECV,"状态变化监听线程-" + id));
			}
		}
	}
	
	private void beat(){
		Thread.currentThread().setName("云监听心跳线程-" + id);
		// Snapshot of the current message; the loop stops when conn replaces it, when a send
		// fails, or after a successful send once end is set.
		final Message m = msg;
		if(m != null){
			
			while(true){
				IOTool.safeSleep(5000);
				if(m != msg){
					break;
				}
				int ret = m.sendMsg(126);
				if(ret == 0){
					if(end){
						break;
					}
				}else{
					Log.d(TAG, "发送心跳包失败 ret = %d", ret);
					break;
				}
			}
			
		}else{
			Log.d(TAG, "心跳失败,msg=null");
		}
	}

	public void close() {
		// Only sets the flag; each loop notices it at its next check.
		end = true;
	}

}

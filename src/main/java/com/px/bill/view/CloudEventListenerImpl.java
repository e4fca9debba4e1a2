/*
 * Answers cloud events for the listener started by BillOrderViewModuleImpl. Each event is answered
 * on the same Message with command 125 and the event id; only query events are interpreted, and
 * every other type gets 10020. Query action 109 answers device types 0 and 1, while action 111
 * logs in again with the ConnCloud credentials, confirms the requested connection and hands its
 * socket channel to the client server module.
 */
package com.px.bill.view;

import com.chen.cloud.async.CloudEvent;
import com.chen.message.Client;
import com.chen.message.Message;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.client.ClientFactory;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.ConnCloud;
import com.px.cloud.listener.CloudEventListener;
import com.px.query.Query;

import java.nio.channels.SocketChannel;

public class CloudEventListenerImpl implements CloudEventListener {
	
	private static final String TAG = "CloudEventListenerImpl";
	
	private final ConnCloud cc;
	private final PxClientModuleManager context;
	/**
	 * The identity string used as the login name for extra connections; the uuid parameter of
	 * buildConn is a different value, the connection to confirm.
	 */
	private final String uuid;

	public CloudEventListenerImpl(PxClientModuleManager context,ConnCloud cc,String uuid){
		this.cc = cc;
		this.context = context;
		this.uuid = uuid;
	}
	
	private void buildConn(String uuid){
		String mname = cc.getUserName();
		String mpwd = cc.getPwd();
		String server = cc.getIp();
		int port = cc.getPort();
		
		PxCloudClient pc = ClientFactory.newPxCloudClient();
		
		ClientRuntimeModule runtimeModule = context.getClientRuntimeModule();
		
		String[] ret = pc.login(server, port, this.uuid, mname, mpwd, 
						runtimeModule.getProgramType(), 
						runtimeModule.getVersion());
		
		// Continues only on state 0 with a non-empty login result; otherwise nothing further
		// happens.
		if(pc.getState() == 0 && ret != null && ret.length > 0){
			
			int cret = pc.getAdminClient().confirmConn(uuid);
			
			if(cret == 0){
				Log.d(TAG, "confirmConn ok");
				
				try {
					// The raw socket channel of the new connection is handed to the server module;
					// any failure, including the cast, is logged.
					context.getClientServerModule().addConn((SocketChannel)((Client)pc.getClient()).getMessage().getConnector().getFd());
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}else{
				Log.d(TAG, "confirmConn fail,err = %d",cret);
			}
		}
	}

	@Override
	public void onReceiveEvent(Message msg, CloudEvent ce) {
		Log.d(TAG, "onReceiveEvent %s", ce);
		Log.d(TAG, "obj = %s", ce.getObj());
		try {
			switch (ce.getType()) {
			case CloudEvent.TYPE_QUERY:
				onRecieveQueryEvent(msg, ce);
				// The query handler sends its own reply, so the generic 10020 reply below is
				// skipped.
				return;
			default:
				break;
			}
			
			msg.sendMsg(
					125,
					ce.getId(),
					10020);
			
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
	
	private void onRecieveQueryEvent(Message msg,CloudEvent ce){
		int ret;
		if(ce.getObj() != null){
			switch (ce.getAction()) {
			case 109:{
				// Reply used when args are empty or the device type is not 0 or 1.
				ret = 10008;
				Query q = (Query) ce.getObj();
				String[] args = q.getArgs();
				if(args.length > 0){
					// args[0]: 设备类型
					int type = NumTool.atoi(args[0]);
					if(type == 0 || type == 1){
						String[] prints = null;
						
						// Success reply carries action plus one, e.g. 110 for 109, with the string
						// form of the device list.
						msg.sendMsg(125,ce.getId(),ce.getAction()+1,IOTool.stringArrayToString(prints));
						return;
					}
				}
				
			}break;
			case 111:{//云平台发起通讯,内层绕过云平台通讯
				Query q = (Query) ce.getObj();
				String[] args = q.getArgs();
				if(args.length > 0){
					//开始通讯
					buildConn(args[0]);
				}
				// Action 111 sends no reply on any path.
				return;//绕过提前返回，
			}
			default:
				ret = 10020;
				break;
			}
			if(ret == 0){
				ret = ce.getAction() + 1;
			}
		}else{
			// A query with no object is answered with 10008.
			ret = 10008;
		}
		msg.sendMsg(125,ce.getId(),ret);
	}
	
}

package com.px.info;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.px.ClientInfo;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

/**
 * Message type 153: the server's run information, the connected clients, the client's own
 * machine data and the live log.
 */
public class ServerInfoHandler extends BaseHandler {

	public ServerInfoHandler(PxModuleManager context) {
		super("153", context);
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringArrayList paramList, int op) {
		if (session.getUser() == null) {
			return message.sendMsg(10007);
		}
		switch (op) {
			case 11: // SERVER_INFO_ACTION_GET_SERVER_INFO
				return message.sendMsg(12, (Object[]) ServerInfo.getInfo(context));
			case 29: // SERVER_INFO_ACTION_ADD_LOG_LISTENER
				Log.setListener(session.getLogListener());
				return message.sendMsg(30);
			case 33: // SERVER_INFO_ACTION_GET_CLIENT_INFO
				return message.sendMsgWithDataGzip(34, context.getServerModule().listClientInfo(session.getVersion()));
			case 35: { // SERVER_INFO_ACTION_SEND_INFO: ip, pc name, pc user of the client
				if (paramList.size() < 4) {
					return message.sendMsg(10006);
				}
				ClientInfo info = session.getClientInfo();
				info.setLocalIp(paramList.get(1));
				info.setPcName(paramList.get(2));
				info.setLocalUserName(paramList.get(3));
				return message.sendMsg(36);
			}
			case 37: // SERVER_INFO_ACTION_GET_CLOUD_NET_INFO
				return message.sendMsg(38, context.getRuntimeModule().getCloudNetInfo().toBase64(session.getVersion()));
			default:
				return 10020;
		}
	}
}

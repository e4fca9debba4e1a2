/*
 * Dispatches numbered sub-requests to handlers that read or change the wx module's settings and
 * easy-order configuration held by the module manager. It also keeps one WxConn in the field conn,
 * which updateType builds from the configured type. addListener must run first, because it is the
 * only handler that creates conn from nothing. Until it does, the access-point and download
 * requests skip their work but still reply. Each handler checks permission and then replies with
 * its item number plus one (11 gets 12, 31 gets 32), or with 10008 when a base64 payload fails to
 * decode.
 */
package com.px.wx.net;

import com.chen.easyorder.EasyOrderConfig;
import com.chen.message.MessageSender;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.wx.WxMessageSender;
import com.px.wx.WxSet;
import com.px.wx.server.ConnModel;
import com.px.wx.server.ConnWXTaskEasyOrder;
import com.px.wx.server.ConnWXTaskFireJie;
import com.px.wx.server.ConnWXTaskZiMe;
import com.px.wx.server.WxConn;
import com.px.wx.txt.TxtModelReader;

public class OtherWxHandler extends BaseHandler {
	private static final String TAG="OtherWxHandler";
	/**
	 * Shared by every request this handler serves; it stays null until addListener runs, and each
	 * later updateType call replaces it.
	 */
	private WxConn conn;
	public OtherWxHandler(PxModuleManager context) {
		super("164", context);
		this.context=context;
	}
	protected int subProcess(Session session, MessageSender ms,
			StringArrayList infos, int item) {
		// Items not listed here fall through to BaseHandler.subProcess.
		switch(item){
		case 11:return addListener(session, ms, infos);
		case 13:return processApMessage(session, ms, infos);
		case 17:return processDownLoadMessage(session, ms, infos);
		case 19:return setWxType(session, ms, infos);
		case 21:return getWxType(session, ms, infos);
		case 23:return getWxSet(session, ms, infos);
		case 25:return setWxSet(session, ms, infos);
		case 27:return getEasyOrderSet(session, ms, infos);
		case 29:return setEasyOrderSet(session, ms, infos);
		case 31:return uploadEasyOrderData(session, ms, infos);
		}
		return super.subProcess(session, ms, infos, item);
	}
	private int addListener(Session session, MessageSender ms,
			StringArrayList infos) {
		// Builds a new conn around this session's sender on every call, replacing any earlier one,
		// then immediately runs a download on it.
		updateType(session.getWxMessageSender(),context.getWxModule().getWxSet().getType());
		int ret=ms.sendMsg(12);
		if(conn!=null){
			conn.processDownload();
		}
		return ret;
	}
	private int processApMessage(Session session, MessageSender ms,
			StringArrayList infos) {
		// The last argument equals the highest infos index the handler reads, here apid at 1 and
		// data at 2; the getters pass 0 because they read none.
		if (!checkPermission(session, ms, 0, infos, 2)) {
			return session.getRet();
		}
		if(conn!=null){
			int apid=NumTool.atoi(infos.get(1));
			byte[]data=IOTool.base64ToData(infos.get(2));
			// A payload that does not decode as base64 is dropped without an error reply.
			if(data!=null){
				try{
					conn.process(apid, data);
				}catch(Throwable e){
					Log.e(TAG, e);
				}
			}
		}
		return ms.sendMsg(14);
	}
	private int processDownLoadMessage(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 1)) {
			return session.getRet();
		}
		if(conn!=null){
			try{
				conn.processDownload();
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
		return ms.sendMsg(18);
	}
	private int getWxType(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 0)) {
			return session.getRet();
		}
		return ms.sendMsg(22,context.getWxModule().getWxSet().getType());
	}
	private int setWxType(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 1)) {
			return session.getRet();
		}
		int type=NumTool.atoi(infos.get(1));
		WxSet set=context.getWxModule().getWxSet();
		// Sending the current type again saves nothing and leaves conn as it is, but still replies
		// 20.
		if(type!=set.getType()){
			set.setType(type);
			context.getWxModule().saveSet();
			if(conn!=null){
				// Rebuilds conn with the existing connection's sender rather than this session's,
				// so replies keep going to the session that called addListener.
				updateType(conn.getMs(), type);
			}
		}
		return ms.sendMsg(20);
	}
	private void updateType(WxMessageSender wms,int type){
		// Types 1 to 5 each pick their own strategy, and any other value (for example 0 or 7)
		// falls to the default bl40 model, even though default is not written last.
		switch(type){
		case 3:
			conn=new ConnWXTaskFireJie(wms,context);
			break;
		default:
			conn=new ConnModel(wms,TxtModelReader.loadModel("/model/bl40.model"),context);
			break;
		case 5:
			conn=new ConnModel(wms,TxtModelReader.loadModel("/model/bl60.model"),context);
			break;
		case 2:
			conn=new ConnModel(wms,TxtModelReader.loadModel("/model/syx.model"),context);
			break;
		case 4:conn=new ConnWXTaskEasyOrder(wms, context);break;
		case 1:conn=new ConnWXTaskZiMe(wms, context);break;
		}
	}
	private int getWxSet(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 0)) {
			return session.getRet();
		}
		String base64=context.getWxModule().getWxSet().toBase64(session.getVersion());
		return ms.sendMsg(24,base64);
	}
	private int setWxSet(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 1)) {
			return session.getRet();
		}
		WxSet set=WxSet.READER.readBase64(infos.get(1), session.getVersion());
		if(set==null){
			return ms.sendMsg(10008);
		}
		WxSet ori=context.getWxModule().getWxSet();
		// useType always comes from the stored set, so a client cannot change it through this
		// request.
		set.setUseType(ori.getUseType());
		if(conn!=null){
			// conn is rebuilt for the new type before the set is stored.
			updateType(conn.getMs(), set.getType());
		}
		context.getWxModule().setWxSet(set);
		// The module is closed and started again so that the new set takes effect.
		context.getWxModule().close();
		context.getWxModule().start();
		return ms.sendMsg(26);
	}
	private int getEasyOrderSet(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 0)) {
			return session.getRet();
		}
		String base64=context.getWxModule().getEasyOrderConfig().toBase64(session.getVersion());
		return ms.sendMsg(28,base64);
	}
	private int setEasyOrderSet(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 1)) {
			return session.getRet();
		}
		EasyOrderConfig eoc=EasyOrderConfig.READER.readBase64(infos.get(1), session.getVersion());
		if(eoc==null){
			return ms.sendMsg(10008);
		}
		context.getWxModule().modifyEasyOrderConfig(eoc);
		return ms.sendMsg(30);
	}
	private int uploadEasyOrderData(Session session, MessageSender ms,
			StringArrayList infos) {
		if (!checkPermission(session, ms, 0, infos, 0)) {
			return session.getRet();
		}
		context.getWxModule().uploadEasyOrderData();
		return ms.sendMsg(32);
	}

}

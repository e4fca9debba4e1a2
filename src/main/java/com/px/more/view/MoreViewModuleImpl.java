/*
 * Backs the "more" screen: it shows that screen and the update dialog, and holds the
 * message-center state. updateMessages stores the message list, and updateUnreadNum counts its
 * unread entries and pushes the count into msgCount, whose listeners are registered through the
 * add and remove methods. init must run before any method that uses context, since context is only
 * set there.
 */
package com.px.more.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.db.CesMessageView;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.ShowCesMsgTask;
import com.px.client.module.MoreViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.view.MessageView;

import java.util.ArrayList;
import java.util.List;

public class MoreViewModuleImpl implements MoreViewModule {
	private static final String TAG="MoreViewModuleImpl";
	
	/**
	 * Final and shared: MoreView reads its count when it builds the message button.
	 */
	private final MsgCount msgCount=new MsgCount();  //设置处理商户消息中心的数字
	private List<CesMessage> cesMsgs; //消息中心数据
	
	private PxClientModuleManager context;
	private CesMessageView cesMessageView;   //消息详细
	
	public MoreViewModuleImpl() {
		cesMsgs=new ArrayList<CesMessage>(8);
	}

	@Override
	public int init(ModuleManager mm) {
		// The manager must be a PxClientModuleManager, or the cast throws.
		this.context=(PxClientModuleManager)mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		
	}

	@Override
	public String getType() {
		return "MoreView";
	}

	@Override
	public String getName() {
		return "更多界面";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		
	}

	@Override
	public void showMoreView() {
		MoreMainView view=new MoreMainView(context);
		context.getMainViewModule().setRightView(view);
	}

	@Override
	public void onAllModuleAdded() {
		
	}

	@Override
	public void showUpdateView(String version,String message) {
		new FindNewVersionView(context,message).show();
	}

	@Override
	public void addMsgCountChangeListener(MsgCountChangeListener listener) {
		msgCount.addListener(listener);
	}

	@Override
	public void removeMsgCountChangeListener(MsgCountChangeListener listener) {
		msgCount.removeListener(listener);
	}

	@Override
	public MsgCount getMsgCount() {
		return msgCount;
	}

	@Override
	public void showCesMessageView(CesMessage msg,ShowCesMsgTask showCesMsgTask) {
		MessageView messageView=context.getMainViewModule().getMessageView();
		cesMessageView=new CesMessageView(context,messageView,showCesMsgTask);
		cesMessageView.setContent(msg.getTitle());
		cesMessageView.setUrl(msg.getUrl());
		// The message view's showing flag is cleared before show is called with the new content.
		messageView.setShowIng(false);
		messageView.show(cesMessageView);
	}

	@Override
	public void updateMsgCountNum(int count) {
		msgCount.updateMsgNum(count);
	}

	@Override
	public void updateMessages(List<CesMessage> messages) {
		// The list reference is kept as given, so null is accepted and later makes updateUnreadNum
		// do nothing.
		cesMsgs=messages;
	}

	@Override
	public List getCesMessages() {
		return cesMsgs;
	}

	@Override
	public void updateUnreadNum() {
		// Null entries and read messages are skipped; for example, three entries of which one is
		// null and one is read give a count of 1.
		if(cesMsgs!=null) {
			int unReadCount=0;
			CesMessage msg;
			for(int i=0;i<cesMsgs.size();i++) {
				msg=cesMsgs.get(i);
				if(msg==null) {
					continue;
				}
				if(msg.isRead()) {
					continue;
				}
				unReadCount++;
			}
			updateMsgCountNum(unReadCount);
		}
	}

}

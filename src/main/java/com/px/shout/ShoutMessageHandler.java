package com.px.shout;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.PxCommunication;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.ShoutMessageModule;
import com.px.session.BaseHandler;
import com.px.user.User;

import java.util.List;

/**
 * Handles message group "172": act 11 lists today's calls of the given tables, 13 sets a call's
 * state, 15 tells whether calls are switched on.
 */
public class ShoutMessageHandler extends BaseHandler {
	private static final String TAG = "ShoutMessageHandler";
	private final ShoutMessageModule shoutModule;

	public ShoutMessageHandler(PxModuleManager context) {
		super(PxCommunication.TYPE_SHOUT_STR, context);
		shoutModule = context.getShoutMessageModule();
	}

	@Override
	protected int subProcess(Session ci, MessageSender message, StringArrayList list, int act) {
		switch (act) {
			case 11:
				return list(ci, message, list);
			case 13:
				return modifyState(ci, message, list);
			case 15:
				if (!checkPermission(ci, message, 900, list, 0)) return ci.getRet();
				return message.sendMsg(16, shoutModule.getShoutOpen());
			default:
				return super.subProcess(ci, message, list, act);
		}
	}

	/** args: the number of tables, then their names; answers 12 and one base64 call each. */
	@Override
	protected int list(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 900, list, 1)) return ci.getRet();
		int count = NumTool.atoi(list.get(1));
		if (count < 0 || list.size() < count + 2) return message.sendMsg(10008);
		String[] names = new String[count];
		for (int i = 0; i < count; i++) names[i] = list.get(i + 2);
		List<ShoutMessage> messages = shoutModule.getMessageList(ci, names);
		if (messages == null) return message.sendMsg(10004);
		StringArrayList ret = new StringArrayList();
		ret.add(12);
		for (ShoutMessage sm : messages) ret.add(sm.toBase64());
		return message.sendMsg(ret);
	}

	/** args: the call's message id and its new state; answers 14. */
	private int modifyState(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 900, list, 2)) return ci.getRet();
		User user = ci.getUser();
		int err = shoutModule.modifyMessageState(NumTool.atol(list.get(1)), NumTool.atoi(list.get(2)),
				user.getName(), user.getDisplayName());
		return message.sendMsg(err == 0 ? 14 : 10004);
	}
}

package com.px.user;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.ClientInfo;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.session.BaseHandler;

/**
 * 用户消息处理器 (type 137): log in, users and their passwords. Login (15, also reached as
 * message 134) answers 135 with the display name followed by the user's permissions.
 */
public class UserHandler extends BaseHandler {
	private final UserModule userModule;

	public UserHandler(PxModuleManager context) {
		super("137", context);
		this.userModule = context.getUserModule();
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringArrayList list, int op) {
		switch (op) {
			case 11:
				return updatePwd(session, message, list);
			case 13:
				return info(session, message, list);
			case 15:
				return login(session, message, list);
			case 17:
				return listUser(session, message, list);
			case 19:
				if (!checkPermission(session, message, 0, list, 0)) {
					return session.getRet();
				}
				return message.sendMsg(20, context.getSetModule().getSet().getMaxWipe());
			default:
				return super.subProcess(session, message, list, op);
		}
	}

	/** list: 15, uuid, name, password, device type, client version. */
	private int login(Session session, MessageSender message, StringArrayList list) {
		if (list.size() < 4) {
			return message.sendMsg(10006);
		}
		String name = list.get(2);
		User user = userModule.findByName(name);
		if (user == null) {
			return message.sendMsg(10022);
		}
		if (!user.getPassword().equals(list.get(3))) {
			session.setUser(user);
			context.getOpModule().logOp(session, 16, "登录失败");
			session.setUser(null);
			return message.sendMsg(10034);
		}
		session.setUser(user);
		ClientInfo info = session.getClientInfo();
		info.setUuid(list.get(1));
		info.setName(name);
		if (context.getSetModule().getSet().isSnack()) {
			context.getTableModule().genSnackTable(list.get(1), user.getNumberId());
		}
		if (list.size() > 5) {
			info.setDevType(list.get(4));
			info.setClientVersion(list.get(5));
		}
		context.getOpModule().logOp(session, 16, "登录成功");
		int[] permissions = "root".equals(user.getName()) ? null : user.getPermissions();
		Object[] ret = new Object[2 + (permissions == null ? 0 : permissions.length)];
		ret[0] = 135;
		ret[1] = user.getDisplayName();
		for (int i = 2; i < ret.length; i++) {
			ret[i] = permissions[i - 2];
		}
		return message.sendMsg(ret);
	}

	private int updatePwd(Session session, MessageSender message, StringArrayList list) {
		if (session.getUser() == null) {
			return message.sendMsg(10007);
		}
		if (list.size() < 3) {
			return message.sendMsg(10006);
		}
		int ret = userModule.updatePwd(session.getUser(), list.get(1), list.get(2));
		return message.sendMsg(ret == 0 ? 12 : ret);
	}

	private int info(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 0, list, 1)) {
			return session.getRet();
		}
		User user = userModule.findByName(list.get(1));
		return user == null ? message.sendMsg(10022) : message.sendMsg(14, user.toBase64(session.getVersion()));
	}

	@Override
	protected int count(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 0, list, 0)) {
			return session.getRet();
		}
		return message.sendMsg(10, userModule.size());
	}

	/** Raw list: one versioned Base64 user per item. */
	@Override
	protected int list(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 0, list, 3)) {
			return session.getRet();
		}
		User[] users = userModule.list(NumTool.atoi(list.get(1)), NumTool.atoi(list.get(2)), NumTool.atoi(list.get(3)));
		Object[] ret = new Object[1 + (users == null ? 0 : users.length)];
		ret[0] = 8;
		for (int i = 1; i < ret.length; i++) {
			ret[i] = users[i - 1].toBase64(session.getVersion());
		}
		return message.sendMsg(ret);
	}

	private int listUser(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 0, list, 2)) {
			return session.getRet();
		}
		User[] users = userModule.list(NumTool.atoi(list.get(1)), NumTool.atoi(list.get(2)), -1);
		return message.sendMsgWithDataGzip(18, users == null ? new User[0] : users, session.getVersion());
	}

	@Override
	protected int add(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 201, list, 12)) {
			return session.getRet();
		}
		int ret = userModule.addUser(readUser(list, 1));
		return message.sendMsg(ret == 0 ? 2 : ret);
	}

	@Override
	protected int del(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 201, list, 1)) {
			return session.getRet();
		}
		String name = list.get(1);
		User self = session.getUser();
		if (self != null && self.getName().equals(name)) {
			return message.sendMsg(10031);
		}
		int ret = userModule.deleteUser(name);
		return message.sendMsg(ret == 0 ? 4 : ret);
	}

	@Override
	protected int modify(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 201, list, 13)) {
			return session.getRet();
		}
		User user = readUser(list, 2);
		User stored = userModule.findByName(list.get(1));
		if (stored != null) {
			user.setId(stored.getId());
		}
		int ret = userModule.modifyUser(list.get(1), user);
		return message.sendMsg(ret == 0 ? 6 : ret);
	}

	/** name, password, display name, sex, card id, number id, state, phone, address, memo, groups, dev password */
	private static User readUser(StringArrayList list, int off) {
		User user = new User(list.get(off + 2), list.get(off), list.get(off + 1), NumTool.stringToLongArray(list.get(off + 10)));
		user.setSex(NumTool.atoi(list.get(off + 3)));
		user.setCardId(list.get(off + 4));
		user.setNumberId(list.get(off + 5));
		user.setState(NumTool.atoi(list.get(off + 6)));
		user.setPhone(list.get(off + 7));
		user.setAddress(list.get(off + 8));
		user.setMemo(list.get(off + 9));
		user.setDevPassword(list.get(off + 11));
		return user;
	}
}

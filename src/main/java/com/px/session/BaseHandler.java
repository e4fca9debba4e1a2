/*
 * Routes a numbered operation from a request's parameter list to overridable handler methods, and
 * offers static permission checks for subclasses to call first. process reads the operation code
 * from element 1, drops element 0, and sends codes 1, 3, 5, 7 and 9 to add, del, modify, list and
 * count; any other code goes to subProcess. Every default returns 10020, which process turns into
 * a sent message.
 */
package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.user.User;

public class BaseHandler implements Handler {

	private final String type;
	protected PxModuleManager context;

	public BaseHandler(String type, PxModuleManager context) {
		this.context = context;
		this.type = type;
	}

	public PxModuleManager getContext() {
		return context;
	}

	/**
	 * Passes when the session user or the privilege user holds the permission. Otherwise it stores
	 * the result of sending 10030 (getUser non-null) or 10007 in the session and returns false.
	 */
	public static boolean checkPemission(MessageSender message, Session session, int pemission) {
		boolean ret = true;
		User user = session.getUser();
		User puser = session.getPrivilege();
		if ((user == null || !checkPemission(user, pemission))
				&& (puser == null || !checkPemission(puser, pemission))) {
			session.setRet(message.sendMsg(user != null ? 10030 : 10007));
			ret = false;
		}
		return ret;
	}

	/**
	 * Permission 0 passes for anyone, even null. Otherwise a null user fails, a user named root
	 * passes, and anyone else needs the exact value in the array: with {3, 8}, permission 8 passes
	 * and 5 fails.
	 */
	public static boolean checkPemission(User user, int pemission) {
		boolean ret = true;
		if (pemission != 0) {
			if (user == null) {
				ret = false;
			} else if (!user.getName().equals("root")) {
				int[] permissions = user.getPermissions();
				if (permissions != null) {
					for (int i = 0; i < permissions.length; i++) {
						if (permissions[i] == pemission) {
							return ret;
						}
					}
				}
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * The second user comes from getPuser. After the permission check the list must be longer than
	 * minParamSize: with minParamSize 2, size 3 passes and size 2 sends 10006.
	 */
	public static boolean checkPermission(Session session, MessageSender message, int pemission, StringArrayList paramList, int minParamSize) {
		boolean ret = true;
		User user = session.getUser();
		User puser = session.getPuser();
		if ((user == null || !checkPemission(user, pemission))
				&& (puser == null || !checkPemission(puser, pemission))) {
			session.setRet(message.sendMsg(user != null ? 10030 : 10007));
			ret = false;
		} else {
			if (paramList.size() <= minParamSize) {
				ret = false;
				session.setRet(message.sendMsg(10006));
			}
		}
		// On success puser is consumed: it is cleared and moved into privilege, which becomes null
		// if no puser was set.
		if(ret){
			session.setPuser(null);
			session.setPrivilege(puser);
		}
		return ret;
	}

	/**
	 * Same checks, but puser stays on the session for later calls.
	 */
	public static boolean checkPermissionNoClear(Session session, MessageSender message, int pemission, StringArrayList paramList, int minParamSize) {
		boolean ret = true;
		User user = session.getUser();
		User puser = session.getPuser();
		if ((user == null || !checkPemission(user, pemission))
				&& (puser == null || !checkPemission(puser, pemission))) {
			session.setRet(message.sendMsg(user != null ? 10030 : 10007));
			ret = false;
		} else {
			if (paramList.size() <= minParamSize) {
				ret = false;
				session.setRet(message.sendMsg(10006));
			}
		}
		if(ret){
			session.setPrivilege(puser);
		}
		return ret;
	}

	/**
	 * Subclasses override the operations they support; the 10020 default makes process send that
	 * message.
	 */
	protected int add(Session session, MessageSender message, StringArrayList paramList) {
		return 10020;
	}

	protected int count(Session session, MessageSender message, StringArrayList paramList) {
		return 10020;
	}

	protected int modify(Session session, MessageSender message, StringArrayList paramList) {
		return 10020;
	}

	protected int del(Session session, MessageSender message, StringArrayList paramList) {
		return 10020;
	}

	protected int list(Session session, MessageSender message, StringArrayList paramList) {
		return 10020;
	}

	@Override
	public int process(Session session, MessageSender message, StringArrayList paramList) {
		int ret = 0;
		if (paramList.size() < 2) {
			ret = message.sendMsg(10006);
		} else {
			int op = NumTool.atoi(paramList.get(1));
			// Example: ["h", "5", "a"] gives op 5 and passes ["5", "a"] to modify, so handlers see
			// the op code at index 0.
			paramList.remove(0);
			switch (op) {
				case 1: // create
				    ret = add(session, message, paramList);
					break;
				case 3: // remove
					ret = del(session, message, paramList);
					break;
				case 5: // set
					ret = modify(session, message, paramList);
					break;
				case 7: // list
					ret = list(session, message, paramList);
					break;
				case 9:
					ret = count(session, message, paramList);
					break;
				default:
					ret = subProcess(session, message, paramList, op);
					break;
			}
			// The caller receives sendMsg's result rather than 10020 itself.
			if (ret == 10020) {
				ret = message.sendMsg(10020);
			}
		}
		return ret;
	}

	protected int subProcess(Session session, MessageSender message, StringArrayList paramList, int op) {
		return 10020;
	}

	@Override
	public final String getType() {
		return type;
	}

}

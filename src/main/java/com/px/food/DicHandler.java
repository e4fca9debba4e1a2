/*
 * Serves dictionary requests for handler code 147: listing, counting, adding, modifying and
 * deleting entries through the dictionary module. Each action first passes checkPermission,
 * otherwise it returns the session's stored result, and then replies with a fixed success code (2,
 * 4, 6, 8 or 10) or the module's error code. Field 1 of the request holds the dictionary type, and
 * getPermission maps that type to the permission required for changes, while list and count use
 * 900.
 */
package com.px.food;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.dic.Dic;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import java.util.List;

public class DicHandler extends BaseHandler {

	public DicHandler(PxModuleManager context) {
		super("147", context);
	}

	@Override
	protected int subProcess(Session ci, MessageSender message,
			StringArrayList list, int action) {
		return super.subProcess(ci, message, list, action);
	}

	@Override
	protected int list(Session ci, MessageSender message, StringArrayList list) {
		int ret;
		if (!checkPermission(ci, message, 900, list, 3)) {
			ret = ci.getRet();
		} else {
			Dic[] dics = context.getDicModule().listDic(NumTool.atoi(list.get(1)),NumTool.atoi(list.get(2)), NumTool.atoi(list.get(3)));
			// slot 0 holds the reply code, then four fields per entry
			Object[] objs = new Object[1 + (dics == null ? 0 : dics.length)
					* 4];
			objs[0] = String.valueOf(8);
			int off = 1;
			// The array has 1 + 4n slots, so integer division by 4 yields exactly n: for two
			// entries, 9 / 4 = 2 iterations.
			for (int i = 0; i < objs.length / 4; ++i) {
				final Dic dic = dics[i];
				objs[off++] = dic.getCode();
				objs[off++] = dic.getContent();
				objs[off++] = dic.getMemo();
				// State 0 gets one status label; any other state gets the other.
				objs[off++] = dic.getState()==0?"正常":"停用";
			}
			ret = message.sendMsg(objs);
		}
		return ret;
	}

	@Override
	protected int del(Session ci, MessageSender message, StringArrayList list) {
		final int type = NumTool.atoi(list.get(1)) ;
		int ret;
		// Deletion needs the permission for field 1's type; field 2 is the entry id.
		if (!checkPermission(ci, message,getPermission(type),list,2)) {
			ret = ci.getRet();
		} else {
			String id = list.get(2); 
			int dicRet = context.getDicModule().removeDic(type,id);
			// A zero module result is answered with 4; any other result is sent back as the reply
			// code.
			ret = message.sendMsg(dicRet==0?4:dicRet);
		}
		return ret;
	}

	@Override
	protected int modify(Session ci, MessageSender message, StringArrayList list) {
		int ret;
		// Needs type, old id, new id, content, memo and state after field 0; fewer fields are
		// answered with 10006 before any permission check.
		if(list.size() < 7){
			ret = message.sendMsg(10006);
		}else{
			final int type = NumTool.atoi(list.get(1)) ;
			if (!checkPermission(ci, message, getPermission(type), list, 6)) {
				ret = ci.getRet();
			} else {
				String id = list.get(2);
				String newId = list.get(3);
				String content = list.get(4);
				String memo = list.get(5);
				int state= NumTool.atoi(list.get(6)) ;
				int dicRet = context.getDicModule().modifyDic(type, id, newId, content,memo,state);
				ret = message.sendMsg(dicRet==0?6:dicRet);
			}
		}
		return ret;
	}

	@Override
	protected int count(Session ci, MessageSender message, StringArrayList list) {
		int ret ;
		if (!checkPermission(ci, message, 900, list, 1)) {
			ret = ci.getRet();
		} else {
			List<Dic> dlist = context.getDicModule().list(NumTool.atoi(list.get(1)));
			ret = message.sendMsg(10,dlist!=null?dlist.size():0);
		}
		return ret;
	}

	@Override
	protected int add(Session ci, MessageSender message, StringArrayList list) {
		int ret ;
		// Needs type, id, content, memo and state after field 0, otherwise 10006 is sent.
		if(list.size() < 6){
			ret = message.sendMsg(10006);
		}else{
			int type = NumTool.atoi(list.get(1)) ;
			if (!checkPermission(ci, message, getPermission(type), list, 5)) {
				ret = ci.getRet();
			} else {
				String id = list.get(2); 
				String content = list.get(3);
				String memo = list.get(4);
				int state = NumTool.atoi(list.get(5));  
				int dicRet = context.getDicModule().addDic(type, id, content, memo,state,0L);
				ret = message.sendMsg(dicRet==0?2:dicRet);
			}
		}
		return ret;
	}
	
	/**
	 * Types 1, 2 and 3 map to permissions 107, 105 and 104; any other type, including unparsable
	 * ones, requires 108.
	 */
	private int getPermission(int type) {
		final int permission;
		switch (type) {
		case 1:
			permission = 107;
			break;
		case 2:
			permission = 105;
			break;
		case 3:
			permission = 104;
			break;
		default:
			permission = 108;
			break;
		}
		return permission;
    }

}

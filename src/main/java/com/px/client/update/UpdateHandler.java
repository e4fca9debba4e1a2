/*
 * Serves update requests for the message code "150" given to BaseHandler, routing each action
 * number in subProcess to its own method and passing unknown actions to the base class. A local
 * update checks permissions, checks the type, replies 12 and then reads size bytes into an
 * UpdateCallback, which verifies and saves the data. Version queries reuse the request list as the
 * reply. The other actions, after a permission check, return 10020; updateNet sends it without any
 * permission check.
 */
package com.px.client.update;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.UpdateVersion;
import com.px.client.module.PxClientModuleManager;
import com.px.client.session.BaseHandler;
import com.px.update.UpdateTypeSet;

public class UpdateHandler extends BaseHandler{
	private static final String TAG="UpdateHandler";
	private final PxClientModuleManager context;
	public UpdateHandler(PxClientModuleManager context){
		super("150",context);
		this.context=context;
	}

	@Override
	protected int subProcess(Session ci,MessageSender message,StringArrayList list,int action){
		switch(action){
		case 11:
			return this.updateLocal(ci,message, list);
		case 13:
			return this.updateNet(ci,message, list);
		case 15:
			return this.getVersionInfo(ci,message, list);
		case 17:
			return this.getNetVersionInfo(ci,message, list);
		case 19:
			return this.getUpdateState(ci,message, list);
		case 21:
			return this.getUpdateData(ci,message, list);
		case 23:
			return this.getSetUpdateDiff(ci,message, list);
		case 25:
			return this.confirmSetUpdate(ci,message, list);
		default:
			return super.subProcess(ci,message, list,action);
		}
	}
	private int updateLocal(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!this.checkPermission(ci,message, 0, list,5)){
			return ci.getRet();
		}

		// Fields 1 to 5 of the request are type, version, size, crc and option; NumTool.atoi
		// parses the numeric ones.
		int type=NumTool.atoi(list.get(1));
		// type 3 (client application) needs a different permission than the other types
		if(!this.checkPermission(ci,message, type==3?801:802, 
				list,4)){
			return ci.getRet();
		}

		String version=list.get(2);
		int size=NumTool.atoi(list.get(3));
		int crc=NumTool.atoi(list.get(4));
		int option=NumTool.atoi(list.get(5));

		// Only types 1 to 7 pass, which keeps the TYPE_NAMES lookups below and in UpdateCallback
		// inside the accepted range.
		if(type<1 || type>=8){
			return message.sendMsg(10020);
		}

		Log.i(TAG, "local update %s(%s,%d,%d)",UpdateVersion.TYPE_NAMES[type]
				,version,size,crc);
		// The 12 reply is sent before the upload is read, and the data is read only if this send
		// returned 0.
		ret=message.sendMsg(12);
		list.startRead(6);
		int types=list.readInt();
		boolean op=list.readBoolean();
		// Without field 6 the values read just above are replaced by the defaults types=0 and
		// op=true.
		if(list.size()<7){
			types=0;
			op=true;
		}

		if(ret==0){
			ret=message.readData(size,new UpdateCallback(this.context,crc,type, version,option,message,new UpdateTypeSet(types,op)));
		}
		return ret;
	}
	private int updateNet(Session ci,MessageSender message,StringArrayList list){
		return message.sendMsg(10020);
	}

	private int getVersionInfo(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!this.checkPermission(ci,message, 0, list,1)){
			return ci.getRet();
		}
		list.startRead(1);
		int type=list.readInt();
		int option=list.readInt();
		if(type<1 || type>=8){
			ret=10020;
		}else{
			// The request list is cleared and reused as the reply: code 16 followed by "0.0.0" and
			// three "0" fields, and with option 1 an extra empty field is added.
			list.clear();
			list.add(16);
			list.add("0.0.0");
			list.add("0");
			list.add("0");
			list.add("0");
			if(option==1){
				list.add("");
			}
			if(type==3){
				// For type 3 the "0.0.0" placeholder at index 1 is replaced with the running
				// client's version.
				list.set(1,this.context.getClientRuntimeModule().getVersion());
			}
			ret=message.sendMsg(list);
		}
		return ret;
	}
	private int getNetVersionInfo(Session ci,MessageSender message,StringArrayList list){
		if(!this.checkPermission(ci,message, 0, list, 1)){
			return ci.getRet();
		}
		// The code is returned to the caller without a message being sent here.
		return 10020;
	}
	private int getUpdateState(Session ci,MessageSender message,StringArrayList list){
		if(!this.checkPermission(ci,message, 0, list, 1)){
			return ci.getRet();
		}
		return 10020;
	}
	private int getUpdateData(Session ci,MessageSender message,StringArrayList list){
		if(!this.checkPermission(ci,message, 0, list, 2)){
			return ci.getRet();
		}
		return 10020;
	}
	private int getSetUpdateDiff(Session ci,MessageSender message,StringArrayList list){
		if(!this.checkPermission(ci,message, 802, list, 0)){
			return ci.getRet();
		}
		return 10020;
	}
	private int confirmSetUpdate(Session ci,MessageSender message,StringArrayList list){
		if(!this.checkPermission(ci,message, 802, list, 1)){
			return ci.getRet();
		}
		return 10020;
	}
}

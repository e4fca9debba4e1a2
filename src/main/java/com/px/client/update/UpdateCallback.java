/*
 * Handles the bytes of an uploaded update once they have been read from the connection. It checks
 * the read error, compares the data's CRC with the expected one, saves the package through the
 * update module and, for the client application on non-Android runtimes, checks that the package's
 * embedded version matches. Each failing step sends its own error code and stops, and success
 * sends 12. For the client application, the connection is closed before the update is applied.
 */
package com.px.client.update;

import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.AppVersion;
import com.px.UpdateVersion;
import com.px.client.module.PxClientModuleManager;
import com.px.update.UpdateTypeSet;

import java.io.File;

public class UpdateCallback implements ReadCallback{
	private static final String TAG="UpdateCallback";
	private final int crc;
	private final int type;
	private final String version;
	private final MessageSender message;
	private final PxClientModuleManager context;
	public UpdateCallback(PxClientModuleManager context,int crc,int type,String version,int option,MessageSender message,UpdateTypeSet set){
		this.crc=crc;
		this.type=type;
		this.version=version;
		this.message=message;
		this.context=context;
	}
	@Override
	public void onReadEnd(int err, byte[] data) {
		// A read error closes the connection without sending any reply code.
		if(err!=0){
			this.message.close();
			return;
		}
		int ret=12;
		int datacrc=IOTool.getCrc(data);
		
		if(datacrc!=crc){
			Log.i(TAG, "crc missMatch %d vs %d", crc,datacrc);
			ret=10149;
			this.message.sendMsg(ret);
			return;
		}
		// type indexes TYPE_NAMES directly; UpdateHandler only creates this callback for types 1
		// to 7.
		File save=this.context.getClientUpdateModule().saveUpdateFile(UpdateVersion.TYPE_NAMES[type]
				, version, data);
		if(save==null){
			this.message.sendMsg(10150);
			return;
		}
		
		// type 3 is the client application itself
		if(this.type==3
				&& !this.context.getClientRuntimeModule().isAndroid()){
			AppVersion av=AppVersion.checkApp(save);
			if(av==null){
				this.message.sendMsg(10151);
				return;
			}
			if(!av.getVersion().equals(this.version)){
				this.message.sendMsg(10152);
				return;
			}
		}
		switch(this.type){
		case 3:
			// The reply is sent and the connection closed before doUpdateClient runs, because that
			// call can mark the runtime to restart and quit.
			this.message.sendMsg(ret);
			this.message.close();
			UpdateClient.doUpdateClient(this.context, version, data);
			return;
		}
		this.message.sendMsg(ret);
	}

}

/*
 * Saves the received client package as an application file, and only when the save returns a file
 * does it mark the runtime to restart and quit; any thrown error is logged and swallowed.
 */
package com.px.client.update;

import com.chen.util.Log;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;

import java.io.File;

public class UpdateClient {
	private static final String TAG="UpdateClient";
	public static void doUpdateClient(PxClientModuleManager context, String version, byte[] data){
		try{
			File app=context.getClientUpdateModule().saveAppFile(version,data);
			if(app!=null){
				ClientRuntimeModule runTimeModule=context.getClientRuntimeModule();
				runTimeModule.setRestart(true);
				runTimeModule.setQuited(true);
			}
		}catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}
}

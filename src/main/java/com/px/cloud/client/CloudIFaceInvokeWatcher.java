/*
 * Maps invoked method names to action labels for the inherited watcher, filling the map once from
 * PxCloudMethodActionMap in the constructor.
 */
package com.px.cloud.client;

import com.chen.db.IFaceInvokeWatcher;

import java.util.HashMap;
import java.util.Map;

public class CloudIFaceInvokeWatcher extends IFaceInvokeWatcher {
	@SuppressWarnings("unused")
	private static final String TAG=CloudIFaceInvokeWatcher.class.getSimpleName();
	
	@SuppressWarnings("unused")
	private static final boolean DEBUG=false;

	private final Map<String,String> actionMap;

	public CloudIFaceInvokeWatcher(){
		super();
		
		actionMap=new HashMap<String,String>(512);	
		
		// The notFound entry is set up before the map is filled.
		this.notFound.init("","未知操作");
		
		PxCloudMethodActionMap.addPxHandler(this.actionMap);
	}

	@Override
	protected String getAction(String aMethod) {
		// HashMap lookup, so any method name not added by PxCloudMethodActionMap yields null.
		return this.actionMap.get(aMethod);
	}

}

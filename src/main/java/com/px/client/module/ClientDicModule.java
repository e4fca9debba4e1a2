/*
 * Declares dictionary access keyed by an int group: bulk update from a data group, value lookup by
 * key, and per-group listing.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.db.PxSaveableArrayDataGroup;

public interface ClientDicModule extends Module {


	void updateDicData(PxClient client, PxSaveableArrayDataGroup data);

	String getValue(int group,String key);
	
	boolean haveDicData(int group);
	
	IDic[] listDic(int group);
}

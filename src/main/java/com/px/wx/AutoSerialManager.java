/*
 * Combines several CommFactory instances into one and skips null entries. Both lookups ask each
 * factory in constructor order and return the first non-null device. A factory that throws is
 * logged and the next is tried, and null is returned when none succeeds.
 */
package com.px.wx;

import com.chen.util.Log;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

import java.util.ArrayList;

public class AutoSerialManager implements CommFactory{
	private final static String TAG = "AutoSerialManager";
	private final ArrayList<CommFactory> managers;
	
	public AutoSerialManager(CommFactory... managers){
		this.managers = new ArrayList<CommFactory>();
		if (managers != null){
			for (int i = 0; i < managers.length; ++i){
				CommFactory manager = managers[i];
				if (manager != null)
					this.managers.add(manager);
			}
		}
	}

	@Override
	public CommDev openCom(String commName){
		CommDev com = null;
		for (int i = 0; i < managers.size(); ++i){
			try{
				com = managers.get(i).openCom(commName);
				if (com != null)
					break;
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
		return com;
	}

	@Override
	public CommDev findComm(CommChecker comm) {
		CommDev com = null;
		for (int i = 0; i < managers.size(); ++i){
			try{
				com = managers.get(i).findComm(comm);
				if (com != null)
					break;
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
		return com;
	}

}

/*
 * Wraps one ClientCloudListener command as a runtime task: subRun passes the stored action to run,
 * preStop calls close, and the stored name becomes the thread name.
 */
package com.px.bill.view;

import com.chen.util.thread.BaseRunTask;

public class ClientCloudListenerTask extends BaseRunTask {
	
	private final ClientCloudListener cloudListener;
	private final int action;
	private final String name;

	public ClientCloudListenerTask(ClientCloudListener cloudListener,int action,String name) {
		this.cloudListener = cloudListener;
		this.action = action;
		this.name = name;
	}
	
	@Override
	public void preStop() {
		cloudListener.close();
	}
	
	@Override
	public void subRun() {
		cloudListener.run(action);
	}

	@Override
	public String getThreadName() {
		return name;
	}

}

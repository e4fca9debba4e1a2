/*
 * Builds a device-user record for a pending device login confirmation and, when run, times that
 * confirmation out. Each constructor fills a new DevUser from the session, using the client IP as
 * the name and the device type as the password, and stamps the request time. run asks the handler
 * to remove the pending request for this device id. Only if that removal succeeds does it mark the
 * user as timed out and report the change through the event module.
 */
package com.px.user.dev;

import com.chen.util.TimeTool;
import com.px.Session;
import com.px.user.ClientDevUser;
import com.px.user.DevPay;
import com.px.user.DevUser;

/**
 * 设备登录请求处理(自动答复)
 * 
 */
public class DevUserConfirmRequest implements Runnable {

	private static final String TAG = "DevUserConfirmRequest";

	/*
	 * Request data
	 */

	private final DevUserHandler handler;
	/**
	 * A fresh instance per request; the getter returns this same object, so the state set in run
	 * is visible to callers.
	 */
	private final DevUser devUser;
	private final Session session;
	private final long requestTime;
	//是否兼容手机app
	private boolean versionFlag = false;

	public DevUserConfirmRequest(String devId, DevPay[] devPays,
			Session session, DevUserHandler handler) {
		this.handler = handler;
		this.devUser = new DevUser();
		this.devUser.setConnected(true);
		this.devUser.setDevPays(devPays);
		this.devUser.setName(session.getClientInfo().getIp()); // 使用ip作为名称
		this.devUser.setPassword(session.getClientInfo().getDevType()); // 使用设备类型作为密码
		this.devUser.setLastLoginTime(TimeTool.currentTimeMillis());
		this.devUser.setDevId(devId);
		this.session = session;

		this.requestTime = TimeTool.localTime();
	}

	public DevUserConfirmRequest(ClientDevUser devUser, Session session,
			DevUserHandler handler) {
		this.handler = handler;
		this.devUser = new DevUser();
		// The copy comes first, so the connected flag, name, password and login time set below
		// overwrite any copied values; the device id comes only from the copy.
		devUser.copyInfoTo(this.devUser);
		this.devUser.setConnected(true);
		this.devUser.setName(session.getClientInfo().getIp()); // 使用ip作为名称
		this.devUser.setPassword(session.getClientInfo().getDevType()); // 使用设备类型作为密码
		this.devUser.setLastLoginTime(TimeTool.currentTimeMillis());
		this.session = session;

		this.requestTime = TimeTool.localTime();
	}

	public DevUserConfirmRequest(String devId, String imei, boolean isApos,
			String androidVersion, String manufacturer, String equipment_type,
			DevPay[] devPays, int type, Session session, DevUserHandler handler) {
		this.handler = handler;
		this.devUser = new DevUser();
		this.devUser.setConnected(true);
		this.devUser.setDevPays(devPays);
		this.devUser.setName(session.getClientInfo().getIp()); // 使用ip作为名称
		this.devUser.setPassword(session.getClientInfo().getDevType()); // 使用设备类型作为密码
		this.devUser.setLastLoginTime(TimeTool.currentTimeMillis());

		this.devUser.setImei(imei);
		this.devUser.setApos(isApos);
		this.devUser.setDevVersion(androidVersion);
		this.devUser.setDevSupplier(manufacturer);
		this.devUser.setDevModelNum(equipment_type);
		this.devUser.setType(type);
		this.devUser.setDevId(devId);

		this.session = session;
		// Only this constructor sets the flag, so requests built by the other two report false.
		this.versionFlag = true;

		this.requestTime = TimeTool.localTime();
	}

	public String getDevId() {
		return devUser.getDevId();
	}

	public Session getSession() {
		return session;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public DevUser getDevUser() {
		return devUser;
	}

	public boolean isVersionFlag() {
		return versionFlag;
	}

	/**
	 * Runnable实现
	 */
	@Override
	public void run() {
		// 检查请求是否存在
		if (handler.removeConfirmRequest(getDevId())) {
			// If the handler no longer holds a request for this id, removal fails and the state
			// stays unchanged with no event sent.
			devUser.setState(DevUser.STATE_TIME_OUT); // 更改状态

			handler.getContext().getEventModule()
					.dataChanged(100, devUser);
		}
	}

}

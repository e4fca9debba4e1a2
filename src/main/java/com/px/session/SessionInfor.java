/*
 * Session for one client connection. The constructor fills a ClientInfo with ip, id, combined
 * ip-id, connect time and a starting version. The SessionTask given to setTask serves as this
 * session's log listener, WeChat sender and state listener, and it supplies the message sender.
 * The session also holds the logged-in users, a 16-byte key, print place names, a lock counter and
 * the actions to run on close. freeData drops these references and runs those close actions.
 */
package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.LogListener;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.ClientInfo;
import com.px.Session;
import com.px.listener.StateChangeListener;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.wx.WxMessageSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionInfor implements Session{
	private final String TAG = "SessionInfo";
	private SessionTask task;
	private User user; 
	private User puser;  
	private User privilege;
	public boolean sendEvent = false;
	public boolean closeByOther = false;
	private int ret;
	private byte [] key = null;
	private String [] printPlaceNames = null;
	private int lockCount = 0;
	private List<Runnable> closeTasks = null;
	private DevUser devUser;   //专用登录
	private final ClientInfo clientInfo;
	public SessionInfor(String ip,int id){
		clientInfo = new ClientInfo();
		clientInfo.setIp(ip);
		clientInfo.setId(id);
		// For example, ip A with id 7 gives the ip-id "A-7", which getDevid also returns.
		clientInfo.setIpId(ip + "-" + id);
		clientInfo.setConnTime(TimeTool.currentTimeMillis());
		// The version starts at 4 until setVersion changes it.
		clientInfo.setVersion(4);
	}
	public void setKey(byte [] key){
		// A key is accepted only when it is exactly 16 bytes long and differs in content from the
		// current one. A null key or any other length leaves the current key in place. The array
		// reference is stored as given.
		if(key != null 
				&& key.length == 16 
				&& (this.key == null || !Arrays.equals(key, this.key))){
			this.key = key;
		}
	}
	public byte[] getKey(){
		return this.key;
	}
	public void clearKey(){
		this.key = null;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public SessionTask getTask() {
		return task;
	}
	public void setTask(SessionTask task) {
		this.task = task;
	}
	public User getPuser() {
		return puser;
	}
	public void setPuser(User puser) {
		this.puser = puser;
	}
	public String [] getPrintPlaceNames() {
		return printPlaceNames;
	}
	public void setPrintPlaceNames(String [] printPlaceNames) {
		this.printPlaceNames = printPlaceNames;
	}
	@Override
	public int getMethod() {
		return 16384;
	}
	@Override
	public String getDevid() {
		return clientInfo.getIpId();
	}
	@Override
	public int getLockCount() {
		return lockCount;
	}
	@Override
	public void addLockCount() {
		lockCount++;
	}
	@Override
	public void decLockCount() {
		lockCount--;
	}
	@Override
	public boolean isSameClient(Session session) {
		// The same instance always matches.
		if(session == this){
			return true;
		}
		// Users are compared by identity, while uuid and ip are compared with equals. A
		// non-SessionInfor argument, a null argument or a null uuid or ip throws, and that is
		// caught and treated as no match.
		try {
			SessionInfor ci = (SessionInfor)session;
			if(ci.getUser() == user 
					&&clientInfo.getUuid().equals(ci.clientInfo.getUuid())
					&& clientInfo.getIp().equals(ci.clientInfo.getIp())){
				return true;
			}
		} catch (Throwable e) {
			
		}
		return false;
	}
	@Override
	public String toString() {
		return "ServerClientInfor{"
				+ clientInfo.toString()
				+ "printPlaceNames=" + NumTool.stringArrayToString(printPlaceNames)
		+ "}";
	}
	/**
	 * Close actions run in the order they were added. A failing action is logged and the rest
	 * still run. The list is then dropped, so each registered action runs at most once.
	 */
	public void freeData(){
		user = null;
		puser = null;
		key = null;
		task = null;
		printPlaceNames = null;
		List<Runnable> tasks = closeTasks;
		if(tasks != null){
			for(int i=0;i<tasks.size();i++){
				try {
					tasks.get(i).run();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}
		closeTasks = null;
	}
	@Override
	public LogListener getLogListener() {
		// These three getters return the task, which is null before setTask and after freeData.
		return task;
	}
	@Override
	public WxMessageSender getWxMessageSender() {
		return task;
	}
	@Override
	public StateChangeListener getStateChangeListener() {
		return task;
	}
	@Override
	public ClientInfo getClientInfo() {
		return clientInfo;
	}
	@Override
	public int getVersion() {
		return clientInfo.getVersion();
	}
	public int getId() {
		return clientInfo.getId();
	}
	public long getLastTime() {
		return clientInfo.getLastTime();
	}
	public String getIpId() {
		return clientInfo.getIpId();
	}
	public void setLastTime(long lastTime) {
		clientInfo.setLastTime(lastTime);
	}
	public void setVersion(int version) {
		clientInfo.setVersion(version);
	}
	@Override
	public User getPrivilege() {
		return privilege;
	}
	@Override
	public void setPrivilege(User privilege) {
		this.privilege = privilege;
	}
	@Override
	public void addCloseAction(Runnable task) {
		// The list is created on first use, so sessions with no close actions never allocate one.
		if(closeTasks == null){
			closeTasks = new ArrayList<Runnable>();
		}
		closeTasks.add(task);
	}
	@Override
	public MessageSender getSender() {
		// Requires a task to be set, because it dereferences the task directly.
		return task.getSender();
	}
	@Override
	public DevUser getDevUser() {
		return devUser;
	}
	@Override
	public void setDevUser(DevUser devUser) {
		this.devUser = devUser;
	}
	@Override
	public boolean isAuto() {
		return false;
	}
}

/*
 * A Session with no network connection behind it, built from a given user and device id. Most
 * user, listener and sender getters return null, their setters ignore input, and the lock count
 * and return code stay at zero. Only the print place names are stored as given. The client info is
 * created lazily and then reused, isSameClient is false for every argument, and isAuto is true.
 */
package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.LogListener;
import com.px.ClientInfo;
import com.px.ServerConfig;
import com.px.Session;
import com.px.listener.StateChangeListener;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.wx.WxMessageSender;

public class FakeSession implements Session{
	private static final String TAG = "FakeSession";
	private final User muser;
	private final String devId;
	private ClientInfo info;
	private String [] printPlaces;
	
	public FakeSession(User muser,String devId){
		this.muser = muser;
		this.devId = devId;
		info = null;
	}
	
	@Override
	public ClientInfo getClientInfo() {
		// The first call creates the ClientInfo and later calls return that same instance. The
		// check is not synchronized.
		if(info == null){
			info = new ClientInfo();
		}
		return info;
	}

	@Override
	public User getUser() {
		return muser;
	}

	@Override
	public void setUser(User user) {
		
	}

	@Override
	public int getMethod() {
		// Same method code that SessionInfor returns.
		return 16384;
	}

	@Override
	public String getDevid() {
		// The id is the one passed to the constructor, whereas SessionInfor builds its id from ip
		// and id.
		return devId;
	}

	@Override
	public boolean isSameClient(Session session) {
		return false;
	}

	@Override
	public User getPuser() {
		return null;
	}

	@Override
	public void setPuser(User user) {
		
	}

	@Override
	public void setRet(int ret) {
		
	}

	@Override
	public int getRet() {
		return 0;
	}

	@Override
	public int getLockCount() {
		return 0;
	}

	@Override
	public void addLockCount() {
		
	}

	@Override
	public void decLockCount() {
		
	}

	@Override
	public String[] getPrintPlaceNames() {
		// Returns the array last given to setPrintPlaceNames, or null if it was never set.
		return printPlaces;
	}

	@Override
	public void setPrintPlaceNames(String[] printPlaceNames) {
		this.printPlaces = printPlaceNames;
		
	}

	@Override
	public LogListener getLogListener() {
		return null;
	}

	@Override
	public WxMessageSender getWxMessageSender() {
		return null;
	}

	@Override
	public StateChangeListener getStateChangeListener() {
		return null;
	}

	@Override
	public int getVersion() {
		return ServerConfig.VERSION;
	}

	@Override
	public User getPrivilege() {
		return null;
	}

	@Override
	public void setPrivilege(User privilege) {
		
	}

	@Override
	public void addCloseAction(Runnable task) {
		
	}

	@Override
	public MessageSender getSender() {
		return null;
	}

	@Override
	public DevUser getDevUser() {
		return null;
	}

	@Override
	public void setDevUser(DevUser devUser) {
		
	}

	@Override
	public boolean isAuto() {
		// SessionInfor returns false here, so this tells the two session kinds apart.
		return true;
	}

}

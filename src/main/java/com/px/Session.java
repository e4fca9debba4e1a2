package com.px;

import com.chen.message.MessageSender;
import com.chen.util.LogListener;
import com.px.listener.StateChangeListener;
import com.px.print.PrintSession;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.wx.WxMessageSender;

/**
 * The server's view of one connected client: the logged-in user, the user whose privileges are
 * borrowed (puser/privilege), the protocol version, the result of the last call (ret), the device,
 * the print places it serves and the actions run when it closes.
 */
public interface Session extends PrintSession {
	public ClientInfo getClientInfo();
	public User getUser();
	public void setUser(User user);
	public int getMethod();
	public String getDevid();
	public boolean isSameClient(Session session);
	public User getPuser();
	public void setPuser(User user);
	public void setRet(int ret);
	public int getRet();
	public int getLockCount();
	public void addLockCount();
	public void decLockCount();
	public void setPrintPlaceNames(String[] printPlaceNames);
	public LogListener getLogListener();
	public WxMessageSender getWxMessageSender();
	public StateChangeListener getStateChangeListener();
	public int getVersion();
	public User getPrivilege();
	public void setPrivilege(User privilege);
	public void addCloseAction(Runnable task);
	public MessageSender getSender();
	public DevUser getDevUser();
	public void setDevUser(DevUser devUser);
}

/*
 * Represents one terminal session identified by an id and a re number, and answers the Session
 * interface mostly with fixed values. It remembers the last request/result pair. It also keeps a
 * per-order cache of results, guarded by a ReentrantLock: putOrderResult stores a timestamped
 * TeResult, findResult reads it back, and clearMap evicts entries older than forty minutes. Only
 * the (id, re) constructor creates the lock and cache, so the cache methods need an instance built
 * that way.
 */
package com.px.wx;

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
import com.px.wx.server.ServerTe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Te extends ServerTe implements Session {
	private static final String TAG = "Te";
	private final ReentrantLock lock;
	/**
	 * Keys are order numbers written as decimal strings, so order 7 is stored under "7"; it is
	 * read and written only while lock is held.
	 */
	private final HashMap<String, TeResult> dish;

	/**
	 * ClientInfo mirrors the id, with ip and ipId set to its decimal text, e.g. id 5 gives "5",
	 * and the version fixed at 72.
	 */
	public Te(int id, int re) {
		super.setId(id);
		super.setRe(re);
		lock = new ReentrantLock();
		dish = new HashMap<String, TeResult>(32);
		clientInfo = new ClientInfo();
		clientInfo.setVersion(72);
		clientInfo.setId(id);
		clientInfo.setIp(String.valueOf(id));
		clientInfo.setIpId(String.valueOf(id));
	}
	/**
	 * The teid text is stored unchanged as ip and ipId, while its NumTool.atoi value becomes the
	 * ClientInfo id.
	 */
	public  Te(User user,String teid){
		this.user = user;
		this.dish = null;
		this.lock= null;
		clientInfo = new ClientInfo();
		clientInfo.setId(NumTool.atoi(teid));
		clientInfo.setIp(teid);
		clientInfo.setIpId(teid);
		clientInfo.setVersion(72);
	}
	public void setLastResult(MessageData req, MessageData result){
		this.lastReq = req;
		this.lastResult = result;
	}
	public MessageData getLastReq(){
		return lastReq;
	}
	public MessageData getLastResult(){
		return lastResult;
	}
	/**
	 * Ids of 240 and above count as re: 239 gives false and 240 gives true.
	 */
	public boolean isRe(){
		return (getId()>=240);
	}
	public static boolean isRe(int id){
		return (id>=240);
	}
	public String toString(){
		return "Te{"+getId()+","+getRe()+"}";
	}
	/**
	 * The cast keeps only the low 8 bits, so values from 128 to 255 come out negative; for
	 * example, 240 becomes -16.
	 */
	public byte getReId(){
		return (byte) super.getRe();
	}
	public byte getTeId(){
		return (byte) super.getId();
	}
	public boolean isHaveRe(){
		return (getId()!=getRe());
	}

	public void clearMap() {
		lock.lock();
		try {
			Iterator<Map.Entry<String, TeResult>> iter = dish.entrySet()
					.iterator();
			ArrayList<String> list = new ArrayList<String>();
			long time = TimeTool.currentTimeMillis();
			// Expired keys are collected first and removed afterwards, because calling dish.remove
			// while walking entrySet's iterator would throw ConcurrentModificationException.
			for (; iter.hasNext();) {
				Map.Entry<String, TeResult> entry = iter.next();
				// results older than 40 minutes are dropped
				if (time - entry.getValue().getTime() > 40 * 60 * 1000) {
					list.add(entry.getKey());
				}
			}
			for (int i = 0; i < list.size(); i++) {
				dish.remove(list.get(i));
				Log.d(TAG, "%d remove dish %s", getId(), list.get(i));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A later result for the same order replaces the earlier one and gets a fresh timestamp.
	 * Logging happens after the lock is released.
	 */
	public void putOrderResult(int order, MessageData result) {
		lock.lock();
		try {
			dish.put(String.valueOf(order), new TeResult(result));
		} finally {
			lock.unlock();
		}
		Log.d(TAG, "%d add dish %d", getId(), order);
	}

	/**
	 * Age is not checked here. An entry older than forty minutes is still returned until clearMap
	 * has run, and null means the order was never stored or was already evicted.
	 */
	public TeResult findResult(int order) {
		TeResult result;
		lock.lock();
		try {
			result = dish.get(String.valueOf(order));
		} finally {
			lock.unlock();
		}
		if (result != null) {
			Log.d(TAG, "%d find old dish %d", getId(), order);
		} else {
			Log.d(TAG, "%d not find old dish %d", getId(), order);
		}
		return result;
	}
	private int ret;

	private MessageData lastReq;
	private MessageData lastResult;
    
	private final ClientInfo clientInfo;
	/**
	 * A plain counter moved by addLockCount and decLockCount with no bound, so unmatched
	 * decrements take it below zero.
	 */
	private int lockCount = 0;
	@Override
	public User getUser() {
		return this.user;
	}
	@Override
	public void setUser(User user) {
		this.user = user;
	}
	@Override
	public int getMethod() {
		return 32768;
	}
	@Override
	public String getDevid() {
		return this.getIdStr();
	}
	@Override
	public boolean isSameClient(Session tcpSession) {
		return tcpSession==this;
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
		this.ret = ret;
	}

	@Override
	public int getRet() {
		return ret;
	}
	

	@Override
	public boolean isAuto() {
		return false;
	}
	@Override
	public int getLockCount() {
		return lockCount;
	}

	@Override
	public void addLockCount() {
		this.lockCount++;
	}

	@Override
	public void decLockCount() {
		this.lockCount--;
	}

	@Override
	public String[] getPrintPlaceNames() {
		return null;
	}

	@Override
	public LogListener getLogListener() {
		return null;
	}

	@Override
	public void setPrintPlaceNames(String[] printPlaceNames) {
	}

	@Override
	public WxMessageSender getWxMessageSender() {
		return null;
	}

	@Override
	public StateChangeListener getStateChangeListener() {
		return null;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public int getVersion() {
		return clientInfo.getVersion();
	}
	@Override
	public User getPrivilege() {
		return null;
	}
	@Override
	public void setPrivilege(User privilege) {
		
	}
	@Override
	public DevUser getDevUser() {
		return null;
	}
	@Override
	public void setDevUser(DevUser devUser) {
		
	}
	@Override
	public void addCloseAction(Runnable action) {
	}
	@Override
	public MessageSender getSender() {
		return null;
	}
}

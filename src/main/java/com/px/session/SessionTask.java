/*
 * Serves one client connection. It registers a SessionInfor for the socket, answers each incoming
 * message through a Handler registered under the message's type or through built-in handshake
 * replies (key exchange, version check, time echo), and pushes table changes, data changes, WeChat
 * replies and log output back to the client. Every reply and push goes through sender, which wraps
 * the connection in an ActionLog when recording is on; incoming lists are also passed to
 * logAction. The constructor runs init, and close undoes the registration, clears table locks held
 * by the session and frees the connection and session data.
 */
package com.px.session;

import com.chen.message.ActionLog;
import com.chen.message.Message;
import com.chen.message.MessageLogWrap;
import com.chen.message.MessageSender;
import com.chen.nio.AsyncSession;
import com.chen.nio.AsyncSessionCallback;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.Log;
import com.chen.util.LogListener;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.ServerConfig;
import com.px.Session;
import com.px.client.ClientTable;
import com.px.listener.StateChangeListener;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.Deposit;
import com.px.table.Table;
import com.px.table.TableLock;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.wx.MessageData;
import com.px.wx.WxMessageSender;

import java.io.File;
import java.util.List;

public class SessionTask implements StateChangeListener, WxMessageSender,
		AsyncSessionCallback, LogListener {
	private static final boolean DEBUG = false;
	private static final boolean TEST_SLOW = true;
	private static final String TAG = "SessionTask";
	private AsyncSession connection = null;
	private SessionInfor session = null;
	private final PxModuleManager context;
	private final ServerModuleImpl serverModule; 
	private final ActionLog actionLog;
	private final MessageSender sender;
	// 低于这个版本的协议不兼容
	private static final int MIN_VERSION = 1;

	public SessionTask(AsyncSession connection, PxModuleManager context,
			ServerModuleImpl serverModule) {
		this.connection = connection;
		this.context = context;
		this.serverModule = serverModule;

		// Bit 0 of the script option turns recording on: script 3 (3 & 1 = 1) creates an ActionLog
		// and wraps the connection, while 2 (2 & 1 = 0) sends straight through the connection.
		int script = context.getSetModule().getSet().getScriptOption();
		if ((script & 1) > 0) {
			actionLog = new ActionLog(script);
			sender = new MessageLogWrap(connection, actionLog);
		} else {
			actionLog = null;
			sender = connection;
		}
		// init runs last because it reads context and actionLog, which must already be assigned.
		init(connection);
	}

	public AsyncSession getConnection() {
		return connection;
	}

	/**
	 * Builds SessionInfor from the peer IP and a fresh id, links it back to this task and
	 * registers it with the server module; when recording, the script file goes in a per-day
	 * directory and is named by ipid and creation time.
	 */
	private void init(AsyncSession asyncSession) {
		int id = context.getServerModule().getNextSessionId();
		String ip = asyncSession.getSocket().getInetAddress().getHostAddress();
		asyncSession.setMagic("px");
		session = new SessionInfor(ip, id);
		session.setTask(this);
		asyncSession.setIpid(session.getIpId());
		context.getServerModule().addSession(session); // 添加到session列表
		if (actionLog != null) {
			long time = TimeTool.currentTimeMillis();
			String scriptDir = "script" + File.separatorChar
					+ TimeTool.cnDate(time);
			new File(context.getDbManager().getDBFilePath(scriptDir))
					.mkdirs();
			actionLog.init(context.getDbManager().getDBFilePath(scriptDir + File.separatorChar
							+ session.getIpId() + "_"
							+ TimeTool.cnTime(time) + ".script"));
		}
	}

	/**
	 * Holds the table module's write lock for the whole scan so no other writer changes locks
	 * midway; a lock is cleared only when it belongs to this exact Session object, compared by
	 * identity.
	 */
	public void clearLock(Session session) {
		TableModule tableModule = context.getTableModule();
		tableModule.lockWrite();
		try {
			List<Table> tables = tableModule.listTable(0, Integer.MAX_VALUE);
			if (tables != null) {
				int tableSize = tables.size();
				for (int i = 0; i < tableSize; ++i) {
					Table table = tables.get(i);
					if (table != null) {
						TableLock tableLock = table.getLock();
						if (tableLock != null && tableLock.getSession() == session) {
							table.setLock(null);
						}
					}
				}
			}
		} finally {
			// Unlocking in finally keeps the write lock from staying held if the scan throws.
			tableModule.unLockWrite();
		}
	}

	@Override
	public void close() {
		if (actionLog != null) {
			actionLog.close();
		}
		context.getEventModule().removeListener(this);
		context.getServerModule().removeSession(session);
		User user = session.getUser();
		if (user != null) {
			context.getOpModule().logOp(session, 37, "退出");
		}
		if (session.getLockCount() > 0) {
			clearLock(session);
		}

		if (connection != null) {
			connection.free();
		}
		connection = null;
		if (session != null) {
			session.freeData();
		}
		session = null;
	}

	@Override
	public void responseMessage(final MessageData md, boolean res,
			MessageData smd) {
		try {
			// Both MessageData objects travel as one saveable string under type 148, flag 13, with
			// res sent as 1 or 0; failures are only logged.
			sender.sendMsg(148, 13,
					Saveable.saveableToString(new Saveable[]{md, smd}), res ? 1 : 0);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public void sendCommand(Object... args) {
		try {
			sender.sendMsg(args);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public void sendMesage(MessageData md) {
	}

	/**
	 * Pushes a table event as type 142 with the flag echoed: flags 1, 5, 11 and 13 carry the full
	 * table state, 3 carries the table id, 7 and 9 carry only cid, and other flags send nothing. A
	 * nonzero send result or an exception unregisters this task, so no later events are pushed.
	 */
	@Override
	public void tableChanged(int flag, ClientTable table, int cid) {
		int ret = 0;
		try {
			switch (flag) {
			case 1:
			case 5:
			case 11:
			case 13:
				if (table != null) {
						Deposit deposit = table.getDeposit();
						ret = sender.sendMsg(142, flag, table.getId(),
								table.getAreaId(), table.getName(), table.getDisplayName(), table.getNum(), table.getUseNum(),
								table.getState(), table.getWaiter(), table.getStartTime(), table.getMoney(), cid,
								table.getTimeOutSize(), deposit == null ? "" : deposit.toBase64(), table.getFirstStartTime());
				}
				break;
			case 3:
				if (table != null) {
					ret = sender.sendMsg(142, flag,
							table.getId(), cid);
				}
				break;
			case 7:
				ret = sender.sendMsg(142, flag, cid);
				break;
			case 9:
				ret = sender.sendMsg(142, flag, cid);
				break;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			ret = 1;
		}
		if (ret != 0) {
			context.getEventModule().removeListener(this);
		}
	}

	/**
	 * The first two fields are read as type and action. Ids 10009 and 10010 get an encrypted 10009
	 * reply; for id ≤ 0 with fields present, a registered handler for the type wins before the
	 * built-in types. Other ids return id unchanged with no reply. The finally block records the
	 * elapsed time on every path.
	 */
	@Override
	public int process(int id, MessageSender message, StringArrayList list) {
		long beginTime = System.currentTimeMillis();
		list.startRead(0);
		String mType = list.readUTF();
		String mAction = list.readUTF();
		int flag = NumTool.atoi(mType);
		try {
			if (actionLog != null) {
				actionLog.logAction(list);
				// When recording, replies go through the logging sender instead of the caller's.
				message = sender;
			}
			session.setLastTime(beginTime);

			RSet set = context.getSetModule().getSet();

			if (set.isSlowTest()) {
				serverModule.printAction(session.getId(), list, set.getSlowTestTime());
			}
			if (id == 10010 || id == 10009) {
				return message.sendCryptMsg(null, 10009);
			} else if (id <= 0 && list.size()>0) {
				Handler h = context.getServerModule().getHandler(mType);
				if (h != null) {
					try {
						return h.process(session, message, list);
					} catch (Throwable e1) {
						Log.e(TAG, e1);
						return message.sendMsg(10004);
					}
				}
				// Built-in types are answered when id is not -1, and for 130 and 132 even when it
				// is; otherwise the reply is an encrypted 10009.
				if (id != -1 || flag == 130 ||
						flag == 132) {
					try {
						switch (flag) {
						case 132:
							return getAESPwd(session, message, list);
						case 128:
						case 136: {
							// Time echo: 128 is answered as 129 and 136 as 137, both carrying the
							// current time.
							return message.sendMsg(flag + 1, TimeTool.currentTimeMillis());
						}
						case 118: {
							return setVersion(message, list);
						}
						case 120:
							return message.sendMsg(121, ServerConfig.VERSION);
						case 134: {
							Handler h2 = context.getServerModule().getHandler("137");
							if (h2 != null) {
								// Inserts "15" as the second field before passing the list to the
								// 137 handler; with no such handler the switch breaks to the 10020
								// reply.
								list.add(1, "15");
								return h2.process(session, message, list);
							}
							break;
						}
						case 130:
							break;
						default:
							Log.i(TAG, session.getIpId() + " invalid message type " + flag);
							break;
						}
						// Types that break out of the switch, including 130 and unknown types, get
						// 10020.
						return message.sendMsg(10020);
					} catch (Throwable e) {
						Log.e(TAG, e);
						return message.sendMsg(10004);
					}
				}
				return message.sendCryptMsg(null, 10009);
			}
		} finally {
			long usedTime = System.currentTimeMillis() - beginTime;
			serverModule.logMethodInvoke(flag, mAction, usedTime);
		}
		return id;
	}

	/**
	 * Key exchange: the second field is Base64 of gzip data holding a two-field message whose
	 * second field is a Base64 16-byte AES key. The session key is made once, installed as the
	 * sender's cipher, and returned encrypted with the client key as type 133. Any decode failure
	 * answers 10011; fewer than two fields answers 10006.
	 */
	public int getAESPwd(SessionInfor session, MessageSender message, StringArrayList list) {
		if (list.size() < 2) {
			return message.sendMsg(10006);
		}
		String base64AesKey = null;
		String src = list.get(1);
		byte[] data = BASE64.decode(src);
		Crypt keyCrypt = null;
		if (data != null) {
			data = Gzip.decryptByte(data);
			if (data == null) {
				Log.e(TAG, "gzip decode fail");
			} else {
				// The list is reused as the decode target, so the request fields are gone after
				// this.
				list.clear();
				int ret = Message.decodeMessage(data, 
						message.getMagic(), list);
				if (ret == 0 && list.size() == 2) {
					list.get(0);
					base64AesKey = list.get(1);
					byte[] aesKey = BASE64.decode(base64AesKey);
					if (aesKey == null || aesKey.length != 16) {
						Log.w(TAG, "invalid aeskey");
					} else {
						keyCrypt = new Crypt(aesKey, "AES/ECB/PKCS5Padding");
					}
				} else {
					Log.i(TAG, "ret=%d list.size=%d", ret, list.size());
				}
			}
		} else {
			Log.e(TAG, "base64 decode fail");
		}
		if (keyCrypt == null) {
			return message.sendCryptMsg(null, 10011);
		} else {
			byte[] key = session.getKey();
			// A session that already has a key keeps it, so a repeated exchange returns the same
			// key under the new client cipher.
			if (key == null) {
				key = Crypt.genAesKey();
				session.setKey(key); 
				message.setCrypt(new Crypt(key));
			}
			String mkey = BASE64.encode(keyCrypt.encrypt(key));
			return message.sendCryptMsg(null, 133, mkey);
		}
	}
	
	/**
	 * Versions from MIN_VERSION to ServerConfig.VERSION inclusive are stored and answered with
	 * 119; an out-of-range version returns 10008 without sending, and a missing field sends 10006.
	 */
	private int setVersion(MessageSender message, StringArrayList list) {
		if (list.size() > 1) {
			int version = NumTool.atoi(list.get(1));
			if (version < MIN_VERSION || version > ServerConfig.VERSION) { // 旧版本协议不兼容
				return 10008;
			} else {
				session.setVersion(version);
			}
			return message.sendMsg(119);
		} else {
			return message.sendMsg(10006);
		}
	}

	/**
	 * Forwards log bytes as Base64 in type 153; with no sender or a failed send, the Log listener
	 * is set to null, detaching whatever listener is installed.
	 */
	@Override
	public void addLog(byte[] data, int size) {
		int ret = 1;
		if (sender != null) {
			try {
				ret = sender.sendMsg(153,
						BASE64.encode(data, size));
			} catch (Throwable e) {
				Log.e(TAG, e);
				ret = 1;
			}
		}
		if (ret != 0) {
			Log.setListener(null);
		}
	}

	/**
	 * Serializes data for the session's negotiated version; null data sends nothing, and a failed
	 * send unregisters this task from events.
	 */
	private void sendChange(int type, int flag, Saveable data, int cid) {
		if (data != null) {
			int ret;
			try {
				ret = sender.sendMsg(type, flag, 
						data.toBase64(session.getVersion()), cid 
						);
			} catch (Throwable e) {
				Log.e(TAG, e);
				ret = 1;
			}
			if (ret != 0) {
				context.getEventModule().removeListener(this);
			}
		}
	}
	
	@Override
	public void dataChanged(int flag, int sType, int cid, Saveable data) {
		// The event flag becomes the message type and sType the flag field.
		sendChange(flag, sType, data, cid);
	}

	public MessageSender getSender() {
		return sender;
	}
	
	@Override
	public DevUser getDev() {
		return session.getDevUser();
	}
}

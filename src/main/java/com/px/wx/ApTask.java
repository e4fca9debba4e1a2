/*
 * Runs the polling loop between the app and a serial-style link to wireless terminals. It passes
 * terminal requests on to a server-side sender and queues the replies back to the link. subRun
 * opens the link when needed, services downloads, polls each registered terminal and relay slot,
 * sends a heartbeat and a broadcast poll, and paces each pass to at least 500 ms. Link data is
 * split into MessageData items and routed by processTeMessage, which adds, refreshes or removes
 * entries in the 256-slot tes table and hands user requests to processUserMessage. Replies collect
 * in sends until sendResponse writes them, and lock serialises link and queue use between the loop
 * thread and callers of the public methods.
 */
package com.px.wx;

import android.content.Context;

import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.module.RuntimeModule;
import com.px.wx.server.ServerTe;

import java.io.Closeable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

public class ApTask extends BaseRunTask implements Closeable, WxTask, WxMessageSender,
		DownloadArg {
	private static final String TAG = "ApTask";
	/**
	 * Slot ranges in tes: ids from TE_START up to but not including TE_END are polled as
	 * terminals, and ids from RE_START up to but not including RE_END as relays. TE_BROADCAST
	 * (0xfb, sent as byte -5) is the address used by the broadcast polls.
	 */
	public static final int TE_START = 10;
	public static final int TE_END = 0xf0;
	
	public static final int RE_START = 0xf0;
	public static final int TE_BROADCAST = 0xfb;
	public static final int RE_END = 0xfa;
	private static final boolean poolWithTime = false;
	private static final boolean proxyOnly = false;

	public static Context ctx = null;
	/**
	 * Indexed by the unsigned id byte of a unit, so every possible id has a slot, and a null slot
	 * means that id has no entry. listTe hands out this array itself.
	 */
	private final Te[] tes = new Te[0x100];
	private int teWait = 80;// 终端等待应答时间(毫秒)
	private int teDataWait = 400;// 终端等待后续数据时间(毫秒)
	private int reTeWait = 120;// 子终端等待应答时间(毫秒)
	private int reTeDataWait = 500;// 子终端等待后续数据时间(毫秒)
	/**
	 * Counts of non-relay and relay entries; the main loop skips loopTe or loopRe while the
	 * matching count is zero.
	 */
	private int teSize = 0;
	private int reSize = 0;
	/**
	 * Local time of the last heartbeat; it starts at 0, so the first heartbeat is due once the
	 * local time reaches heartBeatWait.
	 */
	private long heartBeatTime = 0L;

	/**
	 * Replies waiting to be written to the link; filled by message handling and sendMessage,
	 * drained by sendResponse.
	 */
	private final LinkedList<MessageData> sends = new LinkedList<MessageData>();
	private final ReentrantLock lock = new ReentrantLock();
	private final ApClient apClient;
	private final Ap ap;
	private final byte[] signalTestData;
	private final WxDataDownload downloader;
	/**
	 * Receives requests bound for the server; while it is null, requests get an immediate failure
	 * reply instead.
	 */
	private WxMessageSender ms;
	/**
	 * Cached from the last configuration read so that getApInfo and getInfo can still report it
	 * while a download is running.
	 */
	private String state = "";
	private String wxVersion = "";
	private int mchannel = 0, mid = 0;
	private static final boolean DEBUG = false;
	private static final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
	private final RuntimeModule runtimeModule;
	/**
	 * Minimum gap in milliseconds between heartbeats; zero or less turns heartbeats off.
	 */
	private final long heartBeatWait;
	public void setMs(WxMessageSender ms) {
		this.ms = ms;
	}

	/**
	 * Starts in the stopped state with no thread, so nothing runs until startLoop hands the task
	 * to runtimeModule.
	 */
	public ApTask(RuntimeModule runtimeModule,long wxCheckTime,long heartBeatWait) {
		super();
		this.stoped = true;
		apClient = new ApClient(wxCheckTime,runtimeModule);
		ap = new Ap(apClient);
		signalTestData = "0123456789".getBytes();
		downloader = new WxDataDownload();
		this.runtimeModule = runtimeModule;
		this.thread = null;
		this.heartBeatWait = heartBeatWait;
	}
	
	/**
	 * Drops each terminal's remembered results, which processUserMessage uses to answer repeated
	 * requests; only the terminal range is cleared, not relay slots.
	 */
	private void clearOrderFoodHistory(){
		Te te;
		for (int i = TE_START; i < TE_END; i++) {
			te = tes[i];
			if (te != null) {
				te.clearMap();
			}
		}
	}

	/**
	 * Returns true when the link is usable. After a failed open it waits up to ten one-second
	 * sleeps, leaving early once stoped is set, and returns false so subRun retries on its next
	 * pass. After a successful open it reads the unit configuration through getApInfo, which
	 * refreshes the cached channel, id and version.
	 */
	private boolean checkApOpen() {
		apClient.checkTimeOut();
		if (apClient.isOpened() == false) {
			try {
				Log.d("ApTask", "start open comm");
				apClient.open(ctx);
			} catch (Throwable e) {
				Log.e("ApTask", e);
			}
			if (apClient.isOpened() == false) {
				int sleepCount = 0;
				Log.d("ApTask", "open comm fail sleep 9000");
				while (this.stoped == false) {
					IOTool.safeSleep(1000L);
					if (++sleepCount == 10) {
						break;
					}
				}
				return false;
			} else {
				Log.d("ApTask", "open com ok getApInfo");
				getApInfo();
			}
		}
		return true;
	}
	
	/**
	 * Read-timeout checking on the link is off while the downloader runs its check and queued
	 * replies are flushed, then switched back on.
	 */
	private void checkDownloadData(){
		apClient.setNeedCheckReadTimeOut(false);
		downloader.downloadCheck(this);
		sendResponse();
		this.apClient.setNeedCheckReadTimeOut(true);
	}

	@Override
	public void subRun() {
		try{
		// Shared read buffer for every response in the loop; readResponse copies each chunk out
		// before the buffer is reused.
		byte[] buf = new byte[0x100];
		long time2;		
		long clearTime = TimeTool.localTime();
		while (this.stoped == false) {
			try {
				time2 = TimeTool.localTime();
				//每隔20分钟清除一次  点餐历史
				if(time2 - clearTime > 20 * 60 * 1000){
					clearOrderFoodHistory();
					clearTime = time2;
				}
				if (checkApOpen()) {
					checkDownloadData();
					//开始  轮询终端与子终端
					if (teSize > 0) {
						loopTe(buf);
					}
					// Checked again after terminal polling, which can take a long time, so a stop
					// request does not also wait for relay polling.
					if(this.stoped == true){
						Log.v(TAG,"END消息");
						break;
					}
					if (reSize > 0) {
						loopRe(buf);
					}
					this.sendHeartBeat();
					findRe(buf);
					// time2 becomes the pass duration. For example, a 180 ms pass sleeps 320 ms,
					// while a pass of 500 ms or more starts the next one at once.
					time2 = TimeTool.localTime() - time2;
					if(time2 < 500){
						IOTool.safeSleep(Math.min(500 - time2, 500));
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		}catch(Throwable e){
		}
		// However the loop ends, the task marks itself stopped and clears thread, so startLoop can
		// schedule it again.
		this.stoped = true;
		this.thread = null;
	}

	@Override
	public void close() {
		this.stoped = true;
	}

	/**
	 * For each occupied relay slot, polls the relay itself with both address bytes set to its id,
	 * waits 30 ms, then polls through it with findReTe. The whole scan holds the lock, so outside
	 * callers wait until every relay is done.
	 */
	private void loopRe(byte[] buf) {
		lock.lock();
		Te re;
		try {
			for (int i = RE_START; i < RE_END; i++) {
				re = tes[i];
				if (re != null) {
					sendEmptyMessage((byte) i, (byte) i, (byte) 0);
					IOTool.safeSleep(30L);
					findReTe(re, buf);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Writes out the queued replies in arrival order; the lock is reentrant, so this can run from
	 * code that already holds it.
	 */
	private void sendResponse() {
		lock.lock();
		try {
			MessageData md;
			while ((md = sends.poll()) != null) {
				ap.sendMessage(md);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Each occupied terminal slot has its error count raised before its poll, and a type 1, 3, 131
	 * or 224 message from it resets the count to 0. So the count tracks polls in a row without
	 * such a reply. The lock is taken per terminal and replies are flushed after each one, so
	 * outside callers can get in between terminals.
	 */
	private void loopTe(byte[] buf) {
		Te te;
		long time;
		for (int i = TE_START; i < TE_END && this.stoped == false; i++) {
			te = tes[i];
			if (te != null) {
				lock.lock();
				try {
					time = TimeTool.localTime();
					te.setErrCount(te.getErrCount() + 1);
					sendEmptyMessage(te.getReId(), te.getTeId(),
							(byte) 0);
					processMessage(time, buf, "loopTe", te.isHaveRe());
				} finally {
					lock.unlock();
				}
				sendResponse();
			}
		}
	}

	/**
	 * Only type 224 returns false, which makes processMessage keep reading with the longer data
	 * wait.
	 */
	private boolean processTeMessage(MessageData md) {
		// 处理不需要中央服务器回复的 数据后返回 true 需要响应后 返回 false 等待中央服务器 回复
		int reid = md.getFrom() & 255;
		int teid = md.getSrc() & 255;
		int dstid = md.getDst();
		int type = md.getType();
		final Te[] tes = this.tes;
		Te te = tes[teid];
		if (te != null) {
			// Traffic is counted for any known sender before the dst check, so messages not
			// addressed to 0 still count, even though they get no further handling.
			te.recvMsg(md.getLen() + 4);
		}

		if (dstid != 0) {
			return true;
		}
		switch (type) {
		// A new id gets an entry and raises the relay or terminal count according to isRe, while a
		// known one only has its relay id updated. Either way its last time is stamped and its
		// error count cleared.
		case 1:
			if (te == null) {
				te = new Te(teid, reid);
				tes[teid] = te;
				if (te.isRe() == true) {
					this.reSize++;
					Log.d(TAG, "find new Re %d", teid);
				} else {
					this.teSize++;
				}
			} else {
				te.setRe(reid);
			}
			te.setLastTime(System.currentTimeMillis());
			te.setErrCount(0);
			break;
		// Like type 1, but it also stamps the login time and answers with a type-1 empty frame. A
		// repeated login keeps the existing entry and its stored results.
		case 3:
		case 131:
			if (te == null) {
				te = new Te(teid, reid);
				tes[teid] = te;
				Log.i(TAG, "%s 登录 当前时间 =%d", te, System.currentTimeMillis());

				if (te.isRe()) {
					this.reSize++;
				} else {
					this.teSize++;
				}
			} else {
				Log.i(TAG, "%s 重复登录 当前时间 =%d", te,
						System.currentTimeMillis());

				te.setRe(reid);
			}
			te.setLastTime(System.currentTimeMillis());
			te.setLoginTime(te.getLastTime());
			te.setErrCount(0);
			sendEmptyMessage(md.getFrom(), md.getSrc(), (byte) 1);
			break;
		// The slot is emptied and the matching count lowered; an unknown id is only logged, so
		// counts drop only for entries that existed.
		case 4:
		case 230:
			if (te == null) {
				Log.i(TAG, "未登录Te %d 发送%s包", teid, MessageData.TYPE_STRS[md.getType()]);
			} else {
				tes[teid] = null;
				if (te.isRe() == true) {
					this.reSize--;
				} else {
					this.teSize--;
				}
			}

			break;
		case 229:
			Log.i(TAG, "新登录Te %d  发送休眠包, 最后的时间=%d", teid, System.currentTimeMillis());
			break;
		// Adds or refreshes the entry like a login and acknowledges it. It then returns false so
		// the caller keeps reading for the data that follows.
		case 224:
			if (te == null) {
				te = new Te(teid, reid);
				tes[teid] = te;
				te.setLoginTime(System.currentTimeMillis());
				Log.i(TAG, "%s 请求下发数据登录", te);
				if (te.isRe()) {
					this.reSize++;
				} else {
					this.teSize++;
				}

			} else {
				te.setRe(reid);
			}
			te.setLastTime(System.currentTimeMillis());
			te.setErrCount(0);
			sendEmptyMessage(md.getFrom(), md.getSrc(), (byte) 1);
			return false;
		// md is reused as the reply, readdressed from 0 back to the sender through its relay,
		// filled with the 12 bytes from getTime and queued.
		case 231:
			md.setDst(teid);
			md.setSrc(0);
			md.setFrom(0);
			md.setTo(reid);
			md.setType(MessageData.TYPE_TIME_QUERY_RESPONSE);
			byte[] data = getTime();
			md.setData(data);
			md.setLen(data.length);
			sends.add(md);
			break;
		// md is echoed back with the fixed ten-byte test payload, keeping its type.
		case 37:
			md.setDst(teid);
			md.setSrc(0);
			md.setFrom(0);
			md.setTo(reid);
			md.setData(signalTestData);
			md.setLen(signalTestData.length);
			sends.add(md);
			break;
		// Any other type needs a known sender; requests from ids without an entry are only logged.
		default:
			if (te == null) {
				Log.i(TAG, "用户未登录Te %d 发送%s包", teid, MessageData.TYPE_STRS[md.getType()]);
			}else{
				this.processUserMessage(te, md);
			}
			break;
		}
		return true;

	}

	/**
	 * Reads replies until one read returns nothing. For a terminal not behind a relay, the first
	 * read waits teWait (e.g. 80 ms), and a read after a type-224 message waits teDataWait (e.g.
	 * 400 ms). Reads with re set use reTeWait and reTeDataWait instead.
	 */
	private void processMessage(long time, byte[] buf, String name, boolean re) {
		MessageData mmd;
		AccessOut bout;
		IntRef ref;
		boolean data = false;
		do {
			bout = readResponse(re ? (data ? reTeDataWait : reTeWait)
					: (data ? teDataWait : teWait), buf);
			if (bout.size() <= 0) {
				return;
			}
			data = false;
			byte[] msg = bout.getBuf();
			int len = bout.size();
			ref = new IntRef();
			// One read can hold several frames. ref.value moves past each parsed message, and
			// parsing stops at the end of the data or at the first part that does not parse.
			do {
				mmd = MessageData.processMessage(msg, ref.value, len - ref.value, ref);
				if (mmd != null) {
					if (this.processTeMessage(mmd) == false) {
						data = true;
					}
				}
			} while (mmd != null && ref.value < len);
		} while (data);// 需要接收后续服务器端数据
	}

	/**
	 * Broadcast poll with both address bytes set to TE_BROADCAST, read with terminal timeouts.
	 * Replies are routed like any other, so a type 1, 3 or 224 message from an unknown id creates
	 * its slot here.
	 */
	private void findRe(byte[] buf) {
		lock.lock();
		try {
			long time = TimeTool.localTime();
			sendEmptyMessage((byte) -5, (byte) -5,
					(byte) 0);
			processMessage(time, buf, "findRe", false);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Polls through a relay, addressed by its id, with TE_BROADCAST as the terminal address, then
	 * reads with the relay timeouts; the caller holds the lock.
	 */
	private void findReTe(Te re, byte[] buf) {
		long time = TimeTool.localTime();
		sendEmptyMessage(re.getTeId(), (byte) -5,
				(byte) 0);
		processMessage(time, buf, "findReTe", true);
	}

	/**
	 * Builds an 11-byte frame with no payload: a leading -1 byte, the relay and terminal address
	 * bytes, the type, and a closing -3 byte, which readResponse treats as the end of a reply. In
	 * this file type 0 is used for polls, and only non-zero types are logged.
	 */
	private void sendEmptyMessage(byte re, byte te, byte type) {
		byte[] buf = new byte[] { -1, re, 0x00, te, 0x00, 0x01,
				type, 0x00, 0x00, 0x00, -3 };
		apClient.write(buf);
		if (type != 0) {
			String typeStr = MessageData.TYPE_STRS[type & 255];
			if (typeStr == null) {
				typeStr = "未知类型(" + (type & 255) + ")";
			}
			Log.i(TAG, "发送 %s 消息到 %d->%d", typeStr, re & 255, te & 255);
		}
	}

	/**
	 * Same frame layout with a three-byte payload of the GMT+8 hour, minute and second, followed
	 * by a byte holding their sum; e.g. 12:30:45 gives 87.
	 */
	private void sendPoolMessage(byte re, byte te, byte type) {
		GregorianCalendar c = new GregorianCalendar(timeZone);
		c.setTimeInMillis(TimeTool.currentTimeMillis());
		byte hour = (byte) c.get(Calendar.HOUR_OF_DAY);
		byte minute = (byte) c.get(Calendar.MINUTE);
		byte second = (byte) c.get(Calendar.SECOND);
		byte[] buf = new byte[] { -1, re, 0x00, te, 0x00, 0x01,
				type, 0x00, 0x03, hour, minute, second,
				(byte) (hour + minute + second), -3 };
		apClient.write(buf);
	}

	/**
	 * Collects link data until a chunk holds the -3 end byte or nothing arrives for longer than
	 * timeOut ms. The deadline restarts after each non-empty read, so a reply is not cut off while
	 * its gaps stay within timeOut. Empty reads sleep 5 ms, and an empty result means no reply.
	 */
	private AccessOut readResponse(int timeOut, byte[] buf) {
		AccessOut bout = new AccessOut(32);
		long time = TimeTool.localTime();
		int len;
		do {
			len = apClient.read(buf);
			if (len > 0) {
				bout.write(buf, 0, len);
				for (int i = 0; i < len; i++) {
					if (buf[i] == -3) {
						return bout;
					}
				}
				time = TimeTool.localTime();
			} else {
				IOTool.safeSleep(5L);
			}
		} while (len > 0 || TimeTool.localTime() - time <= timeOut);
		return bout;
	}
	
	/**
	 * A request equal to the terminal's last request is answered from its stored result instead of
	 * being forwarded again. Otherwise each listed type must meet a minimum data length before it
	 * goes to the server, while type 22 and unlisted types are forwarded unchecked.
	 */
	public void processUserMessage(Te te, MessageData md) {
		if (te == null) {
			Log.i(TAG, "processUserMessage 用户不存在");
		} else {
			int type = md.getType();
			MessageData lastReq = te.getLastReq();
			if (md.equals(lastReq) == true) {
				this.sends.add(te.getLastResult());
			} else {
				switch (type) {
				case 5:
				case 7:
				case 17:
					if (checkLength(te, md, 11)) {
						this.sendMessageToServer(md);
					}
					break;
				case 6:
				case 10:
				case 12:
				case 20:
				case 27:
				case 80:
					if (checkLength(te, md, 4)) {
						this.sendMessageToServer(md);
					}
					break;
				case 8:
				case 9:
					if (checkLength(te, md, 8)) {
						this.sendMessageToServer(md);
					}
					break;
				case 11:
					if (checkLength(te, md, 17)) {
						this.sendMessageToServer(md);
					}
					break;
				case 13:
					if (checkLength(te, md, 23)) {
						this.sendMessageToServer(md);
					}
					break;
				case 16:
					if (checkLength(te, md, 39)) {
						// The order number is little-endian in data bytes 4 and 5; e.g. 0x34 then
						// 0x12 gives 0x1234 (4660). A stored result for that number is resent
						// instead of forwarding the request.
						byte[] data = md.getData();
						int no = (data[4] & 0xff) | ((data[5] & 0xff) << 8);
						TeResult res = te.findResult(no);
						Log.d(TAG, "%d order find result %d = %s",
								te.getId(), no, res);
						if (res != null) {
							this.sends.add(res.getResult());
						} else {
							this.sendMessageToServer(md);
						}
					}
					break;
				case 18:
					if (checkLength(te, md, 47)) {
						this.sendMessageToServer(md);
					}
					break;
				case 19:
				case 31:
					if (checkLength(te, md, 38)) {
						this.sendMessageToServer(md);
					}
					break;
				case 22:
					this.sendMessageToServer(md);
					break;
				case 24:
				case 26:
					if (checkLength(te, md, 2)) {
						this.sendMessageToServer(md);
					}
					break;
				case 28:
				case 30:
					if (checkLength(te, md, 9)) {
						this.sendMessageToServer(md);
					}
					break;
				case 36:
					if (checkLength(te, md, 16)) {
						this.sendMessageToServer(md);
					}
					break;
				case 83:
					if (checkLength(te, md, 1)) {
						this.sendMessageToServer(md);
					}
					break;
				default:
					this.sendMessageToServer(md);
					break;
				}
			}
		}
	}

	/**
	 * A request that is too short gets a failure reply through responesMessage and raises the
	 * terminal's bad-message count; nothing is sent to the server.
	 */
	private boolean checkLength(Te te, MessageData md, int minLen) {
		if (md.getLen() < minLen) {
			Log.e(TAG, "点菜宝数据长度不足 操作指令=%s 实际长度=%d 所需最小长度=%d",
					MessageData.TYPE_STRS[md.getType()], md.getLen(), minLen);
			this.responesMessage(md, MessageData.TYPE_STRS[md.getType()]
					+ "数据错误");
			te.setErrMsgCount(te.getErrMsgCount() + 1);
			return false;
		}
		return true;
	}

	/**
	 * Queues the reply and records its size on the sender's entry. On success, type 16 replies are
	 * stored under the order number from request bytes 4 and 5, and the listed types are not
	 * remembered. Any other type becomes the last request/result pair used to answer duplicates.
	 */
	@Override
	public void responseMessage(MessageData md, boolean success,
			MessageData smd) {
		this.sends.add(smd);// 响应到点菜宝
		// The terminal slot is found from md's "src" byte, so this must run before md's ids are
		// changed.
		Te te = this.tes[md.getSrc() & 255];
		if (te != null) {
			te.sendMsg(smd.getLen());
			if (success) {
				switch (md.getType()) {
				case 16:
					byte[] data = md.getData();
					int no = (data[4] & 0xff) | ((data[5] & 0xff) << 8);
					te.putOrderResult(no, smd);
					break;
				case 20:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 96:
					break;
				default:
					te.setLastResult(md, smd);
					break;

				}
			}
		}
	}

	/**
	 * closeCom and openCom only log failures and always return 0.
	 */
	@Override
	public int closeCom() {
		try {
			apClient.close();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 0;
	}

	@Override
	public int openCom() {
		try {
			apClient.open(ctx);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 0;
	}

	@Override
	public void sendMesage(MessageData md) {
	}

	@Override
	public void startDownload(byte[] data) {
		this.downloader.startDownload(data);
	}

	@Override
	public int stopDownLoad() {
		this.downloader.stopDownload();
		return 0;
	}

	/**
	 * Starts only from a fully stopped state (stoped set and no thread), so a call while running
	 * does nothing. With a null runtimeModule, stoped is still cleared even though nothing is
	 * scheduled.
	 */
	@Override
	public int startLoop() {
		if (this.stoped == true && this.thread == null) {
			this.stoped = false;
			if(runtimeModule != null)
			runtimeModule.excute(this);
		}
		return 0;
	}

	@Override
	public int endLoop() {
		this.stopDownLoad();
		this.stoped = true;
		return 0;
	}

	/**
	 * Builds the status list: an optional empty first entry, link state, run state, downloader
	 * state, then either a failure text or the unit configuration. The reply needs at least 5
	 * bytes: bytes 0-2 are kept as state text, byte 3 is the channel, byte 4 the id and the rest
	 * the version text, so a 9-byte reply yields a 4-byte version. These values are cached for
	 * later reports.
	 */
	private String[] processApSetData(AccessOut ao,boolean addHead) {
		StringArrayList list = new StringArrayList(8);
		if(addHead){
		list.add("");
		}
		list.add(this.apClient.isOpened() ? "已开启" : "未开启");
		list.add(this.stoped ? "已停止" : "运行中");
		list.add(downloader.getState());
		if (ao == null || ao.size() < (1 + 2 + 2)) {
			list.add("获取状态失败");
		} else {
			byte[] data = ao.getBuf();
			int channel = data[3] & 255;
			int id = data[4] & 255;
			this.mid = id;
			this.mchannel = channel;
			this.state = new String(data, 0, 3);
			this.wxVersion = new String(data, 1 + 2 + 2, ao.size() - 5);
			list.add(state + "#" + channel + "#" + id + "#" + wxVersion);
			list.add(channel);
			list.add(id);
		}
		return list.toArray(0);
	}

	/**
	 * Queries the unit only when no download is running; during a download it builds the same
	 * seven-entry array from the values cached by the last query.
	 */
	@Override
	public String[] getApInfo() {
		if (downloader.isDownload() == false) {
			AccessOut ao;
			lock.lock();
			try {
				ao = ap.sendGettingConfig();// 获取设置
				return this.processApSetData(ao,true);
			} finally {
				lock.unlock();
			}
		} else {
			String state1 = this.apClient.isOpened() ? "已开启" : "未开启";
			String state2 = this.stoped ? "已停止" : "运行中";
			String state3 = downloader.getState();
			String state4 = state + "#" + mchannel + "#" + mid + "#"
					+ wxVersion;
			return new String[] { "", state1, state2, state3, state4,
					String.valueOf(this.mchannel), String.valueOf(mid) };
		}
	}

	/**
	 * Sends the channel and id, truncated to bytes, to the unit and reports its reply in the same
	 * layout as getApInfo.
	 */
	@Override
	public String[] setApInfo(int chanel, int id) {
		AccessOut ao;
		lock.lock();
		try {
			ao = ap.sendSettingConfig((byte) chanel, (byte) id);
			return this.processApSetData(ao,true);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public ServerTe[] listTe() {
		return this.tes;
	}

	public int getState() {
		return 0;
	}

	public Client getClient() {
		return null;
	}

	/**
	 * The new timeouts apply to later reads. The frame size is a static field of WxDataDownload,
	 * so it changes for every downloader.
	 */
	@Override
	public int setWxWaitTime(int downLoadFrameTime, int downLoadMsgTime,
			int teTime, int teDataTime, int reTeTime, int reTeDataTime,
			int downloadFrameSize) {
		this.downloader.setInitDownloadFrameWaitTime(downLoadFrameTime);
		this.downloader.setInitDownloadMsgWaitTime(downLoadMsgTime);
		this.teWait = teTime;
		this.teDataWait = teDataTime;
		this.reTeWait = reTeTime;
		this.reTeDataWait = reTeDataTime;
		WxDataDownload.DOWNLOAD_FRAME_SIZE = downloadFrameSize;
		return 0;
	}

	@Override
	public int[] getWxWaitTime() {
		return new int[] { this.downloader.getInitDownloadFrameWaitTime(),
				this.downloader.getInitDownloadMsgWaitTime(), this.teWait,
				this.teDataWait, this.reTeWait, this.reTeDataWait,
				WxDataDownload.DOWNLOAD_FRAME_SIZE };
	}

	@Override
	public boolean write(byte[] buf, int length) {
		return this.apClient.write(buf, length);
	}

	/**
	 * Sends at most one heartbeat per heartBeatWait ms, under the lock so it does not interleave
	 * with polling; a reply shorter than 5 bytes is logged as missing.
	 */
	@Override
	public void sendHeartBeat() {
		if (this.heartBeatWait > 0) {
			long time = TimeTool.localTime();
			if (time - heartBeatTime >= heartBeatWait) {
				lock.lock();
				try {
					this.heartBeatTime = time;
					Log.d(TAG, "sendHeartBeat heartBeatWait = %d",
							heartBeatWait);
					AccessOut ao = ap.sendHeartBeatToAp();
					if (ao != null && ao.size() >= 5) {
						Log.d(TAG, "HeartBeat response = %s", NumTool
								.byteArrayToString(ao.getBuf(), ao.size()));
					} else {
						Log.d(TAG, "HeartBeat no recieve response");
					}
				} finally {
					lock.unlock();
				}
			}
		}
	}

	/**
	 * Fills 12 bytes in GMT+8: hour, minute and second in bytes 1-3; year minus 2000, month
	 * counted from 1 and day of month in bytes 8-10; weekday in byte 11. The other bytes stay 0.
	 */
	private static final byte[] getTime() {
		byte[] b = new byte[12];
		GregorianCalendar c = new GregorianCalendar(timeZone);
		c.setTimeInMillis(TimeTool.currentTimeMillis());
		b[1] = (byte) c.get(Calendar.HOUR_OF_DAY);
		b[2] = (byte) c.get(Calendar.MINUTE);
		b[3] = (byte) c.get(Calendar.SECOND);
		b[8] = (byte) (c.get(Calendar.YEAR) - 2000);
		b[9] = (byte) (c.get(Calendar.MONTH) + 1);
		b[10] = (byte) c.get(Calendar.DAY_OF_MONTH);
		// Calendar counts Sunday as 1, so subtracting 1 gives Sunday 0, which is remapped to 7;
		// Monday (2) becomes 1.
		int week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) {
			week = 7;
		}
		b[11] = (byte) week;
		return b;
	}

	/**
	 * Same as getApInfo but without the leading empty entry, so the array has six entries during a
	 * download.
	 */
	public String[] getInfo() {
		String state1,state2,state3,state4;
		if (downloader.isDownload() == false) {
			AccessOut ao;
			lock.lock();
			try {
				ao = ap.sendGettingConfig();// 获取设置
				return this.processApSetData(ao,false);
			} finally {
				lock.unlock();
			}
		} else {
			state1 = this.apClient.isOpened() ? "已开启" : "未开启";
			state2 = this.stoped ? "已停止" : "运行中";
			state3 = downloader.getState();
			state4 = state + "#" + mchannel + "#" + mid + "#"
					+ wxVersion;
			return new String[] { state1, state2, state3, state4,
					String.valueOf(this.mchannel), String.valueOf(mid) };
		}
	}

	@Override
	public int sendMessage(MessageData md) {
		// Locked; the queue is drained under the same lock in sendResponse.
		lock.lock();
		try {
			this.sends.add(md);
		} finally {
			lock.unlock();
		}
		return 0;
	}

	@Override
	public void sendCommand(Object... objs) {
	}

	public int sendMsg(Object... objs) {
		return 0;
	}

	public int addListener() {
		return 0;
	}

	public int startDownLoad() {
		return 0;
	}

	public int setInfo(int xd, int id) {
		setApInfo(xd, id);
		return 0;
	}

	@Override
	public boolean isEnd() {
		return this.stoped;
	}

	/**
	 * Unlike endLoop, it also discards the queued replies under the lock.
	 */
	@Override
	public void preStop() {
		this.stoped = true;
		this.downloader.stopDownload();
		this.lock.lock();
		try{
			this.sends.clear();
		}finally{
			this.lock.unlock();
		}
	}
	
	/**
	 * Without a server-side sender, the request is answered at once with a failure reply rather
	 * than silently dropped.
	 */
	private void sendMessageToServer(MessageData md){
		if(this.ms != null){
			this.ms.sendMesage(md);
		}else{
			this.responesMessage(md, "服务未启动");
		}
	}
	
	/**
	 * If GBK encoding fails, the text becomes a single zero byte, so the reply still has a payload
	 * after the flag.
	 */
	private static byte[] getGBKData(String str){
		byte[] data;
		try{
		data = str.getBytes("GBK");
		}catch(Throwable e){
			Log.e(TAG, e);
			data = new byte[1];
		}
		return data;
	}

	/**
	 * Builds a failure reply addressed back the way md came, swapping dst with src and to with
	 * from; the payload is the result flag followed by the GBK text. It goes through
	 * responseMessage with success false, so nothing is stored for answering duplicates.
	 */
	private void responesMessage(MessageData md,String msg){
		boolean success = false;
		MessageData smd = new MessageData();
		smd.setDst(md.getSrc());
		smd.setSrc(md.getDst());
		smd.setFrom(md.getTo());
		smd.setTo(md.getFrom());
		byte resultFlag = (byte)(success ? 1 : 0);
		// type 16 expects the inverted result flag
		if(md.getType() == MessageData.TYPE_ORDER_FOOD){
			resultFlag = (byte)(resultFlag == 1 ? 0 : 1);
		}
        byte[] gbkData = getGBKData(msg);
		byte[] data = new byte[gbkData.length + 1];
		data[0] = resultFlag;
		System.arraycopy(gbkData, 0, data, 1, gbkData.length);
		smd.setType(MessageData.TYPE_RESPONSE);
		smd.setData(data);
		responseMessage(md, success, smd);
	}
	
	@Override
	public String getThreadName() {
		return "Wx主循环";
	}
}

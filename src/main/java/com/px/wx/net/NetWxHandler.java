/*
 * Serves code-148 requests from sessions and relays them to whichever ordering-device link is
 * selected: a local link given through setLocalWxTask, or this handler itself once addListener
 * registers a network sender. Each request method checks permission, calls the selected WxTask,
 * and replies with a fixed code, or 10120 when nothing is selected. As its own WxTask, the class
 * turns each call into a 148 command on the session's sender, and the device's AP replies come
 * back through updateInfo into the shared ret array. Incoming terminal messages are decoded in
 * sendMsg, kept per source id in tes and handed to WxService.
 */
package com.px.wx.net;

import com.chen.db.DB;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.thread.ThreadPool;
import com.px.Session;
import com.px.comm.vc.ThreadTask;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.wx.MessageData;
import com.px.wx.Te;
import com.px.wx.WxMessageSender;
import com.px.wx.WxTask;
import com.px.wx.server.ServerTe;
import com.px.wx.server.WxService;

//网络点餐机处理
public class NetWxHandler extends BaseHandler implements WxTask
{

	private static final String TAG = "NetWxHandler";
	
	/**
	 * Terminal records indexed by source id; sendMsg masks the id to 0..255, so it always fits the
	 * 256 slots.
	 */
	private final Te[] tes = new Te[256];
			
	/**
	 * Last AP reply from the device, replaced by updateInfo; slot 0 is overwritten with the reply
	 * code before sending, and these defaults go out when no reply has arrived yet.
	 */
	private String[] ret = new String[]{"", "未知", "未知", "未知", "获取状态失败"};

	private WxService ws;
	private WxMessageSender ms;
	
	private WxTask localWxTask;//本地连线点餐机
	
	private WxTask netWxTask;
	
	//选中的点餐机
	private WxTask selectedWxTask;
	
	public NetWxHandler(PxModuleManager	context)
	{
		// Registers under 148, the same code used for every command this class sends through ms.
		super("148", context);
		this.context = context;
	}
	
	@Override
	protected int subProcess(Session ci, MessageSender message,
			StringArrayList list, int action)
	{
		
		// Odd actions are requests; 20 and 22 are the device's answers to set (19) and get (21),
		// and they only refresh ret.
		switch(action)
		{
			case 11:
			{
				return addListener(ci, message, list);
			}
			case 13:
			{
				return sendMsg(ci, message, list);
			}
			case 15:
			{
				return startDownload(ci, message, list);
			}
			case 17:
			{
				return stopDownload(ci, message, list);
			}
			case 20:
			case 22:
			{
				return updateInfo(ci, message, list);
			}
			case 19:
			{
				return setInfo(ci, message, list);
			}
			case 21:
			{
				return getInfo(ci, message, list);
			}
			case 27:
			{
				return startLoop(ci, message, list);
			}
			case 29:
			{
				return endLoop(ci, message, list);
			}
			case 23:
			{
				return openCom(ci, message, list);
			}
			case 25:
			{
				return closeCom(ci, message, list);
			}
			case 31:
			{
				return listTe(ci, message, list);
			}
			case 33:
			{
				return setWxWaitTime(ci, message, list);
			}
			case 35:
			{	
				return getWxWaitTime(ci, message, list);
			}
			case 43:
			{
				return sendQuickMsg(ci, message, list);
			}
			default:
			{
				Log.d(TAG, "recieve unknow wxMessage list = %s", list);
				// Unknown actions are logged and left to the base handler.
				return super.subProcess(ci, message, list, action);
			}
		}
		
	}
	
	private int startDownload(Session ci,
			MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		// 10120 is replied when no task is selected, 16 once the download data has been handed
		// over.
		int ret = 10120;
		if(selectedWxTask != null)
		{
			TeDownLoad teDownLoad;
			// Builds the multi-device layout when the local link is set to multi mode, otherwise
			// the single layout.
			if(context.getWxModule().getWxSet().isLocalWxMulti())
			{
				teDownLoad = new TeDownLoadMulti();
			}
			else
			{
				teDownLoad = new TeDownLoad();
			}
			byte[] data = teDownLoad.genDownLoadData(context);
			//得到组装后的下载数据
			selectedWxTask.startDownload(data);
			ret = 16;
		}
		return message.sendMsg(ret);
	}

	private int stopDownload(Session ci,
			MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		int ret = 10120;
		if(selectedWxTask != null)
		{
			selectedWxTask.stopDownLoad();
			ret = 18;
		}
		return message.sendMsg(ret);
	}

	private int getInfo(Session ci,	MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		try
		{
			// Copied to a final local so the worker thread keeps the same task even if the
			// selection changes meanwhile.
			final WxTask ap = selectedWxTask;
			if(ap != null)
			{
				ThreadTask<String[]> task = new ThreadTask<String[]>(){
					@Override
					protected String[] doRun()
					{
						String[] localInfo;
						try
						{
							// For this handler getApInfo sends the request, sleeps 800 ms and then
							// returns ret, giving updateInfo time to store the device's answer.
							localInfo = ap.getApInfo();
							if(localInfo != null && localInfo.length > 0)
							{
								ret = localInfo;
							}
						}
						catch(Throwable e)
						{
							Log.e(TAG, e);
							localInfo = null;
						}
						return localInfo;
					}};
				getApInfoThreadPool.addTask(task);
				// If null comes back, as it does when the task catches an exception, the cached
				// ret is sent instead.
				String[] info = task.getResult(1000);
				if(info == null)
				{
					info = ret;
				}
				// Slot 0 carries reply code 22; when info is the ret array itself, this also
				// changes the cached array.
				info[0] = String.valueOf(22);
				return message.sendMsg((Object[])info);
			}
			else
			{
				return message.sendMsg(10120);
			}
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
			return message.sendMsg(10004);
		}
	}
	
	/**
	 * Shared by getInfo and setInfo, so both AP queries go through this one pool.
	 */
	private final ThreadPool getApInfoThreadPool = 
		new ThreadPool(1, 60000, "获取基站信息线程");

	private int setInfo(Session ci,	MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 2))
		{
			return ci.getRet();
		}
		final WxTask ap = selectedWxTask;
		if(ap != null)
		{
			// Arguments 1 and 2 are channel and group; the permission check passes 2, matching the
			// two arguments read here.
			final int chanel = NumTool.atoi(list.get(1));
			final int id = NumTool.atoi(list.get(2));
			ThreadTask<String[]> task = new ThreadTask<String[]>(){
				@Override
				protected String[] doRun()
				{
					String[] localInfo;
					try
					{
						localInfo = ap.setApInfo(chanel, id);
						if(localInfo != null && localInfo.length > 0)
						{
							ret = localInfo;
						}
					}
					catch(Throwable e)
					{
						Log.e(TAG, e);
						localInfo = null;
					}
					return localInfo;
				}};
			getApInfoThreadPool.addTask(task);
			String[] info = task.getResult(1000);
			if(info == null)
			{
				info = ret;
			}
			// Same fallback as getInfo, but the reply code is 20.
			info[0] = String.valueOf(20);
			return message.sendMsg((Object[])info);
		}
		else
		{
			return message.sendMsg(10120);
		}
	}
	
	private int startLoop(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		int ret = 0;
		if(selectedWxTask != null)
		{
			// The task's own return value is ignored; the reply is 28 whenever a task is selected.
			selectedWxTask.startLoop();
			ret = 28;
		}
		else
		{
			ret = 10120;
		}
		return message.sendMsg(ret);
	}

	private int endLoop(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		int ret = 0;
		if(selectedWxTask != null)
		{
			selectedWxTask.endLoop();
			ret = 30;
		}
		else
		{
			ret = 10120;
		}
		return message.sendMsg(ret);
	}
	
	private int openCom(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		int ret = 0;
		if(selectedWxTask != null)
		{
			selectedWxTask.openCom();
			ret = 24;
		}
		else
		{
			ret = 10120;
		}
		return message.sendMsg(ret);
	}

	private int closeCom(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		int ret = 0;
		if(selectedWxTask != null)
		{
			selectedWxTask.closeCom();
			ret = 26;
		}
		else
		{
			ret = 10120;
		}
		return message.sendMsg(ret);
	}

	private int addListener(Session ci, MessageSender message, StringArrayList list)
	{
		// Service, sender and both task fields are set together; the command methods below depend
		// on ms being assigned here.
		synchronized(TAG)
		{
			// A new WxService is created on every call, replacing the previous one.
			ws = new WxService(ms = ci.getWxMessageSender(), context);
			netWxTask = this;
			selectedWxTask = netWxTask;
		}
		return message.sendMsg(12);
	}
	
	private int sendMsg(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 0, list, 1))
		{
			return ci.getRet();
		}
		
		// Without a registered listener the message is dropped, yet the 148/14 acknowledgement is
		// still sent.
		if(ws != null)
		{
			String base64 = list.get(1);
			Log.d(TAG, "recv Base64=%s", base64);
			AccessOut din = IOTool.base64ToInput(base64);
			try
			{
				if(din != null)
				{
					MessageData md = new MessageData();
					if(md.read(din))
					{
						// Masking turns a signed byte into 0..255, e.g. a source byte of -1 gives
						// terminal 255.
						int id = ((int)md.getSrc()) & 0xff;
						int re = ((int)md.getFrom()) & 0xff;
						Te te = tes[id];
						// The first message from an id creates its record with that message's from
						// value; later messages keep the first value.
						if(te == null)
						{
							te = new Te(id, id);
							te.setRe(re);
							tes[id] = te;
						}
						//归集完成，交由服务器处理
						try
						{
							// Service errors are only logged, so the acknowledgement still goes
							// out.
							ws.processUserMessage(te, md);
						}
						catch(Throwable e)
						{
							Log.e(TAG, e);
						}
					}
				}
			}
			finally
			{
				// Closes the decoded stream whether or not reading succeeded.
				IOTool.safeClose(din);
			}
		}
		return message.sendMsg(148, 14);
	}
	
	@Override
	public void startDownload(byte[] data)
	{
		try
		{
			// The raw download bytes are gzipped and Base64-encoded so they travel as one text
			// argument after action 15 and the value 1.
			String base64 = BASE64.encode(Gzip.encrypt2(data, 0, data.length));
			ms.sendCommand(148, 15, 1, base64);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	@Override
	public int stopDownLoad()
	{
		// Each command method here only sends: failures are logged and 0 is returned, so callers
		// cannot tell success from failure.
		try
		{
			ms.sendCommand(148, 17);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		return 0;
	}
	
	@Override
	public String[] getApInfo()
	{
		try
		{
			ms.sendCommand(148, 21);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		// The pause lets the device's answer reach updateInfo before ret is read; a later answer
		// leaves the earlier value in place.
		IOTool.safeSleep(800);
		return ret;
	}
	@Override
	public String[] setApInfo(int mChanel, int mGroup)
	{
		try
		{
			// Channel and group go out as action 19; the device answers with action 20.
			ms.sendCommand(148, 19, mChanel, mGroup);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		IOTool.safeSleep(800);
		return ret;
	}

	@Override
	public int startLoop()
	{
		try
		{
			ms.sendCommand(148, 27);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		return 0;
	}

	@Override
	public int endLoop()
	{
		try
		{
			ms.sendCommand(148, 29);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		return 0;
	}

	@Override
	public int closeCom()
	{
		try
		{
			ms.sendCommand(148, 25);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		return 0;
	}

	@Override
	public int openCom()
	{
		try
		{
			ms.sendCommand(148, 23);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		return 0;
	}

	private int updateInfo(Session ci, MessageSender message, StringArrayList list)
	{
		Log.d(TAG, "updateInfo list = %s", list);
		// A reply holding only the action element leaves ret unchanged, and nothing is sent back.
		if(list.size() > 1)
		{
			ret = list.toArray(1);
		}
		return 0;
	}

	public void clearUser()
	{
		for(int i=0;i<tes.length;i++)
		{
			ServerTe te = tes[i];
			if(te != null)
			{
				// Each terminal's user is replaced by whatever the server module's check returns
				// for it.
				te.user = context.getServerModule().checkTeUser(te.user);
			}
		}
	}

	public WxTask getLocalWxTask()
	{
		return localWxTask;
	}

	public void setLocalWxTask(WxTask localWxTask)
	{
		this.localWxTask = localWxTask;
		// A null argument clears the local link but keeps the current selection.
		if(localWxTask != null)
		{
			selectedWxTask = localWxTask;
		}
	}

	public void clearResult()
	{
		for(int i=0;i<tes.length;i++)
		{
			Te st = tes[i];
			if(st != null)
			{
				// Empty slots are skipped; each existing terminal's map is cleared.
				st.clearMap();
			}
		}
	}
	
	private int getWxWaitTime(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 0))
		{
			return ci.getRet();
		}
		else
		{
			if(selectedWxTask != null)
			{
				int[] sleeps = selectedWxTask.getWxWaitTime();
				// The selected task's values go back as one string with code 36.
				return message.sendMsg(36, IOTool.intArrayToString(sleeps));
			}
			else
			{
				return message.sendMsg(10120);				
			}
		}
	}
	
	private int setWxWaitTime(Session ci, MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 800003013, list, 7))
		{
			return ci.getRet();
		}
		else if(selectedWxTask == null)
		{
			return message.sendMsg(10120);
		}
		else
		{
			// Reading starts after the action element; the seven ints come in the same order
			// setWxWaitTime takes them.
			list.startRead(1);
			int downLoadFrameTime = list.readInt();
			int downLoadMsgTime = list.readInt();
			int teTime = list.readInt();
			int teDataTime = list.readInt();
			int reTeTime = list.readInt();
			int reTeDataTime = list.readInt();
			int downloadFrameSize = list.readInt();

			// The values are stored under wx_wait_time before being forwarded, so they stay saved
			// even if forwarding fails; without a DB they are only forwarded.
			DB db = context.getSetModule().getDB();
			if(db != null)
			{
				db.put("wx_wait_time", IOTool.intArrayToString(downLoadFrameTime, 
						downLoadMsgTime, teTime, teDataTime, reTeTime, reTeDataTime, downloadFrameSize));
				db.save();
			}
			selectedWxTask.setWxWaitTime(downLoadFrameTime, downLoadMsgTime, teTime, teDataTime, reTeTime, 
					reTeDataTime, downloadFrameSize);
			return message.sendMsg(34);
		}
	}

	@Override
	public int[] getWxWaitTime()
	{
		return null;
	}
	
	@Override
	public int setWxWaitTime(int downLoadFrameTime, int downLoadMsgTime, 
			int teTime,	int teDataTime, int reTeTime, int reTeDataTime, int downloadFrameSize)
	{
		try
		{
			ms.sendCommand(148, 33, downLoadFrameTime, 
					downLoadMsgTime, teTime, teDataTime, reTeTime, reTeDataTime, downloadFrameSize);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
		return 0;
	}
	
	
	private int listTe(Session ci, MessageSender message,
			StringArrayList list)
	{
		if(!checkPermission(ci, message, 900, list, 0))
		{
			return ci.getRet();
		}
		// Falls back to this handler's records when nothing is selected; when this handler is
		// selected, listTe returns the same array.
		ServerTe[] mtes = tes;
		if(selectedWxTask != null)
		{
			mtes = selectedWxTask.listTe();	
		}
		return message.sendMsgWithDataGzip(
				32, mtes, ci.getVersion());
	}

	@Override
	public ServerTe[] listTe()
	{
		return tes;
	}

	private int sendQuickMsg(Session ci,
			MessageSender message, StringArrayList list)
	{
		if(!checkPermission(ci, message, 900, list, 1))
		{
			return ci.getRet();
		}
		// Unreadable data gets 10008 and nothing is forwarded.
		MessageData md = MessageData.READER.readBase64(list.get(1), ci.getVersion());
		if(md == null)
		{
			return message.sendMsg(10008);
		}
		if(selectedWxTask != null)
		{
			// With no task selected the message is dropped, but 44 is still replied.
			selectedWxTask.sendMessage(md);
		}
		return message.sendMsg(44);
	}

	@Override
	public int sendMessage(MessageData md)
	{
		// Calling itself would recurse without end, so when this handler is the selected task the
		// message goes nowhere.
		if(selectedWxTask != null && selectedWxTask != this)
		{
			selectedWxTask.sendMessage(md);
		}
		return 0;
	}
	
}

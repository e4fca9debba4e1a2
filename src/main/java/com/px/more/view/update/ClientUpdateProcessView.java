/*
 * Shows a progress dialog for a program update and drives the update from a client task thread.
 * show() builds the dialog, takes over key handling and queues this object as a client task with
 * action 7 on Android or 5 otherwise. doTask starts the network update, then polls its state every
 * 100 ms and moves the bar and status label through UI-thread callbacks. When a client-type
 * download finishes, doTask fetches the version data and calls itself with action 3, and that pass
 * installs the package through onUpdateOk. close() restores the key handling that show() saved and
 * removes the dialog.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.UpdateClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionInfo;

public class ClientUpdateProcessView extends BaseRunTask implements ClickListener, PermissionClientTask
{
	private static final String TAG = "ClientUpdateProcessView";
	private final PxClientModuleManager context;
	private final boolean android;
	private final String platform;
	private ILabel processText, processValue;
	private ColorProgressBar process;
	private ILayout info;
	private IView dialog;
	/**
	 * Dispatcher saved by show() and handed back by close(); the main view has a null dispatcher
	 * in between.
	 */
	private KeyEventDispatcher oldKey;
	
	public static final int STATE_WAIT_CONFIRM = 5;
	/**
	 * Values of the state field (state[4]) returned by the update client while polling.
	 */
	public static int STATE_NOT_START = 0,STATE_CONN = 1,STATE_DOWNLOADING = 2, STATE_UPDATING = 3, STATE_FINISH = 4;
	public static final int OK=0,CONN_SERVER_FAIL = 1,PASSWD_ERR = 2,VERSION_LATEST = 3,DOWNLOAD_FAIL = 4,CRC_ERR = 5,NO_PERMISSION = 6,VERSION_NOT_FOUND = 7,INVALID_UPDATE_PKG = 8,UPDATE_VERSION_ERR = 9;
	
	/**
	 * Sent to netUpdate as 1 or 0.
	 */
	private final boolean force;
	/**
	 * Filled with the first listed version's data when a client-type download completes, and read
	 * by onUpdateOk in the action-3 pass.
	 */
	private byte[] clientData;
	private String clientVersion;
	
	public ClientUpdateProcessView(PxClientModuleManager context, boolean force)
	{
		this.context = context;
		this.force = force;
		android = context.getUiBuilder().isAndroid();
		platform = android ? "android" : "j2se"; 
	}
	
	@SuppressWarnings("deprecation")
	public void show()
	{
		// Command keys and the key dispatcher are switched off while the dialog is up; close()
		// turns both back on.
		context.getMainViewModule().setCommanKeyEnable(false);
		oldKey = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(null);
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		view.setBackImageMode((byte) 1);
		view.setBackGroundImage("/img/more/gengxin/Background .jpg");
		
		ILineLayout ll = ui.newVerticalLineLayout();
		info = ui.newFrameLayout();
		Font font = ui.newScaleFont(14);
		info.add(processText = ui.newLabel("数据接收中......", font));
		info.add(processValue = ui.newLabel(" ", font), new LayoutParams(ui.scaleFont(100), -2).setGravity(5));
		processValue.setHorizontalAlignment(4);
		ll.add(info, new LayoutParams(-1, -2));
		process = new ColorProgressBar(Color.WHITE, new Color(0xffff8a09));
		ILayout panel = ui.newFrameLayout();
		panel.setBorder(process);
		panel.setBackGroundColor(0);
		process.setView(panel);
		ll.add(panel.toJPanel(), new LayoutParams(-1, ui.scaleFont(14)).setScaleMargins(ui,0, 8, 0, 15));
		
		view.add(ll, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 198, 30, 0));
		
		context.getMainViewModule().showCenterDialog(dialog = view.toJPanel(), ui.scaleFont(600), ui.scaleFont(260));
		// The action becomes the update type in doTask; 5 and 7 are the two types treated as a
		// client update.
		context.getClientTaskModule().addClientTask(this, android ? 7 : 5);//通过更新服务器进行更新
	}
	
	
	@Override
	public void subRun()
	{
		// Timed progress with no server input: 100 steps of 200 ms, about 20 s, unless stoped is
		// set, then the dialog closes.
		process.setMinimum(0);
		process.setMaximum(100);
		for(int i = 1;i < 101 && !stoped;i++)
		{
			IOTool.safeSleep(200);
			process.setValue(i);
			processValue.setText(process.getProgressText());
		}
		close();
	}
	
	private void close()
	{		
		close(false, null);
	}
	
	/**
	 * Key handling is restored at once on the calling thread, while the dialog close and any
	 * confirm view are posted to the UI thread in that order, so the confirm view opens only after
	 * the progress dialog is gone.
	 */
	private void close(final boolean showUpdateConfirm, final UpgradePermissionInfo info)
	{
		context.getMainViewModule().setCommanKeyEnable(true);
		context.getMainViewModule().setKeyEventDispatcher(oldKey);
		context.getUiBuilder().invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				context.getMainViewModule().closeDialog(dialog);
				if(showUpdateConfirm)
				{
					showUpdateConfirm(info);
				}
			}
		});
		}
	
	@Override
	public int doTask(PxClient pc, int action)
	{		
		if(pc != null)
		{
			// Cleared on every call, including the recursive action-3 call, so the poll loop below
			// runs.
			stoped = false;
			int type = action;
			UpdateClient updateClient = pc.getUpdateClient();
			// A return of 0 means the update started; any other code goes to the failure branch.
			int err = pc.getUpdateClient().netUpdate(type, force ? 1 : 0, 0, false, platform);
			// False for the recursive action 3, so that pass ends in onUpdateOk instead of
			// fetching data again.
			boolean client = (type == 5 || type == 7);
			if(err == 0)
			{
				int count = 0;
				String recive = (client ? "收银端" : "服务器")+"数据接收中......";
				while(!stoped)
				{
					count++;
					String[] state = updateClient.getState(type, platform);
					Log.d(TAG, "states=%s",StringTool.stringArrayToString(state));
					int err1 = pc.getState();
					if(err1 == 0)
					{						
						// Replies with fewer than seven fields are ignored and polling continues.
						if(state != null && state.length > 6)
						{
							// len becomes the bar maximum and size drives the bar value; errStr is
							// the optional eighth field used in failure messages.
							int len = NumTool.atoi(state[1]), mstate = NumTool.atoi(state[4]), size = NumTool.atoi(state[5]),errCode = NumTool.atoi(state[6]);
							String errStr = state.length > 7 ? state[7] : "";
							if(errCode == 0)
							{
								// A not-started or negative state is tolerated for four polls and
								// fails on the fifth, after about 400 ms of sleeps. It is not an
								// else branch, so the STATE_CONN test still runs.
								if(mstate == STATE_NOT_START || mstate < 0)
								{
									if(count > 4)
									{
										updateState("更新失败,服务器错误", true);
										return 0;
									}
									updateState("连接云服务器......", false);
								}
								if(mstate == STATE_CONN)
								{									
									updateState("连接云服务器......", false);
								}
								else if(mstate == STATE_DOWNLOADING)
								{									
									// Example: a client download with size 400 sets 200; a
									// non-client one with len 1000 and size 400 sets 700. The
									// value is clamped against the maximum current at this point,
									// since the maximum is updated below.
									process.setValue(client ? size / 2 : (len + size) / 2);									
									context.getUiBuilder().invokeLater(new Runnable()
									{
										@Override
										public void run()
										{
											processValue.setText(process.getProgressText());		
										}
									});
									// A zero length becomes 1, so the maximum never equals the
									// minimum of 0, which would paint a full bar and read 100%.
									if(len == 0)
									{
										len++;
									}
									if(process.getMaximum() != len)
									{
										process.setMaximum(len);
									}
									// The label is only posted again when its text differs,
									// instead of on every 100 ms poll.
									if(!processText.getText().equals(recive))
									{
										updateState(recive, false);
									}
								}
								else if(mstate == STATE_FINISH)
								{
									// The first entry of the version list names the package; its
									// data is kept and the install pass runs as action 3.
									if(client)
									{
										String[] vs = pc.getUpdateClient().getVersionInfo(type, 0, platform);
										if(vs != null && vs.length > 0)
										{
											clientData = pc.getUpdateClient().getVersionData(type, vs[0], platform);
											clientVersion = vs[0];
											doTask(pc, 3); 
										}
									}
									else
									{
										onUpdateOk();										
									}
									return 0;
								}
								else if(mstate == STATE_WAIT_CONFIRM)
								{
									// The server waits for confirmation: the dialog closes and
									// then UpdateConfirmView opens with the module's permission
									// info.
									close(true, context.getClientTaskModule().getUpgradePermissionInfo());
									return 0;
								}
							}
							else if(errCode == 3)
							{
								// Error code 3 is handled exactly like STATE_FINISH.
								if(client)
								{
									String[] vs = pc.getUpdateClient().getVersionInfo(type, 0, platform);
									if(vs != null && vs.length > 0)
									{
										clientData = pc.getUpdateClient().getVersionData(type, vs[0], platform);
										clientVersion = vs[0];
										doTask(pc, 3); 
									}
								}
								else
								{
									onUpdateOk();									
								}
								return 0;
							}
							else
							{
								// Any other error code shows its message, waits, and closes.
								updateState("更新失败,"+errStr, true);
								return 0;
							}
						}
					}
					else//.网络连不上可以重新连接
					{
						// A failing client state stops polling at once.
						updateState("获取更新状态失败,"+ErrManager.getErrStr(err1), true);
						return 0;
					}
					IOTool.safeSleep(100);
				}
				// Reached only when stoped ends the loop.
				close();
			}
			else
			{
				// No-permission errors get no message here; err is still returned.
				if(!pc.isNoPermission(err))
				{
					updateState("程序更新失败,"+ErrManager.getErrStr(err), true);
				}
				// Code 10066 continues to the install steps, after the failure message above and
				// its close.
				if(err == 10066)
				{
					if(client)
					{
						String[] vs = pc.getUpdateClient().getVersionInfo(type, 0, platform);
						if(vs != null && vs.length > 0)
						{
							clientData = pc.getUpdateClient().getVersionData(type, vs[0], platform);
							clientVersion = vs[0];
							doTask(pc, 3); 
						}
					}
					else
					{
						onUpdateOk();						
					}
				}
				return err;
			}
		}
		else
		{
			updateState("连接服务器失败", true);
			return 0;
		}
		return 0;
	}

	/**
	 * The label text is set on the UI thread. With close true, the calling thread sleeps 2 s so
	 * the message stays visible before the dialog goes.
	 */
	private void updateState(final String state, boolean close)
	{
		context.getUiBuilder().invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				processText.setText(state);
				info.doLayout();				
			}
		});
		if(close)
		{
			IOTool.safeSleep(2000);
			close();
		}
	}
	
	private void showUpdateConfirm(UpgradePermissionInfo info)
	{
		new UpdateConfirmView(context, info).show();
	}
	@Override
	public void onClick(IView v)
	{
		// Stops the task and removes the dialog directly on the calling thread.
		stop();
		context.getMainViewModule().closeDialog(dialog);
	}
	@Override
	public void onCancelUpgradePermission(int action)
	{
		close();
	}
	
	@Override
	public String getThreadName()
	{
		return "程序更新线程";
	}
	
	@SuppressWarnings("deprecation")
	private void onUpdateOk()
	{
		// The dialog is closed before installing.
		close();
		if(android)
		{
			// An empty or null return counts as success; any text is shown as the failure reason
			// and stops the restart.
			String err = AndroidClientUpdater.updateClient(context.getDbManager().getParent(), clientVersion, clientData);
			Log.d(TAG, "client updateErr=%s",err);
			if(err != null && err.length() > 0)
			{
				context.getMainViewModule().showToast("程序更新失败," + err);
				return;
			}
		}
		else
		{
			// This call returns nothing, so the desktop path always goes on to the success toast.
			ClientUpdater.updateClient(clientVersion, clientData);
		}
		context.getMainViewModule().showToast("程序更新成功");
		// The 2 s pause lets the toast show before the runtime is marked for restart and quit.
		IOTool.safeSleep(2000);
		context.getClientRuntimeModule().setRestart(true);
		context.getClientRuntimeModule().setQuited(true);
	}
}
